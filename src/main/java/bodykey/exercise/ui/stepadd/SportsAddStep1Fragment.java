package bodykey.exercise.ui.stepadd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.base.database.DBContactHelper;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.Exercise;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.ui.ItemDistancePicker;
import bodykey.base.ui.ItemPicker;
import bodykey.base.ui.ItemPicker.OnChangedListener;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.exercise.ui.main.ExcAdapter;
import bodykey.exercise.ui.main.SportsMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, scroll and both picker-change interfaces itself, so every button and
 * picker in the layout routes back into this one object and its shared calculation fields.
 */
@SuppressLint("SimpleDateFormat")
public class SportsAddStep1Fragment extends ListFragment implements OnClickListener, OnScrollListener,
		OnChangedListener, ItemDistancePicker.OnChangedListener {

	final String TAG = SportsAddStep1Fragment.class.getSimpleName();

	View view;
	Handler mHandler;
	/**
	 * Counts 100 ms handler ticks since the last keystroke in the search box. It is static, so all
	 * instances of the fragment share one counter; `onTextChanged` resets it to 0 and the search
	 * fires once it passes 7.
	 */
	private static int nTimeCount = 0;
	/**
	 * Request code for the new-record activity. That activity is started through the host
	 * activity, so its result is delivered to the activity, not to this fragment.
	 */
	final int NEW_ADD = 1001;
	LinearLayout footer;
	LinearLayout loading;

	Context mContext;
	public EditText ini_excname;
	TextView tvExeName;
	/**
	 * Length of the text of the latest search; zero hides the "no result" footer, lists every
	 * exercise, and skips the server fallback, which needs at least 2 characters.
	 */
	int textlength = 0;
	/**
	 * Search-box text saved when switching to an input frame, so `backPressControl` can put the
	 * same query back and rerun it.
	 */
	String before_ini_excname = "";

	TextView txt_title, txt_kcal;
	ImageButton btn_back;
	TextView btn_strength1, btn_strength2, btn_strength3;
	Spinner btn_strength;
	LinearLayout lay_nosearch, lay_addtype1, lay_addtype2, lay_addtype3, lay_addtype4, lay_addtype5, lay_addtype6;;
	TextView tvSearchlistFooter;
	RelativeLayout frm_step1;
	LinearLayout frm_step2, frm_step3;

	ItemPicker minute_picker;
	ItemPicker kcal_picker;
	ItemDistancePicker distance_picker;
	ItemPicker weight_picker;
	ItemPicker count_picker;
	ItemPicker set_picker;
	ItemPicker exesize_picker;

	RelativeLayout layoutLine;
	ImageView imgSearch;
	private ListView searchResultLv;
	private Button btnImport;

	/**
	 * A one-element array, so `array_sort` starts as a list holding a single null;
	 * `callExcBaseList` clears it before each search.
	 */
	private String[] listview_names;
	private ArrayList<String> array_sort;

	ArrayList<Exercise> exerciseList;
	/**
	 * Rows returned by `db.readColums`; `setSearchResultAdapter` reinterprets the same list as
	 * `Exercise` items for the adapter.
	 */
	private ArrayList<Object> objArr;
	/**
	 * Helper created anew in each local search and also used by `callExcBaseListSuccess` for the
	 * follow-up lookup of server-returned codes.
	 */
	private DBContactHelper db;
	protected SQLiteDatabase dbc;

	private Button sportsBtnLoadHistory;
	private TextView sportsTvHistoryDate;
	private TextView sportsTvHistory;
	private Button sportsBtnPrevHistory;
	private Button sportsBtnNextHistory;
	private LinearLayout sportsHistoryOpenBtnOuter;
	private ImageView sportsHistoryOpenBtn;
	private LinearLayout sportsHistoryWindow;
	private Button sportsHistoryCloseBtn;
	private LinearLayout sportsToolbar;

	private String myUID;

	/**
	 * Target date strings from the fragment arguments; they are sent with every save request and
	 * formatted into the date handed to `goMain`.
	 */
	String Year;
	String Month;
	String Day;

	/**
	 * Intensity code: "A" is low, "B" mid, "C" high, and "" means none. The codes match spinner
	 * positions 0, 1 and 2 and the three `btn_strength` labels.
	 */
	String exeIntensity;

	/**
	 * Properties of the tapped exercise. An empty `choiceExcCode` marks a user-defined exercise,
	 * which uses `addType` "0" and gets its calories straight from the kcal picker.
	 */
	String choiceExcCode = "";
	String choiceExcName = "";
	double choiceStdMets = 0;
	double choiceExeIntensityFactor1 = 0;
	double choiceExeIntensityFactor2 = 0;
	double choiceExeIntensityFactor3 = 0;
	double choiceExeDistanceFactor = 0;
	double choiceExeSetFactor = 0;
	double choiceExeCountFactor = 0;

	/**
	 * Body weight used as a factor in every calorie formula; 60.0 when no weight preference is
	 * stored.
	 */
	double myWeight;
	/**
	 * Calculation mode, taken from the first character of the exercise code or set to "0" for
	 * user-defined rows. "1" means time and intensity; "2" adds distance; "3" is weight, reps and
	 * sets; "4" is intensity, reps and sets; "5" is reps and sets only.
	 */
	String addType = "1";
	String m_strUnitWeight = "kg";

	/**
	 * Current input values mirrored from the pickers. They are reset to per-type defaults in
	 * `addTypeView`, overwritten from the server's last record, updated in `onChanged`, and sent
	 * as-is on save.
	 */
	int lastexeTime;
	int lastexeKcal;
	double lastexeDistanceFactor;
	double lastexeWeight;
	double lastexeSet;
	double lastexeCount;

	/**
	 * Local row number of the tapped exercise, passed to `db.updateContact` after a successful
	 * save.
	 */
	int choiceExcSN = 0;

	/**
	 * Current calorie result as an int. Most paths store kcal, but a kcal-picker change stores the
	 * raw picker value, which is kJ in kJ mode.
	 */
	int kcal;

	String newExeName;
	String newExeKcal;
	/**
	 * Spinner labels in low, mid, high order; `api_Exe_GetJsonLastExeSuccess` and
	 * `OnClickAddExeTask` compare against and send these same localized strings.
	 */
	String[] strengthStr;
	/**
	 * Date of the history entry currently shown in the toolbar, set by
	 * `responseSportsHistoryExist` and sent by `requestLoadHistory` as the source day.
	 */
	private String strLoadHistoryDay;
	private String strLoadHistoryMonth;
	private String strLoadHistoryYear;

	/**
	 * Reads the user id, the target date and the body weight, then inflates the layout and binds
	 * views through `setInit`. It wires every listener, sets up the debounce handler for the
	 * search box, and runs an initial empty search that lists all local exercises. The order
	 * matters: the footer must be inflated before `setInit` and the views bound before any
	 * listener is attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonFc.log(getClass());
		myUID = NemoPreferManager.getMyUID(getActivity());
		Year = getArguments().getString("Year");
		Month = getArguments().getString("Month");
		Day = getArguments().getString("Day");

		// 체중 정보가 없을 때의 기본값
		myWeight = 60.0;
		// The stored weight may use a decimal comma, so the comma is swapped for a point before
		// parsing; for example "65,5" becomes 65.5.
		if (NemoPreferManager.getMyWeight(getActivity()) != null
				&& !"".equals(NemoPreferManager.getMyWeight(getActivity()))) {
			myWeight = Double.valueOf(NemoPreferManager
					.getMyWeight(getActivity()).replace(",", "."));
		}

		listview_names = new String[1];
		array_sort = new ArrayList<String>(Arrays.asList(listview_names));

		super.onCreate(savedInstanceState);

		mContext = this.getActivity();

		m_strUnitWeight = NemoPreferManager.getUnitWeight(getActivity());

		view = inflater.inflate(R.layout.sports_add_step1_fragment, container,
				false);

		TextView titleTv = (TextView) view
				.findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.sports_search);

		ImageView back = (ImageView) view
				.findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backPressControl();
			}
		});
		// Inflated before `setInit` because `setInit` looks up `loading`, `lay_nosearch` and the
		// footer text inside this view.
		footer = (LinearLayout) inflater.inflate(
				R.layout.listview_searchlist_footer, null);
		setInit();
		// 검색시작
		btn_back.setOnClickListener(this);
		lay_nosearch.setOnClickListener(this);
		view.findViewById(R.id.btn_exc).setOnClickListener(this);
		view.findViewById(R.id.btn_newexc).setOnClickListener(this);
		btn_strength1.setOnClickListener(this);
		btn_strength2.setOnClickListener(this);
		btn_strength3.setOnClickListener(this);
		// Spinner positions 0, 1 and 2 map to "A", "B" and "C"; any other position falls through
		// to "C". The buttons are recoloured and the calories recomputed on each selection.
		btn_strength.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView,
					int position, long id) {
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

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		strengthStr = new String[] {
				getString(R.string.sports_intensity_low),
				getString(R.string.sports_intensity_mid),
				getString(R.string.sports_intensity_high), };

		ArrayAdapter<String> strengthAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				strengthStr);
		strengthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		btn_strength.setAdapter(strengthAdapter);
		// Starts the spinner on the middle intensity, matching the "B" default that
		// `frm_viewControl(2)` applies.
		btn_strength.setSelection(1);
		minute_picker.setOnChangeListener(this);
		distance_picker.setOnChangeListener(this);
		weight_picker.setOnChangeListener(this);
		count_picker.setOnChangeListener(this);
		set_picker.setOnChangeListener(this);
		kcal_picker.setOnChangeListener(this);
		frm_step2.setOnClickListener(this);

		// 입력이 멈춘 뒤 일정 시간이 지나면 검색한다.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				nTimeCount++;
				// 다시 메시지를 보낸다.(반복)
				mHandler.sendEmptyMessageDelayed(0, 100);
				if (nTimeCount > 7) {
					callExcBaseList(ini_excname.getText().toString());
					mHandler.removeMessages(0);
				}
				super.handleMessage(msg);
			}
		};

		ini_excname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke restarts the countdown: pending ticks are dropped and a fresh
				// tick is sent immediately with the count at zero.
				nTimeCount = 0;
				mHandler.removeMessages(0);// 혹시 핸들러에 전달된 메세지가 있으면 모두 제거하고...
				mHandler.sendEmptyMessage(0);// 핸들러 연산 Thread를 동작시킨다.
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Empty text makes `callExcBaseList` use "1=1", so the screen opens with every local
		// exercise listed.
		callExcBaseList(ini_excname.getText().toString());

		searchResultLv.setOnScrollListener(this);

		// Hides the keyboard and moves focus to the title so the search box does not take focus
		// when the screen opens.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ini_excname.getWindowToken(), 0);
		ini_excname.clearFocus();
		txt_title.requestFocus();

		return view;
	}

	/**
	 * Binds every view field; `loading`, `lay_nosearch` and the footer text come from `footer`,
	 * and the rest come from the fragment layout. The weight picker is switched to pounds when
	 * that unit is set. The footer is added to the list here, before `setSearchResultAdapter` ever
	 * sets an adapter, and the history toolbar is wired last.
	 */
	private void setInit() {
		loading = (LinearLayout) footer.findViewById(R.id.loading);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		txt_kcal = (TextView) view.findViewById(R.id.txt_kcal);
		lay_nosearch = (LinearLayout) footer.findViewById(R.id.lay_nosearch);
		tvSearchlistFooter = (TextView) footer
				.findViewById(R.id.tvSearchlistFooter);
		// Passed through `Html.fromHtml` so markup inside the string resource renders as styled
		// text.
		tvSearchlistFooter.setText(Html.fromHtml(""
				+ getText(R.string.sports_search_noresult)));

		frm_step1 = (RelativeLayout) view.findViewById(R.id.frm_step1);
		frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
		frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);

		btn_strength1 = (TextView) view.findViewById(R.id.btn_strength1);
		btn_strength2 = (TextView) view.findViewById(R.id.btn_strength2);
		btn_strength3 = (TextView) view.findViewById(R.id.btn_strength3);
		btn_strength = (Spinner) view.findViewById(R.id.btn_strength);

		lay_addtype1 = (LinearLayout) view.findViewById(R.id.lay_addtype1);
		lay_addtype2 = (LinearLayout) view.findViewById(R.id.lay_addtype2);
		lay_addtype3 = (LinearLayout) view.findViewById(R.id.lay_addtype3);
		lay_addtype4 = (LinearLayout) view.findViewById(R.id.lay_addtype4);
		lay_addtype5 = (LinearLayout) view.findViewById(R.id.lay_addtype5);
		lay_addtype6 = (LinearLayout) view.findViewById(R.id.lay_addtype6);

		minute_picker = (ItemPicker) view.findViewById(R.id.minute_picker);
		kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);
		distance_picker = (ItemDistancePicker) view
				.findViewById(R.id.distance_picker);
		exesize_picker = (ItemPicker) view.findViewById(R.id.exesize_picker);
		weight_picker = (ItemPicker) view.findViewById(R.id.weight_picker);
		if ("lb".equals(m_strUnitWeight)) {
			weight_picker.setUnit("lb", 0);
		}
		count_picker = (ItemPicker) view.findViewById(R.id.count_picker);
		set_picker = (ItemPicker) view.findViewById(R.id.set_picker);

		ini_excname = (EditText) view.findViewById(R.id.ini_excname);
		tvExeName = (TextView) view.findViewById(R.id.tvExeName);
		searchResultLv = (ListView) view.findViewById(android.R.id.list);
		searchResultLv.addFooterView(footer);
		btnImport = (Button) view.findViewById(R.id.btnImport);
		btnImport.setOnClickListener(this);

		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		layoutLine = (RelativeLayout) view.findViewById(R.id.layoutLine);

		setSportToolbarInit();
	}

	/**
	 * Handles a tap on a search result. It collapses the history toolbar, hides the keyboard and
	 * copies the exercise's factors into the `choice*` fields. A user-defined exercise opens the
	 * input frame at once with a kcal-only form; any other exercise derives `addType` and waits
	 * for the server's last record before showing the input frame.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (l.getItemAtPosition(position) == null) {
			return;
		}

		// Height 0 hides the history toolbar while the input frame is used.
		setToolbarLayout(0);
		ini_excname.setEnabled(true);
		ini_excname.setClickable(true);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
		Object o = l.getItemAtPosition(position);
		// A row with no item, such as the list footer, is ignored at the start of this method.
		if (o != null) {
			// All six input rows are hidden here; `addTypeView` or the last-record handler
			// re-shows the ones the exercise type needs.
			Exercise obj_item = (Exercise) o;
			choiceExcSN = obj_item.getSn();
			choiceExcCode = obj_item.getExeCode();
			choiceExcName = obj_item.getExeName();
			choiceStdMets = obj_item.getStdMets();
			choiceExeIntensityFactor1 = obj_item.getExeIntensityFactor1();
			choiceExeIntensityFactor2 = obj_item.getExeIntensityFactor2();
			choiceExeIntensityFactor3 = obj_item.getExeIntensityFactor3();
			choiceExeDistanceFactor = obj_item.geteExeDistanceFactor();
			choiceExeSetFactor = obj_item.getExeSetFactor();
			choiceExeCountFactor = obj_item.getExeCountFactor();
			lay_addtype1.setVisibility(View.GONE);
			lay_addtype2.setVisibility(View.GONE);
			lay_addtype3.setVisibility(View.GONE);
			lay_addtype4.setVisibility(View.GONE);
			lay_addtype5.setVisibility(View.GONE);
			lay_addtype6.setVisibility(View.GONE);
		}
		// User-defined exercise. `btn_exc` stores the chosen kcal into `ExeCountFactor` for such
		// rows, so a non-zero value here is the figure saved last time and is preloaded instead of
		// the 200 default.
		if ("".equals(choiceExcCode)) { // 신규 추가 일때.
			addType = "0";
			txt_kcal.setText((String) getText(R.string.setting_exc));
			// 기존에 등록된 값이 없음..
			if (0.0 == choiceExeCountFactor) {
				// 기본값 200
				kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(
						getActivity(), 200.0));
			} else { // 기존에 등록된 값이 있어 그값으 대신 넣어줌..
				kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(
						getActivity(), choiceExeCountFactor));
			}
			frm_viewControl(2);
			addTypeView();
			// With `addType` "0" this only reads the kcal picker back into `kcal`.
			addExeCalcul();
			before_ini_excname = ini_excname.getText().toString();
			txt_title.setText(getString(R.string.setting_exc));
			// Shows the chosen name in the app's red colour inside the search box.
			ini_excname.setText(Html.fromHtml("<font color='"
					+ getString(R.color.inbody_red) + "'>" + choiceExcName
					+ "</font>"));
		} else {
			// First character of the code selects the formula; for example a code starting with
			// "2" gives the distance mode. An empty code never reaches here because the branch
			// above handles it.
			addType = choiceExcCode.substring(0, 1);
			txt_kcal.setText(getString(R.string.sports_kcal));
			// The switch to the input frame happens in the response callback, not here.
			api_Exe_GetJsonLastExe(choiceExcCode);
		}

		// Hides the results so they do not show through the input frame.
		searchResultLv.setVisibility(View.INVISIBLE);
		super.onListItemClick(l, v, position, id);
	}

	// 선택한 운동의 최근 기록 조회.
	private void api_Exe_GetJsonLastExe(String $choiceExcCode) {
		// Requests the user's most recent record of this exercise. The handler parses the reply
		// and passes it to `api_Exe_GetJsonLastExeSuccess`; a failed request shows a network
		// toast, and a reply that is not valid JSON is only printed.
		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid", myUID);
			input.putOpt("exeCode", $choiceExcCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		InbodyMainUrl.Exe_GetJsonLastExe(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response
							.getData();

					OnScreenLog.log(((Activity) mContext), "responese = "
							+ stringBuilder.toString());

					try {
						JSONObject jObj = new JSONObject(stringBuilder
								.toString());
						api_Exe_GetJsonLastExeSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toast(R.string.common_network_wrong);
				}
			}
		}, input);
	}

	// 최근 기록 조회 결과 처리
	private void api_Exe_GetJsonLastExeSuccess(JSONObject json) {
		// Opens the input frame for a catalogue exercise. On Result "1" the defaults from
		// `addTypeView` are overwritten with the last saved values for that type, and the server's
		// `ExeKcal` is shown as-is rather than recomputed. Any other Result opens the frame with
		// defaults and a freshly computed `kcal`. Intensity is matched by comparing the server's
		// text with the localized labels; if none match, the "B" default from `addTypeView` stays.
		if (json != null) {

			try {
				String result = json.get("Result").toString();
				if (result != null) {
					if ("1".equals(result)) {
						frm_viewControl(2);
						addTypeView();

						if ("1".equals(addType)) {
							if ((getString(R.string.sports_intensity_low))
									.equals(json.get("ExeIntensity")
											.toString())) {
								exeIntensity = "A";
							} else if ((getString(R.string.sports_intensity_mid))
									.equals(json.get("ExeIntensity")
											.toString())) {
								exeIntensity = "B";
							} else if ((getString(R.string.sports_intensity_high))
									.equals(json.get("ExeIntensity")
											.toString())) {
								exeIntensity = "C";
							}
							exeIntensityBtnType(exeIntensity);
							lastexeTime = Integer.valueOf(json.get("ExeTime")
									.toString());// 운동시간
							lastexeKcal = Integer.valueOf(json.get("ExeKcal")
									.toString());// 운동 Kcal
							kcal = lastexeKcal;
							lay_addtype1.setVisibility(View.VISIBLE);
							lay_addtype2.setVisibility(View.VISIBLE);
						} else if ("2".equals(addType)) {
							if ((getString(R.string.sports_intensity_low))
									.equals(json.get("ExeIntensity")
											.toString())) {
								exeIntensity = "A";
							} else if ((getString(R.string.sports_intensity_mid))
									.equals(json.get("ExeIntensity")
											.toString())) {
								exeIntensity = "B";
							} else if ((getString(R.string.sports_intensity_high))
									.equals(json.get("ExeIntensity")
											.toString())) {
								exeIntensity = "C";
							}
							exeIntensityBtnType(exeIntensity);
							// Distance is rounded to one decimal before it is shown, for example
							// 4.04 becomes 4.0.
							lastexeDistanceFactor = CommonFc.NumberRound(
									Double.valueOf(json.get("ExeDistance")
											.toString()), 1);// 운동 거리
							distance_picker
									.setCurrent((float) (lastexeDistanceFactor));
							lastexeTime = Integer.valueOf(json.get("ExeTime")
									.toString());// 운동시간
							lastexeKcal = Integer.valueOf(json.get("ExeKcal")
									.toString());// 운동 Kcal
							kcal = lastexeKcal;
							lay_addtype1.setVisibility(View.VISIBLE);
							lay_addtype3.setVisibility(View.VISIBLE);
							lay_addtype2.setVisibility(View.VISIBLE);
						} else if ("3".equals(addType)) {
							// 설정단위에 따라서 숫자 업데이트...
							int nExeWeight = ((int) Double.parseDouble(json
									.get("ExeWeight").toString()));
							String strExeWeight = CommonFc.ConvertWeight(
									getActivity(), String.valueOf(nExeWeight));
							lastexeWeight = (int) Double.parseDouble(strExeWeight);
							lastexeCount = Integer.valueOf(
									json.get("ExeCount").toString())
									.intValue(); // 운동개수
							lastexeSet = Integer.valueOf(
									json.get("ExeSet").toString()).intValue(); // 운동 세트
							lastexeKcal = Integer.valueOf(json.get("ExeKcal")
									.toString());// 운동 Kcal
							kcal = lastexeKcal;
							lay_addtype4.setVisibility(View.VISIBLE);
							lay_addtype5.setVisibility(View.VISIBLE);
							lay_addtype6.setVisibility(View.VISIBLE);
						} else if ("4".equals(addType)) {
							if ((getString(R.string.sports_intensity_low))
									.equals(json.get("ExeIntensity")
											.toString())) {
								exeIntensity = "A";
							} else if ((getString(R.string.sports_intensity_mid))
									.equals(json.get("ExeIntensity")
											.toString())) {
								exeIntensity = "B";
							} else if ((getString(R.string.sports_intensity_high))
									.equals(json.get("ExeIntensity")
											.toString())) {
								exeIntensity = "C";
							}
							exeIntensityBtnType(exeIntensity);
							lastexeCount = Integer.valueOf(
									json.get("ExeCount").toString())
									.intValue(); // 운동개수
							lastexeSet = Integer.valueOf(
									json.get("ExeSet").toString()).intValue(); // 운동 세트
							lastexeKcal = Integer.valueOf(json.get("ExeKcal")
									.toString());// 운동 Kcal
							kcal = lastexeKcal;
							lay_addtype1.setVisibility(View.VISIBLE);
							lay_addtype5.setVisibility(View.VISIBLE);
							lay_addtype6.setVisibility(View.VISIBLE);
						} else if ("5".equals(addType)) {
							lastexeCount = Integer.valueOf(
									json.get("ExeCount").toString())
									.intValue(); // 운동개수
							lastexeSet = Integer.valueOf(
									json.get("ExeSet").toString()).intValue(); // 운동 세트
							lastexeKcal = Integer.valueOf(json.get("ExeKcal")
									.toString());// 운동 Kcal
							kcal = lastexeKcal;
							lay_addtype5.setVisibility(View.VISIBLE);
							lay_addtype6.setVisibility(View.VISIBLE);
						}

						// Pushes every `lastexe*` field into its picker, including fields this
						// type does not use, which hold the zeros or defaults left by
						// `addTypeView`.
						minute_picker.setCurrent(lastexeTime); // 운동시간
						weight_picker.setCurrent((int) lastexeWeight); // 운동무게
						count_picker.setCurrent((int) lastexeCount); // 운동개수
						set_picker.setCurrent((int) lastexeSet); // 운동세트
						distance_picker.setmSValue((float) lastexeDistanceFactor); // 운동거리
						// The kcal picker shows the value in the user's energy unit, while `kcal`
						// itself keeps the server's kcal figure.
						kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastexeKcal));

						before_ini_excname = ini_excname.getText().toString();
						setToolbarLayout(0);
						txt_title.setText(getString(R.string.setting_exc));

						// Replaces the editable search box with a fixed label showing the chosen
						// name while the input frame is open.
						imgSearch.setVisibility(View.GONE);
						ini_excname.setVisibility(View.GONE);
						layoutLine.setVisibility(View.VISIBLE);
						tvExeName.setVisibility(View.VISIBLE);
						tvExeName.setText(choiceExcName);
					} else {
						frm_viewControl(2);
						addTypeView();
						addExeCalcul();
						before_ini_excname = ini_excname.getText().toString();
						txt_title.setText(getString(R.string.setting_exc));

						imgSearch.setVisibility(View.GONE);
						ini_excname.setVisibility(View.GONE);
						layoutLine.setVisibility(View.VISIBLE);
						tvExeName.setVisibility(View.VISIBLE);
						tvExeName.setText(choiceExcName);
					}
				} else {
					// Reached when Result is present but is not "1"; `get` throws before this when
					// the key is missing, and that exception is only printed.
					noticeAlert(R.string.sports_lastinfo_fail);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			toast(R.string.common_network_wrong);
		}
	}

	/**
	 * Runs a name search and fills the list. It only acts on the search screen: the search frame
	 * is visible, or neither input frame is. The debounce handler can still fire after the user
	 * has moved on, and this check stops that late search from replacing the list.
	 */
	private void callExcBaseList(final String search) {
		if (frm_step1.getVisibility() == View.VISIBLE
				|| (frm_step2.getVisibility() != View.VISIBLE && frm_step3
						.getVisibility() != View.VISIBLE)) { // 검색 화면일 때만 처리

			textlength = search.length();
			if (textlength == 0) {
				lay_nosearch.setVisibility(View.INVISIBLE);
			} else {
				lay_nosearch.setVisibility(View.VISIBLE);
			}

			String query_where = null;
			if (textlength > 0) {
				// Single quotes are doubled for SQL, so typing o'clock produces `ExeName LIKE
				// '%o''clock%'`.
				query_where = "ExeName LIKE '%" + search.replace("'", "''") + "%'";
			} else {
				query_where = "1=1";
			}

			array_sort.clear();
			objArr = null;

			db = new DBContactHelper(getActivity());

			if (textlength > 0) {
				// With search text, shorter names rank first among rows with equal save counts and
				// dates, so "Run" lists before "Running".
				objArr = db.readColums("Exercise", query_where,
						"SaveCnt DESC, regDate DESC, length(ExeName) ASC, ExeName ASC");
			} else {
				objArr = db.readColums("Exercise", query_where,
						"SaveCnt DESC, regDate DESC, ExeName ASC");
			}

			db.close();

			if (objArr.size() > 0) {
				searchResultLv.setVisibility(View.VISIBLE);
			} else {

				// 로컬 DB에 결과가 없으면 서버에서 검색
				if (textlength >= 2) {
					try {
						CommonFc.loadingDialogOpen(getActivity());
					} catch (Exception e) {
						e.printStackTrace();
					}

					JSONObject input = new JSONObject();
					try {
						input.putOpt("keyword", search);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					InbodyMainUrl.Exe_GetJsonExeSearch(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							CommonFc.loadingDialogClose();
							InbodyResponseCode response = (InbodyResponseCode) msg.obj;
							if (response.isSuccess()) {
								StringBuilder stringBuilder = (StringBuilder) response
										.getData();

								OnScreenLog.log(((Activity) mContext),
										"responese = "
												+ stringBuilder.toString());

								try {
									JSONObject jObj = new JSONObject(
											stringBuilder.toString());
									callExcBaseListSuccess(jObj, search);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								toast(R.string.common_network_wrong);
							}
						}
					}, input);
				}
			}
			// Runs even when the server lookup is pending, so the list shows the local (possibly
			// empty) result at once and is replaced when the server answers.
			setSearchResultAdapter(search);
		}
	}

	/**
	 * The server returns matching exercise codes, not rows. They are turned into an `IN (...)`
	 * list and reloaded from the local table, so only codes that exist locally can appear. A
	 * Result other than "1" leaves the list as it was.
	 */
	private void callExcBaseListSuccess(JSONObject json, String search) {
		if (json != null) {
			try {
				String result = json.get("Result").toString();
				if (result != null) {
					if ("1".equals(result)) {
						// Msg 에 검색된 ExeCode 목록이 들어온다.
						String strMsg = json.get("Msg").toString();
						objArr = db.readColums("Exercise", "execode in ("
								+ toSqlInList(strMsg) + ")","SaveCnt DESC, regDate DESC, length(ExeName) ASC, ExeName ASC");
						if (objArr.size() > 0) {
							searchResultLv.setVisibility(View.VISIBLE);
						}
						setSearchResultAdapter(search);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			toast(R.string.common_network_wrong);
		}
	}

	/**
	 * Turns a comma-separated code string into a quoted SQL list. Each piece is trimmed, one pair
	 * of matching single or double quotes around it is removed, and inner single quotes are
	 * doubled. Example: `A01, 'B02',"C'3"` becomes `'A01','B02','C''3'`. An empty input yields
	 * `''`.
	 */
	private static String toSqlInList(String codes) {
		StringBuilder sb = new StringBuilder();
		for (String code : codes.split(",")) {
			String c = code.trim();
			if (c.length() >= 2
					&& ((c.startsWith("'") && c.endsWith("'")) || (c.startsWith("\"") && c.endsWith("\"")))) {
				c = c.substring(1, c.length() - 1);
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append('\'').append(c.replace("'", "''")).append('\'');
		}
		return sb.toString();
	}

	private void setSearchResultAdapter(String search) {
		// Unchecked cast of the raw row list; the rows from `readColums` are expected to be
		// `Exercise` objects for the adapter and for `onListItemClick`.
		exerciseList = (ArrayList<Exercise>) (ArrayList) objArr;
		ExcAdapter adapter = new ExcAdapter(getActivity(), exerciseList, search);
		setListAdapter(adapter);
		// Hides the footer spinner once a result set, even an empty one, is in place.
		loading.setVisibility(View.GONE);
	}

	/**
	 * Dispatches clicks by view id. `btn_exc` saves the selected exercise, `btn_newexc` registers
	 * and saves a user-named one, the three strength buttons set intensity and recompute, and
	 * `btnImport` opens the import dialog.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {

			// Collapses the history toolbar first so leaving the input frame does not leave it
			// open.
			closeSportsHistoryWindow();
			backPressControl();

		} else if (v.getId() == R.id.lay_nosearch) {

			// 이벤트 로그
			CommonFc.sendEventTricker(mContext, "View_Exercise_AddNewExe");
			
			// Opens the new-record screen with the current query and target date; the result
			// returns to the host activity under `NEW_ADD`.
			Bundle b = new Bundle();
			b.putString("Year", Year);
			b.putString("Month", Month);
			b.putString("Day", Day);
			Intent mIntent = new Intent(mContext,
					SportsAddStep1FragmentNewRecord.class);
			mIntent.putExtra("search", ini_excname.getText().toString());
			mIntent.putExtras(b);
			getActivity().startActivityForResult(mIntent, NEW_ADD);

		} else if (v.getId() == R.id.btn_exc) {
			// Flags the dashboard and challenge data for refresh before the save starts.
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			BodykeyChallengeApp.MainData.setNeedChange(true);

			// User-defined exercise: the kcal on the picker, converted back from kJ when that unit
			// is set, is written into `ExeCountFactor` for rows with this name. `onListItemClick`
			// preloads that figure next time. Quotes are stripped from the name, as they are in
			// the `btn_newexc` insert.
			if (choiceExcCode == null || "".equals(choiceExcCode)) {
				String query = null;
				String energyKcal = String.valueOf(kcal_picker.getCurrent());
				try {
					// 단위가 KJ 이면 다시 Kcal로 변환을 해줌.
					if (UnitEnergy.isKj(getActivity())) {
						energyKcal = ""
								+ UnitEnergy
										.calcKjToKcalDetail(Integer
												.parseInt(energyKcal));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				query = "UPDATE Exercise SET ExeCountFactor=" + energyKcal
						+ " WHERE ExeName='"
						+ choiceExcName.replaceAll("'", "") + "'";

				DBContactHelper db = new DBContactHelper(getActivity());
				dbc = db.getWritableDatabase();
				dbc.execSQL(query);
				db.close();
			}

			OnClickAddExeTask();

		} else if (v.getId() == R.id.btn_newexc) {
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			BodykeyChallengeApp.MainData.setNeedChange(true);

			// The exercise name is whatever is in the search box, and the energy comes from
			// `exesize_picker`, which only the third frame shows.
			newExeName = ini_excname.getText().toString();
			newExeKcal = String.valueOf(exesize_picker.getCurrent());
			String energyKcal = newExeKcal;

			// 단위가 KJ 이면 다시 Kcal로 변환을 해줌.
			try {
				if (UnitEnergy.isKj(getActivity())) {
					energyKcal = ""
							+ UnitEnergy.calcKjToKcalDetail(Integer
									.parseInt(energyKcal));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Row values for the local insert, with quotes stripped from the name and the energy
			// in kcal. The row is written before the server is asked, so it stays even if
			// registration fails.
			String SQL = "('', '', '" + newExeName.replaceAll("'", "")
					+ "', '', 0, '', '', '', 0, 0, 0, 0, 0, " + energyKcal
					+ ", '',1,DATETIME('NOW'))";

			DBContactHelper db = new DBContactHelper(getActivity());
			dbc = db.getWritableDatabase();
			db.addRowLocal(dbc, "Exercise", SQL);
			db.close();

			OnClickAddNewExeTask(newExeName.replaceAll("'", ""), energyKcal);

		} else if (v.getId() == R.id.btn_strength1) {
			exeIntensity = "A";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
		} else if (v.getId() == R.id.btn_strength2) {
			exeIntensity = "B";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
		} else if (v.getId() == R.id.btn_strength3) {
			exeIntensity = "C";
			exeIntensityBtnType(exeIntensity);
			addExeCalcul();
		} else if (v.getId() == R.id.frm_step2) {
			// 클릭 무시
		} else if (v.getId() == R.id.btnImport) {
			showImport();
		}
	}

	/**
	 * Shows a dialog that offers import sources. The advice button is hidden, the recent-records
	 * button opens `SportsAddRecentActivity` with the target date in lower-case extras, and cancel
	 * only closes the dialog. Touches outside do not close it.
	 */
	private void showImport(){
		//팝업 띄우기
		final Dialog m_dlg = new Dialog(mContext);

		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlg.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		m_dlg.setContentView(R.layout.dialog_import_popup);
		m_dlg.setCanceledOnTouchOutside(false);

		Button btnFoodAdvice = (Button) m_dlg.findViewById(R.id.btnFoodAdvice);
		btnFoodAdvice.setVisibility(View.GONE);
		btnFoodAdvice.setText(getString(R.string.bodykeychallengeapp_challenge_ui_dialog_import_popup_from_advice));
		btnFoodAdvice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, SportsAddAdviceActivity.class);
				mIntent.putExtra("year", Year);
				mIntent.putExtra("month", Month);
				mIntent.putExtra("day", Day);
				mContext.startActivity(mIntent);
				m_dlg.dismiss();
			}
		});

		Button btnFoodRecent = (Button) m_dlg.findViewById(R.id.btnFoodRecent);
		btnFoodRecent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, SportsAddRecentActivity.class);
				mIntent.putExtra("year", Year);
				mIntent.putExtra("month", Month);
				mIntent.putExtra("day", Day);
				mContext.startActivity(mIntent);
				m_dlg.dismiss();
			}
		});

		Button btnCancel = (Button) m_dlg.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dlg.dismiss();
			}
		});

		m_dlg.show();
	}

	/**
	 * Registers a user-named exercise on the server with its kcal. If the payload cannot be built
	 * it returns without a request; a failed response is only logged on screen. A successful
	 * response continues to `OnClickAddNewExeTaskSuccess`.
	 */
	private void OnClickAddNewExeTask(String ExeName,
			final String ExeKcal) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("UID", myUID);
			obj.put("ExeName", ExeName);
			obj.put("ExeKcal", ExeKcal);
		} catch (JSONException e1) {
			return;
		}

		InbodyMainUrl.Exe_SetJsonAddNewExe(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response
							.getData();

					OnScreenLog.log(((Activity) mContext), "responese = "
							+ stringBuilder.toString());

					try {
						JSONObject jObj = new JSONObject(
								stringBuilder.toString());
						OnClickAddNewExeTaskSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					OnScreenLog.log(((Activity) mContext), "responese = "
							+ response.getErrorMsg());
				}
			}
		}, obj);
	}

	/**
	 * After the server accepts the new exercise, clears the selection so the following save sends
	 * an empty code, no intensity and zero time, distance, weight, reps and sets. `kcal` comes
	 * from the picker figure kept in `newExeKcal`, and the save then runs through
	 * `OnClickAddExeTask`. Any other Result shows a failure alert.
	 */
	private void OnClickAddNewExeTaskSuccess(JSONObject json_data) {
		try {
			String result = json_data.getString("Result").toString();

			if ("1".equals(result)) {

				String SN = json_data.getString("SN").toString();
				choiceExcCode = "";
				choiceExcName = newExeName;
				exeIntensity = "";
				lastexeTime = 0;
				lastexeDistanceFactor = 0;
				lastexeWeight = 0;
				lastexeCount = 0;
				lastexeSet = 0;

				// Throws for a non-numeric value and is caught below, in which case nothing is
				// saved.
				kcal = Integer.valueOf(newExeKcal);

				OnClickAddExeTask();
			} else {
				noticeAlert(R.string.sports_new_exercise_reg_fail);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and posts the save request from the current selection and input fields, with a
	 * loading dialog that the response handler closes. A successful reply goes to
	 * `OnClickAddExeTaskSuccess`; a failed one is only logged on screen.
	 */
	private void OnClickAddExeTask() {
		CommonFc.loadingDialogOpen(mContext);

		JSONObject obj = new JSONObject();
		try {
			obj.put("UID", myUID);
			obj.put("Year", Year);
			obj.put("Month", Month);
			obj.put("Day", Day);

			obj.put("Execode", choiceExcCode);
			obj.put("ExeName", choiceExcName);

			// Low intensity pairs with factor 3 and high with factor 1, the same pairing
			// `addExeCalcul` uses, so the factor sent matches the one behind the shown calories.
			// No intensity sends an empty label and factor 0.
			if ("A".equals(exeIntensity)) {
				obj.put("ExeIntensity",
						getString(R.string.sports_intensity_low));
				obj.put("ExeIntensityFactor", choiceExeIntensityFactor3);
			} else if ("B".equals(exeIntensity)) {
				obj.put("ExeIntensity",
						getString(R.string.sports_intensity_mid));
				obj.put("ExeIntensityFactor", choiceExeIntensityFactor2);
			} else if ("C".equals(exeIntensity)) {
				obj.put("ExeIntensity",
						getString(R.string.sports_intensity_high));
				obj.put("ExeIntensityFactor", choiceExeIntensityFactor1);
			} else {
				obj.put("ExeIntensity", "");
				obj.put("ExeIntensityFactor", 0);
			}

			obj.put("ExeTime", lastexeTime);

			obj.put("ExeDistance", lastexeDistanceFactor);
			// Weight is always sent in kilograms; a pound value from the picker is converted
			// first.
			double sendWeight = lastexeWeight;
			if ("lb".equals(m_strUnitWeight)) {
				sendWeight = Double.parseDouble(CommonFc.ConvertLbToKg(getActivity(), String.valueOf(lastexeWeight)));
			}
			obj.put("ExeWeight", sendWeight);
			obj.put("ExeCount", lastexeCount);
			obj.put("ExeSet", lastexeSet);
			String energyKcal = "" + kcal;

			try {
				// 단위가 KJ 이면 다시 Kcal로 변환을 해줌.
				if (UnitEnergy.isKj(getActivity())) {
					// In kJ mode the energy is recomputed from the picker rather than taken from
					// `kcal`, because a kcal-picker change stores the raw kJ figure in `kcal`. In
					// the third frame the figure comes from `exesize_picker` instead.
					energyKcal = "" + UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent());

					// Frame 3 이 보이는 경우에는 exesize_picker 값을 사용한다.
					if (frm_step3 != null && frm_step3.getVisibility() == View.VISIBLE) {
						energyKcal = "" + UnitEnergy.calcKjToKcalDetail(exesize_picker.getCurrent());
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			obj.put("ExeKcal", energyKcal);
		} catch (JSONException e1) {
			return;
		}

		InbodyMainUrl.Exe_SetJsonAddExe(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response
							.getData();

					OnScreenLog.log(((Activity) mContext), "responese = "
							+ stringBuilder.toString());

					try {
						JSONObject jObj = new JSONObject(
								stringBuilder.toString());
						OnClickAddExeTaskSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					OnScreenLog.log(((Activity) mContext), "responese = "
							+ response.getErrorMsg());
				}
			}
		}, obj);
	}

	/**
	 * On Result "1" it passes the local row's SN to `db.updateContact` and calls `goMain` with the
	 * record's SN, the server's kcal, the formatted target date and the count in `Msg`. Month "3"
	 * and day "5", for example, end the date as ".03.05"; the year is space-padded to four digits.
	 * The host activity must be `SportsMainActivity` for the cast to succeed.
	 */
	private void OnClickAddExeTaskSuccess(JSONObject json_data) {
		try {
			String result = json_data.getString("Result").toString();

			if ("1".equals(result)) {

				String SN = json_data.getString("SN").toString();
				String ExeKcal = json_data.getString("ExeKcal").toString();
				String savedSportsCount = json_data.getString("Msg");

				DBContactHelper db = new DBContactHelper(getActivity());
				db.updateContact("Exercise", String.valueOf(choiceExcSN));
				db.close();

				((SportsMainActivity) getActivity()).goMain("insert", SN,
						ExeKcal,
						String.format("%4d.%02d.%02d", Integer.valueOf(Year),
								Integer.valueOf(Month), Integer.valueOf(Day)),
						savedSportsCount);

			} else {
				noticeAlert(R.string.sports_new_exercise_reg_fail);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 운동형태(addType)와 운동강도(exeIntensity "A", "B", "C")에 따라 칼로리를 계산한다.
	private void addExeCalcul() {

		// Reset first, so an unknown `addType` ends with 0. Every branch except "0" computes kcal
		// from the `lastexe*` fields, `myWeight` and the chosen exercise's factors, applies the
		// factor 1.05 and rounds. It then shows the result on the kcal picker in the user's energy
		// unit; branch "0" reads the picker instead.
		kcal = 0;
		Double inputTime = null;
		// Types 1, 2 and 4 set it to stdMets times the intensity factor, with A using factor 3 and
		// C factor 1; type 3 uses stdMets times the lifted weight in kg. Type 2 also treats it as
		// a speed: distance = minutes / 60 × baseMets, rounded to one decimal. Then kcal = stdMets
		// × distanceFactor × distance × weight × 1.05. For example, 30 min with baseMets 8 gives
		// 4.0, and with distanceFactor 0.1 and 60 kg that is round(201.6) = 202.
		double baseMets;
		if ("1".equals(addType)) {

			// 보정METs*강도조정인자
			if ("A".equals(exeIntensity))
				baseMets = choiceStdMets * choiceExeIntensityFactor3;
			else if ("B".equals(exeIntensity))
				baseMets = choiceStdMets * choiceExeIntensityFactor2;
			else if ("C".equals(exeIntensity))
				baseMets = choiceStdMets * choiceExeIntensityFactor1;
			else
				baseMets = 0;

			// 실제 수위 계산
			inputTime = Double.valueOf(CommonFc.numberChk(
					String.valueOf(lastexeTime), "3"));
			// Example: 60 kg, stdMets 8, factor 1.0, 30 min gives 60 × 8 × 0.5 × 1.05 = 252 kcal.
			kcal = (int) Math.round(myWeight * baseMets * (inputTime / 60)
					* 1.05);

			// 숫자로 바뀐 것을 ui에 반영
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(
					getActivity(), kcal));
		} else if ("2".equals(addType)) {

			// 보정METs*강도조정인자  
			if ("A".equals(exeIntensity))
				baseMets = choiceStdMets * choiceExeIntensityFactor3;
			else if ("B".equals(exeIntensity))
				baseMets = choiceStdMets * choiceExeIntensityFactor2;
			else if ("C".equals(exeIntensity))
				baseMets = choiceStdMets * choiceExeIntensityFactor1;
			else
				baseMets = 0;

			// 소수점 1자리
			lastexeDistanceFactor = CommonFc.NumberRound(Double.valueOf(CommonFc
					.numberChk(String.valueOf(lastexeTime), "3")) / 60
					* baseMets, 1);

				// 숫자로 바뀐 것을 ui에 반영
			distance_picker.setCurrent((float) (lastexeDistanceFactor));

			// 실제 수위 계산
			kcal = (int) Math.round( choiceStdMets * choiceExeDistanceFactor * lastexeDistanceFactor * myWeight * 1.05);

			// 숫자로 바뀐 것을 ui에 반영
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(
					getActivity(), kcal));

		} else if ("3".equals(addType)) {
			// The picker may hold pounds; the formula needs kilograms, so the value is converted
			// before use.
			double dblTemp = lastexeWeight;

			if ("lb".equals(m_strUnitWeight)) {
				String strTempWeight = CommonFc.ConvertLbToKg(getActivity(),
						String.valueOf(dblTemp));
				dblTemp = Double.parseDouble(strTempWeight);
			}
			baseMets = choiceStdMets * dblTemp;
			// Sets and reps are scaled by their factors. For example, 3 sets × setFactor 1 × 12
			// reps × countFactor 0.01 gives 0.36, and kcal = myWeight × stdMets × weightKg × 0.36
			// × 1.05.
			double tempMin = lastexeSet * choiceExeSetFactor * lastexeCount
					* choiceExeCountFactor;

			// 실제 수위 계산
			kcal = (int) Math.round(myWeight * baseMets * tempMin * 1.05);

			// 숫자로 바뀐 것을 ui에 반영
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(
					getActivity(), kcal));

		} else if ("4".equals(addType)) {

			// 보정METs*강도조정인자  
			if ("A".equals(exeIntensity))
				baseMets = choiceStdMets * choiceExeIntensityFactor3;
			else if ("B".equals(exeIntensity))
				baseMets = choiceStdMets * choiceExeIntensityFactor2;
			else if ("C".equals(exeIntensity))
				baseMets = choiceStdMets * choiceExeIntensityFactor1;
			else
				baseMets = 0;

			// Same set and rep product as type 3, multiplied by the intensity-adjusted METs
			// instead of the lifted weight.
			double tempMin = lastexeSet * choiceExeSetFactor * lastexeCount
				* choiceExeCountFactor;

			// 실제 수위 계산
			kcal = (int) Math.round( myWeight * baseMets * tempMin * 1.05);

			// 숫자로 바뀐 것을 ui에 반영
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(
					getActivity(), kcal));

		} else if ("5".equals(addType)) {

			// Sets and reps only, with no intensity or weight term: kcal = stdMets × weight × sets
			// × setFactor × reps × countFactor × 1.05.
			double tempMin = lastexeSet * choiceExeSetFactor 
										   * lastexeCount * choiceExeCountFactor;

			// 실제 수위 계산
			kcal = (int) Math.round(choiceStdMets * myWeight * tempMin * 1.05);

			// 숫자로 바뀐 것을 ui에 반영
			kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(
					getActivity(), kcal));

		} else if ("0".equals(addType)) {

			// 기타 운동은 피커 값을 그대로 사용
			kcal = kcal_picker.getCurrent();

		}
	}

	/**
	 * Used when the distance picker changes: it computes kcal with the same distance formula as
	 * type 2 of `addExeCalcul`, shows it, then works out which intensity that distance implies.
	 */
	private void addExeDistanceCalcul() {

		Double inputTime = Double.valueOf(CommonFc.numberChk(
				String.valueOf(lastexeTime), "3"));// 운동시간

		kcal = (int) Math.round(choiceStdMets * choiceExeDistanceFactor
				* lastexeDistanceFactor * myWeight * 1.05);

		// 숫자로 바뀐 것을 ui에 반영
		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(),
				kcal));

		addExeBackCalcul();
	}

	// 칼로리/거리 값으로부터 운동강도를 역산한다.
	private void addExeBackCalcul() {

		// Works out the intensity factor implied by the current inputs and snaps it to "A", "B" or
		// "C". Type 1 divides kcal by stdMets × weight × hours × 1.05; type 2 divides distance by
		// hours × stdMets; type 4 divides kcal by the set and rep product. Other types change
		// nothing. Example for type 1: 300 kcal, stdMets 8, 60 kg and 30 min gives 300 / 252 ≈
		// 1.19. A zero time or zero factor makes the divisor 0, so the result is Infinity or NaN
		// and ends as "C".
		double tempKcal;
		double tempMin;
		double tempX;

		String tempVal = "A";
		if ("1".equals(addType)) {
			// The kcal picker shows kJ in kJ mode, so its value is converted back to kcal before
			// dividing.
			if (UnitEnergy.isKj(getActivity())) {
				tempKcal = Double.valueOf(CommonFc.numberChk(
						String.valueOf(UnitEnergy
								.calcKjToKcalDetail(kcal_picker.getCurrent())),
						"3"));
			} else {
				tempKcal = Double.valueOf(CommonFc.numberChk(
						String.valueOf(kcal_picker.getCurrent()), "3"));
			}
			tempMin = Double.valueOf(CommonFc.numberChk(
					String.valueOf(lastexeTime), "3"));

			tempX = tempKcal
					/ (choiceStdMets * myWeight * (tempMin / 60) * 1.05);

			tempVal = choiceExeIntensityFactorValue(choiceExeIntensityFactor1,
					choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempX);

			exeIntensity = tempVal;
			exeIntensityBtnType(exeIntensity);
		} else if ("2".equals(addType)) {
			tempMin = Double.valueOf(CommonFc.numberChk(
					String.valueOf(lastexeTime), "3"));

			tempX = lastexeDistanceFactor / ((tempMin / 60) * choiceStdMets);

			tempVal = choiceExeIntensityFactorValue(choiceExeIntensityFactor1,
					choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempX);

			exeIntensity = tempVal;
			exeIntensityBtnType(exeIntensity);
		} else if ("4".equals(addType)) {
			if (UnitEnergy.isKj(getActivity())) {
				tempKcal = Double.valueOf(CommonFc.numberChk(
						String.valueOf(UnitEnergy
								.calcKjToKcalDetail(kcal_picker.getCurrent())),
						"3"));
			} else {
				tempKcal = Double.valueOf(CommonFc.numberChk(
						String.valueOf(kcal_picker.getCurrent()), "3"));
			}

			tempX = tempKcal
					/ (choiceStdMets * myWeight * lastexeSet
							* choiceExeSetFactor * lastexeCount
							* choiceExeCountFactor * 1.05);

			tempVal = choiceExeIntensityFactorValue(choiceExeIntensityFactor1,
					choiceExeIntensityFactor2, choiceExeIntensityFactor3, tempX);

			exeIntensity = tempVal;
			exeIntensityBtnType(exeIntensity);
		}
	}

	/**
	 * Runs when the kcal picker changes on a type 2 exercise. It inverts the distance formula,
	 * distance = kcal / (stdMets × distanceFactor × weight × 1.05), without rounding. For example,
	 * 202 kcal with stdMets 8, factor 0.1 and 60 kg gives about 4.01. It then shows the distance
	 * and back-calculates intensity from it.
	 */
	private void addExeKcalDistanceCalcul() {

		double tempKcal;
		if (UnitEnergy.isKj(getActivity())) {
			tempKcal = Double.valueOf(CommonFc.numberChk(
					String.valueOf(UnitEnergy
							.calcKjToKcalDetail(kcal_picker.getCurrent())),
					"3"));
		} else {
			tempKcal = Double.valueOf(CommonFc.numberChk(
					String.valueOf(kcal_picker.getCurrent()), "3"));
		}
		double tempMin = Double.valueOf(CommonFc.numberChk(
				String.valueOf(lastexeTime), "3"));

		lastexeDistanceFactor = tempKcal
				/ (choiceStdMets * choiceExeDistanceFactor * myWeight * 1.05);
		// 숫자로 바뀐 것을 ui에 반영
		distance_picker.setCurrent((float) (lastexeDistanceFactor));

		addExeBackCalcul();

	}

	/**
	 * Snaps a computed factor to the nearest intensity using midpoints between neighbours. With
	 * factors 0.8, 1.0 and 1.2 for 3, 2 and 1, the cuts are 0.9 and 1.1, so 1.19 becomes "C" and
	 * 0.95 becomes "B". A value exactly on a cut goes to the higher level. The result only makes
	 * sense when factor 3 ≤ factor 2 ≤ factor 1.
	 */
	private String choiceExeIntensityFactorValue(
			double $ExeIntensityFactor1, double $ExeIntensityFactor2,
			double $ExeIntensityFactor3, double tempX) {
		String tempVal;
		if (tempX < (($ExeIntensityFactor3 + $ExeIntensityFactor2) / 2)) {
			tempVal = "A";
		} else if (tempX < (($ExeIntensityFactor2 + $ExeIntensityFactor1) / 2)) {
			tempVal = "B";
		} else {
			tempVal = "C";
		}
		return tempVal;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Steps back one screen. The search frame pops the fragment back stack if it has entries. The
	 * input frame clears the selection and restores the search box and results. The new-exercise
	 * frame restores the search box and keeps the selection.
	 */
	public void backPressControl() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);

		if (frm_step1.getVisibility() == View.VISIBLE) {

			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}

		} else if (frm_step2.getVisibility() == View.VISIBLE) {
			choiceExcName = "";
			choiceExcCode = "";

			layoutLine.setVisibility(View.INVISIBLE);
			imgSearch.setVisibility(View.VISIBLE);
			tvExeName.setVisibility(View.GONE);
			ini_excname.setVisibility(View.VISIBLE);
			// Restoring the text fires the text watcher. That search runs once the debounce ends,
			// by which time `frm_viewControl(1)` has made the search frame visible again.
			ini_excname.setText(before_ini_excname);
			ini_excname.setEnabled(true);
			ini_excname.setClickable(true);
			txt_title.setText(getString(R.string.sports_search));
			frm_viewControl(1);
			// Puts the cursor at the end of the restored query.
			Selection.setSelection(ini_excname.getText(),
					ini_excname.length());
			onFocusField();
			searchResultLv.setVisibility(View.VISIBLE);

		} else if (frm_step3.getVisibility() == View.VISIBLE) {

			ini_excname.setText(before_ini_excname);
			ini_excname.setEnabled(true);
			ini_excname.setClickable(true);
			txt_title.setText(getString(R.string.sports_search));
			layoutLine.setVisibility(View.INVISIBLE);
			imgSearch.setVisibility(View.VISIBLE);
			tvExeName.setVisibility(View.GONE);
			ini_excname.setVisibility(View.VISIBLE);
			ini_excname.setText(before_ini_excname);

			frm_viewControl(1);
			Selection.setSelection(ini_excname.getText(),
					ini_excname.length());
			onFocusField();
		}

	}

	/**
	 * Shows exactly one of the three frames. Opening the input frame also selects mid intensity,
	 * and opening the new-exercise frame resets its energy picker to 200 kcal, converted for
	 * display in kJ mode. Other indexes change nothing.
	 */
	private void frm_viewControl(int frmIdx) {
		switch (frmIdx) {
		case 1:
			frm_step1.setVisibility(View.VISIBLE);
			frm_step2.setVisibility(View.INVISIBLE);
			frm_step3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			exeIntensity = "B";
			exeIntensityBtnType(exeIntensity);
			frm_step1.setVisibility(View.INVISIBLE);
			frm_step2.setVisibility(View.VISIBLE);
			frm_step3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			exesize_picker.setCurrent(200);
			if (UnitEnergy.isKj(getActivity())) {
				try {
					// Re-reads the 200 just set and replaces it with its kJ equivalent, so the
					// picker holds the display unit.
					exesize_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(
							getActivity(), exesize_picker.getCurrent()));
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			frm_step1.setVisibility(View.INVISIBLE);
			frm_step2.setVisibility(View.INVISIBLE);
			frm_step3.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Greys all three intensity labels, then highlights the matching one and moves the spinner to
	 * the same position. An empty or unknown code leaves all three grey and the spinner unchanged.
	 */
	private void exeIntensityBtnType(String exeIntensity) {
		btn_strength1.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength2.setTextColor(getResources().getColor(R.color.textGray));
		btn_strength3.setTextColor(getResources().getColor(R.color.textGray));
		if ("A".equals(exeIntensity)) {
			btn_strength1
					.setTextColor(getResources().getColor(R.color.textGreen));
			btn_strength.setSelection(0);
		} else if ("B".equals(exeIntensity)) {
			btn_strength2
					.setTextColor(getResources().getColor(R.color.textGreen));
			btn_strength.setSelection(1);
		} else if ("C".equals(exeIntensity)) {
			btn_strength3
					.setTextColor(getResources().getColor(R.color.textGreen));
			btn_strength.setSelection(2);
		}
	}

	/**
	 * Hides all input rows, zeroes every `lastexe*` field, then applies per-type defaults and
	 * shows that type's rows. Types 1 and 2 get 30 min at "B"; type 3 gets 10 kg, 12 reps and 3
	 * sets; type 4 gets "B" with 12 reps and 3 sets; type 5 gets 12 reps and 3 sets. Type "0"
	 * shows none of these rows. It finally pushes the values into the pickers; `kcal` itself is
	 * left for the caller to recompute.
	 */
	private void addTypeView() {
		lay_addtype1.setVisibility(View.GONE);
		lay_addtype2.setVisibility(View.GONE);
		lay_addtype3.setVisibility(View.GONE);
		lay_addtype4.setVisibility(View.GONE);
		lay_addtype5.setVisibility(View.GONE);
		lay_addtype6.setVisibility(View.GONE);

		exeIntensity = "";
		lastexeKcal = 0;
		lastexeTime = 0;
		lastexeDistanceFactor = 0;
		lastexeWeight = 0;
		lastexeCount = 0;
		lastexeSet = 0;

		if ("1".equals(addType)) {
			exeIntensity = "B";
			lastexeTime = 30; // 운동시간
			lay_addtype1.setVisibility(View.VISIBLE);
			lay_addtype2.setVisibility(View.VISIBLE);
		} else if ("2".equals(addType)) {
			exeIntensity = "B";
			lastexeDistanceFactor = 0; // 운동 거리
			lastexeTime = 30; // 운동시간
			lay_addtype1.setVisibility(View.VISIBLE);
			lay_addtype3.setVisibility(View.VISIBLE);
			lay_addtype2.setVisibility(View.VISIBLE);

		} else if ("3".equals(addType)) {
			// The 10 kg default is passed through `CommonFc.ConvertWeight` for the user's unit and
			// truncated, because the weight picker holds ints.
			lastexeWeight = 10.0; // 운동무게
			String strExeWeight = CommonFc.ConvertWeight(getActivity(),
					String.valueOf(lastexeWeight));
			lastexeWeight = (int) Double.parseDouble(strExeWeight);
			lastexeCount = 12.0; // 운동개수
			lastexeSet = 3.0; // 운동세트
			lay_addtype4.setVisibility(View.VISIBLE);
			lay_addtype5.setVisibility(View.VISIBLE);
			lay_addtype6.setVisibility(View.VISIBLE);
		} else if ("4".equals(addType)) {
			exeIntensity = "B";
			lastexeCount = 12.0; // 운동개수
			lastexeSet = 3.0; // 운동세트
			lay_addtype1.setVisibility(View.VISIBLE);
			lay_addtype5.setVisibility(View.VISIBLE);
			lay_addtype6.setVisibility(View.VISIBLE);
		} else if ("5".equals(addType)) {
			lastexeCount = 12.0; // 운동개수
			lastexeSet = 3.0; // 운동세트
			lay_addtype5.setVisibility(View.VISIBLE);
			lay_addtype6.setVisibility(View.VISIBLE);
		}

		minute_picker.setCurrent(lastexeTime); // 운동시간
		weight_picker.setCurrent((int) lastexeWeight); // 운동무게
		count_picker.setCurrent((int) lastexeCount); // 운동개수
		set_picker.setCurrent((int) lastexeSet); // 운동세트
		distance_picker.setmSValue((float) lastexeDistanceFactor); // 운동거리

	}

	// 거리선택 피커..
	@Override
	public void onChanged(ItemDistancePicker picker, double oldVal, double newVal) {
		// A distance change recomputes calories from distance, then re-derives intensity.
		int id = picker.getId();
		if (id == R.id.distance_picker) {
			lastexeDistanceFactor = newVal;
			addExeDistanceCalcul();
		}
	}

	// 아래는 무게,등 지정된 피커...
	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {
		// Input pickers (minutes, weight, reps, sets) store their value and recompute calories
		// forward. A kcal-picker change stores the raw picker value in `kcal`, in kJ when that
		// unit is set. It then back-calculates intensity for types 1 and 4 and distance for type
		// 2; type 0 rereads the picker, and types 3 and 5 do nothing more.
		int id = picker.getId();
		if (id == R.id.minute_picker) { // 분
			lastexeTime = newVal;

			if ("2".equals(addType)) {
				addExeCalcul();
			} else {
				addExeCalcul();
			}

		} else if (id == R.id.weight_picker) { // 무게
			lastexeWeight = newVal;
			addExeCalcul();

		} else if (id == R.id.count_picker) { // 개수
			lastexeCount = newVal;
			addExeCalcul();

		} else if (id == R.id.set_picker) { // 세트
			lastexeSet = newVal;
			addExeCalcul();

		} else if (id == R.id.kcal_picker) {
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
		}
	}

	@Override
	public void onResume() {
		if (searchResultLv != null
				&& searchResultLv.getVisibility() == View.VISIBLE) {
			onFocusField();
		}
		super.onResume();
	}

	private void onFocusField() {
	}

	/**
	 * Long toast with a string resource.
	 */
	private void toast(int id) {
		toast(getString(id));
	}

	private void toast(String toastMsg) {
		Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the message through the shared alert dialog helper.
	 */
	private void noticeAlert(int id) {
		noticeAlert(getString(id));
	}

	private void noticeAlert(String noticeMsg) {
		CommonFc.noticeAlert(this.getActivity(), noticeMsg);
	}

	/**
	 * Binds the history toolbar: the open button, the close button and the window. Prev and Next
	 * start disabled and are enabled only when a history response reports a neighbouring day; the
	 * load button copies the shown entry onto the target date.
	 */
	private void setSportToolbarInit() {
		sportsToolbar = (LinearLayout) view.findViewById(R.id.sports_toolbar);
		sportsHistoryOpenBtnOuter = (LinearLayout) view
				.findViewById(R.id.sports_toolbar1);
		sportsHistoryWindow = (LinearLayout) view
				.findViewById(R.id.sports_toolbar4);

		sportsHistoryOpenBtn = (ImageView) view
				.findViewById(R.id.sports_btnShowHistory);
		sportsHistoryOpenBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openSportsHistoryWindow();
			}
		});
		sportsHistoryCloseBtn = (Button) view
				.findViewById(R.id.sports_btnCloseHistory);
		sportsHistoryCloseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSportsHistoryWindow();
			}
		});

		sportsBtnPrevHistory = (Button) view
				.findViewById(R.id.sports_btnPrevHistory);
		sportsBtnNextHistory = (Button) view
				.findViewById(R.id.sports_btnNextHistory);
		setBtnDisable(sportsBtnPrevHistory);
		setBtnDisable(sportsBtnNextHistory);

		sportsBtnLoadHistory = (Button) view
				.findViewById(R.id.sports_btnLoadHistory);

		sportsTvHistoryDate = (TextView) view
				.findViewById(R.id.sports_tvHistoryDate);
		sportsTvHistory = (TextView) view.findViewById(R.id.sports_tvHistory);
		sportsTvHistoryDate.setText("");
		sportsTvHistory.setText("");

		sportsBtnLoadHistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLoadHistory();
			}
		});
	}

	private void viewClose(View v) {
		viewGone(v);
	}

	/**
	 * Null-safe visibility helpers, so toolbar code can run even if a view is absent from the
	 * layout.
	 */
	private void viewGone(View v) {
		if (v != null)
			v.setVisibility(View.GONE);
	}

	private void viewOpen(View v) {
		viewVisible(v);
	}

	private void viewVisible(View v) {
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}

	private void viewInvisible(View v) {
		if (v != null)
			v.setVisibility(View.INVISIBLE);
	}

	/**
	 * Heights are in dp and converted to pixels. The callers use 0 to hide the toolbar, 50 for the
	 * open button and 150 for the open history window.
	 */
	private void setToolbarLayout(int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sportsToolbar
				.getLayoutParams();
		params.height = CommonFc.dpiToPixel(mContext, height);
		sportsToolbar.setLayoutParams(params);
	}

	private void progressStart() {
		CommonFc.loadingDialogOpen(getActivity());
	}

	public void progressStop() {
		CommonFc.loadingDialogClose();
	}

	private void closeSportsHistoryWindow() {

		setToolbarLayout(50);
		viewClose(sportsHistoryWindow);
		viewOpen(sportsHistoryOpenBtnOuter);
	}

	/**
	 * Expands the toolbar and asks for history relative to today, not the target date. It sends an
	 * empty `prevNext` rather than the "0" or "1" used by the arrow buttons.
	 */
	private void openSportsHistoryWindow() {

		setToolbarLayout(150);
		viewClose(sportsHistoryOpenBtnOuter);
		viewOpen(sportsHistoryWindow);

		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid", myUID);
			input.putOpt("year", Util.nowYear());
			input.putOpt("month", Util.nowMonth());
			input.putOpt("day", Util.nowDay());
			input.putOpt("prevNext", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestSportsHistory(input);
	}

	/**
	 * Shared by the open button and the arrows. It shows a progress dialog that the response
	 * handler closes; a successful reply goes to `requestSportsHistorySuccess`, and a failed one
	 * shows a network toast.
	 */
	private void requestSportsHistory(JSONObject input) {
		progressStart();
		InbodyMainUrl.Exe_GetPrevNextExe(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressStop();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response
							.getData();
					OnScreenLog.log(((Activity) mContext), "responese = "
							+ stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(
								stringBuilder.toString());
						requestSportsHistorySuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toast(R.string.common_network_wrong);
				}
			}
		}, input);
	}

	/**
	 * Result "1" fills the toolbar with the returned entry; any other Result collapses the toolbar
	 * and shows a "no history" alert. A missing `Result` or `Msg` key throws `JSONException`,
	 * which is only printed.
	 */
	private void requestSportsHistorySuccess(JSONObject json) {
		if (json != null) {
			try {
				String result = json.getString("Result").toString();
				String strMsg = json.get("Msg").toString();
				if (result == null) {
					toast(strMsg);
				} else {
					if ("1".equals(result)) { // 서버 Result가 1일 경우
						responseSportsHistoryExist(json);
					} else { // 서버 Result가 1이 아닐 경우
						responseSportsHistoryNotExist();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			toast(R.string.common_network_wrong);
		}
	}

	private void responseSportsHistoryNotExist() {
		closeSportsHistoryWindow();

		noticeAlert(R.string.noHistoryOfSports);
	}

	/**
	 * Sends the shown history entry's date (`strLoadHistory*`) together with the target date as
	 * `set*` fields, so the server can copy that day's record onto the day being edited.
	 */
	private void requestLoadHistory() {
		progressStart();
		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid", myUID);
			input.putOpt("year", strLoadHistoryYear);
			input.putOpt("month", strLoadHistoryMonth);
			input.putOpt("day", strLoadHistoryDay);
			input.putOpt("setyear", Year);
			input.putOpt("setmonth", Month);
			input.putOpt("setday", Day);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		InbodyMainUrl.Exe_SetPrevNextExe(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressStop();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response
							.getData();
					OnScreenLog.log(((Activity) mContext), "responese = "
							+ stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(
								stringBuilder.toString());
						requestLoadHistorySuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toast(R.string.common_network_wrong);
				}
			}
		}, input);
	}

	/**
	 * On Result "1" it flags the dashboard for refresh and calls `goMain` with the returned SN,
	 * kcal and count and the formatted target date, exactly like a normal save; any other Result
	 * shows the "no history" alert.
	 */
	private void requestLoadHistorySuccess(JSONObject json) {
		progressStop();

		if (json != null) {
			try {
				String strResult = json.getString("Result").toString();
				String strMsg = json.get("Msg").toString();
				if (strResult != null) {
					if ("1".equals(strResult)) {
						OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
						BodykeyChallengeApp.MainData.setNeedChange(true);

						String SN = json.getString("SN").toString();
						String ExeKcal = json.getString("ExeKcal").toString();
						String savedSportsCount = json.getString("Msg");

						((SportsMainActivity) getActivity()).goMain("insert",
								SN,
								ExeKcal,
								String.format("%4d.%02d.%02d",
										Integer.valueOf(Year),
										Integer.valueOf(Month),
										Integer.valueOf(Day)),
								savedSportsCount);

					} else {
						noticeAlert(R.string.noHistoryOfSports);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			toast(R.string.common_network_wrong);
		}
	}

	// 히스토리 문구의 단위 치환자를 실제 단위 문자열로 바꾼다.
	private String setUnit(String s) {
		// Swaps the unit placeholders in the server's summary text for localized labels; for
		// example "Squat 3#SET#" gets the set label where the placeholder was. Null becomes "".
		if (s == null)
			return "";

		String _weight = getString(R.string.settingsUnitKg);
		String _count = getString(R.string.UnitCount);
		String _set = getString(R.string.sports_set);
		String _intensity = getString(R.string.sports_intensity);
		String _min = getString(R.string.UnitMinute);
		return s.replaceAll("#WEIGHT#", _weight).replaceAll("#COUNT#", _count)
				.replaceAll("#SET#", _set).replaceAll("#INTENSITY#", _intensity)
				.replaceAll("#MIN#", _min);
	}

	/**
	 * Shows one history entry. It saves the entry's date for a later load, sets the arrows from
	 * the `Prev` and `Next` flags, and writes the formatted date and summary. The resource date
	 * format contains "##", which is replaced by a relative-day phrase from
	 * `Util.getAgoFromCurrentDay`.
	 */
	@SuppressLint("SimpleDateFormat")
	private void responseSportsHistoryExist(JSONObject json)
			throws JSONException {
		Calendar cSportsDate = Calendar.getInstance();
		String sYear = json.getString("Year");
		String sMonth = json.getString("Month");
		String sDay = json.getString("Day");
		strLoadHistoryYear = sYear;
		strLoadHistoryMonth = sMonth;
		strLoadHistoryDay = sDay;
		int iYear = Integer.parseInt(sYear);
		int iMonth = Integer.parseInt(sMonth);
		int iDay = Integer.parseInt(sDay);
		// Calendar months are zero-based, so server month "3" is stored as index 2.
		cSportsDate.set(iYear, iMonth - 1, iDay);

		String strDay = Util.getAgoFromCurrentDay(mContext,
				cSportsDate.getTime());
		setSportsHistoryDirectionBtn(sportsBtnPrevHistory,
				json.getString("Prev"), sYear, sMonth, sDay, "0");
		setSportsHistoryDirectionBtn(sportsBtnNextHistory,
				json.getString("Next"), sYear, sMonth, sDay, "1");
		SimpleDateFormat sdFormat = new SimpleDateFormat(
				mContext.getString(R.string.foodLoadDateFormat));

		String tempDate = sdFormat.format(cSportsDate.getTime()).replace("##",
				strDay);

		sportsTvHistoryDate.setText("" + tempDate);
		String sportsHistory = json.getString("ExeName");
		sportsTvHistory.setText(setUnit(sportsHistory));
	}

	/**
	 * A `prevNext` of "0" means there is no entry in that direction, so the button is disabled.
	 * Otherwise it is enabled and, when clicked, requests the neighbouring entry of the shown
	 * date, with flag "0" for previous and "1" for next.
	 */
	private void setSportsHistoryDirectionBtn(Button btn, String prevNext,
			final String sYear, final String sMonth, final String sDay,
			final String prevNextFlag) {
		if (btn != null) {
			if ("0".equals(prevNext)) {
				setBtnDisable(btn);
			} else {
				btn.setClickable(true);
				btn.setSelected(false);
				btn.setAlpha(1F);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject input = new JSONObject();
						try {
							input.putOpt("uid", myUID);
							input.putOpt("year", sYear);
							input.putOpt("month", sMonth);
							input.putOpt("day", sDay);
							// (\"prevNext\"가 \"0\":Prev, \"1\":Next)
							input.putOpt("prevNext", prevNextFlag);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						requestSportsHistory(input);
					}
				});
			}
		}
	}

	/**
	 * Dims the button to half opacity and replaces its listener with an empty one, so a listener
	 * set for an earlier entry can no longer send a request.
	 */
	private void setBtnDisable(Button btn) {
		if (btn != null) {
			btn.setClickable(false);
			btn.setSelected(true);
			btn.setAlpha(0.5F);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				} // 빈 메소드
			});
		}
	}
}
