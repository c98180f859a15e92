/*
 * Shows one day's food log. The screen has a date header with previous and next arrows, energy per
 * meal for breakfast, lunch, dinner and snack, a day total, the recommended kcal from preferences,
 * and carbohydrate, protein and fat grams with their percentage shares. onCreateView reads the
 * arguments, and setInit binds the views and parses the "today" argument into the shared Calendar
 * c. setMonthDayWeek then copies c into the Year/Month/Day fields that every request and bundle
 * reads. callFoodData fetches the day's entries; callFoodDataSuccess aggregates them and fills the
 * labels, then foodSetting and setPercent derive the totals. Tapping a meal row calls goNextStep,
 * which stacks an add or list fragment on top of this one.
 */
package bodykey.nutrition.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.DateFomat;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.base.flag.APP;
import bodykey.base.flag.Flag;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.nutrition.ui.foodadd.FoodAddListFragment;
import bodykey.nutrition.ui.foodadd.FoodAddStep1Fragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the field formatter, which builds a SimpleDateFormat with the
 * device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class FoodMainFragment extends Fragment implements View.OnClickListener {
    final String TAG = FoodMainFragment.class.getSimpleName();

    View view;
    LinearLayout lay_breakfast;
    LinearLayout lay_launch;
    LinearLayout lay_dinner;
    LinearLayout lay_snack;
    TextView txt_year;
    TextView txt_date;
    TextView txt_week;
    TextView txt_day;
    TextView txt_breakfast_kcal;
    TextView txt_launch_kcal;
    TextView txt_dinner_kcal;
    TextView txt_snack_kcal;
    TextView txt_recomkcal;
    TextView txt_totalkcal;

    private TextView tvTotalCar;
    private TextView tvTotalPro;
    private TextView tvTotalFat;

    ImageView btn_prev;
    ImageView btn_next;

    /**
     * Compared in onClick with the Foodcode of the last entry of a meal, to decide whether that
     * meal opens the add screen as a skipped meal or as a simple meal.
     */
    final String SKIP_MEAL = "Skip";
    final String SIMPLE_MEAL = "Simple";

    String strSkipMeal = "";

    /**
     * Per-meal entry counts. callFoodDataSuccess only ever increments them, so each reload needs
     * them zeroed first; the prev and next handlers do that. goNextStep uses them to choose
     * between the list screen and the add screen.
     */
    int breakfastCnt = 0;
    int launchCnt = 0;
    int dinnerCnt = 0;
    int snackCnt = 0;
    /**
     * Day totals over all four meals. They are recomputed from the per-meal running sums after
     * every accepted entry in callFoodDataSuccess.
     */
    int totalKcal = 0;
    int totalKj = 0;

    /**
     * Macro gram totals. They are reset at the start of callFoodDataSuccess and rendered by
     * setPercent.
     */
    private double totalCar = 0;
    private double totalPro = 0;
    private double totalFat = 0;

    /* 현재날짜계산용 */
    private Calendar c = Calendar.getInstance();
    /**
     * These start from the device clock when the fragment is constructed. After that they mirror c
     * and are rewritten only by setMonthDayWeek, with Month 1-based (Calendar.MONTH 2 gives Month
     * 3).
     */
    int Year = c.get(Calendar.YEAR);
    int Month = c.get(Calendar.MONTH) + 1; // 월은 0월부터 11월까지 표기되므로
    int Day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * Meal code "B", "L", "D" or "S". Lunch is "L" here but "N" in foodType, which matches the
     * server's MealTime values.
     */
    private String m_strMealTime = null;
    private boolean m_bQuickMenu = false;

    public FoodAddListFragment foodAddListFragment;
    public FoodAddStep1Fragment foodAddStep1Fragment;

    /**
     * Foodcode of the last entry seen for each meal. "-" means the meal had no entries, which is
     * neither "Skip", "Simple" nor empty, so neither flag is raised in onClick.
     */
    private String m_strCodeBreakfast = "-";
    private String m_strCodeLunch = "-";
    private String m_strCodeDinner = "-";

    /**
     * Static and reassigned on every onCreateView. It is used for event tracking and for looking
     * up date formats and weekday names.
     */
    public static Activity mActivity = null;

    /**
     * "today" must match the "yyyy.MM.dd" pattern of formatter. foodType holds "B", "N", "D" or
     * "S" for the meal being opened.
     */
    String today;
    String foodType;
    String newFoodType;
    String newFlag;

    /**
     * Builds the view, loads the chosen day, and optionally jumps straight to the camera or into
     * one meal's screen, based on the arguments the activity passed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonFc.log(this.getClass() );
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        CommonFc.sendEventTricker(mActivity, "View_Food");

        CommonFc.SetResources(getActivity());
        view = inflater.inflate(R.layout.food_main_fragment, container, false);

        TextView titleTv = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.food_search);

        ImageView back = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
        // 상단 백버튼 클릭 시 현재 날짜를 저장한 후 홈으로 이동
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Year/Month/Day are whatever setMonthDayWeek last set, so the saved date follows
                // any prev/next navigation rather than the launch date.
                DataCenter.getInstance().setmYear(Year);
                DataCenter.getInstance().setmMonth(Month);
                DataCenter.getInstance().setmDay(Day);

                FoodMainActivity mainActivity = (FoodMainActivity) getActivity();
                mainActivity.goHome();
            }
        });

        // getArguments() must be non-null here, and "today" must parse with formatter in setInit.
        today = getArguments().getString("today"); //액티비티로부터 넘겨받은 today 변수를 변수에 할당
        foodType = getArguments().getString("foodType"); //넘어온 타입
        newFoodType = getArguments().getString("newFoodType");
        m_strMealTime = getArguments().getString("strMealTime");
        m_bQuickMenu = getArguments().getBoolean("bQuickMenu");
        boolean bConnectCamera = getArguments().getBoolean("ConnectCamera");
        // Encodes the state of the meal named by strMealTime: 0 means the meal was skipped, -1
        // means it has no food, and any other value is treated as one existing item.
        int nFoodKcal = getArguments().getInt("nFoodKcal");

        // The placeholder is removed with its leading space first, so no double space is left
        // behind; only then is a bare placeholder removed and #MEAL# substituted.
        strSkipMeal = getString(R.string.food_skip).replace(" #MEAL_TIME#", "").replace("#MEAL_TIME#", "").replace("#MEAL#", getString(R.string.food_meal));

        // Must run before the listeners below, because it assigns lay_breakfast and the other row
        // fields that they are attached to.
        setInit();

        /* 버튼 리스너 */
        view.findViewById(R.id.btn_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.btnCamera).setOnClickListener(this);
        lay_breakfast.setOnClickListener(this);
        lay_launch.setOnClickListener(this);
        lay_dinner.setOnClickListener(this);
        lay_snack.setOnClickListener(this);
        /* 버튼 리스너 */

        callFoodData();

        todayChk();
        // "1" turns the total red, and the BODYKEY_SEA build then overrides that with its own
        // point colour.
        if (newFlag != null && "1".equals(newFlag)) {
            txt_totalkcal.setTextColor(getResources().getColor(R.color.inbody_red));
            if (Flag.APP_2 == APP.BODYKEY_SEA)
                txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
        }

        nextButtonEnable();

        // Opens the camera screen right away when the caller asked for it, on top of the freshly
        // built view.
        if (bConnectCamera) {
            FoodMainActivity mainActivity = (FoodMainActivity) getActivity();
            mainActivity.goCamera();
        }

        // Direct entry into one meal. The food count comes from nFoodKcal, not from the server,
        // because callFoodData's reply has not arrived yet. For example, 0 gives bSkipMeal true
        // and count 0, so the add screen opens in skip mode. A value of 250 gives count 1, so the
        // list opens, and -1 gives count 0, so the plain add screen opens.
        if (m_strMealTime != null && m_strMealTime.isEmpty() == false) {
            boolean bSkipMeal = false;
            int nFoodCount = 0;

            if (nFoodKcal == 0)
                bSkipMeal = true;
            else if (nFoodKcal == -1)
                nFoodCount = 0;
            else
                nFoodCount = 1;

            if ("B".equals(m_strMealTime)) {
                foodType = "B";
                goNextStep(nFoodCount, bSkipMeal, false);

            } else if ("L".equals(m_strMealTime)) {
                // Lunch arrives as "L" but is stored as foodType "N".
                foodType = "N";
                goNextStep(nFoodCount, bSkipMeal, false);

            } else if ("D".equals(m_strMealTime)) {
                foodType = "D";
                goNextStep(nFoodCount, bSkipMeal, false);

            } else if ("S".equals(m_strMealTime)) {
                foodType = "S";
                // Snacks are never treated as skipped.
                goNextStep(nFoodCount, false, false);
            }
        }

        return view;

    }

    /**
     * Binds all the view fields, moves c to the passed date, and fills the header and recommended
     * energy.
     */
    private void setInit() {

        txt_year = (TextView) view.findViewById(R.id.txt_year);
        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_week = (TextView) view.findViewById(R.id.txt_week);
        txt_day = (TextView) view.findViewById(R.id.txt_day);

        txt_recomkcal = (TextView) view.findViewById(R.id.txt_recomkcal);
        txt_totalkcal = (TextView) view.findViewById(R.id.txt_totalkcal);

        btn_prev = (ImageView) view.findViewById(R.id.btn_prev);
        btn_next = (ImageView) view.findViewById(R.id.btn_next);

        lay_breakfast = (LinearLayout) view.findViewById(R.id.lay_breakfast);
        lay_launch = (LinearLayout) view.findViewById(R.id.lay_launch);
        lay_dinner = (LinearLayout) view.findViewById(R.id.lay_dinner);
        lay_snack = (LinearLayout) view.findViewById(R.id.lay_snack);

        txt_breakfast_kcal = (TextView) view.findViewById(R.id.txt_breakfast_kcal);
        txt_launch_kcal = (TextView) view.findViewById(R.id.txt_launch_kcal);
        txt_dinner_kcal = (TextView) view.findViewById(R.id.txt_dinner_kcal);
        txt_snack_kcal = (TextView) view.findViewById(R.id.txt_snack_kcal);

        tvTotalCar = (TextView)view.findViewById(R.id.tvTotalCar);
        tvTotalPro = (TextView)view.findViewById(R.id.tvTotalPro);
        tvTotalFat = (TextView)view.findViewById(R.id.tvTotalFat);

		/* 넘겨받은 날짜로 초기화 */
        Date date = null;

        try {
            date = formatter.parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Points c at the passed date, so setMonthDayWeek and every later request use that day
        // instead of the device date.
        c.setTime(date);

        setMonthDayWeek();

        // The stored recommendation is parsed with Util.strToInt and formatted with CommonFc.dfd.
        // UnitEnergy.convertEnergy then works on the label text, which may switch it to kJ.
        txt_recomkcal.setText(CommonFc.dfd.format(Util.strToInt(NemoPreferManager.getMyKcal(getActivity())))+"kcal");
        UnitEnergy.convertEnergy(getActivity(), txt_recomkcal);

    } //setInit 끝


    /* 날짜 시간 */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Re-syncs Year/Month/Day from c and redraws the header. It must run after every change to c
     * and before anything reads those fields.
     */
    private void setMonthDayWeek() {

        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH) + 1; //월은 0~11월이므로..
        Day = c.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US);
        String format = newFormat.format(c.getTime());
        // The month and day label uses fixed 月/日 suffixes. The month index is raised by one, the
        // same as Month.
        String strDate = ((c.get(Calendar.MONTH) + 1)) + "月 " + c.get(Calendar.DATE) + "日";
        txt_date.setText(strDate);
        String todayDate = CommonFc.endDate();
        // Zero-padded ISO-style key; for example, Month 3 and Day 5 become "-03-05" after the
        // year.
        String strToday = String.format("%4d-%02d-%02d", Year, Month, Day);
        // CommonFc.todayChk compares the shown day with CommonFc.endDate(). Its result is a key
        // that SetWeekLocal turns into the localized week text.
        String strWeek = CommonFc.todayChk(todayDate, strToday);
        txt_week.setText(SetWeekLocal(strWeek));
        txt_year.setText(String.format("%4d", Year));
        txt_day.setVisibility(View.VISIBLE);
        txt_day.setText(Util.getDayofWeek(mActivity, Year, Month, Day));
    }
    /* 날짜시간 */

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the app resources each time the fragment comes back to the foreground.
        CommonFc.SetResources(getActivity());
    }

    @Override
    public void onClick(View v) {
        CommonFc.SetResources(getActivity());
        // Set on every tap, including the camera and date arrows, not only on meal rows.
        BodykeyChallengeApp.MainData.setNeedChange(true);

        switch (v.getId()) {
            case R.id.lay_breakfast:
                foodType = "B";
                m_strMealTime = "B";
                // Skip is raised when the last breakfast Foodcode is "Skip" or empty. Simple is
                // raised when it is "Simple". The row remembers both foodType "B" and meal code
                // "B" for the next screen.
                goNextStep(breakfastCnt, SKIP_MEAL.equals(m_strCodeBreakfast) || m_strCodeBreakfast.isEmpty(), SIMPLE_MEAL.equals(m_strCodeBreakfast));
                break;

            case R.id.lay_launch:
                foodType = "N";
                m_strMealTime = "L";
                // Lunch uses foodType "N" but meal code "L".
                goNextStep(launchCnt, SKIP_MEAL.equals(m_strCodeLunch) || m_strCodeLunch.isEmpty(), SIMPLE_MEAL.equals(m_strCodeLunch));
                break;

            case R.id.lay_dinner:
                foodType = "D";
                m_strMealTime = "D";
                goNextStep(dinnerCnt, SKIP_MEAL.equals(m_strCodeDinner) || m_strCodeDinner.isEmpty(), SIMPLE_MEAL.equals(m_strCodeDinner));
                break;

            case R.id.lay_snack:
                foodType = "S";
                m_strMealTime = "S";
                // Snack rows never pass the skip or simple flags.
                goNextStep(snackCnt, false, false);
                break;

            case R.id.btnCamera:
                CommonFc.sendEventTricker(mActivity, "Evt_Food_TakePicture");
                FoodMainActivity mainActivity = (FoodMainActivity) getActivity();
                mainActivity.goCamera();

                break;

            case R.id.btn_prev:
                CommonFc.sendEventTricker(mActivity, "Evt_Food_Prev");
                // c moves back one day, and setMonthDayWeek has to run before changeDate and
                // callFoodData because both read Year/Month/Day. The counters are zeroed because
                // callFoodDataSuccess only adds to them. The date string is not padded; Month 3
                // and Day 5 give "<year>.3.5".
                try {
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    setMonthDayWeek();
                    FoodMainActivity mActivity = (FoodMainActivity) getActivity();
                    mActivity.changeDate(Year + "." + Month + "." + Day);

                    newFoodType = "";
                    breakfastCnt = launchCnt = dinnerCnt = snackCnt = totalKcal = totalKj = 0;
                    callFoodData();
                    nextButtonEnable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Repeats the next-arrow check that nextButtonEnable already made; it also runs
                // when the block above threw.
                todayChk();
                break;

            case R.id.btn_next:
                CommonFc.sendEventTricker(mActivity, "Evt_Food_Next");
                // Same sequence as the previous arrow, one day forward. Once the shown day reaches
                // the limit checked in nextButtonEnable, the arrow is no longer clickable.
                try {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    setMonthDayWeek();
                    FoodMainActivity mActivity = (FoodMainActivity) getActivity();
                    mActivity.changeDate(Year + "." + Month + "." + Day);

                    newFoodType = "";
                    breakfastCnt = launchCnt = dinnerCnt = snackCnt = totalKcal = totalKj = 0;
                    callFoodData();
                    nextButtonEnable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                todayChk();

                break;

        }

    }   //onClick end

    /**
     * Chooses the follow-up screen. A count above zero opens the list, unless the meal is flagged
     * skip or simple, which always open the add screen. For example, breakfastCnt 2 with Foodcode
     * "Skip" opens FoodAddStep1Fragment with bSkipMeal true. The new fragment is added, not
     * replaced, so this one stays underneath with its meal block made invisible.
     */
    private void goNextStep(int nFoodCnt, boolean bSkipMeal, boolean bSimpleMeal) {
        hideContents();

        // Resets the stored photo-keeping flag to "gone" before either screen opens.
        NemoPreferManager.setKeepPhoto(getActivity(), "gone");

        String nextStep = "AddStep1";

        if (nFoodCnt > 0)
            nextStep = "AddList";

        if ("AddStep1".equals(nextStep) || bSkipMeal || bSimpleMeal) {
            CommonFc.sendEventTricker(mActivity, "View_Food_AddMeal");
            Fragment fragment = new FoodAddStep1Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("Year", String.valueOf(Year)); //년
            // Month and day go out zero-padded, so 3 becomes "03"; the year is unpadded.
            bundle.putString("Month", String.format("%02d",Month)); //월
            bundle.putString("Day", String.format("%02d",Day)); //일
            bundle.putString("foodType", foodType);
            // Always passes an empty newFlag to the add screen.
            bundle.putString("newFlag", "");
            bundle.putBoolean("bSkipMeal", bSkipMeal);
            bundle.putBoolean("bSimpleMeal", bSimpleMeal);
            bundle.putString("strMealTime", m_strMealTime);
            bundle.putBoolean("bQuickMenu", m_bQuickMenu);
            fragment.setArguments(bundle);
            foodAddStep1Fragment = (FoodAddStep1Fragment) fragment;
            ((FoodMainActivity) getActivity()).settingAddFragment(fragment);
            // addToBackStack(null) lets the back key pop the add screen and return to this
            // fragment.
            getFragmentManager().beginTransaction().setBreadCrumbTitle(11).add(R.id.main_fragment, fragment).addToBackStack(null).commit();
        } else {
            CommonFc.sendEventTricker(mActivity, "View_Food_ShowMeal");
            Fragment fragment = new FoodAddListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Year", String.valueOf(Year));
            bundle.putString("Month", String.format("%02d",Month));
            bundle.putString("Day", String.format("%02d",Day));
            bundle.putString("foodType", foodType);
            bundle.putString("strMealTime", m_strMealTime);
            bundle.putBoolean("bQuickMenu", m_bQuickMenu);
            fragment.setArguments(bundle);
            foodAddListFragment = (FoodAddListFragment) fragment;
            ((FoodMainActivity) getActivity()).settingAddFragment4(fragment);
            // The list screen is registered through settingAddFragment4 and likewise pushed onto
            // the back stack.
            getFragmentManager().beginTransaction().setBreadCrumbTitle(10).add(R.id.main_fragment, fragment).addToBackStack(null).commit();
        }
    }

    /* 위크 */
    private String SetWeekLocal(String strKey) {
        // Delegates the localisation of the week key to CommonFc.
        return CommonFc.SetWeekLocal(getActivity(), strKey);
    }

    /**
     * Sums the numbers parsed back out of the four meal labels, not the stored counts. Any label
     * that fails to parse counts as 0. For example, 300 + 450 + 0 + 120 gives "870kcal" before
     * UnitEnergy.convertOnlyUnit adjusts the unit text. The sum is in whatever unit the meal
     * labels were written in.
     */
    private void foodSetting() {
        int breakfast = 0;
        int launch = 0;
        int dinner = 0;
        int snack = 0;

        try {
            breakfast = Integer.parseInt(UnitEnergy.getNumber(txt_breakfast_kcal));
        } catch (Exception e) {
        }
        try {
            launch = Integer.parseInt(UnitEnergy.getNumber(txt_launch_kcal));
        } catch (Exception e) {
        }
        try {
            dinner = Integer.parseInt(UnitEnergy.getNumber(txt_dinner_kcal));
        } catch (Exception e) {
        }
        try {
            snack = Integer.parseInt(UnitEnergy.getNumber(txt_snack_kcal));
        } catch (Exception e) {
        }

        int totalkcal = breakfast + launch + dinner + snack;

        txt_totalkcal.setText(totalkcal + "kcal");
        UnitEnergy.convertOnlyUnit(getActivity(), txt_totalkcal);
    }

    /*
     * 탄수화물/단백질/지방 비율 계산. 값이 없을때는 0으로 표시
     */
    private void setPercent() {

        // Dividing all three by 10 leaves the ratios unchanged. For example, 60 g, 20 g and 20 g
        // become 6, 2 and 2 with a total of 10, giving 60%, 20% and 20%.
        double etCarInt = (double) totalCar / 10d;
        double etProInt = (double) totalPro / 10d;
        double etFatInt = (double) totalFat / 10d;

        double total = etCarInt + etProInt + etFatInt;

        // With no macros, total is 0 and each division yields NaN, which is zeroed below.
        float etCarPercent = (float) ((etCarInt / total) * 100);
        float etProPercent = (float) ((etProInt / total) * 100);
        float etFatPercent = (float) ((etFatInt / total) * 100);

        float totalPercent = etCarPercent + etProPercent + etFatPercent;


        if (Float.isNaN(etCarPercent)) etCarPercent = 0;
        if (Float.isNaN(etProPercent)) etProPercent = 0;
        if (Float.isNaN(etFatPercent)) etFatPercent = 0;


        if (Float.isNaN(totalPercent)) totalPercent = 0;
        // If the float shares add up to less than 100, one point is added to the first non-zero
        // share, checked in the order fat, protein, carbohydrate. When all three are zero nothing
        // is bumped and every label reads 0%.
        if (totalPercent < 100) {
            if (etFatPercent != 0) {
                etFatPercent += 1;
            } else if (etProPercent != 0) {
                etProPercent += 1;
            } else if (etCarPercent != 0) {
                etCarPercent += 1;
            }
        }


        if (etCarInt > 0)
            String.format("%.1f", etCarPercent);
        if (etProInt > 0)
            String.format("%.1f", etProPercent);
        if (etFatInt > 0)
            String.format("%.1f", etFatPercent);

        // Shows at most one decimal, so 60.0 prints "60" and 33.33 prints "33.3".
        DecimalFormat decimalFormat = new DecimalFormat("0.#");

        // Grams print as the raw double, for example "60.0g / 60%".
        tvTotalCar.setText(totalCar + "g / " + decimalFormat.format(etCarPercent) + "%");
        tvTotalPro.setText(totalPro + "g / " + decimalFormat.format(etProPercent) + "%");
        tvTotalFat.setText(totalFat + "g / " + decimalFormat.format(etFatPercent) + "%");

    }

    /**
     * Public entry that clears this fragment's back stack through goHome.
     */
    public void goMain() {
        goHome();
    }

    /**
     * Requests the shown day's entries for the stored uid, with the month and day zero-padded. The
     * loading dialog stays open until the handler runs.
     */
    private void callFoodData() {
        CommonFc.loadingDialogOpen(getActivity());

        JSONObject input = new JSONObject();
        try {
            input.put("uid", NemoPreferManager.getMyUID(getActivity()));
            input.put("year", String.valueOf(Year));
            input.put("month", String.format("%02d",Month));
            input.put("day", String.format("%02d",Day));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // A no-argument Handler binds to the calling thread's looper. This method is called from
        // UI callbacks, so handleMessage runs on the main thread and can touch views.
        InbodyMainUrl.FoodGetJsonInputFoodData(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is closed for every reply. An unsuccessful reply or unparsable JSON
                // leaves the labels as they were.
                CommonFc.loadingDialogClose();
                JSONArray jObj;
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;

                if (response.isSuccess()) {
                    StringBuilder stringBuilder = (StringBuilder) response.getData();
                    try {
                        jObj = new JSONArray(stringBuilder.toString());
                        CommonFc.log("FoodGetJsonInputFoodData: response " +stringBuilder.toString());
                        callFoodDataSuccess(jObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, input);
    }

    /**
     * Aggregates the day's entries by MealTime "B", "N", "D" or "S". For each meal it builds
     * counts, energy sums and the last Foodcode, then writes the meal labels and calls foodSetting
     * and setPercent. It adds onto the existing meal counters, so callers reloading a day must
     * zero them first.
     */
    private void callFoodDataSuccess(JSONArray JObj) {

        String temp_B_Title = "";
        String temp_N_Title = "";
        String temp_D_Title = "";
        String temp_S_Title = "";


        int temp_B_kcal = 0;
        int temp_N_kcal = 0;
        int temp_D_kcal = 0;
        int temp_S_kcal = 0;
        int temp_B_kj = 0;
        int temp_N_kj = 0;
        int temp_D_kj = 0;
        int temp_S_kj = 0;


        double tempCar = 0.0;
        double tempPro = 0.0;
        double tempFat = 0.0;

        totalCar = 0.0;
        totalPro = 0.0;
        totalFat = 0.0;

        // Reset so that codes from a previously shown day cannot raise skip or simple flags for
        // this one.
        m_strCodeBreakfast = "-";
        m_strCodeLunch = "-";
        m_strCodeDinner = "-";

        if (JObj != null) {
            try {
                int nLength = JObj.length();
                for (int i = 0; i < nLength; i++) {
                    // Entries with an empty FoodName are ignored completely. A missing key makes
                    // getString throw JSONException, which abandons the rest of the loop and all
                    // label updates.
                    if (JObj.getJSONObject(i).getString("FoodName") != null && !"".equals(JObj.getJSONObject(i).getString("FoodName"))) {
                        if ("B".equals(JObj.getJSONObject(i).getString("MealTime"))) {
                            breakfastCnt++;
                            if (!"".equals(temp_B_Title)) {
                                temp_B_Title = temp_B_Title + ", ";
                            }
                            temp_B_Title = temp_B_Title + JObj.getJSONObject(i).getString("FoodName");
                            temp_B_Title = temp_B_Title + " " + JObj.getJSONObject(i).getString("FoodQuan");
                            temp_B_Title = temp_B_Title + JObj.getJSONObject(i).getString("FoodUnit");

                            // kcal
                            temp_B_kcal += (int) (Float.parseFloat(JObj.getJSONObject(i).getString("FoodKcal")));
                            temp_B_kj += UnitEnergy.calcKcalToKjSimple((int) (Float.parseFloat(JObj.getJSONObject(i).getString("FoodKcal"))));


                            // The last breakfast entry in array order decides the code that
                            // onClick checks.
                            m_strCodeBreakfast = JObj.getJSONObject(i).getString("Foodcode");

                            // nutrition
                            tempCar = (Util.strToDouble(JObj.getJSONObject(i).getString("Car")));
                            tempPro = (Util.strToDouble(JObj.getJSONObject(i).getString("Pro")));
                            tempFat = (Util.strToDouble(JObj.getJSONObject(i).getString("Fat")));
                        } // end B

                        if ("N".equals(JObj.getJSONObject(i).getString("MealTime"))) {
                            launchCnt++;
                            if (!"".equals(temp_N_Title)) {
                                temp_N_Title = temp_N_Title + ", ";
                            }
                            temp_N_Title = temp_N_Title + JObj.getJSONObject(i).getString("FoodName");
                            temp_N_Title = temp_N_Title + " " + JObj.getJSONObject(i).getString("FoodQuan");
                            temp_N_Title = temp_N_Title + JObj.getJSONObject(i).getString("FoodUnit");

                            // kcal
                            temp_N_kcal += (int) (Float.parseFloat(JObj.getJSONObject(i).getString("FoodKcal")));
                            temp_N_kj += UnitEnergy.calcKcalToKjSimple((int) (Float.parseFloat(JObj.getJSONObject(i).getString("FoodKcal"))));

                            m_strCodeLunch = JObj.getJSONObject(i).getString("Foodcode");

                            // nutrition
                            tempCar = (Util.strToDouble(JObj.getJSONObject(i).getString("Car")));
                            tempPro = (Util.strToDouble(JObj.getJSONObject(i).getString("Pro")));
                            tempFat = (Util.strToDouble(JObj.getJSONObject(i).getString("Fat")));
                        } // end N

                        if ("D".equals(JObj.getJSONObject(i).getString("MealTime"))) {
                            dinnerCnt++;
                            if (!"".equals(temp_D_Title)) {
                                temp_D_Title = temp_D_Title + ", ";
                            }
                            temp_D_Title = temp_D_Title + JObj.getJSONObject(i).getString("FoodName");
                            temp_D_Title = temp_D_Title + " " + JObj.getJSONObject(i).getString("FoodQuan");
                            temp_D_Title = temp_D_Title + JObj.getJSONObject(i).getString("FoodUnit");

                            // kcal
                            temp_D_kcal += (int) (Float.parseFloat(JObj.getJSONObject(i).getString("FoodKcal")));
                            temp_D_kj += UnitEnergy.calcKcalToKjSimple((int) (Float.parseFloat(JObj.getJSONObject(i).getString("FoodKcal"))));

                            m_strCodeDinner = JObj.getJSONObject(i).getString("Foodcode");

                            // nutrition
                            tempCar = (Util.strToDouble(JObj.getJSONObject(i).getString("Car")));
                            tempPro = (Util.strToDouble(JObj.getJSONObject(i).getString("Pro")));
                            tempFat = (Util.strToDouble(JObj.getJSONObject(i).getString("Fat")));
                        } // end D

                        if ("S".equals(JObj.getJSONObject(i).getString("MealTime"))) {
                            snackCnt++;
                            if (!"".equals(temp_S_Title)) {
                                temp_S_Title = temp_S_Title + ", ";
                            }
                            temp_S_Title = temp_S_Title + JObj.getJSONObject(i).getString("FoodName");
                            temp_S_Title = temp_S_Title + " " + JObj.getJSONObject(i).getString("FoodQuan");
                            temp_S_Title = temp_S_Title + JObj.getJSONObject(i).getString("FoodUnit");

                            // kcal
                            temp_S_kcal += (int) (Float.parseFloat(JObj.getJSONObject(i).getString("FoodKcal")));
                            temp_S_kj += UnitEnergy.calcKcalToKjSimple((int) (Float.parseFloat(JObj.getJSONObject(i).getString("FoodKcal"))));

                            // nutrition
                            tempCar = (Util.strToDouble(JObj.getJSONObject(i).getString("Car")));
                            tempPro = (Util.strToDouble(JObj.getJSONObject(i).getString("Pro")));
                            tempFat = (Util.strToDouble(JObj.getJSONObject(i).getString("Fat")));
                        } // end S

                        // Recomputed after every accepted entry, so after the loop both totals
                        // cover the whole day.
                        totalKcal = temp_B_kcal + temp_N_kcal + temp_D_kcal + temp_S_kcal;
                        totalKj = temp_B_kj + temp_N_kj + temp_D_kj + temp_S_kj;



                        totalCar += tempCar;
                        totalPro += tempPro;
                        totalFat += tempFat;
                    }
                }

                // Every meal first shows "- " plus the unit string; meals with entries are
                // overwritten below.
                if(UnitEnergy.isKj(getActivity() )){
                    txt_breakfast_kcal.setText("-" + " " + getString(R.string.settingsUnitKj) );
                    txt_launch_kcal.setText("-" + " " + getString(R.string.settingsUnitKj) );
                    txt_dinner_kcal.setText("-" + " " + getString(R.string.settingsUnitKj) );
                    txt_snack_kcal.setText("-" + " " + getString(R.string.settingsUnitKj) );
                }else{
                    txt_breakfast_kcal.setText("-" + " " + getString(R.string.settingsUnitKcal) );
                    txt_launch_kcal.setText("-" + " " + getString(R.string.settingsUnitKcal) );
                    txt_dinner_kcal.setText("-" + " " + getString(R.string.settingsUnitKcal) );
                    txt_snack_kcal.setText("-" + " " + getString(R.string.settingsUnitKcal) );
                }

                if (breakfastCnt > 0){
                    // Number and unit are joined without a space, for example 350 followed by the
                    // kcal string.
                    String strTempKcal = temp_B_kcal + getString(R.string.settingsUnitKcal);
                    String strTempKj = temp_B_kj + getString(R.string.settingsUnitKj) ;

                    if (UnitEnergy.isKj(getActivity())){
                        txt_breakfast_kcal.setText(strTempKj);
                    } else {
                        txt_breakfast_kcal.setText(strTempKcal);
                    }
                }

                if (launchCnt > 0){
                    String strTempKcal = temp_N_kcal + getString(R.string.settingsUnitKcal);
                    String strTempKj = temp_N_kj + getString(R.string.settingsUnitKj) ;

                    if (UnitEnergy.isKj(getActivity())){
                        txt_launch_kcal.setText(strTempKj);
                    } else {
                        txt_launch_kcal.setText(strTempKcal);
                    }

                }

                if (dinnerCnt > 0){
                    String strTempKcal = temp_D_kcal + getString(R.string.settingsUnitKcal);
                    String strTempKj = temp_D_kj + getString(R.string.settingsUnitKj) ;

                    if (UnitEnergy.isKj(getActivity())){
                        txt_dinner_kcal.setText(strTempKj);
                    } else {
                        txt_dinner_kcal.setText(strTempKcal);
                    }

                }

                if (snackCnt > 0){
                    String strTempKcal = temp_S_kcal + getString(R.string.settingsUnitKcal);
                    String strTempKj = temp_S_kj + getString(R.string.settingsUnitKj) ;

                    if (UnitEnergy.isKj(getActivity())){
                        txt_snack_kcal.setText(strTempKj);
                    } else {
                        txt_snack_kcal.setText(strTempKcal);
                    }

                }

                // foodSetting reads the labels just written, so it must come after them.
                // setPercent uses the macro totals gathered in the loop.
                foodSetting();
                setPercent();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Reached only when a null array is passed in.
            Toast.makeText(getActivity(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Pops every back-stack entry by its ID, inclusively. popBackStack is queued rather than
     * immediate, so the count and entries read inside the loop stay stable while it runs.
     */
    private void goHome() {

        int backStackCount = getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            int backStackId = getFragmentManager().getBackStackEntryAt(i).getId();
            getFragmentManager().popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * When CommonFc.diffOfDate(endDate, shown day) returns 1, the next arrow is marked selected,
     * made non-clickable and dimmed to half alpha. Any other result restores it, and any exception
     * just prints a trace.
     */
    private void nextButtonEnable() {
        try {
            String todayDate = CommonFc.endDate();
            String strToday = String.format("%4d-%02d-%02d", Year, Month, Day);
            if (CommonFc.diffOfDate(todayDate, strToday) == 1) {
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha(0.5F);
            } else {
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same next-arrow check as nextButtonEnable, against the current Year/Month/Day.
     */
    private void todayChk() {
        try {
            String todayDate = CommonFc.endDate();
            String strToday = String.format("%4d-%02d-%02d", Year, Month, Day);
            if (CommonFc.diffOfDate(todayDate, strToday) == 1) {
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha(0.5F);
            } else {
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Re-applies the app resources when the view is torn down.
        CommonFc.SetResources(getActivity());
    }

    /**
     * Makes visible again the meal block that goNextStep hid. The try block means a call before
     * the view exists only prints a trace.
     */
    public void showContents() {
        try {
            View findView = view.findViewById(R.id.llMealContents);
            findView.setVisibility(LinearLayout.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by goNextStep so that the meal rows under the added fragment become invisible while
     * still keeping their space in the layout.
     */
    public void hideContents() {
        try {
            View findView = view.findViewById(R.id.llMealContents);
            findView.setVisibility(LinearLayout.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
