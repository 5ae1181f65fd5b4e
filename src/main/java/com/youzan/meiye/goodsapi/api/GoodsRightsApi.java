package com.youzan.meiye.goodsapi.api;

import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.goodsapi.model.service.MeiyeHuaKaRightListEntity;

import java.util.List;

import rx.Observable;

/**
 * The goods requests of order taking with member rights, under the names its callers use; each is
 * the {@link GoodsDetailApi} request of the same meaning.
 */
public class GoodsRightsApi {

    /**
     * A service item with its technicians.
     */
    public static Observable<MeiyeGoodsService> getService(long goodsId) {
        // Forwards to getGoodsServiceDefault; no flag is passed here, unlike
        // GoodsDetailPresenter's getGoodsService(goodsId, true).
        return GoodsDetailApi.getGoodsServiceDefault(goodsId);
    }

    /**
     * The goods a member may buy with the rights of their cards.
     */
    public static Observable<MeiyeHuaKaRightListEntity> getMemberRights(long customerId) {
        return GoodsDetailApi.getHuaKaRights(customerId);
    }

    /**
     * The items of a shop with the given goods ids, deleted ones included.
     */
    public static Observable<List<MeiyeGoodsService>> getGoodsByIds(long deptId, List<Long> goodsIds) {
        // deptId picks the shop; the id list is forwarded unchanged.
        return GoodsDetailApi.getGoodsServices(deptId, goodsIds);
    }
}
