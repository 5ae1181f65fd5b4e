/*
 * Holds one goods item as the app receives it, with private fields behind getters and setters and
 * Parcelable support so the object can pass between components. Several int flags are exposed
 * twice: raw through getX and as a boolean through isX, which counts only the value 1 as true.
 * Status checks combine fields: canUse reads status alone, while isDelete accepts either the
 * delete flag or status 4. writeToParcel and the Parcel constructor must walk the fields in the
 * same order, because the parcel carries no field names.
 */
package com.youzan.meiye.goodsapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MeiyeGoods implements Parcelable {

    private long createTime;

    private int totalSoldNum;

    private int goodsType;
    private int itemType;
    private long updateTime;
    private long firstPrice;
    private String goodsAlias;
    private long goodsId;
    private String goodsNo;
    private List<MeiyeGoodsPicture> goodsPictureList;
    private List<MeiyeGoodsVO> goodsStockVOList;
    /**
     * Read as a boolean by isHasSku, where only 1 means true. The raw value is also parceled
     * as-is.
     */
    private int hasSku;
    private long id;
    private long kdtId;
    private String memo;
    private String num;
    /**
     * Two values carry meaning here: 1 makes canUse true and 4 makes isDelete true. Other values
     * make both false unless delete is 1.
     */
    private int status;
    private int onShelve; // 0 下架 1 上架
    private String originalText;
    private long price;
    private long priceRangeMax;
    private long priceRangeMin;
    private String shortMemo;
    private List<MeiyeGoodsImageSku> skuTreeList;
    private List<MeiyeGoodsTag> tagList;
    private String title;
    /**
     * Only 1 counts as shown for isWxShow; 0 and any other value read as false.
     */
    private int wxShow;
    private MeiyeGoodsVO defaultGoodsStock;
    /**
     * Only 1 counts as needing payment for isNeedPay.
     */
    private int needPay;
    private int delete; //0:未删除 1:已删除
    private MeiyeGoodsCategory goodsCategoryVO;
    /**
     * 内存标识，app侧标识商品来源
     */
    private int fromType;

    /**
     * The delete flag is not checked here. An item with status 1 and delete 1 returns true from
     * both canUse and isDelete.
     */
    public boolean canUse() {
        return this.status == 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFirstPrice() {
        return firstPrice;
    }

    public void setFirstPrice(long firstPrice) {
        this.firstPrice = firstPrice;
    }

    public String getGoodsAlias() {
        return goodsAlias;
    }

    public void setGoodsAlias(String goodsAlias) {
        this.goodsAlias = goodsAlias;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public List<MeiyeGoodsPicture> getGoodsPictureList() {
        return goodsPictureList;
    }

    public void setGoodsPictureList(List<MeiyeGoodsPicture> goodsPictureList) {
        this.goodsPictureList = goodsPictureList;
    }

    public List<MeiyeGoodsVO> getGoodsStockVOList() {
        return goodsStockVOList;
    }

    public void setGoodsStockVOList(List<MeiyeGoodsVO> goodsStockVOList) {
        this.goodsStockVOList = goodsStockVOList;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getOnShelve() {
        return onShelve;
    }

    /**
     * getOnShelve keeps the raw number, but this returns true only for 1. An unexpected value such
     * as 2 reads as off the shelf.
     */
    public boolean isOnShelve() {
        return onShelve == 1;
    }

    public void setOnShelve(int onShelve) {
        this.onShelve = onShelve;
    }

    public boolean isHasSku() {
        return hasSku == 1;
    }

    public int getHasSku() {
        return hasSku;
    }

    public void setHasSku(int hasSku) {
        this.hasSku = hasSku;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getKdtId() {
        return kdtId;
    }

    public void setKdtId(long kdtId) {
        this.kdtId = kdtId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getPriceRangeMax() {
        return priceRangeMax;
    }

    public void setPriceRangeMax(long priceRangeMax) {
        this.priceRangeMax = priceRangeMax;
    }

    public long getPriceRangeMin() {
        return priceRangeMin;
    }

    public void setPriceRangeMin(long priceRangeMin) {
        this.priceRangeMin = priceRangeMin;
    }

    public MeiyeGoodsVO getDefaultGoodsStock() {
        return defaultGoodsStock;
    }

    public void setDefaultGoodsStock(MeiyeGoodsVO defaultGoodsStock) {
        this.defaultGoodsStock = defaultGoodsStock;
    }

    public int getWxShow() {
        return wxShow;
    }

    public boolean isWxShow() {
        return wxShow == 1;
    }

    public void setWxShow(int wxShow) {
        this.wxShow = wxShow;
    }

    public String getShortMemo() {
        return shortMemo;
    }

    public void setShortMemo(String shortMemo) {
        this.shortMemo = shortMemo;
    }

    public List<MeiyeGoodsImageSku> getSkuTreeList() {
        return skuTreeList;
    }

    public void setSkuTreeList(List<MeiyeGoodsImageSku> skuTreeList) {
        this.skuTreeList = skuTreeList;
    }

    public List<MeiyeGoodsTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<MeiyeGoodsTag> tagList) {
        this.tagList = tagList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNeedPay() {
        return needPay;
    }

    public boolean isNeedPay() {
        return needPay == 1;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    /**
     * Either signal is enough. For example, delete 0 with status 4 returns true, and delete 1 with
     * status 1 also returns true.
     */
    public boolean isDelete() {
        return delete == 1 || status == 4;
    }

    public int getTotalSoldNum() {
        return totalSoldNum;
    }

    public void setTotalSoldNum(int totalSoldNum) {
        this.totalSoldNum = totalSoldNum;
    }

    public MeiyeGoodsCategory getGoodsCategoryVO() {
        return goodsCategoryVO;
    }

    public void setGoodsCategoryVO(MeiyeGoodsCategory goodsCategoryVO) {
        this.goodsCategoryVO = goodsCategoryVO;
    }
    /**
     * 历史快照ID
     */
    private String snapshotId;

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * Only fromType 3 counts as self goods. Since fromType is parceled too, the mark survives
     * passing the object to another component.
     */
    public boolean isSelfGoods(){
        return fromType == 3;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format. createTime is declared first but written third, and the
     * Parcel constructor follows this write order, not the declaration order. writeList stores
     * each picture and tag with its type so that readList can rebuild it. writeTypedList stores
     * the stock and SKU lists without per-element type data, so they must be read back with the
     * element CREATOR. writeParcelable records the class of the nested stock and category objects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.goodsType);
        dest.writeInt(this.itemType);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.firstPrice);
        dest.writeString(this.goodsAlias);
        dest.writeLong(this.goodsId);
        dest.writeString(this.goodsNo);
        dest.writeList(this.goodsPictureList);
        dest.writeTypedList(this.goodsStockVOList);
        dest.writeInt(this.hasSku);
        dest.writeLong(this.id);
        dest.writeLong(this.kdtId);
        dest.writeString(this.memo);
        dest.writeString(this.num);
        dest.writeInt(this.status);
        dest.writeInt(this.onShelve);
        dest.writeString(this.originalText);
        dest.writeLong(this.price);
        dest.writeLong(this.priceRangeMax);
        dest.writeLong(this.priceRangeMin);
        dest.writeString(this.shortMemo);
        dest.writeTypedList(this.skuTreeList);
        dest.writeList(this.tagList);
        dest.writeString(this.title);
        dest.writeInt(this.wxShow);
        dest.writeParcelable(this.defaultGoodsStock, flags);
        dest.writeInt(this.needPay);
        dest.writeInt(this.delete);
        dest.writeInt(this.totalSoldNum);
        dest.writeParcelable(this.goodsCategoryVO, flags);
        dest.writeString(this.snapshotId);
        dest.writeInt(this.fromType);
    }

    public MeiyeGoods() {
    }

    /**
     * Protected, so only subclasses and the CREATOR below build from a parcel. Each read must
     * mirror the write at the same position, or every later field gets shifted bytes.
     */
    protected MeiyeGoods(Parcel in) {
        this.goodsType = in.readInt();
        this.itemType = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.firstPrice = in.readLong();
        this.goodsAlias = in.readString();
        this.goodsId = in.readLong();
        this.goodsNo = in.readString();
        // A fresh ArrayList is assigned before readList fills it, so goodsPictureList, and tagList
        // further down, are never null after unparceling.
        this.goodsPictureList = new ArrayList<MeiyeGoodsPicture>();
        in.readList(this.goodsPictureList, MeiyeGoodsPicture.class.getClassLoader());
        // Rebuilds the stock list through MeiyeGoodsVO's CREATOR, matching the writeTypedList call
        // in writeToParcel.
        this.goodsStockVOList = in.createTypedArrayList(MeiyeGoodsVO.CREATOR);
        this.hasSku = in.readInt();
        this.id = in.readLong();
        this.kdtId = in.readLong();
        this.memo = in.readString();
        this.num = in.readString();
        this.status = in.readInt();
        this.onShelve = in.readInt();
        this.originalText = in.readString();
        this.price = in.readLong();
        this.priceRangeMax = in.readLong();
        this.priceRangeMin = in.readLong();
        this.shortMemo = in.readString();
        this.skuTreeList = in.createTypedArrayList(MeiyeGoodsImageSku.CREATOR);
        this.tagList = new ArrayList<MeiyeGoodsTag>();
        in.readList(this.tagList, MeiyeGoodsTag.class.getClassLoader());
        this.title = in.readString();
        this.wxShow = in.readInt();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored
        // for the nested object. The same applies to goodsCategoryVO below.
        this.defaultGoodsStock = in.readParcelable(MeiyeGoodsVO.class.getClassLoader());
        this.needPay = in.readInt();
        this.delete = in.readInt();
        this.totalSoldNum = in.readInt();
        this.goodsCategoryVO = in.readParcelable(MeiyeGoodsCategory.class.getClassLoader());
        this.snapshotId = in.readString();
        this.fromType = in.readInt();
    }

    /**
     * Android finds this static field by name when it recreates MeiyeGoods from a parcel.
     */
    public static final Parcelable.Creator<MeiyeGoods> CREATOR = new Parcelable.Creator<MeiyeGoods>() {
        @Override
        public MeiyeGoods createFromParcel(Parcel source) {
            return new MeiyeGoods(source);
        }

        @Override
        public MeiyeGoods[] newArray(int size) {
            return new MeiyeGoods[size];
        }
    };
}
