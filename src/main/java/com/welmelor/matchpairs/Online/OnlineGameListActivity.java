/*
 * Shows the player's ranking entries in a four-column list, each row giving a formatted key
 * prefix, the user's points, a played count and the user's rank. onCreate configures the window
 * and binds GamesAdapter to the entries list inside the games field. It then optionally adds a
 * banner ad and starts a GamesLoadTask for the player id and app language under a progress dialog.
 * On status 0 the task copies the returned entries into that same list and reattaches the adapter.
 * Other codes show an error toast, and code 21 also clears the online session.
 */
package com.welmelor.matchpairs.Online;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.BackgroundTaskDialog;
import com.common.util.StringCodec;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welmelor.matchpairs.AdsHelper;
import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ViewStyler;

import java.util.ArrayList;

public class OnlineGameListActivity extends Activity {

    Typeface titleFont;
    Typeface valueFont;

    AdView adView = null;

    /**
     * GamesAdapter wraps this object's entries list, so the load task changes that list in place
     * and never replaces games itself.
     */
    RankingList games = new RankingList();
    GamesAdapter gamesAdapter;

    ListView listView;
    /**
     * Held while entries is replaced and while the adapter is reattached, so those steps don't
     * interleave with other code using the same monitor.
     */
    Object lock = new Object();

    int playerId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppGlobal appGlobal = (AppGlobal)getApplicationContext();
        appGlobal.configureWindow(this);

