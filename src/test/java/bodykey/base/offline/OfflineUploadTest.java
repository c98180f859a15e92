/*
 * Robolectric tests for the offline upload queues. DeviceStandIn sets up signed-in users and
 * devices, StubServer.probeStatus switches the server between failing and healthy, and DeviceApi
 * records what arrived. Each test fills a queue while uploads cannot succeed, then lets the sender
 * run and checks both the server and the queue. DeviceStandIn.run is used throughout to wait until
 * a condition holds.
 */
package bodykey.base.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.DeviceStandIn.run;

import android.app.Application;
import android.content.Intent;

import com.dornetra.taiwan.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;

import bodykey.base.bluetooth.common.Common;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.database.OfflineInBodyDB;
import bodykey.base.database.OfflineSportsDB;
import bodykey.base.interfaces.OfflineInBodyVO;
import bodykey.base.network.InbodyMainUrl;
import bodykey.sleep.main.SleepActivity;
import stub.device.Band;
import stub.server.DeviceApi;
import stub.server.StubServer;
import testsupport.DeviceStandIn;

/** Offline queues (DEV4): a failed upload is kept and sent when a screen next stops. */
@RunWith(RobolectricTestRunner.class)
public class OfflineUploadTest {
    /**
     * Robolectric's application, used as the Context for preferences and databases.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceStandIn.start();
    }

    @After
    public void tearDown() {
        // probeStatus is static, so it is reset here; otherwise a test failing mid-way would leave
        // 503 for the next test.
        StubServer.probeStatus = 200;
        DeviceStandIn.fresh();
    }

    @Test
    public void bandDataSyncedOfflineIsSentLater() {
        String uid = DeviceStandIn.signIn("0970400001");
        // A band at this MAC address holding a walk of 1500 steps for today; the count comes back
        // as "Walk" below.
        Band band = new Band("C0:97:04:00:00:01", "IBB970401").switchOn().walk(Calendar.getInstance(), 1500, 0);
        NemoPreferManager.setUseInLab(app, "Y");
        NemoPreferManager.setInBodyType(app, "InBodyBand");
        // The preferences pick the band as the user's InBody device, so the sleep screen syncs
        // from it.
        Common.SetDeviceAddress(Band.NAME, band.address, app);
        ActivityController<SleepActivity> sleep = Robolectric.buildActivity(SleepActivity.class,
                new Intent(app, SleepActivity.class)).setup();

        // A 503 from the probe makes the sync unable to upload, so its record is queued instead.
        StubServer.probeStatus = 503;
        sleep.get().findViewById(R.id.layoutBlock).performClick();
        OfflineSportsDB queue = new OfflineSportsDB(app);
        run(() -> queue.getSportsDataList().size() == 1);
        // Restored before the screen stops, so the queued record can go out on the next send.
        StubServer.probeStatus = 200;
        // Nothing for this user has reached the server while the probe failed.
        assertFalse(DeviceApi.activity.containsKey(uid));
        assertEquals(1, band.held()[0]);

        sleep.pause().stop();
        run(() -> queue.getSportsDataList().isEmpty());
        // The queued walk arrives unchanged as the first activity entry for this user.
        assertEquals("1500", DeviceApi.activity.get(uid).firstEntry().getValue().get("Walk").getAsString());
    }

    /**
     * Queued measurements are sent one after the other; one the server refuses stays queued, and
     * one without its data stays too, while those after it are sent.
     */
    @Test
    public void inBodyQueueSendsAllAndKeepsRefused() throws Exception {
        String uid = DeviceStandIn.signIn("0970400002");
        OfflineInBodyDB queue = new OfflineInBodyDB(app);
        // An entry with null data, dated before the others.
        queue.addAnInBodyDataByOffline(new OfflineInBodyVO("20231231080000", InbodyMainUrl.UrlSetJsonToManualInputH20(), null));
        // Dates are added out of order; the last row uses a UID the server refuses.
        for (String[] row : new String[][] {{"20240102080000", uid}, {"20240101080000", uid}, {"20240103080000", "no-user"}}) {
            JSONObject input = new JSONObject().put("UID", row[1]).put("InutHT", "170").put("InutWT", "70")
                    .put("InutPBF", "25").put("InutSMM", "30").put("InutLevel", "5").put("Type", "H20B").put("Datetimes", row[0]);
            queue.addAnInBodyDataByOffline(new OfflineInBodyVO(row[0], InbodyMainUrl.UrlSetJsonToManualInputH20(), input.toString()));
        }

        new OfflineInBodyUploader(app).start();
        // Two entries stay: the one without data and the refused one.
        run(() -> queue.getInBodyDataList().size() == 2);
        // Both valid entries arrive for the user, with keys in this order.
        assertEquals(Arrays.asList("20240101080000", "20240102080000"), Arrays.asList(
                DeviceApi.inbody.get(uid).keySet().toArray()));
        long end = System.currentTimeMillis() + 1000;
        // Waits a full second so a late retry would have had time to run.
        run(() -> System.currentTimeMillis() > end);
        // The refused entry is still queued at index 1 after that wait.
        assertEquals("20240103080000", queue.getInBodyDataList().get(1).getDate());
    }
}
