package bodykey.main.ui.inbodyband.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.DeviceStandIn.confirm;
import static testsupport.DeviceStandIn.run;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;

import com.dornetra.taiwan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import bodykey.base.bluetooth.DeviceListActivity;
import bodykey.base.bluetooth.common.Common;
import bodykey.base.common.NemoPreferManager;
import stub.device.Air;
import stub.device.Band;
import stub.server.DeviceApi;
import testsupport.DeviceStandIn;

/** Band setup (DEV1): device list, band choice, weight, pairing over BLE and the serial number registered. */
@RunWith(RobolectricTestRunner.class)
public class SettingsEquipmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceStandIn.start();
    }

    @After
    public void tearDown() {
        DeviceStandIn.fresh();
    }

    @Test
    public void bandSetupPairsAndRegistersSerial() {
        String uid = DeviceStandIn.signIn("0970100001");
        // This serial is what the server must end up holding for the signed-in uid.
        Band band = new Band("C0:97:01:00:00:01", "IBB970001").switchOn();

        SettingsEquipmentMainActivity main = Robolectric.buildActivity(SettingsEquipmentMainActivity.class,
                new Intent(app, SettingsEquipmentMainActivity.class)).setup().get();
        main.findViewById(R.id.layoutInBodyBand).performClick();
        SettingsEquipmentStep1Activity step1 = Robolectric.buildActivity(SettingsEquipmentStep1Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        step1.findViewById(R.id.btnNextStep).performClick();

        ShadowActivity.IntentForResult toWeight = shadowOf(step1).getNextStartedActivityForResult();
        SettingsEquipmentStep1WeightActivity weight = Robolectric.buildActivity(
                SettingsEquipmentStep1WeightActivity.class, toWeight.intent).setup().get();
        ((EditText) weight.findViewById(R.id.editWeight)).setText("63.5");
        weight.findViewById(R.id.btnOk).performClick();
        assertTrue(weight.isFinishing());
        // Step 1 starts the scan only after this result arrives, which is why the next for-result
        // intent read below is the scan's.
        shadowOf(step1).receiveResult(toWeight.intent, shadowOf(weight).getResultCode(), shadowOf(weight).getResultIntent());

        ShadowActivity.IntentForResult toScan = shadowOf(step1).getNextStartedActivityForResult();
        // Another discovery is running when the scan opens; its end, after the scan cancels it, is not the scan's.
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
        DeviceListActivity scan = Robolectric.buildActivity(DeviceListActivity.class, toScan.intent).setup().get();
        scan.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Air.answerDiscovery(scan);
        // Polls until the scan screen has picked the band and finished, so its result code and
        // intent are set before they are read.
        run(scan::isFinishing);
        shadowOf(step1).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        // The connected alert marks the end of pairing and registration, and the checks below rely
        // on it having appeared.
        DeviceStandIn.awaitAlert(bodykey.base.R.string.connectedInBodyBand);
        assertEquals("IBB970001", DeviceApi.serials.get(uid));
        assertEquals("InBodyBand", NemoPreferManager.getInBodyType(app));
        assertEquals(band.address, Common.GetDeviceAddress(app, "InBodyBand"));
        // The profile holds the weight in tenths, split into a high part worth 25.6 kg per step
        // and a low byte read as 0..255 through the 0xff mask. For example, 635 tenths = 2 × 256 +
        // 123, so 2 × 25.6 + 12.3 = 63.5.
        assertEquals(63.5, band.profile[7] * 25.6 + (band.profile[8] & 0xff) / 10.0, 0.01);
        confirm(bodykey.base.R.string.connectedInBodyBand);
        // Confirming the alert closes step 1 as well.
        assertTrue(step1.isFinishing());
    }
}
