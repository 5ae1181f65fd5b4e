package com.youzan.mobile.zannet.dialog;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Cache keys of the network cache: a request (URL, with the body of a POST) is encoded to the MD5
 * hex of its text, which is also a valid disk-cache key.
 */
public final class CacheKeys {

    /**
     * The same pattern DiskLruCache accepts for keys. Any other text is hashed by toKey.
     */
    private static final Pattern VALID_KEY = Pattern.compile("[a-z0-9_-]{1,120}");

    private CacheKeys() {
    }

    /** The MD5 hex of the request text; the same text always gives the same key. */
    public static String encode(String request) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // UTF-8 fixes the bytes, so the key does not depend on the device's default charset.
            byte[] digest = md5.digest(request.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two lowercase hex digits per byte, high half first. For example, byte 0x3A gives
                // "3a", so 16 digest bytes give 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Unchecked, because every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }

    /** A disk-cache key for the given key: itself when it is one already, else its encoding. */
    public static String toKey(String key) {
        // Example: "user_1" passes unchanged, while "User/1" is hashed. A null key throws.
        return VALID_KEY.matcher(key).matches() ? key : encode(key);
    }
}
