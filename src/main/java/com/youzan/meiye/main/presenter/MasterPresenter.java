/*
 * Drives the notice bar of a home page that implements PresenterCallback. attach casts the view to
 * that callback. refresh turns the refreshing state on and requests the emergency notices. The
 * response turns refreshing off and either shows the latest unexpired notice or reports none.
 * detach clears pending requests and drops the callback, after which refresh does nothing.
 */
package com.youzan.meiye.main.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.commonapi.model.Notice;
import com.youzan.meiye.commonapi.network.NoticeService;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

/**
 * The older home panel's notice bar: loads the emergency notices and hands the page the newest
 * one that has not expired (judged by the server's stamp), or tells it there is none.
 */
public class MasterPresenter implements IPresenter {

    /** The page that shows the notice. */
    public interface PresenterCallback {
        void setRefreshing(boolean isRefreshing);

        void onNoticeEmpty();

        void onNoticeLoaded(Notice notice);
    }

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private PresenterCallback callback;

    @Override
    public void attach(@NonNull IView view) {
        callback = (PresenterCallback) view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
        callback = null;
    }

    public void refresh() {
        if (callback == null) {
            return;
        }
        callback.setRefreshing(true);
        subscriptions.add(NoticeService.getEmergencyNotices()
                .subscribe(new SilentSubscriber<ArrayList<Notice>>() {
                    @Override
                    public void onNext(ArrayList<Notice> notices) {
                        if (callback == null) {
                            return;
                        }
                        callback.setRefreshing(false);
                        Notice notice = latest(notices);
                        // A notice counts as expired once the server stamp reaches its expire
                        // time: stamp 1000 with expireTime 1000 already ends here as empty, while
                        // expireTime 1001 is still shown. A null or empty list also ends here as
                        // empty.
                        if (notice == null || notice.svrStamp >= notice.expireTime) {
                            callback.onNoticeEmpty();
                        } else {
                            callback.onNoticeLoaded(notice);
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // A failed request only stops the refreshing state; whatever notice was
                        // shown before stays.
                        if (callback != null) {
                            callback.setRefreshing(false);
                        }
                    }
                }));
    }

    /** The notice released last, null for none. */
    private static Notice latest(ArrayList<Notice> notices) {
        Notice latest = null;
        if (notices != null) {
            for (Notice notice : notices) {
                // Null entries are skipped, and only a strictly later releaseTime replaces the
                // pick. Of two notices released at the same time, the first in the list wins.
                if (notice != null && (latest == null || notice.releaseTime > latest.releaseTime)) {
                    latest = notice;
                }
            }
        }
        return latest;
    }
}
