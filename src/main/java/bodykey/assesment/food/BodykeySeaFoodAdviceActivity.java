/*
 * Loads a day's recommended meals from the server, groups them into breakfast, lunch, dinner and
 * snack rows with per-meal and total calories, and lets the user step the selected date back and
 * forward. reqAdviceDetail is the entry point: it either blocks with a dialog or calls
 * reqFoodAdviceDetail, whose handler turns the JSON array into BodykeySeaFoodAdviceVO rows.
 * resFoodAdviceExist then fills the meal rows and starts a login status request. The answer to
 * that request decides whether the advice list or a message is shown, and it sets m_masterCd.
 * onClickAssessment later runs a second login request and reads m_masterCd to choose between the
 * assessment screen and the master code screen. The selected date and the header views live in
 * FoodAdviceActivity and are shared through its getters and setters.
 */
package bodykey.assesment.food;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.assesment.R;
import bodykey.assesment.main.AssessmentMainActivity;
import bodykey.assesment.main.AssessmentMasterCodeActivity;
import bodykey.assesment.main.BodykeySeaExerciseVideoActivity;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DateFomat;
import bodykey.base.common.FoodAdvicer;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the FoodAdviceActivity hooks onCreateAbs, init, reqAdviceDetail, weekPrev and
 * weekNext. Fields such as tvMainBarWeek, txt_year, advicesView and mContext are inherited from
 * that parent.
 */
public class BodykeySeaFoodAdviceActivity extends FoodAdviceActivity {
    private TextView tvBreakfastNames, tvLunchNames, tvDinnerNames, tvSnackNames;
    private TextView tvBreakfastKcal, tvLunchKcal, tvDinnerKcal, tvSnackKcal;
    private TextView tvTotalKcal, tvTotalKcalTop;
    private LinearLayout llBreakfastDetail, llLunchDetail, llDinnerDetail, llSnackDetail;
    private ImageView ivBreakfastArrow, ivLunchArrow, ivDinnerArrow, ivSnackArrow;
    /**
     * Set only by requestAmwaySEA_GetJsonToLoginSuccess(JSONObject, String): true when the status
     * reply had State "Active" and a non-empty MasterCode. Read by the one-argument success
     * handler. While it is false, the assessment button always leads to the master code screen.
     */
    private boolean m_masterCd = false;

