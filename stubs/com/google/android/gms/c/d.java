// Stand-in for Google Play services' (obfuscated) listener registration: a listener and the executor it is told on.
package com.google.android.gms.c;

import java.util.concurrent.Executor;

final class d<TResult> {
    private final Executor executor;
    private final a<TResult> listener;

    d(Executor executor, a<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void a(final b<TResult> task) {
        executor.execute(() -> listener.a(task));
    }
}
