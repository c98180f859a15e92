/*
 * Shows one assessment PDF, picked by the "category1" and "category2" extras, inside a WebView
 * through an online document viewer, with the header text taken from the "title" extra. onCreate
 * binds the views first and only then fills them, because the filling step writes to the title
 * view and the WebView. A progress indicator starts before the load and stops when the page
 * finishes.
 */
package bodykey.assesment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import bodykey.assesment.R;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.FileDownloader;

import java.io.File;

public class AssessmentCategory2Activity extends DefaultActivity implements FileDownloader.DownCallback {

    private WebView assessmentCategoryPdfWebView;
    private TextView assessmentCategoryTitle;

    public void goBack(View v) {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    private String category1;

    private String getCategory1() {
        return category1;
    }

    /**
     * Expects a non-null intent; a missing extra leaves the field null.
     */
    private void setCategory1(Intent intent) {
        this.category1 = intent.getStringExtra("category1");
    }

    private String category2;

    private String getCategory2() {
        return category2;
    }

    private void setCategory2(Intent intent) {
        this.category2 = intent.getStringExtra("category2");
    }

    /**
     * Picks a folder by app language and URL-encodes both categories. For example, language "cn"
     * with categories "Diet" and "Meal plan" gives the assessment_zh folder and the path
     * Diet/Meal%20plan.pdf. Any unlisted language uses the plain "assessment" folder.
     */
    private String getPdfURL() {
        String prefix = "assessment";

        String language = BodykeySeaPreferManager.getLanguage(this);

        if ("th".equals(language)) {
            prefix = "assessment_th";
        } else if ("ms".equals(language)) {
            prefix = "assessment_my";
        } else if ("cn".equals(language)) {
            prefix = "assessment_zh";
        } else if ("in".equals(language)) { // 이거 실제 indonesia 임.
            prefix = "assessment_id";
        } else if ("vi".equals(language)) {
            prefix = "assessment_vn";
        }

        String url = "http://content.example/" + prefix + "/" + Uri.encode(this.category1) + "/" + Uri.encode(this.category2) + ".pdf";

        return url;
    }

    private String headTitle;

    public String getHeadTitle() {
        return this.headTitle;
    }

    public void setHeadTitle(Intent intent) {
        this.headTitle = intent.getStringExtra("title");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_category_activity);

        Intent intent = getIntent();
        defineDefaultView();
        defineDefaultEvent_Value(intent);
    }

    private void defineDefaultView() {
        assessmentCategoryTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
        // This back button finishes without the slide animation that goBack applies.
        findViewById(R.id.btn_common_ui_header_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        assessmentCategoryPdfWebView = (WebView) findViewById(R.id.assessment_category_pdf);
    }

    private void defineDefaultEvent_Value(Intent intent) {
        setCategory1(intent);
        setCategory2(intent);
        setHeadTitle(intent);

        assessmentCategoryTitle.setText(getHeadTitle());

        // Started before the load so the user sees progress until onPageFinished stops it.
        progressStart();

        assessmentCategoryPdfWebView.getSettings().setJavaScriptEnabled(true);
        assessmentCategoryPdfWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        assessmentCategoryPdfWebView.setWebViewClient(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressStop();
            }
        });

        String url = getPdfURL();
        // The PDF URL is encoded again as a whole so it travels as a single query value; an
        // already encoded space %20 becomes %2520 here.
        assessmentCategoryPdfWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
    }

    /**
     * Alternative path that downloads the PDF with FileDownloader, saving it under this class's
     * simple name; the result is delivered to afterFinishFileDownload.
     */
    private void showPdf() {
        String url = getPdfURL();
        String saveName = this.getClass().getSimpleName();

        new FileDownloader(this, url, this)
                .execute(new String[]{url, saveName, "1"});
    }


    /**
     * Returning false keeps every link navigation inside this WebView rather than handing it to
     * another app.
     */
    private class WebViewCallback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }


    /**
     * Download results are ignored here; only showPdf starts a download that reports back to this
     * method.
     */
    @Override
    public void afterFinishFileDownload(boolean downloadResult, File fileInStorage) {
    }
}
