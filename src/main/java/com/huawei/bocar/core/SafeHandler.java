package com.huawei.bocar.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner (activity, fragment, service...) only weakly, so a
 * pending message does not keep the owner alive. Messages that arrive after the owner is gone
 * are dropped.
 */
public abstract class SafeHandler<T> extends Handler {

    private final WeakReference<T> mReference;

    public SafeHandler(T reference) {
        // Bound to the main looper whichever thread builds it, so subclasses always handle
        // messages on the UI thread.
        super(Looper.getMainLooper());
        mReference = new WeakReference<T>(reference);
    }

    /**
     * Final, so subclasses cannot skip the owner check; they implement the two-argument form.
     */
    @Override
    public final void handleMessage(Message msg) {
        T reference = mReference.get();
        if (reference == null) {
            return;
        }
        handleMessage(reference, msg);
    }

    /**
     * Runs on the main thread, and only while the owner is still reachable.
     */
    protected abstract void handleMessage(T reference, Message msg);
}
