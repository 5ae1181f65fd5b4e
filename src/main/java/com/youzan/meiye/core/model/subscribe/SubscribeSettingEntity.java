/*
 * Holds three integer settings that Gson reads from JSON and that go through a Parcel in the order
 * pattern, technicianServers, timePeriod. The class's own methods read only pattern, and both
 * boolean checks are true exactly when it equals 2.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 预约设置实体类
 */

@Keep
public class SubscribeSettingEntity implements Parcelable {

    public static final Creator<SubscribeSettingEntity> CREATOR = new Creator<SubscribeSettingEntity>() {
        @Override
        public SubscribeSettingEntity createFromParcel(Parcel in) {
            return new SubscribeSettingEntity(in);
        }

        @Override
        public SubscribeSettingEntity[] newArray(int size) {
            return new SubscribeSettingEntity[size];
        }
    };

    @SerializedName("pattern")
    private int pattern;

    @SerializedName("technicianServers")
    private int technicianServers;

    @SerializedName("timePeriod")
    private int timePeriod;

    public SubscribeSettingEntity() {
    }


    protected SubscribeSettingEntity(Parcel in) {
        pattern = in.readInt();
        technicianServers = in.readInt();
        timePeriod = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pattern);
        dest.writeInt(technicianServers);
        dest.writeInt(timePeriod);
    }

    //是否是锁定模式
    public boolean isLockedTech() {
        // Only pattern value 2 gives true; any other value, including the default 0 when the JSON
        // omits the key, gives false.
        return pattern == 2;
    }

    //是否展示预约面板
    public boolean isShowSubscribePanel() {
        // Uses the same pattern == 2 test as isLockedTech, so the panel shows exactly when the
        // locked mode is on.
        return pattern == 2;
    }

}
