/*
 * Builds the home dashboard page: a body-fat graph, three small graphs for steps, food energy and
 * sleep, a quest list taken from the first challenge, and tap areas that open the matching detail
 * screens. onCreateView inflates the layout, binds views and click handlers, fills the quest
 * adapter, then calls setInit. onResume calls setInit again, so the figures follow the shared
 * user-info object held by BodykeyChallengeApp.MainData each time the page returns. setInit
 * formats those values in the saved energy unit and turns raw figures into percentages capped at
 * 100 for the graphs. The click handlers use mContext, which comes either from the constructor or
 * from the host activity.
 */
package bodykey.main.ui.maindash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bodykey.assesment.main.BodykeySeaExerciseVideoActivity;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.base.interfaces.ChallengeChallengeInfoVO;
import bodykey.base.interfaces.ChallengeQuestListVO;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.challenge.base.activity.BaseSetTitle;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.graph.GraphMainDash;
import bodykey.challenge.ui.graph.GraphMainDashSmall;
import bodykey.exercise.ui.main.SportsMainActivity;
import bodykey.inbody.main.InBodyActivity;
import bodykey.nutrition.main.FoodMainActivity;
import bodykey.sleep.main.SleepActivity;

import com.dornetra.taiwan.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lint check is suppressed because the fragment takes arguments through a constructor. A fragment
 * recreated by the system goes through the empty constructor, which leaves myChallenge null;
 * mContext is then taken from the host activity in onCreateView.
 */
@SuppressLint("ValidFragment")
public class MainDashFragment extends Fragment {
    private TextView tvMyKcal,tvMySteps, tvMySleepH,
            tvMySleepTimeH,tvMySleepTimeM, tvGoalSteps,  tvGoalKcal;

    /**
     * Large body-fat graph; setInit gives it the three band widths, the user marker and the label
     * colors.
     */
    private GraphMainDash graphMinDash;

    /**
     * Small progress graphs; each receives a 0 to 100 percent and a color that changes once the
     * percent reaches 100.
     */
    private GraphMainDashSmall graphSteps, graphKcal, graphSleep;
    private Context mContext;
    private TextView tvMyKcalUnit;

    /**
     * Challenge list shared with the pager adapter; only the first entry's quests are shown on
     * this page.
     */
    private ArrayList<ChallengeChallengeInfoVO> myChallenge;

    public MainDashFragment() {
    }

    public MainDashFragment(Context con, ArrayList<ChallengeChallengeInfoVO> dataArr) {
        mContext = con;
        myChallenge = dataArr;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonFc.log(getClass());
        if (mContext == null) mContext = getActivity();
        View  v = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_first, null);
        BaseSetTitle.inFragment(this);



        tvMySteps = (TextView)v.findViewById(R.id.tvMySteps);
        tvMyKcal = (TextView)v.findViewById(R.id.tvMyKcal);
        tvMySleepTimeH = (TextView)v.findViewById(R.id.tvMySleepTimeH);
        tvMySleepH = (TextView)v.findViewById(R.id.tvMySleepH);

        tvMySleepTimeM = (TextView)v.findViewById(R.id.tvMySleepTimeM);
        tvGoalSteps = (TextView)v.findViewById(R.id.tvGoalSteps);
        tvGoalKcal = (TextView)v.findViewById(R.id.tvGoalKcal);

        graphMinDash = (GraphMainDash)v.findViewById(R.id.graph_main_ui_maindash_adapter_GraphMainDash);

        graphSteps = (GraphMainDashSmall)v.findViewById(R.id.graphSteps);
        graphKcal = (GraphMainDashSmall)v.findViewById(R.id.graphKcal);
        graphSleep = (GraphMainDashSmall)v.findViewById(R.id.graphSleep);

        tvMyKcalUnit = (TextView)v.findViewById(R.id.tv_bodykeychallengeapp_challenge_maindash_kcal);


