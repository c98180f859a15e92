/*
 * Tests the body-composition screens against data the app's own upload call stores, so the screens
 * read back what the tests wrote. signInWithTwoMeasurements must run first: it sets uid, which
 * every upload and query uses. Each test builds its activities with Robolectric. It then polls
 * with StandIn.waitUntil until the results, which arrive asynchronously, appear in the views.
 * Screens that one activity starts are taken from its started-activity queue through nextStarted
 * and built by hand. resultRanges also draws a graph into a bitmap and reads pixel colours, which
 * needs the native graphics mode.
 */
package bodykey.inbody.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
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

import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.common.NemoPreferManager;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.inbody.main.result.InBodyTestLogActivity;
import bodykey.inbody.main.ui.inbodymaingraphitem.ClsBarGraphStandard;
import testsupport.StandIn;

/**
 * Body-composition results (BODY1-BODY4): the latest and earlier results, the interpretation,
 * sharing, the list of measurements; and where the result graphs place a value.
 */
@RunWith(RobolectricTestRunner.class)
public class InBodyTest {
    /**
     * The same application whose shadow holds the queue of started activities that the helpers
     * drain and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until signInWithTwoMeasurements reads it, so measurement and the direct queries must
     * come after that call.
     */
    private String uid;

    @Before
    public void setUp() {
        // Runs before every test, ahead of any sign-in or upload.
        StandIn.start();
    }

