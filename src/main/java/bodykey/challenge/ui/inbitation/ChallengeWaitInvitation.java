/*
 * Shows the invitations still waiting for the current challenge. When the screen is created it
 * posts the user's UID and the challenge ID, parses the response's Data field into
 * TeamRankMemberVO entries and hands them to ChallengeWaitInvitationAdapter. The invite tab closes
 * the screen with RESULT_OK and no transition animation.
 */
package bodykey.challenge.ui.inbitation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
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
import bodykey.challenge.base.vo.TeamRankMemberVO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeWaitInvitation extends BaseActivity {

    private ListView lvPartnerList;
    private TextView tabInvite;

    private ArrayList<TeamRankMemberVO> alPartnerList = new ArrayList<TeamRankMemberVO>();

    private ChallengeWaitInvitationAdapter lvPartnerListAdapter;

    private String challengeId;
    private String challengeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_wait_invitation);

        setTitle();
        setLayout();

        challengeType = getIntent().getStringExtra("CHALLENGETYPE");
        challengeId = getIntent().getStringExtra("CHALLENGEID");

        init();
    }

    private void setLayout() {
        tabInvite = (TextView) findViewById(R.id.tabInvite);
        tabInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is -1, not 0, so a caller that reacts only to result code 0 will not
                // treat this as a cancel.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // 리스트 초기화
        lvPartnerList = (ListView) findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list);
        // The adapter starts with the empty list; GetWaitingInvitationListSuccess later passes the
        // loaded one through setData.
        lvPartnerListAdapter = new ChallengeWaitInvitationAdapter(this, alPartnerList);
        lvPartnerList.setAdapter(lvPartnerListAdapter);
        lvPartnerList.setItemsCanFocus(false);
    }

    private void init() {
        // The request starts after setLayout, so the adapter already exists when the response
        // handler uses it.
        requestGetWaitingInvitationList();
    }

    private void requestGetWaitingInvitationList() {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject input = new JSONObject();
        try {
            new Gson();
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            // putOpt skips null values, so a missing CHALLENGEID extra leaves out the ChallengeID
            // key.
            input.putOpt("ChallengeID", challengeId);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // The dialog closes before the outcome is checked. A transport failure shows a toast, and
        // the list stays as it was.
        Handler searchTeamHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    GetWaitingInvitationListSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) ChallengeWaitInvitation.this.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        };

        ClsMainUrl.GetWaitingInvitationList(searchTeamHandler, input);
    }

    /**
     * 대기중인 초대 목록 조회 성공
     */
    private void GetWaitingInvitationListSuccess(ClsResponseCode response) {
        // Same IsSuccess, Data and ErrorMsg envelope as the other requests; a missing key throws
        // and is caught, leaving the list unchanged.
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");
            // Data is logged on screen before the success flag is checked, so failed responses are
            // logged as well.
            OnScreenLog.log(null, data);
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                Type collectionType = new TypeToken<ArrayList<TeamRankMemberVO>>() {
                }.getType();
                // Replaces the list reference and passes it on. A server-side failure only shows
                // the error popup, and the list keeps what it had.
                alPartnerList = gson.fromJson(data, collectionType);
                lvPartnerListAdapter.setData(alPartnerList);
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
