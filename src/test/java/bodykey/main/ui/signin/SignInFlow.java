package bodykey.main.ui.signin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dornetra.taiwan.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.challenge.base.network.ClsMainUrl;
import stub.server.Account;
import stub.server.Store;
import testsupport.StandIn;

/**
 * Account set-up for the account-area tests. Unlike StandIn.signIn, the sign-in waits the 100 ms
 * after which SignIn looks for a stored login before typing, as a person does, so that check does
 * not sign in a second time later in the test.
 */
public final class SignInFlow {
    private SignInFlow() {
    }

    /** An account made on the stand-in through Signup, without signing in. */
    public static Account account(String phone, String password, String email) {
        try {
            AtomicReference<Object> box = new AtomicReference<>();
            ClsMainUrl.Signup(StandIn.capture(box), new JSONObject().put("TelHp", phone).put("Pwd", password)
                    .put("Email", email).put("NickName", "User" + phone.substring(phone.length() - 3))
                    .put("Gender", "M").put("Height", "175").put("Weight", "70").put("BirthDay", "19880808")
                    .put("Country", "TW"));
            StandIn.await(box);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return Store.get().byPhone(phone);
    }

    /** Makes the account and signs in on SignIn; returns the Intent SignIn starts next. */
    public static Intent signIn(String phone, String password) {
        account(phone, password, "");
        final SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(password);
        signIn.findViewById(R.id.btn_main_ui_signin).performClick();
        StandIn.waitUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        return shadowOf(signIn).getNextStartedActivity();
    }
}
