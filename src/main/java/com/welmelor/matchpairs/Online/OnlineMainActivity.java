/*
 * Runs the online home screen: on resume it makes sure a server session exists, logging in with
 * saved credentials or creating a guest session, then loads up to five upcoming games and the
 * online player count into the shared online player held by the application object and binds them
 * to five fixed card views. While the screen is started, a handler ticks about once a second to
 * update each card's countdown and, when no load has happened for three seconds, silently reloads
 * the game list. The game list and the current game are read and written under the `lock` object
 * by the load result, the tick, the view refresh and openGame. Pressing play copies the chosen
 * entry into the player's current game and opens the lobby; when the lobby returns, a leave
 * request for that game is sent in the background.
 */
package com.welmelor.matchpairs.Online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.BackgroundTaskDialog;
import com.drasator.dialogs.ThemeColors;
import com.common.util.CooldownTimer;
import com.common.util.StringCodec;
import com.common.util.StringUtils;
import com.a.a.net.ApiClient;
import com.a.a.net.SessionList.Session;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welmelor.matchpairs.AdsHelper;
import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.MemoryParameters;
import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ViewStyler;

import java.util.ArrayList;

/** Main screen of the online mode: upcoming games, player info and server message. */

public class OnlineMainActivity extends Activity {
	
	/**
	 * Monitor for the rankings list and current game inside global.onlinePlayer; the load result,
	 * refreshTimers, refreshView and openGame synchronize on it, while showWelcomeDialog locks the
	 * player object itself.
	 */
	Object lock = new Object();

	/**
	 * Created with the activity on the main thread, so the posted tick runs there and may touch
	 * views directly.
	 */
	private Handler handler = new Handler();
	/**
	 * Together with lastUpdateTime this limits the silent reloads started from refreshTimers; see
	 * the check at the end of that method.
	 */
	private CooldownTimer cooldown = new CooldownTimer((byte) 0);
	/**
	 * Stamped when a load finishes, successful or not, so a failing server is also retried at most
	 * once every three seconds.
	 */
	private long lastUpdateTime = 0;
	
    AdView adView = null;
    /**
     * Starts true and only showBanner sets it here; while false, the load dialog is not styled and
     * returning from the lobby shows the banner again.
     */
    boolean bannerVisible = true;
    View menuView = null;
    boolean menuVisible = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobal global = (AppGlobal)getApplicationContext();
		// Window configuration is applied before the theme and content view are set.
		global.configureWindow(this);
        setTheme(R.style.MyThemeNormal);
        setContentView(R.layout.main);
		
		// styling
		ViewGroup layout = (ViewGroup)findViewById(R.id.LinearLayoutId);
		ViewStyler.applyTypeface(this, layout);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // app volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // ads banner
        if(!AdsHelper.isLicensed(this)) {
        	// The banner exists only when AdsHelper reports no license; otherwise adView stays
        	// null, which every lifecycle method checks before using it.
        	adView = new AdView(this);
        	String adKey = StringCodec.decode("D1E61AEF117A1EDEDD07DAD1D17EAEE1FF7EDD4DEEC132ECDFD107EEAF13FD2C1F7D9A11F8CF107FCDD70FA11E6DCE72FEDFAF1DDFD1FF5B7FFF6A1F19DA6E9A118EA6E8AD11D3AF7F3EDEFBDD1F14FC7E7A1FF1D1BFD72A1D18C67A11FFFFDF6FDEA69FB11F8A69EFBE1F12BFEFE7E0B116BED75EA11EDD1C69",
        			"FA498255BA056D2716533932A75ABE10");
        	adView.setAdUnitId(adKey);
        	adView.setAdSize(AdSize.SMART_BANNER);
        	RelativeLayout layoutAds = (RelativeLayout)findViewById(R.id.LinearLayoutId);
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	// The banner is added to the root layout, cast here to RelativeLayout, and pinned to
        	// its bottom edge.
        	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        	layoutAds.addView(adView, params);	
     	    AdRequest adRequest = AdsHelper.createAdRequest();
     	    adView.loadAd(adRequest);
        }

