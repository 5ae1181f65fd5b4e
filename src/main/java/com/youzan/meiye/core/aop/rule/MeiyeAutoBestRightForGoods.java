/*
 * Declares a marker annotation for methods, recorded in class files but not kept for reflection at
 * run time.
 */
package com.youzan.meiye.core.aop.rule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface MeiyeAutoBestRightForGoods {
}
