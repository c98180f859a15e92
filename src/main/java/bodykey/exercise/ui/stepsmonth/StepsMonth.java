/*
 * Shows one calendar month of step counts as a graph with average, best and active-day totals,
 * letting the user page between months up to the current one. onCreate reads the starting date
 * from the intent, then setGraph formats the month title and calls getReportMonth, whose Handler
 * passes the returned JSON array to clsMonthGraphInit to rebuild the graph. The prev and next
 * buttons move m_calDay one month and call setGraph again, and setBtnPageNextEnable keeps the next
 * button disabled while the current month is shown. The date bar's center button hands the same
 * year, month, day and update text to StepsWeek and closes this screen.
 */
package bodykey.exercise.ui.stepsmonth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.BodykeyBaseActivity;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.bodykey.R;
import bodykey.exercise.ui.graph.BaseButtonDate;
import bodykey.exercise.ui.graph.ClsMonthGraph;
import bodykey.exercise.ui.stepsweek.StepsWeek;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 한달 데이터
 */
public class StepsMonth extends BodykeyBaseActivity {
    private Intent intent;
    private final String MONTH_STATE = "month";

    /**
     * m_calNow is fixed when the activity is created and serves as the upper limit for paging;
     * m_calDay is the month being shown and is the only calendar the buttons move.
     */
    private Calendar m_calNow = Calendar.getInstance();
    private Calendar m_calDay = Calendar.getInstance();

    private int m_nYearNow = m_calNow.get(Calendar.YEAR);
    private int m_nMonthNow = m_calNow.get(Calendar.MONTH) + 1;
    private int m_nDayNow = m_calNow.get(Calendar.DAY_OF_MONTH);

    /**
     * Year, Month (1-based) and Day mirror m_calDay after every move and are what the request, the
     * next-button check and the StepsWeek extras read.
     */
    private int Year = m_calDay.get(Calendar.YEAR);
    private int Month = m_calDay.get(Calendar.MONTH) + 1;
    private int Day = m_calDay.get(Calendar.DATE);
    private int int_updateTime;

    /**
     * Both arrays hold one slot per day of month (31), rebuilt on every graph draw: numerical
     * carries step totals, check marks today's slot.
     */
    private int[] numerical;
    private int[] check;

    private int attainRefDay = 7;
    private int attainDay = 0;  //성공일

    private int walkGoal = 10000;  //목표 걸음수

    private int deviceWidth;// 픽셀 디바이스로 해서 적용.
    private DisplayMetrics displayMetrics;

    TextView txt_lastUpdateDay;
    TextView txt_year;
    ImageButton btnPagePrev;
    ImageButton btnPageNext;

    Button btnStepsTop;

    LinearLayout ll_steps_month;

    private String UID;
    private String DATE;

    TextView tvPageContent;

    private TextView tv_averageStep;
    private TextView tv_bestStep;
    private TextView tv_goalStep;

