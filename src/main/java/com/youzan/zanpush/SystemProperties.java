/*
 * Reads one system property by calling the hidden android.os.SystemProperties.get(key, default)
 * through reflection.
 */
package com.youzan.zanpush;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, hence reflection).
 */
class SystemProperties {
    static String get(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            // Any failure, such as the class being absent off-device, yields defaultValue.
            return defaultValue;
        }
    }
}
