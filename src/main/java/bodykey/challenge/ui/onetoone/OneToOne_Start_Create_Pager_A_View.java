/*
 * Fragment for the waiting page of a one-to-one challenge. It shows the first member of `data` in
 * one card and, once there are two, the second member in another. It also shows creator-only
 * start/cancel buttons or an exit button for everyone else, plus an invitation count badge. Each
 * button sends a request through `ClsMainUrl` with a `Handler` callback that closes the loading
 * dialog and, on transport success, passes the body to a parser. That parser reads `IsSuccess`,
 * `Data` and `ErrorMsg` and then finishes the host activity, opens the invitation screen or shows
 * an error popup. The invitation screen's result replaces `data` and re-runs `init`, so `init`
 * must tolerate being called more than once.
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
import bodykey.challenge.base.common.Common;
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
 * Lint is silenced because of the extra constructor: when the framework recreates this fragment it
 * calls the no-argument constructor, so anything passed to the other one is lost.
 */
@SuppressLint("ValidFragment")
public class OneToOne_Start_Create_Pager_A_View extends BaseFragment {

	private View _view;
	/**
	 * Request code passed to startActivityForResult in GetInvitationListSuccess and matched in
	 * onActivityResult.
	 */
	private final int INVITATION = 1000;
	
	/**
	 * Both public fields must be assigned by the host before onCreateView runs, because data and
	 * mBaseActivity are read there without null checks. After recreation onCreate restores them.
	 */
	public ChallengeInfoVO data;
	public BaseActivity mBaseActivity;
	/**
	 * Set only by the position constructor and not written to the saved state, so a recreated
	 * fragment holds 0 here.
	 */
	private int mPosition;
	private TextView tvCompetitor;
	private ImageView ivProfile;
	private ImageView iv_country;
	private TextView tvNickName;
	private TextView tvVic;
	private TextView tvKey;
	private LinearLayout llFight;
	private ImageView ivProfile2;
	private TextView tvNickName2;
	private TextView tvVic2;
	private TextView tvKey2;
	private ImageView iv_country2;
	private ImageView ivAdd;
	private Button btnStart;
	private LinearLayout llButton;
	private Button btnExit;
	private Button btnCancel;
	private TextView tvInvitation;
	private ImageView ivInvi;
	
