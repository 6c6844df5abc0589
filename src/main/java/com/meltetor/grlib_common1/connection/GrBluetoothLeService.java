/*
 * Runs a bound Android service that links one Bluetooth LE device to a pair of pipes supplied by
 * the caller. After Initialize and the two stream setters, Connect starts a GATT connection. The
 * callback then discovers services, and FindService picks the UUID_NOTIFY characteristic inside
 * UUID_SERVICE, enables its notifications and broadcasts ACTION_GATT_SERVICES_DISCOVERED, which
 * marks the link ready. Notified bytes go into the read pipe before ACTION_DATA_AVAILABLE is
 * broadcast, while WriteNotify drains the write pipe onto the same characteristic. mBluetoothGatt
 * holds the connection: Connect sets it, and the disconnect callbacks, Close and onUnbind clear
 * it, which makes the other calls return early.
 */
package com.meltetor.grlib_common1.connection;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.UUID;

public class GrBluetoothLeService extends Service
{
	/**
	 * Each broadcast carries only its action and no extras, so receivers fetch values through
	 * GetRssi or the read pipe. This class never sends ACTION_GATT_CONNECTED; readiness is
	 * signalled by ACTION_GATT_SERVICES_DISCOVERED instead.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.meltetor.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.meltetor.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_RSSI = "com.meltetor.bluetooth.le.ACTION_GATT_RSSI";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.meltetor.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.meltetor.bluetooth.le.ACTION_DATA_AVAILABLE";
	
	/**
	 * One characteristic serves both directions: it is notified for incoming data and written by
	 * WriteNotify for outgoing data.
	 */
	public final static UUID UUID_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	public final static UUID UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	
	private static final int CONN_INTERVAL = 6;
	private static final int SUPERVISION_TIMEOUT = 10;
	
	private static final UUID CONN_CHARACTERISTIC_UUID = UUID.fromString("00002a04-0000-1000-8000-00805F9B34FB");
	/**
	 * Client configuration descriptor that SetCharacteristicNotification writes to switch remote
	 * notifications on or off.
	 */
	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	private BluetoothManager mBluetoothManager = null;  
	private BluetoothAdapter mBluetoothAdapter = null;  
	private BluetoothGatt mBluetoothGatt = null;
	
	/**
	 * Set by FindService and compared by reference in BroadcastUpdate, so only this exact object's
	 * changes reach the read pipe.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic = null;

	/**
	 * Read end of the outgoing pipe: other code fills the matching output stream, and WriteNotify
	 * drains this end without a null check.
	 */
	private PipedInputStream mWriteInputStream;
	/**
	 * Write end of the incoming pipe; it must be set before notifications arrive, or each notified
	 * chunk is lost.
	 */
	private PipedOutputStream mReadOutputStream;
	
