/*
 * Renders each meal advice entry as a row with a weekday label, a date and a calorie figure. Rows
 * whose entry is flagged open show the food name and a save button instead of the calories. This
 * adapter only reads the open flags; taps on the date area go to selectListItemListener, which the
 * activity uses to set them. Save taps go straight to FoodAddAdviceActivity.onClickSave, so the
 * Context passed in must be that activity.
 */
package bodykey.nutrition.ui.foodadd;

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
import bodykey.base.listener.SelectListItemListener;
import bodykey.bodykey.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FoodAddAdviceAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FoodHistoryVO> foodArray = new ArrayList<FoodHistoryVO>();	
	
	/**
	 * Seven weekday string resources with Sunday first. getView picks one by row position, not by
	 * the item's day value.
	 */
	private int[] dayArray = new int[]{R.string.food_sunday,R.string.food_monday,R.string.food_tuesday,
					R.string.food_wednesday,R.string.food_thursday,R.string.food_friday,R.string.food_saturday};
	
	/**
	 * A public field that the owner sets after construction; the date-area click calls it with no
	 * null check.
	 */
	public SelectListItemListener selectListItemListener;
	
	public FoodAddAdviceAdapter(Context _context ,ArrayList<FoodHistoryVO> _foodhistory) {		
				
		mContext = _context;
		foodArray = _foodhistory; 
		
	}

	@Override
	public int getCount() { return foodArray.size(); }

	@Override
	public Object getItem(int position) { return foodArray.get(position); }

	@Override
	public long getItemId(int position) { return position; }

	static class ViewHolder {
		LinearLayout lldate;
		TextView tvDate;
		TextView tvFoodName;
		TextView tvSave;
		TextView tvKcal;		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = null;

		final int pos = position;
		
		final Context context = parent.getContext();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.food_add_recent_row,parent, false);			
			mViewHolder = new ViewHolder();
			mViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			mViewHolder.tvFoodName = (TextView) convertView.findViewById(R.id.tvFoodName);
			mViewHolder.tvSave = (TextView) convertView.findViewById(R.id.tvSave);
			mViewHolder.tvKcal= (TextView)convertView.findViewById(R.id.tvKcal);
			mViewHolder.lldate = (LinearLayout)convertView.findViewById(R.id.lldate);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The row position is stored on the view and read back as tagPos in the click, and the
		// listener is set again on every bind. A recycled view therefore always reports the row it
		// currently shows.
		mViewHolder.lldate.setTag(pos);
		mViewHolder.lldate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				int tagPos = (Integer) v.getTag();
				// An open row sends the String form, which collapses all rows; a closed row sends
				// the int form, which opens it.
				boolean open = foodArray.get(pos).isOpen();
				if(open){
					selectListItemListener.onSelectItem(tagPos+"");
				}else{
					selectListItemListener.onSelectItem(tagPos);
				}
			}			
		});
		
		FoodHistoryVO listViewItem = foodArray.get(pos);
		
		// All three visibilities are set on every bind, because a recycled view keeps the state of
		// the row it showed before.
		if(!listViewItem.isOpen()){
			mViewHolder.tvFoodName.setVisibility(View.GONE);
			mViewHolder.tvSave.setVisibility(View.GONE);
			mViewHolder.tvKcal.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.tvFoodName.setVisibility(View.VISIBLE);
			mViewHolder.tvSave.setVisibility(View.VISIBLE);
			mViewHolder.tvKcal.setVisibility(View.GONE);
		}
		
		// 현재 파라미터 날짜를 이름 요일로 바꿈. 
		try
		{
			// A day value that is not a number throws here, and the catch shows only the weekday
			// resource with no date.
			int day = Integer.parseInt(listViewItem.getDay());
			String dayStr = getCurSunday(day);	
			mViewHolder.tvDate.setText(mContext.getString(dayArray[position]) + " " + dayStr); 
		}
		catch(Exception ex)
		{
			mViewHolder.tvDate.setText(dayArray[position]);
			ex.printStackTrace();
		}
				
		mViewHolder.tvFoodName.setText(listViewItem.getFoodName());
		// The calorie text is parsed to a double and rounded to a whole number, so "152.6" shows
		// as "153".
		String strValue = Integer.toString( (int)Math.round(Util.strToDouble(listViewItem.getFoodKcal())));				
		
		// The unit text is added first, and UnitEnergy.convertEnergy then receives the finished
		// TextView.
		mViewHolder.tvKcal.setText(strValue + NemoPreferManager.getUnitEnergy(mContext));
		// 단위에 따라 변환 
		UnitEnergy.convertEnergy(mContext, mViewHolder.tvKcal);
		
		mViewHolder.tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FoodAddAdviceActivity)mContext).onClickSave(position);
			}
		});

		return convertView;
	}
	
	public void setData(ArrayList<FoodHistoryVO> _foodhistory)
	{
		// Replaces the list reference and redraws, so the list passed in is the one later reads
		// and clicks use.
		foodArray = _foodhistory;
		notifyDataSetChanged();
	}
	
	/**
	 * The day value 1 to 7 matches Calendar's Sunday to Saturday constants. Setting DAY_OF_WEEK
	 * moves today's date to that weekday within the current week, so 2 gives the Monday of this
	 * week as "yyyy.MM.dd". The locale's first day of the week decides which week that is. Any
	 * other value leaves today's date.
	 */
	public static String getCurSunday(int day) {
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy.MM.dd");  
		Calendar c=Calendar.getInstance();

		switch (day) {
		case 1:
			c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			break;
		case 2:
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			break;
		case 3:
			c.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			break;
		case 4:
			c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
			break;
		case 5:
			c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			break;
		case 6:
			c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			break;
		case 7:
			c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			break;
		}
		return   formatter.format(c.getTime()); 
	}
}
