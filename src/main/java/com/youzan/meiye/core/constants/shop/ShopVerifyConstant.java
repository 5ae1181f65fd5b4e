package com.youzan.meiye.core.constants.shop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 门店设置的常量
 */
public interface ShopVerifyConstant {

    /**
     * 审核类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VerifyType {
    }

}
