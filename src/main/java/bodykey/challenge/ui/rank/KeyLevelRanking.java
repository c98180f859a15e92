/*
 * Shows a ranking screen whose request mode is set by two flags: key or level ranking, and local
 * or regional scope, plus an optional search keyword. Each tab, scope or search change sets these
 * flags and calls requestGetRanking_Key, which posts them to the server. The success handler
 * parses the result, shows the first entry in the user's own row, and passes the rest to two list
 * adapters. Tapping a row sends a like toggle for that entry and, on success, reloads the ranking.
 * The adapters must exist before a response is handled, because the success path calls setData on
 * both.
 */
package bodykey.challenge.ui.rank;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.listener.SelectListItemListener;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.KeyRankVO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class KeyLevelRanking extends BaseActivity {
    private String challengeType;
    private String challengeId;
    private ImageView rlTabRankLine;
    private ImageView rlTabHallOfFameLine;
    private TextView tvLocal;
    private TextView tvRegional;
    private ListView rankingList;
    private ListView hallOfFameList;
    private TextView tvRankLb;
    private TextView tvMyRank;
    private TextView tvMyName;
    private TextView tvMyScore;
    private TextView tvMySteps;
    private TextView tvChangeNumber;
    private ImageView ivProfile;
    private ImageView ivLevelIcon;
    private KeyLevelRankingAdapter rankingListAdapter;
    /**
     * Holds the rows shown in both lists once the user's own entry is removed, so a list position
     * is also an index into this array; it is replaced by a new list on each successful load.
     */
    private ArrayList<KeyRankVO> rankingListArray = new ArrayList<KeyRankVO>();
    /**
     * Starts empty and is only replaced when a load returns at least one entry.
     */
    private KeyRankVO myRankingData = new KeyRankVO();

    private TextView txtRangkingSearchDefaultText;
    private LinearLayout lvRangkingListTopLayout;
    private EditText edtRankingSearch;
    private Button btnRankingSearchButton;

    private LevelRankingAdapter levelRankingAdapter;
    /**
     * true requests the KEY ranking and shows rankingList; false requests LEVEL and shows
     * hallOfFameList.
     */
    private boolean isKey = true;
    /**
     * true sends Region LOCAL, false sends REGIONAL.
     */
    private boolean isLoal = true;

    private LinearLayout ll_tab_level,ll_tab_key;
    private TextView tv_tab_a,tv_tab_b;

    //레벨맵
    private int []imageUrl={R.drawable.icon_level_s_1,R.drawable.icon_level_s_2,R.drawable.icon_level_s_3,R.drawable.icon_level_s_4
            ,R.drawable.icon_level_s_5,R.drawable.icon_level_s_6,R.drawable.icon_level_s_7,R.drawable.icon_level_s_8,R.drawable.icon_level_s_9,R.drawable.icon_level_s_10
            ,R.drawable.icon_level_s_11,R.drawable.icon_level_s_12,R.drawable.icon_level_s_13,R.drawable.icon_level_s_14,R.drawable.icon_level_s_15,R.drawable.icon_level_s_16
            ,R.drawable.icon_level_s_17,R.drawable.icon_level_s_18,R.drawable.icon_level_s_19,R.drawable.icon_level_s_20,R.drawable.icon_level_s_21,R.drawable.icon_level_s_22
            ,R.drawable.icon_level_s_23,R.drawable.icon_level_s_24,R.drawable.icon_level_s_25,R.drawable.icon_level_s_26,R.drawable.icon_level_s_27,R.drawable.icon_level_s_28
            ,R.drawable.icon_level_s_29,R.drawable.icon_level_s_30};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_level_ranking);

        challengeId=getIntent().getStringExtra("ChallengeID");
        challengeType=getIntent().getStringExtra("ChallengeType");
        setTitle();
        // setLayout must run before the request below, because requestGetRanking_Key reads the
        // search field it looks up.
        setLayout();


        requestGetRanking_Key();
        // The request is only sent here; both adapters are created right after so the success
        // handler can call setData on them when the response arrives.
        initRank();
        initLevelRank();
    }


    private void setLayout() {
        rlTabRankLine = (ImageView) findViewById(R.id.rl_challenge_ui_rank_tab_rank_line);
        rlTabHallOfFameLine = (ImageView) findViewById(R.id.rl_challenge_ui_rank_tab_hall_of_fame_line);
        tvLocal = (TextView) findViewById(R.id.tvLocal);
        tvRegional = (TextView)findViewById(R.id.tvRegional);

        tvLocal.setSelected(true);
        tvRegional.setSelected(false);
        isLoal = true;
        rankingList = (ListView) findViewById(R.id.lv_challenge_ui_rank_list);

        // Despite its name, this list shows the level ranking through LevelRankingAdapter.
        hallOfFameList = (ListView) findViewById(R.id.elv_challenge_ui_hall_of_frame_list);


        tvRankLb = (TextView) findViewById(R.id.tvRankLb);
        tvMyRank = (TextView) findViewById(R.id.tvMyRank);
        tvMyName = (TextView) findViewById(R.id.tvMyName);
        tvMyScore = (TextView) findViewById(R.id.tvMyScore);
        tvMySteps = (TextView) findViewById(R.id.tvMySteps);
        tvChangeNumber = (TextView) findViewById(R.id.tvChangeNumber);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        ivLevelIcon = (ImageView)findViewById(R.id.ivLevelIcon);

        txtRangkingSearchDefaultText = (TextView) findViewById(R.id.txt_challenge_key_level_ranking_search_default_text);
        lvRangkingListTopLayout = (LinearLayout) findViewById(R.id.lv_challenge_key_level_ranking_top_layout);
        edtRankingSearch = (EditText) findViewById(R.id.edt_challange_key_level_ranking_serarch_input);
        btnRankingSearchButton = (Button) findViewById(R.id.btn_challenge_key_level_rangking_search_button);
        btnRankingSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result header is shown and the placeholder text hidden before the keyword
                // request is sent.
                lvRangkingListTopLayout.setVisibility(View.VISIBLE);
                txtRangkingSearchDefaultText.setVisibility(View.GONE);
                requestGetRanking_Key();
                initRank();
            }
        });

        ll_tab_key = (LinearLayout) findViewById(R.id.ll_tab_key);
        ll_tab_level = (LinearLayout) findViewById(R.id.ll_tab_level);

        tv_tab_a = (TextView)findViewById(R.id.tv_tab_a);
        tv_tab_b = (TextView)findViewById(R.id.tv_tab_b);

        ll_tab_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtn(true);
            }
        });
        ll_tab_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtn(false);
            }
        });
    }

    private void initRank() {
        // A new adapter is built on each call with the array as it is now; the fresh result
        // reaches it when the pending response calls setData.
        rankingListAdapter = new KeyLevelRankingAdapter(rankingListArray, challengeType);
        rankingList.setAdapter(rankingListAdapter);
        rankingList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                        // The position is used as an index into rankingListArray, which no longer
                        // holds the user's own entry, so position 0 is the first other user.
                        requestSetUserLike(position);
                        CommonFc.log("List position: " + position);
                    }
                });
        rankingListAdapter.mSelectListItemListener = new SelectListItemListener() {

            @Override
            public void onSelectItem(int pos) {
                requestSetUserLike(pos);
                CommonFc.log("position: " + pos);
            }

            @Override
            public void onSelectItem(String name) {
            }
        };

    }

    private void initLevelRank() {
        // Built once from onCreate and shares the same array as the key list adapter; later
        // results reach it only through setData.
        levelRankingAdapter=new LevelRankingAdapter(rankingListArray,challengeType);
        hallOfFameList.setAdapter(levelRankingAdapter);
        hallOfFameList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                        requestSetUserLike(position);
                        CommonFc.log("List position: " + position);
                    }
                });
        levelRankingAdapter.mSelectListItemListener = new SelectListItemListener() {

            @Override
            public void onSelectItem(int pos) {
                requestSetUserLike(pos);
                CommonFc.log("position: " + pos);
            }

            @Override
            public void onSelectItem(String name) {
            }
        };
    }

    private void requestGetRanking_Key() {
        // Without a connection the method returns before opening the loading dialog, so nothing
        // changes and no message is shown.
        if (!ClsNetworkCheck.isConnectable()) {
            return;
        }
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        String keyword = edtRankingSearch.getText().toString().trim();

        try {
            String regionStr="LOCAL";
            if(!isLoal)
                regionStr="REGIONAL";
            // Request body: the trimmed keyword (empty when nothing is typed), the user's id, the
            // scope from isLoal and the ranking type from isKey.
            input.putOpt("Keyword", keyword);
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("Region", regionStr);
            if(isKey)
                input.putOpt("RankingType","KEY");
            else
                input.putOpt("RankingType","LEVEL");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.GetRanking_Key(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is closed first so it goes away on both success and failure.
                CommonFc.loadingDialogClose();
                ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    requestGetRanking_KeySuccess(responseCode);
                } else {
                    Toast.makeText(mContext,
                            (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void requestSetUserLike(int no) {
        if (!ClsNetworkCheck.isConnectable()) {
            return;
        }
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();

        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            // no must be a valid index into rankingListArray; getIsLikeUser must be non-null
            // because toLowerCase is called on it.
            input.putOpt("LikeUID", rankingListArray.get(no).getUID());
            // Sends the opposite of the current like state: "true" or "TRUE" sends false, and any
            // other value, such as "false", sends true.
            if("true".equals(rankingListArray.get(no).getIsLikeUser().toLowerCase()))
                input.putOpt("IsLikeUser", false);
            else
                input.putOpt("IsLikeUser", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.SetUserLike(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
                if (responseCode.isSuccess()) {
                    // A successful like triggers a full reload, so the like state shown comes from
                    // the server, not from a local change.
                    requestGetRanking_Key();
                } else {
                    Toast.makeText(mContext,
                            (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void requestGetRanking_KeySuccess(ClsResponseCode responseCode) {
        // The response body is expected as a StringBuilder holding a JSON object with IsSuccess,
        // Data and ErrorMsg; getString throws if a key is missing, and the catch below then leaves
        // the screen unchanged.
        StringBuilder result = (StringBuilder) responseCode.getData();
        JSONObject jObj;
        try {
            CommonFc.log(result.toString());
            jObj = new JSONObject(result.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");
            OnScreenLog.log(null, "data = " + data);
            // Only the exact string "true" counts as success; anything else shows the server's
            // error message in a popup.
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                // Data is JSON array text that Gson maps to KeyRankVO objects.
                rankingListArray = gson.fromJson(data, new TypeToken<ArrayList<KeyRankVO>>(){}.getType());
                int size= rankingListArray.size();

                for(int i=0;i<size;i++){
                    // Each row is stamped with the current scope and ranking type, so it carries
                    // the mode of the screen when the response arrived.
                    rankingListArray.get(i).isLoal=this.isLoal;
                    rankingListArray.get(i).isKey=this.isKey;
                }

                // the first entry is the current user's own ranking; an empty Data array leaves
                // the user's row as it was and empties the lists
                if (size > 0) {
                    myRankingData = rankingListArray.get(0);
                    setMyDataSet();
                    // With 4 entries in Data, entry 0 fills the user's own row and the remaining 3
                    // go to both adapters.
                    rankingListArray.remove(0);
                }
                rankingListAdapter.setData(rankingListArray);
                levelRankingAdapter.setData(rankingListArray);

            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMyDataSet() {

        tvMyRank.setText(myRankingData.getRanking());
        Util.setDownloadImg(mContext, myRankingData.getProfileImage(), ivProfile, R.drawable.image_t_default_no_image);
        tvMyName.setText(myRankingData.getNickName());
        // The key value is written even in level mode, where the view is made INVISIBLE instead of
        // GONE, so it still takes up its space in the row.
        tvMyScore.setText(myRankingData.getKey());
        if(isKey){
            tvMyScore.setVisibility(View.VISIBLE);
            ivLevelIcon.setVisibility(View.GONE);

        }else{
            tvMyScore.setVisibility(View.INVISIBLE);
            ivLevelIcon.setVisibility(View.VISIBLE);
            String level= myRankingData.getLevel();

            if(level!=null && !level.equals("")){
                try{
                    // Level "5" gives imageUrl[4]. A non-number or a level outside 1 to 30 throws
                    // and is caught, leaving the icon as it was.
                    int intLevel = Integer.parseInt(level);
                    ivLevelIcon.setImageResource(imageUrl[(intLevel-1)]);
                }catch (Exception e){}
            }

        }


    }

    /**
     * isKeyv true selects the key tab and false the level tab; the unselected tab text uses
     * 0x66ffffff, which is white at about 40 percent opacity.
     */
    private void setBtn(boolean isKeyv){
        if(isKeyv){

            isKey=true;

            tv_tab_a.setTextColor(Color.WHITE);
            tv_tab_b.setTextColor(0x66ffffff);

            rlTabRankLine.setVisibility(View.VISIBLE);
            rlTabHallOfFameLine.setVisibility(View.INVISIBLE);
            rankingList.setVisibility(View.VISIBLE);
            hallOfFameList.setVisibility(View.GONE);
            tvRankLb.setText(R.string.bodykeychallengeapp_challenge_ui_rank_key_sub);
        }else{
            isKey=false;
            tv_tab_a.setTextColor(0x66ffffff);
            tv_tab_b.setTextColor(Color.WHITE);

            rlTabRankLine.setVisibility(View.INVISIBLE);
            rlTabHallOfFameLine.setVisibility(View.VISIBLE);
            rankingList.setVisibility(View.GONE);
            hallOfFameList.setVisibility(View.VISIBLE);
            tvRankLb.setText(R.string.bodykeychallengeapp_challenge_ui_rank_level_sub);
        }
        // The request goes out with the new isKey, and initRank then gives the key list a new
        // adapter holding the old rows until the response arrives.
        requestGetRanking_Key();
        initRank();
    }


    public void onClickLocalTab(View view) {
        // A view other than these two leaves the scope unchanged but still triggers a reload.
        if (view.getId() == R.id.tvLocal){
            tvLocal.setSelected(true);
            tvRegional.setSelected(false);
            isLoal=true;
        }else if(view.getId() == R.id.tvRegional){
            tvLocal.setSelected(false);
            tvRegional.setSelected(true);
            isLoal=false;
        }
        requestGetRanking_Key();
        initRank();
    }

    public void clickBlock(View view) {
        Context con = mContext;
        // Hides the soft keyboard using the search field's window token, whether or not that field
        // has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(con.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(edtRankingSearch.getWindowToken(), 0);
    }
}
