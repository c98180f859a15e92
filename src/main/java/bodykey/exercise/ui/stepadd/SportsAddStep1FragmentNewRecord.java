/*
 * Registers an exercise the user types in by name and kcal, then logs it for the date passed in
 * the intent. onClickSave checks the input, converts kJ to kcal when that unit is set, writes a
 * row to the local Exercise table and posts the new exercise to the server. On a Result of "1",
 * OnClickAddNewExeTaskSuccess fills the choice and last fields and calls OnClickAddExeTask, which
 * posts the exercise for Year, Month and Day. The final success handler updates the local table,
 * returns the new SN, kcal, count and date through setResult, and finishes the activity.
 */
package bodykey.exercise.ui.stepadd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.base.database.DBContactHelper;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.microsoft.azure.engagement.activity.EngagementActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat" })
public class SportsAddStep1FragmentNewRecord extends EngagementActivity {

	// The lastexe fields are sent as the time, distance, weight, count and set values of the add
	// request; OnClickAddNewExeTaskSuccess sets them all to 0 before sending.
	private double lastexeDistanceFactor;
    private double lastexeWeight;
    private double lastexeSet;
    private double lastexeCount;
    private EditText editNewTitle;
    private EditText editNewKcal;
	private String Year;
	private String Month;
	private String Day;
	private String myUID;
	private String newExeName;
	private String newExeKcal;
	protected SQLiteDatabase dbc;

	private Context mContext;

	// setting variable
    private int lastexeKcal;
    private int lastexeTime;

    private int kcal;

    // Choice variable
    int choiceExcSN = 0;
    private String choiceExcCode = "";
    private String choiceExcName = "";
    // The choice factors are only read here, in the intensity branch of OnClickAddExeTask, and
    // nothing in this class assigns them.
    private double choiceStdMets = 0;
    private double choiceExeIntensityFactor1 = 0;
    private double choiceExeIntensityFactor2 = 0;
    private double choiceExeIntensityFactor3 = 0;
    private double choiceExeDistanceFactor = 0;
    private double choiceExeSetFactor = 0;
    private double choiceExeCountFactor = 0;
    
