/*
 * Drives a Bluetooth body-composition scale or activity band through the CommBaseActivity SDK
 * calls, turns the frames it returns into measurements, step records and sleep strings, and
 * uploads them with offline fallbacks. A connection starts in sendMessage or sendMessageFromMain,
 * which set up SDK variables and call SDK_Connect. Evt_SendFrame then dispatches each reply on its
 * two command letters at indexes 4 and 5, and most replies send the next command: AK leads to AI,
 * AI to AS, AC or a measurement dialog, AC repeats until an AE reply arrives, and AE ends with SS
 * or a disconnect. Static SendServer records upload progress for the disconnect sequence, and
 * static g_pd is the one progress dialog that each step dismisses or replaces. The empty hook
 * methods near the end are where an extending screen reacts to results.
 */
package bodykey.assesment.exercise;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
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

//
//	안드로이드 운동
//	베이스클래스
//
//  작업시 사용되는 File
//  1. 베이스 클래스					CommBaseActivity
//
//	try { XXXXX } catch (Exception e) {e.printStackTrace();} 는 예외처리 할때 항상 잊지 말고 사용 하세요 ^^;
//
//

public class ExerciseBaseActivity extends CommBaseActivity {

    /* 전역 변수 설정 */
    public static Map<String, Object> mapParams;            //파라미터 제목,값 루프용 클래스
    /**
     * Sent to SDK_SetDeviceName when newInLab is false; the value "InBodyH20" also changes how an
     * AI reply is handled (charging check and the direct measurement dialog instead of a data
     * download).
     */
    public static String DEVICE_NAME = "";                  //블루투스 장비 명칭
    /**
     * Selects the band path throughout: SubName becomes the device name, AI starts an AS sleep
     * download, the start dialog asks for weight, other sound files are used and uploads carry
     * Type "Band". The AK handler sets it to true when a pending "SS" command is found.
     */
    public static boolean newInLab = false;                 //inLab인지 판단
    /**
     * Used as the device name when newInLab is true; "InBodyBand" switches the measurement command
     * to HU and picks band-specific failure messages, and "InLab3" also triggers the settings
     * upload after AE.
     */
    public static String SubName = "";                      //서브 이름
    /**
     * Static, so one progress dialog is shared by every instance; most steps dismiss the current
     * one before assigning a new dialog here.
     */
    public static ProgressDialog g_pd = null;               //프로그래스 다이얼로그
    /**
     * When it holds "SS", the AK handler sends the band settings instead of starting a download,
     * and ConnectDisconnect shows a pairing dialog on the band path. It is cleared by sendMessage,
     * sendMessageFromMain, Evt_Disconnected and the AK handler itself.
     */
    protected static String InBodyBandCommand = "";         //inBodyband 설정 여부 판단
    /**
     * Replaced by each PlaySound call; several handlers test isPlaying() before opening dialogs,
     * so a sound that is still playing postpones or skips those steps.
     */
    public MediaPlayer background;                          //미디어 플레이어 처리를 위한 객체 생성
    public SharedPreferences pref;                          //쉐어드 프리퍼런스 변수
    public SharedPreferences.Editor editor;                 //쉐어드 에디터
    /**
     * Default used until onCreate finds a stored height above 100.
     */
    double height = 175;                                    //키
    String age;                                             //나이
    String gender;                                          //성별
    /**
     * Upload state read by BTDisConnect: 2 means an upload is in flight and the disconnect keeps
     * waiting, 1 means the server accepted the data, -1 means the upload failed, and 0 is the
     * reset value set on AK and after the final teardown.
     */
    private static int SendServer = 0;                      //파일 전송을 위한 판단 여부
    private Context mContext;                               //컨텍스트
    JSONArray objJsonArray;                                 //json 전송을 위한 배열값
    /**
     * Set from the AK frame; while true, an InBodyH20 device on the band path refuses to measure.
     */
    private boolean isCharge = false;                       //충전 중 여부
    /**
     * Time of the first AC record seen in this download; null forces the next AC frame to
     * recompute it and the expected record count.
     */
    private Calendar date = null;                           //날짜 및 시간
    /**
     * Expected number of AC records, used only for the progress percentage; reset to 0 on each AK.
     */
    private int account = 0;                                //수신할 데이터 개수
    /**
     * The value "y" means the connection is only for registering the device: AI and short HC
     * replies disconnect and report instead of starting a measurement.
     */
    private String m_strRetry = "";                         //retry 메세지
    /**
     * True only after sendMessageFromMain; keeps delayed handler tasks alive across onStop, hides
     * the pairing dialog, and routes callChartData and disconnects to callAutoMessage.
     */
    private boolean m_bFromMain = false;                    //메인 화면에서 호출 여부
    /**
     * The start dialog on the band path, built in ShowMsgDelay(boolean).
     */
    private AlertDialog WaitInBodydialog;                   //isWaitInBody
    /**
     * While true, SendWaitInBody re-sends AW every second; the start dialog's buttons set it back
     * to false.
     */
    private boolean isWaitInBody = false;                   //isWaitInBody

    public boolean m_bHomeSetup = false;                    //홈 셋업

    //취침정보
    private String Sleep;                                   //취침
    /**
     * Date part (yyyyMMdd) of the last sleep block, reused when the next block continues within an
     * hour.
     */
    private String PrevSleep;                               //취침 이전
    /**
     * Wake time of the previous sleep record; set back to a year-2000 time before each download so
     * the first gap test counts as more than an hour.
     */
    private Calendar PrevAwake;                             //PrevAwake

    //InBody Band 연동
    protected boolean m_bInBodyBandGoal = false;            //인바디 목표 셋팅
    /**
     * These enable flags and values are refreshed from preferences in the AE branch just before
     * SendSetupNCall packs them, so values set elsewhere are overwritten at that point.
     */
    protected boolean m_bInBodyBandAlarm = false;           //인바디 알람 셋팅
    protected boolean m_bInBodyBandWalk = false;            //인바디 워크 셋팅
    protected int m_nInBodyBnadStartHour = 0;               //인바디 시작 시간
    protected int m_nInBodyBnadStartMin = 0;                //인바디 시작 분수
    protected int m_nInBodyBnadEndHour = 0;                 //인바디 종료 시간
    protected int m_nInBodyBnadEndMin = 0;                  //인바디 종료 분수
    protected int m_nInBodyBandGoal = 0;                    //인바디 목표
    protected int m_nInBodyBandInterval = 0;                //인바디 카운트값
    protected int m_nInBodyBnadAlarmHour = 0;               //인바디 알람 시간
    protected int m_nInBodyBnadAlarmMin = 0;                //인바디 알람 분수
    /**
     * Set from the phone clock when an AC frame arrives and from the device clock in an AE frame;
     * the AE record uses them as its timestamp.
     */
    int startYear = 0, startMonth = 0, startDay = 0, startHour = 0; //시간 설정 변수

    /**
     * Shared by the AW keepalive loops, the delayed disconnect steps and the delayed start dialog;
     * removeCallbacksAndMessages(null) on it cancels all of these at once.
     */
    private final Handler handler = new Handler();          //핸들러
    /**
     * Number of AC and AE frames processed in the current download; drives the progress percentage
     * and whether showDeviceData uploads.
     */
    private int acDataCount = 0;                            //합계 카운트


    /* 메뉴 통신 */
    public final int REFRESH_CHART = 99;                    //차트 업데이트

    /* 변수 설정 */
    public boolean isResponse = false;                      //서버 응답 여부 판단
    public boolean isStop = false;                          //중지여부 판단
    public boolean isScreen = false;                        //화면 가이드라인 테스트 용도

    /* 디버깅 */
    final String TAG = "BaseActivity";                      //베이스 테스트용 디버깅 값

