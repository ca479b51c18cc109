/*
 * Shows an online ranking list for a chosen period. The user can switch between day, week, month
 * and year rankings, between points and games ordering, and step the date backward or forward.
 * onCreate hands the buttons to small listener classes, and the static helpers toggleRankType,
 * setRankMode and moveDate each end in loadRanks, which starts a RankRequest. The request fetches
 * a GameRoom in the background; onResult copies it into rankData, whose player list the
 * RanksAdapter displays, then rebuilds the title, the tab highlight and the list. The lock object
 * guards rankMode, selectedDate and rankData across these steps.
 */
package com.welmelor.matchpairs.Online;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.text.NumberFormat;
import java.util.ArrayList;

public class OnlineRanksActivity extends Activity {

	// Shared data
	final Object lock = new Object();
	// ListView and adapter
	ListView rankList;
	RanksAdapter adapter;
	// Typefaces
	Typeface titleFont;
	Typeface bodyFont;
	// Ad view
	AdView adView = null;
	// Filters
	int rankMode = 4; //	1 year, 2 month, 3 week, 4 day ranking
	/**
	 * When true, rows show games before points and the request kind is offset by 10; the value is
	 * persisted under "ranks_rank".
	 */
	boolean showGameCount = false;			//	Score or Game count
	/**
	 * Filled from OnlinePlayer.getPlayerId, which returns the session's sessionId, and sent with
	 * each request.
	 */
	int playerId = 0;
	// Current list
	GameRoom rankData = new GameRoom();		//	Ranked players shown in the list
	/**
	 * User id of the own account; rows with this userId are highlighted, and its rank is looked up
	 * after each load.
	 */
	int myPlayerId = 0;
	/**
	 * Date key in the form used by AppUtils.parseDateKey and addToDate; onCreate starts it at
	 * today.
	 */
	int selectedDate = 0;					//	Selected date (integer)
	// ==============================================================================
	// Lifecycle
	// ==============================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{
			AppGlobal appGlobal = (AppGlobal) getApplicationContext();
			appGlobal.configureWindow(this);
			// --------------------
			selectedDate = AppUtils.getTodayDate();
			// --------------------
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// --------------------
			getIntent();
			setTheme(R.style.MyThemeNormal);
			setContentView(R.layout.gameranks);
			//
			final RelativeLayout contentView = (RelativeLayout) findViewById(R.id.LinearLayoutId);
			ViewStyler.applyTypeface(OnlineRanksActivity.this, contentView);
			// --------------------
			Button butBack = (Button) findViewById(R.id.buttonBack);
			butBack.setOnClickListener(new OnlineRanksCloseListener(this));
			//
            titleFont = appGlobal.getTypeface(this, 9);
            bodyFont = appGlobal.getTypeface(this, 8);
			// Dynamic data
			OnlinePlayer player = appGlobal.onlinePlayer;
			playerId = player.getPlayerId();
			myPlayerId = player.getUserId();
			
