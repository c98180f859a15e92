// Stand-in for the band, the activity and sleep tracker the app reaches over Bluetooth LE
// (UartService's GATT link to the Nordic UART service), played through Robolectric's
// ShadowBluetoothDevice and ShadowBluetoothGatt. It answers the frames the app writes with the
// frames its parser (CommBaseActivity, BodykeyBaseActivity, InBodyMeGuestActivity,
// CallCatcherService) reads.
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class Band {
    public static final String NAME = "InBodyBand";
    static final java.util.UUID UART = java.util.UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final java.util.UUID RX = java.util.UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final java.util.UUID TX = java.util.UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final java.util.UUID CCCD = java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The firmware name the band reports in its AI answer (13 characters). */
    static final String FIRMWARE = "InBandMS-A062";

    static final Map<String, Band> all = new LinkedHashMap<>();

    public final String address;
    public final String serial;
    /** The alert commands the band got (SC call, SX call ended, SM message, SN), in order. */
    public final List<String> alerts = Collections.synchronizedList(new ArrayList<String>());
    /** The 13 setting bytes of the last SS (goal, alarm, walk reminder, units, call/SMS, screen). */
    public volatile byte[] settings;
    /** The 13 bytes of the last AI: clock, weight, height, gender, age. */
    public volatile byte[] profile;

    /** Who holds the band with both hands: weight kg, body fat %, skeletal muscle kg; null when nobody. */
    private volatile double[] holder;

    /** Half-hour records not yet cleared by ME: y-2000, M, d, H, m, walk, run, minutes, kcal, metres. */
    private final List<int[]> records = new ArrayList<>();
    /** Sleep records not yet cleared by ME (AS data). */
    private final List<byte[]> nights = new ArrayList<>();
    /** Day counters by "yyMMdd": walk, run, walk min, run min, walk kcal, run kcal, walk m, run m. */
    private final Map<String, int[]> days = new LinkedHashMap<>();

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;
    private final Frames.Reader reader = new Frames.Reader();
    private int nextRecord, nextNight;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Band(String address, String serial) {
        this.address = address;
        this.serial = serial;
    }

    /** Switches the band on within range of the phone; it then accepts a GATT connection. */
    public Band switchOn() {
        BluetoothDevice device = Air.place(address, NAME);
        synchronized (Air.class) {
            all.put(address, this);
        }
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                connect(newGatt);
            }
        });
        return this;
    }

    /**
     * Counts steps in the half hour that starts at the given time, the way the band does while it
     * is worn: walking at 100 steps a minute, running at 160, 0.04 and 0.07 kcal and 0.7 and 1.0 m
     * a step.
     */
    public synchronized Band walk(Calendar halfHour, int walkSteps, int runSteps) {
        int[] r = {halfHour.get(Calendar.YEAR) - 2000, halfHour.get(Calendar.MONTH) + 1,
                halfHour.get(Calendar.DAY_OF_MONTH), halfHour.get(Calendar.HOUR_OF_DAY),
                halfHour.get(Calendar.MINUTE) < 30 ? 0 : 30, walkSteps, runSteps, walkSteps / 100, runSteps / 160,
                Math.round(walkSteps * 0.04f), Math.round(runSteps * 0.07f), Math.round(walkSteps * 0.7f), runSteps};
        records.add(r);
        String day = String.format("%02d%02d%02d", r[0], r[1], r[2]);
        if (!days.containsKey(day)) days.put(day, new int[8]);
        for (int i = 0; i < 8; i++) days.get(day)[i] += r[i + 5];
        return this;
    }

    /**
     * Records a night: bedtime, wake time and the light-sleep (restless) stretches between, each
     * "HHmm-HHmm"; the rest of the night is deep sleep (the wake time and stretches are hours of the
     * day, after midnight when earlier than bedtime).
     */
    public synchronized Band sleep(Calendar bedtime, String wake, String... lightSleep) {
        byte[] d = new byte[10 + lightSleep.length * 4];
        d[0] = (byte) lightSleep.length;
        d[1] = (byte) Integer.parseInt(wake.substring(0, 2));
        d[2] = (byte) Integer.parseInt(wake.substring(2, 4));
        d[5] = (byte) (bedtime.get(Calendar.YEAR) - 2000);
        d[6] = (byte) (bedtime.get(Calendar.MONTH) + 1);
        d[7] = (byte) bedtime.get(Calendar.DAY_OF_MONTH);
        d[8] = (byte) bedtime.get(Calendar.HOUR_OF_DAY);
        d[9] = (byte) bedtime.get(Calendar.MINUTE);
        for (int i = 0; i < lightSleep.length; i++) {
            String s = lightSleep[i];
            d[10 + i * 4] = (byte) Integer.parseInt(s.substring(0, 2));
            d[11 + i * 4] = (byte) Integer.parseInt(s.substring(2, 4));
            d[12 + i * 4] = (byte) Integer.parseInt(s.substring(5, 7));
            d[13 + i * 4] = (byte) Integer.parseInt(s.substring(7, 9));
        }
        nights.add(d);
        return this;
    }

    /** Someone holds the band with both hands; the next test command (HU) measures them. */
    public Band hold(double weightKg, double bodyFatPercent, double muscleKg) {
        holder = new double[] {weightKg, bodyFatPercent, muscleKg};
        return this;
    }

    /** Records still held (half hours, nights): ME after a finished upload clears both. */
    public synchronized int[] held() {
        return new int[] {records.size(), nights.size()};
    }

    // ---------------------------------------------------------------- the GATT link

    private synchronized void connect(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        BluetoothGattService uart = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(rx);
        uart.addCharacteristic(tx);
        shadow.addDiscoverableService(uart);
        shadow.allowCharacteristicNotification(tx);
        shadow.setGattCallback(new Link(app));
        nextRecord = 0;
        nextNight = 0;
        // The link comes up a moment after the request, as over the air.
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (Air.class) {
                    if (all.get(address) != Band.this) return;
                }
                shadow.notifyConnection(address);
            }
        });
    }

    /** The app's GATT callback, with the band listening to what the app writes. */
    private class Link extends BluetoothGattCallback {
        /**
         * Only these six callbacks reach the app; every other BluetoothGattCallback method keeps
         * the empty body of the base class, so an app override such as onMtuChanged or
         * onDescriptorRead is never called through this link, unlike on a real phone.
         */
        private final BluetoothGattCallback to;

        Link(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            to.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            to.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            to.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            to.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            to.onCharacteristicWrite(g, c, status);
            if (RX.equals(c.getUuid())) {
                for (byte[] frame : reader.add(c.getValue())) answer(frame);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            to.onDescriptorWrite(g, d, status);
            // Notifications on: the band introduces itself with its serial number.
            if (CCCD.equals(d.getUuid()) && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                send("AK", identity());
            }
        }
    }

    /** Sends a frame as notifications of at most 20 bytes, delivered in order on the main looper. */
    private void send(String command, byte[] data) {
        final byte[] frame = Frames.frame('W', command, data);
        final BluetoothGatt link = gatt;
        for (int i = 0; i < frame.length; i += 20) {
            final byte[] chunk = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20));
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (link != gatt || !shadowOf(link).isConnected()) return;
                    tx.setValue(chunk);
                    app.onCharacteristicChanged(link, tx);
                }
            });
        }
    }

    /** Serial number, ESC, then the charge flag (1: on battery, 0: charging). */
    private byte[] identity() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(serial.getBytes(), 0, serial.length());
        b.write(0x1B);
        // The charge flag is fixed at 1, so this band always reports that it is on battery and
        // never that it is charging.
        b.write(1);
        return b.toByteArray();
    }

    private synchronized void answer(byte[] frame) {
        String command = Frames.command(frame);
        byte[] data = Frames.data(frame);
        if ("AK".equals(command)) {
            send("AK", identity());
        } else if ("AI".equals(command)) {
            profile = data;
            send("AI", FIRMWARE.getBytes());
        } else if ("AS".equals(command)) {
            send("AS", nextNight < nights.size() ? nights.get(nextNight++) : null);
        } else if ("AC".equals(command)) {
            if (nextRecord < records.size()) {
                send("AC", record(records.get(nextRecord++), records.size()));
            } else {
                send("AE", dayTotal());
            }
        } else if ("SS".equals(command)) {
            settings = data;
            send("SS", null);
        } else if ("ME".equals(command)) {
            records.clear();
            nights.clear();
            nextRecord = 0;
            nextNight = 0;
            send("ME", null);
        } else if ("AW".equals(command)) {
            send("AW", null);
        } else if ("HU".equals(command)) {
            // The test: acknowledged at once, then the result of whoever holds the band (nobody:
            // only the acknowledgement).
            send("HU", null);
            double[] p = holder;
            if (p != null) send("HC", bodyFat(data, p));
        } else if (command.charAt(0) == 'S') {
            // SC call, SX call ended, SM message, SN: the band vibrates and acknowledges.
            alerts.add(command);
            send(command, null);
        }
    }

    /** AC data: date and half hour, walk, run, minutes (one byte each), kcal, metres, record count. */
    private static byte[] record(int[] r, int count) {
        byte[] d = new byte[21];
        for (int i = 0; i < 5; i++) d[i] = (byte) r[i];
        word(d, 5, r[5]);
        word(d, 7, r[6]);
        d[9] = (byte) r[7];
        d[10] = (byte) r[8];
        word(d, 11, r[9]);
        word(d, 13, r[10]);
        word(d, 15, r[11]);
        word(d, 17, r[12]);
        word(d, 19, count);
        return d;
    }

    /**
     * The HC result, words low byte first: body fat % x10, the holder's fat mass over the weight HU
     * gave (bytes 4-5, kg x10, high byte first); the lean mass x10, of which the app takes 57.17 %
     * as skeletal muscle; then three words the band leaves 0.
     */
    private static byte[] bodyFat(byte[] test, double[] p) {
        double weight = (((test[4] & 0xff) << 8) + (test[5] & 0xff)) / 10.0;
        byte[] d = new byte[10];
        lowFirst(d, 0, (int) Math.round(p[0] * p[1] / weight * 10));
        lowFirst(d, 2, (int) Math.round(p[2] / 0.5717 * 10));
        return d;
    }

    private static void lowFirst(byte[] d, int at, int value) {
        d[at] = (byte) value;
        d[at + 1] = (byte) (value >> 8);
    }

    /** AE data: today's date and the hour now, then the day's counters as words. */
    private byte[] dayTotal() {
        Calendar now = Calendar.getInstance();
        String day = String.format("%02d%02d%02d", now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
        int[] today = days.containsKey(day) ? days.get(day) : new int[8];
        byte[] d = new byte[20];
        d[0] = (byte) (now.get(Calendar.YEAR) - 2000);
        d[1] = (byte) (now.get(Calendar.MONTH) + 1);
        d[2] = (byte) now.get(Calendar.DAY_OF_MONTH);
        d[3] = (byte) now.get(Calendar.HOUR_OF_DAY);
        for (int i = 0; i < 8; i++) word(d, 4 + i * 2, today[i]);
        return d;
    }

    private static void word(byte[] d, int at, int value) {
        d[at] = (byte) (value >> 8);
        d[at + 1] = (byte) value;
    }
}
