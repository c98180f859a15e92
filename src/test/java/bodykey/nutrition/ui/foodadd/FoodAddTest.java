/*
 * Drives adding food to a meal from the food screen, through every route step 1 offers. These are
 * the search list with its quarter-step quantity panel, the detail pickers, the quick kcal entry,
 * skipping a meal, and a food of one's own. Every result is checked against what the server holds,
 * through meal(). Tests that search known foods first run downloadFoodDb, because the first search
 * reads the local tables it fills. A test also checks that the first and the tenth saved food
 * start the meal-reminder offer.
 */
package bodykey.nutrition.ui.foodadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static bodykey.nutrition.FoodStandIn.day;
import static bodykey.nutrition.FoodStandIn.downloadFoodDb;
import static bodykey.nutrition.FoodStandIn.meal;
import static bodykey.nutrition.FoodStandIn.next;
import static bodykey.nutrition.FoodStandIn.open;
import static bodykey.nutrition.FoodStandIn.shown;
import static bodykey.nutrition.FoodStandIn.signIn;
import static bodykey.nutrition.FoodStandIn.step1;
import static bodykey.nutrition.FoodStandIn.text;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.Food;
import bodykey.bodykey.R;
import bodykey.main.ui.setting.Alarm;
import bodykey.main.ui.setting.AlarmFoodSetActivity;
import bodykey.nutrition.main.FoodMainActivity;
import testsupport.StandIn;

