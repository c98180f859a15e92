/*
 * Lets the user enter a custom food by name, unit, quantity and per-serving energy, carbohydrate,
 * protein and fat, then saves it locally and on the server. onCreateView reads the bundle, builds
 * the quantity multiplier table and wires the widgets through Initialize, then prefills
 * per-serving values when editing. setFoodText recomputes the totals shown for the quantity held
 * in lastIndex. The save button validates the form and stores a local Food row for new foods, then
 * chains server calls: update mode goes to Food_SetJsonModifyFood, and any other mode goes to
 * Food_SetJsonAddNewFood and then Food_SetJsonAddFood. A successful chain opens
 * FoodAddListFragment with the returned serial and energy, and every request body is completed by
 * foodDefaltInput, which scales per-serving values by the picked quantity.
 */
package bodykey.nutrition.ui.foodadd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.base.database.DBContactHelper;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.ui.ItemFoodPicker;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.nutrition.main.FoodMainActivity;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FoodAddStep2Fragment extends Fragment implements View.OnClickListener, ItemFoodPicker.OnChangedListener {
	
	final String TAG = FoodAddStep2Fragment.class.getSimpleName();

	View view;
	/**
	 * Screen mode from the arguments. The code compares it with "new", "add", "update" and "list",
	 * and sets it to "list" after a successful add so that backPressControl then goes to the main
	 * screen.
	 */
	String nType;
	String Year, Month, Day;
	/**
	 * foodQuan is the quantity factor from the arguments and divides stored totals back into
	 * per-serving values. foodUnit picks the initial unit button, and foodType is sent as MealTime
	 * and passed on to the list.
	 */
	String foodQuan, foodUnit, foodType;
	
	String m_strMealTime = null;
	
	int textlength = 0;

	String search;
	String lastSearch;
	
	Button btnInputNewFood;
	EditText etNewFood, etInputUnit;

	/**
	 * Sixteen unit buttons, looked up by the tags btnUnit0 to btnUnit15; index 14 is the same
	 * button held in energyUnitButton.
	 */
	Button arrBtnUnit[] = new Button[14 + 2];
	ItemFoodPicker quan_picker;

	/**
	 * Energy as an int. onCreateView seeds it with the per-serving value, and setFoodText
	 * overwrites it with the total for the picked quantity, which is what the local Food row
	 * stores.
	 */
	private int lastKcal = 1;
	/**
	 * Picked quantity, 1-based. It is read as exArrayIntakeNum[lastIndex - 1], so it must stay
	 * within 1 to 11.
	 */
	private int lastIndex = 1;

	private TextView tvSelectFoodKcal;
	private TextView tvSelectFoodCar;
	private TextView tvSelectFoodPro;
	private TextView tvSelectFoodFat;
	
	private EditText etKcal;
	private EditText etCar;
	private EditText etPro;
	private EditText etFat;
	protected SQLiteDatabase dbc;

	/**
	 * Filled in onCreateView for indexes 0 to 10: exArrayIntakeNum[i] is i + 1, so a quantity of 3
	 * reads the multiplier 3.0, and exArrayIntake keeps the text from CommonFc.toFraction for the
	 * same value.
	 */
	String exArrayIntake[] = new String[11];
	Double exArrayIntakeNum[] = new Double[11];
	
	InputMethodManager imm;
	Button energyUnitButton;
	String foodSN;
	private TextView txt_recomkcal;
	String newFlag;
	String newFoodType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		CommonFc.log(this.getClass());
		
		super.onCreate(savedInstanceState);
		
		// Year, Month and Day are passed on unchanged into the requests and into the list
		// fragment's bundle.
		nType = getArguments().getString("nType");
		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");
		search = getArguments().getString("search");
		m_strMealTime = getArguments().getString("strMealTime");
		
		foodType = getArguments().getString("foodType");
		
		foodUnit = getArguments().getString("foodUnit");
		// A missing, empty or literal "null" unit falls back to "serving", so findUnit receives a
		// non-empty name from here.
		if (foodUnit == null || "".equals(foodUnit) || "null".equals(foodUnit)) {
			foodUnit = "serving";
		}
		
		foodQuan = getArguments().getString("FoodQuanFactor");
		foodSN = getArguments().getString("foodSN");
		
		view = inflater.inflate(R.layout.food_add_step2_fragment, container,false);
		
		TextView titleTv = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.food_search);
		
		ImageView back = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressControl();
			}
		});
		
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		double initVal = 0;
		
		// Runs for i = 0 to 10, giving multipliers 1.0 to 11.0.
		for (int i = 0; i <= 10; i++) {
			initVal += 1;
			exArrayIntakeNum[i] = initVal;
			exArrayIntake[i] = CommonFc.toFraction(initVal, 10); 
		}

		// Must run before the prefill below, because it assigns etKcal, etCar, etPro, etFat and
		// quan_picker.
		Initialize();

		// Edit modes prefill the form. Stored values are totals for FoodQuanFactor servings, so
		// each one is divided back to a single serving, the reverse of the multiplication in
		// foodDefaltInput.
		if ("update".equals(nType) || "add".equals(nType)) {
			
			if (getArguments().getString("FoodQuanFactor") != null && !"".equals(getArguments().getString("FoodQuanFactor"))) {
				
				int lastEat = Integer.parseInt(getArguments().getString("FoodQuanFactor"));
				// A negative factor hides the picker and forces the quantity to 1, so the
				// divisions below leave the values unchanged.
				if (lastEat < 0) {
					
					quan_picker.setCurrent(1);
					quan_picker.setVisibility(View.INVISIBLE);
					foodQuan = "1";
					
				} else {
					
					quan_picker.setCurrent(lastEat);
					quan_picker.setVisibility(View.VISIBLE);
					
				}
			}
			
			String foodKcal = getArguments().getString("FoodKcal");
			
			if (foodQuan != null && !foodQuan.equals("0") && foodKcal != null && !"".equals(foodKcal)) {
				
				// The integer cast truncates, so FoodKcal "450" with factor "4" gives 112.
				foodKcal = String.valueOf((int) (Float.parseFloat(foodKcal) / Integer.valueOf(foodQuan)));
				
			}
			
			// Non-zero energy is shown in the user's unit: in kJ mode the int lastKcal is
			// converted, otherwise the per-serving kcal text is shown as it is. A literal "0" is
			// shown unchanged.
			if (foodKcal != null && !"".equals(foodKcal) && !"0".equals(foodKcal)) {
				
				lastKcal = (int) Float.parseFloat(foodKcal);
				
				// kcal, kj 단위를 확인하여 변경한다.
				if ( UnitEnergy.isKj(getContext()) ) {
					
					etKcal.setText("" + UnitEnergy.calcKcalToKjSimple(lastKcal));
					
				} else {
					
					etKcal.setText(""+foodKcal);
					
				}
				
			} else if (foodKcal != null && !"".equals(foodKcal) && foodKcal.equals("0")) {
				
				etKcal.setText(""+foodKcal);
				
			}
			
			String carStr = getArguments().getString("Car");
			if (carStr != null && !"".equals(carStr) && !"0".equals(carStr) && !"null".equals(carStr)) {
				
				if (foodQuan != null && !foodQuan.equals("0")) {
					
					// The comma is swapped for a period so the text stays parseable by
					// Float.valueOf when it is saved later, whatever decimal mark CommonFc.df
					// produces.
					carStr = CommonFc.df.format(Float.valueOf(carStr) / Integer.valueOf(foodQuan)).replace(',', '.');
				}
				
				etCar.setText(""+carStr);
			}
			
			String proStr = getArguments().getString("Pro");
			if (proStr != null && !"".equals(proStr) && !"0".equals(proStr) && !"null".equals(proStr)) {
				
				if (foodQuan != null && !foodQuan.equals("0")) {
					
					proStr = CommonFc.df.format(Float.valueOf(proStr) / Integer.valueOf(foodQuan)).replace(',', '.');
				}
				
				etPro.setText(""+proStr);
			}
			
			String fatStr = getArguments().getString("Fat");
			if (fatStr != null && !"".equals(fatStr) && !"0".equals(fatStr) && !"null".equals(fatStr)) {
				
				if (foodQuan != null && !foodQuan.equals("0")) {
					
					fatStr = CommonFc.df.format(Float.valueOf(fatStr) / Integer.valueOf(foodQuan)).replace(',', '.');
				}
				
				etFat.setText(""+fatStr);
			}
		}
		
		txt_recomkcal = (TextView) view.findViewById(R.id.txt_recomkcal);
		// The recommended daily energy is written with a kcal suffix and then handed to
		// UnitEnergy.convertEnergy for the user's unit.
		txt_recomkcal.setText(CommonFc.dfd.format(Util.strToInt(NemoPreferManager.getMyKcal(getActivity()))) + "kcal");
		UnitEnergy.convertEnergy(getActivity(), txt_recomkcal);

		// Syncs lastIndex with the picker after the setCurrent calls above, then fills the summary
		// once.
		lastIndex = quan_picker.getCurrent();
		setFoodText();
		
		return view;
	}
	
	/**
	 * Looks up and wires the widgets in a fixed order. findUnit clicks a unit button, and that
	 * click path uses quan_picker and etInputUnit, so both must be assigned before it runs.
	 */
	private void Initialize() {

		btnInputNewFood = (Button) view.findViewById(R.id.btnInputNewFood);
		btnInputNewFood.setEnabled(false); // 디폴트 dis
		btnInputNewFood.setOnClickListener(this);
		
		energyUnitButton = (Button) view.findViewById(R.id.btnUnit14);
		
		etInputUnit = (EditText) view.findViewById(R.id.etInputUnit);
		// Any change to the custom unit text clears all unit buttons and passes the typed text to
		// the picker as its unit.
		etInputUnit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				setDeselectUnit();
				quan_picker.setUnit(arg0.toString(), 0);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		etNewFood = (EditText) view.findViewById(R.id.etNewFood);
		// The search text is set before the watcher is attached, so this first setText does not
		// run the enable check.
		etNewFood.setText(search);
		etNewFood.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Save is enabled only while both the name and the energy are non-blank; the energy
			// watcher repeats the same check.
			public void afterTextChanged(Editable s) {
				
				if (!etKcal.getText().toString().trim().equals("")
						&& !etNewFood.getText().toString().trim().equals("")) {
					btnInputNewFood.setEnabled(true);
				} else {
					btnInputNewFood.setEnabled(false);
				}
			}
		});
		
		if (arrBtnUnit != null) {
			for (int i = 0; i < arrBtnUnit.length; i++) {
				// Buttons are found by tag, so each array index matches the number in its tag.
				arrBtnUnit[i] = (Button) view.findViewWithTag("btnUnit" + String.valueOf(i));
				arrBtnUnit[i].setOnClickListener(this);
			}
		}

		quan_picker = (ItemFoodPicker) view.findViewById(R.id.quan_picker);
		quan_picker.setOnChangeListener(this);

		// Runs before findUnit, which matches unit buttons by their current text.
		UnitEnergy.convertOnlyUnit(getActivity(), energyUnitButton);
		
		findUnit(foodUnit);

		etKcal = (EditText) view.findViewById(R.id.etKcal);
		etKcal.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Recomputes only the energy total, as the typed value times the current quantity
			// multiplier. lastKcal is left for setFoodText to update.
			public void afterTextChanged(Editable s) {
				
				String totailKCal = s.toString();
				double kCalInt = Util.strToIntDecuple(totailKCal) / 10.0;

				// lastIndex는 1부터 시작하는 수량
				int kcal = (int) (kCalInt * exArrayIntakeNum[lastIndex - 1]);
				tvSelectFoodKcal.setText(kcal + NemoPreferManager.getUnitEnergy(getContext()));
				
				if (!etKcal.getText().toString().trim().equals("")
						&& !etNewFood.getText().toString().trim().equals("")) {
					btnInputNewFood.setEnabled(true);
				} else {
					btnInputNewFood.setEnabled(false);
				}
			}
		});
		
		etCar = (EditText) view.findViewById(R.id.etCar);
		etPro = (EditText) view.findViewById(R.id.etPro);
		etFat = (EditText) view.findViewById(R.id.etFat);
		
		// All three nutrient fields share one watcher that reruns setFoodText.
		etCar.addTextChangedListener(twChange);
		etPro.addTextChangedListener(twChange);
		etFat.addTextChangedListener(twChange);

		etCar.setHint("g");
		etPro.setHint("g");
		etFat.setHint("g");
		
		tvSelectFoodKcal = (TextView) view.findViewById(R.id.tvSelectFoodKcal);
		
		tvSelectFoodCar = (TextView) view.findViewById(R.id.tvSelectFoodCar);
		tvSelectFoodPro = (TextView) view.findViewById(R.id.tvSelectFoodPro);
		tvSelectFoodFat = (TextView) view.findViewById(R.id.tvSelectFoodFat);
	}

	/**
	 * An exact match on a button's text clicks that button. Otherwise, an empty foodUnit retries
	 * with the kJ or kcal label, and a non-empty foodUnit is put into the custom unit box. The
	 * first button is clicked only when foodUnit is null. The fallbacks test the field foodUnit,
	 * not the parameter.
	 */
	private void findUnit(String foodUnitName) {
		
		if (arrBtnUnit != null) {
			for (int i = 0; i < arrBtnUnit.length; i++) {
				
				if ( arrBtnUnit[i].getText().toString().equals(foodUnitName) ) {
					arrBtnUnit[i].performClick();
					return;
				}
			}
		}
		
		if (foodUnit != null && foodUnit.isEmpty()) {
			
			// 단위가 비어 있는 경우 Energy 단위를 찾아 선택한다.
			if ( UnitEnergy.isKj(getActivity()) ) {
				findUnit( getString(R.string.settingsUnitKj) );
			} else {
				findUnit( getString(R.string.settingsUnitKcal) );
			}
			return;
		}
		
		if (foodUnit != null && !foodUnit.isEmpty()) {
			
			// Setting this text fires the custom unit watcher, which clears button selection and
			// passes the text to the picker.
			etInputUnit.setText(foodUnit);
			return;
		}
		
		// 끝까지 못 찾은경우 무조건 첫번째를 눌러준다.
		arrBtnUnit[0].performClick();
	}
	
	/**
	 * Handles the save button and the sixteen unit buttons; every unit button shares one case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnInputNewFood: // 완료 버튼
			
			// The dashboard and challenge data are flagged for refresh before validation, so they
			// are flagged even when the form is rejected.
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			BodykeyChallengeApp.MainData.setNeedChange(true);
			
			if (checkValidation() == true) { // 유효성 판단
				
				hideKeyboard();
				
				// Kept for api_Food_SetJsonAddNewFoodSuccess, which deletes and re-inserts the
				// local row under this name.
				lastSearch = etNewFood.getText().toString();
				
				if ("new".equals(nType)) { // 신규등록
					
					// Single quotes are stripped from the name and doubled in the unit, because
					// both are spliced into a SQL values string.
					String fooodName = lastSearch.replaceAll("'", "");

					String carStr = etCar.getText().toString();
					String proStr = etPro.getText().toString();
					String fatStr = etFat.getText().toString();
					
					if (carStr == null || "".equals(carStr)) {
						carStr = "0";
					}
					if (proStr == null || "".equals(proStr)) {
						proStr = "0";
					}
					if (fatStr == null || "".equals(fatStr)) {
						fatStr = "0";
					}

					// Values for the local Food row: the picked quantity, the unit, the energy
					// (converted to kcal when the app shows kJ), the three nutrients (blank fields
					// become 0) and CommonFc.endDate().
					String SQL = "('" + fooodName + "','',0,0,0,0,0,0,"
							+ quan_picker.getCurrent() + ",'"
							+ String.valueOf(quan_picker.getUnit()).replace("'", "''") + "',0," + (UnitEnergy.isKj(getContext()) ? UnitEnergy.calcKjToKcalSimple(lastKcal) : lastKcal) + ","
							+ Float.valueOf(carStr) + ",0,"
							+ Float.valueOf(proStr) + ","
							+ Float.valueOf(fatStr) + ",0,0,0,"
							+ "0,0," + "0,0,0,"
							+ "0,0" + ",'"
							+ CommonFc.endDate()
							+ "',0, 1,DATETIME('NOW'))";

					DBContactHelper db = new DBContactHelper(getActivity());
					dbc = db.getWritableDatabase();
					db.addRowLocal(dbc, "Food", SQL);
					db.close();
				}
				
				// 서버 전송용, 등록/수정 URL 다름
				if ("update".equals(nType)) {
					api_Food_SetJsonModifyFood();
				} else {
					api_Food_SetJsonAddNewFood();
				}
				
			}
			break;
		case R.id.btnUnit0:
		case R.id.btnUnit1:
		case R.id.btnUnit2:
		case R.id.btnUnit3:
		case R.id.btnUnit4:
		case R.id.btnUnit5:
		case R.id.btnUnit6:
		case R.id.btnUnit7:
		case R.id.btnUnit8:
		case R.id.btnUnit9:
		case R.id.btnUnit10:
		case R.id.btnUnit11:
		case R.id.btnUnit12:
		case R.id.btnUnit13:
		case R.id.btnUnit14:
		case R.id.btnUnit15:
			
			// The custom unit box must be cleared first. Its watcher deselects every button, so
			// clearing it after selecting would undo the selection.
			clearInputUnitFocus();
			
			setDeselectUnit();
			
			Button btnTemp = (Button)view.findViewById( v.getId());
			
			btnTemp.setSelected(true);
			btnTemp.setTypeface(null, Typeface.BOLD);
			
			quan_picker.setUnit(btnTemp.getText().toString(), 0);
			
			break;
		}
	}

	private void clearInputUnitFocus() {
		
		if (etInputUnit != null) {
			etInputUnit.clearFocus();
			etInputUnit.setText("");
			hideKeyboard();
		}
	}
	
	/**
	 * Fetches the input manager if needed and hides the keyboard from the focused view. When
	 * nothing has focus, it falls back to a new View.
	 */
	private void hideKeyboard() {
		
		if (imm == null) {
			imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		View view = getActivity().getCurrentFocus();
		if (view == null) {
			view = new View(getActivity());
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Returns true only when the name is non-empty and the picker has a unit. Otherwise it alerts
	 * and moves focus to the field that needs fixing. A name of only spaces passes here, but the
	 * API methods trim it and return before sending.
	 */
	private boolean checkValidation() {
		
		boolean result = false;
		
		if (etNewFood.getText().toString().isEmpty()) {
			
			CommonFc.noticeAlert(getActivity(),
							getString(R.string.foodNewCheckFoodName));
			etNewFood.requestFocus();
			
		} else if (quan_picker.getUnit().toString().isEmpty()) {
			
			CommonFc.noticeAlert(getActivity(),
					getString(R.string.foodNewCheckFoodUnit));
			etInputUnit.requestFocus();
			
		} else {
			
			result = true;
		}
		return result;
	}
	
	// unit button to select off
	private void setDeselectUnit() {
		if (arrBtnUnit != null) {
			for (int i = 0; i < arrBtnUnit.length; i++) {
				arrBtnUnit[i].setSelected(false);
				arrBtnUnit[i].setTypeface(null, Typeface.NORMAL);
			}
		}
	}
	
	// 음식 등록 시 호출되는 api 두개 중에 첫번째 api
	private void api_Food_SetJsonAddNewFood() {
		
		String nameStr = etNewFood.getText().toString();
		
		String kcalStr = etKcal.getText().toString();
		
		// A blank name or energy returns before the loading dialog opens, so no dialog is left
		// open.
		if (nameStr.trim().equals("") || kcalStr.trim().equals("")) {
			return;
		}
		
		CommonFc.loadingDialogOpen(getActivity());

		JSONObject input = new JSONObject();
		try {

			input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());

			input.putOpt("FoodName", etNewFood.getText().toString());
			// This code is fixed; foodDefaltInput writes the same Foodcode and the name again.
			input.putOpt("Foodcode", "100000000");
			
			input.putOpt("FoodRef", "");
			input.putOpt("Image", "");
			input.putOpt("ImgName", "");
			
			// Adds meal time, energy, nutrients and quantity to the same object.
			foodDefaltInput(input);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The handler closes the loading dialog first on every reply. A success body is parsed as
		// JSON and passed on, while a failure is only logged.
		InbodyMainUrl.Food_SetJsonAddNewFood(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log(getActivity(), "responese = " + stringBuilder.toString());
					try {
						
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						
						api_Food_SetJsonAddNewFoodSuccess(jObj);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					OnScreenLog.log(getActivity(), "responese = " + response.getErrorMsg());
				}
			}
		}, input);
	}
	
	/**
	 * Result "1" moves on: update mode goes to the modify call, and any other mode records the
	 * food for the day through api_Food_SetJsonAddFood and refreshes the local row. Any other
	 * result shows the server's Msg, and a null object shows the network error toast.
	 */
	private void api_Food_SetJsonAddNewFoodSuccess(final JSONObject json) {
		
		if (json != null) {
			try {
				OnScreenLog.log(getActivity(), "step2 json = " + json.toString());
				String result = json.get("Result").toString();
				String msg = json.get("Msg").toString();

				if ("1".equals(result)) {
					
					String carStr = etCar.getText().toString();
					String proStr = etPro.getText().toString();
					String fatStr = etFat.getText().toString();
					
					if (carStr == null || "".equals(carStr)) {
						carStr = "0";
					}
					if (proStr == null || "".equals(proStr)) {
						proStr = "0";
					}
					if (fatStr == null || "".equals(fatStr)) {
						fatStr = "0";
					}

					if ("update".equals(nType)) { // 수정모드
						api_Food_SetJsonModifyFood();
					} else {
						
						api_Food_SetJsonAddFood();
						
						DBContactHelper db = new DBContactHelper(getActivity());
						
						// The row stored under lastSearch is removed before the insert below.
						// Unlike the insert in onClick, this one keeps quotes in the name by
						// doubling them.
						db.deleteFoodByFoodName(lastSearch);

						String SQL = "('" + lastSearch.replace("'", "''") + "','',0,0,0,0,0,0,"
								+ quan_picker.getCurrent() + ",'"
								+ String.valueOf(quan_picker.getUnit()).replace("'", "''") + "',0," + (UnitEnergy.isKj(getContext()) ? UnitEnergy.calcKjToKcalSimple(lastKcal) : lastKcal)
								+ "," + Float.valueOf(carStr) + ",0,"
								+ Float.valueOf(proStr) + ","
								+ Float.valueOf(fatStr) + ",0,0,0,"
								+ "0,0," + "0,0,0,"
								+ "0,0" + ",'"
								+ CommonFc.endDate()
								+ "',0, 1,DATETIME('NOW'))";
						
						dbc = db.getWritableDatabase();
						db.addRowLocal(dbc, "Food", SQL);
						
						db.close();
					}
				} else {
					
					CommonFc.noticeAlert(getActivity(), msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}

	///////////////////////////////
	// 추가
	/////////////////////////////////
	private void api_Food_SetJsonAddFood() {
		
		// Posts the food as an intake entry for the stored Year, Month and Day with InputType "0".
		// It uses the same foodDefaltInput fields as the other requests.
		CommonFc.loadingDialogOpen(getActivity());

		JSONObject input = new JSONObject();
		try {

			input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
			input.putOpt("Year", Year);
			input.putOpt("Month", Month);
			input.putOpt("Day", Day);
			
			input.putOpt("FoodRef", "");
			input.putOpt("Image", "");
			input.putOpt("ImgName", "");
			
			input.putOpt("InputType", "0");
			
			foodDefaltInput(input);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		InbodyMainUrl.Food_SetJsonAddFood(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log(getActivity(), "responese = " + stringBuilder.toString());
					try {
						
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						
						api_Food_SetJsonAddFoodSuccess(jObj);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					OnScreenLog.log(getActivity(), "responese = " + response.getErrorMsg());
				}
			}
		}, input);
	}
	
	/**
	 * On Result "1", an "add" screen with a non-zero foodSN also updates that local Food entry.
	 * The list fragment then opens with the server's SN and FoodKcal and newFlag "y".
	 */
	private void api_Food_SetJsonAddFoodSuccess(final JSONObject json) {
		
		if (json != null) {
			try {
				String result = json.get("Result").toString();
				json.get("Msg").toString();

				if ("1".equals(result)) {
					if ("add".equals(nType)) {
						
						if (Util.strToInt(foodSN) != 0) {
							DBContactHelper db = new DBContactHelper(getActivity());

							db.updateContact("Food", foodSN);
							db.close();
						}
					}
					
					Bundle bundle = new Bundle();
					bundle.putString("Year", Year);
					bundle.putString("Month", Month);
					bundle.putString("Day", Day);
					bundle.putString("foodType", foodType);
					bundle.putString("returnSN", json.get("SN").toString());
					bundle.putString("returnKcal", json.get("FoodKcal").toString());
					bundle.putString("newFlag", "y");
					bundle.putString("strMealTime", m_strMealTime);

					// From here on, backPressControl on this fragment goes to the main screen.
					nType = "list";

					Fragment foodListFragment = new FoodAddListFragment();
					foodListFragment.setArguments(bundle);
					// The list is added over this fragment rather than replacing it, unlike the
					// modify path.
					getFragmentManager().beginTransaction().setBreadCrumbTitle("10")
							.add(R.id.main_fragment, foodListFragment).commit();
					
				} else {
					
					CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Fills the fields shared by every request. Energy is read from the summary text, so it is the
	 * total for the picked quantity. Nutrients are scaled here from the per-serving fields by the
	 * picker's quantity text, so carbohydrate 12.5 with quantity 2 is sent as 25.0, and blank or
	 * "0" text is sent unchanged. The quantity goes out as FoodQuanFactor and again as FoodQuan
	 * with "serving" appended, while FoodUnit is sent empty.
	 */
	private void foodDefaltInput(JSONObject input) {

		String s = "" + quan_picker.getCurrent();
		
		String carStr = etCar.getText().toString();
		String proStr = etPro.getText().toString();
		String fatStr = etFat.getText().toString();
		
		try {
			
			input.putOpt("MealTime", foodType);
			input.putOpt("Foodcode", "100000000");
			input.putOpt("FoodName", etNewFood.getText().toString());
			
			OnScreenLog.log(getActivity(), "current = " + String.valueOf(quan_picker.getCurrent()) );
			
			// Only a "kcal" suffix is stripped. In kJ mode the remaining text goes through
			// Util.strToDouble before conversion, so the server always receives kcal.
			String strFoodKcal = 
					tvSelectFoodKcal
					.getText()
					.toString()
					.replaceAll( "kcal", "" );
			
			CommonFc.log("total kcal: " + strFoodKcal);
			
			// kcal, kj 단위를 확인하여 변경한다.
			if ( UnitEnergy.isKj(getContext()) ) {
				
				double kcaToKj = Util.strToDouble(strFoodKcal);
				
				// server -> kcal
				input.putOpt("FoodKcal", "" + UnitEnergy.calcKjToKcalSimple(kcaToKj));
				
			} else {
				
				input.putOpt("FoodKcal", strFoodKcal);
				
			}
			
			if (carStr != null && !"".equals(carStr) && !"0".equals(carStr) && !"null".equals(carStr)) {
				carStr = String.valueOf(Float.valueOf(carStr) * Integer.valueOf(quan_picker.mText.getText().toString()));
			}
			if (proStr != null && !"".equals(proStr) && !"0".equals(proStr) && !"null".equals(proStr)) {
				proStr = String.valueOf(Float.valueOf(proStr) * Integer.valueOf(quan_picker.mText.getText().toString()));
			}
			if (fatStr != null && !"".equals(fatStr) && !"0".equals(fatStr) && !"null".equals(fatStr)) {
				fatStr = String.valueOf(Float.valueOf(fatStr) * Integer.valueOf(quan_picker.mText.getText().toString()));
			}
			
			input.putOpt("FoodUnit", "");
			input.putOpt("FoodQuan", quan_picker.mText.getText().toString() + "serving");
			
			input.putOpt("kcal", "0");
			
			input.putOpt("Car", carStr);
			input.putOpt("Pro", proStr);
			input.putOpt("Fat", fatStr);
			
			input.putOpt("FoodQuanFactor", quan_picker.mText.getText().toString());
			input.putOpt("Weight", "0");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 수정된 정보 저장 api
	private void api_Food_SetJsonModifyFood() {

		// The same blank name or energy guard as the add call keeps the dialog closed and skips
		// the request.
		String nameStr = etNewFood.getText().toString();
		String kcalStr = etKcal.getText().toString();

		if (nameStr.trim().equals("") || kcalStr.trim().equals("")) {
			return;
		}

		CommonFc.loadingDialogOpen(getActivity());

		JSONObject input = new JSONObject();
		try {

			input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
			input.putOpt("Year", Year);
			input.putOpt("Month", Month);
			input.putOpt("Day", Day);

			// The SN from the arguments identifies the entry being edited, and the success path
			// returns it to the list.
			input.putOpt("SN", getArguments().getString("SN"));
			input.putOpt("InputType", "0");

			foodDefaltInput(input);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		InbodyMainUrl.Food_SetJsonModifyFood(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log(getActivity(), "responese = " + stringBuilder.toString());
					try {
						
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						
						api_Food_SetJsonModifyFoodSuccess(jObj);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					OnScreenLog.log(getActivity(), "responese = " + response.getErrorMsg());
				}
			}
		}, input);
	}
	
	/**
	 * On Result "1" the list replaces this fragment, with newFlag "n". Otherwise the server's Msg
	 * is shown and the progress is cancelled.
	 */
	private void api_Food_SetJsonModifyFoodSuccess(final JSONObject json) {
		
		if (json != null) {
			try {
				String result = json.get("Result").toString();
				json.get("Msg").toString();
				
				if ("1".equals(result)) {
					
					// 수정 완료 후 목록으로 이동
					
					Bundle bundle = new Bundle();
					bundle.putString("Year", Year);
					bundle.putString("Month", Month);
					bundle.putString("Day", Day);
					
					bundle.putString("foodType", foodType);
					bundle.putString("returnSN", getArguments().getString("SN"));
					bundle.putString("returnKcal", json.get("FoodKcal").toString());
					bundle.putString("newFlag", "n");
					bundle.putString("strMealTime", m_strMealTime);
					
					Fragment foodListFragment = new FoodAddListFragment();
					foodListFragment.setArguments(bundle);
					getFragmentManager().beginTransaction().setBreadCrumbTitle("10")
							.replace(R.id.main_fragment, foodListFragment).commit();
					
				} else {
					CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
					CommonFc.CancelProgress();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Hides the keyboard, then leaves according to the mode. "add" pops this screen and asks
	 * FoodMainActivity to show step 1, and "list" goes to the main screen for the date joined as
	 * Year.Month.Day. Any other mode only pops. Pops happen only when the back stack has entries.
	 */
	public void backPressControl() {
		
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etNewFood.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if ("add".equals(nType)) {

			if ( getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack(); // 현재 화면을 팝시키고
				((FoodMainActivity) getActivity()).showListAddStep1Fragment(); // 스텝1 화면을 보여줌
			}
			
		} else if ("list".equals(nType)) {
			
			((FoodMainActivity)getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
			
		} else if ( getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * A picker change stores the new 1-based quantity and recomputes all totals.
	 */
	@Override
	public void onChanged(ItemFoodPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
		case R.id.quan_picker:
			
			lastIndex = newVal;

			setFoodText();
			
			break;

		default:
			break;
		}
	}

	/**
	 * Accepts digits with at most one decimal digit: "12", "12." and ".5" pass, but "1.25" fails.
	 * The regex also matches the empty string, so the length check rejects it; a lone "." still
	 * passes.
	 */
	public static boolean checkFormValid(String str) {
		
		boolean result = Pattern.matches("^([0-9]+)?(\\.([0-9]{0,1})?)?$", str);

		if (str.length() > 0) {
			// format
			if (result) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the summary for the quantity in lastIndex. Each value is parsed with
	 * Util.strToIntDecuple, divided by 10.0 and multiplied by exArrayIntakeNum[lastIndex - 1], and
	 * lastKcal takes the energy result. Any exception, such as an out-of-range lastIndex, is
	 * caught and printed.
	 */
	private void setFoodText() {
		try {
			
			String etCarStr = etCar.getText().toString();
			String etProStr = etPro.getText().toString();
			String etFatStr = etFat.getText().toString();
			String totailKCal = etKcal.getText().toString();
			
			// Removes the energy unit label in case the text carries it.
			totailKCal = totailKCal.replace(NemoPreferManager.getUnitEnergy(getContext()), "");

			double etCarInt = Util.strToIntDecuple(etCarStr) / 10.0;
			double etProInt = Util.strToIntDecuple(etProStr) / 10.0;
			double etFatInt = Util.strToIntDecuple(etFatStr) / 10.0;
			double kCalInt = Util.strToIntDecuple(totailKCal) / 10.0;
			
			etCarInt = etCarInt * exArrayIntakeNum[lastIndex - 1];
			etProInt = etProInt * exArrayIntakeNum[lastIndex - 1];
			etFatInt = etFatInt * exArrayIntakeNum[lastIndex - 1];
			kCalInt = kCalInt * exArrayIntakeNum[lastIndex - 1];
			
			lastKcal = (int) kCalInt;

			// car check
			int carPoint = etCarStr.indexOf(".");
			// A field with more than one digit after the point loses its last character, so
			// "12.34" becomes "12.3". setText refires twChange, which is why "1.234" is trimmed
			// twice. Only one field is trimmed per call, and the totals are written only once no
			// field needs trimming.
			if (carPoint > 0 && carPoint < etCarStr.length() - 2) {
				etCar.setText(etCarStr.substring(0, etCarStr.length() - 1));
				etCar.setSelection(etCarStr.length() - 1);
			} else {
				// pro check
				int proPoint = etProStr.indexOf(".");
				if (proPoint > 0 && proPoint < etProStr.length() - 2) {

					etPro.setText(etProStr.substring(0, etProStr.length() - 1));
					etPro.setSelection(etProStr.length() - 1);
				} else {
					// fat check
					int fatPoint = etFatStr.indexOf(".");
					if (fatPoint > 0 && fatPoint < etFatStr.length() - 2) {
						etFat.setText(etFatStr.substring(0, etFatStr.length() - 1));
						etFat.setSelection(etFatStr.length() - 1);
					} else {

						// 계산 시작
						double total = etCarInt + etProInt + etFatInt;

						// Each share is truncated, so 10 g of each nutrient gives 33, 33, 33. When
						// all three are 0, the total is 0 and 0/0 is NaN, which casts to 0.
						int etCarPercent = (int) (etCarInt / total * 100);
						int etProPercent = (int) (etProInt / total * 100);
						int etFatPercent = (int) (etFatInt / total * 100);

						int totalPercent = etCarPercent + etProPercent + etFatPercent;

						// A sum below 100 gets one point added to the first non-zero share,
						// checked in the order fat, protein, carbohydrate, so 33, 33, 33 shows fat
						// as 34. Only one point is added, so a sum of 98 becomes 99.
						if (totalPercent < 100) {
							if (etFatPercent != 0) {
								etFatPercent++;
							} else if (etProPercent != 0) {
								etProPercent++;
							} else if (etCarPercent != 0) {
								etCarPercent++;
							}
						}

						tvSelectFoodCar.setText(etCarInt + "g / " + etCarPercent + "%");
						tvSelectFoodPro.setText(etProInt + "g / " + etProPercent + "%");
						tvSelectFoodFat.setText(etFatInt + "g / " + etFatPercent + "%");
						tvSelectFoodKcal.setText(lastKcal + NemoPreferManager.getUnitEnergy(getContext()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Shared by etCar, etPro and etFat. It also fires on the trims setFoodText makes, which is how
	 * those trims repeat.
	 */
	TextWatcher twChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			setFoodText();
		}
	};
}
