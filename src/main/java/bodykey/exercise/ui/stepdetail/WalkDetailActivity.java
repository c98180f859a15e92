/*
 * Shows one day's walking and running summary. onCreate reads the date from the launching intent,
 * labels every view with zeros, then asks the server for that day's totals. The JSON reply is
 * parsed into string entries in b_inbody, and setFillData turns those into count, energy, distance
 * and time labels. b_inbody is the state shared between the network callback and the rendering
 * code. On finish the chosen date goes back to the caller with result code
 * REQUEST_CODE_DETAIL_WALK.
 */
package bodykey.exercise.ui.stepdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.BodykeyBaseActivity;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.bodykey.R;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkDetailActivity extends BodykeyBaseActivity {
    private final int REQUEST_CODE = 15456;
    /**
     * Passed to setResult in finish, so the caller receives it as the resultCode in
     * onActivityResult.
     */
    private final int REQUEST_CODE_DETAIL_WALK = 15457;

    /**
     * Keys into b_inbody, whose values are all stored as strings and parsed back into numbers in
     * setFillData.
     */
    final String WALK_COUNT = "WALK_COUNT";
    final String WALK_KCAL = "WALK_KCAL";
    final String WALK_KM = "WALK_KM";
    final String WALK_MIN = "WALK_MIN";
    final String RUN_COUNT = "RUN_COUNT";
    final String RUN_KCAL = "RUN_KCAL";
    final String RUN_KM = "RUN_KM";
    final String RUN_MIN = "RUN_MIN";
    final String TOTAL_COUNT = "TOTAL_COUNT";
    final String TOTAL_KCAL = "TOTAL_KCAL";
    final String TOTAL_KM = "TOTAL_KM";
    final String TOTAL_MIN = "TOTAL_MIN";

    /**
     * setDataInit fills all twelve keys with "0". callReportDaySumSuccess overwrites every key
     * except TOTAL_KM and TOTAL_MIN, because setFillData computes those two totals from the walk
     * and run values.
     */
    Bundle b_inbody;
    private TextView tvWalkCount;
    private TextView tvRunCount;
    private TextView tvTotalCount;
    private TextView tvWalkKcal;
    private TextView tvRunKcal;
    private TextView tvTotalKcal;
    private TextView tvWalkKm;
    private TextView tvRunKm;
    private TextView tvTotalKm;
    private TextView tvWalkMin;
    private TextView tvRunMin;
    private TextView tvTotalMin;

    /**
     * These initializers hold today's date only until onCreate overwrites Year, Month and Day from
     * the intent. Month is 1-based here.
     */
    private Calendar c = Calendar.getInstance();
    int Year = c.get(Calendar.YEAR);
    int Month = c.get(Calendar.MONTH) + 1;
    int Day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * Filled in onCreate with lowercase keys "year", "month" and "day", and handed back to the
     * caller in finish.
     */
    Intent result = new Intent();

    @Override
    public void finish() {
        // The result is set before super.finish so it is delivered. The exit animation is
        // overridden afterwards so it replaces the default close transition.
        setResult(REQUEST_CODE_DETAIL_WALK, result);
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.walk_detail_activity);

        final TextView titleTv = (TextView)findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.detailWalkTitle);

        final ImageView back = (ImageView)findViewById(R.id.btn_common_ui_header_back);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {finish();}
        });

        b_inbody = new Bundle();

        Intent intent = getIntent();
        // When an extra is missing, the defaults 2014, 1 and 1 apply rather than today's date from
        // the field initializers.
        Year = intent.getIntExtra("Year",2014);
        Month = intent.getIntExtra("Month",1);
        Day = intent.getIntExtra("Day",1);

        result.putExtra("year",Year);
        result.putExtra("month", Month);
        result.putExtra("day", Day);

        // Calendar months are 0-based, so a Month of 3 becomes index 2 (March).
        c.set(Year, Month-1, Day);

        // setLayout must run before any setFillData call, because it assigns the TextView fields
        // that setFillData writes to.
        setLayout();

        setDataInit();
        // 걸음 데이터
        callReportDaySum();
    }

    private void setLayout() {

        tvWalkCount = (TextView)findViewById(R.id.tvWalkCount);
        tvRunCount = (TextView)findViewById(R.id.tvRunCount);
        tvTotalCount = (TextView)findViewById(R.id.tvTotalCount);
        tvWalkKcal = (TextView)findViewById(R.id.tvWalkKcal);
        tvRunKcal = (TextView)findViewById(R.id.tvRunKcal);
        tvTotalKcal = (TextView)findViewById(R.id.tvTotalKcal);
        tvWalkKm = (TextView)findViewById(R.id.tvWalkKm);
        tvRunKm = (TextView)findViewById(R.id.tvRunKm);
        tvTotalKm = (TextView)findViewById(R.id.tvTotalKm);
        tvWalkMin = (TextView)findViewById(R.id.tvWalkMin);
        tvRunMin = (TextView)findViewById(R.id.tvRunMin);
        tvTotalMin = (TextView)findViewById(R.id.tvTotalMin);

        // The #COUNT# and #DATA# placeholders get "0", so the screen shows zeros until the server
        // answers.
        tvWalkCount.setText(getString(R.string.detailWalkWalk).replace("#COUNT#","0"));
        tvRunCount.setText(getString(R.string.detailWalkRun).replace("#COUNT#","0"));
        tvTotalCount.setText(getString(R.string.detailWalkTotal).replace("#COUNT#","0"));
        tvWalkKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#","0"));
        tvRunKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#","0"));
        tvTotalKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#","0"));
        tvWalkKm.setText(getString(R.string.detailWalkKm).replace("#DATA#","0"));
        tvRunKm.setText(getString(R.string.detailWalkKm).replace("#DATA#","0"));
        tvTotalKm.setText(getString(R.string.detailWalkKm).replace("#DATA#","0"));
        tvWalkMin.setText(getString(R.string.detailWalkMin).replace("#DATA#","0"));
        tvRunMin.setText(getString(R.string.detailWalkMin).replace("#DATA#","0"));
        tvTotalMin.setText(getString(R.string.detailWalkMin).replace("#DATA#","0"));
    }

    private void setDataInit() {
        b_inbody.putString(WALK_COUNT, "0");
        b_inbody.putString(WALK_KCAL, "0");
        b_inbody.putString(WALK_KM, "0");
        b_inbody.putString(WALK_MIN, "0");
        b_inbody.putString(RUN_COUNT, "0");
        b_inbody.putString(RUN_KCAL, "0");
        b_inbody.putString(RUN_KM, "0");
        b_inbody.putString(RUN_MIN, "0");
        b_inbody.putString(TOTAL_COUNT, "0");
        b_inbody.putString(TOTAL_KCAL, "0");
        b_inbody.putString(TOTAL_KM, "0");
        b_inbody.putString(TOTAL_MIN, "0");
    }

    private void setFillData() {
        // The placeholders are replaced with the stored strings as they are. String.valueOf turns
        // a missing key's null into the text "null".
        tvWalkCount.setText(getString(R.string.detailWalkWalk).replace("#COUNT#", String.valueOf(b_inbody.getString(WALK_COUNT))));
        tvRunCount.setText(getString(R.string.detailWalkRun).replace("#COUNT#",String.valueOf(b_inbody.getString(RUN_COUNT))));
        tvTotalCount.setText(getString(R.string.detailWalkTotal).replace("#COUNT#",String.valueOf(b_inbody.getString(TOTAL_COUNT))));
        tvWalkKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#",String.valueOf(b_inbody.getString(WALK_KCAL))));
        tvRunKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#",String.valueOf(b_inbody.getString(RUN_KCAL))));
        tvTotalKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#",String.valueOf(b_inbody.getString(TOTAL_KCAL))));

        DecimalFormat df = new DecimalFormat( "#.#" );
		// Each distance is divided by 1000 and kept to one decimal place. For example, "2345.0"
		// becomes 23.45, rounds to 23 and ends as 2.3.
		double dblWalk = Double.valueOf(b_inbody.getString(WALK_KM)) / 100;
		double dblRun = Double.valueOf(b_inbody.getString(RUN_KM)) / 100;
		dblWalk = Math.round(dblWalk) / 10.0;
		dblRun = Math.round(dblRun) / 10.0;
		// The total adds values that are already rounded. For example, 2.3 + 1.4 gives 3.7, even
		// when the unrounded sum would round differently.
		double dblTotal = dblWalk + dblRun;

		// The "#.#" pattern drops a trailing zero, so 2.0 shows as "2" and 0.0 as "0".
		tvWalkKm.setText(getString(R.string.detailWalkKm).replace("#DATA#", df.format(dblWalk)));
		tvRunKm.setText(getString(R.string.detailWalkKm).replace("#DATA#", df.format(dblRun)));
		tvTotalKm.setText(getString(R.string.detailWalkKm).replace("#DATA#", df.format(dblTotal)));
		
		// Times are whole minutes. This parse works for the "0" from setDataInit and for ints
		// written by callReportDaySumSuccess, but it would throw on decimal text.
		int nWalkTime = Integer.valueOf(b_inbody.getString(WALK_MIN));
		int nRunTime = Integer.valueOf(b_inbody.getString(RUN_MIN));

        String strTime = ConvertTime(nWalkTime);
        tvWalkMin.setText(strTime);

        strTime = ConvertTime(nRunTime);
        tvRunMin.setText(strTime);

        strTime = ConvertTime(nWalkTime + nRunTime);
        tvTotalMin.setText(strTime);

        // Called only after the kcal labels have their final text, so convertEnergy receives the
        // filled views.
        UnitEnergy.convertEnergy(WalkDetailActivity.this, tvWalkKcal);
        UnitEnergy.convertEnergy(WalkDetailActivity.this, tvRunKcal);
        UnitEnergy.convertEnergy(WalkDetailActivity.this, tvTotalKcal);
    }

    /**
     * Splits a minute count into hours and minutes and picks a template. 0 gives the minute
     * template with "0", 45 gives 45 minutes, 120 gives the hour template with 2, and 135 gives "2
     * hours" and "15 minutes" joined by a space.
     */
    public String ConvertTime(int nTime) {

        int nHour = nTime/60;
        int nMin = nTime%60;

        String strTime = getString(R.string.detailWalkMin).replace("#DATA#","0");
        if (nHour == 0 && nMin != 0) strTime = getString(R.string.detailWalkMin).replace("#DATA#",String.valueOf(nMin));
        else if (nHour != 0 && nMin == 0) strTime = getString(R.string.detailWalkHour).replace("#DATA#",String.valueOf(nHour));
        else if (nHour != 0 && nMin != 0) strTime = getString(R.string.detailWalkHour).replace("#DATA#",String.valueOf(nHour)) + " " + getString(R.string.detailWalkMin).replace("#DATA#",String.valueOf(nMin));

        return strTime;
    }


    public void onClick(View v) {


    }

    //운동 데이터
    private void callReportDaySum() {
        // The dialog opened here is closed at the start of handleMessage, on both the success and
        // the failure path.
        CommonFc.loadingDialogOpen(this);
        // Resets b_inbody so that a failed or partial reply never shows values left over from an
        // earlier request.
        setDataInit();

        JSONObject input = new JSONObject();

        try {
            input.putOpt("uid",NemoPreferManager.getMyUID(this));
            // The year is sent as plain digits. Month and day are zero-padded to two digits, so 3
            // becomes "03".
            input.putOpt("year", String.valueOf(Year));

            input.putOpt("month", String.format("%02d",Month));
            input.putOpt("day", String.format("%02d",Day));
        } catch (JSONException e) {
            e.printStackTrace();
        }

       // The Handler is created on the main thread in onCreate, so handleMessage runs there and
       // may update views and show toasts.
       InbodyMainUrl.Act_GetReportDaySum(new Handler() {
           @Override
           public void handleMessage(Message msg) {
               CommonFc.loadingDialogClose();

               // msg.obj is expected to be an InbodyResponseCode whose data is a StringBuilder
               // holding the JSON body.
               InbodyResponseCode response = (InbodyResponseCode) msg.obj;
               if (response.isSuccess()) {
                   StringBuilder stringBuilder = (StringBuilder)response.getData();
                   try {
                       JSONObject jObj = new JSONObject(stringBuilder.toString());
                       callReportDaySumSuccess(jObj);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               } else {
                   Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
               }
           };
       }, input);
    }

    /**
     * "Result" and "Msg" must both be present: json.get throws JSONException if either is missing.
     * That exception is caught below, and nothing is redrawn.
     */
    private void callReportDaySumSuccess(JSONObject json) {

        if(json != null){
            try {
                String result = json.get("Result").toString();
                json.get("Msg").toString();

                if(result != null){
                    // A "Result" of "1" means the day's data follows. Any other value resets every
                    // entry to "0" and redraws the zeros.
                    if(result.equals("1")){
                    	
                    	// Each field is parsed on its own and falls back to 0 when it is missing
                    	// or not numeric, so one bad field does not discard the rest. An integer
                    	// field sent as "12.0" also falls back to 0.
                    	int nWalkCount = 0;
                    	try {
                        	nWalkCount = Integer.valueOf(json.getString("Walk"));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    	int nRunCount = 0;
                    	try {
                    		nRunCount = Integer.valueOf(json.getString("Run"));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    	// The count and energy totals are the sums of the walk and run values, not
                    	// fields read from the reply.
                    	int nTotalCount = nWalkCount + nRunCount;
                    	
                    	int nWalkKcal = 0;
                    	try {
                        	nWalkKcal = Integer.valueOf(json.getString("WalkKcal"));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    	int nRunKcal = 0;
                    	try {
                    		nRunKcal = Integer.valueOf(json.getString("RunKcal"));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    	int nTotalKcal = nWalkKcal + nRunKcal;
                    	
                    	// Distances stay as doubles. String.valueOf then stores text such as
                    	// "2345.0", which setFillData reads back with Double.valueOf.
                    	double nWalkKm = 0;
                    	try {
                        	nWalkKm = Double.valueOf(json.getString("WalkDistance"));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    	double nRunKm = 0;
                    	try {
                    		nRunKm = Double.valueOf(json.getString("RunDistance"));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    	
                    	int nWalkMin = 0;
                    	try {
                        	nWalkMin = Integer.valueOf(json.getString("WalkTime"));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    	int nRunMin = 0;
                    	try {
                    		nRunMin = Integer.valueOf(json.getString("RunTime"));
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    	// nTotalTime is not stored, because setFillData adds WALK_MIN and RUN_MIN
                    	// itself for the total time label.
                    	int nTotalTime = nWalkMin + nRunMin;
                    	
                    	b_inbody.putString(WALK_COUNT, String.valueOf(nWalkCount));
                        b_inbody.putString(WALK_KCAL, String.valueOf(nWalkKcal));
                        b_inbody.putString(WALK_KM, String.valueOf(nWalkKm));
                        b_inbody.putString(WALK_MIN, String.valueOf(nWalkMin));
                        b_inbody.putString(RUN_COUNT, String.valueOf(nRunCount));
                        b_inbody.putString(RUN_KCAL, String.valueOf(nRunKcal));
                        b_inbody.putString(RUN_KM, String.valueOf(nRunKm));
                        b_inbody.putString(RUN_MIN, String.valueOf(nRunMin));
                        b_inbody.putString(TOTAL_COUNT, String.valueOf(nTotalCount));
                        b_inbody.putString(TOTAL_KCAL, String.valueOf(nTotalKcal));

                    	setFillData();
                    }else {
                    	setDataInit();
                    	setFillData();
                    }
                }else{
                    CommonFc.noticeAlert(mContext, getString(R.string.sports_walk_call_fail));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Passes the key and the activity context straight to CommonFc.SetWeekLocal.
     */
    private String SetWeekLocal(String strKey) {
        return CommonFc.SetWeekLocal(mContext,strKey);
    }

}
