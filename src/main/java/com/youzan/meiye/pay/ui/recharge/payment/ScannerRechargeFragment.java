/*
 * Handles scan-to-pay for a member recharge, built on AbsScannerPayFragment with a PayPresenter
 * from newPresenter. Once the scan anchor's position is known, the area goes to the presenter and
 * the inherited payInput is submitted. Success and failure both hide the cancel button and clear
 * the code field.
 */
package com.youzan.meiye.pay.ui.recharge.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.model.order.OrderPayEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.recharge.PayPresenter;
import com.youzan.meiye.pay.ui.base.AbsScannerPayFragment;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.CheckRechargeResult;
import com.youzan.meiye.ui.text.DialogUtil;

/**
 * 会员充值扫码支付
 */
public class ScannerRechargeFragment extends AbsScannerPayFragment implements PayPresenter.PayView {

    /**
     * The presenter gets width, left, top and height. For example, left 10, top 20, right 110 and
     * bottom 70 give setScanRect(100, 10, 20, 50).
     */
    @Override
    protected void showAnchorPopup(int left, int top, int right, int bottom) {
        ((PayPresenter) getPresenter()).setScanRect(right - left, left, top, bottom - top);
        ((PayPresenter) getPresenter()).pay(payInput);
    }

    @Override
    public void onRechargeSuccess(CheckRechargeResult result) {
        cancelButton.setVisibility(View.INVISIBLE);
        codeEditText.setText("");
        OrderPayEntity orderPay = new OrderPayEntity();
        // channelType is set only when the server returns a nonzero value.
        if (result != null && result.channelType != 0) {
            orderPay.channelType = result.channelType;
        }
        // Reports the inherited payInput amount as received.
        orderPay.receivePay = payInput.realPayMoney;
        Intent intent = new Intent(PayConstants.PAY_SUCCESS);
        intent.putExtra("order_pay_entity", orderPay);
        RxBus.getInstance().post(intent);
    }

    @Override
    protected PayPresenter newPresenter() {
        return new PayPresenter();
    }

    @Override
    public void onPayFailed(@NonNull String msg) {
        cancelButton.setVisibility(View.INVISIBLE);
        codeEditText.setText("");
        // The first button, labelled with third_pay_repay_btn, has no listener. The listener given
        // for the back button finishes the host activity.
        DialogUtil.showDialog(getContext(), null, msg,
                getString(R.string.third_pay_repay_btn), getString(R.string.back), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }, true);
    }
}
