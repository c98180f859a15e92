/*
 * Lists an account's recent exercise history so that one earlier day's exercises can be copied
 * onto the date passed in by the caller. onCreate reads that target date from the intent and asks
 * the server, through showHistory, for history around today's date. showHistorySuccess parses the
 * reply with Gson into sportsArray and hands the same list to SportsAddRecentAdapter. When a row's
 * save label is tapped, the adapter calls onClickSave with that row's position.
 * requestExe_SetPrevNextExe then sends the source and target dates, and on a Result of "1" the
 * screen reopens SportsMainActivity on the target date.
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

public class SportsAddRecentActivity extends EngagementFragmentActivity {

	private Context mContext;
	private SportsAddRecentAdapter mSportsAddRecentAdapter;
	private ListView lvSportsHistory;
	private TextView tvNodata;
	/**
	 * Target date from the intent extras "year", "month" and "day", kept as raw strings and sent
	 * unchanged as setyear, setmonth and setday.
	 */
	private String setYear, setMonth, setDay;
	
	/**
	 * Taken once when the activity object is built, so Year, Month and Day hold the device date at
	 * construction, not at each request.
	 */
	private Calendar c = Calendar.getInstance();
    private int Year = c.get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so the +1 gives 1 to 12, as the server payload expects.
     */
    private int Month = c.get(Calendar.MONTH) + 1;
    private int Day = c.get(Calendar.DAY_OF_MONTH);

	/**
	 * Shared by reference with the adapter at construction, and replaced with the parsed server
	 * list on success, so onClickSave positions index the rows the adapter shows.
	 */
	private ArrayList<SportsHistoryVO> sportsArray = new ArrayList<SportsHistoryVO>();
    
	@Override
    protected void onCreate(Bundle arg0) {
		CommonFc.log(this.getClass());
		super.onCreate(arg0);
		setContentView(R.layout.sports_add_recent_activity);

        // ActionBar
		TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.bodykeychallengeapp_challenge_ui_add_recent_title);
		
		ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
		mContext = this;

		setLayout();
		
		setYear = getIntent().getStringExtra("year");
		setMonth = getIntent().getStringExtra("month");
		setDay = getIntent().getStringExtra("day");
		
		// Pads month and day to two digits, so March 7 becomes "03" and "07"; the fourth argument
		// is not read inside showHistory.
		showHistory("" + Year, String.format("%02d", Month), String.format("%02d", Day), "");
		
	}

	private void setLayout() {
		lvSportsHistory = (ListView)findViewById(R.id.lvSportsHistory);
		mSportsAddRecentAdapter = new SportsAddRecentAdapter(mContext, sportsArray);
		lvSportsHistory.setAdapter(mSportsAddRecentAdapter);
		
		tvNodata = (TextView)findViewById(R.id.tvNodata);
		// While the adapter reports zero rows, the list view shows tvNodata in place of the list.
		lvSportsHistory.setEmptyView(tvNodata);
	}
	
	
	
	/**
	 * Builds the request body from the stored UID and the given date, then shows a loading dialog
	 * until the Handler receives the reply.
	 */
	private void showHistory(String _strHistoryYear,String _strHistoryMonth, String _strHistoryDay, String strPrevNext) {
		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid", NemoPreferManager.getMyUID(mContext));
			input.putOpt("year", _strHistoryYear);
			input.putOpt("month", _strHistoryMonth);
			input.putOpt("day", _strHistoryDay);
			input.putOpt("prevNext", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonFc.loadingDialogOpen(mContext);
		
		// The Handler is created here on the main thread in onCreate, so handleMessage can touch
		// views and dialogs directly.
		InbodyMainUrl.Exe_GetPrevNextExeList(new Handler() {
			public void handleMessage(Message msg) {
				// The dialog is closed before the result is checked, so it goes away on success
				// and on failure alike.
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity)mContext, "responese = "+ stringBuilder.toString());
					
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						showHistorySuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					OnScreenLog.log((Activity)mContext, "responese = "+ response.getErrorMsg());
				}
			}
		},  input);
	}

	/**
	 * Reads IsSuccess, ErrorMsg and Data together; if any key is missing, getString or get throws
	 * and the catch-all drops the reply without a popup.
	 */
	private void showHistorySuccess(JSONObject json) {
		if ( json != null ) {
			try {
				String strResult = json.getString("IsSuccess").toString();
				String errorMsg  = json.get("ErrorMsg").toString();
				String strData  = json.get("Data").toString();

				// getString turns a JSON boolean into "true", so this matches whether the server
				// sends true or "true".
				if ("true".equals(strResult)) {
					// 성공
					final Gson gson = new Gson();
					sportsArray  = (ArrayList<SportsHistoryVO>) gson.fromJson(strData , new TypeToken<ArrayList<SportsHistoryVO>>() {}.getType());
					mSportsAddRecentAdapter.setData(sportsArray);
					mSportsAddRecentAdapter.notifyDataSetChanged();
				}else if ("NoData".equals(errorMsg)) {
					errorMsg = "沒有活動數據";

					CommonErrorCode.errorPopup(mContext, errorMsg);
				} else {
					CommonErrorCode.errorPopup(mContext, errorMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	

	private String setUnit(String s) {
	
		if( s == null ) {
			return "";
		}
	
		String _weight = getString(R.string.settingsUnitKg);
		String _count = getString(R.string.UnitCount);
		String _set = getString(R.string.sports_set);
		String _intensity = getString(R.string.sports_intensity);	//강도
		String _min = getString(R.string.UnitMinute);
		
		s = s.replaceAll("#WEIGHT#", _weight);
		s = s.replaceAll("#COUNT#", _count);
		s = s.replaceAll("#SET#", _set);
		s = s.replaceAll("#INTENSITY#", _intensity);
		s = s.replaceAll("#MIN#", _min);
		
		return s;
	}
	
	/**
	 * Called from the adapter's save click; position comes from getView and indexes the same list
	 * the adapter holds.
	 */
	public void onClickSave(int position) {
		SportsHistoryVO selData = sportsArray.get(position);
		requestExe_SetPrevNextExe(selData);
	}


	private void requestExe_SetPrevNextExe(final SportsHistoryVO selData) {
		CommonFc.loadingDialogOpen(mContext);
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid"		, NemoPreferManager.getMyUID(mContext));
			input.putOpt("year"		, selData.getYear());
			// Item month and day go through Util.strToInt and are padded to two digits, so "3" is
			// sent as "03" and matches the format showHistory uses.
			input.putOpt("month"	, String.format("%02d", Util.strToInt(selData.getMonth())));
			input.putOpt("day"		, String.format("%02d", Util.strToInt(selData.getDay())));
			// The target date is sent exactly as it arrived in the intent, without padding.
			input.putOpt("setyear"	, setYear);
			input.putOpt("setmonth"	, setMonth);
			input.putOpt("setday"	, setDay);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// json add
		InbodyMainUrl.Exe_SetPrevNextExe(new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					Exe_SetPrevNextExeSuccess(response);
				} else {
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		},  input);
	}

	
	/**
	 * A Result of "1" means the copy was stored, and any other value shows the server's Msg as a
	 * toast; a missing key throws and is only logged.
	 */
	private void Exe_SetPrevNextExeSuccess(InbodyResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();

		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());

			String result	= jObj.get("Result").toString();
			String msg 		= jObj.get("Msg").toString();
			
			if ( "1".equals(result) ) {
				// The activity finishes before the main screen is started, so back navigation does
				// not return to this list.
				finish();

				Intent intent = new Intent(mContext,SportsMainActivity.class );
				// CLEAR_TOP reuses an existing SportsMainActivity in the task and removes the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The year uses %4d, which pads to width four with spaces, and month and day are
				// zero-padded; month "3" and day "7" give the suffix ".03.07".
				intent.putExtra("today", String.format("%4d.%02d.%02d", Util.strToInt(setYear), Util.strToInt(setMonth), Util.strToInt(setDay)));
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
