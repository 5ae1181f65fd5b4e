package com.youzan.cashier.support.network.response;

import android.support.annotation.Keep;

/** The envelope of the back end's answers, of which the receipt calls read the data. */
@Keep
public class BussinessResponse<T> {
    public T data;
}
