/*
 * Shared helpers for the food tests, drawing on three tools. The app's own InbodyMainUrl requests
 * are made to block by passing a StandIn.capture callback that fills an AtomicReference, then
 * calling StandIn.await on it. Screen waits go through StandIn.waitUntil, which polls a condition.
 * The usual order is: sign in, optionally downloadFoodDb and log meals ahead, open the food screen
 * for a day, then use step1, shown and next to follow it. The year, month and day fields are built
 * the same way in log and meal, so writes and reads address the same day.
 */
package bodykey.nutrition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.common.NemoPreferManager;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.main.ui.maindash.DBdownloadActivity;
import bodykey.nutrition.main.FoodMainActivity;
import testsupport.StandIn;

/** Food test helpers: the day strings the screens use, meals logged ahead, the food screen opened as the dashboard opens it. */
public final class FoodStandIn {
    /**
     * Static helpers only; there are no instances.
     */
    private FoodStandIn() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in and returns the UID the app stored. */
    public static String signIn(String phone) {
        // The password is "pw" plus the phone's last four digits: "0980000101" signs in with
        // "pw0101". A phone shorter than four characters makes substring throw.
        StandIn.signIn(phone, "pw" + phone.substring(phone.length() - 4));
        return NemoPreferManager.getMyUID(app());
    }

    /** Today plus offset days. */
    public static Calendar day(int offset) {
        // add rolls over month and year ends, so offset -1 on the first of a month gives the
        // previous month's last day. The base is the current time in the default time zone.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /** "yyyy.MM.dd", the form the dashboard passes as "today". */
    public static String dotted(Calendar c) {
        // Month and day are zero-padded to two digits, in the default locale; FoodMainActivity
        // reads this form from its "today" extra.
        return new SimpleDateFormat("yyyy.MM.dd").format(c.getTime());
    }

    /** Logs one food for a day and meal time through the app's request, as step 1 sends it. */
    public static void log(String uid, Calendar c, String mealTime, String code, String name, String kcal,
            String quan, String car, String pro, String fat) throws Exception {
        // Calendar.MONTH is zero-based, so 1 is added: index 2 becomes "03". The quantity factor
        // is fixed at "1.0", Weight and InputType at "0". Every value, kcal and nutrients
        // included, is sent as a string.
        JSONObject input = new JSONObject().put("UID", uid).put("Year", String.valueOf(c.get(Calendar.YEAR)))
                .put("Month", String.format("%02d", c.get(Calendar.MONTH) + 1))
                .put("Day", String.format("%02d", c.get(Calendar.DAY_OF_MONTH))).put("MealTime", mealTime)
                .put("Foodcode", code).put("FoodName", name).put("FoodKcal", kcal).put("FoodQuan", quan)
                .put("FoodQuanFactor", "1.0").put("Weight", "0").put("InputType", "0")
                .put("Car", car).put("Pro", pro).put("Fat", fat);
        // The callback handed to the request stores its response in this box; await blocks until
        // it is filled and returns it as the response type.
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.Food_SetJsonAddFood(StandIn.capture(box), input);
        InbodyResponseCode response = StandIn.await(box);
        // A failed save fails the calling test with the server's error message instead of letting
        // later checks miss it.
        if (!response.isSuccess()) throw new AssertionError(response.getErrorMsg());
    }

    /** What the server now holds for a day's meal, as the meal's list screen asks for it. */
    public static JSONArray meal(String uid, Calendar c, String mealTime) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.FoodGetJsonInputMealData(StandIn.capture(box), uid, String.valueOf(c.get(Calendar.YEAR)),
                String.format("%02d", c.get(Calendar.MONTH) + 1), String.format("%02d", c.get(Calendar.DAY_OF_MONTH)), mealTime);
        InbodyResponseCode response = StandIn.await(box);
        // The payload is parsed again from its string form; data that is not a JSON array throws
        // JSONException here.
        return new JSONArray(response.getData().toString());
    }

    /** Fills the local Food and Exercise tables from the server, as the dashboard does on first start. */
    public static void downloadFoodDb() {
        // setup drives the download screen through its lifecycle. The helper then polls until the
        // screen finishes, which is taken as the download being done.
        final Activity download = Robolectric.buildActivity(DBdownloadActivity.class).setup().get();
        StandIn.waitUntil(() -> download.isFinishing());
    }

    /** The food screen on a day, started as the dashboard's food card starts it. */
    public static FoodMainActivity open(Calendar c) {
        // The "today" extra carries the dotted day, so the screen opens on that day instead of the
        // current one.
        return open(new Intent(app(), FoodMainActivity.class).putExtra("today", dotted(c)));
    }

    public static FoodMainActivity open(Intent intent) {
        return Robolectric.buildActivity(FoodMainActivity.class, intent).setup().get();
    }

    /**
     * The next start of this screen, or with null the next implicit start (waiting for it); other
     * starts are passed over.
     */
    public static Intent next(final Activity activity, final Class<?> screen) {
        // A one-element array, because the lambda cannot assign to a local variable but can write
        // into an array.
        final Intent[] next = new Intent[1];
        StandIn.waitUntil(() -> {
            // Each poll consumes one started intent. Intents that do not match are dropped for
            // good, so a caller cannot read them afterwards.
            Intent i = shadowOf(activity).getNextStartedActivity();
            // With screen null only implicit intents match, those without a component. Otherwise
            // the component's class name must equal the screen's.
            if (i != null && (screen == null ? i.getComponent() == null
                    : i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Taps a meal row of the food screen and returns step 1's view once it shows. */
    public static View step1(final FoodMainActivity a, int mealRow) {
        // Tapping a meal row that has no foods yet attaches step 1. Both the fragment field and
        // its view are awaited, because the field can be set before the view exists.
        a.findViewById(mealRow).performClick();
        StandIn.waitUntil(() -> a.foodAddStep1Fragment != null && a.foodAddStep1Fragment.getView() != null);
        return a.foodAddStep1Fragment.getView();
    }

    /** The fragment of this class on top of the food screen, once it has its view. */
    public static <T extends Fragment> T shown(final FoodMainActivity a, final Class<T> type) {
        final Object[] found = new Object[1];
        StandIn.waitUntil(() -> {
            // Every fragment is checked, and the last one of the type with a view, in the
            // manager's list order, is kept.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    public static String text(View root, int id) {
        // Fails with NullPointerException if the id is missing under root, and with
        // ClassCastException if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
