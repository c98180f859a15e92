/*
 * Settings screen for the band's reminders: movement window and interval, step goal, measurement
 * time, call/SMS, wear time and meal times. onCreate runs define() to look up every view, then
 * init() to fill them from NemoPreferManager, using fixed defaults where a stored value is empty.
 * Each switch is an ImageView whose selected state is the on/off flag, and setAllOnOffCheck turns
 * those states into each section's 開啟/關閉 summary. Nothing is written back until onClickSave, which
 * stores every section, hands meal and wear times to AlarmSetManager and closes the screen; the
 * two server requests report failures through resFail, which also closes it.
 */
package bodykey.main.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import bodykey.base.bluetooth.common.Commucation;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.ui.ItemPicker;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.main.alarm.AlarmSetManager;

import com.dornetra.taiwan.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTimeSetListener so one TimePickerDialog callback serves every time field; the field
 * the result goes to is held in selectView.
 */
public class Alarm extends BaseActivity implements TimePickerDialog.OnTimeSetListener{
	/**
	 * Detail sections under each header row, shown or hidden by setDeatilViewOnOff when the header
	 * is tapped.
	 */
	private LinearLayout ll_challenge_ui_setting_alarm_move_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_goal_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_time_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_call_sms_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_quest_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_inbodyband_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_meal_detial;
	
	/**
	 * Summary texts beside each header; setOnOffText sets them to 開啟 when any switch of that
	 * section is selected, otherwise 關閉.
	 */
	private TextView moveAlarmSubOnOff; // 走動
	private TextView goalAlarmSubOnOff; // 步數目標
	private TextView timeAlarmSubOnOff; // inbody時間
	private TextView questAlarmSubOnOff; // 本日問卷
	private TextView callSmsAlarmSubOnOff; // CALL & SMS
	private TextView inbodybandAlarmSubOnOff; // 佩戴inbodyband
	private TextView mealAlarmSubOnOff; // 飲食提醒
	
	// 走動
	private ImageView moveIsUse;
	/**
	 * Interval picker; its getCurrent() value is stored as a decimal string and parsed back with
	 * Integer.parseInt on the next load.
	 */
	private ItemPicker moveInterval;
	private TextView moveStartTime;
	private TextView moveEndTime;
	
	// 步數目標
	private EditText goalSteps;
	private ImageView goalIsUse;
	
	// inbody時間
	private TextView inbodyTime;
	private ImageView inbodyTimeIsUse;
	
	// 本日問卷
	private ImageView questIsUse;
	
	// CALL & SMS
	private ImageView callIsUse;
	private ImageView smsIsUse;
	
	// 佩戴inbodyband
	private TextView wearInbodyTime;
	private ImageView wearInbodyIsUse;
	
	// 飲食提醒
	private TextView mealBreakfastTime;
	private ImageView mealBreakfastIsUse;
	private TextView mealLunchTime;
	private ImageView mealLunchIsUse;
	private TextView mealDinnerTime;
	private ImageView mealDinnerIsUse;
	private TextView mealSnack1Time;
	private ImageView mealSnack1IsUse;

	/**
	 * The time TextView that opened the picker; onTimeSet writes the chosen time into it, so it
	 * must be set by onClickTimeChange before any dialog result arrives.
	 */
	private TextView selectView;
	
	/**
	 * Walk, ExeKcal and FoodKcal start empty and are replaced only when reqGetWalkCountFromServer
	 * gets Result "1"; reqSetWalkCountToServer sends ExeKcal and FoodKcal back but takes the step
	 * count from goalSteps.
	 */
	private String Walk = "";
	private String ExeKcal = "";
	private String FoodKcal = "";
	
