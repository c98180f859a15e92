/*
 * Shows a challenge's description in a WebView, with a like button whose selected state and label
 * mirror the challenge's like status and count. onCreateView seeds the button from data, builds
 * the description address from the challenge ID and loads it, and hands every link the page
 * follows to an external viewer. Pressing the button asks the server to set the opposite of the
 * current selection; only a reply whose IsSuccess is the string true flips the button and replaces
 * its label with the returned count. The host must assign data before the view is created.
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

@SuppressLint("ValidFragment")
public class Community_Start_Pager_B_View extends BaseFragment {
	private View _view;
	public BaseActivity mBaseActivity;
	public ChallengeInfoVO data;

	private Button btnLike;
	private WebView webView;

	/**
	 * Stays empty when data is null, which keeps the WebView from loading anything at the end of
	 * onCreateView.
	 */
	private String mUrl = "";
	private int mPosition = 0;

	public Community_Start_Pager_B_View() {

	}

	public Community_Start_Pager_B_View(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = (View) inflater.inflate(R.layout.challenge_community_start_pager_b, container, false);
		
		btnLike = (Button) _view.findViewById(R.id.btnLike);
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLike(v);
			}
		});
		
		// Both lowercase and capitalised true count as liked; any other value, or no data at all,
		// leaves the button unselected.
		if(data != null && ("true".equals(data.getIsLikeCheck()) || "True".equals(data.getIsLikeCheck()))) {
			btnLike.setSelected(true);
		}else{
			btnLike.setSelected(false);
		}
		if (data != null) {
			// With no data the label keeps the layout's own text.
			btnLike.setText(data.getLikeCount());
		}
		
		
		if (data != null) {
			NemoPreferManager.getLanguage(mBaseActivity);
			// The challenge ID is appended as a query parameter, so each challenge loads its own
			// description page.
			mUrl = "http://challenge.example:81/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=zh_tw";
		}
		
		webView = (WebView) _view.findViewById(R.id.webView);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 禁用JavaScript
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// 禁止访问文件
		webView.getSettings().setAllowFileAccess(false);

		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);

		// 允许加载多窗口
		webView.getSettings().setSupportMultipleWindows(true);
		// 设置缓存算法
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 开启DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);

		// 不支持缩放
		webView.getSettings().setSupportZoom(false);
		// ===========解决图片不显示问题开始========
		// 不阻止加载网络图片
		webView.getSettings().setBlockNetworkImage(false);
		// 自动加载图片
		webView.getSettings().setLoadsImagesAutomatically(true);
		// ==========解决图片不显示问题结束========
	

		webView.getSettings().setAllowContentAccess(true);//允许访问Content Provider
		webView.getSettings().setAppCacheEnabled(true);//开启Application Cache
		
		//跳转到手机默认浏览器打开
		webView.setWebViewClient(new WebViewClient(){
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
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
			});
		
		if(!"".equals(mUrl)) {webView.loadUrl(mUrl);}
		
		return _view;
	}
	
	@Override
	public void reload() {

	}
	
	public void onClickLike(View v) {
		// The requested state is the inverse of the current selection, so a selected button sends
		// false; the button itself only changes once the server confirms.
		requestSetChallengeLike(!v.isSelected());
		CommonFc.sendEventTricker(mActivity, "Evt_Community_Like");
	}
	
	/**
	 * 设置挑战的点赞状态
	 */
	private void requestSetChallengeLike(boolean isLikeCheck) {
		// Closed at the start of the handler whether or not the call succeeded.
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			input.putOpt("ChallengeID", data.getChallengeID());
			input.putOpt("IsLikeCheck", isLikeCheck);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.SetChallengeLike(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				// Transport success is checked here and the server's own IsSuccess flag in
				// requestSetChallengeLikeSuccess, so both must pass before the button changes.
				if (response.isSuccess()) {
					requestSetChallengeLikeSuccess(response);
				} else {
					Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	
	private void requestSetChallengeLikeSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			// All three keys must be present; getString throws on a missing key, and the catch
			// then leaves the button as it was.
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			// Only the exact lowercase true counts here, while the check in onCreateView also
			// accepts True; on success the local data, which shadows the field, becomes the label,
			// so a reply with Data 12 shows 12.
			if ("true".equals(isSuccess)) {
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(data);
			} else {
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
