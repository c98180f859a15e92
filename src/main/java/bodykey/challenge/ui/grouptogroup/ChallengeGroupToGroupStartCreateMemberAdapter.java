/*
 * Feeds an expandable list in which each group row is a team from a list of InvitationVO and each
 * child row is one entry of that team's member list. The constructor keeps the caller's list
 * itself rather than a copy, so changes to it show once the list is refreshed. Both row kinds use
 * the view holder pattern: a row is inflated and its views are looked up once, the holder is
 * stored in the view's tag, and recycled rows reuse it. Group rows show the team symbol, name and
 * fill count; child rows show either an open slot or a member's profile.
 */
package bodykey.challenge.ui.grouptogroup;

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
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.InvitationVO;

import java.util.ArrayList;

public class ChallengeGroupToGroupStartCreateMemberAdapter extends BaseExpandableListAdapter {
	/**
	 * Holds a team row's views and is kept in that row's tag.
	 */
	static class ViewHolder {
		ImageView ivSymbol;
		TextView tvTitle;
		TextView tvVic;
		TextView tvPin;
		TextView tvReject;
		TextView tvJoin;
		ImageView ivArrow;
	}
	/**
	 * Holds a member row's views and is kept in that row's tag.
	 */
	static class ChildViewHolder {
		LinearLayout lyMember;
		LinearLayout lyNoMember;
		ImageView ivMaster;
		ImageView ivProfile;
		TextView tvName;
		TextView tvVic;
		TextView tvKey;
	}
	
	private Context mContext;
	private LayoutInflater infalInflater;
	/**
	 * The empty list is replaced by the constructor argument; a null argument makes getGroupCount
	 * throw.
	 */
	private ArrayList<InvitationVO> dataVo = new ArrayList<InvitationVO>();
	
	public ChallengeGroupToGroupStartCreateMemberAdapter(Context context, ArrayList<InvitationVO> teamList) {
		mContext = context;
		infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataVo = teamList;
	}
	
	@Override
	public int getGroupCount() {
		return this.dataVo.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Every team needs a non-null member list, and open slots are counted as children here
		// too.
		return this.dataVo.get(groupPosition).getMemberList().size();
	}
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
		return 0;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row, null);
			mViewHolder = new ViewHolder();
			mViewHolder.ivSymbol = (ImageView) convertView.findViewById(R.id.ivSymbol);
			mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mViewHolder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
			mViewHolder.tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);
			mViewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		final InvitationVO mVO = this.dataVo.get(groupPosition);
		Util.setDownloadImg(mContext, mVO.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);
		// For example, a team named Alpha with 3 of 5 members reads "Alpha(3/5)".
		mViewHolder.tvTitle.setText(mVO.getTeamName() + "(" + mVO.getMemberCount() + "/" + mVO.getMaxMemberCount() + ")");
		// The arrow points down when the group is expanded and right when it is collapsed; it is
		// set on every call because rows are recycled.
		if (isExpanded == true)
			mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
		else
			mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
		return convertView;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);
			holder = new ChildViewHolder();	
			holder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
			holder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
			holder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
			holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Elements are cast to ChallengeInfoMemberVO, so the member list must hold that type.
		ChallengeInfoMemberVO memberVo = (ChallengeInfoMemberVO) this.dataVo.get(groupPosition).getMemberList().get(childPosition);
		// An empty UID marks an open member slot
		if (memberVo.getUID().equals("") == true) {
			holder.lyMember.setVisibility(View.GONE);
			holder.lyNoMember.setVisibility(View.VISIBLE);
		} else {
			// Both branches set both layouts because a recycled row may still show the other
			// state.
			holder.lyMember.setVisibility(View.VISIBLE);
			holder.lyNoMember.setVisibility(View.GONE);
			Util.setDownloadImg(mContext, memberVo.getProfileImage(), holder.ivProfile, R.drawable.image_t_default_no_image);
			holder.tvName.setText(memberVo.getNickName());
			holder.tvVic.setText(memberVo.getWinCount());
			holder.tvKey.setText(memberVo.getKey());
		}
		return convertView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
