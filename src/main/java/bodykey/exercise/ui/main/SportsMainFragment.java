/*
 * Shows one chosen day of exercise data: the date, a step count against a goal bar, walking and
 * running energy, basal energy, a list of logged exercises, a day/week/month step chart and a
 * total energy figure. onCreateView reads the arguments, binds the views, sets the date and asks
 * for chart data; onResume then reloads the walking summary, the exercise list and the step goal.
 * Each server call goes through an InbodyMainUrl method with a Handler callback. On success the
 * data is drawn and sometimes cached in OfflineSportsPrefer; on failure a toast is shown and the
 * cached JSON is drawn again. Year/Month/Day with calDay hold the chosen day, calWeek and calMonth
 * hold the chart position, and nScreenState holds the chart mode; the shared requestCount keeps
 * the loading dialog open while any counted request is still pending.
 */
package bodykey.exercise.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.DateFomat;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.interfaces.ChallengeVO;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.exercise.ui.bmr.BMRActivity;
import bodykey.exercise.ui.graph.BaseButtonDate;
import bodykey.exercise.ui.graph.ClsDateGraph;
import bodykey.exercise.ui.offline.OfflineSportsPrefer;
import bodykey.exercise.ui.stepadd.SportsAddStep1Fragment;
import bodykey.exercise.ui.stepadd.SportsAddStep2Fragment;
import bodykey.exercise.ui.stepdetail.WalkDetailActivity;
import bodykey.exercise.ui.stepsmonth.StepsMonth;
import bodykey.exercise.ui.stepsweek.StepsWeek;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class SportsMainFragment extends Fragment implements OnClickListener{
	
	/**
	 * Extra keys for the date passed to StepsWeek and StepsMonth and read back in
	 * onActivityResult.
	 */
	public static final String INTENT_PARAM_DAY = "day";
	public static final String INTENT_PARAM_MONTH = "month";
	public static final String INTENT_PARAM_YEAR = "year";
	public static final String RESPONSE_JSON_RESULT_DATA = "Data";
	
	public SportsMainFragment() { }

	/**
	 * Passed to callChartData(int) from onCreateView and onActivityResult, and compared with the
	 * result code of a returning activity.
	 */
	private final int REQUEST_CODE = 15456;
	/**
	 * Request code for WalkDetailActivity, opened from the walking detail row.
	 */
	private final int REQUEST_CODE_DETAIL_WALK = 15457;
	/**
	 * Chart modes kept in nScreenState; they choose which calendar gives the request date and
	 * which report endpoint callChartData calls.
	 */
	private final int SCREEN_DAY=100;
	private final int SCREEN_WEEK=200;
	private final int SCREEN_MONTH=300;
	private final int DYNAMIC_VIEW_LIN_ID=32768;
	private final int DYNAMIC_VIEW_TXT_ID1=DYNAMIC_VIEW_LIN_ID+1;
	private final int DYNAMIC_VIEW_TXT_ID2=DYNAMIC_VIEW_LIN_ID+2;
	private final int DYNAMIC_VIEW_TXT_ID3=DYNAMIC_VIEW_LIN_ID+3;
	
	/**
	 * Start date as "yyyy.MM.dd" from the fragment arguments; Initialize parses it into calDay.
	 */
	private String today;
	/**
	 * Cleared to "" whenever the arrows move the day.
	 */
	private String newFlag;
	private String returnSN;
	private String retunKcal;
	private TextView tvTitle, txt_year, txt_date, txt_week, txt_day, txt_totalkcal, txt_recomkcal, txt_basekcal;
	private TextView txt_targeting, txt_walking, txt_walkcal, txt_lastUpdateDay;
	private TextView txt_deviceSync;
	private Button btnSetDay, btnSetWeek, btnSetMonth;
	private ImageButton btn_prev, btn_next;
	private ImageView btnConnectInLab;	
	public static Activity mActivity=null;
	private LinearLayout lay_exclist, ll_steps_day, linLayWalkDetail, linLayBMR, delLayout;
	/**
	 * Walking summary strings for the chosen day. setInbodyInit fills it with zero defaults;
	 * stored device info, the day-sum response or walkUpdate overwrite it.
	 */
	private Bundle b_inbody;
	private AlertDialog alertDialog;
	private ScrollView scrollView;
	private long finalBackTime;

	/**
	 * Screen width in pixels, captured once in onCreateView and used as the chart width.
	 */
	private DisplayMetrics displayMetrics; 
	private int deviceWidth;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		
		// The graph in clsDateGraphInit is sized from this width, so it has to be read before any
		// chart data arrives.
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		deviceWidth = displayMetrics.widthPixels;
		// mContext is the host activity; the callbacks cast it to Activity for OnScreenLog.
		mContext=getActivity();
		m_strUid = NemoPreferManager.getMyUID(mContext);
		
		// The fragment must be created with arguments; a null bundle throws on the next line.
		Bundle bundle = getArguments();
		today = bundle.getString("today");
		newFlag = bundle.getString("newFlag");
		returnSN = bundle.getString("returnSN");
		retunKcal = bundle.getString("retunKcal");
		// The goal is read before initializeControls because that method sets the bar maximums
		// from nWalkGoal. A missing "target" key gives 0.
		nWalkGoal = bundle.getInt("target");
		
		// The layout has to be inflated first because every findViewById below goes through the
		// view field.
		view = inflater.inflate(R.layout.sports_main_fragment, container, false);
		initializeControls();
		Initialize();
	
		// 인랩연결.
		if(bundle.getBoolean("ConnectInLab")) {
			// When the caller asks for a connection, checkConnect simulates a tap on the connect
			// button after a short delay.
			CommonFc.sendEventTricker(mContext, "Evt_Exercise_ConnectInLab");
			checkConnect();
		}
		// Creates b_inbody with zero defaults before onResume's setInitInLabWalking writes into
		// it.
		setInbodyInit();
		
		// First chart load; it also starts the login-info request that refreshes the step count.
		callChartData(REQUEST_CODE);

		return view;
	}//end onCreateView()
	
	private void initializeControls() {
		TextView titleTv = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.steps);
		ImageView back = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
		
		// Before leaving, the back button stores the chosen date in the DataCenter singleton and
		// then hands navigation to the host activity.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCenter.getInstance().setmYear(Year);
				DataCenter.getInstance().setmMonth(Month);
				DataCenter.getInstance().setmDay(Day);
				((SportsMainActivity)getActivity()).goHome();
			}
		});
		scrollView = (ScrollView)view.findViewById(R.id.scrollView);
		
		tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		layer_blank = (LinearLayout)view.findViewById(R.id.layer_blank);
		txt_lastUpdateDay = (TextView)view.findViewById(R.id.txt_lastUpdateDay);
		
		linLayWalkDetail = (LinearLayout)view.findViewById(R.id.linLayWalkDetail);
		// The walking detail row opens WalkDetailActivity through onClick.
		linLayWalkDetail.setOnClickListener(this);
		
		linLayBMR = (LinearLayout)view.findViewById(R.id.linLayBMR);
		
		txt_year = (TextView) view.findViewById(R.id.txt_year);
		txt_date = (TextView) view.findViewById(R.id.txt_date);
		txt_week = (TextView) view.findViewById(R.id.txt_week);
		txt_day = (TextView) view.findViewById(R.id.txt_day);
		txt_totalkcal = (TextView) view.findViewById(R.id.txt_totalkcal);
		
		btn_next = (ImageButton) view.findViewById(R.id.btn_next);
		btn_prev = (ImageButton) view.findViewById(R.id.btn_prev);
		
		btnSetDay = (Button) view.findViewById(R.id.btnSetDay);
		btnSetWeek = (Button) view.findViewById(R.id.btnSetWeek);
		btnSetMonth = (Button) view.findViewById(R.id.btnSetMonth);
		
		btnConnectInLab = (ImageView) view.findViewById(R.id.btnConnectInLab);
		btnConnectInLab.setOnClickListener(this);
		lay_exclist = (LinearLayout)view.findViewById(R.id.lay_exclist);
		txt_recomkcal = (TextView)view.findViewById(R.id.txt_recomkcal);
		txt_basekcal = (TextView)view.findViewById(R.id.txt_basekcal);
		txt_targeting = (TextView)view.findViewById(R.id.txt_targeting);
		txt_walking = (TextView)view.findViewById(R.id.txt_walking);
		txt_walkcal = (TextView)view.findViewById(R.id.txt_walkcal);
		// The seek bar only marks progress, so it is disabled to stop the user dragging the thumb.
		seekBar_today_walking = (SeekBar)view.findViewById(R.id.seekBar_today_walking);
		seekBar_today_walking.setEnabled(false);
		prgBar_today_walking = (ProgressBar)view.findViewById(R.id.prgBar_today_walking);		
		// Both bars start with the goal as maximum. SetProgressBarWalk sets it again each time it
		// draws.
		seekBar_today_walking.setMax(nWalkGoal);
		prgBar_today_walking.setMax(nWalkGoal);
		
		txt_deviceSync = (TextView) view.findViewById(R.id.txt_deviceSync);
		
		baseButtonDate = (BaseButtonDate) view.findViewById(R.id.baseButtonDate);
		// The centre date button opens the weekly steps screen with the chosen date and the
		// current last-update text.
		baseButtonDate.SetOnClickBBDBtnCenter(new BaseButtonDate.OnClickBBDBtnCenter() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), StepsWeek.class);
				intent.putExtra(INTENT_PARAM_YEAR, Year);
				intent.putExtra(INTENT_PARAM_MONTH, Month);
				intent.putExtra(INTENT_PARAM_DAY, Day);
				intent.putExtra("txt_lastUpdateDay", txt_lastUpdateDay.getText().toString());
				mContext.startActivity(intent);
			}
		});
		
		// The right date button opens the monthly steps screen with the same extras.
		baseButtonDate.SetOnClickBBDBtnRight(new BaseButtonDate.OnClickBBDBtnRight() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), StepsMonth.class);
				intent.putExtra(INTENT_PARAM_YEAR, Year);
				intent.putExtra(INTENT_PARAM_MONTH, Month);
				intent.putExtra(INTENT_PARAM_DAY, Day);
				intent.putExtra("txt_lastUpdateDay", txt_lastUpdateDay.getText().toString());
				mContext.startActivity(intent);
			}
		});
	}
	
	// 인랩연결(0.5초 딜레이).
	public void checkConnect(){
		// Posts a click on btnConnectInLab after 500 ms, so the connection runs through onClick
		// and connectInLab once the view is laid out. The handler is created at field setup, so it
		// exists before onCreateView runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				btnConnectInLab.performClick();
			}
		}, 500);
	}
	
	// 초기화.
	@SuppressLint("SimpleDateFormat")
	private void Initialize()
	{
		// Parses the argument date. If it is missing or fails to parse, calDay keeps the time the
		// fragment was created.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		if(today!=null && !today.isEmpty()) {
			try {
				java.util.Date date = formatter.parse(today);
				calDay.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		Year = calDay.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 2 becomes Month 3; every later use converts back with
		// Month-1.
		Month = calDay.get(Calendar.MONTH)+1;
		Day = calDay.get(Calendar.DAY_OF_MONTH);
		
		setDateWithFormat(Year, Month, Day);
		// The "%4d" pattern pads the year with spaces, not zeros, which matches for any four-digit
		// year; CommonFc.todayChk compares it with CommonFc.endDate() to pick the weekday label.
		txt_week.setText(" " + SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d",Year, Month, Day))));

		// The target label shows the stored goal only when DataCenter holds exercise energy. A
		// goal that does not parse as a number is caught, and the label keeps its layout text.
		if(DataCenter.getInstance().getExekcal() != null)
		{
			String bmr = NemoPreferManager.getMyBMR(mContext);
			String exeGoal = NemoPreferManager.getExeGoal(mContext);
			CommonFc.log("bmr: " + bmr);
			CommonFc.log("activity: " + exeGoal);
			
			try {
				txt_recomkcal.setText((getString(R.string.sports_main_target_step) + " " + CommonFc.dfd.format(Double.valueOf(exeGoal)) + "kcal"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// Without DataCenter data the target shows "--kcal".
			txt_recomkcal.setText((getString(R.string.sports_main_target_step) + " " + "--kcal"));
		}
		UnitEnergy.convertEnergy(getActivity(), txt_recomkcal);

		if(NemoPreferManager.getMyBMR(getActivity()) != null && !NemoPreferManager.getMyBMR(getActivity()).isEmpty())
		{
			// The stored BMR may have decimals. It is cut to an int for m_nBMR and shown through
			// CommonFc.dfd.
			double _bmr = Double.valueOf(NemoPreferManager.getMyBMR(getActivity()));
			m_nBMR = (int)_bmr;
			txt_basekcal.setText(CommonFc.dfd.format(_bmr) + "kcal");
		}
		UnitEnergy.convertEnergy(getActivity(), txt_basekcal);
		
		view.findViewById(R.id.btnBackHome).setOnClickListener(this);
		view.findViewById(R.id.linLayBMR).setOnClickListener(this);
		
		btn_next.setOnClickListener(this);
		btn_prev.setOnClickListener(this);
		view.findViewById(R.id.btnReport).setOnClickListener(this);
		view.findViewById(R.id.btn_exercise).setOnClickListener(this);		
		
		btnSetDay.setOnClickListener(this);
		btnSetWeek.setOnClickListener(this);
		btnSetMonth.setOnClickListener(this);

		// The Day button starts selected, in line with nScreenState starting at SCREEN_DAY.
		btnSetDay.setSelected(true);
		btnSetWeek.setSelected(false);
		btnSetMonth.setSelected(false);
	}//end Initialize()
	
	private void setInbodyInit() {
		// A fresh bundle replaces the old one each time, so figures from a previous day never
		// carry over when callReportDaySum resets it.
		b_inbody = new Bundle();
		b_inbody.putString("totalStep", "0");
		b_inbody.putString("totalKal", "0");
		b_inbody.putString("totalKm", "0.0");
		// Time fields carry the minute unit string, so they show as "0" plus the unit rather than
		// a bare number.
		b_inbody.putString("totalHour", "0"+getString(R.string.UnitMinute));
		b_inbody.putString("totalUnHour", "");
		b_inbody.putString("walkingHour", "0"+getString(R.string.UnitMinute));
		b_inbody.putString("runHour", "0"+getString(R.string.UnitMinute));
		b_inbody.putString("slider", "0");
		b_inbody.putString("walk", "0");
		b_inbody.putString("run", "0");
		b_inbody.putString("walkCal", "0");
		b_inbody.putString("runCal", "0");
		b_inbody.putString("walkDis", "0.0");
		b_inbody.putString("runDis", "0.0");
	}
	
	@Override
	public synchronized void onResume() {
		super.onResume();
		baseButtonDate.setBtnSatate("day");
		setInitInLabWalking();
		callmySetting();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// The chosen date comes from the returned extras, defaulting to year 2014, month 1, day 1
		// when absent; calDay gets Month-1 because Calendar months are zero-based.
		if(resultCode == REQUEST_CODE) {
			Year = data.getIntExtra(INTENT_PARAM_YEAR, 2014);
			Month = data.getIntExtra(INTENT_PARAM_MONTH, 1);
			Day = data.getIntExtra(INTENT_PARAM_DAY, 1);
			
			calDay.set(Year, Month-1, Day);
			setDateWithFormat(Year, Month, Day);
			txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d",Year, Month, Day))));
			// Walking data, the exercise list and the chart are reloaded for the new date.
			setInitInLabWalking();
			callChartData(REQUEST_CODE);
		}
	}
	
	private void setDateWithFormat(int nYear, int nMonth, int nDay)
	{
		// Builds "yyyyMMdd" from the three ints. If parsing fails, originDatetimes keeps calDay's
		// time.
		nowMonth = String.format("%04d%02d%02d", nYear, nMonth, nDay);
		
		SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMdd");
		java.util.Date originDatetimes = calDay.getTime();
		try {
			originDatetimes = originFormat.parse(nowMonth);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The display pattern comes from DateFomat for this context and is applied with Locale.US.
		// The field nowMonth ends up holding the formatted date text.
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(mContext), Locale.US);
		nowMonth = newFormat.format(originDatetimes);
		txt_date.setText(nowMonth);
		
		txt_year.setText(String.format("%04d", nYear));
		txt_day.setVisibility(View.VISIBLE);
		// The weekday label comes from Util.getDayofWeek with the month as 1-based.
		txt_day.setText(Util.getDayofWeek(mContext, nYear, nMonth, nDay));
	}

	private void setInitInLabWalking() {
		// Walking energy starts at 0, so a day with no data adds nothing to the total.
		tempInbodyKcal = 0;
		String tempData = "";
		tempData = NemoPreferManager.getMyInLabInfo(getActivity());
		// Stored device info is one comma-separated string; fields 0–7 and 9–14 map to the
		// b_inbody keys, and field 8 is a "yyyy-MM-dd" date compared as text.
		if(tempData!=null && tempData.length()>1) {
			String[] tempArray = NemoPreferManager.getMyInLabInfo(getActivity()).toString().split(",");
			
			if(CommonFc.endDate().equals(tempArray[8])) { // 현재 저장된 데이터가 오늘 일때만
				// The stored data is used only when its date is also the chosen date. When today's
				// data exists but another day is chosen, the server day sum is fetched instead and
				// the stored data is kept.
				if(String.format("%4d-%02d-%02d",Year, Month, Day).equals(tempArray[8])) {
					// Field 1 is walking energy as a whole number; it feeds the total through the
					// walk energy label.
					tempInbodyKcal = Integer.valueOf(tempArray[1]);
					b_inbody.putString("totalStep", tempArray[0]);
					b_inbody.putString("totalKal", tempArray[1]);
					b_inbody.putString("totalKm", tempArray[2]);
					b_inbody.putString("totalHour", tempArray[3]);
					b_inbody.putString("totalUnHour", tempArray[4]);
					b_inbody.putString("walkingHour", tempArray[5]);
					b_inbody.putString("runHour", tempArray[6]);
					b_inbody.putString("slider", tempArray[7]);
					b_inbody.putString("walk", tempArray[9]);
					b_inbody.putString("run", tempArray[10]);
					b_inbody.putString("walkCal", tempArray[11]);
					b_inbody.putString("runCal", tempArray[12]);
					b_inbody.putString("walkDis", tempArray[13]);
					b_inbody.putString("runDis", tempArray[14]);
					if(tempArray.length > 15) // 예외처리 : 15번째 배열에 목표 데이터가 들어가므로 없으면 이상하다.
						b_inbody.putString("target", tempArray[15]);
					txt_walking.setText(tempArray[0]+" "+getString(R.string.setting_walk));
					txt_walkcal.setText(tempInbodyKcal+"kcal");
					UnitEnergy.convertEnergy(getActivity(), txt_walkcal);
					double d = Double.parseDouble(tempArray[7]);
					int i = (int) d;
					// Field 0 may hold a decimal; Float parsing and an int cast turn "1234.0" into
					// 1234 steps.
					SetProgressBarWalk((int)Float.parseFloat(tempArray[0]));
				} else {
					callReportDaySum();
				}
			} else {
				// Stored data from an earlier day is cleared through DataCenter before the server
				// is asked.
				DataCenter.getInstance().setMyInLabInfo(getActivity(), null);
				callReportDaySum();
			}
		} else {
			callReportDaySum();
		}
		
		// The exercise list is requested on every path, whatever the source of the walking data.
		callExcList();
	}

	private void SetProgressBarWalk(int nWalkCount)
	{
		// One ninth of the goal is the lowest position the thumb can show. With a goal of 9000 and
		// 400 steps, the progress bar shows 400 but the thumb sits at 1000; with 5000 steps both
		// show 5000.
		int nMinCount = nWalkGoal / 9 ;
		prgBar_today_walking.setMax(nWalkGoal);
		prgBar_today_walking.setProgress(nWalkCount);
		// Primary and secondary progress both take the real count; only the seek bar uses the
		// floor.
		prgBar_today_walking.setSecondaryProgress(nWalkCount);
		seekBar_today_walking.setMax(nWalkGoal);
		
		if(nWalkCount > nMinCount)
			seekBar_today_walking.setProgress(nWalkCount);
		else
			seekBar_today_walking.setProgress(nMinCount);
		
		// 목표 달성했는지에 따라서 썸네일 그림 변환
		int nSeekBarMax = seekBar_today_walking.getMax();
		int nSeekBarProgress = seekBar_today_walking.getProgress();
		
		// The goal icon shows when the thumb position reaches the maximum. With a goal of 0 both
		// are 0, so the goal icon shows.
		if(nSeekBarMax <= nSeekBarProgress)
			seekBar_today_walking.setThumb(mContext.getResources().getDrawable(R.drawable.icon_main_exercise_goal_normal));
		else
			seekBar_today_walking.setThumb(mContext.getResources().getDrawable(R.drawable.icon_main_exercise_normal));
	}
	
	private String SetWeekLocal(String strKey) {
		return CommonFc.SetWeekLocal(mContext, strKey);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Dispatches every click registered with this fragment by view id.
		int id = v.getId();
		if (id == R.id.btnBackHome) {
			DataCenter.getInstance().setmYear(Year);
			DataCenter.getInstance().setmMonth(Month);
			DataCenter.getInstance().setmDay(Day);
			((SportsMainActivity)getActivity()).goHome();
		} else if (id == R.id.btn_prev) {
			try {
				if(nScreenState==SCREEN_DAY) {
					CommonFc.sendEventTricker(mContext, "Evt_Exercise_PrevDay");
					// Both arrows stay unclickable until setChartDataToScreen re-enables them, so
					// repeated taps cannot stack chart requests while one is pending.
					btn_prev.setClickable(false);
					btn_next.setClickable(false);
					btn_prev.setAlpha(1.0f);
					btn_next.setAlpha(1.0f);
					// Calendar.add rolls over month and year, so stepping back from the first of a
					// month lands on the last day of the month before.
					calDay.add(Calendar.DAY_OF_MONTH,  -1 );
					Year = calDay.get(Calendar.YEAR);
					Month = calDay.get(Calendar.MONTH)+1;
					Day = calDay.get(Calendar.DAY_OF_MONTH);
					returnSN = ""; newFlag = "";
					setDateWithFormat(Year, Month, Day);
					txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d",Year, Month, Day))));
					// Reloads walking data and the exercise list for the new day; todayChk then
					// updates the next arrow at once.
					setInitInLabWalking();
					
					todayChk();
				} else if (nScreenState==SCREEN_WEEK) {
					CommonFc.sendEventTricker(mContext, "Evt_Exercise_PrevWeek");
					// Moves back by the weekday number; with Sunday-first numbering a weekday of 4
					// steps back 4 days to the Saturday before, the last day of the previous week.
					calWeek.add(Calendar.DAY_OF_MONTH, calWeek.get(Calendar.DAY_OF_WEEK) * -1);
				} else {
					CommonFc.sendEventTricker(mContext, "Evt_Exercise_PrevMonth");
					// Moves back by the day of the month, landing on the last day of the previous
					// month; day 15 goes back 15 days.
					calMonth.add(Calendar.DAY_OF_MONTH, calMonth.get(Calendar.DAY_OF_MONTH) * -1);
				}
				
				// One chart load covers all three modes, using whichever calendar nScreenState
				// selects.
				callChartData();
				// Marks the home dashboard and the shared challenge data for refresh after the
				// date change.
				OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
				BodykeyChallengeApp.MainData.setNeedChange(true);
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.btn_next) {
			try {
				if(nScreenState==SCREEN_DAY) {
					CommonFc.sendEventTricker(mContext, "Evt_Exercise_NextDay");
					btn_prev.setClickable(false);
					btn_next.setClickable(false);
					btn_prev.setAlpha(1.0f);
					btn_next.setAlpha(1.0f);
					// Only day mode moves forward here; in week or month mode the date stays put
					// and only the refresh flags are set.
					calDay.add(Calendar.DAY_OF_MONTH, 1);
					Year = calDay.get(Calendar.YEAR);
					Month = calDay.get(Calendar.MONTH)+1;
					Day = calDay.get(Calendar.DAY_OF_MONTH);
					returnSN = ""; newFlag = "";
					setDateWithFormat(Year, Month, Day);
					txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d",Year, Month, Day))));
					
					setInitInLabWalking();
					callChartData();
				}
				OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
				BodykeyChallengeApp.MainData.setNeedChange(true);
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.btn_exercise) {
			CommonFc.sendEventTricker(mContext, "View_Exercise_AddExe");
			BodykeyChallengeApp.MainData.setNeedChange(true); // 메인 운동데이터 셋팅 필요...
			// Marks the cached day sum stale, so the next callReportDaySum fetches from the server
			// instead of showing the cache.
			OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(getActivity());

			Bundle b = new Bundle();
			b.putString("Year", String.valueOf(Year));
			// The add screen gets the date as strings, with month and day padded to two digits.
			b.putString("Month", String.format("%02d", Month));
			b.putString("Day", String.format("%02d", Day));
			
			Fragment fragment = new SportsAddStep1Fragment();
			fragment.setArguments(b);
			sportsAddStep1Fragment = (SportsAddStep1Fragment)fragment;
			// The add screen is stacked over this fragment in the activity's main_fragment
			// container and goes on the back stack, so goHome can pop it.
			getFragmentManager().beginTransaction()
				.setBreadCrumbTitle(2).add(R.id.main_fragment, fragment)
				.addToBackStack(null)
				.commit();		
		} else if (id == R.id.btnSetDay) {
			// Switching mode only reloads when the mode changes; the scroll view goes back to the
			// top first.
			if(nScreenState != SCREEN_DAY) {
				nScreenState = SCREEN_DAY;
				scrollView.setScrollY(0);
				callChartData();
			}
		} else if (id == R.id.btnSetWeek) {
			if(nScreenState != SCREEN_WEEK) {
				CommonFc.sendEventTricker(mContext, "Evt_Exercise_Week");
				nScreenState = SCREEN_WEEK;
				scrollView.setScrollY(0);
				// Week mode starts from the chosen day.
				calWeek.setTime(calDay.getTime());
				callChartData();
			}
		} else if (id == R.id.btnSetMonth) {
			if(nScreenState != SCREEN_MONTH) {
				CommonFc.sendEventTricker(mContext, "Evt_Exercise_Month");
				// Month mode starts from the calendar of the mode being left, so switching from
				// week keeps the week's position.
				if(nScreenState == SCREEN_DAY) {
					calMonth.setTime(calDay.getTime());
				} else {
					calMonth.setTime(calWeek.getTime());
				}
				nScreenState = SCREEN_MONTH;
				scrollView.setScrollY(0);
				callChartData();
			}
		} else if (id == R.id.btnConnectInLab) {
			CommonFc.sendEventTricker(mContext, "Evt_Exercise_ConnectInLab");
			BodykeyChallengeApp.MainData.setNeedChange(true);
			// Start of the connection flow; checkConnect also ends up here through its simulated
			// click.
			connectInLab();
		} else if (id == R.id.btnReport) {
			CommonFc.sendEventTricker(mContext, "Evt_Exercise_Report");
		} else if (id == R.id.linLayWalkDetail) {
			if(b_inbody == null) {
				CommonFc.noticeAlert(getActivity(), getString(R.string.sports_no_walk));
			} else {
				CommonFc.sendEventTricker(mContext, "View_Exercise_Detail");
				Intent intent = new Intent(getActivity(), WalkDetailActivity.class);
				// The detail screen gets the date as int extras and is started for a result under
				// REQUEST_CODE_DETAIL_WALK.
				intent.putExtra("Year", Year);
				intent.putExtra("Month", Month);
				intent.putExtra("Day", Day);
				startActivityForResult(intent, REQUEST_CODE_DETAIL_WALK);
			}
		} else if (id == R.id.linLayBMR) {
			CommonFc.sendEventTricker(mContext, "View_Exercise_BMR");
			// bmr자세히보기
			Intent intent = new Intent(getActivity(), BMRActivity.class);
			startActivity(intent);
		}
	}//end onClick()

	private void connectInLab(){
		// Does nothing unless CommonFc.isSettingDevice reports a configured device.
		if(CommonFc.isSettingDevice(mContext)) {
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());			
			BodykeyChallengeApp.MainData.setNeedChange(true);
			OfflineSportsPrefer.setChartDataContentUpdate_true(getActivity());
			OfflineSportsPrefer.setChartDataContentUpdate_true(getActivity());
			
			CommonFc.sendEventTricker(mContext, "Evt_Exercise_ConnectInLab");
			
			String strInLabCount = "";
			try {
				// The attempt count is stored as a string; a missing or empty value, or an error
				// while reading it, counts as 0.
				strInLabCount = NemoPreferManager.getInLabConnectCount(getActivity().getBaseContext());
				if(strInLabCount==null || strInLabCount.isEmpty())
					strInLabCount = "0";
			} catch(Exception e) {
				strInLabCount = "0";
			}
			int nCount = Integer.parseInt(strInLabCount);
			
			String inlabType = "";
			try {
				inlabType = NemoPreferManager.getInLabType(getActivity().getBaseContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// For type "InLab" the first three attempts show a power-on dialog before connecting.
			// A stored count of 2 shows the dialog and saves 3; after that the activity connects
			// directly.
			if(nCount < 3 && "InLab".equals(inlabType)) {
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setMessage(CommonFc.replaceEquip(mContext, R.string.poweroninlabConnect));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((SportsMainActivity)getActivity()).ConnectInLab(); 
							}
						});
				alertDialog.show();
				CommonFc.SetAlert(alertDialog);
				
				nCount++;
				NemoPreferManager.setInLabConnectCount(getActivity(), String.valueOf(nCount));
			}
			else {
				CommonFc.log("-----> 밴드연결");
				// The host may already be gone, so the activity is null-checked before connecting.
				SportsMainActivity sportsMainActivity = (SportsMainActivity)getActivity();
				if(sportsMainActivity != null)
					sportsMainActivity.ConnectInLab();
			}
		}
	}
	
	/**
	 * Only updates the date fields; calDay, the labels and the data are not refreshed here.
	 */
	public void setDate(int nYear, int nMonth, int nDay) {
		Year = nYear;
		Month = nMonth;
		Day = nDay;
	}
	
	private void callReportDaySum()
	{
		// Resets the walking bundle before the new figures arrive, so a failed parse leaves zeros
		// rather than the previous day.
		setInbodyInit();
		
		String selectedYYYY = String.valueOf(Year);
		String selectedMM = String.format("%02d", Month);
		String selectedDD =  String.format("%02d", Day);
		// Both dates are built as "yyyyMMdd" so the cache check compares plain strings.
		String selectedDate = selectedYYYY + selectedMM + selectedDD;
		
		String todayYYYY = Util.getTodayYYYY();
		String todayMM = Util.getTodayMM();
		String todayDD = Util.getTodayDD();
		String todayDate = todayYYYY + todayMM + todayDD;
		final String finalDate = todayDate;
		
		JSONObject callReportDaySumContent =  OfflineSportsPrefer.getCallReportDaySumContentByJSONObject(mContext);
	
		// The cached day sum is used only for today, when the stale flag is clear, and when the
		// cached text is longer than 10 characters; anything else goes to the server.
		if(selectedDate.equals(todayDate) && !OfflineSportsPrefer.isCallReportDaySumContentUpdate(getActivity()) &&
				callReportDaySumContent != null && !"".equals(callReportDaySumContent.toString()) && 10 < callReportDaySumContent.toString().length())
		{
			try {
				setReportDaySumToScreen(callReportDaySumContent);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		else {
			CommonFc.loadingDialogOpen(getActivity());
			JSONObject input = new JSONObject();
			try {
				input.putOpt("uid",		m_strUid);
				input.putOpt("year",	selectedYYYY);
				input.putOpt("month",	selectedMM);
				input.putOpt("day",		selectedDD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each request adds to requestCount before it is sent, and each callback subtracts
			// one. The loading dialog closes only when the count drops below 1, and the count is
			// then held at 0.
			requestCount++;
			InbodyMainUrl.Act_GetReportDaySum(new Handler(){
				public void handleMessage(android.os.Message msg) {
					requestCount--;
					if(requestCount<1) {
						CommonFc.loadingDialogClose();
						requestCount=0;
					}
					
					InbodyResponseCode response = (InbodyResponseCode) msg.obj;
					
					if(response.isSuccess()) {
						StringBuilder stringBuilder = (StringBuilder) response.getData();
						OnScreenLog.log((Activity)mContext, "sum responese = " + stringBuilder.toString());
						try {
							JSONObject jObj = new JSONObject(stringBuilder.toString());
							// selectedDate and finalDate decide whether the response is cached.
							callReportDaySumSuccess(jObj, selectedDate, finalDate);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						callReportDaySumFail();
					}
				};
			}, input);
		}
	}
	
	private void callReportDaySumSuccess(JSONObject json, String selectedDate, String todayDate)
	{
		if(json != null)
		{
			setReportDaySumToScreen(json);
			// Only today's response is cached, and the stale flag is cleared with it.
			if(selectedDate.equals(todayDate)) {
				OfflineSportsPrefer.setCallReportDaySumContent(mContext, json.toString());
				OfflineSportsPrefer.setCallReportDaySumContentUpdate_false(mContext);
			}
		}
		else
			callReportDaySumFail();
	}
	
	private void callReportDaySumFail()
	{
		Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
		// Fail인 경우 기존 데이터를 재사용
	
		try {
			// On failure the cached day sum is drawn again; it is the last one saved for today,
			// whatever day is chosen.
			setReportDaySumToScreen(new JSONObject(OfflineSportsPrefer.getCallReportDaySumContent(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String m_strUid = "";
	/**
	 * calDay is the chosen day; calWeek and calMonth track the chart position in their modes.
	 */
	private Calendar calDay = Calendar.getInstance();
	private Calendar calWeek = Calendar.getInstance();
	private Calendar calMonth = Calendar.getInstance();
	/**
	 * Taken when the fragment is created and never moved; callChartData uses it as the latest week
	 * or month the chart may show.
	 */
	private Calendar calToday = Calendar.getInstance();
	
	public Context mContext=null;
	/**
	 * Energy of the listed exercises, summed in setCallExeListToScreen.
	 */
	private int tempTotalKcal=0;
	/**
	 * Walking plus running energy for the chosen day.
	 */
	private int tempInbodyKcal;
	private int txtTotalKcal;
	private int nWalkGoal=0;
	
	private void setReportDaySumToScreen(JSONObject json)
	{
		// A response can arrive after the fragment has left its activity; getString would then
		// fail, so drawing stops.
		if(getActivity()==null) return;
		try {
			String result="";
			String msg="";

			// A missing Result or Msg key throws JSONException, which the outer catch logs, and
			// the screen is left unchanged.
			result = json.get("Result").toString();
			msg = json.get("Msg").toString();
			if(result!=null) {
				// Result "1" means data for the day; any other value draws zero steps and zero
				// walking energy.
				if("1".equals(result)) {
					tempInbodyKcal = Integer.valueOf(json.getString("WalkKcal")) + Integer.valueOf(json.getString("RunKcal"));
					
					int totalStep = Integer.valueOf(json.getString("Walk")) + Integer.valueOf(json.getString("Run"));
					// Distances arrive in metres and are divided by 1000 to get km: 1500 plus 700
					// gives 2.2.
					double totalKm = (double)(Integer.valueOf(json.getString("WalkDistance")) + Integer.valueOf(json.getString("RunDistance")))/1000;
					double walkDis = (double)(Integer.valueOf(json.getString("WalkDistance")))/1000;
					double runDis = (double)(Integer.valueOf(json.getString("RunDistance")))/1000;
				
					// 총 운동시간
					int totalHour, walkTime_min, runTime_min;
					totalHour = Integer.valueOf(json.getString("WalkTime")) + Integer.valueOf(json.getString("RunTime"));
					walkTime_min = Integer.valueOf(json.getString("WalkTime"));
					
					try {
						// The BMR in the response replaces the one read in Initialize; if it is
						// missing, m_nBMR keeps its value.
						m_nBMR = (int)json.getDouble("BMR");
					} catch(Exception e) {
						e.printStackTrace();
					}
					txt_basekcal.setText(m_nBMR + "kcal");
					UnitEnergy.convertEnergy(getActivity(), txt_basekcal);
					
					String walkTimeStr = "";
					// Minutes under 60 show as minutes alone; 135 minutes splits into 2 hours and
					// 15 minutes.
					if(walkTime_min < 60) {
						walkTimeStr = walkTime_min + getString(R.string.UnitMinute);
					} else {
						int walkTime_hour = walkTime_min / 60;
						int walkTime_remin = walkTime_min - (walkTime_hour * 60);
						walkTimeStr = walkTime_hour + getString(R.string.sports_hour) + " " + walkTime_remin + getString(R.string.UnitMinute);
					}
					runTime_min = Integer.valueOf(json.getString("RunTime"));
					String runTimeStr = "";
					if(runTime_min < 60) {
						runTimeStr = runTime_min + getString(R.string.UnitMinute);
					} else {
						int runTime_hour = runTime_min / 60;
						int runTime_remin = runTime_min - (runTime_hour * 60);
						runTimeStr = runTime_hour + getString(R.string.sports_hour) + " " + runTime_remin + getString(R.string.UnitMinute);
					}
					int totalTime_min = totalHour; 
					String totalTimeStr = "";
					if(totalTime_min < 60) {
						totalTimeStr = totalTime_min + getString(R.string.UnitMinute);
					} else {
						int totalTime_hour = totalTime_min / 60;
						int totalTime_remin = totalTime_min - (totalTime_hour * 60);
						totalTimeStr = totalTime_hour + getString(R.string.sports_hour) + " " + totalTime_remin + getString(R.string.UnitMinute);
					}
					
						b_inbody.putString("totalStep", String.valueOf(totalStep));
						b_inbody.putString("totalKal", String.valueOf(tempInbodyKcal));
						b_inbody.putString("totalKm", CommonFc.df.format(totalKm));
						b_inbody.putString("totalHour", totalTimeStr);
						b_inbody.putString("totalUnHour", "0");
						b_inbody.putString("walkingHour", walkTimeStr);
						b_inbody.putString("runHour", runTimeStr);
						// These figures come from the server summary, which has no slider value,
						// so "slider" is set to "0".
						b_inbody.putString("slider", "0");
						b_inbody.putString("walk", json.getString("Walk"));
						b_inbody.putString("run", json.getString("Run"));
						b_inbody.putString("walkCal", json.getString("WalkKcal"));
						b_inbody.putString("runCal", json.getString("RunKcal"));
						b_inbody.putString("walkDis", CommonFc.df.format(walkDis));
						b_inbody.putString("runDis", CommonFc.df.format(runDis));
						
						txt_walking.setText(String.valueOf(totalStep)+" "+getString(R.string.setting_walk));
						txt_walkcal.setText(tempInbodyKcal + "kcal");
						txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR;
						// The bar takes walking plus running steps.
						SetProgressBarWalk((int)totalStep);
				} else {
					tempInbodyKcal = 0;
					
					txt_walking.setText("0 "+getString(R.string.setting_walk));
					txt_walkcal.setText("0" + "kcal");
					SetProgressBarWalk(0);
				}
				// The walking energy label is converted on both branches before
				// calcTotalEnergyInView reads it.
				UnitEnergy.convertEnergy(getActivity(), txt_walkcal);
				
				// Recomputes the total from the labels now on screen.
				calcTotalEnergyInView();
			} else {
				CommonFc.noticeAlert(getActivity(), getString(R.string.sports_walk_call_fail));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}// end setReportDaySumToScreen
	
	private String nowMonth ;
	public SportsAddStep1Fragment sportsAddStep1Fragment;
	public SportsAddStep2Fragment sportsAddStep2Fragment;
	private LinearLayout layer_blank;

	/**
	 * Field initialisers run in order, so calDay is created earlier and these start at the
	 * creation date; Initialize overwrites them.
	 */
	private int Year = calDay.get(Calendar.YEAR);
	private int Month = calDay.get(Calendar.MONTH)+1;					// 운동화면
	private int Day = calDay.get(Calendar.DAY_OF_MONTH);					// 운동화면
	private int nCalYear = calDay.get(Calendar.YEAR);
	private int nCalMonth = calDay.get(Calendar.MONTH)+1;
	/**
	 * nCalDay stays at the creation day; clsDateGraphInit compares chart entries with it in
	 * offline mode.
	 */
	private int nCalDay = calDay.get(Calendar.DAY_OF_MONTH);
	/**
	 * Day mode is the start mode and matches the selected Day button.
	 */
	private int nScreenState = SCREEN_DAY; // Day
	private int webviewWidth = 350;

	private int webviewHeight = 192;
	private View view;
	
	public void goMain()
	{
		// Pops every back-stack entry, which removes the add and edit screens stacked over this
		// fragment.
		goHome();
	}
	
	private int requestCount = 0;

	private void callExcList()
	{
		CommonFc.log("==================================================");
		CommonFc.log("call exec list");
		CommonFc.log("==================================================");
		// The loading dialog opens here; it closes when requestCount falls back below 1.
		CommonFc.loadingDialogOpen(getActivity());
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid",m_strUid);
			input.putOpt("year",String.valueOf(Year));
			input.putOpt("month",String.format("%02d", Month));
			// Month and day are padded to two digits, as in the other requests.
			input.putOpt("day",String.format("%02d", Day));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestCount++;
		InbodyMainUrl.Exe_GetJsonInputExeData(new Handler(){
			public void handleMessage(android.os.Message msg) {
				requestCount--;
				if(requestCount<1) {
					CommonFc.loadingDialogClose();
					requestCount=0;
				}
				
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				
				if(response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity)mContext, "input responese = " + stringBuilder.toString());
					try {
						CommonFc.log(stringBuilder.toString());
						// This endpoint answers with a JSON array with one object per logged
						// exercise.
						JSONArray jObj = new JSONArray(stringBuilder.toString());
						callExcListSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					callExeListFail();
				}
			};
		}, input);
	}

	private void callExcListSuccess(JSONArray json)
	{
		if(json != null) {
			setCallExeListToScreen(json);
			// The list is cached for whatever date was requested; callExeListFail draws that last
			// list again.
			OfflineSportsPrefer.setCallExeListContent(mContext, json.toString());
		} else
			callExeListFail();
	}

	private void callExeListFail()
	{
		Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
		try {
			setCallExeListToScreen(new JSONArray(OfflineSportsPrefer.getCallExeListContent(getActivity())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int excCount=0;
	private void setCallExeListToScreen(JSONArray json)
	{
		if(getActivity()==null) return;
		try {
			int i;
			final int count = json.length();
			// Clears old rows and totals first, so a redraw never doubles entries.
			lay_exclist.removeAllViews();
			
			excCount = 0;
			tempTotalKcal = 0;
			int savedSportsCount=0;
			try {
				String tempSportsCount = getArguments().getString("savedSportsCount");
				savedSportsCount = Integer.parseInt(tempSportsCount);
			} catch(Exception e) {}
			for (i = 0; i < count; i++) {
				// The first element's Result is checked on every pass; when it is "0" all rows are
				// skipped and the list stays empty.
				if (!"0".equals(json.getJSONObject(0).getString("Result"))) {
					final String ExeSN = json.getJSONObject(i).getString("SN").toString();
					final String ExeCode = json.getJSONObject(i).getString("Execode").toString();
					final String ExeName = json.getJSONObject(i).getString("ExeName").toString();
					final String ExeIntensity = json.getJSONObject(i).getString("ExeIntensity").toString();
					final String ExeIntensityFactor = json.getJSONObject(i).getString("ExeIntensityFactor").toString();
					final String ExeTime = json.getJSONObject(i).getString("ExeTime").toString();
					final String ExeDistance = json.getJSONObject(i).getString("ExeDistance").toString();
					final String ExeWeight = json.getJSONObject(i).getString("ExeWeight").toString();
					final String ExeCount = json.getJSONObject(i).getString("ExeCount").toString();
					final String ExeSet = json.getJSONObject(i).getString("ExeSet").toString();
					final String ExeKcal = json.getJSONObject(i).getString("ExeKcal").toString();
					String ExeMemo = "";
					if(!"".equals(json.getJSONObject(i).getString("Execode"))) {
						// The first digit of Execode picks the detail line: 1 or 2 show intensity
						// and minutes, 3 to 5 show the set count, and any other digit leaves it
						// empty.
						if ("1".equals(json.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
							ExeMemo = ExeIntensity + " " + getString(R. string.sports_intensity) + " " + ExeTime + getString(R.string.UnitMinute);
						} else if ("2".equals(json.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
							ExeMemo = ExeIntensity + " " + getString(R. string.sports_intensity) + " " + ExeTime + getString(R.string.UnitMinute);
						} else if ("3".equals(json.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
							ExeMemo = ExeSet + getString(R. string.sports_set);
						} else if ("4".equals(json.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
							ExeMemo = ExeSet + getString(R. string.sports_set);
						} else if ("5".equals(json.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
							ExeMemo = ExeSet + getString(R. string.sports_set);
						} else if ("5".equals(json.getJSONObject(i).getString("Execode").toString().substring(0, 1))) {
							ExeMemo = ExeSet + getString(R. string.sports_set);
						}
					}
					else{
						ExeMemo = "";
					}
					
					// Energy may arrive with decimals; "120.7" adds 120 to tempTotalKcal.
					tempTotalKcal += (int)Float.parseFloat(json.getJSONObject(i).getString("ExeKcal").toString());
					excCount++;
					
					LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final LinearLayout toplin = (LinearLayout)inflater.inflate(R.layout.sports_main_fragment_row, null);
					ImageView ivDelBtn = (ImageView)toplin.findViewById(R.id.ivDelBtn);
					// The delete icon records its row in delLayout so removeAExeRowInView can find
					// it after the server confirms the delete.
					ivDelBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());			
							BodykeyChallengeApp.MainData.setNeedChange(true);
							delLayout = toplin;
							delExe(ExeCode,ExeSN);
						}
					});
					
					TextView txtexcTitle = (TextView)toplin.findViewById(R.id.txtexcTitle);
					TextView txtexcContext = (TextView)toplin.findViewById(R.id.txtexcContext);
					
					txtexcTitle.setText(ExeName);
					txtexcContext.setText(ExeMemo);
					
					TextView txtexcTitle2 = (TextView)toplin.findViewById(R.id.txtexcTitle2);
					// Each row's energy is shown in kJ or kcal, following the user's unit setting.
					if (UnitEnergy.isKj(getActivity())) {
						txtexcTitle2.setText(UnitEnergy.calcKcalToKjSimple(Float.parseFloat(ExeKcal)) + getString(R.string.settingsUnitKj));
					} else {
						txtexcTitle2.setText((int)Float.parseFloat(ExeKcal) + getString(R.string.settingsUnitKcal));
					}
					
					// Tapping a row opens SportsAddStep2Fragment with every field of that exercise
					// and the chosen date, stacked on the back stack.
					toplin.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Bundle bundle = new Bundle();
							bundle.putString("Year", String.valueOf(Year));
							bundle.putString("Month", String.format("%02d", Month));
							bundle.putString("Day", String.format("%02d", Day));
							bundle.putString("SN", ExeSN);
							bundle.putString("ExeCode", ExeCode);
							bundle.putString("ExeName", ExeName);
							bundle.putString("ExeIntensity", ExeIntensity);
							bundle.putString("ExeIntensityFactor", ExeIntensityFactor);
							bundle.putString("ExeTime", ExeTime);
							bundle.putString("ExeDistance", ExeDistance);
							bundle.putString("ExeWeight", ExeWeight);
							bundle.putString("ExeCount", ExeCount);
							bundle.putString("ExeSet", ExeSet);
							bundle.putString("ExeKcal", ExeKcal);
							
							Fragment fragment = new SportsAddStep2Fragment();
							fragment.setArguments(bundle);
							sportsAddStep2Fragment = (SportsAddStep2Fragment)fragment;
							getFragmentManager().beginTransaction()
								.setBreadCrumbTitle(3).add(R.id.main_fragment, fragment)
								.addToBackStack(null)
								.commit();
						}
					});
					lay_exclist.addView(toplin);
				}
			}
			
			// Adds list energy, walking energy and BMR into txtTotalKcal.
			txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs even after a parse error, so the total label still matches whatever rows were
		// added.
		calcTotalEnergyInView();
	}
	
	private int m_nBMR=0;
	private SeekBar seekBar_today_walking;
	private ProgressBar prgBar_today_walking;
	
	private void removeAExeRowInView()
	{
		if(lay_exclist != null) {
			for(int i=0; i<lay_exclist.getChildCount(); i++) {
				// Rows are matched by identity with the view stored by the delete icon.
				if(lay_exclist.getChildAt(i) == delLayout) {
					lay_exclist.removeViewAt(i);
				}
			}
		}
	}

	private void delExe(String execode, String SN) {
		CommonFc.loadingDialogOpen(getActivity());
		
		JSONObject input = new JSONObject();
		try {
			// This request uses capitalised keys and sends Year as an int, unlike the other
			// requests.
			input.put("UID",m_strUid);
			input.put("Year",Year);
			input.put("Month",String.format("%02d", Month));
			input.put("Day",String.format("%02d", Day));
			input.put("Execode",execode);
			input.put("SN",SN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		requestCount++;
		InbodyMainUrl.Exe_SetJsonDelExe(new Handler(){
			public void handleMessage(android.os.Message msg) {
				requestCount--;
				if(requestCount<1) {
					CommonFc.loadingDialogClose();
					requestCount=0;
				}
				
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				
				if(response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity)mContext, "del responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						delExeSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// delete fail
					CommonFc.noticeAlert(getActivity(), getString(R.string.sports_alert_delete));
				}
			};
		}, input);
	}

	private void delExeSuccess(JSONObject json_data) {
		try {
			String result = json_data.getString("Result").toString();
			// The row is removed only when the server answers Result "1".
			if ("1".equals(result)) {
				
				removeAExeRowInView();
				tempTotalKcal = (int)Float.parseFloat(json_data.getString("ExeKcal").toString());
				txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR ;
				
				// The total is recomputed from the labels still on screen, so the removed row no
				// longer counts.
				calcTotalEnergyInView();
				
			} else {
				// delete fail
				CommonFc.noticeAlert(getActivity(), getString(R.string.sports_alert_delete));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void goHome() {
		// The count is read once; each loop pass pops an entry by its id, inclusive of it.
		int backStackCount = getFragmentManager().getBackStackEntryCount();
		for(int i = 0; i < backStackCount; i++) {
			int backStackId = getFragmentManager().getBackStackEntryAt(i).getId();
			getFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	private Handler handler = new Handler();

	private void todayChk(){
		try {
			// When CommonFc.diffOfDate reports 1 between CommonFc.endDate() and the chosen date,
			// the next arrow is dimmed and disabled; otherwise it is fully enabled.
			if(CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d",Year, Month, Day)) == 1) {
				btn_next.setSelected(true);
				btn_next.setClickable(false);
				btn_next.setAlpha(0.5f);
			} else {
				btn_next.setSelected(false);
				btn_next.setClickable(true);
				btn_next.setAlpha(1.0f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private BaseButtonDate baseButtonDate;
	/**
	 * Public entry for new walking data from the host. It applies only when the chosen day equals
	 * CommonFc.endDate(); otherwise it asks the activity to reopen on that date.
	 */
	public void walkUpdate(Bundle bundle) {
		if(CommonFc.endDate().equals(String.format("%4d-%02d-%02d",Year, Month, Day)))
		{
			ChallengeUserInfoVO userInfo =  BodykeyChallengeApp.MainData.getUserInfo();
			
			// Steps come from the shared challenge user info, while energy comes from the bundle's
			// totalKal, which must be a whole number.
			txt_walking.setText(userInfo.getSteps() +" " + getString(R.string.setting_walk));
			txt_walkcal.setText(bundle.getString("totalKal") + "kcal");

			tempInbodyKcal = Integer.valueOf(bundle.getString("totalKal"));
			txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR ;

			String tempData = "";
			try {
				tempData = NemoPreferManager.getMyInLabInfo(getActivity());
			} catch(Exception e) {
				e.printStackTrace();
			}
			if(tempData != null && tempData.length()>1) {
				String[] tempArray = NemoPreferManager.getMyInLabInfo(getActivity()).toString().split(",");
				// Stored device info dated for the chosen day refreshes the detail bundle and the
				// home walk count.
				if(tempArray[8].equals(String.format("%4d-%02d-%02d",Year, Month, Day))) {
					b_inbody.putString("totalStep", tempArray[0]);
					b_inbody.putString("totalKal", tempArray[1]);
					b_inbody.putString("totalKm", tempArray[2]);
					b_inbody.putString("totalHour", tempArray[3]);
					b_inbody.putString("totalUnHour", tempArray[4]);
					b_inbody.putString("walkingHour", tempArray[5]);
					b_inbody.putString("runHour", tempArray[6]);
					b_inbody.putString("slider", tempArray[7]);
					b_inbody.putString("walk", tempArray[9]);
					b_inbody.putString("run", tempArray[10]);
					b_inbody.putString("walkCal", tempArray[11]);
					b_inbody.putString("runCal", tempArray[12]);
					b_inbody.putString("walkDis", tempArray[13]);
					b_inbody.putString("runDis", tempArray[14]);
					
					txt_walking.setText(userInfo.getSteps()+" "+getString(R.string.setting_walk));
		
					// The walking energy label is written in kJ or kcal according to the user
					// setting.
					if (UnitEnergy.isKj(getActivity())) {
						txt_walkcal.setText(UnitEnergy.convertOnlyValueSimple(getActivity(),tempInbodyKcal) + getString(R.string.settingsUnitKj));
					} else {
						txt_walkcal.setText(tempInbodyKcal + getString(R.string.settingsUnitKcal));
					}
					
					double d = Double.parseDouble(tempArray[7]);
					int i = (int) d;
					OfflineHomePrefer.setHomeWalkCount(getActivity(), tempArray[0]);
					SetProgressBarWalk((int)Float.parseFloat(tempArray[0]));
				}
			}
			// The total is recomputed even when no stored info matched the chosen day.
			calcTotalEnergyInView();
			
		} else {
			((SportsMainActivity)getActivity()).goMain("", "", "", CommonFc.endDateDot(), "");
		}
	}
	
	/*
	 * 나의 설정 정보 불러오기(운동 목표치)
	 */
	private void callmySetting()
	{
		CommonFc.loadingDialogOpen(getActivity());
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid",m_strUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestCount++;
		// Requests the goal with the uid only; the answer fills the step target label.
		InbodyMainUrl.Act_GetGoal(new Handler(){
			public void handleMessage(android.os.Message msg) {
				requestCount--;
				if(requestCount<1) {
					CommonFc.loadingDialogClose();
					requestCount=0;
				}
				
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				
				if(response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity)mContext, "goal responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						callmySettingSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					callMySettingFail();
				}
			};
		}, input);
	}
	
	private void callmySettingSuccess(JSONObject json)
	{
		if(json != null) {
			setCallMySettingToScreen(json);
			// The goal response is cached on success, and callMySettingFail draws that cache
			// again.
			OfflineSportsPrefer.setCallMySettingContent(mContext, json.toString());
		}
		else
			callMySettingFail();
	}
	
	private void callMySettingFail() {
		Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
		try {
			setCallMySettingToScreen(new JSONObject(OfflineSportsPrefer.getCallMySettingContent(getActivity())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setCallMySettingToScreen(JSONObject json)
	{
		if(getActivity()!=null) {
			try {
				String result="";
				String msg="";
				result = json.get("Result").toString();
				msg = json.get("Msg").toString();
				// The label first shows a goal of 0 and is overwritten only when Result is "1", so
				// any other answer leaves 0 on screen.
				txt_targeting.setText(getString(R.string.sports_main_target_step) + " " + "0" + " " + getString(R.string.exerciseGoalUnit));
				if(result!=null) {
					if("1".equals(result)) {
						txt_targeting.setText(getString(R.string.sports_main_target_step) + " " + json.getString("Walk") + " " + getString(R.string.exerciseGoalUnit));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private Dialog mDialog;
	
	public void callChartData(int kbn) {
		// Loads the chart first, then asks for login info by phone number so the step count
		// matches the account data.
		callChartData();
		
		JSONObject uInput = new JSONObject();
		try {
			// Dashes are stripped from the phone number; if user info is missing, the exception is
			// caught and the request goes out without TelHp.
			uInput.putOpt("TelHp", BodykeyChallengeApp.MainData.getUserInfo().getTelHp().replace("-", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestCount++;
		InbodyMainUrl.GetLoginInfo(new Handler(){
			public void handleMessage(android.os.Message msg) {
				requestCount--;
				if(requestCount<1) {
					CommonFc.loadingDialogClose();
					requestCount=0;
				}
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				
				if(response.isSuccess()) {
					// On success the step text and bar come from the login data.
					GetLoginInfoSuccess(response);
				} else {
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			};
		}, uInput);
	}
	
	/**
	 * Step totals per chart slot, and matching offline flags, rebuilt on every draw.
	 */
	private int numerical[] = null;
	private int check[] = null;
	
	private String[] arrWeek = null;
	private int[] arrWeekDay = null;
	
	public void callChartData() {
		String strInLabCompleteConnection = NemoPreferManager.getInLabCompleteConnection(mContext);
		// A non-empty completion marker means a connection has just finished. The current time is
		// saved as the last connection, the time plus three days as the remind time, and the
		// marker is cleared so this runs once per connection.
		if(strInLabCompleteConnection!=null && !strInLabCompleteConnection.isEmpty()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			String strConnectionTime = CommonFc.ConvertStringFromDateTime(calendar.getTime());
			NemoPreferManager.setInLabLastConnectionDateTime(mContext, strConnectionTime);
			
			calendar.add(Calendar.DAY_OF_MONTH, 3);
			strConnectionTime = CommonFc.ConvertStringFromDateTime(calendar.getTime());
			NemoPreferManager.setInLabRemindDateTime(mContext, strConnectionTime);
			
			String strInLabCompleteConnectionCount = NemoPreferManager.getInLabCompleteConnectionCount(mContext);
			
			int nInLabCompleteConnectionCount = 0;
			// The completion count starts at 1 when empty and grows by one otherwise, "4" becoming
			// "5"; the value "SET" is left as is.
			if(strInLabCompleteConnectionCount==null || strInLabCompleteConnectionCount.isEmpty()) {
				nInLabCompleteConnectionCount = 1;
				strInLabCompleteConnectionCount = String.valueOf(nInLabCompleteConnectionCount);
				NemoPreferManager.setInLabCompleteConnectionCount(mContext, strInLabCompleteConnectionCount);
			}
			else {
				try {
					if(!"SET".equals(strInLabCompleteConnectionCount)) {
						nInLabCompleteConnectionCount = Integer.parseInt(strInLabCompleteConnectionCount) + 1;
						strInLabCompleteConnectionCount = String.valueOf(nInLabCompleteConnectionCount);
						NemoPreferManager.setInLabCompleteConnectionCount(mContext, strInLabCompleteConnectionCount);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			NemoPreferManager.setInLabCompleteConnection(mContext, "");
		}
		
		int nTempYear = Year;
		int nTempMonth = Month;
		int nTempDay = Day;
		// Day mode takes the request date from Year/Month/Day; week and month modes take it from
		// their calendars.
		switch (nScreenState) {
		case SCREEN_DAY:
			break;
		case SCREEN_WEEK:
			nTempYear = calWeek.get(Calendar.YEAR);
			nTempMonth = calWeek.get(Calendar.MONTH)+1;
			nTempDay = calWeek.get(Calendar.DAY_OF_MONTH);
			break;
		case SCREEN_MONTH:
			nTempYear = calMonth.get(Calendar.YEAR);
			nTempMonth = calMonth.get(Calendar.MONTH)+1;
			nTempDay = calMonth.get(Calendar.DAY_OF_MONTH);
			break;

		default:
			break;
		}
		
		String selectedYYYY = String.valueOf(nTempYear);
		String selectedMM = String.format("%02d", nTempMonth);
		String selectedDD =  String.format("%02d", nTempDay);
		String selectedDate = selectedYYYY + selectedMM + selectedDD;
		
		String todayYYYY = Util.getTodayYYYY();
		String todayMM = Util.getTodayMM();
		String todayDD = Util.getTodayDD();
		String todayDate = todayYYYY + todayMM + todayDD;
		// The request below uses the date read before the week and month adjustment; that
		// adjustment only moves the calendar the next navigation starts from.
		final String finalDate = todayDate;
		
		Calendar calTemp = Calendar.getInstance();
		if(nScreenState==SCREEN_WEEK)
		{
			// calTemp becomes midnight on the first day of the current week: with Sunday-first
			// numbering and a weekday of 4, today goes back 3 days.
			calTemp.setTime(calToday.getTime());
			calTemp.add(Calendar.DAY_OF_MONTH, (calToday.get(Calendar.DAY_OF_WEEK) - 1) * -1);
			calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), calTemp.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			// An earlier week moves forward to its last day (weekday 3 moves 4 days), so the next
			// back step lands on the week before; otherwise calWeek is pulled to today.
			if(calWeek.before(calTemp))
				calWeek.add(Calendar.DAY_OF_MONTH, 7 - calWeek.get(Calendar.DAY_OF_WEEK));
			else
				calWeek.setTime(calToday.getTime());
		}
		else if(nScreenState==SCREEN_MONTH)
		{
			// calTemp becomes midnight on the first of the current month.
			calTemp.setTime(calToday.getTime());
			calTemp.add(Calendar.DAY_OF_MONTH, (calToday.get(Calendar.DAY_OF_MONTH) - 1) * -1);
			calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), 1, 0, 0, 0);
			// An earlier month moves to its last day through getActualMaximum, so the next back
			// step subtracts a whole month; otherwise calMonth is set to today.
			if(calMonth.before(calTemp))
				calMonth.set(calMonth.get(Calendar.YEAR), calMonth.get(Calendar.MONTH), calMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
			else
				calMonth.setTime(calToday.getTime());
		}

		String chartDataContent = OfflineSportsPrefer.getChartDataContent(mContext);
		
		// Only day mode for today may use the cached chart, and only when the stale flag is clear
		// and the cache is longer than 10 characters; week and month always ask the server.
		if(SCREEN_DAY == nScreenState && selectedDate.equals(todayDate) && !OfflineSportsPrefer.isChartDataContentUpdate(getActivity()) &&
				(chartDataContent != null && !"".equals(chartDataContent) && 10 < chartDataContent.length()))
		{
			try {
				setChartDataToScreen(new JSONArray(chartDataContent), true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			JSONObject input = new JSONObject();
			try {
				input.putOpt("uid",m_strUid);
				input.putOpt("year",selectedYYYY);
				input.putOpt("month",selectedMM);
				input.putOpt("day",selectedDD);
				// The request also carries the sports serial number from DataCenter.
				input.putOpt("SN", DataCenter.getInstance().getSportsSN());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// Each mode has its own report endpoint; all three answer with an array and share
			// callChartDataSuccess.
			if(nScreenState==SCREEN_WEEK) {
				requestCount++;
				InbodyMainUrl.Act_GetReportWeek(new Handler(){
					public void handleMessage(android.os.Message msg) {
						requestCount--;
						if(requestCount<1) {
							CommonFc.loadingDialogClose();
							requestCount=0;
						}
						
						InbodyResponseCode response = (InbodyResponseCode) msg.obj;
						
						if(response.isSuccess()) {
							StringBuilder stringBuilder = (StringBuilder) response.getData();
							OnScreenLog.log((Activity)mContext, "week = " + stringBuilder.toString());
							try {
								JSONArray jObj = new JSONArray(stringBuilder.toString());
								callChartDataSuccess(jObj, selectedDate, finalDate);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							setChartDataFail();
						}
					};
				}, input);
			} else if(nScreenState==SCREEN_MONTH) {
				requestCount++;
				InbodyMainUrl.Act_GetReportMonth(new Handler(){
					public void handleMessage(android.os.Message msg) {
						requestCount--;
						if(requestCount<1) {
							CommonFc.loadingDialogClose();
							requestCount=0;
						}
						
						InbodyResponseCode response = (InbodyResponseCode) msg.obj;
						
						if(response.isSuccess()) {
							StringBuilder stringBuilder = (StringBuilder) response.getData();
							OnScreenLog.log((Activity)mContext, "month = " + stringBuilder.toString());
							try {
								JSONArray jObj = new JSONArray(stringBuilder.toString());
								callChartDataSuccess(jObj, selectedDate, finalDate);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							setChartDataFail();
						}
					};
				}, input);
			} else {
				requestCount++;
				InbodyMainUrl.Act_GetReportDay(new Handler(){
					public void handleMessage(android.os.Message msg) {
						requestCount--;
						if(requestCount<1) {
							CommonFc.loadingDialogClose();
							requestCount=0;
						}
						
						InbodyResponseCode response = (InbodyResponseCode) msg.obj;
						
						if(response.isSuccess()) {
							StringBuilder stringBuilder = (StringBuilder) response.getData();
							try {
								JSONArray jObj = new JSONArray(stringBuilder.toString());
								OnScreenLog.log((Activity)mContext, "day = " + jObj.toString());
								callChartDataSuccess(jObj, selectedDate, finalDate);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							setChartDataFail();
						}
					};
				}, input);
			}
		}
	}
	
	public void callChartDataSuccess(JSONArray json, String selectedDate, String todayDate)
	{
		if(json != null)
		{
			setChartDataToScreen(json, false);
			// Only today's day chart is cached. Caching marks the dashboard and shared data for
			// refresh and clears the stale flag.
			if(SCREEN_DAY == nScreenState && selectedDate.equals(todayDate)) {
				OfflineSportsPrefer.setChartDataContent(mContext, json.toString());
				OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);			
				BodykeyChallengeApp.MainData.setNeedChange(true);
				
				OfflineSportsPrefer.setChartDataContentUpdate_false(mContext);
			}
		}
		else
			setChartDataFail();
	}
	
	private void setChartDataFail()
	{
		if(getActivity()==null) return;
		Toast.makeText(mContext, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();

		try {
			// The cached chart is drawn in offline mode, so entries for other days get flagged in
			// check.
			setChartDataToScreen(new JSONArray(OfflineSportsPrefer.getChartDataContent(getActivity())), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void clsDateGraphInit(Context context, int width, int viewId, JSONArray json, boolean isOfflineMode){
		int tempStep = 0;
		int i = 0;
		
		float w = (float)width;
		// The graph is 0.7 times as tall as it is wide: a width of 1080 gives 756.
		float h = (float)(width * 0.7);
		
		// Both arrays have 49 slots and start at zero; slots past the response length stay 0.
		numerical = new int[49];
		check = new int[49];

		for(i = 0; i < json.length(); i++)
		{
			int walk = 0, run = 0, day = 0;

			try {
				walk = Util.strToInt(json.getJSONObject(i).getString("Walk"));
				run = Util.strToInt(json.getJSONObject(i).getString("Run"));
				day = Util.strToInt(json.getJSONObject(i).getString("Day"));

				// In offline mode an entry whose Day differs from the creation day is flagged, so
				// the graph can mark it.
				if(isOfflineMode && nCalDay!=day)
					check[i] = 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Each slot holds walking plus running steps.
			tempStep = walk+run;
			
			numerical[i] = tempStep;
		}

		ll_steps_day = (LinearLayout)view.findViewById(viewId);
		// Old graphs are removed before the new one is added, so only one graph is ever shown.
		ll_steps_day.removeAllViews();
		ClsDateGraph clsDateGraph = new ClsDateGraph(context, w, h, numerical, check);
		
		@SuppressLint("WrongConstant")
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)w, (int)h); 
		ll_steps_day.addView(clsDateGraph, lp);

	}
	
	private int getStepsSUM(int[] steps)
	{
		int sum = steps[0];
		
		for(int i = 1; i < steps.length; i++)
			sum += steps[i];
			
		return sum;
	}
	
	private void setChartDataToScreen(JSONArray json, boolean isOffline)
	{
		// The graph is drawn before the last-update text, so it appears even if the text parsing
		// fails.
		clsDateGraphInit(mContext, deviceWidth, R.id.ll_ExerciseDayGraph, json, isOffline);
		
		try
		{
			String lastDay = "";
			final int count = json.length();
			int i = 0;
			// Only the first entry is inspected. Literal "null" strings in Time or Minute mean no
			// data, shown as "none". An empty array throws JSONException here, and the catch
			// below re-enables the buttons.
			if (!"null".equals(json.getJSONObject(i).getString("Time")) && !"null".equals(json.getJSONObject(i).getString("Minute")))
			{
				// A ModifyDate of "-1" leaves lastDay empty, which shows the no-update text below.
				if (json.getJSONObject(i).getString("ModifyDate") != null && !"-1".equals(json.getJSONObject(i).getString("ModifyDate")))
					lastDay = json.getJSONObject(i).getString("ModifyDate");
			}
			else
			{
				lastDay = "-1";
			}
			if (!"".equals(lastDay))
			{
				try
				{
					// lastDay is a count of minutes. Over 1440 shows days (3000 gives 2), 60 to
					// 1440 shows hours (90 gives 1, exactly 1440 gives 24), and anything lower,
					// including 0, shows minutes.
					if (Integer.valueOf(lastDay) < 0)
					{
						txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate_none));
					}
					else if (Integer.valueOf(lastDay) > 0 && Integer.valueOf(lastDay) > 1440)
					{
						txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate)+" "+CommonFc.dfd.format(Math.floor(Integer.valueOf(lastDay)/1440))+getString(R.string.sports_lastupdate_beforeday));
					}
					else if(Integer.valueOf(lastDay) > 0 && Integer.valueOf(lastDay) >= 60)
					{
						txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate)+" "+CommonFc.dfd.format(Math.floor(Integer.valueOf(lastDay)/60))+getString(R.string.sports_lastupdate_beforehour));
					}
					else
					{
						txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate)+" "+lastDay+getString(R.string.sports_lastupdate_beforemin));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate_none));
			}
			
			// Re-enables the arrows disabled in onClick; todayChk may then disable the next arrow
			// again when the chosen day is the last one allowed.
			btn_prev.setClickable(true);
			btn_next.setClickable(true);
			btn_prev.setAlpha(1.0f);
			btn_next.setAlpha(1.0f);
			todayChk();
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure, such as an empty array, still gives the arrows back.
			btn_prev.setClickable(true);
			btn_next.setClickable(true);
			todayChk();
		}
	}
	
	// 싱크 메시지 출력.
	public void updateSyncMsg(String msg){
		// An empty message hides the sync line; any other text shows it.
		if("".equals(msg)) {
			txt_deviceSync.setVisibility(View.GONE);
		} else {
			if(txt_deviceSync.getVisibility() != View.VISIBLE)
				txt_deviceSync.setVisibility(View.VISIBLE);
				
			txt_deviceSync.setText(msg);
		}
	}

	// 연결실패 처리.
	public void inbodyConnectFail() {
		// Failed connections are counted in preferences. Empty becomes 1, "1" becomes 2, and "2"
		// becomes 3, which triggers the dialog flow and resets the count to "0".
		String strFailedCount = NemoPreferManager.getInLabConnectFailedCount(mContext);
		int nFailedCount = 0;
		if(strFailedCount==null || strFailedCount.isEmpty()) {
			nFailedCount = 1;
			strFailedCount = String.valueOf(nFailedCount);
			NemoPreferManager.setInLabConnectFailedCount(mContext, strFailedCount);
		}
		else {
			try {
				nFailedCount = Integer.parseInt(strFailedCount)+1;
				strFailedCount = String.valueOf(nFailedCount);
				NemoPreferManager.setInLabConnectFailedCount(mContext, strFailedCount);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// The first two failures only show a notice; the third opens the two-step dialog.
		if(nFailedCount > 2) {
			NemoPreferManager.setInLabConnectFailedCount(mContext, "0");
			alertConnectFailStep1();
		}
		else
			CommonFc.noticeAlert(mContext, mContext.getString(R.string.connect_failinlab));
	}

	private void alertConnectFailStep1() {
		// A dialog that cannot be cancelled: yes leads to the settings branch, no leads to the
		// retry branch.
		AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false).setTitle(getString(R.string.inLabConnectFailedAlertTitle))
			.setMessage(getString(R.string.inLabConnectFailedAlertMessage))
			.setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertConnectFailStep2_1();
				}
			})
			.setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertConnectFailStep2_2();
				}
			}).show();
		CommonFc.SetAlert(dialog);
	}
	
	protected void alertConnectFailStep2_1() {
		// Confirming opens the device settings in the host activity; cancelling shows a notice.
		AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false)
				.setMessage(getString(R.string.inLabConnectFailedAlert2_1))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((SportsMainActivity)getActivity()).goSettingsEquip();
					}
				})
				.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inLabConnectFailedAlertCancel));
					}
				}).show();
		CommonFc.SetAlert(dialog);		
	}
	
	protected void alertConnectFailStep2_2() {
		// Confirming starts connectInLab again, with its attempt-count dialog; cancelling shows
		// the same notice.
		AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false)
				.setMessage(getString(R.string.inLabConnectFailedAlert2_2))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						connectInLab();
					}
				})
				.setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inLabConnectFailedAlertCancel));
					}
				}).show();
		CommonFc.SetAlert(dialog);		
	}
	
	// 현재 화면의 운동 에너지 합계.
	private int getSumOfExesEnergy(){
		int energySum = 0;
		
		if(lay_exclist != null) {
			final int childCount = lay_exclist.getChildCount();
			
			for(int i=0; i<childCount; i++) {
				// Each row's energy text is found by the tag "energy"; rows without that tag add
				// nothing.
				TextView energy = (TextView)lay_exclist.getChildAt(i).findViewWithTag("energy");
				
				if(energy != null)
					energySum += (int)Float.parseFloat(UnitEnergy.getNumber(energy));
			}
		}
		
		return energySum;
	}
	
	// Total 변경 후 다시계산.
	private void calcTotalEnergyInView(){
		// Every part of the total comes from a label on screen rather than the int fields, so all
		// three share the unit on display.
		final TextView txtTotal = txt_totalkcal;
		int exerciseEnergy = 0, bmrEnergy = 0, walkEnergy = 0;
	
		try {
			exerciseEnergy = getSumOfExesEnergy();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// A label that fails to parse counts as 0, so one bad label does not block the total.
		try {
			bmrEnergy = (int)Float.parseFloat(UnitEnergy.getNumber(txt_basekcal));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			walkEnergy = (int)Float.parseFloat(UnitEnergy.getNumber(txt_walkcal));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// For example, exercises 250, BMR 1400 and walking 180 give 1830 followed by the unit
		// string.
		final int totalEnergy = exerciseEnergy + bmrEnergy + walkEnergy;
		
		txtTotal.setText(totalEnergy + UnitEnergy.getUnit(getActivity()));
	}

	// 로그인 정보의 걸음수로 화면 업데이트.
	private void GetLoginInfoSuccess(InbodyResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			// The response wraps the payload in a "Data" string, which Gson maps onto ChallengeVO.
			String data = new JSONObject(stringBuilder.toString()).getString("Data");

			Gson gson = new Gson(); 
			ChallengeVO ChallengeData = gson.fromJson(data, ChallengeVO.class);
			
			txt_walking.setText(ChallengeData.getUserInfo().getSteps()+" "+getString(R.string.setting_walk));
			try{
				// The step count arrives as a string; if it is not a number, the bar keeps its old
				// value while the text is still updated.
				SetProgressBarWalk(Integer.parseInt(ChallengeData.getUserInfo().getSteps()));
			}catch(Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
