/*
 * Lets the signed-in user change their password. The save handler checks the current password, the
 * new password and its repeat, then posts a profile-modify request of kind PWD through
 * ClsMainUrl.ModifyProfile. The reply arrives on a Handler, which closes the loading dialog and,
 * if the transport succeeded, parses the JSON body. Only a body with IsSuccess "true" makes the
 * screen store the new password in preferences and in the cached user info, and then close.
 */
package bodykey.main.ui.setting.profile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.dornetra.taiwan.R;

import org.json.JSONObject;

public class Password extends BaseActivity {

	private EditText etBeforePassword;
	private TextView tvBeforePasswordNotice;
	private EditText etAfterPassword;
	private EditText etAfterPassword2;
	private TextView tvAfterPasswordNotice;
	private Button btnSave;

	/**
	 * define must run after setContentView, because its findViewById lookups need the inflated
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_password);
		setTitle();
		define();
		init();
	}

	private void define() {
		etBeforePassword = (EditText) findViewById(R.id.etBeforePassword);
		tvBeforePasswordNotice = (TextView) findViewById(R.id.tvBeforePasswordNotice);
		etAfterPassword = (EditText) findViewById(R.id.etAfterPassword);
		etAfterPassword2 = (EditText) findViewById(R.id.etAfterPassword2);
		tvAfterPasswordNotice = (TextView) findViewById(R.id.tvAfterPasswordNotice);
		btnSave = (Button) findViewById(bodykey.bodykey.R.id.btnSave);
	}

	private void init() {
		
	}
	
	/**
	 * Nothing is sent and no event is tracked unless every check in isValid passes; the notices
	 * set by isValid stay on screen until the next attempt.
	 */
	public void onClickSave(View v) {
		if(isValid()) {
			requestModifyProfile();
			CommonFc.sendEventTricker(mContext, "Evt_Password_Save");
		}
	}
	
	/**
	 * Every check runs even after one fails, so both notices can show at once. Each notice is
	 * hidden first and shown again only by a failing check. Lengths are counted after trim and
	 * must be 4 to 20 inclusive, so "  abcd " passes as "abcd".
	 */
	private boolean isValid() {
		boolean value = true;
		
		String beforePassword = etBeforePassword.getText().toString().trim();
		
		tvBeforePasswordNotice.setVisibility(View.GONE);
		if(beforePassword.length() < 4) {
			tvBeforePasswordNotice.setText(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_min));
			tvBeforePasswordNotice.setVisibility(View.VISIBLE);
			value = false;
		}else if(beforePassword.length() > 20) {
			tvBeforePasswordNotice.setText(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_max));
			tvBeforePasswordNotice.setVisibility(View.VISIBLE);
			value = false;
		}

		String afterPassword = etAfterPassword.getText().toString().trim();
		String afterPassword2 = etAfterPassword2.getText().toString().trim();
		tvAfterPasswordNotice.setVisibility(View.GONE);
		if(afterPassword.length() < 4) {
			tvAfterPasswordNotice.setText(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_min));
			tvAfterPasswordNotice.setVisibility(View.VISIBLE);
			value = false;
		}else if(afterPassword.length() > 20) {
			tvAfterPasswordNotice.setText(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_max));
			tvAfterPasswordNotice.setVisibility(View.VISIBLE);
			value = false;
		}
		// This check runs after the length check and writes to the same notice, so its text
		// replaces a length message. For example, new "abc" with repeat "abcd" ends up showing
		// only the mismatch text.
		if(!afterPassword.equals(afterPassword2)) {
			tvAfterPasswordNotice.setText(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_change_password_warn_not_match));
			tvAfterPasswordNotice.setVisibility(View.VISIBLE);
			value = false;
		}
		
		return value;
	}
	
	private void requestModifyProfile() {
		CommonFc.loadingDialogOpen(mContext);

		JSONObject input = new JSONObject();
		// The fields are read again here with the same trim as in isValid, so the values sent are
		// the ones that were checked.
		String beforePassword = etBeforePassword.getText().toString().trim();
		String afterPassword = etAfterPassword.getText().toString().trim();
		
		try {
			input.putOpt("ModifyKind", "PWD");
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("Pwd", beforePassword);
			input.putOpt("ChangePWD", afterPassword);
			input.putOpt("TelHp", BodykeyChallengeApp.MainData.getUserInfo().getTelHp());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The no-argument Handler binds to the calling thread's looper, here the UI thread, so
		// handleMessage may touch views and show a Toast. The dialog is closed before either
		// branch runs.
		ClsMainUrl.ModifyProfile(new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					ModifyProfileSuccess(response);
				} else {
					Toast.makeText(
							mContext,
							(String) getText(bodykey.base.R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}

	/**
	 * response.isSuccess covers only the transport; the body's IsSuccess field decides the
	 * outcome. getString throws when IsSuccess, Data or ErrorMsg is missing, and the catch only
	 * prints it, so nothing is saved and the screen stays open.
	 */
	private void ModifyProfileSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = null;
		JSONObject jObj = null;
		stringBuilder = (StringBuilder) response.getData();
		
		try {
			jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			
			if("true".equals(isSuccess)){
				NemoPreferManager.setMyPass(mContext, etAfterPassword.getText().toString().trim());
				BodykeyChallengeApp.MainData.getUserInfo().setPwd(etAfterPassword.getText().toString().trim());
				finish();
			}else{
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
