/*
 * Shows one pager page for a challenge: a like button that reflects the challenge's like state and
 * count, and a web view that loads the challenge description page for the challenge ID. Tapping
 * the button sends the opposite of the current selection to the server through
 * ClsMainUrl.SetChallengeLike. A Handler callback closes the loading dialog and, when the reply's
 * IsSuccess is "true", toggles the button and shows the returned count. The caller must assign
 * data before onCreateView runs, because the view setup reads it directly.
 */
package bodykey.challenge.ui.grouptogroup;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GroupToGroup_Start_Team_Pager_B_View extends BaseFragment {
    public BaseActivity mBaseActivity;
    private View _view;
    private Button btnLike;
    /**
     * Supplies the like state, like count and challenge ID for both the button and the description
     * URL; it must be set before the view is created.
     */
    public ChallengeInfoVO data;
    private WebView webView;
    private String mUrl = "";
    private int mPosition = 0;

    public GroupToGroup_Start_Team_Pager_B_View() {
    }

    public GroupToGroup_Start_Team_Pager_B_View(int position) {
        mPosition = position;
    }

    @Override
    public void reload() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_group_to_group_start_team_pager_b, container, false);
        btnLike = (Button) _view.findViewById(R.id.btnLike);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLike(v);
            }
        });

        // Only the exact strings "true" or "True" select the button. Any other value, including
        // null, leaves it unselected, since equals is called on the literal.
        if ("true".equals(data.getIsLikeCheck()) || "True".equals(data.getIsLikeCheck())) {
            btnLike.setSelected(true);
        } else {
            btnLike.setSelected(false);
        }

        btnLike.setText(data.getLikeCount());

        if (data != null) {
            NemoPreferManager.getLanguage(mBaseActivity);
            // The language parameter is fixed at zh_tw. For example, ChallengeID 42 yields
            // ...ChallengeDescription?ChallengeID=42&lang=zh_tw.
            mUrl = "http://app-server.example:81/Challenge/WebView/ChallengeDescription?ChallengeID="
                    + data.getChallengeID() + "&lang=zh_tw";
        }

        webView = (WebView) _view.findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //Disable or Enable file accessing.
        webView.getSettings().setAllowFileAccess(false);

        //Zoom out or enlarge to fit browser.
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);

        //Set support Multi Window, default value is false.
        webView.getSettings().setSupportMultipleWindows(true);

        //Set cache model
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //Enable or disable local storage
        webView.getSettings().setDomStorageEnabled(true);

        //Set support Zoom
        webView.getSettings().setSupportZoom(false);

        //Set image is displayed or NOT
        webView.getSettings().setBlockNetworkImage(false);

        //Set auto load image when open webView.
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // With a handler present, the load is cancelled, so a page with a certificate
                // error never shows. A null handler falls back to the default WebViewClient
                // behaviour.
                if (handler != null) {
                    handler.cancel(); // Reject pages with invalid SSL certificates
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });

        // mUrl stays empty only when data was null, in which case the web view is left blank.
        if (!"".equals(mUrl)) {
            webView.loadUrl(mUrl);
        }

        return _view;
    }

    public void onClickLike(View v) {
        // Sends the inverse of the current selection, so a selected button requests an unlike. The
        // button itself is not toggled here; it changes only after the server confirms.
        requestSetChallengeLike(!v.isSelected());
        CommonFc.sendEventTricker(mActivity, "Evt_Group_Like");
    }

    private void requestSetChallengeLike(boolean IsLikeCheck) {
        // The dialog opened here is closed at the start of the response handler, whatever the
        // result.
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            obj.putOpt("ChallengeID", data.getChallengeID());
            obj.putOpt("IsLikeCheck", IsLikeCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.SetChallengeLike(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode res = (ClsResponseCode) msg.obj;
                // A failed request shows the network toast. A successful request can still carry a
                // server-side failure, which requestSetChallengeLikeSuccess handles.
                if (res.isSuccess()) {
                    requestSetChallengeLikeSuccess(res);
                } else {
                    Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, obj);
    }

    private void requestSetChallengeLikeSuccess(ClsResponseCode res) {
        // Expects the response body as a StringBuilder of JSON with IsSuccess, Data and ErrorMsg.
        // getString throws if any key is missing, and the catch below then leaves the button
        // unchanged.
        StringBuilder data_sb = (StringBuilder) res.getData();
        try {
            JSONObject jObj = new JSONObject(data_sb.toString());
            String IsSuccess = jObj.getString("IsSuccess");
            String Data = jObj.getString("Data");
            String ErrorMsg = jObj.getString("ErrorMsg");

            // IsSuccess must be exactly the lowercase string "true". Data becomes the button text,
            // for example "13" after a like raised the count from 12.
            if ("true".equals(IsSuccess)) {
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(Data);
            } else {
                CommonErrorCode.errorPopup(mActivity, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
