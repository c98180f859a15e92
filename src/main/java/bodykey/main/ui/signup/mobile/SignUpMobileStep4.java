/*
 * Collects an optional master code during mobile sign-up and decides whether the server must check
 * it before SignUpMobileStep5 opens. init returns to SignUpMobileStep1 when the shared user info
 * is missing; otherwise it prefills and locks the field from a stored code. onClickNext clears the
 * code for new users or an empty field and continues. It keeps a locked code as it is and sends an
 * edited code for validation. The request posts code, email and country. Its handler closes the
 * loading dialog, then either shows a network toast or parses Result and Msg to continue or show a
 * notice.
 */
package bodykey.main.ui.signup.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.dornetra.taiwan.R;

import org.json.JSONObject;

public class SignUpMobileStep4 extends BaseActivity implements View.OnClickListener{

	private EditText etMasterCode;
	private TextView tvMasterCodeNotice;
	private ImageView ivMasterCodeNotice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_signupmobilestep4);
		setTitle();
		
		etMasterCode = (EditText) findViewById(R.id.etMasterCode);
		// init's setText also fires this watcher, so the notice views must already be looked up
		// before init() runs.
		etMasterCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit hides the notice from an earlier failed validation.
				tvMasterCodeNotice.setVisibility(View.GONE);
				ivMasterCodeNotice.setVisibility(View.GONE);
			}
		});
		tvMasterCodeNotice = (TextView) findViewById(R.id.tvMasterCodeNotice);
		ivMasterCodeNotice = (ImageView) findViewById(R.id.ivMasterCodeNotice);

		tvMasterCodeNotice.setVisibility(View.GONE);
		ivMasterCodeNotice.setVisibility(View.GONE);

		init();
	}

	private void init() {
		if(BodykeyChallengeApp.MainData == null || BodykeyChallengeApp.MainData.getUserInfo() == null){
			Intent intent = new Intent(SignUpMobileStep4.this, SignUpMobileStep1.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		
		try {
			// Only a non-empty stored code is shown and locked; an empty one leaves the field
			// editable.
			if(BodykeyChallengeApp.MainData.getUserInfo().getMasterCode() != null) {
				String masterCode = BodykeyChallengeApp.MainData.getUserInfo().getMasterCode();
				if(!"".equals(masterCode)){
					etMasterCode.setText(masterCode);
					etMasterCode.setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case (bodykey.base.R.id.btn_common_ui_header_back):
			finish();
			break;
		}
	}
	
	public void onClickNext(View v) {
        String materCodeStr = etMasterCode.getText().toString();

        // A new user ("1") skips the code: any typed text is dropped and the stored code cleared.
        if ("1".equals(BodykeyChallengeApp.MainData.getUserInfo().getIsNewUser())) {
            BodykeyChallengeApp.MainData.getUserInfo().setMasterCode("");

            Intent intent = new Intent(SignUpMobileStep4.this, SignUpMobileStep5.class);
            startActivity(intent);

        } else {
            if (!"".equals(materCodeStr)) {

                // Codes containing Hangul are ignored
                if (materCodeStr.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
                    return;
                }

                // A locked field holds the prefilled code. It is not sent for validation, and the
                // stored code is kept.
                if (etMasterCode.isEnabled()) {
                    requestAmwaySEA_ValidationMasterCode();
                } else {
                    BodykeyChallengeApp.MainData.getUserInfo().setMasterCode(materCodeStr);
                    Intent intent = new Intent(SignUpMobileStep4.this, SignUpMobileStep5.class);
                    startActivity(intent);
                }

            } else {
                // An empty field clears the stored code and moves on without a server call.
                BodykeyChallengeApp.MainData.getUserInfo().setMasterCode("");

                Intent intent = new Intent(SignUpMobileStep4.this, SignUpMobileStep5.class);
                startActivity(intent);
            }
        }
	}

	private void requestAmwaySEA_ValidationMasterCode() {

        // The handler closes this dialog on both outcomes.
        CommonFc.loadingDialogOpen(mContext);

		JSONObject input = new JSONObject();
		
		ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();
		
		String materCodeStr = etMasterCode.getText().toString();
		
		try {
			// putOpt skips null values, so a null email or country leaves that key out of the
			// request.
			input.putOpt("code", materCodeStr);
			input.putOpt("email", userInfo.getEmail());
			input.putOpt("country",userInfo.getCountry());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The Handler is created on the UI thread during the click, so handleMessage can touch
		// views; msg.obj is expected to be a ClsResponseCode.
		ClsMainUrl.AmwaySEA_ValidationMasterCode(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				
				// isSuccess covers the network call only; the server's own verdict is read in the
				// success method.
				if(response.isSuccess()) {
					requestAmwaySEA_ValidationMasterCodeSuccess(response);
				}else {
					Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	
	private void requestAmwaySEA_ValidationMasterCodeSuccess(ClsResponseCode response) {

		// The body is JSON shaped like {"Result":"1","Msg":"..."}.
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			
			String isSuccess = "false";
			// Only Result "1" is accepted; a missing key throws JSONException, caught below, and
			// the screen stays as it was.
			if(jObj.getString("Result").equals("1")){
				isSuccess = "true"; 
			}
			// Msg is read before branching, so a reply without Msg also ends in the catch even
			// when Result is "1".
			String errorMsg = jObj.getString("Msg");
			
			if("true".equals(isSuccess)) {
			
				// The field is read again when the response arrives, so the current text is what
				// gets stored.
				String materCodeStr= etMasterCode.getText().toString();
				BodykeyChallengeApp.MainData.getUserInfo().setMasterCode(materCodeStr);
				
				Intent intent = new Intent(SignUpMobileStep4.this, SignUpMobileStep5.class);
				startActivity(intent);
				
				tvMasterCodeNotice.setVisibility(View.GONE);
				ivMasterCodeNotice.setVisibility(View.GONE);
			}
			else {
				tvMasterCodeNotice.setVisibility(View.VISIBLE);
				ivMasterCodeNotice.setVisibility(View.VISIBLE);
				
				// This exact English message is swapped for the localized invalid-code string; any
				// other message is shown as the server sent it.
				if("This code is invalid.".equalsIgnoreCase(errorMsg))
				{
					tvMasterCodeNotice.setText(getString(bodykey.base.R.string.error_code_invalid));
				}
				else
				{
					tvMasterCodeNotice.setText(errorMsg);	
				}
				
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onClickBack (View v) {
		finish();
	}
	
}
