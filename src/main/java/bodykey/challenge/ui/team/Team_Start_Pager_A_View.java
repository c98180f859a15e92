/*
 * Shows a team challenge's roster before it starts and lets the team creator invite, remove
 * members, cancel the team or start the challenge. All screen state comes from teamInfoData;
 * init() copies its counts into fields, pads its member list with blank slots up to the maximum,
 * and shows it as the single group of an expandable list. Each action posts a JSON body through
 * ClsMainUrl with a Handler callback. The callback closes the loading dialog and then checks the
 * IsSuccess/Data/ErrorMsg envelope. A member removal or a refresh on resume ends in another
 * init(), while cancelling or starting the team finishes the host activity.
 */
package bodykey.challenge.ui.team;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.base.ui.CustomTwobuttonPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.inbitation.ChallengeSendInvitation;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Team_Start_Pager_A_View extends BaseFragment 
{
	public BaseActivity mBaseActivity;
	/**
	 * Must be assigned before onCreateView unless it was restored from saved state, because
	 * onCreateView reads the creator without a null check. init() also pads this object's member
	 * list in place.
	 */
	public ChallengeInfoVO teamInfoData;

	private View _view;
	  
	private TextView tv_invitation;
	private ExpandableListView lvInvitation;
	private ImageView ivMemberAdd;
	private LinearLayout lyButton;
	private Button btnCancel;
	private Button btnOk;
	
  	private ChallengeTeamStartAdapter mInvitationAdapter;
  	/**
  	 * Backing list for the adapter; after init() it always holds exactly one element,
  	 * teamInfoData, which is shown as group 0.
  	 */
  	private ArrayList<ChallengeInfoVO> invitationVo = new ArrayList<ChallengeInfoVO>();
  	/**
  	 * Defaults only; init() overwrites both counts from teamInfoData. Their difference,
  	 * maxMemberCount - currentMemberCount, is the number of open slots, and the add button, the
  	 * invitation limit and the start check all use it.
  	 */
  	private int currentMemberCount = 1;
  	private int maxMemberCount = 4;
  	
  	/**
  	 * Skips the server refresh on the first resume, because onCreateView has just drawn from the
  	 * supplied data. Later resumes, such as returning from the invitation screen, reload the
  	 * roster.
  	 */
  	private boolean isFirst = true;
  	
  	/**
  	 * Index of the row being removed, kept between the request and its success callback so that
  	 * the same entry is dropped.
  	 */
  	private int delMemberPos = 0;
	
	private int mPosition 				= 0;
	
	public Team_Start_Pager_A_View() {}

	public Team_Start_Pager_A_View(int position)
	{
		this.mPosition 				= position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Rebuilds the data only when no caller set it, using the key written in
		// onSaveInstanceState.
		if (teamInfoData == null && savedInstanceState != null && savedInstanceState.getString("TEAM_INFO_DATA") != null)
		{
			teamInfoData = new Gson().fromJson(savedInstanceState.getString("TEAM_INFO_DATA"), ChallengeInfoVO.class);
		}
		if (getArguments() != null) 
		{
			
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (teamInfoData != null)
		{
			// Stored as Gson JSON so a re-created fragment can rebuild teamInfoData in onCreate.
			outState.putString("TEAM_INFO_DATA", new Gson().toJson(teamInfoData));
		}
	}

	/*
	 * 생명주기 Resume
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(!isFirst){
			requestGetChallengeInfo();
		}
		isFirst = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		_view = inflater.inflate(R.layout.challenge_team_start_pager_a, container, false);
		
		tv_invitation = (TextView)_view.findViewById(R.id.tv_invitation);
		lvInvitation = (ExpandableListView)_view.findViewById(R.id.lvInvitation);
		ivMemberAdd = (ImageView)_view.findViewById(R.id.ivMemberAdd);
		lyButton = (LinearLayout)_view.findViewById(R.id.lyButton);
		ivMemberAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickAddMember(v);
			}
		});
		
		btnCancel = (Button)_view.findViewById(R.id.btnCancel);
		btnOk = (Button)_view.findViewById(R.id.btnOk);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickCancel(v);
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickNext(v);
			}
		});
		
		mInvitationAdapter = new ChallengeTeamStartAdapter(mActivity, invitationVo);
		lvInvitation.setAdapter(mInvitationAdapter);
		mInvitationAdapter.mSelectListItemListener = new SelectListItemListener() {
		    @Override
		    public void onSelectItem(int position) {
		    	CommonFc.log("position: " + position);
		    	
		    	onClickMemberDelete(position);
		    }
		    @Override
		    public void onSelectItem(String str) {
		    }
		};
		
		String myUid = NemoPreferManager.getMyUID(mActivity);
		// Compares the creator ID with this device's UID, ignoring case; anyone else only sees the
		// roster. A null teamInfoData or creator throws here.
		if(!teamInfoData.getTeamCreator().equalsIgnoreCase(myUid)){ //호스트가 아닌 경우 취소, 다음 버튼을 숨김
			lyButton.setVisibility(View.GONE);
		}
		
		
		
		init();

		return _view;
	}
	
	@Override
	public void reload()
	{
		
	}
	
	private void init()
	{
		// Counts arrive as strings and are converted by Util.strToInt.
		currentMemberCount = Util.strToInt(teamInfoData.getMemberCount());
		maxMemberCount = Util.strToInt(teamInfoData.getMaxMemberCount());
		
		
		// Fills the header text with the current count first and the maximum second.
		tv_invitation.setText(String.format(getString(R.string.bodykeychallengeapp_challenge_ui_team_start_received_invitation), currentMemberCount, maxMemberCount));
		
		// Example: 2 of 4 members leaves 2 open slots, so the add icon shows; 4 of 4 hides it.
		if(maxMemberCount-currentMemberCount>0){
			ivMemberAdd.setVisibility(View.VISIBLE);
		}else{
			ivMemberAdd.setVisibility(View.GONE);
		}
		
		ArrayList<ChallengeInfoMemberVO> memberList = teamInfoData.getMemberList();
		
		// Example: 2 members with a maximum of 4 adds two entries with an empty UID, so the list
		// always shows 4 rows. Because the list is modified in place, a repeated init() adds none
		// until an entry is removed.
		for(int i=memberList.size(); i<maxMemberCount; i++){
			ChallengeInfoMemberVO member = new ChallengeInfoMemberVO();
			member.setUID("");
			memberList.add(member);
		}
		// Clearing first keeps the adapter at a single group however often init() runs.
		invitationVo.clear();
		invitationVo.add(teamInfoData);
		
		mInvitationAdapter.notifyDataSetChanged();
		// Keeps the member rows visible without a tap on the group header.
		lvInvitation.expandGroup(0);
	}
	
	public void onClickAddMember(View v){
		Intent mIntent = new Intent(mActivity, ChallengeSendInvitation.class);
		// Limits how many invitations the next screen may send to the number of open slots.
		int maxSend = maxMemberCount-currentMemberCount;
		mIntent.putExtra("MAXSEND", maxSend);
		mIntent.putExtra("CHALLENGETYPE", "TEAM");
		mIntent.putExtra("CHALLENGEID", teamInfoData.getChallengeID());
		startActivity(mIntent);
		
		CommonFc.sendEventTricker(mActivity, "Evt_Team_Start_Add");
	}
	
	public void onClickCancel(View v){
		// The team deletion request and its event are sent only from the dialog's integer
		// callback.
		CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mActivity);
		dia.mSelectListItemListener = new SelectListItemListener() {
		    @Override
		    public void onSelectItem(int position) {
		    	requestDeleteTeam();
		    	
		    	CommonFc.sendEventTricker(mActivity, "Evt_Team_Start_Cancel");
		    }
		    @Override
		    public void onSelectItem(String str) {
		    }
		};
		dia.show();
		dia.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel));
	}
	
	public void onClickNext(View v){
		
		// Start is refused while slots remain. Example: with 3 of 4 members a popup appears; with
		// 4 of 4 the start request is sent.
		if(maxMemberCount-currentMemberCount>0){
			CustomPopupDialog mPopupDialog = new CustomPopupDialog(mActivity);
			mPopupDialog.show();
			mPopupDialog.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_team_start_start_challenge_error));
		}else{
			requestStartChallenge();
			
			CommonFc.sendEventTricker(mActivity, "Evt_Team_Start_Next");
		}
	}
	
	public void onClickMemberDelete(int postion){
		// The adapter reports the row position; it is stored so DeleteTeamMemberSuccess removes
		// the same index.
		delMemberPos = postion;
		requestDeleteTeamMember();
		
		CommonFc.sendEventTricker(mActivity, "Evt_Team_Start_Member_Delete");
	}
	
	//-----------------------------------------------------------------------
	
	/** 팀 챌린지 삭제요청*/
	private void requestDeleteTeam()
	{
		// Every request opens the loading dialog here, and its Handler closes it first, on both
		// success and failure.
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject input = new JSONObject();
		try{
			// A putOpt exception is only printed, and the request is still sent with whichever
			// fields were added.
			input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			input.putOpt("TeamID", teamInfoData.getTeamID());
			input.putOpt("ChallengeType", "TEAM");
		}catch(Exception e){
			e.printStackTrace();
		}
		ClsMainUrl.DeleteTeam(new Handler(){
			public void handleMessage(Message msg) {
			CommonFc.loadingDialogClose();
			ClsResponseCode mResponseCode = (ClsResponseCode)msg.obj;

			// isSuccess() reflects only the transport; DeleteTeamSuccess checks the server's own
			// IsSuccess flag.
			if(mResponseCode.isSuccess()){
				DeleteTeamSuccess(mResponseCode);
				}
				else Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			}
		},
		input);
	}
	
	/** 팀 챌린지 삭제요청 성공*/
	private void DeleteTeamSuccess(ClsResponseCode response)
	{
		// The payload is cast to StringBuilder and parsed as JSON. A missing key makes getString
		// throw; the exception is only printed and nothing is shown.
		StringBuilder stringBuilder = (StringBuilder) response.getData();
	    try {
	    	JSONObject jObj = new JSONObject(stringBuilder.toString());
	        String isSuccess = jObj.getString("IsSuccess");
	        jObj.getString("Data");
	        String errorMsg = jObj.getString("ErrorMsg");
	        
	        if("true".equals(isSuccess))
	        {
				// Flags the shared challenge state so it is refreshed elsewhere, then closes this
				// screen.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				mActivity.finish();
	        }
	        else
	        {
	        	CommonErrorCode.errorPopup(mActivity, errorMsg);
	        }
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
		
	/** 팀 챌린지 시작 */
	private void requestStartChallenge()
	{
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject input = new JSONObject();
		try{
			input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			// Starting is keyed by ChallengeID, while deletion uses TeamID.
			input.putOpt("ChallengeID", teamInfoData.getChallengeID());
			input.putOpt("ChallengeType", "TEAM");
		}catch(Exception e){
			e.printStackTrace();
		}
		ClsMainUrl.StartChallenge(new Handler(){
			public void handleMessage(Message msg) {
			CommonFc.loadingDialogClose();
			ClsResponseCode mResponseCode = (ClsResponseCode)msg.obj;

			if(mResponseCode.isSuccess()){
				StartChallengeSuccess(mResponseCode);
				}
				else Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			}
		},
		input);
	}
	
	/** 팀 챌린지 시작 성공*/
	private void StartChallengeSuccess(ClsResponseCode response)
	{
		StringBuilder stringBuilder = (StringBuilder) response.getData();
	    try {
	    	JSONObject jObj = new JSONObject(stringBuilder.toString());
	        String isSuccess = jObj.getString("IsSuccess");
	        // Data holds the started challenge as JSON. It is passed as the DATA extra to the
	        // playing screen, and the current activity finishes, so Back does not return here.
	        String data = jObj.getString("Data");
	        String errorMsg = jObj.getString("ErrorMsg");
	        CommonFc.log(errorMsg);
	        if("true".equals(isSuccess))
	        {
		        Gson gson = new Gson();
		        
		        ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
		        Intent mIntent = new Intent(mActivity, ChallengeTeamPlaying.class);
		        mIntent.putExtra("DATA", ChallengeListData);
		        startActivity(mIntent);
				mActivity.finish();
	        }
	        else
	        {
	        	CommonErrorCode.errorPopup(mActivity, errorMsg);
	        }
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	
	/** 팀 초대 성공한 리스트 가져오기 */
	private void requestGetChallengeInfo()
	{
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject input = new JSONObject();
		try{
			// Only the user and challenge type are sent; the server resolves which team challenge
			// to return.
			input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			input.putOpt("ChallengeType", "TEAM");
		}catch(Exception e){
			e.printStackTrace();
		}
		ClsMainUrl.GetChallengeInfo(new Handler(){
			public void handleMessage(Message msg) {
			CommonFc.loadingDialogClose();
			ClsResponseCode mResponseCode = (ClsResponseCode)msg.obj;

			if(mResponseCode.isSuccess()){
				GetChallengeInfoSuccess(mResponseCode);
				}
				else Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			}
		},
		input);
	}
	
	/** 팀 초대 성공한 리스트 가져오기 성공 */
	private void GetChallengeInfoSuccess(ClsResponseCode response)
	{
		StringBuilder stringBuilder = (StringBuilder) response.getData();
	    try {
	    	JSONObject jObj = new JSONObject(stringBuilder.toString());
	        String isSuccess = jObj.getString("IsSuccess");
	        String data = jObj.getString("Data");
	        String errorMsg = jObj.getString("ErrorMsg");
	        
	        if("true".equals(isSuccess))
	        {
	        	Gson gson = new Gson();
	        	
	        	ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
	        	
	        	// Only the member list and both counts are replaced; the other fields of
	        	// teamInfoData keep their earlier values. init() then pads the new list again.
	        	teamInfoData.setMemberList(ChallengeListData.getMemberList());
	        	teamInfoData.setMemberCount( ChallengeListData.getMemberCount());
	        	teamInfoData.setMaxMemberCount(ChallengeListData.getMaxMemberCount());
	        	init();
	        }
	        else
	        {
	        	CommonErrorCode.errorPopup(mActivity, errorMsg);
	        }
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	
	/** 팀 멤버 삭제 요청*/
	private void requestDeleteTeamMember()
	{
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject input = new JSONObject();
		try{
			// Reads the UID from the padded list, so the index matches the row the adapter showed.
			String memberID = invitationVo.get(0).getMemberList().get(delMemberPos).getUID();
			input.putOpt("UID", memberID);
			input.putOpt("TeamID", teamInfoData.getTeamID());
		}catch(Exception e){
			e.printStackTrace();
		}
		ClsMainUrl.DeleteTeamMember(new Handler(){
			public void handleMessage(Message msg) {
			CommonFc.loadingDialogClose();
			ClsResponseCode mResponseCode = (ClsResponseCode)msg.obj;

			if(mResponseCode.isSuccess()){
				DeleteTeamMemberSuccess(mResponseCode);
				}
				else Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			}
		},
		input);
	}
	
	/** 팀 멤버 삭제 성공*/
	private void DeleteTeamMemberSuccess(ClsResponseCode response)
	{
		StringBuilder stringBuilder = (StringBuilder) response.getData();
	    try {
	    	JSONObject jObj = new JSONObject(stringBuilder.toString());
	        String isSuccess = jObj.getString("IsSuccess");
	        jObj.getString("Data");
	        String errorMsg = jObj.getString("ErrorMsg");
	        
	        if("true".equals(isSuccess))
	        {
				// Example: 3 members of 4, with one blank slot, and row 1 removed leaves a list of
				// 3. The count drops to 2 and is written back as a string. init() then pads the
				// list to 4 again with two blank slots.
				teamInfoData.getMemberList().remove(delMemberPos);

				currentMemberCount--;
				teamInfoData.setMemberCount(currentMemberCount+"");
				
				init();
	        }
	        else
	        {
	        	CommonErrorCode.errorPopup(mActivity, errorMsg);
	        }
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
}
