/*
 * Searches members by keyword and hands only the first hit, or an empty state, to the attached
 * view. attach casts the generic IView to the member search view and stores it; search then
 * requests page 1 with 20 rows and keeps that subscription in a composite so detach can cancel
 * anything still pending. attach must run before search, because the subscriber is built from
 * view.getContext() and its callbacks call the view. Both a response with nothing in it and a
 * failed request end in showEmpty.
 */
package com.youzan.meiye.subscribe.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.memberapi.MemberApi;
import com.youzan.meiye.memberapi.model.MemberListEntity;
import com.youzan.meiye.subscribe.presenter.contract.MemberSearchContract;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import rx.subscriptions.CompositeSubscription;

public class MemberSearchPresenterImpl implements MemberSearchContract.MemberSearchPresenter {

    private MemberSearchContract.MemberSearchView view;

    /**
     * clear() unsubscribes every held request but leaves the composite usable, so the same
     * presenter can attach and search again after detach.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attach(@NonNull IView view) {
        setView((MemberSearchContract.MemberSearchView) view);
    }

    public void setView(@NonNull MemberSearchContract.MemberSearchView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    public void search(String keyword) {
        // Each call adds its own subscription and does not cancel an earlier search, so a slower
        // earlier response can still reach the view.
        subscriptions.add(
                MemberApi.getInstance().getMemberClient()
                        .searchMembers(keyword, 1, 20)
                        .subscribe(new ProgressSubscriber<SimpleListResponse<MemberListEntity>>(view.getContext()) {

                            @Override
                            public void onNext(SimpleListResponse<MemberListEntity> response) {
                                showFirstMember(response);
                            }

                            public void showFirstMember(SimpleListResponse<MemberListEntity> response) {
                                // Any one of these empty markers counts as no result: a null
                                // response, a size of 0 even when the list has rows, or a null or
                                // empty list.
                                if (response == null || response.size == 0
                                        || response.list == null || response.list.size() == 0) {
                                    view.showEmpty();
                                } else {
                                    view.showMember(response.list.get(0));
                                }
                            }

                            @Override
                            public void onError(NetException e) {
                                // The ProgressSubscriber's own error handling runs first; the view
                                // is then put into its empty state so that no member from an
                                // earlier search remains shown.
                                super.onError(e);
                                view.showEmpty();
                            }
                        }));
    }


}
