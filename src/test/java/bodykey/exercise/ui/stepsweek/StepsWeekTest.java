/*
 * Robolectric test of the week and month step screens reached from the steps screen's date
 * buttons. It seeds band rows on Monday and Wednesday of last week, opens StepsWeek from the
 * centre button and steps back one week. It then opens StepsMonth from the right button and
 * computes the month's expected figures from which seeded days fall in the month shown.
 */
package bodykey.exercise.ui.stepsweek;

import static bodykey.exercise.ExeStart.band;
import static bodykey.exercise.ExeStart.bandRow;
import static bodykey.exercise.ExeStart.next;
import static bodykey.exercise.ExeStart.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import bodykey.exercise.ExeStart;
import bodykey.exercise.ui.graph.BaseButtonDate;
import bodykey.exercise.ui.main.SportsMainActivity;
import bodykey.exercise.ui.stepsmonth.StepsMonth;
import testsupport.StandIn;

/** The week and month step screens opened from the steps screen: average, best and active days. */
@RunWith(RobolectricTestRunner.class)
public class StepsWeekTest {
    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void lastWeekAndItsMonth() throws Exception {
        String uid = ExeStart.signIn("0990000201");
        Calendar today = Calendar.getInstance();
        Calendar monday = (Calendar) today.clone();
        // Going back DAY_OF_WEEK − 1 days reaches this week's Sunday, and 6 more reach last week's
        // Monday; on a Thursday that is 5 − 1 + 6 = 10 days back.
        monday.add(Calendar.DAY_OF_MONTH, -(today.get(Calendar.DAY_OF_WEEK) - 1) - 6);
        Calendar wednesday = (Calendar) monday.clone();
        wednesday.add(Calendar.DAY_OF_MONTH, 2);
        band(bandRow(uid, monday, 10, 0, 3000, 0, 30, 0, 120, 0, 2100, 0),
                bandRow(uid, wednesday, 7, 30, 4000, 1000, 40, 10, 160, 70, 2800, 1300));

        SportsMainActivity main = ExeStart.openFromHome();
        center((BaseButtonDate) main.findViewById(R.id.baseButtonDate)).performClick();
        Intent toWeek = next(main, StepsWeek.class);
        final StepsWeek week = Robolectric.buildActivity(StepsWeek.class, toWeek).setup().get();
        // The week shown first is the current one, which has no steps, so its best starts with 0;
        // this waits for that load before going back.
        StandIn.waitUntil(() -> text(week, R.id.tv_bestStep).startsWith("0"));
        week.findViewById(R.id.btn_prev).performClick();
        StandIn.waitUntil(() -> text(week, R.id.tv_bestStep).equals("5000Step"));
        // Last week holds 3000 and 4000 + 1000 = 5000 steps, averaged over all seven days as 8000
        // / 7 = 1142 by integer division, with two days counted as active.
        assertEquals((8000 / 7) + "Step", text(week, R.id.tv_averageStep));
        assertEquals("2day/7day", text(week, R.id.tv_goalStep));

        BaseButtonDate buttons = week.findViewById(R.id.baseButtonDate);
        ((View) buttons.text_right.getParent()).performClick();
        final StepsMonth month = Robolectric.buildActivity(StepsMonth.class, next(week, StepsMonth.class)).setup().get();
        // The month screen is expected to show the month of the day a week ago; only seeded days
        // within that month count toward the sum, the best and the active days.
        Calendar shown = (Calendar) today.clone();
        shown.add(Calendar.DAY_OF_MONTH, -7);
        int sum = 0, best = 0, active = 0;
        for (Object[] day : new Object[][] {{monday, 3000}, {wednesday, 5000}}) {
            if (((Calendar) day[0]).get(Calendar.MONTH) == shown.get(Calendar.MONTH)) {
                sum += (Integer) day[1];
                best = Math.max(best, (Integer) day[1]);
                active++;
            }
        }
        // The average divides by the days elapsed when that month is the current one, and by the
        // whole month's length when it is the previous one.
        int days = shown.get(Calendar.MONTH) == today.get(Calendar.MONTH) ? today.get(Calendar.DAY_OF_MONTH)
                : shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        final String bestText = best + "Step";
        StandIn.waitUntil(() -> text(month, R.id.tv_bestStep).equals(bestText));
        assertEquals((sum / days) + "Step", text(month, R.id.tv_averageStep));
        assertEquals(active + "day/" + days + "day", text(month, R.id.tv_goalStep));
    }

    private static View center(BaseButtonDate buttons) {
        return (View) buttons.text_center.getParent();
    }
}
