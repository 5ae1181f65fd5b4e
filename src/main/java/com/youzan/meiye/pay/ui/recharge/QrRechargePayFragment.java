/*
 * Shows the QR code for a recharge order. initPresenter creates QrRechargePresenter and reads the
 * "order_detail" argument. requestQrCode asks the presenter for a code using the order number,
 * recharge account number and card alias. The presenter answers through onQrCodeResult,
 * onQrCodeError or showErrorDialog.
 */
package com.youzan.meiye.pay.ui.recharge;

import android.content.DialogInterface;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.recharge.QrRechargePresenter;
import com.youzan.meiye.pay.ui.base.AbsQrPayFragment;
import com.youzan.meiye.payapi.model.GetQrCodeResult;
import com.youzan.meiye.ui.util.DialogUtils;

@AutoLifePresenterClass
public class QrRechargePayFragment extends AbsQrPayFragment implements QrRechargePresenter.QrRechargeView {

    /**
     * Created in initPresenter and used by requestQrCode for every fetch.
     */
    @AutoLifePresenter
    QrRechargePresenter presenter;
    OrderDetailEntity orderDetail;

    @Override
    protected void initPresenter() {
        presenter = new QrRechargePresenter();
        // Without the "order_detail" argument, orderDetail stays null and requestQrCode does
        // nothing, so no loading indicator or code ever appears.
        if (getArguments() != null && getArguments().containsKey("order_detail")) {
            orderDetail = getArguments().getParcelable("order_detail");
        }
    }

    @Override
    protected void requestQrCode() {
        if (orderDetail != null) {
            // Loading is shown before each fetch. Both onQrCodeResult and showQrCode hide it
            // again.
            showLoading();
            presenter.fetchQrCode(orderDetail.orderNo, orderDetail.getRechargeAccountNo(), orderDetail.getRechargeCardAlias());
        }
    }

    @Override
    public void onQrCodeResult(GetQrCodeResult result) {
        hideLoading();
        // showQrCode decodes imgOfBase64 and falls back to the error image if decoding yields no
        // bitmap.
        showQrCode(result.imgOfBase64);
    }

    @Override
    public void onQrCodeError(String err) {
        // A fetch error switches to the load-failed state instead of showing the error image.
        showLoadFailed();
    }

    /**
     * The single positive button finishes the hosting activity, so confirming the error leaves the
     * recharge screen.
     */
    @Override
    public void showErrorDialog(String error) {
        DialogUtils.showDialog(getContext(), null, error, getString(R.string.positive), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();
                    }
                }, null, false);
    }

}
