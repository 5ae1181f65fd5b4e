package com.youzan.meiye.goods.presenter.callback;

import com.youzan.meiye.goods.listener.GoodsServiceListView;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;

import java.util.List;

/**
 * The older service list's side of {@link com.youzan.meiye.goods.presenter.GoodsServicePresenter}:
 * the presenter's list view calls arrive here under the list's names (first page, further page,
 * more pages, loading done).
 */
public interface GoodsServiceCallback extends GoodsServiceListView {

    /**
     * Implementers write these four; the presenter's names below map onto them one to one.
     */
    void onListLoaded(List<MeiyeGoodsService> services);

    void onMoreLoaded(List<MeiyeGoodsService> services);

    void onHasMoreChanged(boolean hasMore);

    void onLoadingStateChanged(boolean loading);

    @Override
    default void showServices(List<MeiyeGoodsService> services) {
        onListLoaded(services);
    }

    @Override
    default void appendServices(List<MeiyeGoodsService> services) {
        onMoreLoaded(services);
    }

    @Override
    default void setHasMore(boolean hasMore) {
        onHasMoreChanged(hasMore);
    }

    /** A failed page ends the loading like an empty one. */
    @Override
    default void showLoadError() {
        onLoadingStateChanged(false);
    }
}
