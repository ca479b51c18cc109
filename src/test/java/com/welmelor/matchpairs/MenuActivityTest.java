/*
 * Runs MenuActivity with HostSurfaceView, so the menu's own draw loop places its buttons, and taps
 * them by touch events at their bounds. Each test starts from the main menu, which setup creates
 * before idling. Tests then read which game, editor or settings activity the menu started for a
 * result, with its request code and "NewGameParams" extra, and check the screen ids as Back steps
 * out. Dialog choices go through the latest AlertDialog. Sub-activities such as the user editor
 * are built from the recorded intent, and their results are fed back to the menu.
 */
package com.welmelor.matchpairs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;

import com.drasator.dialogs.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.List;

/** The main menu as the app starts it: its screens, the games it starts, players, stats and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class, qualifiers = "w360dp-h640dp-port-mdpi")
public class MenuActivityTest {
	/**
	 * A fresh activity is made before each test, so screen state and preferences-backed settings
	 * start from setup.
	 */
	private MenuActivity activity;
	/**
	 * The menu controller, whose screenId, layout slots, settings and bitmaps the tests read
	 * directly.
	 */
	private MenuScreen screen;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		idle();
		// The controller is read only after idling, once the surface has created it.
		screen = activity.gameSurface.gameController;
	}

	@After
	public void stop() {
		// Clears the game surface's running flag at the end of each test.
		activity.gameSurface.running = false;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a button of the shown screen once a frame has placed it. */
	private void tap(BoardLayout.Slot[] slots, int id) throws Exception {
		for (BoardLayout.Slot slot : slots) {
			if (slot.id != id) continue;
			// Touch bounds, when a slot has them, are used in place of its drawn bounds.
			RectF b = slot.touchBounds != null ? slot.touchBounds : slot.bounds;
			// A slot has zero height until a frame places it, so this waits up to 2 seconds (200 ×
			// 10 ms) for the draw loop.
			for (int i = 0; i < 200 && b.height() == 0; i++) Thread.sleep(10);
			long t = SystemClock.uptimeMillis();
			// A down then an up 50 ms later at the slot's centre, sent to the surface, form one
			// tap. Idling afterwards runs whatever the tap posted.
			activity.gameSurface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, b.centerX(), b.centerY(), 0));
			activity.gameSurface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, b.centerX(), b.centerY(), 0));
			idle();
			return;
		}
		fail("no button " + id);
	}

	/** The game started for a result: checks the request code, returns its parameters. */
	private MemoryParameters started(int request) {
		// Takes the next recorded start-for-result, so each call consumes one started activity in
		// order.
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GameActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(request, next.requestCode);
		return next.intent.getParcelableExtra("NewGameParams");
	}

	private void choose(int item) {
		// Clicks an item in the most recent dialog by position, then idles so the choice is
		// applied.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	@Test
	public void mainMenuAndAdventure() throws Exception {
		assertEquals(1, screen.screenId);
		int[] ids = new int[screen.layout.numberSlots.length];
		for (int i = 0; i < ids.length; i++) ids[i] = screen.layout.numberSlots[i].id;
		// The main menu shows exactly six numbered buttons with ids 1 to 6, the ids tapped by the
		// other tests.
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, ids);
		// each main-menu and challenge-of-the-day icon is its own drawable
		MenuBitmaps icons = screen.bitmaps;
		AppGlobal app = (AppGlobal) activity.getApplication();
		int size = icons.settingsIcon.getWidth();
		// The settings and challenge-of-the-day icons must match their own drawables scaled to the
		// same size, pixel for pixel.
		assertTrue(app.getScaledBitmap(activity, R.drawable.menu_config, size, size).sameAs(icons.settingsIcon));
		size = icons.cotdIcon1.getWidth();
		assertTrue(app.getScaledBitmap(activity, R.drawable.ico_cotd1, size, size).sameAs(icons.cotdIcon1));

		// The first button starts the adventure with request code 1.
		tap(screen.layout.numberSlots, 1);
		MemoryParameters p = started(1);
		assertEquals("adventure", p.mode);
		assertEquals(2000000, p.moves);
		assertTrue(p.hintsEnabled && p.replayed);
	}

	@Test
	public void challengesChallengeOfTheDayAndBack() throws Exception {
		tap(screen.layout.numberSlots, 2);
		assertEquals(10, screen.screenId);
		// Slot 112 starts the challenge of the day, whose mode carries today's date.
		tap(screen.layout.categorySlots, 112);
		MemoryParameters day = started(112);
		int today = AppUtils.getTodayDate();
		assertEquals("day" + today, day.mode);
		// the same deal all day: the board is seeded from moves
		assertEquals(today + 1000000, day.moves);
		// The variant is derived from the moves seed and category, so a given day always gets the
		// same variant.
		assertEquals(SeededRandom.randomForSeed(day.moves, day.category), day.variant);
		assertTrue(day.boardWidth * day.boardHeight > 0);

		tap(screen.layout.categorySlots, 100);
		assertEquals(11, screen.screenId);
		// Slot 100 opens the first challenge group's level grid, screen 11.
		assertEquals(1, screen.selectedGroup);
		tap(screen.layout.gridSlots, 300);
		MemoryParameters level = started(300);
		// The level started must match the parameters built for group 1, level 1.
		MemoryParameters expected = ChallengeManager.buildLevelParameters(activity, 1, 1);
		assertEquals(expected.mode, level.mode);
		assertEquals(expected.moves, level.moves);
		assertTrue(level.replayed);

		activity.onBackPressed();
		assertEquals(10, screen.screenId);
		activity.onBackPressed();
		assertEquals(1, screen.screenId);
		activity.onBackPressed();
		// Back steps from screen 11 to 10 to 1, and on the main menu it closes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onePlayerSetupAndContinue() throws Exception {
		tap(screen.layout.numberSlots, 3);
		assertEquals(2, screen.screenId);
		tap(screen.layout.menuSlots, 11);
		assertEquals(3, screen.screenId);
		tap(screen.layout.titleSlots, 50);
		// Item 1 of the player-count dialog sets two players.
		choose(1);
		assertEquals(2, screen.settings.numPlayers);
		tap(screen.layout.titleSlots, 52);
		// Button 52 is tapped once the second player exists; the second player's level is then 1.
		assertEquals(1, screen.settings.players[1].iaLevel);
		tap(screen.layout.titleSlots, 59);
		choose(2);
		tap(screen.layout.titleSlots, 60);
		choose(0);
		tap(screen.layout.titleSlots, 62);
		MemoryParameters p = started(62);
		assertEquals("manual", p.mode);
		assertEquals(2, p.playerCount);
		assertEquals(1, p.player2Level);
		// The test expects a new game with category choice 2 from the category codes and a board
		// as large as size choice 0.
		assertEquals(AppUtils.getIntArrayItem(activity, 2, R.array.game_category_codes), p.category);
		Point size = MemoryParameters.pointFromCode(AppUtils.getIntArrayItem(activity, 0, R.array.game_size_codes));
		assertEquals(size.x * size.y, p.boardWidth * p.boardHeight);

		// the game saved: continue it, or start anew after the question
		activity.getSharedPreferences("gamestats", Activity.MODE_PRIVATE).edit().putInt("G_manual_C", 1).commit();
		// The saved-game flag is written before returning to screen 2 so the menu sees a game to
		// continue.
		idle();
		activity.onBackPressed();
		assertEquals(2, screen.screenId);
		tap(screen.layout.menuSlots, 10);
		// Button 10 continues the saved game; it passes the manual mode with newRecord set.
		p = started(10);
		assertEquals("manual", p.mode);
		assertTrue(p.newRecord);
		tap(screen.layout.menuSlots, 11);
		tap(screen.layout.titleSlots, 62);
		// With a saved game, Start asks first, and the positive button starts a new two-player
		// game anyway.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, started(62).playerCount);
	}

	@Test
	public void statisticsShowRecordedGames() throws Exception {
		MemoryBoard board = new MemoryBoard();
		// Deals a board from the current settings so there is a finished game to record with
		// StatsRecorder.
		board.startNewGame(new MemoryParameters(activity, screen.settings), activity, ((AppGlobal) activity.getApplication()).themeManager);
		new StatsRecorder().recordGame(activity, board, 42, 10);
		tap(screen.layout.numberSlots, 5);
		assertEquals(7, screen.screenId);
		assertEquals("1", statLine(2));
		// Stat key 2 is expected to show one recorded game, and key 9 the value 10 passed to
		// recordGame.
		assertEquals("10", statLine(9));
		// Drawn under the clip rules that Android applies to an app targeting SDK 34.
		int given = ReflectionHelpers.getStaticField(Canvas.class, "sCompatibilityVersion");
		ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ClassParameter.from(int.class, 34));
		try {
			screen.drawScreen(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
		} finally {
			ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ClassParameter.from(int.class, given));
		}
		activity.onBackPressed();
		assertEquals(1, screen.screenId);
	}

	private String statLine(int key) throws Exception {
		// Reads StatsPanel's private list of lines by reflection and returns the value of the line
		// with the given key, or null if there is none.
		Field lines = StatsPanel.class.getDeclaredField("lines");
		lines.setAccessible(true);
		for (Object line : (List<?>) lines.get(screen.statsPanel)) {
			Field k = line.getClass().getDeclaredField("key"), v = line.getClass().getDeclaredField("value");
			k.setAccessible(true);
			v.setAccessible(true);
			if (k.getInt(line) == key) return (String) v.get(line);
		}
		return null;
	}

	@Test
	public void editPlayerNameAndAvatar() throws Exception {
		tap(screen.layout.numberSlots, 3);
		tap(screen.layout.menuSlots, 11);
		tap(screen.layout.titleSlots, 55);
		// Button 55 opens the user editor for a result with request code 55.
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(55, edit.requestCode);
		UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class, edit.intent).setup().get();
		editor.nameField.setText("Ann");
		editor.avatarButton.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(AvatarsListActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Feeds the avatar picker's result straight back to the editor, as if "N02" had been
		// chosen.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("avatar", "N02"));
		editor.findViewById(R.id.But1Id).performClick();
		assertTrue(editor.isFinishing());
		// The editor's result is handed back to the menu, which stores the name and avatar for the
		// first player and stays on screen 3.
		shadowOf(activity).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("Ann", screen.settings.players[0].name);
		assertEquals("N02", screen.settings.players[0].avatar);
		assertEquals(3, screen.screenId);
	}

	@Test
	public void settingsAndThemeChange() throws Exception {
		tap(screen.layout.numberSlots, 6);
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(6, open.requestCode);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open.intent).setup().get();
		// Each of these preference keys must be present on the settings screen.
		for (String key : new String[] {"avatar0", "button_help", "button_share", "button_rate_app", "button_privacy",
				"theme", "sounds", "keepscreenon", "animations", "solidback", "immersive", "hidestatus", "barmode"})
			assertNotNull(key, settings.findPreference(key));
		((ListPreference) settings.findPreference("theme")).setValue("2");
		idle();
		assertEquals(2, screen.settings.theme);
		assertEquals(2, screen.bitmaps.theme);
	}

	@Test
	public void exitMenuItemClosesTheMenu() {
		// Menu item 5 closes the menu activity.
		shadowOf(activity).clickMenuItem(5);
		assertTrue(activity.isFinishing());
	}
}
