/*
 * Checks that an account made through ClsMainUrl.Signup can sign in through ClsMainUrl.Login. The
 * UID from sign-up must match the one login returns. A wrong password must come back as a
 * delivered reply whose envelope says false, not as a failed request. StandIn.start runs before
 * each test.
 */
package bodykey.challenge.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.interfaces.ChallengeVO;
import testsupport.StandIn;

/** Sign-up then sign-in through ClsMainUrl: the stand-in finds the account it created. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Sends input to Signup, or to Login for any other endpoint name, and waits for the handler's
     * reply. It returns the reply's data parsed as JSON. A transport failure fails the test with
     * the reply's error message, so callers only check the envelope.
     */
    private static JSONObject post(String endpoint, JSONObject input) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        if ("Signup".equals(endpoint)) {
            ClsMainUrl.Signup(StandIn.capture(box), input);
        } else {
            ClsMainUrl.Login(StandIn.capture(box), input);
        }
        ClsResponseCode response = StandIn.await(box);
        assertTrue(response.getErrorMsg(), response.isSuccess());
        return new JSONObject(response.getData().toString());
    }

    @Test
    public void signUpThenSignInReturnsThatUser() throws Exception {
        JSONObject signup = new JSONObject().put("TelHp", "0911222333").put("Pwd", "secret1")
                .put("NickName", "Mei").put("Gender", "F").put("Height", "160").put("Weight", "55");
        JSONObject created = post("Signup", signup);
        assertEquals("true", created.getString("IsSuccess"));
        // Data is a JSON string nested inside the envelope, so it is parsed a second time into
        // ChallengeVO.
        String uid = new Gson().fromJson(created.getString("Data"), ChallengeVO.class).getUserInfo().getUID();

        JSONObject login = post("Login", new JSONObject().put("TelHp", "0911222333").put("Pwd", "secret1"));
        assertEquals("true", login.getString("IsSuccess"));
        ChallengeVO user = new Gson().fromJson(login.getString("Data"), ChallengeVO.class);
        assertEquals(uid, user.getUserInfo().getUID());
        assertEquals("Mei", user.getUserInfo().getNickName());

        // post already asserts that the request itself succeeded; the refusal shows only as
        // IsSuccess "false" with a non-empty ErrorMsg.
        JSONObject refused = post("Login", new JSONObject().put("TelHp", "0911222333").put("Pwd", "wrong"));
        assertEquals("false", refused.getString("IsSuccess"));
        assertFalse(refused.getString("ErrorMsg").isEmpty());
    }
}
