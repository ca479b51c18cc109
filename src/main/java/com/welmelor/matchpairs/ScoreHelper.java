package com.welmelor.matchpairs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Score board, turns and computer players of a game played on one device. Player levels come from
 * params.player1Level..player4Level (0 is a human); a computer player remembers the cards it has
 * seen in a MarkerList and uses that memory on a share of its picks that grows with its level.
 */
public final class ScoreHelper {

	final MatchPairsGameController controller;

	boolean ready = false;
	float boardWidth = 0;
	float lineWidth = 1;
	Typeface typeface;
	Paint bitmapPaint, panelPaint, outlinePaint, fillPaint, textPaint, scorePaint;

	/** The second player, or null when one player plays alone. */
	GameSettings.Player opponent = null;
	/** A player who finds a group plays again (the retry-if-win rule). */
	boolean keepTurn = true;

	private MemoryBoard board;
	private int players = 1;
	private int current = 0;
	private int[] pairs = new int[4];
	private int[] levels = new int[4];
	private final MarkerList memory = new MarkerList();
	private final Random random = new Random();

	ScoreHelper(MatchPairsGameController controller) {
		this.controller = controller;
	}

	/**
	 * Starts the score board for a board; saved is the text of getPlayerText, or null for a new game.
	 */
	public final synchronized void setup(MemoryBoard board, String saved) {
		this.board = board;
		MemoryParameters params = board.parameters;
		// Clamped to 1..4, so the modulo in passTurn never divides by zero and every turn indexes
		// the four-slot arrays.
		players = Math.max(1, Math.min(4, params.playerCount));
		levels = new int[] { params.player1Level, params.player2Level, params.player3Level, params.player4Level };
		pairs = new int[4];
		current = 0;
		// Cleared first, so a new game or an unreadable save starts with no remembered cards.
		memory.load("", 1);
		keepTurn = controller.config.retryIfWin;
		opponent = players >= 2 ? controller.config.players[1] : null;
		String text = StringUtils.isEmpty(saved) ? null : StringUtils.stripChecksum(saved);
		// The -1 limit keeps trailing empty fields, so an empty memory field still counts toward
		// the four tokens.
		String[] tokens = text == null ? new String[0] : text.split("\\|", -1);
		// Only format "1" is restored; any other text starts a new game.
		if (tokens.length >= 4 && tokens[0].equals("1")) {
			try {
				String[] counts = tokens[2].split(";");
				for (int i = 0; i < 4; i++)
					pairs[i] = Integer.parseInt(counts[i]);
				// The modulo keeps a saved turn in range if fewer players are set now.
				current = Integer.parseInt(tokens[1]) % players;
				memory.load(tokens[3], 1);
			} catch (RuntimeException e) {
				// A malformed or missing count resets every count to zero; the turn and memory
				// keep whatever was read before the failure.
				pairs = new int[4];
			}
		}
		ready = true;
	}

	/** "1|turn|pairs;pairs;pairs;pairs|memory|" with a checksum. */
	public final synchronized String getPlayerText() {
		// For example "1|2|3;0;1;0|...|": third player's turn, groups found 3, 0, 1 and 0.
		return StringUtils.withChecksum("1|" + current + "|" + pairs[0] + ";" + pairs[1] + ";" + pairs[2] + ";" + pairs[3]
				+ "|" + memory.serialize() + "|");
	}

	public final synchronized void addPlayerPair() {
		pairs[current]++;
	}

	public final synchronized void passTurn() {
		current = (current + 1) % players;
	}

	/** True when the first player has found more groups than every other player. */
	public final synchronized boolean isPlayerAhead() {
		// A tie is not ahead; a single player is always ahead.
		for (int i = 1; i < players; i++)
			if (pairs[i] >= pairs[0])
				return false;
		return true;
	}

	public final boolean isPlayerWinning() {
		return isPlayerAhead();
	}

	public final synchronized boolean isComputerTurn() {
		// Before setup nobody counts as a computer player.
		return ready && levels[current] > 0;
	}

	public final boolean canPlay() {
		return !isComputerTurn();
	}

