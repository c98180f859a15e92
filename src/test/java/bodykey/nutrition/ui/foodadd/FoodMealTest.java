package bodykey.nutrition.ui.foodadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static bodykey.nutrition.FoodStandIn.app;
import static bodykey.nutrition.FoodStandIn.day;
import static bodykey.nutrition.FoodStandIn.dotted;
import static bodykey.nutrition.FoodStandIn.downloadFoodDb;
import static bodykey.nutrition.FoodStandIn.log;
import static bodykey.nutrition.FoodStandIn.meal;
import static bodykey.nutrition.FoodStandIn.next;
import static bodykey.nutrition.FoodStandIn.open;
import static bodykey.nutrition.FoodStandIn.shown;
import static bodykey.nutrition.FoodStandIn.signIn;
import static bodykey.nutrition.FoodStandIn.step1;
import static bodykey.nutrition.FoodStandIn.text;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import bodykey.assesment.AsmStandIn;
import bodykey.base.common.NemoPreferManager;
import bodykey.bodykey.R;
import bodykey.nutrition.main.FoodMainActivity;
import testsupport.StandIn;

/** FOOD5 and FOOD6: a meal's list, deleting and changing its foods; copying and importing a meal. */
@RunWith(RobolectricTestRunner.class)
public class FoodMealTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void aMealsFoodsAreListedDeletedAndChanged() throws Exception {
        String uid = signIn("0980000301");
        downloadFoodDb();
        // Two lunch entries under code "N": 280 + 75 = 355 kcal, the total every later check
        // starts from.
        log(uid, day(0), "N", "F0001", "White rice", "280", "1 bowl", "62", "5.2", "0.6");
        log(uid, day(0), "N", "F0009", "Boiled egg", "75", "1 piece", "0.6", "6.5", "5");
        // The screen is left before the list's reply comes.
        final ActivityController<FoodMainActivity> left = Robolectric.buildActivity(FoodMainActivity.class,
                new Intent(app(), FoodMainActivity.class).putExtra("today", dotted(day(0)))).setup();
        StandIn.waitUntil(() -> text(left.get().findViewById(android.R.id.content), R.id.txt_launch_kcal).equals("355kcal"));
        // The request succeeds on the server (false), but the first screen is paused, stopped and
        // destroyed before the looper delivers the reply. The wait ends only once its loading
        // dialog is closed and no request thread is alive, so the fresh screen below starts with
        // no request in flight.
        StandIn.leaveBeforeTheReply(left, false, () -> {
            left.get().findViewById(R.id.lay_launch).performClick();
            left.get().getSupportFragmentManager().executePendingTransactions();
        });
        final FoodMainActivity a = open(day(0));
        StandIn.waitUntil(() -> text(a.findViewById(android.R.id.content), R.id.txt_launch_kcal).equals("355kcal"));

        a.findViewById(R.id.lay_launch).performClick();
        final View list = shown(a, FoodAddListFragment.class).getView();
        StandIn.waitUntil(() -> text(list, R.id.txt_totalkcal).equals("355kcal"));
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // Rows follow the logging order, so position 1 is the egg.
        View egg = rows.getAdapter().getView(1, null, rows);
        assertEquals("Boiled egg", text(egg, R.id.txt_foodname));
        egg.findViewById(R.id.btn_del).performClick();
        // Deleting the 75 kcal egg leaves 355 − 75 = 280 kcal, and the stored lunch keeps one
        // entry.
        StandIn.waitUntil(() -> text(list, R.id.txt_totalkcal).equals("280kcal"));
        assertEquals(1, meal(uid, day(0), "N").length());

