/*
 * Shows one day of a team challenge: a date header with previous/next day buttons, a finish badge,
 * and an expandable list built from the challenge record held in data. The Calendar c is the one
 * selected day; Year, Month and Day mirror it after each setMonthDayWeek or init run and feed both
 * the labels and the GetChallengeDailyInfo request. Each day change moves c, refreshes the header
 * and button states, then fetches that day's team figures, which are merged into data and handed
 * back to the adapter. The caller must set data, and mBaseActivity (used by the adapter and for
 * the today label), before the view is created.
 */
package bodykey.challenge.ui.team;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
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
import bodykey.challenge.base.vo.ChallengeInfoVO;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Team_Play_Pager_A_View extends BaseFragment {
    private View _view;
    private ImageView ivWinner, iv_complete;
    private TextView txt_day, txt_week, txt_date, txt_year;
    private ExpandableListView lvMember = null;
    private ImageButton btn_prev, btn_next, btn_desc;
    private ChallengeTeamPlayingAdapter memberAdapter;
    private int mPosition = 0;

    public BaseActivity mBaseActivity;
    /**
     * Selected day; it starts as the current time but is moved to the record date in onCreateView,
     * and to the end date for completed challenges.
     */
    private Calendar c = Calendar.getInstance();

    /**
     * These start as today's date and are rewritten from c whenever the selected day changes; the
     * request and the button checks read them rather than c.
     */
    private int Year = c.get(Calendar.YEAR);
    private int Month = c.get(Calendar.MONTH) + 1;
    private int Day = c.get(Calendar.DATE);

    public ChallengeInfoVO data;
    /**
     * Picks the badge in init: 0, 1 and 2 show final_finished, final_winner and final_lose; the
     * default -1 or any other value hides it.
     */
    public int finishType = -1;

    /**
     * Backs the list adapter; init seeds it with data alone so the list can draw before the daily
     * request returns.
     */
    private ArrayList<ChallengeInfoVO> memberDataArray = new ArrayList<ChallengeInfoVO>();

    public Team_Play_Pager_A_View() {
    }

    @SuppressLint("ValidFragment")
    public Team_Play_Pager_A_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_team_playing_pager_a, container, false);

        ivWinner = (ImageView) _view.findViewById(R.id.ivWinner);
        iv_complete = (ImageView) _view.findViewById(R.id.iv_complete);


        txt_year = (TextView) _view.findViewById(R.id.txt_year);
        txt_week = (TextView) _view.findViewById(R.id.txt_week);
        txt_date = (TextView) _view.findViewById(R.id.txt_date);

        btn_prev = (ImageButton) _view.findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls over month and year, so stepping back from the 1st lands on
                // the last day of the previous month.
                c.add(Calendar.DATE, -1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
                CommonFc.sendEventTricker(mActivity, "Evt_Team_Play_Prev");
            }
        });

        btn_next = (ImageButton) _view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c.add(Calendar.DATE, 1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
                CommonFc.sendEventTricker(mActivity, "Evt_Team_Play_Next");
            }
        });

        txt_day = (TextView) _view.findViewById(R.id.txt_day);

        lvMember = (ExpandableListView) _view.findViewById(R.id.lvMember);
        memberAdapter = new ChallengeTeamPlayingAdapter(mBaseActivity, memberDataArray);
        lvMember.setAdapter(memberAdapter);

        // Expects recordDate as year-month-day; Calendar months count from zero, so a month part
        // of 3 becomes Calendar month 2.
        String[] recordDate = data.getRecordDate().split("-");
        c.set(Util.strToInt(recordDate[0]), Util.strToInt(recordDate[1])-1, Util.strToInt(recordDate[2]));
        // Runs before init so the header and button states reflect the record date; init may then
        // replace the date for completed challenges.
        setMonthDayWeek();
        init();
        return _view;
    }

    @Override
    public void reload() {
    }

    private void init() {

        if(finishType == 0) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_finished);
        } else if(finishType == 1) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_winner);
        } else if(finishType == 2) {
            ivWinner.setVisibility(View.VISIBLE);
            ivWinner.setImageResource(R.drawable.final_lose);
        } else {
            ivWinner.setVisibility(View.GONE);
        }

        // A completed challenge is locked: both buttons are disabled and the view jumps to the end
        // date. getJoinState must be non-null here.
        if (data.getJoinState().equals("COMPLETE")) {
            btn_prev.setSelected(true);
            btn_prev.setClickable(false);
            btn_prev.setAlpha(0.5f);

            btn_next.setSelected(true);
            btn_next.setClickable(false);
            btn_next.setAlpha(0.5f);

            // The end date is applied only when it splits into exactly three parts; otherwise c
            // keeps the record date while the buttons stay disabled.
            if(data.getEndDate() != null && data.getEndDate().split("-").length == 3) {
                c.set(Calendar.YEAR, Integer.parseInt(data.getEndDate().split("-")[0]));
                c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1])-1);
                c.set(Calendar.DATE, Integer.parseInt(data.getEndDate().split("-")[2]));

                // Repeats setMonthDayWeek's label updates inline because that method ends by
                // re-evaluating prev and next, which could make the buttons clickable again.
                SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);

                String strDisplayNowDatetimes = newFormat.format(c.getTime());

                Year = c.get(Calendar.YEAR);
                Month = c.get(Calendar.MONTH) + 1;
                Day = c.get(Calendar.DATE);

                txt_date.setText(strDisplayNowDatetimes);
                txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));
                txt_year.setText(String.format("%4d", Year));

                if (Util.getDayToday(Year, Month, Day)) {
                    txt_day.setVisibility(View.VISIBLE);
                    txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
                } else {
                    txt_day.setVisibility(View.GONE);
                }
            }
        }

        memberDataArray.clear();
        memberDataArray.add(data);
        memberAdapter.notifyDataSetChanged();

        // The request reads Year, Month and Day, so it asks for the end date on completed
        // challenges and the record date otherwise.
        requestGetChallengeDailyInfo();
    }

    // date, year, week 날짜 설정
    private void setMonthDayWeek() {
        // The pattern is re-read from DateFomat on each call and formatted with Locale.US, so any
        // month or weekday names in it come out in English.
        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);

        String strDisplayNowDatetimes = newFormat.format(c.getTime());

        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH) + 1;
        Day = c.get(Calendar.DATE);

        txt_date.setText(strDisplayNowDatetimes);
        // The week label key comes from CommonFc.todayChk comparing CommonFc.endDate() with the
        // selected day formatted zero-padded, so month 3 day 5 become "03" and "05".
        txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));
        txt_year.setText(String.format("%4d", Year));

        // The today suffix shows only when Util.getDayToday accepts the selected day.
        if (Util.getDayToday(Year, Month, Day)) {
            txt_day.setVisibility(View.VISIBLE);
            txt_day.setText("(" + mBaseActivity.getString(R.string.today) + ")");
        } else {
            txt_day.setVisibility(View.GONE);
        }

        // Button states are recomputed only after Year, Month and Day are refreshed, since both
        // checks read those fields.
        nextButtonEnable();
        prevButtonEnable();
    }

    private void prevButtonEnable() {
        // Prev is disabled only on the exact start date; startDate must be year-month-day because
        // it is parsed before the try.
        String prev = data.getStartDate();
        int year = Integer.parseInt(prev.split("-")[0]);
        int month = Integer.parseInt(prev.split("-")[1]);
        int day = Integer.parseInt(prev.split("-")[2]);
        try {
            if (Year == year && Month == month && Day == day) {
                btn_prev.setSelected(true);
                btn_prev.setClickable(false);
                btn_prev.setAlpha(0.5f);
            } else {
                btn_prev.setSelected(false);
                btn_prev.setClickable(true);
                btn_prev.setAlpha(1.0f);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nextButtonEnable() {
        try {
            // Next is disabled when CommonFc.diffOfDate returns exactly 1 for CommonFc.endDate()
            // and the selected day; an exception leaves the button as it was.
            if (CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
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

    private String SetWeekLocal(String strKey) {
        return CommonFc.SetWeekLocal(mActivity, strKey);
    }

    private void requestGetChallengeDailyInfo() {
        // The response handler closes this dialog on every reply before doing anything else.
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("ChallengeID", data.getChallengeID());
            // Date is sent without zero padding, so month 3 day 5 give "-3-5", unlike the padded
            // strings given to CommonFc.
            String dateStr = Year +"-"+Month+"-"+Day;
            input.putOpt("Date", dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Handler binds to the calling thread's looper, which is the UI thread for view
        // creation and button clicks, so the reply is handled there.
        ClsMainUrl.GetChallengeDailyInfo(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Closing before the isAdded check keeps the dialog from staying open once the
                // fragment is gone.
                CommonFc.loadingDialogClose();
                // The page was left while the request ran.
                if (!isAdded()) return;
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    GetChallengeDailyInfoSuccess(response);
                } else {
                    // A failed request only shows a toast; the list keeps the figures it already
                    // had.
                    Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void GetChallengeDailyInfoSuccess(ClsResponseCode response){
        // The reply is an envelope with IsSuccess, Data and ErrorMsg; getString throws if a key is
        // missing, and the catch below then leaves the list unchanged.
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            final String isSuccess = jObj.getString("IsSuccess");
            // This local shadows the field, which is why the field is reached as this.data below.
            final String data = jObj.getString("Data");
            final String errorMsg = jObj.getString("ErrorMsg");
            // IsSuccess is compared as text, so only the exact string "true" counts as success.
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                ChallengeInfoVO mChallengeListVO = gson.fromJson(data, ChallengeInfoVO.class);

                ArrayList<ChallengeInfoVO> mData = new ArrayList<ChallengeInfoVO>();

                this.data.getChallengeID();

                // Body fat lost shows "-" when the team's InBody count is "0", not when the loss
                // itself is zero; calories and steps below show "-" when their own value is "0".
                if("0".equals(mChallengeListVO.getTeamInBodyCount())) {
                    this.data.setTeamBodyFatLost("-");
                } else {
                    this.data.setTeamBodyFatLost(mChallengeListVO.getTeamBodyFatLost());
                }

                if("0".equals(mChallengeListVO.getTeamCalorieBurnt())) {
                    this.data.setTeamCalorieBurnt("-");
                } else {
                    this.data.setTeamCalorieBurnt(mChallengeListVO.getTeamCalorieBurnt());
                }

                if("0".equals(mChallengeListVO.getTeamSteps())) {
                    this.data.setTeamSteps("-");
                } else {
                    this.data.setTeamSteps(mChallengeListVO.getTeamSteps());
                }
                // data is updated in place, so the object seeded into the list in init now carries
                // this day's figures and members.
                this.data.setMemberList(mChallengeListVO.getMemberList());

                mData.add(this.data);

                // setData receives a new one-item list holding data; notifyDataSetChanged then
                // redraws it.
                memberAdapter.setData(mData);
                memberAdapter.notifyDataSetChanged();

            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
