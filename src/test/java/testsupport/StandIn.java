package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.bluetooth.UartService;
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
