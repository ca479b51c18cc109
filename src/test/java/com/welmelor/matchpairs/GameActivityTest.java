/*
 * Plays real games inside GameActivity under Robolectric. HostSurfaceView supplies a drawable
 * surface, and the main looper is idled in wall-clock loops. Each test writes settings or builds
 * challenge parameters, starts the activity with them, and finds the still-hidden groups of equal
 * cards by reading the board cells. It then feeds picks straight to the board and waits for the
 * timer helper to reach state 11, the state every finishing test waits for. Results are read back
 * through StatsRecorder from preferences, so the order is: start, pick, wait, then read stats. The
 * last test exercises TileGrid alone.
 */
package com.welmelor.matchpairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import com.a.a.image.TileGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Games started as the menu starts them: GameActivity with a "NewGameParams" extra. Picks go to
 * the board as the game view's touches and computer moves hand them over (BoardView.addPick).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class, qualifiers = "w360dp-h640dp-port-mdpi")
public class GameActivityTest {
	/**
	 * The application context is shared by the preferences, the settings load and the parameter
	 * builders, so stats written by a game can be read back here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Kept so that tearDown can pause, stop and destroy whichever activity a test left running.
	 */
	private ActivityController<GameActivity> running;

	@After
	public void tearDown() {
		if (running != null)
			running.pause().stop().destroy();
	}

	/** A free game from the settings, as MenuScreen's Start button builds it. */
	private MemoryParameters freeGame(int size, int players, int computerLevel) {
		// Writes the menu's settings keys to the "gamesets" preferences and commits them
		// synchronously, so the GameSettings.load just below reads these values.
		context.getSharedPreferences("gamesets", 0).edit().putString("numplayers", "" + players)
				.putInt("game_size", size).putInt("game_mode", 1).putInt("game_category", 2)
				.putInt("ialevel1", computerLevel).commit();
		GameSettings settings = new GameSettings();
		settings.load(context);
		return new MemoryParameters(context, settings);
	}

	private MatchPairsGameController start(MemoryParameters params) {
		// The parameters travel as the "NewGameParams" extra, the same key the menu uses, and
		// setup runs the whole create-to-resume lifecycle.
		running = Robolectric.buildActivity(GameActivity.class,
				new Intent(context, GameActivity.class).putExtra("NewGameParams", params)).setup();
		// Gives the game view time to lay out, draw and deal before its controller is returned.
		settle(300);
		return running.get().gameView.game;
	}

