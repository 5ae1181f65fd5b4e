/*
 * Runs the phone-number registration screen on top of a RegisterPresenter. Tapping the request
 * button validates the phone and asks the presenter for a code. onVerifyCodeSent then locks that
 * button, starts a 60-second countdown and enables submit. Submit validates phone and code and
 * passes both to register. The validate methods copy field values into member fields and show
 * errors on the matching TextInputLayout. The back button resets the inputs and posts an event of
 * type 201.
 */
package com.youzan.meiye.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.meiye.account.R;
import com.youzan.meiye.account.presenter.RegisterPresenter;
import com.youzan.meiye.base.event.EventBus;
import com.youzan.meiye.base.event.EventMessage;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.ValidationUtils;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.webview.ZanWebViewActivity;
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText;

public class AccountRegisterFragment extends MvpBaseFragment
        implements View.OnClickListener, RegisterPresenter.View, ClearableEditText.ClearTextListener {

    /**
     * Chooses the submit path; initViews sets it to true, selecting the phone-and-code
     * registration.
     */
    private boolean useVerifyCode;

    private TextInputLayout verifyCodeWrapper;
    private EditText verifyCodeInput;
    private TextView requestCodeButton;

    private TextInputLayout accountWrapper;
    private ClearableEditText accountInput;

    private TextView submitButton;

    /**
     * Filled by the validate methods as a side effect; register and requestVerifyCode read them
     * afterwards.
     */
    private String phoneNumber, password, verifyCode, nickName;

    private String waitTextFormat;
    /**
     * Created in onInitData and cancelled and cleared in onDestroyView; onVerifyCodeSent and
     * onDestroyView assume it exists.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected IPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * A subclass can return its own RegisterPresenter here; onClick casts getPresenter() to
     * RegisterPresenter, so the result must stay that type.
     */
    protected RegisterPresenter newPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_register_layout;
    }

    @Override
    protected void initViews() {
        useVerifyCode = true;


        verifyCodeWrapper = (TextInputLayout) getViewHelper().findView(R.id.verify_code_wrapper);
        verifyCodeInput = (EditText) getViewHelper().findView(R.id.verify_code_input_edt);
        // Views found with findClickableView get this fragment as their listener and are
        // dispatched by id in onClick.
        requestCodeButton = (TextView) getViewHelper().findClickableView(R.id.verify_code_request_code, this);

        accountInput = (ClearableEditText) getViewHelper().findView(R.id.account_number);
        accountInput.setClearTextListener(this);
        accountWrapper = (TextInputLayout) getViewHelper().findView(R.id.account_number_wrapper);

        submitButton = (TextView) getViewHelper().findClickableView(R.id.submit_btn, this);
        // Submit is enabled once a code has been sent (onVerifyCodeSent).
        submitButton.setEnabled(false);

        getViewHelper().findClickableView(R.id.forget_passwd, this);
        getViewHelper().findClickableView(R.id.login_back, this);

    }

    @Override
    protected void onInitialize() {

    }

    @Override
    protected void onInitData() {
        super.onInitData();
        initCountDown();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops pending ticks and the finish callback from writing to views after the
        // view is gone.
        countDownTimer.cancel();
        countDownTimer = null;
    }


    @Override
    public void onClick(View v) {

        int vId = v.getId();

        if (vId == R.id.submit_btn) {
            // Errors are cleared first, and && stops at the first failed check, so at most one
            // field shows an error per tap.
            clearErrors();
            if (useVerifyCode) {
                if (validatePhone() &&
                        validateVerifyCode()) {
                    ((RegisterPresenter) getPresenter())
                            .register(phoneNumber, verifyCode);
                }
            } else {
                if (validateNickName() &&
                        validatePassword()) {
                    ((RegisterPresenter) getPresenter())
                            .register(phoneNumber, password, verifyCode, nickName);
                }
            }
        } else if (vId == R.id.verify_code_request_code) {
            clearErrors();
            requestVerifyCode();
        } else if (vId == R.id.forget_passwd) {
            Bundle mBundle = new Bundle();
            mBundle.putString("WEB_VIEW_URL",
                    "https://wap.shop.example/v2/buyer/auth/changepassword");
            mBundle.putString("WEB_VIEW_TITLE",

                    getString(R.string.login_password_forget));
            final Intent intent = new Intent(getContext(), ZanWebViewActivity.class);
            intent.putExtras(mBundle);
            startActivity(intent);
        } else if (vId == R.id.login_back) {
            // Back resets the form to numeric inputs with the 11-character limit and clears
            // errors, so the form is empty and error-free when the event goes out.
            clearInputs();
            setupInputs();
            clearErrors();
            EventMessage message = new EventMessage();
            message.type = 201;
            EventBus.getInstance().post(message);
        }

    }

    @Override
    public void resetErrors() {
        clearErrors();
    }

    @Override
    public void onLoading(boolean isPullToRefresh) {

    }

    @Override
    public void onVerifyCodeSent() {
        // Depends on initCountDown having created the timer, or start throws NullPointerException.
        requestCodeButton.setEnabled(false);
        countDownTimer.start();
        submitButton.setEnabled(true);
    }


    private void requestVerifyCode() {
        // The presenter is asked for a code only when the phone passes validation, and that check
        // refreshes phoneNumber.
        if (this.validatePhone()) {
            ((RegisterPresenter) this.getPresenter()).requestVerifyCode(this.phoneNumber);
        }

    }

    private void clearInputs() {
        verifyCodeInput.setText("");
        accountInput.setText("");
    }

    private void setupInputs() {
        // Both fields take digits only and the account field is capped at 11 characters;
        // setFilters replaces any filters already on it.
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(11);
        accountInput.setFilters(fArray);
    }


    private void clearErrors() {
        verifyCodeWrapper.setErrorEnabled(false);
        accountWrapper.setErrorEnabled(false);
    }

    private void showVerifyCodeError(String error) {
        // Both branches set the message; error display is switched on first when off, since
        // clearErrors turns it off.
        if (verifyCodeWrapper.isErrorEnabled()) {
            verifyCodeWrapper.setError(error);
        } else {
            verifyCodeWrapper.setErrorEnabled(true);
            verifyCodeWrapper.setError(error);
        }
    }

    private void showAccountError(String error) {
        if (accountWrapper.isErrorEnabled()) {
            accountWrapper.setError(error);
        } else {
            accountWrapper.setErrorEnabled(true);
            accountWrapper.setError(error);
        }
    }

    private boolean validatePhone() {
        int error = 0;
        // Leading and trailing spaces are trimmed before both checks; error holds the string id of
        // the failed rule, with 0 meaning it passed.
        this.phoneNumber = this.accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(this.phoneNumber)) {
            error = R.string.phone_empty;
        } else if (!ValidationUtils.isPhoneNumber(this.phoneNumber)) {
            error = R.string.phone_error;
        }
        if (error != 0) {
            showAccountError(getString(error));
        }
        return error == 0;
    }

    private boolean validateVerifyCode() {
        int error = 0;
        // Only emptiness is checked, so any non-blank code passes.
        this.verifyCode = verifyCodeInput.getEditableText().toString().trim();
        if (TextUtils.isEmpty(this.verifyCode)) {
            error = R.string.account_input_verification_code;
        }

        if (error != 0) {
            showVerifyCodeError(getString(error));
        }
        return error == 0;
    }

    private boolean validatePassword() {
        int error = 0;
        // The password is read from the verification-code field, and its errors show on that
        // field's wrapper.
        this.password = verifyCodeInput.getEditableText().toString().trim();
        if (TextUtils.isEmpty(this.password)) {
            error = R.string.account_password_empty;
        } else if (!ValidationUtils.isPasswordValid(this.password)) {
            error = R.string.account_passwd_rule_err;
        }

        if (error != 0) {
            showVerifyCodeError(getString(error));
        }
        return error == 0;
    }

    private boolean validateNickName() {
        int error = 0;
        this.nickName = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(this.nickName)) {
            error = R.string.account_nick_name_empty;
        } else if (nickName.length() < 6 || nickName.length() > 20) {
            error = R.string.account_nick_name_rule;
        }
        if (error != 0) {
            showAccountError(getString(error));
        }
        return error == 0;
    }

    private void initCountDown() {
        // getActivity() must be non-null here; the wait text is a format string that receives the
        // remaining seconds.
        waitTextFormat = getActivity().getResources().getString(com.youzan.meiye.base.R.string.base_verify_code_wait);
        // 60000 ms with a 1000 ms interval gives about one tick per second for a minute.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59500 ms left shows 59.
                requestCodeButton.setText(String.format(waitTextFormat, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Re-enables the button at the end; onVerifyCodeSent disables it and starts the
                // timer.
                requestCodeButton.setEnabled(true);
                requestCodeButton.setText(com.youzan.meiye.base.R.string.base_verify_code_send);
            }
        };
    }
}
