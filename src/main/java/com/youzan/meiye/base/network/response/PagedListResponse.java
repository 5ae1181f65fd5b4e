/*
 * Gson model of one list page. @Keep stops code shrinking from removing or renaming the fields,
 * and each SerializedName ties a field to its JSON key. A key missing from the JSON leaves its
 * field null or 0.
 */
package com.youzan.meiye.base.network.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list as newer endpoints send it:
 * {"items":[...],"paginator":{"page":1,"pageSize":20,"totalCount":45}}.
 */
@Keep
public class PagedListResponse<T> {

    @SerializedName("items")
    public List<T> items;

    @SerializedName("paginator")
    public Paginator paginator;

    @Keep
    public static class Paginator {
        @SerializedName("page")
        public int page;

        @SerializedName("pageSize")
        public int pageSize;

        /** The count of all rows, over every page. */
        @SerializedName("totalCount")
        public int totalCount;
    }
}
