/*
 * Shows one group-versus-group challenge as a dashboard card and opens its detail screen. After
 * onCreateView inflates the layout and setLayout binds the views, a caller runs
 * requestGetChallengeDashboad. Its handler parses the reply into ChallengeData and calls setData
 * to fill the card, so setData must not run before both steps, since it reads the views and
 * ChallengeData. Tapping the team symbols, or passing "GROUP" as the notification state, calls
 * requestGetChallengeInfo, which fetches the challenge details and starts the complete or playing
 * screen by join state. Both requests send the user's UID with challenge type "GROUP" and read
 * replies shaped as IsSuccess, Data and ErrorMsg.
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
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.TeamInfoVO;
import bodykey.challenge.ui.grouptogroup.ChallengeGroupToGroupComplete;
import bodykey.challenge.ui.grouptogroup.ChallengeGroupToGroupPlaying;

import com.dornetra.taiwan.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lint's check for fragment constructors is suppressed. The context, challenge list and position
 * reach this fragment through the constructor below, never through arguments. When the system
 * re-creates it with the no-argument constructor, the context is taken from the activity.
 */
@SuppressLint("ValidFragment")
public class MainDashGroupToGroupFragment extends Fragment implements View.OnClickListener{

    /**
     * Context for requests, dialogs, toasts, resources and intents; it comes from the constructor
     * or, when that left it null, from the hosting activity in onCreateView.
     */
    private Context mContext;
    private TextView title, tvDday, tvTeamNameMe, tvTeamNameYou, tvStepMe, tvStepYou,tv_ongoing,tv_complete;
    private ImageView ivRank,ivSymbolMe,ivSymbolYou,iv_complete;
    private LayoutInflater mInflater;
    private ProgressBar pbMe;
    private int position = 0;
    private ArrayList<ChallengeChallengeInfoVO> myChallenge;
    /**
     * Null until the first successful dashboard reply; setData dereferences it without a check.
     */
    private ChallengeInfoDashboadVO ChallengeData;

    public MainDashGroupToGroupFragment(){
    }

    @SuppressLint("ValidFragment")
    public MainDashGroupToGroupFragment(Context context, ArrayList<ChallengeChallengeInfoVO> myChallenge, int position){
        this.mContext = context;
        this.myChallenge = myChallenge;
        this.position = position;
    }

    /**
     * The context fallback runs before any request can use mContext. The layout is inflated with
     * no parent, so the card's root takes no layout parameters from the container.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonFc.log(getClass());
        if (mContext == null) {
            mContext = getActivity();
        }
        View v = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_group_to_group, null);

        mInflater = inflater;
        BaseSetTitle.inFragment(this);

        setLayout(v);
        return v;
    }

    private void setLayout(View v) {
        ivRank = (ImageView) v.findViewById(R.id.iv_main_ui_maindash_adapter_rank);
        ivRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        title = (TextView) v.findViewById(R.id.tv_main_ui_maindash_adapter_title);
        tvDday = (TextView) v.findViewById(R.id.tv_main_ui_maindash_adapter_dday);
        ivSymbolMe = (ImageView) v.findViewById(R.id.ivSymbolMe);
        ivSymbolYou = (ImageView) v.findViewById(R.id.ivSymbolYou);
        tvTeamNameMe = (TextView) v.findViewById(R.id.tvTeamNameMe);
        tvStepMe = (TextView) v.findViewById(R.id.tvStepMe);
        tvStepYou = (TextView) v.findViewById(R.id.tvStepYou);
        tvTeamNameYou = (TextView) v.findViewById(R.id.tvTeamNameYou);
        pbMe = (ProgressBar) v.findViewById(R.id.pbMe);
        tv_ongoing = (TextView) v.findViewById(R.id.tv_ongoing);
        tv_complete = (TextView) v.findViewById(R.id.tv_complete);

        LinearLayout ivSymbolLayout = (LinearLayout)v.findViewById(R.id.ivSymbolLayout);
        ivSymbolLayout.setOnClickListener(this);

        iv_complete = (ImageView) v.findViewById(bodykey.bodykey.R.id.iv_complete);

    }

    /**
     * Preconditions: setLayout has bound the views, and ChallengeData holds a parsed dashboard
     * whose JoinState is not null, because equals is called on it.
     */
    private void setData(){
        CommonFc.log("-----> " + ChallengeData.JoinState);
        // Only the exact text "COMPLETE" shows the completed badge; every other state hides it.
        if(ChallengeData.JoinState.equals("COMPLETE")){
            iv_complete.setVisibility(View.VISIBLE);
        }
        else{
            iv_complete.setVisibility(View.GONE);
        }

        title.setText(ChallengeData.getChallengeTitle());
        // The dday resource is a format string filled with the start duration first and the end
        // duration second.
        String str_dday = String.format(mContext.getResources().getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_dday), ChallengeData.getStartDuration(), ChallengeData.getEndDuration());
        tvDday.setText(str_dday);
        // The first group in the list is shown as the user's team and the second as the opponent;
        // with an empty list the team views keep their layout contents.
        if(ChallengeData.getGroupList().size() > 0) {
            TeamInfoVO meData = (TeamInfoVO) ChallengeData.getGroupList().get(0);
            Util.setDownloadImg(mContext, meData.getTeamSymbol(), ivSymbolMe, bodykey.bodykey.R.drawable.image_t_logo_image);
            tvTeamNameMe.setText(meData.getTeamName());
            // Steps are compared as text, so only the exact string "0" is shown as a dash.
            if ("0".equals(meData.getTeamSteps())) {
                tvStepMe.setText("-");
            } else {
                tvStepMe.setText(meData.getTeamSteps());
            }
        }
        // Default of an even split, which stays when fewer than two groups are listed.
        pbMe.setProgress(50);

