/*
 * Runs the table-card payment flow for one order. Each time the fragment starts, becomes visible
 * or is reloaded, it reads the order from its arguments and asks TableCardPayPresenter to start
 * paying, and the presenter drives the countdown through onCountDown. When the countdown finishes,
 * the counter gives way to wait, bind and cancel buttons. Wait restarts payment. Bind subscribes
 * to the RxBus for a TABLECARD_PAY_BIND_SUCCESS Intent and then opens TableCardFilterActivity, and
 * the matching result is passed to payWithTableCard. A successful payment is posted back on the
 * RxBus as a PAY_SUCCESS Intent, and hiding the fragment tells the presenter to stop.
 */
package com.youzan.meiye.pay.ui.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.model.order.OrderPayEntity;
import com.youzan.meiye.core.widget.dialog.TipPopup;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.presenter.payment.TableCardPayPresenter;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.TableCardPayResult;
import com.youzan.meiye.ui.util.DialogHelper;

public class TableCardPayFragment extends MvpBaseFragment implements View.OnClickListener, TableCardPayPresenter.View {
    private TextView contentHintView;
    private TextView counterView;
    private TextView waitButton;
    private TextView bindButton;
    private TextView cancelButton;
    private TipPopup tipPopup;
    private OrderDetailEntity orderDetail;

    /**
     * Holds the bus subscription for the table card result. It is cleared before each new
     * registration, after one matching result, and in onDestroyView().
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * The popup is created once on first use and then reused, re-anchored and re-texted on every
     * call.
     */
    private void showTip(View view, String tip) {
        if (tipPopup == null) {
            tipPopup = new TipPopup(getActivity(), false);
        }
        tipPopup.setAnchor(view);
        tipPopup.setText(tip);
        tipPopup.show();
    }

    @Override
    protected void initData() {
        // This can run before initView has bound the views, in which case the guard in
        // startPayment makes it a no-op and the later visibility change starts payment.
        loadArguments();
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // Hiding stops the countdown and the presenter, and showing again re-reads the arguments
        // and starts a fresh payment, so switching away and back restarts the whole flow.
        if (!isVisibleToUser) {
            stopPayment();
        } else {
            loadArguments();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_table_card;
    }

    @Override
    protected void initView() {
        contentHintView = (TextView) getViewFinder().findView(R.id.tv_table_card_pay_content_hint1);
        counterView = (TextView) getViewFinder().findView(R.id.tv_table_card_pay_counter);
        waitButton = (TextView) getViewFinder().findView(R.id.btn_table_card_pay_btn_wait);
        bindButton = (TextView) getViewFinder().findView(R.id.btn_table_card_pay_btn_bind);
        cancelButton = (TextView) getViewFinder().findView(R.id.btn_table_card_pay_btn_cancel);

        contentHintView.setOnClickListener(this);
        waitButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onReload() {
        super.onReload();
        loadArguments();
    }

    private void loadArguments() {
        // If the arguments lack "order_detail", orderDetail keeps its previous value, and
        // startPayment does nothing while it is still null.
        if (getArguments() != null && getArguments().containsKey("order_detail")) {
            orderDetail = getArguments().getParcelable("order_detail");
        }
        startPayment();
    }

    private void registerPayReceiver() {
        // Clearing first leaves at most one live subscription, so tapping bind several times
        // cannot make one result call payWithTableCard more than once.
        subscriptions.clear();
        subscriptions.add(RxBus.getInstance().toObservable(Intent.class).subscribe(new rx.functions.Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                // Intents with any other action, or this action without the
                // "table_card_pay_entity" extra, leave the subscription active.
                if (intent != null && intent.getAction() != null && intent.getAction().equals(PayConstants.TABLECARD_PAY_BIND_SUCCESS)) {
                    if (intent.getExtras() != null && intent.getExtras().containsKey("table_card_pay_entity")) {
                        TableCardPayResult payResult = intent.getParcelableExtra("table_card_pay_entity");
                        if (getPresenter() != null && payResult != null && orderDetail != null) {
                            ((TableCardPayPresenter) getPresenter()).payWithTableCard(payResult.orderNo, orderDetail.orderNo);
                        }
                        // Clearing here happens even when the presenter or order is missing, so
                        // later broadcasts are ignored until bind is tapped again.
                        subscriptions.clear();
                    }
                }
            }
        }));
    }

