package com.welmelor.matchpairs;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
	
	final DeviceListActivity activity;
	
	DeviceItemClickListener(DeviceListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Discovery is cancelled before returning a device, since it slows down connecting.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Cancel discovery, we're about to connect
		activity.bluetoothAdapter.cancelDiscovery();
		
		// Get the device MAC address, which is the last 17 chars in the view
		String info = ((TextView) view).getText().toString();
		// Entries without a newline, such as the "none found" text, have no address, so tapping
		// one just closes the list.
		if (!info.contains("\n")) {
			activity.finish();
		}
		else {
			
			// The entry is "name\naddress", and the address is the last 17 characters, e.g.
			// "00:11:22:33:44:55".
			String address = info.substring(info.length() - 17);
			
			Toast toast = Toast.makeText(activity.context, R.string.BT_connecting, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			
			// Create the result Intent and include the MAC address
			Intent intent = new Intent();
			intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);
			// Set result and finish this Activity
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
