// Part of the stand-in for the app's back end (see StubServer): device registration and uploads from the band and scale.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the band and the scale send through the app, kept per user UID. The maps are public so
 * that the exercise, sleep and body-composition services can answer from them; read them inside
 * synchronized (DeviceApi.class).
 */
public class DeviceApi {
    /** RegistSerialNumber_TW: the band serial number registered to each UID. */
    public static final Map<String, String> serials = new ConcurrentHashMap<>();
    /**
     * Act_SendRawData: per UID, the band's activity rows as sent (string fields Year, Month, Day,
     * Time, Minute, Walk, Run, WalkTime, RunTime, WalkKcal, RunKcal, WalkDistance, RunDistance,
     * UID, SerialNumber). Half-hour rows are keyed "yyyyMMdd HHmm"; the band's day total (Minute
     * "-1", Time = hour of the sync) is keyed "yyyyMMdd day". A later row with the same key
     * replaces the earlier one.
     */
    public static final Map<String, TreeMap<String, JsonObject>> activity = new ConcurrentHashMap<>();
    /** Act_SendRawData: per UID, when the last rows arrived (System.currentTimeMillis). */
    public static final Map<String, Long> lastSync = new ConcurrentHashMap<>();
    /**
     * SetSleepDataPost: per UID, the sleep records keyed "yyyyMMdd,HHmm" (night's date and
     * bedtime); each value is the whole record "yyyyMMdd,HHmm[,HHmm,HHmm]...,HHmm": date,
     * bedtime, the band's sleep segments as start/end pairs, wake time.
     */
    public static final Map<String, TreeMap<String, String>> sleep = new ConcurrentHashMap<>();
    /**
     * SetJsonToManualInputH20: per UID, the measurements as sent (UID, InutHT, InutWT, InutPBF,
     * InutSMM, InutLevel, Type "H20B" or "Band", Datetimes yyyyMMddHHmmss, Etc), keyed by
     * Datetimes, oldest first.
     */
    public static final Map<String, TreeMap<String, JsonObject>> inbody = new ConcurrentHashMap<>();
    /** GetInBodyData_Guest: per owner UID, the guest results answered (records of inbodyRecord). */
    public static final Map<String, List<JsonObject>> guests = new ConcurrentHashMap<>();
    /** SetAppDebugLog: per UID, the entries sent (UID, OS, AppVersion, ActionName, Note). */
    public static final Map<String, List<JsonObject>> debugLog = new ConcurrentHashMap<>();

    public static void register(Router r) {
        r.add("/Challenge/UserService/RegistSerialNumber_TW", DeviceApi::registSerialNumber);
        r.add("/act/Activity_Interface_Service/Act_SendRawData", DeviceApi::sendRawData);
        r.add("/sleep/Sleep_Interface_Service/SetSleepDataPost", DeviceApi::setSleepData);
        r.add("/bca/External_Interface_Service/SetJsonToManualInputH20", DeviceApi::manualInputH20);
        r.add("/bca/External_Interface_Service/GetInBodyData_Guest", DeviceApi::guestInBody);
        r.add("/Challenge/MainService/AppDebugLog", DeviceApi::appDebugLog);
    }

