/*
 * Exercises the sleep screens against records posted the way the band sync posts them.
 * signInWithSleep signs in, drains the started activities and uploads records joined with ";",
 * each a date followed by HHmm times. The tests then open SleepActivity and wait for its
 * asynchronously loaded labels, follow the intents it starts to the detail and description
 * screens, or query the server's Day and Detail views directly. One test renders the day dial with
 * native graphics and samples the pixels that at() computes.
 */
package bodykey.sleep.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.common.NemoPreferManager;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.sleep.ui.sleepdescription.SleepDescriptionActivity;
import bodykey.sleep.ui.sleepdetail.SleepDetailActivity;
import testsupport.StandIn;

/** Sleep screens (SLP1-SLP3) on the band's records, and how a record splits into stages. */
@RunWith(RobolectricTestRunner.class)
public class SleepTest {
    /**
     * The yyyyMMdd of the day the class loads, used both in posted records and in the expected
     * dates.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    /** Asleep 00:00, restless 01:30-02:00, awake 06:30: deep 6h, light 30 min. */
    private static final String LAST_NIGHT = TODAY + ",0000,0130,0200,0630";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Signs in and sends the band's records as the app's sync does; returns the UID. */
    private String signInWithSleep(String phone, String records) throws Exception {
        StandIn.signIn(phone, "pass11");
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what sign-in started
        }
        String uid = NemoPreferManager.getMyUID(app);
        AtomicReference<Object> box = new AtomicReference<>();
        // DATA may hold several records separated by ";", and all of them are tagged with
        // SerialNumber B1.
        InbodyMainUrl.SetSleepDataPost(StandIn.capture(box),
                new JSONObject().put("UID", uid).put("DATA", records).put("SerialNumber", "B1"));
        StandIn.await(box);
        return uid;
    }

    private SleepActivity openSleep() {
        return Robolectric.buildActivity(SleepActivity.class, new Intent(app, SleepActivity.class)).setup().get();
    }

    /** The next screen the activity starts (passing over the version gate that sign-in starts). */
    private static Intent nextStarted(final android.app.Activity a) {
        // A one-element array lets the lambda hand back the intent it found, because captured
        // locals must be effectively final.
        final Intent[] next = new Intent[1];
        StandIn.waitUntil(() -> {
            next[0] = shadowOf(a).getNextStartedActivity();
            // Each poll consumes one queued intent, so AppUpdateActivity intents are discarded and
            // polling goes on until another screen appears. A null result keeps the wait going.
            return next[0] != null && !next[0].getComponent().getClassName().endsWith("AppUpdateActivity");
        });
        return next[0];
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Queries the server by uid, yyyyMMdd date and view type ("Day" or "Detail"). The data must be
     * a JSON array, or the JSONArray constructor throws.
     */
    private JSONArray sleepData(String uid, String date, String type) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.GetSleepData(StandIn.capture(box),
                new JSONObject().put("uid", uid).put("date", date).put("type", type));
        InbodyResponseCode response = StandIn.await(box);
        return new JSONArray(response.getData().toString());
    }

    @Test
    public void dayWeekAndMonth() throws Exception {
        signInWithSleep("0911000101", LAST_NIGHT);
        final SleepActivity sleep = openSleep();
        // Deep sleep is 00:00-01:30 plus 02:00-06:30, i.e. 90 + 270 = 360 minutes; the restless 30
        // minutes count as light sleep.
        StandIn.waitUntil(() -> text(sleep, R.id.tvDeepTime).equals("Deep sleep 6h 0min"));
        assertEquals("Light sleep 30min", text(sleep, R.id.tvShallowTime));
        assertEquals("Total 6h 30min", text(sleep, R.id.tvTotalTime));
        // Ratios of the 390-minute total: 360/390 = 92.3% shows as 92% and 30/390 = 7.7% shows as
        // 8%. With no awake time the label shows "- %".
        assertEquals("92%", text(sleep, R.id.tvDeepRatio));
        assertEquals("8%", text(sleep, R.id.tvShallowRatio));
        assertEquals("- %", text(sleep, R.id.tvAwakeRatio));

        sleep.findViewById(R.id.btnSetWeek).performClick();
        // With a single night in the week, the average is that night's 6h 30min in "HH : mm" form.
        StandIn.waitUntil(() -> text(sleep, R.id.tvAverage).equals("06 : 30"));
        assertEquals("92%", text(sleep, R.id.tvRatio));

        ((TextView) sleep.findViewById(R.id.tvAverage)).setText("");
        // The average was blanked just before, so the wait below passes only once the month view
        // has written it again.
        sleep.findViewById(R.id.btnSetMonthPopup).performClick();
        // The month popup label reads yyyy.MM, e.g. 2024.02.
        assertEquals(TODAY.substring(0, 4) + "." + TODAY.substring(4, 6), text(sleep, R.id.tvDatePopup));
        StandIn.waitUntil(() -> text(sleep, R.id.tvAverage).equals("06 : 30"));
    }

    /** SLP1: the day's dial draws the night's stretches on the background, around (301,311). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dayDialDrawsTheNight() throws Exception {
        signInWithSleep("0911000104", LAST_NIGHT);
        final SleepActivity sleep = openSleep();
        final ImageView graph = sleep.findViewById(R.id.imgGraph);
        // The dial is drawn asynchronously, and until then the ImageView may hold a drawable that
        // is not a bitmap.
        StandIn.waitUntil(() -> graph.getDrawable() instanceof BitmapDrawable);
        Bitmap dial = ((BitmapDrawable) graph.getDrawable()).getBitmap();
        // 01:00 (asleep) and 12:00 (nothing recorded), 100 pixels from the centre.
        assertEquals(sleep.getColor(R.color.sleep_deep), dial.getPixel(at(60, true), at(60, false)));
        assertEquals(Color.rgb(0xEC, 0xEF, 0xF1), dial.getPixel(at(720, true), at(720, false)));
    }

    /** A pixel coordinate on the dial's hand for the given minute of the day, as drawSleepData turns it. */
    private static int at(int minute, boolean x) {
        // minute * 4 / 5760 equals minute / 1440, so one day makes one full turn, shifted by
        // 4340/5760. For minute 60 the angle is 2π(240 + 4340)/5760, about 4.996 rad.
        double angle = 2 * Math.PI * (minute * 4 + 4340) / 5760;
        // Centre (301,311) and radius 100, rounded to the nearest pixel; minute 60 gives x = 301 +
        // 28.0 → 329 and y = 311 - 96.0 → 215.
        return (int) Math.round(x ? 301 + 100 * Math.cos(angle) : 311 + 100 * Math.sin(angle));
    }

    @Test
    public void dayRecordsDeleteOne() throws Exception {
        String uid = signInWithSleep("0911000102", LAST_NIGHT);
        SleepActivity sleep = openSleep();
        StandIn.waitUntil(() -> text(sleep, R.id.tvDeepTime).equals("Deep sleep 6h 0min"));
        // Tapping the total block starts the day's detail screen.
        sleep.findViewById(R.id.layoutTotal).performClick();
        Intent next = nextStarted(sleep);
        assertEquals(SleepDetailActivity.class.getName(), next.getComponent().getClassName());

        SleepDetailActivity detail = Robolectric.buildActivity(SleepDetailActivity.class, next).setup().get();
        final ListView list = detail.findViewById(R.id.listView);
        // Three rows for the night: sleep until 01:30, the light stretch 01:30-02:00, then sleep
        // again. The deletion below leaves only the two Sleep events.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // populateItems makes the ListView create its child views, so getChildAt works without a
        // layout pass.
        shadowOf(list).populateItems();
        assertEquals("Light sleep 30min", ((TextView) list.getChildAt(1).findViewById(R.id.tvSleepInfo)).getText().toString());
        assertEquals("1:30~2:00", ((TextView) list.getChildAt(1).findViewById(R.id.tvTimes)).getText().toString());

        list.getChildAt(1).findViewById(R.id.btnDeleteData).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 2);
        JSONArray left = sleepData(uid, TODAY, "Detail");
        assertEquals(2, left.length());
        for (int i = 0; i < left.length(); i++) {
            assertEquals("Sleep", left.getJSONObject(i).getString("EventType"));
        }

        // The previous day has no posted records, yet its list still reports one adapter item and
        // one footer view.
        detail.findViewById(R.id.btn_prev).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void stageDescription() {
        // No sign-in is needed, because the description screen is reached without any sleep data.
        SleepActivity sleep = openSleep();
        sleep.findViewById(R.id.layoutDesc).performClick();
        Intent next = nextStarted(sleep);
        assertEquals(SleepDescriptionActivity.class.getName(), next.getComponent().getClassName());
        SleepDescriptionActivity desc = Robolectric.buildActivity(SleepDescriptionActivity.class, next).setup().get();
        assertEquals("About sleep stages", text(desc, R.id.tv_common_ui_header_title));
        assertFalse(text(desc, R.id.tv_sleep_description_deep).isEmpty());
    }

    /**
     * A night across midnight with two restless stretches: deep and light minutes and their
     * ratios, all on the record's day; the same record sent twice counts once.
     */
    @Test
    public void stagesAndRatios() throws Exception {
        // Asleep at 23:30 and awake at 06:30 gives 420 minutes. The stretches 01:00-01:15 and
        // 04:00-04:30 add up to 15 + 30 = 45 awake, leaving 375 asleep. 375/420 = 89.3% rounds to
        // 89 and 45/420 = 10.7% to 11.
        String night = "20240110,2330,0100,0115,0400,0430,0630";
        // The same record is sent twice in one DATA string, and the counts below still match a
        // single night.
        String uid = signInWithSleep("0911000103", night + ";" + night);
        JSONObject day = sleepData(uid, "20240110", "Day").getJSONObject(0);
        assertEquals("375", day.getString("SleepTime"));
        assertEquals("45", day.getString("AwakeTime"));
        assertEquals("0", day.getString("NonSleepTime"));
        assertEquals("420", day.getString("TotalTime"));
        assertEquals("89", day.getString("SleepRatio"));
        assertEquals("11", day.getString("AwakeRatio"));
        // Five Detail events for the one night: the three sleep spans and the two restless
        // stretches between them.
        assertEquals(5, sleepData(uid, "20240110", "Detail").length());
        // The next day has no records of its own, though the night runs into it, and answers with
        // Result "0".
        assertEquals("0", sleepData(uid, "20240111", "Detail").getJSONObject(0).getString("Result"));
    }
}
