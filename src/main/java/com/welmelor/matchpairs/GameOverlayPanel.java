/*
 * Builds and draws a rounded overlay panel over the game, for the finished state (timer state 11),
 * the paused state (state 3) and an adventure variant, and routes touches on it to button grids.
 * prepare() reads the host's timer, board and score state, computes all geometry from screen
 * metrics, fills three TileGrid button sets and picks the message texts; draw() only paints once
 * prepare() has set ready. All public methods are synchronized on the panel, so drawing and touch
 * handling see a finished layout. Touches go first to the toolbar grid, then to the primary grid
 * when finished or the secondary grid otherwise, each given the shared handler.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.a.a.image.TileGrid;
import com.drasator.dialogs.AppUtils;
import com.common.util.StringUtils;

import java.util.ArrayList;

public final class GameOverlayPanel
{
	MatchPairsGameController host;
	/**
	 * Set false at the start of prepare() and true at its end; draw() paints nothing while it is
	 * false, including before the first prepare().
	 */
	volatile boolean ready = false;
	
	/**
	 * Buttons shown in the finished state: close, optional next, retry/another and quit.
	 */
	private TileGrid primaryButtons = new TileGrid();
	/**
	 * Buttons shown while paused: close, pause/start and quit.
	 */
	private TileGrid secondaryButtons = new TileGrid();
	private TileGrid toolbarButtons = new TileGrid();
	
	 /**
	  * Shared by the shadow, border and panel rectangles so their corners match.
	  */
	 private float cornerRadius = 0;
	 private RectF panelRect = new RectF();
	 private RectF borderRect = new RectF();
	 private RectF shadowRect = new RectF();
	 Paint panelPaint;
	 Paint panelFillPaint;
	 Paint borderFillPaint;
	 Paint borderStrokePaint;
	 Paint shadowPaint;
	 Paint textFillPaint;
	 Paint textStrokePaint;
	 Paint timeFillPaint;
	 Paint timeStrokePaint;
	 Paint plainTextPaint;
	 Paint highlightPaint;
	 Paint bitmapPaint;
	 Paint accentPaint;
	 Paint gradientPaint;
	 Paint iconPaint;
	 
	 private float lineHeight = 0;
	 private float padding = 0;
	 private float verticalGap = 0;
	 /**
	  * Vertical step between wrapped challenge lines, measured in prepare() only when challenge
	  * lines are built.
	  */
	 private float challengeLineSpacing = 0;
	 private String bestTimeText = "";
	 private String timeText = "";
	 private String pointsText = "";
	 private String rankText = "";
	 /**
	  * Set from host.isStatsSaved() in prepare(); selects the adventure layout in draw() and the
	  * doubled font.
	  */
	 boolean adventureMode = false;
	 private boolean challengeMode = false;
	 /**
	  * True once the timer has counted any time, not only when the game is paused; it picks the
	  * pause button label and suppresses challenge lines.
	  */
	 boolean paused = false;
	 /**
	  * The adventure bitmaps are loaded lazily on the first adventure draw and kept for later
	  * frames.
	  */
	 private Bitmap backgroundBitmap = null;
	 private Bitmap manBitmap = null;
	 private Bitmap stepsBitmap = null;
	 private Bitmap towerBitmap = null;
	 private String finishMsg1 = "";
	 private String finishMsg2 = "";
	 private String finishMsg3 = "";
	 private ArrayList<String> challengeLines = null;
	 RectF gradientRect = new RectF();
	/**
	 * Passed to every TileGrid.onTouchEvent call, so button presses are delivered through a
	 * MessageHandler bound to this panel.
	 */
	final Handler handler;
	
	public GameOverlayPanel(MatchPairsGameController hostController) 
	{
		handler = new Handler(new MessageHandler(this));
		host = hostController;
	}
	
	 public synchronized void setResultInfo(int pointWins, int rank, int num)
	 {		
		 // Both texts are empty only until this method first assigns them, so the good/bad rating
		 // is recorded at most once while they stay set. Rank 1 or four or more points marks good;
		 // finishing last (rank equals num) marks bad; anything else records nothing. With num 1,
		 // rank 1 hits the first branch and counts as good.
		 if (TextUtils.isEmpty(pointsText) && TextUtils.isEmpty(rankText))
		 {	
			 if (rank == 1)
				 ((AppGlobal)host.activity.getApplicationContext()).settings.markGood();
			 else if (pointWins >= 4)
				 ((AppGlobal)host.activity.getApplicationContext()).settings.markGood();
			 else if (rank == num)
				 ((AppGlobal)host.activity.getApplicationContext()).settings.markBad();
		 }
		 
		 pointsText = host.activity.getString(R.string.label_pointswon) + " +" 
		 + pointWins + " " 
		 + host.activity.getString(R.string.label_points);
		 
		 rankText = host.activity.getString(R.string.label_rank) + ": #" + rank;
		 
	 }
	 
	 private void drawShadowText(Canvas canvas, float x, float y, String str)
	 {
		 // Stroke first, then fill on the same spot, so the fill sits on top and the stroke shows
		 // only as an outline.
		 canvas.drawText(str, x, y, textStrokePaint);
		 canvas.drawText(str, x, y, textFillPaint);
	 }
	 
	 private void drawText(Canvas canvas, float x, float y, String str)
	 {
		 canvas.drawText(str, x, y, plainTextPaint);
	 }

	public synchronized void prepare() 
	{
		// Cleared first so a draw between calls cannot use half-updated geometry.
		ready = false;
		AppGlobal appGlobal = (AppGlobal)host.activity.getApplicationContext();	
	
		// get best time text
		
		String key = host.getLevelText();
		if (StringUtils.isEmpty(key))
			bestTimeText = "";
		else
			bestTimeText = host.context.getString(R.string.best_time) + " : " + key;
		
		// get time text
		
		timeText = host.getElapsedTimeText();
		
		// Adventure mode is decided before the hint choice because adventure never offers the hint
		// row unless the level is finished.
		adventureMode = host.isStatsSaved();
				
		// get display values
		boolean shouldOfferHint = !adventureMode && host.shouldOfferHint();
		challengeMode = host.gameBoard.isLevelFinished();
		if (challengeMode)
			shouldOfferHint = true;
		paused = host.timerHelper.getElapsedMillis() > 0;
		
		if (adventureMode)
		{
			// Adventure text is white at twice the base font size with a translucent grey outline,
			// which also enlarges lineHeight measured below.
			textFillPaint.setColor(Color.WHITE);
			textStrokePaint.setColor(0x60808080);
			float fontSize = host.context.getResources().getDimensionPixelSize(R.dimen.font_size);
			textFillPaint.setTextSize(fontSize*2);
			textStrokePaint.setTextSize(fontSize*2);
		}

		// get screen metrics
		
		appGlobal.initScreenSize(host.activity);
		float viewWidth = appGlobal.screenWidth; 			
		float viewHeight = appGlobal.screenHeight;  	
		float sbHeight = appGlobal.usableHeight;		
		
		padding = viewWidth * 0.02f;
		verticalGap = sbHeight * 0.015f;
		float buttonHeight = viewHeight * 0.07f;
		Rect textSize = new Rect();
		// The sample holds an accented capital and a descender so the bounds span the full glyph
		// height; the panel's line step is 1.2 times that.
		textFillPaint.getTextBounds("\u00c1Qj", 0, 3, textSize);
		lineHeight = textSize.height() * 1.2f;
		
		boolean tablet = AppUtils.isTablet(host.activity);
				
		// create container
		
		panelRect.left = 0;
		// Width leaves three paddings on each side: at viewWidth 1080, padding 21.6 and the panel
		// is 950.4 wide, offset 64.8 from the left.
		panelRect.right = viewWidth - (padding*6); 
		panelRect.top = 0;
		// Height is five text lines, one button row per action plus one for the toolbar (four rows
		// with the hint, three without), and eight paddings. Example: lineHeight 50, buttonHeight
		// 140, padding 21.6 with the hint gives 250 + 560 + 172.8 = 982.8.
		panelRect.bottom = (lineHeight*5) 
						 + (((shouldOfferHint ? 3 : 2) + 1) * buttonHeight) 
						 + (padding * 8);
		
		cornerRadius = viewWidth * 0.02f;

		// The panel is centred horizontally on the screen width but vertically on usableHeight,
		// not screenHeight, so its vertical position follows that value.
		panelRect.offsetTo((viewWidth - panelRect.width()) / 2, (sbHeight - panelRect.height()) / 2);
		borderRect.set(panelRect);
		borderRect.left -= padding;
		borderRect.right += padding;
		borderRect.top -= padding;
		borderRect.bottom += padding;
		
		// The shadow grows by a quarter padding to the left and top but half a padding to the
		// right and bottom, so it shows as an offset drop shadow below and right of the border.
		shadowRect.set(borderRect);
		shadowRect.left -= padding / 4;
		shadowRect.right += padding / 2;
		shadowRect.top -= padding / 4;
		shadowRect.bottom += padding / 2;
		
		// create buttons
		
		Typeface tfMenu = appGlobal.getTypeface(host.context, 2);
		// Cell count matches the cells added below: close plus quit when online (2), plus
		// retry/another offline (3), plus next when the hint row is on (4).
		primaryButtons.init(host.context, shouldOfferHint ? 4 : host.online ? 2 : 3, adventureMode ? 2 : 4);
		if (adventureMode)
			primaryButtons.hoverFillColor = 0xB02A2A2A;
		else
			primaryButtons.normalFillColor = 0xFF3899B5;
		
		int xSize = (int)(1*buttonHeight);
		Bitmap scaledBitmap = appGlobal.getScaledBitmap(host.context, R.drawable.icoclose, xSize, xSize);
		// The close icon sits in the top-right corner of the border rectangle, one button height
		// square.
		primaryButtons.addImageCell(1, new RectF(borderRect.right - xSize, borderRect.top, borderRect.right, borderRect.top + xSize), scaledBitmap);
		primaryButtons.setTypeface(tfMenu, host.boardHelper.fontSize * 1.2f);
		
		if (!host.online)
		{
			if (adventureMode)
			{
				// Rows are stacked upward from the panel bottom: row n starts n times (gap plus
				// button height) above it. Example: bottom 1500, gap 28.5, height 140 puts row 2
				// at 1163.
				float top = panelRect.bottom - ((verticalGap + buttonHeight) * 2);
				primaryButtons.addTextCell(4, new RectF(panelRect.left + padding, top, panelRect.right - padding, top + buttonHeight), host.context.getString(R.string.adventure_next));
			}
			else
			{
				if (shouldOfferHint)
				{
					float top = panelRect.bottom - ((verticalGap + buttonHeight) * 3);
					primaryButtons.addTextCell(4, new RectF(panelRect.left + padding, top, panelRect.right - padding, top + buttonHeight), host.context.getString(R.string.finish_next));
				}
				
				float top = panelRect.bottom - ((verticalGap + buttonHeight) * 2);
				primaryButtons.addTextCell(2, new RectF(panelRect.left + padding, top, panelRect.right - padding, top + buttonHeight), host.context.getString(shouldOfferHint ? R.string.finish_retry : R.string.finish_another));
			}
				
		}

		float top = panelRect.bottom - ((verticalGap + buttonHeight) * 1);			
		primaryButtons.addTextCell(3, new RectF(panelRect.left + padding, top, panelRect.right - padding, top + buttonHeight), host.context.getString(R.string.finish_quit));

		
		
		// Cell 2 (retry/another) is pressed when the timer has a match count or the board is in
		// daily mode.
		if (host.timerHelper.matchCount > 0)
			primaryButtons.pressCell(2);
		
		if (host.gameBoard.layout.parameters.isDailyMode())
			primaryButtons.pressCell(2);
		if (shouldOfferHint && !host.shouldOfferHint())
			primaryButtons.pressCell(4);
		
		
		secondaryButtons.init(host.context, 3, adventureMode ? 2 : 4);
		if (adventureMode)
			secondaryButtons.hoverFillColor = 0xB02A2A2A;
		else
			secondaryButtons.normalFillColor = 0xFF3899B5;
		
		xSize = (int)(1*buttonHeight);
		scaledBitmap = appGlobal.getScaledBitmap(host.context, R.drawable.icoclose, xSize, xSize);
		secondaryButtons.addImageCell(1, new RectF(borderRect.right - xSize, borderRect.top, borderRect.right, borderRect.top + xSize), scaledBitmap);
		secondaryButtons.setTypeface(tfMenu, host.boardHelper.fontSize * 1.2f);
		
		top = panelRect.bottom - ((verticalGap + buttonHeight) * 2);
		// The label depends on whether any time has elapsed, not on the timer state.
		secondaryButtons.addTextCell(5, new RectF(panelRect.left + padding, top, panelRect.right - padding, top + buttonHeight), paused ? host.context.getString(R.string.msg_pause_but) : host.context.getString(R.string.msg_pause_start));
		
		top = panelRect.bottom - ((verticalGap + buttonHeight) * 1);
		secondaryButtons.addTextCell(3, new RectF(panelRect.left + padding, top, panelRect.right - padding, top + buttonHeight), host.context.getString(R.string.finish_quit));
		
		
		// create toolbar
		
		float btnRows = 3 + (shouldOfferHint ? 1 : 0);
		toolbarButtons.init(host.context, 4, adventureMode ? 2 : 4);
		if (adventureMode)
			toolbarButtons.hoverFillColor = 0xB02A2A2A;
		else
			toolbarButtons.normalFillColor = 0xFF3899B5;
		
		int iconSize = (int)(1*buttonHeight);
		float iconSpacing = iconSize * 0.5f;
		// Icons are laid out right to left from two paddings inside the border, half an icon
		// apart. With iconSize 140: settings ends at right, share at right-210, help at right-420,
		// theme at right-630.
		float right = borderRect.right - (padding*2);
		top = panelRect.bottom - ((verticalGap + buttonHeight) * btnRows);
		scaledBitmap = appGlobal.getScaledBitmap(host.context, R.drawable.butsettings, iconSize, iconSize);
		toolbarButtons.addImageCell(23, new RectF(right - iconSize, top, right, top + iconSize), scaledBitmap);
		scaledBitmap = appGlobal.getScaledBitmap(host.context, R.drawable.butshare, iconSize, iconSize);
		right -= iconSize + iconSpacing;
		toolbarButtons.addImageCell(21, new RectF(right - iconSize, top, right, top + iconSize), scaledBitmap);
		scaledBitmap = appGlobal.getScaledBitmap(host.context, R.drawable.buthelp, iconSize, iconSize);
		right -= iconSize + iconSpacing;
		toolbarButtons.addImageCell(22, new RectF(right - iconSize, top, right, top + iconSize), scaledBitmap);
		scaledBitmap = appGlobal.getScaledBitmap(host.context, R.drawable.buttheme, iconSize, iconSize);
		right -= iconSize + iconSpacing;
		toolbarButtons.addImageCell(20, new RectF(right - iconSize, top, right, top + iconSize), scaledBitmap);
				
		
		
		// Adventure mode draws its own content and never uses the finish messages.
		if (!adventureMode)
		{
			
			// prepare general finish messages
			
			finishMsg1 = host.context.getString(R.string.finish_msg1);
			finishMsg2 = host.context.getString(R.string.finish_msg2);
			finishMsg3 = host.context.getString(R.string.finish_msg3);
			
			// set specific finish messages
			
			if (challengeMode)
			{
				// In a finished level a multi-player game counts as a win when the player is
				// ahead; a single-player game when the layout is complete. The losing branch swaps
				// in the third message set.
				if (host.gameBoard.layout.parameters.playerCount >= 2 ? host.scoreHelper.isPlayerWinning() : host.gameBoard.layout.isComplete())
				{
					finishMsg1 = host.context.getString(R.string.finish_msg1m2);
					finishMsg2 = host.context.getString(R.string.finish_msg2m2);
					finishMsg3 = host.context.getString(R.string.finish_msg3m2);
				}
				else
				{
					finishMsg1 = host.context.getString(R.string.finish_msg1m3);
					finishMsg2 = host.context.getString(R.string.finish_msg2m3);
					finishMsg3 = host.context.getString(R.string.finish_msg3m3);
					primaryButtons.pressCell(4); // disable 'next' button
				}
			}	
			else if (host.gameBoard.layout.parameters.playerCount >= 2)
			{
				// For multi-player games outside challenge mode the third line is the score
				// helper's result text instead of a fixed string.
				finishMsg1 = host.context.getString(R.string.finish_msg1m1);
				finishMsg2 = host.context.getString(R.string.finish_msg2m1);
				finishMsg3 = host.scoreHelper.getResultText();
			}
		}
		
		// prepare challenge lines
		if (challengeMode && !paused)
		{	
			// Average character width is taken from a mixed sample of letters, digits and spaces,
			// then used to convert a pixel width into a character limit.
			String s1 = "\u00c1wjia.1234abcd  ";
			timeFillPaint.getTextBounds(s1, 0, s1.length(), textSize);
			challengeLineSpacing = textSize.height() * (tablet ? 0.9f : 0.63f);
			float charWidth = (float)textSize.width() / s1.length();
			// The limit allows 1.3 screen widths of average characters: at 1080 wide and 20 px per
			// character, (1080*1.3)/20 gives 70.
			int maxSingleTextWidth = (int)((viewWidth * 1.3f) / charWidth);
			
			Context context = host.context;
			MemoryParameters params = host.gameBoard.layout.parameters;
			int level = params.getLevelNumber(), suffix = params.getSuffixNumber();
			// Specific level and suffix pairs get their own messages first; otherwise the layout
			// number picks a template filled with the pair group count and, for some layouts, the
			// seed; multi-player falls back to a template taking the opponent count, and
			// everything else gets the first generic message.
			String s = level == 1 && suffix == 1 ? context.getString(R.string.challenges_msg_w1) 
					: level == 1 && suffix == 4 ? context.getString(R.string.challenges_msg_w2) 
					: level == 2 && suffix == 1 ? context.getString(R.string.challenges_msg_w3) 
					: level == 3 && suffix == 1 ? context.getString(R.string.challenges_msg_w4) 
					: level == 5 && suffix == 1 ? context.getString(R.string.challenges_msg_w5) 
					: level == 9 && suffix == 1 ? context.getString(R.string.challenges_msg_w6)
					: level == 12 && suffix == 15 ? context.getString(R.string.challenges_msg_w7)
					: params.layout == 1 ? String.format(context.getString(R.string.challenges_msg_n1), params.getPairGroups()) 
					: params.layout == 3 ? String.format(context.getString(R.string.challenges_msg_n2), params.getPairGroups(), params.seed)
					: params.layout == 2 ? String.format(context.getString(R.string.challenges_msg_n3), params.getPairGroups(), params.seed)
					: params.layout == 11 ? String.format(context.getString(R.string.challenges_msg_n1_3), params.getPairGroups()) 
					: params.layout == 13 ? String.format(context.getString(R.string.challenges_msg_n2_3), params.getPairGroups(), params.seed)
					: params.layout == 12 ? String.format(context.getString(R.string.challenges_msg_n3_3), params.getPairGroups(), params.seed)
					: params.playerCount >= 2 ? String.format(context.getString(R.string.challenges_msg_nia), params.getPairGroups(), params.playerCount - 1)
					: context.getString(R.string.challenges_msg_n1);
			
			challengeLines = StringUtils.wrapLines(s, maxSingleTextWidth);
		}
		
		// Set last so draw() sees every field assigned above.
		ready = true;
	}

	public synchronized void draw(Canvas canvas)
	{
		if (!ready) return;
		
		int gameState = host.timerHelper.state;
		float y = 0;
		
		// Layers go shadow, border fill, border outline, panel, so each later shape covers the one
		// before.
		canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
		canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderFillPaint);
		canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderStrokePaint);
		canvas.drawRoundRect(panelRect, cornerRadius, cornerRadius, panelFillPaint);
		
		float x = panelRect.centerX();
		y = panelRect.top;
		y += lineHeight;
		
		if (adventureMode)
		{
			if (backgroundBitmap == null)
			{
				AppGlobal appGlobal = (AppGlobal)host.activity.getApplicationContext();	
				float iconSize = appGlobal.usableHeight * 0.1f;
				Context context = host.context;
				int resId;
				// Backgrounds cycle every ten worlds: levelWhole 13 gives 12 % 10 = 2 and back2.
				// At levelWhole 0 Java's remainder is -1, which falls to the default back0.
				switch ((host.levelTracker.levelWhole-1) % 10)
				{
					case 0: resId = R.drawable.adventure_back0; break;
					case 1: resId = R.drawable.adventure_back1; break;
					case 2: resId = R.drawable.adventure_back2; break;
					case 3: resId = R.drawable.adventure_back3; break;
					case 4: resId = R.drawable.adventure_back4; break;
					case 5: resId = R.drawable.adventure_back5; break;
					case 6: resId = R.drawable.adventure_back6; break;
					case 7: resId = R.drawable.adventure_back7; break;
					case 8: resId = R.drawable.adventure_back8; break;
					case 9: resId = R.drawable.adventure_back9; break;
					default: resId = R.drawable.adventure_back0; break;
				}
				backgroundBitmap = appGlobal.getScaledBitmap(context, resId, (int)panelRect.width(), (int)panelRect.height());
				manBitmap = appGlobal.getScaledBitmap(host.context, R.drawable.adventure_man, (int)iconSize, (int)iconSize);
				// The steps strip spans 95% of the panel width less the man and tower icons, at a
				// third of the icon height, so man, steps and tower sit in one row.
				stepsBitmap = appGlobal.getScaledBitmap(host.context, R.drawable.adventure_steps, (int)(panelRect.width() * 0.95f - iconSize - iconSize), (int)(0.33f * iconSize));
				towerBitmap = appGlobal.getScaledBitmap(host.context, R.drawable.adventure_tower, (int)iconSize, (int)iconSize);
			}
			
			// Checked again because the scaled load above may leave it null; the progress row
			// below is skipped in that case.
			if (backgroundBitmap != null)
			{
				canvas.drawBitmap(backgroundBitmap, panelRect.left, panelRect.top, null);
			}
			
			String s = host.context.getString(R.string.adventure_world) + "   " + host.levelTracker.levelWhole;
			drawShadowText(canvas, x, y, s);
			y += lineHeight * 1.5f;
			
			if (backgroundBitmap != null)
			{
				
				float manX = panelRect.left;
				canvas.drawBitmap(manBitmap, manX, y, bitmapPaint);
				float stepsX = manX + manBitmap.getWidth();
				// The steps strip is bottom-aligned with the man icon.
				RectF stepsBounds = new RectF(stepsX, y + manBitmap.getHeight() - stepsBitmap.getHeight(), stepsX + stepsBitmap.getWidth(), y + manBitmap.getHeight());

				float roundRadius = panelRect.width() * 0.01f;
				// The radius never goes below 1 pixel on very narrow panels.
				if (roundRadius <= 1.01) roundRadius = 1f;
				
				float width = stepsBounds.width();
				float height = stepsBounds.height();		
				float percentDone = host.levelTracker.levelProgress;
				float target = host.levelTracker.nextLevelProgress;
				// When the next target is not ahead of current progress, the target bar is drawn
				// across the full track.
				if (target <= percentDone) target = 100;
				
				gradientRect.set(stepsBounds.left + 0, stepsBounds.bottom - 0 - height, stepsBounds.right - 0, stepsBounds.bottom - 0);
				gradientRect.offset(0, 0);
				// The grey track is filled with a vertical gradient and then outlined, reusing
				// gradientPaint by swapping shader, style and colour.
				LinearGradient shader = new LinearGradient(0, gradientRect.top, 0, gradientRect.bottom, 0xBFA0A0A0, 0xBFFFFFFF, Shader.TileMode.CLAMP);
				gradientPaint.setShader(shader);
				gradientPaint.setStyle(Style.FILL);
				canvas.drawRoundRect(gradientRect, roundRadius, roundRadius, gradientPaint);
				gradientPaint.setShader(null);
				gradientPaint.setStyle(Style.STROKE);
				gradientPaint.setStrokeWidth(1f);
				gradientPaint.setColor(0xBF101010);
				canvas.drawRoundRect(gradientRect, roundRadius, roundRadius, gradientPaint);
				
				// The target bar shows only in the finished state, inset 3 px and scaled by its
				// percentage. Example: inner width 600 and target 40 give a 240 px bar.
				if (target > 0 && host.timerHelper.state == 11)
				{
					gradientRect.set(stepsBounds.left + 0, stepsBounds.bottom - 0 - height, stepsBounds.right - 0, stepsBounds.bottom - 0);
					gradientRect.offset(0, 0);
					gradientRect.left += 3;
					gradientRect.top += 3;
					gradientRect.right -= 3;
					gradientRect.bottom -= 3;
					if (target < 100f)
						gradientRect.right = gradientRect.left + (gradientRect.width() * target / 100f);
					shader = new LinearGradient(0, gradientRect.top, 0, gradientRect.bottom, 0xF0B6FF00, 0xF0B6FF00, android.graphics.Shader.TileMode.MIRROR);
					gradientPaint.setShader(shader);
					gradientPaint.setStyle(Style.FILL);
					canvas.drawRoundRect(gradientRect, roundRadius, roundRadius, gradientPaint);
					gradientPaint.setShader(null);
					gradientPaint.setStyle(Style.STROKE);
					gradientPaint.setStrokeWidth(1f);
					gradientPaint.setColor(0xFF267F00);
					canvas.drawRoundRect(gradientRect, roundRadius, roundRadius, gradientPaint);
				}
				
				// Current progress is drawn after the target bar, so it covers the target's left
				// part and the target shows only as the remaining gain.
				if (percentDone > 0)
				{
					gradientRect.set(stepsBounds.left + 0, stepsBounds.bottom - 0 - height, stepsBounds.right - 0, stepsBounds.bottom - 0);
					gradientRect.offset(0, 0);
					gradientRect.left += 3;
					gradientRect.top += 3;
					gradientRect.right -= 3;
					gradientRect.bottom -= 3;
					if (percentDone < 100f)
						gradientRect.right = gradientRect.left + (gradientRect.width() * percentDone / 100f);
					shader = new LinearGradient(0, gradientRect.top, 0, gradientRect.bottom, 0xF071E200, 0xF04B8B35, android.graphics.Shader.TileMode.MIRROR);
					gradientPaint.setShader(shader);
					gradientPaint.setStyle(Style.FILL);
					canvas.drawRoundRect(gradientRect, roundRadius, roundRadius, gradientPaint);
					gradientPaint.setShader(null);
					gradientPaint.setStyle(Style.STROKE);
					gradientPaint.setStrokeWidth(1f);
					gradientPaint.setColor(0xFF7C874A);
					canvas.drawRoundRect(gradientRect, roundRadius, roundRadius, gradientPaint);
				}
							
				// Steps and tower are drawn after the bars so they sit on top of the progress
				// track.
				canvas.drawBitmap(stepsBitmap, stepsX, y + manBitmap.getHeight() - stepsBitmap.getHeight(), bitmapPaint);
				float towerX = stepsX + stepsBitmap.getWidth();
				canvas.drawBitmap(towerBitmap, towerX, y, bitmapPaint);
			}
			
			if (gameState == 11)
			{
				primaryButtons.draw(canvas);
			}
			else
			{
				// The pause title is drawn only when the layout has pairs.
				boolean hasPairs = host.gameBoard.layout.parameters.getPairCount() > 0;
				if (hasPairs)
					drawText(canvas, x, y + (lineHeight * 3), host.context.getString(R.string.msg_pause_tit));
				secondaryButtons.draw(canvas);
			}
		}
		else if (gameState == 11)
		{
			drawShadowText(canvas, x, y, finishMsg1);
			
			y += lineHeight;
			
			if (host.online)
			{
				drawText(canvas, x, y, rankText);
				y += lineHeight;
				drawText(canvas, x, y, pointsText);
				y += lineHeight;
			}
			else 
			{
				drawShadowText(canvas, x, y, finishMsg2);
				
				y += lineHeight;
			
				drawShadowText(canvas, x, y, finishMsg3);
				
				y += lineHeight;
			}
			
			// Half a line of extra space sets the time apart from the messages above it.
			y += lineHeight / 2; // spacing
			// The time has its own stroke and fill paints, drawn in the same outline-then-fill
			// order as drawShadowText.
			canvas.drawText(timeText, x, y, timeStrokePaint);
			canvas.drawText(timeText, x, y, timeFillPaint);
			y += lineHeight;
			
			drawText(canvas, x, y, bestTimeText);
			
			primaryButtons.draw(canvas);
		}
	    else
	    {    	
	    	// The challenge header and wrapped lines are shown only for a finished level whose
	    	// timer never ran.
	    	if (paused || !challengeMode)
	    		drawShadowText(canvas, x, y + lineHeight, host.context.getString(R.string.msg_pause_tit));
	    	else
	    	{
	    		// draw challenge message
	    		
	    		String s = String.format("%s  %d.%02d", host.context.getResources().getString(R.string.menu_challenge), host.gameBoard.layout.parameters.getLevelNumber(), host.gameBoard.layout.parameters.getSuffixNumber()); 
	    		drawShadowText(canvas, x, y, s);
	    		y += lineHeight * 1.1f;
	    		
	    		if (challengeLines != null)
	    		{
	    			for (int i = 0; i < challengeLines.size(); i++)
	    			{
	    				String line = challengeLines.get(i);
	    				drawText(canvas, x, y, line);
	    				y += challengeLineSpacing;
	    			}
	    		}
	    	}
	    	
			secondaryButtons.draw(canvas); 
	    }
		
		// The toolbar is drawn in every branch and last, so it lies above the other button grids.
		toolbarButtons.draw(canvas);
		
	}

	public synchronized boolean handleTouch(MotionEvent event) 
	{
		int gameState = host.timerHelper.state;
		int action = event.getAction();
		
		// ignore message draw state
		if (gameState != 11 && gameState != 3)
			return false;
		
		// perform custom click-outside behavior
		if (action == MotionEvent.ACTION_DOWN)
		{
			float x = event.getX();
			float y = event.getY();
			
			// The test uses panelRect, so a press in the border band counts as outside: it
			// abandons the finished game or resumes the paused one and consumes the event.
			if (!panelRect.contains(x, y))
			{
				if (gameState == 11)
					host.timerHelper.abandon();
				else if (gameState == 3)
					host.timerHelper.resumeTimer();
				
				return true;
			}
		}

		// The toolbar gets the event first, so its cells win over any overlapping cell in the
		// other grids.
		if (toolbarButtons.onTouchEvent(event, handler))
			return true;

		// The grid shown by draw() for the state is the one that receives the event.
		if (gameState == 11)
			return primaryButtons.onTouchEvent(event, handler);
		else 
			return secondaryButtons.onTouchEvent(event, handler);

	}

}
