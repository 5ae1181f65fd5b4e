/*
 * Runs a scanner payment for a recharge order. On submit it gives ScannerRechargePresenter the
 * cancel button's screen rectangle and then payInput. The presenter answers through
 * onCheckRechargeResult, which posts a PAY_SUCCESS intent on the EventBus, or through
 * showRetryDialog, which offers a retry or a way back.
 */
package com.youzan.meiye.pay.ui.recharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.youzan.meiye.base.event.EventBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.core.model.order.OrderPayEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.recharge.ScannerRechargePresenter;
import com.youzan.meiye.pay.ui.base.AbsScannerPayFragment;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.CheckRechargeResult;
import com.youzan.meiye.ui.util.DialogUtils;

public class ScannerRechargeFragment extends AbsScannerPayFragment implements ScannerRechargePresenter.ScannerRechargeView {
    /**
     * Hides the cancel button and clears the code field before showing the dialog. The back button
     * finishes the hosting activity; the retry button has no listener, leaving the empty field
     * ready for a new code.
     */
    @Override
    public void showRetryDialog(@NonNull String error) {
        cancelButton.setVisibility(View.INVISIBLE);
        codeEditText.setText("");
        DialogUtils.showDialog(getContext(), null, error, getString(R.string.third_pay_repay_btn), getString(R.string.back),
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();
                    }
                },
                false);
    }


    /**
     * The cancel button's rectangle is stored on the presenter before recharge is started with the
     * payInput built from the order detail and the submitted code.
     */
    @Override
    protected void showAnchorPopup(int x, int y, int right, int bottom) {
        ((ScannerRechargePresenter) getPresenter()).setAnchorRect(x, y, right, bottom);
        ((ScannerRechargePresenter) getPresenter()).recharge(payInput);
    }

    /**
     * Hides the cancel button and clears the field. channelType is copied only when the result is
     * non-null and its value is non-zero. receivePay is the order's remaining amount, which was
     * copied into payInput.realPayMoney when the state was refreshed.
     */
    @Override
    public void onCheckRechargeResult(CheckRechargeResult result) {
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
     * Protected factory returned by createPresenter. A subclass can override it to supply another
     * ScannerRechargePresenter.
     */
    protected ScannerRechargePresenter buildPresenter() {
        return new ScannerRechargePresenter();
    }

    @Override
    protected IPresenter createPresenter() {
        return buildPresenter();
    }
}
