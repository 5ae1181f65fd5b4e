/*
 * Response model for CommonQrCodeApi that holds the QR image as a Base64 string.
 */
package com.youzan.meiye.commonapi.model;

import android.support.annotation.Keep;

@Keep
public class GetCommonQrCodeResult {
    public String imgOfBase64;
}
