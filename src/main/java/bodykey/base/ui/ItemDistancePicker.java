/*
 * Stores the distance as a whole count of tenths and converts to decimals only at the edges: typed
 * text is parsed and rounded to tenths, and the display formats tenths / 10.0. Every user path
 * (the buttons, focus loss, the done key) reads the field first and then goes through changeValue,
 * which clamps, redraws and notifies. setCurrent and setmSValue skip the notification.
 */
package bodykey.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import bodykey.base.R;

/**
 * A distance picker in steps of 0.1 from 0.0 to 999.9: - and + buttons around a field that
 * shows the value with one decimal and its unit, e.g. "4.5km" (layout attribute pickerUnit,
 * default "km"). The user may also type a distance; it is taken when the field loses focus or
 * on the keyboard's done key. Only changes made by the user reach the OnChangedListener.
 */
public class ItemDistancePicker extends LinearLayout {

    public interface OnChangedListener {
        void onChanged(ItemDistancePicker picker, double oldVal, double newVal);
    }

    /** Largest value in tenths. */
    private static final int MAX_TENTHS = 9999;

    private final EditText mText;
    private String mUnitStr = "km";
    /** The selected value in tenths, so repeated steps do not drift. */
    private int mSValue;
    private OnChangedListener mListener;

    public ItemDistancePicker(Context context) {
        this(context, null);
    }

    public ItemDistancePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.item_distance_picker, this, true);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemDistancePicker);
            String unit = a.getString(R.styleable.ItemDistancePicker_pickerUnit);
            if (unit != null) {
                mUnitStr = unit;
            }
            a.recycle();
        }

        mText = (EditText) findViewById(R.id.et_item_distance_picker_value);
        mText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Losing focus commits what was typed, and the field is redrawn in its fixed
                    // form: "4.56" becomes 46 tenths and shows as "4.6km". Text that is not a
                    // number keeps the old value.
                    changeValue(readText());
                }
            }
        });
        mText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    changeValue(readText());
                }
                // Returning false leaves the action unconsumed, so its default handling still
                // runs.
                return false;
            }
        });

        Button decrement = (Button) findViewById(R.id.btn_item_distance_picker_decrement);
        decrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step starts from the field, not from mSValue, so an unconfirmed typed value
                // counts: with 4.5 shown and "7" typed, - gives 70 - 1 = 69 tenths, which is 6.9.
                int typed = readText();
                changeValue(typed - 1);
            }
        });
        Button increment = (Button) findViewById(R.id.btn_item_distance_picker_increment);
        increment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int typed = readText();
                changeValue(typed + 1);
            }
        });

        updateView();
    }

    public void setOnChangeListener(OnChangedListener listener) {
        mListener = listener;
    }

    /** Shows a distance, rounded to one decimal, without calling the listener. */
    public void setCurrent(float current) {
        setmSValue(current);
    }

    /** Sets the selected distance, rounded to one decimal, without calling the listener. */
    public void setmSValue(float sValue) {
        // Math.round on a float returns an int: 4.56f × 10 = 45.6 gives 46, which is 4.6; negative
        // values clamp to 0.
        mSValue = limit(Math.round(sValue * 10));
        updateView();
    }

    private void changeValue(int tenths) {
        int previous = mSValue;
        mSValue = limit(tenths);
        updateView();
        // Comparing with the old value means a clamped step at either end, such as - at 0.0,
        // notifies nothing.
        if (mListener != null && previous != mSValue) {
            // The listener gets decimal values in the display unit, not tenths: 45 and 46 arrive
            // as 4.5 and 4.6.
            mListener.onChanged(this, previous / 10.0, mSValue / 10.0);
        }
    }

    private int limit(int tenths) {
        if (tenths < 0) {
            return 0;
        }
        if (tenths > MAX_TENTHS) {
            return MAX_TENTHS;
        }
        return tenths;
    }

    private void updateView() {
        // Locale.US fixes the decimal point as '.', so readText can parse the text back with
        // Double.parseDouble in any device locale.
        mText.setText(String.format(Locale.US, "%.1f", mSValue / 10.0) + mUnitStr);
    }

    /** The value in the field in tenths; the current one when the text is not a number. */
    private int readText() {
        String str = mText.getText().toString();
        // Only a trailing unit is removed: "4.5km" parses as 4.5, but "4.5k" does not, and the
        // current value is returned instead.
        if (mUnitStr.length() > 0 && str.endsWith(mUnitStr)) {
            str = str.substring(0, str.length() - mUnitStr.length());
        }
        try {
            // Large typed numbers are clamped: "1234" gives 12340 tenths, then 9999, which shows
            // as 999.9.
            return limit((int) Math.round(Double.parseDouble(str.trim()) * 10));
        } catch (NumberFormatException e) {
            return mSValue;
        }
    }
}
