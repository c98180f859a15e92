/*
 * Shows the food entries logged for one meal on one date and lets the user open, add or leave
 * them. onCreateView reads the date, meal type and return values from the arguments, builds the
 * list with its footer, then callFoodList fetches the meal's entries. The fetched rows go into
 * item_details, which FoodListBaseAdapter shares, and the footer shows their total in kcal or kJ.
 * Tapping a row opens the step 3 or step 2 fragment, and the footer button opens step 1; each is
 * added on top of this one with a back stack entry. The save views and the back arrow return to
 * FoodMainActivity.goMain, and a successful foodDelete changes the meal type that return reports.
 */
package bodykey.nutrition.ui.foodadd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.main.alarm.AlarmReceiver;
import bodykey.nutrition.main.FoodMainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FoodAddListFragment extends Fragment implements OnClickListener{
	
final String TAG = "FoodAddListFragment";
private LayoutInflater mInflater;
View view;
private ListView listview;
/**
 * Meal type from the arguments; it is sent with the list and delete requests and shown in both
 * titles.
 */
String foodType;
String Year, Month, Day;
/**
 * SN of the entry just saved; the fetched row with the same SN is marked new and the save button
 * is hidden.
 */
String returnSN;
/**
 * Only tested against null: when set, leaving passes foodType to goMain.
 */
String returnKcal;
/**
 * Set only after a successful delete, so leaving reports this meal even when returnKcal is null.
 */
String newFoodType;
private ImageView btnBack;
private Button btn_save2;
private FoodListBaseAdapter mAdapter;
TextView txt_title, txt_totalkcal, tvSave;
ImageButton btn_save;
LinearLayout footer, loading;
/**
 * Backing list handed to the adapter; after each change here notifyDataSetChanged must be called
 * so the rows redraw.
 */
ArrayList<FoodItemDetails> item_details;

/**
 * Passed unchanged to the step fragments under the key "strMealTime".
 */
private String m_strMealTime = null;
String newFlag;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	CommonFc.log(getClass());
	super.onCreate(savedInstanceState);
	
	// The arguments Bundle must be set before this runs, or getArguments() returns null and these
	// reads throw.
	Year = getArguments().getString("Year");
	Month = getArguments().getString("Month");
	Day = getArguments().getString("Day");
	foodType = getArguments().getString("foodType");
	returnSN = getArguments().getString("returnSN");
	returnKcal = getArguments().getString("returnKcal");
	m_strMealTime	= getArguments().getString("strMealTime");
	newFlag = getArguments().getString("newFlag");
	// Writing the constant first keeps this false, not a crash, when newFlag is null.
	if ("y".equals(newFlag)) AlarmReceiver.popupSetAlarm(getActivity());
	
	view = inflater.inflate(R.layout.food_add_list_fragment, container, false);
	btnBack = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
	
	btnBack.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
			BodykeyChallengeApp.MainData.setNeedChange(true);
			// If returnKcal is set, goMain gets foodType; otherwise newFoodType if non-empty;
			// otherwise "". The dashboard and challenge flags are set before either call.
			if(returnKcal != null){
				((FoodMainActivity)getActivity()).goMain(foodType, Year+"."+Month+"."+Day,"","");
			}else{
				if(newFoodType!=null && !"".equals(newFoodType)){
					((FoodMainActivity)getActivity()).goMain(newFoodType, Year+"."+Month+"."+Day,"","");
				}else{
					((FoodMainActivity)getActivity()).goMain("", Year+"."+Month+"."+Day,"","");
				}	
			}		
		}
	});
	
	// Inflated before setInit, which attaches it to the list and looks up the loading and total
	// views inside it.
	footer = (LinearLayout) inflater.inflate(R.layout.listview_foodlist_footer, null);
	setInit();
	btn_save.setOnClickListener(this);
	btn_save2.setOnClickListener(this);
	tvSave.setOnClickListener(this);
	
	footer.findViewById(R.id.btn_addfood).setOnClickListener(this);
	
	// Starts empty; callFoodListSuccess fills it once the request answers.
	item_details = new ArrayList<FoodItemDetails>();
	
	mAdapter = new FoodListBaseAdapter(getActivity(), item_details);
	
	listview.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			Object o = parent.getItemAtPosition(position);
			// The footer row has no data item, so a tap on it gives null here and opens nothing.
			if(o != null) {
				FoodItemDetails obj_item = (FoodItemDetails) o;
				Bundle bundle = new Bundle();
				// Each value is stored under several key spellings so any of them can be read by
				// the step fragments.
				bundle.putString("nType", "update");
				bundle.putString("Year", Year);
				bundle.putString("Month", Month);
				bundle.putString("Day", Day);
				bundle.putString("SN", obj_item.getFoodSN());
				bundle.putString("foodSN", obj_item.getFoodSN());
				bundle.putString("Foodcode", obj_item.getFoodCode());
				bundle.putString("search", obj_item.getFoodName());
				bundle.putString("foodType", obj_item.getMealTime());
				bundle.putString("foodKcal", obj_item.getFoodKcal());
				bundle.putString("FoodKcal", obj_item.getFoodKcal());
				bundle.putString("foodQuan", obj_item.getFoodQuan());
				bundle.putString("FoodQuan", obj_item.getFoodQuan());
				bundle.putString("foodUnit", obj_item.getFoodUnit());
				bundle.putString("FoodUnit", obj_item.getFoodUnit());
				bundle.putString("FoodQuanFactor", obj_item.getFoodQuanFactor());
				bundle.putString("foodQuanFactor", obj_item.getFoodQuanFactor());
				bundle.putString("foodQuanFac", obj_item.getFoodQuanFactor());
				bundle.putString("Weight", obj_item.getFoodWeight());
				bundle.putString("InputType", obj_item.getInputType());
				bundle.putString("strMealTime", m_strMealTime);
				
				bundle.putString("Car", obj_item.getCar());
				bundle.putString("Pro", obj_item.getPro());
				bundle.putString("Fat", obj_item.getFat());
				
				Fragment fragment = null;
				FragmentManager fmanager = null;
				
				// A non-empty food code other than "100000000" opens step 3; an empty code, or
				// that one value, opens step 2.
				if(!"".equals(obj_item.getFoodCode()) && !"100000000".equals(obj_item.getFoodCode())){
					fragment = new FoodAddStep3Fragment();
					OnScreenLog.log(getActivity(), "FoodAddListFragment to step3");
					fragment.setArguments(bundle);
					
					((FoodMainActivity)getActivity()).settingAddFragment3(fragment);
					
					fmanager = getFragmentManager();
					// add rather than replace keeps this fragment under the new one, and popping
					// the back stack shows it again.
					fmanager.beginTransaction()
					.setBreadCrumbTitle(15)
					.add(R.id.main_fragment, fragment)
					.addToBackStack(null)
					.commit();
					
					listview.setVisibility(View.INVISIBLE);
					listview.setVisibility(View.VISIBLE);
					
				}else{
					fragment = new FoodAddStep2Fragment();
					fragment.setArguments(bundle);
					fmanager = getFragmentManager();
					
					fmanager.beginTransaction()
						.setBreadCrumbTitle(13)
						.add(R.id.main_fragment, fragment)
						.addToBackStack(null)
						.commit();		
				}
			}
			// Runs even when nothing was opened, so any tap on the list clears the new-entry
			// marks.
			changeNewItemNone();
		}
	});
	// The footer was added in setInit before this call.
	listview.setAdapter(mAdapter);
	// Gives the adapter a reference back to this fragment.
	mAdapter.foodAddListFragment = this;
	callFoodList();
	return view;
}
private void setInit(){
	mInflater = (LayoutInflater) getActivity().getSystemService( 
            Context.LAYOUT_INFLATER_SERVICE);
	txt_title = (TextView) view.findViewById(R.id.txt_title);
	listview = (ListView) view.findViewById(R.id.listView);
	tvSave = (TextView)view.findViewById(R.id.tvSave);
	btn_save = (ImageButton) view.findViewById(R.id.btn_save);
	btn_save2 = (Button) view.findViewById(R.id.btn_save2);
	listview.addFooterView(footer);
	loading = (LinearLayout) footer.findViewById(R.id.loading);
	txt_totalkcal = (TextView) footer.findViewById(R.id.txt_totalkcal);
	// Both titles show the meal name followed by one space.
	txt_title.setText(""+CommonFc.getFoodType(getActivity(), foodType)+" ");
	
	TextView titleTv = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
	titleTv.setText(""+CommonFc.getFoodType(getActivity(), foodType)+" ");
}
@SuppressLint("HandlerLeak") 
private void callFoodList(){
	// The dialog is closed at the start of the reply handler, whatever the result.
	CommonFc.loadingDialogOpen(getActivity());
	InbodyMainUrl.FoodGetJsonInputMealData( 
		new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				// The screen was left while the request ran.
				if (!isAdded()) return;
				InbodyResponseCode response = (InbodyResponseCode)msg.obj;
				// On failure only the dialog closes; the loading view in the footer stays shown
				// and no total is set.
				if(response.isSuccess()){
					//정상
					StringBuilder stringBuilder = (StringBuilder)response.getData();
					JSONArray jObj;
					try {
						// The reply must be a JSON array; a parse error is only logged, leaving
						// the list empty.
						jObj = new JSONArray(stringBuilder.toString());
						callFoodListSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 
		NemoPreferManager.getMyUID(getActivity()), 
		Year, 
		Month, 
		Day, 
		foodType);
}
/**
 * Builds the rows and the energy totals from the meal data array. A row missing any read key
 * throws JSONException, which ends the loop, and the catch below then shows the rows added so far
 * and skips the total update.
 */
private void callFoodListSuccess(JSONArray json){
	CommonFc.log("==================================================");
	CommonFc.log("------> callFoodListSuccess");
	CommonFc.log("==================================================");
	// Each kcal value is cut to an int before adding, e.g. "120.7" and "80.6" give 120 + 80 = 200.
	int kcalCul = 0;
	int kjCul = 0;
	if(json!=null){
		OnScreenLog.log(getActivity(), "json = "+json.toString());
		try{
			int count = json.length();
			for(int i=0;i<count;i++){
				// Rows whose Result is "0" are not shown.
				if(!"0".equals(json.getJSONObject(i).getString("Result"))){
					FoodItemDetails item_detail = new FoodItemDetails();
					item_detail.setFoodSN(json.getJSONObject(i).getString("SN"));
					item_detail.setMealTime(foodType);
					item_detail.setFoodName(json.getJSONObject(i).getString("FoodName"));
					item_detail.setFoodKcal(json.getJSONObject(i).getString("FoodKcal"));
					item_detail.setFoodCode(json.getJSONObject(i).getString("Foodcode"));
					item_detail.setFoodCode(json.getJSONObject(i).getString("Foodcode"));
					
					String strTempUnit = json.getJSONObject(i).getString("FoodUnit");
					if(strTempUnit == null || strTempUnit.isEmpty()){
						strTempUnit = "";
					}
				
					item_detail.setFoodUnit(strTempUnit);
					item_detail.setFoodQuan(json.getJSONObject(i).getString("FoodQuan"));
					item_detail.setFoodQuanFactor(json.getJSONObject(i).getString("FoodQuanFactor"));
					item_detail.setFoodWeight(json.getJSONObject(i).getString("Weight"));
					item_detail.setInputType(json.getJSONObject(i).getString("InputType"));
					
					item_detail.setCar(json.getJSONObject(i).getString("Car"));
					item_detail.setPro(json.getJSONObject(i).getString("Pro"));
					item_detail.setFat(json.getJSONObject(i).getString("Fat"));
					
					// Only the row matching returnSN is marked "y"; every other row gets "n".
					if(returnSN != null && returnSN.equals(json.getJSONObject(i).getString("SN"))){
						btn_save.setVisibility(View.INVISIBLE);
						item_detail.setNewType("y");
					}else{
						item_detail.setNewType("n");
					}
					
					// An unparsable FoodKcal skips only the totals for that row; the row is still
					// added below.
					try {
						kcalCul += (int)Float.parseFloat(json.getJSONObject(i).getString("FoodKcal"));
						// The kJ total is the sum of each row's converted value, not a conversion
						// of the kcal sum.
						kjCul +=  UnitEnergy.convertOnlyValueSimple(getActivity(),Float.parseFloat(json.getJSONObject(i).getString("FoodKcal")));
					} catch (Exception e) {
						e.printStackTrace();
					}
										
					item_details.add(item_detail);
				}
			}
			mAdapter.notifyDataSetChanged();
	
			// Reached only when the whole array was read without a JSONException.
			loading.setVisibility(View.GONE);
			String strTempKcal = "";
			String strTempKj = "";
			
			// A zero total leaves the text empty, so an empty meal shows no total at all.
			if(kcalCul != 0){
				strTempKcal = kcalCul + getString(R.string.settingsUnitKcal);
			}		
			if(kjCul != 0){
				strTempKj = kjCul + getString(R.string.settingsUnitKj);
			}
			
			// The saved unit is compared with the kJ label to choose which total is shown.
			if(NemoPreferManager.getUnitEnergy(getActivity()).equals(getString(R.string.settingsUnitKj))){
				txt_totalkcal.setText(strTempKj);
			}else{
				txt_totalkcal.setText(strTempKcal);
			}
			
		}catch(JSONException e){
		   e.printStackTrace();
		   mAdapter.notifyDataSetChanged();
		}
	}else{
		Toast.makeText(getContext(), (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
	}
}	
/**
 * Makes the list visible again.
 */
public void showList(){
	listview.setVisibility(View.VISIBLE);
}
@SuppressLint("HandlerLeak") 
public void foodDelete(final String foodSn, final String foodCode, final int position){

	CommonFc.loadingDialogOpen(getActivity());

	JSONObject input = new JSONObject();
	try {
		input.putOpt("UID", NemoPreferManager.getMyUID(getActivity()).toString());
		input.putOpt("Year", Year);
		input.putOpt("Month", Month);
		input.putOpt("Day", Day);
		input.putOpt("MealTime", foodType);
		input.putOpt("Foodcode", foodCode);
		input.putOpt("SN", foodSn);
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	

	InbodyMainUrl.Food_SetJsonDelFood(
			new Handler() {
				public void handleMessage(Message msg) {
					CommonFc.loadingDialogClose();
					// The screen was left while the request ran.
					if (!isAdded()) return;
					InbodyResponseCode response = (InbodyResponseCode)msg.obj;
					// A reply that is not a JSON object is only logged; the row stays in the list.
					if(response.isSuccess()){
						//정상
						StringBuilder stringBuilder = (StringBuilder)response.getData();
						OnScreenLog.log(getActivity(), "responese = "+stringBuilder.toString());
						JSONObject jObj;
						try {
							jObj = new JSONObject(stringBuilder.toString());
							foodDeleteSuccess(jObj, position);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						//에러
						OnScreenLog.log(getActivity(), "responese = "+response.getErrorMsg());
						CommonFc.noticeAlert(getActivity(), (String)getText(R.string.food_alert_delete)+"\n\n"+response.getErrorMsg());
					}
				}
			}, 
			NemoPreferManager.getMyUID(getActivity()).toString(), 
			Year, 
			Month, 
			Day, 
			foodType, 
			foodCode,
			foodSn);

}
/**
 * Result "1" removes the row, replaces the total with the server's FoodKcal and sets newFoodType;
 * other results show the server's Msg in an alert.
 */
private void foodDeleteSuccess(JSONObject json, int position){
	if(json!=null){
		try{
			OnScreenLog.log(getActivity(), "json = "+json.toString());
			String result = json.get("Result").toString();
			// Reading Msg throws JSONException when the key is absent, so the row is not removed
			// even when Result is "1".
			json.get("Msg").toString();
			if("1".equals(result)){
				// The position must still index the same item; if rows were removed or added since
				// the delete started, the wrong row goes or remove throws.
				item_details.remove(position);
				mAdapter.notifyDataSetChanged();
				String foodKcal = json.get("FoodKcal").toString();
				// The total is written in kcal first, then UnitEnergy.convertEnergy is called on
				// this view.
				txt_totalkcal.setText(foodKcal+"kcal");
				UnitEnergy.convertEnergy(getActivity(), txt_totalkcal);		
				newFoodType = foodType;
			}else{
				CommonFc.noticeAlert(getActivity(), (String)getText(R.string.food_alert_delete)+"\n\n"+json.get("Msg").toString());
			}
		}catch(JSONException e){
		   e.printStackTrace();
		}
	}
}
@Override
public void onClick(View v) {
	switch(v.getId()){
	// All three save views share one return path, the same one the back arrow uses.
	case R.id.tvSave:
	case R.id.btn_save:
	case R.id.btn_save2:
		OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
		BodykeyChallengeApp.MainData.setNeedChange(true);
		if(returnKcal != null){
			((FoodMainActivity)getActivity()).goMain(foodType, Year+"."+Month+"."+Day,"","");
		}else{
			if(newFoodType!=null && !"".equals(newFoodType)){
				((FoodMainActivity)getActivity()).goMain(newFoodType, Year+"."+Month+"."+Day,"","");
			}else{
				((FoodMainActivity)getActivity()).goMain("", Year+"."+Month+"."+Day,"","");
			}	
		}
		
		break;
	case R.id.btn_addfood:
		Fragment fragment = new FoodAddStep1Fragment();
		Bundle bundle = new Bundle();
		bundle.putString("Year", Year);
		bundle.putString("Month", Month);
		bundle.putString("Day", Day);
		bundle.putString("foodType", foodType);
		// Step 1 gets the date, meal type and meal time, plus bSkipMeal set to true.
		bundle.putBoolean("bSkipMeal", true);
		bundle.putString("strMealTime", m_strMealTime);
		fragment.setArguments(bundle);
		
		((FoodMainActivity)getActivity()).settingAddFragment(fragment);
		
		FragmentManager fmanager = getFragmentManager();
		fmanager.beginTransaction()
			.setBreadCrumbTitle(11)
			.add(R.id.main_fragment, fragment)
			.addToBackStack(null)
			.commit();
		
		// Opening step 1 also clears the new-entry marks.
		changeNewItemNone();

		break;
	}
	
}
/**
 * Sets every row's new-type back to "n"; an empty or null list does nothing.
 */
private  void changeNewItemNone(){
	if(item_details != null && item_details.size() >0){
		for(int i = 0 ; i < item_details.size() ; i++){
			item_details.get(i).setNewType("n");
			mAdapter.notifyDataSetChanged();
		}
	}
}
@Override
public void onResume() {
	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
	View view = getActivity().getCurrentFocus();
	// getCurrentFocus() can be null, so a new View stands in to avoid calling getWindowToken on
	// null.
	if (view == null) {
		view = new View(getActivity());
	}
	// hide the soft keyboard whenever this screen comes back
	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	super.onResume();
}
/**
 * Always passes an empty meal type, unlike the save views and back arrow, which may pass foodType
 * or newFoodType.
 */
public void backPressControl() {
	((FoodMainActivity) getActivity()).goMain("", Year+"."+Month+"."+Day,"","");
}
}
