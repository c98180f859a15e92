/*
 * Watches notifications posted by any app on the device. When the SMS flag is on, the posting
 * package is checked against a fixed list of package names and substrings, most of them gated by
 * their own preference flag. On a match, notiToDevice asks Common.CheckState for a device address
 * and starts CallCatcherService with type SM. A local "Msg" broadcast carrying the package name
 * follows for every posted notification while the SMS flag is on, whether or not it matched.
 */
package com.calretix.anp;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import bodykey.base.bluetooth.common.Common;

public class NotificationService extends NotificationListenerService {

	/**
	 * Static and shared by all calls; each use overwrites TYPE and ADDRESS before starting the
	 * service.
	 */
	private static Intent smsActivityIntent = new Intent("com.calretix.anp.CallCatcherService");
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {

		// Called before any USE_* flag is read below.
		Common.GetPreferences(this);
		
		if(Common.USE_SMS){
			
			String packageName = sbn.getPackageName();

		    Intent msgrcv = new Intent("Msg");

		    msgrcv.putExtra("package", packageName);
			
			String DEVICE_NAME = Common.GetDeviceName();

			// Branches are tried in order and at most one fires; for example, a calendar package
			// is only reached after all exact-name checks fail.
			if (Common.USE_kakao && ("com.kakao.talk".equals(packageName)) ) {

				notiToDevice(DEVICE_NAME);
				
			} else if (Common.USE_facebook && ("com.facebook.katana".equals(packageName))){
				
				notiToDevice(DEVICE_NAME);
				
			} else if (Common.USE_facebook && ("com.facebook.orca".equals(packageName)) ){
				
				notiToDevice(DEVICE_NAME);
				
			} else if (Common.USE_whatsapp && ("com.whatsapp".equals(packageName)) ){
				
				notiToDevice(DEVICE_NAME);
				
			} else if (Common.USE_wechat && ("com.tencent.wechat".equals(packageName)) ){
				
				notiToDevice(DEVICE_NAME);
				
			} else if (Common.USE_wechat && ("com.tencent.mm".equals(packageName)) ){
				
				notiToDevice(DEVICE_NAME);
				
			} else if (Common.USE_weibo && ("com.sina.weibo".equals(packageName)) ){
				
				notiToDevice(DEVICE_NAME);
				
			} else if (Common.USE_line && ("jp.naver.line.android".equals(packageName)) ){
				
				notiToDevice(DEVICE_NAME);
				
			} else if (Common.USE_band && ("com.nhn.android.band".equals(packageName)) ){
				
				notiToDevice(DEVICE_NAME);
				
			} else if (Common.USE_twitter && ("com.twitter.android".equals(packageName)) ){
				
				notiToDevice(DEVICE_NAME);
			
			} else if (Common.USE_calendar && (packageName.contains("calendar")) ){
				
				notiToDevice(DEVICE_NAME);
			
			} else if (packageName.contains("inbody") || packageName.contains("bodykey")) {
				
				notiToDevice(DEVICE_NAME);
				
			} else if (Common.USE_telegram && (packageName.contains("org.telegram.messenger")) ){
				
				notiToDevice(DEVICE_NAME);
			
			}
			
			LocalBroadcastManager.getInstance(this).sendBroadcast(msgrcv);
		    
		}
		
	}
	
	private void notiToDevice(String DEVICE_NAME) {
		String commend;
		commend = Common.CheckState(this, DEVICE_NAME);
		
		// An empty result from CheckState means nothing is sent to the service.
		if (!"".equals(commend)) {
			
			if (smsActivityIntent == null)
                smsActivityIntent = new Intent("com.calretix.anp.CallCatcherService");
			
			smsActivityIntent.putExtra("TYPE","SM");
			smsActivityIntent.putExtra("ADDRESS", commend);
			smsActivityIntent.setClass(this, CallCatcherService.class);
			startService(smsActivityIntent);
		}
	}

	/**
	 * Removals are ignored; only new notifications are forwarded.
	 */
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {


	}

}
