/*
 * Turns the history list from SportsAddRecentActivity into list rows, each showing an ordinal
 * date, the exercise name with unit placeholders filled in, the kcal value and a save label.
 * Tapping a row's date area switches between the name and save label and the kcal value. Tapping
 * save calls back into the owning activity with the row position. setData swaps the backing list
 * and refreshes the view.
 */
package bodykey.exercise.ui.stepadd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.UnitEnergy;
import bodykey.base.common.Util;
import bodykey.bodykey.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SportsAddRecentAdapter extends BaseAdapter { 
	/**
	 * Caches each row's child views on the row via setTag, so findViewById runs only when a row is
	 * first inflated.
	 */
	static class ViewHolder {
		TextView tvDate;
		TextView tvExeName;
		TextView tvKcal;
		LinearLayout lldate;
		TextView tvSave;
	}

	private Context mContext;
	/**
	 * Replaced by the list passed to the constructor, which is the activity's own list object, and
	 * again by setData.
	 */
	private ArrayList<SportsHistoryVO> sportsArray = new ArrayList<SportsHistoryVO>();


	public SportsAddRecentAdapter(Context mContext, ArrayList<SportsHistoryVO> sportsArray) {
		this.mContext = mContext;
		this.sportsArray = sportsArray;
	}

	@Override
	public int getCount() {
		return sportsArray.size() ;
	}

	@Override
	public Object getItem(int position) {
		return sportsArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they are not stable when the list is replaced.
		return position ;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		final Context context = parent.getContext();
		
		// Layout을 inflate하여 convertView 참조 획득.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sports_add_recent_row, parent, false) ;
			
			ViewHolder mViewHolder = new ViewHolder();
			mViewHolder.tvDate    	= (TextView) convertView.findViewById(R.id.tvDate);
			mViewHolder.tvExeName   = (TextView) convertView.findViewById(R.id.tvExeName);
			mViewHolder.tvSave    	= (TextView) convertView.findViewById(R.id.tvSave);
			mViewHolder.tvKcal    	= (TextView) convertView.findViewById(R.id.tvKcal);
			mViewHolder.lldate = (LinearLayout)convertView.findViewById(R.id.lldate);
			// holder 태그를 convertView에 설정한다.
			convertView.setTag(mViewHolder);
		}
		
		// convertView에 설정된 태그(holder)로부터 화면요소의 id를 이용하여 자식뷰들를 얻어낸다.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// Uses tvExeName's visibility as the state: a shown name hides the name and save label and
		// shows kcal, and the other way round.
		holder.lldate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holder.tvExeName.isShown()){
					holder.tvExeName.setVisibility(View.GONE);
					holder.tvSave.setVisibility(View.GONE);
					holder.tvKcal.setVisibility(View.VISIBLE);
				}else{
					holder.tvExeName.setVisibility(View.VISIBLE);
					holder.tvSave.setVisibility(View.VISIBLE);
					holder.tvKcal.setVisibility(View.GONE);
				}
				
			}

	});
		// Data Set(sportsArray)에서 position에 위치한 데이터 참조 획득
		SportsHistoryVO listViewItem = sportsArray.get(position) ;
		
		// Set Date
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, so the item month "3" becomes index 2, which is March.
		c.set( Util.strToInt(listViewItem.getYear()), Util.strToInt(listViewItem.getMonth()) -1, Util.strToInt(listViewItem.getDay()));
		
		
		// Formats the day alone so its last digits decide the English ordinal suffix.
		SimpleDateFormat format1 	= new SimpleDateFormat("d",Locale.US);
		String date 				= format1.format(c.getTime()); 
		// Day 21 ends in "1" but not "11", so it gets "st"; day 11 fails the second test and falls
		// through to "th"; 22 gives "nd" and 13 gives "th".
		if( date.endsWith("1") && !date.endsWith("11") ) {
			format1 					= new SimpleDateFormat("EEEE d'st', MMM, yyyy", Locale.US);
		} else if(date.endsWith("2") && !date.endsWith("12") ) {
			format1 					= new SimpleDateFormat("EEEE d'nd', MMM, yyyy", Locale.US);
		} else if(date.endsWith("3") && !date.endsWith("13") ) {
			format1 					= new SimpleDateFormat("EEEE d'rd', MMM, yyyy", Locale.US);
		} else {
			format1 					= new SimpleDateFormat("EEEE d'th', MMM, yyyy", Locale.US);
		}
		
		String strDisplayNowDatetimes	= format1.format(c.getTime()); 

		holder.tvDate.setText(strDisplayNowDatetimes);

		//날짜/운동명/kcal/운동유형:강도(횟수,시간)
		holder.tvExeName.setText(setUnit(listViewItem.getExeName()));
		// Appends the stored energy unit label to the kcal number, then hands the TextView to
		// UnitEnergy.convertEnergy.
		holder.tvKcal.setText(listViewItem.getExeKcal() + NemoPreferManager.getUnitEnergy(mContext) );

		UnitEnergy.convertEnergy(mContext, holder.tvKcal);
				
		// The cast needs mContext to be a SportsAddRecentActivity; any other context throws
		// ClassCastException when the label is tapped.
		holder.tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SportsAddRecentActivity)mContext).onClickSave(pos);
			}
			
		});
		return convertView;	
	}

	

	/**
	 * Stores the new list reference and notifies the view, which then rebuilds its rows from it.
	 */
	public void setData(ArrayList<SportsHistoryVO> sportsArray) {
		this.sportsArray = sportsArray;
		notifyDataSetChanged();
	}

	/**
	 * Replaces each #WEIGHT#, #COUNT#, #SET#, #INTENSITY# and #MIN# token with its localized unit
	 * string, so "Squat 10#COUNT#" gets the count unit appended after 10; null gives "".
	 */
	private String setUnit(String s) {
		if( s == null ) {
			return "";
		}
		
		String _weight = mContext.getString(R.string.settingsUnitKg);
		String _count = mContext.getString(R.string.UnitCount);
		String _set = mContext.getString(R.string.sports_set);
		String _intensity = mContext.getString(R.string.sports_intensity);	//강도
		String _min = mContext.getString(R.string.UnitMinute);
		
		s = s.replaceAll("#WEIGHT#", _weight);
		s = s.replaceAll("#COUNT#", _count);
		s = s.replaceAll("#SET#", _set);
		s = s.replaceAll("#INTENSITY#", _intensity);
		s = s.replaceAll("#MIN#", _min);
		
		return s;
	}

}
