/*
 * Static wrappers for the service-item endpoints of the gateway. Arguments become a JSON map
 * string and go to one method of a shared Retrofit GoodsApi, and ResponseTransformer unwraps the
 * payload. getGoodsDetail and saveGoodsDetail are the type-1 side of GoodsDetailViewModel's load
 * and save.
 */
package com.youzan.meiye.goodsapi.api;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.goodsapi.service.GoodsApi;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.TechnicianInfo;
import com.youzan.meiye.goodsapi.model.detail.GoodsDetail;
import com.youzan.meiye.goodsapi.model.goods.HaoKaGoodsListEntity;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.goodsapi.model.service.MeiyeHuaKaRightListEntity;
import com.youzan.mobile.zannet.NetServiceFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class GoodsDetailApi {

    /**
     * Created once at class load and shared by all methods here.
     */
    private static GoodsApi service = NetServiceFactory.getInstance().createRetrofit("https://gateway.example/api/gw/")
            .create(GoodsApi.class);

    /**
     * Page size is fixed at 20 and SKU info is always requested; orderType is sent as status and
     * orderAsc as desc.
     */
    public static Observable<SimpleListResponse<MeiyeGoodsService>> searchGoods(String keyword, long goodsTagId, int orderType,
                                                                         int orderByType, int orderAsc, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("tagId", goodsTagId);
        params.put("status", orderType);
        params.put("orderByType", orderByType);
        params.put("desc", orderAsc);
        params.put("pageNo", pageIndex);
        params.put("pageSize", 20);
        params.put("containSkuInfo", 1);
        String paramStr = JsonUtil.toJson(params);
        return service.listServingItem(paramStr).compose(new ResponseTransformer<>());
    }

    public static Observable<MeiyeGoodsService> getGoodsService(long goodsId, boolean containTechInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", goodsId);
        // When false, the key is left out entirely instead of being sent as 0.
        if (containTechInfo) {
            params.put("containTechInfo", 1);
        }
        String paramStr = JsonUtil.toJson(params);
        return service.getServingItemByItemId(paramStr).compose(new ResponseTransformer<>());
    }

    /**
     * Shorthand that always asks for technician info.
     */
    public static Observable<MeiyeGoodsService> getGoodsServiceDefault(long goodsId) {
        return getGoodsService(goodsId, true);
    }


    public static Observable<List<MeiyeGoodsTag>> getGoodsTags() {
        return service.getServingTagList().compose(new ResponseTransformer<>());
    }

    public static Observable<List<TechnicianInfo>> getTechnicians(long deptId, long skuId) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", deptId);
        params.put("skuId", skuId);
        String paramStr = JsonUtil.toJson(params);
        return service.getTechnicianByGoodsId(paramStr).compose(new ResponseTransformer<>());
    }

    /**
     * Same keys and shape as GoodsProductApi.getGoodsDetail; only the endpoint differs.
     */
    public static Observable<GoodsDetail> getGoodsDetail(long deptId, long goodsId) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("goodsId", goodsId);
        String paramStr = JsonUtil.toJson(params);
        return service.getItemDetailByGoodsId(paramStr).compose(new ResponseTransformer<>());
    }

    /**
     * Sends the JSON of goodsDetail.toGoodsParam(), not of the detail object, so only what that
     * conversion carries reaches the server.
     */
    public static Observable<Object> saveGoodsDetail(GoodsDetail goodsDetail) {
        String paramStr = JsonUtil.toJson(goodsDetail.toGoodsParam());
        return service.updateServingItem(paramStr).compose(new ResponseTransformer<>());
    }


    public static Observable<MeiyeHuaKaRightListEntity> getHuaKaRights(long deptId) {
        Map<String, Object> params = new HashMap<>();
        params.put("yzUid", deptId);
        String paramStr = JsonUtil.toJson(params);
        return service.searchRightsGoodsListV2(paramStr).compose(new ResponseTransformer<>());
    }

    /**
     * Unlike getGoodsService, the key here is goodsId instead of itemId, and the experience price
     * is requested as well.
     */
    public static Observable<MeiyeGoodsService> getGoodsServiceWithPrice(long goodsId) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("containExperiencePrice", 1);
        String paramStr = JsonUtil.toJson(params);
        return service.getItemContainDeleted(paramStr)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Fetches several items in one request: the whole id list goes as goodsIdList, and accountId
     * is sent as deptId.
     */
    public static Observable<List<MeiyeGoodsService>> getGoodsServices(long accountId, List<Long> items) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", accountId);
        params.put("goodsIdList", items);
        params.put("containSkuInfo", 1);
        params.put("containExperiencePrice", 1);
        String paramStr = JsonUtil.toJson(params);
        return service.listItemContainDeleted(paramStr)
                .compose(new ResponseTransformer<>());
    }


    public static Observable<List<HaoKaGoodsListEntity>> getHaoKaGoods(long deptId, long memberSyzUid, String accountNo, long card_id, int cardType, int goodsType) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("yzUid", memberSyzUid);
        // Negative card ids are clamped to 0, so -1 becomes 0 while 15 stays 15.
        params.put("tagId", Math.max(0L, card_id));
        // The single account number is wrapped in a one-element list because the key expects a set
        // of accounts. goodsType goes as itemType and cardType as accountType.
        params.put("accountNoSet", Collections.singletonList(accountNo));
        params.put("itemType", goodsType);
        params.put("accountType", cardType);
        String paramStr = JsonUtil.toJson(params);
        return service.searchRightsGoodsListForPrepaidCardV2(paramStr)
                .compose(new ResponseTransformer<>());
    }
}
