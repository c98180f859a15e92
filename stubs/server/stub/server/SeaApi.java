// Part of the stand-in for the app's back end (see StubServer): /sea (AmwaySEA_Interface_Service)
// endpoints.
package stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeaApi {
    public static void register(Router r) {
        r.add("/sea/AmwaySEA_Interface_Service/AmwaySEA_GetHomeData", SeaApi::getHomeData);
        r.add("/sea/AmwaySEA_Interface_Service/AmwaySEA_ValidationMasterCode", SeaApi::validationMasterCode);
        r.add("/sea/AmwaySEA_Interface_Service/AmwaySEA_ValidationADANo", SeaApi::validationAdaNo);
    }

    /** One member (ABO) of the membership service that master codes and ABO numbers belong to. */
    public static class Member {
        public final String adaNo, adaPwd, email, masterCode, country, state, conversionDate, expireDate;

        Member(String adaNo, String adaPwd, String email, String masterCode, String country, String state,
                String conversionDate, String expireDate) {
            this.adaNo = adaNo;
            this.adaPwd = adaPwd;
            this.email = email;
            this.masterCode = masterCode;
            this.country = country;
            this.state = state;
            this.conversionDate = conversionDate;
            this.expireDate = expireDate;
        }
    }

    /** The membership directory: the members the stand-in knows, each with a master code. */
    public static final List<Member> MEMBERS = Collections.synchronizedList(new ArrayList<Member>());

    static {
        MEMBERS.add(new Member("7001001", "abo1001", "lin@mail.example", "MC7001", "TW", "Active", "20150301", "20301231"));
        MEMBERS.add(new Member("7001002", "abo1002", "chen@mail.example", "MC7002", "TW", "Active", "20160715", "20301231"));
        MEMBERS.add(new Member("7001003", "abo1003", "wu@mail.example", "MC7003", "TW", "Expired", "20120110", "20171231"));
    }

    static final String INVALID_CODE = "This code is invalid.";
    static final String INVALID_ABO = "The ABO number or password is incorrect.";

    /** {code, email, country} → shape A: Result "1" when the code is an active member's master code. */
    static String validationMasterCode(Request req) {
        String code = req.str("code").trim();
        synchronized (MEMBERS) {
            for (Member m : MEMBERS) {
                if (m.masterCode.equalsIgnoreCase(code) && "Active".equals(m.state)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("MasterCode", m.masterCode);
                    return Reply.result(o);
                }
            }
        }
        return Reply.resultFail(INVALID_CODE);
    }

    /**
     * {AdaNo, AdaPwd, Country} → shape A with AdaNo, ConversionDate, ExpireDate of the member with that
     * number and password (and country, when one is sent).
     */
    static String validationAdaNo(Request req) {
        String adaNo = req.str("AdaNo").trim(), country = req.str("Country");
        synchronized (MEMBERS) {
            for (Member m : MEMBERS) {
                if (m.adaNo.equals(adaNo) && m.adaPwd.equals(req.str("AdaPwd"))
                        && (country.isEmpty() || m.country.equalsIgnoreCase(country))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("AdaNo", m.adaNo);
                    o.addProperty("ConversionDate", m.conversionDate);
                    o.addProperty("ExpireDate", m.expireDate);
                    return Reply.result(o);
                }
            }
        }
        return Reply.resultFail(INVALID_ABO);
    }

    /** {uid} → shape A with the home figures MainDashActivity.setDashboard reads. */
    static String getHomeData(Request req) {
        Account a = Store.get().byUid(req.str("uid"));
        if (a == null) return Reply.resultFail("no such user");
        JsonObject o = new JsonObject();
        o.addProperty("Walk", ExerciseApi.stepsOn(a.uid, LocalDate.now()));
        o.addProperty("WalkGoal", (int) Account.num(a.stepsGoal));
        o.addProperty("BMR", a.bmr());
        o.addProperty("ExeGoalKcal", a.exeKcalGoal);
        o.addProperty("FoodKcalGoal", a.foodKcalGoal);
        o.addProperty("ChallengeID", "");
        o.addProperty("LeaderEmail", "");
        o.addProperty("TotalMember", "0");
        o.addProperty("MiniumABO", "");
        o.addProperty("LifeKey", AssessmentApi.lifeKey(a.uid));
        o.addProperty("GroupID", "");
        o.addProperty("AssessmentDate", "");
        o.addProperty("DDay", "");
        o.addProperty("BodyFatLost", "0");
        o.addProperty("ADANO", a.aboNo);
        o.addProperty("Country", a.country);
        return Reply.result(o);
    }
}