    BaseButtonDate baseButtonDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 타이틀 없애는 소스
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sports_main_step_month);


        // Display Width 얻기

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        deviceWidth = displayMetrics.widthPixels;

        //화면 밖 부분 어둡지 않게 처리
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);

        UID = NemoPreferManager.getMyUID(mContext);

        initializeControls();// 화면 컨트롤들 초기화.

        // Missing extras fall back to today, so a plain launch opens on the current month.
        Year = (int) getIntent().getIntExtra("year", m_nYearNow);
        Month = (int) getIntent().getIntExtra("month", m_nMonthNow);
        Day = (int) getIntent().getIntExtra("day", m_nDayNow);
        String strUpdateDay = getIntent().getStringExtra("txt_lastUpdateDay");

        txt_lastUpdateDay.setText(strUpdateDay);

        // Pins m_calDay to day 1 of the chosen month so later month arithmetic starts from a day
        // every month has.
        m_calDay.set(Year, Month - 1, 1);

        setGraph();

        // Draws an empty graph right away; the network callback started by setGraph later clears
        // the layout and redraws it with data.
        clsMonthGraphInit(this, deviceWidth, R.id.ll_ExerciseDayGraph, null);
    }

    private void initializeControls() {
        tv_averageStep = (TextView) findViewById((R.id.tv_averageStep));
        tv_bestStep = (TextView) findViewById((R.id.tv_bestStep));
        tv_goalStep = (TextView) findViewById((R.id.tv_goalStep));

        txt_lastUpdateDay = (TextView) findViewById(R.id.txt_lastUpdateDay);
        tvPageContent = (TextView) findViewById(R.id.txt_date);

        txt_year = (TextView) findViewById(R.id.txt_year);
        txt_year.setVisibility(View.GONE);

        btnPagePrev = (ImageButton) findViewById(R.id.btn_prev);
        btnPagePrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnPageNext.setEnabled(true);

                // Calendar.add clamps the day to the shorter month, e.g. the 31st of March becomes
                // the last day of February.
                m_calDay.add(Calendar.MONTH, -1);

                Year = m_calDay.get(Calendar.YEAR);
                Month = m_calDay.get(Calendar.MONTH) + 1;
                Day = m_calDay.get(Calendar.DAY_OF_MONTH);

                setGraph(); //그라프 화면 갱신
            }
        });

        btnPageNext = (ImageButton) findViewById(R.id.btn_next);
        btnPageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //버튼이 활성화된 경우에만 작동
                if (btnPageNext.isEnabled()) {
                    m_calDay.add(Calendar.MONTH, 1);

                    Year = m_calDay.get(Calendar.YEAR);
                    Month = m_calDay.get(Calendar.MONTH) + 1;
                    Day = m_calDay.get(Calendar.DAY_OF_MONTH);

                    // 현재 날자를 넘으면 현재 날자로 맞춤
                    if (m_calDay.after(m_calNow)) {

                        Year = m_calNow.get(Calendar.YEAR);
                        Month = m_calNow.get(Calendar.MONTH) + 1;
                        Day = m_calNow.get(Calendar.DAY_OF_MONTH);

                        m_calDay.set(Year, Month - 1, Day);
                    }

                    // 다음 버튼 활성화 여부 판단
                    setBtnPageNextEnable();

                    setGraph();
                }
            }
        });

        //상단 버튼들
        baseButtonDate = (BaseButtonDate) findViewById(R.id.baseButtonDate);
        baseButtonDate.SetOnClickBBDBtnLeft(new BaseButtonDate.OnClickBBDBtnLeft() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        baseButtonDate.SetOnClickBBDBtnCenter(new BaseButtonDate.OnClickBBDBtnCenter() {
            public void onClick(View view) {
                // Passes the same extra keys this activity reads in onCreate, so StepsWeek opens
                // on the same date, and this screen finishes to avoid stacking.
                intent = new Intent(view.getContext(), StepsWeek.class);
                intent.putExtra("year", Year);
                intent.putExtra("month", Month);
                intent.putExtra("day", Day);
                intent.putExtra("txt_lastUpdateDay", txt_lastUpdateDay.getText().toString());
                mContext.startActivity(intent);
                finish();
            }
        });

        btnStepsTop = (Button) findViewById(R.id.btnStepsTop);
        btnStepsTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate as well as on return, re-marking the date bar as month mode and
        // recomputing the next button from the current Year and Month.
        baseButtonDate.setBtnSatate(MONTH_STATE);

        // 다음 버튼 활성화 여부 판단
        setBtnPageNextEnable();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the close animation.
        overridePendingTransition(0, 0);
    }


    /*
     * 스크린 그라프 조치(set) - 현재 선택된 날자들에 따라서.
     */
    private void setGraph() {

        SetTextMonth();// 날자 텍스트 조치

        //그라프값 조치
        getReportMonth();
    }


    /**
     * 그라프 데이터 업데이트
     */
    private void getReportMonth() {

        String selectedYYYY = String.valueOf(Year); // YYYY
        // Month and day are zero-padded, e.g. month 3 becomes "03", while the year is sent as is.
        String selectedMM = String.format("%02d", Month);  // MM
        String selectedDD = String.format("%02d", Day);    // DD

        //파라메터 인자생성
        JSONObject input = new JSONObject();
        try {
            input.putOpt("uid", UID);
            input.putOpt("year", selectedYYYY);
            input.putOpt("month", selectedMM);
            input.putOpt("day", selectedDD);
            input.putOpt("SN",  DataCenter.getInstance().getSportsSN());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is closed at the start of the Handler, so it closes on both success and
        // failure.
        CommonFc.loadingDialogOpen(mContext);

        // A Handler created without a looper binds to the calling thread, here the UI thread, so
        // handleMessage may touch views directly.
        InbodyMainUrl.Act_GetReportMonth(new Handler() {
            // InbodyResponseCode thread 통신 결과 처리
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                InbodyResponseCode response = (InbodyResponseCode) msg.obj;

                if (response.isSuccess()) {
                    StringBuilder stringBuilder = (StringBuilder) response.getData();
                    try {
                        JSONArray jObj = new JSONArray(stringBuilder.toString());

                        // Clears the previous graph first because clsMonthGraphInit only adds a
                        // view and would otherwise stack graphs.
                        if (ll_steps_month != null) {
                            ll_steps_month.removeAllViews();
                        }

                        // 받은 데이터로 그라프 구성
                        clsMonthGraphInit(mContext, deviceWidth, R.id.ll_ExerciseDayGraph, jObj);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // On failure the graph is still redrawn with empty data so the month does not
                    // show stale values.
                    Toast.makeText(mContext, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    if (ll_steps_month != null) {
                        ll_steps_month.removeAllViews();
                    }
                    clsMonthGraphInit(mContext, deviceWidth, R.id.ll_ExerciseDayGraph, null);
                }
            }
        }, input);
    }

    /**
     * 현재 시간 고려해서
     * 다음 버튼 활성화 여부 판단
     */
    private void setBtnPageNextEnable() {
        // Next is disabled only while the current year and month are shown, which also tells
        // clsMonthGraphInit to mark today.
        if (m_nYearNow == Year && m_nMonthNow == Month) {
            btnPageNext.setEnabled(false);
        } else {
            btnPageNext.setEnabled(true);
        }
    }

    //---------------------------------------------
    //	     	클래스 그라프 초기화
    //---------------------------------------------
    public void clsMonthGraphInit(Context context, int deviceWidth, int id, JSONArray json) {
        float width = (float) deviceWidth;
        // The graph keeps a 10:7 aspect ratio, e.g. a 1080-pixel width gives a height of 756.
        float height = (float) (deviceWidth * 0.70);
        numerical = new int[31];
        check = new int[31];

        if( !btnPageNext.isEnabled() ){ //오늘 날자 표시(마지막날)
            // Marks today's slot, e.g. on the 12th check[11] becomes 1; it relies on btnPageNext's
            // state, so setBtnPageNextEnable must run before this when the month changes.
            check[(m_nDayNow - 1)] = 1;
        }

        if(json != null){
            int nDayData = 0;
            int nTotalStep = 0;
            int nMaxStep = 0;

            // Entries are placed by array order, not by their Day field: element i fills
            // numerical[i], and each value is Walk plus Run.
            for (int i = 0; i < json.length(); i++) {
                int nWalk = 0;
                int nRun = 0;
                try {
                    nWalk = Util.strToInt(json.getJSONObject(i).getString("Walk"));
                    nRun = Util.strToInt(json.getJSONObject(i).getString("Run"));
                    Util.strToInt(json.getJSONObject(i).getString("Day"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                numerical[i] = (nWalk + nRun);

                if( nMaxStep < (nWalk + nRun) ) nMaxStep = (nWalk + nRun);

                nTotalStep += (nWalk + nRun);
                if( (nWalk + nRun) > 0 ) nDayData++;
            }

            // 데이터가 없으면 평균 0
            int average = json.length() > 0 ? nTotalStep / json.length() : 0;
            tv_averageStep.setText(String.valueOf(average) + getString(R.string.bodykey_sea_challenge_step) );
            tv_bestStep.setText(String.valueOf(nMaxStep) + getString(R.string.bodykey_sea_challenge_step) );
            tv_goalStep.setText(String.valueOf(nDayData) + getString(R.string.sports_day) + "/"
                    + String.valueOf(json.length()) + getString(R.string.sports_day) );
        }

        // The layout is looked up again on each call and kept in ll_steps_month, which the network
        // callback clears before the next draw.
        ll_steps_month = (LinearLayout) ((Activity) context).findViewById(id);// 리니어 레이아웃을 얻음.

        ClsMonthGraph clsMonthGraph = new ClsMonthGraph(context, width, height, numerical, check);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) width, (int) height);
        ll_steps_month.addView(clsMonthGraph, layoutParams);// 레이아웃에 클래스 추가.


        // attainRefDay is the number of days that count for the month: today's day in the current
        // month, or the full length of a past month, e.g. 29 for a leap-year February.
        if(m_nYearNow == Year && m_nMonthNow == Month ){

            //이번 달이면 오늘까지
            attainRefDay = m_nDayNow;

        }else{

            //이전 달이면 그 달의 마지막 날까지
            attainRefDay = m_calDay.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        String stepsMAX = String.valueOf(getStepsAvg(numerical)); //평균값
    }

    /**
     * Returns the largest value by scanning from the first element; the array must not be empty.
     */
    private int getStepsMAX(int[] steps) {
        int max = steps[0];
        for (int i = 1; i < steps.length; i++)
            if (steps[i] > max) max = steps[i];
        return max;
    }

    /**
     * Averages only the days with positive steps, so 0, 4000 and 8000 give 6000, unlike the
     * on-screen average of 4000; an all-zero month returns 0 instead of dividing.
     */
    private int getStepsAvg(int[] steps) {

        int sum = 0;
        int isCnt = 0;
        for (int i = 0; i < steps.length; i++) {

            sum += steps[i];

            if( steps[i] > 0 ) isCnt++;
        }

        if(sum == 0) return 0;
        else return (sum / isCnt);
    }


    /**
     * 디스플레이 날자 설정기
     */
    private void SetTextMonth() {

        // The pattern comes from a string resource and is applied with Locale.US, so month names
        // follow US formatting regardless of the device language.
        SimpleDateFormat newFormat = new SimpleDateFormat(getString(R.string.exercisePopupMonth), Locale.US);
        String strMonthYear = newFormat.format(m_calDay.getTime());

        tvPageContent.setText(strMonthYear);
    }
}