    /** Signs in and stores two measurements (1 and 5 March 2024) through the app's upload call. */
    private void signInWithTwoMeasurements(String phone) throws Exception {
        StandIn.signIn(phone, "pass11");
        // Empties the queue of screens that sign-in started, so later reads of the queue see only
        // what the tested screens start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what sign-in started
        }
        // Read after sign-in, since it is the signed-in user's stored id that the uploads are
        // keyed to.
        uid = NemoPreferManager.getMyUID(app);
        // The earlier measurement is stored first, so the later one (weight 62) is the latest
        // result, which the screen opens on.
        measurement("20240301081500", "64");
        measurement("20240305090000", "62");
    }

    private void measurement(String datetimes, String weight) throws Exception {
        // The upload's callback puts its answer in box, and StandIn.await reads it back, so each
        // upload finishes before the next starts and the stored order is fixed.
        AtomicReference<Object> box = new AtomicReference<>();
        // Height, body fat, muscle and level match in both uploads, so the measurements differ
        // only in weight and time. Datetimes is yyyyMMddHHmmss; the list later shows it as
        // yyyy.MM.dd HH:mm.
        InbodyMainUrl.SetJsonToManualInputH20(StandIn.capture(box), new JSONObject().put("UID", uid)
                .put("InutHT", "165").put("InutWT", weight).put("InutPBF", "28").put("InutSMM", "24")
                .put("InutLevel", "7").put("Type", "H20B").put("Datetimes", datetimes).put("Etc", ""));
        StandIn.await(box);
    }

    private InBodyActivity openFromMenu() {
        // Opened as from the home menu; measurementListDeleteAndOpen opens the same activity from
        // the list instead, where btn_prev and ivConnect are hidden.
        Intent intent = new Intent(app, InBodyActivity.class).putExtra("StartFrom", "Home");
        // setup() takes the activity through create, start and resume, which is where it begins
        // loading the results.
        return Robolectric.buildActivity(InBodyActivity.class, intent).setup().get();
    }

    /** Waits for the next screen the activity starts (passing over the version gate that sign-in starts). */
    private static Intent nextStarted(final Activity a) {
        // A one-element array lets the lambda hand the intent out, since a lambda can only capture
        // effectively final locals.
        final Intent[] next = new Intent[1];
        StandIn.waitUntil(() -> {
            next[0] = shadowOf(a).getNextStartedActivity();
            // Each poll takes one intent off the queue, so a skipped version-gate intent is
            // dropped. An intent without a component, such as the share chooser, is accepted.
            return next[0] != null && (next[0].getComponent() == null
                    || !next[0].getComponent().getClassName().endsWith("AppUpdateActivity"));
        });
        return next[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String weightShown(Activity a) {
        LinearLayout graphs = a.findViewById(R.id.llGraph);
        // Returns an empty string while llGraph has no children, so polls before the data arrives
        // compare against "" instead of failing; the first graph item holds the weight.
        return graphs.getChildCount() == 0 ? "" : text(graphs.getChildAt(0), R.id.tvInBodyMainGraphItemMainValue);
    }

    @Test
    public void latestAndEarlierResults() throws Exception {
        signInWithTwoMeasurements("0911000301");
        final InBodyActivity inbody = openFromMenu();
        // The date label uses the M月 d日 form, and the screen opens on the newest measurement.
        StandIn.waitUntil(() -> text(inbody.getWindow().getDecorView(), R.id.txt_date).equals("3月 5日"));
        assertEquals("62.0", weightShown(inbody));
        // One graph item for each of the five values the screen draws.
        assertEquals(5, ((LinearLayout) inbody.findViewById(R.id.llGraph)).getChildCount());
        // On the newest result there is nothing later, so next is not clickable; on the oldest,
        // prev is not clickable, as checked after the step back.
        assertFalse(inbody.findViewById(R.id.btn_next).isClickable());

        inbody.findViewById(R.id.btn_prev).performClick();
        StandIn.waitUntil(() -> "64.0".equals(weightShown(inbody)));
        assertEquals("3月 1日", text(inbody.getWindow().getDecorView(), R.id.txt_date));
        assertFalse(inbody.findViewById(R.id.btn_prev).isClickable());

        inbody.findViewById(R.id.btn_next).performClick();
        StandIn.waitUntil(() -> "62.0".equals(weightShown(inbody)));
    }

    @Test
    public void interpretationAndShare() throws Exception {
        signInWithTwoMeasurements("0911000302");
        final InBodyActivity inbody = openFromMenu();
        StandIn.waitUntil(() -> "62.0".equals(weightShown(inbody)));

        // The interpretation screen is not launched by Robolectric; its intent is taken from the
        // queue and built here.
        inbody.findViewById(R.id.layoutCommentary).performClick();
        InBodyResultActivity result = Robolectric.buildActivity(InBodyResultActivity.class,
                nextStarted(inbody)).setup().get();
        String lines = text(result.getWindow().getDecorView(), R.id.tvResult);
        // The normal weight range is 85–115 % of the 59.9 kg standard: 59.9 × 0.85 = 50.915, shown
        // as 50.9, and 59.9 × 1.15 = 68.885, shown as 68.9.
        assertTrue(lines, lines.startsWith("Weight 62.0 kg is within the normal range (50.9-68.9 kg).\n"));
        assertTrue(lines, lines.contains("\nPercent body fat 28.0 % is over the normal range (18.0-28.0 %).\n"));

        inbody.findViewById(R.id.ll_share).performClick();
        // Sharing starts a chooser that wraps an image/jpeg intent whose stream is the app file
        // provider's URI for a temporary jpg.
        Intent chooser = nextStarted(inbody);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("content://com.dornetra.taiwan.fileprovider/external/temporary_file.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(5, ((LinearLayout) inbody.findViewById(R.id.ll_container)).getChildCount());
    }

    @Test
    public void measurementListDeleteAndOpen() throws Exception {
        signInWithTwoMeasurements("0911000303");
        InBodyTestLogActivity log = Robolectric.buildActivity(InBodyTestLogActivity.class,
                new Intent(app, InBodyTestLogActivity.class)).setup().get();
        final ListView list = log.findViewById(R.id.listView);
        // Both conditions are needed, because the adapter is null until the list loads; two rows
        // means both uploads are listed.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Robolectric does not lay out ListView rows by itself; populateItems creates them so
        // getChildAt returns views.
        shadowOf(list).populateItems();
        // The newest measurement is first.
        assertEquals("2024.03.05 09:00", text(list.getChildAt(0), R.id.tvDatetimes));

        // Row 1 is the older measurement, so after deleting it only the latest is left.
        list.getChildAt(1).findViewById(R.id.btnDeleteInBody).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        AtomicReference<Object> box = new AtomicReference<>();
        // The server is queried directly so the delete is shown to have reached the stored data
        // and not just the adapter.
        InbodyMainUrl.GetJsonToInBodyDataManage(StandIn.capture(box), new JSONObject().put("uid", uid));
        JSONArray left = new JSONArray(((InbodyResponseCode) StandIn.await(box)).getData().toString());
        assertEquals(1, left.length());
        assertEquals("20240305090000", left.getJSONObject(0).getString("Datetime"));

        // The rows are populated again because the adapter changed after the delete.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = nextStarted(log);
        final InBodyActivity inbody = Robolectric.buildActivity(InBodyActivity.class, open).setup().get();
        StandIn.waitUntil(() -> "62.0".equals(weightShown(inbody)));
        // Opened from the list, the screen hides the prev button and the connect icon.
        assertEquals(View.GONE, inbody.findViewById(R.id.btn_prev).getVisibility());
        assertEquals(View.GONE, inbody.findViewById(R.id.ivConnect).getVisibility());
    }

    /**
     * The result's ratios to the standard (165 cm woman: weight 59.9 kg) and the bar the graph
     * draws: yellow under the normal range, green in it, red over it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultRanges() throws Exception {
        signInWithTwoMeasurements("0911000304");
        AtomicReference<Object> box = new AtomicReference<>();
        // datetimes is fourteen nines, which is larger than any yyyyMMddHHmmss value; with logcnt
        // 1 the query returns the single newest result.
        InbodyMainUrl.GetJsonToInBodyDataNew(StandIn.capture(box), new JSONObject().put("uid", uid)
                .put("type", "result").put("cnt", "myinbodynew").put("logcnt", "1")
                .put("datetimes", "99999999999999").put("Next", "0"));
        JSONObject latest = new JSONArray(((InbodyResponseCode) StandIn.await(box)).getData().toString()).getJSONObject(0);
        // PWT is weight against the standard: 62 / 59.9 × 100 = 103.506, shown as 103.5. DataCnt 2
        // counts the two uploads.
        assertEquals("103.5", latest.getString("PWT"));
        assertEquals("2", latest.getString("DataCnt"));
        assertEquals("2", latest.getString("MoreData"));

        // At 70 % the bar is yellow at x 10 and ends before x 30, where the background shows. At
        // 100 % it reaches x 30 in green, and at 130 % it is red at x 50.
        assertEquals(Color.parseColor("#FFd50F"), barColorAt(70, 10));
        assertEquals(Color.parseColor("#f9f9f9"), barColorAt(70, 30));
        assertEquals(Color.parseColor("#8DC63F"), barColorAt(100, 30));
        assertEquals(Color.parseColor("#F44336"), barColorAt(130, 50));
    }

    /** The colour of the weight graph's bar (normal 85-115 %, limit 220 %) at x, on a 110 x 100 view. */
    private int barColorAt(double percent, int x) {
        // Arguments are the view size, the value in percent, the normal bounds 85 and 115, the
        // limit 220, and the language.
        ClsBarGraphStandard graph = new ClsBarGraphStandard(app, 110, 100, percent, 85, 115, 220, "en", "");
        Bitmap bitmap = Bitmap.createBitmap(110, 100, Bitmap.Config.ARGB_8888);
        // The view needs bounds before draw paints anything into the bitmap.
        graph.layout(0, 0, 110, 100);
        graph.draw(new Canvas(bitmap));
        // Row 58 is sampled, and the assertions show the bar lies on it.
        return bitmap.getPixel(x, 58);
    }
}
