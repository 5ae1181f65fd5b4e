package com.youzan.meiye.base.router.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method of an {@link Authority} object that handles one path; it takes no argument or the
 * route's Bundle.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Path {
    /**
     * Compared with the route path minus its leading slash. Runtime retention lets Router read it.
     */
    String value();
}
