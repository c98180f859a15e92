/*
 * Feeds an expandable list in which each group is a team of a running challenge and each child is
 * one of that team's members. The data is a list of ChallengeInfoVO, and each entry carries its
 * own member list. Group rows show a symbol, name, three team totals and an arrow that follows the
 * expanded state. Child rows show profile image, nickname and three figures, plus an owner icon on
 * the first member. Zero values are rendered as "-". Row views are recycled through holder objects
 * stored as view tags, and setData swaps the list and asks the list to redraw.
 */
package bodykey.challenge.ui.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import java.util.ArrayList;

/**
 * 진행중인 팀
 */
public class ChallengeTeamPlayingAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Caches a group row's child views in the row's tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	static class ViewHolder{
		ImageView ivSymbol;
		TextView tvTeamName;
		TextView tvBodyFatLost;
		TextView tvCaloriesBurnt;
		TextView tvStepsInTotal;
		ImageView ivArrow;
	}
	
	/**
	 * Plays the same role as ViewHolder, but for member rows.
	 */
	static class ChildViewHolder{
		ImageView imgOwnerIcon;
		LinearLayout lvGGPlaingMemberRowUnderLine;
		ImageView ivProfile;
		TextView tvNickName;
		TextView tvBodyFatLost;
		TextView tvCaloriesBurnt;
		TextView tvStepsInTotal;
	}
	
	/**
	 * The empty list is replaced in the constructor. After that, dataVo is the caller's own list
	 * object, not a copy.
	 */
	private ArrayList<ChallengeInfoVO> dataVo = new ArrayList<ChallengeInfoVO>();
	private LayoutInflater infalInflater;
	private Context mContext;
	
	//생성자
	public ChallengeTeamPlayingAdapter(Context context, ArrayList<ChallengeInfoVO> dataList) {
		mContext=context;
		infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataVo=dataList;
	}
	
	@Override
	public int getGroupCount() {
		return dataVo.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every team must have a non-null member list, or counting children throws.
		return dataVo.get(groupPosition).getMemberList().size();
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		// getGroup and getChild return null; the row builders read dataVo directly instead.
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
		// Every child shares id 0, which is consistent with hasStableIds() returning false.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;		
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_team_playing_row, null);
			mViewHolder = new ViewHolder();
			mViewHolder.ivSymbol = (ImageView) convertView.findViewById(R.id.ivSymbol);
			mViewHolder.tvTeamName=(TextView)convertView.findViewById(R.id.tvTeamName);
			mViewHolder.tvBodyFatLost=(TextView)convertView.findViewById(R.id.tvBodyFatLost);
			mViewHolder.tvCaloriesBurnt=(TextView)convertView.findViewById(R.id.tvCaloriesBurnt);
			mViewHolder.tvStepsInTotal=(TextView)convertView.findViewById(R.id.tvStepsInTotal);
			mViewHolder.ivArrow=(ImageView) convertView.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_arrow);		

			// The holder is stored on the view, so a recycled convertView can reuse its lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}

		ChallengeInfoVO listViewItem = (ChallengeInfoVO) dataVo.get(groupPosition);
		
		//그룹심볼이미지설정
		Util.setDownloadImg(mContext, listViewItem.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);
		//팀이름
		mViewHolder.tvTeamName.setText(listViewItem.getTeamName());
		//체지방소모량
		String bodyFatLost = CommonFc.getZero(listViewItem.getTeamBodyFatLost());
		// Only the exact string "0" from getZero becomes a dash; any other form is shown as
		// returned.
		if("0".equals(bodyFatLost)) bodyFatLost = "-";	
		//소비칼로리
		String caloriesBurnt = CommonFc.getZero(listViewItem.getTeamCalorieBurnt());
		if("0".equals(caloriesBurnt)) caloriesBurnt = "-";
		//걸음수
		String stepsInTotal = CommonFc.getZero(listViewItem.getTeamSteps());
		if("0".equals(stepsInTotal)) stepsInTotal = "-";
		
		mViewHolder.tvBodyFatLost.setText(bodyFatLost);
		mViewHolder.tvCaloriesBurnt.setText(caloriesBurnt);
		mViewHolder.tvStepsInTotal.setText(stepsInTotal);
		
		// Expanded groups show the down arrow; collapsed groups show the right-pointing one.
		if(isExpanded){
			mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
		}else{
			mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
		}
		
        return convertView;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildViewHolder mViewHolder;
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_team_playing_member_row, null);
			mViewHolder = new ChildViewHolder();
	        mViewHolder.imgOwnerIcon=(ImageView)convertView.findViewById(R.id.imgOwnericon);
			mViewHolder.lvGGPlaingMemberRowUnderLine=(LinearLayout)convertView.findViewById(R.id.challenge_gg_playing_member_row_underline);
			mViewHolder.ivProfile=(ImageView)convertView.findViewById(R.id.ivProfile);
			mViewHolder.tvNickName=(TextView)convertView.findViewById(R.id.tvNickName);
			mViewHolder.tvBodyFatLost=(TextView)convertView.findViewById(R.id.tvBodyFatLost);
			mViewHolder.tvCaloriesBurnt=(TextView)convertView.findViewById(R.id.tvCaloriesBurnt);
			mViewHolder.tvStepsInTotal=(TextView)convertView.findViewById(R.id.tvStepsInTotal);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ChildViewHolder)convertView.getTag();
		}
		
		// 첫번째 항목에만 오너 표시
		if(childPosition==0){
			mViewHolder.imgOwnerIcon.setVisibility(View.VISIBLE);
		}
		// 첫번째가 아니면 구지 이미지는 표시하지 않는다.
		if(childPosition!=0){
			mViewHolder.imgOwnerIcon.setVisibility(View.GONE);
		}
		
		// 마지막 bar 를 표시해야 한다.
		if(isLastChild){
			// For the last member of a group, the underline is stretched to full width and set 2
			// px high. Other rows leave the params unchanged.
			LinearLayout.LayoutParams layparam=(android.widget.LinearLayout.LayoutParams)mViewHolder.lvGGPlaingMemberRowUnderLine.getLayoutParams();
			layparam.width=LinearLayout.LayoutParams.MATCH_PARENT;
			layparam.height=2;
			mViewHolder.lvGGPlaingMemberRowUnderLine.setLayoutParams(layparam);
		}
		
		// groupPosition and childPosition must be within dataVo and its member list, or get()
		// throws.
		ChallengeInfoMemberVO listViewItem = (ChallengeInfoMemberVO) dataVo.get(groupPosition).getMemberList().get(childPosition);
        Util.setDownloadImg(mContext, listViewItem.getProfileImage(), mViewHolder.ivProfile, R.drawable.image_t_default_no_image);
		// 닉네임
		mViewHolder.tvNickName.setText(listViewItem.getNickName());
		//체지방소모량
		if("0".equals(listViewItem.getInBodyCount())) {
			mViewHolder.tvBodyFatLost.setText("-");
		} else {
			mViewHolder.tvBodyFatLost.setText(CommonFc.getZero(listViewItem.getBodyFatLost()));
		}
		//소비칼로리
		if("0".equals(listViewItem.getCaloriesBurnt())) {
			mViewHolder.tvCaloriesBurnt.setText("-");
		} else {
			mViewHolder.tvCaloriesBurnt.setText(CommonFc.getZero(listViewItem.getCaloriesBurnt()));
		}
		//걸음
		if("0".equals(listViewItem.getSteps())) {
			mViewHolder.tvStepsInTotal.setText("-");
		} else {
			mViewHolder.tvStepsInTotal.setText(CommonFc.getZero(listViewItem.getSteps()));
		}

        return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}	

	public void setData(ArrayList<ChallengeInfoVO> dataList){
		dataVo=dataList;
		// Replaces the list reference and asks the list view to rebuild its rows from it.
		notifyDataSetChanged();
	}
}
