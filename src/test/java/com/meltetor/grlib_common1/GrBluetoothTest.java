/*
 * These tests run the library's Bluetooth parts against Robolectric's shadow adapter. The device
 * dialog is tested in classic and LE modes, fed by bonded devices, broadcasts and the LE scan
 * callback. A classic socket connection exchanges bytes with a thread playing the far end. An LE
 * connection is bound to GrBluetoothLeService and driven through the shadow GATT callbacks.
 * Listener calls are collected as strings in a list, so both the events and their order can be
 * checked.
 */
package com.meltetor.grlib_common1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.meltetor.grlib_common1.connection.GrBluetoothClassicConnection;
import com.meltetor.grlib_common1.connection.GrBluetoothLeConnection;
import com.meltetor.grlib_common1.connection.GrBluetoothLeService;
import com.meltetor.grlib_common1.connection.GrConnection;
import com.meltetor.grlib_common1.dialog.GrDialogBluetoothDevices;
import com.meltetor.grlib_common1.profile.GrProfileBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class GrBluetoothTest extends LibHost
{
	/**
	 * BONDED is set as a bonded device and is also the target of both connections. FOUND only ever
	 * arrives during a search.
	 */
	private static final String BONDED = "00:11:22:33:44:55";
	private static final String FOUND = "66:77:88:99:AA:BB";

	@Test
	public void classicSearchListsBondedAndFoundDevicesKeepsAnAliasAndPicks()
	{
		shadowOf(Adapter()).setBondedDevices(Set.of(Device(BONDED, "Bonded", BluetoothDevice.DEVICE_TYPE_CLASSIC)));
		GrDialogBluetoothDevices dialog = Search(false);
		// The discovery-started broadcast goes before ACTION_FOUND, just as the adapter would send
		// them.
		mActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		mActivity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, Device(FOUND, "Found", BluetoothDevice.DEVICE_TYPE_CLASSIC)));
		// Each device shows three lines: its name, its address and its Alias button. Bonded
		// devices come before found ones.
		assertEquals("Bonded\n" + BONDED + "\nAlias\nFound\n" + FOUND + "\nAlias\n", Screen());

		// The alias dialog becomes the top dialog, so Find and Tap act on it.
		Tap("Alias");
		Find(Top(), EditText.class).setText("Bench");
		Tap("OK");
		dialog.dismiss();
		// Closing the dialog ends the search and its listening.
		assertFalse(Adapter().isDiscovering());
		assertFalse(shadowOf(mActivity.getApplication()).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_FOUND)));
		String[] picked = {null};
		// A second search shows only the bonded device, now named Bench; FOUND is not listed
		// again, because no new ACTION_FOUND is sent.
		dialog = Search(false);
		dialog.SetOnDialogBluetoothSelectListener((d, address) -> { picked[0] = address; return true; });
		mActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		assertEquals("Bench\n" + BONDED + "\nAlias\n", Screen());
		Tap("Bench");
		// Tapping a row passes its address, not the alias, to the listener.
		assertEquals(BONDED, picked[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void leSearchListsBondedLeAndFoundDevices()
	{
		// The classic bonded device is set up too, but it is not expected in the LE list.
		shadowOf(Adapter()).setBondedDevices(Set.of(Device(BONDED, "Bonded", BluetoothDevice.DEVICE_TYPE_LE),
				Device("12:34:56:78:9A:BC", "Classic", BluetoothDevice.DEVICE_TYPE_CLASSIC)));
		GrDialogBluetoothDevices dialog = Search(true);
		// The LE result is delivered straight through the registered scan callback, with an RSSI
		// of -60 and an empty scan record.
		shadowOf(Adapter()).getSingleLeScanCallback().onLeScan(Device(FOUND, "Found", BluetoothDevice.DEVICE_TYPE_LE), -60, new byte[0]);
		assertEquals("Bonded\n" + BONDED + "\nAlias\nFound\n" + FOUND + "\nAlias\n", Screen());

		// A new search starts from an empty list; closing the dialog stops the scan.
		shadowOf(Adapter()).setBondedDevices(Set.of());
		// With no bonded devices left, a fresh search must clear the earlier rows.
		dialog.BlueToothSearch();
		assertEquals("", Screen());
		dialog.dismiss();
		assertTrue(shadowOf(Adapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void classicConnectionConnectsExchangesBytesAndDisconnects() throws Exception
	{
		shadowOf(Adapter()).setEnabled(true);
		List<String> events = new ArrayList<>();
		// Events from later connections go into the same list.
		GrBluetoothClassicConnection connection = Classic(events);
		connection.Connect();
		// Connect completes asynchronously, so the test polls.
		assertTrue(WaitFor(() -> events.contains("connected"), 2000));

		// The far end echoes what it gets, then answers.
		Field field = GrBluetoothClassicConnection.class.getDeclaredField("mSocket");
		field.setAccessible(true);
		ShadowBluetoothSocket remote = shadowOf((BluetoothSocket) field.get(connection));
		// The thread reads exactly 4 bytes, sends them back, then sends 7 8 9. After that it reads
		// 5000 bytes and sends them back.
		Thread device = new Thread(() -> {
			try
			{
				byte[] got = new byte[4];
				new DataInputStream(remote.getOutputStreamSink()).readFully(got);
				remote.getInputStreamFeeder().write(got);
				remote.getInputStreamFeeder().write(new byte[]{7, 8, 9});
				got = new byte[5000];
				new DataInputStream(remote.getOutputStreamSink()).readFully(got);
				remote.getInputStreamFeeder().write(got);
			}
			catch (Exception e) { }
		});
		device.start();
		// An offset of 1 and a length of 4 send the bytes 1, 2, 3, 4, and Write returns 4.
		assertEquals(4, connection.Write(new byte[]{0, 1, 2, 3, 4, 5}, 1, 4));
		byte[] answer = new byte[3];
		// Read must get only 7 8 9, so the echoed 1 2 3 4 must already have been taken in by
		// Write.
		assertEquals(3, connection.Read(answer, 3));
		assertArrayEquals(new byte[]{7, 8, 9}, answer);
		// A write longer than the echo scratch space, echoed back, returns its length.
		assertEquals(5000, connection.Write(new byte[5000]));
		// The far end's input is closed before Disconnect, so no further reads are pending.
		remote.getInputStreamFeeder().close();

		connection.Disconnect();
		assertFalse(connection.IsConnected());
		// Exactly two events, in order: no "failed" and no "canceled".
		assertEquals(List.of("connected", "disconnected"), events);

		shadowOf(Adapter()).setEnabled(false);
		// With the adapter off, a fresh connection to the same address reports "failed".
		Classic(events).Connect();
		assertTrue(WaitFor(() -> events.contains("failed"), 2000));
	}

	@Test
	public void leConnectionConnectsThroughTheServiceExchangesBytesAndDisconnects()
	{
		// Android binds the service; here its binder is handed to the binding as Android would.
		GrBluetoothLeService service = Robolectric.buildService(GrBluetoothLeService.class).create().get();
		shadowOf(mActivity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(mActivity, GrBluetoothLeService.class), service.onBind(null));
		shadowOf(Adapter()).setEnabled(true);
		List<String> events = new ArrayList<>();
		GrBluetoothLeConnection connection = new GrBluetoothLeConnection(mActivity, BONDED);
		connection.SetOnConnectionStatusListener(new GrConnection.OnConnectionStatusListener()
		{
			public void OnConnectSuccess() { events.add("connected"); }
			public void OnConnectFail() { events.add("failed"); }
			public void OnDisconnected() { events.add("disconnected"); }
		});
		// Create must return true; Idle then delivers the bind on the main looper before Connect
		// runs.
		assertTrue(connection.Create());
		Idle();
		connection.Connect();

		// The device: a service holding the serial characteristic, as the radio discovers it.
		BluetoothGattService serial = new BluetoothGattService(GrBluetoothLeService.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(GrBluetoothLeService.UUID_NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0);
		characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
		serial.addCharacteristic(characteristic);
		// The first GATT object is the one the Connect above opened for BONDED.
		BluetoothGatt gatt = shadowOf(Adapter().getRemoteDevice(BONDED)).getBluetoothGatts().get(0);
		shadowOf(gatt).addDiscoverableService(serial);
		shadowOf(gatt).notifyConnection(BONDED);
		assertTrue(WaitFor(() -> events.contains("connected"), 1000));
		assertTrue(connection.IsConnected());
		// Notifications are switched on at the device too.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());

		// With an offset of 1 and a length of 3, exactly the bytes 1, 2, 3 are written, and 3 is
		// returned.
		assertEquals(3, connection.Write(new byte[]{0, 1, 2, 3, 4}, 1, 3));
		assertArrayEquals(new byte[]{1, 2, 3}, shadowOf(gatt).getLatestWrittenBytes());
		characteristic.setValue(new byte[]{7, 8, 9});
		// Calling the changed callback stands for a notification from the device. Its value must
		// then come back through Read.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
		byte[] answer = new byte[3];
		assertEquals(3, connection.Read(answer, 3));
		assertArrayEquals(new byte[]{7, 8, 9}, answer);

		connection.Disconnect();
		assertTrue(WaitFor(() -> events.contains("disconnected"), 1000));
		assertFalse(connection.IsConnected());
		assertEquals(List.of("connected", "disconnected"), events);

		// A failed attempt counts as a lost link (the service's rule).
		connection.Connect();
		// A new attempt opens a second GATT object, at index 1.
		gatt = shadowOf(Adapter().getRemoteDevice(BONDED)).getBluetoothGatts().get(1);
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
		// The failure adds just one event, and it is "disconnected", not "failed".
		assertTrue(WaitFor(() -> events.size() == 3, 1000));
		assertEquals("disconnected", events.get(2));
		assertFalse(connection.IsConnected());
		connection.Destroy();
	}

	private GrDialogBluetoothDevices Search(boolean ble)
	{
		// The last three arguments are label texts; the ble flag picks LE or classic search.
		GrDialogBluetoothDevices dialog = new GrDialogBluetoothDevices(mActivity, new GrProfileBase(mActivity), ble, "Name", "Cancel", "OK");
		dialog.show();
		dialog.BlueToothSearch();
		return dialog;
	}

	private GrBluetoothClassicConnection Classic(List<String> events)
	{
		GrBluetoothClassicConnection connection = new GrBluetoothClassicConnection(BONDED);
		connection.SetOnBluetoothDeviceStatusListener(new GrBluetoothClassicConnection.OnBluetoothDeviceStatusListener()
		{
			public void OnConnectSuccess() { events.add("connected"); }
			public void OnConnectFail() { events.add("failed"); }
			public void OnConnectCanceled() { events.add("canceled"); }
			public void OnDisconnected() { events.add("disconnected"); }
		});
		return connection;
	}

	private static BluetoothAdapter Adapter()
	{
		return BluetoothAdapter.getDefaultAdapter();
	}

	private static BluetoothDevice Device(String address, String name, int type)
	{
		// Devices come from the shadow with the name and type set, so the dialog's filtering and
		// labels can be checked.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		shadowOf(device).setType(type);
		return device;
	}
}
