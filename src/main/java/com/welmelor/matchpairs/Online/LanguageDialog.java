/*
 * Builds and shows the six-button language picker. It loads flag names, display names and language
 * codes from three resource arrays. Each button gets a name and a scaled flag icon, and all the
 * buttons plus the back button share one LanguageClickListener. The header shows the player's
 * name, avatar and flag. The listener turns a tap into a language by button position, so the
 * button order here must match the order of the code array.
 */
package com.welmelor.matchpairs.Online;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasator.dialogs.AppUtils;
import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.R;
import com.welmelor.matchpairs.ViewStyler;

public final class LanguageDialog {

	// show a language selection dialog
	public static void showLanguageDialog(OnlineMainActivity activity) {
    	AppGlobal appGlobal = (AppGlobal)activity.getApplicationContext();
    	
    	Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_userlanguage);
        ViewStyler.applyTypeface(activity, (ViewGroup)dialog.findViewById(R.id.LinearLayoutId));

    	// The index in this array is what links a tap to a language: buttons[i] belongs to entry i
    	// of the three resource arrays read below.
    	Button[] buttons = new Button[6];
    	buttons[0] = (Button)dialog.findViewById(R.id.dialogbut1);
    	buttons[1] = (Button)dialog.findViewById(R.id.dialogbut2);
    	buttons[2] = (Button)dialog.findViewById(R.id.dialogbut3);
    	buttons[3] = (Button)dialog.findViewById(R.id.dialogbut4);
    	buttons[4] = (Button)dialog.findViewById(R.id.dialogbut5);
    	buttons[5] = (Button)dialog.findViewById(R.id.dialogbut6);
    	
		// The three arrays are parallel, so entry i in each describes the same language.
		CharSequence[] lang_flags = activity.getResources().getTextArray(R.array.lang_flags);
		CharSequence[] lang_names = activity.getResources().getTextArray(R.array.lang_names);
		CharSequence[] lang_langs = activity.getResources().getTextArray(R.array.lang_langs);

		// One listener serves all seven buttons and finds the tapped one by comparing view ids.
		LanguageClickListener languageListener = new LanguageClickListener(buttons, appGlobal, activity, lang_langs, dialog);

    	// scale for flags
        float iconWidth = AppUtils.mmToPixels(activity, 4.0f);
		// The flag height is 0.6875 of its width: if 4 mm comes to 64 px, the icon is 64 x 44 px.
		float iconHeight = iconWidth * 0.6875f;
		
		// set buttons
    	if ((lang_flags.length == lang_names.length) && (lang_flags.length >= 6)) {
    		for (int i=0; i<6; i++) {
    			// set on click listener
    			buttons[i].setOnClickListener(languageListener);
    			
    			// set button text
    			buttons[i].setText(lang_names[i]);
    			
    			// get the flag bitmap
    			Bitmap bmp;
    			// The float sizes are truncated to whole pixels before the flag bitmap is
    			// requested.
    			bmp = appGlobal.getFlagBitmap(activity, lang_flags[i].toString(), (int)iconWidth, (int)iconHeight);
    			
    			// set the flag drawable to the button
    			Drawable dw = new BitmapDrawable(activity.getResources(), bmp);
    			// The flag goes to the left of the button text at the bitmap's own size.
    			buttons[i].setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);
    		}
    	}

    	((Button)dialog.findViewById(R.id.dialogbutBack)).setOnClickListener(languageListener);
    	
	    // The header shows the current player as the picker opens.
	    ViewStyler.setPlayerName(activity, (TextView)dialog.findViewById(R.id.imgUserNickId));
	    ViewStyler.setAvatarImage(activity, (ImageView)dialog.findViewById(R.id.imgUserAvatarId));
	    ViewStyler.setFlagImage(activity, (ImageView)dialog.findViewById(R.id.imgUserFlagId));
	    
    	dialog.show();
	}

}
