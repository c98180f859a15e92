/*
 * Quick meal entry screen. One of three meal-size buttons and a satiety spinner pick a base energy
 * and a factor, and their product is shown in kcal_picker. The save button builds a food name from
 * the same two choices and posts it as a "Simple" food for the date and foodType in the fragment's
 * arguments. On a "1" result the host, which must be FoodMainActivity, is sent to its main screen
 * with the returned count. nMealType and nSatiety are the shared state that every recalculation
 * and the name builder read.
 */
package bodykey.nutrition.ui.foodadd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.bodykey.R;
import bodykey.nutrition.main.FoodMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FoodAddSimpleFragment extends Fragment implements View.OnClickListener
{
	private Context mContext;
	private String Year, Month, Day;
	private EditText kcal_picker;

	private String foodType;
	private ImageButton btn_back;
	View view;

	private Button btnInputSimple;

	private LinearLayout btnMealLow;
	private LinearLayout btnMealNormal;
	private LinearLayout btnMealHigh;

	private Spinner btnSatiety;

	/**
	 * Indexed by nMealType and nSatiety, each 0 to 2. The defaults of 1 and 1 give 600 × 1 = 600.
	 */
	final float[] fMealType = { 300, 600, 900 };
	final float[] fSatiety = { 0.7f, 1, 1.5f };

	private int nMealType = 1;
	private int nSatiety = 1;

	private String mUnitStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		CommonFc.log(getClass());

		super.onCreate(savedInstanceState);

		mContext = getActivity();

		// The arguments Bundle must carry these four strings. They are sent on save exactly as
		// given and joined with dots for goMain.
		Year = this.getArguments().getString("Year");
		Month = this.getArguments().getString("Month");
		Day = this.getArguments().getString("Day");
		foodType = this.getArguments().getString("foodType");
		view = inflater.inflate(R.layout.food_add_simple_fragment, container, false);

		TextView titleTv = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.foodSimeple);

		ImageView back = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				backPressControl();
			}
		});

		initialize();
		return view;
	}

	public void initialize()
	{
		kcal_picker = (EditText) view.findViewById(R.id.kcal_picker);

		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btnMealLow = (LinearLayout) view.findViewById(R.id.btnMealLow);
		btnMealLow.setOnClickListener(this);

		btnMealNormal = (LinearLayout) view.findViewById(R.id.btnMealNormal);
		// Preselected to match the default nMealType of 1.
		btnMealNormal.setSelected(true);
		btnMealNormal.setOnClickListener(this);

		btnMealHigh = (LinearLayout) view.findViewById(R.id.btnMealHigh);
		btnMealHigh.setOnClickListener(this);

		btnSatiety = (Spinner) view.findViewById(R.id.btnSatiety);

		// The spinner position is used directly as the fSatiety index, so entries 0, 1 and 2 map
		// to 0.7, 1 and 1.5.
		btnSatiety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				nSatiety = position;
				setKcal();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Matches the default nSatiety of 1, so the spinner agrees with the first setKcal result.
		btnSatiety.setSelection(1);

		btnInputSimple = (Button) view.findViewById(R.id.btnInputSimple);
		btnInputSimple.setOnClickListener(this);

		// The label starts as kcal and switches only when the stored unit equals the kJ string.
		// Any exception leaves the kcal label.
		mUnitStr = mContext.getString(R.string.settingsUnitKcal);
		try
		{
			if (NemoPreferManager.getUnitEnergy(mContext).equals(mContext.getString(R.string.settingsUnitKj)))
			{
				mUnitStr = mContext.getString(R.string.settingsUnitKj);
			}
		}
		catch (Exception e1)
		{
		}

		setKcal();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Pops one back stack entry when the fragment is attached and the stack is not empty;
	 * otherwise it does nothing.
	 */
	public void backPressControl()
	{
		if (getFragmentManager() != null)
		{
			int backStackCnt = getFragmentManager().getBackStackEntryCount();
			if (backStackCnt > 0)
			{
				if (getFragmentManager().getBackStackEntryCount() > 0)
				{
					getFragmentManager().popBackStack();
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				backPressControl();
				break;
			case R.id.btnMealLow:
			case R.id.btnMealNormal:
			case R.id.btnMealHigh:
				setMealType(v);
				break;
			case R.id.btnInputSimple:
				SetJsonAddSimpleMeal();
				break;
			default:
				break;
		}
	}

	// Selects the meal size button and recalculates the energy value
	private void setMealType(View v)
	{
		btnMealLow.setSelected(false);
		btnMealNormal.setSelected(false);
		btnMealHigh.setSelected(false);

		// Views are compared by identity, and any view other than the low and normal buttons
		// selects high.
		if (v == btnMealLow)
		{
			nMealType = 0;
		}
		else if (v == btnMealNormal)
		{
			nMealType = 1;
		}
		else
		{
			nMealType = 2;
		}

		v.setSelected(true);
		setKcal();
	}

	// Total energy = meal size base value * satiety factor
	private void setKcal()
	{
		float fTotal = fMealType[nMealType] * fSatiety[nSatiety];
		// The cast drops any fraction. A low meal with low satiety gives 300 × 0.7 = 210, and
		// these table values are kcal.
		int nTotal = (int) fTotal;

		kcal_picker.setText(nTotal + mUnitStr);

		if (UnitEnergy.isKj(mContext))
		{
			// In kJ mode the kcal total is run through calcKcalToKjSimple, and the text is
			// replaced with that value and the kJ label.
			kcal_picker.setText(UnitEnergy.calcKcalToKjSimple(nTotal) + mUnitStr);
		}
	}

	// Saves the simple meal entry
	private void SetJsonAddSimpleMeal()
	{

		CommonFc.loadingDialogOpen(mContext);

		String strFoodName = setFoodNameSimpleData();

		// The energy is read back from the displayed text through UnitEnergy.getNumber, and 0.0 is
		// sent if parsing fails. In kJ mode the number passes through calcKjToKcalDetail first.
		// The Double becomes text such as "600.0".
		Double tempKcal = 0d;
		try
		{
			tempKcal = Double.parseDouble(UnitEnergy.getNumber(kcal_picker.getText().toString()));
		}
		catch (Exception e)
		{
		}

		String strFoodKcal = "" + tempKcal;

		if (UnitEnergy.isKj(mContext))
		{
			strFoodKcal = "" + UnitEnergy.calcKjToKcalDetail(tempKcal);
		}

		// The loading dialog opened above is closed first in the handler on either outcome. A
		// failed request logs the error and shows the network toast.
		InbodyMainUrl.Food_SetJsonAddFood(new Handler()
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
						SetJsonAddSimpleMealSuccess(jObj);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, NemoPreferManager.getMyUID(mContext).toString(), Year, Month, Day, foodType, "Simple", strFoodName,
				strFoodKcal, "", "0", "0", "0");
	}

	/**
	 * Msg is read before Result is checked. On "1" it is passed as the saved count to goMain, with
	 * the date built as Year.Month.Day from the arguments as given. Otherwise Msg appears in a
	 * notice alert, and a missing key is only printed.
	 */
	private void SetJsonAddSimpleMealSuccess(JSONObject json)
	{
		if (json != null)
		{
			OnScreenLog.log((Activity) mContext, "simple json = " + json.toString());
			try
			{
				String result = json.get("Result").toString();
				String savedFoodCount = json.getString("Msg");
				if ("1".equals(result))
				{
					((FoodMainActivity) mContext).goMain("", Year + "." + Month + "." + Day, savedFoodCount, "");
				}
				else
				{
					CommonFc.noticeAlert(mContext, json.get("Msg").toString());
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}

	// Builds the food name from the selected meal size and satiety
	private String setFoodNameSimpleData()
	{
		String strFoodName = "";

		if (nMealType == 0)
		{
			strFoodName = getString(R.string.foodSimepleKcalLow);
		}
		else if (nMealType == 1)
		{
			strFoodName = getString(R.string.foodSimepleKcalNormal);
		}
		else
		{
			strFoodName = getString(R.string.foodSimepleKcalHigh);
		}

		// The name is the size label, a space, the satiety label and then the foodSimepleSatiety
		// string. For example, nMealType 1 with nSatiety 0 gives the normal size label followed by
		// the low satiety label.
		strFoodName += " ";

		if (nSatiety == 0)
		{
			strFoodName += getString(R.string.foodSimepleSatietyLow);
		}
		else if (nSatiety == 1)
		{
			strFoodName += getString(R.string.foodSimepleSatietyNormal);
		}
		else
		{
			strFoodName += getString(R.string.foodSimepleSatietyHigh);
		}

		strFoodName += getString(R.string.foodSimepleSatiety);

		return strFoodName;
	}
}
