/*
 * Runs submitted tasks on one shared worker thread, one at a time in submission order, through an
 * unbounded queue.
 */
package com.youzan.apub.updatelib;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务执行器，单线程
 */
public class TaskExecutor {
    /**
     * Core and maximum size are both 1. Because the queue is unbounded, execute never rejects a
     * task and each one waits its turn.
     */
    private Executor executor = new ThreadPoolExecutor(
            1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static TaskExecutor getInstance() {
        return SingletonHolder.instance;
    }

    private TaskExecutor() {
    }

    /**
     * 提交任务到执行器
     *
     * @param runnable 任务
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * The holder class is initialised on the first getInstance() call, and class loading makes
     * that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final TaskExecutor instance = new TaskExecutor();
    }
}
