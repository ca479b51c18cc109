/*
 * Static helpers that restyle Android views. applyTypeface and applyColors walk a view tree
 * recursively, and styleDialog applies both to a dialog's content root. The three setters fill a
 * flag image, player name or avatar view from the application object. Recursion enters only
 * LinearLayout, ScrollView, RelativeLayout and FrameLayout children, so other ViewGroup types are
 * not descended into. Each helper that needs the application object casts the application context
 * to AppGlobal.
 */
package com.welmelor.matchpairs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ViewStyler {
	public static void applyTypeface(Context context, ViewGroup parentView) {
		AppGlobal app = ((AppGlobal)context.getApplicationContext());
		for (int i = 0; i < parentView.getChildCount(); i++) {
			View curView = parentView.getChildAt(i);
			// Container checks come first. The order of the later checks matters because Button
			// and EditText extend TextView, so testing TextView first would catch them.
			if(curView instanceof LinearLayout) {
				applyTypeface(context, (LinearLayout)curView);
			} else if(curView instanceof ScrollView) {
				applyTypeface(context, (ScrollView)curView);
			} else if(curView instanceof RelativeLayout) {
				applyTypeface(context, (RelativeLayout)curView);
			} else if(curView instanceof FrameLayout) {
				applyTypeface(context, (FrameLayout)curView);
			} else if (curView instanceof Button) {
				Button button = ((Button)curView);
				CharSequence text = button.getText();
				if (text != null && text.length() > 0) {
					// Buttons with text get typeface code 9, EditText fields get code 4 even when
					// empty, and other TextViews with text get code 4.
					button.setTypeface(app.getTypeface(context, 9));
				}
			} else if (curView instanceof EditText) {
				((EditText)curView).setTypeface(app.getTypeface(context, 4));
			} else if (curView instanceof TextView) {
				TextView textControl = ((TextView)curView);
				CharSequence text = textControl.getText();
				if (text != null && text.length() > 0) {
					textControl.setTypeface(app.getTypeface(context, 4));
				}
			}
		}
	}

	private static void applyColors(ViewGroup parentView, int background, int foreground) {
		for (int i = 0; i < parentView.getChildCount(); i++) {
			View curView = parentView.getChildAt(i);
			if(curView instanceof LinearLayout) {
				// Children are coloured before the container's own background is set. Besides the
				// four layout types, only TextViews with text are changed, and that includes
				// Buttons and EditTexts as TextView subclasses.
				applyColors((LinearLayout)curView, background, foreground);
				((LinearLayout)curView).setBackgroundColor(background);
			} else if(curView instanceof ScrollView) {
				applyColors((ScrollView)curView, background, foreground);
				((ScrollView)curView).setBackgroundColor(background);
			} else if(curView instanceof RelativeLayout) {
				applyColors((RelativeLayout)curView, background, foreground);
				((RelativeLayout)curView).setBackgroundColor(background);
			} else if(curView instanceof FrameLayout) {
				applyColors((FrameLayout)curView, background, foreground);
				((FrameLayout)curView).setBackgroundColor(background);
			} else if (curView instanceof TextView) {
				TextView textControl = ((TextView)curView);
				CharSequence text = textControl.getText();
				// An empty TextView keeps its current colors.
				if (text != null && text.length() > 0) {
					textControl.setTextColor(foreground);
					textControl.setBackgroundColor(background);
				}
			}
		}
	}
	
	public static void styleDialog(Context context, Dialog dialog)
	{
        ViewGroup container = (ViewGroup)dialog.findViewById(android.R.id.content);
        // The first child of android.R.id.content is taken as the dialog's root layout and must be
        // a ViewGroup.
        ViewGroup rootView = (ViewGroup)(container.getChildAt(0));
		applyTypeface(context, rootView);
		// Applies a fixed opaque background with white text.
		applyColors(rootView, 0xFF034A7A, 0xFFFFFFFF);
	}

	public static void setFlagImage(Context context, ImageView flagImage) {
		// flag icon
		if (null != flagImage) {
			AppGlobal app = ((AppGlobal)context.getApplicationContext());
			// Falls back to index 0 when the language is null or not found in lang_langs. The two
			// arrays are read in parallel by index, so lang_langs needs at least as many entries
			// as lang_flags.
			int index = 0;
			String currentLang = app.getLanguage(context);
			CharSequence[] flags = context.getResources().getTextArray(R.array.lang_flags);
			CharSequence[] langs = context.getResources().getTextArray(R.array.lang_langs);
			if (currentLang != null) {
				for (int i = 0; i < flags.length; ++i) {
					if (currentLang.equals(langs[i].toString())) {
						index = i;
						break; // exit
					}
				}
			}
			// The flag bitmap is requested at 16 by 11.
			Bitmap flagBitmap = app.getFlagBitmap(context, flags[index].toString(), 16, 11);
			flagImage.setImageBitmap(flagBitmap);
		}
	}

	public static void setPlayerName(Context context, TextView titleObject) {
		if (null != titleObject) {
			AppGlobal app = ((AppGlobal)context.getApplicationContext());
			String title = app.onlinePlayer.getStats().nickname;
			// A null or empty nickname is shown as "-", so from this point title is never null.
			if (TextUtils.isEmpty(title)) {
				title = "-";
			}
			if (null != title) {
				titleObject.setText(title);
			}
		}
	}

	public static void setAvatarImage(Context context, ImageView avatarImage) {
		// avatar
		if (null != avatarImage) {
			Bitmap avatarBitmap = null;
			AppGlobal app = ((AppGlobal)context.getApplicationContext());
			String avatarPath = app.onlinePlayer.getStats().avatar;
			// With no avatar path, the bundled account icon is used at 128 by 128. A null bitmap
			// leaves the image view unchanged.
			if (TextUtils.isEmpty(avatarPath)) {
				avatarBitmap = app.getScaledBitmap(context, R.drawable.icoaccount, 128, 128);
			} else {
				avatarBitmap = app.getAvatarBitmap(context, avatarPath);
			}
			if (null != avatarBitmap) {
				avatarImage.setImageBitmap(avatarBitmap);
			}
		}
	}
}
