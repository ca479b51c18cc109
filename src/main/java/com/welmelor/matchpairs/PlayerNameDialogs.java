/*
 * Holds the name dialog type, which keeps its menu screen and an input field that stays null until
 * something assigns it.
 */
package com.welmelor.matchpairs;

import android.app.Dialog;
import android.widget.EditText;

public final class PlayerNameDialogs {
	
	static final class NameDialog extends Dialog {
		
		final MenuScreen screen;
		
		public EditText nameInput = null;
		
		public NameDialog(MenuScreen screen) {
			
			super(screen.activity);
			
			this.screen = screen;
		}
	}
}
