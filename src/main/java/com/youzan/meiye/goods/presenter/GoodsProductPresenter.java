/*
 * Drives a paged product search for a list screen, and also loads one product's detail and the
 * goods tags for other views. The search filters and the current page live in fields; loadProducts
 * sends them to GoodsProductApi.searchProducts, then page 1 replaces the list and later pages
 * append to it. loadNextPage advances only while the last response showed more items, and a failed
 * page load steps the page back. attach must run before any list load because the list view
 * supplies the request's context, and detach clears every pending request.
 */
package com.youzan.meiye.goods.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goods.listener.GoodsProductListView;
import com.youzan.meiye.goods.listener.GoodsProductView;
import com.youzan.meiye.goods.listener.GoodsTagView;
import com.youzan.meiye.goodsapi.api.GoodsProductApi;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class GoodsProductPresenter implements IPresenter {

    /**
     * Search filters sent with each list request; the setters below change them without reloading,
     * so callers follow with refresh or reload. shopType has no setter here and stays 1.
     */
    private String keyword = "";
    private int sortType = 1;
    private int shopType = 1;
    private int categoryId = 0;
    private long shopId = 0;
    /**
     * Page currently shown, starting at 1; hasMore records whether the last response reported
     * items past this page.
     */
    private int pageNo = 1;
    private boolean hasMore = false;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GoodsProductListView listView;

    /**
     * Does nothing until a response has set hasMore, so it is a no-op before the first load and
     * after the last page.
     */
    public void loadNextPage() {
        if (!hasMore) {
            return;
        }
        pageNo = pageNo + 1;
        loadProducts();
    }

    /**
     * Resets to page 1 and loads, so the response replaces the whole list; reload does the same.
     */
    public void refresh() {
        pageNo = 1;
        loadProducts();
    }

    public void reload() {
        pageNo = 1;
        loadProducts();
    }

    private void loadProducts() {
        subscriptions.add(GoodsProductApi
                .searchProducts(keyword, shopId, categoryId, shopType, sortType, pageNo)
                .subscribe(new ContextErrorSubscriber<SimpleListResponse<MeiyeGoodsProduct>>(listView.getContext()) {

                    @Override
                    public void onNext(SimpleListResponse<MeiyeGoodsProduct> response) {
                        handleResponse(response);
                    }

                    // Example: with total 45, page 2 covers 40 items so hasMore is true, and page
                    // 3 covers 60 so it turns false; a null list also ends paging.
                    public void handleResponse(SimpleListResponse<MeiyeGoodsProduct> response) {
                        // pages hold 20 items
                        if (response.list == null || pageNo * 20 >= response.total) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        if (pageNo == 1) {
                            listView.showProducts(response.list);
                        } else {
                            listView.appendProducts(response.list);
                        }
                        listView.setHasMore(hasMore);
                        listView.setLoading(false);
                    }

                    // On failure pageNo steps back, so the next loadNextPage requests the failed
                    // page again.
                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // The guard keeps pageNo at 1 when the first page fails.
                        if (pageNo > 1) {
                            pageNo = pageNo - 1;
                        }
                        listView.showLoadError();
                        listView.setLoading(false);
                    }
                }));
    }

    /**
     * Loads one product into the given view, which is separate from the list view; the
     * ProgressSubscriber is built on that view's context.
     */
    public void loadProductDetail(long productId, GoodsProductView view) {
        subscriptions.add(GoodsProductApi
                .getProduct(productId)
                .subscribe(new ProgressSubscriber<MeiyeGoodsProduct>(view.getContext()) {
                    @Override
                    public void onNext(MeiyeGoodsProduct meiyeGoodsProduct) {
                        handleProduct(meiyeGoodsProduct);
                    }

                    public void handleProduct(MeiyeGoodsProduct product) {
                        view.showProduct(product);

                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        ZanLog.d("GoodsProductPresenter", "getGoodsServiceDetailFailure code : %d message : %s", e.code, e.getMessage());
                        view.showError();

                    }
                }));
    }

    /**
     * Fetches the goods tags for the given view with a SilentSubscriber whose onError only defers
     * to it, so a failure leaves the view unchanged.
     */
    public void loadTags(GoodsTagView view) {
        subscriptions.add(GoodsProductApi
                .getGoodsTags()
                .subscribe(new SilentSubscriber<List<MeiyeGoodsTag>>() {
                    @Override
                    public void onNext(List<MeiyeGoodsTag> meiyeGoodsTags) {
                        handleTags(meiyeGoodsTags);
                    }

                    public void handleTags(List<MeiyeGoodsTag> tags) {
                        view.showTags(tags);

                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                    }
                }));
    }

    public void setView(@NonNull GoodsProductListView view) {
        this.listView = view;
    }

    @Override
    public void attach(@NonNull IView view) {
        // Casts the view, so attach accepts only a GoodsProductListView and throws
        // ClassCastException for any other view.
        setView((GoodsProductListView) view);
    }

    @Override
    public void detach() {
        // clear unsubscribes every pending request but keeps the composite usable, so the
        // presenter can be attached and load again.
        subscriptions.clear();
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
