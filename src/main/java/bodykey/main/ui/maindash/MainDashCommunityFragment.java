/*
 * Shows a summary card for the user's community challenge team and opens the matching detail
 * screen. requestGetChallengeDashboad fetches the dashboard, and GetChallengeDashboadSuccess
 * parses it into ChallengeData, which setData then draws. Tapping llarea, or passing "COMMUNITY"
 * to the dashboard request, calls requestGetChallengeInfo. Its reply is parsed and opens either
 * the completed or the in-progress community activity. The views bound in setLayout during
 * onCreateView must exist before any reply reaches setData.
 */
package bodykey.main.ui.maindash;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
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
import bodykey.challenge.ui.community.ChallengeCommunityComplete;
import bodykey.challenge.ui.community.ChallengeCommunityPlaying;

import com.dornetra.taiwan.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainDashCommunityFragment extends Fragment implements
		View.OnClickListener {
	private ImageView ivRank;
	private TextView title;
	private LayoutInflater mInflater;
	private ArrayList<ChallengeChallengeInfoVO> myChallenge;
	private int position = 0;
	int pbPosition = 0;
	private Context mContext;
	private TextView tvDday;
	private LinearLayout llme;
	private LinearLayout llarea;
	private ImageView ivSymbol;
	private LinearLayout llMember;
	private ImageView iv_complete;
	private ImageView ivProfile;
	private TextView tvNickName;
	private TextView tvSteps;
	private TextView tvRanking;
	private SeekBar sbMe;
	private ProgressBar pbMe;
	private Dialog progressDialog;
	/**
	 * Last parsed dashboard reply; setData reads it without a null check, so it must be assigned
	 * first.
	 */
	private ChallengeInfoDashboadVO ChallengeData;

	public MainDashCommunityFragment() {
	}

	/**
	 * mContext is only set by this constructor; onCreateView falls back to the host activity when
	 * the no-argument constructor was used.
	 */
	@SuppressLint("ValidFragment")
	public MainDashCommunityFragment(Context mContext,
			ArrayList<ChallengeChallengeInfoVO> myChallenge, int position) {
		this.mContext = mContext;
		this.myChallenge = myChallenge;
		this.position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		if (mContext == null) mContext = getActivity();
		View v = inflater
				.inflate(
						R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_community,
						null);
		// Kept so setData can inflate one row per team member after the network reply arrives.
		mInflater = inflater;
		BaseSetTitle.inFragment(this);
		setLayout(v);
		return v;
	}

	private void setLayout(View v) {
		ivRank = (ImageView) v
				.findViewById(R.id.iv_main_ui_maindash_adapter_rank);
		ivRank.setOnClickListener(this);
		title = (TextView) v
				.findViewById(R.id.tv_main_ui_maindash_adapter_title);
		title.setOnClickListener(this);
		tvDday = (TextView) v.findViewById(R.id.tv_main_ui_maindash_adapter_dday);
		llme = (LinearLayout) v.findViewById(R.id.llme);
		llme.setOnClickListener(this);
		llarea = (LinearLayout) v.findViewById(R.id.llarea);
		llarea.setOnClickListener(this);
		tvRanking = (TextView) v.findViewById(R.id.tvRanking);
		ivProfile = (ImageView) v.findViewById(R.id.ivProfile);

		tvNickName = (TextView) v.findViewById(R.id.tvNickName);
		tvSteps = (TextView) v.findViewById(R.id.tvSteps);
		sbMe = (SeekBar) v.findViewById(R.id.sbMe);
		// Returning true consumes every touch, so the seek bar only displays the user's position
		// and cannot be dragged.
		sbMe.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		pbMe = (ProgressBar) v.findViewById(R.id.pbMe);
		llMember = (LinearLayout) v.findViewById(R.id.llMember);
		iv_complete = (ImageView) v.findViewById(R.id.iv_complete);
		ivSymbol = (ImageView) v.findViewById(R.id.iv_main_ui_maindash_adapter_symbol);
	}

	/**
	 * Any exception here, such as a null JoinState or an empty member list, propagates to the try
	 * block in GetChallengeDashboadSuccess, where it is caught and printed.
	 */
	private void setData() {
		CommonFc.log("-----> "+ChallengeData.JoinState);
		if (ChallengeData.JoinState.equals("COMPLETE")) {
			iv_complete.setVisibility(View.VISIBLE);
		}
		else{
			iv_complete.setVisibility(View.GONE);
		}
		title.setText(ChallengeData.getTeamName());
		Util.setDownloadImg(mContext, ChallengeData.getTeamSymbol(), ivSymbol, R.drawable.image_community_default_no_image);
		String str_dday = String.format(
				mContext.getResources().getString(
						R.string.bodykeychallengeapp_challenge_ui_maindash_dday),
				ChallengeData.getStartDuration(), ChallengeData.getEndDuration());
		tvDday.setText(str_dday);
		// Cleared first so a repeated dashboard reply replaces the rows instead of appending
		// duplicates.
		llMember.removeAllViews();
		ArrayList<ChallengeInfoMemberVO> member = ChallengeData.getMemberList();
		// Starts at 1 because entry 0 is the current user, drawn separately below in the "me"
		// marker.
		for (int i = 1; i < member.size(); i++) {
			ChallengeInfoMemberVO mVO = member.get(i);
			View view = mInflater.inflate(
					R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_community_member, null);
			ImageView ivProfile = (ImageView) view.findViewById(R.id.ivProfile);
			Util.setDownloadImg(mContext, mVO.getProfileImage(), ivProfile, R.drawable.image_t_default_no_image);
			TextView tvpbPosition = (TextView) view.findViewById(R.id.tvNickName);
			tvpbPosition.setText(mVO.getNickName());
			// A step count of exactly "0" is shown as "-" rather than a number.
			if ("0".equals(mVO.getSteps())) {
				tvpbPosition = (TextView) view.findViewById(R.id.tvSteps);
				tvpbPosition.setText("-");
			} else {
				tvpbPosition = (TextView) view.findViewById(R.id.tvSteps);
				tvpbPosition.setText(mVO.getSteps());
			}

			String ranking = mVO.getRanking();
			// The teens are checked so 11, 12 and 13 get "th": "21" becomes "21st", "12" becomes
			// "12th", "113" becomes "113th", and "4" becomes "4th".
			if (ranking.endsWith("1") && !ranking.endsWith("11")) {
				ranking += "st";
			} else if (ranking.endsWith("2") && !ranking.endsWith("12")) {
				ranking += "nd";
			} else if (ranking.endsWith("3") && !ranking.endsWith("13")) {
				ranking += "rd";
			} else {
				ranking += "th";
			}
			TextView tvRank = (TextView) view.findViewById(R.id.tv_rank);
			tvRank.setText(ranking);

			llMember.addView(view);
		}

		// Same suffix rule as for the other members, applied to the current user at index 0.
		ChallengeInfoMemberVO meData = ChallengeData.getMemberList().get(0);
		String ranking = meData.getRanking();
		if (ranking.endsWith("1") && !ranking.endsWith("11")) {
			ranking += "st";
		} else if (ranking.endsWith("2") && !ranking.endsWith("12")) {
			ranking += "nd";
		} else if (ranking.endsWith("3") && !ranking.endsWith("13")) {
			ranking += "rd";
		} else {
			ranking += "th";
		}
		Util.setDownloadImg(mContext, meData.getProfileImage(), ivProfile, R.drawable.image_t_default_no_image);
		tvNickName.setText(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_me)+" " + ranking);
		int pbPosition;
		// Maps rank onto 0–100 so first place sits at the left end and last place at the right.
		// For example, rank 3 of 5 gives (3-1)*100/(5-1) = 50. Ranking and member count are
		// compared as strings.
		if ("1".equals(meData.getRanking())) {
			pbPosition = 0;
		} else if (meData.getRanking().equals(ChallengeData.getMemberCount())) {
			pbPosition = 100;
		} else {
			// only computed here so a single-member team does not divide by zero
			int percent = ((Util.strToInt(meData.getRanking()) - 1) * 100)
					/ (Util.strToInt(ChallengeData.getMemberCount()) - 1);
			pbPosition = percent;
		}
		sbMe.setProgress(pbPosition);
		pbMe.setProgress(pbPosition);
		// Centres llme over the thumb using the bar's current measured size. For example, with
		// left 10, paddings 20 and 20, width 500, progress 50 of max 100 and llme width 60: sPos =
		// 30, so xPos = 30 + 460*50/100 - 30 = 230.
		int padding = sbMe.getPaddingLeft() + sbMe.getPaddingRight();
		int sPos = sbMe.getLeft() + sbMe.getPaddingLeft();
		int xPos = sPos + (sbMe.getWidth() - padding) * sbMe.getProgress() / sbMe.getMax() - (llme.getWidth()/2);

		llme.setX(xPos);
	}

	@Override
	public void onClick(View v) {
		// Only llarea starts a request; ivRank, title and llme are registered as listeners but
		// have no case here.
		switch (v.getId()) {
		case R.id.llarea:
			requestGetChallengeInfo("COMMUNITY");
			break;
		}
	}

	// ---------. 챌린지 대시보드 보기
	public void requestGetChallengeDashboad(final String notiState) {

		// Uses the shared CommonFc loading dialog, which the handler closes before checking the
		// result.
		CommonFc.loadingDialogOpen(mContext);

		// REQUEST
		JSONObject input = new JSONObject();
		// A failure to build the request body is only printed, and the request is still sent with
		// whatever fields were set.
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeType", "COMMUNITY");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A final copy so the anonymous Handler can pass the flag on to the success path.
		final String strNotification = notiState;
		ClsMainUrl.GetChallengeDashboard(new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				// A transport failure shows a generic network message, while a server-side failure
				// is handled in the success method through ErrorMsg.
				if (response.isSuccess()) {
					GetChallengeDashboadSuccess(response, strNotification);
				} else {
					Toast.makeText(
							mContext,
							(String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
			}
		}, input);

	}

	private void GetChallengeDashboadSuccess(ClsResponseCode response,
			String notiState) {
		// The body is a JSON envelope with IsSuccess, Data and ErrorMsg, where Data is itself a
		// JSON string that Gson decodes separately.
		StringBuilder stringBuilder = (StringBuilder) response.getData();

		try {
			OnScreenLog.log(null, "resoponse = " + stringBuilder);
			JSONObject jObj = new JSONObject(stringBuilder.toString());

			String isSuccess = new String("");
			String data = new String("");
			String errorMsg = new String("");

			// getString throws if any of the three keys is missing, so the catch below skips
			// drawing and showing any popup.
			isSuccess = jObj.getString("IsSuccess");
			data = jObj.getString("Data");
			errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				ChallengeData = gson.fromJson(data,
						ChallengeInfoDashboadVO.class);
				// The card is drawn before the detail request is chained, so it is already filled
				// in when the next screen opens.
				setData();
				if ("COMMUNITY".equals(notiState)) {
					requestGetChallengeInfo(notiState);
				}
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------. 챌린지 상세정보 보기
	private void requestGetChallengeInfo(final String challengeType) {
		CommonFc.log(challengeType, challengeType);
		// This request uses the fragment's own progressDialog rather than the shared CommonFc
		// dialog.
		loadingDialogOpen();

		// REQUEST
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeType", challengeType);

		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.GetChallengeInfo(new Handler() {
			public void handleMessage(Message msg) {
				// Dismisses the dialog opened above before handling the result, so
				// loadingDialogOpen must always come first.
				loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;

				if (response.isSuccess()) {
					requestGetChallengeInfoSuccess(response, challengeType);
				} else {
					// Unlike the dashboard request, the error text shown here comes from the
					// response itself.
					Toast.makeText(mContext, response.getErrorMsg(),
							Toast.LENGTH_LONG).show();
				}
			}
		}, input);

	}

	private void requestGetChallengeInfoSuccess(ClsResponseCode response,
			String challengeType) {
		CommonFc.log("challengeType: " + challengeType);
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		JSONObject jObj;

		try {
			jObj = new JSONObject(stringBuilder.toString());

			String isSuccess = new String("");
			String data = new String("");
			String errorMsg = new String("");

			isSuccess = jObj.getString("IsSuccess");
			data = jObj.getString("Data");
			errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {

				Gson gson = new Gson();
				ChallengeInfoVO ChallengeListData = gson.fromJson(data,
						ChallengeInfoVO.class);

				OnScreenLog.log(getActivity(), "data = " + data);
				CommonFc.log(data);

				// Only a JoinState of "COMPLETE" opens the completed screen; any other value,
				// including null, opens the in-progress screen.
				if ("COMPLETE".equals(ChallengeListData.getJoinState())) {
					Intent mIntent = new Intent(mContext,
							ChallengeCommunityComplete.class);
					// The parsed object travels as an Intent extra under "DATA", so
					// ChallengeInfoVO must be Serializable or Parcelable.
					mIntent.putExtra("DATA", ChallengeListData);
					startActivity(mIntent);
				}

				else {
					Intent mIntent = new Intent(mContext,
							ChallengeCommunityPlaying.class);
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

	protected void loadingDialogOpen() {
		// Each call builds a new Dialog and overwrites the field, so loadingDialogClose dismisses
		// only the most recently opened one.
		progressDialog = new Dialog(mContext, R.style.NewDialog);
		ProgressBar bar = new ProgressBar(mContext);
		bar.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.progress_loading));
		progressDialog.addContentView(bar, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		progressDialog.show();
	}

	/**
	 * Requires an earlier loadingDialogOpen; otherwise progressDialog is still null.
	 */
	protected void loadingDialogClose() {
		progressDialog.dismiss();
	}
}
