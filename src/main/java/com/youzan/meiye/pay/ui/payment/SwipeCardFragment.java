/*
 * Card-swipe payment step for one order. onInitData reads the order and lets the presenter prepare
 * it. Tapping the swipe button asks the presenter to start a swipe; when the presenter reports it
 * is waiting, the button is disabled and a five-second timer re-enables it. On success the order's
 * realPay is posted on the RxBus as a PAY_SUCCESS intent. Confirming the error dialog closes the
 * activity, and the timer is cancelled when the view is destroyed.
 */
package com.youzan.meiye.pay.ui.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.model.order.OrderPayEntity;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.payment.SwipeCardPresenter;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.ui.util.DialogHelper;

@AutoLifePresenterClass
public class SwipeCardFragment extends Mvp2BaseFragment implements View.OnClickListener, SwipeCardPresenter.SwipeCardView {

    @AutoLifePresenter
    SwipeCardPresenter presenter;

    private OrderDetailEntity orderDetail;
    private TextView submitButton;
    private CountDownTimer countDownTimer;

    // 5 秒后重新启用刷卡按钮
    private void startCountDown() {
        // Runs 5000 ms with 1000 ms ticks. onTick is empty, so only onFinish has an effect.
        countDownTimer = new CountDownTimer(5000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Null-checked so a finish does not touch a button that was never bound.
                if (submitButton != null) {
                    submitButton.setEnabled(true);
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void initPresenter() {
        presenter = new SwipeCardPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_swipe_card;
    }

    @Override
    protected void onInitData() {
        // An order without an order number skips initOrder, and onClick then ignores taps too.
        orderDetail = getSafeArguments().getParcelable("order_detail");
        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.orderNo)) {
            presenter.initOrder(orderDetail.orderNo, orderDetail.isRechargeOrder());
        }
    }

    @Override
    protected void initViews() {
        submitButton = getViewFinder().findClickableView(R.id.btn_swipe_card, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_swipe_card) {
            if (orderDetail != null && !TextUtils.isEmpty(orderDetail.orderNo)) {
                presenter.swipeCard(orderDetail.orderNo);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onSwipeWaiting() {
        submitButton.setEnabled(false);
        startCountDown();
    }

    @Override
    public void showErrorDialog(String message) {
        // Confirming the dialog finishes the hosting activity, so an error ends this payment step.
        DialogHelper.showDialog(getContext(), null, message, getString(R.string.positive), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }, null, false);
    }

    /**
     * The field is nulled after cancel, so a second call does nothing.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelCountDown();
    }

    @Override
    public void notifySwipeSuccess() {
        OrderPayEntity orderPayEntity = new OrderPayEntity();
        // The channel type here is fixed at 130, not taken from a presenter result. receivePay is
        // the order's realPay.
        orderPayEntity.channelType = 130;
        orderPayEntity.receivePay = orderDetail.realPay;
        Intent intent = new Intent(PayConstants.PAY_SUCCESS);
        intent.putExtra("order_pay_entity", orderPayEntity);
        RxBus.getInstance().post(intent);
    }
}
