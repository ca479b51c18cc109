/*
 * Runs one match-pairs game session on Android. After construction, init must be called once. It
 * creates the helper objects, each holding this controller, and sets up their paints. An online
 * game then loads the shared board, prepares the ranking list and starts a background thread that
 * reports progress. A local game instead restores a saved game or creates a new one. During play,
 * checkMatch takes each group of picked cells, counts a move, reveals matches, updates ranking or
 * score and turn, and calls onGameOver once the layout is complete. Timer ticks travel as messages
 * through uiHandler. Most public methods are synchronized on the controller, but the sync thread
 * reads the board without that lock.
 */
package com.welmelor.matchpairs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.widget.Toast;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.BackgroundTaskDialog;
import com.drasator.dialogs.ThemeColors;
import com.a.a.image.BitmapUtils;
import com.common.util.CooldownTimer;
import com.welmelor.matchpairs.Online.GameEntry;
import com.welmelor.matchpairs.Online.GameList;
import com.welmelor.matchpairs.Online.OnlineApi;
import com.welmelor.matchpairs.Online.RankingListRenderer;

import java.util.Random;

/**
 * Helpers get this controller in their constructors and reach back through its public fields. For
 * that reason, init assigns activity and context before it creates any helper.
 */
public final class MatchPairsGameController {
	
	/**
	 * Message.what value that postTick puts on every tick message it sends to uiHandler.
	 */
	private static final int MSG_TIMER		= 1;
	
	/**
	 * playSound replaces this with a random sound id from 3 to 6. For example, nextInt(4)
	 * returning 2 plays sound 5.
	 */
	static final int SOUND_RANDOM_PLOP		= 100;
	
	/**
	 * Set by init to the same GameActivity that context points to; used for the application
	 * object, dialogs and finishing with a result.
	 */
	public GameActivity activity;
	
	public Context context;

	/**
	 * These helpers are all created in init and stay null until then. Any method that reaches them
	 * must run after init.
	 */
	public GameSettings config;
	public CardLayout boardHelper;
	public GameTimer timerHelper;
	public BoardView gameBoard;
	public BoardRenderer statsView;
	public ScoreHelper scoreHelper;
	/**
	 * Created in both modes, but its paints, list and bitmap are set up only when the game is
	 * online.
	 */
	public RankingListRenderer onlineHelper;
	public GameOverlayPanel hintView;
	public ParticleEffect resultView;
	
	/**
	 * Created by loadBackground with the theme colour. It stays null until that method runs.
	 */
	Paint backgroundPaint;
	
	public float usableHeight;
	public float screenWidth;
	public float screenHeight;
	
	/**
	 * Set only by the online branch of init. onGameOver reads its gameId and board when online.
	 */
	GameEntry onlineGame;
	
	public LevelTracker levelTracker = null;
	/**
	 * Filled by loadBackground with the theme image scaled to the application's screen size.
	 */
	Bitmap backgroundBitmap		= null;
	
	/**
	 * Used by playSound to pick one of the random plop sounds.
	 */
	public Random random = new Random();
	
	/**
	 * Started in init only for new local games with a positive timeLimit.
	 */
	CooldownTimer statsCounter= new CooldownTimer();
	CooldownTimer timeCounter = new CooldownTimer();
	CooldownTimer moveCounter = new CooldownTimer();

	/**
	 * Stays 0 until an online init copies in the player's id. The sync thread uses it and skips
	 * all work while it is 0.
	 */
	int userId					= 0;
	
	/**
	 * Its thread object exists from construction but is started only by an online init.
	 */
	SyncHelper syncHelper = new SyncHelper();
	
	/**
	 * Receives the yes/no answers of the quit confirmation that onBackPressed shows for unfinished
	 * online games.
	 */
	DialogInterface.OnClickListener dialogClickListener = new ExitDialogListener(this);
	
	/**
	 * Handler(Callback) binds to the Looper of the constructing thread, so the controller must be
	 * built on a thread with a Looper. Every message from postTick is handled there by
	 * GameMessageCallback.
	 */
	final Handler uiHandler = new Handler(new GameMessageCallback(this)); 
	
	public final boolean online;
	
	/**
	 * Fixes the mode only. Every helper and all state are created later by init.
	 */
	public MatchPairsGameController(boolean online) {
		this.online = online;
	}
	
	/**
	 * Does nothing when sounds are off in the settings. The SoundManager is created and loaded on
	 * the first call. After that, type SOUND_RANDOM_PLOP becomes 3 to 6, and only positive types
	 * are played. That is why type 0 prepares the manager without making a sound.
	 */
	public final void playSound(int type) {
		if (this.config.sounds) {

			// Order matters: the instance exists before init gets the context, and sounds are
			// loaded only after init.
			if (!SoundManager.hasInstance()) {
				SoundManager.getInstance();
				SoundManager.init(this.context);
				SoundManager.loadSounds();
			}
			
			if (type == SOUND_RANDOM_PLOP)
				type = random.nextInt(4) + 3;
			
    		if (type > 0)
    			SoundManager.play(type);
		}
	}
	
	/**
	 * Ends the current timer run and schedules the next tick 50 ms later, so the timer cycle
	 * continues through the handler.
	 */
	public synchronized final void resetTimer() {
		this.timerHelper.finish();
		
		this.postTick(50);
	}
	
	/**
	 * Online, the final revealed-pair count goes to the server in a silent background task whose
	 * result is ignored. This needs onlineGame from init. Then it plays sound 1 for a win or 7 for
	 * a loss, stops the timer, stores stats and good/bad marks, and schedules a tick after 500 ms.
	 */
	public final synchronized void onGameOver(boolean won) {
		if (this.online) {
			OnlineFetchTask task = new OnlineFetchTask(this.userId, this.onlineGame.gameId, this.onlineGame.board.countRevealedPairs());
			task.runSilently();
		}
		
		this.playSound(won ? 1 : 7);
		this.timerHelper.finish();
		
		if (won)
			new StatsRecorder().recordGame(this.context, this.gameBoard.layout, this.timerHelper.getElapsedMillis() / 1000, this.timerHelper.moveCount);
		
		AppGlobal app = (AppGlobal)this.activity.getApplicationContext();
		if (won)
			app.settings.markGood();
		else
			app.settings.markBad();
		
		this.postTick(500);
	}
	
