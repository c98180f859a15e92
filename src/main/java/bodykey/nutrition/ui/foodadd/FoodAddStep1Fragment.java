/*
 * Drives the first step of logging a meal: the user searches foods in a local table, with a server
 * search as fallback, picks one, sets an intake amount in quarter steps and posts the entry, after
 * which a list fragment replaces this one. Three panels, frm_step1 (search), frm_step2 (quick
 * amount) and frm_step3 (detailed pickers), are switched by frm_viewControl, and backPressControl
 * walks back through them. The choiceFood* fields are filled when a row is clicked and are then
 * read by the amount, calculation and posting methods. A toolbar over the panels also browses
 * saved photos from a pictures directory and shows previous or next meals for copying into this
 * day. Every server call opens a loading dialog and answers on a Handler whose handleMessage
 * closes it.
 */
package bodykey.nutrition.ui.foodadd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.base.database.DBContactHelper;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.Food;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.ui.ItemPicker;
import bodykey.base.ui.ItemPicker.OnChangedListener;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.nutrition.main.FoodMainActivity;
import bodykey.nutrition.ui.help.FoodHelpActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step 1. 검색 및 식단추가 페이지
 * 
 */
@SuppressLint("SimpleDateFormat")
public class FoodAddStep1Fragment extends Fragment implements OnClickListener, OnScrollListener, OnItemClickListener, OnChangedListener {
	final String TAG = FoodAddStep1Fragment.class.getSimpleName();

	TextView txt_title, txt_kcal;
	public EditText ini_foodname;
	ImageView btn_back;
	LinearLayout lay_nosearch, loading;
	private ListView searchResultLv;
	
	Button btnImport;

	private TextView tvSelectFoodNum;
	private TextView tvSelectFoodNum2;
	private TextView tvSelectFoodGram;
	private TextView tvSelectFoodKcal;
	private TextView tvSelectFoodCar;
	private TextView tvSelectFoodPro;
	private TextView tvSelectFoodFat;
	
	
	private ImageView ivSelectFoodMinus;
	private ImageView ivSelectFoodPlus;
	
	private Button btnSelectFoodAdd;
	private Button btnFoodSearch;
	
	/**
	 * Index into excArrayIntakeNum, so 0 means 0.25 units and 39 means 10.0 units;
	 * onClickSelectFoodBtn clamps it to that range.
	 */
	private int selectFoodCount = 0; // 0-39
	/**
	 * The four selectFood* fields are copied from the chosen food by callIntakeList and scale the
	 * quick-amount figures in setFoodText; callIntakeList always sets selectFoodUnitFac to 1.
	 */
	private float selectFoodKcal;
	private float selectFoodWeight;
	private String selectFoodUnit;
	private int selectFoodUnitFac;
	
	private TextView tv_name;
	private RelativeLayout searchViewGroup;
	
	private LinearLayout searchGroup;

	Context mContext;
	private int currentIdx;
	/**
	 * Directory and sorted file names are rebuilt in onResume; currentIdx indexes nameList and is
	 * -1 when it is empty, while maxImageSize holds the list size.
	 */
	private File yourDir;
	private ArrayList<String> nameList;
	private ImageView imageView;

	private RelativeLayout lay_dateTextView;
	private TextView dateTextView;

	ImageButton button_pre, button_next;
	private int maxImageSize;
	
	/**
	 * excArrayIntake holds 100 fraction labels for 0.25 to 25.0 units, and excArrayIntakeNum holds
	 * the matching numbers; both are filled at the start of onCreateView.
	 */
	String[] excArrayIntake = new String[100], excArrayIntakeWeight = new String[]{"0", "0", "0", "0"};
	Double[] excArrayIntakeNum = new Double[100];
	
	private Button btnShareFoodPic, closeImageBtn, btnCloseHistory;
	ItemPicker eat_picker, gram_picker, kcal_picker;
	RelativeLayout frm_step1, relLayLine;
	LinearLayout frm_step2, frm_step3, footer;

	/**
	 * Detailed-input picker state: lastEat counts quarter servings (4 = one standard weight), and
	 * lastGram and lastKcal follow from it through eatCalcul, gramCalcul and kcalCalcul.
	 */
	int lastEat;
	int lastGram;
	int lastKcal;

	private FoodAdapter mAdapter;
	ArrayList<Food> foodList;
	DBContactHelper db;
	protected SQLiteDatabase dbc;
	private ArrayList<Object> objArr;
	String Year;
	String Month;
	String Day;
	String newFlag;
	String foodType;
	String newFoodType;

	/**
	 * Number of 100 ms ticks since the last keystroke, used by mHandler to delay the search; being
	 * static, it is shared by all instances.
	 */
	private static int nTimeCount = 0;
	Handler mHandler;

	private LinearLayout toolbar, toolbar1, toolbar2, toolbar3, toolbar4;
	
	/**
	 * before_ini_foodname keeps the search text while a food is being edited so backPressControl
	 * can restore it.
	 */
	int textlength = 0;
	String before_ini_foodname = "";
	View view;

	ImageView showImageBtn;
	ImageView btnShowHistory;
	
	Button btnNextHistory;
	Button btnPrevHistory;
	Button btnLoadHistory;
	String strHistoryYear;
	String strHistoryMonth;
	String strHistoryDay;
	
	TextView tvHistoryDate;
	TextView tvHistory;
	private View toolbarLayout;
	
	/**
	 * Food codes placed on the synthetic rows that addEventData inserts; the list's item click
	 * compares against them to decide what a row does.
	 */
	final String SKIP_MEAL = "Skip"; // 건너뛰기 항목 코드
	final String SIMPLE_MEAL = "Simple"; // 간편입력 항목 코드
	
	/**
	 * Localized templates filled in onCreateView; the placeholders #DAYS#, #MEAL_TIME# and #MEAL#
	 * are replaced when the rows are built or the skip entry is posted.
	 */
	String strSkipMeal = "";
	String strSimpleMeal = "";

	/**
	 * Details of the food picked in the list; backPressControl and the lay_nosearch click reset
	 * them to zero or empty.
	 */
	int   choiceFoodSN = 0;
	String choiceFoodCode = "";
	String choiceFoodName = "";
	int choiceFoodUnitFac = 0;
	float choiceFoodUnitFacFloat = 0;
	String choiceFoodUnit = "";
	String choiceFoodUnitDetail = "";
	float choiceFoodWeight = 0;
	float choiceFoodKcal = 0;
	double choiceFoodCar = 0;
	double choiceFoodPro = 0;
	double choiceFoodFat = 0;
	
	String choiceExcInTake = "";
	/**
	 * backPressControl treats "1" like a visible step-2 panel; the code here only ever sets it to
	 * "0".
	 */
	String backType = "0";
	/**
	 * When true, the argument flags stop addEventData from inserting the skip row or the
	 * simple-input row.
	 */
	private boolean bSkipMeal = false;   //건너뛰기 여부
	private boolean bSimpleMeal = false;   //간편입력 여부
	
	/**
	 * Meal code for the history calls; "L" is sent to the server as "N" in showHistory and
	 * loadHistory.
	 */
	String m_strMealTime;
	/**
	 * When true, pressing back on the search panel goes home instead of popping the back stack.
	 */
	boolean m_bQuickMenu = false;
	/**
	 * The day being edited; onCreateView and onResume set it from Year, Month and Day, and
	 * addEventData compares it with today.
	 */
	private Calendar cInputDate = Calendar.getInstance();