	/**
	 * User id read once in onCreate and sent in both server requests, under the key "UID" for the
	 * set call and "uid" for the get call.
	 */
	private String uid;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_alarm);
        setTitle();
        
        uid = NemoPreferManager.getMyUID(this);
        
        // define() must run before init(), because the load methods write into the views that
        // define() looks up.
        define();
        init();
    }
    
    private void define(){
    	// click area
    	ll_challenge_ui_setting_alarm_move_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_move_detial);
    	ll_challenge_ui_setting_alarm_goal_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_goal_detial);
    	ll_challenge_ui_setting_alarm_time_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_time_detial);
    	ll_challenge_ui_setting_alarm_call_sms_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_call_sms_detial);
    	ll_challenge_ui_setting_alarm_quest_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_quest_detial);
    	ll_challenge_ui_setting_alarm_inbodyband_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_inbodyband_detial);
    	ll_challenge_ui_setting_alarm_meal_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_meal_detial);
    	
    	// alarm status
    	moveAlarmSubOnOff = (TextView)findViewById(R.id.moveAlarmSubOnOff);
    	goalAlarmSubOnOff = (TextView)findViewById(R.id.goalAlarmSubOnOff);
    	timeAlarmSubOnOff = (TextView)findViewById(R.id.timeAlarmSubOnOff);
    	questAlarmSubOnOff = (TextView)findViewById(R.id.questAlarmSubOnOff);
    	callSmsAlarmSubOnOff = (TextView)findViewById(R.id.callSmsAlarmSubOnOff);
    	inbodybandAlarmSubOnOff = (TextView)findViewById(R.id.inbodybandAlarmSubOnOff);
    	mealAlarmSubOnOff = (TextView)findViewById(R.id.mealAlarmSubOnOff);
    	
    	// define detail
    	defineMove();
    	defineGoal();
    	defineTime();
    	defineCallSms();
    	defineQuest();
    	defineWearInbodyband();
    	defineMeal();
    }
    
    /**
     * Loads every section first and computes summaries last, since setAllOnOffCheck reads the
     * selected states that the load methods have just set.
     */
    private void init(){
    	getMoveAlarm();
    	getGoalAlarm();
    	getTimeAlarm();
    	getCallSmsAlarm();
    	getQuestAlarm();
    	getWearInbodybandAlarm();
    	getMealAlarm();
    	
    	setAllOnOffCheck();
    }
    
    // ////////////////////////
    // 走動
    public void onClickAlarmMove(View v) {
    	// Header click handlers receive the header row as v, and the arrow icon is looked up
    	// inside that row, so each header layout needs a view with the ivArrow id.
    	setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_move_detial);
    }
    
    // 目標步數
    public void onClickAlarmGoal(View v) {
    	setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_goal_detial);
    }
    
    // inbody時間
    public void onClickAlarmTime(View v){
    	setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_time_detial);
    }
    
    // CALL & SMS
    public void onClickAlarmCallSms(View v){
    	setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_call_sms_detial);
    }
    
    // 本日問卷
    public void onClickAlarmQuest(View v){
    	setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_quest_detial);
    }
    
    // 佩戴INBODYBAND
    public void onClickAlarmInbodyband(View v){
    	setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_inbodyband_detial);
    }
    
    // 飲食提醒
    public void onClickAlarmMeal(View v){
    	setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_meal_detial);
    }
    
	/**
	 * A section that is GONE becomes VISIBLE with the down arrow; any other visibility, INVISIBLE
	 * included, becomes GONE with the right arrow.
	 */
	private void setDeatilViewOnOff(View v, View datilV){
    	ImageView ivArrow = (ImageView)v.findViewById(bodykey.bodykey.R.id.ivArrow);
    	if(datilV.getVisibility() == View.GONE){
    		datilV.setVisibility(View.VISIBLE);
    		ivArrow.setImageResource(bodykey.base.R.drawable.btn_dropbox_arrow);
		}else{
			datilV.setVisibility(View.GONE);
			ivArrow.setImageResource(bodykey.base.R.drawable.btn_dropbox_arrow_right);
		}
    }
	
	/**
	 * Null or empty values show the default, for example a stored "" for the walk start gives
	 * "13:30"; the default is only displayed and is stored only when the user saves.
	 */
	public void setTextValue(TextView mTextView, String strValue, String strDefault){
		if(strValue != null && !strValue.isEmpty()){
			mTextView.setText(strValue);
		}else{
			mTextView.setText(strDefault);
		}
	}
	
	
	// ////////////////////////
	// 走動
	private void defineMove(){
		moveIsUse = (ImageView)findViewById(R.id.moveIsUse);
		moveStartTime = (TextView)findViewById(R.id.moveStartTime);
		moveEndTime = (TextView)findViewById(R.id.moveEndTime);
		moveInterval = (ItemPicker)findViewById(R.id.moveInterval);
	}
	
	private void getMoveAlarm(){
    	// step 1: set 的
    	String strStartTime = NemoPreferManager.getInBodyBandWalkStartTime(this);
    	String strEndTime = NemoPreferManager.getInBodyBandWalkEndTime(this);
    	String strInterval = NemoPreferManager.getInBodyBandWalkInterval(this);
    	
    	setTextValue(moveStartTime, strStartTime, "13:30");
    	setTextValue(moveEndTime, strEndTime, "18:00");
    	// Default interval of 2, used when nothing is stored; a stored value that is not a plain
    	// integer makes Integer.parseInt throw NumberFormatException.
    	int tempInterval = Integer.parseInt("2");
    	if(strInterval != null && !strInterval.isEmpty()){
    		tempInterval = Integer.parseInt(strInterval);
    		moveInterval.setCurrent(tempInterval);
    	}else{
    		moveInterval.setCurrent(tempInterval);
    	}
    	
    	// step 2: 先從內存取得上次用戶存下來的值
    	String tempUse = NemoPreferManager.getUseInBodyBandWalk(this);
    	// Only the exact string "true" selects the switch; "false", "TRUE" or any other text
    	// leaves it off.
    	moveIsUse.setSelected(tempUse.equals("true"));
	}
	
	
	// ////////////////////////
	// 步數目標
	private void defineGoal(){
		goalSteps = (EditText)findViewById(R.id.goalSteps);
		goalIsUse = (ImageView)findViewById(R.id.goalIsUse);
	}
	
	private void getGoalAlarm(){
    	// step 1: set 的
    	String strWalkCount = NemoPreferManager.getInBodyBandGoal(this);
    	// The goal field shows 10000 until a goal is stored; saveGoalAlarm writes it back only
    	// when the text is not empty.
    	setTextValue(goalSteps, strWalkCount, "10000");// default 給10000
    	
    	// step 2: 取得
    	String tempUse = NemoPreferManager.getUseInBodyBandGoal(this);
    	goalIsUse.setSelected(tempUse.equals("true"));
	}

	
	// ////////////////////////
	// inbody時間
	private void defineTime(){
		inbodyTime = (TextView)findViewById(R.id.inbodyTime);
		inbodyTimeIsUse = (ImageView)findViewById(R.id.inbodyTimeIsUse);
	}
	
	private void getTimeAlarm(){
		// step 1: set的
		String strInLab = NemoPreferManager.getInBodyBandAlarmTime(this);
    	setTextValue(inbodyTime, strInLab, "07:00");// default 給07:00
    	
		// step 2: 取得
		String tempUse = NemoPreferManager.getUseInBodyBandAlarm(this);
		// Writing "true".equals(tempUse) with the literal first gives false for a null value
		// instead of throwing.
		inbodyTimeIsUse.setSelected("true".equals(tempUse));
	}
	
	
	// ////////////////////////
	// CALL & SMS
	private void defineCallSms(){
		callIsUse = (ImageView)findViewById(R.id.callIsUse);
		smsIsUse = (ImageView)findViewById(R.id.smsIsUse);
	}
	
	private void getCallSmsAlarm(){
		String tempUse = NemoPreferManager.getUseInBodyBandCall(this);
		callIsUse.setSelected(tempUse.equals("true"));
		tempUse = NemoPreferManager.getUseInBodyBandSMS(this);
		smsIsUse.setSelected(tempUse.equals("true"));
	}

	// ////////////////////////
	// 本日問卷
	private void defineQuest(){
		questIsUse = (ImageView)findViewById(R.id.questIsUse);
	}
	
	private void getQuestAlarm(){
		
	}
	
	
	// ////////////////////////
	// 佩戴inbodyband
	private void defineWearInbodyband(){
		wearInbodyTime = (TextView)findViewById(R.id.wearInbodyTime);
		wearInbodyIsUse = (ImageView)findViewById(R.id.wearInbodyIsUse);
	}
	
	private void getWearInbodybandAlarm(){
		// Wear time and its switch are kept under the AlarmInLab preference keys, which
		// saveWearInbodybandAlarm writes back to.
		String strWearTime = NemoPreferManager.getAlarmInLab(this);
		setTextValue(wearInbodyTime, strWearTime, "07:45"); // default 給"07:45"
		String tempUse = NemoPreferManager.getUseAlarmInLab(this);
		wearInbodyIsUse.setSelected(tempUse.equals("true"));
	}
	
	
	// ////////////////////////
	// 飲食提醒
	private void defineMeal(){
		mealBreakfastTime = (TextView)findViewById(R.id.mealBreakfastTime);
		mealBreakfastIsUse = (ImageView)findViewById(R.id.mealBreakfastIsUse);
		mealLunchTime = (TextView)findViewById(R.id.mealLunchTime);
		mealLunchIsUse = (ImageView)findViewById(R.id.mealLunchIsUse);
		mealDinnerTime = (TextView)findViewById(R.id.mealDinnerTime);
		mealDinnerIsUse = (ImageView)findViewById(R.id.mealDinnerIsUse);
		mealSnack1Time = (TextView)findViewById(R.id.mealSnack1Time);
		mealSnack1IsUse = (ImageView)findViewById(R.id.mealSnack1IsUse);
	}
	
	private void getMealAlarm(){
		String strBreakfast = NemoPreferManager.getAlarmBreakfast(this);
		String strLunch = NemoPreferManager.getAlarmLunch(this);
		String strDinner = NemoPreferManager.getAlarmDinner(this);
		String strSnack1 = NemoPreferManager.getAlarmSnack1(this);
		NemoPreferManager.getAlarmSnack2(this);
		NemoPreferManager.getAlarmSnack3(this);
		
		setTextValue(mealBreakfastTime, strBreakfast, "07:30"); // default給7:30吧
		setTextValue(mealLunchTime, strLunch, "12:00"); // default給12:00吧
		setTextValue(mealDinnerTime, strDinner, "18:00"); // default給18:00吧
		setTextValue(mealSnack1Time, strSnack1, "10:30"); // default給10:30吧

		// Each meal switch is on only when its stored flag is exactly "true", matching
		// String.valueOf(boolean) as written by saveMealAlarm.
		mealBreakfastIsUse.setSelected(NemoPreferManager.getUseAlarmBreakfast(this).equals("true"));
		mealLunchIsUse.setSelected(NemoPreferManager.getUseAlarmLunch(this).equals("true"));
		mealDinnerIsUse.setSelected(NemoPreferManager.getUseAlarmDinner(this).equals("true"));
		mealSnack1IsUse.setSelected(NemoPreferManager.getUseAlarmSnack1(this).equals("true"));
	}
	
	// set 總和開關
	private void setAllOnOffCheck(){
		// One array per summary text; the call/SMS and meal sections group several switches, so
		// their summary reflects all of them together.
		ImageView checkImg[] = {
				moveIsUse
		};
		setOnOffText(checkImg, moveAlarmSubOnOff);
		
		ImageView checkImg1[] = {
				goalIsUse
		};
		setOnOffText(checkImg1, goalAlarmSubOnOff);
		
		ImageView checkImg2[] = {
				inbodyTimeIsUse // inbody使用時間
		};
		setOnOffText(checkImg2, timeAlarmSubOnOff);
		
		ImageView checkImg3[] = {
				questIsUse // 本日問卷
		};
		setOnOffText(checkImg3, questAlarmSubOnOff);
		
		ImageView checkImg4[] = {
				callIsUse, // CALL提醒
				smsIsUse // SMS提醒
		};
		setOnOffText(checkImg4, callSmsAlarmSubOnOff);
		
		ImageView checkImg5[] = {
				wearInbodyIsUse // 佩戴inbody
		};
		setOnOffText(checkImg5, inbodybandAlarmSubOnOff);
		
		ImageView checkImg6[] = {
				mealBreakfastIsUse, // 早餐
				mealLunchIsUse, // 午餐
				mealDinnerIsUse, // 晚餐
				mealSnack1IsUse // 其它點心
		};
		setOnOffText(checkImg6, mealAlarmSubOnOff);
	}
	// set 開或關
	private void setOnOffText(ImageView checkImg[], TextView targetTv){
		// Logical OR over the section's switches; for example breakfast off and lunch on gives 開啟,
		// and an empty array gives 關閉.
		boolean bOnOff = false;
		for(int i=0; i<checkImg.length; i++){
			if(checkImg[i].isSelected()){
				bOnOff = true;
			}
		}
		
		if(bOnOff){
			targetTv.setText("開啟");
		}else{
			targetTv.setText("關閉");
		}
	}
	
	
	// ////////////////////////
	// 走動
	private void saveMoveAlarm(){
    	// step 1: 先記錄用戶是否使用這個功能
		NemoPreferManager.setUseInBodyBandWalk(this, String.valueOf(moveIsUse.isSelected()));
		
    	// step 2: 記錄設置的東西
		String strStartTime = moveStartTime.getText().toString();
		// Times are saved exactly as displayed, in the zero-padded HH:mm form that onTimeSet
		// produces and the defaults use.
		NemoPreferManager.setInBodyBandWalkStartTime(this, strStartTime);
		String strEndTime =  moveEndTime.getText().toString();
		NemoPreferManager.setInBodyBandWalkEndTime(this, strEndTime);
		NemoPreferManager.setInBodyBandWalkInterval(this, moveInterval.getCurrent() + "");
	}
	
	// ////////////////////////
	// 步數目標
	private void saveGoalAlarm(){
		
		// Marks the home dashboard and the shared MainData as needing a refresh on every save,
		// even when the goal text is unchanged.
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		BodykeyChallengeApp.MainData.setNeedChange(true);
		
		// step 1: 記錄設置的東西
		if(!"".equals(goalSteps.getText().toString())){
			// An empty goal field keeps the previously stored goal, while the use flag below is
			// still saved; the text is stored as typed, without a numeric check.
			NemoPreferManager.setInBodyBandGoal(this, goalSteps.getText().toString());
		}
		
		// step 2: 記錄用戶是否使用
		NemoPreferManager.setUseInBodyBandGoal(this, String.valueOf(goalIsUse.isSelected()));
	}
	
	
	// ////////////////////////
	// inbody時間
	private void saveTimeAlarm(){
    	// step 1: 記錄設置的東西
		String strTime = inbodyTime.getText().toString();
		// Stores the measurement time, then its switch state as "true" or "false".
		NemoPreferManager.setInBodyBandAlarmTime(this, strTime);
		
		// step 2: 記錄用戶是否使用
		NemoPreferManager.setUseInBodyBandAlarm(this, String.valueOf(inbodyTimeIsUse.isSelected()));
	}
	
	
	// ////////////////////////
	// CALL & SMS
	private void saveCallSmsAlarm(){
		NemoPreferManager.setUseInBodyBandCall(this, String.valueOf(callIsUse.isSelected()));
		NemoPreferManager.setUseInBodyBandSMS(this, String.valueOf(smsIsUse.isSelected()));
		// When SMS reminders are on but notification access is missing, opens the system
		// notification-listener settings; this runs just before onClickSave finishes this screen.
		if(smsIsUse.isSelected() && !Commucation.hasNotificationAccess(this)){
			startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
		}
	}
	
	// ////////////////////////
	// 佩戴inbody
	private void saveWearInbodybandAlarm(){
		// step 1: 記錄設置的東西
		String strTime = wearInbodyTime.getText().toString();
		// The time and use flag are both stored before AlarmSetManager is called, so it is given
		// this screen's new values.
		NemoPreferManager.setAlarmInLab(this, strTime);
		
		// step 2: 記錄用戶是否使用
		NemoPreferManager.setUseAlarmInLab(this, String.valueOf(wearInbodyIsUse.isSelected()));
		
		// step 3: 處理警告的東西
		AlarmSetManager.checkInLabAlarmFromSettings(this);
	}
	
	
	// ////////////////////////
	// 本日問卷
	private void saveQuestAlarm(){
		
	}
	
	
	// ////////////////////////
	// 飲食提醒
	private void saveMealAlarm(){
    	// step 1: 記錄設置的東西
		String strTimeBreakfast = mealBreakfastTime.getText().toString();
		String strTimeLunch = mealLunchTime.getText().toString();
		String strTimeDinner = mealDinnerTime.getText().toString();
		String strTimeSnack1 = mealSnack1Time.getText().toString();
		
		NemoPreferManager.setAlarmBreakfast(this, strTimeBreakfast);
		NemoPreferManager.setAlarmLunch(this, strTimeLunch);
		NemoPreferManager.setAlarmDinner(this, strTimeDinner);
		NemoPreferManager.setAlarmSnack1(this, strTimeSnack1);

		// step 2: 記錄用戶是否使用
		NemoPreferManager.setUseAlarmBreakfast(this, String.valueOf(mealBreakfastIsUse.isSelected()));
		NemoPreferManager.setUseAlarmLunch(this, String.valueOf(mealLunchIsUse.isSelected()));
		NemoPreferManager.setUseAlarmDinner(this, String.valueOf(mealDinnerIsUse.isSelected()));
		// After the four times and flags are stored, AlarmSetManager.checkFoodAlarmFromSettings is
		// called and the food record count is set to "SET".
		NemoPreferManager.setUseAlarmSnack1(this, String.valueOf(mealSnack1IsUse.isSelected()));
		
		// step 3: 將所有的食物提醒設置好
		AlarmSetManager.checkFoodAlarmFromSettings(this);
		
		// step 4: 紀錄下設置的東西
		NemoPreferManager.setFoodRecordCount(this, "SET");
	}
	
	/**
	 * 呼叫server set
	 */
	public void reqSetWalkCountToServer() {
		// The loading dialog opened here is closed first thing in the handler, whatever the
		// response.
		CommonFc.loadingDialogOpen(Alarm.this);
		
		JSONObject json = new JSONObject();
		// A JSONException while filling the request is only printed, so the request is still sent
		// with whatever keys were added before the failure.
		try{
			json.putOpt("UID", uid);
			json.putOpt("Walk", goalSteps.getText().toString());
			json.putOpt("ExeKcal", ExeKcal);
			json.putOpt("FoodKcal", FoodKcal);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The Handler is created on the calling thread, so handleMessage runs on that thread's
		// looper, the UI thread when called from this activity.
		InbodyMainUrl.Act_SetGoalSec(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if(response.isSuccess()){
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) Alarm.this.mContext, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						String result = jObj.getString("Result").toString();
						// Result "1" is treated as success with no further action; any other
						// value, a parse error or a failed response all go to resFail, which
						// closes the screen.
						if("1".equals(result)){
							
						}else{
							resFail(bodykey.base.R.string.common_network_wrong);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						resFail(bodykey.base.R.string.common_network_wrong);
					}
				  
				}else{
					resFail(bodykey.base.R.string.common_network_wrong);
				}
				
			}
		}, json);
	}
	
	/**
	 * 呼叫目標步數
	 */
	public void reqGetWalkCountFromServer() {
		// Same loading-dialog pattern as the set call; the dialog is closed as soon as the handler
		// receives the response.
		CommonFc.loadingDialogOpen(Alarm.this);
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid", uid);
			input.putOpt("type", "Act");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		InbodyMainUrl.Act_GetGoalNew(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if(response.isSuccess()){
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) Alarm.this.mContext,"responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						String result = jObj.getString("Result").toString();
						if("1".equals(result)){
							// getString throws JSONException when a key is missing, so a partial
							// success response ends in resFail rather than storing some of the
							// fields.
							Walk = jObj.getString("Walk");
							ExeKcal = jObj.getString("ExeKcal");
							FoodKcal = jObj.getString("FoodKcal");
						}else{
							resFail(bodykey.base.R.string.common_network_wrong);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						resFail(bodykey.base.R.string.common_network_wrong);
					}
				  
				}else{
					resFail(bodykey.base.R.string.common_network_wrong);
				}
			}
		}, input);
	}
	
	/**
	 * 通用連線失敗，確認後關閉畫面
	 * @param stringId
	 */
	public void resFail(int stringId) {
    	// The only button finishes the activity, so after any network failure the screen closes
    	// without running the save methods.
    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(getString(stringId));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
        		getText(bodykey.challenge.R.string.alert_yes),
                new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        Alarm.this.finish();
                }
            }
        );
        alertDialog.show();
        CommonFc.SetAlert(alertDialog);
 	}
	
	///////////////////////////
	public void onClickTimeChange(View v) {
		// Keeps the tapped field so onTimeSet knows where to write the picked time.
		selectView = (TextView)v;
		 
    	String timeStr = selectView.getText().toString();
		int hour = 0;
		int minute = 0;
		// Parses "HH:mm"; on failure the dialog opens with what was parsed, for example "7" sets
		// hour 7, then time[1] throws and minute stays 0, giving 07:00.
		try{
			String[] time = timeStr.split(":");
			hour = Integer.parseInt(time[0]);
			minute = Integer.parseInt(time[1]);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The final true opens the picker in 24-hour mode, matching the HH:mm text used in every
		// time field.
		TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext, this, hour, minute,true); //Yes 24 hour time
		mTimePickerDialog.show();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Pads hour and minute to two digits, for example 7 and 5 become "07:05", so saved values
		// keep the same form as the defaults.
		String hour;
		if(hourOfDay < 10){
			hour = "0" + hourOfDay;
		}else{
			hour = "" + hourOfDay;
		}
		String min;
		if(minute < 10){
			min = "0" + minute;
		}else{
			min = "" + minute;
		}
		
		selectView.setText(hour + ":" + min);
	}

	// ///////////
	public void onClickOnOff(View v) {
    	// Only flips the switch and refreshes the summaries; the new state is persisted when
    	// onClickSave runs.
    	v.setSelected(!v.isSelected());
    	
    	setAllOnOffCheck();
	}

	public void onClickSave(View v) {
		// Writes every section in turn; call/SMS is saved last, so the notification settings
		// screen can open just before finish() closes this one.
		saveMoveAlarm();
		saveGoalAlarm();
		saveTimeAlarm();
		saveWearInbodybandAlarm();
		saveQuestAlarm();
		saveMealAlarm();
		saveCallSmsAlarm();
		finish();
		// Runs after finish(), which only schedules the close, so the save event is still sent.
		CommonFc.sendEventTricker(mContext, "Evt_Alarm_Save");
    }
}
