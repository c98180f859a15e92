/*
 * Checks the network, asks the server for the latest app version, then opens MainDashActivity or
 * offers an update. checkNetwork either starts checkVersion or shows a retry dialog that re-checks
 * after a second. checkVersion's reply handler parses the JSON for checkVersionSuccess, which
 * stores the server values and calls compareVersion. A failed or malformed reply goes to quitApp,
 * which shows a toast and closes the screen after two seconds. Declining the retry dialog calls
 * finishApp instead, which clears the cache and ends the process.
 */
package bodykey.main.ui.maindash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.DelayHandler;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;

import com.dornetra.taiwan.R;
import com.microsoft.azure.engagement.activity.EngagementActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateActivity extends EngagementActivity {

	private AlertDialog alertDialog;
	public Context mContext = null;
	private String lastVersion = null;
	private String marketUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_update_activity);
		mContext = this;

		// Make sure push is actived
		String strPushState = NemoPreferManager.getPushState(this);
		// When no push state has been stored yet (an empty string), push is turned on by default;
		// an existing value is left alone.
		if ("".equals(strPushState)) {
			NemoPreferManager.setPushState(this, "true");
		}
		
		// set language
		String savedLocale = NemoPreferManager.getMyAppLanguage(this);
		// Only the value "US" changes the locale, and it is applied before any dialog or toast is
		// built so their texts come from the resources for Locale.US.
		if(savedLocale != null && savedLocale.equals("US")){
	        Resources res = getResources();
	        Configuration conf = res.getConfiguration();
	        conf.locale = Locale.US;
	        res.updateConfiguration(conf, res.getDisplayMetrics());
    	}

		checkNetwork();
	}
	
	/**
	 * Left empty so the back key does nothing while this screen is up.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// 不要顯示進場動畫
		overridePendingTransition(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void checkNetwork() {
		int status = DataCenter.getNetworkConnectInfo(getApplicationContext());

		// Statuses 0, 1 and 2 all go on to the version check and 3 shows the retry dialog. Any
		// other value does nothing and leaves the screen open.
		switch (status) {
		case 0:
			checkVersion();
			break;
		case 1:
			checkVersion();
			break;
		case 2:
			checkVersion();
			break;
		case 3:
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getText(bodykey.bodykey.R.string.app_name));
			alertDialog.setMessage(getText(bodykey.base.R.string.alert_internet_retry));
			alertDialog.setButton(DialogInterface.BUTTON2, getText(bodykey.challenge.R.string.alert_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finishApp();
						}
					});

			alertDialog.setButton(DialogInterface.BUTTON1, getText(bodykey.challenge.R.string.alert_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							retryConnection();
						}
					});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
			break;
		default:
			break;
		}
	}

	/**
	 * Waits 1000 ms on a Handler bound to the calling thread, then repeats checkNetwork, so the
	 * user can loop through the dialog until the status changes.
	 */
	protected void retryConnection() {
		// Delay 1 sec for checking network...
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				checkNetwork();
			}
		}, 1000);
	}

	/****************************************************************************************************************
	 * 檢查app版本
	 ****************************************************************************************************************/

	private void checkVersion() {

		// The request body carries the OS name and the stored user id; a JSONException here is
		// only logged, and the request is still sent with whatever was put.
		JSONObject input = new JSONObject();
		try {
			input.putOpt("os_type", "Android");
			input.putOpt("uid", NemoPreferManager.getMyUID(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.Act_AppCheckWithDBInBody(new Handler() {
			@Override
			public void handleMessage(Message msg) {

				InbodyResponseCode response = (InbodyResponseCode) msg.obj;

				// On success the payload is a StringBuilder holding the JSON text; any non-success
				// response goes straight to quitApp.
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();

					JSONObject jObj;
					try {
						jObj = new JSONObject(stringBuilder.toString());
						checkVersionSuccess(jObj);
					} catch (JSONException e) {
						// A body that is not valid JSON is logged and then ends in quitApp.
						e.printStackTrace();
						quitApp();
					}
				} else {
					quitApp();
				}
			}
		}, input);

	}

	private void checkVersionSuccess(JSONObject json) {

		// getString throws on a missing key, so the absence of any of the four keys sends the flow
		// to quitApp without reaching compareVersion. The stores only happen after all four keys
		// are read.
		if (json != null) {
			try {
				lastVersion = json.getString("LastVer");
				marketUrl = json.getString("Url");
				String exe_server_ver = json.getString("Exe_Ver");
				String food_server_ver = json.getString("Food_Ver");

				NemoPreferManager.setFoodServerDbVersion(mContext, food_server_ver);
				NemoPreferManager.setExeServerDbVersion(mContext, exe_server_ver);

				DataCenter.getInstance().setLastVersion(lastVersion);
				DataCenter.getInstance().setMarketURL(marketUrl);
				compareVersion(lastVersion, marketUrl);
			} catch (JSONException e) {
				quitApp();
				e.printStackTrace();
			}
		} else {
			quitApp();
		}
	}

	protected void compareVersion(String lastVersion, final String marketUrl) {

		// Both versions start at 0 and keep that value if reading or parsing fails. When both stay
		// 0, the else branch opens the dashboard without a prompt.
		Integer curAppVersion = 0;
		Integer lastVersionVal = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			// Dots are removed and the rest is read as an integer, so "1.2.3" becomes 123, and a
			// server value of "1.2.4" (124) counts as newer.
			curAppVersion = Integer.valueOf(packageInfo.versionName.replace(".", ""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			lastVersionVal = Integer.valueOf(lastVersion.replace(".", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (lastVersionVal > curAppVersion) {
			String updateDisplay = NemoPreferManager.getUpdateDisplay(getApplicationContext());
			Calendar c = Calendar.getInstance();
			// Year, month and day are joined without separators. The value is saved before the
			// dialog appears, so the prompt shows at most once per such day.
			String today = "" + c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + c.get(Calendar.DATE);

			// Already prompted on this day: go straight to the dashboard, passing on the isTempPWD
			// extra this activity received.
			if (updateDisplay.equals(today)) {
				Intent intent = new Intent(AppUpdateActivity.this, MainDashActivity.class);

				String isTempPWD = this.getIntent().getStringExtra("isTempPWD");
				intent.putExtra("isTempPWD", isTempPWD);

				startActivity(intent);
				finish();
			} else {
				NemoPreferManager.setUpdateDisplay(getApplicationContext(), today);

				alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(getText(bodykey.base.R.string.alert_newversion_retry));
				alertDialog.setButton(DialogInterface.BUTTON2, getText(bodykey.base.R.string.alert_next_time),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(AppUpdateActivity.this, MainDashActivity.class);
								startActivity(intent);
								finish();
							}
						});
				alertDialog.setButton(DialogInterface.BUTTON1, getText(R.string.alert_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri uri = Uri.parse(marketUrl); // 設置鏈接位置
								Intent i = new Intent(Intent.ACTION_VIEW, uri); // 啟動
								startActivity(i);
								finish();
							}
						});

				alertDialog.show();
				CommonFc.SetAlert(alertDialog);
			}
		} else { // lastVersion <= curAppVersion
			Intent intent = new Intent(AppUpdateActivity.this, MainDashActivity.class);
			intent.putExtra("isTempPWD", this.getIntent().getStringExtra("isTempPWD"));
			startActivity(intent);
			finish();
		}
	}
	
	private void quitApp() {
		Toast.makeText(mContext, getText(bodykey.base.R.string.alert_connect_fail), Toast.LENGTH_LONG).show();

		// 兩秒後關閉此畫面
		DelayHandler.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUpdateActivity.this.finish();
			}
		}, 2000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Deletes every file under dir, recursing into subdirectories; a null dir means the app's
	 * cache directory.
	 */
	public void clearAppCache(File dir) {

		if (dir == null) {
			dir = getCacheDir();
		}

		if (dir == null) {
			return;
		}

		File[] caches = dir.listFiles();
		for (File aCache : caches) {
			if (aCache.isDirectory()) {
				clearAppCache(aCache);
			} else {
				aCache.delete();
			}

		}
	}
	
	private void finishApp() {
		// Sends the task to the background, empties the cache, then kills the process, so nothing
		// after this call runs.
		moveTaskToBack(true);
		this.clearAppCache(null);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
