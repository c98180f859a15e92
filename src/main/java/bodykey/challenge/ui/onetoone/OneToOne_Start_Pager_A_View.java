/*
 * Shows the invitations a user has received for a one-to-one challenge and lets them start one.
 * onCreate restores data from saved state when needed. onCreateView lists data's invitations and
 * shows their count, and the OK button opens a confirm dialog. Confirming runs two server calls in
 * sequence: requestAmwayLogin checks the stored account, and only when MasterCode is non-empty and
 * State is "Active" does requestCreateTeam create a team. A successful team reply replaces data
 * with the server's ChallengeInfoVO, opens ChallengeOneToOneStartCreate with it and finishes the
 * host activity.
 */
package bodykey.challenge.ui.onetoone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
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

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor that takes an argument is why the fragment-constructor lint check is suppressed.
 * A framework recreation uses the empty constructor; data is then restored from the saved state
 * and mBaseActivity from the host activity. Otherwise the creator assigns both before onCreateView runs.
 */
@SuppressLint("ValidFragment")
public class OneToOne_Start_Pager_A_View extends BaseFragment {

    private int mPosition;

    private View _view;


    /**
     * Must be non-null by onCreateView, which reads its invitation list directly; after recreation
     * it comes back from the "DATA" entry written in onSaveInstanceState.
     */
    public ChallengeInfoVO data;
    private ListView lvInvitation;
    private ChallengeOneToOneStartAdapter mInvitationAdapter;
    private ArrayList<InvitationVO> invitationVo;

    private Button btnOk;

    private TextView tvInvitation, tvInvitationNo;

    public BaseActivity mBaseActivity;

    public OneToOne_Start_Pager_A_View(){

    }

