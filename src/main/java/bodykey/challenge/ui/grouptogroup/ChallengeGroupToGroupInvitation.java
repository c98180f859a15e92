/*
 * Lists the invitations a team has received for a group-versus-group challenge and lets the user
 * accept or reject each one through server calls. The ChallengeInfoVO from the "DATA" extra is the
 * shared state: its invitation list backs both the adapter and mDataArray, and going back returns
 * that object as the result. A row action stores its position in selectPosition, sends the
 * request, and the success handler reads the same position again. A rejection removes the row
 * locally; an acceptance adds a group entry, flags the global challenge state for a restart, then
 * fetches the group challenge info again and returns that as the result.
 */
package bodykey.challenge.ui.grouptogroup;

import android.app.Activity;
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
import bodykey.base.displaylog.OnScreenLog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeGroupToGroupInvitation extends BaseActivity {

	/**
	 * Team data passed in by the caller; every later step dereferences it, so the "DATA" extra
	 * must be present.
	 */
	private ChallengeInfoVO teamInfoData;
	/**
	 * Same list object as teamInfoData's invitation list after setLayout, so index-based access
	 * matches the adapter's rows.
	 */
	private ArrayList<InvitationVO> mDataArray = new ArrayList<InvitationVO>();
	private ChallengeGroupToGroupStartVsInvitationAdapter mInvitationAdapter;
	private ExpandableListView lvInvitation; 

	/**
	 * Row picked by the last accept or reject click; the response handlers read this field rather
	 * than a captured value, so it must still hold that row when the reply arrives.
	 */
	private int selectPosition;
	private TextView tvCompetitor; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_group_to_group_start_vs_invitation);

		teamInfoData = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

		setTitle();

		ImageView back = (ImageView)findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		setLayout();

		init();

	}

	@Override
	public void onBackPressed() {
		// The caller always gets RESULT_OK with the team data as modified here, for example with
		// rejected invitations already removed from its list.
		Intent mIntent = new Intent();
		mIntent.putExtra("DATA", teamInfoData);
		setResult(Activity.RESULT_OK, mIntent);
		finish();
	}

	private void setLayout() {

		lvInvitation = (ExpandableListView) findViewById(R.id.lvInvitation);

		// When a list exists, mDataArray aliases it rather than copying it. Otherwise the empty
		// mDataArray is stored, so the adapter, built from teamInfoData, and mDataArray always see
		// the same elements.
		if (teamInfoData.getInvitationList() != null) {
			mDataArray = teamInfoData.getInvitationList();
		} else {
			teamInfoData.setInvitationList(mDataArray);
		}

		// The adapter receives teamInfoData and this class's simple name rather than mDataArray;
		// it shares the list through the alias set up above.
		mInvitationAdapter = new ChallengeGroupToGroupStartVsInvitationAdapter(mContext, teamInfoData, this.getClass().getSimpleName());
		lvInvitation.setAdapter(mInvitationAdapter);
	}
	
	private void init() {
		
		tvCompetitor = (TextView) findViewById(R.id.tvCompetitor);
		// The received-invitation count is formatted into the string resource once, from the list
		// size at creation.
		String str = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_received_invitation), mDataArray.size());
		tvCompetitor.setText(str);
	}
	
	/**
	 * 거절하기
	 * @param position
	 */
	public void onClickReject(int position) {
		selectPosition = position;
		requestRejectInvitation();
		CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Vs_Invitation_Reject"); // 초대장 : 거절
	}
	
	/**
	 * 수락하기
	 * @param position
	 */
	public void onClickAccept(int position) {
		selectPosition = position;
		requestAcceptInvitationTeam();
		CommonFc.sendEventTricker(mContext, "Evt_Group_Start_Vs_Invitation_Accept"); // 초대장 : 수락
	}
	
	// 수락
	private void requestAcceptInvitationTeam() {

		CommonFc.loadingDialogOpen(mContext);

		JSONObject input = new JSONObject();
		try {

			// Any exception while building the input is only printed; the request below is still
			// sent with whatever fields were added before it.
			String invitationID = mDataArray.get(selectPosition).getInvitationID();
			
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("InvitationID", invitationID);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler's msg.obj carries a ClsResponseCode whose isSuccess covers the transport
		// only; the body's own IsSuccess flag is checked in AcceptInvitationTeamSuccess.
		ClsMainUrl.AcceptInvitation(new Handler() {

			public void handleMessage(Message msg) {

				// The dialog opened above is closed before either outcome is handled, so it never
				// stays open after a reply.
				CommonFc.loadingDialogClose();

				final ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {

					AcceptInvitationTeamSuccess(response); 

				} else {

					// 오류
					Toast.makeText(mContext,
							(String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}

			}
		}, input);
	}
	
	private void AcceptInvitationTeamSuccess(ClsResponseCode response) {
		
		// The body is JSON with IsSuccess, Data and ErrorMsg keys; getString throws if any key is
		// missing, and the catch below then skips all state changes.
		StringBuilder stringBuilder = (StringBuilder) response.getData();

		try {

			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");

			// IsSuccess is compared as the text "true", so a missing or differently cased value
			// counts as failure and shows ErrorMsg.
			if ("true".equals(isSuccess)) {

				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true); 

				InvitationVO selInvitation = mDataArray.get(selectPosition);
				
				// A new group entry is built from the accepted invitation's team name, member
				// counts and member list, then appended to the team's group list.
				ChallengeInfoVO selVo = new ChallengeInfoVO();
				selVo.setTeamName(selInvitation.getTeamName());
				selVo.setMemberCount(selInvitation.getMemberCount());
				selVo.setMaxMemberCount(selInvitation.getMaxMemberCount());
				selVo.setMemberList(selInvitation.getMemberList());
				
				teamInfoData.getGroupList().add(selVo);
				
				// Together with setNeedChange these flags are global; they tell other screens to
				// restart in the group state.
				BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
				BodykeyChallengeApp.MainData.getChallengeState().setRestartState("GROUP");

				// The result returned to the caller comes from the fresh server fetch started
				// here, not from the locally updated teamInfoData.
				goMain();

			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 거절
	private void requestRejectInvitation() {

		CommonFc.loadingDialogOpen(mContext);

		JSONObject input = new JSONObject();
		try {

			String invitationID = mDataArray.get(selectPosition).getInvitationID();
			
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("InvitationID", invitationID);

		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.RejectInvitation(new Handler() {

			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();

				final ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {

					RejectInvitationSuccess(response); 

				} else {

					// 오류
					Toast.makeText(mContext,
							(String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}

			}
		}, input);
	}

	private void RejectInvitationSuccess(ClsResponseCode response) {

		StringBuilder stringBuilder = (StringBuilder) response.getData();

		try {

			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {

				// Removing by index from the aliased list updates what the adapter shows, so
				// notifyDataSetChanged alone refreshes the rows.
				mDataArray.remove(selectPosition);
				mInvitationAdapter.notifyDataSetChanged();

			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


	// 그룹 챌린지 정보를 다시 조회해 결과로 돌려줌
	public void goMain() {
		// Always refetches the "GROUP" challenge type.
		requestGetChallengeInfo("GROUP");
	}

	private void requestGetChallengeInfo(final String challengeType) {

		CommonFc.log(challengeType, challengeType);

		// Uses the activity's own loading dialog methods, unlike the accept and reject paths,
		// which use CommonFc's.
		loadingDialogOpen();

		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeType", challengeType);

		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.GetChallengeInfo(new Handler() {

			public void handleMessage(Message msg) {

				loadingDialogClose();

				final ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {

					requestGetChallengeInfoSuccess(response, challengeType);

				} else {

					// On transport failure the message comes from the response itself instead of
					// the generic network string.
					Toast.makeText(mContext, response.getErrorMsg(),
							Toast.LENGTH_LONG).show();
				}

			}
		}, input);
	}

	private void requestGetChallengeInfoSuccess(ClsResponseCode response, String challengeType) {

		CommonFc.log("challengeType: " + challengeType);

		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {

				Gson gson = new Gson();
				// Gson maps the Data string onto a new ChallengeInfoVO, which becomes the activity
				// result before it finishes.
				ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);

				OnScreenLog.log(this, "data = " + data);
				CommonFc.log(data);

				Intent mIntent = new Intent();
				mIntent.putExtra("DATA", ChallengeListData);
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			} else {
				// Server-side failure leaves the activity open and shows ErrorMsg through the
				// common error popup.
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