	public FoodAddStep1Fragment(){
		
	}
	/**
	 * 검색결과에 따른 리스트 보여주기
	 */
	public void showList(){
		// Guarded because this can be called before onCreateView has looked up the list.
		if(searchResultLv!=null){
			searchResultLv.setVisibility(View.VISIBLE);
			
		}
	}
	
	
	/**
	 * Builds the view: fills the intake tables, reads the date and meal arguments, wires every
	 * control, sets up the debounced search and runs a first search on the current text.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		CommonFc.log(this.getClass());

		// 섭취량 0.25 단위 배열 초기화
		Double temp =0.0;
		// temp grows by 0.25 each pass: i=0 gives 0.25, i=3 gives 1.0 and i=99 gives 25.0;
		// quarters are exact in binary, so the sum never drifts.
		for (int i = 0; i < 100; i++) {
			temp = temp + 0.25;
			excArrayIntakeNum[i] = temp;
			excArrayIntake[i] = CommonFc.toFraction(temp, 10);
		}

		super.onCreate(savedInstanceState);
		mContext = getActivity();
		strSkipMeal = getString(R.string.food_skip);
		strSimpleMeal = getString(R.string.foodSimepleInput);
		
		// The parseInt calls only check the arguments; if any is missing or not a number, the date
		// falls back to today.
		try {
			Year =  getArguments().getString("Year");
			Month = getArguments().getString("Month");
			Day =   getArguments().getString("Day");
			
			Integer.parseInt(Year);
			Integer.parseInt(Month);
			Integer.parseInt(Day);
		}
		catch(Exception e) {
			e.printStackTrace();
			Year =   Util.getTodayYYYY();
			Month = Util.getTodayMM();
			Day =   Util.getTodayDD();
		}
		
		int nYear = Integer.parseInt(Year);
		int nMonth = Integer.parseInt(Month);
		int nDay = Integer.parseInt(Day);
		// Calendar months start at zero, so "03" becomes 2, which is March.
		cInputDate.set(nYear, nMonth-1, nDay);
		
		// foodType is the meal code; "S" makes addEventData add no synthetic rows.
		foodType = getArguments().getString("foodType");
		
		bSkipMeal = getArguments().getBoolean("bSkipMeal", false);
		bSimpleMeal = getArguments().getBoolean("bSimpleMeal", false);
		m_strMealTime = getArguments().getString("strMealTime");
		m_bQuickMenu = getArguments().getBoolean("bQuickMenu", false);
		
		view = inflater.inflate(R.layout.food_add_step1_fragment, container, false);

		TextView titleTv = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.food_search);
		
		ImageView back = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backPressControl();
				
			}
		});


		// Inflated without a parent because setInit attaches it to the list as a footer; setInit
		// reads loading and lay_nosearch from it, so it must exist before setInit runs.
		footer = (LinearLayout) inflater.inflate(R.layout.listview_foodsearch_footer, null);
		TextView tvFoodTooterNoresult = (TextView) footer.findViewById(R.id.tvFoodTooterNoresult);
		tvFoodTooterNoresult.setText(Html.fromHtml(getText(R.string.food_footer_noresult)+""));
		
		
		// Must run before the listener wiring below, which uses the views it assigns (btn_back,
		// lay_nosearch, the pickers, ini_foodname, the list).
		setInit();

		
		
		btn_back.setOnClickListener(this);
		lay_nosearch.setOnClickListener(this);
		showImageBtn   = (ImageView) view.findViewById(R.id.showImageBtn);
		btnShowHistory = (ImageView) view.findViewById(R.id.btnShowHistory);
		btnLoadHistory = (Button)    view.findViewById(R.id.btnLoadHistory);
		btnPrevHistory = (Button)    view.findViewById(R.id.btnPrevHistory);
		btnNextHistory = (Button)    view.findViewById(R.id.btnNextHistory);
		toolbarLayout  = view.findViewById(R.id.toolbar);
		
		showImageBtn.setOnClickListener(this);
		btnShowHistory.setOnClickListener(this);
		btnPrevHistory.setOnClickListener(this);
		btnNextHistory.setOnClickListener(this);
		btnLoadHistory.setOnClickListener(this);
		view.findViewById(R.id.closeImageBtn).setOnClickListener(this);
		view.findViewById(R.id.btnCloseHistory).setOnClickListener(this);
		view.findViewById(R.id.btnShareFoodPic).setOnClickListener(this);
		tvHistoryDate  = (TextView)    view.findViewById(R.id.tvHistoryDate);
		tvHistory      = (TextView)    view.findViewById(R.id.tvHistory);
		tvHistory.setMovementMethod(new ScrollingMovementMethod());

		view.findViewById(R.id.btn_add).setOnClickListener(this);
		view.findViewById(R.id.button_pre).setOnClickListener(this);
		view.findViewById(R.id.button_next).setOnClickListener(this);
		view.findViewById(R.id.btnDeletePhoto).setOnClickListener(this);
		view.findViewById(R.id.detailInputBtn).setOnClickListener(this);
		
		eat_picker.setOnChangeListener(this);
		gram_picker.setOnChangeListener(this);
		kcal_picker.setOnChangeListener(this);
		
		searchGroup = (LinearLayout)view.findViewById(R.id.searchGroup);
		searchViewGroup = (RelativeLayout)view.findViewById(R.id.searchViewGroup);
		searchViewGroup.setVisibility(View.GONE);
		
		tv_name = (TextView)view.findViewById(R.id.tv_name);

		btnFoodSearch = (Button)view.findViewById(R.id.btn_bodykey_food_add_search_button);
		// The button searches at once, without waiting for the typing delay, then drops the
		// keyboard and moves focus off the field.
		btnFoodSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//검색버튼 클릭 시 동작
				callFoodBaseList(ini_foodname.getText().toString());
				
				//검색버튼 클릭 이후 키보드창 닫기
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ini_foodname.getWindowToken(), 0);

				ini_foodname.clearFocus();
				txt_title.requestFocus();
			}
		});

		// Debounce loop: each message bumps nTimeCount and schedules the next in 100 ms; the first
		// is sent at once, so the count passes 7 about 700 ms later, the search runs, and
		// removeMessages cancels the message just scheduled.
		mHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
				nTimeCount++;
				mHandler.sendEmptyMessageDelayed(0, 100);
				if(nTimeCount>7) {
					callFoodBaseList(ini_foodname.getText().toString());
					mHandler.removeMessages(0);
				}
		        super.handleMessage(msg);
		    }
		};

		// Each edit resets the counter and restarts the chain, so the search runs only after
		// typing pauses for about 700 ms.
		ini_foodname.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				nTimeCount = 0;
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessage(0);
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		imageView = (ImageView) view.findViewById(R.id.imageview);
		dateTextView = (TextView) view.findViewById(R.id.dateTextView);
		lay_dateTextView = (RelativeLayout) view.findViewById(R.id.lay_dateTextView);
		
		view.findViewById(R.id.toolbar).setOnClickListener(this);
		view.findViewById(R.id.helpBtn).setOnClickListener(this);
		
		
		
		searchResultLv.setOnScrollListener(this);
		// Selecting a row hides the keyboard, swaps the search group for the name view, then acts
		// on the row's food code: skip, simple input, or a real food.
		searchResultLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				backType = "0";
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
				
				Object item = parent.getItemAtPosition(position);
				if (item != null) {
					final Food obj_item = (Food) item;
					
					searchGroup.setVisibility(View.GONE);
					searchViewGroup.setVisibility(View.VISIBLE);
					tv_name.setText(obj_item.getFoodName());
					
					// The skip row posts its entry at once and returns, so the list and panels
					// stay as they are until the reply arrives.
					if (SKIP_MEAL.equals(obj_item.getFoodCode())) {
						// '건너뛰다' 선택시
						SetJsonAddSkipMeal();
						return;
					} else if (SIMPLE_MEAL.equals(obj_item.getFoodCode())) {
						// '간단히 입력하기' 선택시
						Fragment foodAddSimpleFragment = new FoodAddSimpleFragment();
						Bundle bundle = new Bundle();
						bundle.putString("Year", Year);
						bundle.putString("Month", Month);
						bundle.putString("Day", Day);
						bundle.putString("foodType", foodType);

						((FoodMainActivity)getActivity()).settingAddFragment5(foodAddSimpleFragment);
						foodAddSimpleFragment.setArguments(bundle);
						
						getFragmentManager().beginTransaction()
							.setBreadCrumbTitle(20)
							.add(R.id.main_fragment, foodAddSimpleFragment)
							.addToBackStack(null)
							.commit();
						return;
						

					} else {
						 choiceFoodSN =  obj_item.getSN();
						 choiceFoodCode =  obj_item.getFoodCode();
						 choiceFoodName =  obj_item.getFoodName();
						 choiceFoodUnit =  obj_item.getUnit();
						 // "1.5" gives 1 for the int field and 1.5 for the float one; if parsing
						 // fails the int becomes 0 and the float keeps its previous value.
						 try {
							 choiceFoodUnitFac = (int) Float.parseFloat(obj_item.getUnitFac()); // 선택한 음식 수량 (단위)
							 choiceFoodUnitFacFloat = Float.parseFloat(obj_item.getUnitFac());
						 }
						 catch (Exception e) {
							 choiceFoodUnitFac = 0; // 선택한 음식 수량 (단위)
						 }
						 choiceFoodUnitDetail =  obj_item.getUnitDetail();
						 choiceFoodWeight =  obj_item.getWeight();
						 choiceFoodKcal =  obj_item.getKcal();
						 choiceFoodCar =  obj_item.getCar();
						 choiceFoodPro =  obj_item.getPro();
						 choiceFoodFat =  obj_item.getFat();
					}
					
				}
				
				// A food without a code goes to step 2 in "add" mode; the nutrients are cut to
				// whole numbers, so a kcal of 12.7 is sent as "12".
				if ("".equals(choiceFoodCode)) {
					Fragment foodAddStep2Fragment = new FoodAddStep2Fragment();
					Bundle bundle = new Bundle();
					bundle.putString("nType", "add");

					bundle.putString("Year", Year);
					bundle.putString("Month", Month);
					bundle.putString("Day", Day);
					bundle.putString("search", choiceFoodName);
					bundle.putString("foodType", foodType);
					
					bundle.putString("foodUnit", choiceFoodUnit);
					bundle.putString("foodQuan", "" + choiceFoodUnitFac);
					bundle.putInt("foodSN", choiceFoodSN);
					bundle.putString("foodCode", choiceFoodCode);
					bundle.putString("FoodQuanFactor", "1");
					
					bundle.putString("FoodKcal", String.valueOf((int)choiceFoodKcal));
					bundle.putString("Car", String.valueOf((int)choiceFoodCar));
					bundle.putString("Pro", String.valueOf((int)choiceFoodPro));
					bundle.putString("Fat", String.valueOf((int)choiceFoodFat));

					((FoodMainActivity)getActivity()).settingAddFragment2(foodAddStep2Fragment);
					foodAddStep2Fragment.setArguments(bundle);
					
					getFragmentManager().beginTransaction()
						.setBreadCrumbTitle(13)
						.add(R.id.main_fragment, foodAddStep2Fragment)
						.addToBackStack(null)
						.commit();
				} else {
					// A coded food locks the search field, shows the name line, and asks the
					// server for its last-entry info; that reply is what switches to panel 2.
					ini_foodname.setEnabled(false);
					ini_foodname.setClickable(false);
					relLayLine.setVisibility(RelativeLayout.VISIBLE);
					ini_foodname.setVisibility(EditText.GONE);
					eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
					
					api_Food_GetJsonLastFood(choiceFoodCode);

				}
				// Runs after either branch, so the result list is hidden whenever a real or
				// uncoded food was picked.
				searchResultLv.setVisibility(ListView.INVISIBLE);
			}
		});

		
		btnImport = (Button)view.findViewById(R.id.btnImport);
		btnImport.setOnClickListener(this);

		ivSelectFoodMinus = (ImageView)view.findViewById(R.id.ivSelectFoodMinus);
		ivSelectFoodMinus.setOnClickListener(this);
		ivSelectFoodPlus = (ImageView)view.findViewById(R.id.ivSelectFoodPlus);
		ivSelectFoodPlus.setOnClickListener(this);
		
		tvSelectFoodNum = (TextView)view.findViewById(R.id.tvSelectFoodNum);
		tvSelectFoodNum2 = (TextView)view.findViewById(R.id.tvSelectFoodNum2);
		tvSelectFoodGram = (TextView)view.findViewById(R.id.tvSelectFoodGram);
		tvSelectFoodKcal = (TextView)view.findViewById(R.id.tvSelectFoodKcal);
		tvSelectFoodCar = (TextView)view.findViewById(R.id.tvSelectFoodCar);
		tvSelectFoodPro = (TextView)view.findViewById(R.id.tvSelectFoodPro);
		tvSelectFoodFat = (TextView)view.findViewById(R.id.tvSelectFoodFat);
		
		btnSelectFoodAdd = (Button)view.findViewById(R.id.btnSelectFoodAdd);
		btnSelectFoodAdd.setOnClickListener(this);
		
		callFoodBaseList(ini_foodname.getText().toString());

		return view;

	}

	/**
	 * Required by OnItemClickListener; the list uses its own anonymous listener instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/****************************************
	 * RestAPI
	 ****************************************/
	protected void api_Food_GetJsonLastFood(String foodCode) {
		// The loading dialog opened here is closed in the handler whatever the outcome.
		CommonFc.loadingDialogOpen(getActivity());
		InbodyMainUrl.Food_GetJsonLastFood(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if(response.isSuccess()){
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						api_Food_GetJsonLastFoodSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
				}
			}
		}, NemoPreferManager.getMyUID(getActivity()), foodCode);
	}
	
	/**
	 * Only the presence of Result is checked; a missing key throws, which is caught and leaves the
	 * screen unchanged.
	 */
	private void api_Food_GetJsonLastFoodSuccess(JSONObject json){
		if(json!=null) {
			try {
				OnScreenLog.log((Activity) mContext, "s1 json = " + json.toString());
				String result = json.get("Result").toString();
				if (result != null) {
					// Panel 2 must be visible before callIntakeList, whose visibility test would
					// otherwise skip the reset of the amount.
					frm_viewControl(2);
					callIntakeList(choiceFoodUnit, choiceFoodKcal, choiceFoodWeight, choiceFoodUnitFac);
					txt_title.setText((String) getText(R.string.food_intake));
					before_ini_foodname = ini_foodname.getText().toString();
					relLayLine.setVisibility(RelativeLayout.VISIBLE);
					ini_foodname.setVisibility(EditText.GONE);
				} else {
					CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_lastinfo_fail));
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	
	}
	/** =====================================================================================
	 * INIT
	 * ===================================================================================== */
	private void setInit() {

		// loading and lay_nosearch live in the footer layout, so they are looked up on footer, not
		// on view.
		loading = (LinearLayout) footer.findViewById(R.id.loading);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		lay_nosearch = (LinearLayout) footer.findViewById(R.id.lay_nosearch);
		frm_step1 = (RelativeLayout) view.findViewById(R.id.frm_step1);
		frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
		frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);

		toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
		toolbar1 = (LinearLayout) view.findViewById(R.id.toolbar1);
		toolbar2 = (LinearLayout) view.findViewById(R.id.toolbar2);
		toolbar3 = (LinearLayout) view.findViewById(R.id.toolbar3);
		toolbar4 = (LinearLayout) view.findViewById(R.id.toolbar4);

		view.findViewById(R.id.frameView).setOnClickListener(this);
		eat_picker  = (ItemPicker) view.findViewById(R.id.eat_picker);
		gram_picker = (ItemPicker) view.findViewById(R.id.gram_picker);
		kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);
		
		ini_foodname = (EditText) view.findViewById(R.id.ini_foodname);
		relLayLine = (RelativeLayout) view.findViewById(R.id.relLayLine);
		searchResultLv = (ListView) view.findViewById(R.id.listView);
		// The footer is added before any adapter is set, which older Android list views require.
		searchResultLv.addFooterView(footer);
		button_pre = (ImageButton) view.findViewById(R.id.button_pre);
		button_next = (ImageButton) view.findViewById(R.id.button_next);

		closeImageBtn = (Button) view.findViewById(R.id.closeImageBtn);
	}

	/** =====================================================================================
	 * 전체 음식검색 리스트 [1] : 전체 음식검색 리스트 실행
	 * ===================================================================================== */
	private void callFoodBaseList(String search) {

		// && binds tighter than ||, so this runs when the search panel is visible, or when neither
		// panel 2 nor panel 3 is; for example, the setText done by detailInputBtn starts the
		// debounce, but the search is skipped because panel 3 is showing.
		if(frm_step1!=null&&frm_step1.getVisibility()==View.VISIBLE||(frm_step1==null||frm_step2.getVisibility()!=View.VISIBLE)&&(frm_step1==null||frm_step3.getVisibility()!=View.VISIBLE)) {
			
			textlength = search.length();
			// The add-new-food row in the footer is shown for every search, whether or not rows
			// are found.
			lay_nosearch.setVisibility(LinearLayout.VISIBLE); 
			String query_where = "";
			
			if (textlength > 0) {
				// Single quotes are stripped before the text goes into the LIKE pattern, so
				// "Mom's" searches for "%Moms%".
				query_where = "FoodName like '%" + search.replaceAll("'", "") + "%'";
			}
			else {
				// For an empty search the order clause below ends in "limit 0", so no rows are
				// asked for and the list shows only the rows addEventData adds.
				query_where = "1=1";
			}
			
			
			if (foodList != null) {
				foodList.clear();
			}
			objArr = null;
			db = new DBContactHelper(this.getActivity());
			
			try {
				if (textlength > 0) {
					// Order: highest SaveCnt first, then newest regDate, then shorter names, then
					// alphabetical.
					objArr = db.readColums("Food", query_where, "SaveCnt DESC, regDate DESC, length(FoodName) ASC, FoodName ASC");
				}
				else {
					objArr = db.readColums("Food", query_where, "SaveCnt DESC, regDate DESC, FoodName ASC limit 0");
				}
			}
	 		catch (Exception e) {
	 			e.printStackTrace();
	 		}
	
			db.close();
			// The server is asked only when the local table found nothing and at least two
			// characters were typed.
			if (objArr != null && objArr.size() > 0) {
				searchResultLv.setVisibility(ListView.VISIBLE);
			} else if (textlength >= 2) {
				// 로컬 DB 결과가 없으면 서버 검색
				try {
					CommonFc.loadingDialogOpen(getActivity());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				InbodyMainUrl.Food_GetJsonFoodSearch(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						CommonFc.loadingDialogClose();
						InbodyResponseCode response = (InbodyResponseCode) msg.obj;
						if(response.isSuccess()){
							StringBuilder stringBuilder = (StringBuilder) response.getData();
							OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
							try {
								JSONObject jObj = new JSONObject(stringBuilder.toString());
								callFoodBaseListSuccess(jObj, search);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
						}
					}
				}, search);
			}
			// Runs at once with the local result, even while a server search is pending;
			// callFoodBaseListSuccess sets the adapter again when the reply arrives.
			setSearchResultAdapter(search);
			
		}
	}
	
	/**
	 * The server returns matching codes in Msg, which are put into an IN clause and read again
	 * from the local table with the same order as the local search; it reuses the db field of the
	 * search that sent the request.
	 */
	private void callFoodBaseListSuccess(JSONObject json, String search){
		if(json!=null){
			try {
				OnScreenLog.log((Activity) mContext, "s1 json = " + json.toString());
				String result = json.get("Result").toString();
				if (result != null && "1".equals(result)) {
					
					String strMsg = json.get("Msg").toString();
					objArr = db.readColums("Food", "foodcode in ("+strMsg+")", "SaveCnt DESC, regDate DESC, length(FoodName) ASC, FoodName ASC");
					
					if(objArr.size() > 0){
						searchResultLv.setVisibility(ListView.VISIBLE);
					}
					
					setSearchResultAdapter(search);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}
	
	private void setSearchResultAdapter(String search) {
		// The cast keeps the same list object, so the rows addEventData inserts through foodList
		// are also in objArr.
		foodList = (ArrayList<Food>)(ArrayList<?>)objArr;
		if (objArr != null) {
			addEventData();
			
			mAdapter = new FoodAdapter(getActivity(), foodList, search);
		}
		searchResultLv.setAdapter(mAdapter);
	}
	
	
	/**
	 * Inserts up to two synthetic rows at the top of an empty-text search: a simple-input row for
	 * past days first, then a skip row; for snacks ("S") nothing is added.
	 */
	private void addEventData() {
		if("S".equals(foodType))
			return;
		
		int nCount = 0;
		Calendar cToday = Calendar.getInstance();
		// The input date is cloned because HowDaysDifferent changes both calendars it receives;
		// cToday is new, so changing it is harmless.
		int nCountFromToday = HowDaysDifferent(cToday, (Calendar) cInputDate.clone());
		// The simple row appears only for a past date; two days back, foodDayAgo with #DAYS# set
		// to "2" is used, while one day back uses foodYesterday.
		if(nCountFromToday!=0 && ini_foodname.getText().toString().trim().length()==0 && !bSimpleMeal) {
			
			String strDayExpression = getString(R.string.foodYesterday);
			if(nCountFromToday > 1) {
				strDayExpression = getString(R.string.foodDayAgo);
				strDayExpression = strDayExpression.replace("#DAYS#", String.valueOf(nCountFromToday));
			}
			
			String strMealTime  = CommonFc.getFoodType(getActivity(), foodType); //아침 점심
			foodList.add(nCount, new Food());
			foodList.get(nCount).setFoodName(strSimpleMeal.replace("#DAYS#", strDayExpression).replace("#MEAL_TIME#", strMealTime.toLowerCase()));
			foodList.get(nCount).setFoodCode(SIMPLE_MEAL);
			nCount++;
		}
		
		// The skip row goes at nCount, so it follows the simple row when that row was added.
		if(ini_foodname.getText().toString().trim().length()==0 && !bSkipMeal) {
			String strMealTime  = CommonFc.getFoodType(getActivity(), foodType); //아침 점심
			foodList.add(nCount, new Food());
			foodList.get(nCount).setFoodName(strSkipMeal.replace("#MEAL#", "").replace("#MEAL_TIME#", strMealTime.toLowerCase()));
			foodList.get(nCount).setFoodCode(SKIP_MEAL);
			nCount++;
		}
	}

	
	/**Intake 섭취 이벤트 **********************************************************************/

	private void callIntakeList(String unit, float kcal, float weight, int unitFac) {
		// Runs only when the search panel is hidden and panel 2 is visible or panel 3 is not; the
		// amount resets to index 0 (0.25 units), and the unitFac argument is not used.
		if((frm_step1==null||frm_step1.getVisibility()!=View.VISIBLE)&&(frm_step2!=null&&frm_step2.getVisibility()==View.VISIBLE||frm_step3==null||frm_step3.getVisibility()!=View.VISIBLE)) {
			
			selectFoodCount = 0;
			selectFoodUnit  = unit;
			selectFoodKcal  = kcal;
			selectFoodWeight = weight;
			selectFoodUnitFac = 1;
			setFoodText();
		}
	}
	
	/**
	 * Minus and plus move one quarter step; the clamp keeps the shown amount between 0.25 and 10
	 * units.
	 */
	private void onClickSelectFoodBtn(View v){
		if(v.getId()==ivSelectFoodMinus.getId()){
			selectFoodCount--;
		}else if(v.getId()==ivSelectFoodPlus.getId()){
			selectFoodCount++;
		}
		
		if(selectFoodCount<0){
			selectFoodCount = 0;			
		}else if(selectFoodCount>39){
			selectFoodCount = 39;
		}
		setFoodText();
		
	}
	
	/**
	 * Scales the stored per-unit values by the current step: with index 5 (1.5), a weight of 100
	 * shows "150.0g" and 133 kcal shows "199kcal" because the cast drops the .5; macros use the
	 * choiceFood* values directly.
	 */
	private void setFoodText() {
		
		
		//문자열로 대체해서 표시
		
		String temp_name = CommonFc.toFraction(excArrayIntakeNum[selectFoodCount] * 1.0, 10) + " " + selectFoodUnit;
		tvSelectFoodNum.setText(temp_name);
		tvSelectFoodNum2.setText(temp_name);
		
		double temp_weight = CommonFc.NumberRound(selectFoodWeight * (Double.valueOf(excArrayIntakeNum[selectFoodCount])) * selectFoodUnitFac, 1);
		tvSelectFoodGram.setText(String.valueOf(temp_weight) + "g");
		
		int temp_kcal = (int)(selectFoodKcal * (Double.valueOf(excArrayIntakeNum[selectFoodCount])) * selectFoodUnitFac);
		tvSelectFoodKcal.setText(temp_kcal + "kcal");
		// In kJ mode the kcal text is converted in the view itself, which onClickBtnSelectFoodAdd
		// later reads back.
		if(UnitEnergy.isKj(mContext)){
			UnitEnergy.convertEnergy(mContext, tvSelectFoodKcal);
		}
		
		double temp = 0;
		temp = CommonFc.NumberRound(choiceFoodCar * (Double.valueOf(excArrayIntakeNum[selectFoodCount])), 1);
		tvSelectFoodCar.setText(temp + "g");
		
		temp = CommonFc.NumberRound(choiceFoodPro * (Double.valueOf(excArrayIntakeNum[selectFoodCount])), 1);
		tvSelectFoodPro.setText(temp + "g");
		
		temp = CommonFc.NumberRound(choiceFoodFat * (Double.valueOf(excArrayIntakeNum[selectFoodCount])), 1);
		tvSelectFoodFat.setText(temp + "g");
		
	}
	
	/**
	 * Posts the quick-amount entry, reading energy and macros back from the displayed texts, so
	 * what is sent matches what the user saw.
	 */
	private void onClickBtnSelectFoodAdd(View v){
		
		CommonFc.loadingDialogOpen(mContext);
		
		
		// choiceFoodUnitFac is set to 1 for good, so the factor equals the step value: index 5
		// gives 1.5 with its fraction label as quantity.
		choiceFoodUnitFac = 1;
		
		double tempFoodQuanFactor = Double.valueOf(excArrayIntakeNum[selectFoodCount]) * choiceFoodUnitFac; 	// 배수 환산
		String tempFoodQuan = CommonFc.toFraction(tempFoodQuanFactor, 10); //선택한 값  / 단위
		
		String energy = UnitEnergy.getNumber(tvSelectFoodKcal);
		String energyKcal = "";
		
		// A displayed kJ value is converted back to kcal before sending; otherwise the number is
		// sent as shown.
		if(UnitEnergy.isKj(getActivity()) ) {
			energyKcal = "" + UnitEnergy.calcKjToKcalDetail(Float.parseFloat(energy));
		}
		else {
			energyKcal = energy;
		}
		
		double temp_weight = CommonFc.NumberRound(selectFoodWeight * (Double.valueOf(excArrayIntakeNum[selectFoodCount])) * selectFoodUnitFac, 1);
		
		String carStr = UnitEnergy.getNumber(tvSelectFoodCar);
		String proStr = UnitEnergy.getNumber(tvSelectFoodPro);
		String fatStr = UnitEnergy.getNumber(tvSelectFoodFat);
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
			input.putOpt("Year", Year);
			input.putOpt("Month", Month);
			input.putOpt("Day", Day);
			input.putOpt("MealTime", foodType);
			input.putOpt("Foodcode", choiceFoodCode);
			input.putOpt("FoodName", choiceFoodName);
			input.putOpt("FoodKcal", energyKcal);
			input.putOpt("FoodQuan", tempFoodQuan + " " + choiceFoodUnit);
			input.putOpt("FoodQuanFactor", String.valueOf(tempFoodQuanFactor));
			input.putOpt("Weight", String.valueOf(temp_weight));
			input.putOpt("InputType", "0");
			
			input.putOpt("Car", carStr);
			input.putOpt("Pro", proStr);
			input.putOpt("Fat", fatStr);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		InbodyMainUrl.Food_SetJsonAddFood(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if(response.isSuccess()){
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						onClickBtnSelectFoodAddSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
					Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}

	/**
	 * On Result "1" the local Food row of the chosen food is updated, and a list fragment gets the
	 * returned SN and kcal; replace is not put on the back stack, so back does not come here.
	 */
	private void onClickBtnSelectFoodAddSuccess(JSONObject json){
		
		if(json != null) {
			try {
				OnScreenLog.log((Activity) mContext, "json = " + json.toString());
				String result = json.get("Result").toString();
				json.get("Msg").toString();
				
				if (result != null && "1".equals(result)) {

					DBContactHelper db = new DBContactHelper(getActivity());
					db.updateContact("Food", String.valueOf(choiceFoodSN));
					db.close();
					Bundle bundle = new Bundle();
					
					bundle.putString("Year", Year);
					bundle.putString("Month", Month);
					bundle.putString("Day", Day);
					bundle.putString("foodType", foodType);
					bundle.putString("returnSN", json.get("SN").toString());
					bundle.putString("returnKcal", json.get("FoodKcal").toString());
					bundle.putString("newFlag", "y");
					bundle.putString("strMealTime", m_strMealTime);

					frm_step2.setVisibility(LinearLayout.INVISIBLE);
					
					Fragment foodListFragment = new FoodAddListFragment();
					foodListFragment.setArguments(bundle);
					getFragmentManager().beginTransaction()
						.setBreadCrumbTitle(10)					
						.replace(R.id.main_fragment, foodListFragment)
						.commit();
		
				} else {
					CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_new_reg_fail) +"\n\n"+json.get("Msg").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
	}

	
	//---------------------------------------------------------------------
	
	private String getAgoFromCurrentDay(Date dateBefore) {
		Calendar cNow = Calendar.getInstance();
		Calendar cBefore = Calendar.getInstance();
		cBefore.setTime(dateBefore);
		
		long lDay = ((cNow.getTimeInMillis() - cBefore.getTimeInMillis())/1000) / (24*3600);
		String strDay = "";
		
		if(lDay==0) {
			strDay = "(" + getString(R.string.today) + ")";
		}
		
		else {
			int nDay = (int)(lDay/30);
			if(nDay != 0)
				strDay = "(" + nDay + getString(R.string.sports_lastupdate_beforemonth) + ")";
			else {
				strDay = "(" + lDay + getString(R.string.sports_lastupdate_beforeday) + ")";
			}
		}
		return strDay;
	}
		
	@SuppressLint("SimpleDateFormat")
	private void showImage() {
		// Shows the photo at currentIdx sized to 225 by 135 dp, with a date label whose "##" is
		// replaced by the relative day; nothing happens when the directory is absent.
		if (yourDir.exists()) {
			
			if (currentIdx < 0) {
				CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_no_picture));
			}
			else {
				File imgFile = new File(yourDir.getPath()+"/"+nameList.get(currentIdx));
				
				Date lastModDate = new Date(imgFile.lastModified());
				String strDay = getAgoFromCurrentDay(lastModDate);
				SimpleDateFormat sdFormat = new SimpleDateFormat(getString(R.string.settingsPhotoDateFormat));
				String tempDate = sdFormat.format(lastModDate).replace("##", strDay);
				
				if (imgFile.exists()) {
					Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					options.inPurgeable = true;
					options.inDither = true;

					// decodeFile picks its own sample size to fit memory, so a large photo is
					// always shrunk.
					Bitmap myBitmap = decodeFile(imgFile);
					
					imageView.setImageBitmap(myBitmap);
					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					ViewGroup.LayoutParams layoutParams2 = lay_dateTextView.getLayoutParams();
					int tempWidth  = CommonFc.dpiToPixel(mContext, 225);
					int tempHeight = CommonFc.dpiToPixel(mContext, 135);
					layoutParams.width   = tempWidth;
					layoutParams.height  = tempHeight;
					layoutParams2.width  = tempWidth;
					layoutParams2.height = tempHeight;
					
					imageView.setLayoutParams(layoutParams);
					dateTextView.setText(tempDate);
					lay_dateTextView.setLayoutParams(layoutParams2);
					
				}
				else {
					Toast.makeText(getActivity(), "no image", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Mode 1 opens the photo panel (135 dp), 2 is the collapsed bar (50 dp), 3 the bar for panel 2
	 * (50 dp), 4 the history panel (150 dp) that also loads today's meal; any other value hides
	 * the toolbar.
	 */
	private void showToolbar(int mode) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
		if(mode==1) {
			params.height = CommonFc.dpiToPixel(mContext, 135);
			toolbarLayout.setLayoutParams(params);			
			toolbar.setVisibility(LinearLayout.VISIBLE);
			toolbar1.setVisibility(LinearLayout.INVISIBLE);
			toolbar2.setVisibility(LinearLayout.VISIBLE);
			toolbar3.setVisibility(LinearLayout.INVISIBLE);
			toolbar4.setVisibility(LinearLayout.INVISIBLE);

			showImage();
		}
		else if(mode==2) {
			params.height = CommonFc.dpiToPixel(mContext, 50);
			toolbarLayout.setLayoutParams(params);	
			toolbar.setVisibility(LinearLayout.VISIBLE);
			toolbar1.setVisibility(LinearLayout.VISIBLE);
			toolbar2.setVisibility(LinearLayout.INVISIBLE);
			toolbar3.setVisibility(LinearLayout.INVISIBLE);
			toolbar4.setVisibility(LinearLayout.INVISIBLE);
		}
		else  if(mode==3) {
			params.height = CommonFc.dpiToPixel(mContext, 50);
			toolbarLayout.setLayoutParams(params);			
			toolbar.setVisibility(LinearLayout.VISIBLE);
			toolbar1.setVisibility(LinearLayout.INVISIBLE);
			toolbar2.setVisibility(LinearLayout.INVISIBLE);
			toolbar3.setVisibility(LinearLayout.VISIBLE);
			toolbar4.setVisibility(LinearLayout.INVISIBLE);
		}
		else if(mode==4) {
			params.height = CommonFc.dpiToPixel(mContext, 150);
			toolbarLayout.setLayoutParams(params);						
			toolbar.setVisibility(LinearLayout.VISIBLE);
			toolbar1.setVisibility(LinearLayout.INVISIBLE);
			toolbar2.setVisibility(LinearLayout.INVISIBLE);
			toolbar3.setVisibility(LinearLayout.INVISIBLE);
			toolbar4.setVisibility(LinearLayout.VISIBLE);
			
			Calendar cNow = Calendar.getInstance();
			// These locals hide the fields of the same names; the fields change only in
			// showHistorySuccess, from the server reply.
			String strHistoryYear    = String.valueOf(cNow.get(Calendar.YEAR));
			String strHistoryMonth   = String.valueOf(cNow.get(Calendar.MONTH)+1);
			// Month and day are zero-padded, so March 5 becomes "03" and "05".
			if(strHistoryMonth.length()==1) strHistoryMonth = "0" + strHistoryMonth;
			String strHistoryDay     = String.valueOf(cNow.get(Calendar.DAY_OF_MONTH));
			if(strHistoryDay.length()==1) strHistoryDay   = "0" + strHistoryDay;
			showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "");
		}
		else {
			toolbar.setVisibility(LinearLayout.GONE);
		}
	}
	
	/**
	 * An empty strPrevNext asks for the given day; the prev and next buttons pass "0" and "1" to
	 * step from the last shown day.
	 */
	private void showHistory(String historyYear, String historyMonth, String historyDay, String strPrevNext) {
		String strConvertMeal = m_strMealTime;
		if("L".equals(m_strMealTime)) { // 'L' 은 서버에 'N' 으로 전달
			strConvertMeal = "N";
		}
		
		CommonFc.loadingDialogOpen(getActivity());
		InbodyMainUrl.Food_GetPrevNextMeal(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if(response.isSuccess()){
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						showHistorySuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
				}
			}
		}, NemoPreferManager.getMyUID(mContext), historyYear, historyMonth, historyDay, strConvertMeal, strPrevNext);
	}
	
	/**
	 * A Result other than "1" collapses the bar and shows a notice; otherwise the returned date is
	 * kept for prev, next and load, and the label and food names are shown.
	 */
	private void showHistorySuccess(JSONObject json) {
		
		if(json!=null) {
			try {
				String 	   strResult = json.getString("Result").toString();
				json.get("Msg").toString();
				
				if(!"1".equals(strResult)) {
					 showToolbar(2);
					 CommonFc.noticeAlert(getContext(), getString(R.string.noHistoryOfMeal));
				}
				else {
					Calendar cMealDate = Calendar.getInstance(); 
					
					strHistoryYear    = json.getString("Year");
					strHistoryMonth   = json.getString("Month");
					strHistoryDay     = json.getString("Day");
					
					cMealDate.set(json.getInt("Year"), json.getInt("Month")-1, json.getInt("Day"));
					String strDay = getAgoFromCurrentDay(cMealDate.getTime());
					SimpleDateFormat sdFormat = new SimpleDateFormat(getContext().getString(R.string.foodLoadDateFormat));
					String tempDate = sdFormat.format(cMealDate.getTime()).replace("##", strDay);
					
					// Any meal code other than L, D or S is labelled as breakfast.
					String strMealTime = getContext().getString(R.string.food_breakfast);
					if("L".equals(m_strMealTime))
						strMealTime = getContext().getString(R.string.food_lunch);
					else if("D".equals(m_strMealTime))
						strMealTime = getContext().getString(R.string.food_dinner);
					else if("S".equals(m_strMealTime))
						strMealTime = getContext().getString(R.string.food_snack);
	
					// A Prev or Next value of "0" disables that button and shows it at half
					// opacity.
					if(!"0".equals(json.getString("Prev"))) { 
						btnPrevHistory.setClickable(true);
						btnPrevHistory.setSelected(false);
						btnPrevHistory.setAlpha((float)1);
					}
					else {
						btnPrevHistory.setClickable(false);
						btnPrevHistory.setSelected(true);
						btnPrevHistory.setAlpha((float)0.5);
					}
					
					if(!"0".equals(json.getString("Next"))) { 
						btnNextHistory.setClickable(true);
						btnNextHistory.setSelected(false);
						btnNextHistory.setAlpha((float)1);
					}
					else { 
						btnNextHistory.setClickable(false);
						btnNextHistory.setSelected(true);
						btnNextHistory.setAlpha((float)0.5);
					}
					
					tvHistoryDate.setText(tempDate + " " + strMealTime);
					tvHistory.setText(json.getString("FoodName"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The keyboard manager is fetched up front but only the btn_add branch uses it.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if(v.getId() == R.id.helpBtn) {
			Intent intent = new Intent(getActivity(), FoodHelpActivity.class);
			intent.putExtra("choiceFoodUnit", choiceFoodUnit);				
			intent.putExtra("choiceFoodUnitFac", choiceFoodUnitFacFloat);	
			intent.putExtra("choiceFoodUnitDetail", choiceFoodUnitDetail);	
			intent.putExtra("choiceFoodWeight", CommonFc.df.format(choiceFoodWeight));			
			intent.putExtra("choiceFoodKcal", "" + choiceFoodKcal);				
			intent.putExtra("choiceFoodCar", CommonFc.df.format(choiceFoodCar));				
			intent.putExtra("choiceFoodPro", CommonFc.df.format(choiceFoodPro));		
			intent.putExtra("choiceFoodFat", CommonFc.df.format(choiceFoodFat));			
			startActivity(intent);
		}
		
		else if (v.getId() == R.id.btn_back) {
			backPressControl();
		}
		
		else if (v.getId() == R.id.btnCloseHistory) {
			 showToolbar(2);
		}

		else if (v.getId() == R.id.btnShareFoodPic) {
			shareFoodPic();
		}
		
		else if (v.getId() == R.id.btnShowHistory) {
			// Each opening of the history panel replaces the prev and next listeners with
			// anonymous ones that make the same calls, so after the first opening this method's
			// btnPrevHistory and btnNextHistory branches are no longer reached.
			view.findViewById(R.id.btnPrevHistory).setOnClickListener(null);
			view.findViewById(R.id.btnNextHistory).setOnClickListener(null);
			view.findViewById(R.id.btnPrevHistory).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "0");
					
				}
			});
			view.findViewById(R.id.btnNextHistory).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "1");
					
				}
			});
			showToolbar(4);
		} 
		
		else if (v.getId() == R.id.showImageBtn || v.getId() == R.id.closeImageBtn) {
			
			// Clears the new-photo mark and stores whether the photo panel stays open, which
			// onResume reads to reopen it.
			NemoPreferManager.setNewPhoto(mContext, "");
			
			if(v.getId() == R.id.showImageBtn){
				CommonFc.sendEventTricker(mContext, "Evt_Food_ShowPicture");
				NemoPreferManager.setKeepPhoto(mContext, "visible");
			}else{
				NemoPreferManager.setKeepPhoto(mContext, "gone");
			}
			
			// The panel opens only when the directory exists and holds at least one photo;
			// otherwise a notice is shown.
			if(yourDir.exists()&&currentIdx > -1) {
				if(v.getId() == R.id.showImageBtn) {
					showToolbar(1);
				}
				else if (v.getId() == R.id.closeImageBtn) {
					showToolbar(2);
				}
				else {
					showToolbar(3);
				}
			}
			else {
				CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_no_picture));
			}
		}

		else if (v.getId() == R.id.button_pre) {

			// Moving to index 0 sets the prev image to off; at index 0 nothing moves and a toast
			// is shown.
			if (currentIdx - 1 == 0) {
				button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
			}

			if (currentIdx - 1 > -1) {
				currentIdx--;
				showImage();
			}
			else {
				Toast.makeText(getActivity(), (String) getText(R.string.food_picture_first), Toast.LENGTH_SHORT).show();
			}

		}

		else if (v.getId() == R.id.button_next) {

			// The off image is set when the current photo is already the last one, on the same
			// press that then shows the last-picture toast.
			if (currentIdx + 1 == maxImageSize) {
				button_next.setBackgroundResource(R.drawable.food_photo_btn_next_off);
			}

			if (currentIdx + 1 <= maxImageSize - 1) {
				currentIdx++;
				showImage();
			}
			else {
				Toast.makeText(getActivity(), (String) getText(R.string.food_picture_last), Toast.LENGTH_SHORT).show();
			}

		}

		else if (v.getId() == R.id.detailInputBtn) {
			// Opens the detailed panel at four quarters (one standard weight) and syncs the gram
			// and kcal pickers; the food name then goes into the search field as colored HTML.
			eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);	
			frm_viewControl(3);
			lastEat = 4;
			eat_picker.setCurrent(lastEat);
			eatCalcul();
			
			
			txt_title.setText((String) getText(R.string.food_intake));
			
			String tempInputStr = "<font color='#74B71B'>" + choiceFoodName + "</font>"; 
			
			ini_foodname.setText(Html.fromHtml(tempInputStr));
		} 
		
		else if (v.getId() == R.id.lay_nosearch) {
			// Clears any chosen food and opens step 2 in "new" mode with the current search text.
			CommonFc.sendEventTricker(mContext, "View_Food_AddNewFood");
			
			choiceFoodSN =  0;
			choiceFoodName =  "";
			choiceFoodCode =  "";
			choiceFoodUnit =  "";
			choiceFoodUnitDetail =  "";
			choiceFoodWeight =  0;
			choiceFoodKcal =  0;
			choiceFoodCar =  0;
			choiceFoodPro =  0;
			choiceFoodFat =  0;
			
			before_ini_foodname = ini_foodname.getText().toString();
			
			Fragment foodAddStep2Fragment = new FoodAddStep2Fragment();
			Bundle bundle = new Bundle();
			bundle.putString("nType", "new");

			bundle.putString("Year", Year);
			bundle.putString("Month", Month);
			bundle.putString("Day", Day);
			bundle.putString("search", before_ini_foodname);
			bundle.putString("foodType", foodType);

			((FoodMainActivity)getActivity()).settingAddFragment2(foodAddStep2Fragment);
			foodAddStep2Fragment.setArguments(bundle);
			
			getFragmentManager().beginTransaction()
				.setBreadCrumbTitle(13)
				.add(R.id.main_fragment, foodAddStep2Fragment)
				.addToBackStack(null)
				.commit();
		}

		else if (v.getId() == R.id.btn_add) {
			CommonFc.loadingDialogOpen(getActivity());
			imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
			
			// In kJ mode the kcal picker holds kJ, so its value is converted back; otherwise
			// lastKcal is sent.
			String tempLastKcal = "" + lastKcal;
			if(UnitEnergy.isKj(getActivity()) ) {
				tempLastKcal = "" + UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent());
			}
			
			OnScreenLog.log((Activity) mContext, "btn_add");
			// The picker label is read at lastEat - 1 because picker values start at 1; lastEat 6
			// sends that label with the unit and a factor of "1.5". A failed response only closes
			// the dialog.
			InbodyMainUrl.Food_SetJsonAddFood(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					CommonFc.loadingDialogClose();
					InbodyResponseCode response = (InbodyResponseCode) msg.obj;
					if(response.isSuccess()){
						try {
							onClickBtnAddSuccess(new JSONObject(response.getData().toString()));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, NemoPreferManager.getMyUID(getActivity()).toString(), Year, Month, Day, foodType, choiceFoodCode ,choiceFoodName, tempLastKcal,
					eat_picker.getmDisplayedValues()[lastEat - 1] + " " + choiceFoodUnit
					, String.valueOf(0.25 * lastEat), lastGram + "", "1");
			
		} 
		else if (v.getId() == R.id.btnDeletePhoto) {

			AlertDialog.Builder customBuilder = new AlertDialog.Builder(mContext);
			// Not cancelable, so only the yes or no button closes it; yes deletes the current
			// photo.
			final AlertDialog dialog = customBuilder.setCancelable(false).setMessage((String)mContext.getText(R.string.settingsDeletePhoto)).setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deletePhoto();					
				}
			}).create();
			
			dialog.show();
			CommonFc.SetAlert(dialog);
			
		} else if (v.getId() == R.id.btnLoadHistory) {
			loadHistory();
		}
		else if (v.getId() == R.id.btnPrevHistory) {
			showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "0");
		}
		else if (v.getId() == R.id.btnNextHistory) {
			showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "1");
		}else if(v.getId() == R.id.btnImport){
			showImport();
		}
		
		else if(v.getId() == ivSelectFoodMinus.getId() || v.getId() == ivSelectFoodPlus.getId()){
			onClickSelectFoodBtn(v);
		}else if(v.getId() == R.id.btnSelectFoodAdd){
			onClickBtnSelectFoodAdd(v);
		}
	}

	/**
	 * Same flow as onClickBtnSelectFoodAddSuccess, except that both amount panels are hidden and
	 * backType is reset before the list fragment replaces this one.
	 */
	private void onClickBtnAddSuccess(JSONObject json){
		if(json!=null) {
			try {
				OnScreenLog.log((Activity) mContext, "s1 json = " + json.toString());
				String result = json.get("Result").toString();
				json.get("Msg").toString();
				
				if (result != null && "1".equals(result)) {
					DBContactHelper db = new DBContactHelper(getActivity());
					db.updateContact("Food", String.valueOf(choiceFoodSN));
					db.close();
					
					Bundle bundle = new Bundle();
					bundle.putString("Year", Year);
					bundle.putString("Month", Month);
					bundle.putString("Day", Day);
					bundle.putString("foodType", foodType);
					bundle.putString("returnSN", json.get("SN").toString());
					bundle.putString("returnKcal", json.get("FoodKcal").toString());
					bundle.putString("newFlag", "y");
					bundle.putString("strMealTime", m_strMealTime);
					
					
					frm_step2.setVisibility(LinearLayout.INVISIBLE);
					frm_step3.setVisibility(LinearLayout.INVISIBLE);
					backType = "0";
					
					Fragment foodListFragment = new FoodAddListFragment();
					foodListFragment.setArguments(bundle);
					getFragmentManager().beginTransaction()
						.setBreadCrumbTitle(10)					
						.replace(R.id.main_fragment, foodListFragment)
						.commit();
				} else {
					CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_new_reg_fail) +"\n\n"+json.get("Msg").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showImport(){
		// The advice button is hidden but still wired; recent opens another screen with this day
		// and meal, and each button dismisses the dialog.
		final Dialog m_dlg = new Dialog(mContext);
		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_dlg.setContentView(R.layout.dialog_import_popup);
		m_dlg.setCanceledOnTouchOutside(false);
		
		Button btnFoodAdvice = (Button) m_dlg.findViewById(R.id.btnFoodAdvice);
		btnFoodAdvice.setVisibility(View.GONE);
		btnFoodAdvice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, FoodAddAdviceActivity.class);
				mIntent.putExtra("year", Year);
				mIntent.putExtra("month", Month);
				mIntent.putExtra("day", Day);
				mIntent.putExtra("mealtime", m_strMealTime);
				mContext.startActivity(mIntent);
				m_dlg.dismiss();	
			}
		});

		
		Button btnFoodRecent = (Button) m_dlg.findViewById(R.id.btnFoodRecent);
		btnFoodRecent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, FoodAddRecentActivity.class);
				mIntent.putExtra("year", Year);
				mIntent.putExtra("month", Month);
				mIntent.putExtra("day", Day);
				mIntent.putExtra("mealtime", m_strMealTime);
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
	 * Renders the photo view to a bitmap, saves it as a JPEG, wraps the file in a FileProvider URI
	 * under the package name plus ".fileprovider", and offers a share chooser; an IOException
	 * while saving stops the share.
	 */
	private void shareFoodPic() {
		//Social Share
		View assessmentResultView = (View)((Activity)mContext).findViewById(R.id.imageview);
		Bitmap assessmentResultBitmap = this.getBitmapFromView(assessmentResultView);

		String path = null;
		try {
			path = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(this.saveBitmap(assessmentResultBitmap))).toString();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		startActivity(Intent.createChooser(intent, "Share Image"));
	}
	/**
	 * The view must already be laid out, since a bitmap of zero width or height cannot be created.
	 */
	public Bitmap getBitmapFromView(View view) {

	    //Define a bitmap with the same size as the view
	    Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);

	    //Bind a canvas to it
	    Canvas canvas = new Canvas(returnedBitmap);

	    //Get the view's background
	    Drawable bgDrawable =view.getBackground();
	    // Without braces, only the draw call belongs to the if, and drawColor is the else body
	    // despite its indenting.
	    if (bgDrawable!=null) 
	        //has background drawable, then draw it on the canvas
	        bgDrawable.draw(canvas);
	    else
	        //does not have background drawable, then draw white background on the canvas
	    canvas.drawColor(Color.WHITE);

	    // draw the view on the canvas
	    view.draw(canvas);

	    //return the bitmap
	    return returnedBitmap;
	}
	
	
	/**
	 * Compresses at quality 100 into memory, then writes to one fixed file in external storage,
	 * overwriting it on each share.
	 */
	public String saveBitmap(Bitmap bitmap) throws IOException{
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    String path = Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg";
	    File f = new File(path);
	    f.createNewFile();
	    FileOutputStream fo = new FileOutputStream(f);
	    fo.write(bytes.toByteArray());
	    fo.close();
	    return path;  
	}
	
	/**
	 * Sets the dashboard refresh flags, then asks the server to copy the meal of the last shown
	 * history day into this screen's day, under the same meal code with "L" sent as "N".
	 */
	private void loadHistory() {
		OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());	
		BodykeyChallengeApp.MainData.setNeedChange(true);
		
		String strConvertMeal = m_strMealTime;
		
		if("L".equals(m_strMealTime)) // 'L' 은 서버에 'N' 으로 전달
			strConvertMeal = "N";
		
		final String finalMealTime = strConvertMeal;
		
		CommonFc.loadingDialogOpen(mContext);
		InbodyMainUrl.Food_SetPrevNextMeal(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if(response.isSuccess()){
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						loadHistorySuccess(jObj, finalMealTime);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
				}
			}
		}, NemoPreferManager.getMyUID(mContext), strHistoryYear, strHistoryMonth, strHistoryDay, Year, Month, Day, strConvertMeal);
	}
	
	/**
	 * On Result "1", Msg is passed to goMain as the saved food count; otherwise it is shown as the
	 * notice.
	 */
	private void loadHistorySuccess(JSONObject json, String finalMealTime){
		if(json!=null){
			try {
				String strResult = json.getString("Result").toString();
				String strMsg = json.get("Msg").toString();
				
				if(!"1".equals(strResult)) {
					CommonFc.noticeAlert(getContext(), strMsg);			
				}
				else {
					String savedFoodCount = json.getString("Msg");
					
					((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, savedFoodCount, finalMealTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Deletes the current photo and steps back one index unless already at 0; with three photos
	 * and index 2, the size becomes 2 and index 1 is shown.
	 */
	private void deletePhoto() {
		if (currentIdx < 0) {
			CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_no_picture));
		}
		else {
			File imgFile = new File(yourDir.getPath()+"/"+nameList.get(currentIdx));
			if(imgFile.exists()) {
				if(imgFile.delete()) {
					
					nameList.remove(currentIdx);
					
					maxImageSize--;
					
					if(currentIdx>0) {
						currentIdx--;
					}
					
					if (currentIdx == 0) {
						button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
					}
					
					if (currentIdx == maxImageSize || maxImageSize == 0) {
						button_next.setBackgroundResource(R.drawable.food_photo_btn_next_off);
					}

					// When the last photo is gone, the close click collapses the bar while
					// currentIdx is still 0, then currentIdx becomes -1 so later photo actions
					// show the no-picture notice.
					if(maxImageSize > 0) {
						showImage();
					}
					else {
						closeImageBtn.performClick();
						currentIdx = -1;
					}
				}
				
			}			
		}
	}
	

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Back goes one level at a time: on the search panel the back stack is popped, or home is
	 * shown in quick-menu mode; panel 2 returns to search; panel 3 returns to panel 2; otherwise
	 * the main screen opens.
	 */
	public void backPressControl(){
		try {
			((FoodMainActivity) getActivity()).foodMainFragment.showContents();
		}catch (Exception e){
			e.printStackTrace();
		}
		
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		if (frm_step1.getVisibility() == RelativeLayout.VISIBLE) {
			CommonFc.log("----->1");
			if (getFragmentManager() != null) {
				int backStackCnt = getFragmentManager().getBackStackEntryCount();
				
				// When the back stack is empty nothing further happens on the search panel.
				if (0 < backStackCnt) {
					if (m_bQuickMenu) {
						((FoodMainActivity) getActivity()).goHome();
					} else {
						if (getFragmentManager().getBackStackEntryCount() > 0) {
							getFragmentManager().popBackStack();
						}
					}
				}
			}
		}
		else if (frm_step2.getVisibility() == LinearLayout.VISIBLE || "1".equals(backType)) {
			CommonFc.log("----->2");
			searchGroup.setVisibility(View.VISIBLE);
			searchViewGroup.setVisibility(View.GONE);
			
			// Clears the chosen food so a later click on the add-new row or a new selection starts
			// fresh.
			choiceFoodSN =  0;
			choiceFoodName =  "";
			choiceFoodCode =  "";
			choiceFoodUnit =  "";
			choiceFoodUnitDetail =  "";
			choiceFoodWeight =  0;
			choiceFoodKcal =  0;
			choiceFoodCar =  0;
			choiceFoodPro =  0;
			choiceFoodFat =  0;
			
			ini_foodname.setEnabled(true);
			ini_foodname.setClickable(true);
			relLayLine.setVisibility(RelativeLayout.INVISIBLE);
			ini_foodname.setVisibility(EditText.VISIBLE);
			// Restoring the text starts the debounced search; it runs after this method returns,
			// when frm_viewControl(1) has already made the search panel visible, so it is not
			// skipped.
			ini_foodname.setText(before_ini_foodname);
			txt_title.setText((String) getText(R.string.food_search));
			frm_viewControl(1);
			Selection.setSelection(ini_foodname.getText(), ini_foodname.length());
			searchResultLv.setVisibility(ListView.VISIBLE);
			
		}
		else if (frm_step3.getVisibility() == LinearLayout.VISIBLE) {
			CommonFc.log("----->3");
			txt_title.setText((String) getText(R.string.food_intake));
			frm_viewControl(2);
		}
		else {
			CommonFc.log("----->4");
			
			((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
		}
	}

	/**
	 * Case 1 and 2 resize the window for the keyboard and pick the toolbar mode of their panel;
	 * case 3 hides the toolbar and pans instead, so the pickers are not squeezed.
	 */
	private void frm_viewControl(int frmIdx) {
		switch (frmIdx) {
			case 1:
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				frm_step1.setVisibility(RelativeLayout.VISIBLE);
				frm_step2.setVisibility(LinearLayout.INVISIBLE);
				frm_step3.setVisibility(LinearLayout.INVISIBLE);
				
				onFocusField();
				showToolbar(2);
				break;
			case 2:
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				frm_step1.setVisibility(RelativeLayout.INVISIBLE);
				frm_step2.setVisibility(LinearLayout.VISIBLE);
				frm_step3.setVisibility(LinearLayout.INVISIBLE);
				showToolbar(3);
				break;
			case 3:
				showToolbar(0);
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				frm_step1.setVisibility(RelativeLayout.INVISIBLE);
				frm_step2.setVisibility(LinearLayout.INVISIBLE);
				frm_step3.setVisibility(LinearLayout.VISIBLE);
				break;
		}
	}

	@Override
	public void onResume() {

		// Year, Month and Day were checked in onCreateView, so parsing here relies on that.
		int nYear = Integer.parseInt(Year);
		int nMonth = Integer.parseInt(Month);
		int nDay = Integer.parseInt(Day);
		cInputDate.set(nYear, nMonth-1, nDay);
		
		// Reads file names from the pictures subdirectory, sorts them case-insensitively and
		// starts at the last one; with one photo or none, the prev image is set to off.
		nameList = new ArrayList<String>();
		yourDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");
		if (yourDir.exists()) {
			for (File f : yourDir.listFiles()) {
				if (f.isFile()) {
					nameList.add(f.getName());
				}
			}
			Collections.sort(nameList, String.CASE_INSENSITIVE_ORDER);

			
			maxImageSize = nameList.size();
			currentIdx = nameList.size() - 1;

			if (maxImageSize <= 1) {
				button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
			}
			else {
				button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_on);
			}
			
			// If the photo panel was left open, a simulated click reopens it.
			if (NemoPreferManager.getKeepPhoto(getActivity()) != null) {
				if("visible".equals(NemoPreferManager.getKeepPhoto(getActivity())))
					showImageBtn.performClick();
			}
		}
		super.onResume();
	}

	private void onFocusField() {
	}

	/**
	 * Four quarters equal one standard weight: weight 200 and kcal 350 with lastEat 6 give
	 * round(200 × 1.5) = 300 g and 525 kcal.
	 */
	private void eatCalcul() {
		// 4/4 먹기 기준
		// 1회 섭취량은 1회 표준량으로 함.
		// (4/4) 가 eat_picker 에서 4에 해당
		lastGram = (int) (Math.round(Double.valueOf(choiceFoodWeight) * (Double.valueOf(lastEat) / Double.valueOf(4))));
		gram_picker.setCurrent(lastGram);
		lastKcal = (int) (Math.round(Double.valueOf(choiceFoodKcal) * (Double.valueOf(lastEat) / Double.valueOf(4))));
		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
	}

	/**
	 * Inverse of eatCalcul: 150 g of a 200 g serving gives round(0.75 × 4) = 3 quarters, never
	 * less than 1, and 350 × 0.75 = 262.5 rounds to 263 kcal.
	 */
	private void gramCalcul() {
		lastEat = (int) (Math.round(Double.valueOf(lastGram) / Double.valueOf(choiceFoodWeight) * Double.valueOf(4)));
		if (lastEat < 1) lastEat = 1;
		eat_picker.setCurrent(lastEat);
		lastKcal = (int) (Math.round(Double.valueOf(choiceFoodKcal) * Double.valueOf(lastGram / choiceFoodWeight)));
		kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
	}

	/**
	 * In kJ mode the picker value is converted to kcal first; in kcal mode 175 of a 350 kcal
	 * serving gives lastEat round(2.0) = 2 and 100 g of a 200 g serving.
	 */
	private void kcalCalcul() {
		if(UnitEnergy.isKj(getActivity()) ) {
			lastEat = (int)(Math.round(Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal))/Double.valueOf(choiceFoodKcal)*Double.valueOf(4)));
		}
		else {
			lastEat = (int)(Math.round(Double.valueOf(lastKcal)/Double.valueOf(choiceFoodKcal)*Double.valueOf(4)));
		}
		if (lastEat < 1) lastEat = 1;
		eat_picker.setCurrent(lastEat);
		if(UnitEnergy.isKj(getActivity()) ) {
			lastGram = (int) (Math.round(Double.valueOf(choiceFoodWeight) * Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal) / choiceFoodKcal)));
		}
		else {
			lastGram = (int) (Math.round(Double.valueOf(choiceFoodWeight) * Double.valueOf(lastKcal / choiceFoodKcal)));
		}
		gram_picker.setCurrent(lastGram);
	}

	/**
	 * Set while the catch path below handles an overflow, so a second failure during its nested
	 * onChanged does not recurse again; cleared after any successful update.
	 */
	boolean isCheckOnChanged = false;
	@Override
	public void onChanged(ItemPicker picker, int oldVal, int newVal) {
		String strCount = eat_picker.getmDisplayedValues()[excArrayIntake.length-1].trim();
		int eatCount;
		try {
			eatCount = Integer.parseInt(strCount);
		}
		catch(Exception e) {
			// If the last label is not a whole number, its first two characters are taken as the
			// count.
			eatCount = Integer.parseInt(strCount.substring(0, 2));
		}
		
		int gramPerEat = (int) (Math.round(Double.valueOf(choiceFoodWeight) * (Double.valueOf(4) / Double.valueOf(4))));
		int kcalPerEat = (int) (Math.round(Double.valueOf(choiceFoodKcal) * (Double.valueOf(4) / Double.valueOf(4))));
		int maxGram = gramPerEat * eatCount;
		int maxKcal = 0; 
		
		try {
			maxKcal = kcalPerEat * eatCount;
			
			switch (picker.getId()) {
				case R.id.eat_picker :
					lastEat = newVal;
					eatCalcul();
				break;
				case R.id.gram_picker :
					// A value above the cap is refused: lastGram becomes oldVal - 1 and only the
					// picker text is rewritten, so the other pickers keep their values.
					if(maxGram < newVal) {
						lastGram = oldVal-1;
						gram_picker.mText.setText(lastGram + gram_picker.getmUnitStr());
					}
					else {
						lastGram = newVal;
						gramCalcul();
					}
				break;
				case R.id.kcal_picker :
					if(maxKcal < newVal) {
						lastKcal = oldVal-1;
						kcal_picker.mText.setText(lastKcal + kcal_picker.getmUnitStr());
					}
					else {
						lastKcal = newVal;
						kcalCalcul();
					}
				break;
			}
			isCheckOnChanged = false;
		}
		
		/**
		 * 최대값 이후에 오버된 값이 들어갈 때 최대값으로 치환
		 */
		catch(Exception e) {
			if(!isCheckOnChanged) {
				isCheckOnChanged = true;
				// For gram or kcal changes that did not increase, the eat picker is shown at its
				// last label and onChanged is re-run with 100 quarters, which resets grams and
				// kcal from that.
				if (oldVal >= newVal) {
					switch (picker.getId()) {
						case R.id.eat_picker:
							break;
						case R.id.gram_picker:
							eat_picker.mText.setText(eat_picker.getmDisplayedValues()[excArrayIntake.length - 1] + choiceFoodUnit);

							onChanged(eat_picker, 1, excArrayIntake.length);

							break;
						case R.id.kcal_picker:
							eat_picker.mText.setText(eat_picker.getmDisplayedValues()[excArrayIntake.length - 1] + choiceFoodUnit);

							onChanged(eat_picker, 1, excArrayIntake.length);

							break;
					}
				}
			}
		}
	}

	
	/**
	 * Opens the content URI read-only and decodes it with an inSampleSize of 5.
	 */
	public Bitmap readBitmap(Uri selectedImage) {
		Bitmap bm = null;
		Options options = new Options();
		options.inSampleSize = 5;
		AssetFileDescriptor fileDescriptor = null;
		try {
			fileDescriptor = getActivity().getContentResolver().openAssetFileDescriptor(selectedImage, "r");
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		finally {
			try {
				bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
				fileDescriptor.close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bm;
	}

	/**
	 * Two passes: the first reads only the size; the scale starts at 2 and doubles until width ×
	 * height / scale² × 4 bytes fits in 25% of the heap limit. A 4000 × 3000 photo on a 32 MB heap
	 * (limit 8,388,600) needs 12,000,000 bytes at scale 2, so scale 4 (3,000,000) is used; an
	 * IOException returns null.
	 */
	public static Bitmap decodeFile(File file){
		  Bitmap bitmap = null;
		  try {
		   Options optionsDecode = new BitmapFactory.Options();
		   optionsDecode.inJustDecodeBounds  = true;
		   FileInputStream fileInputStreamDecode = new FileInputStream(file);
		   try {
		    BitmapFactory.decodeStream(fileInputStreamDecode, null, optionsDecode);
		   } 
		   finally {
		    fileInputStreamDecode.close();
		   }

		   // 최대 메모리의 25% 이내가 되도록 샘플 크기 결정
		   int nMaxMemory = (int)(Runtime.getRuntime().maxMemory()/100*25);
		   int nScale = 2;
		   
		   while( (optionsDecode.outWidth/nScale)  
		       *(optionsDecode.outHeight/nScale)*(32/8) > nMaxMemory ) { 
		       nScale*=2;
		   }    
		   Options optionsDecode2 = new BitmapFactory.Options();
		   optionsDecode2.inSampleSize = nScale;    
		   FileInputStream fileInputStreamDecode2 = new FileInputStream(file);
		   try {
		    bitmap = BitmapFactory.decodeStream(fileInputStreamDecode2, null, optionsDecode2);
		   } 
		   finally {
			   fileInputStreamDecode2.close();
		   }
		    
		  } catch (IOException e) {
		  }
		  return bitmap;
	}
	
	/**
	 * Returns how many whole days cReferenceDay is before cDday, or 0 if it is the same day or
	 * later. Both are set to midnight, with one second added to the reference so leftover
	 * milliseconds cannot make a same-day pair look a day apart. A reference two days back steps
	 * forward twice and returns 2.
	 */
	public int HowDaysDifferent(Calendar cDday, Calendar cReferenceDay) {
		
		int nCount = 0;
		
		cDday.set(cDday.get(Calendar.YEAR)
				, cDday.get(Calendar.MONTH), cDday.get(Calendar.DAY_OF_MONTH)
				, 0, 0, 0);
		
		cReferenceDay.set(cReferenceDay.get(Calendar.YEAR)
				, cReferenceDay.get(Calendar.MONTH), cReferenceDay.get(Calendar.DAY_OF_MONTH)
				, 0, 0, 1);

		 while (cDday.after(cReferenceDay)) {
		 	 cReferenceDay.add(Calendar.DAY_OF_MONTH, 1);
		 	 
		 	 nCount++;
		 }
		
		return nCount;
	}

	/**
	 * Posts a skip entry with code Skip, zero energy and amounts, and an empty quantity; the
	 * leading-space pattern is replaced first so the space before the meal time goes too, and
	 * #MEAL# becomes the generic meal word.
	 */
	private void SetJsonAddSkipMeal() {
		CommonFc.loadingDialogOpen(getActivity());
		OnScreenLog.log((Activity) mContext, "SetJsonAddSkipMeal()");
		InbodyMainUrl.Food_SetJsonAddFood(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if(response.isSuccess()){
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						SetJsonAddSkipMealSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
				}
			}
		}, NemoPreferManager.getMyUID(getActivity()).toString(), Year, Month, Day, foodType, SKIP_MEAL ,strSkipMeal.replace(" #MEAL_TIME#", "").replace("#MEAL_TIME#", "").replace("#MEAL#", getString(R.string.food_meal)), "0"
				, "", "0", "0", "0");
	}
	
	/**
	 * On Result "1" the main screen opens on this day; otherwise the server's Msg is shown, and a
	 * failed response is only logged by the caller.
	 */
	private void SetJsonAddSkipMealSuccess(JSONObject json){
		if(json!=null) {
			try {
				String result = json.get("Result").toString();
				
				if (result != null && "1".equals(result)) {
					((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
				}
				else {
					CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}
}
