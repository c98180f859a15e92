package bodykey.main.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.main.popup.PopupChangePasswordDialog;
import bodykey.main.ui.forgotpassword.ForgotPassword;
import bodykey.main.ui.maindash.AppUpdateActivity;
import bodykey.main.ui.signup.bodykey.SignUpBodykey;
import stub.server.Account;
import testsupport.StandIn;

/** ACC1-ACC3: sign in (typed and automatic), the inline errors, the temporary password, the existing-account check. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Each call builds a new SignIn, so one test can hold several screens whose started-activity
     * queues stay separate.
     */
    private static SignIn typeAndSignIn(String phone, String password) {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(password);
        signIn.findViewById(R.id.btn_main_ui_signin).performClick();
        return signIn;
    }

    private static void waitForNotice(final TextView notice, final String text) {
        // getText returns a CharSequence, so contentEquals compares its characters. The wait ends
        // only when the notice is visible and shows this exact text.
        StandIn.waitUntil(() -> notice.getVisibility() == View.VISIBLE && text.contentEquals(notice.getText()));
    }

    @Test
    public void signInThenSignInAutomaticallyFromStoredLogin() {
        // SignInFlow.signIn creates the account and signs in. An isTempPWD of 0 is the value the
        // popup test waits for once a temporary password has been replaced.
        Intent next = SignInFlow.signIn("0940100001", "pass01");
        assertEquals(AppUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("isTempPWD"));

        // The next start finds the stored number and password and signs in by itself.
        final SignIn again = Robolectric.buildActivity(SignIn.class).setup().get();
        // Runs delayed main-looper work for 200 ms before polling, so the automatic sign-in that
        // the start posts can go ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity below can
        // still take it.
        StandIn.waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(AppUpdateActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongInputIsShownUnderItsField() {
        SignInFlow.account("0940100002", "pass02", "");

        // Empty fields are rejected on the screen itself, so both notices are read straight after
        // the click without waiting.
        SignIn empty = typeAndSignIn("", "");
        TextView numberNotice = (TextView) empty.findViewById(R.id.tv_main_ui_signin_mobile_number_notice);
        TextView passwordNotice = (TextView) empty.findViewById(R.id.tv_main_ui_signin_password_notice);
        assertEquals("Please enter your mobile number.", numberNotice.getText().toString());
        assertEquals("Please enter your password.", passwordNotice.getText().toString());

        SignIn wrongPassword = typeAndSignIn("0940100002", "nope");
        waitForNotice((TextView) wrongPassword.findViewById(R.id.tv_main_ui_signin_password_notice),
                "The password is incorrect.");
        SignIn unknown = typeAndSignIn("0940199999", "pass02");
        waitForNotice((TextView) unknown.findViewById(R.id.tv_main_ui_signin_mobile_number_notice),
                "No account was found for this number or e-mail.");
        assertNull(shadowOf(wrongPassword).getNextStartedActivity());
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void temporaryPasswordIsChangedInThePopup() {
        final Account account = SignInFlow.account("0940100003", "pass03", "");
        AtomicReference<Object> box = new AtomicReference<>();
        // ForgotPassword_Phone gives the account a temporary password. account is the stored
        // object, so account.pwd read below already holds the new value.
        ClsMainUrl.ForgotPassword_Phone(StandIn.capture(box), "0940100003");
        StandIn.await(box);

        final SignIn signIn = typeAndSignIn("0940100003", account.pwd);
        // Signing in with the temporary password opens PopupChangePasswordDialog instead of
        // starting the next screen.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PopupChangePasswordDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText newPassword = (EditText) popup.findViewById(R.id.etNewPassword);
        EditText confirm = (EditText) popup.findViewById(R.id.etConfirmPassword);
        TextView retypeNotice = (TextView) popup.findViewById(R.id.tvRetypePasswordNotice);

        // Three characters fail the length rule before the two fields are compared.
        newPassword.setText("abc");
        confirm.setText("abc");
        popup.findViewById(R.id.btnOk).performClick();
        assertEquals("The password needs at least 4 characters.",
                ((TextView) popup.findViewById(R.id.tvNewPasswordNotice)).getText().toString());
        // abcd and abce pass the length rule but differ, so the retype notice shows and the popup
        // stays open.
        confirm.setText("abcd");
        newPassword.setText("abce");
        popup.findViewById(R.id.btnOk).performClick();
        assertEquals("The passwords do not match.", retypeNotice.getText().toString());
        assertTrue(popup.isShowing());

        // A trailing space, as a keyboard may add, is not part of the password sign-in accepts.
        newPassword.setText("fresh03 ");
        confirm.setText("fresh03 ");
        popup.findViewById(R.id.btnOk).performClick();
        StandIn.waitUntil(() -> "0".equals(account.isTempPwd));
        assertTrue(account.passwordIs("fresh03"));
        assertNull(shadowOf(signIn).getNextStartedActivity());

        final SignIn withNewPassword = typeAndSignIn("0940100003", "fresh03");
        StandIn.waitUntil(() -> shadowOf(withNewPassword).peekNextStartedActivity() != null);
        assertEquals(AppUpdateActivity.class.getName(),
                shadowOf(withNewPassword).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bodykeyCheckOpensSignUpBodykeyAndItsPhoneRecovery() {
        SignInFlow.account("0940100004", "pass04", "");
        final SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText("0940100004");
        // Only the number is typed. The bodykey button checks for an existing account and, for
        // this one, starts SignUpBodykey.
        signIn.findViewById(R.id.btn_main_ui_signinwithbodykey).performClick();
        StandIn.waitUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(SignUpBodykey.class.getName(), next.getComponent().getClassName());

        SignUpBodykey screen = Robolectric.buildActivity(SignUpBodykey.class, next).setup().get();
        // The forgot-password link starts ForgotPassword at once, so no wait is needed. Its
        // view-type extra selects the mobile number form.
        screen.findViewById(R.id.tv_main_ui_signupbodykey_forgotpassword).performClick();
        Intent forgot = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), forgot.getComponent().getClassName());
        assertEquals(ForgotPassword.INTENT_PARAM_VIEWTYPE_MOBILENUMBER,
                forgot.getStringExtra(ForgotPassword.INTENT_PARAM_VIEWTYPE));
    }
}
