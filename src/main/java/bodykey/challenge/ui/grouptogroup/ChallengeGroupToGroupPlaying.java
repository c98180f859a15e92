/*
 * Shows a group-versus-group challenge in progress: banner, titles, a D-day graph, and two pages
 * in a NonScrollViewPager switched by tapping tab headers. The ChallengeInfoVO from the "DATA"
 * extra is assigned to both page fragments as a field and passed on to the description screen.
 * mFragments is shared state: onAttachFragment fills it with pages restored by the fragment
 * manager, onCreate creates any missing page, and the pager adapter serves pages from it.
 * Selecting a page recolors the tabs and calls reload on that page's fragment.
 */
package bodykey.challenge.ui.grouptogroup;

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

public class ChallengeGroupToGroupPlaying extends BaseActivity {

	private ChallengeInfoVO data;

	/**
	 * Index 0 holds page A and index 1 page B; the adapter returns these instances instead of
	 * creating new ones.
	 */
	private BaseFragment[] mFragments;
	private PagerAdapter mAdapter;
	private NonScrollViewPager viewPager;
	
	private ImageView iv_banner;
	private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private ImageButton btn_desc;

	private LinearLayout ll_tab_a, ll_tab_b;
	private TextView tv_tab_a, tv_tab_b;
	private ImageView iv_tab_line_a, iv_tab_line_b;

	private LinearLayout ll_challenge_ui_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_group_to_group_playing);

		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

		setTitle();

		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title); 
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);  
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		// The banner is requested again at the end of onCreate through setDownloadImg with the
		// same placeholder drawable.
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

		// 챌린지 설명
		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		// The button is hidden only when the title is empty; li_desc stays clickable either way.
		if (data.getChallengeTitle().equals(""))
			btn_desc.setVisibility(View.GONE);
		LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
		li_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
	
				try {
					// Header Title 변경을 위한 초기화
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

		// Fragment set
		if (mFragments == null) mFragments = new BaseFragment[2];

		// Each fragment gets its page index, and its activity and data are assigned as plain
		// fields. Pages restored after recreation were kept in onAttachFragment and get them too.
		if (mFragments[0] == null) mFragments[0] = new GroupToGroup_Play_Pager_A_View(0);
		if (mFragments[1] == null) mFragments[1] = new GroupToGroup_Play_Pager_B_View(1);

		((GroupToGroup_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((GroupToGroup_Play_Pager_A_View) mFragments[0]).data = data;
		
		((GroupToGroup_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
		((GroupToGroup_Play_Pager_B_View) mFragments[1]).data = data;

		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// A limit of 2 covers both pages, so neither page's view is destroyed when the other is
		// shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {

				// 0xffffffff is opaque white and 0x66ffffff is white at alpha 102 of 255, about
				// 40%, marking the inactive tab.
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

				// The newly selected page reloads each time it becomes current, including after a
				// tab tap.
				mFragments[position].reload();
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setCurrentItem with a different page fires onPageSelected, which updates tab
				// colors and reloads that page.
				viewPager.setCurrentItem(0, true);
				hideKeyboard(view);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(1, true);
				hideKeyboard(view);
			}
		});

		ll_challenge_ui_title = (LinearLayout) findViewById(R.id.common_layout_bodykeychallengeapp_challenge_ui_title);
		ll_challenge_ui_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
			}
		});

		// When the title equals the default group title string, the title view is left blank.
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle().equals(getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title)) ? "" : data.getChallengeTitle()); // 타이틀 설정
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle()); // 서브타이틀 설정

		// 텀 state
		int goingCount = Util.strToInt(data.getStartDuration()); // 시작 후 지난 기간
		int remainCount = Util.strToInt(data.getEndDuration()); // 남은 기간

		// A "START_TM" join state, in any letter case, shows the graph in "TM" mode with the start
		// seconds instead of a percent.
		if (data.getJoinState().equalsIgnoreCase("START_TM")) { // 텀 start

			graph_main_ui_maindash_adapter_dday.setData("TM", 0,
					data.getStartSecond());

		} else { // 진행 중 state

			int totalCount = goingCount + remainCount;

			// For example, 3 elapsed and 7 remaining give 3 / 10 * 100 = 30; if both are 0, the
			// float division yields NaN and the int cast gives 0.
			int percent = (int) (((float) goingCount / (float) totalCount) * 100);

			// The graph's total field receives the elapsed count, and the remaining count is
			// passed as the label text.
			graph_main_ui_maindash_adapter_dday.total = goingCount;
			graph_main_ui_maindash_adapter_dday.setData(String.valueOf(remainCount), percent);
			graph_main_ui_maindash_adapter_dday.invalidate();

		}

		CommonFc.log("@@ data.BannerImage : " + data.BannerImage);
		Util.setDownloadImg(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Restored pages attach during super.onCreate, before onCreate builds the pages.
		if (mFragments == null) mFragments = new BaseFragment[2];
		if (fragment instanceof GroupToGroup_Play_Pager_A_View) mFragments[0] = (BaseFragment) fragment;
		else if (fragment instanceof GroupToGroup_Play_Pager_B_View) mFragments[1] = (BaseFragment) fragment;
	}

	/**
	 * Hides the soft keyboard for the window holding the tapped view; it is called on tab and
	 * title taps.
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * A FragmentStatePagerAdapter over the shared mFragments array; POSITION_NONE marks every page
	 * as changed, so the pager queries getItem again whenever the data set is notified.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}

		@Override
		public int getCount() {
			// Reports no pages while the array is unset.
			return mFragments == null ? 0 : mFragments.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
