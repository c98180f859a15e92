/*
 * Opens a dashboard with one card per challenge and checks each card. Selecting a page must load
 * that challenge's title, and the card's views must start the playing, ranking or result screens.
 * The dashboard is then recreated, and the test checks that the cards come back and their rank
 * views still open. select() waits for a card's title, and awaitStarted() waits for a screen
 * start, because both happen later than the click.
 */
package bodykey.main.ui.maindash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
import bodykey.challenge.ui.community.ChallengeCommunityPlaying;
import bodykey.challenge.ui.grouptogroup.ChallengeGroupToGroupComplete;
import bodykey.challenge.ui.onetoone.ChallengeOneToOnePlaying;
import bodykey.challenge.ui.rank.ChallengeSingleRanking;
import bodykey.challenge.ui.rank.ChallengeTeamRanking;
import bodykey.challenge.ui.rank.Rank;
import bodykey.challenge.ui.single.ChallengeSinglePlaying;
import bodykey.challenge.ui.team.ChallengeTeamPlaying;
import stub.server.Account;
import testsupport.StandIn;

/** DASH6: each challenge's dashboard card loads when its page is selected and opens its screens. */
@RunWith(RobolectricTestRunner.class)
public class MainDashCardsTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void cardsLoadAndOpenTheirScreens() {
        Intent toDash = DashStart.signIn("0950600001");
        Account a = DashStart.account("0950600001");
        // SINGLE, TEAM, ONE and COMMUNITY started, plus GROUP completed, make five challenge
        // pages.
        for (String type : new String[] {"SINGLE", "TEAM", "ONE", "COMMUNITY"}) DashStart.place(a.uid, type, "START");
        DashStart.place(a.uid, "GROUP", "COMPLETE");
        MainDashActivity dash = DashStart.open(toDash);
        // The five challenge pages plus the home page and the chooser make 7.
        assertEquals(7, DashStart.pages(dash).getCount());

        // Pages 2 to 6 follow the order single, team, one-to-one, group and community, with
        // community last.
        View single = select(dash, 2, "單人 Challenge");
        single.findViewById(R.id.graph_main_ui_maindash_adapter_GraphMainDash).performClick();
        Intent playing = awaitStarted(dash, ChallengeSinglePlaying.class);
        // The playing screen receives the challenge info, and its join state matches the placed
        // "START".
        assertEquals("START", ((ChallengeInfoVO) playing.getSerializableExtra("DATA")).getJoinState());
        single.findViewById(R.id.llMyRank).performClick();
        Intent rank = DashStart.started(dash, ChallengeSingleRanking.class);
        assertEquals("101", rank.getStringExtra("ChallengeID"));
        assertEquals("BodyFatLost", rank.getStringExtra("ChallengeType"));

        View team = select(dash, 3, "Team Challenge");
        team.findViewById(R.id.graph_main_ui_maindash_adapter_GraphMainDash).performClick();
        awaitStarted(dash, ChallengeTeamPlaying.class);
        team.findViewById(R.id.llMyRank).performClick();
        assertNotNull(DashStart.started(dash, ChallengeTeamRanking.class));

        View one = select(dash, 4, "1:1 Challenge");
        one.findViewById(R.id.ivProfileLayout).performClick();
        awaitStarted(dash, ChallengeOneToOnePlaying.class);
        // The one-to-one card opens its rank from a different view than llMyRank.
        one.findViewById(R.id.iv_main_ui_maindash_adapter_rank).performClick();
        assertNotNull(DashStart.started(dash, Rank.class));

        View group = select(dash, 5, "Group Challenge");
        group.findViewById(R.id.ivSymbolLayout).performClick();
        // A completed GROUP challenge opens the complete screen, not a playing one.
        awaitStarted(dash, ChallengeGroupToGroupComplete.class);

        // The community card's title includes the user's uid.
        View community = select(dash, 6, "COMMUNITY of " + a.uid);
        community.findViewById(R.id.llarea).performClick();
        awaitStarted(dash, ChallengeCommunityPlaying.class);

        // Turned, the dashboard brings its cards back, and their ranks still open.
        final MainDashActivity turned = DashStart.last.recreate().get();
        // The pages are rebuilt only after the data reloads, so the count is polled.
        StandIn.waitUntil(() -> DashStart.pages(turned).getCount() == 7);
        select(turned, 2, "單人 Challenge").findViewById(R.id.llMyRank).performClick();
        assertNotNull(DashStart.started(turned, ChallengeSingleRanking.class));
        select(turned, 3, "Team Challenge").findViewById(R.id.llMyRank).performClick();
        assertNotNull(DashStart.started(turned, ChallengeTeamRanking.class));
    }

    /** Selects a page and waits for its card to show the challenge's title. */
    private static View select(MainDashActivity dash, int page, final String title) {
        ((ViewPager) dash.findViewById(R.id.vpager_main_ui_maindash)).setCurrentItem(page);
        // The card is read from the adapter's registered fragment for that position.
        View card = DashStart.pages(dash).getRegisteredFragment(page).getView();
        final TextView shown = (TextView) card.findViewById(R.id.tv_main_ui_maindash_adapter_title);
        // The title is filled in only after the page's data loads, so this polls until it matches.
        StandIn.waitUntil(() -> title.equals(shown.getText().toString()));
        return card;
    }

    /**
     * Polls until the given screen is started from the dashboard and returns the intent that
     * started it.
     */
    private static Intent awaitStarted(MainDashActivity dash, Class<?> screen) {
        // The lambda cannot assign a local variable, so the intent is kept in a one-element array.
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        StandIn.waitUntil(() -> (next[0] = DashStart.started(dash, screen)) != null);
        return next[0];
    }
}
