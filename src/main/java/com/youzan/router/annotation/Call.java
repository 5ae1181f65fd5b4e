/*
 * Marks methods with string keys, a single empty key by default, kept in class files only.
 */
package com.youzan.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Call {
    String[] value() default {""};
}
