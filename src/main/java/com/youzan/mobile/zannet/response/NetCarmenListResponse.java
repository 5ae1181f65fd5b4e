/*
 * Holds a paged payload next to an error payload, with @Keep so code shrinking leaves the class
 * and its fields in place.
 */
package com.youzan.mobile.zannet.response;

import android.support.annotation.Keep;

/**
 * carmen的列表数据实体
 */

@Keep
public class NetCarmenListResponse<T> {

    public CarmenListResponse<T> response;
    public NetCarmenErrorResponse error_response;

    @Keep
    public static class CarmenListResponse<R> {

        /**
         * Paging values are kept exactly as decoded; nothing here checks them against the length
         * of list.
         */
        public int total;
        public int size;
        public int page;
        public R list;
    }
}
