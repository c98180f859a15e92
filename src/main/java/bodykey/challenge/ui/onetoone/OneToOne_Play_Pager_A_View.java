/*
 * Shows one day of a one-to-one challenge as two side-by-side member cards (photo, nickname, body
 * fat lost, calories burnt, steps), with prev/next buttons that step through days. The shared
 * Calendar c is the displayed day, and Year/Month/Day copy it after each move; the request reads
 * only those three fields. The caller must assign data, mBaseActivity and finishType before the
 * view is created, because onCreateView and init read them at once. onCreateView seeds c from the
 * record date, init fills the cards from data, and each server reply overwrites the cards.
 */
package bodykey.challenge.ui.onetoone;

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
public class OneToOne_Play_Pager_A_View extends BaseFragment {
	
	private View _view;
	public BaseActivity mBaseActivity;
	public ChallengeInfoVO data;
	/**
	 * Result flag read only in init: 0 or 1 shows the winner image, 2 the lose image, and any
	 * other value (default -1) hides it.
	 */
	public int finishType = -1;
	
	private TextView txt_date;
	private TextView txt_week;
	private TextView txt_day;
	private TextView txt_year;
	private ImageButton	btn_prev;
	private ImageButton	btn_next;
	
	private ImageView ivWinner;
	private ImageView iv_complete;
	private ImageView ivProfile;
	private TextView tvNickName;
	private TextView tvBodyFatLost;
	private TextView tvCaloriesBurnt;
	private TextView tvStepsInTotal;
	
	private ImageView ivProfile2;
	private TextView tvNickName2;
	private TextView tvBodyFatLost2;
	private TextView tvCaloriesBurnt2;
	private TextView tvStepsInTotal2;
	
	private int mPosition = 0;
	public OneToOne_Play_Pager_A_View(){
	}
	public OneToOne_Play_Pager_A_View(int position) {
		mPosition=position;
	}
	
	/**
	 * The displayed day; the button handlers shift it by one day at a time.
	 */
	private Calendar c = Calendar.getInstance();
	
	/**
	 * Mirrors of c with a 1-based month; setMonthDayWeek and the COMPLETE branch of init refresh
	 * them after c changes, and requestGetChallengeDailyInfo sends them.
	 */
	private int	Year	= c.get(Calendar.YEAR);
	private int Month	= c.get(Calendar.MONTH)+1;
	private int Day		= c.get(Calendar.DAY_OF_MONTH);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view	= inflater.inflate(R.layout.challenge_one_to_one_playing_pager_a, container, false);
		
		txt_year = (TextView) _view.findViewById(R.id.txt_year);
		txt_week = (TextView) _view.findViewById(R.id.txt_week);
		txt_date = (TextView) _view.findViewById(R.id.txt_date);
		
		btn_prev  = (ImageButton)_view.findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// c must move before setMonthDayWeek, which refreshes Year/Month/Day; the request
				// that follows reads those fields. Each click sends a new request.
				c.add(Calendar.DATE, -1);
				setMonthDayWeek();
				requestGetChallengeDailyInfo();
				
