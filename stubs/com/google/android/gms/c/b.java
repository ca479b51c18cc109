// Stand-in for Google Play services' (obfuscated) Task: the members that its implementation h overrides.
package com.google.android.gms.c;

import java.util.concurrent.Executor;

public abstract class b<TResult> {
    /** Adds a listener, told on the executor once the task completes; returns this task. */
    public abstract b<TResult> a(Executor executor, a<TResult> listener);

    /** True when the task completed without an exception. */
    public abstract boolean a();

    /** The exception the task failed with, or null. */
    public abstract Exception b();
}