    private String exeIntensity;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);

		myUID = NemoPreferManager.getMyUID(this);
		mContext = this;
		setContentView(R.layout.sports_add_step1_fragment_new_record);
		TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.sports_new_exercise);
		
		ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		editNewTitle = (EditText)findViewById(R.id.editNewTitle);
		editNewKcal = (EditText)findViewById(R.id.editNewKcal);

		// The intent keys here are capitalized, so "Year", "Month" and "Day" must be set by the
		// caller; lowercase keys would leave them null.
		Year  = getIntent().getStringExtra("Year");
		Month = getIntent().getStringExtra("Month");
		Day   = getIntent().getStringExtra("Day");
		// The caller's search text prefills the name field.
		String search = getIntent().getStringExtra("search");
		editNewTitle.setText(search);
	}

	public void onClickSave(View v) {
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		BodykeyChallengeApp.MainData.setNeedChange(true);
		newExeName = editNewTitle.getText().toString();
		newExeKcal = editNewKcal.getText().toString();
		
		// Both checks must pass: a name accepted by Util.isNotNull, and a kcal entry that
		// Util.strToInt turns into a nonzero number; otherwise nothing is saved or sent.
		if (Util.isNotNull(newExeName) && Util.strToInt(newExeKcal) != 0) {
		
			String energyKcal = String.valueOf(Util.strToInt(newExeKcal));
			
			try {
				// Stored values are in kcal, so an entry in kJ is converted first; if conversion
				// throws, energyKcal keeps the whole-number text from the line above.
				if(UnitEnergy.isKj(this)){
					energyKcal = "" + UnitEnergy.calcKjToKcalDetail(Integer.parseInt(energyKcal));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
				 	
			// Builds the literal VALUES tuple of 17 entries for addRowLocal; apostrophes are
			// removed from the name because it sits inside single quotes, and DATETIME('NOW') is
			// SQLite's current timestamp.
			String SQL = "('', '', '" +
					newExeName.replaceAll("'", "") + "', " +
					"'', " +
					0 + ", " +
					"'', " +
					"'', " +
					"'', " +
					0 + ", " +	
					0 + ", " +
					0 + ", " +
					0 + ", " +
					0 + ", " + 
					energyKcal + ", " +
					"'', " +
					1 + 
					", DATETIME('NOW'))";
			
			DBContactHelper db = new DBContactHelper(SportsAddStep1FragmentNewRecord.this);
			dbc = db.getWritableDatabase();
			db.addRowLocal(dbc, "Exercise", SQL);
			db.close();
			
			// Sends the same stripped name and converted kcal that went into the local row.
			OnClickAddNewExeTask(newExeName.replaceAll("'", ""), energyKcal);
		}	
	}
	
	// 직접입력
	private void OnClickAddNewExeTask(String ExeName, String ExeKcal) {
		// If building the JSON fails, the method returns without sending anything.
		JSONObject obj = new JSONObject();
		try {
			obj.put("UID", myUID);
			obj.put("ExeName", ExeName);
			obj.put("ExeKcal", ExeKcal);
		} catch (JSONException e1) {
			return;
		}
		InbodyMainUrl.Exe_SetJsonAddNewExe(new Handler() {
			public void handleMessage(Message msg) {
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity)mContext, "responese = "+ stringBuilder.toString());
					
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						OnClickAddNewExeTaskSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					OnScreenLog.log((Activity)mContext, "responese = "+ response.getErrorMsg());
				}
			}
		},  obj);
	}
	
	// Runs only after the new exercise is accepted, filling the fields OnClickAddExeTask reads; it
	// reads SN without using it, and a missing key throws, is caught, and stops the flow.
	private void OnClickAddNewExeTaskSuccess(JSONObject json_data) {
		try {
			if("1".equals(json_data.getString("Result").toString())){
				json_data.getString("SN").toString();
				choiceExcCode = "";
				choiceExcName = newExeName;
				exeIntensity = "";
				lastexeTime = 0;
				lastexeDistanceFactor = 0;
				lastexeWeight = 0;
				lastexeCount = 0;
				lastexeSet = 0;
				// Uses the raw entry, not the converted value, so Integer.valueOf throws on text
				// such as " 150" and the add step never runs.
				kcal = Integer.valueOf(newExeKcal);
				
				OnClickAddExeTask();
			}else{
				noticeAlert(R.string.sports_new_exercise_reg_fail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    private void noticeAlert( int  id ) {
		String str = getString(id);
		noticeAlert(str);
    }
    
    private void noticeAlert( String noticeMsg ) {
		CommonFc.noticeAlert(this, noticeMsg);
    }
	
	// Shows the loading dialog, sends the exercise for the stored date, and closes the dialog when
	// the Handler receives the reply.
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
			// The codes A, B and C map to low, mid and high with factors 3, 2 and 1; because
			// exeIntensity is set to "" just before the only call, the empty branch is the one
			// taken here.
			if("A".equals(exeIntensity)){
				obj.put("ExeIntensity", getString(R.string.sports_intensity_low));
				obj.put("ExeIntensityFactor", choiceExeIntensityFactor3);
			}else if("B".equals(exeIntensity)){
				obj.put("ExeIntensity", getString(R.string.sports_intensity_mid));
				obj.put("ExeIntensityFactor", choiceExeIntensityFactor2);
			}else if("C".equals(exeIntensity)){
				obj.put("ExeIntensity", getString(R.string.sports_intensity_high));
				obj.put("ExeIntensityFactor", choiceExeIntensityFactor1);
			}else{
				obj.put("ExeIntensity", "");
				obj.put("ExeIntensityFactor", 0);
			}
			obj.put("ExeTime", lastexeTime);
			obj.put("ExeDistance", lastexeDistanceFactor);
			obj.put("ExeWeight", lastexeWeight);
			obj.put("ExeCount", lastexeCount);
			obj.put("ExeSet", lastexeSet);
			
			String energyKcal = ""+kcal;
			
			// Kcal/Kj
			//DB has been founded in Kcal, so it is necessary to translate Kcal
			try {
				// For kJ users the value is recomputed from the raw entry, so 600 typed in kJ is
				// sent as calcKjToKcalDetail(600) and not as 600.
				if(UnitEnergy.isKj(mContext)){
					energyKcal = ""+ UnitEnergy.calcKjToKcalDetail(Integer.valueOf(newExeKcal));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			obj.put("ExeKcal", energyKcal);
		} catch (JSONException e1) {
			return;
		}

		// json add
		InbodyMainUrl.Exe_SetJsonAddExe(new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity)mContext, "responese = "+ stringBuilder.toString());
					
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						OnClickAddExeTaskSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					OnScreenLog.log((Activity)mContext, "responese = "+ response.getErrorMsg());
				}
			}
		},  obj);
	}
	
	// A Result of "1" returns the new entry to the caller; ExeKcal is read only to make sure it is
	// present, and Msg is passed back as savedSportsCount.
	private void OnClickAddExeTaskSuccess(JSONObject json_data) {
		try {
			if("1".equals(json_data.getString("Result").toString())){
				String SN = json_data.getString("SN").toString();
				json_data.getString("ExeKcal").toString();
				String savedSportsCount = json_data.getString("Msg");
				
				DBContactHelper db = new DBContactHelper(this);
				db.updateContact("Exercise", String.valueOf(choiceExcSN));
				db.close();
				
				Intent mIntent = new Intent();
				mIntent.putExtra("returnSN", SN);
				// The extra key is spelled "retunKcal", so the caller must read that exact key;
				// the value is the raw entry, which is in kJ when that unit is set.
				mIntent.putExtra("retunKcal", "" +kcal);
				mIntent.putExtra("savedSportsCount", savedSportsCount);
				// Integer.valueOf throws on a null or non-numeric Year, Month or Day; the catch
				// then skips setResult and finish, so the screen stays open.
				mIntent.putExtra("days", String.format("%4d.%02d.%02d", Integer.valueOf(Year), Integer.valueOf(Month), Integer.valueOf(Day)));
				setResult(Activity.RESULT_OK, mIntent);
				finish();
				// Passing 0 for both animations turns off the exit transition after finish.
				overridePendingTransition(0, 0);
				
			}else{
				noticeAlert(R.string.sports_new_exercise_reg_fail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
