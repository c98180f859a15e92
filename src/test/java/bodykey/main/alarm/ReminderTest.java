/*
 * Tests reminders end to end on Robolectric's AlarmManager. AlarmSetManager arms alarms from the
 * settings in NemoPreferManager, and each alarm is found again by its PendingIntent request code.
 * An alarm is fired by sending that PendingIntent and idling the main looper so the receiver runs.
 * The receiver starts a popup and posts a notification. The test then builds the popup and presses
 * its buttons to check snoozing and dismissal. setUp stores a UID because arming, and the boot
 * re-arming, depend on a signed-in user.
 */
package bodykey.main.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import bodykey.base.common.NemoPreferManager;
import bodykey.main.ui.setting.AlarmFoodActivity;
import bodykey.main.ui.setting.AlarmInLabActivity;
import bodykey.main.ui.setting.AlarmInLabRemindActivity;
import testsupport.StandIn;

/** Reminders that fire (SET12) and their re-arming at boot (SET13), on Robolectric's AlarmManager. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;
    private AlarmManager am;
    private NotificationManager nm;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Robolectric shadows both services, so scheduled alarms and posted notifications can be
        // read back through shadowOf.
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Alarms are armed only for a signed-in user.
        NemoPreferManager.setMyUID(app, "1");
    }

    private ScheduledAlarm alarm(int requestCode) {
        // A linear search over the scheduled alarms. It returns the first alarm with the code, or
        // null if there is none; the assertNull checks rely on that null to show an alarm was
        // cancelled.
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == requestCode) return a;
        }
        return null;
    }

    /** Fires the alarm and returns the popup AlarmReceiver starts. */
    private Intent fire(ScheduledAlarm a) throws Exception {
        // send delivers the alarm's broadcast, but the receiver runs only when the main looper
        // idles. The popup is then the next started activity, or null if none started.
        a.operation.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mealReminderFiresAndSnoozes() throws Exception {
        NemoPreferManager.setUseAlarmLunch(app, "true");
        // Times are stored as HH:mm strings and switches as "true" or "false".
        NemoPreferManager.setAlarmLunch(app, "12:15");
        AlarmSetManager.checkFoodAlarmFromSettings(app);

        // Lunch uses request code 12, and its notification id is 101.
        Intent popup = fire(alarm(12));
        assertEquals(AlarmFoodActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(12, popup.getIntExtra("nRequestCode", -1));
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals("Don't forget your lunch", shadowOf(n).getContentTitle().toString());

        AlarmFoodActivity screen = Robolectric.buildActivity(AlarmFoodActivity.class, popup).setup().get();
        assertEquals("Time for lunch", ((android.widget.TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        // After10Min only picks the snooze; OK applies it, clears notification 101 and schedules a
        // one-off alarm with request code 20.
        screen.findViewById(R.id.btnAfter10Min).performClick();
        screen.findViewById(R.id.btnOk).performClick();
        assertNull(shadowOf(nm).getNotification(101));
        ScheduledAlarm snooze = alarm(20);
        // The five-second tolerance covers the time between the click and this check.
        long inTen = System.currentTimeMillis() + 10 * 60 * 1000;
        assertTrue(Math.abs(snooze.getTriggerAtMs() - inTen) < 5000);
        // The snooze alarm carries the original request code 12, so its popup is again the lunch
        // reminder.
        assertEquals(12, fire(snooze).getIntExtra("nRequestCode", -1));
    }

    @Test
    public void inLabRemindersFireAndSnoozeTheirOwnPopup() throws Exception {
        NemoPreferManager.setUseAlarmInLab(app, "true");
        NemoPreferManager.setAlarmInLab(app, "07:45");
        AlarmSetManager.checkInLabAlarmFromSettings(app);
        // A meal snooze is pending when the InLab reminder is snoozed.
        AlarmSetManager.SetTimer(app, 11, 10);

        // The InLab reminder uses request code 17 and notification id 102.
        Intent popup = fire(alarm(17));
        assertEquals(AlarmInLabActivity.class.getName(), popup.getComponent().getClassName());
        assertNotNull(shadowOf(nm).getNotification(102));
        AlarmInLabActivity screen = Robolectric.buildActivity(AlarmInLabActivity.class, popup).setup().get();
        screen.findViewById(R.id.btnAfter10Min).performClick();
        screen.findViewById(R.id.btnOk).performClick();
        assertNull(shadowOf(nm).getNotification(102));
        assertEquals(AlarmInLabActivity.class.getName(), fire(alarm(20)).getComponent().getClassName());

        // The last connection and the remind time are three days apart, which gives the day count
        // in the reminder's title.
        NemoPreferManager.setInLabLastConnectionDateTime(app, "2024-03-01 08:00:00");
        NemoPreferManager.setInLabRemindDateTime(app, "2024-03-04 08:00:00");
        // This switch takes "Y", unlike the "true" the meal and InLab switches take.
        NemoPreferManager.setUseInLab(app, "Y");
        AlarmSetManager.checkInLabRemindAlarmFromSettings(app);
        // The reconnection reminder uses request code 0 and shares notification id 102 with the
        // InLab reminder.
        Intent remind = fire(alarm(0));
        assertEquals(AlarmInLabRemindActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals("InLab last connected 3 days ago",
                shadowOf(shadowOf(nm).getNotification(102)).getContentTitle().toString());
        AlarmInLabRemindActivity remindScreen = Robolectric.buildActivity(AlarmInLabRemindActivity.class, remind).setup().get();
        assertEquals("InLab last connected 3 days ago",
                ((android.widget.TextView) remindScreen.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void eachMealHasItsRequestCodeTimeAndSwitch() {
        NemoPreferManager.setUseAlarmBreakfast(app, "true");
        NemoPreferManager.setAlarmBreakfast(app, "07:30");
        NemoPreferManager.setUseAlarmSnack2(app, "true");
        NemoPreferManager.setAlarmSnack2(app, "15:30");
        NemoPreferManager.setUseAlarmSnack1(app, "false");
        NemoPreferManager.setAlarmSnack1(app, "10:30");
        AlarmSetManager.checkFoodAlarmFromSettings(app);

        // Breakfast is code 11 and snack 2 is code 15. The armed seconds differ by alarm: 0 here,
        // 32 for snack 2 and 15 for dinner.
        assertDailyAt(alarm(11), 7, 30, 0);
        // Snack 2 follows its own switch, not snack 1's.
        assertDailyAt(alarm(15), 15, 30, 32);
        // Snack 1 (code 14) is switched off, and code 16 was never set.
        assertNull(alarm(14));
        assertNull(alarm(16));

        // Turned off, the alarm is cancelled; signed out, every alarm is.
        NemoPreferManager.setUseAlarmBreakfast(app, "false");
        AlarmSetManager.checkFoodAlarmFromSettings(app);
        assertNull(alarm(11));
        // An empty UID counts as signed out, and the next check cancels every alarm.
        NemoPreferManager.setMyUID(app, "");
        AlarmSetManager.checkFoodAlarmFromSettings(app);
        assertNull(alarm(15));
    }

    /**
     * Checks that the alarm repeats daily at exactly the given local time. The next trigger must
     * be in the future and no more than one day away: at 20:00, a 07:30 alarm must trigger the
     * next morning.
     */
    private static void assertDailyAt(ScheduledAlarm a, int hour, int minute, int second) {
        assertNotNull(a);
        assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(a.getTriggerAtMs());
        assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, c.get(Calendar.MINUTE));
        assertEquals(second, c.get(Calendar.SECOND));
        long now = System.currentTimeMillis();
        assertTrue(a.getTriggerAtMs() > now && a.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void bootReArmsTheStoredAlarms() {
        NemoPreferManager.setUseAlarmDinner(app, "true");
        NemoPreferManager.setAlarmDinner(app, "18:40");
        // Settings alone arm nothing; the alarm appears only once the boot broadcast is handled.
        assertNull(alarm(13));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver runs only when the main looper idles.
        ShadowLooper.idleMainLooper();

        assertDailyAt(alarm(13), 18, 40, 15);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InBodySDK")) {
            // The message must match the logged text exactly, spelling included.
            logged |= item.msg.equals("Boot Cmpleted");
        }
        assertTrue(logged);
    }
}
