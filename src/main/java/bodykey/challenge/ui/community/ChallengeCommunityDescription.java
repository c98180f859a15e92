/*
 * Shows the description screen for the community challenge passed in the "DATA" extra. It displays
 * the title, subtitle, banner, like state and count, and loads the challenge's web page into a
 * WebView. onCreate reads the extra before setLayout, and setLayout before init, because init
 * fills views that setLayout looks up. Tapping start opens a confirm dialog, then sends a login
 * request, and only a reply with a non-empty MasterCode and State "Active" leads to the join
 * request. A successful join opens ChallengeCommunityStart with the returned challenge and closes
 * this screen. The like button sends the inverted selection and flips itself only after the server
 * reply succeeds.
 */
package bodykey.challenge.ui.community;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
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

public class ChallengeCommunityDescription	extends BaseActivity {
	private 	WebView 	webView;
	/**
	 * Stays empty unless init builds the page address, and init loads the WebView only when it is
	 * non-empty.
	 */
	private 	String 		mUrl 				= "";
	private 	TextView 	tv_main_ui_challengeinfo_title;
	private 	TextView 	tv_main_ui_challengeinfo_subtitle;
	private 	GraphDday	graph_main_ui_maindash_adapter_dday;
	private 	ImageView	iv_banner;
	private     ImageButton btn_desc;

