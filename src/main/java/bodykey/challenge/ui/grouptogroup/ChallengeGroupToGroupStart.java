/*
 * Hosts the group-to-group challenge start screen: it reads the challenge data from the "DATA"
 * intent extra, fills the header, banner and description link from it, and shows two pages in a
 * non-scrolling pager switched by two tab buttons. The two page fragments live in mFragments,
 * which the pager adapter both hands out and overwrites with the instance it actually attaches, so
 * the reload() call in the page-change listener reaches the live page. onAttachFragment gives each
 * page this activity and, when missing, the challenge data, which covers pages rebuilt after
 * recreation.
 */
package bodykey.challenge.ui.grouptogroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.utils.NonScrollViewPager;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.ui.ChallengeCommonDescription;
import bodykey.challenge.ui.graph.GraphDday;

public class ChallengeGroupToGroupStart extends BaseActivity {

    private ChallengeInfoVO data;
    private PagerAdapter mAdapter;
    private NonScrollViewPager viewPager;
    private BaseFragment[] mFragments;
    private TextView tv_tab_a, tv_tab_b;
    private ImageView iv_tab_line_a, iv_tab_line_b;
    private LinearLayout ll_tab_a, ll_tab_b;
    private ImageView iv_banner;

    private TextView tv_main_ui_challengeinfo_title, tv_main_ui_challengeinfo_subtitle;
    private GraphDday graph_main_ui_maindash_adapter_dday;
    private ImageButton btn_desc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.challenge_group_to_group_start);
        // Later steps dereference data directly, so this screen needs a ChallengeInfoVO under the
        // "DATA" extra.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        setTitle();

        tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
        tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
        graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);
        btn_desc = (ImageButton) findViewById(R.id.btn_desc);

        btn_desc.setVisibility(View.GONE);
        if (data.getChallengeTitle().equals(""))
            btn_desc.setVisibility(View.GONE);

        // Tapping the description area copies the visible header title into data.navigationTitle
        // and opens ChallengeCommonDescription with the whole object as its "DATA" extra. Any
        // exception, such as a missing header view, is printed and swallowed, leaving the user on
        // this screen.
        LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
        li_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    data.navigationTitle = ((TextView) findViewById(R.id.tv_common_ui_header_title)).getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);
                    Intent intent = new Intent();
                    intent.putExtra("DATA", data);
                    intent.setClass(mContext, ChallengeCommonDescription.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
        tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
        iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);

        ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
        tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
        iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

        // Both pages are built once, and the pager adapter hands out these same instances. Their
        // activity and data fields are set before the adapter is attached. Pages restored from saved
        // state get theirs in onAttachFragment and replace these entries when the adapter
        // instantiates them.
        mFragments = new BaseFragment[2];
        mFragments[0] = new GroupToGroup_Start_Pager_A_View(0);
        mFragments[1] = new GroupToGroup_Start_Pager_B_View(1);

        ((GroupToGroup_Start_Pager_A_View) mFragments[0]).mBaseActivity = this;
        ((GroupToGroup_Start_Pager_A_View) mFragments[0]).data = data;
        ((GroupToGroup_Start_Pager_B_View) mFragments[1]).mBaseActivity = this;
        ((GroupToGroup_Start_Pager_B_View) mFragments[1]).data = data;


        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
        // A limit of 2 covers both pages, so neither is torn down while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {

                // Highlights the chosen tab with opaque white text and its underline, dims the
                // other to translucent white and hides its line, then tells the selected page to
                // reload. Any position other than 0 is treated as tab B.
                if (position == 0) {
                    tv_tab_a.setTextColor(0xffffffff);
                    tv_tab_b.setTextColor(0x66ffffff);
                    iv_tab_line_a.setVisibility(View.VISIBLE);
                    iv_tab_line_b.setVisibility(View.INVISIBLE);
                } else {
                    tv_tab_a.setTextColor(0x66ffffff);
                    tv_tab_b.setTextColor(0xffffffff);
                    iv_tab_line_a.setVisibility(View.INVISIBLE);
                    iv_tab_line_b.setVisibility(View.VISIBLE);
                }

                mFragments[position].reload();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Tab taps only move the pager; when the page actually changes, the page-change listener
        // does the tab styling and the reload.
        ll_tab_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, true);
            }
        });


        ll_tab_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
            }
        });


        // If the challenge title equals the app's group-to-group title string, the title line is
        // left blank instead of repeating it.
        tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle().equals(getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_title)) ? "" : data.getChallengeTitle());
        tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        // The graph percent is the end duration's share of the total: start 10 and end 30 give
        // 3000 / 40 = 75, with integer division dropping any fraction. If either value is not
        // above zero, per stays at 100.
        int startDu = Util.strToInt(data.getStartDuration());
        int endDu = Util.strToInt(data.getEndDuration());

        int per = 100;
        if (startDu > 0 && endDu > 0)
            per = (endDu * 100) / (startDu + endDu) ;

        // The graph receives its values but is then hidden, so it does not show on this screen.
        graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), per);
        graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs before the page's onCreateView, also for pages restored after recreation, which
        // come back without their fields; this activity's data field is not read yet then.
        ChallengeInfoVO extra = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        // Fragments of any other type pass through with only the base class handling.
        if (fragment instanceof GroupToGroup_Start_Pager_A_View) {
            GroupToGroup_Start_Pager_A_View page = (GroupToGroup_Start_Pager_A_View) fragment;
            page.mBaseActivity = this;
            if (page.data == null) page.data = extra;
        } else if (fragment instanceof GroupToGroup_Start_Pager_B_View) {
            GroupToGroup_Start_Pager_B_View page = (GroupToGroup_Start_Pager_B_View) fragment;
            page.mBaseActivity = this;
            if (page.data == null) page.data = extra;
        }
    }

    /**
     * Pager adapter backed by mFragments; position 0 is page A and position 1 is page B.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return mFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A restored page is handed back instead of the prebuilt one, so reload() must reach it.
            mFragments[position] = (BaseFragment) super.instantiateItem(container, position);
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Reports 0 while mFragments is null, so the pager would show no pages before the
            // array exists.
            return mFragments == null ? 0 : mFragments.length;
        }

        @Override
        public int getItemPosition(Object object)   // refresh
        {
            return POSITION_NONE;
        }
    }
}
