package bodykey.exercise.ui.main;

import static bodykey.exercise.ExeStart.band;
import static bodykey.exercise.ExeStart.bandRow;
import static bodykey.exercise.ExeStart.bars;
import static bodykey.exercise.ExeStart.logExercise;
import static bodykey.exercise.ExeStart.next;
import static bodykey.exercise.ExeStart.rows;
import static bodykey.exercise.ExeStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.dornetra.taiwan.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import bodykey.base.common.NemoPreferManager;
import bodykey.base.ui.ItemPicker;
import bodykey.exercise.ExeStart;
import bodykey.exercise.ui.bmr.BMRActivity;
import bodykey.exercise.ui.stepadd.SportsAddStep2Fragment;
import bodykey.exercise.ui.stepdetail.WalkDetailActivity;
import stub.server.ExerciseApi;
import testsupport.StandIn;

/** The steps screen: the day's steps, exercises and graphs, walk detail and BMR, changing and deleting exercises. */
@RunWith(RobolectricTestRunner.class)
public class SportsMainActivityTest {
    /**
     * Taken once per test instance; every seeded row and expected bar index is derived from it, so
     * they all agree on the day.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** 3200 walking and 1000 running steps today: 08:00 and 18:30. */
    private void todaysWalk(String uid) throws Exception {
        // The walking steps 1200 + 2000 make the 3200 and the running steps 0 + 1000 make the
        // 1000; the other columns add up the same way in walkDetailAndBmrPages, for example 15 +
        // 20 = 35 walking minutes.
        band(bandRow(uid, today, 8, 0, 1200, 0, 15, 0, 50, 0, 900, 0),
                bandRow(uid, today, 18, 30, 2000, 1000, 20, 8, 80, 60, 1500, 1200));
    }

    @Test
    public void dayShowsBandStepsExercisesAndGraphs() throws Exception {
        String uid = ExeStart.signIn("0990000101");
        todaysWalk(uid);
        logExercise(uid, today, "", "Stretching", "", 0, 0, 0, 120);

        SportsMainActivity a = ExeStart.openFromHome();
        rows(a, 1);
        assertEquals("4200 steps", text(a, R.id.txt_walking));
        assertEquals("Goal 10000 steps", text(a, R.id.txt_targeting));
        assertEquals("190kcal", text(a, R.id.txt_walkcal));
        assertEquals("1295kcal", text(a, R.id.txt_basekcal));
        // The total is the logged exercise's 120, the walk's 190 and the basal 1295, which makes
        // 1605kcal.
        assertEquals((120 + 190 + 1295) + "kcal", text(a, R.id.txt_totalkcal));

        final LinearLayout graph = a.findViewById(R.id.ll_ExerciseDayGraph);
        StandIn.waitUntil(() -> graph.getChildCount() == 1);
        // The day graph is read at index 8 × 2 = 16 for the 08:00 row and at 18 × 2 + 1 = 37 for
        // the 18:30 row, whose 2000 walking and 1000 running steps give 3000.
        assertEquals(1200, bars(graph)[16]);
        assertEquals(3000, bars(graph)[37]);

        final View dayGraph = graph.getChildAt(0);
        a.findViewById(R.id.btnSetWeek).performClick();
        // Waits for a different child view rather than a new count, because switching the period
        // replaces the single graph view.
        StandIn.waitUntil(() -> graph.getChildAt(0) != dayGraph);
        // Calendar.DAY_OF_WEEK starts at 1 for Sunday, so subtracting one gives the bar index; the
        // month graph below does the same with the day of the month.
        assertEquals(4200, bars(graph)[today.get(Calendar.DAY_OF_WEEK) - 1]);

        final View weekGraph = graph.getChildAt(0);
        a.findViewById(R.id.btnSetMonth).performClick();
        StandIn.waitUntil(() -> graph.getChildAt(0) != weekGraph);
        assertEquals(4200, bars(graph)[today.get(Calendar.DAY_OF_MONTH) - 1]);
    }

