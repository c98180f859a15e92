/*
 * Shows and saves app-wide preferences: height, weight and energy units, BMI standard,
 * food-database country and language. On start, the unit toggles are restored from
 * NemoPreferManager and the BMI standard is fetched from the server; the on-click handlers only
 * change fields and toggle highlights. Saving first posts all choices to the server. Only when its
 * JSON reply reports IsSuccess "true" does saveData store them locally, clamp the stored height
 * and weight, clear the food and exercise data if the food country changed, and show a popup that
 * closes the screen.
 */
package bodykey.main.ui.setting;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.Country;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.database.DBContactHelper;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.main.ui.setting.customspinner.CustomSpinnerAdapter;

import com.dornetra.taiwan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppSetting extends BaseActivity {

    /**
     * Paired toggles: each onClick handler selects one view of its pair and deselects the other,
     * then records the choice in the string fields below.
     */
    private TextView tvHeightCm, tvHeightInch, tvWeightKg, tvWeightLb, tvCalorieKcal, tvCalorieKj, tvBmiWho, tvBmiAsian;
    private Spinner spFood, spLanguage;
    /**
     * Current choices: height "cm" or "inch", weight "kg" or "lb", energy the settingsUnitKcal or
     * settingsUnitKj text, BMI "WHO" or "ASIAN". strBmi stays null until the server reply or a BMI
     * tap sets it.
     */
    private String strUnitHeight, strUnitWeight, strUnitEnergy, strBmi;
    /**
     * Language code read from preferences in init; saveLanguage compares it with the code it is
     * about to store.
     */
    private String strLanguage = "";
    /**
     * Loaded in init and indexed by the language spinner position when the save request is built.
     */
    private String[] languageCodeArrays;

    // db
    protected DBContactHelper db;
    /**
     * db and dbc are only used inside clearDB, which closes both and leaves db null.
     */
    protected SQLiteDatabase dbc;
    /**
     * Set to true when saveData changes the food country or the language.
     */
    private boolean needIntro = false;


    /**
     * Views must be bound before init, because init calls the onClick handlers that use them. The
     * server fetch runs last so its reply can set the BMI toggles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_app_setting);

        setTitle();

        tvHeightCm = (TextView) findViewById(R.id.tvHeightCm);
        tvHeightInch = (TextView) findViewById(R.id.tvHeightInch);
        tvWeightKg = (TextView) findViewById(R.id.tvWeightKg);
        tvWeightLb = (TextView) findViewById(R.id.tvWeightLb);
        tvCalorieKcal = (TextView) findViewById(R.id.tvCalorieKcal);
        tvCalorieKj = (TextView) findViewById(R.id.tvCalorieKj);
        tvBmiWho = (TextView) findViewById(R.id.tvBmiWho);
        tvBmiAsian = (TextView) findViewById(R.id.tvBmiAsian);
        spFood = (Spinner) findViewById(R.id.spFood);
        spLanguage = (Spinner) findViewById(R.id.spLanguage);

        init();

        requestGetAppSettings();
    }

    private void init() {
        // food db
        String foodDBCountryCode = BodykeySeaPreferManager.getFoodDBCountryCode(AppSetting.this);
        String foodDBcountryName = Country.getName(this, foodDBCountryCode);
        String[] CountryArryfood;
        CountryArryfood = this.getResources().getStringArray(R.array.food_array);
        CommonFc.log("country code: " + foodDBCountryCode);
        CommonFc.log("country name: " + foodDBcountryName);

        // The food spinner gets a single Taiwan entry, so the loop below only compares the stored
        // country's name with the first food_array name.
        List<String> data_food = new ArrayList<String>();
        data_food.add(0, this.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryTaiwan));

        CustomSpinnerAdapter custom_spinner_adapter = new CustomSpinnerAdapter(this, data_food);
        spFood.setAdapter(custom_spinner_adapter);


        for (int i = 0; i < data_food.size(); i++) {
            if (foodDBcountryName.equals(CountryArryfood[i])){
                spFood.setSelection(i);
            }
        }


        // language
        languageCodeArrays = this.getResources().getStringArray(R.array.language_code_array);
        strLanguage = NemoPreferManager.getLanguage(AppSetting.this);
        String[] CountryArrylanguage;
        CountryArrylanguage = this.getResources().getStringArray(R.array.language_code_array);

        List<String> data_language = new ArrayList<String>();
        data_language.add(0, this.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryTaiwan));

        CustomSpinnerAdapter custom_spinner_adapter_language = new CustomSpinnerAdapter(this, data_language);
        spLanguage.setAdapter(custom_spinner_adapter_language);

        // With one entry, this only compares the stored language with the first
        // language_code_array element.
        for (int i = 0; i < data_language.size(); i++) {
            if (strLanguage.equals(CountryArrylanguage[i])){
                spLanguage.setSelection(i);
            }
        }

        // Anything other than "inch", including null, falls back to cm; weight and energy below
        // follow the same pattern, defaulting to kg and kcal. Calling the click handlers both
        // highlights a toggle and sets the field, so these three fields are set after init.
        strUnitHeight = NemoPreferManager.getUnitHeight(AppSetting.this);
        if (strUnitHeight != null && "inch".equals(strUnitHeight)) {
            onClickHeight(tvHeightInch);
        } else {
            onClickHeight(tvHeightCm);
        }

        strUnitWeight = NemoPreferManager.getUnitWeight(AppSetting.this);
        if (strUnitWeight != null && "lb".equals(strUnitWeight)) {
            onClickWeight(tvWeightLb);
        } else {
            onClickWeight(tvWeightKg);
        }

        strUnitEnergy = NemoPreferManager.getUnitEnergy(AppSetting.this);
        if (strUnitEnergy != null && getString(R.string.settingsUnitKj).equals(strUnitEnergy)) {
            onClickCalorie(tvCalorieKj);
        } else {
            onClickCalorie(tvCalorieKcal);
        }
    }

    /**
     * Any view other than tvHeightCm selects inch. Only the field and highlight change; nothing is
     * stored until a save succeeds.
     */
    public void onClickHeight(View v) {
        if (v.getId() == R.id.tvHeightCm) {
            tvHeightCm.setSelected(true);
            tvHeightInch.setSelected(false);
            strUnitHeight = "cm";
        } else {
            tvHeightCm.setSelected(false);
            tvHeightInch.setSelected(true);
            strUnitHeight = "inch";
        }
    }

    public void onClickWeight(View v) {
        if (v.getId() == R.id.tvWeightKg) {
            tvWeightKg.setSelected(true);
            tvWeightLb.setSelected(false);
            strUnitWeight = "kg";
        } else {
            tvWeightKg.setSelected(false);
            tvWeightLb.setSelected(true);
            strUnitWeight = "lb";
        }
    }

    public void onClickCalorie(View v) {
        if (v.getId() == R.id.tvCalorieKcal) {
            tvCalorieKcal.setSelected(true);
            tvCalorieKj.setSelected(false);
            strUnitEnergy = getString(R.string.settingsUnitKcal);
        } else {
            tvCalorieKcal.setSelected(false);
            tvCalorieKj.setSelected(true);
            strUnitEnergy = getString(R.string.settingsUnitKj);
        }
    }

    /**
     * Also driven by the server reply in GetAppSettingsSuccess; any view other than tvBmiWho means
     * "ASIAN".
     */
    public void onClickBmi(View v) {
        if (v.getId() == R.id.tvBmiWho) {
            tvBmiWho.setSelected(true);
            tvBmiAsian.setSelected(false);
            strBmi = "WHO";
        } else {
            tvBmiWho.setSelected(false);
            tvBmiAsian.setSelected(true);
            strBmi = "ASIAN";
        }
    }

    /**
     * Marks MainData as changed before the request. Local preferences are written later, in
     * saveData, and only once the server accepts.
     */
    public void onClickSave(View v) {
        BodykeyChallengeApp.MainData.setNeedChange(true);
        requestSetAppSettings();
        CommonFc.sendEventTricker(mContext, "Evt_AppSetting_Save");
    }

    /**
     * Runs only from SetAppSettingsSuccess after the server reports IsSuccess "true". The popup's
     * listener finishes the activity, so the screen closes once the user dismisses the message.
     */
    public void saveData() {
        // food
        saveFoodDB();

        // language
        saveLanguage();

        // unit
        saveUnit();

        if (needIntro) {
        }

        // msg popup dialog
        final CustomPopupDialog mPopupDialog = new CustomPopupDialog(this);
        mPopupDialog.show();
        mPopupDialog.setMessage(getString(R.string.settingsSaveMent));
        mPopupDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSetting.this.finish();
            }
        });
    }

    private void saveFoodDB() {
        // The spinner label is mapped back to a country code; a null or empty code leaves
        // everything as it is. A code that differs from the stored one replaces it and wipes
        // stored data through clearDB.
        String country = spFood.getSelectedItem().toString();
        Log.d("saveFoodDB", "foodDB country  : " + country);
        String countryCode = Country.getCode(this, country);

        OnScreenLog.log((Activity) mContext, "coun" + country + "    /coud= " + countryCode);
        Log.d("saveFoodDB", "foodDBCountry code : " + countryCode + ", name:" + Country.getName(this, countryCode));

        if ( countryCode == null || "".equals(countryCode)) {
            return;
        }

        String before = BodykeySeaPreferManager.getFoodDBCountryCode(this);
        if ( !countryCode.equals(before) ) {
            this.needIntro = true;
            BodykeySeaPreferManager.setFoodDBCountryCode(this, countryCode);
            clearDB();
        }
    }

    private void saveLanguage() {
        int spCurrentLan = spLanguage.getSelectedItemPosition();
        // The stored language is always replaced by "zh_tw", whatever the spinner shows; resources
        // are reloaded only when the previous value differed.
        String selectLanguage = "zh_tw";
        if (!strLanguage.equals(selectLanguage)) {
            NemoPreferManager.setLanguage(AppSetting.this, selectLanguage);
            CommonFc.SetResources(AppSetting.this);
            needIntro = true;
        }
    }

    private void saveUnit() {
        NemoPreferManager.setUnitHeight(AppSetting.this, strUnitHeight);
        NemoPreferManager.setUnitWeight(AppSetting.this, strUnitWeight);
        NemoPreferManager.setUnitEnergy(AppSetting.this, strUnitEnergy);

        // Height and weight are kept as strings in MainData's user info. They are parsed, clamped
        // to 90–200 and 20–250, and written back as float text: a height of "85" is stored as
        // "90.0", and a weight of "300" as "250.0". A null or non-numeric value makes parseFloat
        // throw; the catch in SetAppSettingsSuccess only logs it, so the confirmation popup is not
        // shown, although the food and language settings have already been saved.
        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();

        float height = Float.parseFloat(userInfo.getHeight());
        float weight = Float.parseFloat(userInfo.getWeight());

        if (height < 90) {
            height = 90;
        }

        if (height > 200) {
            height = 200;
        }
        userInfo.setHeight(String.valueOf(height));

        if (weight < 20) {
            weight = 20;
        }
        if (weight > 250) {
            weight = 250;
        }
        userInfo.setWeight(String.valueOf(weight));

        BodykeyChallengeApp.MainData.setUserInfo(userInfo);
    }

    // 설정을 조회한다
    private void requestGetAppSettings() {
        // Opens the loading dialog, which the handler closes whatever the outcome. The Handler is
        // created on the UI thread in onCreate, so its callback runs there and may touch views.
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        try {

            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.GetAppSetting(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                // A transport-level failure only shows a toast; the BMI toggles then stay
                // unselected and strBmi stays null.
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    GetAppSettingsSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
        }


    private void GetAppSettingsSuccess(ClsResponseCode response){
        // The body is a JSON envelope with IsSuccess, Data and ErrorMsg, and Data is itself JSON
        // text parsed a second time. A missing key makes getString throw, and the catch only logs
        // it. Example: Data {"BMI_ST":"ASIAN"} selects Asian, while an empty string or "WHO"
        // selects WHO.
        StringBuilder  stringBuilder = (StringBuilder)response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if("true".equals(isSuccess)){
                JSONObject jObjT = new JSONObject(data);
                strBmi = jObjT.getString("BMI_ST");

                if ("".equals(strBmi) || "WHO".equals(strBmi)) {
                    onClickBmi(tvBmiWho);
                } else {
                    onClickBmi(tvBmiAsian);
                }
            }
            else{
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 설정을 변경한다.
    private void requestSetAppSettings() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        try {

            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            // putOpt skips null values, so BMI_ST is left out when the user saves before the fetch
            // or a tap has set strBmi.
            input.putOpt("BMI_ST", strBmi);
            String country = spFood.getSelectedItem().toString();
            int spCurrentLan = spLanguage.getSelectedItemPosition();
            String selectLanguage = languageCodeArrays[spCurrentLan];
            // Language is always sent as "zh_tw". Units are sent upper-cased, so "inch" becomes
            // "INCH"; the energy value is the upper-cased settingsUnitKcal or settingsUnitKj text.
            input.putOpt("Language", "zh_tw");
            input.putOpt("HeightUnit", strUnitHeight.toUpperCase());
            input.putOpt("WeightUnit", strUnitWeight.toUpperCase());
            input.putOpt("CalorieUnit", strUnitEnergy.toUpperCase());

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.SetAppSetting(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    SetAppSettingsSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
}


    /**
     * Local state changes only on this path. A server-side error shows ErrorMsg in a popup and
     * leaves the preferences and the screen untouched.
     */
    private void SetAppSettingsSuccess(ClsResponseCode response){
        StringBuilder  stringBuilder = (StringBuilder)response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if("true".equals(isSuccess)){
                saveData();
            }
            else{
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resets the stored exercise and food db preference values to empty, then runs clearDatabase
     * and clearDatabaseExe. Each runs through its own helper and writable connection, which are
     * closed before the next step.
     */
    private void clearDB() {
        // clear exer & food data
        NemoPreferManager.setExeDb(AppSetting.this, "");
        NemoPreferManager.setFoodDb(AppSetting.this, "");

        db = new DBContactHelper(AppSetting.this);
        dbc = db.getWritableDatabase();
        db.clearDatabase(dbc);
        dbc.close();
        db.close();

        db = new DBContactHelper(AppSetting.this);
        dbc = db.getWritableDatabase();
        db.clearDatabaseExe(dbc);
        dbc.close();
        db.close();
        db = null;
    }
}
