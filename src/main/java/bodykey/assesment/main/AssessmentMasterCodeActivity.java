/*
 * Gatekeeper screen before the assessment questions. Each time it comes to the front, it locks the
 * start button and sends a login request built from the stored email, password and language to
 * check whether the user holds an active master code. With a valid code, a second identical login
 * request runs; its reply stores the motivation. When the account is active, that reply either
 * unlocks the button or, if a lifekey already exists, skips straight to the assessment main
 * screen. Otherwise a popup asks the user to confirm the master code, and the profile button lets
 * them go and enter one.
 */
package bodykey.assesment.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.assesment.R;
import bodykey.assesment.main.qna.AssessmentAccessStep4NewQuestionActivity;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.ui.CustomPopupDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentMasterCodeActivity extends AssessmentAccessAbstractActivity {
	private Context mContext;
	private Button btnStart;
	/**
	 * Records the outcome of the last master code check; only the two-argument success handler
	 * sets it.
	 */
	private boolean m_masterCd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log( getClass() );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_master_code_activity);
		
		TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.bodykey_sea_assessment);
		
		ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				AssessmentMasterCodeActivity.this.finish();			
			}
		});
		
		mContext = this;
		
		setLayout();
	}
	
	private void setLayout()
	{
		// Must be bound here, because onResume disables it right after onCreate.
		btnStart = (Button)findViewById(R.id.btnStart);
	}
	
	/**
	 * The button stays locked until the master code check answers, on every return to this screen
	 * (e.g. from the profile, where the code is entered).
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		btnStart.setEnabled(false); // 버튼 잠근다.
		
		// 매스터코드 체크
		requestAmwaySEA_GetJsonToLogin("");
	}
	
	/**
	 * Starts the profile screen by class name in a new task; returning to this screen triggers
	 * onResume and a fresh check.
	 */
	public void onClickGoProfile(View v)
	{
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(mContext.getPackageName(), "bodykey.main.ui.setting.profile.Profile"));
		mContext.startActivity(intent);
	}
	
	public void onClickStart(View v){
		goAccessmentStep4Start();
	}
	
	/**
	 * Second request in the chain, sent only after a valid master code. The payload matches the
	 * one-argument version, but the reply goes to the handler that stores the motivation.
	 */
	private void requestAmwaySEA_GetJsonToLogin(){
		CommonFc.loadingDialogOpen(mContext);

		String email = NemoPreferManager.getMyEmail(mContext);
		String country = NemoPreferManager.getLanguage(this);
		
		// Language codes "cn" and "ms" are sent as "zh" and "my"; all others pass unchanged.
		if("cn".equals(country)) { country = "zh"; }
		if("ms".equals(country)) { country = "my"; }

		JSONObject input = new JSONObject();
		try {
			input.putOpt("Email", email);
			input.putOpt("Pwd", NemoPreferManager.getMyPass(this));
			input.putOpt("Country", country);
		} catch (Exception e) {
			e.printStackTrace();
		}

		InbodyMainUrl.AmwaySEA_GetJsonToLogin(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The loading dialog closes before the result is checked; a failed response or
				// unparsable JSON ends here with no message, leaving the start button locked.
				CommonFc.loadingDialogClose();

				InbodyResponseCode response = (InbodyResponseCode) msg.obj;

				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log(null, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						requestAmwaySEA_GetJsonToLoginSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, input);
	}
	
	/**
	 * getString throws when a key is missing, so later keys keep their defaults. For example, a
	 * reply of only {"State":"Active"} stores an empty motivation and still proceeds to
	 * resAutoLogin.
	 */
	private void requestAmwaySEA_GetJsonToLoginSuccess(JSONObject jObj){
		String state = "Expired";
		String motivation = "";
		
		try {
			state = jObj.getString("State");
			motivation = jObj.getString("Motivation");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Assessment Motivation 정보 항상 저장 및 업데이트
		BodykeySeaPreferManager.setAssessmentMotivation(this, motivation);
		
		if("Active".equals(state)) {
			resAutoLogin();
		}
		else {
			OnScreenLog.log(null, getString(R.string.bodykey_sea_confirm_master));
			
			// Kept locked so the question flow cannot start without an active account.
			btnStart.setEnabled(false);
			
			String message = mContext.getString(R.string.bodykey_sea_confirm_master);
			CustomPopupDialog mPopupDialog = new CustomPopupDialog(this);
			mPopupDialog.show();
	        mPopupDialog.setMessage(message);
		}
	}	
	/**
	 * A stored lifekey sends the user straight to the main screen; an empty or missing one unlocks
	 * the start button instead.
	 */
	private void resAutoLogin() {
		// 먼저 Lifekey가 있을경우 AssesmentMain()실행 하도록
		String lifekey = BodykeySeaPreferManager.getLifeKey(this);

		// lifekey 가 한번도 생성되지 안했다면?
		if(lifekey == null || "".equals(lifekey)) {
			btnStart.setEnabled(true);
		}
		else { // lifekey가 한번이상 생성 되었다면, 바로 assessment main로 이동
			goAssessmentMain();
		}
	}
	
	/** AssessmentAccessStep4 설문 시작 */
	private void goAccessmentStep4Start() {
		hideKeyboard();
		// Finishing first removes this screen, so backing out of the questions does not return
		// here.
		finish();
		Intent intent = new Intent(this, AssessmentAccessStep4NewQuestionActivity.class);
		startActivity(intent);
	}
	
	private void goAssessmentMain() {
		// Starts the main screen before finishing, so this screen leaves the back stack.
		Intent intent = new Intent(mContext, AssessmentMainActivity.class);
		mContext.startActivity(intent);
		finish();
	}
	
	
	
	
	
	// 로그인 응답으로 매스터코드 유효 여부를 확인
	private void requestAmwaySEA_GetJsonToLogin(final String masterCode){
		// The request carries only the stored credentials and language; masterCode is only
		// forwarded to the reply handler.
		CommonFc.loadingDialogOpen(mContext);

		String email = NemoPreferManager.getMyEmail(mContext);
		String country = NemoPreferManager.getLanguage(this);
		
		if("cn".equals(country)) { country = "zh"; }
		if("ms".equals(country)) { country = "my"; }

		JSONObject input = new JSONObject();
		try {
			input.putOpt("Email", email);
			input.putOpt("Pwd", NemoPreferManager.getMyPass(this));
			input.putOpt("Country", country);
		} catch (Exception e) {
			e.printStackTrace();
		}

		InbodyMainUrl.AmwaySEA_GetJsonToLogin(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				InbodyResponseCode response = (InbodyResponseCode) msg.obj;

				// Only a successful response is parsed, and its body must be a JSON object or
				// parsing throws and nothing follows.
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log(null, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());
						requestAmwaySEA_GetJsonToLoginSuccess(jObj, masterCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, input);
	}
	
	/**
	 * Without a valid master code the popup shows and the button stays locked; with one the second
	 * login request decides. The local named motivation holds the "MasterCode" value.
	 */
	private void requestAmwaySEA_GetJsonToLoginSuccess(JSONObject jObj, String masterCode){
		// Starts as "Expired" so a reply without State counts as invalid. A reply of
		// {"State":"Active","MasterCode":""} also fails the check below and shows the popup.
		String state = "Expired";
		String motivation = "";
		
		try {
			state = jObj.getString("State");
			motivation = jObj.getString("MasterCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 서버에서 받은 매스터코드가 있고 상태가 Active일 때만 유효
		if("Active".equals(state) && ! "".equals(motivation)) {
			m_masterCd = true;
			// The second request re-reads the account state and motivation before the button can
			// be unlocked.
			requestAmwaySEA_GetJsonToLogin();
		}
		else {
			m_masterCd = false;
			CustomPopupDialog mPopupDialog = new CustomPopupDialog(this);
			mPopupDialog.show();
	        mPopupDialog.setMessage(getString(R.string.bodykey_sea_confirm_master));
		}
	}
}
