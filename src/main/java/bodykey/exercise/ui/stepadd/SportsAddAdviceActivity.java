/*
 * Screen that lists earlier exercise entries, any of which the user can copy to a target date. On
 * creation it reads the target year, month and day from the intent extras and requests the entry
 * list for today's date; the parsed reply then replaces the adapter's data. The adapter tells this
 * screen which row was tapped, and this screen sets the open flags so that at most one row is
 * expanded. The adapter's save button calls onClickSave with a row position. That method sends the
 * chosen entry's date and the target date to the server; on Result "1" it closes this screen and
 * reopens the main exercise screen on the target date.
 */
package bodykey.exercise.ui.stepadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.bodykey.R;
import bodykey.exercise.ui.main.SportsMainActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microsoft.azure.engagement.activity.EngagementFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsAddAdviceActivity extends EngagementFragmentActivity {


    private Context mContext;
    private ListView lvSportsHistory;
    private SportsAddAdviceAdapter mSportsAddAdviceAdapter;

    private TextView tvNodata;

    /**
     * These fields are read once, when the activity is constructed. Month adds 1 because
     * Calendar.MONTH counts from 0, so March (2) becomes 3.
     */
    private Calendar c = Calendar.getInstance();
    private int Year = c.get(Calendar.YEAR);
    private int Month = c.get(Calendar.MONTH) + 1;
    private int Day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * After a successful load, this field and the adapter hold the same list object, so positions
     * the adapter reports index this list directly.
     */
    private ArrayList<SportsHistoryVO> sportsArray = new ArrayList<SportsHistoryVO>();
    /**
     * Target date taken from the "year", "month" and "day" extras; it is used only in the save
     * request and in the date handed to the reopened main screen.
     */
    private String setYear;
    private String setMonth;
    private String setDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sports_add_recent_activity);

        TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.bodykeychallengeapp_challenge_ui_add_advice_title);

        ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mContext = this;
        setLayout();

        setYear = getIntent().getStringExtra("year");
        setMonth = getIntent().getStringExtra("month");
        setDay = getIntent().getStringExtra("day");

        // Requests today's list with zero-padded strings; for example, month 3 and day 5 become
        // "03" and "05".
        showHistory(Year + "",
                String.format("%02d", Month),
                String.format("%02d", Day), "");
    }

    private void setLayout() {
        lvSportsHistory = (ListView) findViewById(R.id.lvSportsHistory);
        mSportsAddAdviceAdapter = new SportsAddAdviceAdapter(mContext, sportsArray);
        // The int variant expands the tapped row and collapses all the others. The String variant,
        // which the adapter calls when the tapped row is already open, collapses every row.
        mSportsAddAdviceAdapter.selectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(int pos) {
                int arrlen = sportsArray.size();
                for (int i = 0; i < arrlen; i++) {
                    sportsArray.get(i).setOpen(false);
                }
                sportsArray.get(pos).setOpen(true);
                mSportsAddAdviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectItem(String pos) {
                int arrlen = sportsArray.size();
                for (int i = 0; i < arrlen; i++) {
                    sportsArray.get(i).setOpen(false);
                }
                mSportsAddAdviceAdapter.notifyDataSetChanged();
            }


        };
        lvSportsHistory.setAdapter(mSportsAddAdviceAdapter);
        tvNodata = (TextView) findViewById(R.id.tvNodata);
        // ListView shows this text view in place of the list while the adapter count is zero.
        lvSportsHistory.setEmptyView(tvNodata);
    }

    /**
     * 히스토리 가져오기
     */
    private void showHistory(String _strHistoryYear, String _strHistoryMonth, String _strHistoryDay, String strPrevNext) {

        // Request body: the user's uid and the date strings as passed, plus an empty prevNext
        // value.
        JSONObject input = new JSONObject();
        try {
            input.putOpt("uid", NemoPreferManager.getMyUID(mContext));
            input.putOpt("year", _strHistoryYear);
            input.putOpt("month", _strHistoryMonth);
            input.putOpt("day", _strHistoryDay);
            input.putOpt("prevNext", "");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The handler closes the dialog before it checks the response, so the dialog closes on
        // failure as well as on success.
        CommonFc.loadingDialogOpen(mContext);

        InbodyMainUrl.Exe_GetPrevNextAdviceExeList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    StringBuilder stringBuilder = (StringBuilder) response.getData();
                    // The cast to Activity holds because mContext is this activity, assigned in
                    // onCreate.
                    OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());

                    JSONObject jObj;
                    try {
                        jObj = new JSONObject(stringBuilder.toString());

                        showHistorySuccess(jObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //fail
                    OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
                }
            }
        }, input);
    }

    /**
     * 히스토리 가져오기 응답처리
     */
    private void showHistorySuccess(JSONObject json) {
        // Expects an envelope with IsSuccess, ErrorMsg and Data. If any of these is missing, the
        // exception is swallowed and the list stays unchanged, and only the exact text "true"
        // counts as success.
        if (json != null) {
            try {
                String strResult = json.getString("IsSuccess").toString();
                String errorMsg = json.get("ErrorMsg").toString();
                String strData = json.get("Data").toString();

                if ("true".equals(strResult)) {

                    Gson gson = new Gson();
                    // Reassigns the field and then hands the same list to the adapter, keeping
                    // both on one list object.
                    sportsArray = gson.fromJson(strData, new TypeToken<ArrayList<SportsHistoryVO>>() {
                    }.getType()); // json으로된 string을 ArrayList<SportsHistoryVO> sportsArray 로 파싱
                    mSportsAddAdviceAdapter.setData(sportsArray);
                    mSportsAddAdviceAdapter.notifyDataSetChanged();

                } else {
                    CommonErrorCode.errorPopup(mContext, errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 단위 변환
     */
    private String setUnit(String text) {
        // A null input becomes "". The #...# tokens contain no regex metacharacters, so replaceAll
        // matches them literally and swaps in the localized unit labels.
        if (text == null) {
            text = "";
        } else {
            final String _weight = getString(R.string.settingsUnitKg);
            final String _count = getString(R.string.UnitCount);
            final String _set = getString(R.string.sports_set);
            final String _intensity = getString(R.string.sports_intensity);
            final String _min = getString(R.string.UnitMinute);

            text = text.replaceAll("#WEIGHT#", _weight)
                    .replaceAll("#COUNT#", _count)
                    .replaceAll("#SET#", _set)
                    .replaceAll("#INTENSITY#", _intensity)
                    .replaceAll("#MIN#", _min);
        }

        return text;
    }


    /**
     * Called by the adapter's save button with the tapped row's position in sportsArray.
     */
    public void onClickSave(int position) {
        SportsHistoryVO selData = sportsArray.get(position);

        requestExe_SetPrevNextAdviceExe(selData);
    }

    /**
     * The source date comes from the selected entry, with month and day converted by Util.strToInt
     * and re-padded to two digits, so "3" becomes "03". The target date is sent as it came from
     * the extras.
     */
    private void requestExe_SetPrevNextAdviceExe(SportsHistoryVO selData) {

        CommonFc.loadingDialogOpen(mContext);
        JSONObject input = new JSONObject();
        try {
            input.putOpt("uid", NemoPreferManager.getMyUID(mContext));
            input.putOpt("year", selData.getYear()); //string
            input.putOpt("month", String.format("%02d", Util.strToInt(selData.getMonth()))); //string
            input.putOpt("day", String.format("%02d", Util.strToInt(selData.getDay())));              //string

            input.putOpt("setyear", setYear); //string
            input.putOpt("setmonth", setMonth); //string
            input.putOpt("setday", setDay);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        InbodyMainUrl.Exe_SetPrevNextAdviceExe(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    Exe_SetPrevNextAdviceExeSuccess(response);
                } else {
                    //fail
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void Exe_SetPrevNextAdviceExeSuccess(InbodyResponseCode response) {

        //success
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        JSONObject jObj = null;
        try {
            jObj = new JSONObject(stringBuilder.toString());
            // The reply must contain both Result and Msg, or the catch swallows the error and
            // nothing happens; Result "1" means the copy was saved.
            String result = jObj.get("Result").toString();
            String msg = jObj.get("Msg").toString();

            if ("1".equals(result)) {
                finish();
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing main screen in the task to the front
                // and clears the activities above it. The "today" extra uses "%4d.%02d.%02d", so
                // month 4 and day 9 appear as "04" and "09" after the year, separated by dots.
                Intent intent = new Intent(mContext, SportsMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("today", String.format("%4d.%02d.%02d"
                        , Util.strToInt(setYear)
                        , Util.strToInt(setMonth)
                        , Util.strToInt(setDay)));
                mContext.startActivity(intent);
            } else {
                // On a non-"1" result, the server's Msg text is shown as is.
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
