package bodykey.inbody.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.DeviceStandIn.awaitAlert;
import static testsupport.DeviceStandIn.confirm;
import static testsupport.DeviceStandIn.run;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dornetra.taiwan.R;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bodykey.base.bluetooth.common.Common;
import bodykey.base.common.DataShareUtils;
import bodykey.base.common.NemoPreferManager;
import stub.device.Scale;
import stub.server.DeviceApi;
import testsupport.DeviceStandIn;

/** Body-composition measurement with the scale over classic Bluetooth (DEV3), for me and for a guest. */
@RunWith(RobolectricTestRunner.class)
public class InBodyMeGuestTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceStandIn.start();
    }

    @After
    public void tearDown() {
        DeviceStandIn.fresh();
    }

    /** Signs in with a scale set up earlier (Step1, InBody dial Bluetooth) and opens the screen as InBodyActivity does. */
    private InBodyMeGuestActivity open(String phone, Scale scale) {
        DeviceStandIn.signIn(phone);
        NemoPreferManager.setUseInBodyBlue(app, "Y");
        Common.SetDeviceAddress(Scale.NAME, scale.address, app);
        return Robolectric.buildActivity(InBodyMeGuestActivity.class,
                new Intent(app, InBodyMeGuestActivity.class)).setup().get();
    }

    private static void type(InBodyMeGuestActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void measureMeUploadsResult() {
        Scale scale = new Scale("C0:97:03:00:00:01").switchOn();
        InBodyMeGuestActivity a = open("0970300001", scale);
        String uid = NemoPreferManager.getMyUID(app);
        type(a, R.id.etMeHeight, "172");
        type(a, R.id.etMeWeight, "63");
        a.findViewById(R.id.layoutConnectInBody).performClick();
        confirm(R.string.poweronInBodyConnect);

        awaitAlert(R.string.quesstart2);
        scale.stepOn(63.2, 21.5, 28.4, 7);
        confirm(R.string.quesstart2);
        run(a::isFinishing);

        assertEquals("ME", shadowOf(a).getResultIntent().getStringExtra("MODE"));
        JsonObject sent = DeviceApi.inbody.get(uid).lastEntry().getValue();
        assertEquals("172.0/63.2/21.5/28.4/7/H20B", sent.get("InutHT").getAsString() + "/" + sent.get("InutWT").getAsString()
                + "/" + sent.get("InutPBF").getAsString() + "/" + sent.get("InutSMM").getAsString() + "/"
                + sent.get("InutLevel").getAsString() + "/" + sent.get("Type").getAsString());
    }

    @Test
    public void measureGuestShowsGuestResult() throws Exception {
        Scale scale = new Scale("C0:97:03:00:00:02").switchOn();
        InBodyMeGuestActivity a = open("0970300002", scale);
        String uid = NemoPreferManager.getMyUID(app);
        a.findViewById(R.id.tv_guest).performClick();
        type(a, R.id.et_guest_name, "Guest Lin");
        type(a, R.id.etGuestAge, "41");
        type(a, R.id.etGuestHeight, "180");
        type(a, R.id.etGuestWeight, "80");
        a.findViewById(R.id.layoutConnectInBodyGuest).performClick();
        confirm(R.string.poweronInBodyConnect);

        awaitAlert(R.string.quesstart2);
        scale.stepOn(80.4, 18.2, 38.1, 9);
        confirm(R.string.quesstart2);
        run(a::isFinishing);

        assertEquals("GUEST", shadowOf(a).getResultIntent().getStringExtra("MODE"));
        assertEquals("Guest Lin", DataShareUtils.shared().INBODY_GUEST_NAME);
        org.json.JSONObject result = new JSONArray(DataShareUtils.shared().INBODY_GUEST_RESULT).getJSONObject(0);
        assertEquals("80.4/18.2/180.0/M/41", result.getString("WT") + "/" + result.getString("Pbf") + "/"
                + result.getString("Height") + "/" + result.getString("Sex") + "/" + result.getString("Age"));
        assertEquals(1, DeviceApi.guests.get(uid).size());
        assertFalse(DeviceApi.inbody.containsKey(uid));
    }

    /** The same result as the last one uploaded is not sent again: the scale is asked for a retest (HR). */
    @Test
    public void repeatedResultAsksForRetest() {
        Scale scale = new Scale("C0:97:03:00:00:03").switchOn();
        InBodyMeGuestActivity a = open("0970300003", scale);
        app.getSharedPreferences("InBody", 0).edit().putString("HT", "172.0").putString("WT", "63.2")
                .putString("PBF", "21.5").putString("SMM", "28.4").putString("LEVEL", "7").commit();
        type(a, R.id.etMeHeight, "172.0");
        type(a, R.id.etMeWeight, "63");
        a.findViewById(R.id.layoutConnectInBody).performClick();
        confirm(R.string.poweronInBodyConnect);

        awaitAlert(R.string.quesstart2);
        scale.stepOn(63.2, 21.5, 28.4, 7);
        confirm(R.string.quesstart2);
        confirm(R.string.quesstart2);
        run(() -> scale.commands.contains("HR"));
        assertFalse(a.isFinishing());
        assertFalse(DeviceApi.inbody.containsKey(NemoPreferManager.getMyUID(app)));
    }
}
