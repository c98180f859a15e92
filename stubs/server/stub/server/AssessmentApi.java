// Part of the stand-in for the app's back end (see StubServer): the lifestyle assessment (Lifekey) and
// what is built from it: each user's stored answers and result (/sea AmwaySEA_SendAssessment), the
// exercise videos and their files, the daily exercise and food advice for the user's result, the
// count of watched videos, and the weight-type report PDFs of the Taiwan web assessment.
// The membership check (AmwaySEA_GetJsonToLogin) is ChallengeApi's, the re-send after a body-fat
// change (AmwaySEA_SendAssessmentWithOption) SettingsApi's.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssessmentApi {
    private static final String SEA = "/sea/AmwaySEA_Interface_Service/";
    /** Where the files the app downloads lie (server.example port 81). */
    private static final String FILES = "http://server.example:81";
    private static final String VIDEO_DIR = "/sea/video/";
    private static final String REPORT_DIR = "/sea/report/";
    /** The weight types the Taiwan web assessment ends in; one report PDF each. */
    static final int WEIGHT_TYPES = 6;
    /** Names (as the video screen labels them) and files of the exercise videos, in order. */
    private static final String[][] VIDEOS = {{"Warm up", "bodykey_warm_up.mp4"},
            {"Level 1", "bodykey_level_1.mp4"}, {"Level 2", "bodykey_level_2.mp4"},
            {"Level 3", "bodykey_level_3.mp4"}, {"Cool down", "bodykey_cool_down.mp4"}};
    /**
     * The exercise plan of each activity type, Sunday first: catalogue exercises (ExeName_En) and
     * minutes. Sitting types get more daily movement, low-exercise types more workouts.
     */
    private static final Map<String, String[]> PLANS = new HashMap<>();

    static {
        PLANS.put("Activity-Lowneat-LowPA", new String[]{"Walking:20", "Walking:30", "Yoga:20", "Walking:30;Squats:10",
                "Tai chi:20", "Walking:30", "Hiking:40"});
        PLANS.put("Activity-Lowneat-HighPA", new String[]{"Hiking:60", "Climbing stairs:10;Running:30",
                "Climbing stairs:10;Weight training:30", "Walking:20", "Climbing stairs:10;Cycling:40",
                "Climbing stairs:10;Weight training:30", "Badminton:60"});
        PLANS.put("Activity-Highneat-LowPA", new String[]{"Walking:40", "Cycling:30", "Squats:10;Push-ups:10",
                "Aerobic dance:30", "Yoga:30", "Cycling:30", "Swimming:30"});
        PLANS.put("Activity-Highneat-HighPA", new String[]{"Yoga:30", "Running:30;Weight training:20", "Swimming:40",
                "Running:30;Squats:15", "Tennis:60", "Weight training:40", "Hiking:90"});
    }

    /** One user's last assessment: the answers as sent (Q1..Q18) and what they gave. */
    public static class Assessment {
        public JsonObject answers;
        /** The six results, "Diet-..., Activity-..., Mindset-..., Stress-..., Sleep-..., Meal-...". */
        public String lifeKey;
        public String motivation;
        /** yyyyMMdd. */
        public String date;
    }

    /** Last assessment by UID. */
    public static final Map<String, Assessment> ASSESSMENTS = new HashMap<>();
    /** Videos each UID played (SetWatchingVideo). */
    public static final Map<String, Integer> WATCHED = new HashMap<>();

    public static void register(Router r) {
        r.add(SEA + "AmwaySEA_SendAssessment", AssessmentApi::sendAssessment);
        r.add(SEA + "AmwaySEA_GetExerciseVideoList", AssessmentApi::videoList);
        r.add("/exe/Exe_Interface_Service/Exe_GetExeAdviceDetail", AssessmentApi::exerciseAdvice);
        r.add("/food/Food_Interface_Service/Food_GetFoodAdviceDetail", AssessmentApi::foodAdvice);
        r.add("/Challenge/UserService/SetWatchingVideo", AssessmentApi::setWatchingVideo);
        // The files are served as String bodies: each video is a line of text standing in for the
        // film (the app only stores it and hands it to a player), each PDF a one-page ASCII PDF.
        for (final String[] v : VIDEOS) {
            r.add(VIDEO_DIR + v[1], req -> "Exercise video: " + v[0] + "\n");
        }
        for (int t = 1; t <= WEIGHT_TYPES; t++) {
            final String text = "Weight assessment - type " + t;
            r.add(REPORT_DIR + "weightplus_type" + t + ".pdf", req -> pdf(text));
        }
    }

    /** The user's result ("" before the first assessment), for the home data (LifeKey). */
    public static synchronized String lifeKey(String uid) {
        Assessment a = ASSESSMENTS.get(uid);
        return a == null ? "" : a.lifeKey;
    }

    /** The day's exercises ("name:minutes") of the plan for the user's activity type; none before the first assessment. */
    public static synchronized String[] plan(String uid, int weekday) {
        Assessment a = ASSESSMENTS.get(uid);
        return a == null ? new String[0] : PLANS.get(a.lifeKey.split(", ")[1])[weekday - 1].split(";");
    }

    /** The goal the user chose in the last assessment ("" before the first). */
    public static synchronized String motivation(String uid) {
        Assessment a = ASSESSMENTS.get(uid);
        return a == null ? "" : a.motivation;
    }

    /**
     * {Email, Assessment (the answers as JSON text, {"Q1":..,"Q18":..})} → shape A with Motivation and
     * Msg the six results. Only a member (an account with a master code) is assessed.
     */
    static String sendAssessment(Request req) {
        Account a = Store.get().byEmail(req.str("Email"));
        if (a == null) return Reply.resultFail("no such member");
        if (a.masterCode.isEmpty()) return Reply.resultFail("The membership is not active.");
        JsonObject answers;
        String[] result;
        try {
            answers = JsonParser.parseString(req.str("Assessment")).getAsJsonObject();
            result = results(answers);
        } catch (RuntimeException e) {
            return Reply.resultFail("The answers are incomplete.");
        }
        Assessment s = new Assessment();
        s.answers = answers;
        s.lifeKey = result[0];
        s.motivation = result[1];
        s.date = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        synchronized (AssessmentApi.class) {
            ASSESSMENTS.put(a.uid, s);
        }
        JsonObject o = new JsonObject();
        o.addProperty("Motivation", s.motivation);
        o.addProperty("Msg", s.lifeKey);
        return Reply.result(o);
    }

    /**
     * The results of the answers (questions_en.txt), as {Msg, Motivation}. Options count from 1; the
     * 0 to 9 scales (Q15, Q17) are sent as 1 to 10. Throws when an answer is missing.
     * <ul>
     * <li>Motivation (Q4 goal): LoseWeight, KeepWeight, BuildMuscle.
     * <li>Diet: Fat when more fatty foods (Q6 options 3-5) than starchy or sweet ones (1-2), else Carb.
     * <li>Activity: Highneat when moving about or doing physical work (Q10 3-4) or going on foot or by
     * bicycle (Q11 3); HighPA at 150 minutes of exercise a week or more (Q12 days x Q14 minutes).
     * <li>Mindset (Q15 sureness 0-9): 8-9 Certain, 6-7 Confident, 4-5 Optimistic, else Uncertain.
     * <li>Stress (Q17 0-9): 0-3 Low, 4-6 Average, 7-9 High, one step lower with an hour a day or more of
     * relaxing (Q18).
     * <li>Sleep: Ample at 7 hours or more (Q13 3-4), Deep when falling asleep within 30 minutes (Q16).
     * <li>Meal: Good with three meals a day (Q7 3), breakfast not often skipped (Q8) and late-night
     * eating under three times a week (Q9), else NeedImprovements.
     * </ul>
     */
    static String[] results(JsonObject q) {
        String[] goals = {"LoseWeight", "KeepWeight", "BuildMuscle"};
        String motivation = goals[(int) n(q, 4) - 1];

        int starch = 0, fat = 0;
        for (String choice : q.get("Q6").getAsString().split(",")) {
            if (Integer.parseInt(choice.trim()) <= 2) starch++;
            else fat++;
        }
        String diet = fat > starch ? "Diet-Fat" : "Diet-Carb";

        boolean highNeat = n(q, 10) >= 3 || n(q, 11) == 3;
        boolean highPa = n(q, 12) * n(q, 14) >= 150;
        String activity = "Activity-" + (highNeat ? "Highneat" : "Lowneat") + "-" + (highPa ? "HighPA" : "LowPA");

        double sure = n(q, 15) - 1;
        String mindset = "Mindset-" + (sure >= 8 ? "Certain" : sure >= 6 ? "Confident" : sure >= 4 ? "Optimistic"
                : "Uncertain");

        double stressed = n(q, 17) - 1;
        int level = stressed <= 3 ? 0 : stressed <= 6 ? 1 : 2;
        if (n(q, 18) >= 60 && level > 0) level--;
        String stress = "Stress-" + new String[]{"Low", "Average", "High"}[level];

        boolean ample = n(q, 13) >= 3;
        boolean deep = n(q, 16) <= 30;
        String sleep = "Sleep-" + (deep ? "Deep" : "Light") + "And" + (ample ? "Ample" : "Brief");

        boolean goodMeals = n(q, 7) == 3 && n(q, 8) != 3 && n(q, 9) != 3;
        String meal = goodMeals ? "Meal-Good" : "Meal-NeedImprovements";

        return new String[]{String.join(", ", diet, activity, mindset, stress, sleep, meal), motivation};
    }

    private static double n(JsonObject q, int no) {
        return Double.parseDouble(q.get("Q" + no).getAsString().trim());
    }

    /**
     * {country} → the exercise videos, the same for every country: VideoName, VideoURL, VideoImageURL
     * ("": the stand-in serves no images).
     */
    static String videoList(Request req) {
        JsonArray out = new JsonArray();
        for (String[] v : VIDEOS) {
            JsonObject o = new JsonObject();
            o.addProperty("VideoName", v[0]);
            o.addProperty("VideoURL", FILES + VIDEO_DIR + v[1]);
            o.addProperty("VideoImageURL", "");
            out.add(o);
        }
        return out.toString();
    }

    /** {UID} → shape B; one more video played. */
    static synchronized String setWatchingVideo(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        WATCHED.merge(a.uid, 1, Integer::sum);
        return Reply.ok("");
    }

    /**
     * {uid, adviceID, date yyyyMMdd} → the day's exercises of the plan for the user's activity type:
     * ExeName, Execode, ExeTime (minutes), ExeKcal (METs x the weight answered x hours), Result "1";
     * [] before the first assessment.
     */
    static String exerciseAdvice(Request req) {
        JsonArray out = new JsonArray();
        Assessment a;
        synchronized (AssessmentApi.class) {
            a = ASSESSMENTS.get(req.str("uid"));
        }
        if (a == null) return out.toString();
        String activity = a.lifeKey.split(", ")[1];
        double weight = n(a.answers, 2);
        for (String item : PLANS.get(activity)[weekday(req.str("date")) - 1].split(";")) {
            String name = item.split(":")[0];
            int minutes = Integer.parseInt(item.split(":")[1]);
            for (JsonObject exe : DashApi.catalogue("Exercise")) {
                if (!exe.get("ExeName_En").getAsString().equals(name)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("Execode", exe.get("ExeCode").getAsString());
                o.addProperty("ExeName", exe.get("ExeName").getAsString());
                o.addProperty("ExeTime", String.valueOf(minutes));
                o.addProperty("ExeKcal", String.valueOf(Math.round(exe.get("StdMets").getAsDouble() * weight * minutes / 60)));
                o.addProperty("Result", "1");
                out.add(o);
            }
        }
        return out.toString();
    }

    /**
     * {uid, date yyyyMMdd, mealTime, adviceID} → the advised meals of that weekday (FoodApi's week of
     * meals for the user's diet type, one serving of each food): FoodName, FoodKcal, FoodQuan, MealTime,
     * Foodcode, SN, Result "1". Before the first assessment one entry with Result "0".
     */
    static String foodAdvice(Request req) {
        JsonArray out = new JsonArray();
        boolean assessed;
        synchronized (AssessmentApi.class) {
            assessed = ASSESSMENTS.containsKey(req.str("uid"));
        }
        if (!assessed) {
            out.add(food("0", 0, "", null));
            return out.toString();
        }
        int day = weekday(req.str("date")), sn = 1;
        for (String mealTime : FoodApi.MEAL_TIMES) {
            List<JsonObject> foods = FoodApi.advice(req.str("uid"), day, mealTime);
            for (JsonObject f : foods) out.add(food("1", sn++, mealTime, f));
        }
        return out.toString();
    }

    private static JsonObject food(String result, int sn, String mealTime, JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", result);
        o.addProperty("SN", sn == 0 ? "" : String.valueOf(sn));
        o.addProperty("MealTime", mealTime);
        o.addProperty("Foodcode", f == null ? "" : f.get("FoodCode").getAsString());
        o.addProperty("FoodName", f == null ? "" : f.get("FoodName").getAsString());
        o.addProperty("FoodKcal", f == null ? "" : f.get("Kcal").getAsString());
        o.addProperty("FoodQuan", f == null ? "" : "1 " + f.get("Unit").getAsString());
        return o;
    }

    /** 1 = Sunday ... 7 = Saturday. */
    private static int weekday(String yyyyMMdd) {
        return LocalDate.parse(yyyyMMdd.trim(), DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek().getValue() % 7 + 1;
    }

    /** A one-page PDF showing one line of text (all ASCII, so it travels as a String body). */
    static String pdf(String line) {
        String content = "BT /F1 18 Tf 72 720 Td (" + line + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) b.append(String.format("%010d 00000 n \n", offset));
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return b.toString();
    }
}
