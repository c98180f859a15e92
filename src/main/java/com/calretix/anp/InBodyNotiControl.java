/*
 * Builds an ongoing, minimum-priority notification whose custom layout shows a status text and a
 * button. The constructor prepares the builder and the RemoteViews once, and wires the button to
 * open InBodyNotiControlView. SetLog writes a message to the log and into the layout's text field.
 * getNoti builds a Notification from the current builder state, so later text reaches the screen
 * only through a Notification built and posted afterwards.
 */
package com.calretix.anp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import bodykey.base.R;

public class InBodyNotiControl{
	
	private Context context;
	private NotificationCompat.Builder nBuilder;
	private RemoteViews rView;
	
	public InBodyNotiControl(Context c){
		
		context = c;
		// Ongoing keeps the notification from being dismissed by the user, and PRIORITY_MIN keeps
		// it at the bottom of the shade.
		nBuilder = new NotificationCompat.Builder(context)
		.setContentTitle("InBodyANP")
		.setSmallIcon(R.drawable.ic_launcher)
        .setPriority(Notification.PRIORITY_MIN)
		.setOngoing(true);
				
		// The layout must contain the alerttext and alertbtn ids used by SetLog and setListener.
		rView = new RemoteViews(c.getPackageName(), R.layout.noticontrolview);
		setListener(rView);

		nBuilder.setContent(rView);

	}
	public Notification getNoti(){
		return nBuilder.build();
	}
	public void SetLog(String str,Context c) {
         Log.i("InBodySDK", str);
         rView.setTextViewText(R.id.alerttext, str);
	}
	
	public void setListener(RemoteViews view){
		Intent i = new Intent(context, InBodyNotiControlView.class);
		i.putExtra("InBodyANP", "Type");
		
		// Request code 0 and no flags, so every instance resolves to the same PendingIntent for
		// this intent.
		PendingIntent button = PendingIntent.getActivity(context, 0, i, 0 );
		view.setOnClickPendingIntent(R.id.alertbtn, button);
		
	}
}
