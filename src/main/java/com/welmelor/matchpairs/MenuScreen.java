/*
 * Draws and drives a game's menu system on an Android canvas: the numeric screenId picks which
 * BoardLayout slot array is drawn and hit-tested, and screens without slots draw only fixed text
 * or the stats panel. attach must run first to build the layout, bitmaps, stats panel, challenge
 * data and settings, and onSizeChanged must run before any drawScreen because it sizes the layout,
 * loads the bitmaps and creates every Paint. drawScreen and onTouchEvent are synchronized on this
 * instance and share pressedButton and touchPoint. ACTION_DOWN records the pressed slot,
 * drawScreen shows it pushed only while the finger stays inside it, and ACTION_UP on that same
 * slot dispatches the action. That action either switches screenId, opens a choice or name dialog,
 * or starts an activity with MemoryParameters under "NewGameParams"; goBack walks each screen back
 * to its parent.
 */
package com.welmelor.matchpairs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.drasator.dialogs.AppUtils;
import com.drasator.dialogs.ThemeColors;
import com.common.util.StringUtils;
import com.welmelor.matchpairs.Online.OnlineMainActivity;

import java.util.Random;

/**
 * BoardLayout and StatsPanel are built with a reference to this instance, so the public fields
 * below are reachable from them; only the members marked synchronized take this object's lock.
 */
public final class MenuScreen {
    
    // Context
    public Context context;
    /**
     * The activity is the one used to start other activities and to reach the AppGlobal
     * application object, while context is used for resources, dialogs and intents.
     */
    public MenuActivity activity;
//  Touch fields
    private int pressedButton = 0;
    /**
     * Last finger position while a slot is held; getTouchPoint hands out this same object, so
     * drawScreen reads the live coordinates rather than a snapshot.
     */
    PointF touchPoint = new PointF();
//  Misc fields    
    public float screenWidth,screenHeight,usableHeight;
    // Stats panel
    public StatsPanel statsPanel;
    // Challenges progress
    public ChallengeManager challenges;
    // Number of saved manual games
    public int manualSaveCount=0;
    // Menu Status
    public int screenId=1,selectedGroup=1,menuLevel=1;
	/**
	 * Set when button 85 is released, with a seed drawn from 10000 to 99999.
	 */
	MemoryParameters pendingParams = null;
    // Layout, bitmaps and settings
    public BoardLayout layout;
    public MenuBitmaps bitmaps;
    public GameSettings settings;
    // Theme colors
    private int borderColor = 0;    
    /**
     * These theme colors, like the one above, stay 0 until initPaints reads them from ThemeColors
     * for settings.theme, so nothing should draw before onSizeChanged has run.
     */
    private int cellColor = 0;
    private int cellBorderColor = 0;
    private int selectedCellColor = 0;
    private int selectedBorderColor = 0;
    private int activeCellColor = 0;
    private int activeBorderColor = 0;
    private int textColor = 0;
    private int textShadowColor = 0; 
    private int highlightTextColor = 0;
    private int accentColor = 0;
    private int titleColor = 0; 
    private int titleShadowColor = 0;     
    public int bannerColor = 0;
    public int sliderColor = 0;
    public int gaugeColor = 0;
    public int dimColor = 0;
    public int subtitleColor = 0;
    public int lockedColor = 0;
    public int completedColor = 0;
    private int barOverlay = 0; 
    /**
     * Distance by which each title is drawn a second time up and to the left; onSizeChanged sets
     * it to width/180 with a floor of 2, e.g. 720 px wide gives 4.
     */
    private float shadowOffset = 0;
    // Paints
    private Paint bitmapPaint, backgroundPaint;
    private Paint iconPaint, scrollShadowPaint, cellFillPaint, cellTextPaint, labelTextPaint, moreTextPaint;
    private Paint cellBorderPaint, selectedBorderPaint, backTextPaint,challengeTextPaint,titlePaint;
    private Paint aboutTextPaint, hintTextPaint, overlayPaint, progressPaint, subtitlePaint;
    // Reusable rectangles
    RectF barRect = new RectF();
    /**
     * Scratch rectangle for the offset drop shadow of a cell, reused on every button to avoid
     * allocating while drawing.
     */
    private RectF shadowRect = new RectF();
   
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, so a
     * MenuScreen has to be created on a thread with a Looper, normally the UI thread.
     */
    final Handler handler = new Handler(new ReadyMessageCallback(this));
    // Answer to the "existing game" question
    DialogInterface.OnClickListener existingGameListener = new NewGameClickListener(this);
    
    /**
     * Leaves every component null; attach fills them in.
     */
    public MenuScreen()
    {

    }

	/**
	 * Creates the helpers in dependency order: BoardLayout and StatsPanel take this instance,
	 * settings are loaded so initPaints can read settings.theme later, and the save count is read
	 * so the first frame shows the right Continue state.
	 */
	public final void attach(MenuActivity activity,Context context) {
		
		this.activity=activity;
		this.context=context;

		layout=new BoardLayout(this);
		bitmaps=new MenuBitmaps();
		statsPanel=new StatsPanel(this);
		challenges=new ChallengeManager(context);

        settings=new GameSettings();
        settings.load(context);

        refreshSaveCount();
	}
    /**
     * Synchronized so a screen switch cannot happen halfway through a frame; screen 7 refreshes
     * the stats panel and screens 10 and 11 reload challenge progress so their bars and labels are
     * current when first drawn. pressedButton is not touched here; onTouchEvent clears it on
     * ACTION_UP.
     */
    public final synchronized void setScreen(int iScreen) { 
        this.screenId = iScreen; 

        // (Re)build list data for screen where it depends on external factors
        if(iScreen==1){
        	activity.getApplicationContext();
        }else if(iScreen==5){
        	activity.getApplicationContext();
        }else if(iScreen==7) {
            // Stats screen
        	statsPanel.refresh();
        }else if(iScreen==10||iScreen==11) {
            // Challenge screens
        	challenges.loadAll();
        }
    }
    /****************************************************************************************
     * Utility methods
     ****************************************************************************************/
    // Returns the slots to display depending on the current screenId
    private synchronized BoardLayout.Slot[] currentItems() {
        // Screens with no case here, such as 6 and 7, return null, and every caller checks for
        // null before looping.
        BoardLayout.Slot[] slots = null;
        switch (screenId) {
            case 1:
                slots = layout.numberSlots;
                break;
            case 2:
                slots = layout.menuSlots;
                break;
            case 3:
                slots = layout.titleSlots;
                break;
            case 4:
                slots = layout.optionSlots;
                break;
            case 5:
               	slots = layout.navSlots;
                break;
            case 6:
            	slots = layout.modeSlots;
                break;
            case 10:
                slots = layout.categorySlots;
                break;
            case 11:
                slots = layout.gridSlots;
                break;
            case 12:
                slots = layout.sizeSlots;
                break;
        }
        return slots;
    }
    // Changes the state of a slot for the passed id
    private static void setItemState(BoardLayout.Slot[] items, int idButton, int newState) {
    	if(items!=null){
	    	int i;
	        for (i = 0; i < items.length; i++) {
	            if (items[i].id == idButton) {
	                items[i].state = newState;
	                break;
	            }
	        }
    	}
    }
    /****************************************************************************************
     * Synchronized accessors to avoid concurrency problems between Draw and OnTouch
     ****************************************************************************************/
    private synchronized int getPressedButton() { 
        // Reentrant: drawScreen and onTouchEvent already hold this lock when they call these
        // accessors, so the extra synchronization costs nothing there.
        return this.pressedButton; 
    }
    private synchronized void setPressedButton(int iButton) { 
        this.pressedButton = iButton; 
    }
    private synchronized PointF getTouchPoint() { 
        // Returns the shared PointF itself, so later setTouchPoint calls show through to a caller
        // still holding it.
        return this.touchPoint; 
    }
    private synchronized void setTouchPoint(float x, float y) { 
        this.touchPoint.x = x; 
        this.touchPoint.y = y; 
    }   
    /****************************************************************************************
     * Methods specific to Draw-only events
     ****************************************************************************************/
    // Returns a bitmap representing the player's avatar: a custom avatar for level 0,
    // otherwise the icon of the player's level.
    private Bitmap getCellBitmap(int number) {
        Bitmap result=null;
        int level=settings.players[number].iaLevel;
        if(level==0){
        	AppGlobal ctx=(AppGlobal)context.getApplicationContext();                    
            result=ctx.getAvatarBitmap(context,settings.players[number].avatar,layout.roundRadius);
        }else if(level==1){
            result=bitmaps.avatarIcon1;
        }else if(level==2){
            result=bitmaps.avatarIcon2;
        }else if(level==3){
            result=bitmaps.avatarIcon3;
        }else if(level==4){
            result=bitmaps.avatarIcon4;
        }
        return result;
    }
    // Returns a text representing the player's name or level
    private String getCellText(int number) {
        // Same level rule as getCellBitmap: a human player shows the stored name and levels 1..4
        // show the level's string resource; any other level leaves the empty string.
        String name="";
        int level=settings.players[number].iaLevel;
        if(level==0){
           name=settings.players[number].name;
        }else if(level==1){
           name=context.getResources().getString(R.string.menu_level1);
        }else if(level==2){
           name=context.getResources().getString(R.string.menu_level2);
        }else if(level==3){
           name=context.getResources().getString(R.string.menu_level3);
        }else if(level==4){
           name=context.getResources().getString(R.string.menu_level4);
        }
        return name;
    }
   
