package com.youzan.meiye.goods.listener;

import android.content.Context;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;

import java.util.List;

/**
 * List view for paged products; showProducts replaces the list for page 1, appendProducts adds
 * later pages.
 */
public interface GoodsProductListView extends IView {
    /** The screen's context, for the requests' dialogs and toasts. */
    Context getContext();

    /** Shows or hides the screen's loading state. */
    void setLoading(boolean loading);


    void showProducts(List<MeiyeGoodsProduct> products);

    void appendProducts(List<MeiyeGoodsProduct> products);

    void setHasMore(boolean hasMore);

    void showLoadError();

}
