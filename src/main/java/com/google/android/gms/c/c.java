package com.google.android.gms.c;

public final class c<TResult> {
    public final h<TResult> a = new h<>();

    // Completes the task without a result and notifies the listeners
    public final void a() {
        h<TResult> task = a;
        synchronized (task.a) {
            // Throws if the task is already complete, so a second completion fails instead of
            // overwriting the outcome.
            task.c();
            task.c_3 = true;
            task.d = null;
        }
        // Listeners are notified outside the lock so their callbacks cannot block other threads
        // that take it.
        task.b.a(task);
    }

    /**
     * Returns false when the task was already complete, instead of throwing.
     */
    public final boolean a(Exception e) {
        return a.a(e);
    }
}
