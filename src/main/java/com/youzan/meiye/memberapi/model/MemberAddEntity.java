/*
 * Extends MemberCuBaseEntity with the fields for creating a member: a full-member flag, password,
 * consultant ids and source platform, parcelled after the superclass's own data.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MemberAddEntity extends MemberCuBaseEntity {

    /**
     * The defaults of -1 and 0 below hold whenever nothing assigns these fields.
     */
    public int fullMember = -1; // 是否完整会员
    public String password; // 会员密码
    public List<Long> consultantIdList; // 咨询师列表
    public int invokeSrc = 0; // 创建会员的来源平台

    /**
     * Reuses the existing list: a list holding 3 and 5 holds only 7 after setSingleConsultant(7),
     * and any other holder of that list sees the change.
     */
    public void setSingleConsultant(long staffId) {
        if (consultantIdList == null) {
            consultantIdList = new ArrayList<>();
        } else {
            consultantIdList.clear();
        }
        consultantIdList.add(staffId);
    }

    public MemberAddEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first here and is read first through super(in), so the two
        // sides stay aligned.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.fullMember);
        dest.writeString(this.password);
        // invokeSrc is written after the password and read back in the same position.
        dest.writeInt(this.invokeSrc);
        dest.writeList(this.consultantIdList);
    }

    protected MemberAddEntity(Parcel in) {
        super(in);
        this.fullMember = in.readInt();
        this.password = in.readString();
        this.invokeSrc = in.readInt();
        // A fresh list is always created before readList, so a consultant list that was null when
        // written comes back empty, not null.
        this.consultantIdList = new ArrayList<>();
        in.readList(this.consultantIdList, Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<MemberAddEntity> CREATOR = new Parcelable.Creator<MemberAddEntity>() {
        @Override
        public MemberAddEntity createFromParcel(Parcel source) {
            return new MemberAddEntity(source);
        }

        @Override
        public MemberAddEntity[] newArray(int size) {
            return new MemberAddEntity[size];
        }
    };
}
