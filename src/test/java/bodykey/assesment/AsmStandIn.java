/*
 * Test helper that creates members through the real Signup call and sends assessment answers,
 * blocking until each asynchronous reply arrives. member signs up with a fixed password and an
 * e-mail built from the phone number, then signs in and drains the activities that sign-in
 * started. assess packs the answers as Q1, Q2, and so on, and returns the reply's data as JSON.
 * Every failure becomes an AssertionError, so the calling test fails at that point.
 */
package bodykey.assesment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.challenge.base.network.ClsMainUrl;
import testsupport.StandIn;

/** Members for the assessment tests: an account with an e-mail (and a master code), signed in. */
public final class AsmStandIn {
    /**
     * Used for both Signup and signIn, so the two always match.
     */
    public static final String PASSWORD = "pass13";
    /**
     * Answers to questions_en.txt (Q1..Q18) that give "Diet-Fat, Activity-Lowneat-LowPA,
     * Mindset-Confident, Stress-Average, Sleep-DeepAndAmple, Meal-Good" and LoseWeight.
     */
    public static final String[] ANSWERS = {"Amy", "58", "160", "1", "1", "3,4", "3", "1", "1", "1", "1", "3",
            "3", "0", "8", "0", "6", "0"};
    /** ANSWERS with rice, noodles or bread and sweets eaten on most days (Q6 "1,2"): Diet-Carb. */
    public static final String[] CARB_ANSWERS = {"Amy", "58", "160", "1", "1", "1,2", "3", "1", "1", "1", "1", "3",
            "3", "0", "8", "0", "6", "0"};

    private AsmStandIn() {
    }

    /** Signs up (with the master code of an active member, or none) and signs in; the e-mail is phone@mail.example. */
    public static void member(String phone, boolean withMasterCode) {
        try {
            // The callback from StandIn.capture fills box, and StandIn.await blocks until it is
            // filled.
            AtomicReference<Object> box = new AtomicReference<>();
            ClsMainUrl.Signup(StandIn.capture(box), new JSONObject().put("TelHp", phone).put("Pwd", PASSWORD)
                    .put("Email", email(phone)).put("MasterCode", withMasterCode ? "MC7001" : "")
                    .put("NickName", "Amy").put("Gender", "F").put("Height", "160").put("Weight", "58")
                    .put("BirthDay", "19900101").put("Age", "35").put("Country", "TW"));
            StandIn.await(box);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        StandIn.signIn(phone, PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        // Drains every recorded start, so the next getNextStartedActivity in a test returns only
        // what that test triggered.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what sign-in started
        }
    }

    public static String email(String phone) {
        return phone + "@mail.example";
    }

    /** Sends answers as the questionnaire does (AmwaySEA_SendAssessmentData) and returns the reply. */
    public static JSONObject assess(String phone, String... answers) {
        try {
            JSONObject q = new JSONObject();
            // Index i becomes key Q(i+1); for example, answers[5], "3,4", is sent as Q6.
            for (int i = 0; i < answers.length; i++) q.put("Q" + (i + 1), answers[i]);
            AtomicReference<Object> box = new AtomicReference<>();
            InbodyMainUrl.AmwaySEA_SendAssessmentData(StandIn.capture(box),
                    new JSONObject().put("Email", email(phone)).put("Assessment", q.toString()));
            InbodyResponseCode response = StandIn.await(box);
            // The reply's data object is re-parsed from its string form into a JSONObject.
            return new JSONObject(response.getData().toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
