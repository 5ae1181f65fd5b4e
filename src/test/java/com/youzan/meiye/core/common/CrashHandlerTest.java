/*
 * Starts the app, lets a thread die of an uncaught exception, then joins the text of all of
 * ZanLog's log files and checks it for the exception line and for the version fields of the crash
 * report.
 */
package com.youzan.meiye.core.common;

import static org.junit.Assert.assertTrue;

import com.youzan.mobile.zanlog.ZanLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An uncaught crash after the app's start: its report (device, version, stack) is kept in the app's log. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void theReportOfAnUncaughtCrashIsKeptInTheLog() throws Exception {
        // Asking for the application makes Robolectric create and start it before the crashing
        // thread is started.
        RuntimeEnvironment.getApplication();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("收银台崩溃");
        });
        crashing.start();
        // join waits for the thread to end, so the crash has been dealt with before the log files
        // are read.
        crashing.join();

        StringBuilder log = new StringBuilder();
        for (File file : ZanLog.getLogFiles()) {
            log.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        // Each assertion uses the whole log as its message, so a failure prints what was written.
        assertTrue(log.toString(), log.indexOf("java.lang.IllegalStateException: 收银台崩溃") >= 0);
        assertTrue(log.toString(), log.indexOf("versionCode=") >= 0);
        assertTrue(log.toString(), log.indexOf("systemVersion=") >= 0);
    }
}
