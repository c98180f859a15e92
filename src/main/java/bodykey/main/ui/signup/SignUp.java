/*
 * Presents the sign-up choices: four buttons all use this activity as their click listener, and
 * onClick routes each tap by view id. Three choices open another activity (mobile-number step one,
 * the other sign-up screen, the privacy policy). The fourth closes this screen. The layout must be
 * inflated before define() runs, because the buttons are looked up in it.
 */
package bodykey.main.ui.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import bodykey.base.common.CommonFc;
import bodykey.bodykey.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.main.ui.signup.bodykey.SignUpBodykey;
import bodykey.main.ui.signup.mobile.SignUpMobileStep1;
import bodykey.main.ui.signup.privacypolicy.SignUpPrivacyPolicy;

public class SignUp extends BaseActivity implements View.OnClickListener
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        CommonFc.log( getClass() );
        super.onCreate( savedInstanceState );
        // Must come before define(). Until a layout is set, findViewById returns null, and the
        // setOnClickListener calls there would throw.
        setContentView( R.layout.layout_bodykeychallengeapp_main_ui_signup_signup );
        setTitle();
        define();
    }

    /**
     * Each button that onClick handles has to be registered here, or its taps never reach the
     * dispatcher.
     */
    private void define()
    {
        Button btnSignupMobile = (Button) findViewById( R.id.btn_main_ui_signup_with_mobilenumber );
        btnSignupMobile.setOnClickListener( this );

        Button btnSignupBodykey = (Button) findViewById( R.id.btn_main_ui_signup_with_bodykey );
        btnSignupBodykey.setOnClickListener( this );

        Button btnSignupAgreeTerms = (Button) findViewById( R.id.btn_main_ui_signup_agree_terms );
        btnSignupAgreeTerms.setOnClickListener( this );

        Button btnSignupAlreadyMember = (Button) findViewById( R.id.btn_main_ui_signup_alreadymember );
        btnSignupAlreadyMember.setOnClickListener( this );
    }

    private void onClickSignupMobile()
    {
        Intent intent = new Intent( this , SignUpMobileStep1.class );
        startActivity( intent );
    }

    private void onClickSignupBodykey()
    {
        Intent intent = new Intent( this , SignUpBodykey.class );
        startActivity( intent );
    }

    private void onClickAgreeTerms()
    {
        Intent intent = new Intent( this , SignUpPrivacyPolicy.class );
        startActivity( intent );
    }

    /**
     * finish() removes this screen, so the user returns to whichever activity opened it; no new
     * screen is started.
     */
    private void onClickAlreaddyMember()
    {
        finish();
    }

    @Override
    public void onClick( View v )
    {
        // Only the four registered ids match a branch; any other view id falls through and nothing
        // happens.
        int id = v.getId();
        if( id == R.id.btn_main_ui_signup_with_mobilenumber )
        {
            onClickSignupMobile();
        }
        else if( id == R.id.btn_main_ui_signup_with_bodykey )
        {
            onClickSignupBodykey();
        }
        else if( id == R.id.btn_main_ui_signup_agree_terms )
        {
            onClickAgreeTerms();
        }
        else if( id == R.id.btn_main_ui_signup_alreadymember )
        {
            onClickAlreaddyMember();
        }
    }
}
