/*
 * Shows a third-party payment QR code for one order, building on AbsQrPayFragment. requestQrCode
 * asks ThirdQrPresenter for the code using the order number, and the returned base64 image is
 * handed to showQrCode. A confirmed payment is posted on the RxBus as a PAY_SUCCESS Intent
 * carrying an OrderPayEntity. A failed fetch shows the error state, while a failed payment check
 * shows the presenter's message.
 */
package com.youzan.meiye.pay.ui.payment;

import android.content.Intent;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.model.order.OrderPayEntity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.presenter.payment.ThirdQrPresenter;
import com.youzan.meiye.pay.ui.base.AbsQrPayFragment;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.CheckPayResult;
import com.youzan.meiye.payapi.model.GetQrCodeResult;

@AutoLifePresenterClass
public class ThirdQrCodeFragment extends AbsQrPayFragment implements ThirdQrPresenter.View {
    @AutoLifePresenter
    ThirdQrPresenter payPresenter;

    OrderDetailEntity orderDetail;


    @Override
    protected void initPresenter() {
        payPresenter = new ThirdQrPresenter();
        // The order is read here as well as creating the presenter, and requestQrCode sends no
        // request while it is null.
        if (getArguments() != null && getArguments().containsKey("order_detail")) {
            orderDetail = getArguments().getParcelable("order_detail");
        }
    }

    @Override
    public void onPaySuccess(CheckPayResult payResult) {
        OrderPayEntity payEntity = new OrderPayEntity();
        // A null result or a channelType of 0 leaves the entity's default channelType untouched.
        if (payResult != null && payResult.channelType != 0) {
            payEntity.channelType = payResult.channelType;
        }
        // The received amount is taken from the order's realPay, not from the check result.
        payEntity.receivePay = orderDetail.realPay;
        Intent intent = new Intent(PayConstants.PAY_SUCCESS);
        intent.putExtra("order_pay_entity", payEntity);
        RxBus.getInstance().post(intent);
    }

    @Override
    public void onGetQrCodeSuccess(GetQrCodeResult getQrCodeResult) {
        hideLoading();
        showQrCode(getQrCodeResult.imgOfBase64);

    }

    @Override
    public void onLoadingChanged(boolean visible) {

    }

    @Override
    protected void requestQrCode() {
        if (orderDetail != null) {
            showLoading();
            payPresenter.getQrCode(orderDetail.orderNo);
        }
    }

    @Override
    public void onGetQrCodeFailed(String msg) {
        showError();
    }

    @Override
    public void onCheckPayFailed(String msg) {
        showPayMessage(msg);
    }
}
