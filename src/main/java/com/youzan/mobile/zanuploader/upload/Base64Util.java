/*
 * Encodes a string as UTF-8 bytes, or raw bytes directly, into URL-safe Base64 on a single line,
 * using Android's Base64.
 */
package com.youzan.mobile.zanuploader.upload;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

final class Base64Util {

  static String encodeString(final String data) {
    try {
      return encode(data.getBytes("utf-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Reached only when UTF-8 is reported unsupported, so callers get null.
    return null;
  }

  static String encode(final byte[] binaryData) {
    return Base64.encodeToString(binaryData, Base64.URL_SAFE | Base64.NO_WRAP);
  }
}
