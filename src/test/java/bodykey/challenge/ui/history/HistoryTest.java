/*
 * Checks that the history screen puts each finished challenge on the pager for its kind. The
 * player joins a single challenge and shares a 1:1 room with a rival, both walk, and
 * ChallengeApi.daysAhead is moved forward before History is created so both challenges count as
 * finished. That field is static, so the finally block resets it for later tests.
 */
package bodykey.challenge.ui.history;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bodykey.challenge.R;
import bodykey.challenge.ui.Players;
import bodykey.challenge.ui.rank.Standings;
import stub.server.ChallengeApi;
import testsupport.StandIn;

/** The challenge history (RANK6). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The first page of a history pager, once it shows. */
    private static View firstPage(final ViewPager pager) {
        // The pager adds its pages after loading, so this polls until one is attached and returns
        // the first child.
        StandIn.waitUntil(() -> pager.getChildCount() > 0);
        return pager.getChildAt(0);
    }

    /** RANK6: the finished single challenge and 1:1 match, each on its own list with its result and steps. */
    @Test
    public void historyShowsTheFinishedChallenges() {
        String rival = Players.signUp("0915300002", true);
        String uid = Players.signIn("0915300001", true);
        Players.call("JoinChallenge", "UID", uid, "ChallengeID", "101", "ChallengeType", "SINGLE");
        // Puts uid and rival in one 1:1 room, the match the second pager shows.
        Standings.oneRoom(uid, rival);
        Standings.steps(uid, 5000);
        // 5000 steps against 3000 makes uid the winner, which the match page shows as WIN.
        Standings.steps(rival, 3000);
        try {
            ChallengeApi.daysAhead = 40;
            History screen = Robolectric.buildActivity(History.class).setup().get();
            View single = firstPage((ViewPager) screen.findViewById(R.id.vp_challenge_ui_history_bodykey_challenge));
            assertEquals("Single Challenge", text(single, R.id.ll_challenge_ui_history_adapter_title));
            // The season line is the resource string followed by the season number 1.
            assertEquals(screen.getString(R.string.bodykeychallengeapp_challenge_ui_history_season) + " 1",
                    text(single, R.id.tv_challenge_ui_history_adapter_season));
            // The single page shows uid's own 5000 steps.
            assertEquals("5000", text(single, R.id.ll_challenge_ui_history_adapter_steps_data));

            View match = firstPage((ViewPager) screen.findViewById(R.id.vp_challenge_ui_history_one_to_one));
            assertEquals("1:1 Challenge", text(match, R.id.ll_challenge_ui_history_adapter_title));
            assertEquals("WIN", text(match, R.id.ll_challenge_ui_history_adapter_rank_data));
            // 1:1 entries hide the season row.
            assertEquals(View.GONE, match.findViewById(R.id.ll_challenge_ui_history_adapter_season).getVisibility());
            // No community challenge was joined, so that pager's adapter is empty.
            assertEquals(0, ((ViewPager) screen.findViewById(R.id.vp_challenge_ui_history_community)).getAdapter()
                    .getCount());
        } finally {
            ChallengeApi.daysAhead = 0;
        }
    }
}
