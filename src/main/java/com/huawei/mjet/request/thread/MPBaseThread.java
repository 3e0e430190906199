/*
 * Thread with a cancel flag and a creation sequence number for ordering. Higher priority sorts
 * first, and at equal priority the thread created earlier sorts first.
 */
package com.huawei.mjet.request.thread;

import java.util.concurrent.atomic.AtomicLong;

public class MPBaseThread extends Thread implements Comparable<MPBaseThread> {
    public static final int INIT = 0;
    public static final int CANCEL = 2;
    /**
     * Shared by all instances, so each thread gets a distinct, increasing number.
     */
    static final AtomicLong seq = new AtomicLong(0);
    final long seqNum;
    private int status = INIT;

    public MPBaseThread() {
        seqNum = seq.getAndIncrement();
    }

    /**
     * 取消
     */
    public void cancel() {
        // Only sets the flag and does not interrupt; running code must poll isCanceled.
        status = CANCEL;
    }

    /**
     * 是否已被取消
     * 
     * @return true: 已取消；false：未取消
     */
    public boolean isCanceled() {
        return status == CANCEL;
    }

    public long getSequence() {
        return seqNum;
    }

    @Override
    public int compareTo(MPBaseThread other) {
        // Two distinct threads with equal priority never compare as 0; only a thread compared with
        // itself does.
        if (other.getPriority() == getPriority() && other != this) {
            return (seqNum < other.getSequence() ? -1 : 1);
        } else {
            return other.getPriority() - getPriority();
        }
    }

    public int getStatus() {
        return status;
    }
}
