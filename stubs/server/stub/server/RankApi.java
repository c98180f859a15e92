// Part of the stand-in for the app's back end (see StubServer): rankings, missions and history.
package stub.server;

public class RankApi {
    public static void register(Router r) {
    }
}
