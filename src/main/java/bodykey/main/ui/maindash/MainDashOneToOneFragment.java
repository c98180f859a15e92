/*
 * Shows one one-to-one challenge as a dashboard card comparing the user with a single opponent.
 * onCreateView inflates the layout, resolves mContext and has setLayout bind the views. A caller
 * then runs requestGetChallengeDashboad, whose handler stores the parsed reply in ChallengeData
 * and calls setData to fill names, pictures, steps and the split bar. The profile area, or a
 * notification state of "ONE", leads to requestGetChallengeInfo, which opens the complete or
 * playing screen by join state. The rank icon opens the ranking once ChallengeData is loaded, and
 * all requests send the user's UID with challenge type "ONE".
 */
package bodykey.main.ui.maindash;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeChallengeInfoVO;
import bodykey.challenge.base.activity.BaseSetTitle;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoDashboadVO;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.onetoone.ChallengeOneToOneComplete;
import bodykey.challenge.ui.onetoone.ChallengeOneToOnePlaying;
import bodykey.challenge.ui.rank.Rank;

import com.dornetra.taiwan.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainDashOneToOneFragment extends Fragment implements View.OnClickListener{

    /**
     * Set by the three-argument constructor or, when null, from the activity in onCreateView.
     */
    private Context mContext;
    private TextView title, tvDday,  tvNickName, tvNickName2, tvSteps, tvSteps2, tvGoing, tvCompleted;
    private ImageView ivRank, ivProfile, ivProfile2,iv_complete;
    private LayoutInflater mInflater;
    private ProgressBar pbStaps;
    private int position = 0;
    private ArrayList<ChallengeChallengeInfoVO> myChallenge;
    /**
     * Null until a dashboard reply is parsed; onClick checks it before opening the ranking, while
     * setData dereferences it without a check.
     */
    private ChallengeInfoDashboadVO ChallengeData;

    public MainDashOneToOneFragment(Context mContext, ArrayList<ChallengeChallengeInfoVO> myChallenge, int position) {
        this.mContext = mContext;
        this.myChallenge = myChallenge;
        this.position = position;
    }

    /**
     * When Android recreates the fragment through this constructor, mContext is taken from the
     * activity in onCreateView. Every request, dialog and setData call reads mContext.
     */
    public MainDashOneToOneFragment(){

    }

    /**
     * The layout is inflated with no parent, so the card's root takes no layout parameters from
     * the container.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonFc.log(getClass());
        View v = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_one_to_one, null);

        mInflater = inflater;
        if (mContext == null) {
            mContext = getActivity();
        }
        BaseSetTitle.inFragment(this);

        setLayout(v);
        return v;
    }

    /**
     * The rank icon, title and profile area all use this fragment as click listener, so their taps
     * go to onClick.
     */
    private void setLayout(View v) {
        ivRank = (ImageView)v.findViewById(R.id.iv_main_ui_maindash_adapter_rank);
        ivRank.setOnClickListener(this);

        title = (TextView)v.findViewById(R.id.tv_main_ui_maindash_adapter_title);
        title.setOnClickListener(this);
        tvDday = (TextView)v.findViewById(R.id.tv_main_ui_maindash_adapter_dday);
        ivProfile = (ImageView)v.findViewById(R.id.ivProfile);
        tvNickName = (TextView) v.findViewById(bodykey.bodykey.R.id.tvNickName);
        tvSteps = (TextView)v.findViewById(R.id.tvSteps);
        ivProfile2 = (ImageView)v.findViewById(bodykey.bodykey.R.id.ivProfile2);
        tvNickName2 = (TextView)v.findViewById(bodykey.bodykey.R.id.tvNickName2);
        tvSteps2 = (TextView)v.findViewById(R.id.tvSteps2);
        pbStaps = (ProgressBar) v.findViewById(R.id.pbStaps);
        tvGoing = (TextView) v.findViewById(R.id.tvGoing);
        tvCompleted = (TextView) v.findViewById(R.id.tvCompleted);

        LinearLayout ivProfileLayout = (LinearLayout)v.findViewById(R.id.ivProfileLayout);
        ivProfileLayout.setOnClickListener(this);

        iv_complete = (ImageView) v.findViewById(bodykey.bodykey.R.id.iv_complete);

    }

    /**
     * Public, yet it needs setLayout to have run and ChallengeData to hold a dashboard with a
     * non-null JoinState and at least one member, since equals and get(0) are called without
     * checks.
     */
    public void setData() {
        CommonFc.log("-----> " + ChallengeData.JoinState);
        if(ChallengeData.JoinState.equals("COMPLETE")){
            iv_complete.setVisibility(View.VISIBLE);
        }
        else{
            iv_complete.setVisibility(View.GONE);
        }

        // These listeners were already set in setLayout; setting them again replaces them with the
        // same object.
        ivRank.setOnClickListener(this);
        title.setText(ChallengeData.getChallengeTitle());
        title.setOnClickListener(this);
        String str_dday = String.format(mContext.getResources().getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_dday), ChallengeData.getStartDuration(), ChallengeData.getEndDuration());
        tvDday.setText(str_dday);

        // The first member is shown as the user and the second, when present, as the opponent.
        ChallengeInfoMemberVO me   = (ChallengeInfoMemberVO)ChallengeData.getMemberList().get(0);

        // With only one member the opponent is a fresh ChallengeInfoMemberVO, so its name, picture
        // and steps come from that object's defaults.
        ChallengeInfoMemberVO you = new ChallengeInfoMemberVO();
        if(ChallengeData.getMemberList().size() > 1) {
            you = (ChallengeInfoMemberVO) ChallengeData.getMemberList().get(1);
        }
        Util.setDownloadImg(mContext, me.getProfileImage(), ivProfile, bodykey.bodykey.R.drawable.image_t_default_no_image);

        // Steps are compared as text: identical strings give 50, which also covers both at "0" and
        // keeps the division from dividing by zero. The exact string "0" on one side pins the bar
        // to 0 or 100.
        if (me.getSteps().equals(you.getSteps())) {
            pbStaps.setProgress(50);
        } else if ("0".equals(me.getSteps())) {
            pbStaps.setProgress(0);
        } else if ("0".equals(you.getSteps())) {
            pbStaps.setProgress(100);
        } else {
            // Integer division gives the user's share of the combined steps: 1200 against 2800
            // gives 120000 / 4000 = 30. The product meStpes * 100 stays exact only while meStpes
            // is below about 21 million.
            int meStpes = Util.strToInt(me.getSteps());
            int youSteps = Util.strToInt(you.getSteps());
            int percent = meStpes * 100 / Math.abs(meStpes + youSteps);
            pbStaps.setProgress(percent);
        }

        Util.setDownloadImg(mContext, you.getProfileImage(), ivProfile2, bodykey.bodykey.R.drawable.image_t_default_no_image);
        tvNickName.setText(me.getNickName());
        tvNickName2.setText(you.getNickName());
        // A step count of exactly "0" shows a dash before the step unit instead of the number.
        if ("0".equals(me.getSteps())) {
            tvSteps.setText("- " + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_one_to_one_step));
        } else {
            tvSteps.setText(me.getSteps() + " " + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_one_to_one_step));
        }
        if ("0".equals(you.getSteps())) {
            tvSteps2.setText("- " + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_one_to_one_step));
        } else {
            tvSteps2.setText(you.getSteps() + " " + getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_one_to_one_step));
        }
        // The counts go to setText as returned, with no conversion to String, so their type
        // decides which setText overload runs; an int would be read as a resource id.
        tvGoing.setText(ChallengeData.getOngoingChallengeCount());
        tvCompleted.setText(ChallengeData.getCompleteChallengeCount());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.ivProfileLayout:
            	requestGetChallengeInfo("ONE");
                break;
            // The rank icon opens the ranking through mContext, not the fragment, and records the
            // event "Evt_MainDash_One_Rank".
            case R.id.iv_main_ui_maindash_adapter_rank:
            case R.id.llMyRank:
                // A tap before the first dashboard reply does nothing, since the ranking needs the
                // challenge id.
                if (ChallengeData == null) {
                    break;
                }
                intent = new Intent(mContext, Rank.class);
                intent.putExtra("ChallengeID", ChallengeData.getChallengeID());
                intent.putExtra("ChallengeType", "ONE");
                mContext.startActivity(intent);
                CommonFc.sendEventTricker(mContext, "Evt_MainDash_One_Rank");
                break;
            default:
                break;
        }
    }


    /**
     * Public entry for loading the card; a notiState of "ONE" opens the detail screen right after
     * setData, and any other value only fills the card. It waits behind CommonFc's shared loading
     * dialog rather than progressDialog.
     */
    public void requestGetChallengeDashboad(final String notiState) {

        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        // A failed putOpt is only printed; the request is still sent.
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("ChallengeType", "ONE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String strNotification = notiState;
        // A Handler built with no arguments uses the calling thread's Looper, so this must run on
        // a thread with one, and the reply, including setData, runs on that thread.
        ClsMainUrl.GetChallengeDashboard(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Closing before the result check makes the dialog close on failure too.
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    GetChallengeDashboadSuccess(response,strNotification);
                } else {
                    // getText reads fragment resources, so the fragment must still be attached
                    // when the reply arrives.
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    /**
     * Missing keys, malformed JSON and failures in setData, such as an empty member list, end in
     * the catch and are only printed.
     */
    private void GetChallengeDashboadSuccess(ClsResponseCode response, String notiState) {

        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {

            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            OnScreenLog.log(null, "data = " + data);

            // IsSuccess must be the text "true"; otherwise ErrorMsg goes to the shared error
            // popup.
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                ChallengeData = gson.fromJson(data, ChallengeInfoDashboadVO.class);

                setData();

                if("ONE".equals(notiState)){
                	requestGetChallengeInfo(notiState);
                }
                
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses this fragment's own progressDialog, opened here and dismissed when the reply is
     * handled, whether or not it succeeded.
     */
    private void requestGetChallengeInfo(final String challengeType) {
    	CommonFc.log(challengeType, challengeType);
        loadingDialogOpen();

        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("ChallengeType", challengeType);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ClsMainUrl.GetChallengeInfo(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    requestGetChallengeInfoSuccess(response, challengeType);
                } else {
                    // On a failed transport the response's own error message is shown rather than
                    // the generic network text.
                    Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void requestGetChallengeInfoSuccess(ClsResponseCode response, String challengeType) {
        
        CommonFc.log("challengeType: " + challengeType);
        
        StringBuilder stringBuilder = (StringBuilder)response.getData();

        try{

            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);

                OnScreenLog.log(getActivity(), "data = " + data);

                CommonFc.log(data);

                // Only the exact join state "COMPLETE" opens the completed screen; any other
                // value, null included, opens the playing screen, each receiving the parsed
                // ChallengeInfoVO under "DATA".
                if("COMPLETE".equals(ChallengeListData.getJoinState())){
                	Intent mIntent = new Intent(mContext,  ChallengeOneToOneComplete.class);
                	mIntent.putExtra("DATA", ChallengeListData);
                	startActivity(mIntent);
                }else{
                	Intent mIntent = new Intent(mContext,  ChallengeOneToOnePlaying.class);
                	mIntent.putExtra("DATA", ChallengeListData);
                	startActivity(mIntent);
                }

            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaced on every open, so close dismisses only the newest dialog and must follow at least
     * one open, since the field starts null.
     */
    private Dialog progressDialog;
    protected void loadingDialogOpen() {
        // The dialog's only content is an indeterminate ProgressBar using progress_loading, sized
        // to wrap its content.
        progressDialog = new Dialog(mContext, bodykey.base.R.style.NewDialog);
        ProgressBar bar = new ProgressBar(mContext);
        bar.setIndeterminateDrawable(getResources().getDrawable(bodykey.base.R.drawable.progress_loading));
        progressDialog.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressDialog.show();
    }

    protected void loadingDialogClose() {
        progressDialog.dismiss();
    }

}
