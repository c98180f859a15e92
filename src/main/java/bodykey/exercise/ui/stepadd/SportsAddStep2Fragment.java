/*
 * Lets the user edit a logged exercise and recalculates its calories as the inputs change. It
 * reads the record's date, serial, code and values from the fragment arguments, and loads the
 * exercise's MET and factor values from the local Exercise table. The first character of the
 * exercise code picks which picker groups are shown and which formula addExeCalcul uses. Picker
 * changes either go forward (inputs to kcal) or, when kcal itself is edited, backward to re-derive
 * distance or intensity. All of these share the lastexe*, kcal and exeIntensity fields. The save
 * button sends those fields as JSON to the modify endpoint, and a Result of "1" hands control back
 * to SportsMainActivity.goMain.
 */
package bodykey.exercise.ui.stepadd;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.database.DBContactHelper;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.Exercise;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.ui.ItemDistancePicker;
import bodykey.base.ui.ItemPicker;
import bodykey.bodykey.R;
import bodykey.exercise.ui.main.SportsMainActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class SportsAddStep2Fragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener
		,ItemPicker.OnChangedListener, ItemDistancePicker.OnChangedListener{

	final String TAG = SportsAddStep2Fragment.class.getSimpleName();
	View view;
	private Spinner btn_strength;
	/**
	 * True until the spinner's first onItemSelected callback, which is skipped so the initial
	 * selection made in onCreateView does not overwrite the intensity or recalculate kcal.
	 */
	private boolean spinnerFirst = true;
	String[] strengthStr;
	
	TextView btn_strength1,btn_strength2,btn_strength3,tvExeName,txt_kcal;
	ItemPicker minute_picker, kcal_picker, exesize_picker, weight_picker, count_picker, set_picker;
	ItemDistancePicker distance_picker;
	LinearLayout frm_step1,frm_step2,frm_step3,lay_addtype1,lay_addtype2,lay_addtype3,lay_addtype4,lay_addtype5,lay_addtype6;

	ArrayList<Exercise> exerciseList;
	String Year,Month,Day ;
	/**
	 * After onCreateView, exeIntensity is "A", "B" or "C" (low, mid, high) when the ExeIntensity
	 * argument matched a localized label; otherwise it keeps the raw argument.
	 */
	String baseExeSN, exeIntensity;
	/**
	 * Current picker inputs. lastexeWeight is in the user's display unit (kg or lb) and is
	 * converted to kg only when calculating or sending.
	 */
	double lastexeDistanceFactor, lastexeWeight, lastexeCount, lastexeSet;
	int lastexeKcal;
	/**
	 * Body weight used in every kcal formula. It falls back to 60.0 when the preference is null or
	 * empty.
	 */
	double myWeight;
	/**
	 * kcal is the working energy value. addExeCalcul computes it in kcal and shows it through
	 * UnitEnergy.convertOnlyValueSimple, while the kcal picker handler stores the picker's raw
	 * value in it.
	 */
	int textlength = 0, lastexeTime, kcal;
	/**
	 * addType is the first character of ExeCode ("1" to "5"), or "0" when ExeCode is empty. It
	 * selects both the layout in addTypeView and the formula branch in addExeCalcul.
	 */
	String addType = "1",choiceExcCode = "",choiceExcName = "";
	/**
	 * Per-exercise coefficients from the first matching Exercise row. All stay 0.0 for addType "0"
	 * or when no row matches, which makes every forward formula except "0" yield 0 kcal.
	 */
	double choiceStdMets = 0.0,choiceExeIntensityFactor1 = 0.0,choiceExeIntensityFactor2=0.0,
			choiceExeIntensityFactor3=0.0,choiceExeDistanceFactor = 0.0,choiceExeSetFactor = 0.0,choiceExeCountFactor = 0.0;
	/**
	 * Either "kg" or "lb", read from preferences in onCreateView before the weight picker and the
	 * save payload use it.
	 */
	String m_strUnitWeight = "kg";

	public SportsAddStep2Fragment() {
		super();
	}
	
	protected SQLiteDatabase dbc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonFc.log(getClass());
		// 몸무게
		myWeight = 60.0;
		// The stored weight is parsed only when it is non-null and non-empty, so a missing
		// preference keeps the 60.0 default.
		if (NemoPreferManager.getMyWeight(getActivity()) != null && !"".equals(NemoPreferManager.getMyWeight(getActivity()))) {
			myWeight = Double.valueOf(NemoPreferManager.getMyWeight(getActivity()));
		}
		// All of these argument keys are expected to be present. The numeric ones are parsed with
		// valueOf, so a missing or non-numeric value throws here.
		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");
		baseExeSN = getArguments().getString("SN");
		choiceExcCode = getArguments().getString("ExeCode");
		choiceExcName = getArguments().getString("ExeName");

		// An empty ExeCode marks a free entry (addType "0"). Any other code uses its leading
		// character, so a code starting with "2" selects the distance layout.
		if ("".equals(getArguments().getString("ExeCode"))) {
			addType = "0";
		} else {
			addType = choiceExcCode.substring(0, 1);
		}

		lastexeTime = Integer.valueOf(getArguments().getString("ExeTime"));
		lastexeDistanceFactor = Double.valueOf(getArguments().getString("ExeDistance"));

		// The stored weight is converted to the display unit, and any comma decimal separator is
		// replaced so parseDouble accepts it. The result is truncated, so a converted "72.6"
		// becomes 72.
		int nExeWeight = Integer.valueOf(getArguments().getString("ExeWeight"));
		String strExeWeight = CommonFc.ConvertWeight(getActivity(),String.valueOf(nExeWeight));
		if(strExeWeight != null) strExeWeight = strExeWeight.replace(",", ".");
		lastexeWeight = (int)Double.parseDouble(strExeWeight);
		lastexeCount = Integer.valueOf(getArguments().getString("ExeCount"));
		lastexeSet = Integer.valueOf(getArguments().getString("ExeSet"));
		// ExeKcal may carry decimals; it is parsed as float and truncated toward zero.
		kcal = (int)Float.parseFloat(getArguments().getString("ExeKcal"));

		super.onCreate(savedInstanceState);

		m_strUnitWeight = NemoPreferManager.getUnitWeight(getActivity());

		view = inflater.inflate(R.layout.sports_add_step2_fragment, container, false);
		TextView titleTv = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.steps);
		
		ImageView back = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
				backPressControl();
			}
		});
		
		// The view fields must be bound before anything below touches btn_strength, the pickers or
		// the layouts.
		setInit();
		
		strengthStr = new String[] { 
				getString(R.string.sports_intensity_low), 
				getString(R.string.sports_intensity_mid), 
				getString(R.string.sports_intensity_high) };
		
		ArrayAdapter<String> strengthAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, strengthStr);
		strengthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 운동강도 스피너 설정.
		btn_strength.setAdapter(strengthAdapter);
		// Mid intensity is the default selection when ExeIntensity matches none of the three
		// labels.
		btn_strength.setSelection(1);
		
		// The stored intensity is a localized label, not a code, so it is compared against each
		// string resource and mapped to its code and spinner position.
		exeIntensity = getArguments().getString("ExeIntensity");
		if (getString(R.string.sports_intensity_low).equals(exeIntensity)){
			exeIntensity = "A";
			btn_strength.setSelection(0);
		}else if (getString(R.string.sports_intensity_mid).equals(exeIntensity)){
			exeIntensity = "B";
			btn_strength.setSelection(1);
		}else if (getString(R.string.sports_intensity_high).equals(exeIntensity)){
			exeIntensity = "C";
			btn_strength.setSelection(2);
		}
		
		tvExeName.setText(choiceExcName);
		
		if (!"0".equals(addType)) {
			DBContactHelper db = new DBContactHelper(getActivity());
			// Single quotes in the code are doubled before being placed in the WHERE clause. Only
			// the first row of the SaveCnt/regDate/ExeName ordering is used.
			ArrayList<Object> objArr = db.readColums("Exercise", " ExeCode = '" + choiceExcCode.replace("'", "''") + "'", "SaveCnt DESC, regDate DESC, ExeName ASC");
			
			db.close();
			if (objArr.size() > 0) {
				// The row list is cast unchecked, assuming readColums returns Exercise objects for
				// this table.
				exerciseList = (ArrayList<Exercise>) (ArrayList) objArr;
				choiceStdMets = exerciseList.get(0).getStdMets();
				choiceExeIntensityFactor1 = exerciseList.get(0).getExeIntensityFactor1();
				choiceExeIntensityFactor2 = exerciseList.get(0).getExeIntensityFactor2();
				choiceExeIntensityFactor3 = exerciseList.get(0).getExeIntensityFactor3();
				choiceExeDistanceFactor = exerciseList.get(0).geteExeDistanceFactor();
				choiceExeSetFactor = exerciseList.get(0).getExeSetFactor();
				choiceExeCountFactor = exerciseList.get(0).getExeCountFactor();
			}
		} else {
			choiceStdMets = 0.0;
			choiceExeIntensityFactor1 = 0.0;
			choiceExeIntensityFactor2 = 0.0;
			choiceExeIntensityFactor3 = 0.0;
			choiceExeDistanceFactor = 0.0;
			choiceExeSetFactor = 0.0;
			choiceExeCountFactor = 0.0;
		}

		view.findViewById(R.id.btn_exc).setOnClickListener(this);
		
		btn_strength1.setOnClickListener(this);
		btn_strength2.setOnClickListener(this);
		btn_strength3.setOnClickListener(this);
		minute_picker.setOnChangeListener(this);
		distance_picker.setOnChangeListener(this);
		weight_picker.setOnChangeListener(this);
		// Only the lb case changes the picker unit; otherwise the picker keeps its default unit.
		if ("lb".equals(m_strUnitWeight)) {
			weight_picker.setUnit("lb" ,0);
		}
		count_picker.setOnChangeListener(this);
		set_picker.setOnChangeListener(this);
		kcal_picker.setOnChangeListener(this);
		

		// Seeds the button colours and visible groups from the loaded record. The kcal shown is
		// the stored ExeKcal, not a recalculated value.
		exeIntensityBtnType(exeIntensity);
		addTypeView();

			// Attached after setSelection, so the first callback the spinner delivers still
			// reflects that initial selection and is dropped via spinnerFirst.
			btn_strength.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// 최초 setSelection 호출로 인한 선택 이벤트는 무시
					if (spinnerFirst == true) {
						spinnerFirst = false;
					} else {
						// Spinner positions 0, 1 and 2 map to A, B and C, in the same order as
						// strengthStr.
						if (position == 0) {
							exeIntensity = "A";
						} else if (position == 1) {
							exeIntensity = "B";
						} else {
							exeIntensity = "C";
						}
						exeIntensityBtnType(exeIntensity);
						addExeCalcul();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) { }
			});

		return view;
	}
	
	private void setInit() {
		tvExeName = (TextView) view.findViewById(R.id.tvExeName);
		txt_kcal = (TextView) view.findViewById(R.id.txt_kcal);
		frm_step1 = (LinearLayout) view.findViewById(R.id.frm_step1);
		frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
		frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);
		btn_strength1 = (TextView) view.findViewById(R.id.btn_strength1);
		btn_strength2 = (TextView) view.findViewById(R.id.btn_strength2);
		btn_strength3 = (TextView) view.findViewById(R.id.btn_strength3);
		btn_strength = (Spinner)  view.findViewById(R.id.btn_strength);
		lay_addtype1 = (LinearLayout) view.findViewById(R.id.lay_addtype1);
		lay_addtype2 = (LinearLayout) view.findViewById(R.id.lay_addtype2);
		lay_addtype3 = (LinearLayout) view.findViewById(R.id.lay_addtype3);
		lay_addtype4 = (LinearLayout) view.findViewById(R.id.lay_addtype4);
		lay_addtype5 = (LinearLayout) view.findViewById(R.id.lay_addtype5);
		lay_addtype6 = (LinearLayout) view.findViewById(R.id.lay_addtype6);

		minute_picker = (ItemPicker) view.findViewById(R.id.minute_picker);
		kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);
		distance_picker = (ItemDistancePicker) view.findViewById(R.id.distance_picker);
		exesize_picker = (ItemPicker) view.findViewById(R.id.exesize_picker);
		weight_picker = (ItemPicker) view.findViewById(R.id.weight_picker);
		count_picker = (ItemPicker) view.findViewById(R.id.count_picker);
		set_picker = (ItemPicker) view.findViewById(R.id.set_picker);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The save button. The three text buttons below duplicate the spinner's intensity
		// selection.
		case R.id.btn_exc: OnClickAddExeTask();break;
		
		case R.id.btn_strength1:
			exeIntensity = "A";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
			break;
		case R.id.btn_strength2:
			exeIntensity = "B";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
			break;
		case R.id.btn_strength3:
			exeIntensity = "C";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
			break;
		}
	}
	

	
	private void OnClickAddExeTask() {

		JSONObject obj = new JSONObject();
		try {
			// The UID preference is assumed non-null here, since toString is called on it
			// directly.
			obj.put("UID", NemoPreferManager.getMyUID(getActivity()).toString());
			obj.put("SN", baseExeSN);
			obj.put("Year", Year);
			obj.put("Month", Month);
			obj.put("Day", Day);
			obj.put("Execode", choiceExcCode);
			obj.put("ExeName", choiceExcName);
			
			// Low intensity sends factor 3 and high sends factor 1, matching the factor chosen for
			// each code in addExeCalcul. With no recognised code, an empty label and factor 0 are
			// sent.
			if ("A".equals(exeIntensity)) {
				obj.put("ExeIntensity", (String) getText(R.string.sports_intensity_low));
				obj.put("ExeIntensityFactor", choiceExeIntensityFactor3);
			} else if ("B".equals(exeIntensity)) {
				obj.put("ExeIntensity", (String) getText(R.string.sports_intensity_mid));
				obj.put("ExeIntensityFactor", choiceExeIntensityFactor2);
			} else if ("C".equals(exeIntensity)) {
				obj.put("ExeIntensity", (String) getText(R.string.sports_intensity_high));
				obj.put("ExeIntensityFactor", choiceExeIntensityFactor1);
			} else {
				obj.put("ExeIntensity", "");
				obj.put("ExeIntensityFactor", 0);
			}
			obj.put("ExeTime", lastexeTime);
			obj.put("ExeDistance", lastexeDistanceFactor);
			// The server receives kg, so an lb weight such as 150 is converted through
			// CommonFc.ConvertLbToKg before being put.
			double sendWeight = lastexeWeight;
			if ("lb".equals(m_strUnitWeight)) {
				sendWeight = Double.parseDouble(CommonFc.ConvertLbToKg(getActivity(), String.valueOf(lastexeWeight)));
			}
			obj.put("ExeWeight", sendWeight);
			obj.put("ExeCount", lastexeCount);
			obj.put("ExeSet", lastexeSet);
			// The picker shows the user's energy unit. In kJ mode it is converted back to kcal,
			// and if the conversion throws, the unconverted picker value is sent.
			String energyKcal = "" + kcal_picker.getCurrent();
			try {
				if (NemoPreferManager.getUnitEnergy(getActivity()).equals(getString(R.string.settingsUnitKj)))
					energyKcal = "" + UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent());
			} catch (Exception e) {
				e.printStackTrace();
			}
			obj.put("ExeKcal", energyKcal);
		} catch (JSONException e) {
			return;
		}
		// The handler receives an InbodyResponseCode whose data is the response body as a
		// StringBuilder. Only successful responses are parsed and passed to
		// OnClickAddExeTaskSuccess.
		InbodyMainUrl.Exe_SetJsonModifyExe(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder sb = (StringBuilder) response.getData();

					OnScreenLog.log(getActivity(), "responese = " + sb.toString());

					try {
						JSONObject jObj = new JSONObject(sb.toString());
						OnClickAddExeTaskSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					OnScreenLog.log(getActivity(), "responese = " + response.getErrorMsg());
				}
			}
		}, obj);
	}

	private void OnClickAddExeTaskSuccess(JSONObject json_data) {
		try {
			
			// Only Result "1" counts as saved. The server's ExeKcal and its Msg (passed on as the
			// saved count) are forwarded to the main screen.
			if ( "1".equals(json_data.getString("Result").toString()) ) {
				String ExeKcal = json_data.getString("ExeKcal").toString();
				String savedSportsCount = json_data.getString("Msg");
			
				try {
					((SportsMainActivity) getActivity()).goMain("update", baseExeSN, ExeKcal, String.format("%4d.%02d.%02d", Integer.valueOf(Year), Integer.valueOf(Month), Integer.valueOf(Day)), savedSportsCount);
				
				} catch (NullPointerException e) {
					// Calling goMain on a null getActivity() (fragment already detached) throws
					// NullPointerException, which is caught here so the callback does not crash.
					e.printStackTrace();
				}
				
			} else {
				// Any other Result shows the registration-failure alert. Missing keys or a
				// non-numeric date fall into the outer catch instead.
				CommonFc.noticeAlert(getActivity(), (String)getText(R.string.sports_new_exercise_reg_fail));
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Step-2 kcal 계산.
	 * 공식 : myWeight * baseMets * (tempMin / 60) * 1.05 또는
	 * myWeight * baseMets * (세트 * 카운트) * 1.05
	 */
	private void addExeCalcul() {
		// Example for type "1" with weight 60, stdMets 8, factor2 1.0, intensity B and 30 minutes:
		// 60*8*(30/60)*1.05 = 252 kcal. Types "3" and "5" ignore intensity; type "3" multiplies
		// stdMets by the lifted weight in kg instead of an intensity factor.
		kcal = 0;
		double baseMets = 0;
		// addType 별로 구분
		if ("1".equals(addType)) {
			if ("A".equals(exeIntensity)) {
				baseMets = choiceStdMets * choiceExeIntensityFactor3;
			} else if ("B".equals(exeIntensity)) {
				baseMets = choiceStdMets * choiceExeIntensityFactor2;
			} else if ("C".equals(exeIntensity)) {
				baseMets = choiceStdMets * choiceExeIntensityFactor1;
			}
			// The minute value passes through CommonFc.numberChk before being parsed back to a
			// double.
			double tempMin = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));
			kcal = (int) Math.round(myWeight * baseMets * (tempMin / 60) * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("2".equals(addType)) {
			if ("A".equals(exeIntensity)) {
				baseMets = choiceStdMets * choiceExeIntensityFactor3;
			} else if ("B".equals(exeIntensity)) {
				baseMets = choiceStdMets * choiceExeIntensityFactor2;
			} else if ("C".equals(exeIntensity)) {
				baseMets = choiceStdMets * choiceExeIntensityFactor1;
			}
			// Type "2" first derives distance from time and MET, rounded to one decimal. For
			// example, 30 minutes with baseMets 10 gives 5.0, and kcal is then computed from that
			// distance rather than from time.
			lastexeDistanceFactor = CommonFc.NumberRound(Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"))
					/ 60 * baseMets, 1);
			distance_picker.setCurrent((float) lastexeDistanceFactor);
			kcal = (int) Math.round(choiceStdMets * choiceExeDistanceFactor * lastexeDistanceFactor * myWeight * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("3".equals(addType)) {
			// 무게
			double dblTemp = lastexeWeight;
			// 만약 lb 미국식 파운드이면, kg 키로그램으로 set 한다.
			if ("lb".equals(m_strUnitWeight)) {
				String strTempWeight = CommonFc.ConvertLbToKg(getActivity(),String.valueOf(dblTemp));
				dblTemp = Double.parseDouble(strTempWeight);
			}
			
			baseMets = choiceStdMets * dblTemp;
			
			double tempMin = lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor;
			kcal = (int) Math.round(myWeight * baseMets * tempMin * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("4".equals(addType)) {
			if ("A".equals(exeIntensity)) {
				baseMets = choiceStdMets * choiceExeIntensityFactor3;
			} else if ("B".equals(exeIntensity)) {
				baseMets = choiceStdMets * choiceExeIntensityFactor2;
			} else if ("C".equals(exeIntensity)) {
				baseMets = choiceStdMets * choiceExeIntensityFactor1;
			}
			double tempMin = lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor;
			kcal = (int) Math.round(myWeight * baseMets * tempMin * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("5".equals(addType)) {
			double tempMin = lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor;
			kcal = (int) Math.round(choiceStdMets * myWeight * tempMin * 1.05);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("0".equals(addType)) {
			// Free entry has no formula: the picker value is read back and passed through
			// convertOnlyValueSimple, and the picker itself is not updated.
			kcal = kcal_picker.getCurrent();
			kcal = UnitEnergy.convertOnlyValueSimple(getActivity(), kcal);
		}
	}

	private void addExeDistanceCalcul() {
		// A user-set distance gives kcal directly, and the intensity is then re-derived from that
		// distance by addExeBackCalcul.
		kcal = (int) Math.round(choiceStdMets * choiceExeDistanceFactor * lastexeDistanceFactor * myWeight * 1.05);
		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		addExeBackCalcul();
	}

	private void addExeBackCalcul() {
		// exeIntensity 설정.
		double tempKcal;
		double tempMin;
		double tempX;

		// Each branch inverts its forward formula to recover the intensity factor. For type "1",
		// 252 kcal, stdMets 8, weight 60 and 30 minutes give 252/(8*60*0.5*1.05) = 1.0. A zero
		// divisor gives an infinite or NaN quotient, and both fall through to "C" in
		// choiceExeIntensityFactorValue.
		if ("1".equals(addType)) {
			tempKcal = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()), "3"));
			tempMin = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));
			tempX = tempKcal / (choiceStdMets * myWeight * (tempMin / 60) * 1.05);
			exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempX);
			exeIntensityBtnType(exeIntensity);
		} else if ("2".equals(addType)) {
			tempMin = Double.valueOf(CommonFc.numberChk(String.valueOf(lastexeTime), "3"));
			// 속도값 구하는 공식
			tempX = (lastexeDistanceFactor / ((tempMin / 60) * choiceStdMets));
			exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempX);
			exeIntensityBtnType(exeIntensity);
		} else if ("4".equals(addType)) {
			tempKcal = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()), "3"));
			tempX = (tempKcal / (choiceStdMets * myWeight * lastexeSet * choiceExeSetFactor * lastexeCount * choiceExeCountFactor * 1.05));
			exeIntensity = choiceExeIntensityFactorValue(choiceExeIntensityFactor1, choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempX);
			exeIntensityBtnType(exeIntensity);
		}
	}

	/**
	 * Reverse of the distance-based kcal: distance = kcal / (stdMets * distanceFactor * weight *
	 * 1.05). The result is not rounded before it goes to the picker.
	 */
	private void addExeKcalDistanceCalcul() {
		double tempKcal = Double.valueOf(CommonFc.numberChk(String.valueOf(kcal_picker.getCurrent()), "3"));
		lastexeDistanceFactor = (tempKcal / (choiceStdMets * choiceExeDistanceFactor * myWeight * 1.05));
		distance_picker.setCurrent((float) lastexeDistanceFactor);
		// The new distance is then used to re-pick the intensity, so the buttons follow the edited
		// kcal.
		addExeBackCalcul();
	}

	/**
	 * Picks the factor nearest tempX by comparing against midpoints. With factors 3, 2, 1 = 0.8,
	 * 1.0, 1.2 the cut points are 0.9 and 1.1, so 0.85 gives A, 1.0 gives B and 1.15 gives C.
	 */
	private String choiceExeIntensityFactorValue(double exeIntensityFactor1, double exeIntensityFactor2, double exeIntensityFactor3, double tempX) {
		String tempVal;
		if (tempX < (exeIntensityFactor3 + exeIntensityFactor2) / 2) {
			tempVal = "A";
		} else if (tempX < (exeIntensityFactor2 + exeIntensityFactor1) / 2) {
			tempVal = "B";
		} else {
			tempVal = "C";
		}
		return tempVal;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void backPressControl() {
		// Pops only when an entry exists, so with an empty back stack the back arrow does nothing.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		}
	}
	
	private void exeIntensityBtnType(String exeIntensity){
		// All three are reset to gray before one is highlighted, so an unrecognised code leaves
		// none green.
		btn_strength1.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength2.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength3.setTextColor(getResources().getColor(R.color.textGray));
		if ("A".equals(exeIntensity)) {
			btn_strength1.setTextColor(getResources().getColor(R.color.textGreen));
		} else if ("B".equals(exeIntensity)) {
			btn_strength2.setTextColor(getResources().getColor(R.color.textGreen));
		} else if ("C".equals(exeIntensity)) {
			btn_strength3.setTextColor(getResources().getColor(R.color.textGreen));
		}
	}
	
	private void addTypeView(){
		// Every group is hidden first, so switching addType never leaves a previous type's pickers
		// visible.
		lay_addtype1.setVisibility(View.GONE);
		lay_addtype2.setVisibility(View.GONE);
		lay_addtype3.setVisibility(View.GONE);
		lay_addtype4.setVisibility(View.GONE);
		lay_addtype5.setVisibility(View.GONE);
		lay_addtype6.setVisibility(View.GONE);
		
		if ("1".equals(addType)) {
			/*
			 * 엑스타입 1번째 ( 강도 조절 : 달리기/스키/자전거 )
			 */
			lay_addtype1.setVisibility(View.VISIBLE);
			/*
			 * 엑스타입 2번째 ( 시간, 칼로리 : 공통 )
			 */
			lay_addtype2.setVisibility(View.VISIBLE);
			minute_picker.setCurrent(lastexeTime);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("2".equals(addType)) {
			/*
			 * 엑스타입 1번째 ( 강도 조절 : 달리기/스키/자전거 )
			 */
			lay_addtype1.setVisibility(View.VISIBLE);
			/*
			 * 엑스타입 3번째 ( 거리 : 달리기/스키/자전거 )
			 */
			lay_addtype3.setVisibility(View.VISIBLE);
			/*
			 * 엑스타입 2번째 ( 시간, 칼로리 : 공통 )
			 */
			lay_addtype2.setVisibility(View.VISIBLE);
			distance_picker.setCurrent((float) lastexeDistanceFactor);
			minute_picker.setCurrent(lastexeTime);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("3".equals(addType)) {
			/*
			 * 엑스타입 4번째 ( 무게 : 헬스(헬스기구 사용) )
			 */
			lay_addtype4.setVisibility(View.VISIBLE);
			/*
			 * 엑스타입 5번째 ( 갯수/세트 : 점핑잭/팔굽혀펴기 (헬스 기구 사용 안할시) )
			 */
			lay_addtype5.setVisibility(View.VISIBLE);
			/*
			 * 엑스타입 6번째 ( 무게,횟수,갯수 : 웨이트/푸쉬업 (헬스 기구 사용시) )
			 */
			lay_addtype6.setVisibility(View.VISIBLE);
			// The pickers take ints, so the stored weight, count and set are truncated before
			// being shown.
			weight_picker.setCurrent((int) lastexeWeight);
			count_picker.setCurrent((int) lastexeCount);
			set_picker.setCurrent((int) lastexeSet);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("4".equals(addType)) {
			/*
			 * 엑스타입 1번째 ( 강도 조절 : 달리기/스키/자전거 )
			 */
			lay_addtype1.setVisibility(View.VISIBLE);
			/*
			 * 엑스타입 5번째 ( 갯수/세트 : 점핑잭/팔굽혀펴기 (시간 무관) )
			 */
			lay_addtype5.setVisibility(View.VISIBLE);
			/*
			 * 엑스타입 6번째 ( 무게,횟수,갯수 : 웨이트/푸쉬업 (헬스 기구 사용시) )
			 */
			lay_addtype6.setVisibility(View.VISIBLE);
			count_picker.setCurrent((int) lastexeCount);
			set_picker.setCurrent((int) lastexeSet);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else if ("5".equals(addType)) {
			/*
			 * 엑스타입 5번째 ( 갯수/세트 : 점핑잭/팔굽혀펴기 (시간 무관) )
			 */
			lay_addtype5.setVisibility(View.VISIBLE);
			/*
			 * 엑스타입 6번째 ( 무게,횟수,갯수 : 웨이트/푸쉬업 (헬스 기구 사용시) )
			 */
			lay_addtype6.setVisibility(View.VISIBLE);
			count_picker.setCurrent((int) lastexeCount);
			set_picker.setCurrent((int) lastexeSet);
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		} else {
			// Any other addType, including "0", shows no group and only seeds the kcal picker.
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), kcal));
		}
	}

	@Override
	public void onChanged(ItemDistancePicker picker, double oldVal, double newVal) {	
		int tempId = picker.getId();
		switch (tempId){
		case R.id.distance_picker :
			// The new distance is stored before recalculating, because addExeDistanceCalcul reads
			// lastexeDistanceFactor.
			lastexeDistanceFactor = newVal;
			addExeDistanceCalcul();
			break;
		}
	}

	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {
		int tempId = picker.getId();
		
		switch (tempId){
		// minute_picker
		case R.id.minute_picker :
			// Each input picker stores its new value in the shared field and then reruns the
			// forward formula for the current addType.
			lastexeTime = newVal;
			addExeCalcul();
		break;
		// weight_picker
		case R.id.weight_picker :
			lastexeWeight = newVal;
			addExeCalcul();
		break;
		// count_picker
		case R.id.count_picker :
			lastexeCount = newVal;
			addExeCalcul();
		break;
		// set_picker
		case R.id.set_picker : 
			lastexeSet = newVal;
			addExeCalcul();
		break;
		// kcal_picker
		case R.id.kcal_picker :
			// The raw picker value, in the user's energy unit, is stored. Types "1" and "4"
			// re-derive intensity, "2" re-derives distance, and "0" re-reads the picker; for "3"
			// and "5" only the field changes.
			kcal = newVal;
			if ("1".equals(addType)) {
				addExeBackCalcul();
			} else if ("2".equals(addType)) {
				addExeKcalDistanceCalcul();
			} else if ("4".equals(addType)) {
				addExeBackCalcul();
			} else if ("0".equals(addType)) {
				addExeCalcul();
			}
		break;
		}
	}
}