    /**
     * Sets the layout and the header title, and routes the header back arrow to goBack.
     */
    @Override
    protected void onCreateAbs() {
        CommonFc.log(this.getClass());
        setContentView(R.layout.bodykey_sea_food_advice_activity);

        TextView title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        title.setText(R.string.bodykey_sea_food_advice);

        ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack(view);
            }
        });
    }

    /**
     * Binds the views that later methods write to. Each meal's detail layout and arrow are bound
     * as a pair because setDeatilView always toggles the two together.
     */
    @Override
    protected void init() {
        tvMainBarWeek = (TextView) findViewById(R.id.txt_date);
        txt_year = (TextView) findViewById(R.id.txt_year);

        prevWeekBtn = ((ImageButton) findViewById(R.id.btn_prev));
        prevWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekPrev(v);
            }
        });
        nextWeekBtn = ((ImageButton) findViewById(R.id.btn_next));
        nextWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekNext(v);
            }
        });

        tabExercise = (TextView) findViewById(R.id.tabExercise);
        tabExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the exercise tab finishes this screen, and the zero transition
                // makes the swap look like a tab change rather than a new screen.
                Intent intent = new Intent(mContext, BodykeySeaExerciseVideoActivity.class);
                mContext.startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The raw yyyyMMdd string is shown only until setDateWithFormat replaces it with the
        // localized pattern when advice is requested.
        tvMainBarWeek.setText(getSelectYYYYMMDD());

        isSunday(getSelectedWeek());
        isSaturday(getSelectedWeek());

        advicesView = findViewById(R.id.bodykey_sea_food_advice_list_view);
        advicesMsg = findViewById(R.id.bodykey_sea_food_advice_list_msg);
        llSetAdvice = findViewById(R.id.llSetAdvice);

        tvBreakfastNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_breakfast_names);
        tvLunchNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_lunch_names);
        tvDinnerNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_dinner_names);
        tvSnackNames = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_snack_names);

        tvBreakfastKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_breakfast_kcal);
        tvLunchKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_lunch_kcal);
        tvDinnerKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_dinner_kcal);
        tvSnackKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_snack_kcal);
        tvTotalKcal = (TextView) findViewById(R.id.bodykey_sea_food_a_meal_total_kcal);
        tvTotalKcalTop = (TextView) findViewById(R.id.tvTotalKcalTop);

        llBreakfastDetail = (LinearLayout) findViewById(R.id.llBreakfastDetail);
        llLunchDetail = (LinearLayout) findViewById(R.id.llLunchDetail);
        llDinnerDetail = (LinearLayout) findViewById(R.id.llDinnerDetail);
        llSnackDetail = (LinearLayout) findViewById(R.id.llSnackDetail);

        ivBreakfastArrow = (ImageView) findViewById(R.id.ivBreakfastArrow);
        ivLunchArrow = (ImageView) findViewById(R.id.ivLunchArrow);
        ivDinnerArrow = (ImageView) findViewById(R.id.ivDinnerArrow);
        ivSnackArrow = (ImageView) findViewById(R.id.ivSnackArrow);
    }

    /**
     * FoodAdvicer.isEnable returns a message when advice cannot be shown and null when it can. In
     * the blocked case the date header is still formatted and the list is hidden. The dialog
     * cannot be cancelled, and its confirm button closes this activity, so the user cannot stay on
     * an empty screen.
     */
    @Override
    protected void reqAdviceDetail() {
        String strEnable = FoodAdvicer.isEnable(this);
        if (strEnable != null) {
            setDateWithFormat();
            advicesView.setVisibility(View.GONE);
            AlertDialog dlg = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(strEnable)
                    .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int arg1) {
                            d.cancel();
                            finish();
                        }
                    }).show();
            dlg.show();
            CommonFc.SetAlert(dlg);
        } else {
            reqFoodAdviceDetail();
        }
    }

    /**
     * Formats the header, then posts uid, the selected date as yyyyMMdd and the adviceID. The
     * progress indicator started here is stopped first thing in the handler, whatever the outcome.
     * A failed request shows a toast. A body that does not parse as a JSON array is only logged,
     * so the meal rows keep whatever they showed before.
     */
    private void reqFoodAdviceDetail() {
        String strDate = getSelectYYYYMMDD();
        String strWeek = getSelectWeek(strDate);
        setDateWithFormat();
        isSunday(strWeek);
        isSaturday(strWeek);
        progressStart();

        JSONObject param = new JSONObject();
        try {
            param.putOpt("uid", getUid());
            param.putOpt("date", strDate);
            // Sent empty; the rows come back with their own MealTime codes and are split per meal
            // on the client in setFoodAdvicesInScreen.
            param.putOpt("mealTime", "");
            param.putOpt("adviceID", getAdviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InbodyMainUrl.Food_GetFoodAdviceDetail(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressStop();
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    StringBuilder sb = (StringBuilder) res.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + sb.toString());

                    try {
                        JSONArray jObj = new JSONArray(sb.toString());
                        resFoodAdviceExist(jObj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    toastLong(R.string.common_network_wrong);
                }
            }
        }, param);
    }

    /**
     * Parses the selected yyyyMMdd string and re-renders it with the pattern from
     * DateFomat.getExerciseMainDateFormat in Locale.US. If parsing fails, datetimes keeps the new
     * Date() value, so the header shows the current date. The year label is always the first four
     * characters of the raw string, so that string must have at least four characters.
     */
    private void setDateWithFormat() {
        String strDate = getSelectYYYYMMDD();

        SimpleDateFormat sfPresent = new SimpleDateFormat("yyyyMMdd");
        Date datetimes = new Date();
        try {
            datetimes = sfPresent.parse(strDate);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        SimpleDateFormat sf = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(this), Locale.US);
        String strResult = sf.format(datetimes);
        tvMainBarWeek.setText(strResult);
        txt_year.setText(strDate.substring(0, 4));
    }

    /**
     * Only the first row's Result is checked. "0" shows the no-advice message directly. Any other
     * value starts the asynchronous status check, which later chooses between the list and the
     * message. All rows are converted and drawn in either case. Any exception, for example a row
     * missing one of the seven keys the VO constructor reads, resets the list, so every meal row
     * shows blank names and 0 kcal. An empty array takes the same visual path with the message
     * shown.
     */
    private void resFoodAdviceExist(JSONArray jsonArray) {

        Log.d("FoodAdvice", jsonArray.toString());

        ArrayList<BodykeySeaFoodAdviceVO> foodAdvices = new ArrayList<BodykeySeaFoodAdviceVO>();
        try {
            if (jsonArray.length() > 0) {
                BodykeySeaFoodAdviceVO result = new BodykeySeaFoodAdviceVO(jsonArray.getJSONObject(0));

                if ("0".equals(result.getResult())) {
                    showAdviceMsg();
                } else {
                    // The empty argument selects the two-argument overload. Its reply sets
                    // m_masterCd and toggles the list against the message. The meal rows are
                    // filled below before that reply arrives.
                    requestAmwaySEA_GetJsonToLogin("");
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    BodykeySeaFoodAdviceVO vo = new BodykeySeaFoodAdviceVO(jsonArray.getJSONObject(i));
                    foodAdvices.add(vo);
                }
            } else {
                showAdviceMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
            foodAdvices = new ArrayList<BodykeySeaFoodAdviceVO>();
        }
        setFoodAdvicesInScreen(foodAdvices);
    }

    /**
     * Shows a dialog that cannot be cancelled and whose confirm button goes back.
     * BadTokenException is caught because show() throws it when the activity's window is no longer
     * valid, and the catch keeps that from crashing the app.
     */
    private void resFoodAdviceNotExist(JSONArray json) {

        AlertDialog d = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.noMealAdvicePopupMent)
                .setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goBack(null);
                    }
                }).create();

        try {
            d.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rows whose MealTime or FoodName is null or empty are skipped, and codes other than B, N, D
     * and S are ignored. Each accepted row appends ", name quantity", and its kcal is truncated to
     * int before it is added. Example: breakfast rows ("Rice","1","150.7") and ("Egg","2","80")
     * give "Rice 1, Egg 2" and 150 + 80 = 230. A kcal string that cannot be parsed only loses its
     * calories; the name is still listed.
     */
    private void setFoodAdvicesInScreen(ArrayList<BodykeySeaFoodAdviceVO> foodAdvices) {
        String breakfastNames = "", lunchNames = "", dinnerNames = "", snackNames = "";
        int breakfastKcal = 0, lunchKcal = 0, dinnerKcal = 0, snackKcal = 0;

        for (BodykeySeaFoodAdviceVO foodAdvice : foodAdvices) {
            String whatTime = foodAdvice.getMealTime();
            String name = foodAdvice.getFoodName();
            if (whatTime != null && !whatTime.equals("") && name != null && !name.equals("")) {
                if ("B".equals(whatTime)) {
                    breakfastNames += ", " + foodAdvice.getFoodName() + " " + foodAdvice.getFoodQuan();
                    try {
                        breakfastKcal += (int) Float.parseFloat(foodAdvice.getFoodKcal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("N".equals(whatTime)) {
                    lunchNames += ", " + foodAdvice.getFoodName() + " " + foodAdvice.getFoodQuan();
                    try {
                        lunchKcal += (int) Float.parseFloat(foodAdvice.getFoodKcal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("D".equals(whatTime)) {
                    dinnerNames += ", " + foodAdvice.getFoodName() + " " + foodAdvice.getFoodQuan();
                    try {
                        dinnerKcal += (int) Float.parseFloat(foodAdvice.getFoodKcal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("S".equals(whatTime)) {
                    snackNames += ", " + foodAdvice.getFoodName() + " " + foodAdvice.getFoodQuan();
                    try {
                        snackKcal += (int) Float.parseFloat(foodAdvice.getFoodKcal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Every entry starts with ", ", so the first match is the leading separator. An empty
        // string is left unchanged. The pattern has no regex metacharacters, so replaceFirst
        // matches it literally.
        breakfastNames = breakfastNames.replaceFirst(", ", "");
        lunchNames = lunchNames.replaceFirst(", ", "");
        dinnerNames = dinnerNames.replaceFirst(", ", "");
        snackNames = snackNames.replaceFirst(", ", "");

        tvBreakfastNames.setText("" + breakfastNames);
        tvLunchNames.setText("" + lunchNames);
        tvDinnerNames.setText("" + dinnerNames);
        tvSnackNames.setText("" + snackNames);
        tvBreakfastKcal.setText(breakfastKcal + "kcal");
        tvLunchKcal.setText(lunchKcal + "kcal");
        tvDinnerKcal.setText(dinnerKcal + "kcal");
        tvSnackKcal.setText(snackKcal + "kcal");

        // Each label is passed to UnitEnergy.convertEnergy only after its "<number>kcal" text has
        // been written above.
        UnitEnergy.convertEnergy(this, tvBreakfastKcal);
        UnitEnergy.convertEnergy(this, tvLunchKcal);
        UnitEnergy.convertEnergy(this, tvDinnerKcal);
        UnitEnergy.convertEnergy(this, tvSnackKcal);

        // The total is the sum of the already-truncated meal values, so with the breakfast example
        // above and 500, 600 and 0 for the other meals it shows 1330kcal. The same value goes into
        // both total labels.
        tvTotalKcal.setText((breakfastKcal + lunchKcal + dinnerKcal + snackKcal) + "kcal");
        tvTotalKcalTop.setText((breakfastKcal + lunchKcal + dinnerKcal + snackKcal) + "kcal");

        UnitEnergy.convertEnergy(this, tvTotalKcal);
        UnitEnergy.convertEnergy(this, tvTotalKcalTop);
    }

    /**
     * When Util.isNotNull accepts the stored email, the login status request decides the next
     * screen together with m_masterCd. Otherwise the user goes straight to the master code screen.
     * In both branches this screen ends up finished.
     */
    public void onClickAssessment(View view) {
        String email = NemoPreferManager.getMyEmail(mContext);
        if (Util.isNotNull(email)) {
            requestAmwaySEA_GetJsonToLogin();
        } else {

            Intent intent = new Intent(mContext, AssessmentMasterCodeActivity.class);
            mContext.startActivity(intent);
            finish();
        }

    }

    /**
     * Sends the stored email, password and a country code taken from the app language. The loading
     * dialog opened here is closed first thing in the handler. A response that fails or does not
     * parse only closes the dialog, and the user stays on this screen.
     */
    private void requestAmwaySEA_GetJsonToLogin() {
        CommonFc.loadingDialogOpen(mContext);
        String email = NemoPreferManager.getMyEmail(mContext);
        String country = NemoPreferManager.getLanguage(this);

        // The app language codes "cn" and "ms" are sent as "zh" and "my". Every other language
        // code is passed through unchanged.
        if ("cn".equals(country) == true) {
            country = "zh";
        } else if ("ms".equals(country) == true) {
            country = "my";
        }

        JSONObject param = new JSONObject();
        try {
            param.putOpt("Email", email);
            param.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            param.putOpt("Country", country);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InbodyMainUrl.AmwaySEA_GetJsonToLogin(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    JSONObject jObj;
                    StringBuilder sb = (StringBuilder) res.getData();
                    OnScreenLog.log(null, "responese = " + sb.toString());

                    try {
                        jObj = new JSONObject(sb.toString());
                        requestAmwaySEA_GetJsonToLoginSuccess(jObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, param);
    }


    /**
     * State starts as "Expired", so a reply without a readable State falls into the master code
     * branch. The motivation is stored even when it is empty. The assessment main screen opens
     * only when State is "Active" and an earlier status check has set m_masterCd; every other case
     * opens the master code screen. Both branches finish this activity.
     */
    private void requestAmwaySEA_GetJsonToLoginSuccess(JSONObject jObj) {
        String state = "Expired";
        String motivation = "";

        try {
            state = jObj.getString("State");
            motivation = jObj.getString("Motivation");
        } catch (Exception e) {
            e.printStackTrace();
        }

        BodykeySeaPreferManager.setAssessmentMotivation(this, motivation);

        if ("Active".equals(state) && m_masterCd) {

            Intent intent = new Intent(mContext, AssessmentMainActivity.class);
            mContext.startActivity(intent);
            finish();
        } else {

            Intent intent = new Intent(mContext, AssessmentMasterCodeActivity.class);
            mContext.startActivity(intent);
            finish();
        }
    }

    /**
     * Each of the four meal handlers toggles only its own detail panel and arrow, so the panels
     * open and close independently.
     */
    public void onClickllBreakfast(View view) {
        setDeatilView(llBreakfastDetail, ivBreakfastArrow);

    }

    public void onClickllLunch(View view) {
        setDeatilView(llLunchDetail, ivLunchArrow);
    }

    public void onClickllDinner(View view) {
        setDeatilView(llDinnerDetail, ivDinnerArrow);
    }

    public void onClickllSnack(View view) {
        setDeatilView(llSnackDetail, ivSnackArrow);
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, counts as collapsed and expands the
     * panel. The right-pointing arrow marks a collapsed panel, and the plain arrow marks an open
     * one.
     */
    private void setDeatilView(LinearLayout ll, ImageView iv) {
        if (ll.getVisibility() == View.VISIBLE) {
            ll.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.btn_dropbox_arrow_right);
        } else {
            ll.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.btn_dropbox_arrow);
        }
    }

    /**
     * Builds the same request as the no-argument version, including the country mapping, but
     * routes the reply to the two-argument success handler. That handler shows or hides the advice
     * and sets m_masterCd instead of opening another screen.
     */
    private void requestAmwaySEA_GetJsonToLogin(final String masterCode) {
        CommonFc.loadingDialogOpen(mContext);
        String email = NemoPreferManager.getMyEmail(mContext);
        String country = NemoPreferManager.getLanguage(this);

        if ("cn".equals(country) == true) {
            country = "zh";
        } else if ("ms".equals(country) == true) {
            country = "my";
        }

        JSONObject param = new JSONObject();
        try {
            param.putOpt("Email", email);
            param.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            param.putOpt("Country", country);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InbodyMainUrl.AmwaySEA_GetJsonToLogin(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                String mCode = masterCode;
                if (res.isSuccess()) {
                    JSONObject jObj;
                    StringBuilder sb = (StringBuilder) res.getData();
                    OnScreenLog.log(null, "responese = " + sb.toString());

                    try {
                        jObj = new JSONObject(sb.toString());
                        requestAmwaySEA_GetJsonToLoginSuccess(jObj, mCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, param);
    }


    /**
     * Needs State "Active" and a non-empty MasterCode from the reply. If either key is missing,
     * its default ("Expired" or "") sends the screen to the message branch. m_masterCd is written
     * after the view is switched, so a later assessment click sees the result of the most recent
     * check.
     */
    private void requestAmwaySEA_GetJsonToLoginSuccess(JSONObject jObj, String masterCode) {
        String state = "Expired";
        String s = "";

        try {
            state = jObj.getString("State");
            s = jObj.getString("MasterCode");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("Active".equals(state) && !"".equals(s)) {
            showAdviceList();
            m_masterCd = true;
        } else {
            showAdviceMsg();
            m_masterCd = false;
        }
    }

    /**
     * setSelectYYYYMMDD shifts the selected date by -1 and returns the new value. If isValidDate
     * rejects that value, the opposite shift restores the previous date, and no request is sent.
     * isSunday is rechecked afterwards in both cases, so the previous button reflects the date
     * that is actually selected.
     */
    @Override
    public void weekPrev(View v) {
        String strDate = setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);

        if (isValidDate(strDate, false)) {
            reqAdviceDetail();
        } else {
            setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
        }
        isSunday(getSelectedWeek());

    }

    /**
     * Mirrors weekPrev. It shifts the date by +1, validates it with the flag true, undoes the
     * shift with -1 on rejection, and then rechecks isSaturday for the next button.
     */
    @Override
    public void weekNext(View v) {

        String strDate = setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);

        if (isValidDate(strDate, true)) {
            reqAdviceDetail();
        } else {
            setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
        }
        isSaturday(getSelectedWeek());
    }

    /**
     * Holds one advice row from the response. The constructor fills only seven of its fields; the
     * rest stay null unless their setters are called.
     */
    public class BodykeySeaFoodAdviceVO {
        private String CA;
        private String CHOLE;
        private String Car;
        private String Day;
        private String Fat;
        private String FoodCate;
        private String FoodDBVer;
        private String FoodDate;
        private String FoodKcal;
        private String FoodName;
        private String FoodNameCate;
        private String FoodQuan;
        private String FoodQuanFactor;
        private String FoodRef;
        private String FoodUnit;
        private String Foodcode;
        private String Image;
        private String ImgName;
        private String InputType;
        private String IsCrl;
        private String IsFruit;
        private String IsFts;
        private String IsMet;
        private String IsMlk;
        private String IsTFA;
        private String IsTsg;
        private String IsVeg;
        private String K;
        private String MakeFoodCode;
        /**
         * Single-letter meal code: B, N, D or S select breakfast, lunch, dinner or snack in
         * setFoodAdvicesInScreen.
         */
        private String MealTime;
        private String Month;
        private String Msg;
        private String NA;
        private String Next;
        private String Prev;
        private String Pro;
        /**
         * Only the value on the first row of a response is consulted, to choose between the
         * message and the status check.
         */
        private String Result;
        private String SFA;
        private String SN;
        private String SQL;
        private String Tdf;
        private String UFA;
        private String UID;
        private String Weight;
        private String Year;
        private String isUpdate;
        private String kcal;

        /**
         * Reads FoodName, FoodKcal, MealTime, FoodQuan, Result, SN and Foodcode with getString. A
         * missing key throws JSONException, which resFoodAdviceExist catches by clearing the whole
         * list.
         */
        public BodykeySeaFoodAdviceVO(JSONObject json) throws JSONException {
            setFoodName(json.getString("FoodName"));
            setFoodKcal(json.getString("FoodKcal"));
            setMealTime(json.getString("MealTime"));
            setFoodQuan(json.getString("FoodQuan"));
            setResult(json.getString("Result"));
            setSN(json.getString("SN"));
            setFoodcode(json.getString("Foodcode"));
        }

        public String getCA() {
            return CA;
        }

        public void setCA(String cA) {
            CA = cA;
        }

        public String getCHOLE() {
            return CHOLE;
        }

        public void setCHOLE(String cHOLE) {
            CHOLE = cHOLE;
        }

        public String getCar() {
            return Car;
        }

        public void setCar(String car) {
            Car = car;
        }

        public String getDay() {
            return Day;
        }

        public void setDay(String day) {
            Day = day;
        }

        public String getFat() {
            return Fat;
        }

        public void setFat(String fat) {
            Fat = fat;
        }

        public String getFoodCate() {
            return FoodCate;
        }

        public void setFoodCate(String foodCate) {
            FoodCate = foodCate;
        }

        public String getFoodDBVer() {
            return FoodDBVer;
        }

        public void setFoodDBVer(String foodDBVer) {
            FoodDBVer = foodDBVer;
        }

        public String getFoodDate() {
            return FoodDate;
        }

        public void setFoodDate(String foodDate) {
            FoodDate = foodDate;
        }

        public String getFoodKcal() {
            return FoodKcal;
        }

        /**
         * An empty kcal string is stored as "0" so the per-meal sum treats it as zero calories.
         * Any other non-numeric text is kept as it is, and that row's calories are dropped when
         * parsing fails.
         */
        public void setFoodKcal(String foodKcal) {
            if ("".equals(foodKcal)) {
                this.FoodKcal = "0";
            } else {
                this.FoodKcal = foodKcal;
            }
        }

        public String getFoodName() {
            return FoodName;
        }

        public void setFoodName(String foodName) {
            FoodName = foodName;
        }

        public String getFoodNameCate() {
            return FoodNameCate;
        }

        public void setFoodNameCate(String foodNameCate) {
            FoodNameCate = foodNameCate;
        }

        public String getFoodQuan() {
            return FoodQuan;
        }

        public void setFoodQuan(String foodQuan) {
            FoodQuan = foodQuan;
        }

        public String getFoodQuanFactor() {
            return FoodQuanFactor;
        }

        public void setFoodQuanFactor(String foodQuanFactor) {
            FoodQuanFactor = foodQuanFactor;
        }

        public String getFoodRef() {
            return FoodRef;
        }

        public void setFoodRef(String foodRef) {
            FoodRef = foodRef;
        }

        public String getFoodUnit() {
            return FoodUnit;
        }

        public void setFoodUnit(String foodUnit) {
            FoodUnit = foodUnit;
        }

        public String getFoodcode() {
            return Foodcode;
        }

        public void setFoodcode(String foodcode) {
            Foodcode = foodcode;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public String getImgName() {
            return ImgName;
        }

        public void setImgName(String imgName) {
            ImgName = imgName;
        }

        public String getInputType() {
            return InputType;
        }

        public void setInputType(String inputType) {
            InputType = inputType;
        }

        public String getIsCrl() {
            return IsCrl;
        }

        public void setIsCrl(String isCrl) {
            IsCrl = isCrl;
        }

        public String getIsFruit() {
            return IsFruit;
        }

        public void setIsFruit(String isFruit) {
            IsFruit = isFruit;
        }

        public String getIsFts() {
            return IsFts;
        }

        public void setIsFts(String isFts) {
            IsFts = isFts;
        }

        public String getIsMet() {
            return IsMet;
        }

        public void setIsMet(String isMet) {
            IsMet = isMet;
        }

        public String getIsMlk() {
            return IsMlk;
        }

        public void setIsMlk(String isMlk) {
            IsMlk = isMlk;
        }

        public String getIsTFA() {
            return IsTFA;
        }

        public void setIsTFA(String isTFA) {
            IsTFA = isTFA;
        }

        public String getIsTsg() {
            return IsTsg;
        }

        public void setIsTsg(String isTsg) {
            IsTsg = isTsg;
        }

        public String getIsVeg() {
            return IsVeg;
        }

        public void setIsVeg(String isVeg) {
            IsVeg = isVeg;
        }

        public String getK() {
            return K;
        }

        public void setK(String k) {
            K = k;
        }

        public String getMakeFoodCode() {
            return MakeFoodCode;
        }

        public void setMakeFoodCode(String makeFoodCode) {
            MakeFoodCode = makeFoodCode;
        }

        public String getMealTime() {
            return MealTime;
        }

        public void setMealTime(String mealTime) {
            MealTime = mealTime;
        }

        public String getMonth() {
            return Month;
        }

        public void setMonth(String month) {
            Month = month;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public String getNA() {
            return NA;
        }

        public void setNA(String nA) {
            NA = nA;
        }

        public String getNext() {
            return Next;
        }

        public void setNext(String next) {
            Next = next;
        }

        public String getPrev() {
            return Prev;
        }

        public void setPrev(String prev) {
            Prev = prev;
        }

        public String getPro() {
            return Pro;
        }

        public void setPro(String pro) {
            Pro = pro;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String result) {
            Result = result;
        }

        public String getSFA() {
            return SFA;
        }

        public void setSFA(String sFA) {
            SFA = sFA;
        }

        public String getSN() {
            return SN;
        }

        public void setSN(String sN) {
            SN = sN;
        }

        public String getSQL() {
            return SQL;
        }

        public void setSQL(String sQL) {
            SQL = sQL;
        }

        public String getTdf() {
            return Tdf;
        }

        public void setTdf(String tdf) {
            Tdf = tdf;
        }

        public String getUFA() {
            return UFA;
        }

        public void setUFA(String uFA) {
            UFA = uFA;
        }

        public String getUID() {
            return UID;
        }

        public void setUID(String uID) {
            UID = uID;
        }

        public String getWeight() {
            return Weight;
        }

        public void setWeight(String weight) {
            Weight = weight;
        }

        public String getYear() {
            return Year;
        }

        public void setYear(String year) {
            Year = year;
        }

        public String getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(String isUpdate) {
            this.isUpdate = isUpdate;
        }

        public String getKcal() {
            return kcal;
        }

        public void setKcal(String kcal) {
            this.kcal = kcal;
        }

    }

}
