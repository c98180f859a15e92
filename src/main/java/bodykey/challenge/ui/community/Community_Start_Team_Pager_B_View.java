/*
 * Builds the like button state from data's IsLikeCheck and LikeCount, loads a challenge
 * description page into a restricted WebView, and sends like toggles to the server through
 * ClsMainUrl. The button changes selection only after the server confirms, and its text then takes
 * the Data string from the reply.
 */
package bodykey.challenge.ui.community;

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

/**
 * Shows the challenge description in a WebView and a like toggle. data is set before
 * onCreateView; when it is null, the like state and description are left unset.
 */
@SuppressLint("ValidFragment")
public class Community_Start_Team_Pager_B_View extends BaseFragment {
	

	private View _view;
	private WebView webView;
	private String mUrl = "";
	/**
	 * Used here only to read the language preference; the requests use mActivity from the base
	 * class.
	 */
	public BaseActivity mBaseActivity;
	private int mPosition = 0;
	public ChallengeInfoVO data;
	private Button btnLike;
	
	public Community_Start_Team_Pager_B_View(){
		
	}

	@SuppressLint("ValidFragment")
    public Community_Start_Team_Pager_B_View(int position){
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

		_view = inflater.inflate(R.layout.challenge_community_start_pager_b, container, false);
		btnLike = (Button) _view.findViewById(R.id.btnLike);
		btnLike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickLike(v);
			}
		});
		
		// The server flag may arrive as true or True; any other value, including null, leaves the
		// button unselected.
		if(data != null && ("true".equals(data.getIsLikeCheck()) || "True".equals(data.getIsLikeCheck()))){
			btnLike.setSelected(true);
		}else{
			btnLike.setSelected(false);
		}
		if(data != null){
			btnLike.setText(data.getLikeCount());
		}
		
		if(data != null){
			String strLanguage = NemoPreferManager.getLanguage(mBaseActivity);
			
			// The description address is built from the challenge ID plus a language query
			// parameter, and it is assigned only when data exists.
			mUrl = "http://challenge.example:81/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=zh_tw";
		}
		
		webView = (WebView)  _view.findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript and file access are turned off and the cache is not used, so the page is
		// fetched from the network each time and shown without scripts.
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		
		webView.setWebViewClient(new WebViewClient(){

			// Every link the page tries to open is handed to an external ACTION_VIEW activity, and
			// returning true keeps the WebView on the description. If no app handles the link, the
			// exception is printed and nothing else happens.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				Intent i = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,  SslError error) {
				
				// Any SSL error cancels the load instead of proceeding, so the page stays blank.
				// The superclass is used only when no handler is supplied.
				if(handler != null){
					handler.cancel();
				}else{
					super.onReceivedSslError(view, handler, error);
				}
				
			}
			
			
		});
		
		// Skips loading when no address was built, which is the case when data was null.
		if(!"".equals(mUrl)){
			webView.loadUrl(mUrl);
		}
	

		return _view;
	}
	

	@Override
	public void reload() {

	}

	public void onClickLike(View v) {
		// Sends the inverse of the current selection, so an unselected button requests IsLikeCheck
		// true. The view itself is not toggled here.
		requestSetChallengeLike(!v.isSelected());
		CommonFc.sendEventTricker(mActivity, "Evt_Community_Like");
	}
	
	private void requestSetChallengeLike(boolean isLikeCheck){
        CommonFc.loadingDialogOpen(mActivity);
        
        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
            // data must be non-null at this point, because the ChallengeID is read without a
            // check.
            input.putOpt("ChallengeID", data.getChallengeID());
            input.putOpt("IsLikeCheck", isLikeCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.SetChallengeLike(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                
                CommonFc.loadingDialogClose();

                ClsResponseCode response = (ClsResponseCode)msg.obj;
                
                if(response.isSuccess() == true){
                	requestSetChallengeLikeSuccess(response);
                }else{
                    Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                
            }
        }, input);
        
    }

    private void requestSetChallengeLikeSuccess(ClsResponseCode response){
        StringBuilder stringBuilder =  (StringBuilder)response.getData();        
        try {            
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String IsSuccess = jObj.getString("IsSuccess");
            String Data = jObj.getString("Data");
            String ErrorMsg = jObj.getString("ErrorMsg");
            
            //success
            if(IsSuccess.equals("true")){
            	// The flip mirrors the request, which was made from the pre-toggle state, and Data
            	// replaces the button text. A reply missing any of the three keys throws, and the
            	// exception is only printed.
            	btnLike.setSelected(!btnLike.isSelected());
            	btnLike.setText(Data);
            }else{
                //error
            	CommonErrorCode.errorPopup(mActivity, ErrorMsg);
            }
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
