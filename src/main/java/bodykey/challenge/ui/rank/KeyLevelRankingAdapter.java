/*
 * Binds a list of KeyRankVO entries to key_level_ranking_row rows showing rank, nickname, key
 * value, profile image and either a star or a country flag. getView inflates a row only when no
 * recycled view is offered, and caches its child views in a ViewHolder stored as the row's tag. A
 * star tap is passed to mSelectListItemListener with the row position. setData swaps the backing
 * list and triggers a redraw.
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

public class KeyLevelRankingAdapter extends BaseAdapter
{
	/**
	 * The constructor and setData replace this reference rather than copying entries, so getCount,
	 * getItem and getView read whichever list was last handed in.
	 */
	private ArrayList<KeyRankVO> rankingListArray = new ArrayList<KeyRankVO>();
    private String challengeType;

    /**
     * Set by the owner; while it is null, star taps are ignored.
     */
    public SelectListItemListener mSelectListItemListener;
	public KeyLevelRankingAdapter(ArrayList<KeyRankVO> rankingListArraye, String challengeType)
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

        // A null convertView means there is no row to recycle, so one is inflated without
        // attaching it to the parent and its views are cached; otherwise the cached holder comes
        // back from the tag.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.key_level_ranking_row, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.iv_favor = (ImageView) convertView.findViewById(R.id.iv_favor);
            mViewHolder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
            mViewHolder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
            mViewHolder.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
            mViewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
            mViewHolder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
            convertView.setTag(mViewHolder);

        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        KeyRankVO dao = rankingListArray.get(pos);
        
        // Rows flagged isLoal show the star and hide the flag, and other rows do the reverse; both
        // visibilities are set in each branch so a recycled row never shows both.
        if(dao.isLoal){
        	mViewHolder.iv_favor.setVisibility(View.VISIBLE);
        	mViewHolder.iv_country.setVisibility(View.GONE);
        	
        	if(dao.getIsLikeUser() != null){
	        	// The like flag is a string compared case-insensitively, so "TRUE" turns the star
	        	// on while "false" or "1" turn it off.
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

        // The position is written to the star on every bind, so a recycled row reports its current
        // position, not the one it was built for; onClick reads it back from the tag.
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
        mViewHolder.tvKey.setText(dao.getKey());
        
        return convertView;
    }

    static class ViewHolder
    {
        public ImageView ivProfile;
        public ImageView iv_country;
        public ImageView iv_favor;
        public TextView tvRank;
        public TextView tvNickName;
        public TextView tvKey;
    }
    
    public void setData(ArrayList<KeyRankVO> fillterList){
    	this.rankingListArray = fillterList;
    	notifyDataSetChanged();
    }
    
}
