package bodykey.assesment.main.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface.
 */
public interface WheelViewAdapter {
	/**
	 * 아이템 총 수
	 */
	public int getItemsCount();
	
	/**
	 * Returns a wheel item at specified index
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Returns a empty view item
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Pair each register with an unregister so the adapter keeps no reference to a discarded
	 * observer.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);
}
