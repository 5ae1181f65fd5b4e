/*
 * Holds the data needed to edit a member: the base profile fields from MemberCuBaseEntity plus an
 * id, an extension-file list, a contact number and country code, source and level names, and a
 * full-member flag. MemberDetailEntity's convert2 methods fill it. Its parcel layout is the
 * superclass's fields followed by this class's own.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

/**
 * 编辑会员信息所需的数据模型
 */
@Keep
public class MemberInfoEditEntity extends MemberCuBaseEntity {

    /**
     * yzUid : 0
     * memberFileInfoJsonList : [{"adminId":0,"adminName":"string","baseFileId":0,"fileId":0,"templateId":0,
     * "title":"string","content":"string","updatedAt":0,"adminRole":0,"deptId":0,"deptName":"string"}]
     * contactNumber : string
     * contactCountryCode : string
     * customerSourceName : string
     * levelName : string
     * fullMember : 1
     */

    public long yzUid;
    public List<MemberFileListEntity> memberFileInfoJsonList;
    public String contactNumber;
    public String contactCountryCode;
    public String customerSourceName;
    public String levelName;
    public int fullMember;

    public boolean isFullMember() {
        // Only exactly 1 counts as a full member.
        return fullMember == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first to match super(in). This class's own fields then
        // follow an order that differs from their declaration, with contactCountryCode after
        // levelName, and the Parcel constructor repeats that order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.yzUid);
        dest.writeString(this.contactNumber);
        dest.writeTypedList(this.memberFileInfoJsonList);
        dest.writeString(this.customerSourceName);
        dest.writeString(this.levelName);
        dest.writeString(this.contactCountryCode);
        dest.writeInt(this.fullMember);
    }

    public MemberInfoEditEntity() {
    }

    protected MemberInfoEditEntity(Parcel in) {
        super(in);
        this.yzUid = in.readLong();
        this.contactNumber = in.readString();
        this.memberFileInfoJsonList = in.createTypedArrayList(MemberFileListEntity.CREATOR);
        this.customerSourceName = in.readString();
        this.levelName = in.readString();
        this.contactCountryCode = in.readString();
        this.fullMember = in.readInt();
    }

    /**
     * Declared again in this subclass because Android takes the creator from the concrete class
     * written with the object. Without it, the inherited creator would rebuild a plain
     * MemberCuBaseEntity.
     */
    public static final Parcelable.Creator<MemberInfoEditEntity> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseMemberInfoEdit(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMemberInfoEditArray(size);
        }

        public MemberInfoEditEntity parseMemberInfoEdit(Parcel source) {
            return new MemberInfoEditEntity(source);
        }

        public MemberInfoEditEntity[] newMemberInfoEditArray(int size) {
            return new MemberInfoEditEntity[size];
        }
    };
}