    // Button states: 0 hidden, 1 highlighted, 3 normal, 4 pressed
    private void drawButton(Canvas canvas, RectF rect, int buttonId, int kind, int buttonState) {
    	// kind picks the layout: 0 centred large text, 1 large text left-aligned after a square
    	// icon area, 4 an underlined link with no cell drawn, 5 an avatar tile with a caption at
    	// the bottom, and any other kind small text inset by 2*margin. State 0 draws nothing at
    	// all.
    	if(buttonState!=0){
        	float margin=layout.margin;

        	// Challenge cell locked?
    		if(buttonId>=300&&buttonId<=314&&challenges.isPairLocked(selectedGroup,buttonId-300+1)){
				buttonState=1;
				Bitmap lockBitmap=bitmaps.lockIcon;
    			canvas.drawBitmap(lockBitmap, rect.centerX()-lockBitmap.getWidth()/2, rect.bottom-lockBitmap.getHeight()*1.1f,iconPaint);
    		}
            // Colors follow the state: 1 uses the selected colors, 4 the active colors and 3 keeps
            // the plain cell colors.
            int fillColor=cellColor;	
            int borderColor=cellBorderColor;
            if(buttonState==1) {
                fillColor = selectedCellColor;
                borderColor = selectedBorderColor;
            }else if (buttonState == 4) {
                fillColor = activeCellColor;
                borderColor = activeBorderColor;
            }
            cellBorderPaint.setColor(fillColor);
            cellFillPaint.setColor(borderColor);
            // State 3 draws a drop shadow offset by margin/4 with selectedBorderPaint, then the
            // cell; state 4 draws the cell only at the shadow position, so it looks pushed down
            // into its shadow, e.g. margin 16 moves it 4 px. State 1 draws the cell flat without a
            // shadow.
            if (kind!=4) {
                if (buttonState == 1) {
                    canvas.drawRoundRect(rect, margin, margin, cellFillPaint);
                    canvas.drawRoundRect(rect, margin, margin, cellBorderPaint);
                } else if (buttonState == 3) {
                    shadowRect.set(rect);
                    shadowRect.offset(margin / 4, margin / 4);
                    canvas.drawRoundRect(shadowRect, margin, margin, selectedBorderPaint);
                    canvas.drawRoundRect(rect, margin, margin, cellFillPaint);
                    canvas.drawRoundRect(rect, margin, margin, cellBorderPaint);
                }else if (buttonState==4) {                	
                    shadowRect.set(rect);
                    shadowRect.offset(margin/4,margin/4);
                    canvas.drawRoundRect(shadowRect,margin,margin,cellFillPaint);
                    canvas.drawRoundRect(shadowRect,margin,margin,cellBorderPaint);
                }
            }
            Paint textPaint=cellTextPaint;
            float textX = rect.centerX();
            // Ascent is negative and descent positive, so subtracting half their sum puts the
            // middle of the glyphs on centerY; with ascent -30 and descent 8 the baseline sits 11
            // px below the centre.
            float textY = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            // Text follows the cell when it is pushed, using the same margin/4 offset as the state
            // 4 cell.
            if (buttonState == 4) {
                textX += margin / 4;
                textY += margin / 4;
            }
        	// Buttons 100..111 are the twelve challenge groups; their label is raised by 15% of
        	// the cell height to leave room for the progress bar in the lower part.
        	if(buttonId>=100&&buttonId<=111) {
        		textY-=rect.height()*0.15f;
        		
                float shiftX = 0, shiftY = 0;
                if (buttonState == 4) {
                	shiftX = margin/4;
                	shiftY = margin/4;
                }
                // gX is a 3.3% horizontal inset and gY a 7.5% gap below the bar, e.g. a 600x200
                // cell gives gX 19.8 and gY 15.
                float gX=rect.width()*0.033f;
                float gY=rect.height()*0.075f;
                
            	// The corners of progress bar
        		float pbRound=screenWidth*0.01f;
        		if(pbRound<=1.01){
        			pbRound=1;
        		}
                float pbW=rect.width();
                // The bar is 35% of the cell height; in the 600x200 example it spans 70 px, from
                // 85 px above the bottom to 15 px above it. The inner padding is half of gY with a
                // floor of 3.
                float pbH=rect.height()*0.35f;
                float pbPad=gY/2;
                if(pbPad<=3.01){
                	pbPad=3;
                }
                // Outline width is half the cell border width with a floor of 1.
                float pbBW=layout.borderWidth/2;
                if(pbBW<=1.1f){
                	pbBW=1;
                }
                
                // Progress bar
                int percent=0;
                // Group button 100 maps to pairIndex 1 and slot 0 of challenges.slots; the range
                // check keeps the array index between 0 and 11.
                int pairIndex=buttonId-100+1;	
        		if(pairIndex>0&&pairIndex<=12){
        			
        			percent=challenges.slots[pairIndex-1].percent;
        		}
        		String totalStr="";
        		
        		// The total label is only read for a fully completed group, where it replaces the
        		// percentage in the bar text.
        		if(percent==100) {

            		if(pairIndex>0&&pairIndex<=12) {
            			totalStr= challenges.slots[pairIndex-1].totalLabel;
            		}
            	}

                barRect.set(rect.left+gX,rect.bottom-gY-pbH,rect.right-gX,rect.bottom-gY);
                barRect.offset(shiftX, shiftY);
                // Empty track: a grey-to-white vertical gradient, then a dark outline; the shader
                // is removed before stroking so the outline uses the flat color instead of the
                // gradient.
                Shader shader = new LinearGradient(0, barRect.top, 0, barRect.bottom,
                        0xffa0a0a0, 0xffffffff, Shader.TileMode.CLAMP);
                progressPaint.setShader(shader);
                progressPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(barRect,pbRound,pbRound,progressPaint);  
             	progressPaint.setShader(null);
                progressPaint.setStyle(Paint.Style.STROKE);
                progressPaint.setStrokeWidth(pbBW);
                progressPaint.setColor(0xff101010);
                canvas.drawRoundRect(barRect,pbRound,pbRound,progressPaint);  
                
            	// The green fill is inset by pbPad on every side and, below 100%, cut to the
            	// percentage of the inner width, e.g. an inner width of 500 at 40% becomes 200 px;
            	// the symmetric inset keeps centerY unchanged for the text.
            	if(percent>0) {
                    barRect.left+=pbPad;
                    barRect.top+=pbPad;
                    barRect.right-=pbPad;
                    barRect.bottom-=pbPad;

                    if(percent!=100){
                        barRect.right=barRect.left+barRect.width()*percent/100f;
                    }

                    shader = new LinearGradient(0, barRect.top, 0, barRect.bottom,
                        0xff71e200, 0xff4b8b35, Shader.TileMode.MIRROR);
                    progressPaint.setShader(shader);
                    progressPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(barRect,pbRound,pbRound,progressPaint);
                 	progressPaint.setShader(null);
                    progressPaint.setStyle(Paint.Style.STROKE);
                    progressPaint.setStrokeWidth(pbBW);
                    progressPaint.setColor(0xff7c874a);
                    canvas.drawRoundRect(barRect,pbRound,pbRound,progressPaint);
            	}

            	// Percentage inside progress bar
            	challengeTextPaint.setTextSize((percent==100?0.85f:0.7f)*layout.fontSize);
            	challengeTextPaint.setTextAlign(Paint.Align.LEFT);
            	challengeTextPaint.setColor(0xff404040);
                challengeTextPaint.setFakeBoldText(percent==100);
                float fTextY = barRect.centerY() - (challengeTextPaint.descent() + challengeTextPaint.ascent()) / 2;
            	float fTextX = 2*pbPad+barRect.left;
                // Three forms: the unstarted string at 0%, the all-completed string with the total
                // at 100%, otherwise the completed string with the percentage.
                canvas.drawText(percent==0?
                		context.getString(R.string.challenge_unstarted):
                		percent==100?
                			context.getString(R.string.challenge_allcompleted)+" : "+totalStr:
                			context.getString(R.string.challenge_completed)+" : "+percent+" %",
                		fTextX, fTextY,challengeTextPaint);
        	}else if (buttonId==112) {
        		// Challenge of the day
        		textY-=rect.height()*0.15f;
        		
                float shiftX = 0;
                if (buttonState == 4) {
                	shiftX = margin/4;
                }
                // The clock is refreshed before dayNumber is read, so the choice below and the
                // time left shown for type 3 match the current moment.
                challenges.updateClock();
        		int challengeType=challenges.dayNumber;
        		
        		Bitmap icon=null;
        		String txtName="";
            	if(challengeType==1) {
        			icon=System.currentTimeMillis()/1000%2==0?bitmaps.cotdIcon1:bitmaps.cotdIcon2;
        			txtName=context.getString(R.string.menu_challenge_cotd_1);        				
            	}else if(challengeType==2) {
        			icon=System.currentTimeMillis()/1000%2==0?bitmaps.cotdIcon1:bitmaps.cotdIcon2;
        			txtName=context.getString(R.string.menu_challenge_cotd_2);        				
            	}else if(challengeType==3) {
        			icon=bitmaps.cotdIcon3;
        			String timeStr=context.getString(R.string.menu_challenge_cotd_3);        				
        			challenges.updateClock();
        			txtName=timeStr+" "+challenges.timeLeft;
            	}
        		// The icon sits a third of its width inside the left edge and is vertically
        		// centred; shiftX is added to both coordinates so it follows the pushed cell.
        		canvas.drawBitmap(icon, rect.left+icon.getWidth()/3+shiftX, rect.centerY()-icon.getHeight()/2+shiftX, iconPaint);
    			textPaint.setColor(completedColor);
    			textPaint.setTextSize(layout.fontSize*0.75f);
    			textPaint.setTextAlign(Paint.Align.CENTER);    			
    			// The caption is centred half an icon width right of the cell centre, 10% of the
    			// height above the bottom, and the main label is moved by the same half width so
    			// both stay clear of the icon.
    			canvas.drawText(txtName, rect.centerX()+icon.getWidth()/2+shiftX,shiftX+rect.bottom-rect.height()*0.1f, textPaint);
    			textX+=icon.getWidth()/2;
    		}else if (buttonId>=300&&buttonId<=314) {
    			
        		// Pair cells also raise their main label by 15% so the completion label fits under
        		// it.
        		textY-=rect.height()*0.15f;
        		
                int pairIndex=buttonId-300+1;
                float shiftX = 0;
                if (buttonState == 4) {
                	shiftX = margin/4;
                }

                // Label of an unlocked pair
    			if(!challenges.isPairLocked(selectedGroup,pairIndex)) {
            		String txtName=challenges.getPairLabel(selectedGroup,pairIndex);
    				if(!StringUtils.isEmpty(txtName)) {
                		txtName="\u2714 "+txtName;
    	    			textPaint.setColor(completedColor);
    	    			textPaint.setTextSize(layout.fontSize*1.0f);
    	    			textPaint.setTextAlign(Paint.Align.CENTER);    			
    	    			canvas.drawText(txtName,shiftX+textX,shiftX+rect.bottom-rect.height()*0.15f, textPaint);                			
    				}
    			}
    		}

        	// textPaint is the shared cellTextPaint, so each call sets size and alignment again;
        	// kind 4 sets no size and keeps whatever the previous button left.
        	if (kind==0) {    		
                textPaint.setTextSize(layout.fontSize*1.2f);
                textPaint.setTextAlign(Paint.Align.CENTER);    			
            }else if (kind==1) {                	
                textPaint.setTextSize(layout.fontSize*1.2f);
                textPaint.setTextAlign(Paint.Align.LEFT);  
                // Kind 1 text starts one cell height from the left edge, leaving the square that
                // drawScreen fills with the menu icon.
                textX=rect.left+rect.height();
                if (buttonState == 4) {
                    textX += margin / 4;
                }
            }else if (kind==4) {
                // Underline is a lasting paint setting, which is why it is switched off again once
                // the text is drawn.
                textPaint.setUnderlineText(true);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }else if (kind==5) {
                textPaint.setTextSize(layout.fontSize*0.75f);
                textPaint.setTextAlign(Paint.Align.CENTER);                
                // descent plus ascent is negative, so the baseline sits about one text height
                // above the bottom edge, e.g. ascent -20 and descent 5 put it 15 px up, below the
                // avatar.
                textY=rect.bottom+(textPaint.descent()+textPaint.ascent());
            } else {                
            	textPaint.setTextSize(layout.fontSize*0.85f);
                textPaint.setTextAlign(Paint.Align.LEFT);                
                textX = rect.left + 2*margin;   
            }
            // The player edit buttons 55..58 always use small centred text at the cell centre,
            // whatever their kind.
            if (buttonId>=55&&buttonId<=58) {
            	textPaint.setTextSize(layout.fontSize*0.75f);
                textPaint.setTextAlign(Paint.Align.CENTER);    			
            	textX=rect.centerX();
            }
            // Maps each button id to its string resource; ids with no case, such as 51..54 and
            // 300..314, keep 0 and get their text further down.
            int id=0;
            switch (buttonId) {                
            	case 1:
            		id=R.string.menu_adventure;
            		break;
                case 2:
                	id=R.string.menu_challenges;
                    break;
                case 3:
                	id=R.string.menu_game1pl;
                    break;
                case 4:
                	id=R.string.menu_online;
                   break;
                case 5:
                	id=R.string.menu_sta;
                   break;
                case 6:
                	id=R.string.menu_set;
                   break;
                case 10:
                id=manualSaveCount==2?R.string.menu_conend:R.string.menu_congame;
               break;
            case 11:
            	id=R.string.menu_newgame;
                break;
            case 50:
            	id=R.string.menu_numplayers;
                    break;
            case 55:
            	id=R.string.menu_playerchange;
                    break;
            case 56:
            	id=R.string.menu_playerchange;
                    break;
            case 57:
            	id=R.string.menu_playerchange;
                    break;
            case 58:
            	id=R.string.menu_playerchange;
                    break;
            case 59:
            	id=R.string.menu_pla1mew_category;
                    break;
            case 60:
            	id=R.string.menu_pla1mew_size;
                    break;
            case 61:
            	id=R.string.menu_pla1mew_rule1;
                    break;
            case 62:
            	id=R.string.menu_start;
                    break;
            case 70:
            	id=R.string.game_bt_butenable;
               break;
            case 71:
            	id=R.string.game_bt_butcreate;
              break;
            case 72:
            	id=R.string.game_bt_butsearch;
              break;
            case 73:
            	id=R.string.game_bt_buthelp;
              break;
            case 76:
            	id=R.string.menu_newgame;
                    break;
            case 77:
            	id=R.string.menu_join;
                    break;
            case 78:
            	id=R.string.menu_disconnect;
                    break;
            case 80:
            	id=R.string.menu_pla1mew_mode;
                    break;
            case 81:
            	id=R.string.menu_pla1mew_category;
                    break;
            case 82:
            	id=R.string.menu_pla1mew_size;
                    break;
            case 83:
            	id=R.string.menu_pla1mew_level;
                    break;
            case 84:
            	id=R.string.menu_pla1mew_density;
                    break;
            case 85:
            	id=R.string.menu_start;
                    break;
            case 100:
            	id=R.string.menu_challenges1;
                    break;
            case 101:
            	id=R.string.menu_challenges2;
                    break;
            case 102:
            	id=R.string.menu_challenges3;
                    break;
            case 103:
            	id=R.string.menu_challenges4;
                    break;
            case 104:
            	id=R.string.menu_challenges5;
                    break;
            case 105:
            	id=R.string.menu_challenges6;
                    break;
            case 106:
            	id=R.string.menu_challenges7;
                    break;
            case 107:
            	id=R.string.menu_challenges8;
                    break;
            case 108:
            	id=R.string.menu_challenges9;
                    break;
            case 109:
            	id=R.string.menu_challenges10;
                    break;
            case 110:
            	id=R.string.menu_challenges11;
                    break;
            case 111:
            	id=R.string.menu_challenges12;
                    break;
            case 112:
            	id=R.string.menu_challenge_cotd;
                    break;
           case 200:
            	id=R.string.menu_plaunew_words;
                    break;
           case 201:
           	    id=R.string.menu_plaunew_size;
                   break;
           case 202:
           	    id=R.string.menu_plaunew_level;
                   break;
           case 203:
           	    id=R.string.menu_plaunew_create;
                   break;            
            case 9990:
            	id=R.string.menu_menuusermade;
            break;
            case 9991:
            	id=R.string.menu_menupla2;
            break;            
            case 9998:
            	id=R.string.menu_help;
                    break;
            }
            // Any id still 0 shows "?" unless a later branch replaces the text.
            String text=id>0?layout.context.getResources().getString(id):"?";
            // A custom name for the challenge cell
        	if(buttonId>=300&&buttonId<=314) {
        		int ndx=buttonId-300+1;
        		int key=selectedGroup*100+ndx;
        		text=layout.textCache.get(key);
        		if(text==null) {
        			text=layout.textCache.put(key,
        				String.format("%s %d.%02d",
        	        		layout.context.getResources().getString(R.string.menu_challenge),selectedGroup,ndx));
        		}
        	}
        	// The date label is appended only after updateClock, so it matches the current day.
        	if (buttonId==112) {
                challenges.updateClock();
        		text+=" ("+challenges.dateLabel+")";
        		
        	}
            // Option rows carry their current value: 50 shows the number of players, 51..54 the
            // player name or level, 61 yes or no for retryIfWin, and 59, 60, 80..84, 201 and 202
            // are formatted by layout.labelFor.
            if (buttonId==50) {
                text = "\u25aa "+text+" : "+(""+settings.numPlayers);
            }else if (buttonId==51) {
                text=getCellText(0);
            }else if (buttonId==52) {
                text=getCellText(1);                	
            }else if (buttonId==53) {
                text=getCellText(2);                	
            }else if (buttonId==54) {
                text=getCellText(3);                	
            }else if (buttonId==59) {
                text=layout.labelFor(text,buttonId);
            }else if (buttonId==60) {
                text=layout.labelFor(text,buttonId);
            }else if (buttonId==61) {
                text = "\u25aa "+text+" : "+layout.context.getResources().getString(settings.retryIfWin?R.string.yes:R.string.no);
            }else if (buttonId==80||buttonId==81||buttonId==82||buttonId==83||buttonId==84) {
                text=layout.labelFor(text,buttonId);                	
            }else if (buttonId==201||buttonId==202) {
                text=layout.labelFor(text,buttonId);                	
            }else if (buttonId==9991) {
                text = text+" Bluetooth";
            }
            // Avatar tiles centre the icon horizontally and place it a quarter of the free
            // vertical space below the top, e.g. a 200 px cell with a 120 px icon puts it 20 px
            // down, and it follows the press offset.
            if (kind==5) {
                Bitmap icon=null;
                if (buttonId==51) {
                    // Player 1 avatar
                    icon=getCellBitmap(0);
                } else if (buttonId==52) {
                    // Player 2 avatar
                    icon=getCellBitmap(1);
                } else if (buttonId==53) {
                    // Player 3 avatar
                    icon=getCellBitmap(2);
                } else if (buttonId==54) {
                    // Player 4 avatar
                    icon=getCellBitmap(3);
                }
                float cx = rect.left + (rect.width()-icon.getWidth())/2;
                float cy = rect.top + (rect.height()-icon.getHeight())/4;
                if (buttonState == 4) {
                    cx += margin / 4;
                    cy += margin / 4;
                }
                canvas.drawBitmap(icon, cx, cy,iconPaint);
            }
            // A highlighted non-avatar cell gets one pass in highlightTextColor; everything else
            // draws the text and then a copy 1 px up and to the left in the shadow color on top.
            if (kind!=5&&buttonState == 1) {
            	textPaint.setColor(highlightTextColor);
                canvas.drawText(text, textX, textY,textPaint);
            }else {
            	textPaint.setColor(textColor);
                canvas.drawText(text, textX, textY,textPaint);
            	textPaint.setColor(textShadowColor);
                canvas.drawText(text, textX-1, textY-1,textPaint);
            }
            if (kind==4) {
                textPaint.setUnderlineText(false);
            }
    	}
    }