        rows.performItemClick(null, 0, 0);
        View s3 = shown(a, FoodAddStep3Fragment.class).getView();
        assertEquals("1 bowl", text(s3, R.id.tvSelectFoodNum));
        s3.findViewById(R.id.ivSelectFoodPlus).performClick();
        // One plus step moves the portion by a quarter, from 1 to 1 1/4 bowl.
        assertEquals("1 1/4 bowl", text(s3, R.id.tvSelectFoodNum));
        s3.findViewById(R.id.btnSelectFoodAdd).performClick();
        // The list comes back in place of step 3 with the new total.
        StandIn.waitUntil(() -> {
            // The list is looked up again among all fragments, since the one shown after step 3
            // need not be the view held above. A match needs a view and the new total of 280 ×
            // 1.25 = 350 kcal.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof FoodAddListFragment && f.getView() != null
                        && text(f.getView(), R.id.txt_totalkcal).equals("350kcal")) return true;
            }
            return false;
        });
        // The stored calories are a string, and they match the scaled total.
        assertEquals("350", meal(uid, day(0), "N").getJSONObject(0).getString("FoodKcal"));
    }

    @Test
    public void anEarlierLunchIsCopiedAndTheScreenReopensOnLunch() throws Exception {
        String uid = signIn("0980000302");
        // Lunches two days and one day back; the history shows the most recent first.
        log(uid, day(-2), "N", "F0003", "Beef noodle soup", "620", "1 bowl", "70", "32", "22");
        log(uid, day(-1), "N", "F0013", "Stir-fried cabbage", "70", "1 plate", "5", "1.3", "5");
        FoodMainActivity a = open(day(0));
        final View s1 = step1(a, R.id.lay_launch);

        s1.findViewById(R.id.btnShowHistory).performClick();
        StandIn.waitUntil(() -> text(s1, R.id.tvHistory).equals("Stir-fried cabbage"));
        assertEquals(View.VISIBLE, s1.findViewById(R.id.toolbar4).getVisibility());
        s1.findViewById(R.id.btnPrevHistory).performClick();
        StandIn.waitUntil(() -> text(s1, R.id.tvHistory).equals("Beef noodle soup"));
        // The lunch from two days back is the earliest logged, so going further back is turned
        // off.
        assertFalse(s1.findViewById(R.id.btnPrevHistory).isClickable());
        s1.findViewById(R.id.btnLoadHistory).performClick();

        // The server's lunch code "N" comes back as the screen's "L", which opens lunch's list.
        Intent again = next(a, FoodMainActivity.class);
        assertEquals("L", again.getStringExtra("strMealTime"));
        final View list = shown(open(again), FoodAddListFragment.class).getView();
        StandIn.waitUntil(() -> text(list, R.id.txt_totalkcal).equals("620kcal"));
        // The copied lunch is stored for today under the server's code "N".
        assertEquals("Beef noodle soup", meal(uid, day(0), "N").getJSONObject(0).getString("FoodName"));
    }

    @Test
    public void aMealIsImportedFromRecentMealsAndFromAdvice() throws Exception {
        AsmStandIn.member("0980000303", true);
        AsmStandIn.assess("0980000303", AsmStandIn.CARB_ANSWERS);
        // There is no signIn here, so the uid is read from the preferences the member setup
        // leaves.
        String uid = NemoPreferManager.getMyUID(app());
        log(uid, day(-3), "D", "F0012", "Grilled salmon", "210", "1 piece", "0", "22", "13");
        FoodMainActivity a = open(day(0));
        View s1 = step1(a, R.id.lay_dinner);
        s1.findViewById(R.id.btnImport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFoodRecent).performClick();

        Intent recentIntent = next(a, FoodAddRecentActivity.class);
        Activity recent = Robolectric.buildActivity(FoodAddRecentActivity.class, recentIntent).setup().get();
        final ListView rows = (ListView) recent.findViewById(R.id.lvFoodHistory);
        StandIn.waitUntil(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // The recent list shows calories with one decimal place, unlike the other screens' whole
        // numbers.
        assertEquals("210.0kcal", text(row, R.id.tvKcal));
        row.findViewById(R.id.lldate).performClick();
        assertEquals("Grilled salmon", text(row, R.id.tvFoodName));
        row.findViewById(R.id.tvSave).performClick();
        // Saving returns to the main screen on today's date in dotted form and stores the salmon
        // as today's dinner.
        assertEquals(dotted(day(0)), next(recent, FoodMainActivity.class).getStringExtra("today"));
        assertEquals("Grilled salmon", meal(uid, day(0), "D").getJSONObject(0).getString("FoodName"));

        // The advice import, started with the extras step 1's (hidden) advice button sends.
        Calendar c = day(0);
        Intent adviceIntent = new Intent(app(), FoodAddAdviceActivity.class)
                .putExtra("year", String.valueOf(c.get(Calendar.YEAR)))
                .putExtra("month", String.format("%02d", c.get(Calendar.MONTH) + 1))
                .putExtra("day", String.format("%02d", c.get(Calendar.DAY_OF_MONTH))).putExtra("mealtime", "S");
        Activity advice = Robolectric.buildActivity(FoodAddAdviceActivity.class, adviceIntent).setup().get();
        final ListView plans = (ListView) advice.findViewById(R.id.lvFoodHistory);
        // All seven plan rows must load before the first is read.
        StandIn.waitUntil(() -> plans.getAdapter().getCount() == 7);
        View sunday = plans.getAdapter().getView(0, null, plans);
        // The advice of the user's assessment: Diet-Carb's Sunday snack.
        assertEquals("165kcal", text(sunday, R.id.tvKcal));
        sunday.findViewById(R.id.tvSave).performClick();
        next(advice, FoodMainActivity.class);
        JSONArray snack = meal(uid, day(0), "S");
        assertEquals("Almonds", snack.getJSONObject(0).getString("FoodName"));
        // Both the food name and the portion text carry through to the stored snack.
        assertEquals("1 handful", snack.getJSONObject(0).getString("FoodQuan"));
    }
}
