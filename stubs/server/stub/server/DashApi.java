// Part of the stand-in for the app's back end (see StubServer): dashboard and notification services.
package stub.server;

public class DashApi {
    public static void register(Router r) {
    }
}
