/*
 * Shows a group-versus-group challenge as a header plus two tabbed pages, starting from the
 * ChallengeInfoVO passed in the "DATA" extra. setLayout fills the header, builds both page
 * fragments and hands them the activity and the challenge data. A page-change listener restyles
 * the two tab headers and reloads the page that becomes current. Each onResume asks the server for
 * the GROUP challenge info, gives the parsed result to page A and notifies the adapter. Because
 * getItemPosition returns POSITION_NONE, that notify removes and re-adds the pages.
 * onAttachFragment repeats the wiring for fragments the framework attaches itself.
 */
package bodykey.challenge.ui.grouptogroup;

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
import bodykey.challenge.ui.graph.GraphDday;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ChallengeGroupToGroupStartVs extends BaseActivity{
	
	/**
	 * Fixed two-slot array where the index equals the pager position; the adapter, the page
	 * listener and the refresh all index into it directly, so slot 0 must stay the A page and slot
	 * 1 the B page.
	 */
	public BaseFragment[] mFragments;
	private PagerAdapter mAdapter;
	private ChallengeInfoVO teamInfoData;
	
	private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle, tv_tab_a, tv_tab_b;
	private ImageView iv_banner, iv_tab_line_a, iv_tab_line_b;
	private LinearLayout ll_tab_a, ll_tab_b;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private NonScrollViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_group_to_group_start_vs);
		
		// setLayout reads this without a null check, so the starting intent has to carry a
		// ChallengeInfoVO under "DATA".
		teamInfoData = (ChallengeInfoVO)getIntent().getSerializableExtra("DATA");
		setTitle();
		setLayout();
				
	}
	
	private void setLayout(){
		tv_main_ui_challengeinfo_title = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday)findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		// The D-day graph from the shared header layout is hidden on this screen.
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
		// The title is blanked when it equals the default team title string and shown as given
		// otherwise; getChallengeTitle must not return null because equals is called on it.
		tv_main_ui_challengeinfo_title.setText(teamInfoData.getChallengeTitle().equals(getString(R.string.bodykeychallengeapp_challenge_ui_team_title)) ? "" : teamInfoData.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(teamInfoData.getChallengeSubtitle());
		iv_banner = (ImageView)findViewById(R.id.iv_banner);
		Util.setDownloadImg2(mContext, teamInfoData.BannerImage, iv_banner, R.drawable.test_layer);
		ll_tab_a = (LinearLayout)findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView)findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView)findViewById(R.id.iv_tab_line_a);
		ll_tab_b = (LinearLayout)findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView)findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView)findViewById(R.id.iv_tab_line_b);
		
		// The pages get their data through public fields rather than arguments, so these
		// assignments are lost if the framework recreates the fragments; onAttachFragment covers
		// that case.
		mFragments = new BaseFragment[2];
		mFragments[0] = new GroupToGroup_Start_Vs_Pager_A_View(0);
		mFragments[1] = new GroupToGroup_Start_Vs_Pager_B_View(1);
			
		((GroupToGroup_Start_Vs_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((GroupToGroup_Start_Vs_Pager_A_View) mFragments[0]).teamInfoData = teamInfoData;
		((GroupToGroup_Start_Vs_Pager_B_View) mFragments[1]).mBaseActivity = this;
		((GroupToGroup_Start_Vs_Pager_B_View) mFragments[1]).data = teamInfoData;
		
		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager)findViewById(R.id.viewPager);
		// With only two pages, a limit of 2 keeps both fragments alive while either one is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				// Position 0 makes tab A white with its underline visible and dims tab B to
				// 0x66FFFFFF, which is white at alpha 0x66 (102 of 255, about 40 percent). Any
				// other position does the reverse.
				if(position == 0){
					tv_tab_a.setTextColor(Color.WHITE);
					tv_tab_b.setTextColor(0x66FFFFFF);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
				}else{
					tv_tab_a.setTextColor(0x66FFFFFF);
					tv_tab_b.setTextColor(Color.WHITE);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
				}
				// Runs on every selection, including one caused by a tab tap, so the page that
				// comes into view refreshes itself.
				mFragments[position].reload();
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		// The tab headers move the pager with a smooth scroll; that change fires onPageSelected
		// above, which restyles the tabs.
		ll_tab_a.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			viewPager.setCurrentItem(0, true);
		}});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
			viewPager.setCurrentItem(1, true);
		}});
		
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Runs before the page's onCreateView, also for pages restored after recreation, which
		// come back without their fields and build their views before the pager hands them out.
		ChallengeInfoVO extra = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		if (fragment instanceof GroupToGroup_Start_Vs_Pager_A_View) {
			GroupToGroup_Start_Vs_Pager_A_View page = (GroupToGroup_Start_Vs_Pager_A_View) fragment;
			page.mBaseActivity = this;
			// The intent copy is used only when the field is empty, so data already set by
			// setLayout or by the server refresh is not replaced with the older extra.
			if (page.teamInfoData == null) page.teamInfoData = extra;
		} else if (fragment instanceof GroupToGroup_Start_Vs_Pager_B_View) {
			GroupToGroup_Start_Vs_Pager_B_View page = (GroupToGroup_Start_Vs_Pager_B_View) fragment;
			page.mBaseActivity = this;
			if (page.data == null) page.data = extra;
		}
	}

	/**
	 * Hands out the prebuilt fragments from mFragments by position instead of creating new ones.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return (BaseFragment) mFragments[position];
		}
		@Override
		public int getCount() {
			// A null array gives zero pages instead of a NullPointerException.
			return (mFragments == null) ? 0 : mFragments.length;
		}
		
		@Override
	    public int getItemPosition(Object object){
			// Reporting every page as changed makes notifyDataSetChanged drop and re-add both
			// pages, so they rebind to fresh data after a refresh.
			return POSITION_NONE;
	    }
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The server call also runs on the first resume after onCreate, so the screen loads from
		// the intent extra first and is then refreshed from the server.
		requestGetChallengeInfo();
		
	}
	
	private void requestGetChallengeInfo(){
		// The loading dialog is closed in the handler whether or not the request succeeds.
		loadingDialogOpen();
		
		JSONObject input = new JSONObject();
		try{
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeType", "GROUP");
		}catch(Exception e){e.printStackTrace();}
		
		ClsMainUrl.GetChallengeInfo(new Handler() {@Override public void handleMessage(Message msg) {
			loadingDialogClose();
			ClsResponseCode response = (ClsResponseCode) msg.obj;
			// A transport failure shows the response's error message as a long toast; a success
			// goes on to parse the body.
			if(response.isSuccess()){
				requestGetChallengeInfoSuccess(response);
			}else{
				Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
		}}, input);
	}
	/**
	 * Success has two levels: the transport result checked by the caller, and the body's IsSuccess
	 * field holding the string "true". A missing key makes getString throw, and the catch below
	 * only prints the stack trace, leaving the screen as it was.
	 */
	private void requestGetChallengeInfoSuccess(ClsResponseCode response){
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try{
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if("true".equals(isSuccess)){
				
				Gson gson = new Gson();
				ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
				CommonFc.log(data);
				Intent mIntent = new Intent();
				mIntent.putExtra("DATA", ChallengeListData);
				
				CommonFc.log("join state: " + ChallengeListData.getJoinState());
				
				((GroupToGroup_Start_Vs_Pager_A_View) mFragments[0]).teamInfoData = ChallengeListData;
				
				// Only page A receives the new object; page B keeps the intent copy. With
				// POSITION_NONE, this notify removes and re-adds both pages.
				mAdapter.notifyDataSetChanged();
				
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
			
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	/**
	 * Only passes the result to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
