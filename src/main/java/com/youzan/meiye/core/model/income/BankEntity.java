/*
 * Models a bank account as public fields that travel between Android components through Parcel and
 * turn into display text. The Parcel constructor reads values in exactly the order writeToParcel
 * writes them: first the account fields, then one byte per set flag. CREATOR connects that
 * constructor to the framework. getFormatBankName and getFormatBankNo build short labels from
 * bankName, accountType and accountNo, and the first needs a Context to look up localized strings.
 */
package com.youzan.meiye.core.model.income;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.ResourceIds;

@Keep
public class BankEntity implements Parcelable {
    public int accountType;
    public String bankLogo;
    public int bankType;
    public String branchName;
    public long createTime;
    public int isDefault;
    public long regionId;
    public long updateTime;
    public long userNo;
    public String bankName;
    public String registerBank;
    public int acctNo;
    public int id;
    public int state;
    public int kdtId;
    public int regionBankId;
    public String accountName;
    public String accountNo;
    public int channel;
    public int payway;
    public long applyId;
    public int bankId;

    /**
     * Boolean flags carried alongside the values; nothing in this class reads them, but each is
     * parceled as one byte so it survives a round trip.
     */
    public boolean setIsDefault;
    public boolean setKdtId;
    public boolean setAcctNo;
    public boolean setAccountNo;
    public boolean setAccountType;
    public boolean setId;
    public boolean setUserNo;
    public boolean setBranchName;
    public boolean setAccountName;
    public boolean setBankType;
    public boolean setRegionId;
    public boolean setRegionBankId;
    public boolean setRegisterBank;
    public boolean setBankName;
    public boolean setCreateTime;
    public boolean setBankLogo;
    public boolean setState;
    public boolean setUpdateTime;

    /**
     * Leaves every field at its Java default, so accountType starts at 0 and formats as a personal
     * account.
     */
    public BankEntity() {

    }

    /**
     * Must read fields in the same order and with the same types writeToParcel uses; adding,
     * removing or reordering a field on only one side shifts every later read and corrupts the
     * object.
     */
    protected BankEntity(Parcel in) {
        accountType = in.readInt();
        bankLogo = in.readString();
        bankType = in.readInt();
        branchName = in.readString();
        createTime = in.readLong();
        isDefault = in.readInt();
        regionId = in.readLong();
        updateTime = in.readLong();
        userNo = in.readLong();
        bankName = in.readString();
        registerBank = in.readString();
        acctNo = in.readInt();
        id = in.readInt();
        state = in.readInt();
        kdtId = in.readInt();
        regionBankId = in.readInt();
        accountName = in.readString();
        accountNo = in.readString();
        channel = in.readInt();
        payway = in.readInt();
        applyId = in.readLong();
        bankId = in.readInt();

        // Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        setIsDefault = in.readByte() != 0;
        setKdtId = in.readByte() != 0;
        setAcctNo = in.readByte() != 0;
        setAccountNo = in.readByte() != 0;
        setAccountType = in.readByte() != 0;
        setId = in.readByte() != 0;
        setUserNo = in.readByte() != 0;
        setBranchName = in.readByte() != 0;
        setAccountName = in.readByte() != 0;
        setBankType = in.readByte() != 0;
        setRegionId = in.readByte() != 0;
        setRegionBankId = in.readByte() != 0;
        setRegisterBank = in.readByte() != 0;
        setBankName = in.readByte() != 0;
        setCreateTime = in.readByte() != 0;
        setBankLogo = in.readByte() != 0;
        setState = in.readByte() != 0;
        setUpdateTime = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accountType);
        dest.writeString(bankLogo);
        dest.writeInt(bankType);
        dest.writeString(branchName);
        dest.writeLong(createTime);
        dest.writeInt(isDefault);
        dest.writeLong(regionId);
        dest.writeLong(updateTime);
        dest.writeLong(userNo);
        dest.writeString(bankName);
        dest.writeString(registerBank);
        dest.writeInt(acctNo);
        dest.writeInt(id);
        dest.writeInt(state);
        dest.writeInt(kdtId);
        dest.writeInt(regionBankId);
        dest.writeString(accountName);
        dest.writeString(accountNo);
        dest.writeInt(channel);
        dest.writeInt(payway);
        dest.writeLong(applyId);
        dest.writeInt(bankId);

        // Flags go after all value fields and in this same order, which the Parcel constructor
        // mirrors byte for byte.
        dest.writeByte((byte) (setIsDefault ? 1 : 0));
        dest.writeByte((byte) (setKdtId ? 1 : 0));
        dest.writeByte((byte) (setAcctNo ? 1 : 0));
        dest.writeByte((byte) (setAccountNo ? 1 : 0));
        dest.writeByte((byte) (setAccountType ? 1 : 0));
        dest.writeByte((byte) (setId ? 1 : 0));
        dest.writeByte((byte) (setUserNo ? 1 : 0));
        dest.writeByte((byte) (setBranchName ? 1 : 0));
        dest.writeByte((byte) (setAccountName ? 1 : 0));
        dest.writeByte((byte) (setBankType ? 1 : 0));
        dest.writeByte((byte) (setRegionId ? 1 : 0));
        dest.writeByte((byte) (setRegionBankId ? 1 : 0));
        dest.writeByte((byte) (setRegisterBank ? 1 : 0));
        dest.writeByte((byte) (setBankName ? 1 : 0));
        dest.writeByte((byte) (setCreateTime ? 1 : 0));
        dest.writeByte((byte) (setBankLogo ? 1 : 0));
        dest.writeByte((byte) (setState ? 1 : 0));
        dest.writeByte((byte) (setUpdateTime ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BankEntity> CREATOR = new Creator<BankEntity>() {
        @Override
        public BankEntity createFromParcel(Parcel source) {
            return new BankEntity(source);
        }
        @Override
        public BankEntity[] newArray(int size) {
            return new BankEntity[size];
        }
    };


    /**
     * Builds the bank name, then an account-kind label, then the last four digits in parentheses.
     * An accountType of 0 selects the personal label and any other value selects the company
     * label. The suffix is added only when accountNo is longer than four characters, so
     * "6222021234" gives "(1234)", while a four-character, empty or null number adds nothing. A
     * null bankName is appended by StringBuilder as the text null.
     */
    public String getFormatBankName(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(bankName);
        if (accountType == 0) {
            builder.append(context.getString(ResourceIds.string.bank_account_personal));
        } else {
            builder.append(context.getString(ResourceIds.string.bank_account_company));
        }

        if (StringUtils.isNotEmpty(accountNo) && accountNo.length() > 4) {
            builder.append("(" + accountNo.substring(accountNo.length() - 4, accountNo.length()) + ")");
        }
        return builder.toString();
    }

    /**
     * Masks the middle of the card number, keeping the first eight and last four characters:
     * "6222020012345678" becomes "6222  0200  ****  5678", with two spaces around each group. A
     * number that is null, empty or shorter than twelve characters gives an empty string, since
     * the substrings below take eight leading and four trailing characters.
     */
    public String getFormatBankNo() {
        if (!StringUtils.isEmpty(accountNo) && accountNo.length() >= 12) {
                return accountNo.substring(0, 4) + "  " +
                        accountNo.substring(4, 8) + "  ****  " +
                        accountNo.substring(accountNo.length() - 4, accountNo.length());
        }
        return "";
    }
}
