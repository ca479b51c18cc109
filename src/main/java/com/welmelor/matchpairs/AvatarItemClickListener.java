/*
 * Turns a tap on an avatar row into the activity's result. The row position indexes AVATAR_CODES,
 * and the chosen code goes back to the caller under the "avatar" extra.
 */
package com.welmelor.matchpairs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class AvatarItemClickListener implements AdapterView.OnItemClickListener {
	
	final AvatarsListActivity activity;
	
	AvatarItemClickListener(AvatarsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		
		if (position >= 0 && position <= AvatarsListActivity.AVATAR_CODES.length) {
			String avatar = AvatarsListActivity.AVATAR_CODES[position];
			Intent intent = new Intent();
			intent.putExtra("avatar", avatar);
			// RESULT_OK with the extra is what the launching screen reads, and finishing right
			// away hands that result back.
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
