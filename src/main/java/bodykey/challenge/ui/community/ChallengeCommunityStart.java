/*
 * Shows a community challenge that has not started yet, from the ChallengeInfoVO in the "DATA"
 * intent extra. onCreate calls setLayout, which binds the header views, and then init, which fills
 * them, wires the description tap and builds a two-tab pager. The pager's fragments get this
 * activity and the data as direct fields. Because fragments the system restores after recreation
 * are not these prebuilt ones, onAttachFragment gives them the activity and the intent's data
 * again. goMain raises restart flags on the app-wide BodykeyChallengeApp.MainData challenge state
 * and finishes the activity.
 */
package bodykey.challenge.ui.community;

import android.content.Intent;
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
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.ChallengeCommonDescription;
import bodykey.challenge.ui.graph.GraphDday;

/**
 * 커뮤니티형 시작전
 */
public class ChallengeCommunityStart extends BaseActivity {
	private PagerAdapter mAdapter;
	private NonScrollViewPager viewPager;
	private BaseFragment[] mFragments;

	private LinearLayout ll_tab_a, ll_tab_b;
	private TextView tv_tab_a, tv_tab_b;
	private ImageView iv_tab_line_a, iv_tab_line_b;

	private ChallengeInfoVO data;
	private TextView tv_main_ui_challengeinfo_title;
	private GraphDday graph_main_ui_maindash_adapter_dday;

	private ImageView iv_banner;

	private TextView tv_main_ui_challengeinfo_subtitle;
	private ImageButton btn_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_community_start);
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		setTitle();
		// setLayout must run before init, since init writes into the views setLayout binds.
		setLayout();
		init();
	}

	private void setLayout() {
		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);

		// The D-day graph is hidden on this screen; init hides it again after giving it data.
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
	}

	private void init() {

		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

		// Remaining share of the whole, e.g. startDu 3 and endDu 7 give 700/10 = 70, and integer
		// division truncates, so 1 and 2 give 200/3 = 66; if either value is 0 or less, per stays
		// at 100.
		int startDu = Util.strToInt(data.getStartDuration());
		int endDu = Util.strToInt(data.getEndDuration());
		int per = 100;
		if (startDu > 0 && endDu > 0) { // 값이 정상이 아예 나오는 경우
			per = (endDu * 100) / (startDu + endDu);
		}
		// The graph gets the raw end-duration string, not the parsed number.
		graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);

	    graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
        // The description button is hidden for every challenge; the description stays reachable
        // through the li_desc tap.
        btn_desc.setVisibility(View.GONE);
		if (data.getChallengeTitle().equals("")) {
			btn_desc.setVisibility(View.GONE);

		}

        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
        li_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Sends the current header text as navigationTitle along with the data; any
                    // exception is printed and no screen opens.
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

		// Both pages are built up front with their index, then given the activity and data as
		// fields, as in the in-progress screen.
		mFragments = new BaseFragment[2];
		mFragments[0] = new Community_Start_Pager_A_View(0);
		mFragments[1] = new Community_Start_Pager_B_View(1);

		((Community_Start_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((Community_Start_Pager_A_View) mFragments[0]).data = data;
		((Community_Start_Pager_B_View) mFragments[1]).mBaseActivity = this;
		((Community_Start_Pager_B_View) mFragments[1]).data = data;

		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// A limit of 2 covers both pages, so neither is torn down when switching tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int idx) {
				// Index 0 highlights tab A with full-alpha white text and its underline; any other
				// index highlights tab B and dims tab A to 0x66 alpha.
				if (idx == 0) {
					tv_tab_a.setTextColor(0xFFFFFFFF);
					tv_tab_b.setTextColor(0x66FFFFFF);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
				} else {
					tv_tab_a.setTextColor(0x66FFFFFF);
					tv_tab_b.setTextColor(0xFFFFFFFF);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
				}
				// The selected page reloads each time it becomes current.
				mFragments[idx].reload();
			}

		});

		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the in-progress screen, these tabs only move the pager and leave the
				// keyboard as it is.
				viewPager.setCurrentItem(0, true);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
			}
		});

    }

	public void goMain() {
		// Sets need-change, restart and a "COMMUNITY" restart state on the shared challenge state,
		// then closes this screen; the flags are only set here.
		BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
		BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
		BodykeyChallengeApp.MainData.getChallengeState()
                .setRestartState("COMMUNITY");
        finish();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Pages restored after recreation are not the prebuilt ones, so they get their activity and
		// data here, before their onCreateView. Data already set (also fresh data given before a
		// re-add) is kept.
		ChallengeInfoVO extra = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		// Only the two start page types are handled; any other fragment passes through with just
		// the super call.
		if (fragment instanceof Community_Start_Pager_A_View) {
			Community_Start_Pager_A_View page = (Community_Start_Pager_A_View) fragment;
			page.mBaseActivity = this;
			if (page.data == null) page.data = extra;
		} else if (fragment instanceof Community_Start_Pager_B_View) {
			Community_Start_Pager_B_View page = (Community_Start_Pager_B_View) fragment;
			page.mBaseActivity = this;
			if (page.data == null) page.data = extra;
		}
	}

	/**
	 * Hands the pager the prebuilt fragments by index.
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
			// Reports every page as changed, so a data-set change would make the pager rebuild
			// both pages.
			return POSITION_NONE;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
