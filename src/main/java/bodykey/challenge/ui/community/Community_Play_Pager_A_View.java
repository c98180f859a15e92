/*
 * Shows one challenge's standings for a single day: a header row for the signed-in member, a list
 * of the other members, and prev/next buttons that step a shared Calendar one day at a time.
 * Callers assign the public data, mBaseActivity and finishType fields before the view is created,
 * because onCreateView and init read them directly. onCreateView seeds the calendar from the
 * record date, and setMonthDayWeek copies it into Year, Month and Day and refreshes the labels and
 * buttons. init then fetches that day through requestGetChallengeDailyInfo. Each response replaces
 * data, fills the header from the first member and hands the rest to the adapter.
 */
package bodykey.challenge.ui.community;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DateFomat;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Community_Play_Pager_A_View extends BaseFragment{
	private View _view;
	/**
	 * Read during onCreateView, so it must be set before the view is created; each successful
	 * daily request replaces it with the parsed response.
	 */
	public ChallengeInfoVO data;
	/**
	 * Used only to look up the string for the "today" label.
	 */
	public BaseActivity mBaseActivity;

	private int mPosition = 0;
    private ListView lvCommunity;
    private ChallengeCommunityPlayingAdapter lyCommunityAdapter;
    private ArrayList<ChallengeInfoMemberVO> communityArray;
    /**
     * The member shown in the header, taken from the first entry of each response's member list.
     */
    private ChallengeInfoMemberVO myData;
    private TextView tvRank;
    private TextView tvNickName;
    private TextView tvBodyFat;
    private TextView tvBodyFatUnit;
    private TextView tvBodyFatLost;
    private TextView tvCaloriesBurnt;
    private TextView tvStepsInTotal;
    private TextView txt_date;
    private TextView txt_year;
    private TextView txt_day;
    private TextView txt_week;
    private ImageView ivProfile;
    private ImageButton btn_prev;
    private ImageButton btn_next;
    private ImageView ivRank;
    private ImageView ivWinner;
    private ImageView iv_complete;

    public Community_Play_Pager_A_View() {
	}
	public Community_Play_Pager_A_View(int position) {
		this.mPosition = position;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}
	}

	/**
	 * Field initializers run top to bottom, so c is built before Year, Month and Day read it.
	 * These three hold a 1-based month and must be resynced from c through setMonthDayWeek after c
	 * changes, because the request is built from them and not from c.
	 */
	private Calendar c = Calendar.getInstance();
	private int Year = c.get(Calendar.YEAR);
	private int Month = c.get(Calendar.MONTH) + 1;
	private int Day = c.get(Calendar.DAY_OF_MONTH);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view =inflater.inflate(R.layout.challenge_community_playing_pager_a, container, false);
		ivWinner = (ImageView) _view.findViewById(R.id.ivWinner);
		iv_complete = (ImageView) _view.findViewById(R.id.iv_complete);
        txt_year = (TextView) _view.findViewById(R.id.txt_year);
		txt_week = (TextView) _view.findViewById(R.id.txt_week);
		txt_date = (TextView) _view.findViewById(R.id.txt_date);

		btn_prev = (ImageButton) _view.findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving c alone is not enough: setMonthDayWeek copies the new day into Year,
				// Month and Day before the request reads them.
				c.add(Calendar.DAY_OF_MONTH, -1);
				setMonthDayWeek();
				requestGetChallengeDailyInfo();

                CommonFc.sendEventTricker(mActivity, "Evt_Community_Play_Prev");
			}
		});
		btn_next = (ImageButton) _view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c.add(Calendar.DAY_OF_MONTH, 1);
				setMonthDayWeek();
				requestGetChallengeDailyInfo();

                CommonFc.sendEventTricker(mActivity, "Evt_Community_Play_Next");
			}
		});

		txt_day = (TextView) _view.findViewById(R.id.txt_day);
        
        tvRank = (TextView) _view.findViewById(R.id.tvMyRank);
        ivRank = (ImageView) _view.findViewById(R.id.ivMyRank);
        ivProfile = (ImageView) _view.findViewById(R.id.ivProfile);
        tvNickName = (TextView) _view.findViewById(R.id.tvNickName);
        tvBodyFatLost = (TextView) _view.findViewById(R.id.tvBodyFatLost);
        tvCaloriesBurnt = (TextView) _view.findViewById(R.id.tvCaloriesBurnt);
        tvStepsInTotal = (TextView) _view.findViewById(R.id.tvStepsInTotal);
        lvCommunity = (ListView) _view.findViewById(R.id.lvCommunity);
        // The adapter starts with the members already in data and is later given each response's
        // list through setData.
        communityArray = data.getMemberList();
        lyCommunityAdapter = new ChallengeCommunityPlayingAdapter(mActivity, communityArray);
        lvCommunity.setAdapter(lyCommunityAdapter);
        
        tvBodyFat = (TextView) _view.findViewById(R.id.tvBodyFat);
        tvBodyFatUnit = (TextView) _view.findViewById(R.id.tvBodyFatUnit);
        String strText1 = "";
        String strText2 = "";
        String strText3 = "";
        String rankingType = data.getRankingType();
        String unit = data.getUnit();
        // An unrecognized ranking type or unit leaves the matching strings empty, so the labels
        // are formatted with blanks.
        if("BF_LOSS".equals(rankingType))    
        {
        	strText1 = "Body";
        	strText2 = "Fat";
        }
        else if("WT_LOSS".equals(rankingType))    
        {
        	strText1 = "Weight";
        	strText2 = "Loss";
        }
        else if("MS_GAIN".equals(rankingType))    
        {
        	strText1 = "Muscle";
        	strText2 = "Gain";
        }
        
        if("KG".equals(unit))    	strText3 = "KG";
        else if("PERCENT".equals(unit))    	strText3 = "%";
        
        tvBodyFat.setText(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_playing_rank_type, strText1, strText2));
        tvBodyFatUnit.setText(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_playing_rank_unit, strText3));
        
        
		// recordDate is expected as year, month and day separated by hyphens. Calendar months are
		// 0-based, so a month part of "03" becomes 2.
		String[] recordDate = data.getRecordDate().split("-");
		c.set(Util.strToInt(recordDate[0]), Util.strToInt(recordDate[1]) - 1, Util.strToInt(recordDate[2]));
		// This sets Year, Month and Day and runs the button checks before init reads or overrides
		// them.
		setMonthDayWeek();

        init();
		return _view;
	}	
	
	/**
	 * Rank icons are indexed by ranking minus one, so index 0 is first place and index 4 is fifth;
	 * rankings outside 1 to 5 get no icon.
	 */
	private int[] levelArray = { 	/*결과랭킹 아이콘*/
			/*0*/	R.drawable.icon_1st,
			/*1*/	R.drawable.icon_2nd,
			/*2*/	R.drawable.icon_3rd,
			/*3*/	R.drawable.icon_4th,
			/*4*/	R.drawable.icon_5th
		};
	
	
	@Override
	public void reload() {
		
	}

	/**
	 * Set by the caller before the view is created. Values 0 and 1 both show the winner image, 2
	 * shows the lose image, and any other value, including the default -1, hides it.
	 */
	public int finishType = -1; 
	private void init() {
		if(finishType == 0)		/*1위*/
		{
			ivWinner.setVisibility(View.VISIBLE);
			ivWinner.setImageResource(R.drawable.final_winner);
		}
		else if(finishType == 1)
		{
			ivWinner.setVisibility(View.VISIBLE);
			ivWinner.setImageResource(R.drawable.final_winner);
		}
		else if(finishType == 2)	/*패자*/
		{
			ivWinner.setVisibility(View.VISIBLE);
			ivWinner.setImageResource(R.drawable.final_lose);
		}
		else
		{
			ivWinner.setVisibility(View.GONE);
		}

		// A completed challenge locks both day buttons and jumps to its end date, clamped to
		// today; getJoinState must not return null here.
		if(data.getJoinState().equals("COMPLETE")) {
			/* 챌린지 완료 후 */
			btn_prev.setSelected(true);
			btn_prev.setClickable(false);
			btn_prev.setAlpha(0.5f);
			btn_next.setSelected(true);
			btn_next.setClickable(false);
			btn_next.setAlpha(0.5f);

			// The end date is applied only when it splits into exactly three hyphen-separated
			// parts; otherwise the record date set in onCreateView stays in place.
			if( data.getEndDate() != null && data.getEndDate().split("-").length == 3 ) {
				c.set(Calendar.YEAR, Integer.parseInt(data.getEndDate().split("-")[0]));
				c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1]) - 1);
				c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.getEndDate().split("-")[2]));

				SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
				String strDisplayNowDatetimes = newFormat.format(c.getTime());
				Year = c.get(Calendar.YEAR);
				Month = c.get(Calendar.MONTH) + 1;
				Day = c.get(Calendar.DAY_OF_MONTH);

				String dateMon = String.valueOf(Month);
				// Month and day are zero-padded so the joined strings form eight-digit numbers
				// that compare in calendar order; a month of 3 becomes "03".
				if(Month < 10) {
					dateMon = "0" + Month;
				}

				String dateDay = String.valueOf(Day);
				if(Day < 10) {
					dateDay = "0" + Day;
				}

				String dateStr = Year + dateMon + dateDay;
				String today = Util.getTodayYYYYMMDD();

				// If the end date lies after today, the page shows today instead, and both c and
				// the three fields are reset to it.
				if(Integer.parseInt(today) < Integer.parseInt(dateStr)) {
					Year = Integer.parseInt(Util.getTodayYYYY());
					Month = Integer.parseInt(Util.getTodayMM());
					Day = Integer.parseInt(Util.getTodayDD());
					c.set(Calendar.YEAR, Year);
					c.set(Calendar.MONTH, Month - 1);
					c.set(Calendar.DAY_OF_MONTH, Day);
					strDisplayNowDatetimes = newFormat.format(c.getTime());
				}

				txt_date.setText(strDisplayNowDatetimes);

				txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),
						String.format("%4d-%02d-%02d", Year, Month, Day))));
				txt_year.setText(String.format("%4d", Year));


				if (Util.getDayToday(Year, Month, Day)) {
					txt_day.setVisibility(View.VISIBLE);
					txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
				} else {
					txt_day.setVisibility(View.GONE);
				}

			}
		}

		// Runs for every page, completed or not, using whatever Year, Month and Day hold at this
		// point.
		requestGetChallengeDailyInfo();
	}

	/** 월,일,요일 세팅 및 정렬 **/
	private void setMonthDayWeek() {
		// Refreshes the date label from c, then the year, weekday and today marker from the copied
		// fields. The button checks at the end compare against those fields, so they must come
		// after the copy.
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
		String strDisplayNowDatetimes = newFormat.format(c.getTime());
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH) + 1;
		Day = c.get(Calendar.DAY_OF_MONTH);

		txt_date.setText(strDisplayNowDatetimes);

		txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),
				String.format("%4d-%02d-%02d", Year, Month, Day))));
		txt_year.setText(String.format("%4d", Year));


		// The "(today)" suffix appears only when the shown day is the current day.
		if (Util.getDayToday(Year, Month, Day)) {
			txt_day.setVisibility(View.VISIBLE);
			txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
		} else {
			txt_day.setVisibility(View.GONE);
		}

		nextButtonEnable();
		prevButtonEnable();
	}

	private void prevButtonEnable() {
		// With no start date, the previous button keeps its current state. Otherwise it is
		// disabled exactly when the shown day equals the start date, so the user cannot step
		// before the challenge began.
		if( data.getStartDate() != null && !data.getStartDate().equals("") ) {
			String prev = data.getStartDate();
			int year = Integer.parseInt(prev.split("-")[0]);
			int month = Integer.parseInt(prev.split("-")[1]);
			int day = Integer.parseInt(prev.split("-")[2]);

			try {
				if ( (Year == year) && (Month == month) && (Day == day) ) {
					btn_prev.setSelected(true);
					btn_prev.setClickable(false);
					btn_prev.setAlpha(0.5f);
				} else {
					btn_prev.setSelected(false);
					btn_prev.setClickable(true);
					btn_prev.setAlpha(1f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


    /**
     * Disables the next button only when CommonFc.diffOfDate returns 1 for CommonFc.endDate()
     * against the shown day, and enables it for any other result. If either call throws, the
     * button is left as it was.
     */
    private void nextButtonEnable() {
		try {
			if (CommonFc.diffOfDate(CommonFc.endDate(),
					String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
				btn_next.setSelected(true);
				btn_next.setClickable(false);
				btn_next.setAlpha(0.5f);
			} else {
				btn_next.setSelected(false);
				btn_next.setClickable(true);
				btn_next.setAlpha(1f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to CommonFc with this fragment's activity; callers pass the key produced by
	 * CommonFc.todayChk.
	 */
	private String SetWeekLocal(String strKey) {
		return CommonFc.SetWeekLocal(mActivity, strKey);
	}
	
	/**
	 * Sends the user ID, the challenge ID and the shown day to the daily info service while a
	 * loading dialog is open. The date is built from Year, Month and Day without zero padding,
	 * unlike the formatted strings used for the labels.
	 */
	private void requestGetChallengeDailyInfo() {
		CommonFc.loadingDialogOpen(mActivity);

		JSONObject input = new JSONObject();
		// If building the JSON fails, the exception is only printed and the request still goes out
		// with whatever keys were set.
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			input.putOpt("ChallengeID", data.getChallengeID());

			String dateStr = Year + "-" + Month + "-" + Day;
			input.putOpt("Date", dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ClsMainUrl.GetChallengeDailyInfo(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is closed before the isAdded check, so it does not stay open when the
				// page is gone.
				CommonFc.loadingDialogClose();
				// The page was left while the request ran.
				if (!isAdded()) return;
				ClsResponseCode response = (ClsResponseCode) msg.obj;

				if (response.isSuccess()) {
					GetChallengeDailyInfoSuccess(response);
				} else {
					// A failed transport response shows a generic network toast and leaves the
					// current header and list unchanged.
					Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			};
		}, input);
	}
	
	/**
	 * Parses the raw response body as JSON with IsSuccess, Data and ErrorMsg keys. The local data
	 * string shadows the field, which is why the field is reached through this.data. Any parse or
	 * missing-key exception is printed, and the screen keeps its previous content.
	 */
	private void GetChallengeDailyInfoSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			OnScreenLog.log(null, "data = " + data);
				
			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				ChallengeInfoVO mChallengeListVO = gson.fromJson(data,
						ChallengeInfoVO.class);
			
				ArrayList<ChallengeInfoVO> mData = new ArrayList<ChallengeInfoVO>();
				// The challenge ID is copied from the current data onto the parsed object before
				// it replaces the field, so later requests still send it.
				String challengeID = this.data.getChallengeID();
				mChallengeListVO.setChallengeID(challengeID);
				
				mData.add(mChallengeListVO);
				
				this.data = mChallengeListVO;
				// The first member is treated as the signed-in user's own row.
				if( !this.data.getMemberList().isEmpty() && this.data.getMemberList().size() > 0 )
				{
					myData = this.data.getMemberList().get(0);
					tvRank.setText(myData.getRanking());
					
					// A ranking of "3" gives level 2 and the third-place icon. A ranking of "0"
					// gives -1, which becomes 5 and hides the icon, as does any ranking above 5.
					int level = Util.strToInt(myData.getRanking()) - 1;
					if(level < 0)	level = 5;
					ivRank.setVisibility(View.VISIBLE);
					if (level <= 4) {
						ivRank.setImageResource(levelArray[level]);
					} else {
						ivRank.setVisibility(View.INVISIBLE);
					}
					
					Util.setDownloadImg(mActivity, myData.getProfileImage(), ivProfile, R.drawable.image_t_default_no_image);
					tvNickName.setText(myData.getNickName());
					// A zero count or value shows "-" instead of a number; an empty calories
					// string is treated as "0" and so also shows "-".
					if("0".equals(myData.getInBodyCount()))	    tvBodyFatLost.setText("-");
					else																	tvBodyFatLost.setText(myData.getInBodyValue()); 
					if("0".equals(myData.getCaloriesBurnt().equals("") ? "0" : myData.getCaloriesBurnt()))    tvCaloriesBurnt.setText("-");
					else																																		tvCaloriesBurnt.setText(myData.getCaloriesBurnt().equals("") ? "0" : myData.getCaloriesBurnt());
					if("0".equals(myData.getSteps())) 	    tvStepsInTotal.setText("-");
					else								tvStepsInTotal.setText(myData.getSteps());
					
					// Removing the header row means the adapter lists only the other members.
					this.data.getMemberList().remove(0);
				}

                // The adapter is updated even when the member list was empty, which clears the
                // previous day's list.
                lyCommunityAdapter.setData(this.data.getMemberList());
				lyCommunityAdapter.notifyDataSetChanged();
			} else { // 실패
				// An IsSuccess other than "true" shows the server's ErrorMsg through the shared
				// error popup.
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
