/*
 * Helpers shared by the challenge screen tests. signUp and signIn create players; call invokes any
 * ClsMainUrl method by name and returns the reply's envelope. info, screen, started and next build
 * the Intents screens open with and catch the ones they start. Every server call goes through an
 * AtomicReference box filled by StandIn.capture and read by StandIn.await. Checked JSON and
 * reflection errors become AssertionError, so callers need no throws clause. confirm and popup act
 * on the latest Robolectric dialog.
 */
package bodykey.challenge.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.R;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import stub.server.Store;
import testsupport.StandIn;

/**
 * Test helper for the challenge screens: players on the stand-in (a member has a master code), what
 * the server answers them, and the Intents the dashboard sends (the screen with "DATA").
 */
public final class Players {
    /**
     * Every player shares this password, so a later StandIn.signIn needs only the phone.
     */
    public static final String PASSWORD = "pass12";

    private Players() {
    }

    /** Makes a player (nickname "P" + phone, e-mail phone@mail.example) without signing in; its UID. */
    public static String signUp(String phone, boolean member) {
        AtomicReference<Object> box = new AtomicReference<>();
        try {
            // A member gets master code "MC" plus the phone; a non-member gets an empty one.
            ClsMainUrl.Signup(StandIn.capture(box), new JSONObject().put("TelHp", phone).put("Pwd", PASSWORD)
                    .put("Email", phone + "@mail.example").put("MasterCode", member ? "MC" + phone : "")
                    .put("NickName", "P" + phone).put("Gender", "F").put("Height", "165").put("Weight", "60")
                    .put("BirthDay", "19900101").put("Age", "35").put("Country", "TW"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        // Awaited only so the account exists before Store is read; the reply itself is not
        // checked.
        StandIn.await(box);
        // The UID comes from Store, looked up by phone, not from the reply.
        return Store.get().byPhone(phone).uid;
    }

    /** Makes a player and signs in as it through SignIn; its UID. */
    public static String signIn(String phone, boolean member) {
        signUp(phone, member);
        StandIn.signIn(phone, PASSWORD);
        // Read from the preferences the sign-in wrote, so the result is the UID the app now treats
        // as its own.
        return NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication());
    }

    /** The envelope of a reply ({IsSuccess, ErrorMsg, Data}). */
    public static JSONObject envelope(AtomicReference<Object> box) {
        try {
            // Casts to ClsResponseCode, so the box must have been filled by a ClsMainUrl call; the
            // reply's data must parse as a JSON object.
            return new JSONObject(((ClsResponseCode) StandIn.await(box)).getData().toString());
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A challenge call as a player: the method of ClsMainUrl by name, with these key/value pairs. */
    public static JSONObject call(String method, Object... keyValues) {
        AtomicReference<Object> box = new AtomicReference<>();
        try {
            JSONObject in = new JSONObject();
            // keyValues alternates key and value. An odd count throws on the missing value, and
            // the catch turns that into an AssertionError. A String[] value becomes a JSONArray,
            // e.g. Members {uid}; any other value is put as it is.
            for (int i = 0; i < keyValues.length; i += 2) {
                Object v = keyValues[i + 1];
                in.put((String) keyValues[i], v instanceof String[] ? new JSONArray(v) : v);
            }
            // Finds a public static method taking a Handler and a JSONObject. A wrong name fails
            // with NoSuchMethodException, rethrown as AssertionError.
            ClsMainUrl.class.getMethod(method, android.os.Handler.class, JSONObject.class)
                    .invoke(null, StandIn.capture(box), in);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return envelope(box);
    }

    /** GetChallengeInfo of a type for a player, as the dashboard asks it. */
    public static ChallengeInfoVO info(String uid, String type) {
        try {
            // The envelope's Data string holds the ChallengeInfoVO JSON that the screens receive
            // as their "DATA" extra.
            return new Gson().fromJson(call("GetChallengeInfo", "UID", uid, "ChallengeType", type).getString("Data"),
                    ChallengeInfoVO.class);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The Intent the dashboard starts a challenge screen with. */
    public static Intent screen(Class<?> cls, ChallengeInfoVO data) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("DATA", data);
    }

    /**
     * The next Intent started for this screen, skipping others (SignIn's auto-login may start the
     * version gate meanwhile); null when none.
     */
    public static Intent started(Activity from, Class<?> cls) {
        Intent i;
        // Each call takes Intents off the queue, so Intents for other screens are consumed here
        // and no later call sees them.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Waits until the activity starts this screen; its Intent. */
    public static Intent next(final Activity from, final Class<?> cls) {
        final Intent[] next = new Intent[1];
        // The one-element array carries the Intent out of the lambda, which cannot assign a local
        // variable.
        StandIn.waitUntil(() -> (next[0] = started(from, cls)) != null);
        return next[0];
    }

    /** Confirms the two-button popup on top. */
    public static void confirm() {
        // Nothing waits here: the two-button popup must already be the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_twobutton_popup_positive).performClick();
    }

    /** The message of the one-button popup on top, once one shows. */
    public static String popup() {
        // Waits until the latest dialog is showing and has the one-button popup's text view, so a
        // dialog without that view is never read.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_base_popup_context) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_base_popup_context))
                .getText().toString();
    }
}
