/*
 * Collects the addresses of Bluetooth devices whose name equals the requested one and turns their
 * count into the screen's result. Matching bonded devices are added first in onCreate. Then the
 * receiver is registered and a discovery of this screen's own is started, and each matching
 * ACTION_FOUND adds to the same address set. All exits go through finishScan: a missing adapter, a
 * failed start, or the finish of the discovery this screen started. Its mFinished flag lets it act
 * once. onDestroy undoes what onCreate set up.
 */
package bodykey.base.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import bodykey.base.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Searches for devices named like the "DEVICE_NAME" extra (bonded devices plus one Bluetooth
 * discovery) and finishes when the discovery ends: RESULT_OK with the MAC address under
 * BluetoothDevice.EXTRA_DEVICE when exactly one was found, 2 when none and 3 when several.
 */
@SuppressLint("MissingPermission")
public class DeviceListActivity extends Activity {
    private static final String TAG = "InBodySDK";

    /**
     * Custom result codes for the caller. They differ from RESULT_OK (-1) and RESULT_CANCELED (0),
     * so the caller can tell "none" and "several" apart from a back press.
     */
    private static final int RESULT_NONE_FOUND = 2;
    private static final int RESULT_SEVERAL_FOUND = 3;

    private BluetoothAdapter mBtAdapter;
    private String mDeviceName = "";
    /**
     * A set of address strings, so one device counts once even if it is both bonded and seen by
     * discovery, or is reported several times. For example, a bonded match that is found again
     * during discovery still leaves size 1. Insertion order is kept.
     */
    private final Set<String> mFoundAddresses = new LinkedHashSet<String>();
    private boolean mReceiverRegistered = false;
    /**
     * Makes finishScan run once. After finish() the receiver stays registered until onDestroy, so
     * a later DISCOVERY_FINISHED must not set the result again. onDestroy also reads the flag to
     * skip a second cancel.
     */
    private boolean mFinished = false;
    // A discovery that was running when the screen opened ends after the receiver is registered;
    // only the end of the one this screen started counts.
    private boolean mDiscoveryStarted = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The name may be missing from the broadcast, so the device's own cached name is
                // tried. A null name never equals mDeviceName, so an unnamed device is ignored.
                String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                if (name == null && device != null) name = device.getName();

                // The match is exact and case-sensitive; a prefix or a different case does not
                // count.
                if (device != null && mDeviceName.equals(name)) {
                    Log.i(TAG, "found " + name + " " + device.getAddress());
                    mFoundAddresses.add(device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                mDiscoveryStarted = true;
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && mDiscoveryStarted) {
                finishScan();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list_activity);

        String name = getIntent().getStringExtra("DEVICE_NAME");
        // Without the extra the default name is kept, so a missing extra cannot cause a null in
        // equals or replace.
        if (name != null) mDeviceName = name;

        TextView tvScanning = (TextView) findViewById(R.id.tv_device_list_scanning);
        // Puts the searched name in place of each literal "DEVICE_NAME" in the scanning text.
        tvScanning.setText(getString(R.string.bt_scanning).replace("DEVICE_NAME", mDeviceName));

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            // With no Bluetooth hardware the set is empty here, so the caller gets
            // RESULT_NONE_FOUND at once.
            finishScan();
            return;
        }

        // Already bonded devices with the name count as found
        Set<BluetoothDevice> bonded = mBtAdapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                // The name is compared the same way as in the receiver, so bonded and discovered
                // devices match under one rule.
                if (mDeviceName.equals(device.getName())) mFoundAddresses.add(device.getAddress());
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before startDiscovery, so the STARTED and FOUND broadcasts of the new run
        // cannot be missed. The flag tells onDestroy that unregistering is needed.
        registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;

        // A running discovery is cancelled so a fresh one starts; its late FINISHED is filtered
        // out by mDiscoveryStarted.
        if (mBtAdapter.isDiscovering()) mBtAdapter.cancelDiscovery();

        if (!mBtAdapter.startDiscovery()) {
            Log.e(TAG, "startDiscovery failed");
            // If discovery cannot start, the result rests on the bonded devices alone.
            finishScan();
        }
    }

    // Returns what was found so far and closes the screen
    private void finishScan() {
        if (mFinished) return;
        mFinished = true;

        // Stops a discovery that may still run when finishing early, for example after the adapter
        // was found but startDiscovery failed.
        if (mBtAdapter != null) mBtAdapter.cancelDiscovery();

        if (mFoundAddresses.size() == 1) {
            Intent data = new Intent();
            // The extra holds the address string, not a BluetoothDevice, though it uses the
            // EXTRA_DEVICE key.
            data.putExtra(BluetoothDevice.EXTRA_DEVICE, mFoundAddresses.iterator().next());
            setResult(Activity.RESULT_OK, data);
        } else if (mFoundAddresses.isEmpty()) {
            setResult(RESULT_NONE_FOUND);
        } else {
            setResult(RESULT_SEVERAL_FOUND);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // finishScan already cancelled discovery when mFinished is set; otherwise, for example
        // when the user leaves mid-scan, it is cancelled here.
        if (mBtAdapter != null && !mFinished) mBtAdapter.cancelDiscovery();
        // Unregistering a receiver that was never registered throws IllegalArgumentException; the
        // flag also stops a second unregister.
        if (mReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }
}
