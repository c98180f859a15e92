// Stand-in for the body-composition scale ("InBodyH20") that the app reaches over classic Bluetooth
// (BluetoothService's RFCOMM socket), played through Robolectric's ShadowBluetoothSocket pipes
// (the socket is handed over by SppLink). It answers the frames the app writes with the frames
// its parser (BodykeyBaseActivity, InBodyMeGuestActivity) reads.
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scale {
    public static final String NAME = "InBodyH20";

    static final Map<String, Scale> all = new LinkedHashMap<>();

    public final String address;
    /** The commands the scale got, in order. */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

    /** Who stands on the scale: weight kg, body fat %, skeletal muscle kg, level; null when nobody. */
    private volatile double[] person;

    public Scale(String address) {
        this.address = address;
    }

    /** Switches the scale on within range of the phone; it then accepts an RFCOMM connection. */
    public Scale switchOn() {
        Air.place(address, NAME);
        synchronized (Air.class) {
            all.put(address, this);
        }
        return this;
    }

    /** Someone steps on the scale; the next test command (HC, HR) measures them. */
    public Scale stepOn(double weightKg, double bodyFatPercent, double muscleKg, int level) {
        person = new double[] {weightKg, bodyFatPercent, muscleKg, level};
        return this;
    }

    public Scale stepOff() {
        person = null;
        return this;
    }

    static Scale at(String address) {
        synchronized (Air.class) {
            return all.get(address);
        }
    }

    /** Serves one connection on its own thread for as long as the app keeps the socket open. */
    void accept(final BluetoothSocket socket) {
        Thread t = new Thread("scale " + address) {
            @Override
            public void run() {
                try {
                    serve(socket);
                } catch (IOException | InterruptedException e) {
                    // the link is gone
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void serve(BluetoothSocket socket) throws IOException, InterruptedException {
        InputStream in = shadowOf(socket).getOutputStreamSink();
        OutputStream out = shadowOf(socket).getInputStreamFeeder();
        Frames.Reader reader = new Frames.Reader();
        long give = System.currentTimeMillis() + 5000;
        while (!socket.isConnected()) {
            if (System.currentTimeMillis() > give) return;
            Thread.sleep(10);
        }
        while (socket.isConnected()) {
            int n = in.available();
            if (n == 0) {
                Thread.sleep(10);
                continue;
            }
            byte[] bytes = new byte[n];
            n = in.read(bytes);
            for (byte[] frame : reader.add(java.util.Arrays.copyOf(bytes, n))) {
                byte[] answer = answer(frame);
                if (answer != null) {
                    out.write(answer);
                    out.flush();
                }
            }
        }
    }

    private byte[] answer(byte[] frame) {
        String command = Frames.command(frame);
        commands.add(command);
        if ("HC".equals(command) || "HR".equals(command)) {
            double[] p = person;
            // Nobody on the scale: the command is only acknowledged.
            if (p == null) return Frames.frame('H', command, null);
            return Frames.frame('H', command, result(Frames.data(frame), p));
        }
        return null;
    }

    /**
     * The result: height (from the HC profile: gender, age, height x10 in two bytes), weight, body
     * fat and muscle as words x10, level as tens and units, then 41 more words the scale leaves 0.
     */
    private static byte[] result(byte[] profile, double[] p) {
        byte[] d = new byte[92];
        int height = ((profile[2] & 0xff) << 8) + (profile[3] & 0xff);
        word(d, 0, height);
        word(d, 2, (int) Math.round(p[0] * 10));
        word(d, 4, (int) Math.round(p[1] * 10));
        word(d, 6, (int) Math.round(p[2] * 10));
        d[8] = (byte) ((int) p[3] / 10);
        d[9] = (byte) ((int) p[3] % 10);
        return d;
    }

    private static void word(byte[] d, int at, int value) {
        d[at] = (byte) (value >> 8);
        d[at + 1] = (byte) value;
    }
}
