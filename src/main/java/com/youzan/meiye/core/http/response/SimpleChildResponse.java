/*
 * Carries a code and msg pair, which Gson maps from keys named exactly like the fields.
 */
package com.youzan.meiye.core.http.response;

import android.support.annotation.Keep;

@Keep
public class SimpleChildResponse {

    public int code;
    public String msg;
}
