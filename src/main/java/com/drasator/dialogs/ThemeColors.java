/*
 * Holds theme state in mutable static fields and maps a theme number and a color number to an ARGB
 * int. getThemeColor first resolves night theme 6 into another palette, or a fixed night color,
 * using darkTheme and useNightColors, then looks the color up in that palette; getBarOverlay reads
 * the same useNightColors flag. The bar-mode methods read a barmode preference, stored as a
 * numeric string, from a preferences file named by the caller and compare it with the MODE
 * constants. Set darkTheme and useNightColors before asking for colors, since the results depend
 * on them.
 */
package com.drasator.dialogs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;

public final class ThemeColors {
	public static boolean lightBar = false ;
	/**
	 * Read by getThemeColor for theme 6 only: true picks palette 4 instead of 3 and enables two
	 * dark overrides.
	 */
	public static boolean darkTheme = false ;
	/**
	 * When true, theme 6 uses fixed night colors and palette 5 for low ids, and getBarOverlay
	 * returns a tint for it.
	 */
	public static boolean useNightColors = true ;
	/**
	 * Bar mode numbers as stored in the barmode preference; isTranslucentMode compares the stored
	 * value with MODE_TRANSLUCENT.
	 */
	public static int MODE_DEFAULT = 0 ;
	public static int MODE_STATUS = 1 ;
	public static int MODE_TRANSLUCENT = 2 ;
	/**
	 * Written as a string, this is the preference default when no barmode is saved.
	 */
	public static int defaultMode = MODE_DEFAULT ;

