/*
 * Shows a finished single challenge: a header with title, subtitle, banner and a D-day graph,
 * above two tab pages in a pager that cannot be swiped. onCreate reads the ChallengeInfoVO passed
 * as the "DATA" extra and fills the header. It then builds both page fragments, hands each the
 * activity and that same data object, and maps WinResult to a finishType on the first page. Tab
 * clicks switch pages, and each selection restyles the tabs and calls reload on the chosen
 * fragment.
 */
package bodykey.challenge.ui.single;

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
import bodykey.challenge.ui.ChallengeCommonDescription;
import bodykey.challenge.ui.graph.GraphDday;

public class ChallengeSingleComplete extends BaseActivity {

	/**
	 * Built once in onCreate and returned as-is by PagerAdapter.getItem, so index 0 and 1 are the
	 * two tabs.
	 */
	private BaseFragment[] mFragments;

	private PagerAdapter mAdapter;
	private NonScrollViewPager viewPager;
	private LinearLayout ll_tab_a;
	private LinearLayout ll_tab_b;

	private TextView tv_tab_a;
	private TextView tv_tab_b;

	private ImageView iv_tab_line_a;
	private ImageView iv_tab_line_b;
	
	private ImageView iv_banner;
	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private ImageButton btn_desc;
	
	private ChallengeInfoVO data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenge_single_playing);

		// Every later header and fragment step reads from this object, so the extra must be
		// present.
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		setTitle();

		tv_main_ui_challengeinfo_title = (TextView) this
				.findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) this
				.findViewById(R.id.tv_main_ui_challengeinfo_subtitle);

		graph_main_ui_maindash_adapter_dday = (GraphDday) this
				.findViewById(R.id.graph_main_ui_maindash_adapter_dday);

		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner,R.drawable.test_layer);
		
		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		// An empty challenge title hides the description button; the click handler sits on
		// li_desc.
		if(data.getChallengeTitle().equals("")){
			btn_desc.setVisibility(View.GONE);
		}
		LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
		li_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The header title shown here is copied into data.navigationTitle so the
					// description screen receives it with the rest of the data; any exception is
					// only printed.
					TextView title = (TextView) findViewById(R.id.tv_common_ui_header_title);
					data.navigationTitle = title.getText().toString();
					CommonFc.log("title: " + data.navigationTitle);

					final Intent i = new Intent();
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

		mFragments = new BaseFragment[2];
		mFragments[0] = new Single_Play_Pager_A_View(0);
		mFragments[1] = new Single_Play_Pager_B_View(1);

		((Single_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((Single_Play_Pager_A_View) mFragments[0]).data = data;
		((Single_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
		((Single_Play_Pager_B_View) mFragments[1]).data = data;

		// Checks run in order on the lower-cased text, so a value containing "win" gives 1 even if
		// it also matches a later test. "Finished" and "Lose" both give 2; anything else gives -1.
		if (data.WinResult.toLowerCase().contains("win")) {
			((Single_Play_Pager_A_View) mFragments[0]).finishType = 1;
		}else if(data.WinResult.toLowerCase().contains("fin")){
			((Single_Play_Pager_A_View) mFragments[0]).finishType = 2;
		}else if(data.WinResult.toLowerCase().contains("los")){
			((Single_Play_Pager_A_View) mFragments[0]).finishType = 2;
		}else{
			((Single_Play_Pager_A_View) mFragments[0]).finishType = -1;
		}

		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// A limit of 2 keeps both pages alive, so switching tabs does not recreate the fragments.
		viewPager.setOffscreenPageLimit(2); 

		viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// The selected tab gets opaque white text and its underline; the other gets white
				// at alpha 0x66 (about 40%) and a hidden underline.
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
				mFragments[position].reload();
			}

		});
		// Swiping is turned off, so the tab clicks below are the only way to change pages.
		viewPager.setPagingDisabled();

		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		String content = data.getChallengeTitle();
		// A title equal to the generic single-challenge string is shown as empty.
		tv_main_ui_challengeinfo_title
				.setText(content
						.equals(getString(R.string.bodykeychallengeapp_challenge_ui_single_title)) ? "" : data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		int goingCount = Util.strToInt(data.getStartDuration());
		int remainCount = Util.strToInt(data.getEndDuration());

		// A negative start count selects the "TM" mode with 0 percent and the start seconds.
		// Otherwise the graph shows the elapsed share of the total.
		if (goingCount < 0) {
			graph_main_ui_maindash_adapter_dday.setData("TM", 0,
					data.getStartSecond());
		} else {
			graph_main_ui_maindash_adapter_dday.kbn = "SINGLE";
			int totalCount = goingCount + remainCount;

			// Truncated percent of the total count: going 10 and remaining 20 give total 30, ratio
			// 33.33, percent 33. When both are 0 the float division yields NaN, which casts to 0.
			float ratio = (float) goingCount / (float) totalCount * 100;
			int percent = (int) ratio;

			graph_main_ui_maindash_adapter_dday.total = totalCount;
			graph_main_ui_maindash_adapter_dday.setData(
					data.getEndDuration(), percent);
			graph_main_ui_maindash_adapter_dday.invalidate();
		}

	}

	/**
	 * getItemPosition returns POSITION_NONE, so any notifyDataSetChanged rebuilds every page.
	 * getItem hands back the prebuilt instances rather than creating new ones.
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
			return mFragments == null ? 0 : mFragments.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private String SetWeekLocal(String strKey) {
		return CommonFc.SetWeekLocal(mContext, strKey);
	};
}
