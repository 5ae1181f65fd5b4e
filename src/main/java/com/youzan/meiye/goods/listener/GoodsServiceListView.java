package com.youzan.meiye.goods.listener;

import android.content.Context;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;

import java.util.List;

/**
 * List view for paged services; showServices replaces the list for page 1, appendServices adds
 * later pages.
 */
public interface GoodsServiceListView extends IView{
    /** The screen's context, for the requests' dialogs and toasts. */
    Context getContext();

    /** Shows or hides the screen's loading state. */
    void setLoading(boolean loading);

    void showLoadError();

    void appendServices(List<MeiyeGoodsService> meiyeGoodsService);

    void showServices(List<MeiyeGoodsService> meiyeGoodsService);

    void setHasMore(boolean hasMore);
}
