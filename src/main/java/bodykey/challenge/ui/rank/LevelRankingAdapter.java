/*
 * Binds KeyRankVO entries to level_ranking_row rows showing rank, nickname, profile image, a level
 * icon and either a star or a country flag. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag and refreshes every field on each bind. The level string picks an icon from a
 * fixed table of drawables. Star taps go to mSelectListItemListener with the row position, and
 * setData swaps the backing list and triggers a redraw.
 */
package bodykey.challenge.ui.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.Util;
import bodykey.base.listener.SelectListItemListener;
import bodykey.challenge.R;
import bodykey.challenge.base.common.Common;
import bodykey.challenge.base.vo.KeyRankVO;

import java.util.ArrayList;

public class LevelRankingAdapter extends BaseAdapter
{
	/**
	 * The constructor and setData replace this reference rather than copying it, so later changes
	 * to the passed list are visible to getCount and getView.
	 */
	private ArrayList<KeyRankVO> rankingListArray = new ArrayList<KeyRankVO>();
    private String challengeType;

    /**
     * Set by the owner; while it is null, star taps are ignored.
     */
    public SelectListItemListener mSelectListItemListener;

    /**
     * Level icons in ascending order: level n uses index n-1, so the 30 entries cover levels 1 to
     * 30 and any other number finds no entry.
     */
    private int[] imageUrl = new int[]{
            R.drawable.icon_level_s_1,
            R.drawable.icon_level_s_2,
            R.drawable.icon_level_s_3,
            R.drawable.icon_level_s_4,
            R.drawable.icon_level_s_5,
            R.drawable.icon_level_s_6,
            R.drawable.icon_level_s_7,
            R.drawable.icon_level_s_8,
            R.drawable.icon_level_s_9,
            R.drawable.icon_level_s_10,
            R.drawable.icon_level_s_11,
            R.drawable.icon_level_s_12,
            R.drawable.icon_level_s_13,
            R.drawable.icon_level_s_14,
            R.drawable.icon_level_s_15,
            R.drawable.icon_level_s_16,
            R.drawable.icon_level_s_17,
            R.drawable.icon_level_s_18,
            R.drawable.icon_level_s_19,
            R.drawable.icon_level_s_20,
            R.drawable.icon_level_s_21,
            R.drawable.icon_level_s_22,
            R.drawable.icon_level_s_23,
            R.drawable.icon_level_s_24,
            R.drawable.icon_level_s_25,
            R.drawable.icon_level_s_26,
            R.drawable.icon_level_s_27,
            R.drawable.icon_level_s_28,
            R.drawable.icon_level_s_29,
            R.drawable.icon_level_s_30
    };

	public LevelRankingAdapter(ArrayList<KeyRankVO> rankingListArraye, String challengeType)
    {
		this.rankingListArray = rankingListArraye;
        this.challengeType = challengeType;
	}

    @Override
    public int getCount()
    {
        return rankingListArray.size();
    }

    @Override
    public Object getItem(int position)
    {
        return rankingListArray.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	final int pos = position;
    	
    	final Context context = parent.getContext();
    	
        ViewHolder mViewHolder;

        // A null convertView means nothing can be recycled, so a row is inflated without attaching
        // it to the parent and its views are cached once; otherwise the holder is read back from
        // the tag.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.level_ranking_row, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.iv_favor = (ImageView) convertView.findViewById(R.id.iv_favor);
            mViewHolder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
            mViewHolder.ivLevelIcon = (ImageView) convertView.findViewById(R.id.ivLevelIcon);
            mViewHolder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
            mViewHolder.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
            mViewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
            convertView.setTag(mViewHolder);

        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        KeyRankVO dao = rankingListArray.get(pos);
        
        // Rows flagged isLoal show the star and hide the flag, and other rows do the reverse;
        // setting both in each branch keeps a recycled row from showing both.
        if(dao.isLoal){
        	mViewHolder.iv_favor.setVisibility(View.VISIBLE);
        	mViewHolder.iv_country.setVisibility(View.GONE);
        	
        	if(dao.getIsLikeUser() != null){
	        	// Case-insensitive match, so "True" lights the star while any other non-null value
	        	// such as "false" shows it off.
	        	if("true".equals(dao.getIsLikeUser().toLowerCase())){
	        		mViewHolder.iv_favor.setImageResource(R.drawable.btn_star_on);
	        	}else{
	        		mViewHolder.iv_favor.setImageResource(R.drawable.btn_star_off);
	        	}
        	}
        }else{

        	mViewHolder.iv_favor.setVisibility(View.GONE);
        	mViewHolder.iv_country.setVisibility(View.VISIBLE);
        	mViewHolder.iv_country.setImageDrawable(Common.getCountryImage(context, dao.getCountry() ));
        	
        }

        // The position is written to the star on every bind so that a recycled row reports its
        // current position; onClick reads it back from the tag.
        mViewHolder.iv_favor.setTag(pos);
    	mViewHolder.iv_favor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				int tag 	= (Integer)v.getTag();
				
				if(mSelectListItemListener != null){
					mSelectListItemListener.onSelectItem(tag);
	            }
				
			}
		});
        
        mViewHolder.tvRank.setText(dao.getRanking());
        
        Util.setDownloadImg(context, dao.getProfileImage(), mViewHolder.ivProfile, R.drawable.image_t_default_no_image);
        
        mViewHolder.tvNickName.setText(dao.getNickName());

        // A null or empty level skips the lookup. The icon is cleared first so a recycled view
        // does not keep another row's icon.
        String level = dao.getLevel();
        mViewHolder.ivLevelIcon.setImageDrawable(null);

        if(level != null && !level.equals("")){
            try{
                int intLevel = Integer.parseInt(level);
                // Example: "1" selects index 0, "30" selects index 29, while "0", "31" or "abc"
                // throw and end in the catch below.
                mViewHolder.ivLevelIcon.setImageResource(imageUrl[intLevel-1]);

            }catch(Exception e){
                // unknown or out-of-range level: leave the icon cleared
            }
        }
        
        return convertView;
    }

    static class ViewHolder
    {
        public ImageView ivProfile;
        public ImageView ivLevelIcon;
        public ImageView iv_country;
        public ImageView iv_favor;
        public TextView tvRank;
        public TextView tvNickName;
    }
    
    /**
     * Replaces the backing list by reference and triggers a redraw.
     */
    public void setData(ArrayList<KeyRankVO> fillterList){
    	this.rankingListArray = fillterList;
    	notifyDataSetChanged();
    }
    
}
