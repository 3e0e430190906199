/*
 * Gives the whole process one fixed-size executor. init sets the pool size within limits. execute
 * and destroy create the pool at MAX_POOL_SIZE if init was never called, so none of them needs an
 * earlier call.
 */
package com.huawei.mjet.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pool shared by requests.
 * 
 */
public class ThreadPool {

    private static ThreadPool instance = new ThreadPool();

    private ExecutorService executorService;

    private static final int DEFAULT_POOL_SIZE = 4;

    private static final int MAX_POOL_SIZE = 10;

    private ThreadPool() {
    }

    public static ThreadPool getInstance(){
        return instance;
    }
    
    /**
     * create thread pool
     * 
     * @param poolSize
     *            thread pool size
     */
    public void init(int poolSize) {
        int realSize = poolSize;
        // Sizes are clamped: 0 or less becomes 4, 25 becomes 10, and 6 stays 6.
        if (realSize <= 0) {
            realSize = DEFAULT_POOL_SIZE;
        } else if (realSize > MAX_POOL_SIZE) {
            realSize = MAX_POOL_SIZE;
        }
        executorService = Executors.newFixedThreadPool(realSize);
    }

    /** 
     * execute run thread
     * @param runnable thread runnable object
     */
    public void execute(Runnable runnable) {
        createExecutor();
        executorService.execute(runnable);
    }

    /**
     * shut down all thread
     */
    public void destroy() {
        createExecutor();
        // shutdownNow interrupts running tasks and drops queued ones; the executor reference is
        // kept.
        executorService.shutdownNow();
    }

    private void createExecutor() {
        if (executorService != null) {
            return;
        }
        init(MAX_POOL_SIZE);
    }
}
