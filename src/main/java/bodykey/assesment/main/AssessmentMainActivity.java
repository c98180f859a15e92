/*
 * Drives the lifestyle assessment result screen, where each of six categories (diet, activity,
 * mindset, stress, sleep, meal habits) has a set of outcome slots, and each slot has a compact
 * panel and an expanded panel. onCreate binds the views and resets every category to all-compact.
 * It then reads six outcome indexes, either from intent extras after a finished questionnaire or
 * by parsing the stored comma-separated life key, and expands one slot per category. Tapping an
 * expanded panel opens a category detail screen keyed by lowercase category strings. The screen
 * also offers a one-time hint dialog, sharing of a per-country image through a FileProvider Uri, a
 * full report, and a restart of the questionnaire.
 */
package bodykey.assesment.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import bodykey.assesment.R;
import bodykey.assesment.main.qna.AssessmentAccessStep4NewQuestionActivity;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DateFomat;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.ui.CustomPopupDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two LinearLayout references per outcome slot, and every visibility method below works on
 * them, so defineDefaultView must have run before any init or show/hide call.
 */
public class AssessmentMainActivity extends AssessmentAccessAbstractActivity {

    protected Intent intent;
    /**
     * Set to this activity in onCreate, and used as the Context for image loading, dialogs and
     * string lookups in the callbacks below.
     */
    private Context mContext;

    public static boolean isGoNewStep4Question = false;

    /**
     * Ends the screen with the end_enter/end_exit animations; overridePendingTransition has to
     * come right after finish so the transition applies to this close.
     */
    public void goHome(View v) {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The work below depends on order: views are bound before any visibility change, and
        // categories are reset before the assessment values expand one slot each.
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.assessment_main_activity);

