/*
 * Lets the user search teams by name and pick teams to invite to a challenge. Each edit of the
 * search field schedules a search one second later, and the search button runs it at once; both go
 * through requestFindTeam, and FindTeamSuccess hands the parsed teams to the adapter. The
 * adapter's checkbox clicks call back into itemCheck, which keeps the shared selection list, the
 * selected-team views in lyInvitation and the send button's enabled state in step. onClickSend
 * posts the selected team IDs and closes the screen on success. The wait tab opens another screen
 * for a result, and a result code of 0 also closes this one.
 */
package bodykey.challenge.ui.inbitation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.TeamInfoVO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeSendInvitationGroup extends BaseActivity {

    private ExpandableListView lvPartnerList;
    private EditText etFindPartner;
    private Button btnSearchPartnerButton;
    private LinearLayout lyInvitation;
    private TextView txtUserNotFound;
    private Button btnSendInvitation;
    private TextView tabWait;

    /**
     * Selected teams. The adapter receives this same list object, so itemCheck's additions and
     * removals show in the rows once the adapter refreshes. Entries survive new searches because
     * only alPartnerList is replaced.
     */
    private ArrayList<TeamInfoVO> alInvitationList = new ArrayList<TeamInfoVO>();
    private ArrayList<TeamInfoVO> alPartnerList = new ArrayList<TeamInfoVO>();

    private ChallengeSendInvitationGroupAdapter lvPartnerListAdapter;

    private String challengeId;
    private String challengeType;
    /**
     * Upper limit on selected teams, used by itemCheck. This 50 only applies until onCreate reads
     * the MAXSEND extra, whose default is also 50.
     */
    private int maxSend = 50;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_send_invitation_group);

        setTitle();
        setLayout();

        maxSend = getIntent().getIntExtra("MAXSEND", 50);

        challengeType = getIntent().getStringExtra("CHALLENGETYPE");
        challengeId = getIntent().getStringExtra("CHALLENGEID");

        init();
    }

    private void setLayout() {
        tabWait = (TextView) findViewById(R.id.tabWait);
        tabWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses and retargets this activity's own launching intent, so its extras
                // (CHALLENGETYPE, CHALLENGEID, MAXSEND) reach the next screen unchanged. Request
                // code 1000 is not checked in onActivityResult.
                Intent mIntent = getIntent();
                mIntent.setClass(mContext, ChallengeWaitInvitationGroup.class);
                startActivityForResult(mIntent, 1000);
                overridePendingTransition(0, 0);
            }
        });

        lyInvitation = (LinearLayout) findViewById(R.id.lyInvitation);

        // 리스트 초기화
        lvPartnerList = (ExpandableListView) findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list);
        etFindPartner = (EditText) findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input);
        etFindPartner.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: dropping any pending message before scheduling a new one means only
                // the last edit in a one-second window searches. For example, typing 'a' at t=0
                // and 'b' at t=300ms cancels the t=1000 search and runs a single one at t=1300.
                searchHander.removeMessages(0);
                searchHander.sendEmptyMessageDelayed(0, 1000);

            }
        });
        // The adapter is built over the still-empty lists; FindTeamSuccess later passes it the new
        // result list through setData.
        lvPartnerListAdapter = new ChallengeSendInvitationGroupAdapter(mContext, alInvitationList, alPartnerList);
        lvPartnerList.setAdapter(lvPartnerListAdapter);
        lvPartnerList.setItemsCanFocus(false);

        btnSendInvitation = (Button) findViewById(R.id.btn_main_ui_joincreate_invitation_send);
        // Stays disabled until checkSendBtn sees at least one selected team.
        btnSendInvitation.setEnabled(false);

        // 유저찾기
        btnSearchPartnerButton = (Button) findViewById(R.id.btn_main_ui_joincreate_invitation_find_partner_search_button);
        // 유저를 찾을수 업서요
        txtUserNotFound = (TextView) findViewById(R.id.txt_main_ui_joincreate_invitation_find_partenr_list_notfound_text);
        btnSearchPartnerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both views are hidden while the request runs; FindTeamSuccess shows one of them
                // again. On a network failure only a toast appears.
                lvPartnerList.setVisibility(View.GONE);
                txtUserNotFound.setVisibility(View.GONE);

                requestFindTeam();
            }
        });
    }

    private void init() {
        txtUserNotFound.setVisibility(View.GONE);
    }

    /**
     * Any message reaching this handler starts a search, whatever its what value; the text watcher
     * only uses what 0.
     */
    private Handler searchHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestFindTeam();
        }
    };

    /**
     * The trimmed keyword is sent even when empty. putOpt skips null values, so a missing
     * CHALLENGETYPE extra leaves out the ChallengeType key.
     */
    private void requestFindTeam() {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject input = new JSONObject();
        String keyword = etFindPartner.getText().toString().trim();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("TeamName", keyword);
            input.putOpt("ChallengeType", challengeType);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // A new handler is made for each request. The loading dialog is closed before the outcome
        // is checked, so it closes on failure too. isSuccess here reports the transport result;
        // the server's own IsSuccess flag is checked in FindTeamSuccess.
        Handler searchTeamHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    FindTeamSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) ChallengeSendInvitationGroup.this.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        };

        ClsMainUrl.FindTeam(searchTeamHandler, input);
    }

    /**
     * 팀 찾기 성공
     */
    private void FindTeamSuccess(ClsResponseCode response) {
        // The body is a JSON envelope with IsSuccess, Data and ErrorMsg. getString throws if any
        // key is missing; the catch then leaves the list and the views as they were. getString
        // turns a JSON array in Data into its text, which Gson then parses.
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            OnScreenLog.log(null, stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                Type collectionType = new TypeToken<ArrayList<TeamInfoVO>>() {
                }.getType();
                // Replaces the result list reference. The adapter marks rows checked by TeamID
                // against alInvitationList, so teams chosen in earlier searches show as checked
                // when they reappear.
                alPartnerList = gson.fromJson(data, collectionType);

                lvPartnerListAdapter.setData(alInvitationList, alPartnerList);

                lvPartnerList.setVisibility(View.VISIBLE);
            } else {
                // Server-side failure: the error popup plus the not-found text replace the list.
                CommonErrorCode.errorPopup(mContext, errorMsg);
                lvPartnerList.setVisibility(View.GONE);
                txtUserNotFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * check처리
     */
    public void itemCheck(CheckBox cbCheck, final int position) {
        // position is the adapter's group position; it indexes this list because setData gave the
        // adapter the same reference.
        TeamInfoVO partenrData = alPartnerList.get(position);

        // The CheckBox has already toggled when its click listener runs, so unchecked here means
        // the user just cleared it.
        if (cbCheck.isChecked() == false) {
            //체크해제
            for (TeamInfoVO temp : alInvitationList) {
                // Matches by TeamID rather than by object, because the stored entry may come from
                // an earlier search. Breaking right after remove keeps the for-each from
                // continuing over a modified list.
                if (temp.getTeamID().equals(partenrData.getTeamID())) {
                    alInvitationList.remove(temp);
                    break;
                }
            }

            //뷰 없애기
            for (int i = 0; i < lyInvitation.getChildCount(); i++) {
                View v = lyInvitation.getChildAt(i);
                // Selected-team views carry the TeamID as their tag, set when the view is added
                // below.
                if (partenrData.getTeamID().equals(v.getTag())) {
                    lyInvitation.removeView(v);
                    break;
                }
            }
        } else {
            //체크
            if (alInvitationList.size() >= maxSend) {
                //최대 개수 이상 추가 불가
                Toast.makeText(mContext, "더이상 추가 할수 없습니다.", Toast.LENGTH_SHORT).show();
                // At the limit the toggle is undone and nothing is added; with maxSend 50 and 50
                // teams chosen, the 51st check is reverted.
                cbCheck.setChecked(false);
                return;
            }

            //내부 데이터 추가
            alInvitationList.add(partenrData);

            //뷰 추가
            View cell = getLayoutInflater().inflate(R.layout.challenge_send_invitation_add_cell, null);
            TextView tvName = (TextView) cell.findViewById(R.id.tvName);
            tvName.setText(partenrData.getTeamName());

            ImageView ivProfile = (ImageView) cell.findViewById(R.id.ivProfile);
            Util.setDownloadImg(mContext, partenrData.getTeamSymbol(), ivProfile, R.drawable.image_t_default_no_image);

            // Tagging with TeamID lets both the uncheck path and this view's own click find the
            // matching view and entry.
            cell.setTag(partenrData.getTeamID());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a selected team from this strip also drops it from the list.
                    // notifyDataSetChanged then rebinds the rows so its checkbox clears.
                    lyInvitation.removeView(v);

                    for (TeamInfoVO temp : alInvitationList) {
                        if (temp.getTeamID().equals(v.getTag())) {
                            alInvitationList.remove(temp);
                            break;
                        }
                    }

                    lvPartnerListAdapter.notifyDataSetChanged();
                    checkSendBtn();
                }
            });

            lyInvitation.addView(cell);

        }

        // Runs after both the check and the uncheck branch, so the send button follows the list
        // size.
        checkSendBtn();
    }

    private void checkSendBtn() {
        if (alInvitationList.size() > 0) {
            btnSendInvitation.setEnabled(true);
        } else {
            btnSendInvitation.setEnabled(false);
        }
    }

    /**
     * The analytics event is sent right after the request starts, before the server has answered.
     */
    public void onClickSend(View v) {
        requestInviteTeam();

        CommonFc.sendEventTricker(mContext, "Evt_Invitation_Group_Send");
    }


    /**
     * 초대하기
     */
    private void requestInviteTeam() {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("ChallengeID", challengeId);

            // Team IDs go out in selection order.
            JSONArray jsArray = new JSONArray();

            for (int i = 0; i < alInvitationList.size(); i++) {
                jsArray.put(alInvitationList.get(i).getTeamID());
            }
            input.putOpt("Team", jsArray);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Same response flow as the search. The screen only closes when the server reports
        // success; otherwise the selection is kept so the user can retry.
        ClsMainUrl.InviteTeam(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    InviteTeamSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) ChallengeSendInvitationGroup.this.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        }, input);
    }

    /**
     * 초대하기 성공
     */
    private void InviteTeamSuccess(ClsResponseCode response) {
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            // Data is read only so that a missing key throws; the catch then skips finish().
            jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                finish();
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED, so a cancelled child closes this screen as well; any other code
        // keeps it open.
        if (resultCode == 0) {
            finish();
        }
    }
}
