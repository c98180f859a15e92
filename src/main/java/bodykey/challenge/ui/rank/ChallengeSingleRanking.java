/*
 * Hosts a two-page single-ranking screen: a pair of tab headers sits above a NonScrollViewPager
 * whose pages are two fragments kept in mFragments. onCreate builds both fragments and gives each
 * a back reference to this activity. It passes the ChallengeID and ChallengeType intent extras to
 * the first page only, then attaches the pager adapter. When the selected page changes, the tab
 * styling is updated and the fragment at that index is reloaded.
 */
package bodykey.challenge.ui.rank;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.utils.NonScrollViewPager;
import bodykey.challenge.base.vo.ChallengeInfoVO;

public class ChallengeSingleRanking extends BaseActivity {
	private ChallengeInfoVO data;

	private PagerAdapter mAdapter;
	private NonScrollViewPager viewPager;
	private BaseFragment[] mFragments;

	private LinearLayout ll_tab_a;
	private TextView tv_tab_a;
	private ImageView iv_tab_line_a;
	private LinearLayout ll_tab_b;
	private TextView tv_tab_b;
	private ImageView iv_tab_line_b;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_single_ranking);

		setTitle();

		ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
		ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

		// The array must be filled before the adapter is attached, because PagerAdapter.getItem
		// returns its entries directly by index.
		mFragments = new BaseFragment[2];

		mFragments[0] = new Singel_Rank_Pager_A_View(0);
		mFragments[1] = new Singel_Rank_Pager_B_View(1);

		((Singel_Rank_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((Singel_Rank_Pager_B_View) mFragments[1]).mBaseActivity = this;

		((Singel_Rank_Pager_A_View) mFragments[0]).challengeId = getIntent().getStringExtra("ChallengeID");
		((Singel_Rank_Pager_A_View) mFragments[0]).challengeType = getIntent().getStringExtra("ChallengeType");

		mAdapter = new PagerAdapter(getSupportFragmentManager());

		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// A limit of 2 keeps both pages alive beside the current one, so switching tabs does not
		// destroy and recreate either fragment.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {
				// Any index other than 0 is treated as the second tab. That holds only while
				// mFragments has exactly two entries.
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

				// Reload runs on every selection, so the page being shown fetches or refreshes its
				// data each time it becomes current.
				mFragments[position].reload();
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});

		ll_tab_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// Clicking a tab only moves the pager. The page-change listener then restyles the
				// tabs and reloads, and it fires only if the page actually changes.
				viewPager.setCurrentItem(0, true);
			}
		});

		ll_tab_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				viewPager.setCurrentItem(1, true);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(final FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(final int position) {
			return mFragments[position];
		}

		@Override
		public int getCount() {
			// A null array counts as zero pages.
			return mFragments == null ? 0 : mFragments.length;
		}

		@Override
		public int getItemPosition(final Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so it rebuilds each page from mFragments.
			return POSITION_NONE;
		}
	}

}
