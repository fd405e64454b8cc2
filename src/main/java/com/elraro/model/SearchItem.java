/*
 * Search-history record whose time defaults to the creation moment in epoch milliseconds, stored
 * as text. toString shows only the type and the keyword.
 */
package com.elraro.model;

public class SearchItem {
    public int id;
    public String searchKey;  //搜索关键字
    public String searchUrl;
    public String time = System.currentTimeMillis() + "";
    public String note = "roboo搜索"; //备注
    public int searchType = 0;

    @Override
    public String toString() {
        return "searchType = " + searchType +
                "  searchKey = " + searchKey;
    }
}
