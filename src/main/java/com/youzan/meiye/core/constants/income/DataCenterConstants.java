package com.youzan.meiye.core.constants.income;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据中心常量定义
 */
public interface DataCenterConstants {

    /**
     * 饼状图的Num类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PieNumType {
    }
}
