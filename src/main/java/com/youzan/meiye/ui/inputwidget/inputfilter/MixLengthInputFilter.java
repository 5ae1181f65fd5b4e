package com.youzan.meiye.ui.inputwidget.inputfilter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps a text by its display width rather than its length: a character below code 127 counts 1,
 * any other (Chinese, full-width) counts 2, as {@code TextWidthUtils.measureWidth} counts. Typed
 * text that does not fit whole is cut to what fits.
 */
public class MixLengthInputFilter implements InputFilter {

    private final int maxWidth;

    /** The context is not needed for the rule; callers hand it in with the maximum. */
    public MixLengthInputFilter(Context context, int maxWidth) {
        this.maxWidth = maxWidth;
    }

    static int width(char c) {
        return c < 127 ? 1 : 2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Width of the text that remains, leaving out the range dstart..dend that is being
        // replaced.
        int kept = 0;
        for (int i = 0; i < dest.length(); i++) {
            if (i < dstart || i >= dend) {
                kept += width(dest.charAt(i));
            }
        }
        // Can be 0 or negative when the text is already full. Then nothing typed is kept, and ""
        // is returned.
        int room = maxWidth - kept;
        int i = start;
        while (i < end) {
            int w = width(source.charAt(i));
            if (w > room) {
                break;
            }
            room -= w;
            i++;
        }
        if (i == end) {
            return null;
        }
        // Never keeps half of a surrogate pair. Each half counts 2, so an emoji counts 4.
        if (i > start && Character.isHighSurrogate(source.charAt(i - 1))) {
            i--;
        }
        // With max 10, 8 already used and "ab中" typed, only "ab" fits.
        return source.subSequence(start, i);
    }
}
