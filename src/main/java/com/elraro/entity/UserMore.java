package com.elraro.entity;

/**
 * A user's signature and hobbies; no screen reads its fields yet.
 */
public class UserMore {
}