	//***************************************************
	public static void loadBarMode(Activity context, String settings) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return ;
		// The preferences file name comes from the caller; MODE_PRIVATE keeps the file private to
		// this app.
		SharedPreferences savedPrefs = context.getSharedPreferences(settings, Activity.MODE_PRIVATE);
		if (savedPrefs == null) return ;
		Integer.parseInt(savedPrefs.getString("barmode", ""+defaultMode)) ;
	}
	//***************************************************
	public static boolean isTranslucentMode(Activity context, String settings) {
		// A missing barmode falls back to defaultMode; a stored non-numeric string makes parseInt
		// throw.
		SharedPreferences savedPrefs = context.getSharedPreferences(settings, Activity.MODE_PRIVATE);
		if (savedPrefs == null) return false ;
		return Integer.parseInt(savedPrefs.getString("barmode", ""+defaultMode)) == MODE_TRANSLUCENT ;
	}
	//***************************************************
	public static final int getBarOverlay(int themeId) {
		// Theme 5, and theme 6 with night colors, get a semi-transparent dark gray overlay; every
		// other case returns 0.
		if (themeId == 5 || (themeId == 6 && useNightColors))
			return 0xAA404040 ;
		return 0 ;
	}
	//***************************************************
	public static final int getThemeColor(int themeId, int colorId) {
		int theme = themeId ;
		int themeColor = 0 ;

		// Night theme 6 has no palette of its own and is remapped to palette 4 or 3 before the
		// lookup below.
		if (theme == 6) {// night mode
			if (darkTheme) theme = 4 ;
			else theme = 3 ;
			// With night colors, ids 30, 13, 22, 23 and 10 return fixed values, other ids up to 10
			// use palette 5 and higher ids palette 3; for example, colorId 7 gives 0xFF303030 and
			// colorId 24 gives 0xFF002B49.
			if (useNightColors) {
				if (colorId==30)     return 0xFFD9BC6C ;
				else if (colorId==13)return 0xFF7A4100 ;
				else if (colorId==22)return 0xFF7A4100 ;
				else if (colorId==23)return 0xFF5C3566 ;
				else if (colorId==10)return 0xFFD3D7CF ;
				else if (colorId<=10) theme = 5 ;
				else theme = 3 ;
			} else {
				// Without night colors, a dark theme overrides only ids 7 and 30; other ids use
				// palette 4.
				if (darkTheme && colorId==7)     return 0xA028B253 ;
				else if (darkTheme && colorId==30) return 0xFFC47221 ;
			}
		}

		// Each palette covers ids 1 to 13, 20 to 26 and 30; any other id, or a theme outside 1 to
		// 5, 7 and 8, leaves themeColor at 0.
		if (theme == 1) {
			switch(colorId) {
			case 1: themeColor = 0xAA202020 ; break ;
			case 2: themeColor = 0xFF267F00 ; break ;
			case 3: themeColor = 0x80267F00 ; break ;
			case 4: themeColor = 0xFF909090 ; break ;
			case 5: themeColor = 0x60909090 ; break ;
			case 6: themeColor = 0xFF40A040 ; break ;
			case 7: themeColor = 0xFF47D01C ; break ;
			case 8: themeColor = 0xE0202020 ; break ;
			case 9: themeColor = 0xFFFFFFFF ; break ;
			case 10:themeColor = 0xE0808080 ; break ;
			case 11:themeColor = 0xFFC6FF1E ; break ;
			case 12:themeColor = 0xE0202020 ; break ;
			case 13:themeColor = 0xFFFFED88 ; break ;
			case 20:themeColor = 0xF0202020 ; break ;
			case 21:themeColor = 0xFFFFEDE2 ; break ;
			case 22:themeColor = 0xFFC1A94E ; break ;
			case 23:themeColor = 0xFFB28805 ; break ;
			case 24:themeColor = 0xFF4CFF00 ; break ;
			case 25:themeColor = 0xFFFFE2A5 ; break ;
			case 26:themeColor = 0xFFF7FB83 ; break ;
			case 30:themeColor = 0xFF256A4B ; break ;
			}
		} else if (theme == 2) {
			switch(colorId) {
			case 1: themeColor = 0xAA202020 ; break ;
			case 2: themeColor = 0xFF808080 ; break ;
			case 3: themeColor = 0x80404040 ; break ;
			case 4: themeColor = 0xFFE09090 ; break ;
			case 5: themeColor = 0x60E09090 ; break ;
			case 6: themeColor = 0xFFA0A0A0 ; break ;
			case 7: themeColor = 0xFFA0A0A0 ; break ;
			case 8: themeColor = 0xE0202020 ; break ;
			case 9: themeColor = 0xFFFFFFFF ; break ;
			case 10:themeColor = 0xE0808080 ; break ;
			case 11:themeColor = 0xFFC6FF4E ; break ;
			case 12:themeColor = 0xE0202020 ; break ;
			case 13:themeColor = 0xFFFFEDE2 ; break ;
			case 20:themeColor = 0xF0202020 ; break ;
			case 21:themeColor = 0xFFFFEDE2 ; break ;
			case 22:themeColor = 0xFFC1A94E ; break ;
			case 23:themeColor = 0xFFB28805 ; break ;
			case 24:themeColor = 0xFF4CFF00 ; break ;
			case 25:themeColor = 0xFFFFE2A5 ; break ;
			case 26:themeColor = 0xFFFFFFFF ; break ;
			case 30:themeColor = 0xFF101010 ; break ;
			}
		} else if (theme == 3) {
			switch(colorId) {
			case 1: themeColor = 0xAA202020 ; break ;
			case 2: themeColor = 0xFF808080 ; break ;
			case 3: themeColor = 0xC0005796 ; break ;
			case 4: themeColor = 0xFFE09090 ; break ;
			case 5: themeColor = 0x60E09090 ; break ;
			case 6: themeColor = 0xFF101020 ; break ;
			case 7: themeColor = 0xFF003160 ; break ;
			case 8: themeColor = 0xE0202020 ; break ;
			case 9: themeColor = 0xFFFFFFFF ; break ;
			case 10:themeColor = 0xE0808080 ; break ;
			case 11:themeColor = 0xFF306E30 ; break ;
			case 12:themeColor = 0xE0202020 ; break ;
			case 13:themeColor = 0xFF7FC9FF ; break ;
			case 20:themeColor = 0xF0202020 ; break ;
			case 21:themeColor = 0xFF4F4D42 ; break ;
			case 22:themeColor = 0xFF61894E ; break ;
			case 23:themeColor = 0xFF828805 ; break ;
			case 24:themeColor = 0xFF002B49 ; break ;
			case 25:themeColor = 0xFF002CCE ; break ;
			case 26:themeColor = 0xFF202080 ; break ;
			case 30:themeColor = 0xFFFFFFFF ; break ;
			}
		} else if (theme == 4) {
			switch(colorId) {
			case 1: themeColor = 0xAA202020 ; break ;
			case 2: themeColor = 0xFF808080 ; break ;
			case 3: themeColor = 0x80404040 ; break ;
			case 4: themeColor = 0xFFE09090 ; break ;
			case 5: themeColor = 0x60E09090 ; break ;
			case 6: themeColor = 0xFFA0A0A0 ; break ;
			case 7: themeColor = 0xA02853B2 ; break ;
			case 8: themeColor = 0xE0202020 ; break ;
			case 9: themeColor = 0xFFFFFFFF ; break ;
			case 10:themeColor = 0xE0C0A0A0 ; break ;
			case 11:themeColor = 0xFFE8C665 ; break ;
			case 12:themeColor = 0xFF200000 ; break ;
			case 13:themeColor = 0xFFFFEBC6 ; break ;
			case 20:themeColor = 0xF0202020 ; break ;
			case 21:themeColor = 0xFFFFEDE2 ; break ;
			case 22:themeColor = 0xFFE4F880 ; break ;
			case 23:themeColor = 0xFFFFEBC6 ; break ;
			case 24:themeColor = 0xFF4CFF00 ; break ;
			case 25:themeColor = 0xFFFFE2A5 ; break ;
			case 26:themeColor = 0xFFFFFFFF ; break ;
			case 30:themeColor = 0xFF5A7E94 ; break ;
			}
		} else if (theme == 5) {
			switch(colorId) {
			case 1: themeColor = 0xAA202020 ; break ;
			case 2: themeColor = 0xFF808080 ; break ;
			case 3: themeColor = 0x80606060 ; break ;
			case 4: themeColor = 0xFFE09090 ; break ;
			case 5: themeColor = 0x60E09090 ; break ;
			case 6: themeColor = 0xFF101020 ; break ;
			case 7: themeColor = 0xFF303030 ; break ;
			case 8: themeColor = 0xFF202020 ; break ;
			case 9: themeColor = 0xFFFFFFFF ; break ;
			case 10:themeColor = 0xFFA0A0A0 ; break ;
			case 11:themeColor = 0xFFF7FBA3 ; break ;
			case 12:themeColor = 0xE0202020 ; break ;
			case 13:themeColor = 0xFFF7FB83 ; break ;
			case 20:themeColor = 0xF0202020 ; break ;
			case 21:themeColor = 0xFFFFEDE2 ; break ;
			case 22:themeColor = 0xFFC1A94E ; break ;
			case 23:themeColor = 0xFFB2A885 ; break ;
			case 24:themeColor = 0xFF4CFF30 ; break ;
			case 25:themeColor = 0xFFFFE2A5 ; break ;
			// -1 is 0xFFFFFFFF, opaque white.
			case 26:themeColor = -1 ; break ;
			case 30:themeColor = 0xFF9E5637 ; break ;
			}
		} else if (theme == 7) {
			// Palette 7 matches palette 3 in every entry except id 13.
			switch(colorId) {
			case 1: themeColor = 0xAA202020 ; break ;
			case 2: themeColor = 0xFF808080 ; break ;
			case 3: themeColor = 0xC0005796 ; break ;
			case 4: themeColor = 0xFFE09090 ; break ;
			case 5: themeColor = 0x60E09090 ; break ;
			case 6: themeColor = 0xFF101020 ; break ;
			case 7: themeColor = 0xFF003160 ; break ;
			case 8: themeColor = 0xE0202020 ; break ;
			case 9: themeColor = 0xFFFFFFFF ; break ;
			case 10:themeColor = 0xE0808080 ; break ;
			case 11:themeColor = 0xFF306E30 ; break ;
			case 12:themeColor = 0xE0202020 ; break ;
			case 13:themeColor = 0xFF5FB9EF ; break ;
			case 20:themeColor = 0xF0202020 ; break ;
			case 21:themeColor = 0xFF4F4D42 ; break ;
			case 22:themeColor = 0xFF61894E ; break ;
			case 23:themeColor = 0xFF828805 ; break ;
			case 24:themeColor = 0xFF002B49 ; break ;
			case 25:themeColor = 0xFF002CCE ; break ;
			case 26:themeColor = 0xFF202080 ; break ;
			case 30:themeColor = 0xFFFFFFFF ; break ;
			}
		} else if (theme == 8) {
			// Palette 8 matches palette 3 except ids 3, 7 and 13.
			switch(colorId) {
			case 1: themeColor = 0xAA202020 ; break ;
			case 2: themeColor = 0xFF808080 ; break ;
			case 3: themeColor = 0xC0930093 ; break ;
			case 4: themeColor = 0xFFE09090 ; break ;
			case 5: themeColor = 0x60E09090 ; break ;
			case 6: themeColor = 0xFF101020 ; break ;
			case 7: themeColor = 0xFF6B3F6B ; break ;
			case 8: themeColor = 0xE0202020 ; break ;
			case 9: themeColor = 0xFFFFFFFF ; break ;
			case 10:themeColor = 0xE0808080 ; break ;
			case 11:themeColor = 0xFF306E30 ; break ;
			case 12:themeColor = 0xE0202020 ; break ;
			case 13:themeColor = 0xFFBA78C1 ; break ;
			case 20:themeColor = 0xF0202020 ; break ;
			case 21:themeColor = 0xFF4F4D42 ; break ;
			case 22:themeColor = 0xFF61894E ; break ;
			case 23:themeColor = 0xFF828805 ; break ;
			case 24:themeColor = 0xFF002B49 ; break ;
			case 25:themeColor = 0xFF002CCE ; break ;
			case 26:themeColor = 0xFF202080 ; break ;
			case 30:themeColor = 0xFFFFFFFF ; break ;
			}
		}

		// no color defined: fall back to gray
		if (themeColor == 0)  themeColor = 0xFF808080 ;

		// Because 0 stands for not found, no lookup can return fully transparent black.
		return themeColor ;
	}
}
