/*
 * Builds a random rearrangement of a board view's cell coordinates and, with animations on and no
 * cell revealed yet, starts a shuffle animation by setting started, zeroing startTime and locking
 * the board's input. shuffle() also copies the board's back bitmap and records the screen centre
 * from the application context before filling shuffled.
 */
package com.welmelor.matchpairs;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public final class BoardShuffler {
	private final int animDuration=800;
	private volatile boolean running=false;
	private boolean started=false;
	long startTime=0;
	final BoardView board;
	Bitmap background=null;
	Paint paint;
	private float centerX=0,centerY=0;
	Point[][] shuffled=null;
	private Rect bounds=new Rect();
	private RectF rect=new RectF();
	public BoardShuffler(BoardView b){
		board=b;
	}
	public final void shuffle(){
		background=board.background;
		if(board.game.config.animations){
			if(!started){
				if(board.layout.countRevealed()==0){
					started=true;
					startTime=0;
					board.inputLocked=true;
				}
			}
		}
		AppGlobal av=(AppGlobal)board.game.activity.getApplicationContext();
		centerX=av.screenWidth/2f;
		centerY=av.screenHeight/2f;
		// Indexed [column][row] like BoardView.cells; each entry starts as its own coordinate, so
		// with no swaps the grid is the identity.
		shuffled=new Point[board.columns][board.rows];
		for(int y=0;y<board.columns;y++){
			for(int x=0;x<board.rows;x++){
				shuffled[y][x]=new Point(y,x);
			}
		};
		Random random=new Random();
		int samples=200;
		// Each of the 200 draws picks two random cells and swaps their points unless both land on
		// the same cell, so fewer than 200 swaps can happen and a 1×1 board never changes.
		for(int i=0;i<samples;i++){
			int column1=random.nextInt(board.columns);
			int column2=random.nextInt(board.columns);
			int row1=random.nextInt(board.rows);
			int row2=random.nextInt(board.rows);
			if(column1!=column2||row1!=row2){
				//swap the two positions
				Point first=shuffled[column1][row1];
				shuffled[column1][row1]=new Point(shuffled[column2][row2]);
				shuffled[column2][row2]=new Point(first);
			}
		}
	}
	int frame=0;
}