	/**
	 * Idles the main looper every 10 ms until at least the given wall-clock time has passed, so
	 * clock-based elapsed times also advance. The do-while makes even a zero wait idle once.
	 */
	private static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		} while (System.currentTimeMillis() < end);
	}

	private static void waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			settle(20);
		// Re-checks after the deadline, so a condition that never came true fails the test rather
		// than passing silently.
		assertTrue(done.getAsBoolean());
	}

	/** The groups of equal cards still on the board. */
	private static List<Point[]> groups(MatchPairsGameController game) {
		MemoryBoard board = game.gameBoard.layout;
		LinkedHashMap<String, List<Point>> found = new LinkedHashMap<>();
		// Cells with an empty value or a nonzero reveal state are skipped. The LinkedHashMap keeps
		// groups in the order they are first met, scanning column by column, so repeated calls on
		// one board list them alike.
		for (int x = 0; x < board.parameters.boardWidth; x++)
			for (int y = 0; y < board.parameters.boardHeight; y++)
				if (!board.cells[x][y].value.isEmpty() && board.cells[x][y].revealState == 0)
					found.computeIfAbsent(board.cells[x][y].value, k -> new ArrayList<>()).add(new Point(x, y));
		List<Point[]> groups = new ArrayList<>();
		for (List<Point> group : found.values())
			groups.add(group.toArray(new Point[0]));
		return groups;
	}

	/**
	 * Hands each point to the board as one pick, in order. Two consecutive picks of a group form a
	 * matching move.
	 */
	private static void pick(MatchPairsGameController game, Point... cards) {
		for (Point card : cards)
			game.gameBoard.addPick(card.x, card.y);
	}

	private StatsRecorder stats() {
		StatsRecorder stats = new StatsRecorder();
		stats.loadStats(context);
		return stats;
	}

	@Test
	public void freeGamePlayedToTheEndSavesTimeAndMoves() {
		// Size 202 is a 2 × 2 board, so there are exactly two pairs, played by one human player.
		MatchPairsGameController game = start(freeGame(202, 1, 0));
		List<Point[]> groups = groups(game);
		pick(game, groups.get(0));
		// Waiting over a second between the pairs makes the recorded total time at least 1 second.
		settle(1100);
		pick(game, groups.get(1));
		waitFor(() -> game.timerHelper.state == 11, 10000);

		StatsRecorder stats = stats();
		assertEquals(1, stats.finishedCount);
		assertEquals(2, stats.pairsFound);
		// One move per pair: two moves for the two pairs found with no misses.
		assertEquals(2, stats.totalMoves);
		assertTrue(stats.totalTimeSecs >= 1);
	}

	@Test
	public void computerPlayerTakesItsTurn() {
		MatchPairsGameController game = start(freeGame(202, 2, 4));
		List<Point[]> groups = groups(game);
		// One card from each of two different groups makes a miss, which passes the turn to the
		// second, computer player.
		pick(game, groups.get(0)[0], groups.get(1)[0]);
		assertTrue(game.scoreHelper.isComputerTurn());

		// The best computer player remembers the two cards seen and finds both pairs.
		waitFor(() -> game.timerHelper.state == 11, 10000);
		assertTrue(game.gameBoard.layout.isComplete());
		assertFalse(game.scoreHelper.isPlayerAhead());
		// The result text is expected to begin with the computer player's name and its score of 2.
		assertTrue(game.scoreHelper.getResultText().startsWith(game.config.players[1].name + " 2"));
	}

	/** A challenge as the menu starts it: its intro panel shows first and Back starts the play. */
	private MatchPairsGameController startChallenge(int group, int pair) {
		MemoryParameters params = ChallengeManager.buildLevelParameters(context, group, pair);
		// With replayed set, the test expects the intro panel as state 3, and Back then moves it
		// to 1.
		params.replayed = true;
		MatchPairsGameController game = start(params);
		assertEquals(3, game.timerHelper.state);
		running.get().onBackPressed();
		assertEquals(1, game.timerHelper.state);
		return game;
	}

	@Test
	public void moveLimitChallengeIsLost() {
		MatchPairsGameController game = startChallenge(5, 5);
		// This level lays each card out twice, so a group is one pair.
		assertTrue(game.gameBoard.layout.parameters.isDoubleLayout());
		List<Point[]> groups = groups(game);
		// The parameters' seed is used as the number of moves allowed, and every move here is a
		// miss, so the limit is used up without a pair.
		for (int move = 0; move < game.gameBoard.layout.parameters.seed; move++)
			pick(game, groups.get(0)[0], groups.get(1)[0]);
		waitFor(() -> game.timerHelper.state == 11, 10000);
		assertFalse(game.gameBoard.layout.isComplete());
		// A lost challenge adds nothing to the finished count.
		assertEquals(0, stats().finishedCount);
	}

	@Test
	public void timeLimitChallengeIsWon() {
		MatchPairsGameController game = startChallenge(5, 1);
		// This level lays out cards three at a time, so each group picked below holds three
		// points.
		assertTrue(game.gameBoard.layout.parameters.isTripleLayout());
		assertTrue(game.getElapsedTime().startsWith("00:5"));
		for (Point[] group : groups(game))
			pick(game, group);
		waitFor(() -> game.timerHelper.state == 11, 10000);
		assertTrue(game.gameBoard.layout.isComplete());
		assertEquals(1, stats().finishedCount);
	}

	@Test
	public void pauseAndResumeKeepTheClock() {
		MatchPairsGameController game = start(freeGame(202, 1, 0));
		settle(300);
		// Menu item 15 pauses the game, which the test sees as state 3.
		shadowOf(running.get()).clickMenuItem(15);
		assertEquals(3, game.timerHelper.state);
		int paused = game.timerHelper.getElapsedMillis();
		settle(500);
		// While paused, the elapsed time must not move across half a second of real time.
		assertEquals(paused, game.timerHelper.getElapsedMillis());

		running.get().onBackPressed();
		assertEquals(1, game.timerHelper.state);
		settle(200);
		int resumed = game.timerHelper.getElapsedMillis();
		// After about 200 ms of play, the clock must have gained at least 150 ms and less than a
		// second, so it picked up from the paused value.
		assertTrue(resumed >= paused + 150 && resumed < paused + 1000);
	}

	@Test
	public void adventurePausedBeforeAnyPairShowsPausedTitle() {
		LevelTracker tracker = new LevelTracker(context);
		tracker.load();
		MemoryParameters params = ChallengeManager.buildAdventureParameters(tracker);
		// Hints must be on so that the hint view is there to draw the pause panel.
		params.hintsEnabled = true;
		params.replayed = true;
		MatchPairsGameController game = start(params);
		running.get().onBackPressed();
		shadowOf(running.get()).clickMenuItem(15);
		assertEquals(3, game.timerHelper.state);
		// Lets the pause panel's posted updates run before it is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<String> drawn = new ArrayList<>();
		// A Canvas subclass that records every string passed to drawText, so the panel's text can
		// be checked without reading pixels.
		game.hintView.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertTrue(drawn.contains(context.getString(R.string.msg_pause_tit)));
	}

	@Test
	public void unfinishedGameContinuesWithBoardTurnAndClock() {
		// Size 203 is a 2 × 3 board with three pairs, shared by two human players.
		MatchPairsGameController game = start(freeGame(203, 2, 0));
		List<Point[]> groups = groups(game);
		pick(game, groups.get(0));
		// After the pair, a miss that passes the turn, so the saved state holds a found pair, a
		// move count and a changed turn.
		pick(game, groups.get(1)[0], groups.get(2)[0]);
		settle(300);
		String board = game.gameBoard.layout.saveState();
		String players = game.scoreHelper.getPlayerText();
		// Destroying the activity is what leaves the unfinished game saved. The elapsed time is
		// read afterwards, so it includes time up to the stop.
		running.pause().stop().destroy();
		int elapsed = game.timerHelper.getElapsedMillis();
		assertTrue(elapsed >= 300);

		// Parameters with newRecord set and the "manual" mode, as the menu's continue button
		// passes them, make the game resume the saved one instead of dealing anew.
		MemoryParameters saved = new MemoryParameters();
		saved.newRecord = true;
		saved.mode = "manual";
		MatchPairsGameController next = start(saved);
		assertEquals(board, next.gameBoard.layout.saveState());
		assertEquals(players, next.scoreHelper.getPlayerText());
		// This fragment of the player text is expected once a pair has been found and a miss has
		// followed.
		assertTrue(players.contains(".1|1|1;0;"));
		assertTrue(next.timerHelper.getElapsedMillis() >= elapsed);
		assertEquals(2, next.timerHelper.moveCount);
	}

	@Test
	public void buttonGridIgnoresATouchBesideItsButtonsWhileSlotsAreFree() {
		TileGrid grid = new TileGrid();
		grid.init(context, 2, 1);
		grid.addTextCell(3, new RectF(0, 0, 100, 50), "Quit");
		// A touch at (200, 200) lies outside the only button's 100 × 50 box, and the grid must
		// report it as not handled.
		assertFalse(grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0), null));
	}
}
