/*
 * Sign-in screen with mobile-number and password fields, a header back button and two buttons.
 * onCreate inflates the layout, then define() caches the text fields and makes this activity the
 * listener for the clickable views. onClick then routes taps by id: back finishes the activity,
 * and forgot-password opens ForgotPassword with a view-type extra.
 */
package bodykey.main.ui.signup.bodykey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.bodykey.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.main.ui.forgotpassword.ForgotPassword;

public class SignUpBodykey extends BaseActivity implements View.OnClickListener
{
    /**
     * Cached in define() so other methods can reach the inputs without looking them up again.
     */
    private EditText etMobilenumber;
    private EditText etPassword;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        CommonFc.log( getClass() );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.layout_bodykeychallengeapp_main_ui_signupbodykey_signupbodykey );
        define();
        init();
    }

    private void define()
    {
        // The shared header views take their ids and title string from bodykey.base.R, not this
        // module's R, so those references spell out the full class name.
        ImageView btnHeaderBack = (ImageView) findViewById( bodykey.base.R.id.btn_common_ui_header_back );
        btnHeaderBack.setOnClickListener( this );
        TextView tvTitle = (TextView) findViewById( bodykey.base.R.id.tv_common_ui_header_title );
        tvTitle.setText( bodykey.base.R.string.bodykeychallengeapp_main_ui_signupbodykey_title );

        etMobilenumber = (EditText) findViewById( R.id.et_main_ui_signupbodykey_mobile_number );
        etPassword = (EditText) findViewById( R.id.et_main_ui_signupbodykey_password );

        Button btnSinin = (Button) findViewById( R.id.btn_main_ui_signupbodykey_signin );
        btnSinin.setOnClickListener( this );

        // The view is cast to Button, so the layout element with this id must be a Button or a
        // subclass, or the cast throws ClassCastException.
        Button btnForgotPassword = (Button) findViewById( R.id.tv_main_ui_signupbodykey_forgotpassword );
        btnForgotPassword.setOnClickListener( this );
    }

    private void init()
    {

    }

    private void onClickForgotPassword()
    {
        Intent intent = new Intent( this , ForgotPassword.class );
        // ForgotPassword receives the string extra "viewType" set to "viewTypePhonenumber", and
        // must read it under exactly that key.
        intent.putExtra( "viewType" , "viewTypePhonenumber" );
        startActivity( intent );
    }

    @Override
    public void onClick( View v )
    {
        int id = v.getId();
        // The header back arrow ends this activity and does nothing else.
        if( id == bodykey.base.R.id.btn_common_ui_header_back )
        {
            finish();
        }
        else if( id == R.id.btn_main_ui_signupbodykey_signin )
        {
            // sign-in button has no action
        }
        else if( id == R.id.tv_main_ui_signupbodykey_forgotpassword )
        {
            onClickForgotPassword();
        }
    }
}
