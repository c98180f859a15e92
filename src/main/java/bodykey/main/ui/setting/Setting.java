/*
 * Settings screen activity that sends taps on its rows to other screens, to sign-out, to an FAQ
 * page or to a support phone call. define() looks up the rows and attaches click listeners, most
 * of them pointing to this activity, whose onClick() dispatches by view id; init() then shows the
 * stored e-mail and may forward straight to Profile. Sign-out goes through a confirmation dialog,
 * then the static dataEmptyForLogOut() clears cached and stored session data before SignIn is
 * started. The phone call goes through a dialog and a CALL_PHONE permission check, and
 * onRequestPermissionsResult() places the call once the user grants it.
 */
package bodykey.main.ui.setting;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.Country;
import bodykey.base.common.DataCenter;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.offline.OfflineInbodyPrefer;
import bodykey.base.offline.OfflineSleepPrefer;
import bodykey.base.ui.CustomTwobuttonPopupDialog;
import bodykey.base.ui.CustomTwobuttonTelPopupDialog;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.exercise.ui.offline.OfflineSportsPrefer;
import bodykey.main.alarm.AlarmSetManager;
import bodykey.main.ui.inbodyband.settings.SettingsEquipmentMainActivity;
import bodykey.main.ui.inbodyband.settings.SettingsFaqActivity;
import bodykey.main.ui.setting.profile.Profile;
import bodykey.main.ui.signin.SignIn;
import bodykey.main.ui.tutorial.TutorialStep1;

import com.dornetra.taiwan.R;

