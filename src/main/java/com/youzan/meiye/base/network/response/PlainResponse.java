package com.youzan.meiye.base.network.response;

import android.support.annotation.Keep;

/**
 * The envelope whose data is the result itself: {"code":200,"message":"ok","data":true}.
 */
@Keep
public class PlainResponse<T> extends BaseResponse<T> {
}
