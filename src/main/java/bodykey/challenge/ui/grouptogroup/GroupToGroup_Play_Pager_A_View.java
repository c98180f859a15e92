/*
 * Shows one day of a group-vs-group challenge: the date, week label, year, a today marker, a win
 * or lose badge, and an expandable list of that day's challenge data. Calendar c holds the
 * selected day. The prev and next buttons move it by one day, setMonthDayWeek refreshes the labels
 * and button states, and requestGetChallengeDailyInfo sends UID, challenge ID and date to the
 * server. A successful response replaces data and the adapter's list. The public data and
 * finishType fields must be set before onCreateView, which reads the record date, join state,
 * start and end dates, and the badge type.
 */
package bodykey.challenge.ui.grouptogroup;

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
public class GroupToGroup_Play_Pager_A_View extends BaseFragment {
    private View _view;

    public BaseActivity mBaseActivity;


    private ExpandableListView lvMember;
    private ChallengeGroupToGroupPlayingAdapter memberAdapter;

    private ImageView iv_complete;
    private TextView txt_year;
    private TextView txt_week;
    private TextView txt_date;
    private ImageButton btn_prev;
    private ImageButton btn_next;
    private TextView txt_day;

    private ImageView ivFinal;

    /**
     * Must be non-null before the view is created; each successful daily response replaces it,
     * with the challenge ID carried over.
     */
    public ChallengeInfoVO data;
    /**
     * 0 and 1 show the winner image, 2 shows the lose image, and any other value hides the badge.
     */
    public int finishType = -1;
    private int mPosition = 0;

    /**
     * The selected day. Year, Month (1-based) and Day copy it only when setMonthDayWeek runs, and
     * requests and button checks read those copies, so every change to c must be followed by
     * setMonthDayWeek.
     */
    private Calendar c = Calendar.getInstance();
    private int Year = c.get(Calendar.YEAR);
    private int Month = c.get(Calendar.MONTH) + 1;
    private int Day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * The adapter reads this list; init seeds it with the current data so rows show before the
     * request returns.
     */
    private ArrayList<ChallengeInfoVO> memberDataArray = new ArrayList<ChallengeInfoVO>();

    public GroupToGroup_Play_Pager_A_View() {
    }

