/*
 * Marks methods whose calls SingleClickAspect debounces; kept in class files only.
 */
package com.youzan.meiye.core.aop.singleclick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MeiyeSingleClick {
}
