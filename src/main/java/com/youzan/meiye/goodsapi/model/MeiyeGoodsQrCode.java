/*
 * Response body of GoodsApi.getItemQrByGoodsId, with one public string field.
 */
package com.youzan.meiye.goodsapi.model;

import android.support.annotation.Keep;

@Keep
public class MeiyeGoodsQrCode {

    public String qrUrlBase64;
}
