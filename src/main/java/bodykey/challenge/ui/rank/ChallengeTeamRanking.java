/*
 * Hosts a two-page team-ranking screen in the same way as the single-ranking screen, but with team
 * fragments. Two tab headers drive a NonScrollViewPager whose pages come from a fixed array of two
 * fragments. Both fragments hold a reference back to this activity, and only the first receives
 * the ChallengeID and ChallengeType intent extras. When the selected page changes, the tab colours
 * and underline are updated and that page's reload is called, so it refreshes each time it is
 * shown.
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

public class ChallengeTeamRanking extends BaseActivity {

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
    protected void onCreate( final Bundle savedInstanceState) {
    	CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView( R.layout.challenge_team_ranking );

        setTitle();
        
        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);
        
        // The fragments are created before the adapter, because the adapter reads them from this
        // array by position and never creates its own.
        mFragments = new BaseFragment[2];

        mFragments[0] = new Team_Rank_Pager_A_View(0);
        mFragments[1] = new Team_Rank_Pager_B_View(1);
        
        ((Team_Rank_Pager_A_View)mFragments[0]).mBaseActivity= this;
        ((Team_Rank_Pager_B_View)mFragments[1]).mBaseActivity= this;
        
        ((Team_Rank_Pager_A_View)mFragments[0]).challengeId = getIntent().getStringExtra("ChallengeID");
        ((Team_Rank_Pager_A_View)mFragments[0]).challengeType =  getIntent().getStringExtra("ChallengeType");
        
		mAdapter = new PagerAdapter(getSupportFragmentManager());

		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// With two pages, a limit of 2 keeps both fragments alive while the other tab is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {
				// Position 0 brightens tab A and dims tab B to translucent white. Every other
				// position does the reverse, which assumes there are only two pages.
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

				// Reloads the newly selected fragment, so its data refreshes on every tab switch.
				mFragments[position].reload();
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});

		ll_tab_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// Moves to the first page with smooth scrolling. The page-change listener then
				// restyles the tabs and reloads, and it fires only if the page changes.
				viewPager.setCurrentItem(0, true);
			}
		});

		ll_tab_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// Same for the second page. Tapping the tab that is already selected triggers no
				// reload.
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
            // Reporting every page as changed makes notifyDataSetChanged rebuild each page from
            // mFragments instead of reusing the old ones.
            return POSITION_NONE;
        }
    }
	
}
