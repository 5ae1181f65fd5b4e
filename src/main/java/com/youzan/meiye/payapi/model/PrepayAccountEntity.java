/*
 * Models a prepaid-balance account that can be handed between Android components as a Parcelable.
 * The integer flags are read through small helpers: account status 1 means usable and
 * rechargeable, 3 means usable only, and flag value 1 marks the default account or a record-card
 * account. getDefaultAccount builds a placeholder entry with a localized name, while writeToParcel
 * and the Parcel constructor turn a full instance into a byte stream and back. Those two methods
 * must keep the same field order, or values land in the wrong fields.
 */
package com.youzan.meiye.payapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.payapi.R;

/**
 * 预存款账户信息
 */

@Keep
public class PrepayAccountEntity implements Parcelable {

    /**
     * Needs AppHolder to be set up already, because the name comes from string resources. The
     * number stays null and every balance stays 0. Status 1 makes both isCanUse and isCanRecharge
     * return true.
     */
    public static PrepayAccountEntity getDefaultAccount(){
        PrepayAccountEntity defaultAccount = new PrepayAccountEntity();
        defaultAccount.isDefaultAccount = 1;
        defaultAccount.accountName = AppHolder.getInstance().getString(R.string.prepay_default_account_name);
        defaultAccount.accountStatus = 1;
        return defaultAccount;
    }

    /**
     * 账户编号
     */
    public String accountNo;
    /**
     * 账户名称
     */
    public String accountName;
    /**
     * 总余额
     */
    public long totalBalance;
    /**
     * 本金余额
     */
    public long capitalBalance;
    /**
     * 赠金余额
     */
    public long presentBalance;
    /**
     * 是否默认账户  1是
     */
    public int isDefaultAccount;

    /**
     * 是否记录卡账户
     * 1:是记录卡账户
     */
    public int distinguishAccount;

    /**
     * 账户状态
     * 1 : 可用,可充值
     * 3 : 可用,不可充值
     */
    public int accountStatus;

    /**
     * Any status other than 1 or 3, such as 0 or 2, counts as unusable. An account with status 3
     * is usable but isCanRecharge still returns false for it.
     */
    public boolean isCanUse() {
        return accountStatus == 1 || accountStatus == 3;
    }

    public boolean isCanRecharge() {
        return accountStatus == 1;
    }

    public boolean isDefault() {
        return isDefaultAccount == 1;
    }

    public boolean isDistinguishAccount(){
        return distinguishAccount == 1;
    }

    public PrepayAccountEntity() {
    }


    /**
     * The arguments take distinguishAccount before accountStatus, which is the reverse of the
     * parcel order below. Callers must follow this signature, not the parcel layout.
     */
    public PrepayAccountEntity(String accountNo, String accountName, long totalBalance, long capitalBalance, long presentBalance, int isDefaultAccount, int distinguishAccount, int accountStatus) {
        this.accountNo = accountNo;
        this.accountName = accountName;
        this.totalBalance = totalBalance;
        this.capitalBalance = capitalBalance;
        this.presentBalance = presentBalance;
        this.isDefaultAccount = isDefaultAccount;
        this.distinguishAccount = distinguishAccount;
        this.accountStatus = accountStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: two strings, three longs, then isDefaultAccount,
     * accountStatus and distinguishAccount. Any field added or reordered must change the Parcel
     * constructor in the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountNo);
        dest.writeString(this.accountName);
        dest.writeLong(this.totalBalance);
        dest.writeLong(this.capitalBalance);
        dest.writeLong(this.presentBalance);
        dest.writeInt(this.isDefaultAccount);
        dest.writeInt(this.accountStatus);
        dest.writeInt(this.distinguishAccount);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. A mismatch would, for
     * example, put the status value into distinguishAccount.
     */
    protected PrepayAccountEntity(Parcel in) {
        this.accountNo = in.readString();
        this.accountName = in.readString();
        this.totalBalance = in.readLong();
        this.capitalBalance = in.readLong();
        this.presentBalance = in.readLong();
        this.isDefaultAccount = in.readInt();
        this.accountStatus = in.readInt();
        this.distinguishAccount = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances. Both callbacks go through
     * the helper methods, which only call the Parcel constructor or allocate an array filled with
     * nulls.
     */
    public static final Parcelable.Creator<PrepayAccountEntity> CREATOR = new Parcelable.Creator<PrepayAccountEntity>() {
        @Override
        public PrepayAccountEntity createFromParcel(Parcel source) {
            return readEntity(source);
        }

        @Override
        public PrepayAccountEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        public PrepayAccountEntity readEntity(Parcel source) {
            return new PrepayAccountEntity(source);
        }

        public PrepayAccountEntity[] newEntityArray(int size) {
            return new PrepayAccountEntity[size];
        }
    };
}