	/**
	 * points needs at least one entry, and the first cell's value must be non-null because it is
	 * the reference for equals. The move is counted before comparing, so a failed pick still costs
	 * a move. For example, picks with values A, A, B stop at the third point and return false.
	 */
	public final synchronized boolean checkMatch(Point[] points) {
		String symbol = this.gameBoard.layout.cells[points[0].x][points[0].y].value;
		// Every checked group of picks is one move.
		this.timerHelper.addMove();
		
		boolean matched = true;
		for (int i = 1; i < points.length; i++) {
			if (!symbol.equals(this.gameBoard.layout.cells[points[i].x][points[i].y].value)) {
				matched = false;
				break;
			}
		}
		
		if (matched) {
			this.playSound(2);
			
			// Every cell of the group is marked revealed with state 1. The stats view is flagged
			// so it redraws the new count.
			for (int i = 0; i < points.length; i++)
				this.gameBoard.layout.cells[points[i].x][points[i].y].revealState = 1;
			
			this.statsView.needsRefresh = true;
			
			if (this.online) {
				RankingListRenderer renderer = this.onlineHelper;
				// statsView.board is the same session object that init gave to gameBoard, so this
				// count already includes the cells revealed above.
				int pairs = this.statsView.board.countRevealedPairs();
				
				// Update the own entry of the ranking and keep the list ordered
				synchronized (renderer.listLock) {
					// Linear search for the local player's entry by localId. If no entry matches,
					// nothing is changed, but the list is still re-sorted.
					for (int i = 0; i < renderer.games.games.size(); i++) {
						if (renderer.games.games.get(i).userId == renderer.localId) {
							renderer.games.games.get(i).points = pairs;
							break;
						}
					}
					renderer.games.sortGames();
				}
				// The redraw runs after listLock is released, so the list lock is not held during
				// drawing.
				renderer.redraw();
			}
			else {
				// Online play has no turns. The local score only counts pairs for the current
				// player in offline mode.
				this.scoreHelper.addPlayerPair();
			}
			
			if (this.gameBoard.layout.isComplete()) {
				if (this.online)
					this.onGameOver(true);
				else
					this.onGameOver(this.gameBoard.isLevelFinished() && this.gameBoard.layout.parameters.playerCount >= 2 ? this.scoreHelper.isPlayerAhead() : true);
			}
		}
		
		// Offline, every mismatch passes the turn. A match passes it too when there is an opponent
		// and keepTurn is false. This also runs after onGameOver for the match that completes the
		// board.
		if (!this.online) {
			if (matched) {
				ScoreHelper score = this.scoreHelper;
				// The player keeps the turn after a match
				if (score.opponent == null || score.keepTurn)
					return matched;
			}
			this.scoreHelper.passTurn();
		}
		
		return matched;
	}
	
	/**
	 * Timer state 1 pauses the timer, and state 10 restarts it through resetTimer. In every case
	 * another tick is scheduled, with a delay of 0 or less replaced by 50 ms. After resetTimer,
	 * which has already posted its own 50 ms tick, two ticks are therefore queued.
	 */
	public final synchronized void onTimeout(int delay) {
		if (timerHelper.state == 1)
		{
			this.timerHelper.pauseTimer();
		}
		else if (timerHelper.state == 10)
		{
			this.resetTimer();
		}
		
		this.postTick(delay > 0 ? delay : 50);
	}
	
