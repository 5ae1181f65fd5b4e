package com.youzan.meiye.base.utils;

/**
 * The sign-up checks under the name the register screen imports; the rules live in {@link StringUtils}.
 */
public final class ValidationUtils {

    private ValidationUtils() {
    }

    public static boolean isPhoneNumber(CharSequence text) {
        // Spaces and dashes are ignored; country codes are not taken into account here.
        return StringUtils.isMobile(text);
    }

    public static boolean isPasswordValid(CharSequence text) {
        // 6 to 20 visible ASCII characters with at least one letter and one digit.
        return StringUtils.isValidPassword(text);
    }
}
