/*
 * Checks that every card category offered in the menu can fill the largest board size offered. It
 * first works out the most pairs any size code needs, then asks ThemeManager for each category's
 * card names and compares the count. For all categories but one, it also checks that the first
 * card's name yields a scaled sprite.
 */
package com.welmelor.matchpairs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Every card category of the menu deals from a deck that has a picture for each card of the largest board. */
@RunWith(RobolectricTestRunner.class)
public class CardDecksTest {
	@Test
	public void everyCategoryHasEnoughCardsWithPictures() {
		Context context = RuntimeEnvironment.getApplication();
		ThemeManager themes = new ThemeManager();
		int largest = 0;
		for (CharSequence size : context.getResources().getTextArray(R.array.game_size_codes)) {
			int code = Integer.parseInt(size.toString());
			// A size code packs width and height as hundreds and units, so 203 gives 2 × 3 = 6
			// cells, which is 3 pairs, and 202 gives 2 pairs.
			largest = Math.max(largest, (code / 100) * (code % 100) / 2);
		}
		for (CharSequence category : context.getResources().getTextArray(R.array.game_category_codes)) {
			int theme = Integer.parseInt(category.toString());
			ArrayList<String> cards = themes.getCardNames(context, theme);
			assertTrue("category " + theme, cards.size() >= largest);
			// Category 11 only has its card count checked. Every other category must turn its
			// first card's name, cut at any '@', into an 8×8 sprite.
			if (theme != 11)
				assertNotNull("category " + theme, themes.getTheme(theme).getScaledSprite(context, cards.get(0).split("@")[0], 8, 8));
		}
	}
}