	/**
	 * params may be null only online, because the offline branch reads params.newRecord and other
	 * fields without a check. The steps run in this order: settings, helpers, the paints of every
	 * helper, then the mode-specific board setup. Online init starts the sync thread, and a Thread
	 * can be started only once, so this must not run twice on one controller.
	 */
	public synchronized final void init(final GameActivity activity, final MemoryParameters params) {
		
		this.activity = activity;
		this.context = activity;
		
		// The LevelTracker exists only when hints are enabled; otherwise levelTracker stays null.
		if (params != null && params.hintsEnabled) {
			this.levelTracker = new LevelTracker(this.context);		
			this.levelTracker.load();
		}
		
		// Settings load before the sound check below, because playSound reads config.sounds.
		this.config = new GameSettings();
		this.config.load(this.context);
		
		this.boardHelper = new CardLayout(this);
		this.timerHelper = new GameTimer(this);
		this.gameBoard = new BoardView(this);
		this.statsView = new BoardRenderer(this);
		this.scoreHelper = new ScoreHelper(this);
		this.onlineHelper = new RankingListRenderer(this);
		this.hintView = new GameOverlayPanel(this);
		this.resultView = new ParticleEffect(this);
		
		// Sound 0 only prepares the sound manager
		if (this.config.sounds)
			this.playSound(0);
		
		// Board paints
		BoardView board = this.gameBoard;
		// Starts as not ready, so the board can tell that its sizes and bitmaps are not prepared
		// yet.
		board.ready = false;
		board.cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		board.cardPaint.setDither(true);
		board.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		board.outlinePaint.setDither(true);
		board.outlinePaint.setColor(-1601908811);
		board.outlinePaint.setStyle(Paint.Style.STROKE);
		board.accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		board.accentPaint.setDither(true);
		board.accentPaint.setStyle(Paint.Style.FILL);
		board.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		board.highlightPaint.setDither(true);
		board.highlightPaint.setStyle(Paint.Style.STROKE);
		board.highlightPaint.setColor(-1437794560);
		board.highlightStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		board.highlightStrokePaint.setDither(true);
		board.highlightStrokePaint.setStyle(Paint.Style.STROKE);
		board.highlightStrokePaint.setColor(-1437794560);
		board.shadowPaint = new Paint(Paint.DITHER_FLAG);
		board.shadowPaint.setStyle(Paint.Style.FILL);
		board.shadowPaint.setColor(-1826940133);
		board.glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		board.glowPaint.setDither(true);
		board.glowPaint.setColor(-12566464);
		board.glowPaint.setTextSize(30.0F);
		board.thinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		board.thinPaint.setDither(true);
		board.thinPaint.setStyle(Paint.Style.STROKE);
		
		// Stats paints
		BoardRenderer stats = this.statsView;
		// On tablets, largeText is turned on for the stats view.
		stats.largeText = AppUtils.isTablet(stats.game.activity);
		AppGlobal statsApp = (AppGlobal)stats.game.activity.getApplicationContext();
		Typeface valueTypeface = statsApp.getTypeface(stats.game.context, 4);
		Typeface timeTypeface = statsApp.getTypeface(stats.game.context, 6);
		Typeface labelTypeface = statsApp.getTypeface(stats.game.context, 3);
		Typeface titleTypeface = statsApp.getTypeface(stats.game.context, 2);
		stats.iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.iconPaint.setDither(true);
		stats.dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.dimPaint.setDither(true);
		// Saturation 0 makes the filter draw bitmaps in grayscale, so dimPaint renders icons
		// without colour.
		ColorMatrix grayMatrix = new ColorMatrix();
		grayMatrix.setSaturation(0.0F);
		ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(grayMatrix);
		stats.dimPaint.setColorFilter(grayFilter);
		stats.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.borderPaint.setDither(true);
		stats.borderPaint.setColor(-5592406);
		stats.borderPaint.setStyle(Paint.Style.STROKE);
		stats.borderPaint.setStrokeWidth(2.0F);
		stats.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.shadowPaint.setDither(true);
		stats.shadowPaint.setStyle(Paint.Style.FILL);
		stats.shadowPaint.setColor(-2145378272);
		stats.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.fillPaint.setDither(true);
		stats.fillPaint.setColor(-14264064);
		stats.fillPaint.setStyle(Paint.Style.FILL);
		stats.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.strokePaint.setDither(true);
		stats.strokePaint.setColor(-1608507360);
		stats.strokePaint.setStyle(Paint.Style.STROKE);
		// The stroke width follows the font_size dimension. A 40 px font size gives a 4 px stroke.
		stats.strokePaint.setStrokeWidth(stats.game.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.1F);
		stats.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.labelPaint.setDither(true);
		stats.labelPaint.setColor(Color.WHITE);
		stats.labelPaint.setStyle(Paint.Style.FILL);
		stats.labelPaint.setTypeface(labelTypeface);
		stats.labelPaint.setTextAlign(Paint.Align.LEFT);
		// Label, value, title and time text sizes are 0.9, 0.8, 1.0 and 1.0 times font_size, so
		// the whole panel scales with that one dimension.
		stats.labelPaint.setTextSize(stats.game.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.9F);
		stats.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.textPaint.setDither(true);
		stats.textPaint.setColor(Color.WHITE);
		stats.textPaint.setStyle(Paint.Style.FILL);
		stats.textPaint.setTypeface(valueTypeface);
		stats.textPaint.setTextAlign(Paint.Align.CENTER);
		stats.textPaint.setTextSize(stats.game.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.8F);
		stats.accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.accentPaint.setDither(true);
		stats.accentPaint.setColor(Color.WHITE);
		stats.accentPaint.setStyle(Paint.Style.FILL);
		stats.accentPaint.setTypeface(titleTypeface);
		stats.accentPaint.setTextAlign(Paint.Align.LEFT);
		stats.accentPaint.setTextSize(stats.game.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.0F);
		stats.timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.timePaint.setDither(true);
		stats.timePaint.setColor(-93);
		stats.timePaint.setTextSize(stats.game.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.0F);
		stats.timePaint.setTypeface(timeTypeface);
		stats.timePaint.setTextAlign(Paint.Align.RIGHT);
		stats.overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stats.overlayPaint.setDither(true);
		stats.overlayPaint.setColor(-12566464);
		stats.overlayPaint.setTextSize(30.0F);
		
		// Overlay panel paints
		GameOverlayPanel panel = this.hintView;
		AppGlobal panelApp = (AppGlobal)panel.host.activity.getApplicationContext();
		Typeface panelBigTypeface = panelApp.getTypeface(panel.host.context, 6);
		Typeface panelTitleTypeface = panelApp.getTypeface(panel.host.context, 3);
		panel.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.bitmapPaint.setDither(true);
		panel.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.highlightPaint.setDither(true);
		// Grayscale filter, built the same way as the stats view's dimPaint.
		ColorMatrix panelMatrix = new ColorMatrix();
		panelMatrix.setSaturation(0.0F);
		ColorMatrixColorFilter panelFilter = new ColorMatrixColorFilter(panelMatrix);
		panel.highlightPaint.setColorFilter(panelFilter);
		panel.panelFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.panelFillPaint.setDither(true);
		panel.panelFillPaint.setColor(-1450067);
		panel.panelFillPaint.setStyle(Paint.Style.FILL);
		panel.borderFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.borderFillPaint.setDither(true);
		panel.borderFillPaint.setStyle(Paint.Style.FILL);
		panel.borderFillPaint.setColor(Color.WHITE);
		panel.borderStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.borderStrokePaint.setDither(true);
		panel.borderStrokePaint.setStyle(Paint.Style.STROKE);
		panel.borderStrokePaint.setStrokeWidth(2.0F);
		panel.borderStrokePaint.setColor(-266330080);
		panel.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.shadowPaint.setDither(true);
		panel.shadowPaint.setStyle(Paint.Style.FILL);
		panel.shadowPaint.setColor(-2145378272);
		panel.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.gradientPaint.setDither(true);
		panel.gradientPaint.setColor(-14264064);
		panel.gradientPaint.setStyle(Paint.Style.FILL);
		panel.accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.accentPaint.setDither(true);
		panel.accentPaint.setColor(-1608507360);
		panel.accentPaint.setStyle(Paint.Style.STROKE);
		panel.accentPaint.setStrokeWidth(panel.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.1F);
		panel.textFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.textFillPaint.setDither(true);
		panel.textFillPaint.setColor(-73984);
		panel.textFillPaint.setStyle(Paint.Style.FILL);
		panel.textFillPaint.setTypeface(panelTitleTypeface);
		panel.textFillPaint.setTextAlign(Paint.Align.CENTER);
		// Fill and stroke share the same typeface, alignment and 1.6 × font_size, so drawing both
		// at the same point gives outlined text. The stroke width is half of font_size.
		panel.textFillPaint.setTextSize(panel.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.6F);
		panel.textStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.textStrokePaint.setDither(true);
		panel.textStrokePaint.setColor(-7117824);
		panel.textStrokePaint.setStyle(Paint.Style.STROKE);
		panel.textStrokePaint.setTypeface(panelTitleTypeface);
		panel.textStrokePaint.setTextAlign(Paint.Align.CENTER);
		panel.textStrokePaint.setStrokeWidth(panel.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.5F);
		panel.textStrokePaint.setTextSize(panel.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.6F);
		panel.timeFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.timeFillPaint.setDither(true);
		panel.timeFillPaint.setColor(-201861);
		panel.timeFillPaint.setStyle(Paint.Style.FILL);
		panel.timeFillPaint.setTypeface(panelBigTypeface);
		panel.timeFillPaint.setTextAlign(Paint.Align.CENTER);
		// The time text uses 2.1 × font_size for both fill and outline, following the same pairing
		// as the title text.
		panel.timeFillPaint.setTextSize(panel.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 2.1F);
		panel.timeStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.timeStrokePaint.setDither(true);
		panel.timeStrokePaint.setColor(-7117824);
		panel.timeStrokePaint.setStyle(Paint.Style.STROKE);
		panel.timeStrokePaint.setTypeface(panelBigTypeface);
		panel.timeStrokePaint.setTextAlign(Paint.Align.CENTER);
		panel.timeStrokePaint.setStrokeWidth(panel.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.5F);
		panel.timeStrokePaint.setTextSize(panel.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 2.1F);
		panel.plainTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.plainTextPaint.setDither(true);
		panel.plainTextPaint.setColor(-7117824);
		panel.plainTextPaint.setStyle(Paint.Style.FILL);
		panel.plainTextPaint.setTypeface(panelBigTypeface);
		panel.plainTextPaint.setTextAlign(Paint.Align.CENTER);
		panel.plainTextPaint.setTextSize(panel.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.0F);
		panel.panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.panelPaint.setDither(true);
		panel.panelPaint.setColor(-12566464);
		panel.panelPaint.setTextSize(30.0F);
		panel.iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		panel.iconPaint.setDither(true);
		// The panel starts as not ready until its layout is prepared elsewhere.
		panel.ready = false;
		
		if (online) {			
			
			// ************** ONLINE ****************
			RankingListRenderer renderer = this.onlineHelper;
			// animating is true on tablets. The check further down then enlarges the ranking text
			// to 1.2 × font_size.
			renderer.animating = AppUtils.isTablet(renderer.host.activity);
			AppGlobal onlineApp = (AppGlobal)renderer.host.activity.getApplicationContext();
			Typeface rankingTypeface = onlineApp.getTypeface(renderer.host.context, 8);
			renderer.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			renderer.highlightPaint.setDither(true);
			renderer.selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			renderer.selectedPaint.setDither(true);
			ColorMatrix rankingMatrix = new ColorMatrix();
			rankingMatrix.setSaturation(0.0F);
			ColorMatrixColorFilter rankingFilter = new ColorMatrixColorFilter(rankingMatrix);
			renderer.selectedPaint.setColorFilter(rankingFilter);
			renderer.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			renderer.borderPaint.setDither(true);
			renderer.borderPaint.setColor(-5592406);
			renderer.borderPaint.setStyle(Paint.Style.STROKE);
			renderer.borderPaint.setStrokeWidth(2.0F);
			renderer.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			renderer.shadowPaint.setDither(true);
			renderer.shadowPaint.setStyle(Paint.Style.FILL);
			renderer.shadowPaint.setColor(-2145378272);
			renderer.scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			renderer.scorePaint.setDither(true);
			renderer.scorePaint.setColor(-14264064);
			renderer.scorePaint.setStyle(Paint.Style.FILL);
			renderer.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			renderer.dividerPaint.setDither(true);
			renderer.dividerPaint.setColor(-1608507360);
			renderer.dividerPaint.setStyle(Paint.Style.STROKE);
			renderer.dividerPaint.setStrokeWidth(renderer.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.1F);
			renderer.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			renderer.textPaint.setDither(true);
			renderer.textPaint.setColor(Color.WHITE);
			renderer.textPaint.setStyle(Paint.Style.FILL);
			renderer.textPaint.setTypeface(rankingTypeface);
			renderer.textPaint.setTextAlign(Paint.Align.LEFT);
			renderer.textPaint.setTextSize(renderer.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.0F);
			renderer.indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			renderer.indexPaint.setDither(true);
			renderer.indexPaint.setColor(Color.WHITE);
			renderer.indexPaint.setStyle(Paint.Style.FILL);
			renderer.indexPaint.setTypeface(rankingTypeface);
			renderer.indexPaint.setTextAlign(Paint.Align.RIGHT);
			renderer.indexPaint.setTextSize(renderer.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.0F);
			renderer.headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			renderer.headerPaint.setDither(true);
			renderer.headerPaint.setColor(-12566464);
			renderer.headerPaint.setTextSize(30.0F);
			// The games list is also changed under listLock in checkMatch. Copying under the same
			// lock keeps the ranking from being read half filled.
			synchronized (renderer.listLock) {
				renderer.games.copyFrom(onlineApp.onlinePlayer.getMyRanking().gameList);
			}
			// The row texts are built once from resources: a check mark before the finished label,
			// and a closing suffix for the pairs count.
			renderer.lockedText = "\u2714 " + renderer.host.context.getString(R.string.label_finished);
			renderer.ratingSuffix = " " + renderer.host.context.getString(R.string.label_pairs) + " )";
			renderer.hiddenText = renderer.host.context.getString(R.string.label_disconnected);
			
			AppGlobal app = (AppGlobal)activity.getApplicationContext();
			
			// Both values come from the same online player object. onlineGame supplies the shared
			// board and the game id used by the sync thread and onGameOver.
			this.userId		= app.onlinePlayer.getUserId();
			this.onlineGame	= app.onlinePlayer.getMyRanking();
			
			MemoryBoard session = this.onlineGame.board;
			
			// The same session object goes to the board view and the stats view, so a pair
			// revealed on one shows in the other's counts.
			this.gameBoard.loadLayout(session);
			this.statsView.setBoard(session);
			
			// Resets drawing state before the first draw below. drawPending is set to true only
			// after the bitmap has been drawn.
			this.onlineHelper.drawPending			= false;
			this.onlineHelper.canvasBitmap			= null;
			this.onlineHelper.listChanging			= false;
			this.onlineHelper.scrolling				= false;
			
			
			if (this.onlineHelper.animating) {		
				this.onlineHelper.textPaint.setTextSize(this.onlineHelper.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.2f);
		        this.onlineHelper.indexPaint.setTextSize(this.onlineHelper.host.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 1.2f);
			}
			
			// drawLock is held while sizes are taken and the canvas bitmap is created and drawn,
			// so no draw can run against half-set sizes.
			synchronized (this.onlineHelper.drawLock) {		
				AppGlobal app2 = (AppGlobal)this.onlineHelper.host.activity.getApplicationContext();
				this.onlineHelper.localId = app2.onlinePlayer.getUserId();
				
				app2.initScreenSize(this.onlineHelper.host.activity);
				
				this.onlineHelper.viewWidth = app2.screenWidth;
				this.onlineHelper.viewHeight = app2.screenHeight;
				
				// Example on a 1920 px tall screen: scrollOffset is 9.6 px, and the ranking area
				// spans from y = 1632 (0.85 × 1920) to the bottom edge, 288 px tall.
				this.onlineHelper.scrollOffset = this.onlineHelper.viewHeight * 0.005f;
				
				float yOffset = this.onlineHelper.viewHeight * 0.85f;
				this.onlineHelper.bounds.set(0, (int)yOffset, (int)this.onlineHelper.viewWidth, (int)this.onlineHelper.viewHeight);
				
				// On screens up to about 202 px tall, the 0.5 % step is 1.01 px or less and is
				// clamped to 1.0. For example, 150 px gives 0.75, which becomes 1.0.
				this.onlineHelper.minScroll = this.onlineHelper.viewHeight * 0.005f;
				if (this.onlineHelper.minScroll <= 1.01f)
					this.onlineHelper.minScroll = 1.0f;
				
				this.onlineHelper.dividerWidth	= 1.0f;
				
				Rect bounds = new Rect();
				// The sample string has an accented capital and letters with descenders, so its
				// height covers the full glyph range. Rows are 1.4 times that height.
				this.onlineHelper.indexPaint.getTextBounds("\u00c1Qj", 0, 3, bounds);
				
				this.onlineHelper.rowHeight		= bounds.height() * 1.4f;
		        
				// At most 12 rows are shown at once
				float contentHeight = (Math.min(this.onlineHelper.games.games.size(), 12) + 0.5f) * this.onlineHelper.rowHeight;
		        
		        // Example: 20 games with rowHeight 50 give a content height of (12 + 0.5) × 50 =
		        // 625. With a 288 px area on a 1920 px screen, the bitmap is 625 px tall. Because
		        // 625 > 288, scrolling is turned on below. The bitmap is never taller than the
		        // screen.
		        float desiredHeight = Math.max(this.onlineHelper.bounds.height(), contentHeight);
		        float finalHeight = (desiredHeight >= this.onlineHelper.viewHeight ? this.onlineHelper.viewHeight : desiredHeight);
		        
		        this.onlineHelper.canvasBitmap = Bitmap.createBitmap((int)this.onlineHelper.viewWidth,(int) finalHeight, Bitmap.Config.ARGB_8888);
		        
				this.onlineHelper.draw();
				this.onlineHelper.scrolling	= (this.onlineHelper.canvasBitmap.getHeight() > this.onlineHelper.bounds.height());
			}
			
			this.onlineHelper.drawPending = true;
			
			// The sync thread receives userId and gameId before it starts, because it skips work
			// while either is 0.
			this.timerHelper.start();
			
			// Sincronización
			SyncHelper sync = this.syncHelper;
			// The id and game id are plain fields written before start(). Thread.start makes those
			// writes visible to the new thread.
			sync.thread.userId	= this.userId;
			sync.thread.gameId	= this.onlineGame.gameId;
			sync.thread.start();
		}
		else {
		
			// Local mode only: score paints are sized from font_size. lineWidth is the board width
			// divided by 300, but never below 1. For example, 600 px gives 2.0, and 240 px gives
			// 1.0.
			ScoreHelper score = this.scoreHelper;
			float fontSize = score.controller.context.getResources().getDimensionPixelSize(R.dimen.font_size);
			score.ready = false;
			AppGlobal scoreApp = (AppGlobal)score.controller.activity.getApplicationContext();
			score.lineWidth = Math.max(1.0F, score.boardWidth / 300.0F);
			score.typeface = scoreApp.getTypeface(score.controller.context, 7);
			score.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			score.bitmapPaint.setDither(true);
			score.panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			score.panelPaint.setDither(true);
			score.panelPaint.setColor(-1335861152);
			score.panelPaint.setStyle(Paint.Style.FILL);
			score.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			score.outlinePaint.setDither(true);
			score.outlinePaint.setColor(-16727523);
			score.outlinePaint.setStyle(Paint.Style.STROKE);
			score.outlinePaint.setStrokeWidth(score.lineWidth);
			score.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			score.fillPaint.setDither(true);
			score.fillPaint.setColor(-16727523);
			score.fillPaint.setStyle(Paint.Style.FILL);
			score.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			score.textPaint.setDither(true);
			score.textPaint.setColor(Color.WHITE);
			score.textPaint.setTextSize(0.8F * fontSize);
			score.textPaint.setTypeface(score.typeface);
			score.scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			score.scorePaint.setDither(true);
			score.scorePaint.setTextSize(fontSize * 2.0F);
			score.scorePaint.setTypeface(scoreApp.getTypeface(score.controller.context, 3));
			score.scorePaint.setTextAlign(Paint.Align.RIGHT);
			
			// newRecord selects restoring the game saved for this mode instead of starting a new
			// one.
			if (params.newRecord) {
				// Cargar partida
				StringBuffer saveTime	= new StringBuffer();
				StringBuffer saveBoard	= new StringBuffer();
				StringBuffer saveScore	= new StringBuffer();
				
				new StatsRecorder();
				// The keys are built from the mode. For example, mode 3 reads G_3_S (time), G_3_W
				// (board) and G_3_P (score). A missing key reads as an empty string.
				SharedPreferences prefs = this.context.getSharedPreferences("gamestats", Context.MODE_PRIVATE);
				saveTime.append(prefs.getString("G_" + params.mode + "_S", ""));
				saveBoard.append(prefs.getString("G_" + params.mode + "_W", ""));
				saveScore.append(prefs.getString("G_" + params.mode + "_P", ""));
				
				// The timer state is loaded before the board. If the board cannot be restored, the
				// timer is started afresh in the branch below.
				this.timerHelper.load(saveTime.toString());
				
				MemoryBoard session = new MemoryBoard();
				
				// A nonzero result is an error code. It is shown in a toast, and a fresh game
				// built from params replaces the saved one.
				int result = session.restoreState(saveBoard.toString());
				if (result != 0) {
					String errorText = "Error al cargar partida ";
					AppUtils.showToast(activity, errorText + result);
					
					session = this.createGame(params);						
					
					this.timerHelper.start();
					this.gameBoard.loadLayout(session);
					this.statsView.setBoard(session);
					
					// A null score string sets up a fresh score. The restore branch passes the
					// saved one instead.
					this.scoreHelper.setup(session, null);
				}
				else {
					this.gameBoard.loadLayout(session);
					this.statsView.setBoard(session);
					
					this.scoreHelper.setup(session, saveScore.toString());
					
					// Hints enabled in the launch parameters are copied onto the restored session.
					if (params.hintsEnabled)
						session.parameters.hintsEnabled = true;
				}
				
			}
			else {
				// Nueva partida
				if (params.timeLimit == 0) {
					new StatsRecorder();
					SharedPreferences prefs = this.context.getSharedPreferences("gamestats", Context.MODE_PRIVATE);
					int started = prefs.getInt("GT_started", 0);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("GT_started", started + 1);
					editor.commit();
				}
				
				MemoryBoard session = this.createGame(params);						
				
				this.timerHelper.start();
				// For new games, the time limit from params is stored in the timer's matchCount,
				// right after the timer starts.
				this.timerHelper.matchCount = params.timeLimit;
				
				this.gameBoard.loadLayout(session);
				
				this.scoreHelper.setup(session, null);
				this.statsView.setBoard(session);
				
				if (params.timeLimit > 0)
					this.statsCounter.start();					
				
			}
		}
		
		// Replays get a timer pass 200 ms later. The null check lets online inits that pass no
		// params skip this.
		if (params != null && params.replayed) {
			this.onTimeout(200);
		}
	}
	
