package com.youzan.yzimg.api;

import android.net.Uri;

/** Rewrites the uri of each image request; null cancels the request. */
public interface RequestFilter {
    /**
     * Return the uri unchanged to let a request through as it is.
     */
    Uri filterUri(Uri uri);
}
