package bodykey.main.ui.maindash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.community.ChallengeCommunityDescription;
import bodykey.challenge.ui.grouptogroup.ChallengeGroupToGroupStartTeam;
import bodykey.challenge.ui.onetoone.ChallengeOneToOneStart;
import bodykey.challenge.ui.team.ChallengeTeamStart;
import stub.server.Account;
import testsupport.StandIn;

/** DASH5: the challenge chooser (page 1) and where it sends each challenge. */
@RunWith(RobolectricTestRunner.class)
public class MainDashChallengeFragmentTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** A challenge not joined yet opens its description with the server's challenge info. */
    @Test
    public void chooserOpensChallenge() {
        MainDashActivity dash = DashStart.open(DashStart.signIn("0950500001"));
        View chooser = DashStart.pages(dash).getRegisteredFragment(1).getView();
        // "開放" is the community label for a challenge not yet joined.
        assertEquals("開放", ((TextView) chooser.findViewById(R.id.tvCommunity)).getText().toString());

        chooser.findViewById(R.id.ivCommunity).performClick();
        // The lambda cannot assign a local variable, so the matching intent is kept in a
        // one-element array.
        final Intent[] next = new Intent[1];
        StandIn.waitUntil(() -> (next[0] = DashStart.started(dash, ChallengeCommunityDescription.class)) != null);
        ChallengeInfoVO info = (ChallengeInfoVO) next[0].getSerializableExtra("DATA");
        // The description screen receives the challenge info as DATA.
        assertEquals("COMMUNITY", info.getChallengeType());
    }

    /** Join states route to the start screens; IN switches to the challenge's page; OFF does nothing. */
    @Test
    public void chooserRoutesByState() {
        Intent toDash = DashStart.signIn("0950500002");
        Account a = DashStart.account("0950500002");
        DashStart.place(a.uid, "SINGLE", "START");
        // TEAM_IN for TEAM and JOIN for ONE route to the start screens, not to pages.
        DashStart.place(a.uid, "TEAM", "TEAM_IN");
        DashStart.place(a.uid, "ONE", "JOIN");
        // GROUP in TEAM_IN opens the group team-start screen.
        DashStart.place(a.uid, "GROUP", "TEAM_IN");
        MainDashActivity dash = DashStart.open(toDash);
        View chooser = DashStart.pages(dash).getRegisteredFragment(1).getView();

        chooser.findViewById(R.id.ivTeam).performClick();
        StandIn.waitUntil(() -> DashStart.started(dash, ChallengeTeamStart.class) != null);
        chooser.findViewById(R.id.ivOneToOne).performClick();
        StandIn.waitUntil(() -> DashStart.started(dash, ChallengeOneToOneStart.class) != null);
        chooser.findViewById(R.id.ivGroupToGroup).performClick();
        StandIn.waitUntil(() -> DashStart.started(dash, ChallengeGroupToGroupStartTeam.class) != null);

        // OFF is set only on the shared app state, so no server reply is involved.
        BodykeyChallengeApp.MainData.getChallengeState().setCommunityState("OFF");
        chooser.findViewById(R.id.ivCommunity).performClick();
        // Checked at once with no wait, because the click must start nothing.
        assertNull(DashStart.started(dash, ChallengeCommunityDescription.class));

        // SINGLE in START switches the pager to the single page instead of opening a screen.
        chooser.findViewById(R.id.ivSingle).performClick();
        ViewPager pager = (ViewPager) dash.findViewById(R.id.vpager_main_ui_maindash);
        // The current item after the click is the page the chooser switched to.
        View card = DashStart.pages(dash).getRegisteredFragment(pager.getCurrentItem()).getView();
        final TextView title = (TextView) card.findViewById(R.id.tv_main_ui_maindash_adapter_title);
        StandIn.waitUntil(() -> title.getText().toString().startsWith("單人"));
    }

    /** Back on the dashboard after a challenge changed, the chooser reloads the five states (onResume). */
    @Test
    public void resumeReloadsStates() {
        Intent toDash = DashStart.signIn("0950500003");
        Account a = DashStart.account("0950500003");
        MainDashActivity dash = DashStart.open(toDash);
        final TextView single = (TextView) DashStart.pages(dash).getRegisteredFragment(1).getView().findViewById(R.id.tvSingle);
        // The label shows the not-joined state before the server changes.
        assertEquals("開放", single.getText().toString());

        DashStart.place(a.uid, "SINGLE", "START");
        // Without this flag, resuming would not reload the states.
        BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
        // The adapter is kept so the wait below can see that the reload replaced it.
        final Object before = DashStart.pages(dash);
        // Pausing and resuming the same controller runs onResume, which starts the reload.
        DashStart.last.pause().resume();
        // Waits both for the new label "挑戰" and for a new adapter, so the pages are rebuilt too.
        StandIn.waitUntil(() -> "挑戰".equals(single.getText().toString()) && DashStart.pages(dash) != before);

        // Left while the states reload, and the reload fails: the dashboard closes quietly.
        BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
        // The dashboard is paused and resumed again inside leaveBeforeTheReply, which leaves
        // before the reply arrives.
        StandIn.leaveBeforeTheReply(DashStart.last, true, () -> DashStart.last.pause().resume());
    }
}
