/*
 * Shows one week of step totals in a popup-styled screen. onCreate reads a year, month and day
 * from the launching intent, runs setGraph and then draws an empty graph. setGraph labels the
 * week, computes its Sunday-to-Saturday range with getTerm and requests the week's report. The
 * response handler rebuilds the bar graph and fills the average, best and active-day texts. The
 * previous and next buttons move the shared m_calDay by seven days and call setGraph again, and
 * next is disabled while the current week is shown.
 */
package bodykey.exercise.ui.stepsweek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import bodykey.exercise.ui.graph.ClsWeekGraph;
import bodykey.exercise.ui.stepsmonth.StepsMonth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 주별 걸음 데이터 팝업 화면
 *
 */
public class StepsWeek extends BodykeyBaseActivity {
	
	/**
	 * Passed to baseButtonDate in onResume.
	 */
	private final String WEEK_STATE = "week";
	/**
	 * Captured once when the activity is built, so "now" stays fixed for the life of the screen.
	 */
	private Calendar m_calNow = Calendar.getInstance();
	/**
	 * The selected day; getTerm moves it to the week's ends and then back to the same weekday.
	 */
	private Calendar m_calDay = Calendar.getInstance();
	private int m_nYearNow = m_calNow.get(Calendar.YEAR);
	private int m_nMonthNow = m_calNow.get(Calendar.MONTH)+1;
	private int m_nDayNow = m_calNow.get(Calendar.DAY_OF_MONTH);
	/**
	 * Year, Month and Day mirror m_calDay with a 1-based month; they are sent to the server and
	 * handed to StepsMonth.
	 */
	private int Year = m_calDay.get(Calendar.YEAR);
	private int Month = m_calDay.get(Calendar.MONTH)+1;
	private int Day = m_calDay.get(Calendar.DAY_OF_MONTH);
	
	private int attainRefDay=7;			
	private int attainDay=0;			

	/**
	 * These arrays hold seven slots each, are rebuilt for every graph and are handed to
	 * ClsWeekGraph; check holds 1 in the slot for today.
	 */
	private int[] numerical;
	private int[] check;//오늘표시
	private int[] day;
	
	private String UID;
	LinearLayout ll_steps_week;
	Button btnStepsWeekTop;
	
	TextView tvPageContent;	//월,주,년 표시
	ImageButton btnPagePrev;
	ImageButton btnPageNext;	
	
	/**
	 * DATE_START is the week's Sunday as yyyyMMdd, set by getTerm; clsWeekGraphInit parses it, so
	 * getTerm must run before the first graph is drawn.
	 */
	private String DATE_START;
	private String DATE_END;
	
	private int walkGoal = 10000;
	
	BaseButtonDate baseButtonDate;
	
	private Intent intent;
	private DisplayMetrics displayMetrics;
	private int deviceWidth;

