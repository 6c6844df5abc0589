/*
 * Runs a time-limited Bluetooth LE scan and reports devices to the base class's search listener.
 * Search stops any current scan, schedules an automatic stop SCAN_PERIOD later on mHandler,
 * announces the start, reports bonded LE devices and then starts the adapter scan. Each scan
 * result hops to the UI thread of the context, which must be an Activity for the cast to succeed,
 * then goes through mHandler to the listener. mScanning guards StopSearch so that OnSearchFinished
 * fires once per scan.
 */
package com.meltetor.grlib_common1.connection;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.util.Set;

public class GrBluetoothLeScanner extends GrBluetoothScanner {
    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor must run on a
     * thread that has one, and the timed stop and relayed results run there.
     */
    public final Handler mHandler;

    // 검색 수행 시간 4초
    private static final long SCAN_PERIOD = 4000;
    /**
     * True between startLeScan and the matching StopSearch.
     */
    private boolean mScanning;
    private BluetoothAdapter.LeScanCallback	mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mBluetoothDeviceSearchListener != null) {
                        // A device that keeps advertising can trigger this callback many times, so
                        // it can be reported repeatedly within one scan.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mBluetoothDeviceSearchListener != null) {
                                    mBluetoothDeviceSearchListener.OnSearched(device.getName(), device.getAddress());
                                }
                            }
                        });
                    }
                }
            });
        }
    };

    public GrBluetoothLeScanner(Context context) {
        super(context);

        mHandler = new Handler();
        UpdateBondedDevices();
        mScanning = false;
    }

    @Override
    public void Open() {

    }

    @Override
    public void Close() {

    }

    @Override
    public void Search() {
        // A running scan is stopped first, which fires OnSearchFinished before the new
        // OnSearchStarted.
        StopSearch();


        // Stops the scan after SCAN_PERIOD (4000 ms) unless StopSearch already ran. An earlier
        // search's pending stop and results are dropped first, so they can't cut this scan short.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mScanning) {
                    StopSearch();
                }

            }
        }, SCAN_PERIOD);

        if (mBluetoothDeviceSearchListener != null) {
            mBluetoothDeviceSearchListener.OnSearchStarted();
        }
        // Bonded LE devices are reported before any live scan result.
        UpdateBondedDevices();

        mScanning = true;
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    public void StopSearch() {
        if (mScanning) {
            mScanning = false;
            // The same callback object passed to startLeScan is needed for the adapter to stop
            // this scan.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);

            if (mBluetoothDeviceSearchListener != null) {
                mBluetoothDeviceSearchListener.OnSearchFinished();
            }
        }
    }

    private void UpdateBondedDevices() {
        // bond device로 업데이트 해야함
        Set<BluetoothDevice> deviceList = mBluetoothAdapter.getBondedDevices();

        for(BluetoothDevice device : deviceList) {
            // Only pure LE devices pass; dual-mode devices (DEVICE_TYPE_DUAL) are skipped.
            if(device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                if (mBluetoothDeviceSearchListener != null) {
                    mBluetoothDeviceSearchListener.OnSearched(device.getName(), device.getAddress());
                }
            }
        }
    }
}
