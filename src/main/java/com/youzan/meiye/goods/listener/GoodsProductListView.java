package com.youzan.meiye.goods.listener;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;

import java.util.List;

/**
 * List view for paged products; showProducts replaces the list for page 1, appendProducts adds
 * later pages.
 */
public interface GoodsProductListView extends IView {

    void showProducts(List<MeiyeGoodsProduct> products);

    void appendProducts(List<MeiyeGoodsProduct> products);

    void setHasMore(boolean hasMore);

    void showLoadError();

}
