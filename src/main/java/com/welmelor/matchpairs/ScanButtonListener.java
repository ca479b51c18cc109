/*
 * Starts a device scan through the activity, then hides both scan buttons so they cannot be tapped
 * again during the scan.
 */
package com.welmelor.matchpairs;

import android.view.View;

final class ScanButtonListener implements View.OnClickListener {
	
	final DeviceListActivity activity;
	
	ScanButtonListener(DeviceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		activity.runScan();
		activity.findViewById(R.id.button_scan).setVisibility(View.GONE);
		activity.findViewById(R.id.button_scan1).setVisibility(View.GONE);
	}
}
