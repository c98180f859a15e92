/*
 * Array-backed adapter that turns items into centred text rows for WheelView. WheelView asks
 * getItem for each row it shows, or getEmptyItem for rows outside the items. It passes back the
 * view it used before for that row, and getTextView reuses that view so scrolling does not create
 * new views. Observers only get registered and unregistered here.
 */
package bodykey.assesment.main.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is shown as a centred one-line TextView holding the
 * item's toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	/**
	 * Sizes are in sp and dp and become pixels on the device, so 8 dp of padding is 16 px at a
	 * density of 2.
	 */
	private static final int TEXT_SIZE_SP = 18;
	private static final int PADDING_DP = 8;

	private final Context context;
	private final T[] items;
	private final DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as no items, so WheelView shows only empty rows.
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A null return makes WheelView show getEmptyItem in that row instead.
		if (index < 0 || index >= getItemsCount())
			return null;

		TextView view = getTextView(convertView);
		T item = items[index];
		// A null element shows as a blank row rather than throwing.
		view.setText(item == null ? "" : item.toString());
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	// Reuses convertView when it is one of ours
	private TextView getTextView(View convertView) {
		// Any other view type is ignored and a fresh TextView is built.
		if (convertView instanceof TextView)
			return (TextView) convertView;

		TextView view = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
				context.getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		view.setTextColor(Color.BLACK);
		return view;
	}
}
