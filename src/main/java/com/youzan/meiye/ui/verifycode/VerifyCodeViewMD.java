/*
 * Concrete verify-code widget that inflates a layout holding a ClearableEditText inside a
 * TextInputLayout, plus a request TextView. A click on the text view goes through dispatchRequest
 * and is then reported to the Sensors Data click tracker. During a countdown the same view shows
 * the remaining seconds through a format string resource. It goes back to the send label on
 * finish, on reset and on detach.
 */
package com.youzan.meiye.ui.verifycode;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.ui.R;
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText;

public class VerifyCodeViewMD extends VerifyCode {
    private TextInputLayout wrapper;
    private ClearableEditText inputEdit;
    private TextView requestButton;
    private String hintFormat;

    public VerifyCodeViewMD(Context context) {
        super(context);
        setup(context, null);
    }

    public VerifyCodeViewMD(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public VerifyCodeViewMD(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    public void setErrorTips(String tips) {
        wrapper.setError(tips);
    }

    @Override
    public String getVerifyCode() {
        // Surrounding whitespace is trimmed, so an input of " 1234 " returns "1234" and blank
        // input returns an empty string.
        return inputEdit.getEditableText().toString().trim();
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    @Override
    protected void showCountDown(long millisUntilFinished) {
        // Integer division drops the fraction: 59,400 ms left shows as 59. The wait-text resource
        // must hold a placeholder that accepts a long, or String.format throws.
        requestButton.setText(String.format(hintFormat, millisUntilFinished / DateUtils.SECOND_IN_MILLIS));
    }

    @Override
    protected void resetButton() {
        requestButton.setText(R.string.base_verify_code_send);
    }

    private void setup(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // Attaching with true makes the layout's views children of this one, which lets the
        // findViewById calls below find them right away.
        LayoutInflater.from(context).inflate(R.layout.verify_code_view_md, this, true);
        hintFormat = context.getResources().getString(R.string.base_verify_code_wait);

        // view 得到, 事件绑定
        wrapper = (TextInputLayout) findViewById(R.id.verify_code_wrapper);
        inputEdit = (ClearableEditText) findViewById(R.id.verify_code_input_edt);
        requestButton = (TextView) findViewById(R.id.verify_code_request_code);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click is tracked after dispatch whether or not the listener was actually
                // called.
                dispatchRequest();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the timer in the parent means onFinish never runs, so the send label is
        // restored here.
        requestButton.setText(R.string.base_verify_code_send);
    }

    public ClearableEditText getEditView() {
        return inputEdit;
    }
}
