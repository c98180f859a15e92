/*
 * Shows a web page under a header title, with both taken from intent extras; the header back arrow
 * finishes the activity. The WebView is set up with JavaScript and file access off and caching
 * off. Its client hands every navigation the page starts to an outside app through ACTION_VIEW, so
 * only the first page ever shows inside this screen.
 */
package bodykey.main.ui.signup.mobile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;

import com.dornetra.taiwan.R;

public class SignUpMobilePrivacyPolicy extends BaseActivity
{
    private WebView webView;

    private TextView   tv_common_ui_header_title;

    /**
     * Empty defaults apply when the starting intent carries no "title" extra.
     */
    private String     mTitle = "";
    private String     mUrl   = "";

    private ImageView  btn_common_ui_header_back;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        CommonFc.log( getClass() );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_privacypolicy );

        // The URL is read only when a "title" extra is present. An intent that carries just "url"
        // leaves mUrl as the empty string.
        if( getIntent().hasExtra( "title" ) )
        {
            mTitle = getIntent().getStringExtra( "title" );
            mUrl = getIntent().getStringExtra( "url" );
        }
        btn_common_ui_header_back = (ImageView) findViewById( bodykey.base.R.id.btn_common_ui_header_back );
        tv_common_ui_header_title = (TextView) findViewById( bodykey.base.R.id.tv_common_ui_header_title );
        tv_common_ui_header_title.setText( mTitle );

        btn_common_ui_header_back.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
               finish();
            }
        } );
        // This id comes from bodykey.bodykey.R while the layout comes from another R class, so the
        // inflated layout must contain a view with this id.
        webView = (WebView) findViewById( bodykey.bodykey.R.id.webView );

        webView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );
        webView.getSettings().setJavaScriptEnabled( false );
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
        webView.getSettings().setAllowFileAccess( false );
        webView.getSettings().setLoadWithOverviewMode( false );
        webView.getSettings().setUseWideViewPort( false );
        webView.getSettings().setSupportMultipleWindows( true );
        // LOAD_NO_CACHE makes the WebView fetch the page from the network on each load instead of
        // using a cached copy.
        webView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        webView.getSettings().setDomStorageEnabled( true );
        webView.getSettings().setSupportZoom( false );
        webView.getSettings().setBlockNetworkImage( false );
        webView.getSettings().setLoadsImagesAutomatically( true );
        webView.getSettings().setAllowContentAccess( true );
        webView.getSettings().setAppCacheEnabled( true );

        // Every navigation the loaded page starts is handed to an external app through
        // ACTION_VIEW. Returning true keeps the WebView on the first page. A URI that no app can
        // handle is ignored.
        webView.setWebViewClient( new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view , String url )
            {
                Intent i = new Intent( Intent.ACTION_VIEW , Uri.parse( url ) );
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        } );

        // Called after the client is installed, so links in the loaded page already go out through
        // shouldOverrideUrlLoading; this first load itself stays in the WebView.
        webView.loadUrl( mUrl );
    }

}
