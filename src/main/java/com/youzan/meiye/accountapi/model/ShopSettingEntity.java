/*
 * Holds a shop's notification and verification settings as int flags, where 1 means on and 0 means
 * off. The boolean accessors turn those flags into checks, and isDisturbTime also looks at the
 * current hour. The no-arg constructor turns three switches on by default. The Parcel constructor
 * instead takes every value from the stream. writeToParcel and that constructor handle all eleven
 * flags in one shared order.
 */
package com.youzan.meiye.accountapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.utils.DateUtil;

import java.util.Calendar;

@Keep
public class ShopSettingEntity implements Parcelable {

    //标记值 1开 0关
    public static final int FLAG_OPEN = 1;
    /**
     * Each accessor compares only against FLAG_OPEN, so any value other than 1 is treated as off,
     * 0 included.
     */
    public static final int FLAG_CLOSE = 0;

    //总开关
    public int noticeBeepToneOpen;  //声音提醒开关 1打开，0关闭
    public int aheadNoticeOpen;     //提前提醒开关 1打开，0关闭
    public int notDisturbAtNight;   //夜间免打扰开关 1打开，0关闭

    //消息管理:自动消除
    public int autoWipeOut;         //自动消除开关 1打开，0关闭

    //设置
    public int consumerVerify;      //一键核销开关 1打开，0关闭
    public int pwdVerify;           //密码核销开关 1打开，0关闭
    public int codeVerify;          //验证码核销开关 1打开，0关闭

    public int buyerSignature;      //手写电子签名开关 1打开，0关闭

    public int mixCardSwitch;
    public int orderGiftSwitch;

    public int orderSalemanSelectSwitch;     //下单选择员工服务

    /**
     * Returns true only when noticeBeepToneOpen is exactly 1. A value of 2, for example, gives
     * false.
     */
    public boolean isOpenNotice() {
        return FLAG_OPEN == noticeBeepToneOpen;
    }

    public boolean isConsumerVerify() {
        return FLAG_OPEN == consumerVerify;
    }

    public boolean isPwdVerify() {
        return FLAG_OPEN == pwdVerify;
    }

    public boolean isCodeVerify() {
        return FLAG_OPEN == codeVerify;
    }

    public boolean isBuyerSignatureOpen() {
        return FLAG_OPEN == buyerSignature;
    }

    /**
     * Returns true only when the night-time do-not-disturb switch is on and the current hour falls
     * in the quiet window.
     */
    public boolean isDisturbTime() {
        if (FLAG_OPEN != notDisturbAtNight) {
            return false;
        }
        // HOUR_OF_DAY runs from 0 to 23 on the calendar from DateUtil.currentCalendar.
        int hour = DateUtil.currentCalendar().get(Calendar.HOUR_OF_DAY);
        // The window is the hours 23 and 0 through 8 inclusive. For example, 23:15 and 08:59 are
        // quiet, while 09:00 and 22:59 are not.
        return hour >= 23 || hour <= 8;
    }

    public boolean isMixCardEnable() {
        return FLAG_OPEN == mixCardSwitch;
    }

    public boolean isOrderGiftEnable() {
        return FLAG_OPEN == orderGiftSwitch;
    }

    public boolean isOrderSalemanEnable() {
        return FLAG_OPEN == orderSalemanSelectSwitch;
    }

    /**
     * These three switches start open, so when an object is built through this constructor and a
     * value is never set, the feature counts as on. The other flags default to 0, which means off.
     */
    public ShopSettingEntity(){
        //初始值为1
        orderSalemanSelectSwitch = orderGiftSwitch = mixCardSwitch = FLAG_OPEN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed and the Parcel constructor reads it the same way. A new flag must go
        // at the same position in both.
        dest.writeInt(this.noticeBeepToneOpen);
        dest.writeInt(this.aheadNoticeOpen);
        dest.writeInt(this.notDisturbAtNight);
        dest.writeInt(this.autoWipeOut);
        dest.writeInt(this.consumerVerify);
        dest.writeInt(this.pwdVerify);
        dest.writeInt(this.codeVerify);
        dest.writeInt(this.buyerSignature);
        dest.writeInt(this.mixCardSwitch);
        dest.writeInt(this.orderGiftSwitch);
        dest.writeInt(this.orderSalemanSelectSwitch);
    }

    /**
     * Overwrites all eleven flags from the stream, including the three that the no-arg constructor
     * would otherwise open.
     */
    protected ShopSettingEntity(Parcel in) {
        this.noticeBeepToneOpen = in.readInt();
        this.aheadNoticeOpen = in.readInt();
        this.notDisturbAtNight = in.readInt();
        this.autoWipeOut = in.readInt();
        this.consumerVerify = in.readInt();
        this.pwdVerify = in.readInt();
        this.codeVerify = in.readInt();
        this.buyerSignature = in.readInt();
        this.mixCardSwitch = in.readInt();
        this.orderGiftSwitch = in.readInt();
        this.orderSalemanSelectSwitch = in.readInt();
    }

    public static final Creator<ShopSettingEntity> CREATOR = new Creator<ShopSettingEntity>() {
        @Override
        public ShopSettingEntity createFromParcel(Parcel source) {
            return new ShopSettingEntity(source);
        }

        @Override
        public ShopSettingEntity[] newArray(int size) {
            return new ShopSettingEntity[size];
        }
    };
}
