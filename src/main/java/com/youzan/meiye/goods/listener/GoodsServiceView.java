package com.youzan.meiye.goods.listener;

import android.content.Context;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;

/**
 * View for a single service's detail; showError is called when the detail request fails.
 */
public interface GoodsServiceView extends IView {
    /** The screen's context, for the requests' dialogs and toasts. */
    Context getContext();

    /** Shows or hides the screen's loading state. */
    void setLoading(boolean loading);


    void showService(MeiyeGoodsService service);

    void showError();

}
