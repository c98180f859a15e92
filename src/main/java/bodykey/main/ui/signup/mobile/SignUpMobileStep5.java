/*
 * Final step of mobile sign-up: it takes an optional ABO number and password, optionally checks
 * them with the server, then submits the sign-up built from the user info held in the global
 * BodykeyChallengeApp.MainData. Control runs onClick → validationABONumber → resultSuccess →
 * requestSignup → requestSignupSuccess → inbodySetting, with each network step continuing inside a
 * Handler callback. A successful sign-up replaces MainData with the server's ChallengeVO, builds
 * its challenge list, stores login info in DataCenter and opens the main dashboard in a cleared
 * task.
 */
package bodykey.main.ui.signup.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeChallengeInfoVO;
import bodykey.base.interfaces.ChallengeStateVO;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.interfaces.ChallengeVO;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.main.alarm.AlarmSetManager;
import bodykey.main.ui.maindash.MainDashActivity;

import com.dornetra.taiwan.R;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class SignUpMobileStep5 extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the pre-sign-up user info in requestSignup and kept here because
     * requestSignupSuccess replaces MainData before inbodySetting passes them on as userId and
     * userPwd.
     */
    private String finalMobilePhoneNumber;
    private String finalEncodedPassword;

    /**
     * init may prefill and disable this field, and onClick uses its enabled state to decide
     * whether the number still needs server verification.
     */
    private EditText et_abonumber;
    /**
     * Read only by validationABONumber as the ABO password; it is never sent with the sign-up
     * itself.
     */
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_signupmobilestep5);

        setTitle();

        Button btnNextStep = (Button) findViewById(R.id.btn_main_ui_signup_mobile_step5_next);
        btnNextStep.setOnClickListener(this);

        et_abonumber = (EditText) findViewById(R.id.et_abonumber);
        et_password = (EditText) findViewById(R.id.et_password);

        // Must run after the fields are bound, since init writes into et_abonumber.
        init();
    }

    /**
     * Prefills and locks the ABO field only when the stored number is non-null and non-empty. A
     * null MainData skips the block, while a null user info throws inside the try and is only
     * logged, leaving the field editable.
     */
    private void init() {
        try {
            if (BodykeyChallengeApp.MainData != null && BodykeyChallengeApp.MainData.getUserInfo().getABONo() != null) {
                String aboNumber = BodykeyChallengeApp.MainData.getUserInfo().getABONo();
                if (!"".equals(aboNumber)) {
                    et_abonumber.setText(aboNumber);
                    et_abonumber.setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == bodykey.base.R.id.btn_common_ui_header_back){
            finish();
        } else if (id == R.id.btn_main_ui_signup_with_mobile_number_info3){
        } else if (id == R.id.btn_main_ui_signup_mobile_step5_next){
            // New users (IsNewUser "1") skip the tracking event, the preference reset and ABO
            // verification, and submit straight away.
            if("1".equals(BodykeyChallengeApp.MainData.getUserInfo().getIsNewUser())) {
                requestSignup();
            } else {
                CommonFc.sendEventTricker(mContext, "Evt_SignUp_Save");

                NemoPreferManager.setTutorial(mContext, "false");   // 회원 가입시 튜토리얼 팝업창 호출 하지 않도록
                NemoPreferManager.setAutoInLab(mContext, "false"); // 회원 가입시 자동계측 팝업창 호출 하지 않도록
                // The check trims, so a field of only spaces signs up without verification,
                // although requestSignup later sends the untrimmed text.
                if(!et_abonumber.getText().toString().trim().equals("")) {
                        // an editable ABO number has not been verified yet
                        if (et_abonumber.isEnabled()) {
                            validationABONumber();
                        } else {
                            // A disabled field was filled by init from stored data, so it needs no
                            // server check.
                            requestSignup();
                        }
                }else{
                    requestSignup();
                }
            }
        }
    }

    /**
     * 회원가입 요청
     */
    private void requestSignup() {

        // Builds the sign-up request from MainData's user info, but takes ABONo from the text
        // field, so a number just verified by resultSuccess is the one sent.
        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();
        finalMobilePhoneNumber = userInfo.getTelHp();
        finalEncodedPassword = userInfo.getPwd();

        CommonFc.loadingDialogOpen(mContext);

        // JSONObject.putOpt skips a null value, so missing user fields are left out of the request
        // rather than sent as null.
        JSONObject input = new JSONObject();
        try {
            input.putOpt("Email", userInfo.getEmail());
            input.putOpt("Gender", userInfo.getGender());
            input.putOpt("Age", userInfo.getAge());
            input.putOpt("TelHp", userInfo.getTelHp());
            input.putOpt("Height", userInfo.getHeight());
            input.putOpt("Weight", userInfo.getWeight());
            input.putOpt("NickName", userInfo.getNickName());
            input.putOpt("Country", userInfo.getCountry());
            input.putOpt("BirthDay", userInfo.getBirthDay());
            input.putOpt("MasterCode", userInfo.getMasterCode());

            // The password is form-URL-encoded, e.g. "a b&c" becomes "a+b%26c". If it throws, the
            // catch only logs, the keys after it are missing, and the request is still sent.
            input.putOpt("Pwd", URLEncoder.encode(userInfo.getPwd(), "UTF-8"));

            String abo = et_abonumber.getText().toString();
            input.putOpt("ABONo", abo);

            if (Util.isNotNull(userInfo.getUID())) {
                input.putOpt("UID", userInfo.getUID());
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        // The Handler is created on the UI thread, so the callback can touch views. The result
        // arrives as a ClsResponseCode in msg.obj, and the loading dialog is closed before either
        // outcome.
        ClsMainUrl.Signup(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestSignupSuccess(response);
                } else {
                    CommonFc.CancelProgress();
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        }, input);

    }


    /**
     * The response body is JSON with IsSuccess, Data and ErrorMsg. getString throws on a missing
     * key, and the catch below only logs it, so no popup and no navigation follow. On success,
     * Data is parsed by Gson and replaces MainData entirely.
     */
    private void requestSignupSuccess(ClsResponseCode response) {
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            //성공
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                ChallengeVO ChallengeData = gson.fromJson(data, ChallengeVO.class);
                OnScreenLog.log((Activity) mContext, data.toString());
                BodykeyChallengeApp.MainData = ChallengeData;
                // A null challenge list from the server is replaced by an empty one attached to
                // MainData, so the adds below always have a list.
                ArrayList<ChallengeChallengeInfoVO> myChallengeInfo = BodykeyChallengeApp.MainData.getChallengeInfo();
                if (myChallengeInfo == null) {
                    myChallengeInfo = new ArrayList<ChallengeChallengeInfoVO>();
                    BodykeyChallengeApp.MainData.setChallengeInfo(myChallengeInfo);
                }
                ChallengeChallengeInfoVO vo = null;

                // The first entry always carries the quest list and no type. Then each state equal
                // to "IN" adds one typed entry in the order SINGLE, TEAM, COMMUNITY, ONE, GROUP.
                // For example, with only single and community "IN" the list ends as [quest,
                // SINGLE, COMMUNITY]. A null state throws into the catch, and inbodySetting is
                // never reached.
                vo = new ChallengeChallengeInfoVO();
                vo.setQuestList(ChallengeData.getQuestList());
                myChallengeInfo.add(vo);

                ChallengeStateVO mChallengeState = ChallengeData.getChallengeState();
                if (mChallengeState.getSingleChallengeState().equals("IN")) {
                    vo = new ChallengeChallengeInfoVO();
                    vo.setChallengeType("SINGLE");
                    myChallengeInfo.add(vo);
                }

                if (mChallengeState.getTeamChallengeState().equals("IN")) {
                    vo = new ChallengeChallengeInfoVO();
                    vo.setChallengeType("TEAM");
                    myChallengeInfo.add(vo);
                }

                if (mChallengeState.getCommunityState().equals("IN")) {
                    vo = new ChallengeChallengeInfoVO();
                    vo.setChallengeType("COMMUNITY");
                    myChallengeInfo.add(vo);
                }

                if (mChallengeState.getOnetoOneState().equals("IN")) {
                    vo = new ChallengeChallengeInfoVO();
                    vo.setChallengeType("ONE");
                    myChallengeInfo.add(vo);
                }

                if (mChallengeState.getGrouptoGroupState().equals("IN")) {
                    vo = new ChallengeChallengeInfoVO();
                    vo.setChallengeType("GROUP");
                    myChallengeInfo.add(vo);
                }

                inbodySetting();

            } else {
                // Here the server answered but refused the sign-up. ErrorMsg is shown through the
                // shared error popup.
                CommonFc.CancelProgress();
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Runs inside requestSignupSuccess's try, so any exception here, such as a non-numeric height,
     * is caught there and the dashboard is not opened.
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
        // 체중이 0인 사용자인 경우 키로 계산한 값으로 변경
        if ("0".equals(strWeight)) {
            // When weight is "0" it is estimated from height squared. For height "170", a male
            // ("M") gets 170 × 170 × 0.0022 = 63.58, and anyone else gets × 0.0021 = 60.69, before
            // formatting by CommonFc.df.
            double dblHeight = Double.parseDouble(UserInfo.getHeight());
            double dblWeight = 0.0;
            if ("M".equals(UserInfo.getGender())) dblWeight = (dblHeight * dblHeight * 0.0022);
            else dblWeight = (dblHeight * dblHeight * 0.0021);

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

        // The device and InBody preferences are reset to empty strings before the alarm check and
        // before the login info is stored.
        NemoPreferManager.setUseInBodyBlue(mContext, "");
        NemoPreferManager.setUseInLab(mContext, "");
        NemoPreferManager.setInBodyType(mContext, "");
        NemoPreferManager.setBLE(mContext, "");
        NemoPreferManager.setInBodyBandHelpPopupInSettingsEquipment(mContext, "");
        NemoPreferManager.setInBodyBandHelpPopupInInBody(mContext, "");

        AlarmSetManager.checkInLabAlarmFromSettings(mContext);

        // After storing the bundle, the exercise calories go to DataCenter, or "0" when the value
        // is null or empty.
        DataCenter.getInstance().setLoginInfo(mContext, b);

        // 사용자 운동칼로리 세팅
        if (UserInfo.getExeKcal() != null && UserInfo.getExeKcal() != "" && !UserInfo.getExeKcal().equals(""))
            DataCenter.getInstance().setExekcal(UserInfo.getExeKcal());
        else DataCenter.getInstance().setExekcal("0");

        try {
            Intent intent = new Intent(this, MainDashActivity.class);
            // NEW_TASK with CLEAR_TASK drops the sign-up screens from the back stack, so pressing
            // back on the dashboard cannot return here. finish() closes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes this step, the same as the header back button in onClick.
     */
    public void onClickBack(View v) {
        finish();
    }

    /**
     * The loading dialog opens before the input check, which is why the empty-input branch must
     * close it before showing the popup. A non-empty number and password are sent as AdaNo, AdaPwd
     * and the user's Country.
     */
    private void validationABONumber() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();

        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();

        String abo = et_abonumber.getText().toString();
        String pwd = et_password.getText().toString();
        if(abo.equals("") || pwd.equals("")) {
            CommonFc.loadingDialogClose();
            CustomPopupDialog mPopupDialog = new CustomPopupDialog(this);
            mPopupDialog.show();
            mPopupDialog.setMessage(getString(bodykey.base.R.string.bodykey_sea_amway_popup_ada_pwd_chk));
        }else {
            try {
                input.putOpt("AdaNo", abo);
                input.putOpt("AdaPwd", pwd);
                input.putOpt("Country", userInfo.getCountry());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // As with sign-up, the callback closes the loading dialog first. A transport failure
            // only shows a toast, and the user stays on this screen to retry.
            ClsMainUrl.CheckABONo(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();

                    ClsResponseCode response = (ClsResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        resultSuccess(response);
                    } else {
                        Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }

                }
            }, input);
        }
    }

    /**
     * This server signals success with Result "1" and gives any error text in Msg, unlike the
     * sign-up response. On success the conversion and expiry dates are written to the current user
     * info before requestSignup is called. An empty AdaNo is treated like a wrong number or
     * password and shows the same popup as missing input.
     */
    private void resultSuccess(ClsResponseCode response) {
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String errorMsg = jObj.getString("Msg");
            String resultStatus = jObj.getString("Result");
            String isSuccess = "";
            if(resultStatus.equals("1")) isSuccess = "true";
            else isSuccess = "false";

            if ("true".equals(isSuccess)) {
                CommonFc.log(stringBuilder.toString());
                String newABO = jObj.getString("AdaNo");
                String conversionDate = jObj.getString("ConversionDate");
                String expireDate = jObj.getString("ExpireDate");
                BodykeyChallengeApp.MainData.getUserInfo().setABOConversionDate(conversionDate);
                BodykeyChallengeApp.MainData.getUserInfo().setABOExpireDate(expireDate);
                if(!"".equals(newABO)) {
                    requestSignup();
                }
                else {
                    CustomPopupDialog mPopupDialog = new CustomPopupDialog(this);
                    mPopupDialog.show();
                    mPopupDialog.setMessage(getString(bodykey.base.R.string.bodykey_sea_amway_popup_ada_pwd_chk));
                }
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
