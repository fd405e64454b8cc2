package com.elraro.entity;

/**
 * A user's feedback entry; no screen reads its fields yet.
 */
public class FeedbackEntity {
}
