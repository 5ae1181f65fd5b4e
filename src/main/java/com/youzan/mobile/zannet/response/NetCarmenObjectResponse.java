/*
 * Holds a single decoded object of type T next to an error payload.
 */
package com.youzan.mobile.zannet.response;

import android.support.annotation.Keep;

/**
 * carmen的单个对象类型数据实体
 */

@Keep
public class NetCarmenObjectResponse<T> {

    public NetCarmenErrorResponse error_response;
    public T response;

}
