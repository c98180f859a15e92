// Part of the stand-in for the app's back end (see StubServer): one stored user account.
package stub.server;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Account {
    public String uid;
    public String telHp = "";
    public String pwd = "";
    public String email = "";
    public String name = "";
    public String nickName = "";
    public String gender = "";
    public String age = "";
    public String birthDay = "";
    public String height = "0";
    public String weight = "0";
    public String country = "";
    public String masterCode = "";
    public String aboNo = "";
    public String profileImage = "";
    /** "1" sends the app's login to the sign-up wizard. */
    public String isNewUser = "0";
    /** "1" after a forgotten-password reset: the app then asks for a new password. */
    public String isTempPwd = "0";
    public String stepsGoal = "10000";
    public String exeKcalGoal = "300";
    public String foodKcalGoal = "2000";
    /**
     * Per challenge type (SINGLE, TEAM, COMMUNITY, ONE, GROUP): OFF, JOIN, IN or COMPLETE, read live
     * from the user's challenges (ChallengeApi.dashboardState).
     */
    public final Map<String, String> challengeState = new AbstractMap<String, String>() {
        @Override
        public Set<Entry<String, String>> entrySet() {
            Map<String, String> states = new LinkedHashMap<>();
            for (String type : ChallengeApi.TYPES) states.put(type, ChallengeApi.dashboardState(uid, type));
            return states.entrySet();
        }
    };

    Account(String uid) {
        this.uid = uid;
    }

    /** Basal metabolic rate (Mifflin-St Jeor) from the stored figures, whole kcal. */
    public String bmr() {
        double w = num(weight), h = num(height), a = num(age);
        if (w <= 0 || h <= 0) return "0";
        double bmr = 10 * w + 6.25 * h - 5 * a + ("M".equals(gender) ? 5 : -161);
        return String.valueOf(Math.round(bmr));
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The password matches with or without the URL encoding that some screens apply. */
    public boolean passwordIs(String given) {
        String a = Request.decode(pwd), b = Request.decode(given);
        return pwd.equals(given) || a.equals(given) || pwd.equals(b) || a.equals(b);
    }
}
