/*
 * Extends a prepaid account with the amount and status of one card charge, keyed by account number
 * plus consume account type. It can be built from a plain prepaid account, which copies the shared
 * balance and status fields. It round-trips through a Parcel by writing the parent's fields first
 * and then its own three.
 */
package com.youzan.meiye.payapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class CostCardAccountEntity extends PrepayAccountEntity {
    
    // 消耗账户类型
    public int consumeAccountType;

    // 支付成功：30
    public int payStatus;

    // 消耗金额（单位：分）
    public long tradeAmount;

    /**
     * True only when payStatus is 30, so the default 0 of a freshly copied account counts as
     * unpaid.
     */
    public boolean isPaid() {
        return payStatus == 30;
    }

    /**
     * For accountNo "A1" and type 2 this gives "A1|2", and a null accountNo becomes "null|2"
     * through string concatenation. PayInputEntity builds its key the same way.
     */
    public String getAccountKey() {
        // key由accountNo和consumeAccountType组成
        return accountNo + "|" + consumeAccountType;
    }

    /**
     * consumeAccountType, payStatus and tradeAmount are not copied and stay zero until they are
     * set.
     */
    public CostCardAccountEntity(PrepayAccountEntity accountEntity) {
        accountNo = accountEntity.accountNo;
        accountName = accountEntity.accountName;
        totalBalance = accountEntity.totalBalance;
        capitalBalance = accountEntity.capitalBalance;
        presentBalance = accountEntity.presentBalance;
        isDefaultAccount = accountEntity.isDefaultAccount;
        distinguishAccount = accountEntity.distinguishAccount;
        accountStatus = accountEntity.accountStatus;
    }
    
    //region Parcel
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.consumeAccountType);
        dest.writeInt(this.payStatus);
        dest.writeLong(this.tradeAmount);
    }

    public CostCardAccountEntity() {
    }

    /**
     * Must read in the exact order writeToParcel writes: first the parent fields through
     * super(in), then consumeAccountType, payStatus and tradeAmount, or every later value shifts.
     */
    protected CostCardAccountEntity(Parcel in) {
        super(in);
        this.consumeAccountType = in.readInt();
        this.payStatus = in.readInt();
        this.tradeAmount = in.readLong();
    }

    public static final Parcelable.Creator<CostCardAccountEntity> CREATOR = new Parcelable.Creator<CostCardAccountEntity>() {
        public CostCardAccountEntity createEntity(Parcel source) {
            return new CostCardAccountEntity(source);
        }

        public CostCardAccountEntity[] createEntityArray(int size) {
            return new CostCardAccountEntity[size];
        }

        @Override
        public CostCardAccountEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public CostCardAccountEntity[] newArray(int size) {
            return createEntityArray(size);
        }
    };
    
    //endregion
}
