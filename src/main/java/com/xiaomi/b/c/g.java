/*
 * Keeps running per-key performance totals in a text file, one "key%%%count#usage" line per key,
 * where the key is four record fields joined by "#". A write takes an exclusive lock on a sibling
 * ".lock" file, loads the existing lines into a map, adds each record's count and usage to the
 * stored totals, then rewrites the whole file. A read takes the same lock, parses each line back
 * into a record carrying its totals, returns the string from each record's b(), and deletes the
 * lock file. Malformed lines are skipped rather than failing the whole read.
 */
package com.xiaomi.b.c;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.push.km;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class g {
  /**
   * Field order here must match the parse order in d(): e, g and a are read back as ints, so the
   * key round-trips only if f contains no "#".
   */
  public static String a(com.xiaomi.b.a.c r) {
    return r.e + "#" + r.f + "#" + r.g + "#" + r.a;
  }

  public static List<String> a(Context ctx, String filePath) {
    File lock = null;
    RandomAccessFile raf = null;
    FileLock fl = null;
    BufferedReader reader = null;
    List<String> result = new ArrayList<String>();

    // A missing path returns an empty list without ever touching the lock file.
    if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
      return result;
    }

    try {
      // Uses the same ".lock" name as the writer, so a read blocks until a concurrent rewrite has
      // finished and never sees a half-written file.
      lock = new File(filePath + ".lock");
      km.c(lock);
      raf = new RandomAccessFile(lock, "rw");
      fl = raf.getChannel().lock();
      reader = new BufferedReader(new FileReader(filePath));

      String lastLine = null;
      while ((lastLine = reader.readLine()) != null) {
        // A line such as "1#tag#2#3%%%5#120" splits into the key "1#tag#2#3" and the totals
        // "5#120".
        String[] tmp = lastLine.split("%%%");
        if (tmp.length < 2 || TextUtils.isEmpty(tmp[0]) || TextUtils.isEmpty(tmp[1])) {
          continue;
        }
        com.xiaomi.b.a.c record = d(tmp[0]);
        // d() returns null for a bad key, and a(record, ...) passes that null through, so the line
        // is dropped.
        record = a(record, tmp[1]);
        if (record != null) {
          result.add(record.b());
        }
      }
    } catch (Exception e) {
      // An exception stops the loop, but records parsed before it are still returned.
      com.xiaomi.a.a.a.c.a(e);
    } finally {
      if (fl != null && fl.isValid()) {
        try {
          fl.release();
        } catch (IOException e) {
          com.xiaomi.a.a.a.c.a(e);
        }
      }
      km.a(raf);
      km.a(reader);
      // Only the reader deletes the lock file; the writer leaves it in place.
      if (lock != null) {
        lock.delete();
      }
    }
    return result;
  }

  /**
   * Copies the parsed count into b and the usage into c_4, or returns null if the totals cannot be
   * parsed.
   */
  private static com.xiaomi.b.a.c a(com.xiaomi.b.a.c record, String timeKey) {
    if (record == null) {
      return null;
    }
    // A totals string with fewer than two parts gives {0, 0} rather than null, so such a record is
    // kept with zero totals.
    long[] ss = a(timeKey);
    if (ss == null) {
      return null;
    }
    record.b = ss[0];
    record.c_4 = ss[1];
    return record;
  }

  private static String[] c(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    return key.split("#");
  }

  private static com.xiaomi.b.a.c d(String key) {
    String[] ss = null;
    com.xiaomi.b.a.c record = null;
    try {
      ss = c(key);
      if (ss == null || ss.length < 4) {
        return null;
      }
      // All four parts must be non-empty; for example "1##2#3" is rejected.
      if (TextUtils.isEmpty(ss[0]) || TextUtils.isEmpty(ss[1]) || TextUtils.isEmpty(ss[2])
          || TextUtils.isEmpty(ss[3])) {
        return null;
      }
      record = com.xiaomi.b.a.c.c();
      record.e = Integer.parseInt(ss[0]);
      record.f = ss[1];
      record.g = Integer.parseInt(ss[2]);
      record.a = Integer.parseInt(ss[3]);
    } catch (Exception e) {
      com.xiaomi.a.a.a.c.c("parse per key error");
    }
    return record;
  }

  /**
   * Replaces the file wholesale. An empty map returns early and leaves the old file untouched.
   * Lines are written in HashMap order, not in insertion order.
   */
  private static void a(String filePath, HashMap<String, String> map) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }

    if (map == null || map.size() == 0) {
      return;
    }

    File target = new File(filePath);
    if (target.exists()) {
      target.delete();
    }

    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new FileWriter(target));
      Iterator<String> it = map.keySet().iterator();
      while (it.hasNext()) {
        String key = it.next();
        String value = map.get(key);
        writer.write(key + "%%%" + value);
        writer.newLine();
      }
    } catch (Exception e) {
      com.xiaomi.a.a.a.c.a(e);
    } finally {
      km.a(writer);
    }
  }

  /**
   * Every element is cast to c, so it must be one. Null records, records with count <= 0 and
   * records with usage < 0 are skipped.
   */
  public static void a(String filePath, com.xiaomi.b.a.d[] records) {
    if (records == null || records.length <= 0 || TextUtils.isEmpty(filePath)) {
      return;
    }

    File lock = null;
    RandomAccessFile raf = null;
    FileLock fl = null;

    try {
      lock = new File(filePath + ".lock");
      km.c(lock);
      raf = new RandomAccessFile(lock, "rw");
      fl = raf.getChannel().lock();

      // The read, merge and rewrite all happen under one lock, so two writers cannot overwrite
      // each other's increments.
      HashMap<String, String> old = b(filePath);
      for (int i = 0, len = records.length; i < len; ++i) {
        com.xiaomi.b.a.d p = records[i];
        if (p == null) {
          continue;
        }
        String key = a((com.xiaomi.b.a.c) p);
        long count = ((com.xiaomi.b.a.c) p).b;
        long usage = ((com.xiaomi.b.a.c) p).c_4;
        if (TextUtils.isEmpty(key) || count <= 0 || usage < 0) {
          continue;
        }
        a(old, key, count, usage);
      }

      a(filePath, old);
    } catch (Throwable e) {
      com.xiaomi.a.a.a.c.c("failed to write perf to file ");
    } finally {
      if (fl != null && fl.isValid()) {
        try {
          fl.release();
        } catch (IOException e) {
          com.xiaomi.a.a.a.c.a(e);
        }
      }
      km.a(raf);
    }
  }

  /**
   * Adds to the stored totals. For example, stored "5#120" plus count 2 and usage 30 becomes
   * "7#150". An unparsable stored value, or one with count <= 0 or usage < 0, is replaced by the
   * new pair.
   */
  private static void a(HashMap<String, String> map, String key, long count, long usage) {
    String old_key = map.get(key);
    if (TextUtils.isEmpty(old_key)) {
      String new_key = count + "#" + usage;
      map.put(key, new_key);
    } else {
      long[] ss = a(old_key);
      if (ss == null || ss[0] <= 0 || ss[1] < 0) {
        map.put(key, count + "#" + usage);
      } else {
        long new_count = ss[0] + count;
        long new_usage = ss[1] + usage;
        String new_key = new_count + "#" + new_usage;
        map.put(key, new_key);
      }
    }
  }

  /**
   * Parses "count#usage" into {count, usage}, trimming each part, so "5# 120" gives {5, 120}.
   * Fewer than two parts gives {0, 0}. A non-number or a null key is logged and yields null.
   */
  protected static long[] a(String key) {
    long[] result = new long[2];
    try {
      String[] tmps = key.split("#");
      if (tmps.length >= 2) {
        result[0] = Long.parseLong(tmps[0].trim());
        result[1] = Long.parseLong(tmps[1].trim());
      }
    } catch (Exception e) {
      com.xiaomi.a.a.a.c.a(e);
      result = null;
    }
    return result;
  }

  /**
   * Takes no lock of its own; callers must already hold the ".lock" file. If a key appears twice,
   * the later line wins.
   */
  private static HashMap<String, String> b(String filePath) {
    HashMap<String, String> result = new HashMap<String, String>();
    if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
      return result;
    }

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(filePath));
      String lastLine = null;
      while ((lastLine = reader.readLine()) != null) {
        String[] tmp = lastLine.split("%%%");
        if (tmp.length < 2 || TextUtils.isEmpty(tmp[0]) || TextUtils.isEmpty(tmp[1])) {
          continue;
        }
        result.put(tmp[0], tmp[1]);
      }
    } catch (Exception e) {
      com.xiaomi.a.a.a.c.a(e);
    } finally {
      km.a(reader);
    }

    return result;
  }
}
