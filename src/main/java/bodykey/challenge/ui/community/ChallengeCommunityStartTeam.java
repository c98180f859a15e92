/*
 * Shows the status screen of a community challenge. It reads a ChallengeInfoVO from the launching
 * intent, fills the title, subtitle, banner and D-day graph from it, and hosts two fragment pages
 * that a pair of tab headers switch between. onCreate must read the intent before setLayout, and
 * setLayout must run before init, because each step uses what the previous one set. Each onResume
 * asks the server for the challenge info again. A successful reply is parsed with Gson, given to
 * the first page, and the pager then rebuilds its pages.
 */
package bodykey.challenge.ui.community;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.utils.NonScrollViewPager;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.ChallengeCommonDescription;
import bodykey.challenge.ui.graph.GraphDday;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
* @file		ChallengeCommunityStartTeam.java 
* @brief	현황 화면 
*/
public class ChallengeCommunityStartTeam extends BaseActivity {

	// 데이터
	private ChallengeInfoVO data;
	
	// 뷰
	private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private ImageView iv_banner;
	private ImageButton btn_desc;
	
	private LinearLayout ll_tab_a, ll_tab_b;
	private TextView tv_tab_a, tv_tab_b;
	private ImageView iv_tab_line_a, iv_tab_line_b;
	
