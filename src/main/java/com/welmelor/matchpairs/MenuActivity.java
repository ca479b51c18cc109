/*
 * Hosts the main menu as a full-screen SurfaceView whose drawing and input go to a MenuScreen
 * controller. onResume starts a background thread that repeatedly locks the surface canvas and
 * draws the menu, and onPause stops and joins it; the surface holder is the lock shared by that
 * thread and by the preference listener that reloads theme bitmaps. onCreate also sets up the
 * window, the banner, the first-run privacy and change-log dialogs, and the rate-offer state that
 * onBackPressed later reads. Results from launched activities come back through onActivityResult,
 * which switches menu screens, reloads data or starts a game again.
 */
package com.welmelor.matchpairs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.CookiesConsentDialog;
import com.drasator.dialogs.OfferRateTracker;
import com.drasator.dialogs.RateDialogRunnable;
import com.drasator.dialogs.ThemeColors;
import com.drasator.dialogs.ChangeLog;
import com.common.util.StringCodec;
import com.google.android.gms.ads.AdView;

public class MenuActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final String logTag = "@@@@ MatchPairs";

    MenuSurface gameSurface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The surface and its MenuScreen are built before super.onCreate, so every later callback
        // can reach gameController.
        this.gameSurface = new MenuSurface(this, this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // for devices that support it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        AppGlobal glApp = (AppGlobal) this.getApplicationContext();
        final SharedPreferences settings = this.getSharedPreferences("gamesets", Activity.MODE_PRIVATE);
        if (settings != null) {
            // Both flags default to true when the keys are missing, and they are set on the shared
            // AppGlobal before configureWindow is called.
            glApp.immersiveMode = settings.getBoolean("immersive", true);
            glApp.fullscreen = settings.getBoolean("hidestatus", true);
        }
        glApp.configureWindow(this);

        super.onCreate(savedInstanceState); // needed for android

        AppUtils.isTablet(this);

        // PREPARE ADS
        String decoded = StringCodec.decode("16EEF1DBE11E7CEF10F7C117CD174AEFF13D2B1EE07EC132DCF1F7FFE9BDF118EB107A7FEE0BF11FE6FAF72A115C7EFF6DB1EFDE1E9DC6F9EDAE1E1EFDE8A68C113C7F3FEB11E4FFCF7F7FB111A7E2C1F1D8EECE6DDEF7EFAEFE113DEDDDFFDA72C1DF1E6CFFFD7D2A11F6B7DE4FEC1F16B7F5EBF11E1B73", "FA498255BA056D2716533932A75ABE10");
        // The string decoded just above is passed to AdsHelper.showBanner along with gameSurface;
        // the returned AdView is kept so onResume, onPause and onDestroy can resume, pause and
        // destroy it.
        this.adView = AdsHelper.showBanner(this, gameSurface, decoded);
        SharedPreferences prefs = this.getSharedPreferences("gamestats", Activity.MODE_PRIVATE);
        // Listens to both the gamestats and gamesets files; onDestroy unregisters the same two.
        prefs.registerOnSharedPreferenceChangeListener(this);
        prefs = this.getSharedPreferences("gamesets", Activity.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);

        ThemeColors.loadBarMode(this, "gamesets");
        // FIRST TIME RUN NOTICE
        MenuActivity.showPrivacyNotice(this, false);

        // check if must show version notice
        try {
            // The change log is shown only when its current and shown versions differ; any
            // exception while building or showing it is swallowed, so the menu still opens.
            ChangeLog dialogVer = new ChangeLog(this);
            final boolean showvernotice = !dialogVer.currentVersion.equals(dialogVer.shownVersion);
            if (showvernotice) {
                final AlertDialog alert = dialogVer.getDialog(false);
                alert.show();
            }
        } catch (Exception exception) {
        }

        glApp.getTracker("MatchPairs.Menu");

        // prepare offer to rate us
        OfferRateTracker tracker = glApp.settings;
        // offerShown and status are cleared on every onCreate; offerShown is then set only when
        // the saved last action allows an offer.
        tracker.offerShown = false;
        tracker.status = 0;

        prefs = this.getSharedPreferences("gameofferrate", Activity.MODE_PRIVATE);
        int lastAction = prefs.getInt("last_action", 0);
        boolean forceOffer = false;
        // last_action 0, the default when the key is missing, always allows the offer; 3 allows it
        // again only once currentHours is more than 120 past last_hours, e.g. 1000 then 1121
        // passes and 1120 does not. Other actions never set it here.
        if (lastAction == 3) {
            int lastHours = prefs.getInt("last_hours", 0);
            int currentHours = OfferRateTracker.currentHours();
            if (currentHours - lastHours > 120) forceOffer = true;
        } else if (lastAction == 0) {
            forceOffer = true;
        }
        if (forceOffer) tracker.offerShown = true;
    }
    // END ON CREATE


    /**
     * Shows the first run privacy notice
     */
    public static void showPrivacyNotice(Activity actualActivity, boolean force) {
        // The policy page suffix is es or en depending on AppUtils.usesRegionalLanguage.
        final String url = "http://www.publisher.example/privacy_" + (AppUtils.usesRegionalLanguage() ? "es" : "en") + ".html";
        final CookiesConsentDialog dialog = new CookiesConsentDialog(actualActivity);
        dialog.themeResId = 3;
        dialog.policyUrl = url;
        // force shows the dialog unconditionally with show(false); otherwise it appears with
        // show(true) only while the isFirstRun flag in EUCookiesConsent is true, which it is when
        // missing, and the user is detected as being in the EU.
        if (force)
            dialog.show(false);
        else if (dialog.activity.getSharedPreferences("EUCookiesConsent", Activity.MODE_PRIVATE).getBoolean("isFirstRun", true)
                && CookiesConsentDialog.isEuUser(dialog.activity))
            dialog.show(true);
    }

    /*** the ads obj */
    AdView adView = null;

    /**
     * Built during construction on the UI thread, so it posts to that thread's looper, with
     * MenuMessageHandler handling its messages.
     */
    private final Handler uiHandler = new Handler(new MenuMessageHandler(this));

    /**********************************************************************/
    @Override
    protected void onResume() {
        super.onResume();
        MenuSurface surface = this.gameSurface;
        surface.gameController.refreshSaveCount();
        surface.running = true;
        // A new Thread is made on each resume because a finished Java thread cannot be restarted;
        // running must already be true or run() exits at once.
        surface.thread = new Thread(surface);
        surface.thread.start();
        if (this.adView != null) this.adView.resume();

    }

    // The method that handles loss of application focus
    @Override
    protected void onPause() {
        if (this.adView != null) this.adView.pause();
        super.onPause();
        MenuSurface surface = this.gameSurface;
        // Clearing running ends the draw loop after its current pass; the join then waits until no
        // canvas is locked or drawn, retrying when interrupted, so nothing draws on the surface
        // after onPause returns.
        surface.running = false;
        boolean retry = true;
        while (retry) {
            try {
                surface.thread.join();
                retry = false;
            } catch (InterruptedException e) {
                // try again
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) this.adView.destroy();
        final SharedPreferences prefsStats = this.getSharedPreferences("gamestats", Activity.MODE_PRIVATE);
        prefsStats.unregisterOnSharedPreferenceChangeListener(this);
        SharedPreferences prefsSets = this.getSharedPreferences("gamesets", Activity.MODE_PRIVATE);
        prefsSets.unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        boolean mustContinue = true;
        // if we are on the menu, show the offer to rate
        if (gameSurface.gameController.screenId == 1) {
            AppGlobal g = (AppGlobal) getApplicationContext();
            OfferRateTracker tracker = g.settings;
            if (tracker.debugEnabled) {
                Log.d(tracker.tag, "OFFER_RATE. show_at_end=" + tracker.offerShown + " ,status_good_bad=" + tracker.status);
            }
            // The offer needs both the flag set in onCreate and a status of at least
            // tracker.threshold. When shown, the flag is cleared and this press is consumed, so
            // the next back press on this screen goes on normally.
            boolean shownTracker = tracker.offerShown && tracker.status >= tracker.threshold;
            if (shownTracker) {
                tracker.offerShown = false;
                mustContinue = false;
                final RateDialogRunnable runnable = new RateDialogRunnable(tracker, this);
                this.runOnUiThread(runnable);
            }
        }
        // move to next activity
        if (mustContinue) {
            // goBack lets the controller handle the press first; only when it returns true does
            // the default back handling finish the activity.
            if (gameSurface.gameController.goBack())
                super.onBackPressed();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public synchronized void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Each change in either watched file goes to the settings object and refreshes the save
        // count; the method is synchronized on the activity, so notifications are handled one at a
        // time.
        gameSurface.gameController.settings.onPreferenceChanged(prefs, key);
        gameSurface.gameController.refreshSaveCount();

        if (key.equals("theme") && gameSurface.gameController.layout != null) {
            // Under the holder lock, so the draw thread never draws with half-rebuilt bitmaps.
            synchronized (gameSurface.holder) {
                gameSurface.gameController.bitmaps.load(gameSurface.gameController.layout, 0, 0);
                gameSurface.gameController.initPaints();
            }
            // Counted only when a theme change arrives while a layout is loaded.
            AchievementManager.incrementStat(gameSurface.context, "themes");
        }
    }

    // end of preferences
    /*****************************************************************
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MenuScreen screen = gameSurface.gameController;
        // Screen 4 skips all of the result handling below; otherwise each request code picks its
        // own step, and several steps can apply to one result.
        if (screen.screenId == 4) {
            screen.activity.getApplicationContext();
        } else {
            // 10 and 62 go back to screen 1 and 85 and 77 to screen 5, while 6 reloads settings
            // and 300 to 314 reload all challenges, whatever the result code.
            if (requestCode == 10 || requestCode == 62) {
                // when closed from the ACT screen, return to menu
                screen.setScreen(1);
            }
            if (requestCode == 85 || requestCode == 77) {
                screen.setScreen(5);
            }
            if (requestCode == 6) {
                // need to reload settings
                screen.settings.load(screen.activity);
            }
            if (requestCode >= 300 && requestCode <= 314) {
                screen.challenges.loadAll();
            }
            if (resultCode == Activity.RESULT_OK) {
                // personal names
                if (requestCode >= 55 && requestCode <= 58) {
                    // Codes 55 to 58 map to players 0 to 3, e.g. 57 sets the name and avatar of
                    // player 2.
                    final int player = requestCode - 55;
                    String name = data.getExtras().getString("name");
                    String avatar = data.getExtras().getString("avatar");
                    screen.settings.setPlayerName(screen.context, name, player);
                    screen.settings.setPlayerAvatar(screen.context, avatar, player);
                }
                if (data != null && data.getBooleanExtra("replay", false)) {
                    // replay game
                    int nxt = data.getIntExtra("nextgame", 0);
                    MemoryParameters params = null;
                    // A positive nextgame builds that level in the selected group, marking
                    // newRecord when the counter for its mode is already above 0; otherwise the
                    // parcelled gameparams are reused as they are.
                    if (nxt > 0) {
                        params = ChallengeManager.buildLevelParameters(screen.context, screen.selectedGroup, nxt);
                        if (params != null) {
                            final int cnt = StatsRecorder.getCounter(screen.context, params.mode);
                            if (cnt > 0) params.newRecord = true;
                            params.replayed = true;
                        }
                    } else {
                        params = data.getParcelableExtra("gameparams");
                    }
                    if (params != null) {
                        Intent myIntent = new Intent(screen.context, GameActivity.class);
                        myIntent.putExtra("NewGameParams", params);
                        // The game starts with the same request code, so its result comes back
                        // here and can chain another replay.
                        screen.activity.startActivityForResult(myIntent, requestCode);
                    }
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppGlobal g = (AppGlobal) this.getApplicationContext();
        // Reapplied on every focus change, whether focus is gained or lost.
        g.reapplyImmersiveMode(this);
    }


    /**
     * SurfaceView that forwards size and touch events to its MenuScreen and, as a Runnable, serves
     * as the body of the draw thread that onResume and onPause manage.
     */
    final class MenuSurface extends SurfaceView implements Runnable {
        Context context;
        // the menu screen controller
        MenuScreen gameController;

        public MenuSurface(MenuActivity rootActivity, Context context) {
            super(context);
            this.context = context;
            gameController = new MenuScreen();
            // The controller is attached at construction, before any size, touch or draw call can
            // reach it.
            gameController.attach(rootActivity, context);
        }


        @Override
        protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
            gameController.onSizeChanged(w, h);
        }

        // touch listener
        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            return gameController.onTouchEvent(event);
        }

        /*****************************************************************
         *
         */
        Thread thread = null;
        // flag to hold game state
        volatile boolean running = false;
        /**
         * This holder is also the lock that keeps drawScreen apart from the theme reload in
         * onSharedPreferenceChanged.
         */
        SurfaceHolder holder = getHolder();


        @Override
        public final void run() {
            // running is volatile, so the false written by onPause on the UI thread is seen here,
            // and the loop ends after its current pass.
            while (running) {
                // to avoid a null surface
                try {
                    // A 1 ms sleep on each pass gives up the CPU between frames; an interruption
                    // is ignored.
                    Thread.sleep(1);
                } catch (Exception ignore) {
                }
                // the canvas for painting
                Canvas canvas = null;
                // The canvas is locked only while the surface is valid, so no frame is tried
                // before the surface exists or after it is gone.
                if (holder.getSurface().isValid()) {
                    // lock the canvas for editing
                    try {
                        canvas = holder.lockCanvas(null);
                        // draws the canvas on the panel
                        if (canvas != null && this.gameController != null) {
                            synchronized (holder) {
                                this.gameController.drawScreen(canvas);
                            }
                        }
                    } finally {
                        // In finally, so an exception from drawScreen still releases the canvas;
                        // unlock and post happen only for a locked canvas on a surface that is
                        // still valid.
                        if (canvas != null) {
                            Surface s = holder.getSurface();
                            if (s != null && s.isValid())
                                holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }


    } // end class gamesurface


    /**********************************************************
     * create options
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // for devices that support it, only in translucent mode
        boolean honeyMenus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && ThemeColors.isTranslucentMode(this, "gamesets");

        // theme
        MenuItem item = menu.add(0, 10, 0, R.string.menu_theme).setIcon(R.drawable.menutheme);
        // Item ids here are the cases in onOptionsItemSelected: 10 theme, 4 share, 1 settings, 2
        // help, 6 more apps and 5 exit. Putting items in the action bar needs API 11 and
        // translucent bar mode.
        if (honeyMenus) item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item = menu.add(0, 4, 0, R.string.menu_share).setIcon(R.drawable.menushare);
        if (honeyMenus) item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item = menu.add(0, 1, 0, R.string.menu_set).setIcon(R.drawable.menusettings);
        if (honeyMenus) item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item = menu.add(0, 2, 0, R.string.menu_help).setIcon(R.drawable.menuhelp);
        if (honeyMenus) item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // more apps is only available for android 2.3 and greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Added only on API 9 and up and never put in the action bar; id 6 has no case in
            // onOptionsItemSelected, so it falls to default.
            menu.add(0, 6, 0, R.string.menu_moreapps).setIcon(R.drawable.menumoreapps);
        }

        // exit
        item = menu.add(0, 5, 0, R.string.menu_exit).setIcon(R.drawable.menuexit);
        if (honeyMenus) item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent myIntent = null;
        // Only settings opens an activity and returns true; help, theme, share and exit are
        // handled here but still return false.
        switch (item.getItemId()) {
            case 1:
                myIntent = new Intent(this, SettingsActivity.class);
                break;
            case 2:
                AppGlobal.showHelpDialog(this);
                break;
            case 10: {
                GameSettings settings = new GameSettings();
                settings.load(this);
                // Works on a freshly loaded GameSettings, not on gameController.settings.
                settings.cycleTheme(this);
                break;
            }
            case 4:
                // show share menu
                AppUtils.shareApp(this, "");
                break;
            case 5:
                finish();
                break;
            default:
                break;
        }

        // look if we need to move to settings
        if (myIntent != null) {
            this.startActivity(myIntent);
            return true;
        }
        return false;
    }


    /**
     * Opens the options menu, limiting the screen layout to large while it opens
     */
    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        // Only when the size bits exceed large, the whole screenLayout is set to large for the
        // open call and then restored, so the rest of the activity still sees the real
        // configuration.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

} // end class
