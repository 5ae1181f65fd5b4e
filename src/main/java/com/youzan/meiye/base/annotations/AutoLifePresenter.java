/*
 * Marker for fields that is kept at runtime so reflection can find it; it carries no values.
 */
package com.youzan.meiye.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoLifePresenter {
}
