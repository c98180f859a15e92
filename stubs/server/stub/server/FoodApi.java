// Part of the stand-in for the app's back end (see StubServer): food records (/food services).
package stub.server;

public class FoodApi {
    public static void register(Router r) {
    }
}
