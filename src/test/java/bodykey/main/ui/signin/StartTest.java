package bodykey.main.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bodykey.main.ui.maindash.AppUpdateActivity;
import bodykey.main.ui.maindash.MainDashActivity;
import testsupport.StandIn;

/** The app starts on SignIn, and a stand-in account signs in through the version gate to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void launcherSignsInToDashboard() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SignIn.class.getName(), launch.getComponent().getClassName());
        // A one-element array lets the lambda below store the Intent it polls for, because a
        // lambda can only capture effectively final locals.
        final Intent[] next = {StandIn.signIn("0922000111", "pass22")};
        assertEquals(AppUpdateActivity.class.getName(), next[0].getComponent().getClassName());

        Activity gate = Robolectric.buildActivity(AppUpdateActivity.class, next[0]).setup().get();
        // getNextStartedActivity removes the Intent from the queue, so it is kept in the array at
        // the moment it becomes non-null.
        StandIn.waitUntil(() -> (next[0] = shadowOf(gate).getNextStartedActivity()) != null);
        assertEquals(MainDashActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MainDashActivity.class, next[0]).setup().get());
    }
}
