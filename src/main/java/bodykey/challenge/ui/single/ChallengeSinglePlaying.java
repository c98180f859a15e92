/*
 * Shows a single challenge after joining: a banner, title, subtitle and D-day graph at the top,
 * with two tabs below backed by a ViewPager of two fragments. onCreate reads the challenge from
 * the "DATA" extra and gives the same object, plus this activity, to both fragments before the
 * adapter is attached. Tapping a tab or paging to it updates the tab colours and underline and
 * calls reload() on that page's fragment. The description area opens ChallengeCommonDescription
 * with the challenge, after copying the header title into it.
 */
package bodykey.challenge.ui.single;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.utils.NonScrollViewPager;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.ChallengeCommonDescription;
import bodykey.challenge.ui.graph.GraphDday;

public class ChallengeSinglePlaying extends BaseActivity {

    /**
     * Challenge from the "DATA" extra, shared by reference with both pager fragments and with the
     * description screen.
     */
    private ChallengeInfoVO data;


    private ImageButton btn_desc;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private LinearLayout ll_tab_a;
    private TextView tv_tab_a;
    private ImageView iv_tab_line_a;
    private LinearLayout ll_tab_b;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_b;
    private NonScrollViewPager viewPager;

    private ImageView iv_banner;

    private LinearLayout ll_challenge_ui_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_single_playing);

        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setTitle();

        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        //Direction 싱글은 타이틀없음
        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // The description button is hidden only when the title is exactly empty; a null title
        // would throw here.
        if (data.getChallengeTitle().equals("")) {
            btn_desc.setVisibility(View.GONE);
        }

        // Before opening the description, the text of the current header title is copied into
        // data.navigationTitle, so the next screen receives it in the same extra; any exception is
        // only printed.
        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
        li_desc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    data.navigationTitle = ((TextView)findViewById(R.id.tv_common_ui_header_title)).getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);
                    Intent intent = new Intent();
                    intent.putExtra("DATA", data);
                    intent.setClass(mContext, ChallengeCommonDescription.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        // Fragment indices 0 and 1 match the tab order, and mBaseActivity and data are assigned
        // directly after construction, so the fragments have them before the adapter creates their
        // views.
        mFragments = new BaseFragment[2];
        mFragments[0] = new Single_Play_Pager_A_View(0);
        mFragments[1] = new Single_Play_Pager_B_View(1);

        ((Single_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((Single_Play_Pager_A_View) mFragments[0]).data = data;

        ((Single_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
        ((Single_Play_Pager_B_View) mFragments[1]).data = data;

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild them, and
        // reload() is the refresh path instead.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets opaque white text and a visible underline, and the other
                // tab gets white text at 0x66 alpha with its underline hidden.
                if (position == 0) {
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                } else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                }
                // Every page change refreshes the fragment that has become visible.
                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both tabs move with smooth scrolling and close the soft keyboard.
        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, true);
                hideKeyboard(v);
            }
        });

        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
                hideKeyboard(v);
            }
        });

        //챌린지 타이틀 키보드 내림
        ll_challenge_ui_title = (LinearLayout) findViewById(R.id.common_layout_bodykeychallengeapp_challenge_ui_title);
        // Tapping the title area only closes the soft keyboard.
        ll_challenge_ui_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
            }
        });


        // When the title equals the app's single-challenge title string, an empty title is shown
        // instead.
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle().equals(getString(R.string.bodykeychallengeapp_challenge_ui_single_title)) ? "" : data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());


        int goingCount = Util.strToInt(data.getStartDuration());
        int remainCount = Util.strToInt(data.getEndDuration());

        // A join state of "START_TM" (case-insensitive) or a negative elapsed count shows the "TM"
        // mode with 0% and the start second.
        if("START_TM".equalsIgnoreCase(data.getJoinState())){
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond() /*데이타값*/);
        } else if(goingCount < 0){
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond() /*데이타값*/);
        }else{
            // The percentage is the share of days elapsed: 10 elapsed and 30 remaining give 10 /
            // 40 × 100 = 25; with both at 0, the float division gives NaN, which the int cast
            // turns into 0.
            int totalCount = goingCount + remainCount;

            int percent = (int) (((float) goingCount / totalCount) * 100);
            graph_main_ui_maindash_adapter_dday.total = goingCount;
            graph_main_ui_maindash_adapter_dday.setData(String.valueOf(remainCount), percent);
            graph_main_ui_maindash_adapter_dday.invalidate();
        }
    }

    /**
     * Hands the week key and this context to CommonFc.SetWeekLocal.
     */
    private String SetWeekLocal(String strKey) {
        return CommonFc.SetWeekLocal(mContext, strKey);
    }

    /**
     * Uses the window token of the tapped view to close the soft keyboard.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private BaseFragment[] mFragments;
    private PagerAdapter mAdapter;

    /**
     * Serves pages straight from mFragments, so the page count and order follow that array.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return mFragments[index];
        }

        @Override
        public int getCount() {
            // Returns 0 while the array is null, so the pager shows no pages before onCreate fills
            // it.
            return mFragments == null ? 0 : mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the adapter treat every page as changed, so a data-set change
            // asks getItem for all pages again.
            return POSITION_NONE;
        }

    }

}
