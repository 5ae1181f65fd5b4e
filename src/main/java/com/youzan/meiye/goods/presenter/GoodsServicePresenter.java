/*
 * Runs a paged goods search through GoodsDetailApi.searchGoods, and also loads one service's
 * detail and the goods tags, all for a single attached view. Filters and the page number live in
 * fields; page 1 replaces the shown services, later pages append, and loadNextPage moves on only
 * while the previous response reported more. The view is stored as a plain IView and cast at each
 * use, so the attached view must implement the interface of whichever method is called:
 * GoodsServiceListView for list loads, GoodsServiceView for detail, GoodsTagView for tags. detach
 * clears every pending request.
 */
package com.youzan.meiye.goods.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goods.listener.GoodsServiceListView;
import com.youzan.meiye.goods.listener.GoodsServiceView;
import com.youzan.meiye.goods.listener.GoodsTagView;
import com.youzan.meiye.goodsapi.api.GoodsDetailApi;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class GoodsServicePresenter implements IPresenter {
    /**
     * Filters sent with each search; a setter change takes effect only on the next refresh, reload
     * or page load. shopType stays 1 because nothing here sets it.
     */
    private String keyword = "";
    private int sortType = 1;
    private int shopType = 1;
    private int categoryId = 0;
    private long shopId = 0;
    private int pageNo = 1;
    /**
     * Set from each list response; while false, loadNextPage returns without a request.
     */
    private boolean hasMore = false;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private IView view;


    public void loadNextPage() {
        if (!hasMore) {
            return;
        }
        pageNo = pageNo + 1;
        loadServices();
    }

    /**
     * Starts over from page 1 so the response replaces the shown services; reload does the same.
     */
    public void refresh() {
        pageNo = 1;
        loadServices();
    }

    public void reload() {
        pageNo = 1;
        loadServices();
    }

    /**
     * The cast to GoodsServiceListView is evaluated when the subscriber is built, so a view of
     * another type fails before subscribe is called.
     */
    private void loadServices() {
        subscriptions.add(GoodsDetailApi
                .searchGoods(keyword, shopId, categoryId, shopType, sortType, pageNo)
                .subscribe(new ContextErrorSubscriber<SimpleListResponse<MeiyeGoodsService>>(((GoodsServiceListView) view).getContext()) {

                    @Override
                    public void onNext(SimpleListResponse<MeiyeGoodsService> response) {
                        handleResponse(response);
                    }

                    // Example: total 30 gives hasMore true after page 1 (20 < 30) and false after
                    // page 2 (40 >= 30); a null list also stops paging.
                    public void handleResponse(SimpleListResponse<MeiyeGoodsService> response) {
                        // pages hold 20 items
                        if (response.list == null || pageNo * 20 >= response.total) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        if (pageNo == 1) {
                            ((GoodsServiceListView) view).showServices(response.list);
                        } else {
                            ((GoodsServiceListView) view).appendServices(response.list);
                        }
                        ((GoodsServiceListView) view).setHasMore(hasMore);
                        ((GoodsServiceListView) view).setLoading(false);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // On failure the page steps back one, never below 1, so the next
                        // loadNextPage asks for the same page again.
                        if (pageNo > 1) {
                            pageNo = pageNo - 1;
                        }
                        ((GoodsServiceListView) view).showLoadError();
                        ((GoodsServiceListView) view).setLoading(false);
                    }
                }));
    }

    /**
     * Unlike the product detail load, the target is the attached view itself, which must therefore
     * also be a GoodsServiceView.
     */
    public void loadServiceDetail(long serviceId) {
        subscriptions.add(GoodsDetailApi
                .getGoodsServiceDefault(serviceId)
                .subscribe(new ProgressSubscriber<MeiyeGoodsService>(((GoodsServiceView) view).getContext()) {
                    @Override
                    public void onNext(MeiyeGoodsService meiyeGoodsService) {
                        handleService(meiyeGoodsService);
                    }

                    public void handleService(MeiyeGoodsService service) {
                        ((GoodsServiceView) view).showService(service);

                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        ZanLog.d("GoodsServicePresenter", "getGoodsServiceDetailFailure code : %d message : %s", e.code, e.getMessage());
                        ((GoodsServiceView) view).showError();

                    }
                }));
    }

    /**
     * Failures are left to SilentSubscriber, so the tags view is simply not updated.
     */
    public void loadTags() {
        subscriptions.add(GoodsDetailApi
                .getGoodsTags()
                .subscribe(new SilentSubscriber<List<MeiyeGoodsTag>>() {
                    @Override
                    public void onNext(List<MeiyeGoodsTag> meiyeGoodsTags) {
                        handleTags(meiyeGoodsTags);
                    }

                    public void handleTags(List<MeiyeGoodsTag> tags) {
                        ((GoodsTagView) view).showTags(tags);

                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                    }
                }));
    }

    @Override
    public void attach(@NonNull IView view) {
        // No cast happens here; a wrong view type shows up only when a load method casts it.
        this.view = view;
    }

    @Override
    public void detach() {
        // Unsubscribes every pending request while keeping the composite reusable for later loads.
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
