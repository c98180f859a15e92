/*
 * Manages one RFCOMM serial link at a time. connect cancels any old threads and starts a
 * ConnectThread. On success it calls connected, which starts the ConnectedThread that reads the
 * socket, and on failure it calls connectionFailed. A read failure goes to connectionLost. Every
 * transition is synchronized on the service and checks that the calling thread is still the
 * current one, so a cancelled or replaced thread cannot report. The UI side learns everything
 * through Handler messages and sends data with write.
 */
package bodykey.base.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bodykey.base.bluetooth.common.Common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Classic Bluetooth serial (SPP) link used for the InBodyH20 scale and the InLabActive band.
 * One thread opens the RFCOMM socket and a second one reads it; every event is posted to the
 * Handler given to the constructor: MESSAGE_STATE_CHANGE (arg1 = new state, 0 = no link),
 * MESSAGE_READ (obj = the bytes, arg1 = their count), MESSAGE_DEVICE_NAME once connected and
 * MESSAGE_TOAST with "Unable to connect device" or "Device connection was lost" under "toast".
 */
@SuppressLint("MissingPermission")
public class BluetoothService {
    private static final String TAG = "InBodySDK";

    // Standard serial port profile UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // States kept in mState (1 is not used: this side never listens for incoming links)
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    /**
     * Written only through setState, so every change is also posted to the Handler.
     */
    public int mState;

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private String mDeviceName = "";

    public BluetoothService(Context context, Handler handler) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        mHandler = handler;
        mState = STATE_NONE;
    }

    private synchronized void setState(int state) {
        Log.i(TAG, "BluetoothService state " + mState + " -> " + state);
        mState = state;
        // arg1 carries the new state; arg2 is unused (−1).
        mHandler.obtainMessage(Common.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * Drops any current link and starts connecting to the device. deviceName is the model name
     * ("InBodyH20", "InLabActive") reported back with MESSAGE_DEVICE_NAME.
     */
    public synchronized void connect(BluetoothDevice device, String deviceName) {
        mDeviceName = deviceName;

        // Both old threads are cancelled first, so a new connect always replaces any link or
        // attempt.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        // The method holds the lock, so the new thread's connected or connectionFailed waits until
        // it returns. CONNECTING is therefore always posted before CONNECTED or NONE.
        setState(STATE_CONNECTING);
    }

    private synchronized void connected(ConnectThread thread, BluetoothSocket socket, BluetoothDevice device) {
        // The thread check keeps a late success from a replaced attempt from taking over the link.
        if (mConnectThread != thread) {
            // stop() or a newer connect() came first
            closeSocket(socket);
            return;
        }
        mConnectThread = null;

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        Message msg = mHandler.obtainMessage(Common.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        // Falls back to the device's own name when connect was given null.
        bundle.putString("device_name", mDeviceName != null ? mDeviceName : device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);

        setState(STATE_CONNECTED);
    }

    /**
     * Closes the socket and stops both threads.
     */
    public synchronized void stop() {
        // Cancelling marks each thread before closing its socket, so the failure it causes is not
        // reported as a toast.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        // STATE_NONE is posted even when nothing was running.
        setState(STATE_NONE);
    }

    /**
     * Sends the bytes when connected; otherwise they are dropped.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        // The thread is read under the lock, but the write happens outside it, so a slow write
        // does not block connect or stop.
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        if (r != null) r.write(out);
    }

    // The toast goes first: the receiver acts on the first of the two messages.
    private void sendToast(String text) {
        Message msg = mHandler.obtainMessage(Common.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString("toast", text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private synchronized void connectionFailed(ConnectThread thread) {
        // A failure from a thread already replaced or cancelled is dropped silently.
        if (mConnectThread != thread) return;
        mConnectThread = null;

        sendToast("Unable to connect device");
        setState(STATE_NONE);
    }

    private synchronized void connectionLost(ConnectedThread thread) {
        if (mConnectedThread != thread) return;
        mConnectedThread = null;

        sendToast("Device connection was lost");
        setState(STATE_NONE);
    }

    /**
     * Opens the RFCOMM socket. The insecure variant is used because the app removes the bond
     * before connecting and pairs afterwards itself.
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        /**
         * Volatile because cancel runs on another thread. Closing this socket makes a blocked
         * connect throw.
         */
        private volatile BluetoothSocket mmSocket;
        private volatile boolean mmCanceled = false;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
        }

        public void run() {
            setName("BluetoothConnectThread");

            // Discovery is stopped first because an ongoing discovery slows connecting.
            if (mAdapter != null) mAdapter.cancelDiscovery();

            BluetoothSocket socket = null;
            try {
                socket = mmDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                mmSocket = socket;
                socket.connect();
            } catch (IOException e) {
                Log.e(TAG, "SPP connect failed: " + e.toString());
                closeSocket(socket);
                // When cancelled, the failure stays silent: stop or connect has already set the
                // new state.
                if (!mmCanceled) connectionFailed(this);
                return;
            }

            // If cancel came after a successful connect, connected sees a replaced thread and
            // closes the socket.
            connected(this, socket, mmDevice);
        }

        void cancel() {
            mmCanceled = true;
            closeSocket(mmSocket);
        }
    }

    /**
     * Reads the socket until it closes and posts every chunk as MESSAGE_READ.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        private volatile boolean mmCanceled = false;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "SPP streams not available: " + e.toString());
            }
            mmInStream = in;
            mmOutStream = out;
        }

        public void run() {
            setName("BluetoothConnectedThread");
            // Each read returns at most 1024 bytes, so one device packet may arrive over several
            // MESSAGE_READ messages.
            byte[] buffer = new byte[1024];

            while (true) {
                try {
                    int bytes = mmInStream.read(buffer);
                    // End of stream goes through the same catch as a read error and is reported as
                    // a lost link.
                    if (bytes < 0) throw new IOException("end of stream");

                    // A copy per message: the receiver handles it later on the UI thread
                    byte[] data = Arrays.copyOf(buffer, bytes);
                    // A read of 17 bytes posts a 17-byte array with arg1 17.
                    mHandler.obtainMessage(Common.MESSAGE_READ, bytes, -1, data).sendToTarget();
                } catch (Exception e) {
                    Log.e(TAG, "SPP link closed: " + e.toString());
                    if (!mmCanceled) connectionLost(this);
                    break;
                }
            }
        }

        void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
            } catch (Exception e) {
                // Write errors are only logged. No state change or toast follows.
                Log.e(TAG, "SPP write failed: " + e.toString());
            }
        }

        void cancel() {
            mmCanceled = true;
            closeSocket(mmSocket);
        }
    }

    /**
     * Accepts null, since cancel may run before the socket is created.
     */
    private static void closeSocket(BluetoothSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "SPP socket close failed: " + e.toString());
        }
    }
}
