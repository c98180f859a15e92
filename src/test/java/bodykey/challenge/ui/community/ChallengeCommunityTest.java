/*
 * Robolectric tests of the community challenge, played against the ChallengeApi server through
 * Players and StandIn helpers. The first test drives the real screens from joining to restarting,
 * switching the signed-in user where each member acts. The second sets up communities directly
 * through API calls and checks ranking, size and start rules. measure stores body values for a
 * chosen day, and ChallengeApi.daysAhead moves the server's clock past a challenge's end; each
 * test resets it in finally because it is static.
 */
package bodykey.challenge.ui.community;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.network.InbodyMainUrl;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.Players;
import bodykey.challenge.ui.inbitation.ChallengeSendInvitation;
import bodykey.challenge.ui.onetoone.ChallengeOneToOneTest;
import stub.server.ChallengeApi;
import testsupport.StandIn;

/** The community challenge (CH9): create with its period, size, unit and ranking type, fill, start, follow, restart. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeCommunityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A scale measurement of a player, days from today (the stand-in's), as the app uploads it. */
    static void measure(String uid, int day, double weight, double fatPercent, double muscle) throws Exception {
        // The server's today plus the day offset, as yyyyMMdd with 09:00:00 appended. With day -1
        // and today 2024-01-05 this gives "20240104090000".
        String when = ChallengeApi.today().plusDays(day).format(DateTimeFormatter.BASIC_ISO_DATE) + "090000";
        // The reply reaches box through StandIn.capture, and StandIn.await(box) waits for it, so
        // measurements are stored one after the other.
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.SetJsonToManualInputH20(StandIn.capture(box), new JSONObject().put("UID", uid)
                .put("InutHT", "165").put("InutWT", String.valueOf(weight)).put("InutPBF", String.valueOf(fatPercent))
                .put("InutSMM", String.valueOf(muscle)).put("InutLevel", "7").put("Type", "H20B")
                .put("Datetimes", when).put("Etc", ""));
        StandIn.await(box);
    }

    /** A community made and filled through the stand-in as the screens do; its maker's UID first. */
    static void community(String name, String unit, String type, String... players) {
        // Period 15 and size 3 are fixed here; the maker is players[0].
        Players.call("CreateCommunity", "UID", players[0], "ChallengeID", "103", "CommunityName", name, "Period", "15",
                "PAX_MAX", "3", "Unit", unit, "RankingType", type, "TeamSymbol", "", "Image", "");
        for (int i = 1; i < players.length; i++) {
            Players.call("InviteMember", "UID", players[0], "ChallengeID", "103", "Members", new String[] {players[i]});
            // Takes each invitee's first invitation, which is the maker's because it is their only
            // one.
            String id = Players.info(players[i], "COMMUNITY").getInvitationList().get(0).getInvitationID();
            Players.call("AcceptInvitation", "UID", players[i], "InvitationID", id);
        }
    }

    /** CH9: A joins, creates a 30-day community of 10 ranked by muscle gain in %, B accepts, A starts; A wins; A restarts. */
    @Test
    public void createFillStartFollowAndRestart() throws Exception {
        String b = Players.signUp("0914300002", true);
        // b is created first, so the session after this line is a's.
        String a = Players.signIn("0914300001", true);
        ChallengeCommunityDescription description = Robolectric.buildActivity(ChallengeCommunityDescription.class,
                Players.screen(ChallengeCommunityDescription.class, Players.info(a, "COMMUNITY"))).setup().get();
        description.findViewById(R.id.btn_main_ui_challengeinfo_join).performClick();
        Players.confirm();
        Intent toStart = Players.next(description, ChallengeCommunityStart.class);
        // The start screen is left while the membership is checked, and the check fails.
        ActivityController<ChallengeCommunityStart> left = Robolectric.buildActivity(ChallengeCommunityStart.class, toStart)
                .setup();
        StandIn.waitUntil(() -> left.get().findViewById(R.id.btnOk) != null);
        StandIn.leaveBeforeTheReply(left, true, () -> left.get().findViewById(R.id.btnOk).performClick());
        // A fresh start screen from the same intent, whose membership check now gets its reply.
        final ChallengeCommunityStart start = Robolectric.buildActivity(ChallengeCommunityStart.class, toStart)
                .setup().get();
        StandIn.waitUntil(() -> start.findViewById(R.id.btnOk) != null);
        start.findViewById(R.id.btnOk).performClick();

        ChallengeCommunityStartCreate create = Robolectric.buildActivity(ChallengeCommunityStartCreate.class,
                Players.next(start, ChallengeCommunityStartCreate.class)).setup().get();
        ((EditText) create.findViewById(R.id.etName)).setText("Lifters");
        ((EditText) create.findViewById(R.id.etPax)).setText("10");
        // Picks a 30-day period, percent unit and muscle-gain ranking after the name and size 10
        // were typed.
        create.findViewById(R.id.tv30day).performClick();
        create.findViewById(R.id.tvPercent).performClick();
        create.findViewById(R.id.tvMuscleGain).performClick();
        create.findViewById(R.id.btNext).performClick();
        Players.confirm();
        Intent toTeam = Players.next(create, ChallengeCommunityStartTeam.class);
        // The team the create screen sent to the server, looked up by the TeamID in the next
        // screen's DATA extra.
        ChallengeApi.Team made = ChallengeApi.TEAMS.get(((ChallengeInfoVO) toTeam.getSerializableExtra("DATA")).getTeamID());
        assertEquals("Lifters 30 10 PERCENT MS_GAIN", made.name + " " + made.period + " " + made.maxMembers + " "
                + made.unit + " " + made.rankingType);

        final ChallengeCommunityStartTeam team = Robolectric.buildActivity(ChallengeCommunityStartTeam.class, toTeam)
                .setup().get();
        StandIn.waitUntil(() -> team.findViewById(R.id.btnAddMember) != null);
        team.findViewById(R.id.btnAddMember).performClick();
        // Only checks that the invitation screen opens for a community; the invitation itself is
        // sent by direct call.
        assertEquals("COMMUNITY", Players.next(team, ChallengeSendInvitation.class).getStringExtra("CHALLENGETYPE"));
        Players.call("InviteMember", "UID", a, "ChallengeID", "103", "Members", new String[] {b});

        // The session switches to b, who joins and then sees a's invitation on the start screen.
        StandIn.signIn("0914300002", Players.PASSWORD);
        Players.call("JoinChallenge", "UID", b, "ChallengeID", "103", "ChallengeType", "COMMUNITY");
        final ChallengeCommunityStart invited = Robolectric.buildActivity(ChallengeCommunityStart.class,
                Players.screen(ChallengeCommunityStart.class, Players.info(b, "COMMUNITY"))).setup().get();
        StandIn.waitUntil(() -> invited.findViewById(R.id.lvInvitation) != null);
        ExpandableListView list = (ExpandableListView) invited.findViewById(R.id.lvInvitation);
        StandIn.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // A row view built by the adapter, whose tvJoin listener accepts the invitation.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.tvJoin).performClick();
        Players.confirm();
        StandIn.waitUntil(() -> invited.isFinishing());

        StandIn.signIn("0914300001", Players.PASSWORD);
        final ChallengeCommunityStartTeam ready = Robolectric.buildActivity(ChallengeCommunityStartTeam.class,
                Players.screen(ChallengeCommunityStartTeam.class, Players.info(a, "COMMUNITY"))).setup().get();
        // Waits for the start screen to show both members out of the 10 places.
        StandIn.waitUntil(() -> ready.findViewById(R.id.tvCompetitor) != null
                && "Members 2 / 10".equals(text(ready, R.id.tvCompetitor)));
        ready.findViewById(R.id.btnOk).performClick();
        StandIn.waitUntil(() -> ready.isFinishing());
        ChallengeInfoVO playing = Players.info(b, "COMMUNITY");
        assertEquals("START", playing.getJoinState());
        // The start day counts as day 1, so a 30-day period ends 29 days later; a start of
        // 2024-01-01 ends 2024-01-30.
        assertEquals(LocalDate.parse(playing.getStartDate()).plusDays(29).toString(), playing.getEndDate());

        // a's muscle goes 30 to 31.5 kg, +1.5/30 = 5 %, and b's 25 to 25.5 kg, +0.5/25 = 2 %, so a
        // ranks first.
        measure(a, -1, 60, 30, 30);
        measure(a, 0, 60, 29, 31.5);
        measure(b, -1, 70, 30, 25);
        measure(b, 0, 70, 30, 25.5);
        ActivityController<ChallengeCommunityPlaying> opened = Robolectric.buildActivity(ChallengeCommunityPlaying.class,
                Players.screen(ChallengeCommunityPlaying.class, Players.info(a, "COMMUNITY"))).setup();
        final ChallengeCommunityPlaying play = opened.get();
        StandIn.waitUntil(() -> play.findViewById(R.id.tvMyRank) != null && "1".equals(text(play, R.id.tvMyRank)));
        // The value is the muscle gain in percent, though the view id says body fat.
        assertEquals("5", text(play, R.id.tvBodyFatLost));
        assertEquals("(%)", text(play, R.id.tvBodyFatUnit));
        // The screen is left while a day is asked for, and the request fails.
        StandIn.leaveBeforeTheReply(opened, true, () -> play.findViewById(R.id.btn_prev).performClick());
        try {
            // 31 days ahead is past the 30-day period, so the server reports the result.
            ChallengeApi.daysAhead = 31;
            ChallengeInfoVO done = Players.info(a, "COMMUNITY");
            assertEquals("WIN", done.WinResult);
            assertEquals("FINISH", Players.info(b, "COMMUNITY").WinResult);
            final ChallengeCommunityComplete complete = Robolectric.buildActivity(ChallengeCommunityComplete.class,
                    Players.screen(ChallengeCommunityComplete.class, done)).setup().get();
            // Touching the d-day graph on the complete screen restarts the challenge for a.
            ChallengeOneToOneTest.touch(complete.findViewById(R.id.graph_main_ui_maindash_adapter_dday));
            StandIn.waitUntil(() -> complete.isFinishing());
            assertEquals("JOIN", Players.info(a, "COMMUNITY").getJoinState());
        } finally {
            ChallengeApi.daysAhead = 0;
        }
    }

    /**
     * Rules: a community ranks its members by its type in kg or in percent of the first value; it
     * takes no more than its size; it starts by its maker with two members and runs its period.
     */
    @Test
    public void rankingSizeAndStartRules() throws Exception {
        String[] p = new String[7];
        // Phones 0914300010 to 0914300016.
        for (int i = 0; i < p.length; i++) p[i] = Players.signUp("091430001" + i, true);
        community("Kilos", "KG", "BF_LOSS", p[0], p[1]);
        community("Shares", "PERCENT", "BF_LOSS", p[2], p[3]);
        community("Scales", "KG", "WT_LOSS", p[4], p[5]);
        // p0/p2/p4 lose 1 kg of 20 kg body fat and 1 kg of weight; p1/p3/p5 0.8 kg of 10 kg and 2 kg of weight.
        for (int i = 0; i < 6; i += 2) {
            // Body fat kg is weight times percent: 80 × 25 % = 20 and 79 × 24.05 % ≈ 19, while 50
            // × 20 % = 10 and 48 × 19.17 % ≈ 9.2.
            measure(p[i], -1, 80, 25, 30);
            measure(p[i], 0, 79, 24.05, 30);
            measure(p[i + 1], -1, 50, 20, 20);
            measure(p[i + 1], 0, 48, 19.17, 20);
        }
        // Only the maker may start; p[1] is the member of Kilos.
        assertEquals("MSGCODE23", Players.call("StartChallenge", "UID", p[1], "ChallengeID", "103").getString("ErrorMsg"));
        for (int i = 0; i < 6; i += 2) Players.call("StartChallenge", "UID", p[i], "ChallengeID", "103");
        // In kg, 1 kg lost beats 0.8 kg, so the maker is first and shows -1.
        assertEquals("1 2 -1", ranks(p[0], "Kilos"));
        // In percent, 1/20 = 5 % trails 0.8/10 = 8 %, so the maker is second and shows -5.
        assertEquals("2 1 -5", ranks(p[2], "Shares"));
        // Weight loss in kg: 1 kg trails 2 kg, so the maker is second.
        assertEquals("2 1 -1", ranks(p[4], "Scales"));
        // A 15-day period ends 14 days after its start.
        assertEquals(LocalDate.parse(Players.info(p[0], "COMMUNITY").getStartDate()).plusDays(14).toString(),
                Players.info(p[0], "COMMUNITY").getEndDate());

        Players.call("CreateCommunity", "UID", p[6], "ChallengeID", "103", "CommunityName", "Small", "Period", "15",
                "PAX_MAX", "1", "Unit", "KG", "RankingType", "BF_LOSS");
        // A community with only its maker cannot start.
        assertEquals("MSGCODE24", Players.call("StartChallenge", "UID", p[6], "ChallengeID", "103").getString("ErrorMsg"));
        // The requested size of 1 is reported as 2.
        assertEquals("2", Players.info(p[6], "COMMUNITY").getMaxMemberCount());
    }

    /** The rankings of the maker and the other member, then the maker's shown value. */
    private static String ranks(String maker, String name) {
        // Relies on the member list having the maker first.
        ChallengeInfoVO vo = Players.info(maker, "COMMUNITY");
        assertEquals(name, vo.getTeamName());
        List<ChallengeInfoMemberVO> m = vo.getMemberList();
        return m.get(0).getRanking() + " " + m.get(1).getRanking() + " " + m.get(0).getInBodyValue();
    }
}
