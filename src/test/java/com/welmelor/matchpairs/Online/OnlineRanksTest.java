/*
 * Restarts the game server with a first game of 3 seconds, opens the main screen, seats this
 * player in that game and waits until it is over. The rankings screen is then opened and checked
 * as it changes period, category and order.
 */
package com.welmelor.matchpairs.Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.a.a.net.ApiClient;
import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.server.GameServerStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The rankings screen: periods, paging and points/games order, after one finished game. */
public class OnlineRanksTest extends OnlineTestBase {

	@Test
	public void rankingsPageAndFilter() throws Exception {
		// the host's clock starts in 1970; the screen asks for today's ranking as the server counts it
		ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis()));
		// This replaces the server that OnlineTestBase started with 60 seconds, so the first game
		// ends within the test.
		GameServerStandIn.firstSeconds = 3;
		ApiClient.serverOverride = GameServerStandIn.start(0);
		OnlineMainActivity main = openMain();
		int me = app.onlinePlayer.getUserId();
		GameEntry game = app.onlinePlayer.getRankings().get(0);
		assertEquals(0, OnlineApi.loadGameMessages(me, game.gameId, "", new GameList(), null));
		// Sleeps until 200 ms past the game's end: with seconds 3 and timestamp T, that is T plus
		// 3200 ms; Math.max gives 0 when the end has already passed.
		Thread.sleep(Math.max(0, game.timestamp + game.seconds * 1000L - System.currentTimeMillis() + 200));
		// Called once the game is over; the ranking below expects this player listed with a score
		// of 1.
		assertEquals(0, OnlineApi.loadWordsFound(me, game.gameId, 99, null));

		click(main.findViewById(R.id.butGameRank));
		OnlineRanksActivity ranks = next(main, OnlineRanksActivity.class);
		await(() -> ranks.rankData.players.size() == 1);
		assertEquals("Guest1", ranks.rankData.players.get(0).name);
		assertEquals(1, ranks.rankData.score);
		int today = ranks.rankData.period;
		click(ranks.findViewById(R.id.dateButonId1));
		// dateButonId1 moves to another period with no players, and dateButonId2 comes back to
		// today's.
		await(() -> ranks.rankData.period != today && ranks.rankData.players.isEmpty());
		click(ranks.findViewById(R.id.dateButonId2));
		await(() -> ranks.rankData.period == today && ranks.rankData.players.size() == 1);
		click(ranks.findViewById(R.id.catBut4));
		await(() -> ranks.rankData.rankKind == 1 && ranks.rankData.players.size() == 1);
		click(ranks.findViewById(R.id.butRankId1));
		// Kind 11 orders by games, so the first row starts with "1 " and the games label after
		// this one game.
		await(() -> ranks.rankData.rankKind == 11);
		TextView first = ranks.rankList.getAdapter().getView(0, null, ranks.rankList).findViewById(R.id.textId3);
		assertTrue(first.getText().toString().startsWith("1 " + main.getString(R.string.label_games)));
	}
}
