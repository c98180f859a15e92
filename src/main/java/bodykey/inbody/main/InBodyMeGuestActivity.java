/*
 * Collects a body profile for either the signed-in user or a guest, checks it, and then runs a
 * device session through the SDK_ methods and Evt_ callbacks inherited from CommBaseActivity. The
 * user path writes height and weight to NemoPreferManager, while the guest path keeps them only in
 * this activity's fields; both paths reach sendMessageFunc, which hands the profile to the SDK and
 * connects. Each reply arrives in Evt_SendFrame and is chosen by the two command bytes at frame[4]
 * and frame[5]. A reply either sends the next command, so the session runs as a chain of request
 * and response, or decodes a result for upload. Body results go through
 * api_SetJsonToManualInputH20, and activity and sleep records go through OnClickAddExeTask and
 * sendSleepData; uploads that fail are written to offline databases. Static fields such as
 * newInLab, SubName, DEVICE_NAME, g_pd, SendServer and InBodyBandCommand carry connection state
 * across callbacks and instances.
 */
package bodykey.inbody.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.bluetooth.CommBaseActivity;
import bodykey.base.bluetooth.common.Common;
import bodykey.base.bluetooth.common.Commucation;
import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.DataShareUtils;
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
import bodykey.exercise.ui.offline.OfflineSportsPrefer;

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

/**
 * Screen and device-session controller in one Activity: the inherited SDK_ calls move bytes, and
 * this class decides what to send and how to read each reply. The profile fields age, gender,
 * height, weight and name are read when a connection starts and again in later frame handlers.
 * They must be set by onCreate's defaults, setMyProfile or setProfile before sendMessageFunc runs.
 */
@SuppressLint("NewApi")
public class InBodyMeGuestActivity extends CommBaseActivity {
    /**
     * Profile text sent to the device. age falls back to "1" in onCreate, and gender stays null
     * when no gender is stored.
     */
    private String age, gender, name;
    /**
     * The 175 and 50 defaults stay unless onCreate finds a stored height above 100, setMyProfile
     * stores a new height, or setProfile replaces both. On the user path weight is read from
     * preferences each time it is sent, so this field only matters for guests.
     */
    double height = 175, weight = 50;
    protected boolean isGuest = false;
    /**
     * Set from the charge byte of the 'A''K' reply. When true on a newInLab connection whose
     * DEVICE_NAME is "InBodyH20", the 'A''I' handler shows a toast and disconnects instead of
     * starting a test.
     */
    private boolean isCharge = false;
    /**
     * Together with account, this tracks progress of the chart download. Both are cleared on each
     * first 'A''K' and computed from the first 'A''C' frame that finds either one unset.
     */
    private Calendar date = null;
    private int account = 0;
    /**
     * "y" marks a registration-only session: the 'A''I', 'H''C' and status-111 handlers then
     * disconnect and report or register the serial instead of measuring.
     */
    private String m_strRetry = "";
    /**
     * True only for sessions started by sendMessageFromMain. It suppresses the pairing progress
     * dialogs, keeps queued handler work alive in onStop, and lets callChartData and
     * Evt_Disconnected call callAutoMessage.
     */
    private boolean m_bFromMain = false;
    /**
     * Loop flag for SendWaitInBody; the poll stops at the first tick that finds it false.
     */
    private boolean isWaitInBody = false;
    public boolean m_bHomeSetup = false;
    private LinearLayout layoutMe, layoutGuest;

    private TextView tvMale, tvFemale;
    private EditText et_guest_name, etMeHeight, etFeet, etInch, etMeWeight, etGuestAge, etGuestHeight, etFeetGu, etInchGu, etGuestWeight;
    private LinearLayout llHeightInch, llHeightInchGu;
    private TextView tvCm, tvKg, tvGuestCm, tvGuestKg;
    private RelativeLayout layoutConnectInBody;
    private TextView tvMeHeightWarn, tvMeWeightWarn, tvGuestHeightWarn, tvGuestWeightWarn, tvGuestAgeWarn;
    private TextView tv_me, tv_guest, tv_hyperlink;

    private AlertDialog WaitInBodydialog;

    private String m_strUnitWeight;
    private String m_strLang;
    private Context mContext;
    /**
     * Start date parts for the day-summary row. The chart handler stores the year minus 2000,
     * while the 'A''E' handler overwrites them with the full year read from the frame.
     */
    int startYear = 0, startMonth = 0, startDay = 0, startHour = 0;

    /**
     * Runs all delayed device steps. BTDisConnectDealy and onStop remove every pending callback on
     * it, and that also ends the BTDisConnect and SendWaitInBody retry loops.
     */
    private final Handler handler = new Handler();
    public final int REFRESH_CHART = 99;
    public boolean isResponse = false;
    public boolean isStop = false;
    public boolean isScreen = false;
    final String TAG = "BaseActivity";

    final int INBODY_DIAL_BLUETOOTH = 0;
    final int INBODY_DIAL = 1;
    final int INLAB = 2;

    /**
     * Band setting flags and values, loaded from stored settings in the 'A''E' handler just before
     * SendSetupNCall packs them into the 'S''S' payload.
     */
    protected boolean m_bInBodyBandGoal = false;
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
     * Last decoded body result, keyed height, weight, pbf, smm and level plus ETC, which holds the
     * whole comma-separated decode. It is static, so it outlives the activity that filled it.
     */
    public static Map<String, Object> mapParams;

    /**
     * Device name passed to SDK_SetDeviceName when newInLab is false. onResume and
     * connectInBodyH20 reset it to "InBodyH20".
     */
    public static String DEVICE_NAME = "";

    /**
     * newInLab is true and SubName is "InBodyBand" whenever a stored InBody type is non-empty.
     * These two values choose the sound files, the command set, the device name and several dialog
     * texts.
     */
    public static boolean newInLab = false;
    public static String SubName = "";

    /**
     * The one progress dialog shared by every step. Most paths dismiss it before showing a new
     * one, and reply handlers dismiss it when a step ends.
     */
    public static ProgressDialog g_pd = null;

    /**
     * When it holds "SS", the next first acknowledgment is answered with the setup command instead
     * of the profile. sendMessage, sendMessageFromMain and Evt_Disconnected clear it.
     */
    protected static String InBodyBandCommand = "";

    /**
     * Upload state read by BTDisConnect. It is 2 while an upload is in flight, 1 after sleep data
     * was accepted, -1 after a raw-data reply or a sleep failure, and 0 after a reset.
     */
    private static int SendServer = 0;

    /**
     * Static flag checked by showDialogBySaveAndUpdate on each resume. The dialog's confirm button
     * clears it, so the notice appears until it is acknowledged.
     */
    public static boolean isShowPopupBySaveAndUpdate = false;

    /**
     * Pending delayed steps are dropped only for sessions started on this screen; a session from
     * the main flow keeps its queued steps. An OfflineInBodyUploader is then started each time the
     * screen stops, so results queued after failed uploads are retried.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!m_bFromMain) {
            handler.removeCallbacksAndMessages(null);
        }

        new OfflineInBodyUploader(this).start();
        isScreen = false;
        isStop = true;
    }

    /**
     * Extras copied from the launching intent in onCreate. reconnect and retry are used once by
     * onResume; strDateTimes is only stored.
     */
    private String reconnect, retry, strDateTimes;

