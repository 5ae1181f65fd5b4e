/*
 * Collects a payment code, typed or scanned into a text field, and hands it to a subclass along
 * with the cancel button's on-screen bounds. refreshScannerState runs from initData and each time
 * the fragment becomes visible; it focuses the field, shows whether a scanner is connected and
 * builds payInput from the "order_detail" argument. The confirm button, the IME done action and
 * the Enter key all go through submitPayCode, which fills payInput.payCode and calls
 * showAnchorPopup. The switch link is shown only when DeviceUtils allows switching pay modes, and
 * it forwards clicks to a ScanSwitchListener.
 */
package com.youzan.meiye.pay.ui.base;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.DeviceUtils;
import com.youzan.meiye.base.utils.ScannerUtils;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.payapi.model.PayInputEntity;
import com.youzan.meiye.ui.toast.Toaster;

public abstract class AbsScannerPayFragment extends MvpBaseFragment implements View.OnClickListener {

    /**
     * Built by buildPayInput from the order detail. Its payCode is set on submit, and subclasses
     * read payInput in showAnchorPopup and in their result callbacks.
     */
    protected PayInputEntity payInput;
    protected EditText codeEditText;
    private TextView statusText;
    private TextView sureButton;
    private TextView switchText;
    protected TextView cancelButton;
    private ImageView clearButton;
    private ScanSwitchListener switchListener;
    private OrderDetailEntity orderDetail;

    @Override
    protected void initViews() {
        clearButton = (ImageView) getViewFinder().findView(R.id.third_pay_scanner_clear);
        statusText = (TextView) getViewFinder().findView(R.id.third_pay_scanner_status_tv);
        codeEditText = (EditText) getViewFinder().findView(R.id.third_pay_scanner_edit);
        sureButton = (TextView) getViewFinder().findView(R.id.btn_sure);
        switchText = (TextView) getViewFinder().findView(R.id.third_pay_scanner_switch_tv);
        cancelButton = (TextView) getViewFinder().findView(R.id.third_pay_scanner_cancel_btn);
        sureButton.setOnClickListener(this);
        switchText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // The sure and clear buttons are visible only while the field holds non-empty text, so an
        // empty field offers neither action.
        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    sureButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    sureButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the action as handled. Any other action or key is left to
                // the editor's default behaviour.
                boolean isDone = false;
                // Submit on the IME "done" action or on a hardware Enter key press
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitPayCode();
                    isDone = true;
                }
                return isDone;
            }
        });
    }

    @Override
    protected void initData() {
        if (DeviceUtils.canSwitchPayMode(getContext())) {
            switchText.setVisibility(View.VISIBLE);
        } else {
            switchText.setVisibility(View.GONE);
        }
        refreshScannerState();
    }

    protected abstract void showAnchorPopup(int x, int y, int right, int bottom);

    /**
     * For empty input this shows a toast and returns false, and submitPayCode then returns without
     * touching payInput.
     */
    private boolean checkInputNotEmpty() {
        if (codeEditText.getText() == null || TextUtils.isEmpty(codeEditText.getText().toString())) {
            Toaster.show(R.string.third_pay_toast_edit_empty);
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scanner_pay;
    }

    /**
     * Does nothing while codeEditText is still null, that is, before initViews has bound the
     * views. Otherwise it moves focus to the code field so that input lands there.
     */
    private void refreshScannerState() {
        if (codeEditText != null) {
            codeEditText.requestFocus();
            if (ScannerUtils.isScannerConnected(getContext())) {
                statusText.setText(R.string.third_pay_scanner_status_success_hint_wechat);
            } else {
                statusText.setText(R.string.third_pay_scanner_status_fail_hint_wechat);
            }
            // The argument is read again on every refresh, so payInput is rebuilt each time and
            // its payCode is reset to empty.
            orderDetail = (OrderDetailEntity) getArguments().getParcelable("order_detail");
            buildPayInput();
        }
    }

    /**
     * realPayMoney and paidInAmount both take the order's remaining pay price. Without an order
     * detail, payInput keeps its previous value, which is null on the first run.
     */
    private void buildPayInput() {
        if (orderDetail != null) {
            payInput = new PayInputEntity();
            payInput.payCode = "";
            payInput.orderNo = orderDetail.orderNo;
            payInput.realPayMoney = orderDetail.getRemainPayPrice();
            payInput.paidInAmount = orderDetail.getRemainPayPrice();
            payInput.accountNo = orderDetail.getRechargeAccountNo();
            payInput.cardAlias= orderDetail.getRechargeCardAlias();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            refreshScannerState();
        }

    }

    @Override
    public void onVisibleChanged(boolean visible) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_sure) {
            submitPayCode();
        } else if (view.getId() == R.id.third_pay_scanner_switch_tv) {
            if (switchListener != null) {
                switchListener.onSwitch();
            }
        } else if (view.getId() == R.id.third_pay_scanner_clear) {
            if (codeEditText != null) {
                codeEditText.setText("");
            }
        }
    }

    /**
     * Submission is silently ignored while no presenter exists. Example: a cancel button at screen
     * location (40, 600) that is 200 wide and 80 high yields showAnchorPopup(40, 600, 240, 680).
     */
    private void submitPayCode() {
        if (getPresenter() == null) {
            return;
        }
        if (checkInputNotEmpty()) {
            payInput.payCode = codeEditText.getText().toString();
            int[] location = new int[2];
            cancelButton.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            showAnchorPopup(x, y, x + cancelButton.getWidth(), y + cancelButton.getHeight());
        }
    }

    /**
     * With no listener set, clicking the switch link has no effect.
     */
    public void setSwitchListener(ScanSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface ScanSwitchListener {
        void onSwitch();

    }
}
