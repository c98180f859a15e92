/*
 * Shows a left-side drawer dialog with the current user's summary and opens other screens from it.
 * The constructor sizes the window and then calls define() to bind views and click listeners,
 * followed by init() to fill those views from BodykeyChallengeApp.MainData.getUserInfo(). Weight,
 * muscle and energy are shown in kg or lb and in kcal or kJ, depending on unit strings stored
 * through NemoPreferManager. A tap closes the dialog, starts the matching screen and reports an
 * event name through CommonFc.sendEventTricker. The Challenges entry casts the context to
 * MainDashActivity, so that button needs the dialog to be built with that activity.
 */
package bodykey.main.ui.mainmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bodykey.assesment.main.AssessmentTaiwanMainActivity;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.history.History;
import bodykey.challenge.ui.rank.KeyLevelRanking;
import bodykey.challenge.ui.rank.MykeyListActivity;
import bodykey.exercise.ui.main.SportsMainActivity;
import bodykey.inbody.main.InBodyActivity;
import bodykey.inbody.main.result.InBodyTestLogActivity;
import bodykey.main.ui.level.LevelGuide;
import bodykey.main.ui.maindash.MainDashActivity;
import bodykey.main.ui.notification.Notification;
import bodykey.main.ui.setting.Setting;
import bodykey.main.ui.setting.profile.Profile;
import bodykey.nutrition.main.FoodMainActivity;
import bodykey.report.main.ReportActivity;
import bodykey.sleep.main.SleepActivity;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 메인메뉴
 */
public class MainMenu extends Dialog implements View.OnClickListener {

    /**
     * Context passed to the constructor. It builds every Intent, starts every activity and is cast
     * to MainDashActivity for the Challenges entry.
     */
    private Context mContext;

    private ImageView ivProfile;
    private TextView tvName;
    private TextView tvPromise;
    private TextView tvWeight;
    private TextView tvMuscle;
    private TextView tvWeightPercent;
    private ProgressBar pgMykey;
    private LinearLayout ll_main_ui_mainmenu_mykey;
    private TextView tvMyPin;
    private ImageView ivLevel;
    private TextView tvMyRank;
    private TextView tvAllRank;
    private TextView tvMySteps;
    private TextView tvMyKcal;
    private TextView tvMySleep;
    /**
     * Snapshot of the user data taken once in init(). The views are filled only at construction
     * and do not follow later changes to MainData.
     */
    private ChallengeUserInfoVO userInfo;
    private TextView tvWeightUnit, tvMuscleUnit, tvMyKcalUnit;

    public MainMenu(Context context) {
        super(context);
        mContext = context;
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(com.dornetra.taiwan.R.layout.layout_bodykeychallengeapp_challenge_ui_mainmenu_mainmenu);

        // The edited attributes take effect only when setAttributes pushes them back to the window
        // below.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.MenuAnimation;

        // A fixed 300dp width with full height and START gravity makes the dialog slide in as a
        // side panel rather than a centred box.
        params.width = getPixelFromDp(300);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.START;
        getWindow().setAttributes(params);

        // define() must run first, because init() writes into the view fields that define() looks
        // up.
        define();
        init();
    }

