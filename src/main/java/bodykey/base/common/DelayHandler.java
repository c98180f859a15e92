/*
 * Provides one static Handler, bound to the Looper of the thread that first loads this class.
 */
package bodykey.base.common;

import android.os.Handler;

public class DelayHandler extends Handler {
	public static final DelayHandler handler = new DelayHandler();
}
