/*
 * Fills ranking rows for a ListView from a list of ChallengeInfoMemberVO. getView inflates a row
 * only when no recycled view is given and keeps its child views in a ViewHolder tag. It then shows
 * rank text, a medal icon for ranks 1 to 5, the profile image, the nickname and three stats, where
 * a value of exactly "0" is shown as "-". setData swaps in a new list and refreshes the list.
 */
package bodykey.challenge.ui.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;

import java.util.ArrayList;

public class ChallengeCommunityPlayingAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * The empty list is replaced by the constructor's argument; the adapter keeps that reference,
	 * so a null argument would make getCount throw.
	 */
	private ArrayList<ChallengeInfoMemberVO> dataVo = new ArrayList<ChallengeInfoMemberVO>();
	/**
	 * Medal icons for ranks 1 to 5, read at index rank minus 1.
	 */
	private int[] levelArray = { R.drawable.icon_1st, R.drawable.icon_2nd, R.drawable.icon_3rd,
								R.drawable.icon_4th, R.drawable.icon_5th };
	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	static class ViewHolder {
		TextView tvRank;
		ImageView ivRank;
		ImageView ivProfile;
		TextView tvNickName;
		TextView tvBodyFatLost;
		TextView tvCaloriesBurnt;
		TextView tvStepsInTotal;
	}
	
	public ChallengeCommunityPlayingAdapter(Context context, ArrayList<ChallengeInfoMemberVO> data) {
		this.mContext = context;
		dataVo = data;
	}
	
	@Override
	public int getCount() {
		return dataVo.size();
	}

	@Override
	public Object getItem(int position) {
		return dataVo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		int position = pos;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attach false lets the row use the parent's layout params
			// without being added to it twice.
			view = inflater.inflate(R.layout.challenge_community_playing_row, parent, false);

			holder = new ViewHolder();
			holder.tvRank = (TextView) view.findViewById(R.id.tvRank);
			holder.ivRank = (ImageView) view.findViewById(R.id.ivRank);
			holder.ivProfile = (ImageView) view.findViewById(R.id.ivProfile);
			holder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
			holder.tvBodyFatLost = (TextView) view.findViewById(R.id.tvBodyFatLost);
			holder.tvCaloriesBurnt = (TextView) view.findViewById(R.id.tvCaloriesBurnt);
			holder.tvStepsInTotal = (TextView) view.findViewById(R.id.tvStepsInTotal);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		ChallengeInfoMemberVO existing = dataVo.get(position);    		
		holder.tvRank.setText(existing.getRanking());

		// Rank "3" gives level 2 and the third icon; rank "7" gives 6 and rank "0" gives -1, which
		// is moved to 5, so both hide the icon.
		int level = Util.strToInt(existing.getRanking()) - 1;
		if (level < 0) level = 5;
		// Reset to visible on every bind, because a recycled row may have been hidden for a lower
		// rank.
		holder.ivRank.setVisibility(View.VISIBLE);
		if (level <= 4) {
			holder.ivRank.setImageResource(levelArray[level]);
		} else {
			holder.ivRank.setVisibility(View.INVISIBLE);
		}
    	
		Util.setDownloadImg(mContext, existing.getProfileImage(), holder.ivProfile, R.drawable.image_t_default_no_image);
		
		holder.tvNickName.setText(existing.getNickName());
		// The dash depends on the InBody count being the exact string "0", while the value shown
		// comes from getInBodyValue.
		if("0".equals(existing.getInBodyCount()))
			holder.tvBodyFatLost.setText("-");
		else
			holder.tvBodyFatLost.setText(existing.getInBodyValue());
		
		if("0".equals(existing.getCaloriesBurnt()))
			holder.tvCaloriesBurnt.setText("-");
		else
			holder.tvCaloriesBurnt.setText(existing.getCaloriesBurnt());
		
		if("0".equals(existing.getSteps()))
			holder.tvStepsInTotal.setText("-");
		else
			holder.tvStepsInTotal.setText(existing.getSteps());
		
		return view;
	}
	
	/**
	 * Replaces the list reference and tells the attached list to rebind its rows.
	 */
	public void setData(ArrayList<ChallengeInfoMemberVO> data){
		dataVo = data;
		notifyDataSetChanged();
	}

}
