// Part of the stand-in for the app's back end (see StubServer): challenges, teams, invitations and daily figures (/Challenge/ChallengeService).
package stub.server;

public class ChallengeApi {
    public static void register(Router r) {
    }
}
