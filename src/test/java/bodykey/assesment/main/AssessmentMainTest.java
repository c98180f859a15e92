/*
 * Runs the Lifekey result screen end to end under Robolectric. The first test answers the whole
 * questionnaire and follows its finish intent into AssessmentMainActivity. From there it checks
 * the first-visit hint and which category panels show, opens one category's PDF, builds the
 * full-report intent from the share options, and starts a new questionnaire. The second test
 * checks AssessmentSaveAndUpdater.isPBFDifference against an empty and a stored Lifekey. It then
 * checks that constructing the updater contacts the server only when the new body-fat value is far
 * enough from the stored one.
 */
package bodykey.assesment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import bodykey.assesment.AsmStandIn;
import bodykey.assesment.main.qna.AssessmentAccessStep4NewQuestionActivity;
import bodykey.assesment.main.qna.AssessmentQuestionTest;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.network.AssessmentSaveAndUpdater;
import stub.server.SettingsApi;
import testsupport.StandIn;

/** The Lifekey result with its categories and full report (ASM4), and the body-fat change that updates it. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentMainTest {
    /**
     * Application context used in the second test for preferences, the UID lookup and the "InBody"
     * shared preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Only View.VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden. An id missing
     * from the activity's layout makes findViewById return null and this throws.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void resultCategoriesAndFullReport() {
        // The second argument true gives a member whom the gate lets through; in
        // AssessmentMasterCodeTest, false leads to the missing-master-code popup instead.
        AsmStandIn.member("0913000401", true);
        final AssessmentAccessStep4NewQuestionActivity q = AssessmentQuestionTest.open();
        AssessmentQuestionTest.answerAll(q);
        // The finish panel is polled for rather than asserted at once, because it appears only
        // after the answers have gone through.
        StandIn.waitUntil(() -> shown(q, R.id.bodykey_sea_assessment_finish_outer));
        q.findViewById(R.id.asm_question_finish).performClick();
        // This intent carries the typed name and the six assessment codes (see
        // AssessmentQuestionTest), so the result screen gets the same hand-off it would get in the
        // app.
        Intent finished = shadowOf(q).getNextStartedActivity();

        AssessmentMainActivity main = Robolectric.buildActivity(AssessmentMainActivity.class, finished).setup().get();
        // setup() runs create, start and resume, and the first visit shows this hint dialog.
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.bodykey_sea_press_and_save_for_save), shadowOf(hint).getMessage().toString());
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets anything the positive button posted run before the
        // preference is read; "1" marks the hint as already seen.
        ShadowLooper.idleMainLooper();
        assertEquals("1", BodykeySeaPreferManager.getAssessmentMainPopup(main));
        assertEquals("Amy", ((TextView) main.findViewById(R.id.bodykey_sea_assessment_main_user_name)).getText().toString());
        // The fried-food and fatty-meat answers give Diet-Fat, which is diet type 2. Its detail
        // panel shows while the simple panel and the type-1 panel stay hidden. The same pairing
        // runs through the rest: Activity-Lowneat-LowPA is activity 4, Mindset-Confident is
        // mindset 2, Stress-Average is stress 2, Sleep-DeepAndAmple is sleep 1 and Meal-Good is
        // meal habits 1.
        assertTrue(shown(main, R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer));
        assertFalse(shown(main, R.id.bodykey_sea_assessment_main_diet_type_2_simple_outer));
        assertFalse(shown(main, R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer));
        assertTrue(shown(main, R.id.bodykey_sea_assessment_main_physical_activity_4_detail_outer));
        assertTrue(shown(main, R.id.bodykey_sea_assessment_main_mindset_2_detail_outer));
        assertTrue(shown(main, R.id.bodykey_sea_assessment_main_stress_2_detail_outer));
        assertTrue(shown(main, R.id.bodykey_sea_assessment_main_sleep_1_detail_outer));
        assertTrue(shown(main, R.id.bodykey_sea_assessment_main_meal_habits_1_detail_outer));

        // a category's PDF
        main.findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        // The key of the category PDF travels in the "category2" extra, and the PDF screen builds
        // its file address from it.
        assertEquals("diet-fat", category.getStringExtra("category2"));
        AssessmentCategory2Activity pdf = Robolectric.buildActivity(AssessmentCategory2Activity.class, category).setup().get();
        assertEquals("Diet type", ((TextView) pdf.findViewById(R.id.tv_common_ui_header_title)).getText().toString());
        // The PDF address is percent-encoded with Uri.encode and passed as the url parameter of a
        // viewer page, because a WebView does not render PDF files by itself.
        assertEquals("https://docs.google.com/gview?embedded=true&url="
                        + Uri.encode("http://content.example/assessment/diet/diet-fat.pdf"),
                shadowOf((WebView) pdf.findViewById(R.id.assessment_category_pdf)).getLastLoadedUrl());

        // the full report, from the share options
        main.findViewById(R.id.asm_share_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGoPdf).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals("application/pdf", report.getType());
        // Each Lifekey part becomes its own query parameter in the same spelling as the stored
        // key. LoseWeight comes from option 0 of question 4, and the language is EN.
        assertEquals("http://reports.example/bodykey_assessment/index.php?c=bodykey&f=getreport&Tester=Amy"
                + "&Motivation=LoseWeight&Diet=Diet-Fat&Activity=Activity-Lowneat-LowPA&Mindset=Mindset-Confident"
                + "&Stress=Stress-Average&Sleep=Sleep-DeepAndAmple&Meals=Meal-Good&Language=EN", report.getDataString());

        main.findViewById(R.id.asm_start_new).performClick();
        assertEquals(AssessmentAccessStep4NewQuestionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A body-fat change of 3 points or more, with a Lifekey, asks the server to update the assessment. */
    @Test
    public void bodyFatChangeUpdatesTheAssessment() {
        AsmStandIn.member("0913000402", true);
        String uid = NemoPreferManager.getMyUID(app);
        BodykeySeaPreferManager.setLifeKey(app, "");
        // With an empty Lifekey, even a 4-point change (25 against 21) asks for no update.
        assertFalse(AssessmentSaveAndUpdater.isPBFDifference(app, "25", "21"));
        BodykeySeaPreferManager.setLifeKey(app, "Diet-Fat, Activity-Lowneat-LowPA, Mindset-Confident, "
                + "Stress-Average, Sleep-DeepAndAmple, Meal-Good");
        // With a Lifekey, the threshold is 3 points in either direction. 25 against 22 is 3, so
        // true; 24.9 against 22 is 2.9, so false; 19 against 22.5 is 3.5, so true. An empty second
        // value counts as a change.
        assertTrue(AssessmentSaveAndUpdater.isPBFDifference(app, "25", "22"));
        assertFalse(AssessmentSaveAndUpdater.isPBFDifference(app, "24.9", "22"));
        assertTrue(AssessmentSaveAndUpdater.isPBFDifference(app, "19", "22.5"));
        assertTrue(AssessmentSaveAndUpdater.isPBFDifference(app, "18", ""));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The previous body fat, 22, is written with mode 0 (MODE_PRIVATE). commit() writes
        // synchronously, so the updater reads it.
        app.getSharedPreferences("InBody", 0).edit().putString("PBF", "22").commit();
        // The number of assessments already sent for this UID is kept as the baseline for the two
        // checks below.
        int sent = SettingsApi.assessmentsSent(uid);
        final AtomicReference<Object> box = new AtomicReference<>();
        // The handler runs on the main looper and keeps msg.arg1. An AtomicReference holds it so
        // StandIn.await can read the value once it is set.
        Handler updated = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                box.set(msg.arg1);
            }
        };
        // 23.5 against the stored 22 is 1.5 points, under the threshold. After idling the looper,
        // the sent count must therefore be unchanged.
        new AssessmentSaveAndUpdater(screen, updated, "23.5");
        ShadowLooper.idleMainLooper();
        assertEquals(sent, SettingsApi.assessmentsSent(uid));
        // 27 against 22 is 5 points, so an update is sent. The handler receives arg1 = 1, the
        // count grows by exactly one, and the save-and-update confirm flag becomes "1".
        new AssessmentSaveAndUpdater(screen, updated, "27");
        assertEquals(1, (int) (Integer) StandIn.await(box));
        assertEquals(sent + 1, SettingsApi.assessmentsSent(uid));
        assertEquals("1", BodykeySeaPreferManager.getSaveAndUpdateConfirm(app));
    }
}
