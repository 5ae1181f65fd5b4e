/*
 * Holds a printer's device number and key as public fields.
 */
package com.youzan.meiye.core.http.entity;

import android.support.annotation.Keep;

@Keep
public class TSFPrinterEntity {
    public String deviceNo;
    public String key;
}
