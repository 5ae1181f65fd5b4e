package com.youzan.meiye.base.network.response;

import android.support.annotation.Keep;
import android.support.v4.util.Pair;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of one page of a list: the page in "data" and the count of all rows in "total":
 * {"code":200,"data":[...],"total":45}.
 */
@Keep
public class PageListResponse<T> extends BaseResponse<T> {

    @SerializedName("total")
    public int total;

    /** The page and the count of all rows. */
    public Pair<T, Integer> getListData() {
        // A missing "total" gives 0 next to whatever page arrived.
        return new Pair<>(getData(), total);
    }
}
