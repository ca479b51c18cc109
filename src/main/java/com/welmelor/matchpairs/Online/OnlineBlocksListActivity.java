/*
 * Shows the current player's list of other users as numbered rows, each with an avatar and a
 * nickname, fetched from the server. onCreate sets up the window, the layout, an optional banner
 * ad and the list, then calls loadBlocks, which runs a BlocksLoadTask under a progress dialog.
 * When that task returns status 0, its SessionList is copied into the blocks list that
 * BlocksAdapter reads, and the adapter is reattached so the rows redraw. Any other status shows an
 * error toast. BlocksTask sends a report for one user id and, on success, calls loadBlocks again
 * to refresh the list.
 */
package com.welmelor.matchpairs.Online;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.BackgroundTaskDialog;
import com.a.a.net.ApiClient;
import com.a.a.net.SessionList;
import com.common.util.StringCodec;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welmelor.matchpairs.AdsHelper;
import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ViewStyler;

import java.util.ArrayList;

public class OnlineBlocksListActivity extends Activity {

    int selectedPosition = -1;
    Typeface titleFont;
    Typeface valueFont;

    /**
     * Stays null when AdsHelper reports the app as licensed; every lifecycle method below checks
     * it before forwarding to the ad view.
     */
    AdView adView = null;

    /**
     * Backing list for BlocksAdapter. The adapter is built on this same ArrayList, so
     * BlocksLoadTask refills it in place rather than replacing it.
     */
    ArrayList<SessionList.Session> blocks = new ArrayList<SessionList.Session>();
    BlocksAdapter blocksAdapter;
    ListView listView;
    /**
     * Monitor held both while blocks is cleared and refilled and while the adapter is reattached,
     * so those steps don't interleave with other code holding it.
     */
    Object lock = new Object();

    /**
     * Read once in onCreate from the online player and passed to each load task; it is 0 until
     * then.
     */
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

        getIntent();

        // - theme -
        setTheme(R.style.MyThemeNormal);
        // The theme is applied just before the layout is inflated, because a theme must be in
        // place before setContentView for the inflated views to use it.
        setContentView(R.layout.blockslist);

        ViewGroup rootViewGroup = (ViewGroup)findViewById(R.id.LinearLayoutId);
        ViewStyler.applyTypeface(this,rootViewGroup);
        Button btn = (Button)findViewById(R.id.buttonBack);
        btn.setOnClickListener(new CloseClickListener(this));

        // Typefaces 9 and 8 are kept for the adapter rows: titleFont for the row number and
        // valueFont for the nickname.
        titleFont = appGlobal.getTypeface(this, 9);
        valueFont = appGlobal.getTypeface(this, 8);

        playerId = appGlobal.onlinePlayer.getPlayerId();

        // The banner is created only for unlicensed installs, and its unit id is decoded at
        // runtime by StringCodec from the two strings.
        if (!AdsHelper.isLicensed(this)) {
            adView = new AdView(this);
            adView.setAdUnitId(StringCodec.decode("D1E61AEF117A1EDEDD07DAD1D17EAEE1FF7EDD4DEEC132ECDFD107EEAF13FD2C1F7D9A11F8CF107FCDD70FA11E6DCE72FEDFAF1DDFD1FF5B7FFF6A1F19DA6E9A118EA6E8AD11D3AF7F3EDEFBDD1F14FC7E7A1FF1D1BFD72A1D18C67A11FFFFDF6FDEA69FB11F8A69EFBE1F12BFEFE7E0B116BED75EA11EDD1C69",
                    "FA498255BA056D2716533932A75ABE10"));
            adView.setAdSize(AdSize.SMART_BANNER);
            // Create an ad.
            ViewGroup myLayout = (RelativeLayout)findViewById(R.id.LinearLayoutId);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // ALIGN_PARENT_BOTTOM with a non-zero subject pins the banner to the bottom edge of
            // the root RelativeLayout.
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            myLayout.addView(adView,adParams);
            // Initiate a generic request to load it with an ad.
            AdRequest adRequest = AdsHelper.createAdRequest();
            adView.loadAd(adRequest);
        }

        listView = (ListView)findViewById(R.id.ListViewId);
        // The adapter is given the blocks list itself, which is still empty here; rows appear once
        // the load task fills that list and reattaches the adapter.
        blocksAdapter = new BlocksAdapter(this,blocks);
        listView.setAdapter(blocksAdapter);
        listView.setOnItemClickListener(itemClickListener);

