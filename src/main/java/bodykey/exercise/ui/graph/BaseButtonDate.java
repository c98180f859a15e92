/*
 * Builds, in code, a three-part segmented toggle: a fixed-size horizontal row of left, center and
 * right buttons, each a RelativeLayout holding a centered TextView, with thin divider views
 * between them. Only the attribute-set constructor calls initialize, which creates every child, so
 * the setters below depend on that constructor having run. A tap marks its button selected and
 * forwards to the matching callback interface if one is registered. setBtnSatate instead makes
 * exactly one of the three selected and records the choice in BTN_STATE.
 */
package bodykey.exercise.ui.graph;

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

import bodykey.bodykey.R;

public class BaseButtonDate extends LinearLayout {
    
    private String TAG = getClass().getName().toString();
    
    private LinearLayout linearLayout;
    /**
     * Row size, created in initialize as 107 x 35 dp converted to pixels. setBtnSize gives the row
     * a new params object rather than editing this one.
     */
    private LinearLayout.LayoutParams ll_params;
    /**
     * Public so callers can reach the labels directly; the text, color and size helpers below
     * change these same views.
     */
    public   TextView       text_left;
    public   TextView       text_center;
    public   TextView       text_right;
    private RelativeLayout  rl_btn_left;
    private RelativeLayout  rl_btn_center;
    private RelativeLayout  rl_btn_right;
    private final String    BTN_NORMAL  = "#C4DEA2";
    private final String    BTN_PRESSED = "#74B71B";
    private final String    INBODY_RED  = "#74B71B";
    private final String    DEFAULT_TEXT_L  = "日";
    private final String    DEFAULT_TEXT_C  = "周";
    private final String    DEFAULT_TEXT_R  = "月";
    
    // 리소스 id 없을경우 기본 텍스트
    private String str_text_left;
    private String str_text_center;
    private String str_text_right;
    private String str_class_name;
    private String sub_str;
    private int    resouceId;
    
    /**
     * Set only by setBtnSatate; a tap on a button does not update it.
     */
    public  String BTN_STATE;   // 버튼의 상태 (day, week, month)
    
    /**
     * Builds no child views. With this constructor text_left, rl_btn_left and the other children
     * stay null, so the setters and setEnabled would throw NullPointerException.
     */
    public BaseButtonDate(Context context) {
        super(context);
    }
    
    public BaseButtonDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        str_class_name = context.getClass().getName();
        Log.i(TAG, "str_class_name : " + str_class_name);
        
