/*
 * Pays a member recharge with the buyer's pay code read by the camera. newInstance stores the
 * order under "order_detail", where the base class reads it. On a scan, the base class builds a
 * PayInputEntity and calls onPayCodeScanned, which keeps it and hands it to PayPresenter. A
 * success posts a PAY_SUCCESS intent on RxBus carrying the received amount, which
 * PayFragmentContainer listens for to reload the order. A failure opens a dialog offering to scan
 * again or to leave.
 */
package com.youzan.meiye.pay.ui.recharge.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.model.order.OrderPayEntity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.recharge.PayPresenter;
import com.youzan.meiye.pay.ui.base.AbsCameraPayFragment;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.CheckRechargeResult;
import com.youzan.meiye.payapi.model.PayInputEntity;
import com.youzan.meiye.ui.text.DialogUtil;

/**
 * 会员充值拍一拍: the camera reads the buyer's pay code and the recharge is paid with it.
 */
public class CameraRechargeFragment extends AbsCameraPayFragment implements PayPresenter.PayView {

    /**
     * One presenter per fragment instance. It is attached in onCreate and detached in onDestroy.
     */
    private final PayPresenter payPresenter = new PayPresenter();
    private PayInputEntity payInput;

    public static CameraRechargeFragment newInstance(OrderDetailEntity orderDetail) {
        Bundle args = new Bundle();
        args.putParcelable("order_detail", orderDetail);
        CameraRechargeFragment fragment = new CameraRechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached after super.onCreate, where the base class has already read the order and set
        // the result callback.
        payPresenter.attach(this);
    }

    @Override
    public void onDestroy() {
        payPresenter.detach();
        super.onDestroy();
    }

    @Override
    protected void onPayCodeScanned(@NonNull PayInputEntity payInput) {
        // Kept because onRechargeSuccess reads the amount from this input.
        this.payInput = payInput;
        payPresenter.pay(payInput);
    }

    @Override
    public void onRechargeSuccess(CheckRechargeResult result) {
        OrderPayEntity orderPay = new OrderPayEntity();
        // A channel type of 0 or a null result leaves the default channel type.
        if (result != null && result.channelType != 0) {
            orderPay.channelType = result.channelType;
        }
        // The base class sets realPayMoney to the order's remainPayPrice, so the whole amount
        // still owed is reported as received.
        orderPay.receivePay = payInput.realPayMoney;
        Intent intent = new Intent(PayConstants.PAY_SUCCESS);
        intent.putExtra("order_pay_entity", orderPay);
        RxBus.getInstance().post(intent);
    }

    @Override
    public void onPayFailed(@NonNull String msg) {
        // Retry scans again; back leaves the payment.
        DialogUtil.showDialog(getContext(), null, msg,
                getString(R.string.third_pay_repay_btn), getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPreview(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }, false);
    }
}