        // Loading starts last, after the list and its click listener are in place, so the task's
        // result has a view to refresh.
        loadBlocks();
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
        // The ad is paused before super.onPause and destroyed before super.onDestroy, which
        // mirrors onResume, where it resumes after super.onResume.
        if (adView != null) {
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
    public void onBackPressed(){
        super.onBackPressed();
        // - back key -
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppGlobal appGlobal = (AppGlobal)getApplicationContext();
        // Runs on every focus change, so immersive mode is restored when focus comes back, for
        // example after the progress dialog closes.
        appGlobal.reapplyImmersiveMode(this);
    }

    // Loads the block list from the server with a progress dialog
    final void loadBlocks() {

        getApplicationContext();
        // Each call builds a fresh task, so this method also serves as the refresh path that
        // BlocksTask uses after a successful report.
        BlocksLoadTask task = new BlocksLoadTask(playerId);
        task.active = true;
        task.show(this, getResources().getString(R.string.dialog_server_getgame));
    }

    /*------------------------------------------------------------------------
        BlocksTask
    ------------------------------------------------------------------------*/
    static final class BlocksTask extends BackgroundTaskDialog {

        final int playerId;
        final int userId;

        /**
         * The class is static, so it holds the activity explicitly and uses it for dialog styling,
         * reloading and toasts.
         */
        final OnlineBlocksListActivity activity;

        BlocksTask(OnlineBlocksListActivity activity,int playerId, int userId) {
            this.activity = activity;
            this.playerId = playerId;
            this.userId = userId;
        }

        @Override
        public void onPreExecute() {
            ViewStyler.styleDialog(activity,progressDialog);
        }

        @Override
        public int runInBackground() {

             // Sends a report for userId on behalf of playerId through OnlineApi.reportUser on the
             // member path; the returned status code is what onResult receives.
             return OnlineApi.reportUser(ApiClient.memberPath,this.playerId,userId);
        }

        @Override
        public void onResult(int result) {

            // Status 0 triggers a full reload, which opens a second progress dialog. Any other
            // code is turned into text by ErrorText and shown as a toast.
            if (result == 0) {
                // reload data
                activity.loadBlocks();
            }
            else {
                AppUtils.showToast(activity, ErrorText.getErrorMessage(activity,result));
            }

        }
    }

    /*------------------------------------------------------------------------
        BlocksLoadTask
    ------------------------------------------------------------------------*/
    private final class BlocksLoadTask extends BackgroundTaskDialog {

        final int playerId;
        /**
         * Starts as an empty SessionList and is filled by OnlineApi.loadSessions during
         * runInBackground, then read in onResult.
         */
        SessionList result = new SessionList();

        BlocksLoadTask(int playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onPreExecute() {
            ViewStyler.styleDialog(OnlineBlocksListActivity.this,progressDialog);
        }

        @Override
        public int runInBackground() {

           return OnlineApi.loadSessions(ApiClient.memberPath,this.playerId,this.result);
        }

        @Override
        public void onResult(int result) {

            OnlineBlocksListActivity activity = OnlineBlocksListActivity.this;

            // This local shadows the activity's blocks field, so the activity's list is reached
            // through activity.blocks below.
            SessionList blocks = this.result;

            if (result == 0) {
                if (blocks != null) {
                    // synchronized
                    synchronized(lock) {
                        // Because the list is cleared first, a reply whose sessions array is null
                        // or empty leaves the list empty instead of keeping the old rows.
                        activity.blocks.clear();
                        // add blocks
                        if (blocks.sessions != null && blocks.sessions.length > 0) {

                            for(int k=0;k<blocks.sessions.length;k++) {
                                // Each server entry is merged into a new Session, so the displayed
                                // list holds its own objects rather than the task's result
                                // entries.
                                SessionList.Session b = new SessionList.Session();
                                b.mergeFrom(blocks.sessions[k]);
                                activity.blocks.add(b);
                            }

                        }

                    }

                }
            }
            else {
                // Code 21 also clears the online player's session before the usual error toast.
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
                // Reattaching the same adapter makes the ListView rebuild its rows from the
                // refilled list. This also runs on errors, when the list keeps whatever it held
                // before.
                activity.listView.setAdapter(blocksAdapter);
            }
        }
    }


    private AdapterView.OnItemClickListener itemClickListener = new BlockItemClickListener(this);

    DialogInterface.OnClickListener dialogClickListener = new DeleteConfirmListener(this);


    /*------------------------------------------------------------------------
        BlocksAdapter
    ------------------------------------------------------------------------*/
    public final class BlocksAdapter extends ArrayAdapter<SessionList.Session> {

        private Context context;
        /**
         * This is the same ArrayList as the activity's blocks field, so the rows reflect whatever
         * BlocksLoadTask last put there.
         */
        private ArrayList<SessionList.Session> blocks;

        public BlocksAdapter(Context context, ArrayList<SessionList.Session> items) {
            super(context, android.R.layout.simple_list_item_1, items);
            this.context = context;
            this.blocks = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when the ListView has no recycled view to reuse; a reused row
            // is overwritten field by field below.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.blockslist_item,null);
            }

            AppGlobal appGlobal = (AppGlobal)context.getApplicationContext();

            SessionList.Session c = this.blocks.get(position);
            if (this.blocks != null) {
                TextView textId1 = (TextView) convertView.findViewById(R.id.textId1);
                if (textId1 !=null) {
                    // The row label is the 1-based position: position 0 shows 1 and position 4
                    // shows 5.
                    textId1.setText(""+(position+1));
                    textId1.setTypeface(titleFont);
                }

                ImageView iv = (ImageView)convertView.findViewById(R.id.imgUserAvatarId);
                Bitmap image = null;
                // TextUtils.isEmpty is true for both a null and an empty avatar, and either gets
                // the default account icon scaled to 128 by 128. Otherwise AppGlobal supplies a
                // bitmap for the avatar value.
                if(TextUtils.isEmpty(c.avatar)) {
                    image=appGlobal.getScaledBitmap(context,R.drawable.icoaccount,128, 128);
                }
                else {
                    image=appGlobal.getAvatarBitmap(context,c.avatar);
                }

                // When no bitmap comes back, the ImageView is not updated.
                if(image!=null) {
                    iv.setImageBitmap(image);
                }

                TextView tv2 = (TextView) convertView.findViewById(R.id.textId2);
                if (tv2 != null) {
                    // Concatenating with an empty string turns a null nickname into the text null.
                    tv2.setText(""+c.nickname);
                    tv2.setTypeface(valueFont);
                }

            }
            return convertView;
        }

    }


}
