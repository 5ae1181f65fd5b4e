/*
 * Runs a scanner payment for an order. On submit, payInput goes to ScannerPayPresenter.pay. The
 * presenter answers through onCheckPayResult, which posts a PAY_SUCCESS intent on the EventBus, or
 * through showRetryDialog.
 */
package com.youzan.meiye.pay.ui.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.youzan.meiye.base.event.EventBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.core.model.order.OrderPayEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.payment.ScannerPayPresenter;
import com.youzan.meiye.pay.ui.base.AbsScannerPayFragment;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.CheckPayResult;
import com.youzan.meiye.ui.util.DialogUtils;

public class ScannerPayFragment extends AbsScannerPayFragment implements ScannerPayPresenter.ScannerPayView {

    @Override
    protected void showAnchorPopup(int x, int y, int right, int bottom) {
        ((ScannerPayPresenter) getPresenter()).pay(payInput);
    }

    /**
     * Hides the cancel button and clears the field so the code is not submitted again. channelType
     * is copied only when the result is non-null and the value is non-zero; otherwise the entity
     * keeps its default. receivePay is the remaining amount taken from the order detail.
     */
    @Override
    public void onCheckPayResult(CheckPayResult result) {
        cancelButton.setVisibility(View.INVISIBLE);
        codeEditText.setText("");
        OrderPayEntity entity = new OrderPayEntity();
        if(result != null && result.channelType != 0){
            entity.channelType = result.channelType;
        }
        entity.receivePay = payInput.realPayMoney;
        Intent intent = new Intent(PayConstants.PAY_SUCCESS);
        intent.putExtra("order_pay_entity", entity);
        // 2. 获取EventBux实例
        EventBus bus = EventBus.getInstance();
        // 3. 发送事件
        bus.post(intent);
    }

    /**
     * Protected factory that createPresenter returns, so a subclass can supply another
     * ScannerPayPresenter.
     */
    protected ScannerPayPresenter buildPresenter() {
        return new ScannerPayPresenter();
    }

    @Override
    protected IPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void showRetryDialog(@NonNull String error) {
        cancelButton.setVisibility(View.INVISIBLE);
        codeEditText.setText("");
        // Only the back button has a listener, and it finishes the hosting activity. The retry
        // button has none, and the code field is already empty for a new code.
        DialogUtils.showDialog(getContext(), null, error, getString(R.string.third_pay_repay_btn), getString(R.string.back),
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();
                    }
                },
                false);
    }
}
