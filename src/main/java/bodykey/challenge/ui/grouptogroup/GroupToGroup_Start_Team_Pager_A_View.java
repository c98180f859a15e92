/*
 * Shows a group-to-group challenge team's member list before the challenge starts. It lets the
 * team creator invite members, remove members, cancel the team or mark it ready, and lets any
 * other member leave. The host must assign teamInfoData (and mBaseActivity) before the view is
 * built, because init() reads it to set the counts and button visibility. init() also pads the
 * member list with blank members up to the maximum and hands the one-team list to the expandable
 * adapter. Each action sends a JSON request through ClsMainUrl with a Handler callback, and a
 * matching *Success method parses IsSuccess, Data and ErrorMsg from the reply. delMemberPos and
 * isExitBtn are set by the click handlers, then read by the delete request and its success
 * handler; init() runs again after a member is removed and after the invitation screen returns
 * data.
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
import bodykey.challenge.base.vo.InvitationVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.inbitation.ChallengeSendInvitation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because of the extra constructor that takes a position.
 */
@SuppressLint("ValidFragment")
public class GroupToGroup_Start_Team_Pager_A_View extends BaseFragment {

    /**
     * Android uses this no-argument constructor when it recreates the fragment, and then
     * selectPosition stays 0.
     */
    public GroupToGroup_Start_Team_Pager_A_View() {
    }

    public GroupToGroup_Start_Team_Pager_A_View(int position) {
        this.selectPosition = position;
    }

    private View _view;
    private ImageView ivMemberAdd;
    private ExpandableListView lvMember;
    private ChallengeGroupToGroupStartTeamMemberAdapter mInvitationAdapter;
    /**
     * After init() this holds exactly one element, teamInfoData, which the adapter renders as
     * group 0 with its members as child rows.
     */
    private ArrayList<ChallengeInfoVO> invitationVo = new ArrayList<ChallengeInfoVO>();

    /**
     * These defaults (one of four) apply only when teamInfoData or its member count is missing.
     */
    private int currentMemberCount = 1;
    private int maxMemberCount = 4;
    /**
     * Index into teamInfoData's member list, placeholders included, of the member being removed;
     * set by onClickMemberDelete and read again after the server confirms.
     */
    private int delMemberPos = 0;

    private boolean isCreater = false;

    private Button btnExit;
    private Button btnCancel;
    private Button btnOk;

    private LinearLayout llAdd;
    /**
     * Once set by the exit button, the delete request sends the user's own UID and success closes
     * the activity; nothing here sets it back to false.
     */
    private boolean isExitBtn = false;

    private int selectPosition;

    private TextView tvInvitation;
    private ImageView ivInvi;
    /**
     * Request code that onActivityResult matches to the invitation screen.
     */
    private final int INVITATION = 1000;

    public BaseActivity mBaseActivity;

    /**
     * Must be assigned before onCreateView, since init() dereferences it.
     */
    public ChallengeInfoVO teamInfoData;

    private TextView tvStep2;
    private ImageView ivStep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _view = inflater.inflate(R.layout.challenge_group_to_group_start_team_pager_a, container, false);

        lvMember = (ExpandableListView) _view.findViewById(R.id.lvMember);
        // The adapter is given the invitationVo list itself, so init() updates it in place with
        // clear/add followed by notifyDataSetChanged.
        mInvitationAdapter = new ChallengeGroupToGroupStartTeamMemberAdapter(mActivity, invitationVo);
        lvMember.setAdapter(mInvitationAdapter);

        // The adapter reports the row position of a tapped delete control through the int
        // overload; the String overload does nothing here.
        mInvitationAdapter.mSelectListItemListener = new SelectListItemListener() {

            @Override
            public void onSelectItem(String position) {

            }

            @Override
            public void onSelectItem(int position) {
                CommonFc.log("position: " + position);
                onClickMemberDelete(position);
            }
        };

