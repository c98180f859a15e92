/*
 * Shows one day of a single-player challenge: the member's profile, body-fat, calorie and step
 * figures, a result badge, and a date bar with previous and next arrows. The caller must set data,
 * and optionally finishType and mBaseActivity, before the view is created, because onCreateView
 * calls init, which reads them at once. The Calendar c holds the shown day. Each arrow press moves
 * c, runs setMonthDayWeek to refresh the labels, the Year/Month/Day copies and the arrow states,
 * then runs requestGetChallengeDailyInfo, which fetches that day and overwrites the figures. A
 * finished challenge jumps to its end date with both arrows locked.
 */
package bodykey.challenge.ui.single;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DateFomat;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Single_Play_Pager_A_View extends BaseFragment {

	private View _view;

	private TextView txt_year;
	private TextView txt_week;
	private TextView txt_date;
	private ImageButton btn_prev;
	private ImageButton btn_next;
	private TextView txt_day;
	public BaseActivity mBaseActivity;
	
	public ChallengeInfoVO data;
	/**
	 * Only 0, 1 and 2 show a badge: 0 and 1 both use the winner image, and any other value, such
	 * as the default -1, hides it.
	 */
	public int finishType = -1; // 0 승자/ 1 무승부/ 2패배자

	private ImageView ivWinner;
	private ImageView iv_complete;
	private ImageView ivProfile; 
	private TextView tvNickName;
	private TextView tvBodyFatLost;
	private TextView tvCaloriesBurnt;
	private TextView tvStepsInTotal;

	private int mPosition = 0;
	public Single_Play_Pager_A_View() {}

	public Single_Play_Pager_A_View(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_single_playing_pager_a,
				container, false);

		//달력표시
		txt_year = (TextView) _view.findViewById(R.id.txt_year);
		txt_week = (TextView) _view.findViewById(R.id.txt_week);
		txt_date = (TextView) _view.findViewById(R.id.txt_date);
		btn_prev = (ImageButton) _view.findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The day must move before setMonthDayWeek refreshes Year/Month/Day, since the
				// request reads those copies rather than c; the next arrow below follows the same
				// order.
				c.add(Calendar.DATE, -1);
				setMonthDayWeek();
				requestGetChallengeDailyInfo();
				CommonFc.sendEventTricker(mActivity, "Evt_Single_Play_Prev");
			}
		});
		btn_next = (ImageButton) _view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				c.add(Calendar.DATE, 1);
				setMonthDayWeek();
				requestGetChallengeDailyInfo();
				CommonFc.sendEventTricker(mActivity, "Evt_Single_Play_Next");
			}
		});
		
		txt_day = (TextView) _view.findViewById(R.id.txt_day);
		ivWinner = (ImageView) _view.findViewById(R.id.ivWinner);
		iv_complete = (ImageView) _view.findViewById(R.id.iv_complete);

		//레이아웃
		ivProfile = (ImageView) _view.findViewById(R.id.ivProfile);
		ivProfile.setVisibility(View.VISIBLE);
		tvNickName = (TextView) _view.findViewById(R.id.tvNickName);
		tvBodyFatLost = (TextView) _view.findViewById(R.id.tvBodyFatLost);
		tvCaloriesBurnt = (TextView) _view.findViewById(R.id.tvCaloriesBurnt);
		tvStepsInTotal = (TextView) _view.findViewById(R.id.tvStepsInTotal);


		init();

		return _view;
	}

	@Override
	public void reload() {
	}
	
	/**
	 * The shown day is shared by the arrows, init and the request. Year, Month (1-based, unlike
	 * Calendar.MONTH) and Day copy it and go stale after any change to c until setMonthDayWeek or
	 * the finished-challenge branch of init recomputes them. Field initialisers run in textual
	 * order, so c exists before the copies read it.
	 */
	private Calendar c = Calendar.getInstance();
	private int Year = c.get(Calendar.YEAR);
	private int Month = c.get(Calendar.MONTH) + 1;
	private int Day = c.get(Calendar.DAY_OF_MONTH);
	public void init(){
		String[] recordStartDate = data.getRecordDate().split("-");
		// The record date is expected as three dash-separated numbers, year first; the month is
		// lowered by one because Calendar months start at zero.
		c.set(Util.strToInt(recordStartDate[0]), Util.strToInt(recordStartDate[1])-1,Util.strToInt(recordStartDate[2]));
		setMonthDayWeek();

		// data must hold at least one member, since only the first is read.
		ChallengeInfoMemberVO dataVO = data.getMemberList().get(0);
		Util.setDownloadImg(mActivity, dataVO.getProfileImage(), ivProfile, R.drawable.image_t_default_no_image); //썸네일
		tvNickName.setText(dataVO.getNickName()); //닉네임

		// Each figure goes through CommonFc.getZero and shows "-" when the result is "0", so a day
		// without values reads as a dash rather than a zero.
		String bodyFatLost = CommonFc.getZero(dataVO.getBodyFatLost());
		if("0".equals(bodyFatLost))
			bodyFatLost = "-";

		String caloriesBurnt = CommonFc.getZero(dataVO.getCaloriesBurnt());
		if("0".equals(caloriesBurnt))
			caloriesBurnt = "-";

		String steps = CommonFc.getZero(dataVO.getSteps());
		if("0".equals(steps))
			steps = "-";
		tvBodyFatLost.setText(bodyFatLost); //체지방
		tvCaloriesBurnt.setText(caloriesBurnt); //칼로리
		tvStepsInTotal.setText(steps); //걸음

		//승 패 무승부 표시
		if(finishType == 0) {
			ivWinner.setVisibility(View.VISIBLE);
			ivWinner.setImageResource(R.drawable.final_winner);
		}else if(finishType == 1) {
			ivWinner.setVisibility(View.VISIBLE);
			ivWinner.setImageResource(R.drawable.final_winner);
		}else if(finishType == 2) {
			ivWinner.setVisibility(View.VISIBLE);
			ivWinner.setImageResource(R.drawable.final_lose);
		}else {
			ivWinner.setVisibility(View.GONE);
		}

		//종료된 챌린지(기록페이지)
		if ( data.getJoinState().equals("COMPLETE") ) {
			btn_prev.setSelected(true);
			btn_prev.setClickable(false);
			btn_prev.setAlpha((float) 0.5);
			btn_next.setSelected(true);
			btn_next.setClickable(false);
			btn_next.setAlpha((float) 0.5);

			// Without a three-part end date, the page stays on the record date with the arrows
			// still locked.
			if (null != data.getEndDate() && data.getEndDate().split("-").length == 3) {
				c.set(Calendar.YEAR,  Integer.parseInt(data.getEndDate().split("-")[0]));
				c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1])-1);
				c.set(Calendar.DATE,  Integer.parseInt(data.getEndDate().split("-")[2]));
				SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
				String strDisplayNowDatetimes = newFormat.format(c.getTime());

				// This repeats setMonthDayWeek's label work inline, so Year/Month/Day match the
				// end date before the request below.
				Year=c.get(Calendar.YEAR);
				Month=c.get(Calendar.MONTH)+1;
				Day=c.get(Calendar.DAY_OF_MONTH);
				txt_date.setText(strDisplayNowDatetimes);
				txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),String.format("%4d-%02d-%02d", Year,Month,Day))));
				txt_year.setText(String.format("%4d", Year));
				//TEXT표시 (오늘) 
				if(Util.getDayToday(Year,Month,Day)){
					txt_day.setVisibility(View.VISIBLE);
					txt_day.setText("("+mBaseActivity.getString(R.string.today)+")");    
				}else{
					txt_day.setVisibility(View.GONE);            
				}
			}
		}

		// This runs in every case, for whichever day c now holds.
		requestGetChallengeDailyInfo();
	}
	
	/**
	 * Recomputes the Year/Month/Day copies from c, writes the formatted date, weekday and year
	 * labels, toggles the "(today)" tag, then re-evaluates both arrows against the challenge's
	 * start and end.
	 */
	private void setMonthDayWeek(){
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
		String strDisplayNowDatetimes = newFormat.format(c.getTime());
		
		Year=c.get(Calendar.YEAR);
		Month=c.get(Calendar.MONTH)+1;
		Day=c.get(Calendar.DAY_OF_MONTH);
		txt_date.setText(strDisplayNowDatetimes);
		txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),String.format("%4d-%02d-%02d", Year,Month,Day))));
		txt_year.setText(String.format("%4d", Year));
		
		//TEXT표시 (오늘) 
		if(Util.getDayToday(Year,Month,Day)){
			txt_day.setVisibility(View.VISIBLE);
			txt_day.setText("("+mBaseActivity.getString(R.string.today)+")");    
		}else{
			txt_day.setVisibility(View.GONE);            
		}
		nextButtonEnable();
		prevButtonEnable();
	}
	
	/**
	 * Locks the previous arrow only when year, month and day all equal the start date's parts.
	 * With an empty or null start date, the arrow keeps whatever state it already had.
	 */
	private void prevButtonEnable(){
		if(null != data.getStartDate() && !data.getStartDate().equals("")){
			String prev = data.getStartDate();
			int year= Integer.parseInt(prev.split("-")[0]);
			int month= Integer.parseInt(prev.split("-")[1]);
			int day= Integer.parseInt(prev.split("-")[2]);
			
			try{
				 if(Year ==year  && Month ==month)
				 {
					 if(Day ==day){ 
						 btn_prev.setSelected(true);
						 btn_prev.setClickable(false);
						 btn_prev.setAlpha((float) 0.5);
					 }else{
						 btn_prev.setSelected(false);
						 btn_prev.setClickable(true);
						 btn_prev.setAlpha((float) 1.0);
					}
				}else{
					 btn_prev.setSelected(false);
					 btn_prev.setClickable(true);
					 btn_prev.setAlpha((float) 1.0);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Locks the next arrow when CommonFc.diffOfDate between CommonFc.endDate() and the zero-padded
	 * shown day returns 1. Any other result unlocks it, and an exception leaves it unchanged.
	 */
	private void nextButtonEnable(){
		try { 
			long day = CommonFc.diffOfDate(CommonFc.endDate(),String.format("%4d-%02d-%02d", Year,Month,Day));
			if(1 == day){
				btn_next.setSelected(true);
				btn_next.setClickable(false);
				btn_next.setAlpha((float) 0.5);
			}else{
				btn_next.setSelected(false);
				btn_next.setClickable(true);
				btn_next.setAlpha((float) 1.0);
			}
		 }catch(Exception e){
			e.printStackTrace();
		 }
	}
	
	/**
	 * 요일
	 */
	private String SetWeekLocal(String strKey){
		return CommonFc.SetWeekLocal(mActivity, strKey);
	}

	// 네트워크------------------------------------------------------
	private void requestGetChallengeDailyInfo(){
		// The loading dialog stays open until the handler receives the reply.
		CommonFc.loadingDialogOpen(mActivity);

		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			input.putOpt("ChallengeID", data.getChallengeID());
			// The date is not zero-padded, so with month 3 and day 5 the string ends in -3-5,
			// unlike the padded form passed to CommonFc elsewhere.
			String dateStr = Year+ "-"+Month+ "-"+Day;
			input.putOpt("Date", dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		// new Handler() binds to the calling thread's looper, here the UI thread, so handleMessage
		// can update views directly.
		ClsMainUrl.GetChallengeDailyInfo(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// The dialog is closed before the isAdded check, so it does not stay open after
				// the page is left.
				CommonFc.loadingDialogClose();
				// The page was left while the request ran.
				if (!isAdded()) return;
				ClsResponseCode response =  (ClsResponseCode) msg.obj;

				if(response.isSuccess()){
					GetChallengeDailyInfoSuccess(response);
				}else{
					Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	
	/**
	 * The body is parsed as JSON with fields IsSuccess, Data and ErrorMsg, read as strings; Data
	 * is handed to Gson as a ChallengeInfoVO, whose first member replaces the figures init showed.
	 * Any parse error, missing key or empty member list is only printed, leaving the previous
	 * figures on screen.
	 */
	private void GetChallengeDailyInfoSuccess(ClsResponseCode response){
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess 	= jObj.getString("IsSuccess");
			// This local data shadows the field, so the field keeps the challenge passed in by the
			// caller.
			String data 		= jObj.getString("Data");
			String errorMsg 	= jObj.getString("ErrorMsg");

			CommonFc.log("----->"+stringBuilder.toString());
			
			if("true".equals(isSuccess)){ // 조회 성공
				Gson gson = new Gson();
				ChallengeInfoVO mChallengeListVO = gson.fromJson(data, ChallengeInfoVO.class);
				ChallengeInfoMemberVO dataVO = mChallengeListVO.getMemberList().get(0);

				Util.setDownloadImg(mActivity, dataVO.getProfileImage(), ivProfile, R.drawable.image_t_default_no_image); //썸네일
				tvNickName.setText(dataVO.getNickName()); //닉네임
				
				//측정전일경우
				if("0".equals(dataVO.getInBodyCount())){
					tvBodyFatLost    .setText("-");
				}else{
					tvBodyFatLost    .setText(dataVO.getBodyFatLost()); //체지방
				}
				
				//칼로리0
				if("0".equals(dataVO.getCaloriesBurnt())){
					tvCaloriesBurnt.setText("-"); //칼로리
				}else{
					tvCaloriesBurnt.setText(dataVO.getCaloriesBurnt()); //칼로리
				}
				
				//걸음0
				if("0".equals(dataVO.getSteps())){
					tvStepsInTotal.setText("-"); //걸음
				}else{
					tvStepsInTotal.setText(dataVO.getSteps()); //걸음
				}
				
			}else{
				// Any IsSuccess other than the exact string "true" shows the server's ErrorMsg
				// through CommonErrorCode.
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
