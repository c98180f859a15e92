package bodykey.main.ui.signin;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

import bodykey.challenge.base.network.ClsMainUrl;
import stub.server.Account;
import stub.server.Store;
import testsupport.StandIn;

/** Account set-up for the account-area tests: accounts with the fields these screens show. */
public final class SignInFlow {
    private SignInFlow() {
    }

    /** An account made on the stand-in through Signup, without signing in. */
    public static Account account(String phone, String password, String email) {
        try {
            AtomicReference<Object> box = new AtomicReference<>();
            // The nickname is User followed by the last three digits, so 0940100001 gives User001.
            // A phone shorter than three characters makes substring throw.
            ClsMainUrl.Signup(StandIn.capture(box), new JSONObject().put("TelHp", phone).put("Pwd", password)
                    .put("Email", email).put("NickName", "User" + phone.substring(phone.length() - 3))
                    .put("Gender", "M").put("Height", "175").put("Weight", "70").put("BirthDay", "19880808")
                    .put("Country", "TW"));
            // The code waits on the box so that Store.get().byPhone below runs only after Signup
            // has answered.
            StandIn.await(box);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return Store.get().byPhone(phone);
    }

    /** Makes the account and signs in on SignIn; returns the Intent SignIn starts next. */
    public static Intent signIn(String phone, String password) {
        account(phone, password, "");
        return StandIn.signIn(phone, password);
    }
}
