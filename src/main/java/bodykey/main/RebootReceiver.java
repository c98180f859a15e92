/*
 * On any broadcast it receives, logs the action and re-registers the food, in-lab and in-lab
 * reminder alarms from saved settings, because AlarmManager alarms are cleared when the device
 * reboots.
 */
package bodykey.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import bodykey.main.alarm.AlarmSetManager;

public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("test", "RebootReceiver");
        Log.d("test", intent.getAction().toString());

        AlarmSetManager.checkFoodAlarmFromSettings(context);
        AlarmSetManager.checkInLabAlarmFromSettings(context);
        AlarmSetManager.checkInLabRemindAlarmFromSettings(context);
    }
}
