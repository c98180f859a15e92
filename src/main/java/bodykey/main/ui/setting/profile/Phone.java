/*
 * Changes the account's mobile number in two steps. The number typed into etMasterCode is sent
 * with the stored old number, the language and the email through InbodyMainUrl.SetUpdate_AuthNum.
 * Once the reply has Result "1", clicking the popup swaps the number row for the auth-code row.
 * The code is then sent with both numbers through SetUpdate_Loginid. On success, clicking the
 * popup saves the new number as the phone and the login id, in preferences and in the cached user
 * info, and closes the screen. Both requests and the final save read the number from etMasterCode
 * again.
 */
package bodykey.main.ui.setting.profile;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.dornetra.taiwan.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Phone extends BaseActivity {

	/**
	 * Holds the new mobile number despite its name; it must keep its text through both steps.
	 */
	private EditText etMasterCode;
	private TextView tvMasterCodeNotice;
	private Button btnMasterOk;
	private EditText etAuthCode;
	private Button btnConfirm;
	/**
	 * Step one is ly_mobile_number with btnMasterOk, and step two is ly_auth_code with btnConfirm.
	 * init and the send-success popup always show one pair and hide the other.
	 */
	private LinearLayout ly_mobile_number;
	private LinearLayout ly_auth_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_phone);
		setTitle();
		setLayout();
		init();
	}

	private void setLayout() {
		etMasterCode = (EditText) findViewById(R.id.etMasterCode);
		// The watcher uses tvMasterCodeNotice and btnMasterOk, which are assigned further down.
		// This works because it runs only on a text change, after setLayout has returned. Any edit
		// hides the notice, and OK is enabled only while the field is not empty.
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
		btnMasterOk = (Button) findViewById(R.id.btnMasterOk);
		ly_mobile_number = (LinearLayout) findViewById(R.id.ly_mobile_number);
		ly_auth_code = (LinearLayout) findViewById(R.id.ly_auth_code);

		etAuthCode = (EditText) findViewById(R.id.etAuthCode);
		etAuthCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					btnConfirm.setEnabled(true);
				} else {
					btnConfirm.setEnabled(false);
				}
			}
		});
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		
		TextView tvResend = (TextView) findViewById(R.id.tvResend);
		// Resend reuses the step-one request with bReTry true, so its success popup only reports
		// the resend and leaves step two showing. It tracks the same event name as the OK button.
		tvResend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSetUpdate_AuthNum(true);
				CommonFc.sendEventTricker(mContext, "Evt_SetUpdate_AuthNum_Ok");
			}
		});
	}

	/**
	 * The screen always starts on step one; only the send-success popup switches it to step two.
	 */
	private void init() {
		//Mobile Number
		ly_mobile_number.setVisibility(View.VISIBLE);
		btnMasterOk.setVisibility(View.VISIBLE);
		
		//Auth Code
		ly_auth_code.setVisibility(View.GONE);		
		btnConfirm.setVisibility(View.GONE);
	}

	public void onClickOk(View v) {
		requestSetUpdate_AuthNum(false);
		CommonFc.sendEventTricker(mContext, "Evt_SetUpdate_AuthNum_Ok");
	}
	
	public void onClickConfirm(View v) {
		requestSetUpdate_Loginid();
		CommonFc.sendEventTricker(mContext, "Evt_SetUpdate_Loginid_Ok");
	}
	
	/**
	 * bReTry is final so the anonymous Handler can pass it to the success method. The number is
	 * sent exactly as typed, without trimming.
	 */
	private void requestSetUpdate_AuthNum(final boolean bReTry) {
		CommonFc.loadingDialogOpen(mContext);
		JSONObject input = new JSONObject();
		String newTelHpStr = etMasterCode.getText().toString();
		try {
			input.putOpt("telhp", newTelHpStr);
			input.putOpt("oldtelhp", NemoPreferManager.getMyTelhp(mContext));
			input.putOpt("lang", NemoPreferManager.getLanguage(mContext));
			input.putOpt("email", NemoPreferManager.getMyEmail(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The Handler is bound to the UI thread's looper. The loading dialog closes before the
		// status check, so it is gone after any reply. A body that fails to parse is only printed,
		// and the screen does not change.
		InbodyMainUrl.SetUpdate_AuthNum(new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "data = " + stringBuilder.toString());
					JSONObject jObj = null;
					try {
						jObj = new JSONObject(stringBuilder.toString());
						requestSetUpdate_AuthNumSuccess(jObj, bReTry);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	
	/**
	 * Result "1" means the code was sent. Any other value shows Msg in an error popup and keeps
	 * step one. json.get throws when Result or Msg is missing, and the catch only prints it, so
	 * such a reply shows nothing at all.
	 */
	private void requestSetUpdate_AuthNumSuccess(JSONObject json, boolean bReTry) {
		InbodyMainUrl.UrlSetJsonToManualInputH20();
		if (json != null) {
			try {
				String result = json.get("Result").toString();
				String msg = json.get("Msg").toString();

				if ("1".equals(result)) {
					if(bReTry){
						CustomPopupDialog mPopupDialog = new CustomPopupDialog(mContext);
						mPopupDialog.show();
						mPopupDialog.setMessage(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_setting_profile_change_mobile_number_msg_resend_ok));
						mPopupDialog.setClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}else{
						CustomPopupDialog mPopupDialog = new CustomPopupDialog(mContext);
						mPopupDialog.show();
						mPopupDialog.setMessage(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_setting_profile_change_mobile_number_msg_send_ok));
						// Step two appears only when the user dismisses this first-send popup, not
						// when the response arrives. The resend popup's listener is empty, so the
						// view stays as it is.
						mPopupDialog.setClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ly_mobile_number.setVisibility(View.GONE);
								btnMasterOk.setVisibility(View.GONE);
								ly_auth_code.setVisibility(View.VISIBLE);
								btnConfirm.setVisibility(View.VISIBLE);
							}
						});
					}
				} else {
					CommonErrorCode.errorPopup(mContext, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The number sent is whatever etMasterCode holds right now, alongside the stored old number
	 * and the typed code, also untrimmed.
	 */
	private void requestSetUpdate_Loginid() {
		CommonFc.loadingDialogOpen(mContext);
		JSONObject input = new JSONObject();
		String newTelHpStr = etMasterCode.getText().toString();
		String authCodeStr = etAuthCode.getText().toString();
		try {
			input.putOpt("telhp", newTelHpStr);
			input.putOpt("oldtelhp", NemoPreferManager.getMyTelhp(mContext));
			input.putOpt("authnum", authCodeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		InbodyMainUrl.SetUpdate_Loginid(new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
					JSONObject jObj = null;
					try {
						jObj = new JSONObject(stringBuilder.toString());
						requestSetUpdate_LoginidSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}

	/**
	 * After Result "1", nothing is stored until the popup is clicked, so leaving the screen before
	 * clicking keeps the old number locally. Any other result shows Msg and stays on step two.
	 */
	private void requestSetUpdate_LoginidSuccess(JSONObject json) {
		InbodyMainUrl.UrlSetJsonToManualInputH20();
		if (json != null) {
			try {
				String result = json.get("Result").toString();
				String msg = json.get("Msg").toString();

				if ("1".equals(result)) {
					CustomPopupDialog mPopupDialog = new CustomPopupDialog(mContext);
					mPopupDialog.show();
					mPopupDialog.setMessage(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_setting_profile_change_mobile_number_msg_save_ok));
					mPopupDialog.setClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String materCodeStr = etMasterCode.getText().toString();
							BodykeyChallengeApp.MainData.getUserInfo().setTelHp(materCodeStr);
							NemoPreferManager.setMyTelhp(mContext, materCodeStr);
							NemoPreferManager.setMyId(mContext, materCodeStr);
							finish();
						}
					});
				} else {
					CommonErrorCode.errorPopup(mContext, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
