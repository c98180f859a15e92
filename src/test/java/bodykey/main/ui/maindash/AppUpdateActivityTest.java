/*
 * Tests the version gate started with the intent sign-in produces. Each test sets up the server
 * through Store.lastVer or StubServer.probeStatus and then reads the prompt, the toast or the next
 * started screen. setUp saves the released version, and tearDown restores it and sets probeStatus
 * back to 200, so the server settings do not carry into other tests.
 */
package bodykey.main.ui.maindash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import bodykey.main.ui.signin.SignInFlow;
import stub.server.Store;
import stub.server.StubServer;
import testsupport.StandIn;

/** ACC7: the version gate after sign-in: a newer release is offered once a day; a failed check closes it. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {
    private String releasedVersion;

    @Before
    public void setUp() {
        StandIn.start();
        releasedVersion = Store.get().lastVer;
    }

    @After
    public void tearDown() {
        Store.get().lastVer = releasedVersion;
        StubServer.probeStatus = 200;
    }

    @Test
    public void newerVersionIsOfferedOnceADay() {
        Intent fromSignIn = SignInFlow.signIn("0940600001", "pass60");
        // The released version is raised only after sign-in, so the gate finds a newer release
        // when it checks.
        Store.get().lastVer = "1.1";

        final AppUpdateActivity gate = Robolectric.buildActivity(AppUpdateActivity.class, fromSignIn).setup().get();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of the app is available. Update now?",
                shadowOf(prompt).getMessage().toString());
        // The button's click handler starts the store page only when the main looper runs, hence
        // the idle.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store page is opened with ACTION_VIEW on the market URL that Store holds.
        assertEquals(Store.get().marketUrl, market.getDataString());

        // Later the same day the gate goes straight on to the dashboard.
        final AppUpdateActivity again = Robolectric.buildActivity(AppUpdateActivity.class, fromSignIn).setup().get();
        // peekNextStartedActivity leaves the intent in the queue, so the read after the wait still
        // gets it.
        StandIn.waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent dash = shadowOf(again).getNextStartedActivity();
        assertEquals(MainDashActivity.class.getName(), dash.getComponent().getClassName());
        // isTempPWD "0" is passed on to the dashboard.
        assertEquals("0", dash.getStringExtra("isTempPWD"));
    }

    @Test
    public void failedCheckClosesTheGate() {
        Intent fromSignIn = SignInFlow.signIn("0940600002", "pass60");
        // A 503 answer makes the version check fail.
        StubServer.probeStatus = 503;
        final AppUpdateActivity gate = Robolectric.buildActivity(AppUpdateActivity.class, fromSignIn).setup().get();
        StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not connect to the server.", ShadowToast.getTextOfLatestToast());
        // The gate does not finish at once when the toast shows; advancing the looper two seconds
        // runs its delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(gate.isFinishing());
    }
}
