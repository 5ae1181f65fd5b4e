/*
 * Formats each message, then writes it to logcat and, after init, appends it with a time and a
 * level letter to the current day's file. Every level method funnels into write, which adds any
 * explicit exception's stack trace, while format chooses between String.format and plain
 * appending. init must run before lines reach files, and lines logged earlier stay in logcat only.
 * getLogFiles gives the upload side the day files in date order.
 */
package com.youzan.mobile.zanlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The app's log: every line goes to logcat and, once {@link #init(Context)} has run, to a log file
 * of the day under the app's files folder, from where the log upload picks the files up.
 * A message with arguments is a format string ({@code "itemId : %d"}); arguments that the message
 * does not take are appended to it.
 */
public final class ZanLog {

    private static final String DIR_NAME = "zanlog";
    private static final String SUFFIX = ".log";

    private static File logDir;

    private ZanLog() {
    }

    public static synchronized void init(Context context) {
        logDir = new File(context.getFilesDir(), DIR_NAME);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
    }

    /** The folder of the log files, or null before init. */
    public static synchronized File getLogDir() {
        return logDir;
    }

    /** The log files written so far, oldest first. */
    public static synchronized File[] getLogFiles() {
        if (logDir == null) {
            return new File[0];
        }
        // Only names ending in .log count; listFiles returns null when the folder cannot be read,
        // and that becomes an empty array.
        File[] files = logDir.listFiles((dir, name) -> name.endsWith(SUFFIX));
        if (files == null) {
            return new File[0];
        }
        // Names have the form yyyy-MM-dd.log, so sorting by name puts the days in date order.
        Arrays.sort(files);
        return files;
    }

    /**
     * log, d and debug all write at debug level; i and info, w and warn, e and error pair up the
     * same way.
     */
    public static void log(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, null, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, null, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, null, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        write(Log.INFO, tag, null, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        write(Log.INFO, tag, null, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        write(Log.WARN, tag, null, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        write(Log.WARN, tag, null, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        write(Log.ERROR, tag, null, msg, args);
    }

    public static void e(String tag, Throwable t, String msg, Object... args) {
        write(Log.ERROR, tag, t, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        write(Log.ERROR, tag, null, msg, args);
    }

    static String format(String msg, Object... args) {
        String text = msg == null ? "" : msg;
        if (args == null || args.length == 0) {
            return text;
        }
        // Formatting is tried only when the text holds a %; a mismatch such as format("id %d",
        // "x") throws, and the result then becomes "id %d x".
        if (text.contains("%")) {
            try {
                return String.format(Locale.US, text, args);
            } catch (IllegalFormatException ignored) {
                // falls through: the arguments are appended as they are
            }
        }
        StringBuilder sb = new StringBuilder(text);
        // Each argument follows after a space, and a Throwable adds its full stack trace; for
        // example, ("clicked", 5, "a") gives "clicked 5 a".
        for (Object arg : args) {
            sb.append(' ').append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : arg);
        }
        return sb.toString();
    }

    private static void write(int priority, String tag, Throwable t, String msg, Object... args) {
        String text = format(msg, args);
        // The exception passed to e(tag, t, msg) goes on the lines after the message.
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            text = text + '\n' + sw;
        }
        String safeTag = tag == null ? "" : tag;
        Log.println(priority, safeTag, text);
        append(priority, safeTag, text);
    }

    private static synchronized void append(int priority, String tag, String text) {
        // Before init nothing goes to disk and the line is not kept for later.
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        // The file is picked for each line from the current date, so logging past midnight starts
        // the next day's file.
        File file = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + SUFFIX);
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + ' '
                + "VDIWEA".charAt(Math.max(0, Math.min(5, priority - Log.VERBOSE))) + '/' + tag + ": " + text + '\n';
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"))) {
            out.write(line);
        } catch (IOException e) {
            // A write failure goes to logcat directly rather than through ZanLog, so it cannot
            // loop back into append.
            Log.w("ZanLog", "cannot write " + file + ": " + e.getMessage());
        }
    }
}