			// Load persistent data
			SharedPreferences sharedPref = getSharedPreferences("gamesets", Context.MODE_PRIVATE);
			// Restores the last points/games choice; toggleRankType writes the same key to the
			// same preferences file.
			showGameCount = sharedPref.getBoolean("ranks_rank", false);
			// ----------------------------------------------
			if (AdsHelper.isLicensed(OnlineRanksActivity.this)==false) {
				// Configure ad view
				adView = new AdView(this);
				final String decodedAdId = StringCodec.decode("D1E61AEF117A1EDEDD07DAD1D17EAEE1FF7EDD4DEEC132ECDFD107EEAF13FD2C1F7D9A11F8CF107FCDD70FA11E6DCE72FEDFAF1DDFD1FF5B7FFF6A1F19DA6E9A118EA6E8AD11D3AF7F3EDEFBDD1F14FC7E7A1FF1D1BFD72A1D18C67A11FFFFDF6FDEA69FB11F8A69EFBE1F12BFEFE7E0B116BED75EA11EDD1C69","FA498255BA056D2716533932A75ABE10");
				// Only unlicensed installs get a banner, added at the bottom of the root layout;
				// otherwise adView stays null, which is why the lifecycle methods check it.
				adView.setAdUnitId(decodedAdId);
				adView.setAdSize(AdSize.SMART_BANNER);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.LinearLayoutId);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				layout.addView(adView, layoutParams);
				AdRequest adRequest = AdsHelper.createAdRequest();
				adView.loadAd(adRequest);
			}
			// ----------------------------------------------
			rankList = (ListView) findViewById(R.id.ListViewId);
			// Built here but attached to rankList only in onResult, so both must exist before
			// loadRanks at the end of onCreate starts the first request.
			adapter = new RanksAdapter(this, this.rankData.players);
			// ---------------------
			Button catBut1 = (Button) findViewById(R.id.catBut1);
			// The numbering is reversed: catBut1 gets the Four listener and catBut4 the One
			// listener.
			catBut1.setOnClickListener(new OnlineRanksFilterFourListener(this));
			Button catBut2 = (Button) findViewById(R.id.catBut2);
			catBut2.setOnClickListener(new OnlineRanksFilterThreeListener(this));
			Button catBut3 = (Button) findViewById(R.id.catBut3);
			catBut3.setOnClickListener(new OnlineRanksFilterTwoListener(this));
			Button catBut4 = (Button) findViewById(R.id.catBut4);
			catBut4.setOnClickListener(new OnlineRanksFilterOneListener(this));
			// ---
			ImageButton butRankId1 = (ImageButton) findViewById(R.id.butRankId1);
			butRankId1.setOnClickListener(new OnlineRanksRefreshListener(this));
			Button butRankId2 = (Button) findViewById(R.id.butRankId2);
			butRankId2.setOnClickListener(new OnlineRanksReloadListener(this));
			// ---
			ImageButton butDate1 = (ImageButton) findViewById(R.id.dateButonId1);
			butDate1.setOnClickListener(new OnlineRanksPageBackListener(this));
			ImageButton butDate2 = (ImageButton) findViewById(R.id.dateButonId2);
			butDate2.setOnClickListener(new OnlineRanksPageNextListener(this));
			// ----------------------------------------------
			refreshRankButtons();
			//
			ImageView imgFlag = (ImageView) findViewById(R.id.imgUserFlagId);
	        ViewStyler.setFlagImage(this,imgFlag);
			// ----------------------------------------------
			loadRanks();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();
		// -------------
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		// ------------------
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// ---
		AppGlobal appGlobal = (AppGlobal) getApplicationContext();
		// Immersive mode is reapplied on every focus change, whether focus is gained or lost.
		appGlobal.reapplyImmersiveMode(this);
	}
	
    /**
     * Turns selectedDate into the period number the request sends for the current rankMode. Mode 1
     * gives the year. Mode 2 gives year*100 plus the one-based month; Time.month counts from 0, so
     * month index 2 of year Y gives Y*100+3. Mode 3 gives the first day of the week range, mode 4
     * the date itself, and any other mode 0.
     */
    private int getPeriodValue() {
        synchronized(lock) {
            Time time = AppUtils.parseDateKey(selectedDate);
            // -----------------------------
            int periodValue = 0;
            if (rankMode == 1)
            	periodValue = time.year;
            else if (rankMode == 2)
            	periodValue = (time.year * 100) + (time.month + 1);
            else if (rankMode == 3) {
            	// Week (calculate and set the begin date)
                AppUtils.WeekRange weekRange = new AppUtils.WeekRange();
                AppUtils.computeWeekRange(this.selectedDate,weekRange);
                periodValue = weekRange.firstDay;
            }
            else if (rankMode == 4)
            	periodValue = this.selectedDate;
            
            return periodValue;
        }
    }
	
	/**
	 * Draws one row per GameRecord of the shared players list. closed is copied from
	 * rankData.ready before each attach and turns on the podium styling for the first three
	 * positions.
	 */
	public final class RanksAdapter extends ArrayAdapter<GameRecord> {
		
		private ArrayList<GameRecord> items;
		private Context context;
		boolean closed = false;
		
		public RanksAdapter(Context context, ArrayList<GameRecord> items) {
			super(context, android.R.layout.simple_list_item_1, items);
			this.context = context;
			this.items = items;
		}
		
		@Override
		public final View getView(int position, View view, ViewGroup parent) {
			final AppGlobal appGlobal = (AppGlobal) context.getApplicationContext();
			View v = view;
			// Reuses the recycled row when one is given, so each branch below must reset what
			// another row may have set, as the trophy branch does.
			if (v==null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.gameranks_item, null);
			}
			GameRecord o = items.get(position);
			if (items!=null) {
				
				// The own row is always green, even on the podium. Otherwise positions 0 to 2 get
				// a gold tint only when the ranking is closed, and all other rows are made
				// transparent to clear recycled colors.
				if (o.userId == myPlayerId) 
					v.setBackgroundColor(0xd095e572); 
				else v.setBackgroundColor( (position<=2 && closed ? 0xd0e5d482 : 0x00000000) );
				
				TextView textId1 = (TextView) v.findViewById(R.id.textId1);
				if (textId1!=null) 
					textId1.setText(o.rank + "");
				textId1.setTypeface(titleFont);
				// Text size shrinks with rank: 23 for first, 18 for second, 15 for third and 12
				// for every other rank.
				if (o.rank==1) textId1.setTextSize(23);
				else if (o.rank==2) textId1.setTextSize(18);
				else if (o.rank==3) textId1.setTextSize(15);
				else textId1.setTextSize(12);
				//	Avatar
				{
					ImageView imgUserAvatarId = (ImageView) v.findViewById(R.id.imgUserAvatarId);
					// Default icon
					Bitmap bitmap = null;
					// An empty avatar string falls back to the bundled account icon, scaled to
					// 128x128.
					if (TextUtils.isEmpty(o.avatar)) {
						bitmap = appGlobal.getScaledBitmap(context, R.drawable.icoaccount, 128, 128);
					}
					else {
						bitmap = appGlobal.getAvatarBitmap(context, o.avatar);
					}
					// ---
					if (bitmap!=null) 
						imgUserAvatarId.setImageBitmap(bitmap);
				}
				//
				TextView textId2 = (TextView) v.findViewById(R.id.textId2);
				if (textId2!=null) 
					textId2.setText(o.name);
				textId2.setTypeface(bodyFont);
				// Game-count mode swaps the two value columns, so textId3 shows games and textId4
				// points; the default shows points first.
				if (showGameCount) {
					TextView textId3 = (TextView) v.findViewById(R.id.textId3);
					if (textId3!=null) 
						textId3.setText(NumberFormat.getInstance().format(o.games) + " " + getString(R.string.label_games));
					textId3.setTypeface(bodyFont);
					
					TextView textId4 = (TextView) v.findViewById(R.id.textId4);
					if (textId4!=null) 
						textId4.setText(NumberFormat.getInstance().format(o.points) + " " + getString(R.string.label_points));
					textId4.setTypeface(bodyFont);
				}
				else { 
					// Points first
					TextView textId3 = (TextView) v.findViewById(R.id.textId3);
					if (textId3!=null) 
						textId3.setText(NumberFormat.getInstance().format(o.points) + " " + getString(R.string.label_points));
					textId3.setTypeface(bodyFont);
					
					TextView textId4 = (TextView) v.findViewById(R.id.textId4);
					if (textId4!=null)
						textId4.setText(NumberFormat.getInstance().format(o.games) + " " + getString(R.string.label_games));
					textId4.setTypeface(bodyFont);
				}
				// --------------
				if (position<=2 && closed) {
					ImageView imgTrophyId = (ImageView) v.findViewById(R.id.imgTrophyId);
					imgTrophyId.setVisibility(View.VISIBLE);
					// ---
					imgTrophyId.setImageDrawable(getResources().getDrawable(
							position==0 ? R.drawable.win1 : (position==1 ? R.drawable.win2 : R.drawable.win3)));
				} else {
					// Hidden and cleared so a recycled row does not keep a trophy.
					ImageView imgTrophyId = (ImageView) v.findViewById(R.id.imgTrophyId);
					imgTrophyId.setVisibility(View.GONE);
					imgTrophyId.setImageDrawable(null);
				}
				// --------------
			}
			return v;
		};
	}
	
	/**
	 * Syncs the icon and label of the two rank-type buttons with showGameCount; onCreate and
	 * toggleRankType call it.
	 */
	final void refreshRankButtons() {
		// 0-scores mode, 1-games mode
		ImageButton butRank1 = (ImageButton) findViewById(R.id.butRankId1);
		butRank1.setImageDrawable( getResources().getDrawable( (showGameCount ? R.drawable.icobutranks2 : R.drawable.icobutranks1) ) );
		Button butRank2 = (Button) findViewById(R.id.butRankId2);
		butRank2.setText( (showGameCount ? R.string.rank_gam_language : R.string.rank_poi_language) );
	}
	
	/**
	 * Starts a RankRequest with the kind and period derived from the current filters. For example,
	 * points mode with rankMode 3 gives kind 3, and games mode with rankMode 4 gives kind 14.
	 * Results arrive in RankRequest.onResult.
	 */
	final void loadRanks() {
		AppGlobal appGlobal = (AppGlobal) getApplicationContext();
		RankRequest rankRequest = new RankRequest (
				playerId, appGlobal.getLanguage(this),
				(showGameCount ? 10 : 0) + rankMode, // game-count ranks are offset by 10
				getPeriodValue());
		rankRequest.nonCancelable = true;
		rankRequest.show(this, getResources().getString(R.string.dialog_server_ranklist));
	}

	// Switches between points and games ranking and stores the choice
	static void toggleRankType(OnlineRanksActivity activity) {
		// Flips the flag and commits it synchronously, then updates the buttons before reloading
		// so they match the new request.
		activity.showGameCount = !activity.showGameCount;
		SharedPreferences.Editor editor = activity.getSharedPreferences("gamesets", Context.MODE_PRIVATE).edit();
		editor.putBoolean("ranks_rank", activity.showGameCount);
		editor.commit();
		activity.refreshRankButtons();
		activity.loadRanks();
	}

	static void setRankMode(OnlineRanksActivity activity, int mode) {
		// Holding the lock keeps the mode change and the period computed inside loadRanks
		// consistent with each other.
		synchronized (activity.lock) {
			activity.rankMode = mode;
			activity.loadRanks();
			return;
		}
	}

	// Moves the selected date by one period of the current ranking mode
	static void moveDate(OnlineRanksActivity activity, int step) {
		// Each branch steps selectedDate by one unit of the active mode. Week mode applies the
		// same one-step shift as day mode seven times, so step -1 moves back seven days. An
		// unknown mode leaves the date unchanged but still reloads.
		if (activity.rankMode == 1) {
			activity.selectedDate = AppUtils.addToDate(activity.selectedDate, 0, 0, step);
		} else if (activity.rankMode == 2) {
			activity.selectedDate = AppUtils.addToDate(activity.selectedDate, 0, step, 0);
		} else if (activity.rankMode == 3) {
			for (int day = 0; day < 7; day++) {
				activity.selectedDate = AppUtils.addToDate(activity.selectedDate, step, 0, 0);
			}
		} else if (activity.rankMode == 4) {
			activity.selectedDate = AppUtils.addToDate(activity.selectedDate, step, 0, 0);
		}
		activity.loadRanks();
	}
	
	/**
	 * Background server call for one ranking. Its inputs are fixed at construction,
	 * runInBackground fills response through OnlineApi.loadRoom, and onResult updates the activity
	 * once the call finishes.
	 */
	private final class RankRequest extends BackgroundTaskDialog {
	
		final int playerId;
		final String language;
		final int rankKind;
		final int period;
		GameRoom response = new GameRoom();
		// ---
		RankRequest(int playerId, String language, int rankKind, int period) {
			this.playerId = playerId;
			this.language = language;
			this.rankKind = rankKind;
			this.period = period;
		}

		@Override
		public final void onPreExecute() {
			ViewStyler.styleDialog(OnlineRanksActivity.this, this.progressDialog);
		}

		@Override
		public final int runInBackground() {
			// The returned code decides onResult's path: 0 takes the success branch, and any other
			// value is shown as an error message.
			return OnlineApi.loadRoom(playerId,language,rankKind,period,response);
		}

		@Override
		public final void onResult(int result) {
			OnlineRanksActivity host = OnlineRanksActivity.this;
			GameRoom loaded = response;
			// -------------
			if (result == 0) {
				if (loaded!=null) {
					// On success the shown data is rebuilt under the lock: reset, copy the header
					// fields, then append the loaded players to the same list the adapter holds.
					synchronized (host.lock) {
						// - Copy the response into the shown data
						GameRoom current = host.rankData;
						current.reset();
						if (loaded != null) {
							current.rankKind = loaded.rankKind;
							current.period = loaded.period;
							current.ready = loaded.ready;
							current.turn = loaded.turn;
							current.score = loaded.score;
							if (loaded.players != null) {
								current.players.addAll(loaded.players);
							}
						}
						// - Find the position of the own player
						GameRoom shown = host.rankData;
						int myId = host.myPlayerId;
						// score is reused for the own rank: it takes the rank of the first row
						// whose userId matches myPlayerId, and stays 0 when the player is not
						// listed.
						shown.score = 0;
						for (int index = 0; index < shown.players.size(); index++) {
							if (shown.players.get(index).userId == myId) {
								shown.score = shown.players.get(index).rank;
								break;
							}
						}
					}
				}
			} else {
				// - Error 21 clears the local session
				if (result == 21) {
					AppGlobal appGlobal = (AppGlobal) host.getApplicationContext();
					appGlobal.onlinePlayer.clearSession();
				}
				// Every non-zero code, 21 included, ends in a toast with ErrorText's message.
				AppUtils.showToast(host, ErrorText.getErrorMessage(host, result));
			}
			// (!) title, tabs and list are refreshed in every case
			synchronized (host.lock) {
				// The title is rebuilt after success and failure alike from selectedDate and
				// rankMode. After an error it still names the requested period, while the list
				// keeps the rankData it already held.
				Time time = AppUtils.parseDateKey(host.selectedDate);
				String text = host.getString(R.string.layout_gameranks_ranking) + " : ";
					// Ranking type (&date configuration)
				if (host.rankMode==1)
					text = text + time.year;
				else if (host.rankMode==2)
					text = text + AppUtils.formatMonthYear(host.selectedDate);
				else if (host.rankMode==3) {
					AppUtils.WeekRange weekRange = new AppUtils.WeekRange();
					AppUtils.computeWeekRange(host.selectedDate, weekRange);
					text = text + AppUtils.formatDayMonth(weekRange.firstDay)
							+ "-" + AppUtils.formatDayMonth(weekRange.lastDay);
				}
				else if (host.rankMode==4)
					text = text + AppUtils.formatDayName(host.selectedDate);
				// A ready ranking adds the closed note. When turn is above 0, a further line shows
				// the own rank, or the myposna text when score is 0, followed by turn.
				if (host.rankData.ready)
					text = text + "\n( " + host.getString(R.string.layout_gameranks_closed) + " )"; 
				// ---
				if (host.rankData.turn > 0)
					text = text + "\n " + host.getString(R.string.layout_gameranks_mypos1) + " " + 
						(host.rankData.score>0 ? host.rankData.score + "" : host.getString(R.string.layout_gameranks_myposna)) + " "
						+ host.getString(R.string.layout_gameranks_mypos2) + " " + host.rankData.turn;
					// ---
				TextView txtInfo1 = (TextView) host.findViewById(R.id.TitleText1Id);
				txtInfo1.setText(text);
				// ---
				View catBut1s = host.findViewById(R.id.catBut1s);
				View catBut2s = host.findViewById(R.id.catBut2s);
				View catBut3s = host.findViewById(R.id.catBut3s);
				View catBut4s = host.findViewById(R.id.catBut4s);
				// One tab strip is colored for each mode from 1 to 4: catBut1s for mode 4 through
				// catBut4s for mode 1; any other mode leaves the colors unchanged.
				if (host.rankMode == 4) { catBut1s.setBackgroundColor(0xff57007f); catBut2s.setBackgroundColor(0x00000000); catBut3s.setBackgroundColor(0x00000000); catBut4s.setBackgroundColor(0x00000000); }
				if (host.rankMode == 3) { catBut1s.setBackgroundColor(0x00000000); catBut2s.setBackgroundColor(0xff57007f); catBut3s.setBackgroundColor(0x00000000); catBut4s.setBackgroundColor(0x00000000); }
				if (host.rankMode == 2) { catBut1s.setBackgroundColor(0x00000000); catBut2s.setBackgroundColor(0x00000000); catBut3s.setBackgroundColor(0xff57007f); catBut4s.setBackgroundColor(0x00000000); }
				if (host.rankMode == 1) { catBut1s.setBackgroundColor(0x00000000); catBut2s.setBackgroundColor(0x00000000); catBut3s.setBackgroundColor(0x00000000); catBut4s.setBackgroundColor(0xff57007f); }
				// ---
				host.adapter.closed = host.rankData.ready;
				host.rankList.setAdapter(host.adapter);
			}
		}
	}
}
