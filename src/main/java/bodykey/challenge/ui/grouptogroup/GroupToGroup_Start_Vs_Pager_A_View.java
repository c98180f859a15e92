/*
 * Runs the setup screen of a group-versus-group challenge. It shows the user's own team in one
 * expandable list and, once matched, the opposing team in a second list. onCreateView wires the
 * views and calls init, which fills both lists from teamInfoData. currentStep then shows or hides
 * controls depending on whether an opponent exists and whether the stored user ID matches the
 * creator or match maker. Button handlers send start, delete-team and invitation-list requests
 * through ClsMainUrl, each opening a loading dialog that its Handler closes before a matching
 * Success method parses the IsSuccess, Data and ErrorMsg reply. teamInfoData and mBaseActivity
 * must be set before the view is created, because init reads them at once.
 */
package bodykey.challenge.ui.grouptogroup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.inbitation.ChallengeSendInvitationGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The lint check is suppressed because of the one-argument constructor; a fragment the system
 * recreates goes through the no-argument constructor, so selectPosition would then stay 0.
 */
@SuppressLint("ValidFragment")
public class GroupToGroup_Start_Vs_Pager_A_View extends BaseFragment {

	/**
	 * Context for the adapters, dialogs, intents and most requests; it is never assigned here, so
	 * the creator of the fragment sets it. The delete and step code use mActivity from
	 * BaseFragment instead.
	 */
	public BaseActivity mBaseActivity;

	private View _view;

	private int selectPosition;

	/**
	 * The challenge shown. In its group list, index 0 is checked for the creator and match maker,
	 * and index 1 is read as the opponent.
	 */
	public ChallengeInfoVO teamInfoData;

	private TextView tvCompetitor;
	private TextView tvStep2;
	private TextView tvInvitation;

	private ImageView ivStep;
	private ImageView ivAddVs;
	private ImageView ivInvi;

	private ExpandableListView lvMyTeam;
	private ChallengeGroupToGroupStartVsAdapter mMyTeamAdapter;

	private ExpandableListView lvVsTeam;
	private ChallengeGroupToGroupStartVsAdapter mVsTeamAdapter;

	/**
	 * Backing list of mMyTeamAdapter. The adapter keeps this reference, so init clears and refills
	 * it rather than replacing it, and it ends up holding exactly teamInfoData.
	 */
	private ArrayList<ChallengeInfoVO> myTeamVo = new ArrayList<ChallengeInfoVO>();

	/**
	 * Backing list of the opponent adapter, holding either the opponent group or nothing. Its size
	 * selects the step and the start and cancel behaviour.
	 */
	private ArrayList<ChallengeInfoVO> vsTeamVo = new ArrayList<ChallengeInfoVO>();

	private Button buttonOk;
	private Button buttonCancel;

	private RelativeLayout rlInvitation;

	/**
	 * Request code passed to startActivityForResult for the invitation screen and matched again in
	 * onActivityResult.
	 */
	private final int INVITATION = 1000;

	public GroupToGroup_Start_Vs_Pager_A_View() {

	}

