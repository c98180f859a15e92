/*
 * Shows one web page, named by the "url" intent extra, in a WebView and ties the WebView's pause,
 * resume and destroy to the activity's lifecycle. Back first moves through the page's own history
 * and only then closes the screen.
 */
package bodykey.main.ui.tutorial;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;

import com.dornetra.taiwan.R;

/**
 * Plays the tutorial video: a WebView that loads the page in the "url" extra (the user's
 * TutorialURL, sent by TutorialStep6), under the common header whose back button closes it.
 */
public class YoutubeWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_web_activity);
        setTitle();

        // With a missing or empty extra the WebView stays blank; nothing is loaded.
        String url = getIntent().getStringExtra("url");

        webView = (WebView) findViewById(R.id.wv_youtube_web);

        // The video page needs scripts and DOM storage to play.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets media start without a tap inside the page.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Together with the wide viewport, this scales a wide page down to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Links inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    /**
     * Back walks the page history first and closes the screen when there is none.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Stops the video when the screen is left.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Restarts what onPause suspended, after the activity itself has resumed.
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView. Setting the field to null makes the null checks in
            // onBackPressed, onPause and onResume skip it afterwards.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
