/*
 * WebView helpers that fix the text zoom, write debug logs and clear a WebView's display, cache
 * and history.
 */
package bodykey.base.common;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {

    @SuppressLint("NewApi")
    public static void fixTextZoom(WebView webView){
        if(webView != null){
            WebSettings settings = webView.getSettings();
            try{
                // Sets the text zoom to 90 percent of the default size.
                settings.setTextZoom(90);
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }
    public static void log(String message){
        // Logs at debug level under the "WebViewUtil" tag.
        Log.d("WebViewUtil", message);
    }

    public static void clearWebView(WebView webView){
        if(webView != null){
            // Each clear step has its own try, so a failure in one step does not skip the next.
            try{
                webView.clearView();
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                webView.clearCache(true);
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                webView.clearHistory();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
