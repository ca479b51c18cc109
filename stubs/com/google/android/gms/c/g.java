// Stand-in for Google Play services' (obfuscated) listener queue: each registration is told once, when the queue is drained.
package com.google.android.gms.c;

import java.util.Queue;

final class g<TResult> {
    final Object a = new Object();
    Queue<d<TResult>> b;

    /** Tells every queued registration about the task and empties the queue. */
    void a(b<TResult> task) {
        while (true) {
            d<TResult> registration;
            synchronized (a) {
                registration = b == null ? null : b.poll();
            }
            if (registration == null) {
                return;
            }
            registration.a(task);
        }
    }
}