    /****************************************************************************************
     * Draws the whole surface.
     ****************************************************************************************/
    final synchronized void drawScreen(Canvas c) 
    {
        if(settings.solidBackground) {
        	backgroundPaint.setColor(ThemeColors.getThemeColor(settings.theme,30));
        	c.drawRect(0,0,bitmaps.titleBitmap.getWidth(),bitmaps.titleBitmap.getHeight(),backgroundPaint);
        }else {
        	c.drawBitmap(bitmaps.titleBitmap,0,0,null);
        }
        float margin = layout.margin;
        // Load pointer status
        int pressed = getPressedButton();
        PointF touch = getTouchPoint();
        //
        BoardLayout.Slot[] items=currentItems();        
        // First screen
        if (screenId==1){
            if(items!=null){
	        	// Menu buttons
	            for (int i=0; i<items.length; i++) {
                    RectF rect = items[i].bounds;
                    int state = 3;
                    if (pressed==items[i].id) {
                        if (rect.contains(touch.x, touch.y)){
                            state = 4;
                        }
                    }
                    drawButton(c, rect, items[i].id, items[i].kind, state);
                    Bitmap image=null;
                    // Main menu slots 1..6 each have an icon in the square at their left; ids
                    // without one draw only the button.
                    if(items[i].id==1){
                    	image=bitmaps.adventureIcon;
                    }else if(items[i].id==2){
                    	image=bitmaps.challengesIcon;
                    }else if(items[i].id==3){
                    	image=bitmaps.onePlayerIcon;
                    }else if(items[i].id==4){
                    	image=bitmaps.onlineIcon;
                    }else if(items[i].id==5){
                    	image=bitmaps.statsIcon;
                    }else if(items[i].id==6){
                    	image=bitmaps.settingsIcon;
                    }
                    if(image!=null){
                        // The icon is inset equally from left and top, e.g. a 100 px tall slot
                        // with a 64 px icon gives an 18 px inset, and it moves with the pushed
                        // cell.
                        float px=(items[i].bounds.height()-image.getHeight())/2;
                        float x=items[i].bounds.left+px;
                        float y=px+items[i].bounds.top;
                        if (state == 4) {
                          x+=margin/4;
                          y+=margin/4;
                        }
                        c.drawBitmap(image,x,y,bitmapPaint);
                    }
	            }                
            }
            
            // "More" link
            float x=layout.actionRect.centerX();
            float y=layout.actionRect.centerY()-(moreTextPaint.descent()+moreTextPaint.ascent())/2f;
            c.drawText(context.getResources().getString(R.string.menu_more),x,y,moreTextPaint);
            // Title text
            x=layout.headerRect.centerX();
            y=layout.headerRect.centerY()-(titlePaint.descent()+titlePaint.ascent())/2f;
            c.drawBitmap(bitmaps.menuTitleBitmap,layout.headerRect.centerX()-bitmaps.menuTitleBitmap.getWidth()/2,0,bitmapPaint);
            titlePaint.setColor(titleColor);
        	c.drawText(context.getResources().getString(R.string.app_title), x, y, titlePaint);            	
            titlePaint.setColor(titleShadowColor);
        	c.drawText(context.getResources().getString(R.string.app_title), x-shadowOffset, y-shadowOffset, titlePaint);            	
            // About text under the "More" link
            x=layout.actionRect.right;
            // The about text is right-aligned to actionRect's right edge, half a link height below
            // it.
            y=layout.actionRect.bottom+layout.actionRect.height()*0.5f;
            aboutTextPaint.setTextAlign(Paint.Align.RIGHT);
            aboutTextPaint.setColor(titleShadowColor);
            c.drawText(context.getResources().getString(R.string.about_title), x, y, aboutTextPaint);
            
        }else if (screenId==2){
        	
            if(items!=null){
            	// Menu buttons
                for (int i=0; i<items.length; i++) {
                    RectF rect = items[i].bounds;
                    int state = 3;
                    // "Continue game" is disabled when nothing was saved
                    if(items[i].id==10&&manualSaveCount==0) {
                    	state=1;
                    }
                    if (state==3&&pressed==items[i].id) {
                        if (rect.contains(touch.x, touch.y)){
                            state = 4;
                        }
                    }
                    drawButton(c, rect, items[i].id, items[i].kind, state);
                }
            }
            // Title text
            float x=layout.headerRect.centerX();
            float y=layout.headerRect.centerY()-(titlePaint.descent()+titlePaint.ascent())/2f;
            c.drawBitmap(bitmaps.menuTitleBitmap,layout.headerRect.centerX()-bitmaps.menuTitleBitmap.getWidth()/2,0,bitmapPaint);
            titlePaint.setColor(titleColor);
        	c.drawText(context.getResources().getString(R.string.menu_pla1_title), x, y, titlePaint);            
        	// Shadow effect
        	titlePaint.setColor(titleShadowColor);
        	c.drawText(context.getResources().getString(R.string.menu_pla1_title), x-shadowOffset, y-shadowOffset, titlePaint);            
            // Back button
            x=layout.bottomRect.left; 
            y=layout.bottomRect.centerY()-(backTextPaint.descent()+backTextPaint.ascent())/2f;
            c.drawText(context.getResources().getString(R.string.menu_back),x,y,backTextPaint);

        }else if (screenId==3){
            if(items!=null){
	        	// Menu buttons
	            for (int i=0; i<items.length; i++) {
                    RectF rect = items[i].bounds;
                    int state = 3;
                    if (pressed==items[i].id) {
                        if (rect.contains(touch.x, touch.y)){
                            state = 4;
                        }
                    }
            		// Player slots beyond numPlayers are hidden, as are edit buttons 55..58 for
            		// computer players (iaLevel above 0), e.g. with 2 players 53, 54, 57 and 58
            		// disappear. onTouchEvent repeats these rules to ignore taps on hidden slots,
            		// so both places must change together.
            		boolean showGroup=true;
            		if(showGroup) {
                		if((items[i].id==52||items[i].id==56)&&settings.numPlayers<2) showGroup=false;
                		if((items[i].id==53||items[i].id==57)&&settings.numPlayers<3) showGroup=false;
                		if((items[i].id==54||items[i].id==58)&&settings.numPlayers<4) showGroup=false;
            		}
            		if(showGroup) {
	            		if(items[i].id==55&&settings.players[0].iaLevel>0) showGroup=false;
	            		if(items[i].id==56&&settings.players[1].iaLevel>0) showGroup=false;
	            		if(items[i].id==57&&settings.players[2].iaLevel>0) showGroup=false;
	            		if(items[i].id==58&&settings.players[3].iaLevel>0) showGroup=false;
            		}
            		// Option not available for a single player
            		if(items[i].id==61&&settings.numPlayers==1) {
                        state = 1;
            		}
                    if(showGroup) drawButton(c, rect, items[i].id, items[i].kind, state);
	            }
            }
            // Title text
            float x=layout.headerRect.centerX();
            float y=layout.headerRect.centerY()-(titlePaint.descent()+titlePaint.ascent())/2f;
            c.drawBitmap(bitmaps.menuTitleBitmap,layout.headerRect.centerX()-bitmaps.menuTitleBitmap.getWidth()/2,0,bitmapPaint);
            titlePaint.setColor(titleColor);
        	c.drawText(context.getResources().getString(R.string.menu_pla1mew_title), x, y, titlePaint);            
        	// Shadow effect
        	titlePaint.setColor(titleShadowColor);
        	c.drawText(context.getResources().getString(R.string.menu_pla1mew_title), x-shadowOffset, y-shadowOffset, titlePaint);            
            // Back button
            x=layout.bottomRect.left; 
            y=layout.bottomRect.centerY()-(backTextPaint.descent()+backTextPaint.ascent())/2f;
            c.drawText(context.getResources().getString(R.string.menu_back),x,y,backTextPaint);
            
        }else if (screenId==4){
        	// Stored states are reset every frame: 70 normal, 71 and 72 state 1; the loop reads
        	// the stored state, so only items left in state 3 can appear pushed.
        	if(items!=null){
        		activity.getApplicationContext();
        		setItemState(items,70,3);
        		setItemState(items,71,1);
        		setItemState(items,72,1);
        	     // Menu buttons
                for (int i=0; i<items.length; i++) {
                    RectF rect = items[i].bounds;
                    int state = items[i].state;
                    if (state==3&&pressed==items[i].id) {
                        if (rect.contains(touch.x, touch.y)){
                            state = 4;
                        }
                    }
                    drawButton(c, rect, items[i].id, items[i].kind, state);
                }
            }
            // Title text
            float x=layout.headerRect.centerX();
            float y=layout.headerRect.centerY()-(titlePaint.descent()+titlePaint.ascent())/2f;
            c.drawBitmap(bitmaps.menuTitleBitmap,layout.headerRect.centerX()-bitmaps.menuTitleBitmap.getWidth()/2,0,bitmapPaint);
            titlePaint.setColor(titleColor);
        	c.drawText(context.getResources().getString(R.string.menu_menupla2), x, y, titlePaint);
        	// Shadow effect
        	titlePaint.setColor(titleShadowColor);
        	c.drawText(context.getResources().getString(R.string.menu_menupla2), x-shadowOffset, y-shadowOffset, titlePaint);            
            // Back button
            x=layout.bottomRect.left; 
            y=layout.bottomRect.centerY()-(backTextPaint.descent()+backTextPaint.ascent())/2f;
            c.drawText(context.getResources().getString(R.string.menu_back),x,y,backTextPaint);

        }else if (screenId==5){
            if(items!=null){
	        	activity.getApplicationContext();
        		// Same pattern: 76 is drawn normal and 77 stays in state 1, so only 76 can show
        		// the pressed look.
        		setItemState(items,76,3);
        		setItemState(items,77,1);
	        	
	        	// Menu buttons
	            for (int i=0; i<items.length; i++) {
                    RectF rect = items[i].bounds;
                    int state = items[i].state;
                    if (state==3&&pressed==items[i].id) {
                        if (rect.contains(touch.x, touch.y)){
                            state = 4;
                        }
                    }
                    drawButton(c, rect, items[i].id, items[i].kind, state);
	            }
	            // Subtitle
	            float x=items[0].bounds.centerX();
	            float y=items[1].bounds.bottom+items[1].bounds.height()*0.5f;
	            String text="";
	            c.drawText(text,x,y,subtitlePaint);
            }
            // Title text
            float x=layout.headerRect.centerX();
            float y=layout.headerRect.centerY()-(titlePaint.descent()+titlePaint.ascent())/2f;
            c.drawBitmap(bitmaps.menuTitleBitmap,layout.headerRect.centerX()-bitmaps.menuTitleBitmap.getWidth()/2,0,bitmapPaint);
            titlePaint.setColor(titleColor);
        	c.drawText(context.getResources().getString(R.string.menu_menupla2), x, y, titlePaint);
        	// Shadow effect
        	titlePaint.setColor(titleShadowColor);
        	c.drawText(context.getResources().getString(R.string.menu_menupla2), x-shadowOffset, y-shadowOffset, titlePaint);            
            // Back button
            x=layout.bottomRect.left; 
            y=layout.bottomRect.centerY()-(backTextPaint.descent()+backTextPaint.ascent())/2f;
            c.drawText(context.getResources().getString(R.string.menu_back),x,y,backTextPaint);
            
         }else if (screenId==6){
        	
        }else if (screenId==7){
            // Title text
            float x=layout.headerRect.centerX();
            float y=layout.headerRect.centerY()-(titlePaint.descent()+titlePaint.ascent())/2f;
            c.drawBitmap(bitmaps.menuTitleBitmap,layout.headerRect.centerX()-bitmaps.menuTitleBitmap.getWidth()/2,0,bitmapPaint);
        	// Virtual panel
        	statsPanel.draw(c);
            titlePaint.setColor(titleColor);
        	c.drawText(context.getResources().getString(R.string.stats_title), x, y, titlePaint);
        	// Shadow effect
        	titlePaint.setColor(titleShadowColor);
        	c.drawText(context.getResources().getString(R.string.stats_title), x-shadowOffset, y-shadowOffset, titlePaint);
            // Back button
            x=layout.bottomRect.left; 
            y=layout.bottomRect.centerY()-(backTextPaint.descent()+backTextPaint.ascent())/2f;
            c.drawText(context.getResources().getString(R.string.menu_back),x,y,backTextPaint);
            
         }else if (screenId==10){         	
            if(items!=null){
            	// Menu buttons
                for (int i=0; i<items.length; i++) {
                	
                	// The first slot saves the canvas and clips to gridRect so scrolled cells
                	// cannot paint over the header or footer; the last slot is drawn after the
                	// restore, outside the clip, and its bounds are not shifted by scrollOffset.
                	if(i==0) {
                        c.save(Canvas.CLIP_SAVE_FLAG); 
                        c.clipRect(layout.gridRect,Region.Op.REPLACE);
                	}else if(i==items.length-1) {
                		c.restore();
                	}
                	if(i!=items.length-1) {
	                    // baseBounds is the unscrolled position, bounds the drawn one and
	                    // touchBounds the part clamped into gridRect; e.g. gridRect.top 200, base
	                    // 250..400 and scroll 100 give bounds 150..300 and touchBounds 200..300.
	                    float top=items[i].baseBounds.top-scrollOffset;
	                    float bottom=items[i].baseBounds.bottom-scrollOffset;
	                    if(top<layout.gridRect.top) top=layout.gridRect.top;
	                    if(bottom<layout.gridRect.top) bottom=layout.gridRect.top;
	                    if(top>layout.gridRect.bottom) top=layout.gridRect.bottom;
	                    if(bottom>layout.gridRect.bottom) bottom=layout.gridRect.bottom;
	                	items[i].touchBounds.set(items[i].baseBounds.left,top,
	                		items[i].baseBounds.right,bottom);
                        // Display bounds
                    	items[i].bounds.set(items[i].baseBounds.left,items[i].baseBounds.top-scrollOffset,
                    		items[i].baseBounds.right,items[i].baseBounds.bottom-scrollOffset);
                	}
                    RectF rect=items[i].bounds;
                    int state = 3;
                    if (pressed==items[i].id) {
                        if (rect.contains(touch.x, touch.y)){
                            state = 4;
                        }
                    }
                    drawButton(c, rect, items[i].id, items[i].kind, state);
                }
            }
            // Scroll edges
            float shX=0.200f;
            if(items!=null){
            	shX=0.800f*items[0].bounds.left;
            }else{
            	shX=20;
            }
            if(scrollOffset>0){
            	c.drawRect(shX,layout.gridRect.top-2,screenWidth-shX,layout.gridRect.top,scrollShadowPaint);
            }
        	c.drawRect(shX,layout.gridRect.bottom,screenWidth-shX,layout.gridRect.bottom+2,scrollShadowPaint);
            // Title text
            float x=layout.headerRect.centerX();
            float y=layout.headerRect.centerY()-(titlePaint.descent()+titlePaint.ascent())/2f;
            c.drawBitmap(bitmaps.menuTitleBitmap,layout.headerRect.centerX()-bitmaps.menuTitleBitmap.getWidth()/2,0,bitmapPaint);
            titlePaint.setColor(titleColor);
        	c.drawText(context.getResources().getString(R.string.menu_challenges), x, y, titlePaint);
        	// Shadow effect
        	titlePaint.setColor(titleShadowColor);
        	c.drawText(context.getResources().getString(R.string.menu_challenges), x-shadowOffset, y-shadowOffset, titlePaint);
            // Back button
            x=layout.bottomRect.left; 
            y=layout.bottomRect.centerY()-(backTextPaint.descent()+backTextPaint.ascent())/2f;
            c.drawText(context.getResources().getString(R.string.menu_back),x,y,backTextPaint);

         }else if (screenId==11){         	
            if(items!=null){
	        	// Menu buttons
	            for (int i=0; i<items.length; i++) {
                    RectF rect = items[i].bounds;
                    int state = 3;
                    if (pressed==items[i].id) {
                        if (rect.contains(touch.x, touch.y)){
                            state = 4;
                        }
                    }
                    drawButton(c, rect, items[i].id, items[i].kind, state);
                 }
            }
            // Title text (group titles are consecutive string resources)
            float x=layout.headerRect.centerX();
            float y=layout.headerRect.centerY()-(titlePaint.descent()+titlePaint.ascent())/2f;
            c.drawBitmap(bitmaps.menuTitleBitmap,layout.headerRect.centerX()-bitmaps.menuTitleBitmap.getWidth()/2,0,bitmapPaint);
            titlePaint.setColor(titleColor);
        	c.drawText(context.getResources().getString(R.string.menu_challenges1+selectedGroup-1), x, y, titlePaint);
        	// Shadow effect
        	titlePaint.setColor(titleShadowColor);
        	c.drawText(context.getResources().getString(R.string.menu_challenges1+selectedGroup-1), x-shadowOffset, y-shadowOffset, titlePaint);
            // Back button
            x=layout.bottomRect.left; 
            y=layout.bottomRect.centerY()-(backTextPaint.descent()+backTextPaint.ascent())/2f;
            c.drawText(context.getResources().getString(R.string.menu_back),x,y,backTextPaint);

         }else if (screenId==12){
             if(items!=null){
                 	// Menu buttons
                 for (int i=0; i<items.length; i++) {
                         RectF rect = items[i].bounds;
                         int state = 3;
                         if (pressed==items[i].id) {
                             if (rect.contains(touch.x, touch.y)){
                                 state = 4;
                             }
                         }
                         drawButton(c, rect, items[i].id, items[i].kind, state);
                 }
            }

            // Title text
            float x=layout.headerRect.centerX();
            float y=layout.headerRect.centerY()-(titlePaint.descent()+titlePaint.ascent())/2f;
            c.drawBitmap(bitmaps.menuTitleBitmap,layout.headerRect.centerX()-bitmaps.menuTitleBitmap.getWidth()/2,0,bitmapPaint);
            titlePaint.setColor(titleColor);
        	c.drawText(context.getResources().getString(R.string.menu_plaUnew_title), x, y, titlePaint);
        	// Shadow effect
        	titlePaint.setColor(titleShadowColor);
        	c.drawText(context.getResources().getString(R.string.menu_plaUnew_title), x-shadowOffset, y-shadowOffset, titlePaint);
            // Back button
            x=layout.bottomRect.left; 
            y=layout.bottomRect.centerY()-(backTextPaint.descent()+backTextPaint.ascent())/2f;
            c.drawText(context.getResources().getString(R.string.menu_back),x,y,backTextPaint);

         }
    }
    /****************************************************************************************
     * Touch events.
     ****************************************************************************************/
    // Control for scrolling
    float scrollOffset=0;
    float lastTouchY=0;
    boolean scrolling=false;
    float dragDistance=0;
    // Touch event processing
    public final synchronized boolean onTouchEvent(MotionEvent event) 
    {
    	// Stats panel scroller
        if (screenId==7) {
        	boolean stop=false;
            StatsPanel sp=statsPanel;
			// A drag only starts inside the panel's clip area; moving the finger up scrolls the
			// content down by the same distance, clamped to 0 and to contentHeight minus the
			// visible height, e.g. 1500 of content in a 600 px clip allows at most 900.
			if (event.getAction()==MotionEvent.ACTION_DOWN && event.getY()>=sp.clipTop && event.getY()<=sp.clipBottom) {
                sp.lastTouchY = event.getY();
                sp.dragging = true;
                stop=true;
            } else if (event.getAction()==MotionEvent.ACTION_MOVE && sp.dragging) {
                sp.scrollY += 1.0f*(sp.lastTouchY - event.getY());
                if (sp.scrollY < 0) {
                	sp.scrollY = 0;
                } else if (sp.scrollY > sp.contentHeight-(sp.clipBottom-sp.clipTop)) {
                	sp.scrollY = sp.contentHeight-(sp.clipBottom-sp.clipTop);
                }                    
                sp.lastTouchY = event.getY();
                stop=true;
            } else if (event.getAction() == MotionEvent.ACTION_UP && sp.dragging) {
            	sp.dragging = false;
            	stop=true;
            }             
        	if(stop) return true;        
        }
    	// Scrolling of the challenges grid
    	if(screenId==10) {
        	
    		// A grid drag starts only inside gridRect; the distance counter restarts on every
    		// ACTION_DOWN.
    		if(event.getAction()==MotionEvent.ACTION_DOWN&&event.getY()>=layout.gridRect.top&&event.getY()<=layout.gridRect.bottom) {
    			lastTouchY=event.getY();
    			scrolling=true;
    			dragDistance=0;
            }else if(event.getAction()==MotionEvent.ACTION_MOVE&&scrolling) {
            	// Moves add up regardless of direction; e.g. with margin 16, three moves of 6 px
            	// reach 18 and cancel the held button so the release does not fire it.
            	dragDistance+=Math.abs(lastTouchY-event.getY());
            	scrollOffset +=1.0f*(lastTouchY-event.getY());
            	if(scrollOffset<0) {
            		scrollOffset=0;
            	}else if(scrollOffset>(layout.gridHeight-layout.gridRect.height())) {
            		scrollOffset=layout.gridHeight-layout.gridRect.height();
            	}
				lastTouchY=event.getY();
                // Lost the click now that the finger moved too far?
                if(dragDistance>layout.margin) {
                	if(getPressedButton()>0) {
                		setPressedButton(0);
                	}
                }
            } else if(event.getAction() == MotionEvent.ACTION_UP&&scrolling) {
            	scrolling=false;
            	// Lost the click now that the finger moved too far?
                if(dragDistance>layout.margin) {
                	if(getPressedButton()>0) {
                		setPressedButton(0);
                	}
                }
                dragDistance=0;
            }
    	}
        // Touching a main button.
    	float x=0;
    	float y=0;
        // The hit test applies the same hiding rules as drawScreen on screen 3, so a tap on a
        // hidden or disabled slot counts as no slot.
        if (event.getAction()==MotionEvent.ACTION_DOWN) {
        	x=event.getX();
        	y=event.getY();
            int buttonId = BoardLayout.slotAt(currentItems(),x,y);
            // Disabling some selections
            if((buttonId==52||buttonId==56)&&settings.numPlayers<2) buttonId=0;
            if((buttonId==53||buttonId==57)&&settings.numPlayers<3) buttonId =0;
            if((buttonId==54||buttonId==58)&&settings.numPlayers<4) buttonId =0;
            if(buttonId>0&&buttonId==55&&settings.players[0].iaLevel>0) buttonId=0;
            if(buttonId>0&&buttonId==56&&settings.players[1].iaLevel>0) buttonId=0;
            if(buttonId>0&&buttonId==57&&settings.players[2].iaLevel>0) buttonId=0;
            if(buttonId>0&&buttonId==58&&settings.players[3].iaLevel>0) buttonId=0;
            if(buttonId==61&&settings.numPlayers==1) buttonId=0;
            // Touch in new button
            if (getPressedButton() == 0&&buttonId>0) {
                setPressedButton(buttonId);
                setTouchPoint(x,y);
                return true;
            }
            // Touch in border?
            if(buttonId==0){
            	
            	if(screenId==1&&layout.actionRect.contains(x,y)) {
                    AppGlobal.showHelpDialog(activity);
                    return true;
                }
                if(screenId==1&&!AdsHelper.isLicensed(activity)&&layout.secondaryRect.contains(x,y)) {
                    return true;
                }
            	if(screenId!=1&&layout.bottomRect.contains(x,y)) {
            		goBack();
            		return true;
            	}
            }
        }
        // Moving from a button
        if (event.getAction()==MotionEvent.ACTION_MOVE&&getPressedButton()!=0) {
            setTouchPoint(event.getX(),event.getY());
            return true;
        // Raising a main button: notify action and stop feedback drawing
        }else if (event.getAction()==MotionEvent.ACTION_UP) {
            x=event.getX();
            y=event.getY();
            int pressed=getPressedButton();
            // An action fires only when the finger is lifted over the same slot it went down on;
            // the button id is reported to AppGlobal.trackEvent first.
            if(pressed!=0 && BoardLayout.slotAt(currentItems(),x,y)==pressed) {
                if (pressed!=0) {
                    // Log the pressed button
                	((AppGlobal) activity.getApplicationContext()).trackEvent("MatchPairs.Menu.doButton",String.valueOf(pressed));
                    Intent intent=null;
                    if (pressed==1) {
                        // Adventure
                        LevelTracker tracker=new LevelTracker(context);
                        tracker.load();
                        MemoryParameters newConfig=ChallengeManager.buildAdventureParameters(tracker);
                        newConfig.hintsEnabled=true;
                        newConfig.replayed=true;
                        // Resume a saved game
                        if(StatsRecorder.getCounter(context,newConfig.mode)>0) {
                          newConfig.newRecord=true;
                        }
                        // Launch the game
                        intent=new Intent(context,GameActivity.class);
                        intent.putExtra("NewGameParams",newConfig);
                        
                    } else if (pressed==2) {
                		setScreen(10);                    	
    				}else if (pressed==3){
                        setScreen(2);
                    }else if (pressed==4) {
                    	// The online activity is started right here with request code 4, so intent
                    	// stays null and nothing else is launched for this button.
                    	Intent activityIntent=new Intent(context,OnlineMainActivity.class);
                    	activity.startActivityForResult(activityIntent,4);
                        
                    } else if (pressed==5) {
                        setScreen(7);
                        
                    }else if(pressed==6) {
                        intent = new Intent(context, SettingsActivity.class);
                    }else if(pressed==10) {
                        // Continue the saved game
                        if(manualSaveCount>0) {
                            intent=new Intent(context,GameActivity.class);
                            // Mode "manual" with newRecord set is how the game is asked to load
                            // the manually saved game instead of dealing a new one.
                            MemoryParameters newConfig = new MemoryParameters();
                            // Load previously saved parameters
                            newConfig.newRecord = true;
                            newConfig.mode = "manual";
                            // Launch the game
                            intent.putExtra("NewGameParams", newConfig);
                        }
                    }else if (pressed==11) {
                        setScreen(3);
                    }else if(pressed==50) {
                        // Each choice dialog receives the current setting so it can preselect it,
                        // plus the names and codes arrays used to map the picked row back to a
                        // setting value.
                        showChoiceDialog(pressed,R.string.menu_pla1mew_numplayers,
                        		settings.numPlayers,
                                R.array.set_numplayers_names,R.array.set_numplayers_codes);
                    }else if(pressed==59) {
                        showChoiceDialog(pressed,R.string.menu_pla1mew_category,
                        		settings.gameCategory,
                                R.array.game_category_names,R.array.game_category_codes);
                    }else if(pressed==60) {
                        showChoiceDialog(pressed,R.string.menu_pla1mew_size,
                        		settings.gameSize,
                                R.array.game_size_names,R.array.game_size_codes);
                    }else if(pressed==61) {
                         // Toggles retryIfWin through settings, which receives the context; the
                         // row label picks up the change on the next frame.
                         settings.setRetryIfWin(context,!settings.retryIfWin);
                    }else if(pressed==62) {
                        // Ask before replacing an existing saved game
                        if(manualSaveCount==1) {
                            new AlertDialog.Builder(context)
                                    .setMessage(R.string.msg_existinggame)
                                    .setPositiveButton(R.string.yes,existingGameListener)
                                    .setNegativeButton(R.string.no,existingGameListener).show();
                            setPressedButton(0);
                            return true;
                        }
                        intent=new Intent(context,GameActivity.class);
                        intent.putExtra("NewGameParams",new MemoryParameters(context,settings));
                    }else if (pressed==80) {
                        showChoiceDialog(pressed,R.string.menu_pla1mew_mode,
                        		settings.gameMode,
                                R.array.game_mode_names,R.array.game_mode_codes);
                    // Open chooser for game category
                    }else if(pressed==81) {
                        showChoiceDialog(pressed,R.string.menu_pla1mew_category,
                        		settings.gameCategory,
                                R.array.game_category_names,R.array.game_category_codes);
                    // Open chooser for big/smaller size
                    }else if(pressed==82) {
                        showChoiceDialog(pressed,R.string.menu_pla1mew_size,
                        		settings.gameSize,
                                R.array.game_size_names,R.array.game_size_codes);
                    }else if(pressed==85) {
                      Random rand=new Random();
                      pendingParams=new MemoryParameters(context,settings);
                      // nextInt(90000) yields 0..89999, so the seed always has five digits,
                      // 10000..99999.
                      pendingParams.seed=rand.nextInt(90000)+10000;
                      activity.getApplicationContext();
                    // Challenge groups
                    }else if (pressed>=100&&pressed<=111) {
                        // Group buttons 100..111 become selectedGroup 1..12, which screen 11 uses
                        // for its title, cells and lock checks.
                        selectedGroup =pressed-100+1;
                        setScreen(11);
                    }else if (pressed==200) {
                        activity.getApplicationContext();
                        PlayerNameDialogs.NameDialog nameDialog = new PlayerNameDialogs.NameDialog(this);
                        // requestWindowFeature has to come before setContentView, and findViewById
                        // only works once the content view is set, so these steps keep this order.
                        nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        nameDialog.setContentView(R.layout.dialog_words);
                        nameDialog.nameInput=(EditText) nameDialog.findViewById(R.id.wordsId);	        	
                        // Setting up action listeners for buttons
                        NameDialogClickListener listener=new NameDialogClickListener(nameDialog);
        				((Button)nameDialog.findViewById(R.id.But1Id)).setOnClickListener(listener);
        				((Button)nameDialog.findViewById(R.id.But2Id)).setOnClickListener(listener);	        	
        				nameDialog.show();
                        
                    }else if (pressed==201) {
                        showChoiceDialog(pressed,R.string.menu_pla1mew_size,
                        		settings.gameSize,
                                R.array.game_size_names,R.array.game_size_codes);
                    }else if (pressed==9990) {
                        setScreen(12);
                    }else if (pressed==9991) {
                    	activity.getApplicationContext();
                    }else if (pressed==9998) {
                        AppGlobal.showHelpDialog(activity);
                    // Player avatars
                    }else if (pressed>=51&&pressed<=54) {
                        // Avatar taps on 51..54 cycle the computer level of player 0..3, which
                        // also changes which slots screen 3 shows.
                        settings.cycleIaLevel(context,pressed-51);
                    // Edit a player
                    }else if(pressed>=55&&pressed<=58){
                        int playerIndex=pressed-55;
                        
                        // The editor gets the player's current name and avatar and is started with
                        // the button id (55..58) as request code.
                        intent=new Intent(context,UserEditActivity.class);
                        intent.putExtra("name",settings.players[playerIndex].name);
                        intent.putExtra("avatar",settings.players[playerIndex].avatar);

                    // Pick a challenge of the selected group
                    }else if (pressed>=300&&pressed<=314) {
                        // Locked pairs do nothing on release; a null result from
                        // buildLevelParameters also leaves intent null, so no game starts.
                        int pairIndex=pressed-300+1;
                        // Unlocked
                        if(!challenges.isPairLocked(selectedGroup,pairIndex)) {
                        	MemoryParameters data=ChallengeManager.buildLevelParameters(context,selectedGroup,pairIndex);
                        	if(data!=null) {
                                // Resume a saved game
                                if(StatsRecorder.getCounter(context,data.mode)>0) {
                                    data.newRecord=true;
                                }
                                data.replayed=true;
                                intent=new Intent(context,GameActivity.class);
                                intent.putExtra("NewGameParams",data);                    		
                        	}
                       }
                    } else if (pressed==112) {
                    	
                    	// Challenge of the day: the game is derived from today's date
                		int day = AppUtils.getTodayDate();
                        // Seeding with a fixed base plus today's date makes every device on the
                        // same date deal the same board, and repeated taps that day give the same
                        // game; the four draws must stay in this order or every day's game
                        // changes.
                        Random random = new Random();
                		random.setSeed(11111111+day);
                    	int value1=AppUtils.randomInRange(random,100);
                    	int value2=AppUtils.randomInRange(random,100);
                    	int value3=AppUtils.randomInRange(random,100);
                    	int value4=AppUtils.randomInRange(random,100);
                    	ChallengeManager.LevelSpec params=new ChallengeManager.LevelSpec();
            			params.category=1;
            			params.boardCode=506;
                        // value1 picks the rare categories first (up to 4 gives category 4, up to
                        // 8 gives category 3), otherwise value2 picks among the remaining
                        // categories by the bands below, with 9 having the widest band.
                        if(value1<=4) {
                			params.category=4;
                        }else if(value1<=8) {
                			params.category=3;
                        }else {
                        	if(value2<=10) {
                			    params.category=1;
                        	}else
                        	if(value2<=20) {
                			    params.category=2;
                        	}else
                        	if(value2<=30) {
                			    params.category=5;
                        	}else
                        	if(value2<=40) {
                			    params.category=6;
                        	}else
                        	if(value2<=50) {
                			    params.category=7;
                        	}else
                        	if(value2<=60) {
                			    params.category=8;
                        	}else
                        	if(value2<=80) {
                			    params.category=9;
                        	}else
                        	if(value2<=90) {
                			    params.category=10;
                        	}else
                        	if(value2<=95) {
                			    params.category=11;
                        	}else {
                			    params.category=12;
                        	}
                        }
                        // value3 below 70 picks one of six board codes by the value4 bands;
                        // categories 3 and 4 swap that code for PatternTable.nextCode. Otherwise a
                        // random pattern index is used.
                        if(value3<70) {
                        	if(value4<30)       params.boardCode=506;
                        	else if(value4<50)  params.boardCode=405;
                        	else if(value4<70)  params.boardCode=606;
                        	else if(value4<80)  params.boardCode=607;
                        	else if(value4<90)  params.boardCode=708;
                        	else 				params.boardCode=404;
                        	
                    		if(params.category==4||params.category==3) {
                                params.boardCode=PatternTable.nextCode(params.boardCode);
                    		}
                        }else {
                        	// Any pattern
                        	params.boardCode=AppUtils.randomInRange(random,13);
                        }
                    	// Board size
                        Point size;
                        // Codes above 100 are converted to width and height by
                        // MemoryParameters.pointFromCode, and smaller ones are pattern indexes
                        // sized by PatternTable.
                        if(params.boardCode>100) {
                        	size=MemoryParameters.pointFromCode(params.boardCode);                        	
                        }else {
                        	size=PatternTable.patternSize(params.boardCode);
                        }
                         MemoryParameters newConfig=new MemoryParameters();
                        
                         newConfig.layout=1;
                         newConfig.seed=0;
                         newConfig.category=params.category;
                         newConfig.playerCount=1;
                         // The mode name carries the date, so counters and saved games stay
                         // separate per day, and moves is set from the date to seed the deal.
                         newConfig.mode="day"+day;
                         newConfig.moves=day+1000000;
                         // presetIndex is set only for pattern boards. Rectangular boards store 0
                         // and rely on boardWidth and boardHeight.
                         newConfig.presetIndex=params.boardCode<100?params.boardCode:0;
                         newConfig.boardWidth=size.x;
                         newConfig.boardHeight=size.y;
                         // variant is derived from both the deal seed (moves) and the category, so it must be
                         // computed after both are set.
                         newConfig.variant=SeededRandom.randomForSeed(newConfig.moves,newConfig.category);
                         newConfig.categoryName=AppUtils.getItemLabel(context,params.category,
                 				R.array.game_category_names,R.array.game_category_codes);
                        // Resume a saved game
                        if(StatsRecorder.getCounter(context,newConfig.mode)>0) {
                            newConfig.newRecord=true;
                        }
                        // Launch the game
                        intent=new Intent(context,GameActivity.class);
                        intent.putExtra("NewGameParams",newConfig);
                    }
                    // Every game or screen launch above ends here with the button id as request
                    // code; buttons that only change screen or open a dialog leave intent null.
                    if(intent!=null){
                        activity.startActivityForResult(intent,pressed);
                    }
                }
            }
            // The press is cleared on every ACTION_UP, whether or not an action fired.
            setPressedButton(0); 
            return true;
        } else {
        	// Other events are consumed only while the challenge grid is being dragged on screen
        	// 10.
        	return screenId==10&&scrolling;
        }
    }
    