    /** {UID, SN} → shape B. */
    static String registSerialNumber(Request req) {
        if (Store.get().byUid(req.str("UID")) == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        serials.put(req.str("UID"), req.str("SN"));
        return Reply.ok("");
    }

    /** A JSON array of activity rows, each carrying its UID → shape A. */
    static String sendRawData(Request req) {
        if (!req.body.isJsonArray() || req.body.getAsJsonArray().size() == 0) {
            return Reply.resultFail("no data");
        }
        synchronized (DeviceApi.class) {
            for (JsonElement e : req.body.getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                String uid = text(row, "UID");
                if (Store.get().byUid(uid) == null) return Reply.resultFail("unknown user " + uid);
                String day = text(row, "Year") + text(row, "Month") + text(row, "Day");
                String key = "-1".equals(text(row, "Minute")) ? day + " day" : day + " " + text(row, "Time")
                        + text(row, "Minute");
                activity.computeIfAbsent(uid, k -> new TreeMap<>()).put(key, row);
                lastSync.put(uid, System.currentTimeMillis());
            }
        }
        return Reply.result(null);
    }

    /** {UID, DATA: records separated by ';', SerialNumber} → shape A. */
    static String setSleepData(Request req) {
        String uid = req.str("UID");
        if (Store.get().byUid(uid) == null) return Reply.resultFail("unknown user " + uid);
        synchronized (DeviceApi.class) {
            for (String record : req.str("DATA").split(";")) {
                String[] f = record.split(",");
                if (f.length < 3) continue;
                sleep.computeIfAbsent(uid, k -> new TreeMap<>()).put(f[0] + "," + f[1], record);
            }
        }
        return Reply.result(null);
    }

    /** {UID, InutHT, InutWT, InutPBF, InutSMM, InutLevel, Type, Datetimes, Etc} → shape A. */
    static String manualInputH20(Request req) {
        String uid = req.str("UID");
        if (Store.get().byUid(uid) == null) return Reply.resultFail("unknown user " + uid);
        synchronized (DeviceApi.class) {
            inbody.computeIfAbsent(uid, k -> new TreeMap<>()).put(req.str("Datetimes"), req.json());
        }
        return Reply.result(null);
    }

    /**
     * The measurement fields of SetJsonToManualInputH20 plus the guest's Name, Age and Gender → a
     * JSON array holding the guest's result record. Nothing is kept for the guest but the answer.
     */
    static String guestInBody(Request req) {
        JsonObject record = inbodyRecord(req.json(), req.str("Gender"), req.str("Age"), req.str("Name"));
        record.addProperty("DataCnt", "1");
        record.addProperty("MoreData", "1");
        synchronized (DeviceApi.class) {
            guests.computeIfAbsent(req.str("UID"), k -> new ArrayList<>()).add(record);
        }
        JsonArray answer = new JsonArray();
        answer.add(record);
        return answer.toString();
    }

    /** {UID, OS, AppVersion, ActionName, Note} → shape B. */
    static String appDebugLog(Request req) {
        synchronized (DeviceApi.class) {
            debugLog.computeIfAbsent(req.str("UID"), k -> new ArrayList<>()).add(req.json());
        }
        return Reply.ok("");
    }

    /**
     * The result record the InBody screens read (WT, SMM, BFM, Pbf, Bmi and their ratios to the
     * standard, Datetime yyyyMMddHHmmss ...) from a stored measurement (InutHT, InutWT, InutPBF,
     * InutSMM, Datetimes). Standard weight is that of BMI 22, standard body fat 15 % (men) or 23 %
     * (women) of it, standard muscle 55 % of the standard lean mass. DataCnt and MoreData are the
     * caller's.
     */
    public static JsonObject inbodyRecord(JsonObject m, String sex, String age, String name) {
        double ht = Account.num(text(m, "InutHT")), wt = Account.num(text(m, "InutWT"));
        double pbf = Account.num(text(m, "InutPBF")), smm = Account.num(text(m, "InutSMM"));
        double meters = ht / 100;
        double stdWt = 22 * meters * meters;
        double stdBfm = stdWt * ("M".equals(sex) ? 0.15 : 0.23);
        double stdSmm = (stdWt - stdBfm) * 0.55;
        double bfm = wt * pbf / 100;
        String when = text(m, "Datetimes");
        JsonObject o = new JsonObject();
        o.addProperty("UID", text(m, "UID"));
        o.addProperty("Name", name);
        o.addProperty("Sex", sex);
        o.addProperty("Age", age);
        o.addProperty("Height", one(ht));
        o.addProperty("WT", one(wt));
        o.addProperty("SMM", one(smm));
        o.addProperty("BFM", one(bfm));
        o.addProperty("Pbf", one(pbf));
        o.addProperty("Bmi", one(meters > 0 ? wt / (meters * meters) : 0));
        o.addProperty("Bmi_min", "18.5");
        o.addProperty("Bmi_max", "23");
        o.addProperty("PWT", one(stdWt > 0 ? wt / stdWt * 100 : 0));
        o.addProperty("PSMM", one(stdSmm > 0 ? smm / stdSmm * 100 : 0));
        o.addProperty("PBFM", one(stdBfm > 0 ? bfm / stdBfm * 100 : 0));
        o.addProperty("EQUIP", text(m, "Type"));
        o.addProperty("Datetime", when.isEmpty()
                ? new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) : when);
        return o;
    }

    private static String one(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
