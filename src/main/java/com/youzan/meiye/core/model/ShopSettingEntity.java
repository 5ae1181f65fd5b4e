/*
 * Shop notification settings held as four int flags, where 1 means on, and passed between Android
 * components as a Parcelable. isDisturbTime combines the night flag with the current hour to
 * decide whether the quiet period is in effect.
 */
package com.youzan.meiye.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.utils.DateUtils;

import java.util.Calendar;

@Keep
public class ShopSettingEntity implements Parcelable {

    //      通知音是否打开    1 打开 0 关闭
    public int noticeBeepToneOpen;
    //    是否提前（预约提前）提醒  1 打开 0 关闭
    public int aheadNoticeOpen;
    //    是否夜间免打扰   1 打开 0 关闭
    public int notDisturbAtNight;
    //      是否擦除缓存  1 打开 0 关闭
    public int autoWipeOut;

    public ShopSettingEntity() {
    }

    /**
     * Reads the four ints in the same order that writeToParcel writes them; reordering either side
     * silently swaps the flags.
     */
    protected ShopSettingEntity(Parcel in) {
        noticeBeepToneOpen = in.readInt();
        aheadNoticeOpen = in.readInt();
        notDisturbAtNight = in.readInt();
        autoWipeOut = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    //是否在扰民时间之内
    public boolean isDisturbTime() {
        // Only the value 1 turns the check on; 0 or any other value means it is never a quiet
        // period.
        if (notDisturbAtNight == 1) {
            int curTime = DateUtils.getCalendar().get(Calendar.HOUR_OF_DAY);
            // Quiet hours run from 23:00 to 08:59, because HOUR_OF_DAY 23 and hours 0 through 8
            // match. For example, 08:30 gives 8 and returns true, while 09:00 gives 9 and returns
            // false.
            return curTime >= 23 || curTime <= 8;
        }
        return false;
    }

    //    是否开启通知音
    public boolean isOpenNotice() {
        // Any value other than 1 counts as off.
        return noticeBeepToneOpen == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeBeepToneOpen);
        dest.writeInt(aheadNoticeOpen);
        dest.writeInt(notDisturbAtNight);
        dest.writeInt(autoWipeOut);
    }

    /**
     * Android calls this to rebuild instances and arrays through the Parcel constructor.
     */
    public static final Creator<ShopSettingEntity> CREATOR = new Creator<ShopSettingEntity>() {
        @Override
        public ShopSettingEntity createFromParcel(Parcel in) {
            return new ShopSettingEntity(in);
        }

        @Override
        public ShopSettingEntity[] newArray(int size) {
            return new ShopSettingEntity[size];
        }
    };
}
