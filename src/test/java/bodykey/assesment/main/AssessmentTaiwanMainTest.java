/*
 * Covers the web-based weight assessment in AssessmentTaiwanMainActivity. The test opens the web
 * view, fakes the site finishing on its result page, and saves that page's address as the member's
 * weight assessment. It then shares the result as a downloaded PDF through a chooser with a
 * file-provider URI, and checks that the file on disk really is that PDF.
 */
package bodykey.assesment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import testsupport.StandIn;

/** The Taiwan web assessment: its result saved and shared as the PDF the app downloads (ASM1). */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTaiwanMainTest {
    /**
     * The type=2 parameter of the result page is what selects weightplus_type2.pdf for sharing
     * later in the test.
     */
    private static final String RESULT = "http://www.assessment.example/weightplus/app/exam-result.aspx?type=2";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void weightTypeResultSavedAndShared() throws Exception {
        StandIn.signIn("0913000101", "pass13");
        final AssessmentTaiwanMainActivity screen = Robolectric.buildActivity(AssessmentTaiwanMainActivity.class,
                new Intent(app, AssessmentTaiwanMainActivity.class)).setup().get();
        // Tapping the first text is what reveals the web-view layout.
        screen.findViewById(R.id.tv_assessment_main_text1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_assessment_web_view).getVisibility());

        // the assessment site (another host) ends on its result page
        WebView web = screen.findViewById(R.id.webView);
        // onPageFinished is invoked directly because Robolectric's WebView loads nothing. Only on
        // this result address do the save and share buttons appear.
        shadowOf(web).getWebViewClient().onPageFinished(web, RESULT);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_assessment_btn).getVisibility());

        screen.findViewById(R.id.ly_save).performClick();
        // Save stores the full result URL, query included, as the weight assessment and then
        // confirms it with a popup.
        assertEquals(RESULT, NemoPreferManager.getAssessmentWeight(screen));
        assertEquals(screen.getString(R.string.bodykey_sea_assessment_stop_ok), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_base_popup_context)).getText().toString());

        screen.findViewById(R.id.ly_share).performClick();
        // A one-element array holds the intent, because the polling lambda can assign only into an
        // effectively final holder.
        final Intent[] chooser = new Intent[1];
        // Share first downloads the PDF and only then starts the chooser, so the started activity
        // is polled for.
        StandIn.waitUntil(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        // The local file path comes from getPathForSaveFile applied to the download URL. The
        // shared URI exposes that same file as inbody/report/weightplus_type2.pdf through the file
        // provider's external root.
        File pdf = new File(Util.getPathForSaveFile("http://server.example:81/sea/report/weightplus_type2.pdf"));
        assertEquals("content://com.dornetra.taiwan.fileprovider/external/inbody/report/weightplus_type2.pdf",
                ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
        // The file is read as ASCII, which is enough to check the PDF header and the plain-text
        // title object.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
        assertTrue(content.startsWith("%PDF-1.4"));
        assertTrue(content.contains("(Weight assessment - type 2)"));
    }
}
