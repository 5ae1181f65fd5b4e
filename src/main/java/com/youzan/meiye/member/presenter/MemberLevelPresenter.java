/*
 * Fetches the full list of member levels and hands it to the attached view. Call attach first,
 * because loadLevels reads the view for the progress subscriber's context and for every callback.
 * Each request joins one shared CompositeSubscription. detach unsubscribes that composite, so in
 * RxJava 1 any later loadLevels call is cancelled as soon as it is added.
 */
package com.youzan.meiye.member.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.memberapi.MemberApi;
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 会员等级
 */
public class MemberLevelPresenter implements IPresenter {
    private MemberLevelView view;
    /**
     * Holds every level request so that detach can cancel all of them at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attach(@NonNull IView view) {
        setView((MemberLevelView) view);
    }

    public void loadLevels() {
        subscriptions.add(MemberApi.getInstance().getMemberClient().getMemberLevels()
                .subscribe(new ProgressSubscriber<List<MemberLevelNewEntity>>(view.getContext()) {
                    @Override
                    public void onNext(List<MemberLevelNewEntity> entities) {
                        handleLevels(entities);
                    }

                    public void handleLevels(List<MemberLevelNewEntity> levels) {
                        view.showLevels(levels);
                        // The list is pushed to the view before loading is cleared, so the refresh
                        // indicator stops on the new data.
                        view.setLoading(false);
                    }

                    @Override
                    public void onError(NetException e) {
                        // The subscriber's own error handling runs first; only then is the view
                        // told to stop loading and show the error.
                        super.onError(e);
                        view.setLoading(false);
                        view.showError();
                    }
                }));
    }

    public void setView(@NonNull MemberLevelView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        // This unsubscribes rather than clears, which leaves the composite unusable afterwards.
        this.subscriptions.unsubscribe();
    }

    public interface MemberLevelView extends IView {
        Context getContext();
        void setLoading(boolean loading);
        void showError();
        void showLevels(List<MemberLevelNewEntity> levels);
    }
}
