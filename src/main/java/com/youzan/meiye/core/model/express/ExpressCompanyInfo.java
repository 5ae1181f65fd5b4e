/*
 * A courier company record that can travel through a Parcel. ExpressCompany uses expressId as the
 * key when it removes repeated entries from its lists.
 */
package com.youzan.meiye.core.model.express;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ExpressCompanyInfo implements Parcelable{
    public String code;
    public int commonFlag;
    public int expressId;
    public String expressName;
    public String firstLetter;
    public String kd8_code;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeInt(this.commonFlag);
        dest.writeInt(this.expressId);
        dest.writeString(this.expressName);
        dest.writeString(this.firstLetter);
        dest.writeString(this.kd8_code);
    }

    public ExpressCompanyInfo() {
    }

    /**
     * Fields are read in the order code, commonFlag, expressId, expressName, firstLetter,
     * kd8_code, exactly as writeToParcel writes them. Changing the order in one of the two without
     * the other mixes up fields, since a Parcel holds no field names.
     */
    protected ExpressCompanyInfo(Parcel in) {
        this.code = in.readString();
        this.commonFlag = in.readInt();
        this.expressId = in.readInt();
        this.expressName = in.readString();
        this.firstLetter = in.readString();
        this.kd8_code = in.readString();
    }

    /**
     * Android's Parcel unmarshalling finds this static CREATOR by name to rebuild instances and
     * arrays.
     */
    public static final Parcelable.Creator<ExpressCompanyInfo> CREATOR = new Parcelable.Creator<ExpressCompanyInfo>() {
        @Override
        public ExpressCompanyInfo createFromParcel(Parcel source) {
            return new ExpressCompanyInfo(source);
        }

        @Override
        public ExpressCompanyInfo[] newArray(int size) {
            return new ExpressCompanyInfo[size];
        }
    };
}
