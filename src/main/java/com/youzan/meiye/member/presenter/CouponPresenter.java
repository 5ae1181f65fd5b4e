/*
 * Loads one page of a member's usable coupons. loadCoupons asks the member client for page 1 with
 * up to 30 items at status 1. It then tells the attached view the list, whether more exist and
 * whether the list is empty. Errors still report a null list, so the view can stop loading, and
 * subscriptions are cleared on detach.
 */
package com.youzan.meiye.member.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.response.PagedListResponse;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.memberapi.MemberApi;
import com.youzan.meiye.memberapi.model.MemberCouponEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * A member's usable coupons, first page.
 */
public class CouponPresenter implements IPresenter {

    /** 可用 */
    private static final int STATUS_USABLE = 1;
    private static final int PAGE_SIZE = 30;

    private CouponView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attach(@NonNull IView view) {
        this.view = (CouponView) view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    /**
     * Always requests page 1; yzUid is passed straight to the client.
     */
    public void loadCoupons(long yzUid) {
        subscriptions.add(MemberApi.getInstance().getMemberClient()
                .listMemberCoupons(yzUid, STATUS_USABLE, 1, PAGE_SIZE)
                .subscribe(new SilentSubscriber<PagedListResponse<MemberCouponEntity>>() {
                    @Override
                    public void onNext(PagedListResponse<MemberCouponEntity> response) {
                        // A null response is treated like an empty list with a total of 0.
                        List<MemberCouponEntity> items = response == null ? null : response.items;
                        int total = response == null || response.paginator == null ? 0 : response.paginator.totalCount;
                        // More exist when the total is larger than what arrived: a total of 45
                        // with 30 items gives true, and a null list gives false.
                        boolean hasMore = items != null && total > items.size();
                        // showEmpty comes first, and the view still receives onCouponListLoaded
                        // afterwards with the same null or empty list.
                        if (items == null || items.isEmpty()) {
                            view.showEmpty();
                        }
                        view.onCouponListLoaded(items, true, hasMore);
                        view.setLoadMoreEnabled(hasMore);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // Marked as a refresh with nothing more to load.
                        view.onCouponListLoaded(null, true, false);
                    }
                }));
    }

    public interface CouponView extends IView {
        Context getContext();

        void onCouponListLoaded(List<MemberCouponEntity> list, boolean isRefresh, boolean hasMore);

        /** The same page with the count of all the member's coupons, for pages that show it. */
        void onCouponListLoaded(List<MemberCouponEntity> list, boolean isRefresh, boolean hasMore, int total);

        void showEmpty();

        void setLoadMoreEnabled(boolean enabled);
    }
}
