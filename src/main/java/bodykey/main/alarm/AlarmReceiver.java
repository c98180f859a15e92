/*
 * Turns alarms scheduled by AlarmSetManager into a popup activity plus a notification, choosing
 * the handler from the integer "nRequestCode" extra: 11 to 16 are the six food-record alarms, 17
 * the in-lab alarm and 0 the in-lab reminder. Any other value does nothing, including the -1 used
 * when the extra is absent. Each handler starts its own activity and posts a notification whose
 * tap opens SignIn with the same code. popupSetAlarm is separate from broadcast handling: callers
 * use it to raise a stored food-record counter and to show AlarmFoodSetActivity at certain counts.
 */
package bodykey.main.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bodykey.base.R;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.main.ui.setting.AlarmFoodActivity;
import bodykey.main.ui.setting.AlarmFoodSetActivity;
import bodykey.main.ui.setting.AlarmInLabActivity;
import bodykey.main.ui.setting.AlarmInLabRemindActivity;
import bodykey.main.ui.signin.SignIn;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CommonFc.SetResources(context);
        // A broadcast without the extra yields -1, which matches no case below and is dropped.
        int nRequestCode = intent.getIntExtra("nRequestCode", -1);
        CommonFc.log("AlarmReceiver nRequestCode : " + nRequestCode);

        // The codes are the PendingIntent request codes AlarmSetManager uses, copied into the
        // extra. For SetTimer only the extra's value decides the branch, not its request code 20.
        switch (nRequestCode) {
            // Food Record Alarm
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                popupAlarmFood(context, intent, nRequestCode);
                break;
            // InLab Alarm
            case 17:
                popupAlarmInLab(context, intent, nRequestCode);
                break;
            // InLab Remind Alarm
            case 0:
                popupAlarmInLabRemind(context, intent, nRequestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by all six food codes: opens AlarmFoodActivity with the code, then posts a
     * notification whose title names the meal.
     */
    private void popupAlarmFood(Context context, Intent intent, int nRequestCode) {
        CommonFc.log("AlarmReceiver popupAlarmFood : " + nRequestCode);
        // Popup
        Intent popupIntent = new Intent(context, AlarmFoodActivity.class);
        popupIntent.putExtra("nRequestCode", nRequestCode);
        // Starting an activity from a receiver's Context requires FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TASK discards any task already holding that activity, so the popup starts fresh.
        popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(popupIntent);

        // Notification
        String strTitle = context.getString(R.string.foodNotificationDontForget);
        // Codes 11, 12 and 13 fill #MEAL_TIME# with settingsAlarmB, settingsAlarmL and
        // settingsAlarmD, the breakfast, lunch and dinner slots in AlarmSetManager. The snack
        // codes 14, 15 and 16 all fall to default, so code 15 gets the same title as 14.
        switch (nRequestCode) {
            case 11:
                strTitle = strTitle.replace("#MEAL_TIME#", context.getString(R.string.settingsAlarmB));
                break;
            case 12:
                strTitle = strTitle.replace("#MEAL_TIME#", context.getString(R.string.settingsAlarmL));
                break;
            case 13:
                strTitle = strTitle.replace("#MEAL_TIME#", context.getString(R.string.settingsAlarmD));
                break;
            default:
                strTitle = strTitle.replace("#MEAL_TIME#", context.getString(R.string.settingsAlarmS));
                break;
        }

        NotificationManager notifyAlarmFood = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, SignIn.class);
        notificationIntent.putExtra("nRequestCode", nRequestCode);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the alarm code as request code keeps one PendingIntent per code. With flags 0 an
        // existing match is returned unchanged, and its extra is the same code anyway.
        PendingIntent contentIntent = PendingIntent.getActivity(context, nRequestCode, notificationIntent, 0);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(contentIntent)
                .setSmallIcon(bodykey.bodykey.R.drawable.ic_launcher)
                .setContentTitle(strTitle)
                .setContentText(context.getString(R.string.foodNotificationQuickRecord))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setTicker(strTitle);

        Notification notification = builder.build();
        // Id 101 is fixed for every food code, so a later meal alarm replaces a food notification
        // that is still showing instead of adding another.
        notifyAlarmFood.notify(101, notification);
    }

    private void popupAlarmInLab(Context context, Intent intent, int nRequestCode) {
        CommonFc.log("AlarmReceiver popupAlarmInLab : " + nRequestCode);
        // Popup
        Intent popupIntent = new Intent(context, AlarmInLabActivity.class);
        popupIntent.putExtra("nRequestCode", nRequestCode);
        popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(popupIntent);

        // Notification
        String strTitle = context.getString(R.string.alarmInLabDoNotForget);

        NotificationManager notifyAlarmInLab = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, SignIn.class);
        notificationIntent.putExtra("nRequestCode", nRequestCode);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, nRequestCode, notificationIntent, 0);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(contentIntent)
                .setSmallIcon(bodykey.bodykey.R.drawable.ic_launcher)
                .setContentTitle(strTitle)
                .setContentText(context.getString(R.string.alarmInLabConnect))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setTicker(strTitle);

        Notification notification = builder.build();
        // Id 102 is also used by popupAlarmInLabRemind, so the in-lab alarm and the reminder
        // replace each other's notification.
        notifyAlarmInLab.notify(102, notification);
    }

    /**
     * Handles code 0, whose title reports a day count taken from two stored date-time strings: the
     * reminder time and the last in-lab connection.
     */
    private void popupAlarmInLabRemind(Context context, Intent intent, int nRequestCode) {
        CommonFc.log("AlarmReceiver popupAlarmInLabRemind : " + nRequestCode);
        // Popup
        Intent popupIntent = new Intent(context, AlarmInLabRemindActivity.class);
        popupIntent.putExtra("nRequestCode", nRequestCode);
        popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(popupIntent);

        // Notification
        String strLastConnection = NemoPreferManager.getInLabLastConnectionDateTime(context);
        String strRemind = NemoPreferManager.getInLabRemindDateTime(context);
        // HowDaysDifferent gets the parsed reminder date first and the last connection second; its
        // result is put in for #DAY# as a plain decimal number.
        int nDays = CommonFc.HowDaysDifferent(CommonFc.ConvertDateFromString(strRemind), CommonFc.ConvertDateFromString(strLastConnection));
        String strTitle = CommonFc.replaceEquip(context, R.string.alarmInLabRemindAgoDays);
        strTitle = strTitle.replace("#DAY#", String.valueOf(nDays));

        NotificationManager notifyAlarmInLabRemind = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, SignIn.class);
        notificationIntent.putExtra("nRequestCode", nRequestCode);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, nRequestCode, notificationIntent, 0);
        Notification notification = new Notification.Builder(context)
                .setContentIntent(contentIntent)
                .setSmallIcon(bodykey.bodykey.R.drawable.ic_launcher)
                .setContentTitle(strTitle)
                .setContentText(context.getString(R.string.alarmInLabConnect))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setTicker(strTitle).build();

        notifyAlarmInLabRemind.notify(102, notification);
    }

    /**
     * Raises a food-record count kept as a preference string and opens AlarmFoodSetActivity when
     * the new count is 1, 10 or 20. The stored value is either a decimal count or the marker
     * "SET".
     */
    public static void popupSetAlarm(Context ctx) {
        CommonFc.log("AlarmReceiver popupSetAlarm ------");
        String strCnt = NemoPreferManager.getFoodRecordCount(ctx);
        int nCnt = 0;

        if (strCnt != null && !strCnt.isEmpty()) {
            try {
                // The "SET" marker is left as it is and nCnt stays 0, so no popup appears while it
                // is stored.
                if (!"SET".equals(strCnt))
                {
                    // Example: stored "9" becomes 10, is saved as "10" and shows the popup; stored
                    // "10" becomes 11 and does not.
                    nCnt = Integer.parseInt(strCnt) + 1;
                    strCnt = String.valueOf(nCnt);
                    NemoPreferManager.setFoodRecordCount(ctx, strCnt);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing or empty count starts at 1, so the popup shows on the first call.
            nCnt = 1;
            strCnt = String.valueOf(nCnt);
            NemoPreferManager.setFoodRecordCount(ctx, strCnt);
        }

        // Counts of 21 and up never match.
        if (nCnt == 1 || nCnt == 10 || nCnt == 20) {
            Intent intent = new Intent(ctx, AlarmFoodSetActivity.class);
            ctx.startActivity(intent);
        }
    }
}
