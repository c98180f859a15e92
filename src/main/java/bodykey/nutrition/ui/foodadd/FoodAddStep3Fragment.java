/*
 * Shows one food chosen for a meal and lets the user set how much was eaten, then sends the amount
 * to the server and moves on to the meal's food list. onCreateView reads the arguments and binds
 * views, then calls updateInfoSetting. That method loads the food's per-unit weight, energy and
 * macros from the local database and picks an input mode from the InputType argument: a
 * quarter-step stepper when it is "0", otherwise three linked pickers for quantity, grams and
 * energy. Both modes use the quarter-step tables built in onCreateView and submit through
 * requestModifyFood, whose handler calls onClickAddSuccess to swap in FoodAddListFragment. A
 * successful save sets addType to "-1", which makes backPressControl go to the main screen instead
 * of popping the back stack.
 */
package bodykey.nutrition.ui.foodadd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.database.DBContactHelper;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.Food;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.ui.ItemPicker;
import bodykey.bodykey.R;
import bodykey.nutrition.main.FoodMainActivity;
import bodykey.nutrition.ui.help.FoodHelpActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FoodAddStep3Fragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ItemPicker.OnChangedListener {

	final String TAG = "FoodAddStep3Fragment";

	Context mContext;

	View view;

	String m_strMealTime = null;
	int textlength = 0;

	/**
	 * Per-unit values of the chosen food, copied from the database row in updateInfoSetting; they
	 * keep these defaults when no row is found, while choiceFoodName comes from the "search"
	 * argument either way.
	 */
	int choiceFoodSN = 0;
	String choiceFoodCode = "";
	String choiceFoodName = "";
	/**
	 * Integer copy of the unit factor, truncated by an int cast (so "1.5" becomes 1); the help
	 * screen receives the float copy instead.
	 */
	int choiceFoodUnitFac = 0;
	float choiceFoodUnitFacFloat = 0;
	String choiceFoodUnit = "";
	String choiceFoodUnitDetail = "";
	float choiceFoodWeight = 0;
	float choiceFoodKcal = 0;
	float choiceFoodCar = 0;
	float choiceFoodPro = 0;
	float choiceFoodFat = 0;
	String choiceExcInTake = "";

	/**
	 * SN identifies the meal record and is sent with every request; addType starts as the
	 * InputType argument and is set to "-1" after a successful save.
	 */
	String SN, addType, Year, Month, Day, foodType, newFlag, newFoodType;

	protected SQLiteDatabase dbc;

	/**
	 * Quarter-step tables filled in onCreateView: index i holds (i + 1) * 0.25, so index 0 is 0.25
	 * and index 99 is 25.0, and excArrayIntake holds the same amounts as fraction text.
	 */
	String[] excArrayIntake = new String[100];
	Double[] excArrayIntakeNum = new Double[100];
	String[] excArrayIntakeWeight = {"0", "0", "0", "0" };
	String[] excArrayIntakeKcal = {"0", "0", "0", "0", "0", "0", "0", "0" };
	LinearLayout frm_step2;
	LinearLayout frm_step3;
	LinearLayout toolbar, toolbar3, footer;

	EditText ini_foodname;
	TextView txt_kcal;

	ItemPicker eat_picker;
	ItemPicker gram_picker;
	ItemPicker kcal_picker;

	/**
	 * Picker state: lastEat counts quarter units (4 means one unit) and lastGram is grams.
	 * lastKcal is kcal when set by eatCalcul or gramCalcul, but after the user turns the energy
	 * picker it holds that picker's own value, which is kJ when kJ is the active unit.
	 */
	int lastEat;
	int lastGram;
	int lastKcal;

	Food fooditem;

	TextView tvFoodName;
	private View toolbarLayout;

	// 선택된 식품 갯수
	private int selectFoodCount = 0;
	/**
	 * Stepper state: per-unit unit name, energy, weight and factor copied in by callIntakeList;
	 * setFoodText scales them by the amount at index selectFoodCount.
	 */
	private String selectFoodUnit;
	private float selectFoodKcal;
	private float selectFoodWeight;
	private int selectFoodUnitFac;
	private TextView tvSelectFoodNum;
	private TextView tvSelectFoodNum2;
	private TextView tvSelectFoodGram;
	private TextView tvSelectFoodKcal;
	private TextView tvSelectFoodCar;
	private TextView tvSelectFoodPro;
	private TextView tvSelectFoodFat;
	private Button btnSelectFoodAdd;
	private ImageView ivSelectFoodMinus;
	private ImageView ivSelectFoodPlus;
	/**
	 * Taken from the "foodQuanFactor" argument and used only to preselect the stepper amount.
	 */
	private String foodQuanFactor;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		OnScreenLog.log((Activity)mContext, getClass().getName());

		// Fills the quarter-step tables before any view code reads them; for example, after six
		// passes initVal is 1.5, stored at index 5.
		double initVal = 0;
		for (int i = 0; i < 100; i++) {
			initVal = initVal + 0.25;
			excArrayIntakeNum[i] = initVal;
			excArrayIntake[i] =	CommonFc.toFraction((double) initVal, 10);
		}

		super.onCreate(savedInstanceState);

		mContext = getActivity();

		// getArguments must not be null here, since each read calls it directly.
		SN = getArguments().getString("SN");
		addType = getArguments().getString("InputType");
		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");
		foodType = getArguments().getString("foodType");
		m_strMealTime = getArguments().getString("strMealTime");
		foodQuanFactor = getArguments().getString("foodQuanFactor");

		view = inflater.inflate(R.layout.food_add_step3_fragment, container, false);

		TextView tv = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
		tv.setText(R.string.food_search);

		ImageView back = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backPressControl();
			}
		});

		// Order matters: setInit binds the frames, pickers and name fields that updateInfoSetting
		// uses, and the stepper TextViews below must be found before updateInfoSetting runs,
		// because it can reach setFoodText.
		setInit();
		ini_foodname.setEnabled(false);
		ini_foodname.setClickable(false);

		// 먹은 갯수
		tvSelectFoodNum = (TextView) view.findViewById(R.id.tvSelectFoodNum);
		// 먹은 갯수
		tvSelectFoodNum2 = (TextView) view.findViewById(R.id.tvSelectFoodNum2);
		// g
		tvSelectFoodGram = (TextView) view.findViewById(R.id.tvSelectFoodGram);
		// kcal
		tvSelectFoodKcal = (TextView) view.findViewById(R.id.tvSelectFoodKcal);
		// CAR
		tvSelectFoodCar = (TextView) view.findViewById(R.id.tvSelectFoodCar);
		// PRO
		tvSelectFoodPro = (TextView) view.findViewById(R.id.tvSelectFoodPro);
		// FAT
		tvSelectFoodFat = (TextView) view.findViewById(R.id.tvSelectFoodFat);

		// 추가 버튼
		btnSelectFoodAdd = (Button) view.findViewById(R.id.btnSelectFoodAdd);
		btnSelectFoodAdd.setOnClickListener(this);

		// 푸드 정보 설정
		updateInfoSetting();

		toolbarLayout = view.findViewById(R.id.toolbar);
		// btn_add submits the picker values and detailInputBtn switches to the picker frame;
		// onClick handles both.
		view.findViewById(R.id.btn_add).setOnClickListener(this);
		view.findViewById(R.id.detailInputBtn).setOnClickListener(this);
		// Picker changes arrive in onChanged, which keeps the other two pickers in step.
		eat_picker.setOnChangeListener(this);
		gram_picker.setOnChangeListener(this);
		kcal_picker.setOnChangeListener(this);
		view.findViewById(R.id.toolbar).setOnClickListener(this);
		view.findViewById(R.id.helpBtn).setOnClickListener(this);

		// 선택된 식품 수량 감소 버튼
		ivSelectFoodMinus = (ImageView) view.findViewById(R.id.ivSelectFoodMinus);
		ivSelectFoodMinus.setOnClickListener(this);

		// 선택된 식품 수량 증가 버튼
		ivSelectFoodPlus = (ImageView) view.findViewById(R.id.ivSelectFoodPlus);
		ivSelectFoodPlus.setOnClickListener(this);

		return view;
	}

	/**
	 * 푸드 정보 설정
	 */
	private void updateInfoSetting() {

		// Food code selects the database row; the shown name is the "search" argument, not the
		// row's name.
		choiceFoodCode = getArguments().getString("Foodcode");
		choiceFoodName = getArguments().getString("search");

		String query_where = null;
		// Single quotes are doubled so the code stays one SQL string literal, e.g. A'B becomes
		// 'A''B'. With no code the filter "1=1" matches every row, and which food comes back then
		// depends on readFoodInfo and the SaveCnt DESC, FoodName ASC order.
		if (choiceFoodCode != null && choiceFoodCode.length() > 0) {
			// 작은따옴표 이스케이프
			query_where = "FoodCode = '" + choiceFoodCode.replace("'", "''") + "'";
		} else {
			query_where = "1=1";
		}

		DBContactHelper db = new DBContactHelper(getActivity());
		fooditem = new Food();
		fooditem = db.readFoodInfo("Food", query_where, "SaveCnt DESC, FoodName ASC");
		db.close();

		// A null row leaves every choiceFood value at its default, so the amounts derived later
		// start from zero.
		if (fooditem != null) {
			choiceFoodSN = fooditem.getSN();
			choiceFoodUnitFac = (int) Float.parseFloat(fooditem.getUnitFac());
			choiceFoodUnitFacFloat = Float.parseFloat(fooditem.getUnitFac());
			choiceFoodUnit = fooditem.getUnit();
			choiceFoodUnitDetail = fooditem.getUnitDetail();
			choiceFoodWeight = fooditem.getWeight();
			choiceFoodKcal = fooditem.getKcal();
			choiceFoodCar = fooditem.getCar();
			choiceFoodPro = fooditem.getPro();
			choiceFoodFat = fooditem.getFat();
		}

		// "0" shows the stepper frame; any other value fills the pickers from the arguments and
		// shows the picker frame.
		if ("0".equals(addType)) {
			frm_viewControl(2);
		} else {
			initPickerValue();
		}

		// Acts only when the stepper frame is showing, so in picker mode the stepper values stay
		// unset.
		callIntakeList(choiceFoodUnit, choiceFoodKcal, choiceFoodWeight, choiceFoodUnitFac);
		ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>" + choiceFoodName + "</font>"));
		tvFoodName.setText(choiceFoodName);
	}

	private void initPickerValue() {
		// Picker quantity is quarters: "FoodQuanFactor" times 4, e.g. "1.5" gives 6; the int cast
		// truncates, so "1.3" gives 5.
		if (getArguments().getString("FoodQuanFactor") != null && !"".equals(getArguments().getString("FoodQuanFactor"))) {
			lastEat = ((int) (Double.valueOf(getArguments().getString("FoodQuanFactor")) * 4));
			eat_picker.setCurrent(lastEat);
		}
		if (getArguments().getString("Weight") != null && !"".equals(getArguments().getString("Weight"))) {
			lastGram = ((int) (Double.valueOf(getArguments().getString("Weight")) * 1));
			gram_picker.setCurrent(lastGram);
		}
		if (getArguments().getString("FoodKcal") != null && !"".equals(getArguments().getString("FoodKcal"))) {
			// lastKcal stays in kcal while the picker is shown in the user's energy unit through
			// convertOnlyValueSimple.
			lastKcal = ((int) (Double.valueOf(getArguments().getString("FoodKcal")) * 1));
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
		}

		// The unit passed to the quantity picker uses the truncated integer factor.
		eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
		frm_viewControl(3);
	}

	private void setInit() {
		frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
		frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);
		toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
		toolbar3 = (LinearLayout) view.findViewById(R.id.toolbar3);

		view.findViewById(R.id.frameView).setOnClickListener(this);

		eat_picker = (ItemPicker) view.findViewById(R.id.eat_picker);
		gram_picker = (ItemPicker) view.findViewById(R.id.gram_picker);
		kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);

		ini_foodname = (EditText) view.findViewById(R.id.ini_foodname);
		ini_foodname.requestFocus();
		tvFoodName = (TextView) view.findViewById(R.id.tvFoodName);

	}

	private void callFoodBaseList(String search) {
		textlength = search.length();
	}

	// 식품 정보 설정
	private void callIntakeList(String unit, float kcal, float weight, int unitFac) {
		// True in stepper mode, where frm_viewControl(2) made frm_step2 visible; false after
		// frm_viewControl(3), which hides frm_step2 and shows frm_step3.
		if (frm_step2.getVisibility() == View.VISIBLE || frm_step3.getVisibility() != View.VISIBLE) {

			// The unitFac parameter is overridden with 1, so the stepper scales by quantity alone.
			unitFac = 1;
			selectFoodCount = 0;
			try {
				// Only an exact table match moves the stepper, e.g. "1.5" finds index 5. A null or
				// non-numeric value throws and is swallowed, and a value off the quarter grid
				// finds nothing, so both leave index 0 (0.25).
				double tempFoodQuanFactor = Double.parseDouble(foodQuanFactor);
				for (int i = 0; i < excArrayIntakeNum.length; i++) {
					if (tempFoodQuanFactor == excArrayIntakeNum[i]) {
						selectFoodCount = i;
						break;
					}
				}
			} catch (Exception e) {
			}

			selectFoodUnit = unit;
			selectFoodKcal = kcal;
			selectFoodWeight = weight;
			selectFoodUnitFac = unitFac;

			setFoodText();
		}
	}

	/**
	 * 선택된 식품 수량 버튼 클릭
	 * 
	 * @param v
	 */
	private void onClickSelectFoodBtn(View v) {
		int id = v.getId();
		// Clamping to 0..99 keeps selectFoodCount a valid index into the 100-entry tables.
		if (id == R.id.ivSelectFoodMinus) {
			selectFoodCount--;
		} else if (id == R.id.ivSelectFoodPlus) {
			selectFoodCount++;
		}

		if (selectFoodCount < 0) {
			selectFoodCount = 0;
		} else if (selectFoodCount > 99) {
			selectFoodCount = 99;
		}

		setFoodText();
	}

	/**
	 * 선택된 수량에 따른 식품 정보 표시
	 */
	private void setFoodText() {
		// The same text fills both quantity labels, e.g. index 5 with unit "bowl" shows the
		// fraction text for 1.5 followed by "bowl".
		String temp_name = CommonFc.toFraction(excArrayIntakeNum[selectFoodCount] * (double) 1, 10) + " " + selectFoodUnit;

		tvSelectFoodNum.setText(temp_name);
		tvSelectFoodNum2.setText(temp_name);

		// Grams are per-unit weight times amount times factor, e.g. 200 g at index 5 gives 300.0
		// before NumberRound with 1.
		double temp_weight = CommonFc.NumberRound(selectFoodWeight * Double.valueOf(excArrayIntakeNum[selectFoodCount]) * selectFoodUnitFac, 1);
		tvSelectFoodGram.setText(String.valueOf(temp_weight)+"g");

		// The int cast drops the fraction, e.g. 133 kcal at 0.25 units gives 33.
		int temp_kcal = (int)(selectFoodKcal * Double.valueOf(excArrayIntakeNum[selectFoodCount]) * selectFoodUnitFac);
		tvSelectFoodKcal.setText(temp_kcal + "kcal");
		
		// In kJ mode the label's text is rewritten in place, and onClickBtnSelectFoodAdd later
		// reads the number back from it.
		if(UnitEnergy.isKj(mContext))
			UnitEnergy.convertEnergy(mContext, tvSelectFoodKcal);

		// Macros scale by the food's own values and the amount only, with no unit factor.
		double temp = CommonFc.NumberRound(choiceFoodCar * Double.valueOf(excArrayIntakeNum[selectFoodCount]), 1);
		tvSelectFoodCar.setText(temp+"g");

		temp = CommonFc.NumberRound(choiceFoodPro * Double.valueOf(excArrayIntakeNum[selectFoodCount]), 1);
		tvSelectFoodPro.setText(temp+"g");

		temp = CommonFc.NumberRound(choiceFoodFat * Double.valueOf(excArrayIntakeNum[selectFoodCount]), 1);
		tvSelectFoodFat.setText(temp+"g");
	}

	/**
	 * 추가 버튼 클릭
	 * 
	 * @param v
	 */
	private void onClickBtnSelectFoodAdd(View v) {
		// The dialog opened here is closed by the handler in requestModifyFood on both success and
		// failure.
		CommonFc.loadingDialogOpen(mContext);

		// Changing this field to 1 also changes the unit factor that detailInputBtn later passes
		// to eat_picker.setUnit.
		choiceFoodUnitFac = 1;
		double tempFoodQuanFactor = (double)Double.valueOf(excArrayIntakeNum[selectFoodCount]) * choiceFoodUnitFac;

		// 푸드단위 수(예: 米1.5杯)
		String tempFoodQuan = CommonFc.toFraction(tempFoodQuanFactor, 10);

		// 칼로리
		String tempkcal = UnitEnergy.getNumber(tvSelectFoodKcal);
		// Energy is read back from the label and, in kJ mode, converted to kcal, so the sent value
		// follows the shown, already truncated figure.
		if (UnitEnergy.isKj(getActivity())) {
			tempkcal = ""+UnitEnergy.calcKjToKcalDetail(Float.parseFloat(tempkcal));
		}		
		// 중량(g)
		double temp_weight = CommonFc.NumberRound(selectFoodWeight * Double.valueOf(excArrayIntakeNum[selectFoodCount]) * selectFoodUnitFac, 1);

		// 탄수화물
		String fCar = UnitEnergy.getNumber(tvSelectFoodCar);
		// 단백질
		String fPro = UnitEnergy.getNumber(tvSelectFoodPro);
		// 지방
		String fFat = UnitEnergy.getNumber(tvSelectFoodFat);

		// InputType "0" marks a stepper entry, with Car, Pro and Fat taken from the labels' text.
		JSONObject input = new JSONObject();

		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
			input.putOpt("SN", SN);
			input.putOpt("Year", Year);
			input.putOpt("Month", Month);
			input.putOpt("Day", Day);
			input.putOpt("MealTime", foodType);
			input.putOpt("Foodcode", choiceFoodCode);
			input.putOpt("FoodName", choiceFoodName);
			input.putOpt("FoodKcal", tempkcal);
			input.putOpt("FoodQuan", tempFoodQuan + " " + choiceFoodUnit);
			input.putOpt("FoodQuanFactor", String.valueOf(tempFoodQuanFactor));
			input.putOpt("Weight", String.valueOf(temp_weight));
			input.putOpt("InputType", "0");
			input.putOpt("Car", fCar);
			input.putOpt("Pro", fPro);
			input.putOpt("Fat", fFat);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		requestModifyFood(input);

	}

	/**
	 * Sends the changed amounts; on success the meal's list is shown again. Used by the stepper
	 * (btnSelectFoodAdd) and the pickers (btn_add).
	 */
	private void requestModifyFood(JSONObject input) {
		// The no-argument Handler binds to the calling thread's looper, here the UI thread, so the
		// reply can touch views and run fragment transactions.
		InbodyMainUrl.Food_SetJsonModifyFood(new Handler() {

			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();

				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					// A body that is not valid JSON is only printed; the dialog is already closed
					// and the screen stays put.
					StringBuilder stringBuilder = (StringBuilder) response.getData();

					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						onClickAddSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
					// On a failed request the user gets a network toast and stays on this screen.
					Toast.makeText(getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}

			}
		}, input);
	}

	/**
	 * Same flow as onClickAddSuccess, except it takes returnSN from the reply's SN and sets
	 * newFlag to "y".
	 */
	public void onClickBtnSelectFoodAddSuccess(JSONObject json) {
		if (json != null) {
			OnScreenLog.log((Activity) mContext, "s3 json = " + json.toString());
			String result;
			String result_msg;
			try {
				// json.get throws JSONException for a missing key, and Msg is read even on
				// success, so a reply without Msg ends in the catch with no navigation.
				result = json.get("Result").toString();
				result_msg = json.get("Msg").toString();
				if ("1".equals(result)) {
					Bundle bundle = new Bundle();
					bundle.putString("Year", Year);
					bundle.putString("Month", Month);
					bundle.putString("Day", Day);
					bundle.putString("foodType", foodType);
					bundle.putString("returnSN", json.get("SN").toString());
					bundle.putString("returnKcal", json.get("FoodKcal").toString());
					bundle.putString("newFlag", "y");
					bundle.putString("strMealTime", m_strMealTime);
					// Changes backPressControl to go to the main screen, in case the user presses
					// back before the transaction finishes.
					addType = "-1";

					FoodAddListFragment foodListFragment = new FoodAddListFragment();
					foodListFragment.setArguments(bundle);
					// The list fragment replaces this one without addToBackStack.
					getFragmentManager().beginTransaction().setBreadCrumbTitle(10).replace(R.id.main_fragment, foodListFragment).commit();

				} else {
					CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showToolbar(int mode) {

		// Each mode sets toolbar3's visibility, but the final line hides toolbar whatever the
		// mode; any mode other than 1 to 3 leaves toolbar3 unchanged.
		if (mode == 1) {
			toolbar.setVisibility(View.VISIBLE);
			toolbar3.setVisibility(View.INVISIBLE);
		} else if (mode == 2) {
			toolbar.setVisibility(View.VISIBLE);
			toolbar3.setVisibility(View.INVISIBLE);
		} else if (mode == 3) {
			toolbar.setVisibility(View.VISIBLE);
			toolbar3.setVisibility(View.VISIBLE);
		} else {
			toolbar.setVisibility(View.GONE);
		}

		toolbar.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatches every registered click by view id; ids not listed here, such as frameView and
		// toolbar, do nothing.
		if (id == R.id.helpBtn) {
			CommonFc.sendEventTricker(mContext, "View_Food_Help");
			Intent intent = new Intent(getActivity(), FoodHelpActivity.class);
			intent.putExtra("choiceFoodUnit", choiceFoodUnit);
			intent.putExtra("choiceFoodUnitFac", choiceFoodUnitFacFloat);
			intent.putExtra("choiceFoodUnitDetail", choiceFoodUnitDetail);
			// Numbers reach the help screen as text formatted by CommonFc.df; energy is sent
			// unformatted.
			intent.putExtra("choiceFoodWeight", CommonFc.df.format(choiceFoodWeight));
			intent.putExtra("choiceFoodKcal", "" + choiceFoodKcal);
			intent.putExtra("choiceFoodCar", CommonFc.df.format(choiceFoodCar));
			intent.putExtra("choiceFoodPro", CommonFc.df.format(choiceFoodPro));
			intent.putExtra("choiceFoodFat", CommonFc.df.format(choiceFoodFat));
			startActivity(intent);

		} else if (id == R.id.detailInputBtn) {
			CommonFc.sendEventTricker(mContext, "View_Food_AddDetail");
			// Starts the picker frame at one unit; e.g. a 200 g, 150 kcal food shows 4 quarters,
			// 200 g and 150 kcal after eatCalcul.
			eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
			frm_viewControl(3);

			lastEat = 4;
			eat_picker.setCurrent(lastEat);
			eatCalcul();
			ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>" + choiceFoodName + "</font>"));
			tvFoodName.setText(choiceFoodName);
		} else if (id == R.id.btn_add) {
			// Picker submit: InputType "1", with grams and energy taken from the picker state
			// rather than from labels.
			CommonFc.loadingDialogOpen(getActivity());

			JSONObject input = new JSONObject();

			try {
				input.putOpt("SN", SN);
				input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
				input.putOpt("Year", Year);
				input.putOpt("Month", Month);
				input.putOpt("Day", Day);
				input.putOpt("MealTime", foodType);
				input.putOpt("Foodcode", choiceFoodCode);
				input.putOpt("FoodName", choiceFoodName);
				// Sends lastKcal, which is kcal; in kJ mode it is replaced by the picker's current
				// value converted to kcal, because lastKcal may hold kJ.
				input.putOpt("FoodKcal", lastKcal);
				if (UnitEnergy.isKj(getActivity()))
					input.putOpt("FoodKcal", UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent()));
				// Picker value n maps to slot n - 1, so 6 gives 1.5. Values below 1 use slot 0,
				// and lastEat must be at most 100.
				int eatIdx = Math.max(lastEat - 1, 0);
				input.putOpt("FoodQuan", excArrayIntake[eatIdx] + " " + choiceFoodUnit);
				input.putOpt("FoodQuanFactor", String.valueOf(excArrayIntakeNum[eatIdx]));
				input.putOpt("Weight", lastGram);
				input.putOpt("InputType", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestModifyFood(input);

		} else if (id == R.id.ivSelectFoodMinus || id == R.id.ivSelectFoodPlus) {
			onClickSelectFoodBtn(v);
		} else if (id == R.id.btnSelectFoodAdd) {
			onClickBtnSelectFoodAdd(v);
		}
	}

	private void onClickAddSuccess(JSONObject json) {
		if (json != null) {
			OnScreenLog.log((Activity) mContext, "s3 json = " + json.toString());
			String result;
			String result_msg;
			try {
				result = json.get("Result").toString();
				result_msg = json.get("Msg").toString();
				if ("1".equals(result)) {
					Bundle bundle = new Bundle();
					bundle.putString("Year", Year);
					bundle.putString("Month", Month);
					bundle.putString("Day", Day);
					bundle.putString("foodType", foodType);
					bundle.putString("returnSN", SN);
					bundle.putString("returnKcal", json.get("FoodKcal").toString());
					bundle.putString("newFlag", "n");
					bundle.putString("strMealTime", m_strMealTime);
					addType = "-1";

					FoodAddListFragment foodListFragment = new FoodAddListFragment();
					foodListFragment.setArguments(bundle);
					getFragmentManager().beginTransaction().setBreadCrumbTitle(10).replace(R.id.main_fragment, foodListFragment).commit();

				} else {
					CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	/**
	 * Switch a layout by the tab
	 * 
	 * @param frmIdx
	 */
	private void frm_viewControl(int frmIdx) {
		// Mode 1 hides both frames, 2 shows the stepper frame and 3 the picker frame;
		// callIntakeList tests this visibility.
		switch (frmIdx) {
		case 1:// 食品查询
			frm_step2.setVisibility(View.INVISIBLE);
			frm_step3.setVisibility(View.INVISIBLE);
			showToolbar(2);

			break;
		case 2: // 常用食品
			frm_step2.setVisibility(View.VISIBLE);
			frm_step3.setVisibility(View.INVISIBLE);
			showToolbar(3);

			break;
		case 3: // 饮食添加
			showToolbar(0);
			frm_step2.setVisibility(View.INVISIBLE);
			frm_step3.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	
	  private void eatCalcul() {
          // Grams and energy follow quarters, e.g. 200 g and 150 kcal per unit with lastEat 6 give
          // 300 g and 225 kcal.
          lastGram =  (int)Math.round(Double.valueOf(choiceFoodWeight)*(Double.valueOf(lastEat)/4));
          gram_picker.setCurrent(lastGram);
          
          lastKcal =  (int)Math.round(Double.valueOf(choiceFoodKcal)*(Double.valueOf(lastEat)/4));
          kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
      }
      
      private void gramCalcul() {
          // Quarters are grams over per-unit weight times 4, e.g. 300 / 200 * 4 = 6.
          lastEat =  (int)Math.round(Double.valueOf(lastGram)/Double.valueOf(choiceFoodWeight)*4);
          eat_picker.setCurrent(lastEat);
          
          // lastGram / choiceFoodWeight divides an int by a float, so the ratio keeps its
          // fraction, e.g. 300 / 200 = 1.5.
          lastKcal = (int)Math.round(Double.valueOf(choiceFoodKcal) * Double.valueOf(lastGram / choiceFoodWeight));
          kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
      }
      
      private void kcalCalcul() {
    	  // The energy picker holds kJ in kJ mode, so it is converted to kcal before the ratio to
    	  // per-unit kcal.
    	  if(UnitEnergy.isKj(getActivity())){
    		  lastEat = (int)Math.round(Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal))/ Double.valueOf(choiceFoodKcal) *4);
    	  }else{
    		  lastEat = (int)Math.round(Double.valueOf(lastKcal)/ Double.valueOf(choiceFoodKcal) *4);
    	  }        
          eat_picker.setCurrent(lastEat);
          
          if(UnitEnergy.isKj(getActivity())){
    		  lastGram = (int)Math.round(Double.valueOf(choiceFoodWeight) * Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal) / choiceFoodKcal));
    	  }else{
    		  // As above: 225 kcal over 150 per unit times 200 g gives 300 g.
    		  lastGram = (int)Math.round(Double.valueOf(choiceFoodWeight) * Double.valueOf(lastKcal / choiceFoodKcal));
    	  }        
          gram_picker.setCurrent(lastGram);
      } 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {
		// Each change sets one value and recomputes the other two; an exception during that work
		// resets the pickers from the arguments through initPickerValue.
		try {
			int id = picker.getId();
			if (id == R.id.eat_picker) {
				lastEat = newVal;
				eatCalcul();
			} else if (id == R.id.gram_picker) {
				lastGram = newVal;
				gramCalcul();
			} else if (id == R.id.kcal_picker) {
				lastKcal = newVal;
				kcalCalcul();
			}
		} catch (Exception e) {
			initPickerValue();

		}
	}

	public void backPressControl() {
		// The cast assumes the host is FoodMainActivity; the list fragment, when one exists, is
		// told to show its list before any navigation.
		if(((FoodMainActivity)getActivity()).foodAddListFragment != null)
		((FoodMainActivity)getActivity()).foodAddListFragment.showList();
		
		// After a save the fragment has already been replaced, so back goes to the main screen for
		// the same date, joined as Year.Month.Day.
		if ("-1".equals(addType)) {
			((FoodMainActivity)getActivity()).goMain("",Year+"."+Month+"."+Day,"","");

		} else {
			// getFragmentManager can be null once the fragment is detached, in which case back
			// does nothing.
			if (getFragmentManager() == null) {
				return;
			}
			int backStackCnt = getFragmentManager().getBackStackEntryCount();
			if (backStackCnt > 0) {
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				}
			}
		}
	}
}
