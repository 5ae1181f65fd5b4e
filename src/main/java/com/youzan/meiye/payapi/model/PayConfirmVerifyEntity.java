/*
 * Gson model of the consume-verify check: whether verification is needed, the consume password
 * status and the allowed verify types. It can also be passed through a Parcel.
 */
package com.youzan.meiye.payapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 是否需要消费验证数据模型
 *
 */
@Keep
public class PayConfirmVerifyEntity implements Parcelable {

    /**
     * 是否需要密码验证
     */
    @SerializedName("needVerify")
    public boolean needVerify;

    /**
     * 消费密码状态
     */
    @SerializedName("pwdStatus")
    public int pwdStatus;

    /**
     * 消费验证类型
     */
    @SerializedName("verifyTypes")
    public List<Integer> verifyTypes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.needVerify ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pwdStatus);
        dest.writeList(this.verifyTypes);
    }

    public PayConfirmVerifyEntity() {
    }

    /**
     * Reads needVerify, pwdStatus and verifyTypes in the same order writeToParcel writes them.
     */
    protected PayConfirmVerifyEntity(Parcel in) {
        this.needVerify = in.readByte() != 0;
        this.pwdStatus = in.readInt();
        // A fresh list is always created before readList fills it, so a null verifyTypes comes
        // back as an empty list rather than null.
        this.verifyTypes = new ArrayList<>();
        in.readList(this.verifyTypes, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<PayConfirmVerifyEntity> CREATOR = new Parcelable.Creator<PayConfirmVerifyEntity>() {
        public PayConfirmVerifyEntity createEntity(Parcel source) {
            return new PayConfirmVerifyEntity(source);
        }

        public PayConfirmVerifyEntity[] createEntityArray(int size) {
            return new PayConfirmVerifyEntity[size];
        }

        @Override
        public PayConfirmVerifyEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public PayConfirmVerifyEntity[] newArray(int size) {
            return createEntityArray(size);
        }
    };
}
