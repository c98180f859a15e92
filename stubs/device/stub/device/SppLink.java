// Stand-in for the phone's RFCOMM (serial port profile) connection to the body-composition scale: a
// Robolectric shadow of BluetoothDevice that gives each connection a socket of its own and hands it
// to the Scale switched on at that address, or refuses the connection when none is. It is
// registered for every test in src/test/resources/robolectric.properties (one shadow set, so all
// tests share one sandbox and one stand-in server).
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class SppLink extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // Not Robolectric's createRfcommSocketToServiceRecord: it hands out one shared socket, which
        // stays closed once the first link ends.
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        // The uuid is ignored, so any UUID reaches the Scale switched on at this address; on
        // Android it names the service record that connect() looks up over SDP.
        Scale scale = Scale.at(device.getAddress());
        if (scale == null) {
            shadowOf(socket).setConnectException(new IOException("read failed, socket might closed or timeout"));
            socket.close();
        } else {
            scale.accept(socket);
        }
        return socket;
    }
}
