// Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request; nothing is sent anywhere.
package com.google.android.gms.ads;

public final class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
