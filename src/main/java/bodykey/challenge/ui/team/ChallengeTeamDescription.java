/*
 * Shows a team challenge before the user joins it: header texts, banner, like button, and a
 * description web page for the challenge ID. The D-day graph and the description button stay
 * hidden. Starting runs a chain of steps: a confirm dialog, then a login request built from stored
 * credentials. If the member is Active and has a master code, a join request follows. A successful
 * join opens ChallengeTeamStartCreateName with the returned challenge, flags the main challenge
 * state for change, and closes this screen. Every server call opens the loading dialog and closes
 * it first thing in its Handler, which receives a ClsResponseCode in msg.obj.
 */
package bodykey.challenge.ui.team;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.base.ui.CustomTwobuttonPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.graph.GraphDday;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ChallengeTeamDescription extends BaseActivity {
	private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
	private ImageView iv_banner;
    private ImageButton btn_desc;
	private GraphDday graph_main_ui_maindash_adapter_dday;
	private ChallengeInfoVO data = null;
	private WebView webView;
	private String mUrl = "";
	private Button btnLike;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_description);
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        setTitle();
		setLayout();
		init();
	}

	private void setLayout() {

		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		btnLike = (Button) findViewById(R.id.btnLike);
		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton)findViewById(R.id.btn_desc);
        // The description button is hidden here and given a listener that does nothing.
        btn_desc.setVisibility(View.GONE);
        btn_desc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
	}

	private void init() {

		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

		int startDu = Util.strToInt(data.getStartDuration());
		int endDu = Util.strToInt(data.getEndDuration());

		// per is the remaining share of the challenge in integer percent: endDu * 100 / (startDu +
		// endDu). For example, startDu 3 and endDu 7 give 700 / 10 = 70. If either value is 0 or
		// negative, per is 100.
		int per = 100;

		if (startDu <= 0 || endDu <= 0)
			per = 100;
		else {
			per = (endDu * 100) / (startDu + endDu);
		}

		graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);

		// The like state is on only for exactly "true" or "True". Any other value, including null,
		// leaves it off.
		if ("true".equals(data.getIsLikeCheck()) || "True".equals(data.getIsLikeCheck()))
			btnLike.setSelected(true);
		else
			btnLike.setSelected(false);

		btnLike.setText(data.getLikeCount());

		if (data != null) {
			NemoPreferManager.getLanguage(mContext);
            // The lang parameter is always zh_tw, whatever language is stored.
            mUrl = "http://challenge-web.example:81/Challenge/WebView/ChallengeDescription?ChallengeID="+data.getChallengeID() +"&lang=zh_tw";
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(false);// javascript
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAppCacheEnabled(true);

		// Every link the page tries to follow is handed to the system as an ACTION_VIEW intent.
		// Returning true stops the WebView from loading it itself. If no app can handle the link,
		// the stack trace is printed and nothing opens.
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
				// On a certificate error the load is cancelled whenever a handler is given.
				if (handler != null) {
					handler.cancel();
				} else {
					super.onReceivedSslError(view, handler, error);
				}
			}

		});
		// The page loads only when init built a URL, that is, only when data was not null.
		if (!"".equals(mUrl)) {
			webView.loadUrl(mUrl);
		}
		

	}

	public void onClickStart(View v) {
		final CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(this);
		// Only the int selection callback acts: it sends the login request and the
		// "Evt_Team_Start" event. The String callback is empty.
		dia.mSelectListItemListener = new SelectListItemListener() {

			@Override
			public void onSelectItem(int position) {

				requestAmwayLogin();
		        CommonFc.sendEventTricker(mContext,
		                "Evt_Team_Start");

			}

			@Override
			public void onSelectItem(String position) {
			}
		};
		dia.show();
		dia.setMessage(getString(R.string.challenge_popup_checkinbody));

	}

	private void requestAmwayLogin() {
		// Without a connection the method returns at once, with no loading dialog and no message.
		if (!ClsNetworkCheck.isConnectable()) {
			return;
		}

		JSONObject input = new JSONObject();
		try {

			String email = NemoPreferManager.getMyEmail(mContext);
			String pwd = NemoPreferManager.getMyPass(mContext);
			String country = NemoPreferManager.getLanguage(mContext);
			// The stored language code is mapped for the Country field: "cn" becomes "zh" and "ms"
			// becomes "my". Other codes pass unchanged.
			if ("cn".equals(country))
				country = "zh";
			if ("ms".equals(country))
				country = "my";

			input.putOpt("Email", email);
			input.putOpt("Pwd", pwd);
			input.putOpt("Country", country);

			CommonFc.log(email + "_" + country);

		} catch (Exception e) {
			e.printStackTrace();
		}
		loadingDialogOpen();

		ClsMainUrl.amwayLogin(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					CommonFc.log(stringBuilder.toString());
					try {
						JSONObject object = new JSONObject(stringBuilder.toString());

						new ChallengeInfoVO();

						String AdaNo = CommonFc.getJsonValue(object, "AdaNo", "");
						String MasterCode = CommonFc.getJsonValue(object, "MasterCode", "");
						String State = CommonFc.getJsonValue(object, "State", "");
						String Motivation = CommonFc.getJsonValue(object, "Motivation", "");

						CommonFc.log("AdaNo:" + AdaNo);
						CommonFc.log("MasterCode:" + MasterCode);
						CommonFc.log("State:" + State);
						CommonFc.log("Motivation:" + Motivation);

						// A non-empty Motivation from the login reply is saved to preferences,
						// whether or not the join goes ahead.
						if (!Motivation.equals(""))
						{
							//저장
							BodykeySeaPreferManager.setAssessmentMotivation(mContext, Motivation);
						}
						
						// The join request is sent only when a master code is present and State is
						// exactly "Active". Otherwise the master-code popup is shown.
						if(MasterCode.equals("") || !State.equals("Active") ){
			                CustomPopupDialog mPopupDialog = new CustomPopupDialog(ChallengeTeamDescription.this);
			                mPopupDialog.show();
			                mPopupDialog.setMessage(getString(R.string.challenge_popup_mastercode));
						}
						else  if (State.equals("Active")) {
							requestJoinChallenge();
						} 

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// A failed login response shows the same master-code popup, after logging the
					// error on screen.
					OnScreenLog.log((Activity) mContext, response.getErrorMsg());

					CustomPopupDialog mPopupDialog = new CustomPopupDialog(ChallengeTeamDescription.this);
	                mPopupDialog.show();
	                mPopupDialog.setMessage(getString(R.string.challenge_popup_mastercode));

				}
			}
		}, input);

	}

	private void requestJoinChallenge() {
		if (!ClsNetworkCheck.isConnectable()) {
			return;
		}

		JSONObject input = new JSONObject();
		try {

			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeID", data.getChallengeID());
			// The join always sends ChallengeType TEAM, with the stored UID and this screen's
			// challenge ID.
			input.putOpt("ChallengeType", "TEAM");

		} catch (Exception e) {
			e.printStackTrace();
		}

		loadingDialogOpen();

		ClsMainUrl.JoinChallenge(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess()) {
					requestJoinChallengeSuccess(response);
				} else {
					OnScreenLog.log((Activity) mContext, response.getErrorMsg());
				}
			}
		}, input);
	}

	private void requestJoinChallengeSuccess(ClsResponseCode response) {

		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			// The reply must contain the IsSuccess, Data and ErrorMsg keys. If any is missing,
			// getString throws, the exception is caught, and nothing else happens. The local data
			// string hides the data field here.
			JSONObject jObj = new JSONObject(stringBuilder.toString());

			String isSuccess = jObj.getString("IsSuccess");     // "true" or "false"
			String data = jObj.getString("Data");               // JSON Data
			String errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				// Data is a JSON string decoded by Gson into a new ChallengeInfoVO. The next
				// screen receives this object, not the one this screen started with.
				ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
				
				OnScreenLog.log(null, "data = " + data);

				Intent mIntent = new Intent(this, ChallengeTeamStartCreateName.class);
				mIntent.putExtra("DATA", ChallengeListData);
				startActivity(mIntent);

				// The main challenge state is marked as needing a change. finish() then removes
				// this screen, so going back does not return to it.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				
				finish();

			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	public void onClickLike(View v) {

		// Asks for the opposite of the button's current selection. The button itself changes only
		// after the server confirms.
		requestSetChallengeLike(!v.isSelected());
        CommonFc.sendEventTricker(mContext,
                "Evt_Team_Like");
	}

	private void requestSetChallengeLike(boolean isLikeCheck) {
		loadingDialogOpen();
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeID", data.getChallengeID());
			input.putOpt("IsLikeCheck", isLikeCheck);

		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.SetChallengeLike(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;

				if (response.isSuccess()) {
					requestSetChallengeLikeSuccess(response);
				} else {
					// Any failed like response shows the generic network-error toast, and the
					// button keeps its state.
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);

	}

	private void requestSetChallengeLikeSuccess(ClsResponseCode response) {

		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());

			String isSuccess = jObj.getString("IsSuccess"); // "true" or "false"
			String data = jObj.getString("Data"); // JSON Data
			String errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				
				// On success the selection is flipped and the Data string from the reply becomes
				// the button text. A failed reply leaves the button unchanged and shows ErrorMsg
				// in a popup.
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(data);

			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);

			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the base class handles results; this screen adds no handling of its own.
		super.onActivityResult(requestCode, resultCode, data);

	}

}
