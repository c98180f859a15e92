/*
 * Shows a team's waiting screen with two tabs: a member list with leader or member buttons, and a
 * challenge info tab with a collapsible description and paged comments. onCreate runs define() to
 * bind views and listeners, then init() to fill alMemberList and challengeInfoData, choose the
 * button layout from isReader and attach StartTeamAdapter. Every click is routed through onClick.
 * Comment posting and deletion both report back through a Handler; on success the comment list is
 * replaced with the server's list and the comment rows are rebuilt.
 */
package bodykey.challenge.ui.joincreate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.ChallengeChallengeInfoVO;
import bodykey.base.interfaces.ChallengeCommentVO;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.StartTeamVO;
import bodykey.challenge.ui.graph.NoGraphPerson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.json.JSONObject;

public class StartTeam extends BaseActivity implements View.OnClickListener
{
	/**
	 * 참여중인 챌린지 멤버 정보 구조체
	 */
	private ArrayList<StartTeamVO> alMemberList;
	/**
	 * 내가 선택한 챌린지에 대한 정보 구조체
	 */
	private ChallengeChallengeInfoVO challengeInfoData;

	private Button btnReadyToStart, btnChallengeInfo;
	private View vReadyToStart, vChallengeInfo;
	private ImageView ivInvitation;
	private LinearLayout llReadyToStart, llChallengeInfo;
	private ListView lvMemberList;
	private StartTeamAdapter memberAdapter;
	private TextView tvChallengeTitle, tvAchievementData, tvAccumulationData, tvAccumulationUnit, tvMore, tvShowless;
	private LayoutInflater inflater;
	private LinearLayout llChallengeInfoCommentLayout;
	private Button commentMoreChallengeInfo, btnSend;
	private EditText etChallengeComment;
	/**
	 * @brief 챌린지 정보 탭에 댓글 등록 수
	 */
	private int commentChallengeCount;

	/**
	 * 더보기 버튼을 통한 설명 확장으로 인한 첫 진입시 구성
	 */
	private boolean initDescription = true;
	/**
	 * 설명에 대한 최대 줄 수
	 */
	private int DESCRIPTION_LINE = 10;

