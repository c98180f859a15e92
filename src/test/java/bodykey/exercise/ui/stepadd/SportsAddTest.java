package bodykey.exercise.ui.stepadd;

import static bodykey.exercise.ExeStart.logExercise;
import static bodykey.exercise.ExeStart.next;
import static bodykey.exercise.ExeStart.rows;
import static bodykey.exercise.ExeStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dornetra.taiwan.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import bodykey.assesment.AsmStandIn;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.ui.ItemPicker;
import bodykey.exercise.ExeStart;
import bodykey.exercise.ShadowSameSelectionSpinner;
import bodykey.exercise.ui.main.SportsMainActivity;
import stub.server.DashApi;
import stub.server.ExerciseApi;
import stub.server.Store;
import testsupport.StandIn;

/** Adding exercises: by search from the local table, a user's own one, and copies from other days. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSameSelectionSpinner.class)
public class SportsAddTest {
    /**
     * One instance per test; the on helper calls and the expected date extras are built from it.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void kcalAgain() {
        // ownExerciseInKjIsKeptInKcal switches the energy unit to kJ; this sets it back after
        // every test so the other tests read kcal.
        NemoPreferManager.setUnitEnergy(RuntimeEnvironment.getApplication(), "kcal");
    }

    /** Opens the add screen over the steps screen, showing the local Exercise table. */
    private static SportsAddStep1Fragment add(SportsMainActivity a) {
        a.findViewById(R.id.btn_exercise).performClick();
        return (SportsAddStep1Fragment) ExeStart.top(a);
    }

    /** Types into the search field and lets the search run (it waits for typing to stop). */
    private static void search(SportsAddStep1Fragment add, String text) {
        add.ini_excname.setText(text);
        // Advancing the main looper by a second lets the delayed search fire; without it the list
        // still shows the unfiltered table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<ExerciseApi.Exe> on(String uid, Calendar day) {
        // Builds the server's day key as year, month and day with no separators; Calendar months
        // start at 0, hence the plus one.
        return ExerciseApi.exercisesOn(uid, String.format("%04d%02d%02d", day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void addBySearchWithTimeAndIntensity() {
        String uid = ExeStart.signIn("0990000301");
        ExeStart.fillLocalTables();
        JsonObject timed = ExeStart.catalogueExercise('1');
        String name = timed.get("ExeName").getAsString();
        SportsMainActivity a = ExeStart.openFromHome();
        final SportsAddStep1Fragment add = add(a);
        final ListView list = add.getListView();
        // The adapter holds exactly one row more than the catalogue's Exercise entries.
        assertEquals(DashApi.catalogue("Exercise").size(), list.getAdapter().getCount() - 1);

        search(add, name);
        // After the search the matching exercise is the first row; clicking it opens the time and
        // intensity details in frm_step2.
        list.performItemClick(null, 0, 0);
        final View details = add.getView().findViewById(R.id.frm_step2);
        StandIn.waitUntil(() -> details.getVisibility() == View.VISIBLE);
        ItemPicker kcal = add.getView().findViewById(R.id.kcal_picker);
        double mets = timed.get("StdMets").getAsDouble();
        // The default is 30 minutes at the intensity that uses ExeIntensityFactor2, for a weight
        // of 60: 60 × StdMets × factor × 30 / 60 × 1.05, rounded.
        assertEquals(Math.round(60 * mets * timed.get("ExeIntensityFactor2").getAsDouble() * 30 / 60 * 1.05),
                kcal.getCurrent());

        // btn_strength3 selects the intensity saved as High, whose kcal uses ExeIntensityFactor1;
        // one more minute turns the formula's 30 into 31.
        add.getView().findViewById(R.id.btn_strength3).performClick();
        ItemPicker minutes = add.getView().findViewById(R.id.minute_picker);
        minutes.findViewById(R.id.btn_item_picker_increment).performClick();
        long expected = Math.round(60 * mets * timed.get("ExeIntensityFactor1").getAsDouble() * 31 / 60 * 1.05);
        assertEquals(expected, kcal.getCurrent());

        add.getView().findViewById(R.id.btn_exc).performClick();
        Intent relaunch = next(a, SportsMainActivity.class);
        // The relaunched steps screen gets the day as year.month.day with dots; %4d pads the year
        // with spaces, not zeros.
        assertEquals(String.format("%4d.%02d.%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)), relaunch.getStringExtra("today"));
        ExerciseApi.Exe saved = on(uid, today).get(0);
        assertEquals(name, saved.name);
        assertEquals("High", saved.intensity);
        assertEquals(31, (int) saved.time);
        assertEquals(expected, Math.round(saved.kcal));
    }

    @Test
    public void ownExerciseInKjIsKeptInKcal() {
        String uid = ExeStart.signIn("0990000302");
        SportsMainActivity a = ExeStart.openFromHome();
        NemoPreferManager.setUnitEnergy(RuntimeEnvironment.getApplication(), "kJ");
        SportsAddStep1Fragment add = add(a);
        // A name with no match shows lay_nosearch, which offers to create the user's own exercise
        // under the typed name.
        search(add, "Plank hold");
        View addNew = add.lay_nosearch;
        assertEquals(View.VISIBLE, addNew.getVisibility());
        addNew.performClick();

        Intent toNew = next(a, SportsAddStep1FragmentNewRecord.class);
        SportsAddStep1FragmentNewRecord own = Robolectric.buildActivity(SportsAddStep1FragmentNewRecord.class, toNew)
                .setup().get();
        assertEquals("Plank hold", text(own, R.id.editNewTitle));
        ((android.widget.EditText) own.findViewById(R.id.editNewKcal)).setText("418");
        own.findViewById(R.id.btn_exe_new_record_save).performClick();
        StandIn.waitUntil(() -> own.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(own).getResultCode());
        assertEquals(99.9, on(uid, today).get(0).kcal, 0.001);

        // The activity result is handed back by hand, and the looper is advanced so the steps
        // screen can react and relaunch itself.
        shadowOf(a).receiveResult(toNew, Activity.RESULT_OK, shadowOf(own).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent relaunch = next(a, SportsMainActivity.class);
        assertEquals(String.format("%4d.%02d.%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)), relaunch.getStringExtra("today"));
        SportsMainActivity again = ExeStart.open(relaunch);
        // Reopened with the relaunch intent, the single row turns the stored 99.9 kcal back into
        // kJ: 99.9 × 4.184 ≈ 418.
        assertEquals("418kJ", text(rows(again, 1).getChildAt(0), R.id.txtexcTitle2));
    }

    @Test
    public void copyFromRecentRecordsAndFromTheDayBefore() throws Exception {
        String uid = ExeStart.signIn("0990000303");
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Two records on one earlier day, 80 + 150 = 230 kcal; both copy paths below repeat them
        // onto today.
        logExercise(uid, yesterday, "", "Stretching", "", 0, 0, 0, 80);
        logExercise(uid, yesterday, "", "Rowing", "", 0, 0, 0, 150);
        SportsMainActivity a = ExeStart.openFromHome();
        SportsAddStep1Fragment add = add(a);

        add.getView().findViewById(R.id.btnImport).performClick();
        // The import dialog's recent-records button opens SportsAddRecentActivity, which lists one
        // row per day with records, here only yesterday.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFoodRecent).performClick();
        final SportsAddRecentActivity recent = Robolectric.buildActivity(SportsAddRecentActivity.class, next(a, SportsAddRecentActivity.class))
                .setup().get();
        final ListView days = recent.findViewById(R.id.lvSportsHistory);
        StandIn.waitUntil(() -> days.getAdapter().getCount() == 1);
        // getView builds the row afresh, so the names are read as the adapter would show them.
        View row = days.getAdapter().getView(0, null, days);
        assertEquals("Stretching, Rowing", text(row, R.id.tvExeName));
        // Saving the row copies both records to today and relaunches the steps screen.
        row.findViewById(R.id.tvSave).performClick();
        next(recent, SportsMainActivity.class);
        assertEquals(2, on(uid, today).size());

        add.getView().findViewById(R.id.sports_btnShowHistory).performClick();
        final View history = add.getView().findViewById(R.id.sports_tvHistory);
        // The history button loads the day before today into sports_tvHistory; the text stays
        // empty until that load answers.
        StandIn.waitUntil(() -> text(add.getView(), R.id.sports_tvHistory).length() > 0);
        assertEquals("Stretching, Rowing", text(add.getView(), R.id.sports_tvHistory));
        assertTrue(history.isShown());
        // Loading copies yesterday's two records again, so today ends with four records and 230 ×
        // 2 kcal.
        add.getView().findViewById(R.id.sports_btnLoadHistory).performClick();
        next(a, SportsMainActivity.class);
        assertEquals(4, on(uid, today).size());
        assertEquals(230 * 2, ExerciseApi.kcalOn(uid, String.format("%04d%02d%02d", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))), 0.001);
    }

    /** Opens the advice import for today and waits for the week. */
    private SportsAddAdviceActivity openAdvice() {
        // The year, zero-padded month and zero-padded day extras name the day the advice is
        // imported into.
        Intent fromImport = new Intent(RuntimeEnvironment.getApplication(), SportsAddAdviceActivity.class)
                .putExtra("year", String.valueOf(today.get(Calendar.YEAR)))
                .putExtra("month", String.format("%02d", today.get(Calendar.MONTH) + 1))
                .putExtra("day", String.format("%02d", today.get(Calendar.DAY_OF_MONTH)));
        SportsAddAdviceActivity advice = Robolectric.buildActivity(SportsAddAdviceActivity.class, fromImport)
                .setup().get();
        // The advice week loads behind CommonFc's progress dialog, so the dialog closing means the
        // list is filled.
        StandIn.waitUntil(() -> !CommonFc.progressDialog.isShowing());
        return advice;
    }

    /** Opens Wednesday's row of the week and returns it. */
    private static View wednesday(SportsAddAdviceActivity advice) {
        ListView week = advice.findViewById(R.id.lvSportsHistory);
        assertEquals(7, week.getAdapter().getCount());
        // Row index 3 is taken as Wednesday. Clicking lldate expands it, and the row is built
        // again so the expanded contents can be read.
        week.getAdapter().getView(3, null, week).findViewById(R.id.lldate).performClick();
        return week.getAdapter().getView(3, null, week);
    }

    /** EXE6: the week advised is the plan of the user's activity type, and there is none before an assessment. */
    @Test
    public void importTheWeeksAdviceOfTheUsersActivityType() {
        AsmStandIn.member("0990000304", true);
        String uid = Store.get().byPhone("0990000304").uid;
        // Before any assessment there is no activity type, so the week is empty and tvNodata
        // shows.
        SportsAddAdviceActivity none = openAdvice();
        assertEquals(0, ((ListView) none.findViewById(R.id.lvSportsHistory)).getAdapter().getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNodata).getVisibility());

        AsmStandIn.assess("0990000304", AsmStandIn.ANSWERS);
        SportsAddAdviceActivity advice = openAdvice();
        View wednesday = wednesday(advice);
        assertTrue(text(wednesday, R.id.tvExeName).startsWith("Walking"));
        wednesday.findViewById(R.id.tvSave).performClick();
        next(advice, SportsMainActivity.class);
        List<ExerciseApi.Exe> copied = on(uid, today);
        assertEquals(2, copied.size());
        assertEquals("Walking", copied.get(0).name);
        assertEquals("Squats", copied.get(1).name);
        // The plan's second exercise is copied with its count of 19.
        assertEquals(19, (int) copied.get(1).count);

        String[] movingAbout = AsmStandIn.ANSWERS.clone();
        // Changing only the tenth answer gives a second member a different activity type, whose
        // Wednesday plan begins with Aerobic dance.
        movingAbout[9] = "3";
        AsmStandIn.member("0990000305", true);
        AsmStandIn.assess("0990000305", movingAbout);
        assertTrue(text(wednesday(openAdvice()), R.id.tvExeName).startsWith("Aerobic dance"));
    }
}
