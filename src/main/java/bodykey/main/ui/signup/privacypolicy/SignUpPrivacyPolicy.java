/*
 * Shows the privacy policy screen: onCreate passes the class to CommonFc.log, inflates the layout
 * and calls define, which makes the shared header's back image finish the activity and sets the
 * header title to the privacy policy string.
 */
package bodykey.main.ui.signup.privacypolicy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.bodykey.R;
import bodykey.challenge.base.activity.BaseActivity;

public class SignUpPrivacyPolicy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signup_privacypolicy);
        // define must run after setContentView, because findViewById only searches the inflated
        // layout and returns null before it.
        define();

    }

    private void define(){
        ImageView btnHeaderBack = (ImageView) findViewById(bodykey.base.R.id.btn_common_ui_header_back);
        btnHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(bodykey.base.R.id.tv_common_ui_header_title);
        textView.setText(bodykey.base.R.string.bodykeychallengeapp_main_ui_privacypolicy_title);

        TextView tv_privacy = (TextView) findViewById(R.id.tv_main_ui_main_signup_privacypolicy);
    }

}
