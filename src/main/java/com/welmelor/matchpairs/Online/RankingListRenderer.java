package com.welmelor.matchpairs.Online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.MatchPairsGameController;
import com.welmelor.matchpairs.R;

public final class RankingListRenderer {

	// CONSTANTS
    private static final int MAX_DRAW_ENTRIES = 12; // max entries drawn at once


    // MEMBERS
    // game controller and data
    public MatchPairsGameController host;
    /**
     * Must be assigned before draw(), which erases and paints it without checking for null.
     */
    public Bitmap canvasBitmap = null; // canvas used for rendering the list
    public Object drawLock = new Object(); // used to access canvas during drawing	
    public volatile boolean drawPending = false;

    // dimensions and scroll
    public Rect bounds = new Rect();
    public float viewWidth;
    public float viewHeight; // view sizes
	public float scrollOffset = 0.0f;
    public float minScroll = 0.0f;
    public float dividerWidth = 0.0f;
    public float rowHeight = 0.0f; // row height
    public volatile boolean listChanging = false;
    public boolean scrolling = false;
    public boolean animating = false;
    public boolean pressed = false;
    
    // the list
    public Object listLock = new Object(); // lock object used to lock list access
	public GameList games = new GameList(); // actual list of games
	public int localId = 0; // local user ID

    // last sizes and paints used
    private float lastWidth = 0.0f;
    private float lastHeight = 0.0f;
    private float lastScale = 0.0f;
    public Paint highlightPaint;
    public Paint shadowPaint;
	public Paint textPaint; // text paint
    public Paint indexPaint; // paint used for drawing list indices
	public Paint selectedPaint;
	public Paint dividerPaint;
	public Paint flagPaint;
	public Paint scorePaint;
	public Paint borderPaint;
	public Paint headerPaint;

    // strings
    public String lockedText = "";
    public String ratingSuffix = "";
	public String hiddenText = ""; // different texts

	
	// constructor
	public RankingListRenderer(MatchPairsGameController host) {
		super();

		// constructor params
		this.host = host;
	}
	

    // draws the games list
    public final void draw() {
        AppGlobal appGlobal = (AppGlobal)host.activity.getApplicationContext();

        // draw background
        canvasBitmap.eraseColor(0xff0679ca);
        Canvas c = new Canvas(canvasBitmap);
        
        // look for the current user in the top X users
        int games_count = 0;
        boolean foundPlayer = false;
        for (int i=0; i<games.games.size(); i++) {
        	if (localId == games.games.get(i).userId) {
        		foundPlayer = true;
        	}
        	// The first 11 rows fill in order; after that rows are skipped until the local player
        	// appears, so the player always gets the last slot. E.g. a player ranked 30th is drawn
        	// as row 12 after ranks 1 to 11.
        	if (!foundPlayer && (games_count >= MAX_DRAW_ENTRIES - 1)) {
            	continue;
            }

            // Shown rank is the list position, not recordGame.rank, so it stays correct after
            // skipping rows.
            int rank = i + 1; // rank as an integer (1..X)
            GameRecord recordGame = games.games.get(i);
			float y = games_count * rowHeight;
        	int textColor = 0xffffffff;
    		if (recordGame.disconnected) { // hidden user
    			textColor = 0xffa0a0a0;
    		} else if (recordGame.userId == localId) { // current user
    			textColor = 0xffc1ff26;
    		}
    		
    		// text paints
			textPaint.setColor(textColor);
			indexPaint.setColor(textColor);
			
			// draw text
			float y1 = y + (rowHeight * 0.90f);
			float y0 = y1;
			float yd = textPaint.descent();
			float ya = textPaint.ascent();
			float yd1 = indexPaint.descent();
			float ya1 = indexPaint.ascent();
			float posx = 0.10f * viewWidth;
			c.drawText("#" + rank, posx, y0, indexPaint);		


			// draw avatar
			int iconSize = (int)(rowHeight * 0.85f);
			Bitmap bmp;
    		if (TextUtils.isEmpty(recordGame.avatar)) {
                bmp = appGlobal.getScaledBitmap(
                		host.context,
                		R.drawable.icoaccount,
                		iconSize,
                		iconSize);
    		} else {
    			bmp = appGlobal.getAvatarBitmap(host.context, recordGame.avatar, iconSize);
    		}
            posx = (0.13f * viewWidth);
			// The bitmap bottom sits on the baseline plus the descent, lining up with the text's
			// lowest edge.
			c.drawBitmap(bmp, posx, y1 - bmp.getHeight() + yd, null);
	        
	        // draw nick
            posx = posx + (bmp.getWidth() * 1.15f);
			c.drawText(recordGame.name, posx, y0, textPaint);
	        int iscore = recordGame.points;
	        posx = 0.95f * viewWidth;
			// A positive rank or a score at the configured limit draws lockedText instead of the
			// score.
			if ((recordGame.rank > 0) || (recordGame.points >= (host.gameBoard.layout.parameters.getPairGroups()))) {
				c.drawText(lockedText, posx, y0, indexPaint);
			} else {
				// show rating
				if (recordGame.disconnected) { // hidden user
	    			c.drawText(hiddenText, posx, y0, indexPaint);
	    		} else {
					c.drawText("( " + iscore + ratingSuffix, posx, y0, indexPaint);
	    		}
			}
			games_count++;
			
			// end drawing?
			if (games_count >= MAX_DRAW_ENTRIES) {
				break;
			}
		}
    }
    

	// updates the list with new data
    public final void applyUpdate(GameList newGames, boolean clear) {
		// update list with new data
		synchronized (listLock) {
			if (clear) {
				// With clear set, the list is replaced first; the merge below then copies the same
				// values onto it.
				games.copyFrom(newGames);
			}
			for (int i=0; i<newGames.games.size(); i++) {
				for (int j=0; j<games.games.size(); j++) {
					// Records are matched by userId; new users are added only through clear, and
					// unmatched existing entries keep their old values.
					if (newGames.games.get(i).userId == games.games.get(j).userId) {
						games.games.get(j).disconnected = newGames.games.get(i).disconnected;
						games.games.get(j).rank = newGames.games.get(i).rank;
						games.games.get(j).points = newGames.games.get(i).points;
				        if ((games.games.get(j).rank == 0) && (games.games.get(j).userId == localId)) {
					        // While unranked, the local player's score comes from the live stats,
					        // not from the server.
					        games.games.get(j).points = host.statsView.board.countRevealedPairs();
				        }
						break;
					}
				}
			}
			
			// sort the list
			games.sortGames();
			
			// pass the local player's ranking on
			if (host.timerHelper.state >= 10) {
				for (int i=0; i<games.games.size(); i++) {
					if (games.games.get(i).userId == localId) {
						GameRecord curGames = games.games.get(i);
						if (curGames.rank > 0) {
							host.hintView.setResultInfo(curGames.points, curGames.rank, games.games.size());
						}
					}
				}
			}
		}

		// we need to redraw the view
        redraw();
	}


	// redraws the current list
	public final void redraw() {
	    synchronized (drawLock) {
	    	draw();
	    }
	}


}
