/*
 * Shows a menu of two web-based assessments, weight and healthy, and runs the chosen one in an
 * embedded WebView by posting the user's stored id to its start or saved result page. Each
 * finished page load updates the shared state: bStop is set while a step page is showing,
 * mResultUrl holds the latest page, and the save/share bar appears only on result pages. mUrl
 * remembers the current assessment's start page, so save files the result under the matching
 * preference and "start new" reloads that page. Back presses during a step ask for confirmation,
 * and share sends either a downloaded PDF or the result link.
 */
package bodykey.assesment.main;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import bodykey.assesment.R;
import bodykey.base.common.CommonFc;
import bodykey.base.common.FileDownloader;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.base.ui.CustomTwobuttonPopupDialog;

import java.io.File;
import java.net.URLEncoder;

public class AssessmentTaiwanMainActivity extends AssessmentAccessAbstractActivity implements FileDownloader.DownCallback {

    private LinearLayout ly_main_menu;
    private Context mContext;

    private LinearLayout ly_assessment_btn;
    private LinearLayout ly_assessment_web_view;

    private WebView webView;
    /**
     * Each assessment has a start, a step and a result page; every check below uses contains, so
     * these match page URLs that carry query strings.
     */
    private String URL_WEIGHT_TYPE_START    = "http://www.assessment.example/weightplus/app/exam.aspx";
    private String URL_WEIGHT_TYPE_STEP     = "http://www.assessment.example/weightplus/app/exam-step.aspx";
    private String URL_WEIGHT_TYPE_RESULT   = "http://www.assessment.example/weightplus/app/exam-result.aspx";

    private String URL_HEALTHY_TYPE_START     = "http://www.assessment.example/weightplus/healthy/start.aspx";
    private String URL_HEALTHY_TYPE_STEP      = "http://www.assessment.example/weightplus/healthy/question.aspx";
    private String URL_HEALTHY_TYPE_RESULT    = "http://www.assessment.example/weightplus/healthy/result.aspx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_taiwan_main_activity);

        TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.bodykey_sea_assessment);

        ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        ly_main_menu = (LinearLayout) findViewById(R.id.ly_main_menu);
        ly_assessment_web_view = (LinearLayout) findViewById(R.id.ly_assessment_web_view);
        ly_assessment_btn = (LinearLayout) findViewById(R.id.ly_assessment_btn);

        TextView mainText1 = (TextView) findViewById(R.id.tv_assessment_main_text1);
        mainText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A previously saved result URL reopens the result directly; otherwise the start
                // page loads and is remembered in mUrl, which save and "start new" read later.
                if (NemoPreferManager.getAssessmentWeight(mContext).contains(URL_WEIGHT_TYPE_RESULT)) {
                    goWebView(NemoPreferManager.getAssessmentWeight(mContext));
                } else {
                    mUrl = URL_WEIGHT_TYPE_START;
                    goWebView(mUrl);
                }
            }
        });

        TextView mainText2 = (TextView) findViewById(R.id.tv_assessment_main_text2);
        mainText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NemoPreferManager.getAssessmentHealthy(mContext).contains(URL_HEALTHY_TYPE_RESULT)) {
                    goWebView(NemoPreferManager.getAssessmentHealthy(mContext));
                } else {
                    mUrl = URL_HEALTHY_TYPE_START;
                    goWebView(mUrl);
                }
            }
        });

        LinearLayout ly_start_new = (LinearLayout) findViewById(R.id.ly_start_new);
        ly_start_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mUrl is always a start page here, because goWebView maps a saved result URL back
                // to its assessment's start page.
                goWebView(mUrl);
            }
        });


        LinearLayout ly_save = (LinearLayout) findViewById(R.id.ly_save);
        ly_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preference is chosen by mUrl, not by the page shown; if mUrl is still empty
                // nothing is stored, but the confirmation popup still appears.
                if (URL_WEIGHT_TYPE_START.equals(mUrl)) {
                    NemoPreferManager.setAssessmentWeight(mContext, mResultUrl);
                } else if (URL_HEALTHY_TYPE_START.equals(mUrl)) {
                    NemoPreferManager.setAssessmentHealthy(mContext, mResultUrl);
                }

                CustomPopupDialog mPopupDialog = new CustomPopupDialog(mContext);
                mPopupDialog.show();
                mPopupDialog.setMessage(getString(R.string.bodykey_sea_assessment_stop_ok));
                mPopupDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            }
        });
        LinearLayout ly_share = (LinearLayout) findViewById(R.id.ly_share);
        ly_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action follows whichever result page finished loading last: weight results
                // are shared as a downloaded PDF, healthy results as a link, and any other page
                // does nothing.
                if (mResultUrl.contains( URL_WEIGHT_TYPE_RESULT ) ) {
                    showPdf();
                } else if (mResultUrl.contains( URL_HEALTHY_TYPE_RESULT ) ) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bodykey_sea_assessment_main_text2));
                    if ( !(mResultUrl.startsWith("http://") || mResultUrl.startsWith("https://")   ) ) {
                        mResultUrl = "http://" + mResultUrl;
                    }
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, mResultUrl);
                    startActivity(Intent.createChooser(sharingIntent, "Share"));
                }


            }
        });


        // The click listeners above read mContext only when clicked, which is after this
        // assignment.
        mContext = this;

        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);

        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(false);

        // No-cache mode makes every step and result page come fresh from the server.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The page's JavaScript stays blocked until result.confirm() runs, so the dialog
                // cannot be cancelled and its only button confirms; returning true tells the
                // WebView the alert is handled.
                new AlertDialog.Builder(mContext)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {


                // Only step pages set bStop; start and result pages clear it, so back leaves
                // without asking there.
                if (url.contains( URL_WEIGHT_TYPE_STEP) ||  url.contains(URL_HEALTHY_TYPE_STEP) ) {
                    bStop = true;
                } else {
                    bStop = false;
                }

                if (url.contains(URL_WEIGHT_TYPE_RESULT)) {
                    // mType takes everything after "type=" to the end, e.g.
                    // "...result.aspx?type=2" gives "2", while "...?type=2&x=1" gives "2&x=1".
                    if (url.contains("type=")) {
                        mType = url.substring(url.indexOf("type=") + 5);
                    }

                    ly_assessment_btn.setVisibility(View.VISIBLE);
                } else if (url.contains(URL_HEALTHY_TYPE_RESULT)) {
                    ly_assessment_btn.setVisibility(View.VISIBLE);
                } else {
                    ly_assessment_btn.setVisibility(View.GONE);
                }

                // Every finished page overwrites this, so it holds the latest page, not
                // necessarily a result page.
                mResultUrl = url;


            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * True while a step page is showing; read by onBackPressed and onBack.
     */
    boolean bStop = false;


    @Override
    public void onBackPressed() {
        // During a step, back goes through the confirmation in onBack instead of closing at once.
        if (bStop) {
            onBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the profile screen by its class name as a string, started in a new task.
     */
    public void onClickGoProfile(View v) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(mContext.getPackageName(), "bodykey.main.ui.setting.profile.Profile"));
        mContext.startActivity(intent);
    }

    /**
     * mUrl is the current assessment's start page, empty until one is chosen; mType stays "1"
     * until a weight result URL with "type=" loads.
     */
    String mUrl = "";
    String mResultUrl = "";
    String mType = "1";

    /**
     * Hides the menu, shows the web view and posts the body "mobile=<URL-encoded id>" to strUrl.
     */
    public void goWebView(String strUrl) {

        ly_main_menu.setVisibility(View.GONE);
        ly_assessment_web_view.setVisibility(View.VISIBLE);

        String url = strUrl;
        String postData = "";

        try {
            String savedId = NemoPreferManager.getMyId(getBaseContext());
            postData = "mobile=" + URLEncoder.encode(savedId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.postUrl(url, postData.getBytes());

        // Reopening a saved result sets mUrl to that assessment's start page, so save and "start
        // new" still target the right one.
        if (strUrl.contains(URL_WEIGHT_TYPE_RESULT )) {
            mUrl = URL_WEIGHT_TYPE_START;
        } else if (strUrl.contains(URL_HEALTHY_TYPE_RESULT )) {
            mUrl = URL_HEALTHY_TYPE_START;
        }

    }

    /**
     * During a step, a two-button dialog asks first; choosing any item shows a notice whose click
     * finishes the activity, and the position is ignored.
     */
    private void onBack() {
        if (bStop) {
            CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mContext);
            dia.mSelectListItemListener = new SelectListItemListener() {
                @Override
                public void onSelectItem(int position) {


                    CustomPopupDialog mPopupDialog = new CustomPopupDialog(mContext);
                    mPopupDialog.show();
                    mPopupDialog.setMessage(getString(R.string.bodykey_sea_assessment_stop_ok));
                    mPopupDialog.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }

                @Override
                public void onSelectItem(String position) {

                }
            };
            dia.show();
            dia.setMessage(mContext.getString(R.string.bodykey_sea_assessment_stop));
        } else {
            finish();
        }
    }


    /**
     * The report URL comes from a formatted string resource filled with mType.
     */
    private String getPdfURL() {
        return mContext.getString(R.string.bodykey_sea_assessment_full_report, mType );
    }


    /**
     * The loading dialog opened here is closed in afterFinishFileDownload, which receives the
     * result of this download.
     */
    private void showPdf() {
        CommonFc.loadingDialogOpen(mContext);

        String url = getPdfURL();

        String className = getClass().getSimpleName();
        new FileDownloader(this, url, this).execute(url, className, "1" );
    }

    @Override
    public void afterFinishFileDownload(boolean downloadResult, File fileInStorage) {
        CommonFc.loadingDialogClose();
        if (downloadResult) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("application/pdf");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", fileInStorage));
            startActivity(Intent.createChooser(sharingIntent, "Share"));

        }
    }


}
