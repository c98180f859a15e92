// Part of the stand-in for the app's back end (see StubServer): exercise and steps records (/exe and /act
// services): the exercises each user logs by day, copying them between days, the user's own exercises,
// and the steps, walk and run calories, distances and times summed from the band rows DeviceApi stores.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ExerciseApi {
    private static final String EXE = "/exe/Exe_Interface_Service/";
    /** The band's figures of a day, in the order daySum gives them (steps, minutes, kcal, metres). */
    private static final String[] SUM_KEYS = {"Walk", "Run", "WalkTime", "RunTime", "WalkKcal", "RunKcal",
            "WalkDistance", "RunDistance"};
    private static final String ACT = "/act/Activity_Interface_Service/";

    /** One logged exercise of a user on a day (yyyyMMdd). Amounts as the app sends them; kcal in kcal. */
    public static class Exe {
        public String sn, date, code, name, intensity, intensityFactor;
        public double time, distance, weight, count, set, kcal;

        Exe copy() {
            Exe e = new Exe();
            e.code = code;
            e.name = name;
            e.intensity = intensity;
            e.intensityFactor = intensityFactor;
            e.time = time;
            e.distance = distance;
            e.weight = weight;
            e.count = count;
            e.set = set;
            e.kcal = kcal;
            return e;
        }

        /** The row Exe_GetJsonInputExeData sends: whole numbers except the distance. */
        JsonObject row() {
            JsonObject o = new JsonObject();
            o.addProperty("Result", "1");
            o.addProperty("SN", sn);
            o.addProperty("Execode", code);
            o.addProperty("ExeName", name);
            o.addProperty("ExeIntensity", intensity);
            o.addProperty("ExeIntensityFactor", intensityFactor);
            o.addProperty("ExeTime", whole(time));
            o.addProperty("ExeDistance", String.format(Locale.US, "%.1f", distance));
            o.addProperty("ExeWeight", whole(weight));
            o.addProperty("ExeCount", whole(count));
            o.addProperty("ExeSet", whole(set));
            o.addProperty("ExeKcal", whole(kcal));
            return o;
        }

        /**
         * A line of the history texts, with the unit markers the app replaces: a timed exercise
         * (code 1, 2) shows intensity and minutes, a weight one (3) load, count and sets, a
         * counted one (4, 5) count and sets, a user's own exercise its name only.
         */
        String summary() {
            char type = code.isEmpty() ? '0' : code.charAt(0);
            if (type == '1' || type == '2') {
                return name + " " + intensity + " #INTENSITY# " + whole(time) + "#MIN#";
            } else if (type == '3') {
                return name + " " + whole(weight) + "#WEIGHT# " + whole(count) + " #COUNT# " + whole(set) + "#SET#";
            } else if (type == '4' || type == '5') {
                return name + " " + whole(count) + " #COUNT# " + whole(set) + "#SET#";
            }
            return name;
        }
    }

    /** Logged exercises by UID, in the order they were saved. */
    public static final Map<String, List<Exe>> EXERCISES = new LinkedHashMap<>();
    /** The users' own exercises (Exe_SetJsonAddNewExe) by UID: SN, ExeName, ExeKcal. */
    public static final Map<String, List<JsonObject>> OWN_EXERCISES = new LinkedHashMap<>();
    private static int nextSn = 1;
    /** The app's intensity labels by level (1 high, 2 medium, 3 low), as its add screens send them. */
    private static final String[] INTENSITY = {"", "High", "Medium", "Low"};

    public static void register(Router r) {
        r.add(ACT + "Act_GetReportDaySum", ExerciseApi::reportDaySum);
        r.add(ACT + "Act_GetGoal", ExerciseApi::goal);
        r.add(ACT + "Act_GetReportDay", ExerciseApi::reportDay);
        r.add(ACT + "Act_GetReportWeek", ExerciseApi::reportWeek);
        r.add(ACT + "Act_GetReportMonth", ExerciseApi::reportMonth);
        r.add(EXE + "Exe_GetJsonInputExeData", ExerciseApi::dayExercises);
        r.add(EXE + "Exe_GetJsonLastExe", ExerciseApi::lastExercise);
        r.add(EXE + "Exe_GetJsonExeSearch", ExerciseApi::search);
        r.add(EXE + "Exe_SetJsonAddExe", ExerciseApi::add);
        r.add(EXE + "Exe_SetJsonAddNewExe", ExerciseApi::addOwn);
        r.add(EXE + "Exe_SetJsonModifyExe", ExerciseApi::modify);
        r.add(EXE + "Exe_SetJsonDelExe", ExerciseApi::delete);
        r.add(EXE + "Exe_GetPrevNextExe", ExerciseApi::prevNext);
        r.add(EXE + "Exe_SetPrevNextExe", ExerciseApi::copyDay);
        r.add(EXE + "Exe_GetPrevNextExeList", ExerciseApi::recentDays);
        r.add(EXE + "Exe_GetPrevNextAdviceExeList", ExerciseApi::adviceWeek);
        r.add(EXE + "Exe_SetPrevNextAdviceExe", ExerciseApi::copyAdvice);
        // IMU.GetLoginInfo posts to /Challenge/UserService/GetLoginInfo, answered by AccountApi/DashApi.
    }

    // ---- steps ----

    /** {uid, year, month, day} → shape A: the day's walk and run figures (steps, kcal, m, min) and the BMR. */
    static String reportDaySum(Request req) {
        Account a = Store.get().byUid(req.str("uid"));
        if (a == null) return Reply.resultFail("no such user");
        int[] sum = daySum(a.uid, date(req, "year", "month", "day"));
        JsonObject o = new JsonObject();
        for (int i = 0; i < SUM_KEYS.length; i++) {
            o.addProperty(SUM_KEYS[i], String.valueOf(sum[i]));
        }
        o.addProperty("BMR", a.bmr());
        return Reply.result(o);
    }

    /** {uid} → shape A with the daily step goal (Walk). */
    static String goal(Request req) {
        Account a = Store.get().byUid(req.str("uid"));
        if (a == null) return Reply.resultFail("no such user");
        JsonObject o = new JsonObject();
        o.addProperty("Walk", a.stepsGoal);
        return Reply.result(o);
    }

    /** {uid, year, month, day} → the day's 48 half hours from 00:00 (Time, Minute, Walk, Run). */
    static String reportDay(Request req) {
        String uid = req.str("uid");
        LocalDate day = date(req, "year", "month", "day");
        int[][] slots = new int[48][2];
        for (JsonObject row : halfHourRows(uid, day).values()) {
            int slot = (int) num(row, "Time") * 2 + (num(row, "Minute") >= 30 ? 1 : 0);
            if (slot >= 0 && slot < 48) {
                slots[slot][0] += (int) num(row, "Walk");
                slots[slot][1] += (int) num(row, "Run");
            }
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < 48; i++) {
            JsonObject o = entry(uid, day, slots[i][0], slots[i][1]);
            o.addProperty("Time", String.format("%02d", i / 2));
            o.addProperty("Minute", i % 2 == 0 ? "00" : "30");
            list.add(o);
        }
        return list.toString();
    }

    /** {uid, year, month, day} → one entry a day, Sunday to Saturday of that week, up to today. */
    static String reportWeek(Request req) {
        LocalDate day = date(req, "year", "month", "day");
        LocalDate sunday = day.minusDays(day.getDayOfWeek().getValue() % 7);
        return days(req.str("uid"), sunday, sunday.plusDays(6));
    }

    /** {uid, year, month, day} → one entry a day of that month, up to today. */
    static String reportMonth(Request req) {
        LocalDate day = date(req, "year", "month", "day");
        return days(req.str("uid"), day.withDayOfMonth(1), day.withDayOfMonth(day.lengthOfMonth()));
    }

    private static String days(String uid, LocalDate from, LocalDate to) {
        LocalDate today = LocalDate.now();
        JsonArray list = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to) && !d.isAfter(today); d = d.plusDays(1)) {
            int[] sum = daySum(uid, d);
            JsonObject o = entry(uid, d, sum[0], sum[1]);
            o.addProperty("Time", "00");
            o.addProperty("Minute", "00");
            list.add(o);
        }
        return list.toString();
    }

    /** A graph entry; ModifyDate is the minutes since the band last sent rows, -1 when it never did. */
    private static JsonObject entry(String uid, LocalDate d, int walk, int run) {
        JsonObject o = new JsonObject();
        o.addProperty("Year", String.valueOf(d.getYear()));
        o.addProperty("Month", String.format("%02d", d.getMonthValue()));
        o.addProperty("Day", String.format("%02d", d.getDayOfMonth()));
        o.addProperty("Walk", String.valueOf(walk));
        o.addProperty("Run", String.valueOf(run));
        o.addProperty("ModifyDate", String.valueOf(minutesSinceSync(uid)));
        return o;
    }

    /**
     * A day's walk, run, walk time, run time, walk kcal, run kcal, walk and run distance: the
     * band's day total (its row with Minute -1, the latest one) when it sent one, else the sum
     * of the day's half-hour rows.
     */
    public static int[] daySum(String uid, LocalDate day) {
        int[] sum = new int[SUM_KEYS.length];
        JsonObject total = null;
        for (JsonObject row : bandRows(uid)) {
            if (isOn(row, day) && num(row, "Minute") < 0) total = row;
        }
        List<JsonObject> rows = new ArrayList<>();
        if (total != null) {
            rows.add(total);
        } else {
            rows.addAll(halfHourRows(uid, day).values());
        }
        for (JsonObject row : rows) {
            for (int i = 0; i < SUM_KEYS.length; i++) {
                sum[i] += (int) num(row, SUM_KEYS[i]);
            }
        }
        return sum;
    }

    /** A day's steps (walking and running) as the steps screen shows them. */
    public static int stepsOn(String uid, LocalDate day) {
        int[] sum = daySum(uid, day);
        return sum[0] + sum[1];
    }

    /** The day's half-hour rows by time; a half hour the band sent again counts once (the latest). */
    private static Map<String, JsonObject> halfHourRows(String uid, LocalDate day) {
        Map<String, JsonObject> rows = new TreeMap<>();
        for (JsonObject row : bandRows(uid)) {
            if (isOn(row, day) && num(row, "Minute") >= 0) {
                rows.put(String.format("%02d%02d", (int) num(row, "Time"), (int) num(row, "Minute")), row);
            }
        }
        return rows;
    }

    private static boolean isOn(JsonObject row, LocalDate day) {
        return num(row, "Year") == day.getYear() && num(row, "Month") == day.getMonthValue()
                && num(row, "Day") == day.getDayOfMonth();
    }

    /** The Act_SendRawData rows the band sent for this user (DeviceApi's state). */
    static List<JsonObject> bandRows(String uid) {
        synchronized (DeviceApi.class) {
            Map<String, JsonObject> rows = DeviceApi.activity.get(uid);
            return rows == null ? new ArrayList<JsonObject>() : new ArrayList<>(rows.values());
        }
    }

    private static long minutesSinceSync(String uid) {
        Long last = DeviceApi.lastSync.get(uid);
        return last == null ? -1 : (System.currentTimeMillis() - last) / 60000;
    }

    // ---- the day's exercises ----

    /** {uid, year, month, day} → the day's exercises, one row each (Result "1", SN, Execode, ...). */
    static synchronized String dayExercises(Request req) {
        JsonArray list = new JsonArray();
        for (Exe e : exercisesOn(req.str("uid"), key(date(req, "year", "month", "day")))) {
            list.add(e.row());
        }
        return list.toString();
    }

    /** {uid, exeCode} → shape A with the user's last record of that exercise; Result "0" when there is none. */
    static synchronized String lastExercise(Request req) {
        Exe last = null;
        for (Exe e : list(req.str("uid"))) {
            if (e.code.equals(req.str("exeCode"))) last = e;
        }
        if (last == null) return Reply.resultFail("no record of this exercise");
        return Reply.result(last.row());
    }

    /**
     * {keyword} → shape A whose Msg lists the codes (comma-separated) of the catalogue's
     * exercises whose name in either language holds the keyword; Result "0" when none does.
     */
    static String search(Request req) {
        String keyword = req.str("keyword").trim().toLowerCase(Locale.ROOT);
        StringBuilder codes = new StringBuilder();
        for (JsonObject row : DashApi.catalogue("Exercise")) {
            String names = (row.get("ExeName").getAsString() + "\n" + row.get("ExeName_En").getAsString())
                    .toLowerCase(Locale.ROOT);
            if (!keyword.isEmpty() && names.contains(keyword)) {
                if (codes.length() > 0) codes.append(',');
                codes.append(row.get("ExeCode").getAsString());
            }
        }
        if (codes.length() == 0) return Reply.resultFail("");
        JsonObject o = new JsonObject();
        o.addProperty("Msg", codes.toString());
        return Reply.result(o);
    }

    /**
     * {UID, Year, Month, Day, Execode, ExeName, ExeIntensity, ExeIntensityFactor, ExeTime,
     * ExeDistance, ExeWeight, ExeCount, ExeSet, ExeKcal} → shape A with the new SN, its ExeKcal
     * and, in Msg, how many exercises the day now holds.
     */
    static synchronized String add(Request req) {
        if (Store.get().byUid(req.str("UID")) == null) return Reply.resultFail("no such user");
        Exe e = new Exe();
        e.sn = String.valueOf(nextSn++);
        fill(e, req);
        list(req.str("UID")).add(e);
        return saved(req.str("UID"), e.date, e.sn, e.kcal);
    }

    /** {UID, ExeName, ExeKcal} → shape A with the SN of the user's own exercise. */
    static synchronized String addOwn(Request req) {
        if (Store.get().byUid(req.str("UID")) == null) return Reply.resultFail("no such user");
        JsonObject own = new JsonObject();
        own.addProperty("SN", String.valueOf(nextSn++));
        own.addProperty("ExeName", req.str("ExeName"));
        own.addProperty("ExeKcal", req.str("ExeKcal"));
        OWN_EXERCISES.computeIfAbsent(req.str("UID"), k -> new ArrayList<>()).add(own);
        JsonObject o = new JsonObject();
        o.addProperty("SN", own.get("SN").getAsString());
        return Reply.result(o);
    }

    /** {UID, SN, and the fields of Exe_SetJsonAddExe} → shape A as Exe_SetJsonAddExe; Result "0" for an unknown SN. */
    static synchronized String modify(Request req) {
        Exe e = find(req.str("UID"), req.str("SN"));
        if (e == null) return Reply.resultFail("no such exercise");
        fill(e, req);
        return saved(req.str("UID"), e.date, e.sn, e.kcal);
    }

    /** {UID, Year, Month, Day, Execode, SN} → shape A; ExeKcal is what the day's exercises still add up to. */
    static synchronized String delete(Request req) {
        Exe e = find(req.str("UID"), req.str("SN"));
        if (e == null) return Reply.resultFail("no such exercise");
        list(req.str("UID")).remove(e);
        return saved(req.str("UID"), e.date, e.sn, kcalOn(req.str("UID"), e.date));
    }

    private static void fill(Exe e, Request req) {
        e.date = key(date(req, "Year", "Month", "Day"));
        e.code = req.str("Execode");
        e.name = req.str("ExeName");
        e.intensity = req.str("ExeIntensity");
        e.intensityFactor = req.str("ExeIntensityFactor");
        e.time = Account.num(req.str("ExeTime"));
        e.distance = Account.num(req.str("ExeDistance"));
        e.weight = Account.num(req.str("ExeWeight"));
        e.count = Account.num(req.str("ExeCount"));
        e.set = Account.num(req.str("ExeSet"));
        e.kcal = Account.num(req.str("ExeKcal"));
    }

    private static String saved(String uid, String date, String sn, double kcal) {
        JsonObject o = new JsonObject();
        o.addProperty("SN", sn);
        o.addProperty("ExeKcal", whole(kcal));
        o.addProperty("Msg", String.valueOf(exercisesOn(uid, date).size()));
        return Reply.result(o);
    }

    // ---- copying from another day ----

    /**
     * {uid, year, month, day, prevNext} → shape A with the day holding exercises nearest to the
     * date: before it for "0" (and for "", the first look from today), after it for "1"; with
     * Prev and Next ("1" when there are records before or after that day) and ExeName, its
     * exercises in one text. Result "0" when there is no such day.
     */
    static synchronized String prevNext(Request req) {
        String uid = req.str("uid");
        String from = key(date(req, "year", "month", "day"));
        String dir = req.str("prevNext");
        String found = null;
        for (String d : loggedDays(uid)) {
            if ("1".equals(dir)) {
                if (d.compareTo(from) > 0 && found == null) found = d;
            } else if (d.compareTo(from) < 0) {
                found = d;
            }
        }
        if (found == null) return Reply.resultFail("no exercise records");
        List<String> days = loggedDays(uid);
        JsonObject o = day(found);
        o.addProperty("Prev", days.indexOf(found) > 0 ? "1" : "0");
        o.addProperty("Next", days.indexOf(found) < days.size() - 1 ? "1" : "0");
        o.addProperty("ExeName", summary(exercisesOn(uid, found)));
        return Reply.result(o);
    }

    /**
     * {uid, year, month, day, setyear, setmonth, setday} → the first day's exercises are logged
     * again on the second; shape A as Exe_SetJsonAddExe (SN of the last copy, ExeKcal of the
     * copies). Result "0" when the first day has none.
     */
    static synchronized String copyDay(Request req) {
        String uid = req.str("uid");
        return copy(uid, exercisesOn(uid, key(date(req, "year", "month", "day"))),
                key(date(req, "setyear", "setmonth", "setday")));
    }

    private static String copy(String uid, List<Exe> from, String to) {
        if (Store.get().byUid(uid) == null) return Reply.resultFail("no such user");
        if (from.isEmpty()) return Reply.resultFail("no exercise records on that day");
        Exe last = null;
        double kcal = 0;
        for (Exe e : from) {
            last = e.copy();
            last.sn = String.valueOf(nextSn++);
            last.date = to;
            list(uid).add(last);
            kcal += last.kcal;
        }
        return saved(uid, to, last.sn, kcal);
    }

    /**
     * {uid, year, month, day, prevNext} → shape B whose Data lists the latest days (up to 10, on
     * or before the date, newest first) with their exercises: Year, Month, Day, ExeName, ExeKcal.
     * ErrorMsg "NoData" when there is none.
     */
    static synchronized String recentDays(Request req) {
        String uid = req.str("uid");
        String until = key(date(req, "year", "month", "day"));
        List<String> days = loggedDays(uid);
        JsonArray list = new JsonArray();
        for (int i = days.size() - 1; i >= 0 && list.size() < 10; i--) {
            if (days.get(i).compareTo(until) > 0) continue;
            List<Exe> exes = exercisesOn(uid, days.get(i));
            JsonObject o = day(days.get(i));
            o.addProperty("ExeName", summary(exes));
            o.addProperty("ExeKcal", whole(kcalOn(uid, days.get(i))));
            list.add(o);
        }
        if (list.size() == 0) return Reply.fail("NoData");
        return Reply.ok(list.toString());
    }

    // ---- advice ----

    /**
     * {uid, year, month, day, prevNext} → shape B whose Data lists the week's advice, Sunday
     * first: Year and Month of the date, Day the weekday (1 = Sunday), ExeName and ExeKcal.
     */
    static synchronized String adviceWeek(Request req) {
        Account a = Store.get().byUid(req.str("uid"));
        if (a == null) return Reply.fail("NoData");
        LocalDate date = date(req, "year", "month", "day");
        JsonArray list = new JsonArray();
        for (int weekday = 1; weekday <= 7; weekday++) {
            List<Exe> exes = advice(a, weekday);
            if (exes.isEmpty()) continue;
            double kcal = 0;
            for (Exe e : exes) {
                kcal += e.kcal;
            }
            JsonObject o = new JsonObject();
            o.addProperty("Year", String.valueOf(date.getYear()));
            o.addProperty("Month", String.format("%02d", date.getMonthValue()));
            o.addProperty("Day", String.valueOf(weekday));
            o.addProperty("ExeName", summary(exes));
            o.addProperty("ExeKcal", whole(kcal));
            list.add(o);
        }
        return Reply.ok(list.toString());
    }

    /**
     * {uid, year, month, day (the weekday, 1 = Sunday), setyear, setmonth, setday} → that
     * weekday's advice is logged on the date; shape A as Exe_SetPrevNextExe.
     */
    static synchronized String copyAdvice(Request req) {
        Account a = Store.get().byUid(req.str("uid"));
        if (a == null) return Reply.resultFail("no such user");
        return copy(a.uid, advice(a, (int) Account.num(req.str("day"))),
                key(date(req, "setyear", "setmonth", "setday")));
    }

    /**
     * The advised exercises of a weekday (1 = Sunday): that day of the plan for the activity type of
     * the user's latest assessment (AssessmentApi.plan), none before the first, at medium intensity.
     * A counted exercise is done in three sets of as many counts as fill the planned minutes, a weight
     * one with a 10 kg load. The kcal for this user's weight are worked out as the app's add screen
     * does for the exercise's input type (the first character of its code).
     */
    public static synchronized List<Exe> advice(Account a, int weekday) {
        List<Exe> exes = new ArrayList<>();
        if (weekday < 1 || weekday > 7) return exes;
        double weight = Account.num(a.weight) > 0 ? Account.num(a.weight) : 60;
        for (String item : AssessmentApi.plan(a.uid, weekday)) {
            double minutes = Double.parseDouble(item.split(":")[1]);
            for (JsonObject row : DashApi.catalogue("Exercise")) {
                if (!row.get("ExeName_En").getAsString().equals(item.split(":")[0])) continue;
                int level = 2;
                double mets = row.get("StdMets").getAsDouble();
                double factor = row.get("ExeIntensityFactor" + level).getAsDouble();
                double perCount = row.get("ExeSetFactor").getAsDouble() * row.get("ExeCountFactor").getAsDouble();
                Exe e = new Exe();
                e.code = row.get("ExeCode").getAsString();
                e.name = row.get("ExeName").getAsString();
                e.intensity = INTENSITY[level];
                e.intensityFactor = String.valueOf(factor);
                e.time = perCount > 0 ? 0 : minutes;
                e.set = perCount > 0 ? 3 : 0;
                e.count = perCount > 0 ? Math.round(minutes / 60 / e.set / perCount) : 0;
                char type = e.code.charAt(0);
                e.weight = type == '3' ? 10 : 0;
                double hours = e.set * e.count * perCount;
                if (type == '1') {
                    e.kcal = Math.round(weight * mets * factor * e.time / 60 * 1.05);
                } else if (type == '2') {
                    e.distance = Math.round(e.time / 60 * mets * factor * 10) / 10.0;
                    e.kcal = Math.round(mets * row.get("ExeDistanceFactor").getAsDouble() * e.distance * weight * 1.05);
                } else if (type == '3') {
                    e.kcal = Math.round(weight * mets * e.weight * hours * 1.05);
                } else if (type == '4') {
                    e.kcal = Math.round(weight * mets * factor * hours * 1.05);
                } else if (type == '5') {
                    e.kcal = Math.round(mets * weight * hours * 1.05);
                }
                exes.add(e);
            }
        }
        return exes;
    }

    // ---- helpers ----

    private static List<Exe> list(String uid) {
        return EXERCISES.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static Exe find(String uid, String sn) {
        for (Exe e : list(uid)) {
            if (e.sn.equals(sn)) return e;
        }
        return null;
    }

    /** The user's exercises on a day (yyyyMMdd), in the order they were saved. */
    public static synchronized List<Exe> exercisesOn(String uid, String date) {
        List<Exe> on = new ArrayList<>();
        for (Exe e : list(uid)) {
            if (e.date.equals(date)) on.add(e);
        }
        return on;
    }

    /** What the user's exercises on a day (yyyyMMdd) add up to, in kcal. */
    public static synchronized double kcalOn(String uid, String date) {
        double kcal = 0;
        for (Exe e : exercisesOn(uid, date)) {
            kcal += e.kcal;
        }
        return kcal;
    }

    /** The days (yyyyMMdd) the user has exercises on, oldest first. */
    private static List<String> loggedDays(String uid) {
        List<String> days = new ArrayList<>();
        for (Exe e : list(uid)) {
            if (!days.contains(e.date)) days.add(e.date);
        }
        days.sort(null);
        return days;
    }

    private static String summary(List<Exe> exes) {
        StringBuilder s = new StringBuilder();
        for (Exe e : exes) {
            if (s.length() > 0) s.append(", ");
            s.append(e.summary());
        }
        return s.toString();
    }

    /** Year, Month and Day of a yyyyMMdd key, as the app sends them ("2024", "05", "07"). */
    private static JsonObject day(String key) {
        JsonObject o = new JsonObject();
        o.addProperty("Year", key.substring(0, 4));
        o.addProperty("Month", key.substring(4, 6));
        o.addProperty("Day", key.substring(6, 8));
        return o;
    }

    private static LocalDate date(Request req, String year, String month, String day) {
        return LocalDate.of((int) Account.num(req.str(year)), (int) Account.num(req.str(month)),
                (int) Account.num(req.str(day)));
    }

    private static String key(LocalDate d) {
        return String.format("%04d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    private static double num(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? Account.num(row.get(key).getAsString()) : 0;
    }

    private static String whole(double v) {
        return String.valueOf(Math.round(v));
    }
}
