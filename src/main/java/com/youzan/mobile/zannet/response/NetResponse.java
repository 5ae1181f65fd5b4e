/*
 * A response shape that accepts either a flat code, msg and data, or the same values wrapped in a
 * response object. getData hides the difference by reading the wrapped data first.
 */
package com.youzan.mobile.zannet.response;

import android.support.annotation.Keep;

/**
 * 网络返回数据的基本数据结构
 */
@Keep
public class NetResponse<T> {
    /**
     * The flat layout uses 0 for success, while SZResponse declares 10000 for its own code.
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * response: 有的接口通用返回是统一response字段包装,所以加中间层
     */
    public SZResponse<T> response;
    /**
     * code,msg,data
     */
    public int code;
    public T data;
    public String msg;

    /**
     * If a payload carries response {code 10000, data X}, the result is X; with no response
     * object, the flat data field is returned.
     */
    public T getData() {
        return response != null ? response.data : data;
    }

    @Keep
    public class SZResponse<T> {
        public static final int CODE_SUCCESS = 10000;

        public int code;
        public String desc;
        public T data;
    }
}
