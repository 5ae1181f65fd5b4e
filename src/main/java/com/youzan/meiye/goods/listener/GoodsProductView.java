package com.youzan.meiye.goods.listener;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;

/**
 * View for a single product's detail; showError is called when the detail request fails.
 */
public interface GoodsProductView extends IView {

    void showProduct(MeiyeGoodsProduct product);

    void showError();
}
