/*
 * Shows the start page of a one-to-one challenge from the ChallengeInfoVO in the "DATA" intent
 * extra: a banner, title and subtitle above a two-tab pager of start pages that share that object.
 * onCreate reads the extra, then setLayout finds the views and builds the pager and tab listeners,
 * and init fills in the texts and graph. init uses views that setLayout found, so that order is
 * needed. goMain closes the screen.
 */
package bodykey.challenge.ui.onetoone;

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

public class ChallengeOneToOneStart extends BaseActivity{

	private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
	private ImageButton btn_desc;
	private ImageView iv_banner;

	/**
	 * The challenge from the intent, shared by reference with both pages.
	 */
	private ChallengeInfoVO data;
	private GraphDday graph_main_ui_maindash_adapter_dday;

	private NonScrollViewPager viewPager;
	private PagerAdapter mAdapter;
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

		setContentView(R.layout.challenge_one_to_one_start);

		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		setTitle();
		setLayout();
		init();
	}

	private void setLayout()
	{
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner = (ImageView)findViewById(R.id.iv_banner);
		// Reads data, so setLayout must run after onCreate has loaded the extra.
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner,R.drawable.test_layer);

		ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
		ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

		// Page A goes at index 0 and page B at 1, and each gets this activity and the same data
		// object before the adapter can ask for them.
		mFragments = new BaseFragment[2];
		/** 1:1 챌린지 시작페이지 탭메뉴 */
		mFragments[0] = new OneToOne_Start_Pager_A_View(0);
		mFragments[1] = new OneToOne_Start_Pager_B_View(1);

		((OneToOne_Start_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((OneToOne_Start_Pager_A_View) mFragments[0]).data = data;
		
		((OneToOne_Start_Pager_B_View) mFragments[1]).mBaseActivity = this;
		((OneToOne_Start_Pager_B_View) mFragments[1]).data = data;
		
		mAdapter = new PagerAdapter(getSupportFragmentManager());

		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// With two pages, this limit keeps both fragments alive while tabs switch.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				// The selected tab turns full white with a visible underline, and the other turns
				// white at alpha 0x66 with its underline invisible.
				if (position == 0) {
					tv_tab_a.setTextColor(Color.WHITE);
					tv_tab_b.setTextColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));

					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
				} else {
					tv_tab_a.setTextColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
					tv_tab_b.setTextColor(Color.WHITE);

					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
				}

				// Each selection reloads the page now shown.
				mFragments[position].reload();
			}
		});
		
		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0, true);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1, true);
			}
		});
	}
	private void init() {
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

		int startDu = Util.strToInt(data.getStartDuration());
		int endDu = Util.strToInt(data.getEndDuration());
		int per = 100;
		// If either duration is zero or negative, per stays 100 and the division is skipped.
		if(startDu<=0 || endDu<=0)
		{}
		else
		{
			// Remaining share in integer math: startDu 3 and endDu 7 give 100*7/10 = 70.
			per = 100*endDu / (startDu + endDu);
		}
		// The graph gets the raw end duration string as its label, together with per.
		graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);

		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		// The description button is always hidden on this screen, and its listener does nothing.
		btn_desc.setVisibility(View.GONE);
		btn_desc.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// D-day 그래프를 안 보이게 한다.
		graph_main_ui_maindash_adapter_dday.setVisibility( View.GONE );
	}

	/**
	 * Public so that code holding this activity can close it; finish returns to the activity below
	 * it in the back stack.
	 */
	public void goMain() {
		// 현재 창닫기
		finish();
	}

	/**
	 * Hands out the prebuilt pages from mFragments by position and, as a state adapter, saves
	 * their state across recreation.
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
			return mFragments == null ? 0 : mFragments.length;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
