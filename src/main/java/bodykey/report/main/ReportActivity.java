/*
 * Shows a monthly body and calorie report for the signed-in user. onCreate reads units, language,
 * goals and the user id from NemoPreferManager, binds the views, sets the displayed month from the
 * calendar field c and calls reqReport. reqReport posts uid, year, month and goal values through
 * InbodyMainUrl, and its Handler passes the response text to resReportSuccess. resReportSuccess
 * fills the summary texts and the ratio graph, then rebuilds llMain with seven graph sections. The
 * previous and next buttons move c by one month and repeat setMonthDayWeek then reqReport, so
 * strYear and strMonth are updated before each request.
 */
package bodykey.report.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.DateFomat;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.google.gson.Gson;
import com.microsoft.azure.engagement.activity.EngagementActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: c is the month being shown, strYear and strMonth are what the
 * request sends, and mReportVO holds the last parsed response that every section builder reads.
 */
public class ReportActivity extends EngagementActivity{

	/**
	 * Month cursor moved by the previous and next buttons; Year, Month and Day below only mirror
	 * it after setMonthDayWeek runs.
	 */
	private Calendar c = Calendar.getInstance();
	private int Year = c.get(Calendar.YEAR);
	/**
	 * Calendar.MONTH is zero-based, so one is added to get the month number people read, for
	 * example index 2 gives 3.
	 */
	private int Month = c.get(Calendar.MONTH)+1;
	private int Day = c.get(Calendar.DAY_OF_MONTH);
	
	private String reportData, getvfa, strYear, strMonth, strDay, strUid, strPosName, strDatetimes;
	private Calendar calendarNow, calendar;
	private TextView txt_year,txt_week,txt_date,tvName,tvKcalCountSum,tvName2,tvBurned,tvIntake,tvDatetimes;
	private ImageButton btn_prev,btn_next,	btnAfter;
	/**
	 * Goals and basal rate keep 0 when the stored preference is missing or not numeric, because
	 * the parse failures in onCreate are swallowed.
	 */
	private int nFoodGoal = 0, nExeGoal = 0, nBMR = 0;
	private Context mContext;
	private JSONObject jObject;
	private JSONArray jArray;
	private ImageView ivProfile;
	private String m_strLang = "kr";
	private String m_strWeightUnit = "kg";
	private String m_strKcalUnit = "kcal";
	private LinearLayout llMain;
	private GraphMain gpMain;
	private ReportVO mReportVO;
	private final Handler handler = new Handler();
	
    @Override
    public void finish() {
    	// The closing animation is set after super.finish so it replaces the default exit
    	// transition of this screen.
    	super.finish();
  		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
		// Opening animation pair, matched by the pair used in finish.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		CommonFc.SetResources(this);
        setContentView(R.layout.report_activity);

        
        TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.report_text);
        ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		// mContext must be set before setLayout, which passes it to Util.setDownloadImg for the
		// profile picture.
		mContext = this;
		m_strWeightUnit = NemoPreferManager.getUnitWeight(mContext);
		m_strKcalUnit = NemoPreferManager.getUnitEnergy(mContext);
		m_strLang = NemoPreferManager.getLanguage(this);
		// Only the seven codes en, cn, vi, in, th, ms and tw are kept as they are; null and any
		// other value fall back to "kr".
		if( m_strLang != null && m_strLang.equals("en"))
		{
			m_strLang = "en";
		} else if( m_strLang != null && m_strLang.equals("cn"))
		{
			m_strLang = "cn";
		} else if( m_strLang != null && m_strLang.equals("vi"))
		{
			m_strLang = "vi";
		} else if( m_strLang != null && m_strLang.equals("in"))
		{
			m_strLang = "in";
		} else if( m_strLang != null && m_strLang.equals("th"))
		{
			m_strLang = "th";
		} else if( m_strLang != null && m_strLang.equals("ms"))
		{
			m_strLang = "ms";
		} else if( m_strLang != null && m_strLang.equals("tw"))
		{
			m_strLang = "tw";
		} else {
			m_strLang = "kr";	
		}
        // Views must be bound here, before setMonthDayWeek writes into txt_date, txt_week and
        // txt_year and before nextButtonEnable touches btn_next.
        setLayout();
        
