package com.youzan.cashier.support.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.cashier.support.core.IPrinter;

public class LayoutUtils {
    /**
     * Base counts are 26 for 48, 32 for 58 and 48 for 80; any other type gives 0. A negative scale
     * returns the base unchanged. Example: PAGER_WIDTH_58, scale 2, narrow gives 32/2 = 16.
     */
    public static int charsPerLine(@NonNull IPrinter.PagerType type, int scale, boolean isNarrow) {
        int length = 0;
        switch (type) {
            case PAGER_WIDTH_48:
                length = 26;
                break;
            case PAGER_WIDTH_58:
                length = 32;
                break;
            case PAGER_WIDTH_80:
                length = 48;
                break;
            default:
                break;
        }
        if (scale >= 0) {
            return scaleChars(length, scale, isNarrow);
        }
        return length;
    }

    /**
     * Zero stays zero. Scale 0 multiplies by 1.5 when narrow and by 2/3 otherwise. Scales 2 and 3
     * divide when narrow and multiply otherwise. Any other scale, including 1, leaves the length
     * unchanged. Results are truncated and floored at 1; for example, 26 at scale 3 narrow gives
     * 8, and 48 at scale 0 wide gives 32.
     */
    public static int scaleChars(int length, int scale, boolean isNarrow) {
        if (length == 0) {
            return length;
        }

        switch (scale) {
            case 0:
                if (isNarrow) {
                    // scale 为 0 时为小字体, 正文长度是正常长度的 1.5 倍
                    length = (int) (length * 3.0 / 2);
                } else {
                    length = (int) (length * 2.0 / 3);
                }
                break;
            case 3:
                if (isNarrow) {
                    length = (int) (length / 3.0);
                } else {
                    length = (int) (length * 3.0);
                }
                break;
            case 2:
                if (isNarrow) {
                    length = (int) (length / 2.0);
                } else {
                    length = (int) (length * 2.0);
                }
                break;
            default:
                break;
        }
        length = length < 1 ? 1 : length;
        return length;
    }

    /**
     * Uses a fixed base of 26 whatever the paper: scale 0 gives 13, 2 gives 52, 3 gives 78, and
     * any other scale gives 26.
     */
    public static int charsForScale(int scale) {
        int baseChars = 26;
        int maxChars = baseChars;
            switch (scale) {
                case 0:
                    maxChars = baseChars / 2;
                    break;
                case 2:
                    maxChars = (int) (baseChars * 2.0);
                    break;
                case 3:
                    maxChars = (int) (baseChars * 3.0);
                    break;
                default:
                    break;
            }
        return maxChars;
    }

    /**
     * Returns 30, or 60 for scale 2 and 90 for scale 3.
     */
    public static int barWidthForScale(int scale) {
        int barWidth = 30;
        switch (scale) {
            case 2:
                barWidth = 60;
                break;
            case 3:
                barWidth = 90;
                break;
            default:
                break;
        }
        return barWidth;
    }

    public static int scaledLength(@NonNull String text, int scale, boolean isNarrow) {
        int originLength = displayWidth(text);
        return scaleChars(originLength, scale, isNarrow);
    }

    /**
     * A null or empty string gives 0. Example: "中a" is 2 + 1 = 3.
     */
    public static int displayWidth(@NonNull String text) {
        int originLength = 0;
        if (!TextUtils.isEmpty(text)) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) < 128) {
                    originLength++;
                } else {
                    originLength += 2;
                }
            }
        }
        return originLength;
    }

    /**
     * Reads paddingRight as the alignment selector: 0 starts at the indent, 1 centres within the
     * width left after the indent, and 2 right-aligns. Any other value gives 0. Example of
     * centring: available 32, indent 2, used 10 gives (32-2-10)/2+2 = 12.
     */
    public static int alignOffset(PrintCell cell, int widthToUse, int availableWidth) {
        int left = 0;

        PrintCell.CellStyle cellStyle = cell.getStyle();
        if (cellStyle.getPaddingRight() == 0) {
            left = cellStyle.getIndent();
        } else if (cellStyle.getPaddingRight() == 1) {
            left = (availableWidth - cellStyle.getIndent() - widthToUse) / 2 + cellStyle.getIndent();
        } else if (cellStyle.getPaddingRight() == 2) {
            left = availableWidth - widthToUse;
        }
        return left;
    }

    public static int toDots(int lines) {
        // The factor works out to 12 dots per line, so 2 lines give 24 dots.
        return (int) (float) ((180.0 / 120) * lines * 8);
    }

    public static int dotsToLines(int dotLength) {
        // Integer division by 12 happens before the casts, so fractions are dropped; 25 dots give
        // 2 lines.
        return (int) (float) (dotLength / 12);
    }
}
