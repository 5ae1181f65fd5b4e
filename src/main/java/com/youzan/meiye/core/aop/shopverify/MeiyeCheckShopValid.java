/*
 * Marks methods that ShopValidAspect runs only after a shop check; kept in class files only.
 */
package com.youzan.meiye.core.aop.shopverify;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MeiyeCheckShopValid {

}
