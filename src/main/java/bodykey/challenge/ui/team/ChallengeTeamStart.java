/*
 * Shows a team challenge that has not started yet. The ChallengeInfoVO comes from the intent's
 * "DATA" extra and fills the title, subtitle and banner. The d-day graph and the description
 * button are hidden. onCreate runs setTitle, setLayout and init in that order, and init relies on
 * the views that setLayout found. Two tab fragments share this activity and the data object;
 * selecting a tab recolours its label, moves the underline and reloads that page.
 */
package bodykey.challenge.ui.team;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import bodykey.challenge.ui.graph.GraphDday;

/**
 * 시작전인 챌린지 화면
 */
public class ChallengeTeamStart extends BaseActivity {

	private ChallengeInfoVO teamInfoData;
	
	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private ImageView iv_banner;
    private ImageButton btn_desc;

	private BaseFragment[] mFragments;
	private PagerAdapter mAdapter;
	private NonScrollViewPager viewPager;
	private LinearLayout ll_tab_a;
	private TextView tv_tab_a;
	private ImageView iv_tab_line_a;
	private LinearLayout ll_tab_b;
	private TextView tv_tab_b;
	private ImageView iv_tab_line_b;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_start);
		// setLayout and init dereference teamInfoData with no null check, so the "DATA" extra must
		// be present.
		teamInfoData = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		
		setTitle();

		setLayout();
		
		init();
	}

	@Override
	protected void onResume() {
		// Does nothing beyond the base class; no data is refreshed on resume.
		super.onResume();

	}
	
	private void setLayout(){
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		// Before the start there is nothing to count toward, so the graph is removed from the
		// layout.
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, teamInfoData.BannerImage, iv_banner, R.drawable.test_layer);

		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		// The description button is always hidden on this screen.
		btn_desc.setVisibility(View.GONE);
	}
	
	private void init(){
		String title =  teamInfoData.getChallengeTitle();
		// A title equal to the generic team title resource is shown as blank.
		title = title.equals(getString(R.string.bodykeychallengeapp_challenge_ui_team_title)) ? "" : title;
		tv_main_ui_challengeinfo_title.setText(title);
		tv_main_ui_challengeinfo_subtitle.setText(teamInfoData.getChallengeSubtitle());
		ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
		ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

		// Index 0 and 1 match tab a and tab b. Each fragment gets the activity and the shared data
		// through direct field assignment.
		mFragments = new BaseFragment[2];
		mFragments[0] = (BaseFragment) new Team_Start_Pager_A_View(0);
		mFragments[1] = (BaseFragment) new Team_Start_Pager_B_View(1);
		
		((Team_Start_Pager_A_View)mFragments[0]).mBaseActivity = this;
		((Team_Start_Pager_A_View)mFragments[0]).teamInfoData = teamInfoData;
		((Team_Start_Pager_B_View)mFragments[1]).mBaseActivity = this;
		((Team_Start_Pager_B_View)mFragments[1]).teamInfoData = teamInfoData;
		
		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// Both pages stay alive, because the limit covers the whole two-page pager.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(position == 0){
					tv_tab_a.setTextColor(Color.WHITE);
					// The masked value is 0x66FFFFFF: white at alpha 0x66, about 40%, for the
					// unselected tab.
					tv_tab_b.setTextColor(0xFFFFFFFF & 0x66FFFFFF);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
				}else{
					tv_tab_a.setTextColor(0xFFFFFFFF & 0x66FFFFFF);
					tv_tab_b.setTextColor(Color.WHITE);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
				}
				// The newly selected page reloads each time it is chosen.
				mFragments[position].reload();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(0, true);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(1, true);
			}
		});
		
		// Sets the same title and subtitle again from the same data, so the visible result matches
		// the earlier assignment.
		title =  teamInfoData.getChallengeTitle();
		title = title.equals(getString(R.string.bodykeychallengeapp_challenge_ui_team_title)) ? "" : title;
		tv_main_ui_challengeinfo_title.setText(title);
		tv_main_ui_challengeinfo_subtitle.setText(teamInfoData.getChallengeSubtitle());
	}

	/**
	 * Returns the prebuilt fragments from mFragments instead of creating new ones.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}
		@Override
		public int getCount() {
			// Returns 0 if asked before mFragments is assigned.
			return mFragments == null ? 0 : mFragments.length;
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes each notifyDataSetChanged rebuild both pages from getItem.
			return PagerAdapter.POSITION_NONE;
		}
	};
	
}
