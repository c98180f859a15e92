/*
 * Binds SingleRankVO items into ranking rows showing the rank number, a downloaded profile image,
 * the nickname, a score and the change in rank. The challengeType passed to the constructor picks
 * the score: the body-fat loss value for "BodyFatLost", and the step count for any other type. Row
 * views are recycled through a ViewHolder kept in each row's tag. setData swaps the list and asks
 * the list view to redraw.
 */
package bodykey.challenge.ui.rank;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.SingleRankVO;

import java.util.ArrayList;
import java.util.Locale;

public class ChallengeSingleRankingAdapter extends BaseAdapter {
	/**
	 * The empty list here is replaced by the constructor argument, so the adapter works on the
	 * caller's list directly.
	 */
	private ArrayList<SingleRankVO> rankingListArray = new ArrayList<SingleRankVO>();
	/**
	 * Must be non-null, because getView calls equals on it for every row.
	 */
	private String challengeType;

	public ChallengeSingleRankingAdapter(final ArrayList<SingleRankVO> rankingListArray, final String challengeType) {
		this.rankingListArray = rankingListArray;
		this.challengeType = challengeType;
	}

	@Override
	public int getCount() {
		return rankingListArray.size();
	}

	@Override
	public Object getItem(final int position) {
		return rankingListArray.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Only the profile, name, rank, score, both arrows and change number are looked up in getView.
	 */
	static class ViewHolder {
		ImageView ivProfile;
		TextView tvName;
		TextView tvRank;
		TextView tvScore;
		TextView tvPin;
		TextView tvVic;
		ImageView ivRankArrowUp;
		ImageView ivRankArrowDown;
		TextView tvChangeNumber;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Context context = parent.getContext();
		ViewHolder mViewHolder;
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.challenge_single_ranking_row, parent, false);

			mViewHolder = new ViewHolder();

			mViewHolder.ivProfile = (ImageView) convertView.findViewById(R.id.iv_main_ui_rank_adapter_rank_icon);
			mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_name);

			mViewHolder.tvRank = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_ranking);
			mViewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);

			mViewHolder.ivRankArrowUp = (ImageView) convertView
					.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_up);
			mViewHolder.ivRankArrowDown = (ImageView) convertView
					.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_down);
			mViewHolder.tvChangeNumber = (TextView) convertView
					.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_number);

			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final SingleRankVO listViewItem = rankingListArray.get(position);

		String no = "";
		int rankingChange = 0;

		// Locale.US keeps the rank in ASCII digits whatever the device's locale is.
		no = String.format(Locale.US, "%d", Integer.valueOf(listViewItem.getRanking()));
		mViewHolder.tvRank.setText(no);

		Util.setDownloadImg(context, listViewItem.getProfileImage(), mViewHolder.ivProfile,
				R.drawable.image_t_default_no_image);
		mViewHolder.tvName.setText(listViewItem.getNickName());

		// Exactly "0" shows "-" instead of a number. For BodyFatLost the check is on the InBody
		// count rather than on the loss itself, so a member with measurements and zero loss still
		// shows the value.
		if (challengeType.equals("BodyFatLost")) {
			if ("0".equals(listViewItem.getInBodyCount())) {
				mViewHolder.tvScore.setText("-");
			} else {
				mViewHolder.tvScore.setText(listViewItem.getBodyFatLost());
			}
		} else {
			if ("0".equals(listViewItem.getSteps())) {
				mViewHolder.tvScore.setText("-");
			} else {
				mViewHolder.tvScore.setText(listViewItem.getSteps());
			}
		}

		// Parsed as an integer, where a positive value means the rank rose. For example, 3 shows a
		// red "3" with the up arrow, -2 shows a blue "2" with the down arrow, and 0 shows a grey
		// "-" with neither arrow.
		rankingChange = Integer.valueOf(listViewItem.getRankingChange());

		// Each branch sets the colour, the text and both arrows, so a recycled row never keeps a
		// state from its previous item.
		if (rankingChange > 0) {
			mViewHolder.tvChangeNumber.setTextColor(Color.rgb(0xE6, 0x28, 0x2C));
			mViewHolder.tvChangeNumber.setText(String.valueOf(Math.abs(rankingChange)));
			mViewHolder.ivRankArrowUp.setVisibility(View.VISIBLE);
			mViewHolder.ivRankArrowDown.setVisibility(View.INVISIBLE);
		} else if (rankingChange < 0) {
			mViewHolder.tvChangeNumber.setTextColor(Color.rgb(0x51, 0x90, 0xF7));
			mViewHolder.tvChangeNumber.setText(String.valueOf(Math.abs(rankingChange)));
			mViewHolder.ivRankArrowUp.setVisibility(View.INVISIBLE);
			mViewHolder.ivRankArrowDown.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.tvChangeNumber.setTextColor(Color.rgb(0x5F, 0x6E, 0x79));
			mViewHolder.tvChangeNumber.setText("-");
			mViewHolder.ivRankArrowUp.setVisibility(View.INVISIBLE);
			mViewHolder.ivRankArrowDown.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Swaps the list reference without copying it. The caller must not change the list afterwards
	 * without calling notifyDataSetChanged.
	 */
	public void setData(final ArrayList<SingleRankVO> fillterList) {
		rankingListArray = fillterList;
		notifyDataSetChanged();
	}

}
