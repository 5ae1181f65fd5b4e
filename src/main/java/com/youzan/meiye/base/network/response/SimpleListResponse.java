package com.youzan.meiye.base.network.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list as older endpoints send it: {"total":45,"page":1,"size":20,"list":[...]}.
 */
@Keep
public class SimpleListResponse<T> {

    /** The count of all rows, over every page. */
    @SerializedName("total")
    public int total;

    @SerializedName("page")
    public int page;

    @SerializedName("size")
    public int size;

    /**
     * An absent "list" leaves null, not an empty list.
     */
    @SerializedName("list")
    public List<T> list;
}
