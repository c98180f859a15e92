/*
 * Shows a finished team challenge from the ChallengeInfoVO passed in the "DATA" extra: header
 * texts, banner, a D-day graph, and two tab pages. Both page fragments are built up front and get
 * this activity and the same data object, so changes to it (such as navigationTitle) are seen by
 * all of them. Swiping is disabled, so the two tab layouts are the only way to change page. Each
 * page change restyles the tabs and calls reload() on the fragment now shown.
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

public class ChallengeTeamComplete extends BaseActivity {

	private LinearLayout ll_tab_a, ll_tab_b;
	private TextView tv_main_ui_challengeinfo_title,tv_main_ui_challengeinfo_subtitle;
	private ImageView iv_tab_line_a, iv_tab_line_b,iv_banner;
	private TextView  tv_tab_a, tv_tab_b;
	private ImageButton btn_desc;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private BaseFragment[] mFragments; // reference holder for fragments
	private PagerAdapter mAdapter; // page adapter for the view pager
	private NonScrollViewPager viewPager;

	/**
	 * onCreate requires the DATA extra, because every later step reads fields of this object
	 * without a check.
	 */
	private ChallengeInfoVO data = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_playing);
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");// 전달
		setTitle();

		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner,
                R.drawable.test_layer);

        btn_desc = (ImageButton)findViewById(R.id.btn_desc);
        // An empty challenge title hides the description button. The li_desc row below still
        // reacts to clicks.
        if(data.getChallengeTitle().equals("")){
            btn_desc.setVisibility(View.GONE);
        }
        LinearLayout li_desc = (LinearLayout)findViewById(R.id.li_desc);
        // Copies the current header title into the shared data object, then opens
        // ChallengeCommonDescription with it. Any exception is printed and the click does nothing
        // else.
        li_desc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                                                try
                        {
                        data.navigationTitle = ((TextView)findViewById(R.id.tv_common_ui_header_title)).getText().toString();
                        CommonFc.log("title: "+data.navigationTitle);
                        Intent intent = new Intent();
                        intent.putExtra("DATA", data);
                        intent.setClass(mContext,
                                ChallengeCommonDescription.class);
                        startActivity(intent);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

            }
        });

		
		// -- 실제 사용되는 텝 콘텐츠 레이아웃
		ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);
		
		ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

	
		// -- ViewPager 관련  Fragment 동적 생성
		
		mFragments = new BaseFragment[2];//2단
		// The fragments are kept in mFragments, so the adapter and the page listener always work
		// on these same instances. Their inputs are set as fields, not passed as arguments.
		mFragments[0] = new Team_Play_Pager_A_View(0);
		mFragments[1] = new Team_Play_Pager_B_View(1);
		((Team_Play_Pager_A_View)mFragments[0]).mBaseActivity = this;
		((Team_Play_Pager_A_View)mFragments[0]).data = data;

        ((Team_Play_Pager_B_View)mFragments[1]).mBaseActivity = this;
        ((Team_Play_Pager_B_View)mFragments[1]).data = data;
		

        // WinResult is lower-cased and matched by substring in this order: "win" gives 1, "fin" or
        // "los" gives 2, anything else gives -1. For example, "Winner" gives 1 and "Lost" gives 2.
        // Only the first page receives finishType.
        if(data.WinResult.toLowerCase().contains("win")){
            ((Team_Play_Pager_A_View)mFragments[0]).finishType=1;
        }else if(data.WinResult.toLowerCase().contains("fin")){
            ((Team_Play_Pager_A_View)mFragments[0]).finishType=2;
        }else if(data.WinResult.toLowerCase().contains("los")) {
            ((Team_Play_Pager_A_View)mFragments[0]).finishType=2;
        }else{
            ((Team_Play_Pager_A_View)mFragments[0]).finishType=-1;
        }
		mAdapter = new PagerAdapter(getSupportFragmentManager());

		viewPager = (NonScrollViewPager)findViewById(R.id.viewPager);
		// With only two pages, a limit of 2 keeps both fragments attached while either one is
		// shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		// The tab clicks are the only way to change page, because setPagingDisabled below blocks
		// swiping.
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
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {//0 또는 1값을 가져온다. 여기서 스왑 정리하자.
                 // The selected tab gets plain white text and a visible underline. The other tab
                 // gets 0x66ffffff, which is white at alpha 0x66, and its line is hidden without
                 // giving up its space.
                 if(position == 0)
                {
                    tv_tab_a.setTextColor(Color.WHITE);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                }
                else
                {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(Color.WHITE);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                }
                mFragments[position].reload();
			}


			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
 viewPager.setPagingDisabled();

        // If the title equals the generic team-title string resource, it is shown as empty.
        tv_main_ui_challengeinfo_title.setText((data.getChallengeTitle().equals(getString(R.string.bodykeychallengeapp_challenge_ui_team_title)))?"": data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		
		

		int goingCount = Util.strToInt(data.getStartDuration());
		int remainCount = Util.strToInt(data.getEndDuration());
		

		// A negative start duration means the challenge has not started yet. In that case the
		// graph gets the "TM" mode with 0 percent and the start seconds.
		if(goingCount < 0)
		{
			graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
		}
		else
		{
			graph_main_ui_maindash_adapter_dday.kbn = "TEAM";
			int totalCount = goingCount+remainCount;
			// The elapsed share is goingCount / (goingCount + remainCount), scaled to 100 and
			// truncated. For example, 3 and 7 give 30. If both are 0, the float division gives
			// NaN, and casting NaN to int gives 0.
			int percent  = (int)(((float) goingCount/(float)totalCount)*100);
			graph_main_ui_maindash_adapter_dday.total = totalCount;//꼭 넣어줘야함
			graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), percent);
			graph_main_ui_maindash_adapter_dday.invalidate();
		}
	}
	
	/**
	 * Serves the pre-built fragments by index. getCount returns 0 while mFragments is null.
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
			return null == mFragments ? 0 : mFragments.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever
			// notifyDataSetChanged is called.
			return PagerAdapter.POSITION_NONE;
		}
	}

}
