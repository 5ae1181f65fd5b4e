/*
 * Measures, pads, wraps and truncates strings by display width, counting a character below 0x80 as
 * one half-width unit and every other char as two. displayWidth and indexAtWidth drive the
 * wrapping in ReceiptLayoutUtils. truncateByWidth scales widths through LayoutUtils.scaleChars
 * before comparing them, and the padding helpers add plain spaces.
 */
package com.youzan.cashier.support.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.cashier.support.model.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class TextWidthUtils {

    public static String truncateByWidth(@NonNull String text, int lineWidthDot, int charScale) {

        // Appends characters until the scaled width would exceed the limit minus two scaled units
        // kept for the ellipsis, then adds … and stops. Text within that limit is returned whole,
        // without an ellipsis.
        StringBuilder sb = new StringBuilder();

        int nextDisplayWidth = 0;
        int itr = 0;
        while (itr < text.length()) {
            char c = text.charAt(itr++);
            if (c < 0x80) {
                nextDisplayWidth++;
            } else {
                nextDisplayWidth += 2;
            }

            if (LayoutUtils.scaleChars(nextDisplayWidth, charScale, true) > lineWidthDot - LayoutUtils.scaleChars(2, charScale, true)) {
                sb.append("…");
                break;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    public static String spaces(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    public static String padCenter(String text, int len) {
        // len is in full-width units, so the target is len × 2 half-width units. Only left padding
        // of half the shortfall is added; for example, len 5 and "abc" give 3 leading spaces. Text
        // that is too long gets no padding.
        int textLen = len * 2;
        int nextDisplayLength = 0;
        int itr = 0;
        while (itr < text.length()) {
            char c = text.charAt(itr++);
            if (c < 0x80) {
                nextDisplayLength++;
            } else {
                nextDisplayLength += 2;
            }

        }

        int padLeft = (textLen - nextDisplayLength) / 2;

        return padRepeatedly(text, padLeft, false);
    }


    public static List<String> wrapByWidth(@NonNull String text, int chars) {
        // The line limit is chars × 2 − 1 half-width units, so chars 4 allows 7. A limit of zero
        // or less returns the text as one line.
        int charsDouble = chars * 2 - 1;

        List<String> lines = new ArrayList<>();
        if (charsDouble <= 0) {
            lines.add(text);
            return lines;
        }

        StringBuilder sb = new StringBuilder();
        int nextDisplayWidth = 0;
        int itr = 0;
        while (itr < text.length()) {
            char c = text.charAt(itr++);
            if (c < 0x80) {
                nextDisplayWidth++;
                if (nextDisplayWidth <= charsDouble) {
                    sb.append(c);
                } else {
                    // A character that would cross the limit starts the next line, so a wide
                    // character is never split across lines.
                    lines.add(sb.toString());
                    sb = new StringBuilder();
                    sb.append(c);
                    nextDisplayWidth = 1;
                }
            } else {
                nextDisplayWidth += 2;
                if (nextDisplayWidth <= charsDouble) {
                    sb.append(c);
                } else {
                    lines.add(sb.toString());
                    sb = new StringBuilder();
                    sb.append(c);
                    nextDisplayWidth = 2;
                }
            }
        }

        if (!TextUtils.isEmpty(sb.toString())) {
            // Only the last line is padded with trailing spaces up to the limit; earlier lines
            // keep their natural width. Empty text yields an empty list.
            lines.add(padRepeatedly(sb.toString(), charsDouble - nextDisplayWidth, true));
        }
        return lines;
    }

    public static int displayWidth(String text) {
        if (text == null) {
            return 0;
        }

        int nextDisplayWidth = 0;
        int itr = 0;
        while (itr < text.length()) {
            char c = text.charAt(itr++);
            if (c < 0x80) {
                nextDisplayWidth++;
            } else {
                nextDisplayWidth += 2;
            }
        }

        return nextDisplayWidth;
    }

    public static int indexAtWidth(int lineWidthDots, String text) {
        // Returns the end index of the longest prefix that fits the width. For example, "ab中" with
        // width 3 gives 2, because the wide character would reach 4. It returns 0 when the first
        // character is already too wide, and the text length when everything fits.
        int nextDisplayWidth = 0;
        int itr = 0;
        while (itr < text.length()) {
            char c = text.charAt(itr++);
            if (c < 0x80) {
                nextDisplayWidth++;
            } else {
                nextDisplayWidth += 2;
            }

            if (nextDisplayWidth > lineWidthDots) {
                return itr - 1;
            } else {
                if (nextDisplayWidth == lineWidthDots) {
                    return itr;
                }
            }
        }

        return itr;
    }


    public static String padRepeatedly(String text, int width, boolean rightSpace) {
        // A width of zero or less adds nothing.
        int i = 0;
        while (i++ < width) {
            if (rightSpace) {
                text = text + " ";
            } else {
                text = " " + text;
            }
        }
        return text;
    }
}
