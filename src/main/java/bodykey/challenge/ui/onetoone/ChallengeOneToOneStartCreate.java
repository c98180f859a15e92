/*
 * Screen for starting a one-to-one challenge: shows the title, subtitle and banner of the
 * ChallengeInfoVO passed in the intent under "DATA", and hosts two tab pages built from the same
 * data. onCreate must call setLayout before init, because init fills the views that setLayout
 * looks up and creates the fragments that the network code later uses. Each onResume fetches the
 * user's one-to-one challenge info again. When the reply's IsSuccess is "true", the reply is
 * parsed with Gson into a new ChallengeInfoVO, handed to the first page only, and the pager is
 * told its data changed. Tapping a tab or changing the page restyles the tab headers and calls
 * reload on the selected page.
 */
package bodykey.challenge.ui.onetoone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.utils.NonScrollViewPager;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.graph.GraphDday;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ChallengeOneToOneStartCreate extends BaseActivity {

    /**
     * The snapshot from the starting intent. Refreshes replace only the first page's copy and
     * never this field; in requestGetChallengeInfoSuccess a local String named data shadows it.
     */
    private ChallengeInfoVO data;
    private TextView tv_main_ui_challengeinfo_title;
    private TextView tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageView iv_banner;
    private ImageButton btn_desc;
    //////////////////////////////////////////////////////////////////////////////////////////////
    // pager
    private PagerAdapter mAdapter;
    private NonScrollViewPager viewPager;
    /**
     * Both pages, created once in init; PagerAdapter.getItem returns these instances and never
     * makes new ones.
     */
    private BaseFragment fragments[];
    // tab
    private LinearLayout ll_tab_a;
    private LinearLayout ll_tab_b;
    private TextView tv_tab_a;
    private TextView tv_tab_b;
    private ImageView iv_tab_line_a;
    private ImageView iv_tab_line_b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.challenge_one_to_one_start_create);

        {
            // Assumes the intent carries a ChallengeInfoVO under "DATA"; init dereferences it with
            // no null check.
            data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
            setTitle();
            setLayout();
            init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first display as well as on every return to the screen, so each return sends
        // one more info request.
        requestGetChallengeInfo();
    }

    ////////////////////////////////////////////////////////
    // layout
    ////////////////////////////////////////////////////////
    private void setLayout(){
        tv_main_ui_challengeinfo_title = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday)findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView)findViewById(R.id.iv_banner);

    }
    ////////////////////////////////////////////////////////
    // etc
    ////////////////////////////////////////////////////////
    private void init(){

        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // The ratio is the end duration's share of the summed durations, in whole percent. For
        // example, start 10 and end 30 give 3000 / 40 = 75. If either value is zero or negative,
        // the ratio stays at 100.
        int startDu = Util.strToInt(data.getStartDuration());
        int endDu = Util.strToInt(data.getEndDuration());
        int per = 100;
        if(startDu > 0 && endDu > 0 ) {
            per = (endDu*100) / (startDu+endDu);
        }
        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);

        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);


        //////////////////////////////////////////
        // tab
        //////////////////////////////////////////
        {
            ll_tab_a = (LinearLayout)findViewById(R.id.ll_tab_a);
            tv_tab_a = (TextView)findViewById(R.id.tv_tab_a);
            iv_tab_line_a = (ImageView)findViewById(R.id.iv_tab_line_a);
            ll_tab_b = (LinearLayout)findViewById(R.id.ll_tab_b);
            tv_tab_b = (TextView)findViewById(R.id.tv_tab_b);
            iv_tab_line_b = (ImageView)findViewById(R.id.iv_tab_line_b);

        }
        //////////////////////////////////////////
        // pager
        //////////////////////////////////////////
        {
            // Both pages get this activity and the intent data by direct field assignment before
            // the pager attaches them.
            fragments = new BaseFragment[2];
            fragments[0] = new OneToOne_Start_Create_Pager_A_View(0);
            fragments[1] = new OneToOne_Start_Create_Pager_B_View(1);

            ((OneToOne_Start_Create_Pager_A_View)fragments[0]).mBaseActivity = this;
            ((OneToOne_Start_Create_Pager_A_View)fragments[0]).data = data;
            ((OneToOne_Start_Create_Pager_B_View)fragments[1]).mBaseActivity = this;
            ((OneToOne_Start_Create_Pager_B_View)fragments[1]).data = data;

            // init
            mAdapter = new PagerAdapter(getSupportFragmentManager());
            viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
            // With only two pages, a limit of 2 keeps both alive, so neither is destroyed when
            // switching tabs.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(mAdapter);


            // register change Listener
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The selected tab gets full white text and a visible underline; the other
                    // gets white at 0x66 alpha and a hidden underline. This does not run for the
                    // page shown at start, so the tabs start with whatever state their views
                    // already have.
                    if (position == 0) {
                        tv_tab_a.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_tab_b.setTextColor(Color.parseColor("#66FFFFFF"));
                        iv_tab_line_a.setVisibility(View.VISIBLE);
                        iv_tab_line_b.setVisibility(View.INVISIBLE);
                    } else {
                        tv_tab_a.setTextColor(Color.parseColor("#66FFFFFF"));
                        tv_tab_b.setTextColor(Color.parseColor("#FFFFFF"));
                        iv_tab_line_a.setVisibility(View.INVISIBLE);
                        iv_tab_line_b.setVisibility(View.VISIBLE);
                    }

                    // position indexes fragments directly, which holds because getCount returns
                    // the array length.
                    fragments[position].reload();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // listener
            ll_tab_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting the page that is already current fires no onPageSelected, so
                    // tapping the active tab does not reload it.
                    viewPager.setCurrentItem(0, true);
                }
            });
            ll_tab_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(1, true);
                }
            });

        }
        ////////////////////////////////////
        // desc
        ////////////////////////////////////
        btn_desc = (ImageButton) findViewById(R.id.btn_desc);
        btn_desc.setVisibility(View.GONE);
        btn_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    ////////////////////////////////////////////////////////////
    //  pager
    ////////////////////////////////////////////////////////////
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Zero until init creates the array.
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // With POSITION_NONE, notifyDataSetChanged makes the pager remove and add back each
            // page instead of keeping it in place, and getItem supplies the same fragment
            // instances again.
            return POSITION_NONE;
        }
    }

    ////////////////////////////////////////////////////////
    // network
    ////////////////////////////////////////////////////////
    private void requestGetChallengeInfo(){
        // The reply handler closes this dialog before handling either outcome.
        loadingDialogOpen();


        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            // Asks only for the one-to-one challenge type.
            input.putOpt("ChallengeType", "ONE");

        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.GetChallengeInfo(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                // A failed response shows its own error text in a toast; a successful one still
                // needs the body's IsSuccess to be "true".
                if (response.isSuccess()) {
                    requestGetChallengeInfoSuccess(response);
                } else {
                    Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    /**
     * The body must be a JSON object with IsSuccess, Data and ErrorMsg, where Data is itself JSON
     * text mapped onto ChallengeInfoVO. A missing key or a Gson parse error ends in the catch,
     * which only logs.
     */
    private void requestGetChallengeInfoSuccess(ClsResponseCode response){

        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");

            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {

                Gson gson = new Gson();
                ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);
                CommonFc.log(data);

                Intent intent = new Intent();
                intent.putExtra("DATA", ChallengeListData);
                CommonFc.log("join state: "+ ChallengeListData.getJoinState());
                ((OneToOne_Start_Create_Pager_A_View)fragments[0]).data = ChallengeListData;
                // Only the first page receives the fresh data; the second page keeps the snapshot
                // from the intent.
                mAdapter.notifyDataSetChanged();
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
