// Stand-in for the radio between the phone and the devices, played through Robolectric's
// Bluetooth shadows: the phone's Bluetooth (on, with Bluetooth LE), the devices switched on within
// range (Band, Scale), and their answers to a discovery scan.
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

public final class Air {
    /** Devices switched on within range: address to name. */
    private static final Map<String, String> IN_RANGE = new LinkedHashMap<>();

    private Air() {
    }

    /** Nothing in range (devices left on by an earlier test are gone). */
    public static synchronized void clear() {
        IN_RANGE.clear();
        Band.all.clear();
        Scale.all.clear();
    }

    /** Puts a device in range and returns it as the phone sees it; the phone's Bluetooth is on. */
    static synchronized BluetoothDevice place(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        IN_RANGE.put(address, name);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    static synchronized void remove(String address) {
        IN_RANGE.remove(address);
    }

    /**
     * Answers the phone's running discovery scan: the scan starts (ACTION_DISCOVERY_STARTED), every
     * device in range reports itself (ACTION_FOUND), then the scan ends (ACTION_DISCOVERY_FINISHED).
     */
    public static void answerDiscovery(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isDiscovering()) return;
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        Map<String, String> found;
        synchronized (Air.class) {
            found = new LinkedHashMap<>(IN_RANGE);
        }
        for (Map.Entry<String, String> e : found.entrySet()) {
            Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(e.getKey()));
            intent.putExtra(BluetoothDevice.EXTRA_NAME, e.getValue());
            context.sendBroadcast(intent);
        }
        adapter.cancelDiscovery();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }
}
