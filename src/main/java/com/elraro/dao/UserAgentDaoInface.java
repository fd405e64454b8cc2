/*
 * Contract for clearing and querying the user-agent tables, a flag choosing the table.
 */
package com.elraro.dao;

import java.util.List;
import java.util.Map;

public abstract interface UserAgentDaoInface
{
  public abstract boolean deleteAll(boolean isNewsList);

  public abstract List<Map<String, String>> listUserAgent(String selection, String[] selectionArgs, boolean isNewsList);
}
