/*
 * Shows the team tab of a community challenge before it starts: the member list in an expandable
 * list, a competitor count, an invitation badge, and buttons whose set depends on whether the
 * current user created the team. The public data and mBaseActivity fields are assigned from
 * outside before onCreateView, which builds the adapter from data and calls init to choose between
 * the creator and member layouts. Each button sends a JSON request through ClsMainUrl with a
 * Handler callback that closes the loading dialog and then parses the reply's IsSuccess, Data and
 * ErrorMsg fields. Successful delete or start requests finish the hosting activity. Opening the
 * invitation list goes through a result activity whose returned ChallengeInfoVO replaces data and
 * reruns init.
 */
package bodykey.challenge.ui.community;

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
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.ui.CustomTwobuttonPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.inbitation.ChallengeSendInvitation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Community_Start_Team_Pager_A_View extends BaseFragment {


	/*************** variable ********/
	private View _view;
	private ExpandableListView lvTeam;
	/**
	 * Starts as creator; init switches it to entry when the current UID is not the team creator,
	 * and the cancel dialog uses it to choose between leaving the team and deleting it.
	 */
	private String userType = "creator";
	private TextView tvInvitationNo;
	private LinearLayout lyInvitation;
	private Button btnExit;
	private ChallengeCommunityStartTeamAdapter mTeamAdapter;
	private Button btnCancel;
	private Button btnOk;
	/**
	 * Must be assigned before onCreateView, because init and every request read it without a null
	 * check.
	 */
	public ChallengeInfoVO data;
	private ImageView btnAddMember;
	private TextView tvCompetitor;
	private TextView tvInvitation;
	public BaseActivity mBaseActivity;
	/**
	 * Set by init to the creator or member confirmation text and shown as the cancel dialog's
	 * message.
	 */
	private String exitMsg = "";
	private int mPosition;
	private ImageView ivInvi;
	/**
	 * Request code that ties the invitation screen's result back to onActivityResult.
	 */
	final private int INVITATION = 1000;

	@SuppressLint("ValidFragment")
    public Community_Start_Team_Pager_A_View(int position) {
		this.mPosition = position;
	}

	public Community_Start_Team_Pager_A_View() {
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

		_view = inflater.inflate(R.layout.challenge_community_start_team_pager_a, container, false);

		lvTeam = (ExpandableListView) _view.findViewById(R.id.lvTeam);
		tvInvitationNo = (TextView) _view.findViewById(R.id.tvInvitationNo);
		lyInvitation = (LinearLayout) _view.findViewById(R.id.lyInvitation);
		btnExit = (Button) _view.findViewById(R.id.btnExit);
		btnCancel = (Button) _view.findViewById(R.id.btnCancel);
		btnOk = (Button) _view.findViewById(R.id.btnOk);
		btnAddMember = (ImageView) _view.findViewById(R.id.btnAddMember);

		// The adapter is built from data as it is at this moment; onActivityResult swaps in a new
		// adapter rather than updating this one.
		mTeamAdapter = new ChallengeCommunityStartTeamAdapter(mActivity, data);
		lvTeam.setAdapter(mTeamAdapter);

		tvCompetitor = (TextView) _view.findViewById(R.id.tvCompetitor);
		// Both counts are checked for null because they fill the format string; if either is
		// missing the text keeps its layout default. For example, 4 and 10 fill the two
		// placeholders of the competitor string in that order.
		if(data != null && data.getMemberCount() != null && data.getMaxMemberCount() != null){
			String str = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_competitor), data.getMemberCount(), data.getMaxMemberCount());
			tvCompetitor.setText(str);
		}

		tvInvitation = (TextView) _view.findViewById(R.id.tvInvitation);
		ivInvi = (ImageView) _view.findViewById(R.id.ivInvi);
		ivInvi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickInvitation(v);
				
			}
		});

		// init needs the views looked up above and a non-null data, so it runs after the lookups.
		init();
		
		btnAddMember.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickAddMember(v);
				
			}
		});
		
		btnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickExit(v);
				
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickStart(v);
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Any selection reported through the int callback triggers the action; the String
				// callback does nothing.
				CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mBaseActivity);
				dia.mSelectListItemListener = new SelectListItemListener() {

					@Override
					public void onSelectItem(String position) {
					}

					@Override
					public void onSelectItem(int position) {
						
						// A member leaves the team with the member-delete request, while the
						// creator deletes the whole team.
						if(userType.equalsIgnoreCase("entry")){
							onClickExit(v);
						}else{
							onClickCancel(v);
						}
						
					}
				};
				dia.show();
				dia.setMessage(exitMsg);
			}
		});
		return _view;
	}


	@Override
	public void reload() {

	}

	/**
	 * Compares the stored UID with data's team creator. The creator sees the invitation area and
	 * no exit button, and anyone else sees the reverse. The badge shows the invitation list size
	 * as text, so three pending invitations give "3", and it is hidden when the list is empty. The
	 * list itself must be non-null.
	 */
	private void init() {

		String uid = NemoPreferManager.getMyUID(mActivity);

		if (uid.equals(data.getTeamCreator())) {
			lyInvitation.setVisibility(View.VISIBLE);
			btnExit.setVisibility(View.GONE);
			exitMsg = getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel);
		} else {
			lyInvitation.setVisibility(View.GONE);
			btnExit.setVisibility(View.VISIBLE);
			userType = "entry";
			exitMsg = getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel_member);
		}

		if (data.getInvitationList().size() > 0) {
			tvInvitation.setText(data.getInvitationList().size() + "");
		} else {
			tvInvitation.setVisibility(View.GONE);
		}
	}

	public void onClickAddMember(View v) {
		// Opens the invitation sender for this challenge with 50 as MAXSEND. It is started without
		// a request code, so no result comes back here.
		Intent mIntent = new Intent(mActivity,
				ChallengeSendInvitation.class);
		mIntent.putExtra("MAXSEND", 50);
		mIntent.putExtra("CHALLENGETYPE", "COMMUNITY");
		// invitation add
		mIntent.putExtra("CHALLENGEID", data.getChallengeID());
		startActivity(mIntent);
		CommonFc.sendEventTricker(mActivity, "Evt_Community_Start_Team_Create_Add");
	}

	public void onClickCreate(View v) {
		// Reuses the hosting activity's own intent, keeping its extras, and only redirects it to
		// the create screen.
		Intent mIntent = mActivity.getIntent();
		mIntent.setClass(mActivity,	ChallengeCommunityStartCreate.class);
		startActivity(mIntent);
		CommonFc.sendEventTricker(mActivity, "Evt_Community_Start_Team_Create");
	}

	public void onClickExit(View v) {
		// The activity is finished only from the success handler, not here.
		requestDeleteTeamMember();
		CommonFc.sendEventTricker(mActivity, "Evt_Community_Start_Team_Create_Member_Exit");
	}
	
	public void onClickCancel(View v) {
		requestDeleteTeam();
		CommonFc.sendEventTricker(mActivity, "Evt_Community_Start_Team_Create_Member_Exit");
	}

	/**
	 * Deletes the whole team. The loading dialog opens here and is closed first in handleMessage
	 * whether or not the call worked. A transport failure shows a network toast; otherwise
	 * DeleteTeamSuccess inspects the body.
	 */
	private void requestDeleteTeam(){
		CommonFc.loadingDialogOpen(mActivity);
        JSONObject input = new JSONObject();
        try {
        	input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
        	input.putOpt("TeamID", data.getTeamID());			
			input.putOpt("ChallengeType", "COMMUNITY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The Handler binds to the calling thread's looper, which is the UI thread when reached
        // from a click, so its callback can touch views and the activity.
        ClsMainUrl.DeleteTeam(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                
                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode)msg.obj;
                
                if(response.isSuccess() == true){
                    DeleteTeamSuccess(response);
                }else{
                    Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                
            }
        }, input);
	}
	
	/**
	 * Removes only the current user from the team; unlike team deletion it sends no ChallengeType.
	 */
	private void requestDeleteTeamMember(){
		CommonFc.loadingDialogOpen(mActivity);
        JSONObject input = new JSONObject();
        try {
        	input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
        	input.putOpt("TeamID", data.getTeamID());			
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        ClsMainUrl.DeleteTeamMember(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                
                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode)msg.obj;
                
                if(response.isSuccess() == true){
                    DeleteTeamMemberSuccess(response);
                }else{
                    Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                
            }
        }, input);
	}
	
	/**
	 * The response data is a StringBuilder holding the JSON body. All three keys must be present,
	 * or getString throws and the exception is only printed, leaving the user on this screen with
	 * no message. IsSuccess must be exactly the lowercase string true; any other value shows
	 * ErrorMsg in an error popup.
	 */
	private void DeleteTeamMemberSuccess(ClsResponseCode response){
        StringBuilder stringBuilder =  (StringBuilder)response.getData();        
        try {            
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String IsSuccess = jObj.getString("IsSuccess");
            String Data = jObj.getString("Data");
            String ErrorMsg = jObj.getString("ErrorMsg");
            
            //success
            if(IsSuccess.equals("true")){
            	mActivity.finish();
            }else{
                //error
            	CommonErrorCode.errorPopup(mActivity, ErrorMsg);
            }
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	private void DeleteTeamSuccess(ClsResponseCode response){
        StringBuilder stringBuilder =  (StringBuilder)response.getData();        
        try {            
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String IsSuccess = jObj.getString("IsSuccess");
            String Data = jObj.getString("Data");
            String ErrorMsg = jObj.getString("ErrorMsg");
            
            //success
            if(IsSuccess.equals("true")){
            	// Marks the app-wide challenge state as needing change before finishing; leaving
            	// the team as a member does not set this flag.
            	BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
            	mActivity.finish();
            }else{
                //error
            	CommonErrorCode.errorPopup(mActivity, ErrorMsg);
            }
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public void onClickStart(View v) {
		requestStartChallenge();
		CommonFc.sendEventTricker(mActivity, "Evt_Community_Start_Team_Create_Start");
	}

	
	/**
	 * Starts the challenge identified by data's ChallengeID. A successful reply sets the same
	 * change flag as team deletion and finishes the activity.
	 */
	private void requestStartChallenge(){
        CommonFc.loadingDialogOpen(mActivity);
        
        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("ChallengeID", data.getChallengeID());
            input.putOpt("ChallengeType", "COMMUNITY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.StartChallenge(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                
                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode)msg.obj;
                
                if(response.isSuccess() == true){
                    StartChallengeSuccess(response);
                }else{
                    Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                
            }
        }, input);
        
    }

    private void StartChallengeSuccess(ClsResponseCode response){
        StringBuilder stringBuilder = (StringBuilder)response.getData();
        
        try {            
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String IsSuccess = jObj.getString("IsSuccess");
            String Data = jObj.getString("Data");
            String ErrorMsg = jObj.getString("ErrorMsg");
            
            //success
            if(IsSuccess.equals("true")){
            	BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
            	mActivity.finish();
            }else{
                //error
            	CommonErrorCode.errorPopup(mActivity, ErrorMsg);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void onClickInvitation(View v) {
    	requestGetInvitationList();
    	// This path uses mBaseActivity as its context, so that field must be assigned as well as
    	// data.
    	CommonFc.sendEventTricker(mBaseActivity, "Evt_Community_Start_Invitation");
    }
    
    private void requestGetInvitationList() {
    	CommonFc.loadingDialogOpen(mBaseActivity);

		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
			input.putOpt("ChallengeID", data.getChallengeID());
			input.putOpt("InvitationType", "MEMBER");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		ClsMainUrl.GetInvitationList(new Handler() {
			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode) msg.obj;

				if (response.isSuccess() == true) {
					GetInvitationListSuccess(response);
				} else {
					Toast.makeText(mBaseActivity,
							getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}

	private void GetInvitationListSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String IsSuccess = jObj
					.getString("IsSuccess");
			String Data = jObj.getString("Data");
			String ErrorMsg = jObj
					.getString("ErrorMsg");

			// success
			if (IsSuccess.equals("true")) {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// InvitationVO objects rather than maps.
				Type listType = new TypeToken<ArrayList<InvitationVO>>() {
				}.getType();
				
				ArrayList<InvitationVO> invitationList = (ArrayList<InvitationVO>) new Gson()
						.fromJson(Data, listType);
				// A fresh ChallengeInfoVO carrying only the invitation list is sent, not the data
				// field, which this local name shadows.
				ChallengeInfoVO data = new ChallengeInfoVO();
				data.setInvitationList(invitationList);
				
				Intent mIntent = new Intent(mBaseActivity, ChallengeCommunityInvitation.class);
				mIntent.putExtra("DATA", data);
				// Started for a result so the invitation screen can hand back updated data under
				// the same DATA key.
				startActivityForResult(mIntent, INVITATION);

			} else {
				CommonErrorCode.errorPopup(mBaseActivity, ErrorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        super.onActivityResult(requestCode, resultCode, intent);
	        // The result code is not checked, so any returned intent that carries DATA is
	        // considered.
	        switch (requestCode) {
	        case INVITATION:
	        	if(intent != null){
            		ChallengeInfoVO invitationData = (ChallengeInfoVO)intent.getSerializableExtra("DATA");
            		// data is replaced only when the returned object has both an invitation list
            		// and a member list, because init and the adapter read them. The adapter is
            		// then rebuilt and init reruns to refresh visibility, the badge and the
            		// messages.
            		if(invitationData != null && invitationData.getInvitationList() != null && invitationData.getMemberList() != null){
            			data = invitationData;
            			mTeamAdapter = new ChallengeCommunityStartTeamAdapter(mActivity, data);
            			lvTeam.setAdapter(mTeamAdapter);
            			init();
            		}
            	}
	        	break;
	       
	        }
	 }

}
