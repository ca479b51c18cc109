/*
 * Handles overlay button messages with what 1, where arg1 chooses the action: 1–5 and 11–15 pair
 * up (resume-or-stop, replay, exit, next, resume) and 20–23 cycle the theme, share the app, show
 * help or open settings. Any arg1 from 1 to 19 first posts an interstitial ad to the UI thread
 * when at least 10 s have passed since the app's timestamp. Returns true when handled, false for
 * other messages.
 */
package com.welmelor.matchpairs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.drasator.dialogs.AppUtils;

final class MessageHandler implements Handler.Callback {
	final GameOverlayPanel owner;
	MessageHandler(GameOverlayPanel panel){
		this.owner = panel;
	}
	@Override public final boolean handleMessage(final Message m)  {
		if (m.what == 1){
			int mode=owner.host.timerHelper.state;
			if(m.arg1>0&&m.arg1<20){
				AppGlobal av = (AppGlobal)owner.host.activity.getApplicationContext();
				Activity activity = owner.host.activity;
				try {
					// Example: a timestamp 12 s old posts the ad, 9 s old does not; exceptions
					// here are swallowed so the action still runs.
					long interval = System.currentTimeMillis() - av.timestamp;
					if (interval >= 10000) {
						activity.runOnUiThread(new InterstitialAdRunnable(av, activity));
					}
				} catch (Exception e) {}
			}
			if(m.arg1==1||m.arg1==11){
				// ready is cleared only when the panel is not paused.
				if(!owner.paused){
					owner.ready=false;
				}
				// Mode 3 (paused) resumes the timer; a finished game is set to stopped.
				if(mode==3){
					owner.host.timerHelper.resumeTimer();
				}else{
					owner.host.timerHelper.abandon();
				}
				return(true);
			}else if(m.arg1==3||m.arg1==13){
				//Exit
				owner.host.onBackPressed();
				return(true);
			}else if(m.arg1==2||m.arg1==12){
				//Replay
				owner.host.replay();
				return(true);
			}else if(m.arg1==4||m.arg1==14){
				//Next
				if(owner.adventureMode){
					owner.host.continueLevel();
				}else{
					owner.host.nextGame();
				};
				return(true);
			}else if(m.arg1==5||m.arg1==15){
				if(!owner.paused){
					owner.ready=false;
				}
				// Unlike 1/11, this resumes the timer whatever its state.
				owner.host.timerHelper.resumeTimer();
				return(true);
			}else if(m.arg1==20){
				// Settings are loaded fresh from the activity before the theme is cycled.
				GameSettings config=new GameSettings();
				config.load(owner.host.activity);
				config.cycleTheme(owner.host.activity);
				return(true);
			}else if(m.arg1==21){
				AppUtils.shareApp(owner.host.activity, "");
				return(true);
			}else if(m.arg1==22){
				AppGlobal.showHelpDialog(owner.host.activity);
				return(true);
			}else if(m.arg1==23){
				Intent intent = new Intent(owner.host.activity, SettingsActivity.class);
				owner.host.activity.startActivity(intent);
				return(true);
			}
		}
		return(false);
	}
}
