/*
 * Supplies stock lists for one goods item to an attached view, either from a list given at
 * construction or from the network. loadSkuStock uses the preset list when there is one and
 * otherwise fetches the service with prices. loadProductStock always fetches the product. Both
 * pass the item's stock VO list to showGoods and call showError on failure. joinSkuNames formats a
 * VO's sku titles for display.
 */
package com.youzan.meiye.kaidan.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.api.GoodsDetailApi;
import com.youzan.meiye.goodsapi.api.GoodsProductApi;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsSku;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import java.util.List;

/**
 * 开单物资
 */

public class GoodsStockPresenter implements IPresenter {
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * When non-null, loadSkuStock shows this list and sends no request.
     */
    private List<MeiyeGoodsVO> goodsList;
    private GoodsStockView view;

    @Override
    public void attach(@NonNull IView view) {
        setView((GoodsStockView) view);
    }

    public GoodsStockPresenter() {
        this(null);
    }

    public GoodsStockPresenter(List<MeiyeGoodsVO> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * goodsId is used only without a preset list; with one, the view updates at once and the id is
     * ignored.
     */
    public void loadSkuStock(long goodsId) {
        if (goodsList == null) {
            subscriptions.add(GoodsDetailApi.getGoodsServiceWithPrice(goodsId)
                    .subscribe(new ProgressSubscriber(view.getContext()) {
                        @Override
                        public void onNext(Object o) {
                            showGoods((MeiyeGoodsService) o);
                        }

                        public void showGoods(MeiyeGoodsService streamGoods) {
                            view.showGoods(streamGoods.getGoodsStockVOList());
                        }

                        @Override
                        public void onError(NetException e) {
                            // ProgressSubscriber's default error handling runs before the view's
                            // error state.
                            super.onError(e);
                            view.showError();
                        }
                    }));
        } else {
            view.showGoods(goodsList);
        }
    }

    public void loadProductStock(long goodsId) {
        subscriptions.add(GoodsProductApi.getProduct(goodsId)
                .subscribe(new ProgressSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object o) {
                        showGoods((MeiyeGoodsProduct) o);
                    }

                    public void showGoods(MeiyeGoodsProduct streamGoods) {
                        view.showGoods(streamGoods.getGoodsStockVOList());
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.showError();
                    }
                }));
    }

    /**
     * Joins sku titles with " | ", so titles Red and L give "Red | L". A null VO or name list
     * gives "", and every element must be a MeiyeGoodsSku or the cast throws.
     */
    public String joinSkuNames(MeiyeGoodsVO vo) {
        String names = "";
        if (vo != null && vo.getNameList() != null) {
            StringBuilder sb = new StringBuilder();
            int l = vo.getNameList().size();
            for (int i = 0; i < l; i++) {
                if (i != 0) {
                    sb.append(" | ");
                }
                sb.append(((MeiyeGoodsSku) vo.getNameList().get(i)).getTitle());
            }
            names = sb.toString();
        }
        return names;
    }

    public void setView(@NonNull GoodsStockView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        // Drops pending requests; the preset list is kept for later calls.
        subscriptions.clear();
    }

    public interface GoodsStockView extends IView {
        android.content.Context getContext();

        void setLoading(boolean loading);


        void showError();

        void showGoods(List<MeiyeGoodsVO> goods);
    }
}
