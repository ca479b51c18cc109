/*
 * Fills one row of the online lobby's game list from a GameEntry. It picks an icon from the
 * category code, then writes the title with category and board size, an optional points
 * multiplier, a level with the pair count, the players-ready count and a start label. A null entry
 * gives the empty icon and blank texts.
 */
package com.welmelor.matchpairs.Online;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasator.dialogs.AppUtils;
import com.welmelor.matchpairs.AppGlobal;
import com.welmelor.matchpairs.R;

/**
 * Static function to show Games in the Online Lobby.
 */
public final class GameCardViews {

	/**
	 * Binds a view to the game data (in the game list).
	 *
	 * @param activity the activity
	 * @param view     the view to bind.
	 * @param global   the application global class.
	 * @param entry    the game.
	 */
	public static void bindCard(Activity activity, View view, AppGlobal global, GameEntry entry) {
		// Views without the image view are left as they are, so no text view below is looked up on
		// them.
		if (view.findViewById(R.id.ImageId) == null)
			return;

		// icon of the deck category
		int res = R.drawable.imaico_empty;
		// Only category codes 1 to 12 map to an icon; any other code, or a null entry, keeps the
		// empty icon.
		if (entry != null)
			switch(entry.params.category) {
				case 1:
					res = R.drawable.imaico_android;
					break;
				case 2:
					res = R.drawable.imaico_animals;
					break;
				case 3:
					res = R.drawable.imaico_deckpoker;
					break;
				case 4:
					res = R.drawable.imaico_deckspanish;
					break;
				case 5:
					res = R.drawable.imaico_faces;
					break;
				case 6:
					res = R.drawable.imaico_flags;
					break;
				case 7:
					res = R.drawable.imaico_food;
					break;
				case 8:
					res = R.drawable.imaico_gems;
					break;
				case 9:
					res = R.drawable.imaico_objects;
					break;
				case 10:
					res = R.drawable.imaico_emoji;
					break;
				case 11:
					res = R.drawable.imaico_alphabet;
					break;
				case 12:
					res = R.drawable.imaico_shapes;
					break;
			}

		Bitmap bitmap = global.getScaledBitmap(activity, res, 256, 256);
		String txt = null;
		// A null entry gives "-", which is not empty, so the label lookup below runs only for an
		// entry whose category name is empty; it then maps the category code to a name through the
		// two arrays.
		String name = entry == null ? "-" : entry.params.categoryName;
		if (TextUtils.isEmpty(name))
			txt = AppUtils.getItemLabel(activity, entry.params.category, R.array.game_category_names, R.array.game_category_codes);
		else
			txt = name;

		ImageView image = (ImageView)view.findViewById(R.id.ImageId);
		image.setImageBitmap(bitmap);

		// For example, title "Room", category "Flags" and a 6 by 4 board give "Room | Flags  6 x
		// 4", with two spaces before the size.
		txt = entry == null ? "" : entry.title + " | " + txt + "  " + entry.params.boardWidth + " x " + entry.params.boardHeight;
		TextView text = (TextView)view.findViewById(R.id.TitleText1Id);
		text.setText(txt);

		// A multiplier is shown only above 1, so points 3 gives the label followed by " X3".
		// Otherwise the text is empty and the view is made INVISIBLE, which keeps its space in the
		// layout.
		txt = entry == null || entry.points <= 1 ? "" : activity.getString(R.string.label_pointsX) + " X" + entry.points;
		View v = view.findViewById(R.id.TitleText2Id);
		v.setVisibility(txt.length() > 0 ? View.VISIBLE : View.INVISIBLE);

		text = (TextView)view.findViewById(R.id.TitleText2Id);
		text.setText(txt);

		int level = entry == null ? 0 : entry.params.boardHeight;
		// The level comes from the board height: 4 or less is level1, 5 or 6 is level2, and 7 or
		// more is level3. For example, a height of 6 shows level2.
		txt = entry == null ? "" : activity.getString(R.string.label_level) + " : " + activity.getString(level >= 7 ? R.string.level3 : (level <= 4 ? R.string.level1 : R.string.level2)) + " - " + entry.params.getPairCount() + " " + activity.getString(R.string.label_pairs);

		text = (TextView)view.findViewById(R.id.TextGameId);
		text.setText(txt);

		txt = entry == null ? "" : "( " + entry.players + " " + activity.getString(R.string.label_players_ready) + " )";

		text = (TextView)view.findViewById(R.id.TextPlayersId);
		text.setText(txt);

		txt = entry == null ? "" : activity.getString(R.string.label_starts);

		text = (TextView)view.findViewById(R.id.TextTimeId);
		text.setText(txt);
	}
}
