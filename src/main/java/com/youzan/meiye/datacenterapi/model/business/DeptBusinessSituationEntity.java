/*
 * Holds one department's business summary as Gson-mapped fields plus four nested breakdown
 * objects, and makes the whole tree Parcelable. writeToParcel writes the four nested objects first
 * and then thirteen scalar fields, and the protected constructor reads them back in that same
 * sequence. Each nested type supplies its own CREATOR for the nested reads. Several top-level
 * amounts share names with fields in the nested objects, but the code stores each copy separately
 * and computes nothing from them.
 */
package com.youzan.meiye.datacenterapi.model.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
@Deprecated
public class DeptBusinessSituationEntity implements Parcelable {
    @SerializedName("incomeDTO")
    public IncomeDTOEntity IncomeDTO;
    @SerializedName("prepaidConsumeDTO")
    public PrepaidConsumeDTOEntity PrepaidConsumeDTO;
    @SerializedName("rechargeDTO")
    public RechargeDTOEntity RechargeDTO;
    @SerializedName("rightConsumeDTO")
    public RightConsumeDTOEntity RightConsumeDTO;
    @SerializedName("deptId")
    public Long deptId;
    @SerializedName("deptName")
    public String deptName;
    @SerializedName("incomeAmount")
    public Long incomeAmount;
    @SerializedName("prepaidCostAmount")
    public Long prepaidCostAmount;
    @SerializedName("rechargeAmount")
    public Long rechargeAmount;
    @SerializedName("refundAmount")
    public Long refundAmount;
    @SerializedName("kdtId")
    public Long kdtId;
    @SerializedName("cardCostAmount")
    public Long cardCostAmount;
    @SerializedName("prepaidAmount")
    public Long prepaidAmount;
    @SerializedName("arrivePeopleNumber")
    public Integer arrivePeopleNumber;
    @SerializedName("newMemberNumber")
    public Integer newMemberNumber;
    @SerializedName("reserveNumber")
    public Integer reserveNumber;
    @SerializedName("orderNumber")
    public Integer orderNumber;

    public DeptBusinessSituationEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the nested object's class name before its contents. A null nested
        // object is written as null and read back as null, so a response missing a breakdown
        // survives the round trip.
        dest.writeParcelable(this.IncomeDTO, flags);
        dest.writeParcelable(this.PrepaidConsumeDTO, flags);
        dest.writeParcelable(this.RechargeDTO, flags);
        dest.writeParcelable(this.RightConsumeDTO, flags);
        dest.writeValue(this.deptId);
        // deptName uses writeString rather than writeValue, so its read must be readString at the
        // same position.
        dest.writeString(this.deptName);
        dest.writeValue(this.incomeAmount);
        dest.writeValue(this.prepaidCostAmount);
        dest.writeValue(this.rechargeAmount);
        dest.writeValue(this.refundAmount);
        dest.writeValue(this.kdtId);
        dest.writeValue(this.cardCostAmount);
        dest.writeValue(this.prepaidAmount);
        dest.writeValue(this.arrivePeopleNumber);
        dest.writeValue(this.newMemberNumber);
        dest.writeValue(this.reserveNumber);
        dest.writeValue(this.orderNumber);
    }

    /**
     * Reads must mirror writeToParcel position by position. With thirteen scalars after four
     * nested objects, inserting a field in one method but not the other shifts every later read,
     * and a Long slot read as an Integer throws ClassCastException at the cast.
     */
    protected DeptBusinessSituationEntity(Parcel in) {
        // Each nested read passes that nested class's loader so the Parcel can resolve the class
        // name it wrote earlier.
        this.IncomeDTO = in.readParcelable(IncomeDTOEntity.class.getClassLoader());
        this.PrepaidConsumeDTO = in.readParcelable(PrepaidConsumeDTOEntity.class.getClassLoader());
        this.RechargeDTO = in.readParcelable(RechargeDTOEntity.class.getClassLoader());
        this.RightConsumeDTO = in.readParcelable(RightConsumeDTOEntity.class.getClassLoader());
        this.deptId = (Long) in.readValue(Long.class.getClassLoader());
        this.deptName = in.readString();
        this.incomeAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.prepaidCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.rechargeAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.refundAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.kdtId = (Long) in.readValue(Long.class.getClassLoader());
        this.cardCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.prepaidAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.arrivePeopleNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.newMemberNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.reserveNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeptBusinessSituationEntity> CREATOR = new Parcelable.Creator<DeptBusinessSituationEntity>() {
        @Override
        public DeptBusinessSituationEntity createFromParcel(Parcel source) {
            return new DeptBusinessSituationEntity(source);
        }

        @Override
        public DeptBusinessSituationEntity[] newArray(int size) {
            return new DeptBusinessSituationEntity[size];
        }
    };
}
