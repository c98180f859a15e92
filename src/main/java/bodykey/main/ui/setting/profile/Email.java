/*
 * Shows the email profile screen locked to portrait, then calls the inherited setTitle() followed
 * by define() and init().
 */
package bodykey.main.ui.setting.profile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;

import com.dornetra.taiwan.R;

public class Email extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_email);

        setTitle();
        define();
        init();
    }

    /**
     * define and init have empty bodies, so nothing is bound beyond the layout itself.
     */
    private void define() {

    }


    private void init() {

    }

}
