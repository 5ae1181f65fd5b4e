package com.youzan.meiye.base.router.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The module name an object answers routes for; its {@link Path} methods handle the paths.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Authority {
    /**
     * Compared exactly with the route's authority. Runtime retention lets Router read it.
     */
    String value();
}
