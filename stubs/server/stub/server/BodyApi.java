// Part of the stand-in for the app's back end (see StubServer): sleep, body-composition and report
// services (/sleep, /bca, /report). It answers from what the other areas stored: the band's sleep
// uploads and the scale's measurements (DeviceApi), the meals (FoodApi) and the exercises
// (ExerciseApi). Deletions made here are kept here, by UID.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BodyApi {
    private static final String SLEEP = "/sleep/Sleep_Interface_Service/";
    private static final String BCA = "/bca/External_Interface_Service/";
    private static final String REPORT = "/report/Report_Interface_Service/";

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /**
     * The sleep event kinds the band's records give, as the app reads them: "Sleep" deep sleep,
     * "Awake" light (restless) sleep. Any other kind would count as awake (NonSleep).
     */
    static final String DEEP = "Sleep", LIGHT = "Awake";

    /** Sleep events deleted (DeleteSleepData), by UID: their SNs. */
    public static final Map<String, Set<String>> DELETED_SLEEP = new LinkedHashMap<>();
    /** Measurements deleted (GetJsonToInBodyDataManageDelete), by UID: their Datetimes. */
    public static final Map<String, Set<String>> DELETED_MEASUREMENTS = new LinkedHashMap<>();

    public static void register(Router r) {
        r.add(SLEEP + "GetSleepData", BodyApi::getSleepData);
        r.add(SLEEP + "DeleteSleepData", BodyApi::deleteSleepData);
        r.add(BCA + "GetJsonToInBodyDataNew", BodyApi::inBodyData);
        r.add(BCA + "GetJsonInterpretation", BodyApi::interpretation);
        r.add(BCA + "GetJsonToInBodyDataManage", BodyApi::manage);
        r.add(BCA + "GetJsonToInBodyDataManageDelete", BodyApi::manageDelete);
        r.add(REPORT + "Report_GetJsonReportNew", BodyApi::report);
    }

    // ---------------------------------------------------------------- other areas' records

    /** The band's sleep records of a user (SetSleepDataPost), as DeviceApi keeps them. */
    static List<String> sleepRecords(String uid) {
        synchronized (DeviceApi.class) {
            Map<String, String> records = DeviceApi.sleep.get(uid);
            return records == null ? new ArrayList<String>() : new ArrayList<>(records.values());
        }
    }

    /** The scale's uploads of a user (SetJsonToManualInputH20 bodies), as DeviceApi keeps them. */
    static List<JsonObject> uploads(String uid) {
        synchronized (DeviceApi.class) {
            Map<String, JsonObject> records = DeviceApi.inbody.get(uid);
            return records == null ? new ArrayList<JsonObject>() : new ArrayList<>(records.values());
        }
    }

    /** The kcal a user burned on a day: logged exercises and the band's walk and run kcal (ExerciseApi). */
    static double exeKcal(String uid, LocalDate day) {
        int[] band = ExerciseApi.daySum(uid, day);
        return ExerciseApi.kcalOn(uid, day.format(DAY)) + band[4] + band[5];
    }

    // ---------------------------------------------------------------- sleep

    /** One stretch of a night: its kind, start and length in minutes, on the day of its record. */
    static class SleepEvent {
        String sn;
        LocalDate day;
        String type;
        LocalDateTime start;
        int minutes;

        String durationTime() {
            LocalDateTime end = start.plusMinutes(minutes);
            return String.format(Locale.US, "%d:%02d~%d:%02d", start.getHour(), start.getMinute(),
                    end.getHour(), end.getMinute());
        }
    }

    /**
     * A band record "yyyyMMdd,HHmm[,HHmm,HHmm...],HHmm": the day, falling asleep, the restless
     * stretches (start and end) and waking. The time between them is deep sleep. Times that go
     * back past midnight fall on the next day. The SN is the start of the event (yyyyMMddHHmm),
     * so a record the band sends twice gives the same events.
     */
    static List<SleepEvent> eventsOf(String record) {
        List<SleepEvent> out = new ArrayList<>();
        String[] parts = record.trim().split(",");
        if (parts.length < 3) return out;
        LocalDate day;
        List<LocalDateTime> times = new ArrayList<>();
        try {
            day = LocalDate.parse(parts[0].trim(), DAY);
            LocalDateTime prev = null;
            for (int i = 1; i < parts.length; i++) {
                String t = parts[i].trim();
                LocalDateTime at = day.atTime(Integer.parseInt(t.substring(0, 2)), Integer.parseInt(t.substring(2)));
                while (prev != null && at.isBefore(prev)) at = at.plusDays(1);
                times.add(at);
                prev = at;
            }
        } catch (RuntimeException e) {
            return out; // not a record the band writes
        }
        // times: asleep, (restless start, restless end)*, awake
        LocalDateTime cur = times.get(0);
        for (int i = 1; i + 1 < times.size(); i += 2) {
            add(out, day, DEEP, cur, times.get(i));
            add(out, day, LIGHT, times.get(i), times.get(i + 1));
            cur = times.get(i + 1);
        }
        add(out, day, DEEP, cur, times.get(times.size() - 1));
        return out;
    }

    private static void add(List<SleepEvent> out, LocalDate day, String type, LocalDateTime from, LocalDateTime to) {
        int minutes = (int) Duration.between(from, to).toMinutes();
        if (minutes <= 0) return;
        SleepEvent e = new SleepEvent();
        e.day = day;
        e.type = type;
        e.start = from;
        e.minutes = minutes;
        e.sn = from.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
        out.add(e);
    }

    /** The user's sleep events (uploads in order, repeats and deleted ones left out), by SN. */
    static synchronized Map<String, SleepEvent> sleepOf(String uid) {
        Map<String, SleepEvent> out = new TreeMap<>();
        Set<String> deleted = DELETED_SLEEP.getOrDefault(uid, new HashSet<String>());
        for (String record : sleepRecords(uid)) {
            for (SleepEvent e : eventsOf(record)) {
                if (!deleted.contains(e.sn)) out.put(e.sn, e);
            }
        }
        return out;
    }

    /** Minutes by kind on one day: [deep, light, awake, total]. */
    static int[] dayMinutes(Map<String, SleepEvent> events, LocalDate day) {
        int[] m = new int[4];
        for (SleepEvent e : events.values()) {
            if (!e.day.equals(day)) continue;
            int k = DEEP.equals(e.type) ? 0 : LIGHT.equals(e.type) ? 1 : 2;
            m[k] += e.minutes;
            m[3] += e.minutes;
        }
        return m;
    }

    /** The user's last night: minutes by kind of the latest day that has sleep (as dayMinutes). */
    static int[] lastNight(String uid) {
        Map<String, SleepEvent> events = sleepOf(uid);
        LocalDate last = null;
        for (SleepEvent e : events.values()) {
            if (last == null || e.day.isAfter(last)) last = e.day;
        }
        return last == null ? new int[4] : dayMinutes(events, last);
    }

    /** A kind's share of the total in whole percent; 0 when nothing was recorded. */
    static int ratio(int part, int total) {
        return total == 0 ? 0 : Math.round(part * 100f / total);
    }

    /**
     * {uid, date yyyyMMdd, type Day|Week|Month|Detail} → a JSON array. Day: one object with the
     * minutes (SleepTime deep, AwakeTime light, NonSleepTime awake, TotalTime) and their ratios.
     * Week (Sunday to Saturday around the date) and Month: one object a day with Day, SleepTime
     * and TotalTime, the first also with Result ("0" when no day has sleep), SleepTimeAvg and
     * SleepRatioAvg over the days that have sleep. Detail: the day's events (SN, EventType,
     * EventDuration, EventDurationTime "H:MM~H:MM"), or one object with Result "0".
     */
    static String getSleepData(Request req) {
        String uid = req.str("uid");
        LocalDate date;
        try {
            date = LocalDate.parse(req.str("date").trim(), DAY);
        } catch (RuntimeException e) {
            return Reply.resultFail("Bad date.");
        }
        Map<String, SleepEvent> events = sleepOf(uid);
        String type = req.str("type");
        JsonArray out = new JsonArray();
        if ("Detail".equalsIgnoreCase(type)) {
            for (SleepEvent e : events.values()) {
                if (!e.day.equals(date)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("Result", "1");
                o.addProperty("SN", e.sn);
                o.addProperty("EventType", e.type);
                o.addProperty("EventDuration", String.valueOf(e.minutes));
                o.addProperty("EventDurationTime", e.durationTime());
                out.add(o);
            }
            if (out.size() == 0) {
                JsonObject none = new JsonObject();
                none.addProperty("Result", "0");
                out.add(none);
            }
        } else if ("Week".equalsIgnoreCase(type) || "Month".equalsIgnoreCase(type)) {
            LocalDate first, last;
            if ("Week".equalsIgnoreCase(type)) {
                first = date.minusDays(date.getDayOfWeek().getValue() % 7);
                last = first.plusDays(6);
            } else {
                first = date.withDayOfMonth(1);
                last = YearMonth.from(date).atEndOfMonth();
            }
            int days = 0, totalSum = 0, ratioSum = 0;
            for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                int[] m = dayMinutes(events, d);
                JsonObject o = new JsonObject();
                o.addProperty("Day", String.format(Locale.US, "%02d", d.getDayOfMonth()));
                o.addProperty("SleepTime", String.valueOf(m[0]));
                o.addProperty("TotalTime", String.valueOf(m[3]));
                out.add(o);
                if (m[3] > 0) {
                    days++;
                    totalSum += m[3];
                    ratioSum += ratio(m[0], m[3]);
                }
            }
            JsonObject head = out.get(0).getAsJsonObject();
            head.addProperty("Result", days > 0 ? "1" : "0");
            head.addProperty("SleepTimeAvg", String.valueOf(days > 0 ? totalSum / days : 0));
            head.addProperty("SleepRatioAvg", String.valueOf(days > 0 ? Math.round((float) ratioSum / days) : 0));
        } else {
            int[] m = dayMinutes(events, date);
            JsonObject o = new JsonObject();
            o.addProperty("Result", m[3] > 0 ? "1" : "0");
            o.addProperty("SleepTime", String.valueOf(m[0]));
            o.addProperty("AwakeTime", String.valueOf(m[1]));
            o.addProperty("NonSleepTime", String.valueOf(m[2]));
            o.addProperty("TotalTime", String.valueOf(m[3]));
            o.addProperty("SleepRatio", String.valueOf(ratio(m[0], m[3])));
            o.addProperty("AwakeRatio", String.valueOf(ratio(m[1], m[3])));
            o.addProperty("NonSleepRatio", String.valueOf(ratio(m[2], m[3])));
            out.add(o);
        }
        return out.toString();
    }

    /** {uid, sn} → Result "1" when the user had that event, which is then left out. */
    static synchronized String deleteSleepData(Request req) {
        String uid = req.str("uid"), sn = req.str("sn");
        if (!sleepOf(uid).containsKey(sn)) return Reply.resultFail("No such sleep record.");
        DELETED_SLEEP.computeIfAbsent(uid, k -> new HashSet<String>()).add(sn);
        return Reply.result(null);
    }

    // ---------------------------------------------------------------- body composition

    /**
     * One stored measurement (InutHT, InutWT, InutPBF, InutSMM, InutLevel, Type, Datetimes) of a
     * user of that gender and age. The standards are DeviceApi.inbodyRecord's: weight at BMI 22,
     * body fat 15% (men) or 23% (women) of it, muscle 55% of the standard lean mass.
     */
    static class Measurement {
        JsonObject upload;
        String datetimes;
        double ht, wt, pbf, smm;
        boolean male;
        String age;

        double bfm() {
            return wt * pbf / 100;
        }

        double bmi() {
            return ht <= 0 ? 0 : wt / Math.pow(ht / 100, 2);
        }

        double stdWt() {
            return 22 * Math.pow(ht / 100, 2);
        }

        double stdPbf() {
            return male ? 15 : 23;
        }

        double stdBfm() {
            return stdWt() * stdPbf() / 100;
        }

        double stdSmm() {
            return (stdWt() - stdBfm()) * 0.55;
        }

        /** The result record the InBody screens read (DeviceApi.inbodyRecord). */
        JsonObject toJson() {
            return DeviceApi.inbodyRecord(upload, male ? "M" : "F", age, "");
        }
    }

    static String f1(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    /** The user's measurements, oldest first (deleted ones left out). */
    static synchronized List<Measurement> measurementsOf(String uid) {
        Account a = Store.get().byUid(uid);
        Set<String> deleted = DELETED_MEASUREMENTS.getOrDefault(uid, new HashSet<String>());
        TreeMap<String, Measurement> sorted = new TreeMap<>();
        for (JsonObject in : uploads(uid)) {
            Measurement m = new Measurement();
            m.upload = in;
            m.datetimes = str(in, "Datetimes");
            if (m.datetimes.isEmpty() || deleted.contains(m.datetimes)) continue;
            m.ht = Account.num(str(in, "InutHT"));
            m.wt = Account.num(str(in, "InutWT"));
            m.pbf = Account.num(str(in, "InutPBF"));
            m.smm = Account.num(str(in, "InutSMM"));
            m.male = a != null && "M".equals(a.gender);
            m.age = a == null ? "0" : a.age;
            sorted.put(m.datetimes, m);
        }
        return new ArrayList<>(sorted.values());
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * {uid, datetimes, Next} → an array of one measurement, or "[]" when there is none. Next "0"
     * takes the newest at or before datetimes ("99999999999999" = the newest of all; the screen's
     * back arrow sends the shown one's time, so the one before it), "1" the oldest after it,
     * "Manage" exactly that one. DataCnt is the number of measurements, MoreData how many lie
     * from this one onwards in the direction of travel (this one included).
     */
    static String inBodyData(Request req) {
        List<Measurement> all = measurementsOf(req.str("uid"));
        String at = req.str("datetimes"), next = req.str("Next");
        int index = -1;
        if ("Manage".equals(next)) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).datetimes.equals(at)) index = i;
            }
        } else if ("1".equals(next)) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).datetimes.compareTo(at) > 0) index = i;
            }
        } else {
            boolean first = "99999999999999".equals(at);
            for (int i = 0; i < all.size(); i++) {
                int c = all.get(i).datetimes.compareTo(at);
                if (first ? c <= 0 : c < 0) index = i;
            }
        }
        JsonArray out = new JsonArray();
        if (index >= 0) {
            JsonObject o = all.get(index).toJson();
            o.addProperty("DataCnt", String.valueOf(all.size()));
            o.addProperty("MoreData", String.valueOf("1".equals(next) ? all.size() - index : index + 1));
            out.add(o);
        }
        return out.toString();
    }

    /** {uid} → the user's measurements, newest first (Datetime, WT and the rest). */
    static String manage(Request req) {
        List<Measurement> all = measurementsOf(req.str("uid"));
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) out.add(all.get(i).toJson());
        return out.toString();
    }

    /** {uid, datetimes} → Result "1" when the user had that measurement, which is then left out. */
    static synchronized String manageDelete(Request req) {
        String uid = req.str("uid"), at = req.str("datetimes");
        for (Measurement m : measurementsOf(uid)) {
            if (m.datetimes.equals(at)) {
                DELETED_MEASUREMENTS.computeIfAbsent(uid, k -> new HashSet<String>()).add(at);
                return Reply.result(null);
            }
        }
        return Reply.resultFail("No such measurement.");
    }

    /**
     * {uid, Datetimes, Lang, Unit} → a JSON string: one line a figure (lines joined by "<br>"),
     * saying where the value lies against the normal range the result graphs draw (weight 85-115%
     * of standard, muscle 90-110%, fat mass 80-160%, body fat standard ±5 points, BMI 18.5-23;
     * as in the graphs, a bound itself counts as out of range).
     */
    static String interpretation(Request req) {
        Measurement m = null;
        for (Measurement each : measurementsOf(req.str("uid"))) {
            if (each.datetimes.equals(req.str("Datetimes"))) m = each;
        }
        if (m == null) return Reply.GSON.toJson("No measurement to interpret.");
        boolean lb = "lb".equals(req.str("Unit"));
        double k = lb ? 2.20462 : 1;
        String unit = lb ? "lb" : "kg";
        List<String> lines = new ArrayList<>();
        lines.add(line("Weight", m.wt * k, m.stdWt() * 0.85 * k, m.stdWt() * 1.15 * k, unit));
        lines.add(line("Skeletal muscle mass", m.smm * k, m.stdSmm() * 0.9 * k, m.stdSmm() * 1.1 * k, unit));
        lines.add(line("Body fat mass", m.bfm() * k, m.stdBfm() * 0.8 * k, m.stdBfm() * 1.6 * k, unit));
        lines.add(line("Percent body fat", m.pbf, m.stdPbf() - 5, m.stdPbf() + 5, "%"));
        lines.add(line("BMI", m.bmi(), 18.5, 23, "kg/m²"));
        return Reply.GSON.toJson(String.join("<br>", lines));
    }

    static String line(String name, double value, double min, double max, String unit) {
        String where = value <= min ? "under" : value >= max ? "over" : "within";
        return String.format(Locale.US, "%s %.1f %s is %s the normal range (%.1f-%.1f %s).", name, value, unit,
                where, min, max, unit);
    }

    // ---------------------------------------------------------------- report

    /**
     * {uid, year, month, bmr, foodGoal, exeGoal (BMR + exercise goal)} → the month report
     * (ReportVO). Per day of the month (DateTxt 1..LastDay): FoodData, ExeData and KcalCount (what
     * was eaten less BMR and exercise, on days with a meal or an exercise), and the day's last
     * measurement in WT, SMM, BFM, PBF, BMI (0 without one) and VFALevel (-1 without one). Sums,
     * averages over the days with a value, days within the goals; Min/Max of the month's
     * measurements; Prev* the change between the last two measurements up to the month's end;
     * i* the standard values of the latest of them.
     */
    static String report(Request req) {
        String uid = req.str("uid");
        YearMonth ym;
        try {
            ym = YearMonth.of(Integer.parseInt(req.str("year").trim()), Integer.parseInt(req.str("month").trim()));
        } catch (RuntimeException e) {
            return Reply.resultFail("Bad month.");
        }
        double bmr = Account.num(req.str("bmr")), foodGoal = Account.num(req.str("foodGoal"));
        double exeGoal = Account.num(req.str("exeGoal"));
        int lastDay = ym.lengthOfMonth();

        List<Measurement> all = measurementsOf(uid);
        Map<Integer, Measurement> byDay = new TreeMap<>();
        List<Measurement> upToEnd = new ArrayList<>();
        String end = ym.atEndOfMonth().format(DAY) + "999999";
        for (Measurement m : all) {
            if (m.datetimes.compareTo(end) <= 0) upToEnd.add(m);
            if (m.datetimes.startsWith(ym.format(DateTimeFormatter.ofPattern("yyyyMM")))) {
                byDay.put(Integer.parseInt(m.datetimes.substring(6, 8)), m);
            }
        }

        JsonArray dateTxt = new JsonArray(), food = new JsonArray(), exe = new JsonArray(), kcal = new JsonArray();
        JsonArray wt = new JsonArray(), smm = new JsonArray(), bfm = new JsonArray(), pbf = new JsonArray();
        JsonArray bmi = new JsonArray(), vfa = new JsonArray();
        double foodSum = 0, exeSum = 0, kcalSum = 0;
        int foodDays = 0, exeDays = 0, kcalDays = 0, foodOk = 0, exeOk = 0;
        for (int d = 1; d <= lastDay; d++) {
            LocalDate day = ym.atDay(d);
            double f = FoodApi.dayKcal(uid, day), x = exeKcal(uid, day);
            dateTxt.add(String.valueOf(d));
            food.add(String.valueOf(Math.round(f)));
            exe.add(String.valueOf(Math.round(x)));
            if (f > 0) {
                foodSum += f;
                foodDays++;
                if (f <= foodGoal) foodOk++;
            }
            if (x > 0) {
                exeSum += x;
                exeDays++;
                if (bmr + x >= exeGoal) exeOk++;
            }
            double balance = 0;
            if (f > 0 || x > 0) {
                balance = f - bmr - x;
                kcalSum += balance;
                kcalDays++;
            }
            kcal.add(String.valueOf(Math.round(balance)));
            Measurement m = byDay.get(d);
            wt.add(m == null ? "0" : f1(m.wt));
            smm.add(m == null ? "0" : f1(m.smm));
            bfm.add(m == null ? "0" : f1(m.bfm()));
            pbf.add(m == null ? "0" : f1(m.pbf));
            bmi.add(m == null ? "0" : f1(m.bmi()));
            vfa.add(m == null ? "-1" : f1(Account.num(str(m.upload, "InutLevel"))));
        }

        JsonObject o = new JsonObject();
        o.addProperty("UID", uid);
        o.addProperty("LastDay", String.valueOf(lastDay));
        LocalDate today = LocalDate.now();
        o.addProperty("CurrentDay", String.valueOf(YearMonth.from(today).equals(ym) ? today.getDayOfMonth() : lastDay));
        o.add("DateTxt", dateTxt);
        o.add("FoodData", food);
        o.addProperty("FoodDataGoal", f1(foodGoal));
        o.addProperty("FoodSum", String.valueOf(Math.round(foodSum)));
        o.addProperty("FoodAvg", String.valueOf(foodDays == 0 ? 0 : Math.round(foodSum / foodDays)));
        o.addProperty("FoodDays", String.valueOf(foodDays));
        o.addProperty("FoodSucces", String.valueOf(foodOk));
        o.add("ExeData", exe);
        o.addProperty("ExeDataGoal", f1(exeGoal));
        o.addProperty("ExeSum", String.valueOf(Math.round(exeSum)));
        o.addProperty("ExeAvg", String.valueOf(exeDays == 0 ? 0 : Math.round(exeSum / exeDays)));
        o.addProperty("ExeDays", String.valueOf(exeDays));
        o.addProperty("ExeSucces", String.valueOf(exeOk));
        o.add("KcalCount", kcal);
        o.addProperty("KcalCountSum", String.valueOf(Math.round(kcalSum)));
        o.addProperty("KcalCountAvg", String.valueOf(kcalDays == 0 ? 0 : Math.round(kcalSum / kcalDays)));
        o.addProperty("KcalCountDays", String.valueOf(kcalDays));
        o.add("WT", wt);
        o.add("SMM", smm);
        o.add("BFM", bfm);
        o.add("PBF", pbf);
        o.add("BMI", bmi);
        o.add("VFALevel", vfa);
        bodyFigures(o, new ArrayList<>(byDay.values()), upToEnd);
        return Reply.result(o);
    }

    /** Min*, Max*, Prev* and i* of the report (see report). */
    private static void bodyFigures(JsonObject o, List<Measurement> month, List<Measurement> upToEnd) {
        String[] keys = {"WT", "SMM", "BFM", "PBF", "BMI"};
        for (int k = 0; k < keys.length; k++) {
            double min = 0, max = 0;
            for (int i = 0; i < month.size(); i++) {
                double v = figure(month.get(i), k);
                if (i == 0 || v < min) min = v;
                if (i == 0 || v > max) max = v;
            }
            o.addProperty("Min" + keys[k], f1(min));
            o.addProperty("Max" + keys[k], f1(max));
            int n = upToEnd.size();
            o.addProperty("Prev" + keys[k], n < 2 ? "0.0" : f1(figure(upToEnd.get(n - 1), k) - figure(upToEnd.get(n - 2), k)));
        }
        if (upToEnd.isEmpty()) return;
        Measurement latest = upToEnd.get(upToEnd.size() - 1);
        o.addProperty("PrevDatetimes", latest.datetimes);
        o.addProperty("iWT", f1(latest.stdWt()));
        o.addProperty("iSMM", f1(latest.stdSmm()));
        o.addProperty("iBFM", f1(latest.stdBfm()));
        o.addProperty("iPBF", f1(latest.stdPbf()));
        o.addProperty("iBMI", "22.0");
    }

    private static double figure(Measurement m, int k) {
        switch (k) {
            case 0: return m.wt;
            case 1: return m.smm;
            case 2: return m.bfm();
            case 3: return m.pbf;
            default: return m.bmi();
        }
    }
}