        if(ChallengeData.getGroupList().size() > 1) {
            TeamInfoVO youData = (TeamInfoVO) ChallengeData.getGroupList().get(1);
            Util.setDownloadImg(mContext, youData.getTeamSymbol(), ivSymbolYou, bodykey.bodykey.R.drawable.image_t_logo_image);
            tvTeamNameYou.setText(youData.getTeamName());
            if ("0".equals(youData.getTeamSteps())) {
                tvStepYou.setText("-");
            } else {
                tvStepYou.setText(youData.getTeamSteps());
            }

            //내 그룹 퍼센트 세팅

            TeamInfoVO meData = (TeamInfoVO) ChallengeData.getGroupList().get(0);
            int meSteps = Util.strToInt(meData.getTeamSteps());
            int youSteps = Util.strToInt(youData.getTeamSteps());
            int percent;

            // Equal counts give 50, which also covers both teams at zero and keeps the division
            // below from dividing by zero. A zero on one side pins the bar to 0 or 100. Otherwise
            // the share is integer division: 3000 against 1000 steps gives 300000 / 4000 = 75.
            if(meSteps == youSteps){
                percent = 50;
            }else if(meSteps == 0){
                percent = 0;
            }else if(youSteps == 0){
                percent = 100;
            }else{
                // meSteps * 100 is int arithmetic, so it stays exact only while meSteps is below
                // about 21 million.
                percent = meSteps * 100 / Math.abs(meSteps + youSteps);
            }
            pbMe.setProgress(percent);
        }

        // Concatenating with an empty string hands setText a String, so the count is shown as text
        // rather than read as a resource id.
        tv_ongoing.setText(""+ChallengeData.getOngoingChallengeCount());
        tv_complete.setText(""+ChallengeData.getCompleteChallengeCount());
    }

    @Override
    public void onClick(View v) {
        // Only ivSymbolLayout has this fragment as its click listener, so only team-symbol taps
        // reach here.
        switch (v.getId()){
        case R.id.ivSymbolLayout :
        	requestGetChallengeInfo("GROUP");
        	break;
        default:
                break;
        }
    }


    /**
     * Public entry for loading the card. A notiState of "GROUP" makes the success path open the
     * detail screen right after the card is filled; any other value only fills the card. The wait
     * indicator here is CommonFc's shared loading dialog, not this fragment's progressDialog.
     */
    public void requestGetChallengeDashboad(final String notiState) {

        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        // If putOpt throws, the exception is only printed and the request still goes out with
        // whatever fields were set.
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("ChallengeType", "GROUP");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String strNotification = notiState;
        // A Handler built with no arguments is tied to the calling thread's Looper, so this must
        // be called from a thread that has one. The reply is handled on that thread, where setData
        // touches the views.
        ClsMainUrl.GetChallengeDashboard(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog closes before the result is checked, so it closes on failure too.
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    GetChallengeDashboadSuccess(response,strNotification);
                } else {
                    // getText reads fragment resources, so this branch relies on the fragment
                    // still being attached when the reply arrives.
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    /**
     * Any missing key, malformed JSON or failure inside setData lands in the catch, where it is
     * only printed and the user sees nothing.
     */
    private void GetChallengeDashboadSuccess(ClsResponseCode response, String notiState) {

        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {

            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            OnScreenLog.log(null, "data = " + data);

            // IsSuccess is compared as the text "true"; any other value shows ErrorMsg in the
            // shared error popup.
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                ChallengeData = gson.fromJson(data, ChallengeInfoDashboadVO.class);
                setData();
                // Chaining the detail request after setData means the card is filled before the
                // detail screen is launched.
                if("GROUP".equals(notiState)){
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
     * Unlike the dashboard request, this one uses the fragment's own progressDialog, opened here
     * and closed in the handler.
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
                    // A failed transport shows the response's own error message rather than the
                    // generic network text.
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

                // "COMPLETE" leads to the completed screen; any other join state, null included,
                // leads to the playing screen. Both receive the parsed ChallengeInfoVO as the
                // "DATA" extra.
                if("COMPLETE".equals(ChallengeListData.getJoinState())){
                	Intent mIntent = new Intent(mContext,  ChallengeGroupToGroupComplete.class);
                	mIntent.putExtra("DATA", ChallengeListData);
                	startActivity(mIntent);
                }else{
                	Intent mIntent = new Intent(mContext,  ChallengeGroupToGroupPlaying.class);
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
     * Replaced on each loadingDialogOpen, so loadingDialogClose dismisses only the newest dialog
     * and must not run before the first open, while this field is still null.
     */
    private Dialog progressDialog;
    protected void loadingDialogOpen() {
        // A dialog in the NewDialog style whose only content is an indeterminate ProgressBar drawn
        // with progress_loading at its natural size.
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
