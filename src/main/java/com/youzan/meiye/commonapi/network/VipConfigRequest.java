/*
 * Declares the endpoint as an interface nested here and builds it through ApiFactory on every
 * fetch. The channel travels as the single json query parameter, a JSON object with the one key
 * customChannel. PlainNetTransformer unwraps the response to the config entity.
 */
package com.youzan.meiye.commonapi.network;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.commonapi.model.vip.MeiVipConfigEntity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Reads the brand (VIP) config of the channel the app was packed for, which the splash loads
 * before it goes on.
 */
public class VipConfigRequest {

    interface VipConfigApi {
        /** 品牌（VIP）配置 */
        @GET("mei/common/vip/config/get")
        Observable<PlainResponse<MeiVipConfigEntity>> getVipConfig(@Query("json") String json);
    }

    public Observable<MeiVipConfigEntity> fetchVipConfig(String customChannel) {
        Map<String, Object> params = new HashMap<>();
        params.put("customChannel", customChannel);
        return ApiFactory.create(VipConfigApi.class)
                .getVipConfig(JsonUtil.toJson(params))
                .compose(new PlainNetTransformer<MeiVipConfigEntity>());
    }
}
