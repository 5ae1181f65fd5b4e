/*
 * Withdrawal record with bank card, applicant and state fields, parcelled in declaration order.
 * getBankInfo builds a multi-line summary from three optional parts: the bank name, the masked
 * card number from getFormatBankNo, and the card holder. Each part is filled into a localized
 * format string from AppHolder's resources, empty parts are skipped, and one newline separates the
 * parts that are present.
 */
package com.youzan.meiye.core.model.income;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.R;

@Keep
public class WithdrawEntity implements Parcelable{

    public String failedInfo;
    public long finishTime;
    public String adminMobile;
    public String waterNo;
    public long applyMoney;
    public String stateDesc;
    public int accountType;
    public String userNo;
    public String bankName;
    public String cardNo;
    public String adminName;
    public long createTime;
    public String cardView;
    public int state;
    public String cardHoldName;

    /**
     * Example: bankName set, cardNo too short to mask, and cardHoldName set give two lines, the
     * bank line and the holder line, joined by one newline.
     */
    public String getBankInfo() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(bankName)) {
            builder.append(String.format(AppHolder.getInstance().getString(R.string.withdraw_bank_info_name), bankName));
        }

        // getFormatBankNo returns an empty string when it cannot mask, which drops this line
        // entirely.
        if (!TextUtils.isEmpty(getFormatBankNo())) {
            // A newline goes in only when earlier text exists and does not already end with one,
            // so no leading newline is added.
            if (builder.toString().length() > 0 && !builder.toString().endsWith("\n")) {
                builder.append("\n");
            }
            builder.append(String.format(AppHolder.getInstance().getString(R.string.withdraw_bank_info_account), getFormatBankNo()));
        }

        if (!TextUtils.isEmpty(cardHoldName)) {
            if (builder.toString().length() > 0 && !builder.toString().endsWith("\n")) {
                builder.append("\n");
            }
            builder.append(String.format(AppHolder.getInstance().getString(R.string.withdraw_bank_info_user), cardHoldName));
        }

        return builder.toString();
    }

    /**
     * Keeps the first eight and last four characters, split into groups of four, with "****" in
     * between. For cardNo "6222021234567890" the result is "6222  0212  ****  7890". A card number
     * shorter than 12 characters, or empty per StringUtils.isEmpty, yields an empty string.
     */
    public String getFormatBankNo() {
        String temp = "";
        if (!StringUtils.isEmpty(cardNo) && cardNo.length() >= 12) {
            temp = cardNo.substring(0, 4) + "  " +  cardNo.substring(4, 8) + "  ****  "
                    + cardNo.substring(cardNo.length()-4, cardNo.length());
        }
        return temp;
    }

    /**
     * Reads in the same order writeToParcel writes, so both must change together.
     */
    protected WithdrawEntity(Parcel in) {
        failedInfo = in.readString();
        finishTime = in.readLong();
        adminMobile = in.readString();
        waterNo = in.readString();
        applyMoney = in.readLong();
        stateDesc = in.readString();
        accountType = in.readInt();
        userNo = in.readString();
        bankName = in.readString();
        cardNo = in.readString();
        adminName = in.readString();
        createTime = in.readLong();
        cardView = in.readString();
        state = in.readInt();
        cardHoldName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(failedInfo);
        dest.writeLong(finishTime);
        dest.writeString(adminMobile);
        dest.writeString(waterNo);
        dest.writeLong(applyMoney);
        dest.writeString(stateDesc);
        dest.writeInt(accountType);
        dest.writeString(userNo);
        dest.writeString(bankName);
        dest.writeString(cardNo);
        dest.writeString(adminName);
        dest.writeLong(createTime);
        dest.writeString(cardView);
        dest.writeInt(state);
        dest.writeString(cardHoldName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WithdrawEntity> CREATOR = new Creator<WithdrawEntity>() {
        @Override
        public WithdrawEntity createFromParcel(Parcel in) {
            return new WithdrawEntity(in);
        }

        @Override
        public WithdrawEntity[] newArray(int size) {
            return new WithdrawEntity[size];
        }
    };
}
