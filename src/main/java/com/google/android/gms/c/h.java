/*
 * A single-use task whose state fields c_3, d and e are guarded by the lock object a. Completing
 * it sets c_3 and then calls b.a(this) outside that lock; listeners registered through a(Executor,
 * listener) are first queued under b's own lock.
 */
package com.google.android.gms.c;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class h<TResult> extends b<TResult> {
    public boolean c_3;
    TResult d;
    public Exception e;
    public final Object a = new Object();
    public final g<TResult> b = new g<>();

    h() {
    }

    // Registers the listener; if the task is already complete, the listeners are notified at once
    @Override
    public final b<TResult> a(Executor executor, a<TResult> listener) {
        g<TResult> queue = b;
        d registration = new d<>(executor, listener);
        synchronized (queue.a) {
            if (queue.b == null) {
                queue.b = new ArrayDeque<>();
            }
            queue.b.add(registration);
        }
        // Checking c_3 only after queueing means a completion racing with registration still
        // reaches b.a(this), from here or from the completing call.
        synchronized (a) {
            if (!c_3) {
                return this;
            }
        }
        b.a(this);
        return this;
    }

    @Override
    public final boolean a() {
        synchronized (a) {
            return c_3 && e == null;
        }
    }

    // Fails the task with the given exception unless it is already complete
    public final boolean a(Exception exception) {
        com.google.android.gms.common.internal.c.a(exception, "Exception must not be null");
        synchronized (a) {
            // A second completion returns false and keeps the first exception.
            if (c_3) {
                return false;
            }
            c_3 = true;
            this.e = exception;
        }
        b.a(this);
        return true;
    }

    @Override
    public final Exception b() {
        synchronized (a) {
            return e;
        }
    }

    /**
     * Passes only while the task is incomplete; the completing caller holds lock a around this
     * check.
     */
    public final void c() {
        com.google.android.gms.common.internal.c.a(!c_3, "Task is already complete");
    }
}
