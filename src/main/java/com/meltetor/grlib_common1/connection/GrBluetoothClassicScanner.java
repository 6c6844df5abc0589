/*
 * Reports nearby and bonded Bluetooth classic devices to the base class's search listener through
 * a broadcast receiver. Open registers that receiver for the discovery start, discovery finish and
 * device-found broadcasts, and Close unregisters it, so Open must come before Search for any
 * search callbacks to arrive. Search cancels any running discovery before starting a new one.
 * Found devices arrive later as broadcasts, not as results of the call.
 */
package com.meltetor.grlib_common1.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;

public class GrBluetoothClassicScanner extends GrBluetoothScanner {
    public GrBluetoothClassicScanner(Context context) {
        super(context);

        // Reports bonded devices right away; a listener that is not yet assigned misses them.
        UpdateBondedDevices();
    }

    @Override
    public void Open() {
        // Three registerReceiver calls share one receiver; the single unregisterReceiver in Close
        // removes all three registrations.
        mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    @Override
    public void Close() {
        // Throws IllegalArgumentException if Open has not registered the receiver.
        mContext.unregisterReceiver(mReceiver);
    }

    @Override
    public void Search() {
        // Cancelling first makes every Search restart discovery from the beginning.
        StopSearch();

        // A false result is ignored, so callers learn that a search started only from the STARTED
        // broadcast.
        if (mBluetoothAdapter.startDiscovery()) {

        }
    }

    @Override
    public void StopSearch() {
        if (mBluetoothAdapter.isDiscovering()) {
            // stop if BluetoothSearching
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (mBluetoothDeviceSearchListener != null) {
                    // getName can be null for devices whose name is not known, and it is passed on
                    // as is.
                    mBluetoothDeviceSearchListener.OnSearched(device.getName(), device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (mBluetoothDeviceSearchListener != null) {
                    mBluetoothDeviceSearchListener.OnSearchStarted();
                }
                // Bonded devices are reported right after the start, even when out of range. A
                // device can therefore be reported twice if discovery also finds it.
                UpdateBondedDevices();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (mBluetoothDeviceSearchListener != null) {
                    // Also fires after StopSearch, because cancelDiscovery ends with this same
                    // broadcast.
                    mBluetoothDeviceSearchListener.OnSearchFinished();
                }
            }
        }
    };

    /**
     * Passes every paired device to the listener as if it had been found, with no range or type
     * filter.
     */
    private void UpdateBondedDevices() {
        // bond device로 업데이트 해야함
        Set<BluetoothDevice> deviceList = mBluetoothAdapter.getBondedDevices();

        for(BluetoothDevice device : deviceList) {
            if (mBluetoothDeviceSearchListener != null) {
                mBluetoothDeviceSearchListener.OnSearched(device.getName(), device.getAddress());
            }
        }
    }
}
