/*
 * Shows a QR code to pay a member recharge order. initPresenter creates the presenter and reads
 * the order from the "order_detail" argument. requestQrCode shows loading and asks the presenter
 * for a code by order number; success shows content and the Base64 image, and failure shows the
 * error view. When the recharge succeeds, a PAY_SUCCESS intent is posted on RxBus.
 */
package com.youzan.meiye.pay.ui.recharge.payment;

import android.content.DialogInterface;
import android.content.Intent;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.model.order.OrderPayEntity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.recharge.QrPayPresenter;
import com.youzan.meiye.pay.ui.base.AbsQrPayFragment;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.CheckRechargeResult;
import com.youzan.meiye.payapi.model.GetQrCodeResult;
import com.youzan.meiye.ui.text.DialogUtil;

/**
 * 会员充值QR码支付
 */
@AutoLifePresenterClass
public class QrRechargePayFragment extends AbsQrPayFragment implements QrPayPresenter.QrPayView {

    @AutoLifePresenter
    QrPayPresenter qrPresenter;
    /**
     * 需要支付的订单信息
     */
    OrderDetailEntity orderDetail;

    @Override
    protected void initPresenter() {
        qrPresenter = new QrPayPresenter();
        if (getArguments() != null && getArguments().containsKey("order_detail")){
            orderDetail = getArguments().getParcelable("order_detail");
        }
    }

    @Override
    public void onRechargeSuccess(CheckRechargeResult result) {
        OrderPayEntity orderPay = new OrderPayEntity();
        // orderPay.channelType is set only from a nonzero server value; the cash fragment instead
        // presets 201.
        if (result != null && result.channelType != 0) {
            orderPay.channelType = result.channelType;
        }
        // The received amount is always the order's full realPay, since this flow has no amount
        // input.
        orderPay.receivePay = orderDetail.realPay;
        Intent intent = new Intent(PayConstants.PAY_SUCCESS);
        intent.putExtra("order_pay_entity", orderPay);
        RxBus.getInstance().post(intent);
    }

    @Override
    public void onGetQrCodeSuccess(GetQrCodeResult result) {
        showContentView();
        showQrCode(result.imgOfBase64);
    }

    @Override
    public void onGetQrCodeFailed(String msg) {
        showErrorView();
    }

    /**
     * Left empty because loading, content and error states are driven by showLoading,
     * showContentView and showErrorView instead.
     */
    @Override
    public void showProgress(boolean show) {

    }

    @Override
    protected void requestQrCode() {
        // Without an order no request is made and the loading view is not shown.
        if (orderDetail != null) {
            showLoading();
            qrPresenter.getQrCode(orderDetail.orderNo);
        }
    }

    @Override
    public void onPayError(String msg) {
        // The dialog's positive button finishes the host activity, so a payment error ends the
        // whole payment screen.
        DialogUtil.showDialog(getContext(), null, msg,
                getString(R.string.positive), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        }, null, false);
    }

    @Override
    public void showPayMessage(String msg) {
        super.showPayMessage(msg);
    }
}
