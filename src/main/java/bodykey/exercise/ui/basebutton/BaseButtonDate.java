/*
 * A three-segment selector bar in which one of three side-by-side buttons is highlighted at a
 * time. The two-argument constructor calls initialize, which builds an inner horizontal row of
 * three clickable RelativeLayouts, each holding a centered TextView, with 1 dip dividers between
 * them. A tap or setBtnSatate recolours the three buttons so that exactly one has the pressed
 * colour. A tap also calls that side's registered callback. The public setters change size, text,
 * colour and text size of the views built in initialize, so they rely on that method having run.
 */
package bodykey.exercise.ui.basebutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseButtonDate extends LinearLayout {

    /**
     * Log tag holding this view's fully qualified class name.
     */
    private String TAG = this.getClass().getName().toString();

    /**
     * Background of an unselected button; BTN_PRESSED marks the selected one and INBODY_RED fills
     * the two dividers.
     */
    private final String BTN_NORMAL = "#DCC4C4";
    private final String BTN_PRESSED = "#8C3A3B";
    private final String INBODY_RED = "#852E2F";

    private LinearLayout linearLayout;
    private LinearLayout.LayoutParams ll_params;

    public TextView text_left;
    public TextView text_center;
    public TextView text_right;
    private RelativeLayout rl_btn_left;
    private RelativeLayout rl_btn_center;
    private RelativeLayout rl_btn_right;

    private String str_text_left;
    private String str_text_center;
    private String str_text_right;
    /**
     * Holds "day", "week", "month" or "" and is written only by setBtnSatate, so a tap on a button
     * leaves it unchanged.
     */
    public String BTN_STATE;

    private String str_class_name;

    /**
     * Fallback labels, used when the matching str_text_* field is null or does not hold an "@"
     * resource reference.
     */
    private final String DEFAULT_TEXT_L = "D";
    private final String DEFAULT_TEXT_C = "W";
    private final String DEFAULT_TEXT_R = "M";

    public BaseButtonDate(Context context) {
        super(context);
    }

    /**
     * Only this constructor runs initialize, so the views that the setters and setEnabled use
     * exist only when the view is built this way.
     */
    public BaseButtonDate(Context context, AttributeSet attrs) {
        super(context, attrs);

        str_class_name = context.getClass().getName();
        Log.i(TAG, "str_class_name : " + str_class_name);

        for(int i = 0; i < attrs.getAttributeCount(); ++i) {
            attrs.getAttributeName(i);
        }
        // 초기화
        initialize();
    }

    private void initialize() {
        linearLayout = new LinearLayout(getContext());

        // Inner row defaults to 107 by 35 dip, converted to pixels with the screen density; at
        // density 2.0 that is 214 by 70 px, and the int cast truncates fractions.
        ll_params = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 107, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()));
        linearLayout.setLayoutParams(ll_params);

        // Every button gets weight 1, so the three share the row's width equally; this one params
        // object is reused for all three buttons.
        LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        // One centered, parent-filling params object is shared by all three labels.
        RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        text_params.addRule(RelativeLayout.CENTER_IN_PARENT);

        text_left = new TextView(getContext());
        if(str_text_left == null) {
            text_left.setText(DEFAULT_TEXT_L);
        } else {
            // A value longer than one character that starts with "@" has its remainder parsed as
            // an integer string-resource id, so "@123" looks up resource 123; a non-numeric
            // remainder makes parseInt throw NumberFormatException, and an unknown id makes
            // getString throw.
            if(( str_text_left.length() > 1 ) && ("@".equals(str_text_left.substring(0,1)))) {
                sub_str = str_text_left.substring(1, str_text_left.length());
                resouceId = Integer.parseInt(sub_str);
                text_left.setText(getResources().getString(resouceId));
            } else {
                text_left.setText(DEFAULT_TEXT_L);
            }
        }
        text_left.setTextColor(Color.WHITE);
        text_left.setGravity(Gravity.CENTER);
        text_left.setLayoutParams(text_params);

        rl_btn_left = new RelativeLayout(getContext());
        rl_btn_left.setLayoutParams(btn_params);
        rl_btn_left.setGravity(Gravity.CENTER);
        rl_btn_left.setBackgroundColor(Color.parseColor(BTN_NORMAL));
        // Selecting left paints it pressed and the other two normal before the callback runs, so
        // the callback already sees the new colours.
        rl_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_btn_left.setBackgroundColor(Color.parseColor(BTN_PRESSED));
                rl_btn_center.setBackgroundColor(Color.parseColor(BTN_NORMAL));
                rl_btn_right.setBackgroundColor(Color.parseColor(BTN_NORMAL));

                if (mClickLeft != null) {
                    mClickLeft.onClick(v);
                }
            }
        });

        // 버튼 간 경계선 추가
        LinearLayout dayWeekMonthSpliter3 = new LinearLayout(getContext());
        // Divider one dip wide and as tall as the row, set between the left and center buttons.
        LinearLayout.LayoutParams dayWeekMonthSpliter3_params = new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()),
                LinearLayout.LayoutParams.MATCH_PARENT);
        dayWeekMonthSpliter3.setLayoutParams(dayWeekMonthSpliter3_params);
        dayWeekMonthSpliter3.setBackgroundColor(Color.parseColor(INBODY_RED));

        text_center = new TextView(getContext());
        if(str_text_center == null) {
            text_center.setText(DEFAULT_TEXT_C);
        } else {
            if(( str_text_center.length() > 1 ) && ("@".equals(str_text_center.substring(0,1)))) {
                sub_str = str_text_center.substring(1, str_text_center.length());
                resouceId = Integer.parseInt(sub_str);
                text_center.setText(getResources().getString(resouceId));
            } else {
                text_center.setText(DEFAULT_TEXT_C);
            }
        }
        text_center.setTextColor(Color.WHITE);
        text_center.setGravity(Gravity.CENTER);
        text_center.setLayoutParams(text_params);

        rl_btn_center = new RelativeLayout(getContext());
        rl_btn_center.setLayoutParams(btn_params);
        rl_btn_center.setGravity(Gravity.CENTER);
        rl_btn_center.setBackgroundColor(Color.parseColor(BTN_NORMAL));
        // Same selection pattern as the left button, with center as the pressed one.
        rl_btn_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_btn_left.setBackgroundColor(Color.parseColor(BTN_NORMAL));
                rl_btn_center.setBackgroundColor(Color.parseColor(BTN_PRESSED));
                rl_btn_right.setBackgroundColor(Color.parseColor(BTN_NORMAL));

                if (mClickCenter != null) {
                    mClickCenter.onClick(v);
                }
            }
        });

        // 버튼 간 경계선 추가
        LinearLayout dayWeekMonthSpliter4 = new LinearLayout(getContext());
        LinearLayout.LayoutParams dayWeekMonthSpliter4_params = new LinearLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()),
                LinearLayout.LayoutParams.MATCH_PARENT);
        dayWeekMonthSpliter4.setLayoutParams(dayWeekMonthSpliter4_params);
        dayWeekMonthSpliter4.setBackgroundColor(Color.parseColor(INBODY_RED));

        text_right = new TextView(getContext());
        if(str_text_right == null) {
            text_right.setText(DEFAULT_TEXT_R);
        } else {
            if(( str_text_right.length() > 1 ) && ("@".equals(str_text_right.substring(0,1)))) {
                sub_str = str_text_right.substring(1, str_text_right.length());
                resouceId = Integer.parseInt(sub_str);
                text_right.setText(getResources().getString(resouceId));
            } else {
                text_right.setText(DEFAULT_TEXT_R);
            }
        }
        text_right.setTextColor(Color.WHITE);
        text_right.setGravity(Gravity.CENTER);
        text_right.setLayoutParams(text_params);

        rl_btn_right = new RelativeLayout(getContext());
        rl_btn_right.setLayoutParams(btn_params);
        rl_btn_right.setGravity(Gravity.CENTER);
        rl_btn_right.setBackgroundColor(Color.parseColor(BTN_NORMAL));
        // Same selection pattern, with right as the pressed one.
        rl_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_btn_left.setBackgroundColor(Color.parseColor(BTN_NORMAL));
                rl_btn_center.setBackgroundColor(Color.parseColor(BTN_NORMAL));
                rl_btn_right.setBackgroundColor(Color.parseColor(BTN_PRESSED));

                if (mClickRight != null) {
                    mClickRight.onClick(v);
                }
            }
        });

        // Children are added in visual order, left, divider, center, divider, right, because a
        // horizontal LinearLayout lays them out in insertion order.
        rl_btn_left.addView(text_left);
        linearLayout.addView(rl_btn_left);

        linearLayout.addView(dayWeekMonthSpliter3);

        rl_btn_center.addView(text_center);
        linearLayout.addView(rl_btn_center);

        linearLayout.addView(dayWeekMonthSpliter4);

        rl_btn_right.addView(text_right);
        linearLayout.addView(rl_btn_right);

        // The built row becomes this view's only child.
        addView(linearLayout);
    }

    private String sub_str;
    private int resouceId;

    /**
     * w and h are in dip and replace the inner row's params; the outer view's own layout params
     * are left as they are.
     */
    public void setBtnSize(int w, int h) {
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, w, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, getResources().getDisplayMetrics()));
        linearLayout.setLayoutParams(ll_params);
    }

    /**
     * Maps "day", "week" and "month" to the left, center and right buttons; any other value,
     * including null because equals on a literal returns false, clears BTN_STATE to "" and shows
     * all three unselected. Unlike a tap, this fires no callback.
     */
    public void setBtnSatate(String str) {
        if("day".equals(str)) {
            BTN_STATE = "day";
            rl_btn_left.setBackgroundColor(Color.parseColor(BTN_PRESSED));
            rl_btn_center.setBackgroundColor(Color.parseColor(BTN_NORMAL));
            rl_btn_right.setBackgroundColor(Color.parseColor(BTN_NORMAL));
        } else if("week".equals(str)) {
            BTN_STATE = "week";
            rl_btn_left.setBackgroundColor(Color.parseColor(BTN_NORMAL));
            rl_btn_center.setBackgroundColor(Color.parseColor(BTN_PRESSED));
            rl_btn_right.setBackgroundColor(Color.parseColor(BTN_NORMAL));
        } else if("month".equals(str)) {
            BTN_STATE = "month";
            rl_btn_left.setBackgroundColor(Color.parseColor(BTN_NORMAL));
            rl_btn_center.setBackgroundColor(Color.parseColor(BTN_NORMAL));
            rl_btn_right.setBackgroundColor(Color.parseColor(BTN_PRESSED));
        } else {
            BTN_STATE = "";
            rl_btn_left.setBackgroundColor(Color.parseColor(BTN_NORMAL));
            rl_btn_center.setBackgroundColor(Color.parseColor(BTN_NORMAL));
            rl_btn_right.setBackgroundColor(Color.parseColor(BTN_NORMAL));
        }
    }

    public void setTextLeft(String str) {
        text_left.setText(str);
    }
    public void setTextCenter(String str) {
        text_center.setText(str);
    }
    public void setTextRight(String str) {
        text_right.setText(str);
    }
    /**
     * Takes a colour string such as "#RRGGBB"; Color.parseColor throws IllegalArgumentException
     * for a string it cannot parse.
     */
    public void setTextLeftColor(String str) {
        text_left.setTextColor(Color.parseColor(str));
    }
    public void setTextCenterColor(String str) {
        text_center.setTextColor(Color.parseColor(str));
    }
    public void setTextRightColor(String str) {
        text_right.setTextColor(Color.parseColor(str));
    }
    /**
     * Size is in dip, so unlike sp it does not follow the system font scale.
     */
    public void setTextLeftSize(int size) {
        text_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
    public void setTextCenterSize(int size) {
        text_center.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
    public void setTextRightSize(int size) {
        text_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    // callback
    private OnClickBBDBtnLeft mClickLeft = null;
    /**
     * Each side has its own nullable listener slot; a null slot makes taps and the SetCallbackBtn*
     * calls only update the UI, if anything.
     */
    private OnClickBBDBtnCenter mClickCenter = null;
    private OnClickBBDBtnRight mClickRight = null;

    /**
     * Calls the left listener directly with the given view, without changing any button colours or
     * BTN_STATE.
     */
    public void SetCallbackBtnLeft(View view) {

        if(mClickLeft != null ) {
            mClickLeft.onClick(view);
        }
    }
    public void SetCallbackBtnCenter(View view) {

        if(mClickCenter != null ) {
            mClickCenter.onClick(view);
        }
    }
    public void SetCallbackBtnRight(View view) {

        if(mClickRight != null ) {
            mClickRight.onClick(view);
        }
    }

    /**
     * Separate single-method interfaces give each side its own listener type, so a left listener
     * cannot be registered for another side.
     */
    public interface OnClickBBDBtnLeft {
        public void onClick(View view);
    }
    public interface OnClickBBDBtnCenter {
        public void onClick(View view);
    }
    public interface OnClickBBDBtnRight {
        public void onClick(View view);
    }

    /**
     * Replaces any earlier left listener; passing null turns the left callback off.
     */
    public void SetOnClickBBDBtnLeft(OnClickBBDBtnLeft callback) {
        mClickLeft = callback;
    }
    public void SetOnClickBBDBtnCenter(OnClickBBDBtnCenter callback) {
        mClickCenter = callback;
    }
    public void SetOnClickBBDBtnRight(OnClickBBDBtnRight callback) {
        mClickRight = callback;
    }

    /**
     * Enables or disables the three buttons as well as this view, because disabling only the
     * parent would leave the child buttons clickable.
     */
    @Override
    public void setEnabled(boolean enabled) {
        rl_btn_center.setEnabled(enabled);
        rl_btn_left.setEnabled(enabled);
        rl_btn_right.setEnabled(enabled);
        super.setEnabled(enabled);
    }
}
