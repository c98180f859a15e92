/*
 * Shows one single-type challenge passed in through the "DATA" intent extra, with its banner,
 * title, like button and a WebView description page, and lets the user join it. The start button
 * opens a confirm dialog, and its callback runs a chain of requests: a login request, then a join
 * request if the login reply has a master code and an "Active" state, then opening
 * ChallengeSinglePlaying with the challenge the server returns. The like button sends the opposite
 * of its current state and flips only after the server confirms. Each request opens the loading
 * dialog, and its Handler callback closes it before reading the ClsResponseCode.
 */
package bodykey.challenge.ui.single;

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

public class ChallengeSingleDescription extends BaseActivity {

    private Button btn_main_ui_challengeinfo_join;
    private Button btnLike;
    private ImageButton btn_desc;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageView iv_banner;

    /**
     * Challenge read from the intent in onCreate; setLayout, init and the join and like requests
     * all read it, so it must be set before they run.
     */
    private ChallengeInfoVO data;

    private WebView webView;
    /**
     * Stays empty unless init builds the description address, and an empty value means the WebView
     * loads nothing.
     */
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_single_description);

        // Must be read before setLayout and init, because both dereference the fields of this
        // object straight away.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setTitle();

        setLayout();
        init();
    }

    private void setLayout() {

        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        btn_main_ui_challengeinfo_join = (Button) findViewById(R.id.btn_main_ui_challengeinfo_join);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        btn_main_ui_challengeinfo_join.setText(getString(R.string.common_challenge_join));
        btnLike = (Button) findViewById(R.id.btnLike);

        // Downloads the banner into iv_banner, with R.drawable.test_layer passed as the fallback
        // image.
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        // The description button is hidden, and its click listener does nothing.
        btn_desc.setVisibility(View.GONE);

        btn_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The D-day graph is hidden here, but init still passes it data.
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
    }

    private void init() {
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // Durations arrive as strings and are converted with Util.strToInt before the percentage
        // is worked out.
        int startDu = Util.strToInt(data.getStartDuration());
        int endDu = Util.strToInt(data.getEndDuration());

        int per = 100;

        // Percentage of days remaining, using integer division: start 10 and end 30 give 3000 / 40
        // = 75; if either value is 0 or less, per keeps its default of 100.
        if (startDu > 0 && endDu > 0) {
            per = (endDu * 100) / (startDu + endDu);
        }
        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);

        // Only the exact strings "true" and "True" mark the like button as selected; any other
        // value, null included, leaves it unselected.
        if ("true".equals(data.getIsLikeCheck()) || "True".equals(data.getIsLikeCheck())) {
            btnLike.setSelected(true);
        } else {
            btnLike.setSelected(false);
        }

        // The button text shows the like count exactly as the challenge object holds it.
        btnLike.setText(data.getLikeCount());

        if (data != null) {

			/* URL 설정 부분입니다. 해당 URL로 접속이 되게 됩니다. */

            NemoPreferManager.getLanguage(mContext);

            // The description page address carries the challenge ID and a fixed lang value.
            mUrl = "http://challenge.example:81/Challenge/WebView/ChallengeDescription?ChallengeID=" + data.getChallengeID() + "&lang=zh_tw";
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportMultipleWindows(true);
        // A value of 2 is WebSettings.LOAD_NO_CACHE, so the description page is fetched from the
        // network each time.
        webView.getSettings().setCacheMode(2);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

		/*
            * The Webview WebViewClient is prepared.
			* This is a processing client that performs loading process when loading WebView content and state-related tasks
			*/
        webView.setWebViewClient(new WebViewClient() {

            // Every navigation inside the page is handed to an external ACTION_VIEW activity, and
            // returning true stops the WebView from loading it; if no app can handle the link, the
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

            // Any SSL error cancels the load, so a page with a bad certificate is never shown.
            @Override
            public void onReceivedSslError(WebView view,  SslErrorHandler handler, SslError error) {
                // SSL 인증서 오류가 있으면 로딩 취소
                if (handler != null)
                    handler.cancel();
                else
                    super.onReceivedSslError(view, handler, error);
            }
        });

        if (!"".equals(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it only shows the confirm dialog, and the
     * requests start from the dialog callback.
     */
    public void onClickStart(View v) {
        CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(this);
        // Only the int callback acts: it starts the login chain and sends the "Evt_Single_Start"
        // event; the String callback does nothing.
        dia.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(int value) {
                requestAmwayLogin();
                CommonFc.sendEventTricker(mContext, "Evt_Single_Start");
            }

            @Override
            public void onSelectItem(String value) {

            }
        };

        dia.show();
        dia.setMessage(getString(R.string.challenge_popup_checkinbody));
    }

    /**
     * Direction 로그인 처리 프로세스
     */
    private void requestAmwayLogin() {
        // When the network can't be reached, nothing is sent and no message is shown.
        if (ClsNetworkCheck.isConnectable()) {
            JSONObject input = new JSONObject();
            try {
                String email = NemoPreferManager.getMyEmail(mContext);
                String pwd = NemoPreferManager.getMyPass(mContext);
                String country = NemoPreferManager.getLanguage(mContext);

                //지역코드 변경. cn, ms 지역코드를 zh, my 지역코드로 조정
                if ("cn".equals(country)) country = "zh";
                if ("ms".equals(country)) country = "my";

                input.putOpt("Email", email);
                input.putOpt("Pwd", pwd);
                input.putOpt("Country", country);
                CommonFc.log(email + "_" + country);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The Handler below closes this dialog first, on both success and failure.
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

                            ChallengeInfoVO list = new ChallengeInfoVO();

                            // Each missing key falls back to an empty string, so the checks below
                            // compare against "" and never meet null.
                            String AdaNo = CommonFc.getJsonValue(object, "AdaNo", "");
                            String MasterCode = CommonFc.getJsonValue(object, "MasterCode", "");
                            String State = CommonFc.getJsonValue(object, "State", "");
                            String Motivation = CommonFc.getJsonValue(object, "Motivation", "");

                            CommonFc.log("AdaNo:" + AdaNo);
                            CommonFc.log("MasterCode:" + MasterCode);
                            CommonFc.log("State:" + State);
                            CommonFc.log("Motivation:" + Motivation);

                            //동기부여 대답을 저장한다.
                            if (!Motivation.equals("")) {
                                BodykeySeaPreferManager.setAssessmentMotivation(mContext, Motivation);
                            }

                            // Joining needs both a non-empty MasterCode and State exactly
                            // "Active"; in any other case, the master-code popup is shown instead.
                            if (!MasterCode.equals("") && State.equals("Active")) {
                                if (State.equals("Active")) {
                                    requestJoinChallenge();
                                }
                            } else {
                                CustomPopupDialog mPopupDialog = new CustomPopupDialog(ChallengeSingleDescription.this);
                                mPopupDialog.show();
                                mPopupDialog.setMessage(getString(R.string.challenge_popup_mastercode));
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        OnScreenLog.log((Activity) mContext, response.getErrorMsg());
                        CustomPopupDialog mPopupDialog = new CustomPopupDialog(ChallengeSingleDescription.this);
                        mPopupDialog.show();
                        mPopupDialog.setMessage(getString(R.string.challenge_popup_mastercode));
                    }

                }
            }, input);
        }
    }

    /**
     * Direction 로그인 이후 챌린지 참여요청
     */
    private void requestJoinChallenge() {
        // Called only after a login reply with an active master code; the request carries the
        // stored UID, this challenge's ID and the fixed type "SINGLE".
        if (ClsNetworkCheck.isConnectable()) {
            JSONObject input = new JSONObject();
            try {
                input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
                input.putOpt("ChallengeID", data.getChallengeID());
                input.putOpt("ChallengeType", "SINGLE");

            } catch (Exception e) {
                e.printStackTrace();
            }

            loadingDialogOpen();
            ClsMainUrl.JoinChallenge(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    loadingDialogClose();
                    ClsResponseCode response = (ClsResponseCode) msg.obj;
                    // When the request fails, only the on-screen log shows it; no popup appears.
                    if (response.isSuccess()) {
                        requestJoinChallengeSuccess(response);
                    } else {
                        OnScreenLog.log((Activity) mContext, response.getErrorMsg());
                    }

                }
            }, input);
        }
    }

    /**
     * Direction 챌린지 방으로 이동.
     */
    private void requestJoinChallengeSuccess(ClsResponseCode response) {
        // The local "data" below is the reply's Data string and hides the challenge field within
        // this method.
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            // IsSuccess is compared as the string "true"; a missing IsSuccess, Data or ErrorMsg
            // key makes getString throw, which the catch only prints.
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                // Data holds the joined challenge as JSON, which Gson turns into the object passed
                // to ChallengeSinglePlaying.
                ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
                OnScreenLog.log(null, "data = " + data);
                Intent mIntent = new Intent(this, ChallengeSinglePlaying.class);
                mIntent.putExtra("DATA", ChallengeListData);
                startActivity(mIntent);

                // Marks the main challenge state as changed, then finishes this screen, so Back
                // does not return to the join page.
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
                finish();
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the opposite of the button's current selected state; the button keeps its state until
     * requestSetChallengeLikeSuccess confirms the change.
     */
    public void onClickLike(View v) {
        requestSetChallengeLike(!v.isSelected());
        CommonFc.sendEventTricker(mContext, "Evt_Single_Like");
    }

    /**
     * Direction 좋아요 처리
     */
    private void requestSetChallengeLike(boolean isLikeCheck) {
        // There is no connectivity check here; the dialog opens at once, and the Handler closes it
        // whichever way the request ends.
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
                    // When the request fails, a network-error toast is shown and the button keeps
                    // its state.
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    /**
     * On "true", it flips the button's selection and puts the reply's Data string on the button as
     * its text; any other value shows the server's ErrorMsg through CommonErrorCode.
     */
    private void requestSetChallengeLikeSuccess(ClsResponseCode response) {
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                btnLike.setSelected(!btnLike.isSelected());
                btnLike.setText(data);
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