    /*
	 * 장치 연결 / 해제
	 *
	 */
    protected void ConnectDisconnect(boolean bCon, String Name) {
        Log.i("InBodySDK", "ConnectDisconnect:" + DEVICE_NAME + "," + SubName + "," + newInLab + "," + m_strRetry + "," + bCon);
        // A connect with a pending "SS" settings command on the band path first shows a pairing
        // dialog; a disconnect goes straight to the SDK.
        if (bCon) {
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

    /*
	 * retry message 셋팅
	 * @param strRetry retry 메세지	String
	 */
    public void SetRetry(String strRetry) {
        m_strRetry = strRetry;
    }

    /*
	 * 화면 정지 시 대기 중인 작업 정리 및 오프라인 InBody 데이터 업로드
	 */
    @Override
    protected void onStop() {
        super.onStop();
        // When started from the main screen, pending delayed tasks (AW polling, disconnect steps)
        // are kept so the sync can finish while this screen is stopped.
        if (!m_bFromMain) {
            handler.removeCallbacksAndMessages(null);
        }
        // Each stop starts the uploader for measurements queued offline.
        new OfflineInBodyUploader(this).start();
    }

    /*
	 * 화면 이동 시 재생 중인 음성 중단
	 */
    @Override
    protected void onPause() {
        super.onPause();

        // Stops playback so a start or finish sound does not continue on another screen.
        if (background != null && background.isPlaying()) {
            background.stop();
        }
    }

    // 안드로이드 라이프 사이클 이벤트
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext must be set before any network callback or toast, since those use it rather
        // than this.
        mContext = this;

        //미디어 플레이어 처리
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        } else {
            background = MediaPlayer.create(this, R.raw.last);
        }

        //쉐어드 프리퍼런스 설정
        pref = getSharedPreferences("InBody", 0);
        // pref and editor are created before super.onCreate, so they are ready for anything the
        // base class does during creation.
        editor = pref.edit();

        // The stored profile is read after the base class is created.
        super.onCreate(savedInstanceState);

        //프리퍼런스 값 업데이트 처리
        if (NemoPreferManager.getMyHeight(this) != null && NemoPreferManager.getMyHeight(this) != "" && !"".equals(NemoPreferManager.getMyHeight(this)) && Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext()))>100)
            height = Double.valueOf(NemoPreferManager.getMyHeight(this));

        // Height above is taken only when the stored value parses above 100, so "160" replaces the
        // 175 default while "90" keeps it; a non-numeric value makes Double.valueOf throw. Age and
        // gender stay null when not stored, and later commands pass age through Util.strToDouble.
        if (NemoPreferManager.getMyAge(this) != null && NemoPreferManager.getMyAge(this) != "" && !"".equals(NemoPreferManager.getMyAge(this)))
            age = NemoPreferManager.getMyAge(this);

        if (NemoPreferManager.getMyGender(this) != null && NemoPreferManager.getMyGender(this) != "" && !"".equals(NemoPreferManager.getMyGender(this)))
            gender = NemoPreferManager.getMyGender(this);
    }

    /*
     * 설정 값 전송
     * 'S','S' 명령이면 밴드 설정 값을 함께 전송
     * @param	Cmd1	명령 첫 바이트
     * @param	Cmd2	명령 둘째 바이트
     */
    private void SendSetupNCall(byte Cmd1, byte Cmd2) {
        // 0x53 is 'S', so only the S,S command gets the 13-byte settings payload; any other
        // command is sent with no payload.
        if (Cmd1 == 0x53 && Cmd2 == 0x53) {
            byte[] Data = new byte[13];
            int nData;
            if (m_bInBodyBandGoal) {
                nData = m_nInBodyBandGoal;
                // The goal is split high byte first: 10000 gives 39 (10000 / 256) and 16 (10000 -
                // 39 * 256).
                Data[0] = (byte) (nData / 256);
                Data[1] = (byte) (nData % 256);
            } else {
                Data[0] = (byte) 0;
                Data[1] = (byte) 0;
            }
            // A disabled feature sends zeros in its bytes, so the device receives the same layout
            // whatever is enabled.
            if (m_bInBodyBandAlarm) {
                nData = m_nInBodyBnadAlarmHour;
                Data[2] = (byte) nData;
                nData = m_nInBodyBnadAlarmMin;
                Data[3] = (byte) nData;
            } else {
                Data[2] = (byte) 0;
                Data[3] = (byte) 0;
            }
            // Walk-reminder bytes: start hour and minute, end hour and minute, then the interval,
            // each cast to a single byte.
            if (m_bInBodyBandWalk) {
                nData = m_nInBodyBnadStartHour;
                Data[4] = (byte) nData;
                nData = m_nInBodyBnadStartMin;
                Data[5] = (byte) nData;
                nData = m_nInBodyBnadEndHour;
                Data[6] = (byte) nData;
                nData = m_nInBodyBnadEndMin;
                Data[7] = (byte) nData;
                nData = m_nInBodyBandInterval;
                Data[8] = (byte) nData;
            } else {
                Data[4] = (byte) 0;
                Data[5] = (byte) 0;
                Data[6] = (byte) 0;
                Data[7] = (byte) 0;
                Data[8] = (byte) 0;
            }
            // Byte 9 is 0 only when the height unit is exactly "cm"; an unset unit sends 1.
            if (NemoPreferManager.getUnitHeight(this) != null && "cm".equals(NemoPreferManager.getUnitHeight(this))) {
                Data[9] = (byte) 0;
            } else {
                Data[9] = (byte) 1;
            }
            Data[10] = (byte) 0xA5;
            Data[11] = (byte) 0;
            // The call and SMS flags add into byte 11: either alone gives 0x10, both give 0x20. A
            // value counts as enabled unless it is null, empty or "false".
            String strUseCall = NemoPreferManager.getUseInBodyBandCall(this);
            if (strUseCall != null && !strUseCall.isEmpty() && !"false".equals(strUseCall)) {
                Data[11] = (byte) 0x10;
            }
            String strUseSMS = NemoPreferManager.getUseInBodyBandSMS(this);
            if (strUseSMS != null && !strUseSMS.isEmpty() && !"false".equals(strUseSMS)) {
                Data[11] += (byte) 0x10;
            }
            // Byte 12 carries the screen option as 1 or 0.
            String strUseScreen = NemoPreferManager.getUseInBodyBandScreen(this);
            if (strUseScreen != null && !strUseScreen.isEmpty() && !"false".equals(strUseScreen)) {
                Data[12] = (byte) 1;
            } else {
                Data[12] = (byte) 0;
            }
            SDK_fncSendCommand(Cmd1, Cmd2, Data);
        } else {
            // Commands other than S,S go out with a null payload.
            SDK_fncSendCommand(Cmd1, Cmd2, null);
        }
    }

    /**
     * Builds "start;end;interval;goal;alarm" from preferences with a default for each unset value;
     * with nothing stored it returns "13:30;18:00;2;10000;07:00". The AE branch splits this on ';'
     * and ':' and parses integers, so stored values must keep the HH:MM and integer forms or
     * parsing throws there.
     */
    public String getInBodyBandSettingValue() {
        String strWalkStartTime = NemoPreferManager.getInBodyBandWalkStartTime(this);
        if (strWalkStartTime == null || strWalkStartTime.isEmpty()) strWalkStartTime = "13:30";
        String strWalkEndTime = NemoPreferManager.getInBodyBandWalkEndTime(this);
        if (strWalkEndTime == null || strWalkEndTime.isEmpty()) strWalkEndTime = "18:00";
        String strWalkInterval = NemoPreferManager.getInBodyBandWalkInterval(this);
        if (strWalkInterval == null || strWalkInterval.isEmpty()) strWalkInterval = "2";
        String strGoalValue = NemoPreferManager.getInBodyBandGoal(this);
        if (strGoalValue == null || strGoalValue.isEmpty()) strGoalValue = "10000";
        String strAlarmTime = NemoPreferManager.getInBodyBandAlarmTime(this);
        if (strAlarmTime == null || strAlarmTime.isEmpty()) strAlarmTime = "07:00";
        String strData = strWalkStartTime + ";" + strWalkEndTime + ";" + strWalkInterval + ";" + strGoalValue + ";" + strAlarmTime;
        return strData;
    }

    /**
     * Builds "walk;goal;alarm" with "false" for each unset value, for example "true;false;false";
     * the AE branch reads the three positions in that order.
     */
    public String getInBodyBandSettingUse() {
        String strUseWalk = NemoPreferManager.getUseInBodyBandWalk(this);
        if (strUseWalk == null || strUseWalk.isEmpty()) strUseWalk = "false";
        String strUseGoal = NemoPreferManager.getUseInBodyBandGoal(this);
        if (strUseGoal == null || strUseGoal.isEmpty()) strUseGoal = "false";
        String strUseAlarm = NemoPreferManager.getUseInBodyBandAlarm(this);
        if (strUseAlarm == null || strUseAlarm.isEmpty()) strUseAlarm = "false";
        String strUseCall = NemoPreferManager.getUseInBodyBandCall(this);
        if (strUseCall == null || strUseCall.isEmpty()) strUseCall = "false";
        String strData = strUseWalk + ";" + strUseGoal + ";" + strUseAlarm;
        return strData;
    }

    /*
	 * 취침데이터 전송
	 */
    private void sendSleepData() {
        // Marks an upload in flight so BTDisConnect keeps waiting until this request answers.
        SendServer = 2;
        JSONObject json_data = new JSONObject();
        try {
            json_data.putOpt("UID", NemoPreferManager.getMyUID(this));
            // Sleep is the string built by the AS branch of Evt_SendFrame.
            json_data.putOpt("DATA", Sleep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback sets SendServer to 1 or -1, which ends the waiting loop in BTDisConnect.
        InbodyMainUrl.SetSleepDataPost(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode resultDTO = (InbodyResponseCode) msg.obj;
                if (resultDTO.isSuccess()) {
                    StringBuilder builder = (StringBuilder) resultDTO.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + builder.toString());
                    try {
                        JSONObject json_data = new JSONObject(builder.toString());
                        sendSleepDataSuccess(json_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request reports through a toast and callSleepData(false); the sleep
                    // string is not queued offline.
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);
                    callSleepData(false);
                }
            }
        }, json_data);
    }

    /**
     * Any parsed response counts as success; its content is not inspected.
     */
    private void sendSleepDataSuccess(JSONObject json_data) {
        if (json_data != null) {
            SendServer = 1;
            callSleepData(true);
        } else {
            SendServer = -1;
            toastLong(R.string.common_network_wrong);
            callSleepData(false);
        }

    }

    /*
     * inlab 데이터 / API접속 모두 완료 후 재전송 및 초기화 실행
     */
    public void BTDisConnectFromMain() {
        // Disconnects at once, without the SendServer wait and ME command of BTDisConnect.
        SDK_DisConnectDirect();
    }

    /**
     * Ends a session by first checking the upload state; the scale path and band states other than
     * 1 and 2 tear down at once.
     */
    private void BTDisConnect() {
        if (newInLab) {
            // While an upload is running, every 500 ms it sends AW to keep the link alive and
            // checks again; the loop ends only when an upload callback changes SendServer or the
            // handler is cleared.
            if (SendServer == 2) {
                Log.i("Create", "Wait Disconnect");
                handler.postDelayed(new Runnable() {
                    public void run() {
                        SDK_fncSendCommand((byte) 'A', (byte) 'W', null);
                        BTDisConnect();
                    }
                }, 500);
            } else if (SendServer == 1) { // Server
                Log.i("Create", "ClearData");
                SDK_fncSendCommand((byte) 'M', (byte) 'E', null);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        BTDisConnectDealy();
                    }
                }, 800);
            } else {
                // Failed (-1) or idle (0) uploads disconnect without sending ME.
                BTDisConnectDealy();
            }
        } else {
            BTDisConnectDealy();
        }
    }

    /*
     * API접속, inlab 데이터 현황을 확인 후 타이머를 클리어하고 동기화 초기화 (SendServer = 0; 의 의미)
     */
    private void BTDisConnectDealy() {
        // Clearing the handler also ends any AW loop from SendWaitInBody or BTDisConnect;
        // SendServer returns to 0 for the next session, and the keep-screen-on flag is released.
        handler.removeCallbacksAndMessages(null);
        SendServer = 0;

        updateSyncMsg("");
        ConnectDisconnect(false, "");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /*
     * 음성효과
     * 측정시작 측정종료 시에 음성 처리를 위한 함수
     * @param	bKind	0 시작 / 1 종료
     */
    public void PlaySound(int bKind) {
        // A start request while a sound plays is ignored, so the start sound is not restarted; a
        // finish request stops whatever is playing.
        if (bKind == 0 && background != null && background.isPlaying()) return;
        if (background != null && background.isPlaying()) {
            background.stop();
        }
        // The band path uses the start and finish files, the scale path the last and done files;
        // bKind 0 is start, 1 is finish.
        if (newInLab) {
            if (bKind == 0) {
                background = MediaPlayer.create(this, R.raw.start);
            } else if (bKind == 1) {
                background = MediaPlayer.create(this, R.raw.finish);
            }
        } else {
            if (bKind == 0) {
                background = MediaPlayer.create(this, R.raw.last);
            } else if (bKind == 1) {
                background = MediaPlayer.create(this, R.raw.done);
            }
        }
        background.start();
    }

    /*
     * Alert창 셋팅
     * 일정한 알러트창 설정에 사용
     * @param  		 AlertDialog	 알러트창 값
     */
    public void SetAlert(AlertDialog dlg) {
        ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        ((TextView) dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) dlg.findViewById(android.R.id.message)).setLineSpacing(4.0f, 1f);
        ((TextView) dlg.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
    }

    /*
     * 기기 데이터 처리
     * 수신한 데이터가 있으면 서버로 전송
     * @param	Data 수신 프레임	byte[]
     * @param	jsonData	전송할 운동 데이터	JSONArray
     */
    public void showDeviceData(byte[] Data, JSONArray jsonData) {
        // Coming from the AE branch acDataCount is at least 1, so the upload path is taken there;
        // SendServer is set to 2 before the request so a disconnect waits for it.
        if (acDataCount > 0) {
            SendServer = 2;
            try {
                // permitAll lifts the thread policy so network work on the calling thread is not
                // rejected by StrictMode.
                StrictMode
                        .setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                                .permitAll().build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            OnClickAddExeTask(jsonData);
        } else {
            // With no records processed, only the chart-state hook runs.
            callChartState();
        }
    }

    /*
     * inlab 운동 json 통신
     * @param	jsonArray	json	JSONArray
     */
    private void OnClickAddExeTask(final JSONArray jsonArray) {
        // Posts the collected step records; the callback decides between success handling and
        // offline storage.
        InbodyMainUrl.Act_SendRawData(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                InbodyResponseCode resultDTO = (InbodyResponseCode) msg.obj;
                if (resultDTO.isSuccess()) {
                    // SendServer is set to 1 before parsing, so a parse failure still lets the
                    // disconnect proceed.
                    SendServer = 1;
                    StringBuilder builder = (StringBuilder) resultDTO.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + builder.toString());
                    try {
                        JSONObject json_data = new JSONObject(builder.toString());
                        OnClickAddExeTaskSuccess(json_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure the records are stored in the offline sports table with the
                    // current time in milliseconds as key and the target URL, so they can be sent
                    // later. A null array, which happens when no record passed the filters, stores
                    // nothing.
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);
                    if (jsonArray != null) {
                        //[OFFLINE] 오프라인 운동 데이터 저장
                        String target_url = InbodyMainUrl.Act_SendRawData();
                        Calendar cal = Calendar.getInstance();
                        OfflineSportsVO vo = new OfflineSportsVO("" + cal.getTimeInMillis(), target_url, jsonArray.toString());
                        OfflineSportsDB db = new OfflineSportsDB(mContext);
                        db.addAnSportsDataByOffline(vo);
                    }
                }
            }
        }, jsonArray);

    }

    /*
     * inlab 운동 서버 업데이트 완료 시 실행값
     * @param	json_data	리설트값	JSONObject
     */
    private void OnClickAddExeTaskSuccess(JSONObject json_data) {
        // The sleep upload is chained after the exercise upload; sendSleepData sets SendServer
        // back to 2, so the disconnect waits for it as well.
        if (Sleep != null && !Sleep.isEmpty()) {
            sendSleepData();
        } else {
            callSleepData(false);
        }

        try {
            // A missing Result key throws and is caught; the sleep upload above has already
            // started either way.
            String Result = json_data.getString("Result").toString();
            // Only Result "1" marks the sleep graph and info for refresh and calls callChartData;
            // any other value shows the upload-failure toast.
            if ("1".equals(Result)) {
                // 취침그래프 갱신 스위치 ON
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

    /*
     * 프로그래스 다이얼로그 설정
     * @param	dlg	프로그래스 다이얼로그	ProgressDialog
     */
    private void SetProgress(ProgressDialog dlg) {
        ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 15.0);
        ((TextView) dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) dlg.findViewById(android.R.id.message)).setLineSpacing(4.0f, 1f);
    }

    /*
     * Dialog 박스 설정
     * @param	msg	메세지	String
     */
    private void showCustomDialog(final String msg) {
        // Runs the dialog on the UI thread, so frame handlers can call it whatever thread they run
        // on.
        runOnUiThread(new Runnable() {
            public void run() {
                showCustomDialogDealy(msg);
            }
        });
    }

    /*
     * Dialog 박스 설정
     * 알러트 박스 생성
     * @param	msg	메세지	String
     */
    private void showCustomDialogDealy(String msg) {
        // Non-cancelable, so the user must press the confirm button, which only closes the dialog.
        AlertDialog _alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).create();

        // show() can throw if the activity's window is gone; SetAlert runs after show() because
        // the message view exists only once the dialog has been shown.
        try {
            _alertDialog.show();
            SetAlert(_alertDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * inlab 전송 중 다이얼로그 메세지
     * @param text	화면에 노출할 메세지	text
     */
    public void ShowInLabMsg(final String Text) {
        // Posts to the UI thread, as showCustomDialog does.
        runOnUiThread(new Runnable() {
            public void run() {
                ShowInLabMsgDelay(Text);
            }
        });
    }

    /*
     *  inlab 전송 중일 경우의 처리
     *
     *  @param Text 화면에 노출할 메세지 String
     */
    public void ShowInLabMsgDelay(String Text) {
        // Any existing progress dialog is closed first so only one stays on screen.
        if (g_pd != null) g_pd.dismiss();
        try {
            g_pd = ProgressDialog.show(this, "", Text);
            // set the drawable as progress drawable
            g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inlab_connect));

            // The blink animation runs on the progress view of the new dialog.
            ProgressBar mProgress = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            Animation an = AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink);
            mProgress.startAnimation(an);

            SetProgress(g_pd);

            // Stores "Connected" once the download dialog is up; any exception in this block is
            // dropped silently.
            NemoPreferManager.setInLabCompleteConnection(this, "Connected");
        } catch (Exception e) {
        }
    }

    /*
     * 다이얼로그 메세지
     * @param text	화면에 노출할 메세지	text
     */
    public void ShowMsg(final String Text) {
        // Posts to the UI thread before replacing the progress dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                ShowMsgDelay(Text);
            }
        });
    }

    /*
     *  진행 다이얼로그 표시
     *
     *  @param Text 화면에 노출할 메세지 String
     */
    public void ShowMsgDelay(String Text) {
        // Only BadTokenException is caught, which show() throws when the activity window is no
        // longer valid.
        if (g_pd != null) g_pd.dismiss();
        try {
            g_pd = ProgressDialog.show(this, "", Text);
            SetProgress(g_pd);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts its own 1000 ms chain that re-sends AW and reschedules itself while
     * isWaitInBody is true; the chain stops once the flag turns false or the handler is cleared.
     */
    public void SendWaitInBody() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isWaitInBody) {
                    SDK_fncSendCommand((byte) 'A', (byte) 'W', null);
                    SendWaitInBody();
                }
            }
        }, 1000);
    }

    /*
     * 측정 시작 확인 다이얼로그 표시
     */
    public void ShowMsg(final boolean bRetest) {
        // Waits 100 ms on the handler, then builds the dialog on the UI thread; clearing the
        // handler in that window cancels it.
        handler.postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ShowMsgDelay(bRetest);
                    }
                });
            }
        }, 100);
    }

    /**
     * Does nothing while a sound is playing; background must be non-null here.
     */
    public void ShowMsgDelay(final boolean bRetest) {
        if (background.isPlaying()) return;

        // On the band path the AW keepalive runs for as long as the weight dialog stays open.
        if (newInLab) {
            isWaitInBody = true;
            SendWaitInBody();

            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);


            InputFilter[] editTextMaxLength = new InputFilter[1];
            // Five characters allow values such as "120.5".
            editTextMaxLength[0] = new InputFilter.LengthFilter(5); // 최대 5자 입력
            input.setFilters(editTextMaxLength);

            // Trims the fraction to one digit: typing "72.55" is rewritten to "72.5" with the
            // cursor at the end. Text without a dot has no second split part, so the exception is
            // swallowed and nothing changes.
            input.addTextChangedListener(new TextWatcher() {
                String beforeWeight = "";

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforeWeight = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String strWeight = s.toString();
                    // The comparison skips events where the text did not change, so the rewrite
                    // above does not trim again.
                    if (!beforeWeight.equals(strWeight)) {
                        try {
                            String pointHead = strWeight.split("\\.")[0];
                            String pointTail = strWeight.split("\\.")[1];
                            if (1 < pointTail.length()) {
                                input.setText(pointHead + "." + pointTail.charAt(0));
                                input.setSelection(input.length());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // A missing stored weight becomes "0", and a decimal comma is turned into a dot so
            // Double.parseDouble accepts it.
            String _Weight = NemoPreferManager.getMyWeight(getBaseContext());
            if (_Weight == null || "".equals(_Weight)) _Weight = "0";

            final String Weight = _Weight.replaceAll(",", ".");
            // The hint shows the stored weight in the user's unit; an unset unit falls to pounds.
            if (NemoPreferManager.getUnitWeight(this) != null && "kg".equals(NemoPreferManager.getUnitWeight(this))) {
                double dblWeight = Double.parseDouble(Weight);
                input.setHint(CommonFc.df.format(dblWeight) + "kg(" + getString(R.string.baseInputWeight) + ")");
            } else {
                double dblLb = Double.parseDouble(CommonFc.ConvertKgToLb(this, Weight));
                // Rounds to one decimal: 154.3236 becomes 1543.236, rounds to 1543, then 154.3.
                String strLb = String.valueOf(Math.round(dblLb * 10) / 10.0);
                input.setHint(strLb + "lb(" + getString(R.string.baseInputWeight) + ")");
            }
            input.setBackgroundColor(Color.WHITE);

            // The keyboard request is posted to the view so it runs once the field is attached and
            // focused.
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    input.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            });

            // The unit is read once here and used by the positive button, so a later unit change
            // does not affect this dialog.
            final String unitWeight = NemoPreferManager.getUnitWeight(this);
            LinearLayout inputView = new LinearLayout(this);
            inputView.setOrientation(LinearLayout.VERTICAL);
            inputView.setPadding(20, 0, 20, 0);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            inputView.setLayoutParams(param);
            TextView weightTextView = new TextView(this);
            weightTextView.setText(R.string.homeWT);
            weightTextView.setTextColor(Color.WHITE);
            inputView.addView(input);

            // Both buttons stop the AW loop; No runs the full disconnect sequence, Yes validates
            // the weight and starts the measurement.
            WaitInBodydialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.quesstart2InBodyBand)
                    .setView(inputView)
                    .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isWaitInBody = false;
                            dialog.dismiss();
                            BTDisConnect();
                        }
                    }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The keyboard is hidden first so it does not stay over the
                                // progress dialog that follows.
                                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An empty field falls back to the stored weight in the user's unit,
                            // which is then checked and kept as stored.
                            String weightText = input.getText().toString();
                            if (weightText == null || "".equals(weightText)) {
                                weightText = "kg".equals(unitWeight) ? Weight : CommonFc.ConvertKgToLb(mContext, Weight);
                            } else {
                                weightText = weightText.replaceAll(",", ".");
                            }
                            // A parse failure leaves weight at 0; each rejection shows a message
                            // whose OK reopens the start dialog with bRetest false.
                            double weight = 0;
                            try {
                                weight = Double.parseDouble(weightText);
                                if (weight < 1) {
                                    showDialog(getString(R.string.join_alert_weight));
                                    return;
                                }
                            } catch (Exception e) {
                            }
                            // A lone "." is rejected, and longer unparseable text fails because
                            // weight is still 0.
                            if (weightText != null && weightText.length() == 1) {
                                if (".".equals(weightText)) {
                                    showDialog(getString(R.string.join_alert_weight));
                                    return;
                                }
                            } else if (weightText != null && 1 < weightText.length()) {
                                if ((double) weight < 1) {
                                    showDialog(getString(R.string.join_alert_weight));
                                    return;
                                }
                            }

                            // Kilograms must be within 20 to 250 and pounds within 44 to 551, for
                            // example 300 lb passes and 600 lb is rejected; an unset unit uses the
                            // pound range.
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

                            // Only typed values are saved, and pounds are converted so the stored
                            // weight is always in kilograms.
                            if (!input.getText().toString().isEmpty()) {
                                if (NemoPreferManager.getUnitWeight(mContext) != null && NemoPreferManager.getUnitWeight(mContext).equals("kg")) {
                                    NemoPreferManager.setMyWeight(mContext, weightText);
                                } else {
                                    String strKg = CommonFc.ConvertLbToKg(mContext, weightText);
                                    NemoPreferManager.setMyWeight(mContext, strKg);
                                }
                            }


                            // Stopping the flag ends the AW loop before the measurement command is
                            // sent.
                            isWaitInBody = false;
                            showMsgSound(bRetest);
                        }
                    }).create();

            try {
                WaitInBodydialog.show();
                SetAlert(WaitInBodydialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The scale path asks only yes or no, without a weight field.
            AlertDialog _alertDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.quesstart2)
                    .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BTDisConnect();
                        }
                    }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showMsgSound(bRetest);
                        }
                    }).create();

            _alertDialog.show();
            SetAlert(_alertDialog);
        }
    }

    /*
     *  알러트 다이얼로그 표시
     *
     *  @param String 테스트 결과 메세지
     */
    public void showDialog(String message) {
        // A null message shows nothing; confirming always reopens the start dialog through
        // ShowMsg(false).
        if (message != null) {
            AlertDialog _alertDialog = new AlertDialog.Builder(this).create();
            _alertDialog.setMessage("" + message);
            _alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getText(R.string.alert_confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Reopening lets the user enter the weight again after a validation
                            // message.
                            ShowMsg(false);
                        }
                    });
            _alertDialog.show();
            SetAlert(_alertDialog);
        }
    }

    /*
     * 측정 명령 전송 및 음성, 글자 메세지 표시
     * @param	bRetest	재측정 여부	Boolean
     */
    public void showMsgSound(boolean bRetest) {
        // The "InBodyBand" device gets HU with weight in tenths as an integer, so 72.5 kg is sent
        // as 725; this needs a numeric stored weight or Double.valueOf throws. Other devices get
        // HR for a retest or HC otherwise, without weight.
        if ("InBodyBand".equals(SubName)) {
            SDK_fncSendCommand((byte) 'H', (byte) 'U', Commucation.MakeHU(gender, height, (int) (Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())) * 10), (int) Util.strToDouble(age)));
        } else {
            if (bRetest) {
                SDK_fncSendCommand((byte) 'H', (byte) 'R', Commucation.MakeHC(gender, height, (int) Util.strToDouble(age)));
            } else {
                SDK_fncSendCommand((byte) 'H', (byte) 'C', Commucation.MakeHC(gender, height, (int) Util.strToDouble(age)));
            }
        }
        // The start sound is ignored if a sound is already playing.
        PlaySound(0);
        // The stored device type, not SubName, picks the message and the pose animation.
        String strInBodyType = NemoPreferManager.getInBodyType(this);
        String strTestMsg = getString(R.string.testmsg);
        if (strInBodyType != null && strInBodyType.equals("InBodyBand")) {
            strTestMsg = getString(R.string.inBodyInBodyBandTestMsg);

        }
        // The dialog stays up until a result frame, HA reply, disconnect or upload step dismisses
        // it.
        g_pd = ProgressDialog.show(this, "", strTestMsg);
        if (strInBodyType != null && strInBodyType.equals("InBodyBand")) {
            g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inbodyband_pose));
            ProgressBar mProgress = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            Animation an = AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink);
            mProgress.startAnimation(an);
        }
        SetProgress(g_pd);

    }

    /*
     * inBodyH20로 데이터 전송
     * @param	params	측정값	Map
     */
    public void api_SetJsonToManualInputH20(final Map<String, Object> params) {
        // The disconnect sequence starts before the upload; with SendServer not 2 it tears down at
        // once or after the ME delay.
        BTDisConnect();
        g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.send));
        SetProgress(g_pd);

        JSONObject input = new JSONObject();
        try {
            // The timestamp is formatted as yyyyMMddHHmmss and later serves as the offline record
            // key.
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
            // Type records which path produced the values: "Band" for the band, "H20B" otherwise.
            if (newInLab) {
                input.putOpt("Type", "Band");
            } else {
                input.putOpt("Type", "H20B");
            }
            input.putOpt("Datetimes", datetimes);
            input.putOpt("Etc", params.get("ETC"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is kept so the same JSON can be queued offline if the server does not
        // accept it.
        final JSONObject inputForOffline = input;
        InbodyMainUrl.SetJsonToManualInputH20(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode resultDTO = (InbodyResponseCode) msg.obj;
                // Both a transport failure and an unparseable body pass null on, which makes the
                // next method queue the data offline.
                if (resultDTO.isSuccess()) {
                    StringBuilder builder = (StringBuilder) resultDTO.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + builder.toString());
                    try {
                        JSONObject json_data = new JSONObject(builder.toString());
                        api_SetJsonToManualInputH20Success(json_data, params, inputForOffline);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        api_SetJsonToManualInputH20Success(null, params, inputForOffline);
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + resultDTO.getErrorMsg());
                    api_SetJsonToManualInputH20Success(null, params, inputForOffline);
                }
            }
        }, input);
    }

    private void api_SetJsonToManualInputH20Success(JSONObject json_data, Map<String, Object> params, final JSONObject inputForOffline) {
        // The URL is stored with any offline record so it can be replayed later.
        final String url = InbodyMainUrl.UrlSetJsonToManualInputH20();
        if (g_pd != null) g_pd.dismiss();
        // A parsed response with Result "1" is a saved measurement; any other Result queues the
        // data offline and passes Msg to inbodyUpdate.
        if (json_data != null) {
            try {
                String Result = json_data.get("Result").toString();
                String Msg = json_data.get("Msg").toString();
                if ("1".equals(Result)) {

                    /* inBody 데이터를 갱신 처리 */
                    //InBody그래프
                    OfflineHomePrefer.setHomeDashboardUpdate_true(this);
                    BodykeyChallengeApp.MainData.setNeedChange(true);

                    //pbf 처리 값 확인
                    String beforePBF = pref.getString("PBF", "");
                    // The previous PBF is read before the editor overwrites it, so the comparison
                    // below sees old and new values.
                    String nowPBF = params.get("pbf").toString();

                    //inbody 공용 데이터 처리 부분
                    editor.putString("HT", params.get("height").toString());
                    editor.putString("WT", params.get("weight").toString());
                    editor.putString("PBF", params.get("pbf").toString());
                    editor.putString("SMM", params.get("smm").toString());
                    editor.putString("LEVEL", params.get("level").toString());

                    // commit() writes synchronously, so the new values are visible before the
                    // comparison and any later read.
                    editor.commit();

                    // pbf가 다를때 기초 운동 및 식단, 저장 및 업데이트
                    boolean isReqSaveAndUpdater = AssessmentSaveAndUpdater.isPBFDifference(mContext, nowPBF, beforePBF);

                    if (isReqSaveAndUpdater) {

                        /* 기초 저장 및 운동 등을 업데이트 */
                        new AssessmentSaveAndUpdater(mContext, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    // 결과값 처리
                                    Log.d("save and updater", msg.obj.toString());
                                    // arg1 1 shows the saved-and-updated notice, 2 and 3 show
                                    // failure messages through showDialog, which then reopens the
                                    // start dialog.
                                    if (msg.arg1 == 1) {
                                        final String _msg = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);

                                        AlertDialog alert_dialog = new AlertDialog.Builder(mContext).create();
                                        alert_dialog.setMessage(_msg);
                                        alert_dialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.alert_confirm),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alert_dialog.show();
                                        SetAlert(alert_dialog);
                                    } else if (msg.arg1 == 2) {
                                        showDialog(mContext.getString(R.string.bodykey_sea_assessment_start_update_fail));
                                    } else if (msg.arg1 == 3) {
                                        showDialog(mContext.getString(R.string.common_network_wrong));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, nowPBF, beforePBF); // 이전 PBF와 비교.
                    } else {
                        // With no PBF difference, the hook is told the update finished with an
                        // empty message.
                        inbodyUpdate("");
                    }
                } else {
                    // The rejected measurement is kept both as the pending before-server value and
                    // as an offline row keyed by its Datetimes.
                    OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
                    OfflineInBodyDB db = new OfflineInBodyDB(mContext);
                    OfflineInBodyVO vo = new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString());
                    db.addAnInBodyDataByOffline(vo);
                    inbodyUpdate(Msg);
                }
            } catch (JSONException e) {
                // A response missing Result or Msg is also queued offline, but inbodyUpdate is not
                // called on this path.
                OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
                try {
                    OfflineInBodyDB db = new OfflineInBodyDB(mContext);
                    OfflineInBodyVO vo = new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString());
                    db.addAnInBodyDataByOffline(vo);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }
        } else {
            // No usable response: the data is queued offline, the hook runs with an empty message
            // and a failure toast is shown.
            OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
            try {
                OfflineInBodyDB db = new OfflineInBodyDB(mContext);
                OfflineInBodyVO vo = new OfflineInBodyVO(inputForOffline.getString("Datetimes"), url, inputForOffline.toString());
                db.addAnInBodyDataByOffline(vo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            inbodyUpdate("");
            toastLong(getText(R.string.inbodydatauploadfial) + "");
        }
    }


    /**
     * The methods from here to callAutoMessage are hooks called by the flow above; all but
     * callChartData are empty, so nothing happens unless an extending activity overrides them.
     */
    public void callWalkUpdate(Bundle b) {
    }

    public void callInBodyUpdate(String str) {
    }

    public void callMessage(String str) {
    }

    /**
     * Only sessions started from the main screen forward to callAutoMessage(true).
     */
    public void callChartData() {
        if (m_bFromMain) {
            callAutoMessage(true);
        }
    }

    public void callSleepData(boolean bRet) {
    }

    public void callChartState() {
    }

    public void inbodyUpdate(String msg) {
    }

    public void inbodyConnectFail() {
    }

    public void updateSyncMsg(String msg) {
    }

    public void callAutoMessage(boolean bStart) {
    }

    /*
     * 앱 캐시 디렉토리 정리
     * @param	dir	디렉토리 위치	File
     */
    public void clearAppCache(File dir) {
        // A null argument starts from the app cache directory; the method recurses into
        // subdirectories and deletes files, leaving the directories themselves.
        if (dir == null) {
            dir = getCacheDir();
        }

        if (dir == null) {
            return;
        }

        // listFiles() returns every entry of the directory, files and subdirectories alike.
        File[] caches = dir.listFiles();
        for (File aCache : caches) {
            if (aCache.isDirectory()) {
                clearAppCache(aCache);
            } else {
                aCache.delete();
            }
        }
    }

    /**
     * Clears the cache, then kills this process, so no later lifecycle callbacks run.
     */
    public void finishApp() {
        clearAppCache(null);
        Log.d(TAG, "Exit by killProcess");
        // Killing the own process ends every activity and thread of the app at once.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void toastLong(String Text) {
        toast(Text, Toast.LENGTH_LONG);
    }

    public void toastLong(int nID) {
        toast((String) getText(nID), Toast.LENGTH_LONG);
    }

    public void toastShort(String Text) {
        toast(Text, Toast.LENGTH_SHORT);
    }

    public void toastShort(int nID) {
        toast((String) getText(nID), Toast.LENGTH_SHORT);
    }

    /**
     * Tries mContext, then the activity, then the application context, printing each failure; the
     * concatenation turns a null text into "null".
     */
    public void toast(String text, int duration) {
        try {
            Toast.makeText(mContext, text + "", duration).show();
        } catch (Exception e) {
            e.printStackTrace();

            try {
                Toast.makeText(this, text + "", duration).show();
            } catch (Exception e2) {
                e2.printStackTrace();

                try {
                    Toast.makeText(getApplicationContext(), text + "", duration).show();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }

            }
        }
    }

    /**
     * Same as sendMessage except that m_bFromMain is set, which changes onStop, the pairing dialog
     * and the chart and disconnect hooks.
     */
    public void sendMessageFromMain(String Name, String Retry) {
        clearAppCache(null);
        InBodyBandCommand = "";

        m_bFromMain = true;
        m_strRetry = Retry;
        if (newInLab) background = MediaPlayer.create(this, R.raw.start);

        sendMessageFunc(Name, Retry);
    }

    /**
     * Shared by both entry points: sets SDK preference flags from the call and SMS settings,
     * passes the profile and device name to the SDK, optionally shows a pairing dialog, then
     * connects.
     */
    public void sendMessageFunc(String Name, String Retry) {
        Log.i("InBodySDK", "sendMessage:" + DEVICE_NAME + "," + Name + "," + SubName + "," + newInLab + "," + Retry);
        String strUseSMS = NemoPreferManager.getUseInBodyBandSMS(this);
        String strUseCall = NemoPreferManager.getUseInBodyBandCall(this);
        // With SMS not "true", all twelve flags are false except the second, which follows the
        // call setting; with SMS "true", the first and the third to twelfth are true and the
        // second again follows the call setting.
        if (strUseSMS == null || strUseSMS.isEmpty() || "true".equals(strUseSMS) == false) {
            if (strUseCall != null && !strUseCall.isEmpty() && "true".equals(strUseCall)) {
                Common.SetPreferences(false, true, false, false, false, false, false, false, false, false, false, false, this);
            } else {
                Common.SetPreferences(false, false, false, false, false, false, false, false, false, false, false, false, this);
            }
        } else {
            if (strUseCall == null || strUseCall.isEmpty() || "true".equals(strUseCall) == false) {
                Common.SetPreferences(true, false, true, true, true, true, true, true, true, true, true, true, this);
            } else {
                Common.SetPreferences(true, true, true, true, true, true, true, true, true, true, true, true, this);
            }
        }
        // Weight must be stored and numeric before connecting, and is passed in kg as stored. A
        // missing age is sent as 0.
        SDK_SetVariable(height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) Util.strToDouble(age), gender, false);
        // The scale path connects by DEVICE_NAME, the band path by SubName.
        if (newInLab == false) //InBody
            SDK_SetDeviceName(DEVICE_NAME);
        else
            SDK_SetDeviceName(SubName);

        // Only sessions not started from the main screen show a pairing dialog, with a
        // registration text when Retry is "y".
        if (m_bFromMain == false) {
            if ("y".equals(Retry)) {
                if (newInLab == false) {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsg));
                } else {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsgInBodyBand));
                }
                SetProgress(g_pd);
            } else {
                if (newInLab == false) {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2));
                } else {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
                }
                SetProgress(g_pd);
            }
        }
        // Replies arrive later through Evt_SendFrame and the other Evt_ callbacks.
        SDK_Connect();
    }

    /**
     * Manual start: clears the cache and any pending SS command, marks the session as not from the
     * main screen, and reloads the band start sound before connecting.
     */
    public void sendMessage(String Name, String Retry) {
        clearAppCache(null);
        InBodyBandCommand = "";

        m_bFromMain = false;
        m_strRetry = Retry;
        if (newInLab) background = MediaPlayer.create(this, R.raw.start);

        sendMessageFunc(Name, Retry);
    }

    @Override
    public void Evt_SendFrame(byte[] Data, int Length) {

        // After a disconnect flag, the next frame only resets that flag and is otherwise ignored.
        if (SDK_bDisconnect) SDK_bDisconnect = false;
        else if (Data[4] == 'A' && Data[5] == 'G') {
            // An AG reply resets the inherited waitCnt counter.
            Log.d("BaseActivity", "try again");
            waitCnt = 0;
        } else if (Data[4] == 'A' && Data[5] == 'K') {
            // AK is handled once per connection, guarded by SDK_bReceviedAK, so repeated AK frames
            // do nothing.
            if (SDK_bReceviedAK == false) {
                SDK_bReceviedAK = true;

                SendServer = 0;
                // A pending SS command switches to the band path and sends the settings instead of
                // starting a download.
                if ("SS".equals(InBodyBandCommand)) {
                    InBodyBandCommand = "";
                    newInLab = true;
                    SendSetupNCall((byte) 'S', (byte) 'S');
                } else {
                    // Every accumulator of the previous download is reset before the new one
                    // starts.
                    objJsonArray = null;
                    acDataCount = 0;
                    date = null;
                    account = 0;
                    callChartState();

                    // Frames of 9 to 49 bytes carry a serial number read as characters from index
                    // 6 up to a byte of value 27; longer frames leave it empty.
                    String SN = "";
                    if (Data.length > 8 && Data.length < 50) {
                        for (int i = 6; i < Data.length && Data[i] != 27; i++) {
                            SN += (char) Data[i];
                        }
                        // In those frames the charging flag is the third byte from the end being
                        // 0, for example Data[17] in a 20-byte frame; longer frames use Data[8].
                        if (Data[Data.length - 3] == 0) {
                            isCharge = true;
                        } else {
                            isCharge = false;
                        }
                    } else if (Data.length > 8 && Data[8] == 0) {
                        isCharge = true;
                    } else {
                        isCharge = false;
                    }
                    DataCenter.getInstance().setSportsSN(SN);

                    // AI carries gender, height, stored weight and age; a non-numeric stored
                    // weight makes Double.valueOf throw here.
                    SDK_fncSendCommand((byte) 'A', (byte) 'I', Commucation.MakeAI(gender, height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) Util.strToDouble(age)));
                }
            }
        } else if (Data[4] == 'A' && Data[5] == 'I') {
            // In registration mode the link is dropped and the serial number is registered, with
            // "noserial" when none was read.
            if ("y".equals(m_strRetry)) {
                SDK_DisConnect();
                if (g_pd != null) g_pd.dismiss();

                String sn = DataCenter.getInstance().getSportsSN();
                if (sn != null && !"".equals(sn)) {
                    requestRegistSerialNumber_TW(sn);
                } else {
                    requestRegistSerialNumber_TW("noserial");
                }
            } else {
                // A charging InBodyH20 on the band path is not measured; the user is told and the
                // session disconnects.
                if (newInLab && "InBodyH20".equals(DEVICE_NAME) && isCharge) {
                    toastShort(R.string.baseChaingNoTest);
                    BTDisConnect();
                } else {
                    try {
                        // While a sound plays nothing happens here, and no further command is
                        // sent.
                        if (!background.isPlaying()) {
                            if (g_pd != null) g_pd.dismiss();
                            // InBodyH20 goes to the measurement start dialog; any other device
                            // starts a data download with a 0% progress message.
                            if ("InBodyH20".equals(DEVICE_NAME)) {
                                ShowMsg(false);
                            } else {
                                ShowInLabMsg(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " 0" + (String) getText(R.string.receiveprecess));
                                Sleep = "";
                                // Sleep is emptied and PrevAwake moved to the year 2000 so the
                                // first sleep block starts a new date group.
                                PrevAwake = Calendar.getInstance();
                                PrevAwake.set(Calendar.YEAR, 2000);

                                // The band path downloads sleep first with AS, which switches to
                                // AC when it has no more data; the scale path starts directly with
                                // AC.
                                if (newInLab) {
                                    SDK_fncSendCommand((byte) 'A', (byte) 'S', null);
                                } else {
                                    SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (Data[4] == 'H' && Data[5] == 'A') {
            // HA stops any sound, closes the progress dialog and disconnects.
            try
            {
                if (background != null && background.isPlaying())
                    background.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (g_pd != null) g_pd.dismiss();
            SDK_DisConnect();
        } else if (Data[4] == 'H' && (Data[5] == 'C' || Data[5] == 'R')) {
            // An 8-byte HC or HR reply carries no result, only a header.
            if (Length == 8)
            {
                // Any HC or HR reply marks the device as "NewEquip", which later changes how
                // repeated or empty results are handled.
                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                    editor.putString("NewEquip", "Y");
                    editor.commit();
                }
                // In registration mode the session ends here with the connected message; otherwise
                // the start dialog opens unless a sound is still playing.
                if ("y".equals(m_strRetry)) {
                    SDK_DisConnect();
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }
                    callMessage(getString(R.string.connectedInBody));
                } else {
                    try {
                        if (!background.isPlaying()) {
                            if (g_pd != null) g_pd.dismiss();
                            ShowMsg(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A result frame cancels all pending handler tasks, including the AW keepalive.
                handler.removeCallbacksAndMessages(null);
                try {
                    int iVal = 0;
                    double dbfat = 0;

                    String str = "";
                    // Band layout: height and stored weight come first, then pairs read low byte
                    // first and divided by 10, for example Data[6]=0xD2 and Data[7]=0x00 give 210
                    // and "21.0".
                    if (newInLab) {
                        str += height + ",";
                        str += NemoPreferManager.getMyWeight(getBaseContext()) + ","; //weight 여기서는 쓰지 않음.
                        // This first decoded value is also kept in dbfat to test whether a result
                        // was produced.
                        iVal |= ((Data[7] << 8) & 0xff00);
                        iVal |= (Data[6] & 0xff);
                        str += ((double) iVal) / 10 + ",";
                        dbfat = ((double) iVal / 10);
                        iVal = 0;
                        iVal |= ((Data[9] << 8) & 0xff00);
                        iVal |= (Data[8] & 0xff);
                        // The second pair is multiplied by 0.5717 before the division by 10.
                        str += ((double) iVal) * 0.5717 / 10 + ","; //센서쪽 보정시 적용
                        str += "0,"; //TBW
                        iVal = 0;
                        iVal |= ((Data[11] << 8) & 0xff00);
                        iVal |= (Data[10] & 0xff);
                        str += ((double) iVal) / 10 + ",";
                        iVal = 0;
                        iVal |= ((Data[13] << 8) & 0xff00);
                        iVal |= (Data[12] & 0xff);
                        str += ((double) iVal) / 10 + ",";
                        iVal = 0;
                        // The last pair is read high byte first, unlike the others above it.
                        iVal |= ((Data[14] << 8) & 0xff00);
                        iVal |= (Data[15] & 0xff);
                        str += ((double) iVal) / 10;
                        Log.i("DataReceive", str);
                    } else {
                        // Scale layout: pairs read high byte first and divided by 10.
                        iVal |= ((Data[6] << 8) & 0xff00);
                        iVal |= (Data[7] & 0xff);
                        str += ((double) iVal) / 10 + ",";
                        iVal = 0;
                        iVal |= ((Data[8] << 8) & 0xff00);
                        iVal |= (Data[9] & 0xff);
                        str += ((double) iVal) / 10 + ",";
                        // Here dbfat comes from the second value, not the first.
                        dbfat = ((double) iVal / 10);
                        iVal = 0;
                        iVal |= ((Data[10] << 8) & 0xff00);
                        iVal |= (Data[11] & 0xff);
                        str += ((double) iVal) / 10 + ",";
                        iVal = 0;
                        iVal |= ((Data[12] << 8) & 0xff00);
                        iVal |= (Data[13] & 0xff);
                        str += ((double) iVal) / 10 + ",";

                        iVal = 0;
                        iVal |= ((Data[14] << 8) & 0xff00);
                        // The high byte becomes tens and the low byte is added as-is: Data[14]=3
                        // and Data[15]=5 give 768 / 256 * 10 + 5 = 35, written without division.
                        if (iVal > 0) iVal = iVal / 256 * 10;               // 상위 바이트는 소수점 자리만큼 * 10
                        iVal += (Data[15] & 0xff);
                        str += iVal + ",";

                        int i;
                        // Forty-one more pairs follow from index 16 up to index 97; indexes 16 to
                        // 20 are divided by 1000, index 3 by 100 and the rest by 10, for example
                        // i=3 reads Data[22] and Data[23].
                        for (i = 0; i < 41; i++) {
                            iVal = 0;
                            iVal |= ((Data[16 + i * 2] << 8) & 0xff00);
                            iVal |= (Data[17 + i * 2] & 0xff);
                            // The index tests pick the divisor per position; changing the order of
                            // values changes which one gets which scale.
                            if (i == 16 || i == 17 || i == 18 || i == 19 || i == 20)
                                str += ((double) iVal) / 1000 + ",";
                            else if (i == 3)
                                str += ((double) iVal) / 100 + ",";                                                                                 // 	SMM 원래 두자리인데 3자리 경우가있어 100으로나눔.
                            else
                                str += ((double) iVal) / 10 + ",";
                        }
                        try {
                            // Frames longer than 108 bytes append nine characters from index 98,
                            // directly after the last comma; shorter ones append "0". Either way
                            // the device is marked as "NewEquip".
                            if (Data.length > 108) {
                                for (i = 0; i < 9; i++)
                                    str += (char) Data[i + 98];

                                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                                    editor.putString("NewEquip", "Y");
                                    editor.commit();
                                }
                            } else
                                str += "0";

                            Log.i("DataReceive", str);
                        } catch (Exception e) {
                        }
                    }

                    // Blocks the calling thread for half a second before the result is shown.
                    Thread.sleep(500);

                    // A value of 1 or less is treated as no measurement.
                    if (dbfat > 1) {
                        if (g_pd != null) g_pd.dismiss();
                        StringTokenizer st = new StringTokenizer(str, ",");
                        int nStep = 0;
                        // Only the first five comma-separated values are mapped; the whole string
                        // goes to "ETC" so every decoded value reaches the server.
                        mapParams = new HashMap<String, Object>();
                        while (st.hasMoreTokens()) {
                            String token1 = st.nextToken();
                            switch (nStep) {
                                case 0: //HEIGHT
                                    mapParams.put("height", token1);
                                    break;
                                case 1: //WEIGHT
                                    mapParams.put("weight", token1);
                                    break;
                                case 2: //PBF
                                    mapParams.put("pbf", token1);
                                    break;
                                case 3: //SMM
                                    mapParams.put("smm", token1);
                                    break;
                                case 4: //LEVEL
                                    mapParams.put("level", token1);
                                    break;
                            }
                            nStep++;
                        }
                        // mapParams is static and rebuilt for each result, so it always holds the
                        // latest one.
                        mapParams.put("ETC", str);

                        // If all five values equal the last saved ones, the result counts as a
                        // repeat: a "NewEquip" device asks to measure again with a retest,
                        // otherwise the data is uploaded anyway. New values play the finish sound
                        // and upload.
                        if (("" + mapParams.get("weight")).equals(pref.getString("WT", "")) &&
                                ("" + mapParams.get("height")).equals(pref.getString("HT", "")) &&
                                ("" + mapParams.get("pbf")).equals(pref.getString("PBF", "")) &&
                                ("" + mapParams.get("smm")).equals(pref.getString("SMM", "")) &&
                                ("" + mapParams.get("level")).equals(pref.getString("LEVEL", ""))) {
                            // 신기기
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
                        // Without a result, a "NewEquip" device reopens the start dialog and
                        // others show a no-data message. Any exception in this block, including a
                        // short frame, is dropped.
                        if (g_pd != null) g_pd.dismiss();
                        // 신기기
                        if ("Y".equals(pref.getString("NewEquip", ""))) {
                            ShowMsg(false);
                        } else {
                            showCustomDialog((String) getText(R.string.nodata));
                        }
                    }
                } catch (Exception ex) { /* ignore */
                }
            }
        } else if (Data[4] == 'A' && Data[5] == 'C' && Data.length > 26) {
            // The phone clock provides start values; the AE branch later replaces them with the
            // device clock.
            Calendar c = Calendar.getInstance();

            startYear = c.get(Calendar.YEAR) - 2000;
            startMonth = c.get(Calendar.MONTH) + 1;
            startDay = c.get(Calendar.DAY_OF_MONTH);
            startHour = c.get(Calendar.HOUR_OF_DAY);
            // A zero year byte means the record has no timestamp, so one is rebuilt from the count
            // in Data[25..26]: each step back is 30 minutes, so count 5 goes back 120 minutes, and
            // the minute is rounded down to 0 or 30.
            if (Data[6] == 0) {
                int iCnt = 0;
                iCnt |= ((Data[25] << 8) & 0xff00);
                iCnt |= (Data[26] & 0xff);
                // Subtracting 1 puts the newest record at the current half hour.
                iCnt -= 1;
                iCnt *= 30;
                iCnt *= -1;

                c.add(Calendar.MINUTE, iCnt);
                Data[6] = (byte) (c.get(Calendar.YEAR) - 2000);
                Data[7] = (byte) (c.get(Calendar.MONTH) + 1);
                Data[8] = (byte) c.get(Calendar.DATE);
                Data[9] = (byte) c.get(Calendar.HOUR_OF_DAY);
                if (c.get(Calendar.MINUTE) < 30) Data[10] = 0;
                else Data[10] = 30;
            }

            // Bytes are signed, so these fields hold values up to 127; the year is stored as an
            // offset from 2000.
            int iYear = Data[6] + 2000;
            int iMonth = Data[7];
            int iDay = Data[8];
            int iHour = Data[9];
            int iMin = Data[10]; //Half hour

            int year = iYear;
            int month = iMonth;
            int day = iDay;
            int hour = iHour;
            int min = iMin;

            // The first AC frame of a download sets the expected count: on the scale path the half
            // hours from this record until now, for example 6 for a record three hours old, while
            // the band path uses the device's count from Data[25..26].
            if (date == null || account == 0) {
                date = Calendar.getInstance();
                date.set(year, month - 1, day, hour, min);
                account = (int) (((System.currentTimeMillis() - date.getTimeInMillis()) / 1000) / 60 / 30); //반시간 단위 개수

                if (newInLab) {
                    account = 0;
                    account |= ((Data[25] << 8) & 0xff00);
                    account |= (Data[26] & 0xff);
                }
            }
            // The progress counts the frame being handled: the third frame of eight gives 3 / 8 *
            // 100 = 37 after the int cast, clamped to 0..100.
            int percent = (int) ((((double) acDataCount + 1) / (double) account) * 100);

            if (percent < 0) percent = 0;
            else if (percent > 100) percent = 100;

            // With no expected count the message is left unchanged; a missing dialog is recreated.
            if (account > 0) {
                try {
                    if (g_pd == null) {
                        g_pd = ProgressDialog.show(this, "", "");
                    }
                    g_pd.setMessage(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + percent + (String) getText(R.string.receiveprecess));
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            // Counts, calories and distances are two bytes high byte first, while walk and run
            // times are single bytes.
            int iVal = 0;
            iVal |= ((Data[11] << 8) & 0xff00);
            iVal |= (Data[12] & 0xff);
            int walk = iVal;
            iVal = 0;
            iVal |= ((Data[13] << 8) & 0xff00);
            iVal |= (Data[14] & 0xff);
            int run = iVal;
            int walkTime = Data[15];
            int runTime = Data[16];
            iVal = 0;
            iVal |= ((Data[17] << 8) & 0xff00);
            iVal |= (Data[18] & 0xff);
            int walkCal = iVal;
            iVal = 0;
            iVal |= ((Data[19] << 8) & 0xff00);
            iVal |= (Data[20] & 0xff);
            int runCal = iVal;
            iVal = 0;
            iVal |= ((Data[21] << 8) & 0xff00);
            iVal |= (Data[22] & 0xff);
            int walkDistance = iVal;
            iVal = 0;
            iVal |= ((Data[23] << 8) & 0xff00);
            iVal |= (Data[24] & 0xff);
            int runDistance = iVal;

            JSONObject json_data = new JSONObject();
            try {
                json_data.put("Year", String.valueOf(year));
                json_data.put("Month", String.format("%02d", month));
                json_data.put("Day", String.format("%02d", day));
                json_data.put("Time", String.format("%02d", hour));
                json_data.put("Minute", String.format("%02d", min));
                json_data.put("Walk", String.valueOf(walk));
                json_data.put("Run", String.valueOf(run));
                json_data.put("WalkTime", String.valueOf(walkTime));
                json_data.put("RunTime", String.valueOf(runTime));
                json_data.put("WalkKcal", String.valueOf(walkCal));
                json_data.put("RunKcal", String.valueOf(runCal));
                json_data.put("WalkDistance", String.valueOf(walkDistance));
                json_data.put("RunDistance", String.valueOf(runDistance));
                json_data.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Records with a year before 2013 or an out-of-range month or day are dropped.
            if (year < 2013 || month < 1 || month > 12 || day < 1 || day > 31) {
                json_data = null;
            }
            if (json_data != null) {
                // Only records after 2013 with at least one step are uploaded; empty half hours
                // still count toward progress.
                if (year > 2013 && (walk + run) > 0) {
                    if (objJsonArray == null)
                        objJsonArray = new JSONArray();

                    objJsonArray.put(json_data);
                }
            }
            // Each AC reply requests the next record, so the loop continues until the device
            // answers with something else.
            acDataCount++;
            SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
        }
        //오늘걸음
        else if (Data[4] == 'A' && Data[5] == 'E' && Data.length > 25) {
            // These fields now take the device clock and become the timestamp of the daily total
            // below.
            startYear = Data[6] + 2000;
            startMonth = Data[7];
            startDay = Data[8];
            startHour = Data[9]; //단말 시간

            updateSyncMsg("");

            int iVal = 0;
            iVal |= ((Data[10] << 8) & 0xff00);
            iVal |= (Data[11] & 0xff);
            int walk = iVal;
            iVal = 0;
            iVal |= ((Data[12] << 8) & 0xff00);
            iVal |= (Data[13] & 0xff);
            int run = iVal;
            iVal = 0;
            iVal |= ((Data[14] << 8) & 0xff00);
            iVal |= (Data[15] & 0xff);
            int walkTime = iVal;
            iVal = 0;
            iVal |= ((Data[16] << 8) & 0xff00);
            iVal |= (Data[17] & 0xff);
            int runTime = iVal;
            iVal = 0;
            iVal |= ((Data[18] << 8) & 0xff00);
            iVal |= (Data[19] & 0xff);
            int walkCal = iVal;
            iVal = 0;
            iVal |= ((Data[20] << 8) & 0xff00);
            iVal |= (Data[21] & 0xff);
            int runCal = iVal;
            iVal = 0;
            iVal |= ((Data[22] << 8) & 0xff00);
            iVal |= (Data[23] & 0xff);
            int walkDistance = iVal;
            iVal = 0;
            iVal |= ((Data[24] << 8) & 0xff00);
            iVal |= (Data[25] & 0xff);
            int runDistance = iVal;

            // Distances arrive in meters and are turned into kilometers, for example 1200 becomes
            // "1.2" with the "#.#" format.
            int walkStep = walk + run;
            int calory = walkCal + runCal;
            double distance = (walkDistance + runDistance) / 1000d;

            int totalTime = walkTime + runTime; //걷기 및 뛰기 시간 모두 더하기
            // Inactive time is the rest of a 1440-minute day: 90 active minutes leave 1350, shown
            // as 22 hours 30 minutes.
            int unTime = 1440 - totalTime;

            String runTime_str = "";
            int runTime_min = runTime;
            // Minutes of 60 or more are split into hours and minutes, for example 135 becomes 2
            // hours and 15 minutes.
            if (runTime_min < 60) {
                runTime_str = runTime_min + (String) getText(R.string.UnitMinute);
            } else {
                int runTime_hour = runTime_min / 60;
                int runTime_remin = runTime - (runTime_hour * 60);
                runTime_str = runTime_hour + (String) getText(R.string.sports_hour) + " " + runTime_remin + (String) getText(R.string.UnitMinute);
            }

            String walkTime_str = "";
            int walkTime_min = walkTime;
            if (walkTime_min < 60) {
                walkTime_str = walkTime_min + (String) getText(R.string.UnitMinute);
            } else {
                int walkTime_hour = walkTime_min / 60;
                int walkTime_remin = walkTime - (walkTime_hour * 60);
                walkTime_str = walkTime_hour + (String) getText(R.string.sports_hour) + " " + walkTime_remin + (String) getText(R.string.UnitMinute);
            }

            String lzTime_str = "";
            int lzTime_min = unTime;
            if (lzTime_min < 60) {
                lzTime_str = lzTime_min + (String) getText(R.string.UnitMinute);
            } else {
                int lzTime_hour = lzTime_min / 60;
                int lzTime_remin = unTime - (lzTime_hour * 60);
                lzTime_str = lzTime_hour + (String) getText(R.string.sports_hour) + " " + lzTime_remin + (String) getText(R.string.UnitMinute);
            }

            String totalTime_str = "";
            int totalTime_min = totalTime;
            if (totalTime_min < 60) {
                totalTime_str = totalTime_min + (String) getText(R.string.UnitMinute);
            } else {
                int totalTime_hour = totalTime_min / 60;
                int totalTime_remin = totalTime - (totalTime_hour * 60);
                totalTime_str = totalTime_hour + (String) getText(R.string.sports_hour) + " " + totalTime_remin + (String) getText(R.string.UnitMinute);
            }

            // An empty step target defaults to 10000; a non-numeric one makes Integer.parseInt
            // throw. The slider is steps as a percentage of the target, for example 7500 of 10000
            // gives 75.0.
            String strTargetWalk = NemoPreferManager.getMyWalk(getBaseContext()).toString();
            if (strTargetWalk.isEmpty()) strTargetWalk = "10000";
            int targetWalk = Integer.parseInt(strTargetWalk);
            double sliderValue = ((Double.valueOf(walkStep) / Double.valueOf(targetWalk)) * 100);
            DecimalFormat df = new DecimalFormat("#.#");

            Bundle b = new Bundle();
            b.putString("totalStep", String.valueOf(walkStep));
            b.putString("totalKal", String.valueOf(calory));
            b.putString("totalKm", String.valueOf(df.format(distance)));
            b.putString("totalHour", totalTime_str);
            b.putString("totalUnHour", lzTime_str);
            b.putString("walkingHour", walkTime_str);
            b.putString("runHour", runTime_str);
            b.putString("slider", String.valueOf(sliderValue));
            // A comma-joined copy of the same totals, ending with the walk and run breakdown.
            b.putString("inlabData", String.valueOf(walkStep) + "," + String.valueOf(calory) + "," + df.format(distance) + "," + totalTime_str + "," + lzTime_str + "," + walkTime_str + "," + runTime_str + "," + String.valueOf(sliderValue) + "," + CommonFc.endDate() + ","
                    + walk + "," + run + "," + walkCal + "," + runCal + "," + df.format((double) walkDistance / 1000) + "," + df.format((double) runDistance / 1000));
            b.putString("target", String.valueOf(targetWalk));
            DataCenter.getInstance().setMyInLabInfo(getBaseContext(), b);
            callWalkUpdate(b);

            JSONObject json_data = new JSONObject();
            try {
                json_data.put("Year", String.valueOf(startYear));
                json_data.put("Month", String.format("%02d", startMonth));
                json_data.put("Day", String.format("%02d", startDay));
                json_data.put("Time", String.format("%02d", startHour));
                // Minute "-1" marks this record as the daily total rather than a half-hour record.
                json_data.put("Minute", String.format("%02d", -1));
                json_data.put("Walk", String.valueOf(walk));
                json_data.put("Run", String.valueOf(run));
                json_data.put("WalkTime", String.valueOf(walkTime));
                json_data.put("RunTime", String.valueOf(runTime));
                json_data.put("WalkKcal", String.valueOf(walkCal));
                json_data.put("RunKcal", String.valueOf(runCal));
                json_data.put("WalkDistance", String.valueOf(walkDistance));
                json_data.put("RunDistance", String.valueOf(runDistance));
                json_data.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The daily total uses the same date checks as AC records but is kept even with zero
            // steps.
            if (startYear < 2013 || startMonth < 1 || startMonth > 12 || startDay < 1 || startDay > 31) {
                json_data = null;
            }
            if (json_data != null) {
                if (startYear > 2013) {
                    if (objJsonArray == null)
                        objJsonArray = new JSONArray();
                    objJsonArray.put(json_data);
                }
            }
            acDataCount++;

            // The array is passed to the upload before the fields are cleared, so the request
            // still holds the collected records.
            showDeviceData(Data, objJsonArray);
            objJsonArray = null;
            acDataCount = 0;
            // Vibrate
            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A 100 ms vibration signals that the download finished.
            vibe.vibrate(100);

            // Band and InLab3 devices get their settings refreshed and sent as SS; the SS reply
            // then runs the disconnect sequence. Other devices disconnect here.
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
            // The settings were acknowledged, so the session ends through BTDisConnect, which
            // waits for any upload still running.
            BTDisConnect();
        }//sleep Data
        else if (Data[4] == 'A' && Data[5] == 'S') {
            // An 8-byte AS reply carries no sleep record, so the download moves on to the step
            // records.
            if (Data.length == 8) {
                SDK_fncSendCommand((byte) 'A', (byte) 'C', null);

            } else if (Data.length > 15) {
                // When the count byte is above 99, 100 is subtracted from every payload byte, so
                // 104 becomes 4.
                if ((Data[6] & 0xff) > 99) {
                    for (int i = 6; i < Length && i < Data.length; i++)
                        Data[i] = (byte) ((Data[i] & 0xff) - 100);
                }
                Calendar someday = Calendar.getInstance();

                // The sleep start comes from Data[11..15]; the same Calendar object is reused
                // below for the wake time.
                someday.set(Data[11] + 2000, Data[12], Data[13], Data[14], Data[15]);
                Calendar Awake = someday;

                // A new block "yyyyMMdd,HHmm", separated by ';', starts when the gap from the
                // previous wake is an hour or more or not positive; otherwise the block reuses the
                // previous date with the new start time.
                if (!"".equals(Sleep)) {
                    if (PrevAwake == null || (Awake.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 >= 3600 || (Awake.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 <= 0) {
                        Sleep = String.format("%s;%04d%02d%02d,%02d%02d", Sleep, (Data[11] + 2000), Data[12], Data[13], Data[14], Data[15]);
                        PrevSleep = String.format("%04d%02d%02d", (Data[11] + 2000), Data[12], Data[13]);
                    } else {
                        Sleep = String.format("%s;%s,%02d%02d", Sleep, PrevSleep, Data[14], Data[15]);
                    }
                } else {
                    Sleep = String.format("%04d%02d%02d,%02d%02d", (Data[11] + 2000), Data[12], Data[13], Data[14], Data[15]);
                    PrevSleep = String.format("%04d%02d%02d", (Data[11] + 2000), Data[12], Data[13]);
                }

                // Data[6] periods of four bytes each are appended as ",HHmm,HHmm", as long as the
                // frame holds them.
                for (int i = 0; i < Data[6] && 19 + i * 4 < Data.length; i++) {
                    Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep, Data[16 + i * 4], Data[17 + i * 4], Data[18 + i * 4], Data[19 + i * 4]);
                }
                someday.set(Calendar.HOUR_OF_DAY, Data[7]);
                someday.set(Calendar.MINUTE, Data[8]);
                Awake = someday;
                // Times are compared as hour and minute; a wake earlier than the sleep start is
                // moved to the next day, for example sleep 23:10 and wake 06:40.
                if ((Data[7] << 8 | Data[8]) < (Data[14] << 8 | Data[15])) {
                    Awake.add(Calendar.HOUR_OF_DAY, 24); //다음날 아침기상으로 처리
                    Log.i("SleepData", Sleep);
                }
                PrevAwake = Awake;
                someday = Awake;
                // The wake time closes the record, and AS requests the next one.
                Sleep = String.format("%s,%02d%02d", Sleep, someday.get(Calendar.HOUR_OF_DAY), someday.get(Calendar.MINUTE));
                SDK_fncSendCommand((byte) 'A', (byte) 'S', null);
            }
        }
    }

    @Override
    public void Evt_SetLog(String UUID, String Data, int Cmd) {
        // Reacts to SDK status codes: 101 and 102 close the progress dialog and report two
        // different connection failures; 108 outside registration mode reports through callMessage
        // or inbodyConnectFail.
        if (Cmd == 101) {
            if (g_pd != null) g_pd.dismiss();
            if ("InBodyBand".equals(SubName))
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            else
                callMessage((String) getText(R.string.connect_fail2));
        } else if (Cmd == 102) {
            if (g_pd != null) g_pd.dismiss();
            if ("InBodyBand".equals(SubName))
                callMessage((String) getText(R.string.connect_fail3inbodyband));
            else
                callMessage((String) getText(R.string.connect_fail3));
        } else if (Cmd == 108 && !"y".equals(m_strRetry)) {
            // The band gets its own message; the scale path defers to the inbodyConnectFail hook
            // without closing the dialog.
            if ("InBodyBand".equals(SubName))
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            else
                inbodyConnectFail();
        } else if (Cmd == 110) {
            if (g_pd != null) g_pd.dismiss();

            // Code 110 closes the dialog and runs the chart hook.
            callChartData();
        } else if (Cmd == 111) {
            if (g_pd != null) g_pd.dismiss();

            // Code 111 registers the serial number in registration mode and otherwise runs the
            // chart hook.
            if ("y".equals(m_strRetry)) {
                if (g_pd != null) g_pd.dismiss();

                String sn = DataCenter.getInstance().getSportsSN();
                if (sn != null && !"".equals(sn)) {
                    requestRegistSerialNumber_TW(sn);
                } else {
                    requestRegistSerialNumber_TW("noserial");
                }
            } else
                callChartData();
        } else if (Cmd == -1 && UUID.equals("133") && Data.equals("0") && !"y".equals(m_strRetry)) {
            // Code -1 with UUID "133" and Data "0", outside registration mode, shows a failure
            // dialog; it is shown directly, so this callback must already be on the UI thread.
            if (g_pd != null) g_pd.dismiss();

            if ("InBodyBand".equals(SubName))
                showCustomDialogDealy((String) getText(R.string.connect_fail2inbodyband_inbodytest));
            else
                showCustomDialogDealy((String) getText(R.string.connect_fail2));
        }

    }

    @Override
    public void Evt_Disconnected() {
        // A disconnect cancels any pending SS command and closes the progress dialog.
        InBodyBandCommand = "";

        if (g_pd != null)
            g_pd.dismiss();

        // Sessions from the main screen tell the hook that automatic syncing stopped.
        if (m_bFromMain)
            callAutoMessage(false);

        // In registration mode a disconnect reports a connection failure.
        if ("y".equals(m_strRetry)) {
            if ("InBodyBand".equals(SubName))
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            else
                callMessage((String) getText(R.string.connect_fail2));
        }

        Log.i("InBodySDK", "DisConnected");
    }

    @Override
    public void Evt_Connected() {
        Log.i("InBodySDK", "Connected");
    }

    /*
     * 시리얼 번호 등록 요청
     * @param	String		name 시리얼 번호
     */
    private void requestRegistSerialNumber_TW(String name) {
        // Sends UID and serial number for registration; nothing is sent when the network check
        // fails, but the tracking event below is logged either way.
        JSONObject json_data = new JSONObject();
        try {
            json_data.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            json_data.putOpt("SN", name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 통신되는지 체크
        if (ClsNetworkCheck.isConnectable()) {
            // A loading dialog stays open until the callback closes it.
            CommonFc.loadingDialogOpen(mContext);

            ClsMainUrl.RegistSerialNumber_TW(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The loading dialog is closed before the result is examined, so it closes on
                    // failure too.
                    CommonFc.loadingDialogClose();

                    InbodyResponseCode resultData = (InbodyResponseCode) msg.obj;
                    // A transport failure only shows a toast; an unparseable body is printed and
                    // ignored.
                    if (resultData.isSuccess()) { // 성공
                        StringBuilder builder = (StringBuilder) resultData.getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + builder.toString());
                        try {
                            JSONObject json_data = new JSONObject(builder.toString());

                            requestRegistSerialNumber_TWSuccess(json_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }, json_data);
        }

        // The event is tracked whether or not the request was sent.
        CommonFc.sendEventTricker(mContext, "Evt_Regist_Serial_Number");
    }

    /*
     * 시리얼 번호 등록 결과값 처리
     * @param	jsonobject	실패시 메세지 처리	JSONObject
     */
    private void requestRegistSerialNumber_TWSuccess(JSONObject json_data) {
        try {
            // Both keys must exist or the exception is caught and nothing is shown.
            String isSuccess = json_data.getString("IsSuccess");
            String errorMsg = json_data.getString("ErrorMsg");

            // IsSuccess is compared as the string "true"; anything else shows the server's error
            // message in a popup.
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
