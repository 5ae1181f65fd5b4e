package com.youzan.fringe.dispatcher;

import android.support.annotation.NonNull;

/**
 * Hands a page call to whoever answers it.
 */
public interface MethodDispatcher<T> {
    void dispatch(@NonNull T method);
}
