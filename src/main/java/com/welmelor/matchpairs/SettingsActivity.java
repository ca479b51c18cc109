/*
 * Shows the preference screen backed by the gamesets file, styled from the saved theme, with click
 * handlers on the avatar, help, share, rate and privacy entries. While the activity is alive it
 * listens for changes to that file: choosing theme 4 or 5 also writes a matching reverse value,
 * and changing barmode shows a toast. An avatar returned for request code 1 is stored as player
 * 0's avatar.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.view.WindowManager;

import com.drasator.dialogs.AppUtils;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    Context context;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        this.context = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = this.getWindow();
        AppGlobal app = (AppGlobal) getApplicationContext();
        // The title and fullscreen requests come before super.onCreate and before any content; an
        // exception means the feature is unsupported and is skipped.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (app.fullscreen) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            // unsupported
        }

        // apply theme
        GameSettings settings = new GameSettings();
        settings.load(window.getContext());
        // Themes 1 to 3 pick their own style, and any other value falls back to style 2; API 14
        // and up use the H variants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (settings.theme == 1) this.setTheme(R.style.My_Theme_Preferences1H);
            else if (settings.theme == 2) this.setTheme(R.style.My_Theme_Preferences2H);
            else if (settings.theme == 3) this.setTheme(R.style.My_Theme_Preferences3H);
            else this.setTheme(R.style.My_Theme_Preferences2H);
        } else {
            if (settings.theme == 1)
                this.setTheme(R.style.My_Theme_Preferences1);
            else if (settings.theme == 2) this.setTheme(R.style.My_Theme_Preferences2);
            else if (settings.theme == 3) this.setTheme(R.style.My_Theme_Preferences3);
            else this.setTheme(R.style.My_Theme_Preferences2);
        }
        // call after applying theme
        super.onCreate(savedInstanceState);


        // The file name is set before settings.xml is inflated, so the preferences read and write
        // gamesets, the same file MenuActivity listens to.
        this.getPreferenceManager().setSharedPreferencesName("gamesets");
        this.addPreferencesFromResource(R.xml.settings);


        Preference button = findPreference("avatar0");
        // findPreference returns null for a key missing from settings.xml, so each key used here
        // must exist there.
        button.setOnPreferenceClickListener(new AvatarPickClickListener(this, settings));

        // for watching change in the shared preferences
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // help page
        button = findPreference("button_help");
        button.setOnPreferenceClickListener(new AppShareClickListener(this));
        // share
        button = findPreference("button_share");
        button.setOnPreferenceClickListener(new FeedbackClickListener(this));
        // rate app
        button = findPreference("button_rate_app");
        button.setOnPreferenceClickListener(new RateAppClickListener(this));
        // privacy menu
        button = findPreference("button_privacy");
        button.setOnPreferenceClickListener(new MenuLaunchClickListener(this));
    }

    /*
     * Called with the result of the other activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; an empty or missing avatar string leaves
        // the settings untouched.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Bundle info = data.getExtras();
                String avatar = info.getString("avatar");
                if (avatar != null && !avatar.equals("")) {
                    GameSettings settings = new GameSettings();
                    settings.setPlayerAvatar(context, avatar, 0);
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals("theme")) {
            String st = prefs.getString("theme", "1");
            // theme is stored as a string and parsed here. Writing reverse with commit fires this
            // listener again under the key reverse, which matches neither branch, so there is no
            // loop; other themes leave reverse as it was.
            int preftheme = Integer.parseInt(st);
            if (preftheme == 4) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("reverse", "reverso8");
                ed.commit();
            } else if (preftheme == 5) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("reverse", "reverso9");
                ed.commit();
            }
        }
        if (key.equals("barmode")) {
            // A barmode change only shows a toast here; nothing is reapplied in this activity.
            AppUtils.showToastResource(this, R.string.set_showbar_msg_next);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate.
        this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}// end class
