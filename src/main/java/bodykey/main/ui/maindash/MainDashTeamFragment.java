/*
 * Shows one team challenge on the main dashboard: a header with title, day range, team symbol and
 * name, a team graph, up to three member avatars with achievement rings, and a rank badge, all
 * switched between a body-fat tab and a steps tab. requestGetChallengeDashboad fetches the
 * dashboard JSON, GetChallengeDashboadSuccess turns it into ChallengeData, setData() fills the
 * header, and setTab recomputes each member's achievement rate, feeds the graph and then calls
 * setMemeber to rebuild the avatar row. setTab must run before setMemeber because its body-fat
 * branch sets realTotalBodyfatValue, which the avatar rates divide by. Clicking the rank icon or
 * graph fetches challenge info and opens the completed or playing team screen, and clicking the
 * rank badge opens the ranking for the tab shown.
 */
package bodykey.main.ui.maindash;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import bodykey.challenge.ui.graph.GraphMainDashSingleTeam;
import bodykey.challenge.ui.graph.GraphPerson;
import bodykey.challenge.ui.rank.ChallengeTeamRanking;
import bodykey.challenge.ui.team.ChallengeTeamComplete;
import bodykey.challenge.ui.team.ChallengeTeamPlaying;

import com.dornetra.taiwan.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The lint check for fragment constructors is silenced because the three-argument constructor is
 * used; on re-creation the system calls only the no-argument one, so state must come back through
 * onSaveInstanceState.
 */
