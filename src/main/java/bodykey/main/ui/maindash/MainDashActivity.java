/*
 * Hosts the main dashboard: a ViewPager of pages (home, challenge chooser, then one page per
 * challenge the user is in or has completed) with a row of indicator dots under it. Shortly after
 * creation, checkDB decides between the database download screen, the tutorial, or an automatic
 * band connection. On resume, the home figures come from a cached JSON copy or the server, and the
 * login info is requested again. A successful login response replaces the shared
 * BodykeyChallengeApp.MainData, rebuilds the page list and the pager through init, and shows any
 * pending result popups. The mType value recorded in onPause picks which page init reopens after
 * that rebuild.
 */
package bodykey.main.ui.maindash;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.BodykeyBaseActivity;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeChallengeInfoVO;
import bodykey.base.interfaces.ChallengeResultVO;
import bodykey.base.interfaces.ChallengeStateVO;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.interfaces.ChallengeVO;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.offline.OfflineSleepPrefer;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.rank.MykeyListActivity;
import bodykey.exercise.ui.offline.OfflineSportsPrefer;
import bodykey.main.popup.PopupAutoKeyDialog;
import bodykey.main.popup.PopupCheerUpDialog;
import bodykey.main.popup.PopupCongraturationDialog;
import bodykey.main.popup.PopupDrawDialog;
import bodykey.main.popup.PopupLevelUpDialog;
import bodykey.main.ui.mainmenu.MainMenu;
import bodykey.main.ui.notification.Notification;
import bodykey.main.ui.tutorial.TutorialStep1;

