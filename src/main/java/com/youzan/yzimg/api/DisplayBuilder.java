package com.youzan.yzimg.api;

import android.net.Uri;

/** Chainable settings of how a view shows its image, ending in the load. */
public interface DisplayBuilder {
    void loadUri(Uri uri);

    /** A uri given as text ("file://...", "http://...", "res://..."). */
    default void loadUri(String uri) {
        // Uri.parse accepts any text without checking it; a null string throws
        // NullPointerException.
        loadUri(Uri.parse(uri));
    }

    void loadUrl(String url);

    default void load(String url) {
        loadUrl(url);
    }
}