        // events
        ((Button)findViewById(R.id.buttonBack)).setOnClickListener(new OnlineMainCloseListener(this));
        ((ImageButton)findViewById(R.id.buttonHelp)).setOnClickListener(new OnlineMainAppGlobalListener(this));
        ((ImageButton)findViewById(R.id.buttonSettings)).setOnClickListener(new OnlineMainSettingsListener(this));
		((ImageView)findViewById(R.id.imgUserAvatarId)).setOnClickListener(new OnlineMainShowMenuListener(this));
		((TextView)findViewById(R.id.imgUserNickId)).setOnClickListener(new OnlineMainShowMenuAltListener(this));
		((TextView)findViewById(R.id.txtLabelLangId)).setOnClickListener(new OnlineMainRankListener(this));
		((ImageView)findViewById(R.id.imgUserFlagId)).setOnClickListener(new OnlineMainRankAltListener(this));
        ((Button)findViewById(R.id.butUserOptions)).setOnClickListener(new OnlineMainOptionsListener(this));
        
		// commands
		for(int i=0;i<5;i++) {
			// Maps card positions 0 to 4 to the five game views; refreshTimers and refreshView use
			// the same mapping, so the index given to each play listener matches the list position
			// the card shows.
			View v = null;
			switch(i) {
			case 0: v = findViewById(R.id.gameId1); break;
			case 1: v = findViewById(R.id.gameId2); break;
			case 2: v = findViewById(R.id.gameId3); break;
			case 3: v = findViewById(R.id.gameId4); break;
			case 4: v = findViewById(R.id.gameId5); break;
			}
			if(v!=null) {
				Button commandPlay = (Button)v.findViewById(R.id.butPlayGameId);
				if(commandPlay!=null) commandPlay.setOnClickListener(new OnlineMainTabListener(this, i));
			}
		}
		Button commandList = (Button)findViewById(R.id.butGameList);
		commandList.setOnClickListener(new OnlineMainOpenGameListListener(this, commandList));
		Button commandRank = (Button)findViewById(R.id.butGameRank);
		commandRank.setOnClickListener(new OnlineMainOpenRanksListener(this, commandRank));
		
		// motd
		View layoutInfo = findViewById(R.id.infoId); 
		if(layoutInfo!=null) {
			TextView txtMotd = (TextView)layoutInfo.findViewById(R.id.txtInfo2Id);
			txtMotd.setOnClickListener(new OnlineMainRefreshListener(this));
		}
		
		// Loads the bar mode from the "gamesets" preferences, the same file that holds the login
		// credentials and the message checksum.
		ThemeColors.loadBarMode(this, "gamesets");
		
