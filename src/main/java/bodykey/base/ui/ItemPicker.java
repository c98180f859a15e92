/*
 * The field is both display and input: updateView writes the current label plus the unit, and
 * readText parses it back by stripping a trailing unit and then matching a quarter label or
 * parsing an integer. Every user action reads the field first, then goes through changeCurrent,
 * which clamps to mStart..mEnd, redraws and notifies on a real change. For the quarter type, value
 * v shows mDisplayedValues[v - mStart].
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

import bodykey.base.R;
import bodykey.base.common.CommonFc;
import bodykey.base.common.UnitEnergy;

/**
 * A whole-number picker: - and + buttons around a field that shows the value followed by its
 * unit, e.g. "30min". The user may also type a number into the field; it is taken when the
 * field loses focus or on the keyboard's done key. Values are kept between the smallest and the
 * largest value. Only changes made by the user reach the OnChangedListener; setCurrent does not.
 * <p>
 * Layout attributes (res/values/attrs_widgets.xml): pickerType number (default), energy (the
 * unit text is the user's kcal/kJ unit) or quarter (values 1..100 shown as amounts in quarters,
 * 1/4 .. 25, as getmDisplayedValues gives them); pickerUnit; pickerMin and pickerMax (default
 * 0 and 99999, number and energy only).
 */
public class ItemPicker extends LinearLayout {

    public interface OnChangedListener {
        void onChanged(ItemPicker picker, int oldVal, int newVal);
    }

    private static final int TYPE_ENERGY = 1;
    private static final int TYPE_QUARTER = 2;
    /**
     * Value v of a quarter picker stands for v quarters.
     */
    private static final int QUARTER_COUNT = 100;

    /** The value and unit text. */
    public EditText mText;

    private int mStart;
    private int mEnd;
    private int mCurrent;
    /** Labels of mStart..mEnd, or null when the number itself is shown. */
    private String[] mDisplayedValues;
    private String mUnitStr = "";
    private OnChangedListener mListener;

    public ItemPicker(Context context) {
        this(context, null);
    }

    public ItemPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.item_picker, this, true);

        int type = 0;
        mStart = 0;
        mEnd = 99999;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemPicker);
            // 0 means number, 1 energy (TYPE_ENERGY) and 2 quarter (TYPE_QUARTER); any other value
            // behaves as number.
            type = a.getInt(R.styleable.ItemPicker_pickerType, 0);
            mStart = a.getInt(R.styleable.ItemPicker_pickerMin, mStart);
            mEnd = a.getInt(R.styleable.ItemPicker_pickerMax, mEnd);
            String unit = a.getString(R.styleable.ItemPicker_pickerUnit);
            if (unit != null) {
                mUnitStr = unit;
            }
            a.recycle();
        }

        mText = (EditText) findViewById(R.id.et_item_picker_value);
        if (type == TYPE_QUARTER) {
            // A quarter picker ignores pickerMin and pickerMax, because its range is set here
            // after the attributes are read.
            mStart = 1;
            mEnd = QUARTER_COUNT;
            mDisplayedValues = new String[QUARTER_COUNT];
            for (int i = 0; i < QUARTER_COUNT; i++) {
                // Entry i is the label of value i + 1, that is (i + 1) quarters: i = 0 gives 0.25,
                // i = 3 gives 1.0 and i = 99 gives 25.0, each passed to CommonFc.toFraction.
                mDisplayedValues[i] = CommonFc.toFraction((i + 1) * 0.25, 10);
            }
            // Quarters are chosen with the buttons only.
            mText.setKeyListener(null);
            mText.setFocusable(false);
        } else if (type == TYPE_ENERGY) {
            // An energy picker takes its unit from the user setting, which replaces any pickerUnit
            // from the layout.
            mUnitStr = UnitEnergy.getUnit(context);
        }
        // This must follow the quarter branch, which moves mStart to 1.
        mCurrent = mStart;

        mText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Losing focus commits the typed number; text that cannot be parsed keeps
                    // mCurrent, and updateView puts its label back, so "abc" returns to "30min".
                    changeCurrent(readText());
                }
            }
        });
        mText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    changeCurrent(readText());
                }
                return false;
            }
        });

        Button decrement = (Button) findViewById(R.id.btn_item_picker_decrement);
        decrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step starts from the field, so an unconfirmed typed number counts: "42min"
                // typed over "30min", then +, gives 43.
                int typed = readText();
                changeCurrent(typed - 1);
            }
        });
        Button increment = (Button) findViewById(R.id.btn_item_picker_increment);
        increment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int typed = readText();
                changeCurrent(typed + 1);
            }
        });

        updateView();
    }

    public void setOnChangeListener(OnChangedListener listener) {
        mListener = listener;
    }

    /** The value shown in the field, including one the user typed and has not confirmed yet. */
    public int getCurrent() {
        // Reads the field rather than returning mCurrent, so the result can differ from the last
        // value the listener saw.
        return readText();
    }

    /** Shows a value, kept within range, without calling the listener. */
    public void setCurrent(int current) {
        // setCurrent(0) on a quarter picker stores 1 and shows the one-quarter label.
        mCurrent = limit(current);
        updateView();
    }

    /**
     * Sets the unit text. The second argument (the caller's unit factor, often 0) does not change
     * the values or their labels.
     */
    public void setUnit(String unit, int unitFactor) {
        mUnitStr = unit == null ? "" : unit;
        updateView();
    }

    /**
     * Labels of the values from the smallest up (index 0 is the smallest value), e.g. " 1/4",
     * " 1/2", ... "25" for a quarter picker; null for a plain number picker.
     */
    public String[] getmDisplayedValues() {
        return mDisplayedValues;
    }

    public String getmUnitStr() {
        return mUnitStr;
    }

    private void changeCurrent(int current) {
        int previous = mCurrent;
        mCurrent = limit(current);
        updateView();
        if (mListener != null && previous != mCurrent) {
            mListener.onChanged(this, previous, mCurrent);
        }
    }

    private int limit(int value) {
        if (value < mStart) {
            return mStart;
        }
        if (value > mEnd) {
            return mEnd;
        }
        return value;
    }

    private void updateView() {
        String label = mDisplayedValues == null
                ? String.valueOf(mCurrent) : mDisplayedValues[mCurrent - mStart].trim();
        mText.setText(label + mUnitStr);
    }

    /** The value in the field without its unit; mCurrent when the text is not a value. */
    private int readText() {
        String str = mText.getText().toString();
        // The unit must be an exact suffix: "30 min" with unit "min" works because the space is
        // trimmed next, but "30mins" fails and keeps mCurrent.
        if (mUnitStr.length() > 0 && str.endsWith(mUnitStr)) {
            str = str.substring(0, str.length() - mUnitStr.length());
        }
        str = str.trim();
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.length; i++) {
                // Labels are compared trimmed, as updateView writes them, and the match index
                // becomes a value by adding mStart.
                if (mDisplayedValues[i].trim().equals(str)) {
                    return mStart + i;
                }
            }
            return mCurrent;
        }
        try {
            // Integer.parseInt rejects decimals and numbers beyond int, which fall back to
            // mCurrent; "99999999" parses and is clamped to 99999 with the default range.
            return limit(Integer.parseInt(str));
        } catch (NumberFormatException e) {
            return mCurrent;
        }
    }
}
