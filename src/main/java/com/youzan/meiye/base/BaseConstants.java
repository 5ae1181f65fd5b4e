/*
 * Groups three annotation markers with source retention, so they are not kept in class files at
 * run time.
 */
package com.youzan.meiye.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BaseConstants {

    @Retention(RetentionPolicy.SOURCE)
    @interface Gender {}

    @Retention(RetentionPolicy.SOURCE)
    @interface DescType {}

    @Retention(RetentionPolicy.SOURCE)
    @interface BooleanValue {}
}
