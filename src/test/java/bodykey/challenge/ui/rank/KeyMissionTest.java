/*
 * Tests the key and level leaderboard and the missions list under Robolectric, reading screens and
 * checking RankApi and Store state. Keys come from claiming missions for the day given by
 * ChallengeApi.today(): Standings.steps uploads a step count, and Standings.claim asks for a
 * mission's keys. The leaderboard test then reads rank, likes and regional flags from list rows
 * through Standings.row and from KeyRankVO items. The missions tests check that only an achieved
 * mission pays out, and only once. Results that load asynchronously are awaited with
 * StandIn.waitUntil.
 */
package bodykey.challenge.ui.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import bodykey.challenge.R;
import bodykey.challenge.base.vo.AutokeyVO;
import bodykey.challenge.base.vo.KeyRankVO;
import bodykey.challenge.ui.Players;
import stub.server.ChallengeApi;
import stub.server.RankApi;
import stub.server.Store;
import testsupport.StandIn;

/** The key and level leaderboard with likes (RANK4), missions and their keys (RANK5). */
@RunWith(RobolectricTestRunner.class)
public class KeyMissionTest {

    @Before
    public void setUp() {
        // Runs before every test method, so each test begins after StandIn.start.
        StandIn.start();
    }

    private static String text(Activity a, int id) {
        // The two text overloads differ only in where the search starts, an activity or a row
        // view; a missing id fails with a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String today() {
        // LocalDate.toString gives the ISO yyyy-MM-dd form for the same day the steps are recorded
        // on, so claims match that day.
        return ChallengeApi.today().toString();
    }

    /**
     * RANK4: my keys on top, the users a search finds by keys (users with as many keys share a
     * rank), and a tap on the star likes a user, a second one unlikes.
     */
    @Test
    public void keyRankingWithSearchAndLikes() {
        // Two other players are registered before me signs in, and me holds no keys.
        String keyed = Players.signUp("0915200102", true), none = Players.signUp("0915200103", true);
        String me = Players.signIn("0915200101", true);
        Standings.steps(keyed, 20000);
        // After 20000 steps, claiming STEPS gives keyed one key.
        assertEquals("true", Standings.claim(keyed, "STEPS", today()).optString("IsSuccess"));
        final KeyLevelRanking screen = Robolectric.buildActivity(KeyLevelRanking.class).setup().get();
        StandIn.waitUntil(() -> "P0915200101".equals(text(screen, R.id.tvMyName)));
        assertEquals("0", text(screen, R.id.tvMyScore));

        ((EditText) screen.findViewById(R.id.edt_challange_key_level_ranking_serarch_input)).setText("P091520010");
        // The search for "P091520010" must show two rows, keyed with 1 key before none with 0.
        screen.findViewById(R.id.btn_challenge_key_level_rangking_search_button).performClick();
        final ListView list = (ListView) screen.findViewById(R.id.lv_challenge_ui_rank_list);
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 2);
        View first = Standings.row(list, 0), second = Standings.row(list, 1);
        assertEquals("P0915200102", text(first, R.id.tvNickName));
        assertEquals("1", text(first, R.id.tvKey));
        assertEquals("P0915200103", text(second, R.id.tvNickName));
        assertEquals("0", text(second, R.id.tvKey));
        // Keyed ranks numerically ahead, and me, with 0 keys, shows the same rank as none, so
        // equal key counts share a rank.
        assertTrue(Integer.parseInt(text(first, R.id.tvRank)) < Integer.parseInt(text(second, R.id.tvRank)));
        assertEquals(text(second, R.id.tvRank), text(screen, R.id.tvMyRank));

