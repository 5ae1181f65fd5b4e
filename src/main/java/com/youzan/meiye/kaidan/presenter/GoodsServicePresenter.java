/*
 * Loads services for picking on the order screen, in one of two modes set by goodsId. With goodsId
 * 0, reload fetches the tag list, and load pages through a server keyword search filtered by the
 * selected tag. Otherwise reload fetches every service of that goods once, derives tags from them
 * and caches services per tag, and load just shows the cached group for the selected tag. search,
 * selectTag, refresh and loadMore change the keyword, tag or page and then call load; attach must
 * run before any of them.
 */
package com.youzan.meiye.kaidan.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.api.GoodsDetailApi;
import com.youzan.meiye.goodsapi.api.ServiceApi;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.kaidan.R;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 选服务项目
 */

public class GoodsServicePresenter implements IPresenter {
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private GoodsServiceView view;
    /**
     * Per-tag cache for goods mode, rebuilt by buildTagList, with key 0 holding the whole list. It
     * stays null until the first goods response.
     */
    private android.support.v4.util.LongSparseArray<List<MeiyeGoodsService>> serviceGroups;

    /**
     * 1-based page for keyword mode; search, selectTag and refresh reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * 0 selects keyword mode; any other value selects goods mode.
     */
    private long goodsId = 0;
    private long selectedTagId = 0;
    private String keyword = "";

    public GoodsServicePresenter() {
    }

    public GoodsServicePresenter(long goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public void attach(@NonNull IView view) {
        setView((GoodsServiceView) view);
    }

    public void reload() {
        if (goodsId == 0) {
            loadTags();
        } else {
            loadServicesByGoods();
        }
    }

    public void search(String keyword) {
        this.keyword = keyword;
        this.pageIndex = 1;
        load();
    }

    public void selectTag(long tagId) {
        this.selectedTagId = tagId;
        this.pageIndex = 1;
        load();
    }

    public void refresh() {
        this.pageIndex = 1;
        load();
    }

    public void loadMore() {
        this.pageIndex += 1;
        load();
    }

    /**
     * In goods mode nothing is shown before serviceGroups exists, and a tag with no group hands
     * the view null.
     */
    public void load() {
        if (goodsId == 0) {
            loadServicesByKeyword();
        } else if (serviceGroups != null) {
            view.showServices(serviceGroups.get(selectedTagId), true, false);
            view.setLoading(false);
        }
    }

    private void loadTags() {
        subscriptions.add(GoodsDetailApi.getGoodsTags()
                .subscribe(new ProgressSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object o) {
                        showTags((List<MeiyeGoodsTag>) o);
                    }

                    public void showTags(List<MeiyeGoodsTag> serviceTags) {
                        if (serviceTags != null) {
                            for (MeiyeGoodsTag tag : serviceTags) {
                                tag.setGoodsType(1);
                            }
                        }
                        view.showTags(serviceTags);
                    }
                }));
    }

    private void loadServicesByKeyword() {
        // Captured so onError can tell whether pageIndex still points at this request's page.
        final int requestedPage = pageIndex;
        subscriptions.add(GoodsDetailApi.searchGoods(keyword, selectedTagId, 1, 1, 1, pageIndex)
                .subscribe(new ProgressSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object o) {
                        showServices((SimpleListResponse<MeiyeGoodsService>) o);
                    }

                    public void showServices(SimpleListResponse<MeiyeGoodsService> subscribedServices) {
                        // hasMore assumes 20 items per page and reads pageIndex when the response
                        // arrives: page 2 with total 45 gives 40 < 45, so more; page 3 gives 60,
                        // so none. A null list means no more.
                        boolean hasMore = subscribedServices.list != null && (pageIndex * 20) < subscribedServices.total;

                        // Page 1 tells the view to replace its list; later pages tell it to
                        // append.
                        view.showServices(subscribedServices.list, pageIndex == 1, hasMore);
                        view.setLoading(false);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // A failed later page rolls pageIndex back by one, so the next loadMore
                        // asks for the same page again: a failed page 3 leaves 2. If another call
                        // has already changed the page, it stays as it is.
                        if (requestedPage > 1 && pageIndex == requestedPage) {
                            pageIndex = requestedPage - 1;
                        }
                        view.setLoading(false);
                    }
                }));
    }

    private void loadServicesByGoods() {
        subscriptions.add(ServiceApi.getServices(goodsId)
                .subscribe(new ProgressSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object o) {
                        showServices((List<MeiyeGoodsService>) o);
                    }

                    public void showServices(List<MeiyeGoodsService> services) {
                        List<MeiyeGoodsTag> tags = buildTagList(services);
                        if (tags != null) {
                            for (MeiyeGoodsTag tag : tags) {
                                tag.setGoodsType(1);
                            }
                        }

                        view.showTags(tags);
                        view.showServices(services, true, false);
                        view.setLoading(false);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.setLoading(false);
                    }
                }));
    }

    /**
     * Returns an "all" tag with id 0, then each distinct tag id in order of first appearance, and
     * rebuilds serviceGroups to match. For example, A with tags t1,t2 and B with t2 give [all, t1,
     * t2], with groups 0→[A,B], t1→[A], t2→[A,B]. Key 0 stores the services list itself, and
     * untagged services appear only there.
     */
    private List<MeiyeGoodsTag> buildTagList(List<MeiyeGoodsService> services) {
        List<MeiyeGoodsTag> tagList = new ArrayList<>();
        MeiyeGoodsTag tag = new MeiyeGoodsTag();
        tag.setTagId(0L);
        tag.setName(view.getContext().getString(R.string.choice_goods_tag_all));
        tag.setGoodsType(1);
        tagList.add(tag);

        serviceGroups = new android.support.v4.util.LongSparseArray<>();
        serviceGroups.put(0L, services);
        if (services != null) {
            for (MeiyeGoodsService service : services) {
                if (service.getTagList() == null) {
                    continue;
                }

                for (MeiyeGoodsTag t : service.getTagList()) {
                    List<MeiyeGoodsService> myServices;
                    // The first service carrying a tag id creates its group and adds its tag
                    // object to the list; later services with the same id only join the group.
                    if (serviceGroups.indexOfKey(t.getTagId()) >= 0) {
                        myServices = serviceGroups.get(t.getTagId());
                    } else {
                        myServices = new ArrayList<>();
                        t.setGoodsType(1);
                        tagList.add(t);
                    }

                    myServices.add(service);
                    serviceGroups.put(t.getTagId(), myServices);
                }
            }
        }

        return tagList;
    }

    public void setView(@NonNull GoodsServiceView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    public interface GoodsServiceView extends IView {
        android.content.Context getContext();

        void setLoading(boolean loading);


        void showServices(List<MeiyeGoodsService> subscribedServices, boolean first, boolean canMore);

        void showTags(List<MeiyeGoodsTag> serviceTags);
    }
}