	/**
	 * Returns null when startNewGame reports a nonzero code. On 0, it returns the prepared
	 * session.
	 */
	private synchronized MemoryBoard createGame(final MemoryParameters params) {
		AppGlobal app = (AppGlobal)activity.getApplicationContext();
		
		MemoryBoard session = new MemoryBoard();
		return session.startNewGame(params, context, app.themeManager) == 0 ? session : null;
	}
	
	/**
	 * Needs the application's screenWidth and screenHeight already set, because the bitmap is
	 * scaled to them. Theme numbers start at 1.
	 */
	public final void loadBackground() {
		GameSettings settings = this.config;
		AppGlobal app = (AppGlobal)this.activity.getApplicationContext();
		
		this.backgroundPaint = new Paint();
		this.backgroundPaint.setColor(ThemeColors.getThemeColor(settings.theme, 30));
		
		// Background drawables are consecutive resources, one per theme
		int themeIndex = this.config.theme - 1;
		// Example: theme 3 gives themeIndex 2, so the third consecutive drawable after themeback1
		// is loaded.
		this.backgroundBitmap = app.getResizedBitmap(this.context, themeIndex + R.drawable.themeback1, (int)app.screenWidth, (int)app.screenHeight);
	}
	
    public final synchronized void touchContext() {
		this.activity.getApplicationContext();
	}
    
