/*
 * Robolectric tests that walk the tutorial pages as real activities. Each tap on shown text is
 * followed into the intent it started, and the next page is built from that same intent. The
 * "FROM" extra picks one of two routes. From the dashboard there is no back button, the tour ends
 * on MainDashActivity, and completion is recorded both in the preference and on the server. From
 * settings the back button shows, the tour ends on Setting with CLEAR_TOP, and the preference
 * stays empty. Each test signs in before it builds its first page.
 */
package bodykey.main.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bodykey.base.common.NemoPreferManager;
import bodykey.main.ui.maindash.MainDashActivity;
import bodykey.main.ui.setting.Setting;
import bodykey.main.ui.signin.SignInFlow;
import stub.server.AccountApi;
import stub.server.Store;
import testsupport.StandIn;

/** ACC8: the six tutorial pages, the video page and the completion the server records. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Before
    public void setUp() {
        // Runs before every test, and each test then signs in with its own phone number, so no
        // test leans on another's account.
        StandIn.start();
    }

    /** The shown view whose text is the given one. */
    private static View find(View view, String text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text that sits
        // only on a hidden view yields null.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only the whole text counts as a match: "Skip" does not match a view reading "Skip
        // dinner".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            // Depth-first over children in index order; the first match found is returned and the
            // rest of the tree is not searched.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown text on the page and opens the page it starts. */
    private static Activity tap(Activity page, String text, Class<? extends Activity> expected) {
        // If no shown view carries the text, find returns null and this call throws
        // NullPointerException, failing the test there.
        find(page.getWindow().getDecorView(), text).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the same start
        // cannot be read twice; a null here fails on the next line.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The next page is built from the exact intent the tap started, so extras such as FROM
        // reach it as the app sent them.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void firstRunTourEndsOnTheDashboard() {
        SignInFlow.signIn("0940500001", "pass50");
        Intent fromDash = new Intent().putExtra("FROM", "MAIN");
        // "MAIN" as FROM is the dashboard's route, on which the first page hides its back button.
        Activity page = Robolectric.buildActivity(TutorialStep1.class, fromDash).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.btn_back).getVisibility());
        page = tap(page, "Next", TutorialStep2.class);
        page = tap(page, "Skip", TutorialStep3.class);
        page = tap(page, "Skip", TutorialStep4.class);
        page = tap(page, "Skip", TutorialStep5.class);
        // Skip is tapped twice on step 5 with no started page read. tap then takes the first
        // queued start, so that start must be step 6 after Finish.
        find(page.getWindow().getDecorView(), "Skip").performClick();
        find(page.getWindow().getDecorView(), "Skip").performClick();
        final TutorialStep6 last = (TutorialStep6) tap(page, "Finish", TutorialStep6.class);

        // The video page must load AccountApi.TUTORIAL_URL into its WebView; the shadow records
        // the last URL it was asked to load.
        YoutubeWebActivity video = (YoutubeWebActivity) tap(last, "Watch the tutorial video here", YoutubeWebActivity.class);
        assertEquals(AccountApi.TUTORIAL_URL,
                shadowOf((WebView) video.findViewById(R.id.wv_youtube_web)).getLastLoadedUrl());

        // Start's result does not show at once. peekNextStartedActivity polls without consuming
        // the start, so getNextStartedActivity can still read it afterwards.
        find(last.getWindow().getDecorView(), "Start").performClick();
        StandIn.waitUntil(() -> shadowOf(last).peekNextStartedActivity() != null);
        assertEquals(MainDashActivity.class.getName(),
                shadowOf(last).getNextStartedActivity().getComponent().getClassName());
        // Completion is kept locally as the string "true" and, below, as the user's UID in the
        // server's TUTORIAL_DONE set.
        assertEquals("true", NemoPreferManager.getTutorial(last));
        assertTrue(AccountApi.TUTORIAL_DONE.contains(Store.get().byPhone("0940500001").uid));
    }

    @Test
    public void replayFromSettingsReturnsToSettings() {
        SignInFlow.signIn("0940500002", "pass50");
        // "SETTING" as FROM is the replay route from settings, on which the first page shows its
        // back button.
        Intent fromSetting = new Intent().putExtra("FROM", "SETTING");
        Activity first = Robolectric.buildActivity(TutorialStep1.class, fromSetting).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_back).getVisibility());
        // On this route, Skip on step 1 goes straight to step 3, and the FROM extra is carried
        // onto it.
        Activity third = tap(first, "Skip", TutorialStep3.class);
        assertEquals("SETTING", third.getIntent().getStringExtra("FROM"));

        // Step 6 is built directly with the settings intent; the middle pages are not needed to
        // test how the replay ends.
        final TutorialStep6 last = Robolectric.buildActivity(TutorialStep6.class, fromSetting).setup().get();
        find(last.getWindow().getDecorView(), "Start").performClick();
        StandIn.waitUntil(() -> shadowOf(last).peekNextStartedActivity() != null);
        Intent back = shadowOf(last).getNextStartedActivity();
        assertEquals(Setting.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP must be set on the return to Setting.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A replay does not mark the tutorial done: the stored value stays empty instead of
        // becoming "true".
        assertEquals("", NemoPreferManager.getTutorial(last));
    }
}
