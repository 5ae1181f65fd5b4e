/*
 * Rewrites an image url so the CDN serves a resized copy. buildUrl does the work: it checks the
 * url, then writes mode, size, quality and the optional flags into the query. buildThumbUrl only
 * forwards to it, and build parses a string and turns the result back into one.
 */
package com.youzan.yzimg.url;

import android.net.Uri;
import android.text.TextUtils;

import com.youzan.yzimg.consts.ScaleTypes;

/**
 * Asks the image CDN of Youzan (hosts ending in yzcdn.cn) for a scaled copy of an image: the size,
 * crop mode, quality and format go into an {@code imageView2} query. Images of other hosts and
 * requests without a size are left as they are.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /**
     * @param scaleType one of {@link com.youzan.yzimg.consts.ScaleTypes}: CENTER_CROP crops to the
     *                  size (mode 1), others fit inside it (mode 2)
     * @param interlace 3 asks for a progressive (interlaced) image, 1 for a plain one
     * @param webp      whether to ask for webp
     * @param quality   1 to 100
     */
    public static Uri buildUrl(Uri uri, int scaleType, int width, int height, int interlace, boolean webp, int quality) {
        if (uri == null) return Uri.EMPTY;
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // Any failed check returns the input unchanged, so a url that already has a query, a
        // non-http(s) url, another host, or a zero or negative size is never rewritten.
        if (width <= 0 || height <= 0 || host == null || !host.endsWith("yzcdn.cn")
                || !("http".equals(scheme) || "https".equals(scheme)) || !TextUtils.isEmpty(uri.getQuery())) {
            return uri;
        }
        int mode = scaleType == ScaleTypes.CENTER_CROP ? 1 : 2;
        // Quality is clamped to 1..100, so a 300x200 centre-crop at quality 150 gives
        // imageView2/1/w/300/h/200/q/100.
        StringBuilder ops = new StringBuilder("imageView2/").append(mode)
                .append("/w/").append(width).append("/h/").append(height)
                .append("/q/").append(Math.max(1, Math.min(100, quality)));
        if (interlace == 3) ops.append("/interlace/1");
        if (webp) ops.append("/format/webp");
        // encodedQuery keeps the slashes as written instead of percent-encoding them.
        return uri.buildUpon().encodedQuery(ops.toString()).build();
    }

    public static Uri buildThumbUrl(Uri uri, int scaleType, int width, int height, int interlace, boolean webp, int quality) {
        return buildUrl(uri, scaleType, width, height, interlace, webp, quality);
    }

    public static String build(String url, int scaleType, int width, int height, int interlace, boolean webp, int quality) {
        // Null or empty input comes back as it is rather than being parsed.
        if (TextUtils.isEmpty(url)) return url;
        return buildUrl(Uri.parse(url), scaleType, width, height, interlace, webp, quality).toString();
    }
}
