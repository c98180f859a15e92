/*
 * Runs the screen where a user searches for partners and picks up to ten of them to invite into a
 * challenge. The search button sends the trimmed keyword to the member search, and the parsed
 * result list is handed to ChallengeSendInvitationAdapter. The adapter holds the same
 * alInvitationList object, so each row's checkbox follows the current selection after a rebind.
 * Tapping a row toggles that user in alInvitationList and adds or removes a chip in lyInvitation
 * tagged with the user's UID, and tapping a chip undoes both. The send button stays enabled only
 * while something is selected, and a successful invite closes the screen.
 */
package bodykey.challenge.ui.inbitation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeSendInvitation extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText etFindPartner;
    private Button btnSendInvitation, btnSearchPartnerButton;
    private LinearLayout lyInvitation;
    /**
     * Selected invitees. The same list object is given to the adapter, so changes here show in the
     * row checkboxes on the next rebind. The selection handlers cap it at 10.
     */
    private ArrayList<ChallengeUserInfoVO> alInvitationList = new ArrayList<ChallengeUserInfoVO>();
    /**
     * Current search results. Each successful search replaces this list rather than changing it,
     * so the new list must also be passed to the adapter through setData.
     */
    private ArrayList<ChallengeUserInfoVO> alPartnerList = new ArrayList<ChallengeUserInfoVO>();
    private  ChallengeSendInvitationAdapter lvPartnerListAdapter2;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private String challengeType;
    private String challengeId;
    private TextView txtUserNotFound;
    private TextView tabWait;

    /**
     * Read from the MAXSEND extra with a default of 50. The selection handlers apply their own
     * fixed limit of 10.
     */
    private int maxSend = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_send_invitation);
        setTitle();

        maxSend = getIntent().getIntExtra("MAXSEND", 50);
        // The challenge type goes into each search request, and the challenge ID goes into the
        // invite request.
        challengeType = getIntent().getStringExtra("CHALLENGETYPE");
        challengeId = getIntent().getStringExtra("CHALLENGEID");

        setLayout();
        btnSearchPartnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any earlier not-found message before the request, so it only reappears for
                // the new result.
                txtUserNotFound.setVisibility(View.GONE);
                requestFindMember();
            }
        });
    }

    private void setLayout(){
        btnSearchPartnerButton = (Button) findViewById(R.id.btn_main_ui_joincreate_invitation_find_partner_search_button);
        txtUserNotFound = (TextView) findViewById(R.id.txt_main_ui_joincreate_invitation_find_partenr_list_notfound_text);
        tabWait = (TextView) findViewById(R.id.tabWait);
        tabWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses this screen's own intent so the waiting-invitations screen gets the same
                // MAXSEND, CHALLENGETYPE and CHALLENGEID extras. Its result comes back through
                // onActivityResult with request code 1000.
                Intent mIntent = getIntent();
                mIntent.setClass(mContext, ChallengeWaitInvitation.class);
                startActivityForResult(mIntent, 1000);
                overridePendingTransition(0, 0);
            }
        });

        lyInvitation = (LinearLayout)findViewById(R.id.lyInvitation);
        etFindPartner = (EditText) findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input);
        btnSendInvitation = (Button) findViewById(R.id.btn_main_ui_joincreate_invitation_send);
        // Starts disabled because nothing is selected yet. checkSendBtn re-evaluates it after each
        // change.
        btnSendInvitation.setEnabled(false);
        txtUserNotFound.setVisibility(View.GONE);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The constructor stores the two list objects themselves, so the adapter and this activity
        // see the same selection list.
        lvPartnerListAdapter2 = new ChallengeSendInvitationAdapter(mContext, alInvitationList,  alPartnerList);
        recyclerView.setAdapter(lvPartnerListAdapter2);
        // The adapter passes the tapped row's position and checkbox. The decision reads the
        // checkbox state from before the tap and only flips it at the end, so a checked box means
        // the user is deselecting.
        lvPartnerListAdapter2.mSetItemClickListner = new SetItemClickListner() {
            @Override
            public void onSelectItem(int position, View view) {
                CheckBox cbCheck = (CheckBox)view;
                ChallengeUserInfoVO partenrData = alPartnerList.get(position);

                if(cbCheck.isChecked()){
                    //선택 해제한 경우
                    for (ChallengeUserInfoVO temp : alInvitationList) {
                        // Matches by UID rather than by object, because search results are freshly
                        // parsed objects. The loop breaks right after the removal, so iteration
                        // does not continue over the changed list.
                        if (temp.getUID().equals(partenrData.getUID())) {
                            alInvitationList.remove(temp);
                            break;
                        }
                    }

                    // Chips are found by the UID tag set when they were added.
                    for(int i = 0 ; i < lyInvitation.getChildCount() ; i++) {
                        View v = lyInvitation.getChildAt(i);
                        if (partenrData.getUID().equals(v.getTag())) {
                            lyInvitation.removeView(v);
                            break;
                        }
                    }

                }else{
                    // An eleventh selection is refused before the checkbox flips, so the row stays
                    // unchecked. For example, with 10 users selected a tap shows the toast and
                    // returns.
                    if (alInvitationList.size() >= 10) {
                        Toast.makeText(mContext, getString(R.string.bodykeychallengeapp_challenge_ui_over_invite), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //선택한 경우
                    alInvitationList.add(partenrData);

                    // Builds a chip showing the nickname and profile picture. Its UID tag links it
                    // back to the selection and to the row.
                    View cell = getLayoutInflater().inflate(R.layout.challenge_send_invitation_add_cell, null);
                    TextView tvName = (TextView)cell.findViewById(R.id.tvName);
                    tvName.setText(partenrData.getNickName());
                    ImageView ivProfile = (ImageView)cell.findViewById(R.id.ivProfile);
                    Util.setDownloadImg(mContext, partenrData.getProfileImage(), ivProfile, R.drawable.image_t_default_no_image);
                    cell.setTag(partenrData.getUID());
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the chip and the matching selection. The rebind then
                            // unchecks the row, because the adapter no longer finds that UID in
                            // the shared list.
                            lyInvitation.removeView(v);
                            for (ChallengeUserInfoVO temp : alInvitationList) {
                                if (temp.getUID().equals(v.getTag())) {
                                    alInvitationList.remove(temp);
                                    break;
                                }
                            }

                            lvPartnerListAdapter2.notifyDataSetChanged();
                            checkSendBtn();
                        }
                    });
                    lyInvitation.addView(cell);

                }
                // Flips the box to its new state only after both the list and the chips are
                // updated.
                cbCheck.setChecked(!cbCheck.isChecked());
                checkSendBtn();
            }
        };
    }

    private void requestFindMember(){
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        // Trimmed so surrounding spaces do not change the search. An empty keyword is still sent.
        String keyword = etFindPartner.getText().toString().trim();

        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("Keyword", keyword);
            input.putOpt("ChallengeType", challengeType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler runs when the request finishes. It closes the loading dialog first, on both
        // success and failure.
        ClsMainUrl.FindMember(new Handler(){
            public void handleMessage(android.os.Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    findMemberSuccess(response);
                } else {
                    Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void findMemberSuccess(ClsResponseCode response){
        // The body is JSON text with IsSuccess, Data and ErrorMsg. getString throws if any of
        // these is missing, and that case lands in the catch with nothing shown.
        StringBuilder stringBuilder  = (StringBuilder) response.getData();
        JSONObject jObj;
        try {
            jObj = new JSONObject(stringBuilder.toString());

            OnScreenLog.log(null, stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            jObj.getString("ErrorMsg");

            if("true".equals(isSuccess)){
                Gson gson = new Gson();
                Type collectionType = new TypeToken<ArrayList<ChallengeUserInfoVO>>(){}.getType();
                // Data is parsed as a JSON array of users into a new list, while the selection is
                // kept. Rows already selected stay checked if they appear again: select A, then a
                // search returning A and B binds A as checked.
                alPartnerList = gson.fromJson(data, collectionType);
                lvPartnerListAdapter2.setData(alInvitationList, alPartnerList);
                recyclerView.setVisibility(View.VISIBLE);
            }else{
                // Any result other than "true" hides the list and shows the not-found text.
                recyclerView.setVisibility(View.GONE);
                txtUserNotFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the row-toggle logic of the adapter listener for an AdapterView click, finding the
     * checkbox inside the clicked row. It applies the same 10-user cap and the same UID-tagged
     * chips.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox cbCheck = (CheckBox)view.findViewById(R.id.iv_challenge_ui_joincreate_startteam_adapter_check);
        ChallengeUserInfoVO partenrData = alPartnerList.get(position);

        if(cbCheck.isChecked()){
            //선택 해제한 경우
            for (ChallengeUserInfoVO temp : alInvitationList) {
                if (temp.getUID().equals(partenrData.getUID())) {
                    alInvitationList.remove(temp);
                    break;
                }
            }

            for(int i = 0 ; i < lyInvitation.getChildCount() ; i++) {
                View v = lyInvitation.getChildAt(i);
                if (partenrData.getUID().equals(v.getTag())) {
                    lyInvitation.removeView(v);
                    break;
                }
            }

        }else{
            if (alInvitationList.size() >= 10) {
                Toast.makeText(mContext, getString(R.string.bodykeychallengeapp_challenge_ui_over_invite), Toast.LENGTH_SHORT).show();
                return;
            }

            //선택한 경우
            alInvitationList.add(partenrData);

            View cell = getLayoutInflater().inflate(R.layout.challenge_send_invitation_add_cell, null);
            TextView tvName = (TextView)cell.findViewById(R.id.tvName);
            tvName.setText(partenrData.getNickName());
            ImageView ivProfile = (ImageView)cell.findViewById(R.id.ivProfile);
            Util.setDownloadImg(mContext, partenrData.getProfileImage(), ivProfile, R.drawable.image_t_default_no_image);
            cell.setTag(partenrData.getUID());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lyInvitation.removeView(v);
                    for (ChallengeUserInfoVO temp : alInvitationList) {
                        if (temp.getUID().equals(v.getTag())) {
                            alInvitationList.remove(temp);
                            break;
                        }
                    }

                    lvPartnerListAdapter2.notifyDataSetChanged();
                    checkSendBtn();
                }
            });
            lyInvitation.addView(cell);

        }
        cbCheck.setChecked(!cbCheck.isChecked());
        checkSendBtn();
    }

    private void checkSendBtn (){
        // Enabled exactly when at least one user is selected. For example, 0 selected disables it
        // and 1 enables it.
        if(alInvitationList.size() >0){
            btnSendInvitation.setEnabled(true);
        }else{
            btnSendInvitation.setEnabled(false);
        }
    }

    /**
     * Starts the invite request and records the send event. The event is recorded before the
     * request finishes, whatever its outcome.
     */
    public void onClickSend(View v){
        requestInviteMember();
        CommonFc.sendEventTricker(mContext, "Evt_Invitation_Send");
    }

    private void requestInviteMember(){
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("ChallengeID", challengeId);
            JSONArray jsArray = new JSONArray();
            // Members is a JSON array of UIDs in selection order, for example [uidA, uidB] after
            // picking A and then B.
            for(int i = 0 ; i < alInvitationList.size() ; i++){
                jsArray.put(alInvitationList.get(i).getUID());
            }
            input.putOpt("Members", jsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.InviteMember(new Handler(){
            public void handleMessage(android.os.Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    inviteMemberSuccess(response);
                } else {
                    Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void inviteMemberSuccess(ClsResponseCode response){
        StringBuilder stringBuilder  = (StringBuilder) response.getData();
        JSONObject jObj;
        try {
            jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");
            // On success the screen closes. Otherwise the server's ErrorMsg is shown in a popup
            // and the selection is kept.
            if("true".equals(isSuccess)){
                finish();//초대장 보내기 창 닫기(초대장 보내기/ 보낸 초대장 탭 화면)
            }else{
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is RESULT_CANCELED, which the waiting screen returns unless it sets
        // another result, for example on back. This screen then finishes as well.
        if(resultCode == 0){
            finish();
        }
    }
}