    /**
     * Passes false to the timer's formatter. getElapsedTimeText below passes true for the other
     * format.
     */
    public final synchronized String getElapsedTime() {
		return this.timerHelper.formatTime(false);
	}
    
    public final synchronized String getElapsedTimeText() {
		return this.timerHelper.formatTime(true);
	}
	
	/**
	 * True only in local level mode with a suffix number below 15. For example, suffix 14 offers a
	 * hint and suffix 15 does not. Online play never does.
	 */
	public final synchronized boolean shouldOfferHint() {
		if (!online) {

			MemoryParameters parameters = this.gameBoard.layout.parameters;			
			if (parameters.isLevelMode() && parameters.getSuffixNumber() < 15) {			
				return true;
			}
		}
		
		return false;
	}
    
    // Títulos del juego
    public final synchronized String getLevelText() {
		// Empty outside level mode. In level mode, a new ChallengeManager loads the current
		// level's challenge on every call to build the pair label.
		String result = "";
		
		BoardView b = this.gameBoard;
		
		if (b.layout.parameters.isLevelMode()) {
			Context levelContext = b.game.context;
			int levelNumber = b.layout.parameters.getLevelNumber();
			int suffix = b.layout.parameters.getSuffixNumber();
			
			ChallengeManager challengeManager = new ChallengeManager(levelContext);
			challengeManager.loadChallenge(levelNumber);
			
			result = challengeManager.getPairLabel(levelNumber, suffix);
		}
		
		return result;
	}

