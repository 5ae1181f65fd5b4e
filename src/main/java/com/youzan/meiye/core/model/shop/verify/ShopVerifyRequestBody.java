/*
 * Plain holder for a shop verification submission. The licence number and company name may be
 * null, while the person name, ID number, verification code, store address and image URLs are
 * annotated non-null. mShopVerifyId starts at INVALID_ID, which is 0.
 */
package com.youzan.meiye.core.model.shop.verify;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@Keep
public class ShopVerifyRequestBody {
    public static final int INVALID_ID = 0;

    public int mShopVerifyId = INVALID_ID;

    /**
     * 营业执照注册号
     */
    @Nullable
    public String mLicenseNo;
    /**
     * 公司名称
     */
    @Nullable
    public String mCompanyName;
    /**
     * 法人姓名
     */
    @NonNull
    public String mHumanName;
    /**
     * 法人身份证号
     */
    @NonNull
    public String mHumanIdNo;
    /**
     * 验证码
     */
    @NonNull
    public String mVerifyCode;
    /**
     * 门店信息
     */
    @NonNull
    public StoreAddress mStoreAddress;

    /**
     * 图片信息
     */
    @NonNull
    public String[] imgUrls;
}
