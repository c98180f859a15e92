/*
 * Static helpers shared by the Bluetooth code: finding a bonded device by name and its address,
 * deciding whether a background handler should act on that device, storing notification toggles
 * and device addresses in the "InBodyANP_tw" preferences file, bonding through reflection, and
 * styling dialog text. The USE_* flags are process-wide state that only GetPreferences fills;
 * SetPreferences writes the file but leaves the flags unchanged, so a reader must call
 * GetPreferences afterwards. PREF_WRITED marks a write not yet read back. CheckState builds on
 * GetDeviceAddress, trying the bonded list first and the stored address second.
 */
package bodykey.base.bluetooth.common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.displaylog.OnScreenLog;

import com.calretix.anp.CallCatcherService;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Set;

public class Common {

	public static final long SEND_DELAY_BLE = 5;
	public static final long SEND_DELAY_CONTINUE = 5;
	public static final long SEND_DELAY = 5;

	// Intent request codes
	public static final int REQUEST_SELECT_DEVICE = 1;
	public static final int REQUEST_ENABLE_BT = 2;

	// Message types
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	public static final int PROFILE_CONNECTED = 20;
	public static final int PROFILE_DISCONNECTED = 21;
	public static final int PROFILE_CONNECTING = 22;

	public static final String TAG = "InBodySDK";

	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	public static final String ANP_SERVICE = "com.calretix.anp.CallCatcherService";

	/**
	 * Every USE_* flag stays false until GetPreferences copies the stored value in; keys in the
	 * preferences file carry the same names as these fields.
	 */
	public static boolean USE_SMS = false;
	public static boolean USE_CALL = false;
	public static boolean USE_kakao = false;
	public static boolean USE_facebook = false;
	public static boolean USE_whatsapp = false;
	public static boolean USE_wechat = false;
	public static boolean USE_weibo = false;
	public static boolean USE_band = false;
	public static boolean USE_line = false;
	public static boolean USE_twitter = false;
	public static boolean USE_calendar = false;
	public static boolean USE_telegram = false;

	/**
	 * Set true by SetPreferences and reset to false by GetPreferences, so true means preferences
	 * were written since the last read.
	 */
	public static boolean PREF_WRITED = false;

	public static final int STATUS_CONNECTING = 100;
	public static final int STATUS_NO_DIVICE_SCANED = 101;
	public static final int STATUS_MULTI_DIVICE_SCANED = 102;
	public static final int STATUS_SEND = 103;
	public static final int STATUS_RESEND = 104;
	public static final int STATUS_RECEIVE = 105;
	public static final int STATUS_RECONNECTING = 106;
	public static final int STATUS_CONNECTED = 107;
	public static final int STATUS_CAN_NOT_CONNECTING = 108;
	public static final int STATUS_DISCONNECTED = 109;
	public static final int STATUS_FIRMWARE_UPGRADE = 110;
	public static final int STATUS_FIRMWARE_UPGRADE_DONE = 111;

	public static final long SCAN_PERIOD = 3000;

	/**
	 * Yields "" rather than null when the adapter is off or no bonded device matches, which is why
	 * callers test for "".
	 */
	public static String GetDeviceAddress(String DEVICE_NAME) {
		String address = "";
		BluetoothDevice d = Common.GetPairedDevice(DEVICE_NAME);
		if (d != null) {
			address = d.getAddress();
		}
		return address;
	}

	public static BluetoothDevice GetDevice(String DEVICE_NAME) {
		BluetoothDevice d = null;
		d = Common.GetPairedDevice(DEVICE_NAME);
		return d;
	}

