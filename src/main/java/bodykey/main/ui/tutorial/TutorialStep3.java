/*
 * Third tutorial screen, with a single panel and no panel switching. Previous goes back to step 2
 * with OPTION set to "2" so that screen opens on its second panel; Skip moves on to step 4. Both
 * forward FROM, finish this screen and record an event name, and the header back image is visible
 * only when FROM is "SETTING".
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

import com.dornetra.taiwan.R;

public class TutorialStep3 extends BaseActivity {
    private String fromStr = "";
    private ImageView btn_back;
    private TextView tv_prev1,tv_next1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_step3);
        // FROM is null when the extra is absent; the back-image check below treats that like any
        // other value that is not SETTING.
        fromStr = getIntent().getStringExtra("FROM");
        setTitle();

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
    public void onClickGoal(View v) {
    }


    public void onClickPrevious(View v)
    {
        Intent mIntent = new Intent(this, TutorialStep2.class);
        mIntent.putExtra("FROM", fromStr);
        // Step 2 only tests OPTION for null, so the value "2" itself is never compared there.
        mIntent.putExtra("OPTION", "2");
        startActivity(mIntent);
        finish();

        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step3_Prev");
    }
    public void onClickSkip(View v)
    {
        Intent mIntent = new Intent(this, TutorialStep4.class);
        mIntent.putExtra("FROM", fromStr);
        startActivity(mIntent);
        finish();
        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step3_Skip");
    }

}
