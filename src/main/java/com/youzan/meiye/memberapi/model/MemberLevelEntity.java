/*
 * Member-level record that Gson fills from JSON keys matching each field name, and that Android
 * can pass between components as a Parcelable. writeToParcel and the Parcel constructor must move
 * the seven fields in the same order and with the same types, because a Parcel carries no field
 * names. CREATOR is the entry point the platform uses to rebuild instances and arrays.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberLevelEntity implements Parcelable {
    @SerializedName("amountLimit")
    public long amountLimit;
    @SerializedName("description")
    public String description;
    @SerializedName("id")
    public long id;
    @SerializedName("level")
    public int level;
    @SerializedName("levelAlias")
    public String levelAlias;
    @SerializedName("name")
    public String name;
    @SerializedName("tradeLimit")
    public int tradeLimit;

    public MemberLevelEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: amountLimit, description, id, level, levelAlias, name,
        // tradeLimit. Adding or reordering a field needs the same change in the Parcel
        // constructor.
        dest.writeLong(this.amountLimit);
        dest.writeString(this.description);
        dest.writeLong(this.id);
        dest.writeInt(this.level);
        dest.writeString(this.levelAlias);
        dest.writeString(this.name);
        dest.writeInt(this.tradeLimit);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. A mismatch does not fail; it shifts
     * values into the wrong fields.
     */
    protected MemberLevelEntity(Parcel in) {
        this.amountLimit = in.readLong();
        this.description = in.readString();
        this.id = in.readLong();
        this.level = in.readInt();
        this.levelAlias = in.readString();
        this.name = in.readString();
        this.tradeLimit = in.readInt();
    }

    public static final Creator<MemberLevelEntity> CREATOR = new Creator<MemberLevelEntity>() {
        @Override
        public MemberLevelEntity createFromParcel(Parcel source) {
            return new MemberLevelEntity(source);
        }

        @Override
        public MemberLevelEntity[] newArray(int size) {
            return new MemberLevelEntity[size];
        }
    };
}
