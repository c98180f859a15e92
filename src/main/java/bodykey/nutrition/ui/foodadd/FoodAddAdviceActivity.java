/*
 * A screen that lists meal advice entries from the server and copies a chosen entry onto a target
 * date and meal slot. onCreate reads the target year, month, day and meal time from the intent,
 * then asks for the entry list using today's date from the device calendar. The JSON reply's Data
 * array is parsed by Gson into FoodHistoryVO objects and handed to FoodAddAdviceAdapter. The
 * adapter calls back through selectListItemListener to expand one row at a time, and through
 * onClickSave to send the copy request. When the server reports success, FoodMainActivity is
 * reopened on the target date.
 */
package bodykey.nutrition.ui.foodadd;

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
import bodykey.nutrition.main.FoodMainActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microsoft.azure.engagement.activity.EngagementActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodAddAdviceActivity extends EngagementActivity {

	private Context mContext;
	
	/**
	 * The target date as raw intent strings; they are used only in the save request and in the
	 * date extra for FoodMainActivity.
	 */
	private String setYear;
	private String setMonth;
	private String setDay;
	
	// 현재  날짜 정하기 .
	private Calendar c = Calendar.getInstance();		
	/**
	 * These are captured when the activity object is built; Calendar.MONTH counts from zero, hence
	 * the +1.
	 */
	private int Year =c.get(Calendar.YEAR);
	private int Month=c.get(Calendar.MONTH)+1;
	private int Day=c.get(Calendar.DAY_OF_MONTH);
	
	private ListView lvFoodHistory;
	
	private FoodAddAdviceAdapter mFoodAddAdviceAdapter;
	/**
	 * This list is shared with the adapter: setLayout passes this same object, and
	 * showAdviceSuccess replaces it and hands the new list over through setData. The open flags
	 * the listener sets here are therefore the ones the adapter reads.
	 */
	private ArrayList<FoodHistoryVO> foodArray = new ArrayList<FoodHistoryVO>();
	
	private TextView tvNodata;
	/**
	 * The intent extra overwrites this default in onCreate; if the extra is absent it becomes
	 * null, and putOpt then leaves mealTime out of the request.
	 */
	private String m_strMealTime = "B";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		CommonFc.SetResources(this);
		mContext = this;
		setContentView(R.layout.food_add_recent_activity);
		
		TextView tv = (TextView) findViewById(R.id.tv_common_ui_header_title);
		tv.setText(R.string.bodykeychallengeapp_challenge_ui_add_advice_title);
		ImageView iv = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The adapter must exist before showHistory runs, because the reply calls setData on it.
		setLayout(); 
		
		setYear  = getIntent().getStringExtra("year");
		setMonth = getIntent().getStringExtra("month");
		setDay   = getIntent().getStringExtra("day");
		m_strMealTime= getIntent().getStringExtra("mealtime");
		
		OnScreenLog.log(null,"year = "+setYear+ " / "+setMonth+" / "+setDay +" / "+m_strMealTime);
		// Month and day are zero-padded to two digits, so 3 becomes "03". prevNext is empty, so
		// the list is asked for today's date rather than for a neighbouring one.
		showHistory(Year + "", String.format("%02d", Month), String.format("%02d",Day), "");
	}
	
	private void setLayout() {
		lvFoodHistory = (ListView) findViewById(R.id.lvFoodHistory);
		tvNodata = (TextView) findViewById(R.id.tvNodata);
		mFoodAddAdviceAdapter = new FoodAddAdviceAdapter(mContext, foodArray);
		// Both callbacks first clear the flag on every item, which keeps at most one row open. The
		// int form then opens the tapped row; the String form only collapses.
		mFoodAddAdviceAdapter.selectListItemListener =  new SelectListItemListener() {		
			@Override
			public void onSelectItem(int position) {
				final int totalCount = foodArray.size();
				for(int i=0; i<totalCount; i++){
					foodArray.get(i).setOpen(false);
				}
				foodArray.get(position).setOpen(true);
				mFoodAddAdviceAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSelectItem(String position) {
				final int totalCount = foodArray.size();
				for(int i=0; i<totalCount; i++){
					foodArray.get(i).setOpen(false);
				}
				mFoodAddAdviceAdapter.notifyDataSetChanged();
			}
		};
		
		lvFoodHistory.setAdapter(mFoodAddAdviceAdapter);
		// The "no data" view shows while the list is empty, including before the first reply
		// arrives.
		lvFoodHistory.setEmptyView(tvNodata);
	}

	private void showHistory(String _strHistoryYear, String _strHistoryMonth, String _strHistoryDay, final String strPrevNext)
		{		
			String strConvertMeal = m_strMealTime;
			if("L".equals(m_strMealTime))
			{
				// 점심(L)은 N으로 보낸다.
				strConvertMeal = "N"; 
			}
			// The dialog is closed at the start of the handler, so it closes on success and on
			// failure alike.
			CommonFc.loadingDialogOpen(mContext);
			JSONObject input = new JSONObject();
			try {

				input.putOpt("uid", NemoPreferManager.getMyUID(mContext));
				input.putOpt("year", _strHistoryYear);
				input.putOpt("month", _strHistoryMonth);						
				input.putOpt("day", _strHistoryDay);
				input.putOpt("mealTime", strConvertMeal);
				input.putOpt("prevNext", strPrevNext);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}

			// The Handler is made on the thread that runs onCreate, so handleMessage and the list
			// update run on that same thread.
			InbodyMainUrl.Food_GetPrevNextAdviceMealList(new Handler() {
				@Override
				public void handleMessage(Message msg) {										
					CommonFc.loadingDialogClose();
					
					InbodyResponseCode response = (InbodyResponseCode) msg.obj;
					if (response.isSuccess()) {		

						// On success the payload is a StringBuilder holding the raw JSON text.
						StringBuilder stringBuilder = (StringBuilder) response.getData();				
						OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());

						try {
							JSONObject jObj = new JSONObject(stringBuilder.toString());
							
							FoodAddAdviceActivity.this.showAdviceSuccess(jObj);
							
						} catch (JSONException e) { e.printStackTrace(); }
					}
					else
					{
						OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
					}
				}
			}, input);
		}	
	
	private void showAdviceSuccess(JSONObject json)
	{
		if (json != null) 
		{
			try
			{
				// IsSuccess is compared as text against "true". json.get throws if ErrorMsg or
				// Data is missing, and the catch below then skips the update even when the call
				// succeeded.
				String strResult  = json.getString("IsSuccess").toString();
				String errorMsg = (String) json.get("ErrorMsg").toString();
				String strData = (String) json.get("Data").toString();				
								
				if ("true".equals(strResult))
				{
					Gson gson = new Gson(); 
	                // Gson builds a new list from the Data array text; the field now points to it
	                // instead of the list the adapter got first.
	                foodArray = (ArrayList<FoodHistoryVO>) gson.fromJson(strData,new TypeToken<ArrayList<FoodHistoryVO>>(){}.getType());
	                mFoodAddAdviceAdapter.setData(foodArray);
				} 
				else 
				{
					CommonErrorCode.errorPopup(mContext, errorMsg);
				}
			}catch(Exception e) 
			{	
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The position comes from the adapter row, and it indexes the same list the adapter is
	 * showing.
	 */
	public void onClickSave(int position)
	{
		FoodHistoryVO selData =  foodArray.get(position);
		requestFood_SetPrevNextAdviceMeal(selData);
	}
	
	private void requestFood_SetPrevNextAdviceMeal(FoodHistoryVO selData)
	{		
		String strConvertMeal = m_strMealTime;
		if("L".equals(m_strMealTime))
		{
			// 점심(L)은 N으로 보낸다.
			strConvertMeal = "N"; 
		}
		CommonFc.loadingDialogOpen(mContext);
		JSONObject input = new JSONObject();
		try {

			input.putOpt("uid", NemoPreferManager.getMyUID(mContext));

			input.putOpt("year", selData.getYear());
			// The entry's month and day are turned to numbers and padded, so "7" is sent as "07".
			input.putOpt("month", String.format("%02d", Util.strToInt(selData.getMonth())));						
			input.putOpt("day", String.format("%02d", Util.strToInt(selData.getDay())));
			
			// The target date goes out exactly as the intent gave it, with no padding.
			input.putOpt("setyear", setYear);		
			input.putOpt("setmonth", setMonth);
			input.putOpt("setday", setDay);
			
			input.putOpt("mealTime", strConvertMeal);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		InbodyMainUrl.Food_SetPrevNextAdviceMeal(new Handler() {
			@Override
			public void handleMessage(Message msg) {										
				CommonFc.loadingDialogClose();
				
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {		
					Food_SetPrevNextAdviceMealSuccess(response);
				}
				else
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			}
		}, input);
	}
	
	private void Food_SetPrevNextAdviceMealSuccess(InbodyResponseCode response)
	{
		StringBuilder stringBuilder = (StringBuilder) response.getData();		
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			// Result "1" means the copy was saved; any other value shows the server's Msg text.
			String result = jObj.get("Result").toString();
			String msg = jObj.get("Msg").toString();
			
			if("1".equals(result)) // 성공시
			{
				finish();
				Intent intent = new Intent(mContext, FoodMainActivity.class);
				// CLEAR_TOP brings an existing FoodMainActivity to the front and closes the
				// activities above it in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// "%4d" pads the year to four places, and month "5" with day "7" become "05" and
				// "07", all joined with dots.
				intent.putExtra("today", String.format("%4d.%02d.%02d", Util.strToInt(setYear), Util.strToInt(setMonth), Util.strToInt(setDay)));				
				mContext.startActivity(intent);														
			}
			else
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			
		} catch (Exception e) { e.printStackTrace(); }
	}
	
}