    // Shows a dialog with a list of choices
	private void showChoiceDialog(int pressed,int title,int current,
			int namesArray,int codesArray) {
		// From resource array to dialog entries
    	CharSequence[] entries=context.getResources().getTextArray(namesArray);
    	CharSequence[] values=context.getResources().getTextArray(codesArray);
    	int entryIndex=0;
    	int i;
    	for(i=0;i<values.length;i++) {
    		String value=values[i].toString();
    		if(Integer.parseInt(value)==current) {
    			entryIndex=i;
    			break;
    		}
    	}
    	if(entryIndex<0) entryIndex=0;
        // Setting up dialog and handling selection
        String titleText=context.getResources().getString(title);
        if(entries!=null) {
            AlertDialog.Builder builder;
            // From API 14 on, the dialog is themed through a ContextThemeWrapper with
            // My_Theme_HoloDialog; older versions use the plain context.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                Context contextThemeWrapper= new ContextThemeWrapper(context,R.style.My_Theme_HoloDialog);
                builder=new AlertDialog.Builder(contextThemeWrapper);
            }else {
                builder=new AlertDialog.Builder(context); 
            }
            builder.setTitle(titleText);
            builder.setSingleChoiceItems(entries,entryIndex,
            	new OptionClickListener(this,codesArray,pressed));
            builder.show();
        }
	}

	// Number of manually saved games
	public final void refreshSaveCount() {
		// Reads the same "manual" counter that the Continue and Start buttons check, so it has to
		// be called again whenever a manual save may have changed.
		this.manualSaveCount=StatsRecorder.getCounter(context,"manual");
    }
    // Goes to the previous screen; returns true when there is none
    public final boolean goBack() {
        // Parents: screen 3 returns to 1 when nothing is saved and to 2 otherwise, 12, 4 and 5
        // return to 2, 6 to 5, 11 to 10, and every other screen but 1 returns to 1. Only screen 1
        // returns true, which tells the caller there is no previous screen.
        boolean finish=true;		
    	if(screenId==3) {
			setScreen(manualSaveCount<=0?1:2);
			finish=false;
        }else if(screenId==12) {
			setScreen(2);
			finish=false;
        }else if(screenId==6) {
        	activity.getApplicationContext();
        	setScreen(5);
        	finish=false;
        }else if(screenId==11) {
			setScreen(10);
			finish=false;
        }else if(screenId==5||screenId==4) {
			setScreen(2);			
			finish=false;
        }else if(screenId!=1) {
			setScreen(1);
			finish=false;
        }
        return finish;
    }

	public final synchronized void onSizeChanged(int width,int height) {
    	
        // AppGlobal computes the usable screen size, and the menu copies its values instead of the
        // raw width and height.
        AppGlobal ctx=(AppGlobal)activity.getApplicationContext();
        ctx.setScreenSize(activity,width,height);
        this.screenWidth=ctx.screenWidth; 
        this.screenHeight=ctx.screenHeight;
        this.usableHeight=ctx.usableHeight;
    	
    	// Shadow effect
	    shadowOffset=width/180.0f;
	    if(shadowOffset<=2)shadowOffset=2;
    	// Layout handler
        this.layout.layout(width,height);
        // Bitmaps
        bitmaps.load(layout,width,height);
        // Paints
        initPaints();
    }
    public final void initPaints(){
        
        // Color scheme
    	this.borderColor=ThemeColors.getThemeColor(settings.theme,1);    
        this.cellColor=ThemeColors.getThemeColor(settings.theme,2);
        this.cellBorderColor=ThemeColors.getThemeColor(settings.theme,3);
        this.selectedCellColor=ThemeColors.getThemeColor(settings.theme,4);
        this.selectedBorderColor=ThemeColors.getThemeColor(settings.theme,5);
        this.activeCellColor=ThemeColors.getThemeColor(settings.theme,6);
        this.activeBorderColor=ThemeColors.getThemeColor(settings.theme,7);
        this.textColor=ThemeColors.getThemeColor(settings.theme,8);
        this.textShadowColor=ThemeColors.getThemeColor(settings.theme,9);
        this.highlightTextColor=ThemeColors.getThemeColor(settings.theme,10);
        this.accentColor=ThemeColors.getThemeColor(settings.theme,11);
        this.titleColor=ThemeColors.getThemeColor(settings.theme,12);
        this.titleShadowColor=ThemeColors.getThemeColor(settings.theme,13);
        this.bannerColor=ThemeColors.getThemeColor(settings.theme,20);
        this.sliderColor=ThemeColors.getThemeColor(settings.theme,21);
        this.gaugeColor=ThemeColors.getThemeColor(settings.theme,22);
        this.dimColor=ThemeColors.getThemeColor(settings.theme,23);
        this.subtitleColor=ThemeColors.getThemeColor(settings.theme,24);
        this.lockedColor=ThemeColors.getThemeColor(settings.theme,25);
        this.completedColor=ThemeColors.getThemeColor(settings.theme,26);
        this.barOverlay=ThemeColors.getBarOverlay(settings.theme);

        backgroundPaint=new Paint();
        backgroundPaint.setColor(ThemeColors.getThemeColor(settings.theme,30));
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        bitmapPaint.setDither(true);
        // Alpha 180 of 255, about 71%, makes the menu icons and the menu title bitmap slightly
        // translucent.
        bitmapPaint.setAlpha(180);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setDither(true);
       
        
        scrollShadowPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        scrollShadowPaint.setDither(true);
        scrollShadowPaint.setColor(0xaa505050);
        scrollShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cellFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellFillPaint.setDither(true);
        cellBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellBorderPaint.setDither(true);
        cellBorderPaint.setStyle(Paint.Style.STROKE);
        cellBorderPaint.setStrokeWidth(layout.borderWidth);
        selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedBorderPaint.setDither(true);
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setColor(borderColor);
        selectedBorderPaint.setStrokeWidth(layout.borderWidth);
        // Fonts are provided by the application
        AppGlobal ctx=(AppGlobal)activity.getApplicationContext();
        // Typeface 2 is used for body text and 1 for the titles.
        Typeface bodyTypeface = ctx.getTypeface(context,2);
        Typeface titleTypeface = ctx.getTypeface(context,1);
        // Action text
        cellTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellTextPaint.setDither(true);
        // Only a starting state: drawButton changes this paint's size, alignment, color and
        // underline for every button it draws.
        cellTextPaint.setTextSize(layout.fontSize*1.2f);
        cellTextPaint.setTextAlign(Paint.Align.CENTER);
        cellTextPaint.setTypeface(bodyTypeface);
        // Label text
        labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelTextPaint.setDither(true);
        labelTextPaint.setTextSize(layout.fontSize*1.2f);
        labelTextPaint.setTextAlign(Paint.Align.CENTER);
        // Text for more buttons ("More")
        moreTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        moreTextPaint.setDither(true);
        moreTextPaint.setColor(accentColor);
        moreTextPaint.setTextSize(layout.fontSize*0.7f);
        moreTextPaint.setTextAlign(Paint.Align.CENTER);
        moreTextPaint.setTypeface(bodyTypeface);
        moreTextPaint.setUnderlineText(true);
        // Text for back button
        backTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backTextPaint.setDither(true);
        backTextPaint.setColor(accentColor);
        backTextPaint.setTextSize(layout.fontSize*1.0f);
        backTextPaint.setTextAlign(Paint.Align.LEFT);
        backTextPaint.setTypeface(bodyTypeface);
        backTextPaint.setUnderlineText(true);
        // Text for challenge progress
        challengeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        challengeTextPaint.setDither(true);
        challengeTextPaint.setColor(accentColor);
        challengeTextPaint.setTextSize(layout.fontSize*1.0f);
        challengeTextPaint.setTextAlign(Paint.Align.CENTER);
        challengeTextPaint.setTypeface(bodyTypeface);
        // Title
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setDither(true);
        titlePaint.setTextSize(layout.fontSize*2.9f);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTypeface(titleTypeface);
        titlePaint.setStyle(Paint.Style.FILL);
        // About
        aboutTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        aboutTextPaint.setDither(true);
        aboutTextPaint.setTextSize(layout.fontSize*0.7f);
        aboutTextPaint.setTextAlign(Paint.Align.RIGHT);
        aboutTextPaint.setTypeface(bodyTypeface);
        // Game hint
        hintTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintTextPaint.setDither(true);
        hintTextPaint.setTextSize(layout.fontSize*1.0f);
        // Overlay
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setDither(true);
        overlayPaint.setColor(0x50808080);
        // Secondary screens
        subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subtitlePaint.setDither(true);
        subtitlePaint.setColor(subtitleColor);
        subtitlePaint.setTextSize(layout.fontSize*1.0f);
        subtitlePaint.setTypeface(bodyTypeface);
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        // Progress bars
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Shader, style, stroke width and color are set for each pass in drawButton, so only the
        // shared flags are set here.
        progressPaint.setDither(true);        
    }
}
