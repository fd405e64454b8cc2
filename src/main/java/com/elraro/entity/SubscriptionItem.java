package com.elraro.entity;

/**
 * A subscription, as dao.SubscriptionDaoInface caches it.
 */
public class SubscriptionItem {
}
