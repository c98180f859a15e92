/*
 * Lets the user link a number and password to their profile through two server calls. Typing in
 * either field runs twCheck, which enables OK only while both trimmed fields are non-empty, and
 * hides both notices. Tapping OK sends CheckABONo. When the reply's Result is "1", the number is
 * saved into the shared user info from BodykeyChallengeApp.MainData and a ModifyProfile request of
 * kind "ABO" follows; otherwise the server's Msg appears under the number field. Each request
 * opens a loading dialog that its Handler closes before reading the reply, and a transport failure
 * shows a network-error toast.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.dornetra.taiwan.R;

import org.json.JSONObject;

public class Abo extends BaseActivity {

    private EditText etAboNo;
    private TextView tvAboNoNotice;

    private EditText etAboNoPwd;
    private TextView tvAboNoPwdNotice;

    private Button btnAboOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_abo);

        TextView titleTv = (TextView) findViewById(bodykey.base.R.id.tv_common_ui_header_title);
        titleTv.setText(mContext.getString(bodykey.base.R.string.setting_abo));

        ImageView back = (ImageView) findViewById(bodykey.base.R.id.btn_common_ui_header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // setLayout must run before init, because init's setText fires twCheck, and twCheck reads
        // every view that setLayout fetches.
        setLayout();
        init();
    }


    private void setLayout() {
        etAboNo = (EditText) findViewById(R.id.etAboNo);
        // One watcher serves both fields, so an edit to either one re-evaluates the button from
        // both current values.
        etAboNo.addTextChangedListener(twCheck);
        tvAboNoNotice = (TextView) findViewById(R.id.tvAboNoNotice);


        etAboNoPwd = (EditText) findViewById(R.id.etAboNoPwd);
        etAboNoPwd.addTextChangedListener(twCheck);
        tvAboNoPwdNotice = (TextView) findViewById(R.id.tvAboNoPwdNotice);

        btnAboOk = (Button) findViewById(R.id.btnAboOk);
    }


    private void init() {
        // Pre-fills a stored number, which fires twCheck with an empty password. For example, a
        // stored number and a blank password give lengths above 0 and 0, so OK stays disabled.
        String aboNo = BodykeyChallengeApp.MainData.getUserInfo().getABONo();
        if (!TextUtils.isEmpty(aboNo)) {
            etAboNo.setText(aboNo);
        }
    }


    // Enables the OK button only when both number and password are filled in
    private TextWatcher twCheck = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed only for this check, so "  " counts as empty and keeps OK
            // disabled; the requests send the untrimmed text.
            String aboNo = etAboNo.getText().toString().trim();
            String aboNoPwd = etAboNoPwd.getText().toString().trim();

            if (aboNo.length() > 0 && aboNoPwd.length() > 0) {
                btnAboOk.setEnabled(true);
            } else {
                btnAboOk.setEnabled(false);
            }

            // Any edit clears an earlier server message shown by requestCheckABONoSuccess.
            tvAboNoNotice.setVisibility(View.GONE);
            tvAboNoPwdNotice.setVisibility(View.GONE);
        }
    };


    /**
     * Public with a View argument, the shape a layout onClick attribute binds to; no listener for
     * btnAboOk is set in this class. The event is logged right after the request starts, whatever
     * its outcome.
     */
    public void onClickOk(View v) {
        requestCheckABONo();
        CommonFc.sendEventTricker(mContext, "Evt_ABO_OK");
    }





    /**
     * First step of two. It checks the number and password, and the profile update starts only
     * when the reply's "Result" is "1".
     */
    private void requestCheckABONo()  {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        final String aboNoStr = etAboNo.getText().toString();
        final String aboNoPwdStr = etAboNoPwd.getText().toString();
        try {
            // putOpt skips a null value, so a missing country leaves that key out instead of
            // sending null.
            input.putOpt("AdaNo", aboNoStr);
            input.putOpt("AdaPwd", aboNoPwdStr);
            input.putOpt("Country", BodykeyChallengeApp.MainData.getUserInfo().getCountry());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A Handler built here binds to the calling thread's looper, so when this runs on the UI
        // thread, handleMessage can touch views; msg.obj must be a ClsResponseCode.
        ClsMainUrl.CheckABONo(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestCheckABONoSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }




    private void requestCheckABONoSuccess(ClsResponseCode response) {
        // The reply body arrives as a StringBuilder. A body that isn't JSON, or that lacks Result
        // or Msg, throws and is only logged, so neither the notice nor the update happens.
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("Result");
            String errorMsg = jObj.getString("Msg");

            if ("1".equals(isSuccess)) {
                String aboNo = etAboNo.getText().toString();
                // The number is stored locally before the profile update is sent, so the shared
                // user info holds it even if ModifyProfile later reports an error.
                BodykeyChallengeApp.MainData.getUserInfo().setABONo(aboNo);

                requestModifyProfile();
            } else {
                tvAboNoNotice.setVisibility(View.VISIBLE);
                tvAboNoNotice.setText(errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }








    /**
     * Second step: resends the same field text together with the UID from preferences and the
     * phone number held in the shared user info.
     */
    private void requestModifyProfile() {
        CommonFc.loadingDialogOpen(mContext);

        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();
        JSONObject input = new JSONObject();
        final String aboNoStr = etAboNo.getText().toString();
        final String aboNoPwdStr = etAboNoPwd.getText().toString();
        try {
            input.putOpt("ModifyKind", "ABO");
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("ABONo", aboNoStr);
            input.putOpt("Pwd", aboNoPwdStr);
            input.putOpt("TelHp", userInfo.getTelHp());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.ModifyProfile(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    ModifyProfileSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }




    /**
     * ModifyProfile replies have a different shape from CheckABONo replies. IsSuccess must be
     * exactly "true"; any other value shows ErrorMsg through the shared error popup, and success
     * shows nothing further. The Data value is discarded, but getString still throws when Data is
     * missing, which skips the popup.
     */
    private void ModifyProfileSuccess(ClsResponseCode response) {
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if (!"true".equals(isSuccess)) {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
