/*
 * Shows a team challenge that is in progress. onCreate reads a ChallengeInfoVO from the launching
 * intent under "DATA" and fills the header: title, subtitle, banner and d-day graph. It also hosts
 * two tab pages in a NonScrollViewPager. Both page fragments are built up front, and each is
 * handed this activity and the same data object. Selecting a page, by a tab tap or through the
 * pager, recolours the tab labels, moves the underline and calls reload() on that page. Tapping
 * the description area sends the data, stamped with the current header title, to
 * ChallengeCommonDescription.
 */
package bodykey.challenge.ui.team;

import android.content.Intent;
import android.graphics.Color;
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
 * 팀 진행중인 챌린지 화면
 */
public class ChallengeTeamPlaying extends BaseActivity {

    private ChallengeInfoVO data;

	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private ImageView iv_banner;
    private ImageButton btn_desc;
    private LinearLayout ll_challenge_ui_title;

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

        // challenge item data
        setContentView(R.layout.challenge_team_playing);
        // Later lines dereference data with no null check, so this screen must be started with a
        // ChallengeInfoVO under "DATA".
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

		setTitle();
		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);


        // challenge 제목 없으면 버튼 감추기
        if(data.getChallengeTitle().equals("")){
            btn_desc.setVisibility(View.GONE);
        }

        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
        li_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while building or starting the intent is printed and swallowed, so
                // a tap cannot crash the screen.
                try {
                    // title 값을 넣어줌
                    data.navigationTitle = (((TextView) findViewById(R.id.tv_common_ui_header_title))).getText().toString() ;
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

		// Index 0 and 1 match tab a and tab b, and match the position passed to each constructor.
		// The fragments get their activity and data through direct field assignment, not through
		// arguments.
		mFragments = new BaseFragment[2];
		mFragments[0] = (BaseFragment) new Team_Play_Pager_A_View(0);
		mFragments[1] = (BaseFragment) new Team_Play_Pager_B_View(1);
		((Team_Play_Pager_A_View)mFragments[0]).mBaseActivity = this;
        ((Team_Play_Pager_A_View)mFragments[0]).data = this.data;
		((Team_Play_Pager_B_View)mFragments[1]).mBaseActivity = this;
        ((Team_Play_Pager_B_View)mFragments[1]).data = this.data;

		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// There are only two pages, so a limit of 2 keeps both alive at all times.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					tv_tab_a.setTextColor(Color.WHITE);
					// 0xFFFFFFFF & 0x66FFFFFF equals 0x66FFFFFF. That is white with alpha 0x66
					// (102/255, about 40%), which dims the unselected tab.
					tv_tab_b.setTextColor(0xFFFFFFFF & 0x66FFFFFF);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
				} else {
					tv_tab_a.setTextColor(0xFFFFFFFF & 0x66FFFFFF);
					tv_tab_b.setTextColor(Color.WHITE);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
				}
				// The page's data is refreshed every time it becomes selected, not only when it is
				// first created.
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
				viewPager.setCurrentItem(0, true);
                // Closes any soft keyboard opened by a page's input before the pages switch.
                hideKeyboard(v);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
                hideKeyboard(v);
			}
		});

        // Tapping the title area does nothing except dismiss the keyboard.
        ll_challenge_ui_title = (LinearLayout) findViewById(R.id.common_layout_bodykeychallengeapp_challenge_ui_title);
        ll_challenge_ui_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });
        
        
        String title =  data.getChallengeTitle();
        // A title equal to the generic team title resource is shown as blank.
        title = title.equals(getString(R.string.bodykeychallengeapp_challenge_ui_team_title)) ? "" : title;
        
		
		tv_main_ui_challengeinfo_title.setText(title);
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
        int all = Util.strToInt(data.getStartDuration());
        int cur = Util.strToInt(data.getEndDuration());
        // start time :
        if(data.getJoinState().equalsIgnoreCase("START_TM")) {
            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
		}
        // running
        else{

            int total = all + cur;
            // Example: all=20 and cur=10 give total=30, and 20/30*100 = 66.67, truncated to 66. If
            // both are 0, 0f/0f is NaN and the int cast yields 0.
            int percent = (int)(((float)all / (float)total) * 100);
            // total is set before setData, and invalidate() forces the graph to redraw with the
            // new values.
            graph_main_ui_maindash_adapter_dday.total = all;
            graph_main_ui_maindash_adapter_dday.setData(String.valueOf(cur), percent);
            graph_main_ui_maindash_adapter_dday.invalidate();
        }
	}

    // 키패드 닫기
    private void hideKeyboard(View v){
        // Hides the keyboard attached to the tapped view's window; the flags argument 0 requests
        // no special behaviour.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

	/**
	 * Serves the fragment instances built in onCreate instead of creating new ones.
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
			// Guards against the pager asking for a count before mFragments is assigned.
			return mFragments == null ? 0 : mFragments.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate both pages
			// through getItem, which returns the same instances.
			return PagerAdapter.POSITION_NONE;
		}
	};

}
