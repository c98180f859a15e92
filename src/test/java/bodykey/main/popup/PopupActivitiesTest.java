/*
 * Starts each listed popup with a plain intent, checks the start of its message, and checks that
 * OK finishes it.
 */
package bodykey.main.popup;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dornetra.taiwan.R;

import testsupport.StandIn;

/** The popup screens that nothing in the app starts (RANK7), started as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class PopupActivitiesTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Starts a popup, checks the start of its message, and presses OK. */
    private static void okCloses(Class<? extends Activity> cls, String message) {
        // The activity is built without an intent of its own, so each popup has to show its
        // message with no extras.
        Activity popup = Robolectric.buildActivity(cls).setup().get();
        assertTrue(((TextView) popup.findViewById(R.id.tvSub)).getText().toString().startsWith(message));
        popup.findViewById(R.id.btnOk).performClick();
        // isFinishing turns true once the activity calls finish, so this shows OK closes the
        // popup.
        assertTrue(popup.isFinishing());
    }

    /** RANK7: each popup shows its message, and OK closes it. */
    @Test
    public void popupsShowTheirMessageAndOkCloses() {
        okCloses(PopupCheerUpActivity.class, "You got");
        okCloses(PopupCongraturationActivity.class, "You got");
        okCloses(PopupLevelUpActivity.class, "You reached level");
    }
}
