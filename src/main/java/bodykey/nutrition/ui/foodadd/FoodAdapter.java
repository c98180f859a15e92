/*
 * A list adapter that shows one food name per row, built from a list of Food items handed in by
 * the caller. Each row view is inflated once and its title TextView is cached in a ViewHolder tag,
 * so recycled views skip the lookup. When a search string is set, the name goes through
 * CommonFc.txtPointReplace twice before it is rendered as HTML.
 */
package bodykey.nutrition.ui.foodadd;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.interfaces.Food;
import bodykey.bodykey.R;

import java.util.ArrayList;

public class FoodAdapter extends BaseAdapter{
   
	/**
	 * The search term for highlighting; when it is null the plain name is shown.
	 */
	String search;
	private LayoutInflater l_Inflater;
	/**
	 * The caller's own list object, not a copy, so changes the caller makes show up once the list
	 * refreshes.
	 */
	private ArrayList<Food> foodArrayList;
	
	public FoodAdapter(Context context,ArrayList<Food> results,String search)
	{
		this.foodArrayList = results;
		this.l_Inflater = LayoutInflater.from(context);
		this.search = search;
	}
	
	public int getCount() {

		return foodArrayList.size();
	}
	
	public Object getItem(int position) {
	
		return foodArrayList.get(position);
	}

	public long getItemId(int position) {
	
		// The row index serves as the id, so an id follows the position and not the item.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder ;

		
		if (convertView == null) {
			
			convertView = l_Inflater.inflate(R.layout.listview_searchlist_item, null);
			holder = new ViewHolder();

			holder.txt_searchtitle = (TextView) convertView.findViewById(R.id.searchtitle);
			convertView.setTag(holder);

		} else {
			// A recycled row already carries its holder from the first inflation.
			holder = (ViewHolder) convertView.getTag();
		}

		if(search!=null && search!="")
		{
			String replacedName = CommonFc.txtPointReplace(foodArrayList.get(position).getFoodName(), search.toLowerCase());
			// The second pass works on the output of the first, so the lowercase and the uppercase
			// form of the term are each applied in turn.
			String regular = CommonFc.txtPointReplace(replacedName, search.toUpperCase());
			
			holder.txt_searchtitle.setText(Html.fromHtml(regular));			
			
		}
		else{
			// Even without a search the name is parsed as HTML, so any markup or entities in a
			// food name are rendered, not shown as text.
			holder.txt_searchtitle.setText(Html.fromHtml(foodArrayList.get(position).getFoodName()));
		}
				
		return convertView;
	}
	static class ViewHolder {
		TextView txt_searchtitle;
	}
	
}
