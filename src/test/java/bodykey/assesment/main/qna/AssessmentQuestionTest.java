/*
 * Drives the 18-question Lifekey questionnaire through its answer widgets and checks what the
 * answers produce. The helpers find the current answer view, the first child of the answer
 * container, and type, tap options, spin the wheel or tap its "none" answer. answerAll follows
 * AsmStandIn.ANSWERS and is shared with AssessmentMainTest. The tests cover the sent result and
 * the stored answers, the checks on empty or out-of-range answers and the skipped question 5, the
 * parsing of question lines and their widgets, the matching language files, and which answers give
 * which Lifekey.
 */
package bodykey.assesment.main.qna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;

import bodykey.assesment.AsmStandIn;
import bodykey.assesment.main.AssessmentMainActivity;
import bodykey.assesment.main.wheel.WheelView;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.NemoPreferManager;
import stub.server.AssessmentApi;
import testsupport.StandIn;

/** The Lifekey questionnaire (ASM3): its questions file, its answer types, and what the answers give. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentQuestionTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** The questionnaire as the master-code screen starts it, started with its Start button. */
    public static AssessmentAccessStep4NewQuestionActivity open() {
        // setup() resumes the questionnaire screen, and the Start button then shows question 1.
        AssessmentAccessStep4NewQuestionActivity q = Robolectric.buildActivity(AssessmentAccessStep4NewQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssessmentAccessStep4NewQuestionActivity.class)).setup().get();
        q.findViewById(R.id.asm_question_start).performClick();
        return q;
    }

    static int shownNo(AssessmentAccessStep4NewQuestionActivity q) {
        // The current question number is parsed from its label; an empty label would throw
        // NumberFormatException.
        return Integer.parseInt(((TextView) q.findViewById(R.id.bodykey_sea_assessment_question_current_no)).getText().toString());
    }

    static ViewGroup answerView(AssessmentAccessStep4NewQuestionActivity q) {
        // Each question swaps in its own answer widget as the single child of the answer
        // container, so this always returns the current one.
        return (ViewGroup) ((ViewGroup) q.findViewById(R.id.bodykey_sea_assessment_answer_outer)).getChildAt(0);
    }

    /**
     * setText goes through the field's input filters, which is why the out-of-range "1.5" in
     * answerChecksAndQuestionFive ends up empty.
     */
    static void type(AssessmentAccessStep4NewQuestionActivity q, String text) {
        ((EditText) answerView(q).findViewById(R.id.bodykey_sea_assessment_question_answer)).setText(text);
    }

    /** Taps options of a list (types 2 to 10) or of a 0-9 scale (types 6 and 9), counted from 0. */
    static void choose(AssessmentAccessStep4NewQuestionActivity q, int... options) {
        ViewGroup list = answerView(q);
        // Scale widgets keep their ten options in a nested container, so indexes count from there;
        // a list widget's options are its direct children.
        View scale = list.findViewById(R.id.bodykey_sea_assessment_question_answer_type_06_options_outer);
        if (scale != null) list = (ViewGroup) scale;
        // The options are tapped in the order given; a multiple-choice question such as question 6
        // takes more than one.
        for (int option : options) list.getChildAt(option).performClick();
    }

    static void next(AssessmentAccessStep4NewQuestionActivity q) {
        q.findViewById(R.id.bodykey_sea_assessment_a_direction_next).performClick();
    }

    /** Opens a wheel question's picker and drags the wheel up by the given number of items. */
    static void spin(AssessmentAccessStep4NewQuestionActivity q, int items) {
        answerView(q).findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_opener).performClick();
        // 100 ms of main-looper time lets the picker's posted work run before its size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        WheelView wheel = answerView(q).findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker);
        // The wheel is taken to show five items, so a 500-pixel wheel has 100-pixel items. A spin
        // of 3 then drags 300 pixels up from the centre.
        int itemHeight = wheel.getHeight() / 5;
        long t = SystemClock.uptimeMillis();
        // Dragging up (smaller y) moves later items into the centre, so the value chosen grows
        // with items.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, to = y - items * itemHeight;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // a slow drag that stops before the finger lifts, so the wheel settles without a fling
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, to, 0));
        // The finger lifts at the last move position 200 ms later, so no velocity is left for a
        // fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** Taps a wheel question's other answer (its additional description), which answers "0". */
    static void none(AssessmentAccessStep4NewQuestionActivity q) {
        answerView(q).findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_additional_description).performClick();
    }

    /** Answers every question as AsmStandIn.ANSWERS and sends them with the last Next. */
    public static void answerAll(AssessmentAccessStep4NewQuestionActivity q) {
        // The answers follow questions 1 to 18 in order, with no step for question 5. The Next
        // after question 4 lands on question 6.
        type(q, "Amy");
        next(q);
        type(q, "58");
        next(q);
        type(q, "160");
        next(q);
        choose(q, 0); // lose weight; question 5 is answered and passed by the screen
        next(q);
        assertEquals(6, shownNo(q));
        choose(q, 2, 3); // fried food, fatty meat
        next(q);
        choose(q, 2); // three meals
        next(q);
        choose(q, 0);
        next(q);
        choose(q, 0);
        next(q);
        choose(q, 0); // sitting
        next(q);
        choose(q, 0); // by car
        next(q);
        spin(q, 3); // 3 days a week
        next(q);
        choose(q, 2); // 7 to 8 hours
        next(q);
        none(q);
        next(q);
        choose(q, 7); // sure: 7 of 0-9
        next(q);
        none(q);
        next(q);
        choose(q, 5); // stressed: 5 of 0-9
        next(q);
        none(q);
        // Question 18 is the last, and the Next below sends the answers, after which the finish
        // panel appears.
        assertEquals(18, shownNo(q));
        next(q);
    }

    @Test
    public void answersEveryTypeAndSendsThem() {
        AsmStandIn.member("0913000301", true);
        AssessmentAccessStep4NewQuestionActivity q = open();
        // The last-number label comes from the questions file, which has 18 questions.
        assertEquals("18", ((TextView) q.findViewById(R.id.bodykey_sea_assessment_question_last_no)).getText().toString());
        assertEquals("What name should appear on your report?",
                ((TextView) q.findViewById(R.id.bodykey_sea_assessment_question_text)).getText().toString());

        answerAll(q);
        StandIn.waitUntil(() -> q.findViewById(R.id.bodykey_sea_assessment_finish_outer).getVisibility() == View.VISIBLE);
        q.findViewById(R.id.asm_question_finish).performClick();

        Intent result = shadowOf(q).getNextStartedActivity();
        assertEquals(AssessmentMainActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Amy", result.getStringExtra("tempName"));
        String[] codes = new String[6];
        // The six category codes arrive as the extras assessment1 to assessment6.
        for (int i = 0; i < 6; i++) codes[i] = result.getStringExtra("assessment" + (i + 1));
        assertEquals(Arrays.asList("2", "4", "2", "2", "1", "2"), Arrays.asList(codes));
        // The diet key and the motivation are also stored in preferences, where
        // AssessmentMainActivity and the report URL read them.
        assertEquals("Diet-Fat", BodykeySeaPreferManager.getLifekeyDiet(q));
        assertEquals("LoseWeight", BodykeySeaPreferManager.getAssessmentMotivationNew(q));

        AssessmentApi.Assessment stored = AssessmentApi.ASSESSMENTS.get(NemoPreferManager.getMyUID(q));
        assertEquals("Diet-Fat, Activity-Lowneat-LowPA, Mindset-Confident, Stress-Average, Sleep-DeepAndAmple, Meal-Good",
                stored.lifeKey);
        for (int i = 0; i < AsmStandIn.ANSWERS.length; i++) {
            // The stored answers are keyed "Q1" to "Q18" and must equal AsmStandIn.ANSWERS one for
            // one.
            assertEquals("Q" + (i + 1), AsmStandIn.ANSWERS[i], stored.answers.get("Q" + (i + 1)).getAsString());
        }
    }

    /** An unanswered or out-of-range answer stays on its question with a warning; question 5 is never shown. */
    @Test
    public void answerChecksAndQuestionFive() {
        AsmStandIn.member("0913000302", true);
        AssessmentAccessStep4NewQuestionActivity q = open();
        // Next with nothing typed stays on question 1 and warns.
        next(q);
        assertEquals(1, shownNo(q));
        assertEquals("Please answer the question.", shownDialogMessage());
        type(q, "Amy");
        next(q);
        type(q, "1.5"); // can no longer reach 2 kg: refused while typing
        assertEquals("", ((EditText) answerView(q).findViewById(R.id.bodykey_sea_assessment_question_answer)).getText().toString());
        // "1" passes the typing filter but fails the weight check on Next, so question 2 stays up
        // with a warning.
        type(q, "1");
        next(q);
        assertEquals(2, shownNo(q));
        assertEquals("Please check the weight.", shownDialogMessage());
        type(q, "58");
        next(q);
        type(q, "160");
        next(q);
        // The second Next is on question 4 with no choice made, so it warns and stays there.
        next(q);
        assertEquals(4, shownNo(q));
        assertEquals("Please choose an answer.", shownDialogMessage());
        choose(q, 1);
        next(q);
        assertEquals(6, shownNo(q));
        // Going back from question 6 also skips question 5 and returns to question 4.
        q.findViewById(R.id.bodykey_sea_assessment_a_direction_prev).performClick();
        assertEquals(4, shownNo(q));
        // the answer given is kept when coming back
        assertEquals(q.getResources().getColor(R.color.bodykey_point_color0), ((TextView) answerView(q).getChildAt(1).findViewById(R.id.bodykey_sea_assessment_question_answer_type_2_option_text)).getCurrentTextColor());
    }

    private static String shownDialogMessage() {
        // Reading the message throws if no alert has been shown. Dismissing the dialog makes sure
        // a later check cannot read this one again.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(d).getMessage().toString();
        d.dismiss();
        return text;
    }

    /** Lines of the questions files: ..._<no>[_M|F]"="<type>@<category>@<text>@<option>...; */
    @Test
    public void questionLines() throws Exception {
        // The key "bodykey_sea_question_12_M" gives number 12 and target M. The value, split on @,
        // gives type 3, the category, the text, and then every remaining part as an option.
        AssessmentQuestion q = new AssessmentQuestion("\"bodykey_sea_question_12_M\"=\"3@Activity@How many days?@days a week@None\";");
        assertTrue(q.isValid());
        assertEquals(12, q.getNo());
        assertEquals("M", q.getTarget());
        assertEquals(3, q.getType());
        assertEquals("Activity", q.getCategory());
        assertEquals("How many days?", q.getText());
        assertEquals(Arrays.asList("days a week", "None"), q.getSelectOptions());
        // Without the _M or _F suffix the target is null, and with no parts after the text the
        // option list is empty but not null.
        AssessmentQuestion plain = new AssessmentQuestion("\"bodykey_sea_question_1\"=\"1@Profile@Your name?\";");
        assertEquals(1, plain.getNo());
        assertNull(plain.getTarget());
        assertTrue(plain.getSelectOptions().isEmpty());
        // A key without the bodykey_sea_question_ prefix makes the line invalid, and its number
        // falls back to -1.
        AssessmentQuestion broken = new AssessmentQuestion("\"question_1\"=\"1@Profile@Your name?\";");
        assertFalse(broken.isValid());
        assertEquals(-1, broken.getNo());

        // The shipped files: 18 questions, each number once, each type with its answer widget.
        AssessmentAccessStep4NewQuestionActivity screen = open();
        assertEquals(18, AssessmentQuestionUtil.getQuestions().size());
        for (int no = 1; no <= 18; no++) {
            AssessmentQuestion aQuestion = AssessmentQuestionUtil.getAQuestion(no);
            Class<?> widget = AssessmentQuestionUtil.getAAnswerView(aQuestion).getClass();
            int type = aQuestion.getType();
            // The widget follows the type: 1 is a text field (Type01), 3 and 11 are the wheel
            // (Type11), 6 and 9 are the 0-9 scale (Type06), and every other type is a list
            // (Type02). Question 12 in the sample line above, type 3, would get the wheel.
            assertEquals("Q" + no, type == 1 ? AssessmentAnswerType01.class : type == 3 || type == 11
                    ? AssessmentAnswerType11.class : type == 6 || type == 9 ? AssessmentAnswerType06.class
                    : AssessmentAnswerType02.class, widget);
        }
        String en = read(screen, "en");
        // Every language file must match the English file exactly once line endings are joined
        // with a newline.
        for (String lang : new String[]{"cn", "ms", "th", "in", "vi"}) assertEquals(lang, en, read(screen, lang));
    }

    /**
     * The asset is read line by line and rebuilt with '\n' after each line, so differences in line
     * endings between files do not matter; the reader is closed by try-with-resources.
     */
    private static String read(android.content.Context c, String lang) throws Exception {
        StringBuilder b = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                c.getAssets().open("bodykeysea/assessment/questions_" + lang + ".txt")))) {
            String line;
            while ((line = r.readLine()) != null) b.append(line).append('\n');
        }
        return b.toString();
    }

    /** Which answers lead to which results; only members with complete answers are assessed. */
    @Test
    public void resultsFollowTheAnswers() throws Exception {
        AsmStandIn.member("0913000303", true);
        // The answers run name, weight, height, then questions 4 and on; a multiple choice is
        // written "1,2,3". Here "3" for question 4 gives BuildMuscle, and "2" in the next call
        // gives KeepWeight.
        JSONObject r = AsmStandIn.assess("0913000303", "Ben", "80", "175", "3", "1", "1,2,3", "2", "3", "3", "4",
                "3", "5", "1", "40", "10", "45", "9", "90");
        assertEquals("Diet-Carb, Activity-Highneat-HighPA, Mindset-Certain, Stress-Average, Sleep-LightAndBrief, "
                + "Meal-NeedImprovements", r.getString("Msg"));
        assertEquals("BuildMuscle", r.getString("Motivation"));
        r = AsmStandIn.assess("0913000303", "Ben", "80", "175", "2", "1", "5", "3", "2", "2", "2", "3", "2", "4",
                "20", "3", "40", "8", "30");
        assertEquals("Diet-Fat, Activity-Highneat-LowPA, Mindset-Uncertain, Stress-High, Sleep-LightAndAmple, "
                + "Meal-Good", r.getString("Msg"));
        assertEquals("KeepWeight", r.getString("Motivation"));

        // With only three answers the member is not assessed, and Result is "0".
        assertEquals("0", AsmStandIn.assess("0913000303", "Ben", "80").getString("Result"));
        AsmStandIn.member("0913000304", false);
        // A member without a master code gets Result "0" even with complete answers. The empty
        // Lifekey checked below belongs to the UID signed in at that point, the member just
        // registered.
        assertEquals("0", AsmStandIn.assess("0913000304", AsmStandIn.ANSWERS).getString("Result"));
        assertEquals("", AssessmentApi.lifeKey(NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication())));
    }
}
