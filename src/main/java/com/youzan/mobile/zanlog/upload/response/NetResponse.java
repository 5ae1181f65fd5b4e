/*
 * Gson envelope for server replies in two shapes: top-level code, msg and data, or a nested
 * response whose success code is 10000.
 */
package com.youzan.mobile.zanlog.upload.response;

import android.support.annotation.Keep;

@Keep
public class NetResponse<T> {
    public static final int CODE_SUCCESS = 0;

    public int code;
    public String msg;
    public T data;

    @Keep
    public class SZResponse<T> {

        public static final int CODE_SUCCESS = 10000;

        public int code;
        public String desc;
        public T data;
    }

    public SZResponse<T> response;
}
