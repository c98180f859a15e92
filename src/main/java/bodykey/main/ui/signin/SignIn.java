/*
 * Drives the sign-in screen. It validates the mobile number and password, posts a login request,
 * and then routes the user to first-time signup, a forced password change, or the app-update
 * screen after caching profile data. Credentials come either from the form or from stored
 * preferences 100 ms after creation. Both paths write the same two fields, which the asynchronous
 * reply handler and inbodySetting read later. A successful reply fills the shared
 * BodykeyChallengeApp.MainData and the DataCenter login bundle before the screen is left. A second
 * login path against the InBody system fills the same bundle and then reruns the form sign-in.
 */
package bodykey.main.ui.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.DelayHandler;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeChallengeInfoVO;
import bodykey.base.interfaces.ChallengeStateVO;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.interfaces.ChallengeVO;
import bodykey.base.interfaces.SettingInfoVO;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.inbitation.ChallengeSendInvitationGroup;
import bodykey.main.popup.PopupChangePasswordDialog;
import bodykey.main.ui.forgotpassword.ForgotPassword;
import bodykey.main.ui.maindash.AppUpdateActivity;
import bodykey.main.ui.signup.bodykey.SignUpBodykey;
import bodykey.main.ui.signup.mobile.SignUpMobileStep1;

import com.dornetra.taiwan.R;
import com.google.gson.Gson;
import com.microsoft.azure.engagement.EngagementAgent;
import com.microsoft.azure.engagement.EngagementConfiguration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the sign-in form and handles its own clicks through onClick. Network replies arrive through
 * Handler callbacks, so the result methods run after the method that sent the request has
 * returned.
 */
public class SignIn extends BaseActivity implements View.OnClickListener {

	private EditText etMobilenumber;
	private EditText etPassword;
	private Button btnSinin;
	private TextView tvMobilenumber;
	private TextView tvPassword;
	
	/**
	 * Last credentials sent to the login service. They are set before each request so that the
	 * reply handler, loginResponseSuccess and inbodySetting all see the same values.
	 */
	private String finalMobilePhoneNumber;
	/**
	 * URL encoding is applied only to the copy put into the request JSON, never to this field.
	 */
	private String finalEncodedPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		
		super.onCreate(savedInstanceState);
		
		// The analytics agent is initialised before the layout is set, so it is ready before any
		// click handler sends a tracking event.
		EngagementConfiguration configuration = new EngagementConfiguration();
		configuration.setConnectionString("Endpoint=sample-app.device.mobileengagement.example;SdkKey=YOUR_SDK_KEY;AppId=YOUR_APP_ID");
		EngagementAgent.getInstance(this).init(configuration);
		
		setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signin_signin);

		setTitle();
		// define must run before autoLoginChk, because the login reply path writes to the notice
		// TextViews that define looks up.
		define();

		// Unit preferences set here may be overwritten later by inbodySetting from the server's
		// settings after a successful login.
		CommonFc.SetUnitWeight(this);
		CommonFc.SetUnitHeight(this);
		
		autoLoginChk();
	}

	
	/**
	 * Looks up the form views and wires text watchers and click listeners; every click is routed
	 * by view id through onClick.
	 */
	private void define() {

		etMobilenumber = (EditText) findViewById(R.id.et_main_ui_signin_mobile_number);
		etPassword = (EditText) findViewById(R.id.et_main_ui_signin_password);
		tvMobilenumber = (TextView) findViewById(R.id.tv_main_ui_signin_mobile_number_notice);
		tvPassword = (TextView) findViewById(R.id.tv_main_ui_signin_password_notice);
		
		// Any edit to the number hides its notice, so an error from isValid or from a failed login
		// disappears as soon as the user starts correcting it.
		etMobilenumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tvMobilenumber.setVisibility(View.GONE);
			}
		});

		// Same rule for the password notice.
		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			}

			@Override
			public void afterTextChanged(Editable s) {
				tvPassword.setVisibility(View.GONE);
			}
		});
		
		btnSinin = (Button) findViewById(R.id.btn_main_ui_signin);
		btnSinin.setOnClickListener(this);
		
		Button btnSigninwithbodykey = (Button) findViewById(R.id.btn_main_ui_signinwithbodykey);
		btnSigninwithbodykey.setOnClickListener(this);
		
		TextView tvForgotpassword = (TextView) findViewById(R.id.tv_main_ui_forgotpassword);
		tvForgotpassword.setOnClickListener(this);
		// Html.fromHtml renders any markup in the string resource instead of showing it as raw
		// text.
		tvForgotpassword.setText(Html.fromHtml(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signin_forgotpassword)));
		
		Button tvSigninwithbodykey = (Button) findViewById(R.id.tv_main_ui_newmembersignup);
		tvSigninwithbodykey.setOnClickListener(this);
	}
	
	/**
	 * Waits 100 ms on the shared DelayHandler.handler, then logs in with the stored credentials
	 * only if the id has more than one character and the password at least one. For example, a
	 * stored id of "0" skips auto-login; nothing is shown to the user when it is skipped.
	 */
	private void autoLoginChk() {
		DelayHandler.handler.postDelayed(new Runnable() {
			public void run() {
				String mobileNumber = NemoPreferManager.getMyId(getBaseContext());
				String encodedPassword = NemoPreferManager.getMyPass(getBaseContext());
				if (mobileNumber.length() > 1 && encodedPassword.length() > 0) {
					login(mobileNumber, encodedPassword);
				}
			}
		}, 100);
	}
	
	/**
	 * Auto-login request. The parameters are copied into the fields first because the reply
	 * handler reads the fields, not the parameters.
	 */
	private void login(final String mobileNumber, final String encodedPassword) {
		finalMobilePhoneNumber = mobileNumber;
		finalEncodedPassword = encodedPassword;
		
		JSONObject input = new JSONObject();
		try {
			// Dashes are stripped and the password is URL-encoded as UTF-8, e.g. "010-1234-5678"
			// becomes "01012345678" and "a b&" becomes "a+b%26". An exception here only prints a
			// trace, and the request still goes out with whatever keys were already put.
			input.putOpt("TelHp", finalMobilePhoneNumber.replace("-", ""));
			input.putOpt("Pwd", URLEncoder.encode(finalEncodedPassword, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When offline, no request is sent and no message is shown.
		if (ClsNetworkCheck.isConnectable()) {
			loadingDialogOpen();
			ClsMainUrl.Login(new Handler() {
				public void handleMessage(Message msg) {
					// The loading dialog is closed before the response is checked, so it is
					// dismissed on both success and failure; failures are only written to
					// OnScreenLog.
					loadingDialogClose();
					ClsResponseCode response = (ClsResponseCode) msg.obj;
					if (response.isSuccess()) {
						loginResponseSuccess(response, finalMobilePhoneNumber, finalEncodedPassword);
					} else {
						OnScreenLog.log((Activity) mContext, response.getErrorMsg());
					}
				}
			}, input);
		}
	}
	
	/**
	 * Checks both fields independently rather than stopping at the first failure, so both notices
	 * can show at once; e.g. both empty shows both notices and returns false. Only emptiness is
	 * tested, so "  " passes here even though onClickSignin trims it to "".
	 */
	private boolean isValid() {
		boolean value = true;
		
		if (TextUtils.isEmpty(etMobilenumber.getText().toString())) {
			value = false;
			tvMobilenumber.setText(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_mobile_number_incorrect));
			tvMobilenumber.setVisibility(View.VISIBLE);
		} else {
			tvMobilenumber.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(etPassword.getText().toString())) {
			value = false;
			tvPassword.setText(getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_passwrod_least_check));
			tvPassword.setVisibility(View.VISIBLE);
		} else {
			tvPassword.setVisibility(View.GONE);
		}

		return value;
	}

	/**
	 * Sends the same request as login but from the trimmed form text. The tracking event fires
	 * whenever validation passes, even if the device is offline.
	 */
	private void onClickSignin() {
		if(isValid()){
			
			finalMobilePhoneNumber = etMobilenumber.getText().toString().trim();
			finalEncodedPassword = etPassword.getText().toString().trim();
			
			JSONObject input = new JSONObject();
			try {
				input.putOpt("TelHp", finalMobilePhoneNumber.replace("-", ""));
				input.putOpt("Pwd", URLEncoder.encode(finalEncodedPassword, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ClsNetworkCheck.isConnectable()) {
				loadingDialogOpen();
				ClsMainUrl.Login(new Handler() {
					public void handleMessage(Message msg) {
						loadingDialogClose();
						ClsResponseCode response = (ClsResponseCode) msg.obj;
						if (response.isSuccess()) {
							loginResponseSuccess(response, finalMobilePhoneNumber, finalEncodedPassword);
						} else {
							OnScreenLog.log((Activity) mContext, response.getErrorMsg());
						}
					}
				}, input);
			}
			
			CommonFc.sendEventTricker(mContext, "Evt_SignIn_SignIn");
		}
	}

	/**
	 * Parses the reply body. getString throws if IsSuccess, Data or ErrorMsg is missing; that is
	 * caught at the end, so a malformed reply only prints a stack trace and leaves the user on
	 * this screen.
	 */
	private void loginResponseSuccess(ClsResponseCode response, final String mobileNumber, final String encodedPassword) {

		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			CommonFc.log("==================================================");
			CommonFc.log(stringBuilder.toString());
			CommonFc.log("==================================================");
			
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				ChallengeVO ChallengeData = gson.fromJson(data, ChallengeVO.class);

				// log 찍는 화면
				OnScreenLog.log((Activity) mContext, data.toString());
				
				// MainData is assigned before branching, so the signup screen and the password
				// popup both see the new data.
				BodykeyChallengeApp.MainData = ChallengeData;
				
				// New user: the password is kept in MainData's user info and SignUpMobileStep1
				// opens, with this screen left in the back stack.
				if ("1".equals(ChallengeData.getUserInfo().getIsNewUser())) {   // 첫로그인이면 SignUpMobileStep1 클래스로 간다.
					
					BodykeyChallengeApp.MainData.getUserInfo().setPwd(finalEncodedPassword);
					
					Intent intent = new Intent(this, SignUpMobileStep1.class);
					startActivity(intent);
				} else if ("1".equals(ChallengeData.getUserInfo().isTempPWD())) {	// 비밀번호 변경 팝업이 떠야 하는 유저이면.
					
					// Temporary-password user: the popup's entered value goes to changePassword,
					// and the user stays on this screen.
					PopupChangePasswordDialog mPopupDialog = new PopupChangePasswordDialog(this);
					mPopupDialog.show();
					
					mPopupDialog.setDialogResult(new PopupChangePasswordDialog.OnDialogResult() {
						@Override
						public void finish(String result) {
							changePassword(result);
						}
					});
				} else {
					
					NemoPreferManager.setMyCountry(mContext, ChallengeData.getUserInfo().getCountry());
					// An existing list is reused, so new entries are appended after any it already
					// holds.
					ArrayList<ChallengeChallengeInfoVO> myChallengeInfo = BodykeyChallengeApp.MainData.getChallengeInfo();
					if (myChallengeInfo == null) {
						myChallengeInfo = new ArrayList<ChallengeChallengeInfoVO>();
						BodykeyChallengeApp.MainData.setChallengeInfo(myChallengeInfo);
					}

					// The first added entry always carries the quest list and has no challenge
					// type.
					ChallengeChallengeInfoVO vo = new ChallengeChallengeInfoVO();
					vo.setQuestList(ChallengeData.getQuestList());
					myChallengeInfo.add(vo);
					
					// Each state equal to "IN" adds one typed entry, in the fixed order SINGLE,
					// TEAM, COMMUNITY, ONE, GROUP; e.g. single and group "IN" adds three entries:
					// quest, SINGLE, GROUP. A null state throws at equals, is caught below, and
					// navigation is skipped.
					ChallengeStateVO mChallengeState = ChallengeData.getChallengeState();
					
					if (mChallengeState.getSingleChallengeState().equals("IN")) {
						ChallengeChallengeInfoVO vo1 = new ChallengeChallengeInfoVO();
						vo1.setChallengeType("SINGLE");
						myChallengeInfo.add(vo1);
					}
					if (mChallengeState.getTeamChallengeState().equals("IN")) {
						ChallengeChallengeInfoVO vo1 = new ChallengeChallengeInfoVO();
						vo1.setChallengeType("TEAM");
						myChallengeInfo.add(vo1);
					}

					if (mChallengeState.getCommunityState().equals("IN")) {
						ChallengeChallengeInfoVO vo1 = new ChallengeChallengeInfoVO();
						vo1.setChallengeType("COMMUNITY");
						myChallengeInfo.add(vo1);
					}
					
					if (mChallengeState.getOnetoOneState().equals("IN")) {
						ChallengeChallengeInfoVO vo1 = new ChallengeChallengeInfoVO();
						vo1.setChallengeType("ONE");
						myChallengeInfo.add(vo1);
					}
					
					if (mChallengeState.getGrouptoGroupState().equals("IN")) {			
						ChallengeChallengeInfoVO vo1 = new ChallengeChallengeInfoVO();
						vo1.setChallengeType("GROUP");
						myChallengeInfo.add(vo1);
					}
					
					// 인바디 정보 셋팅
					inbodySetting();
					
					Intent intent = new Intent(this, AppUpdateActivity.class);
					intent.putExtra("isTempPWD", ChallengeData.getUserInfo().isTempPWD());
					startActivity(intent);
					// finish() means Back does not return to sign-in after a normal login.
					finish();
				}
			} else {
				// MSGCODE1 goes under the password field and MSGCODE2 under the number, both with
				// the translated text. Any other code shows its raw errorMsg text under the
				// password field.
				String errorStr = CommonErrorCode.error(mContext, errorMsg);
				if(errorMsg.equals("MSGCODE1")) {
					tvPassword.setText(errorStr);
					tvPassword.setVisibility(View.VISIBLE);
				} else if(errorMsg.equals("MSGCODE2")) {
					tvMobilenumber.setText(errorStr);
					tvMobilenumber.setVisibility(View.VISIBLE);
				} else {
					tvPassword.setText(errorMsg);
					tvPassword.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Builds the DataCenter login bundle from MainData's user info plus the credential fields,
	 * then copies the server's unit settings into preferences.
	 */
	private void inbodySetting() {
		ChallengeUserInfoVO UserInfo = BodykeyChallengeApp.MainData.getUserInfo();

		Bundle b = new Bundle();
		b.putString("userId", finalMobilePhoneNumber);
		b.putString("userPwd", finalEncodedPassword);
		b.putString("userNickName", UserInfo.getNickName());
		b.putString("userHeight", UserInfo.getHeight());
		b.putString("userUID", UserInfo.getUID());
		b.putString("userTelhp", UserInfo.getTelHp());

		String strWeight = UserInfo.getWeight();
		
		// A weight of "0" is replaced from height. For "M" with height 170, 170*170*0.0022 =
		// 63.58; otherwise 0.0021 gives 60.69; the result is formatted by CommonFc.df. A
		// non-numeric height throws here and ends the login in the caller's catch.
		if ("0".equals(strWeight)) { // 몸무게가 0 이면 bmi 수식으로 몸무게 변경해줌.
			double dblHeight = Double.parseDouble(UserInfo.getHeight());
			double dblWeight = "M".equals(UserInfo.getGender()) ? dblHeight * dblHeight * 0.0022 : dblHeight * dblHeight * 0.0021;
			strWeight = CommonFc.df.format(dblWeight);
		}
		b.putString("userWeight", strWeight);

		b.putString("userBMR", UserInfo.getBMR());
		b.putString("userKcal", UserInfo.getExeKcal());
		b.putString("userAge", UserInfo.getAge());
		b.putString("userGender", UserInfo.getGender());
		b.putString("userEmail", UserInfo.getEmail());

		b.putString("ExeGoalKcal", UserInfo.getExeKcalGoal());
		b.putString("FoodKcalGoal", UserInfo.getFoodKcalGoal());
		b.putString("StepsGoal", UserInfo.getStepsGoal());

		DataCenter.getInstance().setLoginInfo(mContext, b);

		// A null or empty exercise kcal is stored as "0".
		if (UserInfo.getExeKcal() != null && UserInfo.getExeKcal() != "" && !UserInfo.getExeKcal().equals("")) {
			DataCenter.getInstance().setExekcal(UserInfo.getExeKcal());
		} else {
			DataCenter.getInstance().setExekcal("0");
		}

		// A unit is applied only when its lower-cased value equals the cm or inch resource string;
		// e.g. "CM" is saved as "cm", and any other value leaves the preference unchanged.
		SettingInfoVO settingInfo = BodykeyChallengeApp.MainData.getSettingInfo();
		if (settingInfo.getHeightUnit() != null) {
			if (mContext.getString(bodykey.base.R.string.settingsUnitCm).equals(settingInfo.getHeightUnit().toLowerCase())
					|| mContext.getString(bodykey.base.R.string.settingsUnitInch).equals(settingInfo.getHeightUnit().toLowerCase())) {
				NemoPreferManager.setUnitHeight(mContext, settingInfo.getHeightUnit().toLowerCase());
			}
		}

		if (settingInfo.getWeightUnit() != null) {
			if (mContext.getString(bodykey.base.R.string.settingsUnitKg).equals(settingInfo.getWeightUnit().toLowerCase())
					|| mContext.getString(bodykey.base.R.string.settingsUnitLb).equals(settingInfo.getWeightUnit().toLowerCase())) {
				NemoPreferManager.setUnitWeight(mContext, settingInfo.getWeightUnit().toLowerCase());
			}
		}

		// kcal is saved lower-cased. The kJ match compares both sides lower-cased but saves the
		// resource string as written, so "KJ" is stored in the resource's own spelling.
		if (settingInfo.getCalorieUnit() != null) {
			if (mContext.getString(bodykey.assesment.R.string.settingsUnitKcal).equals(settingInfo.getCalorieUnit().toLowerCase())) {
				NemoPreferManager.setUnitEnergy(mContext, settingInfo.getCalorieUnit().toLowerCase());
			} else if (mContext.getString(bodykey.assesment.R.string.settingsUnitKj).toLowerCase().equals(settingInfo.getCalorieUnit().toLowerCase())) {
				NemoPreferManager.setUnitEnergy(mContext, mContext.getString(bodykey.assesment.R.string.settingsUnitKj));
			}
		}
	}
	
	/**
	 * The local variable shadows the field, and the number is passed untrimmed with dashes kept.
	 * Success opens SignUpBodykey; failure shows nothing.
	 */
	private void onClickSigninBodykey() {
		final String finalMobilePhoneNumber = etMobilenumber.getText().toString();
		
		if (ClsNetworkCheck.isConnectable()) {
			loadingDialogOpen();
			ClsMainUrl.CheckBodykeyUser(new Handler() {
				public void handleMessage(Message msg) {
					loadingDialogClose();
					ClsResponseCode response = (ClsResponseCode) msg.obj;
					if (response.isSuccess()) {						
						Intent intent = new Intent(SignIn.this, SignUpBodykey.class);
						startActivity(intent);
					}
				}
			}, finalMobilePhoneNumber);
		}
	}
	
	/**
	 * The viewType extra tells ForgotPassword which form to show.
	 */
	private void onClickForgotPassword() {
		Intent intent = new Intent(this, ForgotPassword.class);
		intent.putExtra("viewType", "viewTypeEmail");
		startActivity(intent);
		
		CommonFc.sendEventTricker(mContext, "Evt_SignIn_ForgetPassword");
	}

	/**
	 * Opens signup directly, with no validation of the form.
	 */
	private void onClickNewMemberSignup() {
		Intent intent = new Intent(this, SignUpMobileStep1.class);
		startActivity(intent);
		CommonFc.sendEventTricker(mContext, "Evt_SignIn_SignUp");
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids not listed are ignored.
		int id = v.getId();

		if (id == R.id.btn_main_ui_signin) {
			onClickSignin();
		} else if (id == R.id.btn_main_ui_signinwithbodykey) {
			onClickSigninBodykey();
		} else if (id == R.id.tv_main_ui_forgotpassword) {
			onClickForgotPassword();
		} else if (id == R.id.tv_main_ui_newmembersignup) {
			onClickNewMemberSignup();
		}
	}

	/**
	 * Public with a View parameter, the signature Android uses for layout onClick handlers. The
	 * response is parsed without checking isSuccess. If parsing fails, challengeId stays null and
	 * the invitation screen still opens, with MAXSEND 50.
	 */
	public void inbodyApp(View v) {
		// The group invitation screen needs the group challenge's id, so it is asked for first.
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeType", "GROUP");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.GetChallengeInfo(new Handler() {
			public void handleMessage(Message msg) {
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				String challengeId = null;
				try {
					JSONObject jObj = new JSONObject(response.getData().toString());
					challengeId = new JSONObject(jObj.getString("Data")).getString("ChallengeID");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent mIntent = new Intent(SignIn.this, ChallengeSendInvitationGroup.class);
				mIntent.putExtra("MAXSEND", 50);
				mIntent.putExtra("CHALLENGETYPE", "GROUP");
				mIntent.putExtra("CHALLENGEID", challengeId);
				startActivity(mIntent);
			}
		}, input);
	}
	
	// 로그인(인바디 계정으로...)
		private void login(final String _strID, final String _strPassword, boolean bAutoLogin) {
			// InBody-system login: uses the shared CommonFc loading dialog rather than this
			// activity's own, and sends lower-case keys plus the device timezone.
			CommonFc.loadingDialogOpen(this);
			
			Calendar mCalendar = new GregorianCalendar();
			TimeZone mTimeZone = mCalendar.getTimeZone();
			// getRawOffset excludes daylight saving, and the conversion to hours truncates; e.g.
			// +9 h (32400000 ms) gives 9, and +5:30 (19800000 ms) gives 5.
			int mGMTOffset = mTimeZone.getRawOffset();
	
			JSONObject input = new JSONObject();
			try {
				input.putOpt("telhp", _strID.replace("-", ""));
				input.putOpt("loginpwd", URLEncoder.encode(_strPassword, "UTF-8"));
				input.putOpt("timezone", TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS));
			} catch (Exception e) {
				e.printStackTrace();
			}
			InbodyMainUrl.Act_GetJsonToLoginSystem(new Handler() {
				public void handleMessage(Message msg) {
					CommonFc.loadingDialogClose();
					InbodyResponseCode response = (InbodyResponseCode) msg.obj;
	
					// Any failure, whatever its cause, shows the generic network-error toast.
					if (response.isSuccess()) {
						StringBuilder stringBuilder = (StringBuilder) response.getData();
						OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
						
						JSONObject jObj;
						try {
							jObj = new JSONObject(stringBuilder.toString());
							loginSuccess(jObj, _strID, _strPassword);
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
		 * Requires Result to equal "1". Msg is read only for its side effect: get throws
		 * JSONException if the key is absent, which skips the whole login.
		 */
		private void loginSuccess(JSONObject json, String uid, String pwd) {
			if (json != null) {
				try {
					String result = json.get("Result").toString();
					json.get("Msg").toString();
	
					if (result != null && "1".equals(result)) {
						
						Bundle b = new Bundle();
						b.putString("userId", uid);
						b.putString("userPwd", pwd);
						b.putString("userNickName", json.getString("UserNickname"));
						b.putString("userHeight", json.getString("Height"));
						b.putString("userUID", json.getString("UID"));
						b.putString("userTelhp", json.getString("TelHp").toString());

						String strWeight = json.getString("Weight").toString();
						// Same zero-weight estimate as inbodySetting; e.g. height 160, non-"M",
						// gives 160*160*0.0021 = 53.76.
						if ("0".equals(strWeight)) { // 몸무게가 0 이면 bmi 수식으로 몸무게 변경해줌.
							double dblHeight = Double.parseDouble(json.getString("Height"));
							double dblWeight = "M".equals(json.getString("Gender").toString()) ? dblHeight * dblHeight * 0.0022 : dblHeight * dblHeight * 0.0021;
							strWeight = CommonFc.df.format(dblWeight);
						}
						b.putString("userWeight", strWeight);
						
						b.putString("userBMR", json.getString("BMR").toString());
						b.putString("userKcal", json.getString("Kcal").toString());
						b.putString("userAge", json.getString("Age").toString());
						b.putString("userGender", json.getString("Gender").toString());
						b.putString("userEmail", json.getString("StrEmail").toString());

						DataCenter.getInstance().setLoginInfo(mContext, b);

						// A null or empty ExeKcal is stored as "0", as in inbodySetting.
						if (json.getString("ExeKcal") != null && json.getString("ExeKcal") != ""
								&& !json.getString("ExeKcal").equals("")) {
							DataCenter.getInstance().setExekcal(json.getString("ExeKcal"));
						} else {
							DataCenter.getInstance().setExekcal("0");
						}
						
						// Finishes by rerunning the form sign-in, which reads the EditTexts rather
						// than uid and pwd and still requires isValid to pass.
						onClickSignin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			}
		}
		
		
		/**
		 * Sends the user's UID and the URL-encoded new password. The tracking event is sent even
		 * when offline and no request goes out.
		 */
		private void changePassword(final String password) {
			JSONObject input = new JSONObject();
			try {
				input.putOpt("UID", BodykeyChallengeApp.MainData.getUserInfo().getUID());
				input.putOpt("Pwd", URLEncoder.encode(password, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ClsNetworkCheck.isConnectable()) {
				loadingDialogOpen();
				ClsMainUrl.ChangePassword(new Handler() {
					public void handleMessage(Message msg) {
						loadingDialogClose();
						InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				
						if (response.isSuccess()) {
							StringBuilder stringBuilder = (StringBuilder) response.getData();
							OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
							
							JSONObject jObj;
							try {
								jObj = new JSONObject(stringBuilder.toString());
								ChangePasswordSuccess(jObj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
						}
					}
				}, input);
			}
			CommonFc.sendEventTricker(mContext, "Evt_SignIn_ChangePassword");
		}
		
		/**
		 * Shows an error popup only when IsSuccess is not "true"; on success nothing further
		 * happens here and the user stays on sign-in.
		 */
		private void ChangePasswordSuccess(JSONObject jObj) {
			try {
				String isSuccess = jObj.getString("IsSuccess");
				String errorMsg = jObj.getString("ErrorMsg");
				
				if (!"true".equals(isSuccess)) {
					CommonErrorCode.errorPopup(mContext, errorMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
}
