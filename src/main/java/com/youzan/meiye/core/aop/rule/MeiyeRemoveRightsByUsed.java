/*
 * Marker annotation for methods, kept in class files but not readable through runtime reflection.
 */
package com.youzan.meiye.core.aop.rule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MeiyeRemoveRightsByUsed {
}
