// Stand-in for the Google Mobile Ads SDK's AdListener: the callbacks that the app overrides.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has load, load-failure and open callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