	/** Every turned card is seen by the computer players; found groups are forgotten. An online game has none (no setup). */
	public final void registerPick(int x, int y) {
		if (board == null)
			return;
		// Each card is remembered once, however often it is turned.
		if (!memory.contains(x, y))
			memory.add(x, y, board.cells[x][y].value);
		// Completed groups are dropped so they are never chosen again.
		memory.removeMatched(board.cells);
	}

	private boolean canPick(int x, int y) {
		BoardView view = controller.gameBoard;
		// Pickable means selectable on screen, not yet revealed and not already picked this turn.
		return view.cells[x][y].selectable && board.cells[x][y].revealState == 0 && !view.isPicked(x, y);
	}

	private int countKnown(String key) {
		int count = 0;
		for (MarkerList.MarkerEntry entry : memory.entries)
			if (entry.key.equals(key) && canPick(entry.x, entry.y))
				count++;
		return count;
	}

	/**
	 * The next card of the computer player: one that completes a remembered group when its memory
	 * serves (level 1 on a quarter of its picks, level 4 always), else a card not seen yet.
	 */
	public final synchronized Point nextMove() {
		BoardView view = controller.gameBoard;
		// A full set of picks means a new group starts, so nothing counts as picked.
		int picks = view.pickedCount >= view.matchSize ? 0 : view.pickedCount;
		String key = picks > 0 ? board.cells[view.picked[0].x][view.picked[0].y].value : null;
		// Memory is used with chance level/4: level 1 on one pick in four, level 4 always; level 0
		// never.
		if (random.nextInt(4) < levels[current]) {
			for (MarkerList.MarkerEntry entry : memory.entries) {
				// With a first card, look for its value; otherwise start only a group with at
				// least matchSize remembered pickable cards.
				if (canPick(entry.x, entry.y) && (key != null ? key.equals(entry.key) : countKnown(entry.key) >= view.matchSize))
					return new Point(entry.x, entry.y);
			}
		}
		ArrayList<Point> unseen = new ArrayList<Point>();
		ArrayList<Point> any = new ArrayList<Point>();
		for (int x = 0; x < view.columns; x++) {
			for (int y = 0; y < view.rows; y++) {
				if (canPick(x, y)) {
					any.add(new Point(x, y));
					if (!memory.contains(x, y))
						unseen.add(new Point(x, y));
				}
			}
		}
		// Unseen cards are preferred; null only when no card is pickable.
		ArrayList<Point> from = unseen.isEmpty() ? any : unseen;
		return from.isEmpty() ? null : from.get(random.nextInt(from.size()));
	}

	/** One box per player in the top bar, the one whose turn it is filled. */
	public final synchronized void draw(Canvas canvas) {
		BoardRenderer stats = controller.statsView;
		// A one-player game shows no boxes.
		if (!ready || players < 2 || !stats.ready)
			return;
		// The bar up to the icon is shared evenly: icon at 300 with 3 players gives boxes 100
		// wide.
		float width = (stats.iconRect.left > 0 ? stats.iconRect.left : stats.width) / players;
		float radius = lineWidth * 4;
		for (int i = 0; i < players; i++) {
			RectF box = new RectF(i * width + radius, radius, (i + 1) * width - radius, stats.bounds.height() - radius);
			canvas.drawRoundRect(box, radius, radius, i == current ? fillPaint : panelPaint);
			canvas.drawRoundRect(box, radius, radius, outlinePaint);
			// The ascent is negative, so the text top sits radius below the box top.
			canvas.drawText(controller.config.players[i].name, box.left + radius, box.top + radius - textPaint.ascent(), textPaint);
			canvas.drawText("" + pairs[i], box.right - radius, box.bottom - radius - scorePaint.descent(), scorePaint);
		}
	}

	/** The players from most to fewest groups found, e.g. "Ann 5   Bob 3". */
	public final synchronized String getResultText() {
		StringBuilder text = new StringBuilder();
		boolean[] listed = new boolean[players];
		for (int n = 0; n < players; n++) {
			int best = -1;
			for (int i = 0; i < players; i++)
				if (!listed[i] && (best < 0 || pairs[i] > pairs[best]))
					best = i;
			listed[best] = true;
			text.append(n > 0 ? "   " : "").append(controller.config.players[best].name).append(' ').append(pairs[best]);
		}
		return text.toString();
	}
}
