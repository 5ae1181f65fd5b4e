/*
 * String helpers for the upload code: join builds the comma-separated context list for mkfile, and
 * isEmpty tests config and tag strings.
 */
package com.youzan.mobile.zanuploader.upload;

final class StringUtils {
    /**
     * A null array gives null and an empty one gives ""; null elements add nothing but keep their
     * separators, so {"a", null, "c"} joined with "," gives "a,,c".
     */
    public static String join(String[] array, String separator) {
        if (array == null) {
            return null;
        } else {
            int len = array.length;
            if (len == 0) {
                return "";
            } else {
                int sepLen = separator != null && !separator.equals("") ? separator.length() : 0;
                // Capacity is only an estimate: the separator plus the first element's length (16
                // when it is null), times the element count.
                StringBuilder sb = new StringBuilder((sepLen + (array[0] == null ? 16 : array[0].length())) * len);
                for (int i = 0; i < len; ++i) {
                    if (i > 0 && separator != null) {
                        sb.append(separator);
                    }
                    if (array[i] != null) {
                        sb.append(array[i]);
                    }
                }
                return sb.toString();
            }
        }
    }

    /**
     * Only null and "" count as empty; " " does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }
}