	public OneToOne_Start_Create_Pager_A_View()
	{
		
	}
	public OneToOne_Start_Create_Pager_A_View(int mPosition)
	{
		this.mPosition = mPosition;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host's assignment wins; the bundle copy under the key "DATA" written by
		// onSaveInstanceState is used only when the field is still empty after recreation.
		if (data == null && savedInstanceState != null)
		{
			data = (ChallengeInfoVO) savedInstanceState.getSerializable("DATA");
		}
		// Falls back to the hosting activity when the host did not assign one, and only if it is a
		// BaseActivity; otherwise the field stays null and later calls on it fail.
		if (mBaseActivity == null && getActivity() instanceof BaseActivity)
		{
			mBaseActivity = (BaseActivity) getActivity();
		}
		if (getArguments() != null) 
		{
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		_view = inflater.inflate(R.layout.challenge_one_to_one_start_create_pager_a, container, false);
		
		tvCompetitor = (TextView) _view.findViewById(R.id.tvCompetitor);
		
		ivProfile = (ImageView) _view.findViewById(R.id.ivProfile);
		iv_country= (ImageView) _view.findViewById(R.id.iv_country);
		tvNickName= (TextView) _view.findViewById(R.id.tvNickName);
		tvVic= (TextView) _view.findViewById(R.id.tvVic);
		tvKey= (TextView) _view.findViewById(R.id.tvKey);
		llFight = (LinearLayout) _view.findViewById(R.id.llFight);
		ivProfile2= (ImageView) _view.findViewById(R.id.ivProfile2);
		tvNickName2= (TextView) _view.findViewById(R.id.tvNickName2);
		tvVic2= (TextView) _view.findViewById(R.id.tvVic2);
		tvKey2= (TextView) _view.findViewById(R.id.tvKey2);
		iv_country2= (ImageView) _view.findViewById(R.id.iv_country2);
		
		ivAdd= (ImageView) _view.findViewById(R.id.ivAdd);
		btnStart= (Button) _view.findViewById(R.id.btnStart);
		llButton= (LinearLayout) _view.findViewById(R.id.llButton);
		btnExit= (Button) _view.findViewById(R.id.btnExit);
		btnCancel= (Button) _view.findViewById(R.id.btnCancel);
		
		
		// With no members, the page hands off to the start screen with the same data and finishes
		// the host. The inflated view is still returned, but none of the listeners below are
		// attached.
		if(data.getMemberList().size() == 0)
		{
			Intent intent = new Intent(mBaseActivity, ChallengeOneToOneStart.class);
			intent.putExtra("DATA", data);
			startActivity(intent);
			mBaseActivity.finish();
		}
		else
		{
			// The format gets the member count parsed from its string form and a fixed capacity of
			// 2, so a count of "1" renders as 1 of 2.
			String str = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_competitor), Util.strToInt(data.getMemberCount()), 2);
			
			tvCompetitor.setText(str);
			
			// The first member always fills the left card, whatever the list size beyond one.
			ChallengeInfoMemberVO meData = data.getMemberList().get(0);
			
			ivProfile.setVisibility(View.VISIBLE);
			Util.setDownloadImg(mBaseActivity, meData.getProfileImage(), ivProfile, R.drawable.image_t_default_no_image);
			
			tvNickName.setText(meData.getNickName());
			tvVic.setText(meData.getWinCount());
			tvKey.setText(meData.getKey());
			iv_country.setImageDrawable(Common.getCountryImage(mActivity, meData.getCountry()));
			CommonFc.log(meData.Country);
			
			ivAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickAdd(v);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickCanCel(v);
				}
			});
			btnStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickStart(v);
				}
			});
			btnExit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickExit(v);
				}
			});
			
			// These two views are bound only in this branch, and init reads tvInvitation, so init
			// has to run after these lines.
			tvInvitation = (TextView) _view.findViewById(R.id.tvInvitation);
			ivInvi = (ImageView) _view.findViewById(R.id.ivInvi);
			ivInvi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickInvitation(v);
				}
			});
			
			
			init();
		}
		return _view;
	}
	
	/**
	 * Refreshes everything that depends on data and is called both here and after the invitation
	 * screen returns. Because it sets visibility both ways, a list that shrinks from two members
	 * back to one hides the second card and shows the add button again.
	 */
	private void init() 
	{
		if(data.getMemberList().size() > 1)
		{
			llFight.setVisibility(View.VISIBLE);
			ivAdd.setVisibility(View.GONE);
			
			ChallengeInfoMemberVO fightData = data.getMemberList().get(1);
			
			ivProfile2.setVisibility(View.VISIBLE);
			Util.setDownloadImg(mBaseActivity, fightData.getProfileImage(), ivProfile2, R.drawable.image_t_default_no_image);
			
			tvNickName2.setText(fightData.getNickName());
			tvVic2.setText(fightData.getWinCount());
			tvKey2.setText(fightData.getKey());
			iv_country2.setImageDrawable(Common.getCountryImage(mActivity, fightData.getCountry()));
		}
		else
		{
			llFight.setVisibility(View.GONE);
			ivAdd.setVisibility(View.VISIBLE);
		}
		
		// Compares the stored user ID with the team creator. The creator gets the start and cancel
		// row, and any other member gets only the exit button.
		String uid = NemoPreferManager.getMyUID(mBaseActivity);
		if(uid.equals(data.getTeamCreator()))
		{
			llButton.setVisibility(View.VISIBLE);
			btnExit.setVisibility(View.GONE);
		}
		else
		{
			llButton.setVisibility(View.GONE);
			btnExit.setVisibility(View.VISIBLE);
		}
		
		if(data.getInvitationList().size() > 0)
		{
			// The badge shows the raw count, for example three pending invitations display as "3".
			// An empty list hides the badge.
			tvInvitation.setText(""+data.getInvitationList().size());
		}
		else
		{
			tvInvitation.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key onCreate reads, so a recreated fragment can rebuild its cards
		// from it.
		outState.putSerializable("DATA", data);
	}
	@Override
	public void reload() {}
	
	public void onClickAdd(View v)
	{
		// Opens the send-invitation screen with a limit of 10 and challenge type "ONE". It is
		// started without a request code, so returning from it does not refresh this page.
		Intent mIntent = new Intent(mBaseActivity, ChallengeSendInvitation.class);
		mIntent.putExtra("MAXSEND", 10);
		mIntent.putExtra("CHALLENGETYPE", "ONE");
		mIntent.putExtra("CHALLENGEID", data.getChallengeID());
		startActivity(mIntent);
		CommonFc.sendEventTricker(mBaseActivity, "Evt_One_Start_Create_Add");
	}
	public void onClickCanCel(View v)
	{
		// Asks for confirmation first. Only the integer-selection callback triggers the team
		// deletion; the string variant does nothing.
		CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mActivity);
		dia.mSelectListItemListener = new SelectListItemListener()
		{
			@Override
			public void onSelectItem(int position) 
			{
				requestDeleteTeam();
				CommonFc.sendEventTricker(mBaseActivity, "Evt_One_Start_Create_CanCel");
			}
			@Override
			public void onSelectItem(String position) {}
		};
		dia.show();
		// The message is set after show(), once the dialog's views exist.
		dia.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel));
	}
	private void requestDeleteTeam() 
	{
		// The loading dialog opened here is closed first thing in the handler, whether the request
		// succeeded or not.
		CommonFc.loadingDialogOpen(mBaseActivity);
		
		JSONObject input = new JSONObject();
		try 
		{
			input.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));			
			input.putOpt("TeamID", data.getTeamID());			
			input.putOpt("ChallengeType", "ONE");			
		} 
		catch (Exception e) 
		{
			// A failure while filling the JSON is only logged, and the request is still sent with
			// whatever fields were added.
			e.printStackTrace();
		}
		
		ClsMainUrl.DeleteTeam(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				CommonFc.loadingDialogClose();
				
				// The result arrives as msg.obj. isSuccess covers only the transport, while
				// server-side success is decided from IsSuccess inside DeleteTeamSuccess.
				ClsResponseCode response = (ClsResponseCode)msg.obj;
				
				if (response.isSuccess())
				{
					DeleteTeamSuccess(response);
				}
				else
				{
					Toast.makeText(mBaseActivity, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	/**
	 * The body is held as a StringBuilder of JSON. getString throws if IsSuccess, Data or ErrorMsg
	 * is absent, and the catch below only logs, so the user then sees nothing. Only the exact
	 * string "true" counts as success.
	 */
	private void DeleteTeamSuccess(final ClsResponseCode r)
	{
		StringBuilder data = (StringBuilder) r.getData();
		try 
		{
			JSONObject jObj = new JSONObject(data.toString());
			
			String IsSuccess = jObj.getString("IsSuccess");
			String Data1 = jObj.getString("Data");
			String ErrorMsg = jObj.getString("ErrorMsg");

			if("true".equals(IsSuccess))
			{
				// Marks the shared challenge state as needing a change before the host closes, so
				// other screens know to reload.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				mBaseActivity.finish();
			}
			else
			{
				CommonErrorCode.errorPopup(mBaseActivity, ErrorMsg);
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	public void onClickStart(View v)
	{
		// Starting needs two members. With only one, a popup explains why and no request is sent.
		if(data.getMemberList().size() < 2)
		{
			CustomPopupDialog mPopupDialog = new CustomPopupDialog(mActivity);
			mPopupDialog.show();
			mPopupDialog.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_team_start_start_challenge_error));
		}
		else
		{
			requestStartChallenge();
			CommonFc.sendEventTricker(mBaseActivity, "Evt_One_Start_Create_Start");
		}
	}
	/**
	 * Built like requestDeleteTeam, but it identifies the challenge by ChallengeID instead of
	 * TeamID.
	 */
	private void requestStartChallenge() 
	{
		CommonFc.loadingDialogOpen(mBaseActivity);
		
		JSONObject input = new JSONObject();
		try 
		{
			input.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));			
			input.putOpt("ChallengeID", data.getChallengeID());			
			input.putOpt("ChallengeType", "ONE");			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		ClsMainUrl.StartChallenge(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				CommonFc.loadingDialogClose();
				
				ClsResponseCode response = (ClsResponseCode)msg.obj;
				
				if (response.isSuccess())
				{
					StartChallengeSuccess(response);
				}
				else
				{
					Toast.makeText(mBaseActivity, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	private void StartChallengeSuccess(final ClsResponseCode r)
	{
		StringBuilder data = (StringBuilder) r.getData();
		try 
		{
			JSONObject jObj = new JSONObject(data.toString());
			
			String IsSuccess = jObj.getString("IsSuccess");
			String Data1 = jObj.getString("Data");
			String ErrorMsg = jObj.getString("ErrorMsg");

			if("true".equals(IsSuccess))
			{
				// Same handling as a deleted team: flag the shared state, then close the host.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				mBaseActivity.finish();
			}
			else
			{
				CommonErrorCode.errorPopup(mBaseActivity, ErrorMsg);
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	public void onClickExit(View v)
	{
		// Leaving asks for no confirmation, unlike cancelling, and the request goes out at once.
		requestDeleteTeamMember();
		CommonFc.sendEventTricker(mBaseActivity, "Evt_One_Start_Create_Exit");
	}
	private void requestDeleteTeamMember() 
	{
		CommonFc.loadingDialogOpen(mBaseActivity);
		
		JSONObject input = new JSONObject();
		try 
		{
			input.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));			
			// Only UID and TeamID are sent here; no ChallengeType is included, unlike the other
			// two requests on this page.
			input.putOpt("TeamID", data.getTeamID());			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		ClsMainUrl.DeleteTeamMember(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				CommonFc.loadingDialogClose();
				
				ClsResponseCode response = (ClsResponseCode)msg.obj;
				
				if (response.isSuccess())
				{
					DeleteTeamMemberSuccess(response);
				}
				else
				{
					Toast.makeText(mBaseActivity, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	private void DeleteTeamMemberSuccess(final ClsResponseCode r)
	{
		StringBuilder data = (StringBuilder) r.getData();
		try 
		{
			JSONObject jObj = new JSONObject(data.toString());
			
			String IsSuccess = jObj.getString("IsSuccess");
			String Data1 = jObj.getString("Data");
			String ErrorMsg = jObj.getString("ErrorMsg");

			if("true".equals(IsSuccess))
			{
				// Unlike the delete and start paths, success here closes the host without setting
				// the needChange flag.
				mBaseActivity.finish();
			}
			else
			{
				CommonErrorCode.errorPopup(mBaseActivity, ErrorMsg);
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	public void onClickInvitation(View v)
	{
		requestGetInvitationList();
		CommonFc.sendEventTricker(mBaseActivity, "Evt_One_Start_Invitation");
	}
	private void requestGetInvitationList() 
	{
		CommonFc.loadingDialogOpen(mBaseActivity);
		
		JSONObject input = new JSONObject();
		try 
		{
			input.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));			
			input.putOpt("ChallengeID", data.getChallengeID());			
			// Asks for invitations of type "MEMBER" for this challenge.
			input.putOpt("InvitationType", "MEMBER");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		ClsMainUrl.GetInvitationList(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				CommonFc.loadingDialogClose();
				
				ClsResponseCode response = (ClsResponseCode)msg.obj;
				
				if (response.isSuccess())
				{
					GetInvitationListSuccess(response);
				}
				else
				{
					Toast.makeText(mBaseActivity, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	private void GetInvitationListSuccess(final ClsResponseCode r)
	{
		StringBuilder data = (StringBuilder) r.getData();
		try 
		{
			JSONObject jObj = new JSONObject(data.toString());
			
			String IsSuccess = jObj.getString("IsSuccess");
			String Data1 = jObj.getString("Data");
			String ErrorMsg = jObj.getString("ErrorMsg");

			if("true".equals(IsSuccess))
			{
				// Data is read as its JSON text and parsed by Gson into a list of InvitationVO,
				// using a TypeToken to keep the generic element type.
				Type listType=new TypeToken<ArrayList<InvitationVO>>(){}.getType();
				Gson g=new Gson();
				ArrayList<InvitationVO> list = g.fromJson(Data1, listType);
				
				// The object passed on carries only the fresh invitation list and the current
				// member list; its other fields keep their defaults.
				ChallengeInfoVO _data = new ChallengeInfoVO();
				_data.setInvitationList(list);
				_data.setMemberList(this.data.getMemberList());
				
				Intent mIntent = new Intent(mBaseActivity, ChallengeOneToOneInvitation.class);
				mIntent.putExtra("DATA", _data);
				startActivityForResult(mIntent, INVITATION);
			}
			else
			{
				CommonErrorCode.errorPopup(mBaseActivity, ErrorMsg);
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// resultCode is not checked, so any returned intent with data is applied, whether or not
		// the other screen reported success.
		switch(requestCode){
		case INVITATION:
			if(intent != null){
				ChallengeInfoVO _data = (ChallengeInfoVO)intent.getSerializableExtra("DATA");
				
				if(_data != null)
				{
					if(_data.getMemberList() != null)
					{
						// Replaces the whole object only when the returned one has a member list,
						// then re-runs init to redraw the cards, buttons and badge.
						data = _data;
						init();
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
