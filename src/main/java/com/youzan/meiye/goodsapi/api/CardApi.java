/*
 * Static wrappers for the card endpoints of the gateway. Each method packs its arguments into a
 * map under the backend's key names, serialises it to a JSON string and passes it to one method of
 * the shared Retrofit service. It then composes ResponseTransformer so the caller receives the
 * payload type. Several methods rename arguments on the way, so the map keys, not the Java
 * parameter names, define what the server sees.
 */
package com.youzan.meiye.goodsapi.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity;
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity;
import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.meiye.goodsapi.model.card.MeiyeCardDetail;
import com.youzan.meiye.goodsapi.model.card.MemberRightDetailParamEntity;
import com.youzan.mobile.zannet.NetServiceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class CardApi {

    /**
     * Created once when the class loads and shared by every method. The fully qualified name is
     * needed because the service interface has the same simple name as this class.
     */
    private static com.youzan.meiye.goodsapi.service.CardApi service = NetServiceFactory.getInstance().createRetrofit("https://gateway.example/api/gw/")
            .create(com.youzan.meiye.goodsapi.service.CardApi.class);

    /**
     * Argument names differ from keys: orderAsc is sent as desc, pageIndex as pageNo and
     * containDeleted as display.
     */
    public static Observable<SimpleListResponse<CardDetailEntity>> searchCards(String keyword, int cardType, int containDeleted, int orderAsc,
                                                                        int orderByType, int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("cardType", cardType);
        params.put("desc", orderAsc);
        params.put("orderByType", orderByType);
        params.put("pageNo", pageIndex);
        params.put("display", containDeleted);
        params.put("pageSize", pageSize);
        String paramStr = JsonUtil.toJson(params);
        return service.listMemberCards(paramStr)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Delegates with a null snapshot id, so only the keyword key is sent.
     */
    public static Observable<CardDetailEntity> getCard(String cardAlias) {
        return getCardSnapshot(cardAlias, null);
    }

    public static Observable<CardDetailEntity> getCardSnapshot(String cardAlias, String cardSnapshotId) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", cardAlias);
        // Both null and "" skip the key, so the server never receives an empty cardSnapshotId.
        if (!TextUtils.isEmpty(cardSnapshotId)) {
            params.put("cardSnapshotId", cardSnapshotId);
        }
        String paramStr = JsonUtil.toJson(params);
        return service.getCardByAlias(paramStr)
                .compose(new ResponseTransformer<>());
    }

    public static Observable<MemberCardDetailEntity> getMemberCard(String cardId, long memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", cardId);
        params.put("yzUid", memberId);
        // Serialised with a new Gson instance instead of JsonUtil; cardId goes as keyword and
        // memberId as yzUid.
        String jsonStr = new Gson().toJson(params);
        return service.getPersonMemberCardDetail(jsonStr).compose(new ResponseTransformer<>());
    }

    /**
     * shelve selects the endpoint: 1 calls takeUp and 2 calls takeDown. Any other value returns an
     * Observable that fails on subscription with an Exception naming the value, so 3 yields
     * "unKnow shelve type = 3" and no request is sent.
     */
    public static Observable<Object> shelveCard(String cardAlias, int shelve) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardAlias", cardAlias);
        String paramStr = JsonUtil.toJson(params);
        Observable<PlainResponse<Object>> apiResult;
        if (shelve == 1) {
            apiResult = service.takeUp(paramStr);
        } else if (shelve == 2) {
            apiResult = service.takeDown(paramStr);
        } else {
            apiResult = Observable.error(new Exception("unKnow shelve type = " + shelve));
        }
        // Whichever branch ran, the same transformer unwraps the response to a bare Object.
        return apiResult.compose(new ResponseTransformer<PlainResponse<Object>, Object>());
    }

    /**
     * 查询卡项权益
     */
    public static Observable<List<CardRightByGoodsIdEntity>> getCardRights(long yzUid, long goodsId, long skuId, String cardAlias) {
        Map<String, Object> params = new HashMap<>();
        params.put("yzUid", yzUid);
        params.put("skuId", skuId);
        params.put("goodsId", goodsId);
        params.put("cardAlias", cardAlias);
        String paramStr = JsonUtil.toJson(params);
        return service.getMemberRightWithUse(paramStr).compose(new ResponseTransformer<>());
    }

    /**
     * 查询会员卡权益
     */
    public static Observable<List<CardRightByGoodsIdEntity>> getCardRightsByItems(long customerId,long shopId, List<MemberRightDetailParamEntity> rightDetailParams) {
        // The list of item parameters is nested as itemReqList in the same JSON; customerId goes
        // as yzUid and shopId as deptId.
        Map<String, Object> params = new HashMap<>();
        params.put("yzUid", customerId);
        params.put("itemReqList",rightDetailParams);
        params.put("deptId", shopId);

        String paramStr = JsonUtil.toJson(params);
        return service.getWithRightAndSourceSet(paramStr).compose(new ResponseTransformer<>());
    }


    /**
     * The cards for sale of one kind (0 all, 1 times, 2 discount, 3 stored value), a page at a time;
     * sortType orders them, status picks their shelf state.
     */
    public static Observable<SimpleListResponse<MeiyeCard>> listCard(String keyword, int cardType, int pageNo, int sortType,
                                                                     int status, int pageSize) {
        // sortType is sent as orderByType; the card kind and shelf state pass unchanged as
        // cardType and status.
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("cardType", cardType);
        params.put("pageNo", pageNo);
        params.put("orderByType", sortType);
        params.put("status", status);
        params.put("pageSize", pageSize);
        return service.listSaleCards(JsonUtil.toJson(params)).compose(new ResponseTransformer<>());
    }

    /** A card for sale of the shop, by its alias. */
    public static Observable<MeiyeCard> getCardDetail(String cardAlias, long kdtId) {
        // The alias travels as keyword, like the other card lookups.
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", cardAlias);
        params.put("kdtId", kdtId);
        return service.getSaleCard(JsonUtil.toJson(params)).compose(new ResponseTransformer<>());
    }

    /** A card of the shop with its rights, by the card's id (sent as the keyword, as the member-card detail sends its id). */
    public static Observable<MeiyeCardDetail> getCardDetail(long cardId) {
        Map<String, Object> params = new HashMap<>();
        // The id is turned into a string first, so for cardId 42 the JSON carries "42" instead of
        // 42.
        params.put("keyword", String.valueOf(cardId));
        return service.getCardDetailById(JsonUtil.toJson(params)).compose(new ResponseTransformer<>());
    }
}
