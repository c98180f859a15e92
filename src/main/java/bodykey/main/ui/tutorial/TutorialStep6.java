/*
 * Final tutorial screen: it shows one panel, can open a video page for the tutorial link, and
 * reports tutorial completion to the server. onClickStart opens a loading dialog and sends the
 * user's UID through ClsMainUrl.CompleteTutorial; the Handler reply closes the dialog and, when
 * both the transport result and the JSON IsSuccess field are true, goMainDash leaves the tutorial.
 * That last step returns to Setting when FROM is "SETTING" and otherwise stores the tutorial flag
 * and opens the main dashboard.
 */
package bodykey.main.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.main.ui.maindash.MainDashActivity;
import bodykey.main.ui.setting.Setting;

import com.dornetra.taiwan.R;

import org.json.JSONObject;

public class TutorialStep6 extends BaseActivity {
    private String fromStr = "";
    private RelativeLayout layoutStep1;
    private View clickArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_step6);
        fromStr = getIntent().getStringExtra("FROM");
        setTitle();
        setLayout();
        currentStep(1);
    }

    private void setLayout() {
        layoutStep1 = (RelativeLayout) findViewById(R.id.layoutStep1);

        clickArea = findViewById(R.id.clickArea);
        // Any exception while reading the tutorial URL or starting the activity is only printed;
        // the event is recorded either way.
        clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(TutorialStep6.this, YoutubeWebActivity.class);
                    intent.putExtra("url", BodykeyChallengeApp.MainData.getUserInfo().getTutorialURL());
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step6_Here");
            }
        });
    }
    

    public void onClickPrevious(View v)
    {
        // Only finishes this screen and starts no earlier step, unlike the Previous buttons of
        // steps 2 to 5.
        finish();

        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step6_Prev");

    }
    public void onClickFinish(View v)
    {
        // currentStep has no case 2, so this hides the single panel and shows nothing in its
        // place.
        currentStep(2);
    }

    private void currentStep(int current) {
        layoutStep1.setVisibility(View.GONE);

        switch (current) {
            case 1:
                layoutStep1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    public void onClickStart(View v)
    {
        requestCompleteTutorial();

        CommonFc.sendEventTricker(mContext,"Evt_Tutorial_Step6_Start");
    }

    private void requestCompleteTutorial(){

        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        try {
            // putOpt skips the key when the UID is null, and any exception is only printed, so the
            // request is sent either way.
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.CompleteTutorial(new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    CompleteTutorialSuccess(response);
                } else {

                    Toast.makeText(mContext, getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        }, input);

    }

    private void CompleteTutorialSuccess(ClsResponseCode response){
        // The response body arrives as a StringBuilder holding JSON text; a missing IsSuccess,
        // Data or ErrorMsg key makes getString throw, which the catch below only prints, so the
        // user stays on this screen.
        StringBuilder stringBuilder = (StringBuilder)response.getData();
        try{
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess= jObj.getString("IsSuccess");
            jObj.getString("Data");
            String errorMsg= jObj.getString("ErrorMsg");

            // IsSuccess is compared as text, so true, whether sent as a JSON string or as a
            // boolean converted by getString, leads on; anything else shows ErrorMsg in a popup.
            if("true".equals(isSuccess)){
                goMainDash();
            }else{
                CommonFc.CancelProgress();
                // 에러 처리
                CommonErrorCode.errorPopup(mContext,errorMsg);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void goMainDash(){

        if ("SETTING".equals(fromStr)) {
            try {
                Intent mIntent = new Intent(this, Setting.class);
                // setFlags replaces any other flags; with FLAG_ACTIVITY_CLEAR_TOP, if the target
                // is already in the task, the activities above it are closed.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The tutorial flag is stored only on this branch; a run started from settings
                // leaves it unchanged.
                NemoPreferManager.setTutorial(mContext, "true");
                Intent mIntent = new Intent(this, MainDashActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
