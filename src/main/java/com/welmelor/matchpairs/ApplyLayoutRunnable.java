/*
 * Runnable for the menu activity's UI thread that disables and hides the ad view, then passes the
 * stored screen size to the game surface's controller.
 */
package com.welmelor.matchpairs;

import android.view.View;

final class ApplyLayoutRunnable implements Runnable {
    final MenuActivity activity;
    
    ApplyLayoutRunnable(MenuActivity menuActivity) {
        this.activity = menuActivity;
    }
    
    @Override
    public final void run() {
        try {
            // View.GONE frees the ad's space before the layout is realigned.
            if (this.activity.adView != null) {
                this.activity.adView.setEnabled(false);
                this.activity.adView.setVisibility(View.GONE);
            }
            AppGlobal app = (AppGlobal) this.activity.getApplicationContext();
            // The size is forwarded only when both stored dimensions are positive, and the floats
            // are truncated, so 719.6 becomes 719; any exception, such as a missing surface, is
            // swallowed.
            if (app.screenWidth > 0.0F && app.screenHeight > 0.0F) {
                int width = (int) app.screenWidth;
                int height = (int) app.screenHeight;
                synchronized (this) {
                    this.activity.gameSurface.gameController.onSizeChanged(width, height);
                }
            }
        } catch (Exception e) {}
    }
}
