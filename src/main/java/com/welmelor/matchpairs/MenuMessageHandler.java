/*
 * Handler callback for the menu activity: when AdsHelper reports no license it stores one and, if
 * an ad view exists, posts ApplyLayoutRunnable to the UI thread; every message counts as handled.
 */
package com.welmelor.matchpairs;

import android.os.Handler;
import android.os.Message;

final class MenuMessageHandler implements Handler.Callback {
    final MenuActivity activity;
    
    MenuMessageHandler(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }
    
    @Override
    public final boolean handleMessage(Message msg) {
        MenuActivity menuActivity = this.activity;
        if (!AdsHelper.isLicensed(menuActivity)) {
            AdsHelper.storeLicense(menuActivity);
            if (menuActivity.adView != null) {
                menuActivity.runOnUiThread(new ApplyLayoutRunnable(menuActivity));
            }
        }
        return true;
    }
}