    /**
     * Replays a reconnect asked for by the launching intent. reconnect "y" is overwritten with ""
     * before sending, so the device is contacted once per launch rather than on every resume; the
     * intent's retry value is passed along unchanged.
     */
    @Override
    protected void onResume() {
        DEVICE_NAME = "InBodyH20";
        if (reconnect != null) {
            if (reconnect.equals("y")) {
                reconnect = "";
                if (NemoPreferManager.getInBodyType(this).isEmpty()) {
                    newInLab = false;
                    SubName = "";
                } else {
                    newInLab = true;
                    SubName = "InBodyBand";
                }
                sendMessage("InBodyH20", retry);
            }
        }

        // Shows the save-and-update notice 300 ms after each resume instead of at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InBodyMeGuestActivity.this.showDialogBySaveAndUpdate();

            }
        }, 300);
        super.onResume();


    }

    /**
     * The "InBody" preference file holds the last uploaded HT, WT, PBF, SMM and LEVEL, plus the
     * NewEquip flag that the 'H''C' handler sets.
     */
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    /**
     * The sound player used for test start and finish. PlaySound may replace it with a new
     * MediaPlayer, and onPause stops it.
     */
    public MediaPlayer background;

    /**
     * Loads the stored profile, sets up both input panels and their unit toggles, reads intent
     * extras, and may start a connection automatically. The fields read from the layout must all
     * be found before initialize runs, because it writes into them.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        mContext = this;
        // newInLab is static and keeps the value from an earlier session, so the first sound
        // loaded here follows that session's device type.
        if (newInLab)
            background = MediaPlayer.create(this, R.raw.start);
        else
            background = MediaPlayer.create(this, R.raw.last);

        pref = getSharedPreferences("InBody", MODE_PRIVATE);
        editor = pref.edit();

        // The preferences are opened before super.onCreate so they are ready for anything the base
        // class calls back into.
        super.onCreate(savedInstanceState);

        // A stored height is used only when it parses above 100. For example, "95" leaves the 175
        // default in place, while "168" replaces it.
        if (NemoPreferManager.getMyHeight(this) != null
                && NemoPreferManager.getMyHeight(this) != ""
                && !"".equals(NemoPreferManager.getMyHeight(this))) {
            if (Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100)
                height = Double.valueOf(NemoPreferManager.getMyHeight(this));
        }
        if (NemoPreferManager.getMyAge(this) != null
                && NemoPreferManager.getMyAge(this) != ""
                && !"".equals(NemoPreferManager.getMyAge(this))) {
            age = NemoPreferManager.getMyAge(this);
        } else {
            age = "1"; // default 값
        }
        // With no stored gender, the field keeps its previous value, which is null on a fresh
        // activity.
        if (NemoPreferManager.getMyGender(this) != null
                && NemoPreferManager.getMyGender(this) != ""
                && !"".equals(NemoPreferManager.getMyGender(this))) {
            gender = NemoPreferManager.getMyGender(this);
        }

        setContentView(R.layout.inbody_me_guest_activity);

        // interface 설정
        TextView titleTv = (TextView) this
                .findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.inbody);

        // 취소버튼
        ImageView back = (ImageView) this
                .findViewById(R.id.btn_common_ui_header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContext = this;

        Intent intent = getIntent();
        reconnect = intent.getStringExtra("reconnect");
        retry = intent.getStringExtra("retry");
        strDateTimes = intent.getStringExtra("Datetimes");


        // When true, checkConnect below taps the connect control 500 ms after setup.
        boolean bConnectInBody = intent.getBooleanExtra("ConnectInBody", false);


        m_strUnitWeight = NemoPreferManager.getUnitWeight(this);


        // A missing weight unit falls back to the localized kg label.
        if (m_strUnitWeight == null || m_strUnitWeight.isEmpty()) {
            m_strUnitWeight = mContext.getString(R.string.settingsUnitKg);
        }

        // Only "en", "cn", "vi", "in", "th", "ms" and "tw" keep their value; null or any other
        // code becomes "en".
        m_strLang = NemoPreferManager.getLanguage(this);

        if (m_strLang != null && "en".equals(m_strLang)) {
            m_strLang = "en";
        } else if (m_strLang != null && "cn".equals(m_strLang)) {
            m_strLang = "cn";
        }else if (m_strLang != null && "vi".equals(m_strLang)) {
            m_strLang = "vi";
        }else if (m_strLang != null && "in".equals(m_strLang)) {
            m_strLang = "in";
        }else if (m_strLang != null && "th".equals(m_strLang)) {
            m_strLang = "th";
        }else if (m_strLang != null && "ms".equals(m_strLang)) {
            m_strLang = "ms";
        }else if (m_strLang != null && "tw".equals(m_strLang)) {
            m_strLang = "tw";
        } else {
            m_strLang = "en";
        }

        layoutMe = (LinearLayout) findViewById(R.id.layoutMe);
        layoutGuest = (LinearLayout) findViewById(R.id.layoutGuest);

        etMeHeight = (EditText) findViewById(R.id.etMeHeight);
        llHeightInch = (LinearLayout) findViewById(R.id.llHeightInch);
        etFeet = (EditText) findViewById(R.id.etFeet);
        etInch = (EditText) findViewById(R.id.etInch);
        etMeWeight = (EditText) findViewById(R.id.etMeWeight);
        tvMale = (TextView) findViewById(R.id.tvMale);
        tvFemale = (TextView) findViewById(R.id.tvFemale);
        // Male is selected at start, so setProfile sends "M" unless female is tapped.
        tvMale.setSelected(true);

        et_guest_name = (EditText) findViewById(R.id.et_guest_name);
        etGuestAge = (EditText) findViewById(R.id.etGuestAge);
        etGuestHeight = (EditText) findViewById(R.id.etGuestHeight);
        llHeightInchGu = (LinearLayout) findViewById(R.id.llHeightInchGu);
        etFeetGu = (EditText) findViewById(R.id.etFeetGu);
        etInchGu = (EditText) findViewById(R.id.etInchGu);
        etGuestWeight = (EditText) findViewById(R.id.etGuestWeight);

        tvCm = (TextView) findViewById(R.id.tvCm);
        tvKg = (TextView) findViewById(R.id.tvKg);
        tvGuestCm = (TextView) findViewById(R.id.tvGuestCm);
        tvGuestKg = (TextView) findViewById(R.id.tvGuestKg);

        tvMeHeightWarn = (TextView) findViewById(R.id.tvMeHeightWarn);
        tvMeWeightWarn = (TextView) findViewById(R.id.tvMeWeightWarn);
        tvGuestHeightWarn = (TextView) findViewById(R.id.tvGuestHeightWarn);
        tvGuestWeightWarn = (TextView) findViewById(R.id.tvGuestWeightWarn);
        tvGuestAgeWarn = (TextView) findViewById(R.id.tvGuestAgeWarn);

        tv_me = (TextView) findViewById(R.id.tv_me);
        tv_guest = (TextView) findViewById(R.id.tv_guest);
        tv_hyperlink = (TextView) findViewById(R.id.tv_hyperlink);

        // The instruction link text is underlined through HTML markup, and a tap opens the address
        // with a generic ACTION_VIEW intent.
        tv_hyperlink.setText(Html.fromHtml("<u>" + getString(R.string.str_see_more_instruction) + "</u>"));
        tv_hyperlink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                InBodyMeGuestActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=O5R-L-BbJAI")));
            }
        });


        // The label shows the current height unit. A tap converts whatever is typed into the other
        // unit and swaps which input group is visible.
        tvCm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (tvCm.getText().toString().equals(mContext.getString(R.string.settingsUnitCm))) {

                    String _Height = etMeHeight.getText().toString();
                    // An empty cm field takes the stored profile height, so switching units never
                    // leaves the feet and inch boxes blank for the user.
                    if (_Height.equalsIgnoreCase("")) {
                        String Height = NemoPreferManager.getMyHeight(mContext).replaceAll(",", ".");
                        String height = CommonFc.ConvertHeight(mContext, Height);
                        // The conversion returns text in the form feet'inches"; dropping the
                        // double quote and splitting on the apostrophe turns 5'9" into "5" and
                        // "9".
                        String[] arrSplit = height.replace("\"", "").split("'");
                        etFeet.setText(arrSplit[0]);
                        try {
                            etInch.setText(arrSplit[1]);
                        } catch (Exception ex) {
                            etInch.setText("0");
                        }
                    } else {
                        _Height = _Height.replaceAll(",", ".");
                        String Height = _Height.replaceAll(mContext.getString(R.string.settingsUnitCm), "");
                        String height = CommonFc.ConvertCmToInch(mContext, Height);
                        String[] arrSplit = height.replace("\"", "").split("'");
                        etFeet.setText(arrSplit[0]);
                        try {
                            etInch.setText(arrSplit[1]);
                        } catch (Exception ex) {
                            etInch.setText("0");
                        }
                    }
                    etMeHeight.setVisibility(View.GONE);
                    llHeightInch.setVisibility(View.VISIBLE);
                    tvCm.setText(mContext.getString(R.string.settingsUnitFtInch));

                } else {
                    // Going back to cm converts the feet and inch boxes; when both are empty, the
                    // stored height fills the cm field instead.
                    String _EtFeet = etFeet.getText().toString();
                    String _EtInch = etInch.getText().toString();
                    if (_EtFeet.equalsIgnoreCase("")
                            && _EtInch.equalsIgnoreCase("")) {
                        String Height = NemoPreferManager.getMyHeight(mContext).replaceAll(",", ".");
                        double dblHeight = Double.parseDouble(Height);
                        etMeHeight.setText(CommonFc.df.format(dblHeight));
                    } else {
                        String height = CommonFc.ConvertInchToCm(mContext, _EtFeet, _EtInch);
                        double dblHeight = Double.parseDouble(height);
                        etMeHeight.setText(CommonFc.df.format(dblHeight));
                    }
                    etMeHeight.setVisibility(View.VISIBLE);
                    llHeightInch.setVisibility(View.GONE);
                    tvCm.setText(mContext.getString(R.string.settingsUnitCm));

                }
            }
        });

        // The label shows the current weight unit. It is switched first and then the typed value
        // is converted, with an empty box taking the stored weight.
        tvKg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String strLb = null;
                String weight = null;
                double dblWeight = 0;
                double dblLb = 0;

                if (tvKg.getText().toString().equals(
                        mContext.getString(R.string.settingsUnitKg))) {
                    tvKg.setText(mContext.getString(R.string.settingsUnitLb));
                    weight = etMeWeight.getText().toString();
                    if (weight.equalsIgnoreCase("")) {
                        weight = NemoPreferManager.getMyWeight(mContext);
                        if (weight == null || "".equals(weight)) {
                            weight = "0";
                        }
                        weight = weight.replaceAll(",", ".");
                        strLb = CommonFc.ConvertKgToLb(mContext, weight);
                        dblLb = Double.parseDouble(strLb);
                        // Rounds the pound value to one decimal: 154.32 becomes 1543.2 after
                        // multiplying by 10, rounds to 1543, and divides back to 154.3.
                        strLb = String.valueOf(Math.round(dblLb * 10.0) / 10.0);
                        etMeWeight.setText(strLb);
                    } else {
                        weight = weight.replaceAll(",", ".");
                        weight = weight.replaceAll(
                                mContext.getString(R.string.settingsUnitKg), "");
                        strLb = CommonFc.ConvertKgToLb(mContext, weight);
                        dblLb = Double.parseDouble(strLb);
                        strLb = String.valueOf(Math.round(dblLb * 10.0) / 10.0);
                        etMeWeight.setText(strLb);
                    }
                } else {
                    tvKg.setText(mContext.getString(R.string.settingsUnitKg));
                    weight = etMeWeight.getText().toString();
                    if (weight.equalsIgnoreCase("")) {
                        weight = NemoPreferManager.getMyWeight(mContext);
                        if (weight == null || "".equals(weight)) {
                            weight = "0";
                        }
                        // The stored weight is already in kg, so an empty box only needs
                        // formatting, not conversion.
                        weight = weight.replaceAll(",", ".");
                        dblWeight = Double.parseDouble(weight);
                        etMeWeight.setText(CommonFc.df.format(dblWeight));
                    } else {
                        weight = weight.replaceAll(",", ".");
                        weight = weight.replaceAll(
                                mContext.getString(R.string.settingsUnitLb), "");
                        strLb = CommonFc.ConvertLbToKg(mContext, weight);
                        dblWeight = Double.parseDouble(strLb);
                        etMeWeight.setText(CommonFc.df.format(dblWeight));
                    }
                }
            }

        });

        // Guest height toggle. Unlike the user panel, it has no stored value to fall back on, so
        // empty inputs stay empty in the new unit.
        tvGuestCm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (tvGuestCm.getText().toString().equals(mContext.getString(R.string.settingsUnitCm))) {

                    String _Height = etGuestHeight.getText().toString();
                    if (_Height.equalsIgnoreCase("")) {
                        etFeetGu.setText("");
                        etInchGu.setText("");
                    } else {
                        String Height = _Height.replaceAll(",", ".");
                        String height = CommonFc.ConvertCmToInch(mContext, Height);
                        String[] arrSplit = height.replace("\"", "").split("'");
                        etFeetGu.setText(arrSplit[0]);
                        try {
                            etInchGu.setText(arrSplit[1]);
                        } catch (Exception ex) {
                            etInchGu.setText("0");
                        }
                    }
                    etGuestHeight.setVisibility(View.GONE);
                    llHeightInchGu.setVisibility(View.VISIBLE);
                    tvGuestCm.setText(mContext.getString(R.string.settingsUnitFtInch));

                } else {
                    String _EtFeet = etFeetGu.getText().toString();
                    String _EtInch = etInchGu.getText().toString();
                    // Converts when either box has text; the other box is passed through as typed,
                    // even when empty.
                    if (!_EtFeet.equalsIgnoreCase("") || !_EtInch.equalsIgnoreCase("")) {
                        String height = CommonFc.ConvertInchToCm(mContext, _EtFeet, _EtInch);
                        double dblHeight = Double.parseDouble(height);
                        etGuestHeight.setText(CommonFc.df.format(dblHeight));
                    }
                    etGuestHeight.setVisibility(View.VISIBLE);
                    llHeightInchGu.setVisibility(View.GONE);
                    tvGuestCm.setText(mContext.getString(R.string.settingsUnitCm));
                }

            }
        });

        // Guest weight toggle: the label always flips, and the value is converted only when the
        // box is non-empty.
        tvGuestKg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String strLb = null;
                String weight = null;
                double dblWeight = 0;
                double dblLb = 0;

                if (tvGuestKg.getText().toString().equals(
                        mContext.getString(R.string.settingsUnitKg))) {
                    tvGuestKg.setText(mContext.getString(R.string.settingsUnitLb));
                    weight = etGuestWeight.getText().toString();
                    if (!weight.equalsIgnoreCase("")) {
                        weight = weight.replaceAll(",", ".");
                        strLb = CommonFc.ConvertKgToLb(mContext, weight);
                        dblLb = Double.parseDouble(strLb);
                        strLb = String.valueOf(Math.round(dblLb * 10.0) / 10.0);
                        etGuestWeight.setText(strLb);
                    }
                } else {
                    tvGuestKg.setText(mContext.getString(R.string.settingsUnitKg));
                    weight = etGuestWeight.getText().toString();
                    if (!weight.equalsIgnoreCase("")) {
                        weight = weight.replaceAll(",", ".");
                        strLb = CommonFc.ConvertLbToKg(mContext, weight);
                        dblWeight = Double.parseDouble(strLb);
                        etGuestWeight.setText(CommonFc.df.format(dblWeight));
                    }
                }

            }
        });


        // Runs after every view reference is set and every listener is attached, because it writes
        // into those views and unit labels.
        initialize();


        // Lifts the thread-policy checks for this thread, so disk or network calls made on the
        // main thread are not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        if (bConnectInBody)
            checkConnect();
        // Simulates a tap on the user tab view, so whatever click handler the layout binds to it
        // runs at startup.
        tv_me.performClick();
    }

    /**
     * Taps the connect control 500 ms after the call, through the shared handler, so onStop can
     * cancel the tap.
     */
    public void checkConnect() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                layoutConnectInBody.performClick();
            }
        }, 500);

    }

    /**
     * Shows the stored height and weight in the stored units and aligns the guest unit labels with
     * them. The guest input boxes themselves are left empty.
     */
    private void initialize() {
        double dblHeight;
        String _Height = NemoPreferManager.getMyHeight(mContext);
        // A missing stored value becomes "0", so the parse below gets a number instead of failing.
        if (_Height == null || "".equals(_Height)) {
            _Height = "0";
        }
        String Height = _Height.replaceAll(",", ".");

        // Height counts as cm when the stored unit is either the localized cm label or the literal
        // "cm".
        if (NemoPreferManager.getUnitHeight(this) != null
                && (mContext.getString(R.string.settingsUnitCm)
                .equals(NemoPreferManager.getUnitHeight(this)) || "cm"
                .equals(NemoPreferManager.getUnitHeight(this)))) {
            dblHeight = Double.parseDouble(Height);
            etMeHeight.setText(CommonFc.df.format(dblHeight));
            etMeHeight.setVisibility(View.VISIBLE);
            llHeightInch.setVisibility(View.GONE);
            tvCm.setText(mContext.getString(R.string.settingsUnitCm));

            llHeightInchGu.setVisibility(View.GONE);
            etGuestHeight.setVisibility(View.VISIBLE);
            tvGuestCm.setText(mContext.getString(R.string.settingsUnitCm));

        } else {
            // Any other stored unit shows feet and inches, split from the converted text the same
            // way as in the tvCm toggle.
            String height = CommonFc.ConvertHeight(mContext, Height);
            String[] arrSplit = height.replace("\"", "").split("'");
            etFeet.setText(arrSplit[0]);
            try {
                etInch.setText(arrSplit[1]);
            } catch (Exception ex) {
                etInch.setText("0");
            }
            etMeHeight.setVisibility(View.GONE);
            llHeightInch.setVisibility(View.VISIBLE);
            tvCm.setText(mContext.getString(R.string.settingsUnitFtInch));

            llHeightInchGu.setVisibility(View.VISIBLE);
            etGuestHeight.setVisibility(View.GONE);
            tvGuestCm.setText(mContext.getString(R.string.settingsUnitFtInch));
        }


        String _Weight = NemoPreferManager.getMyWeight(mContext);
        if (_Weight == null || "".equals(_Weight)) {
            _Weight = "0";
        }
        String Weight = _Weight.replaceAll(",", ".");
        String strLb = null;
        double dblWeight = 0;
        double dblLb = 0;

        // Weight counts as kg for the localized label or the literal "kg"; otherwise the stored kg
        // value is shown converted to pounds.
        if (NemoPreferManager.getUnitWeight(this) != null
                && (mContext.getString(R.string.settingsUnitKg)
                .equals(NemoPreferManager.getUnitWeight(this)) || "kg"
                .equals(NemoPreferManager.getUnitWeight(this)))) {
            dblWeight = Double.parseDouble(Weight);
            etMeWeight.setText(CommonFc.df.format(dblWeight));

            tvKg.setText(mContext.getString(R.string.settingsUnitKg));

            tvGuestKg.setText(mContext.getString(R.string.settingsUnitKg));

        } else {
            // The same one-decimal rounding as the toggle: a stored "70" converts to about 154.32
            // and is shown as 154.3.
            strLb = CommonFc.ConvertKgToLb(this, Weight);
            dblLb = Double.parseDouble(strLb);
            strLb = String.valueOf(Math.round(dblLb * 10.0) / 10.0);
            etMeWeight.setText(strLb);

            tvKg.setText(mContext.getString(R.string.settingsUnitLb));

            tvGuestKg.setText(mContext.getString(R.string.settingsUnitLb));
        }
    }

    /**
     * Counts failed connections in preferences and escalates on the third. For example, a stored
     * "2" becomes 3, which is above 2, so the count resets to "0" and the guided dialogs start;
     * counts of 1 or 2 only show a short notice.
     */
    public void inbodyConnectFail() {


        String strFailedCount = NemoPreferManager.getInBodyConnectFailedCount(this);


        int nFailedCount = 0;

        // A missing or empty count starts at 1.
        if (strFailedCount != null && !strFailedCount.isEmpty()) {


            try {

                int nReturn = Integer.parseInt(strFailedCount);


                nFailedCount = nReturn + 1;

                strFailedCount = String.valueOf(nFailedCount);


                NemoPreferManager.setInBodyConnectFailedCount(this, strFailedCount);

            } catch (Exception ex) {
                // An unparsable stored count leaves nFailedCount at 0, so only the plain notice is
                // shown and the stored value is not updated.
                ex.printStackTrace();
            }

        } else {
            nFailedCount = 1;
            strFailedCount = String.valueOf(nFailedCount);
            NemoPreferManager.setInBodyConnectFailedCount(this, strFailedCount);
        }

        if (nFailedCount > 2) {
            NemoPreferManager.setInBodyConnectFailedCount(this, "0");
            alertConnectFailStep1();
        } else {
            CommonFc.noticeAlert(this, getString(R.string.connect_fail));
        }
    }


    /**
     * First step of the guided failure dialogs. Yes leads to alertConnectFailStep2_1, and no leads
     * to alertConnectFailStep2_2. None of these dialogs can be dismissed without a button.
     */
    private void alertConnectFailStep1() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.inbodyConnectFailedAlertTitle))
                .setMessage(getString(R.string.inbodyConnectFailedAlertMessage))
                .setPositiveButton(getString(R.string.alert_yes),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                alertConnectFailStep2_1();
                            }
                        })
                .setNegativeButton(getString(R.string.alert_no),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {


                                alertConnectFailStep2_2();
                            }
                        }).show();

        CommonFc.SetAlert(dialog);

    }

    /**
     * Confirm opens the equipment settings screen through goSettingsEquip; cancel shows the shared
     * cancel notice.
     */
    private void alertConnectFailStep2_1() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_1))
                .setPositiveButton(getString(R.string.alert_confirm),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                goSettingsEquip();
                            }
                        })
                .setNegativeButton(getString(R.string.alert_cancel),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                CommonFc
                                        .noticeAlert(
                                                mContext,
                                                mContext.getString(R.string.inbodyConnectFailedAlertCancel));
                            }
                        }).show();

        CommonFc.SetAlert(dialog);

    }

    /**
     * Yes offers a new connection attempt through alertConnectFailStep2_2_1; no offers to stop
     * using the device through alertConnectFailStep2_2_2.
     */
    private void alertConnectFailStep2_2() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_2))
                .setPositiveButton(getString(R.string.alert_yes),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                alertConnectFailStep2_2_1();
                            }
                        })
                .setNegativeButton(getString(R.string.alert_no),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                alertConnectFailStep2_2_2();
                            }
                        }).show();

        CommonFc.SetAlert(dialog);

    }

    /**
     * Confirm calls connectInBodyH20 directly, which skips the power-on reminder that
     * connectInBody can show.
     */
    protected void alertConnectFailStep2_2_1() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_2_1))
                .setPositiveButton(getString(R.string.alert_confirm),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {


                                connectInBodyH20();
                            }
                        })
                .setNegativeButton(getString(R.string.alert_cancel),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CommonFc
                                        .noticeAlert(
                                                mContext,
                                                mContext.getString(R.string.inbodyConnectFailedAlertCancel));
                            }
                        }).show();

        CommonFc.SetAlert(dialog);

    }

    /**
     * Confirm clears the use-device preference and relabels the button.
     */
    protected void alertConnectFailStep2_2_2() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_2_2))
                .setPositiveButton(getString(R.string.alert_confirm),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // With this preference empty, later taps on the connect control
                                // only send the input event and do not connect.
                                NemoPreferManager.setUseInBodyBlue(mContext, "");
                                TextView tvConnectInBody = (TextView) findViewById(R.id.tvConnectInBody);
                                tvConnectInBody.setText(mContext
                                        .getString(R.string.homeInputInBodyBtn));

                            }
                        })
                .setNegativeButton(getString(R.string.alert_cancel),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CommonFc
                                        .noticeAlert(
                                                mContext,
                                                mContext.getString(R.string.inbodyConnectFailedAlertCancel));

                            }
                        }).show();

        CommonFc.SetAlert(dialog);

    }

    /**
     * Keeps the two gender views mutually exclusive. setProfile later reads only whether the
     * female view is selected.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvMale) {
            tvMale.setSelected(true);
            tvFemale.setSelected(false);
        } else if (id == R.id.tvFemale) {
            tvMale.setSelected(false);
            tvFemale.setSelected(true);
        }
    }

    /**
     * Entry point for both connect controls. The user path validates and stores the profile first;
     * the guest path validates and then copies the inputs into the activity fields. isGuest is set
     * before either path, because later reply handlers choose between the guest fields and stored
     * weight based on it.
     */
    public void onClickInBodyTest(View v) {
        int id = v.getId();
        if (id == R.id.layoutConnectInBody) {
            isGuest = false;
            if (setMyProfile()) {
                OfflineHomePrefer.setHomeDashboardUpdate_true(this);
                BodykeyChallengeApp.MainData.setNeedChange(true);
                // Without a stored use-device value, the user path logs the input event only and
                // does not connect.
                if (!NemoPreferManager.getUseInBodyBlue(this).isEmpty()) {
                    CommonFc.sendEventTricker(mContext, "Evt_InBody_ConnectInBody");
                    connectInBody();
                } else {
                    CommonFc.sendEventTricker(mContext, "Evt_InBody_InputInBody");
                }
            }
        } else if (id == R.id.layoutConnectInBodyGuest) {
            isGuest = true;
            if (setGuestProfile()) {
                // Guest height and weight are converted to cm and kg, an empty age takes the
                // default "1", and gender defaults to "M" unless female is selected.
                String name = et_guest_name.getText().toString();
                String age = etGuestAge.getText().toString().trim();
                if (age.isEmpty())
                    age = "1";
                // A guest height in cm is parsed straight from the box, while feet and inches are
                // converted to cm first.
                Double height;
                if (mContext.getString(R.string.settingsUnitCm).equals(
                        tvGuestCm.getText().toString())) {
                    height = Double.parseDouble(etGuestHeight.getText().toString());
                } else {
                    String feet = etFeetGu.getText().toString();
                    String inch = etInchGu.getText().toString();
                    // An empty feet or inch box falls back to its hint text, matching how
                    // setGuestProfile checked the value.
                    if (!Util.isNotNull(feet))
                        feet = etFeetGu.getHint().toString();
                    if (!Util.isNotNull(inch))
                        inch = etInchGu.getHint().toString();
                    height = Util.strToDouble(CommonFc.ConvertInchToCm(mContext, feet, inch));
                }
                String strWeight = etGuestWeight.getText().toString();
                // A pound value is converted so that weight is always held in kg.
                if (!mContext.getString(R.string.settingsUnitKg).equals(
                        tvGuestKg.getText().toString()))
                    strWeight = CommonFc.ConvertLbToKg(mContext, strWeight);
                Double weight = Double.parseDouble(strWeight);
                String gender = "M";
                if (tvFemale.isSelected())
                    gender = "F";
                // Must run before connectInBody, because sendMessageFunc and the frame handlers
                // read these fields.
                setProfile(name, age, height, weight, gender);
                connectInBody();
                CommonFc.sendEventTricker(mContext, "Evt_InBody_GuestInBody");
            }
        }
    }

    /**
     * Validates the user inputs and writes height, and weight in kg, to preferences. It returns
     * false on any empty, unparsable or out-of-range value and shows a warning only for the range
     * failures. The height field is updated here; the weight field is not, because the user path
     * reads weight from preferences.
     */
    private boolean setMyProfile() {
        OnScreenLog.log(null, "mySetHeight");
        tvMeHeightWarn.setVisibility(View.INVISIBLE);
        tvMeWeightWarn.setVisibility(View.INVISIBLE);

        // Inclusive ranges: 90–200 cm, 20–250 kg and 44–551 lb.
        int height_input_cm_min = 90;
        int height_input_cm_max = 200;
        int weight_input_kg_min = 20;
        int weight_input_kg_max = 250;
        double weight_input_lb_min = 44.0;
        double weight_input_lb_max = 551.0;

        if (mContext.getString(R.string.settingsUnitCm).equals(
                tvCm.getText().toString())) {
            String meHeight = etMeHeight.getText().toString().trim();
            if (!Util.isNotNull(meHeight))
                return false;

            double mheight;
            try {
                mheight = Double.parseDouble(meHeight);
            } catch (Exception e) {

                return false;

            }

            if ((mheight < height_input_cm_min)
                    || (mheight > height_input_cm_max)) {
                tvMeHeightWarn
                        .setText(R.string.text_height_validation);
                tvMeHeightWarn.setVisibility(View.VISIBLE);
                return false;
            } else {
                // The typed text is stored as entered, and the height field gets its parsed value.
                NemoPreferManager.setMyHeight(mContext, meHeight);
                height = Util.strToDouble(meHeight);
            }
        } else {
            String feet = etFeet.getText().toString();
            String inch = etInch.getText().toString();

            // Feet and inches must both be present; a missing value returns false with no warning.
            if (!Util.isNotNull(feet) && !Util.isNotNull(inch))
                return false;

            if (!Util.isNotNull(feet))
                return false;

            if (!Util.isNotNull(inch))
                return false;

            // Feet-and-inch rules: feet above 6 fail; at 6 feet, inches above 7 fail; at 2 feet,
            // inches below 11 fail. So 6'8" and 2'10" are rejected, while 6'7" and 3'0" pass.
            Float feetVal = Float.parseFloat(feet);
            Float inchVal = Float.parseFloat(inch);

            if (feetVal > 6) {
                tvMeHeightWarn
                        .setText(R.string.text_height_validation_inch);
                tvMeHeightWarn.setVisibility(View.VISIBLE);
                return false;
            } else if (feetVal == 2) {
                if (inchVal < 11.0) {
                    tvMeHeightWarn
                            .setText(R.string.text_height_validation_inch);
                    tvMeHeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
            } else if (feetVal == 6) {
                if (inchVal > 7.0) {
                    tvMeHeightWarn
                            .setText(R.string.text_height_validation_inch);
                    tvMeHeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
            }

            // The converted cm value is stored as text, so the stored height is in cm whichever
            // unit was used.
            double mheight = Util.strToDouble(CommonFc
                    .ConvertInchToCm(mContext, feet, inch));
            NemoPreferManager.setMyHeight(mContext, mheight + "");
            height = mheight;
        }

        // Weight is range-checked in the unit shown on the label, and an empty value fails.
        String meWeight = etMeWeight.getText().toString().trim();

        if (Util.isNotNull(meWeight)) {
            double weight;
            try {
                weight = Double.parseDouble(meWeight);
            } catch (Exception e) {
                return false;
            }
            if (mContext.getString(R.string.settingsUnitKg).equals(
                    tvKg.getText().toString())) {
                if ((weight < weight_input_kg_min)
                        || (weight_input_kg_max < weight)) {
                    tvMeWeightWarn.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    NemoPreferManager.setMyWeight(mContext, meWeight);
                }

            } else {
                if ((weight < weight_input_lb_min)
                        || (weight_input_lb_max < weight)) {
                    tvMeWeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }

                // A pound entry is stored converted to kg, so stored weight stays in one unit.
                String strKg = CommonFc.ConvertLbToKg(mContext, meWeight);

                NemoPreferManager.setMyWeight(mContext, strKg);

            }

            OnScreenLog.log(null, "meWeight=" + meWeight + " weight = "
                    + NemoPreferManager.getMyWeight(mContext));

        } else {
            return false;
        }

        return true;
    }

    /**
     * Same range checks as setMyProfile, plus an optional age check, for the guest inputs. It
     * writes nothing; onClickInBodyTest reads the boxes again when it succeeds.
     */
    private boolean setGuestProfile() {
        OnScreenLog.log(null, "guestSetHeight");
        tvGuestHeightWarn.setVisibility(View.INVISIBLE);
        tvGuestWeightWarn.setVisibility(View.INVISIBLE);
        tvGuestAgeWarn.setVisibility(View.INVISIBLE);

        int age_input_min = 10;
        int age_input_max = 150;

        String guestAge = etGuestAge.getText().toString().trim();
        if (Util.isNotNull(guestAge)) {
            // An age that is present must be from 10 to 150; an empty age passes and is later sent
            // as "1".
            int age = Integer.parseInt(guestAge);
            if ((age < age_input_min) || (age > age_input_max)) {
                tvGuestAgeWarn.setVisibility(View.VISIBLE);
                return false;
            }
        }

        int height_input_cm_min = 90;
        int height_input_cm_max = 200;
        int weight_input_kg_min = 20;
        int weight_input_kg_max = 250;
        double weight_input_lb_min = 44.0;
        double weight_input_lb_max = 551.0;

        if (mContext.getString(R.string.settingsUnitCm).equals(
                tvGuestCm.getText().toString())) {
            String meHeight = etGuestHeight.getText().toString().trim();
            if (!Util.isNotNull(meHeight))
                return false;

            double mheight;
            try {
                mheight = Double.parseDouble(meHeight);
            } catch (Exception e) {
                return false;
            }

            if ((mheight < height_input_cm_min)
                    || (mheight > height_input_cm_max)) {
                tvGuestHeightWarn.setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            String feet = etFeetGu.getText().toString();
            String inch = etInchGu.getText().toString();
            // Unlike the user path, one empty feet or inch box is allowed and is filled from the
            // box's hint; only both empty fail.
            if (!Util.isNotNull(feet) && !Util.isNotNull(inch))
                return false;

            if (!Util.isNotNull(feet))
                feet = etFeetGu.getHint().toString();

            if (!Util.isNotNull(inch))
                inch = etInchGu.getHint().toString();

            // The converted cm value must fall within the same 90–200 range as a typed cm height.
            double mheight = Util.strToDouble(CommonFc.ConvertInchToCm(
                    mContext, feet, inch));
            final double dou_height_input_cm_min = 90.0;
            final double dou_height_input_cm_max = 200.0;
            if (mheight < dou_height_input_cm_min
                    || mheight > dou_height_input_cm_max) {
                tvGuestHeightWarn.setVisibility(View.VISIBLE);
                return false;
            }
        }
        String meWeight = etGuestWeight.getText().toString().trim();

        if (Util.isNotNull(meWeight)) {
            double weight;
            try {
                weight = Double.parseDouble(meWeight);
            } catch (Exception ex) {

                return false;
            }
            if (mContext.getString(R.string.settingsUnitKg).equals(
                    tvGuestKg.getText().toString())) {
                if ((weight < weight_input_kg_min)
                        || (weight_input_kg_max < weight)) {
                    tvGuestWeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
            } else {
                if ((weight < weight_input_lb_min)
                        || (weight_input_lb_max < weight)) {
                    tvGuestWeightWarn.setVisibility(View.VISIBLE);
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }


    /**
     * Opens the first equipment settings screen by class name, in a new task. The equip extra is 0
     * with no stored InBody type and 3 otherwise.
     */
    private void goSettingsEquip() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(getPackageName(),
                "bodykey.main.ui.inbodyband.settings.SettingsEquipmentStep1Activity"));
        if (NemoPreferManager.getInBodyType(this).isEmpty())
            intent.putExtra("equip", 0);
        else
            intent.putExtra("equip", 3);
        intent.putExtra("InBodySettingFirst", true);

        startActivity(intent);

    }

    /**
     * For types other than "InBodyBand", the first three connection attempts show a power-on
     * reminder and connect only when the user confirms it. For example, a stored count of "2"
     * shows the reminder and stores "3"; the next attempt reads 3 and connects at once.
     */
    private void connectInBody() {


        String strInBodyCount = NemoPreferManager.getInBodyConnectCount(getBaseContext());


        int nCount = 0;

        // An empty count is read as 0, so the reminder is shown from the first attempt.
        if (strInBodyCount.isEmpty()) {
            strInBodyCount = "0";
        }

        nCount = Integer.parseInt(strInBodyCount);

        if (nCount < 3) {
            if (!"InBodyBand".equals(NemoPreferManager.getInBodyType(this))) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .create();
                alertDialog.setMessage(getText(R.string.poweronInBodyConnect));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                        getText(R.string.alert_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {


                                connectInBodyH20();
                            }
                        });
                alertDialog.show();
                CommonFc.SetAlert(alertDialog);

                nCount = nCount + 1;

                // The count goes up when the reminder is shown, not when the connection succeeds.
                NemoPreferManager.setInBodyConnectCount(this, String.valueOf(nCount));
                return;
            }
        }

        connectInBodyH20();
    }


    /**
     * Sets the static device selection from the stored InBody type and starts a session on this
     * screen with an empty retry value.
     */
    private void connectInBodyH20() {


        DEVICE_NAME = "InBodyH20";
        if (NemoPreferManager.getInBodyType(this).isEmpty()) {
            newInLab = false;
            SubName = "";
        } else {
            newInLab = true;
            SubName = "InBodyBand";
        }

        sendMessage("InBodyH20", "");
    }

    /**
     * Shows the notice while the static flag is set; only the confirm button clears it.
     */
    private void showDialogBySaveAndUpdate() {
        if (isShowPopupBySaveAndUpdate) {
            String msg = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false).setMessage(msg)
                    .setPositiveButton(getString(R.string.alert_confirm),
                            new OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    isShowPopupBySaveAndUpdate = false;
                                    dialog.dismiss();
                                }
                            }).show();

            CommonFc.SetAlert(dialog);

        }
    }

    /**
     * Switches the visible panel to the guest inputs. It only changes visibility; isGuest is set
     * later when a connect control is tapped.
     */
    public void onClickGuest(View v) {
        layoutMe.setVisibility(View.GONE);
        layoutGuest.setVisibility(View.VISIBLE);
    }

    public void onClickMe(View v) {
        layoutMe.setVisibility(View.VISIBLE);
        layoutGuest.setVisibility(View.GONE);
    }

    /**
     * Same dashboard flags and connect rule as the user path of onClickInBodyTest, but with no
     * profile validation.
     */
    public void onClickOk(View v) {
        if (v.getId() == R.id.layoutConnectInBody) {
            OfflineHomePrefer.setHomeDashboardUpdate_true(this);
            BodykeyChallengeApp.MainData.setNeedChange(true);

            if (!NemoPreferManager.getUseInBodyBlue(this).isEmpty()) {
                CommonFc.sendEventTricker(mContext, "Evt_InBody_ConnectInBody");
                connectInBody();
            } else {
                CommonFc.sendEventTricker(mContext, "Evt_InBody_InputInBody");
            }
        }
    }

    /**
     * Goes straight to the measurement command with reTest false, skipping the confirmation
     * dialog.
     */
    public void checkMe() {
        OnScreenLog.log(null, "checkMe");
        showMsgSound(false);
    }

    /**
     * For a connect request with a pending "SS" command on a newInLab session, the setup progress
     * dialog is shown before connecting.
     */
    protected void ConnectDisconnect(boolean connect, String deviceAddress) {
        Log.i("InBodySDK", "ConnectDisconnect:" + DEVICE_NAME + "," + SubName + "," + newInLab + "," + m_strRetry + "," + connect);
        if (connect) {
            if ("SS".equals(InBodyBandCommand)) {
                if (newInLab) {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
                    SetProgress(g_pd);

                }

            }

            SDK_Connect();
        } else
            SDK_DisConnect();
    }

    /**
     * Sets the retry mode used by the reply handlers without starting a session.
     */
    public void SetRetry(String retry) {
        m_strRetry = retry;
    }

    /**
     * Stops the sound when the screen leaves the foreground; the player object is kept.
     */
    @Override
    protected void onPause() {

        super.onPause();
        if (background != null) {
            if (background.isPlaying())
                background.stop();
        }
    }





    /**
     * Sends a command to the device. Only 'S''S' carries a payload: a 13-byte buffer with the walk
     * goal, alarm, walk reminder window, height unit flag, a fixed byte and call/SMS/screen flags.
     * Each disabled group is sent as zeros.
     */
    private void SendSetupNCall(byte cmd1, byte cmd2) {

        if (cmd1 == 'S' && cmd2 == 'S') {
            byte[] buffer = new byte[13];

            int walkGoal = 0;
            int alarmH = 0;
            int alarmM = 0;
            int walkStartH = 0;
            int walkStartM = 0;
            int walkEndH = 0;
            int walkEndM = 0;
            int intervalH = 0;

            if (m_bInBodyBandGoal) {

                walkGoal = m_nInBodyBandGoal;

                // The goal is split into a high and a low byte: 10000 gives 10000/256 = 39 and
                // 10000%256 = 16.
                buffer[0] = (byte) (walkGoal / 256);
                buffer[1] = (byte) (walkGoal % 256);


            } else {
                buffer[0] = (byte) 0;
                buffer[1] = (byte) 0;
            }

            if (m_bInBodyBandAlarm) {

                alarmH = m_nInBodyBnadAlarmHour;

                alarmM = m_nInBodyBnadAlarmMin;


                buffer[2] = (byte) alarmH;
                buffer[3] = (byte) alarmM;
            } else {

                buffer[2] = (byte) 0;
                buffer[3] = (byte) 0;
            }

            if (m_bInBodyBandWalk) {

                walkStartH = m_nInBodyBnadStartHour;


                walkStartM = m_nInBodyBnadStartMin;


                walkEndH = m_nInBodyBnadEndHour;


                walkEndM = m_nInBodyBnadEndMin;


                intervalH = m_nInBodyBandInterval;


                buffer[4] = (byte) walkStartH;
                buffer[5] = (byte) walkStartM;
                buffer[6] = (byte) walkEndH;
                buffer[7] = (byte) walkEndM;
                buffer[8] = (byte) intervalH;
            } else {
                buffer[4] = (byte) 0;
                buffer[5] = (byte) 0;
                buffer[6] = (byte) 0;
                buffer[7] = (byte) 0;
                buffer[8] = (byte) 0;
            }

            // 0 only when the stored unit equals the localized cm label; any other value,
            // including the literal "cm", sends 1.
            if (NemoPreferManager.getUnitHeight(this) != null
                    && mContext.getString(R.string.settingsUnitCm).equals(
                    NemoPreferManager.getUnitHeight(this))) {
                buffer[9] = (byte) 0;
            } else {
                buffer[9] = (byte) 1;
            }

            buffer[10] = (byte) 0xA5;


            buffer[11] = (byte) 0x00;


            // Byte 11 starts at 0x00 and gains 0x10 for each of call and SMS that is stored and
            // not "false". With both enabled it reaches 0x20.
            String useCall = NemoPreferManager.getUseInBodyBandCall(this);
            if (useCall != null && !useCall.isEmpty()) {
                if (!"false".equals(useCall)) {
                    buffer[11] += (byte) 0x10;
                }
            }

            String useSMS = NemoPreferManager.getUseInBodyBandSMS(this);
            if (useSMS != null && !useSMS.isEmpty()) {
                if (!"false".equals(useSMS)) {
                    buffer[11] += (byte) 0x10;
                }
            }

            // Byte 12 is 0x01 only when the screen option is stored and not "false".
            String useScreen = NemoPreferManager.getUseInBodyBandScreen(this);
            if (useScreen != null && !useScreen.isEmpty()) {
                if (!"false".equals(useScreen)) {
                    buffer[12] = (byte) 0x01;
                } else {
                    buffer[12] = (byte) 0x00;
                }
            } else {
                buffer[12] = (byte) 0x00;
            }


            SDK_fncSendCommand(cmd1, cmd2, buffer);
        } else {
            // Every other command is sent with no payload.
            SDK_fncSendCommand(cmd1, cmd2, null);
        }
    }





    /**
     * Joins the band settings with ';' in the order start, end, interval, goal, alarm, using
     * defaults for missing values. With nothing stored it returns "13:30;18:00;2;10000;07:00",
     * which the 'A''E' handler splits and parses with Integer.parseInt.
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

        String strValue = strWalkStartTime + ";" + strWalkEndTime + ";" + strWalkInterval + ";" + strGoalValue + ";" + strAlarmTime;

        return strValue;
    }

    /**
     * Returns "walk;goal;alarm" using flags, each defaulting to "false". The 'A''E' handler reads
     * exactly these three positions.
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
        if (strUseCall != null && strUseCall.isEmpty()) {

        }
        String strValue = strUseWalk + ";" + strUseGoal + ";" + strUseAlarm;

        return strValue;
    }

    /**
     * Sleep accumulates the decoded sleep records for upload. PrevAwake and PrevSleep let a record
     * that starts within an hour of the last wake time reuse the earlier date.
     */
    private String Sleep;
    private Calendar PrevAwake;
    private String PrevSleep;

    ///// send sleep data


    private void sendSleepData() {
        // Marks an upload in flight so BTDisConnect waits, then posts the UID and Sleep text. On
        // success, SendServer becomes 1 and BTDisConnect then sends 'M''E' before disconnecting;
        // on failure it becomes -1 and the user gets a network toast.
        SendServer = 2;

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.putOpt("UID", NemoPreferManager.getMyUID(this));
            sendObject.putOpt("DATA", Sleep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.SetSleepDataPost(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    SendServer = 1;
                    callSleepData(true);
                } else {
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);
                    callSleepData(false);
                }
            }

        }, sendObject);
    }










    /**
     * Disconnects through the SDK without the upload wait or the cleanup done in
     * BTDisConnectDealy.
     */
    public void BTDisConnectFromMain() {
        SDK_DisConnectDirect();
    }

    /**
     * Ends a session. For newInLab sessions with an upload in flight, it sends 'A''W' every 500 ms
     * and checks again; after accepted sleep data, it sends 'M''E' and disconnects 800 ms later.
     * In every other state it disconnects at once.
     */
    public void BTDisConnect() {

        if (newInLab) {

            if (SendServer == 2) {

                Log.i("Create", "Wait Disconnect");
                handler.postDelayed(new Runnable() {
                    public void run() {
                        SDK_fncSendCommand((byte) 'A', (byte) 'W', null);

                        BTDisConnect();
                    }
                }, 500);
            } else if (SendServer == 1) {

                // 'M''E' is sent only in state 1, which sendSleepData sets on success.
                Log.i("Create", "ClearData");
                SDK_fncSendCommand((byte) 'M', (byte) 'E', null);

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
     * Drops every queued handler step, resets SendServer to 0, disconnects, and lets the screen
     * turn off again.
     */
    private void BTDisConnectDealy() {
        handler.removeCallbacksAndMessages(null);
        SendServer = 0;
        updateSyncMsg("");
        ConnectDisconnect(false, "");
        getWindow().clearFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Flag 0 plays the start sound only when nothing is already playing; flag 1 always stops the
     * current sound and plays the finish sound. newInLab picks between the two sets of sound
     * files, and other flag values leave the player object unchanged.
     */
    public void PlaySound(int flag) {
        if (flag != 0 || background == null || !background.isPlaying()) {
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
     * Styles a dialog's message view: 14 sp, centered, extra line spacing and 30 px top padding.
     * It must be called after show(), because findViewById on the dialog only finds the message
     * view once the dialog has been shown.
     */
    public void SetAlert(AlertDialog dlg) {

        ((TextView) (dlg.findViewById(android.R.id.message))).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, (float) 14.0);

        ((TextView) (dlg.findViewById(android.R.id.message))).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) (dlg.findViewById(android.R.id.message)))
                .setLineSpacing((float) 4.0, (float) 1.0); // Add spacing line
        ((TextView) (dlg.findViewById(android.R.id.message))).setPadding(0, 30, 0, 0);
    }

    /**
     * With collected rows, it marks an upload in flight and sends them; with none, it calls
     * callChartState. The thread policy is lifted again before the network call.
     */
    public void showDeviceData(byte[] frame, JSONArray jsonData) {
        if (acDataCount > 0) {
            SendServer = 2;
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build());
            } catch (Exception e) {
                e.printStackTrace();
            }

            OnClickAddExeTask(jsonData);
        } else {
            callChartState();
        }
    }

    private JSONArray jArray;
    private JSONObject jObject;
    /**
     * Activity rows collected during a chart download. Rows are added by the 'A''C' and 'A''E'
     * handlers, and the field is cleared after each upload starts.
     */
    JSONArray objJsonArray;

    /**
     * Uploads activity rows. A successful reply goes on to OnClickAddExeTaskSuccess; a failed one
     * is stored in OfflineSportsDB, keyed by the current time in milliseconds, for a later retry.
     */
    private void OnClickAddExeTask(JSONArray jsonArray) {
        InbodyMainUrl.Act_SendRawData(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    // -1 here ends the in-flight state from showDeviceData;
                    // OnClickAddExeTaskSuccess may set it back to 2 by sending sleep data.
                    SendServer = -1;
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

                    toastLong(R.string.common_network_wrong);

                    // A null array is not queued, since there is nothing to resend.
                    if (jsonArray != null) {
                        String url = InbodyMainUrl.Act_SendRawData();

                        OfflineSportsVO offlineSportsVO = new OfflineSportsVO(
                                Calendar.getInstance().getTimeInMillis() + "",
                                url, jsonArray.toString());
                        OfflineSportsDB offlineSportsDB = new OfflineSportsDB(
                                mContext);
                        offlineSportsDB
                                .addAnSportsDataByOffline(offlineSportsVO);

                    }
                }
            }

        }, jsonArray);

    }

    /**
     * Sends collected sleep data or reports its absence, then checks the activity upload's Result.
     * Only "1" flags the sleep and sports screens for refresh and calls callChartData. A missing
     * Result field is caught and only logged.
     */
    private void OnClickAddExeTaskSuccess(JSONObject json_data) {
        if (Sleep != null && !Sleep.isEmpty()) { // Sleep data
            sendSleepData();
        } else {
            callSleepData(false);
        }

        try {
            if ("1".equals(json_data.getString("Result").toString())) {
                OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
                OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
                OfflineSportsPrefer.setChartDataContentUpdate_true(this);
                OfflineSportsPrefer
                        .setCallReportDaySumContentUpdate_true(this);
                callChartData();
            } else {
                toastShort(R.string.inlabdatauploadfial);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames received during the current chart download, used for the progress percentage and to
     * decide whether showDeviceData uploads. It is reset on each first 'A''K' and after each
     * 'A''E'.
     */
    private int acDataCount = 0;

    /**
     * Styles a progress dialog's message view at 15 sp, centered, with extra line spacing. It
     * needs an already shown dialog.
     */
    public void SetProgress(ProgressDialog dlg) {

        ((TextView) (dlg.findViewById(android.R.id.message))).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, (float) 15.0);

        ((TextView) (dlg.findViewById(android.R.id.message))).setGravity(Gravity.CENTER_HORIZONTAL);
        ((TextView) (dlg.findViewById(android.R.id.message)))
                .setLineSpacing((float) 4.0, (float) 1.0); // Add spacing line
    }

    /**
     * Lets device callbacks show a dialog from any thread by moving the work to the UI thread.
     */
    private void showCustomDialog(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCustomDialogDealy(msg);
            }
        });
    }

    /**
     * The dialog can only be closed by its confirm button, which does nothing else. A failed show
     * is caught and only logged, for example when the window is already gone.
     */
    private void showCustomDialogDealy(String msg) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(R.string.alert_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).create();

        try {
            dialog.show();
            SetAlert(dialog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves ShowInLabMsgDelay onto the UI thread.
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
     * Replaces the shared progress dialog with one that blinks a connect image, then records the
     * connection as "Connected" in preferences. Any failure is swallowed, which also skips that
     * preference write.
     */
    public void ShowInLabMsgDelay(String Text) {
        if (g_pd != null) {
            g_pd.dismiss();
        }

        try {
            g_pd = ProgressDialog.show(this, "", Text);
            g_pd.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.inlab_connect));
            ProgressBar progress = (ProgressBar) g_pd
                    .findViewById(android.R.id.progress);
            Animation animation = AnimationUtils.loadAnimation(
                    getBaseContext(), R.anim.blink);
            progress.startAnimation(animation);
            SetProgress(g_pd);

            NemoPreferManager.setInLabCompleteConnection(this,
                    "Connected");

        } catch (Exception e) {
        }
    }

    /**
     * Moves ShowMsgDelay(String) onto the UI thread.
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
     * Replaces the shared progress dialog; a window that cannot host it is caught and logged.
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
     * Sends 'A''W' once a second for as long as isWaitInBody stays true, rescheduling itself each
     * time. Clearing the handler also ends the loop.
     */
    public void SendWaitInBody() {
        handler.postDelayed(new Runnable() {
            public void run() {

                if (isWaitInBody == true) {
                    SDK_fncSendCommand((byte) 'A', (byte) 'W', null);
                    SendWaitInBody();
                }
            }
        }, 1000);
    }

    /**
     * Waits 100 ms and then moves the measurement prompt onto the UI thread.
     */
    public void ShowMsg(final boolean reTest) {

        handler.postDelayed(new Runnable() {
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
     * Does nothing while a sound is playing. newInLab sessions start measuring at once; other
     * sessions ask first, where no disconnects and yes sends the measurement command with the
     * given reTest value.
     */
    public void ShowMsgDelay(boolean reTest) {
        if (!background.isPlaying()) {
            if (newInLab) {
                OnScreenLog.log((Activity) mContext, "ShowMsgDelay = " + reTest);
                checkMe();

            } else {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.quesstart2)
                        .setNegativeButton(R.string.alert_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        BTDisConnect();
                                    }
                                })
                        .setPositiveButton(R.string.alert_yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        showMsgSound(reTest);

                                    }
                                }).create();
                dialog.show();
                SetAlert(dialog);
            }
        }
    }

    /**
     * Shows s with a confirm button that reopens the measurement prompt; a null s shows nothing.
     */
    public void showDialog(String s) {
        if (s != null) {
            AlertDialog _alertDialog = new AlertDialog.Builder(this).create();
            _alertDialog.setMessage("" + s);
            _alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    getText(R.string.alert_confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ShowMsg(false);
                        }
                    });

            _alertDialog.show();
            SetAlert(_alertDialog);
        }
    }

    /**
     * Sends the measurement command. A SubName of "InBodyBand" uses 'H''U' with weight; other
     * sessions use 'H''R' for a re-test and 'H''C' otherwise, both without weight. It then plays
     * the start sound and shows the test progress dialog.
     */
    public void showMsgSound(boolean reTest) {

        if ("InBodyBand".equals(SubName)) {
            if (isGuest) {
                // Weight goes out in tenths of a kg as an int: 65.4 kg is sent as 654. Age is
                // parsed from text and truncated.
                SDK_fncSendCommand((byte) 'H', (byte) 'U',
                        Commucation.MakeHU(gender, height, (int) (weight * 10),
                                (int) Util.strToDouble(age)));
            } else {
                SDK_fncSendCommand((byte) 'H', (byte) 'U',
                        Commucation.MakeHU(gender, height,
                                (int) (Double.valueOf(NemoPreferManager
                                        .getMyWeight(getBaseContext())) * 10),
                                (int) Util.strToDouble(age)));

            }

        } else if (reTest) {
            // The reTest flag only changes the command for sessions whose SubName is not
            // "InBodyBand".
            SDK_fncSendCommand((byte) 'H', (byte) 'R',
                    Commucation.MakeHC(gender, height,
                            (int) Util.strToDouble(age)));
        } else {
            SDK_fncSendCommand((byte) 'H', (byte) 'C',
                    Commucation.MakeHC(gender, height,
                            (int) Util.strToDouble(age)));
        }

        // check 표시용 벨소리
        PlaySound(0);
        String strInBodyType = NemoPreferManager.getInBodyType(this);
        String strTestMsg = getString(R.string.testmsg);
        if (strInBodyType != null && strInBodyType.equals("InBodyBand")) {
            strTestMsg = getString(R.string.inBodyInBodyBandTestMsg);
        }

        // A stored type of "InBodyBand" gets its own message and a blinking pose image; other
        // types use the default progress look.
        g_pd = ProgressDialog.show(this, "", strTestMsg);

        if (strInBodyType != null && strInBodyType.equals("InBodyBand")) {
            g_pd.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.inbodyband_pose));
            ProgressBar progress = (ProgressBar) g_pd
                    .findViewById(android.R.id.progress);
            Animation animation = AnimationUtils.loadAnimation(
                    getBaseContext(), R.anim.blink);
            progress.startAnimation(animation);
        }


        SetProgress(g_pd);

    }

    /**
     * Disconnects and uploads a decoded body result. User results go to the manual-input endpoint
     * and are finished by api_SetJsonToManualInputH20Success. Guest results add name, age and
     * gender, and on success return the reply to the caller through DataShareUtils and the
     * activity result.
     */
    public void api_SetJsonToManualInputH20(Map<String, Object> params) {
        BTDisConnect();
        g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.send));
        SetProgress(g_pd);
        JSONObject input = new JSONObject();
        try {
            long times = System.currentTimeMillis();

            // The timestamp uses the yyyyMMddHHmmss pattern and also serves as the offline key
            // when the upload fails.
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
            // Type is "Band" for newInLab sessions and "H20B" otherwise.
            if (newInLab) {
                input.putOpt("Type", "Band");
            } else {
                input.putOpt("Type", "H20B");
            }

            input.putOpt("Datetimes", datetimes);

            input.putOpt("Etc", params.get("ETC"));

            OnScreenLog.log((Activity) mContext, "name = " + params.get("name"));
            OnScreenLog.log((Activity) mContext, "height = " + params.get("height"));
            OnScreenLog.log((Activity) mContext, "weight = " + params.get("weight"));
            OnScreenLog.log((Activity) mContext, "pbf = " + params.get("pbf"));
            OnScreenLog.log((Activity) mContext, "smm = " + params.get("smm"));
            OnScreenLog.log((Activity) mContext, "level = " + params.get("level"));
            OnScreenLog.log((Activity) mContext, "Etc = " + params.get("ETC"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject inputForOffline = input;

        // A failed user upload still goes to the success handler with a null reply, and that
        // handler queues the data offline.
        if (!isGuest) {
            InbodyMainUrl.SetJsonToManualInputH20(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }
                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder stringBuilder = (StringBuilder) response
                                .getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
                        try {
                            JSONObject jObj = new JSONObject(
                                    stringBuilder.toString());
                            String url = InbodyMainUrl.UrlSetJsonToManualInputH20();
                            api_SetJsonToManualInputH20Success(jObj, url, params, inputForOffline);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnScreenLog.log((Activity) mContext, "responese = "  + response.getErrorMsg());
                        api_SetJsonToManualInputH20Success(null, InbodyMainUrl.UrlSetJsonToManualInputH20(), params, inputForOffline);
                    }
                }

            }, input);
        } else {
            // Guest identity is sent only on this path; the user path relies on the UID.
            try {
                input.putOpt("Name", name);
                input.putOpt("Age", age);
                input.putOpt("Gender", gender);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            InbodyMainUrl.GetInBodyData_Guest(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }
                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder stringBuilder = (StringBuilder) response
                                .getData();
                        OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
                        try {
                            CommonFc.log("==================================================");
                            CommonFc.log(stringBuilder.toString());
                            CommonFc.log("==================================================");

                            // validates that the response is a JSON array
                            new JSONArray(stringBuilder.toString());
                            // The raw reply text and the typed guest name are passed to the caller
                            // through DataShareUtils, and MODE "GUEST" in the result tells the
                            // caller which one to read.
                            DataShareUtils.shared().INBODY_GUEST_RESULT = stringBuilder.toString();
                            DataShareUtils.shared().INBODY_GUEST_NAME = et_guest_name.getText().toString();

                            Intent mIntent = new Intent();
                            mIntent.putExtra("MODE", "GUEST");
                            setResult(Activity.RESULT_OK, mIntent);

                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnScreenLog.log((Activity) mContext, "responese = "  + response.getErrorMsg());
                    }
                }

            }, input);
        }

    }

    /**
     * Result "1" stores the uploaded values in the "InBody" preferences, may start an assessment
     * update, and closes the screen with MODE "ME". Any other result, a parse failure or a null
     * reply saves the request with OfflineInBodyBeforeServer and OfflineInBodyDB instead; only the
     * null-reply case shows a toast.
     */
    private void api_SetJsonToManualInputH20Success(JSONObject json, String url,
                                                    Map<String, Object> params, JSONObject inputForOffline) {
        if (g_pd != null) {
            g_pd.dismiss();
        }

        if (json != null) {
            try {
                String result = json.get("Result").toString();

                // get throws JSONException when "Msg" is absent, so such a reply is handled as a
                // failure and queued offline.
                json.get("Msg").toString();

                if ("1".equals(result)) {
                    OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);
                    BodykeyChallengeApp.MainData.setNeedChange(true);
                    // The previous PBF has to be read before the commit below overwrites it,
                    // because the difference check compares the two values.
                    String beforePBF = pref.getString("PBF", "");
                    String nowPBF = params.get("pbf").toString();
                    editor.putString("HT", params.get("height").toString());
                    editor.putString("WT", params.get("weight").toString());
                    editor.putString("PBF", params.get("pbf").toString());
                    editor.putString("SMM", params.get("smm").toString());
                    editor.putString("LEVEL", params.get("level").toString());
                    editor.commit();

                    // The assessment update runs only when
                    // AssessmentSaveAndUpdater.isPBFDifference reports a difference between the
                    // new and previous PBF.
                    boolean isReqSaveAndUpdater = AssessmentSaveAndUpdater.isPBFDifference(mContext, nowPBF, beforePBF);
                    if (isReqSaveAndUpdater) {
                        new AssessmentSaveAndUpdater(mContext, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    Log.d("save and updater", msg.obj.toString());
                                    // Reply codes: arg1 1 shows the saved-and-updated notice, 2
                                    // shows the update-failure message, and 3 shows the network
                                    // error.
                                    if (msg.arg1 == 1) {
                                        String _msg = InBodyMeGuestActivity.this.getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
                                        AlertDialog _alertDialog = new AlertDialog.Builder(mContext).create();
                                        _alertDialog.setMessage(_msg);
                                        _alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                                                mContext.getText(R.string.alert_confirm),
                                                new DialogInterface.OnClickListener() {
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
                    }
                    // The screen finishes right after the update starts; the update's handler runs
                    // later.
                    Intent mIntent = new Intent();
                    mIntent.putExtra("MODE", "ME");
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                } else {
                    // Keyed by the Datetimes value in the request, so the queued entry can be
                    // matched to its measurement.
                    OfflineInBodyBeforeServer.setInBodyData(mContext,
                            inputForOffline);
                    OfflineInBodyDB offlineInBodyDB = new OfflineInBodyDB(
                            mContext);
                    offlineInBodyDB
                            .addAnInBodyDataByOffline(new OfflineInBodyVO(
                                    inputForOffline.getString("Datetimes"),
                                    url, inputForOffline.toString()));

                }
            } catch (JSONException e) {
                // A reply that is missing Result or Msg ends up here and is queued the same way as
                // a rejected one.
                OfflineInBodyBeforeServer.setInBodyData(mContext,
                        inputForOffline);

                try {
                    OfflineInBodyDB offlineInBodyDB = new OfflineInBodyDB(
                            mContext);
                    offlineInBodyDB
                            .addAnInBodyDataByOffline(new OfflineInBodyVO(
                                    inputForOffline.getString("Datetimes"),
                                    url, inputForOffline.toString()));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            }
        } else {
            // Only this null-reply case also tells the user the upload failed.
            OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
            try {
                OfflineInBodyDB offlineInBodyDB = new OfflineInBodyDB(mContext);
                offlineInBodyDB
                        .addAnInBodyDataByOffline(new OfflineInBodyVO(
                                inputForOffline.getString("Datetimes"),
                                url, inputForOffline.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            toastLong("" + getText(R.string.inbodydatauploadfial));
        }
    }

    /**
     * Hooks with empty bodies in this class; they are public, so a subclass can give them
     * behavior, and the frame handlers call them at fixed points.
     */
    public void callInBodyUpdate(String $msg) {

    }

    public void callWalkUpdate(Bundle b) {

    }

    public void callChartState() {
    }

    /**
     * Reaches callAutoMessage only for sessions started from the main flow.
     */
    public void callChartData() {
        if (m_bFromMain)
            callAutoMessage(true);
    }

    public void callSleepData(boolean success) {
    }

    public void callAutoMessage(boolean bMsg) {
    }

    public void updateSyncMsg(String $msg) {

    }

    public void callMessage(String strMsg) {

    }

    /**
     * Recursively deletes files under dir, or under the app cache when dir is null, and leaves the
     * directories themselves in place. sendMessage and sendMessageFromMain run it before every
     * session.
     */
    public void clearAppCache(File dir) {

        if (dir == null)
            dir = getCacheDir();

        if (dir != null) {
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

    /**
     * Clears the cache and then ends the whole process, not just this screen.
     */
    public void finishApp() {
        clearAppCache(null);
        Log.d("BaseActivity", "Exit by killProcess");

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
     * Tries to show the toast with the stored context, then with this activity, then with the
     * application context; each failure is logged before the next attempt.
     */
    public void toast(String text, int i) {
        try {
            Toast.makeText(mContext, "" + text,
                    i).show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this, "" + text,
                        i).show();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Toast.makeText(getApplicationContext(),
                            "" + text, i).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a session from the main flow: m_bFromMain true hides the pairing dialogs and routes
     * results to callAutoMessage.
     */
    public void sendMessageFromMain(String deviceName, String retry) {
        clearAppCache(null);
        InBodyBandCommand = "";
        m_bFromMain = true;
        m_strRetry = retry;
        if (newInLab)
            background = MediaPlayer.create(this, R.raw.start);
        sendMessageFunc(deviceName, retry);
    }

    /**
     * Applies the band notification preferences, hands the profile to the SDK, sets the device
     * name, shows the pairing progress for sessions started on this screen, and connects. The
     * profile fields must already be set, because they are read here.
     */
    public void sendMessageFunc(String deviceName, String retry) {
        onScreen();
        Log.i("InBodySDK", "sendMessage:" + DEVICE_NAME + "," + deviceName + "," + SubName + "," + newInLab + "," + retry);
        String strUseSMS = NemoPreferManager.getUseInBodyBandSMS(this);

        String strUseCall = NemoPreferManager.getUseInBodyBandCall(this);

        // SMS "true" turns on the first flag and flags three to twelve; the second flag follows
        // only the call setting being "true". Any other SMS value leaves every flag false except
        // that second one.
        if (strUseSMS != null && !strUseSMS.isEmpty()) {

            if ("true".equals(strUseSMS)) {

                if (strUseCall != null && !strUseCall.isEmpty()) {

                    if ("true".equals(strUseCall)) {

                        Common.SetPreferences(true, true, true, true, true,
                                true, true, true, true, true, true, true,
                                this);
                    } else {
                        Common.SetPreferences(true, false, true, true, true,
                                true, true, true, true, true, true, true,
                                this);
                    }
                } else {
                    Common.SetPreferences(true, false, true, true, true, true,
                            true, true, true, true, true, true, this);

                }

            } else {

                if (strUseCall != null && !strUseCall.isEmpty()) {
                    if ("true".equals(strUseCall)) {

                        Common.SetPreferences(false, true, false, false, false,
                                false, false, false, false, false, false,
                                false, this);
                    } else {
                        Common.SetPreferences(false, false, false, false,
                                false, false, false, false, false, false,
                                false, false, this);
                    }
                } else {
                    Common.SetPreferences(false, false, false, false, false,
                            false, false, false, false, false, false, false,
                            this);
                }

            }
        } else {

            if (strUseCall != null && !strUseCall.isEmpty()) {
                if ("true".equals(strUseCall)) {

                    Common.SetPreferences(false, true, false, false, false,
                            false, false, false, false, false, false, false,
                            this);
                } else {
                    Common.SetPreferences(false, false, false, false, false,
                            false, false, false, false, false, false, false,
                            this);
                }
            } else {
                Common.SetPreferences(false, false, false, false, false, false,
                        false, false, false, false, false, false, this);
            }

        }
        // Guests send the weight field; the user path parses the stored weight, which setMyProfile
        // has already written.
        if (isGuest) {
            OnScreenLog.log((Activity) mContext, "name = " + name + " age = " + age + " height = " + height + " weight=" + weight + "gender = " + gender);

            SDK_SetVariable(height, weight,
                    (int) Util.strToDouble(age), gender, false);
        } else {
            OnScreenLog.log((Activity) mContext, "not gust  age = " + age + " height = " + height + " weight=" + Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())) + " gender " + gender);

            SDK_SetVariable(height,
                    Double.valueOf(NemoPreferManager
                            .getMyWeight(getBaseContext())), (int) Util
                            .strToDouble(age), gender, false);
        }
        // newInLab sessions look for SubName, other sessions for DEVICE_NAME.
        if (!newInLab) {
            SDK_SetDeviceName(DEVICE_NAME);
        } else {
            SDK_SetDeviceName(SubName);
        }
        // A retry of "y" shows the pairing message; other values show the measurement connection
        // message. Sessions from the main flow show neither.
        if (!m_bFromMain) {
            if ("y".equals(retry)) {
                if (!newInLab) {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsg));
                } else {
                    g_pd = ProgressDialog
                            .show(this, "",
                                    getResources()
                                            .getString(
                                                    R.string.pairingmsgInBodyBand));
                }

                SetProgress(g_pd);
            } else {
                if (!newInLab) {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2));
                } else {
                    g_pd = ProgressDialog
                            .show(this, "",
                                    CommonFc.replaceEquip(this,
                                            R.string.pairingmsg2InBodyBand));
                }

                SetProgress(g_pd);
            }
        }

        // Replies to this connection arrive in Evt_SendFrame.
        SDK_Connect();

    }

    /**
     * Starts a session from this screen: m_bFromMain false makes onStop cancel pending steps and
     * shows the pairing dialog.
     */
    public void sendMessage(String deviceName, String retry) {
        clearAppCache(null);
        InBodyBandCommand = "";
        m_bFromMain = false;
        m_strRetry = retry;
        if (newInLab)
            background = MediaPlayer.create(this, R.raw.start);
        sendMessageFunc(deviceName, retry);

    }

    /**
     * Handles each device reply by the command letters in frame[4] and frame[5]. Most branches
     * send the next command, so the session advances one reply at a time; body results, activity
     * rows and sleep records are decoded here into the shared fields.
     */
    @Override
    public void Evt_SendFrame(byte[] frame, int nbyte) {

        // When the SDK has flagged a disconnect, this frame is skipped and the flag is cleared.
        if (SDK_bDisconnect) {
            SDK_bDisconnect = false;
        } else if (frame[4] == 'A' && frame[5] == 'G') {
            Log.d("BaseActivity", "try again");
            waitCnt = 0;
        } else if (frame[4] == 'A' && frame[5] == 'K') {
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
                    // For frames of 9 to 49 bytes, the serial is read from byte 6 up to the first
                    // 0x1b byte, and charging is read from the third-last byte. Other lengths
                    // leave the serial empty and read charging from byte 8; a zero byte means
                    // charging.
                    if (frame.length > 8 && frame.length < 50) {
                        for (int i = 6; frame[i] != 0x1b; i++) {
                            SN += (char) frame[i];
                        }
                        if (frame[frame.length - 3] == 0x00) {
                            isCharge = true;
                        } else {
                            isCharge = false;
                        }

                    } else {
                        if (frame[8] == 0x00) {
                            isCharge = true;
                        } else {
                            isCharge = false;
                        }
                    }

                    DataCenter.getInstance().setSportsSN(SN);

                    // Guests send the weight field, and users send the stored weight parsed as a
                    // double.
                    if (isGuest)
                        SDK_fncSendCommand((byte) 'A', (byte) 'I', Commucation.MakeAI(gender, height, weight, (int) Util.strToDouble(age)));
                    else
                        SDK_fncSendCommand((byte) 'A', (byte) 'I', Commucation.MakeAI(gender, height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) Util.strToDouble(age)));
                }
            }
        } else if (frame[4] == 'A' && frame[5] == 'I') // InBody Test Start
        {
            // A registration session disconnects and registers the serial saved from 'A''K'
            // instead of testing.
            if ("y".equals(m_strRetry)) {
                SDK_DisConnect();
                if (g_pd != null) {
                    g_pd.dismiss();
                }
                String sn = DataCenter.getInstance().getSportsSN();
                requestRegistSerialNumber_TW(sn);
            } else {
                // A newInLab session on "InBodyH20" refuses to test while isCharge is set.
                if (newInLab && "InBodyH20".equals(DEVICE_NAME) && isCharge) {
                    toastShort(R.string.baseChaingNoTest);
                    BTDisConnect();
                } else {
                    try {
                        // Nothing is started while a sound is playing. A DEVICE_NAME of
                        // "InBodyH20" goes to the measurement prompt; other names start the
                        // activity download.
                        if (!background.isPlaying()) {
                            if (g_pd != null)
                                g_pd.dismiss();
                            if ("InBodyH20".equals(DEVICE_NAME))
                                ShowMsg(false);
                            else {
                                ShowInLabMsg(CommonFc.replaceEquip(this,
                                        R.string.inlabdatareceive)
                                        + " 0"
                                        + (String) getText(R.string.receiveprecess));
                                // Resets the sleep text and pushes PrevAwake to the year 2000, so
                                // the first sleep record never joins an earlier one.
                                Sleep = "";
                                PrevAwake = Calendar.getInstance();
                                PrevAwake.set(Calendar.YEAR, 2000);
                                if (newInLab)
                                    SDK_fncSendCommand((byte) 'A', (byte) 'S',
                                            null);
                                else
                                    SDK_fncSendCommand((byte) 'A', (byte) 'C',
                                            null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (frame[4] == 'H' && frame[5] == 'A') // InBody Stop
        {
            // 'H''A' stops the sound, closes the progress dialog and disconnects.
            try {
                if (background.isPlaying())
                    background.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (g_pd != null) {
                g_pd.dismiss();
            }
            SDK_DisConnect();
        } else if (frame[4] == 'H' && (frame[5] == 'C' || frame[5] == 'R')) {


            // An 8-byte 'H''C' or 'H''R' reply carries no result. It marks NewEquip and then
            // either ends a registration session or shows the measurement prompt.
            if (nbyte == 8) {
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
                            if (g_pd != null)
                                g_pd.dismiss();

                            ShowMsg(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Cancels pending steps before decoding the result.
                handler.removeCallbacksAndMessages(null);
                try {
                    String data = "";
                    double pbf;
                    int newValue = 0;
                    // newInLab result layout: height and weight come from the profile, then pbf, a
                    // value scaled by 0.5717 and then divided by 10, a literal 0, and three more
                    // values in tenths.
                    if (newInLab) {
                        data += (height) + ",";
                        if (isGuest)
                            data += (weight) + ",";
                        else
                            data += NemoPreferManager
                                    .getMyWeight(getBaseContext())
                                    + ",";
                        // The first value is little-endian: frame[6]=0x2C and frame[7]=0x01 give
                        // 0x012C = 300, written as 30.0. The last value, from bytes 14 and 15, is
                        // read with byte 14 as the high byte.
                        newValue |= (frame[7] << 8) & 0xFF00;
                        newValue |= frame[6] & 0xFF;

                        data += (newValue / 10.0) + ",";

                        pbf = (newValue / 10.0);

                        newValue = 0;
                        newValue |= (frame[9] << 8) & 0xFF00;
                        newValue |= frame[8] & 0xFF;
                        data += (newValue * 0.5717 / 10.0) + ",0,";

                        newValue = 0;
                        newValue |= (frame[11] << 8) & 0xFF00;
                        newValue |= frame[10] & 0xFF;
                        data += (newValue / 10.0) + ",";

                        newValue = 0;
                        newValue |= (frame[13] << 8) & 0xFF00;
                        newValue |= frame[12] & 0xFF;
                        data += (newValue / 10.0) + ",";

                        newValue = 0;
                        newValue |= (frame[14] << 8) & 0xFF00;
                        newValue |= frame[15] & 0xFF;
                        data += (newValue / 10.0);

                        Log.i("DataReceive", data);
                    } else {
                        // In this layout every value is big-endian, with the even byte high:
                        // frame[6]=0x02 and frame[7]=0xBC give 700, written as 70.0.
                        newValue |= (frame[6] << 8) & 0xFF00;
                        newValue |= frame[7] & 0xFF;
                        data += (newValue / 10.0) + ",";

                        newValue = 0;
                        newValue |= (frame[8] << 8) & 0xFF00;
                        newValue |= frame[9] & 0xFF;
                        data += (newValue / 10.0) + ",";

                        // pbf here holds the second decoded value, and the check below uses it.
                        pbf = (newValue / 10.0);

                        newValue = 0;
                        newValue |= (frame[10] << 8) & 0xFF00;
                        newValue |= frame[11] & 0xFF;
                        data += (newValue / 10.0) + ",";

                        newValue = 0;
                        newValue |= (frame[12] << 8) & 0xFF00;
                        newValue |= frame[13] & 0xFF;
                        data += (newValue / 10.0) + ",";

                        // Bytes 14 and 15 are combined as 10 × high + low instead of 256 × high +
                        // low: frame[14]=2 and frame[15]=5 give 25. A zero high byte leaves just
                        // the low byte.
                        newValue = 0;
                        newValue |= (frame[14] << 8) & 0xFF00;
                        if (newValue > 0)
                            newValue = 10 * (newValue / 256);
                        newValue += (frame[15] & 0xFF);
                        data += newValue + ",";

                        // 41 more big-endian pairs from bytes 16 to 97. Pairs 16 to 20 are written
                        // in thousandths, pair 3 in hundredths and the rest in tenths, each
                        // followed by a comma.
                        for (int i = 0; i < 41; i++) {
                            int j = i;
                            newValue = 0;
                            newValue |= (frame[2 * j + 16] << 8) & 0xFF00;
                            newValue |= frame[2 * j + 17] & 0xFF;
                            if (j == 16 || j == 17 || j == 18 || j == 19
                                    || j == 20)
                                data += (newValue / 1000.0) + ",";
                            else if (j == 3) {
                                data += (newValue / 100.0) + ",";
                            } else
                                data += (newValue / 10.0) + ",";
                        }

                        try {
                            // Frames longer than 108 bytes add 9 characters read from bytes 98 to
                            // 106 and mark NewEquip. Shorter frames end the list with "0".
                            if (frame.length <= 108) {
                                data += "0";
                            } else {
                                for (int i = 0; i < 9; i++) {
                                    data += (char) frame[98 + i];
                                }
                                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                                    editor.putString("NewEquip", "Y");
                                    editor.commit();
                                }

                            }
                            Log.i("DataReceive", data);
                        } catch (Exception e) {
                        }
                    }
                    // Pauses 500 ms before checking the result.
                    Thread.sleep(500);
                    // A pbf of 1 or less is treated as no result; the first five tokens are mapped
                    // only above it.
                    if (pbf > 1) {
                        if (g_pd != null)
                            g_pd.dismiss();
                        // Tokens 0 to 4 map to height, weight, pbf, smm and level; the rest stay
                        // only in the ETC string.
                        StringTokenizer st = new StringTokenizer(data, ",");
                        mapParams = new HashMap<String, Object>();
                        int i = 0;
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
                        mapParams.put("ETC", data);

                        // When all five values match the last stored upload, the reply is treated
                        // as a repeat. With NewEquip "Y" the user is offered a re-test; otherwise
                        // it is uploaded again. A new value plays the finish sound and uploads.
                        if (("" + mapParams.get("weight")).equals(pref
                                .getString("WT", ""))
                                && ("" + mapParams.get("height")).equals(pref
                                .getString("HT", ""))
                                && ("" + mapParams.get("pbf")).equals(pref
                                .getString("PBF", ""))
                                && ("" + mapParams.get("smm")).equals(pref
                                .getString("SMM", ""))
                                && ("" + mapParams.get("level")).equals(pref
                                .getString("LEVEL", ""))) {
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
                        if (g_pd != null)
                            g_pd.dismiss();

                        // With no result, a NewEquip device gets the prompt again, and any other
                        // device gets a no-data dialog.
                        if ("Y".equals(pref.getString("NewEquip", ""))) {
                            ShowMsg(false);
                        } else {
                            showCustomDialog((String) getText(R.string.nodata));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // inlab
        else if (frame[4] == 'A' && frame[5] == 'C') // InLab Chart Mode
        {

            // Each 'A''C' frame holds one half-hour activity slot. The frame is decoded, turned
            // into a row, progress is updated, and 'A''C' is sent again for the next slot until
            // the device replies differently.
            Calendar c = Calendar.getInstance();
            startYear = c.get(Calendar.YEAR) - 2000;
            startMonth = c.get(Calendar.MONTH) + 1;
            startDay = c.get(Calendar.DAY_OF_MONTH);
            startHour = c.get(Calendar.HOUR_OF_DAY);
            int year, month, day, hour, min;


            // A zero year byte means the slot time is missing; it is rebuilt from the slot count
            // in bytes 25 and 26, and the frame's date bytes are overwritten.
            if (frame[6] == 0x0) {
                int secondsInEightHours = 0;


                secondsInEightHours |= (int) (frame[25] << 8) & 0xFF00;
                secondsInEightHours |= (int) frame[26] & 0xFF;
                // The count is turned into a minute offset back from now: a count of 5 gives
                // -(5-1)×30 = -120 minutes.
                secondsInEightHours = -1 * (secondsInEightHours - 1) * 30;
                c.add(Calendar.MINUTE, secondsInEightHours);

                frame[6] = (byte) (c.get(Calendar.YEAR) - 2000);
                frame[7] = (byte) (c.get(Calendar.MONTH) + 1);
                frame[8] = (byte) (c.get(Calendar.DAY_OF_MONTH));
                frame[9] = (byte) (c.get(Calendar.HOUR_OF_DAY));
                // Minutes are rounded down to the half hour: 14:47 becomes 14:30.
                if (c.get(Calendar.MINUTE) < 30)
                    frame[10] = 0;
                else
                    frame[10] = 30;
            }
            year = frame[6] + 2000;
            month = frame[7];
            day = frame[8];
            hour = frame[9];
            min = frame[10];
            // The first frame, or any frame arriving while account is 0, sets the slot count: half
            // hours from the slot time to now, or for newInLab the count read from bytes 25 and
            // 26.
            if (date == null || account == 0) {
                date = Calendar.getInstance();
                date.set(year, month - 1, day, hour, min);

                account = (int) ((System.currentTimeMillis() - date
                        .getTimeInMillis()) / 1000 / 60 / 30);

                if (newInLab) {
                    account = (int) (frame[25] << 8) & 0xFF00;
                    account |= (int) frame[26] & 0xFF;
                }
            }
            // Progress is frames received over slots, clamped to 0–100: 5 frames of 10 gives 50.
            int percent = (int) (((double) (acDataCount + 1) / account) * 100);

            if (percent < 0) {
                percent = 0;
            } else if (percent > 100) {
                percent = 100;
            }
            // The dialog is updated only when account is positive; a window that cannot host it is
            // caught and logged.
            if (account > 0) {
                try {
                    if (g_pd == null) {
                        g_pd = ProgressDialog.show(this, "", "");
                    }
                    g_pd.setMessage(CommonFc.replaceEquip(this,
                            R.string.inlabdatareceive)
                            + " "
                            + percent
                            + (String) getText(R.string.receiveprecess));
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            int walk = 0, run = 0, walkTime = 0, runTime = 0, walkCal = 0, runCal = 0, walkDis = 0, runDis = 0;

            // Step and distance counts are big-endian byte pairs, while the walk and run times are
            // single signed bytes.
            walk |= (int) (frame[11] << 8) & 0xFF00;
            walk |= (int) frame[12] & 0xFF; // 걷기
            run |= (int) (frame[13] << 8) & 0xFF00;
            run |= (int) frame[14] & 0xFF; // 뛰기
            walkTime = (int) frame[15]; // 걷기시간
            runTime = (int) frame[16]; // 뛰기시간
            walkCal |= (int) (frame[17] << 8) & 0xFF00;
            walkCal |= (int) frame[18] & 0xFF; // 걷기열량
            runCal |= (int) (frame[19] << 8) & 0xFF00;
            runCal |= (int) frame[20] & 0xFF; // 뛰기열량
            walkDis |= (int) (frame[21] << 8) & 0xFF00;
            walkDis |= (int) frame[22] & 0xFF; // 걷기거리
            runDis |= (int) (frame[23] << 8) & 0xFF00; // 뛰기거리
            runDis |= (int) frame[24] & 0xFF;

            JSONObject objRowData = new JSONObject();

            try {
                objRowData.put("Year", String.valueOf(year));
                objRowData.put("Month", String.format("%02d", month));
                objRowData.put("Day", String.format("%02d", day));
                objRowData.put("Time", String.format("%02d", hour));
                objRowData.put("Minute", String.format("%02d", min));
                objRowData.put("Walk", String.valueOf(walk));
                objRowData.put("Run", String.valueOf(run));
                objRowData.put("WalkTime", String.valueOf(walkTime));
                objRowData.put("RunTime", String.valueOf(runTime));
                objRowData.put("WalkKcal", String.valueOf(walkCal));
                objRowData.put("RunKcal", String.valueOf(runCal));
                objRowData.put("WalkDistance", String.valueOf(walkDis));
                objRowData.put("RunDistance", String.valueOf(runDis));
                objRowData.put("UID",
                        NemoPreferManager.getMyUID(getBaseContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A row with a year before 2013 or an impossible month or day is dropped. Only rows
            // after 2013 that have steps are kept.
            if (year < 2013 || month < 1 || month > 12 || day < 1 || day > 31)
                objRowData = null;
            if (objRowData != null && year > 2013 && walk + run > 0) {
                if (objJsonArray == null) {
                    objJsonArray = new JSONArray();
                }
                objJsonArray.put(objRowData);
            }
            // The count grows even for dropped rows, so progress counts frames rather than kept
            // rows.
            acDataCount++;
            SDK_fncSendCommand((byte) 'A', (byte) 'C', null);

        } else if (frame[4] == 'A' && frame[5] == 'E') {

            // 'A''E' ends the download with a day summary: the totals are shown, a summary row is
            // added and uploaded, and the session is either disconnected or sent the band setup.
            startYear = frame[6] + 2000;
            startMonth = frame[7];
            startDay = frame[8];
            startHour = frame[9];


            updateSyncMsg("");
            int walk = 0, run = 0, walkTime = 0, runTime = 0, walkCal = 0, runCal = 0, walkDis = 0, runDis = 0;

            walk |= (int) (frame[10] << 8) & 0xFF00;
            walk |= (int) frame[11] & 0xFF; // 걷기
            run |= (int) (frame[12] << 8) & 0xFF00;
            run |= (int) frame[13] & 0xFF; // 뛰기
            walkTime |= (int) (frame[14] << 8) & 0xFF00;
            walkTime |= (int) frame[15] & 0xFF; // 걷기시간
            runTime |= (int) (frame[16] << 8) & 0xFF00;
            runTime |= (int) frame[17] & 0xFF; // 뛰기시간
            walkCal |= (int) (frame[18] << 8) & 0xFF00;
            walkCal |= (int) frame[19] & 0xFF; // 걷기열량
            runCal |= (int) (frame[20] << 8) & 0xFF00;
            runCal |= (int) frame[21] & 0xFF; // 뛰기열량
            walkDis |= (int) (frame[22] << 8) & 0xFF00;
            walkDis |= (int) frame[23] & 0xFF; // 걷기거리
            runDis |= (int) (frame[24] << 8) & 0xFF00; // 뛰기거리
            runDis |= (int) frame[25] & 0xFF;

            // Distances arrive in metres and are divided by 1000 for km.
            int totalStep = walk + run;
            int totalKal = walkCal + runCal;
            double totalKm = (double) (walkDis + runDis) / 1000;
            int totalTime = walkTime + runTime;
            // The time not spent walking or running is 1440 minus the total minutes.
            int lzTime = 1440 - totalTime;
            int runTime_min, runTime_hour, runTime_remin;


            // Each duration becomes text in minutes, or hours plus minutes from 60 upward: 135
            // becomes "2" + hour + " 15" + minute units.
            runTime_min = runTime;
            String runTimeStr;
            if (runTime_min < 60)
                runTimeStr = runTime_min
                        + (String) getText(R.string.UnitMinute);
            else {
                runTime_hour = runTime_min / 60;
                runTime_remin = runTime - runTime_hour * 60;
                runTimeStr = runTime_hour
                        + (String) getText(R.string.sports_hour) + " "
                        + runTime_remin
                        + (String) getText(R.string.UnitMinute);
            }
            int walkTime_min, walkTime_hour, walkTime_remin;
            walkTime_min = walkTime;
            String walkTimeStr;
            if (walkTime_min < 60)
                walkTimeStr = walkTime_min
                        + (String) getText(R.string.UnitMinute);
            else {
                walkTime_hour = walkTime_min / 60;
                walkTime_remin = walkTime - walkTime_hour * 60;
                walkTimeStr = walkTime_hour
                        + (String) getText(R.string.sports_hour) + " "
                        + walkTime_remin
                        + (String) getText(R.string.UnitMinute);

            }
            int lzTime_min, lzTime_hour, lzTime_remin;
            lzTime_min = lzTime;
            String lzTimeStr;
            if (lzTime_min < 60)
                lzTimeStr = lzTime_min + (String) getText(R.string.UnitMinute);
            else {
                lzTime_hour = lzTime_min / 60;
                lzTime_remin = lzTime - lzTime_hour * 60;
                lzTimeStr = lzTime_hour
                        + (String) getText(R.string.sports_hour) + " "
                        + lzTime_remin
                        + (String) getText(R.string.UnitMinute);

            }
            int totalTime_min, totalTime_hour, totalTime_remin;
            totalTime_min = totalTime;
            String totalTimeStr;
            if (totalTime_min < 60)
                totalTimeStr = totalTime_min
                        + (String) getText(R.string.UnitMinute);
            else {
                totalTime_hour = totalTime_min / 60;
                totalTime_remin = totalTime - totalTime_hour * 60;
                totalTimeStr = totalTime_hour
                        + (String) getText(R.string.sports_hour) + " "
                        + totalTime_remin
                        + (String) getText(R.string.UnitMinute);

            }
            // An empty stored target counts as 10000 steps.
            String strTargetWalk = NemoPreferManager.getMyWalk(getBaseContext())
                    .toString();
            if (strTargetWalk.isEmpty()) {
                strTargetWalk = "10000";
            }
            int targetWalk = Integer.parseInt(strTargetWalk);
            // Progress against the target as a percentage: 5000 steps of 10000 gives 50.0.
            double sliderValue = (Double.valueOf(totalStep) / Double
                    .valueOf(targetWalk)) * 100;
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
            // Comma-joined summary in a fixed order, including the end date and the per-mode
            // values; distances are shown with at most one decimal.
            b.putString(
                    "inlabData",
                    String.valueOf(totalStep) + ","
                            + String.valueOf(totalKal) + ","
                            + df.format(totalKm) + "," + totalTimeStr + ","
                            + lzTimeStr + "," + walkTimeStr + "," + runTimeStr
                            + "," + String.valueOf(sliderValue) + ","
                            + CommonFc.endDate() + "," + walk + "," + run + ","
                            + walkCal + "," + runCal + ","
                            + df.format(walkDis / 1000.0) + ","
                            + df.format(runDis / 1000.0));
            b.putString("target", String.valueOf(targetWalk));


            // The summary goes to DataCenter, the step counts to OfflineSportsPrefer, and the
            // bundle to the callWalkUpdate hook.
            DataCenter.getInstance().setMyInLabInfo(getBaseContext(), b);

            OfflineSportsPrefer.setWalkAndRunCount(mContext, walk + "", run
                    + "");
            callWalkUpdate(b);


            JSONObject objRowData = new JSONObject();

            try {
                objRowData.put("Year", String.valueOf(startYear));
                objRowData.put("Month", String.format("%02d", startMonth));
                objRowData.put("Day", String.format("%02d", startDay));
                objRowData.put("Time", String.format("%02d", startHour));
                // Minute -1 is formatted as "-1" and marks this row as the day total rather than a
                // half-hour slot.
                objRowData.put("Minute", String.format("%02d", -1));
                objRowData.put("Walk", String.valueOf(walk));
                objRowData.put("Run", String.valueOf(run));
                objRowData.put("WalkTime", String.valueOf(walkTime));
                objRowData.put("RunTime", String.valueOf(runTime));
                objRowData.put("WalkKcal", String.valueOf(walkCal));
                objRowData.put("RunKcal", String.valueOf(runCal));
                objRowData.put("WalkDistance", String.valueOf(walkDis));
                objRowData.put("RunDistance", String.valueOf(runDis));
                objRowData.put("UID",
                        NemoPreferManager.getMyUID(getBaseContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }



            // Same date check as the slot rows, but a total row with zero steps is still kept.
            if (startYear < 2013 || startMonth < 1 || startMonth > 12
                    || startDay < 1 || startDay > 31)
                objRowData = null;
            if (objRowData != null && startYear > 2013) {
                if (objJsonArray == null) {
                    objJsonArray = new JSONArray();
                }
                objJsonArray.put(objRowData);
            }
            // Counting this row makes acDataCount positive, so showDeviceData always uploads from
            // here; the array and counter are cleared right after the upload starts.
            acDataCount++;
            showDeviceData(frame, objJsonArray);
            objJsonArray = null;
            acDataCount = 0;
            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            vibe.vibrate(100);


            // newInLab sessions named "InBodyBand" or "InLab3" get the stored band settings
            // instead of being disconnected.
            if (!newInLab || !(SubName.equals("InBodyBand") || SubName.equals("InLab3")))
                BTDisConnect();
            else {
                String strCurrentUse = getInBodyBandSettingUse();
                String strCurrentValue = getInBodyBandSettingValue();
                // The setting strings always hold three and five parts, and the times are parsed
                // from HH:mm text.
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

                // The device answers the setup with 'S''S', which ends the session.
                SendSetupNCall((byte) 'S', (byte) 'S');
            }
        } else if (frame[4] == 'S' && frame[5] == 'S') {
            // Setup acknowledged, so the session is closed.
            BTDisConnect();
        } else if (frame[4] == 'A' && frame[5] == 'S') {
            // Each 'A''S' frame holds one sleep record and 'A''S' is sent again for the next. An
            // 8-byte frame means none are left, and the activity download starts with 'A''C'.
            if (frame.length == 8) {
                SDK_fncSendCommand((byte) 'A', (byte) 'C', null);
            } else {
                // When byte 6 is above 99, every byte from index 6 onward is lowered by 100, so
                // 105 becomes 5.
                if ((frame[6] & 0xff) > 99) {
                    for (int i = 6; i < nbyte; i++)
                        frame[i] = (byte) ((frame[i] & 0xff) - 100);
                }

                Calendar someday = Calendar.getInstance();

                // Start date and time come from bytes 11 to 15, with the year stored as an offset
                // from 2000.
                someday.set(frame[11] + 2000, frame[12], frame[13], frame[14],
                        frame[15]);

                Calendar Awake = someday;

                // Records are joined with ';'. A record starting within one hour after the
                // previous wake time reuses the previous date; otherwise a new yyyyMMdd date
                // begins the record, followed by the HHmm start.
                if (!"".equals(Sleep)) {
                    if (PrevAwake != null
                            && ((Awake.getTimeInMillis() - PrevAwake
                            .getTimeInMillis()) / 1000) < 3600
                            && ((Awake.getTimeInMillis() - PrevAwake
                            .getTimeInMillis()) / 1000) > 0)
                        Sleep = String.format("%s;%s,%02d%02d", Sleep,
                                PrevSleep, frame[14], frame[15]);
                    else {
                        Sleep = String.format("%s;%04d%02d%02d,%02d%02d",
                                Sleep, frame[11] + 2000, frame[12], frame[13],
                                frame[14], frame[15]);
                        PrevSleep = String.format("%04d%02d%02d",
                                frame[11] + 2000, frame[12], frame[13]);
                    }
                } else {
                    Sleep = String.format("%04d%02d%02d,%02d%02d",
                            frame[11] + 2000, frame[12], frame[13], frame[14],
                            frame[15]);
                    PrevSleep = String.format("%04d%02d%02d",
                            frame[11] + 2000, frame[12], frame[13]);
                }

                // Byte 6 gives the number of four-byte intervals that follow from byte 16, each
                // appended as ",HHmm,HHmm".
                for (int i = 0; i < frame[6]; i++) {
                    Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep,
                            frame[i * 4 + 16], frame[i * 4 + 17],
                            frame[i * 4 + 18], frame[i * 4 + 19]);
                }

                // The same Calendar object is reused, so Awake and someday now both hold the wake
                // time from bytes 7 and 8.
                someday.set(Calendar.HOUR_OF_DAY, frame[7]);  // Set Awake Hour
                someday.set(Calendar.MINUTE, frame[8]);  // Set Awake Minute
                Awake = someday;

                // A wake time earlier than the start means the night crossed midnight: 06:30 gives
                // 0x061E, which is below 0x170A for 23:10, so a day is added.
                if (((frame[7] << 8) | (frame[8])) < ((frame[14] << 8) | frame[15])) {  // set over midnight
                    Awake.add(Calendar.HOUR_OF_DAY, 24);
                    Log.i("SleepData", Sleep);
                }

                PrevAwake = Awake;
                someday = Awake;

                // The wake time is appended last as ",HHmm", and this record's PrevAwake is kept
                // for the next one-hour check.
                Sleep = String.format("%s,%02d%02d", Sleep,
                        someday.get(Calendar.HOUR_OF_DAY),
                        someday.get(Calendar.MINUTE));
                SDK_fncSendCommand((byte) 'A', (byte) 'S', null);
            }
        }
    }

    /**
     * Handles status codes from the SDK. 101, 102 and 108 report connection failures, with 108
     * going through the escalating failure count for non-band sessions. 110 and 111 end a
     * download, and -1 with "133"/"0" shows a connect failure dialog.
     */
    @Override
    public void Evt_SetLog(String status, String log, int Status) {
        if (Status == 101) {
            if (g_pd != null)
                g_pd.dismiss();
            if ("InBodyBand".equals(SubName))
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            else
                callMessage((String) getText(R.string.connect_fail2));
        } else if (Status == 102) {
            if (g_pd != null)
                g_pd.dismiss();
            if ("InBodyBand".equals(SubName))
                callMessage((String) getText(R.string.connect_fail3inbodyband));
            else
                callMessage((String) getText(R.string.connect_fail3));
        } else if (Status == 108) {
            // Registration sessions ignore 108; other sessions report it or count it.
            if (!"y".equals(m_strRetry)) {
                if ("InBodyBand".equals(SubName))
                    callMessage((String) getText(R.string.connect_fail2inbodyband));
                else
                    inbodyConnectFail();
            }
        } else if (Status == 110) {
            if (g_pd != null)
                g_pd.dismiss();
            callChartData();
        } else if (Status == 111) {
            if (g_pd != null)
                g_pd.dismiss();

            // 111 in a registration session registers the serial instead of refreshing the charts.
            if ("y".equals(m_strRetry)) {
                if (g_pd != null)
                    g_pd.dismiss();
                String sn = DataCenter.getInstance().getSportsSN();
                requestRegistSerialNumber_TW(sn);
            } else {
                callChartData();
            }
        } else if (Status == -1) {
            offScreen();
            // Runs on the calling thread through the Dealy variant instead of being posted to the
            // UI thread.
            if (status.equals("133") && log.equals("0")) {
                if (!"y".equals(m_strRetry)) {
                    if (g_pd != null)
                        g_pd.dismiss();
                    if ("InBodyBand".equals(SubName)){
                        showCustomDialogDealy((String) getText(R.string.connect_fail2inbodyband_inbodytest));
                    }
                    else{
                        showCustomDialogDealy((String) getText(R.string.connect_fail2));
                    }
                }
            }
        }
    }

    /**
     * Clears a pending setup command and closes the progress dialog. In registration mode a
     * disconnect is reported as a connection failure.
     */
    @Override
    public void Evt_Disconnected() {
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

    @Override
    public void Evt_Connected() {

        Log.i("InBodySDK", "Connected");
    }

    /**
     * Sets the profile read by sendMessageFunc and the reply handlers; guest sessions depend on it
     * being called before connecting.
     */
    public void setProfile(String name, String age, Double height,
                           Double weight, String gender) {
        this.name = name;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.gender = gender;
    }


    /**
     * Registers the device serial for the user when the network is reachable; the event is logged
     * even when the request is skipped.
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
            ClsMainUrl.RegistSerialNumber_TW(new Handler() {
                public void handleMessage(android.os.Message msg) {
                    CommonFc.loadingDialogClose();
                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder stringBuilder = (StringBuilder) response
                                .getData();
                        OnScreenLog.log((Activity) mContext,
                                "responese = " + stringBuilder.toString());
                        try {
                            JSONObject jObj = new JSONObject(
                                    stringBuilder.toString());
                            requestRegistSerialNumber_TWSuccess(jObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(
                                mContext,
                                (String) mContext
                                        .getText(R.string.common_network_wrong),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }, input);
        }
        CommonFc.sendEventTricker(mContext, "Evt_Regist_Serial_Number");
    }

    /**
     * IsSuccess "true" reports a connected band; anything else shows the server's error message. A
     * reply missing either field is caught and only logged.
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
