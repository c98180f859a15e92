/*
 * Fifth tutorial screen with three panels, of which currentStep shows one at a time. It opens on
 * panel 1; entering panel 2 schedules an automatic switch to panel 3 three seconds later. Previous
 * returns to step 4 and Finish moves on to step 6, both passing FROM along and finishing this
 * screen. The header back image follows the same FROM check as the other steps.
 */
package bodykey.main.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;

import com.dornetra.taiwan.R;

public class TutorialStep5 extends BaseActivity {
    private String fromStr = "";
    private RelativeLayout layoutStep1, layoutStep2, layoutStep3;
    private ImageView btn_back;
    private TextView tv_prev1,tv_next1,tv_prev2,tv_next2,tv_prev3,tv_finish3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_step5);
        setTitle();
        // setLayout must run before currentStep(1): currentStep dereferences the three layout
        // fields, which stay null until setLayout assigns them.
        setLayout();
        // Read after currentStep(1), which does not use it; it only has to be set before the
        // back-image check below and before any button forwards it.
        fromStr = getIntent().getStringExtra("FROM");
        currentStep(1);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonFc.sendEventTricker(mContext,"TutorialStep5");
            }
        });

        tv_prev1 = (TextView)findViewById(R.id.tv_prev1);
        tv_next1 = (TextView)findViewById(R.id.tv_next1);
        tv_prev2 = (TextView)findViewById(R.id.tv_prev2);
        tv_next2 = (TextView)findViewById(R.id.tv_next2);
        tv_prev3 = (TextView)findViewById(R.id.tv_prev3);
        tv_finish3 = (TextView)findViewById(R.id.tv_finish3);

        tv_prev1.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_previous) + "</u>"));
        tv_next1.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_skip) + "</u>"));
        tv_prev2.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_previous) + "</u>"));
        tv_next2.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_skip) + "</u>"));
        tv_prev3.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_previous) + "</u>"));
        tv_finish3.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_finish) + "</u>"));

        if (fromStr == null || fromStr.equals("") || !"SETTING".equals(fromStr)) {
            btn_back.setVisibility(View.GONE);
        }
    }

    private void setLayout() {
        layoutStep1 = (RelativeLayout) findViewById(R.id.layoutStep1);
        layoutStep2 = (RelativeLayout) findViewById(R.id.layoutStep2);
        layoutStep3 = (RelativeLayout) findViewById(R.id.layoutStep3);
    }


    public void onClickPrevious(View v)
    {
        Intent mIntent = new Intent(this, TutorialStep4.class);
        mIntent.putExtra("FROM", fromStr);
        startActivity(mIntent);
        finish();

        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step5_Prev");
    }
    public void onClickGoStep1(View v) {
        currentStep(1);
    }

    public void onClickGoStep2(View v) {
        currentStep(2);
    }
    public void onClickGoStep3(View v) {
        currentStep(3);
    }
    /**
     * Starts step 6 and finishes this screen, so step 5 is no longer on the stack once step 6 is
     * shown.
     */
    public void onClickFinish(View v)
    {
        Intent mIntent = new Intent(this, TutorialStep6.class);
        mIntent.putExtra("FROM", fromStr);
        startActivity(mIntent);
        finish();

        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step5_Finish");
    }

    /**
     * All three panels are hidden first, so exactly one is visible afterwards for values 1 to 3
     * and none for any other value.
     */
    private void currentStep(int current) {
        layoutStep1.setVisibility(View.GONE);
        layoutStep2.setVisibility(View.GONE);
        layoutStep3.setVisibility(View.GONE);

        switch (current) {
            case 1:
                layoutStep1.setVisibility(View.VISIBLE);
                break;
            case 2:
                layoutStep2.setVisibility(View.VISIBLE);
                // advance to step 3 automatically after three seconds
                new Handler(){

                    @Override
                    public void handleMessage(Message msg) {
                        // The Handler is bound to the thread that ran currentStep, so this runs
                        // there too. Each visit to panel 2 posts its own message, so two visits
                        // within three seconds give two switches, and leaving panel 2 early, for
                        // example by tapping panel 1, still ends on panel 3 when the delay
                        // expires.
                        currentStep(3);
                    }

                }.sendEmptyMessageDelayed(0, 3*1000);
                break;
            case 3:
                layoutStep3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
