/*
 * Second page of the team start screen: a like toggle and a WebView with the challenge
 * description, both built from teamInfoData when the view is created. A tap on like asks the
 * server for the opposite of the button's current state. Only on a successful reply is the
 * selection flipped and the returned count shown. Links inside the description are opened by an
 * outside app, and any certificate error cancels the page load.
 */
package bodykey.challenge.ui.team;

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
public class Team_Start_Pager_B_View extends BaseFragment
{
	public BaseActivity mBaseActivity;
	/**
	 * May be null; onCreateView checks it before each use, but the like request reads it directly.
	 */
	public ChallengeInfoVO teamInfoData;

	private View _view;

	private Button btnLike;
	private WebView webView;
	/**
	 * Stays empty when there is no team data, in which case no page is loaded.
	 */
	private String mUrl = "";
	
	private int mPosition 				= 0;

	public Team_Start_Pager_B_View() {}

	public Team_Start_Pager_B_View(int position)
	{
		this.mPosition 				= position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		_view = inflater.inflate(R.layout.challenge_team_start_pager_b, container, false);
		
		btnLike = (Button)_view.findViewById(R.id.btnLike);
		
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLike(v);
			}
		});
		
		// The like flag is compared as a string and accepts both "true" and "True"; any other
		// value or missing data leaves the button unselected.
		if(teamInfoData != null && ("true".equals(teamInfoData.getIsLikeCheck()) || "True".equals(teamInfoData.getIsLikeCheck()))) {
			btnLike.setSelected(true);
		}else{
			btnLike.setSelected(false);
		}
		// The button's text is the like count itself.
		if(teamInfoData != null) btnLike.setText(teamInfoData.getLikeCount());
		//-----------------
		
		if(teamInfoData!=null) {	
			NemoPreferManager.getLanguage(mBaseActivity);
			// The description page address takes the challenge ID as a query parameter.
			mUrl = "http://challenge-server.example:81/Challenge/WebView/ChallengeDescription?ChallengeID=" + teamInfoData.getChallengeID() + "&lang=zh_tw";
		}	
		
		webView = (WebView) _view.findViewById(R.id.webView);
		webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY); 
			// JavaScript and file access are disabled for the description page.
			webView.getSettings().setJavaScriptEnabled(false);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setAllowFileAccess(false);
			webView.getSettings().setLoadWithOverviewMode(false);
			webView.getSettings().setUseWideViewPort(false);
			webView.getSettings().setSupportMultipleWindows(true);
			// LOAD_NO_CACHE makes every load fetch the page from the network.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setDomStorageEnabled(true);						//- local storage 허용
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBlockNetworkImage(false);			   			//- 네트워크 image 차단여부
			webView.getSettings().setLoadsImagesAutomatically(true); 				//- 자동으로 image  load
			webView.getSettings().setAllowContentAccess(true); 						//- 컨텐츠 접근 권한 허용
			webView.getSettings().setAppCacheEnabled(true);
			
			webView.setWebViewClient(new WebViewClient(){
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{
					// Every link is handed to the system as an ACTION_VIEW intent. Returning true
					// keeps the WebView on the description page, and when no app can handle the
					// link the exception is only printed.
					Intent i = new Intent(Intent.ACTION_VIEW, 
							Uri.parse(url)); 
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					
					return true;
				}
				
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
					// Cancelling the handler stops loading the page when there is a certificate
					// error.
					if(handler != null){ 						
						handler.cancel(); 
					}else{
						super.onReceivedSslError(view, handler, error);
					}
				}
			});	 
			
			if(!"".equals(mUrl) ) 
			{			    
				webView.loadUrl(mUrl);
			}

		return _view;
	}
	
	public void onClickLike(View v){		
		// The button state is not changed here; it changes only after the server confirms.
		requestSetChallengeLike(!v.isSelected());
		
		CommonFc.sendEventTricker(mActivity, "Evt_Team_Like");
	}
	
	//------------------------------------------------------------------------------------------
	
	/** 좋아요 요청*/
	private void requestSetChallengeLike(boolean isLikeCheck)
	{
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			input.putOpt("ChallengeID", teamInfoData.getChallengeID());
			input.putOpt("IsLikeCheck", isLikeCheck);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ClsMainUrl.SetChallengeLike(new Handler(){
			public void handleMessage(Message msg) {
			CommonFc.loadingDialogClose();
			ClsResponseCode mResponseCode = (ClsResponseCode)msg.obj;
			if(mResponseCode.isSuccess()){
				requestSetChallengeLikeSuccess(mResponseCode);
				}
				else Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
			}
		},
		input);
	}
	
	/** 좋아요 요청 성공 */
	private void requestSetChallengeLikeSuccess(ClsResponseCode response)
	{
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try 
		{
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if("true".equals(isSuccess))
			{
				// Flips the current state instead of applying the requested value. Data carries
				// the updated like count, which becomes the button text.
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(data);
			}
			else
			{
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
