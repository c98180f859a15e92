// Part of the stand-in for the app's back end (see StubServer): assessment and advice services (/sea and advice).
package stub.server;

public class AssessmentApi {
    public static void register(Router r) {
    }
}
