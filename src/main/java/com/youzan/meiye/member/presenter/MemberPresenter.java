/*
 * Serves the member detail page, a view implementing MemberView. The view must be attached before
 * any request, since each request's progress subscriber takes its context. loadMemberDetail
 * delivers the detail or showError, then onRequestFinished in both cases. checkSecretCode delivers
 * the secret files only on success. buildOrderEntity maps the loaded member onto a new order as
 * its buyer. detach clears pending requests.
 */
package com.youzan.meiye.member.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.memberapi.MemberApi;
import com.youzan.meiye.memberapi.model.MemberDetailEntity;
import com.youzan.meiye.memberapi.model.MemberSecretFileEntity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * 会员详情: loads one member's detail and, with the member's secret code, the secret files.
 */
public class MemberPresenter implements IPresenter {

    private MemberView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attach(@NonNull IView view) {
        this.view = (MemberView) view;
    }

    @Override
    public void detach() {
        subscriptions.clear();
    }

    public void loadMemberDetail(long yzUid) {
        subscriptions.add(MemberApi.getInstance().getMemberClient().getMemberDetail(yzUid)
                .subscribe(new ProgressSubscriber<MemberDetailEntity>(view.getContext()) {
                    @Override
                    public void onNext(MemberDetailEntity entity) {
                        view.onMemberDetailLoaded(entity);
                        view.onRequestFinished();
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        view.showError();
                        // onRequestFinished follows both the loaded and the error callback, so the
                        // view ends its loading state either way.
                        view.onRequestFinished();
                    }
                }));
    }

    /**
     * The code unlocks the member's secret files; a wrong code ends in the request's error toast.
     * The files come by the member alone: the store is the signed-in one.
     */
    public void checkSecretCode(String code, long kdtId, long yzUid) {
        subscriptions.add(MemberApi.getInstance().getMemberClient().getMemberSecretFile(code, yzUid)
                .subscribe(new ProgressSubscriber<MemberSecretFileEntity>(view.getContext()) {
                    @Override
                    public void onNext(MemberSecretFileEntity entity) {
                        // The view hears only of success; there is no failure callback, so it must
                        // not wait for one after a wrong code.
                        view.onSecretFileLoaded(entity);
                    }
                }));
    }

    /**
     * The order a cashier desk opens for this member: the member as its buyer.
     */
    public OrderDetailEntity buildOrderEntity(@NonNull MemberDetailEntity member) {
        OrderDetailEntity order = new OrderDetailEntity();
        OrderBuyerEntity buyer = new OrderBuyerEntity();
        buyer.yzUid = member.yzUid;
        buyer.mobile = member.mobile;
        buyer.name = member.name;
        // Gender is copied only when the member has profile info; otherwise the buyer keeps
        // OrderBuyerEntity's default gender.
        if (member.profileInfo != null) {
            buyer.gender = member.gender;
        }
        buyer.level = member.level;
        buyer.levelAlias = member.levelAlias;
        buyer.levelName = member.levelName;
        buyer.avatar = member.avatar;
        buyer.uicAvatar = member.uicAvatar;
        buyer.memoName = member.memoName;
        buyer.memberName = member.memberName;
        buyer.memberNo = member.memberNo;
        // The member's account balance becomes the buyer's prepaid balance; the buyer is the only
        // part of the new order that is filled in.
        buyer.prepaidBalance = member.accountBalance;
        order.buyer = buyer;
        return order;
    }

    public interface MemberView extends IView {
        Context getContext();

        void onMemberDetailLoaded(MemberDetailEntity memberDetail);

        void onSecretFileLoaded(MemberSecretFileEntity entity);

        void showError();

        void onRequestFinished();
    }
}
