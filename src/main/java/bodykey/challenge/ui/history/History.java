/*
 * Activity that lists a user's past challenges in four horizontal pagers, one each for the
 * bodykey, one-to-one, group-to-group and community kinds. onCreate inflates the layout, then
 * define() looks up the header and the pagers and wires every arrow button to this class's
 * onClick. init() then attaches an empty HistoryAdapter to each pager before asking the server for
 * the history. When the server reply parses, the single ChallengeHistoryListVO is split across the
 * four adapters, which redraw their pages. The left and right buttons step the matching pager one
 * page at a time.
 */
package bodykey.challenge.ui.history;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.ChallengeHistoryListVO;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Challenge History Page
 *
 */
public class History extends BaseActivity implements View.OnClickListener {

    private ViewPager vpChallengeList;
    private ViewPager vpOneList;
    private ViewPager vpGroupList;
    private ViewPager vpCommunityList;

    private Button btnChallengeLeft;
    private Button btnChallengeRight;
    private Button btnOneLeft;
    private Button btnOneRight;
    private Button btnGroupLeft;
    private Button btnGroupRight;
    private Button btnCommunityLeft;
    private Button btnCommunityRight;

    /**
     * Each adapter starts empty and is filled later by setData from the history reply; only the
     * bodykey one is built with its season flag set.
     */
    private HistoryAdapter adChallengeAdapter;
    private HistoryAdapter adOneAdapter;
    private HistoryAdapter adGroupAdapter;
    private HistoryAdapter adCommunityAdapter;


