/*
 * Shows a community challenge that is in progress, built from the ChallengeInfoVO passed in the
 * "DATA" intent extra. onCreate fills the header (title, subtitle, banner, D-day graph) and wires
 * a tap on the description area that opens ChallengeCommonDescription with the same object. It
 * also builds a two-page NonScrollViewPager: both fragments get this activity and the same data
 * object through direct field writes. Tab taps move the pager and hide the keyboard, and every
 * page change restyles the tabs and calls reload() on the page selected.
 */
package bodykey.challenge.ui.community;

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

/**
 * 커뮤니티형 진행중
 */
public class ChallengeCommunityPlaying extends BaseActivity {
	private PagerAdapter mAdapter;
	private NonScrollViewPager viewPager;
	/**
	 * Two prebuilt pages whose array index equals their pager position; PagerAdapter.getItem
	 * returns straight from this array.
	 */
	private BaseFragment[] mFragments;
	
	private LinearLayout ll_tab_a, ll_tab_b;
	private TextView tv_tab_a, tv_tab_b;
	private ImageView iv_tab_line_a,iv_tab_line_b;
	
	private ChallengeInfoVO data;
	
	private ImageButton btn_desc;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private LinearLayout ll_challenge_ui_title;

    private ImageView iv_banner;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_community_playing);
		// The extra must be present, because the banner call below reads data.BannerImage right
		// away.
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		setTitle();
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);

		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);
        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // Only an exact empty title hides the button; a null title would throw here.
        if (data.getChallengeTitle().equals("")) {
            btn_desc.setVisibility(View.GONE);
        }

        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
		li_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				    // Copies the current header text into the data before it is sent, so the
				    // description screen receives it; any exception is printed and the tap then
				    // opens nothing.
				    data.navigationTitle = ((TextView) findViewById(R.id.tv_common_ui_header_title)).getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);
					Intent i = new Intent();
					i.putExtra("DATA", data);
		    		i.setClass(mContext, ChallengeCommonDescription.class);
		    		startActivity(i);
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
		
		// Each page is built with its index, and its activity and data are set as plain fields
		// rather than through fragment arguments.
		mFragments = new BaseFragment[2];
		mFragments[0] = new Community_Play_Pager_A_View(0);
		mFragments[1] = new Community_Play_Pager_B_View(1);
		
		((Community_Play_Pager_A_View)mFragments[0]).mBaseActivity = this;
		((Community_Play_Pager_A_View)mFragments[0]).data = data;
		((Community_Play_Pager_B_View)mFragments[1]).mBaseActivity = this;
		((Community_Play_Pager_B_View)mFragments[1]).data = data;
			
		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// With only two pages, a limit of 2 keeps both pages alive while switching tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int idx) {
				// Index 0 makes tab A fully opaque white and underlined; any other index does the
				// same for tab B, and the other tab gets the 0x66 alpha.
				if(idx==0){
					tv_tab_a.setTextColor(0xFFFFFFFF);
					tv_tab_b.setTextColor(0x66FFFFFF);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
				}else{
					tv_tab_a.setTextColor(0x66FFFFFF);
					tv_tab_b.setTextColor(0xFFFFFFFF);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
				}
                // The page is reloaded every time it becomes the selected one, not only on first
                // display.
                mFragments[idx].reload();
			}
			
		});
		
		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0,true);
				// Uses the tapped tab's window token, so a keyboard opened by a page's input is
				// dismissed when switching.
				hideKeyboard(v);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1,true);
				hideKeyboard(v);
			}
		});

        ll_challenge_ui_title = (LinearLayout) findViewById(R.id.common_layout_bodykeychallengeapp_challenge_ui_title);
        // A tap on the title area only dismisses the soft keyboard.
        ll_challenge_ui_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });

        // A title equal to the generic community title string is shown as empty; any other title
        // is shown as is.
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle().equals(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_title)) ? "" : data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		int goingCount = Util.strToInt(data.getStartDuration());
		int remainCount = Util.strToInt(data.getEndDuration());
		// The "START_TM" state (any letter case) draws the graph in "TM" mode from the start
		// seconds; every other state draws day counts.
		if (data.getJoinState().equalsIgnoreCase("START_TM")) {
			graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
		} else {
			int totalCount = goingCount + remainCount;
			// Elapsed share, e.g. going 3 and remaining 7 give 3/10*100 = 30; if both are 0 the
			// float division gives NaN, which the int cast turns into 0.
			int percent = (int) (((float) goingCount / totalCount) * 100);

			// The graph's total field is set to the elapsed days before setData is called.
			graph_main_ui_maindash_adapter_dday.total = goingCount;

			graph_main_ui_maindash_adapter_dday.setData(String.valueOf(remainCount), percent);
			// Forces a redraw with the new values.
			graph_main_ui_maindash_adapter_dday.invalidate();
		}
	}
	
	/**
	 * Serves the prebuilt mFragments by position instead of creating pages on demand.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int idx) {
			return mFragments[idx];
		}

		@Override
		public int getCount() {
			return mFragments == null ? 0 : mFragments.length;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page count as changed, so a notifyDataSetChanged would
			// make the pager drop and re-request both pages.
			return POSITION_NONE;
		}
	}
	
	// keyboard 숨기기
    private void hideKeyboard(View view){
    	// Hides the soft keyboard tied to the given view's window, with no extra flags.
    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  
}