@SuppressLint("ValidFragment")
public class MainDashTeamFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by the three-argument constructor, or taken from the activity in onCreateView when the
     * system re-created the page.
     */
    private Context mContext;

    private ImageView ivRank;
    private TextView title;
    private TextView tvDday;
    private GraphMainDashSingleTeam graph;
    private ImageView ivSymbol;
    private TextView tvTeamName;
    private LinearLayout llMemberLayout;
    private TextView tvBodyFat;
    private TextView tvSteps;
    private LinearLayout llMyRank;
    private TextView tvMyRank, tvTotalRank;

    /**
     * Dashboard data of the team challenge, replaced whole by each successful dashboard response
     * and null until the first one arrives; setData() is called only right after it is set, and
     * the other readers check it for null first.
     */
    private ChallengeInfoDashboadVO ChallengeData;
    /**
     * Dialog shown while the challenge-info request runs; each loadingDialogOpen makes a new one
     * and loadingDialogClose dismisses only the latest.
     */
    private Dialog progressDialog;
    private ImageView iv_complete;

    /**
     * Challenge list passed in from outside, with position as the index of this page's entry; that
     * entry's JoinState of START_TM makes body-fat values show as "-". Both are saved and restored
     * with the instance state.
     */
    private ArrayList<ChallengeChallengeInfoVO> myChallenge;
    private int position = 0;
    /**
     * Kept from onCreateView so setMemeber can inflate one member cell per avatar on later
     * refreshes.
     */
    private LayoutInflater mInflater;
    /**
     * Allocated by setData(ArrayList) with one slot per challenge in the list.
     */
    private LinearLayout[] tmpDataGraph = null;
    private int[] tmpDataIndex;
    /**
     * Sum of only the negative body-fat changes of all members, written by the body-fat branch of
     * setTab and used by setMemeber as the divisor of each avatar's rate; members -2, -1 and +0.5
     * give -3.
     */
    float realTotalBodyfatValue = 0;
    /**
     * Holds each profile-image Target while the avatar row exists, because Picasso keeps only a
     * weak reference to a Target and could drop the callback before the image arrives; cleared
     * whenever setMemeber rebuilds the row.
     */
    private final ArrayList<Target> memberTargets = new ArrayList<Target>();

    /**
     * Used when the system re-creates the page; the context is then taken from the activity, and
     * the challenge list and position from the saved state.
     */
    public MainDashTeamFragment() {
    }

    /**
     * Stores the context, challenge list and this page's index, and sizes the helper arrays
     * through setData(ArrayList); arr must not be null, since its size is read at once.
     */
    public MainDashTeamFragment(Context context, ArrayList<ChallengeChallengeInfoVO> arr, int position) {
        this.mContext = context;
        this.myChallenge = arr;
        this.position = position;
        setData(this.myChallenge);
    }

    /**
     * Restores the list and position only when the constructor did not supply them and a saved
     * state exists. ChallengeData is not saved, so a re-created page shows the default body-fat
     * tab without values until the dashboard is requested again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        if (mContext == null) mContext = getActivity();
        if (myChallenge == null && savedInstanceState != null) {
            setData((ArrayList<ChallengeChallengeInfoVO>) savedInstanceState.getSerializable("myChallenge"));
            position = savedInstanceState.getInt("position");
        }
        // Inflated with a null parent, so the view is not attached here, as onCreateView requires,
        // and the layout root's parent-dependent attributes are not resolved against container.
        View v = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_team, null);
        // Stored before setLayout so that setTab and setMemeber can inflate member cells on every
        // later refresh.
        mInflater = inflater;
        BaseSetTitle.inFragment(this);
        setLayout(v);
        return v;
    }

    /**
     * Saves the challenge list as a Serializable together with the position; onCreateView reads
     * both back when the system re-creates the page.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("myChallenge", myChallenge);
        outState.putInt("position", position);
    }

    /**
     * Binds the views, makes this fragment the click handler for the graph, both tabs and the rank
     * badge, and selects the body-fat tab. ChallengeData is normally still null here, so setTab
     * only styles the tabs and the graph caption.
     */
    private void setLayout(View v) {
        ivRank = (ImageView) v.findViewById(R.id.iv_main_ui_maindash_adapter_rank);
        title = (TextView) v.findViewById(R.id.tv_main_ui_maindash_adapter_title);
        tvDday = (TextView) v.findViewById(R.id.tv_main_ui_maindash_adapter_dday);
        graph = (GraphMainDashSingleTeam) v.findViewById(R.id.graph_main_ui_maindash_adapter_GraphMainDash);
        graph.setOnClickListener(this);
        ivSymbol = (ImageView) v.findViewById(bodykey.bodykey.R.id.ivSymbol);
        tvTeamName = (TextView) v.findViewById(bodykey.bodykey.R.id.tvTeamName);
        llMemberLayout = (LinearLayout) v.findViewById(R.id.ll_main_ui_maindash_adapter_team_member);
        tvBodyFat = (TextView) v.findViewById(bodykey.bodykey.R.id.tvBodyFat);
        tvBodyFat.setOnClickListener(this);
        tvSteps = (TextView) v.findViewById(R.id.tvSteps);
        tvSteps.setOnClickListener(this);
        llMyRank = (LinearLayout) v.findViewById(R.id.llMyRank);
        llMyRank.setOnClickListener(this);
        tvMyRank = (TextView) v.findViewById(bodykey.bodykey.R.id.tvMyRank);
        tvTotalRank = (TextView) v.findViewById(R.id.tvTotalRank);
        iv_complete = (ImageView) v.findViewById(bodykey.bodykey.R.id.iv_complete);
        setTab(true); // 기본 탭을 설정한다

    }

    /**
     * Fills the header from ChallengeData and is called only from GetChallengeDashboadSuccess
     * right after ChallengeData is set.
     */
    private void setData() {
        CommonFc.log("==================================================");
        CommonFc.log("-----> setData");
        CommonFc.log("==================================================");
        CommonFc.log("-----> " + ChallengeData.JoinState);

        // The completion stamp shows only when JoinState is exactly COMPLETE; any other state
        // hides it.
        if (ChallengeData.JoinState.equals("COMPLETE")) {
            iv_complete.setVisibility(View.VISIBLE);
        } else {
            iv_complete.setVisibility(View.GONE);
        }

        // ivRank gets its click handler only here, so the rank icon responds only once dashboard
        // data has loaded.
        ivRank.setOnClickListener(this);
        title.setText(ChallengeData.getChallengeTitle());

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The d-day string resource takes two format arguments, the start and end durations, in
        // that order.
        String str_dday = String.format(mContext.getResources().getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_dday), ChallengeData.getStartDuration(), ChallengeData.getEndDuration());
        tvDday.setText(str_dday);

        // Downloads the team symbol into ivSymbol, with the team logo drawable as the fallback
        // image.
        Util.setDownloadImg(mContext, ChallengeData.getTeamSymbol(), ivSymbol, bodykey.bodykey.R.drawable.image_t_logo_image);
        tvTeamName.setText(ChallengeData.getTeamName());

        // The total badge reads "/N" with N the number of joined teams, so next to tvMyRank it
        // reads like 3/12.
        tvTotalRank.setText("/" + ChallengeData.getTeamJoinedCount());
        // Keeps the current tab instead of resetting to body fat, so a refresh while Steps is
        // shown stays on Steps.
        setTab(tvBodyFat.isSelected());
    }

    // 멤버 리스트 항목 설정 (BodyFat/ Steps)
    private void setMemeber(boolean left) {
        // Rebuilds the avatar row from scratch: old cells and Targets are dropped first so
        // repeated tab switches do not stack cells, and only the first three members get a cell.
        if (ChallengeData != null) {

            llMemberLayout.removeAllViews();
            memberTargets.clear();
            // A width of 0 with weight 1 lets the LinearLayout split the row evenly among the
            // cells.
            LinearLayout.LayoutParams llmemberLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            llmemberLayoutParams.weight = 1;
            // Counts down once per added cell; the remainder becomes the weight of an empty filler
            // so each cell keeps a third of the row.
            int maxMember = 3;
            if (ChallengeData.getMemberList() != null) {
                int memberSize = ChallengeData.getMemberList().size();
                memberSize = memberSize > 3 ? 3 : memberSize;
                // An empty team step total becomes "0"; a member with steps then divides by zero,
                // giving Infinity, which the cap below turns into 100.
                String teamSteps = ChallengeData.getTeamSteps().equals("") ? "0" : ChallengeData.getTeamSteps();
                CommonFc.log("-----> member size: " + memberSize);
                for (int i = 0; i < memberSize; i++) {
                    LinearLayout llmember = (LinearLayout) mInflater.inflate(bodykey.bodykey.R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_member, null);
                    llmember.setLayoutParams(llmemberLayoutParams);

                    final GraphPerson graphPerson = (GraphPerson) llmember.findViewById(bodykey.bodykey.R.id.graph_main_ui_maindash_adapter_member_person);
                    TextView namePerson = (TextView) llmember.findViewById(bodykey.bodykey.R.id.tv_main_ui_maindash_adapter_member_name);
                    TextView dataPerson = (TextView) llmember.findViewById(bodykey.bodykey.R.id.tv_main_ui_maindash_adapter_member_data);
                    ChallengeInfoMemberVO memberData = ChallengeData.getMemberList().get(i);

                    float rate = 0;
                    if (left) {
                        // BodyFat
                        String fatLost = memberData.getBodyFatLost().equals("") ? "0" : memberData.getBodyFatLost();
                        // A member with no loss (zero or a gain) gets a fixed rate of 1; a loss
                        // gets its share of all members' losses, so -2 of a -3 total gives 66.7,
                        // and a member who is the only one losing gets 100, which is capped to
                        // 99.9.
                        if(Float.parseFloat(fatLost) >= 0) {
                            rate = Float.parseFloat("1");
                        } else {
                            rate = Float.parseFloat(fatLost) * 100 / realTotalBodyfatValue;
                            if (rate >= 100) {
                                rate = Float.parseFloat("99.9");
                            }
                        }
                        CommonFc.log("Member[" + i + "] fatLost [" + fatLost + "] percent [" + rate + "] realTotalBodyfatValue [" + realTotalBodyfatValue + "]");
                    } else {
                        // Steps
                        String stepsGoal = memberData.getStepsGoal().equals("") ? "" : memberData.getStepsGoal();
                        String steps = memberData.getSteps().equals("") ? "0" : memberData.getSteps();
                        // The avatar steps rate is the member's share of the team's step total,
                        // not of the goal: 3000 of 12000 gives 25. Zero steps keeps 0, and
                        // anything over 100 is capped.
                        if (!steps.equals("0")) {
                            rate = (Float.parseFloat(steps) * 100) / Float.parseFloat(teamSteps);
                            if (rate > 100) {
                                rate = 100;
                            }
                        }
                    }
                    // Copied into finals so the image callbacks, which run later, draw with this
                    // member's rate and color.
                    final float achievementRate = rate;
                    final int memberColor = getColor(i);

                    // With a profile URL the Target is kept in memberTargets; the person graph is
                    // drawn with the bitmap on success and with null on failure, so the ring still
                    // appears without a picture.
                    if (!"".equals(memberData.getProfileImage())) {
                        Target profileTarget = new Target() {
                            @Override
                            public void onPrepareLoad(Drawable arg0) {
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
                                graphPerson.setData(false, achievementRate, memberColor, arg0);
                            }

                            @Override
                            public void onBitmapFailed(Drawable arg0) {
                                graphPerson.setData(false, achievementRate, memberColor, null);
                            }
                        };
                        memberTargets.add(profileTarget);
                        Picasso.with(mContext).load(memberData.getProfileImage()).into(profileTarget);
                    } else {
                        // Members without a profile image get the default no-image drawable, drawn
                        // through the same two callbacks.
                        Picasso.with(mContext).load(bodykey.base.R.drawable.image_default_no_image).into(new Target() {
                            @Override
                            public void onPrepareLoad(Drawable arg0) {
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
                                graphPerson.setData(false, achievementRate, memberColor, arg0);
                            }

                            @Override
                            public void onBitmapFailed(Drawable arg0) {
                                graphPerson.setData(false, achievementRate, memberColor, null);
                            }
                        });
                    }
                    namePerson.setText(memberData.getNickName());
                    dataPerson.setTextColor(memberColor);
                    // The value text follows the selected tab. Body fat shows "-" before the
                    // challenge starts (START_TM) or when the member's InBody count is "0", and
                    // otherwise the raw body-fat change; steps shows "-" only when the steps
                    // string is exactly "0".
                    if (tvBodyFat.isSelected()) {
                        // bodyFat
                        ChallengeChallengeInfoVO challengeItem = myChallenge.get(position);
                        if (challengeItem != null && "START_TM".equals(challengeItem.getJoinState())) {
                            // 챌린지 시작 하지 않았을 경우
                            dataPerson.setText("-");
                        } else {
                            if ("0".equals(memberData.getInBodyCount())) {
                                dataPerson.setText("-");
                            } else {
                                dataPerson.setText(memberData.getBodyFatLost());
                            }
                        }
                    } else {
                        // steps
                        if ("0".equals(memberData.getSteps())) {
                            dataPerson.setText("-");
                        } else {
                            dataPerson.setText(memberData.getSteps());
                        }
                    }
                    llMemberLayout.addView(llmember);
                    maxMember--;
                }
                // The filler takes the unused weight: with two members its weight is 1, so each
                // member cell still gets a third of the row, and with no members a weight-3 filler
                // fills the whole row.
                if (maxMember > 0) {
                    LinearLayout.LayoutParams lldumyLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lldumyLayoutParams.weight = maxMember;
                    LinearLayout lldumy = new LinearLayout(mContext);
                    lldumy.setLayoutParams(lldumyLayoutParams);
                    llMemberLayout.addView(lldumy);
                }
            }
        }
    }

    // Tab 이벤트를 위한 설정
    private void setTab(boolean leftTab) {
        // Styles the tabs and rank badge. Then, when data is loaded, it writes each member's
        // achievement rate into the member list, sets the graph's headline value, rebuilds the
        // avatar row and redraws the graph. Loaded data needs a non-empty member list, since both
        // branches read the first member.
        if (leftTab) {
            // BodyFat
            tvBodyFat.setSelected(true);
            tvSteps.setSelected(false);

            graph.setStrSub(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_team_body_fat_sub));
            llMyRank.setBackgroundResource(bodykey.bodykey.R.drawable.badge_ranking_bodyfat);
            tvMyRank.setSelected(false);
            tvTotalRank.setSelected(false);

            if (ChallengeData != null) {
                ChallengeInfoMemberVO vo = ChallengeData.getMemberList().get(0);
                tvMyRank.setText(ChallengeData.TeamBodyFatLostRanking);

                // 체감율
                float rankTopBodyfatValue = Float.parseFloat(ChallengeData.getTeamBodyFatLost()); // 팀의 총 감량 체지방 수치
                float totalBodyfatValue = 0; // 멤버의 총 감량분 체지방 수치
                int maxValueIndex = -1;

                // Tracks the smallest change, which is the biggest loss. Starting at 1000 means a
                // member is picked only if below that, and on ties the first such member wins.
                float maxBodyfatValue = 1000;
                int index = 0;

                // Reset before summing so a tab switch does not add the losses a second time.
                realTotalBodyfatValue = 0;
                for(ChallengeInfoMemberVO challengeInfoMemberVO : ChallengeData.getMemberList()) {
                    String bodyFatLost = challengeInfoMemberVO.getBodyFatLost();
                    float bodyfatValue = Float.parseFloat(bodyFatLost.equals("") ? "0" : bodyFatLost); // 멤버의 감량된 체지방 수치
                    totalBodyfatValue += bodyfatValue;
                    // Only losses go into realTotalBodyfatValue, while totalBodyfatValue nets in
                    // gains too: -2, -1 and +0.5 give -3 and -2.5.
                    if (bodyfatValue < 0) {
                        realTotalBodyfatValue += bodyfatValue;
                    }
                    if (maxBodyfatValue > bodyfatValue) {
                        maxBodyfatValue = bodyfatValue;
                        maxValueIndex = index;
                    }
                    index++;
                }

                int size = ChallengeData.getMemberList().size();
                for(int index_member = 0; index_member < size; index_member++) {
                    float myBodyFat = ChallengeData.getMemberList().get(index_member).getBodyFatLost().equals("") ?
                                       Float.parseFloat("0") : Float.parseFloat(ChallengeData.getMemberList().get(index_member).getBodyFatLost()); // 회원의 감량된 체지방

                    float memberPercent = 0;
                    // If either the team value or the members' net change is not a loss, only the
                    // member with the biggest loss gets 1 and the rest 0. Otherwise each losing
                    // member gets its share of all losses, scaled by net total over team value:
                    // with -2, -1 and +0.5 and a team value of -2.5 the scale is 100, giving 66.7,
                    // 33.3 and 0.
                    if ((rankTopBodyfatValue >= 0 || totalBodyfatValue >= 0)) {
                        if (index_member == maxValueIndex) {
                            memberPercent = 1;
                        }
                    } else {
                        if (myBodyFat < 0) {
                            float realTotalPercent = 100 * totalBodyfatValue / rankTopBodyfatValue;
                            float realMemberPercent = 100 * myBodyFat / realTotalBodyfatValue;
                            memberPercent = realMemberPercent * realTotalPercent / 100;
                        }
                    }

                    // The rate is stored on the member objects, which sit in the same list handed
                    // to graph.setData below.
                    ChallengeData.getMemberList().get(index_member).setAchievementRate(memberPercent);
                    CommonFc.log("Team[" + index_member + "] fatLost [" + myBodyFat + "] percent [" + memberPercent + "]");
                }

                // bodyFat
                ChallengeChallengeInfoVO challengeItem = myChallenge.get(position);
                // The graph gets "-" instead of the team's body-fat change before the challenge
                // starts, or when the team's InBody count is "0"; position must index an entry of
                // myChallenge.
                if (challengeItem != null && "START_TM".equals(challengeItem.getJoinState())) {
                    graph.setData(ChallengeData.getMemberList(), "-", "", "", null, -1);
                } else {
                    if ("0".equals(ChallengeData.getTeamInBodyCount())) {
                        graph.setData(ChallengeData.getMemberList(), "-", "", "", null, -1);
                    } else {
                        graph.setData(ChallengeData.getMemberList(), ChallengeData.getTeamBodyFatLost(), "", "", null, -1);
                    }
                }
            }
        } else {
            // Steps
            tvBodyFat.setSelected(false);
            tvSteps.setSelected(true);

            graph.setStrSub(getString(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_team_steps));
            llMyRank.setBackgroundResource(bodykey.bodykey.R.drawable.badge_ranking_steps);
            tvMyRank.setSelected(true);
            tvTotalRank.setSelected(true);

            if (ChallengeData != null) {
                ChallengeInfoMemberVO vo = ChallengeData.getMemberList().get(0);
                tvMyRank.setText(ChallengeData.getTeamStepsRanking());

                int size = ChallengeData.getMemberList().size();
                ArrayList<ChallengeInfoMemberVO> memberList = ChallengeData.getMemberList();
                for (int i = 0; i < size; i++) {
                    float rate = 0;
                    ChallengeInfoMemberVO memberData = memberList.get(i);
                    String stepsGoal = ChallengeData.getTeamStepsGoal().equals("") ? "0" : ChallengeData.getTeamStepsGoal();
                    String steps = memberData.getSteps().equals("") ? "0" : memberData.getSteps();
                    if (!steps.equals("0")) {
                        // The graph steps rate is a share of the team's step goal: 4500 steps of
                        // 10000 gives 45. Zero steps stays 0; an empty or zero goal makes the
                        // division Infinity, which the cap turns into 100.
                        rate = Float.parseFloat(steps) / (Float.parseFloat(stepsGoal)) * 100;
                        if (rate > 100) {
                            rate = 100;
                        }
                    }
                    CommonFc.log("----------> step rate: " + rate + "%");
                    memberList.get(i).setAchievementRate(rate);
                }
                // steps
                if ("0".equals(ChallengeData.getTeamSteps())) {
                    graph.setData(memberList, "-", "", "", null, -1);
                } else {
                    graph.setData(ChallengeData.getMemberList(), ChallengeData.getTeamSteps(), "", "", null, -1);
                }
            }
        }
        // setMemeber runs after the rates and realTotalBodyfatValue are updated, and invalidate
        // makes the graph redraw with the new rates.
        setMemeber(leftTab);
        graph.invalidate();
    }

    /**
     * Replaces the challenge list and allocates the two helper arrays with one slot per challenge;
     * arr must not be null.
     */
    public void setData(ArrayList<ChallengeChallengeInfoVO> arr) {
        myChallenge = arr;
        tmpDataGraph = new LinearLayout[arr.size()];
        tmpDataIndex = new int[arr.size()];
        for (LinearLayout data : tmpDataGraph) {
        }

        for (int data : tmpDataIndex) {
        }
    }

    /**
     * Maps a member slot to its ring and value color. Slots 0 to 3 have their own colors, any
     * other slot falls back to the slot-0 color, and setMemeber uses only slots 0 to 2.
     */
    private int getColor(int position) {
        int value = Color.rgb(141, 198, 63);
        switch (position) {
            case 0:
                value = Color.rgb(141, 198, 63);
                break;
            case 1:
                value = Color.rgb(248, 177, 71);
                break;
            case 2:
                value = Color.rgb(37, 197, 193);
                break;
            case 3:
                value = Color.rgb(206, 62, 206);
                break;
        }
        return value;
    }

    /**
     * Dispatches by view id, with ids taken from two R classes. The rank icon and the graph fetch
     * the team's challenge info to open its detail screen, and the tabs switch views. The rank
     * badge opens the ranking list only once data has loaded, with the type matching the selected
     * tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_ui_maindash_adapter_rank:
            case R.id.graph_main_ui_maindash_adapter_GraphMainDash:
                String challengeType = "TEAM";
                // 팀정보 가져오기
                requestGetChallengeInfo(challengeType);
                break;
            case bodykey.bodykey.R.id.tvBodyFat:
                setTab(true);
                break;
            case R.id.tvSteps:
                setTab(false);
                break;
            case R.id.llMyRank:
                if (ChallengeData != null) {
                    Intent intent = new Intent(mContext, ChallengeTeamRanking.class);
                    intent.putExtra("ChallengeID", ChallengeData.getChallengeID());
                    if (tvBodyFat.isSelected()) { // bodyFat
                        intent.putExtra("ChallengeType", "BodyFatLost");
                    } else { // steps
                        intent.putExtra("ChallengeType", "Steps");
                    }
                    mContext.startActivity(intent);
                    CommonFc.sendEventTricker(mContext, "Evt_MainDash_Team_Rank");
                }
                break;

        }
    }

    /**
     * Posts the user's UID with challenge type TEAM. The reply comes through a Handler bound to
     * the looper of the calling thread, so this must be called from a thread with a Looper, such
     * as the main thread. The shared loading dialog closes before the result is checked, and a
     * failed request shows the network-error toast and leaves the screen unchanged.
     */
    public void requestGetChallengeDashboad() {
        CommonFc.log("==================================================");
        CommonFc.log("-----> requestGetChallengeDashboad");
        CommonFc.log("==================================================");
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        // putOpt can throw JSONException; it is only logged, and the request is still sent with
        // whatever fields were set.
        try {

            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("ChallengeType", "TEAM");

        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsMainUrl.GetChallengeDashboard(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    GetChallengeDashboadSuccess(response);
                } else {
                    Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    /**
     * The body must be a JSON object with IsSuccess, Data and ErrorMsg. A missing key or bad JSON
     * throws, is logged and leaves ChallengeData unchanged. getString returns Data's JSON text,
     * which Gson maps onto ChallengeInfoDashboadVO.
     */
    private void GetChallengeDashboadSuccess(ClsResponseCode response) {
        StringBuilder stringBuilder = ((StringBuilder) response.getData());

        try {
            CommonFc.log("-----> " + stringBuilder.toString());
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            OnScreenLog.log(null, data);

            // IsSuccess is compared as text, so both a JSON boolean true and the string "true"
            // pass; otherwise the server's ErrorMsg is shown in a popup.
            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                // The new object replaces ChallengeData whole, dropping rates computed earlier,
                // and setData recomputes them through setTab.
                ChallengeData = gson.fromJson(data, ChallengeInfoDashboadVO.class);
                setData();
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 멤버 정보 가져오기
    private void requestGetChallengeInfo(final String challengeType) {
        // Uses this fragment's own progress dialog rather than the shared one. challengeType is
        // final so the reply handler can pass it on, and on failure the toast shows the response's
        // own error message.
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
                    Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    /**
     * Parses the same IsSuccess, Data and ErrorMsg envelope and maps Data onto ChallengeInfoVO. It
     * opens the completed-team screen when JoinState is COMPLETE and the playing-team screen for
     * any other state, passing the object as the DATA extra. Parse errors are only logged, so no
     * screen opens.
     */
    private void requestGetChallengeInfoSuccess(ClsResponseCode response, String challengeType) {
        CommonFc.log("challengeType: " + challengeType);
        StringBuilder stringBuilder = ((StringBuilder) response.getData());

        try {
            CommonFc.log("team member -----> " + stringBuilder.toString());
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                Gson gson = new Gson();
                ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
                OnScreenLog.log(this.getActivity(), "data = " + data);
                CommonFc.log(data);

                // Team 타입 구분
                if ("COMPLETE".equals(ChallengeListData.getJoinState())) {
                    Intent mIntent = new Intent(mContext, ChallengeTeamComplete.class);
                    mIntent.putExtra("DATA", ChallengeListData);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(mContext, ChallengeTeamPlaying.class);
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
     * Builds a fresh dialog with the NewDialog style, holding only an indeterminate ProgressBar
     * with the loading drawable, and shows it; the previous dialog reference is overwritten.
     */
    protected void loadingDialogOpen() {
        progressDialog = new Dialog(mContext, bodykey.base.R.style.NewDialog);
        ProgressBar bar = new ProgressBar(mContext);
        bar.setIndeterminateDrawable(getResources().getDrawable(bodykey.base.R.drawable.progress_loading));
        progressDialog.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressDialog.show();
    }

    /**
     * Must follow loadingDialogOpen, since progressDialog is null until then; it dismisses the
     * most recently opened dialog.
     */
    protected void loadingDialogClose() {
        progressDialog.dismiss();
    }

}
