/*
 * Shows a finished group-to-group challenge: header titles, a banner, a link to the challenge
 * description, two tabbed pages and a D-day graph. onCreate reads a ChallengeInfoVO from the
 * intent's "DATA" extra, gives it and the activity to both page fragments, and sets the first
 * page's finishType from WinResult. The fragment array is shared by onAttachFragment, onCreate and
 * the adapter, so pages restored after recreation are reused rather than rebuilt. When the graph's
 * total duration is zero, touching it sends a restart request. On success the app-wide challenge
 * state is flagged for a GROUP restart and the activity closes.
 */
package bodykey.challenge.ui.grouptogroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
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
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.ChallengeCommonDescription;
import bodykey.challenge.ui.graph.GraphDday;

import org.json.JSONObject;

public class ChallengeGroupToGroupComplete extends BaseActivity {
	private LinearLayout ll_tab_a;
	private TextView tv_tab_a;
	private ImageView iv_tab_line_a;
	private LinearLayout ll_tab_b;
	private TextView tv_tab_b;
	private ImageView iv_tab_line_b;
	
	
	private NonScrollViewPager viewPager;
	private PagerAdapter mAdapter;
	/**
	 * Holds two pages: index 0 is the A view and index 1 is the B view. The adapter returns these
	 * exact instances, so each index must be filled before the pager asks for it.
	 */
	private BaseFragment[] mFragments;

	
	private TextView tv_main_ui_challengeinfo_title;	
	private TextView tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	
	private ImageView iv_banner;
	private ImageButton btn_desc;
	
	/**
	 * The challenge info read in onCreate. It is dereferenced there without a null check, so the
	 * "DATA" extra must be present.
	 */
	private ChallengeInfoVO data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_group_to_group_playing);
		data = (ChallengeInfoVO) this.getIntent().getSerializableExtra("DATA");
		
		setTitle();
		tv_main_ui_challengeinfo_title= (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle= (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);	
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		Util.setDownloadImg2(mContext,data.BannerImage, iv_banner,R.drawable.test_layer) ;
 
		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		// Only the button is hidden when the title is empty; the li_desc container below stays
		// clickable.
		if(data.getChallengeTitle().equals("")){
			btn_desc.setVisibility(View.GONE);
		}
        LinearLayout li_desc = (LinearLayout)findViewById(R.id.li_desc);  
		li_desc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					((ChallengeInfoVO)ChallengeGroupToGroupComplete.this.data).navigationTitle = ((TextView)findViewById(R.id.tv_common_ui_header_title)).getText().toString();
					CommonFc.log("title: "+((ChallengeInfoVO)ChallengeGroupToGroupComplete.this.data).navigationTitle);
					Intent i	= new Intent();
					i.putExtra("DATA", ((ChallengeInfoVO)ChallengeGroupToGroupComplete.this.data));
					i.setClass(ChallengeGroupToGroupComplete.this.mContext, ChallengeCommonDescription.class);
					ChallengeGroupToGroupComplete.this.startActivity(i);				 
				}catch(Exception e )
				{
					e.printStackTrace();
				}

			}
		});
		
