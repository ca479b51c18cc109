/*
 * Drives the online main screen through the OnlineTestBase helpers: openMain waits for the guest
 * login and five upcoming games, click performs a click and drains the main looper, and dialog
 * returns the newest dialog. Server calls finish on other threads, so each check after an action
 * goes through await, which idles the main looper in 20 ms steps for up to 15 s. The static login
 * helper signs in straight through ApiClient, so the tests can see what the server stored apart
 * from the UI.
 */
package com.welmelor.matchpairs.Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.net.ApiClient;
import com.a.a.net.SessionList;
import com.common.util.StringUtils;
import com.welmelor.matchpairs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Guest account, upcoming games, login errors and account edits on the online main screen. */
public class OnlineAccountTest extends OnlineTestBase {

	@Test
	public void newPlayerGetsGuestAccountAndSeesUpcomingGames() throws Exception {
		OnlineMainActivity main = openMain();
		SharedPreferences prefs = main.getSharedPreferences("gamesets", 0);
		assertEquals("Guest1", prefs.getString("nick", ""));
		assertTrue(prefs.getString("pass", "").startsWith("*"));
		View slot = main.findViewById(R.id.gameId1);
		GameEntry first = app.onlinePlayer.getRankings().get(0);
		// The slot's title starts with the first listed game's title and " | ", so the first slot
		// shows the first entry of the rankings list.
		assertTrue(((TextView) slot.findViewById(R.id.TitleText1Id)).getText().toString().startsWith(first.title + " | "));
		assertTrue(slot.findViewById(R.id.butPlayGameId).isEnabled());
		// the one-second tick reloads the list silently every 3 s
		long loaded = first.timestamp;
		// Both clocks must move: the sleep lets 3.1 s of wall-clock time pass, and idleFor then
		// runs the looper's pending one-second tick.
		Thread.sleep(3100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> app.onlinePlayer.getRankings().get(0).timestamp != loaded);
	}

	@Test
	public void loginWithWrongPasswordShowsServerError() throws Exception {
		OnlineMainActivity main = openMain();
		click(main.findViewById(R.id.butUserOptions));
		// The second button of the options dialog opens the login form, which the next dialog()
		// call returns.
		click(dialog().findViewById(R.id.dialogbut2));
		Dialog login = dialog();
		((EditText) login.findViewById(R.id.username)).setText("Guest1");
		((EditText) login.findViewById(R.id.password)).setText("wrong1");
		click(login.findViewById(R.id.But1Id));
		String error = main.getString(R.string.ERR_USER_LOGIN_ERROR);
		// The null check covers the time before any toast has shown, and startsWith allows text
		// after the message.
		await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(error));
		// A refused login leaves the form open.
		assertTrue(login.isShowing());
	}

	@Test
	public void profileEditAndPasswordChangeReachServer() throws Exception {
		OnlineMainActivity main = openMain();
		click(main.findViewById(R.id.butUserOptions));
		click(dialog().findViewById(R.id.dialogbut1));
		Dialog edit = dialog();
		((EditText) edit.findViewById(R.id.username)).setText("Alice1");
		((EditText) edit.findViewById(R.id.email)).setText("alice@example.org");
		((EditText) edit.findViewById(R.id.password)).setText("secret1");
		click(edit.findViewById(R.id.But1Id));
		// Waiting for the dialog to close gives the server round trip time to finish before the
		// nickname and the login are checked.
		await(() -> !edit.isShowing());
		assertEquals("Alice1", app.onlinePlayer.getStats().nickname);
		// login returns 0 on success, so the server now knows the new name and password.
		assertEquals(0, login("Alice1", "secret1"));

		click(main.findViewById(R.id.butUserOptions));
		click(dialog().findViewById(R.id.dialogbut1));
		click(dialog().findViewById(R.id.But3Id));
		Dialog pass = dialog();
		((EditText) pass.findViewById(R.id.passold)).setText("secret1");
		((EditText) pass.findViewById(R.id.passnew1)).setText("secret2");
		((EditText) pass.findViewById(R.id.passnew2)).setText("secret2");
		click(pass.findViewById(R.id.But1Id));
		await(() -> !pass.isShowing());
		assertEquals(0, login("Alice1", "secret2"));
		assertNotEquals(0, login("Alice1", "secret1"));
		// The preferences hold the token made from the new password, not its plain text.
		assertEquals(StringUtils.makeToken("secret2"), main.getSharedPreferences("gamesets", 0).getString("pass", ""));
	}

	/**
	 * Makes the same token from the password as the app stores it, and passes a fresh Session so
	 * the app's own session is untouched; returns the server's status code.
	 */
	private static int login(String nick, String password) {
		return ApiClient.login(ApiClient.memberPath, nick, StringUtils.makeToken(password), "MEM", 1, new SessionList.Session());
	}
}
