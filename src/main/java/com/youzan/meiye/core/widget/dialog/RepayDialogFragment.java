/*
 * Dialog that takes a partial repayment against a fixed total, shows the remaining balance as the
 * user types, and hands the entered amount to a callback on confirm. newInstance stores the total,
 * the callback and the mode on the instance, and initView later reads them to bind views, wire
 * listeners and pick texts for order mode or debt mode. afterTextChanged keeps the input at or
 * below the total and refreshes the remaining label. onClick handles the fill-all, cancel and
 * confirm buttons.
 */
package com.youzan.meiye.core.widget.dialog;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.KeyboardUtils;
import com.youzan.meiye.core.R;
import com.youzan.meiye.ui.base.BaseDialogFragment;
import com.youzan.meiye.ui.inputwidget.edittext.ExcludeEmojiEditText;
import com.youzan.meiye.ui.inputwidget.inputfilter.DecimalInputFilter;
import com.youzan.meiye.ui.text.ToastUtil;

import rx.functions.Action1;

/**
 * 还款
 */

public class RepayDialogFragment extends BaseDialogFragment implements TextWatcher, View.OnClickListener {

    private TextView titleLeftView;
    private TextView titleRightView;
    private TextView titleView;
    private TextView totalTitleView;
    private TextView totalAmountView;
    private TextView payTitleView;
    private ExcludeEmojiEditText payAmountInput;
    private TextView payTotalButton;
    private TextView lastTitleView;
    private TextView lastAmountView;
    /**
     * Total outstanding, kept in the units the AmountUtil cents methods take; both the total label
     * and the remaining label start from it.
     */
    private long amount;
    /**
     * Receives the confirmed amount; when it is null, the confirm button does nothing at all.
     */
    private Action1<Long> callback;
    /**
     * Selects the title texts and hides the fill-all button when true.
     */
    private boolean isOrderMode = false;

    public static RepayDialogFragment newInstance(long amount, Action1<Long> callback, boolean isOrderMode) {
        RepayDialogFragment instance = new RepayDialogFragment();
        instance.amount = amount;
        instance.callback = callback;
        instance.isOrderMode = isOrderMode;
        return instance;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_repay_layout;
    }

    @Override
    protected void initView() {
        titleLeftView = (TextView) getView().findViewById(R.id.repay_title_left);
        titleRightView = (TextView) getView().findViewById(R.id.repay_title_right);
        titleView = (TextView) getView().findViewById(R.id.repay_title);

        totalTitleView = (TextView) getView().findViewById(R.id.repay_total_title);
        totalAmountView = (TextView) getView().findViewById(R.id.repay_total_amount);
        payTitleView = (TextView) getView().findViewById(R.id.repay_pay_title);
        payAmountInput = (ExcludeEmojiEditText) getView().findViewById(R.id.repay_pay_amount);
        payTotalButton = (TextView) getView().findViewById(R.id.repay_pay_total_btn);
        lastTitleView = (TextView) getView().findViewById(R.id.repay_last_title);
        lastAmountView = (TextView) getView().findViewById(R.id.repay_last_amount);

        titleLeftView.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
        payTotalButton.setOnClickListener(this);
        payAmountInput.addTextChangedListener(this);
        // setFilters replaces any filters the view already had; the upper bound is enforced
        // separately in afterTextChanged.
        payAmountInput.setFilters(new InputFilter[]{
                new DecimalInputFilter()
        });

        totalAmountView.setText(AmountUtil.centsToYuanWithUnit(amount));
        // Remaining is shown as the full total until afterTextChanged recomputes it from the
        // input.
        lastAmountView.setText(AmountUtil.centsToYuanWithUnit(amount));

        if (isOrderMode) {
            titleView.setText(R.string.repay_dialog_fragment_title);
            totalTitleView.setText(R.string.repay_dialog_fragment_order_total);
            payTitleView.setText(R.string.repay_dialog_fragment_order_first_repay);
            lastTitleView.setText(R.string.repay_dialog_fragment_title);
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // between modes.
            payTotalButton.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText(R.string.repay_dialog_fragment_title_debt);
            totalTitleView.setText(R.string.member_debt_order_item_pending);
            payTitleView.setText(R.string.repay_dialog_fragment_pay_title);
            lastTitleView.setText(R.string.repay_dialog_fragment_last_title);
            payTotalButton.setVisibility(View.VISIBLE);
        }

        // The input is made focusable and focused before the keyboard is shown, so the keyboard
        // opens for this field.
        payAmountInput.setFocusable(true);
        payAmountInput.setFocusableInTouchMode(true);
        payAmountInput.requestFocus();
        KeyboardUtils.showSoftKeyboard(payAmountInput);
    }

    @Override
    public boolean isHeightWrapContent() {
        return true;
    }

    @Override
    public boolean isBackgroundCleared() {
        return true;
    }

    @Override
    public float getWidthRatio() {
        return 0.4f;
    }

    @Override
    public float getHeightRatio() {
        return 0.45f;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        // Touches outside do not dismiss; the dialog closes through the left title button or a
        // successful confirm.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input goes through yuanToCents so it compares in the same units as amount; for example,
        // a total of 10000 and an input converting to 2550 shows 7450 remaining.
        long pay = AmountUtil.yuanToCents(s.toString());
        if (pay <= amount) {
            lastAmountView.setText(AmountUtil.centsToYuanWithUnit(amount - pay));
        } else {
            // Over-limit input is replaced by the total; this setText re-enters afterTextChanged
            // with the capped text.
            payAmountInput.setText(AmountUtil.centsToYuanLong(amount));
            // Puts the cursor after the replaced text so further typing continues at the end.
            payAmountInput.setSelection(payAmountInput.getText().length());
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.repay_pay_total_btn) {
            payAmountInput.setText(AmountUtil.centsToYuanLong(amount));
            payAmountInput.setSelection(payAmountInput.getText().length());
        } else if (id == R.id.repay_title_left) {
            dismissDialog();
        } else if (id == R.id.repay_title_right) {
            if (callback != null) {
                // This local shadows the field: it is the entered value, not the total.
                long amount = AmountUtil.yuanToCents(payAmountInput.getText().toString());
                // Zero or negative amounts are rejected with a toast and the dialog stays open.
                if (amount > 0) {
                    callback.call(amount);
                    dismissDialog();
                } else {
                    ToastUtil.showToast(R.string.repay_dialog_fragment_zero_tip);
                }
                // The keyboard is hidden on both confirm outcomes, but only when a callback
                // exists.
                KeyboardUtils.hideSoftKeyboard(v);
            }
        }
        // The click is reported to the analytics tracker whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
