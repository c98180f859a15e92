/*
 * Keeps the count as an int clamped to 1..99. Every change, from a button or from setCurrent,
 * passes through limit before updateView writes the digits into mText. Button clicks go through
 * changeCurrent, the only path that notifies the listener, and only when the clamped value
 * differs. The unit sits in its own label and is never parsed back.
 */
package bodykey.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.R;

/**
 * A serving count from 1 to 99 for a new food: - and + buttons, the count alone in mText (so it
 * reads as a plain number) and the unit, set by setUnit, in a label beside it. Only changes made
 * with the buttons reach the OnChangedListener; setCurrent does not.
 */
public class ItemFoodPicker extends LinearLayout {

    public interface OnChangedListener {
        void onChanged(ItemFoodPicker picker, int oldVal, int newVal);
    }

    private static final int MIN = 1;
    private static final int MAX = 99;

    /** The count, digits only. */
    public TextView mText;

    private final TextView mUnitText;
    private String mUnit = "";
    /**
     * Starts at MIN, so a new picker shows 1.
     */
    private int mCurrent = MIN;
    private OnChangedListener mListener;

    public ItemFoodPicker(Context context) {
        this(context, null);
    }

    public ItemFoodPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.item_food_picker, this, true);

        mText = (TextView) findViewById(R.id.tv_item_food_picker_value);
        mUnitText = (TextView) findViewById(R.id.tv_item_food_picker_unit);

        Button decrement = (Button) findViewById(R.id.btn_item_food_picker_decrement);
        decrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps from mCurrent, since nothing reads the field back; - at 1 stays at 1 and
                // makes no callback.
                changeCurrent(mCurrent - 1);
            }
        });
        Button increment = (Button) findViewById(R.id.btn_item_food_picker_increment);
        increment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCurrent(mCurrent + 1);
            }
        });

        updateView();
    }

    public void setOnChangeListener(OnChangedListener listener) {
        mListener = listener;
    }

    public int getCurrent() {
        return mCurrent;
    }

    /** Shows a count, kept within 1..99, without calling the listener. */
    public void setCurrent(int current) {
        mCurrent = limit(current);
        updateView();
    }

    /**
     * Sets the unit shown beside the count (may be empty). The second argument (the caller's unit
     * factor, 0 here) does not change the count.
     */
    public void setUnit(String unit, int unitFactor) {
        // A null unit is stored as "", so getUnit never returns null.
        mUnit = unit == null ? "" : unit;
        mUnitText.setText(mUnit);
    }

    /** The unit last given to setUnit; "" before any. */
    public String getUnit() {
        return mUnit;
    }

    private void changeCurrent(int current) {
        int previous = mCurrent;
        mCurrent = limit(current);
        updateView();
        // Notifying only on a real change means + at 99 and - at 1 are silent.
        if (mListener != null && previous != mCurrent) {
            mListener.onChanged(this, previous, mCurrent);
        }
    }

    private int limit(int value) {
        if (value < MIN) {
            return MIN;
        }
        if (value > MAX) {
            return MAX;
        }
        return value;
    }

    private void updateView() {
        // Only the number is written here, so after each update mText holds an int in 1..99.
        mText.setText(String.valueOf(mCurrent));
    }
}
