/*
 * Handles game handler messages. Code 1 prepares the hint view and reports the message as handled;
 * any other code returns false, so the Handler falls back to its own handleMessage.
 */
package com.welmelor.matchpairs;

import android.os.Handler;
import android.os.Message;

final class GameMessageCallback implements Handler.Callback {
	
	final MatchPairsGameController game;
	
	GameMessageCallback(MatchPairsGameController game) {
		this.game = game;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		boolean result = true;
		
		if (msg.what == 1) {
			game.hintView.prepare();
		}
		else {
			result = false;
		}
		
		return result;
	}
}
