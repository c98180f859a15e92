// Part of the stand-in for the app's back end (see StubServer): exercise and steps records (/exe and /act services).
package stub.server;

public class ExerciseApi {
    public static void register(Router r) {
    }
}
