/*
 * Collects the user's gender and birth date for one step of mobile sign-up. It reads and writes
 * the user info held in BodykeyChallengeApp.MainData. onCreate binds the views and then init
 * prefills them from that shared record, or returns to SignUpMobileStep1 when there is no record.
 * Picking a date in CustomDatePickDialog writes zero-padded year, month and day into three
 * TextViews, and those TextViews are what the next button reads. onClickNextStep checks that each
 * part converts to a nonzero value, stores gender and birth date in the shared record, and starts
 * SignUpMobileStep3 with that record as an extra.
 */
package bodykey.main.ui.signup.mobile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.ui.CustomDatePickDialog;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.dornetra.taiwan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignUpMobileStep2 extends BaseActivity implements View.OnClickListener, CustomDatePickDialog.OnDateSetListener {

    private Context mContext;

    // Day Set
    private LinearLayout daySetLayout;
    private TextView tvDay;
    private TextView tvMonth;
    private TextView tvYear;
    private TextView tv_age_error;

    /**
     * Picker start values; STARTMONTH is zero-based like DatePicker months, so 0 is January and
     * init turns a stored "03" into 2.
     */
    private int STARTYEAR = 1980;
    private int STARTMONTH = 0;
    private int STARTDAY = 1;

    /**
     * Set by onDialogPositiveClick to the picked date as yyyyMMdd, e.g. "19850307".
     */
    private String STARTDATE = "";

    private RadioGroup rgGender;

    /**
     * Platform DatePicker callback: turns the zero-based month into two-digit 1-based text
     * (monthOfYear 2 becomes "03") and mirrors the pick into the START fields.
     */
    private DatePickerDialog.OnDateSetListener dayListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            tvYear.setText(year + "");
            String month = String.format("%02d", monthOfYear + 1);
            tvMonth.setText(month);
            String day = String.format("%02d", dayOfMonth);
            tvDay.setText(day);

            STARTYEAR = year;
            STARTMONTH = monthOfYear;
            STARTDAY = dayOfMonth;

            String dayStr = tvDay.getText().toString();
            String monthStr = tvMonth.getText().toString();
            String yearStr = tvYear.getText().toString();

            int checkYear = Util.strToInt(yearStr);
            int checkMonth = Util.strToInt(monthStr);
            int checkDay = Util.strToInt(dayStr);

            // The error label is only hidden here once all three parts convert to nonzero; only
            // onClickNextStep shows it.
            if(checkYear != 0 && checkMonth != 0 && checkDay != 0)
                tv_age_error.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_signupmobilestep2);
        setTitle();

        mContext = this;

        rgGender = (RadioGroup) findViewById(R.id.rg_main_ui_signup_with_mobile_number_gender);

        daySetLayout = (LinearLayout) findViewById(R.id.daySetLayout);
        daySetLayout.setOnClickListener(this);

        tvDay = (TextView) findViewById(R.id.tvDay);
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        tvYear = (TextView) findViewById(R.id.tvYear);
        tv_age_error = (TextView) findViewById(R.id.tv_age_error);

        // Hidden until a next click finds an incomplete date.
        tv_age_error.setVisibility(View.INVISIBLE);

        Button btnNextStep = (Button) findViewById(R.id.btn_main_ui_signup_mobile_step2_next);
        btnNextStep.setOnClickListener(this);

        // Must run after the TextViews are bound, because init writes the stored birth date into
        // them.
        init();
    }

    private void init() {
        if (BodykeyChallengeApp.MainData != null && BodykeyChallengeApp.MainData.getUserInfo() != null) {
            ChallengeUserInfoVO UserInfo = BodykeyChallengeApp.MainData.getUserInfo();
            if (UserInfo != null) {
                String gender = UserInfo.getGender();
                if (gender != null) {
                    // Any non-null gender other than "M" checks the female button; a null gender
                    // leaves the group as the layout sets it.
                    if ("M".equals(gender))
                        ((RadioButton) findViewById(R.id.rb_main_ui_signup_with_mobile_number_male)).setChecked(true);
                    else
                        ((RadioButton) findViewById(R.id.rb_main_ui_signup_with_mobile_number_female)).setChecked(true);
                }

                if (Util.isNotNull(UserInfo.getBirthDay())) {
                    String year = null, month = null, day = null;

                    // Accepts "yyyy-MM-dd" (e.g. "1985-03-07" splits into three parts) or compact
                    // "yyyyMMdd" (e.g. "19850307" is sliced at 4 and 6).
                    String strArray[] = UserInfo.getBirthDay().split("-");

                    if (strArray.length == 3) {
                        year = strArray[0];
                        month = strArray[1];
                        day = strArray[2];
                    } else {
                        year = UserInfo.getBirthDay().substring(0, 4);
                        month = UserInfo.getBirthDay().substring(4, 6);
                        day = UserInfo.getBirthDay().substring(6, 8);
                    }

                    tvYear.setText(year);
                    tvMonth.setText(month);
                    tvDay.setText(day);

                    STARTYEAR = Util.strToInt(year);
                    // Stored months are 1-based text, so one is subtracted to match the zero-based
                    // STARTMONTH.
                    STARTMONTH = Util.strToInt(month) - 1;
                    STARTDAY = Util.strToInt(day);
                }
            }
        } else {
            // Without shared user info the flow restarts at step 1; FLAG_ACTIVITY_CLEAR_TOP
            // removes activities above an existing step 1 in the task.
            Intent intent = new Intent(SignUpMobileStep2.this, SignUpMobileStep1.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns "F" only when the female button is checked, so no selection yields "M".
     */
    private String getGender() {
        String value = "M";
        if (rgGender.getCheckedRadioButtonId() == R.id.rb_main_ui_signup_with_mobile_number_female)
            value = "F";
        return value;
    }

    private void onClickNextStep() {
        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();
        // Gender is stored before the date check, so it is kept even when the step does not
        // advance.
        userInfo.setGender(getGender());

        String dayStr = tvDay.getText().toString();
        String monthStr = tvMonth.getText().toString();
        String yearStr = tvYear.getText().toString();

        int checkYear = Util.strToInt(yearStr);
        int checkMonth = Util.strToInt(monthStr);
        int checkDay = Util.strToInt(dayStr);

        // Any part that converts to 0 shows the error and returns before anything about the birth
        // date is written.
        if(checkYear == 0 || checkMonth == 0 || checkDay == 0){
            tv_age_error.setVisibility(View.VISIBLE);
            return;
        }

        userInfo.setDay(dayStr);
        userInfo.setMonth(monthStr);
        userInfo.setYear(yearStr);
        // Stored as "yyyy-MM-dd", e.g. "1985-03-07", the form init's split branch reads back.
        userInfo.setBirthDay(yearStr + "-" + monthStr + "-" + dayStr);

        Intent intent = new Intent(SignUpMobileStep2.this, SignUpMobileStep3.class);
        // The same object stays in MainData, so later steps can read it either way.
        intent.putExtra("USERINFO", userInfo);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daySetLayout:
                try {
                    Date currentDate = new Date();
                    // The dialog is seeded with today's date, not with the START fields.
                    CustomDatePickDialog dialog = new CustomDatePickDialog(currentDate);

                    dialog.show(getSupportFragmentManager(), "CustomDatePickDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The back button comes from the base module's common header layout.
            case (bodykey.base.R.id.btn_common_ui_header_back):
                finish();
                break;

            case R.id.btn_main_ui_signup_mobile_step2_next:
                onClickNextStep();
                break;

            default:
                break;
        }
    }

    public void onClickBack(View v) {
        finish();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, Date birthDate) {
        // Formatting to yyyyMMdd and slicing gives the zero-padded parts, e.g. 7 March 1985
        // becomes "19850307", then "1985", "03", "07".
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMdd");
        String birthDay = transFormat.format(birthDate);
        String year = birthDay.substring(0, 4);
        String month = birthDay.substring(4, 6);
        String day = birthDay.substring(6, 8);

        STARTDATE = year + month + day;

        tvYear.setText(year + "");
        tvMonth.setText(month);
        tvDay.setText(day);

        String dayStr = tvDay.getText().toString();
        String monthStr = tvMonth.getText().toString();
        String yearStr = tvYear.getText().toString();

        int checkYear = Util.strToInt(yearStr);
        int checkMonth = Util.strToInt(monthStr);
        int checkDay = Util.strToInt(dayStr);

        // Same rule as the platform listener: the error label is hidden once all three parts are
        // nonzero.
        if(checkYear != 0 && checkMonth != 0 && checkDay != 0)
            tv_age_error.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancelling leaves the shown date unchanged.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }
}
