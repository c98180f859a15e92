/*
 * List adapter for the earlier-exercise rows. Each row shows a weekday label and a date derived
 * from the entry's day field. Depending on the entry's open flag, the row shows either the calorie
 * text (closed) or the exercise name with a save button (open). Taps on the date area go to
 * selectListItemListener, which the activity sets and which manages the open flags. The save
 * button calls the hosting SportsAddAdviceActivity with the row position, and rows are recycled
 * through ViewHolder.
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
import bodykey.base.listener.SelectListItemListener;
import bodykey.bodykey.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SportsAddAdviceAdapter extends BaseAdapter {

    private ArrayList<SportsHistoryVO> sportsArray = new ArrayList<SportsHistoryVO>();
    private Context mContext;
    /**
     * Must be assigned before any row is tapped, because the click handler calls it without a null
     * check.
     */
    public SelectListItemListener selectListItemListener;

    /**
     * Indexed by a Calendar.DAY_OF_WEEK value minus one, so Sunday (1) maps to index 0 and
     * Saturday (7) to index 6.
     */
    private int[] dayArray = {
            R.string.food_sunday,
            R.string.food_monday,
            R.string.food_tuesday,
            R.string.food_wednesday,
            R.string.food_thursday,
            R.string.food_friday,
            R.string.food_saturday
    };


    /**
     * Keeps a reference to the caller's list rather than a copy, so the adapter sees changes the
     * caller makes to it.
     */
    public SportsAddAdviceAdapter(Context context, ArrayList<SportsHistoryVO> sportsArray) {
        mContext = context;
        this.sportsArray = sportsArray;
    }

    @Override
    public int getCount() {
        return sportsArray.size();
    }

    @Override
    public Object getItem(int position) {
        return sportsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sports_add_recent_row, parent, false);
            mViewHolder = new ViewHolder();

            mViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            mViewHolder.tvExeName = (TextView) convertView.findViewById(R.id.tvExeName);
            mViewHolder.tvSave = (TextView) convertView.findViewById(R.id.tvSave);
            mViewHolder.tvKcal = (TextView) convertView.findViewById(R.id.tvKcal);
            mViewHolder.lldate = (LinearLayout) convertView.findViewById(R.id.lldate);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The tag and the listener are set again on every bind because a recycled row may have
        // belonged to another position.
        mViewHolder.lldate.setTag(pos);
        mViewHolder.lldate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int position = (Integer) v.getTag();
                // A tap on an open row sends the String form, which collapses all rows; a tap on a
                // closed row sends the int form, which expands this row.
                if (sportsArray.get(pos).isOpen()) {
                    selectListItemListener.onSelectItem(position + "");
                } else {
                    selectListItemListener.onSelectItem(position);
                }
            }
        });


        SportsHistoryVO listViewItem = sportsArray.get(pos);

        // Open rows show the name and the save button and hide the calories; closed rows show the
        // reverse.
        if (listViewItem.isOpen()) {
            mViewHolder.tvExeName.setVisibility(View.VISIBLE);
            mViewHolder.tvSave.setVisibility(View.VISIBLE);
            mViewHolder.tvKcal.setVisibility(View.GONE);
        } else {
            mViewHolder.tvExeName.setVisibility(View.GONE);
            mViewHolder.tvSave.setVisibility(View.GONE);
            mViewHolder.tvKcal.setVisibility(View.VISIBLE);
        }

        try {
            // The day field is read as a weekday number from 1 to 7, Sunday first. For example,
            // "2" shows the Monday label followed by this week's Monday as yyyy.MM.dd. Values
            // outside 1 to 7 show today's weekday label with today's date, and non-numeric text
            // throws into the catch.
            int day = Integer.parseInt(listViewItem.getDay());
            String dayStr = getCurSunday(day);
            int dayIndex = (day >= 1 && day <= 7 ? day : Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) - 1;
            mViewHolder.tvDate.setText(mContext.getString(dayArray[dayIndex]) + " " + dayStr);
        } catch (Exception e) {
            // setText(int) takes the array entry as a string resource id, so this fallback shows
            // only today's weekday label, with no date.
            mViewHolder.tvDate.setText(dayArray[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
            e.printStackTrace();
        }
        mViewHolder.tvExeName.setText(setUnit(listViewItem.getExeName()));
        // Appends the user's energy unit to the calorie value, then passes the view to
        // UnitEnergy.convertEnergy.
        mViewHolder.tvKcal.setText(listViewItem.getExeKcal() + NemoPreferManager.getUnitEnergy(mContext));
        UnitEnergy.convertEnergy(mContext, mViewHolder.tvKcal);
        // The cast requires that the adapter was built with a SportsAddAdviceActivity as its
        // context.
        mViewHolder.tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SportsAddAdviceActivity) mContext).onClickSave(pos);
            }
        });

        return convertView;
    }

    /**
     * Swaps in a new list reference and redraws the rows at once.
     */
    public void setData(ArrayList<SportsHistoryVO> sportsArray) {
        this.sportsArray = sportsArray;
        notifyDataSetChanged();
    }

    /**
     * 단위 변환
     */
    private String setUnit(String text) {
        if (text == null) {
            text = "";
        } else {
            final String _weight = mContext.getString(R.string.settingsUnitKg);
            final String _count = mContext.getString(R.string.UnitCount);
            final String _set = mContext.getString(R.string.sports_set);
            final String _intensity = mContext.getString(R.string.sports_intensity);
            final String _min = mContext.getString(R.string.UnitMinute);

            text = text.replaceAll("#WEIGHT#", _weight)
                    .replaceAll("#COUNT#", _count)
                    .replaceAll("#SET#", _set)
                    .replaceAll("#INTENSITY#", _intensity)
                    .replaceAll("#MIN#", _min);
        }

        return text;
    }

    // 현재날짜 구하기 매개변수에 해당하는 요일 날짜 구해줌
    public static String getCurSunday(int intWeek) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        Calendar c = Calendar.getInstance();
        switch (intWeek) {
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
            default:
                break;
        }
        String Sunday = df.format(c.getTime());
        return Sunday;
    }

    /**
     * Holds a row's child views in the row's tag, so findViewById runs only when the row is first
     * inflated.
     */
    static class ViewHolder {
        TextView tvDate;
        TextView tvExeName;
        TextView tvKcal;
        TextView tvSave;

        LinearLayout lldate;
    }
}
