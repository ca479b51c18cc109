// Stand-in for Google Play services' (obfuscated) task completion listener.
package com.google.android.gms.c;

public interface a<TResult> {
    /** Told once the task has completed or failed. */
    void a(b<TResult> task);
}