		global.getTracker("MatchPairs.Online"); // screens
    }
	
	@Override
	protected void onResume() {
		super.onResume();
     	if(adView!=null) adView.resume();
		// onStart also starts ticking; each start clears pending callbacks first, so only one tick
		// chain stays scheduled.
		startTicking();
		AppGlobal global = (AppGlobal)getApplicationContext();
		// A new login is needed when there is no positive session id or the player data is stale.
		if(global.onlinePlayer.getStats().sessionId<=0 || global.onlinePlayer.isStale()) { 
			SharedPreferences settings = getSharedPreferences("gamesets", Context.MODE_PRIVATE);
			String nick = settings.getString("nick", "");
			String pass = settings.getString("pass", "");
			// Without both a saved nick and password, a guest session is started; onLoginResult
			// then saves the credentials it returns.
			if(StringUtils.isEmpty(nick) || StringUtils.isEmpty(pass)) {
				GuestLoginTask login = new GuestLoginTask();
				login.nonCancelable = true;
				login.show(this, getResources().getString(R.string.dialog_server_login_new));
			}
			else {
				LoginTask login = new LoginTask(nick, pass);
				login.nonCancelable = true;
				login.show(this, getResources().getString(R.string.dialog_server_login));
			}			
		}
		// Runs before the login task has finished; loadGame does nothing while the user id is 0,
		// and onLoginResult calls refreshUserInfo again once the session is set.
		refreshUserInfo();
		refreshView();
	}
	
	@Override
	protected void onPause() {
     	if(adView!=null) adView.pause();
     	// Stops the one-second tick so no refresh or silent load runs while paused.
     	stopTicking();
	 	super.onPause();
	}
	
	@Override
	protected void onDestroy() {
     	if(adView!=null) adView.destroy();
	 	super.onDestroy();
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  startTicking();
	}

	@Override
	protected void onStop() {
	  stopTicking();
	  super.onStop();   
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppGlobal global = (AppGlobal)getApplicationContext();
        global.reapplyImmersiveMode(this);
    }

    // ==============================================================================================================	
	// COMMANDS
	// ==============================================================================================================	
	
	private final class LoginTask extends BackgroundTaskDialog {
		/**
		 * Filled by the background call and handed to onLoginResult with newlogin false, so saved
		 * credentials are not rewritten.
		 */
		Session session = new Session();
		String nick;
		String pass;
		LoginTask(String nickname, String password) {
			nick = nickname;
			pass = password;
		}
		@Override
		public final void onPreExecute() {
			ViewStyler.styleDialog(OnlineMainActivity.this, progressDialog);
		}
		@Override
		public final int runInBackground() {
			return OnlineApi.login(ApiClient.memberPath, nick, pass, "MEM", AppUtils.getVersionCode(OnlineMainActivity.this), session);
		}
		@Override
		public final void onResult(int result) {
			onLoginResult(result, false, session);
		}
	}
	
	private final class GuestLoginTask extends BackgroundTaskDialog {
		Session session = new Session();
		@Override
		public final void onPreExecute() {
			ViewStyler.styleDialog(OnlineMainActivity.this, progressDialog);
		}
		@Override
		public final int runInBackground() {
			// Starts a fresh session; onLoginResult gets newlogin true and stores the nickname and
			// password that come back.
			return OnlineApi.startSession("MEM", AppUtils.getVersionCode(OnlineMainActivity.this), session);
		}
		@Override
		public final void onResult(int result) {
			onLoginResult(result, true, session);
		}
	}
	
	/**
	 * Background request that calls OnlineApi.abandonGame for the player and game; its result is
	 * ignored by the empty onResult.
	 */
	private final class JoinGameTask extends BackgroundTaskDialog {
		final int userId;
		final int gameId;
		JoinGameTask(int userId, int gameId) {
			this.userId = userId;
			this.gameId = gameId;
		}
		@Override
		public final int runInBackground() {
			return OnlineApi.abandonGame(userId, gameId);
		}
		@Override
		public final void onResult(int result) {
		}
	}
	
	private final class LoadGamesTask extends BackgroundTaskDialog {
		/**
		 * Filled by OnlineApi.loadGames on the background thread and only read in onResult.
		 */
		private ArrayList<GameEntry> games = new ArrayList<GameEntry>();
		private UserProfile profile = new UserProfile();
		final int userId;
		final String language;
		LoadGamesTask(int id, String lang) {
			userId = id;
			language = lang;
		}
		@Override
		public final void onPreExecute() {
			if(bannerVisible && progressDialog!=null) ViewStyler.styleDialog(OnlineMainActivity.this, progressDialog);
		}
		@Override
		public final int runInBackground() {
			return OnlineApi.loadGames(userId, language, games, profile);
		}
		@Override
		public final void onResult(int result) {
			// Set before checking the result, so an error still pushes the next silent reload
			// three seconds away.
			lastUpdateTime = System.currentTimeMillis();
			if(result==0) {
				AppGlobal global = (AppGlobal)getApplicationContext();
				// Rankings and player count are stored under lock so the tick and openGame see
				// both from the same load.
				synchronized(lock) {
					global.onlinePlayer.setRankings(games);
					global.onlinePlayer.setPlayerCount(profile.onlinePlayers);
				}
			}
			else {
				AppUtils.showToast(OnlineMainActivity.this, ErrorText.getErrorMessage(OnlineMainActivity.this, result));
			}
			// Refreshes the cards after both success and error, so countdowns continue from the
			// stored list.
			refreshView();
		}
	}
	
	// ==============================================================================================================
	
	/** Shows the welcome dialog with the player and the server message, marking the message as read. */
	final void showWelcomeDialog() {
		AppGlobal global = (AppGlobal)getApplicationContext();
		// Saves the current message checksum first, which turns off the highlighted server line.
		updateMotd(false, true);
		String avatar;
		String nick;
		String motd;
		// Takes a snapshot of name, avatar and message under the player monitor; the dialog is
		// built afterwards without holding it.
		synchronized(global.onlinePlayer) {
			Session session = global.onlinePlayer.getStats();
			if(session!=null) {
				nick = session.nickname;
				avatar = session.avatar;
			}
			else {
				avatar = "";
				nick = "";
			}
			String text = global.onlinePlayer.getServerMessage();
			motd = text==null ? "" : text;
		}
		Bitmap bitmap = null;
		// Avatar is loaded at size 64; when no bitmap comes back the image view keeps its layout
		// default.
		if(avatar!=null) bitmap = global.getAvatarBitmap(this, avatar, 64);
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_onlwelcome);
		((TextView)dialog.findViewById(R.id.text)).setText(nick);
		ImageView imgAvatar = (ImageView)dialog.findViewById(R.id.image);
		if(bitmap!=null) imgAvatar.setImageBitmap(bitmap);
		TextView txtMotd = (TextView)dialog.findViewById(R.id.textmotd);
		txtMotd.setText(motd);
		txtMotd.setMovementMethod(new ScrollingMovementMethod());
		((Button)dialog.findViewById(R.id.dialogbut1)).setOnClickListener(new OnlineMainDismissDialogListener(this, dialog));
		dialog.show();
	}
	
	/** Copies the listed game at the given index into the current game and opens its lobby. */
	final void openGame(int index) {
		synchronized(lock) {
			AppGlobal global = (AppGlobal)getApplicationContext();
			ArrayList<GameEntry> games = global.onlinePlayer.getRankings();
			GameEntry current = global.onlinePlayer.getMyRanking();
			// An index outside the list leaves the current game unchanged, but the lobby is still
			// opened below.
			if(index>=0 && index<games.size()) {
				current.params.reset();
				// Old game list and chat entries are cleared first so nothing from a previous game
				// remains when the new entry has no list of its own.
				if(current.gameList!=null) {
					GameList itemList = current.gameList;
					if(itemList.games!=null) itemList.games.clear();
				}
				if(current.chatHistory!=null) {
					ChatHistory valueList = current.chatHistory;
					if(valueList.messages!=null) valueList.messages.clear();
				}
				GameEntry entry = games.get(index);
				// Fields are assigned into the existing current entry rather than replacing it, so
				// code holding getMyRanking() keeps the same object.
				current.gameId = entry.gameId;
				current.title = entry.title;
				current.seconds = entry.seconds;
				current.timestamp = entry.timestamp;
				current.players = entry.players;
				current.points = entry.points;
				current.online = entry.online;
				if(entry.params!=null) {
					if(current.params==null) current.params = new MemoryParameters();
					MemoryParameters target = current.params;
					MemoryParameters source = entry.params;
					target.layout = source.layout;
					target.seed = source.seed;
					target.category = source.category;
					target.playerCount = source.playerCount;
					target.player1Level = source.player1Level;
					target.player2Level = source.player2Level;
					target.player3Level = source.player3Level;
					target.player4Level = source.player4Level;
					target.presetIndex = source.presetIndex;
					target.boardWidth = source.boardWidth;
					target.boardHeight = source.boardHeight;
					target.moves = source.moves;
					target.mode = source.mode;
					target.categoryName = source.categoryName;
					target.extra = source.extra;
					target.variant = source.variant;
					target.newRecord = source.newRecord;
					target.timeLimit = source.timeLimit;
					target.hintsEnabled = source.hintsEnabled;
					target.replayed = source.replayed;
				}
				if(entry.gameList!=null) {
					if(current.gameList==null) current.gameList = new GameList();
					current.gameList.copyFrom(entry.gameList);
				}
				if(entry.chatHistory!=null) {
					if(current.chatHistory==null) current.chatHistory = new ChatHistory();
					ChatHistory target = current.chatHistory;
					ChatHistory source = entry.chatHistory;
					// Clears then appends, so the chat copy matches the source list exactly.
					target.messages.clear();
					target.messages.addAll(source.messages);
				}
			}
		}
		// The request code is the play button id, which onActivityResult matches to leave the game
		// on the server once the lobby returns.
		startActivityForResult(new Intent(this, OnlineLobbyGameActivity.class), R.id.butPlayGameId);
	}
	
	/** Timer step: refreshes the countdowns and schedules the next step. */
	final void onTick() {
		// Reschedules through startTicking, which refreshes once more and posts the next step a
		// second later.
		refreshTimers();
		startTicking();
	}
	
	// ==============================================================================================================
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	 	switch (requestCode) {
	 	// Matches the request code openGame uses when starting the lobby.
	 	case R.id.butPlayGameId: {
			AppGlobal global = (AppGlobal)getApplicationContext();
	 		int userId = global.onlinePlayer.getUserId();
	 		int gameId = global.onlinePlayer.getMyRanking().gameId; 
	 		// Sends a silent leave request (w12) for this player and game only when both ids are non-zero.
	 		if(userId!=0 && gameId!=0) {
				JoinGameTask join = new JoinGameTask(userId, gameId);
				join.nonCancelable = true;
				join.runSilently();
	 		}
	 	}
	 	break;
	 	}
	 	
	 	// Any return from a started activity brings the banner back if it had been hidden.
	 	if(!bannerVisible) {
	 		showBanner();
	 	}
	}
	
	// ==============================================================================================================
	
	final void refreshTimers() {
		synchronized (lock) {
			AppGlobal global = (AppGlobal)getApplicationContext();
			ArrayList<GameEntry> games = global.onlinePlayer.getRankings();
	        for(int i=0;i<5;i++) {
	        	GameEntry entry = null;
	        	if(i<games.size()) entry = games.get(i);
	        	View v = null;
				switch(i) {
				case 0: v = findViewById(R.id.gameId1); break;
				case 1: v = findViewById(R.id.gameId2); break;
				case 2: v = findViewById(R.id.gameId3); break;
				case 3: v = findViewById(R.id.gameId4); break;
				case 4: v = findViewById(R.id.gameId5); break;
				}
				if(v!=null) {
					boolean started = false;
					String txtTime = "";
					if(entry!=null) {
						String label = getString(R.string.label_starts) + " ";
						// Remaining time is the server's seconds minus the time elapsed since the
						// entry's timestamp; for example, 125 seconds fetched 10 seconds ago gives
						// 115, shown as "1:55" after the label.
						int seconds = entry.seconds - (int)((System.currentTimeMillis()-entry.timestamp)/1000);
						if(seconds<=0) seconds = 0;
						int sec = seconds%60;
						// Minutes wrap at 60, so 3700 seconds shows as 1:40.
						int min = (seconds/60)%60;
						// Under a minute only seconds are shown, for example 45 gives the label
						// followed by "45 s.".
						if(min==0) txtTime = label + sec + " s.";
						else txtTime = label +  min + ":" + String.format("%02d", sec);
						if(seconds<=0) {
							started = true;
							txtTime = getString(R.string.label_started);
						}
						Button commandPlay = (Button)v.findViewById(R.id.butPlayGameId);
						// Play is possible only while the countdown is above zero; empty slots are
						// always disabled.
						if(commandPlay!=null) commandPlay.setEnabled(seconds>0);
						// The last 15 seconds are colored like a started game.
						if(min==0&&sec<=15) started=true;
					}
					else {
						Button commandPlay = (Button)v.findViewById(R.id.butPlayGameId);
						if(commandPlay!=null) commandPlay.setEnabled(false);
					}
					
					TextView txtIcon = (TextView)v.findViewById(R.id.TextTimeId);
					if(txtIcon!=null) {
						txtIcon.setText(txtTime);
						// Red marks started or nearly starting games, green the others.
						txtIcon.setTextColor(started ? 0xFFAA2020 : 0xFF587752);
					}
				}
	        }
		}	
		
		// Ticks come every second but lastUpdateTime changes only when a load finishes, so
		// starting the cooldown here keeps further ticks from launching duplicate loads while one
		// is still running.
		if(cooldown.checkExpired(3000*1)) {
			if(System.currentTimeMillis()-lastUpdateTime>=3000*1) {
				cooldown.start(); 
				loadGame(false);
			}
		}
	}
	
	private void stopTicking() { 
		// Removes every pending callback, including the queued tick.
		handler.removeCallbacksAndMessages(null);
	}
	
	final void startTicking() {
		// Draws the countdowns at once, then replaces any pending tick with one a second later.
		refreshTimers();
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new OnlineMainLoadTask(this), 1000);
	}
	
	private void refreshView() {
		AppGlobal global = (AppGlobal)getApplicationContext();
        synchronized(lock) {
        	ArrayList<GameEntry> games = global.onlinePlayer.getRankings();
	        for(int i=0;i<5;i++) {
	        	GameEntry entry = null;
	        	if(i<games.size()) entry = games.get(i);
	        	View v = null;
				switch(i) {
				case 0: v = findViewById(R.id.gameId1); break;
				case 1: v = findViewById(R.id.gameId2); break;
				case 2: v = findViewById(R.id.gameId3); break;
				case 3: v = findViewById(R.id.gameId4); break;
				case 4: v = findViewById(R.id.gameId5); break;
				}
				// Slots beyond the list size are bound with a null entry.
				if(v!=null) GameCardViews.bindCard(this, v, global, entry);
	        }
	        View layoutInfo = findViewById(R.id.infoId); 
			if(layoutInfo!=null) {
				TextView txtInfo = (TextView)layoutInfo.findViewById(R.id.txtInfo1Id);
				// Player count comes from the last successful load.
				if(txtInfo!=null) txtInfo.setText(getString(R.string.main_players_con1) + " " + global.onlinePlayer.getPlayerCount() + " " + getString(R.string.main_players_con2));
			}
        }
		// Timers are refreshed after binding so the countdown text and play state match the new
		// entries.
		refreshTimers();
	}
	
    // ==============================================================================================================	
	
    public final void refreshUserInfo() {
		ViewStyler.setPlayerName(this, (TextView)findViewById(R.id.imgUserNickId));
		ViewStyler.setAvatarImage(this, (ImageView)findViewById(R.id.imgUserAvatarId));
		ViewStyler.setFlagImage(this, (ImageView)findViewById(R.id.imgUserFlagId));
		// Opens a blocking load dialog; nothing is loaded while no user id is known.
		loadGame(true);
    }
    
    public final void onLoginResult(int res, boolean newlogin, Session session) {
		AppGlobal global = (AppGlobal)getApplicationContext();
		if(res==0) {
			if(newlogin) {
				SharedPreferences.Editor editor = getSharedPreferences("gamesets", Context.MODE_PRIVATE).edit();
				// Only non-empty values are written, so an empty field in the response keeps the
				// stored one.
				if(!StringUtils.isEmpty(session.nickname)) editor.putString("nick", session.nickname);
				if(!StringUtils.isEmpty(session.password)) editor.putString("pass", session.password);
				editor.commit();
			}
			// The new session becomes the player's stats, which gives loadGame its user id.
			global.onlinePlayer.setStats(session);
			updateMotd(true, false);
		}
		else {
			// On failure the session is still stored, with this nickname, so the header shows an
			// error name.
			session.nickname = "*error*";
			global.onlinePlayer.setStats(session);
			updateMotd(false, false);
			AppUtils.showToast(this, ErrorText.getErrorMessage(this, res));
		}
		refreshUserInfo();
    }
    
    /**
     * Nothing is loaded while the user id is 0. With a dialog the task blocks and cannot be
     * cancelled; otherwise it runs silently.
     */
    private void loadGame(boolean dialog) {
		AppGlobal global = (AppGlobal)getApplicationContext();
		int userId = global.onlinePlayer.getUserId();
		// No game is requested while the user id is 0.
		if(userId!=0) {
			LoadGamesTask task = new LoadGamesTask(userId, global.getLanguage(this));
			if(dialog) {
				task.nonCancelable = true;
				task.show(this, getResources().getString(R.string.dialog_server_getgame));
			}
			else {
				task.runSilently();
			}
		}
    }
    
    final void updateMotd(boolean enableMotd, boolean markAsRead) {
    	// The message is checked only when highlighting is requested or it is to be marked read;
    	// otherwise the line is drawn plain.
    	if(enableMotd||markAsRead) {
	    	AppGlobal global = (AppGlobal)getApplicationContext();
	    	String motd = global.onlinePlayer.getServerMessage();
			if(motd==null) enableMotd = false;
			else {
				// The message is highlighted only when its checksum differs from the one saved
				// under "motd_last" (default 0); marking as read saves the current checksum, so
				// the same message is not highlighted again.
				int hash = StringUtils.checksum(motd);
				SharedPreferences settings = getSharedPreferences("gamesets", Context.MODE_PRIVATE);
				int lastChecksum = settings.getInt("motd_last", 0);
				if(hash==lastChecksum) enableMotd = false;
				if(markAsRead) {
			        SharedPreferences.Editor editor = settings.edit();
			        editor.putInt("motd_last", hash);
			        editor.commit();
				}
			}
    	}
    	View layoutInfo = findViewById(R.id.infoId); 
		if(layoutInfo!=null) {
			TextView txtMotd = (TextView)layoutInfo.findViewById(R.id.txtInfo2Id);
			txtMotd.setTextColor(enableMotd ? 0xFFF9D000 : Color.WHITE);
			txtMotd.setPaintFlags(enableMotd ? Paint.UNDERLINE_TEXT_FLAG : Paint.ANTI_ALIAS_FLAG);
			// A highlighted line gets an arrow prefix, yellow color and underline; otherwise white
			// without an arrow.
			txtMotd.setText((enableMotd?"\u27A4 ":"") + getString(R.string.main_info_server));
		}
    }
    
    public final void showBanner() {
    	// Does nothing when no banner was created, so bannerVisible stays unchanged for licensed
    	// users.
    	if(adView!=null) {
    		adView.setVisibility(View.VISIBLE);
    		bannerVisible = true;
    	}
    }
}
