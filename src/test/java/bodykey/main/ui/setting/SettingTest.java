/*
 * Robolectric tests for the settings hub and its screens: FAQ, phone support, e-mail support,
 * sign-out, privacy, app units, goals, reminders and version check. Each test signs in its own
 * account, builds a screen, and drives it through clicks and dialogs. StandIn.waitUntil bridges
 * the asynchronous server calls. Results are checked in three places: SettingsApi or Store on the
 * server side, NemoPreferManager and BodykeySeaPreferManager on the phone, and
 * BodykeyChallengeApp.MainData in memory. The static helpers withText and click find views by
 * visible text; ProfileTest also uses them.
 */
package bodykey.main.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornetra.taiwan.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.main.ui.inbodyband.settings.SettingsFaqActivity;
import bodykey.main.ui.signin.SignIn;
import stub.server.Account;
import stub.server.SettingsApi;
import stub.server.Store;
import testsupport.StandIn;

/** The settings hub and its screens (SET1, SET7-SET11) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Assigned in setUp after StandIn.start, so every test and uid() see the current application.
     */
    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the UID that sign-in stored on the phone. After sign-out it is the empty string, as
     * the first test asserts.
     */
    private String uid() {
        return NemoPreferManager.getMyUID(app);
    }

    /** The view under root whose text is exactly this. */
    public static View withText(View root, String text) {
        // Depth-first, parent before children. The match is exact and case-sensitive on the view's
        // text; for example, "Save" does not match "Save settings".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                // The first match in child order wins, so with duplicate labels the earliest one
                // in the layout is returned.
                if (found != null) return found;
            }
        }
        // Returned when nothing under root matches; click relies on the caller passing text that
        // exists.
        return null;
    }

    /** Clicks the text, or the row around it that takes the click, as a finger would. */
    public static void click(Activity activity, String text) {
        // Labels are often plain TextViews inside a clickable row, so the search starts at the
        // text and climbs to the nearest ancestor with a click listener.
        View v = withText(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void hubOpensFaqCallsAndMailsSupportAndSignsOut() {
        StandIn.signIn("0960100001", "pass01");
        Setting hub = Robolectric.buildActivity(Setting.class).setup().get();

        hub.findViewById(R.id.ll_challenge_ui_setting_faq).performClick();
        Intent faq = shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingsFaqActivity.class.getName(), faq.getComponent().getClassName());
        SettingsFaqActivity faqScreen = Robolectric.buildActivity(SettingsFaqActivity.class, faq).setup().get();
        // The FAQ screen loads its page into the WebView. The shadow records the last URL it was
        // asked to load.
        assertEquals("http://help.example/app2014_Zh_tw/faq.html",
                shadowOf((WebView) faqScreen.findViewById(R.id.webView)).getLastLoadedUrl());

        hub.findViewById(R.id.ll_challenge_ui_setting_tel).performClick();
        // A call first needs confirmation in the two-button popup. Only then does the hub request
        // the CALL_PHONE permission.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_twobutton_popup_positive).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(hub).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Robolectric does not answer the request itself, so the permission is granted on the
        // shadow application. The callback is then invoked by hand with the activity's own request
        // code, so its code-matching branch runs.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        hub.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0800-000-000", call.getDataString());

        click(hub, "E-mail support");
        // The mail intent is wrapped in a chooser. EXTRA_INTENT unwraps the SENDTO intent it
        // carries.
        Intent mail = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        hub.findViewById(R.id.ll_challenge_ui_setting_setting_signout).performClick();
        // Confirming sign-out clears the in-memory MainData and the stored UID, starts SignIn, and
        // finishes the hub.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_twobutton_popup_positive).performClick();
        assertEquals(SignIn.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertNull(BodykeyChallengeApp.MainData);
        assertEquals("", NemoPreferManager.getMyUID(app));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void privacyToggleIsStoredOnTheServer() {
        StandIn.signIn("0960100002", "pass02");
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // A newly signed-in account starts with privacy off.
        assertFalse(screen.findViewById(R.id.iv_toggle).isSelected());

        screen.findViewById(R.id.iv_toggle).performClick();
        // The toggle's server call is asynchronous. The test waits until MainData reflects it,
        // then checks that the server stored it.
        StandIn.waitUntil(() -> BodykeyChallengeApp.MainData.getSettingInfo().getIsPrivacy());
        assertTrue(SettingsApi.isPrivacy(uid()));
    }

    @Test
    public void appSettingsAreSavedOnServerAndPhone() {
        StandIn.signIn("0960100003", "pass03");
        AppSetting screen = Robolectric.buildActivity(AppSetting.class).setup().get();
        // tvBmiWho is selected once the account's settings have loaded, so edits made after this
        // are not overwritten by the load.
        StandIn.waitUntil(() -> screen.findViewById(R.id.tvBmiWho).isSelected());
        assertEquals("Taiwan", ((Spinner) screen.findViewById(R.id.spFood)).getSelectedItem());

        screen.findViewById(R.id.tvBmiAsian).performClick();
        // Only BMI and weight are changed. The height unit keeps its loaded value and is saved as
        // CM.
        screen.findViewById(R.id.tvWeightLb).performClick();
        click(screen, "Save");
        // The confirmation popup appears after the save reply. Its positive button finishes the
        // screen.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomPopupDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_base_popup_positive).performClick();

        assertTrue(screen.isFinishing());
        JsonObject saved = SettingsApi.appSetting(uid());
        assertEquals("ASIAN", saved.get("BMI_ST").getAsString());
        assertEquals("LB", saved.get("WeightUnit").getAsString());
        assertEquals("CM", saved.get("HeightUnit").getAsString());
        // The phone keeps the weight unit in lower case ("lb") while the server stores "LB". The
        // food spinner's "Taiwan" is stored as the country code "TW".
        assertEquals("lb", NemoPreferManager.getUnitWeight(app));
        assertEquals("TW", BodykeySeaPreferManager.getFoodDBCountryCode(app));
    }

    @Test
    public void goalsFollowTheTargetWeightAndAreSaved() {
        StandIn.signIn("0960100004", "pass04");
        // An assessment is on file: a new target weight sends it again.
        BodykeySeaPreferManager.setLifeKey(app, "LK1");
        Goal screen = Robolectric.buildActivity(Goal.class).setup().get();
        EditText walk = screen.findViewById(R.id.etWalkGoal);
        // The walk goal fills in only when the server's goals arrive, so the selection below
        // cannot be overwritten by that load.
        StandIn.waitUntil(() -> walk.getText().length() > 0);

        ((Spinner) screen.findViewById(R.id._etTargetWeight)).setSelection(0);
        // Exercise and food goals are recalculated when the target changes. The recalculation is
        // awaited through the exercise field, whose text carries the unit suffix.
        StandIn.waitUntil(() -> "855kcal".equals(((TextView) screen.findViewById(R.id.etExeGoal)).getText().toString()));
        walk.setText("8000");
        click(screen, "Save");
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the dialog's button, including the save and finish,
        // before the assertions.
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        Account a = Store.get().byUid(uid());
        assertEquals("8000", a.stepsGoal);
        // The server stores bare numbers, without the "kcal" suffix shown on screen.
        assertEquals("855", a.exeKcalGoal);
        assertEquals("1200", a.foodKcalGoal);
        assertEquals(1, SettingsApi.assessmentsSent(uid()));
        assertEquals("-1.0", BodykeySeaPreferManager.getTargetWeight(app));
    }

    @Test
    public void goalCalculationForEachTargetWeight() {
        // Stand-in BMR (Mifflin-St Jeor) of a woman of 35, 165 cm, 60 kg: 1295 kcal.
        StandIn.signIn("0960100005", "pass05");
        Goal screen = Robolectric.buildActivity(Goal.class).setup().get();
        StandIn.waitUntil(() -> ((TextView) screen.findViewById(R.id.etWalkGoal)).getText().length() > 0);
        // Each row i holds the exercise and food kcal for spinner position i. Row 2's food goal is
        // the BMR of 1295 plus its 259 exercise kcal, giving 1554; row 3 adds 500 more, giving
        // 2054.
        String[][] expected = {{"855", "1200"}, {"405", "1200"}, {"259", "1554"}, {"259", "2054"}};
        for (int i = 0; i < expected.length; i++) {
            ((Spinner) screen.findViewById(R.id._etTargetWeight)).setSelection(i);
            final String exe = expected[i][0] + "kcal";
            // The loop variable cannot be captured by the lambda, so the expected text is copied
            // into a final local for each pass.
            StandIn.waitUntil(() -> exe.equals(((TextView) screen.findViewById(R.id.etExeGoal)).getText().toString()));
            assertEquals(expected[i][1] + "kcal", ((TextView) screen.findViewById(R.id.etFoodGoal)).getText().toString());
        }
    }

    @Test
    public void goalsInKjAreShownOnceConvertedAndSavedInKcal() {
        StandIn.signIn("0960100008", "pass08");
        // Set before the screen is built, so values are shown in kJ from the first load.
        NemoPreferManager.setUnitEnergy(app, app.getString(R.string.settingsUnitKj));
        Goal screen = Robolectric.buildActivity(Goal.class).setup().get();
        StandIn.waitUntil(() -> ((TextView) screen.findViewById(R.id.etWalkGoal)).getText().length() > 0);
        ((Spinner) screen.findViewById(R.id._etTargetWeight)).setSelection(2);
        // The kJ values are the kcal goals times 4.184, rounded: 259 × 4.184 = 1083.7, shown as
        // 1084, and 1554 × 4.184 = 6501.9, shown as 6502.
        StandIn.waitUntil(() -> "1084kJ".equals(((TextView) screen.findViewById(R.id.etExeGoal)).getText().toString()));
        assertEquals("6502kJ", ((TextView) screen.findViewById(R.id.etFoodGoal)).getText().toString());

        click(screen, "Save");
        // Unlike the earlier goal save, no confirmation is answered here; the test waits only for
        // the screen to finish.
        StandIn.waitUntil(screen::isFinishing);
        Account a = Store.get().byUid(uid());
        // The server receives the original kcal figures, not values converted back from the
        // rounded kJ text.
        assertEquals("259", a.exeKcalGoal);
        assertEquals("1554", a.foodKcalGoal);
    }

    @Test
    public void alarmScreenSavesRemindersAndArmsThem() {
        StandIn.signIn("0960100006", "pass06");
        Alarm screen = Robolectric.buildActivity(Alarm.class).setup().get();
        View mealDetail = screen.findViewById(R.id.ll_challenge_ui_setting_alarm_meal_detial);
        // The meal section stays hidden until its header is tapped.
        assertEquals(View.GONE, mealDetail.getVisibility());
        click(screen, "Meal reminders");
        assertEquals(View.VISIBLE, mealDetail.getVisibility());

        screen.findViewById(R.id.mealBreakfastIsUse).performClick();
        // Switching breakfast on changes the section's sub-label to the text it uses for the on
        // state.
        assertEquals("開啟", ((TextView) screen.findViewById(R.id.mealAlarmSubOnOff)).getText().toString());
        screen.findViewById(R.id.mealBreakfastTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's OK button writes the chosen time back in zero-padded "HH:mm" form.
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("06:45", ((TextView) screen.findViewById(R.id.mealBreakfastTime)).getText().toString());
        click(screen, "Walk reminder");
        screen.findViewById(R.id.moveIsUse).performClick();
        // One press on the interval picker's increment button; the saved interval is then "3".
        screen.findViewById(R.id.moveInterval).findViewById(R.id.btn_item_picker_increment).performClick();
        click(screen, "Save");

        assertTrue(screen.isFinishing());
        assertEquals("true", NemoPreferManager.getUseAlarmBreakfast(app));
        assertEquals("06:45", NemoPreferManager.getAlarmBreakfast(app));
        assertEquals("true", NemoPreferManager.getUseInBodyBandWalk(app));
        assertEquals("3", NemoPreferManager.getInBodyBandWalkInterval(app));
        ScheduledAlarm breakfast = null;
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // The breakfast alarm is the scheduled alarm whose PendingIntent has request code 11.
            if (shadowOf(a.operation).getRequestCode() == 11) breakfast = a;
        }
        assertNotNull(breakfast);
        Calendar at = Calendar.getInstance();
        // The trigger time, read back in the local time zone, must fall at the chosen 06:45.
        at.setTimeInMillis(breakfast.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
    }

    @Test
    public void versionScreenOffersANewerRelease() {
        StandIn.signIn("0960100007", "pass07");
        String released = Store.get().lastVer;
        // The served latest version is raised above the installed one. The finally block restores
        // it even if an assertion fails, so the changed value does not outlive this test.
        Store.get().lastVer = "9.9";
        try {
            Updates screen = Robolectric.buildActivity(Updates.class).setup().get();
            StandIn.waitUntil(() -> "9.9".equals(((TextView) screen.findViewById(R.id.tvLastVersion)).getText().toString()));
            assertEquals(BodykeyChallengeApp.getVersionName(), ((TextView) screen.findViewById(R.id.tvCurrentVersion)).getText().toString());
            // The update icon appears because the served version differs from the current one.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ivUpdateIcon).getVisibility());

            screen.findViewById(R.id.tvUpdate).performClick();
            Intent market = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals(Store.get().marketUrl, market.getDataString());
        } finally {
            Store.get().lastVer = released;
        }
    }
}
