/*
 * Carries a Bluetooth LE link as a byte stream by handing pipes to a bound GrBluetoothLeService.
 * Create makes two pipe pairs, binds the service and registers a GATT broadcast receiver. Once the
 * binding arrives and Initialize succeeds, the service gets the read end of the write pipe and the
 * write end of the read pipe. Write fills the write pipe and calls WriteNotify, while Read polls
 * the read pipe that the service fills. mConnected becomes true only on the services-discovered
 * broadcast, and Connect needs the service to be bound first.
 */
package com.meltetor.grlib_common1.connection;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class GrBluetoothLeConnection extends GrConnection {
    // Bluetooth
    private PipedInputStream mWriteInputStream;
    /**
     * Write pipe: this class writes mWriteOutputStream and the service reads mWriteInputStream;
     * the read pipe runs the other way.
     */
    private PipedOutputStream mWriteOutputStream;
    private PipedInputStream mReadInputStream;
    private PipedOutputStream mReadOutputStream;

    private GrBluetoothLeService mBluetoothLeService;
    /**
     * Binding completes asynchronously, so mBluetoothLeService stays null for some time after
     * Create returns; if Initialize fails, the pipes are never handed over.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((GrBluetoothLeService.LocalBinder) service).getService();

            if (mBluetoothLeService.Initialize()) {
                mBluetoothLeService.SetWriteInputStream(mWriteInputStream);
                mBluetoothLeService.SetReadOutputStream(mReadOutputStream);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * The data-available, RSSI and UUID actions also reach the receiver, but none of them changes
     * any state there.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GrBluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(GrBluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(GrBluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(GrBluetoothLeService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(GrBluetoothLeService.ACTION_GATT_RSSI);
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);

        return intentFilter;
    }

    private Context mContext;
    private String mAddress;
    private OnConnectionStatusListener mListener;

    private boolean mConnected;

    public GrBluetoothLeConnection(Context context, String address) {
        mContext = context;
        mAddress = address;
    }

    public void SetAddres(String address) {
        mAddress = address;
    }

    @Override
    public boolean Create() {
        // create read stream
        try {
            mReadOutputStream = new PipedOutputStream();
            mReadInputStream = new PipedInputStream(mReadOutputStream);
        } catch (IOException e) {
            if (mReadOutputStream != null) {
                try {
                    mReadOutputStream.close();
                } catch (Exception ignore) {
                }
            }

            if (mReadInputStream != null) {
                try {
                    mReadInputStream.close();
                } catch (Exception ignore) {
                }
            }

            return false;
        }

        // create write stream
        try {
            mWriteOutputStream = new PipedOutputStream();
            // PipedInputStream's default 1024-byte buffer makes a larger Write block inside write
            // until the service drains the pipe.
            mWriteInputStream = new PipedInputStream(mWriteOutputStream);
        } catch (IOException e) {
            if (mWriteOutputStream != null) {
                try {
                    mWriteOutputStream.close();
                } catch (Exception ignore) {
                }
            }

            if (mWriteInputStream != null) {
                try {
                    mWriteInputStream.close();
                } catch (Exception ignore) {
                }
            }

            return false;
        }

        Intent gattServiceIntent = new Intent(mContext, GrBluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if needed; mServiceConnection receives the binder
        // later.
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

        return true;
    }

    @Override
    public void Destroy() {
        // Must follow a successful Create, otherwise unregisterReceiver throws
        // IllegalArgumentException.
        mConnected = false;

        mContext.unregisterReceiver(mGattUpdateReceiver);
        mContext.unbindService(mServiceConnection);

        if (mBluetoothLeService != null) {
            // The service's link is closed before the pipes it reads and writes.
            mBluetoothLeService.Close();
            mBluetoothLeService = null;
        }

        if (mReadOutputStream != null) {
            try {
                mReadOutputStream.close();
            } catch (Exception ignore) {
            }
        }

        if (mReadInputStream != null) {
            try {
                mReadInputStream.close();
            } catch (Exception ignore) {
            }
        }

        if (mWriteOutputStream != null) {
            try {
                mWriteOutputStream.close();
            } catch (Exception ignore) {
            }
        }

        if (mWriteInputStream != null) {
            try {
                mWriteInputStream.close();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void Connect() {
        // Success is reported later by the services-discovered broadcast, not by this call.
        mBluetoothLeService.Connect(mAddress);
    }

    @Override
    public void Disconnect() {
        // Acts only after services were discovered; OnDisconnected then comes from the GATT
        // broadcast, not from here.
        if (mConnected) {
            mBluetoothLeService.Disconnect();
            mConnected = false;
        }
    }

    @Override
    public boolean IsConnected() {
        return mConnected;
    }

    public void RequestRssi() {
        // Does nothing while the service is unbound.
        if(mBluetoothLeService != null) {
            mBluetoothLeService.RequestRssi();
        }
    }

    @Override
    public int Write(byte[] bytes) {
        int len = -1;

        try {
            mWriteOutputStream.write(bytes);
            mWriteOutputStream.flush();

            if (mBluetoothLeService.WriteNotify()) {
                len = bytes.length;
            }
        } catch (IOException ignore) {
        }

        return len;
    }

    @Override
    public int Write(byte[] bytes, int offset, int length) {
        try {
            mWriteOutputStream.write(bytes, offset, length);
            mWriteOutputStream.flush();

            if (!mBluetoothLeService.WriteNotify()) {
                length = -1;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            length = -1;
        }

        return length;
    }

    @Override
    public int Read(byte[] bytes, int length) {
        return Read(bytes, 0, length, DEFAULT_READ_TIMEOUT);
    }

    @Override
    public int Read(byte[] bytes, int offset, int length, int timeout) {
        int totalLen, len;

        if (mReadInputStream != null) {
            try {
                long timeEnd = System.currentTimeMillis() + timeout;
                for (totalLen = 0; totalLen < length; ) {
                    if (mReadInputStream.available() > 0) {
                        len = mReadInputStream.read(bytes, offset + totalLen, length - totalLen);

                        totalLen += len;
                    }

                    if (System.currentTimeMillis() > timeEnd) {
                        return totalLen;
                    }

                    try {
                        Thread.sleep(10);
                    } catch (Exception ignore) {
                    }
                }
            } catch (IOException e) {
                return -1;
            }
        } else {
            return -1;
        }

        return totalLen;
    }

    @Override
    public void Flush() {
        byte[] bytes;

        try {
            bytes = new byte[mReadInputStream.available()];

            mReadInputStream.read(bytes);
        } catch (Exception ex) {
        }
    }

    // Bluetooth LE
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (GrBluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                // not use
            } else if (GrBluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                // Cleared before the callback so a listener already sees IsConnected as false.
                mConnected = false;

                if (mListener != null) {
                    mListener.OnDisconnected();
                }
            } else if (GrBluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                // The link counts as ready only once GATT services are discovered, not on the
                // plain connect broadcast.
                mConnected = true;

                if (mListener != null) {
                    mListener.OnConnectSuccess();
                }
            } else if (GrBluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                // not use
            }
        }
    };

    /**
     * Read on each broadcast, so the listener can be set or replaced at any time.
     */
    public void SetOnConnectionStatusListener(OnConnectionStatusListener listener) {
        mListener = listener;
    }
}
