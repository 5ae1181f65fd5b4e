/*
 * Handles cash payment for a member recharge order. initData reads the order from the
 * "order_detail" argument and builds the PayInputEntity; every amount change then stores the
 * amount in cents and submits it through PayPresenter. On success, a PAY_SUCCESS intent carrying
 * the channel and the received amount is posted on RxBus; a failure shows a dialog.
 */
package com.youzan.meiye.pay.ui.recharge.payment;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.model.order.OrderPayEntity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.recharge.PayPresenter;
import com.youzan.meiye.pay.ui.base.AbsCashFragment;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.CheckRechargeResult;
import com.youzan.meiye.payapi.model.PayInputEntity;
import com.youzan.meiye.ui.text.DialogUtil;

/**
 * 会员充值现金支付
 */
@AutoLifePresenterClass
public class CashRechargeFragment extends AbsCashFragment implements PayPresenter.PayView {

    @AutoLifePresenter
    private PayPresenter payPresenter;
    /**
     * 订单信息
     */
    OrderDetailEntity orderDetail;
    /**
     * 提交给服务器的现金支付信息
     */
    PayInputEntity payInput;

    /**
     * Runs only when the order argument is present, so payInput stays null without one.
     */
    private void initPayInput() {
        payInput = new PayInputEntity();
        payInput.orderNo = orderDetail.orderNo;
        // 现金
        payInput.bankAccountType = 201;
    }

    /**
     * !!! 注意 请尽量把Presenter实例化 放到这个里面
     */
    @Override
    protected IPresenter createPresenter() {
        payPresenter = new PayPresenter();
        return payPresenter;
    }

    @Override
    public void onRechargeSuccess(CheckRechargeResult result) {
        OrderPayEntity orderPay = new OrderPayEntity();
        orderPay.channelType = payInput.bankAccountType;
        // A nonzero channel from the server replaces the default 201; for example, a null result
        // or channelType 0 keeps 201.
        if (result != null && result.channelType != 0) {
            orderPay.channelType = result.channelType;
        }
        // Reports the amount last entered, not the order total.
        orderPay.receivePay = payInput.realPayMoney;
        Intent intent = new Intent(PayConstants.PAY_SUCCESS);
        intent.putExtra("order_pay_entity", orderPay);
        RxBus.getInstance().post(intent);
    }

    @Override
    protected void initData() {
        if (getArguments() != null && getArguments().containsKey("order_detail")) {
            orderDetail = getArguments().getParcelable("order_detail");
            initPayInput();
        }
    }

    @Override
    protected long getMaxInputAmount() {
        // With no order loaded the cap is 0.
        return orderDetail == null ? 0 : orderDetail.realPay;
    }

    @Override
    protected void onInputChanged(String iMoney) {
        // Relies on initData having built payInput, since this writes into it directly.
        // AmountUtil.toCent converts the input string before each submission.
        payInput.realPayMoney = AmountUtil.toCent(iMoney);
        payPresenter.pay(payInput);
    }

    @Override
    public void onPayFailed(@NonNull String msg) {
        DialogUtil.showDialog(getContext(), null, msg, getString(R.string.positive), null, null, null, true);
    }
}
