/*
 * Builds the bitmap for the top info panel of a board. setBoard takes the screen size from the
 * application object, sizes the panel, allocates the bitmap, draws into it through drawPanel and
 * then loads the menu icon. The ready flag is cleared at the start of setBoard and set only at its
 * end, and the sizing, allocation and drawing all run while holding lock. textPaint must already
 * be assigned before setBoard is called, because its text size is set first. drawPanel also needs
 * board and buffer, which is why it runs only after the bitmap exists.
 */
package com.welmelor.matchpairs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BoardRenderer {
	private float screenHeight;
	private float usableHeight;
	Paint overlayPaint;
	Paint borderPaint;
	Paint shadowPaint;
	Paint highlightPaint;
	Paint iconPaint;
	Paint textPaint;
	Paint accentPaint;
	Paint dimPaint;
	Paint strokePaint;
	Paint fillPaint;
	Paint glowPaint;
	Paint labelPaint;
	Paint timePaint;
	float width;
	public MemoryBoard board;
	MatchPairsGameController game;
	Bitmap buffer = null;
	volatile boolean ready = false;
	Rect bounds = new Rect();
	private float panelHeight = 0;
	float padding = 0;
	boolean largeText = false;
	boolean needsRefresh = false;
	RectF iconRect = new RectF();
	Object lock = new Object();
	volatile boolean running = false;
	int gameState = 0;
	float minPadding = 0;
	float scale = 0;
	float iconSize = 0.0F;
	private float titleX = 0;
	private float titleY = 0;
	private float movesX = 0;
	private float timeX = 0;

	Bitmap icon = null;
	boolean pauseVisible = false;
	public String versusText = "";

	public BoardRenderer(MatchPairsGameController game) {
		this.game = game;
	}

	final void drawPanel() {
		// The whole bitmap is refilled with a translucent ARGB color on every call, so text from
		// an earlier draw does not linger.
		buffer.eraseColor(0xA0404040);
		Canvas canvas = new Canvas(buffer);

		// Text is drawn only when gameState is 1, a value setBoard copies from the board's
		// playerCount. For any other value the panel is only the background fill.
		if (this.gameState == 1) {
			// In Paint the ascent is negative and the descent positive, so half their sum is a
			// small negative offset. Subtracting it lowers the baseline so that the first row's
			// text sits centred near lineY0.
			float textHeight = 1 * (((textPaint.descent() + textPaint.ascent()) / 2));
			float col1X = this.width / 6;
			float col2X = this.width / 2;
			float col3X = this.width * 3 / 4;
			float lineY0 = ((this.iconSize / 2) + this.scale);
			float lineY1 = lineY0 - textHeight;
			int total = this.board.countFilled();
			// The second row's baseline sits five of those half-heights below lineY0, which puts
			// it under the first row.
			float lineY2 = lineY0 - textHeight * 5;
			if (game.timerHelper.matchCount > 0) {
				// versusText is filled only while it equals the empty literal, and only once at
				// least one match has been counted. It pairs 0 with the board's filled-cell count.
				if (versusText == "") {
					versusText = "  VS 0 / " + total;
				}
			}
			String levelName = this.board.parameters.categoryName;
			if (this.board.parameters.getGroupSize() == 3) {
				levelName = levelName + " X3";
			}
			canvas.drawText(levelName,col1X, lineY1, this.textPaint);
			canvas.drawText(game.getPercentDone() + "% " + game.context.getString(R.string.game_solved),col1X, lineY2, this.textPaint);
			int moves = this.game.timerHelper.moveCount;
			String movesText = moves + "";
			// In the double layout the moves value is shown against the board's seed, for example
			// "12 / 30".
			if (this.board.parameters.isDoubleLayout()) {
				movesText = (moves + " / " + this.board.parameters.seed);
			}
			boolean showingHighlight = false;
			// When fewer than 5 moves remain below the seed, the moves value is drawn in a warning
			// color. The paint is then set back to white, because textPaint is shared by every
			// later drawText.
			if (game.gameBoard.layout.parameters.isDoubleLayout() && (this.board.parameters.seed - this.game.timerHelper.moveCount) < 5) {
				showingHighlight = true;
			}
			canvas.drawText(game.context.getString(R.string.game_moves), col2X, lineY1, this.textPaint);
			if (showingHighlight) {
				textPaint.setColor(0xFFEE4040);
			}
			canvas.drawText(movesText, col2X, lineY2, this.textPaint);
			if (showingHighlight) {
				textPaint.setColor(0xFFFFFFFF);
			}
			canvas.drawText(game.context.getString(R.string.game_time), col3X, lineY1, this.textPaint);
		}
	}
	
	public final void setBoard(MemoryBoard levelToUse) {
		this.ready = false;
		this.board = levelToUse;
		// gameState takes the player count, and drawPanel uses it to decide whether to draw any
		// text.
		this.gameState = this.board.parameters.playerCount;
		this.buffer = null;
		this.needsRefresh = true;
		// The font_size dimension in pixels is scaled by 1.3 when largeText is set and by 0.8
		// otherwise.
		float fontScale = this.largeText ? 1.3F : 0.8F;
		this.textPaint.setTextSize(fontScale * this.game.context.getResources().getDimensionPixelSize(R.dimen.font_size));
		synchronized (lock) {
			// dimensions
			AppGlobal app = (AppGlobal)this.game.activity.getApplicationContext();
			app.initScreenSize(this.game.activity);
			this.width = app.screenWidth;
			// screenHeight takes the screen height and usableHeight the height above the ad banner; the
			// values below derive from these.
			this.screenHeight = app.screenHeight;
			this.usableHeight = app.usableHeight;
			this.padding = screenHeight * 0.005F; // margin scale
			// The panel takes 10% of usableHeight in mode 1 and 15% otherwise.
			float panelScaleFactor = levelToUse.parameters.playerCount == 1 ? .1F : .15F;
			// For example, a usableHeight of 1600 gives a 160 px panel in mode 1 and a 240 px
			// panel otherwise.
			this.panelHeight = panelScaleFactor * this.usableHeight;
			this.bounds.set(0, 0, (int)this.width, (int)this.panelHeight);
			this.minPadding = screenHeight * 0.005F;
			// minPadding is half a percent of the screen height but never less than 1 px. For
			// example, a 180 px screen gives 0.9, which is raised to 1.
			if (this.minPadding <= 1.01F) {
				this.minPadding = 1;
			}

			this.scale = 1F;
			// iconSize is 5% of the screen height. drawPanel centres its rows on half of it plus
			// scale, and the menu icon is loaded at 1.5 times it.
			this.iconSize = this.screenHeight * 0.05F;

			// panel bitmap height, limited to screenHeight
			float bitmapHeight = Math.max(this.panelHeight, 0);
			// The panel bitmap height is clamped to between 0 and screenHeight.
			bitmapHeight = bitmapHeight >= this.screenHeight ? this.screenHeight : bitmapHeight;
			// Width and height are truncated to whole pixels before the bitmap is created.
			this.buffer = AppGlobal.createBitmapSafely( (int)this.width, (int)bitmapHeight, Bitmap.Config.ARGB_8888);
						
			// render
			this.drawPanel();

			// needsRefresh was set to true above, so this branch runs on every setBoard call. The
			// icon's rectangle is pinned to the top-right corner of the panel.
			if (this.needsRefresh) {
				this.icon = app.getScaledBitmap(this.game.context, R.drawable.icomenu, (int)(this.iconSize * 1.5F), (int)(this.iconSize * 1.5F));
				this.iconRect.set(this.width - this.icon.getWidth(), 0,
					this.width, this.icon.getHeight());
				this.pauseVisible = true;
			}
		}
		// This flag is set outside the lock, only after both the panel and the icon exist.
		this.ready = true;
	}

}
