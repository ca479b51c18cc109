/*
 * Builds a device picker: the bonded Bluetooth devices fill the paired list once in onCreate,
 * while devicesAdapter, a package-visible field unlike the local paired adapter, backs the found
 * list. A receiver listening for device-found and discovery-finished broadcasts is registered in
 * onCreate and unregistered in onDestroy. runScan shows the title-bar spinner and starts a fresh
 * discovery. The result stays RESULT_CANCELED unless a row's click listener sets another.
 */
package com.welmelor.matchpairs;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the paired Bluetooth devices and those found by a scan; the picked one's address is
 * returned under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	BluetoothAdapter bluetoothAdapter;
	ArrayAdapter<String> devicesAdapter;
	Context context;
	private final BluetoothDiscoveryReceiver receiver = new BluetoothDiscoveryReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Window features must be requested before setContentView, which would otherwise throw.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_list);
		// Backing out returns no device
		setResult(Activity.RESULT_CANCELED);

		findViewById(R.id.button_scan).setOnClickListener(new ScanButtonListener(this));
		findViewById(R.id.button_scan1).setOnClickListener(new ScanRestartListener(this));

		// Rows are "name\naddress" TextViews, as DeviceItemClickListener reads them
		ArrayAdapter<String> pairedAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		devicesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView pairedList = (ListView) findViewById(R.id.paired_devices);
		pairedList.setAdapter(pairedAdapter);
		// Both lists share one listener type, so a row picked from either list is handled the same
		// way.
		pairedList.setOnItemClickListener(new DeviceItemClickListener(this));
		ListView foundList = (ListView) findViewById(R.id.found_devices);
		foundList.setAdapter(devicesAdapter);
		foundList.setOnItemClickListener(new DeviceItemClickListener(this));

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// The receiver field is created once per activity, so the same instance is unregistered in
		// onDestroy.
		registerReceiver(receiver, filter);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			pairedAdapter.add(device.getName() + "\n" + device.getAddress());
		}
		// With nothing bonded, a text row is added so the paired list never shows empty.
		if (pairedAdapter.getCount() == 0) {
			pairedAdapter.add(getResources().getText(R.string.devices_none_paired).toString());
		}
	}

	/** Starts a discovery, stopping one that is running. */
	void runScan() {
		setProgressBarIndeterminateVisibility(true);
		setTitle(R.string.devices_scanning);
		// A discovery already running is cancelled first, so every call starts a new scan rather
		// than leaving the old one running.
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bluetoothAdapter is only assigned near the end of onCreate, hence the null check before
		// cancelling.
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		// Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(receiver);
	}
}