	/**
	 * 리더용 버튼 레이아웃(시작, 취소)과 멤버용 버튼 레이아웃(나가기)
	 */
	private LinearLayout llReaderBtnLayout, llMemberBtnLayout;
	private Button btnStart,btnCancel, btnDrop;
	/**
	 * Chooses the leader layout (start, cancel, invitation, tap-to-delete members) over the member
	 * layout (drop); it is only read in this class.
	 */
	private boolean isReader = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_startteam);

		// define() must come first, because init() and the methods it calls use the views that
		// define() looks up.
		define();
		init();
	}

	// 정의
	private void define() {
		ImageView btnHeaderBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		btnHeaderBack.setOnClickListener(this);

		TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
		tvHeaderTitle.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_startteam_title);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 탭 버튼
		llReadyToStart = (LinearLayout) findViewById(R.id.layout_challenge_ui_joincreate_readytostart);
		llChallengeInfo = (LinearLayout) findViewById(R.id.layout_challenge_ui_joincreate_challengeinfo);

		btnReadyToStart = (Button) findViewById(R.id.btn_challenge_ui_joincreate_startteam_readytostart);
		btnReadyToStart.setOnClickListener(this);
		btnChallengeInfo = (Button) findViewById(R.id.btn_challenge_ui_joincreate_startteam_challengeinfo);
		btnChallengeInfo.setOnClickListener(this);

		vReadyToStart = findViewById(R.id.v_challenge_ui_joincreate_startteam_readytostart_line);
		vChallengeInfo = findViewById(R.id.v_challenge_ui_joincreate_startteam_challengeinfo_line);

		lvMemberList = (ListView) findViewById(R.id.lv_challenge_ui_joincreate_readytostart_common_team_member_list);
		ivInvitation = (ImageView) findViewById(R.id.iv_challenge_ui_joincreate_readytostart_common_invitation);
		ivInvitation.setOnClickListener(this);

		llReaderBtnLayout = (LinearLayout)findViewById(R.id.llbtn_main_ui_joincreate_readytostart_btn_reader_layout);
		llMemberBtnLayout = (LinearLayout)findViewById(R.id.llbtn_main_ui_joincreate_readytostart_btn_member_layout);

		btnStart = (Button) findViewById(R.id.btn_main_ui_joincreate_readytostart_common_start);
		btnStart.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btn_main_ui_joincreate_readytostart_common_cancel);
		btnCancel.setOnClickListener(this);
		btnDrop = (Button) findViewById(R.id.btn_main_ui_joincreate_readytostart_common_drop);
		btnDrop.setOnClickListener(this);

		tvChallengeTitle = (TextView) findViewById(R.id.tv_challenge_ui_joincreate_title);
		tvAchievementData = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_participants_data);
		tvAccumulationData = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_total_steps_data);
		tvAccumulationUnit = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_total_steps_unit);
		// Looked up but not kept in a field.
		NoGraphPerson person = (NoGraphPerson) findViewById(R.id.graph_challenge_ui_joincreate_creator_icon);
		tvMore = (TextView)findViewById(R.id.tv_challenge_ui_challengeinfo_common_description_more);
		tvMore.setOnClickListener(this);
		tvShowless =(TextView)findViewById(R.id.tv_challenge_ui_challengeinfo_common_description_showless);
		tvShowless.setOnClickListener(this);
		llChallengeInfoCommentLayout = (LinearLayout)findViewById(R.id.rl_challenge_ui_challengeinfo_common_comments_layout);
		commentMoreChallengeInfo = (Button) findViewById(R.id.btn_challenge_ui_challengeinfo_common_comments_more);
		commentMoreChallengeInfo.setOnClickListener(this);

		etChallengeComment = (EditText)findViewById(R.id.et_challenge_ui_challengeinfo_common_comments);
		btnSend = (Button) findViewById(R.id.btn_challenge_ui_challengeinfo_common_comments_send);
		btnSend.setOnClickListener(this);

	}
	/**
	 * @brief 설명에 더보기 체크
	 * DESCRIPTION_LINE로 표시된 이상의 글일경우 더보기 아닐 경우 통처리
	 */
	private void setDescription() {
		// The line count is only valid after layout, so a global layout listener does the check;
		// the flag makes the listener act only on its first callback even though it stays
		// registered.
		if(initDescription) {
			final TextView tvDescription = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_description_context);

			ViewTreeObserver vto = tvDescription.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					if (initDescription) {// 첫 구성시는 무조건 false설정
						initDescription = false;
						// Example: 14 laid-out lines exceed 10, so the view is cut to 10 lines and
						// "more" stays visible; 6 lines hide "more", since there is nothing to
						// expand.
						if (tvDescription.getLineCount() > DESCRIPTION_LINE) {
							tvDescription.setMaxLines(DESCRIPTION_LINE);
						} else {
							tvMore.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
		}
	}

	private void test_code() {
		alMemberList = new ArrayList<StartTeamVO>();
		alMemberList.add(new StartTeamVO("url", "1", "sample", "15", "92"));
		alMemberList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
		alMemberList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));

		// The challenge info tab starts without comments; SetComment and DeleteComment fill it.
		challengeInfoData = new ChallengeChallengeInfoVO();
		challengeInfoData.setCommentList(new ArrayList<ChallengeCommentVO>());
	}

	private void init() {
		// alMemberList must be filled before initMemberList(), which passes it to the adapter and
		// sizes the list from its length.
		test_code();
		// 탭 초기화를 준비중으로
		if(isReader) {
			llReaderBtnLayout.setVisibility(View.VISIBLE);
			llMemberBtnLayout.setVisibility(View.GONE);
		} else {
			llReaderBtnLayout.setVisibility(View.GONE);
			llMemberBtnLayout.setVisibility(View.VISIBLE);
			ivInvitation.setVisibility(View.GONE);
		}

		initMemberList();
	}

	private void initMemberList() {
		// 어댑터 생성
		memberAdapter = new StartTeamAdapter();
		// 리스트뷰 참조 및 Adapter달기
		lvMemberList.setAdapter(memberAdapter);
		memberAdapter.setData(alMemberList);
		if(isReader) {
			// Only the leader gets the tap-to-delete handler; member rows ignore taps.
			lvMemberList.setOnItemClickListener(delListener);
		}
		setMemberListLayout();
	}

	/**
	 * 리스트뷰의 멤버 높이에 따른 리스트 사이즈 처리
	 */
	private void setMemberListLayout() {
		int layoutHeight = 0;
		// Example: 3 members at density 2.0 give 3 × 110 = 330 px; an empty list gives a height of
		// 0.
		layoutHeight = alMemberList.size()*getPixelFromDp(55);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lvMemberList.getLayoutParams();
		layoutParams.height = layoutHeight;
		lvMemberList.setLayoutParams(layoutParams);
	}

	private int getPixelFromDp(float dp){
		// applyDimension returns a float and the cast drops the fraction, so 55dp at density 1.5
		// (82.5) becomes 82 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * 더보기 클릭
	 */
	private void onClickMore(){
		TextView tvDescription = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_description_context);

		// Integer.MAX_VALUE removes the line limit so the whole description shows.
		tvDescription.setMaxLines(Integer.MAX_VALUE);
		tvMore.setVisibility(View.INVISIBLE);
		tvShowless.setVisibility(View.VISIBLE);
	}

	private void onClickShowless(){
		TextView tvDescription = (TextView) findViewById(R.id.tv_challenge_ui_challengeinfo_common_description_context);

		// Restores the same limit that setDescription applied on first layout.
		tvDescription.setMaxLines(DESCRIPTION_LINE);
		tvMore.setVisibility(View.VISIBLE);
		tvShowless.setVisibility(View.INVISIBLE);
	}

	/**
	 * @brief 챌린지 정보에서 댓글 UI구성
	 * 현재 표시된 댓글 다음부터 지정된 수만큼 추가하고, 남은 댓글이 없으면 더보기 버튼을 숨김
	 * @param setPosition 0보다 크면 표시할 마지막 위치, 아니면 3개 추가
	 */
	private void initChallengeInfoComment(int setPosition) {
		// Rows already in the layout are counted as shown, so this method only appends rows;
		// callers must clear the layout first to rebuild it.
		ArrayList<ChallengeCommentVO> commentData = challengeInfoData.getCommentList(); // 댓글 리스트

		String UID = NemoPreferManager.getMyUID(mContext);

		int startPosition = llChallengeInfoCommentLayout.getChildCount();
		// Example with 5 comments: the first call adds indexes 0–2 and keeps "more" visible; the
		// next call starts at 3, its end of 6 is capped to 5, it adds 3–4 and hides "more".
		int endPosition = startPosition + 3;//  기본 추가 3개
		int maxPosition = commentData.size(); // 리스트 최대 댓글 수
		// A positive setPosition is an absolute end index rather than a count; 0 or a negative
		// value falls back to three more rows.
		if (setPosition > 0) {// 외부로 넣어주는 추가할 댓글 수
			endPosition = setPosition;
		}
		if (endPosition >= maxPosition) {
			endPosition = maxPosition;
			commentMoreChallengeInfo.setVisibility(View.GONE);
		} else {
			commentMoreChallengeInfo.setVisibility(View.VISIBLE);
		}
		for (int i = startPosition; i < endPosition; i++) {
			// 댓글 정보 외부 리니어 레이아웃 불러오기
			View convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_challengeinfo_challengeinfo_common_comment, null);

			// 내 댓글일 경우 삭제 기능 설정
			NoGraphPerson person;
			// Only comments whose UID equals the stored user's UID get delete handling; other rows
			// stay static.
			if (commentData.get(i).getUID().equals(UID)) {
				final LinearLayout ll_delete;
				// Takes the third child of the inflated root as the delete layout, so that layout
				// must keep the same child order.
				ll_delete = (LinearLayout) ((RelativeLayout) convertView).getChildAt(2);

				final LinearLayout ll_commnet = (LinearLayout) convertView.findViewById(R.id.ll_challenge_ui_challengeinfo_comments);
				final String commentID = commentData.get(i).getCommentID();

				ll_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DeleteCommentToServer(commentID,"CHALLENGE");
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the row toggles between a dimmed comment with the delete control
						// shown and the normal state.
						if (ll_delete.getVisibility() == View.INVISIBLE) {
							ll_commnet.setAlpha(0.2f);
							ll_delete.setVisibility(View.VISIBLE);
						} else {
							ll_commnet.setAlpha(1f);
							ll_delete.setVisibility(View.INVISIBLE);
						}
					}
				});

			}

            person = (NoGraphPerson) convertView.findViewById(R.id.graph_challenge_ui_challengeinfo_comments_noGraphPerson);
            // Rows with an empty image path skip the load and keep the view's default look.
            if(!commentData.get(i).getProfileImage().isEmpty()) {
                try {
                    Picasso.with(StartTeam.this)
                            .load(commentData.get(i).getProfileImage()).into(new Target() {
                        @Override
                        public void onBitmapFailed(Drawable arg0) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable arg0) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom arg1) {
                            // Runs when Picasso delivers the bitmap, after the row has already
                            // been added.
                            person.setData(false, bmp);
                        }
                    });
                } catch (IllegalArgumentException e) {
                }
            }

			((TextView) convertView.findViewById(R.id.tv_challenge_ui_challengeinfo_comments_name)).setText(commentData.get(i).getNickName()); // 댓글 작성자 이름
			((TextView) convertView.findViewById(R.id.tv_challenge_ui_challengeinfo_comments_comment)).setText(commentData.get(i).getComment()); // 댓글 내용
			((TextView) convertView.findViewById(R.id.tv_challenge_ui_challengeinfo_comments_date)).setText(commentData.get(i).getRegDate()); // 댓글 날짜

			llChallengeInfoCommentLayout.addView(convertView);
		}
	}

	/**
	 * @brief 댓글을 서버에 등록
	 * @param strTeamID
	 * @param strCommentType
	 * @param strComment
	 */
	private void SetCommentToServer(String strTeamID, String strCommentType, String strComment) {
		// Recorded before the request so that the reply handler can rebuild the same number of
		// rows.
		commentChallengeCount = llChallengeInfoCommentLayout.getChildCount();
		String uid = NemoPreferManager.getMyUID(mContext);
		// With no connection nothing is sent and no message is shown.
		if (ClsNetworkCheck.isConnectable()) {
			loadingDialogOpen();
			// A Handler created with no Looper argument uses the calling thread's Looper; here
			// that is the UI thread, so handleMessage can touch views.
			ClsMainUrl.SetComment(new Handler(){
				@Override
				public void handleMessage(Message msg){
					loadingDialogClose();

					final ClsResponseCode response = ((ClsResponseCode)msg.obj);
					// A failed transport response only closes the loading dialog.
					if(response.isSuccess()){
						SetCommentResponseSuccess(response, strCommentType);
					}
				}

			}, uid, challengeInfoData.getChallengeID(), strTeamID, strCommentType, strComment );
		}
	}
	private void SetCommentResponseSuccess(ClsResponseCode response, String strCommentType){
		// The body is expected as JSON with string fields IsSuccess, Data and ErrorMsg; a missing
		// field throws inside the try and is only printed.
		StringBuilder stringBuilder = ((StringBuilder) response.getData());
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {

				// Gson을 이용해서 받은 JSON데이터로 객체 생성

				Gson gson = new Gson();
				// Data holds a JSON array of comments, which Gson turns into the new full comment
				// list.
				ArrayList<ChallengeCommentVO> alData = gson.fromJson(data, new TypeToken<ArrayList<ChallengeCommentVO>>() {}.getType());

				challengeInfoData.setCommentList(alData);

				llChallengeInfoCommentLayout.removeAllViews();
				// The input is cleared only after the server accepts the comment, so text stays in
				// the box after a failure.
				etChallengeComment.setText("");
				// Example: 3 rows were shown and the reply lists 6 comments, so rows 0–2 are
				// rebuilt and "more" stays visible; if nothing was shown, a count of 0 falls back
				// to three rows.
				initChallengeInfoComment(commentChallengeCount);

			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * @brief 댓글을 서버에서 삭제
	 * @param strCommentID
	 * @param strCommentType
	 */
	private void DeleteCommentToServer(String strCommentID, String strCommentType) {
		// Same role as in SetCommentToServer: the row count before deletion becomes the end index
		// for the rebuild.
		commentChallengeCount = llChallengeInfoCommentLayout.getChildCount();
		String uid = NemoPreferManager.getMyUID(mContext);
		if (ClsNetworkCheck.isConnectable()) {
			loadingDialogOpen();
			ClsMainUrl.DeleteComment(new Handler(){
				@Override
				public void handleMessage(Message msg){
					loadingDialogClose();

					final ClsResponseCode response = ((ClsResponseCode)msg.obj);
					if(response.isSuccess()){
						DeleteCommentResponseSuccess(response, strCommentID, strCommentType);
					}
				}

			}, uid, strCommentID );
		}
	}
	private void DeleteCommentResponseSuccess(ClsResponseCode response, String strCommentID, String strCommentType){
		StringBuilder stringBuilder = ((StringBuilder) response.getData());
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {

				// Gson을 이용해서 받은 JSON데이터로 객체 생성

				Gson gson = new Gson();
				// The reply carries the remaining comments after deletion, replacing the local
				// list.
				ArrayList<ChallengeCommentVO> alData = gson.fromJson(data, new TypeToken<ArrayList<ChallengeCommentVO>>() {}.getType());

				challengeInfoData.setCommentList(alData);

				llChallengeInfoCommentLayout.removeAllViews();
				// Example: 3 rows shown and 3 comments remain, so the end index equals the size,
				// all 3 are rebuilt and "more" is hidden.
				initChallengeInfoComment(commentChallengeCount);
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * @brief 댓글 전송 버튼 클릭시 입력된 댓글을 서버에 등록
	 */
	private void onClickChallengeCommentSend(){
		String comment = etChallengeComment.getText().toString();
		// Empty input sends nothing.
		if (!comment.isEmpty()){
			SetCommentToServer("1", "CHALLENGE", comment); // TEAM COMMENT 테스트
		}
	}

	private void onClickTabReadyToStart() {
		// Shows the button layout for the current role again; onClickTabChallengeInfo hides both.
		if(isReader) {
			llReaderBtnLayout.setVisibility(View.VISIBLE);
		} else {
			llMemberBtnLayout.setVisibility(View.VISIBLE);
		}
		vReadyToStart.setVisibility(View.VISIBLE);
		vChallengeInfo.setVisibility(View.INVISIBLE);
		llReadyToStart.setVisibility(View.VISIBLE);
		llChallengeInfo.setVisibility(View.GONE);
		// The selected tab's text turns white and the other tab uses the light green.
		btnReadyToStart.setTextColor(Color.rgb(255, 255, 255));
		btnChallengeInfo.setTextColor(Color.rgb(189, 221, 152));
	}

	private void onClickTabChallengeInfo() {
		llReaderBtnLayout.setVisibility(View.GONE);
		llMemberBtnLayout.setVisibility(View.GONE);
		vReadyToStart.setVisibility(View.INVISIBLE);
		vChallengeInfo.setVisibility(View.VISIBLE);
		llReadyToStart.setVisibility(View.GONE);
		llChallengeInfo.setVisibility(View.VISIBLE);
		btnReadyToStart.setTextColor(Color.rgb(189, 221, 152));
		btnChallengeInfo.setTextColor(Color.rgb(255, 255, 255));

		// The description is only measured once this tab has been opened.
		setDescription();
	}

	private void onClickInvitation() {
		Intent intent = new Intent(this, SendInvitation.class);
		startActivity(intent);
	}

	private void onClickStart() {
		Intent intent = new Intent(this, JoinCreate.class);
		startActivity(intent);
	}
	private void onClickCancel() {
		Intent intent = new Intent(this, JoinCreate.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()) {
			case R.id.btn_common_ui_header_back:
				finish();
				break;
			case R.id.btn_challenge_ui_joincreate_startteam_readytostart:
				onClickTabReadyToStart();
				break;
			case R.id.btn_challenge_ui_joincreate_startteam_challengeinfo:
				onClickTabChallengeInfo();
				break;
			case R.id.tv_challenge_ui_challengeinfo_common_description_more:
				onClickMore();
				break;
			case R.id.tv_challenge_ui_challengeinfo_common_description_showless:
				onClickShowless();
				break;
			case R.id.btn_challenge_ui_challengeinfo_common_comments_more:
				// A negative position makes initChallengeInfoComment append the next three
				// comments after the rows already shown.
				initChallengeInfoComment(-1);// 메소드안에서 자동으로 위치 받아서 +3의 수만큼 구현됨.
				break;
			case R.id.btn_challenge_ui_challengeinfo_common_comments_send:
				onClickChallengeCommentSend();
				break;
			case R.id.iv_challenge_ui_joincreate_readytostart_common_invitation:
				onClickInvitation();
				break;
			case R.id.btn_main_ui_joincreate_readytostart_common_start:
				onClickStart();
				break;
			case R.id.btn_main_ui_joincreate_readytostart_common_cancel:
				onClickCancel();
				break;
			case R.id.btn_main_ui_joincreate_readytostart_common_drop:
				onClickCancel();
				break;
		}
	}
	/**
	 * Reads child 0 as the member content and child 1 as the delete layout of each row's
	 * RelativeLayout root, so the row layout must keep that child order.
	 */
	AdapterView.OnItemClickListener delListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
			final LinearLayout ll_member;
			final LinearLayout ll_delete;
			ll_member = (LinearLayout)((RelativeLayout)view).getChildAt(0);
			ll_delete = (LinearLayout)((RelativeLayout)view).getChildAt(1);

			// The first tap dims the row and shows the delete control; a second tap restores it
			// without deleting.
			if(ll_delete.getVisibility() == View.INVISIBLE) {
				ll_member.setAlpha(0.2f);
				ll_delete.setVisibility(View.VISIBLE);
				ll_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ll_member.setAlpha(1f);
						ll_delete.setVisibility(View.INVISIBLE);

						// 리스트에서 멤버 삭제 후 리스트 높이 재계산
						alMemberList.remove(pos);
						memberAdapter.setData(alMemberList);
						setMemberListLayout();
					}
				});
			} else {
				ll_member.setAlpha(1f);
				ll_delete.setVisibility(View.INVISIBLE);
			}
		}
	};
}
