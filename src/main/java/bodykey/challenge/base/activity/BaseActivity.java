/*
 * Abstract base for the app's fragment activities, built on the Azure Mobile Engagement fragment
 * activity. onCreate stores the activity as mContext and passes it to CommonFc before subclasses
 * can use either. setTitle then fills the shared header: it picks the title text from the runtime
 * class's simple name and wires the back button to finish(). The loading-dialog pair shares the
 * progressDialog field, so open has to come before close. Every showPositiveDialog overload
 * funnels into the two-String version, which builds a non-cancelable alert.
 */
package bodykey.challenge.base.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.ui.CustomLoadingDialog;
import bodykey.challenge.R;

import com.microsoft.azure.engagement.activity.EngagementFragmentActivity;

public  abstract class BaseActivity extends EngagementFragmentActivity{
    /**
     * Public JSON key and value constants; nothing in this class reads them, so their meaning
     * comes from the code that parses responses.
     */
    public static final String RESPONSE_JSON_RESULT         = "Result";
    public static final String RESPONSE_JSON_RESULT_SUCCESS  = "1";
    public static final String RESPONSE_JSON_RESULT_IS_SUCCESS = "IsSuccess";
    public static final String RESPONSE_JSON_RESULT_ERROR_MSG ="ErrorMsg";
    public static final String RESPONSE_JSON_RESULT_DATA = "Data";
    /**
     * Points at this activity once onCreate has run; it is null before that, so subclasses must
     * not read it in field initializers or constructors.
     */
    public Context mContext;

