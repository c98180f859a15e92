/*
 * Runs a Bluetooth session with a connected measuring device through the SDK_ methods and Evt_
 * callbacks of CommBaseActivity. It turns the frames the device returns into a body measurement,
 * 30-minute step records, a daily total and a sleep string, and posts them to the server. A
 * session begins in sendMessage or sendMessageFromMain, which store the retry flag, push the user
 * profile and call SDK_Connect. Evt_SendFrame then dispatches each reply on the command pair in
 * bytes 4 and 5 and usually answers with the next command, so the exchange moves forward one frame
 * at a time. The progress dialog lives in the static g_pd and upload state lives in the static
 * SendServer, which BTDisConnect checks before closing the link. Results reach subclasses through
 * the empty call* hooks, and failed uploads are written to offline tables.
 */
package bodykey.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import bodykey.bodykey.R;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.exercise.ui.main.SportsMainFragment;
import bodykey.exercise.ui.offline.OfflineSportsPrefer;
import bodykey.inbody.main.InBodyActivity;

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

public class BodykeyBaseActivity extends CommBaseActivity {
    /**
     * Band setup values from here to m_bInBodyBandWalk are reloaded from preferences after a 65/69
     * frame and packed by SendSetupNCall; each boolean decides whether its group of bytes is sent
     * as set or as zeros.
     */
    protected int m_nInBodyBnadStartHour;
    protected int m_nInBodyBnadStartMin;
    protected int m_nInBodyBnadEndHour;
    protected int m_nInBodyBnadEndMin;
    protected int m_nInBodyBandInterval;
    protected int m_nInBodyBandGoal;
    protected int m_nInBodyBnadAlarmHour;
    protected int m_nInBodyBnadAlarmMin;
    protected boolean m_bInBodyBandGoal = false;
    protected boolean m_bInBodyBandAlarm = false;
    protected boolean m_bInBodyBandWalk = false;
    /**
     * When this holds "SS", ConnectDisconnect shows the pairing dialog before connecting, and the
     * first 65/75 reply sends the setup payload instead of starting a data sync. sendMessage,
     * sendMessageFromMain and Evt_Disconnected reset it to "".
     */
    protected static String InBodyBandCommand = "";    //InBodyBand Command
    /**
     * Device name passed to SDK_SetDeviceName when newInLab is false; the value "InBodyH20" also
     * makes the 65/73 reply open the weight prompt instead of starting a download.
     */
    public static String DEVICE_NAME = "";
    /**
     * Static switch between two device families, read throughout: it picks the sound cues, the
     * command pair that starts a download, the measurement frame layout, the "Type" sent to the
     * server and the weight prompt. The "SS" setup path sets it to true.
     */
    public static boolean newInLab = false;
    /**
     * Name passed to SDK_SetDeviceName when newInLab is true; the value "InBodyBand" selects the
     * band command in showMsgSound and the band-specific failure texts.
     */
    public static String SubName = "";
    /**
     * Progress dialog shared by every instance of the class. Most methods dismiss it before
     * showing a new one, so only the latest reference is kept.
     */
    public static ProgressDialog g_pd = null;
    /**
     * Holds the last measurement parsed from a 72/67 or 72/82 frame under height, weight, pbf, smm
     * and level, plus the whole comma-separated line under ETC; it is replaced by each new
     * reading.
     */
    public static Map<String, Object> mapParams;
    /**
     * Cue player. While it is playing, ShowMsgDelay and the 65/73 handler skip their prompts, so a
     * new step waits for the cue to finish.
     */
    public MediaPlayer background;
    public Context mContext;
    /**
     * The "InBody" preferences file keeps the last uploaded HT, WT, PBF, SMM and LEVEL values and
     * the NewEquip flag; Evt_SendFrame compares new readings against them.
     */
    public SharedPreferences pref;
    public InBodyActivity inbodyActivity;
    public SportsMainFragment sportsMainFragment;
    public SharedPreferences.Editor editor;
    /**
     * Static, so the value is shared across instances. Uploads set 2 when they start, their
     * response handlers set 1 or -1, and BTDisConnectDealy and the first 65/75 frame reset it to
     * 0.
     */
    private static int SendServer = 0;      // 0:Connected , 1:Success, 2:Sending, -1:Fail

    /**
     * Main-thread handler for every delayed post here. Clearing it with
     * removeCallbacksAndMessages(null) stops the SendWaitInBody loop, pending disconnect polls and
     * a queued ShowMsg(boolean) all at once.
     */
    private final Handler handler = new Handler();
    /**
     * Timestamp of the first step record in the current sync; together with account it is set once
     * per sync and reset by the 65/75 handler.
     */
    private Calendar date;
    private int account;        // 데이터 개수
    /**
     * Counts step frames received in the current sync, including dropped ones; showDeviceData
     * uploads only when it is above zero.
     */
    private int acDataCount = 0;
    /**
     * End time of the previous sleep frame. A new frame that starts less than an hour after it is
     * joined to the same day entry; it is set to year 2000 before a download so the first frame
     * opens a new entry.
     */
    private Calendar PrevAwake;
    /**
     * yyyyMMdd prefix of the last sleep entry opened; it is reused when a later frame is joined to
     * that entry.
     */
    private String PrevSleep;
    /**
     * Sleep string built up from 65/83 frames. Entries are separated by ";" and times within an
     * entry by ","; an empty or null value means no sleep upload.
     */
    private String Sleep;
    /**
     * "y" marks a registration run: after the handshake the link is closed and the serial is
     * registered or "connected" is reported, instead of taking a measurement.
     */
    private String m_strRetry = "";
    /**
     * True for sessions started by sendMessageFromMain: no pairing dialog is shown, onStop keeps
     * the queued callbacks, and chart refreshes and disconnects call callAutoMessage.
     */
    private boolean m_bFromMain = false;
    /**
     * Step records collected in the current sync; null until the first record that passes the date
     * and step checks.
     */
    JSONArray objJsonArray;
    /**
     * Keeps the SendWaitInBody loop alive while the weight dialog is open; both dialog buttons
     * clear it.
     */
    private boolean isWaitInBody = false;
    public boolean m_bHomeSetup = false;

    /**
     * Date of the daily total row. Each 65/67 frame sets it from the current clock, and the 65/69
     * frame overwrites it from bytes 6 to 9.
     */
    int startYear = 0, startMonth = 0, startDay = 0, startHour = 0;
    public final int REFRESH_CHART = 99;
    public boolean isResponse = false;
    public boolean isStop = false;
    public boolean isScreen = false;

    final String TAG = "BaseActivity";

    /**
     * Default height; onCreate replaces it only when the saved height is above 100.
     */
    double height = 175;
    private AlertDialog WaitInBodydialog;
    /**
     * Profile strings read from preferences in onCreate. age may stay null until the 65/75 handler
     * sets it to "20".
     */
    String age, gender;

    /**
     * true connects, showing the pairing dialog first only for the "SS" setup command on a
     * newInLab device; false disconnects through the SDK.
     */
    protected void ConnectDisconnect(boolean bState, String address) {
        Log.i("InBodySDK", "ConnectDisconnect:" + DEVICE_NAME + "," + SubName + "," + newInLab + "," + m_strRetry + "," + bState);
        if (bState) {
            if ("SS".equals(InBodyBandCommand)) {
                if (newInLab) {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
                    SetProgress(g_pd);
                }
            }

            SDK_Connect();
        } else {
            SDK_DisConnect();
        }
    }

    public void SetRetry(String strRetry) {
        m_strRetry = strRetry;
    }


    /**
     * Set from a status byte of the 65/75 frame, true when that byte is zero; when true on a
     * newInLab device named "InBodyH20", the 65/73 reply aborts with a toast and a disconnect.
     */
    private boolean isCharge = false;

    /**
     * Sessions started from main keep their queued callbacks when the activity stops, so a running
     * sync can go on; other sessions drop them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!m_bFromMain) {
            handler.removeCallbacksAndMessages(null);
        }
        // A new offline measurement uploader is created and started on each stop.
        OfflineInBodyUploader offlineInBodyUploader = new OfflineInBodyUploader(this);
        offlineInBodyUploader.start();

    }

    /**
     * Closes the link at once through SDK_DisConnectDirect, without waiting on SendServer as
     * BTDisConnect does.
     */
    public void BTDisConnectFromMain() {
        SDK_DisConnectDirect();
    }

