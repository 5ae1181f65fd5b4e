/*
 * Takes a cash amount typed on a number pad and turns it into a saved order, which can be tied to
 * a member. Tapping the member button subscribes to MemberHolder events on the RxBus and opens
 * SelectMemberActivity. The first event ends that subscription, and if it carries a member, it
 * fills a reusable member row, keeps the member's yzUid and inserts the row into the input view.
 * Submitting converts the text from yuan to cents and hands it, with memberYzUid, to
 * OrderSavePresenter. When the presenter reports the order number, the member and input are
 * cleared and the pay route opens with that number.
 */
package com.youzan.meiye.kaidan.ui.gathering;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.aop.shopverify.MeiyeCheckShopValid;
import com.youzan.meiye.core.holder.MemberHolder;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.widget.numberInput.NumberInputView;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.presenter.OrderSavePresenter;
import com.youzan.meiye.ui.text.ToastUtil;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;
import com.youzan.router.Router;

public class GatheringFragment extends MvpBaseFragment
        implements View.OnClickListener, NumberInputView.NumberInputListener, OrderSavePresenter.OrderSaveView {

    private NumberInputView amountInput;
    private View memberView;
    private TextView memberNameView, memberPhoneView;
    /**
     * yzUid of the chosen member, sent with every order; 0 means no member, and it is set back to
     * 0 by the row's delete button and after each saved order.
     */
    private long memberYzUid;
    /**
     * Holds at most one member-selection subscription, because subscribeMemberSelected clears it
     * before adding a new one.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gathering;
    }

    @Override
    protected void initView() {
        getViewHolder().setOnClickListener(R.id.gathering_btn_member, this);
        amountInput = getViewHolder().getView(R.id.gathering_input_view);
        amountInput.setListener(this);

        //添加会员
        memberView = LayoutInflater.from(getContext()).inflate(R.layout.gathering_item_member_info, null);
        memberNameView = memberView.findViewById(R.id.gathering_member_item_name);
        memberPhoneView = memberView.findViewById(R.id.gathering_member_item_phone);
        // Deleting the member sets memberYzUid to 0, so the next order is saved without a member,
        // and takes the single inflated row back out of the input view.
        memberView.findViewById(R.id.gathering_member_item_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                memberYzUid = 0;
                amountInput.removeInputView(memberView);

                AnalyticsFacade.getInstance().trackViewClick(memberView, "p_direct_cash_remove_member");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * The inputNum argument is not used; takeMoney reads the current text from amountInput again.
     */
    @Override
    public void onSubmit(String inputNum) {
        takeMoney();

        AnalyticsFacade.getInstance().trackViewClick(amountInput, "p_pay_source", "type", "cash");
    }

    /**
     * Returning false rejects the new text newValue. For example, "12345678" fails because it has 8
     * integer digits, and "1.234" fails because it has 3 decimals. "1000000.01" passes the digit
     * check, but at 100000001 cents it is above 100000000, so the input is clamped and a toast is
     * shown.
     */
    @Override
    public boolean onValueChange(String oldValue, String newValue) {
        if (!TextUtils.isEmpty(newValue)) {
            // at most 7 integer digits and 2 decimal digits
            String[] arr = newValue.split("\\.");
            if (arr[0].length() > 7
                    || (arr.length > 1 && arr[1].length() > 2)) {
                return false;
            }
            if (AmountUtil.yuanToCents(newValue) > 100000000) {
                // The view is set to the cap before the new text is rejected, so an over-limit
                // entry leaves the cap shown rather than the old value.
                amountInput.setInputNumTextView(100000000);
                ToastUtil.show(R.string.gathering_toast_max_amount);
                return false;
            }
        }
        // Empty text is always accepted, so the field can be cleared completely.
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The subscription is made before the selection screen opens, so the MemberHolder event
        // posted from there reaches this fragment.
        subscribeMemberSelected();
        startActivity(new Intent(getContext(), SelectMemberActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onOrderSaved(String orderNo) {
        // Clearing happens before routing, so coming back shows an empty pad with no member
        // attached.
        clearSelectedMember();

        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        new Router.RouterBuilder(getContext())
                .withBundle(bundle)
                .build()
                .navigate("//pay/pay");
    }

    private void subscribeMemberSelected() {
        subscriptions.clear();
        subscriptions.add(RxBus.getInstance().observeOfClass(MemberHolder.class)
                .subscribe(new rx.functions.Action1<MemberHolder>() {
                    @Override
                    public void call(MemberHolder memberHolder) {
                        onMemberSelected(memberHolder);
                    }

                    public void onMemberSelected(MemberHolder memberHolder) {
                        // Cleared on any event, even one with a null member, so a single selection
                        // ends the listening; a null member leaves the current row and uid
                        // unchanged.
                        subscriptions.clear();
                        if (memberHolder.member != null) {
                            memberNameView.setText(memberHolder.member.getMemberNameFixed());
                            memberPhoneView.setText(memberHolder.member.getMobileWithCountryCode());
                            memberYzUid = memberHolder.member.yzUid;

                            amountInput.addInputView(memberView);

                            AnalyticsFacade.getInstance().trackViewClick(amountInput, "p_direct_cash_select_member");
                        }
                    }
                }));
    }

    // runs only when the shop-validity check lets it through
    @MeiyeCheckShopValid
    private void takeMoney() {
        String inputNumText = amountInput.getInputNumText();
        // With no presenter nothing happens, not even the toast.
        if (getPresenter() != null) {
            // Text such as "0" or "0.00" converts to 0 cents and gets the same empty-input toast
            // as blank text.
            if (!TextUtils.isEmpty(inputNumText)
                    && AmountUtil.yuanToCents(inputNumText) > 0) {
                ((OrderSavePresenter) getPresenter()).saveOrder(AmountUtil.yuanToCents(inputNumText), memberYzUid);
            }
            else {
                ToastUtil.show(R.string.gathering_toast_input_empty);
            }
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    protected OrderSavePresenter createPresenter() {
        return new OrderSavePresenter();
    }

    private void clearSelectedMember() {
        memberYzUid = 0;

        // Only memberYzUid is reset if the views were never set up by initView.
        if (amountInput != null) {
            if (memberView != null) {
                amountInput.removeInputView(memberView);
            }
            amountInput.clearInput();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView() 就不再接收事件
        subscriptions.clear();
    }

    @Override
    protected IPresenter providePresenter() {
        return createPresenter();
    }
}
