/*
 * Fourth tutorial screen: it offers the goal screen and moves the user between steps 3 and 5. Goal
 * opens the Goal activity with FROMTUTORIAL set to true and keeps this screen on the stack, so
 * closing the goal screen returns here. Previous starts step 3 and Skip starts step 5, each
 * passing FROM on and finishing this screen. The header back image closes the screen and is
 * visible only when FROM equals "SETTING".
 */
package bodykey.main.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.main.ui.setting.Goal;

import com.dornetra.taiwan.R;

public class TutorialStep4 extends BaseActivity {
    private String fromStr = "";
    private ImageView btn_back;
    private TextView tv_prev1,tv_next1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_step4);
        // Read after setContentView but before the back-image check that depends on it; null when
        // the caller sent no FROM extra.
        fromStr = getIntent().getStringExtra("FROM");
        setTitle();
        setLayout();

        tv_prev1 = (TextView)findViewById(R.id.tv_prev1);
        tv_next1 = (TextView)findViewById(R.id.tv_next1);

        tv_prev1.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_previous) + "</u>"));
        tv_next1.setText(Html.fromHtml("<u>" + getString(bodykey.base.R.string.common_skip) + "</u>"));
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonFc.sendEventTricker(mContext,"TutorialStep3");
            }
        });

        if (fromStr == null || fromStr.equals("") || !"SETTING".equals(fromStr)) {
            btn_back.setVisibility(View.GONE);
        }
    }

    private void setLayout() {
    }

    public void onClickGoal(View v) {
        Intent mIntent = new Intent(this, Goal.class);
        mIntent.putExtra("FROMTUTORIAL", true);
        startActivity(mIntent);

        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step4_Goal");
    }


    public void onClickPrevious(View v)
    {
        // Step 3 reads no OPTION extra, so only FROM is forwarded.
        Intent mIntent = new Intent(this, TutorialStep3.class);
        mIntent.putExtra("FROM", fromStr);
        startActivity(mIntent);
        finish();

        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step4_Prev");

    }
    public void onClickSkip(View v)
    {
        Intent mIntent = new Intent(this, TutorialStep5.class);
        mIntent.putExtra("FROM", fromStr);
        startActivity(mIntent);
        finish();
        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step4_Skip");
    }

}
