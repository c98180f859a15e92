/*
 * Shows one challenge's description page in a WebView together with a like button, as a fragment
 * page. The caller sets the public data field and mBaseActivity before the view is created,
 * because onCreateView reads data at once. It uses data to set the button's selected state and
 * count and to build the description URL. Tapping the button sends the opposite of its current
 * selected state to the server through ClsMainUrl.SetChallengeLike. The button is flipped and its
 * text replaced with the returned Data string only when the reply's IsSuccess is "true".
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
public class GroupToGroup_Start_Vs_Pager_B_View extends BaseFragment {

	private View _view;
	private String mUrl = "";
	private WebView webView;

	public BaseActivity mBaseActivity;
	/**
	 * Challenge shown by this page; onCreateView dereferences it before its own null check, so it
	 * has to be assigned before the view is built.
	 */
	public ChallengeInfoVO data;

	private int mPosition = 0;

	private Button btnLike;

	public GroupToGroup_Start_Vs_Pager_B_View(){

		// call from android system
	}

	/**
	 * Keeps the page index given by the pager; the no-argument constructor leaves it at 0.
	 */
	public GroupToGroup_Start_Vs_Pager_B_View(int position) {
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

		_view = inflater.inflate(R.layout.challenge_group_to_group_start_vs_pager_b, container, false);

		// Like 버튼 설정
		btnLike	= (Button) _view.findViewById(R.id.btnLike);
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLike(v);
			}
		});

		// The server sends the flag as a string, so both "true" and "True" count as liked; any
		// other value, including null, leaves the button unselected.
		if("true".equals(data.getIsLikeCheck()) || "True".equals(data.getIsLikeCheck())){
			btnLike.setSelected(true);
		}else{
			btnLike.setSelected(false);
		}

		btnLike.setText(data.getLikeCount());


		// 챌린지 설명 웹 페이지 URL
		if (data != null) {
			NemoPreferManager.getLanguage(mBaseActivity);
			mUrl = "http://challenge.example:81/Challenge/WebView/ChallengeDescription?ChallengeID="+data.getChallengeID()+"&lang=zh_tw";

		}

		this.webView = (WebView) _view.findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);      // do not use webView cache.
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAppCacheEnabled(true); // enable app cache
		webView.setWebViewClient(new WebViewClient() {

			// Every link followed inside the page is handed to an external ACTION_VIEW activity,
			// and returning true keeps the WebView from navigating; with no app to handle it the
			// exception is only printed.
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

			// When a handler is given, the load is cancelled on any certificate error rather than
			// continued.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				if (handler != null)
					handler.cancel();
				else
					super.onReceivedSslError(view, handler, error);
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

	/**
	 * Sends the inverse of the button's current state, so a selected (liked) button requests an
	 * unlike; the selection itself changes only after the server confirms.
	 */
	public void onClickLike(View v){
		requestSetChallengeLike(!v.isSelected());

		// 이벤트 트래킹
		CommonFc.sendEventTricker(mActivity, "Evt_Group_Like");
	}

	/**
	 * Opens the loading dialog, which the handler closes on every reply before checking success; a
	 * failed response shows a generic network toast.
	 */
	private void requestSetChallengeLike(boolean isLikeCheck){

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
				if(response.isSuccess()){
					requestSetChallengeLikeSuccess(response);
				}else {
					Toast.makeText(mActivity, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}

	/**
	 * The reply body is a JSON object with IsSuccess, Data and ErrorMsg read as strings; getString
	 * throws if any key is missing, and that exception is only printed, leaving the button
	 * unchanged.
	 */
	private void requestSetChallengeLikeSuccess(ClsResponseCode response){

		StringBuilder stringBuilder = (StringBuilder)response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");

			if("true".equals(isSuccess)){
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(data);

			}else{
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
