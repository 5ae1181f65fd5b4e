/*
 * Builds a verification-code row on top of CountdownView: a title, an input field and a send
 * control that also shows the countdown. The constructor reads a minimum title width from XML
 * attributes and inflates the layout into this view. It then wires the send control to requestCode
 * and sets one pixel text size on all three child views. CountdownView's tick and finish callbacks
 * rewrite the send control's text, and detaching from the window restores the send label.
 */
package com.youzan.meiye.ui.verifycode;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.meiye.base.BaseConfig;
import com.youzan.meiye.base.utils.DensityUtils;
import com.youzan.meiye.ui.AppResources;

/**
 * @desc 验证码组件
 */
public class VerifyCodeView extends CountdownView {
    /**
     * Minimum pixel width of the title, taken from verifyMinWidth and defaulting to 91dp.
     */
    private int minWidth;
    /**
     * Format string filled in onCountdownTick with the remaining whole seconds.
     */
    private String waitTextFormat;
    private Context context;
    private TextView titleView;
    private EditText inputView;
    private TextView sendCodeView;
    private TextView requestCodeButton;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.VerifyCodeView);
        minWidth = array.getDimensionPixelSize(AppResources.StyleableRes.VerifyCodeView_verifyMinWidth, DensityUtils.dp2px(this.context, 91.0));
        // The TypedArray is recycled as soon as the width is read, before inflation starts.
        array.recycle();

        // Inflating with this as the root attaches the layout as children of this view, so the
        // lookups below search it.
        View viewInflate = View.inflate(this.context, AppResources.LayoutRes.view_layout_certify_code, this);
        titleView = (TextView) viewInflate.findViewById(AppResources.IdRes.verify_code_title);
        sendCodeView = (TextView) viewInflate.findViewById(AppResources.IdRes.verify_code_request_code);
        inputView = (EditText) viewInflate.findViewById(AppResources.IdRes.verify_code_input_edt);
        // Uses the same id as sendCodeView, so the clickable button and the countdown label are
        // one view.
        requestCodeButton = (TextView) viewInflate.findViewById(AppResources.IdRes.verify_code_request_code);
        requestCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCode();
            }
        });

        titleView.setMinWidth(minWidth);
        int fontSize;
        // Both branches read sp_14, so phones and pads get the same size.
        if (BaseConfig.getInstance().isPad()) {
            fontSize = getContext().getResources().getDimensionPixelSize(AppResources.DimenRes.sp_14);
        } else {
            fontSize = getContext().getResources().getDimensionPixelSize(AppResources.DimenRes.sp_14);
        }

        // The size is given in pixels because getDimensionPixelSize has already converted the
        // dimension.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        sendCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);


        initWaitText();
    }

    private void initWaitText() {
        waitTextFormat = context.getResources().getString(AppResources.StringRes.base_verify_code_wait);
    }

    private void resetSendText() {
        sendCodeView.setText(AppResources.StringRes.base_verify_code_send);
    }

    @Override
    protected void onCountdownFinished() {
        sendCodeView.setText(AppResources.StringRes.base_verify_code_send);
    }

    @Override
    protected void onCountdownTick(long millisUntilFinished) {
        // Integer division gives whole seconds: with 59,900 ms left, 59 is shown.
        sendCodeView.setText(String.format(waitTextFormat, millisUntilFinished / 1000));
    }

    @Override
    public String getVerifyCode() {
        // Returns whatever is typed, possibly an empty string; no format check is made here.
        return inputView.getText().toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Restores the send label on detach, so the control no longer shows a wait count.
        resetSendText();
    }
}
