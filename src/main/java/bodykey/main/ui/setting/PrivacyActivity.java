/*
 * Lets the user switch a privacy mode on or off with one toggle image. The toggle starts from the
 * SettingInfoVO held in BodykeyChallengeApp.MainData, is flipped on tap and the new state is sent
 * to the server. MainData is updated to match only when the server's JSON reply reports IsSuccess
 * "true". Every failure path (transport error, server error or unparsable reply) calls init to
 * redraw the toggle from MainData, which undoes the tap.
 */
package bodykey.main.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.SettingInfoVO;
import bodykey.base.network.InbodyResponseCode;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.dornetra.taiwan.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyActivity extends BaseActivity {

    /**
     * Its selected state is the privacy flag shown to the user; after a confirmed save it matches
     * MainData.
     */
    private ImageView iv_toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_privacy);

        setTitle();

        define();
        init();

        // The toggle flips before the request is sent. If the request fails, the view is reset
        // from the state kept in MainData.
        iv_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean IsPrivacy = false;

                if ( iv_toggle.isSelected() ) {
                    iv_toggle.setSelected(false);
                    IsPrivacy = false;
                }
                else {
                    iv_toggle.setSelected(true);
                    IsPrivacy = true;
                }

                reqSetPrivacy(IsPrivacy);
            }
        });
    }

    private void define() {
        iv_toggle = (ImageView) findViewById(R.id.iv_toggle);
    }

    /**
     * Redraws the toggle from MainData; the failure paths also call it to undo the flip made on
     * tap.
     */
    private void init() {
        SettingInfoVO vo = BodykeyChallengeApp.MainData.getSettingInfo();

        if (vo.getIsPrivacy()) {
            iv_toggle.setSelected(true);
        }
        else {
            iv_toggle.setSelected(false);
        }
    }

    // 개인정보보호모드 - 설정 변경
    private void reqSetPrivacy(boolean IsPrivacy) {
        // The body carries the lowercase key "uid" and the requested flag.
        CommonFc.loadingDialogOpen(PrivacyActivity.this);

        String uid = NemoPreferManager.getMyUID(PrivacyActivity.this);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("uid", uid);
            input.putOpt("IsPrivacy", IsPrivacy);
        }catch(JSONException e) {
            e.printStackTrace();
        }

        ClsMainUrl.SetPrivacy(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;

                if (response.isSuccess()) {
                    reqSetPrivacySuccess(response);
                } else {
                    Toast.makeText(PrivacyActivity.this.mContext,
                            (String) PrivacyActivity.this.getText(R.string.common_network_wrong),
                            Toast.LENGTH_LONG).show();
                    init();
                }
            }
        }, input);
    }

    /**
     * Stores the toggle's current selection rather than the value that was sent, then writes the
     * VO back to MainData.
     */
    private void reqSetPrivacySuccess(InbodyResponseCode response){
        StringBuilder  stringBuilder = (StringBuilder)response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if("true".equals(isSuccess)){
                SettingInfoVO vo = BodykeyChallengeApp.MainData.getSettingInfo();
                if (iv_toggle.isSelected()) {
                    vo.setIsPrivacy(true);
                }
                else {
                    vo.setIsPrivacy(false);
                }

                BodykeyChallengeApp.MainData.setSettingInfo(vo);
            }
            else{
                CommonErrorCode.errorPopup(mContext, errorMsg);
                init();
            }
        }
        catch (Exception e) {
            // Covers a malformed body or a missing IsSuccess, Data or ErrorMsg key, and restores
            // the toggle.
            e.printStackTrace();
            init();
        }
    }
}