        //InBody 그래프 누른 경우
        View viewInbody = v.findViewById(R.id.graph_main_ui_maindash_adapter_GraphMainDash);
        viewInbody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickInboy();
                CommonFc.sendEventTricker(mContext, "Evt_MainDash_Inbody");
            }
        });
        //걸음그래프
        View viewSteps = v.findViewById(R.id.ly_main_ui_steps);
        viewSteps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSteps();
                CommonFc.sendEventTricker(mContext, "Evt_MainDash_Steps");
            }
        });
        //kcal 그래프
        View viewKcal = v.findViewById(R.id.ly_main_ui_kcal);
        viewKcal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickKcal();
                CommonFc.sendEventTricker(mContext, "Evt_MainDash_Kcal");
            }
        });
        //수면 그래프
        View viewHour = v.findViewById(R.id.ly_main_ui_hour);
        viewHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickHour();
                CommonFc.sendEventTricker(mContext, "Evt_MainDash_Sleep");
            }
        });

        // Declared final because the anonymous item-click listener below refers to the list and
        // its adapter.
        final ListView lvQuest = (ListView)v.findViewById(R.id.lv_main_ui_maindash_adapter_quest_list);

        final MainDashQuestListAdapter aQuest = new MainDashQuestListAdapter(mContext);
        lvQuest.setAdapter(aQuest);

        // Only myChallenge.get(0) feeds the quest list; an empty or null list leaves the adapter
        // empty.
        if(myChallenge != null && myChallenge.size() > 0){

            ChallengeChallengeInfoVO item = myChallenge.get(0);
            if(item != null && item.getQuestList() != null){

                for(ChallengeQuestListVO tmp : item.getQuestList()){
                    aQuest.addItem(tmp);
                }

            }
        }

        lvQuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row index to the adapter so it can update that quest's shown
                // state.
                aQuest.changeState(position);
            }
        });

        LinearLayout layoutAdvice = (LinearLayout)v.findViewById(R.id.layoutAdvice);
        layoutAdvice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, BodykeySeaExerciseVideoActivity.class);
                mContext.startActivity(i);
                CommonFc.sendEventTricker(mContext, "Evt_MainDash_Advice");
            }
        });
        // Fills all values once at creation; onResume refills them on later returns.
        setInit();
        return v;
    }
    /**
     * Reads the current user info and writes every number, unit label and graph on the page; it
     * runs from both onCreateView and onResume, so it must only overwrite views, never add to
     * them.
     */
    private void setInit(){

        ChallengeUserInfoVO info = BodykeyChallengeApp.MainData.getUserInfo();

        tvMySteps.setText(info.getSteps());
        tvGoalSteps.setText(info.getStepsGoal());
        // Both energy values are set here as raw kcal strings; the unit branch below sets them
        // again, converting them in the kJ case.
        tvMyKcal.setText((info.getFoodKcal()));
        tvGoalKcal.setText((info.getFoodKcalGoal()));

        //메인 대쉬보드 칼로리 데이터 값 저장
        NemoPreferManager.setMyKcal(getActivity(),info.getFoodKcalGoal());

        //칼로리 단위 kj로 변환
        if(NemoPreferManager.getUnitEnergy(getContext()) !=null && BodykeyChallengeApp.context.getResources()
                .getString(R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(getContext()))) {// kcal일 경우
            tvMyKcalUnit.setText(getContext().getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_first_kcal2));
            tvMyKcal.setText(info.getFoodKcal());
            tvGoalKcal.setText((info.getFoodKcalGoal()));
        }else{
            // Any saved unit other than the kcal setting string, including none saved at all,
            // shows kJ.
            tvMyKcalUnit.setText(getContext().getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
            // An empty or non-numeric kcal or goal string converts as 0.
            double dbKj = UnitEnergy.calcKcalToKjSimple((float) Util.strToDouble(info.getFoodKcal()));
            tvMyKcal.setText(CommonFc.df.format(dbKj));
            double db = UnitEnergy.calcKcalToKjSimple((float) Util.strToDouble(info.getFoodKcalGoal()));
            tvGoalKcal.setText(CommonFc.df.format(db));
        }

        //수면시간
        int sleepTime = Util.strToInt(info.getSleepTime());

        // A value of 0 shows 0 hours and 00 minutes and leaves tvMySleepH at its layout
        // visibility.
        if(sleepTime == 0){
            tvMySleepTimeH.setText("0");
            tvMySleepTimeM.setText("00");
        }else{
            // The value is in minutes: 450 gives 7 hours and 30 minutes; minutes are not
            // zero-padded, so 425 shows 7 and 5.
            int sleepTimeH = sleepTime / 60;
            int sleepTimeM = sleepTime%60;
            tvMySleepH.setVisibility(View.VISIBLE);
            tvMySleepTimeH.setText(sleepTimeH+"");
            tvMySleepTimeM.setText(sleepTimeM+"");
        }

        ArrayList<ChallengeUserInfoVO> alMemberList = new ArrayList<ChallengeUserInfoVO>();

        // Lower and upper bounds of the normal body-fat band, in percent.
        int pbf_min = Util.strToInt(info.getPBF_MIN());
        int pbf_max = Util.strToInt(info.getPBF_MAX());
        float pbf_ = Float.parseFloat(info.getPBF());

        float pbf = pbf_;

        // Scale maximum for the graph is the upper bound plus 30, capped at 100 below; with
        // pbf_max 20 the scale runs to 50.
        int total = pbf_max + 30;

        CommonFc.log(pbf_min);
        CommonFc.log(pbf_max);
        CommonFc.log(pbf);
        CommonFc.log("total: " + total);

        String type = "";
        Bitmap bmp = null;
        int typeColor = 0;
        // A body-fat value of 0 skips the category, leaving an empty label, no image and color
        // index 0.
        if(pbf != 0){
            if(pbf <= pbf_min){ //저체중
                typeColor = 0;
                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_under);
                type = getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_first_unber);
            }else if(pbf <= pbf_max){	//보통
                typeColor = 1;
                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_normal);
                type = getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_first_normal);
            }else{														//비만
                typeColor = 2;
                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_over);
                type = getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_first_over);
            }
        }

        if(total > 100) { total = 100;}

        // Band widths as percentages of the scale: with min 10, max 20 and total 50, under is 20,
        // normal is 40 minus 20 giving 20, and over is 100 minus 40 giving 60.
        int underPBF 	= makePercent(pbf_min, total);
        int normalPBF 	= makePercent(pbf_max, total);
        normalPBF 	= normalPBF - underPBF;
        int overPBF 	= 100 - normalPBF - underPBF;

        // Occurs when both bounds are 0 (total 30, under and normal 0); the over band is then
        // cleared so the graph shows no bands.
        if(overPBF == 100){
            overPBF = 0;
        }

        int rate = (int)pbf;

        ArrayList<Integer> graphList = new ArrayList<>();
        graphList.add(underPBF);
        graphList.add(normalPBF);
        graphList.add(overPBF);

        graphMinDash.setGraphList(graphList);
        // Places the user on the same scale: body fat 25 with total 50 gives a rate of 50.
        rate = (int)(rate * 100.0F / total);

        CommonFc.log(rate);

        // The rate is passed to the graph through the user-info object, which is wrapped in a
        // one-item list for setData.
        info.setAchievementRate(""+rate);
        alMemberList.add(info);

        // Without a body-fat value the graph shows a dash instead of a percentage.
        if(pbf == 0){
            graphMinDash.setData(alMemberList, "-", "", type, bmp);
        }else{
            graphMinDash.setData(alMemberList, ((int)pbf)+"%", "", type, bmp);
        }

        // The same 0, 1 or 2 category index picks both the label color and the graph color.
        graphMinDash.setStrNameColor(typeColor);
        graphMinDash.setOneColor(typeColor);
        graphMinDash.setStrSub(getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_first_body_fat_sub));


        int stepPercent = 0 ;
        // Color used when a small graph reaches 100 percent; full_Color below is the one used
        // under 100.
        int full_color = 	Color.parseColor("#4F880D");
        //걸음
        if(!info.getSteps().equals("")&&!info.getSteps().equals("0") && !info.getStepsGoal().equals("") && !info.getStepsGoal().equals("0")) {
            // Integer percent of goal: 5000 steps toward a 10000 goal gives 50; 12000 gives 120,
            // capped to 100.
            stepPercent = (Util.strToInt(info.getSteps()) * 100) / (Util.strToInt(info.getStepsGoal()));
            if (stepPercent  > 100) {
                stepPercent = 100;
            }
        }
        int full_Color = 	Color.parseColor("#8DC63F"); // 기본 초록색


        if(stepPercent == 100){
            graphSteps.setData(stepPercent, full_color);
        }else {
            graphSteps.setData(stepPercent, full_Color);
        }
        //kcal
        int kcalPercent = 0;
        // The empty and "0" checks keep the goal from being a zero divisor, provided both strings
        // are plain numbers.
        if(!info.getFoodKcal().equals("") && !info.getFoodKcal().equals("0") && !info.getFoodKcalGoal().equals("") && !info.getFoodKcalGoal().equals("0")) {
            // The cast applies to the product before the integer division: 1234.5 kcal toward a
            // 2000 goal gives 123450 / 2000 = 61.
            kcalPercent = (int) (Util.strToDouble(info.getFoodKcal()) * 100.0) / (Util.strToInt(info.getFoodKcalGoal()));
            if (kcalPercent > 100) {
                kcalPercent = 100;
            }
        }
        if(kcalPercent == 100){
            graphKcal.setData(kcalPercent, full_color);
        }else {
            graphKcal.setData(kcalPercent, full_Color);
        }

        //수면
        int sleepPercent = 0;
        // Sleep goal is a fixed 420 minutes; 210 minutes of sleep gives 50 percent.
        int goalSleeptTime = 420; // 7시간
        if(!info.getSleepTime().equals("") && !info.getSleepTime().equals("0")) {
            sleepPercent = (Util.strToInt(info.getSleepTime()) * 100) / (goalSleeptTime);
            if (sleepPercent > 100) {
                sleepPercent = 100;
            }
        }
        if(sleepPercent == 100){
            graphSleep.setData(sleepPercent, full_color);
        }else {
            graphSleep.setData(sleepPercent, full_Color);
        }
    }

    /**
     * Returns val1 as a whole percent of val2, truncated and capped at 100: 10 of 50 gives 20, 60
     * of 50 gives 100.
     */
    private int makePercent(int val1, int val2){
        float ret = ((float)val1/(float)val2*100);
        return (ret > 100) ? 100 : (int)ret ;
    }
    @Override
    public void onResume() {
        super.onResume();

        setInit();
    }

    /* 메인 대쉬보드 그래프 클릭시 해당 페이지 이동 */
    private void onClickSteps(){
        Intent intent = new Intent(mContext, SportsMainActivity.class);
        intent.putExtra("StartFrom", "Home");
        mContext.startActivity(intent);
    }

    /**
     * Opens the meal screen for the current day, but only when a food database string has been
     * saved; otherwise an alert about missing meal data is shown.
     */
    private void onClickKcal(){
        Calendar c = Calendar.getInstance();
        int Year  = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added before formatting.
        int Month = c.get(Calendar.MONTH) + 1;
        int Day   = c.get(Calendar.DAY_OF_MONTH);

        String strFoodDB = NemoPreferManager.getFoodDb(mContext);
        if(strFoodDB != null && !strFoodDB.isEmpty()) {
            Intent intent = new Intent(mContext, FoodMainActivity.class);
            // Passes today as year, two-digit month and two-digit day joined by dots.
            intent.putExtra("today", String.format("%4d.%02d.%02d", Year, Month, Day));
            mContext.startActivity(intent);
        }
        else{
            CommonFc.noticeAlert(mContext,mContext.getString(R.string.homeMsgNoMealData));
        }
    }

    private void onClickHour(){
        Intent intent = new Intent(mContext, SleepActivity.class);
        mContext.startActivity(intent);
    }

    private void onClickInboy(){
        Intent intent = new Intent(mContext, InBodyActivity.class);
        intent.putExtra("StartFrom", "Home");
        mContext.startActivity(intent);
    }
}
