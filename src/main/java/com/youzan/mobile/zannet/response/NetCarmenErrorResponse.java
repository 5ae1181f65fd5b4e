/*
 * A plain field holder for an error payload: a top-level code and message plus a sub-code,
 * sub-message and sub-data string.
 */
package com.youzan.mobile.zannet.response;

import android.support.annotation.Keep;

/**
 * carmen的错误响应数据实体
 */

@Keep
public class NetCarmenErrorResponse {

    public int code;
    public String msg;
    public String sub_data;
    public int sub_code;
    public String sub_msg;

}
