/*
 * Serializable wrapper that fastjson fills from JSON whose "items" key holds one SearchResultItem,
 * the same shape as ChannelItem.
 */
package com.elraro.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SearchTipItem implements Serializable {
    private static final long serialVersionUID = 7208968248488970097L;
    private SearchResultItem item;


    @JSONField(name = "items")
    public SearchResultItem getItem() {
        return item;
    }

    @JSONField(name = "items")
    public void setItem(SearchResultItem item) {
        this.item = item;
    }
}
