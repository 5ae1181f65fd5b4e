/*
 * Runtime-retained type annotation holding one required string, so reflection can read it while
 * the app runs.
 */
package com.youzan.mobile.sdk.analytics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ScreenTrack {
    String value();
}
