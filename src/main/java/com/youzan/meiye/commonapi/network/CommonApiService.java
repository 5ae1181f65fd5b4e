/*
 * Wraps the QR code endpoint: the url goes into a one-key map serialized to JSON, the service is
 * created through ApiFactory on every call, and PlainNetTransformer unwraps the response to
 * GetCommonQrCodeResult.
 */
package com.youzan.meiye.commonapi.network;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.commonapi.api.CommonQrCodeApi;
import com.youzan.meiye.commonapi.model.GetCommonQrCodeResult;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * The back end's shared utilities, for any module.
 */
public class CommonApiService {

    /**
     * The QR code of an address (a shop page, a member's bill) as a Base64 image, drawn by the
     * back end.
     */
    public Observable<GetCommonQrCodeResult> getQrCode(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        return ApiFactory.create(CommonQrCodeApi.class)
                .getQrCode(JsonUtil.toJson(params))
                .compose(new PlainNetTransformer<GetCommonQrCodeResult>());
    }
}
