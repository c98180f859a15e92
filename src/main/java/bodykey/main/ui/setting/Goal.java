/*
 * Shows and saves the user's daily goals: a walk step goal, an exercise calorie goal and a food
 * calorie goal, plus a weekly target weight change chosen in a spinner. On create it reads the
 * UID, BMR and weight from preferences and fills the two calorie fields at once from the stored
 * target weight. It then requests the saved goals from the server and, on a good reply, rebuilds
 * the spinner and recalculates. The spinner position, held in weightSelected, drives calcGoal,
 * which writes both calorie fields in kcal or kJ according to the energy unit preference. Saving
 * sends the three goals and stores them in DataCenter and preferences, then either closes the
 * screen or, when a life key exists and the target weight changed, first requests an updated
 * assessment.
 */
package bodykey.main.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CalCalculator;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.main.ui.setting.customspinner.CustomSpinnerAdapter;
import bodykey.main.ui.tutorial.TutorialStep6;

import com.dornetra.taiwan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, whose superclass chain supplies mContext, the no-argument setTitle and the
 * showPositiveDialog methods overridden at the end.
 */
public class Goal extends BaseActivity {
    ImageButton btnMinusWalk;
	/**
	 * etExeGoal and etFoodGoal are filled only by code, because define removes their key listeners
	 * so the user cannot type into them.
	 */
	EditText etWalkGoal, etExeGoal,etFoodGoal;
    Activity mActivity;

    final float WALK_FORMAL_VALUE = 1.344F;
	/**
	 * Read once in define; m_strUserBMR feeds every calorie calculation through getBMR, where an
	 * empty or non-numeric string counts as 0.
	 */
	String m_strUID = "", m_strUserBMR = "", m_strUserWeight = "";
	int m_nExeTotal=0;
	boolean bChangedData = false;
	/**
	 * Set from the FROMTUTORIAL intent extra; when true, confirming the target-weight dialog opens
	 * TutorialStep6 before the screen closes.
	 */
	private boolean bFromTutorial = false;


