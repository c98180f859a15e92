/*
 * Drives the food screens end to end under Robolectric. One test signs in, downloads the food
 * database, searches the breakfast step for a food, picks the first result and opens the portion
 * help built from the intent that click started. The other grants camera and storage permissions
 * and answers the capture intent with a JPEG already written to the pictures folder. It then
 * checks that the photo is shown with today's date and handed to a share chooser. Each test signs
 * in with its own phone number after setUp has called StandIn.start.
 */
package bodykey.nutrition.ui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static bodykey.nutrition.FoodStandIn.app;
import static bodykey.nutrition.FoodStandIn.day;
import static bodykey.nutrition.FoodStandIn.downloadFoodDb;
import static bodykey.nutrition.FoodStandIn.next;
import static bodykey.nutrition.FoodStandIn.open;
import static bodykey.nutrition.FoodStandIn.signIn;
import static bodykey.nutrition.FoodStandIn.step1;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.Food;
import bodykey.bodykey.R;
import bodykey.nutrition.main.FoodMainActivity;
import testsupport.StandIn;

/** FOOD7: a food's portion help; food photos taken, shown and shared from the food screens. */
@RunWith(RobolectricTestRunner.class)
public class FoodHelpAndPhotoTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Reads a TextView's current text by id. It throws ClassCastException if the view has another
     * type, and NullPointerException if the id is not in the activity's layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void portionHelpShowsTheChosenFoodsServing() {
        signIn("0980000401");
        downloadFoodDb();
        FoodMainActivity a = open(day(0));
        final View s1 = step1(a, R.id.lay_breakfast);
        ((EditText) s1.findViewById(R.id.ini_foodname)).setText("Banana");
        s1.findViewById(R.id.btn_bodykey_food_add_search_button).performClick();
        ListView list = (ListView) s1.findViewById(R.id.listView);
        // The first adapter row must be the banana entry, because the item click below always
        // picks position 0.
        assertEquals("Banana", ((Food) list.getAdapter().getItem(0)).getFoodName());
        list.performItemClick(null, 0, 0);
        // Step 2 turns visible only after the item click has been handled, so the help button is
        // clicked only once the selection has been applied.
        StandIn.waitUntil(() -> s1.findViewById(R.id.frm_step2).getVisibility() == View.VISIBLE);

        s1.findViewById(R.id.helpBtn).performClick();
        // The help click only records a started intent; next(a, FoodHelpActivity.class) hands it
        // over so the help activity is built with that intent's extras.
        Activity help = Robolectric.buildActivity(FoodHelpActivity.class, next(a, FoodHelpActivity.class)).setup().get();
        // Value and unit are joined with no space, e.g. "1piece", "120g" and "105kcal", and
        // carbohydrate keeps one decimal, as in "27.0g".
        assertEquals("1piece", text(help, R.id.tvUnit));
        assertEquals("120g", text(help, R.id.tvWeight));
        assertEquals("105kcal", text(help, R.id.tvKcal));
        assertEquals("27.0g", text(help, R.id.tvCar));
    }

    @Test
    public void aPhotoIsTakenThenShownAndShared() throws Exception {
        signIn("0980000402");
        FoodMainActivity a = open(day(0));
        // Granted before the click, since the capture intent is expected to be the very next
        // activity started.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.btnCamera).performClick();
        Intent capture = next(a, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The OK result below carries no data intent, so the picture can only be found on disk and
        // not in the result.
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera app writes the picture into Pictures/InBody and answers OK.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_lunch.jpg"))) {
            // A 40x30 bitmap compressed as JPEG at quality 90 gives the file real image content
            // that can be decoded later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        // Receiving RESULT_OK for the capture sets the new-photo preference to "Y".
        assertEquals("Y", NemoPreferManager.getNewPhoto(app()));

        View s1 = step1(a, R.id.lay_breakfast);
        s1.findViewById(R.id.showImageBtn).performClick();
        assertEquals(View.VISIBLE, s1.findViewById(R.id.toolbar2).getVisibility());
        assertNotNull(((ImageView) s1.findViewById(R.id.imageview)).getDrawable());
        // A photo taken today is labelled with "(Today)" in its date text.
        assertTrue(((TextView) s1.findViewById(R.id.dateTextView)).getText().toString().contains("(Today)"));

        // The share click waits until the image view has been laid out with a nonzero width.
        StandIn.waitUntil(() -> s1.findViewById(R.id.imageview).getWidth() > 0);
        s1.findViewById(R.id.btnShareFoodPic).performClick();
        Intent chooser = next(a, null);
        // The share goes through a chooser, so the ACTION_SEND intent is the chooser's
        // EXTRA_INTENT, and its type is image/jpeg.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
    }
}
