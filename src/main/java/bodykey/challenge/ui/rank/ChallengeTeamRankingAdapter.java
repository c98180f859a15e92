/*
 * Drives an ExpandableListView of team rankings, where each group row is one TeamRankVO and its
 * child rows are the entries of that team's member list. Both row builders read dataVo by position
 * and reuse recycled rows through a holder kept in the view tag. challengeType picks the score
 * column: body-fat loss for "BodyFatLost", steps for anything else. A "0" score shows as "-", and
 * the sign of the rank change sets the color and arrow. setData swaps the list and asks the view
 * to redraw.
 */
package bodykey.challenge.ui.rank;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.TeamRankMemberVO;
import bodykey.challenge.base.vo.TeamRankVO;

import java.util.ArrayList;
import java.util.Locale;

public class ChallengeTeamRankingAdapter extends BaseExpandableListAdapter {
	private LayoutInflater infalInflater;
	private Context mContext;
	/**
	 * Compared with equals in both row builders, so it must not be null; only the exact string
	 * "BodyFatLost" selects the body-fat fields.
	 */
	private String challengeType;

	/**
	 * The constructor replaces this empty list with the caller's own list, without copying it, so
	 * counts follow later changes the caller makes to that list until setData swaps it.
	 */
	private ArrayList<TeamRankVO> dataVo = new ArrayList<TeamRankVO>();

	public ChallengeTeamRankingAdapter(Context context, ArrayList<TeamRankVO> teamList, String challengeType) {
		mContext = context;
		this.infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataVo = teamList;
		this.challengeType = challengeType;
	}

	public int getGroupCount() {
		return dataVo.size();
	}

