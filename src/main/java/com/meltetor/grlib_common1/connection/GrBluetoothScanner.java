/*
 * Abstract base for Bluetooth device searches: the constructor takes the default adapter, and
 * subclasses implement Open, Close, Search and StopSearch and report progress through the
 * listener, which stays null until set.
 */
package com.meltetor.grlib_common1.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public abstract class GrBluetoothScanner
{
	public interface OnBluetoothDeviceSearchListener
	{
		public void OnSearchStarted();
		
		public void OnSearched(String deviceName, String deviceAddress);
		
		public void OnSearchFinished();	
	}
	
	protected BluetoothAdapter mBluetoothAdapter;
	protected OnBluetoothDeviceSearchListener mBluetoothDeviceSearchListener;
	protected Context mContext;
	
	public GrBluetoothScanner(Context context)
	{
		mContext = context;
		// getDefaultAdapter returns null on hardware without Bluetooth, so subclasses must check
		// it before use.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	public void SetOnBluetoothDeviceSearchListener(OnBluetoothDeviceSearchListener listener)
	{
		mBluetoothDeviceSearchListener = listener;
	}
	
	public abstract void Open();
	
	public abstract void Close();
	
	public abstract void Search();
	
	public abstract void StopSearch();
	
}