    /**
     * 显示一个通用的转圈
     */
    protected Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call runs first so the activity is fully initialized before it is stored
        // and passed to CommonFc.SetResources.
        super.onCreate(savedInstanceState);
        mContext = this;
        CommonFc.SetResources(mContext);
    }

    /**
     * 用于判断当前系统版本是否需要检查安全权限
     */
    public boolean shouldAskPermission() {
        // True on API level 23 (M) and above, where runtime permissions apply; for example SDK_INT
        // 22 gives false and 23 gives true.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * Each call builds a fresh CustomLoadingDialog and overwrites progressDialog, so a later
     * loadingDialogClose dismisses only the most recently opened dialog.
     */
    protected void loadingDialogOpen() {
        progressDialog = new CustomLoadingDialog(this);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever opened (field still null) or it is already dismissed, so
     * repeated calls are harmless.
     */
    protected void loadingDialogClose() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     *set title
     */
    protected void setTitle() {
        // Titles are chosen by the runtime class's simple name, so a subclass gets a title only by
        // matching one of these names exactly; renaming an activity class changes or drops its
        // title without any error.
        String s     = getClass().getSimpleName();
        OnScreenLog.log(null, "" + s);
        // Sign-in, sign-up and tutorial screens are skipped entirely: no header lookup and no back
        // handler, so their layouts need not contain the common header.
        if("SignIn".equals(s) || "SignUp".equals(s) || "TutorialStep1".equals(s) || "TutorialStep2".equals(s) || "TutorialStep3".equals(s) || "TutorialStep4".equals(s) || "TutorialStep5".equals(s) || "TutorialStep6".equals(s)){
        }else {
            // For every other class the layout must contain both header views: a missing back view
            // throws a NullPointerException at setOnClickListener below, and a missing title view
            // throws when a branch sets its text.
            TextView title      = (TextView)findViewById(R.id.tv_common_ui_header_title);
            ImageView back      = (ImageView)findViewById(R.id.btn_common_ui_header_back);
            //**Challenge
            if("ChallengeSingleDescription".equals(s)){
                // Related screens such as description, playing and complete map to the same title
                // resource; for example ChallengeSinglePlaying and ChallengeSingleComplete both
                // show the single-challenge title.
                title.setText(R.string.bodykeychallengeapp_challenge_ui_single_title);
            }else if("ChallengeSinglePlaying".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_single_title);
            }else if("ChallengeTeamPlaying".equals(s)){
                // This branch sets literal text instead of a string resource, so this title stays
                // the same in every device language.
                title.setText("Bodykey Challenge");
            }else if("ChallengeSingleComplete".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_single_title);
            }else if("ChallengeTeamDescription".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_team_title);
            }else if("ChallengeTeamPlaying".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_team_title);
            }else if("ChallengeTeamStart".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_team_title);
            }else if("ChallengeTeamStartCreateName".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_team_start_create_title);
            }else if("ChallengeTeamStartCreateNameSymbol".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_team_start_create_title);
            }else if("ChallengeTeamComplete".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_team_title);
            }else if("ChallengeOneToOneDescription".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
            }else if("ChallengeOneToOnePlaying".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
            }else if("ChallengeOneToOneStart".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
            }else if("ChallengeOneToOneStartCreate".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
            }else if("ChallengeOneToOneComplete".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
            }else if("ChallengeOneToOneComplete".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title);
            }else if("ChallengeOneToOneInvitation".equals(s)){
                // The received-invitation screens here (one-to-one, group-to-group and community)
                // all share one title resource.
                title.setText(R.string.bodykeychallengeapp_challenge_ui_received_invitation_title);
            }else if("ChallengeGroupToGroupDescription".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
            }else if("ChallengeGroupToGroupPlaying".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
            }else if("ChallengeGroupToGroupStart".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
            }else if("ChallengeGroupToGroupStartTeam".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
            }else if("ChallengeGroupToGroupStartCreateMember".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
            }else if("ChallengeGroupToGroupStartCreateName".equals(s)){
                // This group-to-group screen uses a group-creation resource from a different key
                // prefix, not the group-to-group title its sibling screens use.
                title.setText(R.string.bodykey_sea_create_group);
            }else if("ChallengeGroupToGroupStartVs".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
            }else if("ChallengeGroupToGroupStartVsInvitation".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_received_invitation_title);
            }else if("ChallengeGroupToGroupInvitation".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_received_invitation_title);
            }else if("ChallengeCommunityDescription".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_title);
            }else if("ChallengeCommunityPlaying".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_title);
            }else if("ChallengeCommunityStart".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_title);
            }else if("ChallengeCommunityStartCreate".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_create_title);
            }else if("ChallengeCommunityStartTeam".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_title);
            }else if("ChallengeSendInvitation".equals(s)){
                // Send and wait invitation screens, single or group, all show the send-invitation
                // title.
                title.setText(R.string.bodykeychallengeapp_challenge_ui_send_invitation_title);
            }else if("ChallengeWaitInvitation".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_send_invitation_title);
            }else if("ChallengeSendInvitationGroup".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_send_invitation_title);
            }else if("ChallengeWaitInvitationGroup".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_send_invitation_title);
            }else if("ChallengeSingleRanking".equals(s)){
                // All three ranking screens share the rank title.
                title.setText(R.string.bodykeychallengeapp_challenge_ui_rank_title);
            }else if("ChallengeTeamRanking".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_rank_title);
            }else if("KeyLevelRanking".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_rank_title);
            } else if("ForgotPassword".equals(s)){
                title.setText(R.string.bodykeychallengeapp_main_ui_forgotpassword_title);
            }else if("ChallengeCommunityComplete".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_coummunity_title);
            }else if("ChallengeGroupToGroupComplete".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title);
            }else if("ChallengeCommunityInvitation".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_received_invitation_title);
            }
            //**Setting
            else if("Notification".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_notification_title);
            }else if("Alarm".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_alarm_title);
            }else if("AppSetting".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_appsetting);
            }else if("Goal".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_goal_title);
            }else if("Setting".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_title);
            }else if("Updates".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_updates_title);
            }
            //**Setting profile
            else if("Abo".equals(s)){
                // The profile sub-screens from Abo to Password set fixed literal text, so these
                // titles are not localized through string resources.
                title.setText("Abo");
            }else if("DateOfBirth".equals(s)){
                title.setText("DateOfBirth");
            }else if("Email".equals(s)){
                title.setText("Email");
            }else if("Height".equals(s)){
                title.setText("Height");
            }else if("MasterCode".equals(s)){
                title.setText("Master Code");
            }else if("MyPromise".equals(s)){
                title.setText("My Promise");
            }else if("Password".equals(s)){
                title.setText("密碼");
            }else if("Profile".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_profile_title);
            }else if("PrivacyActivity".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_privacy_title);
            }else if("SignUpMobileStep1".equals(s)){
                title.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_title);
            }else if("SignUpMobileStep2".equals(s)){
                title.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_title);
            }else if("SignUpMobileStep3".equals(s)){
                title.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_title);
            }else if("SignUpMobileStep4".equals(s)){
                title.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_title);
            }else if("SignUpMobileStep5".equals(s)){
                title.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_title);
            }else if("LevelGuide".equals(s)){
                title.setText(R.string.level_guide_title);
            }else if("SerialNumber".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_profile_serial_number);
            }else if("Phone".equals(s)){
                title.setText(R.string.bodykeychallengeapp_challenge_ui_setting_profile_change_mobile_number_title);
            }
            // Runs for every non-skipped class even when no branch matched; in that case the
            // header keeps its layout-defined text, but back still closes the activity.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() closes this activity and returns the user to whatever is below it
                    // in the task's back stack.
                    finish();
                }
            });
        }
    }

    /** 顯示一個提示對話框，包含一個自定義的按鈕，點擊即關閉對話框
     * @param msg 對話框的文本提示，xml文件中的一個字符串資源
     */
    public void showPositiveDialog(int msg) {
        // getString returns a String, so this resolves to the String overload, which adds the
        // default confirm label.
        showPositiveDialog(getString(msg));
    }

    /**
     * 顯示一個提示對話框，包含一個自定義的按鈕，點擊即關閉對話框
     *
     * @param msg 對話框的文本提示
     */
    public void showPositiveDialog(CharSequence msg) {
        // Concatenating with an empty string turns the CharSequence into a String (null becomes
        // the text "null"), so the call resolves to the String overload rather than back into this
        // one.
        showPositiveDialog(msg + "");
    }

    /**
     * 顯示一個提示對話框，包含一個自定義的按鈕，點擊即關閉對話框
     *
     * @param msg 對話框的文本提示
     */
    public void showPositiveDialog(String msg) {
        // Supplies the default button label from the alert_confirm resource.
        String positiveBtnText = getString(R.string.alert_confirm);
        showPositiveDialog(msg, positiveBtnText);
    }

    /**
     * 顯示一個提示對話框，包含一個自定義的按鈕，點擊即關閉對話框
     *
     * @param msg 對話框的文本提示
     * @param positiveBtnText 對話框中的肯定按鈕文字
     */
    public void showPositiveDialog(CharSequence msg, String positiveBtnText) {
        // Same CharSequence-to-String conversion as above, forwarding to the two-String version
        // that builds the dialog.
        showPositiveDialog(msg + "", positiveBtnText);
    }

    /**
     * 顯示一個提示對話框，包含一個自定義的按鈕，點擊即關閉對話框
     *
     * @param msg 對話框的文本提示
     * @param positiveBtnName 對話框中肯定按鈕的文字
     */
    @SuppressWarnings("deprecation")
    public void showPositiveDialog(String msg, String positiveBtnName) {
        // The single button cancels the dialog, and it is the only way to close it, because the
        // builder below turns off cancel by back key and by outside touch.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                   int which) {
                dialog.cancel();
            }
        };
        // Builder.show() creates, displays and returns the dialog, so the instance is already on
        // screen when it is handed to CommonFc.SetAlert.
        AlertDialog dialog = new AlertDialog.Builder(this).
                setCancelable(false).setMessage(msg).setPositiveButton(positiveBtnName, positiveListener)
                .show();
        dialog.show();
        CommonFc.SetAlert(dialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the static CommonFc.loadingDialogClose after the superclass teardown; this is a
        // different method from this class's instance loadingDialogClose and receives no reference
        // to progressDialog.
        CommonFc.loadingDialogClose();
    }
}
