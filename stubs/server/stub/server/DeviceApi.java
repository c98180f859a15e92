// Part of the stand-in for the app's back end (see StubServer): device registration and uploads from the band and scale.
package stub.server;

public class DeviceApi {
    public static void register(Router r) {
    }
}
