/*
 * A notice record whose public fields Gson maps from keys that match their names; the numeric
 * fields default to 0 when a key is absent.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

@Keep
public class Notice {
    public String title;
    public String url;
    public int maxAge;
    public long releaseTime;//发布时间
    public long expireTime;//过期时间
    public long svrStamp;
}
