/*
 * Robolectric tests of the group-against-group challenge, ID 105, played against the ChallengeApi
 * server through Players and StandIn helpers. The helpers fill, group, delivered and groupRow
 * build groups by API calls, copy intents the way a device would and wait for list rows. The first
 * test drives the screens from making a group to the restart, the second covers invitations to a
 * player and leaving, and the third checks server rules by direct calls. ChallengeApi.daysAhead is
 * static and is reset in finally.
 */
package bodykey.challenge.ui.grouptogroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.Players;
import bodykey.challenge.ui.inbitation.ChallengeSendInvitation;
import bodykey.challenge.ui.inbitation.ChallengeSendInvitationGroup;
import bodykey.challenge.ui.onetoone.ChallengeOneToOneTest;
import bodykey.challenge.ui.team.ChallengeTeamStartCreateNameSymbol;
import bodykey.main.ui.signin.SignIn;
import stub.server.ChallengeApi;
import stub.server.DashApi;
import testsupport.StandIn;

/** The group against group challenge (CH8): a group is made, filled, readied, matched, played and restarted. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeGroupToGroupTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Invites players into the leader's group and has each accept, as the invitation screens do. */
    static void fill(String leader, String... members) {
        // One call invites all the members; each then accepts their first invitation, which is
        // this leader's only one.
        Players.call("InviteMember", "UID", leader, "ChallengeID", "105", "Members", members);
        for (String m : members) {
            String id = Players.info(m, "GROUP").getInvitationList().get(0).getInvitationID();
            Players.call("AcceptInvitation", "UID", m, "InvitationID", id);
        }
    }

    /** A group of four (phones base + 0..3, the first its maker); its maker's UID. Ready when asked. */
    static String group(String base, String name, boolean ready) {
        // The maker's phone is base + "0" and the members' phones are base + "1" to base + "3", so
        // a group has four players.
        String lead = Players.signUp(base + "0", true);
        Players.call("JoinChallenge", "UID", lead, "ChallengeID", "105", "ChallengeType", "GROUP");
        Players.call("CreateTeam", "UID", lead, "ChallengeID", "105", "ChallengeType", "GROUP", "TeamName", name,
                "TeamSymbol", "", "Image", "");
        fill(lead, Players.signUp(base + "1", false), Players.signUp(base + "2", false), Players.signUp(base + "3", false));
        // Readying uses the TeamID the server gave the maker's group.
        if (ready) Players.call("SetTeamReady", "UID", lead, "ChallengeID", "105", "TeamID", Players.info(lead, "GROUP").getTeamID());
        return lead;
    }

    /**
     * The Intent as a device delivers it, its extras copied through a Parcel (Robolectric hands over
     * the sender's objects, which the invitation screen would then change under the sender).
     */
    static Intent delivered(Intent sent) {
        Parcel p = Parcel.obtain();
        sent.writeToParcel(p, 0);
        // The read position is rewound to the start; without it createFromParcel would read from
        // the end of the written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The Parcel goes back to the pool; the copy no longer depends on it.
        p.recycle();
        return copy;
    }

    /** The group row of an expandable list, once the list holds it. */
    static View groupRow(final ExpandableListView list, int position) {
        // The adapter can be null and rows can arrive late, so both are waited for before asking
        // for the given position.
        StandIn.waitUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > position);
        // A row built with a null convertView; clicks on its children reach the adapter's
        // listeners.
        return list.getExpandableListAdapter().getGroupView(position, true, null, list);
    }

    /**
     * CH8: A joins, makes group Red with a symbol, fills it and marks it ready, invites Blue; Blue's
     * maker accepts and starts; Red walks more and wins; Blue's maker restarts.
     */
    @Test
    public void makeReadyMatchStartFollowAndRestart() throws Exception {
        // Blue's maker has phone 0914200100, which is used later to sign in as Blue.
        String blue = group("091420010", "Blue", true);
        String[] reds = {Players.signUp("0914200021", false), Players.signUp("0914200022", false),
                Players.signUp("0914200023", false)};
        // The Red members are created first, so the session after this line is a's.
        String a = Players.signIn("0914200020", true);
        ChallengeGroupToGroupDescription description = Robolectric.buildActivity(ChallengeGroupToGroupDescription.class,
                Players.screen(ChallengeGroupToGroupDescription.class, Players.info(a, "GROUP"))).setup().get();
        description.findViewById(R.id.btn_main_ui_challengeinfo_join).performClick();
        final ChallengeGroupToGroupStart start = Robolectric.buildActivity(ChallengeGroupToGroupStart.class,
                Players.next(description, ChallengeGroupToGroupStart.class)).setup().get();
        StandIn.waitUntil(() -> start.findViewById(R.id.btnCreateYourTeam) != null);
        start.findViewById(R.id.btnCreateYourTeam).performClick();
        Players.confirm();

        ChallengeGroupToGroupStartCreateName name = Robolectric.buildActivity(ChallengeGroupToGroupStartCreateName.class,
                Players.next(start, ChallengeGroupToGroupStartCreateName.class)).setup().get();
        name.findViewById(R.id.ivSymbol).performClick();
        // The dialog's symbol button opens the symbol picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSymbol).performClick();
        Intent toSymbols = Players.next(name, ChallengeTeamStartCreateNameSymbol.class);
        ChallengeTeamStartCreateNameSymbol symbols = Robolectric.buildActivity(ChallengeTeamStartCreateNameSymbol.class,
                toSymbols).setup().get();
        ((GridView) symbols.findViewById(R.id.gvStrength)).performItemClick(null, 0, 0);
        symbols.findViewById(R.id.btnDone).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is delivered to the name screen by hand.
        shadowOf(name).receiveResult(toSymbols, shadowOf(symbols).getResultCode(), shadowOf(symbols).getResultIntent());
        ((EditText) name.findViewById(R.id.etName)).setText("Red");
        name.findViewById(R.id.btCreate).performClick();
        Intent toTeam = Players.next(name, ChallengeGroupToGroupStartTeam.class);
        String red = ((ChallengeInfoVO) toTeam.getSerializableExtra("DATA")).getTeamID();
        // The first strength symbol is stored on the team as "strength_1.png".
        assertEquals("strength_1.png", ChallengeApi.TEAMS.get(red).symbol);

        ActivityController<ChallengeGroupToGroupStartTeam> teamControl = Robolectric.buildActivity(
                ChallengeGroupToGroupStartTeam.class, toTeam).setup();
        final ChallengeGroupToGroupStartTeam team = teamControl.get();
        StandIn.waitUntil(() -> team.findViewById(R.id.ivMemberAdd) != null);
        team.findViewById(R.id.ivMemberAdd).performClick();
        // Three invitations are allowed, the places left beside the maker in a group of four.
        assertEquals(3, Players.next(team, ChallengeSendInvitation.class).getIntExtra("MAXSEND", 0));
        fill(a, reds);
        // Pausing and resuming makes the team screen reload, which hides the add button once the
        // group is full.
        teamControl.pause().resume();
        StandIn.waitUntil(() -> team.findViewById(R.id.ivMemberAdd).getVisibility() == View.GONE);
        team.findViewById(R.id.btnOk).performClick();
        Intent toVs = Players.next(team, ChallengeGroupToGroupStartVs.class);
        // Readying the group moves its members to TEAM_READY as well.
        assertEquals("TEAM_READY", Players.info(reds[0], "GROUP").getJoinState());

        final ChallengeGroupToGroupStartVs vs = Robolectric.buildActivity(ChallengeGroupToGroupStartVs.class, toVs)
                .setup().get();
        StandIn.waitUntil(() -> vs.findViewById(R.id.ivAddVs) != null);
        vs.findViewById(R.id.ivAddVs).performClick();
        Intent toFind = Players.next(vs, ChallengeSendInvitationGroup.class);
        assertEquals("105", toFind.getStringExtra("CHALLENGEID"));
        final ChallengeSendInvitationGroup find = Robolectric.buildActivity(ChallengeSendInvitationGroup.class, toFind)
                .setup().get();
        ((EditText) find.findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input)).setText("blu");
        find.findViewById(R.id.btn_main_ui_joincreate_invitation_find_partner_search_button).performClick();
        View blueRow = groupRow((ExpandableListView) find.findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list), 0);
        blueRow.findViewById(R.id.cbCheck).performClick();
        assertTrue(((CheckBox) blueRow.findViewById(R.id.cbCheck)).isChecked());
        find.findViewById(R.id.btn_main_ui_joincreate_invitation_send).performClick();
        StandIn.waitUntil(() -> find.isFinishing());
        // Blue's maker receives a GROUP notice for the invitation.
        assertEquals("GROUP", DashApi.noticesOf(blue).get(0).get("NoticeType").getAsString());

        StandIn.signIn("0914200100", Players.PASSWORD);
        ActivityController<ChallengeGroupToGroupStartVs> vsControl = Robolectric.buildActivity(
                ChallengeGroupToGroupStartVs.class, Players.screen(ChallengeGroupToGroupStartVs.class,
                        Players.info(blue, "GROUP"))).setup();
        final ChallengeGroupToGroupStartVs theirs = vsControl.get();
        StandIn.waitUntil(() -> theirs.findViewById(R.id.ivInvi) != null);
        theirs.findViewById(R.id.ivInvi).performClick();
        Intent toInvitations = Players.next(theirs, ChallengeGroupToGroupStartVsInvitation.class);
        // The invitation screen gets the opponents (none yet); the page keeps its own group.
        assertEquals(0, ((ChallengeInfoVO) toInvitations.getSerializableExtra("DATA")).getGroupList().size());
        // The check runs only for the A page fragment; it shows Blue's own group, one entry.
        for (Fragment f : theirs.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupToGroup_Start_Vs_Pager_A_View) {
                assertEquals(1, ((GroupToGroup_Start_Vs_Pager_A_View) f).teamInfoData.getGroupList().size());
            }
        }
        // The invitation screen gets a copy of the intent, so its changes cannot reach the vs
        // page's data.
        final ChallengeGroupToGroupStartVsInvitation received = Robolectric.buildActivity(
                ChallengeGroupToGroupStartVsInvitation.class, delivered(toInvitations)).setup().get();
        groupRow((ExpandableListView) received.findViewById(R.id.lvInvitation), 0).findViewById(R.id.tvJoin).performClick();
        Players.confirm();
        StandIn.waitUntil(() -> received.isFinishing());
        // The reload after accepting shows the opposing team and the start buttons.
        vsControl.pause().resume();
        StandIn.waitUntil(() -> theirs.findViewById(R.id.lvVsTeam).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.lyButton).getVisibility());
        theirs.findViewById(R.id.buttonOk).performClick();
        Intent toPlay = Players.next(theirs, ChallengeGroupToGroupPlaying.class);
        assertEquals("START", ((ChallengeInfoVO) toPlay.getSerializableExtra("DATA")).getJoinState());
        // Starting moves the other group's members to START too.
        assertEquals("START", Players.info(reds[2], "GROUP").getJoinState());

        // A Red member walks 3000 steps, so Red is ahead.
        ChallengeOneToOneTest.steps(reds[1], 3000);
        // Turned sideways, the playing screen comes back with its pages and chat.
        final ChallengeGroupToGroupPlaying play = Robolectric.buildActivity(ChallengeGroupToGroupPlaying.class, toPlay)
                .setup().recreate().get();
        StandIn.waitUntil(() -> play.findViewById(R.id.lvMember) != null && ((ExpandableListView) play.findViewById(
                R.id.lvMember)).getExpandableListAdapter().getGroupCount() == 1);
        try {
            // Eight days ahead ends the group challenge.
            ChallengeApi.daysAhead = 8;
            assertEquals("WIN", Players.info(a, "GROUP").WinResult);
            ChallengeInfoVO done = Players.info(blue, "GROUP");
            assertEquals("LOSE", done.WinResult);
            // A Blue member who is not the maker cannot restart.
            assertEquals("MSGCODE23", Players.call("RestartChallenge", "UID", done.getMemberList().get(1).getUID(),
                    "ChallengeID", "105", "ChallengeType", "GROUP").getString("ErrorMsg"));
            final ChallengeGroupToGroupComplete complete = Robolectric.buildActivity(ChallengeGroupToGroupComplete.class,
                    Players.screen(ChallengeGroupToGroupComplete.class, done)).setup().recreate().get();
            StandIn.waitUntil(() -> complete.findViewById(R.id.ivFinal) != null
                    && complete.findViewById(R.id.ivFinal).getVisibility() == View.VISIBLE);
            ChallengeOneToOneTest.touch(complete.findViewById(R.id.graph_main_ui_maindash_adapter_dday));
            StandIn.waitUntil(() -> complete.isFinishing());
            // After Blue's maker restarts, Blue's member is back to JOIN, while Red stays
            // COMPLETE.
            assertEquals("JOIN", Players.info(done.getMemberList().get(1).getUID(), "GROUP").getJoinState());
            assertEquals("COMPLETE", Players.info(a, "GROUP").getJoinState());
        } finally {
            ChallengeApi.daysAhead = 0;
        }
    }

    /** CH8: a joined player rejects one group's invitation, accepts another's from the start screen, then leaves it. */
    @Test
    public void playerRejectsOneGroupAndJoinsAnother() {
        String pat = Players.signIn("0914200050", true);
        for (String[] g : new String[][] {{"0914200051", "Gold"}, {"0914200052", "Pink"}}) {
            String lead = Players.signUp(g[0], true);
            // Gold and Pink each invite pat before pat joins the challenge.
            Players.call("CreateTeam", "UID", lead, "ChallengeID", "105", "ChallengeType", "GROUP", "TeamName", g[1]);
            Players.call("InviteMember", "UID", lead, "ChallengeID", "105", "Members", new String[] {pat});
        }
        Players.call("JoinChallenge", "UID", pat, "ChallengeID", "105", "ChallengeType", "GROUP");
        final ChallengeGroupToGroupStart start = Robolectric.buildActivity(ChallengeGroupToGroupStart.class,
                Players.screen(ChallengeGroupToGroupStart.class, Players.info(pat, "GROUP"))).setup().get();
        StandIn.waitUntil(() -> start.findViewById(R.id.lvInvitation) != null);
        final ExpandableListView list = (ExpandableListView) start.findViewById(R.id.lvInvitation);
        // Row 1 is Pink's invitation; after rejecting it only Gold's row is left.
        groupRow(list, 1).findViewById(R.id.tvReject).performClick();
        StandIn.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        groupRow(list, 0).findViewById(R.id.tvJoin).performClick();
        Players.confirm();
        StandIn.waitUntil(() -> start.isFinishing());
        ChallengeInfoVO joined = Players.info(pat, "GROUP");
        assertEquals("Gold", joined.getTeamName());
        // Accepting from the start screen puts pat in Gold as TEAM_IN.
        assertEquals("TEAM_IN", joined.getJoinState());

        // A member leaves the group from its screen; the group stays.
        final ChallengeGroupToGroupStartTeam team = Robolectric.buildActivity(ChallengeGroupToGroupStartTeam.class,
                Players.screen(ChallengeGroupToGroupStartTeam.class, joined)).setup().get();
        StandIn.waitUntil(() -> team.findViewById(R.id.btnExit) != null);
        team.findViewById(R.id.btnExit).performClick();
        StandIn.waitUntil(() -> team.isFinishing());
        assertEquals("JOIN", Players.info(pat, "GROUP").getJoinState());
        // Only Gold's maker remains in the team after pat leaves.
        assertEquals(1, ChallengeApi.TEAMS.get(joined.getTeamID()).members.size());
    }

    /**
     * Rules: a group is readied full and by its maker; group invitations need the challenge id
     * (which SignIn's entry now gives); only ready unmatched groups are found; the one who accepted
     * the match starts it or cancels it.
     */
    @Test
    public void readyFindMatchAndStartRules() throws Exception {
        String green = group("091420030", "Green", false);
        String teamId = Players.info(green, "GROUP").getTeamID();
        String member = Players.info(green, "GROUP").getMemberList().get(1).getUID();
        // Only the maker may ready a group.
        assertEquals("MSGCODE23", Players.call("SetTeamReady", "UID", member, "ChallengeID", "105", "TeamID", teamId)
                .getString("ErrorMsg"));
        // FindTeam for the unready Green, sent without a ChallengeID, is refused with MSGCODE27.
        assertEquals("MSGCODE27", Players.call("FindTeam", "UID", green, "TeamName", "Green", "ChallengeType", "GROUP")
                .getString("ErrorMsg"));
        Players.call("SetTeamReady", "UID", green, "ChallengeID", "105", "TeamID", teamId);
        String white = group("091420040", "White", true);
        // A ready group without an opponent cannot start.
        assertEquals("MSGCODE32", Players.call("StartChallenge", "UID", green, "ChallengeID", "105").getString("ErrorMsg"));

        final SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        // Lets the SignIn screen finish its queued main-thread work before inbodyApp is called.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        signIn.inbodyApp(null);
        assertEquals("105", Players.next(signIn, ChallengeSendInvitationGroup.class).getStringExtra("CHALLENGEID"));
        // InviteTeam without a ChallengeID is refused with MSGCODE27; the next call includes it.
        assertEquals("MSGCODE27", Players.call("InviteTeam", "UID", green, "Team", new String[] {teamId})
                .getString("ErrorMsg"));
        Players.call("InviteTeam", "UID", green, "ChallengeID", "105",
                "Team", new String[] {Players.info(white, "GROUP").getTeamID()});
        String invitation = Players.info(white, "GROUP").getInvitationList().get(0).getInvitationID();
        Players.call("AcceptInvitationTeam", "UID", white, "InvitationID", invitation);
        // Green's group list gains White at index 1, with White's maker recorded as the one who
        // accepted.
        assertEquals(white, Players.info(green, "GROUP").getGroupList().get(1).getMatchMaker());
        // Green's maker did not accept the match, so Green cannot start it.
        assertEquals("MSGCODE23", Players.call("StartChallenge", "UID", green, "ChallengeID", "105").getString("ErrorMsg"));
        // White's maker cancels the match: Green is alone again, White returns to TEAM_READY, and
        // Green's team has no opponent.
        Players.call("DeleteTeam", "UID", white, "TeamID", Players.info(white, "GROUP").getTeamID(), "ChallengeType", "GROUP");
        assertEquals(1, Players.info(green, "GROUP").getGroupList().size());
        assertEquals("TEAM_READY", Players.info(white, "GROUP").getJoinState());
        assertNull(ChallengeApi.TEAMS.get(teamId).opponent);
    }
}
