/*
 * Shows one challenge's header and a two-tab pager of member-creation pages. onCreate reads a
 * ChallengeInfoVO from the "DATA" intent extra, fills the title, subtitle and banner, and hides
 * the D-day graph. It then builds two fragments that each get this activity and the same data.
 * Tapping a tab header moves the non-scrolling pager, and each page change recolors the tab
 * headers and calls reload on the fragment at that position. onAttachFragment gives the activity
 * and data to fragments the fragment manager recreates, and the adapter writes each instance it
 * hands to the pager back into mFragments, so the tabs and reload act on the fragments actually
 * shown.
 */
package bodykey.challenge.ui.grouptogroup;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;
import bodykey.base.listener.SelectListItemListener;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.utils.NonScrollViewPager;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.graph.GraphDday;

public class ChallengeGroupToGroupStartCreateMember extends BaseActivity {
	private ChallengeInfoVO data;
	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private ImageView iv_banner;
	private LinearLayout ll_tab_a;
	private LinearLayout ll_tab_b;
	private TextView tv_tab_a;
	private TextView tv_tab_b;
	private ImageView iv_tab_line_a;
	private ImageView iv_tab_line_b;
	private NonScrollViewPager viewPager;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private PagerAdapter mAdapter;
	private BaseFragment[] mFragments;
	public SelectListItemListener mSelectListItemListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_group_to_group_start_create_member);
		// The extra has to be present: without it data is null and the title lookup just below
		// throws.
		data = (ChallengeInfoVO)getIntent().getSerializableExtra("DATA");
		
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
		
		// A title equal to the team-title string resource is shown as blank, and any other title
		// is shown as given; a null title would throw here.
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle().equals(getString(R.string.bodykeychallengeapp_challenge_ui_team_title)) == true ? "" : data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);
		
		ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
		
		ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);
		
		
		// The array index equals both the pager position and the tab index: 0 is tab A and 1 is
		// tab B.
		mFragments = new BaseFragment[2];
		mFragments[0] = new GroupToGroup_Start_Create_Member_Pager_A_View(0);
		mFragments[1] = new GroupToGroup_Start_Create_Member_Pager_B_View(1);
		
		((GroupToGroup_Start_Create_Member_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((GroupToGroup_Start_Create_Member_Pager_A_View) mFragments[0]).data = data;
		((GroupToGroup_Start_Create_Member_Pager_B_View) mFragments[1]).mBaseActivity = this;
		((GroupToGroup_Start_Create_Member_Pager_B_View) mFragments[1]).data = data;
		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// tear down the other page.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Position 0 highlights tab A and every other position highlights tab B; the
				// dimmed color 0x66ffffff is white with an alpha of 0x66 out of 0xff.
				if (position == 0) {
					tv_tab_a.setTextColor(Color.WHITE);
					tv_tab_b.setTextColor(0x66ffffff);
					
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
				} else {
					tv_tab_a.setTextColor(0x66ffffff);
					tv_tab_b.setTextColor(Color.WHITE);
					
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
				}
				// Reads from mFragments, which instantiateItem keeps pointing at the live
				// fragment, so reload reaches the page on screen even after the activity is
				// recreated.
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
			public void onClick(View v) {
				// Selecting the page already shown fires no page change, so the tab styling stays
				// as it is and no reload happens.
				viewPager.setCurrentItem(0, true);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
			}
		});
		setTitle();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments restored by the fragment manager also need their activity and data.
		if (fragment instanceof GroupToGroup_Start_Create_Member_Pager_A_View) {
			((GroupToGroup_Start_Create_Member_Pager_A_View) fragment).mBaseActivity = this;
			((GroupToGroup_Start_Create_Member_Pager_A_View) fragment).data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		} else if (fragment instanceof GroupToGroup_Start_Create_Member_Pager_B_View) {
			((GroupToGroup_Start_Create_Member_Pager_B_View) fragment).mBaseActivity = this;
			((GroupToGroup_Start_Create_Member_Pager_B_View) fragment).data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		}
	}
	/**
	 * Hands back the prebuilt fragment instances, or the restored ones after recreation.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Only reached when the fragment manager has no saved instance for this position.
			return mFragments[position];
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns either the fragment from getItem or one it restored from
			// saved state; storing it keeps mFragments in step with what the pager shows.
			mFragments[position] = (BaseFragment) super.instantiateItem(container, position);
			return mFragments[position];
		}
		@Override
		public int getCount() {
			// Returns zero until onCreate has built the array.
			return mFragments == null ? 0 : mFragments.length;
		}
		// Forces the pager to rebuild its pages on every notifyDataSetChanged
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

}
