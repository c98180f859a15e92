/*
 * Shows the user's latest body-composition record as bar graphs and lets the user step to earlier
 * or later records with two arrow buttons. onCreate picks the source from the cached JSON in
 * offline preferences and its update flag: either the cache or a server request through
 * getInbodyData. Every successful load ends in setInBodyData, which parses the first array
 * element, fills the date labels, sets the arrow states and draws both the on-screen graphs and a
 * hidden copy used for sharing. A guest result in the DataShareUtils singleton replaces the shown
 * data on resume and is cleared in onDestroy. Device connection failures are counted in
 * preferences and escalate to a chain of guidance dialogs.
 */
package bodykey.inbody.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import bodykey.base.BodykeyBaseActivity;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataShareUtils;
import bodykey.base.common.DateFomat;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineInbodyPrefer;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.inbody.main.ui.inbodymaingraphitem.ClsBarGraphLange;
import bodykey.inbody.main.ui.inbodymaingraphitem.ClsBarGraphLangeWithShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base activity supplies the connection fields DEVICE_NAME, newInLab and SubName, the
 * sendMessage call and the isScreen/isStop flags used below.
 */
@SuppressLint("NewApi")
public class InBodyActivity extends BodykeyBaseActivity {

    private DisplayMetrics displayMetrics;
    /**
     * Screen width in pixels, filled in onCreate and passed to every bar-graph constructor in
     * loadGraph and drawShareGraph.
     */
    private int deviceWidth;

    private Context mContext;

    /**
     * Cleaned commentary text from the last successful getInterpretation call; set to "" when that
     * call fails.
     */
    private String inbodyStrResult;
    /**
     * JSON array string of the record on screen. loadGraph and drawShareGraph both re-parse it, so
     * setInBodyData must assign it before calling either of them.
     */
    private String inbodyData;
    /**
     * Measurement time of the shown record. loadGraph draws nothing while this is null.
     */
    private Date originDatetimes;
    private SimpleDateFormat originFormat;
    private SimpleDateFormat newFormat;

    private TextView txt_time;
    private TextView txt_year;

    private LinearLayout llGraph;
    private HorizontalScrollView shareGroup;
    private RelativeLayout captureGroup;

    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_date;
    private LinearLayout ll_container;

    private ImageButton btnBefore;
    private ImageButton btnAfter;

    private String sUid;
    private String sType;
    private String sCnt;
    private String sLogcnt;
    /**
     * "Datetime" value of the shown record. The arrow clicks send it as the anchor for the next
     * request, and the commentary request sends it as well.
     */
    private String sDatetimes;
    private String sNowDatetimes;
    private String strDisplayNowDatetimes;
    /**
     * Direction of the last request, "0" for previous and "1" for next. SetPrevNextButton reads it
     * to decide which arrows stay enabled.
     */
    private String sNext;
    private String strMoreData;
    private String strDataCnt;
    /**
     * Intent extras: when reconnect is "y", onResume starts a connection and passes retry through
     * to sendMessage.
     */
    String reconnect, retry;
    private TextView tvDatetimes;
    JSONObject jObject;
    JSONArray jArray;


    private LinearLayout ll_share;
    private TextView layoutCommentary;
    private ImageView ivConnect;
    String strDateTimes;

    /**
     * Static, so its value outlives any one instance. This class only reads it and clears it when
     * the user confirms the popup.
     */
    public static boolean isShowPopupBySaveAndUpdate = false;


    final int INBODY_DIAL_BLUETOOTH = 0;
    final int INBODY_DIAL = 1;
    final int INLAB = 2;

    /**
     * Replaced in onCreate by the stored language. It falls back to "en" only when the preference
     * returns null.
     */
    private String m_strLang = "kr";
    String m_strUnitWeight = "kg";

    @Override
    protected void onStop() {
        super.onStop();

        // Both flags are inherited from the base activity; onStop only lowers isScreen and raises
        // isStop.
        isScreen = false;
        isStop = true;
    }

