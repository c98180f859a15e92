package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import bodykey.base.common.NemoPreferManager;
import stub.device.Air;

/**
 * Test helpers for the device jobs: a fresh phone (nothing in range, sounds that play, no
 * broadcast receivers left by earlier tests), waiting while the phone's clock runs on, and the
 * alerts the device screens show.
 */
public final class DeviceStandIn {
    private DeviceStandIn() {
    }

    /** The stand-in server and UART service (StandIn.start), and a fresh phone. */
    public static void start() {
        StandIn.start();
        fresh();
    }

    /**
     * Nothing in range; the app's sound cues play for 50 ms; the app-wide LocalBroadcastManager
     * starts empty, as in a new process (its singleton outlives Robolectric's per-test app).
     */
    public static void fresh() {
        Air.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through SignIn, and lets SignIn's automatic login (due 100 ms after it opened) run out. */
    public static String signIn(String phone) {
        StandIn.signIn(phone, "pass70");
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        long end = System.currentTimeMillis() + 500;
        StandIn.waitUntil(() -> System.currentTimeMillis() > end);
        return NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication());
    }

    /** Waits while the phone's clock runs on (the Bluetooth link's timers), 100 ms a step. */
    public static void run(Callable<Boolean> condition) {
        StandIn.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** Waits for a showing alert with this message. */
    public static AlertDialog awaitAlert(int message) {
        Application app = RuntimeEnvironment.getApplication();
        String text = app.getString(message);
        run(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a showing alert with this message and presses its positive button. */
    public static void confirm(int message) {
        awaitAlert(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
