/*
 * Shows a challenge's description page in a WebView, with a like button above it. The button's
 * selected state and label come from data. A tap sends the opposite of the current state to the
 * server through SetChallengeLike. Only when the returned JSON has IsSuccess equal to "true" is
 * the button flipped and its label set to the returned Data. data must be set before onCreateView
 * runs.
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
public class GroupToGroup_Start_Create_Member_Pager_B_View extends BaseFragment {
    public BaseActivity mBaseActivity;
    public ChallengeInfoVO data;

    private View _view;
    private String mUrl = "";
    private int mPosition = 0;
    private WebView webView;
    private Button btnLike;


    public GroupToGroup_Start_Create_Member_Pager_B_View() {

    }

    /**
     * The position is stored but not read anywhere in this class.
     */
    public GroupToGroup_Start_Create_Member_Pager_B_View(int position) {
        this.mPosition = position;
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
        _view = inflater.inflate(R.layout.challenge_group_to_group_start_create_member_pager_b, container, false);

        btnLike = (Button) _view.findViewById(R.id.btnLike);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLike(v);
            }
        });
        // Only the exact strings "true" and "True" count as liked; any other value, including
        // null, leaves the button unselected.
        if("true".equals(data.getIsLikeCheck()) || "True".equals(data.getIsLikeCheck())) {
            btnLike.setSelected(true);
        } else {
            btnLike.setSelected(false);
        }
        // The like count is used as the label text as it is, so it must be a String.
        btnLike.setText(data.getLikeCount());



        if (data != null) {
            NemoPreferManager.getLanguage(mBaseActivity);
            // The page is chosen only by challenge ID, with a fixed language parameter; when data
            // is null, mUrl stays empty and the loadUrl call below is skipped.
            mUrl = "http://challenge-service.example:81/Challenge/WebView/ChallengeDescription?ChallengeID="+data.getChallengeID()+"&lang=zh_tw";
        }

        webView = (WebView) _view.findViewById(R.id.webView);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);
        // With LOAD_NO_CACHE the description is fetched from the network each time the view is
        // built.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        // Links open in an external browser; certificate errors are rejected
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is handed to an outside app; returning true stops the WebView
                // from loading it itself, even when no app can open the link and the exception is
                // only printed.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    // Cancelling the handler stops the page load whenever there is a certificate
                    // problem.
                    handler.cancel();
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });

        if (!"".equals(mUrl)) {
            webView.loadUrl(mUrl);
        }

        return _view;
    }



    @Override
    public void reload() {

    }

    public void onClickLike(View v) {
        // The request asks for the inverse of the current selection, but the button is left
        // untouched until the server confirms.
        requestSetChallengeLike(!v.isSelected());
        CommonFc.sendEventTricker(mActivity, "Evt_Group_Like");
    }

    private void requestSetChallengeLike(final boolean isLikeCheck) {
        // 防止重复按
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("ChallengeID", data.getChallengeID());
            // IsLikeCheck is sent as a JSON boolean, while the value read back from data is a
            // string.
            input.putOpt("IsLikeCheck", isLikeCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.SetChallengeLike(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 無論結果如何 解除重複按
                CommonFc.loadingDialogClose();
                // isSuccess() reports whether the transport succeeded; the server's own IsSuccess
                // flag is checked separately in requestSetChallengeLikeSuccess.
                final ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    requestSetChallengeLikeSuccess(response);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void requestSetChallengeLikeSuccess(ClsResponseCode response) {

        // getString throws when IsSuccess, Data or ErrorMsg is missing; the catch only prints it,
        // so the button keeps its old state.
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String IsSuccess = jObj.getString("IsSuccess");
            String Data = jObj.getString("Data");
            String ErrorMsg = jObj.getString("ErrorMsg");
            if ("true".equals(IsSuccess)) {
                // The selection is toggled locally rather than set from isLikeCheck, and Data is
                // taken to be the new like count.
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(Data);
            } else {
                CommonErrorCode.errorPopup(mActivity,ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
