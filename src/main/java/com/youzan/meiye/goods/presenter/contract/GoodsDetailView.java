package com.youzan.meiye.goods.presenter.contract;

import android.content.Context;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;

/**
 * The older goods detail: one service with its SKUs and technicians.
 */
public interface GoodsDetailView extends IView {
    Context getContext();

    /**
     * Called with true before the request and with false on success and failure alike.
     */
    void onLoadingStateChanged(boolean isLoading);

    void onGoodsLoaded(MeiyeGoodsService goods);

    void onLoadFailed();
}
