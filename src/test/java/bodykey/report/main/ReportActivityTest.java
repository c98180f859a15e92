/*
 * Checks the monthly report against records created through the app's own upload calls. After
 * sign-in, helpers post a food, an exercise or a manual measurement for the signed-in uid and
 * assert that the server answered Result "1". monthReport opens ReportActivity on today's data and
 * reads its cards. monthSums calls the report request directly for February 2024 and checks each
 * sum, count, average and per-day array. The uid field is filled by signIn, which must run before
 * any helper.
 */
package bodykey.report.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.common.NemoPreferManager;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import testsupport.StandIn;

/** The monthly progress report (REP1) from stored meals, exercises and measurements, and its month sums. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * Application context used for the preferences and for draining the started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by signIn and put into every upload's UID field, so it stays null until signIn has run.
     */
    private String uid;

    @Before
    public void setUp() {
        StandIn.start();
    }

    private void signIn(String phone) {
        StandIn.signIn(phone, "pass11");
        // getNextStartedActivity removes one intent per call, so the loop ends as soon as the
        // queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what sign-in started
        }
        uid = NemoPreferManager.getMyUID(app);
    }

    private static void await(AtomicReference<Object> box) {
        InbodyResponseCode response = StandIn.await(box);
        // A failed response maps to "failed" and a successful one to its Result field. Either a
        // transport failure or a Result other than "1" therefore fails here and shows the actual
        // value.
        assertEquals("1", response.isSuccess() ? jsonResult(response) : "failed");
    }

    private static String jsonResult(InbodyResponseCode response) {
        try {
            // Parses the string form of the response data as JSON. Bad JSON or a missing Result
            // key becomes an AssertionError, so callers need no checked handling.
            return new JSONObject(response.getData().toString()).getString("Result");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a food through the app's own upload call. */
    private void food(String y, String m, String d, String kcal) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        // Logs one breakfast portion (MealTime B, quantity and factor 1, 100 g) with the given
        // kcal.
        InbodyMainUrl.Food_SetJsonAddFood(StandIn.capture(box), new JSONObject().put("UID", uid).put("Year", y)
                .put("Month", m).put("Day", d).put("MealTime", "B").put("Foodcode", "100").put("FoodName", "Rice")
                .put("FoodKcal", kcal).put("FoodQuan", "1").put("FoodQuanFactor", "1").put("Weight", "100")
                .put("InputType", "0"));
        await(box);
    }

    private void exercise(String y, String m, String d, String kcal) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        // Logs a 30-minute exercise at intensity 1 with the given kcal.
        InbodyMainUrl.Exe_SetJsonAddExe(StandIn.capture(box), new JSONObject().put("UID", uid).put("Year", y)
                .put("Month", m).put("Day", d).put("Execode", "1001").put("ExeName", "Jogging")
                .put("ExeIntensity", "1").put("ExeIntensityFactor", "1").put("ExeTime", "30").put("ExeKcal", kcal));
        await(box);
    }

    private void measurement(String datetimes, String weight) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        // Posts a manual reading at height 165 with the given weight. Datetimes is yyyyMMddHHmmss,
        // e.g. today + "073000".
        InbodyMainUrl.SetJsonToManualInputH20(StandIn.capture(box), new JSONObject().put("UID", uid)
                .put("InutHT", "165").put("InutWT", weight).put("InutPBF", "28").put("InutSMM", "24")
                .put("InutLevel", "7").put("Type", "H20B").put("Datetimes", datetimes).put("Etc", ""));
        await(box);
    }

    @Test
    public void monthReport() throws Exception {
        signIn("0911000201");
        // Today in yyyyMMdd is split as year [0,4), month [4,6) and day [6,8), so 20240203 gives
        // 2024, 02 and 03.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String y = today.substring(0, 4), m = today.substring(4, 6), d = today.substring(6);
        food(y, m, d, "500");
        exercise(y, m, d, "200");
        measurement(today + "073000", "62");

        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app, ReportActivity.class)).setup().get();
        final LinearLayout cards = report.findViewById(R.id.llMain);
        // The cards load asynchronously; waiting for all 14 children keeps the getChildAt indexes
        // below in range.
        StandIn.waitUntil(() -> cards.getChildCount() == 14);
        assertEquals("500", ((TextView) report.findViewById(R.id.tvIntake)).getText().toString());
        assertEquals("200", ((TextView) report.findViewById(R.id.tvBurned)).getText().toString());
        // weight card first: the standard weight of 165 cm (BMI 22)
        assertEquals("▶Normal 59.9", ((TextView) cards.getChildAt(0).findViewById(R.id.tvTopRight)).getText().toString());
        // food card: average of the logged days
        assertEquals("500kcal", ((TextView) cards.getChildAt(4).findViewById(R.id.tvBottomLeftBodyMain)).getText().toString());
    }

    /** Sums and averages over the month's days only; balance = eaten - BMR - burned on logged days. */
    @Test
    public void monthSums() throws Exception {
        signIn("0911000202");
        // February 3 gets 400 + 200 = 600 kcal and February 20 gets 900, so the month holds 1500
        // kcal over 2 logged days, an average of 750. The March 1 entry lies outside the month.
        food("2024", "02", "03", "400");
        food("2024", "02", "03", "200");
        food("2024", "02", "20", "900");
        food("2024", "03", "01", "1000");
        exercise("2024", "02", "03", "300");
        // MinWT and MaxWT below are 68.5 and 70.0, not 72, so only the two February readings count
        // toward the month's range.
        measurement("20240115080000", "72");
        measurement("20240203080000", "70");
        measurement("20240220080000", "68.5");

        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.Report_GetJsonReportNew(StandIn.capture(box), new JSONObject().put("uid", uid)
                .put("year", "2024").put("month", "02").put("bmr", "1400").put("foodGoal", "800").put("exeGoal", "1700"));
        InbodyResponseCode response = StandIn.await(box);
        JSONObject r = new JSONObject(response.getData().toString());
        // 2024 is a leap year, so February ends on day 29.
        assertEquals("29", r.getString("LastDay"));
        assertEquals("1500", r.getString("FoodSum"));
        assertEquals("2", r.getString("FoodDays"));
        assertEquals("750", r.getString("FoodAvg"));
        assertEquals("1", r.getString("FoodSucces"));
        // FoodData is indexed by day minus one, so index 2 holds February 3's 400 + 200 = 600.
        assertEquals("600", r.getJSONArray("FoodData").getString(2));
        assertEquals("300", r.getString("ExeSum"));
        assertEquals("1", r.getString("ExeSucces"));
        // Logged days only: Feb 3 gives 600 - 1400 - 300 = -1100 and Feb 20 gives 900 - 1400 - 0 =
        // -500, which sum to -1600.
        assertEquals("-1600", r.getString("KcalCountSum"));
        // Days without a reading hold "0"; index 0 is February 1, index 2 is February 3 and index
        // 19 is February 20.
        assertEquals("0", r.getJSONArray("WT").getString(0));
        assertEquals("70.0", r.getJSONArray("WT").getString(2));
        assertEquals("68.5", r.getJSONArray("WT").getString(19));
        // Equals the month's last reading minus its first: 68.5 - 70.0 = -1.5.
        assertEquals("-1.5", r.getString("PrevWT"));
        assertEquals("68.5", r.getString("MinWT"));
        assertEquals("70.0", r.getString("MaxWT"));
    }
}
