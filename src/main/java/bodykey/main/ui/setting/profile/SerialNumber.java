/*
 * Sets or changes the user's master code through two chained requests. OK first sends the code,
 * the stored email and the user's country to ClsMainUrl's validation call. Only Result "1" copies
 * the code into the cached user info and starts a ModifyProfile request of kind MASTERCODE. Any
 * other result shows the server's Msg under the field, and the text watcher hides it again on the
 * next edit.
 */
package bodykey.main.ui.setting.profile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class SerialNumber extends BaseActivity {

	private EditText etMasterCode;
	private TextView tvMasterCodeNotice;
	private TextView tvMasterCodeDate;
	private Button btnMasterOk;

	/**
	 * setLayout must come before init. A non-empty cached code is put in with setText, which fires
	 * the watcher, and the watcher uses tvMasterCodeNotice and btnMasterOk. The same call enables
	 * OK.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_serial_number);
		setTitle();
		setLayout();
		init();
	}

	private void setLayout() {
		etMasterCode = (EditText) findViewById(R.id.etMasterCode);
		etMasterCode.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				tvMasterCodeNotice.setVisibility(View.GONE);
				if (s.length() > 0) {
					btnMasterOk.setEnabled(true);
				} else {
					btnMasterOk.setEnabled(false);
				}
			}
		});
		tvMasterCodeNotice = (TextView) findViewById(R.id.tvMasterCodeNotice);
		tvMasterCodeNotice.setVisibility(View.GONE);
		tvMasterCodeDate = (TextView) findViewById(R.id.tvMasterCodeDate);
		btnMasterOk = (Button) findViewById(R.id.btnMasterOk);
	}

	private void init() {
		String materCodeStr = BodykeyChallengeApp.MainData.getUserInfo().getMasterCode();
		if(!TextUtils.isEmpty(materCodeStr)){
			etMasterCode.setText(materCodeStr);
		}
	}

	public void onClickOk(View v) {
		requestAmwaySEA_ValidationMasterCode();
		CommonFc.sendEventTricker(mContext, "Evt_MasterCode_Ok");
	}
	
	//Master Code 유효성 체크 후 응답이 성공일 경우 등록
	private void requestAmwaySEA_ValidationMasterCode() {
		// The Handler below is created on the UI thread, so the reply is handled there. The dialog
		// closes before either branch runs.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject input = new JSONObject();
		String materCodeStr = etMasterCode.getText().toString();
		try {
			input.putOpt("email", NemoPreferManager.getMyEmail(mContext));
			input.putOpt("code", materCodeStr);
			input.putOpt("country", BodykeyChallengeApp.MainData.getUserInfo().getCountry());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.AmwaySEA_ValidationMasterCode(new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					requestAmwaySEA_ValidationMasterCodeSuccess(response);
				} else {
					Toast.makeText(
							mContext,
							(String) getText(bodykey.base.R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
					
				}
			}
		}, input);
	}

	private void requestAmwaySEA_ValidationMasterCodeSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = null;
		JSONObject jObj = null;
		stringBuilder = (StringBuilder) response.getData();
		
		try {
			jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("Result");
			String errorMsg = jObj.getString("Msg");
			
			// The cached user info takes the new code as soon as validation passes, before the
			// profile update below has answered. A failed update therefore still leaves the new
			// code in the cache.
			if("1".equals(isSuccess)){
				String materCodeStr = etMasterCode.getText().toString();
				BodykeyChallengeApp.MainData.getUserInfo().setMasterCode(materCodeStr);
				requestModifyProfile();
			}else{
				tvMasterCodeNotice.setVisibility(View.VISIBLE);
				tvMasterCodeNotice.setText(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//사용자 정보 수정(마스터 코드)
	private void requestModifyProfile() {
		// This opens a second loading dialog; the validation handler closed the first one before
		// getting here. The code is read from the field again, not from the cache.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject input = new JSONObject();
		String materCodeStr = etMasterCode.getText().toString();
		
		try {
			input.putOpt("ModifyKind", "MASTERCODE");
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("MasterCode", materCodeStr);
			input.putOpt("TelHp", BodykeyChallengeApp.MainData.getUserInfo().getTelHp());
		} catch (Exception e) {
			e.printStackTrace();
		}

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
	 * Only failure is reported. When IsSuccess is "true", no message appears and the screen stays
	 * open. If IsSuccess, Data or ErrorMsg is missing, getString throws, and the catch only prints
	 * the stack trace.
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
			
			if(!"true".equals(isSuccess)){
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