    @Test
    public void walkDetailAndBmrPages() throws Exception {
        String uid = ExeStart.signIn("0990000102");
        todaysWalk(uid);
        SportsMainActivity a = ExeStart.openFromHome();

        a.findViewById(R.id.linLayWalkDetail).performClick();
        Intent toDetail = next(a, WalkDetailActivity.class);
        final WalkDetailActivity detail = Robolectric.buildActivity(WalkDetailActivity.class, toDetail).setup().get();
        // These are sums of the two band rows: walking kcal 50 + 80 = 130, all kcal 130 + 0 + 60 =
        // 190, walking distance 900 + 1500 = 2400 shown as 2.4km, all distance 2400 + 1200 = 3600
        // shown as 3.6km, and 35 walking minutes against 35 + 0 + 8 = 43 in all.
        StandIn.waitUntil(() -> text(detail, R.id.tvTotalCount).equals("4200 steps"));
        assertEquals("3200 steps", text(detail, R.id.tvWalkCount));
        assertEquals("1000 steps", text(detail, R.id.tvRunCount));
        assertEquals("130kcal", text(detail, R.id.tvWalkKcal));
        assertEquals("190kcal", text(detail, R.id.tvTotalKcal));
        assertEquals("2.4km", text(detail, R.id.tvWalkKm));
        assertEquals("3.6km", text(detail, R.id.tvTotalKm));
        assertEquals("35min", text(detail, R.id.tvWalkMin));
        assertEquals("43min", text(detail, R.id.tvTotalMin));

        a.findViewById(R.id.linLayBMR).performClick();
        BMRActivity bmr = Robolectric.buildActivity(BMRActivity.class, next(a, BMRActivity.class)).setup().get();
        assertEquals("BMR", text(bmr, R.id.tv_common_ui_header_title));
    }

    @Test
    public void changeAndDeleteLoggedExercise() throws Exception {
        String uid = ExeStart.signIn("0990000103");
        ExeStart.fillLocalTables();
        JsonObject timed = ExeStart.catalogueExercise('1');
        String code = timed.get("ExeCode").getAsString();
        logExercise(uid, today, code, timed.get("ExeName").getAsString(), "Medium", 30, 0, 0, 100);
        logExercise(uid, today, "", "Stretching", "", 0, 0, 0, 80);
        SportsMainActivity a = ExeStart.openFromHome();
        final LinearLayout list = rows(a, 2);

        // Deleting the second row must leave the catalogue exercise, so the server keeps one
        // record and the remaining row reads its intensity and 30 minutes.
        list.getChildAt(1).findViewById(R.id.ivDelBtn).performClick();
        StandIn.waitUntil(() -> list.getChildCount() == 1);
        assertEquals(1, ExerciseApi.EXERCISES.get(uid).size());
        assertEquals("Medium intensity 30min", text(list.getChildAt(0), R.id.txtexcContext));

        // Tapping the row opens the edit form for that record; one press of the increment button
        // takes the minutes from 30 to 31.
        list.getChildAt(0).performClick();
        SportsAddStep2Fragment edit = (SportsAddStep2Fragment) ExeStart.top(a);
        ItemPicker minutes = edit.getView().findViewById(R.id.minute_picker);
        minutes.findViewById(R.id.btn_item_picker_increment).performClick();
        ItemPicker kcal = edit.getView().findViewById(R.id.kcal_picker);
        // The kcal expected at 31 minutes is 60 × StdMets × ExeIntensityFactor2 (the factor used
        // here for Medium) × 31 / 60 × 1.05, rounded, with 60 as the weight the test expects for
        // the signed-in user.
        double weight = 60, mets = timed.get("StdMets").getAsDouble() * timed.get("ExeIntensityFactor2").getAsDouble();
        int expected = (int) Math.round(weight * mets * 31 / 60 * 1.05);
        assertEquals(expected, kcal.getCurrent());

        edit.getView().findViewById(R.id.btn_exc).performClick();
        Intent relaunch = next(a, SportsMainActivity.class);
        // Saving relaunches the steps screen with the new kcal as a string under the retunKcal
        // extra, and the server record then holds 31 minutes and the same kcal.
        assertEquals(String.valueOf(expected), relaunch.getStringExtra("retunKcal"));
        ExerciseApi.Exe saved = ExerciseApi.EXERCISES.get(uid).get(0);
        assertEquals(31, (int) saved.time);
        assertEquals(expected, (int) saved.kcal);
    }

