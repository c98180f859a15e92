/*
 * Walks the one-to-one challenge through two or three players under Robolectric. It mixes screen
 * clicks with direct server calls through Players.call, and with reads of stub.server state such
 * as ChallengeApi.TEAMS, DashApi notices and Store. Players are switched with StandIn.signIn, and
 * screens are built from Players.screen or Players.next with a ChallengeInfoVO from Players.info.
 * The helpers create a room in the screens' order, upload a day's steps and touch the D-day graph.
 * ChallengeApi.daysAhead is a shared static that the first test raises to 8 to reach the match's
 * end and puts back to 0 in a finally block.
 */
package bodykey.challenge.ui.onetoone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.network.InbodyMainUrl;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.Players;
import bodykey.challenge.ui.inbitation.ChallengeSendInvitation;
import stub.server.ChallengeApi;
import stub.server.DashApi;
import testsupport.StandIn;

/** The one-to-one challenge (CH7): join, create a room, invite, accept or reject, start, follow, restart. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeOneToOneTest {

    @Before
    public void setUp() {
        // Runs before every test method, so each test begins after StandIn.start.
        StandIn.start();
    }

    private static String text(Activity a, int id) {
        // Same lookup as the other tests' text helpers, here rooted at an activity; a missing id
        // fails with a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first row of a list of received invitations, once it shows. */
    static View firstRow(final Activity a, int listId) {
        final ListView list = (ListView) a.findViewById(listId);
        // The list fills asynchronously, so the wait needs both an adapter and at least one row
        // before reading.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // A null convertView inflates row 0 afresh, so callers can find its views and click them.
        return list.getAdapter().getView(0, null, list);
    }

    /** A room of this player on the stand-in, made as the screens make it. */
    static void room(String uid) {
        // JoinChallenge comes before CreateTeam, in the order the screens call them, both for
        // challenge 104 and type ONE.
        Players.call("JoinChallenge", "UID", uid, "ChallengeID", "104", "ChallengeType", "ONE");
        Players.call("CreateTeam", "UID", uid, "ChallengeID", "104", "ChallengeType", "ONE");
    }

    /** Today's band steps of a player, as the app uploads them after a sync. */
    public static void steps(String uid, int walk) throws Exception {
        // The day comes from ChallengeApi.today() rather than the device clock, so the row matches
        // the day ChallengeApi treats as today.
        LocalDate d = ChallengeApi.today();
        // Every value is sent as a string and only Walk varies; for example, steps(b, 5000) is
        // what makes "5000" appear on A's playing screen.
        JSONObject row = new JSONObject().put("UID", uid).put("Year", String.valueOf(d.getYear()))
                .put("Month", String.valueOf(d.getMonthValue())).put("Day", String.valueOf(d.getDayOfMonth()))
                .put("Time", "23").put("Minute", "-1").put("Walk", String.valueOf(walk)).put("Run", "0")
                .put("WalkKcal", "100").put("RunKcal", "0");
        // The same box is handed to StandIn.capture for the upload call and then to StandIn.await,
        // tying the wait to this upload's result.
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.Act_SendRawData(StandIn.capture(box), new JSONArray().put(row));
        StandIn.await(box);
    }

    /** Touches the D-day graph, where a finished match offers the restart. */
    public static void touch(View graph) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (1, 1) is sent, with no ACTION_UP, and down and event time are
        // both the current uptime, so the graph has to react to the press alone.
        graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** CH7: A joins and opens a room, invites B, B accepts, A starts; they play a week and A restarts. */
    @Test
    public void joinCreateInviteAcceptStartFollowAndRestart() throws Exception {
        // B is registered first and A signed in last, so A is the acting player for the first
        // screens.
        String b = Players.signUp("0914100002", true);
        String a = Players.signIn("0914100001", true);
        ChallengeOneToOneDescription description = Robolectric.buildActivity(ChallengeOneToOneDescription.class,
                Players.screen(ChallengeOneToOneDescription.class, Players.info(a, "ONE"))).setup().get();
        description.findViewById(R.id.btn_main_ui_challengeinfo_join).performClick();
        final ChallengeOneToOneStart start = Robolectric.buildActivity(ChallengeOneToOneStart.class,
                Players.next(description, ChallengeOneToOneStart.class)).setup().get();
        // btnOk only exists once the screen has loaded; findViewById returns null until then,
        // which the wait relies on.
        StandIn.waitUntil(() -> start.findViewById(R.id.btnOk) != null);
        start.findViewById(R.id.btnOk).performClick();
        // Players.confirm comes between the click and reading the next intent, so the step behind
        // the OK button is finished first.
        Players.confirm();
        Intent toRoom = Players.next(start, ChallengeOneToOneStartCreate.class);
        // The "DATA" extra carries a ChallengeInfoVO whose join state must already be TEAM_IN
        // after creating the room.
        assertEquals("TEAM_IN", ((ChallengeInfoVO) toRoom.getSerializableExtra("DATA")).getJoinState());

        final ChallengeOneToOneStartCreate room = Robolectric.buildActivity(ChallengeOneToOneStartCreate.class, toRoom)
                .setup().get();
        StandIn.waitUntil(() -> room.findViewById(R.id.ivAdd) != null);
        room.findViewById(R.id.ivAdd).performClick();
        // Only the invitation screen's CHALLENGEID extra is checked; the invitation itself is sent
        // directly with InviteMember.
        Intent toInvite = Players.next(room, ChallengeSendInvitation.class);
        assertEquals("104", toInvite.getStringExtra("CHALLENGEID"));
        Players.call("InviteMember", "UID", a, "ChallengeID", "104", "Members", new String[] {b});
        // B's first notice must be of type ONE once A invites B.
        assertEquals("ONE", DashApi.noticesOf(b).get(0).get("NoticeType").getAsString());

        // Switching to B's session makes B the acting player; B joins 104 before opening the start
        // screen that lists A's invitation.
        StandIn.signIn("0914100002", Players.PASSWORD);
        Players.call("JoinChallenge", "UID", b, "ChallengeID", "104", "ChallengeType", "ONE");
        final ChallengeOneToOneStart invited = Robolectric.buildActivity(ChallengeOneToOneStart.class,
                Players.screen(ChallengeOneToOneStart.class, Players.info(b, "ONE"))).setup().get();
        StandIn.waitUntil(() -> invited.findViewById(R.id.lvInvitation) != null);
        View row = firstRow(invited, R.id.lvInvitation);
        assertEquals("P0914100001", ((TextView) row.findViewById(R.id.tvNickName)).getText().toString());
        row.findViewById(R.id.tvJoin).performClick();
        Players.confirm();
        // Accepting finishes the screen, after which B's join state must be TEAM_IN.
        StandIn.waitUntil(() -> invited.isFinishing());
        assertEquals("TEAM_IN", Players.info(b, "ONE").getJoinState());

        StandIn.signIn("0914100001", Players.PASSWORD);
        final ChallengeOneToOneStartCreate ready = Robolectric.buildActivity(ChallengeOneToOneStartCreate.class,
                Players.screen(ChallengeOneToOneStartCreate.class, Players.info(a, "ONE"))).setup().get();
        // A's room counts as ready once the second nickname slot shows B.
        StandIn.waitUntil(() -> ready.findViewById(R.id.tvNickName2) != null
                && "P0914100002".equals(text(ready, R.id.tvNickName2)));
        ready.findViewById(R.id.btnStart).performClick();
        // Starting finishes the room screen; B is then START, and A's stored challengeState for
        // "ONE" is "IN".
        StandIn.waitUntil(() -> ready.isFinishing());
        assertEquals("START", Players.info(b, "ONE").getJoinState());
        assertEquals("IN", stub.server.Store.get().byUid(a).challengeState.get("ONE"));

        steps(b, 5000);
        ActivityController<ChallengeOneToOnePlaying> playing = Robolectric.buildActivity(ChallengeOneToOnePlaying.class,
                Players.screen(ChallengeOneToOnePlaying.class, Players.info(a, "ONE"))).setup();
        final ChallengeOneToOnePlaying play = playing.get();
        StandIn.waitUntil(() -> play.findViewById(R.id.tvStepsInTotal2) != null
                && "5000".equals(text(play, R.id.tvStepsInTotal2)));
        // Turned sideways, the screen comes back with its pages showing the match again.
        final ChallengeOneToOnePlaying turned = playing.recreate().get();
        // recreate() yields a new activity instance, so the wait reads turned rather than play.
        StandIn.waitUntil(() -> turned.findViewById(R.id.tvStepsInTotal2) != null
                && "5000".equals(text(turned, R.id.tvStepsInTotal2)));
        try {
            // With daysAhead at 8 the match is over; A uploaded no steps while B has 5000, so A's
            // WinResult is LOSE and B's is WIN.
            ChallengeApi.daysAhead = 8;
            ChallengeInfoVO done = Players.info(a, "ONE");
            assertEquals("COMPLETE", done.getJoinState());
            assertEquals("LOSE", done.WinResult);
            assertEquals("WIN", Players.info(b, "ONE").WinResult);
            // Turned sideways, the finished match still shows the player's loss.
            final ChallengeOneToOneComplete complete = Robolectric.buildActivity(ChallengeOneToOneComplete.class,
                    Players.screen(ChallengeOneToOneComplete.class, done)).setup().recreate().get();
            // ivWinner must become visible on the complete screen after it has been recreated.
            StandIn.waitUntil(() -> complete.findViewById(R.id.ivWinner) != null
                    && complete.findViewById(R.id.ivWinner).getVisibility() == View.VISIBLE);
            // The touch restarts only A: the screen finishes, A returns to JOIN, and B stays
            // COMPLETE.
            touch(complete.findViewById(R.id.graph_main_ui_maindash_adapter_dday));
            StandIn.waitUntil(() -> complete.isFinishing());
            assertEquals("JOIN", Players.info(a, "ONE").getJoinState());
            assertEquals("COMPLETE", Players.info(b, "ONE").getJoinState());
        } finally {
            // Resetting in finally keeps a failed assertion from leaving daysAhead at 8 for later
            // tests.
            ChallengeApi.daysAhead = 0;
        }
    }

    /**
     * Rules: a room starts full and by its maker only; accepting another invitation leaves one's own
     * room; a rejected invitation is gone; a restart waits for the match's end.
     */
    @Test
    public void startAcceptRejectAndRestartRules() throws Exception {
        // C and D are registered first, and A is signed in last to act.
        String c = Players.signUp("0914100004", true);
        String d = Players.signUp("0914100005", true);
        String a = Players.signIn("0914100003", true);
        room(a);
        // While A's room holds only A, StartChallenge fails with MSGCODE24.
        assertEquals("MSGCODE24", Players.call("StartChallenge", "UID", a, "ChallengeID", "104").getString("ErrorMsg"));
        room(c);
        room(d);
        // Both C and D invite A, so A has two received invitations; roomOfA is kept to check later
        // that A's room is gone.
        Players.call("InviteMember", "UID", c, "ChallengeID", "104", "Members", new String[] {a});
        Players.call("InviteMember", "UID", d, "ChallengeID", "104", "Members", new String[] {a});
        String roomOfA = Players.info(a, "ONE").getTeamID();

        // A rejects D's invitation from the room's received invitations, then accepts C's.
        final ChallengeOneToOneStartCreate mine = Robolectric.buildActivity(ChallengeOneToOneStartCreate.class,
                Players.screen(ChallengeOneToOneStartCreate.class, Players.info(a, "ONE"))).setup().get();
        // ivInvi only exists once the room screen has loaded.
        StandIn.waitUntil(() -> mine.findViewById(R.id.ivInvi) != null);
        mine.findViewById(R.id.ivInvi).performClick();
        ChallengeOneToOneInvitation received = Robolectric.buildActivity(ChallengeOneToOneInvitation.class,
                Players.next(mine, ChallengeOneToOneInvitation.class)).setup().get();
        final ListView list = (ListView) received.findViewById(R.id.lvInvitation);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1, D's invitation, is rejected, and the wait runs until one row remains; that
        // remaining row, C's, is accepted.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tvReject).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvJoin).performClick();
        Players.confirm();
        StandIn.waitUntil(() -> received.isFinishing());
        // Accepting C's invitation removes A's own room from ChallengeApi.TEAMS, puts A in C's
        // team, and leaves A no pending invitations.
        assertNull(ChallengeApi.TEAMS.get(roomOfA));
        assertEquals(Players.info(c, "ONE").getTeamID(), Players.info(a, "ONE").getTeamID());
        assertTrue(Players.info(a, "ONE").getInvitationList().isEmpty());

        // A is now a member but not the maker, so starting fails with MSGCODE23 while C's start
        // succeeds.
        assertEquals("MSGCODE23", Players.call("StartChallenge", "UID", a, "ChallengeID", "104").getString("ErrorMsg"));
        assertEquals("true", Players.call("StartChallenge", "UID", c, "ChallengeID", "104").getString("IsSuccess"));
        // A restart right after the start fails with MSGCODE30, since the match has not ended.
        assertEquals("MSGCODE30", Players.call("RestartChallenge", "UID", a, "ChallengeID", "104",
                "ChallengeType", "ONE").getString("ErrorMsg"));
    }
}
