/*
 * Opens the lobby of the first upcoming game by clicking its play button on the main screen and
 * building the activity from the intent that main started for a result. rival signs up a second
 * player who joins through server calls alone, and await then waits for the lobby's polling to
 * show that player. The tests check the player list, the points label, the dealt board, chat in
 * both directions, blocking and unblocking, leaving, and the rank order that GameList.sortGames
 * gives.
 */
package com.welmelor.matchpairs.Online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.net.SessionList;
import com.welmelor.matchpairs.MemoryBoard;
import com.welmelor.matchpairs.Online.OnlineLobbyGameActivity.PlayerAdapter;
import com.welmelor.matchpairs.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The lobby of an upcoming game: players, chat, board, blocking and leaving. */
public class OnlineLobbyTest extends OnlineTestBase {
	private OnlineMainActivity main;
	/**
	 * Kept so the leave test can hand main the result for this request once the lobby is finished.
	 */
	private ShadowActivity.IntentForResult started;

	private OnlineLobbyGameActivity openLobby() throws Exception {
		main = openMain();
		click(main.findViewById(R.id.gameId1).findViewById(R.id.butPlayGameId));
		started = shadowOf(main).getNextStartedActivityForResult();
		return build(OnlineLobbyGameActivity.class, started.intent);
	}

	@Test
	public void lobbyListsPlayersChatsLoadsBoardAndLeaves() throws Exception {
		OnlineLobbyGameActivity lobby = openLobby();
		GameEntry listed = app.onlinePlayer.getRankings().get(0), game = lobby.game;
		// The rival joins only after the lobby's first load, so its second entry can come only
		// from a later poll.
		await(() -> lobby.canStartGame);
		SessionList.Session other = rival(listed.gameId);
		await(() -> game.gameList.games.size() == 2);
		assertEquals("Guest2", game.gameList.games.get(1).name);
		// Twice the listed points: a game listed at 5 points shows the label followed by " : 10".
		assertEquals(main.getString(R.string.label_points_for_win) + " : " + 2 * listed.points,
				((TextView) lobby.findViewById(R.id.TextPointsWinId)).getText().toString());

		MemoryBoard board = game.board;
		assertEquals(listed.params.boardWidth, board.parameters.boardWidth);
		assertEquals(listed.params.boardHeight, board.parameters.boardHeight);
		// Counts each card value over all cells; every value must appear exactly twice and the
		// number of values must equal the pair count, so a 4 by 3 board gives 6 values, each
		// counted 2.
		Map<String, Integer> cards = new HashMap<>();
		for (MemoryBoard.Cell[] column : board.cells)
			for (MemoryBoard.Cell cell : column) cards.merge(cell.value, 1, Integer::sum);
		assertEquals(listed.params.getPairCount(), cards.size());
		for (int count : cards.values()) assertEquals(2, count);

		click(lobby.findViewById(R.id.catBut2));
		ListView list = lobby.listView;
		// The last row of the chat list opens an alert whose view is the EditText for a new line.
		list.performItemClick(null, list.getCount() - 1, 0);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("Hello all");
		click(input.getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> game.chatHistory.messages.size() == 2 && !game.chatHistory.messages.get(0).flag);
		// The newest line sits at index 0.
		assertEquals("Hello all", game.chatHistory.messages.get(0).label);
		ChatHistory heard = new ChatHistory();
		// Loading messages as the rival, with no text of its own, proves the line reached the
		// server and not only the local history.
		assertEquals(0, OnlineApi.loadGameMessages(other.userId, listed.gameId, "", new GameList(), heard));
		assertEquals("Hello all", heard.messages.get(0).label);

		lobby.finish();
		// Robolectric does not deliver activity results by itself, so main is handed the cancel
		// that it would get when the lobby closes.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		int gameId = listed.gameId;
		// The server's player count for the game, as the rival sees it, drops back to one once
		// this player has left.
		await(() -> readyPlayers(other.userId, gameId) == 1);
	}

	@Test
	public void playerBlockedFromChatLineShowsInBlockListAndUnblocks() throws Exception {
		OnlineLobbyGameActivity lobby = openLobby();
		await(() -> lobby.canStartGame);
		SessionList.Session other = rival(lobby.game.gameId);
		// The rival's line is posted through the server, so the lobby's history grows to two only
		// after a poll.
		assertEquals(0, OnlineApi.loadGameMessages(other.userId, lobby.game.gameId, "you are slow", new GameList(), null));
		await(() -> lobby.game.chatHistory.messages.size() == 2);
		click(lobby.findViewById(R.id.catBut2));
		// A long press on row 0, the rival's line, opens the dialog whose second check box marks
		// the player as blocked.
		lobby.listView.getOnItemLongClickListener().onItemLongClick(lobby.listView, null, 0, 0);
		((CheckBox) dialog().findViewById(R.id.check2)).setChecked(true);
		Dialog block = dialog();
		click(block.findViewById(R.id.But1Id));
		await(() -> !block.isShowing());

		click(main.findViewById(R.id.butUserOptions));
		click(dialog().findViewById(R.id.dialogbut4));
		OnlineBlocksListActivity blocks = next(main, OnlineBlocksListActivity.class);
		await(() -> blocks.blocks.size() == 1);
		assertEquals("Guest2", blocks.blocks.get(0).nickname);
		blocks.listView.performItemClick(null, 0, 0);
		// Confirming the alert unblocks the player, after which the reloaded list is empty.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> blocks.blocks.isEmpty());
	}

	@Test
	public void playerJoiningReachesTheListThroughTheMainThread() throws Exception {
		OnlineLobbyGameActivity lobby = openLobby();
		await(() -> lobby.canStartGame);
		ListView list = lobby.listView;
		rival(lobby.game.gameId);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		// Unlike await, this loop idles the main looper only once work is queued, so the count
		// check runs at the moment a poll's result is waiting.
		while (list.getCount() < 2 && System.currentTimeMillis() < end) {
			// Once a poll hands its result over, and before the main thread runs, the adapter still holds
			// the count the list was told of (a list whose adapter changes unannounced throws on layout).
			while (looper.isIdle() && System.currentTimeMillis() < end) Thread.sleep(10);
			assertEquals(list.getCount(), list.getAdapter().getCount());
			// Running the queued hand-over lets the list learn the new count.
			looper.idle();
		}
		assertEquals(2, list.getCount());
		assertEquals("Guest2", ((PlayerAdapter) list.getAdapter()).getItem(1).name);
	}

	@Test
	public void sortedPlayersGoByRankWithTiesInTheirOrderAndUnrankedLast() {
		GameList list = new GameList();
		// Ranks 0, 2, 2, 1 go to user ids 1 to 4; rank 1 (id 4) comes first, the two rank-2
		// players keep their order (2, 3), and rank 0 (id 1) comes last.
		for (int rank : new int[] {0, 2, 2, 1}) {
			GameRecord player = new GameRecord();
			player.rank = rank;
			player.userId = list.games.size() + 1;
			list.games.add(player);
		}
		list.sortGames();
		int[] order = new int[4];
		for (int i = 0; i < 4; i++) order[i] = list.games.get(i).userId;
		assertArrayEquals(new int[] {4, 2, 3, 1}, order);
	}

	/**
	 * Lists the games as the given user with language "en" and returns the player count of the
	 * matching game, or -1 when it is not listed.
	 */
	private static int readyPlayers(int userId, int gameId) {
		ArrayList<GameEntry> games = new ArrayList<>();
		OnlineApi.loadGames(userId, "en", games, new UserProfile());
		for (GameEntry g : games) if (g.gameId == gameId) return g.players;
		return -1;
	}
}
