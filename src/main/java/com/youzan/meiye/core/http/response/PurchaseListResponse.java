package com.youzan.meiye.core.http.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list as the subscription endpoints send it:
 * {"total":30,"number":1,"size":20,"content":[...]}; number is the page (from 1).
 */
@Keep
public class PurchaseListResponse<T> {

    /** The count of all rows, over every page. */
    @SerializedName("total")
    public int total;

    /**
     * The page this is, counting from 1.
     */
    @SerializedName("number")
    public int number;

    /**
     * The page size asked for; with total 30 and size 20 there are two pages.
     */
    @SerializedName("size")
    public int size;

    @SerializedName("content")
    public List<T> content;
}