    /**
     * Bound again, with a fresh adapter and listener, each time initTargetWeight runs.
     */
    private Spinner _etTargetWeight;
    /**
     * Weekly weight change values, parallel by index to the labels in _strWeight; index 2 is the
     * default "+0.0" both in this list and in the shorter cn list.
     */
    private String[] _targetWeight = {"-1.0", "-0.5", "+0.0", "+0.5"};
    private String[] _strWeight = {"-1.0/周", "-0.5/周", "+0.0/周", "+0.5/周"};
    /**
     * Sentinels returned by getTargetWeight(int) for an index below 0 or past the end, so callers
     * get a string instead of an exception.
     */
    private final String TARGET_WEIGHT_DOWN_NULL = "targetWeightDownNull";
    private final String TARGET_WEIGHT_UP_NULL = "targetWeightUpNull";
    /**
     * Set by the spinner listener whenever the chosen value differs from the stored preference;
     * read after a successful save to decide whether an assessment update is requested.
     */
    private boolean _changedTargetWeight = false;
    /**
     * Index into _targetWeight shared by the spinner listener, the calcGoal calls and
     * saveTargetWeightToPrefer.
     */
    private int weightSelected = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_goal);

		setTitle();

		define();
		// Read after define but before any request; it is consulted only once the assessment
		// dialog is confirmed.
		bFromTutorial = getIntent().getBooleanExtra("FROMTUTORIAL", false);
		init();
		// Sends the goal request asynchronously; initTargetWeight below runs before the reply
		// arrives, so the fields first show calculated values and are recalculated when
		// getGoalSuccess runs.
		getGoal();

		// Hide the soft keyboard and clear the focus of the exercise goal field
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etExeGoal.getWindowToken(), 0);
		etExeGoal.clearFocus();

        String strLang = NemoPreferManager.getLanguage(this);
        if (strLang != null && !strLang.isEmpty() && !strLang.equals("kr")) {
        }
        initTargetWeight();
	}

	/**
	 * Loads identity and body values from preferences and binds the three fields; it must run
	 * before getGoal and initTargetWeight, which read these fields.
	 */
	private void define() {

		mActivity = this;
		
		m_strUID = NemoPreferManager.getMyUID(getBaseContext());
		m_strUserBMR = NemoPreferManager.getMyBMR(getBaseContext());
		m_strUserWeight = NemoPreferManager.getMyWeight(getBaseContext());

		etWalkGoal = (EditText) findViewById(R.id.etWalkGoal);
		etExeGoal = (EditText) findViewById(R.id.etExeGoal);
		etFoodGoal = (EditText) findViewById(R.id.etFoodGoal);

		// A null key listener makes the two calorie fields read-only to typing; their text comes
		// only from calcGoal and getGoalSuccess.
		etExeGoal.setKeyListener(null);
		etFoodGoal.setKeyListener(null);
	}
	
	private void init() {
	}

	/**
	 * 운동량, 식사량 Goal 정보를 가지고 온다.
	 */
	public void getGoal() {

		// Opened here and closed first thing in the handler, on success and on failure alike.
		CommonFc.loadingDialogOpen(mActivity);

		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid", m_strUID);
            input.putOpt("type", "Act");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The Handler is created on the calling UI thread, so handleMessage can touch the views;
		// msg.obj is cast to InbodyResponseCode.
		InbodyMainUrl.Act_GetGoalNew(new Handler() {
			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();

				InbodyResponseCode response = (InbodyResponseCode) msg.obj;

				// A successful response still carries its own Result field, which getGoalSuccess
				// checks.
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response
							.getData();

					OnScreenLog.log((Activity) mContext,"responese = " + stringBuilder.toString());

					JSONObject jObj;
					try {
						jObj = new JSONObject(stringBuilder.toString());
						getGoalSuccess(jObj);

					} catch (JSONException e) {
						// A reply that is not valid JSON only prints a trace; the fields keep the
						// values calculated in onCreate.
						e.printStackTrace();
					}

				} else {

					// A failed fetch closes the screen, so no goal can be edited without a server
					// reply; a failed save further down keeps the screen open instead.
					finish();

					Log.d("json", String.valueOf(response.getErrorMsg()));
					Toast.makeText(mContext, getString(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();

				}
			}
		}, input);
	}

	/**
	 * Result must be "1"; otherwise the server's Msg is shown and nothing changes. A missing key
	 * or an unparsable number throws into the outer catch, which silently skips every later step,
	 * including the final initTargetWeight call.
	 */
	private void getGoalSuccess(JSONObject json) {
        try {
            if (json != null) {

                String strResult = json.getString("Result").toString();
                String strMsg = json.get("Msg").toString();

                if (!"1".equals(strResult)) {
                    CommonFc.noticeAlert(mActivity, strMsg);
                } else {
                        // The walk goal shown comes from initWalkCount, which prefers the locally
                        // stored value over this server value.
                        initWalkCount(json.getString("Walk"));
                        float fWeekWalk = Float.parseFloat(json.getString("WalkKcal"));
                        String s = getString(bodykey.base.R.string.settingsWeekStandard)+" " + String.valueOf((int) fWeekWalk) + getString(bodykey.base.R.string.settingsWeekStandardUnit);
                        String exeKcal = json.getString("ExeKcal");
                        // The kcal path is taken only when the energy unit preference equals the
                        // kcal label text. A null or any other stored value shows kJ, formatted
                        // with at most one decimal, so 1234.56 becomes "1234.6".
                        if (NemoPreferManager.getUnitEnergy(this) != null && BodykeyChallengeApp.context.getResources().getString(bodykey.assesment.R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(this))) {
                            etExeGoal.setText(exeKcal + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal));
                        } else {
                            DecimalFormat df = new DecimalFormat("###.#");
                            double dbKj = UnitEnergy.calcKcalToKjSimple(Float.parseFloat(exeKcal));
                            etExeGoal.setText(df.format(dbKj) + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
                        }
                        // After its text is set, the field is passed to UnitEnergy.convertEnergy,
                        // the same step calcGoal applies.
                        UnitEnergy.convertEnergy(mActivity, etExeGoal);

                        float fWeekExe = Float.parseFloat(json.getString("Kcal"));

                        String strBMR = "";
                        int fBMR;
                        if (m_strUserBMR.length() == 0)
                            fBMR = 0;
                        else
                            fBMR = (int) Float.parseFloat(m_strUserBMR);
                        strBMR = getString(bodykey.base.R.string.settingsBMR).replace("#BMR#", fBMR + "");

                        fWeekExe += fBMR;

                        DecimalFormat df = new DecimalFormat("0");
                        String s2 = getString(bodykey.base.R.string.settingsWeekStandard)+" " + df.format(UnitEnergy.convertOnlyValueSimple(mContext, fWeekExe)) + UnitEnergy.convertOnlyUnit(mContext,getString(bodykey.base.R.string.settingsKcalUnit));
                        String foodKcal = json.getString("FoodKcal");
                        if (NemoPreferManager.getUnitEnergy(this) != null && BodykeyChallengeApp.context.getResources().getString(bodykey.assesment.R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(this))) {
                            etFoodGoal.setText(foodKcal + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal));
                        } else {
                            DecimalFormat df2 = new DecimalFormat("###.#");
                            double dbKj = UnitEnergy.calcKcalToKjSimple(Float.parseFloat(foodKcal));
                            etFoodGoal.setText(df2.format(dbKj) + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
                        }
                        UnitEnergy.convertEnergy(mActivity, etFoodGoal);
                        float fWeekFood = 0;
                        if (json.getString("Total") != null && !json.getString("Total").isEmpty()) {
                            try {
                                fWeekFood = Float.parseFloat(json.getString("Total"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        String s3 = getString(bodykey.base.R.string.settingsWeekStandard)+" " + UnitEnergy.convertOnlyValueSimple(mContext, (int)fWeekFood) + UnitEnergy.convertOnlyUnit(mContext,getString(bodykey.base.R.string.settingsKcalUnit));

                    // Rebuilds the spinner and calls calcGoal, which overwrites the exercise and
                    // food fields set above with values calculated from the stored target weight
                    // and the BMR.
                    initTargetWeight();
                    bChangedData = false;
                }
            }
        }catch (Exception e){


        }
		
		
	}

	/**
	 * Picks the walk goal to show, treating null inputs as empty. A non-empty stored value always
	 * wins; otherwise "10000" is shown even when the server sent a value, so server "8000" with
	 * nothing stored gives "10000".
	 */
	private void initWalkCount(String walkCountFromServer) {

        String walkCountFromStorage = NemoPreferManager.getInBodyBandGoal(this);

        if(walkCountFromServer == null) {
            walkCountFromServer = "";
        }

        if(walkCountFromStorage == null) {
            walkCountFromStorage = "";
        }

        if(walkCountFromServer.equals("") && walkCountFromStorage.equals("")) {
            walkCountFromStorage = "10000";
        } else if(!walkCountFromStorage.equals("")){
            // keep the locally stored walk goal
        } else {
            walkCountFromStorage = "10000";
        }

        etWalkGoal.setText(walkCountFromStorage);
    }
	
	/**
	 * 목표 저장
	 * 
	 * @param v
	 */
	public void onClickSave(View v) {
		// The dashboard and main-data refresh flags are set before the request, so they stay set
		// even if the save fails.
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		BodykeyChallengeApp.MainData.setNeedChange(true);
		saveGoalData();
		// The event is sent as soon as the request starts, not when its result arrives.
		CommonFc.sendEventTricker(mContext,"Evt_Goal_Save");
	}


    private void saveGoalData() {
        // The walk goal is written to preferences before the request, so it persists locally even
        // when the server rejects the save.
        NemoPreferManager.setInBodyBandGoal(mContext,etWalkGoal.getText().toString());


        reqInbodyBandGoal();


    }

    /**
     * Builds the save request from the three fields and sends it; a successful reply goes to
     * reqInbodyBandGoalSuccess.
     */
    private void reqInbodyBandGoal() {

        CommonFc.loadingDialogOpen(this);

        JSONObject input = new JSONObject();
        try {
            // Unit suffixes are stripped from the field text. replaceAll treats each label as a
            // regular expression, and the literal "kcal" is removed once more just before parsing.
            String strEtExeGoal = etExeGoal.getText().toString();
            strEtExeGoal = strEtExeGoal.replaceAll(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal), "");
            strEtExeGoal = strEtExeGoal.replaceAll(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj), "");
            String strEtFoodGoal = etFoodGoal.getText().toString();
            strEtFoodGoal = strEtFoodGoal.replaceAll(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal), "");
            strEtFoodGoal = strEtFoodGoal.replaceAll(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj), "");
            input.putOpt("UID", m_strUID);
            input.putOpt("Walk", etWalkGoal.getText().toString());
            // Before sending, the values are converted back from the display unit with
            // UnitEnergy.revertOnlyValueSimple.
            input.putOpt("ExeKcal", ""+ UnitEnergy.revertOnlyValueSimple(this,Double.parseDouble(strEtExeGoal.replace("kcal",""))));
            input.putOpt("FoodKcal", ""+ UnitEnergy.revertOnlyValueSimple(this,Double.parseDouble(strEtFoodGoal.replace("kcal",""))));

            // Computed last, so if the BMR or the exercise text is not a whole number, such as a
            // kJ value like "1254.6", the exception is caught after all four keys are in input and
            // the request still goes out. A parse failure on ExeKcal or FoodKcal leaves the later
            // keys out, but the request is still sent.
            m_nExeTotal = Integer.valueOf(m_strUserBMR) + Integer.valueOf(strEtExeGoal);
        } catch (Exception e) {
            e.printStackTrace();
        }


        InbodyMainUrl.Act_SetGoalSec(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    StringBuilder stringBuilder = (StringBuilder) response.getData();
                    JSONObject jObj;
                    try {
                        jObj = new JSONObject(stringBuilder.toString());
                        reqInbodyBandGoalSuccess(jObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed save only shows a toast; the screen stays open, and the local walk
                    // goal and refresh flags set earlier remain.
                    Log.d("json", String.valueOf(response.getErrorMsg()));
                    Toast.makeText(mContext, getString(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);

    }

    /**
     * On Result "1" it stores the goals and decides how to leave the screen; any other Result
     * shows the server message and keeps the screen open. An exception only prints a trace and
     * stops the remaining steps.
     */
    public void reqInbodyBandGoalSuccess(JSONObject json) {

        if (json != null) {

            try {
                String strResult = json.getString("Result").toString();
                String strMsg = json.get("Msg").toString();
                if (!"1".equals(strResult)) {
                    CommonFc.noticeAlert(mContext, strMsg);
                } else {
                    String strEtExeGoal = etExeGoal.getText().toString();
                    strEtExeGoal = strEtExeGoal.replaceAll(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal), "");
                    strEtExeGoal = strEtExeGoal.replaceAll(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj), "");
                    String strEtFoodGoal = etFoodGoal.getText().toString();
                    strEtFoodGoal = strEtFoodGoal.replaceAll(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal), "");
                    strEtFoodGoal = strEtFoodGoal.replaceAll(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj), "");
                    // The food goal goes to DataCenter as the reverted value, not the displayed
                    // text.
                    DataCenter.getInstance().setUserKcal(mContext, UnitEnergy.revertOnlyValueSimple(mContext,Double.parseDouble(strEtFoodGoal.replace("kcal", ""))) + "");
                    // Holds BMR plus the exercise goal, e.g. BMR 1500 and exercise 300 -> "1800".
                    // The BMR comes from getBMR, so an empty BMR counts as 0 and a fraction is cut down.
                    DataCenter.getInstance().setExekcal((getBMR()+ UnitEnergy.revertOnlyValueSimple(mContext,Double.parseDouble(strEtExeGoal.replace("kcal","")))) + "");


                    // Stores the chosen target weight before the branch below. The branch reads
                    // the _changedTargetWeight flag, which was computed against the previously
                    // stored value when the spinner changed, so this write does not affect it.
                    saveTargetWeightToPrefer();

                    String lifekey = BodykeySeaPreferManager.getLifeKey(mContext);
                    // These preferences receive the stripped text as displayed, without reverting
                    // the unit, unlike the DataCenter values above.
                    NemoPreferManager.setExeGoal(mContext, strEtExeGoal);
                    NemoPreferManager.setFoodGoal(mContext, strEtFoodGoal);

                    // An assessment update is requested only when a life key is stored and the
                    // target weight differs from the value saved before; otherwise the screen
                    // closes at once.
                    if(lifekey != null && !"".equals(lifekey) && isChangedTargetWeight()) {
                        reqSendAssessmentWithOption("1");
                    } else {
                        resInbodyBandGoal();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void resInbodyBandGoal() {
        finish();
    }
    /**
     * Sends the uid and email from preferences with the given option; the only caller passes "1".
     * After success, the screen closes only when the user confirms the dialog.
     */
    private void reqSendAssessmentWithOption(String _option) {
        CommonFc.loadingDialogOpen(this);

        String uid = NemoPreferManager.getMyUID(this);
        String email = NemoPreferManager.getMyEmail(this);
        String option = _option;

        JSONObject input = new JSONObject();
        try {
            input.putOpt("uid", uid);
            input.putOpt("email", email);
            input.putOpt("option", option);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InbodyMainUrl.AmwaySEA_SendAssessmentWithOption(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                InbodyResponseCode response = (InbodyResponseCode) msg.obj;

                if (response.isSuccess()) {
                    StringBuilder stringBuilder = (StringBuilder) response
                            .getData();

                    OnScreenLog
                            .log((Activity) mContext,
                                    "responese = " + stringBuilder.toString());

                    JSONObject jObj;
                    try {
                        jObj = new JSONObject(stringBuilder.toString());

                        reqSendAssessmentWithOptionSuccess(jObj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure a dialog reports it and the screen stays open, though the goals
                    // and the target weight were already saved.
                    showPositiveDialog(getString(bodykey.base.R.string.bodykey_sea_assessment_start_update_fail));
                }
            }
        }, input);
    }

    private void reqSendAssessmentWithOptionSuccess(JSONObject jObj) {
        // The dialog is not cancelable, so the screen can be left only through the confirm button;
        // when the screen came from the tutorial, that button opens TutorialStep6 first.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setCancelable(false).setMessage(getString(bodykey.base.R.string.bodykey_sea_target_weight_changed))
                .setPositiveButton(mContext.getString(R.string.alert_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if(bFromTutorial) {
                                    Intent mIntent = new Intent(mContext, TutorialStep6.class);
                                    startActivity(mIntent);
                                }
                                finish();
                            }
                        }).show();
        CommonFc.SetAlert(dialog);
    }

    /**
     * target weight를 표시하기 위한 초기화 작업
     */
    private void initTargetWeight()
    {
        _etTargetWeight = (Spinner)findViewById(R.id._etTargetWeight);
        // For language "cn" the +0.5 option is dropped and the labels change; a stored "+0.5" then
        // has no match, and getTargetWeightFromPrefer resets it to "+0.0".
        if(NemoPreferManager.getLanguage(this).equals("cn")){//中文
            _targetWeight = new String[]{"-1.0", "-0.5", "+0.0"};
            _strWeight = new String[]{"-1.0/week", "-0.5/week", "+0.0/week"};
        }
        List<String> weightArray = new ArrayList<String>();
        for (int i=0; i<_strWeight.length; i++){
            weightArray.add(i, _strWeight[i]);
        }

        CustomSpinnerAdapter custom_spinner_adapter_strWeigth = new CustomSpinnerAdapter(this, weightArray);

        _etTargetWeight.setAdapter(custom_spinner_adapter_strWeigth);
        _etTargetWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                weightSelected  = position;
                // The changed flag compares the chosen value with the stored preference: with
                // "+0.0" stored, choosing "-0.5" gives true and choosing "+0.0" again gives false.
                setChangedTargetWeight(!getTargetWeight(position).equals(BodykeySeaPreferManager.getTargetWeight(Goal.this)));
                calcGoal(getTargetWeight(weightSelected));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // The position is restored from preferences and calcGoal is called directly, so the fields
        // are filled even before the spinner reports a selection.
        weightSelected =  getTargetWeightFromPrefer();
        _etTargetWeight.setSelection(weightSelected);
        calcGoal(_targetWeight[weightSelected]);
    }


    /**
     * Returns the first index whose value equals the selected entry; since the entries are
     * distinct, this equals weightSelected.
     */
    private int getTargetWeight()
    {
        int rst = -1;
        String targetWeight = _targetWeight[weightSelected];
        for (int i=0; i < _targetWeight.length; i++)
        {
            if (targetWeight.equals(_targetWeight[i])) {
                rst = i;
                break;
            }
        }

        return rst;
    }

    /**
     * An out-of-range index raises an exception that is turned into a sentinel: -1 gives
     * TARGET_WEIGHT_DOWN_NULL, and 4 on the four-entry list gives TARGET_WEIGHT_UP_NULL.
     */
    private String getTargetWeight(int i)
    {
        String rst = null;
        try {
            rst = _targetWeight[i];
        } catch(Exception e)
        {
            rst = (i < 0) ? TARGET_WEIGHT_DOWN_NULL : TARGET_WEIGHT_UP_NULL;
        }

        return rst;
    }

    /**
     * Finds the stored value in the current list. When nothing matches, as on first use or with a
     * stored "+0.5" and the cn list, it stores "+0.0" and returns 2.
     */
    private int getTargetWeightFromPrefer()
    {
        int rst = -1;
        String targetWeight = BodykeySeaPreferManager.getTargetWeight(this);
        for (int i=0; i < _targetWeight.length; i++) {
            if (_targetWeight[i].equals(targetWeight)) {
                rst = i;
                break;
            }
        }

        if (rst < 0) {
            BodykeySeaPreferManager.setTargetWeight(this, getTargetWeight(2));
            rst = 2;  // at the first time, set the default value.
        }

        return rst;
    }

    /**
     * True only for the first or last entry of the current list, and sentinels give false. With
     * the four-entry list indexes 0 and 3 are edges; with the cn list "+0.0" at index 2 is the
     * last entry and so an edge.
     */
    private boolean isEdgeTargetWeight(int i)
    {
        boolean rst = false;
        String targetWeight = getTargetWeight(i);
        if ((TARGET_WEIGHT_DOWN_NULL.equals(targetWeight)) ||
                (TARGET_WEIGHT_UP_NULL.equals(targetWeight)) )
        {
            rst = false;
        } else {
            if (getTargetWeight(i).equals(_targetWeight[0])) {
                rst = true;
            } else if (getTargetWeight(i).equals(_targetWeight[_targetWeight.length - 1])) {
                rst = true;
            }
        }

        return rst;
    }


    private boolean isChangedTargetWeight()
    {
        return _changedTargetWeight;
    }

    private void setChangedTargetWeight(boolean _changedTargetWeight) {
        this._changedTargetWeight = _changedTargetWeight;
    }

    /**
     * Saves the currently selected value; it is called only after the server accepted the goals.
     */
    private void saveTargetWeightToPrefer()
    {
        BodykeySeaPreferManager.setTargetWeight(this, "" + _targetWeight[weightSelected]);
    }

    /**
     * Parses the BMR as a float and truncates it, so "1523.7" gives 1523; an empty or non-numeric
     * value prints a trace and gives 0.
     */
    private int getBMR()
    {
        int rtn = 0;
        try {
            rtn = (int) Float.parseFloat(m_strUserBMR);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * 하루 권장 식사칼로리 = 기초대사량 × 활동계수
     * @return
     */
    private int getSuggestedFoodPerDay()
    {
        int cal = -1;
        try {
            // BMR times 1.2, truncated, so 1500 gives 1800 and a BMR of 0 gives 0.
            cal = (int) (getBMR() * 1.2);
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Turns a weekly change into a daily amount that is positive for loss: "-0.5" gives 500,
     * "-1.0" gives 1000, "+0.5" gives -500 and "+0.0" gives 0. An unparsable string, such as a
     * sentinel, gives -1.
     */
    private int getSpendCalPerDay(String targetWeight)
    {
        int cal = -1;
        try {
            cal = (int)(Float.parseFloat(targetWeight) * -1 * 1000);
        }catch(Exception e)
        {

        }

        return cal;
    }

    /**
     * Daily food goal: when losing weight, the suggested intake minus 40% of the
     * daily calorie change; otherwise the suggested intake minus the daily calorie change.
     */
    private int calcFoodGoal(String targetWeight)
    {
        int suggest = getSuggestedFoodPerDay();
        int spend = getSpendCalPerDay(targetWeight);
        int bmr = getBMR();
        int rtn = suggest;

        // Unlike the helpers, this parse is not caught, so a sentinel string throws. With BMR
        // 1500, "-0.5" gives 1800 - 500*0.4 = 1600, "+0.5" gives 1800 - (-500) = 2300 and "+0.0"
        // gives 1800.
        float v = Float.parseFloat(targetWeight);
        if (v < 0) {
            rtn = (int)(suggest - (spend * 0.4));
        } else {
            rtn = suggest - spend;
        }
        return rtn;
    }

    private int calcExeGoal(String targetWeight)
    {
        int suggest = getSuggestedFoodPerDay();
        int spend = getSpendCalPerDay(targetWeight);
        int bmr = getBMR();
        int rtn = suggest;
        // A loss is detected by a leading "-". With BMR 1500, "-0.5" gives 1600 - 1500 + 500*0.6 =
        // 400, while "+0.0" or "+0.5" gives 1800 - 1500 = 300. An empty string throws from
        // substring.
        if ("-".equals(targetWeight.substring(0, 1))){ //  감량
            rtn = (int)(calcFoodGoal(targetWeight) - bmr + (spend * 0.6));
        } else {  // 증량, 유지
            rtn = suggest - bmr;
        }

        return rtn;
    }

    /**
     * Fills the exercise and food goal fields for the given weekly target weight change.
     *
     * @param targetWeight
     */
    private void calcGoal(String targetWeight)
    {
        float tw = 0;
        try {
            tw = Float.parseFloat(targetWeight);

        }catch(Exception e)
        {
            e.printStackTrace();
            // A string that does not parse, such as a sentinel, leaves both fields unchanged.
            return;
        }
        int weekFood = 0; // 주간 식사량
        int exeTotal = 0; // 하루 운동량
        int BMR = getBMR();
        if(tw == 0.5)
        {//gain 500g
            weekFood = (int)((BMR * 1.2) + 500);
            if((1200 <= weekFood) && (weekFood <= 2400)) {
                exeTotal = (int)(0.2 * BMR);
            } else if (2400 < weekFood) {
                exeTotal = (int)(0.2 * BMR);
            }
        }
        else if(tw == 0)
        {//maintain
            exeTotal = getSuggestedFoodPerDay() - BMR;
        }
        else if(tw == -0.5)
        {//lose 500g
            weekFood = (int)((BMR * 1.2) - 400);
            if(weekFood < 1200) {
                exeTotal = 1700 - BMR;
            } else {
                if((1200 <= weekFood) && (weekFood <= 2400)) {
                    exeTotal = (int)(0.2 * BMR + 100);
                } else if (2400 < weekFood) {
                    exeTotal = (int)(0.2 * BMR + 100);
                }
            }

        }
        else if(tw == -1)
        {//lose 1kg
            weekFood = (int)((BMR * 1.2) - 700);
            if(weekFood < 1200) {
                exeTotal = 2150 - BMR;
            } else {
                if((1200 <= weekFood) && (weekFood <= 2400)) {
                    exeTotal = (int)(0.2 * BMR + 250);
                } else if (2400 < weekFood) {
                    exeTotal = (int)(0.2 * BMR + 250);
                }
            }
        }

        // The displayed values come from CalCalculator, given the weekly change as a float and the
        // truncated BMR.
        int recActivity = CalCalculator.getActivityCal(tw, BMR);
        int recFood     = CalCalculator.getFoodCal(tw, BMR);

        // The same unit rule as in getGoalSuccess applies: kcal only when the preference equals
        // the kcal label, otherwise kJ with at most one decimal.
        if (NemoPreferManager.getUnitEnergy(this) != null && BodykeyChallengeApp.context.getResources().getString(bodykey.assesment.R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(this))) {
            etExeGoal.setText(recActivity + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal));
        } else {
            DecimalFormat df = new DecimalFormat("###.#");
            double dbKj = UnitEnergy.calcKcalToKjSimple(Float.parseFloat(""+recActivity));
            etExeGoal.setText(df.format(dbKj) + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
        }
        if (NemoPreferManager.getUnitEnergy(this) != null && BodykeyChallengeApp.context.getResources().getString(bodykey.assesment.R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(this))) {
            etFoodGoal.setText(recFood + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal));
        } else {
            DecimalFormat df = new DecimalFormat("###.#");
            double dbKj = UnitEnergy.calcKcalToKjSimple(Float.parseFloat(""+recFood));
            etFoodGoal.setText(df.format(dbKj) + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
        }

        // Both fields pass through UnitEnergy.convertEnergy after their text is set, matching
        // getGoalSuccess.
        UnitEnergy.convertEnergy(this, etExeGoal);
        UnitEnergy.convertEnergy(this, etFoodGoal);
    }

    @Override
    public void showPositiveDialog(String msg) {
        // Supplies the confirm label and delegates to the two-argument version.
        String positiveBtnText = getString(R.string.alert_confirm);
        showPositiveDialog(msg, positiveBtnText);
    }
    @Override
    public void showPositiveDialog(String msg,String positiveBtnText) {
        // The dialog is not cancelable, so its single button, which just cancels it, is the only
        // way to dismiss it; the screen itself stays open.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false).setMessage(msg)
                .setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
        dialog.show();
        CommonFc.SetAlert(dialog);
    }

}
