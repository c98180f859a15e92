/*
 * Robolectric tests for the profile editor, its sub-screens (e-mail, height, promise, phone,
 * password, master code, serial number, ABO link, date of birth) and the crop screen. Each test
 * signs in its own account and drives the screens through views, dialogs and activity results.
 * Outcomes are checked against the server Store or SettingsApi, against phone preferences, and
 * against BodykeyChallengeApp.MainData. nextPopup tells a fresh CustomPopupDialog from an older
 * one, so tests can wait for a reply that shows a popup. picture writes a JPEG that stands in for
 * a gallery pick.
 */
package bodykey.main.ui.setting.profile;

import static bodykey.main.ui.setting.SettingTest.click;
import static bodykey.main.ui.setting.SettingTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornetra.taiwan.R;
import com.theartofdev.edmodo.cropper.CropActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.common.DataShareUtils;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import stub.server.Account;
import stub.server.SettingsApi;
import stub.server.Store;
import testsupport.StandIn;

/** Profile editing and its sub-screens (SET2-SET6), and the crop screen (SET14), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Looks the account up again on every call by the stored UID, so assertions see the server's
     * latest state. The UID survives a phone number change.
     */
    private Account account() {
        return Store.get().byUid(NemoPreferManager.getMyUID(app));
    }

    /** A JPEG picture in the cache directory, as a gallery would hand it over. */
    private Uri picture(int width, int height) throws Exception {
        // A solid 400×300 bitmap; being wider than tall, it shows whether cropping yields a
        // square.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The same file name is overwritten on every call, so each test gets only the latest
        // picture.
        File file = new File(app.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Waits for a popup newer than the given one and returns its message. */
    private static CustomPopupDialog nextPopup(final Dialog before) {
        // ShadowDialog keeps reporting the last dialog shown, so a new popup is recognised by
        // identity against the one seen before. A null before accepts any popup.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof CustomPopupDialog);
        return (CustomPopupDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(CustomPopupDialog popup) {
        return ((TextView) popup.findViewById(R.id.tv_base_popup_context)).getText().toString();
    }

    @Test
    public void profileEditWithCroppedPhotoIsWhatLoginInfoReturns() throws Exception {
        StandIn.signIn("0960200001", "pass11");
        // Set on the server before Profile loads. Waiting for it to appear means the load has
        // finished and will not overwrite the edits that follow.
        account().aboNo = "7001009";
        Profile screen = Robolectric.buildActivity(Profile.class).setup().get();
        EditText abo = screen.findViewById(R.id.etMyABONO);
        StandIn.waitUntil(() -> "7001009".equals(abo.getText().toString()));

        screen.findViewById(R.id.btn_challenge_ui_setting_profile_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_challenge_ui_setting_profile_popup_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The gallery result carries the file URI. The profile answers by starting the crop
        // activity for result, which is picked up next.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(400, 300)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        View ok = withText(cropper.getWindow().getDecorView(), "OK");
        // OK becomes enabled once the cropper has loaded the image.
        StandIn.waitUntil(ok::isEnabled);
        ok.performClick();
        StandIn.waitUntil(cropper::isFinishing);
        // The cropper's result code and intent are handed back to the profile with the intent that
        // started the crop.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ((EditText) screen.findViewById(R.id.etDisplayName)).setText("Mei Lin");
        ((EditText) screen.findViewById(R.id.etMyPromise)).setText("Walk every day");
        screen.findViewById(R.id.tvGenderMale).performClick();
        ((EditText) screen.findViewById(R.id.etHeight)).setText("172");
        // Taps the row showing the current birth year, which opens a DatePickerDialog; idling lets
        // it appear.
        click(screen, "1990");
        ShadowLooper.idleMainLooper();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so 4 is May, and the server later returns
        // "19880520".
        birthday.updateDate(1988, 4, 20);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        click(screen, "Save");
        StandIn.waitUntil(screen::isFinishing);

        ChallengeUserInfoVO shown = BodykeyChallengeApp.MainData.getUserInfo();
        assertEquals("Mei Lin", shown.getNickName());
        assertEquals("Walk every day", shown.getPromise());
        AtomicReference<Object> box = new AtomicReference<>();
        // Fetches the login info directly from the server as an independent check. capture fills
        // the box with the reply and await blocks until it arrives.
        ClsMainUrl.GetLoginInfo(StandIn.capture(box), new JSONObject().put("TelHp", "0960200001"));
        ClsResponseCode reply = StandIn.await(box);
        // The reply's data is a JSON string whose Data field is itself a JSON string, hence the
        // two parses before UserInfo.
        JSONObject user = new JSONObject(new JSONObject(reply.getData().toString()).getString("Data"))
                .getJSONObject("UserInfo");
        assertEquals("Mei Lin", user.getString("NickName"));
        assertEquals("M", user.getString("Gender"));
        assertEquals("172", user.getString("Height"));
        assertEquals("19880520", user.getString("BirthDay"));
        assertEquals("7001009", user.getString("ABONo"));
        assertFalse(user.getString("ProfileImage").isEmpty());
        byte[] photo = SettingsApi.photo(account().uid);
        Bitmap uploaded = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // The 400×300 pick was uploaded as a square.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());

        // Reopened, Profile shows the photo served at ProfileImage instead of the default picture
        // (Picasso hands its results to the screen in batches, 200 ms apart on the clock).
        ImageView reopened = Robolectric.buildActivity(Profile.class).setup().get()
                .findViewById(R.id.graph_challenge_ui_setting_profile_image);
        StandIn.waitUntil(() -> {
            // Each poll advances the main looper's clock by 200 ms, so Picasso's batched delivery
            // reaches the ImageView.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return shadowOf(reopened.getDrawable()).getCreatedFromResId() != bodykey.bodykey.R.drawable.btn_profile;
        });
    }

    @Test
    public void profileRowsOpenTheirScreens() {
        StandIn.signIn("0960200002", "pass12");
        Profile screen = Robolectric.buildActivity(Profile.class).setup().get();
        // Each label maps to the screen its row opens. Building every started intent confirms that
        // the screen launches with the extras Profile supplies.
        Object[][] rows = {{"E-mail", Email.class}, {"Height", Height.class}, {"My promise", MyPromise.class},
                {"Change password", Password.class}, {"Master code", MasterCode.class},
                {"Link an ABO number", Abo.class}, {"Serial number", SerialNumber.class}};
        for (Object[] row : rows) {
            click(screen, (String) row[0]);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertNotNull(Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(Activity.class), next).setup().get());
        }
        screen.findViewById(R.id.tv_challenge_ui_setting_profile_phone).performClick();
        // The phone row is clicked by id. DateOfBirth is then built without an intent to check
        // that it opens alone.
        assertEquals(Phone.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(DateOfBirth.class).setup().get());
    }

    @Test
    public void mobileNumberChangesWithTheTextedCode() {
        StandIn.signIn("0960200003", "pass13");
        Phone screen = Robolectric.buildActivity(Phone.class).setup().get();
        ((EditText) screen.findViewById(R.id.etMasterCode)).setText("0960200013");
        screen.findViewById(R.id.btnMasterOk).performClick();
        // The new number is sent to request a code. Confirming the popup reveals the code entry
        // section.
        nextPopup(null).findViewById(R.id.btn_base_popup_positive).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_auth_code).getVisibility());

        String code = SettingsApi.issuedCode("0960200013");
        EditText authCode = screen.findViewById(R.id.etAuthCode);
        // Picks a six-digit code guaranteed to differ from the one issued, so the first attempt is
        // always refused.
        authCode.setText("111111".equals(code) ? "222222" : "111111");
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnConfirm).performClick();
        CustomPopupDialog refused = nextPopup(before);
        assertEquals("Wrong verification code", text(refused));
        refused.findViewById(R.id.btn_base_popup_positive).performClick();

        authCode.setText(code);
        screen.findViewById(R.id.btnConfirm).performClick();
        // Passing the refused popup as before ensures the awaited popup is the success reply.
        nextPopup(refused).findViewById(R.id.btn_base_popup_positive).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("0960200013", BodykeyChallengeApp.MainData.getUserInfo().getTelHp());
        assertEquals("0960200013", NemoPreferManager.getMyId(app));
        // The new number now maps to the same account: the uid is unchanged.
        assertEquals(NemoPreferManager.getMyUID(app), Store.get().byPhone("0960200013").uid);
    }

    @Test
    public void passwordChangeChecksTheInputAndTheCurrentPassword() {
        StandIn.signIn("0960200004", "pass14");
        Password screen = Robolectric.buildActivity(Password.class).setup().get();
        EditText before = screen.findViewById(R.id.etBeforePassword);
        EditText after = screen.findViewById(R.id.etAfterPassword);
        EditText again = screen.findViewById(R.id.etAfterPassword2);
        TextView notice = screen.findViewById(R.id.tvAfterPasswordNotice);

        before.setText("pass14");
        after.setText("abc");
        again.setText("abc");
        screen.findViewById(R.id.btnSave).performClick();
        // A three-character password fails the minimum-length check on the phone, and the notice
        // shows without any server call.
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(app.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_min),
                notice.getText().toString());
        after.setText("newpass1");
        again.setText("newpass2");
        screen.findViewById(R.id.btnSave).performClick();
        // Matching lengths but different repeats give the mismatch notice.
        assertEquals(app.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_not_match),
                notice.getText().toString());

        before.setText("wrong1");
        after.setText("newpass1");
        again.setText("newpass1");
        Dialog last = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnSave).performClick();
        // A wrong current password passes the local checks, so the notice hides. The server
        // refuses it with a popup, the screen stays open and the stored password is unchanged.
        nextPopup(last);
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, notice.getVisibility());
        assertTrue(account().passwordIs("pass14"));

        before.setText("pass14");
        screen.findViewById(R.id.btnSave).performClick();
        // With the correct current password the change is saved on the server and on the phone,
        // and the screen finishes.
        StandIn.waitUntil(screen::isFinishing);
        assertTrue(account().passwordIs("newpass1"));
        assertEquals("newpass1", NemoPreferManager.getMyPass(app));
    }

    @Test
    public void masterCodeIsCheckedThenStored() {
        StandIn.signIn("0960200005", "pass15");
        MasterCode screen = Robolectric.buildActivity(MasterCode.class).setup().get();
        EditText code = screen.findViewById(R.id.etMasterCode);
        TextView notice = screen.findViewById(R.id.tvMasterCodeNotice);
        code.setText("NOPE1");
        screen.findViewById(R.id.btnMasterOk).performClick();
        // An invalid code is reported in the inline notice, not in a popup.
        StandIn.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("This code is invalid.", notice.getText().toString());

        code.setText("MC7001");
        screen.findViewById(R.id.btnMasterOk).performClick();
        StandIn.waitUntil(() -> "MC7001".equals(account().masterCode));
        assertEquals("MC7001", BodykeyChallengeApp.MainData.getUserInfo().getMasterCode());
        // A stored code is shown, locked.
        MasterCode again = Robolectric.buildActivity(MasterCode.class).setup().get();
        // Once a code is stored, a newly opened MasterCode screen shows it with the field disabled
        // and the OK button gone.
        assertFalse(again.findViewById(R.id.etMasterCode).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.btnMasterOk).getVisibility());

        SerialNumber serial = Robolectric.buildActivity(SerialNumber.class).setup().get();
        ((EditText) serial.findViewById(R.id.etMasterCode)).setText("MC7002");
        serial.findViewById(R.id.btnMasterOk).performClick();
        StandIn.waitUntil(() -> "MC7002".equals(account().masterCode));
    }

    @Test
    public void aboNumberIsCheckedThenLinked() {
        StandIn.signIn("0960200006", "pass16");
        Abo screen = Robolectric.buildActivity(Abo.class).setup().get();
        ((EditText) screen.findViewById(R.id.etAboNo)).setText("7001002");
        // OK stays disabled until the ABO password is filled in.
        assertFalse(screen.findViewById(R.id.btnAboOk).isEnabled());
        EditText pwd = screen.findViewById(R.id.etAboNoPwd);
        pwd.setText("wrong");
        screen.findViewById(R.id.btnAboOk).performClick();
        TextView notice = screen.findViewById(R.id.tvAboNoNotice);
        StandIn.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("The ABO number or password is incorrect.", notice.getText().toString());

        pwd.setText("abo1002");
        screen.findViewById(R.id.btnAboOk).performClick();
        StandIn.waitUntil(() -> "7001002".equals(account().aboNo));
        assertEquals("7001002", BodykeyChallengeApp.MainData.getUserInfo().getABONo());
        // Linking an ABO number leaves the account's own password untouched.
        assertTrue(account().passwordIs("pass16"));
    }

    @Test
    public void cropScreenHandsBackASquare() throws Exception {
        // CropImageActivity takes its input from the static COMMON_IMAGE_URI and writes its output
        // to COMMOM_CROP_BITMAP. Clearing the output first makes sure the bitmap checked below
        // comes from this run.
        DataShareUtils.COMMON_IMAGE_URI = picture(400, 300);
        DataShareUtils.COMMOM_CROP_BITMAP = null;
        Intent intent = new Intent(app, CropImageActivity.class).putExtra("type", "join");
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        View image = screen.findViewById(R.id.cropImageView);
        // Waits for layout, because the crop view needs a measured size before cropping.
        StandIn.waitUntil(() -> image.getHeight() > 0);

        screen.findViewById(R.id.btn_send).performClick();
        StandIn.waitUntil(screen::isFinishing);
        Bitmap cropped = DataShareUtils.COMMOM_CROP_BITMAP;
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // The square is no larger than the source's shorter side, 300, and the input URI is
        // cleared after use.
        assertTrue(cropped.getWidth() <= 300);
        assertEquals(null, DataShareUtils.COMMON_IMAGE_URI);
    }
}
