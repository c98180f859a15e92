/*
 * Shows one challenge's description page in a WebView next to a like button, and toggles the like
 * on the server. onCreateView reads the public data field, set by whoever creates the fragment, to
 * seed the button and build the page URL. A click sends the opposite of the button's current
 * selection through requestSetChallengeLike. The server's reply, handled in
 * requestSetChallengeLikeSuccess, is what finally flips the button and replaces its label. Unlike
 * the other pager views in this package, this class neither saves nor restores data, so after a
 * framework recreation it stays null and the page and like state are skipped.
 */
package bodykey.challenge.ui.onetoone;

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
public class OneToOne_Start_Create_Pager_B_View extends BaseFragment {
    /**
     * This class never assigns it, so the creator must set it before onCreateView.
     */
    public BaseActivity mBaseActivity;
    private View _view;

    private WebView webView;
    /**
     * Stays empty unless data was present in onCreateView, and that empty value is what keeps
     * loadUrl from running.
     */
    private String mUrl = "";

    /**
     * Set by the creator before the view is built; it seeds the like button and supplies the
     * ChallengeID for both the page URL and the like request.
     */
    public ChallengeInfoVO data;
    private Button btnLike;

    /**
     * Used on framework recreation; data then stays null here and mPosition keeps its default of
     * 0.
     */
    public OneToOne_Start_Create_Pager_B_View(){

    }

    private int mPosition = 0;

    public OneToOne_Start_Create_Pager_B_View(int position) {
        mPosition = position;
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
        // Inflate the layout for this fragment
        _view = inflater.inflate(R.layout.challenge_one_to_one_start_create_pager_b, container, false);

        btnLike = (Button) _view.findViewById(R.id.btnLike);
        // The listener passes the button itself, so onClickLike reads the current selection from
        // the view it receives.
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLike(view);
            }
        });
        // data may be unset when the fragment was recreated. The like flag is accepted as "true" or "True";
        // any other value, null included, leaves the button unselected.
        if (data != null && ("true".equals(data.getIsLikeCheck()) || "True".equals(data.getIsLikeCheck()))) {
            btnLike.setSelected(true);
        } else {
            btnLike.setSelected(false);
        }
        // The label is replaced only when data exists; otherwise the layout's own text stays.
        if (data != null) btnLike.setText(data.getLikeCount());

        if (data != null) {
            NemoPreferManager.getLanguage(mBaseActivity);
            // The challenge ID is appended as the ChallengeID query value and lang is always
            // zh_tw; for ID 42 the query becomes ChallengeID=42&lang=zh_tw.
            mUrl = "http://challenge.example:81/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&" + "lang=zh_tw";
        }
        webView = (WebView) _view.findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // cache 사용 안함
        webView.getSettings().setDomStorageEnabled(true); // domStorage 추가.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBlockNetworkImage(false); // 네트웍 이미지 블록 해제.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true); // 캐시 사용 허용
        // Every navigation from inside the page is handed to the system as an ACTION_VIEW intent,
        // so the WebView itself only shows mUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from following the link, even when no activity
                // took the intent and the exception was only printed.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView abort the load on a certificate error instead of
                // proceeding.
                if(handler != null) {
                    handler.cancel(); // SSL 오류 시 로드 중단
                } else {
                    super.onReceivedSslError(view, handler, error); // 원래의 ssl에러 메시지
                }
            }

        });
        if (!"".equals(mUrl)) {
            webView.loadUrl(mUrl);
        }
        return _view;
    }

    public void reload(){

    }

    //좋아요 클릭
    public void onClickLike(View view) {
        // Sends the state the user wants next, not the current one: a selected button requests
        // IsLikeCheck false. The button is not flipped here; that waits for the server's reply.
        requestSetChallengeLike(!view.isSelected());

        CommonFc.sendEventTricker(mActivity, "Evt_One_Like");
    }


    //좋아요
    private void requestSetChallengeLike(boolean like) {
        // The dialog opened here is closed at the start of the handler, whatever the response.
        CommonFc.loadingDialogOpen(mActivity);

        JSONObject json = new JSONObject();

        try {
            json.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            json.putOpt("ChallengeID", data.getChallengeID());
            json.putOpt("IsLikeCheck", like);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Handler is created on the calling UI thread, so handleMessage and its view updates
        // run there; msg.obj is expected to hold a ClsResponseCode.
        ClsMainUrl.SetChallengeLike(new Handler() {
            //setChallengeLike 서버 콜백
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode rep = (ClsResponseCode) msg.obj;
                if (rep.isSuccess()) {
                    requestSetChallengeLikeSuccess(rep);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, json);
    }

    //좋아요 성공
    private void requestSetChallengeLikeSuccess(ClsResponseCode rep) {
        // The response body arrives as a StringBuilder; a body that is not JSON or lacks
        // IsSuccess, Data or ErrorMsg makes parsing throw, which is printed and leaves the button
        // unchanged.
        StringBuilder builder = (StringBuilder) rep.getData();

        try {
            JSONObject jObj = new JSONObject(builder.toString());
            String IsSuccess = jObj.getString("IsSuccess");
            String Data = jObj.getString("Data");
            String ErrorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(IsSuccess)) {
                // Example: the button is selected, the request goes out with false, and the reply
                // has IsSuccess "true", so the button becomes unselected and its text becomes the
                // returned Data string.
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