    /**
     * 선언
     */
    private void define(){
        // Each lookup assumes the layout contains the id. A missing id makes findViewById return
        // null, and the later setText or setOnClickListener call fails.
        ivProfile = (ImageView)findViewById(com.dornetra.taiwan.R.id.ivProfile);
        tvName = (TextView)findViewById(com.dornetra.taiwan.R.id.tv_main_ui_mainmenu_name);
        tvPromise = (TextView)findViewById(com.dornetra.taiwan.R.id.tv_main_ui_mainmenu_promise);
        ((ImageView)findViewById(bodykey.base.R.id.btn_common_ui_mainmenu_notification)).setOnClickListener(this);
        tvWeight = (TextView)findViewById(com.dornetra.taiwan.R.id.tv_main_ui_mainmenu_weight_data);
        tvMuscle = (TextView)findViewById(com.dornetra.taiwan.R.id.tv_main_ui_mainmenu_muscle_data);
        tvWeightPercent = (TextView)findViewById(com.dornetra.taiwan.R.id.tv_main_ui_mainmenu_weight_percent_data);
        pgMykey = (ProgressBar)findViewById(com.dornetra.taiwan.R.id.pg_main_ui_mainmenu_mykey);
        ll_main_ui_mainmenu_mykey = (LinearLayout)findViewById(com.dornetra.taiwan.R.id.ll_main_ui_mainmenu_mykey);
        tvMyPin = (TextView)findViewById(com.dornetra.taiwan.R.id.tv_main_ui_mainmenu_my_pin_data );
        ivLevel = (ImageView)findViewById(com.dornetra.taiwan.R.id.ivLevel);
        ivLevel.setOnClickListener(this);
        tvMyRank = (TextView)findViewById(com.dornetra.taiwan.R.id.tv_main_ui_mainmenu_my_rank_data);
        tvMySteps = (TextView) findViewById(R.id.tvMySteps);
        tvMyKcal = (TextView) findViewById(com.dornetra.taiwan.R.id.tvMyKcal);
        tvMySleep = (TextView) findViewById(com.dornetra.taiwan.R.id.tvMySleep);

        tvWeightUnit = (TextView) findViewById(com.dornetra.taiwan.R.id.tv_main_ui_mainmenu_weight);
        tvMuscleUnit = (TextView) findViewById(com.dornetra.taiwan.R.id.tv_main_ui_mainmenu_muscle);
        tvMyKcalUnit = (TextView) findViewById(com.dornetra.taiwan.R.id.tv_main_ui_mainmenu_kcal);

        ((Button)findViewById(com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_challenges)).setOnClickListener(this);
        ((Button)findViewById(com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_history)).setOnClickListener(this);
        ((Button)findViewById(com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_setting)).setOnClickListener(this);
        ((Button)findViewById(com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_bodykeyapp)).setOnClickListener(this);
        ((Button)findViewById(com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_progress_report)).setOnClickListener(this);
        ((Button)findViewById(com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_bodykey_assessment)).setOnClickListener(this);
        ((Button)findViewById(com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_inbody_test_log)).setOnClickListener(this);
        ((LinearLayout)findViewById(com.dornetra.taiwan.R.id.ly_main_ui_mainmenu_rank)).setOnClickListener(this);
        ((LinearLayout)findViewById(com.dornetra.taiwan.R.id.ly_main_ui_mainmenu_steps)).setOnClickListener(this);
        ((LinearLayout)findViewById(com.dornetra.taiwan.R.id.ly_main_ui_mainmenu_kcal)).setOnClickListener(this);
        ((LinearLayout)findViewById(com.dornetra.taiwan.R.id.ly_main_ui_mainmenu_hour)).setOnClickListener(this);
        ((LinearLayout)findViewById(com.dornetra.taiwan.R.id.ly_main_ui_mainmenu_inbody)).setOnClickListener(this);

        // The My Key row dismisses the dialog before opening MykeyListActivity, just as onClick
        // does for the shared listener.
        ll_main_ui_mainmenu_mykey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(mContext, MykeyListActivity.class);
                mContext.startActivity(intent);

                CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Pin");
            }
        });
    }

    /**
     * 초기화
     */
    private void init(){
        // Reads the shared user record. Every later getter result is used as a string, and several
        // of them are parsed as numbers.
        userInfo = BodykeyChallengeApp.MainData.getUserInfo();
        Util.setDownloadImg(mContext, userInfo.getProfileImage(), ivProfile, R.drawable.image_t_default_no_image);
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If startActivity throws, dismiss() is skipped and the dialog stays open. The
                // exception is only printed.
                try{
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(mContext, Profile.class);
                    mContext.startActivity(intent);
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
        tvName.setText(userInfo.getNickName());
        // An empty promise is shown as "-" so that the line is never blank.
        tvPromise.setText(userInfo.getPromise().equals("") ? "-" : userInfo.getPromise());

        // The pattern keeps at most one decimal and drops a trailing zero. For example, 70.0 shows
        // as "70", and 70.25 shows as "70.2" under DecimalFormat's default half-even rounding.
        DecimalFormat df = new DecimalFormat("###.#");

        tvWeight.setText(df.format(Float.parseFloat(userInfo.getWeight())));
        // Kilograms are used only when the stored weight unit equals the settingsUnitKg string. A
        // null preference or any other value falls through to pounds.
        if( NemoPreferManager.getUnitWeight(getContext()) != null
                && BodykeyChallengeApp.context.getResources().getString(bodykey.base.R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(getContext())) ) {
            tvWeightUnit.setText(getContext().getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_weight));
            tvWeight.setText(df.format(Float.parseFloat(userInfo.getWeight())));
        }
        else{
            tvWeightUnit.setText(getContext().getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_weight_lb));

            // The kg-to-lb conversion returns a string. It is parsed again and rounded to one
            // decimal: 154.3234 becomes Math.round(1543.234) = 1543, divided by 10.0 gives 154.3,
            // and the formatter shows "154.3".
            String strLb = CommonFc.ConvertKgToLb(getContext(), userInfo.getWeight());

            double dblLb = Double.parseDouble(strLb);
            strLb = String.valueOf(Math.round(dblLb*10)/10.0);

            tvWeight.setText(df.format(Float.parseFloat(strLb)));
        }

        // Uses the same unit test as weight, so muscle and weight always use the same unit.
        if( NemoPreferManager.getUnitWeight(getContext()) != null
                && BodykeyChallengeApp.context.getResources().getString(bodykey.base.R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(getContext())) ) {
            tvMuscleUnit.setText(getContext().getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_muscle));
            tvMuscle.setText(df.format(Float.parseFloat(userInfo.getSMM())));
        }
        else{
            tvMuscleUnit.setText(getContext().getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_muscle_lb));

            String strLb = CommonFc.ConvertKgToLb(getContext(), userInfo.getSMM());

            double dblLb = Double.parseDouble(strLb);
            strLb = String.valueOf(Math.round(dblLb*10)/10.0);

            tvMuscle.setText(df.format(Float.parseFloat(strLb)));
        }

        // A zero muscle value overrides the converted number with "-", whichever unit branch ran
        // above.
        if ("-".equals(getIsZero(userInfo.getSMM()))) tvMuscle.setText("-");
        // Body fat is shown as the raw string, or "-" when it reads as zero, with no decimal
        // formatting or unit conversion.
        tvWeightPercent.setText(getIsZero(userInfo.getPBF()));

        // EXP is parsed with Integer.parseInt, so it must be a plain integer string. ProgressBar
        // clamps the value to its own range.
        pgMykey.setProgress(Integer.parseInt(userInfo.getEXP()));
        tvMyPin.setText(userInfo.getKey());

        // Levels start at 1, and levelArray starts at index 0. Level 1 therefore maps to
        // icon_level_1, and any value below 1 is clamped to the first icon.
        int level = Util.strToInt(userInfo.getLevel());
        level = level-1;
        if(level < 0) level = 0;

        ivLevel.setImageResource(levelArray[level]);
        tvMyRank.setText(userInfo.getRanking());
        tvMySteps.setText(userInfo.getSteps());
        tvMyKcal.setText(userInfo.getFoodKcal());

        // The energy unit is kcal only when the preference matches settingsUnitKcal. Otherwise the
        // value is converted to kJ.
        String strUnit = NemoPreferManager.getUnitEnergy(getContext());

        if(strUnit != null && BodykeyChallengeApp.context.getResources().getString(bodykey.assesment.R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(getContext())))
        {
            tvMyKcalUnit.setText(getContext().getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_first_kcal2));

            // In kcal mode the raw string from getFoodKcal() is shown without formatting. Only the
            // kJ branch goes through df.
            tvMyKcal.setText(userInfo.getFoodKcal());
        }
        else
        {
            tvMyKcalUnit.setText(getContext().getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));

            // An empty or non-numeric getFoodKcal() converts as 0.
            double dbKj = UnitEnergy.calcKcalToKjSimple((float) Util.strToDouble(userInfo.getFoodKcal()));

            // The converted kJ value gets the same one-decimal, trailing-zero-dropping format as
            // weight.
            tvMyKcal.setText( df.format(dbKj) );
        }

        // Sleep ratio is capped at 100, so "120" shows as "100%". There is no lower bound.
        int sleep = Util.strToInt(userInfo.getSleepRatio());
        if(sleep > 100) sleep = 100;
        tvMySleep.setText(sleep+"%");
    }

    /**
     * MyKey에 따른 Progress 셋팅
     */
    private int progressWithKey(String key){
        // Maps a My Key count to a progress step. null, "" and "0" give 0; 1–3 gives 10, 5 gives
        // 20, 7–9 gives 30, 10–12 gives 40, 13–25 gives 50, and 26 or more gives 100.
        int progress = 0;
        if(key != null && !key.equals("") && !key.equals("0") ){
            // Non-numeric text makes Integer.parseInt throw NumberFormatException. A negative
            // number satisfies key_ <= 3 and yields 10.
            int key_ = Integer.parseInt(key);
            if(key_ <= 3){
                progress = 10;
            }
            else if((key_ >= 4) && (key_ <= 6)){
                progress = 20;
            }
            else if((key_ >= 7) && (key_ <= 9)){
                progress = 30;
            }
            else if((key_ >= 10) && (key_ <= 12)){
                progress = 40;
            }
            else if((key_ >= 13) && (key_ <= 25)){
                progress = 50;
            }
            else if(key_ >= 26){
                progress = 100;
            }
        }

        return progress;
    }

    /**
     * dp -> pixel
     */
    private int getPixelFromDp(float dp){
        // Converts using the display density and truncates toward zero. For example, 300dp at
        // density 2.625 gives 787.5, which becomes 787 pixels.
        int result = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        return result;
    }

    /**
     * 알림
     */
    private void onClickNotification() {
        // onClick has already dismissed the dialog by the time any of these handlers starts its
        // activity.
        Intent intent = new Intent(mContext, Notification.class);
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Noti");
    }

    /**
     * Bodykey 챌린지
     */
    private void onClickChallenges() {
        ((MainDashActivity)mContext).goChallenge();

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Challenge");
    }

    /**
     * 히스토리
     */
    private void onClickHistory() {
        Intent intent = new Intent(mContext, History.class);
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_History");
    }

    /**
     * 환경설정
     */
    private void onClickSetting() {
        Intent intent = new Intent(mContext, Setting.class);
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_SEtting");
    }

    /**
     * Dismisses first so the menu closes on every tap, including the install-app button, which
     * does nothing else. Then it picks the handler by view id.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        int id = view.getId();
        if (id == bodykey.base.R.id.btn_common_ui_mainmenu_notification) {//알림
            onClickNotification();
        } else if (id == com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_challenges) {//bodykey 챌린지
            // onClickChallenges casts mContext to MainDashActivity and calls goChallenge. A dialog
            // created from any other context throws ClassCastException here.
            onClickChallenges();
        } else if (id == com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_history) {//히스토리
            onClickHistory();

        } else if (id == com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_setting) {//환경설정
            onClickSetting();

        } else if (id == com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_bodykeyapp) {//bodykey 앱 설치하기: 동작 없음

        } else if (id == com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_progress_report) {//progres report
            onClickProgressReport();

        } else if (id == com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_bodykey_assessment) {//bodykey 검사하기
            onClickBodykeyAssessment();

        } else if (id == com.dornetra.taiwan.R.id.btn_main_ui_mainmenu_inbody_test_log) {//InBody 검사결과 보기
            onClickInbodyTestLog();

        } else if (id == com.dornetra.taiwan.R.id.ly_main_ui_mainmenu_steps) {
            onclickSteps();

        } else if (id == com.dornetra.taiwan.R.id.ly_main_ui_mainmenu_kcal) {
            onClickKcal();

        } else if (id == com.dornetra.taiwan.R.id.ly_main_ui_mainmenu_hour) {
            onClickHour();

        } else if (id == com.dornetra.taiwan.R.id.ly_main_ui_mainmenu_inbody) {
            onClickInboy();

        } else if (id == com.dornetra.taiwan.R.id.ivLevel) {
            onClickLevel();

        } else if (id == com.dornetra.taiwan.R.id.ly_main_ui_mainmenu_rank) {
            onClickRank();

        }
    }

    /**
     * Steps
     */
    private void onclickSteps() {
        Intent intent = new Intent(mContext, SportsMainActivity.class);
        intent.putExtra("StartFrom", "Home");
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Steps");
    }

    /**
     * kcal
     */
    private void onClickKcal() {
        // Without a stored food database the user gets a notice instead of the food screen. The
        // event below is sent in both cases.
        String strFoodDB = NemoPreferManager.getFoodDb(mContext);
        if(strFoodDB == null || strFoodDB.isEmpty())
            CommonFc.noticeAlert(mContext, mContext.getString(bodykey.base.R.string.homeMsgNoMealData));
        else {
            Intent intent = new Intent(mContext, FoodMainActivity.class);
            // The date passed is the one captured when the dialog was built, as a four-digit year
            // followed by zero-padded month and day. Month 3, day 7 ends in ".03.07".
            intent.putExtra("today", String.format("%4d.%02d.%02d", Year, Month, Day));
            mContext.startActivity(intent);
        }

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Kcal");
    }

    /**
     * hour
     */
    private void onClickHour() {
        Intent intent = new Intent(mContext, SleepActivity.class);
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Sleep");
    }

    /**
     * Inbody
     */
    private void onClickInboy() {
        Intent intent = new Intent(mContext, InBodyActivity.class);

        intent.putExtra("StartFrom", "Home");
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Inbody");
    }

    /**
     *프로그레스 레포트
     */
    private void onClickProgressReport() {
        Intent intent = new Intent(mContext, ReportActivity.class);
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Report");
    }

    /**
    * Bodykey 검사하기
    */
    private void onClickBodykeyAssessment() {
        Intent intent = new Intent(mContext, AssessmentTaiwanMainActivity.class);
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Assessment");
    }

    /**
     * InBody 검사결과 보기
     */
    private void onClickInbodyTestLog() {
        // Sets the shared needChange flag on MainData before the log screen opens, so the flag is
        // already set when that screen starts.
        BodykeyChallengeApp.MainData.setNeedChange(true);
        Intent intent = new Intent(mContext, InBodyTestLogActivity.class);
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_TestLog");
    }

    /**
     * Level
     */
    private void onClickLevel() {
        Intent intent = new Intent(mContext, LevelGuide.class);
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Level");
    }

    /**
     * ClickRank
     */
    private void onClickRank() {
        Intent intent = new Intent(mContext, KeyLevelRanking.class);
        mContext.startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_MainMenu_Rank");
    }

    /**
     * Field initializers run before the constructor body, so Year, Month and Day hold the date
     * when the dialog was created, not when a button is tapped.
     */
    private Calendar c = Calendar.getInstance();

    private int Year    = c.get(c.YEAR);
    /**
     * Calendar.MONTH is zero-based, so 1 is added to get the calendar month number.
     */
    private int Month   = c.get(c.MONTH) + 1;

    private int Day     = c.get(c.DAY_OF_MONTH);

    private int nWalkGoal = 0;

    /**
     * 0이면 - 처리
     */
    private String getIsZero(String str){
        // Any string that Util.strToDouble reads as 0 becomes "-". Otherwise the input is returned
        // as-is, without reformatting.
        String result = "";
        if(Util.strToDouble(str) == 0){
            result = "-";
        }
        else{
            result = str;
        }
        return result;
    }

    /**
     * Thirty level icons in order. Index n holds the icon for level n+1, as looked up in init().
     */
    private int[] levelArray = {
            R.drawable.icon_level_1,
            R.drawable.icon_level_2,
            R.drawable.icon_level_3,
            R.drawable.icon_level_4,
            R.drawable.icon_level_5,
            R.drawable.icon_level_6,
            R.drawable.icon_level_7,
            R.drawable.icon_level_8,
            R.drawable.icon_level_9,
            R.drawable.icon_level_10,
            R.drawable.icon_level_11,
            R.drawable.icon_level_12,
            R.drawable.icon_level_13,
            R.drawable.icon_level_14,
            R.drawable.icon_level_15,
            R.drawable.icon_level_16,
            R.drawable.icon_level_17,
            R.drawable.icon_level_18,
            R.drawable.icon_level_19,
            R.drawable.icon_level_20,
            R.drawable.icon_level_21,
            R.drawable.icon_level_22,
            R.drawable.icon_level_23,
            R.drawable.icon_level_24,
            R.drawable.icon_level_25,
            R.drawable.icon_level_26,
            R.drawable.icon_level_27,
            R.drawable.icon_level_28,
            R.drawable.icon_level_29,
            R.drawable.icon_level_30


    };

}
