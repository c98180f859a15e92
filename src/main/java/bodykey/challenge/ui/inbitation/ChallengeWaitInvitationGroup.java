/*
 * Activity that lists one challenge's pending group invitations in an expandable list and lets the
 * user reject one. onCreate reads the CHALLENGETYPE and CHALLENGEID extras, then requests the
 * waiting list with UID, ChallengeID and InvitationType GROUP. A successful reply is parsed into
 * mDataArray and handed to the adapter. The adapter's reject button calls onClickReject, which
 * stores the group index in selectPosition so that the request and its success handler act on the
 * same entry. The invite tab closes the screen with RESULT_OK.
 */
package bodykey.challenge.ui.inbitation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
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
import bodykey.challenge.base.vo.InvitationVO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeWaitInvitationGroup extends BaseActivity {
	
	private TextView tabInvite;
	
	private ExpandableListView lvWating;
	private ChallengeWaitInvitationGroupAdapter mInvitationAdapter;
	/**
	 * This list is shared with the adapter. Because each load replaces it with a new object,
	 * adapter.setData must follow every reassignment.
	 */
	private ArrayList<InvitationVO> mDataArray = new ArrayList<InvitationVO>();
	
	private String challengeType;
	private String challengeId;
	
	/**
	 * This field carries the group index from onClickReject to RejectInvitationSuccess. It holds
	 * only one index at a time.
	 */
	private int selectPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_wait_invitation_group);
		setTitle();
		
		setLayout();
		
		
		Intent intent = getIntent();
		challengeType = intent.getStringExtra("CHALLENGETYPE"); 
		challengeId = intent.getStringExtra("CHALLENGEID");
		
		// Runs after the extras are read because the list request sends challengeId.
		init();
	}

	private void setLayout() {
		tabInvite = (TextView) findViewById(R.id.tabInvite);
		tabInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setResult comes before finish so the caller receives RESULT_OK.
				// overridePendingTransition(0, 0) after finish turns off the exit animation.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		
		lvWating = (ExpandableListView) findViewById(R.id.lvWating);
		mInvitationAdapter = new ChallengeWaitInvitationGroupAdapter(mContext, mDataArray);
		lvWating.setAdapter(mInvitationAdapter);
	}

	private void init() {
		requestGetWaitingInvitationList();
	}
	
	/**
	 * Called from the group adapter's reject button with the group index of the row that was
	 * tapped.
	 */
	public void onClickReject(int position) {
		selectPosition = position;
		requestRejectInvitation();
		CommonFc.sendEventTricker(mContext, "Evt_Wait_Invitation_Group_Reject");
	}
	
	/**
	 * 내 UID 로 서버에서 대기 중인 그룹 초대 목록을 취득 한다
	 */
	private void requestGetWaitingInvitationList() {
		// The loading dialog opened here is closed first thing in the handler, on both success and
		// failure.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject input = new JSONObject();
		try {
			Gson gson = new Gson();
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeID", challengeId);
			input.putOpt("InvitationType", "GROUP");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.GetWaitingInvitationList(new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				// When the response reports no success, only a toast is shown and the current list
				// stays.
				if (response.isSuccess()) {
					GetWaitingInvitationListSuccess(response);
				} else {
					Toast.makeText(mContext, (String)getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
					return;
				}
			}
		}, input);
	}

	/**
	 * The reply holds IsSuccess, Data and ErrorMsg. All three must be present or getString throws
	 * into the catch.
	 */
	private void GetWaitingInvitationListSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			// Writes the raw Data string to the on-screen log before parsing.
			OnScreenLog.log(null, data);
			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				// A TypeToken is needed because generic types are erased at runtime and Gson must
				// know the element type. For example, Data "[]" yields an empty list, so no groups
				// are shown.
				Type collectionType = new TypeToken<ArrayList<InvitationVO>>(){}.getType();
				mDataArray = gson.fromJson(data, collectionType);
				// The adapter still holds the previous list object, so the new one has to be
				// passed in explicitly.
				mInvitationAdapter.setData(mDataArray);
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void requestRejectInvitation() {
		CommonFc.loadingDialogOpen(mContext);

		JSONObject input = new JSONObject();
		try {
			// selectPosition must index an existing entry of mDataArray at this moment.
			String invitationID = mDataArray.get(selectPosition).getInvitationID();
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("InvitationID", invitationID);

		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.RejectInvitation(new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					RejectInvitationSuccess(response);
				} else {
					Toast.makeText(mContext, (String)getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
					return;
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
				// The adapter holds this same list object, so removing here is enough and
				// notifyDataSetChanged only has to redraw.
				mDataArray.remove(selectPosition);
				mInvitationAdapter.notifyDataSetChanged();
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
