// Part of the stand-in for the app's back end (see StubServer): profile, settings, goals and privacy services.
package stub.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SettingsApi {
    /** Per UID: privacy mode, app settings (BMI_ST, Language, units), promise, uploaded photo (JPEG). */
    static final Map<String, Boolean> privacy = new HashMap<>();
    static final Map<String, JsonObject> appSettings = new HashMap<>();
    static final Map<String, String> promises = new HashMap<>();
    static final Map<String, byte[]> photos = new HashMap<>();
    /** SMS codes issued by SetUpdate_AuthNum, by the new number: {old number, code}. */
    static final Map<String, String[]> smsCodes = new HashMap<>();
    /** How many times each UID asked for its assessment to be sent again. */
    static final Map<String, Integer> assessmentsSent = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Where the uploaded photos are served: PHOTOS + "{UID}_{upload time}.jpg". */
    private static final String PHOTOS = "/UserPhoto/";

    public static void register(Router r) {
        r.add("/Challenge/UserService/GetProfile", SettingsApi::getProfile);
        r.add("/Challenge/UserService/ModifyProfile", SettingsApi::modifyProfile);
        r.add("/Challenge/UserService/SetPrivacy", SettingsApi::setPrivacy);
        r.add("/Challenge/UserService/GetAppSetting", SettingsApi::getAppSetting);
        r.add("/Challenge/UserService/SetAppSetting", SettingsApi::setAppSetting);
        r.add("/bca/External_Interface_Service/SetUpdate_AuthNum", SettingsApi::setUpdateAuthNum);
        r.add("/bca/External_Interface_Service/SetUpdate_Loginid", SettingsApi::setUpdateLoginid);
        r.add("/act/Activity_Interface_Service/Act_GetGoalNew", SettingsApi::getGoal);
        r.add("/act/Activity_Interface_Service/Act_SetGoalSec", SettingsApi::setGoal);
        r.add("/sea/AmwaySEA_Interface_Service/AmwaySEA_SendAssessmentWithOption", SettingsApi::sendAssessment);
        r.addFiles(PHOTOS, SettingsApi::photoFile);
    }

    /** The privacy mode a user chose (false until SetPrivacy). */
    public static synchronized boolean isPrivacy(String uid) {
        return Boolean.TRUE.equals(privacy.get(uid));
    }

    /** The app settings a user saved, or defaults (WHO, zh_tw, CM, KG, KCAL). */
    public static synchronized JsonObject appSetting(String uid) {
        JsonObject s = appSettings.get(uid);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("BMI_ST", "WHO");
            s.addProperty("Language", "zh_tw");
            s.addProperty("HeightUnit", "CM");
            s.addProperty("WeightUnit", "KG");
            s.addProperty("CalorieUnit", "KCAL");
        }
        return s.deepCopy();
    }

    public static synchronized String promise(String uid) {
        return promises.getOrDefault(uid, "");
    }

    /** The photo a user uploaded with ModifyProfile, or null. */
    public static synchronized byte[] photo(String uid) {
        return photos.get(uid);
    }

    /** The photo at its file name, while the name is the one its user's ProfileImage gives; else null. */
    static synchronized byte[] photoFile(String name) {
        Account a = Store.get().byUid(name.split("_")[0]);
        return a == null || !a.profileImage.endsWith("/" + name) ? null : photos.get(a.uid);
    }

    /** The SMS code last sent for a change to this number, or null. */
    public static synchronized String issuedCode(String newTelHp) {
        String[] issued = smsCodes.get(newTelHp);
        return issued == null ? null : issued[1];
    }

    public static synchronized int assessmentsSent(String uid) {
        return assessmentsSent.getOrDefault(uid, 0);
    }

    /** {UID} → shape B, Data the JSON text of the stored profile (Profile reads ABONo). */
    static String getProfile(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        JsonObject p = new JsonObject();
        p.addProperty("UID", a.uid);
        p.addProperty("NickName", a.nickName);
        p.addProperty("Email", a.email);
        p.addProperty("Gender", a.gender);
        p.addProperty("Height", a.height);
        p.addProperty("BirthDay", a.birthDay);
        p.addProperty("TelHp", a.telHp);
        p.addProperty("ProfileImage", a.profileImage);
        p.addProperty("Promise", promise(a.uid));
        p.addProperty("MasterCode", a.masterCode);
        p.addProperty("ABONo", a.aboNo);
        return Reply.ok(p);
    }

    /**
     * {ModifyKind, UID, TelHp, ...} → shape B with Data {UserInfo} (the stored user as GetLoginInfo
     * returns it). ALL: ProfileImage, Image (Base64 JPEG), NickName, Promise, Email, Gender,
     * Height, BirthDay (yyyyMMdd), ABONo. PWD: Pwd (the current one), ChangePWD. MASTERCODE:
     * MasterCode. ABO: ABONo (its Pwd is the ABO password, not the account's).
     */
    static String modifyProfile(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        String kind = req.str("ModifyKind");
        synchronized (SettingsApi.class) {
            if ("PWD".equals(kind)) {
                if (!a.passwordIs(req.str("Pwd"))) return Reply.fail(AccountApi.WRONG_PASSWORD);
                a.pwd = req.str("ChangePWD");
                a.isTempPwd = "0";
            } else if ("MASTERCODE".equals(kind)) {
                a.masterCode = req.str("MasterCode");
            } else if ("ABO".equals(kind)) {
                a.aboNo = req.str("ABONo");
            } else if ("ALL".equals(kind)) {
                a.nickName = req.str("NickName");
                a.email = req.str("Email");
                a.gender = req.str("Gender");
                a.height = req.str("Height");
                a.aboNo = req.str("ABONo");
                promises.put(a.uid, req.str("Promise"));
                String birthDay = req.str("BirthDay");
                if (birthDay.matches("\\d{8}")) {
                    a.birthDay = birthDay;
                    a.age = String.valueOf(ageOn(birthDay, Calendar.getInstance()));
                }
                String image = req.str("Image");
                if (!image.isEmpty()) {
                    byte[] jpeg = Base64.getMimeDecoder().decode(image);
                    photos.put(a.uid, jpeg);
                    a.profileImage = "http://challenge-server.example:81" + PHOTOS + a.uid + "_"
                            + System.currentTimeMillis() + ".jpg";
                } else {
                    // The app sends "" after the photo was deleted, else the URL it has.
                    a.profileImage = req.str("ProfileImage");
                    if (a.profileImage.isEmpty()) photos.remove(a.uid);
                }
            } else {
                return Reply.fail("ModifyKind " + kind);
            }
        }
        JsonObject data = new JsonObject();
        data.add("UserInfo", userInfo(a));
        return Reply.okObject(data);
    }

    /** Whole years from a yyyyMMdd birthday to the given day. */
    static int ageOn(String birthDay, Calendar today) {
        int y = Integer.parseInt(birthDay.substring(0, 4));
        int md = Integer.parseInt(birthDay.substring(4));
        int todayMd = (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        return today.get(Calendar.YEAR) - y - (todayMd < md ? 1 : 0);
    }

    /** The UserInfo of GetLoginInfo, with the promise kept here. */
    private static JsonObject userInfo(Account a) {
        JsonObject u = AccountApi.challengeData(a).getAsJsonObject("UserInfo");
        u.addProperty("Promise", promise(a.uid));
        return u;
    }

    /** {uid, IsPrivacy} → shape B. */
    static String setPrivacy(Request req) {
        Account a = Store.get().byUid(req.str("uid"));
        if (a == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        synchronized (SettingsApi.class) {
            privacy.put(a.uid, Boolean.parseBoolean(req.str("IsPrivacy")));
        }
        return Reply.ok("");
    }

    /** {UID} → shape B, Data the JSON text {BMI_ST, Language, HeightUnit, WeightUnit, CalorieUnit}. */
    static String getAppSetting(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        return Reply.ok(appSetting(a.uid));
    }

    /** {UID, BMI_ST (absent before GetAppSetting answered), Language, HeightUnit, WeightUnit, CalorieUnit} → shape B. */
    static String setAppSetting(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        JsonObject in = req.json();
        synchronized (SettingsApi.class) {
            JsonObject s = appSetting(a.uid);
            for (String key : new String[] {"BMI_ST", "Language", "HeightUnit", "WeightUnit", "CalorieUnit"}) {
                if (in.has(key)) s.addProperty(key, req.str(key));
            }
            appSettings.put(a.uid, s);
        }
        return Reply.ok("");
    }

    /**
     * {telhp, oldtelhp, lang, email} → shape A. Sends (here: keeps) a 6-digit code for the new
     * number; a number that is empty or already in use is refused.
     */
    static String setUpdateAuthNum(Request req) {
        String telHp = req.str("telhp").replaceAll("[-\\s]", "");
        if (Store.get().byPhone(req.str("oldtelhp")) == null) return Reply.resultFail(AccountApi.NO_ACCOUNT);
        if (!telHp.matches("\\d{8,15}")) return Reply.resultFail("Invalid mobile number");
        if (Store.get().byPhone(telHp) != null) return Reply.resultFail(AccountApi.ALREADY_REGISTERED);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (SettingsApi.class) {
            smsCodes.put(telHp, new String[] {req.str("oldtelhp"), code});
        }
        return Reply.result(null);
    }

    /** {telhp, oldtelhp, authnum} → shape A; the account's number changes when the code matches. */
    static String setUpdateLoginid(Request req) {
        String telHp = req.str("telhp").replaceAll("[-\\s]", "");
        Store store = Store.get();
        synchronized (store) {
            Account a = store.byPhone(req.str("oldtelhp"));
            if (a == null) return Reply.resultFail(AccountApi.NO_ACCOUNT);
            String[] issued;
            synchronized (SettingsApi.class) {
                issued = smsCodes.get(telHp);
                if (issued == null || !issued[0].equals(req.str("oldtelhp")) || !issued[1].equals(req.str("authnum"))) {
                    return Reply.resultFail("Wrong verification code");
                }
                smsCodes.remove(telHp);
            }
            if (store.byPhone(telHp) != null) return Reply.resultFail(AccountApi.ALREADY_REGISTERED);
            a.telHp = telHp;
        }
        return Reply.result(null);
    }

    /**
     * {uid, type} → shape A: the daily goals (Walk, ExeKcal, FoodKcal) and their week totals
     * (WalkKcal at 0.04 kcal a step, Kcal, Total).
     */
    static String getGoal(Request req) {
        Account a = Store.get().byUid(req.str("uid"));
        if (a == null) return Reply.resultFail(AccountApi.NO_ACCOUNT);
        JsonObject o = new JsonObject();
        o.addProperty("Walk", a.stepsGoal);
        o.addProperty("WalkKcal", String.valueOf(Math.round(Account.num(a.stepsGoal) * 0.04 * 7)));
        o.addProperty("ExeKcal", a.exeKcalGoal);
        o.addProperty("Kcal", String.valueOf(Math.round(Account.num(a.exeKcalGoal) * 7)));
        o.addProperty("FoodKcal", a.foodKcalGoal);
        o.addProperty("Total", String.valueOf(Math.round(Account.num(a.foodKcalGoal) * 7)));
        return Reply.result(o);
    }

    /** {UID, Walk, ExeKcal, FoodKcal} → shape A; stores the daily goals. */
    static String setGoal(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.resultFail(AccountApi.NO_ACCOUNT);
        for (String key : new String[] {"Walk", "ExeKcal", "FoodKcal"}) {
            if (!req.str(key).matches("\\d+(\\.\\d+)?")) return Reply.resultFail("Invalid " + key);
        }
        synchronized (Store.get()) {
            a.stepsGoal = String.valueOf(Math.round(Account.num(req.str("Walk"))));
            a.exeKcalGoal = String.valueOf(Math.round(Account.num(req.str("ExeKcal"))));
            a.foodKcalGoal = String.valueOf(Math.round(Account.num(req.str("FoodKcal"))));
        }
        return Reply.result(null);
    }

    /** {uid, email, option} → shape A; the assessment is sent again with the new goals. */
    static String sendAssessment(Request req) {
        Account a = Store.get().byUid(req.str("uid"));
        if (a == null) return Reply.resultFail(AccountApi.NO_ACCOUNT);
        synchronized (SettingsApi.class) {
            assessmentsSent.merge(a.uid, 1, Integer::sum);
        }
        return Reply.result(null);
    }
}
