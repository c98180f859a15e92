/*
 * Shows one challenge's description screen from a ChallengeInfoVO passed in the "DATA" intent
 * extra. The header title, the title, the subtitle, the like state and the like count are written
 * into views, and a WebView loads the description page keyed by the challenge ID. Tapping like
 * sends the toggled state to the server through ClsMainUrl.SetChallengeLike, and the reply arrives
 * on a Handler. That Handler closes the loading dialog and, when the body's IsSuccess is "true",
 * flips the button and shows the count the server returned. The button's selected state is the
 * only record of whether the user likes the challenge.
 */
package bodykey.challenge.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import org.json.JSONObject;

public class ChallengeCommonDescription extends BaseActivity {

	private ImageView btn_common_ui_header_back;
	private TextView tv_common_ui_header_title;
	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private Button btnLike;

	private WebView webView;
	/**
	 * Stays empty when data is null, and that is what skips loadUrl further down.
	 */
	private String mUrl = "";
	private ChallengeInfoVO data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_common_description);

		// All views, listeners and content are set up only inside this branch, so without the
		// extra the bare layout is shown.
		if (getIntent().hasExtra("DATA")) {
			CommonFc.log("-----> data");
			data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

			btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
			tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
			tv_common_ui_header_title.setText(data.navigationTitle);

			tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
			tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
			btnLike = (Button) findViewById(R.id.btnLike);

			btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});


			// lang is read here only for the log line; the query string carries its own lang
			// value, and the page is chosen by ChallengeID.
			if (data != null) {
				String lang = NemoPreferManager.getLanguage(mContext);
				mUrl = "http://challenge.example:81/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=zh_tw";
				CommonFc.log("@@ lang : " + lang);
			}

			webView = (WebView) findViewById(R.id.webView);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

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

			// Links the page tries to open go to an ACTION_VIEW intent, and returning true keeps
			// the WebView on the description page. If no app can handle the URL, the exception is
			// printed and the tap does nothing.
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
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// When a handler is given, any SSL error cancels the load instead of
					// proceeding with it.
					if (handler != null) {
						handler.cancel();
					}
					else {
						super.onReceivedSslError(view, handler, error);
					}
				}

			});

			if (!"".equals(mUrl)) {
				webView.loadUrl(mUrl);
			}

			tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
			// An empty subtitle falls back to the common_challenge_desc string.
			tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle().equals("") ? getString(R.string.common_challenge_desc) : data.getChallengeSubtitle());

			// The like flag arrives as a string: only "true" or "True" selects the button, and
			// anything else, null included, leaves it unselected.
			if ("true".equals(data.getIsLikeCheck()) || "True".equals(data.getIsLikeCheck())) {
				btnLike.setSelected(true);

			}else {
				btnLike.setSelected(false);
			}

			btnLike.setText(data.getLikeCount());
		}
	}

	public void onClickLike(View v) {
		// Asks for the opposite of the current state; the button itself only changes once the
		// server confirms it in requestSetChallengeLikeSuccess.
		requestSetChallengeLike(!v.isSelected());

		CommonFc.sendEventTricker(mContext, "Evt_Single_Like");
	}

	private void requestSetChallengeLike(boolean isLikeCheck) {

		// The dialog opened here is closed in handleMessage whatever the outcome.
		loadingDialogOpen();

		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeID", data.getChallengeID());
			input.putOpt("IsLikeCheck", isLikeCheck);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The Handler is created on the thread that calls this method, so handleMessage runs on
		// that thread's looper.
		ClsMainUrl.SetChallengeLike(new Handler(){
			@Override
			public void handleMessage(Message msg) {

				loadingDialogClose();

				ClsResponseCode responseCode = (ClsResponseCode)msg.obj;
				if (responseCode.isSuccess()) {
					requestSetChallengeLikeSuccess(responseCode);

				}else {
					Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}	
		}, input);	
	}


	/**
	 * The payload is a StringBuilder holding a JSON body. For example, with the button unselected
	 * and a reply of IsSuccess "true" and Data "13", the button becomes selected and reads 13. If
	 * any of the three keys is missing, getString throws, the error is printed and the button
	 * stays as it was.
	 */
	private void requestSetChallengeLikeSuccess(ClsResponseCode responseCode) {
		StringBuilder recvMessage = (StringBuilder)responseCode.getData();

		try {
			JSONObject jObj = new JSONObject(recvMessage.toString());

			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				// This toggles the button's current state rather than setting the value that was
				// requested.
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(data);

			}else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
