/*
 * Hosts the walking/exercise screen as one SportsMainFragment placed in R.id.main_fragment.
 * onCreate builds that fragment's arguments from the launching intent and the stored walk goal.
 * Base-class callbacks such as walk updates, chart refreshes, connect failures and sync messages
 * are handed straight to the fragment. Back navigation is chosen from the breadcrumb title of the
 * top back-stack entry, and the exercise-name field of the add-step fragment loses focus and
 * keyboard on touch-down, pause and stop. A successful NEW_ADD result relaunches the activity
 * through goMain, and onResume picks the device subtype from the stored InBody type and InLab
 * type.
 */
package bodykey.exercise.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import bodykey.base.BodykeyBaseActivity;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.exercise.ui.stepadd.SportsAddStep1Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsMainActivity extends BodykeyBaseActivity {

	final int INBODY_DIAL_BLUETOOTH = 0;
	final int INBODY_DIAL = 1;
	final int INLAB = 2;	  
	/**
	 * Passed to the fragment's chart request in callChartData, and compared with resultCode, not
	 * requestCode, in onActivityResult to decide whether the result is forwarded to the fragment.
	 */
	private final int REQUEST_CODE = 15456;
	/**
	 * Request code whose RESULT_OK answer makes onActivityResult relaunch this screen through
	 * goMain.
	 */
	final int NEW_ADD = 1001;
	
	/**
	 * Static handle to the most recently created instance, set in onCreate and used as the Context
	 * for preference reads in onCreate and onResume.
	 */
	public static Activity mActivity = null;

	String today;
	String newFlag;
	String returnSN;
	String returnKcal;
	
	public SportsMainFragment sportsMainFragment;
	private String inLabType;
	
	public SportsAddStep1Fragment sportsAddStep1Fragment;
	
	String reconnect, retry;
	final String TAG = "SportsMainActivity";

	/**
	 * Stays 0 unless a goal is stored; a stored "10000.7" is parsed as a float and truncated to
	 * 10000.
	 */
	int nWalkGoal = 0;	//만보 목표치.
	
	JSONArray objJsonArray = new JSONArray();

	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	
    	// Action 0 is MotionEvent.ACTION_DOWN, so the keyboard is dropped on every touch-down
    	// while the exercise-name field has focus, before normal dispatch; sportsMainFragment must
    	// already be set, which onCreate guarantees.
    	if(event != null && event.getAction() == 0 
    			&& sportsMainFragment.sportsAddStep1Fragment != null && sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()){
    		mgr.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
    		sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
    	}
    	return super.dispatchTouchEvent(event);
    }
	
	@Override
	public void finish() {
		super.finish();

		// Runs after super.finish so every finish, including the one in goHome, leaves with the
		// end animation.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
    	
    	super.onCreate(savedInstanceState);
    	
    	//캐시를 비운다.
    	clearAppCache(null);

    	mActivity = SportsMainActivity.this;
    	
    	setContentView(R.layout.sports_main);
    	
    	Intent intent = getIntent();
    	today = intent.getStringExtra("today");
    	
    	String strStartFrom = intent.getStringExtra("StartFrom");
    	
		if( strStartFrom != null ){
			// The start animation is applied only when the caller passed StartFrom "Home"; any
			// other value or a missing extra keeps the default transition.
			if("Home".equals(strStartFrom)){
				overridePendingTransition(R.anim.start_enter, R.anim.start_exit);    		
			}
		}
    	newFlag = intent.getStringExtra("newFlag");	
    	returnSN = intent.getStringExtra("returnSN");
    	// The key "retunKcal" must match the one written by goMain, read in onActivityResult and
    	// put into the fragment arguments, or the value arrives as null.
    	returnKcal = intent.getStringExtra("retunKcal");
    	
    	reconnect = intent.getStringExtra("reconnect");
    	retry = intent.getStringExtra("retry");
		
		//목표치 세팅.
		String strWalkGoal = NemoPreferManager.getWalkGoal(this);
		if(strWalkGoal != null && !strWalkGoal.isEmpty()){
			// A non-numeric stored goal makes parseFloat throw NumberFormatException here, inside
			// onCreate.
			nWalkGoal = (int)Float.parseFloat(strWalkGoal);
		}
		
    	boolean bInLab = intent.getBooleanExtra("ConnectInLab", false);

		// Read once per creation; goSettingsEquip and onResume both branch on this value.
		inLabType = NemoPreferManager.getInLabType(mActivity);
    	
    	//fragment 정의.
    	sportsMainFragment = new SportsMainFragment();
    	
    	//fragment 로 값 넘길때 사용.
		Bundle args = new Bundle();

		args.putString("today", today);			
		args.putString("newFlag", newFlag);
		args.putString("returnSN", returnSN);
		args.putString("retunKcal", returnKcal);

		args.putBoolean("ConnectInLab", bInLab);
		args.putInt("target", nWalkGoal);
		
		args.putString("savedSportsCount", intent.getStringExtra("savedSportsCount"));

		sportsMainFragment.setArguments(args);
		
		// The transaction is not added to the back stack, so while nothing else is pushed the
		// entry count is 0 and onBackPressed goes straight to goHome.
		getSupportFragmentManager().beginTransaction()
		.setBreadCrumbTitle("1")
		.replace(R.id.main_fragment, sportsMainFragment)
		.commit();
    }

	/**
	 * Logs the sync action to the debug server, flags the home dashboard and the challenge main
	 * data for refresh, then asks the base class to send a "Step" message.
	 */
	public void ConnectInLab(){
	    //로그 송부 관련 처리.
	    setAppDebugLog("Band Data Sync", "Click Data Sync ON Walk Main");
		
		//홈 화면 데이터 갱신 요청.
		OfflineHomePrefer.setHomeDashboardUpdate_true(SportsMainActivity.this);
		
		BodykeyChallengeApp.MainData.setNeedChange(true);
		
		sendMessage("Step", "");
	}
	
	/**
	 * Opens the equipment settings screen by class name, so a renamed target class fails only at
	 * launch time. With no registered InBody type the "equip" extra follows inLabType: InLab gives
	 * 2, InLab2 gives 4, InLab3 gives 5, anything else 3, and newInLab and SubName are set to
	 * match; with a registered type the extra is 3 and those fields are left alone.
	 */
	public void goSettingsEquip(){
		
		final Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		intent.setComponent(new ComponentName(getPackageName(), "bodykey.main.ui.inbodyband.settings.SettingsEquipmentStep1Activity"));
			
				if(NemoPreferManager.getInBodyType(SportsMainActivity.this).isEmpty()){
					
					if("InLab".equals(inLabType)){
						newInLab = false;
						SubName = "";
						
						intent.putExtra("equip", 2);
					}else if("InLab2".equals(inLabType)){
						newInLab = true;
						SubName = "InLab2";
						
						intent.putExtra("equip", 4);
					}else if("InLab3".equals(inLabType)){
						newInLab = true;
						SubName = "InLab3";

						intent.putExtra("equip", 5);
					}else{
						newInLab = true;
						SubName = "InBodyBand";
						
						intent.putExtra("equip", 3);
					}
				}else{
					intent.putExtra("equip", 3);
				}
				
				intent.putExtra("InLabSettingFirst", true);

				startActivity(intent);
	}
	
	public void goMain(String type, String sn, String kcal, String days, String savedSportsCount){

		// popBackStack is asynchronous, so the entry count and the indices read in the loop stay
		// valid while each pop is only queued.
		int nCount = getSupportFragmentManager().getBackStackEntryCount();
		int nID = 0;
		
		for(int nLp = 0; nLp < nCount; nLp++){
			nID = getSupportFragmentManager().getBackStackEntryAt(nLp).getId();
			getSupportFragmentManager().popBackStack(nID, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		// Relaunches this activity with the new record's serial, kcal, day and saved count;
		// newFlag "1" tells the fresh fragment it comes from an insert, and CLEAR_TOP clears
		// whatever sits above an existing instance in the task.
		Intent intent = new Intent(this, SportsMainActivity.class);

		intent.putExtra("today", days);
		intent.putExtra("newFlag", "1");
		intent.putExtra("target", nWalkGoal);
		intent.putExtra("returnSN", sn);
		intent.putExtra("retunKcal", kcal);
		intent.putExtra("savedSportsCount", savedSportsCount);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		// Zero animations make the relaunch look like an in-place refresh.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Queues a pop of every back-stack entry, then finishes with the end animation from the
	 * overridden finish.
	 */
	public void goHome(){
		
		int nCount = getSupportFragmentManager().getBackStackEntryCount();
		
		int nID = 0;
		for(int nLp = 0; nLp < nCount; nLp++){
			nID = getSupportFragmentManager().getBackStackEntryAt(nLp).getId();
			getSupportFragmentManager().popBackStack(nID, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		finish();
	}
	
	@Override
    public void onBackPressed() {

		try {
			//키패드 제거 처리.
			if(getCurrentFocus() != null)
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			
			// With entries present the top one decides: breadcrumb title res 2 hands the press to
			// the add-step fragment's backPressControl, 3 pops one level, and any other value does
			// nothing; with no entries the screen closes.
			final int i = getSupportFragmentManager().getBackStackEntryCount();
	        
			if (i > 0) {
				FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(i-1);//최상위 프래그먼트.
				int titleRes = backEntry.getBreadCrumbTitleRes();
	
				switch( titleRes )
				{
				case 2 :
					sportsMainFragment.sportsAddStep1Fragment.backPressControl();
					break;
				case 3 :
	        		getSupportFragmentManager().popBackStack();
					break;	        		
				}
	        }
			else
			{
				goHome();
			}
		} catch (Exception e) {
			
		}
    }
	
	@Override
    public void onStart() {
        super.onStart();
        
        isScreen = false;
        isStop = false;
        isResponse = true;
    }

	@Override
	public void onPause() {

        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only acts once the add-step fragment exists; the keyboard is hidden for the
        // exercise-name field, and focus is cleared only if that field holds it.
        if(sportsMainFragment.sportsAddStep1Fragment != null) {
            mgr.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
            if(sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()) {
                mgr.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
                sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
            }
        }
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isScreen = false;
        isStop = true;
        
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentView=this.getCurrentFocus();
        // With nothing focused, a new View is used whose window token is null, so the hide call is
        // made without a live window.
        if(currentView==null)
            currentView = new View(this);
        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);

        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(sportsMainFragment.sportsAddStep1Fragment != null) {
            mgr.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
            if(sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()) {
                mgr.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
                sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
            }
        }
	}
	
	@Override
    protected void onResume(){
    	// The device subtype is chosen fresh on each resume: no registered InBody type means
    	// InLab2 or InLab3 from inLabType, else the old-style values (newInLab false, empty
    	// SubName); a registered type always means InBodyBand.
    	DEVICE_NAME = "InLabActive";
    	
    	if(NemoPreferManager.getInBodyType(mActivity).isEmpty()){	//bodykey 등록 장비가 없는 경우.
    		if("InLab2".equals(inLabType)){
    			newInLab = true;
    			SubName = "InLab2";
    		}else if("InLab3".equals(inLabType)){
    			newInLab = true;
    			SubName = "InLab3";
    		}else{
    			newInLab = false;
    			SubName = "";
    		}
        }else{
        	//bodykey 등록 장비가 있는 경우.
        	newInLab = true;
        	SubName = "InBodyBand";
        }
		
		if(reconnect != null && "y".equals(reconnect)){			
			// Cleared before sending so the reconnect message goes out on the first resume only,
			// not on later ones.
			reconnect = "";
			
			sendMessage("InLabActive", retry);
		}
		
        super.onResume();
    }
	
	@Override
	public Dialog onCreateDialog(int id) {   
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
		customBuilder
		.setCancelable(false)
		.setMessage(id)
		.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		//dialog
		AlertDialog dialog = customBuilder.show();
		SetAlert(dialog);
		return dialog;
	} 
	
	/**
	 * Formats the current time in the device's default time zone as a year-month-day string, using
	 * a new formatter on each call.
	 */
	public static String endDate() {
	    Date date= new Date();
	    SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
	    String endDate = sdformat.format(date);
	    
	    return endDate;
	}
	
	public void clickBlock(View v) {
	}
    
	//각각의 abstract 화면으로 부터 갱신 데이터를 받아오기 위해 연결한 메소드.
	@Override
	public void callWalkUpdate(Bundle bundle) {
		
		CommonFc.log("----------> call walk update(SportsMainActivity)");
		
		// The fragment gets the new walk data first, then the chart is re-requested so it reflects
		// that data.
		sportsMainFragment.walkUpdate(bundle);
		callChartData();
	}
	
	@Override
	public void callChartData() {
		sportsMainFragment.callChartData(REQUEST_CODE);
	}

	@Override
	public void inbodyConnectFail() {
		sportsMainFragment.inbodyConnectFail();
	}
	
	@Override
	public void updateSyncMsg(String msg) {
		sportsMainFragment.updateSyncMsg(msg);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// The fragment sees the result only when resultCode equals REQUEST_CODE, and before the
		// NEW_ADD handling below.
		if(resultCode == REQUEST_CODE && sportsMainFragment != null){
        	sportsMainFragment.onActivityResult(requestCode, resultCode, data);
        }
		
        switch( requestCode ) {			
	        case NEW_ADD:
	        {
	    		if( resultCode == RESULT_OK ) {  
	    			
	    			//final 변수로 해서 postDelayed 안에서 사용..
	    			final String SN 		 = data.getStringExtra("returnSN");
					final String ExeKcal 	 = data.getStringExtra("retunKcal");
					final String savedSportsCount = data.getStringExtra("savedSportsCount");

					final String days		 = data.getStringExtra("days");

					
					// The Handler is bound to the main looper that delivers this callback, so
					// goMain runs on the UI thread 10 ms later with the values captured as finals.
					Handler handler_ = new Handler();
					handler_.postDelayed(new Runnable() {
						public void run() {
							//10ms 지연시킨다.
							goMain("insert", SN, ExeKcal, days, savedSportsCount);
						}
					}, 10);
	    		}
	        	break;
	        }
        }
	}
	
	//시스템 정보와 각 앱 정보를 디버깅 로그 서버에 저장한다.
	private void setAppDebugLog(String actionName, String message)
    {
        String strAppVersion = getAppVersionName(this);
        String strDeviceName = getDeviceName();
        String strDeviceModel = Build.MODEL;
        String strDeviceVersion = Build.VERSION.RELEASE;

        // putOpt adds a pair only when both key and value are non-null, so a missing UID or
        // version name just leaves that field out.
        JSONObject sendObject =  new JSONObject();
        try {
            sendObject.putOpt("UID", NemoPreferManager.getMyUID(this));
            sendObject.putOpt("OS", "DeviceName : " + strDeviceName + ", DeviceModel : " + strDeviceModel + ", DeviceVersion : " + strDeviceVersion);
            sendObject.putOpt("AppVersion", strAppVersion);
            sendObject.putOpt("ActionName", actionName);
            sendObject.putOpt("Note", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonFc.log("setAppDebugLog : REQ_MSG = " + sendObject.toString());
        // The response handler only logs: the returned data on success, otherwise the error
        // message.
        InbodyMainUrl.SetAppDebugLog(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode mCode = (InbodyResponseCode) msg.obj;
                if(mCode.isSuccess()){
                    StringBuilder data = (StringBuilder) mCode.getData();
                    CommonFc.log("SetSleepDataPost : responese = " + data.toString());
                } else {
                    CommonFc.log("SetSleepDataPost : responese = " + mCode.getErrorMsg());
                }
            }
        }, sendObject);
    }

    private String getAppVersionName(Activity context)
    {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try
        {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e){}

        // Returns an empty string when the package lookup fails.
        return versionName;
    }
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Avoids repeating the maker: maker "M" with model "M 100" gives "M 100", while model "X
        // 100" gives "M X 100".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
}
