package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Region holder mapped by Gson from "province", "city" and "county", each with its name (and the
 * county its id).
 */
@Keep
public class RegionInfo {

    public static class Province {
        public String name;
    }

    public static class City {
        public String name;
        }

    public static class County {
        public String id;
        public String name;
        }
        @SerializedName("city")
        public City city;
        @SerializedName("province")
        public Province province;
        @SerializedName("county")
        public County county;

    }
