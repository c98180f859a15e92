/*
 * Drives the team join and create screens end to end under Robolectric, one after another, in a
 * single test. Each later screen is built from the intent that Players.next returns for the screen
 * clicked before it, so every step depends on the click that precedes it. The test signs in,
 * searches teams, creates a team through the name and badge steps, and posts and deletes a comment
 * on the team page. It then checks that a partner's checkbox on the invitation page follows the
 * partner, not the recycled row view. Results that arrive later are awaited with StandIn.waitUntil
 * rather than asserted right after the click.
 */
package bodykey.challenge.ui.joincreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bodykey.challenge.R;
import bodykey.challenge.ui.Players;
import testsupport.StandIn;

/** The join/create screens that nothing in the app starts (RANK7), started as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class JoinCreateTest {

    @Before
    public void setUp() {
        // Runs before every test method, so each test begins after StandIn.start.
        StandIn.start();
    }

    private static String text(View v, int id) {
        // An id that is missing fails with a NullPointerException, and a view that is not a
        // TextView fails with a ClassCastException, so a wrong id breaks the test instead of
        // yielding an empty string.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * RANK7: join (a team search), create (name, badge), the team's start page with a comment
     * posted and deleted on the stand-in, and the invitation page's partner search.
     */
    @Test
    public void joinOrCreateATeamCommentAndInvite() {
        // The signed-in player's nickname, "P0915400001", is what the posted comment must show
        // later.
        Players.signIn("0915400001", true);
        // setup() drives the activity through create, start and resume, so its buttons exist and
        // accept clicks.
        JoinCreate entry = Robolectric.buildActivity(JoinCreate.class).setup().get();
        entry.findViewById(R.id.btn_challenge_ui_joincreate_join_team).performClick();
        // JoinTeam is built with the intent Players.next gives for entry, so it opens as the join
        // button's click would open it.
        JoinTeam join = Robolectric.buildActivity(JoinTeam.class, Players.next(entry, JoinTeam.class)).setup().get();
        ((EditText) join.findViewById(R.id.et_challenge_ui_jointeam_search)).setText("hul");
        join.findViewById(R.id.btn_challenge_ui_jointeam_search).performClick();
        ExpandableListView teams = (ExpandableListView) join.findViewById(R.id.elv_challenge_ui_jointeam_listview);
        // The search for "hul" must yield exactly one group, and that group's name view must read
        // "Hulks".
        assertEquals(1, teams.getExpandableListAdapter().getGroupCount());
        // A null convertView makes the adapter inflate a fresh group view, which text() then
        // reads.
        assertEquals("Hulks", text(teams.getExpandableListAdapter().getGroupView(0, false, null, teams),
                R.id.iv_challenge_ui_jointeam_list_group_name));

        // The entry screen is still alive, so its create button can start the naming step after
        // the join branch.
        entry.findViewById(R.id.btn_challenge_ui_joincreate_create_new_team).performClick();
        CreateTeamName name = Robolectric.buildActivity(CreateTeamName.class, Players.next(entry, CreateTeamName.class))
                .setup().get();
        // The clicked view has an et_ id but serves as the next-step control; no name is typed
        // before it.
        name.findViewById(R.id.et_challenge_ui_joincreate_create_team_name_netxt_step).performClick();
        CreateTeam badge = Robolectric.buildActivity(CreateTeam.class, Players.next(name, CreateTeam.class)).setup().get();
        // The badge screen must have placed at least one symbol in its layout before create is
        // pressed.
        assertTrue(((ViewGroup) badge.findViewById(R.id.rl_challenge_ui_joincreate_create_team_symbol_layout))
                .getChildCount() > 0);
        badge.findViewById(R.id.btn_challenge_ui_joincreate_create_team_create).performClick();
        StartTeam team = Robolectric.buildActivity(StartTeam.class, Players.next(badge, StartTeam.class)).setup().get();
        // The new team's start page must list three members.
        assertEquals(3, ((ListView) team.findViewById(R.id.lv_challenge_ui_joincreate_readytostart_common_team_member_list))
                .getAdapter().getCount());

        team.findViewById(R.id.btn_challenge_ui_joincreate_startteam_challengeinfo).performClick();
        ((EditText) team.findViewById(R.id.et_challenge_ui_challengeinfo_common_comments)).setText("Let's go");
        team.findViewById(R.id.btn_challenge_ui_challengeinfo_common_comments_send).performClick();
        final ViewGroup comments = (ViewGroup) team.findViewById(R.id.rl_challenge_ui_challengeinfo_common_comments_layout);
        // Sending finishes asynchronously, so the test waits for the row to appear; comments is
        // final so the lambda can read it.
        StandIn.waitUntil(() -> comments.getChildCount() == 1);
        View comment = comments.getChildAt(0);
        assertEquals("Let's go", text(comment, R.id.tv_challenge_ui_challengeinfo_comments_comment));
        assertEquals("P0915400001", text(comment, R.id.tv_challenge_ui_challengeinfo_comments_name));
        comment.performClick();
        // Clicking the comment reveals its delete control, the row's third child (index 2), which
        // must be visible before it is clicked.
        View delete = ((ViewGroup) comment).getChildAt(2);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deletion is awaited the same way, until the layout has no children again.
        StandIn.waitUntil(() -> comments.getChildCount() == 0);

        team.findViewById(R.id.iv_challenge_ui_joincreate_readytostart_common_invitation).performClick();
        SendInvitation invite = Robolectric.buildActivity(SendInvitation.class, Players.next(team, SendInvitation.class))
                .setup().get();
        ((EditText) invite.findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input)).setText("alex");
        ListView partners = (ListView) invite.findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list);
        // With "alex" typed, the partner adapter must report eight rows, with "Alex" first.
        assertEquals(8, partners.getAdapter().getCount());
        // A null convertView builds a new row; this same row object is handed back below to test
        // rebinding.
        View row = partners.getAdapter().getView(0, null, partners);
        assertEquals("Alex", text(row, R.id.tv_challenge_ui_joincreate_startteam_adapter_name));
        // Clicking position 0 checks Alex, and the checkbox is the row's first child.
        partners.performItemClick(row, 0, 0);
        assertTrue(((CheckBox) ((LinearLayout) row).getChildAt(0)).isChecked());
        // Another filter puts another partner in the recycled row, unchecked; Alex stays checked.
        ((EditText) invite.findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input)).setText("perc");
        // Passing the old row as convertView exercises the adapter's rebinding path instead of a
        // fresh inflate.
        row = partners.getAdapter().getView(0, row, partners);
        assertEquals("Perceptibleee", text(row, R.id.tv_challenge_ui_joincreate_startteam_adapter_name));
        assertFalse(((CheckBox) ((LinearLayout) row).getChildAt(0)).isChecked());
        ((EditText) invite.findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input)).setText("alex");
        // Rebinding the same view to "alex" shows it checked again, so the checked state is held
        // per partner rather than in the view.
        assertTrue(((CheckBox) ((LinearLayout) partners.getAdapter().getView(0, row, partners)).getChildAt(0)).isChecked());
    }
}
