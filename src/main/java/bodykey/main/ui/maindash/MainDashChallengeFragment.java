/*
 * Shows a dashboard page of five challenge types (single, team, community, one-to-one and
 * group-to-group), each with an image to tap and a state label. setLayout binds the views and
 * click handlers, and then setStateText fills the labels from the challenge state cached in
 * BodykeyChallengeApp.MainData. A tap checks that cached state: OFF does nothing, and COMPLETE or
 * IN hands the type to the hosting MainDashActivity. Any other state asks the server for challenge
 * info, and the join state in the reply picks which screen to start. requestGetAllChallengeState
 * refreshes the cache and the labels, and restartChallengeState replays a tap; both need
 * onCreateView to have bound the views first.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.R;
import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeChallengeInfoVO;
import bodykey.base.interfaces.ChallengeStateVO;
import bodykey.challenge.base.activity.BaseSetTitle;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.community.ChallengeCommunityComplete;
import bodykey.challenge.ui.community.ChallengeCommunityDescription;
import bodykey.challenge.ui.community.ChallengeCommunityPlaying;
import bodykey.challenge.ui.community.ChallengeCommunityStart;
import bodykey.challenge.ui.community.ChallengeCommunityStartTeam;
import bodykey.challenge.ui.grouptogroup.ChallengeGroupToGroupComplete;
import bodykey.challenge.ui.grouptogroup.ChallengeGroupToGroupDescription;
import bodykey.challenge.ui.grouptogroup.ChallengeGroupToGroupPlaying;
import bodykey.challenge.ui.grouptogroup.ChallengeGroupToGroupStart;
import bodykey.challenge.ui.grouptogroup.ChallengeGroupToGroupStartTeam;
import bodykey.challenge.ui.grouptogroup.ChallengeGroupToGroupStartVs;
import bodykey.challenge.ui.onetoone.ChallengeOneToOneComplete;
import bodykey.challenge.ui.onetoone.ChallengeOneToOneDescription;
import bodykey.challenge.ui.onetoone.ChallengeOneToOnePlaying;
import bodykey.challenge.ui.onetoone.ChallengeOneToOneStart;
import bodykey.challenge.ui.onetoone.ChallengeOneToOneStartCreate;
import bodykey.challenge.ui.single.ChallengeSingleComplete;
import bodykey.challenge.ui.single.ChallengeSingleDescription;
import bodykey.challenge.ui.single.ChallengeSinglePlaying;
import bodykey.challenge.ui.team.ChallengeTeamComplete;
import bodykey.challenge.ui.team.ChallengeTeamDescription;
import bodykey.challenge.ui.team.ChallengeTeamPlaying;
import bodykey.challenge.ui.team.ChallengeTeamStart;
import bodykey.challenge.ui.team.ChallengeTeamStartCreateName;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainDashChallengeFragment extends Fragment {

	/**
	 * Set by the two-argument constructor, or taken from the host activity in onCreateView when
	 * still null; dialogs, toasts, preference reads and intents all use it.
	 */
	private Context mContext;
	/** Dialog */
	private Dialog			progressDialog;
	private ArrayList<ChallengeChallengeInfoVO>	myChallenge;
	/**
	 * Kept as fields because setStateText rewrites them both at creation and after each state
	 * refresh.
	 */
	private TextView tvSingle, tvTeam, tvCommunity, tvOneToOne, tvGroupToGroup;
	/**
	 * Kept as fields so restartChallengeState can fire their click handlers; the single and team
	 * images are only locals in setLayout.
	 */
	private ImageView ivCommunity, ivOneToOne, ivGroupToGroup;
	/**
	 * Loading 다이얼로그
	 */
	protected void loadingDialogOpen(){
		progressDialog = new Dialog(mContext, R.style.NewDialog);	// Dialog 객체 생성, Theme 을 변경한다.
		ProgressBar progressBar = new ProgressBar(mContext);
		// An indeterminate drawable makes the bar spin with no progress value, which suits a wait
		// of unknown length.
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading));
		
		progressDialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressDialog.show();
	}
	
	/** Dialog Close */
	protected void loadingDialogClose() {
		progressDialog.dismiss();
	}
	
	/**
	 * The system uses this empty constructor when it re-creates the page; mContext and myChallenge
	 * then start null, and onCreateView fills in mContext only.
	 */
	public MainDashChallengeFragment() {
	}
	
	/**
	 * Use this constructor: mContext is set here, or from the activity when the system re-creates
	 * the page, and the click handlers, dialogs and requests all use it.
	 */
	@SuppressLint("ValidFragment")
	public MainDashChallengeFragment(Context mContext, ArrayList<ChallengeChallengeInfoVO> myChallenge) {
		this.mContext = mContext;
		this.myChallenge = myChallenge;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		if (mContext == null) mContext = getActivity();
		// Inflated with a null parent, so any layout params on the root of this layout are not
		// applied from a container.
		View v = inflater.inflate(com.dornetra.taiwan.R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_last, null);
		BaseSetTitle.inFragment(this);
		
		setLayout(v);
		return v;
	}

	/**
	 * data setting
	 * @param v
	 */
	private void setLayout(View v) {
		ImageView ivSingle, ivTeam;
		
		ivSingle = (ImageView) v.findViewById(com.dornetra.taiwan.R.id.ivSingle);
		ivTeam = (ImageView) v.findViewById(com.dornetra.taiwan.R.id.ivTeam);
		ivCommunity = (ImageView) v.findViewById(com.dornetra.taiwan.R.id.ivCommunity);
		ivOneToOne = (ImageView) v.findViewById(com.dornetra.taiwan.R.id.ivOneToOne);
		ivGroupToGroup = (ImageView) v.findViewById(com.dornetra.taiwan.R.id.ivGroupToGroup);
		
		tvSingle = (TextView) v.findViewById(com.dornetra.taiwan.R.id.tvSingle);
		tvTeam = (TextView) v.findViewById(com.dornetra.taiwan.R.id.tvTeam);
		tvCommunity = (TextView) v.findViewById(com.dornetra.taiwan.R.id.tvCommunity);
		tvOneToOne = (TextView) v.findViewById(com.dornetra.taiwan.R.id.tvOneToOne);
		tvGroupToGroup = (TextView) v.findViewById(com.dornetra.taiwan.R.id.tvGroupToGroup);
		
		// Each handler passes a type code that every routing method below compares against, plus
		// its label, which requestGetChallengeInfo only writes to the log.
		ivSingle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				requestGetChallengeInfo("SINGLE", tvSingle);
				CommonFc.sendEventTricker(mContext, "Evt_MainDash_Single");
			}
		});
		
		ivTeam.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				requestGetChallengeInfo("TEAM", tvTeam);
				CommonFc.sendEventTricker(mContext, "Evt_MainDash_Team");
			}
		});
		
		ivCommunity.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				requestGetChallengeInfo("COMMUNITY", tvCommunity);
				CommonFc.sendEventTricker(mContext, "Evt_MainDash_Community");
			}
		});
		
		ivOneToOne.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				requestGetChallengeInfo("ONE", tvOneToOne);
				CommonFc.sendEventTricker(mContext, "Evt_MainDash_One");
			}
		});
		
		ivGroupToGroup.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				requestGetChallengeInfo("GROUP", tvGroupToGroup);
				CommonFc.sendEventTricker(mContext, "Evt_MainDash_Group");
			}
		});
		
		// Labels are read from the cached state, so MainData must already hold a state with
		// non-null strings, or setStateText throws from equals.
		setStateText();
	}
	
	/**
	 * Get Challenge Info
	 * @param challengeType
	 */
	private void requestGetChallengeInfo(final String challengeType, final TextView tv) {
		CommonFc.log("requestGetChallengeInfo: " + challengeType, tv.getText().toString());
		// Routing uses the cached state, not a fresh server read; an unknown type code leaves
		// state as "" and falls through to the server request.
		ChallengeStateVO mChallengeStateVO = BodykeyChallengeApp.MainData.getChallengeState();
		String state = "";
		if ("SINGLE".equals(challengeType)) state = mChallengeStateVO.getSingleChallengeState();
		else if ("TEAM".equals(challengeType)) state = mChallengeStateVO.getTeamChallengeState();
		else if ("COMMUNITY".equals(challengeType)) state = mChallengeStateVO.getCommunityState();
		else if ("ONE".equals(challengeType)) state = mChallengeStateVO.getOnetoOneState();
		else if ("GROUP".equals(challengeType)) state = mChallengeStateVO.getGrouptoGroupState();
		// Example: team state "IN" calls setCurrentItem("TEAM") with no request, while "JOIN" or
		// "" goes on to the request below.
		if ("OFF".equals(state)) return;
		else if ("COMPLETE".equals(state) || "IN".equals(state)) {
			// The cast assumes this page is hosted by MainDashActivity.
			MainDashActivity activity = (MainDashActivity) getActivity();
			activity.setCurrentItem(challengeType);
			return;
		}
		
		// The dialog opens before the request, and the handler closes it whether the call succeeds
		// or fails.
		loadingDialogOpen();
		
		JSONObject input = new JSONObject(); 
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeType", challengeType);
		} catch (Exception e) {e.printStackTrace();}
		
		// A Handler made with no looper binds to the calling thread's looper; taps arrive on the
		// main thread, so handleMessage also runs there and can touch views and dialogs.
		ClsMainUrl.GetChallengeInfo(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					requestGetChallengeInfoSuccess(response, challengeType);
				} else {
					Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	
	private void requestGetChallengeInfoSuccess(ClsResponseCode response, String challengeType) {
		CommonFc.log("requestGetChallengeInfoSuccess: " + challengeType);
		// On transport success the body is a StringBuilder holding a JSON envelope with IsSuccess,
		// Data and ErrorMsg; a missing key makes getString throw, the catch below only prints it,
		// and no screen opens.
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			
			// getString turns a JSON boolean into its text, so both true and "true" pass this
			// check.
			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
				OnScreenLog.log(getActivity(), "data = " + data);
				CommonFc.log(data);
				Intent mIntent = new Intent();
				// The parsed info rides under the key DATA, and every target screen gets the same
				// extra.
				mIntent.putExtra("DATA", ChallengeListData);
				CommonFc.log("join state: " + ChallengeListData.getJoinState());
				// Example: TEAM with join state TEAM_IN opens ChallengeTeamStart. START and
				// START_TM both lead to the playing screen, and any other or null join state opens
				// the description screen.
				if ("JOIN".equals(ChallengeListData.getJoinState())) goJoin(challengeType, mIntent);
				else if ("TEAM_IN".equals(ChallengeListData.getJoinState())) goTeamIn(challengeType, mIntent);
				else if ("TEAM_READY".equals(ChallengeListData.getJoinState())) goTeamRead(challengeType, mIntent);
				else if ("START".equals(ChallengeListData.getJoinState())) goPlaying(challengeType, mIntent);
				else if ("START_TM".equals(ChallengeListData.getJoinState())) goPlaying(challengeType, mIntent);
				else if ("COMPLETE".equals(ChallengeListData.getJoinState())) goComplete(challengeType, mIntent);
				else goDescription(challengeType, mIntent);
			}else{
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void goDescription(String challengeType, Intent mIntent) {
		CommonFc.log("goDescription: " + challengeType);
		// Setting the single description class first means an unmatched type code still opens a
		// screen.
		mIntent.setClass(mContext, ChallengeSingleDescription.class);
		if ("SINGLE".equals(challengeType)) mIntent.setClass(mContext, ChallengeSingleDescription.class);
		else if ("TEAM".equals(challengeType)) mIntent.setClass(mContext, ChallengeTeamDescription.class);
		else if ("COMMUNITY".equals(challengeType)) mIntent.setClass(mContext, ChallengeCommunityDescription.class);
		else if ("ONE".equals(challengeType)) mIntent.setClass(mContext, ChallengeOneToOneDescription.class);
		else if ("GROUP".equals(challengeType)) mIntent.setClass(mContext, ChallengeGroupToGroupDescription.class);
		this.startActivity(mIntent);
	}
	
	/**
	 * For SINGLE, joining goes straight to the playing screen; TEAM goes to team-name creation,
	 * and the others go to their start screens.
	 */
	private void goJoin(String challengeType, Intent mIntent) {
		CommonFc.log("goJoin: " + challengeType);
		mIntent.setClass(mContext, ChallengeSingleDescription.class);
		if ("SINGLE".equals(challengeType)) mIntent.setClass(mContext, ChallengeSinglePlaying.class);
		else if ("TEAM".equals(challengeType)) mIntent.setClass(mContext, ChallengeTeamStartCreateName.class);
		else if ("COMMUNITY".equals(challengeType)) mIntent.setClass(mContext, ChallengeCommunityStart.class);
		else if ("ONE".equals(challengeType)) mIntent.setClass(mContext, ChallengeOneToOneStart.class);
		else if ("GROUP".equals(challengeType)) mIntent.setClass(mContext, ChallengeGroupToGroupStart.class);
		this.startActivity(mIntent);
	}
	
	private void goTeamIn(String challengeType, Intent mIntent) {
		CommonFc.log("goTeamIn: " + challengeType);
		// Same defaulting as goDescription; SINGLE again maps to the playing screen.
		mIntent.setClass(mContext, ChallengeSingleDescription.class);
		if ("SINGLE".equals(challengeType)) mIntent.setClass(mContext, ChallengeSinglePlaying.class);
		else if ("TEAM".equals(challengeType)) mIntent.setClass(mContext, ChallengeTeamStart.class);
		else if ("COMMUNITY".equals(challengeType)) mIntent.setClass(mContext, ChallengeCommunityStartTeam.class);
		else if ("ONE".equals(challengeType)) mIntent.setClass(mContext, ChallengeOneToOneStartCreate.class);
		else if ("GROUP".equals(challengeType)) mIntent.setClass(mContext, ChallengeGroupToGroupStartTeam.class);
		this.startActivity(mIntent);
	}
	
	private void goTeamRead(String challengeType, Intent mIntent) {
		CommonFc.log("goTeamRead: " + challengeType);
		// Only group-to-group has a ready stage; for any other type a "data error" popup shows and
		// nothing starts.
		if ("GROUP".equals(challengeType)) {
			mIntent.setClass(mContext, ChallengeGroupToGroupStartVs.class);
			this.startActivity(mIntent);
		} else {
			CommonErrorCode.errorPopup(mContext, "data error");
		}
	}
	
	private void goPlaying(String challengeType, Intent mIntent) {
		CommonFc.log("goPlaying: " + challengeType);
		// Defaults to the single playing screen for an unmatched type, as the other routes do with
		// their default class.
		mIntent.setClass(mContext, ChallengeSinglePlaying.class);
		if ("SINGLE".equals(challengeType)) mIntent.setClass(mContext, ChallengeSinglePlaying.class);
		else if ("TEAM".equals(challengeType)) mIntent.setClass(mContext, ChallengeTeamPlaying.class);
		else if ("COMMUNITY".equals(challengeType)) mIntent.setClass(mContext, ChallengeCommunityPlaying.class);
		else if ("ONE".equals(challengeType)) mIntent.setClass(mContext, ChallengeOneToOnePlaying.class);
		else if ("GROUP".equals(challengeType)) mIntent.setClass(mContext, ChallengeGroupToGroupPlaying.class);
		this.startActivity(mIntent);
	}
	
	private void goComplete(String challengeType, Intent mIntent) {
		CommonFc.log("goComplete: " + challengeType);
		// Unlike goDescription, goJoin, goTeamIn and goPlaying, no default class is set before the
		// type checks.
		if ("SINGLE".equals(challengeType)) mIntent.setClass(mContext, ChallengeSingleComplete.class);
		else if ("TEAM".equals(challengeType)) mIntent.setClass(mContext, ChallengeTeamComplete.class);
		else if ("COMMUNITY".equals(challengeType)) mIntent.setClass(mContext, ChallengeCommunityComplete.class);
		else if ("ONE".equals(challengeType)) mIntent.setClass(mContext, ChallengeOneToOneComplete.class);
		else if ("GROUP".equals(challengeType)) mIntent.setClass(mContext, ChallengeGroupToGroupComplete.class);
		this.startActivity(mIntent);
	}
	
	/**
	 * Each raw state maps IN to "In Challenge" and JOIN to "OPEN" before translation. OFF and
	 * COMPLETE pass through unchanged, and any other value, such as an empty string, gives an
	 * empty label.
	 */
	private void setStateText() {
		ChallengeStateVO mChallengeStateVO = BodykeyChallengeApp.MainData.getChallengeState();
		
		String singleState = mChallengeStateVO.getSingleChallengeState();
		if(singleState.equals("IN")) singleState = "In Challenge";
		if(singleState.equals("JOIN")) singleState = "OPEN";
		tvSingle.setText(getTranslationedState(singleState));
		
		String teamState = mChallengeStateVO.getTeamChallengeState();
		if(teamState.equals("IN")) teamState = "In Challenge";
		if(teamState.equals("JOIN")) teamState = "OPEN";
		tvTeam.setText(getTranslationedState(teamState));
		
		String communityState = mChallengeStateVO.getCommunityState();
		if(communityState.equals("IN")) communityState = "In Challenge";
		if(communityState.equals("JOIN")) communityState = "OPEN";
		tvCommunity.setText(getTranslationedState(communityState));
		
		String onetooneState = mChallengeStateVO.getOnetoOneState();
		if(onetooneState.equals("IN")) onetooneState = "In Challenge";
		if(onetooneState.equals("JOIN")) onetooneState = "OPEN";
		tvOneToOne.setText(getTranslationedState(onetooneState));
		
		String grouptogroupState = mChallengeStateVO.getGrouptoGroupState();
		if(grouptogroupState.equals("IN")) grouptogroupState = "In Challenge";
		if(grouptogroupState.equals("JOIN")) grouptogroupState = "OPEN";
		tvGroupToGroup.setText(getTranslationedState(grouptogroupState));
	}
	
	/**
	 * Public so the host can refresh the page; it uses the shared CommonFc loading dialog rather
	 * than this page's own progressDialog.
	 */
	public void requestGetAllChallengeState() {
		CommonFc.loadingDialogOpen(mContext);
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// As in requestGetChallengeInfo, the handler runs on the looper of the calling thread and
		// closes the dialog before looking at the result.
		ClsMainUrl.GetAllChallengeState(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					requestGetAllChallengeStateSuccess(response);
				} else {
					// A transport failure shows a generic network message, while a server-side
					// failure goes through errorPopup with the server's ErrorMsg.
					Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	
	private void requestGetAllChallengeStateSuccess(ClsResponseCode response) {
		// Same envelope as in requestGetChallengeInfoSuccess; a parse error is only printed, and
		// both the cache and the labels are left as they were.
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			
			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				ChallengeStateVO mChallengeStateVO = gson.fromJson(data, ChallengeStateVO.class);
				// The new state is stored in shared MainData before the labels refresh, so later
				// taps route from it too.
				BodykeyChallengeApp.MainData.setChallengeState(mChallengeStateVO);
				setStateText();
			}else{
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void restartChallengeState(final String mRestartState) {
		// The restart flag on the shared state is cleared first. Only COMMUNITY, ONE and GROUP
		// replay a tap; any other value, such as SINGLE or TEAM, does nothing more.
		BodykeyChallengeApp.MainData.getChallengeState().setRestart(false);
		if ("COMMUNITY".equals(mRestartState)) {
			// callOnClick runs the same handler as a real tap, so the state check, the server
			// request and the analytics event all happen.
			ivCommunity.callOnClick();
		}else if ("ONE".equals(mRestartState)) {
			ivOneToOne.callOnClick();
		}else if ("GROUP".equals(mRestartState)) {
			ivGroupToGroup.callOnClick();
		}
	}
	
	/**
	 * Expects the values setStateText produces after its IN and JOIN mapping; only OFF, OPEN, In
	 * Challenge and COMPLETE get a label, and anything else, including null, returns "".
	 */
	public String getTranslationedState(String state) {
		String str = "";
		if("OFF".equals(state)) str = "結束";
		else if("OPEN".equals(state)) str = "開放";
		else if("In Challenge".equals(state)) str = "挑戰";
		else if("COMPLETE".equals(state)) str = "挑戰完成";
		return str;
	}
}
