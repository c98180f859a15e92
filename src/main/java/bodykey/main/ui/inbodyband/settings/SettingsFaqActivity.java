/*
 * Shows a FAQ web page whose address comes from the "url" intent extra, with JavaScript and DOM
 * storage on and file access and caching off. Every link the page follows is handed to another app
 * through an ACTION_VIEW intent instead of loading in the view. The page can close the screen by
 * calling InBody.callAndroid("Back"), and the back key first steps back through the WebView's
 * history.
 */
package bodykey.main.ui.inbodyband.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;

import com.dornetra.taiwan.R;

public class SettingsFaqActivity extends BaseActivity {
    private WebView webView;

    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_faq);

        // Without a url extra, mUrl keeps its field default.
        if (getIntent().hasExtra("url"))
            mUrl = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(bodykey.bodykey.R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true); //Web js 사용 유무
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //window.open 이벤트 처리
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(false);
        // Each load skips the HTTP cache, so the page is fetched fresh every time.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true); // local storage 를 설정
        webView.getSettings().setSupportZoom(false); //zoom 설정
        webView.getSettings().setBlockNetworkImage(false); //image 리소스를 사용함
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true); //컨텐츠에 접근 가능
        webView.getSettings().setAppCacheEnabled(true); //앱 캐시 사용

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the WebView would make, including ones the page starts itself,
                // becomes an external view intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // A link that no app can open is logged and otherwise ignored.
                    Log.w(SettingsFaqActivity.class.getSimpleName(), "No handler for " + url, e);
                }
                // Returning true stops the WebView from loading the address itself.
                return true;
            }
        });
        // bridge object exposed to the page as "InBody"
        webView.addJavascriptInterface(new Object() {
            // Android 4.2 and later require this annotation before the page can call the method.
            // Only "Back" has an effect; any other value is just logged.
            @JavascriptInterface
            public void callAndroid(String param) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException{
                Log.i(this.getClass().getSimpleName(), "callAndroid " + param);
                if("Back".equals(param)){
                    SettingsFaqActivity.this.finish();
                }
            }
        }, "InBody");
        // The page loads last, after the client and bridge are in place, so its first links and
        // script calls are already handled.
        webView.loadUrl(mUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back steps through page history while there is any; otherwise the key goes to the
        // superclass handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
            this.webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private class InBody {
        private SettingsFaqActivity activity;

        public InBody(SettingsFaqActivity owner){
            activity = owner;
        }

        public void callAndroid(String param) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException{
            Log.i(this.getClass().getSimpleName(), "callAndroid " + param);
            if("Back".equals(param)){
                activity.finish();
            }
        }
    }
}
