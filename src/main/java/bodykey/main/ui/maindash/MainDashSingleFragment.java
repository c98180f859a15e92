/*
 * Shows the user's single-challenge dashboard: challenge title, duration, participant count,
 * profile, rank badge and a graph, switchable between a body-fat tab and a steps tab. The fragment
 * is built with the joined-challenge list and an index into it, and both are saved and restored
 * across re-creation. ChallengeData stays null until requestGetChallengeDashboad's reply is parsed
 * with Gson, after which setData fills the views and setTab fills the rank and graph for the
 * selected tab. Tapping the graph fetches challenge info and opens the complete or playing screen
 * depending on JoinState. Tapping the rank badge opens the ranking screen for the current tab's
 * metric.
 */
package bodykey.main.ui.maindash;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeChallengeInfoVO;
import bodykey.challenge.base.activity.BaseSetTitle;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoDashboadVO;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.graph.GraphMainDashSingleTeam;
import bodykey.challenge.ui.rank.ChallengeSingleRanking;
import bodykey.challenge.ui.single.ChallengeSingleComplete;
import bodykey.challenge.ui.single.ChallengeSinglePlaying;

import com.dornetra.taiwan.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainDashSingleFragment extends Fragment implements View.OnClickListener {

	private Context mContext;
	
	/**
	 * Null until the dashboard reply is parsed. setTab and the rank-badge click both check it
	 * before using it.
	 */
	private ChallengeInfoDashboadVO ChallengeData;
	/**
	 * Index into myChallenge for this page.
	 */
	private int position = 0;
	
	private TextView title;
	private TextView tvDday;
	private ImageView ivProfile;
	private TextView tvNickName;
	
	private TextView tvBodyFat;
	private TextView tvSteps;
	
	private TextView tvMyRank;
	private TextView tvTotalRank;
	
	private GraphMainDashSingleTeam graph;

	private LayoutInflater mInflater;
	
	private ImageView ivRank;
	private ImageView iv_complete;
	
	private LinearLayout llMyRank;
	
	private ArrayList<ChallengeChallengeInfoVO> myChallenge; // 내가 참여한 챔린지 정보
	
	/**
	 * This fragment's own loading dialog, used by the challenge-info request. The dashboard
	 * request uses CommonFc's loading dialog instead.
	 */
	private Dialog progressDialog;
	
	/**
	 * Used when the system re-creates the fragment. The context, list and position are then filled
	 * in by onCreateView.
	 */
	public MainDashSingleFragment(){
		
	}
	
	@SuppressLint("ValidFragment")
	public MainDashSingleFragment(Context mContext,  ArrayList<ChallengeChallengeInfoVO> myChallenge, int set_pos){
		
		this.mContext = mContext;
		this.myChallenge = myChallenge;
		this.position = set_pos;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		CommonFc.log(getClass());
		// Falls back to the hosting activity when the no-argument constructor was used.
		if (mContext == null) mContext = getActivity();
		// Saved values are used only when the constructor did not already supply the list.
		if (myChallenge == null && savedInstanceState != null) {
			myChallenge = (ArrayList<ChallengeChallengeInfoVO>) savedInstanceState.getSerializable("myChallenge");
			position = savedInstanceState.getInt("position");
		}
		
		// Inflated with a null root, so no layout params from the container are applied to the
		// root view.
		View v = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_single, null);
		mInflater = inflater;
		
		BaseSetTitle.inFragment(this);
		setLayout(v);
		
		return v;
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("myChallenge", myChallenge);
		outState.putInt("position", position);
	}
	
	private void setLayout(View v){
		
		ivRank = (ImageView) v.findViewById(R.id.iv_main_ui_maindash_adapter_rank);
		
		title  = (TextView) v.findViewById(R.id.tv_main_ui_maindash_adapter_title);
		tvDday = (TextView) v.findViewById(R.id.tv_main_ui_maindash_adapter_dday);
		
		
		graph = (GraphMainDashSingleTeam) v.findViewById(R.id.graph_main_ui_maindash_adapter_GraphMainDash);
		graph.setOnClickListener(this);
		
		ivProfile = (ImageView) v.findViewById(R.id.ivProfile);
		tvNickName = (TextView) v.findViewById(bodykey.bodykey.R.id.tvNickName);

		tvBodyFat = (TextView) v.findViewById(bodykey.bodykey.R.id.tvBodyFat);
		tvBodyFat.setOnClickListener(this);
		tvSteps = (TextView) v.findViewById(R.id.tvSteps);
		tvSteps.setOnClickListener(this);
		
		llMyRank = (LinearLayout) v.findViewById(R.id.llMyRank);
		llMyRank.setOnClickListener(this);
		tvMyRank = (TextView) v.findViewById(bodykey.bodykey.R.id.tvMyRank);
		tvTotalRank = (TextView) v.findViewById(R.id.tvTotalRank);
		
		iv_complete = (ImageView) v.findViewById(bodykey.bodykey.R.id.iv_complete);
		
		
		// Body fat is the initial tab. ChallengeData is still null here, so only the selection,
		// the subtitle and the badge background change.
		setTab(true);
	}
	
	private void setData(){
		
		CommonFc.log("-----> "+ChallengeData.JoinState);
		
		// A COMPLETE join state shows the completed stamp; any other state hides it.
		if(ChallengeData.JoinState.equals("COMPLETE")){
			iv_complete.setVisibility(View.VISIBLE);
			
		}else{
			iv_complete.setVisibility(View.GONE);
		}
		
		ivRank.setOnClickListener(this);
		
		// Every "Single" in the title is replaced with "單人" before display.
		String challengeTitle = ChallengeData.getChallengeTitle().replaceAll("Single", "單人");
		title.setText(challengeTitle);
		title.setOnClickListener(this);

		

		// The dday string resource is formatted with the start and end durations as its two
		// arguments.
		String str_dday = String.format(mContext.getResources().getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_dday), ChallengeData.getStartDuration(),ChallengeData.getEndDuration());
		tvDday.setText(str_dday);

		
		tvTotalRank.setText("/"+ChallengeData.getMemberJoinedCount());	
		
		// Re-applies whichever tab is currently selected, so the new data appears without changing
		// the selection.
		setTab(tvBodyFat.isSelected());
	}
	
	private void setTab(boolean leftTab){
		if(leftTab){
			tvBodyFat.setSelected(true);
			tvSteps.setSelected(false);
			graph.setStrSub(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_single_body_fat_sub));
			
			llMyRank.setBackgroundResource(bodykey.bodykey.R.drawable.badge_ranking_bodyfat);
			tvMyRank.setSelected(false);
			tvTotalRank.setSelected(false);
			
			if(ChallengeData != null){
				// The first member of the member list is taken as the user's own entry for rank,
				// rate, profile and nickname.
				ChallengeInfoMemberVO realData = (ChallengeInfoMemberVO) ChallengeData.getMemberList().get(0);
				
				tvMyRank.setText(realData.getBodyFatLostRanking());
				int rate = 0;
				// A negative body-fat change counts as progress: rate = |lost| × 100 / |goal|. For
				// example, lost "-1.5" with goal "-3" gives 50. Zero or a gain gives 1. A goal of
				// 0 gives infinity, which casts to Integer.MAX_VALUE and is then capped to 100.
				if( Util.strToDouble(realData.getBodyFatLost()) < 0){
					rate = (int) (Math.abs(Util.strToDouble(realData.getBodyFatLost())) * 100 / Math.abs(Util.strToDouble(realData.getBodyFatLostGoal())));
					
				}else if(Util.strToDouble(realData.getBodyFatLost()) >= 0){
					rate = 1;
				
				}
				
				if(rate>100)rate=100;
				
				realData.setAchievementRate(rate);
				
				/////////////////////////////////////
				ChallengeChallengeInfoVO challengeItem = myChallenge.get(position);
				// The graph shows "-" with no members when the join state is START_TM or the
				// InBody count is "0". Otherwise it shows the member list and the body-fat change.
				if(challengeItem != null && "START_TM".equals(ChallengeData.JoinState)){
					graph.setData(null, "-", "", "", null);
				}else if("0".equals(realData.getInBodyCount())){
					graph.setData(null, "-", "", "", null);
				}else{
					graph.setData(ChallengeData.getMemberList(), realData.getBodyFatLost(), "", "", null);
				}
				/////////////////////////////////////
				
				// 프로필 이미지
				Util.setDownloadImg(mContext, realData.getProfileImage(), ivProfile, bodykey.bodykey.R.drawable.image_t_default_no_image);
				// 닉네임
				tvNickName.setText(realData.getNickName());

			}
						
		}else{
			tvBodyFat.setSelected(false);
			tvSteps.setSelected(true);
			graph.setStrSub(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_single_step));
			
			llMyRank.setBackgroundResource(bodykey.bodykey.R.drawable.badge_ranking_steps);
			tvMyRank.setSelected(true);
			tvTotalRank.setSelected(true);
			
			if(ChallengeData != null){
				ChallengeInfoMemberVO realData = (ChallengeInfoMemberVO) ChallengeData.getMemberList().get(0);
				
				
				
				tvMyRank.setText(realData.getStepsRanking());
				
				
				// Steps rate = steps × 100 / goal; for example, 4500 of 10000 gives 45. The result
				// is capped at 100 below. A zero goal gives infinity, which caps to 100, or NaN
				// when steps are also 0, which casts to 0.
				int rate = (int) (Util.strToDouble(realData.getSteps())*100 / Util.strToDouble(realData.getStepsGoal()));
				
				if(rate>100)rate=100;
				realData.setAchievementRate(rate);
				// Zero steps shows "-" as the value but still passes the member list.
				if("0".equals(realData.getSteps())){
					graph.setData(ChallengeData.getMemberList(), "-", "", "", null);
				}else{
					graph.setData(ChallengeData.getMemberList(), realData.getSteps(), "", "", null);
				}
				
				// 프로필 이미지
				Util.setDownloadImg(mContext, realData.getProfileImage(), ivProfile, bodykey.bodykey.R.drawable.image_t_default_no_image);
				// 닉네임
				tvNickName.setText(realData.getNickName());
				
			}
		}
		
		// Forces the custom graph to redraw with the values set above.
		graph.invalidate();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			
			case bodykey.bodykey.R.id.tvBodyFat:
				setTab(true);
			break;
			
			// The graph always requests info for the SINGLE challenge type.
			case R.id.graph_main_ui_maindash_adapter_GraphMainDash:
				requestGetChallengeInfo("SINGLE");
			break;
			
			case R.id.tvSteps:
				setTab(false);
			break;
				
			case R.id.llMyRank:
				// The ranking screen needs the challenge ID from the dashboard reply, so taps are
				// ignored until it has loaded.
				if (ChallengeData == null) break;
				ChallengeChallengeInfoVO vo = myChallenge.get(position);
				CommonFc.log("==================================================");
				CommonFc.log("challenge id: " + ChallengeData.getChallengeID());
				CommonFc.log("==================================================");
				Intent intent = new Intent(mContext, ChallengeSingleRanking.class);
				intent.putExtra("ChallengeID", ChallengeData.getChallengeID());
				// The ranking metric follows the selected tab: BodyFatLost or Steps.
				if (tvBodyFat.isSelected())
					intent.putExtra("ChallengeType", "BodyFatLost");
				else
					intent.putExtra("ChallengeType", "Steps");
				mContext.startActivity(intent);
				CommonFc.sendEventTricker(mContext, "Evt_MainDash_Single_Rank");
			break;
			
			default:
			break;
		}
	}

	
	
	
	//================================================================================
	// 챌린지 대쉬보드
	//================================================================================
	
	public void requestGetChallengeDashboad() {
		
	
		// The shared loading dialog is closed first in the handler, on both success and failure.
		CommonFc.loadingDialogOpen(mContext);
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", 		NemoPreferManager.getMyUID(mContext)); 
			input.putOpt("ChallengeType", 	"SINGLE");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		ClsMainUrl.GetChallengeDashboard(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode)msg.obj;

				if(response.isSuccess()) {
					GetChallengeDashboadSuccess(response);
					
				} else {
					
					// Any transport failure shows the generic network-error toast instead of the
					// server message.
					Toast toast = Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG);
					toast.show();
				}
			}
		},input);
	}
	
	private void GetChallengeDashboadSuccess(ClsResponseCode response) {

		// All three keys must be present: getString throws otherwise, the exception is printed,
		// and ChallengeData and the views stay as they were.
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		String isSuccess = "";
		String resultData = "";
		String errorMsg = "";

		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());

			isSuccess = jObj.getString("IsSuccess");
			resultData = jObj.getString("Data");
			errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				
				CommonFc.log(stringBuilder.toString());
				
				Gson gson = new Gson();
				
				// Replaces any earlier dashboard data; setData then binds it.
				ChallengeData = gson.fromJson(resultData, ChallengeInfoDashboadVO.class);
				
				setData();
				
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	//================================================================================
	// PlayChallengeItem or CompleteChallengeItem
	//================================================================================
	
	private void requestGetChallengeInfo(final String challengeType) {

		CommonFc.log(challengeType, challengeType);
		
		loadingDialogOpen();
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", 		NemoPreferManager.getMyUID(mContext)); 
			input.putOpt("ChallengeType", 		challengeType); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ClsMainUrl.GetChallengeInfo(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode)msg.obj;

				if(response.isSuccess()) {
					requestGetChallengeInfoSuccess(response, challengeType);
				}else {
					// Transport failures show the response's own error message.
					Toast toast = Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG);
					toast.show();
				}
			}
		},input);
	}
	
	private void requestGetChallengeInfoSuccess(ClsResponseCode response, String challengeType) {
		
		CommonFc.log("challengeType: "+challengeType);
		
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		String isSuccess = "";
		String resultData = "";
		String errorMsg = "";

		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());

			isSuccess = jObj.getString("IsSuccess");
			resultData = jObj.getString("Data");
			errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				
				ChallengeInfoVO ChallengeListData = gson.fromJson(resultData, ChallengeInfoVO.class);
				
				OnScreenLog.log(getActivity(), "data = "+resultData);
				
				
				CommonFc.log(resultData);
				
				// A COMPLETE join state opens the completed screen, and any other state opens the
				// playing screen. Both receive the parsed info under the "DATA" extra.
				if("COMPLETE".equals(ChallengeListData.getJoinState())){
					
					Intent mIntent = new Intent(mContext, ChallengeSingleComplete.class);
					mIntent.putExtra("DATA", ChallengeListData);
					startActivity(mIntent);
					
				}else{

					Intent mIntent = new Intent(mContext, ChallengeSinglePlaying.class);
					mIntent.putExtra("DATA", ChallengeListData);
					startActivity(mIntent);
					
				}
								
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void loadingDialogOpen() {
		
		// A new dialog is created on every call and replaces the field, so loadingDialogClose
		// dismisses only the most recent one.
		progressDialog = new Dialog(mContext, bodykey.base.R.style.NewDialog);
		
		ProgressBar p = new ProgressBar(mContext);
	    // The default spinner is replaced by the app's loading drawable, and the bar is added at
	    // its wrap-content size.
	    p.setIndeterminateDrawable(getResources().getDrawable(bodykey.base.R.drawable.progress_loading));
	    progressDialog.addContentView(p, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    progressDialog.show();
		    
	}
	
	protected void loadingDialogClose() {
		
		progressDialog.dismiss();
	}
}
