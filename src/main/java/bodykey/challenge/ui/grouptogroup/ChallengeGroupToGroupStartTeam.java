/*
 * Shows one group challenge's team screen, with a header, a banner and two fragment pages in a
 * NonScrollViewPager that two tab rows switch between. onCreate reads a ChallengeInfoVO from the
 * "DATA" intent extra, builds the shared mFragments array and hands that object to both pages.
 * Each onResume fetches the challenge info again for the user's UID with type GROUP. On success
 * the new object goes to page A, and then either the pager is refreshed or, when the team creator
 * is empty, this screen is replaced by ChallengeGroupToGroupStart. onAttachFragment wires up pages
 * that the fragment manager recreates.
 */
package bodykey.challenge.ui.grouptogroup;

import android.content.Intent;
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
import bodykey.challenge.ui.ChallengeCommonDescription;
import bodykey.challenge.ui.graph.GraphDday;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ChallengeGroupToGroupStartTeam extends BaseActivity {


	private LinearLayout ll_tab_a;
	private LinearLayout ll_tab_b;
	private ImageButton btn_desc;

	private TextView tv_tab_a;
	private TextView tv_tab_b;
	private ImageView iv_tab_line_a;
	private ImageView iv_tab_line_b;

	private PagerAdapter mAdapter;
	private NonScrollViewPager viewPager;
	public BaseFragment[] mFragments;

	private ChallengeInfoVO teamInfoData;

	private TextView tv_main_ui_challengeinfo_title;
	private TextView tv_main_ui_challengeinfo_subtitle;
	private GraphDday graph_main_ui_maindash_adapter_dday;

	private ImageView iv_banner;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log( getClass() );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.challenge_group_to_group_start_team );

		// The lines below use teamInfoData without a null check, so the launching intent must
		// carry a ChallengeInfoVO under "DATA".
		teamInfoData = (ChallengeInfoVO)getIntent().getSerializableExtra("DATA");

		tv_main_ui_challengeinfo_title = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_title);
		tv_main_ui_challengeinfo_subtitle = (TextView)findViewById(R.id.tv_main_ui_challengeinfo_subtitle);
		graph_main_ui_maindash_adapter_dday = (GraphDday)findViewById(R.id.graph_main_ui_maindash_adapter_dday);
		graph_main_ui_maindash_adapter_dday.setVisibility(View.GONE);

		// When the challenge title equals the generic team title string, the title view is left
		// blank; any other title is shown unchanged.
		tv_main_ui_challengeinfo_title.setText( teamInfoData.getChallengeTitle().equals( getString( R.string.bodykeychallengeapp_challenge_ui_team_title ) ) ? "" : teamInfoData.getChallengeTitle() );
		tv_main_ui_challengeinfo_subtitle.setText( teamInfoData.getChallengeSubtitle() );


		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		Util.setDownloadImg2(mContext, teamInfoData.BannerImage, iv_banner, R.drawable.test_layer);

		btn_desc = (ImageButton) findViewById(R.id.btn_desc);
		btn_desc.setVisibility(View.GONE);
		LinearLayout li_desc = (LinearLayout) findViewById(R.id.li_desc);
		li_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 이벤트발생시 액션
				try {
					// The header text is read at click time, so the description screen gets
					// whatever the header shows at that moment; any exception here is only logged
					// and no screen opens.
					teamInfoData.navigationTitle = ((TextView)findViewById( R.id.tv_common_ui_header_title )).getText().toString();
					CommonFc.log("title: " + teamInfoData.navigationTitle);
					Intent intent = new Intent();
					intent.putExtra("DATA", teamInfoData);
					intent.setClass(mContext, ChallengeCommonDescription.class);
					startActivity(intent);
				} catch(Exception e) {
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

		// Adapter 세팅
		mFragments = new BaseFragment[2];
		// The index each page is constructed with matches its slot in mFragments, and
		// onPageSelected and getItem rely on that when they index the array by pager position.
		mFragments[0] = new GroupToGroup_Start_Team_Pager_A_View(0);
		mFragments[1] = new GroupToGroup_Start_Team_Pager_B_View(1);

		((GroupToGroup_Start_Team_Pager_A_View)mFragments[0]).mBaseActivity = this;
		((GroupToGroup_Start_Team_Pager_A_View)mFragments[0]).teamInfoData = teamInfoData;

		((GroupToGroup_Start_Team_Pager_B_View)mFragments[1]).mBaseActivity = this;
		((GroupToGroup_Start_Team_Pager_B_View)mFragments[1]).data = teamInfoData;

		// The adapter builds no pages of its own; it serves the instances stored in mFragments.
		mAdapter = new PagerAdapter(getSupportFragmentManager());

		//Pager 설정
		viewPager = (NonScrollViewPager) findViewById(R.id.viewPager);
		// A limit of 2 keeps both pages alive whichever one is showing, so switching tabs does not
		// tear down a page's views.
		viewPager.setOffscreenPageLimit( 2 );
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Position 0 gives tab A opaque white text (0xffffffff) and a visible underline,
				// and dims tab B to white at 0x66 alpha with its underline hidden; any other
				// position reverses this.
				if( position == 0 ) {
					tv_tab_a.setTextColor( 0xffffffff );
					tv_tab_b.setTextColor( 0x66ffffff );

					iv_tab_line_a.setVisibility( View.VISIBLE );
					iv_tab_line_b.setVisibility( View.INVISIBLE );

				} else {
					tv_tab_a.setTextColor( 0x66ffffff );
					tv_tab_b.setTextColor( 0xffffffff );

					iv_tab_line_a.setVisibility( View.INVISIBLE );
					iv_tab_line_b.setVisibility( View.VISIBLE );
				}

				// The newly selected page reloads each time it becomes current, including when a
				// tab click changes the page.
				mFragments[position].reload();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


		// 텝 A
		ll_tab_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tab click only moves the pager; the tab highlighting and the reload happen in
				// onPageSelected.
				viewPager.setCurrentItem( 0, true );
			}
		});
		// 텝 B
		ll_tab_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem( 1, true );
			}
		});

		setTitle();

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Runs before the page's onCreateView, also for pages restored after recreation, which
		// come back without their fields and build their views before the pager hands them out.
		ChallengeInfoVO extra = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		// Only fields that are still null are filled, so the pages built in onCreate keep the
		// object they were given, while restored pages get the intent extra and not any later
		// server result.
		if (fragment instanceof GroupToGroup_Start_Team_Pager_A_View) {
			GroupToGroup_Start_Team_Pager_A_View page = (GroupToGroup_Start_Team_Pager_A_View) fragment;
			page.mBaseActivity = this;
			if (page.teamInfoData == null) page.teamInfoData = extra;
		} else if (fragment instanceof GroupToGroup_Start_Team_Pager_B_View) {
			GroupToGroup_Start_Team_Pager_B_View page = (GroupToGroup_Start_Team_Pager_B_View) fragment;
			page.mBaseActivity = this;
			if (page.data == null) page.data = extra;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs each time the activity comes to the front, including on return from the
		// description screen, so the data is fetched again every time.
		requestGetChallengeInfo();

	}
	private void requestGetChallengeInfo(){
		// The dialog opened here is closed first thing in the handler, whether the request
		// succeeds or fails.
		loadingDialogOpen();

		JSONObject input = new JSONObject();
		try {
			// putOpt skips a null value, so a missing UID drops the key rather than sending null;
			// a JSON error here is only logged and the request is still sent.
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			// 챌린지 테입 추가
			input.putOpt("ChallengeType", "GROUP");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The Handler has no explicit Looper, so it binds to the calling thread's looper, which is
		// the main thread when called from onResume; msg.obj must be a ClsResponseCode.
		ClsMainUrl.GetChallengeInfo(new Handler() {
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode)msg.obj;
				// isSuccess reports the outcome of the call itself; the reply body has its own
				// IsSuccess flag, which is checked in requestGetChallengeInfoSuccess.
				if(response.isSuccess()){
					requestGetChallengeInfoSuccess(response);
				}else{
					Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	private void requestGetChallengeInfoSuccess(ClsResponseCode response){
		// The body must be JSON with IsSuccess, Data and ErrorMsg keys; getString throws if any of
		// them is missing, and the catch at the end only logs it, leaving the screen as it was.
		StringBuilder stringBuilder = (StringBuilder)response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString( "IsSuccess" );
			String data = jObj.getString( "Data" );
			String errorMsg = jObj.getString( "ErrorMsg" );

			// IsSuccess is compared as the string "true", and Data is parsed into a
			// ChallengeInfoVO with Gson.
			if ( "true".equals( isSuccess ) ) {
				Gson gson = new Gson();

				final ChallengeInfoVO ChallengeListData = gson.fromJson(data, ChallengeInfoVO.class);

				CommonFc.log(data);

				Intent intent = new Intent();
				intent.putExtra("DATA", ChallengeListData);
				CommonFc.log("join state: " + ChallengeListData.getJoinState());


				((GroupToGroup_Start_Team_Pager_A_View)mFragments[0]).teamInfoData = ChallengeListData;

				// Only page A receives the new object. A null creator is not equal to "", so it
				// falls through to the pager refresh.
				if("".equals(ChallengeListData.getTeamCreator())){
					try{
						//팀리스트로 이동 팀이 없을경우 보여줄 데이터가 없으므로
						Intent cintent = new Intent(this, ChallengeGroupToGroupStart.class);
						// SINGLE_TOP reuses an instance of the target only if it is already at the
						// top of the task; finish() then removes this screen from the back stack.
						cintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						cintent.putExtra("DATA", ChallengeListData);
						startActivity(cintent);
						finish();

					}catch (Exception e){
						e.printStackTrace();
					}

				}else{

					// getItemPosition returns POSITION_NONE, so this makes the pager treat every
					// page as removed and call getItem again, which returns the same instances and
					// shows page A with its updated field.
					mAdapter.notifyDataSetChanged();
				}


			} else {
				// Used when the body's IsSuccess is anything other than "true"; ErrorMsg is shown
				// through the shared error popup.
				CommonErrorCode.errorPopup( mContext, errorMsg );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the existing instance instead of creating one, so valid positions are only 0
			// and 1.
			return mFragments[position];
		}

		@Override
		public int getCount() {
			return mFragments == null ? 0 : mFragments.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed forces a full rebind on each notifyDataSetChanged.
			return POSITION_NONE;
		}

	}
}
