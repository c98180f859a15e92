// Part of the stand-in for the app's back end (see StubServer): account endpoints (sign-up,
// login, passwords).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountApi {
    /** Error codes (ErrorMsg) as SignIn shows them: 1 under the password, 2 under the number. */
    static final String WRONG_PASSWORD = "MSGCODE1";
    static final String NO_ACCOUNT = "MSGCODE2";
    static final String ALREADY_REGISTERED = "MSGCODE3";

    public static void register(Router r) {
        r.add("/Challenge/UserService/Login", AccountApi::login);
        r.add("/Challenge/UserService/Signup", AccountApi::signup);
        r.add("/Challenge/UserService/GetLoginInfo", AccountApi::getLoginInfo);
        r.add("/User/CheckBodykeyUser", AccountApi::checkBodykeyUser);
        r.add("/Challenge/UserService/ForgotPassword_Email", AccountApi::forgotPasswordEmail);
        r.add("/User/ForgotPassword_Phone", AccountApi::forgotPasswordPhone);
        r.add("/Challenge/UserService/ChangePassword", AccountApi::changePassword);
        r.add("/Challenge/UserService/CompleteTutorial", AccountApi::completeTutorial);
    }

    /** The tutorial video page every account is sent (TutorialStep6 opens it in YoutubeWebActivity). */
    public static final String TUTORIAL_URL = "http://help.example/tutorial_video.html";
    /** UIDs of the accounts that finished the tutorial (CompleteTutorial). */
    public static final Set<String> TUTORIAL_DONE = Collections.synchronizedSet(new HashSet<String>());

    /** {TelHp, Pwd (URL-encoded)} → ChallengeVO. */
    static String login(Request req) {
        Account a = Store.get().byPhone(req.str("TelHp"));
        if (a == null) return Reply.fail(NO_ACCOUNT);
        if (!a.passwordIs(req.str("Pwd"))) return Reply.fail(WRONG_PASSWORD);
        return Reply.ok(challengeData(a));
    }

    /**
     * {Email, Gender, Age, TelHp, Height, Weight, NickName, Country, BirthDay, MasterCode, Pwd,
     * [ABONo], [UID]} → ChallengeVO. With the UID of a stored account it completes that account.
     */
    static String signup(Request req) {
        Store store = Store.get();
        Account a;
        synchronized (store) {
            a = store.byUid(req.str("UID"));
            if (a == null) {
                if (store.byPhone(req.str("TelHp")) != null) return Reply.fail(ALREADY_REGISTERED);
                a = store.newAccount();
            }
            JsonObject in = req.json();
            if (in.has("TelHp")) a.telHp = req.str("TelHp").replace("-", "");
            if (in.has("Pwd")) a.pwd = req.str("Pwd");
            if (in.has("Email")) a.email = req.str("Email");
            if (in.has("NickName")) a.nickName = req.str("NickName");
            if (in.has("Gender")) a.gender = req.str("Gender");
            if (in.has("Age")) a.age = req.str("Age");
            if (in.has("BirthDay")) a.birthDay = req.str("BirthDay");
            // The wizard sends no Age: it is counted from the birth date.
            if (a.age.isEmpty() && !a.birthDay.isEmpty()) a.age = ageOn(a.birthDay, Calendar.getInstance());
            if (in.has("Height")) a.height = req.str("Height");
            if (in.has("Weight")) a.weight = req.str("Weight");
            if (in.has("Country")) a.country = req.str("Country");
            if (in.has("MasterCode")) a.masterCode = req.str("MasterCode");
            if (in.has("ABONo")) a.aboNo = req.str("ABONo");
            if (a.name.isEmpty()) a.name = a.nickName;
            a.isNewUser = "0";
        }
        return Reply.ok(challengeData(a));
    }

    /** {TelHp} → ChallengeVO (posted to both server.example and challenge-server.example). */
    static String getLoginInfo(Request req) {
        Account a = Store.get().byPhone(req.str("TelHp"));
        return a == null ? Reply.fail(NO_ACCOUNT) : Reply.ok(challengeData(a));
    }

    /** {Phone} → success when an account has that number. */
    static String checkBodykeyUser(Request req) {
        return Store.get().byPhone(req.str("Phone")) == null ? Reply.fail(NO_ACCOUNT) : Reply.ok("");
    }

    /** {Email} → a temporary password ("tmp" + UID) is set and, in the real service, mailed. */
    static String forgotPasswordEmail(Request req) {
        return resetPassword(Store.get().byEmail(req.str("Email")));
    }

    /** {Phone} → as ForgotPassword_Email, sent by text message. */
    static String forgotPasswordPhone(Request req) {
        return resetPassword(Store.get().byPhone(req.str("Phone")));
    }

    private static String resetPassword(Account a) {
        if (a == null) return Reply.fail(NO_ACCOUNT);
        a.pwd = "tmp" + a.uid;
        a.isTempPwd = "1";
        return Reply.ok("");
    }

    /** {UID, Pwd (URL-encoded)} → IsSuccess/ErrorMsg. */
    static String changePassword(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(NO_ACCOUNT);
        a.pwd = req.str("Pwd");
        a.isTempPwd = "0";
        return Reply.ok("");
    }

    /** {UID} → IsSuccess/ErrorMsg; the account is marked as having finished the tutorial. */
    static String completeTutorial(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(NO_ACCOUNT);
        TUTORIAL_DONE.add(a.uid);
        return Reply.ok("");
    }

    /** Whole years from a birth date "yyyy-MM-dd" or "yyyyMMdd" to the given day; "" if it does not parse. */
    static String ageOn(String birthDay, Calendar today) {
        String d = birthDay.replace("-", "");
        if (!d.matches("\\d{8}")) return "";
        int y = Integer.parseInt(d.substring(0, 4)), m = Integer.parseInt(d.substring(4, 6));
        int day = Integer.parseInt(d.substring(6, 8));
        int age = today.get(Calendar.YEAR) - y;
        int nowM = today.get(Calendar.MONTH) + 1;
        if (nowM < m || (nowM == m && today.get(Calendar.DAY_OF_MONTH) < day)) age--;
        return String.valueOf(age);
    }

    /** The ChallengeVO that Login, Signup and GetLoginInfo return (Gson field names). */
    static JsonObject challengeData(Account a) {
        ChallengeApi.reportFinished(a);
        RankApi.reportLevel(a);
        JsonObject u = new JsonObject();
        u.addProperty("UID", a.uid);
        u.addProperty("Email", a.email);
        u.addProperty("Name", a.name);
        u.addProperty("NickName", a.nickName);
        u.addProperty("ProfileImage", a.profileImage);
        u.addProperty("Promise", SettingsApi.promise(a.uid));
        u.addProperty("Gender", a.gender);
        u.addProperty("Age", a.age);
        u.addProperty("BirthDay", a.birthDay);
        u.addProperty("Height", a.height);
        u.addProperty("Weight", a.weight);
        u.addProperty("TelHp", a.telHp);
        // The latest measurement's muscle (kg) and body fat (%); "0" before the first.
        List<BodyApi.Measurement> body = BodyApi.measurementsOf(a.uid);
        BodyApi.Measurement last = body.isEmpty() ? null : body.get(body.size() - 1);
        u.addProperty("SMM", last == null ? "0" : BodyApi.f1(last.smm));
        u.addProperty("PBF", last == null ? "0" : BodyApi.f1(last.pbf));
        boolean male = "M".equals(a.gender);
        u.addProperty("PBF_MIN", male ? "10" : "18");
        u.addProperty("PBF_MAX", male ? "20" : "28");
        u.addProperty("BMR", a.bmr());
        u.addProperty("Level", String.valueOf(RankApi.levelOf(a.uid)));
        u.addProperty("Key", String.valueOf(RankApi.keysOf(a.uid)));
        u.addProperty("EXP", String.valueOf(RankApi.expOf(a.uid)));
        u.addProperty("Steps", String.valueOf(ExerciseApi.stepsOn(a.uid, LocalDate.now())));
        u.addProperty("StepsGoal", a.stepsGoal);
        // The last night: its length in minutes (the home card's hours against 7), and the deep
        // sleep's share of it in percent (the menu's sleep %), as the sleep screen's day shows them.
        int[] night = BodyApi.lastNight(a.uid);
        u.addProperty("SleepTime", String.valueOf(night[3]));
        u.addProperty("SleepRatio", String.valueOf(BodyApi.ratio(night[0], night[3])));
        u.addProperty("ExeKcal", String.valueOf(Math.round(BodyApi.exeKcal(a.uid, LocalDate.now()))));
        u.addProperty("ExeKcalGoal", a.exeKcalGoal);
        u.addProperty("FoodKcal", String.valueOf(Math.round(FoodApi.dayKcal(a.uid, LocalDate.now()))));
        u.addProperty("FoodKcalGoal", a.foodKcalGoal);
        u.addProperty("NoticeCount", String.valueOf(DashApi.noticeCount(a)));
        u.addProperty("IsNewUser", a.isNewUser);
        u.addProperty("IsTempPWD", a.isTempPwd);
        u.addProperty("Country", a.country);
        u.addProperty("MasterCode", a.masterCode);
        u.addProperty("ABONo", a.aboNo);
        u.addProperty("TutorialState", TUTORIAL_DONE.contains(a.uid) ? "1" : "0");
        u.addProperty("TutorialURL", TUTORIAL_URL);

        JsonObject units = SettingsApi.appSetting(a.uid);
        JsonObject setting = new JsonObject();
        setting.addProperty("UID", a.uid);
        setting.addProperty("Country", a.country);
        setting.addProperty("HeightUnit", units.get("HeightUnit").getAsString());
        setting.addProperty("WeightUnit", units.get("WeightUnit").getAsString());
        setting.addProperty("CalorieUnit", units.get("CalorieUnit").getAsString());
        setting.addProperty("IsPrivacy", SettingsApi.isPrivacy(a.uid));

        JsonObject state = new JsonObject();
        state.addProperty("SingleChallengeState", a.challengeState.get("SINGLE"));
        state.addProperty("TeamChallengeState", a.challengeState.get("TEAM"));
        state.addProperty("CommunityState", a.challengeState.get("COMMUNITY"));
        state.addProperty("OnetoOneState", a.challengeState.get("ONE"));
        state.addProperty("GrouptoGroupState", a.challengeState.get("GROUP"));
        state.addProperty("RestartState", "");

        JsonObject vo = new JsonObject();
        vo.add("UserInfo", u);
        vo.add("QuestList", DashApi.questsOf(a));
        vo.add("ChallengeInfo", new JsonArray());
        vo.add("SettingInfo", setting);
        vo.add("ChallengeState", state);
        vo.add("ChallengeResult", DashApi.unreadResults(a));
        return vo;
    }
}
