/*
 * Holds only DATE_FORMAT, a memberless annotation the compiler discards (SOURCE retention).
 */
package com.youzan.cashier.support.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DateUtil {
    public DateUtil() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DATE_FORMAT {
    }

}
