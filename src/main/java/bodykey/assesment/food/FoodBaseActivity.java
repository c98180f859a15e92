/*
 * Base activity that reads the stored height, age and gender at creation and drives a Bluetooth
 * device connection. sendMessage and sendMessageFromMain each clear the cache, reset the static
 * command string, record whether the call came from the main path, and hand off to
 * sendMessageFunc. That method pushes the notification flags and body data to the SDK, picks the
 * device name from the static newInLab flag, shows a pairing dialog only when not called from the
 * main path, and then calls SDK_Connect. The static fields are shared by all instances; toasts and
 * recursive cache clearing are also provided.
 */
package bodykey.assesment.food;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.assesment.R;
import bodykey.base.bluetooth.CommBaseActivity;
import bodykey.base.bluetooth.common.Common;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;

/**
 * 모든 Activity에서 상속받을 BaseActivity
 */
public class FoodBaseActivity extends CommBaseActivity {

	/**
	 * Device name sent to the SDK when newInLab is false; SubName is sent instead when it is true.
	 */
	public static String DEVICE_NAME = "";
	public static boolean newInLab = false;
	public static String SubName = "";
	/**
	 * Holds the pairing dialog most recently opened by sendMessageFunc.
	 */
	public static ProgressDialog g_pd = null;
	protected static String InBodyBandCommand = "";
	public Context mContext;

	JSONArray objJsonArray;

	public SharedPreferences pref;
	public SharedPreferences.Editor editor;

	public MediaPlayer background;
	public static Map<String, Object> mapParams;

	String gender;
	private Calendar PrevAwake;
	private String PrevSleep;
	private String Sleep;
	String age;
	private final Handler handler = new Handler();
	private int acDataCount=0;

	public final int REFRESH_CHART = 99;
	public boolean isResponse=false;
	public boolean isStop=false;

	public boolean isScreen=false;
	final String TAG="BaseActivity";

	/**
	 * Default used when the stored height is missing or not above 100.
	 */
	double height=175;
	private boolean isCharge=false;
	private Calendar date = null;
	private int account=0;
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		// mContext is the first context that toast tries.
		mContext = this;

		// The sound clip is chosen from newInLab as it stands when the activity is created.
		if(newInLab) {
			background = MediaPlayer.create(FoodBaseActivity.this, R.raw.start);
		}
		else {
			background = MediaPlayer.create(FoodBaseActivity.this, R.raw.last);
		}

		pref = getSharedPreferences("InBody", Activity.MODE_PRIVATE);
		editor = pref.edit();

		super.onCreate(savedInstanceState);

		// 신장이 100보다 큰 경우에만 세팅
		if(NemoPreferManager.getMyHeight(this) != null && NemoPreferManager.getMyHeight(this) != "" && !"".equals(NemoPreferManager.getMyHeight(this)) && Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100) {
			// Reached only when the stored height parses above 100, so "170.5" gives 170.5 while
			// "95" keeps the default 175.
			height = Double.valueOf(NemoPreferManager.getMyHeight(this));
		}

		if(NemoPreferManager.getMyAge(this) != null && NemoPreferManager.getMyAge(this) != "" && !"".equals(NemoPreferManager.getMyAge(this))) {
			// age and gender stay null when nothing non-empty is stored.
			age = NemoPreferManager.getMyAge(this);
		}