    /**
     * Reports the parameters' hintsEnabled flag as is.
     */
    public final synchronized boolean isStatsSaved() {
		return (this.gameBoard.layout.parameters.hintsEnabled);
	}
    
    /**
     * Rounded share of filled cells that are revealed. Example: 12 filled, 5 revealed gives 500 /
     * 12 = 41.67, returned as 42. The zero checks return 0 before dividing.
     */
    public final synchronized int getPercentDone() {

    	float max = this.gameBoard.layout.countFilled();
    	float count = this.gameBoard.layout.countRevealed();
    	
    	if (max != 0 && count != 0) {
    		return Math.round((count * 100 / max));
    	}
    	
    	return 0;
	}
    
    /**
     * An unfinished online game asks for confirmation first, and dialogClickListener handles the
     * answer. In every other case, including local games and finished online ones, the activity
     * finishes at once.
     */
    public final synchronized void onBackPressed() {
		
    	// ¿Juego acabado?
    	if (this.online && !this.gameBoard.layout.isComplete()) {
    		
    		new AlertDialog.Builder(this.context)
    	    .setMessage(R.string.quitquestionOnline)
    	    .setIcon(R.drawable.icodanger)
    	    .setTitle(R.string.quittitleOnline)
    	    .setPositiveButton(R.string.yes, this.dialogClickListener)
    	    .setNegativeButton(R.string.no, this.dialogClickListener)
    	    .show();    		
    		
    	}
    	else
    		this.activity.finish();
	}
    
