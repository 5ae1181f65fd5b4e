package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One field of a member's file (ordinary or secret) by its template: id is the template id, type 1
 * free text, 2 a date, 3 photos. Text and dates are in value, photos in valueList.
 */
@Keep
public class MemberFileListEntity implements Parcelable {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public int type;

    @SerializedName("value")
    public String value;

    @SerializedName("valueList")
    public List<BaseKeyValueEntity> valueList;

    public MemberFileListEntity() {
    }

    /**
     * A text field shown by name and value only (no template behind it).
     */
    public MemberFileListEntity(String name, String value) {
        this.name = name;
        this.value = value;
        // Type 1 marks it as free text. id stays 0 and valueList null.
        this.type = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.value);
        // A null list is written as length -1, and createTypedArrayList reads that back as null.
        // So a field without photos keeps a null valueList across the round trip.
        dest.writeTypedList(this.valueList);
    }

    protected MemberFileListEntity(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.type = in.readInt();
        this.value = in.readString();
        this.valueList = in.createTypedArrayList(BaseKeyValueEntity.CREATOR);
    }

    public static final Creator<MemberFileListEntity> CREATOR = new Creator<MemberFileListEntity>() {
        @Override
        public MemberFileListEntity createFromParcel(Parcel source) {
            return new MemberFileListEntity(source);
        }

        @Override
        public MemberFileListEntity[] newArray(int size) {
            return new MemberFileListEntity[size];
        }
    };
}
