/*
 * Declares ShelveStatus, a source-retained annotation for goods shelve status that lists no
 * members.
 */
package com.youzan.meiye.goodsapi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface GoodsConstants {

    /**
     * 商品上下架状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ShelveStatus {
    }
}
