/*
 * Fragment page that shows the individual ranking of one challenge: a header with the current
 * user's own rank, picture, name, score and rank change, and a list of the other players below it.
 * The host sets challengeId and challengeType on the public fields before the view is made, since
 * onCreateView labels the score and builds the adapter from the type. Each request posts the UID,
 * challenge ID, ranking type and an optional search keyword. The reply's first entry fills the
 * header and the rest go to the list adapter, and the search button reruns the same request with a
 * new keyword.
 */
package bodykey.challenge.ui.rank;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.SingleRankVO;
import bodykey.challenge.ui.graph.NoGraphPerson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The constructor taking a position is not the no-argument one Android uses to recreate fragments,
 * which is what this lint check flags; after recreation mPosition falls back to 0.
 */
@SuppressLint("ValidFragment")
public class Singel_Rank_Pager_A_View extends BaseFragment {
    public BaseActivity mBaseActivity;
    public String challengeId;
    public String challengeType;
    /**
     * Sent as the Keyword filter; empty until the user searches, and then kept for every later
     * request.
     */
    public String challengeKeyword = "";

    private View _view;
    private ListView rankingList;
    private ExpandableListView hallOfFameList;
    private TextView   tvType;
    private TextView   tvMyRank;
    private TextView   tvMyName;
    private TextView   tvMyScore;
    private TextView   tvChangeNumber;
    private TextView   tvMySteps;
    private NoGraphPerson graphMyImage;
    private ImageView  ivArrowUp;
    private ImageView  ivArrowDown;
    private EditText   et_search;
    private Button     btn_search;

    /**
     * Replaced by the parsed reply on each successful request, minus its first entry.
     */
    private ArrayList<SingleRankVO> rankingListArray = new ArrayList<SingleRankVO>();
    private ChallengeSingleRankingAdapter rankingListAdapter;

    /**
     * Holds the reply's first entry, which describes the current user and feeds the header.
     */
    private SingleRankVO myRankingData = new SingleRankVO();

    private int mPosition = 0;

    public Singel_Rank_Pager_A_View() {

    }