        int orientationMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientationMode);

        //*** sound
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // - theme -
        setTheme(R.style.MyThemeNormal);
        setContentView(R.layout.gamelist);

        ViewGroup rootViewGroup = (ViewGroup)findViewById(R.id.LinearLayoutId);
        ViewStyler.applyTypeface(this,rootViewGroup);
        Button btn = (Button)findViewById(R.id.buttonBack);
        btn.setOnClickListener(new OnlineGameListCloseListener(this));

        titleFont = appGlobal.getTypeface(this, 9);
        valueFont = appGlobal.getTypeface(this, 8);

        // Read once here and handed to the load task as the player the ranking is requested for.
        playerId = appGlobal.onlinePlayer.getPlayerId();

        listView = (ListView)findViewById(R.id.ListViewId);
        // The adapter gets games.entries directly, which is empty at this point; it fills when the
        // load task copies results into it.
        gamesAdapter = new GamesAdapter(this,games.entries);
        listView.setAdapter(gamesAdapter);
        listView.setOnItemClickListener(itemClickListener);

        // The banner is added only for unlicensed installs, with its unit id decoded at runtime by
        // StringCodec.
        if (!AdsHelper.isLicensed(this)) {
            adView = new AdView(this);
            adView.setAdUnitId(StringCodec.decode("D1E61AEF117A1EDEDD07DAD1D17EAEE1FF7EDD4DEEC132ECDFD107EEAF13FD2C1F7D9A11F8CF107FCDD70FA11E6DCE72FEDFAF1DDFD1FF5B7FFF6A1F19DA6E9A118EA6E8AD11D3AF7F3EDEFBDD1F14FC7E7A1FF1D1BFD72A1D18C67A11FFFFDF6FDEA69FB11F8A69EFBE1F12BFEFE7E0B116BED75EA11EDD1C69",
                    "FA498255BA056D2716533932A75ABE10"));
            adView.setAdSize(AdSize.SMART_BANNER);
            // Create an ad.
            ViewGroup myLayout = (RelativeLayout)findViewById(R.id.LinearLayoutId);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A non-zero subject for ALIGN_PARENT_BOTTOM pins the banner to the bottom edge of the
            // root RelativeLayout.
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            myLayout.addView(adView,adParams);
            // Initiate a generic request to load it with an ad.
            AdRequest adRequest = AdsHelper.createAdRequest();
            adView.loadAd(adRequest);
        }

        // Passed to the task as its language argument, so the ranking is requested for this language.
        String langCode = appGlobal.getLanguage(this);

        // The ranking load is started only here, after the list, its adapter and the optional
        // banner exist.
        GamesLoadTask task = new GamesLoadTask(playerId,langCode);
        task.active = true;
        task.show(this, getResources().getString(R.string.dialog_server_ranklist));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            // The ad view is paused before super.onPause and destroyed before super.onDestroy, and
            // only when one was created.
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppGlobal appGlobal = (AppGlobal)getApplicationContext();
        appGlobal.reapplyImmersiveMode(this);
    }

    /*------------------------------------------------------------------------
        GamesLoadTask
    ------------------------------------------------------------------------*/
    private final class GamesLoadTask extends BackgroundTaskDialog {

        final int playerId;
        final String language;
        /**
         * Starts empty and is filled by OnlineApi.loadRanking in runInBackground before onResult
         * reads it.
         */
        RankingList result = new RankingList();

        GamesLoadTask(int playerId, String language) {
            this.playerId = playerId;
            this.language = language;
        }

        @Override
        public void onPreExecute() {
            ViewStyler.styleDialog(OnlineGameListActivity.this,progressDialog);
        }

        @Override
        public int runInBackground() {

            return OnlineApi.loadRanking(this.playerId,this.language,this.result);
        }

        @Override
        public void onResult(int result) {

            OnlineGameListActivity activity = OnlineGameListActivity.this;

            RankingList ranks = this.result;

            if (result == 0) {
                if (ranks != null) {
                    // synchronized
                    synchronized(lock) {
                        RankingList current = activity.games;

                        // Clearing and then calling addAll replaces all rows at once. addAll
                        // copies the references from the server list, so the adapter shows those
                        // same RankEntry objects.
                        current.entries.clear();
                        current.entries.addAll(ranks.entries);
                    }
                }
            }
            else {
                // Code 21 also clears the online player's session before the error toast.
                if (result == 21) {
                    // end ses
                    AppGlobal appGlobal = (AppGlobal)getApplicationContext();
                    appGlobal.onlinePlayer.clearSession();
                }
                // present error message
                AppUtils.showToast(activity, ErrorText.getErrorMessage(activity,result));
            }
            // synchronized
            synchronized (lock) {
                // Reattaching the adapter makes the ListView redraw from the updated entries. It
                // runs on errors too, when the list keeps its earlier rows.
                activity.listView.setAdapter(gamesAdapter);
            }
        }
    }

    /**
     * Turns a row's keyPrefix into its column-1 text through AppUtils.formatDayName. Because it is
     * static, the adapter calls it without needing an instance.
     */
    public static String describeCode(int levelCode) {
        return AppUtils.formatDayName(levelCode);
    }

    private AdapterView.OnItemClickListener itemClickListener = new OnlineGameListItemClickListener(this);

    /*------------------------------------------------------------------------
        GamesAdapter
    ------------------------------------------------------------------------*/
    public final class GamesAdapter extends ArrayAdapter<RankingList.RankEntry> {

        private Context context;
        /**
         * This is the same list as games.entries, so each getView reads what the last successful
         * load copied in.
         */
        private ArrayList<RankingList.RankEntry> items;

        public GamesAdapter(Context context, ArrayList<RankingList.RankEntry> items) {
            super(context, android.R.layout.simple_list_item_1, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.gamelist_item,null);
            }

            context.getApplicationContext();

            RankingList.RankEntry c = this.items.get(position);
            // A null entry is skipped, leaving the recycled or freshly inflated row unchanged.
            if (c != null) {

                // - column 1 -
                TextView tv1 = (TextView) convertView.findViewById(R.id.textId1);
                if (tv1 !=null) {
                    tv1.setText(""+describeCode(c.keyPrefix));
                    tv1.setTypeface(titleFont);
                }

                // - column 2 -
                TextView tv2 = (TextView) convertView.findViewById(R.id.textId2);
                if (tv2 !=null) {
                    // Points and played counts are each followed by a space and a localized label,
                    // for example 120 followed by the label_points text.
                    tv2.setText(""+c.userPoints + " " + getString(R.string.label_points));
                    tv2.setTypeface(valueFont);
                }

                // - column 3 -
                TextView tv3 = (TextView) convertView.findViewById(R.id.textId3);
                if (tv3 !=null) {
                    tv3.setText(""+c.played + " " + getString(R.string.label_players_abr));
                    tv3.setTypeface(valueFont);
                }

                // - column 4 -
                TextView tv4 = (TextView) convertView.findViewById(R.id.textId4);
                if (tv4 !=null) {
                    // The rank shows as # plus the number only when it is positive, so 3 becomes
                    // #3, while 0 or a negative rank leaves the column blank.
                    String s = (c.userRank>0)? "#"+c.userRank:"";
                    tv4.setText(s);
                    tv4.setTypeface(valueFont);
                }

            }

            return convertView;
        }

    }

}
