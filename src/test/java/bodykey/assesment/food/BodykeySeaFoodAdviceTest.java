/*
 * Robolectric tests of BodykeySeaFoodAdviceActivity. An assessed member sees four meals whose kcal
 * add up to both total labels, and different answers give a different menu. A member without an
 * assessment sees a message and is sent to the master-code screen. A food database set to another
 * country stops the screen with a dialog. setUp runs StandIn.start before each test, and every
 * member uses its own phone number so accounts do not collide.
 */
package bodykey.assesment.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import bodykey.assesment.AsmStandIn;
import bodykey.assesment.main.AssessmentMainActivity;
import bodykey.assesment.main.AssessmentMasterCodeActivity;
import bodykey.assesment.main.BodykeySeaExerciseVideoActivity;
import bodykey.base.common.BodykeySeaPreferManager;
import testsupport.StandIn;

/** The daily food advice (ASM6) and what it needs: an assessment, a membership, the country's food database. */
@RunWith(RobolectricTestRunner.class)
public class BodykeySeaFoodAdviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible, as a real
     * launch would.
     */
    private static BodykeySeaFoodAdviceActivity open() {
        return Robolectric.buildActivity(BodykeySeaFoodAdviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BodykeySeaFoodAdviceActivity.class)).setup().get();
    }

    private static String text(BodykeySeaFoodAdviceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int kcal(BodykeySeaFoodAdviceActivity a, int id) {
        // For example, "350kcal" gives 350; a label that is not a plain number once "kcal" is
        // removed throws NumberFormatException.
        return Integer.parseInt(text(a, id).replace("kcal", ""));
    }

    @Test
    public void mealsOfTheDay() {
        AsmStandIn.member("0913000601", true);
        AsmStandIn.assess("0913000601", AsmStandIn.ANSWERS);
        final BodykeySeaFoodAdviceActivity screen = open();
        // The advice loads asynchronously, so the test waits for the list before reading any
        // label.
        StandIn.waitUntil(() -> screen.findViewById(R.id.bodykey_sea_food_advice_list_view).getVisibility() == View.VISIBLE);
        // Once the member is assessed, the prompt to set up advice is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.llSetAdvice).getVisibility());
        String breakfast = text(screen, R.id.bodykey_sea_food_a_meal_breakfast_names);
        // Each item is a name of letters, spaces or dashes, then " 1 " and a lowercase unit, with
        // items separated by ", ".
        assertTrue(breakfast.matches("[A-Za-z -]+ 1 [a-z]+(, [A-Za-z -]+ 1 [a-z]+)*"));
        int total = kcal(screen, R.id.bodykey_sea_food_a_meal_breakfast_kcal) + kcal(screen, R.id.bodykey_sea_food_a_meal_lunch_kcal)
                + kcal(screen, R.id.bodykey_sea_food_a_meal_dinner_kcal) + kcal(screen, R.id.bodykey_sea_food_a_meal_snack_kcal);
        // The four meal kcal values are summed here, independently of the screen, and the top and
        // bottom totals must both show that sum.
        assertTrue(total > 800);
        assertEquals(total + "kcal", text(screen, R.id.tvTotalKcalTop));
        assertEquals(total + "kcal", text(screen, R.id.bodykey_sea_food_a_meal_total_kcal));

        ((View) screen.findViewById(R.id.bodykey_sea_food_a_meal_lunch_kcal).getParent()).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.llLunchDetail).getVisibility());

        // For an assessed member this button finishes the screen and opens AssessmentMainActivity;
        // compare the master-code screen for an unassessed member below.
        screen.findViewById(R.id.asm_assessment).performClick();
        StandIn.waitUntil(screen::isFinishing);
        assertEquals(AssessmentMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A new screen is needed because the first one is finishing.
        BodykeySeaFoodAdviceActivity again = open();
        // The exercise tab only has to start the video screen; it is not required to finish this
        // one.
        again.findViewById(R.id.tabExercise).performClick();
        assertEquals(BodykeySeaExerciseVideoActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // A member who eats starches and sweets (Diet-Carb, not Diet-Fat) is advised another menu.
        AsmStandIn.member("0913000603", true);
        AsmStandIn.assess("0913000603", AsmStandIn.CARB_ANSWERS);
        final BodykeySeaFoodAdviceActivity carb = open();
        StandIn.waitUntil(() -> carb.findViewById(R.id.bodykey_sea_food_advice_list_view).getVisibility() == View.VISIBLE);
        // Only breakfast is compared; the CARB_ANSWERS must change at least that meal.
        assertNotEquals(breakfast, text(carb, R.id.bodykey_sea_food_a_meal_breakfast_names));
    }

    /** Before the assessment a message and the way to the master code; another country's food database stops it. */
    @Test
    public void withoutAssessmentOrForAnotherCountry() {
        AsmStandIn.member("0913000602", true);
        final BodykeySeaFoodAdviceActivity screen = open();
        // Without an assessment the message appears in place of the list.
        StandIn.waitUntil(() -> screen.findViewById(R.id.bodykey_sea_food_advice_list_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.bodykey_sea_food_advice_list_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llSetAdvice).getVisibility());
        screen.findViewById(R.id.asm_assessment).performClick();
        StandIn.waitUntil(screen::isFinishing);
        assertEquals(AssessmentMasterCodeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The chosen country, Malaysia ("MY"), differs from the food database's country, which is
        // what triggers the stop dialog.
        BodykeySeaPreferManager.setCountry(app, "MY");
        BodykeySeaPreferManager.setFoodDBCountryCode(app, "TW");
        BodykeySeaFoodAdviceActivity other = open();
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(stop).getMessage().toString().contains("Malaysia"));
        assertFalse(other.findViewById(R.id.bodykey_sea_food_advice_list_view).getVisibility() == View.VISIBLE);
        stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work, so the finish caused by the button has happened before
        // the check.
        ShadowLooper.idleMainLooper();
        assertTrue(other.isFinishing());
    }
}
