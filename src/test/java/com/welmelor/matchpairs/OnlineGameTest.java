/*
 * Plays a whole online game through the UI: the lobby for the first game gets a 5-second
 * countdown, a rival joins, and the lobby starts GameActivity by itself. Each pair is then turned
 * by dispatching touch events at the cells' centres. Progress is read back through the server as
 * the rival sees it, and the final ranking from the game's online helper under its lock. The
 * Config installs the HostSurfaceView shadow and a 360 by 640 dp mdpi screen.
 */
package com.welmelor.matchpairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.a.a.net.ApiClient;
import com.a.a.net.SessionList;
import com.welmelor.matchpairs.Online.GameList;
import com.welmelor.matchpairs.Online.GameRecord;
import com.welmelor.matchpairs.Online.OnlineApi;
import com.welmelor.matchpairs.Online.OnlineLobbyGameActivity;
import com.welmelor.matchpairs.Online.OnlineMainActivity;
import com.welmelor.matchpairs.Online.OnlineTestBase;
import com.welmelor.matchpairs.server.GameServerStandIn;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The lobby starts the online game at the countdown; the game reports progress and shows the ranking. */
@Config(shadows = HostSurfaceView.class, qualifiers = "w360dp-h640dp-port-mdpi")
public class OnlineGameTest extends OnlineTestBase {

	@Test
	public void gameStartsAtCountdownReportsProgressAndShowsRanking() throws Exception {
		GameServerStandIn.firstSeconds = 5;
		ApiClient.serverOverride = GameServerStandIn.start(0);
		OnlineMainActivity main = openMain();
		click(main.findViewById(R.id.gameId1).findViewById(R.id.butPlayGameId));
		OnlineLobbyGameActivity lobby = next(main, OnlineLobbyGameActivity.class);
		int me = app.onlinePlayer.getUserId(), gameId = app.onlinePlayer.getMyRanking().gameId;
		// The board's parameters must have arrived from the server before the rival joins.
		await(() -> app.onlinePlayer.getMyRanking().board.parameters != null);
		SessionList.Session other = rival(gameId);
		// peek leaves the intent in place, so next can still take it.
		await(() -> shadowOf(lobby).peekNextStartedActivity() != null);
		GameActivity play = next(lobby, GameActivity.class);
		assertTrue(play.getIntent().getBooleanExtra("isonline", false));
		MatchPairsGameController game = play.gameView.game;

		// Touches are sent only once the timer state is 1 and the board takes input.
		await(() -> game.timerHelper.state == 1 && !game.gameBoard.inputLocked);
		List<Point[]> pairs = pairs(game.gameBoard.layout);
		turn(play, pairs.get(0));
		// After one pair the rival already sees 1 point for this player, so progress goes to the
		// server during the game.
		await(() -> pairsFound(other.userId, gameId, me) == 1);
		for (Point[] pair : pairs.subList(1, pairs.size())) turn(play, pair);
		await(() -> {
			// The helper's list is read under listLock because it is updated off the test thread.
			synchronized (game.onlineHelper.listLock) {
				GameRecord top = game.onlineHelper.games.games.get(0);
				return top.userId == me && top.rank == 1;
			}
		});
		assertEquals(2, game.onlineHelper.games.games.size());
	}

	/** Turns the cards as a player does: a press and release on each card of the board. */
	private static void turn(GameActivity play, Point[] cards) {
		// Aims at each cell's centre: with originX 10 and cellWidth 40, column 2 gives 10 + 2.5 *
		// 40 = 110.
		BoardView board = play.gameView.game.gameBoard;
		for (Point card : cards) {
			float x = board.originX + (card.x + 0.5f) * board.cellWidth, y = board.originY + (card.y + 0.5f) * board.cellHeight;
			long t = SystemClock.uptimeMillis();
			play.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			// Down and up at the same point, 50 ms apart, make one press on the card.
			play.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	/**
	 * Scans cells column by column and keeps unmatched cells in open; a cell whose value matches
	 * an open one forms a pair with it and removes it. With values A, B, A, B in that order, the
	 * pairs are cells 0 and 2, then 1 and 3.
	 */
	private static List<Point[]> pairs(MemoryBoard board) {
		List<Point[]> pairs = new ArrayList<>();
		List<Point> open = new ArrayList<>();
		for (int x = 0; x < board.parameters.boardWidth; x++)
			for (int y = 0; y < board.parameters.boardHeight; y++) {
				Point p = new Point(x, y), mate = null;
				for (Point q : open) if (board.cells[q.x][q.y].value.equals(board.cells[x][y].value)) mate = q;
				if (mate == null) open.add(p);
				else { open.remove(mate); pairs.add(new Point[]{mate, p}); }
			}
		return pairs;
	}

	/** The pairs the server has for a player, as another player in the game sees them. */
	private static int pairsFound(int viewer, int gameId, int player) {
		GameList list = new GameList();
		OnlineApi.loadGameMessages(viewer, gameId, "", list, null);
		// The player's points in the viewer's list, or -1 when the player is not listed.
		for (GameRecord r : list.games) if (r.userId == player) return r.points;
		return -1;
	}
}
