/*
 * Syncs a simulated band from the sleep screen and checks both the band and the server afterwards.
 * The test signs in, builds a Band with walk and sleep records, and writes the preferences that
 * band setup would leave. It then opens SleepActivity and taps the sync block, and
 * DeviceStandIn.run waits until the band reports that its held records are cleared. After that it
 * checks the settings bytes the band received, the server's stored sleep and activity rows, and
 * its debug log. tearDown calls DeviceStandIn.fresh so the next test does not inherit this band
 * state.
 */
package bodykey.sleep.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.DeviceStandIn.run;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dornetra.taiwan.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import bodykey.base.bluetooth.common.Common;
import bodykey.base.common.NemoPreferManager;
import stub.device.Band;
import stub.server.DeviceApi;
import testsupport.DeviceStandIn;

/** Band sync (DEV2) from the sleep screen: the band's sleep and steps reach the server, then the band is cleared. */
@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceStandIn.start();
    }

    @After
    public void tearDown() {
        DeviceStandIn.fresh();
    }

    /**
     * Returns the current time moved back daysAgo days with the hour and minute replaced. Seconds
     * and milliseconds stay those of the current time, so at(0, 0, 30) is 00:30 today.
     */
    private static Calendar at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    private static String day(Calendar c) {
        // Formatted in Locale.US so the digits stay ASCII whatever the default locale.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    @Test
    public void syncFromSleepScreenUploadsSleepAndSteps() {
        String uid = DeviceStandIn.signIn("0970200001");
        // The walks are 1200 steps with 0 at 00:00 and 2000 with 800 at 00:30, giving the day
        // totals 1200 + 2000 = 3200 and 0 + 800 = 800 checked below. Sleep starts at 00:30 and
        // ends at 0630, with stretches at 0100-0230 and 0400-0500.
        Band band = new Band("C0:97:02:00:00:01", "IBB970201").switchOn()
                .walk(at(0, 0, 0), 1200, 0).walk(at(0, 0, 30), 2000, 800)
                .sleep(at(0, 0, 30), "0630", "0100-0230", "0400-0500");
        // As the band setup left it (SettingsEquipmentStep1Activity).
        NemoPreferManager.setUseInLab(app, "Y");
        NemoPreferManager.setUseInBodyBlue(app, "Y");
        NemoPreferManager.setInBodyType(app, "InBodyBand");
        Common.SetDeviceAddress(Band.NAME, band.address, app);
        NemoPreferManager.setUseInBodyBandGoal(app, "true");
        NemoPreferManager.setInBodyBandGoal(app, "10000");

        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class, new Intent(app, SleepActivity.class)).setup().get();
        sleep.findViewById(R.id.layoutBlock).performClick();
        // Waits until the band's first held counter reaches zero, which the assert below extends
        // to both counters.
        run(() -> band.held()[0] == 0);

        assertArrayEquals(new int[] {0, 0}, band.held());
        // The 13 setting bytes came in two BLE writes (20 + 1 bytes): goal 10000 = 39 * 256 + 16.
        assertArrayEquals(new byte[] {39, 16}, Arrays.copyOf(band.settings, 2));
        // The cast keeps the comparison in signed bytes, where 0xA5 is -91.
        assertEquals((byte) 0xA5, band.settings[10]);
        // The stored sleep row is the date followed by the times in order: 0030 asleep, the two
        // stretches 0100-0230 and 0400-0500, and 0630 waking.
        assertEquals(day(at(0, 0, 0)) + ",0030,0100,0230,0400,0500,0630", DeviceApi.sleep.get(uid).firstEntry().getValue());
        // The band's light-sleep stretches (2 h 30 min) and the deep sleep around them, on the reloaded screen.
        run(() -> "Deep sleep 3h 30min".equals(((TextView) sleep.findViewById(R.id.tvDeepTime)).getText().toString()));
        assertEquals("Light sleep 2h 30min", ((TextView) sleep.findViewById(R.id.tvShallowTime)).getText().toString());
        // Activity rows are keyed by the day plus " day" for the daily total, and by the day plus
        // HHmm for each record.
        JsonObject total = DeviceApi.activity.get(uid).get(day(at(0, 0, 0)) + " day");
        assertEquals("3200/800/IBB970201", total.get("Walk").getAsString() + "/" + total.get("Run").getAsString()
                + "/" + total.get("SerialNumber").getAsString());
        assertEquals("2000", DeviceApi.activity.get(uid).get(day(at(0, 0, 0)) + " 0030").get("Walk").getAsString());
        String notes = DeviceApi.debugLog.get(uid).toString();
        // The debug log must show that both the walk upload and the sleep upload were sent.
        assertTrue(notes.contains("Send Walk Data") && notes.contains("Send Sleep Data"));
    }
}
