/*
 * Shows the app-wide interstitial ad when one is ready and otherwise keeps one loading. The ad
 * object is created on the first run, stored on AppGlobal and reused by later runs. Its close
 * listener requests the next ad, and each show records the current time in app.timestamp.
 */
package com.welmelor.matchpairs;

import android.app.Activity;

import com.common.util.StringCodec;
import com.google.android.gms.ads.InterstitialAd;

final class InterstitialAdRunnable implements Runnable {
	
	final AppGlobal app;
	final Activity activity;
	
	InterstitialAdRunnable(AppGlobal app, Activity activity) {
		this.app = app;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		if (app.interstitialAd == null) {
			app.interstitialAd = new InterstitialAd(activity);
			if (app.interstitialAd != null) {
				app.interstitialAd.setAdUnitId(StringCodec.decode("1FE6D1A117A107AE11F7B1E7E4C1D32EC10F7C132DA17D9A1DE18A1D07CDD70CF116DAE7D2C115C76CF119B6D9C118C68B113BD7F3C1D14EB7D7EDB111C72C11E8EEB67A117EFFC76B119BD72B11E8DB74BEED1FD16CEE71CE111B74",
						"FA498255BA056D2716533932A75ABE10"));
				app.interstitialAd.setAdListener(new InterstitialAdCloseListener(this));
			}
		}
		
		if (app.interstitialAd != null) {
			if (app.interstitialAd.isLoaded()) {
				app.interstitialAd.show();
				app.timestamp = System.currentTimeMillis();
			}
			// Checked again after a possible show. A new request starts only when no ad is loaded
			// and none is already loading, so requests never pile up.
			if (!app.interstitialAd.isLoaded() && !app.interstitialAd.isLoading()) {
				app.interstitialAd.loadAd(AppGlobal.buildAdRequest());
			}
		}
	}
}