	// Fragment
	private BaseFragment[] mFragments;
	private NonScrollViewPager viewPager;
	private PagerAdapter mAdapter;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.challenge_community_start_team);
		 
		// setIntentData 
		data = (ChallengeInfoVO)getIntent().getSerializableExtra("DATA");
		
		// 레이아웃 검색
		setTitle();
		setLayout();
		init();
	} 
	 
	@Override
	protected void onResume(){
		super.onResume();
		
		// Runs on every resume, including the first one after onCreate, so coming back from the
		// description screen also refreshes the pages.
		requestGetChallengeInfo();		
	}
	
	private void setLayout(){
		tv_main_ui_challengeinfo_title = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday)findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner = (ImageView)findViewById(R.id.iv_banner);
		// This line needs data to be set already, which is why onCreate reads the intent before
		// calling setLayout.
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

		// 설명
		btn_desc = (ImageButton)findViewById(R.id.btn_desc);
		// The button is hidden, and the whole li_desc row takes the click in its place.
		btn_desc.setVisibility(View.GONE);
		LinearLayout li_desc = (LinearLayout)findViewById(R.id.li_desc);
		li_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The header text is copied into data at click time, so the description screen
					// gets whatever the header shows then. Any exception here is only printed, and
					// no screen opens.
					data.navigationTitle = ((TextView)findViewById(R.id.tv_common_ui_header_title)).getText().toString();
					CommonFc.log("title: "+data.navigationTitle);
					
					Intent intent = new Intent();
					intent.putExtra("DATA", data);
					intent.setClass(mContext, ChallengeCommonDescription.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});				
	}
	
	private void init(){
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		
		// per is the share of the remaining days in the whole span. For example, startDu 10 and
		// endDu 30 give 3000/40 = 75. If either value is not positive, per stays at 100.
		int startDu = Util.strToInt(data.getStartDuration());
		int endDu = Util.strToInt(data.getEndDuration());
		int per = 100;
		if(startDu > 0 && endDu > 0){
			per = (endDu*100)/(startDu + endDu);
		}
		// The graph is given its values but hidden right after.
		graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);	
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);

		ll_tab_a = (LinearLayout)findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView)findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView)findViewById(R.id.iv_tab_line_a);
		
		ll_tab_b = (LinearLayout)findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView)findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView)findViewById(R.id.iv_tab_line_b);
				
        // 3) Fragment Adapter
        mFragments = new BaseFragment[2];
        
        // Each page gets its position number, the activity and the intent data directly, before
        // the adapter ever attaches it.
        mFragments[0] = new Community_Start_Team_Pager_A_View(0);
        mFragments[1] = new Community_Start_Team_Pager_B_View(1);
                
        ((Community_Start_Team_Pager_A_View)mFragments[0]).mBaseActivity = this;
        ((Community_Start_Team_Pager_A_View)mFragments[0]).data = data;
                
        ((Community_Start_Team_Pager_B_View)mFragments[1]).mBaseActivity = this;
	    ((Community_Start_Team_Pager_B_View)mFragments[1]).data = data;
        
        // 4) Adapter 생성        
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager)findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive while the other one is
        // showing.
        viewPager.setOffscreenPageLimit(2);
        
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	@Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets fully opaque white text and its underline. The other tab
                // drops to alpha 102 (40%) with its line hidden. There are two pages, so else
                // means page 1.
                if (position == 0) {
                	tv_tab_a.setTextColor(Color.argb(255, 255, 255, 255));
                	tv_tab_b.setTextColor(Color.argb(102, 255, 255, 255));
                	
                	iv_tab_line_a.setVisibility(View.VISIBLE);
                	iv_tab_line_b.setVisibility(View.INVISIBLE);
                } else {               		
                	tv_tab_a.setTextColor(Color.argb(102, 255, 255, 255));
                	tv_tab_b.setTextColor(Color.argb(255, 255, 255, 255));
                	
                	iv_tab_line_a.setVisibility(View.INVISIBLE);
                	iv_tab_line_b.setVisibility(View.VISIBLE);
                }
                
                // The newly selected page reloads every time the selection changes. Positions are
                // only 0 or 1, so the index stays within mFragments.
                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                   
            }
            
        });		
			
		ll_tab_a.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Tab clicks drive the pager with a smooth scroll. The page listener above then
				// restyles the tabs and reloads the page.
				viewPager.setCurrentItem(0, true);
			}
		});	
		
		ll_tab_b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(1, true);
			}
		});
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Pages restored after recreation are not the prebuilt ones, so they get their activity and
		// data here, before their onCreateView. Data already set (also fresh data given before a
		// re-add) is kept.
		ChallengeInfoVO extra = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		if (fragment instanceof Community_Start_Team_Pager_A_View) {
			Community_Start_Team_Pager_A_View page = (Community_Start_Team_Pager_A_View) fragment;
			page.mBaseActivity = this;
			if (page.data == null) page.data = extra;
		} else if (fragment instanceof Community_Start_Team_Pager_B_View) {
			Community_Start_Team_Pager_B_View page = (Community_Start_Team_Pager_B_View) fragment;
			page.mBaseActivity = this;
			if (page.data == null) page.data = extra;
		}
	}

	private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Always returns the prebuilt instances from mFragments. Pages that the
            // FragmentManager restores are separate objects, and onAttachFragment fills those in.
            return mFragments[position];
        }
        
        @Override
        public int getCount() {
            return mFragments == null?0:mFragments.length;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged remove every page and call getItem again.
            // This is how data newly set on mFragments[0] reaches the screen.
            return POSITION_NONE;
        }        
    }	
	
	/**
	 * 챌린지 정보 조회.
	 */
	private void requestGetChallengeInfo(){		
		// The handler closes this dialog as its first step, whether the request succeeded or
		// failed.
		loadingDialogOpen();
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeType", "COMMUNITY"); // 커뮤니티 타입
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The Handler is created here on the main thread during onResume, so handleMessage runs on
		// the UI thread. That lets it show a Toast and update the pager.
		ClsMainUrl.GetChallengeInfo(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();				
				ClsResponseCode response = (ClsResponseCode)msg.obj;
				// A failed response shows its error message in a Toast. A server reply that
				// reports failure is handled later, in requestGetChallengeInfoSuccess, through
				// errorPopup.
				if(response.isSuccess()){	
					requestGetChallengeInfoSuccess(response);
				}else{
					Toast.makeText(mContext, response.getErrorMsg(),Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	
	/**
	 * 챌린지 정보 조회 결과.
	 */
	private void requestGetChallengeInfoSuccess(ClsResponseCode response){
		// The body is expected to be a StringBuilder holding a JSON object with the string fields
		// IsSuccess, Data and ErrorMsg. If any key is missing, getString throws, the exception
		// lands in the catch, and the pages are left as they were.
		StringBuilder stringBuilder = (StringBuilder)response.getData(); 

		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());				
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");	

			// IsSuccess is compared as the text "true", not as a JSON boolean.
			if("true".equals(isSuccess)){
				Gson gson = new Gson();
				ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
				CommonFc.log(data);

				Intent intent = new Intent();
				intent.putExtra("DATA", ChallengeListData);
				
				CommonFc.log("join state: "+ChallengeListData.getJoinState());
				((Community_Start_Team_Pager_A_View)mFragments[0]).data = ChallengeListData;
				// Only the first page receives the new object. The rebuild re-adds both pages, and
				// onAttachFragment keeps the data that was just set because it is not null.
				mAdapter.notifyDataSetChanged();
			}else{
				CommonErrorCode.errorPopup(mContext, errorMsg);	
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}	
}
