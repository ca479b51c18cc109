/*
 * Handler callback that reports a message handled only when what is 1 and arg1 is positive;
 * otherwise the Handler's own handleMessage runs.
 */
package com.welmelor.matchpairs;

import android.os.Handler;
import android.os.Message;

final class ReadyMessageCallback implements Handler.Callback {
    final MenuScreen owner;
    
    ReadyMessageCallback(MenuScreen menuScreen) {
        this.owner = menuScreen;
    }
    
    @Override
    public final boolean handleMessage(Message msg) {
        return msg.what == 1 && msg.arg1 > 0;
    }
}
