// Part of the stand-in for the app's back end (see StubServer): profile, settings, goals and privacy services.
package stub.server;

public class SettingsApi {
    public static void register(Router r) {
    }
}
