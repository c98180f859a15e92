/*
 * Shows the invitations the user has received for a community challenge, with their count, and a
 * button that checks the user's account before team creation. onCreateView reads the invitation
 * list from the public data field and binds it to an expandable list adapter, so data and
 * mBaseActivity must be assigned before the view is created. The button runs requestAmwayLogin,
 * which sends the stored email, password and a remapped country code. On reply it either opens the
 * team-creation screen for a result or shows a popup.
 */
package bodykey.challenge.ui.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Community_Start_Pager_A_View extends BaseFragment {
	private View _view;
	public BaseActivity mBaseActivity;
	public ChallengeInfoVO data;

	private TextView tvInvitationCount, tvInvitationNo;
	private ExpandableListView lvInvitation;
	private ChallengeCommunityStartAdapter mInvitationAdapter;
	private ArrayList<InvitationVO> invitationVo;
	private Button btnOk;
	private int mPosition;

	public Community_Start_Pager_A_View() {

	}

	/**
	 * Android recreates fragments through the no-argument constructor, so a position set here is
	 * not restored after recreation; the lint annotation on the class permits this constructor.
	 */
	public Community_Start_Pager_A_View(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = (View) inflater.inflate(R.layout.challenge_community_start_pager_a, container, false);
		tvInvitationCount = (TextView) _view.findViewById(R.id.tvInvitationCount);
		lvInvitation = (ExpandableListView) _view.findViewById(R.id.lvInvitation);
		tvInvitationNo = (TextView) _view.findViewById(R.id.tvInvitationNo);

		// The adapter gets this same list object, and the count text below reads the same list, so
		// both show the same invitations.
		invitationVo = data.getInvitationList();
		mInvitationAdapter = new ChallengeCommunityStartAdapter(mBaseActivity, invitationVo);
		lvInvitation.setAdapter(mInvitationAdapter);
		lvInvitation.setEmptyView(tvInvitationNo); // 列表没有数据时显示tvInvitationNo

		btnOk = (Button) _view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestAmwayLogin();
			}
		});

		// With three invitations, the format string's placeholder receives 3.
		tvInvitationCount.setText(String.format(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_received_invitation), data.getInvitationList().size()));

		return _view;
	}

	@Override
	public void reload() {

	}

	public void onClickCreate(View v) {
		// Reusing the host activity's intent carries its extras into the creation screen.
		Intent mIntent = mBaseActivity.getIntent();
		mIntent.setClass(mBaseActivity, ChallengeCommunityStartCreate.class);
		startActivity(mIntent);
		CommonFc.sendEventTricker(mBaseActivity, "Evt_Community_Start_Create");
	}
	
	/**
	 * 创建团队
	 */
	private void requestCreateTeam(){
		// The host's result is set to OK before launching, so its caller sees RESULT_OK once the
		// host finishes; request code 1000 identifies the reply.
		mBaseActivity.setResult(Activity.RESULT_OK);
		Intent mIntent = mBaseActivity.getIntent();
		mIntent.setClass(mBaseActivity, ChallengeCommunityStartCreate.class);
		startActivityForResult(mIntent, 1000);
		CommonFc.sendEventTricker(mBaseActivity, "Evt_Community_Start_Create");
	}

	private void requestAmwayLogin() {
		// Without a connection the tap does nothing: no dialog and no message.
		if (!ClsNetworkCheck.isConnectable()) {
			return;
		}

		JSONObject input = new JSONObject();
		try {
			String email = NemoPreferManager.getMyEmail(mBaseActivity);
			String pwd = NemoPreferManager.getMyPass(mBaseActivity);
			String country = NemoPreferManager.getLanguage(mBaseActivity);
			if ("cn".equals(country)) { // 中国大陆传zh
				country = "zh";
			}
			// Likewise a stored "ms" is sent as "my"; any other code passes unchanged.
			if ("ms".equals(country)) {
				country = "my";
			}
			// putOpt skips a key whose value is null, so a missing stored value leaves that field
			// out.
			input.putOpt("Email", email);
			input.putOpt("Pwd", pwd);
			input.putOpt("Country", country);
			CommonFc.log(email + "_" + country);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommonFc.loadingDialogOpen(mBaseActivity);
		// A Handler built with no arguments binds to the creating thread's looper, here the main
		// thread, so handleMessage may update the UI.
		ClsMainUrl.amwayLogin(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closing the loading dialog comes before the attachment check, so it closes even
				// after the page was left.
				CommonFc.loadingDialogClose();
				// The page was left while the request ran.
				if (!isAdded()) return;
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					CommonFc.log(stringBuilder.toString());
					try {
						JSONObject object = new JSONObject(stringBuilder.toString());
						ChallengeInfoVO challengeInfoVO = new ChallengeInfoVO();
						// Missing keys come back as empty strings, which the checks below treat as
						// absent.
						final String AdaNo = CommonFc.getJsonValue(object, "AdaNo", "");
						String MasterCode = CommonFc.getJsonValue(object, "MasterCode", "");
						String State = CommonFc.getJsonValue(object, "State", "");
						String Motivation = CommonFc.getJsonValue(object, "Motivation", "");
						
						CommonFc.log("AdaNo:"+AdaNo);
						CommonFc.log("MasterCode:"+MasterCode);
						CommonFc.log("State:"+State);
						CommonFc.log("Motivation:"+Motivation);
						// An empty motivation leaves any earlier stored value in place.
						if(!Motivation.equals("")){
							BodykeySeaPreferManager.setAssessmentMotivation(mBaseActivity, Motivation);
						}
						// Both a non-empty MasterCode and a State of exactly "Active" are needed;
						// a present MasterCode with State "Inactive" shows the master-code popup.
						if (!MasterCode.equals("") && State.equals("Active")) {
							requestCreateTeam();
						}else{
							final CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
							mPopupDialog.show();
							mPopupDialog.setMessage(getString(R.string.challenge_popup_mastercode));
						}
					} catch (Exception e) {
						// A reply that fails to parse only prints the trace, with no popup.
						e.printStackTrace();
					}
				} else {
					// On failure the error is logged on screen, then the same popup as the no-code
					// case appears.
					OnScreenLog.log(mBaseActivity, response.getErrorMsg());

					final CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
					mPopupDialog.show();
					mPopupDialog.setMessage(getString(R.string.challenge_popup_mastercode));
				}
			};
		}, input);
	}
}
