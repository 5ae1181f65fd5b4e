/*
 * Holds one record with admin, department and role ids and names, a template id, title, update
 * time and content, mapped from JSON by Gson and copied to and from a Parcel. The writer and the
 * Parcel constructor walk the eleven fields in the same order, with longs and strings interleaved,
 * so both must change together.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 会员图片模型
 *
 */

@Keep
public class MemberImgFileEntity implements Parcelable {
    /**
     * adminId : 0
     * adminName : string
     * deptId : 0
     * deptName : string
     * id : 0
     * roleId : 0
     * roleName : string
     * templateId : 0
     * title : string
     * updatedAt : 0
     * content : string
     */

    @SerializedName("adminId")
    public long adminId;
    @SerializedName("adminName")
    public String adminName;
    @SerializedName("deptId")
    public long deptId;
    @SerializedName("deptName")
    public String deptName;
    @SerializedName("id")
    public long id;
    @SerializedName("roleId")
    public long roleId;
    @SerializedName("roleName")
    public String roleName;
    @SerializedName("templateId")
    public long templateId;
    @SerializedName("title")
    public String title;
    @SerializedName("updatedAt")
    public long updatedAt;
    @SerializedName("content")
    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters here because longs and strings alternate. Swapping adjacent writes without
        // swapping the reads makes readLong consume string data.
        dest.writeLong(this.adminId);
        dest.writeString(this.adminName);
        dest.writeLong(this.deptId);
        dest.writeString(this.deptName);
        dest.writeLong(this.id);
        dest.writeLong(this.roleId);
        dest.writeString(this.roleName);
        dest.writeLong(this.templateId);
        dest.writeString(this.title);
        dest.writeLong(this.updatedAt);
        dest.writeString(this.content);
    }

    public MemberImgFileEntity() {
    }

    /**
     * CREATOR calls this to read the eleven values back exactly as writeToParcel wrote them.
     */
    protected MemberImgFileEntity(Parcel in) {
        this.adminId = in.readLong();
        this.adminName = in.readString();
        this.deptId = in.readLong();
        this.deptName = in.readString();
        this.id = in.readLong();
        this.roleId = in.readLong();
        this.roleName = in.readString();
        this.templateId = in.readLong();
        this.title = in.readString();
        this.updatedAt = in.readLong();
        this.content = in.readString();
    }

    /**
     * Android finds this field by name when recreating the object, and the typed helpers build the
     * instance and the array.
     */
    public static final Creator<MemberImgFileEntity> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseMemberImgFile(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMemberImgFileArray(size);
        }

        public MemberImgFileEntity parseMemberImgFile(Parcel source) {
            return new MemberImgFileEntity(source);
        }

        public MemberImgFileEntity[] newMemberImgFileArray(int size) {
            return new MemberImgFileEntity[size];
        }
    };
}
