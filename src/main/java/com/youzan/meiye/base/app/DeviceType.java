/*
 * Holds a memberless annotation that is kept only in source and dropped when compiled.
 */
package com.youzan.meiye.base.app;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DeviceType {
    @Retention(value = RetentionPolicy.SOURCE)
    @interface DEVICE_TYPE {

    }
}
