package com.welmelor.matchpairs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fills the device list with discovered devices that are not already paired, and updates the title
 * when discovery finishes.
 */
final class BluetoothDiscoveryReceiver extends BroadcastReceiver {
	
	final DeviceListActivity activity;
	
	BluetoothDiscoveryReceiver(DeviceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		// When discovery finds a device
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// If it's already paired, skip it
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				// Format "name\naddress"; DeviceItemClickListener depends on it.
				activity.devicesAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		}
		// When discovery is finished, change the Activity title
		else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			activity.setProgressBarIndeterminateVisibility(false);
			activity.setTitle(R.string.BT_select_device);
			// On an empty result a placeholder line with no newline is added, which
			// DeviceItemClickListener treats as "close".
			if (activity.devicesAdapter.getCount() == 0) {
				String noDevices = activity.getResources().getText(R.string.BT_none_found).toString();
				activity.devicesAdapter.add(noDevices);
			}
		}
	}
}
