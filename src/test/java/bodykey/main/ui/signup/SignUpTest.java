package bodykey.main.ui.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bodykey.main.ui.signup.bodykey.SignUpBodykey;
import bodykey.main.ui.signup.mobile.SignUpMobilePrivacyPolicy;
import bodykey.main.ui.signup.mobile.SignUpMobileStep1;
import bodykey.main.ui.signup.privacypolicy.SignUpPrivacyPolicy;

/** ACC6: the sign-up landing page, the terms page and the web page of the title and url extras. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * getNextStartedActivity removes the Intent it returns, so repeated calls on one landing each
     * read their own button's target. A button that starts nothing makes getComponent throw on
     * null.
     */
    private static String next(SignUp landing, int buttonId) {
        landing.findViewById(buttonId).performClick();
        return shadowOf(landing).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void landingLeadsToEachWayOfSigningUp() {
        SignUp landing = Robolectric.buildActivity(SignUp.class).setup().get();
        assertEquals(SignUpMobileStep1.class.getName(), next(landing, R.id.btn_main_ui_signup_with_mobilenumber));
        assertEquals(SignUpBodykey.class.getName(), next(landing, R.id.btn_main_ui_signup_with_bodykey));
        assertEquals(SignUpPrivacyPolicy.class.getName(), next(landing, R.id.btn_main_ui_signup_agree_terms));
        // This button is checked by the landing finishing rather than by a started Intent.
        landing.findViewById(R.id.btn_main_ui_signup_alreadymember).performClick();
        assertTrue(landing.isFinishing());

        SignUpPrivacyPolicy terms = Robolectric.buildActivity(SignUpPrivacyPolicy.class).setup().get();
        assertEquals("Privacy policy", ((TextView) terms.findViewById(R.id.tv_common_ui_header_title)).getText());
        // A length above 100 characters shows that the policy text was filled in, without fixing
        // its wording.
        assertTrue(((TextView) terms.findViewById(R.id.tv_main_ui_main_signup_privacypolicy)).getText().length() > 100);
        terms.findViewById(R.id.btn_common_ui_header_back).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void mobilePrivacyPolicyShowsThePageOfItsExtras() {
        Intent intent = new Intent().putExtra("title", "Terms of use").putExtra("url", "http://help.example/terms.html");
        SignUpMobilePrivacyPolicy page = Robolectric.buildActivity(SignUpMobilePrivacyPolicy.class, intent).setup().get();
        assertEquals("Terms of use", ((TextView) page.findViewById(R.id.tv_common_ui_header_title)).getText());
        // The shadow WebView records the last URL it loaded, which must equal the url extra
        // exactly.
        assertEquals("http://help.example/terms.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