	/**
	 * Checks run cheapest-to-decide first: foreground app, adapter state, BLE support, address
	 * lookup, then the service guard; the first failing check returns "".
	 */
	public static String CheckState(Context context, String DEVICE_NAME) {
		// Returns the device address when the device should be handled here,
		// or "" when nothing should be done.
		String topApp = getTopAppPackageName(context);
		String thisApp = getThisAppPackageName(context);

		// When the top-app lookup fails it returns "", so none of these package tests match and
		// the method goes on as if another app were in front.
		if (topApp.equals("") == false && topApp.equals(thisApp))
			return "";

		if (topApp.equals("") == false && topApp.equals("com.inbody2014.inbody"))
			return "";
		// bodykey
		if (topApp.equals("") == false && topApp.equals("com.bodykey.inbody"))
			return "";
		if (topApp.equals("") == false && topApp.equals("com.amway.accl.bodykey"))
			return "";
		if (topApp.equals("") == false && topApp.equals("com.dornetra.taiwan"))
			return "";


		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			return "";
		}

		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return "";
		}

		String colon = "";

		// A bonded device with this exact name wins; otherwise the address saved by
		// SetDeviceAddress under the same name is used, and "" from both ends the check.
		colon = GetDeviceAddress(DEVICE_NAME);
		if (colon == null || "".equals(colon)) {
			colon = GetDeviceAddress(context, DEVICE_NAME);
			if (colon == null || "".equals(colon)) {
				return "";
			}
		}

		// Skips while CallCatcherService runs and for 10000 after its lastRun on the
		// getTimeInMillis clock; e.g. a lastRun 4000 ms ago gives 10000 > 4000, so "" is returned.
		if (CallCatcherService.isRunning) {
			return "";
		}

		long now = Calendar.getInstance().getTimeInMillis();
		if (10000 > (now - CallCatcherService.lastRun)) {
			return "";
		}

		return colon;

	}

	/**
	 * Returns null when the adapter is disabled or nothing matches; names compare exactly and
	 * case-sensitively, devices with a null name are skipped, and because the loop never breaks
	 * the last match in iteration order wins.
	 */
	private static BluetoothDevice GetPairedDevice(String DeviceName) {
		BluetoothDevice d = null;
		if (BluetoothAdapter.getDefaultAdapter().isEnabled() == false) {
			return null;
		}
		Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

		// If there are paired devices
		if (pairedDevices.size() == 0) {
			return d;
		}

		for (BluetoothDevice device : pairedDevices) {
			if (device.getName() != null && DeviceName.equals(device.getName())) {
				d = device;
			}
		}

		return d;
	}

	/*
	 * Get Top Activity Application Package name
	 */
	private static String getTopAppPackageName(Context ctx) {

		// getRunningTasks(1) asks only for the front task; an empty list, a missing topActivity or
		// any other exception is caught and turned into "".
		String strRet = "";
		try {
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo ar = am.getRunningTasks(1).get(0);
			strRet = ar.topActivity.getPackageName();
			if (strRet == null) {

				strRet = "";

			}
		} catch (Exception e) {
			e.printStackTrace();
			strRet = "";
		}
		return strRet;
	}

	/*
	 * Get this Application Package name
	 */
	private static String getThisAppPackageName(Context ctx) {
		// Reads this app's own PackageInfo; a NameNotFoundException or null package name yields
		// "", which CheckState then treats as no match.
		String thisApp = "";
		PackageInfo i = null;
		try {
			i = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		if (i.packageName == null) {
			thisApp = "";
		} else {
			thisApp = i.packageName;
		}
		return thisApp;
	}

	public static String GetDeviceName() {
		return "InBodyBand";
	}

	/**
	 * Writes all twelve toggles into one editor and commits synchronously, so a GetPreferences
	 * call right after sees the new values.
	 */
	public static void SetPreferences(boolean SMS, boolean CALL, boolean kakao, boolean facebook, boolean whatsapp, boolean wechat, boolean weibo,
			boolean band, boolean line, boolean twitter, boolean calendar, boolean telegram, Context C) {
		PREF_WRITED = true;
		final String PREF_NAME = "InBodyANP_tw";
		SharedPreferences pref = C.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("USE_SMS", SMS);
		editor.putBoolean("USE_CALL", CALL);
		OnScreenLog.log(null, "set USE_CALL = " + CALL);
		editor.putBoolean("USE_kakao", kakao);
		editor.putBoolean("USE_facebook", facebook);
		editor.putBoolean("USE_whatsapp", whatsapp);
		editor.putBoolean("USE_wechat", wechat);
		editor.putBoolean("USE_weibo", weibo);
		editor.putBoolean("USE_band", band);
		editor.putBoolean("USE_line", line);
		editor.putBoolean("USE_twitter", twitter);
		editor.putBoolean("USE_calendar", calendar);
		editor.putBoolean("USE_telegram", telegram);
		editor.commit();
		Log.e(TAG, "Pref Write");
	}

	/**
	 * Missing keys read as false, so a fresh install has every notification type off; each call
	 * overwrites all twelve static flags.
	 */
	public static void GetPreferences(Context context) {
		OnScreenLog.log(null, "PREF_WRITED = " + PREF_WRITED);
		Log.e(TAG, "Pref Read");
		final String PREF_NAME = "InBodyANP_tw";
		SharedPreferences Pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		USE_SMS = Pref.getBoolean("USE_SMS", false);
		USE_CALL = Pref.getBoolean("USE_CALL", false);
		OnScreenLog.log(null, "getPer use_call = "+USE_CALL);
		USE_kakao = Pref.getBoolean("USE_kakao", false);
		USE_facebook = Pref.getBoolean("USE_facebook", false);
		USE_whatsapp = Pref.getBoolean("USE_whatsapp", false);
		USE_wechat = Pref.getBoolean("USE_wechat", false);
		USE_weibo = Pref.getBoolean("USE_weibo", false);
		USE_band = Pref.getBoolean("USE_band", false);
		USE_line = Pref.getBoolean("USE_line", false);
		USE_twitter = Pref.getBoolean("USE_twitter", false);
		USE_calendar = Pref.getBoolean("USE_calendar", false);
		USE_telegram = Pref.getBoolean("USE_telegram", false);
		
		PREF_WRITED = false;
	}

	/**
	 * The device name itself is the key, stored in the same file as the USE_* toggles; a repeated
	 * name replaces the earlier address.
	 */
	public static void SetDeviceAddress(String DeviceName, String address, Context C) {
		SharedPreferences pref = C.getSharedPreferences("InBodyANP_tw", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(DeviceName, address);
		editor.commit();
	}

	/**
	 * Returns "" when nothing was saved under this name, matching the empty-string convention
	 * CheckState tests.
	 */
	public static String GetDeviceAddress(Context C, String deviceName) {
		SharedPreferences pref = C.getSharedPreferences("InBodyANP_tw", Context.MODE_PRIVATE);
		String value = pref.getString(deviceName, "");
		return value;
	}

	/**
	 * Passes Name through unless it is null, then builds a fallback from Device: null and "AB"
	 * gives ":AB".
	 */
	public static String DeviceName(String Name, String Device) {
		String device = Name;

		if (Name == null) {
			device = ":" + Device;
		}
		return device;
	}

	/**
	 * Only the exact empty string is suppressed; any other message, null included, reaches
	 * Toast.makeText.
	 */
	public static void showMessage(Context context, String msg) {
		if ("".equals(msg) == false)
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * createBond is looked up and invoked by reflection; any exception is printed and swallowed,
	 * so the caller gets no signal of failure.
	 */
	public static void pairDevice(BluetoothDevice device) {
		try {
			Method m = device.getClass().getMethod("createBond", (Class[]) null);
			m.invoke(device, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same reflective pattern with removeBond, but exceptions are discarded without logging.
	 */
	public static void unpairDevice(BluetoothDevice device) {
		try {
			Method m = device.getClass().getMethod("removeBond", (Class[]) null);
			m.invoke(device, (Object[]) null);
		} catch (Exception e) {
		}
	}

	/**
	 * A receiver registered with this filter receives broadcasts for these six action strings,
	 * covering connect, disconnect, service discovery, data and the unsupported-UART case.
	 */
	public static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}

	/**
	 * Looks the message TextView up by android.R.id.message for each change; setLineSpacing(4, 1)
	 * adds 4 px between lines with multiplier 1.
	 */
	public static void SetProgress(ProgressDialog dlg) {
		((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		((TextView) dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) dlg.findViewById(android.R.id.message)).setLineSpacing(4, 1);
	}

	/**
	 * Same styling as SetProgress with text at 14 sp, plus 30 px of top padding on the message
	 * view.
	 */
	public static void SetAlert(AlertDialog dlg) {
		((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		((TextView) dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) dlg.findViewById(android.R.id.message)).setLineSpacing(4, 1);
		((TextView) dlg.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
	}

}
