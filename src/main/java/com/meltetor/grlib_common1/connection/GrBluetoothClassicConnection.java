/*
 * Opens a Bluetooth classic RFCOMM link to one address and exposes it as a byte stream whose
 * writes are each followed by an echo read. Connect builds a ConnectThread that creates the socket
 * by reflection on channel 1, optionally waits, connects off the calling thread and then posts a
 * result message. On success, handleMessage installs the socket and buffered streams into the
 * outer object before telling the listener. IsConnected, Write and Read all key off that outer
 * socket field, which only this success path sets and Disconnect clears.
 */
package com.meltetor.grlib_common1.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Message;

import com.meltetor.grlib_common1.utils.GrThreadBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class GrBluetoothClassicConnection extends GrConnection {
    // Bluetooth
    public interface OnBluetoothDeviceStatusListener {
        void OnConnectSuccess();
        void OnConnectFail();
        void OnConnectCanceled();
        void OnDisconnected();
    }

    /**
     * Null on hardware without Bluetooth support.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private ConnectThread mConnectThread;
    private OnBluetoothDeviceStatusListener mListener;

    /**
     * Called only from the success branch of ConnectThread.handleMessage, so the outer mSocket,
     * and with it IsConnected, becomes non-null only after connect() has returned.
     */
    protected void SetConnectionInfo(BluetoothSocket socket) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
        }

        mSocket = socket;
        mInputStream = new BufferedInputStream(inputStream);
        mOutputStream = new BufferedOutputStream(outputStream);

    }

    /**
     * Runs one connection attempt; its own mSocket field is separate from the outer one, which is
     * set only when MESSAGE_SUCCESS is handled.
     */
    private class ConnectThread extends GrThreadBase {
        private static final int MESSAGE_SUCCESS = 0;
        private static final int MESSAGE_FAIL = 1;
        private static final int MESSAGE_CANCEL = 2;

        private BluetoothDevice mDevice;
        private BluetoothSocket mSocket;
        private OnBluetoothDeviceStatusListener mListener;

        protected ConnectThread(BluetoothDevice device, OnBluetoothDeviceStatusListener listener) {
            mDevice = device;

            BluetoothSocket tmp = null;
            mSocket = null;

            try {
                // createRfcommSocket is not public API, so it is reached by reflection with
                // channel 1; any failure leaves mSocket null, which run reports as MESSAGE_FAIL.
                Method m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                tmp = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));
                mSocket = tmp;
            } catch (Exception e) {
                mSocket = null;
            }

            mListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // With no listener, even a success message is dropped and SetConnectionInfo never
            // runs, so the outer socket stays null.
            if (mListener != null) {
                switch (msg.what) {
                    case MESSAGE_SUCCESS:
                        SetConnectionInfo(mSocket);
                        mListener.OnConnectSuccess();
                        break;

                    case MESSAGE_FAIL:
                        mListener.OnConnectFail();
                        break;

                    case MESSAGE_CANCEL:
                        mListener.OnConnectCanceled();
                        break;
                }
            }
        }

        @Override
        public void run() {
            if (mDevice == null) {
                SendMessage(MESSAGE_FAIL);
                return;
            }

            if (mSocket == null) {
                SendMessage(MESSAGE_FAIL);
                return;
            }

            try {
                // mDelay comes from Connect(int); Connect() resets it to 0, which skips the wait.
                if(mDelay > 0) {
                    Sleep(mDelay);
                }

                // Blocks until connected; on IOException the socket is closed and the attempt is
                // reported as a failure.
                mSocket.connect();
            } catch (IOException e) {
                try {
                    mSocket.close();
                } catch (IOException e1) {
                }
                e.printStackTrace();
                SendMessage(MESSAGE_FAIL);
                return;
            }

            SendMessage(MESSAGE_SUCCESS);

            super.run();
        }

        /**
         * Closing the socket makes a blocking connect() throw, so run also posts MESSAGE_FAIL, and
         * a listener may see both OnConnectCanceled and OnConnectFail.
         */
        public void Cancel() {
            try {
                mSocket.close();
            } catch (IOException e) {
            }

            SendMessage(MESSAGE_CANCEL);
        }
    }

    private BluetoothSocket mSocket;
    private BluetoothDevice mDevice;
    private BufferedOutputStream mOutputStream;
    private BufferedInputStream mInputStream;
    private byte[] mBytesEcho;

    private String mAddress;
    private int mDelay;

    public GrBluetoothClassicConnection(String address) {
        mAddress = address;
        mDevice = null;

        mSocket = null;
        mInputStream = null;
        mOutputStream = null;

        // Scratch space for the bytes read back after each Write; a longer Write enlarges it.
        mBytesEcho = new byte[4096];

        mDelay = 0;
    }

    @Override
    public boolean IsConnected() {
        // True from a handled success until Disconnect; nothing here clears it if the link drops
        // on its own.
        return mSocket == null ? false : true;
    }

    /**
     * Sends the whole array, flushes, then reads bytes.length bytes back into mBytesEcho with the
     * default timeout. The echo's content and the Read result are not checked, so the return is
     * bytes.length after a flushed send, or -1 when not connected or when sending throws. Writing
     * 5000 bytes first grows mBytesEcho from 4096 to 5000.
     */
    @Override
    public int Write(byte[] bytes) {
        int len = -1;

        if (mSocket != null) {
            try {
                mOutputStream.write(bytes);
                mOutputStream.flush();

                len = bytes.length;

                if (mBytesEcho.length < len) {
                    mBytesEcho = new byte[len];
                }
                Read(mBytesEcho, len);
            } catch (IOException ex) {
            }
        }

        return len;
    }

    @Override
    public int Write(byte[] bytes, int offset, int length) {
        // Copies the slice so the echo read covers exactly length bytes; offset 2 and length 3
        // send bytes[2], bytes[3] and bytes[4].
        return Write(java.util.Arrays.copyOfRange(bytes, offset, offset + length));
    }

    @Override
    public int Read(byte[] bytes, int length) {
        return Read(bytes, 0, length, DEFAULT_READ_TIMEOUT);
    }

    @Override
    public int Read(byte[] bytes, int offset, int length, int timeout) {
        int totalLen, len;

        if (mSocket != null) {
            try {
                long timeEnd = System.currentTimeMillis() + timeout;
                for (totalLen = 0; totalLen < length; ) {
                    if (mInputStream.available() > 0) {
                        len = mInputStream.read(bytes, offset + totalLen, length - totalLen);

                        totalLen += len;
                    }

                    if (System.currentTimeMillis() > timeEnd) {
                        return -1;
                    }

                    try {
                        Thread.sleep(10);
                    } catch (Exception ignore) {
                    }
                }
            } catch (IOException ignore) {
                totalLen = -1;
            }
        } else {
            totalLen = -1;
        }

        return totalLen;
    }

    @Override
    public void Flush() {
    }

    @Override
    public boolean Create() {
        return true;
    }

    @Override
    public void Destroy() {
    }

    public void SetOnBluetoothDeviceStatusListener(OnBluetoothDeviceStatusListener listener) {
        mListener = listener;
    }

    @Override
    public void Connect() {
        mDelay = 0;
        // getRemoteDevice throws IllegalArgumentException for a malformed address, before any
        // thread starts.
        mDevice = mBluetoothAdapter.getRemoteDevice(mAddress);

        // The listener is captured now, so setting a new one later does not reach this attempt.
        mConnectThread = new ConnectThread(mDevice, mListener);
        mConnectThread.Start();
    }

    /**
     * Same as Connect(), except that ConnectThread passes delay to Sleep before connecting.
     */
    public void Connect(int delay) {
        mDelay = delay;
        mDevice = mBluetoothAdapter.getRemoteDevice(mAddress);

        mConnectThread = new ConnectThread(mDevice, mListener);
        mConnectThread.Start();
    }

    @Override
    public void Disconnect() {
        // Acts only when a socket is installed: it drops the streams and the device and fires
        // OnDisconnected. If close throws, the fields keep their values and IsConnected stays
        // true.
        try {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
                mInputStream = null;
                mOutputStream = null;
                mDevice = null;

                if (mListener != null) {
                    mListener.OnDisconnected();
                }
            }
        } catch (IOException e) {
        }
    }
}
