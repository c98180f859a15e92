// Part of the stand-in for the app's back end (see StubServer): sleep, body-composition and report services (/sleep, /bca, /report).
package stub.server;

public class BodyApi {
    public static void register(Router r) {
    }
}
