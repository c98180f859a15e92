/*
 * Lets a user ask for a password reset by email or by phone number. The intent's viewType extra is
 * read in define. It sets the hint and the input type, and onClickSubmit uses it to pick the
 * submit path: the phone constant selects the phone request, and any other value selects email.
 * Each submit checks connectivity, shows a loading dialog and passes a Handler to ClsMainUrl; that
 * handler's message carries a ClsResponseCode. When the transport succeeds, the JSON body's
 * IsSuccess decides between a confirmation popup showing the entered value and an error display.
 * Email errors appear inline and are cleared by the next edit, while phone errors appear as a
 * popup.
 */
package bodykey.main.ui.forgotpassword;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;

import com.dornetra.taiwan.R;

import org.json.JSONObject;

public class ForgotPassword extends BaseActivity implements View.OnClickListener{

	private EditText etUserinfo;
	
	/**
	 * Key and values for the extra that chooses the form; define reads it without a default, so
	 * callers are expected to supply it.
	 */
	public final static String INTENT_PARAM_VIEWTYPE = "viewType";
	public final static String INTENT_PARAM_VIEWTYPE_EMAIL = "viewTypeEmail";
	public final static String INTENT_PARAM_VIEWTYPE_MOBILENUMBER = "viewTypePhonenumber";
	
	private String viewType;
	
	private TextView tv_main_ui_forgotpassword_password_notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bodykeychallengeapp_main_ui_forgotpassword_forgotpassword);

		setTitle();
		
		define();
		init();
	}

	/**
	 * Any edit hides the error notice, so an old server error does not stay next to new input.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			tv_main_ui_forgotpassword_password_notice.setVisibility(View.GONE);
		}
	};

	private void define() {
		etUserinfo = (EditText)findViewById(R.id.et_main_ui_forgotpassword_userinfo);
		etUserinfo.addTextChangedListener(mTextWatcher);
		Intent intent = getIntent();
		viewType = intent.getStringExtra(INTENT_PARAM_VIEWTYPE);

		tv_main_ui_forgotpassword_password_notice=(TextView)findViewById(R.id.tv_main_ui_forgotpassword_password_notice);

		Log.e("~~~~~~~~~~~~~~~~~~~~~","viewType"+viewType);
		// Only an exact match with the phone constant gives the numeric field; every other value
		// falls back to the email form.
		if (viewType.equals(INTENT_PARAM_VIEWTYPE_MOBILENUMBER)) {
			etUserinfo.setHint(bodykey.base.R.string.bodykeychallengeapp_main_ui_forgotpassword_your_phonenumber);
			etUserinfo.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			etUserinfo.setHint(bodykey.base.R.string.bodykeychallengeapp_main_ui_forgotpassword_your_email);
			etUserinfo.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		Button btnSubmit = (Button)findViewById(R.id.btn_main_ui_forgotpassword_submit);
		btnSubmit.setOnClickListener(this);
		
	}

	private void init() {

	}
	
	/**
	 * Builds a title-less dialog with a transparent background that cannot be closed by touching
	 * outside it; it shows a fixed notice above the submitted email or phone, and Done only
	 * dismisses it.
	 */
	private void Popup( String email ){
		final Dialog m_dlg = new Dialog(this);
		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		m_dlg.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
		m_dlg.setContentView(bodykey.bodykey.R.layout.layout_bodykeychallengeapp_main_ui_forgotpassword_popup);
		m_dlg.setCanceledOnTouchOutside(false);
		
		TextView tvNotice = (TextView) m_dlg.findViewById(bodykey.bodykey.R.id.tv_base_popup_context);
		TextView tvEmail = (TextView) m_dlg.findViewById(bodykey.bodykey.R.id.tv_base_popup_context_email);
		tvNotice.setText(getResources().getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_forgotpassword_popup_forgotPassword_email));
		tvEmail.setText( email );
		Button btnDone = (Button) m_dlg.findViewById(bodykey.bodykey.R.id.btn_base_popup_positive);
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_dlg.dismiss();
				
			}
		});
		m_dlg.show();
	}

	private void submitMail() {
		final String email = etUserinfo.getText().toString();
		// The request is sent only when ClsNetworkCheck reports a connection.
		if(ClsNetworkCheck.isConnectable()){
			loadingDialogOpen();
			
			ClsMainUrl.ForgotPassword_Email(new Handler(){

				@Override
				public void handleMessage(Message msg) {
					// The loading dialog is closed on every reply before the result is checked;
					// when the transport fails, nothing further happens.
					loadingDialogClose();
					
					ClsResponseCode response = (ClsResponseCode) msg.obj;
					
					if (response.isSuccess()) {
						mailResponseSuccess(response, email);
					}
					
				}
				
			}, email);
		}
	}
	
	/**
	 * The response data is a StringBuilder holding JSON, and IsSuccess is compared with the string
	 * "true"; a parse error or a missing IsSuccess, Data or ErrorMsg key lands in the catch, which
	 * shows neither the popup nor an error.
	 */
	private void mailResponseSuccess( final ClsResponseCode response ,final String email) {
		
		StringBuilder stringBuilder = (StringBuilder) response.getData();

		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			
			// The value is discarded, but getString throws when Data is absent, so the reply must
			// contain that key.
			jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {
				
				Popup( email );
				
			} else {
				
				mailResponseFail( errorMsg);
				
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	
	}
	
	private void mailResponseFail( String errorMsg) {
		
		// CommonErrorCode turns the server's ErrorMsg into display text, which is shown in the
		// notice under the field.
		String errorStr = CommonErrorCode.error( mContext, errorMsg);
		tv_main_ui_forgotpassword_password_notice.setText(errorStr);
		tv_main_ui_forgotpassword_password_notice.setVisibility(View.VISIBLE);
		
	}
	
    private void submitPhone() {
        final String phone = etUserinfo.getText().toString();
        if(ClsNetworkCheck.isConnectable()){

			loadingDialogOpen();
            ClsMainUrl.ForgotPassword_Phone(new Handler(){

                @Override
                public void handleMessage(Message msg) {
					loadingDialogClose();

                    ClsResponseCode response = (ClsResponseCode) msg.obj;

                    if (response.isSuccess()) {
                    	phoneResponseSuccess(response, phone);
                    }

                }

            }, phone);
        }
    }

/**
 * Parses the phone reply with the same JSON rules as mailResponseSuccess; only the failure display
 * differs.
 */
private void phoneResponseSuccess(final ClsResponseCode response, final String phone) {
    StringBuilder stringBuilder = (StringBuilder) response.getData();

    try {
        JSONObject jObj = new JSONObject(stringBuilder.toString());
        String isSuccess = jObj.getString("IsSuccess");
        jObj.getString("Data");
        String errorMsg = jObj.getString("ErrorMsg");
        if ("true".equals(isSuccess)) {
        	Popup( phone );
        } else {
        	// Phone failures use a popup, whereas email failures use the inline notice.
        	CommonErrorCode.errorPopup(mContext, errorMsg);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

	/**
	 * Branches on viewType in the same way as define, so the request always matches the field's
	 * input type.
	 */
	private void onClickSubmit() {
		if (viewType.equals(INTENT_PARAM_VIEWTYPE_MOBILENUMBER)) {
			submitPhone();
		} else {
			submitMail();
		}
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// The shared header's back button ends the activity; the submit button starts the request
		// chosen by the form type.
		if (id == bodykey.base.R.id.btn_common_ui_header_back) {
			finish();
		} else if (id == R.id.btn_main_ui_forgotpassword_submit) {
			onClickSubmit();
		}
	}

}
