/*
 * Lists the invitations received for a community challenge in an ExpandableListView and returns a
 * challenge to the caller as the activity result. The ChallengeInfoVO arrives in "DATA", and
 * setLayout makes mDataArray and the VO share one invitation list before building the adapter.
 * init then writes that list's size into the header text. Back returns the received object with
 * RESULT_OK, while goMain fetches the current community challenge from the server and returns that
 * instead.
 */
package bodykey.challenge.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 초대받은 전체 목록
 */
public class ChallengeCommunityInvitation	extends BaseActivity {
	private 	ExpandableListView		lvInvitation;
	/**
	 * Starts empty. setLayout either swaps in the VO's list or attaches this one to the VO, so
	 * afterwards both always refer to the same list.
	 */
	private 	ArrayList<InvitationVO> mDataArray = new ArrayList<InvitationVO>();
	private 	ChallengeCommunityStartAdapter mInvitationAdapter;
	private 	TextView 				tvCompetitor;
	private 	ChallengeInfoVO 		teamInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_community_start_vs_invitation);
		teamInfoData = (ChallengeInfoVO)getIntent().getSerializableExtra("DATA");

		setTitle();

		ImageView back 	= (ImageView) findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		} );

		setLayout();
		init();
	}

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK with the object received, even if nothing changed.
		Intent mIntent = new Intent();
		mIntent.putExtra("DATA", teamInfoData);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	private void setLayout() {
		lvInvitation 	= (ExpandableListView)findViewById(R.id.lvInvitation);

		if(teamInfoData.getInvitationList() != null) {
			mDataArray = teamInfoData.getInvitationList();
		} else {
			// A null invitation list on the VO is replaced by the empty list, so the adapter and
			// the returned VO never see null.
			teamInfoData.setInvitationList(mDataArray);
		}
		// The adapter gets the whole VO plus this class's simple name.
		mInvitationAdapter 	= new ChallengeCommunityStartAdapter(mContext, teamInfoData, this.getClass().getSimpleName());
		lvInvitation.setAdapter( mInvitationAdapter );
	}

	private void init() {
		tvCompetitor = (TextView)findViewById(R.id.tvCompetitor);
		// The count is taken once: three invitations give the format argument 3, and later list
		// changes do not update this text.
		String str = String.format( getString( R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_received_invitation ), mDataArray.size() );
		tvCompetitor.setText(str);
	}

	/**
	 * 커뮤니티 챌린지 정보를 다시 받는다.
	 */
	public void goMain() {
		// The type is always COMMUNITY; it passes through to the success handler, which only logs
		// it.
		requestGetChallengeInfo("COMMUNITY");
	}

	/**
	 * 현재 가입된 챌린지 정보를 받는다.
	 * *********************/
	private void requestGetChallengeInfo( final String challengeType ) {
		CommonFc.log(challengeType, challengeType);
		loadingDialogOpen();
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeType", challengeType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.GetChallengeInfo(new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode)msg.obj;
				if(response.isSuccess()) {
					requestGetChallengeInfoSuccess(response, challengeType);
				} else {
					// On a failed request, the server's error message is toasted and the screen
					// stays open.
					Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}

	/**
	 * 챌린지 체크 성공
	 * @param response
	 */
	private void requestGetChallengeInfoSuccess( ClsResponseCode response, String challengeType ) {
		CommonFc.log("challengeType: " + challengeType);
		StringBuilder stringBuilder = (StringBuilder)response.getData();

		try {
			JSONObject jObj 		= new JSONObject(stringBuilder.toString());
			// A missing IsSuccess, Data or ErrorMsg key throws; the catch prints it, and the
			// screen stays open.
			String 		isSuccess 	= jObj.getString("IsSuccess");
			String 		data 		= jObj.getString("Data");
			String 		errorMsg	= jObj.getString("ErrorMsg");

			if("true".equals(isSuccess)) {
				//로직 실행
				Gson gson = new Gson();
				ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
				OnScreenLog.log(this, "data = " + data);
				CommonFc.log(data);

				Intent mIntent = new Intent();
				mIntent.putExtra("DATA", ChallengeListData);
				// On success, the freshly parsed challenge replaces the one received, as the
				// result, and the screen closes; on failure, the error popup shows and it stays
				// open.
				setResult(RESULT_OK, mIntent);
				finish();
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
