/*
 * Runs a Bluetooth measurement session with either a body-composition scale or a wearable band: it
 * connects, answers each frame the device sends with the next command, decodes the readings and
 * uploads them. Evt_SendFrame is the hub; bytes 4 and 5 of a frame hold a two-letter reply code,
 * so AK leads to AI, AI leads to a measurement prompt or to AS/AC paging loops, and AE or an HC/HR
 * result ends the session. Body readings go through api_SetJsonToManualInputH20, activity rows
 * through showDeviceData, and sleep text through sendSleepData; failed uploads are queued in local
 * offline stores. Static fields such as newInLab, SubName, g_pd, SendServer and InBodyBandCommand
 * carry state between screens, and SendServer decides how BTDisConnect tears the link down.
 * Several public callbacks have empty bodies here, so results reach the screen only through
 * subclasses that override them.
 */
package bodykey.assesment.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.assesment.R;
import bodykey.base.bluetooth.CommBaseActivity;
import bodykey.base.bluetooth.common.Common;
import bodykey.base.bluetooth.common.Commucation;
import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.database.OfflineInBodyDB;
import bodykey.base.database.OfflineSportsDB;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.OfflineInBodyVO;
import bodykey.base.interfaces.OfflineSportsVO;
import bodykey.base.network.AssessmentSaveAndUpdater;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.offline.OfflineInBodyBeforeServer;
import bodykey.base.offline.OfflineInBodyUploader;
import bodykey.base.offline.OfflineSleepPrefer;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssesmentBaseActivity extends CommBaseActivity {
	
	/**
	 * Filled from the last valid HC/HR result: tokens of the comma string go in order to keys
	 * height, weight, pbf, smm and level, and ETC holds the whole string.
	 */
	public static Map<String, Object> mapParams;
	/**
	 * Name handed to SDK_SetDeviceName when newInLab is false; the value "InBodyH20" also selects
	 * the weight-prompt path and the charging check at AI.
	 */
	public static String DEVICE_NAME = "";
	/**
	 * Chooses the band path over the scale path almost everywhere: sounds, AS versus AC paging,
	 * frame layout of results, upload Type and disconnect handling. An AK reply during a pending
	 * "SS" setup sets it to true.
	 */
	public static boolean newInLab = false;
	/**
	 * Device name used with SDK_SetDeviceName when newInLab is true; "InBodyBand" also selects the
	 * HU command and band-specific messages.
	 */
	public static String SubName = "";
	/**
	 * Single progress dialog shared by every step; most paths dismiss the old one before showing a
	 * new one, so only one is on screen at a time.
	 */
	public static ProgressDialog g_pd = null;
	
	/**
	 * Upload state read by BTDisConnect: 2 while a request is in flight, 1 after success, -1 after
	 * failure, 0 when idle or at session start.
	 */
	private static int SendServer = 0;
	/**
	 * Wake time of the last sleep block; AI resets it to year 2000 so the first block of a session
	 * never merges with an earlier one.
	 */
	private Calendar PrevAwake;
	/**
	 * Sleep holds the sleep text built from AS frames, and PrevSleep the date of the last block,
	 * reused when a new block is merged into it.
	 */
	private String PrevSleep, Sleep;

	/**
	 * Main handler for delayed retries and keepalives; removeCallbacksAndMessages(null) cancels
	 * everything it has pending.
	 */
	private final Handler handler = new Handler();
	/**
	 * Count of AC and AE frames received this session; it feeds the progress percentage and tells
	 * showDeviceData whether there is anything to upload.
	 */
	private int acDataCount = 0;
	// 차트 갱신
	public final int REFRESH_CHART = 99;
	public boolean isResponse = false;
	public boolean	isStop = false;
	public Context mContext;
	public MediaPlayer background;
	public boolean isScreen = false;
	final String TAG = "BaseActivity";
	/**
	 * Preferences opened in onCreate; they cache the last uploaded HT, WT, PBF, SMM and LEVEL
	 * strings plus the NewEquip flag.
	 */
	public SharedPreferences pref;
	public SharedPreferences.Editor editor;
	/**
	 * Activity rows collected from AC frames plus the AE summary row; cleared at AK and after each
	 * upload.
	 */
	JSONArray objJsonArray;
	String age;
	String gender;
	/**
	 * Default used unless a stored height above 100 replaces it in onCreate.
	 */
	double height = 175;
	/**
	 * Set from the AK frame; at AI, a true value on the band path with DEVICE_NAME "InBodyH20"
	 * ends the session with a toast instead of measuring.
	 */
	private boolean	isCharge = false;
	/**
	 * Start time of the first AC record, set once per session; account below is the expected
	 * number of AC frames, used as the progress denominator.
	 */
	private Calendar date = null;
	private int account = 0;
	/**
	 * "y" marks a registration run: AI, HC/HR and code 111 then disconnect and register or report,
	 * instead of starting a measurement.
	 */
	private String m_strRetry = "";
	/**
	 * True only for sessions started by sendMessageFromMain; such sessions keep handler tasks
	 * across onStop and report through callAutoMessage.
	 */
	private boolean		m_bFromMain = false;
	/**
	 * While true, SendWaitInBody keeps resending AW every second; the weight dialog's buttons set
	 * it back to false.
	 */
	private boolean isWaitInBody = false;
	private AlertDialog WaitInBodydialog;


	// 홈셋팅 초기 여부
	public boolean m_bHomeSetup = false;
	/**
	 * Timestamp of the AE summary row: each AC frame stores the current time here, and the AE
	 * frame overwrites it with the date it carries.
	 */
	int startYear = 0;
	int startMonth = 0;
	int startDay = 0;
	int startHour = 0;

	/**
	 * Connecting shows a pairing dialog first only when a band setup ("SS") is pending on the band
	 * path; otherwise it goes straight to the SDK call.
	 */
	protected void ConnectDisconnect(boolean bConnect, String MacAddress) {
		Log.i("InBodySDK",
				"ConnectDisconnect:" + DEVICE_NAME +","+ SubName + "," + newInLab + "," + m_strRetry + ","+bConnect);
		if (bConnect) {
			if ("SS".equals(InBodyBandCommand)) {
				if (newInLab) {
					g_pd = ProgressDialog.show(this, "",
							CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
					SetProgress(g_pd);
				}
			}
			this.SDK_Connect();
		} else {
			this.SDK_DisConnect();
		}
	}

	/**
	 * Sets the retry flag read by the frame and log handlers; "y" turns the session into a
	 * registration run.
	 */
	public void SetRetry(String $retry) {
		m_strRetry = $retry;
	}

	// 인바디 밴드 설정값
	protected boolean m_bInBodyBandGoal = false;
	/**
	 * Band settings loaded from preferences at the end of an AE frame, just before SendSetupNCall
	 * packs them into the SS payload.
	 */
	protected boolean m_bInBodyBandAlarm = false;
	protected boolean m_bInBodyBandWalk = false;

	protected int m_nInBodyBnadStartHour = 0;
	protected int m_nInBodyBnadStartMin = 0;
	protected int m_nInBodyBnadEndHour = 0;
	protected int m_nInBodyBnadEndMin = 0;
	protected int m_nInBodyBandGoal = 0;
	protected int m_nInBodyBandInterval = 0;
	protected int m_nInBodyBnadAlarmHour = 0;
	protected int m_nInBodyBnadAlarmMin = 0;

	/**
	 * MediaPlayer and preferences are prepared before super.onCreate. The stored height replaces
	 * the 175 default only when it parses above 100: "160" gives 160.0, "90" leaves 175.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		this.mContext = this;
		if (newInLab)
			background = MediaPlayer.create(this, R.raw.start);
		else
			background = MediaPlayer.create(this, R.raw.last);

		pref = getSharedPreferences("InBody", 0);
		editor = pref.edit();
		super.onCreate(savedInstanceState);

		// Parsing happens only after the non-empty checks, so a blank stored height never reaches
		// Double.valueOf.
		if (NemoPreferManager.getMyHeight(this) != null && NemoPreferManager.getMyHeight(this) != ""
				&& !"".equals(NemoPreferManager.getMyHeight(this)) && Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100) {
			height = Double.valueOf(NemoPreferManager.getMyHeight(this));
		}
		if (NemoPreferManager.getMyAge(this) != null && NemoPreferManager.getMyAge(this) != ""
				&& !"".equals(NemoPreferManager.getMyAge(this))) {
			age = NemoPreferManager.getMyAge(this);
		}
		if (NemoPreferManager.getMyGender(this) != null && NemoPreferManager.getMyGender(this) != ""
				&& !"".equals(NemoPreferManager.getMyGender(this))) {
			gender = NemoPreferManager.getMyGender(this);
		}

	}
	
	// 밴드 초기 설정 및 설정 명령
	private void SendSetupNCall(byte cCMD1, byte cCMD2) {
		// Only the SS pair carries a payload; any other pair is sent with null. SS packs 13 bytes:
		// 0-1 step goal, 2-3 alarm hour and minute, 4-8 walk reminder start, end and interval, 9
		// height-unit flag, 10 a fixed 0xA5, 11 call and SMS flags, 12 screen flag. A disabled
		// feature sends zeros in its bytes.
		if (cCMD1 == 'S' && cCMD2 == 'S') {
			byte[] Data = new byte[13];
			if (m_bInBodyBandGoal) {
				int nStep = m_nInBodyBandGoal;
				// Goal is split high byte first: 10000 steps gives 39 and 16, since 39*256+16 =
				// 10000.
				Data[0] = (byte) (nStep / 256);
				Data[1] = (byte) (nStep % 256);
			} else {
				Data[0] = Data[1] = 0;
			}
			if (m_bInBodyBandAlarm) {
				int nHour = m_nInBodyBnadAlarmHour;
				int nMin = m_nInBodyBnadAlarmMin;
				Data[2] = (byte) nHour;
				Data[3] = (byte) nMin;
			} else {
				Data[2] = Data[3] = 0;
			}
			if (m_bInBodyBandWalk) {

				int nStartHour = m_nInBodyBnadStartHour;
				int nStartMin = m_nInBodyBnadStartMin;

				int nEndHour = m_nInBodyBnadEndHour;
				int nEndMin = m_nInBodyBnadEndMin;

				int nMin = m_nInBodyBandInterval;

				Data[4] = (byte) nStartHour;
				Data[5] = (byte) nStartMin;
				Data[6] = (byte) nEndHour;
				Data[7] = (byte) nEndMin;
				Data[8] = (byte) nMin;
			} else {
				Data[4] = Data[5] = Data[6] = Data[7] = Data[8] = 0;
			}
			// Flag is 0 only for the exact unit "cm"; a missing or other unit gives 1.
			if (NemoPreferManager.getUnitHeight(this) != null && "cm".equals(NemoPreferManager.getUnitHeight(this))) {
				Data[9] = 0;
			} else {
				Data[9] = 1;
			}
			Data[10] = (byte) 0xA5;
			Data[11] = 0;
			// Any stored value other than empty or "false" counts as on. Call sets 16 and SMS adds
			// 16, so both on gives 32.
			String strCall = NemoPreferManager.getUseInBodyBandCall(this);
			if (strCall != null && !strCall.isEmpty() && !"false".equals(strCall)) {
				Data[11] = (byte) 16;
			}
			strCall = NemoPreferManager.getUseInBodyBandSMS(this);
			if (strCall != null && !strCall.isEmpty() && !"false".equals(strCall)) {
				Data[11] += 16;
			}
			strCall = NemoPreferManager.getUseInBodyBandScreen(this);
			if (strCall != null && !strCall.isEmpty() && !"false".equals(strCall)) {
				Data[12] = 1;
			} else {
				Data[12] = 0;
			}
			SDK_fncSendCommand(cCMD1, cCMD2, Data);
		} else {
			SDK_fncSendCommand(cCMD1, cCMD2, null);
		}
	}

	// 인바디 밴드 설정값 가져오기
	// 걸음 시작;걸음 종료;걸음 간격;목표값;알람
	public String getInBodyBandSettingValue() {
		// Returns "walkStart;walkEnd;interval;goal;alarm", filling defaults per field, so nothing
		// stored yields "13:30;18:00;2;10000;07:00". The AE branch splits this on ";" and ":" and
		// parses integers, so stored times must keep the H:M form.
		String strWalkStartTime = NemoPreferManager.getInBodyBandWalkStartTime(this);
		if (strWalkStartTime == null || strWalkStartTime.isEmpty())
			strWalkStartTime = "13:30";
		String strWalkEndTime = NemoPreferManager.getInBodyBandWalkEndTime(this);
		if (strWalkEndTime == null || strWalkEndTime.isEmpty())
			strWalkEndTime = "18:00";
		String strWalkInterval = NemoPreferManager.getInBodyBandWalkInterval(this);
		if (strWalkInterval == null || strWalkInterval.isEmpty())
			strWalkInterval = "2";

		String strGoalValue = NemoPreferManager.getInBodyBandGoal(this);
		if (strGoalValue == null || strGoalValue.isEmpty())
			strGoalValue = "10000";
		String strAlarmTime = NemoPreferManager.getInBodyBandAlarmTime(this);
		if (strAlarmTime == null || strAlarmTime.isEmpty())
			strAlarmTime = "07:00";
		return strWalkStartTime + ";" + strWalkEndTime + ";" + strWalkInterval + ";" + strGoalValue + ";"
				+ strAlarmTime;
	}

	// 인바디 밴드 설정사용여부 가져오기
	// 활동;목표;알람
	public String getInBodyBandSettingUse() {
		// Returns "walk;goal;alarm" flags, each defaulting to "false"; the AE branch reads them by
		// position 0, 1 and 2.
		String strUseWalk = NemoPreferManager.getUseInBodyBandWalk(this);
		if (strUseWalk == null || strUseWalk.isEmpty())
			strUseWalk = "false";
		String strUseGoal = NemoPreferManager.getUseInBodyBandGoal(this);
		if (strUseGoal == null || strUseGoal.isEmpty())
			strUseGoal = "false";

		String strUseAlarm = NemoPreferManager.getUseInBodyBandAlarm(this);
		if (strUseAlarm == null || strUseAlarm.isEmpty())
			strUseAlarm = "false";
		String strUseCall = NemoPreferManager.getUseInBodyBandCall(this);
		if (strUseCall != null && strUseCall.isEmpty()) {
		}
		String strUse = "";
		strUse += strUseWalk + ";";
		strUse += strUseGoal + ";";
		strUse += strUseAlarm;
		return strUse;
	}

	

	// 슬립데이터 서버 전송
	private void sendSleepData() {
		// SendServer goes to 2 before the request so a pending BTDisConnect keeps waiting; the
		// body carries UID and the accumulated Sleep text.
		SendServer = 2;
		JSONObject objJsonObject = new JSONObject();
		try {
			objJsonObject.putOpt("UID", NemoPreferManager.getMyUID(this));
			objJsonObject.putOpt("DATA", Sleep);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		InbodyMainUrl.SetSleepDataPost(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				// On a failed request SendServer becomes -1, so BTDisConnect then disconnects
				// without clearing the band's stored data.
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						sendSleepDataSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					SendServer = -1;
					AssesmentBaseActivity.this.toastLong(R.string.common_network_wrong);
					callSleepData(false);
				}
			}
		}, objJsonObject);
	}

	/**
	 * A parsed reply sets SendServer to 1, which makes BTDisConnect send ME before disconnecting;
	 * a null reply counts as failure.
	 */
	private void sendSleepDataSuccess(JSONObject json) {
		if (json != null) {
			SendServer = 1;
			callSleepData(true);
		} else {
			SendServer = -1;
			toastLong(R.string.common_network_wrong);
			callSleepData(false);
		}
	}
	
	/**
	 * Disconnects right away, skipping the SendServer checks made by BTDisConnect.
	 */
	public void BTDisConnectFromMain(){
		SDK_DisConnectDirect();
	}

	// 서버 전송 여부에 따라 밴드를 연결 해제 한다.
	private void BTDisConnect() {
		// On the band path the upload state decides the timing: while sending (2) it sends AW and
		// checks again every 500 ms; after success (1) it sends ME and finishes 800 ms later;
		// otherwise it finishes at once. The scale path always finishes at once.
		if (newInLab) {
			if (SendServer == 2) {
				// 전송중 데이터 삭제 방지 딜레이
				Log.i("Create", "Wait Disconnect");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SDK_fncSendCommand((byte) 'A', (byte) 'W', null);
						BTDisConnect();
					}
				}, 500);
			} else if (SendServer == 1) {
				Log.i("Create", "ClearData");
				SDK_fncSendCommand((byte) 'M', (byte) 'E', null);
				// 밴드 슬립데이터 삭제하기 위한 딜레이
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						BTDisConnectDealy();
					}
				}, 800);
			} else {
				BTDisConnectDealy();
			}
		} else {
			BTDisConnectDealy();
		}
	}

	/**
	 * Clears every pending handler task, including the AW loops, resets SendServer to 0, blanks
	 * the sync text, disconnects and lets the screen sleep again.
	 */
	private void BTDisConnectDealy() {
		handler.removeCallbacksAndMessages(null);
		SendServer = 0;
		updateSyncMsg("");
		ConnectDisconnect(false, "");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Flag 0 picks the start cue and is skipped while something is already playing, so repeated
	 * prompts do not restart it; a nonzero flag stops the current sound first. Flag 1 picks the
	 * finish cue, and each mode uses its own pair of sounds.
	 */
	public void PlaySound(int flag) {
		if(flag != 0 || !(background != null && background.isPlaying())) {
			if (background != null && background.isPlaying())
				background.stop();
			if (newInLab) {
				if (flag == 0)
					background = MediaPlayer.create(this, R.raw.start);
				else if (flag == 1)
					background = MediaPlayer.create(this, R.raw.finish);
			} else {
				if (flag == 0)
					background = MediaPlayer.create(this, R.raw.last);
				else if (flag == 1)
					background = MediaPlayer.create(this, R.raw.done);
			}
			background.start();
		}
	}

	/**
	 * Sessions started from the main screen keep their handler tasks when the activity stops; the
	 * offline uploader starts on every stop.
	 */
	protected void onStop() {
		super.onStop();
		
		if(!m_bFromMain) {
			// 핸들러 작업 삭제 (삭제 안할시 핸들러 반복실행)
			handler.removeCallbacksAndMessages(null);
		}
		// 오프라인 데이터 전송이 가능할 경우 전송
		new OfflineInBodyUploader(this).start();
	}
	

	/**
	 * Stops any cue so sound does not continue after the activity leaves the foreground.
	 */
	protected void onPause() {
		super.onPause();
		if (background != null && background.isPlaying())
			background.stop();
	}

	/**
	 * Restyles the dialog's message text; callers run it after show(), once the dialog's message
	 * view has been created.
	 */
	public void SetAlert(AlertDialog dlg) {
		((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		((TextView) dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) dlg.findViewById(android.R.id.message)).setLineSpacing(4f, 1f);
		((TextView) dlg.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
	}

	/**
	 * "SS" marks a band setup in progress: ConnectDisconnect then shows the pairing dialog and the
	 * AK reply sends the SS payload instead of AI. Session starts and disconnects clear it.
	 */
	protected static String InBodyBandCommand = "";

	/**
	 * Uploads only when at least one AC or AE frame arrived this session; otherwise it just calls
	 * callChartState. The thread policy is relaxed for the calling thread and stays relaxed
	 * afterward.
	 */
	public void showDeviceData(byte[] Data, JSONArray arryJson) {
		if (acDataCount > 0) {
			SendServer = 2;
			// 메인 스레드 네트워크 예외를 피하기 위하여 strict mode 해제
			try {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			} catch (Exception e) {
				e.printStackTrace();
			}

			OnClickAddExeTask(arryJson);
		} else {
			callChartState();
		}
	}

	/**
	 * Success sets SendServer to 1 before parsing the reply. On failure the rows are stored in the
	 * offline sports database, keyed by the current time in milliseconds and tagged with the
	 * upload URL, so they can be sent again later.
	 */
	private void OnClickAddExeTask(final JSONArray arryJson) {
		InbodyMainUrl.Act_SendRawData(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					SendServer = 1;
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						OnClickAddExeTaskSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					SendServer = -1;
					AssesmentBaseActivity.this.toastLong(R.string.common_network_wrong);
					// 오프라인 저장
					if (arryJson != null) {
						String url = InbodyMainUrl.Act_SendRawData();
						OfflineSportsVO vo = new OfflineSportsVO(""+ Calendar.getInstance().getTimeInMillis(), url, arryJson.toString());
						new OfflineSportsDB(mContext).addAnSportsDataByOffline(vo);
					}
				}
			}
		}, arryJson);
	}

	/**
	 * The sleep upload, or callSleepData(false) when there is no sleep text, starts before Result
	 * is checked, so it runs even when the server rejects the activity rows.
	 */
	private void OnClickAddExeTaskSuccess(JSONObject json_data) {
		if (Sleep != null && !Sleep.isEmpty())
			sendSleepData();
		else
			callSleepData(false);

		try {
			// Result "1" marks the sleep graph and info for refresh and calls callChartData; any
			// other value shows the upload-failed toast.
			if ("1".equals(json_data.getString("Result").toString())) {
				OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
				OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
				callChartData();
			} else {
				toastShort(R.string.inlabdatauploadfial);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same restyling as SetAlert for progress dialogs, with a larger text size and no padding
	 * change.
	 */
	private void SetProgress(ProgressDialog dlg) {
		((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		((TextView) dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) dlg.findViewById(android.R.id.message)).setLineSpacing(4f, 1f);
	}

	/**
	 * Wraps showCustomDialogDealy in runOnUiThread so it can be called from the frame handlers.
	 */
	private void showCustomDialog(final String $msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showCustomDialogDealy($msg);
			}
		});
	}

	/**
	 * A single confirm button that only closes the dialog. Exceptions from show(), such as a bad
	 * window token, are printed and the dialog is dropped.
	 */
	private void showCustomDialogDealy(final String $msg) {
		AlertDialog dialog =
				new  AlertDialog.Builder(AssesmentBaseActivity.this)
						.setCancelable(false)
						.setMessage($msg)
						.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton){
							}
						})
						.create();
		try {
			dialog.show();
			SetAlert(dialog);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marshals ShowInLabMsgDelay onto the UI thread.
	 */
	public void ShowInLabMsg(final String Text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShowInLabMsgDelay(Text);
			}
		});
	}

	/**
	 * Replaces g_pd with a dialog whose spinner is a blinking icon, then stores the connection
	 * flag. Any exception is swallowed, so a failed show can leave the old dialog dismissed and no
	 * new one.
	 */
	public void ShowInLabMsgDelay(String Text) {
		if (g_pd != null)
			g_pd.dismiss();
		try {
			g_pd = ProgressDialog.show(this, "", Text);
			g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inlab_connect));
			ProgressBar progress = (ProgressBar) g_pd.findViewById(android.R.id.progress);
			Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink);
			progress.startAnimation(animation);
			SetProgress(g_pd);
			NemoPreferManager.setInLabCompleteConnection(this, "Connected");
		} catch (Exception e) {
		}
	}

	/**
	 * Marshals ShowMsgDelay(String) onto the UI thread.
	 */
	public void ShowMsg(final String Text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShowMsgDelay(Text);
			}
		});
	}

	/**
	 * Replaces g_pd with a plain progress dialog; a bad window token is caught and only printed.
	 */
	public void ShowMsgDelay(String Text) {
		if (g_pd != null)
			g_pd.dismiss();
		try {
			g_pd = ProgressDialog.show(this, "", Text);
			SetProgress(g_pd);
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends AW once a second for as long as isWaitInBody stays true; each run schedules the next,
	 * and BTDisConnectDealy also cancels the chain.
	 */
	public void SendWaitInBody() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isWaitInBody) {
					SDK_fncSendCommand((byte) 'A', (byte) 'W', null);
					SendWaitInBody();
				}
			}
		}, 1000);
	}

	/**
	 * Waits 100 ms on the handler, then shows the start prompt on the UI thread; showDialog reuses
	 * it to reopen the prompt after a rejected weight.
	 */
	public void ShowMsg(final boolean reTest) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowMsgDelay(reTest);
					}
				});
			}
		}, 100);
	}

	/**
	 * Does nothing while a cue is playing. The band path starts the AW keepalive and shows a start
	 * dialog with a weight field; the other path shows a plain yes/no start dialog. Either
	 * confirmation leads to showMsgSound.
	 */
	public void ShowMsgDelay(final boolean reTest) {
		if (!background.isPlaying()) {
			if (newInLab) {
				isWaitInBody = true;
				SendWaitInBody();
				final EditText input = new EditText(this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				// The field takes at most five characters, and the watcher trims to one decimal:
				// typing "72.55" becomes "72.5". Text without a dot makes split(...)[1] throw,
				// which is caught and ignored.
				input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
				input.addTextChangedListener(new TextWatcher() {
					String beforeWeight = "";

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String strWeight = s.toString();
						if (!beforeWeight.equals(strWeight)) {
							try {
								String pointHead = strWeight.split("\\.")[0];
								String pointTail = strWeight.split("\\.")[1];
								if (pointTail.length() > 1) {
									input.setText(pointHead + "." + pointTail.charAt(0));
									input.setSelection(input.length());
								}
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						// Remembers the text before each edit so onTextChanged can skip events
						// that leave it unchanged.
						beforeWeight = s.toString();
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				
				// A missing stored weight is treated as "0", and commas are replaced by dots so a
				// value like "70,5" parses.
				String _Weight = NemoPreferManager.getMyWeight(getBaseContext());
				if(_Weight == null || "".equals(_Weight)){
					_Weight = "0";
				}
				
				
				
				// 소수점 구분자 , -> . 으로 변경
				final String Weight = _Weight.replaceAll(",", ".");

				// The hint shows the stored weight; outside kg it is converted to lb and rounded
				// to one decimal, so 154.32 becomes round(1543.2)/10 = 154.3.
				if (NemoPreferManager.getUnitWeight(this) != null && "kg".equals(NemoPreferManager.getUnitWeight(this))) {
					double dblWeight = Double.parseDouble(Weight);
					input.setHint(CommonFc.df.format(dblWeight) + "kg(" + getString(R.string.baseInputWeight) + ")");
				} else {
					double dblLb = Double.parseDouble(CommonFc.ConvertKgToLb(this, Weight));
					String strLb = String.valueOf(Math.round(10 * dblLb) / 10d);
					input.setHint(strLb + "lb(" + getString(R.string.baseInputWeight) + ")");
				}
				input.setBackgroundColor(Color.WHITE);
				// Gaining or losing focus posts a request to open the keyboard for this field.
				input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean b) {
						// 입력창에 포커스를 주면서 키보드 호출
						input.post(new Runnable() {
							@Override
							public void run() {
								InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								inputMethodManager.showSoftInput(input, 1);
							}
						});
					}
				});
				// The unit is captured when the dialog is built; the range check in the positive
				// button uses this copy.
				final  String unitWeight = NemoPreferManager.getUnitWeight(this);
				LinearLayout inputView = new LinearLayout(this);
				inputView.setOrientation(LinearLayout.VERTICAL);
				inputView.setPadding(20, 0, 20, 0);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
				);
				inputView.setLayoutParams(param);
				TextView weightTextView = new TextView(this);
				weightTextView.setText(R.string.homeWT);
				weightTextView.setTextColor(Color.WHITE);
				inputView.addView(input);
				WaitInBodydialog = new AlertDialog.Builder(AssesmentBaseActivity.this)
						.setCancelable(false).setMessage(R.string.quesstart2InBodyBand)
						.setView(inputView).setNegativeButton(R.string.alert_no,

				new DialogInterface.OnClickListener() {
					// Declining stops the keepalive and disconnects through BTDisConnect, which
					// respects any upload still in flight.
					public void onClick(DialogInterface dialog, int i) {
						isWaitInBody = false;
						dialog.dismiss();
						BTDisConnect();
					}
				}).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						try {
							// 체중 입력창 키보드 내리기
							InputMethodManager immhide = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							immhide.hideSoftInputFromWindow(input.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// An empty field falls back to the stored weight, so confirming without
						// typing reuses it.
						String weightText = input.getText().toString();
						if (weightText == null || "".equals(weightText)) {
							weightText = Weight;
						} else {
							weightText = weightText.replaceAll(",", ".");
						}

						double weight = 0;

						// 체중 0이하값 예외처리
						try {
							// Each rejection opens showDialog, whose confirm reopens this prompt
							// with reTest false. Text that fails to parse leaves weight at 0, so
							// it is rejected by the checks below: "." by the single-character
							// test, anything longer by the weight < 1 test.
							weight = Double.parseDouble(weightText);
							if (weight < 1) {
								showDialog(getString(R.string.join_alert_weight));
								return;
							}
						} catch (Exception e) {

						}

						// 소수점 포인트 하나만 입력할 경우 예외처리
						if (weightText != null && weightText.length() == 1) {
							if (".".equals(weightText)) {
								showDialog(getString(R.string.join_alert_weight));
								return;
							}
						} else if (weightText != null && weightText.length() > 1) {
							// 0소수점이 들어간 숫자를 입력할 경우 예외처리
							if (weight < 1) {
								showDialog(getString(R.string.join_alert_weight));
								return;
							}
						}

						// Accepted ranges are 20-250 kg or, for any other unit including none,
						// 44-551 lb, which matches the kg range after conversion.
						if ("kg".equals(unitWeight)) {
							if (weight < 20 || 250 < weight) {
								showDialog(getString(R.string.join_alert_weight_correct));
								return;
							}
						} else {
							if (weight < 44 || 551 < weight) {
								showDialog(getString(R.string.join_alert_weight_correct));
								return;
							}
						}

						// Weight is always stored in kg; an lb entry is converted before saving,
						// so later commands read a kg value.
						if (!weightText.isEmpty()) {
							if (NemoPreferManager.getUnitWeight(mContext) != null && NemoPreferManager.getUnitWeight(mContext).equals("kg")) {
								NemoPreferManager.setMyWeight(mContext, weightText);
							} else {
								String strKg = CommonFc.ConvertLbToKg(mContext, weightText);
								NemoPreferManager.setMyWeight(mContext, strKg);
							}
						}
						// Stops the AW keepalive before sending the measurement command.
						isWaitInBody = false;
						showMsgSound(reTest);
					}
				}).create();
				try {
					WaitInBodydialog.show();
					SetAlert(WaitInBodydialog);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} else {
				AlertDialog dialog = new AlertDialog.Builder(AssesmentBaseActivity.this)
						.setCancelable(false)
						.setMessage(R.string.quesstart2)
						.setNegativeButton(R.string.alert_no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
										BTDisConnect();
									}
								})
						.setPositiveButton(R.string.alert_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										showMsgSound(reTest);
									}
								}).create();
				dialog.show();
				SetAlert(dialog);
			}
		}
	}

	/**
	 * A null message shows nothing. Confirming reopens the weight prompt through ShowMsg(false),
	 * so every validation error leads back to it.
	 */
	public void showDialog(String s) {
		if (s == null) return;
		AlertDialog _alertDialog = new AlertDialog.Builder(AssesmentBaseActivity.this).create();
		_alertDialog.setMessage("" + s);

		_alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 닫기 버튼 누를시, 다시 체중입력 심플 팝업창 호출
						ShowMsg(false);
					}
				});
		_alertDialog.show();
		SetAlert(_alertDialog);
	}

	/** 측정시작 버튼을 눌럿을 때 일어나는 행위 */
	public void showMsgSound(boolean reTest) {
		// SubName "InBodyBand" sends HU with the stored kg weight times ten as an integer (70.5 kg
		// gives 705); otherwise reTest chooses HR over HC. A stored weight that is not numeric
		// makes Double.valueOf throw here.
		if ("InBodyBand".equals(SubName)) {
			SDK_fncSendCommand((byte) 'H', (byte) 'U', Commucation.MakeHU(gender, height,
					(int) (10 * Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext()))), (int) Util.strToDouble(age)));
		} else if (reTest) {
			SDK_fncSendCommand((byte) 'H', (byte) 'R', Commucation.MakeHC(gender, height, (int) Util.strToDouble(age)));
		} else {
			SDK_fncSendCommand((byte) 'H', (byte) 'C', Commucation.MakeHC(gender, height, (int) Util.strToDouble(age)));
		}
		// After the command, the start cue plays and a progress dialog waits for the result frame;
		// the band type swaps the spinner for a blinking pose image.
		PlaySound(0);
		String strInBodyType = NemoPreferManager.getInBodyType(this);
		String strTestMsg = getString(R.string.testmsg);
		if (strInBodyType != null && strInBodyType.equals("InBodyBand"))
			strTestMsg = getString(R.string.inBodyInBodyBandTestMsg);
		g_pd = ProgressDialog.show(this, "", strTestMsg);
		if (strInBodyType != null && strInBodyType.equals("InBodyBand")) {
			Drawable mDrawable = getResources().getDrawable(R.drawable.inbodyband_pose);
			g_pd.setIndeterminateDrawable(mDrawable);
			ProgressBar pb = (ProgressBar) g_pd.findViewById(android.R.id.progress);
			Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink);
			pb.startAnimation(animation);
		}
		SetProgress(g_pd);
	}

	/**
	 * Disconnects first (BTDisConnect honours SendServer), then posts the reading with a
	 * yyyyMMddHHmmss timestamp and Type "Band" or "H20B". Every failure path calls the success
	 * handler with null, so the offline fallback always runs.
	 */
	public void api_SetJsonToManualInputH20(final Map<String, Object> $mapParams) {
		BTDisConnect();
		g_pd = ProgressDialog.show(AssesmentBaseActivity.this, "", getResources().getString(R.string.send));
		SetProgress(g_pd);
		
		JSONObject objJsonObject = new JSONObject();
		try {
			long times = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(times);
			String datetimes = sdf.format(cal.getTime());
			
			objJsonObject.putOpt("UID", NemoPreferManager.getMyUID(AssesmentBaseActivity.this).toString());
			objJsonObject.putOpt("InutHT", $mapParams.get("height"));
			objJsonObject.putOpt("InutWT", $mapParams.get("weight"));
			objJsonObject.putOpt("InutPBF", $mapParams.get("pbf"));
			objJsonObject.putOpt("InutSMM", $mapParams.get("smm"));
			objJsonObject.putOpt("InutLevel", $mapParams.get("level"));
			if(newInLab){
				objJsonObject.putOpt("Type", "Band");
			}else{
				objJsonObject.putOpt("Type", "H20B");
			}
			objJsonObject.putOpt("Datetimes", datetimes);
			objJsonObject.putOpt("Etc", $mapParams.get("ETC"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final JSONObject inputForOffline = objJsonObject;
		InbodyMainUrl.SetJsonToManualInputH20(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						api_SetJsonToManualInputH20Success(jObj, $mapParams, inputForOffline);
					} catch (JSONException e) {
						e.printStackTrace();
						api_SetJsonToManualInputH20Success(null, $mapParams, inputForOffline);
					}
				} else {
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
					api_SetJsonToManualInputH20Success(null, $mapParams, inputForOffline);
				}
			}
		}, objJsonObject);

	}
	
	/**
	 * Result "1" refreshes the dashboard flags and caches the values. Any other Result queues the
	 * payload offline and passes the server's Msg to inbodyUpdate. A JSON error in the reply
	 * queues it without calling inbodyUpdate; a null reply queues it, calls inbodyUpdate("") and
	 * shows a toast.
	 */
	private void api_SetJsonToManualInputH20Success(JSONObject json, final Map<String, Object> $mapParams, JSONObject inputForOffline) {
		String url = InbodyMainUrl.UrlSetJsonToManualInputH20();

		if (g_pd != null)
			g_pd.dismiss();

		if (json != null) {
			try {
				String result = json.get("Result").toString();
				String msg = json.get("Msg").toString();

				if ("1".equals(result)) {
					// 홈업데이트(대시보드)
					OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);
					// 지난 주 변화하기 업데이트
					BodykeyChallengeApp.MainData.setNeedChange(true);

					// The previous PBF must be read before the editor overwrites it below, or the
					// difference check would compare the new value with itself.
					String beforePBF = pref.getString("PBF", "");
					String nowPBF = $mapParams.get("pbf").toString();

					// 바뀐 인바디 수치를 프리퍼런스에 기록
					editor.putString("HT", $mapParams.get("height").toString());
					editor.putString("WT", $mapParams.get("weight").toString());
					editor.putString("PBF", $mapParams.get("pbf").toString());
					editor.putString("SMM", $mapParams.get("smm").toString());
					editor.putString("LEVEL", $mapParams.get("level").toString());
					editor.commit();

					// When the PBF change calls for it, the updater runs and reports through arg1
					// (1 saved, 2 update failed, 3 network error); otherwise inbodyUpdate("") is
					// called right away.
					boolean isReqSaveAndUpdater = AssessmentSaveAndUpdater.isPBFDifference(mContext, nowPBF, beforePBF);
					if (isReqSaveAndUpdater) {
						new AssessmentSaveAndUpdater(mContext, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								try {
									Log.d("save and updater", msg.obj.toString());

									if (msg.arg1 == 1) {
										String _msg = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);

										AlertDialog _alertDialog = new AlertDialog.Builder(mContext).create();
										_alertDialog.setMessage(_msg);

										_alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										_alertDialog.show();
										SetAlert(_alertDialog);
									} else if (msg.arg1 == 2) {
										showDialog(mContext.getString(R.string.bodykey_sea_assessment_start_update_fail));
									} else if (msg.arg1 == 3) {
										showDialog(mContext.getString(R.string.common_network_wrong));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, nowPBF, beforePBF);
					} else {
						inbodyUpdate("");
					}
				} else {
					// 오프라인 저장
					OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
					// 오프라인 큐 저장
					OfflineInBodyVO vo = new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString());
					// The queue entry is keyed by the payload's Datetimes value and carries the
					// URL for a later retry.
					new OfflineInBodyDB(mContext).addAnInBodyDataByOffline(vo);
					inbodyUpdate(msg);	
				}
			} catch (JSONException e) {
				// 오프라인 저장
				OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
				try {
					// 오프라인 큐 저장
					OfflineInBodyVO vo = new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString());
					new OfflineInBodyDB(mContext).addAnInBodyDataByOffline(vo);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		} else {
			// 오프라인 저장
			OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
			try {
				// 오프라인 큐 저장
				OfflineInBodyVO vo = new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString());
				new OfflineInBodyDB(mContext).addAnInBodyDataByOffline(vo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			inbodyUpdate("");
			toastLong("" + getText(R.string.inbodydatauploadfial));
		}
	}

	// 업데이트
	public void callWalkUpdate(Bundle b) {

	}

	// 업데이트
	public void callInBodyUpdate(String $msg) {

	}

	// 전송결과 메시지
	public void callMessage(String strMsg) {

	}

	// 전송 완료 후 콜백
	public void callChartData() {
		// Only sessions started from the main screen forward this to callAutoMessage(true).
		if (m_bFromMain) {
			callAutoMessage(true);
		}
	}

	// 전송 완료 후 콜백
	public void callSleepData(boolean success) {

	}

	/**
	 * Has an empty body here; it is called when AK starts a new paging session and when
	 * showDeviceData has nothing to upload.
	 */
	public void callChartState() {

	}

	// 인바디 업데이트
	public void inbodyUpdate(String $msg) {

	}

	// 인바디 연결 실패
	public void inbodyConnectFail() {

	}

	/**
	 * Has an empty body here; BTDisConnectDealy and the AE frame call it with an empty string.
	 */
	public void updateSyncMsg(String $msg) {

	}

	// 자동 인바디 업데이트
	public void callAutoMessage(boolean bMsg) {

	}


	// 캐쉬파일 삭제
	public void clearAppCache(File dir) {
		// A null argument means the app cache directory. Files are deleted and subdirectories are
		// walked recursively, while the directories themselves are left in place.
		if (dir == null) {
			dir = getCacheDir();
		}

		if ((dir != null)) {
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

	// 캐쉬 삭제 후 프로세스 종료
	public void finishApp() {
		// The cache is cleared before the process is killed, since nothing runs after killProcess.
		clearAppCache(null);
		Log.d(TAG, "Exit by killProcess");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void toastLong(String str) {
		toast(str, Toast.LENGTH_LONG);
	}

	public void toastLong(int stringId) {
		toast((String) getText(stringId), Toast.LENGTH_LONG);
	}

	public void toastShort(String str) {
		toast(str, Toast.LENGTH_SHORT);
	}

	public void toastShort(int stringId) {
		toast((String) getText(stringId), Toast.LENGTH_SHORT);
	}

	/**
	 * Tries the stored context, then the activity, then the application context; the + "" turns a
	 * null message into the text "null".
	 */
	public void toast(String $msg, int $dur) {
		try {
			Toast.makeText(mContext, $msg + "", $dur).show();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Toast.makeText(this, $msg + "", $dur).show();
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					Toast.makeText(getApplicationContext(), $msg + "", $dur).show();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Same as sendMessage except m_bFromMain is true, so no pairing dialog appears and results go
	 * to callAutoMessage.
	 */
	public void sendMessageFromMain(String $deviceName, String $retry) {
		clearAppCache(null);
		InBodyBandCommand = "";
		m_bFromMain = true;
		m_strRetry = $retry;
		
		if (newInLab)
			background = MediaPlayer.create(this, R.raw.start);
		
		sendMessageFunc($deviceName, $retry);
	}

	/**
	 * Pushes notification preferences and the body profile to the SDK, names the device
	 * (DEVICE_NAME on the scale path, SubName on the band path), shows a pairing dialog unless
	 * started from main, and connects.
	 */
	public void sendMessageFunc(String $deviceName, String $retry) {
		Log.i("InBodySDK",
				"sendMessage:" + DEVICE_NAME +","+ $deviceName + "," + SubName + "," + newInLab + "," + $retry);
		// 전화 문자 알림 예외처리
		String strUseSMS = NemoPreferManager.getUseInBodyBandSMS(this);
		// Only the exact value "true" counts here. Both on sets all twelve flags; SMS alone clears
		// only the second; call alone sets only the second; neither clears all twelve.
		String strUseCall = NemoPreferManager.getUseInBodyBandCall(this);
		if (strUseSMS != null && !strUseSMS.isEmpty() && "true".equals(strUseSMS)) {
			if (strUseCall != null && !strUseCall.isEmpty() && "true".equals(strUseCall)) {
				Common.SetPreferences(true, true, true, true, true, true, true, true, true, true, true, true, this);
			} else {
				Common.SetPreferences(true, false, true, true, true, true, true, true, true, true, true, true, this);
			}
		} else if (strUseCall != null && !strUseCall.isEmpty() && "true".equals(strUseCall)) {
			Common.SetPreferences(false, true, false, false, false, false, false, false, false, false, false, false, this);
		} else {
			Common.SetPreferences(false, false, false, false, false, false, false, false, false, false, false, false, this);
		}

		// Weight must be a numeric string here, or the call throws; a missing age is sent as 0.
		SDK_SetVariable(height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())),
				(int) Util.strToDouble(age), gender, false);
		// The device name must be set before SDK_Connect below.
		if (!newInLab) {
			SDK_SetDeviceName(DEVICE_NAME);
		} else {
			SDK_SetDeviceName(SubName);
		}
		// Retry runs get the short pairing message; other runs get the text filled in by
		// replaceEquip.
		if (!m_bFromMain) {
			if ("y".equals($retry)) {
				if (!newInLab)
					g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsg));
				else
					g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsgInBodyBand));
				SetProgress(g_pd);
			} else {
				if (!newInLab)
					g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2));
				else
					g_pd = ProgressDialog.show(this, "",
							CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
				SetProgress(g_pd);
			}
		}
		SDK_Connect();
	}

	
	/**
	 * Starts a normal session: clears the cache, drops any pending "SS" setup, records the retry
	 * flag and reloads the start cue on the band path.
	 */
	public void sendMessage(String $deviceName, String $retry) {
		clearAppCache(null);
		InBodyBandCommand = "";
		m_bFromMain = false;
		m_strRetry = $retry;
		if (newInLab)
			background = MediaPlayer.create(this, R.raw.start);
		
		sendMessageFunc($deviceName, $retry);
	}
	

	/**
	 * Every frame has its command in bytes 4-5 and payload from byte 6. The first frame after
	 * SDK_bDisconnect is set only clears that flag. Each branch usually answers with the next
	 * command, which drives the session forward.
	 */
	public void Evt_SendFrame(final byte[] Data, int len) {
		if (SDK_bDisconnect)
			SDK_bDisconnect = false;
		else if (Data[4] == 'A' && Data[5] == 'G') {
			// AG resets waitCnt so waiting starts again from zero.
			Log.d(TAG, "try again");
			waitCnt = 0;
		} else if (Data[4] == 'A' && Data[5] == 'K') {
			// AK is handled once per connection. A pending "SS" setup sends the settings payload;
			// otherwise the session state is reset and AI is sent with the profile.
			if (!SDK_bReceviedAK) {
				SDK_bReceviedAK = true;
				SendServer = 0;
				if ("SS".equals(InBodyBandCommand)) {
					InBodyBandCommand = "";
					newInLab = true;
					SendSetupNCall((byte) 'S', (byte) 'S');
				} else {
					objJsonArray = null;
					acDataCount = 0;
					date = null;
					account = 0;
					callChartState();
					String SN = "";
					// Frames of 9 to 49 bytes carry a serial number from byte 6 up to a 0x1B
					// terminator, and the charging flag in the third byte from the end; other
					// lengths read byte 8 and leave the serial empty.
					if ((Data.length > 8) && (Data.length < 50)) {
						for (int i = 6; i < Data.length && Data[i] != 0x1B; ++i) {
							SN += (char) Data[i];
						}

						if (Data[Data.length - 3] == 0)
							isCharge = true;
						else
							isCharge = false;
					} else {
						if (Data[8] == 0)
							isCharge = true;
						else
							isCharge = false;
					}
					DataCenter.getInstance().setSportsSN(SN);
					// AI carries the profile. Weight must be a numeric string; an age that was never
					// stored is sent as 0.
					SDK_fncSendCommand((byte) 'A', (byte) 'I',
							Commucation.MakeAI(gender, height,
									Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) Util.strToDouble(age)));
				}
			}
		} else if (Data[4] == 'A' && Data[5] == 'I') {

			// AI in a retry run disconnects and registers the serial number captured at AK.
			if ("y".equals(m_strRetry)) {
				SDK_DisConnect();
				if (g_pd != null)
					g_pd.dismiss();
				
				String sn = DataCenter.getInstance().getSportsSN();
				requestRegistSerialNumber_TW(sn);
			} else if (newInLab && "InBodyH20".equals(DEVICE_NAME) && isCharge) {
				toastShort(R.string.baseChaingNoTest);
				BTDisConnect();
			} else {
				try {
					// Nothing happens while a cue is playing. "InBodyH20" shows the start prompt;
					// other devices reset the sleep text, push PrevAwake back to year 2000 and
					// begin paging with AS on the band path or AC otherwise.
					if (!background.isPlaying()) {
						if (g_pd != null)
							g_pd.dismiss();
						if ("InBodyH20".equals(DEVICE_NAME))
							ShowMsg(false);
						else {
							ShowInLabMsg(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " 0"
									+ (String) getText(R.string.receiveprecess));
							Sleep = "";
							PrevAwake = Calendar.getInstance();
							PrevAwake.set(Calendar.YEAR, 2000);
							if (newInLab)
								SDK_fncSendCommand((byte) 'A', (byte) 'S', null);
							else
								SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (Data[4] == 'H' && Data[5] == 'A') {
			// HA stops the cue, closes the dialog and disconnects.
			try {
				if (background.isPlaying())
					background.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (g_pd != null)
				g_pd.dismiss();
			SDK_DisConnect();
		} else if (Data[4] == 'H' && (Data[5] == 'C' || Data[5] == 'R')) {
			// An 8-byte HC/HR frame only acknowledges the command; it sets NewEquip, then either
			// reports the connection (retry) or reopens the start prompt. Longer frames carry the
			// result.
			if (len == 8) {
				// 마지막 인바디 테스트 밴드 이미지 연결 방식 분기를 위한 체크
				if (!"Y".equals(pref.getString("NewEquip", ""))) {
					editor.putString("NewEquip", "Y");
					editor.commit();
				}

				if ("y".equals(m_strRetry)) {
					SDK_DisConnect();
					if (g_pd != null)
						g_pd.dismiss();
					callMessage(getString(R.string.connectedInBody));
				} else {
					try {
						if (!background.isPlaying()) {
							if (g_pd != null)
								g_pd.dismiss();
							ShowMsg(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Pending keepalives are cancelled before the result is decoded.
				handler.removeCallbacksAndMessages(null);
				try {
					String data = "";
					double pbf = 0;
					// The band result is little-endian pairs scaled by 1/10: bytes 6 and 7 as 0xC8
					// and 0x00 give 200, so PBF 20.0. The second value is also multiplied by
					// 0.5717, a literal 0 follows it, and the last pair reads byte 14 as the high
					// byte.
					if (newInLab) {
						data += height + ",";
						data += NemoPreferManager.getMyWeight(getBaseContext()) + ",";
						int zint = 0;
						zint |= (Data[7] << 8) & 0xFF00;
						zint |= Data[6] & 0xFF;
						data += ((double) zint / 10) + ",";
						pbf = (double) zint / 10;
						zint = 0;
						zint |= (Data[9] << 8) & 0xFF00;
						zint |= Data[8] & 0xFF;
						data += ((double) zint * 0.5717 / 10) + ",0,";
						zint = 0;
						zint |= (Data[11] << 8) & 0xFF00;
						zint |= Data[10] & 0xFF;
						data += (double) zint / 10 + ",";
						zint = 0;
						zint |= (Data[13] << 8) & 0xFF00;
						zint |= Data[12] & 0xFF;
						data += (double) zint / 10 + ",";
						zint = 0;
						zint |= (Data[14] << 8) & 0xFF00;
						zint |= Data[15] & 0xFF;
						data += (double) zint / 10;
						Log.i("DataReceive", data);
					} else {
						// The scale result uses big-endian pairs; the second value, divided by
						// ten, becomes pbf.
						int zint = 0;
						zint |= (Data[6] << 8) & 0xFF00;
						zint |= Data[7] & 0xFF;

						data += ((double) zint / 10) + ",";
						zint = 0;
						zint |= (Data[8] << 8) & 0xFF00;
						zint |= Data[9] & 0xFF;
						data += ((double) zint / 10) + ",";
						pbf = (double) zint / 10;
						zint = 0;

						zint |= (Data[10] << 8) & 0xFF00;
						zint |= Data[11] & 0xFF;
						data += (double) zint / 10 + ",";
						zint = 0;

						zint |= (Data[12] << 8) & 0xFF00;
						zint |= Data[13] & 0xFF;
						data += (double) zint / 10 + ",";
						zint = 0;
						// For bytes 14-15 a nonzero high byte combines as high*10 + low, so 0x02
						// and 0x05 give 25; otherwise only the low byte is used.
						zint |= (Data[14] << 8) & 0xFF00;
						if (zint > 0)
							zint = (zint / 256) * 10 + (Data[15] & 0xFF);
						else
							zint += (Data[15] & 0xFF);
						data += zint + ",";
						// Forty-one more pairs from byte 16 onward are divided by 100 for index 3,
						// by 1000 for indices 16-20, and by 10 for the rest.
						for (int i = 0; i < 41; i++) {
							zint = 0;
							zint |= (Data[i * 2 + 16] << 8) & 0xFF00;
							zint |= Data[i * 2 + 17] & 0xFF;
							if (!(i == 16 || i == 17 || i == 18 || i == 19 || i == 20)) {
								if (i == 3) {
									data += (double) zint / 100 + ",";
								} else {
									data += (double) zint / 10 + ",";
								}
							} else {
								data += (double) zint / 1000 + ",";
							}
						}

						try {
							// Frames longer than 108 bytes add nine raw characters from byte 98
							// and set NewEquip; shorter frames end the string with "0".
							if (Data.length > 108) {
								for (int i = 0; i < 9; i++) {
									data += (char) Data[i + 98];
								}

								if (!"Y".equals(pref.getString("NewEquip", ""))) {
									editor.putString("NewEquip", "Y");
									editor.commit();
								}
							} else {
								data += "0";
							}
							Log.i("DataReceive", data);
						} catch (Exception e) {
						}
					}

					// Pauses the calling thread for half a second before acting on the result.
					Thread.sleep(500);

					// A PBF of 1 or less counts as no reading. Then NewEquip devices reopen the
					// start prompt; others show the no-data dialog.
					if (pbf > 1) {
						if (g_pd != null)
							g_pd.dismiss();
						StringTokenizer st = new StringTokenizer(data, ",");
						mapParams = new HashMap<String, Object>();
						int count = 0;
						while (st.hasMoreTokens()) {
							String value = st.nextToken();
							switch (count) {
							case 0:
								mapParams.put("height", value);
								break;
							case 1:
								mapParams.put("weight", value);
								break;
							case 2:
								mapParams.put("pbf", value);
								break;
							case 3:
								mapParams.put("smm", value);
								break;
							case 4:
								mapParams.put("level", value);
								break;
							}
							
							count++;
						}
						mapParams.put("ETC", data);

						// A reading identical to the cached one goes back to the prompt as a
						// retest (HR) on NewEquip devices, and is uploaded otherwise; a changed
						// reading plays the finish cue and is uploaded.
						if(("" + mapParams.get("weight")).equals(pref.getString("WT", "")) &&
								("" + mapParams.get("height")).equals(pref.getString("HT", "")) &&
								("" + mapParams.get("pbf")).equals(pref.getString("PBF", "")) &&
								("" + mapParams.get("smm")).equals(pref.getString("SMM", "")) &&
								("" + mapParams.get("level")).equals(pref.getString("LEVEL", "")) ) {
							if("Y".equals(pref.getString("NewEquip", ""))){
								ShowMsg(true);
							} else{
								api_SetJsonToManualInputH20(mapParams);
							}
						}else{
							PlaySound(1);
							api_SetJsonToManualInputH20(mapParams);
						}
						
						
						
					} else {
						if (g_pd != null)
							g_pd.dismiss();

						// 마지막 클래식 인바디 데이터 전송 방식 분기처리
						if ("Y".equals(pref.getString("NewEquip", ""))) {
							ShowMsg(false);
						} else {
							showCustomDialog((String) getText(R.string.nodata));
						}
					}
				} catch (Exception e) {
				}
			}
		} else if (Data[4] == 'A' && Data[5] == 'C') {

			// AC is one activity record; the current time is kept in the start* fields for the AE
			// summary row.
			Calendar c = Calendar.getInstance();
			startYear = c.get(Calendar.YEAR) - 2000;
			startMonth = c.get(Calendar.MONTH) + 1;
			startDay = c.get(Calendar.DAY_OF_MONTH);
			startHour = c.get(Calendar.HOUR_OF_DAY); // 24시간제

			// A zero year means the record has no timestamp, so it is derived from the count in
			// bytes 25-26: count 5 gives (5-1)*-30 = -120 minutes, two hours before now, with the
			// minute rounded down to 0 or 30.
			if (Data[6] == 0) {
				int second = 0;
				second |= (Data[25] << 8) & 0xFF00;
				second |= Data[26] & 0xFF;
				second--;
				second *= -1;
				second *= 30;
				c.add(Calendar.MINUTE, second);
				Data[6] = (byte) (c.get(Calendar.YEAR) - 2000);
				Data[7] = (byte) (c.get(Calendar.MONTH) + 1);
				Data[8] = (byte) c.get(Calendar.DAY_OF_MONTH);
				Data[9] = (byte) c.get(Calendar.HOUR_OF_DAY);
				if (c.get(Calendar.MINUTE) < 30) {
					Data[10] = 0;
				} else {
					Data[10] = (byte) (30);
				}
			}
			int year = Data[6] + 2000;
			int month = Data[7];
			int day = Data[8];
			int hour = Data[9];
			int minute = Data[10];


			// The expected frame count is fixed once per session: half-hours elapsed since the
			// first record, or on the band path the count in bytes 25-26.
			if (date == null || account == 0) {
				date = Calendar.getInstance();
				date.set(year, month - 1, day, hour, minute);
				account = (int) (((System.currentTimeMillis() - date.getTimeInMillis()) / 1000 / 60) / 30);
				if (newInLab) {
					account = (Data[25] << 8) & 0xFF00;
					account |= Data[26] & 0xFF;
				}
			}

			// Progress counts the frame now being handled: 9 earlier frames out of 40 give
			// (10/40)*100 = 25, clamped to 0-100.
			int per = (int) ((((double) acDataCount + 1) / (double) account) * 100);
			if (per < 0)
				per = 0;
			else if (per > 100)
				per = 100;

			if (account > 0) {
				try {
					if (g_pd == null)
						g_pd = ProgressDialog.show(this, "", "");
					g_pd.setMessage(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + per
							+ (String) getText(R.string.receiveprecess));
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			}

			int Walk = 0;
			Walk |= (Data[11] << 8) & 0xFF00;
			Walk |= Data[12] & 0xFF;
			int Run = 0;
			Run |= (Data[13] << 8) & 0xFF00;
			Run |= Data[14] & 0xFF;
			// Walk and run durations are single bytes here, unlike the two-byte fields around
			// them.
			int WalkTime = Data[15];
			int RunTime = Data[16];
			int WalkCal = 0;
			WalkCal |= (Data[17] << 8) & 0xFF00;
			WalkCal |= Data[18] & 0xFF;
			int RunCal = 0;
			RunCal |= (Data[19] << 8) & 0xFF00;
			RunCal |= Data[20] & 0xFF;
			int WalkDis = 0;
			WalkDis |= (Data[21] << 8) & 0xFF00;
			WalkDis |= Data[22] & 0xFF;
			int RunDis = 0;
			RunDis |= (Data[23] << 8) & 0xFF00;
			RunDis |= Data[24] & 0xFF;

			JSONObject objRowData = new JSONObject();

			try {
				objRowData.put("Year", String.valueOf(year));
				objRowData.put("Month", String.format("%02d", month));
				objRowData.put("Day", String.format("%02d", day));
				objRowData.put("Time", String.format("%02d", hour));
				objRowData.put("Minute", String.format("%02d", minute));
				objRowData.put("Walk", String.valueOf(Walk));
				objRowData.put("Run", String.valueOf(Run));
				objRowData.put("WalkTime", String.valueOf(WalkTime));
				objRowData.put("RunTime", String.valueOf(RunTime));
				objRowData.put("WalkKcal", String.valueOf(WalkCal));
				objRowData.put("RunKcal", String.valueOf(RunCal));
				objRowData.put("WalkDistance", String.valueOf(WalkDis));
				objRowData.put("RunDistance", String.valueOf(RunDis));

				objRowData.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 아래 데이터값이 존재하지 않는경우 널처리
			if ((year < 2013) || (month < 1) || (month > 12) || (day < 1) || (day > 31))
				objRowData = null;


			// Rows with an invalid date were dropped above; only rows after 2013 with at least one
			// step are kept. Each AC frame then asks for the next one.
			if (objRowData != null && year > 2013 && (Walk + Run) > 0) {
				if (objJsonArray == null)
					objJsonArray = new JSONArray();
				objJsonArray.put(objRowData);
			}
			acDataCount++;
			SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
		} else if (Data[4] == 'A' && Data[5] == 'E') {
			// AE is the day summary that ends activity paging; its date replaces the start*
			// values.
			startYear = Data[6] + 2000;
			startMonth = Data[7];
			startDay = Data[8];
			startHour = Data[9];

			updateSyncMsg("");

			int Walk = 0;
			Walk |= (Data[10] << 8) & 0xFF00;
			Walk |= Data[11] & 0xFF;
			int Run = 0;
			Run |= (Data[12] << 8) & 0xFF00;
			Run |= Data[13] & 0xFF;
			int WalkTime = 0;
			WalkTime |= (Data[14] << 8) & 0xFF00;
			WalkTime |= Data[15] & 0xFF;
			int RunTime = 0;
			RunTime |= (Data[16] << 8) & 0xFF00;
			RunTime |= Data[17] & 0xFF;
			int WalkCal = 0;
			WalkCal |= (Data[18] << 8) & 0xFF00;
			WalkCal |= Data[19] & 0xFF;
			int RunCal = 0;
			RunCal |= (Data[20] << 8) & 0xFF00;
			RunCal |= Data[21] & 0xFF;
			int WalkDis = 0;
			WalkDis |= (Data[22] << 8) & 0xFF00;
			WalkDis |= Data[23] & 0xFF;
			int RunDis = 0;
			RunDis |= (Data[24] << 8) & 0xFF00;
			RunDis |= Data[25] & 0xFF;
			// Totals combine walk and run; distances are divided by 1000 (2500 gives 2.5), and
			// idle time is 1440 minutes minus active time.
			int TotalStep = Walk + Run;
			int TotalKal = WalkCal + RunCal;
			double TotalKm = (WalkDis + RunDis) / 1000.0;
			int TotalTime = WalkTime + RunTime;
			int LZTime = 1440 - TotalTime;

			// Durations of 60 minutes or more become hours and minutes: 135 gives "2" hours and
			// "15" minutes.
			String RunTimeStr="";
			int RunTime_min=RunTime;
			if(RunTime_min < 60){
				RunTimeStr=RunTime_min + (String) getText(R.string.UnitMinute);
			}else{
				int RunTime_hour=RunTime_min/60;
				int RunTime_remin=RunTime - RunTime_hour*60;
				RunTimeStr=RunTime_hour + (String) getText(R.string.sports_hour)+" " +RunTime_remin + (String) getText(R.string.UnitMinute);;
			}

			String WalkTimeStr="";
			int WalkTime_min=WalkTime;
			if(WalkTime_min < 60){
				WalkTimeStr=WalkTime_min + (String) getText(R.string.UnitMinute);
			}else{
				int WalkTime_hour=WalkTime_min/60;
				int WalkTime_remin=WalkTime - WalkTime_hour*60;
				WalkTimeStr=WalkTime_hour + (String) getText(R.string.sports_hour)+" " +WalkTime_remin + (String) getText(R.string.UnitMinute);;
			}

			String LZTimeStr="";
			int LZTime_min=LZTime;
			if(LZTime_min < 60){
				LZTimeStr=LZTime_min + (String) getText(R.string.UnitMinute);
			}else{
				int LZTime_hour=LZTime_min/60;
				int LZTime_remin=LZTime - LZTime_hour*60;
				LZTimeStr=LZTime_hour + (String) getText(R.string.sports_hour) +" " +LZTime_remin + (String) getText(R.string.UnitMinute);;
			}

			String TotalTimeStr="";
			int TotalTime_min=TotalTime;
			if(TotalTime_min < 60){
				TotalTimeStr=TotalTime_min + (String) getText(R.string.UnitMinute);
			}else{
				int TotalTime_hour=TotalTime_min/60;
				int TotalTime_remin=TotalTime - TotalTime_hour*60;
				TotalTimeStr=TotalTime_hour + (String) getText(R.string.sports_hour) +" " +TotalTime_remin + (String) getText(R.string.UnitMinute);;
			}


			// Slider 값 구하기
			String strTargetWalk = NemoPreferManager.getMyWalk(getBaseContext()).toString();
			// The step target defaults to 10000 when none is stored, and slider is steps as a
			// percentage of it: 7500 steps give 75.0.
			if (strTargetWalk.isEmpty())
				strTargetWalk = "10000";
			int targetWalk = Integer.parseInt(strTargetWalk);
			double slider = (Double.valueOf(TotalStep) / (Double.valueOf(targetWalk))) * 100;
			DecimalFormat df = new DecimalFormat("#.#");
			Bundle b = new Bundle();
			b.putString("totalStep", String.valueOf(TotalStep));
			b.putString("totalKal", String.valueOf(TotalKal));
			b.putString("totalKm", String.valueOf(df.format(TotalKm)));
			b.putString("totalHour", TotalTimeStr);
			b.putString("totalUnHour", LZTimeStr);
			b.putString("walkingHour", WalkTimeStr);
			b.putString("runHour", RunTimeStr);
			b.putString("slider", String.valueOf(slider));
			// inlabData joins the same values with commas, plus the end date from CommonFc and the
			// per-type walk and run figures.
			b.putString("inlabData", String.valueOf(TotalStep) + "," + String.valueOf(TotalKal) + ","
					+ df.format(TotalKm) + "," + TotalTimeStr + "," + LZTimeStr + "," + WalkTimeStr + ","
					+ RunTimeStr + "," + String.valueOf(slider) + "," + CommonFc.endDate() + "," + Walk
					+ "," + Run + "," + WalkCal + "," + RunCal + "," + df.format((double) WalkDis / 1000) + ","
					+ df.format((double) RunDis / 1000));
			b.putString("target", String.valueOf(targetWalk));
			DataCenter.getInstance().setMyInLabInfo(getBaseContext(), b);
			callWalkUpdate(b);

			JSONObject objRowData = new JSONObject();
			try {
				objRowData.put("Year", String.valueOf(startYear));
				objRowData.put("Month", String.format("%02d", startMonth));
				objRowData.put("Day", String.format("%02d", startDay));
				objRowData.put("Time", String.format("%02d", startHour));
				// The summary row's minute is "-1", which marks it apart from the half-hourly
				// rows.
				objRowData.put("Minute", String.format("%02d", -1));
				objRowData.put("Walk", String.valueOf(Walk));
				objRowData.put("Run", String.valueOf(Run));
				objRowData.put("WalkTime", String.valueOf(WalkTime));
				objRowData.put("RunTime", String.valueOf(RunTime));
				objRowData.put("WalkKcal", String.valueOf(WalkCal));
				objRowData.put("RunKcal", String.valueOf(RunCal));
				objRowData.put("WalkDistance", String.valueOf(WalkDis));
				objRowData.put("RunDistance", String.valueOf(RunDis));

				objRowData.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 아래 데이터값이 존재하지 않는경우 널처리
			if ((startYear < 2013) || (startMonth < 1) || (startMonth > 12) || (startDay < 1) || (startDay > 31))
				objRowData = null;
			// The summary row is kept without the step check, so a day with zero steps still gets
			// one.
			if (objRowData != null && startYear > 2013) {
				if (objJsonArray == null)
					objJsonArray = new JSONArray();
				objJsonArray.put(objRowData);
			}
			acDataCount++;


			// The upload keeps its own reference to the array, so clearing the field right after
			// does not affect the request.
			showDeviceData(Data, objJsonArray);
			objJsonArray = null;
			acDataCount = 0;

			// 데이터 수신 완료를 진동으로 알림
			Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Vibration signals that reception has finished.
			vibe.vibrate(100);
			// Band devices named "InBodyBand" or "InLab3" receive their settings (SS) before
			// disconnecting; the SS reply then disconnects. Other devices disconnect here.
			if (newInLab && (SubName.equals("InBodyBand") || SubName.equals("InLab3"))) {
				String strCurrentUse = getInBodyBandSettingUse();
				String strCurrentValue = getInBodyBandSettingValue();
				String[] arrUse = strCurrentUse.split(";");
				m_bInBodyBandWalk = "true".equals(arrUse[0]);
				m_bInBodyBandGoal = "true".equals(arrUse[1]);
				m_bInBodyBandAlarm = "true".equals(arrUse[2]);

				String[] arrValue = strCurrentValue.split(";");
				String[] arrStartTime = arrValue[0].split(":");
				m_nInBodyBnadStartHour = Integer.parseInt(arrStartTime[0]);
				m_nInBodyBnadStartMin = Integer.parseInt(arrStartTime[1]);
				String[] arrEndTime = arrValue[1].split(":");
				m_nInBodyBnadEndHour = Integer.parseInt(arrEndTime[0]);
				m_nInBodyBnadEndMin = Integer.parseInt(arrEndTime[1]);
				m_nInBodyBandInterval = Integer.parseInt(arrValue[2]);
				m_nInBodyBandGoal = Integer.parseInt(arrValue[3]);
				String[] arrAlarm = arrValue[4].split(":");
				m_nInBodyBnadAlarmHour = Integer.parseInt(arrAlarm[0]);
				m_nInBodyBnadAlarmMin = Integer.parseInt(arrAlarm[1]);

				SendSetupNCall((byte) 'S', (byte) 'S');
			} else
				BTDisConnect();
		} else if (Data[4] == 'S' && Data[5] == 'S') {
			// The band acknowledged the settings, so the link is closed.
			BTDisConnect();
		} else if (Data[4] == 'A' && Data[5] == 'S') {
			// An 8-byte AS reply means no more sleep data, so activity paging (AC) begins.
			if (Data.length == 8) {
				SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
			} else if (Data.length > 15) {
				// When byte 6 exceeds 99, every payload byte is lowered by 100 before use.
				if ((Data[6] & 0xff) > 99) {
					for (int i = 6; i < len && i < Data.length; i++) {
						Data[i] = (byte) ((Data[i] & 0xff) - 100);
					}
				}
				Calendar someday = Calendar.getInstance();
				// A block starts at the date in bytes 11-13 and the time in bytes 14-15; its wake
				// time is in bytes 7-8.
				someday.set(Data[11] + 2000, Data[12], Data[13], Data[14], Data[15]);
				Calendar Awake = someday;
				if (!"".equals(Sleep)) {
					// A block that begins within an hour after the previous wake continues the
					// previous entry as ";date,HHMM" reusing that date; otherwise it opens a new
					// ";YYYYMMDD,HHMM" entry.
					if (PrevAwake != null
							&& (((Awake.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 < 3600) && ((Awake
									.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 > 0))) {
						Sleep = String.format("%s;%s,%02d%02d", Sleep, PrevSleep, Data[14], Data[15]);
					} else {
						Sleep = String.format("%s;%04d%02d%02d,%02d%02d", Sleep, Data[11] + 2000, Data[12], Data[13],
								Data[14], Data[15]);
						PrevSleep = String.format("%04d%02d%02d", Data[11] + 2000, Data[12], Data[13]);
					}
				} else {
					Sleep = String.format("%04d%02d%02d,%02d%02d", Data[11] + 2000, Data[12], Data[13], Data[14],
							Data[15]);
					PrevSleep = String.format("%04d%02d%02d", Data[11] + 2000, Data[12], Data[13]);
				}
				// Byte 6 gives the number of four-byte segments from byte 16, each appended as
				// ",HHMM,HHMM"; the loop stops at the end of the frame.
				for (int i = 0; i < Data[6] && i * 4 + 19 < Data.length; i++) {
					Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep, Data[i * 4 + 16], Data[i * 4 + 17],
							Data[i * 4 + 18], Data[i * 4 + 19]);
				}
				someday.set(Calendar.HOUR_OF_DAY, Data[7]);
				someday.set(Calendar.MINUTE, Data[8]);
				Awake = someday;
				// A wake time earlier than the start time means sleep crossed midnight, so a day
				// is added before it becomes PrevAwake.
				if ((Data[7] << 8 | Data[8]) < (Data[14] << 8 | Data[15])) {
					Awake.add(Calendar.HOUR_OF_DAY, 24);
					Log.i("SleepData", Sleep);
				}
				PrevAwake = Awake;
				someday = Awake;
				// The block ends with ",HHMM" for the wake time, and AS is sent again for the next
				// block.
				Sleep = String.format("%s,%02d%02d", Sleep, someday.get(Calendar.HOUR_OF_DAY),
						someday.get(Calendar.MINUTE));

				SDK_fncSendCommand((byte) 'A', (byte) 'S', null);
			}
		}
	}

	// 연결 상태 이벤트 처리
	public void Evt_SetLog(String status, String log, int cmd) {
		// Codes 101 and 102 close the dialog and report connection failure with band or scale
		// wording.
		if (cmd == 101) {
			if (g_pd != null)
				g_pd.dismiss();
			if ("InBodyBand".equals(SubName))
				callMessage((String) getText(R.string.connect_fail2inbodyband));
			else
				callMessage((String) getText(R.string.connect_fail2));

		} else if (cmd == 102) {
			if (g_pd != null)
				g_pd.dismiss();
			if ("InBodyBand".equals(SubName))
				callMessage((String) getText(R.string.connect_fail3inbodyband));
			else
				callMessage((String) getText(R.string.connect_fail3));
		} else if (cmd == 108) {
			// Code 108 is silent in retry runs; otherwise bands get a message and other devices go
			// to inbodyConnectFail.
			if (!"y".equals(m_strRetry)) {
				if ("InBodyBand".equals(SubName)) {
					callMessage((String) getText(R.string.connect_fail2inbodyband));
				} else
					inbodyConnectFail();
			}
		} else if (cmd == 110) {
			// Code 110 closes the dialog and hands off to callChartData.
			if (g_pd != null)
				g_pd.dismiss();
			callChartData();
		} else if (cmd == 111) {
			// Code 111 registers the serial number in retry runs and otherwise calls
			// callChartData.
			if (g_pd != null)
				g_pd.dismiss();
			// 클래식 시리얼 번호 입력 체크
			if ("y".equals(m_strRetry)) {
				if (g_pd != null)
					g_pd.dismiss();
				
				String sn = DataCenter.getInstance().getSportsSN();
				requestRegistSerialNumber_TW(sn);
			} else {
				callChartData();
			}
		}
		// 연결종료
		else if(cmd == -1 && status.equals("133") && log.equals("0") && (!"y".equals(m_strRetry))){
			// Only this exact status and log pair, outside retry runs, shows the failure dialog.
			if (g_pd != null)
				g_pd.dismiss();
			if ("InBodyBand".equals(SubName))
				showCustomDialogDealy((String) getText(R.string.connect_fail2inbodyband_inbodytest));
			else
				showCustomDialogDealy((String) getText(R.string.connect_fail2));
		}

	}

	public void Evt_Disconnected() {
		// Clears any pending "SS" setup; sessions from main report false to callAutoMessage, and
		// retry runs always show the failure message.
		InBodyBandCommand = "";
		if (g_pd != null)
			g_pd.dismiss();
		if (m_bFromMain)
			callAutoMessage(false);
		if ("y".equals(m_strRetry)) {
			if ("InBodyBand".equals(SubName))
				callMessage((String) getText(R.string.connect_fail2inbodyband));
			else
				callMessage((String) getText(R.string.connect_fail2));
		}
		Log.i("InBodySDK", "DisConnected");
	}


	public void Evt_Connected() {
		Log.i("InBodySDK", "Connected");
		
	}

	/**
	 * Posts UID and serial number only when the network check passes; the tracking event is sent
	 * either way.
	 */
	private void requestRegistSerialNumber_TW(String sn) {
		JSONObject input = new JSONObject();

		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("SN", sn);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ClsNetworkCheck.isConnectable()) {
			CommonFc.loadingDialogOpen(mContext);
			
			ClsMainUrl.RegistSerialNumber_TW(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					CommonFc.loadingDialogClose();
					InbodyResponseCode response = (InbodyResponseCode) msg.obj;
					if (response.isSuccess()) {
						StringBuilder stringBuilder = (StringBuilder) response.getData();
						OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
						try {
							JSONObject jObj = new JSONObject(stringBuilder.toString());
							requestRegistSerialNumber_TWSuccess(jObj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext,(String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}						
				}
			}, input);
		}
		
		CommonFc.sendEventTricker(mContext, "Evt_Regist_Serial_Number");
	}

	/**
	 * IsSuccess "true" reports the connection; any other value shows the server's error text, and
	 * a missing key is caught and printed.
	 */
	private void requestRegistSerialNumber_TWSuccess(JSONObject jObj) {
		try {
			String isSuccess = jObj.getString("IsSuccess");
			String errorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {
				callMessage(getString(R.string.connectedInBodyBand));
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