    public OneToOne_Start_Pager_A_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Restores only when the creator has not set data, so a value assigned before attach wins
        // over saved state.
        if (data == null && savedInstanceState != null) {
            data = (ChallengeInfoVO) savedInstanceState.getSerializable("DATA");
        }
        // Falls back to the host activity, which must be a BaseActivity or the cast throws.
        if (mBaseActivity == null) {
            mBaseActivity = (BaseActivity) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "DATA" key that onCreate reads back.
        outState.putSerializable("DATA", data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.challenge_one_to_one_start_pager_a, container, false);

        tvInvitation = (TextView) _view.findViewById(R.id.tvInvitation);
        lvInvitation = (ListView) _view.findViewById(R.id.lvInvitation);
        tvInvitationNo = (TextView) _view.findViewById(R.id.tvInvitationNo);

        // Throws if data is null, so the fragment can be shown only once data is set or restored.
        invitationVo = data.getInvitationList();
        mInvitationAdapter = new ChallengeOneToOneStartAdapter(mBaseActivity, invitationVo);
        lvInvitation.setAdapter(mInvitationAdapter);
        // With an empty list the ListView hides itself and tvInvitationNo is shown instead.
        lvInvitation.setEmptyView(tvInvitationNo);

        btnOk = (Button) _view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCreate(v);
            }
        });

        String str = getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_received_invitation);
        // The string resource must hold a placeholder that accepts an integer; with 3 invitations
        // it is filled with 3.
        String invitation = String.format(str, data.getInvitationList().size());
        tvInvitation.setText(invitation);
        return _view;
    }

    public void reload(){

    }

    //초대받기 열기
    public void onClickCreate(View v) {

        CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mBaseActivity);
        // Only the int variant of onSelectItem acts: it starts the login check and logs the
        // acceptance event, while the String variant does nothing.
        dia.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(int listnum) {
                requestAmwayLogin();

                CommonFc.sendEventTricker(mBaseActivity, "Evt_One_Start_Accept");
            }

            @Override
            public void onSelectItem(String listnum) {

            }
        };
        dia.show();
        dia.setMessage(mBaseActivity.getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_join_confirm));
    }

    private void requestAmwayLogin() {
        // When no connection is available the method returns without any dialog or message.
        if(ClsNetworkCheck.isConnectable()) {

            JSONObject json = new JSONObject();

            try {
                String mEmail = NemoPreferManager.getMyEmail(mBaseActivity);
                String mPwd = NemoPreferManager.getMyPass(mBaseActivity);
                // The stored language code is sent as Country, with two codes renamed for the
                // server: "cn" becomes "zh" and "ms" becomes "my"; any other code is sent
                // unchanged.
                String mCountry = NemoPreferManager.getLanguage(mBaseActivity);

                if ("cn".equals(mCountry)) {
                    mCountry = "zh";
                }
                if ("ms".equals(mCountry)) {
                    mCountry = "my";
                }

                json.putOpt("Email", mEmail);
                json.putOpt("Pwd", mPwd);
                json.putOpt("Country", mCountry);

                CommonFc.log(mEmail + "_" + mCountry);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Opened only after the request JSON is built; the handler closes it first on every
            // reply.
            CommonFc.loadingDialogOpen(mBaseActivity);
            ClsMainUrl.amwayLogin(new Handler() {
                //amwayLogin 서버 콜백
                @Override
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();

                    ClsResponseCode rep = (ClsResponseCode) msg.obj;
                    // A failed response is shown through OnScreenLog with its error message; a
                    // successful one has its body parsed as JSON.
                    if (rep.isSuccess()) {

                        StringBuilder builder = (StringBuilder) rep.getData();
                        CommonFc.log(builder.toString());
                        try {
                            JSONObject jObj = new JSONObject(builder.toString());

                            ChallengeInfoVO info = new ChallengeInfoVO();

                            // Each field is read with "" passed as the default, and the checks
                            // below treat "" as missing.
                            String AdaNo = CommonFc.getJsonValue(jObj, "AdaNo", "");
                            String MasterCode = CommonFc.getJsonValue(jObj, "MasterCode", "");
                            String State = CommonFc.getJsonValue(jObj, "State", "");
                            String Motivation = CommonFc.getJsonValue(jObj, "Motivation", "");

                            CommonFc.log("AdaNo:" + AdaNo);
                            CommonFc.log("MasterCode:" + MasterCode);
                            CommonFc.log("State:" + State);
                            CommonFc.log("Motivation:" + Motivation);

                            // A non-empty Motivation is saved through BodykeySeaPreferManager; an
                            // empty one leaves whatever is stored untouched.
                            if (!Motivation.equals("")) {
                                BodykeySeaPreferManager.setAssessmentMotivation(mBaseActivity, Motivation);
                            }

                            // challenge and iscreate are fixed locals, so the ONETOONE branch with
                            // iscreate true is the one taken. There, an empty MasterCode or a
                            // State other than "Active" shows the bodykey_sea_confirm_master
                            // popup, and otherwise the team is created. Example: State "Inactive"
                            // gives the popup and no request.
                            String challenge = "ONETOONE";
                            boolean iscreate = true;

                            // SINGLE and TEAM also require a non-empty AdaNo before creating a
                            // team.
                            if(challenge.equals("SINGLE")) {
                                if (MasterCode.equals("") || !State.equals("Active") || AdaNo.equals("")) {
                                    CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
                                    mPopupDialog.show();
                                    mPopupDialog.setMessage(getString(R.string.bodykey_sea_confirm_master));
                                } else {
                                    requestCreateTeam();
                                }
                            } else if(challenge.equals("TEAM")) {
                                if (MasterCode.equals("") || !State.equals("Active") || AdaNo.equals("")) {
                                    CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
                                    mPopupDialog.show();
                                    mPopupDialog.setMessage(getString(R.string.bodykey_sea_confirm_master));
                                } else {
                                    requestCreateTeam();
                                }
                            } else if(challenge.equals("COMMUNITY")) {
                                // In the non-create paths of COMMUNITY, ONETOONE and GROUPTOGROUP,
                                // a failed check only shows the popup and a passing one starts no
                                // request.
                                if(iscreate) {
                                    requestCreateTeam();
                                } else {
                                    if (MasterCode.equals("") || !State.equals("Active")) {
                                        CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
                                        mPopupDialog.show();
                                        mPopupDialog.setMessage(getString(R.string.bodykey_sea_confirm_master));
                                    }
                                }
                            } else if(challenge.equals("ONETOONE")) {
                                if(iscreate) {
                                    if (MasterCode.equals("") || !State.equals("Active")) {
                                        CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
                                        mPopupDialog.show();
                                        mPopupDialog.setMessage(getString(R.string.bodykey_sea_confirm_master));
                                    } else {
                                        requestCreateTeam();
                                    }
                                } else {
                                    if (MasterCode.equals("") || !State.equals("Active")) {
                                        CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
                                        mPopupDialog.show();
                                        mPopupDialog.setMessage(getString(R.string.bodykey_sea_confirm_master));
                                    }
                                }
                            } else if(challenge.equals("GROUPTOGROUP")) {
                                if(!iscreate) {
                                    if (MasterCode.equals("") || !State.equals("Active")) {
                                        CustomPopupDialog mPopupDialog = new CustomPopupDialog(mBaseActivity);
                                        mPopupDialog.show();
                                        mPopupDialog.setMessage(getString(R.string.bodykey_sea_confirm_master));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed; the loading dialog has already been
                            // closed.
                            e.printStackTrace();
                        }
                    } else {
                        OnScreenLog.log(mBaseActivity, rep.getErrorMsg());
                    }
                }
            }, json);
        }
    }

    //팀만들기
    private void requestCreateTeam() {
        // As with the login check, nothing happens when offline, and no dialog opens.
        if(ClsNetworkCheck.isConnectable()) {
            CommonFc.loadingDialogOpen(mBaseActivity);

            JSONObject json = new JSONObject();

            try {
                // The team is requested for the UID from preferences and data's ChallengeID, with
                // the fixed ChallengeType "ONE".
                json.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity).toString());
                json.putOpt("ChallengeID", data.getChallengeID());
                json.putOpt("ChallengeType", "ONE");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ClsMainUrl.CreateTeam(new Handler() {
                //팀만들기 서버 콜백
                @Override
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();

                    ClsResponseCode rep = (ClsResponseCode) msg.obj;
                    // A failed response only closes the dialog; the user sees no message.
                    if (rep.isSuccess()) {
                        requestCreateTeamSuccess(rep);
                    }
                }
            }, json);
        }
    }

    //팀만들기 성공
    private void requestCreateTeamSuccess(ClsResponseCode rep) {
        StringBuilder builder = (StringBuilder) rep.getData();

        try {
            // Missing IsSuccess, Data or ErrorMsg keys throw and are only printed, so nothing else
            // happens.
            JSONObject jObj = new JSONObject(builder.toString());
            String IsSuccess = jObj.getString("IsSuccess");
            String Data = jObj.getString("Data");
            String ErrorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(IsSuccess)) {
                Gson gson = new Gson();
                //VO에 데이터 값을 변환
                data = gson.fromJson(Data, ChallengeInfoVO.class);

                Intent mIntent = new Intent();
                mIntent.setClass(mBaseActivity, ChallengeOneToOneStartCreate.class);
                mIntent.putExtra("DATA", data);
                startActivity(mIntent);

                // Finishing the host activity after starting the next one keeps back navigation
                // from returning to the invitation list.
                mBaseActivity.finish();
            } else {
                CommonErrorCode.errorPopup(mBaseActivity, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