	public int getChildrenCount(int groupPosition) {
		// The member list must be non-null; its size counts every entry, including empty-UID
		// entries that render as an open slot.
		return dataVo.get(groupPosition).getMemberList().size();
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Caches the team row's subviews so a recycled row skips the findViewById lookups; stored as
	 * the row's tag.
	 */
	static class ViewHolder {
		ImageView ivSymbol;
		TextView tvRank;
		TextView tvTeamName;
		TextView tvScore;
		ImageView ivRankArrowUp;
		ImageView ivRankArrowDown;

		TextView tvChangeNumber;
		ImageView ivArrow;
	}

	/**
	 * Same caching for member rows, including both the filled layout and the empty-slot layout so
	 * either can be toggled.
	 */
	static class ChildViewHolder {
		ImageView ivMaster;
		ImageView ivProfile;
		LinearLayout lyMember;
		LinearLayout lyNoMember;
		TextView tvName;
		TextView tvScore;
		ImageView ivRankArrowUp;
		ImageView ivRankArrowDown;

		TextView tvChangeNumber;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;

		// No recycled row is available, so the layout is inflated and its holder built once; the
		// else branch assumes any recycled row came from this method and carries a ViewHolder tag.
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_team_ranking_row, null);

			mViewHolder = new ViewHolder();
			mViewHolder.ivSymbol = (ImageView) convertView.findViewById(R.id.ivSymbol);
			mViewHolder.tvRank = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_ranking);
			mViewHolder.tvTeamName = (TextView) convertView.findViewById(R.id.tvTeamName);
			mViewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);
			mViewHolder.ivRankArrowUp = (ImageView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_up);
			mViewHolder.ivRankArrowDown = (ImageView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_down);
			mViewHolder.tvChangeNumber = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_number);
			mViewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_arrow);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		int nChangeRank = 0;
		// The team's rank text must parse as an integer, since Integer.valueOf below throws
		// NumberFormatException otherwise.
		TeamRankVO listViewItem = dataVo.get(groupPosition);

		// Pads the rank to two digits with ASCII digits: 3 becomes "03", 12 stays "12", 123 stays
		// "123". getTeamRanking() is text, so it is parsed first.
		String no = String.format(Locale.US, "%02d", Integer.valueOf(listViewItem.getTeamRanking()));

		// The sign of this value chooses the styling below: "-3" shows "3" with the down arrow,
		// "2" shows "2" with the up arrow.
		nChangeRank = Util.strToInt(listViewItem.getTeamRankingChange());

		mViewHolder.tvRank.setText(no);

		Util.setDownloadImg(mContext, listViewItem.getTeamSymbol(), mViewHolder.ivSymbol,R.drawable.image_t_logo_image);

		mViewHolder.tvTeamName.setText(listViewItem.getTeamName());
		mViewHolder.tvScore.setText(listViewItem.getTeamSteps());

		// Only the exact string "0" counts as no score and becomes "-"; a value such as "0.0" is
		// shown as given.
		if(challengeType.equals("BodyFatLost")) {
			if("0".equals(listViewItem.getTeamInBodyCount())) {
				mViewHolder.tvScore.setText("-");
			}
			else {
				mViewHolder.tvScore.setText(listViewItem.getTeamBodyFatLost());
			}
		}
		else {
			if ("0".equals(listViewItem.getTeamSteps())) {
				mViewHolder.tvScore.setText("-");
			} else {
				mViewHolder.tvScore.setText(listViewItem.getTeamSteps());
			}
		}

		// Each branch sets the color, text and both arrows because rows are recycled; skipping one
		// would leave the previous team's styling. Arrows hide with INVISIBLE, not GONE, so they
		// keep their space and the number does not shift.
		if (0 < nChangeRank) {

			mViewHolder.tvChangeNumber.setTextColor(Color.rgb(230, 40, 44));
			mViewHolder.tvChangeNumber.setText(String.valueOf(Math.abs(nChangeRank)));

			mViewHolder.ivRankArrowUp.setVisibility(View.VISIBLE);
			mViewHolder.ivRankArrowDown.setVisibility(View.INVISIBLE);

		} else if (0 > nChangeRank) {
			mViewHolder.tvChangeNumber.setTextColor(Color.rgb(81, 144, 247));
			mViewHolder.tvChangeNumber.setText(String.valueOf(Math.abs(nChangeRank)));
			mViewHolder.ivRankArrowUp.setVisibility(View.INVISIBLE);
			mViewHolder.ivRankArrowDown.setVisibility(View.VISIBLE);

		} else {
			mViewHolder.tvChangeNumber.setTextColor(Color.rgb(95, 110, 121));
			mViewHolder.tvChangeNumber.setText("-");
			mViewHolder.ivRankArrowUp.setVisibility(View.INVISIBLE);
			mViewHolder.ivRankArrowDown.setVisibility(View.INVISIBLE);
		}

		// Swaps the indicator image to match whether this team's members are showing.
		if (isExpanded) {
			mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
		} else {
			mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
		}

		return convertView;
	}

	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder mViewHolder;

		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.challenge_team_ranking_member_row, null);
			mViewHolder = new ChildViewHolder();
			mViewHolder.ivMaster = (ImageView) convertView.findViewById(R.id.ivMaster);
			mViewHolder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
			mViewHolder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
			mViewHolder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
			mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			mViewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);
			mViewHolder.ivRankArrowUp = (ImageView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_up);
			mViewHolder.ivRankArrowDown = (ImageView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_down);
			mViewHolder.tvChangeNumber = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_number);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ChildViewHolder) convertView.getTag();
		}

		// The cast assumes the member list holds TeamRankMemberVO entries, and the UID must be
		// non-null because equals is called on it below.
		TeamRankMemberVO memberVo = (TeamRankMemberVO) dataVo.get(groupPosition).getMemberList().get(childPosition);

		// The creator mark shows only when this member's UID equals the team's getTeamCreator
		// value.
		if (memberVo.getUID().equals(dataVo.get(groupPosition).getTeamCreator())) {
			mViewHolder.ivMaster.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.ivMaster.setVisibility(View.GONE);
		}

		// An empty UID marks an unfilled slot, so only the placeholder layout shows; the name,
		// score and rank views are left untouched because their parent lyMember is hidden.
		if (memberVo.getUID().equals("")) {
			mViewHolder.lyMember.setVisibility(View.GONE);
			mViewHolder.lyNoMember.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.lyMember.setVisibility(View.VISIBLE);
			mViewHolder.lyNoMember.setVisibility(View.GONE);

			Util.setDownloadImg(mContext, memberVo.getProfileImage(), mViewHolder.ivProfile,
					R.drawable.image_t_default_no_image);

			mViewHolder.tvName.setText(memberVo.getNickName());

			if(challengeType.equals("BodyFatLost")) {
				if("0".equals(memberVo.getInBodyCount())) {
					mViewHolder.tvScore.setText("-");
				}
				else {
					mViewHolder.tvScore.setText(memberVo.getBodyFatLost());
				}
			}
			else {
				if ("0".equals(memberVo.getSteps())) {
					mViewHolder.tvScore.setText("-");
				} else {
					mViewHolder.tvScore.setText(memberVo.getSteps());
				}
			}

			int nChangeRank = 0;

			// Uses the same sign scheme as the team row: positive shows the value with the up
			// arrow, negative its absolute value with the down arrow, zero a gray "-".
			nChangeRank = Util.strToInt(memberVo.getRankingChange());

			if (0 < nChangeRank) {
				mViewHolder.tvChangeNumber.setTextColor(Color.rgb(230, 40, 44));
				mViewHolder.tvChangeNumber.setText(String.valueOf(Math.abs(nChangeRank)));
				mViewHolder.ivRankArrowUp.setVisibility(View.VISIBLE);
				mViewHolder.ivRankArrowDown.setVisibility(View.INVISIBLE);
			} else if (0 > nChangeRank) {
				mViewHolder.tvChangeNumber.setTextColor(Color.rgb(81, 144, 247));
				mViewHolder.tvChangeNumber.setText(String.valueOf(Math.abs(nChangeRank)));
				mViewHolder.ivRankArrowUp.setVisibility(View.INVISIBLE);
				mViewHolder.ivRankArrowDown.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.tvChangeNumber.setTextColor(Color.rgb(95, 110, 121));
				mViewHolder.tvChangeNumber.setText("-");
				mViewHolder.ivRankArrowUp.setVisibility(View.INVISIBLE);
				mViewHolder.ivRankArrowDown.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Member rows do not respond to selection.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Replaces the list reference without copying it, then notifyDataSetChanged makes the view
	 * request counts and rows again.
	 */
	public void setData(ArrayList<TeamRankVO> teamList){
		dataVo = teamList;
		notifyDataSetChanged();
	}
}