        m_strWeightUnit = NemoPreferManager.getUnitWeight(this);
        strPosName = getIntent().getStringExtra("posName");
        
		calendar = Calendar.getInstance();
		calendarNow = Calendar.getInstance();
		calendarNow.setTimeInMillis(calendar.getTimeInMillis());
		
		strUid = NemoPreferManager.getMyUID(this.getBaseContext());
		
		// Relaxes the thread policy for the current thread so StrictMode does not flag disk or
		// network work done on it.
		if (Build.VERSION.SDK_INT > 9) 
		{
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		
		try
		{
			nExeGoal = Integer.parseInt(NemoPreferManager.getExeGoal(this));
		} catch (Exception e)
		{
		}
		try
		{
			nFoodGoal = Integer.parseInt(NemoPreferManager.getFoodGoal(this));
		} catch (Exception e)
		{
		}
		try
		{
			// The basal rate is parsed as a float and truncated, so a stored "1450.7" becomes
			// 1450.
			nBMR = (int) Float.parseFloat(NemoPreferManager.getMyBMR(this));
		} catch (Exception e)
		{
		}
		// getDateInfo fills strYear and strMonth from today, and setMonthDayWeek then rewrites
		// them from c; both must run before reqReport, which sends those two strings.
		getDateInfo(calendar);
        setMonthDayWeek();
		reqReport();
    }
    
 
    private void setLayout() 
    {
		txt_year = (TextView) findViewById(R.id.txt_year);
		txt_week = (TextView) findViewById(R.id.txt_week);
		txt_date = (TextView) findViewById(R.id.txt_date);
		
		btn_prev = (ImageButton) findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Calendar.add rolls the year as needed, so going back from the first month gives
				// the last month of the previous year.
				c.add(Calendar.MONTH, -1 );
				setMonthDayWeek();
				reqReport();
			}
		});
		
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        c.add(Calendar.MONTH, 1 );
				setMonthDayWeek();
				reqReport();
			}
		});
		
		tvName = (TextView) findViewById(R.id.tvName);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        gpMain = (GraphMain) findViewById(R.id.gpMain);
        tvKcalCountSum = (TextView) findViewById(R.id.tvKcalCountSum);
        tvName2 = (TextView) findViewById(R.id.tvName2);
        tvBurned = (TextView) findViewById(R.id.tvBurned);
        tvIntake = (TextView) findViewById(R.id.tvIntake);
		String name = BodykeyChallengeApp.MainData.getUserInfo().getName();
		tvName.setText(name);
		tvName2.setText(name);
		
		String profile = BodykeyChallengeApp.MainData.getUserInfo().getProfileImage();
		Util.setDownloadImg(mContext, profile, ivProfile, R.drawable.image_default_no_image);
		
        llMain = (LinearLayout) findViewById(R.id.llMain);

    }
    

    /**
     * Copies the fields of c into Year, Month, Day, strYear and strMonth and refreshes the header
     * texts, so it must run after every change to c and before reqReport.
     */
    private void setMonthDayWeek()
    {
    	SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getExerciseWeekDateFormat(mContext), Locale.US);
		newFormat.format(c.getTime());
		
		Year = c.get(Calendar.YEAR);
		strYear = Year + "";
		Month = c.get(Calendar.MONTH) + 1;
		// Two-digit month, for example 3 becomes "03", which is the form the request body carries.
		strMonth = String.format("%02d", Month);
		Day = c.get(Calendar.DAY_OF_MONTH);
		
      	// The month label is the bare month number with a 月 suffix, such as "3月".
      	txt_date.setText((c.get(Calendar.MONTH) + 1) + "月");
    	// The week text comes from CommonFc, keyed by comparing the end date with the year and
    	// month in "yyyy-MM" form, such as "2024-03" style output from "%4d-%02d".
    	txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d", Year, Month))));
    	txt_year.setText(String.format("%4d", Year));
    	nextButtonEnable();
    }
    
    
	private String SetWeekLocal(String strKey)
	{
		return CommonFc.SetWeekLocal(mContext, strKey);
	}
	/**
	 * When CommonFc.diffOfDate returns 1 for the end date against the shown date, the next button
	 * is marked selected, made unclickable and dimmed to half alpha; any other result restores it.
	 * An exception from the comparison leaves the button in its previous state.
	 */
	private void nextButtonEnable()
	{
		try {
			if( CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1)
			{
				btn_next.setSelected(true);
				btn_next.setClickable(false);
				btn_next.setAlpha(0.5f);
			} else
			{
				btn_next.setSelected(false);
				btn_next.setClickable(true);
				btn_next.setAlpha(1.0f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
    /**
     * Parses reportData and sets getvfa: "1" when VFALevel has more than one entry and any entry
     * is not the string "-1", otherwise "0". For example ["-1","-1"] gives "0", ["-1","4"] gives
     * "1", and a one-entry array gives "0" whatever it holds.
     */
    private void getReportData(String _strUid, String _strYear, String _strMonth, String _strDay) {
    	System.out.println("ReportData= ");
		try {
			jObject = new JSONObject(reportData);
			jArray =  jObject.getJSONArray("DateTxt");
			
			JSONArray tempArray =  jObject.getJSONArray("VFALevel");
			
			if(tempArray.length() > 1) 
			{
				for(int i  = 0 ;i<tempArray.length();i++)
				{
					
					// The loop stops at the first entry that differs from "-1"; "0" is only set
					// once the last entry has also been "-1".
					if(!String.valueOf(-1).equals(tempArray.get(i)))
					{
						getvfa = "1";
						break;
					}
					else 
					{
						if(String.valueOf(-1).equals(tempArray.get(i)) && i == tempArray.length()-1)
						{
							getvfa = "0";
						}
					}
				}
			}
			else
			{
				getvfa = "0";
			}
			
			
			System.out.println(jArray);
			System.out.println(reportData);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void loadURL() {
		if( !m_strLang.equals("kr"))
		{
		}
		try
		{
			int month = Integer.parseInt(strMonth);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
        if (UnitEnergy.isKj(this)) {
        } else {
        }
	}
    
    /**
     * Copies only year, month and day; the output keeps its own time of day and other fields.
     */
    public void copyCalendar(  Calendar _inputcalendar,
    						   Calendar _outputcalendar)
    {
    	_outputcalendar.set( _inputcalendar.get( Calendar.YEAR), _inputcalendar.get( Calendar.MONTH), _inputcalendar.get( Calendar.DAY_OF_MONTH));	
    }
    
    /**
     * Sets strYear and strMonth from the given calendar, working on a copy so the caller's
     * calendar is not moved.
     */
    public void getDateInfo( Calendar _calendar)
    {
		Calendar calendarByWeek = Calendar.getInstance();
		Calendar calendarByMonth = Calendar.getInstance();
		
		Calendar tmpCalendar = Calendar.getInstance();
		
		copyCalendar( _calendar, tmpCalendar);
		
		strYear     = tmpCalendar.get( Calendar.YEAR) + "";
		// Month index plus one, zero-padded, so index 10 gives "11".
		strMonth    = String.format("%02d", tmpCalendar.get( Calendar.MONTH) + 1) + "";
         
		// Move back to the first day of the current week
		tmpCalendar.add( Calendar.DAY_OF_MONTH, -( tmpCalendar.get( Calendar.DAY_OF_WEEK) - 1));
		copyCalendar( tmpCalendar, calendarByWeek);

		int tempWeek = calendarByWeek.get( Calendar.WEEK_OF_MONTH);
		
		int tempSelectMonth = calendarByWeek.get( Calendar.MONTH);
		
		calendarByWeek.set( Calendar.DAY_OF_MONTH, 1);
		
		// The week count is one less unless the month starts on a Sunday
		if( calendarByWeek.get( Calendar.DAY_OF_WEEK) == 1)
		{
		} else{
			tempWeek = tempWeek - 1;
		}
		
		tmpCalendar.add( Calendar.DAY_OF_MONTH, -62);
		copyCalendar( tmpCalendar, calendarByMonth);
		
		int LastDayWeek = calendarByMonth.get( Calendar.WEEK_OF_MONTH);
		int LastDayMonth = calendarByMonth.get( Calendar.MONTH);
		
		calendarByMonth.set( Calendar.DAY_OF_MONTH, 1);
		
		if( calendarByMonth.get( Calendar.DAY_OF_WEEK) == 1)
		{
		} else{
			LastDayWeek = LastDayWeek - 1;
		}
		
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getReportDateFormat(mContext), Locale.US);
		newFormat.format(calendar.getTime());
    }
    
    
    /**
     * Opens the loading dialog and sends the request; the dialog is closed in the Handler on both
     * success and failure, so any new exit path in handleMessage must close it as well.
     */
    private void reqReport()
    {
    	CommonFc.loadingDialogOpen(this);
		JSONObject jsContent = new JSONObject();
		try {
			jsContent.putOpt("uid", strUid);
			jsContent.putOpt("year", strYear);
			jsContent.putOpt("month",strMonth);
			jsContent.putOpt("bmr", String.valueOf(nBMR)); //기초대사량
			jsContent.putOpt("foodGoal", String.valueOf(nFoodGoal)); //칼로리 목표값
			// The exercise goal sent is the basal rate plus the stored exercise goal, for example
			// 1450 + 300 gives "1750".
			jsContent.putOpt("exeGoal", String.valueOf(nBMR + nExeGoal)); //운동 목표값
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The Handler is created on the thread calling reqReport, which is the UI thread from
		// onCreate and the button listeners, so handleMessage can touch views directly.
		InbodyMainUrl.Report_GetJsonReportNew(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response 	= (InbodyResponseCode)msg.obj;
				// Only a successful response reaches resReportSuccess; a failure is logged on
				// screen and the previous report stays displayed.
				if(response.isSuccess()){
					StringBuilder stringBuilder	= (StringBuilder)response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					resReportSuccess(stringBuilder.toString());
				}
				else{
					OnScreenLog.log((Activity) mContext, response.getErrorMsg());
				}
			}
		}, jsContent);
    }
    
	/**
	 * Fills the three totals, draws the burned-to-intake ratio, then clears llMain and adds the
	 * sections in the order called here, which is the order they appear top to bottom.
	 */
	private void resReportSuccess(final String strData) 
	{
		Gson gson = new Gson(); 
		mReportVO = gson.fromJson(strData, ReportVO.class);
        tvKcalCountSum.setText(CommonFc.replaceComma(mReportVO.getKcalCountSum()));
        tvBurned.setText(CommonFc.replaceComma(mReportVO.getExeSum()));
        tvIntake.setText(CommonFc.replaceComma(mReportVO.getFoodSum()));
        
        int exeSum = Util.strToInt(mReportVO.getExeSum());
        int foodSum = Util.strToInt(mReportVO.getFoodSum());
        int percent = 0;
        // Equal sums give 50, which also covers both being 0 and so avoids dividing by zero;
        // otherwise, for example, 600 burned and 1400 eaten gives 600*100/2000 = 30 with integer
        // division.
        if(exeSum == foodSum)
        {
        	percent = 50;
        }
        else 
        {
        	percent = (exeSum*100)/(exeSum+foodSum);
        }
        
        gpMain.setData(percent, Color.parseColor("#8DC63F"));
    
        // Clearing first keeps sections from piling up when the month is changed and a new
        // response arrives.
        llMain.removeAllViews();
        
		weight_set();
        fat_mass_set();
        food_set();
        activities_set();
        muscle_mass_set();
        bmi_set();
        percent_body_fat_set();
	}

	/**
	 * Weight and fat mass are the two sections drawn through setDayAndDraw2, and the only ones
	 * that also pass min, max and main values.
	 */
	private void weight_set() 
	{
		ReportGraphVO vo = new ReportGraphVO();
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_weight));
		vo.setTopLeftDescription("(" + m_strWeightUnit + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		vo.setBottomLeftBodyMain(mReportVO.getPrevWT());
		vo.setNumerical(arrayToDouble(mReportVO.getWT()));
		vo.setMinValue(Util.strToDouble(mReportVO.getMinWT()));
		vo.setMaxValue(Util.strToDouble(mReportVO.getMaxWT()));
		vo.setUnit(m_strWeightUnit);
		String goal = mReportVO.getiWT();
		// A goal that Util.isNotNull rejects is shown as "0"; otherwise it is reformatted to one
		// decimal, so "65" becomes "65.0".
		if(!Util.isNotNull(goal))
		{
			goal = "0";	
		}
		else 
		{
			goal = String.format("%.1f",Util.strToDouble(goal));
		}
		
		vo.setGoalExeKcal(goal);
		vo.setMainValue(Util.strToDouble(goal));
		setDayAndDraw2(vo);
	}

	private void fat_mass_set() 
	{
		ReportGraphVO vo = new ReportGraphVO();
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_fat_mass));
		vo.setTopLeftDescription("(" + m_strWeightUnit + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		vo.setBottomLeftBodyMain(mReportVO.getPrevBFM());
		vo.setNumerical(arrayToDouble(mReportVO.getBFM()));
		vo.setMinValue(Util.strToDouble(mReportVO.getMinBFM()));
		vo.setMaxValue(Util.strToDouble(mReportVO.getMaxBFM()));
		vo.setUnit(m_strWeightUnit);
		String goal = mReportVO.getiBFM();
		if(!Util.isNotNull(goal))
		{
			goal = "0";	
		}
		else 
		{
			goal = String.format("%.1f",Util.strToDouble(goal));
		}
		
		vo.setGoalExeKcal(goal);
		vo.setMainValue(Util.strToDouble(goal));
		setDayAndDraw2(vo);
	}
	
	private void food_set()
	{
		ReportGraphVO vo = new ReportGraphVO();
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_food));
		vo.setTopLeftDescription("(" + m_strKcalUnit + "/" + getString(R.string.bodykeychallengeapp_challenge_ui_report_day) + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_goal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_average));
		vo.setBottomMiddleTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_bad_days));
		vo.setBottomRightTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_logged));
		vo.setBottomLeftBodyMain(mReportVO.getFoodAvg());

		vo.setNumerical(arrayToDouble(mReportVO.getFoodData()));
		String goal = mReportVO.getFoodDataGoal();
		// Unlike the body sections, a missing food goal from the response falls back to the stored
		// preference value rather than "0".
		if(!Util.isNotNull(goal))
		{
			goal = NemoPreferManager.getFoodGoal(mContext);
		}
		else 
		{
			goal = String.format("%.1f",Util.strToDouble(goal));
		}
		
		vo.setGoalExeKcal(goal);
		vo.setUnit(m_strKcalUnit);
		vo.setIntGraph(true);
		setDayAndDraw(vo);
	}
	
	private void activities_set() 
	{		
		ReportGraphVO vo = new ReportGraphVO();
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_activities));
		vo.setTopLeftDescription("(" + m_strKcalUnit + "/" + getString(R.string.bodykeychallengeapp_challenge_ui_report_day) + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_goal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_average));
		vo.setBottomMiddleTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_good_days));
		
		vo.setNumerical(arrayToDouble(mReportVO.getExeData()));
		vo.setUnit(m_strKcalUnit);
	
		// The activity goal comes only from preferences, not from the response; parsing and
		// printing it drops leading zeros, so "0300" becomes "300".
		String goal = NemoPreferManager.getExeGoal(mContext);
		if(!Util.isNotNull(goal))
		{
			goal = "0";		
		}
		else 
		{
			goal = String.valueOf(Integer.parseInt(goal));
		}
		vo.setGoalExeKcal(goal);
		vo.setIntGraph(true);
		setDayAndDraw(vo);
	}
	
	private void muscle_mass_set() 
	{	
		ReportGraphVO vo = new ReportGraphVO();
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_muscle_mass));
		vo.setTopLeftDescription("(" + m_strWeightUnit + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		vo.setBottomLeftBodyMain(mReportVO.getPrevSMM());
		vo.setNumerical(arrayToDouble(mReportVO.getSMM()));
		vo.setUnit(m_strWeightUnit);
		String goal = mReportVO.getiSMM();
		if(!Util.isNotNull(goal))
		{
			goal = "0";	
		}
		else 
		{
			goal = String.format("%.1f",Util.strToDouble(goal));
		}
		
		vo.setGoalExeKcal(goal);
		setDayAndDraw(vo);
	}	
	
	private void bmi_set() 
	{
		ReportGraphVO vo = new ReportGraphVO();
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_bmi));
		// BMI uses fixed kg/m² labels and ignores the chosen weight unit.
		vo.setTopLeftDescription("(kg/m2)");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		vo.setBottomLeftBodyMain(mReportVO.getPrevBMI());
		vo.setNumerical(arrayToDouble(mReportVO.getBMI()));
		vo.setUnit("kg/m²");
		String goal = mReportVO.getiBMI();
		if(!Util.isNotNull(goal))
		{
			goal = "0";	
		}
		else 
		{
			goal = String.format("%.1f",Util.strToDouble(goal));
		}
		
		vo.setGoalExeKcal(goal);
		setDayAndDraw(vo);
	}
	
	private void percent_body_fat_set() 
	{		
		ReportGraphVO vo = new ReportGraphVO();
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_pbf));
		vo.setTopLeftDescription("(%)");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));

		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		vo.setBottomLeftBodyMain(mReportVO.getPrevPBF());
		vo.setNumerical(arrayToDouble(mReportVO.getPBF()));
		vo.setUnit("%");
		
		String goal = mReportVO.getiPBF();
		
		if(!Util.isNotNull(goal))
		{
			goal = "0";	
		}
		else 
		{
			goal = String.format("%.1f",Util.strToDouble(goal));
		}
		
		vo.setGoalExeKcal(goal);
		setDayAndDraw(vo);
	}
	
	/**
	 * Adds the day labels, last day, target layout id and screen width to vo, builds the section
	 * through MainReportCaloriesHistoryActivities, then appends a 1dp light grey divider to
	 * llMain.
	 */
	private void setDayAndDraw(ReportGraphVO vo)
	{
		vo.setDay(arrayToInt(mReportVO.getDateTxt()));
		vo.setLastDay(Util.strToInt(mReportVO.getLastDay()));
		vo.setMainLayout(R.id.llMain);
		vo.setDeviceWidth(getScreenWidth());
		new MainReportCaloriesHistoryActivities(mContext, vo);
		// One density-independent pixel converted to pixels for this display, at least the divider
		// height on any screen density above 1.
		int layHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 1f, getResources().getDisplayMetrics());
		LinearLayout lineLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layHeight);
		lineLayout.setLayoutParams(layParams);
		lineLayout.setBackgroundColor(Color.rgb(234, 234, 234));
		llMain.addView(lineLayout);
	}
	
	/**
	 * Same steps as setDayAndDraw but builds the section through MainReportBodyHistoryAll.
	 */
	private void setDayAndDraw2(ReportGraphVO vo)
	{
		vo.setDay(arrayToInt(mReportVO.getDateTxt()));
		vo.setLastDay(Util.strToInt(mReportVO.getLastDay()));
		vo.setMainLayout(R.id.llMain);
		vo.setDeviceWidth(getScreenWidth());
		new MainReportBodyHistoryAll(mContext, vo);
		int layHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 1f, getResources().getDisplayMetrics());
		LinearLayout lineLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layHeight);
		lineLayout.setLayoutParams(layParams);
		lineLayout.setBackgroundColor(Color.rgb(234, 234, 234));
		llMain.addView(lineLayout);
	}
	
	
	private void testSet()
	{
		final String mainTitle = "체중";
		final String unitWeight = "kg";
		
		double[] numerical = arrayToDoubleLast7(mReportVO.getWT());
		int[] year = getInt();
		int[] month = getInt();
		int[] day = arrayToInt(mReportVO.getDateTxt());
		int[] hour = getInt();
		int[] minute = getInt();
		int[] check = {0,1};
		boolean isVFA = true;
		String strFormat = "";
		
		new ClsLineGraphLatestItem(mContext, getScreenWidth(), R.id.llMain, mainTitle, unitWeight,
				numerical, year, month, day, hour, minute, check, isVFA, strFormat);
	}
	
	/**
	 * Returns a 32-slot int array with every slot 0.
	 */
	private int[] getInt()
	{
		int[] intArray = new int[32];
		for(int i=0; i<32; i++)
		{
			intArray[i] = 0;
		}		
		return intArray;
	}
	
	/**
	 * Converts each string with Util.strToInt; a null list yields a one-slot array holding 0, so
	 * callers always get at least one element.
	 */
	private int[] arrayToInt(ArrayList<String> strArray)
	{
		int[] intArray;
		if(strArray == null)
		{
			intArray = new int[1];
		}
		else 
		{
		intArray = new int[strArray.size()];

			for(int i=0; i<strArray.size(); i++)
			{
				intArray[i] = Util.strToInt(strArray.get(i));
			}
		}
		return intArray;
	}
	
	/**
	 * Each value is rounded to one decimal by formatting and reparsing, so "72.46" becomes 72.5; a
	 * null list yields one 0.0.
	 */
	private double[] arrayToDouble(ArrayList<String> strArray)
	{
		double[] intArray;
		
		if(strArray == null)
		{
			intArray = new double[1];
		}
		else 
		{
		intArray = new double[strArray.size()];

			for(int i=0; i<strArray.size(); i++)
			{
				intArray[i] = Util.strToDouble(String.format("%.1f", Util.strToDouble(strArray.get(i))));
			}
		}
		return intArray;
	}
	
	 /**
	  * Copies the last seven entries into slots 0 to 6; with ten entries, indexes 3 to 9 map to 0
	  * to 6. Values pass through Util.strToInt, so fractions are not kept.
	  */
	 private double[] arrayToDoubleLast7(ArrayList<String> strArray)
	 {
		 double[] intArray = new double[7];
		
		 for(int i=strArray.size()-7; i<strArray.size(); i++)
		 {
			 intArray[i-(strArray.size()-7)] = Util.strToInt(strArray.get(i));
		 }
			
		 return intArray;
	 }
	 
	 /**
	  * A non-positive width means not yet measured; the first getScreenWidth call reads the
	  * default display width in pixels and later calls reuse it.
	  */
	 private int screenWidth = -1000;
	 public int getScreenWidth() {
	   if( screenWidth > 0)
	   {
	    return screenWidth;
	   }
	   
	   DisplayMetrics displaymetrics = new DisplayMetrics();
	   getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	   screenWidth = displaymetrics.widthPixels;
	   return screenWidth;
	  }

}
