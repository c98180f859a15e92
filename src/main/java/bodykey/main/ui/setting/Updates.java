/*
 * Shows the installed app version, asks a server for the latest one and reveals an update icon and
 * label when the server's version is higher. onCreate() fills in the current version, then
 * requestCheckAppVersion() sends os_type=android through ClsMainUrl.CheckAppVersion with a
 * Handler. handleMessage() closes the loading dialog and, on success, passes the response to
 * CheckAppVersionSuccess(), which parses the JSON, stores the store URL that onClickUpdate() opens
 * and compares the two versions.
 */
package bodykey.main.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import com.dornetra.taiwan.R;

import org.json.JSONObject;

public class Updates extends BaseActivity {

    /**
     * Holds the server's version text, then its digits without dots once the comparison starts.
     */
    private String lastVer;
    private String currentVer;
    private String marketUrl;
    private String exe_ver;
    private String food_ver;
    private TextView tvCurrentVersion;
    private TextView tvLastVersion;
    private ImageView ivUpdateIcon;
    private TextView txtUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_updates);
        setTitle();
        setLayout();
        init();

        requestCheckAppVersion();

    }

    private void setLayout(){
        ivUpdateIcon = (ImageView)findViewById(R.id.ivUpdateIcon);
        tvCurrentVersion = (TextView)findViewById(R.id.tvCurrentVersion);
        tvLastVersion = (TextView)findViewById(R.id.tvLastVersion);
        txtUpdate = (TextView)findViewById(R.id.tvUpdate);
    }

    private void init() {

        // currentVer is set here, before the network reply arrives, because
        // CheckAppVersionSuccess() reads it.
        currentVer = BodykeyChallengeApp.getVersionName();
        tvCurrentVersion.setText(currentVer);

    }

    public void onClickUpdate(View v) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketUrl));
        startActivity(intent);

        CommonFc.sendEventTricker(mContext, "Evt_Updates_Update");
    }

    private void requestCheckAppVersion() {

        // The loading dialog opened here is closed first thing in handleMessage, on success and on
        // failure alike.
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();

        try {

            input.putOpt("os_type", "android");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.CheckAppVersion(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                CommonFc.loadingDialogClose();

                // msg.obj is cast to ClsResponseCode; a failed response only shows a network-error
                // toast and leaves the last-version text and update icon untouched.
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    CheckAppVersionSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        }, input);

    }

    private void CheckAppVersionSuccess(ClsResponseCode response) {

        // The body arrives as a StringBuilder; Data must hold LastVer, Url, Exe_Ver and Food_Ver,
        // because getString() throws JSONException on a missing key, which skips the remaining
        // steps and is printed by the catch below.
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {

            CommonFc.log("==================================================");
            CommonFc.log(stringBuilder.toString());
            CommonFc.log("==================================================");

            JSONObject jObject = new JSONObject(stringBuilder.toString());

            JSONObject jData = jObject.getJSONObject("Data");
            lastVer = jData.getString("LastVer");
            tvLastVersion.setText(lastVer);
            marketUrl = jData.getString("Url");
            exe_ver = jData.getString("Exe_Ver");
            food_ver = jData.getString("Food_Ver");

            // Versions are compared as integers with the dots removed
            lastVer = lastVer.replace(".", "");
            // For example, a server "2.1.3" becomes 213 and an installed "2.1.2" becomes 212;
            // since 213 > 212 the icon appears. Text that is not all digits once the dots are
            // removed makes Integer.valueOf throw, and the catch leaves the icon hidden.
            String strCurrent = currentVer.replace(".", "");

            int lastVerNum = Integer.valueOf(lastVer).intValue();
            int currentVerInt = Integer.valueOf(strCurrent).intValue();


            if (lastVerNum > currentVerInt) {
                ivUpdateIcon.setVisibility(View.VISIBLE);
                txtUpdate.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
