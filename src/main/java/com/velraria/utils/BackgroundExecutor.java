/*
 * Runs short background jobs on one shared pool of ten named threads, or on an unbounded cached
 * pool if setup throws. getInstance lazily creates the single instance, and submitWithTimeout
 * pairs each submitted task with a delayed check on a separate handler thread that cancels the
 * task if it is still running.
 */
package com.velraria.utils;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 临时在后台执行速度快点的任务.
 */
public class BackgroundExecutor {

    static final int MAX_THREADS = 10;
    private static BackgroundExecutor instance = null;
    private ExecutorService executor;
    //超时监听处理
    private Handler timeoutHandler;

    private BackgroundExecutor() {
        try {
            executor = Executors.newFixedThreadPool(MAX_THREADS,
                    new NamedThreadFactory("temporary"));
            timeoutHandler = ThreadUtils.createHandler("temporary-thread-time-out-monitor");
        } catch (Throwable e) {
            // Reached if building the fixed pool or creating the timeout handler throws.
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * 获取类实例
     */
    public synchronized static BackgroundExecutor getInstance() {
        // The method is synchronized, so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new BackgroundExecutor();
        }

        return instance;
    }

    public void execute(Runnable runnable) {
        executor.submit(runnable);
    }

    public <T> Future<T> submitWithTimeout(final Callable<T> c, int timeoutSeconds) {
        final FutureTask<T> futureTask = new FutureTask<T>(c);
        executor.submit(futureTask);
        timeoutHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Example: with timeoutSeconds 5 this check runs 5000 ms after submission and
                // cancels the task with interrupt if it has not finished.
                if (!futureTask.isDone() && !futureTask.isCancelled())
                    futureTask.cancel(true);
            }
        }, timeoutSeconds * 1000);
        return futureTask;
    }

}
