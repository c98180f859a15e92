/*
 * Shows a challenge's leaderboard as two tabs, a flat ranking list and an expandable hall-of-fame
 * list, and fills both from one network request. onCreate binds the views, then creates an adapter
 * for each list and asks the server for rankings using the challenge ID and type from the
 * launching intent plus the stored user ID. The handler parses the reply from a JSON envelope into
 * two RankingVO lists and hands them to the adapters. The header back button closes the screen,
 * and the two tab bars switch which list is visible.
 */
package bodykey.challenge.ui.rank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.RankingVO;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class Rank extends BaseActivity implements View.OnClickListener {

    private ListView rankList;
    private ExpandableListView hallOfFameList;

    private RankAdapter rankAdapter;
    private HallOfFameAdapter hallOfFameAdapter;

    /**
     * Both fields are replaced by the lists Gson builds from the response; the empty lists made in
     * init only stand until then.
     */
    private ArrayList<RankingVO> alRankList;
    private ArrayList<RankingVO> alRankListHallOfFame;

    /**
     * Each tab is a clickable bar plus an underline image, and setBtn shows the underline of the
     * selected tab only.
     */
    LinearLayout rlTabRank;
    ImageView rlTabRankLine;
    LinearLayout rlTabHallOfFame;
    ImageView rlTabHallOfFameLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_rank_rank);

        // define must run first, because init and its helpers attach adapters to the list views
        // that define looks up.
        define();
        init();
    }

    private void define() {
        ImageView btnHeaderBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnHeaderBack.setOnClickListener(this);

        TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tvHeaderTitle.setText(R.string.bodykeychallengeapp_challenge_ui_rank_title);

        rlTabRank = (LinearLayout) findViewById(R.id.rl_challenge_ui_rank_tab_rank);
        rlTabRankLine = (ImageView) findViewById(R.id.rl_challenge_ui_rank_tab_rank_line);
        rlTabHallOfFame = (LinearLayout) findViewById(R.id.rl_challenge_ui_rank_tab_hall_of_fame);
        rlTabHallOfFameLine = (ImageView) findViewById(R.id.rl_challenge_ui_rank_tab_hall_of_fame_line);
        rlTabRank.setOnClickListener(this);
        rlTabHallOfFame.setOnClickListener(this);

        rankList = (ListView) findViewById(R.id.lv_challenge_ui_rank_list);
        hallOfFameList = (ExpandableListView) findViewById(R.id.elv_challenge_ui_hall_of_frame_list);
    }

    private void init() {
        alRankList = new ArrayList<>();
        alRankListHallOfFame = new ArrayList<>();

        // Both adapters are attached before the request is sent, so the reply can call setData on
        // them.
        initRank();
        initHallOfFame();       // 명예의 전당을 초기화 한다.

        GetRankingData();
    }

    // 명예의 전당을 초기화 한다.
    private void initHallOfFame() {
        hallOfFameAdapter = new HallOfFameAdapter(this);
        hallOfFameList.setAdapter(hallOfFameAdapter);
        hallOfFameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        hallOfFameList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The arrow is looked up inside the clicked group row, so only that row's arrow
                // changes.
                ImageView hofim = (ImageView) v.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_arrow);
                // The expanded state is read before the list toggles the group, so a group that is
                // open now gets the collapsed arrow and a closed one gets the open arrow.
                if (parent.isGroupExpanded(groupPosition)) {
                    // 펼쳐진 그룹이 접힐 때
                    hofim.setImageResource(R.drawable.challengejoin_teaminfo);
                } else {
                    // 접힌 그룹이 펼쳐질 때
                    hofim.setImageResource(R.drawable.challengejoin_moreteaminfo);
                }

                Log.e("", "리스트 클릭");

                // Returning false leaves the click unhandled, so the ExpandableListView still
                // expands or collapses the group itself.
                return false;
            }
        });
    }

    private void initRank() {
        rankAdapter = new RankAdapter();
        rankList.setAdapter(rankAdapter);
        rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void GetRankingData() {
        // Both values come from the intent that opened this screen and are passed to the request
        // unchanged.
        String challengeid = getIntent().getStringExtra("ChallengeID");
        String challengetype = getIntent().getStringExtra("ChallengeType");

        String uid = NemoPreferManager.getMyUID(mContext);

        // No request is sent when ClsNetworkCheck reports no connection, and both lists stay
        // empty.
        if(ClsNetworkCheck.isConnectable()) {
            loadingDialogOpen();
            ClsMainUrl.GetRanking(new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // The loading dialog is closed on every reply; a reply that is not a success
                    // leaves the lists as they were.
                    loadingDialogClose();
                    ClsResponseCode response = (ClsResponseCode) msg.obj;
                    if(response.isSuccess()){
                        GetRankingResponseSuccess(response);
                    }
                }
            }, uid, challengeid, challengetype);
        }
    }

    private void GetRankingResponseSuccess(ClsResponseCode response) {

        // The response body arrives as a StringBuilder and is read as one JSON text.
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            // JSON 나누기
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            // getString returns a nested value as text, which is why Data is parsed a second time
            // below; a missing key throws and lands in the catch.
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            // IsSuccess is compared as the string "true"; any other value shows ErrorMsg in a
            // popup instead.
            if ("true".equals(isSuccess)) {
                JSONObject dataObject = new JSONObject(data);
                String ranking = dataObject.getString("Ranking");
                String hallofFrame = dataObject.getString("HallofFrame");

                // 랭킹 데이터 설정
                Gson gson = new Gson();
                // The TypeToken keeps the element type, so Gson builds RankingVO objects rather
                // than generic maps.
                alRankList = (ArrayList<RankingVO>) gson.fromJson(ranking, new TypeToken<ArrayList<RankingVO>>(){}.getType());
                alRankListHallOfFame = (ArrayList<RankingVO>) gson.fromJson(hallofFrame, new TypeToken<ArrayList<RankingVO>>(){}.getType());
                rankAdapter.setData(alRankList);
                hallOfFameAdapter.setData(alRankListHallOfFame);

            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            // A parse failure is only printed, and the adapters keep whatever data they had.
            e.printStackTrace();
        }
    }

    /**
     * The unselected tab's underline goes INVISIBLE so the tab bar keeps its layout, while the
     * hidden list goes GONE so the shown list takes the whole area.
     */
    private void setBtn(boolean isRank) {
        if (isRank) {
            rlTabRankLine.setVisibility(View.VISIBLE);
            rlTabHallOfFameLine.setVisibility(View.INVISIBLE);
            rankList.setVisibility(View.VISIBLE);
            hallOfFameList.setVisibility(View.GONE);
        } else {
            rlTabRankLine.setVisibility(View.INVISIBLE);
            rlTabHallOfFameLine.setVisibility(View.VISIBLE);
            rankList.setVisibility(View.GONE);
            hallOfFameList.setVisibility(View.VISIBLE);
        }
    }

    private void onClickRank() {
        setBtn(true);
    }

    private void onClickHallOfFame() {
        setBtn(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view ID, since this activity is the listener for the back button
        // and both tab bars.
        int id = v.getId();
        if (id == R.id.btn_common_ui_header_back) {
            finish();
        } else if (id == R.id.rl_challenge_ui_rank_tab_rank) {
            onClickRank();
        } else if (id == R.id.rl_challenge_ui_rank_tab_hall_of_fame) {
            onClickHallOfFame();
        }
    }

}
