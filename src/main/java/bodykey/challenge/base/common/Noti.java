/*
 * Posts a status-bar notification whose tap opens the activity class passed in, with the code as
 * the CODE extra, and removes notifications by id. The two methods share nothing but the system
 * NotificationManager.
 */
package bodykey.challenge.base.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import bodykey.challenge.R;

public class Noti
{
	public static final String CODE = "notiCode";
	public static final int CODE_NUTRITION_ID = 101;
	public static final int CODE_INLAB_ID = 102;


	public static void show(Context context, int code, String text, String context2, Class< ? > cls)
	{
		NotificationManager noti =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, cls);

		intent.putExtra(CODE, code);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// The code doubles as the request code, so different codes keep separate pending intents
		// instead of reusing one.
		PendingIntent pit = PendingIntent.getActivity(context, code, intent, 0);

		Notification.Builder builder = new Notification.Builder(context).setContentIntent(pit)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(text)
		.setContentText(context2)
		.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
		.setTicker(text);

		Notification notification = builder.build();

		// Posts under the fixed id CODE_INLAB_ID for every code, so a later show replaces the
		// earlier one, and cancel clears it only when given 102.
		noti.notify(Noti.CODE_INLAB_ID, notification);
	}

	public static void cancel(Context context, int code)
	{
		NotificationManager noti =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		noti.cancel(code);
	}
}
