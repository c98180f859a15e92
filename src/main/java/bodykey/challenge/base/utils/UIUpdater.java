package bodykey.challenge.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeats a runnable on the main thread. Each delay counts from the end of the previous run, so
 * the period is the interval plus the run time.
 */
public class UIUpdater {

    // Create a Handler that uses the Main Looper to run in
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mStatusChecker;
    private int UPDATE_INTERVAL = 2000;

    private boolean mStart = false;
    public int count = 0;

    /**
     * Creates a UIUpdater object, that can be used to
     * perform UIUpdates on a specified time interval.
     *
     * @param uiUpdater A runnable containing the update routine.
     */
    public UIUpdater(final Runnable uiUpdater) {
        mStatusChecker = new Runnable() {
            @Override
            public void run() {
                // If stopUpdates is called inside uiUpdater.run, the post still happens, but this
                // check ends the chain on the next run.
                if (mStart) {
                    // Run the passed runnable
                    uiUpdater.run();
                    // Re-run it after the update interval
                    mHandler.postDelayed(this, UPDATE_INTERVAL);
                }
            }
        };
    }

    /**
     * Creates a UIUpdater object, that can be used to
     * perform UIUpdates on a specified time interval.
     *
     * @param uiUpdater A runnable containing the update routine.
     * @param interval  The interval over which the routine
     *                  should run (milliseconds).
     */
    public UIUpdater(final Runnable uiUpdater, int interval) {
        UPDATE_INTERVAL = interval;
        mStatusChecker = new Runnable() {
            @Override
            public void run() {
                if (mStart) {
                    // Run the passed runnable
                    uiUpdater.run();
                    // Re-run it after the update interval
                    mHandler.postDelayed(this, UPDATE_INTERVAL);
                }
            }
        };
    }

    /**
     * Starts the periodical update routine (mStatusChecker)
     * adds the callback to the handler.
     */
    public synchronized void startUpdates() {
        // Calling startUpdates twice starts two chains. stopUpdates removes both.
        mStart = true;
        // The first run happens immediately on the caller's thread, and later runs happen on the
        // main thread.
        mStatusChecker.run();
    }

    /**
     * Stops the periodical update routine from running,
     * by removing the callback.
     */
    public synchronized void stopUpdates() {
        mStart = false;
        mHandler.removeCallbacks(mStatusChecker);
    }
}
