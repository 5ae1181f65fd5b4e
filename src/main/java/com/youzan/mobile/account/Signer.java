/*
 * Crypto helpers for account requests. An instance encrypts a string with a caller-chosen Cipher
 * transformation, using key and IV strings as AES key and IV, and returns Base64 text. The static
 * helpers build an MD5 hex signature from a fixed prefix, a minute-resolution timestamp in
 * Asia/Shanghai time, a secret and an account id.
 */
package com.youzan.mobile.account;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Signer {
    private String key, iv, transformation;

    public Signer(String key, String iv, String transformation) {
        this.key = key;
        this.iv = iv;
        this.transformation = transformation;
    }


    public String encrypt(String pwd) {
        // Returns null when any setting is null or empty, and also when the cipher throws, so
        // every failure shows up to callers as null.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv) || TextUtils.isEmpty(transformation)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // Key and IV bytes use the platform default charset. AES accepts only 16, 24 or
            // 32-byte keys, and a wrong length makes init throw, which returns null.
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(pwd.getBytes("utf-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return null;
    }

    private static final String PREFIX = "kdt_app_android";

    public static String formatTimestamp(final long timestamp) {
        // Minute precision in a fixed zone, so timestamps in the same minute give the same
        // signature whatever the device's zone is.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        mFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return mFormat.format(new Date(timestamp));
    }

    public static String sign(final String secret, final String accountId, final long timestamp) {
        // Joined with no separators, in the order prefix, formatted time, secret, accountId.
        final String raw = PREFIX + formatTimestamp(timestamp) + secret + accountId;
        return md5(raw);
    }

    public static String md5(final String raw) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(raw.getBytes());
            StringBuilder output = new StringBuilder();
            for (byte b : digest) {
                // OR with 0x100 forces a three-digit hex string and substring(1, 3) keeps the last
                // two digits, so byte 0x0A becomes "0a" rather than "a". The method returns "" if
                // MD5 is unavailable.
                output.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            result = output.toString();
        } catch (NoSuchAlgorithmException ignored) {
        }
        return result;
    }
}