	/**
	 * Last successful RSSI reading; Initialize resets it to 0, and a failed read leaves it
	 * unchanged.
	 */
	private int mRssi;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		// Unbinding closes the GATT client, so the link does not outlive the binding and Connect
		// must be called again afterwards.
		Close();
		return super.onUnbind(intent);
	}
	
	public class LocalBinder extends Binder
	{
		GrBluetoothLeService getService()
		{
			return GrBluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
	{
	    @Override
	    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState)
	    {
	    	// Any status other than success is handled as a lost link, whatever newState says.
	    	if (status == BluetoothGatt.GATT_SUCCESS)
	    	{
		    	if (newState == BluetoothProfile.STATE_CONNECTED) 
		    	{
		    		// Nothing is broadcast yet; the link counts as ready only once
		    		// onServicesDiscovered has found the characteristic.
		    		gatt.discoverServices(); 
		    	}
		    	else if (newState == BluetoothProfile.STATE_DISCONNECTED) 
		    	{
		    		gatt.close();
		    		// With the reference cleared, Disconnect, ReadCharacteristic,
		    		// SetCharacteristicNotification and RequestRssi return without acting until
		    		// the next Connect.
		    		mBluetoothGatt = null;
		    		BroadcastUpdate(ACTION_GATT_DISCONNECTED);
		        }
	    	}
	    	else
	    	{
	    		gatt.close();
	    		mBluetoothGatt = null;
	    		BroadcastUpdate(ACTION_GATT_DISCONNECTED);
	    	}
	    }
	    @Override
	    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
	    {
	    	if (status == BluetoothGatt.GATT_SUCCESS)
	    	{
	    		mRssi = rssi;
	    		BroadcastUpdate(ACTION_GATT_RSSI);
	    	}
	    }
	    @Override
	    public void onServicesDiscovered(BluetoothGatt gatt, int status)
	    {
	        if (status == BluetoothGatt.GATT_SUCCESS) 
	        {
	        	FindService(gatt.getServices());
	        }
	        else 
	        {
	           // Disconnect only asks for the link to drop; the state change that follows closes
	           // the client and broadcasts ACTION_GATT_DISCONNECTED.
	           Disconnect();
	        }
	    }
	    @Override
	    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	    {
	    }
	
	    @Override
	    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
	    {
	        BroadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
	    }
	    @Override
	    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	    {
	    }
	    @Override
	    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
	    {
	    	
	    }
	    @Override
	    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
	    {
	    	
	    }
	    @Override
	    public void onReliableWriteCompleted(BluetoothGatt gatt, int status)
	    {
	    	
	    }
	}; 
	
	private void BroadcastUpdate(final String action)
	{
	    final Intent intent = new Intent(action);
	    sendBroadcast(intent);
	}
	private void BroadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic)
	{
		// A change on any other characteristic, or an empty value, skips the pipe but is still
		// broadcast.
		if (characteristic == mNotifyCharacteristic)
		{
			byte[] data = characteristic.getValue();
			if (data != null && data.length > 0)
			{
				try
				{
					// PipedOutputStream.write blocks while the pipe buffer is full, so the reading
					// side must keep draining. On an exception the data is dropped and nothing is
					// broadcast.
					mReadOutputStream.write(data);
				}
				catch (Exception e)
				{
					return;
				}
			}
		}
		// The broadcast follows the pipe write, so a receiver reacting to it finds the bytes
		// already readable.
		final Intent intent = new Intent(action);
	    sendBroadcast(intent);
	}
	
	public void SetWriteInputStream(PipedInputStream writeInputStream)
	{
		mWriteInputStream = writeInputStream;
	}
	
	public void SetReadOutputStream(PipedOutputStream readOutputStream)
	{
		mReadOutputStream = readOutputStream;
	}
	
	public boolean Initialize()
	{
		// The manager is looked up once and kept, but the adapter is fetched again on each call;
		// false means Bluetooth is unavailable.
		if (mBluetoothManager == null)
		{
			mBluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null)
			{
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) 
		{
			return false;
		}
		mRssi = 0;
		return true;
	}
	
	public int GetRssi()
	{
		return mRssi;
	}
	
	/**
	 * True only means connectGatt was started; success or failure is reported later through
	 * broadcasts.
	 */
	public boolean Connect(final String address)
	{
		if (mBluetoothAdapter == null || address == null)
		{
			return false;
		}
		// An address that is not a valid Bluetooth address makes getRemoteDevice throw instead of
		// returning null.
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) 
		{
			return false;
		}
		// Closing any earlier client first means the service holds at most one GATT connection.
		if (mBluetoothGatt != null)
		{
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		
		return true;
	}
	
	public void Disconnect()
	{
		if (mBluetoothAdapter == null || mBluetoothGatt == null)
		{
			return;
		}
		mBluetoothGatt.disconnect();
	}
	
	/**
	 * Releases the client at once, without waiting for a disconnect callback and without
	 * broadcasting.
	 */
	public void Close()
	{
		if (mBluetoothGatt != null)
		{
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}
	
	public void ReadCharacteristic(BluetoothGattCharacteristic characteristic)
	{
		if (mBluetoothAdapter == null || mBluetoothGatt == null)
		{
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}
	
	public void SetCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled)
	{
		if (mBluetoothAdapter == null || mBluetoothGatt == null)
		{
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		// The remote notifies only once its client configuration descriptor says so.
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
		if (descriptor != null)
		{
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			// The descriptor write completes asynchronously in the empty onDescriptorWrite
			// callback, and its result is not checked.
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}
	
	/**
	 * The reading arrives later in onReadRemoteRssi, which stores it and broadcasts
	 * ACTION_GATT_RSSI; until then GetRssi returns the previous value.
	 */
	public void RequestRssi()
	{
		if (mBluetoothGatt != null)
		{
			mBluetoothGatt.readRemoteRssi();
		}
	}
	
	public List<BluetoothGattService> GetSupportedGattServices()
	{
		if (mBluetoothGatt == null)
		{
			return null;
		}
		return mBluetoothGatt.getServices();
	}
	
	/**
	 * write data to service. Returns false when the queued data could not be sent.
	 */
	public boolean WriteNotify()
	{
		// Drains everything queued in the pipe in chunks of at most 20 bytes, one characteristic
		// write each. For example, 45 bytes go out as 20, 20 and 5. Requires FindService to have
		// set mNotifyCharacteristic. Any exception, or a chunk that is never taken, ends the loop and
		// returns false.
		try
		{
			// An empty queue counts as success, even before a characteristic has been found.
			if (mWriteInputStream.available() == 0)
			{
				return true;
			}
			
			while (mWriteInputStream.available() > 0)
			{
				// Larger amounts are cut to exactly 20 bytes, and the rest waits for the next pass
				// of the loop.
				if (mWriteInputStream.available() > 20)
				{
					byte[] buffer = new byte[20];
					mWriteInputStream.read(buffer);
					
					mNotifyCharacteristic.setValue(buffer);
					// Writes without response are not acknowledged, so the loop never waits for
					// onCharacteristicWrite. A write is refused while the previous one is pending,
					// so each chunk is offered again, for about a second, until it is taken.
					mNotifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
					
					// Each refusal sleeps 1 ms. On the thousandth refusal the method gives up, and
					// the chunk already taken from the pipe is not put back.
					for (int tries = 1; !mBluetoothGatt.writeCharacteristic(mNotifyCharacteristic); tries++)
					{
						if (tries == 1000)
							return false;
						Thread.sleep(1);
					}
				}
				else
				{
					// The last chunk is sized to what remains, 1 to 20 bytes, for example the
					// final 5 of the 45.
					byte[] buffer = new byte[mWriteInputStream.available()];
					mWriteInputStream.read(buffer);
					
					mNotifyCharacteristic.setValue(buffer);
					mNotifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
					
					for (int tries = 1; !mBluetoothGatt.writeCharacteristic(mNotifyCharacteristic); tries++)
					{
						if (tries == 1000)
							return false;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}
	
	private void FindService(List<BluetoothGattService> gattServices)
	{
		// The first matching service and characteristic win and end the search; when nothing
		// matches, the link is dropped through Disconnect.
		for (final BluetoothGattService gattService : gattServices) 
    	{
			if (!gattService.getUuid().toString().equalsIgnoreCase(UUID_SERVICE.toString()))
			{
				continue;
			}
			
			final List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) 
			{
				if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY.toString()))
				{
					// Stored before notifications are enabled, so the reference check in
					// BroadcastUpdate already matches the first notification.
					mNotifyCharacteristic = gattCharacteristic;
					SetCharacteristicNotification(gattCharacteristic, true);
					BroadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
					return;
				}
			}
		}
		// no service with the notify characteristic found
		Disconnect();
	}
	
}
