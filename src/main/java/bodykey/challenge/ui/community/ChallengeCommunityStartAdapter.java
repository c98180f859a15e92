/*
 * Fills an expandable list with one group row per team invitation and one child row per member
 * slot of that team. A group row shows the team's symbol, name and joined/max count, and shows its
 * Reject and Join buttons only while expanded. Reject posts a rejection and, when the reply's
 * IsSuccess is "true", drops that invitation from the list and redraws. Join opens a two-button
 * confirmation dialog; confirming posts an acceptance and then calls goMain on the hosting screen.
 * The Context must be that hosting activity, since the accept reply casts it to the screen named
 * by mCallClass.
 */
package bodykey.challenge.ui.community;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.ui.CustomTwobuttonPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeCommunityStartAdapter extends BaseExpandableListAdapter {

    /**
     * Invitations backing both levels of the list; the second constructor keeps the caller's list
     * reference itself, so a successful rejection also removes the entry from that list.
     */
    private ArrayList<InvitationVO> dataVo = new ArrayList<InvitationVO>();
    private Context mContext;
    private LayoutInflater infalInflater;
	/**
	 * Read only to compare the team creator with the current user when the adapter was built for
	 * the invitation screen.
	 */
	private ChallengeInfoVO mTeamInfoData;
	/**
	 * Simple class name of the calling screen; it picks the Join dialog text and which activity's
	 * goMain runs after acceptance.
	 */
	private String mCallClass;
	/**
	 * Position of the invitation whose rejection is in flight; each reject request overwrites it
	 * and the reply handler removes that index.
	 */
	private int selectPosition;
	
    public ChallengeCommunityStartAdapter(Context context, ChallengeInfoVO teamData, String callClass) {
        this.mContext = context;
        infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = teamData.getInvitationList();
        mTeamInfoData = teamData;
        mCallClass = callClass;
    }
    
    /**
     * Leaves mCallClass and mTeamInfoData null, so Join uses the plain join-confirm text and a
     * successful accept casts the context to ChallengeCommunityStart.
     */
    public ChallengeCommunityStartAdapter(Context context, ArrayList<InvitationVO> teamList) {
        this.mContext = context;
        infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = teamList;
    }

    @Override
    public int getGroupCount() {
        return dataVo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts every entry in the member list, empty slots included; getChildView draws those as
        // placeholders.
        return dataVo.get(groupPosition).getMemberList().size();
    }

    /**
     * Returns null; the row builders read dataVo by position instead of going through getGroup or
     * getChild.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // All children share id 0, which hasStableIds returning false allows.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	
    	// Final copy of the position, captured by the click listeners below.
    	final int pos = groupPosition;
    	
    	ViewHolder mViewHolder;
        
        // Inflates and caches child views only for new rows; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_team_start_team_row, null);
            
            mViewHolder = new ViewHolder();
            
            mViewHolder.ivSymbol = (ImageView)convertView.findViewById(R.id.ivSymbol);
            mViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            mViewHolder.tvReject = (TextView)convertView.findViewById(R.id.tvReject);
            mViewHolder.tvJoin = (TextView)convertView.findViewById(R.id.tvJoin);
            mViewHolder.ivArrow = (ImageView)convertView.findViewById(R.id.ivArrow);
            
            
            convertView.setTag(mViewHolder);
            
        } else {
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        
        final InvitationVO groupData = dataVo.get(groupPosition);
        
        Util.setDownloadImg(mContext, groupData.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);
        
        // Example: team "Run", 3 joined of 5 gives "Run(3/5)".
        String title = groupData.getTeamName() + "(" + groupData.getMemberJoinedCount() + "/" + groupData.getMaxMemberCount() + ")";
        mViewHolder.tvTitle.setText(title);
        
        // Listeners are set again on every bind so a recycled row acts on its current position,
        // not the one it was first built for.
        mViewHolder.tvReject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				requestRejectInvitation(pos);
				CommonFc.sendEventTricker(mContext, "Evt_Community_Start_Reject");
			}
		});
        // Maps the period to the value shown in the dialog: "15" gives "3", "30" gives "5", "60"
        // gives "10", and any other period keeps "3".
        String strKbn = "3";
        if("15".equals(groupData.getPeriod())) {
        	strKbn = "3";
        }else if("30".equals(groupData.getPeriod())) {
        	strKbn = "5";
        }else if("60".equals(groupData.getPeriod())) {
        	strKbn = "10";
        }
        final String kbn = strKbn;
        
        mViewHolder.tvJoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From the invitation screen the message depends on whether the current user
				// created the team; from any other caller a single join-confirm message is used.
				if (ChallengeCommunityInvitation.class.getSimpleName().equals(mCallClass)) {
					
					CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mContext);
					dia.mSelectListItemListener = new SelectListItemListener() {
						
						@Override
						public void onSelectItem(int position) {
							requestAcceptInvitation(pos);
							CommonFc.sendEventTricker(mContext, "Evt_Community_Start_Accept");
						}

						@Override
						public void onSelectItem(String position) {}
					};
					// The message is set after show(), on the dialog that is already displayed.
					dia.show();
					
					if (NemoPreferManager.getMyUID(mContext).equals(mTeamInfoData.getTeamCreator())) {
						dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_community_leader, kbn));
					}else {
						dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_community_member, kbn));
					}
				}else {
					CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mContext);
					dia.mSelectListItemListener = new SelectListItemListener() {
						
						@Override
						public void onSelectItem(int position) {
							requestAcceptInvitation(pos);
							CommonFc.sendEventTricker(mContext, "Evt_Community_Start_Accept");
						}

						@Override
						public void onSelectItem(String position) {}
					};
					dia.show();
					dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_join_confirm, kbn));
				}
				
			}
		}); 
        
        // Set in both branches because recycled rows keep their old visibility.
        if (isExpanded) {
            mViewHolder.tvJoin.setVisibility(View.VISIBLE);
            mViewHolder.tvReject.setVisibility(View.VISIBLE);
            mViewHolder.ivArrow.setVisibility(View.GONE);
        } else {
            mViewHolder.tvJoin.setVisibility(View.GONE);
            mViewHolder.tvReject.setVisibility(View.GONE);
            mViewHolder.ivArrow.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
		
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);
			
			holder = new ChildViewHolder();
			
			holder.lyMember = (LinearLayout)convertView.findViewById(R.id.lyMember);
			holder.lyNoMember = (LinearLayout)convertView.findViewById(R.id.lyNoMember);
			
			holder.ivProfile = (ImageView)convertView.findViewById(R.id.ivProfile);
			
			holder.tvNickName = (TextView)convertView.findViewById(R.id.tvNickName);
			holder.tvVic = (TextView)convertView.findViewById(R.id.tvVic);
			holder.tvKey = (TextView)convertView.findViewById(R.id.tvKey);
			holder.ivMaster = (ImageView)convertView.findViewById(R.id.ivMaster);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ChildViewHolder)convertView.getTag();
		}
		
		// Child rows read the member straight from the group's list at childPosition.
		ChallengeInfoMemberVO memberVo = (ChallengeInfoMemberVO) dataVo.get(groupPosition).getMemberList().get(childPosition);
		
		// An empty UID marks an unfilled slot, which shows the no-member layout instead of profile
		// details.
		if ( memberVo.getUID().equals("") ) {
			holder.lyMember.setVisibility(View.GONE);
			holder.lyNoMember.setVisibility(View.VISIBLE);
		} else {
			holder.lyMember.setVisibility(View.VISIBLE);
			holder.lyNoMember.setVisibility(View.GONE);
			
			Util.setDownloadImg(mContext, memberVo.getProfileImage(), holder.ivProfile, R.drawable.image_t_default_no_image);
			
			holder.tvNickName.setText(memberVo.getNickName());
			holder.tvVic.setText(memberVo.getWinCount());
			holder.tvKey.setText(memberVo.getKey());
			 // The master icon marks the invitation's creator; the else branch resets it on
			 // recycled rows.
			 if ( memberVo.getUID().equals( dataVo.get(groupPosition).getCreator() ) ) {
				 holder.ivMaster.setVisibility(View.VISIBLE);
			 }else{
				 holder.ivMaster.setVisibility(View.GONE);
			 }
		}
			
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps member rows from reacting to taps.
        return false;
    }

    /**
     * Shows the loading dialog, posts UID and InvitationID, and lets the handler close the dialog
     * before it inspects the reply. If building the JSON throws, the request still goes out with
     * whatever fields were added.
     */
    public void requestAcceptInvitation(int position    ) {
		
		CommonFc.loadingDialogOpen(mContext);
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("InvitationID", dataVo.get(position).getInvitationID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.AcceptInvitation(new Handler() {

			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();

				// A transport failure only shows the network-error toast; the list and screen stay
				// as they are.
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					AcceptInvitationSuccess(response);
				} else {
					Toast.makeText(mContext, (String)mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
    
	private void AcceptInvitationSuccess(ClsResponseCode response) {
		
		// Parses the body as JSON; getString throws if IsSuccess, Data or ErrorMsg is missing, and
		// the catch then only prints the trace, so neither navigation nor an error popup happens.
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			
			// IsSuccess is compared as the string "true"; any other value shows the server's
			// ErrorMsg in the common error popup.
			if ( "true".equals(isSuccess) ) {
				// A null or non-invitation caller name takes the ChallengeCommunityStart cast.
				if (!ChallengeCommunityInvitation.class.getSimpleName().equals(mCallClass)) {
					((ChallengeCommunityStart)mContext).goMain();
				}else {
					((ChallengeCommunityInvitation)mContext).goMain();
				}
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Stores the position first so the asynchronous reply knows which row to remove.
	 */
	public void requestRejectInvitation(int position    ) {
		
		selectPosition = position;
		
		CommonFc.loadingDialogOpen(mContext);
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("InvitationID", dataVo.get(position).getInvitationID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.RejectInvitation(new Handler() {

			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();

				// Same reply handling as acceptance: a transport failure only shows the
				// network-error toast.
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					RejectInvitationSuccess(response);
				} else {
					Toast.makeText(mContext, (String)mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	
	private void RejectInvitationSuccess(ClsResponseCode response) {
		
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			
			if ( "true".equals(isSuccess) ) {
				
				// Removing before notifyDataSetChanged lets getGroupCount shrink by one on the
				// redraw, for example from 3 groups to 2.
				dataVo.remove(selectPosition);
				
				notifyDataSetChanged();
			} else {
				// A refusal from the server leaves the list unchanged.
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Caches the group row's views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
    	ImageView ivSymbol;
    	TextView tvTitle;
    	TextView tvReject;
    	TextView tvJoin;
    	ImageView ivArrow;
    }
    
    /**
     * Caches the member row's views, the filled and empty-slot layouts alike, for the same reuse.
     */
    static class ChildViewHolder {
    	
    	LinearLayout lyMember;
    	LinearLayout lyNoMember;
    	
    	ImageView ivProfile;
    	TextView tvNickName;
    	TextView tvVic;
    	TextView tvKey;
    	ImageView ivMaster;
    }
}
