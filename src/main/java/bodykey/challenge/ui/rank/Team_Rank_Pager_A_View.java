/*
 * Shows a challenge's team ranking as two expandable lists: a one-row list for the first team the
 * server returns, and a list of every other team. onCreateView wires both lists and the search
 * button, then requests the ranking. The response handler splits the parsed teams and fills each
 * with three placeholder members whose UID is empty. Expanding a team whose first member still has
 * an empty UID requests that team's real members, and the second handler writes them into
 * whichever list holds the matching TeamID. The public fields are read by those requests and must
 * be set before the view is created.
 */
package bodykey.challenge.ui.rank;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.TeamRankMemberVO;
import bodykey.challenge.base.vo.TeamRankVO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Team_Rank_Pager_A_View extends BaseFragment{
	
	private View _view;
	private ExpandableListView rankingMe;
	private ExpandableListView rankingList;
	
	private Button btn_search;
	private EditText et_search;

	private ChallengeTeamRankingAdapter rankingListAdapter;
	private ChallengeTeamRankingMeAdapter rankingMeAdapter;

	/**
	 * Holds at most the single team taken from index 0 of the last ranking response. The same list
	 * object stays bound to rankingMeAdapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<TeamRankVO> rankingMeArray = new ArrayList<TeamRankVO>();
	/**
	 * Replaced by a new list on every ranking response, so the adapter is given the new object
	 * through setData rather than only notified.
	 */
	private ArrayList<TeamRankVO> rankingListArray = new ArrayList<TeamRankVO>();
	
	/**
	 * Read when building both requests; challengeType is also passed to both adapters, so these
	 * must be set before onCreateView runs.
	 */
	public String challengeId;
	public String challengeType;
	
	/**
	 * Sent as Keyword. It starts empty and changes only when a non-blank search is submitted, so
	 * it persists across later requests.
	 */
	public String challengeKeyword = "";
	
	public BaseActivity mBaseActivity;
	public ChallengeInfoVO data;
	
	private int mPosition = 0;

	public Team_Rank_Pager_A_View()
	{}
	

	
	  public Team_Rank_Pager_A_View(int _position)
	  { 
		  mPosition = _position; 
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
		_view = inflater.inflate(R.layout.challenge_team_ranking_pager_a,container, false);

		rankingMe = (ExpandableListView) _view.findViewById(R.id.lv_challenge_ui_rank_me);
		rankingList = (ExpandableListView) _view.findViewById(R.id.lv_challenge_ui_rank_list);
		
		rankingListAdapter = new ChallengeTeamRankingAdapter(mActivity, rankingListArray,challengeType);
		rankingList.setAdapter(rankingListAdapter);
		
		rankingList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				// A first member with an empty UID marks the placeholder list set by
				// requestGetRanking_TeamSuccess, so members are requested while the team still
				// holds placeholders. Returning false lets the list expand the group as usual,
				// showing the placeholders until the response replaces them.
				if(rankingListArray.get(groupPosition).getMemberList() != null
						&& !rankingListArray.get(groupPosition).getMemberList().isEmpty()
						&& "".equals(rankingListArray.get(groupPosition).getMemberList().get(0).getUID())){
					requestGetRanking_Team_MemberList(rankingListArray.get(groupPosition).getTeamID());
				}
				return false;
			}
		});
		
		rankingMeAdapter = new ChallengeTeamRankingMeAdapter(mActivity, rankingMeArray,challengeType);
		rankingMe.setAdapter(rankingMeAdapter);
		
		rankingMe.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				// Same placeholder test as the main list, applied to the single own-team row.
				if(rankingMeArray.get(groupPosition).getMemberList() != null
						&& !rankingMeArray.get(groupPosition).getMemberList().isEmpty()
						&& "".equals(rankingMeArray.get(groupPosition).getMemberList().get(0).getUID())){
					requestGetRanking_Team_MemberList(rankingMeArray.get(groupPosition).getTeamID());
				}
				return false;
			}
			});
			
		et_search = (EditText) _view.findViewById(R.id.et_search);

		btn_search = (Button) _view.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = et_search.getText().toString().trim();
				// A blank or whitespace-only entry is ignored, so clearing the box and searching
				// does not reset challengeKeyword to empty.
				if(keyword.length() > 0)
				{
					challengeKeyword = keyword;
					requestGetRanking_Team();
				}
			}
		});
		
		// The first load runs here, so challengeId, challengeType and the keyword must already
		// hold their values.
		requestGetRanking_Team();
		return _view;
		
	}
	
	/**
	 * No work on page selection: data loads only in onCreateView and on search.
	 */
	@Override
	public void reload() {
	}
	// 팀 순위 리스트
	private void requestGetRanking_Team(){
		// Network check
		if (ClsNetworkCheck.isConnectable()) {
			// The handler closes this dialog before its isAdded check, so the dialog closes even
			// if the fragment was detached meanwhile.
			CommonFc.loadingDialogOpen(mActivity);

			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
				jsonParam.putOpt("ChallengeID",challengeId);
				jsonParam.putOpt("RankingType",challengeType);
				jsonParam.putOpt("Keyword",challengeKeyword);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ClsMainUrl.GetRanking_Team(new Handler() {
				public void handleMessage(Message msg) {
					CommonFc.loadingDialogClose();
					// Stops once the fragment is detached, because getText and the adapters need
					// an attached fragment.
					if (!isAdded()) return;
					ClsResponseCode code = (ClsResponseCode) msg.obj;
					if (code.isSuccess()) {
						requestGetRanking_TeamSuccess(code);
					} else {
						Toast.makeText(mActivity,  (String) getText(R.string.common_network_wrong),Toast.LENGTH_LONG).show();
					}
				}
			}, jsonParam);
		}
	}
	private void requestGetRanking_TeamSuccess(ClsResponseCode code){
		StringBuilder result = (StringBuilder) code.getData();
		try {
			// The body is a JSON envelope. IsSuccess is compared as the string "true", Data holds
			// the JSON array of teams, and ErrorMsg is the text shown on failure. A missing key
			// throws into the catch below.
			JSONObject jObj = new JSONObject(result.toString());
			String result_yn = jObj.getString("IsSuccess");
			String result_value = jObj.getString("Data");
			String result_message = jObj.getString("ErrorMsg");
			if("true".equals(result_yn)){
				Gson gson = new Gson();
				OnScreenLog.log(null, result_value);
				rankingListArray = gson.fromJson(result_value, new TypeToken<ArrayList<TeamRankVO>>(){}.getType());
				
				// Index 0 of the response becomes the own-team row; for example, a response of
				// five teams gives one row here and four in rankingListArray after remove(0). An
				// empty Data array makes get(0) throw, which the catch only prints.
				rankingMeArray.clear();
				rankingMeArray.add(rankingListArray.get(0));
				
				ArrayList<TeamRankMemberVO> memberList = new ArrayList<TeamRankMemberVO>();
				// Three members with empty UID let the group expand before any member request and
				// flag the team for loading in the click listeners.
				for(int i = 0; i < 3; i++){
					TeamRankMemberVO mVO = new TeamRankMemberVO();
					mVO.setUID("");
					memberList.add(mVO);
				}
				rankingMeArray.get(0).setMemberList(memberList);
				rankingMeAdapter.notifyDataSetChanged();
				
				rankingListArray.remove(0);

				for(int i = 0, j = rankingListArray.size(); i < j; i++ ){
					ArrayList<TeamRankMemberVO> memberList2 = new ArrayList<TeamRankMemberVO>();
					for(int k = 0 ; k < 3; k++){
						TeamRankMemberVO mVO = new TeamRankMemberVO();
						mVO.setUID("");
						memberList2.add(mVO);
					}
					rankingListArray.get(i).setMemberList(memberList2);
				}
				// setData is needed because rankingListArray now refers to the newly parsed list,
				// not the one given to the adapter in onCreateView.
				rankingListAdapter.setData(rankingListArray);

			}else{
				CommonErrorCode.errorPopup(mActivity,result_message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 팀 순위 멤버 리스트
	private void requestGetRanking_Team_MemberList(final String TeamID){
		// Network check
		if (ClsNetworkCheck.isConnectable()) {
			CommonFc.loadingDialogOpen(mActivity);

			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
				jsonParam.putOpt("ChallengeID",challengeId);
				jsonParam.putOpt("TeamID",TeamID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ClsMainUrl.GetRanking_Team_MemberList(new Handler() {
				public void handleMessage(Message msg) {
					CommonFc.loadingDialogClose();
					if (!isAdded()) return;
					ClsResponseCode code = (ClsResponseCode) msg.obj;
					if (code.isSuccess()) {
						requestGetRanking_Team_MemberListSuccess(code,TeamID);
					} else {
						Toast.makeText(mActivity,  (String) getText(R.string.common_network_wrong),Toast.LENGTH_LONG).show();
					}
				}
			}, jsonParam);
		}
	}
	private void requestGetRanking_Team_MemberListSuccess(ClsResponseCode code,String TeamID){
		StringBuilder result = (StringBuilder) code.getData();
		try {
			JSONObject jObj = new JSONObject(result.toString());
			String result_yn = jObj.getString("IsSuccess");
			String result_value = jObj.getString("Data");
			String result_message = jObj.getString("ErrorMsg");
			if("true".equals(result_yn)){
				Gson gson = new Gson();
				OnScreenLog.log(null, result_value);
				ArrayList<TeamRankMemberVO> memberList = gson.fromJson(result_value, new TypeToken<ArrayList<TeamRankMemberVO>>(){}.getType());
				// me 팀 리스트에서 찾기
				if(rankingMeArray != null	&&	rankingMeArray.size() != 0){
					// TeamID is matched first against the single row, then against every team in
					// the main list. The main-list search runs only when the single row exists.
					// For example, a click on the fourth team, TeamID T5, is found at index 3 and
					// notifies only rankingListAdapter.
					if(TeamID.equals(rankingMeArray.get(0).getTeamID())){
						rankingMeArray.get(0).setMemberList(memberList);
						rankingMeAdapter.notifyDataSetChanged();
					}else{
						for(int i = 0, j = rankingListArray.size(); i < j; i++ ){
							if(rankingListArray != null	&&	rankingListArray.size() != 0){
								if(TeamID.equals(rankingListArray.get(i).getTeamID())){
									rankingListArray.get(i).setMemberList(memberList);
									rankingListAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}else{
				CommonErrorCode.errorPopup(mActivity,result_message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
