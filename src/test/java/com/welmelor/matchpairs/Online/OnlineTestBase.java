package com.welmelor.matchpairs.Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.a.a.net.ApiClient;
import com.a.a.net.SessionList;
import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in game server and opens the online screens as the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnlineTestBase {
	protected AppGlobal app;
	private final List<ActivityController<?>> built = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Every test gets a new server with firstSeconds 60; a test that needs another value sets
		// it and starts the server again.
		GameServerStandIn.firstSeconds = 60;
		ApiClient.serverOverride = GameServerStandIn.start(0);
		app = (AppGlobal) RuntimeEnvironment.getApplication();
	}

	/** Destroys what the test built, newest first, so that no poller or sync thread outlives it; the setting keeps pointing at this machine. */
	@After
	public void stopServer() {
		// Newest first, so an activity is destroyed before the one that started it.
		Collections.reverse(built);
		for (ActivityController<?> activity : built) activity.pause().stop().destroy();
		// Runs what the destroy calls posted before the server stops.
		shadowOf(Looper.getMainLooper()).idle();
		GameServerStandIn.stop();
	}

	/** Runs the main thread's posted work until the condition holds (server calls run on their own threads). */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Advances the main looper's clock 20 ms each turn, so delayed posts and timers run
			// too, not only the work due now.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			// The real sleep gives the server threads time to progress.
			Thread.sleep(20);
		}
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Dialog dialog() {
		// Returns the newest dialog, which stays the same until another one opens.
		return ShadowDialog.getLatestDialog();
	}

	/** The online main screen once its guest login and the upcoming games have loaded. */
	protected OnlineMainActivity openMain() throws InterruptedException {
		OnlineMainActivity main = build(OnlineMainActivity.class, null);
		// Waits until exactly five games are listed.
		await(() -> app.onlinePlayer.getRankings().size() == 5);
		return main;
	}

	/** A second player, signed up and seated in the game through the server calls. */
	protected static SessionList.Session rival(int gameId) {
		SessionList.Session session = new SessionList.Session();
		// Code 0 means the server accepted the call.
		assertEquals(0, OnlineApi.startSession("MEM", 1, session));
		assertEquals(0, OnlineApi.loadGameMessages(session.userId, gameId, "", new GameList(), null));
		return session;
	}

	/** Builds the activity the given one started last, as Android would. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent;
		// Skips and consumes intents for other activities started from the same one.
		do intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && !intent.getComponent().getClassName().equals(cls.getName()));
		if (intent == null) fail("did not start " + cls.getSimpleName());
		return build(cls, intent);
	}

	/** Builds an activity as Android would, to be destroyed after the test. */
	protected <T extends Activity> T build(Class<T> cls, Intent intent) {
		// Recorded so that stopServer destroys it even when the test fails.
		ActivityController<T> activity = Robolectric.buildActivity(cls, intent).setup();
		built.add(activity);
		return activity.get();
	}
}
