/*
 * Shows a finished community challenge: a banner, title and subtitle, a D-day graph and two tabbed
 * pages in a pager that cannot be swiped. A ChallengeInfoVO taken from the intent is handed to
 * both page fragments, and the first page also gets a finish type derived from WinResult. When the
 * graph's total duration is zero, touching the graph sends a restart request. On success, the
 * restart request marks the app-wide challenge state for a restart and closes the screen.
 */
package bodykey.challenge.ui.community;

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

public class ChallengeCommunityComplete extends BaseActivity {
	private ChallengeInfoVO data;

	private ImageButton btn_desc;
	private ImageView iv_banner;

	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;

	private GraphDday graph_main_ui_maindash_adapter_dday;

	private LinearLayout ll_tab_a, ll_tab_b;
	private ImageView iv_tab_line_a, iv_tab_line_b;
	private TextView tv_tab_a, tv_tab_b;

	private BaseFragment[] mFragments;
	private PagerAdapter mAdapter;

	private NonScrollViewPager viewPager;

	/**
	 * Blocks repeated restart requests: set when a request starts, cleared on a failed response or
	 * after the success handler finishes.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenge_community_playing);
		// Every later step dereferences data, so the intent must carry a ChallengeInfoVO under the
		// "DATA" key.
		data = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		setTitle();

		tv_main_ui_challengeinfo_title = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView) findViewById(R.id.tv_main_ui_challengeinfo_subtitle);

		graph_main_ui_maindash_adapter_dday = (GraphDday) findViewById(R.id.graph_main_ui_maindash_adapter_dday);

		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		Util.setDownloadImg2(this.mContext, data.BannerImage, iv_banner, R.drawable.test_layer);
		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		// With an empty challenge title the description button is hidden, but the surrounding
		// li_desc row still opens the description screen.
		if(data.getChallengeTitle().equals("")){
			btn_desc.setVisibility(View.GONE);
		}
		LinearLayout li_desc = (LinearLayout)findViewById(R.id.li_desc);
		li_desc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Copies the header text into data so the description screen receives the same
					// title; any failure here is only logged and nothing opens.
					data.navigationTitle = ((TextView)findViewById(R.id.tv_common_ui_header_title)).getText().toString();
					CommonFc.log("title: "+data.navigationTitle);
					Intent intent = new Intent();
					intent.putExtra("DATA", data);
					intent.setClass(mContext, ChallengeCommonDescription.class);
					startActivity(intent);
				}catch(Exception e){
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

		mFragments = new BaseFragment[2];
		mFragments[0] = new Community_Play_Pager_A_View(0);
		mFragments[1] = new Community_Play_Pager_B_View(1);
		((Community_Play_Pager_A_View) mFragments[0]).mBaseActivity = this;
		((Community_Play_Pager_A_View) mFragments[0]).data = data;
		((Community_Play_Pager_B_View) mFragments[1]).mBaseActivity = this;
		((Community_Play_Pager_B_View) mFragments[1]).data = data;
		// WinResult is matched case-insensitively by substring, in this order: "win" gives 1,
		// "fin" or "los" gives 2, anything else gives -1; a value containing both "win" and "fin"
		// therefore gets 1.
		if (data.WinResult.toLowerCase().contains("win")) {
			((Community_Play_Pager_A_View) mFragments[0]).finishType = 1;
		} else if (data.WinResult.toLowerCase().contains("fin")) {
			((Community_Play_Pager_A_View) mFragments[0]).finishType = 2;
		} else if (data.WinResult.toLowerCase().contains("los")) {
			((Community_Play_Pager_A_View) mFragments[0]).finishType = 2;
		} else {
			((Community_Play_Pager_A_View) mFragments[0]).finishType = -1;
		}

		mAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// A limit of 2 keeps both pages alive, so switching tabs does not rebuild either fragment.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapter);
		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The selected tab gets full white text and a visible underline; the other gets
				// translucent white text and an invisible underline, which keeps its layout space.
				if (position == 0) {
					tv_tab_a.setTextColor(Color.WHITE);
					tv_tab_b.setTextColor(0x66ffffff);
					iv_tab_line_a.setVisibility(View.VISIBLE);
					iv_tab_line_b.setVisibility(View.INVISIBLE);
				} else {
					tv_tab_a.setTextColor(0x66ffffff);
					tv_tab_b.setTextColor(Color.WHITE);
					iv_tab_line_a.setVisibility(View.INVISIBLE);
					iv_tab_line_b.setVisibility(View.VISIBLE);
				}
				// Each time a page is selected its fragment reloads its content.
				mFragments[position].reload();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// With swiping off, the two tab rows are the only way to change pages.
		viewPager.setPagingDisabled();


		// When the title equals the default community title string, the title view is left blank.
		tv_main_ui_challengeinfo_title.setText(data.getChallengeTitle().equals(this.getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_title)) ? "" : data.getChallengeTitle());
		tv_main_ui_challengeinfo_subtitle.setText(data.getChallengeSubtitle());
		int startDuration = Util.strToInt(data.getStartDuration());
		int endDuration = Util.strToInt(data.getEndDuration());

		// A negative start duration switches the graph to its "TM" mode with the start second
		// instead of a percentage.
		if (startDuration < 0) {
			graph_main_ui_maindash_adapter_dday.setData("TM", 0, data.getStartSecond());
		} else {
			int GraphTotal = startDuration + endDuration;
			int GraphNow = startDuration;

			float data1 = (float) GraphNow;
			// Float division keeps the fraction, e.g. start 3 and end 7 give total 10 and 3 / 10 *
			// 100 = 30; with both at 0 the result is NaN, which the int cast turns into 0.
			data1 = data1 / GraphTotal * 100;
			int GraphNowPer = (int) data1;

			graph_main_ui_maindash_adapter_dday.total = GraphTotal;
			graph_main_ui_maindash_adapter_dday.kbn = "COMMUNITY";
			// A zero total is the only case where the graph becomes a restart button.
			if (GraphTotal == 0) {
				// Tapping the graph restarts the challenge
				graph_main_ui_maindash_adapter_dday.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int Action = event.getAction();
						// Only ACTION_DOWN triggers a request; returning true consumes every touch
						// event on the graph.
						switch (Action & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_DOWN:
								if (!isLoading) {
									requestRestartChallenge();
									CommonFc.sendEventTricker(ChallengeCommunityComplete.this, "ChallengeCommunityComplete_Start");
								}
								break;
						}
						return true;
					}
				});
			}

			graph_main_ui_maindash_adapter_dday.setData(data.getEndDuration(), GraphNowPer);
			graph_main_ui_maindash_adapter_dday.invalidate();
		}
	}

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
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}
	}

	private void requestRestartChallenge() {
	   	 // The flag is raised before the request goes out, so further taps on the graph are
	   	 // ignored until a response is handled.
	   	 isLoading = true;
	     CommonFc.loadingDialogOpen(this);
	     JSONObject input = new JSONObject();
	     // A failure while filling the request body is only logged; the request is still sent with
	     // whatever fields were set.
	     try {
	         input.putOpt("UID", NemoPreferManager.getMyUID(this));
	         input.putOpt("ChallengeID", data.getChallengeID());
	         input.putOpt("ChallengeType", "COMMUNITY");
	     } catch (Exception e) {
	         e.printStackTrace();
	     }

	 	ClsMainUrl.RestartChallenge(new Handler() {
	 		public void handleMessage(Message msg) {
	             CommonFc.loadingDialogClose();
	 			ClsResponseCode response = (ClsResponseCode) msg.obj;
	 			// This checks the transport result only; the server's own IsSuccess flag is
	 			// checked in RestartChallengeSuccess.
	 			if (response.isSuccess()) {
	 				RestartChallengeSuccess(response);
	 			} else {
	                 isLoading = false;
	                 Toast.makeText(ChallengeCommunityComplete.this, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
	             }
	 		}
	 	}, input);
	}

	private void RestartChallengeSuccess(ClsResponseCode response) {
		try {
			// The response body is expected as a StringBuilder holding JSON with IsSuccess, Data
			// and ErrorMsg keys; a missing key throws and is only logged.
			StringBuilder res = (StringBuilder)response.getData();
			JSONObject jObj;
			try {
				jObj = new JSONObject(res.toString());
				String IsSuccess = jObj.getString("IsSuccess");
				jObj.getString("Data");
				String ErrorMsg = jObj.getString("ErrorMsg");

				// IsSuccess is compared as the string "true"; on success the shared MainData
				// challenge state is marked as needing a change and a COMMUNITY restart, and then
				// this screen closes.
				if ("true".equals(IsSuccess)) {
					BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
					BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
					BodykeyChallengeApp.MainData.getChallengeState().setRestartState("COMMUNITY");
					finish();
				} else {
					// A false IsSuccess shows the server's ErrorMsg in an error popup and leaves
					// this screen open.
					CommonErrorCode.errorPopup(this, ErrorMsg);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Clearing the flag in finally re-enables the graph after a parse error or an error
			// popup as well as after success.
			isLoading = false;
		}
	}

}
