/*
 * Installs itself as the process default uncaught-exception handler and remembers the one it
 * replaced. On a crash it shows a toast. It gathers the OS version, the app version and Build's
 * static fields into a sorted map, and logs them with the full stack trace through ZanLog. It then
 * passes the crash to the earlier handler or, with none, waits two seconds and kills its own
 * process. init must run before any crash, since the context it stores is used for the toast and
 * the package lookup.
 */
package com.youzan.meiye.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.youzan.mobile.zanlog.ZanLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * UncaughtException 处理类
 *
 * 当应用程序抛出一个未被抓获的异常时，uncaughtException()方法就会被调用。
 * 当意外退出时我们能够记录下当前应用的版本信息，设备信息和系统版本等崩溃的错误日志，
 * 然后交给原来的默认处理器处理；没有默认处理器时杀掉我们的进程。
 *
 * @see Thread.UncaughtExceptionHandler
 * @see Thread#setDefaultUncaughtExceptionHandler
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CrashHandler instance = new CrashHandler();

    private Context context;

    /**
     * Sorted by key, so the logged lines are alphabetical. The map lives across crashes, and a
     * later crash overwrites the same keys.
     */
    private Map<String, String> infos = new TreeMap<>();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Call once: the handler saved here is whatever is installed at that moment.
     */
    public void init(Context context) {
        this.context = context;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重载方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The crash is logged before handing off, because the default handler normally ends the
        // process.
        handleException(throwable);
        if (defaultHandler != null) {
            //交给原来的默认处理器处理
            defaultHandler.uncaughtException(thread, throwable);
        } else { //没有默认处理器，需要手动退出app
            throwable.printStackTrace();
            try {
                // The pause gives the toast thread time to show before the process is killed.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 通过该方法来具体处理捕获到的异常
     *
     * @param throwable 系统抛出的异常
     * @return 如果处理了该异常信息，则返回true；否则返回false
     */
    private boolean handleException(Throwable throwable) {
        // A null throwable is skipped, with no toast and no log; uncaughtException still forwards
        // it.
        if (throwable == null) {
            return false;
        }

        //使用Toast来提示发生了异常
        new Thread() {
            @Override
            public void run() {
                // Toast needs a thread with a Looper, and the crashing thread may be the main
                // thread, whose loop can no longer run. So a fresh thread prepares its own looper,
                // and loop keeps it alive until the process dies.
                Looper.prepare();
                Toast.makeText(context, R.string.uncaught_exception, Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();

        //收集设备信息
        collectDeviceInfo(context);
        //将错误信息写入日志
        saveCrashInfo(throwable);
        return true;
    }

    /**
     * 收集设备参数信息
     *
     * @param context 上下文
     */
    private void collectDeviceInfo(Context context) {
        try {
            infos.put("systemVersion", android.os.Build.VERSION.RELEASE);
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the text "null", and versionCode as its decimal
                // string.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ZanLog.log("CrashHandler", "an error occur when collect package info error is " + e.getMessage());
        }
        // Reflection over every static field of Build, such as MODEL or MANUFACTURER, stores each
        // value's string under the field name.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                // A null static value throws on toString; the catch logs it and that field is left
                // out of the map.
                infos.put(field.getName(), value.toString());
                ZanLog.log("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                ZanLog.log("CrashHandler", "an error occur when collect crash info error is " + e.getMessage());
            }
        }
    }

    /**
     * 将设备信息和错误信息写入日志
     * @param throwable 错误信息
     * @return 始终返回null
     */
    private String saveCrashInfo(Throwable throwable) {
        // Writes one key=value line per map entry, then the stack trace, all in a single log call.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        // Each cause in the chain is also printed in full after the top-level trace.
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        ZanLog.log("CrashHandler", sb.toString());
        return null;
    }
}
