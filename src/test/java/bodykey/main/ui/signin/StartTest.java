package bodykey.main.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.dornetra.taiwan.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import bodykey.challenge.base.network.ClsMainUrl;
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
        AtomicReference<Object> box = new AtomicReference<>();
        ClsMainUrl.Signup(StandIn.capture(box), new JSONObject().put("TelHp", "0922000111").put("Pwd", "pass22")
                .put("NickName", "Lin").put("Gender", "M").put("Height", "175").put("Weight", "70"));
        StandIn.await(box);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SignIn.class.getName(), launch.getComponent().getClassName());
        SignIn signIn = Robolectric.buildActivity(SignIn.class, launch).setup().get();

        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText("0922000111");
        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText("pass22");
        ((Button) signIn.findViewById(R.id.btn_main_ui_signin)).performClick();

        final Intent[] next = new Intent[1];
        StandIn.waitUntil(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        assertEquals(AppUpdateActivity.class.getName(), next[0].getComponent().getClassName());

        Activity gate = Robolectric.buildActivity(AppUpdateActivity.class, next[0]).setup().get();
        StandIn.waitUntil(() -> (next[0] = shadowOf(gate).getNextStartedActivity()) != null);
        assertEquals(MainDashActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MainDashActivity.class, next[0]).setup().get());
    }
}
