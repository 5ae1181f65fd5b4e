/*
 * A plain holder for one asset detail number.
 */
package com.youzan.meiye.payapi.model;

import android.support.annotation.Keep;

@Keep
public class SwipeAssetDetailNoEntity {
    public String assetDetailNo;
}