    public GroupToGroup_Play_Pager_A_View(int position) {
        mPosition= position;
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
        _view = inflater.inflate(R.layout.challenge_group_to_group_playing_pager_a, container, false);

        iv_complete = (ImageView)_view.findViewById(R.id.iv_complete);
        txt_year = (TextView)_view.findViewById(R.id.txt_year);
        txt_week = (TextView)_view.findViewById(R.id.txt_week);
        txt_date = (TextView)_view.findViewById(R.id.txt_date);
        btn_prev = (ImageButton)_view.findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps the selected day back one; the labels and the prev/next states update
                // before the new day's data is requested.
                c.add(Calendar.DATE, -1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
                CommonFc.sendEventTricker(mActivity,"Evt_Group_Play_Prev");
            }
        });
        btn_next = (ImageButton)_view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                c.add(Calendar.DATE, 1);
                setMonthDayWeek();
                requestGetChallengeDailyInfo();
                CommonFc.sendEventTricker(mActivity, "Evt_Group_Play_Next");
            }
        });
        txt_day = (TextView)_view.findViewById(R.id.txt_day);
        ivFinal = (ImageView)_view.findViewById(R.id.ivFinal);

        lvMember = (ExpandableListView)_view.findViewById(R.id.lvMember);
        memberAdapter = new ChallengeGroupToGroupPlayingAdapter(mActivity, memberDataArray);
        lvMember.setAdapter(memberAdapter);


        //기록 날짜로 세팅
        String[] recordDate = data.getRecordDate().split("-");
        // The record date is split on "-" as year, month, day; the month is reduced by one because
        // Calendar months start at 0, so month 3 becomes index 2.
        c.set(Util.strToInt(recordDate[0]),Util.strToInt(recordDate[1]) - 1,Util.strToInt(recordDate[2]));

        setMonthDayWeek();
        init();


        // init hides ivFinal, so this second call shows the finishType badge again.
        setMonthDayWeek();

        return _view;
    }

    @Override
    public void reload() {
    }

    private void init(){

        memberDataArray.clear();
        memberDataArray.add(data);
        memberAdapter.notifyDataSetChanged();
        ivFinal.setVisibility(View.GONE);

        requestGetChallengeDailyInfo();
    }


    private void setMonthDayWeek() {		//년 월 주간 설정함수
        // Formats the selected day with the pattern from DateFomat and Locale.US.
        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
        String strDisplayNowDatetimes  = newFormat.format(c.getTime());

        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH) + 1;
        Day = c.get(Calendar.DAY_OF_MONTH);

        txt_date.setText(strDisplayNowDatetimes);
        // The selected day is passed zero-padded, so month 3 and day 7 become "03" and "07".
        txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));
        txt_year.setText(String.format("%4d", Year));


        if(Util.getDayToday(Year, Month, Day)){
            txt_day.setVisibility(View.VISIBLE);
            txt_day.setText("("+  mBaseActivity.getString(R.string.today)+")");
        }else{
            txt_day.setVisibility(View.GONE);
        }

        if(finishType == 0){
            ivFinal.setVisibility(View.VISIBLE);
            ivFinal.setImageResource(R.drawable.final_winner);
        }else if(finishType == 1){
            ivFinal.setVisibility(View.VISIBLE);
            ivFinal.setImageResource(R.drawable.final_winner);
        }else if(finishType == 2){
            ivFinal.setVisibility(View.VISIBLE);
            ivFinal.setImageResource(R.drawable.final_lose);
        }else {
            ivFinal.setVisibility(View.GONE);
        }

        // For a completed challenge both buttons are dimmed and c jumps to the end date, but only
        // when that date splits into exactly three parts.
        if(data.getJoinState().equals("COMPLETE")){
            btn_prev.setSelected(true);
            btn_prev.setClickable(false);
            btn_prev.setAlpha((float) 0.5);
            btn_next.setSelected(true);
            btn_next.setClickable(false);
            btn_next.setAlpha((float) 0.5);
            if(data.getEndDate()!=null&&data.getEndDate().split("-").length==3) {
                c.set(Calendar.YEAR, Integer.parseInt(data.getEndDate().split("-")[0]));
                c.set(Calendar.MONTH, Integer.parseInt(data.getEndDate().split("-")[1]) - 1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.getEndDate().split("-")[2]));
                SimpleDateFormat newFormat1 = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
                strDisplayNowDatetimes = newFormat1.format(c.getTime());

                Year = c.get(Calendar.YEAR);
                Month = c.get(Calendar.MONTH) + 1;
                Day = c.get(Calendar.DAY_OF_MONTH);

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

        // These run last, so their checks decide the final clickable and alpha state of both
        // buttons.
        nextButtonEnable();
        prevButtonEnable();
    }


    private void prevButtonEnable(){
        // With no start date, the prev button keeps its current state.
        if(data.getStartDate() == null || data.getStartDate().equals(""))return;

        String prev = data.getStartDate();
        CommonFc.log(prev);
        if(prev == null || prev.equals(""))return;

        int year = Integer.parseInt(prev.split("-")[0]);
        int month = Integer.parseInt(prev.split("-")[1]);
        int day = Integer.parseInt(prev.split("-")[2]);

        try {
            // Prev is dimmed and disabled only when the selected day equals the start date
            // exactly.
            if(Year == year && Month == month && Day == day) {
                btn_prev.setSelected(true);
                btn_prev.setClickable(false);
                btn_prev.setAlpha((float) 0.5);
            }else{
                btn_prev.setSelected(false);
                btn_prev.setClickable(true);
                btn_prev.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void nextButtonEnable(){
        try {

            // Any exception from the date comparison is logged and leaves the next button
            // unchanged.
            if(CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha((float) 0.5);
            }else{
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private String SetWeekLocal(String strKey){
        return CommonFc.SetWeekLocal(mActivity, strKey);
    }


    private void requestGetChallengeDailyInfo(){
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("ChallengeID",data.getChallengeID());

            // Unlike the labels, this date is not padded, so month 3 and day 7 are sent as "-3-7"
            // after the year.
            String dateStr = Year+"-"+Month+"-"+Day;
            input.putOpt("Date", dateStr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.GetChallengeDailyInfo(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                // The page was left while the request ran.
                if (!isAdded()) return;
                ClsResponseCode response = (ClsResponseCode)msg.obj;
                CommonFc.log("----------> ");

                // A failed request only shows a toast, and the data already on screen stays as it
                // was.
                if (response.isSuccess()) {
                    GetChallengeDailyInfoSuccess(response);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void GetChallengeDailyInfoSuccess(ClsResponseCode response){

        // The body is JSON with the string fields IsSuccess, Data and ErrorMsg; Data is parsed
        // again into a ChallengeInfoVO.
        StringBuilder stringBuilder = (StringBuilder)response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            // This local shadows the field, so the code below reaches the field through this.data.
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            CommonFc.log(stringBuilder.toString());

            if( "true".equals(isSuccess)){

                Gson gson = new Gson();
                ChallengeInfoVO mChallengeListVO = gson.fromJson(data, ChallengeInfoVO.class);

                ArrayList<ChallengeInfoVO> mData = new ArrayList<ChallengeInfoVO>();
                String challengeID = this.data.getChallengeID();
                // The challenge ID is copied from the previous data, so later day requests keep
                // sending the same ID.
                mChallengeListVO.setChallengeID(challengeID);
                mData.add(mChallengeListVO);

                this.data = mChallengeListVO;

                memberAdapter.setData(mData);

            }else{
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }

        } catch (Exception e) {
            // A parse failure is only logged, and the screen keeps the previous data.
            e.printStackTrace();
        }
    }
}