    public Singel_Rank_Pager_A_View(int position) {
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
        _view = inflater.inflate(R.layout.challenge_single_ranking_pager_a, container, false);

        rankingList   = (ListView) _view.findViewById(R.id.lv_challenge_ui_rank_list);
        hallOfFameList = (ExpandableListView) _view.findViewById(R.id.elv_challenge_ui_hall_of_frame_list);

        tvType   = (TextView) _view.findViewById(R.id.tvType);
        tvMyRank = (TextView) _view.findViewById(R.id.tvMyRank);
        tvMyName = (TextView) _view.findViewById(R.id.tvMyName);
        tvMyScore = (TextView) _view.findViewById(R.id.tvMyScore);
        tvMySteps = (TextView) _view.findViewById(R.id.tvMySteps);
        tvChangeNumber = (TextView) _view.findViewById(R.id.tvChangeNumber);
        graphMyImage = (NoGraphPerson) _view.findViewById(R.id.graphMyImage);
        ivArrowUp = (ImageView) _view.findViewById(R.id.ivArrowUp);
        ivArrowDown = (ImageView) _view.findViewById(R.id.ivArrowDown);
        et_search = (EditText) _view.findViewById(R.id.et_search);
        btn_search = (Button) _view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-blank, trimmed query starts a request; a blank box leaves the
                // previous keyword and list as they were.
                String str = et_search.getText().toString().trim();
                if (str.length() > 0) {
                    challengeKeyword = str;
                    requestGetRanking_Single();
                }
            }
        });

        // The score column label depends on challengeType, so the type must be set before this
        // view is created.
        if ("Steps".equals(challengeType)) {
            tvType.setText(getString(R.string.bodykeychallengeapp_challenge_ui_challengeinfo_steps_in_total));
        } else {
            tvType.setText(getString(R.string.bodykeychallengeapp_challenge_ui_rank_body_fat));
        }

        // The adapter starts with the empty list and the challenge type; the reply later replaces
        // its data through setData.
        rankingListAdapter = new ChallengeSingleRankingAdapter(rankingListArray, challengeType);
        rankingList.setAdapter(rankingListAdapter);
        rankingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // A fresh request is sent each time the view is created, using whatever keyword is
        // current.
        requestGetRanking_Single();

        return _view;
    }

    @Override
    public void reload() {

    }


    // 개인 랭킹 조회
    private void requestGetRanking_Single() {
        if (ClsNetworkCheck.isConnectable()) {

            CommonFc.loadingDialogOpen(mActivity);

            JSONObject input = new JSONObject();
            // putOpt skips null values, so a missing challenge ID or type is left out of the
            // request rather than sent as null.
            try {
                // JSON 데이터 삽입
                input.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
                input.putOpt("ChallengeID", challengeId);
                input.putOpt("RankingType", challengeType);
                input.putOpt("Keyword", challengeKeyword);

            } catch (Exception e) {
                e.printStackTrace();
            }

            ClsMainUrl.GetRanking_Single(
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // The dialog is closed before the isAdded check so it does not stay
                            // open if the fragment was detached while waiting; after that the
                            // reply is dropped, since getText and the views need an attached
                            // fragment.
                            CommonFc.loadingDialogClose();
                            if (!isAdded()) return;

                            ClsResponseCode response = (ClsResponseCode) msg.obj;
                            if (response.isSuccess()) {
                                requestGetRanking_SingleSuccess(response);
                            } else {
                                // A failed transport reply shows a generic network message; a
                                // server-side failure is reported through ErrorMsg in the success
                                // path instead.
                                Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    input
            );
        }
    }


    private void requestGetRanking_SingleSuccess(ClsResponseCode response) {

        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            CommonFc.log("==================================================");
            CommonFc.log(stringBuilder.toString());
            CommonFc.log("==================================================");

            // JSON 나누기
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            // Data holds a JSON array of SingleRankVO; a parse error, a missing key or an empty
            // array all end in the catch block, because get(0) throws on an empty list, and the
            // screen is left as it was.
            if ("true".equals(isSuccess)) {

                Gson gson = new Gson();
                rankingListArray = (ArrayList<SingleRankVO>) gson.fromJson(data, new TypeToken<ArrayList<SingleRankVO>>() {
                }.getType());

                // 첫 항목은 내 랭킹 데이터
                myRankingData = rankingListArray.get(0);
                setMyDataSet();

                // The user's own entry is removed after the header is filled, so it is not also
                // shown as a list row.
                rankingListArray.remove(0);
                rankingListAdapter.setData(rankingListArray);

            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMyDataSet(){
        // Unlike the list rows, the header rank is not zero-padded, so 7 shows as "7".
        String no = String.format(Locale.US, "%d", Integer.valueOf(myRankingData.getRanking()));
        tvMyRank.setText(no);

        try {
            // The picture loads asynchronously and reaches the header only through onBitmapLoaded,
            // so on failure the header image keeps what it had; an IllegalArgumentException from
            // Picasso is swallowed so the name, score and change below are still filled.
            Picasso.with(mActivity).load(myRankingData.getProfileImage()).into(new Target() {
                @Override
                public void onBitmapFailed(Drawable arg0) {}

                @Override
                public void onPrepareLoad(Drawable arg0) {}

                @Override
                public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom arg1) {
                    graphMyImage.setData(false, bmp);
                }
            });
        } catch (IllegalArgumentException e) {
        }

        tvMyName.setText(myRankingData.getNickName());

        // A body-fat score is shown only when InBodyCount is not "0"; for any other type, a step
        // count of "0" shows "-" instead of the number.
        if (challengeType.equals("BodyFatLost")) {
            if ("0".equals(myRankingData.getInBodyCount())) {
                tvMyScore.setText("-");
            } else {
                tvMyScore.setText(myRankingData.getBodyFatLost());
            }
        } else {
            if ("0".equals(myRankingData.getSteps())) {
                tvMyScore.setText("-");
            } else {
                tvMyScore.setText(myRankingData.getSteps());
            }
        }

        // The server supplies the change directly, with positive meaning the user moved up: 2
        // shows "2" in red with the up arrow, -2 shows "2" in blue with the down arrow, and 0
        // shows "-" with no arrow.
        int rankingChange = Integer.valueOf(myRankingData.getRankingChange());

        if(rankingChange > 0) {
            tvChangeNumber.setTextColor(Color.rgb(230, 40, 44));
            tvChangeNumber.setText(String.valueOf(Math.abs(rankingChange)));
            ivArrowUp.setVisibility(View.VISIBLE);
            ivArrowDown.setVisibility(View.INVISIBLE);
        } else if(rankingChange < 0) {
            tvChangeNumber.setTextColor(Color.rgb(81, 144, 247));
            tvChangeNumber.setText(String.valueOf(Math.abs(rankingChange)));
            ivArrowUp.setVisibility(View.INVISIBLE);
            ivArrowDown.setVisibility(View.VISIBLE);
        } else{
            tvChangeNumber.setTextColor(Color.rgb(95, 110, 121));
            tvChangeNumber.setText("-");
            ivArrowUp.setVisibility(View.INVISIBLE);
            ivArrowDown.setVisibility(View.INVISIBLE);
        }
    }
}
