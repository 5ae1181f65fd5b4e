/*
 * Model for one announcement returned by NoticeApi; its fields are filled by matching their names
 * in the response JSON.
 */
package com.youzan.meiye.commonapi.model;

import android.support.annotation.Keep;

@Keep
public class Notice {
    public int maxAge;
    public long svrStamp;
    public long releaseTime;
    public long expireTime;
    public String title;
    public String url;
}
