package com.elraro.entity;

/**
 * A seminar (topic) page; no screen reads its fields yet.
 */
public class SeminarResult {
}
