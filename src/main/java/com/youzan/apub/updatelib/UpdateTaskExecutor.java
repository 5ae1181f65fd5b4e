/*
 * Gives the process one executor, created on first use, through which update work is queued and
 * run in the order execute is called.
 */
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
public class UpdateTaskExecutor {

    private Executor executor;
    private Handler handler;

    public static UpdateTaskExecutor getInstance() {
        // The holder class is initialised, and the executor created, on the first getInstance
        // call; class initialisation makes that happen once without locking.
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final UpdateTaskExecutor instance = new UpdateTaskExecutor();
    }

    private UpdateTaskExecutor() {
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
        // Returns at once; the command runs later on the worker thread, after every command queued
        // before it.
        executor.execute(command);
    }
}
