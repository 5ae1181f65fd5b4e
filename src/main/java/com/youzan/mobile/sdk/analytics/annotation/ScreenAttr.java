/*
 * Runtime-retained field annotation holding one required string, so reflection can read it while
 * the app runs.
 */
package com.youzan.mobile.sdk.analytics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ScreenAttr {
    String value();
}