        llAdd = (LinearLayout) _view.findViewById(R.id.llAdd);
        ivMemberAdd = (ImageView) _view.findViewById(R.id.ivMemberAdd);
        btnExit = (Button) _view.findViewById(R.id.btnExit);
        btnCancel = (Button) _view.findViewById(R.id.btnCancel);
        btnOk = (Button) _view.findViewById(R.id.btnOk);

        tvStep2 = (TextView) _view.findViewById(R.id.tvStep2);
        ivStep = (ImageView) _view.findViewById(R.id.ivStep);
        // The step indicator always shows the first step on this page.
        ivStep.setImageResource(R.drawable.level_list_1ing);

        ivMemberAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddMember(v);
            }
        });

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

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickExit(v);
            }
        });

        tvInvitation = (TextView) _view.findViewById(R.id.tvInvitation);
        ivInvi = (ImageView) _view.findViewById(R.id.ivInvi);
        ivInvi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickInvitation(v);
            }
        });

        // init() runs only after every view above is looked up, because it changes their
        // visibility and text.
        init();

        return _view;
    }

    @Override
    public void reload() {

    }

    /**
     * Derives the member counts from teamInfoData and rebuilds the list. For example, a member
     * count of "2" with a maximum of "4" gives 4 - 2 = 2 free slots: the creator sees the add icon
     * and two blank rows are appended.
     */
    private void init() {

        String myUID = NemoPreferManager.getMyUID(mActivity);

        if (teamInfoData == null || teamInfoData.getMemberCount() == null || teamInfoData.getMemberCount() == null) {
            currentMemberCount = 1;
            maxMemberCount = 4;
        } else {
            currentMemberCount = Util.strToInt(teamInfoData.getMemberCount());
            maxMemberCount = Util.strToInt(teamInfoData.getMaxMemberCount());
        }

        // The creator is recognised by comparing the stored own UID with the team's creator ID;
        // the creator cannot exit, only cancel the whole team.
        if (myUID.equals(teamInfoData.getTeamCreator())) {
            isCreater = true;

            if (maxMemberCount - currentMemberCount > 0) {
                ivMemberAdd.setVisibility(View.VISIBLE);
            } else {
                ivMemberAdd.setVisibility(View.GONE);
            }

            btnExit.setVisibility(View.GONE);
        } else {
            isCreater = false;
            // Non-creators lose the whole add row and get the exit button instead.
            llAdd.setVisibility(View.GONE);
            btnExit.setVisibility(View.VISIBLE);
        }

        ArrayList<ChallengeInfoMemberVO> memberList =
                teamInfoData.getMemberList();

        // Drops blank placeholders left by an earlier init() run, so that re-running after a
        // delete or an invitation result does not stack extra padding. Iterating backwards keeps
        // the indexes still to be visited valid while removing.
        for (int i = memberList.size() - 1; i >= 0; i--) {
            if ("".equals(memberList.get(i).getUID())) {
                memberList.remove(i);
            }
        }

        // Fill the free slots with empty members
        for (int i = currentMemberCount; i < maxMemberCount; i++) {
            ChallengeInfoMemberVO member = new ChallengeInfoMemberVO();
            member.setUID("");
            memberList.add(member);
        }

        // The adapter always sees a single group, the current teamInfoData.
        invitationVo.clear();
        invitationVo.add(teamInfoData);

        mInvitationAdapter.setCreater(isCreater, teamInfoData.getTeamCreator());
        mInvitationAdapter.notifyDataSetChanged();
        // Expanding group 0 shows the member rows without the user opening the header.
        lvMember.expandGroup(0);

        // The badge shows how many invitations are stored on the team and is hidden when there are
        // none.
        if (teamInfoData != null && teamInfoData.getInvitationList() != null && teamInfoData.getInvitationList().size() > 0) {
            tvInvitation.setText("" + teamInfoData.getInvitationList().size());
        } else {
            tvInvitation.setVisibility(View.GONE);
        }

    }

    public void onClickAddMember(View view) {

        Intent mIntent = new Intent(mActivity, ChallengeSendInvitation.class);
        // Number of invitations still allowed; for example, max 4 and current 3 gives 1. The
        // screen is started without a result, so it does not refresh this list on return.
        int maxSend = maxMemberCount - currentMemberCount;
        mIntent.putExtra("MAXSEND", maxSend);
        mIntent.putExtra("CHALLENGETYPE", "GROUP");
        mIntent.putExtra("CHALLENGEID", teamInfoData.getChallengeID());

        startActivity(mIntent);

        CommonFc.sendEventTricker(mActivity, "Evt_Group_Start_Team_Add");
    }

    /**
     * Shows a two-button confirmation; only the confirming callback deletes the team and logs the
     * event.
     */
    public void onClickCancel(View view) {

        final CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mActivity);
        dia.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(String arg0) {

            }

            @Override
            public void onSelectItem(int position) {

                requestDeleteTeam();

                CommonFc.sendEventTricker(mActivity, "Evt_Group_Start_Team_Cancel");

            }
        };

        dia.show();
        dia.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel));

    }

    public void onClickExit(View view) {

        // The flag is set before the request so that both the request body and the success handler
        // take the leave path.
        isExitBtn = true;
        requestDeleteTeamMember();

        CommonFc.sendEventTricker(mActivity, "Evt_Group_Start_Team_Exit");

    }

    public void onClickNext(View view) {

        // 친구 초대 다했는지 확인.
        if (maxMemberCount - currentMemberCount > 0) {
            final CustomPopupDialog mPopupDialog = new CustomPopupDialog(mActivity);
            mPopupDialog.show();
            mPopupDialog.setMessage(mBaseActivity.getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_join_warn));
            return;
        } else {
            requestSetTeamReady();
            CommonFc.sendEventTricker(mActivity, "Evt_Group_Start_Team_Next");
        }

    }

    public void onClickMemberDelete(int postion) {

        // The position comes from the adapter and indexes the padded member list that
        // requestDeleteTeamMember reads.
        delMemberPos = postion;
        requestDeleteTeamMember();
        CommonFc.sendEventTricker(mActivity, "Evt_Group_Start_Team_Memeber_Delete");

    }

    // 팀 삭제
    private void requestDeleteTeam() {

        // The loading dialog stays open until the Handler callback closes it, whatever the result.
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject input = new JSONObject();

        // If building the JSON fails, the error is only logged and the request is still sent with
        // whatever fields were set.
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("TeamID", teamInfoData.getTeamID());
            input.putOpt("ChallengeType", "GROUP");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Handler is created on the calling thread's looper, so the callback runs there. A
        // transport failure shows a toast, while a server-side refusal is handled in
        // DeleteTeamSuccess.
        ClsMainUrl.DeleteTeam(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    DeleteTeamSuccess(response);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

        }, input);
    }

    private void DeleteTeamSuccess(ClsResponseCode response) {

        // The reply body arrives as a StringBuilder. If IsSuccess, Data or ErrorMsg is missing,
        // getString throws, and the catch only logs it, so the user sees nothing.
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {

                // Flags the main challenge state to be refreshed before this screen closes.
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);

                mActivity.finish();
            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestDeleteTeamMember() {

        CommonFc.loadingDialogOpen(mActivity);
        JSONObject input = new JSONObject();

        try {

            // On exit the member leaves; otherwise delMemberPos indexes the member list of the
            // single group in invitationVo, which is teamInfoData. If the lookup throws, the
            // request still goes out without a UID.
            String memberID = isExitBtn ? NemoPreferManager.getMyUID(mActivity)
                    : invitationVo.get(0).getMemberList().get(delMemberPos).getUID();

            // Only UID and TeamID are sent; the leave and remove cases differ only in whose UID it
            // is.
            input.putOpt("UID", memberID);
            input.putOpt("TeamID", teamInfoData.getTeamID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same callback pattern as the team deletion: close the dialog, then either parse the
        // reply or toast a network error.
        ClsMainUrl.DeleteTeamMember(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    DeleteTeamMemberSuccess(response);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

        }, input);

    }

    /**
     * On success, leaving closes the screen; removing a member updates local state to match the
     * server instead of reloading it.
     */
    private void DeleteTeamMemberSuccess(ClsResponseCode response) {

        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {

                if (isExitBtn) {
                    mActivity.finish();
                } else {
                    // The same index sent to the server is removed here before init() runs. With 3
                    // members the count drops to 2, and init() strips the placeholders and pads
                    // back to the maximum.
                    teamInfoData.getMemberList().remove(delMemberPos);
                    currentMemberCount--;
                    // The count is written back as a string because init() reads it from
                    // teamInfoData, not from the field.
                    teamInfoData.setMemberCount("" + currentMemberCount);
                    init();
                }

            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 초대하는 친구의 모든 멤버가 수락 했을때 다음 단계로 넘어감.
    private void requestSetTeamReady() {

        // Marks the team ready for the current challenge; onClickNext sends this only when no free
        // slots remain.
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("ChallengeID", teamInfoData.getChallengeID());
            input.putOpt("TeamID", teamInfoData.getTeamID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.SetTeamReady(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    SetTeamReadySuccess(response);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

        }, input);

    }

    private void SetTeamReadySuccess(ClsResponseCode response) {

        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {

                // The versus screen receives the team data as a serializable extra, and this
                // activity is finished so that back navigation does not return to the team setup.
                Intent mIntent = new Intent(mActivity, ChallengeGroupToGroupStartVs.class);
                mIntent.putExtra("DATA", teamInfoData);
                startActivity(mIntent);
                mActivity.finish();

            } else {

                CommonErrorCode.errorPopup(mActivity, errorMsg);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This path uses mBaseActivity rather than mActivity as its context, so the host must set that
     * field too.
     */
    public void onClickInvitation(View view) {

        requestGetInvitationList();
        CommonFc.sendEventTricker(mBaseActivity, "Evt_Group_Start_Invitation");
    }

    private void requestGetInvitationList() {

        CommonFc.loadingDialogOpen(mBaseActivity);
        JSONObject input = new JSONObject();

        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
            input.putOpt("ChallengeID", teamInfoData.getChallengeID());
            // Asks for invitations of the MEMBER type for this challenge.
            input.putOpt("InvitationType", "MEMBER");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.GetInvitationList(new Handler() {

            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    GetInvitationListSuccess(response);
                } else {
                    Toast.makeText(mBaseActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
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

                // A TypeToken is needed because Gson cannot recover the generic element type of
                // ArrayList at runtime.
                Type listType = new TypeToken<ArrayList<InvitationVO>>() {
                }.getType();
                ArrayList<InvitationVO> invitationList = new Gson().fromJson(data, listType);

                // info refers to the same object as teamInfoData, so the fetched invitation list
                // is stored on the team data itself before it is passed on.
                ChallengeInfoVO info = teamInfoData;
                info.setInvitationList(invitationList);
                info.setGroupList(teamInfoData.getGroupList());

                Intent mIntent = new Intent(mBaseActivity, ChallengeGroupToGroupInvitation.class);
                mIntent.putExtra("DATA", info);

                // Starting the screen from the fragment for a result sends the result back to this
                // fragment's onActivityResult under the INVITATION code.
                startActivityForResult(mIntent, INVITATION);

            } else {

                CommonErrorCode.errorPopup(mBaseActivity, errorMsg);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the invitation screen's result is handled; any other request code is ignored.
        switch (requestCode) {

            case INVITATION:

                // If no data or no member list comes back (for example, the user just pressed
                // back), the current team data is kept. Otherwise the returned object replaces it,
                // and init() recomputes the counts, padding and badge.
                if (data != null) {

                    ChallengeInfoVO invitationData = (ChallengeInfoVO) data.getSerializableExtra("DATA");

                    if (invitationData != null && invitationData.getMemberList() != null) {

                        teamInfoData = invitationData;

                        init();
                    }

                }

                break;
        }

    }

}
