/*
 * Robolectric tests of the team challenge 102: joining and creating a team with a symbol, inviting
 * members through the search screen, starting, following, finishing, cancelling, the size and
 * membership rules, and the team chat. The local team helper sets a team up with direct calls, so
 * a screen can be opened in a given state, while the UI flows move between activities through
 * Intents captured by Players.next. Several users act within one test, and a switch to another
 * member's session comes before that member's screen is built. Season end uses the static
 * ChallengeApi.daysAhead, which is reset in finally.
 */
package bodykey.challenge.ui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.Players;
import bodykey.challenge.ui.inbitation.ChallengeSendInvitation;
import stub.server.ChallengeApi;
import stub.server.Store;
import testsupport.StandIn;

/** The team challenge (CH5) and chatting in it (CH3). */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTeamTest {

    /**
     * Runs before each test, so StandIn is started before any Players call.
     */
    @Before
    public void setUp() {
        StandIn.start();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A team of this leader on the stand-in (joined and created as the screens do); the leader's info. */
    private static ChallengeInfoVO team(String leader, String name, String... members) {
        // Join then create, with an empty symbol and image; members are invited only when some are
        // given, so a call with none leaves a one-player team. The team is not started, and the
        // leader's info is returned.
        Players.call("JoinChallenge", "UID", leader, "ChallengeID", "102", "ChallengeType", "TEAM");
        Players.call("CreateTeam", "UID", leader, "ChallengeID", "102", "ChallengeType", "TEAM", "TeamName", name,
                "TeamSymbol", "", "Image", "");
        if (members.length > 0) Players.call("InviteMember", "UID", leader, "ChallengeID", "102", "Members", members);
        return Players.info(leader, "TEAM");
    }

    /** Searches the invitation screen for a nickname and checks the one player found. */
    private static void pick(ChallengeSendInvitation invite, final String nick) {
        ((EditText) invite.findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input)).setText(nick);
        // The search result loads later, so the click is followed by a poll rather than an
        // immediate lookup.
        invite.findViewById(R.id.btn_main_ui_joincreate_invitation_find_partner_search_button).performClick();
        final RecyclerView found = (RecyclerView) invite.findViewById(R.id.recyclerView);
        // A one-element array carries the found row out of the lambda, which cannot assign a local
        // variable.
        final View[] row = new View[1];
        // RecyclerView creates view holders only after measure and layout, so each poll lays the
        // list out at 1080x1920 and then asks for position 0; the wait ends when there is exactly
        // one item and its name equals nick.
        StandIn.waitUntil(() -> {
            found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            found.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder first = found.findViewHolderForAdapterPosition(0);
            row[0] = first == null ? null : first.itemView;
            return found.getAdapter().getItemCount() == 1 && row[0] != null && nick.equals(((TextView) row[0]
                    .findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_name)).getText().toString());
        });
        // Clicking ll_item picks that player for the invitation.
        row[0].findViewById(R.id.ll_item).performClick();
    }

    /** CH5: a member joins from the description and creates a team with a name and a symbol. */
    @Test
    public void joinAndCreateATeamWithASymbol() {
        String uid = Players.signIn("0912200001", true);
        ChallengeTeamDescription description = Robolectric.buildActivity(ChallengeTeamDescription.class,
                Players.screen(ChallengeTeamDescription.class, Players.info(uid, "TEAM"))).setup().get();
        // Join, confirm, and the captured Intent leads to the team-name screen.
        description.findViewById(R.id.btn_main_ui_challengeinfo_join).performClick();
        Players.confirm();
        Intent toName = Players.next(description, ChallengeTeamStartCreateName.class);

        ChallengeTeamStartCreateName name = Robolectric.buildActivity(ChallengeTeamStartCreateName.class, toName).setup().get();
        // The symbol icon opens a dialog whose btnSymbol leads on to the symbol grid.
        name.findViewById(R.id.ivSymbol).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSymbol).performClick();
        Intent toSymbols = Players.next(name, ChallengeTeamStartCreateNameSymbol.class);
        ChallengeTeamStartCreateNameSymbol symbols = Robolectric.buildActivity(ChallengeTeamStartCreateNameSymbol.class,
                toSymbols).setup().get();
        ((GridView) symbols.findViewById(R.id.gvStrength)).performItemClick(null, 2, 2);
        // The grid pick at position 2 is stored as "strength_3.png", checked below.
        symbols.findViewById(R.id.btnDone).performClick();
        // Robolectric does not deliver results between activities, so the symbol screen's result
        // code and Intent are handed to the name screen through receiveResult.
        shadowOf(name).receiveResult(toSymbols, shadowOf(symbols).getResultCode(), shadowOf(symbols).getResultIntent());
        ((EditText) name.findViewById(R.id.etName)).setText("Walkers");
        name.findViewById(R.id.btCreate).performClick();
        Intent toStart = Players.next(name, ChallengeTeamStart.class);

        // The DATA extra carries the created team's info: TEAM_IN, with uid as creator.
        ChallengeInfoVO created = (ChallengeInfoVO) toStart.getSerializableExtra("DATA");
        assertEquals("TEAM_IN", created.getJoinState());
        assertEquals(uid, created.getTeamCreator());
        assertEquals("strength_3.png", ChallengeApi.TEAMS.get(created.getTeamID()).symbol);
        final ChallengeTeamStart start = Robolectric.buildActivity(ChallengeTeamStart.class, toStart).setup().get();
        StandIn.waitUntil(() -> start.findViewById(R.id.tv_invitation) != null);
        // The leader alone out of three places gives "Members 1 / 3".
        assertEquals("Members 1 / 3", text(start, R.id.tv_invitation));

        // An invited member's team screen shows the symbol chosen, served by the stand-in.
        String ann = Players.signUp("0912200013", false);
        // ann is invited while uid is still signed in.
        Players.call("InviteMember", "UID", uid, "ChallengeID", "102", "Members", new String[]{ann});
        // Switching the session to ann before her screen is built.
        StandIn.signIn("0912200013", Players.PASSWORD);
        final ChallengeTeamStart annStart = Robolectric.buildActivity(ChallengeTeamStart.class,
                Players.screen(ChallengeTeamStart.class, Players.info(ann, "TEAM"))).setup().get();
        StandIn.waitUntil(() -> annStart.findViewById(R.id.lvInvitation) != null);
        ExpandableListView team = annStart.findViewById(R.id.lvInvitation);
        // Group 0 is built expanded; its ivSymbol starts with the placeholder image.
        final ImageView symbol = team.getExpandableListAdapter().getGroupView(0, true, null, team).findViewById(R.id.ivSymbol);
        StandIn.waitUntil(() -> {
            // Each poll lets queued main-thread work run for 200 ms; the wait ends once the
            // drawable no longer comes from the placeholder resource.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return shadowOf(symbol.getDrawable()).getCreatedFromResId() != R.drawable.placeholder_image;
        });
    }

    /** CH5, CH6: the leader invites two members from the search, starts the full team, follows it and sees it finished. */
    @Test
    public void leaderInvitesStartsFollowsAndFinishes() {
        String ann = Players.signUp("0912200003", false);
        String bob = Players.signUp("0912200004", false);
        String uid = Players.signIn("0912200002", true);
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<ChallengeTeamStart> control = Robolectric.buildActivity(ChallengeTeamStart.class,
                Players.screen(ChallengeTeamStart.class, team(uid, "Crew"))).setup();
        final ChallengeTeamStart start = control.get();
        StandIn.waitUntil(() -> start.findViewById(R.id.btnOk) != null);
        // Starting with the leader alone shows the start error popup.
        start.findViewById(R.id.btnOk).performClick();
        assertEquals(start.getString(R.string.bodykeychallengeapp_challenge_ui_team_start_start_challenge_error), Players.popup());

        start.findViewById(R.id.ivMemberAdd).performClick();
        Intent toInvite = Players.next(start, ChallengeSendInvitation.class);
        // MAXSEND is 2, the three places minus the leader.
        assertEquals(2, toInvite.getIntExtra("MAXSEND", 0));
        final ChallengeSendInvitation invite = Robolectric.buildActivity(ChallengeSendInvitation.class, toInvite).setup().get();
        pick(invite, "P0912200003");
        pick(invite, "P0912200004");
        invite.findViewById(R.id.btn_main_ui_joincreate_invitation_send).performClick();
        StandIn.waitUntil(() -> invite.isFinishing());
        // Members are kept in invitation order: leader, then ann, then bob.
        assertEquals(Arrays.asList(uid, ann, bob), ChallengeApi.TEAMS.get(Players.info(uid, "TEAM").getTeamID()).members);
        assertEquals("TEAM_IN", Players.info(ann, "TEAM").getJoinState());

        // Pausing and resuming the screen, after which the count is expected to read "Members 3 /
        // 3" and the add button to be GONE.
        control.pause().resume();
        StandIn.waitUntil(() -> "Members 3 / 3".equals(text(start, R.id.tv_invitation)));
        assertEquals(View.GONE, start.findViewById(R.id.ivMemberAdd).getVisibility());
        // With the team full, OK moves to the playing screen, and every member's Store state
        // becomes IN.
        start.findViewById(R.id.btnOk).performClick();
        Intent toPlay = Players.next(start, ChallengeTeamPlaying.class);
        assertTrue(start.isFinishing());
        assertEquals("IN", Store.get().byUid(bob).challengeState.get("TEAM"));

        ActivityController<ChallengeTeamPlaying> playing = Robolectric.buildActivity(ChallengeTeamPlaying.class, toPlay).setup();
        final ChallengeTeamPlaying play = playing.get();
        // Group 0 of the member list must hold all three members before the screen is left.
        StandIn.waitUntil(() -> play.findViewById(R.id.lvMember) != null && ((ExpandableListView) play.findViewById(
                R.id.lvMember)).getExpandableListAdapter().getChildrenCount(0) == 3);
        // The screen is left while a day is asked for, and the request fails.
        StandIn.leaveBeforeTheReply(playing, true, () -> play.findViewById(R.id.btn_prev).performClick());
        try {
            // After the season the leader's info is COMPLETE with WinResult "FINISH", and the
            // complete screen shows ivWinner.
            ChallengeApi.daysAhead = 40;
            ChallengeInfoVO done = Players.info(uid, "TEAM");
            assertEquals("COMPLETE", done.getJoinState());
            assertEquals("FINISH", done.WinResult);
            final ChallengeTeamComplete complete = Robolectric.buildActivity(ChallengeTeamComplete.class,
                    Players.screen(ChallengeTeamComplete.class, done)).setup().get();
            StandIn.waitUntil(() -> complete.findViewById(R.id.ivWinner) != null);
            assertEquals(View.VISIBLE, complete.findViewById(R.id.ivWinner).getVisibility());
        } finally {
            ChallengeApi.daysAhead = 0;
        }
    }

    /** CH5: the leader cancels the team; the leader is back to creating one. */
    @Test
    public void leaderCancelsTheTeam() {
        String uid = Players.signIn("0912200005", true);
        ChallengeInfoVO vo = team(uid, "Gone");
        final ChallengeTeamStart start = Robolectric.buildActivity(ChallengeTeamStart.class,
                Players.screen(ChallengeTeamStart.class, vo)).setup().get();
        StandIn.waitUntil(() -> start.findViewById(R.id.btnCancel) != null);
        // Cancelling needs the confirm dialog; the team is then removed from TEAMS and the leader
        // is back to JOIN.
        start.findViewById(R.id.btnCancel).performClick();
        Players.confirm();
        StandIn.waitUntil(() -> start.isFinishing());
        assertNull(ChallengeApi.TEAMS.get(vo.getTeamID()));
        assertEquals("JOIN", Players.info(uid, "TEAM").getJoinState());
    }

    /** Team size and membership: a team takes no more than its size, a player is in one team, only the leader starts it full. */
    @Test
    public void teamSizeAndMembershipRules() throws Exception {
        String[] others = {Players.signUp("0912200007", false), Players.signUp("0912200008", false),
                Players.signUp("0912200009", false)};
        String uid = Players.signUp("0912200006", true);
        team(uid, "Four");
        // Three invitations on top of the leader would make four in a team of three, giving
        // MSGCODE22.
        assertEquals("MSGCODE22", Players.call("InviteMember", "UID", uid, "ChallengeID", "102", "Members", others)
                .getString("ErrorMsg"));
        // Starting with only the leader gives MSGCODE24.
        assertEquals("MSGCODE24", Players.call("StartChallenge", "UID", uid, "ChallengeID", "102").getString("ErrorMsg"));
        // Two invitations fill the team to three.
        Players.call("InviteMember", "UID", uid, "ChallengeID", "102", "Members", new String[] {others[0], others[1]});
        // A player already in a team cannot create another, giving MSGCODE26.
        assertEquals("MSGCODE26", Players.call("CreateTeam", "UID", others[0], "ChallengeID", "102", "TeamName", "Mine")
                .getString("ErrorMsg"));
        // A member who is not the leader cannot start, giving MSGCODE23; the leader then starts
        // with IsSuccess "true".
        assertEquals("MSGCODE23", Players.call("StartChallenge", "UID", others[0], "ChallengeID", "102").getString("ErrorMsg"));
        assertEquals("true", Players.call("StartChallenge", "UID", uid, "ChallengeID", "102").getString("IsSuccess"));
        assertEquals("START", Players.info(others[1], "TEAM").getJoinState());
    }

    /** CH3: a line sent in the team's chat shows at once and is in the history another member opens. */
    @Test
    public void membersChatInTheirTeam() {
        String ann = Players.signUp("0912200011", false);
        String uid = Players.signIn("0912200010", true);
        // A team of three is built and then started by direct call, so the playing screen opens
        // with the chat available.
        ChallengeInfoVO vo = team(uid, "Talkers", ann, Players.signUp("0912200012", false));
        Players.call("StartChallenge", "UID", uid, "ChallengeID", "102");
        final ChallengeTeamPlaying play = Robolectric.buildActivity(ChallengeTeamPlaying.class,
                Players.screen(ChallengeTeamPlaying.class, Players.info(uid, "TEAM"))).setup().get();
        StandIn.waitUntil(() -> play.findViewById(R.id.etSendMessage) != null);
        ((EditText) play.findViewById(R.id.etSendMessage)).setText("hello crew");
        // The sent line is expected to raise the count to "(1)" and to be stored as the team
        // chat's first entry.
        play.findViewById(R.id.btnSendMessage).performClick();
        StandIn.waitUntil(() -> "(1)".equals(text(play, R.id.tvChatCount)));
        assertEquals("hello crew", Store.get().chatOf(vo.getTeamID()).get(0).get("Message").getAsString());

        // Switching the session to ann; her screen is expected to show the same count and one chat
        // row.
        Players.signIn("0912200011", false);
        final ChallengeTeamPlaying other = Robolectric.buildActivity(ChallengeTeamPlaying.class,
                Players.screen(ChallengeTeamPlaying.class, Players.info(ann, "TEAM"))).setup().get();
        StandIn.waitUntil(() -> other.findViewById(R.id.tvChatCount) != null && "(1)".equals(text(other, R.id.tvChatCount)));
        assertEquals(1, ((ListView) other.findViewById(R.id.listViewChat)).getAdapter().getCount());
    }
}
