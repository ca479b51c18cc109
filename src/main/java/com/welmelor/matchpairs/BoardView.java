/*
 * Keeps the on-screen state of a memory-match board: it sizes the cells to the screen, prepares
 * one face bitmap per cell from a MemoryBoard, tracks the cells a player has turned over and turns
 * touches into picks. loadLayout must run before touches are handled; it rebuilds cells, shuffles
 * and only then sets ready. onTouch records a pressed cell on down, follows whether the finger
 * stays on it and calls addPick on up. addPick resolves the previous full group before starting a
 * new one and asks the game controller to judge each full group. Picks, the pressed cell and
 * dragging are guarded by lock.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.a.a.image.BitmapUtils;
import com.a.a.image.SpriteAtlas;

public final class BoardView{
	/**
	 * Per-cell display state: the face bitmap, whether a touch may pick the cell, and when its
	 * flip started.
	 */
	public static final class Cell{
		Bitmap bitmap=null;
		boolean selectable=false;
		//0 hidden, 1 picked, 2 flipping back
		int state=0;
		/**
		 * Set to System.currentTimeMillis() when the cell is picked or starts flipping back.
		 */
		long flipTime=0;
		boolean faceDown=true;
	}
	public BoardView(MatchPairsGameController game){
		this.game=game;
	}
	public MatchPairsGameController game;
	public Bitmap background;
	public int matchSize=2;
	volatile boolean ready=false;
	/**
	 * Fraction of a cell's size kept as the gap between cards; used both in the fit calculation
	 * and in the padding.
	 */
	private static float gapRatio=0.14f;
	private float screenWidth;
	private float screenHeight;
	private float usableHeight;
	public Cell[][] cells=null;
	float strokeWidth=0;
	/**
	 * Guards picked, pickedCount, pressedX/pressedY, dragging and the cell state reads in onTouch.
	 */
	Object lock=new Object();
	/**
	 * -1 means no cell is currently pressed.
	 */
	int pressedX=-1,pressedY=-1;
	boolean dragging=false;
	/**
	 * Sized to matchSize by clearPicks; pickedCount says how many slots are filled.
	 */
	Point[] picked=null;
	int pickedCount=0;
	public int columns,rows;
	public MemoryBoard layout;
	public float originX,originY;
	public float cellWidth,cellHeight;
	public Paint
		cardPaint,flipPaint,glowPaint;
	public Paint
		outlinePaint,highlightPaint,
		shadowPaint,accentPaint;
	public Paint thinPaint,highlightStrokePaint;
	public float paddingX,paddingY;
	BoardShuffler shuffler=new BoardShuffler(this);
	private RectF tmpRect=new RectF();
	public final synchronized boolean isReady(){
		return ready;
	}
	public volatile boolean inputLocked=false;
	public final boolean isLevelFinished(){
		return layout.parameters.isLevelMode();
	}
	/**
	 * Scans every cell; true once any cell is picked (state 1) or flipping back (state 2), false
	 * on an empty board.
	 */
	public final boolean hasFlipped(){
		for(int y=0;y<columns;y++){
			for(int x=0;x<rows;x++){
				if(cells[y][x].state>0)
					return(true);
			};
		};
		return(false);
	}
	/**
	 * True only for a full group, and only when every picked cell's layout value equals the one
	 * before it. Example: values "a","a" give true; "a","b" return false at i=1.
	 */
	final boolean picksMatch(){
		synchronized(lock){
			if(picked==null||picked.length!=pickedCount)
				return(false);
			String past=layout.cells[picked[0].x][picked[0].y].value;
			for(int i=1;i<picked.length;i++){
				if(!past.equals(layout.cells[picked[i].x][picked[i].y].value))
					return(false);
				past=layout.cells[picked[i].x][picked[i].y].value;
			};
		};
		return(true);
	}
	/**
	 * Allocating a new array here is what resizes picks after matchSize changes in loadLayout.
	 */
	private void clearPicks(){
		synchronized(lock){
			pickedCount=0;
			picked=new Point[matchSize];
		}
	}
	public final void addPick(final int x,int y){
		synchronized(lock){
			// A full group left from the previous turn is settled first: if it doesn't match, its
			// cells go to state 2 and become selectable again, then picks are cleared.
			if(pickedCount>=matchSize){
				if(!picksMatch()){
					//las dos no se emparejan,
					//voltear las otras
					for(int i=0;i<picked.length;i++){
						// Staggers the flip-back starts by 50 ms per card: the first starts now,
						// the second 50 ms earlier.
						cells[picked[i].x][picked[i].y].flipTime=System.currentTimeMillis()-(i*50);
						cells[picked[i].x][picked[i].y].state=2;
						cells[picked[i].x][picked[i].y].selectable=true;
					}
				};
				clearPicks();
			};
			// The first pick of a group marks the stats as changed; the timer starts once per game.
			if(pickedCount==0){
				if(game.timerHelper.state==0)
					game.timerHelper.start();
				game.statsView.needsRefresh=true;
			};
			// Store the new pick and start its flip to state 1.
			picked[pickedCount]=new Point(x,y);
			pickedCount++;
			cells[x][y].flipTime=System.currentTimeMillis();
			cells[x][y].state=1;
			game.playSound(MatchPairsGameController.SOUND_RANDOM_PLOP);
			// When this pick completes the group, game.checkMatch decides; matched cells are made
			// unselectable so they can't be picked again, while a non-match stays face up until
			// the next pick.
			if(pickedCount>=matchSize){
				if(game.checkMatch(picked)){
					//inhibir a los que ya se emparejaron
					for(int i=0;i<picked.length;i++)
						cells[picked[i].x][picked[i].y].selectable=false;
				}
			}
		};
		// Reported after leaving the lock, for every pick.
		game.scoreHelper.registerPick(x,y);
	}
	/**
	 * Only the filled slots are checked, so stale entries past pickedCount never count.
	 */
	public final boolean isPicked(int x,int y){
		synchronized(lock){
			for(int i=0;i<pickedCount;i++){
				if(picked[i].x==x&&picked[i].y==y)
					return(true);
			};
		}//synchronized
		return(false);
	};
	private void resetSelection(){
		synchronized(lock){
			dragging=false;
			pressedX=-1;
			pressedY=-1;
		}
	}
	/**
	 * ready is cleared first so isReady reports false while cells and bitmaps are rebuilt.
	 */
	public final void loadLayout(final MemoryBoard layout){
		ready=false;
		this.layout=layout;
		columns=layout.parameters.boardWidth;
		rows=layout.parameters.boardHeight;
		matchSize=layout.parameters.getGroupSize();
		// Runs after matchSize is read, so the picks array matches the new group size.
		clearPicks();
		int color=0xA084CFB5;
		if(game.config.theme==5)
			color=0xFF404040;
		outlinePaint.setColor(color);
		outlinePaint.setStrokeWidth(lineWidthScale);
		resetSelection();
		AppGlobal av=(AppGlobal)game.activity.getApplicationContext();
		av.initScreenSize(game.activity);
		screenWidth=av.screenWidth;
		screenHeight=av.screenHeight;
		usableHeight=av.usableHeight;
		strokeWidth=screenHeight*0.005f;
		float width=screenHeight*0.005f;
		glowPaint.setStrokeWidth(width);
		glowPaint.setMaskFilter(new BlurMaskFilter(
			width,BlurMaskFilter.Blur.NORMAL));
		thinPaint.setStrokeWidth(width/2f);
		float availWidth=screenWidth;
		float availHeight=usableHeight;
		// Keeps a top band of 10% of the usable height for one player, 15% otherwise; online play
		// uses the screen height less 8.5% and 15%.
		float areaHeight=availHeight-((layout.parameters.playerCount==1?0.1f:0.15f)*usableHeight);
		if(game.online)
			areaHeight=screenHeight-(screenHeight*0.085f)-(screenHeight*0.15f);
		// Board size in cell units, gaps included.
		float layoutWidth=columns+(columns*gapRatio);
		float layoutHeight=rows+(rows*gapRatio);
		float boardRatio=ThemeManager.getScaleFactor(layout.parameters.category);
		// Cell width implied by fitting the rows into the height, converted through the theme's
		// aspect ratio, compared with the width that fits the columns.
		float cellWidthByHeight=(areaHeight/layoutHeight)*boardRatio;
		float cellWidthByWidth=availWidth/layoutWidth;
		// The smaller fit wins. Example: 4 columns, 5 rows, width 1080, area height 1600, ratio
		// 0.75: by height 1600/5.7*0.75≈210.5, by width 1080/4.56≈236.8, so cellHeight=320 and
		// cellWidth=240.
		if(cellWidthByHeight>cellWidthByWidth){
			//vertical limitado.
			cellWidth=availWidth/columns;
			cellHeight=cellWidth/boardRatio;
		}else{
			//horizontal limitado.
			cellHeight=areaHeight/rows;
			cellWidth=cellHeight*boardRatio;
		};
		// Each side gets half the gap as padding, at least 1 px; for a 240×320 cell that is 16.8
		// and 22.4.
		paddingX=(cellWidth*gapRatio)/2;
		if(paddingX<1)paddingX=1;
		paddingY=(cellHeight*gapRatio)/2;
		if(paddingY<1)paddingY=1;
		// Centres the grid horizontally, and vertically within the play area pushed below the top
		// band; with the example, originX=540-480=60.
		originX=(availWidth/2)-((cellWidth*columns)/2);
		originY=(areaHeight/2)+((layout.parameters.playerCount==1?0.1f:0.15f)*usableHeight)-((cellHeight*rows)/2);
		// Bitmap size inside the padding, truncated: 240-33.6 gives 206 and 320-44.8 gives 275.
		int w=(int)(cellWidth-(2*paddingX));
		int h=(int)(cellHeight-(2*paddingY));
		ThemeManager themeManager=av.themeManager;
		Context context=game.context;
		int category=layout.parameters.category;
		int variant=layout.parameters.variant;
		// Card backs are cached by category, variant and pixel size, so boards of the same size
		// reuse the bitmap.
		String cacheKey=category+"."+variant+"."+w+"."+h;
		background=themeManager.boardGrid.get(cacheKey);
		if(background==null){
			// Categories 3 and 4 use card-style backs chosen by variant 1–7 (backcard1 otherwise)
			// and break out of the block; the rest use back1–back8 (back1 otherwise). A failed
			// load is not cached.
			use:{
			int resPicture=R.drawable.back1;
			if(category==3||category==4){
				resPicture=R.drawable.backcard1;
				int v=variant;
				if(v==1)
					resPicture=R.drawable.backcard1;
				else if(v==2)
					resPicture=R.drawable.backcard2;
				else if(v==3)
					resPicture=R.drawable.backcard3;
				else if(v==4)
					resPicture=R.drawable.backcard4;
				else if(v==5)
					resPicture=R.drawable.backcard5;
				else if(v==6)
					resPicture=R.drawable.backcard6;
				else if(v==7)
					resPicture=R.drawable.backcard7;
				background=BitmapUtils.loadResource(context,resPicture,w,h);
				if(background!=null)
					themeManager.boardGrid.put(cacheKey,background);
				break use;
				};;
			if(variant==1){
				resPicture=R.drawable.back1;
 		}else if(variant==2){resPicture=R.drawable.back2;
 		}else if(variant==3){resPicture=R.drawable.back3;
 		}else if(variant==4){resPicture=R.drawable.back4;
 		}else if(variant==5){resPicture=R.drawable.back5;
 		}else if(variant==6){resPicture=R.drawable.back6;
 		}else if(variant==7){resPicture=R.drawable.back7;
 		}else if(variant==8){resPicture=R.drawable.back8;
 		};;
			background=BitmapUtils.loadResource(context,resPicture,w,h);
			if(background!=null)
				themeManager.boardGrid.put(cacheKey,background);
			};;
		}
		// Indexed [column][row], the same order as layout.cells; a cell with an empty value keeps
		// a null bitmap and stays unselectable.
		cells=new BoardView.Cell[columns][rows];
		for(int y=0;y<columns;y++){
			for(int x=0;x<rows;x++){
				MemoryBoard.Cell fc=layout.cells[y][x];
				BoardView.Cell c=new BoardView.Cell();
				if(!TextUtils.isEmpty(fc.value)){
					Bitmap surface;
					context=game.context;
					category=layout.parameters.category;
					String uvalue=fc.value;
					// Faces are cached by category, value and size, so duplicate values in a group
					// share one bitmap.
					cacheKey=category+"."+uvalue+"."+w+"."+h;
					surface=null;
					surface=themeManager.boardGrid.get(cacheKey);
					if(surface==null){
						SpriteAtlas theme=themeManager.getTheme(category);
						use:{
						if(theme!=null){
							// Big-layout categories use the sprite scaled to the whole face with
							// no frame.
							if(MemoryParameters.isBigLayout(category)){
								surface=theme.getScaledSprite(context,uvalue,w,h);
								break use;
							};
							// Other categories are drawn onto the fore1 frame, which is itself
							// cached per size.
							String foreCacheKey="fore1."+w+"."+h;
							Bitmap frame=themeManager.boardGrid.get(foreCacheKey);
							if(frame==null){
								frame=BitmapUtils.loadResource(context,R.drawable.fore1,w,h);
								//cache the standard surface
								themeManager.boardGrid.put(foreCacheKey,frame);
							}
							surface=BitmapUtils.createBitmap(w,h,Bitmap.Config.ARGB_8888);
							Canvas ca=new Canvas(surface);
							ca.drawBitmap(frame,0,0,null);
							// Inset of 10% of each side, 15% for category 10; for a 206×275 face
							// that is dx=20, dy=27.
							float pad=0.1f;
							if(category==10)pad=0.15f;
							int dx=(int)(pad*w),dy=(int)(pad*h);
							// Category 9 keeps the sprite's aspect ratio within the smaller inner
							// side (min(166,221)=166 in the example) and centres it.
							if(category==9){
								int lim=Math.min((w-dx-dx),(h-dy-dy));
								Bitmap sprite=theme.getSpriteKeepRatio(context,uvalue,lim);
								int spriteWidth=sprite.getWidth(),spriteHeight=sprite.getHeight();
								dx=(w-spriteWidth)/2;
								dy=(h-spriteHeight)/2;
								ca.drawBitmap(sprite,dx,dy,themeManager.fillPaint);
							}else if(category==10){
								Bitmap sprite=theme.getScaledSprite(context,uvalue,w-dx-dx,h-dy-dy);
								Paint tintPaint=new Paint();
								int icolor=0xFF606060;
								tintPaint.setColorFilter(new PorterDuffColorFilter(icolor,PorterDuff.Mode.SRC_IN));
								ca.drawBitmap(sprite,dx+(dx/4),dy+(dy/4),tintPaint);
								ca.drawBitmap(sprite,dx,dy,themeManager.fillPaint);
							}else if(category==12){
								int hash=uvalue.indexOf('@');
								if(hash>=0){
									String name=uvalue.substring(0,hash);
									Bitmap sprite=theme.getScaledSprite(context,name,w-dx-dx,h-dy-dy);
									uvalue=uvalue.substring(hash+1);
									Long colorValue=Long.valueOf(uvalue,16);
									int icolor=colorValue.intValue();
									ca.drawBitmap(sprite,dx+(dx/2),dy+(dy/2),themeManager.fillPaint);
									Paint tintPaint=new Paint();
									tintPaint.setColorFilter(new PorterDuffColorFilter(icolor,PorterDuff.Mode.SRC_IN));
									ca.drawBitmap(sprite,dx,dy,tintPaint);
								}
							}else if(category==11){
								int hash=uvalue.indexOf('@');
								if(hash>=0){
									String name=uvalue.substring(0,hash);
									uvalue=uvalue.substring(hash+1);
									int icolor=(int)(long)Long.valueOf(uvalue,16);
									if(themeManager.strokePaint==null){
										Typeface face=Typeface.createFromAsset(context.getAssets(),"sourcecod7.ttf");
										themeManager.strokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
										Paint textPaint=themeManager.strokePaint;
										textPaint.setDither(true);
										textPaint.setTypeface(face);
										textPaint.setTextAlign(Paint.Align.CENTER);
									}
									// pad here becomes the shadow offset and stroke width: 3% of
									// the height, at least 1.
									pad=0.03f*h;
									if(pad<=1.1f)pad=1;
									// Measures the glyph at 200 px, then scales so it fills 70% of
									// the tighter side. Example: bounds 100×140 with w=206, h=275
									// give fitX=412, fitY≈392.9, so size 275.
									themeManager.strokePaint.setTextSize(200f);
									Rect bounds=new Rect();
									themeManager.strokePaint.getTextBounds(name,0,1,bounds);
									//scale the text to fit the cell
									float fitX=200f*(w*1f);
									fitX/=bounds.width();
									float fitY=200f*(h*1f);
									fitY/=bounds.height();
									float fitS=Math.min(fitX,fitY)*0.7f;
									themeManager.strokePaint.setTextSize(fitS);
									themeManager.strokePaint.getTextBounds(name,0,1,bounds);
									//shadow
									themeManager.strokePaint.setColor(0xFF909090);
									themeManager.strokePaint.setStyle(Paint.Style.FILL);
									// Three passes: a grey shadow shifted by 2*pad, the coloured
									// fill, then a dark outline; adding half the glyph height to
									// h/2 puts its middle near the face's centre.
									ca.drawText(name,(w/2)+(pad*2),(h/2)+(pad*2)+(bounds.height()/2),themeManager.strokePaint);
									//fill
									themeManager.strokePaint.setColor(icolor);
									themeManager.strokePaint.setStyle(Paint.Style.FILL);
									ca.drawText(name,(w/2),(h/2)+(bounds.height()/2),themeManager.strokePaint);
									//border
									themeManager.strokePaint.setColor(0xFF202020);
									themeManager.strokePaint.setStyle(Paint.Style.STROKE);
									themeManager.strokePaint.setStrokeWidth(pad);
									ca.drawText(name,(w/2),(h/2)+(bounds.height()/2),themeManager.strokePaint);
									themeManager.strokePaint.setColor(icolor);
								}
							}else{
								ca.drawBitmap(theme.getScaledSprite(context,uvalue,w-dx-dx,h-dy-dy),dx,dy,themeManager.fillPaint);
							};;
						};}//theme!=null
						// Only a built surface is cached; with no theme it stays null and the cell
						// has no bitmap.
						if(surface!=null){
							themeManager.boardGrid.put(cacheKey,surface);
						}
					};
					c.bitmap=surface;
					// revealState 0 means the card is still in play; any other value shows it
					// revealed and not selectable.
					c.selectable=(fc.revealState==0);
					c.faceDown=(fc.revealState==0);
				};
				cells[y][x]=c;
			}
		};
		// Shuffled before ready is set, so the shuffle state is in place when the board reports
		// ready.
		shuffler.shuffle();
		ready=true;
	}
	public float lineWidthScale=2;
	/**
	 * Corner radius is width/20 (at least 1); the offset is 0.3% of screen width (at least 1),
	 * tripled when pressed. Example: width 1080 gives 3.24, pressed 9.72. The top-left edge moves
	 * by 3× the offset, the bottom-right by 1×.
	 */
	public final void drawShadow(Canvas canvas,float x,float y,float width,float height,boolean pressed){
		float rx=width/20f;
		if(rx<1.01f)rx=1;
		float shadow=screenWidth*0.003f;
		if(shadow<1.01f)shadow=1;
		if(pressed)
			shadow*=3;
		tmpRect.set(x+(shadow*3),y+(shadow*3),x+width+shadow,y+height+shadow);
		canvas.drawRoundRect(tmpRect,rx,rx,shadowPaint);
	}
	private Bitmap flipBitmap=null;
	/**
	 * Renders bitmap turned about a vertical axis through x=w/2 by degree, using Camera, into a
	 * buffer 1.5× the size for headroom. The buffer is reused and cleared when its size still
	 * fits, otherwise reallocated, retrying with a GC and plain createBitmap on OutOfMemoryError.
	 * The same buffer is returned each call, so it must be drawn before the next call.
	 */
	final Bitmap drawFlipFrame(Bitmap bitmap,int w,int h,float degree){
		int targetWidth=w+(w/2);
		int targetHeight=h+(h/2);
		int centerX=w/2;
		if(flipBitmap==null||flipBitmap.isRecycled()||(flipBitmap.getWidth()!=targetWidth||flipBitmap.getHeight()!=targetHeight)){
			try{
				flipBitmap=AppGlobal.createBitmapSafely(targetWidth,targetHeight,Bitmap.Config.ARGB_8888);
			}catch(OutOfMemoryError e){
				System.gc();
				flipBitmap=Bitmap.createBitmap(targetWidth,targetHeight,Bitmap.Config.ARGB_8888);
			}
		}else{
			flipBitmap.eraseColor(Color.TRANSPARENT);
		};
		Canvas canvas=new Canvas(flipBitmap);
		Camera camera=new Camera();
		camera.rotateY(degree);
		Matrix rotationM=new Matrix();
		camera.getMatrix(rotationM);
		// Moving the pivot to centerX before the camera matrix and back after makes the turn
		// happen about the card's middle instead of its left edge.
		rotationM.preTranslate(-centerX,0);
		rotationM.postTranslate(centerX,0);
		canvas.setMatrix(rotationM);
		canvas.drawBitmap(bitmap,0,0,flipPaint);
		return flipBitmap;
	}
	public final synchronized void flush(){
	}
	/**
	 * Ignored while input is locked. In timer state 10 a press anywhere on the grid calls
	 * resetTimer. In state 1, touches are handled online or when scoreHelper.canPlay() allows it.
	 */
	public final boolean onTouch(final MotionEvent event) {
		if (inputLocked)return(false);
		boolean consumed = false;
		int action = event.getAction();
		if (game.timerHelper.state == 10) {
			if (action == MotionEvent.ACTION_DOWN) {
				float x = event.getX();
				float y = event.getY();
				if ((x >= originX) && (y >= originY)
						&& (x <= originX + (cellWidth * columns))
						&& (y <= originY + (cellHeight * rows))) {
					game.resetTimer();
					consumed = true;
				}
			}
		} else if (game.timerHelper.state == 1) {
			if ((game.online) || (game.scoreHelper.canPlay())) {
				if (action == MotionEvent.ACTION_DOWN) {
					float x = event.getX();
					float y = event.getY();
					if ((x >= originX) && (y >= originY)
							&& (x <= originX + (cellWidth * columns))
							&& (y <= originY + (cellHeight * rows))) {
						// Truncating division gives the cell; e.g. originX 60, cellWidth 240,
						// x=300 gives column 1. A touch exactly on the right or bottom edge yields
						// columns or rows and is rejected.
						int column = (int) ((x - originX) / cellWidth);
						int row = (int) ((y - originY) / cellHeight);
						if ((column < 0) || (row < 0) || (column >= columns)
								|| (row >= rows)) {
							//ignored
						} else {
							if ((column >= 0) && (column < columns) && (row >= 0)
									&& (row < rows)) {
								boolean selectable = false;
								synchronized (lock) {
									// A cell can be pressed only if it is selectable, in state 0
									// and not already among the picks; a down inside the grid is
									// consumed either way.
									selectable = cells[column][row].selectable;
									if (selectable&&(cells[column][row].state>0)) {
										selectable = false;
									}else if(isPicked(column,row))
										selectable=false;
								}
								if (selectable) {
									synchronized (lock) {
										dragging = true;
										pressedX = column;
										pressedY = row;
									}
								}
							}
							consumed = true;
						}
					}
				} else if (action == MotionEvent.ACTION_MOVE) {
					// dragging stays true only while the finger is over the pressed cell; pressedX
					// is kept, so moving back onto it sets dragging again. Move and up events
					// return false.
					if (pressedX >= 0) {
						float x = event.getX();
						float y = event.getY();
						boolean released = false;
						if ((x >= originX) && (y >= originY)
								&& (x <= originX + (cellWidth * columns))
								&& (y <= originY + (cellHeight * rows))) {
							int column = (int) ((x - originX) / cellWidth);
							int row = (int) ((y - originY) / cellHeight);
							if ((column < 0) || (row < 0)
									|| (column >= columns) || (row >= rows)) {
								released = false;
							} else {
								synchronized (lock) {
									//inside or outside
									released = ((column == pressedX) && (row == pressedY));
								}
							}
						}
						synchronized (lock) {
							dragging = released;
						}
					}
				} else if (action == MotionEvent.ACTION_UP) {
					//selected
					if (pressedX >= 0) {
						float x = event.getX();
						float y = event.getY();
						boolean released = false;
						if ((x >= originX) && (y >= originY)
								&& (x <= originX + (cellWidth * columns))
								&& (y <= originY + (cellHeight * rows))) {
							int column = (int) ((x - originX) / cellWidth);
							int row = (int) ((y - originY) / cellHeight);
							if ((column < 0) || (row < 0)
									|| (column >= columns) || (row >= rows)) {
								released = false;
							} else {
								synchronized (lock) {
									released = ((column == pressedX) && (row == pressedY));
								}
							}
						}
						synchronized (lock) {
							// A pick happens only when the finger lifts over the cell it pressed;
							// the selection is reset in every case.
							if (released) {
								addPick(pressedX,pressedY);
							}
							resetSelection();
						}
					}
				}
			}
		}
		return(consumed);
	}
}
