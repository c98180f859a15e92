// Part of the stand-in for the app's back end (see StubServer): the challenges on offer
// (challenges.json beside this file), who joined them, the teams (a TEAM team, a ONE room, a GROUP
// group, a COMMUNITY community) with their members, the invitations, the likes, and each member's
// figures by day, worked out from what the users stored (/Challenge/ChallengeService, the description
// page and the membership check).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ChallengeApi {
    private static final String P = "/Challenge/ChallengeService/";
    /** Where challenges.json lies when stubs/server is not on the class path as resources. */
    private static final String CHALLENGES_FILE = "stubs/server/stub/server/challenges.json";
    /** Where the team symbols (the app's own pictures) and the uploaded team photos are served. */
    static final String IMAGES = "http://challenge-server.example:81/Challenge/Images/";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** The day the daily screens send: no zero padding ("2024-3-5"). */
    static final DateTimeFormatter SENT_DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    public static final List<String> TYPES = Arrays.asList("SINGLE", "TEAM", "COMMUNITY", "ONE", "GROUP");

    /** Error codes (ErrorMsg) that CommonErrorCode shows. */
    static final String CLOSED = "MSGCODE20", JOINED = "MSGCODE21", FULL = "MSGCODE22", NOT_LEADER = "MSGCODE23",
            NOT_FULL = "MSGCODE24", NO_INVITATION = "MSGCODE25", IN_TEAM = "MSGCODE26", NO_TEAM = "MSGCODE27",
            NO_MEMBER = "MSGCODE29", NOT_FINISHED = "MSGCODE30", NO_OPPONENT = "MSGCODE32";

    /** A challenge on offer. */
    public static class Challenge {
        public String id, type, title, subtitle, season, description, constraints, bodyFatLostGoal;
        public LocalDate regStart, regEnd, start, end;
        /** Size of a team, room, group or (unless its creator picks another) community. */
        public int maxMembers;
        /** How long a ONE, GROUP or COMMUNITY match runs once started. */
        public int days;
        /** Who joined (JoinChallenge, or by creating or entering a team), with the day. */
        public final Map<String, LocalDate> joined = new LinkedHashMap<>();
        public final Set<String> likes = new LinkedHashSet<>();
    }

    /** A TEAM team, a ONE room, a GROUP group or a COMMUNITY community of one challenge. */
    public static class Team {
        public String id, challengeId, type, name, creator;
        /** The symbol picked ("symbol_01.png"), or "" when the creator uploaded a photo or chose none. */
        public String symbol = "";
        /** The uploaded photo, Base64 JPEG, or "". */
        public String image = "";
        public int maxMembers;
        /** Members' UIDs, the creator first. */
        public final List<String> members = new ArrayList<>();
        /** The days it plays, set by StartChallenge (null before). */
        public LocalDate start, end;
        /** A GROUP group whose creator marked it ready (SetTeamReady) to look for an opponent. */
        public boolean ready;
        /** A GROUP group's opposing group (AcceptInvitationTeam), and who accepted that match. */
        public String opponent, matchMaker;
        /** A COMMUNITY's own days (CreateCommunity; 0: the challenge's Days), unit and ranking type. */
        public int period;
        public String unit = "", rankingType = "";
        /** Members who restarted after it finished: it stays theirs for history only. */
        public final Set<String> left = new LinkedHashSet<>();
    }

    /**
     * An invitation from a team: MEMBER to a user (toUid), or GROUP from a group to another group
     * (toTeamId; toUid is that group's creator).
     */
    public static class Invitation {
        public String id, type, challengeId, teamId, fromUid, toUid, toTeamId;
    }

    public static final Map<String, Challenge> CHALLENGES = load();
    public static final Map<String, Team> TEAMS = new LinkedHashMap<>();
    public static final Map<String, Invitation> INVITATIONS = new LinkedHashMap<>();
    /** Keys a challenge's finishing mission gives (RankApi), shown by a won challenge's result. */
    static final int FINISH_KEYS = 5;
    /** The finished challenges (uid|challenge|team) whose result the user was given. */
    private static final Set<String> REPORTED = new HashSet<>();
    private static int nextTeam = 5001, nextInvitation = 7001;

    /** Days the stand-in's calendar runs ahead of the real one (a test moves it to see a season end). */
    public static volatile int daysAhead = 0;

    public static LocalDate today() {
        return LocalDate.now().plusDays(daysAhead);
    }

    public static void register(Router r) {
        r.add(P + "SetChallengeLike", ChallengeApi::setChallengeLike);
        r.add(P + "GetChallengeInfo", ChallengeApi::getChallengeInfo);
        r.add(P + "GetAllChallengeState", ChallengeApi::getAllChallengeState);
        r.add(P + "GetChallengeDashboard", ChallengeApi::getChallengeDashboard);
        r.add(P + "GetChallengeDailyInfo", ChallengeApi::getChallengeDailyInfo);
        r.add(P + "JoinChallenge", ChallengeApi::joinChallenge);
        r.add(P + "CreateTeam", ChallengeApi::createTeam);
        r.add(P + "DeleteTeam", ChallengeApi::deleteTeam);
        r.add(P + "DeleteTeamMember", ChallengeApi::deleteTeam);
        r.add(P + "StartChallenge", ChallengeApi::startChallenge);
        r.add(P + "FindMember", ChallengeApi::findMember);
        r.add(P + "InviteMember", ChallengeApi::inviteMember);
        r.add(P + "GetWaitingInvitationList", ChallengeApi::getWaitingInvitationList);
        r.add(P + "GetInvitationList", ChallengeApi::getInvitationList);
        r.add(P + "AcceptInvitation", ChallengeApi::acceptInvitation);
        r.add(P + "RejectInvitation", ChallengeApi::rejectInvitation);
        r.add(P + "CreateCommunity", ChallengeApi::createCommunity);
        r.add(P + "SetTeamReady", ChallengeApi::setTeamReady);
        r.add(P + "FindTeam", ChallengeApi::findTeam);
        r.add(P + "InviteTeam", ChallengeApi::inviteTeam);
        r.add(P + "AcceptInvitationTeam", ChallengeApi::acceptInvitationTeam);
        r.add(P + "RestartChallenge", ChallengeApi::restartChallenge);
        r.add("/Challenge/WebView/ChallengeDescription", ChallengeApi::description);
        r.add("/sea/AmwaySEA_Interface_Service/AmwaySEA_GetJsonToLogin", ChallengeApi::amwayLogin);
        r.addFiles("/Challenge/Images/Team/", ChallengeApi::teamPhoto);
        r.addFiles("/Challenge/Images/Symbol/", ChallengeApi::symbolPicture);
    }

    private static Map<String, Challenge> load() {
        JsonObject file;
        try (InputStream in = ChallengeApi.class.getResourceAsStream("challenges.json")) {
            byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get(CHALLENGES_FILE));
            file = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("challenges.json not readable", e);
        }
        LocalDate day0 = LocalDate.now();
        Map<String, Challenge> out = new LinkedHashMap<>();
        for (JsonElement e : file.getAsJsonArray("Challenges")) {
            JsonObject o = e.getAsJsonObject();
            Challenge c = new Challenge();
            c.id = o.get("ChallengeID").getAsString();
            c.type = o.get("ChallengeType").getAsString();
            c.title = o.get("ChallengeTitle").getAsString();
            c.subtitle = o.get("ChallengeSubtitle").getAsString();
            c.season = o.get("Season").getAsString();
            c.description = o.get("Description").getAsString();
            c.constraints = o.get("Constraints").getAsString();
            c.bodyFatLostGoal = o.get("BodyFatLostGoal").getAsString();
            c.regStart = day0.plusDays(o.get("RegStart").getAsInt());
            c.regEnd = day0.plusDays(o.get("RegEnd").getAsInt());
            c.start = day0.plusDays(o.get("Start").getAsInt());
            c.end = day0.plusDays(o.get("End").getAsInt());
            c.maxMembers = o.get("MaxMemberCount").getAsInt();
            c.days = o.get("Days").getAsInt();
            out.put(c.id, c);
        }
        return out;
    }

    // ---------------------------------------------------------------- the model

    static Challenge ofType(String type) {
        for (Challenge c : CHALLENGES.values()) {
            if (c.type.equalsIgnoreCase(type)) return c;
        }
        return null;
    }

    /** The challenge a request names by ChallengeID, else by ChallengeType. */
    static Challenge challengeOf(Request req) {
        Challenge c = CHALLENGES.get(req.str("ChallengeID"));
        return c != null ? c : ofType(req.str("ChallengeType"));
    }

    /** The user's team in a challenge (not one the user left by restarting), or null. */
    static Team teamOf(String uid, Challenge c) {
        for (Team t : TEAMS.values()) {
            if (t.challengeId.equals(c.id) && t.members.contains(uid) && !t.left.contains(uid)) return t;
        }
        return null;
    }

    static boolean open(Challenge c) {
        LocalDate today = today();
        return !today.isBefore(c.regStart) && !today.isAfter(c.regEnd);
    }

    /** The days the user plays: a joined SINGLE its season, a started team its own; null otherwise. */
    static LocalDate[] playing(String uid, Challenge c) {
        if ("SINGLE".equals(c.type)) return c.joined.containsKey(uid) ? new LocalDate[] {c.start, c.end} : null;
        Team t = teamOf(uid, c);
        return t != null && t.start != null ? new LocalDate[] {t.start, t.end} : null;
    }

    /**
     * Where the user stands (ChallengeInfoVO.JoinState): "" not joined; JOIN joined without a team;
     * TEAM_IN in a team not started (TEAM_READY once a GROUP group is ready); START_TM, START, COMPLETE
     * before, during and after the days it plays.
     */
    static String joinState(String uid, Challenge c) {
        LocalDate[] days = playing(uid, c);
        if (days != null) {
            LocalDate today = today();
            return today.isBefore(days[0]) ? "START_TM" : today.isAfter(days[1]) ? "COMPLETE" : "START";
        }
        Team t = teamOf(uid, c);
        if (t != null) return t.ready ? "TEAM_READY" : "TEAM_IN";
        return c.joined.containsKey(uid) ? "JOIN" : "";
    }

    /**
     * The dashboard's state of a challenge type for a user (Account.challengeState, the login's
     * ChallengeState): IN while playing, COMPLETE after, JOIN while registration is open or the user
     * is getting ready, OFF otherwise.
     */
    public static synchronized String dashboardState(String uid, String type) {
        Challenge c = ofType(type);
        if (c == null) return "OFF";
        LocalDate[] days = playing(uid, c);
        if (days != null) return today().isAfter(days[1]) ? "COMPLETE" : "IN";
        return open(c) || c.joined.containsKey(uid) ? "JOIN" : "OFF";
    }

    private static Team newTeam(Challenge c, String uid) {
        Team t = new Team();
        t.id = String.valueOf(nextTeam++);
        t.challengeId = c.id;
        t.type = c.type;
        t.creator = uid;
        t.maxMembers = c.maxMembers;
        t.members.add(uid);
        TEAMS.put(t.id, t);
        return t;
    }

    /**
     * Removes a team and the invitations it sent or got; its members stay joined, without a team, and
     * a GROUP group it was matched with looks for another.
     */
    private static void dissolve(Team t) {
        TEAMS.remove(t.id);
        INVITATIONS.values().removeIf(i -> i.teamId.equals(t.id) || t.id.equals(i.toTeamId));
        unmatch(t);
    }

    /** Ends a GROUP match that has not started: both groups are ready again, without an opponent. */
    private static void unmatch(Team t) {
        Team o = t.opponent == null ? null : TEAMS.get(t.opponent);
        if (o != null) {
            o.opponent = null;
            o.matchMaker = null;
        }
        t.opponent = null;
        t.matchMaker = null;
    }

    /** The days a started ONE, GROUP or COMMUNITY match runs: a community its own period. */
    static int days(Team t, Challenge c) {
        return t.period > 0 ? t.period : c.days;
    }

    // ---------------------------------------------------------------- figures

    /**
     * One member's figures over some days: steps and kcal summed; body fat (kg) change and
     * measurements; the weight and muscle (kg) changes and the first values they are taken from.
     */
    static class Figures {
        long steps, kcal;
        double fatLost, fat;
        int inBody;
        double wtChange, smmChange, fatBase, wtBase, smmBase;
    }

    /**
     * Steps (the band's walk and run) and kcal (the band's walk and run kcal and the exercises
     * logged) from..to, as ExerciseApi sums them; body fat (kg, the scale's measurements as BodyApi
     * lists them) from the last measurement before start (else the first one from start) to the last
     * one up to to.
     */
    static Figures figures(String uid, LocalDate start, LocalDate from, LocalDate to) {
        Figures f = new Figures();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            int[] band = ExerciseApi.daySum(uid, d);
            f.steps += band[0] + band[1];
            f.kcal += Math.round(band[4] + band[5] + ExerciseApi.kcalOn(uid, BodyApi.DAY.format(d)));
        }
        BodyApi.Measurement base = null, last = null;
        for (BodyApi.Measurement m : BodyApi.measurementsOf(uid)) {
            LocalDate day = LocalDate.parse(m.datetimes.substring(0, 8), BodyApi.DAY);
            if (day.isAfter(to)) break;
            if (day.isBefore(start)) {
                base = m;
                continue;
            }
            if (base == null) base = m;
            last = m;
            f.inBody++;
        }
        if (last != null) {
            f.fat = last.bfm();
            f.fatBase = base.bfm();
            f.wtBase = base.wt;
            f.smmBase = base.smm;
            f.fatLost = f.fat - f.fatBase;
            f.wtChange = last.wt - base.wt;
            f.smmChange = last.smm - base.smm;
        }
        return f;
    }

    /** The figures of the days played so far (none before the start). */
    static Figures sofar(String uid, LocalDate start, LocalDate end) {
        LocalDate to = today().isAfter(end) ? end : today();
        return to.isBefore(start) ? new Figures() : figures(uid, start, start, to);
    }

    static String num(double v) {
        long r = Math.round(v * 10);
        return r % 10 == 0 ? String.valueOf(r / 10) : String.format(Locale.US, "%.1f", r / 10.0);
    }

    /** A figure of a reply row, as a number. */
    static double value(JsonObject row, String key) {
        return Account.num(row.get(key).getAsString());
    }

    /** 1 + how many of all beat v (lower wins for body fat lost, higher for steps). */
    static int rank(double v, List<Double> all, boolean lowerWins) {
        int r = 1;
        for (double o : all) {
            if (lowerWins ? o < v : o > v) r++;
        }
        return r;
    }

    /** Matches the user won (a ONE room or GROUP group that finished ahead in steps), left ones too. */
    static int wins(String uid) {
        int n = 0;
        for (Team t : TEAMS.values()) {
            if (t.members.contains(uid) && "WIN".equals(matchResult(uid, t))) n++;
        }
        return n;
    }

    /**
     * How a finished ONE or GROUP match ended for a member: WIN, LOSE or DRAW in steps against the
     * rival or the opposing group (FINISH with no rival); "" for another team or while not finished.
     */
    static String matchResult(String uid, Team t) {
        if (!("ONE".equals(t.type) || "GROUP".equals(t.type)) || t.start == null || !today().isAfter(t.end)) return "";
        long mine, theirs;
        if ("ONE".equals(t.type)) {
            if (t.members.size() < 2) return "FINISH";
            String rival = t.members.get(0).equals(uid) ? t.members.get(1) : t.members.get(0);
            mine = sofar(uid, t.start, t.end).steps;
            theirs = sofar(rival, t.start, t.end).steps;
        } else {
            Team o = t.opponent == null ? null : TEAMS.get(t.opponent);
            if (o == null) return "FINISH";
            mine = totals(t).steps;
            theirs = totals(o).steps;
        }
        return mine > theirs ? "WIN" : mine < theirs ? "LOSE" : "DRAW";
    }

    /**
     * Gives the user, once, the result of each challenge that finished (the dashboard's result
     * popups): a win gains the finishing mission's keys, a draw draws, the rest lose. The finishing
     * mission's keys not yet received are given then, unasked: the win tells of them, otherwise an
     * AUTOKEY result does.
     */
    static synchronized void reportFinished(Account a) {
        for (Challenge c : CHALLENGES.values()) {
            String r = result(a.uid, c);
            Team t = teamOf(a.uid, c);
            if (r.isEmpty() || !REPORTED.add(a.uid + "|" + c.id + "|" + (t == null ? "" : t.id))) continue;
            String type = "WIN".equals(r) ? "GAINKEY" : "DRAW".equals(r) ? "DRAW" : "LOSTKEY";
            String link = "http://challenge-server.example:81/Challenge/WebView/ChallengeDescription?ChallengeID=" + c.id;
            DashApi.addResult(a.uid, type, "WIN".equals(r) ? String.valueOf(FINISH_KEYS) : "0", "0", link,
                    c.title + ": " + r);
            int keys = RankApi.giveFinishKeys(a.uid, c, playing(a.uid, c)[1]);
            if (keys > 0 && !"WIN".equals(r)) {
                DashApi.addResult(a.uid, "AUTOKEY", String.valueOf(keys), "0", link, c.title + ": " + keys + " keys");
            }
        }
    }

    /**
     * How a finished challenge ended for the user: ONE and GROUP as matchResult; otherwise WIN when
     * first with a real loss of body fat (SINGLE: among the players, TEAM: among the teams) or, in a
     * COMMUNITY, first among its members by its ranking type and unit with a real change; FINISH when
     * not; "" while not finished.
     */
    static String result(String uid, Challenge c) {
        if (!"COMPLETE".equals(joinState(uid, c))) return "";
        Team t = teamOf(uid, c);
        if ("ONE".equals(c.type) || "GROUP".equals(c.type)) return matchResult(uid, t);
        LocalDate[] days = playing(uid, c);
        Figures mine = sofar(uid, days[0], days[1]);
        List<Double> all = new ArrayList<>();
        double v;
        if ("SINGLE".equals(c.type)) {
            for (String p : c.joined.keySet()) all.add(sofar(p, c.start, c.end).fatLost);
            v = mine.fatLost;
        } else if ("COMMUNITY".equals(c.type)) {
            for (String m : t.members) all.add(score(t, sofar(m, days[0], days[1])));
            v = score(t, mine);
            boolean gain = "MS_GAIN".equals(t.rankingType);
            return (gain ? v > 0 : v < 0) && rank(v, all, !gain) == 1 ? "WIN" : "FINISH";
        } else {
            for (Team o : TEAMS.values()) {
                if (o.challengeId.equals(c.id) && o.start != null) all.add(totals(o).fatLost);
            }
            v = totals(t).fatLost;
        }
        return v < 0 && rank(v, all, true) == 1 ? "WIN" : "FINISH";
    }

    /**
     * What a community ranks its members by: the change of body fat (BF_LOSS), weight (WT_LOSS) or
     * muscle (MS_GAIN) since the start, in kg (KG) or as a percentage of the first value (PERCENT).
     * Losses rank lowest first, a gain highest first.
     */
    static double score(Team t, Figures f) {
        double change = f.fatLost, base = f.fatBase;
        if ("WT_LOSS".equals(t.rankingType)) {
            change = f.wtChange;
            base = f.wtBase;
        } else if ("MS_GAIN".equals(t.rankingType)) {
            change = f.smmChange;
            base = f.smmBase;
        }
        if (!"PERCENT".equals(t.unit)) return change;
        return base <= 0 ? 0 : change * 100 / base;
    }

    /** A started team's figures so far, summed over its members. */
    static Figures totals(Team t) {
        Figures sum = new Figures();
        for (String m : t.members) {
            Figures f = sofar(m, t.start, t.end);
            sum.steps += f.steps;
            sum.kcal += f.kcal;
            sum.fatLost += f.fatLost;
            sum.inBody += f.inBody;
        }
        return sum;
    }

    // ---------------------------------------------------------------- replies

    /** A member row (ChallengeInfoMemberVO; also read as ChallengeUserInfoVO and TeamRankMemberVO). */
    static JsonObject member(String uid, Figures f, Challenge c, int daysPlayed) {
        Account a = Store.get().byUid(uid);
        JsonObject o = new JsonObject();
        o.addProperty("UID", uid);
        o.addProperty("NickName", a == null ? "" : a.nickName);
        o.addProperty("ProfileImage", a == null ? "" : a.profileImage);
        o.addProperty("Country", a == null ? "" : a.country);
        o.addProperty("Level", "1");
        o.addProperty("Key", "0");
        o.addProperty("WinCount", String.valueOf(wins(uid)));
        o.addProperty("InBodyCount", String.valueOf(f.inBody));
        o.addProperty("InBodyValue", num(f.fat));
        o.addProperty("BodyFatLost", num(f.fatLost));
        o.addProperty("BodyFatLostGoal", c.bodyFatLostGoal);
        o.addProperty("Steps", String.valueOf(f.steps));
        double goal = a == null ? 0 : Account.num(a.stepsGoal);
        o.addProperty("StepsGoal", String.valueOf(Math.round(goal * Math.max(1, daysPlayed))));
        o.addProperty("CaloriesBurnt", String.valueOf(f.kcal));
        o.addProperty("BodyFatLostRanking", "");
        o.addProperty("StepsRanking", "");
        o.addProperty("Ranking", "");
        o.addProperty("TeamBodyFatLostRanking", "");
        return o;
    }

    /** The players a user's figures are shown with: the user first, then the team's other members. */
    static List<String> company(String uid, Challenge c) {
        List<String> out = new ArrayList<>();
        out.add(uid);
        Team t = teamOf(uid, c);
        if (t != null) {
            for (String m : t.members) {
                if (!m.equals(uid)) out.add(m);
            }
        }
        return out;
    }

    static String symbolUrl(Team t) {
        if (!t.symbol.isEmpty()) return IMAGES + "Symbol/" + t.symbol;
        return t.image.isEmpty() ? "" : IMAGES + "Team/" + t.id + ".jpg";
    }

    /** "{name}.png" → the app's own picture of that name in src/main/res/drawable*, as a team symbol; else null. */
    static byte[] symbolPicture(String name) {
        for (String dir : new File("src/main/res").list((d, n) -> n.startsWith("drawable"))) {
            File picture = new File("src/main/res/" + dir, name);
            try {
                if (!name.contains("/") && picture.isFile()) return Files.readAllBytes(picture.toPath());
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /** "{TeamID}.jpg" → the photo uploaded for the team (Image), while its symbolUrl names it; else null. */
    static synchronized byte[] teamPhoto(String name) {
        Team t = TEAMS.get(name.replace(".jpg", ""));
        return t == null || !symbolUrl(t).endsWith("/" + name) ? null : Base64.getMimeDecoder().decode(t.image);
    }

    /** A user's view of a challenge (ChallengeInfoVO). */
    static JsonObject info(String uid, Challenge c) {
        Account me = Store.get().byUid(uid);
        Team t = teamOf(uid, c);
        LocalDate[] days = playing(uid, c);
        LocalDate start = days != null ? days[0] : c.start, end = days != null ? days[1] : c.end;
        LocalDate today = today();
        long total = ChronoUnit.DAYS.between(start, end) + 1;
        long going = today.isBefore(start) ? -ChronoUnit.DAYS.between(today, start)
                : Math.min(total, ChronoUnit.DAYS.between(start, today) + 1);
        // A finished ONE, GROUP or COMMUNITY match counts no days: its graph then offers the restart.
        boolean over = days != null && today.isAfter(end) && !"SINGLE".equals(c.type) && !"TEAM".equals(c.type);
        if (over) total = going = 0;
        JsonObject o = new JsonObject();
        o.addProperty("ChallengeID", c.id);
        o.addProperty("ChallengeTitle", c.title);
        o.addProperty("ChallengeSubtitle", c.subtitle);
        o.addProperty("ChallengeType", c.type);
        o.addProperty("ChallengeState", open(c) ? "OPEN" : "CLOSE");
        o.addProperty("Season", c.season);
        o.addProperty("RegStartDate", DAY.format(c.regStart));
        o.addProperty("RegEndDate", DAY.format(c.regEnd));
        o.addProperty("RegEndDuration", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(today, c.regEnd))));
        o.addProperty("StartDate", DAY.format(start));
        o.addProperty("EndDate", DAY.format(end));
        o.addProperty("StartDuration", String.valueOf(going));
        o.addProperty("EndDuration", String.valueOf(going < 0 ? total : total - going));
        o.addProperty("StartSecond", String.valueOf(today.isBefore(start)
                ? Duration.between(LocalDateTime.now().plusDays(daysAhead), start.atStartOfDay()).getSeconds() : 0));
        o.addProperty("RecordDate", DAY.format(today.isBefore(start) ? start : today.isAfter(end) ? end : today));
        o.addProperty("Description", c.description);
        o.addProperty("Constraints", c.constraints);
        o.addProperty("JoinState", joinState(uid, c));
        o.addProperty("WinResult", result(uid, c));
        o.addProperty("LikeCount", String.valueOf(c.likes.size()));
        o.addProperty("IsLikeCheck", String.valueOf(c.likes.contains(uid)));
        o.addProperty("MemberJoinedCount", String.valueOf(c.joined.size()));
        o.addProperty("MemberCount", String.valueOf(t == null ? 1 : t.members.size()));
        o.addProperty("MaxMemberCount", String.valueOf(t == null ? c.maxMembers : t.maxMembers));
        o.addProperty("Creator", t == null ? "" : t.creator);
        o.addProperty("TeamCreator", t == null ? "" : t.creator);
        o.addProperty("TeamID", t == null ? "" : t.id);
        o.addProperty("TeamName", t == null ? "" : t.name);
        o.addProperty("TeamSymbol", t == null ? "" : symbolUrl(t));
        o.addProperty("RankingType", t == null ? "" : t.rankingType);
        o.addProperty("Unit", t == null ? "" : t.unit);
        o.addProperty("MatchMaker", t == null || t.matchMaker == null ? "" : t.matchMaker);
        o.addProperty("BannerImage", "");
        o.addProperty("Country", me == null ? "" : me.country);
        o.addProperty("MasterCode", me == null ? "" : me.masterCode);
        o.addProperty("State", me == null || me.masterCode.isEmpty() ? "" : "Active");
        o.addProperty("AdaNo", me == null ? "" : me.aboNo);
        JsonArray members = new JsonArray();
        Figures sum = new Figures();
        List<Double> scores = new ArrayList<>();
        for (String m : company(uid, c)) {
            Figures f = days == null ? new Figures() : sofar(m, start, end);
            members.add(member(m, f, c, (int) Math.max(0, going)));
            if (t != null) scores.add(score(t, f));
            sum.steps += f.steps;
            sum.kcal += f.kcal;
            sum.fatLost += f.fatLost;
            sum.inBody += f.inBody;
        }
        if ("COMMUNITY".equals(c.type) && t != null) ranked(t, members, scores);
        o.add("MemberList", members);
        o.addProperty("TeamSteps", String.valueOf(sum.steps));
        o.addProperty("TeamCalorieBurnt", String.valueOf(sum.kcal));
        o.addProperty("TeamBodyFatLost", num(sum.fatLost));
        o.addProperty("TeamInBodyCount", String.valueOf(sum.inBody));
        o.addProperty("TeamInBodyValue", "");
        o.addProperty("TeamRanking", "");
        // A ready group's invitations are those of other groups; otherwise those the user received.
        o.add("InvitationList", t != null && t.ready ? groupInvitations(t, c, false) : received(uid, c));
        o.add("GroupList", groups(t, c));
        return o;
    }

    /**
     * A community's member rows with their scores: InBodyValue shows each score and Ranking orders
     * them by it (see score).
     */
    static void ranked(Team t, JsonArray members, List<Double> scores) {
        boolean gain = "MS_GAIN".equals(t.rankingType);
        for (int i = 0; i < members.size(); i++) {
            JsonObject m = members.get(i).getAsJsonObject();
            m.addProperty("InBodyValue", num(scores.get(i)));
            m.addProperty("Ranking", String.valueOf(rank(scores.get(i), scores, !gain)));
        }
    }

    /** A GROUP group's list of groups (ChallengeInfoVO each): the group first, then its opponent. */
    static JsonArray groups(Team t, Challenge c) {
        JsonArray list = new JsonArray();
        if (t == null || !"GROUP".equals(t.type)) return list;
        list.add(group(t, c));
        Team o = t.opponent == null ? null : TEAMS.get(t.opponent);
        if (o != null) list.add(group(o, c));
        return list;
    }

    /** One group as the group screens read it (ChallengeInfoVO, TeamInfoVO): its members and sums so far. */
    static JsonObject group(Team t, Challenge c) {
        Account creator = Store.get().byUid(t.creator);
        JsonObject o = new JsonObject();
        o.addProperty("ChallengeID", c.id);
        o.addProperty("TeamID", t.id);
        o.addProperty("TeamName", t.name);
        o.addProperty("TeamSymbol", symbolUrl(t));
        o.addProperty("TeamCreator", t.creator);
        o.addProperty("MatchMaker", t.matchMaker == null ? "" : t.matchMaker);
        o.addProperty("MemberCount", String.valueOf(t.members.size()));
        o.addProperty("MaxMemberCount", String.valueOf(t.maxMembers));
        o.addProperty("Country", creator == null ? "" : creator.country);
        JsonArray members = new JsonArray();
        Figures sum = new Figures();
        for (String m : t.members) {
            Figures f = t.start == null ? new Figures() : sofar(m, t.start, t.end);
            members.add(member(m, f, c, 0));
            sum.steps += f.steps;
            sum.kcal += f.kcal;
            sum.fatLost += f.fatLost;
            sum.inBody += f.inBody;
        }
        o.add("MemberList", members);
        o.addProperty("TeamSteps", String.valueOf(sum.steps));
        o.addProperty("TeamCalorieBurnt", String.valueOf(sum.kcal));
        o.addProperty("TeamBodyFatLost", num(sum.fatLost));
        o.addProperty("TeamInBodyCount", String.valueOf(sum.inBody));
        return o;
    }

    /** The MEMBER invitations a user received in a challenge (InvitationVO). */
    static JsonArray received(String uid, Challenge c) {
        JsonArray list = new JsonArray();
        for (Invitation i : INVITATIONS.values()) {
            if (i.challengeId.equals(c.id) && "MEMBER".equals(i.type) && uid.equals(i.toUid)) {
                list.add(invitation(i, TEAMS.get(i.teamId), c));
            }
        }
        return list;
    }

    /**
     * The GROUP invitations about a group (InvitationVO): those it received (each showing the group
     * that sent it), or with sent those it sent (each showing the group invited).
     */
    static JsonArray groupInvitations(Team t, Challenge c, boolean sent) {
        JsonArray list = new JsonArray();
        for (Invitation i : INVITATIONS.values()) {
            if (!"GROUP".equals(i.type)) continue;
            if (sent ? i.teamId.equals(t.id) : t.id.equals(i.toTeamId)) {
                list.add(invitation(i, TEAMS.get(sent ? i.toTeamId : i.teamId), c));
            }
        }
        return list;
    }

    /** An invitation as the invitation lists read it (InvitationVO), showing this team. */
    static JsonObject invitation(Invitation i, Team t, Challenge c) {
        JsonObject o = new JsonObject();
        o.addProperty("InvitationID", i.id);
        o.addProperty("Creator", t.creator);
        o.addProperty("UID", i.fromUid);
        o.addProperty("TeamName", t.name);
        o.addProperty("TeamSymbol", symbolUrl(t));
        o.addProperty("MemberCount", String.valueOf(t.members.size()));
        o.addProperty("MemberJoinedCount", String.valueOf(t.members.size()));
        o.addProperty("MaxMemberCount", String.valueOf(t.maxMembers));
        o.addProperty("Period", String.valueOf(days(t, c)));
        Account creator = Store.get().byUid(t.creator);
        o.addProperty("Country", creator == null ? "" : creator.country);
        JsonArray members = new JsonArray();
        for (String m : t.members) members.add(member(m, new Figures(), c, 0));
        o.add("MemberList", members);
        return o;
    }

    /**
     * A user's dashboard card of a challenge type (ChallengeInfoDashboadVO): the figures so far, the
     * user first in MemberList; rankings among the players (SINGLE), the teams (TEAM) or the
     * community's members (COMMUNITY, whose MemberList holds them all in that order, ranked by its
     * own measure); a GROUP group's GroupList.
     */
    static JsonObject dashboard(String uid, Challenge c) {
        JsonObject i = info(uid, c);
        JsonObject o = new JsonObject();
        for (String k : new String[] {"ChallengeID", "ChallengeTitle", "ChallengeSubtitle", "ChallengeType",
                "ChallengeState", "Season", "StartDate", "EndDate", "StartDuration", "EndDuration", "JoinState",
                "MemberJoinedCount", "MemberCount", "TeamID", "TeamName", "TeamSymbol", "TeamCreator",
                "TeamBodyFatLost", "TeamSteps", "TeamInBodyCount"}) {
            o.add(k, i.get(k));
        }
        JsonArray members = i.getAsJsonArray("MemberList");
        double goalPerMember = Account.num(c.bodyFatLostGoal);
        o.addProperty("TeamBodyFatLostGoal", num(goalPerMember * members.size()));
        long stepsGoal = 0;
        for (JsonElement m : members) stepsGoal += (long) value(m.getAsJsonObject(), "StepsGoal");
        o.addProperty("TeamStepsGoal", String.valueOf(stepsGoal));

        if ("TEAM".equals(c.type)) {
            List<Double> teamFat = new ArrayList<>(), teamSteps = new ArrayList<>();
            for (Team t : TEAMS.values()) {
                if (!t.challengeId.equals(c.id) || t.start == null) continue;
                Figures f = totals(t);
                teamFat.add(f.fatLost);
                teamSteps.add((double) f.steps);
            }
            o.addProperty("TeamJoinedCount", String.valueOf(teamFat.size()));
            String fatRank = rank(value(i, "TeamBodyFatLost"), teamFat, true) + "";
            o.addProperty("TeamBodyFatRanking", fatRank);
            o.addProperty("TeamBodyFatLostRanking", fatRank);
            o.addProperty("TeamStepsRanking", String.valueOf(rank(value(i, "TeamSteps"), teamSteps, false)));
        } else {
            o.addProperty("TeamJoinedCount", "0");
            o.addProperty("TeamBodyFatRanking", "");
            o.addProperty("TeamBodyFatLostRanking", "");
            o.addProperty("TeamStepsRanking", "");
        }
        List<Double> fat = new ArrayList<>(), steps = new ArrayList<>();
        if ("SINGLE".equals(c.type)) {
            for (String p : c.joined.keySet()) {
                Figures f = sofar(p, c.start, c.end);
                fat.add(f.fatLost);
                steps.add((double) f.steps);
            }
        } else {
            for (JsonElement m : members) {
                fat.add(value(m.getAsJsonObject(), "BodyFatLost"));
                steps.add(value(m.getAsJsonObject(), "Steps"));
            }
        }
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("BodyFatLostRanking", String.valueOf(rank(value(m, "BodyFatLost"), fat, true)));
            String stepsRank = String.valueOf(rank(value(m, "Steps"), steps, false));
            m.addProperty("StepsRanking", stepsRank);
            // A community keeps the ranking by its own measure (info).
            if (!"COMMUNITY".equals(c.type)) m.addProperty("Ranking", stepsRank);
        }
        o.add("MemberList", members);
        o.add("GroupList", i.get("GroupList"));
        int ongoing = 0, complete = 0;
        for (Team t : TEAMS.values()) {
            if (!t.challengeId.equals(c.id) || t.start == null || !t.members.contains(uid)) continue;
            if (today().isAfter(t.end)) complete++;
            else ongoing++;
        }
        o.addProperty("OngoingChallengeCount", String.valueOf(ongoing));
        o.addProperty("CompleteChallengeCount", String.valueOf(complete));
        return o;
    }

    // ---------------------------------------------------------------- endpoints

    /** {UID, ChallengeID, IsLikeCheck} → Data = the new like count. */
    static synchronized String setChallengeLike(Request req) {
        Challenge c = challengeOf(req);
        if (c == null) return Reply.fail(NO_TEAM);
        if (Boolean.parseBoolean(req.str("IsLikeCheck"))) c.likes.add(req.str("UID"));
        else c.likes.remove(req.str("UID"));
        return Reply.ok(String.valueOf(c.likes.size()));
    }

    /** {UID, ChallengeType} → ChallengeInfoVO of the challenge of that type. */
    static synchronized String getChallengeInfo(Request req) {
        Challenge c = challengeOf(req);
        return c == null ? Reply.fail(NO_TEAM) : Reply.ok(info(req.str("UID"), c));
    }

    /** {UID} → ChallengeStateVO: the dashboard state of each type. */
    static synchronized String getAllChallengeState(Request req) {
        String uid = req.str("UID");
        JsonObject o = new JsonObject();
        o.addProperty("SingleChallengeState", dashboardState(uid, "SINGLE"));
        o.addProperty("TeamChallengeState", dashboardState(uid, "TEAM"));
        o.addProperty("CommunityState", dashboardState(uid, "COMMUNITY"));
        o.addProperty("OnetoOneState", dashboardState(uid, "ONE"));
        o.addProperty("GrouptoGroupState", dashboardState(uid, "GROUP"));
        o.addProperty("RestartState", "");
        return Reply.ok(o);
    }

    /** {UID, ChallengeType} → ChallengeInfoDashboadVO. */
    static synchronized String getChallengeDashboard(Request req) {
        Challenge c = challengeOf(req);
        return c == null ? Reply.fail(NO_TEAM) : Reply.ok(dashboard(req.str("UID"), c));
    }

    /**
     * {UID, ChallengeID, Date (yyyy-M-d)} → ChallengeInfoVO of that day: each member's steps and kcal
     * of the day and body fat lost since the start (the user first, ranked by the day's steps, a
     * community's members by its own measure up to that day), the team's sums and a group's GroupList.
     */
    static synchronized String getChallengeDailyInfo(Request req) {
        Challenge c = challengeOf(req);
        if (c == null) return Reply.fail(NO_TEAM);
        String uid = req.str("UID");
        LocalDate day = LocalDate.parse(req.str("Date"), SENT_DAY);
        LocalDate[] days = playing(uid, c);
        LocalDate start = days != null ? days[0] : c.start;
        Team t = teamOf(uid, c);
        JsonArray members = new JsonArray();
        List<Double> steps = new ArrayList<>(), scores = new ArrayList<>();
        Figures sum = new Figures();
        for (String m : company(uid, c)) {
            Figures f = days == null || day.isBefore(start) ? new Figures() : figures(m, start, day, day);
            Figures body = days == null || day.isBefore(start) ? new Figures() : figures(m, start, start, day);
            f.fatLost = body.fatLost;
            f.fat = body.fat;
            f.inBody = body.inBody;
            members.add(member(m, f, c, 1));
            steps.add((double) f.steps);
            if (t != null) scores.add(score(t, body));
            sum.steps += f.steps;
            sum.kcal += f.kcal;
            sum.fatLost += f.fatLost;
            sum.inBody += f.inBody;
        }
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("Ranking", String.valueOf(rank(value(m, "Steps"), steps, false)));
        }
        if ("COMMUNITY".equals(c.type) && t != null) ranked(t, members, scores);
        JsonObject o = new JsonObject();
        o.addProperty("ChallengeID", c.id);
        o.addProperty("RecordDate", DAY.format(day));
        o.addProperty("TeamID", t == null ? "" : t.id);
        o.addProperty("TeamName", t == null ? "" : t.name);
        o.addProperty("TeamSymbol", t == null ? "" : symbolUrl(t));
        o.addProperty("TeamCreator", t == null ? "" : t.creator);
        o.addProperty("TeamSteps", String.valueOf(sum.steps));
        o.addProperty("TeamCalorieBurnt", String.valueOf(sum.kcal));
        o.addProperty("TeamBodyFatLost", num(sum.fatLost));
        o.addProperty("TeamInBodyCount", String.valueOf(sum.inBody));
        o.addProperty("RankingType", t == null ? "" : t.rankingType);
        o.addProperty("Unit", t == null ? "" : t.unit);
        o.add("MemberList", members);
        o.add("GroupList", groups(t, c));
        return Reply.ok(o);
    }

    /** {UID, ChallengeID, ChallengeType} → ChallengeInfoVO once joined (registration must be open). */
    static synchronized String joinChallenge(Request req) {
        Challenge c = challengeOf(req);
        if (c == null) return Reply.fail(NO_TEAM);
        String uid = req.str("UID");
        if (c.joined.containsKey(uid)) return Reply.fail(JOINED);
        if (!open(c)) return Reply.fail(CLOSED);
        c.joined.put(uid, today());
        return Reply.ok(info(uid, c));
    }

    /**
     * {UID, ChallengeID, ChallengeType, TeamName, TeamSymbol, Image (Base64)} → ChallengeInfoVO of the
     * new team, its creator its first member (creating joins the challenge too).
     */
    static synchronized String createTeam(Request req) {
        Challenge c = challengeOf(req);
        if (c == null) return Reply.fail(NO_TEAM);
        String uid = req.str("UID");
        String error = canCreate(c, uid);
        if (error != null) return Reply.fail(error);
        Team t = newTeam(c, uid);
        t.name = req.str("TeamName");
        t.symbol = req.str("TeamSymbol");
        t.image = req.str("Image");
        return Reply.ok(info(uid, c));
    }

    /** Whether the user may make a team in the challenge (joining it if need be): an error code, or null. */
    private static String canCreate(Challenge c, String uid) {
        if (teamOf(uid, c) != null) return IN_TEAM;
        if (!c.joined.containsKey(uid)) {
            if (!open(c)) return CLOSED;
            c.joined.put(uid, today());
        }
        return null;
    }

    /**
     * {UID, ChallengeID, CommunityName, Period (days), PAX_MAX, Unit (KG, PERCENT), RankingType
     * (BF_LOSS, WT_LOSS, MS_GAIN), TeamSymbol, Image} → ChallengeInfoVO of the new community, made as
     * CreateTeam makes a team; it takes PAX_MAX members, from 2 up to the challenge's size.
     */
    static synchronized String createCommunity(Request req) {
        Challenge c = challengeOf(req);
        if (c == null) return Reply.fail(NO_TEAM);
        String uid = req.str("UID");
        String error = canCreate(c, uid);
        if (error != null) return Reply.fail(error);
        Team t = newTeam(c, uid);
        t.name = req.str("CommunityName");
        t.symbol = req.str("TeamSymbol");
        t.image = req.str("Image");
        t.period = (int) Account.num(req.str("Period"));
        t.maxMembers = (int) Math.max(2, Math.min(c.maxMembers, Account.num(req.str("PAX_MAX"))));
        t.unit = req.str("Unit");
        t.rankingType = req.str("RankingType");
        return Reply.ok(info(uid, c));
    }

    /**
     * DeleteTeam {UID, TeamID, ChallengeType} and DeleteTeamMember {UID (the member to remove),
     * TeamID}: the member leaves the team (a GROUP group is then no longer ready); the creator leaving
     * cancels it, or only its match when a GROUP group is matched and not started.
     */
    static synchronized String deleteTeam(Request req) {
        Team t = TEAMS.get(req.str("TeamID"));
        String uid = req.str("UID");
        if (t == null || !t.members.contains(uid)) return Reply.fail(NO_TEAM);
        if (t.creator.equals(uid) && t.opponent != null && t.start == null) {
            unmatch(t);
        } else if (t.creator.equals(uid)) {
            dissolve(t);
        } else {
            leave(t, uid);
        }
        return Reply.ok("");
    }

    /** A member who did not make the team leaves it; a GROUP group that was ready is so no more. */
    private static void leave(Team t, String uid) {
        t.members.remove(uid);
        if (t.start == null && t.ready) {
            t.ready = false;
            unmatch(t);
            INVITATIONS.values().removeIf(i -> "GROUP".equals(i.type) && (i.teamId.equals(t.id) || t.id.equals(i.toTeamId)));
        }
    }

    /**
     * {UID, ChallengeID, ChallengeType}: the creator starts the team, TEAM and ONE only when full,
     * a COMMUNITY with at least two members; a GROUP match is started by whoever accepted it
     * (MatchMaker), both groups at once. A TEAM team plays to the season's end, a COMMUNITY its
     * period and the others the challenge's Days from today. → ChallengeInfoVO.
     */
    static synchronized String startChallenge(Request req) {
        Challenge c = challengeOf(req);
        if (c == null) return Reply.fail(NO_TEAM);
        String uid = req.str("UID");
        Team t = teamOf(uid, c);
        if (t == null) return Reply.fail(NO_TEAM);
        if ("GROUP".equals(c.type)) {
            if (t.opponent == null) return Reply.fail(NO_OPPONENT);
            if (!uid.equals(t.matchMaker)) return Reply.fail(NOT_LEADER);
            begin(TEAMS.get(t.opponent), c);
        } else {
            if (!t.creator.equals(uid)) return Reply.fail(NOT_LEADER);
            boolean whole = "TEAM".equals(c.type) || "ONE".equals(c.type);
            boolean full = whole ? t.members.size() >= t.maxMembers : t.members.size() >= 2;
            if (!full) return Reply.fail(NOT_FULL);
        }
        begin(t, c);
        return Reply.ok(info(uid, c));
    }

    /** Sets a team's days from today (see startChallenge); its invitations are dropped. */
    private static void begin(Team t, Challenge c) {
        if (t.start != null) return;
        LocalDate today = today();
        if ("TEAM".equals(c.type)) {
            t.start = today.isBefore(c.start) ? c.start : today;
            t.end = c.end;
        } else {
            t.start = today;
            t.end = today.plusDays(days(t, c) - 1);
        }
        INVITATIONS.values().removeIf(i -> i.teamId.equals(t.id) || t.id.equals(i.toTeamId));
    }

    /**
     * {UID, Keyword, ChallengeType} → ChallengeUserInfoVO list: users whose nickname holds the keyword
     * or whose number or e-mail is the keyword, not the asker, not in the asker's team and free to be
     * invited (invitable).
     */
    static synchronized String findMember(Request req) {
        Challenge c = challengeOf(req);
        if (c == null) return Reply.fail(NO_TEAM);
        String uid = req.str("UID"), key = req.str("Keyword").trim().toLowerCase(Locale.ROOT);
        List<Account> accounts;
        synchronized (Store.get()) {
            accounts = new ArrayList<>(Store.get().accounts.values());
        }
        Team mine = teamOf(uid, c);
        JsonArray list = new JsonArray();
        for (Account a : accounts) {
            if (a.uid.equals(uid) || !invitable(a.uid, c) || mine != null && mine.members.contains(a.uid)) continue;
            if (a.nickName.toLowerCase(Locale.ROOT).contains(key) || a.telHp.equals(key)
                    || (!key.isEmpty() && a.email.equalsIgnoreCase(key))) {
                list.add(member(a.uid, new Figures(), c, 0));
            }
        }
        return list.size() == 0 ? Reply.fail(NO_MEMBER) : Reply.ok(list);
    }

    /**
     * {UID, ChallengeID, Members [UIDs]}: invites users to the asker's team. A TEAM team takes them in
     * at once (the app has no screen where a TEAM invitation is answered), up to its size; the other
     * types send MEMBER invitations that wait for AcceptInvitation or RejectInvitation. Each invited
     * user gets a notice.
     */
    static synchronized String inviteMember(Request req) {
        Challenge c = challengeOf(req);
        String uid = req.str("UID");
        Team t = c == null ? null : teamOf(uid, c);
        if (t == null) return Reply.fail(NO_TEAM);
        List<String> uids = new ArrayList<>();
        JsonElement members = req.json().get("Members");
        if (members != null && members.isJsonArray()) {
            for (JsonElement m : members.getAsJsonArray()) uids.add(m.getAsString());
        }
        for (String m : uids) {
            if (Store.get().byUid(m) == null) return Reply.fail(NO_MEMBER);
            if (!invitable(m, c) || t.members.contains(m)) return Reply.fail(IN_TEAM);
        }
        if ("TEAM".equals(c.type)) {
            if (t.members.size() + uids.size() > t.maxMembers) return Reply.fail(FULL);
            for (String m : uids) {
                t.members.add(m);
                c.joined.putIfAbsent(m, today());
                notice(m, uid, t, c);
            }
            return Reply.ok("");
        }
        for (String m : uids) {
            boolean sent = false;
            for (Invitation i : INVITATIONS.values()) sent |= i.teamId.equals(t.id) && m.equals(i.toUid);
            if (sent) continue;
            Invitation i = new Invitation();
            i.id = String.valueOf(nextInvitation++);
            i.type = "MEMBER";
            i.challengeId = c.id;
            i.teamId = t.id;
            i.fromUid = uid;
            i.toUid = m;
            INVITATIONS.put(i.id, i);
            notice(m, uid, t, c);
        }
        return Reply.ok("");
    }

    /**
     * Whether a user may be invited in a challenge: not in a team of it; for a ONE, GROUP or
     * COMMUNITY invitation, which the user may accept by leaving a team, not in one that started.
     */
    static boolean invitable(String uid, Challenge c) {
        Team t = teamOf(uid, c);
        return t == null || !"TEAM".equals(c.type) && t.start == null;
    }

    /** The notice of an invitation, of the challenge's type (TEAM, COMMUNITY, ONE or GROUP). */
    private static void notice(String toUid, String fromUid, Team t, Challenge c) {
        Account from = Store.get().byUid(fromUid);
        String nick = from == null ? "" : from.nickName;
        String to = t.name == null || t.name.isEmpty() ? c.title : t.name;
        DashApi.addNotice(toUid, c.type, nick + " invited you to " + to, nick,
                from == null ? "" : from.profileImage, "");
    }

    /**
     * {UID, ChallengeID, [InvitationType, MEMBER when none]} → the invitations of that type the
     * asker's team sent that wait: MEMBER ones as the invited users (TeamRankMemberVO), GROUP ones as
     * the invited groups (InvitationVO).
     */
    static synchronized String getWaitingInvitationList(Request req) {
        Challenge c = challengeOf(req);
        Team t = c == null ? null : teamOf(req.str("UID"), c);
        String type = req.str("InvitationType").isEmpty() ? "MEMBER" : req.str("InvitationType");
        if ("GROUP".equals(type)) return Reply.ok(t == null ? new JsonArray() : groupInvitations(t, c, true));
        JsonArray list = new JsonArray();
        for (Invitation i : INVITATIONS.values()) {
            if (t == null || !i.teamId.equals(t.id) || !i.type.equals(type)) continue;
            JsonObject o = member(i.toUid, new Figures(), c, 0);
            o.addProperty("InvitationID", i.id);
            list.add(o);
        }
        return Reply.ok(list);
    }

    /**
     * {UID, ChallengeID, InvitationType} → the invitations received (InvitationVO): MEMBER ones by the
     * asker, GROUP ones by the asker's group.
     */
    static synchronized String getInvitationList(Request req) {
        Challenge c = challengeOf(req);
        if (c == null) return Reply.fail(NO_TEAM);
        String uid = req.str("UID");
        if ("MEMBER".equals(req.str("InvitationType"))) return Reply.ok(received(uid, c));
        Team t = teamOf(uid, c);
        return Reply.ok(t == null || !"GROUP".equals(req.str("InvitationType")) ? new JsonArray() : groupInvitations(t, c, false));
    }

    /**
     * {UID, InvitationID}: the invited user enters the team (which must not have started or be full),
     * leaving a team of the challenge that has not started (cancelling it when the user made it).
     */
    static synchronized String acceptInvitation(Request req) {
        Invitation i = INVITATIONS.get(req.str("InvitationID"));
        String uid = req.str("UID");
        if (i == null || !"MEMBER".equals(i.type) || !uid.equals(i.toUid)) return Reply.fail(NO_INVITATION);
        Challenge c = CHALLENGES.get(i.challengeId);
        Team t = TEAMS.get(i.teamId);
        Team mine = teamOf(uid, c);
        if (mine != null && mine.start != null) return Reply.fail(IN_TEAM);
        if (t.start != null || t.members.size() >= t.maxMembers) return Reply.fail(FULL);
        if (mine != null && mine.creator.equals(uid)) dissolve(mine);
        else if (mine != null) leave(mine, uid);
        INVITATIONS.remove(i.id);
        t.members.add(uid);
        c.joined.putIfAbsent(uid, today());
        return Reply.ok(info(uid, c));
    }

    /** {UID, InvitationID}: the invited user turns it down, or the sending team withdraws it. */
    static synchronized String rejectInvitation(Request req) {
        Invitation i = INVITATIONS.get(req.str("InvitationID"));
        String uid = req.str("UID");
        Team t = i == null ? null : TEAMS.get(i.teamId);
        if (i == null || !(uid.equals(i.toUid) || t.members.contains(uid))) return Reply.fail(NO_INVITATION);
        INVITATIONS.remove(i.id);
        return Reply.ok("");
    }

    /**
     * {UID, ChallengeID, TeamID}: the creator of a full GROUP group marks it ready to look for an
     * opposing group (JoinState TEAM_READY). → ChallengeInfoVO.
     */
    static synchronized String setTeamReady(Request req) {
        Team t = TEAMS.get(req.str("TeamID"));
        String uid = req.str("UID");
        if (t == null || !"GROUP".equals(t.type) || t.start != null) return Reply.fail(NO_TEAM);
        if (!t.creator.equals(uid)) return Reply.fail(NOT_LEADER);
        if (t.members.size() < t.maxMembers) return Reply.fail(NOT_FULL);
        t.ready = true;
        INVITATIONS.values().removeIf(i -> "MEMBER".equals(i.type) && i.teamId.equals(t.id));
        return Reply.ok(info(uid, CHALLENGES.get(t.challengeId)));
    }

    /**
     * {UID, TeamName, ChallengeType} → TeamInfoVO list: the other groups of that challenge that are
     * ready and not matched, whose name holds the keyword.
     */
    static synchronized String findTeam(Request req) {
        Challenge c = challengeOf(req);
        if (c == null) return Reply.fail(NO_TEAM);
        String key = req.str("TeamName").trim().toLowerCase(Locale.ROOT);
        Team mine = teamOf(req.str("UID"), c);
        JsonArray list = new JsonArray();
        for (Team t : TEAMS.values()) {
            if (!t.challengeId.equals(c.id) || t == mine || !t.ready || t.opponent != null || t.start != null) continue;
            if (t.name.toLowerCase(Locale.ROOT).contains(key)) list.add(group(t, c));
        }
        return list.size() == 0 ? Reply.fail(NO_TEAM) : Reply.ok(list);
    }

    /**
     * {UID, ChallengeID, Team [TeamIDs]}: the creator of a ready group invites other ready groups to a
     * match (GROUP invitations to their creators, who get a notice).
     */
    static synchronized String inviteTeam(Request req) {
        Challenge c = challengeOf(req);
        String uid = req.str("UID");
        Team t = c == null ? null : teamOf(uid, c);
        if (t == null || !"GROUP".equals(t.type)) return Reply.fail(NO_TEAM);
        if (!t.creator.equals(uid)) return Reply.fail(NOT_LEADER);
        if (!t.ready) return Reply.fail(NOT_FULL);
        if (t.opponent != null) return Reply.fail(FULL);
        List<Team> to = new ArrayList<>();
        JsonElement ids = req.json().get("Team");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) to.add(TEAMS.get(id.getAsString()));
        }
        for (Team o : to) {
            if (o == null || o == t || !o.challengeId.equals(c.id) || !o.ready || o.opponent != null) return Reply.fail(NO_TEAM);
        }
        for (Team o : to) {
            boolean sent = false;
            for (Invitation i : INVITATIONS.values()) sent |= i.teamId.equals(t.id) && o.id.equals(i.toTeamId);
            if (sent) continue;
            Invitation i = new Invitation();
            i.id = String.valueOf(nextInvitation++);
            i.type = "GROUP";
            i.challengeId = c.id;
            i.teamId = t.id;
            i.fromUid = uid;
            i.toTeamId = o.id;
            i.toUid = o.creator;
            INVITATIONS.put(i.id, i);
            notice(o.creator, uid, t, c);
        }
        return Reply.ok("");
    }

    /**
     * {UID, InvitationID}: the creator of the invited group accepts a GROUP invitation: the two groups
     * are matched, the accepting user their MatchMaker (who starts the match), and their other group
     * invitations are dropped. → ChallengeInfoVO.
     */
    static synchronized String acceptInvitationTeam(Request req) {
        Invitation i = INVITATIONS.get(req.str("InvitationID"));
        String uid = req.str("UID");
        if (i == null || !"GROUP".equals(i.type)) return Reply.fail(NO_INVITATION);
        Team mine = TEAMS.get(i.toTeamId), theirs = TEAMS.get(i.teamId);
        if (!mine.creator.equals(uid)) return Reply.fail(NOT_LEADER);
        if (mine.opponent != null || theirs.opponent != null || !theirs.ready) return Reply.fail(NO_INVITATION);
        mine.opponent = theirs.id;
        theirs.opponent = mine.id;
        mine.matchMaker = uid;
        theirs.matchMaker = uid;
        Set<String> both = new LinkedHashSet<>(Arrays.asList(mine.id, theirs.id));
        INVITATIONS.values().removeIf(x -> "GROUP".equals(x.type) && (both.contains(x.teamId) || both.contains(x.toTeamId)));
        return Reply.ok(info(uid, CHALLENGES.get(i.challengeId)));
    }

    /**
     * {UID, ChallengeID, ChallengeType}: after a ONE, GROUP or COMMUNITY match finished, the player
     * leaves it (it stays for history) and may join another (JoinState JOIN). A GROUP group is
     * restarted by its creator, for all its members. → ChallengeInfoVO.
     */
    static synchronized String restartChallenge(Request req) {
        Challenge c = challengeOf(req);
        if (c == null) return Reply.fail(NO_TEAM);
        String uid = req.str("UID");
        Team t = teamOf(uid, c);
        if (t == null || "SINGLE".equals(c.type) || "TEAM".equals(c.type)) return Reply.fail(NO_TEAM);
        if (!"COMPLETE".equals(joinState(uid, c))) return Reply.fail(NOT_FINISHED);
        if ("GROUP".equals(c.type)) {
            if (!t.creator.equals(uid)) return Reply.fail(NOT_LEADER);
            t.left.addAll(t.members);
        } else {
            t.left.add(uid);
        }
        return Reply.ok(info(uid, c));
    }

    /** ?ChallengeID=&lang= → the description page the description screens show (HTML). */
    static synchronized String description(Request req) {
        Challenge c = CHALLENGES.get(req.query.getOrDefault("ChallengeID", ""));
        if (c == null) return null;
        return "<html><body><h3>" + c.title + "</h3><p>" + c.description + "</p><p>" + c.constraints
                + "</p><p>" + DAY.format(c.start) + " ~ " + DAY.format(c.end) + "</p></body></html>";
    }

    /**
     * {Email, Pwd, Country} → shape A with the membership (MasterCode, State "Active" when the account
     * has one, AdaNo, Motivation) of the account with that e-mail and password; Result "0" for none.
     */
    static String amwayLogin(Request req) {
        Account a = Store.get().byEmail(req.str("Email"));
        if (a == null || !a.passwordIs(req.str("Pwd"))) return Reply.resultFail("no such member");
        JsonObject o = new JsonObject();
        o.addProperty("MasterCode", a.masterCode);
        o.addProperty("State", a.masterCode.isEmpty() ? "" : "Active");
        o.addProperty("AdaNo", a.aboNo);
        o.addProperty("Motivation", "");
        return Reply.result(o);
    }
}
