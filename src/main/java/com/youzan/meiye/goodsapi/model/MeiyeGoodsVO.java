/*
 * Describes one sellable goods entry with its SKU, price, cost, stock and sales counts, and
 * carries it between Android components as a Parcelable. Callers fill it through setters, and
 * getSkuNameListString turns the attached SKU list into one display label. writeToParcel and the
 * Parcel constructor must keep the same field order, and the nested SKU list depends on
 * MeiyeGoodsSku's own CREATOR to round trip.
 */
package com.youzan.meiye.goodsapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class MeiyeGoodsVO implements Parcelable {

    /**
     * May be null or empty; getSkuNameListString returns an empty string in both cases, and a
     * parcel round trip keeps null as null.
     */
    private List<MeiyeGoodsSku> nameList;
    private long price;
    private long costPrice;
    private long goodsId;
    private long skuId;
    private long technicianCount;
    private long serviceDuration;
    private long totalSoldNum;
    private long stockNum;
    private String code;

    public List<MeiyeGoodsSku> getNameList() {
        return nameList;
    }

    public void setNameList(List<MeiyeGoodsSku> nameList) {
        this.nameList = nameList;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getServiceDuration() {
        return serviceDuration;
    }

    public void setServiceDuration(long serviceDuration) {
        this.serviceDuration = serviceDuration;
    }

    public long getTotalSoldNum() {
        return totalSoldNum;
    }

    public void setTotalSoldNum(long totalSoldNum) {
        this.totalSoldNum = totalSoldNum;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getTechnicianCount() {
        return technicianCount;
    }

    public void setTechnicianCount(long technicianCount) {
        this.technicianCount = technicianCount;
    }

    public long getStockNum() {
        return stockNum;
    }

    public void setStockNum(long stockNum) {
        this.stockNum = stockNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(long costPrice) {
        this.costPrice = costPrice;
    }

    /**
     * 用 " | " 拼接sku属性标签的标题
     *
     * @return 拼接后的字符串
     */
    public String getSkuNameListString() {
        // Starts as the empty string so that a missing or empty list gives "" rather than null.
        String ret = "";
        if (nameList != null && !nameList.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            int size = nameList.size();
            // The separator follows every title but the last, so titles "Red" and "L" become "Red
            // | L", and a single title "Red" stays "Red".
            for (int i = 0; i < size; i++) {
                stringBuilder.append(nameList.get(i).getTitle());
                if (i != size - 1) {
                    stringBuilder.append(" | ");
                }
            }
            ret = stringBuilder.toString();
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The SKU list is written before any long, so the constructor must also read it first,
        // because values are matched only by their position in the parcel.
        dest.writeTypedList(this.nameList);
        dest.writeLong(this.goodsId);
        dest.writeLong(this.price);
        dest.writeLong(this.costPrice);
        dest.writeLong(this.serviceDuration);
        dest.writeLong(this.totalSoldNum);
        dest.writeLong(this.skuId);
        dest.writeLong(this.technicianCount);
        dest.writeLong(this.stockNum);
        dest.writeString(this.code);
    }

    public MeiyeGoodsVO() {
    }

    protected MeiyeGoodsVO(Parcel in) {
        // Rebuilds each SKU through MeiyeGoodsSku.CREATOR. The longs that follow are read as
        // goodsId, price, costPrice, serviceDuration, totalSoldNum, skuId, technicianCount,
        // stockNum, an order that differs from the field declarations but matches writeToParcel.
        this.nameList = in.createTypedArrayList(MeiyeGoodsSku.CREATOR);
        this.goodsId = in.readLong();
        this.price = in.readLong();
        this.costPrice = in.readLong();
        this.serviceDuration = in.readLong();
        this.totalSoldNum = in.readLong();
        this.skuId = in.readLong();
        this.technicianCount = in.readLong();
        this.stockNum = in.readLong();
        this.code = in.readString();
    }

    /**
     * Android uses this to recreate this object, or arrays of it, from a Parcel.
     */
    public static final Creator<MeiyeGoodsVO> CREATOR = new Creator<MeiyeGoodsVO>() {
        @Override
        public MeiyeGoodsVO createFromParcel(Parcel source) {
            return new MeiyeGoodsVO(source);
        }

        @Override
        public MeiyeGoodsVO[] newArray(int size) {
            return new MeiyeGoodsVO[size];
        }
    };
}
