package com.youzan.yzimg.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/** Resource and url helpers of the image loading. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * A url the image pipeline can load: null becomes "", a scheme-relative "//host/x" gets https,
     * a local path "/x" becomes a file uri; others stay as they are.
     */
    public static String normalizeUrl(String url) {
        // Null, "" and whitespace-only input all end up as "".
        if (TextUtils.isEmpty(url)) return "";
        url = url.trim();
        if (url.startsWith("//")) return "https:" + url;
        if (url.startsWith("/")) return "file://" + url;
        return url;
    }

    /**
     * Returns null for a null context, id 0 or a missing resource, instead of throwing.
     */
    public static Drawable getDrawable(Context context, int resId) {
        if (context == null || resId == 0) return null;
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Whether the resources hold the id. */
    public static boolean hasResource(Resources resources, int resId) {
        if (resources == null || resId == 0) return false;
        try {
            // getResourceName throws NotFoundException for an id the resources don't hold; the
            // name itself is not used.
            resources.getResourceName(resId);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