    // History Data
    private ChallengeHistoryListVO challengeHistory;

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_history_history);
        // define() must run before init(), because the init methods attach adapters to the pager
        // fields that define() fills in.
        define();
        init();
    }

    /**
     * Define Components
     */
    private void define() {
        ImageView btnHeaderBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnHeaderBack.setOnClickListener(this);
        TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tvHeaderTitle.setText(R.string.bodykeychallengeapp_challenge_ui_history_title);

        vpChallengeList = ((ViewPager) findViewById(R.id.vp_challenge_ui_history_bodykey_challenge));
        vpOneList = ((ViewPager) findViewById(R.id.vp_challenge_ui_history_one_to_one));
        vpGroupList = ((ViewPager) findViewById(R.id.vp_challenge_ui_history_group_to_group));
        vpCommunityList = ((ViewPager) findViewById(R.id.vp_challenge_ui_history_community));

        // 좌우 버튼 셋팅
        btnChallengeLeft = (Button) findViewById(R.id.btn_challenge_ui_history_bodykey_challenge_left);
        btnChallengeLeft.setOnClickListener(this);
        btnChallengeRight = (Button) findViewById(R.id.btn_challenge_ui_history_bodykey_challenge_right);
        btnChallengeRight.setOnClickListener(this);

        btnOneLeft = (Button) findViewById(R.id.btn_challenge_ui_history_one_to_one_left);
        btnOneLeft.setOnClickListener(this);
        btnOneRight = (Button) findViewById(R.id.btn_challenge_ui_history_one_to_one_right);
        btnOneRight.setOnClickListener(this);

        btnGroupLeft = (Button) findViewById(R.id.btn_challenge_ui_history_group_to_group_left);
        btnGroupLeft.setOnClickListener(this);
        btnGroupRight = (Button) findViewById(R.id.btn_challenge_ui_history_group_to_group_right);
        btnGroupRight.setOnClickListener(this);

        btnCommunityLeft = (Button) findViewById(R.id.btn_challenge_ui_history_community_left);
        btnCommunityLeft.setOnClickListener(this);
        btnCommunityRight = (Button) findViewById(R.id.btn_challenge_ui_history_community_right);
        btnCommunityRight.setOnClickListener(this);
    }

    /**
     * Initialize Basic Data
     */
    private void init() {

        // Adapters are attached before the request, so the reply callback finds them non-null when
        // it calls setData.
        initBodykeyChallenge();
        initOneChallenge();
        initGroupChallenge();
        initCommunityChallenge();

        GetChallengeHistoryData();
    }

    /**
     * Request Challenge History
     */
    private void GetChallengeHistoryData() {
        // With no connection the request is skipped entirely, and the pagers stay empty with no
        // message shown.
        if (ClsNetworkCheck.isConnectable()) {
            loadingDialogOpen();

            ClsMainUrl.GetChallengeHistory(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The dialog is closed on every reply, but a failed response is dropped
                    // without feedback; only a successful one is parsed.
                    loadingDialogClose();

                    ClsResponseCode response = (ClsResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        ChallengeHistoryResponseSuccess(response);
                    }
                }
            }, NemoPreferManager.getMyUID(mContext));
        }
    }

    /**
     * Callback, History Data
     *
     * @param response
     */
    private void ChallengeHistoryResponseSuccess(ClsResponseCode response) {

        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            // The body is a JSON object whose IsSuccess, Data and ErrorMsg values are read as
            // strings; Data holds the nested history JSON that Gson maps onto
            // ChallengeHistoryListVO.
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                this.challengeHistory = gson.fromJson(data, ChallengeHistoryListVO.class);

                // Each list goes to its own adapter, whose setData calls notifyDataSetChanged so
                // the pager rebuilds its pages.
                adChallengeAdapter.setData(this.challengeHistory.getBodykey());
                adOneAdapter.setData(this.challengeHistory.getOneToOne());
                adGroupAdapter.setData(this.challengeHistory.getGroupToGroup());
                adCommunityAdapter.setData(this.challengeHistory.getCommunity());

            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            // A malformed or incomplete reply is only printed, leaving the pagers with whatever
            // they showed before.
            e.printStackTrace();
        }
    }

    /**
     * Initialize Body Key Challenge Data
     */
    private void initBodykeyChallenge() {
        // Passing true fills the season row and the single/team icon on each page; the other three
        // pagers are built with false and hide that row.
        adChallengeAdapter = new HistoryAdapter(this, true);
        vpChallengeList.setAdapter(adChallengeAdapter);
    }

    /**
     * Initialize One to One Challenge Data
     */
    private void initOneChallenge() {
        adOneAdapter = new HistoryAdapter(this, false);
        vpOneList.setAdapter(adOneAdapter);
    }

    /**
     * Initialize Group to Group Challenge Data
     */
    private void initGroupChallenge() {
        adGroupAdapter = new HistoryAdapter(this, false);
        vpGroupList.setAdapter(adGroupAdapter);
    }

    /**
     * Initialize Community Challenge Data
     */
    private void initCommunityChallenge() {
        adCommunityAdapter = new HistoryAdapter(this, false);
        vpCommunityList.setAdapter(adCommunityAdapter);
    }

    /**
     * Click Event Listener for History Data
     */
    @Override
    public void onClick(View v) {
        // Each arrow button moves its pager by one page from the current item. ViewPager clamps
        // the target, so pressing left on page 0 asks for -1 and stays on 0, and pressing right on
        // the last page stays there.
        int id = v.getId();

        if (id == R.id.btn_common_ui_header_back) {
            finish();
        } else if (id == R.id.btn_challenge_ui_history_bodykey_challenge_left) {
            vpChallengeList.setCurrentItem(
                    vpChallengeList.getCurrentItem() - 1);
        } else if (id == R.id.btn_challenge_ui_history_bodykey_challenge_right) {
            vpChallengeList.setCurrentItem(
                    vpChallengeList.getCurrentItem() + 1);
        } else if (id == R.id.btn_challenge_ui_history_one_to_one_left) {
            vpOneList.setCurrentItem(
                    vpOneList.getCurrentItem() - 1);
        } else if (id == R.id.btn_challenge_ui_history_one_to_one_right) {
            vpOneList.setCurrentItem(
                    vpOneList.getCurrentItem() + 1);
        } else if (id == R.id.btn_challenge_ui_history_group_to_group_left) {
            vpGroupList.setCurrentItem(
                    vpGroupList.getCurrentItem() - 1);
        } else if (id == R.id.btn_challenge_ui_history_group_to_group_right) {
            vpGroupList.setCurrentItem(
                    vpGroupList.getCurrentItem() + 1);
        } else if (id == R.id.btn_challenge_ui_history_community_left) {
            vpCommunityList.setCurrentItem(
                    vpCommunityList.getCurrentItem() - 1);
        } else if (id == R.id.btn_challenge_ui_history_community_right) {
            vpCommunityList.setCurrentItem(
                    vpCommunityList.getCurrentItem() + 1);
        }
    }

}
