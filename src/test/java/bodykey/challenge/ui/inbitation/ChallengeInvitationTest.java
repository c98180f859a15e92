/*
 * Sends a 1:1 invitation through the invitation screen and follows it to the invited player and to
 * its cancellation. The signed-in player makes a ONE team, the screen is opened with the extras
 * its caller passes, a search for an unknown name shows the not-found text, and a search by the
 * rival's nickname finds one row to select and send. The rival's ONE info is then read directly,
 * and a second invitation screen's wait tab lists the pending invitation and cancels it.
 */
package bodykey.challenge.ui.inbitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bodykey.challenge.R;
import bodykey.challenge.base.vo.InvitationVO;
import bodykey.challenge.ui.Players;
import testsupport.StandIn;

/** CH6: inviting members to a 1:1 room, the invitation reaching the invited player, waiting and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeInvitationTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void inviteSeeWaitingAndCancel() {
        // The rival is signed up before uid signs in, so uid is the signed-in player who sends.
        String rival = Players.signUp("0912300002", false);
        String uid = Players.signIn("0912300001", true);
        // The team's name, Duel, is what the invited player later sees on the invitation.
        Players.call("CreateTeam", "UID", uid, "ChallengeId", "104", "ChallengeType", "ONE", "TeamName", "Duel",
                "TeamSymbol", "", "Image", "");
        // As OneToOne_Start_Create_Pager_A_View opens it.
        Intent toInvite = new Intent(RuntimeEnvironment.getApplication(), ChallengeSendInvitation.class)
                .putExtra("MAXSEND", 10).putExtra("CHALLENGETYPE", "ONE").putExtra("CHALLENGEID", "104");

        final ChallengeSendInvitation invite = Robolectric.buildActivity(ChallengeSendInvitation.class, toInvite).setup().get();
        EditText keyword = (EditText) invite.findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input);
        keyword.setText("nobody-0912300");
        invite.findViewById(R.id.btn_main_ui_joincreate_invitation_find_partner_search_button).performClick();
        final View notFound = invite.findViewById(R.id.txt_main_ui_joincreate_invitation_find_partenr_list_notfound_text);
        // A keyword that matches nobody shows the not-found text.
        StandIn.waitUntil(() -> notFound.getVisibility() == View.VISIBLE);
        // Searches by the rival's nickname, the same text the wait list later shows.
        keyword.setText("P0912300002");
        invite.findViewById(R.id.btn_main_ui_joincreate_invitation_find_partner_search_button).performClick();
        final android.support.v7.widget.RecyclerView found = (android.support.v7.widget.RecyclerView) invite
                .findViewById(R.id.recyclerView);
        // Robolectric does not lay views out on its own, so each poll measures and lays out the
        // RecyclerView at a fixed 1080 by 1920; without it no view holder exists even after the
        // results arrive.
        StandIn.waitUntil(() -> {
            found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            found.layout(0, 0, 1080, 1920);
            return found.findViewHolderForAdapterPosition(0) != null;
        });
        // Clicking the item selects the rival before sending.
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        invite.findViewById(R.id.btn_main_ui_joincreate_invitation_send).performClick();
        // The screen closes once the invitation is sent.
        StandIn.waitUntil(() -> invite.isFinishing());

        InvitationVO received = Players.info(rival, "ONE").getInvitationList().get(0);
        assertEquals("Duel", received.getTeamName());
        // An invitation alone leaves the rival's join state empty.
        assertEquals("", Players.info(rival, "ONE").getJoinState());

        // A second screen from the same Intent, used only to reach the wait tab.
        ChallengeSendInvitation again = Robolectric.buildActivity(ChallengeSendInvitation.class, toInvite).setup().get();
        again.findViewById(R.id.tabWait).performClick();
        final ChallengeWaitInvitation wait = Robolectric.buildActivity(ChallengeWaitInvitation.class,
                Players.next(again, ChallengeWaitInvitation.class)).setup().get();
        final ListView list = (ListView) wait.findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list);
        // The wait list fills after loading, so this polls for the one pending invitation.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        // A fresh row from the adapter; its cancel control still reaches the adapter's listener.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("P0912300002", ((TextView) row.findViewById(R.id.tvNickName)).getText().toString());
        row.findViewById(R.id.tvCancel).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 0);
        // Cancelling removes the row and the rival's invitation alike.
        assertTrue(Players.info(rival, "ONE").getInvitationList().isEmpty());
    }
}