    /**
     * On a newInLab device the close depends on SendServer. At 2 (upload in progress) it sends
     * 65/87 and checks again every 500 ms. At 1 (upload succeeded) it sends 77/69 and closes after
     * 800 ms. Any other value, and any other device, closes at once.
     */
    private void BTDisConnect() {
        if (newInLab) {
            if (SendServer == 2) {
                Log.i("Create", "Wait Disconnect");
                handler.postDelayed(new Runnable() {
                    public void run() {
                        SDK_fncSendCommand((byte) 65, (byte) 87, (byte[]) null);
                        BTDisConnect();
                    }
                }, 500);
            } else if (SendServer == 1) {
                Log.i("Create", "ClearData");
                // The close is deferred by 800 ms so that it runs after the 77/69 command has been
                // sent.
                SDK_fncSendCommand((byte) 77, (byte) 69, (byte[]) null);
                handler.postDelayed(new Runnable() {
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
     * Final teardown: it drops every queued callback, resets SendServer to 0, clears the sync
     * message, disconnects and lets the screen turn off again.
     */
    private void BTDisConnectDealy() {
        handler.removeCallbacksAndMessages(null);
        SendServer = 0;
        updateSyncMsg("");
        ConnectDisconnect(false, "");
        offScreen();
    }

    /**
     * Flag 0 plays the start cue and flag 1 the finish cue, with the files chosen by newInLab. A
     * flag of 0 while a cue is still playing does nothing, so a running cue is not restarted; flag
     * 1 stops the current cue and plays the finish cue.
     */
    public void PlaySound(int flag) {
        if (flag != 0 || background == null || !background.isPlaying()) {
            if (background != null && background.isPlaying()) {
                background.stop();
            }
            if (newInLab) {
                if (flag == 0) {
                    background = MediaPlayer.create(this, R.raw.start);
                } else if (flag == 1) {
                    background = MediaPlayer.create(this, R.raw.finish);
                }
            } else if (flag == 0) {
                background = MediaPlayer.create(this, R.raw.last);
            } else if (flag == 1) {
                background = MediaPlayer.create(this, R.raw.done);
            }

            background.start();
        }
    }

    /**
     * Stops any cue when the activity leaves the foreground; the next PlaySound or session start
     * creates a fresh player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (background != null && background.isPlaying()) {
            background.stop();
        }
    }

    /**
     * Restyles the dialog's message text. It must be called after show(), because the dialog's
     * views do not exist before it is shown.
     */
    public void SetAlert(AlertDialog ad) {
        ((TextView) ad.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ((TextView) ad.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) ad.findViewById(android.R.id.message)).setLineSpacing(4, 1);
        ((TextView) ad.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
    }

    /**
     * Called once at the end of a sync, from the 65/69 handler. If any step frames arrived, it
     * marks SendServer as 2 and uploads the array; otherwise it only calls callChartState.
     */
    public void showDeviceData(byte[] data, JSONArray objJsonArray) {
        CommonFc.log("showDeviceData : acDataCount:" + acDataCount);
        if (acDataCount > 0) {
            SendServer = 2;
            try {
                // Lifts the StrictMode thread checks for this thread before the network upload
                // starts; a failure here is only logged.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
            setAppDebugLog("Band Data Sync", "Send Walk Data");
            OnClickAddExeTask(objJsonArray);
        } else {
            callChartState();
        }
    }

    /**
     * mContext, the default cue and the preference editor are set up before super.onCreate. The
     * saved height is used only above 100: "170" gives 170, while "95" keeps 175.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.mContext = this;
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);

        } else {
            background = MediaPlayer.create(this, R.raw.last);
        }
        this.pref = getSharedPreferences("InBody", Activity.MODE_PRIVATE);
        this.editor = pref.edit();
        super.onCreate(savedInstanceState);

        if (NemoPreferManager.getMyHeight(this) != null && NemoPreferManager.getMyHeight(this) != ""
                && !"".equals(NemoPreferManager.getMyHeight(this))) {
            if (Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100) {
                height = Double.valueOf(NemoPreferManager.getMyHeight(this));
            }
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

    /**
     * For the 83/83 pair it builds a 13-byte setup payload; any other pair is sent with no
     * payload. Layout: bytes 0-1 goal, 2-3 alarm hour and minute, 4-8 walk start hour and minute,
     * end hour and minute and interval, 9 height unit, 10 fixed value, 11 call/SMS flags, 12
     * screen flag.
     */
    private void SendSetupNCall(byte cmd1, byte cmd2) {
        if (cmd1 == 83 && cmd2 == 83) {
            byte[] sendSetupData = new byte[13];
            if (m_bInBodyBandGoal) {
                int nGoal = this.m_nInBodyBandGoal;
                // Goal is split high byte first: 10000 gives 39 (10000/256) and 16 (10000%256),
                // since 39*256+16 = 10000.
                sendSetupData[0] = (byte) (nGoal / 256);
                sendSetupData[1] = (byte) (nGoal % 256);
            } else {
                sendSetupData[0] = 0;
                sendSetupData[1] = 0;
            }

            if (m_bInBodyBandAlarm) {
                int nAlarmHour = this.m_nInBodyBnadAlarmHour;
                int nAlarmMin = this.m_nInBodyBnadAlarmMin;
                sendSetupData[2] = (byte) nAlarmHour;
                sendSetupData[3] = (byte) nAlarmMin;
            } else {
                sendSetupData[2] = 0;
                sendSetupData[3] = 0;
            }

            if (m_bInBodyBandWalk) {
                int nStartHour = this.m_nInBodyBnadStartHour;
                int nStartMin = this.m_nInBodyBnadStartMin;
                int nEndHour = this.m_nInBodyBnadEndHour;
                int nEndMin = this.m_nInBodyBnadEndMin;
                int nInterval = this.m_nInBodyBandInterval;
                sendSetupData[4] = (byte) nStartHour;
                sendSetupData[5] = (byte) nStartMin;
                sendSetupData[6] = (byte) nEndHour;
                sendSetupData[7] = (byte) nEndMin;
                sendSetupData[8] = (byte) nInterval;
            } else {
                sendSetupData[4] = 0;
                sendSetupData[5] = 0;
                sendSetupData[6] = 0;
                sendSetupData[7] = 0;
                sendSetupData[8] = 0;
            }

            // Byte 9 is 0 only when the unit is exactly "cm"; a null unit or any other text gives
            // 1.
            if (NemoPreferManager.getUnitHeight(this) != null && "cm".equals(NemoPreferManager.getUnitHeight(this))) {
                sendSetupData[9] = 0;
            } else {
                sendSetupData[9] = 1;
            }

            sendSetupData[10] = (byte) 0xA5;
            sendSetupData[11] = 0;
            String strCall = NemoPreferManager.getUseInBodyBandCall(this);
            // A setting counts as on when it is non-null, non-empty and not "false", so any other
            // text turns it on, not only "true".
            if (strCall != null && !strCall.isEmpty() && !"false".equals(strCall)) {
                sendSetupData[11] += 16;
            }

            String strSMS = NemoPreferManager.getUseInBodyBandSMS(this);
            if (strSMS != null && !strSMS.isEmpty() && !"false".equals(strSMS)) {
                sendSetupData[11] += 16;
            }

            String strUseScreen = NemoPreferManager.getUseInBodyBandScreen(this);
            // Byte 12 follows the same on/off rule as the call and SMS settings.
            if (strUseScreen != null && !strUseScreen.isEmpty() && !"false".equals(strUseScreen)) {
                sendSetupData[12] = 1;
            } else {
                sendSetupData[12] = 0;
            }

            SDK_fncSendCommand(cmd1, cmd2, sendSetupData);
        } else {
            SDK_fncSendCommand(cmd1, cmd2, (byte[]) null);
        }
    }

    /**
     * Returns "start;end;interval;goal;alarm", falling back to defaults for unset values, so
     * nothing saved gives "13:30;18:00;2;10000;07:00". The 65/69 handler splits this by position
     * and parses HH:MM, so the order and format must stay as they are.
     */
    public String getInBodyBandSettingValue() {
        String strWalkStartTime = NemoPreferManager.getInBodyBandWalkStartTime(this);
        if (strWalkStartTime == null || strWalkStartTime.isEmpty()) {
            strWalkStartTime = "13:30";
        }

        String strWalkEndTime = NemoPreferManager.getInBodyBandWalkEndTime(this);
        if (strWalkEndTime == null || strWalkEndTime.isEmpty()) {
            strWalkEndTime = "18:00";
        }

        String strWalkInterval = NemoPreferManager.getInBodyBandWalkInterval(this);
        if (strWalkInterval == null || strWalkInterval.isEmpty()) {
            strWalkInterval = "2";
        }

        String strGoalValue = NemoPreferManager.getInBodyBandGoal(this);
        if (strGoalValue == null || strGoalValue.isEmpty()) {
            strGoalValue = "10000";
        }

        String strAlarmTime = NemoPreferManager.getInBodyBandAlarmTime(this);
        if (strAlarmTime == null || strAlarmTime.isEmpty()) {
            strAlarmTime = "07:00";
        }

        return (strWalkStartTime + ";" + strWalkEndTime + ";" + strWalkInterval + ";" + strGoalValue + ";" + strAlarmTime);
    }

    /**
     * Returns "walk;goal;alarm", each "false" when unset, for example "false;false;false"; the
     * 65/69 handler reads the three parts in this order.
     */
    public String getInBodyBandSettingUse() {
        String strUseWalk = NemoPreferManager.getUseInBodyBandWalk(this);
        if (strUseWalk == null || strUseWalk.isEmpty()) {
            strUseWalk = "false";
        }

        String strUseGoal = NemoPreferManager.getUseInBodyBandGoal(this);
        if (strUseGoal == null || strUseGoal.isEmpty()) {
            strUseGoal = "false";
        }

        String strUseAlarm = NemoPreferManager.getUseInBodyBandAlarm(this);
        if (strUseAlarm == null || strUseAlarm.isEmpty()) {
            strUseAlarm = "false";
        }

        String strUseCall = NemoPreferManager.getUseInBodyBandCall(this);
        if (null != strUseCall && strUseCall.isEmpty()) ;

        return (strUseWalk + ";" + strUseGoal + ";" + strUseAlarm);
    }

    /**
     * Posts the UID, the Sleep string and the device serial. The response counts as success only
     * if its body parses as JSON; then SendServer becomes 1 and callSleepData(true) runs,
     * otherwise SendServer becomes -1, a toast is shown and callSleepData(false) runs.
     */
    private void sendSleepData() {
        SendServer = 2;
        JSONObject sleepdata = new JSONObject();
        try {
            sleepdata.putOpt("UID", NemoPreferManager.getMyUID(this));
            sleepdata.putOpt("DATA", Sleep);

            // The serial comes from the one the 65/75 handler stored in DataCenter; a missing one
            // is sent as "Empty Serial".
            String strDeviceSerial = DataCenter.getInstance().getSportsSN();
            if (strDeviceSerial == null || strDeviceSerial.isEmpty()) {
                strDeviceSerial = "Empty Serial";
            }
            sleepdata.putOpt("SerialNumber", strDeviceSerial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InbodyMainUrl.SetSleepDataPost(new Handler() {
            public void handleMessage(Message msg) {
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    StringBuilder sb = (StringBuilder) res.getData();
                    CommonFc.log("SetSleepDataPost : responese = " + sb.toString());
                    JSONObject jsonobject = null;
                    try {
                        jsonobject = new JSONObject(sb.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonobject != null) {
                        SendServer = 1;
                        callSleepData(true);
                    } else {
                        SendServer = -1;
                        toastLong(R.string.common_network_wrong);
                        callSleepData(false);
                    }
                } else {
                    CommonFc.log("SetSleepDataPost : responese = " + res.getErrorMsg());
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);
                    callSleepData(false);
                }
            }
        }, sleepdata);
    }

    /**
     * Posts the step array. On success it marks SendServer as 1 and continues in
     * OnClickAddExeTaskSuccess. On failure it marks -1 and saves the array, with its URL and the
     * current time in milliseconds, as an offline sports record; a null array saves nothing.
     */
    private void OnClickAddExeTask(final JSONArray objJsonArray) {
        InbodyMainUrl.Act_SendRawData(new Handler() {
            public void handleMessage(Message msg) {
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    SendServer = 1;
                    StringBuilder sb = (StringBuilder) res.getData();
                    CommonFc.log("Act_SendRawData : responese = " + sb.toString());
                    try {
                        // If the body does not parse as JSON, the error is only logged and neither
                        // the sleep upload nor the chart refresh runs.
                        final JSONObject jsonobject = new JSONObject(sb.toString());
                        OnClickAddExeTaskSuccess(jsonobject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    SendServer = -1;
                    if (objJsonArray != null) {
                        String url = InbodyMainUrl.Act_SendRawData();
                        OfflineSportsVO offlineSportsVO = new OfflineSportsVO(Calendar.getInstance().getTimeInMillis() + "", url, objJsonArray.toString());
                        new OfflineSportsDB(mContext).addAnSportsDataByOffline(offlineSportsVO);
                    }
                }
            }
        }, objJsonArray);
    }

    /**
     * The sleep upload starts whatever the step response says. Only a Result of "1" marks the
     * sleep and sports views for refresh and calls callChartData.
     */
    private void OnClickAddExeTaskSuccess(final JSONObject jsonobject) {
        if (Sleep != null && !Sleep.isEmpty()) {
            setAppDebugLog("Band Data Sync", "Send Sleep Data");
            sendSleepData();
        } else {
            setAppDebugLog("Band Data Sync", "No Sleep Data");
            callSleepData(false);
        }

        try {
            if ("1".equals(jsonobject.getString("Result").toString())) {
                OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
                OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
                OfflineSportsPrefer.setChartDataContentUpdate_true(this);
                OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(this);
                // Setting m_bFromMain here makes callChartData call callAutoMessage(true), and it
                // also stops onStop from clearing the handler's callbacks afterwards.
                m_bFromMain = true;
                callChartData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same styling as SetAlert but at 15sp and without padding; it also needs the dialog to be
     * shown already.
     */
    private void SetProgress(ProgressDialog pd) {
        ((TextView) pd.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ((TextView) pd.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) pd.findViewById(android.R.id.message)).setLineSpacing(4, 1);
    }

    /**
     * Posts to the UI thread so that it can be called from any thread.
     */
    private void showCustomDialog(String msg) {
        final String text = msg;
        runOnUiThread(new Runnable() {
            public void run() {
                showCustomDialogDealy(text);
            }
        });
    }

    /**
     * The single confirm button only closes the dialog. show() is guarded because it throws when
     * the activity's window is no longer valid.
     */
    private void showCustomDialogDealy(String text) {
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(text).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).create();
        try {
            dialog.show();
            SetAlert(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for the parsed daily totals from the 65/69 frame; the base version only logs.
     */
    public void callWalkUpdate(Bundle b) {
        CommonFc.log("----------> call walk update");
    }

    /**
     * The empty hooks below let subclasses react to session events; the base class does nothing in
     * them.
     */
    public void callInBodyUpdate(String msg) {

    }

    public void callMessage(String msg) {

    }

    /**
     * For sessions started from main, the base version passes on to callAutoMessage(true), so
     * subclasses that override it without calling super lose that step.
     */
    public void callChartData() {
        CommonFc.log("----------> call chart data");
        if (m_bFromMain) {
            callAutoMessage(true);
        }
    }

    /**
     * result is true only when the sleep upload's response parsed; it is false on failure and also
     * when there was no sleep data to send.
     */
    public void callSleepData(boolean result) {

    }

    /**
     * Called when a sync starts (first 65/75 frame) and when a sync ends with no step frames.
     */
    public void callChartState() {

    }

    /**
     * Receives the server's Msg when the server rejects a measurement, and "" in the other
     * outcomes.
     */
    public void inbodyUpdate(String msg) {

    }

    /**
     * Called for status code 108 outside retry runs when the device is not the band.
     */
    public void inbodyConnectFail() {

    }

    /**
     * Called with "" when the daily total arrives and during teardown.
     */
    public void updateSyncMsg(String msg) {

    }

    /**
     * true follows a chart refresh in a session started from main; false follows a disconnect in
     * such a session.
     */
    public void callAutoMessage(boolean result) {

    }

    public void ShowInLabMsg(final String Text) {
        runOnUiThread(new Runnable() {
            public void run() {
                ShowInLabMsgDelay(Text);
            }
        });
    }

    /**
     * Replaces g_pd with a progress dialog that blinks a device image, then stores "Connected" as
     * the connection state. Any exception is swallowed, and in that case the state is not stored
     * either.
     */
    public void ShowInLabMsgDelay(String Text) {
        if (g_pd != null) {
            g_pd.dismiss();
        }
        try {
            g_pd = ProgressDialog.show(this, "", Text);
            g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inlab_connect));
            ProgressBar progressBar = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink);
            progressBar.startAnimation(animation);

            SetProgress(g_pd);

            // Written only after the dialog has been built without error.
            NemoPreferManager.setInLabCompleteConnection(this, "Connected");
        } catch (Exception e) {
        }
    }

    public void ShowMsg(final String Text) {
        runOnUiThread(new Runnable() {
            public void run() {
                ShowMsgDelay(Text);
            }
        });
    }

    /**
     * If show() fails because the window is gone, g_pd still refers to the dismissed dialog.
     */
    public void ShowMsgDelay(String Text) {
        if (g_pd != null) {
            g_pd.dismiss();
        }
        try {
            g_pd = ProgressDialog.show(this, "", Text);
            SetProgress(g_pd);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every 1000 ms, while isWaitInBody is set, it sends 65/87 and schedules itself again. Each
     * call starts its own chain, and the loop stops when the flag is cleared or the handler is
     * emptied.
     */
    public void SendWaitInBody() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isWaitInBody) {
                    SDK_fncSendCommand((byte) 65, (byte) 87, (byte[]) null);
                    SendWaitInBody();
                }
            }
        }, 1000);
    }

    /**
     * The prompt is posted through the handler with a 100 ms delay, so clearing the handler within
     * that time cancels it.
     */
    public void ShowMsg(final boolean reTest) {
        handler.postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ShowMsgDelay(reTest);
                    }
                });
            }
        }, 100);
    }

    /**
     * Returns with no prompt while a cue is playing. On newInLab devices it starts the 65/87 loop
     * and asks for the weight before measuring; other devices get a plain yes/no dialog. Both
     * "yes" paths end in showMsgSound(reTest).
     */
    public void ShowMsgDelay(final boolean reTest) {
        if (background.isPlaying()) {
            return;
        }
        // The keep-alive loop runs for as long as this dialog stays open.
        if (newInLab) {
            isWaitInBody = true;
            SendWaitInBody();
            final EditText input = new EditText(this);
            // The 5-character limit allows values like "250.5".
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            // Keeps one digit after the decimal point: typing "72.45" rewrites the field to "72.4"
            // and moves the cursor to the end. Text without a point throws on index 1, and the
            // exception is ignored.
            input.addTextChangedListener(new TextWatcher() {
                String beforeWeight = "";

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeWeight = s.toString();
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String chargeWeight = s.toString();
                    if (!beforeWeight.equals(chargeWeight)) {
                        try {
                            String temp1 = chargeWeight.split("\\.")[0];
                            String temp2 = chargeWeight.split("\\.")[1];
                            if (1 < temp2.length()) {
                                input.setText(temp1 + "." + temp2.charAt(0));
                                input.setSelection(input.length());
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });
            // The saved weight is kept in kg; a missing value becomes "0", and commas become
            // points so that "72,5" parses as 72.5.
            String strSavedWeight = NemoPreferManager.getMyWeight(getBaseContext());
            if (strSavedWeight == null || "".equals(strSavedWeight)) {
                strSavedWeight = "0";
            }

            final String Weight = strSavedWeight.replaceAll(",", ".");
            // The kg hint uses CommonFc.df. Otherwise the value is converted to lb and rounded to
            // one decimal: 159.83 becomes round(1598.3)/10 = 159.8.
            if (NemoPreferManager.getUnitWeight(this) != null && "kg".equals(NemoPreferManager.getUnitWeight(this))) {
                double dblWeight = Double.parseDouble(Weight);
                input.setHint(CommonFc.df.format(dblWeight) + "kg(" + getString(R.string.baseInputWeight) + ")");
            } else {
                double dblLb = Double.parseDouble(CommonFc.ConvertKgToLb(this, Weight));
                String strLb = String.valueOf(Math.round(dblLb * 10.0) / 10.0);
                input.setHint(strLb + "lb(" + getString(R.string.baseInputWeight) + ")");
            }

            input.setBackgroundColor(-1);
            // The keyboard request is posted so that it runs after the focus change has finished.
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    input.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(input, 1);
                        }
                    });
                }
            });

            // The unit is read once and used in the range check below; a null unit falls into the
            // lb ranges.
            final String unitWeight = NemoPreferManager.getUnitWeight(this);
            LinearLayout inputView = new LinearLayout(this);
            inputView.setOrientation(LinearLayout.VERTICAL);
            inputView.setPadding(20, 0, 20, 0);
            LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            inputView.setLayoutParams(layoutParameter);
            TextView weightTextView = new TextView(this);
            weightTextView.setText(R.string.homeWT);
            weightTextView.setTextColor(-1);
            inputView.addView(input);

            // The dialog cannot be cancelled. "No" stops the keep-alive loop and goes through
            // BTDisConnect; "yes" validates the weight before starting the measurement.
            WaitInBodydialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage(R.string.quesstart2InBodyBand).setView(inputView)
                    .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            isWaitInBody = false;
                            dialog.dismiss();
                            BTDisConnect();
                        }
                    }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // An empty field falls back to the saved weight, and commas become
                            // points before parsing.
                            String strWeight = input.getText().toString();
                            if (strWeight == null || "".equals(strWeight)) {
                                strWeight = Weight;
                            }

                            strWeight = strWeight.replaceAll(",", ".");
                            double weight = 0;
                            try {
                                // A value that does not parse leaves weight at 0; below 1 it shows
                                // the weight alert, whose confirm button reopens this prompt with
                                // reTest set to false.
                                weight = Double.parseDouble(strWeight);
                                if (weight < 1) {
                                    showDialog(getString(R.string.join_alert_weight));
                                    return;
                                }
                            } catch (Exception e) {
                            }

                            // A lone "." fails to parse and is caught here with the same alert.
                            if (strWeight != null && strWeight.length() == 1) {
                                if (".".equals(strWeight)) {
                                    showDialog(getString(R.string.join_alert_weight));
                                    return;
                                }
                            } else if (strWeight != null && 1 < strWeight.length()) {
                                if (weight < 1) {
                                    showDialog(getString(R.string.join_alert_weight));
                                    return;
                                }
                            }

                            //무게 체크
                            if ("kg".equals(unitWeight)) {
                                // Allowed ranges are 20 to 250 in kg and 44 to 551 otherwise, so
                                // 15 kg or 600 lb gets the range alert.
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

                            // The weight is always stored in kg, so a value entered in lb is
                            // converted first.
                            if (!strWeight.isEmpty()) {
                                if (NemoPreferManager.getUnitWeight(mContext) != null && NemoPreferManager.getUnitWeight(mContext).equals("kg")) {
                                    NemoPreferManager.setMyWeight(mContext, strWeight);
                                } else {
                                    String strKg = CommonFc.ConvertLbToKg(mContext, strWeight);
                                    NemoPreferManager.setMyWeight(mContext, strKg);
                                }
                            }

                            // The loop is stopped before the measurement command is sent.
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
            // Without a weight step, "yes" starts the measurement directly and "no" goes through
            // BTDisConnect.
            AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage(R.string.quesstart2).setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            BTDisConnect();
                        }
                    })
                    .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showMsgSound(reTest);
                        }
                    }).create();

            dialog.show();
            SetAlert(dialog);
        }
    }

    /**
     * Its confirm button reopens the weight prompt through ShowMsg(false), so the assessment
     * failure messages that use it also lead back to that prompt.
     */
    public void showDialog(String text) {
        if (text != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("" + text);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ShowMsg(false);
                        }
                    });
            alertDialog.show();
            SetAlert(alertDialog);
        }
    }

    /**
     * Sends the command that starts a measurement, then shows the waiting dialog. Its text and
     * image follow the saved InBody type, not SubName.
     */
    public void showMsgSound(boolean reTest) {
        if ("InBodyBand".equals(SubName)) {
            // The weight is sent as an integer of tenths: 72.5 kg gives 725. A missing age is sent
            // as 0. Retest sends 72/82 and a first test sends 72/67.
            SDK_fncSendCommand((byte) 72, (byte) 85,
                    Commucation.MakeHU(gender, height, (int) (10.0 * Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext()))), (int) Util.strToDouble(age)));
        } else if (reTest) {
            SDK_fncSendCommand((byte) 72, (byte) 82,
                    Commucation.MakeHC(gender, height, (int) Util.strToDouble(age)));
        } else {
            SDK_fncSendCommand((byte) 72, (byte) 67,
                    Commucation.MakeHC(gender, height, (int) Util.strToDouble(age)));
        }

        // The start cue now playing makes ShowMsgDelay and the 65/73 handler skip their prompts
        // until it ends.
        PlaySound(0);
        String strInBodyType = NemoPreferManager.getInBodyType(this);
        String strTestMsg = getString(R.string.testmsg);
        if (strInBodyType != null && strInBodyType.equals("InBodyBand")) {
            strTestMsg = getString(R.string.inBodyInBodyBandTestMsg);
        }

        g_pd = ProgressDialog.show(this, "", strTestMsg);
        if (strInBodyType != null && strInBodyType.equals("InBodyBand")) {
            g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inbodyband_pose));
            ProgressBar progressBar = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink);
            progressBar.startAnimation(animation);
        }

        SetProgress(g_pd);
    }

    /**
     * Closes the link first, then posts the reading with a yyyyMMddHHmmss local timestamp and Type
     * "Band" or "H20B" depending on newInLab. Success, a body that is not JSON and a failed
     * request all go to api_SetJsonToManualInputH20Success, the last two with a null response.
     */
    public void api_SetJsonToManualInputH20(final Map<String, Object> params) {
        BTDisConnect();
        g_pd = ProgressDialog.show(this, "", (String) getResources().getString(R.string.send));
        SetProgress(g_pd);
        JSONObject input = new JSONObject();
        try {
            long times = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(times);
            String datetimes = sdf.format(cal.getTime());
            input.putOpt("UID", NemoPreferManager.getMyUID(this).toString());
            input.putOpt("InutHT", params.get("height"));
            input.putOpt("InutWT", params.get("weight"));
            input.putOpt("InutPBF", params.get("pbf"));
            input.putOpt("InutSMM", params.get("smm"));
            input.putOpt("InutLevel", params.get("level"));

            // The Type sent depends only on newInLab, not on the device name.
            if (newInLab) {
                input.putOpt("Type", "Band");
            } else {
                input.putOpt("Type", "H20B");
            }
            input.putOpt("Datetimes", datetimes);
            input.putOpt("Etc", params.get("ETC"));

            OnScreenLog.log((Activity) mContext, "height = " + params.get("height"));
            OnScreenLog.log((Activity) mContext, "weight = " + params.get("weight"));
            OnScreenLog.log((Activity) mContext, "pbf = " + params.get("pbf"));
            OnScreenLog.log((Activity) mContext, "smm = " + params.get("smm"));
            OnScreenLog.log((Activity) mContext, "level = " + params.get("level"));
            OnScreenLog.log((Activity) mContext, "Etc = " + params.get("ETC"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same request object is kept so that a failure can store exactly what was sent.
        final JSONObject inputForOffline = input;
        InbodyMainUrl.SetJsonToManualInputH20(new Handler() {
            public void handleMessage(Message msg) {
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    StringBuilder sb = (StringBuilder) res.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + sb.toString());
                    try {
                        final JSONObject jsonobject = new JSONObject(sb.toString());
                        String url = InbodyMainUrl.UrlSetJsonToManualInputH20();
                        api_SetJsonToManualInputH20Success(jsonobject, inputForOffline, params, url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        api_SetJsonToManualInputH20Success(null, inputForOffline, params, InbodyMainUrl.UrlSetJsonToManualInputH20());
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + res.getErrorMsg());
                    api_SetJsonToManualInputH20Success(null, inputForOffline, params, InbodyMainUrl.UrlSetJsonToManualInputH20());
                }
            }
        }, input);
    }

    /**
     * A Result of "1" saves the reading in preferences as the new baseline for the duplicate check
     * in Evt_SendFrame, then checks whether PBF changed. Any other Result, a JSON error or a null
     * response stores the request in offline preferences and the offline table; only the null case
     * shows the upload-failure toast.
     */
    private void api_SetJsonToManualInputH20Success(JSONObject jsonobject, JSONObject inputForOffline, Map<String, Object> params, String url) {
        if (g_pd != null) {
            g_pd.dismiss();
        }
        if (jsonobject != null) {
            try {
                String result = jsonobject.get("Result").toString();
                String msg = jsonobject.get("Msg").toString();
                if ("1".equals(result)) {
                    OfflineHomePrefer.setHomeDashboardUpdate_true(this);
                    BodykeyChallengeApp.MainData.setNeedChange(true);

                    // The previous PBF is read before it is overwritten, so that the comparison
                    // uses the old value.
                    String beforePBF = pref.getString("PBF", "");
                    String nowPBF = params.get("pbf").toString(); //body fat

                    editor.putString("HT", params.get("height").toString());
                    editor.putString("WT", params.get("weight").toString());
                    editor.putString("PBF", params.get("pbf").toString());
                    editor.putString("SMM", params.get("smm").toString());
                    editor.putString("LEVEL", params.get("level").toString());
                    editor.commit();

                    // Only a PBF change that isPBFDifference accepts starts the assessment
                    // updater; otherwise the subclass just gets inbodyUpdate("").
                    boolean isReqSaveAndUpdater = AssessmentSaveAndUpdater.isPBFDifference(mContext, nowPBF, beforePBF);
                    if (isReqSaveAndUpdater) {
                        AssessmentSaveAndUpdater assessmentSaveAndUpdater = new AssessmentSaveAndUpdater(mContext, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    Log.d("save and updater", msg.obj.toString());
                                    AlertDialog alertDialog;
                                    // arg1 1 confirms the update, 2 reports that the update failed
                                    // and 3 reports a network error; any other value shows
                                    // nothing.
                                    if (msg.arg1 == 1) {
                                        String message = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
                                        alertDialog = new AlertDialog.Builder(mContext).create();
                                        alertDialog.setMessage(message);
                                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                                mContext.getText(R.string.alert_confirm),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialog.show();
                                        SetAlert(alertDialog);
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
                    //실패시
                    OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
                    OfflineInBodyDB offlineInBodyDB = new OfflineInBodyDB(mContext);
                    OfflineInBodyVO offlineInBodyVO = new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString());
                    offlineInBodyDB.addAnInBodyDataByOffline(offlineInBodyVO);
                    inbodyUpdate(msg);
                }
            } catch (JSONException e) {
                OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
                try {
                    OfflineInBodyDB offlineInBodyDB = new OfflineInBodyDB(mContext);
                    OfflineInBodyVO offlineInBodyVO = new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString());
                    offlineInBodyDB.addAnInBodyDataByOffline(offlineInBodyVO);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        } else {
            // The server did not answer usably, so the request is stored for later and the user
            // gets a toast.
            OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
            try {
                OfflineInBodyDB offlineInBodyDB = new OfflineInBodyDB(mContext);
                OfflineInBodyVO offlineInBodyVO = new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString());
                offlineInBodyDB.addAnInBodyDataByOffline(offlineInBodyVO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            inbodyUpdate("");
            toastLong("" + getText(R.string.inbodydatauploadfial));
        }
    }

    /**
     * 캐시를 지워주는 메소드
     *
     * @param dir 캐시를 지울 폴더
     */

    public void clearAppCache(File dir) {

        // A null dir means the app cache directory. Files are deleted recursively, but directories
        // are kept: cache/a/b.txt loses b.txt while a stays.
        if (dir == null) {
            dir = getCacheDir();
        }

        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        for (int i = 0; i < children.length; i++) {

            if (children[i].isDirectory()) {
                clearAppCache(children[i]);
            } else {
                children[i].delete();
            }
        }
    }

    /**
     * 응용프로그램 종료를 위한 메소드
     */

    public void finishApp() {
        // The cache is cleared first because killing the process ends everything at once, with no
        // further lifecycle callbacks.
        clearAppCache(null);
        Log.d(TAG, "Exit by killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public void toastLong(int stringId) {
        String msg = (String) getText(stringId);
        toast(msg, Toast.LENGTH_LONG);
    }

    public void toastShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toastShort(int stringId) {
        String msg = (String) getText(stringId);
        toast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 토스트 표시를 위한 메소드
     *
     * @param msg 토스트로 표시할 메시지
     */
    public void toast(String msg, int length) {
        // Tries mContext, then the activity, then the application context, logging each failure.
        // The "" prefix turns a null message into "null".
        try {
            Toast.makeText(mContext, "" + msg, length).show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this, "" + msg, length).show();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Toast.makeText(getApplicationContext(), "" + msg, length).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as sendMessage except m_bFromMain is true, so no pairing dialog is shown and the
     * main-screen hooks fire.
     */
    public void sendMessageFromMain(String deviceName, String retry) {
        clearAppCache(null);

        InBodyBandCommand = "";
        m_bFromMain = true;
        m_strRetry = retry;

        // A fresh start-cue player is created so that a stopped or finished one does not block
        // later steps.
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        }

        sendMessageFunc(deviceName, retry);
    }

    /**
     * Maps the SMS and call settings to the twelve flags of Common.SetPreferences, pushes the
     * profile and device name, shows the pairing dialog unless started from main, and connects.
     */
    public void sendMessageFunc(String deviceName, String retry) {
        CommonFc.log("sendMessage:" + DEVICE_NAME + "," + deviceName + "," + SubName + "," + newInLab + "," + retry);

        String strSMS = NemoPreferManager.getUseInBodyBandSMS(this);
        String strCall = NemoPreferManager.getUseInBodyBandCall(this);
        OnScreenLog.log(null, "sms = " + strSMS + " call = " + strCall);
        // Here only the exact text "true" counts as on. SMS on with call off sets every flag
        // except the second; SMS off with call on sets only the second.
        if (strSMS == null || strSMS.isEmpty() || !"true".equals(strSMS)) {
            if (strCall == null || strCall.isEmpty() || !"true".equals(strCall)) {
                Common.SetPreferences(false, false, false, false, false, false, false, false, false, false, false, false, this);
            } else {
                Common.SetPreferences(false, true, false, false, false, false, false, false, false, false, false, false, this);
            }
        } else {
            if (strCall == null || strCall.isEmpty() || !"true".equals(strCall)) {
                Common.SetPreferences(true, false, true, true, true, true, true, true, true, true, true, true, this);
            } else {
                Common.SetPreferences(true, true, true, true, true, true, true, true, true, true, true, true, this);
            }
        }

        double ageTemp = Util.strToDouble(age);
        // The saved weight must parse as a number; an empty value throws here, before SDK_Connect
        // is reached.
        SDK_SetVariable(height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) ageTemp, gender, false);
        if (!newInLab) {
            SDK_SetDeviceName(DEVICE_NAME);
        } else {
            SDK_SetDeviceName(SubName);
        }
        // Retry runs use a different pairing text from first connections.
        if (!m_bFromMain) {
            if ("y".equals(retry)) {
                if (!newInLab) {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsg));
                } else {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsgInBodyBand));
                }
                SetProgress(g_pd);
            } else {
                if (!newInLab) {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2));
                } else {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
                }
                SetProgress(g_pd);
            }
        }

        SDK_Connect();
    }

    /**
     * Same as sendMessageFromMain but with m_bFromMain false, so the pairing dialog appears and
     * onStop clears the handler.
     */
    public void sendMessage(String deviceName, String retry) {
        clearAppCache(null);

        InBodyBandCommand = "";
        m_bFromMain = false;
        m_strRetry = retry;

        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        }

        sendMessageFunc(deviceName, retry);
    }

    //InBodyBand Data
    @Override
    public void Evt_SendFrame(byte[] data, int len) {
        // Each frame carries its command pair in bytes 4 and 5 and its payload from byte 6. The
        // branches cover the handshake (65/75, 65/73), the measurement (72/67, 72/82, 72/65), the
        // step records (65/67), the daily total (65/69), the sleep frames (65/83) and the setup
        // reply (83/83).
        int DataInt = 0;

        // A set SDK_bDisconnect flag swallows exactly one frame, whatever its command, and is then
        // cleared.
        if (SDK_bDisconnect) {
            SDK_bDisconnect = false;
        } else if (data[4] == 65 && data[5] == 71) {
            Log.d(TAG, "try again");
            waitCnt = 0;
        } else if (data[4] == 65 && data[5] == 75) {
            // Only the first AK response is handled
            if (!SDK_bReceviedAK) {
                // Later 65/75 frames in the same connection are ignored. The first one resets
                // SendServer and either sends the setup or starts a sync.
                SDK_bReceviedAK = true;

                SendServer = 0;
                // The setup path switches on newInLab before sending the 83/83 payload.
                if ("SS".equals(InBodyBandCommand)) {
                    InBodyBandCommand = "";
                    newInLab = true;
                    SendSetupNCall((byte) 83, (byte) 83);
                } else {
                    // Resets all per-sync state so that progress and the record array start from
                    // zero.
                    objJsonArray = null;
                    acDataCount = 0;

                    date = null;
                    account = 0;

                    callChartState();
                    String SN = "";
                    // Frames of 9 to 49 bytes carry a serial read as characters from byte 6 until
                    // a 27 byte or the end, and their charge flag sits in the third-to-last byte;
                    // other lengths use byte 8 for the charge flag.
                    if (data.length > 8 && data.length < 50) {
                        for (int i = 6; i < data.length && data[i] != 27; i++) {
                            SN += (char) data[i];
                        }

                        if (data[data.length - 3] == 0) {
                            isCharge = true;
                        } else {
                            isCharge = false;
                        }
                    } else {
                        if (data[8] == 0) {
                            isCharge = true;
                        } else {
                            isCharge = false;
                        }
                    }

                    // Unit suffixes are removed, so "72.5kg" becomes "72.5".
                    String weight = NemoPreferManager.getMyWeight(getBaseContext());
                    weight = weight.replaceAll("kg", "");
                    weight = weight.replaceAll("lb", "");

                    // The default age is stored in the field and is also used by later commands.
                    if (age == null) {
                        age = "20";
                    }
                    CommonFc.log("==================================================");
                    CommonFc.log("gender:" + gender);
                    CommonFc.log("height:" + height);
                    CommonFc.log("weight:" + weight);
                    CommonFc.log("age:" + Double.parseDouble(age));
                    CommonFc.log("==================================================");
                    DataCenter.getInstance().setSportsSN(SN);
                    // Replies 65/73 with the profile that MakeAI builds.
                    SDK_fncSendCommand((byte) 65, (byte) 73,
                            Commucation.MakeAI(gender, height, Double.valueOf(weight), (int) Double.parseDouble(age)));
                }
            }
        } else if (data[4] == 65 && data[5] == 73) {
            // In a retry run the link is closed and the serial from the 65/75 frame is registered.
            if ("y".equals(m_strRetry)) {
                SDK_DisConnect();
                if (g_pd != null) {
                    g_pd.dismiss();
                }

                String sn = DataCenter.getInstance().getSportsSN();
                requestRegistSerialNumber_TW(sn);
            } else {
                if (newInLab) {
                    // A newInLab device named "InBodyH20" reporting the charge state gets a toast,
                    // and the session ends.
                    if ("InBodyH20".equals(DEVICE_NAME) && isCharge) {
                        toastShort(R.string.baseChaingNoTest);
                        BTDisConnect();
                        return;
                    }

                    try {
                        // While a cue is playing, the frame is dropped with no reply.
                        if (!background.isPlaying()) {
                            if (g_pd != null) {
                                g_pd.dismiss();
                            }

                            // "InBodyH20" goes to the weight prompt; other devices start a
                            // download, with sleep frames first (65/83) on newInLab devices and
                            // step frames (65/67) otherwise.
                            if ("InBodyH20".equals(DEVICE_NAME)) {
                                ShowMsg(false);
                            } else {
                                ShowInLabMsg(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " 0" + (String) getText(R.string.receiveprecess));
                                Sleep = "";
                                PrevAwake = Calendar.getInstance();
                                // The year-2000 value puts the first sleep frame more than an hour
                                // after PrevAwake, so it opens a new entry.
                                PrevAwake.set(Calendar.YEAR, 2000);
                                if (newInLab) {
                                    SDK_fncSendCommand((byte) 65, (byte) 83, (byte[]) null);
                                } else {
                                    SDK_fncSendCommand((byte) 65, (byte) 67, (byte[]) null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (!background.isPlaying()) {
                            if (g_pd != null) {
                                g_pd.dismiss();
                            }
                            if ("InBodyH20".equals(DEVICE_NAME)) {
                                ShowMsg(false);
                            } else {
                                ShowInLabMsg(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " 0" + (String) getText(R.string.receiveprecess));
                                Sleep = "";
                                PrevAwake = Calendar.getInstance();
                                PrevAwake.set(Calendar.YEAR, 2000);
                                if (newInLab) {
                                    SDK_fncSendCommand((byte) 65, (byte) 83, (byte[]) null);
                                } else {
                                    SDK_fncSendCommand((byte) 65, (byte) 67, (byte[]) null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (data[4] == 72 && data[5] == 65) {
            // Stops the cue, closes the dialog and disconnects.
            try {
                if (background.isPlaying()) {
                    background.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (g_pd != null) {
                g_pd.dismiss();
            }

            SDK_DisConnect();
        } else if (data[4] == 72 && (data[5] == 67 || data[5] == 82)) {
            // An 8-byte reply carries no result: it marks the device as new equipment, then either
            // ends a retry run with "connected" or opens the weight prompt.
            if (len == 8) {
                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                    editor.putString("NewEquip", "Y");
                    editor.commit();
                }

                if ("y".equals(m_strRetry)) {
                    SDK_DisConnect();
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }

                    callMessage(getString(R.string.connectedInBody));
                } else {
                    try {
                        if (!background.isPlaying()) {
                            if (g_pd != null) {
                                g_pd.dismiss();
                            }
                            ShowMsg(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else {
                // Clearing the handler ends the 65/87 keep-alive loop and any pending disconnect
                // polls.
                handler.removeCallbacksAndMessages(null);
                try {
                    int i = 0;
                    String data2 = "";
                    double pbf = 0;
                    // The newInLab layout begins with the saved height and weight, then reads
                    // 16-bit values low byte first from bytes 6 to 13, writes "0" in the fifth
                    // place and ends with one value read high byte first from bytes 14 and 15.
                    if (newInLab) {
                        data2 += height + ",";
                        data2 += NemoPreferManager.getMyWeight(getBaseContext()) + ",";

                        // Bytes 0x2D, 0x01 give 0x012D = 301, written as "30.1" and kept as pbf.
                        DataInt = DataInt | ((data[6 + i + 1]) << 8 & 0xff00);
                        DataInt = DataInt | ((data[6 + i]) & 0xff);
                        data2 += DataInt / 10.0 + ",";
                        pbf = DataInt / 10.0;
                        DataInt = DataInt = 0;
                        DataInt = DataInt | ((data[6 + i + 3]) << 8 & 0xff00);
                        DataInt = DataInt | ((data[6 + i + 2]) & 0xff);
                        // This value is scaled by 0.5717/10, so a raw 350 gives 20.0095.
                        data2 += DataInt * 0.5717 / 10.0 + ",";
                        data2 += "0,";

                        DataInt = 0;
                        DataInt = DataInt | ((data[6 + i + 5]) << 8 & 0xff00);
                        DataInt = DataInt | ((data[6 + i + 4]) & 0xff);
                        data2 += DataInt / 10.0 + ",";

                        DataInt = 0;
                        DataInt = DataInt | ((data[6 + i + 7]) << 8 & 0xff00);
                        DataInt = DataInt | ((data[6 + i + 6]) & 0xff);
                        data2 += DataInt / 10.0 + ",";

                        DataInt = 0;
                        DataInt = DataInt | ((data[6 + i + 8]) << 8 & 0xff00);
                        DataInt = DataInt | ((data[6 + i + 9]) & 0xff);
                        data2 += (DataInt) / 10.0;
                        Log.i("DataReceive", data2);
                    } else {
                        // The other layout reads every 16-bit value high byte first, starting at
                        // byte 6; here pbf copies the second value and serves only for the check
                        // below.
                        DataInt = DataInt | ((data[6 + i]) << 8 & 0xff00);
                        DataInt = DataInt | ((data[6 + i + 1]) & 0xff);
                        data2 += DataInt / 10.0 + ",";

                        DataInt = 0;
                        DataInt = DataInt | ((data[6 + i + 2]) << 8 & 0xff00);
                        DataInt = DataInt | ((data[6 + i + 3]) & 0xff);
                        data2 += DataInt / 10.0 + ",";
                        pbf = DataInt / 10.0;

                        DataInt = 0;
                        DataInt = DataInt | ((data[6 + i + 4]) << 8 & 0xff00);
                        DataInt = DataInt | ((data[6 + i + 5]) & 0xff);
                        data2 += DataInt / 10.0 + ",";

                        DataInt = 0;
                        DataInt = DataInt | ((data[6 + i + 6]) << 8 & 0xff00);
                        DataInt = DataInt | ((data[6 + i + 7]) & 0xff);
                        data2 += DataInt / 10.0 + ",";

                        DataInt = 0;
                        // A non-zero high byte is turned into tens: bytes 2 and 5 give 512/256*10
                        // + 5 = 25, written without scaling.
                        DataInt = DataInt | ((data[6 + i + 8]) << 8 & 0xff00);
                        if (DataInt > 0) {
                            DataInt = (DataInt / 256) * 10;
                        }
                        DataInt = DataInt + ((data[6 + i + 9]) & 0xff);
                        data2 += DataInt + ",";

                        // 41 more values from bytes 16 to 97: indexes 16 to 20 are divided by 1000
                        // (a raw 1234 gives "1.234"), index 3 by 100 and the rest by 10.
                        for (i = 0; i < 41; i++) {
                            DataInt = 0;
                            DataInt = DataInt | ((data[6 + i * 2 + 10]) << 8 & 0xff00);
                            DataInt = DataInt | ((data[6 + i * 2 + 10 + 1]) & 0xff);
                            if (i == 16 || i == 17 || i == 18 || i == 19 || i == 20) {
                                data2 += DataInt / 1000.0 + ",";
                            } else {
                                if (i == 3) {
                                    data2 += DataInt / 100.0 + ",";
                                } else {
                                    data2 += DataInt / 10.0 + ",";
                                }
                            }
                        }

                        try {
                            // Longer frames add nine characters from bytes 98 to 106 straight
                            // after the last comma; shorter ones add "0".
                            if (data.length > 108) {
                                int j = 0;
                                for (j = 0; j < 9; j++) {
                                    data2 += (char) data[6 + 92 + j];
                                }

                                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                                    editor.putString("NewEquip", "Y");
                                    editor.commit();
                                }
                            } else {
                                data2 += "0";
                            }

                            Log.i("DataReceive", data2);
                        } catch (Exception e) {
                        }
                    }

                    // Pauses the calling thread for 500 ms before acting on the reading.
                    Thread.sleep(500);

                    // A pbf of 1 or less counts as no reading. Otherwise the first five
                    // comma-separated fields are stored under their keys and the full line under
                    // ETC.
                    if (pbf > 1) {
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }

                        StringTokenizer st = new StringTokenizer(data2, ",");

                        mapParams = new HashMap<String, Object>();
                        i = 0;
                        while (st.hasMoreTokens()) {
                            String value = st.nextToken();
                            switch (i) {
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
                                default:
                                    break;
                            }

                            i++;
                        }

                        mapParams.put("ETC", data2);

                        // A reading identical to the stored baseline is taken as a repeat: devices
                        // marked as new equipment get a retest prompt with no upload, while others
                        // upload it anyway. A changed reading plays the finish cue and uploads.
                        if (("" + mapParams.get("weight")).equals(pref.getString("WT", ""))
                                && ("" + mapParams.get("height")).equals(pref.getString("HT", ""))
                                && ("" + mapParams.get("pbf")).equals(pref.getString("PBF", ""))
                                && ("" + mapParams.get("smm")).equals(pref.getString("SMM", ""))
                                && ("" + mapParams.get("level")).equals(pref.getString("LEVEL", ""))) {
                            if ("Y".equals(pref.getString("NewEquip", ""))) {
                                ShowMsg(true);
                            } else {
                                api_SetJsonToManualInputH20(mapParams);
                            }
                        } else {
                            PlaySound(1);
                            api_SetJsonToManualInputH20(mapParams);
                        }
                    } else {
                        // With no valid reading, devices marked as new equipment get the weight
                        // prompt again; others get the no-data dialog.
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }

                        if ("Y".equals(pref.getString("NewEquip", ""))) {
                            ShowMsg(false);
                        } else {
                            showCustomDialog((String) getText(R.string.nodata));
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (data[4] == 65 && data[5] == 67) {
            // Each 65/67 frame is one 30-minute step record. After it is parsed, the same command
            // is sent again to ask for the next one.
            int Year = 0, Month = 0, Day = 0, Hour = 0, Minute = 0;
            int walk = 0, run = 0, walkTime = 0, runTime = 0, walkCal = 0, runCal = 0, walkDis = 0, runDis = 0, i = 0;
            Calendar c = Calendar.getInstance();
            startYear = c.get(Calendar.YEAR) - 2000;
            startMonth = c.get(Calendar.MONTH) + 1;
            startDay = c.get(Calendar.DATE);
            startHour = c.get(Calendar.HOUR_OF_DAY);
            // A zero year byte means the record has no timestamp. It is rebuilt from the counter
            // in bytes 25 and 26 as now minus (n-1)*30 minutes, so n = 3 gives one hour ago,
            // rounded down to :00 or :30.
            if (data[6] == 0) {
                DataInt = 0;
                i = 19;
                DataInt = DataInt | ((data[6 + i]) << 8 & 0xff00);
                DataInt = ((DataInt | ((data[6 + i + 1]) & 0xff)) - 1) * -1 * 30;
                c.add(Calendar.MINUTE, DataInt);

                data[6] = (byte) (c.get(Calendar.YEAR) - 2000);
                data[7] = (byte) (c.get(Calendar.MONTH) + 1);
                data[8] = (byte) c.get(Calendar.DATE);
                data[9] = (byte) c.get(Calendar.HOUR_OF_DAY);
                if (c.get(Calendar.MINUTE) < 30) {
                    data[10] = 0;
                } else {
                    data[10] = 30;
                }

            }

            Year = data[6] + 2000;
            Month = data[7];
            Day = data[8];
            Hour = data[9];
            Minute = data[10];


            // The first record fixes the expected count as the number of 30-minute slots from its
            // time to now: a first record five hours old gives 10. newInLab devices take the count
            // from bytes 25 and 26 instead.
            if (date == null || account == 0) {
                date = Calendar.getInstance();
                date.set(Year, Month - 1, Day, Hour, Minute);
                account = (int) ((System.currentTimeMillis() - date.getTimeInMillis()) / 1000 / 60 / 30);

                if (newInLab) {
                    account = (data[10 + 5 + 10]) << 8 & 0xff00;
                    account = account | ((data[10 + 6 + 10]) & 0xff);
                }
            }

            // The third frame of 10 gives (2+1)/10*100 = 30. Results are clamped to 0 to 100, and
            // the dialog is updated only when the count is positive.
            int percent = (int) ((double) (acDataCount + 1) / account * 100);
            if (percent < 0) {
                percent = 0;
            } else if (percent > 100) {
                percent = 100;
            }
            int receivePercent = percent;
            if (account > 0) {
                try {
                    if (g_pd == null) {
                        g_pd = ProgressDialog.show(this, "", "");
                    }
                    g_pd.setMessage(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + receivePercent + (String) getText(R.string.receiveprecess));
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            // Field offsets: walk steps at 11-12, run steps at 13-14, walk and run minutes as
            // single bytes at 15 and 16, walk and run kcal at 17-18 and 19-20, and walk and run
            // distance at 21-22 and 23-24, each high byte first.
            DataInt = 0;
            //Walk
            i = 1;
            DataInt = 0;
            DataInt = DataInt | ((data[6 + i + 1 + 3]) << 8 & 0xff00);
            DataInt = DataInt | ((data[6 + i + 2 + 3]) & 0xff);
            walk = DataInt;

            //Run
            DataInt = 0;
            i = 3;
            DataInt = DataInt | ((data[6 + i + 1 + 3]) << 8 & 0xff00);
            DataInt = DataInt | ((data[6 + i + 2 + 3]) & 0xff);
            run = DataInt;

            //Walk Time
            i = 6;
            walkTime = data[6 + i + 3];

            //Run Time
            i = 7;
            runTime = data[6 + i + 3];

            //Walk Kcal
            DataInt = 0;
            i = 7;
            DataInt = DataInt | ((data[6 + i + 1 + 3]) << 8 & 0xff00);
            DataInt = DataInt | ((data[6 + i + 2 + 3]) & 0xff);
            walkCal = DataInt;

            //Run Kcal
            DataInt = 0;
            i = 9;
            DataInt = DataInt | ((data[6 + i + 1 + 3]) << 8 & 0xff00);
            DataInt = DataInt | ((data[6 + i + 2 + 3]) & 0xff);
            runCal = DataInt;

            //Walk Distance
            DataInt = 0;
            i = 11;
            DataInt = DataInt | ((data[6 + i + 1 + 3]) << 8 & 0xff00);
            DataInt = DataInt | ((data[6 + i + 2 + 3]) & 0xff);
            walkDis = DataInt;

            //Run Distance
            DataInt = 0;
            i = 13;
            DataInt = DataInt | ((data[6 + i + 1 + 3]) << 8 & 0xff00);
            DataInt = DataInt | ((data[6 + i + 2 + 3]) & 0xff);
            runDis = DataInt;

            JSONObject objRowData = new JSONObject();
            try {
                objRowData.put("Year", String.valueOf(Year));
                objRowData.put("Month", String.format("%02d", Month));
                objRowData.put("Day", String.format("%02d", Day));
                objRowData.put("Time", String.format("%02d", Hour));
                objRowData.put("Minute", String.format("%02d", Minute));
                objRowData.put("Walk", String.valueOf(walk));
                objRowData.put("Run", String.valueOf(run));
                objRowData.put("WalkTime", String.valueOf(walkTime));
                objRowData.put("RunTime", String.valueOf(runTime));
                objRowData.put("WalkKcal", String.valueOf(walkCal));
                objRowData.put("RunKcal", String.valueOf(runCal));
                objRowData.put("WalkDistance", String.valueOf(walkDis));
                objRowData.put("RunDistance", String.valueOf(runDis));
                objRowData.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());

                String strDeviceSerial = DataCenter.getInstance().getSportsSN();
                if (strDeviceSerial == null || strDeviceSerial.isEmpty()) {
                    strDeviceSerial = "Empty Serial";
                }

                objRowData.putOpt("SerialNumber", strDeviceSerial);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Records with an out-of-range date are dropped. A kept record also needs a year above
            // the first check's lower bound and at least one walk or run step.
            if (Year < 2013 || Month < 1 || Month > 12 || Day < 1
                    || Day > 31) {
                objRowData = null;
            }

            if (objRowData != null && Year > 2013 && walk + run > 0) {
                if (objJsonArray == null) {
                    objJsonArray = new JSONArray();
                }
                objJsonArray.put(objRowData);
            }
            // The counter also counts dropped records, so the progress percentage still advances.
            acDataCount++;

            SDK_fncSendCommand((byte) 65, (byte) 67, (byte[]) null);
        } else if (data[4] == 65 && data[5] == 69) {
            // The daily total: its date comes from bytes 6 to 9, and eight 16-bit totals are read
            // high byte first from bytes 10 to 25, in the same order as the step fields.
            startYear = data[6] + 2000;
            startMonth = data[7];
            startDay = data[8];
            startHour = data[9];
            updateSyncMsg("");
            int walk = 0, run = 0, walkTime = 0, runTime = 0, walkCal = 0, runCal = 0, walkDis = 0, runDis = 0, i = 0, totalStep, totalKal, totalTime, lzTime = 0;
            double totalKm;
            //Walk
            i = 0;
            walk = walk | ((data[10 + i]) << 8 & 0xff00);
            walk = walk | ((data[10 + i + 1]) & 0xff);

            //Run
            run = 0;
            i = 2;
            run = run | ((data[10 + i]) << 8 & 0xff00);
            run = run | ((data[10 + i + 1]) & 0xff);

            //Walk Time
            walkTime = 0;
            i = 4;
            walkTime = walkTime | ((data[10 + i]) << 8 & 0xff00);
            walkTime = walkTime | ((data[10 + i + 1]) & 0xff);

            //Run Time
            runTime = 0;
            i = 6;
            runTime = runTime | ((data[10 + i]) << 8 & 0xff00);
            runTime = runTime | ((data[10 + i + 1]) & 0xff);

            //Walk Kcal
            walkCal = 0;
            i = 8;
            walkCal = walkCal | ((data[10 + i]) << 8 & 0xff00);
            walkCal = (walkCal | (data[10 + i + 1]) & 0xff);

            //Run Kcal
            runCal = 0;
            i = 10;
            runCal = runCal | ((data[10 + i]) << 8 & 0xff00);
            runCal = runCal | ((data[10 + i + 1]) & 0xff);

            //Walk Distance
            walkDis = 0;
            i = 12;
            walkDis = walkDis | ((data[10 + i]) << 8 & 0xff00);
            walkDis = walkDis | ((data[10 + i + 1]) & 0xff);

            //Run Distance
            runDis = 0;
            i = 14;
            runDis = runDis | ((data[10 + i]) << 8 & 0xff00);
            runDis = runDis | ((data[10 + i + 1]) & 0xff);
            totalStep = walk + run;
            totalKal = walkCal + runCal;
            totalKm = (walkDis + runDis) / 1000.0;
            totalTime = walkTime + runTime;
            // Idle minutes are the rest of the 1440-minute day: 90 active minutes leave 1350,
            // shown as 22 hours 30 minutes.
            lzTime = 1440 - totalTime;

            String runTimeStr = "", walkTimeStr = "", lzTimeStr = "", totalTimeStr = "";
            // Times under an hour show minutes only; 75 shows as 1 hour 15 minutes.
            if (runTime < 60) {
                runTimeStr = runTime + (String) getText(R.string.UnitMinute);
            } else {
                int runHour = runTime / 60;
                int runMin = runTime - (runHour * 60);
                runTimeStr = runHour + (String) getText(R.string.sports_hour) + " " + runMin + (String) getText(R.string.UnitMinute);
            }
            if (walkTime < 60) {
                walkTimeStr = walkTime + (String) getText(R.string.UnitMinute);
            } else {
                int runHour = walkTime / 60;
                int runMin = walkTime - (runHour * 60);
                walkTimeStr = runHour + (String) getText(R.string.sports_hour) + " " + runMin + (String) getText(R.string.UnitMinute);
            }
            if (lzTime < 60) {
                lzTimeStr = lzTime + (String) getText(R.string.UnitMinute);
            } else {
                int lzHour = lzTime / 60;
                int lzMin = lzTime - (lzHour * 60);
                lzTimeStr = lzHour + (String) getText(R.string.sports_hour) + " " + lzMin + (String) getText(R.string.UnitMinute);
            }
            if (totalTime < 60) {
                totalTimeStr = totalTime + (String) getText(R.string.UnitMinute);
            } else {
                int totalHour = totalTime / 60;
                int totalMin = totalTime - (totalHour * 60);
                totalTimeStr = totalHour + (String) getText(R.string.sports_hour) + " " + totalMin + (String) getText(R.string.UnitMinute);
            }

            // An empty target falls back to 10000 steps. The percentage is not capped, so 12000
            // steps against 10000 gives 120.0.
            String strTargetWalk = NemoPreferManager.getMyWalk(getBaseContext()).toString();
            if (strTargetWalk.isEmpty()) {
                strTargetWalk = "10000";
            }

            int targetWalk = Integer.parseInt(strTargetWalk);
            double sliderValue = ((Double.valueOf(totalStep) / Double.valueOf(targetWalk)) * 100);

            DecimalFormat df = new DecimalFormat("#.#");
            Bundle b = new Bundle();
            b.putString("totalStep", String.valueOf(totalStep));
            b.putString("totalKal", String.valueOf(totalKal));
            b.putString("totalKm", String.valueOf(df.format(totalKm)));
            b.putString("totalHour", totalTimeStr);
            b.putString("totalUnHour", lzTimeStr);
            b.putString("walkingHour", walkTimeStr);
            b.putString("runHour", runTimeStr);
            b.putString("slider", String.valueOf(sliderValue));
            // A comma-separated copy of the same figures, in a fixed order, stored with the bundle
            // in DataCenter.
            b.putString("inlabData", String.valueOf(totalStep) + "," + String.valueOf(totalKal) + "," + df.format(totalKm) + "," + totalTimeStr + "," + lzTimeStr + "," + walkTimeStr + "," + runTimeStr + ","
                    + String.valueOf(sliderValue) + "," + CommonFc.endDate() + "," + walk + "," + run + "," + walkCal + "," + runCal + "," + df.format(walkDis / 1000.0) + "," + df.format(runDis / 1000.0));
            b.putString("target", String.valueOf(targetWalk));

            DataCenter.getInstance().setMyInLabInfo(getBaseContext(), b);

            OfflineSportsPrefer.setWalkAndRunCount(mContext, walk + "", run + "");
            callWalkUpdate(b);

            JSONObject objRowData = new JSONObject();
            try {
                objRowData.put("Year", String.valueOf(startYear));
                objRowData.put("Month", String.format("%02d", startMonth));
                objRowData.put("Day", String.format("%02d", startDay));
                objRowData.put("Time", String.format("%02d", startHour));
                // Formatting -1 with %02d gives "-1", which sets this total row apart from the
                // 30-minute rows, whose minutes are 00 or 30.
                objRowData.put("Minute", String.format("%02d", -1));
                objRowData.put("Walk", String.valueOf(walk));
                objRowData.put("Run", String.valueOf(run));
                objRowData.put("WalkTime", String.valueOf(walkTime));
                objRowData.put("RunTime", String.valueOf(runTime));
                objRowData.put("WalkKcal", String.valueOf(walkCal));
                objRowData.put("RunKcal", String.valueOf(runCal));
                objRowData.put("WalkDistance", String.valueOf(walkDis));
                objRowData.put("RunDistance", String.valueOf(runDis));
                objRowData.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());

                String strDeviceSerial = DataCenter.getInstance().getSportsSN();
                if (strDeviceSerial == null || strDeviceSerial.isEmpty()) {
                    strDeviceSerial = "Empty Serial";
                }

                objRowData.putOpt("SerialNumber", strDeviceSerial);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (startYear < 2013 || startMonth < 1 || startMonth > 12 || startDay < 1 || startDay > 31) {
                objRowData = null;
            }

            CommonFc.log("objRowData : " + objRowData);
            // Unlike the step rows, the total row is kept even with zero steps.
            if (objRowData != null && startYear > 2013) {
                if (objJsonArray == null) {
                    objJsonArray = new JSONArray();
                }
                objJsonArray.put(objRowData);
            }

            // The increment ensures showDeviceData uploads at least the total row. The upload
            // keeps its own reference to the array, so the field can be reset for the next sync.
            acDataCount++;
            showDeviceData(data, objJsonArray);
            objJsonArray = null;
            acDataCount = 0;

            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibe.vibrate(100);

            // Band and InLab3 devices are sent the current settings next, and their 83/83 reply
            // closes the link; any other device closes here through BTDisConnect, which waits on
            // the upload.
            if (newInLab && (SubName.equals("InBodyBand") || SubName.equals("InLab3"))) {
                String strCurrentUse = getInBodyBandSettingUse();
                String strCurrentValue = getInBodyBandSettingValue();

                String[] arrUse = strCurrentUse.split(";");
                m_bInBodyBandWalk = "true".equals(arrUse[0]);
                m_bInBodyBandGoal = "true".equals(arrUse[1]);
                m_bInBodyBandAlarm = "true".equals(arrUse[2]);

                // The positions match the order returned by getInBodyBandSettingValue and
                // getInBodyBandSettingUse.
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

                SendSetupNCall((byte) 83, (byte) 83);
            } else {
                BTDisConnect();
            }
        } else if (data[4] == 83 && data[5] == 83) {
            // The setup has been acknowledged; BTDisConnect still waits for a running upload
            // before closing.
            BTDisConnect();
        } else if (data[4] == 65 && data[5] == 83) {
            // An 8-byte 65/83 reply means no more sleep frames, so the download moves on to step
            // records.
            if (data.length == 8) {
                SDK_fncSendCommand((byte) 65, (byte) 67, (byte[]) null);
            } else {
                // When the first payload byte is above 99, 100 is subtracted from every byte from
                // 6 up to len: 103 becomes 3.
                if ((data[6] & 0xff) > 99) {
                    for (int i = 6; i < len; i++) {
                        data[i] = (byte) ((data[i] & 0xff) - 100);
                    }
                }

                // The sleep start time comes from bytes 11 to 15, with the year offset by 2000.
                Calendar someday = Calendar.getInstance();
                someday.set(data[11] + 2000,
                        data[12],
                        data[13],
                        data[14],
                        data[15]);
                Calendar Awake = someday;
                // The first entry starts the string without a separator. A later one either opens
                // ";yyyyMMdd,HHmm" or is joined to the previous day prefix.
                if (!"".equals(Sleep)) {
                    if (PrevAwake != null) {
                        // Joined only when the start is between 0 and 3600 seconds after the
                        // previous wake: a wake at 06:10 followed by a start at 06:40 (1800 s) is
                        // joined.
                        if (((Awake.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 < 60 * 60) && (Awake.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 > 0) {
                            Sleep = String.format("%s;%s,%02d%02d", Sleep, PrevSleep, data[14], data[15]);
                        } else {
                            Sleep = String.format("%s;%04d%02d%02d,%02d%02d", Sleep, data[11] + 2000,
                                    data[12],
                                    data[13],
                                    data[14],
                                    data[15]);
                            PrevSleep = String.format("%04d%02d%02d", data[11] + 2000,
                                    data[12],
                                    data[13]);
                        }
                    } else {
                        Sleep = String.format("%s;%04d%02d%02d,%02d%02d", Sleep, data[11] + 2000,
                                data[12],
                                data[13],
                                data[14],
                                data[15]);
                        PrevSleep = String.format("%04d%02d%02d", data[11] + 2000,
                                data[12],
                                data[13]);
                    }
                } else {
                    Sleep = String.format("%04d%02d%02d,%02d%02d", data[11] + 2000,
                            data[12],
                            data[13],
                            data[14],
                            data[15]);
                    PrevSleep = String.format("%04d%02d%02d", data[11] + 2000,
                            data[12],
                            data[13]);
                }
                // data[6] counts four-byte time pairs from byte 16, each appended as ",HHmm,HHmm";
                // the loop also stops where the frame ends.
                for (int i = 0; i < data[6] && 16 + i * 4 + 3 < data.length; i++) {
                    Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep,
                            data[16 + i * 4],
                            data[16 + i * 4 + 1],
                            data[16 + i * 4 + 2],
                            data[16 + i * 4 + 3]);
                }

                // The wake time comes from bytes 7 and 8.
                someday.set(Calendar.HOUR_OF_DAY, data[7]);
                someday.set(Calendar.MINUTE, data[8]);

                Awake = someday;

                // A wake earlier than the start falls on the next day: 06:30 against 23:10
                // compares (6<<8|30) = 1566 with (23<<8|10) = 5898, so 24 hours are added.
                if ((data[7] << 8 | data[8]) < (data[14] << 8 | data[15])) {
                    Awake.add(Calendar.HOUR_OF_DAY, 24);
                    Log.i("SleepData", Sleep);
                }
                PrevAwake = Awake;

                someday = Awake;
                // The wake time closes this entry, and the next sleep frame is requested.
                Sleep = String.format("%s,%02d%02d", Sleep,
                        someday.get(Calendar.HOUR_OF_DAY),
                        someday.get(Calendar.MINUTE));

                SDK_fncSendCommand((byte) 65, (byte) 83, (byte[]) null);
            }
        }
    }

    /**
     * Acts on the numeric status in data2: 101 and 102 show failure texts chosen by SubName, 108
     * is handled only outside retry runs, 110 and 111 refresh the chart (111 registers the serial
     * in retry runs), and -1 turns keep-screen off and may show a failure dialog.
     */
    @Override
    public void Evt_SetLog(String code, String data1, int data2) {
        if (data2 == 101) {
            if (g_pd != null) {
                g_pd.dismiss();
            }

            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail2));
            }

        } else if (data2 == 102) {
            if (g_pd != null) {
                g_pd.dismiss();
            }

            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail3inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail3));
            }
        } else if (data2 == 108 && !"y".equals(m_strRetry)) {
            // The band shows a failure text; other devices go through the inbodyConnectFail hook.
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                inbodyConnectFail();
            }
        } else if (data2 == 110) {
            if (g_pd != null) {
                g_pd.dismiss();
            }

            callChartData();
        } else if (data2 == 111) {

            // In a retry run this status ends in serial registration instead of a chart refresh.
            if (g_pd != null) {
                g_pd.dismiss();
            }
            if ("y".equals(m_strRetry)) {
                if (g_pd != null) {
                    g_pd.dismiss();
                }
                String sn = DataCenter.getInstance().getSportsSN();
                requestRegistSerialNumber_TW(sn);
            } else {
                callChartData();
            }
        } else if (data2 == -1) {
            // The keep-screen flag is cleared for every -1 status, whatever the code.
            offScreen();

            // Only code "133" with data1 "0" shows the dialog, and only outside retry runs.
            if (code.equals("133") && data1.equals("0")) {
                if (!"y".equals(m_strRetry)) {
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }
                    if ("InBodyBand".equals(SubName)) {
                        showCustomDialogDealy((String) getText(R.string.connect_fail2inbodyband_inbodytest));
                    } else {
                        showCustomDialogDealy((String) getText(R.string.connect_fail2));
                    }
                }
            }
        }
    }

    /**
     * Clears the pending command and the dialog. Sessions from main tell the subclass through
     * callAutoMessage(false).
     */
    @Override
    public void Evt_Disconnected() {
        InBodyBandCommand = "";
        if (g_pd != null) {
            g_pd.dismiss();
        }
        if (m_bFromMain) {
            callAutoMessage(false);
        }
        // A retry run reports the connection-failure text on any disconnect.
        if ("y".equals(m_strRetry)) {
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail2));
            }
        }
        Log.i("InBodySDK", "DisConnected");
    }

    @Override
    public void Evt_Connected() {
        Log.i("InBodySDK", "Connected");
    }

    @Override
    public void onScreen() {
        // The screen stays on while a transfer runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Called from teardown and for the -1 status, so the screen can turn off again once a transfer
     * stops.
     */
    @Override
    public void offScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Posts the UID and serial only when a network is available; without one nothing is sent and
     * nothing is shown. The event tracker is called in both cases.
     */
    private void requestRegistSerialNumber_TW(String sn) {
        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("SN", sn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loading dialog opened here is closed by the response handler, whatever the result.
        if (ClsNetworkCheck.isConnectable()) {
            CommonFc.loadingDialogOpen(mContext);
            ClsMainUrl.RegistSerialNumber_TW(new Handler() {
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();
                    InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                    if (res.isSuccess()) {
                        StringBuilder sb = (StringBuilder) res.getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + sb.toString());

                        try {
                            final JSONObject jsonobject = new JSONObject(sb.toString());
                            requestRegistSerialNumber_TWSuccess(jsonobject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }, input);
        }

        CommonFc.sendEventTricker(mContext, "Evt_Regist_Serial_Number");
    }

    /**
     * IsSuccess must be the exact text "true" to report the connection; otherwise ErrorMsg goes to
     * the error popup. A missing key is only logged, and nothing is shown.
     */
    private void requestRegistSerialNumber_TWSuccess(JSONObject jsonobject) {
        try {
            final String isSuccess = jsonobject.getString("IsSuccess");
            final String errorMsg = jsonobject.getString("ErrorMsg");
            if ("true".equals(isSuccess)) {
                callMessage(getString(R.string.connectedInBodyBand));
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the UID, device description, app version, action and note; the response is only
     * logged. It runs at the start of the walk and sleep uploads.
     */
    private void setAppDebugLog(String actionName, String message) {
        String strAppVersion = getAppVersionName(this);
        String strDeviceName = getDeviceName();
        String strDeviceModel = Build.MODEL;
        String strDeviceVersion = Build.VERSION.RELEASE;

        JSONObject sleepdata = new JSONObject();
        try {
            sleepdata.putOpt("UID", NemoPreferManager.getMyUID(this));
            sleepdata.putOpt("OS", "DeviceName : " + strDeviceName + ", DeviceModel : " + strDeviceModel + ", DeviceVersion : " + strDeviceVersion);
            sleepdata.putOpt("AppVersion", strAppVersion);
            sleepdata.putOpt("ActionName", actionName);
            sleepdata.putOpt("Note", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonFc.log("setAppDebugLog : REQ_MSG = " + sleepdata.toString());
        InbodyMainUrl.SetAppDebugLog(new Handler() {
            public void handleMessage(Message msg) {
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    StringBuilder sb = (StringBuilder) res.getData();
                    CommonFc.log("SetSleepDataPost : responese = " + sb.toString());
                } else {
                    CommonFc.log("SetSleepDataPost : responese = " + res.getErrorMsg());
                }
            }
        }, sleepdata);
    }

    /**
     * Returns "" when the package cannot be found.
     */
    private String getAppVersionName(Activity activity) {
        String versionName = "";

        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    /**
     * Avoids repeating the manufacturer: "Maker" with model "Maker A1" gives "Maker A1", while
     * model "A1" gives "Maker A1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
}
