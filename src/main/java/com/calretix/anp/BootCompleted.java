/*
 * Only logs a message when its broadcast arrives; it starts nothing else.
 */
package com.calretix.anp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompleted extends BroadcastReceiver {
	public BootCompleted() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("InBodySDK", "Boot Cmpleted");
	}

}
