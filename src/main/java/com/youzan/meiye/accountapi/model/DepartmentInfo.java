package com.youzan.meiye.accountapi.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The department (store) the account is bound to, as {@code mei/shop/getDept} answers it; kept by
 * the account store, together with the values the app caches for it ({@link #deptConfigCache}).
 */
@Keep
public class DepartmentInfo {

    /**
     * Ids of the bound shop and department. Both are 0 when the answer lacks them.
     */
    @SerializedName("kdtId")
    public long kdtId;
    @SerializedName("deptId")
    public long deptId;
    @SerializedName("deptName")
    public String deptName;
    @SerializedName("logo")
    public String logo;
    @SerializedName("deptDetailAddress")
    public String deptDetailAddress;
    /** The store's QR code, a Base64 PNG. */
    @SerializedName("base64ImgQR")
    public String base64ImgQR;
    /**
     * Null when the answer has none.
     */
    @SerializedName("deptShortUrl")
    public String deptShortUrl;
    /** Values the app caches for this department; never null (Gson keeps the initializer). */
    @SerializedName("deptConfigCache")
    public DeptConfigCache deptConfigCache = new DeptConfigCache();

    public long getKdtId() {
        return kdtId;
    }

    public long getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getLogo() {
        return logo;
    }

    public String getDeptDetailAddress() {
        return deptDetailAddress;
    }

    public String getBase64ImgQR() {
        return base64ImgQR;
    }

    public String getDeptShortUrl() {
        return deptShortUrl;
    }

    /**
     * An explicit null in the JSON replaces the field's initializer. This getter then creates a
     * new cache and keeps it, so callers never get null.
     */
    public DeptConfigCache getDeptConfigCache() {
        if (deptConfigCache == null) {
            deptConfigCache = new DeptConfigCache();
        }
        return deptConfigCache;
    }

    @Override
    public String toString() {
        // Only the ids and name are printed. Logo, address and the long Base64 QR code are left
        // out.
        return "DepartmentInfo{kdtId=" + kdtId + ", deptId=" + deptId + ", deptName=" + deptName + "}";
    }

    /**
     * The department's settings the app caches with it: the technician title the shop uses and
     * the POS (swipe card) activation status, 2 once activated.
     */
    @Keep
    public static class DeptConfigCache {
        /**
         * Null when the department has no title set.
         */
        @SerializedName("techTitle")
        public String techTitle;
        /**
         * 0 when absent, so a department read without this field counts as not activated (2 means
         * activated).
         */
        @SerializedName("swipeCardStatus")
        public int swipeCardStatus;

        public String getTechTitle() {
            return techTitle;
        }

        public void setTechTitle(String techTitle) {
            this.techTitle = techTitle;
        }

        public int getSwipeCardStatus() {
            return swipeCardStatus;
        }

        public void setSwipeCardStatus(int swipeCardStatus) {
            this.swipeCardStatus = swipeCardStatus;
        }
    }
}
