/*
 * Marks types with one or more string keys, defaulting to one empty string, kept in class files
 * only.
 */
package com.youzan.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Nav {
    String[] value() default "";
}
