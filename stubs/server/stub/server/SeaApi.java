// Part of the stand-in for the app's back end (see StubServer): /sea (AmwaySEA_Interface_Service)
// endpoints.
package stub.server;

import com.google.gson.JsonObject;

public class SeaApi {
    public static void register(Router r) {
        r.add("/sea/AmwaySEA_Interface_Service/AmwaySEA_GetHomeData", SeaApi::getHomeData);
    }

    /** {uid} → shape A with the home figures MainDashActivity.setDashboard reads. */
    static String getHomeData(Request req) {
        Account a = Store.get().byUid(req.str("uid"));
        if (a == null) return Reply.resultFail("no such user");
        JsonObject o = new JsonObject();
        o.addProperty("Walk", (int) Account.num(a.steps));
        o.addProperty("WalkGoal", (int) Account.num(a.stepsGoal));
        o.addProperty("BMR", a.bmr());
        o.addProperty("ExeGoalKcal", a.exeKcalGoal);
        o.addProperty("FoodKcalGoal", a.foodKcalGoal);
        o.addProperty("ChallengeID", "");
        o.addProperty("LeaderEmail", "");
        o.addProperty("TotalMember", "0");
        o.addProperty("MiniumABO", "");
        o.addProperty("LifeKey", "");
        o.addProperty("GroupID", "");
        o.addProperty("AssessmentDate", "");
        o.addProperty("DDay", "");
        o.addProperty("BodyFatLost", "0");
        o.addProperty("ADANO", a.aboNo);
        o.addProperty("Country", a.country);
        return Reply.result(o);
    }
}
