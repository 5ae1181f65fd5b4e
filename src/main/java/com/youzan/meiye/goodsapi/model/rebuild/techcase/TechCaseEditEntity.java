package com.youzan.meiye.goodsapi.model.rebuild.techcase;

import android.os.Parcel;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A case as it is edited and saved: the case fields plus its id (null for a new case) and the
 * service goods it is bound to. Parcel order is the parent's data, then these.
 */
@Keep
public class TechCaseEditEntity extends TechCaseBaseEntity {

    @SerializedName("id")
    public Long id;

    @SerializedName("goodsId")
    public Long goodsId;

    public TechCaseEditEntity() {
    }

    /**
     * The parent's data is written first, then id and goodsId as nullable values, so a null id for
     * a new case survives the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.id);
        dest.writeValue(this.goodsId);
    }

    protected TechCaseEditEntity(Parcel in) {
        // The parent's read must come first. It consumes exactly what super.writeToParcel wrote.
        super(in);
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.goodsId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<TechCaseEditEntity> CREATOR = new Creator<TechCaseEditEntity>() {
        @Override
        public TechCaseEditEntity createFromParcel(Parcel source) {
            return new TechCaseEditEntity(source);
        }

        @Override
        public TechCaseEditEntity[] newArray(int size) {
            return new TechCaseEditEntity[size];
        }
    };
}
