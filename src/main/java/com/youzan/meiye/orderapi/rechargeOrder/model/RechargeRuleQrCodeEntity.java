/*
 * Holds a QR code in two forms: as a URL and as base64-encoded image data.
 */
package com.youzan.meiye.orderapi.rechargeOrder.model;

import android.support.annotation.Keep;

@Keep
public class RechargeRuleQrCodeEntity {

    /**
     * 二维码 URL
     */
    public String qrUrl;

    /**
     * 二维码img图片的base64
     */
    public String imgOfBase64;
}
