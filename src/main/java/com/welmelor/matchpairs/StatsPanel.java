package com.welmelor.matchpairs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * Scrollable stats and achievements panel drawn on the menu canvas. Sizes and paints are set up
 * lazily on first refresh or draw, because they depend on the owner's screen layout.
 */
public final class StatsPanel {
	private float width, height; //screen
	private float padding; //border padding
	private float barGap; //gap between bars
	private float shadowOffset; //shadow offset for the text
	private float barLeft; //start x for achievement bars
	private float barRight; //end x for achievement bars
	private float usableHeight; //screen height less the ad banner
	private float rowHeight; //fixed for all rows of stat lines
	float clipTop; //viewable area top
	float clipBottom; //viewable area bottom
	boolean initialized = false;
	private MenuScreen owner;
	private Context context;
	private Paint textPaint;
	private Paint bgPaint;
	private Paint highlightPaint;
	private String completedLabel;
	private StatsRecorder stats = null;
	private int adventureWorld = 0;
	private ArrayList<StatLine> lines = null;
	float contentHeight = 0, scrollY = 0, lastTouchY = 0;
	boolean dragging = false;
	
	//one drawn line of the stats panel: a label with values, or an achievement with its progress
	private final class StatLine {
		int key = 0; //identify which stats line - 0 to ignore
		/**
		 * The type selects both the drawing branch in draw() and the row height in buildLines();
		 * any other value draws nothing and gets zero height.
		 */
		int type = 0; //0=empty line 1=2 labels columns 2=3 labels columns 3=label+progress 4=note marker 5=text line
		String label = null; //first label (can only have label or label+progress)
		String value = null; //second label (or first progress text)
		String value2 = null; //third label (or second progress text)
		float height = 0; //height of this line
		boolean done; //when a key progress is reached (completed label instead of progress text)

		public StatLine(){
			this.key = 0;
			this.type = 0; //empty line
		}

		/**
		 * Used for types 1, 2, 4 and 5. Value and value2 stay null until fillStats sets them.
		 */
		public StatLine(int key, int type, String desc){
			this.key = key;
			this.type = type; //label only
			this.label = desc;
		}

		/**
		 * Achievement row: the label is the title and value is the description drawn below it, so
		 * the row needs extra height.
		 */
		public StatLine(int key, String desc, String progress){
			this.key = key;
			this.type = 3; //label + progress 
			this.label = desc;
			this.value = progress;
		}
	}
	
	
	
	/* ================================ Interface ================================ */
	
