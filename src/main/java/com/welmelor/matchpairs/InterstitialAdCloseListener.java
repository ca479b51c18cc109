/*
 * When the interstitial ad is closed, starts loading the next one on the shared ad object, so
 * another ad can be ready for the following show.
 */
package com.welmelor.matchpairs;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdCloseListener extends AdListener {
	
	final InterstitialAdRunnable parent;
	
	InterstitialAdCloseListener(InterstitialAdRunnable parent) {
		
		super();
		this.parent = parent;
	}
	
	@Override
	public void onAdClosed() {
		
		this.parent.app.interstitialAd.loadAd(AppGlobal.buildAdRequest());
	}
}
