/*
 * Plain holder pairing an access token with a sid value.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

@Keep
public class ExchangeTicket {

    public String accessToken;
    public String sid;
}
