package com.youzan.meiye.goods.listener;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;

/**
 * View for a single service's detail; showError is called when the detail request fails.
 */
public interface GoodsServiceView extends IView {

    void showService(MeiyeGoodsService service);

    void showError();

}
