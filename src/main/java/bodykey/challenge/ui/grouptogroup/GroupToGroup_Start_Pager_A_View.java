/*
 * Acts as the start page of a group challenge. It lists the invitations the user has received in
 * an expandable list, shows how many there are, and offers a create-team button. Accept and reject
 * send the UID and the ID of the chosen invitation, and selectPosition carries that index from the
 * tap to the server reply. A confirmed accept flags the shared challenge state for a group restart
 * and closes the activity, while a confirmed reject removes the row. Create-team first asks for
 * confirmation, then calls a login service, and opens the team-name screen only when the account
 * has a master code and its State is "Active". data and mBaseActivity must be set before the view
 * is created.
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
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.listener.SelectListItemChallengeListener;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.base.ui.CustomTwobuttonPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GroupToGroup_Start_Pager_A_View extends BaseFragment {


    private View _view;

    private ExpandableListView lvInvitation;
    private Button btnCreateYourTeam;
    private TextView tvInvitationNo;
    private TextView tv_info;

    public BaseActivity mBaseActivity;
    public ChallengeInfoVO data;
    private ArrayList<ChallengeInfoVO> memberList = new ArrayList<ChallengeInfoVO>();
    /**
     * Index into invitationList of the row last tapped; it is written before each accept or reject
     * request and read again in the reply handlers.
     */
    private int selectPosition;
    private ChallengeGroupToGroupStartAdapter mInvitationAdapter;
    /**
     * The adapter is built on this same reference, so removing an entry and calling
     * notifyDataSetChanged changes what the list shows.
     */
    private ArrayList<InvitationVO> invitationList;
    private int mPosition = 0;

    public GroupToGroup_Start_Pager_A_View() {

    }

    public GroupToGroup_Start_Pager_A_View(int position) {
        this.mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_group_to_group_start_pager_a, container, false);

        memberList.add(data);
        invitationList = data.getInvitationList();


        tv_info = (TextView) _view.findViewById(R.id.tv_info);
        lvInvitation = (ExpandableListView) _view.findViewById(R.id.lvInvitation);
        tvInvitationNo = (TextView) _view.findViewById(R.id.tvInvitationNo);
        mInvitationAdapter = new ChallengeGroupToGroupStartAdapter(mActivity, invitationList);
        lvInvitation.setAdapter(mInvitationAdapter);
        // tvInvitationNo shows in place of the list whenever the adapter reports no rows.
        lvInvitation.setEmptyView(tvInvitationNo);
        btnCreateYourTeam = (Button) _view.findViewById(R.id.btnCreateYourTeam);

        // Rows report their position through this listener, which routes straight to accept or
        // reject.
        mInvitationAdapter.mSelectListItemChallengeListener = new SelectListItemChallengeListener() {
            @Override
            public void onSelectReject(int position) {
                onClickReject(position);
            }

            @Override
            public void onSelectAccept(int position) {
                onClickAccept(position);
            }
        };



        btnCreateYourTeam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mBaseActivity);
                // Only the int callback acts: confirming runs the login check and logs the event;
                // the String callback does nothing.
                dia.mSelectListItemListener = new SelectListItemListener() {

                    @Override
                    public void onSelectItem(int position) {
                        requestAmwayLogin();

                        CommonFc.sendEventTricker(mBaseActivity, "Evt_Group_Start_Accept");
                    }

                    @Override
                    public void onSelectItem(String position) {

                    }
                };
                dia.show();
                dia.setMessage(mBaseActivity.getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_join_confirm));


            }
        });


        // The two cases use different format strings; with 3 invitations the second string is
        // formatted with 3, and with none the first is formatted with 0.
        if (invitationList.size() == 0) {
            tv_info.setText(String.format(getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_start_received_invitation), 0));
        } else {
            tv_info.setText(String.format(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_received_invitation), data.getInvitationList().size()));
        }



        // Always called with true here, so the button is always visible when the view is built.
        canMakeTeam(true);

        return _view;
    }

    @Override
    public void reload() {

    }

    private void canMakeTeam(boolean able) {
        if(able) {
            btnCreateYourTeam.setVisibility(View.VISIBLE);
        } else {
            btnCreateYourTeam.setVisibility(View.GONE);
        }
    }

    public void onClickCreateTeam(View v) {
        // The activity's own intent is reused and retargeted, so any extras it carries reach the
        // team-name screen; the result comes back under request code 1000.
        Intent mIntent = mActivity.getIntent();
        mIntent.setClass(mActivity, ChallengeGroupToGroupStartCreateName.class);
        startActivityForResult(mIntent, 1000);
        CommonFc.sendEventTricker(mActivity, "Evt_Group_Start_Create");
    }

    public void onClickAccept(int position) {
        // The index must still point at the same invitation when the reply arrives, because the
        // success handlers read it again.
        selectPosition = position;
        requestAcceptInvitation();
        CommonFc.sendEventTricker(mActivity, "Evt_Group_Start_Accept");
    }

    public void onClickReject(int position) {
        selectPosition = position;
        requestRejectInvitation();
        CommonFc.sendEventTricker(mActivity, "Evt_Group_Start_Reject");
    }

    private void requestAcceptInvitation() {
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject input = new JSONObject();
        try {
            // The lookup and both puts sit inside the try, so a failure here is only printed and
            // the request is still sent.
            String invitationID = invitationList.get(selectPosition).getInvitationID();
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("InvitationID", invitationID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.AcceptInvitation(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                final ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    AcceptInvitationSuccess(response);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void AcceptInvitationSuccess(ClsResponseCode response) {
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            final String isSuccess = jObj.getString("IsSuccess");
            // Data is read but not used; getString still throws when the key is missing, so such a
            // reply is handled like a parse failure.
            jObj.getString("Data");
            final String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                // These three flags on the app-wide challenge state tell other screens that a
                // restart into "GROUP" mode is needed before this activity closes.
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
                BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
                BodykeyChallengeApp.MainData.getChallengeState().setRestartState("GROUP");

                mActivity.finish();
            } else {
                CommonErrorCode.errorPopup(mActivity,errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestRejectInvitation() {
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject input = new JSONObject();
        try {
            String invitationID = invitationList.get(selectPosition).getInvitationID();
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("InvitationID", invitationID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.RejectInvitation(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                final ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    RejectInvitationSuccess(response);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void RejectInvitationSuccess(ClsResponseCode response) {
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            final String isSuccess = jObj.getString("IsSuccess");
            jObj.getString("Data");
            final String errorMsg = jObj.getString("ErrorMsg");


            if ("true".equals(isSuccess)) {
                // Removal is by index, so the row taken out is whatever sits at selectPosition
                // when the reply arrives.
                invitationList.remove(selectPosition);
                mInvitationAdapter.notifyDataSetChanged();
            } else {
                CommonErrorCode.errorPopup(mActivity,errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestCreateTeam() {
        Intent mIntent = mActivity.getIntent();
        // Same steps as onClickCreateTeam; this private copy is the one reached after the login
        // check passes.
        mIntent.setClass(mActivity, ChallengeGroupToGroupStartCreateName.class);
        startActivityForResult(mIntent, 1000);

        CommonFc.sendEventTricker(mActivity, "Evt_Group_Start_Create");

    }


    private void requestAmwayLogin() {

        // When no connection is available, nothing happens and no message is shown.
        if (ClsNetworkCheck.isConnectable()) {

            JSONObject input = new JSONObject();
            try {
                String email = NemoPreferManager.getMyEmail(mBaseActivity);
                String pwd = NemoPreferManager.getMyPass(mBaseActivity);
                String country = NemoPreferManager.getLanguage(mBaseActivity);
                // Two stored language codes are rewritten before sending ("cn" becomes "zh", "ms"
                // becomes "my"); all others are passed unchanged.
                if ("cn".equals(country)) {
                    country = "zh";
                }
                if ("ms".equals(country)) {
                    country = "my";
                }


                input.putOpt("Email", email);
                input.putOpt("Pwd", pwd);
                input.putOpt("Country", country);
                CommonFc.log( email + "_" + country);

            } catch (Exception e) {
                e.printStackTrace();
            }

            CommonFc.loadingDialogOpen(mBaseActivity);
            ClsMainUrl.amwayLogin(new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();
                    final ClsResponseCode response = (ClsResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder stringBuilder = (StringBuilder) response.getData();
                        CommonFc.log(stringBuilder.toString());
                        try {

                            JSONObject object = new JSONObject(stringBuilder.toString());
                            new ChallengeInfoVO();
                            // Missing keys come back as empty strings, so the checks below never
                            // see null.
                            String AdaNo = CommonFc.getJsonValue(object, "AdaNo", "");
                            String MasterCode = CommonFc.getJsonValue(object, "MasterCode", "");
                            String State = CommonFc.getJsonValue(object, "State", "");
                            String Motivation = CommonFc.getJsonValue(object, "Motivation", "");
                            CommonFc.log("AdaNo:" + AdaNo);
                            CommonFc.log("MasterCode:" + MasterCode);
                            CommonFc.log("State:" + State);
                            CommonFc.log("Motivation:" + Motivation);

                            // A stored motivation is only overwritten when the response carries a
                            // non-empty one.
                            if(!Motivation.equals("")){
                                BodykeySeaPreferManager.setAssessmentMotivation(mBaseActivity,Motivation);
                            }

                            // Only an active account with a master code may create a team
                            if(MasterCode.equals("")|| !State.equals("Active") ){
                                CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
                                mPopupDialog.show();
                                mPopupDialog.setMessage(getString(R.string.challenge_popup_mastercode));
                            }
                            else{
                                // Reached only when MasterCode is non-empty and State is exactly
                                // "Active"; a State of "active" still shows the popup.
                                requestCreateTeam();
                            }



                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed request also shows the master-code popup, after logging the
                        // error message on screen.
                        OnScreenLog.log(mBaseActivity, response.getErrorMsg());
                        CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
                        mPopupDialog.show();
                        mPopupDialog.setMessage(getString(R.string.challenge_popup_mastercode));
                    }
                }
            }, input);
        }
    }
}
