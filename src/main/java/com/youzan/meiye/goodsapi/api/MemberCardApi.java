/*
 * Collects the card screens' card requests. The two getCardDetail overloads pass straight to the
 * CardApi class of this package. getGoodsSendCard builds its JSON parameter, calls the Retrofit
 * service, and unwraps the response with ResponseTransformer.
 */
package com.youzan.meiye.goodsapi.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity;
import com.youzan.meiye.goodsapi.model.card.GoodsSendCardEntity;
import com.youzan.mobile.zannet.NetServiceFactory;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Card requests of the card screens: a card's detail (through {@link CardApi}, current or at a
 * snapshot) and the card that a goods item hands out.
 */
public class MemberCardApi {

    /**
     * The fully qualified name is needed because the simple name CardApi in this file means the
     * class in this package, not the Retrofit interface. The service is created once, when the
     * class loads.
     */
    private static com.youzan.meiye.goodsapi.service.CardApi service = NetServiceFactory.getInstance().createRetrofit("https://gateway.example/api/gw/")
            .create(com.youzan.meiye.goodsapi.service.CardApi.class);

    public static Observable<CardDetailEntity> getCardDetail(String cardAlias) {
        return CardApi.getCard(cardAlias);
    }

    public static Observable<CardDetailEntity> getCardDetail(String cardAlias, String cardSnapshotId) {
        // Passing a snapshot id requests the card as it was stored in that snapshot, not its
        // current version.
        return CardApi.getCardSnapshot(cardAlias, cardSnapshotId);
    }

    public static Observable<GoodsSendCardEntity> getGoodsSendCard(long goodsId) {
        // The request takes a single JSON string of the form {"goodsId": id}, which JsonUtil
        // builds from this map.
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        String paramStr = JsonUtil.toJson(params);
        // ResponseTransformer takes the GoodsSendCardEntity out of its PlainResponse wrapper.
        return service.getSendCardByGoodsId(paramStr)
                .compose(new ResponseTransformer<PlainResponse<GoodsSendCardEntity>, GoodsSendCardEntity>());
    }
}
