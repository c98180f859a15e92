/*
 * Expandable-list adapter in which each group is one InvitationVO team and its children are that
 * team's member list. Group rows show the team symbol, a title built from joined and maximum
 * member counts, and a country image. The reject button and margin appear only while the group is
 * expanded, and the reject click calls back into the hosting ChallengeWaitInvitationGroup
 * activity. Child rows show either member details or a placeholder when the member's UID is empty.
 * Both row types reuse inflated views through holders stored in the view tag.
 */
package bodykey.challenge.ui.inbitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.common.Common;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.InvitationVO;

import java.util.ArrayList;

public class ChallengeWaitInvitationGroupAdapter extends BaseExpandableListAdapter{	
	
	/**
	 * The inflater is fetched once in the constructor and used for both group and child rows.
	 */
	private LayoutInflater infalInflater;
	/**
	 * This is the same list object the activity holds, so removals there show here after
	 * notifyDataSetChanged.
	 */
	private ArrayList<InvitationVO> dataVo = new ArrayList<InvitationVO>();
	private Context mContext;
	
	public ChallengeWaitInvitationGroupAdapter(Context context,
			ArrayList<InvitationVO> teamList) {
		mContext = context;
		infalInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataVo = teamList;
	}

	@Override
	public int getGroupCount() {
		return dataVo.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each InvitationVO must have a non-null member list, or this call throws while the list
		// is laid out.
		return dataVo.get(groupPosition).getMemberList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Rows read dataVo directly, so nothing in this adapter uses getGroup or getChild.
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
		// Every child shares id 0. Since hasStableIds is false, the list does not rely on these
		// ids.
		return 0;
	}

	/**
	 * Ids are derived from positions, which change when a group is removed, so they cannot be
	 * stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final int pos = groupPosition;
		
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.ivSymbol = (ImageView) convertView.findViewById(R.id.ivSymbol);
			mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mViewHolder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
			mViewHolder.tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);
			mViewHolder.margin = convertView.findViewById(R.id.margin);
			mViewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
			mViewHolder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
			
			convertView.setTag(mViewHolder);
        } else {
        	mViewHolder = (ViewHolder) convertView.getTag();
        }
		
		InvitationVO mVO = dataVo.get(groupPosition);
		
		Util.setDownloadImg(mContext, mVO.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);
		// For example, team name "Blue" with 3 joined out of a maximum of 5 gives "Blue(3/5)".
		mViewHolder.tvTitle.setText(mVO.getTeamName() + "(" + mVO.getMemberJoinedCount() + "/" + mVO.getMaxMemberCount() + ")");
		
		// The listener is bound again each time with the current group index. The cast requires
		// that the context passed in is the ChallengeWaitInvitationGroup activity; any other
		// context throws ClassCastException on click.
		mViewHolder.tvReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 ((ChallengeWaitInvitationGroup) mContext).onClickReject(pos);
			}
		});
		
		// Both branches set all three views because a recycled row may come from a group in the
		// other state. Expanded shows reject and margin and hides the arrow; collapsed does the
		// reverse.
		if (isExpanded) {
			mViewHolder.tvReject.setVisibility(View.VISIBLE);
			mViewHolder.margin.setVisibility(View.VISIBLE);
			mViewHolder.ivArrow.setVisibility(View.GONE);
		} else {
			mViewHolder.tvReject.setVisibility(View.GONE);
			mViewHolder.margin.setVisibility(View.GONE);
			mViewHolder.ivArrow.setVisibility(View.VISIBLE);
		}
		
		mViewHolder.iv_country.setVisibility(View.VISIBLE);
		mViewHolder.iv_country.setImageDrawable(Common.getCountryImage(mContext,
				mVO.getCountry()));
		
		return convertView;
	}

	
	static class ViewHolder {
		ImageView ivSymbol;
		TextView tvTitle;
		TextView tvReject;
		TextView tvJoin;
		View margin;
		ImageView ivArrow;
		ImageView iv_country;
    }
	
	
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_member_row, null);
			holder = new ChildViewHolder();
			
			holder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
			holder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
			holder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
			holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
			holder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
			holder.margin = convertView.findViewById(R.id.margin);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// The member list entries are cast to ChallengeInfoMemberVO, so that must be their runtime
		// type.
		ChallengeInfoMemberVO memberVo = (ChallengeInfoMemberVO) dataVo.get(groupPosition).getMemberList().get(childPosition);
		// Only an exactly empty UID shows the placeholder layout. A null UID takes the member
		// branch.
		if ("".equals(memberVo.getUID())) {
			holder.lyMember.setVisibility(View.GONE);
			holder.lyNoMember.setVisibility(View.VISIBLE);
		} else {
			holder.lyMember.setVisibility(View.VISIBLE);
			holder.lyNoMember.setVisibility(View.GONE);
			
			// Member views are filled only in this branch. Placeholder rows keep their old
			// content, but it stays hidden with lyMember.
			Util.setDownloadImg(mContext, memberVo.getProfileImage(), holder.ivProfile, R.drawable.image_t_default_no_image);
			holder.tvNickName.setText(memberVo.getNickName());
			holder.tvVic.setText(memberVo.getWinCount());
			holder.tvKey.setText(memberVo.getKey());
		}
		
		return convertView;
	}
	
	static class ChildViewHolder {
		LinearLayout lyMember;
		LinearLayout lyNoMember;
		ImageView ivProfile;
		TextView tvNickName;
		TextView tvVic;
		TextView tvKey;
		TextView tvReject;
		View margin;
    }

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps on member rows do nothing.
		return false;
	}
	
	/**
	 * Swaps the list reference and redraws. The activity calls this after each load because it
	 * replaces its list object.
	 */
	public void setData(ArrayList<InvitationVO> mDataArray) {
		this.dataVo = mDataArray;
		notifyDataSetChanged();
	}
	
}