/** FOOD2-FOOD4: adding to a meal by search, skipping a meal, a quick kcal entry, a food of one's own. */
@RunWith(RobolectricTestRunner.class)
public class FoodAddTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** The row of a search list that shows this name, or -1. */
    static int row(ListView list, String name) {
        // Items that are not Food are passed over. The first Food whose name matches exactly gives
        // its position, and -1 lets callers assert that a name is absent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof Food && name.equals(((Food) o).getFoodName())) return i;
        }
        return -1;
    }

    @Test
    public void searchFindsLocalFoodsThenServerMatchesAndAddsTheChosenAmount() throws Exception {
        String uid = signIn("0980000201");
        // The local tables must be filled before step 1's search, or the local results below would
        // be empty.
        downloadFoodDb();
        final FoodMainActivity a = open(day(0));
        final View s1 = step1(a, R.id.lay_breakfast);
        final ListView list = (ListView) s1.findViewById(R.id.listView);
        EditText search = (EditText) s1.findViewById(R.id.ini_foodname);

        search.setText("rice");
        // This is checked right after the click with no wait, so local matches must be in the list
        // by the time performClick returns.
        s1.findViewById(R.id.btn_bodykey_food_add_search_button).performClick();
        assertTrue(row(list, "White rice") >= 0 && row(list, "Brown rice") >= 0);

        // Words in another order match nothing locally; the server's search gives the codes.
        search.setText("rice pork");
        // The server's results replace the list. The wait is for the server match, and the local
        // "White rice" must then be gone.
        s1.findViewById(R.id.btn_bodykey_food_add_search_button).performClick();
        StandIn.waitUntil(() -> row(list, "Braised pork rice") >= 0);
        assertEquals(-1, row(list, "White rice"));

        list.performItemClick(null, row(list, "Braised pork rice"), 0);
        StandIn.waitUntil(() -> s1.findViewById(R.id.frm_step2).getVisibility() == View.VISIBLE);
        // Quantities start at a quarter and go up a quarter per tap: 1/4 plus four taps is 1 1/4
        // bowl. The figures below then imply 300 g, 520 kcal and 60 g of carbs per bowl: 375 /
        // 1.25, 650 / 1.25 and 75 / 1.25.
        assertEquals("1/4 bowl", text(s1, R.id.tvSelectFoodNum));
        for (int i = 0; i < 4; i++) s1.findViewById(R.id.ivSelectFoodPlus).performClick();
        assertEquals("1 1/4 bowl", text(s1, R.id.tvSelectFoodNum));
        assertEquals("375.0g", text(s1, R.id.tvSelectFoodGram));
        assertEquals("650kcal", text(s1, R.id.tvSelectFoodKcal));
        assertEquals("75.0g", text(s1, R.id.tvSelectFoodCar));
        s1.findViewById(R.id.btnSelectFoodAdd).performClick();

        // After Add, the meal's list fragment replaces step 1. Its total is awaited before the
        // server is read.
        final FoodAddListFragment listed = shown(a, FoodAddListFragment.class);
        StandIn.waitUntil(() -> text(listed.getView(), R.id.txt_totalkcal).equals("650kcal"));
        JSONObject saved = meal(uid, day(0), "B").getJSONObject(0);
        assertEquals("F0004", saved.getString("Foodcode"));
        assertEquals("1 1/4 bowl", saved.getString("FoodQuan"));
        // The factor saved with the food is the quantity as a decimal: 1 1/4 becomes "1.25".
        assertEquals("1.25", saved.getString("FoodQuanFactor"));
    }

    /** Adds white rice to one of today's meals by search; returns the food screen once the meal's list shows. */
    private static FoodMainActivity addWhiteRice(int mealRow) {
        // Each call opens a new food screen, so its started intents are separate from earlier
        // calls. The helper assumes the first search row is White rice, and so needs
        // downloadFoodDb beforehand.
        FoodMainActivity a = open(day(0));
        final View s1 = step1(a, mealRow);
        ((EditText) s1.findViewById(R.id.ini_foodname)).setText("White rice");
        s1.findViewById(R.id.btn_bodykey_food_add_search_button).performClick();
        ((ListView) s1.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        StandIn.waitUntil(() -> s1.findViewById(R.id.frm_step2).getVisibility() == View.VISIBLE);
        s1.findViewById(R.id.btnSelectFoodAdd).performClick();
        shown(a, FoodAddListFragment.class);
        return a;
    }

    @Test
    public void theFirstAndTenthSavedFoodOfferMealReminders() {
        signIn("0980000205");
        downloadFoodDb();
        // The first saved food starts the reminder offer. The intent is kept so the offer screen
        // can be built from it below.
        Intent offer = next(addWhiteRice(R.id.lay_breakfast), AlarmFoodSetActivity.class);
        // The second saved food starts nothing at all.
        assertNull(shadowOf(addWhiteRice(R.id.lay_launch)).getNextStartedActivity());
        // Setting the stored count to "9" makes the next save the tenth, which must start the
        // offer again.
        NemoPreferManager.setFoodRecordCount(RuntimeEnvironment.getApplication(), "9");
        next(addWhiteRice(R.id.lay_dinner), AlarmFoodSetActivity.class);

        // The offer screen is built from the first offer's intent, and its OK button must start
        // Alarm.
        AlarmFoodSetActivity screen = Robolectric.buildActivity(AlarmFoodSetActivity.class, offer).setup().get();
        screen.findViewById(R.id.btnOk).performClick();
        assertEquals(Alarm.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSkippedMealAndAQuickEntryAreSavedAsWholeMeals() throws Exception {
        String uid = signIn("0980000202");
        // Yesterday's dinner, so the quick-entry label reads "yesterday".
        FoodMainActivity a = open(day(-1));
        View s1 = step1(a, R.id.lay_dinner);
        ListView list = (ListView) s1.findViewById(R.id.listView);
        // Yesterday's empty search list offers a quick entry first, then skipping the meal.
        assertEquals("Quick entry for dinner yesterday", ((Food) list.getAdapter().getItem(0)).getFoodName());
        // Position 0 is the quick entry and position 1 the skip.
        assertEquals("Skip dinner", ((Food) list.getAdapter().getItem(1)).getFoodName());
        // Skipping saves a whole-meal entry with Foodcode "Skip" and restarts FoodMainActivity;
        // next waits for that start.
        list.performItemClick(null, 1, 1);
        Intent again = next(a, FoodMainActivity.class);
        assertEquals("Skip", meal(uid, day(-1), "D").getJSONObject(0).getString("Foodcode"));

        // The screen is rebuilt from the restart intent, so it opens on the same day.
        a = open(again);
        final FoodMainActivity b = a;
        // A skipped meal counts as an entry, so dinner shows "0kcal", not the "- kcal" of a meal
        // with nothing saved.
        StandIn.waitUntil(() -> text(b.findViewById(android.R.id.content), R.id.txt_dinner_kcal).equals("0kcal"));
        s1 = step1(a, R.id.lay_launch);
        ((ListView) s1.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Tapping row 0 of the empty list opens the quick-entry fragment instead of step 2.
        FoodAddSimpleFragment simple = shown(a, FoodAddSimpleFragment.class);
        // A large meal together with satiety index 2 must come to 1350kcal.
        simple.getView().findViewById(R.id.btnMealHigh).performClick();
        ((Spinner) simple.getView().findViewById(R.id.btnSatiety)).setSelection(2);
        StandIn.waitUntil(() -> text(simple.getView(), R.id.kcal_picker).equals("1350kcal"));
        // The quick entry is saved as one food with Foodcode "Simple". Its name comes from the two
        // choices, and its kcal is stored with a decimal, "1350.0".
        simple.getView().findViewById(R.id.btnInputSimple).performClick();
        next(a, FoodMainActivity.class);
        JSONObject quick = meal(uid, day(-1), "N").getJSONObject(0);
        assertEquals("Simple", quick.getString("Foodcode"));
        assertEquals("Large meal very full", quick.getString("FoodName"));
        assertEquals("1350.0", quick.getString("FoodKcal"));
    }

    @Test
    public void aFoodOfOnesOwnIsRegisteredAndLoggedForItsServings() throws Exception {
        String uid = signIn("0980000203");
        FoodMainActivity a = open(day(0));
        View s1 = step1(a, R.id.lay_snack);
        ((EditText) s1.findViewById(R.id.ini_foodname)).setText("Grandma's rice cake");
        ListView list = (ListView) s1.findViewById(R.id.listView);
        // The typed name is not searched. The row view is built from the adapter, and the "no
        // result" area of the last row is clicked to open step 2 with that name.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.lay_nosearch).performClick();

        View s2 = shown(a, FoodAddStep2Fragment.class).getView();
        assertEquals("Grandma's rice cake", text(s2, R.id.etNewFood));
        ((EditText) s2.findViewById(R.id.etKcal)).setText("150");
        ((EditText) s2.findViewById(R.id.etCar)).setText("20");
        ((EditText) s2.findViewById(R.id.etPro)).setText("5");
        ((EditText) s2.findViewById(R.id.etFat)).setText("5");
        // One increment goes from 1 to 2 servings, so 150 kcal × 2 = 300kcal and 20 g × 2 = 40 g
        // carbs. The share is by grams: 40 / (40 + 10 + 10) = 66.7%, shown as 66%.
        s2.findViewById(R.id.btn_item_food_picker_increment).performClick();
        assertEquals("300kcal", text(s2, R.id.tvSelectFoodKcal));
        assertEquals("40.0g / 66%", text(s2, R.id.tvSelectFoodCar));
        s2.findViewById(R.id.btnInputNewFood).performClick();

        final FoodAddListFragment listed = shown(a, FoodAddListFragment.class);
        StandIn.waitUntil(() -> text(listed.getView(), R.id.txt_totalkcal).equals("300kcal"));
        JSONArray snack = meal(uid, day(0), "S");
        // A food of one's own is saved under Foodcode "100000000". Its quantity is "2serving",
        // with no space, and its carbs are the doubled "40.0".
        assertEquals("100000000", snack.getJSONObject(0).getString("Foodcode"));
        assertEquals("2serving", snack.getJSONObject(0).getString("FoodQuan"));
        assertEquals("40.0", snack.getJSONObject(0).getString("Car"));
    }

    @Test
    public void theDetailPickersAddAndChangeAFoodByQuarters() throws Exception {
        String uid = signIn("0980000204");
        downloadFoodDb();
        final FoodMainActivity a = open(day(0));
        final View s1 = riceInTheDetailPickers(a);
        View eat = s1.findViewById(R.id.eat_picker);
        // The pickers write quantities without a space, "1bowl", unlike the "1 bowl" of the
        // quantity panel.
        assertEquals("1bowl", text(eat, R.id.et_item_picker_value));
        // One increment adds a quarter: 1 1/4 bowl of 200 g rice is 250 g, and 280 kcal × 1.25 =
        // 350kcal.
        eat.findViewById(R.id.btn_item_picker_increment).performClick();
        assertEquals("250g", text(s1.findViewById(R.id.gram_picker), R.id.et_item_picker_value));
        assertEquals("350kcal", text(s1.findViewById(R.id.kcal_picker), R.id.et_item_picker_value));
        s1.findViewById(R.id.btn_add).performClick();

        final View list = shown(a, FoodAddListFragment.class).getView();
        StandIn.waitUntil(() -> text(list, R.id.txt_totalkcal).equals("350kcal"));
        // A food entered with the pickers opens them again to be changed.
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // A food entered with the pickers reopens them in step 3 to be changed.
        View s3 = shown(a, FoodAddStep3Fragment.class).getView();
        assertEquals(View.VISIBLE, s3.findViewById(R.id.frm_step3).getVisibility());
        // Another quarter makes 1 1/2 bowl, and 280 × 1.5 = 420. The stored kcal has no decimal
        // here, unlike the quick entry's "1350.0".
        s3.findViewById(R.id.eat_picker).findViewById(R.id.btn_item_picker_increment).performClick();
        s3.findViewById(R.id.btn_add).performClick();
        // The change reaches the server after the tap, so the server's quantity is polled rather
        // than read once.
        StandIn.waitUntil(() -> "1 1/2 bowl".equals(meal(uid, day(0), "B").getJSONObject(0).getString("FoodQuan")));
        assertEquals("420", meal(uid, day(0), "B").getJSONObject(0).getString("FoodKcal"));
    }

    @Test
    public void aFewGramsTypedInTheDetailPickersAddAQuarter() throws Exception {
        String uid = signIn("0980000206");
        downloadFoodDb();
        final FoodMainActivity a = open(day(0));
        final View s1 = riceInTheDetailPickers(a);
        // 20 g of a 200 g bowl rounds to no quarter; the smallest, a quarter, is logged.
        EditText gram = (EditText) s1.findViewById(R.id.gram_picker).findViewById(R.id.et_item_picker_value);
        // 20 g of a 200 g bowl is 0.1 bowl, which rounds to no quarter. The editor's Done action
        // applies the typed grams, and the quantity becomes the smallest step, 1/4.
        gram.setText("20");
        gram.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("1/4bowl", text(s1.findViewById(R.id.eat_picker), R.id.et_item_picker_value));
        s1.findViewById(R.id.btn_add).performClick();
        // Waits until the one entry is saved, then checks that the spaced form "1/4 bowl" is what
        // was stored.
        StandIn.waitUntil(() -> meal(uid, day(0), "B").length() == 1);
        assertEquals("1/4 bowl", meal(uid, day(0), "B").getJSONObject(0).getString("FoodQuan"));
    }

    /** Breakfast's search finds White rice (200 g a bowl) and opens its detail pickers. */
    private static View riceInTheDetailPickers(FoodMainActivity a) throws Exception {
        // The first search row is taken to be White rice. The detail button then switches the step
        // 2 panel over to the pickers.
        final View s1 = step1(a, R.id.lay_breakfast);
        ((EditText) s1.findViewById(R.id.ini_foodname)).setText("White rice");
        s1.findViewById(R.id.btn_bodykey_food_add_search_button).performClick();
        ((ListView) s1.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        StandIn.waitUntil(() -> s1.findViewById(R.id.frm_step2).getVisibility() == View.VISIBLE);
        s1.findViewById(R.id.detailInputBtn).performClick();
        return s1;
    }
}
