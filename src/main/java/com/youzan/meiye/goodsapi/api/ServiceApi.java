/*
 * Technician-related service lookups: services by technician, the services a member has subscribed
 * to, and a paged search of services by technician. Each call gets a TechServiceApi from
 * ApiFactory and unwraps the payload with ResponseTransformer.
 */
package com.youzan.meiye.goodsapi.api;

import com.youzan.apub.updatelib.util.PropertyUtils;
import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.goodsapi.service.TechServiceApi;
import com.youzan.meiye.goodsapi.model.rebuild.TechServiceListEntity;
import com.youzan.meiye.goodsapi.model.service.ChoiceServiceByTechRequest;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsServiceBySubscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class ServiceApi {

    public static int pageSize = 20;


    public static Observable<List<MeiyeGoodsService>> getServices(long techId) {
        Map<String, Object> params = new HashMap<>();
        // The technician id is sent under yzUid.
        params.put("yzUid", techId);
        String paramStr = JsonUtil.toJson(params);
        return ApiFactory.create(TechServiceApi.class).getServingItemListByTechId(paramStr)
                .compose(new ResponseTransformer<>());
    }


    public static Observable<List<MeiyeGoodsServiceBySubscribe>> getSubscribedServices(long deptId, String mobile, long yzUid) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("mobile", mobile);
        // yzUid is omitted when zero or negative, so only deptId and mobile are sent.
        if (yzUid > 0) {
            params.put("yzUid", yzUid);
        }
        String paramStr = JsonUtil.toJson(params);
        return ApiFactory.create(TechServiceApi.class).getMemberRightsGoods(paramStr)
                .compose(new ResponseTransformer<>());
    }

    public static Observable<PagedListResponse<TechServiceListEntity>> chooseServiceByTech(ChoiceServiceByTechRequest request) {
        // The request object is encoded with PropertyUtils.PropertyEncoder instead of being put
        // into a map for JsonUtil.
        String paramStr = PropertyUtils.PropertyEncoder.encode(request);
        return ApiFactory.create(TechServiceApi.class).searchGoodsWithPage(paramStr)
                .compose(new ResponseTransformer<PlainResponse<PagedListResponse<TechServiceListEntity>>, PagedListResponse<TechServiceListEntity>>());
    }

}
