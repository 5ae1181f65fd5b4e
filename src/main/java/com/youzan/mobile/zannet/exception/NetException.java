/*
 * Unchecked error handed to subscribers. Its code drives dialog-versus-toast choice and policy
 * routing, and extra defaults to null.
 */
package com.youzan.mobile.zannet.exception;

import android.support.annotation.Nullable;

public class NetException extends RuntimeException {
    public int code;
    @Nullable
    public String extra;
    public NetException(String message, int code) {
        this(message, code, null);
    }
    public NetException(String message, int code, @Nullable String extra) {
        super(message);
        this.code = code;
        this.extra = extra;
    }
}
