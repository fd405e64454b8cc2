/*
 * Declares the data-access contract for subscription caching: adding, updating, deleting and
 * querying rows in a cache, a separate login cache and a list of deleted subscriptions. Queries
 * take SQL-style selection strings with bound arguments and return rows as maps from column name
 * to string value.
 */
package com.elraro.dao;

import android.content.ContentValues;

import com.elraro.entity.SubscriptionItem;

import java.util.List;
import java.util.Map;

public abstract interface SubscriptionDaoInface
{
  public abstract boolean addCache(SubscriptionItem item);

  public abstract boolean addDeletedSubscription(SubscriptionItem item);

  public abstract boolean addLoginCache(SubscriptionItem item);

  public abstract boolean clearDeletedSubscription();

  public abstract void clearFeedTable();

  public abstract boolean deleteCache(String selection, String[] selectionArgs);

  public abstract List<Map<String, String>> getDeletedSubscription(String selection, String[] selectionArgs);

  public abstract List<Map<String, String>> listCache(String selection, String[] selectionArgs);

  public abstract List<Map<String, String>> loginCache(String selection, String[] selectionArgs);

  /**
   * whereClause and whereArgs use the same placeholder binding as the selection pairs of the query
   * methods.
   */
  public abstract boolean updateCache(ContentValues values, String whereClause, String[] whereArgs);

  public abstract Map<String, String> viewCache(String selection, String[] selectionArgs);
}
