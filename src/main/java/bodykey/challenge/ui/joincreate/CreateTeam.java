/*
 * Builds the team-creation screen: a header with back navigation, a container of badge categories
 * and a create button. onCreate runs define to bind views and listeners, then init, which fills
 * alBadgeList through test_code and lays out each category as a title followed by rows of up to
 * five equally wide badge icons. Badge icons are focusable in touch mode, so a tapped icon keeps
 * focus. When create is pressed, StartTeam is opened and the focused icon's tag is read back from
 * llMainLayout; that tag is a running number across all categories.
 */
package bodykey.challenge.ui.joincreate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;

import java.util.ArrayList;

public class CreateTeam extends BaseActivity implements View.OnClickListener{

    /**
     * Categories to render, each a title plus its badge items; assigned only by test_code, which
     * init calls before laying them out.
     */
    private ArrayList<CreateTeamCategoryVO> alBadgeList;

    /**
     * Receives, in order, each category title, that category's badge rows, and finally the bottom
     * spacer.
     */
    private LinearLayout llMainLayout;

    //상태변수
    private int activeColor;
    private int inActiveColor;

    //LayoutParam
    private LinearLayout.LayoutParams lpRowParams;
    /**
     * lpItemParams is one instance shared by every badge cell, which works because nothing changes
     * it after init sets it; lpRowParams, by contrast, is rebuilt for each row so every row keeps
     * its own top margin.
     */
    private LinearLayout.LayoutParams lpItemParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_createjoin_createteam);

        // define must run first, because init adds views into llMainLayout, which define looks up.
        define();
        init();
    }

    /**
     * The back button and the create button both use this activity as their click listener, and
     * onClick tells them apart by view id.
     */
    private void define(){
        //Header
        ImageView btnHeaderBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnHeaderBack.setOnClickListener(this);
        TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tvHeaderTitle.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_create_team_title);

        //Team List
        llMainLayout = (LinearLayout) findViewById(R.id.rl_challenge_ui_joincreate_create_team_symbol_layout);

        //Button
        Button btnCreate = (Button) findViewById(R.id.btn_challenge_ui_joincreate_create_team_create);
        btnCreate.setOnClickListener(this);
    }

    private void init(){

        // Must come before the null check: test_code is the only place alBadgeList is assigned, so
        // without it the whole layout below is skipped.
        test_code();

        if(alBadgeList != null) {

            //Color
            activeColor = Color.rgb(60, 79, 94);
            // activeColor becomes the text color of every category title; both colors are set here
            // before any view is built.
            inActiveColor = Color.rgb(210, 214, 218);


            //item Layout Size
            lpItemParams= new LinearLayout.LayoutParams( 0, getPixelFromDp(50));
            lpItemParams.weight = 1;
            lpItemParams.gravity = Gravity.CENTER;


            //하나의 팀 TAG를 구분하기 위한 TAG;
            int Tag = 0;

            // Free slots left in the current row: reset to 5 when a row starts and decremented
            // once per badge. A value of 0 means the row is full; a positive value on a category's
            // last badge is the number of empty slots to pad.
            int jIndex = 5;

            // Only a placeholder: j is 0 on the first badge of every category, so a fresh row
            // always replaces this one before it is used.
            LinearLayout llrowLayout = new LinearLayout(this);

            for(int i = 0 ; i < alBadgeList.size() ; i++){


                //Mark : TextView
                TextView categoryTitle = new TextView(this);
                categoryTitle.setTextSize(16.5f);
                categoryTitle.setTextColor(activeColor);


                categoryTitle.setText(alBadgeList.get(i).title);

                LinearLayout.LayoutParams llCategoryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Category titles get 22dp above and below, converted to pixels for the current
                // screen density.
                llCategoryParams.topMargin = getPixelFromDp(22);
                llCategoryParams.bottomMargin = getPixelFromDp(22);

                categoryTitle.setLayoutParams(llCategoryParams);
                llMainLayout.addView(categoryTitle);


                //badge layout
                ArrayList<CreateTeamItemVO> badgeItemList = alBadgeList.get(i).badgeList;

                // badgeList must be non-null. An empty list adds only the title and no rows. Each
                // category starts its rows afresh, because j and therefore pos restart at 0.
                for(int j = 0 ; j < badgeItemList.size() ; j++){

                    int pos = j % 5;

                    // A new horizontal row starts at j = 0, 5, 10 and so on, giving at most five
                    // badges per row.
                    if(pos == 0){

                        jIndex = 5;

                        //ROW Layout
                        llrowLayout = new LinearLayout(this);
                        llrowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    }

                    jIndex--;


                    //Item Layout
                    LinearLayout llItemLayout = new LinearLayout(this);
                    llItemLayout.setOrientation(LinearLayout.VERTICAL);

                        //Image button
                        final int clickIndex   = j;
                        ImageView badgeIcon = new ImageView(this);
                        // Tag is not reset per category, so tags run on across categories: with
                        // the data from test_code, Strength gets 0–5, Flexibility 6–9 and the
                        // three single-badge categories 10, 11 and 12. This number is what
                        // onClickCreateTeam reads back.
                        badgeIcon.setTag(Tag++);
                        // Items whose teamIcon was never assigned show the default drawable from
                        // CreateTeamItemVO.
                        badgeIcon.setImageResource(badgeItemList.get(j).teamIcon);
                        badgeIcon.setFocusable(true);
                        // Focusable in touch mode, so a tap gives the icon focus; that focus is
                        // what onClickCreateTeam uses to find the chosen badge.
                        badgeIcon.setFocusableInTouchMode(true);
                        badgeIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // clickIndex is the badge's position within its own category, not
                                // the running tag.
                                Log.e("","클릭 : " + clickIndex );
                            }

                        });
                        llItemLayout.addView(badgeIcon);

                    llItemLayout.setLayoutParams(lpItemParams);
                    llrowLayout.addView(llItemLayout);


                    // A full row is attached as soon as its fifth badge is added. The first row of
                    // a category (j < 5) gets no top margin and later full rows get 29dp. For
                    // example, Strength's badge at j = 4 drops jIndex to 0 and adds the first row
                    // with margin 0.
                    if(jIndex == 0){
                        Log.e("ITEM-FOR","llMainLayout 생성 ");
                        lpRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        if(j < 5){
                            lpRowParams.topMargin = 0;
                        }
                        else {
                            lpRowParams.topMargin = getPixelFromDp(29);
                        }


                        Log.e("ITEM-FOR","ROW lpRowParams : " + lpRowParams.topMargin + " / j :" + j);
                        llrowLayout.setLayoutParams(lpRowParams);
                        llMainLayout.addView(llrowLayout);
                    }else {
                        // A partial last row is padded with an empty cell weighted by the free
                        // slot count, so its badges keep one fifth of the width. Strength has 6
                        // badges: j = 5 opens a row, jIndex becomes 4, and a weight-4 filler is
                        // added with an 18dp margin since j >= 5. Flexibility has 4 badges: it
                        // ends at jIndex 1, gets a weight-1 filler and a 10dp margin. When the
                        // count is a multiple of 5, the full-row branch has already attached the
                        // last row.
                        if(j == (badgeItemList.size() - 1) ){

                            LinearLayout llItemLayout1 = new LinearLayout(this);
                            LinearLayout.LayoutParams lpTmpParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lpTmpParams.weight = jIndex;
                            llItemLayout1.setLayoutParams(lpTmpParams);
                            llrowLayout.addView(llItemLayout1);

                            lpRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            if(j < 5){
                                lpRowParams.topMargin = getPixelFromDp(10);
                            }
                            else {
                                lpRowParams.topMargin = getPixelFromDp(18);
                            }


                            Log.e("ITEM-FOR","ROW last lpRowParams : " + lpRowParams.topMargin + " / j :" + j);
                            llrowLayout.setLayoutParams(lpRowParams);
                            llMainLayout.addView(llrowLayout);
                        }
                    }

                    Log.e("ITEM-FOR","pos" + pos + " / i " + i);
                }
            }

            //아래 공간 맞추기
            View tmpBottomView = new View(this);
            // A 16dp spacer is added after all categories so the last row does not sit flush
            // against the container's bottom edge.
            LinearLayout.LayoutParams llBottomViewarams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  getPixelFromDp(16));
            tmpBottomView.setLayoutParams(llBottomViewarams);
            llMainLayout.addView(tmpBottomView);
        }
    }

    /**
     * Fills alBadgeList with fixed categories: Strength with six badges, Flexibility with four,
     * and TEST 1–3 with one each. The Hulk item gets no icon, so it uses the class default.
     */
    private void test_code(){

        alBadgeList = new ArrayList<>();

        CreateTeamCategoryVO t1 = new CreateTeamCategoryVO();
        t1.title = "Strength";
        t1.badgeList = new ArrayList<>();
        {
            CreateTeamItemVO t1_1 = new CreateTeamItemVO();
            t1_1.teamTitle = "BurnKcal";
            t1_1.teamIcon = R.drawable.create_team_symbol_1;
            t1.badgeList.add(t1_1);

            CreateTeamItemVO t1_11 = new CreateTeamItemVO();
            t1_11.teamTitle = "BurnKcal";
            t1_11.teamIcon = R.drawable.create_team_symbol_1;
            t1.badgeList.add(t1_11);

            CreateTeamItemVO t1_12 = new CreateTeamItemVO();
            t1_12.teamTitle = "20%Muscle";
            t1_12.teamIcon = R.drawable.create_team_symbol_1;
            t1.badgeList.add(t1_12);

            CreateTeamItemVO t1_13 = new CreateTeamItemVO();
            t1_13.teamTitle = "MuscleMania";
            t1_13.teamIcon = R.drawable.create_team_symbol_1;
            t1.badgeList.add(t1_13);

            CreateTeamItemVO t1_14 = new CreateTeamItemVO();
            t1_14.teamTitle = "Hulk";
            t1.badgeList.add(t1_14);

            CreateTeamItemVO t1_15 = new CreateTeamItemVO();
            t1_15.teamTitle = "WeekendPress";
            t1_15.teamIcon = R.drawable.create_team_symbol_1;
            t1.badgeList.add(t1_15);
        }
        alBadgeList.add(t1);


        CreateTeamCategoryVO t11 = new CreateTeamCategoryVO();
        t11.title = "Flexibility";
        t11.badgeList = new ArrayList<>();
        {
            CreateTeamItemVO t2_1 = new CreateTeamItemVO();
            t2_1.teamTitle = "BurnKcal-1";
            t2_1.teamIcon = R.drawable.create_team_symbol_1;
            t11.badgeList.add(t2_1);

            CreateTeamItemVO t2_11 = new CreateTeamItemVO();
            t2_11.teamTitle = "BurnKcal-2";
            t2_11.teamIcon = R.drawable.create_team_symbol_1;
            t11.badgeList.add(t2_11);

            CreateTeamItemVO t2_12 = new CreateTeamItemVO();
            t2_12.teamTitle = "BurnKcal-3";
            t2_12.teamIcon = R.drawable.create_team_symbol_1;
            t11.badgeList.add(t2_12);

            CreateTeamItemVO t2_13 = new CreateTeamItemVO();
            t2_13.teamTitle = "BurnKcal-4";
            t2_13.teamIcon = R.drawable.create_team_symbol_1;
            t11.badgeList.add(t2_13);
        }
        alBadgeList.add(t11);

        CreateTeamCategoryVO t12 = new CreateTeamCategoryVO();
        t12.title = "TEST 1";
        t12.badgeList = new ArrayList<>();
        {
            CreateTeamItemVO t3_1 = new CreateTeamItemVO();
            t3_1.teamTitle = "BurnKcal";
            t3_1.teamIcon = R.drawable.create_team_symbol_1;
            t12.badgeList.add(t3_1);
        }
        alBadgeList.add(t12);

        CreateTeamCategoryVO t13 = new CreateTeamCategoryVO();
        t13.title = "TEST 2";
        t13.badgeList = new ArrayList<>();
        {
            CreateTeamItemVO t4_1 = new CreateTeamItemVO();
            t4_1.teamTitle = "BurnKcal";
            t4_1.teamIcon = R.drawable.create_team_symbol_1;
            t13.badgeList.add(t4_1);
        }
        alBadgeList.add(t13);

        CreateTeamCategoryVO t14 = new CreateTeamCategoryVO();
        t14.title = "TEST 3";
        t14.badgeList = new ArrayList<>();
        {
            CreateTeamItemVO t5_1 = new CreateTeamItemVO();
            t5_1.teamTitle = "BurnKcallakjsdflkajhsdlkfjahlsdf";
            t5_1.teamIcon = R.drawable.create_team_symbol_1;
            t14.badgeList.add(t5_1);
        }
        alBadgeList.add(t14);
    }

    private int getPixelFromDp(float dp){
        // Scales dp by the display density and truncates toward zero; for example, 22dp at density
        // 2.75 is 60.5, which gives 60 px.
        int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

        return result;
    }

    private void onClickCreateTeam(){

        // StartTeam is started without extras and without finishing this screen; the focus lookup
        // below still runs here afterwards.
        Intent intent = new Intent(this, StartTeam.class);
        startActivity(intent);

        // No badge may be focused yet
        ImageView test = (ImageView) llMainLayout.findFocus();
        if (test != null) {
            String str;
            // The tag is the Integer assigned from Tag while the rows were built.
            str = test.getTag().toString();
            Log.e("","Tag : "  + str );
        }
    }

    @Override
    public void onClick(View v) {

        // Both listeners set in define arrive here; any other id is ignored.
        int id = v.getId();
        if (id == R.id.btn_common_ui_header_back) {
            finish();
        } else if (id == R.id.btn_challenge_ui_joincreate_create_team_create) {
            onClickCreateTeam();
        }

    }
}