	public StatsPanel(MenuScreen screen){
		this.owner = screen;
		this.context = owner.context;
	}

	
	/**
	 * Initialize sizes, paints and clip area
	 */
	private void init(){
		initialized = true;
		width = owner.screenWidth;
		height = owner.screenHeight;
		usableHeight = owner.usableHeight;
		padding = width/50;
		if(padding < 2){
			padding = 2;
		}
		barLeft = width*0.06f;
		barRight = width*0.95f;

		//gap between bars
		barGap = Math.round(height / 400);
		if(barGap < 1){
			barGap = 1;
		}
		shadowOffset = width/350;
		if(shadowOffset <= 1){
			shadowOffset = 1;
		}

		Typeface face = ((AppGlobal)owner.activity.getApplicationContext()).getTypeface(context, 2);
		
		//initialize paints for the expected text sizes
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.textPaint.setDither(true);
		this.textPaint.setTextSize(owner.layout.fontSize*1.0f);
		this.textPaint.setTextAlign(Paint.Align.LEFT);
		this.textPaint.setTypeface(face);

		this.bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.bgPaint.setDither(true);
		this.bgPaint.setColor(0xAA505050);
		this.bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		this.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.highlightPaint.setDither(true);
		this.highlightPaint.setColor(0x80101010);
		this.highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		//clip area
		float top = owner.layout.headerRect.bottom + padding*2;
		float bottom = owner.layout.buttonsTop - padding;
		// The clip starts one text line above the first baseline, because text is drawn upward
		// from its baseline.
		this.clipTop = top - lineHeight(1);
		this.clipBottom = bottom;

		this.completedLabel = context.getString(R.string.achi_completed);
	}

	
	/**
	 * Reload stats and achievement results and update the lines
	 */
	public synchronized void refresh(){
		if(!initialized){
			init();
		}
		scrollY = 0;
		this.stats = new StatsRecorder();
		stats.loadStats(context);
		LevelTracker tracker = new LevelTracker(this.context);
		tracker.load();
		adventureWorld = tracker.levelWhole;
		
		//load achievements results
		AchievementManager achiManager = new AchievementManager(context);
		StatsRecorder stats = this.stats;
		ChallengeManager cManager = new ChallengeManager(achiManager.context);
		cManager.loadAll();
		SharedPreferences settings = achiManager.context.getSharedPreferences("gamestats", Context.MODE_PRIVATE);
		// The order of this list decides the line keys (100 + index) in buildLines and fillStats,
		// so both stay in step only while the order is kept.
		ArrayList<AchievementManager.AchievementResult> results = new ArrayList<AchievementManager.AchievementResult>();
				
		results.add(achiManager.buildResult(R.string.achi_01_title, R.string.achi_01_text, stats.startedCount, 1));
		results.add(achiManager.buildResult(R.string.achi_03_title, R.string.achi_03_text, stats.finishedCount, 1));
		results.add(achiManager.buildResult(R.string.achi_04_title, R.string.achi_04_text, stats.finishedCount, 10));
		results.add(achiManager.buildResult(R.string.achi_05_title, R.string.achi_05_text, stats.finishedCount, 25));
		results.add(achiManager.buildResult(R.string.achi_06_title, R.string.achi_06_text, stats.finishedCount, 100));

		results.add(achiManager.buildResult(R.string.achi_20_title, R.string.achi_20_text, stats.pairsFound, 100));
		results.add(achiManager.buildResult(R.string.achi_21_title, R.string.achi_21_text, stats.pairsFound, 250));
		results.add(achiManager.buildResult(R.string.achi_22_title, R.string.achi_22_text, stats.pairsFound, 1000));
		results.add(achiManager.buildResult(R.string.achi_23_title, R.string.achi_23_text, stats.pairsFound, 5000));
		
		results.add(achiManager.buildResult(R.string.achi_30_title, R.string.achi_30_text, cManager.countFilledPairs(1), 15));
		results.add(achiManager.buildResult(R.string.achi_31_title, R.string.achi_31_text, cManager.countFilledPairs(2), 15));
		results.add(achiManager.buildResult(R.string.achi_32_title, R.string.achi_32_text, cManager.countFilledPairs(3), 15));
		results.add(achiManager.buildResult(R.string.achi_33_title, R.string.achi_33_text, cManager.countFilledPairs(4), 15));
		results.add(achiManager.buildResult(R.string.achi_34_title, R.string.achi_34_text, cManager.countFilledPairs(5), 15));
		results.add(achiManager.buildResult(R.string.achi_35_title, R.string.achi_35_text, cManager.countFilledPairs(6), 15));
		results.add(achiManager.buildResult(R.string.achi_36_title, R.string.achi_36_text, cManager.countFilledPairs(7), 15));
		results.add(achiManager.buildResult(R.string.achi_37_title, R.string.achi_37_text, cManager.countFilledPairs(8), 15));
		results.add(achiManager.buildResult(R.string.achi_38_title, R.string.achi_38_text, cManager.countFilledPairs(9), 15));
		results.add(achiManager.buildResult(R.string.achi_39_title, R.string.achi_39_text, cManager.countFilledPairs(10), 15));
		results.add(achiManager.buildResult(R.string.achi_40_title, R.string.achi_40_text, cManager.countFilledPairs(11), 15));
		results.add(achiManager.buildResult(R.string.achi_41_title, R.string.achi_41_text, cManager.countFilledPairs(12), 15));

		results.add(achiManager.loadAchievement(R.string.achi_61_title, R.string.achi_61_text, settings, "help"));
		results.add(achiManager.loadAchievement(R.string.achi_62_title, R.string.achi_62_text, settings, "themes"));
		results.add(achiManager.loadAchievement(R.string.achi_65_title, R.string.achi_65_text, settings, "twoplayers"));
		results.add(achiManager.loadAchievement(R.string.achi_70_title, R.string.achi_70_text, settings, "megamem"));
		results.add(achiManager.loadAchievement(R.string.achi_71_title, R.string.achi_71_text, settings, "quick15"));
		
		// Built after results exists, since achievement lines come from the results.
		if(lines == null){
			buildLines(results);
		}
		fillStats(results);
	}


