package com.youzan.meiye.goodsapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * One spec value of a stock entry (MeiyeGoodsVO.nameList): the spec kid/kname ("颜色") and the
 * value vid/vname ("红"); title is the text shown for it. The ids match the id of a
 * MeiyeGoodsImageSku (kid) and of its MeiyeGoodsImageSkuLeaf (vid).
 */
@Keep
public class MeiyeGoodsSku implements Parcelable {

    private String kid;
    private String kname;
    private String vid;
    private String vname;
    private String title;

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getKname() {
        return kname;
    }

    public void setKname(String kname) {
        this.kname = kname;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    /**
     * The text shown for this value; the value's name when the server sends no title.
     */
    public String getTitle() {
        // Only null falls back to vname; an empty title is returned as it is.
        return title != null ? title : vname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings in the order kid, kname, vid, vname, title; the Parcel constructor must
        // read them in the same order.
        dest.writeString(this.kid);
        dest.writeString(this.kname);
        dest.writeString(this.vid);
        dest.writeString(this.vname);
        // The raw title is parcelled, not getTitle(), so a null title stays null and the fallback
        // still applies after unparcelling.
        dest.writeString(this.title);
    }

    public MeiyeGoodsSku() {
    }

    protected MeiyeGoodsSku(Parcel in) {
        this.kid = in.readString();
        this.kname = in.readString();
        this.vid = in.readString();
        this.vname = in.readString();
        this.title = in.readString();
    }

    public static final Creator<MeiyeGoodsSku> CREATOR = new Creator<MeiyeGoodsSku>() {
        @Override
        public MeiyeGoodsSku createFromParcel(Parcel source) {
            return new MeiyeGoodsSku(source);
        }

        @Override
        public MeiyeGoodsSku[] newArray(int size) {
            return new MeiyeGoodsSku[size];
        }
    };
}
