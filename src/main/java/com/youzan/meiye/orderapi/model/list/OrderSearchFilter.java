/*
 * Holds a search keyword, its keyword type and an optional title as plain public fields; the
 * two-argument constructor leaves title null.
 */
package com.youzan.meiye.orderapi.model.list;

import android.support.annotation.Keep;

@Deprecated
@Keep
public class OrderSearchFilter {

    public String keyword;
    public int keywordType;
    public String title;

    public OrderSearchFilter() {
    }

    public OrderSearchFilter(String title, String keyword, int keywordType) {
        this.title = title;
        this.keyword = keyword;
        this.keywordType = keywordType;
    }

    public OrderSearchFilter(String keyword, int keywordType) {
        this.keyword = keyword;
        this.keywordType = keywordType;
    }
}
