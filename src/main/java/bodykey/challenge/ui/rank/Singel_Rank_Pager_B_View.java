/*
 * A ranking tab fragment that fetches one GetRanking reply each time its view is built and shows
 * the hall of fame entries in an ExpandableListView. onCreateView attaches an empty
 * HallOfFameAdapter and starts the request. A Handler receives the reply, closes the loading
 * dialog and drops the reply if the fragment is no longer attached. On success the reply body goes
 * through two JSON layers and Gson, and the resulting list is handed to the adapter. Failures end
 * in a toast, an error popup or a logged stack trace.
 */
package bodykey.challenge.ui.rank;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.RankingVO;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Second tab of the single ranking screen: the challenge's hall of fame. The list comes from
 * GetRanking, sent with the ChallengeID and ChallengeType extras of the host's intent, and only
 * its "HallofFrame" part is shown.
 */
@SuppressLint("ValidFragment")
public class Singel_Rank_Pager_B_View extends BaseFragment {
    public BaseActivity mBaseActivity;

    private View _view;
    private ExpandableListView hallOfFameList;
    private HallOfFameAdapter hallOfFameAdapter;

    /**
     * Page index from the host. A fragment recreated by the framework goes through the empty
     * constructor, so it gets 0 here.
     */
    private int mPosition = 0;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public Singel_Rank_Pager_B_View() {

    }

    public Singel_Rank_Pager_B_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.singel_rank_pager_b_view, container, false);

        hallOfFameList = (ExpandableListView) _view.findViewById(R.id.elv_challenge_ui_hall_of_frame_list);
        // The adapter starts empty and is filled only when the reply arrives.
        hallOfFameAdapter = new HallOfFameAdapter(mActivity);
        hallOfFameList.setAdapter(hallOfFameAdapter);

        // Runs on every view creation, so coming back to the tab fetches the list again.
        requestGetRanking();

        return _view;
    }

    @Override
    public void reload() {

    }

    private void requestGetRanking() {
        // Without a connection nothing is sent and the list stays empty.
        if (ClsNetworkCheck.isConnectable()) {
            String challengeId = mActivity.getIntent().getStringExtra("ChallengeID");
            String challengeType = mActivity.getIntent().getStringExtra("ChallengeType");

            // The dialog opened here is closed first thing in the handler, whatever the outcome.
            CommonFc.loadingDialogOpen(mActivity);
            // A Handler made with no Looper binds to this thread's looper, the main thread in
            // onCreateView, so handleMessage may touch views.
            ClsMainUrl.GetRanking(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    CommonFc.loadingDialogClose();
                    // The dialog is closed before this check, so it goes away even if the user
                    // left the tab. Past this point getText and mActivity need an attached
                    // fragment.
                    if (!isAdded()) return;
                    ClsResponseCode response = (ClsResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        requestGetRankingSuccess(response);
                    } else {
                        Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }, NemoPreferManager.getMyUID(mActivity), challengeId, challengeType);
        }
    }

    /**
     * Data is a JSON string holding the Ranking and HallofFrame arrays; only HallofFrame is used
     * here. A parse error leaves the list as it was.
     */
    private void requestGetRankingSuccess(ClsResponseCode response) {
        // The reply body is expected as a StringBuilder. Any other type throws ClassCastException,
        // which the catch below absorbs.
        StringBuilder stringBuilder = (StringBuilder) response.getData();
        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            // All three keys must exist or getString throws JSONException. org.json's getString
            // turns a boolean true into "true", so a boolean or a string flag both pass.
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                // Data is JSON text nested in a string, so it is parsed a second time.
                JSONObject dataObject = new JSONObject(data);
                // getString on an array value gives its JSON text, which Gson then reads into
                // RankingVO objects.
                String hallofFrame = dataObject.getString("HallofFrame");

                Gson gson = new Gson();
                ArrayList<RankingVO> hallOfFameArray = (ArrayList<RankingVO>) gson.fromJson(hallofFrame, new TypeToken<ArrayList<RankingVO>>() {
                }.getType());
                hallOfFameAdapter.setData(hallOfFameArray);
            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
