/*
 * Renders MykeyVO entries as mission rows with a name, description, progress bar and either a key
 * badge or a completion block. getView inflates a row only when no recycled view is offered,
 * caches its children in a ViewHolder stored as the tag, and sets every state-dependent view on
 * each bind. The achieved flag and the achievement rate together decide background, badge style
 * and which group is visible. setData replaces the backing list and triggers a redraw.
 */
package bodykey.challenge.ui.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bodykey.challenge.R;
import bodykey.challenge.base.vo.MykeyVO;

import java.util.ArrayList;

public class MykeyListAdapter extends BaseAdapter
{
	/**
	 * Held by reference; the constructor and setData assign it directly without copying.
	 */
	private ArrayList<MykeyVO> rankingListArray;

	public MykeyListAdapter(ArrayList<MykeyVO> rankingListArraye)
    {
		this.rankingListArray = rankingListArraye;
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
    	
        ViewHolder holder;

        // With no view to recycle, a row is inflated without attaching it to the parent and its
        // children are looked up once; otherwise the holder is taken from the tag.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate( R.layout.layout_bodykeychallengeapp_challenge_ui_mykey_adapter, parent, false);

            holder 									= new ViewHolder();
            holder.iv_icon 					= (ImageView) convertView.findViewById( R.id.iv_icon );
            holder.tv_key 			  		= (TextView) convertView.findViewById( R.id.tv_key );
            holder.topGap			  			= (View) convertView.findViewById( R.id.topGap );
 
            holder.tv_questName  		= (TextView) convertView.findViewById( R.id.tv_questName );
            holder.tv_description   		= (TextView) convertView.findViewById( R.id.tv_description );

 
            holder.progressBar   		= (ProgressBar) convertView.findViewById( R.id.progressBar );
            holder.infoGroup  				= (RelativeLayout) convertView.findViewById( R.id.infoGroup );
            holder.keyGroup				= (LinearLayout) convertView.findViewById( R.id.keyGroup );
            holder.completeGroup		= (LinearLayout) convertView.findViewById( R.id.completeGroup );
            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        MykeyVO dao = rankingListArray.get(pos);
        
        // Only the first row shows the top gap; the else branch is needed because a recycled first
        // row would otherwise keep it.
        if ( position == 0 ) {
        	holder.topGap.setVisibility( View.VISIBLE );
		} else { 
			holder.topGap.setVisibility( View.GONE );
		}
        holder.tv_questName.setText( dao.QuestName );
        holder.tv_description.setText( dao.Description );
        // AchieveRate must be a numeric string and is truncated toward zero, so "87.6" gives 87; a
        // null or non-numeric value makes parseFloat throw out of getView.
        holder.progressBar.setProgress( (int)Float.parseFloat(  dao.AchieveRate ) );
        // Achieved rows get the highlighted background and the b-style key badge. Unachieved rows
        // get the grey background and a-style badge, and always show the key group.
        if ( dao.IsAchieved ) {
        	holder.infoGroup.setBackgroundColor( 0xFF8DC63F );
        	// A truncated rate of 0 counts as finished with nothing left to show, e.g. "0.5"
        	// becomes 0, so the completion group replaces the key group.
        	if ( (int)Float.parseFloat( dao.AchieveRate ) == 0 ) {
        		holder.keyGroup.setVisibility( View.GONE );
        		holder.completeGroup.setVisibility( View.VISIBLE );
			} else {
				// Icon and key styling are set here as well as in the unachieved branch, because a
				// recycled row may still carry the other style.
				holder.iv_icon.setImageResource( R.drawable.img_key_icon_b ); 
				holder.keyGroup.setVisibility( View.VISIBLE );
				holder.completeGroup.setVisibility( View.GONE );
				holder.tv_key.setBackgroundResource( R.drawable.shape_rectangle_b );
				holder.tv_key.setTextColor( 0xFFFFFFFF );
			}
		} else {
        	holder.infoGroup.setBackgroundColor( 0xFFF4F4F4 );
        	holder.iv_icon.setImageResource( R.drawable.img_key_icon_a ); 
			holder.tv_key.setBackgroundResource( R.drawable.shape_rectangle_a );
			holder.tv_key.setTextColor( 0xFFABABAB );
        	holder.keyGroup.setVisibility( View.VISIBLE );
			holder.completeGroup.setVisibility( View.GONE );
		}
        
        return convertView;
    }

    static class ViewHolder
    {
        public ImageView iv_icon;
        public TextView tv_key;
        public View topGap;
        public TextView tv_questName;
        public TextView tv_description;
        public ProgressBar progressBar;
        public RelativeLayout infoGroup;
        public LinearLayout keyGroup;
        public LinearLayout completeGroup;
    }
    
    /**
     * Replaces the backing list by reference and triggers a redraw.
     */
    public void setData(ArrayList<MykeyVO> fillterList){
    	this.rankingListArray = fillterList;
    	notifyDataSetChanged();
    }

}
