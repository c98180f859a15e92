/*
 * Tests the exercise screen. For a stored assessment it lists the day's exercises with a calorie
 * total row, and it shows a grid of five videos. A video cell is downloaded on the first tap and
 * played through a content URI on the second, and a play is reported to the server. The assessment
 * button then sends a member with a result to AssessmentMainActivity.
 */
package bodykey.assesment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import bodykey.assesment.AsmStandIn;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import stub.server.AssessmentApi;
import testsupport.StandIn;

/** Exercise advice for the day and the exercise videos, downloaded and played (ASM5). */
@RunWith(RobolectricTestRunner.class)
public class BodykeySeaExerciseVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** First exercise of each day (Sunday first) for a sitting, little-exercising type. */
    private static final String[] FIRST = {"Walking", "Walking", "Yoga", "Walking", "Tai chi", "Walking", "Hiking"};

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void adviceAndVideos() {
        AsmStandIn.member("0913000501", true);
        // The member's answers are stored before the screen opens, so the advice is built from an
        // existing assessment.
        AsmStandIn.assess("0913000501", AsmStandIn.ANSWERS);
        final BodykeySeaExerciseVideoActivity screen = Robolectric.buildActivity(BodykeySeaExerciseVideoActivity.class,
                new Intent(app, BodykeySeaExerciseVideoActivity.class)).setup().get();
        final ListView advice = screen.findViewById(R.id.bodykey_sea_exercise_advice_list_view);
        final GridView videos = screen.findViewById(R.id.bodykey_sea_exercise_video_grid);
        // Both adapters are set asynchronously, so the test waits for both before reading any row.
        StandIn.waitUntil(() -> advice.getAdapter() != null && videos.getAdapter() != null);

        // the day's exercises, then their total
        ListAdapter rows = advice.getAdapter();
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, and % 7 turns Sunday
        // into 0. For example, Sunday gives 7 % 7 = 0, so Walking; Tuesday gives 2, so Yoga;
        // Thursday gives 4, so Tai chi.
        int weekday = LocalDate.parse(Util.getTodayYYYYMMDD(), DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek().getValue() % 7;
        assertEquals(FIRST[weekday], text(rows.getView(0, null, advice),
                R.id.bodykey_sea_a_exercise_exe_name));
        int sum = 0;
        // Every row but the last is an exercise whose kcal text is parsed after removing the
        // "kcal" suffix; the last row holds the total.
        for (int i = 0; i < rows.getCount() - 1; i++) {
            sum += Integer.parseInt(text(rows.getView(i, null, advice), R.id.bodykey_sea_a_exercise_exe_kcal).replace("kcal", ""));
        }
        assertTrue(sum > 0);
        // The total row is the plain sum followed by "kcal"; rows of 120 and 90, for example, must
        // give "210kcal".
        assertEquals(sum + "kcal", text(rows.getView(rows.getCount() - 1, null, advice), R.id.bodykey_sea_a_exercise_exe_kcal));

        // a video: downloaded on the first tap, played on the next
        ListAdapter cells = videos.getAdapter();
        assertEquals(5, cells.getCount());
        View cell = cells.getView(0, null, videos);
        assertEquals("Warm up", text(cell, R.id.bodykey_sea_a_exercise_video_name).trim());
        assertEquals("Download", text(cell, R.id.bodykey_sea_a_exercise_video_downloaded_text));
        // Before any download the cell reads "Download", and the first tap starts fetching the
        // video to the path computed below.
        videos.performItemClick(cell, 0, 0);
        final File file = new File(Util.getPathForSaveFile("http://server.example:81/sea/video/bodykey_warm_up.mp4"));
        StandIn.waitUntil(file::exists);
        // The cell is built again because the label is recomputed on each getView; the earlier
        // view still says "Download".
        cell = cells.getView(0, null, videos);
        assertEquals("Play", text(cell, R.id.bodykey_sea_a_exercise_video_downloaded_text));
        videos.performItemClick(cell, 0, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertTrue(play.getData().getPath().endsWith("/bodykey_warm_up.mp4"));
        final String uid = NemoPreferManager.getMyUID(app);
        // The play is also counted on the server, and that count is polled until it reads 1.
        StandIn.waitUntil(() -> Integer.valueOf(1).equals(AssessmentApi.WATCHED.get(uid)));

        // the assessment button: an active member sees the result
        screen.findViewById(R.id.asm_assessment).performClick();
        // For an active member with a result, the assessment button finishes this screen and opens
        // AssessmentMainActivity.
        StandIn.waitUntil(screen::isFinishing);
        assertEquals(AssessmentMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
