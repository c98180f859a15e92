// A stand-in for the SignalR Java client's SignalRFuture (microsoft.aspnet.signalr.client), which
// is not served: a result that get() waits for. Holds only what the app calls.
package microsoft.aspnet.signalr.client;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * Unlike the library class, this stub offers no cancel, done or onError callbacks, only a blocking
 * get().
 */
public class SignalRFuture<V> {
    private final CountDownLatch done = new CountDownLatch(1);
    private V result;
    private Throwable error;

    public void setResult(V value) {
        result = value;
        done.countDown();
    }

    public void triggerError(Throwable t) {
        error = t;
        done.countDown();
    }

    /** Waits for the result; a failure is thrown as an ExecutionException. */
    public V get() throws InterruptedException, ExecutionException {
        done.await();
        if (error != null) throw new ExecutionException(error);
        return result;
    }
}
