/*
 * Pays an order directly from the buyer's prepaid balance. onInitData reads the order from the
 * "order_detail" argument. bindOrderDetail builds the PayInputEntity and sets the screen to one of
 * two states: an enabled pay state, or a disabled state that offers a recharge link, depending on
 * whether the balance covers the amount. The pay button hands that PayInputEntity to
 * PrepayPresenter. onCheckResult turns the outcome into an OrderPayEntity and posts it on the
 * RxBus as a PAY_SUCCESS intent. bindOrderDetail writes to the four views, so initViews must
 * already have bound them.
 */
package com.youzan.meiye.pay.ui.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.route.RoutePaths;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.model.order.OrderPayEntity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.business.pay.prepay.PrepayPresenter;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.CheckPayResult;
import com.youzan.meiye.payapi.model.PayInputEntity;
import com.youzan.meiye.ui.util.DialogHelper;

/**
 * 余额直接支付
 */

public class PrepayFragment extends MvpBaseFragment implements PrepayPresenter.PrepayView, View.OnClickListener {
    OrderDetailEntity orderDetail;

    TextView editText;
    TextView hintText;
    TextView chargeText;
    TextView prepayButton;

    /**
     * Built only when an order argument is present and stays null otherwise. Both the pay button
     * and onCheckResult read it.
     */
    PayInputEntity payInput;

    @Override
    protected void onInitData() {
        if (getArguments() != null && getArguments().containsKey("order_detail")) {
            orderDetail = getArguments().getParcelable("order_detail");
            bindOrderDetail();
        }
    }

    private void bindOrderDetail() {
        if (orderDetail != null) {
            payInput = new PayInputEntity();
            payInput.orderNo = orderDetail.orderNo;
            // Default channel type. onCheckResult falls back to it when the result carries no
            // channel type.
            payInput.bankAccountType = 120;
            payInput.payCode = "";
            payInput.realPayMoney = orderDetail.realPay;
            // The balance counts as enough when realPay is at or below it. Example: realPay 5000
            // with a balance of 5000 enables the button; realPay 5001 disables it and shows the
            // recharge link. A missing buyer always takes the disabled branch.
            if (orderDetail.buyer != null && orderDetail.realPay <= orderDetail.buyer.prepaidBalance) {
                editText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_normal));
                // Each format string's result goes through Html.fromHtml, so the string resources
                // may carry markup around the formatted amount.
                editText.setText(Html.fromHtml(String.format(getString(R.string.prepay_edit_text_enable_format), AmountUtil.formatAmount(orderDetail.realPay))));

                hintText.setText(Html.fromHtml(String.format(getString(R.string.prepay_hint_text_enable), AmountUtil.formatAmount(orderDetail.buyer.prepaidBalance))));
                chargeText.setVisibility(View.GONE);
                prepayButton.setEnabled(true);
            } else {
                editText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_sub));
                editText.setText(Html.fromHtml(String.format(getString(R.string.prepay_edit_text_disable_format), AmountUtil.formatAmount(orderDetail.realPay))));
                if (orderDetail.buyer != null) {
                    hintText.setText(Html.fromHtml(String.format(getString(R.string.prepay_hint_text_disable), AmountUtil.formatAmount(orderDetail.buyer.prepaidBalance))));
                } else {
                    hintText.setText("");
                }
                chargeText.setVisibility(View.VISIBLE);
                prepayButton.setEnabled(false);
            }
        }
    }


    @Override
    protected PrepayPresenter createPresenter() {
        return new PrepayPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prepay;
    }

    @Override
    protected void initViews() {
        editText = getViewFinder().findView(R.id.prepay_edit_text);
        hintText = getViewFinder().findView(R.id.prepay_hint_text);
        chargeText = getViewFinder().findView(R.id.prepay_charge_text);
        prepayButton = getViewFinder().findView(R.id.btn_prepay);

        chargeText.setOnClickListener(this);
        prepayButton.setOnClickListener(this);
    }

    @Override
    public void onCheckResult(CheckPayResult checkPayResult) {
        OrderPayEntity orderPayEntity = new OrderPayEntity();
        orderPayEntity.channelType = payInput.bankAccountType;
        // A null result or a channelType of 0 keeps the default taken from
        // payInput.bankAccountType. receivePay always comes from the bound order, not from the
        // result.
        if (checkPayResult != null && checkPayResult.channelType != 0) {
            orderPayEntity.channelType = checkPayResult.channelType;
        }
        orderPayEntity.receivePay = payInput.realPayMoney;
        Intent intent = new Intent(PayConstants.PAY_SUCCESS);
        intent.putExtra("order_pay_entity", orderPayEntity);
        RxBus.getInstance().post(intent);
    }

    @Override
    public void showMessage(@NonNull String message) {
        // Message-only dialog; the positive button's listener is empty.
        DialogHelper.showDialog(getContext(), null, message, getString(R.string.positive), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, null, true);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onClick(View v) {
        // The recharge link opens the prepaid recharge page and then finishes the hosting
        // activity, which ends this payment flow.
        if (v.getId() == R.id.btn_prepay) {
            ((PrepayPresenter) getPresenter()).pay(payInput);

        } else if (v.getId() == R.id.prepay_charge_text) {
            //前往充值页面
            com.youzan.meiye.base.router.PageNavigator.INSTANCE.open(RoutePaths.Member.Prepaid.RECHARGE, null);
            //关闭支付
            getActivity().finish();
        }
    }
}
