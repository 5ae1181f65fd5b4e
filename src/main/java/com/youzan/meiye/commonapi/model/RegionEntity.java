/*
 * Models the region tree fetched by RegionApi: provinces hold cities, and cities hold areas. Each
 * level is a Gson-mapped Parcelable whose children sit under the JSON key list, and the root also
 * carries a time and a version. Each class writes its fields in writeToParcel and reads them back
 * in the same order in its Parcel constructor. Nested lists go through writeTypedList and
 * createTypedArrayList with the child type's CREATOR, so the whole tree passes through a Parcel in
 * one call.
 */
package com.youzan.meiye.commonapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class RegionEntity implements Parcelable {

    @SerializedName("time")
    public long time;
    @SerializedName("version")
    public String version;
    @SerializedName("list")
    public List<ProvinceBean> provinceList;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The root writes the province list first, before time and version, which differs from the
     * field declaration order; the Parcel constructor follows the same order, so both must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createTypedArrayList reads back as null, so a
        // missing list survives the round trip; each province then writes its own cities in turn.
        dest.writeTypedList(this.provinceList);
        dest.writeLong(this.time);
        dest.writeString(this.version);
    }

    public RegionEntity() {
    }

    protected RegionEntity(Parcel in) {
        this.provinceList = in.createTypedArrayList(ProvinceBean.CREATOR);
        this.time = in.readLong();
        this.version = in.readString();
    }

    /**
     * Lets Parcel reads rebuild a RegionEntity through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<RegionEntity> CREATOR = new Parcelable.Creator<RegionEntity>() {
        public RegionEntity createFromParcel(Parcel source) {
            return new RegionEntity(source);
        }

        public RegionEntity[] newArray(int size) {
            return new RegionEntity[size];
        }
    };

    /**
     * One province, with an id, a name and its cities; the cities also sit under the JSON key list
     * at this level.
     */
    @Keep
    public static class ProvinceBean implements Parcelable {

        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("list")
        public List<CityBean> cityList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeTypedList(this.cityList);
        }

        public ProvinceBean() {
        }

        /**
         * Reads id, name and then cities, in writeToParcel's order; the city list is rebuilt with
         * CityBean.CREATOR, which in turn rebuilds the areas.
         */
        protected ProvinceBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.cityList = in.createTypedArrayList(CityBean.CREATOR);
        }

        public static final Parcelable.Creator<ProvinceBean> CREATOR = new Parcelable.Creator<ProvinceBean>() {
            public ProvinceBean createFromParcel(Parcel source) {
                return new ProvinceBean(source);
            }

            public ProvinceBean[] newArray(int size) {
                return new ProvinceBean[size];
            }
        };

        /**
         * One city, with an id, a name and its areas; it has the same layout and parcel order as
         * ProvinceBean, one level further down.
         */
        @Keep
        public static class CityBean implements Parcelable {

            @SerializedName("id")
            public int id;
            @SerializedName("name")
            public String name;
            @SerializedName("list")
            public List<AreaBean> areaList;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeString(this.name);
                dest.writeTypedList(this.areaList);
            }

            public CityBean() {
            }

            protected CityBean(Parcel in) {
                this.id = in.readInt();
                this.name = in.readString();
                this.areaList = in.createTypedArrayList(AreaBean.CREATOR);
            }

            public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {
                public CityBean createFromParcel(Parcel source) {
                    return new CityBean(source);
                }

                public CityBean[] newArray(int size) {
                    return new CityBean[size];
                }
            };

            /**
             * Leaf of the tree: it holds only an id and a name, so its parcel contains an int
             * followed by a string.
             */
            @Keep
            public static class AreaBean implements Parcelable {

                @SerializedName("id")
                public int id;
                @SerializedName("name")
                public String name;

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.id);
                    dest.writeString(this.name);
                }

                public AreaBean() {
                }

                protected AreaBean(Parcel in) {
                    this.id = in.readInt();
                    this.name = in.readString();
                }

                public static final Parcelable.Creator<AreaBean> CREATOR = new Parcelable.Creator<AreaBean>() {
                    public AreaBean createFromParcel(Parcel source) {
                        return new AreaBean(source);
                    }

                    public AreaBean[] newArray(int size) {
                        return new AreaBean[size];
                    }
                };
            }
        }
    }
}