    private void startPayment() {
        // counterView is null until initView runs. This guard stops onVisibleChanged or initData from starting
        // payment before the views exist.
        if (getPresenter() != null && orderDetail != null && counterView != null) {
            // Passing false shows the counter and hides the three buttons before the new countdown
            // begins.
            setWaitingState(false);
            showLoading();
            ((TableCardPayPresenter) getPresenter()).startPay(orderDetail.orderNo);
        }
    }

    private void stopPayment() {
        // This only acts once initView has bound counterView. It then hides the counter and tells
        // the presenter to stop.
        if (counterView != null) {
            counterView.setVisibility(View.GONE);
            ((TableCardPayPresenter) getPresenter()).stopPay();
        }
    }

    // Either the countdown or the wait/bind/cancel buttons are shown
    private void setWaitingState(boolean visible) {
        // Checking two views is enough because initView assigns all five views together.
        if (counterView != null && waitButton != null) {
            counterView.setVisibility(visible ? View.GONE : View.VISIBLE);
            waitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            bindButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLoadingChanged(boolean visible) {

    }

    @Override
    public void onCountDown(int countDown) {
        if (counterView != null) {
            counterView.setText(String.valueOf(countDown));
        }
    }

    @Override
    public void onPaySuccess(TableCardPayResult payResult) {
        // The paid amount and channel come from the presenter's result and go out as an
        // OrderPayEntity under "order_pay_entity" for whatever subscribes to PAY_SUCCESS.
        OrderPayEntity payEntity = new OrderPayEntity();
        payEntity.channelType = payResult.channelType;
        payEntity.receivePay = payResult.realPay;
        Intent intent = new Intent(PayConstants.PAY_SUCCESS);
        intent.putExtra("order_pay_entity", payEntity);
        RxBus.getInstance().post(intent);
    }

    @Override
    public void onRequestFailed() {
        showError();
    }

    @Override
    public void onCountDownFinished() {
        // When the countdown expires, the counter is replaced by the wait, bind and cancel
        // buttons.
        setWaitingState(true);
    }

    @Override
    public void onPayFailed(String msg) {
        // The single listener passed here finishes the host activity, which ends this payment
        // screen.
        DialogHelper.show(getContext(), null, msg, getString(R.string.third_pay_repay_btn), getString(R.string.back), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        }, true);
    }

    @Override
    public void onRequestFinished() {
        hideLoading();
    }

    @Override
    protected IPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * providePresenter delegates here, and a subclass may override this to supply a different
     * TableCardPayPresenter.
     */
    protected TableCardPayPresenter createPresenter() {
        return new TableCardPayPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the subscription stops a bind result that arrives after the view is gone from
        // reaching the presenter.
        subscriptions.clear();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_table_card_pay_btn_wait) {
            startPayment();
        } else if (view.getId() == R.id.btn_table_card_pay_btn_bind) {
            // The subscription is made before the activity is launched so that a result posted
            // while that activity is open is still caught.
            registerPayReceiver();
            Intent intent = new Intent(getContext(), TableCardFilterActivity.class);
            intent.putExtra("order_detail", orderDetail);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_table_card_pay_btn_cancel) {
            // Only the confirming choice finishes the activity; cancelling leaves the buttons in
            // place.
            DialogHelper.show(getContext(), getString(R.string.table_card_pay_btn_cancel), getString(R.string.table_card_pay_cancel_msg),
                    getString(R.string.positive), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, null, true);
        } else if (view.getId() == R.id.tv_table_card_pay_content_hint1) {
            showTip(contentHintView, getString(R.string.table_card_pay_tip));
        }
    }
}
