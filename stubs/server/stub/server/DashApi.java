// Part of the stand-in for the app's back end (see StubServer): dashboard and notification services:
// the login info's quests, results and notice count, quest ticks, challenge results, notices, and the
// food and exercise databases the app downloads (from catalogue.json beside this file).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DashApi {
    /** Where catalogue.json lies when stubs/server is not on the class path as resources. */
    private static final String CATALOGUE_FILE = "stubs/server/stub/server/catalogue.json";
    private static JsonObject catalogue;

    /** Manual quests ticked, by UID: quest id → the day (yyyyMMdd) it was ticked. */
    private static final Map<String, Map<String, String>> QUESTS_DONE = new HashMap<>();
    /** Challenge results by UID (ChallengeResultVO fields plus "Read"). */
    private static final Map<String, List<JsonObject>> RESULTS = new LinkedHashMap<>();
    /** Notices by UID (ChallengeNoticeVO fields), newest first. */
    private static final Map<String, List<JsonObject>> NOTICES = new LinkedHashMap<>();
    private static int nextId = 1;

    public static void register(Router r) {
        r.add("/Challenge/UserService/SetQuestInfo", DashApi::setQuestInfo);
        r.add("/Challenge/UserService/SetChallengeResult_Read", DashApi::setChallengeResultRead);
        r.add("/Challenge/UserService/GetNoticeList", DashApi::getNoticeList);
        r.add("/User/DeleteNotice", DashApi::deleteNotice);
        r.add("/food/Food_Interface_Service/Food_GetSyncFoodDBNew", DashApi::syncFoodDb);
        r.add("/exe/Exe_Interface_Service/Exe_GetSyncExeDB", DashApi::syncExeDb);
    }

    // ---- catalogue ----

    /**
     * The rows of one catalogue table ("Food", "Exercise", "Quest") as objects keyed by column
     * name, numbers as JSON numbers. Food and Exercise rows are keyed like the app's local tables.
     */
    public static synchronized List<JsonObject> catalogue(String table) {
        if (catalogue == null) {
            try (InputStream in = DashApi.class.getResourceAsStream("catalogue.json")) {
                byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get(CATALOGUE_FILE));
                catalogue = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("catalogue.json not readable", e);
            }
        }
        JsonObject t = catalogue.getAsJsonObject(table);
        JsonArray columns = t.getAsJsonArray("columns");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : t.getAsJsonArray("rows")) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < columns.size(); i++) {
                o.add(columns.get(i).getAsString(), row.getAsJsonArray().get(i));
            }
            rows.add(o);
        }
        return rows;
    }

    /** {uid, ver, country} → shape A with Food_Ver and FoodList: the rows changed after ver (all when ver is empty). */
    static String syncFoodDb(Request req) {
        JsonObject o = new JsonObject();
        o.addProperty("Food_Ver", Store.get().foodDbVer);
        o.add("FoodList", changedAfter(catalogue("Food"), req.str("ver")));
        return Reply.result(o);
    }

    /** {uid, ver} → shape A with Exe_Ver and ExeList, as Food_GetSyncFoodDBNew. */
    static String syncExeDb(Request req) {
        JsonObject o = new JsonObject();
        o.addProperty("Exe_Ver", Store.get().exeDbVer);
        o.add("ExeList", changedAfter(catalogue("Exercise"), req.str("ver")));
        return Reply.result(o);
    }

    private static JsonArray changedAfter(List<JsonObject> rows, String ver) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            if (ver.isEmpty() || row.get("ModifyDate").getAsString().compareTo(ver) > 0) list.add(row);
        }
        return list;
    }

    // ---- login info ----

    /** The results a user has not read yet (the login reply's ChallengeResult). */
    public static synchronized JsonArray unreadResults(Account a) {
        JsonArray unread = new JsonArray();
        for (JsonObject r : list(RESULTS, a.uid)) {
            if (!r.get("Read").getAsBoolean()) unread.add(r);
        }
        return unread;
    }

    public static synchronized int noticeCount(Account a) {
        return list(NOTICES, a.uid).size();
    }

    /** The catalogue's quests for this user today: AUTO ones from the steps against the goal, the others as ticked. */
    public static synchronized JsonArray questsOf(Account a) {
        String today = today();
        JsonArray list = new JsonArray();
        for (JsonObject q : catalogue("Quest")) {
            q.addProperty("UID", a.uid);
            q.addProperty("ChallengeID", "");
            if ("AUTO".equals(q.get("QuestType").getAsString())) {
                double goal = Account.num(a.stepsGoal);
                int rate = goal <= 0 ? 0 : (int) Math.min(100, ExerciseApi.stepsOn(a.uid, LocalDate.now()) * 100 / goal);
                q.addProperty("AchieveRate", String.valueOf(rate));
                q.addProperty("IsAchieved", rate >= 100);
            } else {
                q.addProperty("AchieveRate", "");
                String day = QUESTS_DONE.getOrDefault(a.uid, new HashMap<String, String>()).get(q.get("QuestID").getAsString());
                q.addProperty("IsAchieved", today.equals(day));
            }
            list.add(q);
        }
        return list;
    }

    /** {UID, QuestID, IsAchieved} → IsSuccess; ticks or unticks a manual quest for today. */
    static synchronized String setQuestInfo(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        Map<String, String> done = QUESTS_DONE.computeIfAbsent(a.uid, k -> new HashMap<>());
        if (Boolean.parseBoolean(req.str("IsAchieved"))) {
            done.put(req.str("QuestID"), today());
        } else {
            done.remove(req.str("QuestID"));
        }
        return Reply.ok("");
    }

    // ---- challenge results ----

    /**
     * Stores a challenge result for the user (ResultType LOSTKEY, GAINKEY, LEVELUP, DRAW or
     * AUTOKEY) and a CHALLENGE notice telling of it; the next login info carries it until it is
     * read. Returns the ResultID.
     */
    public static synchronized String addResult(String uid, String resultType, String gainKey, String levelUp,
            String linkUrl, String message) {
        String id = String.valueOf(nextId++);
        JsonObject r = new JsonObject();
        r.addProperty("ResultID", id);
        r.addProperty("ResultType", resultType);
        r.addProperty("LevelUp", levelUp);
        r.addProperty("GainKey", gainKey);
        r.addProperty("LinkURL", linkUrl);
        r.addProperty("Read", false);
        list(RESULTS, uid).add(r);
        addNotice(uid, "CHALLENGE", message, "", "", linkUrl);
        return id;
    }

    /** The user's results, read or not (copies). */
    public static synchronized List<JsonObject> resultsOf(String uid) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject r : list(RESULTS, uid)) copy.add(r.deepCopy());
        return copy;
    }

    /** {UID, ResultID} → IsSuccess; the result is not sent again. */
    static synchronized String setChallengeResultRead(Request req) {
        if (Store.get().byUid(req.str("UID")) == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        for (JsonObject r : list(RESULTS, req.str("UID"))) {
            if (r.get("ResultID").getAsString().equals(req.str("ResultID"))) r.addProperty("Read", true);
        }
        return Reply.ok("");
    }

    // ---- notices ----

    /**
     * Stores a notice for the user. NoticeType: TEAM, COMMUNITY, ONE or GROUP for an invitation to
     * that challenge, CHALLENGE for a result, NOTICE for news. Returns the NoticeID.
     */
    public static synchronized String addNotice(String uid, String noticeType, String message, String nickName,
            String profileImage, String link) {
        String id = String.valueOf(nextId++);
        JsonObject n = new JsonObject();
        n.addProperty("NoticeID", id);
        n.addProperty("NoticeType", noticeType);
        n.addProperty("Message", message);
        n.addProperty("NoticeDate", new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date()));
        n.addProperty("NickName", nickName);
        n.addProperty("ProfileImage", profileImage);
        n.addProperty("Link", link);
        list(NOTICES, uid).add(0, n);
        return id;
    }

    /** The user's notices (copies), newest first. */
    public static synchronized List<JsonObject> noticesOf(String uid) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject n : list(NOTICES, uid)) copy.add(n.deepCopy());
        return copy;
    }

    /**
     * {UID, NoticeType} → Data: JSON text of the user's notices of that kind: ALL, CHALLENGE,
     * NOTICE, or INVITATION (the TEAM, COMMUNITY, ONE and GROUP ones).
     */
    static synchronized String getNoticeList(Request req) {
        if (Store.get().byUid(req.str("UID")) == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        String kind = req.str("NoticeType");
        JsonArray out = new JsonArray();
        for (JsonObject n : list(NOTICES, req.str("UID"))) {
            String type = n.get("NoticeType").getAsString();
            boolean invitation = type.matches("TEAM|COMMUNITY|ONE|GROUP");
            if ("ALL".equals(kind) || kind.equals(type) || ("INVITATION".equals(kind) && invitation)) out.add(n);
        }
        return Reply.ok(out.toString());
    }

    /** {NoticeID} → IsSuccess; the notice is removed from whichever user holds it. */
    static synchronized String deleteNotice(Request req) {
        for (List<JsonObject> notices : NOTICES.values()) {
            for (Iterator<JsonObject> it = notices.iterator(); it.hasNext();) {
                if (it.next().get("NoticeID").getAsString().equals(req.str("NoticeID"))) it.remove();
            }
        }
        return Reply.ok("");
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> map, String uid) {
        return map.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
