/*
 * Checkout screen where the cashier types an amount on a number pad, optionally attaches a member,
 * and submits a payment. Each keystroke goes through validateInput before it is accepted. The cash
 * action calls takeMoney, which hands the parsed amount and memberYzUid to GatheringPresenter. The
 * title-right action subscribes to MemberSelectedEvent on the RxBus and then opens
 * SelectMemberActivity; the chosen member fills memberYzUid and a member row shown inside the
 * input view. navigateToPay clears that state before routing to the pay page with the order
 * number.
 */
package com.youzan.meiye.pay.ui.gathering;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.bus.RxBus;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.aop.shopverify.MeiyeCheckShopValid;
import com.youzan.meiye.core.event.member.MemberSelectedEvent;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.widget.numberInput.NumberInputView;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.GatheringPresenter;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.util.ToastUtils;
import com.youzan.mobile.analytics.EventTracker;
import com.youzan.router.RouteRequest;

/**
 * 收款界面
 */

public class GatheringFragment extends MvpBaseFragment<GatheringPresenter> implements NumberInputView.InputListener,
        GatheringPresenter.GatheringView, CommonTitleLayout.OnTitleRightListener {

    private NumberInputView inputView;

    private View memberInfoView;
    private TextView memberNameText;
    private TextView memberPhoneText;

    /**
     * Member id sent with each payment. 0 means no member is attached; the delete button and
     * resetState both set it back to 0.
     */
    private long memberYzUid;

    private rx.f.b subscriptions = new rx.f.b();

    @Override
    protected void onInitData() {

    }

    @Override
    protected GatheringPresenter createPresenter() {
        return new GatheringPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gathering;
    }

    @Override
    protected void initViews() {
        CommonTitleLayout titleLayout = getViewFinder().findView(R.id.gathering_top);
        inputView = getViewFinder().findView(R.id.gathering_input_view);

        titleLayout.setTitleRightListener(this);
        inputView.setListener(this);

        // The member row is inflated once, without a parent, and reused: it is added to or removed
        // from the input view as members are picked or cleared.
        memberInfoView = LayoutInflater.from(getContext()).inflate(R.layout.gathering_item_member_info, null);
        memberNameText = memberInfoView.findViewById(R.id.gathering_member_item_name);
        memberPhoneText = memberInfoView.findViewById(R.id.gathering_member_item_phone);

        memberInfoView.findViewById(R.id.gathering_member_item_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberYzUid = 0;
                inputView.removeExtraView(memberInfoView);
            }
        });
    }

    @Override
    public void j() {
        super.j();
        subscriptions.a();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public boolean validateInput(String oldText, String inputText) {
        // Returning false rejects the keystroke. Empty text is always accepted. Example: "1234567"
        // fails the six-digit integer rule and "12.345" fails the two-decimal rule. "12." passes,
        // because split drops the trailing empty part and leaves one element.
        if (!TextUtils.isEmpty(inputText)) {
            // 整数部分最多 6 位，小数部分最多 2 位
            String[] doubleNum = inputText.split("\\.");
            if (doubleNum.length > 0 && doubleNum[0].length() > 6) {
                return false;
            }

            if (doubleNum.length > 1) {
                if (doubleNum[1].length() > 2) {
                    return false;
                }
            }

            // The cap check runs only after both length checks pass. An entry above 20000000
            // replaces the shown value with that cap and shows a toast, so the display changes
            // even though the keystroke is rejected.
            if (AmountUtil.parseCents(inputText) > 20000000L) {
                inputView.setInputNumTextView(20000000L);
                ToastUtils.show(R.string.gathering_toast_max_amount);
                return false;
            }
        }

        return true;
    }

    @Override
    public void onCashPayment(String text) {
        takeMoney();
        EventTracker.getInstance().track(getContext(), "take_money", "cash_single");
    }

    @Override
    public void onTitleRightClick() {
        EventTracker.getInstance().track(getContext(), "take_money", "cash_member");
        // The subscription is set up before the picker opens, so the listener is already in place
        // when the picker posts its selection.
        subscribeMemberSelected();
        a(new Intent(getContext(), SelectMemberActivity.class));
    }

    private void subscribeMemberSelected() {
        subscriptions.a();
        subscriptions.a(RxBus.getInstance().observe(MemberSelectedEvent.class)
                .c(new rx.b.b<MemberSelectedEvent>() {
                    @Override
                    public void call(MemberSelectedEvent event) {
                        subscriptions.a();
                        // An event with a null member leaves the current member id and row
                        // unchanged.
                        if (event.member != null) {
                            memberNameText.setText(event.member.name);
                            memberPhoneText.setText(event.member.mobile);
                            memberYzUid = event.member.yzUid;
                            inputView.addExtraView(memberInfoView);
                        }
                    }
                }));
    }

    @MeiyeCheckShopValid
    private void takeMoney() {
        String priceStr = inputView.getInputNumText();
        if (getPresenter() != null) {
            if (!TextUtils.isEmpty(priceStr) && AmountUtil.parseCents(priceStr) > 0) {
                getPresenter().submitPayment(AmountUtil.parseCents(priceStr), memberYzUid);
            } else {
                ToastUtils.show(R.string.gathering_toast_input_empty);
            }
        }
    }

    @Override
    public void navigateToPay(String orderNo) {
        // State is reset first, so a return to this screen shows an empty pad with no member
        // attached.
        resetState();

        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        new RouteRequest.Builder(getContext())
                .setExtras(bundle)
                .build()
                .open("//pay/pay");

    }

    private void resetState() {
        memberYzUid = 0;
        // The null checks let this run before initViews has created the views.
        if (inputView != null) {
            if (memberInfoView != null) {
                inputView.removeExtraView(memberInfoView);
            }
            inputView.resetInput();
        }
    }
}
