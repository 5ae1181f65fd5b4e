/*
 * Pairs a display string with a long time value; not Parcelable.
 */
package com.youzan.meiye.core.model.subscribe;

import android.support.annotation.Keep;

@Keep
public class ChoiceDayEntity{

    public ChoiceDayEntity() {
    }

    public String showStr;

    public long time;
}
