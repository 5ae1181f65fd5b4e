/*
 * Describes one pie-chart slice: a colour resource, a name, popup text and a numeric value, all of
 * which can travel through a Parcel. getNumberStr turns the value into display text according to
 * valueType.
 */
package com.youzan.meiye.core.model.datacenter.chart;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.utils.AmountUtil;

@Keep
public class PieEntity implements Parcelable{

    /**
     * Any value other than 1 takes the plain-number branch of getNumberStr, and for 1 the value is
     * treated as cents.
     */
    public int valueType;// 0 是数值，1是金额，

    public int colorRes;

    public String nameStr;

    public String popStr;

    public Number value;


    public PieEntity(int colorRes, String nameStr, String popStr, Number value) {
        // The four-argument form sets valueType to 0, so its value shows as a plain integer.
        this(0, colorRes, nameStr, popStr, value);
    }

    public PieEntity(int valueType, int colorRes, String nameStr, String popStr, Number value) {
        this.valueType = valueType;
        this.colorRes = colorRes;
        this.nameStr = nameStr;
        this.popStr = popStr;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.valueType);
        dest.writeInt(this.colorRes);
        dest.writeString(this.nameStr);
        dest.writeString(this.popStr);
        // writeValue stores a type tag along with the value, so the boxed subtype (Integer, Long
        // and so on) and null both come back through readValue in the Parcel constructor.
        dest.writeValue(this.value);
    }

    public PieEntity() {
    }

    protected PieEntity(Parcel in) {
        this.valueType = in.readInt();
        this.colorRes = in.readInt();
        this.nameStr = in.readString();
        this.popStr = in.readString();
        this.value = (Number) in.readValue(Number.class.getClassLoader());
    }

    public static final Parcelable.Creator<PieEntity> CREATOR = new Parcelable.Creator<PieEntity>() {
        @Override
        public PieEntity createFromParcel(Parcel source) {
            return new PieEntity(source);
        }

        @Override
        public PieEntity[] newArray(int size) {
            return new PieEntity[size];
        }
    };

    /**
     * Returns "-" when there is no value. Type 1 passes longValue() to AmountUtil.centsToYuanLong,
     * so 12345 is formatted as cents. Otherwise intValue() cuts off any fraction, so 3.7 shows as
     * "3".
     */
    public String getNumberStr() {
        if (value == null) {
            return "-";
        } else if (valueType == 1) {
            return AmountUtil.centsToYuanLong(value.longValue());
        } else {
            return String.valueOf(value.intValue());
        }
    }
}
