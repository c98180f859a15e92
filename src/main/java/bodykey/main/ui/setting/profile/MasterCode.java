/*
 * Lets the user enter a master code once and binds it to their profile through two server calls.
 * The code field's watcher hides the notice and enables OK only while the field is non-empty. If
 * the user info already holds a code, init shows it, locks the field and hides OK. Tapping OK
 * sends AmwaySEA_ValidationMasterCode with the stored email and country. A Result of "1" saves the
 * code into the shared user info and sends a ModifyProfile of kind "MASTERCODE"; otherwise Msg
 * appears under the field.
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

public class MasterCode extends BaseActivity {
    private EditText etMasterCode;
    private TextView tvMasterCodeNotice;
    private TextView tvMasterCodeDate;
    private Button btnMasterOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_master_code);

        setTitle();
        setLayout();
        init();
    }

    private void setLayout() {
        etMasterCode = (EditText) findViewById(R.id.etMasterCode);
        // The watcher is added before tvMasterCodeNotice and btnMasterOk are looked up. This works
        // because the text doesn't change until init runs, after setLayout has finished.
        etMasterCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvMasterCodeNotice.setVisibility(View.GONE);
                // The length is not trimmed here, so a single space is enough to enable OK.
                if (s.length() > 0) {
                    btnMasterOk.setEnabled(true);
                } else {
                    btnMasterOk.setEnabled(false);
                }
            }
        });

        // The notice starts hidden and becomes visible only when validation returns a Result other
        // than "1".
        tvMasterCodeNotice = (TextView) findViewById(R.id.tvMasterCodeNotice);
        tvMasterCodeNotice.setVisibility(View.GONE);

        tvMasterCodeDate = (TextView) findViewById(R.id.tvMasterCodeDate);
        btnMasterOk = (Button) findViewById(R.id.btnMasterOk);
    }


    private void init() {
        // setText fires the watcher, which enables OK for a non-empty code. The button is then
        // hidden and the field disabled, so an existing code can't be resubmitted from this
        // screen.
        String materCodeStr = BodykeyChallengeApp.MainData.getUserInfo().getMasterCode();
        if (!TextUtils.isEmpty(materCodeStr)) {
            etMasterCode.setText(materCodeStr);
            etMasterCode.setEnabled(false);
            btnMasterOk.setVisibility(View.GONE);
        }
    }


    /**
     * Public with a View argument, as a layout onClick attribute requires. The event is logged
     * after the request starts, whatever its result.
     */
    public void onClickOk(View v) {
        requestAmwaySEA_ValidationMasterCode();
        CommonFc.sendEventTricker(mContext, "Evt_MasterCode_Ok");
    }



    private void requestAmwaySEA_ValidationMasterCode() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        final String materCodeStr = etMasterCode.getText().toString();
        try {
            // The email comes from preferences, not from the user info; putOpt omits any key whose
            // value is null.
            input.putOpt("email", NemoPreferManager.getMyEmail(mContext));
            input.putOpt("code", materCodeStr);
            input.putOpt("country", BodykeyChallengeApp.MainData.getUserInfo().getCountry());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.AmwaySEA_ValidationMasterCode(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestAmwaySEA_ValidationMasterCodeSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }


    /**
     * Parses the body as JSON with Result and Msg keys. Bad JSON or a missing key throws and is
     * only logged, which leaves the screen unchanged.
     */
    private void requestAmwaySEA_ValidationMasterCodeSuccess(ClsResponseCode response) {
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("Result");
            String errorMsg = jObj.getString("Msg");

            if ("1".equals(isSuccess)) {
                String materCodeStr = etMasterCode.getText().toString();
                // The code is saved locally before ModifyProfile answers, so the shared user info
                // keeps it even if that call fails, and the next init would lock the field.
                BodykeyChallengeApp.MainData.getUserInfo().setMasterCode(materCodeStr);

                requestModifyProfile();
            } else {
                tvMasterCodeNotice.setVisibility(View.VISIBLE);
                tvMasterCodeNotice.setText(errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void requestModifyProfile() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        final String materCodeStr = etMasterCode.getText().toString();
        try {
            input.putOpt("ModifyKind", "MASTERCODE");
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("MasterCode", materCodeStr);
            input.putOpt("TelHp", BodykeyChallengeApp.MainData.getUserInfo().getTelHp());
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
     * IsSuccess must equal "true" exactly; any other value shows ErrorMsg through the shared
     * popup, while success shows nothing further. Data is discarded, but getString still throws
     * when Data is missing, which skips the popup.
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
