package com.elraro.entity;

/**
 * The ad shown under a news body; no ad is loaded there yet, so it has no fields.
 */
public class ADInfo {
}
