/*
 * Schedules and cancels AlarmManager broadcasts to AlarmReceiver, keyed by integer request codes
 * that also travel as the "nRequestCode" extra. Food alarms 11 to 16 and the in-lab alarm 17 go
 * through initAlarmData, which either cancels the alarm or turns an "HH:mm" preference into a
 * daily repeating alarm via SetAlarm. The in-lab reminder, code 0, is a one-shot alarm at a stored
 * date-time, and SetTimer sets a one-shot alarm a given number of minutes ahead. Setting and
 * cancelling must use the same target class and request code, or their PendingIntents will not
 * match.
 */
package bodykey.main.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;

import java.util.Calendar;
import java.util.Date;

public class AlarmSetManager {
    public static void checkFoodAlarmFromSettings(Context ctx) {
        String strUseB = NemoPreferManager.getUseAlarmBreakfast(ctx);
        String strUseL = NemoPreferManager.getUseAlarmLunch(ctx);
        String strUseD = NemoPreferManager.getUseAlarmDinner(ctx);
        String strUseS1 = NemoPreferManager.getUseAlarmSnack1(ctx);
        String strUseS2 = NemoPreferManager.getUseAlarmSnack2(ctx);
        String strUseS3 = NemoPreferManager.getUseAlarmSnack3(ctx);

        String strTimeB = NemoPreferManager.getAlarmBreakfast(ctx);
        String strTimeL = NemoPreferManager.getAlarmLunch(ctx);
        String strTimeD = NemoPreferManager.getAlarmDinner(ctx);
        String strTimeS1 = NemoPreferManager.getAlarmSnack1(ctx);
        String strTimeS2 = NemoPreferManager.getAlarmSnack2(ctx);
        String strTimeS3 = NemoPreferManager.getAlarmSnack3(ctx);

        // Each meal gets its own request code, which AlarmReceiver maps back to a title; the last
        // argument is used only when the stored time fails to parse.
        initAlarmData(ctx, 11, strUseB, strTimeB, "07:30");
        initAlarmData(ctx, 12, strUseL, strTimeL, "12:00");
        initAlarmData(ctx, 13, strUseD, strTimeD, "12:00");
        initAlarmData(ctx, 14, strUseS1, strTimeS1, "10:30");
        initAlarmData(ctx, 15, strUseS2, strTimeS2, "15:30");
        initAlarmData(ctx, 16, strUseS3, strTimeS3, "20:30");
    }

    public static void checkInLabAlarmFromSettings(Context ctx) {
        String strUseInLab = NemoPreferManager.getUseAlarmInLab(ctx);
        String strTimeInLab = NemoPreferManager.getAlarmInLab(ctx);
        initAlarmData(ctx, 17, strUseInLab, strTimeInLab, "07:45");
    }

    public static void checkInLabRemindAlarmFromSettings(Context ctx) {
        String strInLabRemindTime = NemoPreferManager.getInLabRemindDateTime(ctx);
        String strInLabUse = NemoPreferManager.getUseInLab(ctx);

        // If either preference is empty, reminder code 0 is cancelled; otherwise the stored text
        // is parsed and a one-shot alarm replaces any earlier reminder.
        if (strInLabRemindTime.isEmpty() || strInLabUse.isEmpty()) {
            CancelAlarm(ctx, 0);
        } else {
            Date remindDate = CommonFc.ConvertDateFromString(strInLabRemindTime);
            // A reminder time already past is delivered at once, as AlarmManager does with past
            // trigger times.
            SetAlarmWithDateTime(ctx, 0, remindDate);
        }
    }

    /**
     * Cancels the alarm for this code unless a user ID is stored and strUse is exactly "true";
     * otherwise schedules it at the parsed time.
     */
    public static void initAlarmData(Context ctx, int nRequestCode, String strUse, String strTime, String strDefault) {
        String strUID = NemoPreferManager.getMyUID(ctx);
        // So "false", "TRUE", null and empty all cancel, and the use flag counts for nothing while
        // no user ID is stored.
        if (strUID == null || strUID.isEmpty() || strUse == null || strUse.isEmpty() || ("true".equals(strUse) == false)) {
            CancelAlarm(ctx, nRequestCode);
        } else {
            // An empty or null time returns without cancelling, so an alarm already scheduled for
            // this code keeps running.
            if (strTime == null || strTime.isEmpty())
                return;

            int nHour = 0;
            int nMin = 0;

            try {
                // Example: "08:15" gives 8 and 15. "8" has no second element and "ab:cd" does not
                // parse; both throw and fall back to strDefault. Values are not range-checked.
                String[] arrTime = strTime.split(":");
                nHour = Integer.parseInt(arrTime[0]);
                nMin = Integer.parseInt(arrTime[1]);
            }
            catch (Exception e) {
                // This parse has no try around it, so strDefault must itself be a well-formed
                // "HH:mm".
                String[] arrDefault = strDefault.split(":");
                nHour = Integer.parseInt(arrDefault[0]);
                nMin = Integer.parseInt(arrDefault[1]);
            }

            SetAlarm(ctx, nRequestCode, nHour, nMin);
        }
    }