				CommonFc.sendEventTricker(mActivity, "Evt_One_Play_Prev");
			}
		});
		
		btn_next  = (ImageButton)_view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				c.add(Calendar.DATE, 1);
				setMonthDayWeek();
				requestGetChallengeDailyInfo();
				
				CommonFc.sendEventTricker(mActivity, "Evt_One_Play_Next");
			}
		});
		
		txt_day = (TextView) _view.findViewById(R.id.txt_day);
		
		ivWinner = (ImageView) _view.findViewById(R.id.ivWinner);
		iv_complete = (ImageView) _view.findViewById(R.id.iv_complete);
		
		ivProfile = (ImageView) _view.findViewById(R.id.ivProfile);
		ivProfile.setVisibility(View.VISIBLE);
		tvNickName = (TextView) _view.findViewById(R.id.tvNickName);
		tvBodyFatLost = (TextView) _view.findViewById(R.id.tvBodyFatLost);
		tvCaloriesBurnt = (TextView) _view.findViewById(R.id.tvCaloriesBurnt);
		tvStepsInTotal = (TextView) _view.findViewById(R.id.tvStepsInTotal);
		
		ivProfile2 = (ImageView) _view.findViewById(R.id.ivProfile2);
		ivProfile2.setVisibility(View.VISIBLE);
		tvNickName2 = (TextView) _view.findViewById(R.id.tvNickName2);
		tvBodyFatLost2 = (TextView) _view.findViewById(R.id.tvBodyFatLost2);
		tvCaloriesBurnt2 = (TextView) _view.findViewById(R.id.tvCaloriesBurnt2);
		tvStepsInTotal2 = (TextView) _view.findViewById(R.id.tvStepsInTotal2);
		
		// The record date is split on "-" as year-month-day; Calendar months are 0-based, so a
		// month field of "3" becomes index 2.
		String[] recordDate = data.getRecordDate().split("-");
		c.set(Util.strToInt(recordDate[0]), Util.strToInt(recordDate[1])-1, Util.strToInt(recordDate[2]));
		setMonthDayWeek();
		
		init();

		return _view;
	}
	
	@Override
	public void reload(){

	}
	
	/**
	 * Copies c into Year/Month/Day, writes the date, weekday, year and "today" labels, then
	 * recomputes both button states for the new day.
	 */
	private void setMonthDayWeek() {
		
		String pattern = DateFomat.getFoodMainDateFormat(mActivity);
		SimpleDateFormat sdfNow = new SimpleDateFormat(pattern, Locale.US);
		sdfNow.format(c.getTime());
		
		
		String strDisplayNowDate;
		
		Year	= c.get(Calendar.YEAR);
		Month	= c.get(Calendar.MONTH)+1;
		Day		= c.get(Calendar.DAY_OF_MONTH);
			
		// Month and day are not zero-padded here, unlike the yyyy-MM-dd string built for the
		// weekday lookup.
		strDisplayNowDate = Month+"月 "+Day+"日";
		
		txt_date.setText(strDisplayNowDate);
		// The weekday text comes from CommonFc helpers, given the end date and the displayed day
		// as a zero-padded "%4d-%02d-%02d" string.
		txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate() , String.format("%4d-%02d-%02d",Year,Month,Day)))); 	//요일
		txt_year.setText(String.format("%4d",Year));
		
		if(Util.getDayToday(Year,Month,Day)){
			txt_day.setVisibility(View.VISIBLE);
			txt_day.setText("("+mBaseActivity.getString(R.string.today)+")");
		}
		else{
			txt_day.setVisibility(View.GONE);
		}
		
		nextButtonEnable();
		prevButtonEnable();
	}
	
	//prev 선택 유무 
	private void prevButtonEnable()
	{
		if (data.getStartDate() != null && !data.getStartDate().equals("")) {
			String prev = data.getStartDate();
			int year 	= Integer.parseInt(prev.split("-")[0]);
			int month 	= Integer.parseInt(prev.split("-")[1]);
			int day 	= Integer.parseInt(prev.split("-")[2]);
			try
			{
				if(Year == year && Month == month && Day == day)	{
					btn_prev.setSelected(true);
					btn_prev.setClickable(false);
					btn_prev.setAlpha(0.5f);
				}
				else{
					btn_prev.setSelected(false);
					btn_prev.setClickable(true);
					btn_prev.setAlpha(1f);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	//next 선택 유무 
	private void nextButtonEnable()
	{
		try
		{
			if (CommonFc.diffOfDate(CommonFc.endDate() , String.format("%4d-%02d-%02d",Year,Month,Day))==1)	{
				btn_next.setSelected(true);
				btn_next.setClickable(false);
				btn_next.setAlpha(0.5f);
			}
			else{
				btn_next.setSelected(false);
				btn_next.setClickable(true);
				btn_next.setAlpha(1f);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the cards from the data passed in, sets the result image, and for a finished challenge
	 * jumps to the end date. It then requests that day's figures, which replace these first values
	 * when the reply arrives.
	 */
	private void init() {
		ChallengeInfoMemberVO dataVO = data.getMemberList().get(0);
		Util.setDownloadImg(
				mActivity,
				dataVO.getProfileImage(),
				ivProfile,
				R.drawable.image_t_default_no_image
				);
		
		tvNickName.setText(dataVO.getNickName());
		// A dash replaces the body fat value when the InBody count, not the body fat value itself,
		// normalises to "0" through getZero.
		if("0".equals(CommonFc.getZero(dataVO.getInBodyCount()))){
			tvBodyFatLost.setText("-");
		}
		else{
			tvBodyFatLost.setText(CommonFc.getZero(dataVO.getBodyFatLost()));
		}
		if("0".equals(CommonFc.getZero(dataVO.getCaloriesBurnt()))){
			tvCaloriesBurnt.setText("-");
		}
		else{
			tvCaloriesBurnt.setText(CommonFc.getZero(dataVO.getCaloriesBurnt()));
		}
		if("0".equals(CommonFc.getZero(dataVO.getSteps()))){
			tvStepsInTotal.setText("-");
		}
		else{
			tvStepsInTotal.setText(CommonFc.getZero(dataVO.getSteps()));
		}
		
		// The second card is filled only when at least two members exist; otherwise its views keep
		// their layout content.
		if (data.getMemberList().size() > 1) {
			dataVO = data.getMemberList().get(1);
			Util.setDownloadImg(
					mActivity,
					dataVO.getProfileImage(),
					ivProfile2,
					R.drawable.image_t_default_no_image
					);
			
			tvNickName2.setText(dataVO.getNickName());
			if("0".equals(CommonFc.getZero(dataVO.getInBodyCount()))){
				tvBodyFatLost2.setText("-");
			}
			else{
				tvBodyFatLost2.setText(CommonFc.getZero(dataVO.getBodyFatLost()));
			}
			
			if("0".equals(CommonFc.getZero(dataVO.getCaloriesBurnt()))){
				tvCaloriesBurnt2.setText("-");
			}
			else{
				tvCaloriesBurnt2.setText(CommonFc.getZero(dataVO.getCaloriesBurnt()));
			}
			
			if("0".equals(CommonFc.getZero(dataVO.getSteps()))){
				tvStepsInTotal2.setText("-");
			}
			else{
				tvStepsInTotal2.setText(CommonFc.getZero(dataVO.getSteps()));
			}
		}
		
		if (finishType == 0) {
			ivWinner.setVisibility(View.VISIBLE);
			ivWinner.setImageResource(R.drawable.final_winner);
		} else if (finishType == 1) { // 승리
			ivWinner.setVisibility(View.VISIBLE);
			ivWinner.setImageResource(R.drawable.final_winner);
		} else if (finishType == 2) { // 패배
			ivWinner.setVisibility(View.VISIBLE);
			ivWinner.setImageResource(R.drawable.final_lose);
		} else {
			ivWinner.setVisibility(View.GONE);
		}
		
		// A completed challenge locks both buttons. This runs after setMonthDayWeek, so it
		// overrides the states set there, and the end-date branch below never calls the enable
		// checks, so the lock holds.
		if (data.getJoinState().equals("COMPLETE")) {
			btn_prev.setSelected(true);
			btn_prev.setClickable(false);
			btn_prev.setAlpha(0.5f);
			
			btn_next.setSelected(true);
			btn_next.setClickable(false);
			btn_next.setAlpha(0.5f);
			
			// The display moves to the end date only when it splits into exactly three parts.
			if (data.getEndDate() != null && data.getEndDate().split("-").length == 3) {
				c.set(Calendar.YEAR, Integer.parseInt(data.getEndDate().split("-")[0]));
				c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1])-1);
				c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.getEndDate().split("-")[2]));
				
				String pattern = DateFomat.getFoodMainDateFormat(mActivity);
				SimpleDateFormat sdfNow = new SimpleDateFormat(pattern, Locale.US);
				String strDisplayNowDatetimes = sdfNow.format(c.getTime());
				
				Year	= c.get(Calendar.YEAR);
				Month	= c.get(Calendar.MONTH)+1;
				Day		= c.get(Calendar.DAY_OF_MONTH);
				
				// Unlike setMonthDayWeek, the date label here uses the pattern from
				// DateFomat.getFoodMainDateFormat.
				txt_date.setText(strDisplayNowDatetimes);
				txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate() , String.format("%4d-%02d-%02d",Year,Month,Day)))); 	//요일
				txt_year.setText(String.format("%4d",Year));
				
				if(Util.getDayToday(Year,Month,Day)){
					txt_day.setVisibility(View.VISIBLE);
					txt_day.setText("("+mBaseActivity.getString(R.string.today)+")");
				}
				else{
					txt_day.setVisibility(View.GONE);
				}
			}
		}
		
		requestGetChallengeDailyInfo();
	}
	
	private String SetWeekLocal(String strKey) {
		return CommonFc.SetWeekLocal(mActivity, strKey);
	}
	
	//기록 요청
	private void requestGetChallengeDailyInfo() {
		
    	// Opens a loading dialog that the reply handler closes.
    	CommonFc.loadingDialogOpen(mActivity);
    	
    	JSONObject input = new JSONObject();
        try {
        	input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
        	input.putOpt("ChallengeID", data.getChallengeID());
        	// The date is sent without zero padding, so month 3 and day 5 appear as "-3-5".
        	String dateStr = Year+"-"+Month+"-"+Day ;
        	input.putOpt("Date", dateStr);	
        }  catch (Exception e) {
			e.printStackTrace();
		}
        
        // The handler closes the dialog before checking isAdded, so the dialog is dismissed even
        // when the page has gone. Only a failed transport shows the network toast; a server-side
        // failure is handled in GetChallengeDailyInfoSuccess.
        ClsMainUrl.GetChallengeDailyInfo(new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CommonFc.loadingDialogClose();
			// The page was left while the request ran.
			if (!isAdded()) return;
			ClsResponseCode response	= (ClsResponseCode) msg.obj;
			if(response.isSuccess())	{
				GetChallengeDailyInfoSuccess(response);
				
			} else {
				Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			}
		};
		}, input);
	}
	
	//기록 성공
	private void GetChallengeDailyInfoSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess =jObj.getString("IsSuccess");
			// This local data shadows the field, so the reply never replaces the challenge data
			// that init and the date logic use.
			String data =jObj.getString("Data");
			String errorMsg =jObj.getString("ErrorMsg");
			
			if("true".equals(isSuccess)){
				Gson gson = new Gson();
				// Data holds another JSON document, which Gson turns into a ChallengeInfoVO; only
				// its member list is used.
				ChallengeInfoVO mChallengeListVO = gson.fromJson(data, ChallengeInfoVO.class);
				ChallengeInfoMemberVO dataVO = mChallengeListVO.getMemberList().get(0);
				Util.setDownloadImg(
						mActivity,
						dataVO.getProfileImage(),
						ivProfile,
						R.drawable.image_t_default_no_image
						);
				
				tvNickName.setText(dataVO.getNickName());
				// Here InBodyCount and calories are compared without getZero, so only the exact
				// string "0" shows a dash; steps still go through getZero.
				if("0".equals(dataVO.getInBodyCount()))	{
					tvBodyFatLost.setText("-");
				}
				else{
					tvBodyFatLost.setText(dataVO.getBodyFatLost());
				}
				if("0".equals(dataVO.getCaloriesBurnt()))	{
					tvCaloriesBurnt.setText("-");
				}
				else{
					tvCaloriesBurnt.setText(dataVO.getCaloriesBurnt());
				}
				if("0".equals(CommonFc.getZero(dataVO.getSteps()))){
					tvStepsInTotal.setText("-");
				}
				else{
					tvStepsInTotal.setText(CommonFc.getZero(dataVO.getSteps()));
				}
				
				if (mChallengeListVO.getMemberList().size() > 1) {
					dataVO = mChallengeListVO.getMemberList().get(1);
					Util.setDownloadImg(
							mActivity,
							dataVO.getProfileImage(),
							ivProfile2,
							R.drawable.image_t_default_no_image
							);
					
					tvNickName2.setText(dataVO.getNickName());
					if("0".equals(dataVO.getInBodyCount()))	{
						tvBodyFatLost2.setText("-");
					}
					else{
						tvBodyFatLost2.setText(dataVO.getBodyFatLost());
					}
					if("0".equals(dataVO.getCaloriesBurnt()))	{
						tvCaloriesBurnt2.setText("-");
					}
					else{
						tvCaloriesBurnt2.setText(dataVO.getCaloriesBurnt());
					}
					if("0".equals(CommonFc.getZero(dataVO.getSteps()))){
						tvStepsInTotal2.setText("-");
					}
					else{
						tvStepsInTotal2.setText(CommonFc.getZero(dataVO.getSteps()));
					}
				}
				
			} else {
				// An IsSuccess other than "true" shows ErrorMsg in an error popup and leaves the
				// cards unchanged.
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
