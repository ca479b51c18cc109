/*
 * Drives DeviceListActivity against Robolectric's shadow Bluetooth adapter. One test seeds a
 * bonded device, reads it from the paired list and clicks it to check the returned address. The
 * other starts a scan, delivers the found and finished broadcasts through the main looper, and
 * reads the found list. A second, empty run checks the placeholder row.
 */
package com.welmelor.matchpairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

/** The Bluetooth device picker under Robolectric's Bluetooth adapter. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	/**
	 * Builds a shadow device with the given name, so the picker's rows can be compared with exact
	 * text.
	 */
	private static BluetoothDevice device(String name, String address) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		return device;
	}

	/**
	 * Reads a list row as its adapter holds it, which is the name, a newline, then the address.
	 */
	private static String row(DeviceListActivity activity, int listId, int position) {
		return (String) ((ListView) activity.findViewById(listId)).getAdapter().getItem(position);
	}

	@Test
	public void pairedDeviceListedAndPickedRowReturnsItsAddress() {
		// Bonded devices must be set before the activity is built, because the paired list is
		// filled during setup.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device("Phone", "00:11:22:33:44:55")));
		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		assertEquals("Phone\n00:11:22:33:44:55", row(activity, R.id.paired_devices, 0));

		ListView paired = activity.findViewById(R.id.paired_devices);
		// A real row view from the adapter is passed so the click goes through the list's item
		// listener.
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("00:11:22:33:44:55", shadowOf(activity).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}

	@Test
	public void scanListsFoundDevicesOrSaysNoneFound() {
		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		activity.findViewById(R.id.button_scan).performClick();
		assertTrue(activity.bluetoothAdapter.isDiscovering());
		// While discovery runs, the second scan button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.button_scan1).getVisibility());
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device("Tablet", "AA:BB:CC:DD:EE:FF")));
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Broadcasts sent through the activity reach its receivers only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Tablet\nAA:BB:CC:DD:EE:FF", row(activity, R.id.found_devices, 0));
		// When discovery finishes with results, the title changes to the select-device text.
		assertEquals(activity.getString(R.string.BT_select_device), activity.getTitle().toString());

		// A fresh activity with no found device shows that the none-found text fills row 0 in
		// place of a device.
		DeviceListActivity empty = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		empty.findViewById(R.id.button_scan1).performClick();
		empty.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(empty.getString(R.string.BT_none_found), row(empty, R.id.found_devices, 0));
	}
}
