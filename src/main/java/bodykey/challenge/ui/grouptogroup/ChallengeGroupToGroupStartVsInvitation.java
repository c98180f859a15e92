/*
 * Lists the group invitations received for a group-versus-group challenge, using the invitation
 * list of the ChallengeInfoVO passed as "DATA". The public onClickAccept and onClickReject entry
 * points store the tapped row in selectPosition and send the matching request; the reply handlers
 * read that position back. An accepted invitation adds the team to the challenge's group list and
 * returns the data with RESULT_OK. A rejected one is removed from the list in place. Back also
 * ends the screen with RESULT_OK and the current data.
 */
package bodykey.challenge.ui.grouptogroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 그룹대 그룹 초대 리스트
 */
public class ChallengeGroupToGroupStartVsInvitation extends BaseActivity{

	private ExpandableListView lvInvitation;
	private ChallengeGroupToGroupStartVsInvitationAdapter mInvitationAdapter;
	/**
	 * The list whose indices selectPosition refers to; both request methods and both success
	 * handlers index into it.
	 */
	private ArrayList<InvitationVO> mDataArray = new ArrayList<InvitationVO>();
	
	private TextView tvCompetitor;
	private ChallengeInfoVO teamInfoData;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_group_to_group_start_vs_invitation);
		
		// setLayout dereferences this without a null check, so the caller must pass a
		// ChallengeInfoVO under "DATA".
		teamInfoData = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		
		setTitle();
		ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		setLayout();
		init();
	}
	
	
	@Override 
	public void onBackPressed() {
		Intent mIntent = new Intent();
		mIntent.putExtra("DATA", teamInfoData);
		setResult(RESULT_OK, mIntent);
		finish();
	};

	private void setLayout() {
		lvInvitation = (ExpandableListView) findViewById(R.id.lvInvitation);
		// A null invitation list is replaced by the empty mDataArray, and the count text then shows
		// 0. The adapter is built from teamInfoData, not from mDataArray.
		if(teamInfoData.getInvitationList() != null){
			mDataArray = teamInfoData.getInvitationList();
		} else {
			teamInfoData.setInvitationList(mDataArray);
		}
		// The class simple name is passed to the adapter along with the data; the adapter's use of
		// it is not part of this class.
		mInvitationAdapter = new ChallengeGroupToGroupStartVsInvitationAdapter(mContext, teamInfoData, getClass().getSimpleName());
		lvInvitation.setAdapter(mInvitationAdapter);

	}

	private void init() {
		tvCompetitor = (TextView) findViewById(R.id.tvCompetitor);
		// The received-invitation count is put into the string resource's format argument once, at
		// creation; for 3 invitations the text carries 3.
		String invitationText = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_received_invitation), mDataArray.size());
		tvCompetitor.setText(invitationText);
	}
	
	/**
	 * Holds the row of the request in flight. It is written before each request and read again by
	 * the success handler when the reply arrives.
	 */
	private int selectPosition = 0;
	
	// 초대 거부 버튼 클릭시 //////////////////////////////////////////////////////////////
	public void onClickReject(int position){
		// The position is stored before the call because requestRejectInvitation reads it to pick
		// the invitation ID.
		selectPosition = position;
		requestRejectInvitation();	
		CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Vs_Invitation_Reject");
	}

	// 초대 수락 버튼 클릭시 //////////////////////////////////////////////////////////////
	public void onClickAccept(int position){
		selectPosition = position;
		requestAcceptInvitationTeam();	
		CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Vs_Invitation_Accept");
	}
	
	
	// 팀 초대 수락 //////////////////////////////////////////////////////////////
	private void requestAcceptInvitationTeam(){
		// The loading dialog is closed in the handler whether or not the request succeeds.
		CommonFc.loadingDialogOpen(mContext);		
		
		JSONObject input = new JSONObject();
		try{
			// UID, InvitationID
			String invitationID = mDataArray.get(selectPosition).getInvitationID();
			
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("InvitationID", invitationID);
		}catch(Exception e){e.printStackTrace();}
		
		ClsMainUrl.AcceptInvitationTeam(new Handler() {@Override public void handleMessage(Message msg) {
			CommonFc.loadingDialogClose();
			ClsResponseCode response = (ClsResponseCode) msg.obj;
			if(response.isSuccess()){
				AcceptInvitationTeamSuccess(response);
			}else{
				// A transport failure shows a generic network-error toast, unlike the body-level
				// failure below, which shows the server's ErrorMsg.
				Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			}
		}}, input);
	}
	
	private void AcceptInvitationTeamSuccess(ClsResponseCode response){
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try{
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			// Success requires the body's IsSuccess to be the string "true"; a missing key throws
			// inside the try and is only printed.
			if("true".equals(isSuccess)){
				
				// Marks the shared main challenge state as changed after a team joins.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				
				InvitationVO selInvitation = mDataArray.get(selectPosition);
				
				// A new team entry is built from the invitation's name, member counts and member
				// list. The challenge's group list must not be null, because the entry is appended
				// to it.
				ChallengeInfoVO selVo = new ChallengeInfoVO();
				selVo.setTeamName(selInvitation.getTeamName());
				selVo.setMemberCount(selInvitation.getMemberCount());
				selVo.setMaxMemberCount(selInvitation.getMaxMemberCount());
				selVo.setMemberList(selInvitation.getMemberList());
				teamInfoData.getGroupList().add(selVo);
				
				// The updated teamInfoData is returned to the caller as "DATA" with RESULT_OK.
				Intent mIntent = new Intent();
				mIntent.putExtra("DATA", teamInfoData);
				setResult(RESULT_OK, mIntent);
				finish();
				
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
			
		}catch(Exception e){e.printStackTrace();}		
		
	}
	
	
	// 팀초대 거부 //////////////////////////////////////////////////////////////
	private void requestRejectInvitation(){
		CommonFc.loadingDialogOpen(mContext);		
		
		JSONObject input = new JSONObject();
		try{
			// UID, InvitationID
			String invitationID = mDataArray.get(selectPosition).getInvitationID();
			
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("InvitationID", invitationID);
		}catch(Exception e){e.printStackTrace();}
		
		ClsMainUrl.RejectInvitation(new Handler() {@Override public void handleMessage(Message msg) {
			CommonFc.loadingDialogClose();
			ClsResponseCode response = (ClsResponseCode) msg.obj;
			if(response.isSuccess()){
				RejectInvitationSuccess(response);
			}else{
				Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			}
		}}, input);
	}
	
	private void RejectInvitationSuccess(ClsResponseCode response){
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try{
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if("true".equals(isSuccess)){
				// The row is removed first and the adapter notified afterwards, so the list
				// redraws without the rejected invitation.
				mDataArray.remove(selectPosition);
				mInvitationAdapter.notifyDataSetChanged();
				
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
			
		}catch(Exception e){e.printStackTrace();}		
		
	}
}
