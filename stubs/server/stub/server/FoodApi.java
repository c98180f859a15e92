// Part of the stand-in for the app's back end (see StubServer): food records (/food services).
// Each user's logged foods are kept by day and meal time ("B" breakfast, "N" lunch, "D" dinner,
// "S" snack); a "Skip" or "Simple" row stands for a whole meal. Catalogue foods come from the
// food catalogue that DashApi serves to the app's local Food table.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FoodApi {
    private static final String P = "/food/Food_Interface_Service/";

    /** Foodcodes of the rows that stand for a whole meal: skipped, or entered as kcal only. */
    static final String SKIP = "Skip", SIMPLE = "Simple";
    static final List<String> MEAL_TIMES = Arrays.asList("B", "N", "D", "S");
    /** How many earlier meals Food_GetPrevNextMealList offers. */
    static final int RECENT_COUNT = 10;

    /** One logged food: the fields the app sent, as it reads them back. */
    public static class Row {
        public final int sn;
        public final LocalDate day;
        public final String mealTime;
        public final JsonObject data = new JsonObject();

        Row(int sn, LocalDate day, String mealTime) {
            this.sn = sn;
            this.day = day;
            this.mealTime = mealTime;
        }

        public String code() {
            return data.get("Foodcode").getAsString();
        }

        public double kcal() {
            return Account.num(data.get("FoodKcal").getAsString());
        }
    }

    /** Logged foods by UID, in the order they were added. */
    public static final Map<String, List<Row>> ROWS = new LinkedHashMap<>();
    /** Foods the users registered themselves (Food_SetJsonAddNewFood), by UID. */
    public static final Map<String, List<JsonObject>> OWN_FOODS = new LinkedHashMap<>();
    private static int nextSn = 1;
    /** Where food_advice.json lies when stubs/server is not on the class path as resources. */
    private static final String ADVICE_FILE = "stubs/server/stub/server/food_advice.json";
    private static JsonObject advice;

    /** Fields of an add or modify request that a row keeps (FoodUnit, Car, Pro, Fat are optional). */
    private static final String[] FIELDS = {"Foodcode", "FoodName", "FoodKcal", "FoodQuan", "FoodUnit",
            "FoodQuanFactor", "Weight", "InputType", "Car", "Pro", "Fat"};

    public static void register(Router r) {
        r.add(P + "Food_GetJsonInputFoodData", FoodApi::inputFoodData);
        r.add(P + "Food_GetJsonInputMealData", FoodApi::inputMealData);
        r.add(P + "Food_SetJsonAddFood", FoodApi::addFood);
        r.add(P + "Food_SetJsonModifyFood", FoodApi::modifyFood);
        r.add(P + "Food_SetJsonDelFood", FoodApi::delFood);
        r.add(P + "Food_GetJsonLastFood", FoodApi::lastFood);
        r.add(P + "Food_GetJsonFoodSearch", FoodApi::foodSearch);
        r.add(P + "Food_GetPrevNextMeal", FoodApi::prevNextMeal);
        r.add(P + "Food_SetPrevNextMeal", FoodApi::setPrevNextMeal);
        r.add(P + "Food_SetJsonAddNewFood", FoodApi::addNewFood);
        r.add(P + "Food_GetPrevNextMealList", FoodApi::prevNextMealList);
        r.add(P + "Food_GetPrevNextAdviceMealList", FoodApi::adviceMealList);
        r.add(P + "Food_SetPrevNextAdviceMeal", FoodApi::setAdviceMeal);
    }

    /** The kcal a user logged on a day (all meals), for other areas' summaries. */
    public static synchronized double dayKcal(String uid, LocalDate day) {
        double sum = 0;
        for (Row row : rowsOf(uid)) {
            if (row.day.equals(day)) sum += row.kcal();
        }
        return sum;
    }

    /** {uid, year, month, day} → a JSON array of the day's rows. */
    static synchronized String inputFoodData(Request req) {
        LocalDate day = date(req, "year", "month", "day");
        JsonArray out = new JsonArray();
        for (Row row : rowsOf(req.str("uid"))) {
            if (row.day.equals(day)) out.add(reply(row));
        }
        return out.toString();
    }

    /** {uid, year, month, day, mealTime} → a JSON array of that meal's rows. */
    static synchronized String inputMealData(Request req) {
        JsonArray out = new JsonArray();
        for (Row row : meal(req.str("uid"), date(req, "year", "month", "day"), req.str("mealTime"))) {
            out.add(reply(row));
        }
        return out.toString();
    }

    /**
     * {UID, Year, Month, Day, MealTime, Foodcode, FoodName, FoodKcal, FoodQuan, FoodQuanFactor,
     * Weight, InputType, [FoodUnit, Car, Pro, Fat]} → SN of the new row, FoodKcal the meal's total
     * and Msg the meal's row count. A skip or a kcal-only entry replaces the meal; a food replaces
     * either of them.
     */
    static synchronized String addFood(Request req) {
        String uid = req.str("UID"), mealTime = req.str("MealTime");
        if (Store.get().byUid(uid) == null) return Reply.resultFail("Unknown user.");
        if (!MEAL_TIMES.contains(mealTime)) return Reply.resultFail("Unknown meal time.");
        LocalDate day = date(req, "Year", "Month", "Day");
        Row row = new Row(nextSn++, day, mealTime);
        for (String key : FIELDS) row.data.addProperty(key, req.str(key));
        add(uid, row);
        return mealReply(uid, day, mealTime, row.sn);
    }

    /** {SN, UID, Year, Month, Day, MealTime, ...as AddFood} → the row changed in place. */
    static synchronized String modifyFood(Request req) {
        String uid = req.str("UID");
        Row row = bySn(uid, req.str("SN"));
        if (row == null) return Reply.resultFail("No such food record.");
        for (String key : FIELDS) {
            if (req.json().has(key)) row.data.addProperty(key, req.str(key));
        }
        return mealReply(uid, row.day, row.mealTime, row.sn);
    }

    /** {UID, Year, Month, Day, MealTime, Foodcode, SN} → FoodKcal, the meal's total left. */
    static synchronized String delFood(Request req) {
        String uid = req.str("UID");
        Row row = bySn(uid, req.str("SN"));
        if (row == null) return Reply.resultFail("No such food record.");
        rowsOf(uid).remove(row);
        return mealReply(uid, row.day, row.mealTime, row.sn);
    }

    /** {uid, Foodcode} → the amounts of the user's latest record of that food. */
    static synchronized String lastFood(Request req) {
        Row last = null;
        for (Row row : rowsOf(req.str("uid"))) {
            if (row.code().equals(req.str("Foodcode")) && (last == null || !row.day.isBefore(last.day))) last = row;
        }
        if (last == null) return Reply.resultFail("No record of this food.");
        JsonObject o = reply(last);
        o.remove("Result");
        return Reply.result(o);
    }

    /**
     * {keyword} → Msg the quoted codes ('a','b') of the catalogue foods whose name holds every
     * word of the keyword, in any order and case.
     */
    static String foodSearch(Request req) {
        String[] words = req.str("keyword").trim().toLowerCase(Locale.ROOT).split("\\s+");
        StringBuilder codes = new StringBuilder();
        for (JsonObject food : catalogue()) {
            String name = food.get("FoodName").getAsString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= name.contains(w);
            if (all) codes.append(codes.length() > 0 ? "," : "").append('\'').append(food.get("FoodCode").getAsString()).append('\'');
        }
        JsonObject o = new JsonObject();
        o.addProperty("Msg", codes.toString());
        return Reply.result(o);
    }

    /**
     * {uid, year, month, day, mealTime, prevNext} → the user's meal of that meal time on the
     * latest day up to the date (prevNext ""), before it ("0") or the first after it ("1"):
     * Year, Month, Day, FoodName (the foods, comma separated), and Prev / Next, the number of
     * such meals before and after it.
     */
    static synchronized String prevNextMeal(Request req) {
        String uid = req.str("uid"), mealTime = req.str("mealTime"), prevNext = req.str("prevNext");
        LocalDate from = date(req, "year", "month", "day");
        List<LocalDate> days = mealDays(uid, mealTime);
        LocalDate found = null;
        for (LocalDate d : days) {
            if ("1".equals(prevNext) ? d.isAfter(from) && found == null
                    : "0".equals(prevNext) ? d.isBefore(from) : !d.isAfter(from)) {
                found = d;
            }
        }
        if (found == null) return Reply.resultFail("There is no such meal.");
        int index = days.indexOf(found);
        JsonObject o = dateOf(found);
        o.addProperty("FoodName", names(meal(uid, found, mealTime)));
        o.addProperty("Prev", String.valueOf(index));
        o.addProperty("Next", String.valueOf(days.size() - 1 - index));
        return Reply.result(o);
    }

    /**
     * {uid, year, month, day, setyear, setmonth, setday, mealTime} → that meal's foods copied onto
     * the set day; Msg the set meal's row count.
     */
    static synchronized String setPrevNextMeal(Request req) {
        String uid = req.str("uid"), mealTime = req.str("mealTime");
        List<Row> source = meal(uid, date(req, "year", "month", "day"), mealTime);
        if (source.isEmpty()) return Reply.resultFail("There is no meal to copy.");
        List<JsonObject> foods = new ArrayList<>();
        for (Row row : source) foods.add(row.data.deepCopy());
        return copyOnto(uid, date(req, "setyear", "setmonth", "setday"), mealTime, foods);
    }

    /** {UID, FoodName, Foodcode, MealTime, FoodKcal, FoodQuan, Car, Pro, Fat, ...} → stored. */
    static synchronized String addNewFood(Request req) {
        String uid = req.str("UID");
        if (Store.get().byUid(uid) == null) return Reply.resultFail("Unknown user.");
        if (req.str("FoodName").trim().isEmpty()) return Reply.resultFail("The food needs a name.");
        OWN_FOODS.computeIfAbsent(uid, k -> new ArrayList<>()).add(req.json().deepCopy());
        return Reply.result(null);
    }

    /**
     * {uid, year, month, day, mealTime, prevNext} → shape B, Data the user's latest meals of that
     * meal time up to the date, newest first: Year, Month, Day, FoodName, FoodKcal.
     */
    static synchronized String prevNextMealList(Request req) {
        String uid = req.str("uid"), mealTime = req.str("mealTime");
        LocalDate to = date(req, "year", "month", "day");
        List<LocalDate> days = mealDays(uid, mealTime);
        JsonArray out = new JsonArray();
        for (int i = days.size() - 1; i >= 0 && out.size() < RECENT_COUNT; i--) {
            if (days.get(i).isAfter(to)) continue;
            List<Row> meal = meal(uid, days.get(i), mealTime);
            double kcal = 0;
            for (Row row : meal) kcal += row.kcal();
            JsonObject o = dateOf(days.get(i));
            o.addProperty("FoodName", names(meal));
            o.addProperty("FoodKcal", number(kcal));
            out.add(o);
        }
        return Reply.ok(out.toString());
    }

    /**
     * {uid, year, month, day, mealTime} → shape B, Data the advised meals of that meal time for
     * the week of the date, Sunday first: Year, Month, Day (the weekday, 1 = Sunday), FoodName,
     * FoodKcal.
     */
    static String adviceMealList(Request req) {
        LocalDate day = date(req, "year", "month", "day");
        String mealTime = req.str("mealTime");
        JsonArray out = new JsonArray();
        for (int weekday = 1; weekday <= 7; weekday++) {
            List<JsonObject> foods = advice(req.str("uid"), weekday, mealTime);
            if (foods.isEmpty()) continue;
            double kcal = 0;
            List<String> names = new ArrayList<>();
            for (JsonObject f : foods) {
                kcal += Account.num(f.get("Kcal").getAsString());
                names.add(f.get("FoodName").getAsString());
            }
            JsonObject o = new JsonObject();
            o.addProperty("Year", String.valueOf(day.getYear()));
            o.addProperty("Month", String.format("%02d", day.getMonthValue()));
            o.addProperty("Day", String.valueOf(weekday));
            o.addProperty("FoodName", String.join(", ", names));
            o.addProperty("FoodKcal", number(kcal));
            out.add(o);
        }
        return Reply.ok(out.toString());
    }

    /**
     * {uid, year, month, day (the weekday, 1 = Sunday), setyear, setmonth, setday, mealTime} →
     * that advised meal's foods, one serving each, added to the set day; Msg the meal's row count.
     */
    static synchronized String setAdviceMeal(Request req) {
        String mealTime = req.str("mealTime");
        List<JsonObject> foods = new ArrayList<>();
        for (JsonObject f : advice(req.str("uid"), (int) Account.num(req.str("day")), mealTime)) {
            JsonObject o = new JsonObject();
            o.addProperty("Foodcode", f.get("FoodCode").getAsString());
            o.addProperty("FoodName", f.get("FoodName").getAsString());
            o.addProperty("FoodKcal", f.get("Kcal").getAsString());
            o.addProperty("FoodQuan", "1 " + f.get("Unit").getAsString());
            o.addProperty("FoodUnit", "");
            o.addProperty("FoodQuanFactor", "1.0");
            o.addProperty("Weight", f.get("Weight").getAsString());
            o.addProperty("InputType", "0");
            o.addProperty("Car", f.get("Car").getAsString());
            o.addProperty("Pro", f.get("Pro").getAsString());
            o.addProperty("Fat", f.get("Fat").getAsString());
            foods.add(o);
        }
        if (foods.isEmpty()) return Reply.resultFail("There is no advice for this meal.");
        return copyOnto(req.str("uid"), date(req, "setyear", "setmonth", "setday"), mealTime, foods);
    }

    // ---------------------------------------------------------------- state

    private static List<Row> rowsOf(String uid) {
        return ROWS.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** Adds a row under the meal rule: a whole-meal row replaces the meal, a food replaces whole-meal rows. */
    private static void add(String uid, Row row) {
        boolean whole = isWholeMeal(row.code());
        List<Row> rows = rowsOf(uid);
        rows.removeIf(r -> r.day.equals(row.day) && r.mealTime.equals(row.mealTime) && (whole || isWholeMeal(r.code())));
        rows.add(row);
    }

    private static boolean isWholeMeal(String code) {
        return SKIP.equals(code) || SIMPLE.equals(code);
    }

    private static List<Row> meal(String uid, LocalDate day, String mealTime) {
        List<Row> out = new ArrayList<>();
        for (Row row : rowsOf(uid)) {
            if (row.day.equals(day) && row.mealTime.equals(mealTime)) out.add(row);
        }
        return out;
    }

    /** The days on which the user has rows of that meal time, oldest first. */
    private static List<LocalDate> mealDays(String uid, String mealTime) {
        List<LocalDate> days = new ArrayList<>();
        for (Row row : rowsOf(uid)) {
            if (row.mealTime.equals(mealTime) && !days.contains(row.day)) days.add(row.day);
        }
        days.sort(null);
        return days;
    }

    private static Row bySn(String uid, String sn) {
        for (Row row : rowsOf(uid)) {
            if (String.valueOf(row.sn).equals(sn.trim())) return row;
        }
        return null;
    }

    private static String copyOnto(String uid, LocalDate day, String mealTime, List<JsonObject> foods) {
        if (Store.get().byUid(uid) == null) return Reply.resultFail("Unknown user.");
        if (!MEAL_TIMES.contains(mealTime)) return Reply.resultFail("Unknown meal time.");
        int sn = 0;
        for (JsonObject food : foods) {
            Row row = new Row(sn = nextSn++, day, mealTime);
            for (Map.Entry<String, JsonElement> e : food.entrySet()) row.data.add(e.getKey(), e.getValue());
            add(uid, row);
        }
        return mealReply(uid, day, mealTime, sn);
    }

    /** Shape A: SN, FoodKcal the meal's total, Msg the meal's row count. */
    private static String mealReply(String uid, LocalDate day, String mealTime, int sn) {
        List<Row> meal = meal(uid, day, mealTime);
        double kcal = 0;
        for (Row row : meal) kcal += row.kcal();
        JsonObject o = new JsonObject();
        o.addProperty("Msg", String.valueOf(meal.size()));
        o.addProperty("SN", String.valueOf(sn));
        o.addProperty("FoodKcal", number(kcal));
        return Reply.result(o);
    }

    /** A row as the app reads it (Result "1" marks a row to show). */
    private static JsonObject reply(Row row) {
        JsonObject o = dateOf(row.day);
        o.addProperty("Result", "1");
        o.addProperty("SN", String.valueOf(row.sn));
        o.addProperty("MealTime", row.mealTime);
        for (String key : FIELDS) {
            JsonElement v = row.data.get(key);
            o.addProperty(key, v == null || v.isJsonNull() ? "" : v.getAsString());
        }
        return o;
    }

    private static JsonObject dateOf(LocalDate day) {
        JsonObject o = new JsonObject();
        o.addProperty("Year", String.valueOf(day.getYear()));
        o.addProperty("Month", String.format("%02d", day.getMonthValue()));
        o.addProperty("Day", String.format("%02d", day.getDayOfMonth()));
        return o;
    }

    private static String names(List<Row> meal) {
        List<String> names = new ArrayList<>();
        for (Row row : meal) names.add(row.data.get("FoodName").getAsString());
        return String.join(", ", names);
    }

    /** Whole numbers without ".0". */
    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** The date of three keys ("2018", "3" or "03", ...); one that is not a date fails the request. */
    static LocalDate date(Request req, String year, String month, String day) {
        return LocalDate.of(Integer.parseInt(req.str(year).trim()), Integer.parseInt(req.str(month).trim()),
                Integer.parseInt(req.str(day).trim()));
    }

    // ---------------------------------------------------------------- catalogue

    /** The catalogue's foods (DashApi.catalogue), keyed as the Food table's columns (FoodCode, FoodName, Unit, Kcal, ...). */
    static List<JsonObject> catalogue() {
        return DashApi.catalogue("Food");
    }

    /**
     * The catalogue foods advised to a user for a weekday (1 = Sunday) and meal time, from the week of
     * food_advice.json for the diet type of the user's assessment; none before the first assessment.
     */
    static synchronized List<JsonObject> advice(String uid, int weekday, String mealTime) {
        if (advice == null) {
            try (InputStream in = FoodApi.class.getResourceAsStream("food_advice.json")) {
                byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get(ADVICE_FILE));
                advice = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("food_advice.json not readable", e);
            }
        }
        List<JsonObject> foods = new ArrayList<>();
        JsonObject week = advice.getAsJsonObject(AssessmentApi.lifeKey(uid).split(", ")[0]);
        if (week == null || weekday < 1 || weekday > 7 || !week.has(mealTime)) return foods;
        for (JsonElement code : week.getAsJsonArray(mealTime).get(weekday - 1).getAsJsonArray()) {
            for (JsonObject food : catalogue()) {
                if (food.get("FoodCode").getAsString().equals(code.getAsString())) foods.add(food);
            }
        }
        return foods;
    }
}
