/*
 * An InputFilter scans each inserted range code point by code point and drops those that isEmoji
 * accepts. The constructors and the setFilters override keep that filter in the list whatever
 * array is set, adding it after the caller's filters.
 */
package com.youzan.meiye.ui.inputwidget.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input that takes no emoji: typed or pasted emoji are dropped, the rest of the text is kept.
 * Filters set later are added to the emoji filter, not put in its place.
 */
public class ExcludeEmojiEditText extends EditText {

    static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // kept stays null while no emoji has been met, and null accepts the insert unchanged;
            // the builder is made at the first emoji, seeded with the text before it. For "a😀b"
            // the emoji (two chars, one code point) seeds kept with "a", then "b" is appended,
            // giving "ab".
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, i + length);
                }
                i += length;
            }
            // If every code point is an emoji, kept is an empty builder and the whole insert is
            // dropped.
            return kept;
        }
    };

    static boolean isEmoji(int codePoint) {
        if (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) {
            return true;
        }
        // Outside that block, any supplementary code point of the other-symbol category also
        // counts.
        if (Character.isSupplementaryCodePoint(codePoint)
                && Character.getType(codePoint) == Character.OTHER_SYMBOL) {
            return true;
        }
        return (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D || codePoint == 0x20E3
                || codePoint == 0xFE0E || codePoint == 0xFE0F;
    }

    public ExcludeEmojiEditText(Context context) {
        super(context);
        // Passing the current filters back through the override adds the emoji filter to whatever
        // the superclass constructor set, such as a length cap from XML.
        setFilters(getFilters());
    }

    public ExcludeEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(getFilters());
    }

    public ExcludeEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // If the emoji filter is already present the array is used as is, so setting the same
        // filters again never adds a second copy.
        for (InputFilter filter : filters) {
            if (filter == EMOJI_FILTER) {
                super.setFilters(filters);
                return;
            }
        }
        // Otherwise a new array one longer is built, leaving the caller's array untouched:
        // {length} becomes {length, EMOJI_FILTER}.
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = EMOJI_FILTER;
        super.setFilters(all);
    }
}