    public final synchronized void replay() {
    	
		BoardView b = this.gameBoard;		
		MemoryParameters givenParameters = b.layout.parameters;
		
		// Copy the parameters through a parcel
		Parcel parcel = Parcel.obtain();
		// Writing and then reading back through the parcel gives a separate parameters object. The
		// flags changed below are set on that copy, not on the running board's own parameters.
		givenParameters.writeToParcel(parcel, 0);
		// The parcel must be rewound to position 0 before reading, or createFromParcel would start
		// after the written data.
		parcel.setDataPosition(0);
		MemoryParameters copiedParameters = MemoryParameters.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		
		// newRecord is cleared so that init creates a new game instead of restoring the saved one.
		copiedParameters.newRecord = false;
		
		// Only modes that are neither daily nor level have their moves count reset to 0.
		if (!copiedParameters.isDailyMode() && !copiedParameters.isLevelMode()) {
			boolean hints = copiedParameters.hintsEnabled;
			
			copiedParameters.moves = 0;
		}
		
		Intent data = new Intent();
		data.putExtra("replay", true);
		data.putExtra("gameparams", copiedParameters);
		
		// The activity ends with RESULT_OK, carrying the replay flag and the copied parameters as
		// extras.
		this.activity.setResult(Activity.RESULT_OK, data);
		this.activity.finish();
	}
    
    public final synchronized void nextGame() {
		
		Intent data = new Intent();
		data.putExtra("replay", true);
		// Sends the next suffix number instead of full parameters. For example, suffix 7 sends
		// nextgame = 8.
		data.putExtra("nextgame", this.gameBoard.layout.parameters.getSuffixNumber() + 1);
		
		this.activity.setResult(Activity.RESULT_OK, data);
		this.activity.finish();
	}
    
    public final synchronized void continueLevel() {
    	
    	Intent data = new Intent();
    	data.putExtra("replay", true);
    	
    	// A new tracker is loaded from storage rather than reusing the levelTracker field, which
    	// may be null. The adventure parameters are always built with hints enabled.
    	LevelTracker tracker = new LevelTracker(this.context);
    	tracker.load();
    	MemoryParameters parameters = ChallengeManager.buildAdventureParameters(tracker);
    	parameters.hintsEnabled = true;
    	data.putExtra("gameparams", parameters);
    	
    	this.activity.setResult(Activity.RESULT_OK, data);
    	this.activity.finish();
    }
    
    /**
     * Composes a share image. The stats view's buffer goes on top, the second bitmap below it, and
     * a footer band of 2.5 line heights at the bottom. The image is saved to storage and offered
     * through an ACTION_SEND chooser. Any exception during saving or sending is shown as a toast.
     */
    public final synchronized void shareResult() {
		
		AppGlobal app = (AppGlobal)this.activity.getApplicationContext();
		
		Bitmap topBitmap = this.statsView.buffer;
		Bitmap bottomBitmap = null;
		
		int imageWidthPx = Math.max(bottomBitmap.getWidth(), topBitmap.getWidth());
		int imageHeightPx = bottomBitmap.getHeight() + topBitmap.getHeight();
		
		Typeface typeface1 = app.getTypeface(this.context, 3);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setColor(Color.WHITE);           
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(typeface1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40);
        
        String footerText = this.activity.getResources().getString(R.string.msg_share_text1);
        
        // Scale the footer text to fill the image width
        Rect bounds = new Rect();
        textPaint.getTextBounds(footerText, 0, footerText.length(), bounds);
        // The footer text is scaled to 95 % of the image width. For example, text 400 px wide at
        // size 40 on an 800 px image gives scale 1.9, so size 76.
        float scale = imageWidthPx * 0.95f / bounds.width();
        textPaint.setTextSize(textPaint.getTextSize() * scale);
        
        Rect lineBounds = new Rect();
    	textPaint.getTextBounds("\u00c1Qj", 0, 3, lineBounds);
		float lineHeight = lineBounds.height() * 1.2f;
		
		// Ascent is negative, so this is half the glyph box height measured upward. Subtracting it
		// from a y value centres the text on that y. For example, ascent −60 and descent 16 give
		// −22, so the baseline sits 22 px below the centre line.
		float independentOffset = (textPaint.descent() + textPaint.ascent()) / 2f * 1f;
		
		// The image height is both bitmaps plus 2.5 line heights for the footer band.
		int finalHeight = (int)(imageHeightPx + 2.5f * lineHeight);
		
		Bitmap result = AppGlobal.createBitmapSafely(imageWidthPx, finalHeight, Bitmap.Config.ARGB_8888);
		result.eraseColor(ThemeColors.getThemeColor(this.config.theme, 30));
		
        Canvas cns = new Canvas(result);   
     
        cns.drawBitmap(topBitmap, 0, 0, null);
        cns.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);
        
