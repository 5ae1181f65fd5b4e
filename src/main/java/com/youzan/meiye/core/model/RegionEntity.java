/*
 * A region tree decoded from JSON. The root lists provinces, each province lists cities, and each
 * city lists districts. Every level keeps its children under the key "list" and its own entry
 * under "id" and "name".
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class RegionEntity {

    @SerializedName("time")
    public long time;
    @SerializedName("version")
    public String version;
    //省
    @SerializedName("list")
    public List<Province> provinceList;


    /**
     * The nested types are static, so Gson can build them without an enclosing instance.
     */
    public static class Province {
        @SerializedName("id")
        public int regionId;
        @SerializedName("name")
        public String regionName;
        /**
         * Reuses the key "list", so the JSON nesting alone decides whether a list holds cities or
         * districts.
         */
        @SerializedName("list")
        public List<City> cityList;

        public static class City {

            @SerializedName("id")
            public int cityId;
            @SerializedName("name")
            public String cityName;
            @SerializedName("list")
            public List<District> districtList;

            /**
             * The leaf level of the tree: a district has no child list.
             */
            public static class District {

                @SerializedName("id")
                public int districtId;
                @SerializedName("name")
                public String districtName;
            }
        }
    }
}
