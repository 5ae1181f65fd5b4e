package com.youzan.apub.updatelib;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide single-thread worker: tasks run one at a time in submission order, so config set by
 * initAndCheck is in place before later queued tasks read it.
 */
public class TaskExecutor2 {

    private Executor executor;
    private Handler handler;

    public static TaskExecutor2 getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final TaskExecutor2 instance = new TaskExecutor2();
    }

    private TaskExecutor2() {
        // One core thread and an unbounded queue, so tasks are never rejected and never run in
        // parallel.
        executor = new ThreadPoolExecutor(
                1,
                1,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
