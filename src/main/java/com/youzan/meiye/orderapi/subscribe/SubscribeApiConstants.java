/*
 * Groups three marker annotations with no elements. SOURCE retention drops them at compile time,
 * so they cannot be seen at runtime.
 */
package com.youzan.meiye.orderapi.subscribe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SubscribeApiConstants {

    @Retention(RetentionPolicy.SOURCE)
    @interface SubscribeDescType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SubscribeTaskStatus {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SubscribeType {
    }
}
