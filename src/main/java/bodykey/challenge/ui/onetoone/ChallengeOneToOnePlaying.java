/*
 * Shows a running one-to-one challenge: a banner, title, subtitle and progress graph built from
 * the ChallengeInfoVO in the intent, above a two-tab pager whose pages share that same object.
 * onCreate reads the extra, wires the views and listeners, builds both page fragments and sets up
 * the graph. onAttachFragment gives the activity and data to pages that the fragment manager
 * restores. The tab headers, the page-change listener and the adapter all index one mFragments
 * array, so selecting a position restyles the tabs and reloads that page.
 */
package bodykey.challenge.ui.onetoone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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

public class ChallengeOneToOnePlaying extends BaseActivity{

	private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
	private ImageButton btn_desc;
	private ImageView iv_banner;
	private LinearLayout ll_challenge_ui_title;

	/**
	 * The challenge read from the "DATA" intent extra and handed by reference to both pages.
	 */
	private ChallengeInfoVO data;
	private GraphDday graph_main_ui_maindash_adapter_dday;

	private NonScrollViewPager viewPager;
	private PagerAdapter mAdapter;
	/**
	 * Two slots, page A at 0 and page B at 1, which the adapter, the page-change listener and
	 * instantiateItem read or write by position.
	 */
	private BaseFragment[] mFragments;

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

		setContentView(R.layout.challenge_one_to_one_playing);

		// The value is not checked: the banner line below dereferences data, so the intent must
		// carry a ChallengeInfoVO under "DATA".
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		setTitle();

		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner,R.drawable.test_layer);

		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		// An empty challenge title hides the description button.
		if (data.getChallengeTitle().equals("")) {
			btn_desc.setVisibility(View.GONE);
		}
		LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
		li_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Copies the text the header shows into the data object before it is sent, so
					// the description screen gets the same title; any exception is only printed
					// and no screen opens.
					data.navigationTitle = (( TextView ) findViewById( R.id.tv_common_ui_header_title )).getText().toString();

					CommonFc.log("title: " + data.navigationTitle );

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

		// Both pages are built once and handed the same data object. The adapter returns these
		// instances, or after recreation the restored ones, which get theirs in onAttachFragment.
		mFragments = new BaseFragment[2];
		//1:1 챌린지_진행하기_탭메뉴
		mFragments[0] = new OneToOne_Play_Pager_A_View(0);
		mFragments[1] = new OneToOne_Play_Pager_B_View(1);

		((OneToOne_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((OneToOne_Play_Pager_A_View) mFragments[0]).data = data;
		
		((OneToOne_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
		((OneToOne_Play_Pager_B_View) mFragments[1]).data = data;
		
		mAdapter = new PagerAdapter(getSupportFragmentManager());

		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// With two pages, a limit of 2 keeps both fragments alive, so switching tabs never tears
		// down a page's view.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				if (position == 0) {
					tv_tab_a.setTextColor(Color.WHITE);
					// The inactive tab gets white text at alpha 0x66 (102 of 255, about 40%
					// opaque), and its underline turns invisible but keeps its space.
					tv_tab_b.setTextColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));

					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
				} else {
					tv_tab_a.setTextColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
					tv_tab_b.setTextColor(Color.WHITE);

					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
				}

				// Every selection reloads the page now shown, so each tab switch refreshes its
				// content.
				mFragments[position].reload();
			}
		});
		
		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0, true);
				// Hides the soft keyboard through the tapped view's window token, so a keyboard
				// opened on one page closes when the user switches tabs.
				hideKeyboard(arg0);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1, true);
				hideKeyboard(arg0);
			}
		});

		ll_challenge_ui_title = (LinearLayout) findViewById( R.id.common_layout_bodykeychallengeapp_challenge_ui_title );
		ll_challenge_ui_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyboard(arg0);
			}
		});

		// If the challenge title equals the generic one-to-one title string, the title view stays
		// blank; any other title is shown as it is.
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle().equals(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title)) ? "" : data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		int goingCount = Util.strToInt(data.getStartDuration());
		int remainCount = Util.strToInt(data.getEndDuration());

		// A join state of "START_TM", matched ignoring case, puts the graph in its "TM" mode with
		// the start second; any other state shows the remaining count and the elapsed percent.
		if (data.getJoinState().equalsIgnoreCase("START_TM")) {//챌린지 시작타임 일때
			graph_main_ui_maindash_adapter_dday.setData("TM", 0,
					data.getStartSecond());
		} else {
			int totalCount = goingCount + remainCount;
			// Elapsed share, truncated: goingCount 3 and remainCount 7 give 3/10f*100 = 30. If
			// both are 0, 0/0f is NaN and the int cast gives 0.
			int percent = (int) ((goingCount/(float)totalCount)*100);
			// The graph's total field takes goingCount, and invalidate then requests a redraw with
			// the new values.
			graph_main_ui_maindash_adapter_dday.total = goingCount;
			graph_main_ui_maindash_adapter_dday.setData(String.valueOf(remainCount), percent);
			graph_main_ui_maindash_adapter_dday.invalidate();
		}
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Runs before the page's onCreateView, also for pages restored after recreation, which
		// come back without their fields and build their views before the pager hands them out.
		ChallengeInfoVO extra = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		if (fragment instanceof OneToOne_Play_Pager_A_View) {
			OneToOne_Play_Pager_A_View page = (OneToOne_Play_Pager_A_View) fragment;
			page.mBaseActivity = this;
			// Only a page whose data is still null takes the intent's extra; data set in onCreate
			// is kept.
			if (page.data == null) page.data = extra;
		} else if (fragment instanceof OneToOne_Play_Pager_B_View) {
			OneToOne_Play_Pager_B_View page = (OneToOne_Play_Pager_B_View) fragment;
			page.mBaseActivity = this;
			if (page.data == null) page.data = extra;
		}
	}

	/**
	 * Asks the input method manager to hide any soft keyboard on view's window; flag 0 sets no
	 * conditions.
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Hands out the prebuilt pages from mFragments by position; as a state adapter it saves and
	 * restores the pages' state across recreation.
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
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the pager may hand back restored fragments, so keep the array in step.
			mFragments[position] = (BaseFragment) super.instantiateItem(container, position);
			return mFragments[position];
		}
		
		@Override
		public int getCount() {
			// Reports 0 while mFragments is null, otherwise 2.
			return mFragments == null ? 0 : mFragments.length;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
			// remove and re-instantiate each one.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
