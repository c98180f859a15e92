/*
 * Binds a list of FoodItemDetails to list rows, showing the name, the quantity with a unit, and
 * the energy in kcal or kJ depending on the user's energy setting. Each row also has a delete
 * button. The list lives in a static field, so building a new adapter replaces the list that every
 * instance reads. The public foodAddListFragment field must be set before any delete button is
 * tapped, because the click calls its foodDelete with the row's serial, code and position.
 */
package bodykey.nutrition.ui.foodadd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.UnitEnergy;
import bodykey.bodykey.R;

import java.util.ArrayList;

public class FoodListBaseAdapter extends BaseAdapter {

    public FoodAddListFragment foodAddListFragment;
    /**
     * Static, so it is shared by every instance and the most recent constructor call decides its
     * contents.
     */
    private static ArrayList<FoodItemDetails> itemDetailsrrayList;
    private LayoutInflater l_Inflater;
    private Context mContext;

    public FoodListBaseAdapter(Context context, ArrayList<FoodItemDetails> results) {
        mContext = context;
        itemDetailsrrayList = results;
        l_Inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // Requires a non-null list, since size() is called on it directly.
        return itemDetailsrrayList.size();
    }

    public Object getItem(int position) {
        return itemDetailsrrayList.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are added or removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.listview_foodlist_item, null);

            // Creates a ViewHolder and stores references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.txt_foodname = (TextView) convertView.findViewById(R.id.txt_foodname);
            holder.txt_foodcontent = (TextView) convertView.findViewById(R.id.txt_foodcontent);
            holder.txt_foodkcal = (TextView) convertView.findViewById(R.id.txt_foodkcal);
            holder.btn_del = (ImageView) convertView.findViewById(R.id.btn_del);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        String tempStr = itemDetailsrrayList.get(position).getFoodName();
        holder.txt_foodname.setText(tempStr);

        // If the quantity text already contains the foodNewUnit0 string, the item's own unit is
        // appended with no space. Otherwise a space and foodNewUnit0 are appended instead of the
        // item's unit. For example, a quantity of "2" without that string shows as "2 " followed
        // by the string.
        if(itemDetailsrrayList.get(position).getFoodQuan().contains(mContext.getString(R.string.foodNewUnit0))) {
            tempStr = itemDetailsrrayList.get(position).getFoodQuan() + itemDetailsrrayList.get(position).getFoodUnit();
            holder.txt_foodcontent.setText(tempStr);
        } else {
            tempStr = itemDetailsrrayList.get(position).getFoodQuan() + " " + mContext.getString(R.string.foodNewUnit0);
            holder.txt_foodcontent.setText(tempStr);
        }

        // Only the exact text "0" blanks the field; "0.0" would show as "0kcal". Otherwise the
        // value is parsed and truncated, so "152.7" shows "152kcal", and unparsable text blanks
        // it.
        if (!itemDetailsrrayList.get(position).getFoodKcal().equals("0")) {
            try {
                tempStr = (int) (Float.parseFloat(itemDetailsrrayList.get(position).getFoodKcal())) + "kcal";
                holder.txt_foodkcal.setText(tempStr);
            } catch (Exception e) {
                holder.txt_foodkcal.setText("");
            }
        } else {
            holder.txt_foodkcal.setText("");
        }

        // In kJ mode this overwrites the kcal text set above. A parse failure leaves kj at 0,
        // which blanks the field, as does a conversion result of zero.
        if (UnitEnergy.isKj(mContext)) {
            int kj = 0;
            try {
                kj = UnitEnergy.calcKcalToKjSimple(Double.parseDouble(itemDetailsrrayList.get(position).getFoodKcal()));
            } catch (Exception e) {
            }
            if (kj != 0) {
                holder.txt_foodkcal.setText(kj + mContext.getString(R.string.settingsUnitKj));
            } else {
                holder.txt_foodkcal.setText("");
            }
        }

        holder.btn_del.setTag("delete");

        // A new listener is set on every bind so it captures this call's position, which keeps
        // recycled rows from deleting the item they showed before.
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                foodAddListFragment.foodDelete(itemDetailsrrayList.get(position).getFoodSN(), itemDetailsrrayList.get(position).getFoodCode(), position);

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView txt_foodname, txt_foodcontent, txt_foodkcal;
        ImageView btn_del;
    }
}
