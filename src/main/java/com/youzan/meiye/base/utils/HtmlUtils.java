package com.youzan.meiye.base.utils;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;

import com.youzan.meiye.base.AppHolder;

/**
 * Builds styled text from the small HTML the strings use ({@code <font color="#ff4444">3</font>}).
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /** The markup as styled text; null is taken as "". */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // This overload is deprecated from API 24 on, hence the suppression. Null is mapped to
        // empty markup first.
        return Html.fromHtml(html == null ? "" : html);
    }

    public static Spanned formatHtml(String html) {
        return fromHtml(html);
    }

    public static Spanned format(String html) {
        return fromHtml(html);
    }

    /** A colour resource as "#rrggbb", for a font tag. */
    public static String getColorString(int colorRes) {
        // This resolves against the application context, so theme-dependent colours take the app
        // theme and not an activity's.
        int color = ContextCompat.getColor(AppHolder.getInstance().getContext(), colorRes);
        // The mask drops alpha because font tags take only six hex digits, and %06x keeps leading
        // zeros: 0xff004444 gives "#004444".
        return String.format("#%06x", color & 0xffffff);
    }

    public static String colorString(int colorRes) {
        return getColorString(colorRes);
    }

    /** Markup that may hold images, drawn by the getter (none when it is null). */
    public static final class TextFormatUtil {

        private TextFormatUtil() {
        }

        @SuppressWarnings("deprecation")
        public static Spanned format(String html, Html.ImageGetter imageGetter) {
            // With no tag handler, tags Html does not know are skipped.
            return Html.fromHtml(html == null ? "" : html, imageGetter, null);
        }
    }
}
