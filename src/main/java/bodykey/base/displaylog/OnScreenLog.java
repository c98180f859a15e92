/*
 * Writes one debug line to Logcat under a fixed tag, and puts the activity's simple class name in
 * front when an activity is given.
 */
package bodykey.base.displaylog;

import android.app.Activity;
import android.util.Log;

/**
 * Debug log of the device dialogue and the services. The activity may be null (services log too).
 */
public class OnScreenLog {
    private static final String TAG = "OnScreenLog";

    public static void log(Activity activity, String text) {
        Log.d(TAG, (activity == null ? "" : activity.getClass().getSimpleName() + ": ") + text);
    }
}
