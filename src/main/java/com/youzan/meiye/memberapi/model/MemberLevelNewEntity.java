/*
 * Describes a member level parsed by Gson, together with its list of right settings, and can
 * report how many of those rights are switched on. getEnableRightCount walks the nested entries
 * through their isEnable check, which treats only the integer flag 1 as on. Both classes are
 * Parcelable, and each writes and reads its fields in one fixed order. The right list travels with
 * writeList/readList and is rebuilt using the nested class's class loader.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MemberLevelNewEntity implements Parcelable {

    @SerializedName("kdtId")
    public int kdtId;
    @SerializedName("levelName")
    public String levelName;
    @SerializedName("levelAlias")
    public String levelAlias;
    @SerializedName("levelValue")
    public int levelValue;
    @SerializedName("levelId")
    public long levelId;
    @SerializedName("totalMember")
    public int totalMember;

    @SerializedName("levelRightSettingJsonList")
    public List<LevelRightSettingJsonListEntity> levelRightSettingJsonList;

    /**
     * Counts entries whose enable flag is exactly 1, and a null list yields 0. For flags [1, 0, 1]
     * the loop returns 2, while a flag of 2 would not be counted.
     */
    public int getEnableRightCount() {
        int result = 0;
        if (levelRightSettingJsonList != null) {
            for (LevelRightSettingJsonListEntity entity : levelRightSettingJsonList) {
                if (entity.isEnable()) {
                    result++;
                }
            }
        }
        return result;
    }


    public MemberLevelNewEntity() {
    }

    /**
     * Leaves every other field at its default, including a null right list, so getEnableRightCount
     * returns 0 for objects built here.
     */
    public MemberLevelNewEntity(String levelName, long levelId) {
        this.levelName = levelName;
        this.levelId = levelId;
    }

    /**
     * Order must match writeToParcel. The list is created empty before readList fills it, so a
     * null list written by writeList comes back empty rather than null.
     */
    protected MemberLevelNewEntity(Parcel in) {
        this.kdtId = in.readInt();
        this.levelName = in.readString();
        this.levelAlias = in.readString();
        this.levelValue = in.readInt();
        this.levelId = in.readLong();
        this.totalMember = in.readInt();
        this.levelRightSettingJsonList = new ArrayList<LevelRightSettingJsonListEntity>();
        in.readList(this.levelRightSettingJsonList, LevelRightSettingJsonListEntity.class.getClassLoader());
    }

    public static final Creator<MemberLevelNewEntity> CREATOR = new Creator<MemberLevelNewEntity>() {
        @Override
        public MemberLevelNewEntity createFromParcel(Parcel source) {return new MemberLevelNewEntity(source);}

        @Override
        public MemberLevelNewEntity[] newArray(int size) {return new MemberLevelNewEntity[size];}
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kdtId);
        dest.writeString(this.levelName);
        dest.writeString(this.levelAlias);
        dest.writeInt(this.levelValue);
        dest.writeLong(this.levelId);
        dest.writeInt(this.totalMember);
        dest.writeList(this.levelRightSettingJsonList);
    }

    @Keep
    public static class LevelRightSettingJsonListEntity implements Parcelable {

        /**
         * Kept as the raw int from the JSON. isEnable reads 1 as enabled and every other value,
         * including a missing key's default 0, as disabled.
         */
        @SerializedName("enable")
        public int enable;
        @SerializedName("levelRightType")
        public int levelRightType;
        @SerializedName("memberRightType")
        public int memberRightType;
        @SerializedName("value")
        public int value;
        @SerializedName("name")
        public String name;

        public boolean isEnable() {
            return enable == 1;
        }

        public LevelRightSettingJsonListEntity() {
        }

        /**
         * Reads the four ints and then the name, the same order writeToParcel uses.
         */
        protected LevelRightSettingJsonListEntity(Parcel in) {
            this.enable = in.readInt();
            this.levelRightType = in.readInt();
            this.memberRightType = in.readInt();
            this.value = in.readInt();
            this.name = in.readString();
        }

        public static final Creator<LevelRightSettingJsonListEntity> CREATOR =
                new Creator<LevelRightSettingJsonListEntity>() {
                    @Override
                    public LevelRightSettingJsonListEntity createFromParcel(Parcel source) {
                        return new LevelRightSettingJsonListEntity(source);
                    }

                    @Override
                    public LevelRightSettingJsonListEntity[] newArray(int size) {
                        return new LevelRightSettingJsonListEntity[size];
                    }
                };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.enable);
            dest.writeInt(this.levelRightType);
            dest.writeInt(this.memberRightType);
            dest.writeInt(this.value);
            dest.writeString(this.name);
        }
    }
}
