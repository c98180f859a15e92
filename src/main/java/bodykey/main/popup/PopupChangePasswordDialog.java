/*
 * Collects a new password twice and checks it before handing it back. Pressing OK runs isValid,
 * which clears old notices and shows a notice under each field that fails. Only when every check
 * passes does the click hand the trimmed password to the OnDialogResult callback and dismiss the
 * dialog. The callback is optional: with none set, a valid entry still closes the dialog.
 */
package bodykey.main.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornetra.taiwan.R;

public class PopupChangePasswordDialog extends Dialog {
	private EditText etNewPassword;
	private EditText etConfirmPassword;
	private Button btnOk;
	private TextView tvNewPasswordNotice;
	private TextView tvRetypePasswordNotice;
	private Context mContext;
	
	public PopupChangePasswordDialog(Context context) {		
		super(context, android.R.style.Theme_Translucent_NoTitleBar); //去掉Dialog的標題
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.popup_change_password);
		
		btnOk = (Button) findViewById(bodykey.bodykey.R.id.btnOk);
		// The dialog closes only on valid input. On invalid input it stays open with the notices
		// shown. The callback gets the trimmed text that was checked, as sign-in trims the password.
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				if(isValid()){
					if(mDialogResult != null){
						mDialogResult.finish(etNewPassword.getText().toString().trim());
					}
					dismiss();
				}
			}
		});
		// These views are looked up after the OK listener is attached. That works because isValid
		// reads them only on a click, and no click can come before onCreate ends.
		etNewPassword = (EditText) findViewById(R.id.etNewPassword);
		etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
		tvNewPasswordNotice = (TextView) findViewById(R.id.tvNewPasswordNotice);
		tvRetypePasswordNotice = (TextView) findViewById(R.id.tvRetypePasswordNotice);
	}
	
	/**
	 * Returns true only when both trimmed entries are 4 to 20 characters long and equal. Lengths
	 * are counted after trimming, so "  ab  " counts as 2 and fails the minimum.
	 */
	private boolean isValid(){
		boolean result = true;
		boolean isDataOK = true;
		
		// reset textview
		tvNewPasswordNotice.setVisibility(View.INVISIBLE);
		tvRetypePasswordNotice.setVisibility(View.INVISIBLE);		
		
		String afterPassword = etNewPassword.getText().toString().trim();
		String confirmPassword = etConfirmPassword.getText().toString().trim();
		
		// check not null
		if(afterPassword.length() == 0 && confirmPassword.length() == 0){
			tvNewPasswordNotice.setText(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_change_password_warn_new));
			tvNewPasswordNotice.setVisibility(View.VISIBLE);
			tvRetypePasswordNotice.setText(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_change_password_warn_new));
			tvRetypePasswordNotice.setVisibility(View.VISIBLE);
			result = false;
			return result;
		}else if(afterPassword.length() > 0 && confirmPassword.length() == 0){
			tvRetypePasswordNotice.setText(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_change_password_warn_retype));
			tvRetypePasswordNotice.setVisibility(View.VISIBLE);
			result = false;
			return result;
		}else if(afterPassword.length() == 0 && confirmPassword.length() > 0){
			tvNewPasswordNotice.setText(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_change_password_warn_new));
			tvNewPasswordNotice.setVisibility(View.VISIBLE);
			result = false;
			return result;
		}
		
		// check min length
		if(afterPassword.length() < 4){
			tvNewPasswordNotice.setText(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_change_password_warn_min_text));
			tvNewPasswordNotice.setVisibility(View.VISIBLE);
			isDataOK = false;
		}else if(afterPassword.length() > 20){
			// check max length
			tvNewPasswordNotice.setText(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_change_password_warn_max_text));
			tvNewPasswordNotice.setVisibility(View.VISIBLE);
			isDataOK = false;
		}

		// check min length
		if(confirmPassword.length() < 4){
			tvRetypePasswordNotice.setText(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_change_password_warn_min_text));
			tvRetypePasswordNotice.setVisibility(View.VISIBLE);
			isDataOK = false;
		}else if(confirmPassword.length() > 20){
			// check max length
			tvRetypePasswordNotice.setText(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_change_password_warn_max_text));
			tvRetypePasswordNotice.setVisibility(View.VISIBLE);
			isDataOK = false;
		}
				
		// check both entries match
		if(!isDataOK){
			result = false;
			return result;	
		}else{

			if(!afterPassword.equals(confirmPassword)){
				tvRetypePasswordNotice.setText(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_change_password_warn_not_match));
				tvRetypePasswordNotice.setVisibility(View.VISIBLE);
				isDataOK = false;
			}		
			
			result = isDataOK;
			return result;
		}
	}
	
	/**
	 * Receives the validated password. Set it with setDialogResult before the user presses OK.
	 */
	OnDialogResult mDialogResult;
	
	public void setDialogResult(OnDialogResult dialogResult){
		mDialogResult = dialogResult;
	}

	public interface OnDialogResult{
		void finish(String password);
	}
}