public class Setting extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the signed-in account's e-mail beside the sign-out row; define() assigns it and init()
     * fills it.
     */
    private TextView tvSignoutThumnail;
    private LinearLayout ll_challenge_ui_setting_setting_privacy;
    public Setting() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_setting);

        // setTitle, define and init run after setContentView because each looks up views in this
        // layout; init must follow define since it writes into tvSignoutThumnail, which define
        // assigns.
        setTitle();
        define();
        init();
    }

    private void define() {
        LinearLayout tvProfile = (LinearLayout) findViewById(R.id.ll_challenge_ui_setting_setting_profile);
        tvProfile.setOnClickListener(this);

        LinearLayout btnSignout = (LinearLayout) findViewById(R.id.ll_challenge_ui_setting_setting_signout);
        btnSignout.setOnClickListener(this);

        tvSignoutThumnail = (TextView)findViewById(R.id.tv_challenge_ui_setting_setting_signout_thumbnail);

        ll_challenge_ui_setting_setting_privacy = (LinearLayout) findViewById(R.id.ll_challenge_ui_setting_setting_privacy);
        // The privacy row gets its own listener instead of going through onClick();
        // FLAG_ACTIVITY_SINGLE_TOP keeps a second PrivacyActivity from being stacked when one is
        // already on top, and any exception from startActivity is caught and printed.
        ll_challenge_ui_setting_setting_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(Setting.this, PrivacyActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout btnFaq = (LinearLayout) findViewById(R.id.ll_challenge_ui_setting_faq);
        btnFaq.setOnClickListener(this);

        LinearLayout btnEcs = (LinearLayout) findViewById(R.id.ll_challenge_ui_setting_tel);
        btnEcs.setOnClickListener(this);
    }

    private void init() {
        tvSignoutThumnail.setText(NemoPreferManager.getMyEmail(mContext));

        // Only the exact value "1" in the isTempPWD extra sends the user on to Profile with the
        // same extra; a missing extra gives null, which "1".equals treats as false. Setting stays
        // underneath, so backing out of Profile returns here.
        String isTempPWD = getIntent().getStringExtra("isTempPWD");
        if("1".equals(isTempPWD)){
            Intent intent = new Intent(this, Profile.class);
            intent.putExtra("isTempPWD", isTempPWD);
            startActivity(intent);
        }

    }

    private void onClickProfile() {
        Intent intent = new Intent(this, Profile.class);
        startActivity(intent);
    }

    /**
     * finishAffinity() closes this activity and those below it in the task that share its
     * affinity, so Back cannot return to logged-in screens; the cleanup and the SignIn start below
     * still run because the activity is only marked as finishing.
     */
    private void onClickSignout() {
        finishAffinity();
        dataEmptyForLogOut(mContext);

        Intent intent = new Intent(this, SignIn.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onClick(View v) {
        // The back id comes from the base module's R, the others from this app's R; an id not
        // listed here does nothing.
        int id = v.getId();

        if (id == bodykey.base.R.id.btn_common_ui_header_back) {
            finish();
        } else if (id == R.id.ll_challenge_ui_setting_setting_profile) {
            onClickProfile();
        } else if (id == R.id.ll_challenge_ui_setting_setting_signout) {
            // Choosing any index in the confirmation dialog signs out; the String overload does
            // nothing, and the message is set once the dialog is shown.
            CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(this);
            dia.mSelectListItemListener = new SelectListItemListener() {
                @Override
                public void onSelectItem(int index) {
                    onClickSignout();
                }

                @Override
                public void onSelectItem(String type) {

                }
            };
            dia.show();
            dia.setMessage(getString(bodykey.base.R.string.setting_logout));
        } else if (id == R.id.ll_challenge_ui_setting_faq) {
            onClickFaq(v);
        } else if (id == R.id.ll_challenge_ui_setting_tel) {
            onClickTel(v);
        }
    }

    /**
     * These public handlers take a View, the signature Android's XML onClick attribute calls by
     * name; define() attaches none of them.
     */
    public void onClickDevices(View v) {
        Intent mIntent = new Intent(this, SettingsEquipmentMainActivity.class);
        startActivity(mIntent);
    }

    public void onClickGoal(View v) {

        Intent mIntent = new Intent(this, Goal.class);
        startActivity(mIntent);

    }

    public void onClickAlarm(View v) {
        Intent mIntent = new Intent(this, Alarm.class);
        startActivity(mIntent);
    }

    public void onClickAppsetting(View v) {
        Intent mIntent = new Intent(this, AppSetting.class);
        startActivity(mIntent);
    }

    public void onClickUpdates(View v) {

        Intent mIntent = new Intent(this, Updates.class);
        startActivity(mIntent);


    }

    public void onClickTutorial(View v) {
        Intent mIntent = new Intent(this, TutorialStep1.class);
        // Adds the extra FROM with the value SETTING for TutorialStep1 to read.
        mIntent.putExtra("FROM", "SETTING");
        startActivity(mIntent);
    }

    /**
     * Being static, it needs only a Context, not this activity. For each offline cache (home,
     * InBody, exercise, sleep) it sets the stored content to an empty string and calls its
     * ..._true update setter; it then sets the keep-login flag to "0", clears the lab info and
     * login info, runs the food and lab alarm checks, removes the assessment access info and drops
     * MainData.
     */
    public static void dataEmptyForLogOut(Context context) {

        //home
        OfflineHomePrefer.setHomeDashboardContent(context, "");
        OfflineHomePrefer.setHomeDashboardUpdate_true(context);
        OfflineHomePrefer.setHomeDashboardLastDate(context, "");
        //inbody
        OfflineInbodyPrefer.setInBodyDataContent(context, "");
        OfflineInbodyPrefer.setInBodyDataUpdate_true(context);
        //exe
        OfflineSportsPrefer.setCallExeListContent(context, "");
        OfflineSportsPrefer.setCallMySettingContent(context, "");
        OfflineSportsPrefer.setCallReportDaySumContent(context, "");
        OfflineSportsPrefer.setChartDataContent(context, "");
        OfflineSportsPrefer.setChartDataContentUpdate_true(context);
        OfflineSportsPrefer.setCallReportDaySumContent(context, "");
        OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(context);
        //sleep
        OfflineSleepPrefer.setSleepGraphContent(context, "");
        OfflineSleepPrefer.setSleepGraphContentUpdate_true(context);
        OfflineSleepPrefer.setSleepInfoContent(context, "");
        OfflineSleepPrefer.setSleepInfoContentUpdate_true(context);

        NemoPreferManager.setKeepLogOn(context, "0");
        NemoPreferManager.setMyInLabInfo(context, "");

        // The login info is set to null before the alarm checks below run.
        DataCenter.getInstance().setLoginInfo(context, null);

        AlarmSetManager.checkFoodAlarmFromSettings(context);
        AlarmSetManager.checkInLabAlarmFromSettings(context);
        AlarmSetManager.checkInLabRemindAlarmFromSettings(context);

        BodykeySeaPreferManager.removeBodykeyAssessmentAccessInfo(context);

        // Dropping MainData releases the user data held at application level in memory.
        BodykeyChallengeApp.MainData = null;
    }

    public void onClickFaq(View v) {
        Intent mIntent = new Intent(this, SettingsFaqActivity.class);

        // lang is fixed to "en" and passed as the format argument of the FAQ URL string resource.
        String lang = "en";

        // The localized URL is resolved but a fixed FAQ address is used instead
        String url = mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_setting_faq_url, lang);
        url = "http://help.example/app2014_Zh_tw/faq.html";

        CommonFc.log("url  : " + url);

        // SettingsFaqActivity receives the address under the extra key "url".
        mIntent.putExtra("url", url);

        startActivity(mIntent);
    }

    public void onClickEcs(View v) {
        // The support address is chosen by the country code in the user info held in
        // BodykeyChallengeApp.MainData, through Country.getEmailByCode(). ACTION_SENDTO with a
        // mailto: Uri limits the chooser to e-mail apps; subject and body start empty.
        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();
        String country = userInfo.getCountry();
        String mail = Country.getEmailByCode(this, country);
        CommonFc.log("country[" + country + "]mail[" + mail + "]");

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mail, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    public void onClickTel(View v) {
        // The dialog shows the support number from the string resource; choosing any index builds
        // an ACTION_CALL intent for that same number.
        final CustomTwobuttonTelPopupDialog dia = new CustomTwobuttonTelPopupDialog(mContext);
        dia.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(int index) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_setting_tel_number)));
                //pls check the permission first then start the dialer activity
                // Request the CALL_PHONE permission if it's denied or request the permission dialog the first time
                if (ActivityCompat.checkSelfPermission(Setting.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 10 is the only one this activity issues, so
                    // onRequestPermissionsResult() treats every result the same way; when the
                    // permission is first granted, the call is placed there rather than here.
                    ActivityCompat.requestPermissions(Setting.this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                }
                // If the permission is granted, then start the dialer activity
                else {
                    // ActivityNotFoundException, raised when no app can handle the call, becomes a
                    // short toast instead of a crash.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onSelectItem(String type) {

            }
        };
        dia.show();
        dia.setMessage(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_setting_tel_number));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check whether the permission is granted or not
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Builds the same tel: intent again, since the one created in onClickTel() is not
            // kept.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mContext.getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_setting_tel_number)));
            startActivity(intent);
        }
        // If the permission is denied
        else {
            // An empty grantResults, as when the request is interrupted, also ends up here.
            Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }
}
