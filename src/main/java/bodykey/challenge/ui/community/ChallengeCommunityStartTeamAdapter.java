/*
 * Feeds an expandable list with one group, the team header, whose children are the entries of the
 * team's member list. The header shows the team symbol, a title in the form name(count/max), and
 * an arrow that changes with expansion. Each child shows either a member's profile, nickname, win
 * count and key, or an empty-slot layout. Both kinds of row reuse recycled views through a holder
 * stored in the view's tag.
 */
package bodykey.challenge.ui.community;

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
import bodykey.challenge.base.vo.ChallengeInfoVO;

/**
* @file		ChallengeCommunityStartTeamAdapter.java 
* @brief	팀 정보 어댑터 
*/
public class ChallengeCommunityStartTeamAdapter extends BaseExpandableListAdapter{
	
	private Context mContext;
	private ChallengeInfoVO dataVo = new ChallengeInfoVO();
	private LayoutInflater infalInflater;
	
	/**
	 * The ChallengeInfoVO is kept by reference and read again each time a row is bound.
	 */
	public ChallengeCommunityStartTeamAdapter(Context context, ChallengeInfoVO TeamList) {
		mContext = context;
		infalInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataVo = TeamList;
	}

	@Override
	public int getGroupCount() {
		// There is always exactly one group, so groupPosition is never used when child rows are
		// built.
		return 1; // 팀명 갯수
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count must match the member list, because getChildView indexes that same list
		// by childPosition.
		return dataVo.getMemberList().size(); // 멤버 리스트 크기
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		// A new row is inflated only when nothing is recycled. Otherwise the holder stored in the
		// tag gives the views without calling findViewById again.
		if(convertView == null)	{
			convertView = infalInflater.inflate(R.layout.challenge_team_start_team_row, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.ivSymbol = (ImageView)convertView.findViewById(R.id.ivSymbol);
			mViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
			mViewHolder.ivArrow = (ImageView)convertView.findViewById(R.id.ivArrow);
			convertView.setTag(mViewHolder);
		}else{ 
			mViewHolder = (ViewHolder)convertView.getTag();	
		}
		
		// The title joins the team name with the current and maximum member counts. For example, a
		// team "A" with 3 of 5 members reads "A(3/5)".
		String title = dataVo.getTeamName() + "("+dataVo.getMemberCount()+"/"+dataVo.getMaxMemberCount()+")";
		
		Util.setDownloadImg(mContext, dataVo.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);
		mViewHolder.tvTitle.setText(title);
		
		// The arrow image is set on every bind, because a recycled header would otherwise keep the
		// arrow from its previous state.
		if(isExpanded) {
			mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
		}else{
			mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);		
		}		
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildViewHolder holder;
		if(convertView == null) {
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
		}else{
			holder = (ChildViewHolder)convertView.getTag();		
		}
										
		// 데이터
		ChallengeInfoMemberVO memberVo = (ChallengeInfoMemberVO)dataVo.getMemberList().get(childPosition);
		
		// A member entry whose UID is empty is shown as an empty slot, with the no-member layout
		// in place of the profile details.
		if(memberVo.getUID().equals("")){
			holder.lyMember.setVisibility(View.GONE);
			holder.lyNoMember.setVisibility(View.VISIBLE);	
			// Every visibility is set in both branches, because a recycled row still carries the
			// visibility of whichever member it showed last.
			holder.ivMaster.setVisibility(View.GONE);	
		}else{
			holder.lyMember.setVisibility(View.VISIBLE);
			holder.lyNoMember.setVisibility(View.GONE);
			
			Util.setDownloadImg(mContext, memberVo.getProfileImage(), holder.ivProfile, R.drawable.image_t_default_no_image);
			holder.tvNickName.setText(memberVo.getNickName());
			holder.tvVic.setText(memberVo.getWinCount());
			holder.tvKey.setText(memberVo.getKey());
		
			// The master icon appears only on the row whose UID matches the team creator's UID.
			if(memberVo.getUID().equals(dataVo.getTeamCreator())){
				holder.ivMaster.setVisibility(View.VISIBLE);
			}else{
				holder.ivMaster.setVisibility(View.GONE);
			}
		}			
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Member rows cannot be selected, so tapping them does nothing.
		return false;
	}  
	
	static class ViewHolder	{
		ImageView ivSymbol;
		TextView tvTitle;
		ImageView ivArrow;
		TextView tvJoin;
		TextView tvReject;
	}
	  
	static class ChildViewHolder{
		LinearLayout lyMember;
		LinearLayout lyNoMember;
		ImageView ivProfile;
		TextView tvNickName;
		TextView tvVic;
		TextView tvKey;			
		ImageView ivMaster;
	}
}
