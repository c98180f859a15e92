/*
 * Shows a user's sleep results for one selected day, or averages for a week or month, and draws
 * the day's sleep events on a 24-hour circular graph. onCreate reads the starting date, and
 * onResume renders the date header and fires two requests: GetSleepData for the summary (type Day,
 * Week or Month) and GetSleepDataDetail for the graph (type Detail). The summary handlers and the
 * detail success path call todayChk to restore the navigation arrows. Navigation moves calDay,
 * calWeek or calMonth and the static Year/Month/Day, then refetches. For today's day view both
 * requests first try copies stored by OfflineSleepPrefer, which callSleepData marks stale so the
 * next fetch goes to the server.
 */
package bodykey.sleep.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.BodykeyBaseActivity;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DateFomat;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.offline.OfflineSleepPrefer;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.sleep.ui.sleepdescription.SleepDescriptionActivity;
import bodykey.sleep.ui.sleepdetail.SleepDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick dispatches by view id for navigation, period
 * switching and the total-sleep row; Initialize attaches it to btn_prev, btn_next and the two
 * popup strips.
 */
public class SleepActivity extends BodykeyBaseActivity implements View.OnClickListener {

    /**
     * Screen-state values. GetSleepData sends the current one as the request type, and
     * setSleepDataToScreen branches on it.
     */
    private final String DAY = "Day";
    private final String WEEK = "Week";
    private final String MONTH = "Month";
    /**
     * Request type for the event list drawn by drawSleepData; it is never used as a screen state.
     */
    private final String DETAIL = "Detail";
    /**
     * The selected day, with Month 1-based (January is 1). The fields are static, so every
     * instance shares them; onCreate overwrites them from the intent and setDate keeps them equal
     * to calDay.
     */
    public static int Year = Calendar.getInstance().get(Calendar.YEAR), Month = Calendar.getInstance().get(Calendar.MONTH) + 1, Day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    /**
     * calDay drives day navigation. calWeek and calMonth hold the anchor of the week or month
     * shown. calToday is fixed when the activity is created and bounds forward navigation.
     */
    private Calendar calDay = Calendar.getInstance();
    private Calendar calWeek = Calendar.getInstance();
    private Calendar calMonth = Calendar.getInstance();
    private Calendar calToday = Calendar.getInstance();

    /**
     * Each row pairs a duration and a ratio; tvAverage and tvRatio show the week or month
     * averages.
     */
    TextView tvDeepTime, tvDeepRatio;
    TextView tvShallowTime, tvShallowRatio;
    TextView tvAwakeTime, tvAwakeRatio;
    TextView tvTotalTime, tvTotalRatio;
    TextView tvAverage, tvRatio;

    @SuppressWarnings("deprecation")
    ImageButton btnPrev, btnPrevPopup;
    @SuppressWarnings("deprecation")
    ImageButton btnNext, btnNextPopup;
    Button btnSetDay, btnSetWeek, btnSetMonth;
    Button btnSetDayPopup, btnSetWeekPopup, btnSetMonthPopup;
    private TextView txt_date, txt_year, txt_week, txt_day;
    TextView tvConnectInBody;
    @SuppressWarnings("deprecation")
    LinearLayout layoutPopup, layoutPopupTop, layoutPopupBottom;
    private TextView tvDatePopup, tvWeekPopup;
    /**
     * Receives the bitmap built by drawSleepData.
     */
    ImageView imgGraph;

    // To Do : 수면 결과 아이콘 보여주기
    private RelativeLayout rlSleepDescIconOuter;
    private ImageView ivSleepDescIconImage;
    private TextView tvSleepDescIconText;
    private LinearLayout layoutBlock;
    private TextView layoutDesc;

    ScrollView scrollView;
    private String m_strUID, today;
    /**
     * Filled by setWeekDay with seven Sunday-to-Saturday day numbers and matching weekday labels.
     */
    private String[] arrWeek;
    private int[] arrWeekDay;
    /**
     * Starts in day view. The week and month buttons switch it, and the popup strips or the day
     * popup button switch it back to DAY.
     */
    private String m_strScreenState = DAY;

    private Context mContext;

    /**
     * Read once here; onClickConnectDeviceForGetSleepData reads the in-lab type again instead of
     * using this field.
     */
    private String inLabType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        // Paired with the exit animation applied in finish.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.sleep_activity);

        TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.sleep);
        ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContext = this;

        inLabType = NemoPreferManager.getInLabType(mContext);
        // The uid sent with every sleep request.
        m_strUID = NemoPreferManager.getMyUID(this);

        // Views must be bound before onResume calls SetDisplayDate, which writes into the date
        // TextViews.
        Initialize();

        Intent intent = getIntent();
        Year = intent.getIntExtra("Year", calDay.get(Calendar.YEAR));
        // The Month extra is read as a zero-based Calendar month and shifted to 1-based, like the
        // default taken from calDay. An extra of 2 gives Month 3, which is March.
        Month = intent.getIntExtra("Month", calDay.get(Calendar.MONTH)) + 1;
        Day = intent.getIntExtra("Day", calDay.get(Calendar.DAY_OF_MONTH));

        // All three calendars start on the same day; Month - 1 converts back to the zero-based
        // month Calendar uses.
        CommonFc.setCalendar(calDay, Year, Month - 1, Day);
        CommonFc.setCalendar(calWeek, Year, Month - 1, Day);
        CommonFc.setCalendar(calMonth, Year, Month - 1, Day);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the data is reread after SleepDetailActivity or
        // SleepDescriptionActivity closes. The two requests run independently, and neither waits
        // for the other's response.
        SetDisplayDate();
        GetSleepData();
        GetSleepDataDetail();
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    private void Initialize() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        tvDeepTime = (TextView) findViewById(R.id.tvDeepTime);
        tvDeepRatio = (TextView) findViewById(R.id.tvDeepRatio);
        tvShallowTime = (TextView) findViewById(R.id.tvShallowTime);
        tvShallowRatio = (TextView) findViewById(R.id.tvShallowRatio);
        tvAwakeTime = (TextView) findViewById(R.id.tvAwakeTime);
        tvAwakeRatio = (TextView) findViewById(R.id.tvAwakeRatio);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        tvTotalRatio = (TextView) findViewById(R.id.tvTotalRatio);
        tvAverage = (TextView) findViewById(R.id.tvAverage);
        tvRatio = (TextView) findViewById(R.id.tvRatio);

        btnPrev = (ImageButton) findViewById(R.id.btn_prev);
        btnPrev.setOnClickListener(this);
        btnNext = (ImageButton) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // Next starts in its selected, disabled look until todayChk decides from the loaded date.
        btnNext.setSelected(true);

        btnPrevPopup = (ImageButton) findViewById(R.id.btnPrevPopup);
        btnNextPopup = (ImageButton) findViewById(R.id.btnNextPopup);
        btnNextPopup.setSelected(true);
        btnSetDay = (Button) findViewById(R.id.btnSetDay);
        // The day tab is marked because m_strScreenState starts as DAY.
        btnSetDay.setSelected(true);
        btnSetWeek = (Button) findViewById(R.id.btnSetWeek);
        btnSetMonth = (Button) findViewById(R.id.btnSetMonth);
        btnSetDayPopup = (Button) findViewById(R.id.btnSetDayPopup);
        btnSetWeekPopup = (Button) findViewById(R.id.btnSetWeekPopup);
        btnSetMonthPopup = (Button) findViewById(R.id.btnSetMonthPopup);

        layoutPopup = (LinearLayout) findViewById(R.id.layoutPopup);
        layoutPopupTop = (LinearLayout) findViewById(R.id.layoutPopupTop);
        // Tapping either strip around the popup is handled in onClick like choosing the day view.
        layoutPopupTop.setOnClickListener(this);
        layoutPopupBottom = (LinearLayout) findViewById(R.id.layoutPopupBottom);
        layoutPopupBottom.setOnClickListener(this);

        imgGraph = (ImageView) findViewById(R.id.imgGraph);

        // To Do : 수면 결과 아이콘 보여주기
        rlSleepDescIconOuter = (RelativeLayout) findViewById(R.id.sleep_desc_icon_outer);
        ivSleepDescIconImage = (ImageView) findViewById(R.id.btnResult);
        tvSleepDescIconText = (TextView) findViewById(R.id.sleep_desc_icon_text);

        layoutBlock = (LinearLayout) findViewById(R.id.layoutBlock);
        tvConnectInBody = (TextView) findViewById(R.id.tvConnectInBody);
        // Must follow the binding of tvConnectInBody just above.
        setConnectDeviceText();

        layoutDesc = (TextView) findViewById(R.id.layoutDesc);
        layoutDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, SleepDescriptionActivity.class);
                startActivity(intent);
            }
        });

        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_year = (TextView) findViewById(R.id.txt_year);
        txt_week = (TextView) findViewById(R.id.txt_week);
        txt_day = (TextView) findViewById(R.id.txt_day);
        tvDatePopup = (TextView) findViewById(R.id.tvDatePopup);
        tvWeekPopup = (TextView) findViewById(R.id.tvWeekPopup);
    }

    private void setConnectDeviceText() {
        String strInBodyType = NemoPreferManager.getInBodyType(this);

        // With no stored InBody type the label keeps its layout text. The band type gets the band
        // connection string, and any other value gets the in-lab button text.
        if (!strInBodyType.isEmpty()) {
            String connectDeviceText = "";

            if (strInBodyType.equals("InBodyBand")) {
                connectDeviceText = (String) getText(R.string.inBodyConnection);
            } else {
                connectDeviceText = (String) getString(R.string.homeConnectInLabBtn);
            }

            tvConnectInBody.setText(connectDeviceText);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so it replaces the default closing transition.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBackHome) {
            finish();
        } else if (id == R.id.btn_prev || id == R.id.btnPrevPopup) {
            // In day view both main arrows are disabled and dimmed until todayChk runs, from a
            // response handler or the cache path. This blocks repeated taps while a request is
            // pending.
            if (m_strScreenState.equals(DAY)) {
                btnPrev.setClickable(false);
                btnNext.setClickable(false);

                btnPrev.setAlpha(0.5f);
                btnNext.setAlpha(0.5f);

                // Moves calDay and the static date one day back and redraws the header, then
                // fetches the graph; the summary request follows after this branch.
                setDate(-1);
                GetSleepDataDetail();
            } else if (m_strScreenState.equals(WEEK)) {
                btnPrevPopup.setClickable(false);
                btnNextPopup.setClickable(false);

                btnPrevPopup.setAlpha(0.5f);
                btnNextPopup.setAlpha(0.5f);

                // Subtracting DAY_OF_WEEK lands on the Saturday before the shown week. Wednesday
                // the 10th (value 4) becomes Saturday the 6th, which SetDisplayWeek keeps as the
                // anchor.
                calWeek.add(Calendar.DAY_OF_MONTH, calWeek.get(Calendar.DAY_OF_WEEK) * -1);
                SetDisplayWeek();
            } else {
                btnPrevPopup.setClickable(false);
                btnNextPopup.setClickable(false);

                btnPrevPopup.setAlpha(0.5f);
                btnNextPopup.setAlpha(0.5f);

                // Subtracting the day of month lands on the last day of the previous month: 15
                // April minus 15 days is 31 March.
                calMonth.add(Calendar.DAY_OF_MONTH, calMonth.get(Calendar.DAY_OF_MONTH) * -1);
                SetDisplayMonth();
            }
            // Runs for all three views after the calendars move. In day view its handler calls
            // todayChk, which re-enables the main arrows.
            GetSleepData();
        } else if (id == R.id.btn_next || id == R.id.btnNextPopup) {
            if (m_strScreenState.equals(DAY)) {
                btnPrev.setClickable(false);
                btnNext.setClickable(false);

                btnPrev.setAlpha(0.5f);
                btnNext.setAlpha(0.5f);

                setDate(1);
                GetSleepDataDetail();
            } else if (m_strScreenState.equals(WEEK)) {
                btnPrevPopup.setClickable(false);
                btnNextPopup.setClickable(false);

                btnPrevPopup.setAlpha(0.5f);
                btnNextPopup.setAlpha(0.5f);

                // From a Saturday anchor, +7 reaches the next Saturday. SetDisplayWeek replaces it
                // with today when that week is the current one.
                calWeek.add(Calendar.DAY_OF_MONTH, 7);
                SetDisplayWeek();
            } else {
                btnPrevPopup.setClickable(false);
                btnNextPopup.setClickable(false);

                btnPrevPopup.setAlpha(0.5f);
                btnNextPopup.setAlpha(0.5f);

                // From the last day of a month, +1 gives the first of the next month.
                // SetDisplayMonth then moves the anchor to that month's last day, or to today for
                // the current month.
                calMonth.add(Calendar.DAY_OF_MONTH, 1);
                SetDisplayMonth();
            }
            GetSleepData();
        } else if (id == R.id.btnSetDayPopup || id == R.id.layoutPopupTop || id == R.id.layoutPopupBottom) {
            // Only the state and the popup change. calDay and the header are untouched, so the day
            // view comes back on the day it showed before.
            m_strScreenState = DAY;
            GetSleepData();
            layoutPopup.setVisibility(View.GONE);
        } else if (id == R.id.btnSetWeek || id == R.id.btnSetWeekPopup) {
            // Tapping the view that is already active does nothing.
            if (!m_strScreenState.equals(WEEK)) {
                scrollView.setScrollY(0);

                // The week is always taken from the selected day, not from a week shown earlier.
                calWeek.setTime(calDay.getTime());
                btnSetWeekPopup.setSelected(true);
                btnSetMonthPopup.setSelected(false);
                m_strScreenState = WEEK;
                SetDisplayWeek();
                GetSleepData();
                layoutPopup.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.btnSetMonth || id == R.id.btnSetMonthPopup) {
            if (!m_strScreenState.equals(MONTH)) {
                scrollView.setScrollY(0);

                // From day view the month comes from calDay; from week view it comes from the week
                // just shown.
                if (m_strScreenState.equals(DAY)) {
                    calMonth.setTime(calDay.getTime());
                } else {
                    calMonth.setTime(calWeek.getTime());
                }
                btnSetWeekPopup.setSelected(false);
                btnSetMonthPopup.setSelected(true);
                m_strScreenState = MONTH;
                SetDisplayMonth();
                GetSleepData();
                layoutPopup.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.layoutDeepSleep || id == R.id.layoutShallowSleep || id == R.id.layoutAwake) {
            // 개별 항목 클릭은 처리하지 않음
        } else if (id == R.id.layoutTotal) {
            // Only the total row opens the detail screen.
            goSleepDetail();
        }
    }

    private void goSleepDetail() {
        Intent intent = new Intent(this, SleepDetailActivity.class);
        // Passes the 1-based static date under n-prefixed keys, which differ from the keys
        // onCreate reads.
        intent.putExtra("nYear", Year);
        intent.putExtra("nMonth", Month);
        intent.putExtra("nDay", Day);
        startActivity(intent);
    }

    private void setDate(int nDayChange) {
        // Calendar rolls the month and year: adding 1 to 31 December gives 1 January of the next
        // year. The statics are then refreshed from calDay, so every later request sees the same
        // day.
        calDay.add(Calendar.DAY_OF_MONTH, nDayChange);
        Year = calDay.get(Calendar.YEAR);
        Month = calDay.get(Calendar.MONTH) + 1;
        Day = calDay.get(Calendar.DAY_OF_MONTH);
        SetDisplayDate();
    }

    @SuppressLint("DefaultLocale")
    private void SetDisplayDate() {
        String targetDate = String.format("%04d%02d%02d", Year, Month, Day); // main에서 선택된 날짜를 가져온다.
        SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMdd"); // 파싱 포맷 지정
        Calendar c = Calendar.getInstance();

        c.set(Year, Month, Day);

        Date originDatetimes = c.getTime();
        try {
            originDatetimes = originFormat.parse(targetDate); // 입력된 데이터를 파싱
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getSleepMainDateFormat(mContext), Locale.US);
        newFormat.format(originDatetimes); // 포맷 적용

        // Header built straight from the static fields: Month 3 and Day 7 give 3月 7日.
        String strDate = "" + Month + "月 " + Day + "日";

        // 요일
        String strKey = CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
        // The result of CommonFc.todayChk, taken from CommonFc.endDate() and the selected day in
        // yyyy-MM-dd form, is turned into the txt_week text by SetWeekLocal.
        String strWeekDay = CommonFc.SetWeekLocal(SleepActivity.this, strKey);

        txt_date.setText(strDate);
        txt_week.setText(strWeekDay);
        txt_year.setText(String.format("%4d", Year));
        txt_day.setVisibility(View.VISIBLE);
        txt_day.setText(Util.getDayofWeek(mContext, Year, Month, Day));
    }

    private void SetDisplayWeek() {
        // The header shows the anchor in the locale's week pattern, with the week-of-month number
        // substituted for #WEEK#. Prev is always re-enabled here.
        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getSleepMainWeekDateFormat(mContext), Locale.US); // 포맷 적용
        String strMonthWeek = newFormat.format(calWeek.getTime());
        tvDatePopup.setText(strMonthWeek);
        tvWeekPopup.setText(getString(R.string.exercisePopupWeek).replace("#WEEK#", String.valueOf(calWeek.get(Calendar.WEEK_OF_MONTH))));
        btnPrevPopup.setClickable(true);
        btnPrevPopup.setAlpha(1f);

        Calendar calTemp = Calendar.getInstance();
        calTemp.setTime(calToday.getTime());
        // calTemp becomes the Sunday of the current week at 00:00:00; if today is a Wednesday
        // (value 4), it moves back 3 days.
        calTemp.add(Calendar.DAY_OF_MONTH, (calToday.get(Calendar.DAY_OF_WEEK) - 1) * -1);
        calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), calTemp.get(Calendar.DATE), 00, 00, 00);

        // A week before that Sunday is past, so the anchor moves forward to its Saturday (7 -
        // DAY_OF_WEEK days, zero when already Saturday) and next is enabled. Otherwise it is the
        // current week: the anchor becomes today and next is disabled.
        if (calWeek.before(calTemp)) {
            calWeek.add(Calendar.DAY_OF_MONTH, 7 - calWeek.get(Calendar.DAY_OF_WEEK));
            btnNextPopup.setClickable(true);
            btnNextPopup.setSelected(false);
            btnNextPopup.setAlpha(1f);
        } else {
            calWeek.setTime(calToday.getTime());
            btnNextPopup.setClickable(false);
            btnNextPopup.setSelected(true);
            btnNextPopup.setAlpha(0.5f);
        }
    }

    private void SetDisplayMonth() {
        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getSleepMainMonthDateFormat(mContext), Locale.US); // 포맷 적용
        String strMonthYear = newFormat.format(calMonth.getTime());
        tvDatePopup.setText(strMonthYear);
        tvWeekPopup.setText("");
        btnPrevPopup.setClickable(true);
        btnPrevPopup.setAlpha(1f);
        Calendar calTemp = Calendar.getInstance();
        calTemp.setTime(calToday.getTime());
        calTemp.add(Calendar.DAY_OF_MONTH, (calToday.get(Calendar.DAY_OF_MONTH) - 1) * -1);
        // calTemp becomes the first day of the current month at 00:00:00.
        calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), 1, 00, 00, 00);
        // A past month is anchored on its last day; getActualMaximum gives 29 for February in a
        // leap year. The current month is anchored on today, with next disabled.
        if (calMonth.before(calTemp)) {
            calMonth.set(calMonth.get(Calendar.YEAR), calMonth.get(Calendar.MONTH), calMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
            btnNextPopup.setClickable(true);
            btnNextPopup.setSelected(false);
            btnNextPopup.setAlpha(1f);
        } else {
            calMonth.setTime(calToday.getTime());
            btnNextPopup.setClickable(false);
            btnNextPopup.setSelected(true);
            btnNextPopup.setAlpha(0.5f);
        }
    }

    private void GetSleepData() {
        // Day view uses the static date. Week and month views use the anchors set by
        // SetDisplayWeek and SetDisplayMonth, so the server receives a Saturday, a month's last
        // day or today.
        int nTempYear = Year, nTempMonth = Month, nTempDay = Day;

        // The state at request time decides caching in GetSleepDataSuccess. setSleepDataToScreen
        // still branches on m_strScreenState as it is when the response arrives.
        final String fScreenState = m_strScreenState;
        if (fScreenState.equals(WEEK)) {
            nTempYear = calWeek.get(Calendar.YEAR);
            nTempMonth = calWeek.get(Calendar.MONTH) + 1;
            nTempDay = calWeek.get(Calendar.DAY_OF_MONTH);
        } else if (fScreenState.equals(MONTH)) {
            nTempYear = calMonth.get(Calendar.YEAR);
            nTempMonth = calMonth.get(Calendar.MONTH) + 1;
            nTempDay = calMonth.get(Calendar.DAY_OF_MONTH);
        }
        String selectedYYYY = String.valueOf(nTempYear);
        String selectedMM = String.format("%02d", nTempMonth);
        String selectedDD = String.format("%02d", nTempDay);
        // yyyyMMdd, so it compares directly with todayDate, which is built the same way.
        final String selectedDate = selectedYYYY + "" + selectedMM + "" + selectedDD;

        String todayYYYY = Util.getTodayYYYY();
        String todayMM = Util.getTodayMM();
        String todayDD = Util.getTodayDD();
        final String todayDate = todayYYYY + "" + todayMM + "" + todayDD;

        final JSONArray jsonArray = OfflineSleepPrefer.getSleepInfoContentByJSONArray(this);
        final boolean update = OfflineSleepPrefer.isSleepInfoContentUpdate(this);

        // The stored copy is used only for today's day view, when it serializes to more than 10
        // characters and callSleepData has not marked it stale. Every other case goes to the
        // server.
        if (selectedDate.equals(todayDate) && !fScreenState.equals(WEEK) && !fScreenState.equals(MONTH) && jsonArray != null && !"".equals(jsonArray) && 10 < jsonArray.toString().length() && update == false) {
            try {
                // On this path todayChk re-enables the arrows without any request.
                setSleepDataToScreen(jsonArray);
                todayChk();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            if (g_pd == null)
                CommonFc.loadingDialogOpen(SleepActivity.this);

            JSONObject input = new JSONObject();
            try {
                input.putOpt("uid", m_strUID);
                input.putOpt("date", String.format("%4d%02d%02d", nTempYear, nTempMonth, nTempDay));
                // The type sent is the live screen state: Day, Week or Month.
                input.putOpt("type", m_strScreenState);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            InbodyMainUrl.GetSleepData(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The dialog is closed before the response is handled, whatever the outcome.
                    // On failure a log line is written and todayChk is called.
                    CommonFc.loadingDialogClose();
                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder responseObj = (StringBuilder) response.getData();

                        OnScreenLog.log((Activity) mContext, "responese = " + responseObj.toString());

                        JSONArray jObj;
                        try {
                            // A body that does not parse as a JSON array only prints the stack
                            // trace. GetSleepDataSuccess and todayChk are then not reached, so the
                            // arrows keep their current state.
                            jObj = new JSONArray(responseObj.toString());

                            GetSleepDataSuccess(jObj, selectedDate, todayDate, fScreenState, WEEK, MONTH);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
                        todayChk();
                    }
                }
            }, input);
        }
    }

    /**
     * Renders a non-empty result. Only today's day view is stored, with its stale flag cleared;
     * week, month and past-day results are never cached.
     */
    private void GetSleepDataSuccess(final JSONArray jsonArray, String selectedDate, String todayDate, String fScreenState, String fWeek, String fMonth) {
        if (jsonArray != null && jsonArray.length() > 0) {

            setSleepDataToScreen(jsonArray);

            if (selectedDate.equals(todayDate) && !fScreenState.equals(fWeek) && !fScreenState.equals(fMonth)) {
                OfflineSleepPrefer.setSleepInfoContent(mContext, jsonArray.toString());
                OfflineSleepPrefer.setSleepInfoContentUpdate_false(mContext);
            }
        } else if (selectedDate.equals(todayDate) && !fScreenState.equals(fWeek) && !fScreenState.equals(fMonth)) {
            // For today's day view an empty array is treated as a failure: a toast is shown, then
            // the stored content, which only ever holds today's day data.
            GetSleepDataFail();
        }
        // Runs on every path. When the array is empty for another date, the previous values stay
        // on screen.
        todayChk();
    }

    /**
     * Fills the summary views for the current m_strScreenState from the first element; for week
     * and month it also assembles chart strings. Any exception, such as a missing key, ends the
     * method and keeps the views set so far.
     */
    private void setSleepDataToScreen(JSONArray jsonArray) {
        try {
            // Minimum chart height in minutes; maxHeight grows to the largest TotalTime seen.
            final int MIN_SCALE = 600;
            final int MINUS_HEIGHT = 60;
            int maxHeight = MIN_SCALE, scale;
            String s1 = "", highlight = "", labels = "";

            if (jsonArray.length() > 0) {

                if ("Day".equals(m_strScreenState)) {
                    JSONObject json = jsonArray.getJSONObject(0);

                    // SleepTime, AwakeTime and NonSleepTime feed the deep, shallow and awake rows
                    // in that order. An empty or unparsable value counts as 0.
                    String strValueDeepTime = json.getString("SleepTime");
                    int nValueDeepTime = 0;
                    if (strValueDeepTime != null && !strValueDeepTime.isEmpty()) {
                        try {
                            nValueDeepTime = Integer.parseInt(strValueDeepTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String strValueshallowTime = json.getString("AwakeTime");
                    int nValueshallowTime = 0;
                    if (strValueshallowTime != null && !strValueshallowTime.isEmpty()) {
                        try {
                            nValueshallowTime = Integer.parseInt(strValueshallowTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String strValueAwakeTime = json.getString("NonSleepTime");
                    int nValueAwakeTime = 0;
                    if (strValueAwakeTime != null && !strValueAwakeTime.isEmpty()) {
                        try {
                            nValueAwakeTime = Integer.parseInt(strValueAwakeTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String strValueTotalTime = json.getString("TotalTime");
                    int nValueTotalTime = 0;
                    if (strValueTotalTime != null && !strValueTotalTime.isEmpty()) {
                        try {
                            nValueTotalTime = Integer.parseInt(strValueTotalTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String strValueDeepRatio = json.getString("SleepRatio");
                    // A ratio of "0", "null" or empty becomes "- ", so the view reads "- %".
                    if (strValueDeepRatio.equals("0") || strValueDeepRatio.equals("null") || strValueDeepRatio.isEmpty())
                        strValueDeepRatio = "- ";

                    String strValueshallowRatio = json.getString("AwakeRatio");
                    if (strValueshallowRatio.equals("0") || strValueshallowRatio.equals("null") || strValueshallowRatio.isEmpty())
                        strValueshallowRatio = "- ";

                    String strValueAwakeRatio = json.getString("NonSleepRatio");
                    if (strValueAwakeRatio.equals("0") || strValueAwakeRatio.equals("null") || strValueAwakeRatio.isEmpty())
                        strValueAwakeRatio = "- ";

                    String strDeepSleep = mContext.getString(R.string.sleepDeepSleep);
                    String strShallowSleep = mContext.getString(R.string.sleepShallowSleep);
                    String strAwake = mContext.getString(R.string.sleepAwake);
                    String strTotal = mContext.getString(R.string.sleepTotal);

                    // Util.SetTimesFromMin_s turns each minute count into display text.
                    tvDeepTime.setText(strDeepSleep + " " + Util.SetTimesFromMin_s(mContext, nValueDeepTime));
                    tvShallowTime.setText(strShallowSleep + " " + Util.SetTimesFromMin_s(mContext, nValueshallowTime));
                    tvAwakeTime.setText(strAwake + " " + Util.SetTimesFromMin_s(mContext, nValueAwakeTime));
                    tvTotalTime.setText(strTotal + " " + Util.SetTimesFromMin_s(mContext, nValueTotalTime));

                    // When all four times are 0, the formatted values are replaced by a dash, so a
                    // night without data does not show as zero minutes.
                    if (nValueDeepTime == 0 && nValueshallowTime == 0 && nValueAwakeTime == 0 && nValueTotalTime == 0) {
                        tvDeepTime.setText(strDeepSleep + " -" + getString(R.string.sleepMin_s));
                        tvShallowTime.setText(strShallowSleep + " -" + getString(R.string.sleepMin_s));
                        tvAwakeTime.setText(strAwake + " -" + getString(R.string.sleepMin_s));
                        tvTotalTime.setText(strTotal + " -" + getString(R.string.sleepMin_s));
                    }

                    tvDeepRatio.setText(strValueDeepRatio + "%");
                    tvShallowRatio.setText(strValueshallowRatio + "%");
                    tvAwakeRatio.setText(strValueAwakeRatio + "%");

                    // The total row shows 100% whenever the deep ratio is present, and "- %" when
                    // it was replaced.
                    if (strValueDeepRatio.equals("- "))
                        tvTotalRatio.setText("- %");
                    else
                        tvTotalRatio.setText("100%");

                } else if (m_strScreenState.equals(WEEK)) {
                    JSONObject json = jsonArray.getJSONObject(0);
                    if (json.getString("Result").equals("0")) { // 데이터 없는 경우
                        tvAverage.setText("-- : --");
                        tvRatio.setText("- %");
                    } else {
                        // SleepTimeAvg is in minutes: 450 gives 7 and 30, shown as "07 : 30". A
                        // value of 0 or an unparsable one gives "00 : 00", which is shown as "-- :
                        // --".
                        String strSleepTimeAvg = json.getString("SleepTimeAvg");
                        String SleepRatioAvg = json.getString("SleepRatioAvg");
                        int nTimeAvg = 0;
                        try {
                            nTimeAvg = Integer.parseInt(strSleepTimeAvg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int nHour = nTimeAvg / 60;
                        int nMin = nTimeAvg % 60;
                        String strAverage = String.format("%02d : %02d", nHour, nMin);

                        if ("00 : 00".equals(strAverage))
                            strAverage = "-- : --";

                        tvAverage.setText(strAverage);
                        tvRatio.setText(SleepRatioAvg + "%");
                    }

                    int tempWalk, i, hr, mn;
                    // Each entry whose SleepTime is neither "null" nor "0" adds a point, a label
                    // and a highlight slot. Entries without sleep add nothing, so later points
                    // keep their own x value of i + 2 after the leading ['0',0].
                    for (i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        if (s1.equals(""))
                            s1 = "s1=[['0',0],";
                        if (highlight.equals(""))
                            highlight = "highlight=['',";
                        if (labels.equals(""))
                            labels = "labels=[0,";
                        if (!json.getString("SleepTime").equals("null") && !json.getString("SleepTime").equals("0")) {
                            tempWalk = 0;
                            try {
                                tempWalk = Integer.valueOf(json.getString("TotalTime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (tempWalk > maxHeight)
                                maxHeight = tempWalk;

                            if (tempWalk < 1) {
                                labels += "'',";
                            } else {
                                hr = tempWalk / 60;
                                // Minutes are not zero-padded: 425 gives hr 7 and mn 5, label
                                // '7:5'.
                                mn = tempWalk - (hr * 60);
                                labels += "'" + hr + ":" + mn + "',";
                            }
                            s1 += "['" + (i + 1 + 1) + "'," + tempWalk + "],";

                            // The highlight colour goes only to the current week (next popup not
                            // clickable), on the entry whose Day equals today's two-digit day.
                            if (btnNextPopup.isClickable() == false && json.getString("Day") != "" && json.getString("Day").equals(String.format("%02d", calToday.get(Calendar.DAY_OF_MONTH)))) {
                                highlight += "'#74B71B',";
                            } else {
                                highlight += "'',";
                            }
                        }
                    }
                    if (!s1.equals(""))
                        s1 += "];";
                    if (!highlight.equals(""))
                        highlight += "];";
                    if (!labels.equals(""))
                        labels += "];";

                    // Largest minutes plus 60, times 1.2 truncated to an int, plus 10, rounded up
                    // to a multiple of 300. With the 600 floor this gives 660, then 792, then 802,
                    // then 900.
                    scale = maxHeight + MINUS_HEIGHT;
                    scale *= 1.2;
                    scale += 10;
                    if (scale % 300 > 0)
                        scale += (300 - scale % 300);
                    // setWeekDay recomputes the Sunday-to-Saturday dates from calWeek. The labels
                    // built in the loop are replaced by day numbers and weekday names.
                    setWeekDay();
                    labels = "['','" + String.valueOf(arrWeekDay[0]) + arrWeek[0] + //
                            "','" + String.valueOf(arrWeekDay[1]) + arrWeek[1] + //
                            "','" + String.valueOf(arrWeekDay[2]) + arrWeek[2] + //
                            "','" + String.valueOf(arrWeekDay[3]) + arrWeek[3] + //
                            "','" + String.valueOf(arrWeekDay[4]) + arrWeek[4] + //
                            "','" + String.valueOf(arrWeekDay[5]) + arrWeek[5] + //
                            "','" + String.valueOf(arrWeekDay[6]) + arrWeek[6] + "']";


                } else if (m_strScreenState.equals(MONTH)) {
                    JSONObject json = jsonArray.getJSONObject(0);
                    if (json.getString("Result").equals("0")) { // 데이터 없는 경우
                        tvAverage.setText("-- : --");
                        tvRatio.setText("- %");
                    } else {
                        String strSleepTimeAvg = json.getString("SleepTimeAvg");
                        String SleepRatioAvg = json.getString("SleepRatioAvg");
                        int nTimeAvg = 0;
                        try {
                            nTimeAvg = Integer.parseInt(strSleepTimeAvg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        int nHour = nTimeAvg / 60;
                        int nMin = nTimeAvg % 60;

                        // Unlike the week view, a zero average stays "00 : 00" here.
                        tvAverage.setText(String.format("%02d : %02d", nHour, nMin));
                        tvRatio.setText(SleepRatioAvg + "%");
                    }
                    int tempWalk, i, hr, mn;
                    for (i = 0; i < jsonArray.length(); i++) {
                        json = jsonArray.getJSONObject(i);
                        if (s1.equals(""))
                            s1 = "s1=[['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],";
                        if (highlight.equals(""))
                            highlight = "highlight=['','','','','','',";
                        if (!json.getString("SleepTime").equals("null") && !json.getString("SleepTime").equals("0")) {
                            tempWalk = 0;
                            try {
                                tempWalk = Integer.valueOf(json.getString("TotalTime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (tempWalk > maxHeight)
                                maxHeight = tempWalk;
                            s1 += "['" + (i + 1 + 6) + "'," + tempWalk + "],";
                            if (btnNextPopup.isClickable() == false && json.getString("Day") != "" && json.getString("Day").equals(String.format("%02d", calToday.get(Calendar.DAY_OF_MONTH)))) {
                                highlight += "'#74B71B',";
                            } else {
                                highlight += "'',";
                            }
                        }
                    }
                    if (!s1.equals(""))
                        s1 += "];";
                    if (!highlight.equals("")) {
                        highlight += "];";
                    }

                    // The month scale is the largest minutes plus 70, with no rounding: 600 gives
                    // 670.
                    scale = maxHeight + MINUS_HEIGHT;
                    scale += 10;
                    // Fixed labels mark days 1, 8, 15, 22 and 29 at every seventh slot, followed
                    // by the localized day suffix.
                    labels = "['','','','','','','1','','','','','','','8','','','','','','','15','','','','','','','22','','','','','','','29','','(" + mContext.getString(R.string.sports_day) + ")','','',]";

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached for today's day view when the server returns an empty array: a toast, then the last
     * stored summary. Unreadable stored content only prints the stack trace.
     */
    private void GetSleepDataFail() {
        Toast.makeText(mContext, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();

        try {
            setSleepDataToScreen(new JSONArray(OfflineSleepPrefer.getSleepInfoContent(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always requests the static day with type Detail, whatever view is active.
     */
    private void GetSleepDataDetail() {
        String selectedYYYY = String.valueOf(Year);
        String selectedMM = String.format("%02d", Month);
        String selectedDD = String.format("%02d", Day);
        final String selectedDate = selectedYYYY + "" + selectedMM + "" + selectedDD;

        String todayYYYY = Util.getTodayYYYY();
        String todayMM = Util.getTodayMM();
        String todayDD = Util.getTodayDD();
        final String todayDate = todayYYYY + "" + todayMM + "" + todayDD;

        final String fScreenState = m_strScreenState;

        final JSONArray graphJson = OfflineSleepPrefer.getSleepGraphContentByJSONArray(this);
        final boolean update = OfflineSleepPrefer.isSleepGraphContentUpdate(this);

        // The stored graph is used under the same conditions as the summary cache in GetSleepData,
        // but with the graph's own stale flag.
        if (selectedDate.equals(todayDate) && !fScreenState.equals(WEEK) && !fScreenState.equals(MONTH) && graphJson != null && !"".equals(graphJson) && 10 < graphJson.toString().length() && update == false) {

            drawSleepData(graphJson);
            todayChk();
        } else {

            if (g_pd == null)
                CommonFc.loadingDialogOpen(SleepActivity.this);

            JSONObject input = new JSONObject();
            try {
                input.putOpt("uid", m_strUID);
                input.putOpt("date", String.format("%4d%02d%02d", Year, Month, Day));
                input.putOpt("type", DETAIL);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            InbodyMainUrl.GetSleepData(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder responseObj = (StringBuilder) response.getData();

                        OnScreenLog.log((Activity) mContext, "responese = " + responseObj.toString());

                        JSONArray jObj;
                        try {
                            jObj = new JSONArray(responseObj.toString());

                            GetSleepDataDetailSuccess(jObj, selectedDate, todayDate, fScreenState, WEEK, MONTH);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
                    }
                    // Here the dialog closes after the response is handled. A failed request does
                    // not call todayChk; the arrows are restored by the summary request sent
                    // alongside.
                    CommonFc.loadingDialogClose();
                }
            }, input);
        }
    }

    /**
     * Mirrors GetSleepDataSuccess for the graph. An empty array for a date other than today still
     * goes to drawSleepData, which shows the bare background.
     */
    private void GetSleepDataDetailSuccess(final JSONArray jsonArray, String selectedDate, String todayDate, String fScreenState, String fWeek, String fMonth) {
        if (jsonArray != null && jsonArray.length() > 0) {
            drawSleepData(jsonArray);

            if (selectedDate.equals(todayDate) && !fScreenState.equals(fWeek) && !fScreenState.equals(fMonth)) {
                OfflineSleepPrefer.setSleepGraphContent(mContext, jsonArray.toString());
                OfflineSleepPrefer.setSleepGraphContentUpdate_false(mContext);
            }

        } else if (selectedDate.equals(todayDate) && !fScreenState.equals(fWeek) && !fScreenState.equals(fMonth)) {
            GetSleepDataDetailFail();
        } else {
            drawSleepData(jsonArray);
        }

        todayChk();
    }

    /**
     * Shows the network toast and redraws from the stored graph; an unreadable stored copy only
     * prints the stack trace.
     */
    private void GetSleepDataDetailFail() {
        toastLong(R.string.common_network_wrong);
        try {
            drawSleepData(new JSONArray(OfflineSleepPrefer.getSleepGraphContent(mContext)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies bg_graph_sleep into a mutable ARGB bitmap and draws one radial line per quarter
     * minute of each event, coloured by EventType. Any exception, such as a malformed
     * EventDurationTime, raises a notice alert with its text and leaves the previous image in
     * place.
     */
    protected void drawSleepData(JSONArray jsonArray) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded without density scaling, so the fixed centre (301, 311) and 240-pixel radius
            // match the drawable's own pixels.
            options.inScaled = false;
            Bitmap bitmapGraph = BitmapFactory.decodeResource(getResources(), R.drawable.bg_graph_sleep, options);
            Bitmap bitmap = Bitmap.createBitmap(bitmapGraph.getWidth(), bitmapGraph.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            final Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmapGraph, null, dst, null);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);

            paint.setColor(getResources().getColor(R.color.inbody_red));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String strResult = json.getString("Result");
                // Drawing stops at the first entry whose Result is "0"; later entries are skipped.
                if (strResult.equals("0")) {
                    break;
                }
                // EventDurationTime has the form "HH:mm~HH:mm". Without a "~", duration[1] throws
                // and the alert path runs.
                String duration[] = json.getString("EventDurationTime").split("~");
                String[] arrStart = duration[0].split(":");
                String[] arrEnd = duration[1].split(":");
                // For 23:30~06:15 the event starts at step 5640 and lasts 1620 steps.
                int nDuration = calcDuration(arrStart, arrEnd);
                int nStartRadian = calcStartRadian(arrStart);
                // 1분을 4단위로 나눠 원형 그래프에 선을 그린다
                for (int j = nStartRadian; j < nStartRadian + nDuration; j++) {
                    String strEventType = json.getString("EventType");
                    // "Sleep" uses the deep colour and "Awake" the light colour; any other type
                    // uses the awake colour.
                    if (strEventType.equals("Sleep")) {
                        paint.setColor(getResources().getColor(R.color.sleep_deep));
                    } else if (strEventType.equals("Awake")) {
                        paint.setColor(getResources().getColor(R.color.sleep_light));
                    } else
                        paint.setColor(getResources().getColor(R.color.sleep_awake));
                    // A full circle is 5760 steps (24 × 60 × 4), and a fixed offset of 4340 steps
                    // is added to the angle. Steps beyond 5760 wrap because cos and sin are
                    // periodic, so sleep across midnight draws continuously.
                    double dblx = 240 * Math.cos((2 * Math.PI) * (j + 4340) / 5760);
                    double dbly = 240 * Math.sin((2 * Math.PI) * (j + 4340) / 5760);
                    float fx = Float.parseFloat(String.valueOf(dblx));
                    float fy = Float.parseFloat(String.valueOf(dbly));
                    canvas.drawLine(301, 311, 301 + fx, 311 + fy, paint);
                }
            }
            imgGraph.setImageBitmap(bitmap);
        } catch (Exception e) {
            CommonFc.noticeAlert(this, e.toString());
        }
    }

    private int calcStartRadian(String[] arrStart) {
        int nStartHour = Integer.parseInt(arrStart[0]);
        int nStartMin = Integer.parseInt(arrStart[1]);
        // Minutes since midnight times 4: 23:30 gives 1410 × 4 = 5640.
        return (nStartHour * 60 + nStartMin) * 4;
    }

    private int calcDuration(String[] arrStart, String[] arrEnd) {
        int nStartHour = Integer.parseInt(arrStart[0]);
        int nStartMin = Integer.parseInt(arrStart[1]);
        int nEndHour = Integer.parseInt(arrEnd[0]);
        int nEndMin = Integer.parseInt(arrEnd[1]);

        // An end hour below the start hour is taken as the next day: 23:30~06:15 gives 7 h and -15
        // min, so 405 min or 1620 steps. Only the hours decide the wrap, so 10:50~10:10 yields
        // -160 and the draw loop runs zero times.
        int nHour = nEndHour - nStartHour;
        if (nEndHour < nStartHour) {
            nHour += 24;
        }
        int nMin = nEndMin - nStartMin;
        return (nHour * 60 + nMin) * 4;
    }

    /**
     * Always re-enables prev. When CommonFc.diffOfDate returns 1 for CommonFc.endDate() and the
     * static date, next is marked selected, disabled and dimmed; otherwise it is enabled. An
     * exception leaves next unchanged.
     */
    private void todayChk() {
        btnPrev.setClickable(true);
        btnPrev.setAlpha(1f);
        try {
            if (1 == CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))) {
                btnNext.setSelected(true);
                btnNext.setClickable(false);
                btnNext.setAlpha(0.5f);
            } else {
                btnNext.setSelected(false);
                btnNext.setClickable(true);
                btnNext.setAlpha(1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 기간내 요일, 오늘 설정.
     */
    public void setWeekDay() {
        Calendar cWeek = Calendar.getInstance();
        // Works on a copy so calWeek itself does not move.
        cWeek.setTime(calWeek.getTime());

        arrWeekDay = new int[7];
        arrWeek = new String[]{"(" + getString(R.string.sun) + ")", "(" + getString(R.string.mon) + ")", "(" + getString(R.string.tue) + ")", "(" + getString(R.string.wed) + ")", "(" + getString(R.string.thu) + ")", "(" + getString(R.string.fri) + ")", "(" + getString(R.string.sat) + ")"};

        int i;

        // 전주 토요일로 이동.
        cWeek.add(Calendar.DAY_OF_MONTH, cWeek.get(Calendar.DAY_OF_WEEK) * -1);
        // With calWeek on Wednesday the 10th (value 4), the copy goes back 4 days to Saturday the
        // 6th, and the loop fills 7 to 13, Sunday first.
        for (i = 0; i < 7; i++) {
            cWeek.add(Calendar.DAY_OF_MONTH, 1);
            arrWeekDay[i] = cWeek.get(Calendar.DAY_OF_MONTH);

            // An HTML line break and non-breaking spaces separate the weekday from the optional
            // today text.
            arrWeek[i] += "<br>&nbsp;&nbsp;";

            if (calToday.get(Calendar.YEAR) == cWeek.get(Calendar.YEAR) && calToday.get(Calendar.MONTH) == cWeek.get(Calendar.MONTH) && calToday.get(Calendar.DAY_OF_MONTH) == cWeek.get(Calendar.DAY_OF_MONTH)) {
                arrWeek[i] += getString(R.string.today);
            }
        }

    }

    /**
     * 연결된 기기에 수면 데이터 동기화를 요청한다.
     */
    public void onClickConnectDeviceForGetSleepData(View view) {

        // Set before the device check, so it is set even when no device is configured.
        BodykeyChallengeApp.MainData.setNeedChange(true);

        if (CommonFc.isSettingDevice(mContext)) {
            // DEVICE_NAME, newInLab and SubName are inherited fields read by the sync step. InLab
            // is the only type with newInLab false and an empty SubName, and any unrecognized type
            // is handled as the band.
            DEVICE_NAME = "InLabActive";
            OfflineHomePrefer.setHomeDashboardUpdate_true(this);

            BodykeyChallengeApp.MainData.setNeedChange(true);

            String inLabTypeStr = NemoPreferManager.getInLabType(mContext);

            if ("InLab".equals(inLabTypeStr)) {
                newInLab = false;
                SubName = "";
            } else if ("InLab2".equals(inLabTypeStr)) {
                newInLab = true;
                SubName = "InLab2";
            } else if ("InLab3".equals(inLabTypeStr)) {
                newInLab = true;
                SubName = "InLab3";
            } else { // 그 외에는 InBody Band
                newInLab = true;
                SubName = "InBodyBand";
            }

            setAppDebugLog("Band Data Sync", "Click Data Sync ON Sleep Main");

            // Sends a Sleep message with an empty payload through the inherited sendMessage.
            sendMessage("Sleep", "");
        }
    }

    /**
     * 수면 데이터 수신 후 캐시를 갱신 대상으로 표시하고 다시 조회한다.
     */
    @Override
    public void callSleepData(boolean success) {
        // Marking both copies stale makes the next fetches skip the stored data, even for today's
        // day view. The flags are cleared again when today's day data is next stored.
        OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
        OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);

        // The graph is requested first and the summary second; the summary handler calls todayChk.
        GetSleepDataDetail();
        GetSleepData();
    }

    ///////////////////////////////////////////////////////////////////
    // 앱 디버깅용 로그 수집 로직
    ///////////////////////////////////////////////////////////////////
    private void setAppDebugLog(String _strActionName, String _strMessage) {
        // OS, 버전, 액션명, 비고
        String strAppVersion = getAppVersionName(this);
        String strDeviceName = getDeviceName();
        String strDeviceModel = Build.MODEL;
        String strDeviceVersion = Build.VERSION.RELEASE;

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.putOpt("UID", NemoPreferManager.getMyUID(this));
            // The OS field packs the device name, model and release into one string.
            sendObject.putOpt("OS", "DeviceName : " + strDeviceName + ", DeviceModel : " + strDeviceModel + ", DeviceVersion : " + strDeviceVersion);
            sendObject.putOpt("AppVersion", strAppVersion);
            sendObject.putOpt("ActionName", _strActionName);
            sendObject.putOpt("Note", _strMessage);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        CommonFc.log("setAppDebugLog : REQ_MSG = " + sendObject.toString());

        // The handler only logs the response or the error; nothing on screen changes.
        InbodyMainUrl.SetAppDebugLog(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    StringBuilder responseObj = (StringBuilder) response.getData();

                    CommonFc.log("SetSleepDataPost : responese = " + responseObj.toString());
                } else {
                    CommonFc.log("SetSleepDataPost : responese = " + response.getErrorMsg());
                }
            }
        }, sendObject);
    }

    private String getAppVersionName(Activity context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // On NameNotFoundException the method returns an empty string.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return versionName;
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker, case-sensitively: manufacturer "Maker" with model "Maker Z1"
        // gives "Maker Z1", and with model "Z1" also gives "Maker Z1".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
}
