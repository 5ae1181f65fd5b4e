/*
 * Caches upload responses on disk, keyed by the file's content MD5, mixed with the token when one
 * is given, plus a full or partial flag. getInstance reuses one cache per directory under the
 * given base folder. getResponse and put convert responses to and from JSON with Gson and keep
 * them in a DiskLruCache that is opened on first use. When the file is missing, buildKey gives
 * null.
 */
package com.youzan.mobile.zanuploader.upload;

import com.google.gson.Gson;
import com.jakewharton.disklrucache.DiskLruCache;
import com.youzan.mobile.zanuploader.http.response.QiniuResponse;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class LruFileCache {
  /**
   * Keyed by the full cache directory path, including the img_upload_lru_cache subfolder; created
   * on the first getInstance call that gets past the directory checks.
   */
  private static Map<String, LruFileCache> instances;
  DiskLruCache diskCache;
  String directory;

  /**
   * Returns null when no directory is given or it cannot be created. Instances are reused per directory
   * path, but the map is not synchronized, so concurrent first calls may create two instances.
   */
  static LruFileCache getInstance(String baseDir) {
    if (baseDir == null) return null; // no folder configured, no cache
    String qiniuCacheDir = baseDir + "/img_upload_lru_cache/";
    File dir = new File(qiniuCacheDir);
    if (!dir.exists()) {
      if (!dir.mkdirs()) return null; // fail, no cache
    }
    if (instances != null && instances.containsKey(qiniuCacheDir)) {
      return instances.get(qiniuCacheDir);
    }
    LruFileCache cache = new LruFileCache(qiniuCacheDir);
    if (instances == null) {
      instances = new HashMap<>();
    }
    instances.put(qiniuCacheDir, cache);
    return cache;
  }

  LruFileCache(String directory) {
    this.directory = directory;
  }

  QiniuResponse getResponse(String filePath, String token, boolean full) {
    String key = buildKey(filePath, token, full);
    QiniuResponse response = null;
    // Skips the disk lookup when buildKey produced no key, for example when the file is missing.
    if (!StringUtils.isEmpty(key)) {
      DiskLruCache.Snapshot snapshot = null;
      try {
        snapshot = getDiskCache().get(key);
        // DiskLruCache gives null for an absent key; value index 0 holds the JSON written by put.
        if (snapshot != null)
          response = fromJson(snapshot.getString(0));
      } catch (IOException e) {
        if (snapshot != null) closeQuietly(snapshot);
      }
    }
    return response;
  }

  /**
   * Returns true only after the entry has been committed; any IOException on the way leaves it
   * false.
   */
  synchronized boolean put(String filePath, String token, QiniuResponse response, boolean full) {
    boolean success = false;
    OutputStream stream = null;
    try {
      String key = buildKey(filePath, token, full);
      DiskLruCache.Editor editor = getDiskCache().edit(key);
      stream = editor.newOutputStream(0);
      stream.write(toJson(response).getBytes());
      stream.flush();
      // The stream is closed before commit so the written bytes are in the entry file when it is
      // published.
      stream.close();
      editor.commit();
      success = true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (stream != null) {
        try {
          stream.flush();
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return success;
  }

  private DiskLruCache getDiskCache() throws IOException {
    // Passes 201612 as the app version and allows one value per key, capped at 15 * 1024 * 1024 =
    // 15728640 bytes; DiskLruCache discards existing entries when the app version differs.
    if (diskCache == null) diskCache = DiskLruCache.open(toFile(directory), 201612, 1, 15 * 1024 * 1024);
    return diskCache;
  }

  private File toFile(String dir) {
    return new File(dir);
  }

  private QiniuResponse fromJson(String json) {
    return new Gson().fromJson(json, QiniuResponse.class);
  }

  private String toJson(QiniuResponse response) {
    return new Gson().toJson(response);
  }

  static String buildKey(String filePath, String token, boolean full) {
    File file = new File(filePath);
    if (!file.exists()) return null;
    // With token "abc" the key base is md5(fileMd5 + "abc"); with a null or empty token the file
    // MD5 is used unchanged.
    String fileMd5 = token != null && token.length() > 0 ? md5(fileMd5(file) + token) : fileMd5(file);
    // Suffix "0" for full and "1" otherwise, so both kinds of response for one file are stored
    // under separate keys.
    return fileMd5 + (full ? "0" : "1");
  }

  static String md5(String string) {
    String hash = null;
    try {
      MessageDigest hashMessageDigest = MessageDigest.getInstance("MD5");
      byte[] digest = hashMessageDigest.digest(string.getBytes());
      StringBuffer res = new StringBuffer();
      for (int i = 0; i < digest.length; i++) {
        // OR with 0x100 forces three hex digits so substring(1, 3) keeps exactly two, zero-padded:
        // byte 0x0A becomes "10a", then "0a".
        res.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1, 3));
      }
      hash = res.toString();
    } catch (NoSuchAlgorithmException e) {
      // ignore
    }
    return hash;
  }

  static String fileMd5(File file) {
    String hash = null;
    // Directories and missing paths give null.
    if (file.isFile()) {
      byte[] buffer = new byte[1024];
      MessageDigest digest;
      try {
        digest = MessageDigest.getInstance("MD5");
        FileInputStream in = new FileInputStream(file);
        int len;
        while ((len = in.read(buffer, 0, 1024)) != -1) {
          digest.update(buffer, 0, len);
        }
        in.close();
        // BigInteger.toString(16) drops leading zeros, so this hash can be shorter than the 32
        // characters that md5() always produces.
        hash = new BigInteger(1, digest.digest()).toString(16);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return hash;
  }

  private void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (RuntimeException rethrown) {
        throw rethrown;
      } catch (Exception ignored) {
        ignored.printStackTrace();
      }
    }
  }

}
