package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Region holder mapped by Gson from "province", "city" and "county". The nested classes declare no
 * fields of their own.
 */
@Keep
public class RegionInfo {

    public static class Province {


    }

    public static class City {
        }

    public static class County {
        }
        @SerializedName("city")
        public City city;
        @SerializedName("province")
        public Province province;
        @SerializedName("county")
        public County county;

    }
