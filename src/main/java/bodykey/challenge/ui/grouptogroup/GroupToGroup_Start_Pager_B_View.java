/*
 * Fragment page that shows one challenge's description in a WebView and lets the user like or
 * unlike that challenge. The host must set data and mBaseActivity before the view is built:
 * onCreateView reads the like flag, like count and challenge ID from data, then builds the
 * description address and loads it. A tap on the like button sends the opposite of the button's
 * selected state to the server. The button flips and shows the count from the reply's Data field
 * only when the reply's IsSuccess is "true".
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
public class GroupToGroup_Start_Pager_B_View extends BaseFragment {

    /**
     * Set from outside by the host; onCreateView passes it to the language lookup.
     */
    public BaseActivity mBaseActivity;
    /**
     * Must be assigned before onCreateView runs, because its like flag, count and challenge ID are
     * read there, and each like request reads the challenge ID again.
     */
    public ChallengeInfoVO data;
    /**
     * An empty string means there is no page to show, and the check before loadUrl skips loading.
     */
    private String mUrl = "";
    private WebView webView;

    private int mPosition = 0;
    private View _view;

    private Button btnLike;

    public GroupToGroup_Start_Pager_B_View(){

    }

    public GroupToGroup_Start_Pager_B_View(int position){
        this.mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _view = inflater.inflate(R.layout.challenge_group_to_group_start_pager_b, container, false);
        btnLike = (Button) _view.findViewById(R.id.btnLike);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLike(v);
            }
        });
        // Both "true" and "True" count as liked; any other value, null included, leaves the button
        // unselected.
        if("true".equals(data.getIsLikeCheck()) || "True".equals(data.getIsLikeCheck())){
            btnLike.setSelected(true);
        }
        btnLike.setText(data.getLikeCount());
        if(data != null){
            NemoPreferManager.getLanguage(mBaseActivity);
            // The query carries the challenge's ID and a fixed zh_tw language tag.
            mUrl = "http://challenge.example:81/Challenge/WebView/ChallengeDescription?ChallengeID="
                    + data.getChallengeID() + "&lang=zh_tw";
        }
        webView = (WebView)_view.findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false); //不支援使用者手動縮放功能
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page tries to open is handed to an outside app through
                // ACTION_VIEW, and returning true keeps the WebView on its current page. If no app
                // can take the link, the exception is only logged and nothing opens.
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
                // Cancelling aborts the load, so a page with a certificate error is never shown.
                if (handler != null){
                    handler.cancel();
                }else{
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });

        if(!"".equals(mUrl)) {
            webView.loadUrl(mUrl);
        }

        return _view;
    }


    @Override
    public void reload() {

    }

    public void onClickLike(View v){
        // Asks for the opposite of the current state, so a selected button sends false. The button
        // is not touched here; it changes only after the server answers.
        requestSetChallengeLike(!v.isSelected());
        // Runs on every tap, before the reply arrives and whatever its outcome.
        CommonFc.sendEventTricker(mActivity,"Evt_Group_Like");
    }

    private void requestSetChallengeLike( boolean isLikeCheck){
        // The handler closes this dialog before anything else, so every reply dismisses it,
        // whether it succeeded or failed.
        CommonFc.loadingDialogOpen(mActivity);


        // A putOpt failure is only logged, and the request is still sent with whatever fields were
        // added.
        JSONObject input = new JSONObject();
        try{
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            input.putOpt("ChallengeID", data.getChallengeID());
            input.putOpt("IsLikeCheck", isLikeCheck);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The Handler binds to the calling thread's looper, so handleMessage runs there; msg.obj
        // is cast to ClsResponseCode.
        ClsMainUrl.SetChallengeLike(new Handler(){

            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                // A failed response only shows a network toast. Rejections reported inside a
                // successful response are handled in requestSetChallengeLikeSuccess.
                if (response.isSuccess()){
                    requestSetChallengeLikeSuccess(response);
                }else{
                    Toast.makeText(mActivity,getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }
        },input);

    }

    /**
     * The body must be JSON holding IsSuccess, Data and ErrorMsg. If any key is missing, getString
     * throws, the exception is only logged, and the button stays as it was.
     */
    private void requestSetChallengeLikeSuccess(ClsResponseCode response){
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data =  jObj.getString("Data");
            String errorMsg =  jObj.getString("ErrorMsg");
            // Only lowercase "true" is accepted here, unlike the two spellings checked in
            // onCreateView.
            if("true".equals(isSuccess)) {
                // Toggles rather than applying the value that was sent, so this is correct only if
                // the button's state has not changed since the request was made.
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(data);
            }else{
                CommonErrorCode.errorPopup(mActivity,errorMsg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