import com.dornetra.taiwan.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainDashActivity extends BodykeyBaseActivity implements OnClickListener {

	/**
	 * The activity itself, kept as the context for preferences, toasts, dialogs and network
	 * callbacks.
	 */
	private Context mContext;

	/**
	 * Request code for DBdownloadActivity; onActivityResult continues the start-up flow when this
	 * code returns.
	 */
	private final int DBDOWN = 10001;
	/**
	 * Request code for the Notification screen; only a RESULT_OK reply with a "MODE" extra acts on
	 * the pager.
	 */
	private final int NOTI = 10002;

	/**
	 * Replaced by a new adapter on every init call, so any fragment reference taken from an older
	 * adapter belongs to a discarded page set.
	 */
	private MainDashFragmentAdapter mFragementAdapter;
	private ViewPager mPager;
	private LinearLayout llViewPagerIndicator;
	/**
	 * Index of the page last reported by onPageSelected; setCurrentIndicator lights this dot and
	 * onPause maps this page to mType.
	 */
	private int mCurrentPage = 0;
	/**
	 * One dot per adapter page, recreated in init; setCurrentIndicator relies on its length
	 * matching the adapter count.
	 */
	private ImageView[] ivIndicator;

	private MainDashConnectDialog mDialog;
	private ImageView IvMainConnect;
	private RelativeLayout rlNotice;
	private TextView tvNotice;
	private boolean isFirst = true;

	/**
	 * Page kind recorded in onPause ("main", "team", "SINGLE", "ONE", "COMMUNITY", "GROUP",
	 * "TEAM") and used by init to reopen that page; "main" makes the first build open page 0.
	 */
	private String mType = "main";
	/**
	 * Copied from the challenge state in onResume and consumed once, when page 1 is next selected,
	 * so the chooser can resume the pending step.
	 */
	private boolean mIsRestart = false;
	/**
	 * Page descriptors from MainData, read in init; its size bounds which selected pages get a
	 * refresh in onPageSelected.
	 */
	private ArrayList<ChallengeChallengeInfoVO> myChallengeInfo;
	/**
	 * Pending state string, from the challenge state on resume or from the notification screen's
	 * "MODE" extra; cleared after delivery to a fragment.
	 */
	private String mChallengeState = "";
	/**
	 * True after the notification screen returns OK, so the next selection of page 1 passes
	 * mChallengeState to the chooser.
	 */
	private boolean mNoti = false;

	/**
	 * Set when a band sync is started; the next successful login response returns the pager to
	 * page 0 and clears it.
	 */
	private boolean mBand = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash);
		CommonFc.SetResources(mContext);

		// 노티바를 다 지워준다
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		// The static MainData can be empty after the process is recreated, so the copy saved under
		// "SAVEINFO" is put back before any code reads it.
		if (savedInstanceState != null && savedInstanceState.getSerializable("SAVEINFO") != null) {
			BodykeyChallengeApp.MainData = (ChallengeVO) savedInstanceState.getSerializable("SAVEINFO");
		}

		((TextView) findViewById(bodykey.base.R.id.tv_common_ui_header_title))
				.setText(bodykey.base.R.string.bodykeychallengeapp_challenge_ui_maindash_title);
		ImageView btnHeaderMenu = (ImageView) findViewById(bodykey.base.R.id.btn_common_ui_header_menu);
		btnHeaderMenu.setVisibility(View.VISIBLE);
		btnHeaderMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickMenu();
			}
		});

		ImageView btnHeaderBack = (ImageView) findViewById(bodykey.base.R.id.btn_common_ui_header_back);
		btnHeaderBack.setVisibility(View.GONE);

		rlNotice = (RelativeLayout) findViewById(bodykey.base.R.id.rlNotice);
		rlNotice.setVisibility(View.VISIBLE);
		rlNotice.setOnClickListener(this);

		tvNotice = (TextView) findViewById(bodykey.base.R.id.tvNotice);

		llViewPagerIndicator = (LinearLayout) findViewById(R.id.ll_main_ui_maindash_indicator);
		mPager = (ViewPager) findViewById(R.id.vpager_main_ui_maindash);
		// Keeps up to seven pages on each side of the current one attached, so pages away from the
		// visible one are not torn down while the user swipes.
		mPager.setOffscreenPageLimit(7);
		IvMainConnect = (ImageView) findViewById(R.id.IvMainConnect);

		// 내부 DB가 최신인지 체크하고, 아니면 다운로드 화면으로 이동한다
		android.os.Handler checkDBHandler = new android.os.Handler();
		// Runs once, 500 ms after onCreate, on this thread's message queue.
		checkDBHandler.postDelayed(new Runnable() {

			public void run() {
				checkDB();
			}
		}, 500);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved under the same "SAVEINFO" key that onCreate reads back.
		if (BodykeyChallengeApp.MainData != null) {
			outState.putSerializable("SAVEINFO", BodykeyChallengeApp.MainData);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The "userId" key is among the values that inbodySetting puts into the login bundle.
		// Until that has run, no dashboard fetch is made.
		if (DataCenter.getInstance().getLoginInfo().containsKey("userId")) {
			CallDashBoardData(true);
		}
		if (BodykeyChallengeApp.MainData != null) {
			// needChange is raised by onClickMainConnect. It is cleared once the restart data is
			// copied and the chooser has reloaded, so the next resume does not repeat this.
			if (BodykeyChallengeApp.MainData.getChallengeState().isNeedChange()) {
				mIsRestart = BodykeyChallengeApp.MainData.getChallengeState().isRestart();
				mChallengeState = BodykeyChallengeApp.MainData.getChallengeState().getRestartState();

				// The challenge chooser (page 1) reloads the five challenge states.
				Fragment fm = mFragementAdapter != null ? mFragementAdapter.getRegisteredFragment(1) : null;// team
				// The instanceof test also skips the reload when the adapter has not been built
				// yet and fm is null.
				if (fm instanceof MainDashChallengeFragment) {
					((MainDashChallengeFragment) fm).requestGetAllChallengeState();
				}

				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(false);

			}
			// Runs on every resume while MainData exists. Its success handler calls init, so the
			// whole pager is rebuilt each time.
			requestGetLoginInfo();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records the visible page's kind so init can reopen it after the rebuild. The chooser
		// maps to lowercase "team" and the team challenge to "TEAM". If no class matches, mType
		// keeps its old value.
		if (mFragementAdapter != null && mFragementAdapter.getCount() > 0) {
			Fragment fm = mFragementAdapter.getRegisteredFragment(mCurrentPage);

			if (fm instanceof MainDashChallengeFragment) {
				mType = "team";
			} else if (fm instanceof MainDashSingleFragment) {
				mType = "SINGLE";
			} else if (fm instanceof MainDashOneToOneFragment) {
				mType = "ONE";
			} else if (fm instanceof MainDashCommunityFragment) {
				mType = "COMMUNITY";
			} else if (fm instanceof MainDashGroupToGroupFragment) {
				mType = "GROUP";
			} else if (fm instanceof MainDashTeamFragment) {
				mType = "TEAM";
			} else if (fm instanceof MainDashFragment) {
				mType = "main";
			}

		}
	}

	/**
	 * Requires MainData to hold the challenge list built in GetLoginInfoSuccess; it is called only
	 * from there.
	 */
	private void init() {

		mFragementAdapter = new MainDashFragmentAdapter(getSupportFragmentManager(), mContext);
		myChallengeInfo = BodykeyChallengeApp.MainData.getChallengeInfo();

		// The badge shows the notice count only when it is above zero, e.g. "3" shows 3 and "0"
		// hides the number.
		int mNoticeCount = Util.strToInt(BodykeyChallengeApp.MainData.getUserInfo().getNoticeCount());
		if (mNoticeCount > 0) {
			rlNotice.setVisibility(View.VISIBLE);
			tvNotice.setVisibility(View.VISIBLE);
			tvNotice.setText("" + mNoticeCount);
		} else {
			tvNotice.setVisibility(View.GONE);
		}

		mFragementAdapter.setData(myChallengeInfo);
		mPager.setAdapter(mFragementAdapter);
		mPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				setCurrentIndicator();

				// The band connect button appears only on the home page.
				if (position == 0) {
					IvMainConnect.setVisibility(View.VISIBLE);
				} else {
					IvMainConnect.setVisibility(View.GONE);
				}

				// The home page and a position equal to the list size get no refresh call.
				if (position != 0 && position != myChallengeInfo.size()) {
					Fragment fm = null;
					// A pending restart is handed to the chooser once, and both fields are reset
					// so later swipes to page 1 do not repeat it.
					if (mIsRestart && position == 1) {
						fm = mFragementAdapter.getRegisteredFragment(mCurrentPage);
						((MainDashChallengeFragment) fm).restartChallengeState(mChallengeState);
						mIsRestart = false;
						mChallengeState = "";

					} else if (mNoti && position == 1) {
						fm = mFragementAdapter.getRegisteredFragment(mCurrentPage);
						((MainDashChallengeFragment) fm).restartChallengeState(mChallengeState);
						mNoti = false;
					} else {

						// Other pages refetch their own dashboard. The one-to-one, group and
						// community pages also receive the pending state, which is then cleared so
						// it is delivered once.
						fm = mFragementAdapter.getRegisteredFragment(mCurrentPage);

						if (fm != null) {
							if (fm instanceof MainDashSingleFragment) {
								((MainDashSingleFragment) fm).requestGetChallengeDashboad();
							}
							if (fm instanceof MainDashTeamFragment) {
								((MainDashTeamFragment) fm).requestGetChallengeDashboad();
							}
							if (fm instanceof MainDashOneToOneFragment) {
								((MainDashOneToOneFragment) fm).requestGetChallengeDashboad(mChallengeState);
								mChallengeState = "";
							}
							if (fm instanceof MainDashGroupToGroupFragment) {
								((MainDashGroupToGroupFragment) fm).requestGetChallengeDashboad(mChallengeState);
								mChallengeState = "";
							}
							if (fm instanceof MainDashCommunityFragment) {
								((MainDashCommunityFragment) fm).requestGetChallengeDashboad(mChallengeState);
								mChallengeState = "";
							}

						}
					}

				}

			}
		});

		// 탭쪽 아이콘 바인딩
		llViewPagerIndicator.removeAllViews();
		int dotsCount = mFragementAdapter.getCount(); // 페이지수
		ivIndicator = new ImageView[dotsCount];

		LayoutParams dots_lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 8 on the left and right of each dot.
		dots_lp.setMargins(8, 0, 8, 0);

		for (int i = 0; i < dotsCount; i++) {
			ivIndicator[i] = new ImageView(this);
			ivIndicator[i].setImageResource(R.drawable.maindash_flip_off);
			ivIndicator[i].setLayoutParams(dots_lp);

			llViewPagerIndicator.addView(ivIndicator[i]);
		}

		// Only the first dot is lit here; GetLoginInfoSuccess later calls setCurrentIndicator or
		// moves the pager so the dot matches the page.
		ivIndicator[0].setImageResource(R.drawable.maindash_flip_on);

		// The adapter lookup is overridden for the two fixed pages: "main" is page 0 and "team"
		// (the chooser) is page 1. For example, mType "SINGLE" uses getPosition("SINGLE").
		int position = mFragementAdapter.getPosition(mType);

		if (mType.equals("main")) {
			position = 0;
		} else if (mType.equals("team")) {
			position = 1;
		}

		if (position == 0) {
			IvMainConnect.setVisibility(View.VISIBLE);
		} else {
			IvMainConnect.setVisibility(View.GONE);
		}

		mPager.setCurrentItem(position);

	}

	/**
	 * The cached copy is used only when nothing has flagged it stale and it was fetched today. If
	 * the last fetch date is yesterday, or onClickMainConnect set the update flag, the data comes
	 * from the server.
	 */
	public void CallDashBoardData(boolean isLoading) {

		boolean isUpdateDashboard = OfflineHomePrefer.isHomeDashboardUpdate(MainDashActivity.this);
		String lastDashoardDate = OfflineHomePrefer.getHomeDashboardLastDate(this);
		String todayDate = Util.getTodayYYYYMMDD();

		CommonFc.log("CallDashBoardData : " + isUpdateDashboard + " " + todayDate);

		if ((isUpdateDashboard == false) && todayDate.equals(lastDashoardDate)) {
			CallDashBoardDataFromPrefer();
		} else {
			CallDashBoardDataFromServer(isLoading);
		}
	}

	public void updateViewPager() {
	}

	/**
	 * When isLoading is true, a loading dialog is opened here; the response handler closes it in
	 * both outcomes.
	 */
	private void CallDashBoardDataFromServer(boolean isLoading) {
		CommonFc.log("getDashboard from Server");
		if (isLoading) {
			CommonFc.loadingDialogOpen(MainDashActivity.this);
		}

		JSONObject jobject = new JSONObject();
		try {
			jobject.putOpt("uid", NemoPreferManager.getMyUID(getBaseContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The Handler is created on the calling thread, the main thread from onResume, so the
		// response is handled there and may touch views.
		InbodyMainUrl.AmwaySEA_GetHomeData(new android.os.Handler() {
			public void handleMessage(android.os.Message msg) {

				CommonFc.loadingDialogClose();

				InbodyResponseCode res = (InbodyResponseCode) msg.obj;

				if (res.isSuccess()) {
					StringBuilder data = (StringBuilder) res.getData();
					CommonFc.log("responese = " + data.toString());
					JSONObject jObject;
					try {
						jObject = new JSONObject(data.toString());

						resDashboardSuccess(jObject);

						// The cache, the cleared update flag and today's date are written only
						// after setDashboard succeeds. A JSONException from a missing key skips
						// all three, so the next call fetches again.
						OfflineHomePrefer.setHomeDashboardContent(mContext, jObject.toString());
						OfflineHomePrefer.setHomeDashboardUpdate_false(mContext);
						OfflineHomePrefer.setHomeDashboardLastDate(mContext, Util.getTodayYYYYMMDD());

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// On a network failure, the last cached JSON is applied instead; a missing or
					// unparsable cache is only logged, and the toast is shown in both cases.
					try {
						resDashboardFail();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jobject);

	}

	private void resDashboardSuccess(JSONObject jObject) throws NumberFormatException, JSONException {
		setDashboard(jObject);
	}

	private void resDashboardFail() throws JSONException {
		CommonFc.log("getDashboard from Prefer because Network Fail");
		String mSavedDashboard = OfflineHomePrefer.getHomeDashboardContent(MainDashActivity.this);
		JSONObject jObject = new JSONObject(mSavedDashboard);
		setDashboard(jObject);
	}

	private void CallDashBoardDataFromPrefer() {
		CommonFc.log("HomeActivity", "getDashboard from Prefer");
		String mSavedDashboard = OfflineHomePrefer.getHomeDashboardContent(MainDashActivity.this);

		JSONObject jObject;
		try {
			jObject = new JSONObject(mSavedDashboard);
			setDashboard(jObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDashboard(JSONObject jObject) throws NumberFormatException, JSONException {

		// "Walk" 값이 없으면 예외를 던진다
		jObject.getInt("Walk");

		// Missing "WalkGoal" throws before any preference is written.
		int nWalkGoal = jObject.getInt("WalkGoal");

		float fBMR = 0f;
		// BMR is optional: a missing or non-numeric value leaves 0. The fraction is then dropped,
		// so "1523.7" is stored as "1523".
		try {
			fBMR = Float.parseFloat(jObject.getString("BMR"));

		} catch (Exception e) {

		}

		int nBMR = (int) fBMR;

		DataCenter.getInstance().setUserBMR(String.valueOf(nBMR));

		NemoPreferManager.setMyBMR(mContext, String.valueOf(nBMR));

		// A missing goal key throws here, after BMR is saved but before the walk goal and
		// challenge fields are written.
		NemoPreferManager.setExeGoal(mContext, jObject.getString("ExeGoalKcal"));
		NemoPreferManager.setFoodGoal(mContext, jObject.getString("FoodKcalGoal"));

		NemoPreferManager.setWalkGoal(mContext, String.valueOf(nWalkGoal));

		// The band goal mirrors the walk goal only when a device is registered, meaning UseInLab
		// is not empty.
		if (!NemoPreferManager.getUseInLab(mContext).isEmpty()) {
			NemoPreferManager.setInBodyBandGoal(this, "" + nWalkGoal);
		}

		setDashboardBodykey(jObject);
	}

	private void setDashboardBodykey(JSONObject jObject) throws JSONException {
		// Every one of the eleven keys is read before anything is stored, so a missing key throws
		// and none of the ten stored values change. "BodyFatLost" is only required, not kept.
		String str_ChallengeID = jObject.getString("ChallengeID");
		String str_LeaderEmail = jObject.getString("LeaderEmail");
		String str_TotalMember = jObject.getString("TotalMember");
		String str_MiniumABO = jObject.getString("MiniumABO");
		String str_LifeKey = jObject.getString("LifeKey");
		String str_GroupID = jObject.getString("GroupID");
		String str_AssessmentDate = jObject.getString("AssessmentDate");
		String str_DDay = jObject.getString("DDay");
		jObject.getString("BodyFatLost");
		String str_ADANO = jObject.getString("ADANO");
		String str_Country = jObject.getString("Country");

		BodykeySeaPreferManager.setChallengeID(MainDashActivity.this, str_ChallengeID);
		BodykeySeaPreferManager.setLeaderEmail(MainDashActivity.this, str_LeaderEmail);
		BodykeySeaPreferManager.setTotalMember(MainDashActivity.this, str_TotalMember);
		BodykeySeaPreferManager.setMiniumABO(MainDashActivity.this, str_MiniumABO);
		BodykeySeaPreferManager.setLifeKey(MainDashActivity.this, str_LifeKey);
		BodykeySeaPreferManager.setGroupID(MainDashActivity.this, str_GroupID);
		BodykeySeaPreferManager.setAssessmentDate(MainDashActivity.this, str_AssessmentDate);
		BodykeySeaPreferManager.setDDay(MainDashActivity.this, str_DDay);
		BodykeySeaPreferManager.setADANo(MainDashActivity.this, str_ADANO);
		BodykeySeaPreferManager.setCountry(MainDashActivity.this, str_Country);

		if (str_LifeKey == null || "".equals(str_LifeKey)) {

		} else {

		}

		if (str_DDay == null || "".equals(str_DDay)) {

		} else {

		}

		if (str_MiniumABO == null || "".equals(str_MiniumABO)) {

		} else {

		}
	}

	/*******************************************************************************************
	 * 내부 DB 체크후 없으면 다운로드 하는 프로세스
	 *************/
	private void checkDB() {

		// A local database needs an update when it has no version or when dateCompare of local
		// against server is below zero.
		String strFoodDB_Version = NemoPreferManager.getFoodDb(mContext);
		String strExeDB_Version = NemoPreferManager.getExeDb(mContext);

		String strServerFoodDB_Version = NemoPreferManager.getFoodServerDbVersion(mContext);
		String strServerExeDB_Version = NemoPreferManager.getExeServerDbVersion(mContext);

		Boolean bIsNeedFoodDBUpdate = false;
		Boolean bIsNeedExeDBUpdate = false;

		if (strFoodDB_Version != null && strFoodDB_Version.isEmpty() != true) {
			bIsNeedFoodDBUpdate = CommonFc.dateCompare(strFoodDB_Version, strServerFoodDB_Version) < 0;
		} else {
			bIsNeedFoodDBUpdate = true;
		}

		if (strExeDB_Version != null && strExeDB_Version.isEmpty() != true) {
			bIsNeedExeDBUpdate = CommonFc.dateCompare(strExeDB_Version, strServerExeDB_Version) < 0;
		} else {
			bIsNeedExeDBUpdate = true;
		}

		// This counts as the first launch today when no date is stored or the stored date differs
		// from today.
		String strAppLaunchedDate = NemoPreferManager.getAppLaunchLastDate(mContext);
		String strTodayDate = Util.getTodayYYYYMMDD();
		Boolean bAppFirstLaunchedToday = false;

		if (strAppLaunchedDate != null && !strAppLaunchedDate.isEmpty() && strAppLaunchedDate.equals(strTodayDate) == true) {
			bAppFirstLaunchedToday = false;
		} else {
			bAppFirstLaunchedToday = true;
		}

		// Today is stored before the decision, so any later check on the same day sees a repeat
		// launch. The download runs only when an update is needed and this is the first launch
		// today. An outdated database found on a second launch is skipped until tomorrow.
		NemoPreferManager.setAppLaunchLastDate(mContext, strTodayDate);

		// DB 업데이트가 필요 없거나 오늘 첫 실행이 아니면 다음 화면으로 넘어간다.
		if ((bIsNeedExeDBUpdate == false) && (bIsNeedFoodDBUpdate == false)
				|| (bAppFirstLaunchedToday == false)) {
			// A tutorial flag of "true" goes straight to auto-connect; any other value opens the
			// tutorial, tagged as coming from the main screen.
			if ("true".equals(NemoPreferManager.getTutorial(mContext))) {
				autoConnect();
			} else {
				Intent mIntent = new Intent(this, TutorialStep1.class);
				mIntent.putExtra("FROM", "MAIN");
				startActivity(mIntent);
			}
		} else {
			Intent mIntent = new Intent(this, DBdownloadActivity.class);
			// The result comes back as DBDOWN, and onActivityResult then takes the same tutorial
			// or auto-connect branch as above.
			startActivityForResult(mIntent, DBDOWN);
		}
	}

	private void setCurrentIndicator() {
		// All dots are reset before one is lit, so mCurrentPage must be a valid index into
		// ivIndicator.
		for (int i = 0; i < mFragementAdapter.getCount(); i++) {
			ivIndicator[i].setImageResource(R.drawable.maindash_flip_off);
		}

		ivIndicator[mCurrentPage].setImageResource(R.drawable.maindash_flip_on);
	}

	private void onClickMenu() {

		MainMenu mDialog = new MainMenu(this);
		mDialog.show();

		// Records a menu-open event; the header menu button reaches this through its own listener
		// set in onCreate.
		CommonFc.sendEventTricker(mContext, "Evt_MainDash_Menu");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		// The header menu button has its own listener, so this case does nothing and only the
		// notice area acts here.
		case bodykey.base.R.id.btn_common_ui_header_menu:

			break;

		case bodykey.base.R.id.rlNotice:

			onClickNotification();
			break;

		}
	}

	/**
	 * Works only when a device is configured, and is also called with null from autoConnect. It
	 * marks the home dashboard, challenge state, sports chart and sleep caches as stale so the
	 * following fetches go to the server.
	 */
	public void onClickMainConnect(View v) {

		if (CommonFc.isSettingDevice(mContext)) {

			DEVICE_NAME = "InBodyBand";

			OfflineHomePrefer.setHomeDashboardUpdate_true(this);

			BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);

			OfflineSportsPrefer.setChartDataContentUpdate_true(this);
			OfflineSportsPrefer.setChartDataContentUpdate_true(this);
			OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
			OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);

			// Maps the stored device type to the base activity's fields: "InLab" gives newInLab
			// false with an empty SubName; "InLab2" and "InLab3" give true with that name; any
			// other value gives "InBodyBand".
			if ("InLab".equals(NemoPreferManager.getInLabType(mContext))) {
				newInLab = false;
				SubName = "";
			} else if ("InLab2".equals(NemoPreferManager.getInLabType(mContext))) {
				newInLab = true;
				SubName = "InLab2";
			} else if ("InLab3".equals(NemoPreferManager.getInLabType(mContext))) {
				newInLab = true;
				SubName = "InLab3";
			} else {
				newInLab = true;
				SubName = "InBodyBand";
			}

			setAppDebugLog("Band Data Sync", "Click Data Sync ON Main Dash");

			// A debug log entry is sent first, then the "Step" message; mBand makes the next login
			// response return to the home page.
			sendMessage("Step", "");

			mBand = true;

		}

	}

	@Override
	public void callChartData() {

		CommonFc.log("callChartData");

		// Refreshes the dashboard figures with a loading dialog and requests the login info again,
		// which rebuilds the pager.
		CallDashBoardData(true);
		requestGetLoginInfo();

	}

	@Override
	public void callAutoMessage(boolean isConnected) {
		CommonFc.log("callAutoMessage" + isConnected);
	}

	private long finalBackTime; // 물리버튼 2초이내 2번 누를시 종료

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// For example, presses 1500 ms apart close the app. The first press compares against the
		// initial 0, so it only shows the toast and records the time.
		if (now - finalBackTime < 2000) {
			finishApp();
		} else {
			finalBackTime = now;
			toastShort(bodykey.base.R.string.common_back_appclose);
		}
	}

	/** 앱 종료시 호출하는 함수입니다. */
	@Override
	public void finishApp() {

		// The cache is cleared first because killProcess ends the process at once, and no later
		// lifecycle callback would run.
		clearAppCache(null);

		Log.d("BaseActivity", "Exit by killProcess");
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * 앱 종료시 캐시 파일을 삭제하는 함수입니다.
	 */
	@Override
	public void clearAppCache(File dir) {
		// Null means the app cache directory. Subdirectories are entered recursively and their
		// files deleted; the directories themselves remain.
		if (dir == null)
			dir = this.getCacheDir();
		if (dir == null)
			return;

		File[] children = dir.listFiles();

		for (int i = 0; i < children.length; i++) {
			if (children[i].isDirectory()) {
				clearAppCache(children[i]);
			} else {
				children[i].delete();
			}
		}

	}

	@Override
	public void toastShort(int resId) {
		toast((String) this.getText(resId), Toast.LENGTH_SHORT);
	}

	@Override
	public void toast(String message, int duration) {
		// Tries the stored context, then the activity, then the application context; each failure
		// is printed before the next attempt.
		try {
			Toast toast = Toast.makeText(mContext, "" + message, duration);
			toast.show();
		} catch (Exception e0) {
			e0.printStackTrace();
			try {
				Toast toast = Toast.makeText(this, "" + message, duration);
				toast.show();
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					Toast toast = Toast.makeText(getApplicationContext(), "" + message, duration);
					toast.show();
				} catch (Exception e2) {
					e2.printStackTrace();

				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a download, the flow continues whatever the result code was.
		if (requestCode == DBDOWN) {
			if ("true".equals(NemoPreferManager.getTutorial(mContext))) {
				autoConnect();
			} else {
				Intent mIntent = new Intent(this, TutorialStep1.class);
				mIntent.putExtra("FROM", "MAIN");
				startActivity(mIntent);
			}

		} else if (requestCode == NOTI) {
			// The returned "MODE" becomes the pending state, and moving to page 1 lets
			// onPageSelected pass it to the chooser.
			if (resultCode == RESULT_OK) {
				mNoti = true;
				mChallengeState = data.getStringExtra("MODE");
				goChallenge();
			}
		}
	}

	private void autoConnect() {

		String AutoInLab = NemoPreferManager.getAutoInLab(this);

		CommonFc.log("==================================================");
		CommonFc.log("auto connect > " + AutoInLab);
		CommonFc.log("==================================================");

		// An empty setting is stored as "true", but the local AutoInLab keeps the empty value, so
		// the stored default takes effect from the next call.
		if (AutoInLab.isEmpty()) {
			NemoPreferManager.setAutoInLab(this, "true");
		}

		// A non-empty UseInLab value means a device is registered; auto-connect needs that and an
		// AutoInLab of "true".
		boolean useInLab = NemoPreferManager.getUseInLab(this).isEmpty() != true;

		if (useInLab && "true".equals(AutoInLab)) {

			String strBandType = NemoPreferManager.getInBodyType(this);
			// Only the band type sets the fields here; other types are set inside
			// onClickMainConnect.
			if ("InBodyBand".equals(strBandType)) {
				newInLab = true;
				SubName = "InBodyBand";
			}

			// 저장된 체중이 있을 때만 자동 연결한다
			String myWeight = NemoPreferManager.getMyWeight(mContext);

			// The connect is triggered only when Util.isNotNull accepts the stored weight.
			if (Util.isNotNull(myWeight)) {

				onClickMainConnect(null);
			}
		}
	}

	public void goChallenge() {
		// Page 1 is always the challenge chooser, the second entry added in GetLoginInfoSuccess.
		mPager.setCurrentItem(1);
	}

	public void onClickNotification() {
		Intent intent = new Intent(MainDashActivity.this, Notification.class);
		// The reply arrives as NOTI in onActivityResult.
		startActivityForResult(intent, NOTI);
		CommonFc.sendEventTricker(mContext, "Evt_MainDash_Noti");
	}

	/**
	 * Needs MainData to be present. The phone number is sent without hyphens, e.g. "12-345"
	 * becomes "12345"; if reading it fails, the request goes out without TelHp.
	 */
	private void requestGetLoginInfo() {
		CommonFc.loadingDialogOpen(mContext);
		JSONObject jobject = new JSONObject();
		try {
			jobject.putOpt("TelHp", BodykeyChallengeApp.MainData.getUserInfo().getTelHp().replace("-", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.GetLoginInfo(new android.os.Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode res = (ClsResponseCode) msg.obj;

				if (res.isSuccess()) {
					GetLoginInfoSuccess(res);
				} else {
					Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jobject);
	}

	/**
	 * The response carries IsSuccess, Data and ErrorMsg. Data is a JSON string that Gson turns
	 * into a ChallengeVO, which replaces the shared MainData.
	 */
	private void GetLoginInfoSuccess(ClsResponseCode res) {
		StringBuilder data = (StringBuilder) res.getData();
		JSONObject jObject;
		try {
			jObject = new JSONObject(data.toString());
			String IsSuccess = jObject.getString("IsSuccess");
			String Data = jObject.getString("Data");
			String ErrorMsg = jObject.getString("ErrorMsg");

			if ("true".equals(IsSuccess)) {
				Gson gson = new Gson();
				ChallengeVO ChallengeData = gson.fromJson(Data, ChallengeVO.class);

				BodykeyChallengeApp.MainData = ChallengeData;

				ChallengeUserInfoVO UserInfo = ChallengeData.getUserInfo();

				// 키와 체중을 허용 범위 안으로 맞춘다.
				float height = Float.parseFloat(UserInfo.getHeight());
				float weight = Float.parseFloat(UserInfo.getWeight());

				// Height is kept within 90 to 200, e.g. 85 becomes 90. Weight is kept within 20 to
				// 250, but 0 stays 0 as unknown. Clamped values are written back in float form, so
				// 170 becomes "170.0".
				if (height < 90) {
					height = 90;
				}
				if (height > 200) {
					height = 200;
				}

				UserInfo.setHeight(String.valueOf(height));

				if (weight != 0 && weight < 20) {
					weight = 20;
				}
				if (weight > 250) {
					weight = 250;
				}

				// A weight of 0 is not rewritten, so the original string stays; inbodySetting
				// estimates a weight only when that string is exactly "0".
				if (weight != 0) {
					UserInfo.setWeight(String.valueOf(weight));
				}

				BodykeyChallengeApp.MainData.setUserInfo(UserInfo);

				/**
				 * 보여줘야하는 데이터 가공 여기서 해준다. 내가 참여하고 있는 챌린지 관리.
				 */
				ArrayList<ChallengeChallengeInfoVO> myChallengeInfo = BodykeyChallengeApp.MainData.getChallengeInfo();

				if (myChallengeInfo == null) {
					// 초기 데이터가 없음.
					myChallengeInfo = new ArrayList<ChallengeChallengeInfoVO>();
					// Stored back on MainData so init reads this same list.
					BodykeyChallengeApp.MainData.setChallengeInfo(myChallengeInfo);
				}
				ChallengeChallengeInfoVO mainInfo = new ChallengeChallengeInfoVO();
				mainInfo.setQuestList(ChallengeData.getQuestList());
				myChallengeInfo.add(mainInfo);

				ChallengeChallengeInfoVO challengeInfo = new ChallengeChallengeInfoVO();
				myChallengeInfo.add(challengeInfo);

				// The five checks run in a fixed order: SINGLE, TEAM, ONE, GROUP, COMMUNITY. A
				// null state string throws, and the outer catch then ends the method before init
				// runs.
				ChallengeStateVO mChallengeState = ChallengeData.getChallengeState();
				// 참여중이거나 완료된 챌린지를 추가한다.
				if (mChallengeState.getSingleChallengeState().equals("IN") || mChallengeState.getSingleChallengeState().equals("COMPLETE")) {
					ChallengeChallengeInfoVO challengeInfo2 = new ChallengeChallengeInfoVO();
					challengeInfo2.setChallengeType("SINGLE");
					myChallengeInfo.add(challengeInfo2);
				}
				if (mChallengeState.getTeamChallengeState().equals("IN") || mChallengeState.getTeamChallengeState().equals("COMPLETE")) {
					ChallengeChallengeInfoVO challengeInfo2 = new ChallengeChallengeInfoVO();
					challengeInfo2.setChallengeType("TEAM");
					myChallengeInfo.add(challengeInfo2);
				}
				if (mChallengeState.getOnetoOneState().equals("IN") || mChallengeState.getOnetoOneState().equals("COMPLETE")) {
					ChallengeChallengeInfoVO challengeInfo2 = new ChallengeChallengeInfoVO();
					challengeInfo2.setChallengeType("ONE");
					myChallengeInfo.add(challengeInfo2);
				}
				if (mChallengeState.getGrouptoGroupState().equals("IN") || mChallengeState.getGrouptoGroupState().equals("COMPLETE")) {
					ChallengeChallengeInfoVO challengeInfo2 = new ChallengeChallengeInfoVO();
					challengeInfo2.setChallengeType("GROUP");
					myChallengeInfo.add(challengeInfo2);
				}

				if (mChallengeState.getCommunityState().equals("IN") || mChallengeState.getCommunityState().equals("COMPLETE")) {
					ChallengeChallengeInfoVO challengeInfo2 = new ChallengeChallengeInfoVO();
					challengeInfo2.setChallengeType("COMMUNITY");
					myChallengeInfo.add(challengeInfo2);
				}

				// 회원정보를 인박셋팅해준다.
				inbodySetting();
				// 어탭터 바인딩
				init();
				// result를 보여준다.
				ArrayList<ChallengeResultVO> resultList = ChallengeData.getChallengeResult();
				// Each result gets its own popup, and an empty link is given a fixed default
				// before the popup is shown.
				if (!resultList.isEmpty()) {

					int size = resultList.size();
					for (int i = 0; i < size; i++) {
						ChallengeResultVO result = resultList.get(i);
						if (TextUtils.isEmpty(result.getLinkURL())) {
							result.setLinkURL("www.sample-app.example");
						}
						showResultPopup(result);
					}
				}

				// 밴드 동기화 후에는 첫 페이지로 이동
				if (mBand) {
					mPager.setCurrentItem(0);
					mBand = false;
				} else {
					// Without a band sync, the dots are resynced to the current page, and a
					// pending restart moves to the chooser, where onPageSelected delivers it.
					setCurrentIndicator();

					if (mIsRestart) {
						goChallenge();
					}
				}

			} else {
				// A reply with IsSuccess other than "true" shows the server's message, and the
				// pager is not rebuilt.
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
				return;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Copies the profile into the login bundle held by DataCenter and into preferences; the id and
	 * password come from preferences, not from the response.
	 */
	private void inbodySetting() {

		ChallengeUserInfoVO UserInfo = BodykeyChallengeApp.MainData.getUserInfo();

		Bundle mBundle = new Bundle();

		String strID = NemoPreferManager.getMyId(getBaseContext());
		String strPass = NemoPreferManager.getMyPass(getBaseContext());

		mBundle.putString("userId", strID);
		mBundle.putString("userPwd", strPass);
		mBundle.putString("userNickName", UserInfo.getNickName());
		mBundle.putString("userHeight", UserInfo.getHeight());
		mBundle.putString("userUID", UserInfo.getUID());
		mBundle.putString("userTelhp", UserInfo.getTelHp());
		String strWeight = UserInfo.getWeight();

		if ("0".equals(strWeight)) { // 체중이 0이면 키와 성별로 계산한다!

			// For example, a height of "170.0" gives 170 × 170 × 0.0022 = 63.58 for "M" and ×
			// 0.0021 = 60.69 for any other gender, before formatting with CommonFc.df.
			double dblHeight = Double.parseDouble(UserInfo.getHeight());
			double dblWeight = 0;
			if ("M".equals(UserInfo.getGender())) {
				dblWeight = dblHeight * dblHeight * 0.0022;
			} else {
				dblWeight = dblHeight * dblHeight * 0.0021;
			}
			strWeight = CommonFc.df.format(dblWeight);
		}

		mBundle.putString("userWeight", strWeight);
		mBundle.putString("userBMR", UserInfo.getBMR());
		mBundle.putString("userKcal", UserInfo.getExeKcal());
		mBundle.putString("userAge", UserInfo.getAge());
		mBundle.putString("userGender", UserInfo.getGender());
		mBundle.putString("userEmail", UserInfo.getEmail());
		mBundle.putString("ExeGoalKcal", UserInfo.getExeKcalGoal());
		mBundle.putString("FoodKcalGoal", UserInfo.getFoodKcalGoal());
		mBundle.putString("StepsGoal", UserInfo.getStepsGoal());

		DataCenter.getInstance().setLoginInfo(mContext, mBundle);

		// A null or empty value is stored as "0".
		if (UserInfo.getExeKcal() != null && UserInfo.getExeKcal() != "" && UserInfo.getExeKcal().equals("") == false) {
			DataCenter.getInstance().setExekcal(UserInfo.getExeKcal());
		} else {
			DataCenter.getInstance().setExekcal("0");
		}

		NemoPreferManager.setMasterCode(mContext, UserInfo.getMasterCode());
		NemoPreferManager.setMyAge(mContext, UserInfo.getAge());

		NemoPreferManager.setProfileImage(mContext, UserInfo.getProfileImage());
		NemoPreferManager.setMyEmail(mContext, UserInfo.getEmail());
	}

	/**
	 * Jumps to the first page whose fragment's simple class name matches the type. If nothing
	 * matches, the pager stays where it is; the match depends on the exact class names.
	 */
	public void setCurrentItem(String mType) {

		for (int i = 0; i < mFragementAdapter.getCount(); i++) {
			Fragment fm = mFragementAdapter.getItem(i);
			CommonFc.log("[" + i + "]" + fm.getClass().getSimpleName());
			if ("SINGLE".equals(mType) && "MainDashSingleFragment".equals(fm.getClass().getSimpleName())) {
				mPager.setCurrentItem(i);
				break;
			} else if ("TEAM".equals(mType) && "MainDashTeamFragment".equals(fm.getClass().getSimpleName())) {
				mPager.setCurrentItem(i);
				break;
			} else if ("COMMUNITY".equals(mType) && "MainDashCommunityFragment".equals(fm.getClass().getSimpleName())) {
				mPager.setCurrentItem(i);
				break;
			} else if ("ONE".equals(mType) && "MainDashOneToOneFragment".equals(fm.getClass().getSimpleName())) {
				mPager.setCurrentItem(i);
				break;
			} else if ("GROUP".equals(mType) && "MainDashGroupToGroupFragment".equals(fm.getClass().getSimpleName())) {
				mPager.setCurrentItem(i);
				break;
			}

		}

	}

	/**
	 * popup 화면 표시..
	 * 
	 * @param challengeResultVO
	 */
	private void showResultPopup(final ChallengeResultVO challengeResultVO) {

		CommonFc.log("resultType[" + challengeResultVO.getResultType() + "]");

		final ChallengeResultVO vo = challengeResultVO;
		// LOSTKEY and GAINKEY react only to their OK button, and their share button does nothing.
		// LEVELUP, DRAW and AUTOKEY mark the result read on any click. Any other type shows no
		// popup and is never marked read.
		if ("LOSTKEY".equals(challengeResultVO.getResultType())) {
			PopupCheerUpDialog mPopupDialog = new PopupCheerUpDialog(this, challengeResultVO);
			mPopupDialog.show();
			mPopupDialog.setClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					switch (id) {

					case R.id.btnShare:
						break;

					case bodykey.bodykey.R.id.btnOk:
						requestSetChallengeResult_Read(vo);
						break;

					default:
						break;
					}

				}
			});
		} else if ("GAINKEY".equals(challengeResultVO.getResultType())) {
			PopupCongraturationDialog mPopupDialog = new PopupCongraturationDialog(this, challengeResultVO);
			mPopupDialog.show();
			mPopupDialog.setClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					switch (id) {

					case R.id.btnShare:
						break;

					case bodykey.bodykey.R.id.btnOk:
						requestSetChallengeResult_Read(vo);
						break;

					default:
						break;
					}

				}
			});
		} else if ("LEVELUP".equals(challengeResultVO.getResultType())) {
			PopupLevelUpDialog mPopupDialog = new PopupLevelUpDialog(this, challengeResultVO);
			mPopupDialog.show();
			mPopupDialog.setClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					requestSetChallengeResult_Read(vo);
				}
			});
		} else if ("DRAW".equals(challengeResultVO.getResultType())) {
			PopupDrawDialog mPopupDialog = new PopupDrawDialog(this, challengeResultVO);
			mPopupDialog.show();
			mPopupDialog.setClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					requestSetChallengeResult_Read(vo);
				}
			});
		} else if ("AUTOKEY".equals(challengeResultVO.getResultType())) {
			PopupAutoKeyDialog mPopupDialog = new PopupAutoKeyDialog(this, challengeResultVO);
			mPopupDialog.show();
			mPopupDialog.setClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					requestSetChallengeResult_Read(vo);
				}
			});
		}
	}

	/**
	 * Sends the user's UID and the result id; the success reply is checked in
	 * requestSetChallengeResult_ReadSuccess.
	 */
	private void requestSetChallengeResult_Read(final ChallengeResultVO challengeResultVO) {
		CommonFc.loadingDialogOpen(mContext);
		JSONObject jobject = new JSONObject();
		try {
			jobject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jobject.putOpt("ResultID", challengeResultVO.getResultID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		InbodyMainUrl.SetChallengeResult_Read(new android.os.Handler() {
			public void handleMessage(android.os.Message msg) {

				CommonFc.loadingDialogClose();

				InbodyResponseCode res = (InbodyResponseCode) msg.obj;

				if (res.isSuccess()) {
					StringBuilder data = (StringBuilder) res.getData();
					OnScreenLog.log(null, "responese = " + data.toString());
					JSONObject jObject;
					try {
						jObject = new JSONObject(data.toString());
						requestSetChallengeResult_ReadSuccess(jObject, challengeResultVO);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jobject);
	}

	private void requestSetChallengeResult_ReadSuccess(JSONObject jObject, ChallengeResultVO challengeResultVO) {
		String IsSuccess;
		try {
			IsSuccess = jObject.getString("IsSuccess");
			String ErrorMsg = jObject.getString("ErrorMsg");

			// Once the read is accepted, an AUTOKEY result also opens the key list screen.
			if ("true".equals(IsSuccess)) {
				if ("AUTOKEY".equals(challengeResultVO.getResultType())) {
					Intent intent = new Intent(mContext, MykeyListActivity.class);
					mContext.startActivity(intent);

				}
			} else {
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 디버그용 로그를 서버에 남긴다.
	 * 
	 * @param _strActionName
	 * @param _strMessage
	 */
	private void setAppDebugLog(String _strActionName, String _strMessage) {

		// Sends the app version, device name, model and OS release with the action and note. The
		// reply is only logged, so a failure does not affect the sync that follows.
		String strAppVersion = getAppVersionName(this);
		String strDeviceName = getDeviceName();
		String strDeviceModel = android.os.Build.MODEL;
		String strDeviceVersion = android.os.Build.VERSION.RELEASE;
		String strActionName = _strActionName;

		JSONObject sendObject = new JSONObject();

		try {
			sendObject.putOpt("UID", NemoPreferManager.getMyUID(this));
			sendObject.putOpt("OS", "DeviceName : " + strDeviceName + ", DeviceModel : " + strDeviceModel + ", DeviceVersion : " + strDeviceVersion);
			sendObject.putOpt("AppVersion", strAppVersion);
			sendObject.putOpt("ActionName", strActionName);
			sendObject.putOpt("Note", _strMessage);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonFc.log("setAppDebugLog : REQ_MSG = " + sendObject.toString());

		InbodyMainUrl.SetAppDebugLog(new Handler() {

			@Override
			public void handleMessage(Message msg) {

				InbodyResponseCode res = (InbodyResponseCode) msg.obj;

				if (res.isSuccess()) {

					StringBuilder data = (StringBuilder) res.getData();
					CommonFc.log("SetSleepDataPost : responese = " + data.toString());
				} else {

					CommonFc.log("SetSleepDataPost : responese = " + res.getErrorMsg());
				}
			}
		}, sendObject);

	}

	private String getAppVersionName(Activity context) {
		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try {
			// The version name stays empty if the package lookup fails.
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	private String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		// Avoids repeating the maker: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
		// while model "X1" gives "Acme X1"; the match is case-sensitive.
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}
}
