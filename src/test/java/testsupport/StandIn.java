package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;

import android.widget.EditText;

import com.dornetra.taiwan.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.bluetooth.UartService;
import bodykey.base.common.Util;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsServerRequest;
import bodykey.main.ui.setting.Setting;
import bodykey.main.ui.signin.SignIn;
import stub.server.StubServer;

/**
 * Test helpers: the stand-in server, started once for the run, and waiting on the main looper
 * for what background threads hand back.
 */
public final class StandIn {
    private StandIn() {
    }

    /** The stand-in server, and the band's UART service bound as the device would bind it. */
    public static void start() {
        try {
            StubServer.ensureStarted();
        } catch (Exception e) {
            throw new AssertionError("stand-in server did not start", e);
        }
        // Each test has a storage folder of its own, while FileProvider and Util keep the first
        // they were given.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field saved = Util.class.getDeclaredField("defaultPath");
            saved.setAccessible(true);
            saved.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        UartService uart = Robolectric.buildService(UartService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
                uart.onBind(new Intent(app, UartService.class)));
    }

    /** A main-looper Handler that keeps the obj of the message it gets. */
    public static Handler capture(final AtomicReference<Object> box) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                box.set(msg.obj);
            }
        };
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes an account with this number on the stand-in (if it has none), signs out whoever was
     * signed in, then signs in through the SignIn screen as a person would. Returns the Intent that SignIn starts next.
     */
    public static Intent signIn(String phone, String password) {
        try {
            AtomicReference<Object> box = new AtomicReference<>();
            ClsMainUrl.Signup(capture(box), new JSONObject().put("TelHp", phone).put("Pwd", password)
                    .put("NickName", "User" + phone.substring(phone.length() - 3)).put("Gender", "F")
                    .put("Height", "165").put("Weight", "60").put("BirthDay", "19900101").put("Age", "35")
                    .put("Country", "TW"));
            await(box);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        // A user signed in earlier in the test signs out first, as Settings does.
        Setting.dataEmptyForLogOut(RuntimeEnvironment.getApplication());
        final SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        // SignIn looks for a stored login 100 ms after it opens; a person types after that.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
        ((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(password);
        signIn.findViewById(R.id.btn_main_ui_signin).performClick();
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (next[0] = shadowOf(signIn).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    /**
     * Runs ask, which has the screen send a request, then leaves the screen (it is paused, stopped
     * and destroyed) before the main looper runs. When fails is set the request fails (the
     * stand-in's reachability probe refuses). Waits until its loading dialog has closed and no
     * request is still running, then runs the replies.
     */
    public static void leaveBeforeTheReply(ActivityController<?> screen, boolean fails, Runnable ask) {
        StubServer.probeStatus = fails ? 503 : 200;
        try {
            ask.run();
            screen.pause().stop().destroy();
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    if (ShadowDialog.getLatestDialog().isShowing()) return false;
                    for (Thread t : Thread.getAllStackTraces().keySet()) {
                        if (t instanceof ClsServerRequest.RequestThread && t.isAlive()) return false;
                    }
                    return true;
                }
            });
        } finally {
            StubServer.probeStatus = 200;
        }
    }

    /** Waits for the box to be filled and returns what it holds. */
    @SuppressWarnings("unchecked")
    public static <T> T await(final AtomicReference<Object> box) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box.get() != null;
            }
        });
        return (T) box.get();
    }
}