        float footerTop = topBitmap.getHeight() + bottomBitmap.getHeight();
        
        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setDither(true);
        rectPaint.setColor(0xA0404040);
        rectPaint.setStyle(Paint.Style.FILL);
        
        cns.drawRect(0, footerTop, imageWidthPx, finalHeight, rectPaint);
        
        // The first footer line is centred 0.75 line heights into the band, and the second line is
        // one line height lower.
        float yOffset = 0.75f * lineHeight + footerTop;
        
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        cns.drawText(footerText, imageWidthPx/2, yOffset - independentOffset, textPaint);
        
        yOffset += lineHeight;
        
        int iconSize = lineBounds.height();
        // The icon is as tall as one text line, sits 1 % from the left edge and is centred on the
        // line. The title starts a quarter icon width after the icon.
        cns.drawBitmap(app.getScaledBitmap(this.activity, R.drawable.icon, iconSize, iconSize), imageWidthPx * 0.01f, yOffset - iconSize/2, null);
        
        textPaint.setTextAlign(Paint.Align.LEFT);
        cns.drawText(this.activity.getResources().getString(R.string.about_title), iconSize * 1.25f + imageWidthPx * 0.01f, yOffset - independentOffset, textPaint);
        
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned at 99 % of the width, mirroring the 1 % left margin.
        cns.drawText("\u00a9 Sample Studio 2014-2015", imageWidthPx * 0.99f, yOffset - independentOffset, textPaint);
        
        final String FOLDER				= "MatchPairs";
        
        try {			
        	
        	CharSequence name = this.activity.getResources().getString(R.string.but_send_share_name) + ".jpg";
        	
	    	String filePath = BitmapUtils.saveToSdCard(this.activity, result, "/" + FOLDER + "/", name.toString());
	    	
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		    intent.setType("image/*");
		 
		    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
	
	    	this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getString(R.string.but_send_share)));
        }
        catch (Exception e) {
			Toast.makeText(this.activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * A positive delay posts the message delayed. A delay of 0 or less sends it at once. arg1 is
	 * always 0.
	 */
	private void postTick(final int delay) {
		Message msg = new Message();
		msg.what = MatchPairsGameController.MSG_TIMER;
		msg.arg1 = 0;
		
		if (delay > 0)
			this.uiHandler.sendMessageDelayed(msg, delay);
		else
			this.uiHandler.sendMessage(msg);
	}
	
	/**
	 * Holds the single progress thread for an online game. init sets its ids and starts it.
	 */
	public final class SyncHelper {
		SyncThread thread = new SyncThread();
		
		final class SyncThread extends Thread {
			/**
			 * Checked before each round and again after each request. Being volatile, a write from
			 * another thread is seen on the next check.
			 */
			volatile boolean cancelled	= false;
			
			int userId							= 0;
			int gameId							= 0;
			
			/**
			 * Starting at 0 makes the first eligible round send at once.
			 */
			private long lastSync				= 0;
			private int result					= 0;
			private final Object lock			= new Object();
			
			@Override
			public final void run() {
				while (!this.isInterrupted()) {
					try {
						sleep(50);
						
						// Send the own progress at most every 1.5 seconds
						if (!cancelled) {
							// Progress is sent only once an online game has been set up: userId and
							// gameId stay 0 until init copies them in, and a request is made at
							// most every 1500 ms even though the loop wakes every 50 ms.
							if (userId != 0 && gameId != 0 && System.currentTimeMillis() - lastSync >= 1500) {
								// Reads the shared board without the controller lock. The count
								// may already include pairs revealed during this round.
								int sync = statsView.board.countRevealedPairs();
								
								GameList partialUpdate = new GameList();

								// A result of 0 means success, and partialUpdate then holds the
								// ranking entries returned by the server.
								this.result = OnlineApi.loadWordsFound(this.userId, this.gameId, sync, partialUpdate);
								
								if (result == 0 && !this.isInterrupted() && !cancelled) {
									
									// The two sizes are taken before applying, because applying
									// changes the current list. A different count means players
									// joined or left, so the full list is fetched and applied with
									// the flag set to true.
									int beforeCount = onlineHelper.games.games.size();
									int afterCount = partialUpdate.games.size();									
									onlineHelper.applyUpdate(partialUpdate, false);
									
									// Reload the whole list when players joined or left
									if (beforeCount != afterCount) {
										GameList fullUpdate = new GameList();
										this.result = OnlineApi.loadGameMessages(this.userId, this.gameId, "", fullUpdate, null);
										if (result == 0 && !this.isInterrupted() && !cancelled) {
											onlineHelper.applyUpdate(fullUpdate, true);
										}
									}
								}
								
								// Updated after every request, successful or not. A failing server
								// is therefore retried 1.5 s later, not every 50 ms.
								lastSync = System.currentTimeMillis();
							}
						}
					}
					catch (InterruptedException e) {
						break;
					}
					catch (Exception e) {
						break;
					}	
				}
			}
		}
	}
	
	/**
	 * Sends the final revealed-pair count once, with no list to fill. onGameOver runs it silently
	 * and ignores the result.
	 */
	private final class OnlineFetchTask extends BackgroundTaskDialog {
		final int userId;
		final int gameId;
		final int revealed;
		
		OnlineFetchTask(int userId, int gameId, int revealed) {
			super();
			this.userId		= userId;
			this.gameId		= gameId;
			this.revealed	= revealed;
		}
		
		@Override
		public final int runInBackground() {
			return OnlineApi.loadWordsFound(this.userId, this.gameId, this.revealed, null);
		}
		
		@Override
		public final void onResult(final int result) {
		}		
	}
	
	/**
	 * Tells the server in the background that the player left the online game; the result is ignored.
	 */
	final class OnlineCountTask extends BackgroundTaskDialog {
		final int userId;
		final int gameId;
		
		OnlineCountTask(int userId, int gameId) {
			super();
			this.userId = userId;
			this.gameId = gameId;
		}
		
		@Override
		public final int runInBackground() {
			return OnlineApi.abandonGame(this.userId, this.gameId);
		}
		
		@Override
		public final void onResult(final int result) {
		}		
	}
}