    @Override
    protected void onResume() {
        DEVICE_NAME = "InBodyH20";
        // reconnect is set to "" before the call, so the connection request runs on the first
        // resume after launch and not again when the user returns to the screen.
        if (reconnect != null && reconnect.equals("y")) {
            reconnect = "";
            // An empty stored device type selects newInLab = false with no SubName. Any other
            // value selects newInLab = true with the band sub-name.
            if (NemoPreferManager.getInBodyType(this).isEmpty())//h20
            {
                newInLab = false;
                SubName = "";
            } else { //inbodyband
                newInLab = true;
                SubName = "InBodyBand";
            }

            sendMessage("InBodyH20", retry);
        }

        // Checks for the saved-and-updated popup 300 ms after resume instead of inside onResume
        // itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialogBySaveAndUpdate();
            }
        }, 300);

        // Arrow clicks request records for the user's own UID, so while a guest result is shown
        // both arrows are greyed and made unclickable before the guest JSON is displayed.
        if (!DataShareUtils.shared().INBODY_GUEST_RESULT.equals("")) {
            btnBefore.setSelected(true);
            btnBefore.setClickable(false);
            btnBefore.setAlpha(0.5f);

            btnAfter.setSelected(true);
            btnAfter.setClickable(false);
            btnAfter.setAlpha(0.5f);

            setInBodyData(DataShareUtils.shared().INBODY_GUEST_RESULT);
        }
        super.onResume();
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Captured before setContentView and kept for the graph constructors.
        deviceWidth = displayMetrics.widthPixels;
        setContentView(R.layout.inbody_activity);

        TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.inbody);

        ImageView back = ((ImageView) findViewById(R.id.btn_common_ui_header_back));
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        shareGroup = (HorizontalScrollView) findViewById(R.id.shareGroup);
        captureGroup = (RelativeLayout) findViewById(R.id.captureGroup);


        shareGroup.setVisibility(View.GONE);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_date = (TextView) findViewById(R.id.tv_date);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);

        mContext = this;

        Intent intent = getIntent();
        reconnect = intent.getStringExtra("reconnect");
        retry = intent.getStringExtra("retry");
        // Must be read before initialize(), which uses a non-empty value to replace the default
        // datetimes and hide both arrows.
        strDateTimes = intent.getStringExtra("Datetimes");

        intent.getBooleanExtra("ConnectInBody", false);

        // A missing or empty unit preference falls back to "kg". That unit labels the weight,
        // muscle and fat graphs and is sent with the commentary request.
        m_strUnitWeight = NemoPreferManager.getUnitWeight(this);
        if (m_strUnitWeight == null || m_strUnitWeight.isEmpty())
            m_strUnitWeight = "kg";

        m_strLang = NemoPreferManager.getLanguage(this);
        if(m_strLang==null) m_strLang = "en";


        initialize();

        // Lifts all thread-policy checks for the main thread, so disk and network work done there
        // is not reported by StrictMode.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        String offlineInBodyData = OfflineInbodyPrefer.getInBodyDataContent(this);
        OnScreenLog.log((Activity) mContext, "offlineInBodyData = " + offlineInBodyData);

        String fromStr = getIntent().getStringExtra("From");
        // When opened from the settings-management screen, the connect icon, share row and
        // commentary link are hidden. getInbodyData and getInbodyDataSuccess also skip the error
        // dialog and the cache write for this caller.
        if ("SettingsManagementInBodyActivity".equals(fromStr)) {
            ivConnect.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);
            layoutCommentary.setVisibility(View.GONE);
        }


        // Cached "[]" always triggers a fetch that is saved to the cache. A null, empty or
        // shorter-than-10-character cache goes through inbodyChart: it fetches if the update flag
        // is set, otherwise it shows the cache, which for "" is the placeholder record. A longer
        // cache is fetched when the update flag is set or when opened from settings management,
        // and otherwise displayed directly.
        if ("[]".equals(offlineInBodyData)) {
            getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);
        } else if (offlineInBodyData == null || "".equals(offlineInBodyData) || offlineInBodyData.length() < 10) {
            inbodyChart();
        } else {
            if (OfflineInbodyPrefer.isInBodyDataUpdate(this)) {
                inbodyChart();
            } else {
                String from = getIntent().getStringExtra("From");
                if (from != null && "SettingsManagementInBodyActivity".equals(from)) {
                    getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);
                } else {
                    setInBodyData(offlineInBodyData);
                }
            }
        }
    }

    /**
     * Binds the date, arrow and graph views and fills the default request parameters. Both arrows
     * start disabled until a response lets SetPrevNextButton enable them.
     */
    private void initialize() {
        tvDatetimes = (TextView) findViewById(R.id.txt_date);
        txt_year = (TextView) findViewById(R.id.txt_year);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_time.setVisibility(View.VISIBLE);

        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        layoutCommentary = (TextView) findViewById(R.id.layoutCommentary);

        ivConnect = (ImageView) findViewById(R.id.ivConnect);

        btnBefore = (ImageButton) findViewById(R.id.btn_prev);
        btnBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnInbody_Click(v);
            }
        });
        btnBefore.setSelected(true);
        btnBefore.setClickable(false);
        btnBefore.setAlpha(0.5f);

        btnAfter = (ImageButton) findViewById(R.id.btn_next);
        btnAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnInbody_Click(v);
            }
        });
        btnAfter.setSelected(true);
        btnAfter.setClickable(false);
        btnAfter.setAlpha(0.5f);

        sUid = NemoPreferManager.getMyUID(getBaseContext());
        sType = "result";
        sCnt = "myinbodynew";
        sLogcnt = "1";
        sDatetimes = "99999999999999";
        sNext = "0";

        // A specific record was requested. Its datetimes replace the default, and the arrows are
        // hidden because getInbodyData then sends Next as "Manage" instead of a direction.
        if (strDateTimes != null && !strDateTimes.isEmpty()) {
            sDatetimes = strDateTimes;
            btnBefore.setVisibility(View.GONE);
            btnAfter.setVisibility(View.GONE);
        }


        llGraph = (LinearLayout) findViewById(R.id.llGraph);
    }


    /**
     * Adds the closing animation to every finish, including the back button in the header and the
     * fallback in onActivityResult.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the guest result and name so the next opening of this screen shows the user's own
        // data and enables arrow navigation again.
        DataShareUtils.shared().INBODY_GUEST_RESULT = "";
        DataShareUtils.shared().INBODY_GUEST_NAME = "";
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void inbodyChart() {
        if (OfflineInbodyPrefer.isInBodyDataUpdate(this)) {
            getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);
        } else {
            setInBodyData(OfflineInbodyPrefer.getInBodyDataContent(this));
        }
    }

    public void inbodyUpdate(String msg) {
        // onActivityResult passes the literal "", which takes the else branch: the update flag is
        // raised so inbodyChart fetches fresh data and re-caches it.
        if (msg != null && msg != "") {
            CommonFc.noticeAlert(this, msg);
        } else {
            OfflineInbodyPrefer.setInBodyDataUpdate_true(this);
            inbodyChart();
        }
    }

    public void inbodyConnectFail() {

        // after more than two failed connections, show the guidance dialogs
        String strFailedCount = NemoPreferManager.getInBodyConnectFailedCount(this);
        // A stored count that fails to parse leaves nFailedCount at 0 and stores nothing, so only
        // the plain failure alert appears. Example from an empty preference: the failures store 1,
        // 2, 3, and the third exceeds 2, resets the count to "0" and opens the dialogs.
        int nFailedCount = 0;
        if (strFailedCount != null && !strFailedCount.isEmpty()) {
            try {
                nFailedCount = Integer.parseInt(strFailedCount);
                nFailedCount++;
                strFailedCount = String.valueOf(nFailedCount);
                NemoPreferManager.setInBodyConnectFailedCount(this, strFailedCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            nFailedCount++;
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
     * First guidance dialog, not cancelable, so one of the two buttons must be chosen. Yes leads
     * to alertConnectFailStep2_1 and No leads to alertConnectFailStep2_2.
     */
    private void alertConnectFailStep1() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.inbodyConnectFailedAlertTitle))
                .setMessage(getString(R.string.inbodyConnectFailedAlertMessage))
                .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertConnectFailStep2_1();
                    }
                }).setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertConnectFailStep2_2();
                    }
                }).show();
        CommonFc.SetAlert(dialog);
    }

    /**
     * Confirm opens the equipment settings screen; Cancel shows the cancel notice and ends the
     * chain.
     */
    private void alertConnectFailStep2_1() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_1))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goSettingsEquip();
                    }
                }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
                    }
                })
                .show();
        CommonFc.SetAlert(dialog);
    }

    /**
     * Yes leads to the reconnect offer in alertConnectFailStep2_2_1; No leads to
     * alertConnectFailStep2_2_2.
     */
    private void alertConnectFailStep2_2() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_2))
                .setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertConnectFailStep2_2_1();
                    }
                }).setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertConnectFailStep2_2_2();
                    }
                })
                .show();
        CommonFc.SetAlert(dialog);
    }

    /**
     * Confirm retries the connection at once through connectInBodyH20. Cancel shows the same
     * cancel notice as the other branches.
     */
    protected void alertConnectFailStep2_2_1() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_2_1))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectInBodyH20();
                    }
                }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
                    }
                })
                .show();
        CommonFc.SetAlert(dialog);
    }

    protected void alertConnectFailStep2_2_2() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.inbodyConnectFailedAlert2_2_2))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Writes an empty value to the stored device-use preference. No reconnect
                        // or refresh follows on this screen.
                        NemoPreferManager.setUseInBodyBlue(mContext, "");
                    }
                }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
                    }
                })
                .show();
        CommonFc.SetAlert(dialog);
    }

    public void onClick(View v) {
    }

    public void btnInbody_Click(View v) {
        // Prev sends Next "0" and next sends Next "1", each anchored at the shown record's
        // datetimes. isSaveToPrefer is false, so browsing never overwrites the cached latest
        // record.
        switch (v.getId()) {
            case R.id.btn_prev:
                CommonFc.sendEventTricker(mContext, "Evt_InBody_Prev");
                sNext = "0";
                getInbodyData(sUid, sType, sCnt, sLogcnt, sNowDatetimes, sNext, false);
                break;
            case R.id.btn_next:
                CommonFc.sendEventTricker(mContext, "Evt_InBody_Next");
                sNext = "1";
                getInbodyData(sUid, sType, sCnt, sLogcnt, sNowDatetimes, sNext, false);
                break;
            // Routes the commentary view's id through the same handler when it is wired to this
            // method.
            case R.id.layoutCommentary:
                getInterpretation();
                break;
        }
    }

    private void goSettingsEquip() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target activity is addressed by class-name string, so renaming or moving that class
        // breaks this launch without a compile error.
        intent.setComponent(new ComponentName(getPackageName(), "bodykey.main.ui.inbodyband.settings.SettingsEquipmentStep1Activity"));

        // The "equip" extra is 0 when no device type is stored and 3 otherwise. This follows the
        // same empty-type test used in onResume and connectInBodyH20.
        if (NemoPreferManager.getInBodyType(this).isEmpty()) {
            intent.putExtra("equip", 0);
        } else {
            intent.putExtra("equip", 3);
        }

        intent.putExtra("InBodySettingFirst", true);

        startActivity(intent);
    }

    /**
     * InBody H20 Connect
     */
    private void connectInBodyH20() {
        // Repeats the device-mode choice from onResume but sends an empty retry value.
        DEVICE_NAME = "InBodyH20";

        if (NemoPreferManager.getInBodyType(this).isEmpty())//h20
        {
            newInLab = false;
            SubName = "";
        } else { //inbodyband
            newInLab = true;
            SubName = "InBodyBand";
        }

        sendMessage("InBodyH20", "");
    }

    private void getInterpretation() {
        CommonFc.loadingDialogOpen(this);
        // The commentary request always uses this fixed language code, independent of m_strLang.
        final String lang = "zh_tw";

        JSONObject input = new JSONObject();
        try {
            input.putOpt("uid", sUid);
            input.putOpt("Datetimes", sNowDatetimes);
            input.putOpt("Lang", lang);
            input.putOpt("Unit", m_strUnitWeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InbodyMainUrl.GetJsonInterpretation(new Handler() {
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    StringBuilder stringBuilder = (StringBuilder) response.getData();
                    String strResult = stringBuilder.toString();
                    // Cleanup order matters. "<br> " first loses its trailing space, then every
                    // "<br>" becomes a newline. For example, "A<br> B" becomes "A<br>B" and then
                    // "A\nB", with no leading space on the new line.
                    strResult = Util.removeUTFCharacters(strResult).toString();
                    inbodyStrResult = strResult.replace("<br> ", "<br>");
                    inbodyStrResult = inbodyStrResult.replace("<br>", "\n");
                    // strip double quotes from the commentary text
                    inbodyStrResult = inbodyStrResult.replace("\"", "");
                    // The cleaned text goes to the result screen as the "RESULT" extra and is not
                    // shown on this screen.
                    Intent intent = new Intent(mContext, InBodyResultActivity.class);
                    intent.putExtra("RESULT", inbodyStrResult);
                    startActivity(intent);
                } else {
                    Log.d("json", String.valueOf(response.getErrorMsg()));
                    toastLong(R.string.common_network_wrong);
                    inbodyStrResult = "";
                }
            }
        }, input);
    }


    private void loadGraph() {
        if (originDatetimes != null) {

            // This header date is formatted with a fixed pattern for the share card and is
            // independent of the user's date-format preference.
            SimpleDateFormat df = new SimpleDateFormat("yyyy年 MM月 dd日 HH:mm");
            tv_date.setText(df.format(originDatetimes));

            // The container is cleared before parsing. If any of the keys below is missing,
            // getString throws and the screen keeps no graphs at all.
            llGraph.removeAllViews();
            try {
                JSONArray jsonArr = new JSONArray(inbodyData);
                JSONObject json = jsonArr.getJSONObject(0);

                double wt = Util.strToDouble(json.getString("WT"));
                double pwt = Util.strToDouble(json.getString("PWT"));
                double smm = Util.strToDouble(json.getString("SMM"));
                double psmm = Util.strToDouble(json.getString("PSMM"));
                double bfm = Util.strToDouble(json.getString("BFM"));
                double pbfm = Util.strToDouble(json.getString("PBFM"));
                double pbf = Util.strToDouble(json.getString("Pbf"));
                double bmi = Util.strToDouble(json.getString("Bmi"));
                float fage = Util.strToFloat(json.getString("Age"));
                double bmi_min = Util.strToDouble(json.getString("Bmi_min"));
                double bmi_max = Util.strToDouble(json.getString("Bmi_max"));

                String Sex = json.getString("Sex");


                // Each constructor gets the container id, a value and its comparison value, the
                // number format, the unit, a graph kind index (0, 1, 2, 3, 6), sex and language.
                // Only these on-screen graphs also get the BMI range and the age. The created
                // objects are not kept.
                new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, wt, pwt, "%.1f", m_strUnitWeight, 0, Sex, false, m_strLang, "", bmi_min, bmi_max, fage);
                new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, smm, psmm, "%.1f", m_strUnitWeight, 1, Sex, false, m_strLang, "", bmi_min, bmi_max, fage);
                new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, bfm, pbfm, "%.1f", m_strUnitWeight, 2, Sex, false, m_strLang, "", bmi_min, bmi_max, fage);
                // Body-fat percentage and BMI pass the same value as both arguments, whereas
                // weight, muscle and fat mass pair each value with its "P"-prefixed counterpart.
                new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, pbf, pbf, "%.1f", "%", 3, Sex, false, m_strLang, "", bmi_min, bmi_max, fage);

                new ClsBarGraphLange(mContext, deviceWidth, R.id.llGraph, bmi, bmi, "%.1f", "kg/m²", 6, Sex, false, m_strLang, "", bmi_min, bmi_max, fage);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens a loading dialog that the response handler closes. The handler runs on the thread that
     * created the Handler, which is the UI thread when called from this activity.
     */
    public void getInbodyData(final String uid, String type, String cnt, String logcnt, String datetimes, String next, boolean isSaveToPrefer) {
        CommonFc.loadingDialogOpen(this);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("uid", uid);
            input.putOpt("type", type);
            input.putOpt("cnt", cnt);
            input.putOpt("logcnt", logcnt);
            input.putOpt("datetimes", datetimes);

            // Whenever a specific record was requested through the intent, Next is always "Manage"
            // and the next argument is ignored.
            if (strDateTimes != null && !strDateTimes.isEmpty()) {
                input.putOpt("Next", "Manage");
            } else {
                input.putOpt("Next", next);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InbodyMainUrl.GetJsonToInBodyDataNew(new Handler() {
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                String from = getIntent().getStringExtra("From");
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    StringBuilder stringBuilder = (StringBuilder) response.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
                    try {
                        // A body that is not a JSON array is only logged. Nothing is displayed,
                        // and the screen keeps its previous content.
                        JSONArray jObj = new JSONArray(stringBuilder.toString());
                        getInbodyDataSuccess(jObj, isSaveToPrefer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (from == null || !"SettingsManagementInBodyActivity".equals(from)) {
                    resInBodyDataFail();
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setCancelable(false)
                            .setMessage(mContext.getString(R.string.common_network_wrong))
                            .setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    CommonFc.SetAlert(dialog);
                }
            }
        }, input);
    }

    private void getInbodyDataSuccess(JSONArray jsonArray, boolean isSaveToPrefer) {
        String from = getIntent().getStringExtra("From");

        if (jsonArray != null) {
            // The record is shown first and cached second. The cache write also clears the update
            // flag, so the next opening reads the cache instead of the network.
            resInBodyDataSuccess(jsonArray.toString());
            if (isSaveToPrefer && !"SettingsManagementInBodyActivity".equals(from)) {
                OfflineInbodyPrefer.setInBodyDataContent(this, jsonArray.toString());
                OfflineInbodyPrefer.setInBodyDataUpdate_false(this);
            }
        } else if (from == null || !"SettingsManagementInBodyActivity".equals(from)) {
            resInBodyDataFail();
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setCancelable(false)
                    .setMessage(mContext.getString(R.string.common_network_wrong))
                    .setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonFc.loadingDialogClose();
                        }
                    }).show();
            CommonFc.SetAlert(dialog);
        }
    }

    private void resInBodyDataFail() {
        Log.d("InBodyActivity", "getInBodyData from Nemo");
        // Shows the last cached record. With no cache the content is "", which setInBodyData turns
        // into the placeholder record.
        String InBodyDataJSON = OfflineInbodyPrefer.getInBodyDataContent(this);
        setInBodyData(InBodyDataJSON);
    }

    private void resInBodyDataSuccess(String inbodyData) {
        setInBodyData(inbodyData);
    }

    private void setInBodyData(String inbodyDataStr) {
        // An empty array from the server or cache, or no cached data at all (the cache reads ""),
        // takes a separate path. The placeholder is drawn dated now, and neither the arrows nor the
        // share graph are updated.
        if (inbodyDataStr == null || inbodyDataStr.isEmpty() || "[]".equals(inbodyDataStr)) {
            // no measurement yet: show an empty record dated now
            inbodyData = "[{\"Age\":0,\"BFM\":0,\"Bfm_max\":0,\"Bfm_min\":0,\"Bmi\":0,\"Bmi_max\":0,\"Bmi_min\":0,\"Bmr\":0,\"Bmr_max\":0,\"Bmr_min\":0,\"BodyType\":0,\"DataCnt\":0,\"Datetime\":0,\"EQUIP\":\"Etc\",\"Edema\":null,\"Edema_max\":null,\"Edema_min\":null,\"FC\":null,\"FFM\":null,\"FS\":null,\"Height\":null,\"IBFM\":null,\"IFFM\":null,\"ISMM\":null,\"IWHR\":null,\"IWT\":null,\"Ibmi\":null,\"Legsmm\":null,\"Legsmm_max\":null,\"Legsmm_min\":null,\"Loginid\":null,\"MC\":null,\"Ment\":null,\"MoreData\":null,\"Name\":null,\"PBFM\":null,\"PLegsmm\":null,\"PSMM\":null,\"PWT\":null,\"Pbf\":null,\"Pbf_max\":null,\"Pbf_min\":null,\"RawData\":null,\"ReadGraph\":false,\"SMM\":null,\"SMM_max\":null,\"SMM_min\":null,\"Serial\":null,\"Sex\":null,\"UID\":null,\"UserID\":null,\"VfaLevel\":null,\"WC\":null,\"WHR\":null,\"WHR_MAX\":null,\"WHR_MIN\":null,\"WT\":null,\"WT_max\":null,\"WT_min\":null,\"iPbf\":null}]";
            originDatetimes = new Date(Calendar.getInstance().getTimeInMillis());
            CommonFc.loadingDialogClose();
            // Only the on-screen graphs are redrawn here. drawShareGraph and the date labels are
            // skipped, so the share card keeps whatever it last showed.
            loadGraph();
        } else {
            try {
                // Only element 0 of the array is used. Its "Datetime" becomes the anchor for the
                // next arrow request.
                jArray = new JSONArray(inbodyDataStr);
                inbodyData = jArray.toString();
                jObject = jArray.getJSONObject(0);
                sNowDatetimes = jObject.getString("Datetime");
                originFormat = new SimpleDateFormat(getString(R.string.origin_format_datetimes));

                try {
                    // On a parse failure originDatetimes keeps its previous value, and that value
                    // is then formatted into the labels below.
                    originDatetimes = originFormat.parse(sNowDatetimes);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                DateFomat.getNew_format_datetimes(this);
                newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(this), Locale.US);
                strDisplayNowDatetimes = newFormat.format(originDatetimes);

                SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.US);
                String timeStr = formatTime.format(originDatetimes);

                // getMonth is zero-based, hence the +1. A record taken on 5 March gives mon 2 and
                // date 5, so the label reads "3月 5日".
                int mon = originDatetimes.getMonth();
                int date = originDatetimes.getDate();

                SimpleDateFormat formatYear = new SimpleDateFormat("yyyy", Locale.US);

                tvDatetimes.setText((mon + 1) + "月 " + date + "日");
                txt_year.setText(formatYear.format(originDatetimes));
                txt_time.setText(timeStr);

                strMoreData = jObject.getString("MoreData");
                strDataCnt = jObject.getString("DataCnt");
                // For the user's own data the arrows follow the response; for a guest result only
                // the guest's name is set, and the arrows stay as onResume left them.
                if (DataShareUtils.shared().INBODY_GUEST_RESULT.equals("")) {
                    SetPrevNextButton(sNext, strDataCnt, strMoreData);
                } else {
                    tv_name.setText(DataShareUtils.shared().INBODY_GUEST_NAME);
                }
                loadGraph();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when parsing above threw, redrawing the share card from whatever
            // inbodyData holds at that point.
            drawShareGraph();
        }
    }

    /**
     * A disabled arrow is selected, unclickable and at half alpha; an enabled arrow is the
     * reverse. With Next "0", prev is disabled when MoreData is "1", and next is disabled when
     * DataCnt equals MoreData. With Next "1", prev is always enabled and next is disabled when
     * MoreData is "1". Example: Next "0", DataCnt "5", MoreData "1" leaves prev disabled and next
     * enabled.
     */
    private void SetPrevNextButton(String strNext, String strDataCnt, String strMoreData) {
        if ("0".equals(strNext)) {
            if ("1".equals(strMoreData)) {
                btnBefore.setSelected(true);
                btnBefore.setClickable(false);
                btnBefore.setAlpha(0.5f);
            } else {
                btnBefore.setSelected(false);
                btnBefore.setClickable(true);
                btnBefore.setAlpha(1f);
            }

            if (strDataCnt.equals(strMoreData)) {
                btnAfter.setSelected(true);
                btnAfter.setClickable(false);
                btnAfter.setAlpha(0.5f);
            } else {
                btnAfter.setSelected(false);
                btnAfter.setClickable(true);
                btnAfter.setAlpha(1f);
            }
        } else {
            btnBefore.setSelected(false);
            btnBefore.setClickable(true);
            btnBefore.setAlpha(1f);

            if ("1".equals(strMoreData)) {
                btnAfter.setSelected(true);
                btnAfter.setClickable(false);
                btnAfter.setAlpha(0.5f);
            } else {
                btnAfter.setSelected(false);
                btnAfter.setClickable(true);
                btnAfter.setAlpha(1f);
            }
        }
    }

    @Override
    public void callMessage(String strMsg) {

    }

    /**
     * Shows the "data saved / advice updated" popup while the flag is set; confirming clears the flag.
     */
    private void showDialogBySaveAndUpdate() {
        if (isShowPopupBySaveAndUpdate) {
            String msg = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The static flag is cleared before dismissing, so later resumes do
                            // not show the popup again.
                            isShowPopupBySaveAndUpdate = false;
                            dialog.dismiss();
                        }
                    }).show();
            CommonFc.SetAlert(dialog);
        }
    }

    public void onClickConnect(View v) {
        // The me/guest chooser opens only when a device is set up. Its result arrives in
        // onActivityResult under request code 100.
        if (CommonFc.isSettingDevice(mContext)) {
            Intent mIntent = new Intent(this, InBodyMeGuestActivity.class);
            startActivityForResult(mIntent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String mode = data.getStringExtra("MODE");

            // "ME" forces a fresh fetch through inbodyUpdate and marks the main data as changed.
            // "GUEST" hides the commentary link. Any other mode, including a missing one, closes
            // this screen.
            if ("ME".equals(mode)) {
                inbodyUpdate("");
                BodykeyChallengeApp.MainData.setNeedChange(true);
            } else if ("GUEST".equals(mode)) {
                findViewById(R.id.layoutCommentary).setVisibility(View.GONE);
            } else {
                finish();
            }
        }
    }

    /**
     * Builds the same five graphs as loadGraph into the share container, without the BMI range and
     * age arguments. A missing key leaves the container empty.
     */
    private void drawShareGraph() {
        ll_container.removeAllViews();

        try {
            JSONArray jsonArr = new JSONArray(inbodyData);
            JSONObject json = jsonArr.getJSONObject(0);

            double wt = Util.strToDouble(json.getString("WT"));
            double pwt = Util.strToDouble(json.getString("PWT"));
            double smm = Util.strToDouble(json.getString("SMM"));
            double psmm = Util.strToDouble(json.getString("PSMM"));
            double bfm = Util.strToDouble(json.getString("BFM"));
            double pbfm = Util.strToDouble(json.getString("PBFM"));
            double pbf = Util.strToDouble(json.getString("Pbf"));
            double bmi = Util.strToDouble(json.getString("Bmi"));
            String Sex = json.getString("Sex");

            new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, wt, pwt, "%.1f", m_strUnitWeight, 0, Sex, false, m_strLang, "");
            new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, smm, psmm, "%.1f", m_strUnitWeight, 1, Sex, false, m_strLang, "");
            new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, bfm, pbfm, "%.1f", m_strUnitWeight, 2, Sex, false, m_strLang, "");
            new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, pbf, pbf, "%.1f", "%", 3, Sex, false, m_strLang, "");

            new ClsBarGraphLangeWithShare(mContext, deviceWidth, R.id.ll_container, bmi, bmi, "%.1f", "kg/m²", 6, Sex, false, m_strLang, "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClickShare(View v) {
        // Sharing is refused with a popup only when both arrows are unclickable and the date label
        // still shows the no-date text.
        if (!btnBefore.isClickable() && !btnAfter.isClickable() && tvDatetimes.getText().toString().equals(getString(R.string.no_date))) {
            CustomPopupDialog mPopupDialog = new CustomPopupDialog(this);
            mPopupDialog.show();
            mPopupDialog.setMessage(getString(R.string.bodykeychallengeapp_inbody_share_alert));
        } else {

            if (DataShareUtils.shared().INBODY_GUEST_NAME.equals("")) {
                tv_name.setText(BodykeyChallengeApp.MainData.getUserInfo().getName());
            } else {
                tv_name.setText(DataShareUtils.shared().INBODY_GUEST_NAME);
            }

            // INVISIBLE, unlike GONE, keeps the group in layout without drawing it on screen. The
            // capture is posted to captureGroup's queue so it runs after this change is processed.
            shareGroup.setVisibility(View.INVISIBLE);

            captureGroup.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap assessmentResultBitmap = getBitmapFromView(captureGroup);
                    String path = "";
                    try {
                        // The chooser gets the URI of the file that saveBitmap wrote.
                        path = saveBitmap(assessmentResultBitmap);
                        Log.d("ctw", "path = " + path);
                        // The file path becomes a content URI under the package's ".fileprovider"
                        // authority. On an IOException the group is hidden again and nothing is
                        // shared.
                        path = FileProvider.getUriForFile(InBodyActivity.this, getPackageName() + ".fileprovider", new File(path)).toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                        shareGroup.setVisibility(View.GONE);
                        return;
                    }
                    shareGroup.setVisibility(View.GONE);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                    startActivity(Intent.createChooser(intent, "Share Image"));
                }
            });
        }
    }

    public Bitmap getBitmapFromView(View view) {
        CommonFc.log(view.getWidth() + "__" + view.getHeight());
        // The bitmap takes the view's current size. A view not yet laid out has width or height 0,
        // and Bitmap.createBitmap throws IllegalArgumentException for that.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        if (view instanceof SurfaceView) {
            SurfaceView sv = (SurfaceView) view;
            // A SurfaceView is raised to the top only while it draws into the canvas, then
            // restored.
            sv.setZOrderOnTop(true);
            sv.draw(canvas);
            sv.setZOrderOnTop(false);
        } else {
            view.draw(canvas);
        }
        return returnedBitmap;
    }

    public String saveBitmap(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses the whole bitmap to JPEG at quality 100 in memory before any file is opened.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Every share writes to the same file name at the external storage root and replaces the
        // previous image. createNewFile returns false when the file exists; that result is
        // ignored, and FileOutputStream truncates the file anyway.
        String path = Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg";
        File file = new File(path);
        file.createNewFile();
        FileOutputStream fo = new FileOutputStream(file);
        try {
            fo.write(bytes.toByteArray());
        } finally {
            // The stream is closed even when the write fails. The exception still propagates to
            // onClickShare, which then hides the share group and returns.
            fo.close();
        }
        return path;
    }
}
