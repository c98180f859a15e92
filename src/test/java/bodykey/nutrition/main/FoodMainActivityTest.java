/*
 * Tests the food day screen. Meals saved on the server beforehand must show as per-meal and total
 * energy, against the stored goal, with each nutrient's grams and share of the day. Moving to the
 * previous day clears them. The energy unit preference switches every figure to kJ, and the @After
 * hook puts kcal back so the unit cannot leak into later tests.
 */
package bodykey.nutrition.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import bodykey.base.common.NemoPreferManager;
import bodykey.bodykey.R;
import testsupport.StandIn;

import static bodykey.nutrition.FoodStandIn.app;
import static bodykey.nutrition.FoodStandIn.day;
import static bodykey.nutrition.FoodStandIn.log;
import static bodykey.nutrition.FoodStandIn.open;
import static bodykey.nutrition.FoodStandIn.signIn;

/** FOOD1: the day's meals, their kcal and the day's nutrient shares, in kcal or kJ. */
@RunWith(RobolectricTestRunner.class)
public class FoodMainActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void kcalAgain() {
        // Runs after every test, even a failing one, so a kJ setting never carries over.
        NemoPreferManager.setUnitEnergy(app(), app().getString(R.string.settingsUnitKcal));
    }

    private static String text(FoodMainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dayShowsMealsTotalsAndSharesAndMovesToThePreviousDay() throws Exception {
        // Each test uses its own phone, so the meals logged in one test never appear in another.
        String uid = signIn("0980000101");
        Calendar today = day(0);
        // "B" is breakfast and "N" lunch. Breakfast is 280 + 75 = 355 and lunch 620, so the day is
        // 975. Carbs 30 + 10 + 20 = 60 g, protein 25 g and fat 15 g make 100 g, which gives the
        // shares 60%, 25% and 15%.
        log(uid, today, "B", "F0001", "White rice", "280", "1 bowl", "30", "10", "5");
        log(uid, today, "B", "F0009", "Boiled egg", "75", "1 piece", "10", "10", "5");
        log(uid, today, "N", "F0003", "Beef noodle soup", "620", "1 bowl", "20", "5", "5");
        // The dashboard stores the food goal before its food card opens this screen.
        NemoPreferManager.setMyKcal(app(), "1800");

        final FoodMainActivity a = open(today);
        // The figures fill in after the screen loads, so the total is awaited before anything else
        // is checked.
        StandIn.waitUntil(() -> text(a, R.id.txt_totalkcal).equals("975kcal"));
        assertEquals("355kcal", text(a, R.id.txt_breakfast_kcal));
        assertEquals("620kcal", text(a, R.id.txt_launch_kcal));
        // A meal with no food shows "- kcal", not "0kcal".
        assertEquals("- kcal", text(a, R.id.txt_dinner_kcal));
        // The recommended figure is the goal stored in the preference just before opening, shown
        // unchanged.
        assertEquals("1800kcal", text(a, R.id.txt_recomkcal));
        assertEquals("60.0g / 60%", text(a, R.id.tvTotalCar));
        assertEquals("25.0g / 25%", text(a, R.id.tvTotalPro));
        assertEquals("15.0g / 15%", text(a, R.id.tvTotalFat));

        a.findViewById(R.id.btn_prev).performClick();
        // Nothing was logged the day before, so the total falls to "0kcal" while the empty meals
        // again show "- kcal".
        StandIn.waitUntil(() -> text(a, R.id.txt_totalkcal).equals("0kcal"));
        assertEquals("- kcal", text(a, R.id.txt_breakfast_kcal));
    }

    @Test
    public void kilojouleUsersSeeMealsAndTotalInKilojoules() throws Exception {
        String uid = signIn("0980000102");
        // "D" is dinner. 210 kcal × 4.184 = 878.64 kJ, shown as "879kJ".
        log(uid, day(0), "D", "F0012", "Grilled salmon", "210", "1 piece", "0", "22", "13");
        NemoPreferManager.setUnitEnergy(app(), app().getString(R.string.settingsUnitKj));

        final FoodMainActivity a = open(day(0));
        StandIn.waitUntil(() -> text(a, R.id.txt_dinner_kcal).equals("879kJ"));
        assertEquals("879kJ", text(a, R.id.txt_totalkcal));
        // The empty-meal marker follows the unit as well: "- kJ".
        assertEquals("- kJ", text(a, R.id.txt_snack_kcal));
    }
}
