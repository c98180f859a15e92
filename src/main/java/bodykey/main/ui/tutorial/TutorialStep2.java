/*
 * Second tutorial screen, holding two panels of which currentStep shows one. It starts on panel 1,
 * or on panel 2 when any OPTION extra is present, which is how step 3's Previous button returns
 * the user to the second panel. Previous and Skip start steps 1 and 3, pass FROM along and finish
 * this screen; Connect opens the equipment settings screen on top and keeps this one. Each button
 * records its event name through CommonFc.sendEventTricker.
 */
package bodykey.main.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.main.ui.inbodyband.settings.SettingsEquipmentStep1Activity;

import com.dornetra.taiwan.R;

public class TutorialStep2 extends BaseActivity {
    private String fromStr = "";
    private RelativeLayout layoutStep1, layoutStep2;
    private ImageView btn_back;
    private TextView tv_prev1,tv_next1,tv_prev2,tv_next2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_step2);

        // Null when the extra is missing; it must be read before the back-image check below, which
        // depends on it.
        fromStr = getIntent().getStringExtra("FROM");

        setTitle();
        
        layoutStep1 = (RelativeLayout) findViewById(R.id.layoutStep1);
        layoutStep2 = (RelativeLayout) findViewById(R.id.layoutStep2);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonFc.sendEventTricker(mContext,"TutorialStep2");
            }
        });

        tv_prev1 = (TextView)findViewById(R.id.tv_prev1);
        tv_next1 = (TextView)findViewById(R.id.tv_next1);
        tv_prev2 = (TextView)findViewById(R.id.tv_prev2);
        tv_next2 = (TextView)findViewById(R.id.tv_next2);

        // Each label is wrapped in u tags and parsed by Html.fromHtml so the Previous and Skip
        // texts show underlined.
        tv_prev1.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_previous) + "</u>"));
        tv_next1.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_skip) + "</u>"));
        tv_prev2.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_previous) + "</u>"));
        tv_next2.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_skip) + "</u>"));


        if (fromStr == null || fromStr.equals("") || !"SETTING".equals(fromStr)) {
            btn_back.setVisibility(View.GONE);
        }

        // Only presence is checked: any non-null OPTION value, such as the "2" sent by step 3,
        // selects panel 2.
        if(getIntent().getStringExtra("OPTION") != null) {

            currentStep(2);
        }
        else
            currentStep(1);
    }

    public void onClickConnect(View v) {
        Intent mIntent = new Intent(this, SettingsEquipmentStep1Activity.class);
        // Passes BFROMTUTORIAL true, add false and equip 3; this screen is not finished, so
        // returning from the equipment screen lands back here.
        mIntent.putExtra("BFROMTUTORIAL", true);
        mIntent.putExtra("add", false);
        mIntent.putExtra("equip", 3);
        startActivity(mIntent);

        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step2_Connect");
    }

    public void onClickPrevious(View v)
    {
        Intent mIntent = new Intent(this, TutorialStep1.class);
        mIntent.putExtra("FROM", fromStr);
        startActivity(mIntent);
        finish();

        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step2_Prev");
    }

    public void onClickSkip(View v)
    {
        Intent mIntent = new Intent(this, TutorialStep3.class);
        mIntent.putExtra("FROM", fromStr);
        startActivity(mIntent);
        finish();

        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step2_Skip");
    }
    public void onClickGoStep1(View v) {
        currentStep(1);
    }

    public void onClickGoStep2(View v) {
        currentStep(2);
    }
    /**
     * Hides both panels first and then shows the requested one, so any value other than 1 or 2
     * leaves both hidden.
     */
    private void currentStep(int current) {
        layoutStep1.setVisibility(View.GONE);
        layoutStep2.setVisibility(View.GONE);

        switch (current) {
            case 1:
                layoutStep1.setVisibility(View.VISIBLE);
                break;
            case 2:
                layoutStep2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
