package bodykey.exercise;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.dornetra.taiwan.R;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.exercise.ui.graph.ClsDateGraph;
import bodykey.exercise.ui.main.SportsMainActivity;
import bodykey.main.ui.maindash.DBdownloadActivity;
import stub.server.DashApi;
import stub.server.Store;
import testsupport.StandIn;

/** Test helper for the exercise screens: a signed-in user, band rows, logged exercises, the local Exercise table. */
public final class ExeStart {
    /**
     * Private, so the class is never instantiated.
     */
    private ExeStart() {
    }

    /** Signs in through SignIn (making the account) and returns its UID. */
    public static String signIn(String phone) {
        // The password is "pass" followed by the phone from index 6 on; "0912100001" gives
        // "pass0001". A phone shorter than six characters throws.
        StandIn.signIn(phone, "pass" + phone.substring(6));
        return Store.get().byPhone(phone).uid;
    }

    /** Fills the local Exercise (and Food) table by running the download screen the dashboard starts. */
    public static void fillLocalTables() {
        final DBdownloadActivity download = Robolectric.buildActivity(DBdownloadActivity.class).setup().get();
        // The download screen finishes itself once the tables are filled, so waiting for that is
        // enough.
        StandIn.waitUntil(() -> download.isFinishing());
    }

    /** A catalogue exercise whose code starts with the given input type ("1" timed, "2" with distance ...). */
    public static JsonObject catalogueExercise(char type) {
        for (JsonObject row : DashApi.catalogue("Exercise")) {
            // Matches the first character of ExeCode and returns the first match in catalogue
            // order.
            if (row.get("ExeCode").getAsString().charAt(0) == type) return row;
        }
        // Fails the test when no catalogue row starts with that character.
        throw new AssertionError("the catalogue has no exercise of input type " + type);
    }

    /** A band half-hour row (or, with minute -1, the band's day total) of the signed-in user. */
    public static JSONObject bandRow(String uid, Calendar day, int hour, int minute, int walk, int run,
            int walkTime, int runTime, int walkKcal, int runKcal, int walkDistance, int runDistance) throws Exception {
        // Fields are zero-padded strings, with Month raised by 1 (March is "03"). A minute of -1
        // still formats as "-1", which is what marks a day-total row. Every count is sent as a
        // string.
        return new JSONObject().put("Year", String.valueOf(day.get(Calendar.YEAR)))
                .put("Month", String.format("%02d", day.get(Calendar.MONTH) + 1))
                .put("Day", String.format("%02d", day.get(Calendar.DAY_OF_MONTH)))
                .put("Time", String.format("%02d", hour)).put("Minute", String.format("%02d", minute))
                .put("Walk", "" + walk).put("Run", "" + run).put("WalkTime", "" + walkTime).put("RunTime", "" + runTime)
                .put("WalkKcal", "" + walkKcal).put("RunKcal", "" + runKcal)
                .put("WalkDistance", "" + walkDistance).put("RunDistance", "" + runDistance)
                .put("UID", uid).put("SerialNumber", "Empty Serial");
    }

    /** Uploads band rows as the band sync does (Act_SendRawData). */
    public static void band(JSONObject... rows) {
        // All rows go up in one Act_SendRawData call.
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) array.put(row);
        // The box is filled by the callback, and await blocks until it is set, so band returns
        // only after the upload is answered.
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.Act_SendRawData(StandIn.capture(box), array);
        StandIn.await(box);
    }

    /** Logs an exercise as the add screens do (Exe_SetJsonAddExe); returns the reply. */
    public static JSONObject logExercise(String uid, Calendar day, String code, String name, String intensity,
            int minutes, int count, int sets, double kcal) throws Exception {
        // Count and sets are sent as doubles and kcal as a string. Distance and weight are always
        // 0.0 and the intensity factor 1.0.
        JSONObject in = new JSONObject().put("UID", uid).put("Year", String.valueOf(day.get(Calendar.YEAR)))
                .put("Month", String.format("%02d", day.get(Calendar.MONTH) + 1))
                .put("Day", String.format("%02d", day.get(Calendar.DAY_OF_MONTH)))
                .put("Execode", code).put("ExeName", name).put("ExeIntensity", intensity)
                .put("ExeIntensityFactor", 1.0).put("ExeTime", minutes).put("ExeDistance", 0.0)
                .put("ExeWeight", 0.0).put("ExeCount", (double) count).put("ExeSet", (double) sets)
                .put("ExeKcal", String.valueOf(kcal));
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.Exe_SetJsonAddExe(StandIn.capture(box), in);
        InbodyResponseCode reply = StandIn.await(box);
        // The reply's data is parsed again from its string form into a JSONObject.
        return new JSONObject(reply.getData().toString());
    }

    /** SportsMainActivity as the dashboard starts it, once the day's exercises, sum and goal are shown. */
    public static SportsMainActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportsMainActivity.class);
        // Only the extras of the given intent are copied; its target is always SportsMainActivity.
        if (extras.getExtras() != null) intent.putExtras(extras.getExtras());
        final SportsMainActivity a = Robolectric.buildActivity(SportsMainActivity.class, intent).setup().get();
        // Ready means the goal text mentions "steps" and the walk calories end in either "kcal" or
        // "kJ", whichever energy unit is set.
        StandIn.waitUntil(() -> text(a, R.id.txt_targeting).contains("steps")
                && (text(a, R.id.txt_walkcal).endsWith("kcal") || text(a, R.id.txt_walkcal).endsWith("kJ")));
        return a;
    }

    public static SportsMainActivity openFromHome() {
        // The extra StartFrom set to "Home", with nothing else in the intent.
        return open(new Intent().putExtra("StartFrom", "Home"));
    }

    /** Waits until the main screen lists this many exercises. */
    public static LinearLayout rows(final SportsMainActivity a, final int count) {
        final LinearLayout list = a.findViewById(R.id.lay_exclist);
        // Polls until the list holds exactly count children; a different final count keeps it
        // waiting.
        StandIn.waitUntil(() -> list.getChildCount() == count);
        return list;
    }

    public static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /** The step counts the graph on screen draws, one bar a slot. */
    public static int[] bars(View graphHolder) throws Exception {
        // The graph must be the holder's first child, and the holder must be a LinearLayout, or
        // the casts throw.
        ClsDateGraph graph = (ClsDateGraph) ((LinearLayout) graphHolder).getChildAt(0);
        // "numerical" is private, so it is read by reflection; the array returned is the graph's
        // own.
        Field f = ClsDateGraph.class.getDeclaredField("numerical");
        f.setAccessible(true);
        return (int[]) f.get(graph);
    }

    /** The fragment on top of the activity's container, after pending transactions ran. */
    public static Fragment top(SportsMainActivity a) {
        // Runs the pending transactions first, so that a fragment just committed is found in
        // main_fragment.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** The next Activity of that class the app started (others started before it are passed over). */
    public static Intent next(final android.app.Activity a, final Class<?> screen) {
        final Intent[] next = new Intent[1];
        // Each poll takes the next started intent off the queue. Intents for other screens are
        // dropped, so later calls to next will not see them either.
        StandIn.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }
}