        TextView titleTv = (TextView) this.findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.bodykey_sea_assessment);

        // The header back arrow calls finish() directly, so it closes without the transition
        // override that goHome applies.
        ImageView back = (ImageView) this.findViewById(R.id.btn_common_ui_header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();
            }
        });


        mContext = this;

        // Loads the stored profile image into ivProfile, and falls back to the no-image drawable
        // when none is available.
        setLayout();

        // Must run before initAllCategories and initAllAssessments, because those dereference the
        // panel fields that only this call assigns.
        defineDefaultView();
        // Puts every category into its neutral state, with all compact panels visible and all
        // expanded panels gone.
        initAllCategories();
        // Expands at most one slot per category. An index of 0 or any unmatched value leaves that
        // category neutral.
        initAllAssessments();
        // Both name TextViews get the same value, taken from the intent when present and from
        // preferences otherwise.
        initAssessmentUserName();
        // Shows the hint dialog only while the stored popup flag is still null or empty.
        initFirstPopup();
    }

    /**
     * Receives the profile picture in setLayout; no other code here touches it.
     */
    private ImageView ivProfile;

    private void setLayout() {
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        Util.setDownloadImg(mContext, NemoPreferManager.getProfileImage(mContext), ivProfile, R.drawable.image_default_no_image);
    }

    /**
     * The two TextViews receive the same user name. The LinearLayouts that follow come in pairs
     * per slot: the Simple panel is the compact row, and the Detail panel is the expanded row that
     * doubles as the tap target routed by the go* handlers.
     */
    private TextView assessmentUserName;
    private TextView assessmentUserName2;

    // diet type
    private LinearLayout dietType1SimpleOuter;
    private LinearLayout dietType1DetailOuter;
    private LinearLayout dietType2SimpleOuter;
    private LinearLayout dietType2DetailOuter;

    // physical activity
    private LinearLayout physicalActivity1SimpleOuter;
    private LinearLayout physicalActivity1DetailOuter;
    private LinearLayout physicalActivity2SimpleOuter;
    private LinearLayout physicalActivity2DetailOuter;
    private LinearLayout physicalActivity3SimpleOuter;
    private LinearLayout physicalActivity3DetailOuter;
    private LinearLayout physicalActivity4SimpleOuter;
    private LinearLayout physicalActivity4DetailOuter;

    // mindset
    private LinearLayout mindset1SimpleOuter;
    private LinearLayout mindset1DetailOuter;
    private LinearLayout mindset2SimpleOuter;
    private LinearLayout mindset2DetailOuter;
    private LinearLayout mindset3SimpleOuter;
    private LinearLayout mindset3DetailOuter;
    private LinearLayout mindset4SimpleOuter;
    private LinearLayout mindset4DetailOuter;
    // stress
    private LinearLayout stress1SimpleOuter;
    private LinearLayout stress1DetailOuter;
    private LinearLayout stress2SimpleOuter;
    private LinearLayout stress2DetailOuter;
    private LinearLayout stress3SimpleOuter;
    private LinearLayout stress3DetailOuter;

    // sleep
    private LinearLayout sleep1SimpleOuter;
    private LinearLayout sleep1DetailOuter;
    private LinearLayout sleep2SimpleOuter;
    private LinearLayout sleep2DetailOuter;
    private LinearLayout sleep3SimpleOuter;
    private LinearLayout sleep3DetailOuter;
    private LinearLayout sleep4SimpleOuter;
    private LinearLayout sleep4DetailOuter;

    // meal habits
    private LinearLayout mealHabits1SimpleOuter;
    private LinearLayout mealHabits1DetailOuter;
    private LinearLayout mealHabits2SimpleOuter;
    private LinearLayout mealHabits2DetailOuter;

    /**
     * Binds every panel by its layout id. The numbering of each field matches the index values
     * used by the init(int) methods and the id checks in the go* handlers, so renaming or
     * reordering ids must keep all three in step.
     */
    private void defineDefaultView() {
        assessmentUserName = (TextView) this.findViewById(R.id.bodykey_sea_assessment_main_user_name);
        assessmentUserName2 = (TextView) this.findViewById(R.id.bodykey_sea_assessment_main_user_name2);

        // diet type
        dietType1SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_diet_type_1_simple_outer);
        dietType1DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer);
        dietType2SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_simple_outer);
        dietType2DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer);

        // physical activity
        physicalActivity1SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_physical_activity_1_simple_outer);
        physicalActivity1DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_physical_activity_1_detail_outer);
        physicalActivity2SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_physical_activity_2_simple_outer);
        physicalActivity2DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_physical_activity_2_detail_outer);
        physicalActivity3SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_physical_activity_3_simple_outer);
        physicalActivity3DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_physical_activity_3_detail_outer);
        physicalActivity4SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_physical_activity_4_simple_outer);
        physicalActivity4DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_physical_activity_4_detail_outer);

        // mindset
        mindset1SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_mindset_1_simple_outer);
        mindset1DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_mindset_1_detail_outer);
        mindset2SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_mindset_2_simple_outer);
        mindset2DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_mindset_2_detail_outer);
        mindset3SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_mindset_3_simple_outer);
        mindset3DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_mindset_3_detail_outer);
        mindset4SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_mindset_4_simple_outer);
        mindset4DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_mindset_4_detail_outer);

        // stress
        stress1SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_stress_1_simple_outer);
        stress1DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_stress_1_detail_outer);
        stress2SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_stress_2_simple_outer);
        stress2DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_stress_2_detail_outer);
        stress3SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_stress_3_simple_outer);
        stress3DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_stress_3_detail_outer);

        // sleep
        sleep1SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_sleep_1_simple_outer);
        sleep1DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_sleep_1_detail_outer);
        sleep2SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_sleep_2_simple_outer);
        sleep2DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_sleep_2_detail_outer);
        sleep3SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_sleep_3_simple_outer);
        sleep3DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_sleep_3_detail_outer);
        sleep4SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_sleep_4_simple_outer);
        sleep4DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_sleep_4_detail_outer);

        // meal habits
        mealHabits1SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_meal_habits_1_simple_outer);
        mealHabits1DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_meal_habits_1_detail_outer);
        mealHabits2SimpleOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_meal_habits_2_simple_outer);
        mealHabits2DetailOuter = (LinearLayout) this.findViewById(R.id.bodykey_sea_assessment_main_meal_habits_2_detail_outer);
    }

    /**
     * Resets each of the six categories. None of them depends on another, so their order here has
     * no effect.
     */
    private void initAllCategories() {
        initDietType();
        initPhysicalActivity();
        initMindset();
        initStress();
        initSleep();
        initMealHabits();
    }

    /**
     * @param index 1 : carb, 2 : fat
     */
    private void initDietType(int index) {
        // The reset runs first so that only one slot per category can end up expanded, even when
        // this is called again. Indexes other than 1 or 2, including 0 from an unknown diet token,
        // leave both compact panels showing.
        initDietType();
        if (index == 1) {
            dietType1SimpleOuter.setVisibility(View.GONE);
            dietType1DetailOuter.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            dietType2SimpleOuter.setVisibility(View.GONE);
            dietType2DetailOuter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The neutral state of a category: both detail panels gone and both simple panels visible. The
     * indexed overload builds on it.
     */
    private void initDietType() {
        hideAllDietTypeDetails();
        showAllDietTypeSimples();
    }

    private void hideAllDietTypeDetails() {
        dietType1DetailOuter.setVisibility(View.GONE);
        dietType2DetailOuter.setVisibility(View.GONE);
    }

    private void showAllDietTypeSimples() {
        dietType1SimpleOuter.setVisibility(View.VISIBLE);
        dietType2SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as the diet overload, with four slots. After the reset, the matching slot swaps
     * to its detail panel, and an index outside 1 to 4 changes nothing.
     */
    private void initPhysicalActivity(int index) {
        initPhysicalActivity();
        if (index == 1) {
            physicalActivity1DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity1SimpleOuter.setVisibility(View.GONE);
        } else if (index == 2) {
            physicalActivity2DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity2SimpleOuter.setVisibility(View.GONE);
        } else if (index == 3) {
            physicalActivity3DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity3SimpleOuter.setVisibility(View.GONE);
        } else if (index == 4) {
            physicalActivity4DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity4SimpleOuter.setVisibility(View.GONE);
        }
    }

    /**
     * Neutral state for the four activity slots, used both at startup and before each indexed
     * expansion.
     */
    private void initPhysicalActivity() {
        hideAllphysicalActivityDetails();
        showAllphysicalActivitySimples();
    }

    private void hideAllphysicalActivityDetails() {
        physicalActivity1DetailOuter.setVisibility(View.GONE);
        physicalActivity2DetailOuter.setVisibility(View.GONE);
        physicalActivity3DetailOuter.setVisibility(View.GONE);
        physicalActivity4DetailOuter.setVisibility(View.GONE);
    }

    private void showAllphysicalActivitySimples() {
        physicalActivity1SimpleOuter.setVisibility(View.VISIBLE);
        physicalActivity2SimpleOuter.setVisibility(View.VISIBLE);
        physicalActivity3SimpleOuter.setVisibility(View.VISIBLE);
        physicalActivity4SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Four mindset slots. The index comes from lifeKeySpliter position three or the assessment3
     * extra, and only values 1 to 4 expand anything.
     */
    private void initMindset(int index) {
        initMindset();
        if (index == 1) {
            mindset1DetailOuter.setVisibility(View.VISIBLE);
            mindset1SimpleOuter.setVisibility(View.GONE);
        } else if (index == 2) {
            mindset2DetailOuter.setVisibility(View.VISIBLE);
            mindset2SimpleOuter.setVisibility(View.GONE);
        } else if (index == 3) {
            mindset3DetailOuter.setVisibility(View.VISIBLE);
            mindset3SimpleOuter.setVisibility(View.GONE);
        } else if (index == 4) {
            mindset4DetailOuter.setVisibility(View.VISIBLE);
            mindset4SimpleOuter.setVisibility(View.GONE);
        }
    }

    private void initMindset() {
        hideAllMindsetDetails();
        showAllMindsetSimples();
    }

    private void hideAllMindsetDetails() {
        mindset1DetailOuter.setVisibility(View.GONE);
        mindset2DetailOuter.setVisibility(View.GONE);
        mindset3DetailOuter.setVisibility(View.GONE);
        mindset4DetailOuter.setVisibility(View.GONE);
    }

    private void showAllMindsetSimples() {
        mindset1SimpleOuter.setVisibility(View.VISIBLE);
        mindset2SimpleOuter.setVisibility(View.VISIBLE);
        mindset3SimpleOuter.setVisibility(View.VISIBLE);
        mindset4SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Three stress slots, so index 4 or above is ignored along with 0, and every compact panel
     * stays visible.
     */
    private void initStress(int index) {
        initStress();
        if (index == 1) {
            stress1DetailOuter.setVisibility(View.VISIBLE);
            stress1SimpleOuter.setVisibility(View.GONE);
        } else if (index == 2) {
            stress2DetailOuter.setVisibility(View.VISIBLE);
            stress2SimpleOuter.setVisibility(View.GONE);
        } else if (index == 3) {
            stress3DetailOuter.setVisibility(View.VISIBLE);
            stress3SimpleOuter.setVisibility(View.GONE);
        }
    }

    private void initStress() {
        hideAllStressDetails();
        showAllStressSimples();
    }

    private void hideAllStressDetails() {
        stress1DetailOuter.setVisibility(View.GONE);
        stress2DetailOuter.setVisibility(View.GONE);
        stress3DetailOuter.setVisibility(View.GONE);
    }

    private void showAllStressSimples() {
        stress1SimpleOuter.setVisibility(View.VISIBLE);
        stress2SimpleOuter.setVisibility(View.VISIBLE);
        stress3SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Four sleep slots, expanded one at a time after a full reset of the category.
     */
    private void initSleep(int index) {
        initSleep();
        if (index == 1) {
            sleep1DetailOuter.setVisibility(View.VISIBLE);
            sleep1SimpleOuter.setVisibility(View.GONE);
        } else if (index == 2) {
            sleep2DetailOuter.setVisibility(View.VISIBLE);
            sleep2SimpleOuter.setVisibility(View.GONE);
        } else if (index == 3) {
            sleep3DetailOuter.setVisibility(View.VISIBLE);
            sleep3SimpleOuter.setVisibility(View.GONE);
        } else if (index == 4) {
            sleep4DetailOuter.setVisibility(View.VISIBLE);
            sleep4SimpleOuter.setVisibility(View.GONE);
        }
    }

    private void initSleep() {
        hideAllSleepDetails();
        showAllSleepSimples();
    }

    private void hideAllSleepDetails() {
        sleep1DetailOuter.setVisibility(View.GONE);
        sleep2DetailOuter.setVisibility(View.GONE);
        sleep3DetailOuter.setVisibility(View.GONE);
        sleep4DetailOuter.setVisibility(View.GONE);
    }

    private void showAllSleepSimples() {
        sleep1SimpleOuter.setVisibility(View.VISIBLE);
        sleep2SimpleOuter.setVisibility(View.VISIBLE);
        sleep3SimpleOuter.setVisibility(View.VISIBLE);
        sleep4SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * @param index 1 : need improvements, 2 : good
     */
    private void initMealHabits(int index) {
        // The index is crossed over on purpose here: index 1 (need improvements) expands the
        // second slot, whose tap goMealHabits routes to "meal-needimprovement", and index 2 (good)
        // expands the first slot, which routes to "meal-good".
        initMealHabits();
        if (index == 1) {
            mealHabits2DetailOuter.setVisibility(View.VISIBLE);
            mealHabits2SimpleOuter.setVisibility(View.GONE);
        } else if (index == 2) {
            mealHabits1DetailOuter.setVisibility(View.VISIBLE);
            mealHabits1SimpleOuter.setVisibility(View.GONE);
        }
    }

    /**
     * Neutral state for the two meal slots. It runs before the indexed overload applies its
     * crossed-over mapping.
     */
    private void initMealHabits() {
        hideAllMealHabitsDetails();
        showAllMealHabitsSimples();
    }

    private void hideAllMealHabitsDetails() {
        mealHabits1DetailOuter.setVisibility(View.GONE);
        mealHabits2DetailOuter.setVisibility(View.GONE);
    }

    private void showAllMealHabitsSimples() {
        mealHabits1SimpleOuter.setVisibility(View.VISIBLE);
        mealHabits2SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a zero-based month in the Calendar convention and adds one only for the yyyyMMdd
     * string, so mm of 0 is written as 01. Parsing that string produces the Date to format. If
     * parsing fails, the Calendar value set just below is used instead, so a Date is always
     * returned.
     */
    public static String getFormatYMDbyYYYYMMDD(Context context, int yyyy, int mm, int dd) {

        // date transfer
        String targetDate = String.format("%04d%02d%02d", yyyy, mm + 1, dd);
        // This parser uses the default locale, while the output formatter is fixed to Locale.US
        // with a pattern supplied by DateFomat.getAdviceDateFormat.
        SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        // Calendar.set leaves the time-of-day fields at the current time, which is why the parsed
        // value (midnight) is preferred whenever it succeeds.
        c.set(yyyy, mm, dd);
        Date originDatetimes = c.getTime();
        try {
            originDatetimes = originFormat.parse(targetDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getAdviceDateFormat(context), Locale.US);
        return newFormat.format(originDatetimes);
    }

    /**
     * A non-empty tempName extra overrides the stored name, so a caller can show a name other than
     * the signed-in one. An exception while reading the intent falls back to the stored name as
     * well.
     */
    private void initAssessmentUserName() {
        Intent intent = getIntent();

        String name;
        try {
            if (intent.getStringExtra("tempName") != null && !"".equals(intent.getStringExtra("tempName"))) {
                name = intent.getStringExtra("tempName");
            } else {
                name = BodykeySeaPreferManager.getName(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            name = BodykeySeaPreferManager.getName(this);
        }
        assessmentUserName.setText("" + name);
        assessmentUserName2.setText("" + name);
    }

    /**
     * Works as a show-once hint: the flag stays empty until the user presses OK, so the dialog
     * appears on every visit until then.
     */
    private void initFirstPopup() {
        String assessmentMainPopup = BodykeySeaPreferManager.getAssessmentMainPopup(this);
        if (assessmentMainPopup == null || "".equals(assessmentMainPopup)) {
            // setCancelable(false) blocks back-press and outside-touch dismissal, so the positive
            // button is the only way to close it and record the flag.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(getString(R.string.bodykey_sea_press_and_save_for_save))
                    .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores "1" so that the null-or-empty check above fails on later
                            // visits.
                            BodykeySeaPreferManager.setAssessmentMainPopup(AssessmentMainActivity.this, "1");
                            dialog.cancel();
                        }
                    })
                    .show();
            dialog.show();
            CommonFc.SetAlert(dialog);
        }
    }

    /**
     * Chooses the source of the six category indexes. A finished questionnaire passes them as
     * string extras; otherwise they are decoded from the stored life key.
     */
    private void initAllAssessments() {
        Intent intent = getIntent();
        boolean isFinishQuestion = false;
        // A failure while reading the extra is swallowed and treated as false, so the stored-key
        // path runs.
        try {
            isFinishQuestion = intent.getBooleanExtra("isFinishQuestion", false);
        } catch (Exception e) {
        }
        if (isFinishQuestion) {
            // Starts as six zeros. If any parse fails, the entries parsed before it keep their
            // values and the rest stay 0, which leaves those categories neutral.
            int[] initOrder = new int[6];
            try {
                // The extras are strings, not ints, so each one is parsed. A missing extra makes
                // parseInt throw and ends the filling at that position.
                initOrder[0] = Integer.parseInt(intent.getStringExtra("assessment1"));
                initOrder[1] = Integer.parseInt(intent.getStringExtra("assessment2"));
                initOrder[2] = Integer.parseInt(intent.getStringExtra("assessment3"));
                initOrder[3] = Integer.parseInt(intent.getStringExtra("assessment4"));
                initOrder[4] = Integer.parseInt(intent.getStringExtra("assessment5"));
                initOrder[5] = Integer.parseInt(intent.getStringExtra("assessment6"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The array always has length 6, so it passes the length check in initAssessmentValue.
            initAssessmentValue(initOrder);
        } else {
            // Used when the screen is opened without a just-finished questionnaire, so it shows
            // the last saved assessment.
            reqAssessmentInitValue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Turns the stored comma-separated life key into six indexes, and on the way writes each raw
     * token to its own preference. Positions are fixed: diet, activity, mindset, stress, sleep,
     * meal. Tokens are trimmed and matched exactly and case-sensitively, except meal, and any
     * unmatched token becomes 0. For example, "Diet-Fat, Activity-Lowneat-HighPA, Mindset-Certain,
     * Stress-High, Sleep-DeepAndBrief, Meal-Good" gives [2, 3, 1, 3, 3, 2].
     */
    private int[] lifeKeySpliter(String msg) {
        // With fewer than six parts, the missing positions stay as empty strings and go through
        // the same mapping as any other token.
        String[] parts = msg.split(",");

        String assessment1 = "";
        String assessment2 = "";
        String assessment3 = "";
        String assessment4 = "";
        String assessment5 = "";
        String assessment6 = "";

        // Each guard checks the part count before indexing, so a short key never reads past the
        // array.
        try {
            if (parts.length >= 1) assessment1 = parts[0].trim();
            if (parts.length >= 2) assessment2 = parts[1].trim();
            if (parts.length >= 3) assessment3 = parts[2].trim();
            if (parts.length >= 4) assessment4 = parts[3].trim();
            if (parts.length >= 5) assessment5 = parts[4].trim();
            if (parts.length >= 6) assessment6 = parts[5].trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // save prefer
        BodykeySeaPreferManager.setLifekeyDiet(this, assessment1);
        // The raw token has already been saved above, so the preference keeps the original text
        // while this variable is replaced by its index.
        if ("Diet-Carb".equals(assessment1)) {
            assessment1 = "1";
        } else if ("Diet-Fat".equals(assessment1)) {
            assessment1 = "2";
        } else {
            assessment1 = "0";
        }

        // Activity combines two axes into four indexes: Highneat/HighPA=1, Highneat/LowPA=2,
        // Lowneat/HighPA=3, Lowneat/LowPA=4.
        BodykeySeaPreferManager.setLifekeyActivity(this, assessment2);
        if ("Activity-Highneat-HighPA".equals(assessment2)) {
            assessment2 = "1";
        } else if ("Activity-Highneat-LowPA".equals(assessment2)) {
            assessment2 = "2";
        } else if ("Activity-Lowneat-HighPA".equals(assessment2)) {
            assessment2 = "3";
        } else if ("Activity-Lowneat-LowPA".equals(assessment2)) {
            assessment2 = "4";
        } else {
            assessment2 = "0";
        }

        // Mindset maps Certain=1, Confident=2, Optimistic=3, Uncertain=4, matching the four
        // mindset slots.
        BodykeySeaPreferManager.setLifekeyMindset(this, assessment3);
        if ("Mindset-Certain".equals(assessment3)) {
            assessment3 = "1";
        } else if ("Mindset-Confident".equals(assessment3)) {
            assessment3 = "2";
        } else if ("Mindset-Optimistic".equals(assessment3)) {
            assessment3 = "3";
        } else if ("Mindset-Uncertain".equals(assessment3)) {
            assessment3 = "4";
        } else {
            assessment3 = "0";
        }

        // Stress maps Low=1, Average=2, High=3. Only three slots exist for this category.
        BodykeySeaPreferManager.setLifekeyStress(this, assessment4);
        if ("Stress-Low".equals(assessment4)) {
            assessment4 = "1";
        } else if ("Stress-Average".equals(assessment4)) {
            assessment4 = "2";
        } else if ("Stress-High".equals(assessment4)) {
            assessment4 = "3";
        } else {
            assessment4 = "0";
        }

        // Sleep maps DeepAndAmple=1, LightAndAmple=2, DeepAndBrief=3, LightAndBrief=4, which is
        // the slot order used in goSleep.
        BodykeySeaPreferManager.setLifekeySleep(this, assessment5);
        if ("Sleep-DeepAndAmple".equals(assessment5)) {
            assessment5 = "1";
        } else if ("Sleep-LightAndAmple".equals(assessment5)) {
            assessment5 = "2";
        } else if ("Sleep-DeepAndBrief".equals(assessment5)) {
            assessment5 = "3";
        } else if ("Sleep-LightAndBrief".equals(assessment5)) {
            assessment5 = "4";
        } else {
            assessment5 = "0";
        }

        // The raw meal token is saved first. The branch below may overwrite it with the full
        // canonical name.
        BodykeySeaPreferManager.setLifekeyMeal(this, assessment6);
        // This test uses contains rather than equals, so a token that is a substring of the full
        // name, such as "Meal-Need", also matches. The stored value is then normalised to the full
        // name.
        if ("Meal-NeedImprovements".contains(assessment6)) {
            BodykeySeaPreferManager.setLifekeyMeal(this, "Meal-NeedImprovements");
            assessment6 = "1";
        } else if ("Meal-Good".equals(assessment6)) {
            assessment6 = "2";
        } else {
            assessment6 = "0";
        }

        // Every value is one of "0" to "4" by this point, so these parses cannot throw.
        int[] result = new int[]{Integer.parseInt(assessment1), Integer.parseInt(assessment2), Integer.parseInt(assessment3),
                Integer.parseInt(assessment4), Integer.parseInt(assessment5), Integer.parseInt(assessment6)};

        return result;
    }

    /**
     * Reads the life key saved in preferences and applies it to the panels.
     */
    private void reqAssessmentInitValue() {
        String lifekey = BodykeySeaPreferManager.getLifeKey(this);
        int[] initOrder = lifeKeySpliter(lifekey);
        initAssessmentValue(initOrder);
    }

    /**
     * Applies the six indexes in the fixed order diet, activity, mindset, stress, sleep, meal.
     * Each indexed call resets its category first.
     */
    private void initAssessmentValue(int[] initOrder) {
        // An array of any other length is ignored and the panels keep their current state. Both
        // callers here always pass six entries.
        if (initOrder.length == 6) {
            initDietType(initOrder[0]);
            initPhysicalActivity(initOrder[1]);
            initMindset(initOrder[2]);
            initStress(initOrder[3]);
            initSleep(initOrder[4]);
            initMealHabits(initOrder[5]);
        }
    }

    /**
     * Builds a title-less, transparent-background dialog with three buttons. The PDF and share
     * buttons call the matching screen handlers without closing the dialog; only Cancel dismisses
     * it.
     */
    public void onClickShowShareOptions(View v) {

        // A new Dialog is built on each tap, so repeated taps create separate instances.
        final Dialog m_dlg = new Dialog(mContext);
        m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        m_dlg.setContentView(R.layout.dialog_share_popup);
        // Only touches outside are blocked; the back key can still cancel it.
        m_dlg.setCanceledOnTouchOutside(false);


        // btnGoPdf goes to the full-report handler and passes on the button view, which that
        // handler does not read.
        Button btnFoodAdvice = (Button) m_dlg.findViewById(R.id.btnGoPdf);
        btnFoodAdvice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGetFullReport(v);
            }
        });


        Button btnFoodRecent = (Button) m_dlg.findViewById(R.id.btnShareImg);
        btnFoodRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShowShare(v);
            }
        });

        // Cancel is the only control in the dialog that dismisses it.
        Button btnCancel = (Button) m_dlg.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_dlg.dismiss();
            }
        });

        m_dlg.show();
    }

    public void onClickShowShare(View v) {
        Bitmap assessmentResultBitmap = null;

        String country = BodykeySeaPreferManager.getCountry(this);
        BodykeySeaPreferManager.getLanguage(this);

        if (assessmentResultBitmap == null) assessmentResultBitmap = getScreenSNSBitmap(country);

        String path = null;
        try {
            // saveBitmap returns the file path. If it throws IOException, the method returns
            // before any intent is built, so nothing is shared.
            path = saveBitmap(assessmentResultBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The receiving app gets read access through the grant flag. The stream is a content: Uri
        // of the saved file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        File file = new File(path);
        // The authority must match a FileProvider declared in the manifest, and getUriForFile
        // throws IllegalArgumentException if the file lies outside the paths that provider is
        // configured to serve.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // The chooser wrapper asks the user for a target app every time, with "Share Image" as its
        // title.
        startActivity(Intent.createChooser(intent, "Share Image"));
    }

    private Bitmap getScreenSNSBitmap(String country, String language) {
        Bitmap bitmap = null;
        int drawableId = 0;
        if (country == null || "".equals(country) || language == null || "".equals(language)) {
        } else {
            country = country.toUpperCase();
            language = language.toLowerCase();
            if ("MY".equals(country)) {
                if ("ms".equals(language) || "bm".equals(language)) {
                    drawableId = R.drawable.bk_sea_screen_sns_my_bm;
                } else if ("cn".equals(language) || "zh".equals(language)) {
                    drawableId = R.drawable.bk_sea_screen_sns_my_zh;
                } else {
                    drawableId = R.drawable.bk_sea_screen_sns_my_en;
                }
            } else if ("SG".equals(country)) {
                if ("ms".equals(language) || "bm".equals(language)) {
                    drawableId = R.drawable.bk_sea_screen_sns_sg_bm;
                } else if ("cn".equals(language) || "zh".equals(language)) {
                    drawableId = R.drawable.bk_sea_screen_sns_sg_zh;
                } else {
                    drawableId = R.drawable.bk_sea_screen_sns_sg_en;
                }
            } else if ("TH".equals(country)) {
                drawableId = R.drawable.bk_sea_screen_sns_th;
            } else if ("AU".equals(country)) {
                drawableId = R.drawable.bk_sea_screen_sns_au;
            } else if ("NZ".equals(country)) {
                drawableId = R.drawable.bk_sea_screen_sns_nz;
            } else if ("PH".equals(country)) {
                drawableId = R.drawable.bk_sea_screen_sns_ph;
            } else if ("VN".equals(country)) {
                drawableId = R.drawable.bk_sea_screen_sns_vn;
            } else if ("ID".equals(country) || "IN".equals(country)) {
                drawableId = R.drawable.bk_sea_screen_sns_id;
            } else {
                return bitmap;
            }
            bitmap = BitmapFactory.decodeResource(this.getResources(), drawableId);
        }
        return bitmap;
    }

    /**
     * Picks the share image by exact, case-sensitive country code. A null, empty or unknown code
     * falls to the Malaysian English image, so this always decodes a drawable. For example, "SG"
     * gives the Singapore English image, while "sg" gives the default.
     */
    private Bitmap getScreenSNSBitmap(String country) {
        if ("AU".equals(country)) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_sea_screen_sns_au);
        } else if ("BN".equals(country)) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_sea_screen_sns_th);
        } else if ("ID".equals(country)) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_sea_screen_sns_id);
        } else if ("MY".equals(country)) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_sea_screen_sns_my_en);
        } else if ("NZ".equals(country)) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_sea_screen_sns_nz);
        } else if ("PH".equals(country)) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_sea_screen_sns_ph);
        } else if ("SG".equals(country)) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_sea_screen_sns_sg_en);
        } else if ("TH".equals(country)) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_sea_screen_sns_th);
        } else if ("VN".equals(country)) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_sea_screen_sns_vn);
        } else {
            // Also reached for a null country, because every equals check is made on the literal
            // and returns false for null.
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.bk_sea_screen_sns_my_en);
        }
    }

    public String getAssessment1DietValue() {
        String lifekey = BodykeySeaPreferManager.getLifeKey(this);
        int[] initOrder = lifeKeySpliter(lifekey);

        initAssessmentValue(initOrder);

        return "";
    }

    public void onClickGetFullReport(View v) {
        // The name is read from the on-screen TextView, so it reflects any tempName override. The
        // getter is not kept here, so whatever it does is started from its constructor.
        new AssessmentFullReportGetter(this, assessmentUserName.getText().toString());
    }

    private void requestAmwaySEA_GetJsonToLogin() {
        CommonFc.loadingDialogOpen(mContext);

        String email = getEmailFromPrefer();

        String country = NemoPreferManager.getLanguage(this);
        if ("cn".equals(country)) country = "zh";
        if ("ms".equals(country)) country = "my";

        JSONObject input = new JSONObject();
        try {
            input.putOpt("Email", email);
            input.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            input.putOpt("Country", country);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InbodyMainUrl.AmwaySEA_SendAssessment(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                InbodyResponseCode response = (InbodyResponseCode) msg.obj;

                if (response.isSuccess()) {
                    StringBuilder stringBuilder = (StringBuilder) response.getData();
                    OnScreenLog.log(null, "responese = " + stringBuilder.toString());

                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(stringBuilder.toString());

                        String state = jObj.getString("State");
                        String abo = jObj.getString("AdaNo");

                        jObj.getString("MasterCode");

                        if ("Active".equals(state)) {
                            BodykeySeaPreferManager.setADANo(AssessmentMainActivity.this, abo);
                        } else {
                            String message = mContext.getString(R.string.bodykey_sea_confirm_master);

                            final CustomPopupDialog mPopupDialog = new CustomPopupDialog(AssessmentMainActivity.this);
                            mPopupDialog.show();

                            mPopupDialog.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            mPopupDialog.setMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showPositiveDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));
                }
            }
        }, input);
    }

    /**
     * Only the two diet detail panels are routed. A tap from any other view returns without
     * navigating.
     */
    public void goDietType(View v) {
        int viewId = v.getId();
        String title = getString(R.string.bodykey_sea_assessment_diet_type2);
        String category1 = "diet";
        String category2 = null;
        // Panel 1 matches diet index 1 (Diet-Carb) and panel 2 matches index 2 (Diet-Fat), so an
        // expanded slot always opens its own detail.
        if (viewId == R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer) {
            category2 = "diet-carb";
        } else if (viewId == R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer) {
            category2 = "diet-fat";
        } else {
            return;
        }

        goCategory2(title, category1, category2);
    }

    /**
     * Routes the four activity detail panels to lowercase keys that follow the same
     * Highneat/Lowneat and HighPA/LowPA order as the activity mapping in lifeKeySpliter.
     */
    public void goPhisicalActivity(View v) {
        int viewId = v.getId();
        String title = getString(R.string.bodykey_sea_assessment_physical_activity2);
        String category1 = "activity";
        String category2 = null;
        if (viewId == R.id.bodykey_sea_assessment_main_physical_activity_1_detail_outer) {
            category2 = "activity-highneat-highpa";
        } else if (viewId == R.id.bodykey_sea_assessment_main_physical_activity_2_detail_outer) {
            category2 = "activity-highneat-lowpa";
        } else if (viewId == R.id.bodykey_sea_assessment_main_physical_activity_3_detail_outer) {
            category2 = "activity-lowneat-highpa";
        } else if (viewId == R.id.bodykey_sea_assessment_main_physical_activity_4_detail_outer) {
            category2 = "activity-lowneat-lowpa";
        } else {
            return;
        }

        goCategory2(title, category1, category2);
    }

    /**
     * Routes the four mindset detail panels. Slot numbers follow the Certain, Confident,
     * Optimistic, Uncertain order used when the life key is decoded.
     */
    public void goMindset(View v) {
        int viewId = v.getId();
        String title = getString(R.string.bodykey_sea_assessment_mindset2);
        String category1 = "mindset";
        String category2 = null;
        if (viewId == R.id.bodykey_sea_assessment_main_mindset_1_detail_outer) {
            category2 = "mindset-certain";
        } else if (viewId == R.id.bodykey_sea_assessment_main_mindset_2_detail_outer) {
            category2 = "mindset-confident";
        } else if (viewId == R.id.bodykey_sea_assessment_main_mindset_3_detail_outer) {
            category2 = "mindset-optimistic";
        } else if (viewId == R.id.bodykey_sea_assessment_main_mindset_4_detail_outer) {
            category2 = "mindset-uncertain";
        } else {
            return;
        }

        goCategory2(title, category1, category2);
    }

    /**
     * Routes the three stress detail panels. These keys are separate strings from the life key
     * tokens, so changing one side does not change the other.
     */
    public void goStress(View v) {
        int viewId = v.getId();
        String title = getString(R.string.bodykey_sea_assessment_stress2);
        String category1 = "stress";
        String category2 = null;
        if (viewId == R.id.bodykey_sea_assessment_main_stress_1_detail_outer) {
            category2 = "stress-low";
        } else if (viewId == R.id.bodykey_sea_assessment_main_stress_2_detail_outer) {
            category2 = "stress-moderate";
        } else if (viewId == R.id.bodykey_sea_assessment_main_stress_3_detail_outer) {
            category2 = "stress-high";
        } else {
            return;
        }

        goCategory2(title, category1, category2);
    }

    /**
     * Routes the four sleep detail panels using the key strings given here, which are defined
     * independently of the tokens in lifeKeySpliter.
     */
    public void goSleep(View v) {
        int viewId = v.getId();
        String title = getString(R.string.bodykey_sea_assessment_sleep2);
        String category1 = "sleep";
        String category2 = null;
        if (viewId == R.id.bodykey_sea_assessment_main_sleep_1_detail_outer) {
            category2 = "sleep-deepandample";
        } else if (viewId == R.id.bodykey_sea_assessment_main_sleep_2_detail_outer) {
            category2 = "sleep-lightbutample";
        } else if (viewId == R.id.bodykey_sea_assessment_main_sleep_3_detail_outer) {
            category2 = "sleep-deepbutbrief";
        } else if (viewId == R.id.bodykey_sea_assessment_main_sleep_4_detail_outer) {
            category2 = "sleep-lightandbrief";
        } else {
            return;
        }

        goCategory2(title, category1, category2);
    }

    /**
     * Panel 1 goes to "meal-good" and panel 2 to "meal-needimprovement", which fits the
     * crossed-over index mapping in initMealHabits.
     */
    public void goMealHabits(View v) {
        int viewId = v.getId();
        String title = getString(R.string.bodykey_sea_assessment_meal_habits2);
        String category1 = "mealhabit";
        String category2 = null;
        if (viewId == R.id.bodykey_sea_assessment_main_meal_habits_1_detail_outer) {
            category2 = "meal-good";
        } else if (viewId == R.id.bodykey_sea_assessment_main_meal_habits_2_detail_outer) {
            category2 = "meal-needimprovement";
        } else {
            return;
        }

        goCategory2(title, category1, category2);
    }

    /**
     * Every category opens the same detail activity. It receives the localized title plus the two
     * lowercase keys, category1 for the group and category2 for the specific outcome.
     */
    private void goCategory2(String title, String category1, String category2) {
        Intent intent = new Intent(this, AssessmentCategory2Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("category1", category1);
        intent.putExtra("category2", category2);
        startActivity(intent);
    }

    /**
     * Opens the new-question flow without finishing this screen, so this activity stays on the
     * back stack underneath it.
     */
    public void onClickStartNew(View v) {
        // Copies the current life key into the ignore slot before the questionnaire starts, so the
        // previous result is kept alongside whatever the new run saves.
        BodykeySeaPreferManager.setLifeKeyForIgnore(this, BodykeySeaPreferManager.getLifeKey(this));

        Intent intent = new Intent(this, AssessmentAccessStep4NewQuestionActivity.class);
        startActivity(intent);
    }
}
