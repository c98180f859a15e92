/*
 * Shows a finished one-to-one challenge: it fills the title, subtitle, banner and a D-day graph,
 * and hosts two fragment pages that only the tab bars can switch. onCreate builds or reuses the
 * two pages, gives each this activity and the challenge data, and sets the first page's finishType
 * from the WinResult text. When the activity is recreated, onAttachFragment runs first and stores
 * the restored pages in mFragments, so onCreate reuses them instead of making new ones. If the
 * graph's total duration is zero, a touch sends a restart request; on success, shared challenge
 * state is flagged and the activity finishes.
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
import android.view.MotionEvent;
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
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.ChallengeCommonDescription;
import bodykey.challenge.ui.graph.GraphDday;

import org.json.JSONObject;

public class ChallengeOneToOneComplete extends BaseActivity {

	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;
    private ChallengeInfoVO data;

	private BaseFragment[] mFragments;

	private NonScrollViewPager viewPager;
	private PagerAdapter mAdapter;
	private LinearLayout ll_tab_a;
	private TextView tv_tab_a;
	private ImageView iv_tab_line_a;
	private LinearLayout ll_tab_b;
	private TextView tv_tab_b;
	private ImageView iv_tab_line_b;

    private ImageView iv_banner;

    private ImageButton btn_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());

		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenge_one_to_one_complete);

        // The launching Intent must carry a ChallengeInfoVO under "DATA"; the lines below
        // dereference it without a check.
        data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");


        setTitle();

		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);

        iv_banner = (ImageView)findViewById(R.id.iv_banner);
        Util.setDownloadImg2(mContext, data.BannerImage, iv_banner, R.drawable.test_layer);

        btn_desc = (ImageButton)findViewById(R.id.btn_desc);

        // With an empty challenge title only the description button is hidden; the li_desc row
        // below still gets its click listener.
        if(data.getChallengeTitle().equals("")) btn_desc.setVisibility(View.GONE);
        LinearLayout li_desc = (LinearLayout)findViewById(R.id.li_desc);
        li_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Copies the header's current text into the data object before it goes to
                    // ChallengeCommonDescription, so that screen gets the same title along with
                    // the rest of the fields. Any exception is only printed.
                    data.navigationTitle = ((TextView)findViewById(R.id.tv_common_ui_header_title))
                            .getText().toString();
                    CommonFc.log("title: " + data.navigationTitle);
                    Intent intent = new Intent();
                    intent.putExtra("DATA", data);
                    intent.setClass(mContext, ChallengeCommonDescription.class);
                    startActivity(intent);
                }catch (Exception e){e.printStackTrace();}
            }
        });

		ll_tab_a = (LinearLayout) findViewById(R.id.ll_tab_a);
		tv_tab_a = (TextView) findViewById(R.id.tv_tab_a);
		iv_tab_line_a = (ImageView) findViewById(R.id.iv_tab_line_a);

		ll_tab_b = (LinearLayout) findViewById(R.id.ll_tab_b);
		tv_tab_b = (TextView) findViewById(R.id.tv_tab_b);
		iv_tab_line_b = (ImageView) findViewById(R.id.iv_tab_line_b);

		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a tab is the only way to change page, because swiping is turned off
				// further down.
				viewPager.setCurrentItem(0);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		// Pages restored after recreation were kept in onAttachFragment and get their fields here.
		if (mFragments == null) mFragments = new BaseFragment[2];
		// The index order matches the tabs: 0 is tab a and 1 is tab b. This is also the order
		// onAttachFragment uses when it stores restored pages.
		if (mFragments[0] == null) mFragments[0] = new OneToOne_Play_Pager_A_View(0);
		if (mFragments[1] == null) mFragments[1] = new OneToOne_Play_Pager_B_View(1);

		((OneToOne_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((OneToOne_Play_Pager_A_View) mFragments[0]).data = data;
		((OneToOne_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
		((OneToOne_Play_Pager_B_View) mFragments[1]).data = data;
        // Matches lowercase substrings in this order: "win" gives 1, "fin" or "los" gives 2, and
        // anything else gives -1. For example, "Lose" becomes "lose", which contains "los", so the
        // result is 2. A null WinResult would throw.
        if(data.WinResult.toLowerCase().contains("win")) {
            ((OneToOne_Play_Pager_A_View) mFragments[0]).finishType = 1;
        }else if(data.WinResult.toLowerCase().contains("fin")){
            ((OneToOne_Play_Pager_A_View) mFragments[0]).finishType = 2;
        }else if(data.WinResult.toLowerCase().contains("los")) {
            ((OneToOne_Play_Pager_A_View) mFragments[0]).finishType = 2;
        }else{
            ((OneToOne_Play_Pager_A_View) mFragments[0]).finishType = -1;
        }

		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);

		// A limit of 2 keeps both pages alive, so switching tabs does not destroy the other
		// fragment.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// The selected tab gets white text and a visible underline. The other tab gets
				// 0x66FFFFFF, which is white at about 40% alpha, and an invisible underline that
				// still takes up space.
				if (position == 0) {
					tv_tab_a.setTextColor(Color.WHITE);
					tv_tab_b.setTextColor(0x66FFFFFF);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
				} else {
					tv_tab_a.setTextColor(0x66FFFFFF);
					tv_tab_b.setTextColor(Color.WHITE);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
				}

				// Reloads the newly selected page each time the tab changes.
				mFragments[position].reload();

			}
		});
		viewPager.setPagingDisabled();

        String title = data.getChallengeTitle();

        // A title equal to the generic one-to-one title resource is shown as an empty string.
        if(title.equals(this.getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_title))){
            title = "";
        }

		tv_main_ui_challengeinfo_title.setText(title);
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());

        int start = Util.strToInt(data.getStartDuration());
        int end = Util.strToInt(data.getEndDuration());
        int total = 0;

        // A negative start makes the graph use its "TM" form and the start-second value, with no
        // percent and no touch handling.
        if (start < 0) {

            graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());

        } else {

            total = start + end;

            // Gives the elapsed share as a whole percent. For example, start 3 and end 7 give a
            // total of 10 and s = 30. When both are 0, 0f/0 is NaN, and casting NaN to int gives
            // 0.
            int s = (int) ((float) start / total * 100);

            graph_main_ui_maindash_adapter_dday.total = total;

            graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), s);

            graph_main_ui_maindash_adapter_dday.kbn = "ONE";

            // Zero total duration is the only case in which the graph becomes a restart button.
            if(total==0) {
                // Touching the finished D-day graph restarts the challenge
                graph_main_ui_maindash_adapter_dday.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // ACTION_MASK strips the pointer index, so only a plain ACTION_DOWN
                        // triggers the request. Returning true consumes the rest of the gesture,
                        // and every new press sends another request.
                        final int action = event.getAction();
                        switch (action & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN: {

                                requestRestartChallenge();

                                CommonFc.sendEventTricker(ChallengeOneToOneComplete.this, "ChallengeOneToOneComplete_Start");

                                break;
                            }
                        }

                        return true;

                    }
                });
            }

            // Redraws the graph after its fields were changed directly.
            graph_main_ui_maindash_adapter_dday.invalidate();

        }

	}
    private void requestRestartChallenge ()
    {
        // The loading dialog stays open until the response handler closes it, whatever the result.
        CommonFc.loadingDialogOpen(ChallengeOneToOneComplete.this);
        // This local JSON object shadows the data field, which is why the challenge ID is read
        // through ChallengeOneToOneComplete.this.data.
        JSONObject data = new JSONObject();
        try {
            data.putOpt("UID", NemoPreferManager.getMyUID(this));
            data.putOpt("ChallengeID", ChallengeOneToOneComplete.this.data.getChallengeID());
            data.putOpt("ChallengeType", "ONE");

        } catch (Exception e) {
            // A failed put is only printed, and the request is still sent with whatever fields
            // made it in.
            e.printStackTrace();
        }
        // The Handler is created on the thread that calls this method, here the UI thread from the
        // touch listener, so the reply runs there and can touch views.
        ClsMainUrl.RestartChallenge(new Handler() {
            public void handleMessage(android.os.Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode res_code = (ClsResponseCode) msg.obj;
                if (res_code.isSuccess())
                {
                    RestartChallengeSuccess(res_code);
                }
                else
                {
                    Toast.makeText(ChallengeOneToOneComplete.this, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            };
        }, data);
    }
    /**
     * Parses the response body as JSON. getString throws if a key is missing, and then the
     * exception is printed and nothing is shown. Reading "Data" without using it still requires
     * that key to be present.
     */
    private void RestartChallengeSuccess(ClsResponseCode res_code)
    {
        StringBuilder sbXML = (StringBuilder)res_code.getData();

        JSONObject resultObj = null;
        try {
            resultObj = new JSONObject(sbXML.toString());
            String result = resultObj.getString("IsSuccess");
            resultObj.getString("Data");
            String ErrorMsg = resultObj.getString("ErrorMsg");

            // Comparing "true" against the string first stays false, without throwing, if result
            // is null. On success, three flags on the app-wide challenge state record a one-to-one
            // restart, and then the screen closes.
            if ("true".equals(result)) {
                BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
                BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
                BodykeyChallengeApp.MainData.getChallengeState().setRestartState("ONE");
                finish();
            } else {
                CommonErrorCode.errorPopup(ChallengeOneToOneComplete.this, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Restored pages attach during super.onCreate, before onCreate builds the pages.
		if (mFragments == null) mFragments = new BaseFragment[2];
		// Each restored page is filed by type into the same slot that onCreate uses for it.
		if (fragment instanceof OneToOne_Play_Pager_A_View) mFragments[0] = (BaseFragment) fragment;
		else if (fragment instanceof OneToOne_Play_Pager_B_View) mFragments[1] = (BaseFragment) fragment;
	}

    /**
     * Serves the prebuilt pages from mFragments instead of creating them.
     * FragmentStatePagerAdapter asks getItem only for a position it holds no instance for.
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
		public int getCount() {
			return mFragments == null ? 0 : mFragments.length;
		}

		@Override
		public int getItemPosition(Object object) { return POSITION_NONE; }
	}
}
