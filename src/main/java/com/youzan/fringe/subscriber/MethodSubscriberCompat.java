/*
 * A deprecated MethodSubscriber bound to JsMethodCompat, with a Method annotation kept only in
 * source.
 */
package com.youzan.fringe.subscriber;

import com.youzan.fringe.method.JsMethodCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public interface MethodSubscriberCompat extends MethodSubscriber<JsMethodCompat> {
    @Retention(RetentionPolicy.SOURCE)
    @interface Method {
    }
}
