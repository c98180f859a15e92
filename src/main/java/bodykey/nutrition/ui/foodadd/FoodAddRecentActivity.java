/*
 * Lists past meals so that one can be copied onto a chosen day and meal slot. onCreate reads the
 * target date and meal code from Intent extras. showHistory then asks the server for the meal list
 * around today's date, and showHistorySuccess turns the reply into FoodHistoryVO objects for
 * FoodAddRecentAdapter. A tap on a row's save view comes back through onClickSave, which sends the
 * picked meal's date and the target date via requestFood_SetPrevNextMeal. On a "1" result the
 * activity closes and FoodMainActivity reopens on the target date.
 */
package bodykey.nutrition.ui.foodadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import bodykey.nutrition.main.FoodMainActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microsoft.azure.engagement.activity.EngagementActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodAddRecentActivity extends EngagementActivity
{
	private Context mContext;

	private ListView lvFoodHistory;
	private TextView tvNodata;

	private FoodAddRecentAdapter mFoodAddRecentAdapter;

	/**
	 * These are captured once, when the activity object is built. Month adds 1 because
	 * Calendar.MONTH counts from 0, so March gives 3. They feed only the history query; the save
	 * target comes from the extras.
	 */
	private Calendar c = Calendar.getInstance();
	private int Year = c.get(Calendar.YEAR);
	private int Month = c.get(Calendar.MONTH) + 1;
	private int Day = c.get(Calendar.DAY_OF_MONTH);

	private ArrayList<FoodHistoryVO> foodArray = new ArrayList<FoodHistoryVO>();

	/**
	 * onCreate replaces this with the "mealtime" extra, which is null when the extra is absent. In
	 * that case org.json putOpt skips the mealTime key instead of sending "B".
	 */
	private String m_strMealTime = "B";

	/**
	 * These hold the target date strings from the extras. They are sent unchanged as setyear,
	 * setmonth and setday, and parsed again to build the "today" extra.
	 */
	private String setYear;
	private String setMonth;
	private String setDay;

	@Override
	protected void onCreate(Bundle arg0)
	{
		CommonFc.log(getClass());
		super.onCreate(arg0);
		CommonFc.SetResources(this);

		mContext = this;

		setContentView(R.layout.food_add_recent_activity);

		TextView titleTv = (TextView) this.findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.bodykeychallengeapp_challenge_ui_add_recent_title);

		ImageView back = (ImageView) this.findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FoodAddRecentActivity.this.finish();
			}
		});

		// This runs before any data arrives, so the adapter starts on the empty foodArray and the
		// list shows tvNodata until setData fills it.
		setLayout();

		setYear = getIntent().getStringExtra("year");
		setMonth = getIntent().getStringExtra("month");
		setDay = getIntent().getStringExtra("day");

		m_strMealTime = getIntent().getStringExtra("mealtime");

		OnScreenLog.log(null, "year = " + setYear + " / " + setMonth + " / " + setDay + " / " + m_strMealTime);

		// The query uses today's date, not the target date, zero-padded to two digits (month 3
		// becomes "03"), with an empty prevNext value.
		showHistory("" + Year, String.format("%02d", Month), String.format("%02d", Day), "");
	}

	private void setLayout()
	{
		lvFoodHistory = (ListView) findViewById(R.id.lvFoodHistory);
		tvNodata = (TextView) findViewById(R.id.tvNodata);

		mFoodAddRecentAdapter = new FoodAddRecentAdapter(mContext, foodArray);
		lvFoodHistory.setAdapter(mFoodAddRecentAdapter);
		lvFoodHistory.setEmptyView(tvNodata);
	}

	// Requests the previous meal list; the server expects "N" for lunch ("L")
	private void showHistory(String _strHistoryYear, String _strHistoryMonth, String _strHistoryDay, String strPrevNext)
	{
		String strConvertMeal = m_strMealTime;
		if ("L".equals(m_strMealTime))
		{
			strConvertMeal = "N";
		}

		// The dialog opened here is closed first thing in the handler, on success and failure
		// alike.
		CommonFc.loadingDialogOpen(mContext);
		JSONObject input = new JSONObject();
		try
		{
			input.putOpt("uid", NemoPreferManager.getMyUID(mContext));
			input.putOpt("year", _strHistoryYear);
			input.putOpt("month", _strHistoryMonth);
			input.putOpt("day", _strHistoryDay);
			input.putOpt("mealTime", strConvertMeal);
			input.putOpt("prevNext", strPrevNext);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The no-argument Handler binds to the calling thread's looper, here the UI thread, so the
		// callback may touch views. msg.obj is expected to carry an InbodyResponseCode.
		InbodyMainUrl.Food_GetPrevNextMealList(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess())
				{
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					try
					{
						JSONObject jObj = new JSONObject(stringBuilder.toString());

						showHistorySuccess(jObj);

						Log.d("CKCK", "response_------>>>>>" + response.getErrorMsg());

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
				}
			}
		}, input);
	}

	/**
	 * Expects IsSuccess, ErrorMsg and Data keys; a missing key throws inside the try and leaves
	 * the list unchanged. Data is JSON array text that Gson reads through a TypeToken so the
	 * element type survives erasure. The new list replaces foodArray, and the same reference goes
	 * to the adapter, so onClickSave's position indexes the rows shown.
	 */
	private void showHistorySuccess(JSONObject json)
	{
		if (json != null)
		{
			try
			{
				String strResult = json.getString("IsSuccess").toString();

				String errorMsg = json.get("ErrorMsg").toString();
				String strData = json.get("Data").toString();

				Log.d("CKCK", "errorMsg =>>" + errorMsg);

				if ("true".equals(strResult))
				{
					Gson gson = new Gson();

					foodArray = gson.fromJson(strData, new TypeToken<ArrayList<FoodHistoryVO>>()
					{
					}.getType());

					mFoodAddRecentAdapter.setData(foodArray);
				}
				else
				{
					CommonErrorCode.errorPopup(mContext, errorMsg);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void onClickSave(int position)
	{
		FoodHistoryVO selData = foodArray.get(position);

		requestFood_SetPrevNextMeal(selData);
	}

	/**
	 * Sends the chosen meal's own date as year, month and day, and the target date as setyear,
	 * setmonth and setday. Lunch "L" is mapped to "N" as in showHistory. Month and day pass
	 * through Util.strToInt and %02d, so a value of 3 goes out as "03".
	 */
	private void requestFood_SetPrevNextMeal(FoodHistoryVO selData)
	{
		CommonFc.loadingDialogOpen(mContext);

		JSONObject input = new JSONObject();
		try
		{
			input.putOpt("uid", NemoPreferManager.getMyUID(mContext));

			input.putOpt("year", selData.getYear());
			input.putOpt("month", String.format("%02d", Util.strToInt(selData.getMonth())));
			input.putOpt("day", String.format("%02d", Util.strToInt(selData.getDay())));

			input.putOpt("setyear", setYear);
			input.putOpt("setmonth", setMonth);
			input.putOpt("setday", setDay);

			if ("L".equals(m_strMealTime))
			{
				input.putOpt("mealTime", "N");
			}
			else
			{
				input.putOpt("mealTime", m_strMealTime);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		InbodyMainUrl.Food_SetPrevNextMeal(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;

				if (response.isSuccess())
				{
					Food_SetPrevNextMealSuccess(response);
				}
				else
				{
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}

	/**
	 * This reply uses Result and Msg keys, unlike the IsSuccess/ErrorMsg pair of the history call,
	 * and "1" means saved. FLAG_ACTIVITY_CLEAR_TOP brings an existing FoodMainActivity forward and
	 * removes the activities above it. "today" uses %4d.%02d.%02d, so month 3 and day 5 end in
	 * ".03.05". Any other result shows Msg in a toast.
	 */
	private void Food_SetPrevNextMealSuccess(InbodyResponseCode response)
	{
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try
		{
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String result = jObj.get("Result").toString();
			String msg = jObj.get("Msg").toString();

			if ("1".equals(result))
			{
				finish();
				Intent intent = new Intent(mContext, FoodMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("today", String.format("%4d.%02d.%02d", Util.strToInt(setYear), Util.strToInt(setMonth),
						Util.strToInt(setDay)));

				mContext.startActivity(intent);
			}
			else
			{
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
