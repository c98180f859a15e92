/*
 * Reacts to incoming calls and SMS by starting CallCatcherService with a short command and a
 * device address from Common.CheckState. On every broadcast it reloads preferences and, if calls
 * are enabled, replaces the phone-state listener, keeping the current one in the static
 * activeListener. The listener turns call-state changes into SC (ringing) and SX (a ring answered
 * or ended while CallCatcherService.isWaitSX is set). The static lastState and isIncoming are
 * shared between the listener and the SMS path, which is skipped while a ring is in progress.
 */
package com.calretix.anp;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import bodykey.base.bluetooth.common.Common;
import bodykey.base.displaylog.OnScreenLog;

public class ServiceReceiverCall extends BroadcastReceiver {

    /**
     * Static so the last seen call state is shared by all receiver instances and listeners.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set on ringing and cleared on off-hook or idle.
     */
    private static boolean isIncoming;
    
    /**
     * One intent shared by every command; SendCommand overwrites its extras each time.
     */
    private static Intent callActivityIntent = new Intent("com.calretix.anp.CallCatcherService");

    @Override
    public void onReceive(Context context, Intent intent){

	    String DEVICE_NAME = Common.GetDeviceName(); 

    	Common.GetPreferences(context);
	    
    	if (callActivityIntent == null)
            callActivityIntent = new Intent("com.calretix.anp.CallCatcherService");

    	OnScreenLog.log(null,"use call = " + Common.USE_CALL);
	    
	    if (Common.USE_CALL){

		    // A fresh listener per broadcast, capturing this call's context and DEVICE_NAME.
		    phoneListener = new PhoneStateListener() {
		    	
		    	/*
		    	 * 전화 : getSystemService(Context.TELEPHONY_SERVICE);
		    	 * 
		    	 * 문자 : BroadcastReceiver
		    	 */
		    	
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
		
					// A repeated state is ignored, so each transition is handled once.
					if(lastState == state){
					
		            } 
					else {
						
						Log.i("InBodySDK", "State : " + Integer.toString(state));
						
			        	// Looked up on every transition, before the switch picks a command.
			        	String deviceAddress = Common.CheckState(context, DEVICE_NAME);
						OnScreenLog.log(null, "deviceAddress = " + deviceAddress);
			        	
						switch (state) {
		                case TelephonyManager.CALL_STATE_RINGING:
		                    
		                	isIncoming = true;
		            
		                	if (!"".equals(deviceAddress)) {
		                		Log.i("InBodySDK", "IncomingCall");
		                		
		                		SendCommand(callActivityIntent, context, "SC", deviceAddress);
		                		
		                		// lastState only moves to RINGING when an address was found;
		                		// otherwise a later ringing event is handled again.
		                		lastState = state;
		                	}
		                    break;
		                
		                case TelephonyManager.CALL_STATE_OFFHOOK:
		                    
		                	// Example: IDLE, then RINGING (SC sent, lastState RINGING), then
		                	// OFFHOOK sends SX if isWaitSX is set.
		                	if (lastState == TelephonyManager.CALL_STATE_RINGING)
		                	{
		                		if (CallCatcherService.isWaitSX){
		                	    		SendCommand(callActivityIntent, context, "SX", deviceAddress);
		                		}
		                	}
		                	
		                	isIncoming = false;
		                	lastState = state;
		                	
		                	break;
		                
		                case TelephonyManager.CALL_STATE_IDLE:
		                    
		                	// A missed or rejected call goes RINGING to IDLE and sends the same
		                	// SX; a hang-up after OFFHOOK sends nothing.
		                	if (lastState == TelephonyManager.CALL_STATE_RINGING)
		                	{	
		                		if (CallCatcherService.isWaitSX){
		                	    		SendCommand(callActivityIntent, context, "SX", deviceAddress);
		                		}
		    	            }
		                	
		            		isIncoming = false;
		            		lastState = state;
		                	
		                	break;

		                // Other states are only recorded.
		                default:

		                	lastState = state;

		                	break;
		            	}
					}
						
				}
		    };
		    
		    // The previous listener is unregistered before the new one is registered, so the
		    // static field tracks the single listener this code leaves active.
		    telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		    if (activeListener != null)
		    	telephonyManager.listen(activeListener, PhoneStateListener.LISTEN_NONE);
		    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		    activeListener = phoneListener;
		    
	    }
	    
	    // SMS is ignored while a call is ringing.
	    if (!isIncoming) {
	    	
		    if (Common.USE_SMS){
		    		
		    	if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction()))
				{
		    		
					Bundle bundle = intent.getExtras();        
					SmsMessage[] msgs = null;

			        if (bundle != null)
			        {
			            
			        	// Each PDU is one part of a possibly multi-part message; bodies are joined
			        	// in order and the sender is taken from the first part.
			        	Object[] pdus = (Object[]) bundle.get("pdus");
			            msgs = new SmsMessage[pdus.length];
			            StringBuilder sb = new StringBuilder();
			               
			            for (int i=0; i<msgs.length; i++){
		                   
			            	msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
		                  
			            	sb.append(msgs[i].getMessageBody());
		               
			            }
			               
		            	if(msgs.length>-1)
		            	{
		            		
		            		String deviceAddress = Common.CheckState(context, DEVICE_NAME);
		            		
		            		if (!"".equals(deviceAddress)) {
		            			
		            			String sender = msgs[0].getOriginatingAddress();		                			
		       					
		       					String message = sb.toString();
		       					
		       					Log.i("InBodySDK", "State : SM");
		       					Log.i("InBodySDK", "IncomingSMS");
		       					
		       					SendCommand(callActivityIntent, context, "SM", deviceAddress);
		       					
		             		}	
		            	}    	    	       	
			        }
				}
		    }
	    }
    }

    private PhoneStateListener phoneListener = null;
    private TelephonyManager telephonyManager = null;
    private static PhoneStateListener activeListener = null;
    
    /**
     * setClass makes the intent explicit, so it is delivered to CallCatcherService.
     */
    private void SendCommand(Intent ActivityIntent, Context context, String Type, String deviceAddress){
		
		ActivityIntent.putExtra("TYPE", Type);
		ActivityIntent.putExtra("ADDRESS", deviceAddress);
		ActivityIntent.setClass(context, CallCatcherService.class);
		
		context.startService(ActivityIntent);

    }
    
    /**
     * Returns the display name of the first contact matching the number, or null when the query
     * yields no cursor or no row.
     */
    private String getContactName(Context context, String phoneNumber) {
    	
    	String contactName = null;
    	ContentResolver cr = context.getContentResolver();
    	// Uri.encode escapes characters such as '+' so the number survives as one path segment.
    	Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)); 
    	Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
    	
    	if (cursor == null)  { 
    		return contactName;
    	} 
    	if(cursor.moveToFirst())  { 
    		contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
    	} 
    	
    	// Closed after reading; the null check cannot fail here because a null cursor already
    	// returned.
    	if ( cursor != null && !cursor.isClosed() ) {
    		cursor.close();
    	}
    	
    	return contactName; 
    }
    
}
