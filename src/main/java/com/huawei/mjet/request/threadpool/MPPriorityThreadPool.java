/*
 * Thread pool whose waiting tasks sit in a new PriorityBlockingQueue in every constructor, so they
 * are taken in their natural order rather than in arrival order. submit(task, name) records the
 * Callable under its name before handing it to the pool, and afterExecute removes that record once
 * the task completes. Until then getRunnable can look the task up by name, and destory stops the
 * pool.
 */
package com.huawei.mjet.request.threadpool;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 优先线程池
 */
public class MPPriorityThreadPool extends MPThreadPoolExecutor {
    /**
     * Name mapped to the submitted Callable; submitting again under the same name replaces the
     * earlier entry.
     */
    protected ConcurrentHashMap<String, Object> runnableCache = new ConcurrentHashMap<String, Object>();

    public MPPriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>());

    }

    public MPPriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                new PriorityBlockingQueue<Runnable>(), threadFactory);
    }

    public MPPriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>(),
                handler);
    }

    public MPPriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>(),
                threadFactory, handler);
    }

    public <T> Future<T> submit(Callable<T> task, String name) {
        if (null != runnableCache) {
            // Stored before submission so the entry already exists when the task finishes. A null
            // name makes ConcurrentHashMap.put throw, and the task is then never submitted.
            runnableCache.put(name, task);
        }
        return super.submit(task);

    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Entries are dropped only when the task finished without a throwable, and only the
        // first entry whose value is the same instance is removed. A submitted task arrives here
        // wrapped in its future.
        Object task = r instanceof OrderedTask ? ((OrderedTask<?>) r).task : r;
        if (null != runnableCache && t == null && runnableCache.containsValue(task)) {
            for (Iterator<Map.Entry<String, Object>> iter = runnableCache.entrySet().iterator(); iter
                    .hasNext();) {
                // Compared by identity, not equals, so only the exact instance that ran is
                // removed.
                if (iter.next().getValue() == task) {
                    iter.remove();
                    break;
                }

            }

        }

    }

    /**
     * Returns null for an unknown name or for a task that finished without a throwable; a task
     * that ended with a throwable stays reachable.
     */
    public Object getRunnable(String name) {
        if (null != runnableCache) {
            return runnableCache.get(name);
        } else {
            return null;
        }
    }

    public void destory() {
        // Delegates to shutdownNow; runnableCache is not cleared here.
        this.shutdownNow();
    }

}
