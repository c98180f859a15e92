/*
 * Tests the temporary-password screen reached from two entry points. Each test creates an account
 * through SignInFlow.account and takes the intent that SignIn or SignUpBodykey starts. It then
 * builds ForgotPassword from that intent and submits a known and an unknown identifier. Success is
 * read from the popup and from the Account's isTempPwd flag and password. An unknown e-mail shows
 * up in a notice under the field, while an unknown phone number shows up in a popup.
 */
package bodykey.main.ui.forgotpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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

import bodykey.main.ui.signin.SignIn;
import bodykey.main.ui.signin.SignInFlow;
import bodykey.main.ui.signup.bodykey.SignUpBodykey;
import stub.server.Account;
import testsupport.StandIn;

/** ACC4: a temporary password by e-mail (from SignIn) or by phone (from SignUpBodykey). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Types into the screen, submits, and waits for the popup it opens. */
    private static Dialog submit(ForgotPassword screen, String text) {
        // The latest dialog is remembered so the wait can tell a newly opened one apart; only a
        // dialog holding tv_base_popup_context ends the wait.
        final Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) screen.findViewById(R.id.et_main_ui_forgotpassword_userinfo)).setText(text);
        screen.findViewById(R.id.btn_main_ui_forgotpassword_submit).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_base_popup_context) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void byEmailFromSignIn() {
        Account a = SignInFlow.account("0940200001", "pass", "mei@mail.example");
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        signIn.findViewById(R.id.tv_main_ui_forgotpassword).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class, intent).setup().get();

        Dialog sent = submit(screen, "mei@mail.example");
        // The confirmation popup repeats the submitted address.
        assertEquals("mei@mail.example", text(sent, R.id.tv_base_popup_context_email));
        // The account is flagged with "1", and its old password no longer matches.
        assertEquals("1", a.isTempPwd);
        assertFalse(a.passwordIs("pass"));

        // An address no account has is shown under the field.
        final TextView notice = (TextView) screen.findViewById(R.id.tv_main_ui_forgotpassword_password_notice);
        ((EditText) screen.findViewById(R.id.et_main_ui_forgotpassword_userinfo)).setText("nobody@mail.example");
        screen.findViewById(R.id.btn_main_ui_forgotpassword_submit).performClick();
        // The reply arrives asynchronously, so the check waits for the notice to become visible
        // before reading it.
        StandIn.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("No account was found for this number or e-mail.", notice.getText().toString());
    }

    @Test
    public void byPhoneFromSignUpBodykey() {
        Account a = SignInFlow.account("0940200002", "pass", "");
        SignUpBodykey bodykeyScreen = Robolectric.buildActivity(SignUpBodykey.class).setup().get();
        bodykeyScreen.findViewById(R.id.tv_main_ui_signupbodykey_forgotpassword).performClick();
        Intent intent = shadowOf(bodykeyScreen).getNextStartedActivity();
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class, intent).setup().get();

        Dialog sent = submit(screen, "0940200002");
        // The same field takes a phone number, and the popup repeats it where it showed the
        // e-mail.
        assertEquals("0940200002", text(sent, R.id.tv_base_popup_context_email));
        assertEquals("1", a.isTempPwd);

        // An unknown number is told in a popup.
        Dialog error = submit(screen, "0940299999");
        assertEquals("No account was found for this number or e-mail.", text(error, R.id.tv_base_popup_context));
    }
}
