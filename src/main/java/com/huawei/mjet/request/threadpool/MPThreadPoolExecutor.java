/*
 * Wraps every task that goes through submit or invokeAll in an OrderedTask that keeps the
 * submitted object. A queue that sorts by Comparable, such as a PriorityBlockingQueue passed to a
 * constructor, can then order the futures by MPBaseThread's own compareTo. The constructors only
 * pass their arguments on. The ordering takes effect only with such a queue, since a plain FIFO
 * queue never calls compareTo.
 */
package com.huawei.mjet.request.threadpool;

import com.huawei.mjet.request.thread.MPBaseThread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor whose submitted tasks keep the order of the MPBaseThread they wrap (higher
 * priority first, then first come), so a priority queue can order them.
 */
public class MPThreadPoolExecutor extends ThreadPoolExecutor {

    public MPThreadPoolExecutor(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue) {
        super(core, max, keepAlive, unit, queue);
    }

    public MPThreadPoolExecutor(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue,
            ThreadFactory factory) {
        super(core, max, keepAlive, unit, queue, factory);
    }

    public MPThreadPoolExecutor(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue,
            RejectedExecutionHandler handler) {
        super(core, max, keepAlive, unit, queue, handler);
    }

    public MPThreadPoolExecutor(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue,
            ThreadFactory factory, RejectedExecutionHandler handler) {
        super(core, max, keepAlive, unit, queue, factory, handler);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // The runnable serves both as the sort key and as the work that runs.
        return new OrderedTask<T>(runnable, runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new OrderedTask<T>(callable, callable);
    }

    /** A future ordered as the MPBaseThread it wraps; other tasks come after those. */
    static class OrderedTask<T> extends FutureTask<T> implements Comparable<OrderedTask<?>> {
        /**
         * This is kept because FutureTask does not expose what it wraps, and compareTo needs it.
         */
        final Object task;

        OrderedTask(Object task, Runnable runnable, T value) {
            super(runnable, value);
            this.task = task;
        }

        OrderedTask(Object task, Callable<T> callable) {
            super(callable);
            this.task = task;
        }

        @Override
        public int compareTo(OrderedTask<?> other) {
            if (task instanceof MPBaseThread && other.task instanceof MPBaseThread) {
                return ((MPBaseThread) task).compareTo((MPBaseThread) other.task);
            }
            // An MPBaseThread compared with anything else gives -1, so it comes first in an
            // ascending queue. Two tasks that are not MPBaseThread give 0, and a priority queue
            // keeps no set order among ties.
            return task instanceof MPBaseThread ? -1 : other.task instanceof MPBaseThread ? 1 : 0;
        }
    }
}
