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
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import bodykey.base.bluetooth.common.Common;
import bodykey.base.common.DataShareUtils;
import bodykey.base.common.NemoPreferManager;
import stub.device.Band;
import stub.device.Scale;
import stub.server.DeviceApi;
import testsupport.DeviceStandIn;

/** Body-composition measurement (DEV3) with the scale over classic Bluetooth or the band, for me and for a guest. */
@RunWith(RobolectricTestRunner.class)
public class InBodyMeGuestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What InBodyActivity's measure button started last. */
    private ShadowActivity.IntentForResult measuring;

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

    /**
     * Presses InBodyActivity's measure button, then on the screen it opens types my height and
     * weight, or with guest (name, age) a guest's, and presses that screen's measure button.
     */
    private ActivityController<InBodyMeGuestActivity> pressMeasure(ActivityController<InBodyActivity> inbody,
            String height, String weight, String... guest) {
        inbody.get().findViewById(R.id.ivConnect).performClick();
        // InBodyActivity is paused, as it would be when the started screen comes on top, before
        // that screen is built from the captured intent.
        inbody.pause();
        measuring = shadowOf(inbody.get()).getNextStartedActivityForResult();
        ActivityController<InBodyMeGuestActivity> m = Robolectric.buildActivity(InBodyMeGuestActivity.class,
                measuring.intent).setup();
        InBodyMeGuestActivity a = m.get();
        if (guest.length == 0) {
            type(a, R.id.etMeHeight, height);
            type(a, R.id.etMeWeight, weight);
            a.findViewById(R.id.layoutConnectInBody).performClick();
        } else {
            // tv_guest switches the form to the guest fields, which have their own measure button.
            a.findViewById(R.id.tv_guest).performClick();
            type(a, R.id.et_guest_name, guest[0]);
            type(a, R.id.etGuestAge, guest[1]);
            type(a, R.id.etGuestHeight, height);
            type(a, R.id.etGuestWeight, weight);
            a.findViewById(R.id.layoutConnectInBodyGuest).performClick();
        }
        return m;
    }

    /** Waits for the measuring screen to close and brings InBodyActivity back with its result. */
    private void resultBack(ActivityController<InBodyActivity> inbody, ActivityController<InBodyMeGuestActivity> m) {
        run(m.get()::isFinishing);
        // The finished screen is paused, its result delivered and InBodyActivity resumed, the
        // order Android follows when a screen on top closes; the finished screen is stopped and
        // destroyed last.
        m.pause();
        shadowOf(inbody.get()).receiveResult(measuring.intent, shadowOf(m.get()).getResultCode(),
                shadowOf(m.get()).getResultIntent());
        inbody.resume();
        m.stop().destroy();
    }

    /** The value InBodyActivity's result graph shows in a row (1 muscle, 3 body fat %). */
    private static String shown(InBodyActivity a, int row) {
        LinearLayout graphs = a.findViewById(R.id.llGraph);
        // Returns an empty string while the graph has too few rows, so a polling wait on the value
        // keeps waiting instead of failing.
        if (graphs.getChildCount() <= row) return "";
        return ((TextView) graphs.getChildAt(row).findViewById(R.id.tvInBodyMainGraphItemMainValue)).getText().toString();
    }

    /** Answers the scale's prompts: switched on, then stepped on when asked. */
    private static void weigh(Scale scale, double weightKg, double bodyFatPercent, double muscleKg, int level) {
        // The power-on prompt is confirmed first; stepping on happens only once the start prompt
        // shows, and that prompt is confirmed afterwards.
        confirm(R.string.poweronInBodyConnect);
        awaitAlert(R.string.quesstart2);
        scale.stepOn(weightKg, bodyFatPercent, muscleKg, level);
        confirm(R.string.quesstart2);
    }

    /** The same result as the last one uploaded is not sent again: the scale is asked for a retest (HR). */
    @Test
    public void repeatedResultAsksForRetest() {
        Scale scale = new Scale("C0:97:03:00:00:03").switchOn();
        InBodyMeGuestActivity a = open("0970300003", scale);
        // The stored last result matches the reading stepOn gives below: height 172.0, weight
        // 63.2, body fat 21.5, muscle 28.4 and level 7.
        app.getSharedPreferences("InBody", 0).edit().putString("HT", "172.0").putString("WT", "63.2")
                .putString("PBF", "21.5").putString("SMM", "28.4").putString("LEVEL", "7").commit();
        type(a, R.id.etMeHeight, "172.0");
        // The typed 63 differs from the scale's 63.2, yet the result still counts as a repeat,
        // because the scale's weight is the one compared.
        type(a, R.id.etMeWeight, "63");
        a.findViewById(R.id.layoutConnectInBody).performClick();
        confirm(R.string.poweronInBodyConnect);

        awaitAlert(R.string.quesstart2);
        scale.stepOn(63.2, 21.5, 28.4, 7);
        confirm(R.string.quesstart2);
        confirm(R.string.quesstart2);
        // Success here is the HR command reaching the scale, with the screen still open and
        // nothing uploaded for the user.
        run(() -> scale.commands.contains("HR"));
        assertFalse(a.isFinishing());
        assertFalse(DeviceApi.inbody.containsKey(NemoPreferManager.getMyUID(app)));
    }

    /** A band user measures from InBodyActivity's measure button: me, then a guest. */
    @Test
    public void bandMeasuresMeThenGuestFromInBodyScreen() {
        String uid = DeviceStandIn.signIn("0970300004");
        // hold sets what the band will report: weight 63, body fat 21.5 and muscle 28.4, read back
        // below from graph rows 3 and 1.
        Band band = new Band("C0:97:03:00:00:04", "IBB970304").switchOn().hold(63, 21.5, 28.4);
        // As the band setup left it (SettingsEquipmentStep1Activity, Step2Activity).
        NemoPreferManager.setUseInLab(app, "Y");
        NemoPreferManager.setUseInBodyBlue(app, "Y");
        NemoPreferManager.setInBodyType(app, "InBodyBand");
        Common.SetDeviceAddress(Band.NAME, band.address, app);
        ActivityController<InBodyActivity> inbody = Robolectric.buildActivity(InBodyActivity.class,
                new Intent(app, InBodyActivity.class).putExtra("StartFrom", "Home")).setup();

        resultBack(inbody, pressMeasure(inbody, "172", "63"));
        // Row 3 is waited for because the graph fills only after the upload answers; row 1 is then
        // read directly.
        run(() -> "21.5".equals(shown(inbody.get(), 3)));
        assertEquals("28.4", shown(inbody.get(), 1));
        JsonObject sent = DeviceApi.inbody.get(uid).lastEntry().getValue();
        // The uploaded record carries the band's weight of 63 and Band as its Type.
        assertEquals("63/21.5/Band", sent.get("InutWT").getAsString() + "/" + sent.get("InutPBF").getAsString()
                + "/" + sent.get("Type").getAsString());

        // New readings are held before the guest's measurement, so the guest's rows can match only
        // if the band is read again.
        band.hold(80, 18.2, 38.1);
        resultBack(inbody, pressMeasure(inbody, "180", "80", "Guest Lin", "41"));
        assertEquals("18.2/38.1", shown(inbody.get(), 3) + "/" + shown(inbody.get(), 1));
        assertEquals("Guest Lin", ((TextView) inbody.get().findViewById(R.id.tv_name)).getText().toString());
        // The guest's result goes to the guest store, one entry for this user.
        assertEquals(1, DeviceApi.guests.get(uid).size());
    }

    /** Two scale measurements in one run, each on a link of its own: mine, then a guest's, from InBodyActivity. */
    @Test
    public void scaleMeasuresMeThenGuestFromInBodyScreen() throws Exception {
        String uid = DeviceStandIn.signIn("0970300005");
        Scale scale = new Scale("C0:97:03:00:00:05").switchOn();
        NemoPreferManager.setUseInBodyBlue(app, "Y");
        // With an InLab tracker too: the measure button opens the measuring screen only when a
        // tracker is set up (CommonFc.isSettingDevice).
        NemoPreferManager.setUseInLab(app, "Y");
        NemoPreferManager.setInLabType(app, "InLab");
        Common.SetDeviceAddress(Scale.NAME, scale.address, app);
        ActivityController<InBodyActivity> inbody = Robolectric.buildActivity(InBodyActivity.class,
                new Intent(app, InBodyActivity.class).putExtra("StartFrom", "Home")).setup();

        ActivityController<InBodyMeGuestActivity> m = pressMeasure(inbody, "172", "63");
        // The uploaded record below takes the height from the form, 172 sent as 172.0, and the
        // weight, fat, muscle and level from the scale, so the typed 63 becomes 63.2.
        weigh(scale, 63.2, 21.5, 28.4, 7);
        resultBack(inbody, m);
        run(() -> "21.5".equals(shown(inbody.get(), 3)));
        JsonObject sent = DeviceApi.inbody.get(uid).lastEntry().getValue();
        assertEquals("172.0/63.2/21.5/28.4/7/H20B", sent.get("InutHT").getAsString() + "/" + sent.get("InutWT").getAsString()
                + "/" + sent.get("InutPBF").getAsString() + "/" + sent.get("InutSMM").getAsString() + "/"
                + sent.get("InutLevel").getAsString() + "/" + sent.get("Type").getAsString());
        // Stepping off ends the first weighing, so the guest's stepOn below starts a fresh one on
        // a new link.
        scale.stepOff();

        m = pressMeasure(inbody, "180", "80", "Guest Lin", "41");
        weigh(scale, 80.4, 18.2, 38.1, 9);
        resultBack(inbody, m);
        assertEquals("18.2", shown(inbody.get(), 3));
        // A guest's scale result is kept as JSON in DataShareUtils' shared guest result, with the
        // typed height 180 coming back as 180.0.
        org.json.JSONObject result = new JSONArray(DataShareUtils.shared().INBODY_GUEST_RESULT).getJSONObject(0);
        assertEquals("80.4/18.2/180.0/M/41", result.getString("WT") + "/" + result.getString("Pbf") + "/"
                + result.getString("Height") + "/" + result.getString("Sex") + "/" + result.getString("Age"));
        // My upload stays the only InBody record for this user; the guest's went to the guest
        // store instead.
        assertEquals(1, DeviceApi.inbody.get(uid).size());
        assertEquals(1, DeviceApi.guests.get(uid).size());
    }
}
