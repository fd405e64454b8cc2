package com.elraro.entity;

/**
 * A recommended subscription channel; no screen reads its fields yet.
 */
public class MicroChannel {
}