	public GroupToGroup_Start_Vs_Pager_A_View(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		_view = inflater.inflate(R.layout.challenge_group_to_group_start_vs_pager_a, container, false);

		lvMyTeam = (ExpandableListView) _view.findViewById(R.id.lvMyTeam);
		mMyTeamAdapter = new ChallengeGroupToGroupStartVsAdapter(mBaseActivity, myTeamVo);
		lvMyTeam.setAdapter(mMyTeamAdapter);
		// Passing -1 matches no group index, so the first height counts only the children of
		// groups that are already expanded.
		setListViewHeight(lvMyTeam, -1);
		lvMyTeam.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Runs before the list applies the click. Passing groupPosition makes the height
				// count that group as if its state had already flipped, and returning false lets
				// the list expand or collapse it.
				setListViewHeight(parent, groupPosition);
				return false;
			}
		});

		lvVsTeam = (ExpandableListView) _view.findViewById(R.id.lvVsTeam);
		mVsTeamAdapter = new ChallengeGroupToGroupStartVsAdapter(mBaseActivity, vsTeamVo);
		lvVsTeam.setAdapter(mVsTeamAdapter);
		setListViewHeight(lvVsTeam, -1);
		lvVsTeam.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				setListViewHeight(parent, groupPosition);
				return false;
			}
		});

		tvCompetitor = (TextView) _view.findViewById(R.id.tvCompetitor);
		tvStep2 = (TextView) _view.findViewById(R.id.tvStep2);
		tvInvitation = (TextView) _view.findViewById(R.id.tvInvitation);
		ivStep = (ImageView) _view.findViewById(R.id.ivStep);
		ivAddVs = (ImageView) _view.findViewById(R.id.ivAddVs);
		ivInvi = (ImageView) _view.findViewById(R.id.ivInvi);
		ivAddVs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickAdd(v);
			}
		});
		ivInvi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickInvitation(v);
			}
		});
		buttonOk = (Button) _view.findViewById(R.id.buttonOk);
		buttonCancel = (Button) _view.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickCancel(v);
			}
		});

		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickStart(v);
			}
		});
		rlInvitation = (RelativeLayout) _view.findViewById(R.id.rlInvitation);
		// lyButton is declared further down, next to requestGetInvitationList.
		lyButton = (LinearLayout) _view.findViewById(R.id.lyButton);

		// init needs every view and both adapters above, so it must run last.
		init();
		return _view;
	}

	@Override
	public void reload() {

	}

	private void init() {
		int startDu = Util.strToInt(teamInfoData.getStartDuration());
		int endDu = Util.strToInt(teamInfoData.getEndDuration());
		int percent = 0;

		if (startDu > 0 && endDu > 0) {
			percent = (endDu * 100) / (startDu + endDu);
		}

		// Invitation badge: with three invitations it shows "3", and with none it is hidden.
		if (teamInfoData.getInvitationList().size() > 0) {
			tvInvitation.setText(teamInfoData.getInvitationList().size() + "");
		} else {
			tvInvitation.setVisibility(View.GONE);
		}
		myTeamVo.clear();
		myTeamVo.add(teamInfoData);
		mMyTeamAdapter.notifyDataSetChanged();

		vsTeamVo.clear();
		// Only index 1 is taken as the opponent; a list holding one group leaves vsTeamVo empty,
		// so the screen stays in the unmatched step.
		if (teamInfoData.getGroupList() != null && teamInfoData.getGroupList().size() > 1) {
			vsTeamVo.add(teamInfoData.getGroupList().get(1));
		}
		mVsTeamAdapter.notifyDataSetChanged();

		// currentStep reads vsTeamVo, so it has to come after the refill.
		currentStep();

	}

	/**
	 * Sizes an ExpandableListView to its full content by measuring every group row and the
	 * children of groups that will be open, then writing that total into the layout height.
	 */
	@SuppressWarnings("deprecation")
	private void setListViewHeight(ExpandableListView listView, int group) {

		ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();

		int totalHeight = 0;
		// Rows are measured at most as wide as the list and with unspecified height, so each
		// reports its natural height.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			View groupItem = listAdapter.getGroupView(i, false, null, listView);
			groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

			totalHeight += groupItem.getMeasuredHeight();

			// count children of groups that will be expanded after this click
			if (((listView.isGroupExpanded(i)) && (i != group))
					|| ((!listView.isGroupExpanded(i)) && (i == group))) {
				// Reached when "expanded" differs from "is the clicked group". With group 0
				// expanded and group 0 clicked, it is about to collapse, so its children are
				// skipped; with -1 only expanded groups count.
				for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
					View listItem = listAdapter.getChildView(i, j, false, null, listView);
					listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

					totalHeight += listItem.getMeasuredHeight();

				}
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of groups, so two 60 px groups with a 2 px divider
		// give 122. With no groups the total goes negative, which falls under 10 and is replaced
		// by 55 dp.
		int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
		if (height < 10)
			height = CommonFc.dpiToPixel(mBaseActivity, 55);
		params.height = height;
		// Writing the params back and requesting layout makes the new height take effect.
		listView.setLayoutParams(params);
		listView.requestLayout();

	}

	/**
	 * Picks step 2 when an opponent is present and shows the buttons only to the match maker of
	 * group 0. Otherwise it picks step 1 and shows them only to that group's team creator. An
	 * empty or null group list hides the buttons in both cases.
	 */
	private void currentStep() {
		// 1.현재단계 지정
		int step = 0;

		if (vsTeamVo.size() > 0) {
			step = 2;
			ivAddVs.setVisibility(View.GONE);
			lvVsTeam.setVisibility(View.VISIBLE);
			if (teamInfoData.getGroupList() != null && teamInfoData.getGroupList().size() > 0) {
				if (NemoPreferManager.getMyUID(mActivity).equals(
						teamInfoData.getGroupList().get(0).getMatchMaker())) {
					lyButton.setVisibility(View.VISIBLE);
				} else {
					lyButton.setVisibility(View.INVISIBLE);
				}
			} else {
				lyButton.setVisibility(View.INVISIBLE);
			}
		} else {
			ivAddVs.setVisibility(View.VISIBLE);
			lvVsTeam.setVisibility(View.GONE);
			step = 1;
			if (teamInfoData.getGroupList() != null && teamInfoData.getGroupList().size() > 0) {
				if (NemoPreferManager.getMyUID(mActivity).equals(
						teamInfoData.getGroupList().get(0).getTeamCreator())) {
					lyButton.setVisibility(View.VISIBLE);
				} else {
					lyButton.setVisibility(View.INVISIBLE);
				}
			} else {
				lyButton.setVisibility(View.INVISIBLE);
			}
		}

		// This checks the creator stored on teamInfoData itself, not the one on the group list
		// entry.
		if (NemoPreferManager.getMyUID(mActivity).equals(teamInfoData.getTeamCreator())) {
			// 팀 생성자
			rlInvitation.setVisibility(View.VISIBLE);
		} else {
			// Non-creators never get the add-opponent button, even in step 1 where it was just
			// made visible.
			ivAddVs.setVisibility(View.GONE);
			rlInvitation.setVisibility(View.INVISIBLE);
		}

		switch (step) {
		case 0:
			ivStep.setImageResource(R.drawable.level_list_1ing);
			break;
		case 1:
			ivStep.setImageResource(R.drawable.level_list_1_compeleted);
			// Step 1 dims the second step label to half opacity, and step 2 restores it.
			tvStep2.setAlpha(0.5f);
			break;
		case 2:
			ivStep.setImageResource(R.drawable.level_list_2_compeleted);
			tvStep2.setAlpha(1.0f);
			break;
		}

		if (myTeamVo != null) {
			String cnt = "1";
			if (vsTeamVo != null && vsTeamVo.size() > 0) {
				cnt = 2 + "";
			}

			// Fills the format with the filled count and a total of 2, giving "1" and "2" before a
			// match and "2" and "2" after.
			String str = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_competitor), cnt, 2 + "");
			tvCompetitor.setText(str);
		}

	}

	/**
	 * Opens the invite-sending screen limited to 4 invites of type GROUP for this challenge. It is
	 * started without a request code, so returning from it does not pass through onActivityResult.
	 */
	public void onClickAdd(View view) {
		Intent mIntent = new Intent(mBaseActivity, ChallengeSendInvitationGroup.class);
		mIntent.putExtra("MAXSEND", 4);
		mIntent.putExtra("CHALLENGETYPE", "GROUP");
		mIntent.putExtra("CHALLENGEID", teamInfoData.getChallengeID());
		startActivity(mIntent);

		CommonFc.sendEventTricker(mBaseActivity, "Evt_Group_Start_Vs_Add");
	}

	/**
	 * Starting requires an opponent; without one, a single-button warning popup is shown instead.
	 */
	public void onClickStart(View view) {
		if (vsTeamVo.size() > 0) {
			requestStartChallenge();

			CommonFc.sendEventTricker(mBaseActivity, "Evt_Group_Start_Vs_Start");
		} else {
			CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
			mPopupDialog.show();
			mPopupDialog.setMessage(mBaseActivity
					.getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_join_warn));
		}
	}

	public void onClickInvitation(View view) {
		requestGetInvitationList();

		CommonFc.sendEventTricker(mBaseActivity, "Evt_Group_Start_Vs_Invitation");
	}

	/**
	 * Only the match maker, once matched, or the team creator, before a match, gets a confirm
	 * dialog; anyone else gets no response. Both paths delete the team and log the same event, and
	 * only the message differs.
	 */
	public void onClickCancel(View view) {
		// 도전 매칭이 되지 않았을 때와, 도전이 플레이 중일때의 매치 취소 다른 화면을 보여줘야함

		if (vsTeamVo.size() > 0) {
			// 도전 매칭이 된 상태에서 매치 취소
			// 도전 매칭이 된 팀은 매칭을 한 사람만 매치 취소가 가능함
			// 매치 생성자
			if (teamInfoData.getGroupList() != null && teamInfoData.getGroupList().size() > 0) {
				if (NemoPreferManager.getMyUID(mActivity).equals(
						teamInfoData.getGroupList().get(0).getMatchMaker())) {
					CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mBaseActivity);
					dia.mSelectListItemListener = new SelectListItemListener() {

						@Override
						public void onSelectItem(int postition) {
							// The int callback is the confirm action that sends the delete
							// request.
							requestDeleteTeam();

							CommonFc.sendEventTricker(mBaseActivity, "Evt_Group_Start_Accept");
						}

						@Override
						public void onSelectItem(String position) {

						}
					};

					dia.show();
					dia.setMessage(mBaseActivity
							.getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_match_cancel));
				}
			}

		} else {
			// 도전 매칭이 되지 않았을 때
			// 팀 생성자
			if (teamInfoData.getGroupList() != null && teamInfoData.getGroupList().size() > 0) {
				if (NemoPreferManager.getMyUID(mActivity).equals(
						teamInfoData.getGroupList().get(0).getTeamCreator())) {
					CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mBaseActivity);
					dia.mSelectListItemListener = new SelectListItemListener() {

						@Override
						public void onSelectItem(int postition) {
							requestDeleteTeam();

							CommonFc.sendEventTricker(mBaseActivity, "Evt_Group_Start_Accept");
						}

						@Override
						public void onSelectItem(String position) {

						}
					};
					dia.show();
					dia.setMessage(mBaseActivity
							.getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel));
				}
			}
		}
	}

	/**
	 * Any failure while building the JSON is only logged, so the request is still sent. new
	 * Handler() binds to the calling thread's looper, here the main thread, so the reply can close
	 * the dialog and touch views.
	 */
	private void requestStartChallenge() {
		CommonFc.loadingDialogOpen(mBaseActivity);
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
			input.putOpt("ChallengeID", teamInfoData.getChallengeID());
			input.putOpt("ChallengeType", "GROUP");
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.StartChallenge(new Handler() {
			public void handleMessage(android.os.Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					StartChallengeSuccess(response);
				} else {
					Toast.makeText(mBaseActivity, (String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}

	/**
	 * IsSuccess is compared as the string "true". Data is read as a ChallengeInfoVO and passed to
	 * the playing screen. The host activity is finished before that screen is started. A missing
	 * key makes getString throw, which is only logged, so nothing is shown.
	 */
	private void StartChallengeSuccess(ClsResponseCode response) {

		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());

			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
				Intent mIntent = new Intent(mBaseActivity, ChallengeGroupToGroupPlaying.class);
				mIntent.putExtra("DATA", ChallengeListData);
				mBaseActivity.finish();
				startActivity(mIntent);
			} else {
				CommonErrorCode.errorPopup(mBaseActivity, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by TeamID rather than ChallengeID, using mActivity for both the context and the user
	 * ID.
	 */
	private void requestDeleteTeam() {
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			input.putOpt("TeamID", teamInfoData.getTeamID());
			input.putOpt("ChallengeType", "GROUP");
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.DeleteTeam(new Handler() {
			public void handleMessage(android.os.Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					DeleteTeamSuccess(response);
				} else {
					Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG)
							.show();
				}
			}
		}, input);
	}

	/**
	 * Data is read and discarded, but getString still requires the key; without it the exception
	 * skips the finish. On success it flags the app-wide challenge state as needing a change and
	 * closes the activity.
	 */
	private void DeleteTeamSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());

			String isSuccess = jObj.getString("IsSuccess");
			jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);

				mActivity.finish();
			} else {
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The invitation list is always copied back. The group list is replaced and init rerun only
	 * when the returned data has at least two groups, so otherwise the badge keeps its old count.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case INVITATION:
			if (data != null) {
				ChallengeInfoVO teamData = (ChallengeInfoVO) data.getSerializableExtra("DATA");
				if (teamData != null) {
					teamInfoData.setInvitationList(teamData.getInvitationList());
					if (teamData.getGroupList() != null && teamData.getGroupList().size() > 1) {
						teamInfoData.setGroupList(teamData.getGroupList());
						init();
					}
				}
			}
			break;
		}
	}

	/**
	 * Container of the OK and cancel buttons; only currentStep changes its visibility.
	 */
	private LinearLayout lyButton;

	/**
	 * Sends the type under InvitationType, unlike the ChallengeType key of the other requests.
	 */
	private void requestGetInvitationList() {
		CommonFc.loadingDialogOpen(mBaseActivity);
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
			input.putOpt("ChallengeID", teamInfoData.getChallengeID());
			input.putOpt("InvitationType", "GROUP");
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.GetInvitationList(new Handler() {
			public void handleMessage(android.os.Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					GetInvitationListSuccess(response);
				} else {
					Toast.makeText(mBaseActivity, (String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}

	private void GetInvitationListSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());

			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<InvitationVO>>() {
				}.getType();

				// The TypeToken keeps the generic element type, so Gson builds InvitationVO
				// objects instead of generic maps.
				ArrayList<InvitationVO> invitationList = new Gson().fromJson(data, type);
				// teamDataVO is a copy of teamInfoData, so this fragment's own group list stays
				// while the invitation screen gets the opponent's.
				ChallengeInfoVO teamDataVO = gson.fromJson(gson.toJson(teamInfoData), ChallengeInfoVO.class);
				teamDataVO.setInvitationList(invitationList);
				teamDataVO.setGroupList(vsTeamVo);

				Intent mIntent = new Intent(mBaseActivity, ChallengeGroupToGroupStartVsInvitation.class);
				mIntent.putExtra("DATA", teamDataVO);
				// Starting it from the fragment routes the result back to this fragment's
				// onActivityResult under INVITATION.
				startActivityForResult(mIntent, INVITATION);
			} else {
				CommonErrorCode.errorPopup(mBaseActivity, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