    /** A user weighing in lb types a new load for a weight-training record; the server keeps it in kg. */
    @Test
    public void changeLoadInPounds() throws Exception {
        String uid = ExeStart.signIn("0990000105");
        ExeStart.fillLocalTables();
        JsonObject load = ExeStart.catalogueExercise('3');
        logExercise(uid, today, load.get("ExeCode").getAsString(), load.get("ExeName").getAsString(), "", 0, 10, 3, 20);
        // The unit is switched to lb only after logging, so the stored record stays in kg while
        // the edit form works in pounds.
        NemoPreferManager.setUnitWeight(RuntimeEnvironment.getApplication(), "lb");
        SportsMainActivity a = ExeStart.openFromHome();

        rows(a, 1).getChildAt(0).performClick();
        SportsAddStep2Fragment edit = (SportsAddStep2Fragment) ExeStart.top(a);
        ItemPicker weight = edit.getView().findViewById(R.id.weight_picker);
        // Typing into the picker's text field and sending the Done action goes through the
        // picker's typed-input path rather than its buttons.
        weight.mText.setText("44lb");
        weight.mText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.getView().findViewById(R.id.btn_exc).performClick();
        next(a, SportsMainActivity.class);
        // 44 lb divided by 2.2 is 20, and the server record must hold 20 kg within 0.001.
        assertEquals(20.0, ExerciseApi.EXERCISES.get(uid).get(0).weight, 0.001);
    }

    @Test
    public void stepBarFollowsTheGoalWithAFloorOfANinth() throws Exception {
        String uid = ExeStart.signIn("0990000104");
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar dayBefore = (Calendar) today.clone();
        dayBefore.add(Calendar.DAY_OF_MONTH, -2);
        // Yesterday has only 500 walking steps; the day before has 9700 + 300 = 10000 steps,
        // exactly the goal.
        band(bandRow(uid, yesterday, 9, 0, 500, 0, 5, 0, 20, 0, 350, 0),
                bandRow(uid, dayBefore, 12, 0, 9700, 300, 90, 3, 400, 20, 7000, 300));
        final SportsMainActivity a = ExeStart.openFromHome();
        ProgressBar bar = a.findViewById(R.id.prgBar_today_walking);
        SeekBar thumb = a.findViewById(R.id.seekBar_today_walking);

        // Each press of btn_prev moves the screen back one day. The walk kcal text signals that
        // the day's data has arrived: 20 for yesterday and 400 + 20 = 420 for the day before.
        a.findViewById(R.id.btn_prev).performClick();
        StandIn.waitUntil(() -> text(a, R.id.txt_walkcal).equals("20kcal"));
        assertEquals(10000, bar.getMax());
        assertEquals(500, bar.getProgress());
        // The thumb does not follow the 500 steps but sits at its floor, a ninth of the 10000
        // goal, which is 1111 by integer division.
        assertEquals(10000 / 9, thumb.getProgress());

        a.findViewById(R.id.btn_prev).performClick();
        StandIn.waitUntil(() -> text(a, R.id.txt_walkcal).equals("420kcal"));
        // At 10000 steps the bar is full and the thumb reaches or passes its end.
        assertEquals(10000, bar.getProgress());
        assertEquals("10000 steps", text(a, R.id.txt_walking));
        assertTrue(thumb.getProgress() >= thumb.getMax());
    }
}