        first.findViewById(R.id.iv_favor).performClick();
        // The like is confirmed through the adapter item's IsLikeUser string and RankApi.likesOf.
        StandIn.waitUntil(() -> "true".equals(((KeyRankVO) list.getAdapter().getItem(0)).getIsLikeUser()));
        assertTrue(RankApi.likesOf(me).contains(keyed));
        // The row is fetched again before the second tap, since the list may have been refreshed
        // after the like.
        Standings.row(list, 0).findViewById(R.id.iv_favor).performClick();
        StandIn.waitUntil(() -> "false".equals(((KeyRankVO) list.getAdapter().getItem(0)).getIsLikeUser()));
        assertFalse(RankApi.likesOf(me).contains(keyed));
        assertFalse(RankApi.likesOf(me).contains(none));

        // Regional: each row shows its country's flag instead of the star.
        Store.get().byUid(keyed).country = "MY";
        Store.get().byUid(none).country = "NZ";
        screen.findViewById(R.id.tvRegional).performClick();
        // The wait ends once item 0's isLoal is false.
        StandIn.waitUntil(() -> !((KeyRankVO) list.getAdapter().getItem(0)).isLoal);
        assertEquals(R.drawable.flag_malaysia, flag(Standings.row(list, 0)));
        assertEquals(R.drawable.flag_new_zealand, flag(Standings.row(list, 1)));
    }

    private static int flag(View row) {
        ImageView flag = row.findViewById(R.id.iv_country);
        // The flag must be visible, and the shadow's getCreatedFromResId gives the drawable's
        // resource id to compare with R.drawable values.
        assertEquals(View.VISIBLE, flag.getVisibility());
        return Shadows.shadowOf(flag.getDrawable()).getCreatedFromResId();
    }

    /** RANK5: an achieved mission's row gives its keys with a popup, and the list no longer holds it. */
    @Test
    public void anAchievedMissionGivesItsKeys() {
        String uid = Players.signIn("0915200201", true);
        // 12000 steps must mark the step mission achieved, so its row shows completeGroup while
        // row 1 keeps it GONE.
        Standings.steps(uid, 12000);
        final MykeyListActivity screen = Robolectric.buildActivity(MykeyListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        View steps = Standings.row(list, 0);
        assertEquals("Reach your step goal", text(steps, R.id.tv_questName));
        assertEquals(View.VISIBLE, steps.findViewById(R.id.completeGroup).getVisibility());
        assertEquals(View.GONE, Standings.row(list, 1).findViewById(R.id.completeGroup).getVisibility());
        // The count is taken before claiming, so the wait below can expect exactly one row fewer.
        final int missions = list.getAdapter().getCount();

        // Tapping the achieved row shows a popup naming 1 key; its positive button completes the
        // claim.
        steps.findViewById(R.id.ly_group).performClick();
        assertEquals(screen.getString(R.string.bodykeychallengeapp_main_ui_get_mission_key, "1"), Players.popup());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_base_popup_positive).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == missions - 1);
        // Once the step mission leaves the list, EXERCISE is first, and RankApi holds one key for
        // the player.
        assertEquals("EXERCISE", ((AutokeyVO) list.getAdapter().getItem(0)).MissionID);
        assertEquals(1, RankApi.keysOf(uid));
    }

    /** A mission's keys: only once it is achieved, and only once. */
    @Test
    public void aMissionsKeysAreReceivedOnceAndOnlyWhenAchieved() {
        String uid = Players.signUp("0915200301", true);
        Standings.steps(uid, 10000);
        // After 10000 steps, EXERCISE is not achieved and its claim fails with MSGCODE19.
        assertEquals("MSGCODE19", Standings.claim(uid, "EXERCISE", today()).optString("ErrorMsg"));
        assertEquals("true", Standings.claim(uid, "STEPS", today()).optString("IsSuccess"));
        // A second STEPS claim fails with the same MSGCODE19, so the player ends with one key and
        // level 1.
        assertEquals("MSGCODE19", Standings.claim(uid, "STEPS", today()).optString("ErrorMsg"));
        assertEquals(1, RankApi.keysOf(uid));
        assertEquals(1, RankApi.levelOf(uid));
    }
}
