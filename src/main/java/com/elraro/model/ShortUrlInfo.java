/*
 * Serializable fastjson binding for a URL-shortening response that carries the short URL, the long
 * URL and a type field.
 */
package com.elraro.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ShortUrlInfo implements Serializable{
    private static final long serialVersionUID = -5143477760881196990L;

    private String url_short;
    private String url_long;
    private String type;



    /**
     * Each accessor pins its JSON key to the underscored field name, so fastjson reads and writes
     * url_short, url_long and type exactly instead of deriving the names from the accessor names.
     */
    @JSONField(name = "url_short")
    public String getUrl_short() {
        return url_short;
    }
    @JSONField(name = "url_short")
    public void setUrl_short(String urlShort) {
        this.url_short = urlShort;
    }
    @JSONField(name = "url_long")
    public String getUrl_long() {
        return url_long;
    }
    @JSONField(name = "url_long")
    public void setUrl_long(String urlLong) {
        this.url_long = urlLong;
    }
    @JSONField(name = "type")
    public String getType() {
        return type;
    }
    @JSONField(name = "type")
    public void setType(String type) {
        this.type = type;
    }
}
