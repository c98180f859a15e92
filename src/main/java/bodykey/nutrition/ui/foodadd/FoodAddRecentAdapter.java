/*
 * Adapter that turns each FoodHistoryVO into a row with an ordinal date, food name, save view and
 * energy value. Rows are recycled through ViewHolder tags, and a tap on the date area flips a row
 * between name/save and energy. A save tap calls FoodAddRecentActivity.onClickSave with the row
 * position, so the context given to the constructor must be that activity. setData swaps in the
 * activity's list and refreshes.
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
import bodykey.bodykey.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FoodAddRecentAdapter extends BaseAdapter
{

	private Context mContext;
	private ArrayList<FoodHistoryVO> foodArray = new ArrayList<FoodHistoryVO>();

	public FoodAddRecentAdapter(Context mContext, ArrayList<FoodHistoryVO> foodArray)
	{
		super();
		this.mContext = mContext;
		this.foodArray = foodArray;
	}

	@Override
	public int getCount()
	{
		return foodArray.size();
	}

	@Override
	public Object getItem(int position)
	{
		return foodArray.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions; there are no stable ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		/* create a new view of my layout and inflate it in the row */

		final int pos = position;
		final Context context = parent.getContext();
		ViewHolder mViewHolder;

		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.food_add_recent_row, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			mViewHolder.tvFoodName = (TextView) convertView.findViewById(R.id.tvFoodName);
			mViewHolder.tvSave = (TextView) convertView.findViewById(R.id.tvSave);

			mViewHolder.tvKcal = (TextView) convertView.findViewById(R.id.tvKcal);

			mViewHolder.lldate = (LinearLayout) convertView.findViewById(R.id.lldate);

			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder holder = mViewHolder;

		// Tapping the date row toggles between the food name/save view and the energy view
		mViewHolder.lldate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (holder.tvFoodName.isShown())
				{
					holder.tvFoodName.setVisibility(View.GONE);
					holder.tvSave.setVisibility(View.GONE);
					holder.tvKcal.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.tvFoodName.setVisibility(View.VISIBLE);
					holder.tvSave.setVisibility(View.VISIBLE);
					holder.tvKcal.setVisibility(View.GONE);
				}
			}
		});

		FoodHistoryVO listViewItem = foodArray.get(position);

		Calendar c;
		c = Calendar.getInstance();
		// Calendar months count from 0, hence the -1. Only the date fields are set; the time of
		// day does not reach the output patterns.
		c.set(Util.strToInt(listViewItem.getYear()), Util.strToInt(listViewItem.getMonth()) - 1,
				Util.strToInt(listViewItem.getDay()));

		// The bare day number picks the suffix: "21" ends in 1 but not 11, so it gets "st", while
		// "11", "12" and "13" fall through to "th" and "22" gets "nd". The chosen pattern then
		// prints the full weekday, the suffixed day, the short month and the year.
		SimpleDateFormat sdf = new SimpleDateFormat("d", Locale.US);
		String date = sdf.format(c.getTime());

		// English ordinal suffix for the day of month
		if (date.endsWith("1") && !date.endsWith("11"))
		{
			sdf = new SimpleDateFormat("EEEE d'st', MMM, yyyy", Locale.US);
		}
		else if (date.endsWith("2") && !date.endsWith("12"))
		{
			sdf = new SimpleDateFormat("EEEE d'nd', MMM, yyyy", Locale.US);
		}
		else if (date.endsWith("3") && !date.endsWith("13"))
		{
			sdf = new SimpleDateFormat("EEEE d'rd', MMM, yyyy", Locale.US);
		}
		else
		{
			sdf = new SimpleDateFormat("EEEE d'th', MMM, yyyy", Locale.US);
		}

		String strDisplayNowDatetimes = sdf.format(c.getTime());
		mViewHolder.tvDate.setText(strDisplayNowDatetimes);

		mViewHolder.tvFoodName.setText(listViewItem.getFoodName());

		// The energy is printed with one decimal, so 350 becomes "350.0", using the default
		// locale's separator. The stored unit string is appended before UnitEnergy.convertEnergy
		// receives the view.
		String strValue = String.format("%.1f", Util.strToFloat(listViewItem.getFoodKcal()));
		mViewHolder.tvKcal.setText(strValue + NemoPreferManager.getUnitEnergy(mContext));
		UnitEnergy.convertEnergy(mContext, mViewHolder.tvKcal);

		mViewHolder.tvSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((FoodAddRecentActivity) mContext).onClickSave(pos);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		TextView tvDate;
		TextView tvFoodName;
		TextView tvSave;

		TextView tvKcal;

		LinearLayout lldate;
	}

	/**
	 * Keeps the caller's list by reference, not a copy, which lets the activity index the same
	 * list in onClickSave.
	 */
	public void setData(ArrayList<FoodHistoryVO> foodArray)
	{
		this.foodArray = foodArray;
		notifyDataSetChanged();
	}

}