	/**
	 * Draw everything
	 * @param canvas The canvas to draw on
	 */
	public synchronized void draw(Canvas canvas){
		if(!initialized){
			init();
		}
		if(stats == null){
			refresh();
		}

		float top = owner.layout.headerRect.bottom + padding*2 - scrollY;
		// The margins above and below the clip keep partly visible lines, including the two-row
		// achievement rows, from being skipped.
		float markerTop = clipTop - lineHeight(3); //for out of bounds comprovation
		float markerBot = clipBottom + lineHeight(2);
		float colHeight = lineHeight(1); //fixed column height
		int index;
		StatLine line;
		
		//clip area to put content within bounds
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(0, clipTop, width, clipBottom);


		if(this.owner.settings.theme == 2){
			highlightPaint.setColor(0x80999999); //light gray
		}else{
			highlightPaint.setColor(0x80101010); //dark gray
		}
		
		
		for(index=0; index<this.lines.size(); index++){
			line = lines.get(index);
			
			if(top >= markerTop && top <= markerBot){ //minimize drawing operations
				if(line.type == 1){
					if(line.label != null){
						drawLine(canvas, 0.05f, top, line.label, 0, 3);
					}
					if(line.value != null){
						drawLine(canvas, 0.80f, top, line.value, 2, 1);
					}
				}
				else if(line.type == 2){
					if(line.label != null){
						drawLine(canvas, 0.08f, top, line.label, 0, 0);
					}
					if(line.value != null){
						drawLine(canvas, 0.80f, top, line.value, 2, 1);
					}
					if(line.value2 != null){
						drawLine(canvas, 0.89f, top, line.value2, 1, 2);
					}
				}
				else if(line.type == 3){ //label + progress
					// The bar spans from one text line above the baseline down to the row height,
					// inset by barGap on each side.
					float barTop = top - colHeight;
					if(line.done){
						canvas.drawRect(barLeft, barTop+barGap, barRight, line.height+barTop-barGap, this.highlightPaint);
						drawLine(canvas, 0.94f, top+barGap, this.completedLabel, 2, 11);
					}else{
						if(line.value2 != null){ //progress text
							drawLine(canvas, 0.89f, top+barGap, line.value2, 1, 12);
						}
					}
					if(line.label != null){
						drawLine(canvas, 0.08f, top+barGap, line.label, 0, 0);
					}
					if(line.value != null){
						drawLine(canvas, 0.08f, rowHeight + top + barGap+barGap, line.value, 0, 11);
					}
					// An open bar is drawn after its text, so it overlays the text; a done bar is
					// drawn first, behind the text.
					if(!line.done){
						canvas.drawRect(barLeft, barTop+barGap, barRight, barTop + line.height-barGap, this.highlightPaint);
					}
				}
				else if(line.type == 4){
					if(line.label != null){
						drawLine(canvas, 0.10f, top, line.label, 0, 5);
					}
				}
				else if(line.type == 5){
					if(line.label != null){
						drawLine(canvas, 0.16f, top, line.label, 0, 5);
					}
				}
			}
			top += line.height;
		}
		
		canvas.restore();
		
		//draw a separator line at the top when scrolled
		if(scrollY > 0){
			canvas.drawRect(padding, clipTop-2, width-padding, clipTop, bgPaint);
		}
		//draw a separator line at the bottom
		canvas.drawRect(padding, clipBottom, width-padding, clipBottom+2, bgPaint);
	}
	
	
	
	/* ================================ Utilities ================================ */
	
