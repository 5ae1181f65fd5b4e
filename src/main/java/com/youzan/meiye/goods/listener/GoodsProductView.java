package com.youzan.meiye.goods.listener;

import android.content.Context;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;

/**
 * View for a single product's detail; showError is called when the detail request fails.
 */
public interface GoodsProductView extends IView {
    /** The screen's context, for the requests' dialogs and toasts. */
    Context getContext();

    /** Shows or hides the screen's loading state. */
    void setLoading(boolean loading);


    void showProduct(MeiyeGoodsProduct product);

    void showError();
}
