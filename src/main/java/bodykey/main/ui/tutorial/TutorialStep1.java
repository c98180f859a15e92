/*
 * Shows the first tutorial panel and sends the user on to later steps, forwarding the FROM intent
 * extra to each next screen so the whole chain can check whether it was opened with the value
 * "SETTING". The back image and the system back key close this screen only in that case; otherwise
 * the header back image is hidden and back presses are ignored. Next replaces this screen with
 * step 2, while Skip opens step 3 and leaves this one on the stack.
 */
package bodykey.main.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;

import com.dornetra.taiwan.R;

public class TutorialStep1 extends BaseActivity {
    private String fromStr = "";
    private RelativeLayout layoutStep1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_step1);
        setTitle();

        // getStringExtra returns null when no FROM extra was sent; the checks below and in
        // onBackPressed use "SETTING".equals, which handles null.
        fromStr = getIntent().getStringExtra("FROM");

        layoutStep1 = (RelativeLayout) findViewById(R.id.layoutStep1);
        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The three tests together amount to "not SETTING", so the back image stays visible only
        // for that value.
        if (fromStr == null || fromStr.equals("") || !"SETTING".equals(fromStr)) {
            btn_back.setVisibility(View.GONE);
        }
        currentStep(1);
    }

    @Override
    public void onBackPressed() {
        if ("SETTING".equals(fromStr)) {
            super.onBackPressed();
        }
    }

    public void onClickGoStep1(View v) {
        currentStep(1);
    }

    private void currentStep(int current) {

        layoutStep1.setVisibility(View.GONE);

        switch (current) {
            case 1:
                layoutStep1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void onClickSkip(View v) {
        Intent mIntent = new Intent(this, TutorialStep3.class);
        mIntent.putExtra("FROM", fromStr);
        startActivity(mIntent);
        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step1_Skip");
    }

    public void onClickNextStep(View v) {
        Intent mIntent = new Intent(this, TutorialStep2.class);
        mIntent.putExtra("FROM", fromStr);
        startActivity(mIntent);
        finish();
        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step1_Next");
    }
}
