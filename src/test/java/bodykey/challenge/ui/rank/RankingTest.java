/*
 * Robolectric tests of the ranking screens for the single, team and one-to-one challenges. The
 * data is seeded through Players and Standings calls, and the rendered rows are read back by view
 * id. Each test signs up players, signs in the one whose row the screen treats as its own, joins
 * them to challenge 101 (single), 102 (team) or one-to-one rooms opened under 104, and records
 * step totals. Where a test sets the static ChallengeApi.daysAhead before building a screen, it
 * puts it back to 0 in a finally block. The helpers build the Intent extras, read TextViews, and
 * poll adapters that fill in later through StandIn.waitUntil.
 */
package bodykey.challenge.ui.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import bodykey.base.interfaces.RankingVO;
import bodykey.challenge.R;
import bodykey.challenge.ui.Players;
import stub.server.ChallengeApi;
import testsupport.StandIn;

/** Challenge rankings (RANK1 single, RANK2 team, RANK3 ranking and hall of fame) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * Runs before every test method, so StandIn is started before any Players call or screen build
     * in the tests below.
     */
    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Throws if the id is missing or is not a TextView, which is why the waits below check
     * findViewById for null before reading the text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads from a row view produced by an adapter rather than from the activity, because adapter
     * rows built with getView or getGroupView are not attached to the activity's hierarchy.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The ranking screens' Intent, with the extras the dashboard cards send. */
    private static Intent ranking(Class<?> cls, String challengeId, String type) {
        // The keys "ChallengeID" and "ChallengeType" must match what the screens read; the single
        // and team rankings are sent "Steps" as the type, while the one-to-one screen is sent
        // "ONE".
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("ChallengeID", challengeId)
                .putExtra("ChallengeType", type);
    }

    /** The hall of fame of a ranking screen's tab B, once it holds at least that many groups. */
    private static ExpandableListView hallOfFame(FragmentActivity screen, Class<?> tab, final int groups) {
        // The tab is clicked before the fragments are scanned, since the hall-of-fame list is
        // looked up only in the fragments present after the click.
        screen.findViewById(R.id.ll_tab_b).performClick();
        ExpandableListView list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // When several fragments match, the last one wins; when none matches, list stays null
            // and the wait below throws a NullPointerException inside its lambda.
            if (tab.isInstance(f)) list = (ExpandableListView) f.getView().findViewById(R.id.elv_challenge_ui_hall_of_frame_list);
        }
        // The value is copied to a final local because the lambda can only capture an effectively
        // final variable, and list is reassigned in the loop.
        final ExpandableListView fame = list;
        // Waits for at least groups rows, not exactly that many, so callers check only the first
        // groups positions.
        StandIn.waitUntil(() -> fame.getExpandableListAdapter().getGroupCount() >= groups);
        return fame;
    }

    /** A started team of three in the team challenge. */
    private static void team(String leader, String name, String... members) {
        // The order is needed: join 102, create the team under the leader with an empty symbol and
        // image, invite the members, then start, giving a running team of the leader plus the
        // members passed.
        Players.call("JoinChallenge", "UID", leader, "ChallengeID", "102", "ChallengeType", "TEAM");
        Players.call("CreateTeam", "UID", leader, "ChallengeID", "102", "ChallengeType", "TEAM", "TeamName", name,
                "TeamSymbol", "", "Image", "");
        Players.call("InviteMember", "UID", leader, "ChallengeID", "102", "Members", members);
        Players.call("StartChallenge", "UID", leader, "ChallengeID", "102", "ChallengeType", "TEAM");
    }

    /**
     * RANK1: my row on top, then the players a search finds, most steps first, ties sharing a rank;
     * after the season, tab B's hall of fame.
     */
    @Test
    public void singleRankingShowsMyRowThenTheOthersBestFirst() {
        // best and tie are only signed up; me is signed in last, and the screen's own row shows
        // that player.
        String best = Players.signUp("0915100012", true);
        String tie = Players.signUp("0915100013", true);
        String me = Players.signIn("0915100011", true);
        for (String p : new String[] {me, best, tie}) {
            Players.call("JoinChallenge", "UID", p, "ChallengeID", "101", "ChallengeType", "SINGLE");
        }
        // Worked ranking: best at 900000 takes rank 1, and me and tie both at 800000 share rank 2,
        // as tvMyRank "2" and the second list row "2" check below.
        Standings.steps(me, 800000);
        Standings.steps(best, 900000);
        Standings.steps(tie, 800000);
        // daysAhead is 40 only while rankSingle runs; the finally puts it back to 0 even when an
        // assertion fails, so the search part below runs at 0.
        try {
            ChallengeApi.daysAhead = 40;
            rankSingle();
        } finally {
            ChallengeApi.daysAhead = 0;
        }
        // Left before a failed search's reply comes back, the screen closes without a word.
        ActivityController<ChallengeSingleRanking> left = Robolectric.buildActivity(ChallengeSingleRanking.class,
                ranking(ChallengeSingleRanking.class, "101", "Steps")).setup();
        final ChallengeSingleRanking screen = left.get();
        // Waits for my own score to load before searching, so the search is sent from a screen
        // that has finished its first load.
        StandIn.waitUntil(() -> screen.findViewById(R.id.tvMyScore) != null && "800000".equals(text(screen, R.id.tvMyScore)));
        ((EditText) screen.findViewById(R.id.et_search)).setText("P091510001");
        // The keyword "P091510001" is a prefix of all three nicknames, P0915100011 to P0915100013;
        // the screen is handed to StandIn together with the click that sends the search.
        StandIn.leaveBeforeTheReply(left, true, () -> screen.findViewById(R.id.btn_search).performClick());
    }

    /** RANK1's screen, the season over. */
    private void rankSingle() {
        // Built with type "Steps" against challenge 101, the same extras the dashboard card sends.
        final ChallengeSingleRanking screen = Robolectric.buildActivity(ChallengeSingleRanking.class,
                ranking(ChallengeSingleRanking.class, "101", "Steps")).setup().get();
        StandIn.waitUntil(() -> screen.findViewById(R.id.tvMyScore) != null
                && "800000".equals(text(screen, R.id.tvMyScore)));
        // Rank "2", because best's 900000 is ahead of my 800000.
        assertEquals("2", text(screen, R.id.tvMyRank));
        assertEquals("P0915100011", text(screen, R.id.tvMyName));

        ((EditText) screen.findViewById(R.id.et_search)).setText("P091510001");
        // The same prefix search; the list is then expected to hold exactly two rows, best and
        // tie, while my own row stays in the top area.
        screen.findViewById(R.id.btn_search).performClick();
        final ListView list = (ListView) screen.findViewById(R.id.lv_challenge_ui_rank_list);
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 2);
        View first = Standings.row(list, 0), second = Standings.row(list, 1);
        assertEquals("P0915100012", text(first, R.id.tv_main_ui_rank_adapter_rank_name));
        // best leads at 900000 with rank "1"; tie below shows "2", the rank it shares with me.
        assertEquals("1", text(first, R.id.tv_main_ui_rank_adapter_rank_ranking));
        assertEquals("900000", text(first, R.id.tv_main_ui_rank_adapter_rank_score));
        assertEquals("P0915100013", text(second, R.id.tv_main_ui_rank_adapter_rank_name));
        assertEquals("2", text(second, R.id.tv_main_ui_rank_adapter_rank_ranking));

        // Three groups are expected in score order, with the two 800000 rows in the order
        // P0915100011 then P0915100013.
        ExpandableListView fame = hallOfFame(screen, Singel_Rank_Pager_B_View.class, 3);
        String[] names = {"P0915100012", "P0915100011", "P0915100013"}, scores = {"900000", "800000", "800000"};
        for (int i = 0; i < 3; i++) {
            // Passing a null convertView makes the adapter build a fresh row for position i, so
            // the rows can be read without laying out the list.
            View row = fame.getExpandableListAdapter().getGroupView(i, false, null, fame);
            assertEquals(names[i], text(row, R.id.tv_challenge_ui_rank_adapter_hall_of_fame_name));
            assertEquals(scores[i], text(row, R.id.tv_challenge_ui_rank_adapter_hall_of_fame_score));
        }
    }

    /**
     * RANK2: my team on top, my team's members on its first expansion, another team found by name;
     * after the season, tab B's hall of fame with the members.
     */
    @Test
    public void teamRankingShowsMyTeamTheOthersAndTheMembers() {
        // rivals[0] leads the rival team and the other two become its members.
        String[] rivals = {Players.signUp("0915100024", true), Players.signUp("0915100025", false),
                Players.signUp("0915100026", false)};
        String m2 = Players.signUp("0915100022", false), m3 = Players.signUp("0915100023", false);
        String me = Players.signIn("0915100021", true);
        // Both teams are built and started through the class's team helper; me leads Walkers0915
        // with m2 and m3.
        team(me, "Walkers0915", m2, m3);
        team(rivals[0], "Runners0915", rivals[1], rivals[2]);
        // Only the two leaders get steps, 700000 and 1000000, so Walkers0915 is expected at "02"
        // and Runners0915 at "01".
        Standings.steps(me, 700000);
        Standings.steps(rivals[0], 1000000);
        try {
            ChallengeApi.daysAhead = 40;
            rankTeams();
        } finally {
            ChallengeApi.daysAhead = 0;
        }
    }

    /** RANK2's screen, the season over. */
    private void rankTeams() {
        // Team ranking for challenge 102, sent "Steps" like the single screen.
        final ChallengeTeamRanking screen = Robolectric.buildActivity(ChallengeTeamRanking.class,
                ranking(ChallengeTeamRanking.class, "102", "Steps")).setup().get();
        // The list view is waited for first, and only then its adapter, since the wait reads the
        // view's text only after the null check.
        StandIn.waitUntil(() -> screen.findViewById(R.id.lv_challenge_ui_rank_me) != null);
        final ExpandableListView mine = (ExpandableListView) screen.findViewById(R.id.lv_challenge_ui_rank_me);
        StandIn.waitUntil(() -> mine.getExpandableListAdapter().getGroupCount() == 1);
        View group = mine.getExpandableListAdapter().getGroupView(0, false, null, mine);
        assertEquals("Walkers0915", text(group, R.id.tvTeamName));
        // Team ranks are shown with two digits ("02"), while the single screen shows "2".
        assertEquals("02", text(group, R.id.tv_main_ui_rank_adapter_rank_ranking));
        assertEquals("700000", text(group, R.id.tv_main_ui_rank_adapter_rank_score));

        // Clicking group 0 is what the method's comment calls the first expansion; the members
        // then arrive later, so the wait polls child 0's name.
        mine.performItemClick(group, 0, 0);
        StandIn.waitUntil(() -> "P0915100021".equals(text(
                mine.getExpandableListAdapter().getChildView(0, 0, false, null, mine), R.id.tvName)));
        // Child 0 is the leader P0915100021, with ivMaster visible and the 700000 score; child 2
        // is m3, the second member invited.
        View leader = mine.getExpandableListAdapter().getChildView(0, 0, false, null, mine);
        assertEquals(View.VISIBLE, leader.findViewById(R.id.ivMaster).getVisibility());
        assertEquals("700000", text(leader, R.id.tv_main_ui_rank_adapter_rank_score));
        assertEquals("P0915100023", text(mine.getExpandableListAdapter().getChildView(0, 2, true, null, mine),
                R.id.tvName));

        ((EditText) screen.findViewById(R.id.et_search)).setText("Runners0915");
        // The search here is by team name rather than nickname, and exactly one team is expected.
        screen.findViewById(R.id.btn_search).performClick();
        final ExpandableListView others = (ExpandableListView) screen.findViewById(R.id.lv_challenge_ui_rank_list);
        StandIn.waitUntil(() -> others.getExpandableListAdapter().getGroupCount() == 1);
        View rival = others.getExpandableListAdapter().getGroupView(0, false, null, others);
        assertEquals("Runners0915", text(rival, R.id.tvTeamName));
        assertEquals("01", text(rival, R.id.tv_main_ui_rank_adapter_rank_ranking));

        // At least two groups: Runners0915 first with 1000000, then Walkers0915 with 700000.
        ExpandableListView fame = hallOfFame(screen, Team_Rank_Pager_B_View.class, 2);
        View winners = fame.getExpandableListAdapter().getGroupView(0, false, null, fame);
        assertEquals("Runners0915", text(winners, R.id.tv_challenge_ui_rank_adapter_hall_of_fame_name));
        assertEquals("Walkers0915", text(fame.getExpandableListAdapter().getGroupView(1, false, null, fame),
                R.id.tv_challenge_ui_rank_adapter_hall_of_fame_name));
        // Three children, the leader and the two invited, with the rival leader P0915100024 at
        // child 0.
        assertEquals(3, fame.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("P0915100024", text(fame.getExpandableListAdapter().getChildView(0, 0, false, null, fame),
                R.id.tv_challenge_ui_rank_adapter_hall_of_fame_member_name));
    }

    /**
     * RANK3: from the 1:1 dashboard, the ranking of the 1:1 players by steps with my row marked, and
     * once the matches are over the hall of fame of the first three.
     */
    @Test
    public void rankingAndHallOfFameOfTheOneToOneMatches() {
        // Four players; a is signed in last, so a's row is the one marked as mine.
        String b = Players.signUp("0915100032", true), c = Players.signUp("0915100033", true);
        String d = Players.signUp("0915100034", true);
        String a = Players.signIn("0915100031", true);
        // Two rooms, a against b and c against d; d never gets steps.
        Standings.oneRoom(a, b);
        Standings.oneRoom(c, d);
        // Expected order: a at 500000, c at 400000, b at 300000.
        Standings.steps(a, 500000);
        Standings.steps(b, 300000);
        Standings.steps(c, 400000);
        try {
            // The screen is built with daysAhead at 10, and the whole body sits inside the try so
            // the value is reset even when an assertion fails.
            ChallengeApi.daysAhead = 10;
            final Rank screen = Robolectric.buildActivity(Rank.class, ranking(Rank.class, "104", "ONE")).setup().get();
            final ListView list = (ListView) screen.findViewById(R.id.lv_challenge_ui_rank_list);
            // Row 0 is a, the highest at 500000, shown as "01"; its RankingVO is flagged as my
            // ranking.
            View mine = Standings.row(list, 0);
            assertEquals("P0915100031", text(mine, R.id.tv_main_ui_rank_adapter_rank_name));
            assertEquals("01", text(mine, R.id.tv_main_ui_rank_adapter_rank_ranking));
            assertEquals("500000", text(mine, R.id.tv_main_ui_rank_adapter_rank_score));
            assertTrue(((RankingVO) list.getAdapter().getItem(0)).getIsMyRanking());

            // The hall-of-fame tab swaps the two lists: the expandable list becomes VISIBLE and
            // the ranking list GONE.
            screen.findViewById(R.id.rl_challenge_ui_rank_tab_hall_of_fame).performClick();
            final ExpandableListView fame = (ExpandableListView) screen.findViewById(R.id.elv_challenge_ui_hall_of_frame_list);
            assertEquals(View.VISIBLE, fame.getVisibility());
            assertEquals(View.GONE, list.getVisibility());
            StandIn.waitUntil(() -> fame.getExpandableListAdapter().getGroupCount() == 3);
            String[] names = {"P0915100031", "P0915100033", "P0915100032"}, scores = {"500000", "400000", "300000"};
            for (int i = 0; i < 3; i++) {
                View row = fame.getExpandableListAdapter().getGroupView(i, false, null, fame);
                assertEquals(names[i], text(row, R.id.tv_challenge_ui_rank_adapter_hall_of_fame_name));
                assertEquals(scores[i], text(row, R.id.tv_challenge_ui_rank_adapter_hall_of_fame_score));
                // Each of the three rows is expected to show a season ranking of "1".
                assertEquals("1", text(row, R.id.tv_challenge_ui_rank_adapter_hall_of_fame_season_ranking));
            }
        } finally {
            ChallengeApi.daysAhead = 0;
        }
    }

    /** RANK3: a player who climbed since yesterday shows the up arrow, one who fell the down arrow. */
    @Test
    public void rankChangesPointTheWayThePlayersMoved() {
        String b = Players.signUp("0915100052", true);
        String a = Players.signIn("0915100051", true);
        Standings.oneRoom(a, b);
        // On the starting day a leads with 900000 against b's 800000.
        Standings.steps(a, 900000);
        Standings.steps(b, 800000);
        try {
            ChallengeApi.daysAhead = 1;
            // After the day moves on by one, b gets another 200000 steps, and the test expects b
            // to have climbed past a and a to have fallen one place.
            Standings.steps(b, 200000);
            final Rank screen = Robolectric.buildActivity(Rank.class, ranking(Rank.class, "104", "ONE")).setup().get();
            final ListView list = (ListView) screen.findViewById(R.id.lv_challenge_ui_rank_list);
            Standings.row(list, 1);
            int seen = 0;
            // Every row is scanned, and rows with other names are skipped; seen reaching 2 proves
            // that both players were found.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                String name = text(row, R.id.tv_main_ui_rank_adapter_rank_name);
                if (!name.equals("P0915100051") && !name.equals("P0915100052")) continue;
                boolean climbed = name.equals("P0915100052");
                seen++;
                // Both players moved by one place, so each shows the change number "1".
                assertEquals("1", text(row, R.id.tv_main_ui_rank_adapter_rank_change_number));
                // The hidden arrow is INVISIBLE rather than GONE, so it keeps its space in the
                // row.
                assertEquals(climbed ? View.VISIBLE : View.INVISIBLE,
                        row.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_up).getVisibility());
                assertEquals(climbed ? View.INVISIBLE : View.VISIBLE,
                        row.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_down).getVisibility());
            }
            assertEquals(2, seen);
        } finally {
            ChallengeApi.daysAhead = 0;
        }
    }

    /**
     * Rankings: players with the same figure share a rank; the asker's row comes first even when the
     * search leaves it out; a user who does not play, or has no team, gets no ranking.
     */
    @Test
    public void tiesShareARankAndTheAskerComesFirst() throws Exception {
        // a and b join 101, and outsider never joins.
        String a = Players.signUp("0915100041", true), b = Players.signUp("0915100042", true);
        String outsider = Players.signUp("0915100043", true);
        for (String p : new String[] {a, b}) {
            Players.call("JoinChallenge", "UID", p, "ChallengeID", "101", "ChallengeType", "SINGLE");
        }
        // Asked by b with a prefix that matches all three nicknames, but only the two who joined
        // come back. No body-fat figures are recorded, so a and b tie, and b comes first as the
        // asker.
        JSONArray rows = new JSONArray(Players.call("GetRanking_Single", "UID", b, "ChallengeID", "101",
                "RankingType", "BodyFatLost", "Keyword", "P091510004").getString("Data"));
        assertEquals(2, rows.length());
        assertEquals(b, rows.getJSONObject(0).getString("UID"));
        assertEquals(a, rows.getJSONObject(1).getString("UID"));
        // Tied players carry the same Ranking string.
        assertEquals(rows.getJSONObject(0).getString("Ranking"), rows.getJSONObject(1).getString("Ranking"));

        // The keyword "nobody" matches no one, yet the asker a is still returned as the single
        // row.
        rows = new JSONArray(Players.call("GetRanking_Single", "UID", a, "ChallengeID", "101",
                "RankingType", "Steps", "Keyword", "nobody").getString("Data"));
        assertEquals(1, rows.length());
        assertEquals(a, rows.getJSONObject(0).getString("UID"));

        // MSGCODE27 is expected both for a player who never joined and for a, who joined 101 but
        // has no team in 102.
        assertEquals("MSGCODE27", Players.call("GetRanking_Single", "UID", outsider, "ChallengeID", "101",
                "RankingType", "Steps", "Keyword", "").getString("ErrorMsg"));
        assertEquals("MSGCODE27", Players.call("GetRanking_Team", "UID", a, "ChallengeID", "102",
                "RankingType", "Steps", "Keyword", "").getString("ErrorMsg"));
    }
}