	private TextView tv_averageStep, tv_bestStep, tv_goalStep;
	TextView txt_lastUpdateDay;		
	TextView txt_year;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// requestWindowFeature has to come before setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.setContentView(R.layout.sports_main_step_week);		
		displayMetrics = new DisplayMetrics();                              
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); 
		deviceWidth = displayMetrics.widthPixels;
		
		// A transparent background and top gravity make the activity look like a panel dropping
		// from the top of the screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setGravity(Gravity.TOP);
		
		UID = NemoPreferManager.getMyUID(mContext);
		
		initializeControls();		
		
		Intent intent = getIntent();
		// Each value falls back to today's date when the caller did not pass it.
		Year = intent.getIntExtra("year", m_nYearNow);
		Month = intent.getIntExtra("month", m_nMonthNow);
		Day = intent.getIntExtra("day", m_nDayNow);	
		String strUpdateDay = intent.getStringExtra("txt_lastUpdateDay");	
		txt_lastUpdateDay.setText(strUpdateDay);
		
		m_calDay.set(Year, Month - 1, Day);
		// setGraph runs first because clsWeekGraphInit parses DATE_START; the empty graph fills
		// the layout until the response replaces it.
		setGraph();
		
		clsWeekGraphInit(this, deviceWidth, R.id.ll_ExerciseDayGraph, null);

	}
	

	private void initializeControls() {
		
		tv_averageStep = (TextView)findViewById(R.id.tv_averageStep);
		tv_bestStep = (TextView)findViewById(R.id.tv_bestStep);
		tv_goalStep = (TextView)findViewById(R.id.tv_goalStep);
		txt_lastUpdateDay = (TextView)findViewById(R.id.txt_lastUpdateDay);
		tvPageContent = (TextView)findViewById(R.id.txt_date);
		txt_year = (TextView)findViewById(R.id.txt_year);

		btnPagePrev = (ImageButton) findViewById(R.id.btn_prev);
		btnPagePrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				// Stepping back always leaves a past week, so next becomes usable again.
				btnPageNext.setEnabled(true);
				
				m_calDay.add(Calendar.DAY_OF_MONTH, -7);
				
				Year = m_calDay.get(Calendar.YEAR);
				Month = m_calDay.get(Calendar.MONTH)+1;
				Day = m_calDay.get(Calendar.DAY_OF_MONTH);
				
				setGraph();
				
			}
		});
		
		btnPageNext = (ImageButton) findViewById(R.id.btn_next);
		btnPageNext.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				
				if (btnPageNext.isEnabled()) {
					
					m_calDay.add(Calendar.DAY_OF_MONTH, 7);					
					
					Year = m_calDay.get(Calendar.YEAR);
					Month = m_calDay.get(Calendar.MONTH)+1;
					Day = m_calDay.get(Calendar.DAY_OF_MONTH);
												
					// Clamp to today: if today is Wednesday the 10th and Friday the 5th is
					// selected, adding seven days gives Friday the 12th, which is after now, so
					// the 10th is used.
					if(m_calDay.after(m_calNow)){						
						Year = m_calNow.get(Calendar.YEAR);
						Month = m_calNow.get(Calendar.MONTH)+1;
						Day = m_calNow.get(Calendar.DAY_OF_MONTH);
						
						m_calDay.set(Year, Month - 1, Day);
					}
					
					// This must run before setGraph, because clsWeekGraphInit reads
					// btnPageNext.isEnabled to decide whether to mark today.
					setBtnPageNextEnable();	
					setGraph(); 
					
				}
			}
		});
		
		baseButtonDate = (BaseButtonDate)findViewById(R.id.baseButtonDate);
		baseButtonDate.SetOnClickBBDBtnLeft(new BaseButtonDate.OnClickBBDBtnLeft() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		
		baseButtonDate.SetOnClickBBDBtnRight(new BaseButtonDate.OnClickBBDBtnRight() {
			
			@Override
			public void onClick(View view) {
				
				// Year, Month and Day hold the selected day here, because getTerm restores them.
				intent = new Intent(view.getContext(), StepsMonth.class);
				intent.putExtra("year", Year);
				intent.putExtra("month", Month);
				intent.putExtra("day", Day);
				
				intent.putExtra("txt_lastUpdateDay", txt_lastUpdateDay.getText().toString());
	    		
				mContext.startActivity(intent);
				finish();
			}
		});
		
		btnStepsWeekTop = (Button)findViewById(R.id.btnStepsWeekTop);
		btnStepsWeekTop.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				StepsWeek.this.finish();			
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		baseButtonDate.setBtnSatate(WEEK_STATE);
		setBtnPageNextEnable();
	}
	
	@Override
	public void finish() {
		super.finish();		
		overridePendingTransition(0, 0);		
	}
	
	private void setGraph() {
		SetTextWeek();
		getTerm();
		getReportWeek();
	}

	/**
	 *  주별 리포트 데이터를 요청한다.
	 */
	private void getReportWeek(){
		String selectedYYYY = String.valueOf(Year);
		String selectedMM = String.format("%02d", Month);	
		String selectedDD = String.format("%02d", Day);
		
		JSONObject input = new JSONObject();
		
		try {
			input.putOpt("uid", UID);
			input.putOpt("year", selectedYYYY);			
			input.putOpt("month", selectedMM);
			input.putOpt("day", selectedDD);
			input.putOpt("SN", DataCenter.getInstance().getSportsSN());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The dialog opened here is closed first thing in the handler, on success and on failure.
		CommonFc.loadingDialogOpen(mContext);

		// A Handler built with no arguments uses the calling thread's looper, so handleMessage
		// runs on the UI thread and can touch views.
		InbodyMainUrl.Act_GetReportWeek(new Handler(){

			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();

				InbodyResponseCode inObj = ((InbodyResponseCode) msg.obj);
				if (inObj.isSuccess()) {
					//성공
					StringBuilder sb = (StringBuilder)inObj.getData();

					try {
						// If parsing fails, the old graph is left on screen because removeAllViews
						// has not run yet.
						JSONArray jObj = new JSONArray(sb.toString());	

						if (ll_steps_week != null) {
							// The layout is cleared first so that only one graph is ever shown.
							ll_steps_week.removeAllViews();
						}
						clsWeekGraphInit(mContext, deviceWidth, R.id.ll_ExerciseDayGraph, jObj);

					} catch (JSONException e) {							
						e.printStackTrace();
					}				

				} else {
					// On failure an empty graph is drawn, and the summary texts keep their earlier
					// values because the json branch is skipped.
					Toast.makeText(mContext, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					if (ll_steps_week != null) {
						ll_steps_week.removeAllViews();
					}
					clsWeekGraphInit(StepsWeek.this, deviceWidth, R.id.ll_ExerciseDayGraph, null);
				}

			}
		}, input);
	}

	
	/**
	 * Next is disabled only when the selected year, month and week-of-month all match today's.
	 */
	private void setBtnPageNextEnable() {
		
		if(m_nYearNow == Year && m_nMonthNow == Month)
		{
			if(m_calNow.get(Calendar.WEEK_OF_MONTH) == m_calDay.get(Calendar.WEEK_OF_MONTH))
				btnPageNext.setEnabled(false);
			else
				btnPageNext.setEnabled(true);
		}
		else
			btnPageNext.setEnabled(true);
	}
	
	private void clsWeekGraphInit(Context context, int deviceWidth, int id, JSONArray json) {
		Calendar calToday = Calendar.getInstance();
		float width = deviceWidth;
		// The height is 0.7 of the width; for example, a width of 1080 gives 756.
		float height = (float) (width * 0.7);

		numerical = new int[7];
		check = new int[7];
		day = new int[7];
		attainDay=0;
		int nToday = calToday.get(Calendar.DAY_OF_MONTH);

		if(json != null){

			int nSumSteps=0;
			int nMaxSteps=0;
			int nAttainDay=0;

			for(int i=0;i<json.length();i++)
			{
				int nWalk = 0, nRun = 0, nDay = 0;
				try {


					// If a JSONException occurs, values read before it keep them and the rest stay
					// zero; entry i always fills slot i.
					nWalk = Util.strToInt(json.getJSONObject(i).getString("Walk"));
					nRun = Util.strToInt(json.getJSONObject(i).getString("Run"));
					nDay = Util.strToInt(json.getJSONObject(i).getString("Day"));
					// Today is marked only while next is disabled, meaning the current week is
					// shown, and it is matched by day of month.
					if (!btnPageNext.isEnabled()){
						if(nDay == nToday)
							check[i] = 1;
					}

				} catch (JSONException e) {							
					e.printStackTrace();
				}


				numerical[i] = nWalk+nRun;
				day[i] = nDay;

				if(nMaxSteps < nWalk + nRun){

					nMaxSteps = nWalk + nRun;
				}

				nSumSteps = nSumSteps+(nWalk+nRun);

				if (nWalk + nRun > 0) {
					nAttainDay++;
				}

			}

			// Zero-step days are included: entries of 3000, 0 and 5000 give 8000/3 = 2666 with
			// integer division.
			int aver = json.length() == 0 ? 0 : nSumSteps/json.length();

			tv_averageStep.setText(aver + getString(R.string.bodykey_sea_challenge_step));
			tv_bestStep.setText(nMaxSteps + getString(R.string.bodykey_sea_challenge_step));

			
			// Shown as active days over entries, for example "2 days/7 days".
			tv_goalStep.setText(nAttainDay + getString(R.string.sports_day) + "/" + json.length() + getString(R.string.sports_day));

		}

		// This throws if getTerm has not yet set DATE_START.
		int start_year = Integer.parseInt(DATE_START.substring(0, 4));
		int start_month = Integer.parseInt(DATE_START.substring(4, 6));
		int start_day = Integer.parseInt(DATE_START.substring(6, 8));
		Calendar calTerm = Calendar.getInstance();
		calTerm.set(start_year, start_month - 1, start_day);
		calTerm.add(Calendar.DAY_OF_MONTH, -1);

		// The layout is looked up on each call; the context passed in must be an Activity.
		ll_steps_week = (LinearLayout) ((Activity) context).findViewById(id);
		ClsWeekGraph clsWeekGraph = new ClsWeekGraph(context, width, height, numerical, check, day);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) width, (int) height);
		ll_steps_week.addView(clsWeekGraph, layoutParams);

		// For the current week the result is today's DAY_OF_WEEK, counted from Sunday as 1, so
		// Wednesday gives 4; otherwise it is 7.
		if(m_nYearNow == Year && m_nMonthNow == Month)
		{
			if(m_calNow.get(Calendar.WEEK_OF_MONTH) == m_calDay.get(Calendar.WEEK_OF_MONTH))
				attainRefDay = m_calNow.get(Calendar.DAY_OF_WEEK);				
			else
				attainRefDay = 7;
		}
		else
			attainRefDay = 7;

		int nAvgSteps = getStepsAvg(numerical);
		String strAvg =String.valueOf(nAvgSteps);
		
	}
	
	/**
	 * Returns 1 for Sunday through 7 for Saturday, using a 1-based month.
	 */
	private int getDayOfWeek(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		int nDayOfWeek;
		
		cal.set(year, month-1, day);
		nDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		
		return nDayOfWeek;
	}
	
	private void getTerm() {		
		// Example: Wednesday the 10th has DAY_OF_WEEK 4, and adding -3 reaches Sunday the 7th,
		// which becomes DATE_START.
		int nDayOfWeek = m_calDay.get(Calendar.DAY_OF_WEEK);
		
		m_calDay.add(Calendar.DAY_OF_MONTH, 1 - nDayOfWeek);		
		Year = m_calDay.get(Calendar.YEAR);
		Month = m_calDay.get(Calendar.MONTH)+1;
		Day = m_calDay.get(Calendar.DAY_OF_MONTH);		
		DATE_START = String.format("%4d%02d%02d", Year, Month, Day);
		
		// Six more days reach Saturday the 13th, which becomes DATE_END.
		m_calDay.add(Calendar.DAY_OF_MONTH, 6);
	
		Year = m_calDay.get(Calendar.YEAR);
		Month = m_calDay.get(Calendar.MONTH)+1;
		Day = m_calDay.get(Calendar.DAY_OF_MONTH);
		DATE_END = String.format("%4d%02d%02d", Year, Month, Day);
		
		// Adding 4-7 = -3 returns to Wednesday the 10th, so the selection is unchanged after the
		// call.
		m_calDay.add(Calendar.DAY_OF_MONTH, nDayOfWeek - 7);
		
		Year = m_calDay.get(Calendar.YEAR);
		Month = m_calDay.get(Calendar.MONTH)+1;
		Day = m_calDay.get(Calendar.DAY_OF_MONTH);
		
	}

	private int getStepsMAX(int[] steps) {
		// The array must hold at least one element, since the scan starts from steps[0].
		int max = steps[0];
		
		for (int i = 1; i < steps.length; i++) {
			if (steps[i] > max) {
				max = steps[i];
			}
		}
		
		return max;
	}
	
	/**
	 * The average counts only days above zero: 3000, 0 and 5000 give 8000/2 = 4000. A zero sum
	 * returns 0 and avoids dividing by a zero count.
	 */
	private int getStepsAvg(int[] steps) {
		int sum = 0;
		int isCnt=0;
		for (int i = 0; i < steps.length; i++) {
			sum += steps[i];
			if(steps[i] > 0)
			isCnt++;
		}
		if(sum==0)
			return 0;
		else
			return sum/isCnt;
	}
	
	
	private void SetTextWeek()
	{
		Calendar calWeek = Calendar.getInstance();
		
		calWeek.setTime(m_calDay.getTime());		
		String strMonthWeek;
		
		// A copy is moved forward to Saturday (7 minus DAY_OF_WEEK, so 3 days from Wednesday), so
		// a week that spans two months is labelled by its later month.
		int nInterval = 7-calWeek.get(Calendar.DAY_OF_WEEK);	
		calWeek.add(Calendar.DAY_OF_MONTH, nInterval );
		int nDayOfWeek = calWeek.get(Calendar.DAY_OF_WEEK);
		
		SimpleDateFormat newFormat = new SimpleDateFormat(getString(R.string.sports_month_week), Locale.US);
		strMonthWeek = newFormat.format(calWeek.getTime());		
		
		// The pattern comes from a resource and is applied with Locale.US; #WEEK# becomes
		// Saturday's week of the month.
		tvPageContent.setText(strMonthWeek + " " + getString(R.string.exercisePopupWeek).replace("#WEEK#", String.valueOf(calWeek.get(Calendar.WEEK_OF_MONTH))));
		// The year is also taken from Saturday, so a week that crosses the new year shows the new
		// year.
		txt_year.setText(String.valueOf(calWeek.get(Calendar.YEAR))); 
	}	
}
