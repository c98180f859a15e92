/*
 * Robolectric tests of the single challenge 101: its description and like button, joining, the
 * playing screen's day-by-day figures, completion, and the join-state rules checked through direct
 * server calls. Players signs users in, captures the Intents the screens start, and builds the
 * next screen from them, while StandIn.waitUntil polls for results that arrive later. The end of
 * the season is simulated by setting the static ChallengeApi.daysAhead to 40 and resetting it in
 * finally. Two views of state are checked side by side: the info's join state ("", START,
 * COMPLETE) and Store's challengeState map (JOIN, IN, COMPLETE, OFF).
 */
package bodykey.challenge.ui.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.common.DateFomat;
import bodykey.base.network.InbodyMainUrl;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.ChallengeCommonDescription;
import bodykey.challenge.ui.Players;
import stub.server.ChallengeApi;
import stub.server.DashApi;
import stub.server.Store;
import testsupport.StandIn;

/** The single challenge (CH1, CH2, CH4): description and like, join, day-by-day figures, finish. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeSingleTest {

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

    /** CH1: the description shows the challenge and its page; like toggles with the server's count. */
    @Test
    public void descriptionShowsTheChallengeAndLikeToggles() {
        // Signed in with false, the same flag that joiningNeedsAnActiveMasterCode uses for a
        // player without an active master code; this test never joins.
        String uid = Players.signIn("0912100001", false);
        ChallengeInfoVO vo = Players.info(uid, "SINGLE");
        // likeCount arrives as a String and is parsed here; a value that is not numeric would
        // throw NumberFormatException.
        int likes = Integer.parseInt(vo.getLikeCount());
        ChallengeSingleDescription screen = Robolectric.buildActivity(ChallengeSingleDescription.class,
                Players.screen(ChallengeSingleDescription.class, vo)).setup().get();

        assertEquals("Single Challenge", text(screen, R.id.tv_main_ui_challengeinfo_title));
        assertEquals("Lose body fat at your own pace", text(screen, R.id.tv_main_ui_challengeinfo_subtitle));
        // The description page's WebView URL must carry ChallengeID=101.
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl().contains("ChallengeID=101"));

        final Button like = (Button) screen.findViewById(R.id.btnLike);
        // The first click is expected to select the button, raise the count by one and add uid to
        // challenge 101's likes; the second click restores both.
        like.performClick();
        StandIn.waitUntil(() -> like.isSelected());
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        assertTrue(ChallengeApi.CHALLENGES.get("101").likes.contains(uid));
        like.performClick();
        StandIn.waitUntil(() -> !like.isSelected());
        assertEquals(String.valueOf(likes), like.getText().toString());
    }

    /**
     * CH4 (and CH1's common description): a member joins from the description, follows the
     * challenge, and sees it finished after the season.
     */
    @Test
    public void memberJoinsFollowsAndFinishes() {
        // Signed in with true, unlike the master-code test, and this join goes through.
        String uid = Players.signIn("0912100002", true);
        ChallengeSingleDescription screen = Robolectric.buildActivity(ChallengeSingleDescription.class,
                Players.screen(ChallengeSingleDescription.class, Players.info(uid, "SINGLE"))).setup().get();
        // The join needs the confirm dialog before the next Intent is captured.
        screen.findViewById(R.id.btn_main_ui_challengeinfo_join).performClick();
        Players.confirm();
        Intent playing = Players.next(screen, ChallengeSinglePlaying.class);

        // After a successful join the description finishes itself, and Store's state becomes IN.
        assertTrue(screen.isFinishing());
        assertEquals("IN", Store.get().byUid(uid).challengeState.get("SINGLE"));
        // Robolectric does not launch started activities, so each next screen is built by hand
        // from the captured Intent.
        final ChallengeSinglePlaying follow = Robolectric.buildActivity(ChallengeSinglePlaying.class, playing).setup().get();
        StandIn.waitUntil(() -> follow.findViewById(R.id.tvNickName) != null
                && "P0912100002".equals(text(follow, R.id.tvNickName)));
        assertEquals("Single Challenge", text(follow, R.id.tv_main_ui_challengeinfo_title));
        // li_desc leads from the playing screen to the common description, which shows the same
        // title.
        follow.findViewById(R.id.li_desc).performClick();
        ChallengeCommonDescription common = Robolectric.buildActivity(ChallengeCommonDescription.class,
                Players.next(follow, ChallengeCommonDescription.class)).setup().get();
        assertEquals("Single Challenge", text(common, R.id.tv_main_ui_challengeinfo_title));

        try {
            // With daysAhead at 40 the joined player is expected to be COMPLETE in both the info
            // and Store.
            ChallengeApi.daysAhead = 40;
            ChallengeInfoVO done = Players.info(uid, "SINGLE");
            assertEquals("COMPLETE", done.getJoinState());
            assertEquals("COMPLETE", Store.get().byUid(uid).challengeState.get("SINGLE"));
            final ChallengeSingleComplete complete = Robolectric.buildActivity(ChallengeSingleComplete.class,
                    Players.screen(ChallengeSingleComplete.class, done)).setup().get();
            // On the complete screen neither day arrow is clickable.
            StandIn.waitUntil(() -> complete.findViewById(R.id.btn_prev) != null);
            assertFalse(complete.findViewById(R.id.btn_prev).isClickable());
            assertFalse(complete.findViewById(R.id.btn_next).isClickable());
            // The next login info brings the finished challenge's result and its finishing keys, once.
            Players.call("GetLoginInfo", "TelHp", "0912100002");
            Players.call("GetLoginInfo", "TelHp", "0912100002");
            assertEquals(2, DashApi.resultsOf(uid).size());
            assertEquals("AUTOKEY", DashApi.resultsOf(uid).get(1).get("ResultType").getAsString());
        } finally {
            ChallengeApi.daysAhead = 0;
        }
    }

    /** The band's day total (steps, kcal) as the app uploads it after a sync. */
    private static void band(String uid, Calendar day, int walk, int walkKcal) throws Exception {
        // Calendar months count from 0, hence the +1; for example a day in January is sent as
        // Month "1". Time, Minute, Run and RunKcal are fixed, and only Walk and WalkKcal vary.
        JSONObject row = new JSONObject().put("UID", uid).put("Year", String.valueOf(day.get(Calendar.YEAR)))
                .put("Month", String.valueOf(day.get(Calendar.MONTH) + 1)).put("Day", String.valueOf(day.get(Calendar.DATE)))
                .put("Time", "23").put("Minute", "-1").put("Walk", String.valueOf(walk)).put("Run", "0")
                .put("WalkKcal", String.valueOf(walkKcal)).put("RunKcal", "0");
        // The callback fills box, and StandIn.await(box) holds until it does, so band returns only
        // after the upload is answered.
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.Act_SendRawData(StandIn.capture(box), new JSONArray().put(row));
        StandIn.await(box);
    }

    /** CH2: the figures page shows today's stored steps and kcal, then yesterday's, asking the server each day. */
    @Test
    public void figuresStepBetweenDays() throws Exception {
        String uid = Players.signIn("0912100003", true);
        Players.call("JoinChallenge", "UID", uid, "ChallengeID", "101", "ChallengeType", "SINGLE");
        // Today gets 4500 steps and 180 kcal, yesterday 2500 and 100; day is moved back to today
        // so the later checks start there.
        Calendar day = Calendar.getInstance();
        band(uid, day, 4500, 180);
        day.add(Calendar.DATE, -1);
        band(uid, day, 2500, 100);
        day.add(Calendar.DATE, 1);
        ActivityController<ChallengeSinglePlaying> opened = Robolectric.buildActivity(ChallengeSinglePlaying.class,
                Players.screen(ChallengeSinglePlaying.class, Players.info(uid, "SINGLE"))).setup();
        final ChallengeSinglePlaying screen = opened.get();
        StandIn.waitUntil(() -> screen.findViewById(R.id.tvStepsInTotal) != null
                && "4500".equals(text(screen, R.id.tvStepsInTotal)));
        // The expected date uses the app's own date pattern with Locale.US.
        SimpleDateFormat shown = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(screen), Locale.US);
        assertEquals(shown.format(day.getTime()), text(screen, R.id.txt_date));
        assertEquals("180", text(screen, R.id.tvCaloriesBurnt));
        // No body-fat figure was uploaded, and the field shows "-".
        assertEquals("-", text(screen, R.id.tvBodyFatLost));
        // On today the next arrow is not clickable.
        assertFalse(screen.findViewById(R.id.btn_next).isClickable());

        // The date text changes at once, before the wait, while the steps for that day arrive
        // later.
        screen.findViewById(R.id.btn_prev).performClick();
        day.add(Calendar.DATE, -1);
        assertEquals(shown.format(day.getTime()), text(screen, R.id.txt_date));
        StandIn.waitUntil(() -> "2500".equals(text(screen, R.id.tvStepsInTotal)));
        assertEquals("100", text(screen, R.id.tvCaloriesBurnt));
        // Moving forward returns to today's 4500, and the next arrow is disabled again.
        screen.findViewById(R.id.btn_next).performClick();
        StandIn.waitUntil(() -> "4500".equals(text(screen, R.id.tvStepsInTotal)));
        assertFalse(screen.findViewById(R.id.btn_next).isClickable());

        // The screen is left while a day is asked for, and the request fails.
        StandIn.leaveBeforeTheReply(opened, true, () -> screen.findViewById(R.id.btn_prev).performClick());
    }

    /** The membership gate: without an active master code the join stops at a popup. */
    @Test
    public void joiningNeedsAnActiveMasterCode() {
        // Signed in with false; per the test's comment this player has no active master code.
        String uid = Players.signIn("0912100004", false);
        ChallengeSingleDescription screen = Robolectric.buildActivity(ChallengeSingleDescription.class,
                Players.screen(ChallengeSingleDescription.class, Players.info(uid, "SINGLE"))).setup().get();
        screen.findViewById(R.id.btn_main_ui_challengeinfo_join).performClick();
        Players.confirm();

        // The join stops at the master-code popup, the state stays "", and no playing screen is
        // started.
        assertEquals(screen.getString(R.string.challenge_popup_mastercode), Players.popup());
        assertEquals("", Players.info(uid, "SINGLE").getJoinState());
        assertNull(Players.started(screen, ChallengeSinglePlaying.class));
    }

    /** Join states and the dashboard's states follow the registration and the season. */
    @Test
    public void joinStatesFollowRegistrationAndSeason() throws Exception {
        String uid = Players.signUp("0912100005", true);
        // late is signed up but never joins.
        String late = Players.signUp("0912100006", true);
        // Before joining, the info state is "" while Store already shows JOIN.
        assertEquals("", Players.info(uid, "SINGLE").getJoinState());
        assertEquals("JOIN", Store.get().byUid(uid).challengeState.get("SINGLE"));

        // Joining moves the info to START and Store to IN; joining a second time returns
        // MSGCODE21.
        Players.call("JoinChallenge", "UID", uid, "ChallengeID", "101", "ChallengeType", "SINGLE");
        assertEquals("START", Players.info(uid, "SINGLE").getJoinState());
        assertEquals("IN", Store.get().byUid(uid).challengeState.get("SINGLE"));
        assertEquals("MSGCODE21", Players.call("JoinChallenge", "UID", uid, "ChallengeID", "101").getString("ErrorMsg"));
        try {
            // After the season the member is COMPLETE, the player who never joined is OFF, and a
            // join attempt then returns MSGCODE20.
            ChallengeApi.daysAhead = 40;
            assertEquals("COMPLETE", Players.info(uid, "SINGLE").getJoinState());
            assertEquals("COMPLETE", Store.get().byUid(uid).challengeState.get("SINGLE"));
            assertEquals("OFF", Store.get().byUid(late).challengeState.get("SINGLE"));
            assertEquals("MSGCODE20", Players.call("JoinChallenge", "UID", late, "ChallengeID", "101").getString("ErrorMsg"));
        } finally {
            ChallengeApi.daysAhead = 0;
        }
    }
}
