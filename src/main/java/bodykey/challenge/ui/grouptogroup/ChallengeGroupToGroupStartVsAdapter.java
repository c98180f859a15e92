/*
 * Expandable list adapter over a list of teams: each group row is one team and each child row is
 * one member slot of that team. Group rows show the team symbol, "name(count/max)", a country flag
 * and an arrow that follows the expanded state. Child rows show either an empty-slot placeholder
 * or the member's profile, nickname, win count and key, with an owner icon for the team creator.
 * When setCreater(true) has been called, each filled member row also shows a reject button. That
 * button passes the row's child position to onClickMemberDelete on the first page of a
 * ChallengeGroupToGroupStartTeam screen.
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
import bodykey.challenge.base.common.Common;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import java.util.ArrayList;

public class ChallengeGroupToGroupStartVsAdapter extends BaseExpandableListAdapter{

	private Context mContext;
	private LayoutInflater infalInflater;
	/**
	 * The constructor assigns the caller's list, so it replaces this empty initial list. Later
	 * changes the caller makes to that list show up here after a notify.
	 */
	private ArrayList<ChallengeInfoVO> dataVo = new ArrayList<ChallengeInfoVO>();
	/**
	 * False until setCreater is called; it decides whether filled member rows get a reject button.
	 */
	private boolean isCreater = false;
	
	public ChallengeGroupToGroupStartVsAdapter(Context context,  ArrayList<ChallengeInfoVO> teamList) {
		mContext = context;
		infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataVo = teamList;
	}
	
	@Override
	public int getGroupCount() {
		return dataVo.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts every entry in the member list, including empty slots, which render as
		// placeholders; the member list must not be null.
		return dataVo.get(groupPosition).getMemberList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Rows read dataVo directly, so the list view never needs this object.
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
		// All children share id 0; hasStableIds returns false, so the list view does not rely on
		// these ids.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row is inflated only when no recycled view is offered; the holder caches the
		// looked-up views on the row's tag.
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.ivSymbol = (ImageView) convertView.findViewById(R.id.ivSymbol);
			mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mViewHolder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
			mViewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final ChallengeInfoVO mVO = dataVo.get(groupPosition);
		Util.setDownloadImg(mContext, mVO.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);
    	// - MemberCount/MaxMemberCount
    	// - GroupList[0].Country

		mViewHolder.tvTitle.setText(mVO.getTeamName() + "(" + mVO.getMemberCount() + "/" + mVO.getMaxMemberCount() + ")");
		// The flag comes from the country of the first GroupList entry when that list is
		// non-empty, and from the team's own country otherwise. When neither is available the view
		// keeps whatever image it already had, which can be a recycled row's flag.
		if(mVO.getGroupList() != null && mVO.getGroupList().size() > 0 ){
			mViewHolder.iv_country.setImageDrawable(Common.getCountryImage(mContext, mVO.getGroupList().get(0).getCountry()));
		}else if (mVO.getCountry() != null){
			mViewHolder.iv_country.setImageDrawable(Common.getCountryImage(mContext, mVO.getCountry()));
		}
		// The arrow points down for an expanded team and right for a collapsed one.
		if (isExpanded) {
			mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
		} else {
			mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// The child position is stored on the reject button's tag so the shared listener can find
		// the row that was tapped.
		final int pos = childPosition;
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);
			holder = new ChildViewHolder ();
			holder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
			holder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
			holder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
			holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
			holder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
			holder.margin = (View) convertView.findViewById(R.id.margin);
			holder.imgOwnerIcon = (ImageView) convertView.findViewById(R.id.ivMaster);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder ) convertView.getTag();
		}
		
		ChallengeInfoMemberVO memberVo = dataVo.get(groupPosition).getMemberList().get(childPosition);
		
		// The owner icon is shown when the member's UID equals the team creator; getTeamCreator
		// must not be null.
		if (dataVo.get(groupPosition).getTeamCreator().equals(memberVo.getUID())) {
			holder.imgOwnerIcon.setVisibility(View.VISIBLE);
		} else {
			holder.imgOwnerIcon.setVisibility(View.GONE);
		}
		
		
		// An empty UID marks an open slot: only the no-member layout is shown, and none of the
		// member fields below are bound.
		if( "".equals(memberVo.getUID()) ){
			holder.lyMember.setVisibility(View.GONE);
			holder.lyNoMember.setVisibility(View.VISIBLE);
		}else{			
			holder.lyMember.setVisibility(View.VISIBLE);
			holder.lyNoMember.setVisibility(View.GONE);

			Util.setDownloadImg(mContext, memberVo.getProfileImage(), holder.ivProfile, R.drawable.image_t_default_no_image);
			holder.tvNickName.setText(memberVo.getNickName());
			holder.tvVic.setText(memberVo.getWinCount());
			holder.tvKey.setText(memberVo.getKey());
			// 강퇴
			if (isCreater) {
				holder.tvReject.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the margin's space next to the visible reject button, while the
				// non-owner branch removes both with GONE.
				holder.margin.setVisibility(View.INVISIBLE);

				holder.tvReject.setTag(pos);
				holder.tvReject.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
					// Only the position within the team is passed, not the group index, so the
					// receiving page has to know which team's list it refers to.
					int pos = (Integer) v.getTag();
					((GroupToGroup_Start_Team_Pager_A_View) ((ChallengeGroupToGroupStartTeam) mContext).mFragments[0]).onClickMemberDelete(pos) ;
				}});
			}else{
				holder.tvReject.setVisibility(View.GONE);
				holder.margin.setVisibility(View.GONE);
			}

		}
		
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; any action goes through the reject button.
		return false;
	}

	public boolean isCreater() {
		return isCreater;
	}

	public void setCreater(boolean isCreater) {
		this.isCreater = isCreater;
	}

	/**
	 * Caches a group row's views; getGroupView binds only the symbol, title, country and arrow
	 * fields.
	 */
	static class ViewHolder {
		private ImageView ivSymbol;
		private TextView tvTitle;
		private TextView tvVic;
		private TextView tvPin;
		private ImageView ivArrow;
		private TextView tvJoin;
		private TextView tvReject;
		private TextView tvName;
		private ImageView iv_country;
	}
	
	/**
	 * Caches a member row's views so recycled rows skip findViewById.
	 */
	static class ChildViewHolder {
		private LinearLayout lyMember;
		private LinearLayout lyNoMember;
		private ImageView ivProfile;
		private TextView tvNickName;
		private TextView tvVic;
		private TextView tvKey;
		private TextView tvReject;
		private View margin;
		private ImageView imgOwnerIcon;
	}

}
