package com.youzan.meiye.base.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * Text helpers: empty checks, discount figures (a discount of 85 is shown as "8.5", as in
 * 8.5折), counts, phone numbers with their country code ("+86" being the home code) and input
 * checks.
 */
public final class StringUtils {

    public static final String HOME_COUNTRY_CODE = "+86";

    /**
     * Checked after spaces and dashes are dropped; a leading "+86" or "86" does not match.
     */
    private static final Pattern MAINLAND_MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern FOREIGN_PHONE = Pattern.compile("^\\d{4,20}$");
    /**
     * The range \x21-\x7e is the visible ASCII characters, so spaces and non-ASCII letters are
     * refused; the lookaheads require a letter and a digit.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,20}$");
    /**
     * "12." is accepted and so is "0.5", but ".5", negatives and three decimals are not.
     */
    private static final Pattern AMOUNT = Pattern.compile("^\\d+(\\.\\d{0,2})?$");
    /**
     * Secure random numbers, so generated digits cannot be guessed from earlier ones.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtils() {
    }

    // ---- empty checks ----

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    /** Empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // trim() also strips control characters, so text made only of control characters counts as
        // blank.
        return text == null || text.toString().trim().isEmpty();
    }

    /** null gives "". */
    public static String safeText(String text) {
        return text == null ? "" : text;
    }

    public static String getFixedString(String text) {
        return safeText(text);
    }

    // ---- discounts and numbers ----

    /** A discount of 85 gives "8.5", 80 gives "8", 100 gives "10". */
    public static String formatDiscount(long discount) {
        // 85 becomes 8.5 and 80 becomes 8.0, which is then stripped to "8".
        return trim(BigDecimal.valueOf(discount).movePointLeft(1));
    }

    public static String formatDiscount(int discount) {
        return formatDiscount((long) discount);
    }

    public static String formatDiscountValue(long discount) {
        return formatDiscount(discount);
    }

    public static String formatDiscountValue(int discount) {
        return formatDiscount(discount);
    }

    public static String formatNumber(long discount) {
        return formatDiscount(discount);
    }

    public static String formatNumber(int discount) {
        return formatDiscount(discount);
    }

    public static String formatValue(long discount) {
        return formatDiscount(discount);
    }

    public static String formatValue(int discount) {
        return formatDiscount(discount);
    }

    public static String format(long discount) {
        return formatDiscount(discount);
    }

    public static String format(int discount) {
        return formatDiscount(discount);
    }

    /** A missing count gives "-". */
    public static String formatCount(Number count) {
        // longValue drops any fraction: 3.7 gives "3".
        return count == null ? "-" : String.valueOf(count.longValue());
    }

    /** Keeps at most two decimals: "12.3456" gives "12.34". */
    public static String formatDecimal(String number) {
        if (number == null) {
            return "";
        }
        int dot = number.indexOf('.');
        // Cuts the digits without rounding: "12.349" gives "12.34". Text with two decimals or
        // fewer is returned as it is.
        if (dot >= 0 && number.length() > dot + 3) {
            return number.substring(0, dot + 3);
        }
        return number;
    }

    /** The first maxLength characters; shorter text as it is, null as "". */
    public static String truncate(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        // maxLength must not be negative; the cut counts UTF-16 units.
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** Length where each character outside ASCII (Chinese) counts twice. */
    public static int getCharLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts UTF-16 units, so a character outside the BMP (two units) counts 4.
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /** Only digits, at least one. */
    public static boolean isNumeric(CharSequence text) {
        // isDigitsOnly is true for empty text, hence the empty check. It takes any Unicode digit,
        // full-width ones included.
        return !isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /** A plain yuan amount such as "12" or "12.50". */
    public static boolean isValidAmount(CharSequence text) {
        return text != null && AMOUNT.matcher(text).matches();
    }

    /** 6 to 20 visible ASCII characters holding at least one letter and one digit. */
    public static boolean isValidPassword(CharSequence text) {
        return text != null && PASSWORD.matcher(text).matches();
    }

    /** count random digits, leading zeros kept, e.g. "04829317". */
    public static String randomDigits(int count) {
        // A count of 0 gives ""; a negative count throws.
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return builder.toString();
    }

    // ---- phone numbers ----

    /** A mainland mobile number: 11 digits starting with 1 (spaces and dashes ignored). */
    public static boolean isMobile(CharSequence text) {
        return text != null && MAINLAND_MOBILE.matcher(normalizeMobile(text.toString())).matches();
    }

    public static boolean isPhoneNumber(CharSequence text) {
        return isMobile(text);
    }

    public static boolean isMobileNumber(CharSequence text) {
        return isMobile(text);
    }

    public static boolean isPhone(CharSequence text) {
        return isMobile(text);
    }

    /**
     * With the home code (or none) the number must be a mainland mobile; with another code it
     * must be 4 to 20 digits.
     */
    public static boolean isMobileValid(CharSequence mobile, String countryCode) {
        if (mobile == null) {
            return false;
        }
        // A blank, "+86" or "86" code means a mainland number.
        if (isHomeCode(countryCode)) {
            return isMobile(mobile);
        }
        // The foreign number must be given without its country code; a "+" fails the check.
        return FOREIGN_PHONE.matcher(normalizeMobile(mobile.toString())).matches();
    }

    public static boolean isValidPhone(CharSequence mobile, String countryCode) {
        return isMobileValid(mobile, countryCode);
    }

    /** Drops spaces and dashes: "138 0013-8000" gives "13800138000"; null stays null. */
    public static String normalizeMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        // \s covers tabs and line breaks as well as spaces.
        return mobile.replaceAll("[\\s-]", "");
    }

    public static String formatMobile(String mobile) {
        return normalizeMobile(mobile);
    }

    /**
     * The number as shown: with the home code (or none) the number alone, else "+44 7700900123".
     * A missing number gives "".
     */
    public static String formatWithCountryCode(String countryCode, String mobile) {
        if (isEmpty(mobile)) {
            return "";
        }
        // Getting past this check means the code is neither null nor blank, so startsWith below
        // cannot throw.
        if (isHomeCode(countryCode)) {
            return mobile;
        }
        String code = countryCode.startsWith("+") ? countryCode : "+" + countryCode;
        return code + " " + mobile;
    }

    public static String joinWithCountryCode(String countryCode, String mobile) {
        return formatWithCountryCode(countryCode, mobile);
    }

    public static String combineCountryCodeAndPhone(String countryCode, String mobile) {
        return formatWithCountryCode(countryCode, mobile);
    }

    public static String formatMobileWithCountryCode(String countryCode, String mobile) {
        return formatWithCountryCode(countryCode, mobile);
    }

    private static boolean isHomeCode(String countryCode) {
        // Surrounding whitespace is ignored when comparing, so " 86 " counts as home.
        return isBlank(countryCode) || HOME_COUNTRY_CODE.equals(countryCode.trim())
                || "86".equals(countryCode.trim());
    }

    private static String trim(BigDecimal value) {
        BigDecimal stripped = value.stripTrailingZeros();
        // stripTrailingZeros turns 10.0 into 1E+1 (scale -1); scale 0 brings it back to a plain 10
        // without rounding.
        if (stripped.scale() < 0) {
            stripped = stripped.setScale(0, RoundingMode.UNNECESSARY);
        }
        return stripped.toPlainString();
    }
}