        for (int i=0;i<attrs.getAttributeCount();++i){
            attrs.getAttributeName(i);
        }
        // Runs after super(context, attrs), so getContext() and getResources() are ready when the
        // children are built.
        initialize();
     }
    
    private void initialize() {
        
        // Inner row holding the three buttons and two dividers. Its pixel size comes from dp: for
        // example, 107 x 35 dp at density 2.0 gives 214 x 70 px.
        linearLayout = new LinearLayout(getContext());
        ll_params = new LinearLayout.LayoutParams(
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107, getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,  getResources().getDisplayMetrics()));
        linearLayout.setLayoutParams(ll_params);
        
        // Weight 1 on each button makes the three share the row width left over after the 1 dp
        // dividers. This one params object is shared by all three buttons, and text_params is
        // likewise shared by all three labels.
        LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        text_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        // ITEM 1
        // btn day 
        text_left = new TextView(getContext());
        // The label falls back to the default unless the string is "@" followed by digits, which
        // are parsed as a resource id: "@12" gives id 12, read through getString. A non-numeric
        // tail makes Integer.parseInt throw NumberFormatException, and an id with no resource
        // makes getString throw.
        if(str_text_left == null)
        {
            text_left.setText(DEFAULT_TEXT_L);
        }else{
            // 리소스가 있을 경우에만
            if(str_text_left.length() > 1 && "@".equals(str_text_left.substring(0, 1)))
            {
                sub_str = str_text_left.substring(1, str_text_left.length());
                resouceId = Integer.parseInt(sub_str);
                text_left.setText(getResources().getString(resouceId));
            }else{
                text_left.setText(DEFAULT_TEXT_L);
            }
        }
        text_left.setTextColor(Color.WHITE);
        text_left.setGravity(Gravity.CENTER);
        text_left.setLayoutParams(text_params);
        
        rl_btn_left = new RelativeLayout(getContext());
        rl_btn_left.setLayoutParams(btn_params);
        rl_btn_left.setGravity(Gravity.CENTER); 
        rl_btn_left.setBackground(getResources().getDrawable(R.drawable.tog_btn_day));
        // A tap sets this button selected without clearing the other two, then calls the left
        // callback if one is registered; BTN_STATE is left unchanged.
        rl_btn_left.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              rl_btn_left.setSelected(true);
              if(mClickLeft != null) mClickLeft.onClick(v);
            }
        });
        
        // A 1 x 29 dp divider, vertically centered in the 35 dp row, placed between the left and
        // center buttons.
        LinearLayout dayWeekMonthSpliter3 = new LinearLayout(getContext());
        LinearLayout.LayoutParams dayWeekMonthSpliter3_params = new LinearLayout.LayoutParams(
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29,  getResources().getDisplayMetrics()));
        dayWeekMonthSpliter3_params.gravity = Gravity.CENTER;
        dayWeekMonthSpliter3.setLayoutParams(dayWeekMonthSpliter3_params);
        dayWeekMonthSpliter3.setBackgroundColor(Color.parseColor(INBODY_RED));
        

        // ITEM 2
        // btn_week 
        text_center = new TextView(getContext());
        
        // Uses the same @-prefixed resource-id parsing as the left label, with the center default.
        if(str_text_center == null)
        {
            text_center.setText(DEFAULT_TEXT_C);
        }else{
            // 리소스가 있을 경우에만
            if(str_text_center.length() > 1 && "@".equals(str_text_center.substring(0, 1)))
            { 
                sub_str = str_text_center.substring(1, str_text_center.length());
                resouceId = Integer.parseInt(sub_str);
                text_center.setText(getResources().getString(resouceId));
            }else{
                text_center.setText(DEFAULT_TEXT_C);
            }
        }
        text_center.setTextColor(Color.WHITE);
        text_center.setGravity(Gravity.CENTER);
        text_center.setLayoutParams(text_params);
        
        rl_btn_center = new RelativeLayout(getContext());
        rl_btn_center.setLayoutParams(btn_params);
        rl_btn_center.setGravity(Gravity.CENTER); 
        rl_btn_center.setBackground(getResources().getDrawable(R.drawable.tog_btn_week));
        // Handles a tap the same way as the left button, but forwards to the center callback.
        rl_btn_center.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              rl_btn_center.setSelected(true);
              if(mClickCenter != null) mClickCenter.onClick(v);
            }
        });
        // Second divider, placed between the center and right buttons.
        LinearLayout dayWeekMonthSpliter4 = new LinearLayout(getContext());
        LinearLayout.LayoutParams dayWeekMonthSpliter4_params = new LinearLayout.LayoutParams(
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29,  getResources().getDisplayMetrics()));
        dayWeekMonthSpliter4_params.gravity = Gravity.CENTER;
        dayWeekMonthSpliter4.setLayoutParams(dayWeekMonthSpliter4_params);
        dayWeekMonthSpliter4.setBackgroundColor(Color.parseColor(INBODY_RED));
        
        // ITEM 3
        // btn month 
        text_right = new TextView(getContext());
        if(str_text_right == null)
        {
            text_right.setText(DEFAULT_TEXT_R);
        }else{
            // 리소스가 있을 경우에만
            if(str_text_right.length() > 1 && "@".equals(str_text_right.substring(0, 1)))
            {
                sub_str = str_text_right.substring(1, str_text_right.length());
                resouceId = Integer.parseInt(sub_str);
                text_right.setText(getResources().getString(resouceId));
            }else{
                text_right.setText(DEFAULT_TEXT_R);
            }
        }
        text_right.setTextColor(Color.WHITE);
        text_right.setGravity(Gravity.CENTER);
        text_right.setLayoutParams(text_params);
        
        rl_btn_right = new RelativeLayout(getContext());
        rl_btn_right.setLayoutParams(btn_params);
        rl_btn_right.setGravity(Gravity.CENTER); 
        rl_btn_right.setBackground(getResources().getDrawable(R.drawable.tog_btn_month));
        rl_btn_right.setOnClickListener(new View.OnClickListener() {
            
            @Override 
            public void onClick(View v) {
              rl_btn_right.setSelected(true);

              if(mClickRight != null) mClickRight.onClick(v);
            }
        });
        
        // Children are added in display order: left, divider, center, divider, right. The row is
        // then added to this view.
        rl_btn_left.addView(text_left);
        linearLayout.addView(rl_btn_left);
        linearLayout.addView(dayWeekMonthSpliter3);
        
        rl_btn_center.addView(text_center);
        linearLayout.addView(rl_btn_center);
        linearLayout.addView(dayWeekMonthSpliter4);
        
        rl_btn_right.addView(text_right);
        linearLayout.addView(rl_btn_right);
        
        addView(linearLayout);
       
    } 
    
    // 보여지는 면적 조절
    public void setBtnSize(int w, int h)
    {
        // This local shadows the ll_params field, so the field keeps the initial 107 x 35 dp size.
        // w and h are in dp: for example, 120 x 40 at density 3.0 becomes 360 x 120 px.
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, getResources().getDisplayMetrics()));
        linearLayout.setLayoutParams(ll_params);
    }
    
    // 버튼의 상태값 셋팅 
    public void setBtnSatate(String state)
    {
        // 전체 초기화
        rl_btn_left.setBackground(getResources().getDrawable(R.drawable.tog_btn_day));
        rl_btn_center.setBackground(getResources().getDrawable(R.drawable.tog_btn_week));
        rl_btn_right.setBackground(getResources().getDrawable(R.drawable.tog_btn_month));
        
        // The test is whether state is a suffix of "day", so "day", "ay", "y" and the empty string
        // all select the left button. The week and month tests work the same way, and a null state
        // throws NullPointerException.
        if("day".endsWith(state))
        {
            BTN_STATE = "day";
            rl_btn_left.setSelected(true);
            rl_btn_center.setSelected(false);
            rl_btn_right.setSelected(false);
        }else if("week".endsWith(state))
        {
            BTN_STATE = "week";
            rl_btn_left.setSelected(false);
            rl_btn_center.setSelected(true);
            rl_btn_right.setSelected(false);
        }else if("month".endsWith(state))
        {
            BTN_STATE = "month";
            rl_btn_left.setSelected(false);
            rl_btn_center.setSelected(false);
            rl_btn_right.setSelected(true);
        }else{
            // Reached for any other text, such as "days" or "DAY", since the matching is
            // case-sensitive.
            BTN_STATE = "";
            rl_btn_left.setSelected(false);
            rl_btn_center.setSelected(false);
            rl_btn_right.setSelected(false);
        }
    }
    
    // 텍스트 변경   
    public void setTextLeft(String text)
    {
        text_left.setText(text);
    }
    
    public void setTextCenter(String text)
    {
        text_center.setText(text);
    }
    
    public void setTextRight(String text)
    {
        text_right.setText(text);
    }
    
    // 색상 적용
    public void setTextLeftColor(String color)
    {
        // Color.parseColor throws IllegalArgumentException for a color string it does not
        // recognize.
        text_left.setTextColor(Color.parseColor(color));
    }
    
    public void setTextCenterColor(String color)
    {
        text_center.setTextColor(Color.parseColor(color));
    }
    
    public void setTextRightColor(String color)
    {
        text_right.setTextColor(Color.parseColor(color));
    }
    
    // 텍스트 사이즈 조절
    public void setTextLeftSize(int dp)
    {
        // The size is in dp, not sp, so it ignores the user's font scale setting.
        text_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }
    
    public void setTextCenterSize(int dp)
    {
        text_center.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }
    
    public void setTextRightSize(int dp)
    {
        text_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    } 
   

    // 리스너 인터페이스
    public interface OnClickBBDBtnLeft{
        public void onClick(View v);
    }
    
    public interface OnClickBBDBtnCenter{
        public void onClick(View v);
    }
    
    public interface OnClickBBDBtnRight{
        public void onClick(View v);
    }
    
    /**
     * The callbacks start null, and each tap and each SetCallback method checks for null before
     * calling one.
     */
    private OnClickBBDBtnLeft mClickLeft;
    private OnClickBBDBtnCenter mClickCenter;
    private OnClickBBDBtnRight mClickRight;
    
    /**
     * Invokes the left callback as if the button were tapped, but unlike a real tap it does not
     * change the selected state.
     */
    public void SetCallbackBtnLeft(View v)
    {
        if(mClickLeft != null) mClickLeft.onClick(v);
    }
    
    public void SetCallbackBtnCenter(View v)
    {
        if(mClickCenter != null) mClickCenter.onClick(v);
    }
    
    public void SetCallbackBtnRight(View v)
    {
        if(mClickRight != null) mClickRight.onClick(v);
    }
    
    /**
     * Registers the left callback, or removes it when given null; a later call replaces the
     * earlier one.
     */
    public void SetOnClickBBDBtnLeft(OnClickBBDBtnLeft v)
    {
        this.mClickLeft = v;
    }
    
    public void SetOnClickBBDBtnCenter(OnClickBBDBtnCenter v)
    {
        this.mClickCenter = v;
    }
    
    public void SetOnClickBBDBtnRight(OnClickBBDBtnRight v)
    {
        this.mClickRight = v;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // LinearLayout.setEnabled does not reach its children, so each button is enabled or
        // disabled here, which turns its clicks on or off.
        rl_btn_center.setEnabled(enabled);
        rl_btn_left.setEnabled(enabled);
        rl_btn_right.setEnabled(enabled); 
        super.setEnabled(enabled);
    } 
    
}
