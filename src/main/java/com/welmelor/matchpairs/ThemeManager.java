/*
 * Maps theme numbers to sprite atlases, creating each atlas on first request and caching it for
 * later calls, and builds the card name list for a theme. Most themes list names straight from
 * their atlas. Themes 11 and 12 instead generate names that pair a character or a shape with each
 * entry of the colors table.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.graphics.Paint;

import com.a.a.image.BitmapCache;
import com.a.a.image.SpriteAtlas;

import java.util.ArrayList;
import java.util.HashMap;

public final class ThemeManager {
	
	/**
	 * Only atlases that were actually created are stored, so an unknown theme number is looked up
	 * again on every call and still returns null.
	 */
	private HashMap<Integer, SpriteAtlas> themeCache = null;
	
	BitmapCache boardGrid = null;
	
	Paint fillPaint   = null;
	Paint strokePaint = null;
	
	public ThemeManager() {
		
		themeCache = new HashMap<Integer, SpriteAtlas>();
		boardGrid = new BitmapCache(100, 200);
		
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setDither(true);
	}
	
	final SpriteAtlas getTheme(int themeNumber) {
		
		SpriteAtlas result = themeCache.get(themeNumber);
		
		if (result == null) {
			
			String folderName = null;
			// Numbers 1 to 12 each pick a folder. Any other number leaves folderName null, so
			// getTheme returns null and nothing is cached.
			switch (themeNumber) {
			case 1:
				folderName = "android";
				break;
			case 2:
				folderName = "animals";
				break;
			case 3:
				folderName = "deckpoker";
				break;
			case 4:
				folderName = "deckspanish";
				break;
			case 9:
				folderName = "objects";
				break;
			case 10:
				folderName = "emoji";
				break;
			case 5:
				folderName = "faces";
				break;
			case 8:
				folderName = "gems";
				break;
			case 7:
				folderName = "food";
				break;
			case 6:
				folderName = "flags";
				break;
			case 11:
				folderName = "*";
				break;
			case 12:
				folderName = "shapes";
				break;
			}
			
			if (folderName != null) {
				result = new SpriteAtlas(folderName);
				themeCache.put(themeNumber, result);
			}
		}
		return result;
	}
	
	/**
	 * Big layouts draw at 1 / 1.5, about 0.667 of normal size; all other layouts draw at 1.
	 */
	public static float getScaleFactor(int layout) {
		if (MemoryParameters.isBigLayout(layout))
			return 1.0f / 1.5f;
		else
			return 1.0f;
	}
	
	/**
	 * Fifteen entries; themes 11 and 12 loop over all of them.
	 */
	private static final int[] colors = {
		-596922,
		-283328,
		-957884,
		-2087883,
		-5366193,
		-1019993,
		-8761954,
		-12483900,
		-15262136,
		-14533072,
		-10580137,
		-7354273,
		-9451843,
		-1335445,
		-4691871 };
	
	public final ArrayList<String> getCardNames(Context context, int themeNumber) {
		
		ArrayList<String> result = null;
		
		SpriteAtlas theme = getTheme(themeNumber);
		if (theme != null) {
			// Names take the form shape + "@" + the color in hex, with colors in the outer loop,
			// so 4 shapes give 60 names grouped by color. Integer.toHexString prints negative ints
			// as eight hex digits.
			if (themeNumber == 12) {
				// every shape in every color
				ArrayList<String> shapes = theme.listNames(context);
				result = new ArrayList<String>();
				for (int n = 0; n < colors.length; n++) {
					int color = colors[n];
					for (int m = 0; m < shapes.size(); m++) {
						String card = shapes.get(m) + "@" + Integer.toHexString(color);
						result.add(card);
					}
				}
			}
			else if (themeNumber == 11) {
				// every character in every color
				String caratteri = "ABCDEFGHIJKLMNOPRSTUVWXYZ1234567890";
				result = new ArrayList<String>();
				for (int n = 0; n < colors.length; n++) {
					int color = colors[n];
					for (int m = 0; m < caratteri.length(); m++) {
						String card = caratteri.charAt(m) + "@" + Integer.toHexString(color);
						result.add(card);
					}
				}
			}
			else {
				// Other themes use the atlas's own name list as returned.
				result = theme.listNames(context);
			}
		}
		
		// Null when the theme number has no atlas.
		return result;
	}
}
