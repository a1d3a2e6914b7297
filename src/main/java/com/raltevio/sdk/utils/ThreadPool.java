/*
 * Process-wide executor reached through getInstance; tasks enter through addTask, which wraps a
 * rejection in the checked ThreadPoolException so callers have to handle it.
 */
package com.raltevio.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 进程内共用的线程池。没有空闲线程时为新任务开新线程（空闲 60 秒的线程退出），
 * 所以一直不返回的任务（如数据收集循环）不会挡住其他任务。
 */
public class ThreadPool {
    private final ExecutorService mExecutor;

    private ThreadPool() {
        // Zero core threads and a SynchronousQueue mean no task ever waits in a queue: each is
        // handed to an idle thread or to a new one, up to Integer.MAX_VALUE.
        mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    /**
     * The holder class is loaded only on the first getInstance call, so creation is lazy and class
     * initialization makes it thread-safe.
     */
    private static class SingletonHolder {
        static final ThreadPool INSTANCE = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 加入任务
     *
     * @param task 任务
     * @throws ThreadPoolException 线程池拒绝该任务
     */
    public void addTask(Runnable task) throws ThreadPoolException {
        try {
            mExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            throw new ThreadPoolException("addTask: rejected", e);
        }
    }
}
