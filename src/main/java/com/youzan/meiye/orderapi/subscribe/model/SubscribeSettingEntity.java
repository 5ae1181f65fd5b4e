/*
 * Reads booking time settings through predicates on durationType and pattern. The predicates are
 * independent: durationType 3 with pattern 1 makes both isPrepareType and isFixedTimeModel true.
 * The three ints are parceled in declaration order.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * Booking time settings; timeDuration, durationType and pattern are all written to the parcel.
 */
@Keep
public class SubscribeSettingEntity implements Parcelable{
    public int timeDuration;//时间长度(单位分钟)
    public int durationType;// 时间段模式（1定时、3视位或设备）
    public int pattern;// 1定时模式

    public boolean isPrepareType() {
        return durationType == 3;
    }

    public boolean isFixedTimeModel() {
        // Either flag set to 1 means fixed-time mode.
        return pattern == 1 || durationType == 1;
    }

    /**
     * Returns timeDuration unchanged without checking the mode, so a setting that is not
     * fixed-time still yields its stored minutes, or 0 when unset.
     */
    public int getFixTimeDuration() {
        return timeDuration;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.timeDuration);
        dest.writeInt(this.durationType);
        dest.writeInt(this.pattern);
    }

    public SubscribeSettingEntity() {
    }

    protected SubscribeSettingEntity(Parcel in) {
        this.timeDuration = in.readInt();
        this.durationType = in.readInt();
        this.pattern = in.readInt();
    }

    public static final Creator<SubscribeSettingEntity> CREATOR = new Creator<SubscribeSettingEntity>() {
        @Override
        public SubscribeSettingEntity createFromParcel(Parcel source) {
            return new SubscribeSettingEntity(source);
        }

        @Override
        public SubscribeSettingEntity[] newArray(int size) {
            return new SubscribeSettingEntity[size];
        }
    };
}