//		tabview
		ll_tab_a  = (LinearLayout)findViewById(R.id.ll_tab_a);
		tv_tab_a  = (TextView)findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView)findViewById(R.id.iv_tab_line_a);
		
		
		ll_tab_b  = (LinearLayout)findViewById(R.id.ll_tab_b);
		tv_tab_b  = (TextView)findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView)findViewById(R.id.iv_tab_line_b);
		
		// Pages restored after recreation were kept in onAttachFragment and get their fields here.
		if (mFragments == null) mFragments = new BaseFragment[2];
		if (mFragments[0] == null) mFragments[0] = new GroupToGroup_Play_Pager_A_View(0);
		if (mFragments[1] == null) mFragments[1] = new GroupToGroup_Play_Pager_B_View(1);
		
		((GroupToGroup_Play_Pager_A_View)mFragments[0]).mBaseActivity = this;
		((GroupToGroup_Play_Pager_A_View)mFragments[0]).data=data;
		((GroupToGroup_Play_Pager_B_View)mFragments[1]).mBaseActivity = this;
		((GroupToGroup_Play_Pager_B_View)mFragments[1]).data=data;
		
		// The checks are case-insensitive substring tests, tried in order: "win" gives 1, "fin" or
		// "los" gives 2, and anything else gives -1. For example "Finished" lowercases to
		// "finished", which contains "fin", so the result is 2. A value containing both "win" and
		// "los" gets 1 because the first match wins.
		if (data.WinResult.toLowerCase().contains("win"))
		{
			((GroupToGroup_Play_Pager_A_View)mFragments[0]).finishType = 1;
		}
		else if (data.WinResult.toLowerCase().contains("fin"))
		{
			((GroupToGroup_Play_Pager_A_View)mFragments[0]).finishType = 2;
		}
		else if (data.WinResult.toLowerCase().contains("los"))
		{
			((GroupToGroup_Play_Pager_A_View)mFragments[0]).finishType = 2;
		}
		else
		{
			((GroupToGroup_Play_Pager_A_View)mFragments[0]).finishType = -1;
		}
		

		
		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);		
		// A limit of 2 covers both pages, so neither page is destroyed while the other is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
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
		viewPager.addOnPageChangeListener(
				  new ViewPager.OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int position) {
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
							// Reloads the newly selected page on every tab change, whether the
							// change comes from a tab click or setCurrentItem.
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
		
		// Blanks the title when it equals the default group-to-group title string, so that generic
		// title is not displayed.
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle().equals(getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title)) ? "" : data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		
		int tm0,tm1;
		// Both durations are parsed with Util.strToInt. A negative start duration switches the
		// graph to its "TM" form, which uses the start seconds instead of a percentage.
		tm0 = Util.strToInt(data.getStartDuration());
		int percent	= 0;
		tm1 = Util.strToInt(data.getEndDuration());
		if(tm0 < 0 ){
 			 graph_main_ui_maindash_adapter_dday.setData("TM",0,data.getStartSecond());
 		}
 		else
 		{
 			// tm0 becomes the total duration; the elapsed part is the start duration
 			tm0 += tm1;
 			// Percent is the elapsed share of the total. With start 3 and end 7, tm0 becomes 10
 			// and percent is (10-7)/10*100 = 30. If both durations are 0, the float division
 			// yields NaN, which the int cast turns into 0.
 			percent	= (int)( (float)(tm0 - tm1) / tm0 * 100);
			graph_main_ui_maindash_adapter_dday.total=tm0;
 			graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(),percent);
			graph_main_ui_maindash_adapter_dday.kbn="GROUP";
			// The graph is marked as the leader's view only when the stored UID equals the team
			// creator's UID.
			if (NemoPreferManager.getMyUID(this).equals(data.getTeamCreator())) 
			{
				graph_main_ui_maindash_adapter_dday.bLeader=true;
			}
			else
			{
				graph_main_ui_maindash_adapter_dday.bLeader	=false;
			}
			// Restarting is offered only when the total duration is zero.
			if(tm0==0)
			{
				graph_main_ui_maindash_adapter_dday.setOnTouchListener(new View.OnTouchListener() {					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					    int action = event.getAction();
					    // Only ACTION_DOWN triggers the request. Returning true consumes every
					    // touch event so the graph handles the whole gesture.
					    switch (action & MotionEvent.ACTION_MASK) {
					        case MotionEvent.ACTION_DOWN:
					        	requestRestartChallenge();
					        	CommonFc.sendEventTricker(ChallengeGroupToGroupComplete.this, "ChallengeGroupToGroupComplete_Start");
					        	break;
					        default:
					            break;
					    }
					    return true;
					}
				});
 			}

 			graph_main_ui_maindash_adapter_dday.invalidate();
		}
	}
	
	private void requestRestartChallenge(){
		// The loading dialog opened here is closed first thing in the response handler, whatever
		// the outcome.
		CommonFc.loadingDialogOpen(this);			
		JSONObject input = new JSONObject();
		// A failure while building the input is only printed; the request is still sent with
		// whatever fields were set.
		try{
			input.putOpt("UID", NemoPreferManager.getMyUID(this));
			input.putOpt("ChallengeID", data.getChallengeID());
			input.putOpt("ChallengeType", "GROUP");
			
		}catch (Exception e){
			e.printStackTrace();
		}
		
		ClsMainUrl.RestartChallenge(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();	
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				// A failed transport response shows a generic network-error toast, and the screen
				// stays open.
				if(response.isSuccess()){
					RestartChallengeSuccess(response);										
				}else{
					Toast mToast = Toast.makeText(ChallengeGroupToGroupComplete.this, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG);
					mToast.show();								
				}
			}
		}, input);
	}
	
	
	private void RestartChallengeSuccess(ClsResponseCode response){		
		// The response body is expected to be a StringBuilder holding JSON. If any of the three
		// keys is missing, getString throws into the catch below, and the activity stays open with
		// no message.
		StringBuilder stringBuilder = (StringBuilder)response.getData();
		
		try {			
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			
			// IsSuccess is compared as the string "true", not as a JSON boolean.
			if("true".equals(isSuccess)){
				// Sets the app-wide state flags before finish, so the restart request outlives
				// this activity.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
				BodykeyChallengeApp.MainData.getChallengeState().setRestartState("GROUP");
				finish();
			}else{
				CommonErrorCode.errorPopup(ChallengeGroupToGroupComplete.this, errorMsg);
			}
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Restored pages attach during super.onCreate, before onCreate builds the pages.
		if (mFragments == null) mFragments = new BaseFragment[2];
		if (fragment instanceof GroupToGroup_Play_Pager_A_View) mFragments[0] = (BaseFragment) fragment;
		else if (fragment instanceof GroupToGroup_Play_Pager_B_View) mFragments[1] = (BaseFragment) fragment;
	}

	/**
	 * Serves the pre-built fragments from mFragments instead of creating new ones in getItem.
	 */
	private	class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return mFragments[pos];
		}

		@Override
		public int getCount() {
			// Reports 0 pages while the array does not exist yet, and 2 once it does.
			return ((null == mFragments) ? 0 : mFragments.length);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-add every page whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}
	
}
