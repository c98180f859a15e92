// Part of the stand-in for the app's back end (see StubServer): rankings, missions and history.
// Rankings sort the figures the users stored (ChallengeApi's players and teams, their steps and
// body fat); keys come from the missions a user completed and claimed (a finished challenge's are
// given unasked), levels from the keys; likes between users; the comments of the old team screen.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Handlers registered by register read fields from the Request and return a Reply string. The
 * ranking handlers, under the ChallengeApi class lock, build one Unit per player or per started
 * team (its members' figures summed), rank today's and yesterday's figures so that ties share a
 * rank, and put the asker's rows before the keyword matches. A user's keys are the sum of their
 * CLAIMED entries, keyed by MissionID|MissionDate, and climb spends them level by level: 35 keys
 * pay 10, 10 and 10 for levels 1 to 3, which leaves level 4 with 5 of its 20 keys, so expOf gives
 * 25. missionsOf rebuilds the day's missions from ExerciseApi, BodyApi and ChallengeApi on every
 * call and drops the claimed ones, and getMissionKey records keys only for an achieved mission
 * found in that list. Comments share one list, are grouped by a ChallengeID|TeamID|CommentType
 * thread string, and come back newest first.
 */
public class RankApi {
    private static final String P = "/Challenge/ChallengeService/";
    /** GetMissionKey for a mission that is not achieved, or whose key was already received. */
    static final String NO_KEY = "MSGCODE19";

    /** Keys the user received, by UID: "MissionID|MissionDate" → keys. */
    private static final Map<String, Map<String, Integer>> CLAIMED = new HashMap<>();
    /** The level each user was last told of (LEVELUP results), by UID. */
    private static final Map<String, Integer> TOLD_LEVEL = new HashMap<>();
    /** The users each user likes, by UID. */
    private static final Map<String, Set<String>> LIKES = new HashMap<>();
    /** Comments (ChallengeCommentVO fields plus Thread), oldest first. */
    private static final List<JsonObject> COMMENTS = new ArrayList<>();
    private static int nextComment = 1;
    /** Guards this class's own state; nothing else is called while it is held. */
    private static final Object LOCK = new Object();

    public static void register(Router r) {
        r.add(P + "GetRanking_Single", RankApi::getRankingSingle);
        r.add(P + "GetRanking_ChallengeTeam", RankApi::getRankingTeam);
        r.add(P + "GetChallengeMemberList", RankApi::getTeamMemberList);
        r.add(P + "GetRanking_Key", RankApi::getRankingKey);
        r.add("/Challenge/GetRanking", RankApi::getRanking);
        r.add("/Challenge/GetChallengeHistory", RankApi::getChallengeHistory);
        r.add("/Challenge/SetComment", RankApi::setComment);
        r.add("/Challenge/DeleteComment", RankApi::deleteComment);
        r.add("/Challenge/UserService/SetUserLike", RankApi::setUserLike);
        r.add("/Challenge/UserService/GetMissionList", RankApi::getMissionList);
        r.add("/Challenge/UserService/GetMissionKey", RankApi::getMissionKey);
    }

    // ---------------------------------------------------------------- keys and levels

    /** The keys the user received for missions. */
    public static int keysOf(String uid) {
        synchronized (LOCK) {
            int keys = 0;
            Map<String, Integer> claimed = CLAIMED.get(uid);
            if (claimed != null) {
                for (int k : claimed.values()) keys += k;
            }
            return keys;
        }
    }

    /**
     * The user's level (1 to 30) from the keys: as the level guide shows, each level costs 10 keys
     * for levels 1 to 3, 20 for 4 to 6, and so on up to 100.
     */
    public static int levelOf(String uid) {
        return climb(uid)[0];
    }

    /** The keys that leaving a level costs (see levelOf). */
    private static int cost(int level) {
        return 10 * ((level - 1) / 3 + 1);
    }

    /** The user's level and the keys gathered since reaching it. */
    private static int[] climb(String uid) {
        int keys = keysOf(uid), level = 1;
        while (level < 30 && keys >= cost(level)) {
            keys -= cost(level);
            level++;
        }
        return new int[] {level, keys};
    }

    /** The way to the next level in whole percent (the menu's key bar, EXP); 100 at level 30. */
    public static int expOf(String uid) {
        int[] at = climb(uid);
        return at[0] == 30 ? 100 : at[1] * 100 / cost(at[0]);
    }

    /**
     * Gives the user, once, a LEVELUP result (the dashboard's level-up popup) when the level rose
     * since the last login info told it; every user starts at level 1.
     */
    static void reportLevel(Account a) {
        int level = levelOf(a.uid);
        synchronized (LOCK) {
            Integer told = TOLD_LEVEL.put(a.uid, level);
            if (level <= (told == null ? 1 : told)) return;
        }
        DashApi.addResult(a.uid, "LEVELUP", "0", String.valueOf(level), "", "You reached level " + level);
    }

    /**
     * Gives the user, unasked, the keys of the mission of finishing a challenge whose days ended on
     * end (see missionsOf) unless they were received; returns the keys given (reportFinished).
     */
    static int giveFinishKeys(String uid, ChallengeApi.Challenge c, LocalDate end) {
        synchronized (LOCK) {
            String key = "CHALLENGE" + c.id + "|" + ChallengeApi.DAY.format(end);
            Map<String, Integer> claimed = CLAIMED.computeIfAbsent(uid, k -> new HashMap<>());
            return claimed.putIfAbsent(key, ChallengeApi.FINISH_KEYS) == null ? ChallengeApi.FINISH_KEYS : 0;
        }
    }

    // ---------------------------------------------------------------- ranking challenges

    /** A ranked player (SINGLE, ONE) or team (the other types), with its figures so far and as of yesterday. */
    private static class Unit {
        String uid = "";
        ChallengeApi.Team team;
        LocalDate end;
        ChallengeApi.Figures now = new ChallengeApi.Figures(), before = new ChallengeApi.Figures();
        int rank, prevRank;

        boolean has(String who) {
            return team == null ? uid.equals(who) : team.members.contains(who);
        }
    }

    /** A player's figures over its days start..end, up to day (none before the start). */
    private static ChallengeApi.Figures asOf(String uid, LocalDate start, LocalDate end, LocalDate day) {
        LocalDate to = day.isAfter(end) ? end : day;
        return to.isBefore(start) ? new ChallengeApi.Figures() : ChallengeApi.figures(uid, start, start, to);
    }

    private static void add(ChallengeApi.Figures sum, ChallengeApi.Figures f) {
        sum.steps += f.steps;
        sum.kcal += f.kcal;
        sum.fatLost += f.fatLost;
        sum.inBody += f.inBody;
    }

    private static Unit player(String uid, LocalDate start, LocalDate end) {
        LocalDate today = ChallengeApi.today();
        Unit u = new Unit();
        u.uid = uid;
        u.end = end;
        u.now = asOf(uid, start, end, today);
        u.before = asOf(uid, start, end, today.minusDays(1));
        return u;
    }

    /** The players of a SINGLE challenge or of the started ONE rooms; the started teams of the others. Caller holds ChallengeApi. */
    private static List<Unit> units(ChallengeApi.Challenge c) {
        LocalDate today = ChallengeApi.today();
        List<Unit> out = new ArrayList<>();
        if ("SINGLE".equals(c.type)) {
            for (String p : c.joined.keySet()) out.add(player(p, c.start, c.end));
            return out;
        }
        for (ChallengeApi.Team t : ChallengeApi.TEAMS.values()) {
            if (!t.challengeId.equals(c.id) || t.start == null) continue;
            if ("ONE".equals(c.type)) {
                for (String m : t.members) out.add(player(m, t.start, t.end));
                continue;
            }
            Unit u = new Unit();
            u.team = t;
            u.end = t.end;
            for (String m : t.members) {
                add(u.now, asOf(m, t.start, t.end, today));
                add(u.before, asOf(m, t.start, t.end, today.minusDays(1)));
            }
            out.add(u);
        }
        return out;
    }

    private static double value(ChallengeApi.Figures f, boolean fat) {
        return fat ? f.fatLost : f.steps;
    }

    /**
     * Ranks the units by body fat lost (lower wins) or steps (higher wins), today and yesterday: 1
     * + how many did better, so ties share a rank. Sorts them best first, ties in their order.
     */
    private static void rank(List<Unit> units, boolean fat) {
        List<Double> now = new ArrayList<>(), before = new ArrayList<>();
        for (Unit u : units) {
            now.add(value(u.now, fat));
            before.add(value(u.before, fat));
        }
        for (Unit u : units) {
            u.rank = ChallengeApi.rank(value(u.now, fat), now, fat);
            u.prevRank = ChallengeApi.rank(value(u.before, fat), before, fat);
        }
        units.sort(Comparator.comparingInt(u -> u.rank));
    }

    private static String figure(ChallengeApi.Figures f, boolean fat) {
        return fat ? ChallengeApi.num(f.fatLost) : String.valueOf(f.steps);
    }

    private static boolean matches(String name, String keyword) {
        return name != null && name.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    private static Account account(String uid) {
        Account a = Store.get().byUid(uid);
        return a != null ? a : new Account(uid);
    }

    /**
     * {UID, ChallengeID, RankingType (BodyFatLost or Steps), Keyword} → SingleRankVO rows: the
     * asker's first, then the other players whose nickname holds the keyword, best first.
     */
    static String getRankingSingle(Request req) {
        return ranking(req, "SINGLE", RankApi::singleRow, u -> account(u.uid).nickName);
    }

    /**
     * The ranking rows of a challenge (the one named, else the first of this type): the asker's
     * first, then the others whose name holds the keyword, best first; NO_TEAM when the asker has
     * no row.
     */
    private static String ranking(Request req, String type, Function<Unit, JsonObject> row,
            Function<Unit, String> name) {
        synchronized (ChallengeApi.class) {
            ChallengeApi.Challenge c = ChallengeApi.CHALLENGES.get(req.str("ChallengeID"));
            if (c == null) c = ChallengeApi.ofType(type);
            boolean fat = "BodyFatLost".equals(req.str("RankingType"));
            String uid = req.str("UID");
            List<Unit> units = units(c);
            rank(units, fat);
            JsonArray rows = new JsonArray();
            for (Unit u : units) {
                if (u.has(uid)) rows.add(row.apply(u));
            }
            if (rows.size() == 0) return Reply.fail(ChallengeApi.NO_TEAM);
            for (Unit u : units) {
                if (!u.has(uid) && matches(name.apply(u), req.str("Keyword"))) rows.add(row.apply(u));
            }
            return Reply.ok(rows);
        }
    }

    private static JsonObject singleRow(Unit u) {
        Account a = account(u.uid);
        JsonObject o = new JsonObject();
        o.addProperty("UID", u.uid);
        o.addProperty("NickName", a.nickName);
        o.addProperty("ProfileImage", a.profileImage);
        o.addProperty("Ranking", String.valueOf(u.rank));
        o.addProperty("RankingChange", String.valueOf(u.prevRank - u.rank));
        o.addProperty("BodyFatLost", ChallengeApi.num(u.now.fatLost));
        o.addProperty("Steps", String.valueOf(u.now.steps));
        o.addProperty("InBodyCount", String.valueOf(u.now.inBody));
        return o;
    }

    /**
     * {UID, ChallengeID, RankingType, Keyword} → TeamRankVO rows of the started teams: the asker's
     * team first, then the others whose name holds the keyword, best first.
     */
    static String getRankingTeam(Request req) {
        return ranking(req, "TEAM", RankApi::teamRow, u -> u.team.name);
    }

    private static JsonObject teamRow(Unit u) {
        JsonObject o = new JsonObject();
        o.addProperty("TeamID", u.team.id);
        o.addProperty("TeamName", u.team.name);
        o.addProperty("TeamSymbol", ChallengeApi.symbolUrl(u.team));
        o.addProperty("TeamCreator", u.team.creator);
        o.addProperty("TeamRanking", String.valueOf(u.rank));
        o.addProperty("TeamRankingChange", String.valueOf(u.prevRank - u.rank));
        o.addProperty("TeamBodyFatLost", ChallengeApi.num(u.now.fatLost));
        o.addProperty("TeamSteps", String.valueOf(u.now.steps));
        o.addProperty("TeamInBodyCount", String.valueOf(u.now.inBody));
        o.add("MemberList", new JsonArray());
        return o;
    }

    /**
     * {UID, ChallengeID, TeamID} → TeamRankMemberVO rows of a started team's members, in the team's
     * order, ranked within the team by steps.
     */
    static String getTeamMemberList(Request req) {
        synchronized (ChallengeApi.class) {
            ChallengeApi.Team t = ChallengeApi.TEAMS.get(req.str("TeamID"));
            if (t == null || t.start == null) return Reply.fail(ChallengeApi.NO_TEAM);
            List<Unit> units = new ArrayList<>();
            for (String m : t.members) units.add(player(m, t.start, t.end));
            rank(new ArrayList<>(units), false);
            JsonArray rows = new JsonArray();
            for (Unit u : units) {
                JsonObject o = singleRow(u);
                Account a = account(u.uid);
                o.addProperty("Country", a.country);
                o.addProperty("Key", String.valueOf(keysOf(u.uid)));
                o.addProperty("Level", String.valueOf(levelOf(u.uid)));
                o.addProperty("WinCount", String.valueOf(ChallengeApi.wins(u.uid)));
                rows.add(o);
            }
            return Reply.ok(rows);
        }
    }

    /**
     * {UID, ChallengeID, ChallengeType} → {Ranking, HallofFrame} (RankingVO rows) of the challenge
     * named by ID, else by type. ChallengeType BodyFatLost ranks by body fat lost, anything else by
     * steps. Ranking: every player or team, best first, the asker's marked. HallofFrame: the first
     * three of those whose days are over, with their members.
     */
    static String getRanking(Request req) {
        synchronized (ChallengeApi.class) {
            ChallengeApi.Challenge c = ChallengeApi.CHALLENGES.get(req.str("ChallengeID"));
            if (c == null) c = ChallengeApi.ofType(req.str("ChallengeType"));
            if (c == null) return Reply.fail(ChallengeApi.NO_TEAM);
            boolean fat = "BodyFatLost".equals(req.str("ChallengeType"));
            String uid = req.str("UID");
            List<Unit> units = units(c);
            rank(units, fat);
            JsonArray ranking = new JsonArray();
            for (Unit u : units) ranking.add(rankingRow(u, c, fat, uid));
            List<Unit> over = new ArrayList<>();
            for (Unit u : units) {
                if (u.end.isBefore(ChallengeApi.today())) over.add(u);
            }
            rank(over, fat);
            JsonArray fame = new JsonArray();
            for (Unit u : over) {
                if (u.rank <= 3) fame.add(rankingRow(u, c, fat, uid));
            }
            JsonObject o = new JsonObject();
            o.add("Ranking", ranking);
            o.add("HallofFrame", fame);
            return Reply.ok(o);
        }
    }

    private static JsonObject rankingRow(Unit u, ChallengeApi.Challenge c, boolean fat, String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("Ranking", String.valueOf(u.rank));
        o.addProperty("PrevRanking", String.valueOf(u.prevRank));
        o.addProperty("ChallengeID", c.id);
        o.addProperty("ChallengeName", c.title);
        o.addProperty("Season", c.season);
        o.addProperty("UID", u.uid);
        o.addProperty("Name", u.team == null ? account(u.uid).nickName : u.team.name);
        o.addProperty("Image", u.team == null ? account(u.uid).profileImage : ChallengeApi.symbolUrl(u.team));
        o.addProperty("AchieveValue", figure(u.now, fat));
        o.addProperty("IsMyRanking", u.has(uid));
        JsonArray members = new JsonArray();
        if (u.team != null) {
            for (String m : u.team.members) {
                Account a = account(m);
                JsonObject row = new JsonObject();
                row.addProperty("UID", m);
                row.addProperty("NickName", a.nickName);
                row.addProperty("ProfileImage", a.profileImage);
                row.addProperty("AchievementValue", figure(asOf(m, u.team.start, u.team.end, ChallengeApi.today()), fat));
                members.add(row);
            }
        }
        o.add("MemberList", members);
        return o;
    }

    /**
     * {UID} → {Bodykey (SINGLE and TEAM), OneToOne, GroupToGroup, Community}: ChallengeHistoryVO rows
     * of the challenges the user finished: the end, the result, the user's steps, and the rank
     * (SINGLE and TEAM by body fat lost, the others by steps).
     */
    static String getChallengeHistory(Request req) {
        String uid = req.str("UID");
        JsonObject o = new JsonObject();
        for (String key : new String[] {"Bodykey", "OneToOne", "GroupToGroup", "Community"}) o.add(key, new JsonArray());
        synchronized (ChallengeApi.class) {
            for (ChallengeApi.Challenge c : ChallengeApi.CHALLENGES.values()) {
                if (!"COMPLETE".equals(ChallengeApi.joinState(uid, c))) continue;
                LocalDate[] days = ChallengeApi.playing(uid, c);
                List<Unit> units = units(c);
                rank(units, "SINGLE".equals(c.type) || "TEAM".equals(c.type));
                String rank = "";
                for (Unit u : units) {
                    if (u.has(uid)) rank = String.valueOf(u.rank);
                }
                JsonObject row = new JsonObject();
                row.addProperty("ChallengeID", c.id);
                row.addProperty("ChallengeTitle", c.title);
                row.addProperty("ChallengeType", c.type);
                row.addProperty("ChallengeState", "COMPLETE");
                row.addProperty("Season", c.season);
                row.addProperty("EndDate", ChallengeApi.DAY.format(days[1]));
                row.addProperty("Result", ChallengeApi.result(uid, c));
                row.addProperty("AchieveValue", String.valueOf(asOf(uid, days[0], days[1], ChallengeApi.today()).steps));
                row.addProperty("Ranking", rank);
                String list = "ONE".equals(c.type) ? "OneToOne" : "GROUP".equals(c.type) ? "GroupToGroup"
                        : "COMMUNITY".equals(c.type) ? "Community" : "Bodykey";
                o.getAsJsonArray(list).add(row);
            }
        }
        return Reply.ok(o);
    }

    // ---------------------------------------------------------------- keys, levels and likes

    /**
     * {UID, Keyword, Region (LOCAL: the asker's country, REGIONAL: all), RankingType (KEY or LEVEL)}
     * → KeyRankVO rows: the asker's first, then the others whose nickname holds the keyword, most
     * keys (or highest level) first; ties share a rank.
     */
    static String getRankingKey(Request req) {
        String uid = req.str("UID");
        Account me = Store.get().byUid(uid);
        if (me == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        boolean local = !"REGIONAL".equals(req.str("Region")), level = "LEVEL".equals(req.str("RankingType"));
        List<Account> all = new ArrayList<>();
        synchronized (Store.get()) {
            for (Account a : Store.get().accounts.values()) {
                if (!local || a.country.equals(me.country)) all.add(a);
            }
        }
        final Map<String, Integer> values = new HashMap<>();
        List<Double> list = new ArrayList<>();
        for (Account a : all) {
            values.put(a.uid, level ? levelOf(a.uid) : keysOf(a.uid));
            list.add((double) values.get(a.uid));
        }
        all.sort(Comparator.comparingInt(a -> -values.get(a.uid)));
        Set<String> liked = likesOf(uid);
        JsonArray rows = new JsonArray();
        rows.add(keyRow(me, ChallengeApi.rank(values.get(uid), list, false), liked));
        for (Account a : all) {
            if (a.uid.equals(uid) || !matches(a.nickName, req.str("Keyword"))) continue;
            rows.add(keyRow(a, ChallengeApi.rank(values.get(a.uid), list, false), liked));
        }
        return Reply.ok(rows);
    }

    private static JsonObject keyRow(Account a, int rank, Set<String> liked) {
        JsonObject o = new JsonObject();
        o.addProperty("UID", a.uid);
        o.addProperty("NickName", a.nickName);
        o.addProperty("ProfileImage", a.profileImage);
        o.addProperty("Country", a.country);
        o.addProperty("Ranking", String.valueOf(rank));
        o.addProperty("Key", String.valueOf(keysOf(a.uid)));
        o.addProperty("Level", String.valueOf(levelOf(a.uid)));
        o.addProperty("IsLikeUser", String.valueOf(liked.contains(a.uid)));
        return o;
    }

    /** The users this user likes (a copy). */
    public static Set<String> likesOf(String uid) {
        synchronized (LOCK) {
            Set<String> liked = LIKES.get(uid);
            return liked == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(liked);
        }
    }

    /** {UID, LikeUID, IsLikeUser}: the user likes (true) or stops liking (false) another. */
    static String setUserLike(Request req) {
        if (Store.get().byUid(req.str("LikeUID")) == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        synchronized (LOCK) {
            Set<String> liked = LIKES.computeIfAbsent(req.str("UID"), k -> new LinkedHashSet<>());
            if (Boolean.parseBoolean(req.str("IsLikeUser"))) liked.add(req.str("LikeUID"));
            else liked.remove(req.str("LikeUID"));
        }
        return Reply.ok("");
    }

    // ---------------------------------------------------------------- missions

    /**
     * The user's missions (AutokeyVO) as of today: the day's step goal, exercise goal and InBody
     * measurement, and finishing each challenge the user plays; received ones left out.
     */
    private static List<JsonObject> missionsOf(Account a) {
        LocalDate today = ChallengeApi.today();
        String day = ChallengeApi.DAY.format(today);
        List<JsonObject> list = new ArrayList<>();
        int[] band = ExerciseApi.daySum(a.uid, today);
        list.add(mission("STEPS", day, "Reach your step goal", "Walk " + a.stepsGoal + " steps today.", "DAILY",
                "STEPS", percent(band[0] + band[1], Account.num(a.stepsGoal)), 1));
        double kcal = ExerciseApi.kcalOn(a.uid, BodyApi.DAY.format(today));
        list.add(mission("EXERCISE", day, "Reach your exercise goal", "Burn " + a.exeKcalGoal
                + " kcal with exercise today.", "DAILY", "EXERCISE", percent(kcal, Account.num(a.exeKcalGoal)), 1));
        boolean measured = false;
        for (BodyApi.Measurement m : BodyApi.measurementsOf(a.uid)) {
            measured |= m.datetimes.startsWith(BodyApi.DAY.format(today));
        }
        list.add(mission("INBODY", day, "Measure your body", "Measure your body on the scale today.", "DAILY",
                "INBODY", measured ? 100 : 0, 2));
        synchronized (ChallengeApi.class) {
            for (ChallengeApi.Challenge c : ChallengeApi.CHALLENGES.values()) {
                LocalDate[] days = ChallengeApi.playing(a.uid, c);
                if (days == null || today.isBefore(days[0])) continue;
                long total = ChronoUnit.DAYS.between(days[0], days[1]) + 1;
                long done = ChronoUnit.DAYS.between(days[0], today);
                list.add(mission("CHALLENGE" + c.id, ChallengeApi.DAY.format(days[1]), "Finish the " + c.title,
                        "Play every day of the challenge to its end.", "CHALLENGE", c.type,
                        (int) Math.min(100, done * 100 / total), ChallengeApi.FINISH_KEYS));
            }
        }
        synchronized (LOCK) {
            Map<String, Integer> claimed = CLAIMED.getOrDefault(a.uid, new HashMap<String, Integer>());
            list.removeIf(m -> claimed.containsKey(m.get("MissionID").getAsString() + "|"
                    + m.get("MissionDate").getAsString()));
        }
        return list;
    }

    private static int percent(double value, double goal) {
        return goal <= 0 ? 0 : (int) Math.min(100, value * 100 / goal);
    }

    private static JsonObject mission(String id, String date, String name, String description, String type,
            String kind, int rate, int keys) {
        JsonObject o = new JsonObject();
        o.addProperty("MissionID", id);
        o.addProperty("MissionDate", date);
        o.addProperty("MissionName", name);
        o.addProperty("Description", description);
        o.addProperty("MissionType", type);
        o.addProperty("MissionKind", kind);
        o.addProperty("Help", description);
        o.addProperty("AchieveRate", String.valueOf(rate));
        o.addProperty("IsAchieved", rate >= 100);
        o.addProperty("GainKey", String.valueOf(keys));
        return o;
    }

    /** {UID} → the user's missions not yet received (AutokeyVO). */
    static String getMissionList(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        JsonArray list = new JsonArray();
        for (JsonObject m : missionsOf(a)) list.add(m);
        return Reply.ok(list);
    }

    /** {UID, MissionID, MissionDate}: the user receives an achieved mission's keys, once. */
    static String getMissionKey(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        String key = req.str("MissionID") + "|" + req.str("MissionDate");
        for (JsonObject m : missionsOf(a)) {
            if (!key.equals(m.get("MissionID").getAsString() + "|" + m.get("MissionDate").getAsString())
                    || !m.get("IsAchieved").getAsBoolean()) continue;
            synchronized (LOCK) {
                Map<String, Integer> claimed = CLAIMED.computeIfAbsent(a.uid, k -> new HashMap<>());
                if (claimed.containsKey(key)) break;
                claimed.put(key, m.get("GainKey").getAsInt());
            }
            return Reply.ok(m.get("GainKey").getAsString());
        }
        return Reply.fail(NO_KEY);
    }

    // ---------------------------------------------------------------- comments

    /**
     * {UID, ChallengeID, TeamID, CommentType, Comment} → the comments (ChallengeCommentVO) of that
     * challenge, team and type, newest first, the new one with them.
     */
    static String setComment(Request req) {
        Account a = Store.get().byUid(req.str("UID"));
        if (a == null) return Reply.fail(AccountApi.NO_ACCOUNT);
        String thread = req.str("ChallengeID") + "|" + req.str("TeamID") + "|" + req.str("CommentType");
        synchronized (LOCK) {
            JsonObject o = new JsonObject();
            o.addProperty("CommentID", String.valueOf(nextComment++));
            o.addProperty("UID", a.uid);
            o.addProperty("NickName", a.nickName);
            o.addProperty("ProfileImage", a.profileImage);
            o.addProperty("Comment", req.str("Comment"));
            o.addProperty("RegDate", new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date()));
            o.addProperty("Thread", thread);
            COMMENTS.add(o);
            return Reply.ok(thread(thread));
        }
    }

    /** {UID, CommentID}: the writer deletes a comment → the remaining comments of its thread. */
    static String deleteComment(Request req) {
        synchronized (LOCK) {
            for (JsonObject o : COMMENTS) {
                if (!o.get("CommentID").getAsString().equals(req.str("CommentID"))) continue;
                if (o.get("UID").getAsString().equals(req.str("UID"))) COMMENTS.remove(o);
                return Reply.ok(thread(o.get("Thread").getAsString()));
            }
        }
        return Reply.fail(ChallengeApi.NO_MEMBER);
    }

    private static JsonArray thread(String thread) {
        JsonArray list = new JsonArray();
        for (JsonObject o : COMMENTS) {
            if (o.get("Thread").getAsString().equals(thread)) list.add(o);
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newest.add(list.get(i));
        return newest;
    }
}
