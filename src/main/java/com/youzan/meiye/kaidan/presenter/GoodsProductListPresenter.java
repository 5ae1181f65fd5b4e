/*
 * Drives a product picker. loadCategory fetches the tags. selectTag, search and loadGoods set the
 * tag or keyword and restart at page 1, and loadMoreGoods moves on a page. All of them lead into
 * load, which searches with the current tag, keyword and page. toOrderItem turns a picked product
 * into an order item, and every request lives in one CompositeSubscription that detach clears.
 */
package com.youzan.meiye.kaidan.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.business.order.OrderItemMapper;
import com.youzan.meiye.goodsapi.api.GoodsProductApi;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;
import com.youzan.meiye.orderapi.model.item.OrderItemEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.NetSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 选商品: the product list of the older open-an-order page, by tag and keyword, 20 a page (as
 * {@link GoodsServicePresenter} lists the services).
 */
public class GoodsProductListPresenter implements IPresenter {
    private static final int PAGE_SIZE = 20;

    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private ViewCallback view;

    /** Pages start at 1; a search, a tag change and a reload go back to 1. */
    private int pageIndex = 1;
    /**
     * Starts at 0 and the keyword starts empty, so a loadGoods before any selectTag or search
     * searches with these.
     */
    private long selectedTagId = 0;
    private String keyword = "";

    @Override
    public void attach(@NonNull IView view) {
        this.view = (ViewCallback) view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    /** The store's product tags. */
    public void loadCategory() {
        subscriptions.add(GoodsProductApi.getGoodsTags()
                .subscribe(new NetSubscriber<List<MeiyeGoodsTag>>() {
                    @Override
                    public void onNext(List<MeiyeGoodsTag> tags) {
                        if (tags != null) {
                            for (MeiyeGoodsTag tag : tags) {
                                // Every tag is marked with goods type 2 before the view receives
                                // the list; a null list is passed on as null.
                                tag.setGoodsType(2);
                            }
                        }
                        if (view != null) {
                            view.onCategoryLoaded(tags);
                        }
                    }
                }));
    }

    /** The first page of the products of the chosen tag and keyword. */
    public void loadGoods() {
        pageIndex = 1;
        load();
    }

    public void loadMoreGoods() {
        pageIndex += 1;
        load();
    }

    public void selectTag(long tagId) {
        selectedTagId = tagId;
        loadGoods();
    }

    public void search(String keyword) {
        this.keyword = keyword;
        loadGoods();
    }

    private void load() {
        // Captured so a later change to pageIndex does not affect how this response is judged.
        final int page = pageIndex;
        subscriptions.add(GoodsProductApi.searchProducts(keyword, selectedTagId, 1, 1, 1, page)
                .subscribe(new NetSubscriber<SimpleListResponse<MeiyeGoodsProduct>>() {
                    @Override
                    public void onNext(SimpleListResponse<MeiyeGoodsProduct> response) {
                        if (view == null || response == null) {
                            return;
                        }
                        // More pages exist while the products up to this page are fewer than the
                        // total: with a total of 45, page 2 gives 40 < 45, while page 3 gives 60,
                        // so there are no more.
                        boolean hasMore = response.list != null && page * PAGE_SIZE < response.total;
                        // A missing list reaches the view as an empty list, and page 1 marks the
                        // result as a refresh.
                        view.onGoodsLoaded(response.list != null ? response.list : new ArrayList<MeiyeGoodsProduct>(), page == 1, hasMore);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // Rolls back only if no newer request has changed pageIndex, so the next
                        // loadMoreGoods retries the failed page; the view is not told of the error
                        // here.
                        if (page > 1 && pageIndex == page) {
                            pageIndex = page - 1;
                        }
                    }
                }));
    }

    /** The order item of a product without SKUs (its default stock); null for no product. */
    public OrderItemEntity toOrderItem(MeiyeGoodsProduct product) {
        return product == null ? null : OrderItemMapper.INSTANCE.fromGoods(product, null);
    }

    public interface ViewCallback extends IView {
        void onCategoryLoaded(List<MeiyeGoodsTag> tags);

        void onGoodsLoaded(List<MeiyeGoodsProduct> products, boolean isRefresh, boolean hasMore);
    }
}
