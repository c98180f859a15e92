package bodykey.main.ui.signup.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.interfaces.ChallengeVO;
import bodykey.base.ui.CustomDatePickDialog;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.main.ui.maindash.MainDashActivity;
import bodykey.main.ui.signin.SignIn;
import bodykey.main.ui.signin.SignInFlow;
import stub.server.Account;
import stub.server.Store;
import testsupport.StandIn;

/** ACC5: the sign-up wizard from SignIn to the dashboard, its input checks, and steps 4 and 5. */
@RunWith(RobolectricTestRunner.class)
public class SignUpMobileTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the screen has started something, then takes that Intent off the queue, so each
     * step is built from the Intent its predecessor produced.
     */
    private static Intent next(final Activity screen) {
        StandIn.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Scrolls a ruler so that the given label sits at its start, as a finger would. */
    private static void scrollTo(SignUpMobileStep3 screen, int rulerId, int label, int firstLabel) {
        // The offset is (label - firstLabel) units. At density 1.0, a height of 172 on a ruler
        // starting at 90 scrolls 82 * 48 = 3936 pixels.
        int unit = (int) (48 * screen.getResources().getDisplayMetrics().density);
        screen.findViewById(rulerId).scrollTo((label - firstLabel) * unit, 0);
    }

    /** A user info as steps 1 to 3 leave it for a new member. */
    private static void newMember(String phone) {
        // The fields use the stored formats, a dashed birth date and decimal height and weight.
        // They go into a new ChallengeVO so that steps 2 to 5 can start without the earlier steps.
        ChallengeUserInfoVO user = new ChallengeUserInfoVO();
        user.setTelHp(phone);
        user.setPwd("pass30");
        user.setNickName("Member");
        user.setGender("F");
        user.setBirthDay("1985-02-03");
        user.setHeight("160.0");
        user.setWeight("55.0");
        BodykeyChallengeApp.MainData = new ChallengeVO();
        BodykeyChallengeApp.MainData.setUserInfo(user);
    }

    @Test
    public void wizardFromSignInCreatesTheAccount() {
        BodykeyChallengeApp.MainData = null; // as when the app starts
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        // The new-member link leads to step 1. The number is typed with dashes, yet the account is
        // later found under 0940300001.
        signIn.findViewById(R.id.tv_main_ui_newmembersignup).performClick();

        SignUpMobileStep1 step1 = Robolectric.buildActivity(SignUpMobileStep1.class, next(signIn)).setup().get();
        type(step1, R.id.et_signup_step1_mobile_number, "0940-300-001");
        type(step1, R.id.et_signup_step1_password, "wizard1");
        type(step1, R.id.et_signup_step1_password_confirm, "wizard1");
        type(step1, R.id.et_signup_step1_nickname, "Wizard");
        type(step1, R.id.et_signup_step1_email, "wiz@mail.example");
        step1.findViewById(R.id.btn_signup_step1_next).performClick();

        SignUpMobileStep2 step2 = Robolectric.buildActivity(SignUpMobileStep2.class, next(step1)).setup().get();
        step2.findViewById(R.id.rb_main_ui_signup_with_mobile_number_female).performClick();
        step2.findViewById(R.id.daySetLayout).performClick();
        // The click posts the date picker, and idling lets the CustomDatePickDialog fragment be
        // added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        CustomDatePickDialog picker = (CustomDatePickDialog) step2.getSupportFragmentManager()
                .findFragmentByTag("CustomDatePickDialog");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePickerDialog months count from 0, so 4 is May. The screen shows 1990/05/20, and the
        // stored birth day reads 1990-05-20.
        dialog.updateDate(1990, 4, 20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990/05/20", text(step2, R.id.tvYear) + "/" + text(step2, R.id.tvMonth) + "/"
                + text(step2, R.id.tvDay));
        step2.findViewById(R.id.btn_main_ui_signup_mobile_step2_next).performClick();

        SignUpMobileStep3 step3 = Robolectric.buildActivity(SignUpMobileStep3.class, next(step2)).setup().get();
        // Runs the work posted during setup before the rulers are scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        scrollTo(step3, R.id.scroll_main_ui_signup_with_mobile_number_height, 172, 90);
        scrollTo(step3, R.id.scroll_main_ui_signup_with_mobile_number_weight, 63, 20);
        assertEquals("172.0 cm", text(step3, R.id.tvHeight) + " " + text(step3, R.id.tvCm));
        assertEquals("63.0 kg", text(step3, R.id.tvWeight) + " " + text(step3, R.id.tvKg));
        // This Next sends the collected info to Signup. The stored account and the UID in MainData
        // must then match what was entered and created.
        step3.findViewById(R.id.btn_main_ui_signup_mobile_step5_next).performClick();

        Intent dash = next(step3);
        assertEquals(MainDashActivity.class.getName(), dash.getComponent().getClassName());
        Account a = Store.get().byPhone("0940300001");
        assertEquals("Wizard|wiz@mail.example|F|1990-05-20|172.0|63.0", a.nickName + "|" + a.email + "|"
                + a.gender + "|" + a.birthDay + "|" + a.height + "|" + a.weight);
        assertEquals(a.uid, BodykeyChallengeApp.MainData.getUserInfo().getUID());
    }

    @Test
    public void stepsCheckTheirInput() {
        BodykeyChallengeApp.MainData = null;
        SignUpMobileStep1 step1 = Robolectric.buildActivity(SignUpMobileStep1.class).setup().get();
        // With every field empty, the number, password and nickname notices all show at once, so
        // each rule is checked even after an earlier one fails.
        step1.findViewById(R.id.btn_signup_step1_next).performClick();
        assertEquals("Please enter your mobile number.", text(step1, R.id.tv_signup_step1_mobile_number_notice));
        assertEquals("The password needs at least 4 characters.", text(step1, R.id.tv_signup_step1_password_notice));
        assertEquals("The name needs 2 to 16 characters.", text(step1, R.id.tv_signup_step1_nickname_notice));

        // Second pass: the mismatched passwords fail, and the two-letter nickname meets the lower
        // bound and hides its notice. The malformed address shows the e-mail notice, and no step 2
        // starts.
        type(step1, R.id.et_signup_step1_mobile_number, "0940300002");
        type(step1, R.id.et_signup_step1_password, "abcd");
        type(step1, R.id.et_signup_step1_password_confirm, "abce");
        type(step1, R.id.et_signup_step1_nickname, "Ok");
        type(step1, R.id.et_signup_step1_email, "not-an-address");
        step1.findViewById(R.id.btn_signup_step1_next).performClick();
        assertEquals("The two passwords do not match.", text(step1, R.id.tv_signup_step1_password_notice));
        assertEquals(View.GONE, step1.findViewById(R.id.tv_signup_step1_nickname_notice).getVisibility());
        assertEquals(View.VISIBLE, step1.findViewById(R.id.tv_signup_step1_email_notice).getVisibility());
        assertNull(shadowOf(step1).getNextStartedActivity());

        // Step 2 needs a birth date.
        newMember("0940300002");
        // Clearing the birth day that newMember set makes step 2 refuse Next and show its age
        // error.
        BodykeyChallengeApp.MainData.getUserInfo().setBirthDay(null);
        SignUpMobileStep2 step2 = Robolectric.buildActivity(SignUpMobileStep2.class).setup().get();
        step2.findViewById(R.id.btn_main_ui_signup_mobile_step2_next).performClick();
        assertEquals(View.VISIBLE, step2.findViewById(R.id.tv_age_error).getVisibility());
        assertNull(shadowOf(step2).getNextStartedActivity());

        // A number that already has an account is refused by Signup.
        SignInFlow.signIn("0940300003", "pass30");
        // SignInFlow.signIn registered this number first, so the same number in MainData makes
        // step 3's Signup fail.
        newMember("0940300003");
        SignUpMobileStep3 step3 = Robolectric.buildActivity(SignUpMobileStep3.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        step3.findViewById(R.id.btn_main_ui_signup_mobile_step5_next).performClick();
        // The wait covers both a dialog and its content view, so the text read next comes from the
        // popup layout.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_base_popup_context) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("This mobile number is already registered.",
                ((TextView) refused.findViewById(R.id.tv_base_popup_context)).getText().toString());
    }

    @Test
    public void newUserFromSignInCompletesThatAccount() {
        Account a = SignInFlow.account("0940300004", "pass34", "");
        // Marking the account as new makes sign-in open step 1 with the number filled in and
        // locked and the password filled in.
        a.isNewUser = "1";
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        type(signIn, R.id.et_main_ui_signin_mobile_number, "0940300004");
        type(signIn, R.id.et_main_ui_signin_password, "pass34");
        signIn.findViewById(R.id.btn_main_ui_signin).performClick();

        SignUpMobileStep1 step1 = Robolectric.buildActivity(SignUpMobileStep1.class, next(signIn)).setup().get();
        assertEquals("0940300004", text(step1, R.id.et_signup_step1_mobile_number));
        assertEquals("pass34", text(step1, R.id.et_signup_step1_password_confirm));
        assertFalse(step1.findViewById(R.id.et_signup_step1_mobile_number).isEnabled());
        step1.findViewById(R.id.btn_signup_step1_next).performClick();
        // Next on step 1 copies the existing account's UID into MainData before step 2 starts.
        assertEquals(a.uid, BodykeyChallengeApp.MainData.getUserInfo().getUID());
        assertEquals(SignUpMobileStep2.class.getName(), next(step1).getComponent().getClassName());
    }

    @Test
    public void masterCodeAndAboNumberAreCheckedBeforeSignUp() {
        newMember("0940300005");
        SignUpMobileStep4 step4 = Robolectric.buildActivity(SignUpMobileStep4.class).setup().get();
        final TextView notice = (TextView) step4.findViewById(R.id.tvMasterCodeNotice);
        type(step4, R.id.etMasterCode, "MC0000");
        step4.findViewById(R.id.btn_signup_step4_next).performClick();
        StandIn.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("This code is invalid.", notice.getText().toString());

        type(step4, R.id.etMasterCode, "MC7001");
        step4.findViewById(R.id.btn_signup_step4_next).performClick();
        Intent toStep5 = next(step4);
        assertEquals("MC7001", BodykeyChallengeApp.MainData.getUserInfo().getMasterCode());

        SignUpMobileStep5 step5 = Robolectric.buildActivity(SignUpMobileStep5.class, toStep5).setup().get();
        // A wrong ABO password brings up a popup and leaves step 5 open. The right one finishes
        // sign-up, and the stored account keeps both the ABO number and the master code.
        type(step5, R.id.et_abonumber, "7001002");
        type(step5, R.id.et_password, "wrong");
        step5.findViewById(R.id.btn_main_ui_signup_mobile_step5_next).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_base_popup_context) != null);
        assertEquals("The ABO number or password is incorrect.", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_base_popup_context)).getText().toString());

        type(step5, R.id.et_password, "abo1002");
        step5.findViewById(R.id.btn_main_ui_signup_mobile_step5_next).performClick();
        assertEquals(MainDashActivity.class.getName(), next(step5).getComponent().getClassName());
        Account a = Store.get().byPhone("0940300005");
        assertEquals("7001002/MC7001", a.aboNo + "/" + a.masterCode);
    }

    @Test
    public void storedMasterCodeIsKeptThroughStep4() {
        newMember("0940300006");
        // A master code already in MainData is shown in step 4 and locked, and Next passes it on
        // to step 5.
        BodykeyChallengeApp.MainData.getUserInfo().setMasterCode("MC7001");
        SignUpMobileStep4 step4 = Robolectric.buildActivity(SignUpMobileStep4.class).setup().get();
        assertEquals("MC7001", text(step4, R.id.etMasterCode));
        assertFalse(step4.findViewById(R.id.etMasterCode).isEnabled());
        step4.findViewById(R.id.btn_signup_step4_next).performClick();

        SignUpMobileStep5 step5 = Robolectric.buildActivity(SignUpMobileStep5.class, next(step4)).setup().get();
        // Step 5 is left empty here and still reaches the dashboard, and the account is stored
        // with the kept master code.
        step5.findViewById(R.id.btn_main_ui_signup_mobile_step5_next).performClick();
        assertEquals(MainDashActivity.class.getName(), next(step5).getComponent().getClassName());
        assertEquals("MC7001", Store.get().byPhone("0940300006").masterCode);
    }
}