    /**
     * PendingIntent matching ignores extras, so this Intent without nRequestCode still matches the
     * one built when the alarm was set for the same code. If no PendingIntent exists, flags 0
     * creates one and the cancel has no effect.
     */
    public static void CancelAlarm(Context ctx, int nRequestCode){
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(ctx, nRequestCode, intent, 0);
        AlarmManager am = (AlarmManager)ctx.getSystemService(ctx.ALARM_SERVICE);
        am.cancel(sender);
    }

    public static void SetAlarm(Context ctx, int nRequestCode, int nHour, int nMin){
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.putExtra("nRequestCode", nRequestCode);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this code before making a new
        // one, and setRepeating with it replaces the code's previous alarm.
        PendingIntent sender = PendingIntent.getBroadcast(ctx, nRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Today if the time is still ahead, otherwise tomorrow; each request code gets its own second offset
        if (calendar.get(Calendar.HOUR_OF_DAY) < nHour || (calendar.get(Calendar.HOUR_OF_DAY) == nHour && calendar.get(Calendar.MINUTE) < nMin)) {
            // Codes outside 11 to 17 hit no branch, so calendar keeps the current instant and the
            // alarm fires now, then daily. set() keeps the current milliseconds.
            if (nRequestCode == 11) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE), nHour, nMin, 0);
            } else if (nRequestCode == 12) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE), nHour, nMin, 5);
            } else if (nRequestCode == 13) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE), nHour, nMin, 15);
            } else if (nRequestCode == 14) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE), nHour, nMin, 31);
            } else if (nRequestCode == 15) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE), nHour, nMin, 32);
            } else if (nRequestCode == 16) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE), nHour, nMin, 33);
            } else if (nRequestCode == 17) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE), nHour, nMin, 10);
            }
        }
        else {
            if (nRequestCode == 11) {
                // Calendar is lenient, so DATE + 1 rolls over the month: 31 January plus one gives
                // 1 February.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE) + 1, nHour, nMin, 0);
            } else if (nRequestCode == 12) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE) + 1, nHour, nMin, 5);
            } else if (nRequestCode == 13) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE) + 1, nHour, nMin, 15);
            } else if (nRequestCode == 14) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE) + 1, nHour, nMin, 31);
            } else if (nRequestCode == 15) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE) + 1, nHour, nMin, 32);
            } else if (nRequestCode == 16) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE) + 1, nHour, nMin, 33);
            } else if (nRequestCode == 17) {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DATE) + 1, nHour, nMin, 10);
            }
        }

        // Repeat every day
        AlarmManager am = (AlarmManager)ctx.getSystemService(ctx.ALARM_SERVICE);
        // The interval is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; RTC_WAKEUP wakes the
        // device at that wall-clock time.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, sender);
    }

    /**
     * One-shot alarm at an exact Date. With flags 0 an existing PendingIntent for the code is
     * reused as it is, and am.set replaces its earlier trigger time.
     */
    public static void SetAlarmWithDateTime(Context ctx, int nRequestCode, Date date){
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.putExtra("nRequestCode", nRequestCode);
        PendingIntent sender = PendingIntent.getBroadcast(ctx, nRequestCode, intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        AlarmManager am = (AlarmManager)ctx.getSystemService(ctx.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    /**
     * One-shot alarm nTimeLimit minutes from now; AlarmReceiver acts on the nRequestCode extra.
     */
    public static void SetTimer(Context ctx, int nRequestCode, int nTimeLimit){
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.putExtra("nRequestCode", nRequestCode);
        // The request code is always 20, whatever nRequestCode is. Only one timer exists, and a
        // later call moves that same alarm; FLAG_UPDATE_CURRENT gives it this call's nRequestCode.
        PendingIntent sender = PendingIntent.getBroadcast(ctx, 20, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: at 14:50 a limit of 30 gives 15:20, and add() carries across the hour. A zero
        // or negative limit gives a time not in the future, which fires at once.
        calendar.add(Calendar.MINUTE, nTimeLimit);

        AlarmManager am = (AlarmManager)ctx.getSystemService(ctx.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }
}