		if(NemoPreferManager.getMyGender(this) != null && NemoPreferManager.getMyGender(this) != "" && !"".equals(NemoPreferManager.getMyGender(this))) {
			gender = NemoPreferManager.getMyGender(this);
		}
	}

	/**
	 * Called right after ProgressDialog.show; it sets the message to 15sp, centres it and adds 4
	 * pixels of line spacing.
	 */
	private void SetProgress(ProgressDialog dlg) {
		((TextView)dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		((TextView)dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView)dlg.findViewById(android.R.id.message)).setLineSpacing(4, (float) 1.0);
	}

	/**
	 * 정의된 Cache Directory에 저장되어 있는 데이터
	 * 모두 삭제
	 */
	public void clearAppCache( File dir ){
		// A null dir means the app cache directory; files are deleted recursively, while the
		// directories themselves are kept.
		if ( dir == null ) {
			dir = getCacheDir();
		}

		if ( dir != null ) {
			File[] caches = dir.listFiles();
			for (File aCache : caches) {
				if (aCache.isDirectory()) {
					clearAppCache(aCache);
				} else {
					aCache.delete();
				}
			}
		}

	}

	public void toastLong(String str){
		toast(str, Toast.LENGTH_LONG);
	}

	/**
	 * The int overloads resolve a string resource and cast it to String before showing it.
	 */
	public void toastLong(int strId){
		toast((String)getText(strId), Toast.LENGTH_LONG);
	}

	public void toastShort(String str){
		toast(str, Toast.LENGTH_SHORT);
	}

	public void toastShort(int strId){
		toast((String)getText(strId), Toast.LENGTH_SHORT);
	}

	/**
	 * mContext, this, ApplicationContext 순서로 토스트 표시를 시도
	 */
	public void toast(String text, int duration){
		try{
			// Prefixing "" turns a null text into the literal word "null" instead of failing.
			Toast.makeText(mContext, ""+text, duration).show();
		}catch(Exception e){
			e.printStackTrace();
			try{
				Toast.makeText(this, ""+text, duration).show();
			}catch(Exception e2){
				e2.printStackTrace();
				try{
					Toast.makeText(getApplicationContext(), ""+text, duration).show();
				}catch(Exception e3){
					e3.printStackTrace();

				}
			}
		}
	}

	/**
	 * Decides whether sendMessageFunc shows a pairing dialog: true from sendMessageFromMain, false
	 * from sendMessage.
	 */
	private boolean m_bFromMain = false;
	private String m_strRetry = "";

	public void sendMessageFromMain(String DeviceName, String retry) {
		// Same preparation as sendMessage, except that m_bFromMain is set to true, so no pairing
		// dialog is shown.
		clearAppCache(null);

		InBodyBandCommand = "";
		m_bFromMain = true;
		m_strRetry = retry;
		if(newInLab) {
			background = MediaPlayer.create(FoodBaseActivity.this, R.raw.start);
		}

		sendMessageFunc(DeviceName, retry);
	}

	public void sendMessageFunc(String DeviceName, String retry)
	{
		// DeviceName is only logged here; the SDK receives DEVICE_NAME or SubName instead.
		Log.i("InBodySDK", "sendMessage:" + DEVICE_NAME +"," +DeviceName +"," +SubName +"," +newInLab +"," +retry);
		String strUseSMS = NemoPreferManager.getUseInBodyBandSMS(this);
		String strUseCall = NemoPreferManager.getUseInBodyBandCall(this);

		// Each setting counts as on only when it is exactly "true"; the four combinations map to
		// four flag sets for Common.SetPreferences.
		if ( strUseSMS != null && strUseSMS.isEmpty() == false && "true".equals(strUseSMS) ) {
			if ( strUseCall != null && strUseCall.isEmpty() == false && "true".equals(strUseCall) ) {
				// SMS와 통화 설정을 모두 사용하는 경우
				Common.SetPreferences(true, true, true, true, true, true, true, true, true, true, true, true, this);
			}
			else {
				// SMS 설정만 사용하는 경우
				Common.SetPreferences(true, false, true, true, true, true, true, true, true, true, true, true, this);
			}
		}
		else {
			if ( strUseCall != null && strUseCall.isEmpty() == false && "true".equals(strUseCall) ) {
				// 통화 설정만 사용하는 경우
				Common.SetPreferences(false, true, false, false, false, false, false, false, false, false, false, false, this);
			}
			else {
				// SMS, 통화 설정 둘중에 하나도 사용하지 않는 경우
				Common.SetPreferences(false, false, false, false, false, false, false, false, false, false, false, false, this);
			}
		}

		// 기본정보 설정(*** 필수 ***)
		// SDK_SetVariable(키, 몸무게, 나이, 성별)
		// age stays null when none is stored; it is then sent as 0, as in BodykeyBaseActivity.
		SDK_SetVariable(height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int)Util.strToDouble(age), gender, false);

		// newInLab selects which static name is sent to the SDK.
		if ( !newInLab ) {
			// 장치 이름 설정
			SDK_SetDeviceName(DEVICE_NAME);
		} else {
			// 장치 이름 설정
			SDK_SetDeviceName(SubName);
		}

		// With retry "y" the plain pairing message is used; any other value uses pairingmsg2 after
		// replaceEquip, and each has an InBodyBand variant.
		if ( !m_bFromMain  ) {
			if ("y".equals(retry)) {
				if (!newInLab) {
					g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsg));
				} else {
					g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsgInBodyBand));
				}
				SetProgress(g_pd);
			} else {
				if(!newInLab) {
					g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2));
				}
				else {
					g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
				}
				SetProgress(g_pd);
			}
		}

		// 블루투스 세팅
		SDK_Connect();
	}

	public void sendMessage(String DeviceName, String retry)
	{
		// Clears the cache and resets the command before every connection attempt.
		clearAppCache(null);

		InBodyBandCommand = "";
		m_bFromMain = false;
		m_strRetry = retry;
		if(newInLab) {
			background = MediaPlayer.create(FoodBaseActivity.this, R.raw.start);
		}

		sendMessageFunc(DeviceName, retry);
	}
}
