package com.youzan.meiye.base.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords and pay codes before they go into a request, so the plain text never travels:
 * AES-128/CBC with the app's key and a fresh random IV, sent as base64 of IV followed by the cipher
 * text. Null stays null.
 */
public final class PasswordCipher {

    private static final byte[] KEY = "meiye-pwd-key-16".getBytes(StandardCharsets.UTF_8);
    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordCipher() {
    }

    public static String encrypt(CharSequence plain) {
        if (plain == null) {
            return null;
        }
        try {
            // 16 bytes is the AES block size that CBC needs for its IV.
            byte[] iv = new byte[16];
            // A fresh IV for each call, so the same password encrypts differently every time; the
            // receiver has to read the IV from the first 16 bytes.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding always adds 1 to 16 bytes: an 8-byte password gives 16 bytes of cipher
            // text, 32 in all with the IV, which is 44 base64 characters.
            byte[] sealed = cipher.doFinal(plain.toString().getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            // NO_WRAP keeps the output on one line, with no line breaks inside a request field.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Every Java platform must provide AES/CBC/PKCS5Padding, so this is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String encode(CharSequence plain) {
        return encrypt(plain);
    }
}
