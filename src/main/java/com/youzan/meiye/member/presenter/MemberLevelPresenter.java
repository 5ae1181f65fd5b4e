package com.youzan.meiye.member.presenter;

import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.memberapi.MemberApi;
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import java.util.List;

/**
 * 会员等级
 */
public class MemberLevelPresenter implements IPresenter {
    /**
     * Presenter that loads all member levels in one request; no paging.
     */
    private MemberLevelView view;
    private rx.f.b_2 subscriptions = new rx.f.b_2();

    @Override
    public void attach(@NonNull IView view) {
        setView((MemberLevelView) view);
    }

    public void loadLevels() {
        subscriptions.a(MemberApi.getInstance().getMemberClient().getMemberLevels()
                .b(new ProgressSubscriber<List<MemberLevelNewEntity>>(view.getContext()) {
                    @Override
                    public void onNext(List<MemberLevelNewEntity> entities) {
                        handleLevels(entities);
                    }

                    public void handleLevels(List<MemberLevelNewEntity> levels) {
                        view.showLevels(levels);
                        view.setLoading(false);
                    }

                    @Override
                    public void onError(NetException e) {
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
        // Drops pending level requests so no callback reaches a detached view.
        this.subscriptions.a();
    }

    public interface MemberLevelView extends IView {
        void showError();
        void showLevels(List<MemberLevelNewEntity> levels);
    }
}
