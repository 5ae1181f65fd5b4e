/*
 * Recharge order details that can travel in a Parcel; the protected constructor reads two strings
 * and then the long prepayPrice, in the order writeToParcel writes them, and CREATOR uses it to
 * rebuild instances.
 */
package com.youzan.meiye.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class RechargeOrderInfo implements Parcelable {

  public String rechargeOrderNo;
  public String snapOrderNo;
  public long prepayPrice;

  public RechargeOrderInfo() {
  }

  protected RechargeOrderInfo(Parcel in) {
    rechargeOrderNo = in.readString();
    snapOrderNo = in.readString();
    prepayPrice = in.readLong();
  }

  public static final Creator<RechargeOrderInfo> CREATOR = new Creator<RechargeOrderInfo>() {
    @Override
    public RechargeOrderInfo createFromParcel(Parcel in) {
      return new RechargeOrderInfo(in);
    }

    @Override
    public RechargeOrderInfo[] newArray(int size) {
      return new RechargeOrderInfo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Strings go first and the long last; this layout must stay in step with the Parcel
    // constructor.
    dest.writeString(rechargeOrderNo);
    dest.writeString(snapOrderNo);
    dest.writeLong(prepayPrice);
  }
}