	/**
	 * Update a single line property
	 * @param statKey the key identifying the line (left column drawn label)
	 * @param labelText new first label text
	 * @param progressText new second label text (or first progress text)
	 */
	private void updateLine(int statKey, String labelText, String progressText){
		for(int i=0; i<this.lines.size(); i++){
			if(this.lines.get(i).key != statKey){
				continue;
			}
			if(labelText != null){
				this.lines.get(i).label = labelText;
			}
			if(progressText != null){
				this.lines.get(i).value = progressText;
			}
			break;
		}
	}

	
	/**
	 * Update the time per pair line
	 * @param text Line content
	 */
	private void setTimeText(String text){
		updateLine(8, text, null);
	}
	
	
	/**
	 * Update a line two column title text
	 * @param statKey the key identifying the line
	 * @param label the text for 2nd column
	 */
	private void setLineText(int statKey, String label){
		updateLine(statKey, null, label);
	}

	
	/**
	 * Update a line completed status and optionally second column
	 * @param statKey the key identifying the line (left column drawn label)
	 * @param completed line completed flag
	 * @param secondText 3rd label data to update
	 */
	private void setLineDone(int statKey, boolean completed, String secondText){
		for(int i=0; i<this.lines.size(); i++){
			if(this.lines.get(i).key != statKey){
				continue;
			}
			this.lines.get(i).done = completed;
			if(secondText != null){
				this.lines.get(i).value2 = secondText;
			}
			break;
		}
	}
	
	
	/**
	 * Create all the lines of data that will be filled out with the stats
	 * @param results Achievement totals (already filled out)
	 */
	private void buildLines(ArrayList<AchievementManager.AchievementResult> results){
		int i;
		AchievementManager.AchievementResult result;
		StatLine line;
		
		this.lines = new ArrayList<StatLine>();
		this.lines.add(new StatLine(1, 1, context.getResources().getString(R.string.stats_played)+":"));
		this.lines.add(new StatLine(2, 1, context.getResources().getString(R.string.stats_finished)+":"));
		this.lines.add(new StatLine());
		this.lines.add(new StatLine(4, 2, " "+context.getResources().getString(R.string.stats_found_pairs)+":"));
		this.lines.add(new StatLine());
		this.lines.add(new StatLine(7, 2, " "+context.getResources().getString(R.string.stats_time_played)+":"));
		// Placeholder value 0 until fillStats replaces this label through key 8.
		this.lines.add(new StatLine(8, 2, " ("+String.format(context.getResources().getString(R.string.stats_time_pla_wor), 0)+")"));
		this.lines.add(new StatLine());
		this.lines.add(new StatLine(9, 2, " "+context.getResources().getString(R.string.stats_moves_done)+":"));
		this.lines.add(new StatLine());
		this.lines.add(new StatLine(10, 2, context.getResources().getString(R.string.stats_cotd_tot)+":"));
		this.lines.add(new StatLine());
		this.lines.add(new StatLine(11, 2, context.getResources().getString(R.string.stats_adventure)+":"));
		this.lines.add(new StatLine());
		
		//achievements 
		this.lines.add(new StatLine(20, 1, context.getResources().getString(R.string.achi_title)));
		for(i=0; i<results.size(); i++){
			result = results.get(i);
			this.lines.add(new StatLine(100+i, result.title, result.description)); 
		}
		
		//bonus achievement text info
		this.lines.add(new StatLine());
		this.lines.add(new StatLine(0, 4, "(*)"));
		this.lines.add(new StatLine(0, 5, context.getResources().getString(R.string.achi_info1)));
		this.lines.add(new StatLine(0, 5, context.getResources().getString(R.string.achi_info2)));
		
		//recalculate heights for each line
		this.contentHeight = 0;
		// rowHeight is only set here, so draw() relies on buildLines having run.
		this.rowHeight = lineHeight(0.8f);
		for(i=0; i<this.lines.size(); i++){
			line = this.lines.get(i);
			switch(line.type){
			case 1: line.height = this.rowHeight*1.3f; break;
			case 2: line.height = this.rowHeight*1.1f; break;
			case 3: line.height = this.rowHeight*2.8f; break;
			case 0: line.height = this.rowHeight*0.5f; break;
			case 5: line.height = this.rowHeight*1.0f; break;
			case 4: line.height = 0.01f; break;
			default: break;
			}
			this.contentHeight += line.height;
		}
		// contentHeight is the sum of all line heights plus padding above and below.
		this.contentHeight += padding*2;
	}
	
	
	/**
	 * Fill out the panel with results (previously saved or achieved in the current game)
	 * @param results Achievement totals (already filled out)
	 */
	private void fillStats(ArrayList<AchievementManager.AchievementResult> results){
		int i;
		StatsRecorder stats = this.stats;
		
		setLineText(1, ""+stats.startedCount);
		setLineText(2, ""+stats.finishedCount);
		setLineText(4, ""+stats.pairsFound);

		// Zero seconds is shown as "0:00" without calling formatSeconds.
		setLineText(7, ""+(stats.totalTimeSecs==0? "0:00" : ChallengeManager.formatSeconds(stats.totalTimeSecs)));
		// Seconds per pair, rounded down with a floor of 1: 90 s over 60 pairs gives 1. A zero
		// time or pair count gives 0 and avoids dividing by zero.
		setTimeText(" ("+String.format(context.getResources().getString(R.string.stats_time_pla_wor), 
				(stats.totalTimeSecs==0 || stats.pairsFound==0)? 0 : 
				(int)(Math.max(1f, (float)stats.totalTimeSecs/(float)stats.pairsFound)))+")");

		setLineText(9, ""+stats.totalMoves);
		
		setLineText(10, (stats.solvedCotd==0)? "0" : (stats.solvedCotd+" \u2714"));
		setLineText(11, context.getResources().getString(R.string.stats_adventure_world)+" "+ adventureWorld);
		
		//achievements 
		AchievementManager.AchievementResult result;
		for(i=0; i<results.size(); i++){
			result = results.get(i);
			this.setLineDone(100+i, result.unlocked, result.progressText);
		}
	}
	
	
	/**
	 * Draw a text with its shadow
	 * @param canvas The canvas to render to
	 * @param widthFactor How much width to set the pointer (0.xx) eg. 0.5 means it's placed in the middle
	 * @param y Baseline y coordinate
	 * @param text The text to draw
	 * @param xSide Which side is the text placed relative to pointer [0=left, 1=center, 2=right]
	 * @param contentMode Which color to show for that text [1:gaugeColor 2:dimColor 3:subtitleColor 10:gaugeColor (low importance) 
	 * 			4:lockedColor 5:completedColor 11: subtitleColor (low importance) 12:completedColor]
	 */
	private void drawLine(Canvas canvas, float widthFactor, float y, String text, int xSide, int contentMode){
		int textColor, outlineColor;
		float x = width * widthFactor;
		
		Paint paint = this.textPaint;
		if(xSide == 0){
			paint.setTextAlign(Paint.Align.LEFT);
		}
		if(xSide == 1){
			paint.setTextAlign(Paint.Align.CENTER);
		}
		if(xSide == 2){
			paint.setTextAlign(Paint.Align.RIGHT);
		}

		outlineColor = owner.bannerColor; //shadow color is fixed for text as outline
		textColor = this.owner.sliderColor; 
		float sizeRate = 0.9f;
		
		if (contentMode == 1 || contentMode == 10){ //gauge
			textColor = this.owner.gaugeColor;
			sizeRate = (contentMode == 1? 1.2f : 0.8f);
		}
		else if (contentMode == 2){ //dimColor
			textColor = this.owner.dimColor;
			sizeRate = 1.1f;
		}
		else if (contentMode == 3 || contentMode == 11){ //subtitle
			textColor = this.owner.subtitleColor;
			sizeRate = (contentMode == 11? 0.8f : 1.2f);
		}
		else if (contentMode == 12 || contentMode == 5){ //completed
			textColor = this.owner.completedColor;
			sizeRate = (contentMode == 5? 0.7f : 1.0f);
		}
		else if(contentMode == 4){ //locked
			textColor = this.owner.lockedColor;
			sizeRate = 0.8f;
		}
		
		paint.setTextSize(owner.layout.fontSize * sizeRate);

		//draw shadow
		if(this.owner.settings.theme != 3){
			paint.setColor(outlineColor);
			canvas.drawText(text, x, y, paint);
		}
		
		//draw fill color
		paint.setColor(textColor);
		canvas.drawText(text, x - shadowOffset, y - shadowOffset, paint);
	}
	
	
	/**
	 * Calculate the height for a text line to know if it's clipped (and how to fill a canvas)
	 * @param takeFactor How much of the used height to take (1.0 means all)
	 * @return the height for a text line (approx)
	 */
	private float lineHeight(float takeFactor){
		// Depends on the current text size of textPaint, which drawLine changes on every call.
		Paint paint = this.textPaint;
		return (paint.descent() - paint.ascent()) * takeFactor;
	}

}
