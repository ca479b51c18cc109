/*
 * Hosts one match-pairs game on a full-screen SurfaceView. The view's render thread runs the game
 * clock, the computer opponent's moves, the time and move limits and all drawing, while the
 * activity passes lifecycle, menu, back-key and preference events to the shared
 * MatchPairsGameController. onCreate builds the GameView and controller from the "NewGameParams"
 * extra. onResume starts a fresh render thread, and onPause stops and joins it before calling
 * onTimeout(0), the same call pauseGame makes. Touches arrive on the UI thread and go to the
 * board, the pause icon, the online ranking list or the hint view, depending on the timer state,
 * so those parts are read under the same locks the render thread uses.
 */
package com.welmelor.matchpairs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.ThemeColors;
import com.common.util.CooldownTimer;
import com.common.util.StringCodec;
import com.common.util.StringUtils;
import com.google.android.gms.ads.AdView;
import com.welmelor.matchpairs.Online.RankingListRenderer;

public class GameActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
	AdView adView = null;
	GameView gameView;

	/**
	 * Copied from the parameters' timeLimit in onCreate; while it stays 0 the options menu offers
	 * the restart item.
	 */
	int gameType = 0;
	/**
	 * Read from the "isonline" extra; when true the game view becomes the content directly with no
	 * banner, otherwise AdsHelper places a banner with the view.
	 */
	boolean online = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		MemoryParameters params = null;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			extras.getInt("twoplayers");
			online = extras.getBoolean("isonline");
		}

		if (extras != null)
		{
			// Without parameters the GameView still receives null and passes it to game.init.
			params = (MemoryParameters)extras.getParcelable("NewGameParams");
			if (params != null)
				gameType = params.timeLimit;
		}

		// Built before any content is set because both branches below, onDestroy and every
		// callback reach the controller through gameView.game.
		gameView = new GameView(this, params, online);

		//force portrait screen orientation
		setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
		// Volume keys control game music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AppGlobal app = (AppGlobal)getApplicationContext();
		app.configureWindow(this);

		if (online)
		{
			setContentView(gameView);
		}
		else
		{
			String value = "1E6DDFE1C11D7A1D0D7FAEFF117CF174C132AD107DDADD132A179C11E8EDB107DDCD7E0ADFF116C72C115BE76C119B69A118B6FEE8C1E13FAF73CEEEF11F4C7F7B1D11FDC7E2B118ECDD67C11F4AE77C114B69C11DEE3CDD7FD7A119C7D7B11E1DDB75";
			value = StringCodec.decode(value, "FA498255BA056D2716533932A75ABE10");
			// The decoded string goes to AdsHelper.showBanner together with the game view; the
			// returned AdView is paused, resumed and destroyed in step with the activity.
			adView = AdsHelper.showBanner(this, gameView, value);
		}

		// Registered here and unregistered in onDestroy, so onSharedPreferenceChanged sees edits
		// to "gamesets" for as long as this activity exists.
		getSharedPreferences("gamesets", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
		ThemeColors.loadBarMode(this, "gamesets");

		app.getTracker("MatchPairs.Game");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		gameView.running = true;
		// A new Thread is created on every resume because a finished Java Thread cannot be started
		// again; running must be true before start or run() would exit at once.
		gameView.gameThread = new Thread(gameView);
		gameView.gameThread.start();

        if (adView != null)
        	adView.resume();
	}

	@Override
	protected void onPause()
	{
		if (adView != null)
			adView.pause();

		boolean retry = true;
		// Clearing running makes the loop in run() finish its current frame and exit; join waits
		// for that so no canvas stays locked after pausing, and an interrupt only repeats the
		// wait.
		gameView.running = false;
		while (retry)
		{
			try
			{
				gameView.gameThread.join();
				retry = false;
			}
			catch (InterruptedException e)
			{ e.printStackTrace(); }
		}

		// Same call as pauseGame, made only after the render thread has stopped.
		gameView.game.onTimeout(0);

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (adView != null)
			adView.destroy();

		MatchPairsGameController game = gameView.game;

		//store the result of a finished offline game
		if (game.timerHelper.state != 0 && game.gameBoard.isReady() && game.timerHelper.matchCount == 0 && !game.online)
		{
			new StatsRecorder();
			Context context = game.context;
			String levelId = game.gameBoard.layout.parameters.mode;
			String score = game.timerHelper.serialize();
			String boardState = game.gameBoard.layout.saveState();
			String players = game.scoreHelper.getPlayerText();
			boolean completed = game.gameBoard.layout.isComplete();

			SharedPreferences.Editor editor = context.getSharedPreferences("gamestats", Context.MODE_PRIVATE).edit();
			// 2 marks a completed layout and 1 one left unfinished.
			editor.putInt("G_" + levelId + "_C", completed ? 2 : 1);
			editor.putString("G_" + levelId + "_S", score);
			editor.putString("G_" + levelId + "_W", boardState);
			// The players entry is written only when there is player text, so otherwise an earlier
			// value for the same mode is kept.
			if (!StringUtils.isEmpty(players))
				editor.putString("G_" + levelId + "_P", players);
			// commit writes synchronously, so the stats are stored before destruction continues.
			editor.commit();
		}

		getSharedPreferences("gamesets", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		if (game.online)
		{
			MatchPairsGameController.SyncHelper connection = game.syncHelper;
			// The cancelled flag and the interrupt together ask the sync thread to end, including
			// when it is blocked waiting.
			connection.thread.cancelled = true;
			connection.thread.interrupt();

			// Leaving an online match before the layout is completed tells the server in the
			// background that the player abandoned this game.
			if (!game.gameBoard.layout.isComplete())
			{
				// OnlineCountTask is an inner class of the controller, hence game.new; it takes
				// the user id and the online game's id.
				MatchPairsGameController.OnlineCountTask task = game.new OnlineCountTask(game.userId, game.onlineGame.gameId);
				task.runSilently();
			}
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		boolean goBack = true;

		MatchPairsGameController game = gameView.game;
		// The confirmation dialog appears only in timer state 1 with matchCount above 0; its
		// answers go to the controller's dialogClickListener and the back key is consumed.
		if (game.timerHelper.matchCount > 0 && game.timerHelper.state == 1)
		{
	        new AlertDialog.Builder(game.context)
	            .setMessage(R.string.quitquestion)
	            .setPositiveButton(R.string.yes, game.dialogClickListener)
	            .setNegativeButton(R.string.no, game.dialogClickListener)
	            .show();

	        goBack = false;
		}
		else
		{
			// State 3 resumes the timer, states 0 and 1 pause the game, and states 10, 11 or any
			// other value leave goBack true so the default back behaviour finishes the activity.
			switch (game.timerHelper.state)
			{
			case 3:
				game.timerHelper.resumeTimer();
				goBack = false;
				break;
			case 0:
			case 1:
	        	game.activity.pauseGame();
	        	goBack = false;
				break;
			case 11:
			case 10:
				break;
			}
		}

		if (goBack)
			super.onBackPressed();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		MatchPairsGameController game = gameView.game;

		// The config takes the new value first, so the flush and background reload below already
		// use it.
		game.config.onPreferenceChanged(sharedPreferences, key);
		game.touchContext();

		boolean reload = false;
		// Only these visual keys flush the board; every other key just updates the config.
		if (key.equals("theme") || key.equals("grid") ||
			key.equals("fonttype") || key.equals("fontsize") ||
			key.equals("foundcolor"))
		{
			reload = true;
		}

		if (reload)
			game.gameBoard.flush();

		// A theme change also reloads the background bitmap and increments the "themes"
		// achievement stat.
		if (key.equals("theme"))
		{
			gameView.game.loadBackground();

			AchievementManager.incrementStat(gameView.context, "themes");
		}
	}

	/**
	 * run() executes on gameThread while onTouchEvent and onSizeChanged run on the UI thread; the
	 * board, stats bar and ranking list are shared between them through board.lock, statsView.lock
	 * and onlineView.drawLock.
	 */
	final class GameView extends SurfaceView implements Runnable
	{
		Context context;
		MatchPairsGameController game;
		Thread gameThread = null;
		/**
		 * volatile because the UI thread writes it in onResume and onPause while the render thread
		 * reads it on every loop pass.
		 */
		volatile boolean running = false;

		Activity activity;
		/**
		 * Taken once at construction; run() locks and posts canvases through it and synchronizes
		 * each frame on it.
		 */
		SurfaceHolder holder = getHolder();

		long startTime = 0;

		float scrollX = 0;
		float scrollY = 0;
		float bestDistance = 999;
		float offsetX = 0;
		float offsetY = 0;

		Paint paint = null;

		public GameView(GameActivity activity, MemoryParameters param, boolean online)
		{
			super(activity);
			this.activity = activity;

			context = activity;
			game = new MatchPairsGameController(online);
			game.init(activity, param);

			if (game.config.keepScreenOn)
				setKeepScreenOn(true);
		}

		@Override
		protected final void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
		{
			MatchPairsGameController game = this.game;

			AppGlobal app = (AppGlobal)game.activity.getApplicationContext();
		    // The application-wide size is updated only for a positive size that differs from the
		    // stored one, but the controller always copies the stored values, including
		    // usableHeight.
		    if (w > 0 && h > 0 && (app.screenWidth != w || app.screenHeight != h))
		    	app.setScreenSize(game.activity, w, h);

		    game.screenWidth = app.screenWidth;
		    game.screenHeight = app.screenHeight;
		    game.usableHeight = app.usableHeight;

		    CardLayout boardHelper = game.boardHelper;
		    boardHelper.cellWidth = 12;
		    // The strip height is one twenty-fifth of the view height with a floor of 30: h = 800
		    // gives 32, h = 600 gives 24 raised to 30.
		    float innerHeight = h / 25.0f;
		    if (innerHeight < 30)
		    	innerHeight = 30;

		    float border = 2;
		    boardHelper.cellHeight = 4;
		    // Views under 500 high use a fixed 20-pixel strip, a 1-pixel border and smaller cells;
		    // views over 1200 keep h / 25, e.g. 1600 gives 64, with a 3-pixel border and larger
		    // cells.
		    if (h < 500)
		    {
				boardHelper.cellWidth = 8;
		    	innerHeight = 20;
		    	border = 1;
				boardHelper.cellHeight = 2.5f;
		    }
		    else if (h > 1200)
		    {
				boardHelper.cellWidth = 10;
		    	border = 3;
				boardHelper.cellHeight = 6;
		    }

		    float allWidth = w;
		    float allHeight = h;

			boardHelper.fontSize = boardHelper.game.context.getResources().getDimensionPixelSize(R.dimen.font_size);
		    // On tablets the font grows by 40 percent and the strip becomes 40 whatever the height
		    // branch chose.
		    if (AppUtils.isTablet(boardHelper.game.activity))
		    {
		    	boardHelper.fontSize *= 1.4f;
		    	innerHeight = 40;
		    }

			DisplayMetrics metrics = boardHelper.game.context.getResources().getDisplayMetrics();
		    int barHeight = (int) AdsHelper.getBannerHeight(boardHelper.game.activity);
			// Subtracting the banner height keeps the bottom strip and lower areas above the ad.
			float usableHeight = allHeight - barHeight;

		    // For h = 800, border 2, strip 32 and a 50-pixel banner: bounds spans y 2 to 34 at the
		    // top and insets spans y 716 to 748, just above the banner starting at 750.
		    boardHelper.bounds = new RectF(border, border, allWidth - border, innerHeight + border);
		    boardHelper.insets = new RectF(border, usableHeight - innerHeight - border, allWidth - border, usableHeight - border);

			// The usable height is split into 20 percent image, 50 percent label and the remaining
			// 30 percent outline: with 750 usable pixels that is 0 to 150, 150 to 525 and 525 to
			// 750.
			boardHelper.imageBounds = new RectF(0, 0, allWidth, usableHeight * 0.2f);

			boardHelper.labelBounds = new RectF(0,
					boardHelper.imageBounds.bottom, allWidth,
					usableHeight * 0.5f + boardHelper.imageBounds.bottom);

			boardHelper.outlineBounds = new RectF(0,
					boardHelper.labelBounds.bottom, allWidth, usableHeight);

			// The label area keeps its full-width right edge but now starts at 15 percent of the
			// width.
			boardHelper.labelBounds.left = allWidth * 0.15f;
			boardHelper.center = new PointF(0, 0);

			ParticleEffect resultView = game.resultView;
			resultView.paint = new Paint();
			resultView.paint.setStyle(Paint.Style.FILL);
			// Padding is 15 percent of the font size dimension with a minimum of 1: a 6-pixel font
			// gives 0.9, which is raised to 1.
			resultView.padding = resultView.game.context.getResources().getDimensionPixelSize(R.dimen.font_size) * 0.15f;
			if (resultView.padding <= 1.01f)
				resultView.padding = 1;
			resultView.baseSize = ((AppGlobal)resultView.game.activity.getApplicationContext()).screenHeight;

	    	// Loaded only after the new screen size has been copied into the controller.
	    	game.loadBackground();
		}

		@Override
		public final boolean onTouchEvent(MotionEvent event)
		{
			boolean handled = false;
			// Touches are ignored while the render thread is stopped, and returning false leaves
			// them to the system.
			if (!running)
				return handled;

			MatchPairsGameController game = this.game;
			int state = game.timerHelper.state;

	    	// In states 1 and 10 the board gets the first chance at a touch; only touches it does
	    	// not consume reach the pause icon and then the online list.
	    	if (state == 1 || state == 10)
	    	{
	    		handled = game.gameBoard.onTouch(event);
	    		if (handled)
	    			return handled;

	    		//pause button on the stats bar
	    		BoardRenderer statsView = game.statsView;
	    		int action = event.getAction();
	    		int statsState = statsView.game.timerHelper.state;
	    		boolean pauseTouched;
	    		// The pause icon reacts only to ACTION_DOWN, and only when the point is inside the
	    		// stats bar, the icon is visible and the point is inside the icon's rectangle.
	    		if ((statsState != 1 && statsState != 10) || action != MotionEvent.ACTION_DOWN)
	    		{
	    			pauseTouched = false;
	    		}
	    		else
	    		{
	    			float x = event.getX();
	    			float y = event.getY();
	    			if (statsView.bounds.contains((int)x, (int)y) && statsView.pauseVisible && statsView.iconRect.contains(x, y))
	    			{
	    				statsView.game.activity.pauseGame();
	    				pauseTouched = true;
	    			}
	    			else
	    				pauseTouched = false;
	    		}
	    		if (pauseTouched)
	    			return true;

	    		// A press inside the ranking list while it is scrolling marks it pressed, and the
	    		// following ACTION_UP clears the mark; both are consumed, and while pressed run()
	    		// draws the list raised with a shadow.
	    		if (game.online)
	    		{
	    			RankingListRenderer onlineView = game.onlineHelper;
	    			int onlineAction = event.getAction();
	    			int onlineState = onlineView.host.timerHelper.state;
	    			if (onlineState == 1 || onlineState == 10)
	    			{
	    				if (onlineAction == MotionEvent.ACTION_DOWN)
	    				{
	    					float x = event.getX();
	    					float y = event.getY();
	    					if (onlineView.bounds.contains((int)x, (int)y) && onlineView.scrolling)
	    					{
	    						onlineView.pressed = true;
	    						handled = true;
	    					}
	    					else
	    						handled = false;
	    				}
	    				else if (onlineAction == MotionEvent.ACTION_UP)
	    				{
	    					if (onlineView.pressed)
	    					{
	    						onlineView.pressed = false;
	    						handled = true;
	    					}
	    					else
	    						handled = false;
	    				}
	    				else
	    					handled = false;
	    			}
	    			else
	    				handled = false;

	    			if (handled)
	    				return handled;
	    		}
	    	}

	    	// In states 11 and 3 only the hint view receives touches, the same states in which
	    	// run() draws it.
	    	if (state == 11 || state == 3)
	    	{
	    		handled = game.hintView.handleTouch(event);
	    		if (handled)
	    			return handled;
	    	}

			return false;
		}

		@Override
		public final void run()
		{
			Canvas c;

			while (this.running)
			{
				// The 1 ms sleep yields between frames; the loop has no other frame pacing.
				try { Thread.sleep(1); }
				catch (Exception e) { }

				// While the surface is not valid the loop spins without drawing until it becomes
				// valid or running is cleared.
				if (!holder.getSurface().isValid())
					continue;

				c = null;
				try
				{
					c = holder.lockCanvas(null);
					// lockCanvas can return null; the finally block posts only a canvas that was
					// actually locked, and only if the surface is still valid.
					if (c != null && game != null)
					{
						synchronized (holder)
						{
							MatchPairsGameController game = this.game;
							CooldownTimer timer;
							int timerState;

							// While matchCount is above 0 the stats counter is restarted each time
							// 250 ms have passed.
							if (game.timerHelper.matchCount > 0)
							{
								timer = game.statsCounter;
								if (timer.checkExpired(250))
									timer.start();
							}

							// Game logic advances only offline in timer state 1, and its checks
							// run once per 100 ms of timeCounter.
							if (game.timerHelper.state == 1 && !game.online)
							{
								if (!game.timeCounter.isActive())
									game.timeCounter.start();
								if (game.timeCounter.checkExpired(100))
								{
									// On the computer's turn with no card mid-flip, the opponent
									// waits 550 ms on moveCounter, then swaps in a fresh unstarted
									// counter and picks the cell from nextMove, so the next pick
									// waits 550 ms from when that counter starts.
									if (game.scoreHelper.isComputerTurn())
									{
										if (!game.gameBoard.hasFlipped())
										{
											if (!game.moveCounter.isActive())
												game.moveCounter.start();
											if (game.moveCounter.checkExpired(550))
											{
												game.moveCounter = new CooldownTimer();
												Point move = game.scoreHelper.nextMove();
												if (move != null)
													game.gameBoard.addPick(move.x, move.y);
											}
										}
									}
									game.timeCounter.start();
								}

								//fail level if exceeding time limit
								if (game.gameBoard.layout.parameters.isTripleLayout())
								{
								    int TIME_FACTOR = 1000;
								    // Whole elapsed seconds are compared with seed, so with seed
								    // 120 the game is lost at 121000 ms, not at 120999 ms.
								    int sec = game.timerHelper.getElapsedMillis() / TIME_FACTOR;
									if (sec > game.gameBoard.layout.parameters.seed)
										game.onGameOver(false);
								}

								//fail level if exceeding move limit
								if (game.gameBoard.layout.parameters.isDoubleLayout())
								{
								    // The game is lost as soon as moveCount reaches seed, e.g. at
								    // the 30th move with seed 30.
								    if (game.timerHelper.moveCount >= game.gameBoard.layout.parameters.seed)
										game.onGameOver(false);
								}
							}

							// Read after the logic above, so a game over in this frame already
							// changes what is drawn.
							timerState = game.timerHelper.state;

							// A solid theme color fills the screen when configured or when no
							// background bitmap is loaded.
							if (game.config.solidBackground || game.backgroundBitmap == null)
							{
								game.backgroundPaint.setColor(ThemeColors.getThemeColor(game.config.theme, 30));
								c.drawRect(0, 0, game.screenWidth, game.screenHeight, game.backgroundPaint);
							}
							else
								c.drawBitmap(game.backgroundBitmap, 0, 0, null);

							// In state 3 the board is not drawn, leaving the hint view over the
							// background.
							if (timerState != 3)
							{
								BoardView board = game.gameBoard;
								if (board.ready)
								{
									if (board.inputLocked)
									{
										//move the cards from their old places to the new ones
										BoardShuffler shuffle = board.shuffler;
										float originX = board.originX;
										float originY = board.originY;
										if (shuffle.startTime == 0)
											shuffle.startTime = System.currentTimeMillis();

										// The shuffle lasts 800 ms: progress grows linearly from 0
										// to 1 and each card back moves straight from its shuffled
										// cell to its grid cell, so at 400 ms a card going from
										// column 0 to column 2 sits at column 1's position.
										int elapsed = (int)(System.currentTimeMillis() - shuffle.startTime);
										float progress = elapsed / 800.0f;
										if (progress > 1)
											progress = 1;

										int width = shuffle.background.getWidth();
										int height = shuffle.background.getHeight();
										for (int col = 0; col < shuffle.board.columns; col++)
										{
											for (int row = 0; row < shuffle.board.rows; row++)
											{
												// Cells without a bitmap are empty and are skipped
												// both in the animation and in normal drawing.
												if (shuffle.board.cells[col][row].bitmap != null)
												{
													float fromX = shuffle.shuffled[col][row].x * shuffle.board.cellWidth + originX + shuffle.board.paddingX;
													float fromY = shuffle.shuffled[col][row].y * shuffle.board.cellHeight + originY + shuffle.board.paddingY;
													float toX = col * shuffle.board.cellWidth + originX + shuffle.board.paddingX;
													float toY = row * shuffle.board.cellHeight + originY + shuffle.board.paddingY;
													float x = (toX - fromX) * progress + fromX;
													float y = fromY + (toY - fromY) * progress;
													shuffle.board.drawShadow(c, x, y, width, height, false);
													c.drawBitmap(shuffle.background, x, y, null);
												}
											}
										}

										// Input unlocks on the first frame at or after 800 ms,
										// when progress is already clamped to 1 and every card
										// rests on its grid cell.
										if (elapsed >= 800)
											shuffle.board.inputLocked = false;
									}
									else
									{
										int width = board.background.getWidth();
										int height = board.background.getHeight();
										int selectedColumn;
										int selectedRow;
										boolean hasSelection;
										// The pressed cell and the dragging flag are read together
										// under the board lock, so a touch on the UI thread cannot
										// change one between the reads.
										synchronized (board.lock)
										{
											selectedColumn = board.pressedX;
											selectedRow = board.pressedY;
											hasSelection = board.dragging;
										}

										for (int col = 0; col < board.columns; col++)
										{
											for (int row = 0; row < board.rows; row++)
											{
												boolean selected = hasSelection && selectedColumn == col && selectedRow == row;

												float cellX = board.originX + col * board.cellWidth;
												float x = board.paddingX + cellX;
												float cellY = board.originY + row * board.cellHeight;
												float y = board.paddingY + cellY;
												// The selected card is drawn shifted up and left by
												// the stroke width, and its shadow is drawn in the
												// selected style.
												if (selected)
												{
													x -= board.strokeWidth;
													y -= board.strokeWidth;
												}

												BoardView.Cell card = board.cells[col][row];
												if (card.bitmap != null)
												{
													float angle = 0;
													if (card.state > 0)
													{
														// A flip turns 180 degrees in 400 ms, so 200 ms
														// after flipTime the angle is 90; at 180 the card
														// settles, face down if its state was 2, and is
														// drawn as a plain card in the same frame.
														angle = (System.currentTimeMillis() - card.flipTime) / 400.0f * 180.0f;
														if (angle >= 180)
														{
															synchronized (board.lock)
															{
																card.faceDown = card.state == 2;
																card.state = 0;
															}
														}
													}

													Bitmap bitmap;
													if (card.state > 0)
													{
														//first half of the flip shows the old side, second half the new one
														Bitmap face;
														// State 1 shows the back for the first 90 degrees
														// and then the face; state 2 shows the face first
														// and then the back.
														if (card.state == 1)
														{
															if (!(angle < 90))
																face = card.bitmap;
															else
																face = board.background;
														}
														else if (angle < 90)
															face = card.bitmap;
														else
															face = board.background;

														// The angle passed is -angle in the first half and
														// 180 - angle in the second: 60 gives -60, 120 gives
														// 60.
														bitmap = board.drawFlipFrame(face, face.getWidth(), face.getHeight(),
																angle < 90 ? -angle : 180 - angle);
													}
													else
													{
														board.drawShadow(c, x, y, width, height, selected);
														if (card.faceDown)
															bitmap = board.background;
														else
															bitmap = card.bitmap;
													}

													c.drawBitmap(bitmap, x, y, board.cardPaint);

													// Only settled face-up cards can be highlighted, and
													// only those that are picked.
													if (!card.faceDown && card.state == 0)
													{
														synchronized (board.lock)
														{
															if (board.pickedCount > 0)
															{
																int highlight;
																// Level 2 applies when the pick holds matchSize
																// cards, input is unlocked and no card is flipping;
																// otherwise level 1. Each level sets its own color
																// on both paints.
																if (board.isPicked(col, row))
																	highlight = board.pickedCount == board.matchSize && !board.inputLocked && !board.hasFlipped() ? 2 : 1;
																else
																	highlight = 0;

																if (highlight > 0)
																{
																	board.highlightPaint.setColor(highlight == 1 ? -1437794560 : -1432092672);
																	board.highlightStrokePaint.setColor(highlight == 1 ? -1437794560 : -1432092672);
																	c.drawRect(x, y, x + width, y + height, board.highlightPaint);
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}

							BoardRenderer statsView = game.statsView;
							if (statsView.buffer != null && statsView.ready)
							{
								synchronized (statsView.lock)
								{
									// The panel bitmap is redrawn only when flagged, under
									// statsView.lock so the flag and buffer stay consistent with
									// the UI side.
									if (statsView.needsRefresh)
									{
										statsView.drawPanel();
										statsView.needsRefresh = false;
									}

									// A shadow strip minPadding high is drawn just below the
									// buffer, then the buffer at the top left, then the pause icon
									// against the right edge when visible.
									c.drawRect(0, statsView.buffer.getHeight(), statsView.width,
											statsView.buffer.getHeight() + statsView.minPadding, statsView.shadowPaint);
									c.drawBitmap(statsView.buffer, 0, 0, null);
									if (statsView.pauseVisible)
										c.drawBitmap(statsView.icon, statsView.width - statsView.icon.getWidth(), 0, null);

									statsView.labelPaint.descent();
									statsView.labelPaint.ascent();

									if (statsView.gameState == 1)
									{
										// With gameState 1 the time is drawn at three quarters of
										// the width around the icon's vertical centre, shifted by
										// five times half of descent plus ascent.
										float textX = statsView.width * 3.0f / 4.0f;
										float textTop = statsView.scale;
										float centerY = statsView.iconSize / 2.0f + textTop;
										float textOffset = 1.0f * ((statsView.timePaint.descent() + statsView.timePaint.ascent()) / 2.0f);
										String time = statsView.game.getElapsedTime();

										//highlight the time when a time limit applies
										boolean warn = statsView.game.gameBoard.layout.parameters.isTripleLayout() && time.length() == 8;
										if (warn)
											statsView.timePaint.setColor(-1163200);
										c.drawText(time, textX, centerY - textOffset * 5.0f, statsView.timePaint);
										if (warn)
											statsView.timePaint.setColor(-93);
									}
									else
									{
										float textOffset = (statsView.timePaint.descent() + statsView.timePaint.ascent()) / 2.0f * 1.0f;
										// In any other gameState the time is right-aligned at the
										// icon's horizontal centre.
										statsView.timePaint.setTextAlign(Paint.Align.RIGHT);
										c.drawText("" + statsView.game.getElapsedTime(), statsView.iconRect.centerX(),
												statsView.iconRect.bottom - textOffset * 5.0f, statsView.timePaint);
									}
								}
							}

							if (game.online)
							{
								RankingListRenderer onlineView = game.onlineHelper;
								// The ranking list is drawn only when its bitmap exists and a draw
								// is pending; when pressed it sits at the bottom of the view with
								// a shadow strip minScroll high above it, otherwise at its bounds
								// top.
								if (onlineView.canvasBitmap != null && onlineView.drawPending)
								{
									synchronized (onlineView.drawLock)
									{
										if (onlineView.pressed)
										{
											float top = onlineView.viewHeight - onlineView.canvasBitmap.getHeight();
											c.drawRect(0, top - onlineView.minScroll, onlineView.viewWidth, top, onlineView.shadowPaint);
											c.drawBitmap(onlineView.canvasBitmap, 0, top, null);
										}
										else
											c.drawBitmap(onlineView.canvasBitmap, 0, onlineView.bounds.top, null);
									}
								}
							}
							else
								game.scoreHelper.draw(c);

							// The result view, and in states 11 and 3 the hint view, are drawn
							// last so they lie over the board and the bars.
							game.resultView.draw(c);

							if (timerState == 11 || timerState == 3)
								game.hintView.draw(c);
						}
					}
				}
				finally
				{
					if (c != null)
					{
						// The surface can become invalid while drawing, and posting is then
						// skipped.
						Surface surface = holder.getSurface();
						if (surface != null && surface.isValid())
							holder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		((AppGlobal)getApplicationContext()).reapplyImmersiveMode(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// The theme and pause items move to the action bar only on Honeycomb or later in the
		// translucent bar mode of "gamesets".
		boolean ishoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		boolean translucent = false;
		boolean showaction = false;

		translucent = ishoneycomb && ThemeColors.isTranslucentMode(this, "gamesets");
		showaction = translucent;

		MenuItem item = menu.add(0, 10, 0, R.string.menu_theme).setIcon(R.drawable.menutheme);
		if (showaction) item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item = menu.add(0, 15, 0, R.string.menu_pause).setIcon(R.drawable.menupause);
		if (showaction) item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 4, 0, R.string.menu_share).setIcon(R.drawable.menushare);
		menu.add(0, 2, 0, R.string.menu_help).setIcon(R.drawable.menuhelp);
		menu.add(0, 1, 0, R.string.menu_set).setIcon(R.drawable.menusettings);

		// Restart is offered only when gameType is 0.
		if (gameType == 0)
			menu.add(0, 13, 0, R.string.menu_restart).setIcon(R.drawable.menurules);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = null;
		boolean processed = false;

		// Only the settings item starts an activity and is reported as processed; the other items
		// act directly and return false.
		switch (item.getItemId())
		{
		case 1: intent = new Intent(this, SettingsActivity.class);
			break;
		case 2:
			AppGlobal.showHelpDialog(this);
			break;
		case 4:
			AppUtils.shareApp(this, "");
			break;
		case 10:
		{
			GameSettings settings = new GameSettings();
			settings.load(this);
			settings.cycleTheme(this);
		}
			break;
		case 13:
		{
			new AlertDialog.Builder(this)
		    .setMessage(R.string.msg_restartgame)
		    .setPositiveButton(R.string.yes, restartListener)
		    .setNegativeButton(R.string.no, restartListener)
		    .setIcon(R.drawable.menuinfo)
		    .setTitle(R.string.menu_restart)
		    .show();
		}
			break;
		case 15:
			pauseGame();
			break;
		}

		if (intent != null)
		{
			startActivity(intent);
			processed = true;
		}

		return processed;
	}

	/**
	 * Both listeners are built with this activity when it is constructed; the restart dialog uses
	 * restartListener.
	 */
	DialogInterface.OnClickListener restartListener = new RestartGameListener(this);
	DialogInterface.OnClickListener quitListener = new NewGameListener(this);

	//open the options menu as if the screen were at most large
	@Override
	public void openOptionsMenu()
	{
		Configuration config = getResources().getConfiguration();
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			// The whole screenLayout, not only its size bits, is replaced for the call and
			// restored right after, because the configuration object belongs to the shared
			// resources.
			int originalScreenLayout = config.screenLayout;
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			config.screenLayout = originalScreenLayout;
		}
		else
			super.openOptionsMenu();
	}

	public final void pauseGame()
	{
		// Pausing goes to the controller's onTimeout with 0, the same call onPause makes.
		gameView.game.onTimeout(0);
	}
}