	/**
	 * The challenge given by the caller; every request on this screen takes its ChallengeID from
	 * it, and nothing reassigns it after onCreate.
	 */
	private 	ChallengeInfoVO data;
	private Button btnLike;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_description);
		// Must be read before setLayout and init, which both dereference it; a missing extra
		// leaves it null and those calls fail.
		data = (ChallengeInfoVO)getIntent().getSerializableExtra("DATA");

		setTitle();
		setLayout();
		init();
	}

	private void setLayout() {
		tv_main_ui_challengeinfo_title = (TextView)findViewById(bodykey.challenge.R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(bodykey.challenge.R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday)findViewById(bodykey.challenge.R.id.graph_main_ui_maindash_adapter_dday);
		iv_banner = (ImageView)findViewById(R.id.iv_banner);
		btnLike = (Button) findViewById(R.id.btnLike);

		Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, bodykey.challenge.R.drawable.test_layer);

		btn_desc = (ImageButton)findViewById(R.id.btn_desc);
		// The description button is hidden on this screen, and its click listener does nothing.
		btn_desc.setVisibility(View.GONE);
		btn_desc.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		} );

		// The D-day graph is hidden, although init still passes it a value.
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
			}


	private void init() {
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

		// Worked example: start 10 and end 30 give (30*100)/(10+30) = 75; start 20 and end 10 give
		// 2000/30 = 66, because integer division truncates.
		int startDu = Util.strToInt(data.getStartDuration());
		int endDu = Util.strToInt(data.getEndDuration());
		int per = 100;
		// If either duration is zero or negative, per keeps its default of 100 and the division is
		// skipped, so a zero sum cannot divide by zero.
		if(startDu > 0 && endDu > 0) {
			per = (endDu*100) / (startDu+endDu);
		}

		graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);

		// Only "true" or "True" select the button; any other value, including null, leaves it
		// unselected, because equals is called on the literal.
		if("true".equals(data.getIsLikeCheck())||"True".equals(data.getIsLikeCheck())) {
			btnLike.setSelected(true);
		} else {
			btnLike.setSelected(false);
		}
		// The like count is shown as the button's text, straight from the VO string.
		btnLike.setText(data.getLikeCount());

		if(data != null) {
			NemoPreferManager.getLanguage(mContext);
			// The page address is built from the challenge ID, and the lang parameter is fixed at
			// zh_tw.
			mUrl 	= "http://challenge.example:81/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=zh_tw";
		}

		webView = (WebView)findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportMultipleWindows(true);

		// With no cache, every opening of the screen fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		//html5 서비스 사용
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAppCacheEnabled(true);

		// Make sure links in the web view open in a browser
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

				return true;  // Returning true means that you're handling this (i.e., not the browser)
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				if (handler != null)
					handler.cancel();// Reject invalid SSL certificates
				else
					super.onReceivedSslError(view, handler, error);
			}
		});

		if(!"".equals(mUrl)) {
			webView.loadUrl(mUrl);
		}
	}

	/**
	 * 참가 버튼 클릭
	 * @param v
	 */
	public void onClickStart(View v) {
		// Choosing the item reported through onSelectItem(int) starts the login request and sends
		// the "Evt_Community_Start" event; the String variant does nothing.
		CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(this);
		dia.mSelectListItemListener = new SelectListItemListener() {
			@Override
			public void onSelectItem(int position) {
				requestAmwayLogin();

				CommonFc.sendEventTricker(mContext, "Evt_Community_Start");
			}
			@Override
			public void onSelectItem(String position) {
			}
		};
		dia.show();
		dia.setMessage(getString(R.string.challenge_popup_checkinbody));

	}

	/**
	 * 로그인 인증 후 챌린지 가입 API 호출
	 * 1. 로그인
	 * 		- 마스터코드가 있고 상태가 Active 이면 챌린지에 가입한다
	 */
	private void requestAmwayLogin() {
		// With no connection, the method returns silently, before any loading dialog opens.
		if(!ClsNetworkCheck.isConnectable()) {
			return;
		}

		JSONObject input = new JSONObject();
		try {
			String Email = NemoPreferManager.getMyEmail(mContext);
			String Pwd = NemoPreferManager.getMyPass(mContext);
			String Country = NemoPreferManager.getLanguage(mContext);
			// Only "cn" and "ms" are remapped, to "zh" and "my"; other language codes are sent as
			// stored.
			if("cn".equals(Country)) Country = "zh";
			if("ms".equals(Country)) Country = "my";

			input.putOpt("Email", Email);
			input.putOpt("Pwd", Pwd);
			input.putOpt("Country", Country);
			CommonFc.log(Email + "_" + Country);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler closes this dialog first on every reply, success or failure.
		loadingDialogOpen();

		ClsMainUrl.amwayLogin(new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode)msg.obj;
				if(response.isSuccess()) {
					// On success, the payload is the raw JSON text in a StringBuilder.
					StringBuilder stringBuilder = (StringBuilder)response.getData();
					CommonFc.log(stringBuilder.toString());

					try {
						JSONObject object = new JSONObject(stringBuilder.toString());

						ChallengeInfoVO mMember = new ChallengeInfoVO ();

						String AdaNo 	= CommonFc.getJsonValue(object, "AdaNo", "");
						String MasterCode 	= CommonFc.getJsonValue(object, "MasterCode", "");
						String State  = CommonFc.getJsonValue(object, "State", "");
						String Motivation 	= CommonFc.getJsonValue(object, "Motivation", "");
						CommonFc.log("AdaNo:" + AdaNo);
						CommonFc.log("MasterCode:" + MasterCode);
						CommonFc.log("State:" + State);
						CommonFc.log("Motivation:" + Motivation);

						// Motivation is stored only when the reply has a non-empty value, since an
						// absent key defaults to "", so an earlier stored value is kept.
						if(!Motivation.equals("")){
							BodykeySeaPreferManager.setAssessmentMotivation(mContext, Motivation);
						}

						// Joining needs both a non-empty MasterCode and a State equal to exactly
						// "Active", case-sensitive; anything else shows the master-code popup
						// instead.
						if(!MasterCode.equals("") && State.equals("Active")) {
							requestJoinChallenge();
						} else {
							CustomPopupDialog mPopupDialog = new CustomPopupDialog(ChallengeCommunityDescription.this);
							mPopupDialog.show();
							mPopupDialog.setMessage(ChallengeCommunityDescription.this.getString(R.string.challenge_popup_mastercode));
						}

					} catch (Exception e) {
						// A malformed reply is only printed; the loading dialog is already closed,
						// so nothing further is shown.
						e.printStackTrace();
					}
				} else {
					OnScreenLog.log((Activity) mContext, response.getErrorMsg());
				}
			}
		}, input);
	}

	/**
	 * 커뮤니티 챌린지 참가
	 ****************************/
	private void requestJoinChallenge() {
		if(!ClsNetworkCheck.isConnectable()) {
			return;
		}

		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeID", data.getChallengeID());
			// The join is always sent as a COMMUNITY challenge.
			input.putOpt("ChallengeType", "COMMUNITY");

		} catch (Exception e) {
			e.printStackTrace();
		}

		loadingDialogOpen();

		ClsMainUrl.JoinChallenge(new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode)msg.obj;
				if(response.isSuccess()) {
					requestJoinChallengeSuccess(response);
				} else {
					OnScreenLog.log((Activity) mContext, response.getErrorMsg());
				}
			}
		}, input);
	}

	/**
	 * 챌린지 참가 성공
	 * @param response
	 */
	private void requestJoinChallengeSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder)response.getData();

		try {
			JSONObject jObj 		= new JSONObject(stringBuilder.toString());
			// getString throws if IsSuccess, Data or ErrorMsg is missing; the catch below then
			// prints it and no screen change happens.
			String 		isSuccess 	= jObj.getString("IsSuccess");
			String 		data 		= jObj.getString("Data");
			String 		errorMsg	= jObj.getString("ErrorMsg");

			// IsSuccess must read exactly "true"; any other value shows ErrorMsg through the
			// common error popup.
			if("true".equals(isSuccess)) {
				//로직 실행
				Gson gson = new Gson();
				ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);

				OnScreenLog.log(null, "data = " + data);

				//화면 이동
				Intent mIntent = new Intent(ChallengeCommunityDescription.this, ChallengeCommunityStart.class);
				mIntent.putExtra("DATA", ChallengeListData);
				startActivity(mIntent);
				// Flags the shared challenge state in BodykeyChallengeApp.MainData as needing
				// change before this screen closes.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				// Closing here means going back from the start screen does not return to this
				// description.
				finish();

			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 픽 버튼 셀렉트 변경
	 * @param v
	 */
	public void onClickLike(View v) {
		// Sends the opposite of the button's current selection; the button itself changes only in
		// requestSetChallengeLikeSuccess.
		requestSetChallengeLike( !v.isSelected() );

		CommonFc.sendEventTricker(mContext, "Evt_Community_Like");
	}

	/**
	 * 좋다고 설정(IsLikeCheck = true)
	 * 좋다고 설정 취소(IsLikeCheck = false)
	 */
	private void requestSetChallengeLike( final boolean isLikeCheck ) {
		loadingDialogOpen();
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeID", data.getChallengeID());
			input.putOpt("IsLikeCheck", isLikeCheck);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.SetChallengeLike(new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode)msg.obj;
				if(response.isSuccess()) {
					requestSetChallengeLikeSuccess(response);
				} else {
					// On a failed request, a generic network toast is shown and the button keeps
					// its state and count.
					Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}

		}, input);
	}

	/**
	 * 픽 성공
	 * @param response
	 */
	private void requestSetChallengeLikeSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder)response.getData();

		try {
			JSONObject jObj 		= new JSONObject(stringBuilder.toString());
			String 		isSuccess 	= jObj.getString("IsSuccess");
			String 		data 		= jObj.getString("Data");
			String 		errorMsg	= jObj.getString("ErrorMsg");

			if("true".equals(isSuccess)) {
				// Toggles rather than applying the requested value: an unselected button sends
				// true, then becomes selected on success, and Data replaces the count text.
				btnLike.setSelected(!btnLike.isSelected());
				btnLike.setText(data);
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
