/*
 * Opens two group screens straight from Intents, since no screen in the app leads to them. The
 * member page, given a ChallengeInfoVO under DATA, must list the group invitations the signed-in
 * player holds, and the symbol page must switch grid tabs and close on Done. The challenge, team
 * and invitation are all made through Players.call before the member page is built, so its first
 * load already sees the invitation.
 */
package bodykey.challenge.ui.grouptogroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.Players;
import testsupport.StandIn;

/** The group screens that nothing in the app starts (RANK7): received group invitations, and the symbol page. */
@RunWith(RobolectricTestRunner.class)
public class GroupToGroupCreateMemberTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** RANK7: with its "DATA", the member page lists the groups that invited me; the symbol page switches tabs and closes. */
    @Test
    public void receivedGroupInvitationsAndTheSymbolPage() {
        String lead = Players.signUp("0915400101", true);
        String me = Players.signIn("0915400102", true);
        Players.call("JoinChallenge", "UID", lead, "ChallengeID", "105", "ChallengeType", "GROUP");
        Players.call("CreateTeam", "UID", lead, "ChallengeID", "105", "ChallengeType", "GROUP", "TeamName",
                "Striders0915", "TeamSymbol", "", "Image", "");
        // Only the leader has joined, so the group fills one of its four places.
        Players.call("InviteMember", "UID", lead, "ChallengeID", "105", "Members", new String[] {me});
        ChallengeInfoVO data = Players.info(me, "GROUP");
        final ChallengeGroupToGroupStartCreateMember screen = Robolectric.buildActivity(
                ChallengeGroupToGroupStartCreateMember.class,
                Players.screen(ChallengeGroupToGroupStartCreateMember.class, data)).setup().get();
        StandIn.waitUntil(() -> screen.findViewById(R.id.lvInvitation) != null);
        // The header counts the single received invitation.
        assertEquals("Received invitations (1)", ((TextView) screen.findViewById(R.id.tv_info)).getText().toString());
        ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.lvInvitation);
        // A fresh group row from the adapter, not one laid out in the list.
        View row = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
        // The title is the team name followed by members over places: Striders0915 with only its
        // leader reads Striders0915(1/4).
        assertEquals("Striders0915(1/4)", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());

        ChallengeGroupToGroupStartCreateNameSymbol symbol = Robolectric.buildActivity(
                ChallengeGroupToGroupStartCreateNameSymbol.class).setup().get();
        symbol.findViewById(R.id.tvEndurance).performClick();
        assertEquals(View.VISIBLE, symbol.findViewById(R.id.gvEndurance).getVisibility());
        // The endurance tab shows its own grid and hides the strength grid.
        assertEquals(View.GONE, symbol.findViewById(R.id.gvStrength).getVisibility());
        symbol.findViewById(R.id.btnDone).performClick();
        // Done closes the page.
        assertTrue(symbol.isFinishing());
    }
}
