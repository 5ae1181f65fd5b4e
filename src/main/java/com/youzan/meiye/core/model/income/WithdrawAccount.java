/*
 * Groups what a withdrawal needs: a required bank card given at construction, plus an optional
 * Bank record and a verification code set later through setters. getBankInfo returns null until
 * setBankInfo is called, and the card reference has no setter after construction.
 */
package com.youzan.meiye.core.model.income;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@Keep
public class WithdrawAccount {

    private BankEntity mBankCard;
    @Nullable
    private Bank mBankInfo;
    private String mVerifyCode;

    public WithdrawAccount(@NonNull BankEntity bankCard) {
        mBankCard = bankCard;
    }

    public @NonNull BankEntity getBankCard() {
        return mBankCard;
    }

    public @Nullable Bank getBankInfo() {
        return mBankInfo;
    }

    public String getVerifyCode() {
        return mVerifyCode;
    }

    public void setBankInfo(Bank bankInfo) {
        mBankInfo = bankInfo;
    }

    public void setVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }
}
