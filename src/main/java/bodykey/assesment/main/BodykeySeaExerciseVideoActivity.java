/*
 * Shows exercise videos in a grid and, below them, a list of exercise advice for one selected day.
 * onCreate runs init to bind views and listeners, then reqExerciseVideoList fetches the videos.
 * That response handler always goes on to reqExerciseAdviceDetail, so the two requests run one
 * after the other. The prev/next buttons move the selected yyyyMMdd date by one day, kept within
 * the current Sunday–Saturday week by isValidDate, and each accepted move fetches the advice
 * again. Tapping a video plays its local file through a FileProvider URI, or downloads it first;
 * the download callback refreshes the grid so the tile's label changes.
 */
package bodykey.assesment.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bodykey.assesment.R;
import bodykey.assesment.exercise.BodykeySeaExerciseAdviceAdapter;
import bodykey.assesment.food.BodykeySeaFoodAdviceActivity;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DateFomat;
import bodykey.base.common.FileDownloader;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FileDownloader.DownCallback so the downloader started in videoFileDownload reports
 * back through afterFinishFileDownload.
 */
public class BodykeySeaExerciseVideoActivity extends AssesmentBaseActivity implements FileDownloader.DownCallback {
	
	private LinearLayout llSetAdvice;
	private LinearLayout ll_list;
	private LinearLayout ll_advice;
	/**
	 * tvMainBarWeek and txt_date are bound to the same view, R.id.txt_date. Text set through one
	 * is what getSelectedWeek reads through the other.
	 */
	protected TextView tvMainBarWeek;
	protected TextView txt_year;
	protected TextView txt_date;
	/**
	 * Static, so it is shared by every instance of this activity. It is rebound to the current
	 * layout's grid each time init runs.
	 */
	private static GridView videoGrid;
	/**
	 * Selected day as a yyyyMMdd string. It stays null until getSelectYYYYMMDD fills it with
	 * today; after that it is changed only through setSelectYYYYMMDD.
	 */
	private String selectYYYYMMDD;
	private String myUid;
	/**
	 * Static. In this class only getAdviceId assigns it, setting "-1" when it is null, so every
	 * advice request sends "-1" unless something else sets it.
	 */
	private static String adviceId;
	private ImageView ivArrow;
	private ImageView ivArrow2;
	/**
	 * Rebuilt on each advice response; its data source is the filtered advice list plus the
	 * total-kcal row.
	 */
	protected BaseAdapter advicesAdapter;
	protected View advicesView;
	protected View advicesMsg;
	protected ImageButton prevWeekBtn;
	protected ImageButton nextWeekBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.bodykey_sea_exercise_video);
	    
	    TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
	    titleTv.setText(R.string.bodykey_sea_food_advice);

	    ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
	    back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    // init has to run before the first request, because both response handlers use videoGrid,
	    // tvMainBarWeek, txt_year and the advice list views.
	    init();
		reqExerciseVideoList();
    }

    @Override
    protected void onResume() {
	    super.onResume();

	    CommonFc.SetResources(this);
    }
	
	private void init(){
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		ll_advice = (LinearLayout) findViewById(R.id.ll_advice);
		videoGrid = (GridView)findViewById(R.id.bodykey_sea_exercise_video_grid);
		ivArrow = (ImageView) findViewById(R.id.ivArrow);
		ivArrow2 = (ImageView) findViewById(R.id.ivArrow2);
		// Header tap that collapses or expands the advice section, switching the arrow between the
		// right-pointing and downward drawables.
		ll_advice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ll_list.getVisibility() == View.VISIBLE){
					ll_list.setVisibility(View.GONE);
					ivArrow2.setImageResource(R.drawable.btn_dropbox_arrow_right);
				}else{
					ll_list.setVisibility(View.VISIBLE);
					ivArrow2.setImageResource(R.drawable.btn_dropbox_arrow);
				}
			}
		});

		TextView tabFood = (TextView) findViewById(R.id.tabFood);
		tabFood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving to the food tab replaces this activity instead of stacking on it. finish
				// plus a zero-duration transition makes the switch look like a tab change.
				Intent intent = new Intent(mContext, BodykeySeaFoodAdviceActivity.class);
				mContext.startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		
		tvMainBarWeek = (TextView) findViewById(R.id.txt_date);
		txt_year  = (TextView) findViewById(R.id.txt_year);
		txt_date  = (TextView) findViewById(R.id.txt_date);

		prevWeekBtn = (ImageButton) findViewById(R.id.btn_prev);
		prevWeekBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weekPrev(v);
			}
		});
		
		nextWeekBtn = (ImageButton) findViewById(R.id.btn_next);
		nextWeekBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weekNext(v);
			}
		});
		
		// On-screen debug output of the Util date parts, written once per init.
		OnScreenLog.log((Activity) mContext, "test= "+Util.getTodayDD() +" / "+ Util.getTodayMM() +" / "+ Util.getTodayWeek(mContext));
		OnScreenLog.log((Activity) mContext, "test= "+Util.getTodayYYYY() +" / "+ Util.getTodayYYYYMMDD() +" / ");

		// Stored as a View; resExerciseAdviceNotExist casts it back to TextView to set the message
		// text.
		advicesMsg = (TextView) findViewById(R.id.bodykey_sea_exercise_advice_list_msg);
		llSetAdvice = (LinearLayout) findViewById(R.id.llSetAdvice);
		
		// Held as a View and cast to ListView where used. The divider is removed, so rows sit
		// directly against each other.
		advicesView = (ListView) findViewById(R.id.bodykey_sea_exercise_advice_list_view);
		((ListView)advicesView).setDivider(null);
		((ListView)advicesView).setDividerHeight(0);
  
	   	videoGrid.setVisibility(View.VISIBLE);
	}
	/**
	 * 비디오 정보가 온다
	 */
	private void reqExerciseVideoList(){
		progressStart();
		
		// Turns the stored app language into the country code the video service expects. Both "cn"
		// and "zh" become "zh", "vi" becomes "vn", "in"/"id" become "id", "ms"/"my" become "my",
		// "th" stays, and any other value, for example "ko", falls back to "en".
		String lang = NemoPreferManager.getLanguage(this);
		if ("cn".equals(lang) || "zh".equals(lang)) {
			lang = "zh";
		}
		else if("vi".equals(lang)) {
			lang = "vn";
		}
		else if("in".equals(lang) || "id".equals(lang)){
			lang = "id";
		}
		else if("ms".equals(lang) || "my".equals(lang)) {
			lang = "my";
		}
		else if("th".equals(lang)) {
			lang = "th";
		}
		else {
			lang = "en";
		}
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("country", lang);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The callback closes the loading dialog first. On success it parses the body as a JSON
		// array and builds the grid; a parse failure leaves the grid without a new adapter. On
		// failure it shows a network toast.
		InbodyMainUrl.AmwaySEA_GetExerciseVideoList(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressStop();

				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();

					OnScreenLog.log((Activity)mContext, "responese = "+stringBuilder.toString());
					try {
						JSONArray jObj = new JSONArray(stringBuilder.toString());
						resExerciseVideoListExist(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					toastLong(R.string.common_network_wrong);
				}
				
				// Runs whether or not the video request succeeded, so the advice list for the
				// selected day is always requested once the video call has finished.
				reqExerciseAdviceDetail();
			}
		}, input);
	}	
	
	/**
	 * Reports a video view for the stored UID. The response body is only logged, and only a
	 * failure is shown to the user.
	 */
	public void requesetSetWatchingVideo() {
		progressStart();
		JSONObject input = new JSONObject();
		try {
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		InbodyMainUrl.SetWatchingVideo(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressStop();
				
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					
					OnScreenLog.log((Activity)mContext, "responese = "+stringBuilder.toString());
				}else{
					toastLong(R.string.common_network_wrong);
				}
			}
		}, input);
	}
	
	/**
	 * Turns each array element into a video item. An element missing VideoImageURL, VideoURL or
	 * VideoName throws in the constructor and is skipped, so the remaining items still appear.
	 */
	private void resExerciseVideoListExist(JSONArray jsonArray){
		Log.d("ExerciseAdvice", jsonArray.toString());
		
		ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos = new ArrayList<BodykeySeaExerciseVideoVO>();
		
		for (int i = 0; i < jsonArray.length(); i ++) {
			try {
				exerciseVideos.add(new BodykeySeaExerciseVideoVO(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// The adapter is kept in a static field so afterFinishFileDownload can refresh it after a
		// download ends.
		videoAdapter = new BodykeySeaExerciseVideoAdapter(this, exerciseVideos);
		videoGrid.setAdapter(videoAdapter);
		videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BodykeySeaExerciseVideoVO aExerciseVideo = (BodykeySeaExerciseVideoVO) videoAdapter.getItem(position);
				
				String videoURL = aExerciseVideo.getVideoURL();
				
				// existInStorage is set by the adapter's getView when it checks the file on disk.
				// The choice between play and download therefore reflects the file state when the
				// tile was last drawn.
				if (aExerciseVideo.isExistInStorage()) {
					videoFilePlay(videoURL);
				} else {
					videoFileDownload(videoURL);
				}
			}
		});
	}
	/**
	 * 비디오를 시작한다.(외부video player)
	 *  - 없을 경우 비디오 player를 다운하라고 한다.
	 * @param url
	 */
	private void videoFilePlay(String url) {
		// Builds a content URI for the local copy of the video under the authority packageName +
		// ".fileprovider". It grants read access so an outside player app can open the file.
		Intent videoIntent = new Intent(Intent.ACTION_VIEW);
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Util.getPathForSaveFile(url)));
		videoIntent.setDataAndType(uri, "video/*");
		videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		try {
			// The watch report is sent before the player is launched and inside the same try, so
			// it goes out even when no app can play the video.
			requesetSetWatchingVideo();
			
			startActivity(videoIntent);
		} catch (Exception e) {
			e.printStackTrace();

			//download msg dialog
			AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
							.setMessage(R.string.no_video_player).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
			dialog.show();
			SetAlert(dialog);
		}
	}
  /**
   * Refreshes the grid whether the download succeeded or not. getView checks each file again, so a
   * completed download switches that tile's label from download to play.
   */
  @Override
  public void afterFinishFileDownload(boolean result, File file) {
    if (videoAdapter != null) videoAdapter.notifyDataSetChanged();
  }
	private void videoFileDownload(String videoURL) {
    // The callback passed is this activity, so afterFinishFileDownload runs when the download
    // ends.
    new FileDownloader(this, videoURL, this).execute(new String[] {videoURL, getClass().getSimpleName()});
	}
	
 private static BaseAdapter videoAdapter;
 
	/**
	 * Grid adapter over the video items. For each tile, getView starts a preview image download,
	 * checks whether the video file is already saved and sets the label, and formats the display
	 * name.
	 */
	public class BodykeySeaExerciseVideoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos;
		private Context context;
		
		public BodykeySeaExerciseVideoAdapter(Context context, ArrayList<BodykeySeaExerciseVideoVO> exerciseVideos) {
			this.context = context;
			this.exerciseVideos = exerciseVideos;
			
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return exerciseVideos.size();
		}

		@Override
		public Object getItem(int position) {
			return this.exerciseVideos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View aView, ViewGroup parent) {
			// Inflates a new tile only when the grid has no recycled view to reuse.
			if (aView == null) {
				aView = inflater.inflate(R.layout.bodykey_sea_a_exercise_video, null);
			}
			
			BodykeySeaExerciseVideoVO aExerciseVideo = this.exerciseVideos.get(position);
			
			String videoPrevImageURL = aExerciseVideo.getVideoImageURL();
			String videoURL = aExerciseVideo.getVideoURL();
			
			TextView videoDownloaded = (TextView)aView.findViewById(R.id.bodykey_sea_a_exercise_video_downloaded_text);
			ImageView videoPrevImage = (ImageView)aView.findViewById(R.id.bodykey_sea_a_exercise_video_prev_image);
			TextView videoName = (TextView)aView.findViewById(R.id.bodykey_sea_a_exercise_video_name);
			
			// Skipped for a null or empty URL. Otherwise a new background download task starts on
			// every bind, including rebinds of recycled tiles.
			if (videoPrevImageURL != null && !"".equals(videoPrevImageURL)) { 
				new ImageDownloaderToView(videoPrevImage).execute(videoPrevImageURL);
			}
			
			// The saved-file path comes from the video URL through Util.getPathForSaveFile, the
			// same lookup videoFilePlay uses. Its existence sets the item's flag and the
			// Play/Download label.
			File videoFile = new File(Util.getPathForSaveFile(videoURL));
			
			if(videoFile != null && videoFile.exists()) {
				exerciseVideos.get(position).setExistInStorage(true);
				
				videoDownloaded.setText(context.getString(R.string.play));
			} else {
				exerciseVideos.get(position).setExistInStorage(false);
				
				videoDownloaded.setText(context.getString(R.string.download));
			}
			
			// getVideoName returns "" instead of null, so this branch runs for every item. The
			// name is lower-cased, "mb)" becomes "MB)", and the first matching phrase is swapped
			// for a localized prefix. For example, "Warm Up (25mb)" becomes "warm up (25MB)" and
			// then the warm-up label followed by "  (25MB)". Checks run in order, so a name
			// holding both "level 1" and "cool down" gets the level-1 label. With no match, the
			// name is shown in its original case.
			if (aExerciseVideo != null && aExerciseVideo.getVideoName() != null) {
				String lowerVideoName = aExerciseVideo.getVideoName();
				lowerVideoName = lowerVideoName.toLowerCase();
				try{
					// In the pattern, \\) matches a literal parenthesis; in the replacement, \\)
					// writes a literal ")".
					lowerVideoName = lowerVideoName.replaceAll("mb\\)", "MB\\)");
				} catch (PatternSyntaxException e){
					e.printStackTrace();
				}
				
				if (lowerVideoName.contains("warm up")) {
					videoName.setText(context.getString(R.string.bodykey_sea_exercise_video_warm_up) + lowerVideoName.replace("warm up", " "));
				} else if (lowerVideoName.contains("level 1")) {
					videoName.setText(context.getString(R.string.bodykey_sea_exercise_video_level_1) + lowerVideoName.replace("level 1", " "));
				} else if (lowerVideoName.contains("level 2")) {
					videoName.setText(context.getString(R.string.bodykey_sea_exercise_video_level_2) + lowerVideoName.replace("level 2", " "));
				} else if (lowerVideoName.contains("level 3")) {
					videoName.setText(context.getString(R.string.bodykey_sea_exercise_video_level_3) + lowerVideoName.replace("level 3", " "));
				} else if (lowerVideoName.contains("cool down")) {
					videoName.setText(context.getString(R.string.bodykey_sea_exercise_video_cool_down) + lowerVideoName.replace("cool down", " "));
				}else{
					videoName.setText(aExerciseVideo.getVideoName());
				}
			}
			
			return aView;
		}
	}

	/**
	 * Video item. Only the JSON constructor fills any fields, namely VideoImageURL, VideoURL and
	 * VideoName. existInStorage starts false and is updated by the adapter.
	 */
	public class BodykeySeaExerciseVideoVO {
		private String AdaNo;
		private String AdaPwd;
		private String Assessment;
		private String BodyFatLost;
		private String CalorieBurrent;
		private String ChallengeID;
		private String Country;
		private String Email;
		private String GroupID;
		private String GroupMemberADANo;
		private String GroupMemberEmail;
		private String GroupMemberName;
		private String GroupMemberPhone;
		private String GroupName;
		private String GroupPhoto;
		private String GroupStory;
		private String GroupStoryPhoto;
		private String IsChallenge;
		private String LeaderEmail;
		private String MasterCode;
		private String Msg;
		private String Name;
		private String Phone;
		private String Pwd;
		private String Rank;
		private String Result;
		private String StartDate;
		private String State;
		private String Steps;
		private String UID;
		private String VideoImageURL;
		private String VideoName;
		private String VideoURL;
		private String WellPoint;
		
		private boolean existInStorage = false;
		
		public String getAdaNo() {
			return AdaNo;
		}
		public void setAdaNo(String adaNo) {
			AdaNo = adaNo;
		}
		public String getAdaPwd() {
			return AdaPwd;
		}
		public void setAdaPwd(String adaPwd) {
			AdaPwd = adaPwd;
		}
		public String getAssessment() {
			return Assessment;
		}
		public void setAssessment(String assessment) {
			Assessment = assessment;
		}
		public String getBodyFatLost() {
			return BodyFatLost;
		}
		public void setBodyFatLost(String bodyFatLost) {
			BodyFatLost = bodyFatLost;
		}
		public String getCalorieBurrent() {
			return CalorieBurrent;
		}
		public void setCalorieBurrent(String calorieBurrent) {
			CalorieBurrent = calorieBurrent;
		}
		public String getChallengeID() {
			return ChallengeID;
		}
		public void setChallengeID(String challengeID) {
			ChallengeID = challengeID;
		}
		public String getCountry() {
			return Country;
		}
		public void setCountry(String country) {
			Country = country;
		}
		public String getEmail() {
			return Email;
		}
		public void setEmail(String email) {
			Email = email;
		}
		public String getGroupID() {
			return GroupID;
		}
		public void setGroupID(String groupID) {
			GroupID = groupID;
		}
		public String getGroupMemberADANo() {
			return GroupMemberADANo;
		}
		public void setGroupMemberADANo(String groupMemberADANo) {
			GroupMemberADANo = groupMemberADANo;
		}
		public String getGroupMemberEmail() {
			return GroupMemberEmail;
		}
		public void setGroupMemberEmail(String groupMemberEmail) {
			GroupMemberEmail = groupMemberEmail;
		}
		public String getGroupMemberName() {
			return GroupMemberName;
		}
		public void setGroupMemberName(String groupMemberName) {
			GroupMemberName = groupMemberName;
		}
		public String getGroupMemberPhone() {
			return GroupMemberPhone;
		}
		public void setGroupMemberPhone(String groupMemberPhone) {
			GroupMemberPhone = groupMemberPhone;
		}
		public String getGroupName() {
			return GroupName;
		}
		public void setGroupName(String groupName) {
			GroupName = groupName;
		}
		public String getGroupPhoto() {
			return GroupPhoto;
		}
		public void setGroupPhoto(String groupPhoto) {
			GroupPhoto = groupPhoto;
		}
		public String getGroupStory() {
			return GroupStory;
		}
		public void setGroupStory(String groupStory) {
			GroupStory = groupStory;
		}
		public String getGroupStoryPhoto() {
			return GroupStoryPhoto;
		}
		public void setGroupStoryPhoto(String groupStoryPhoto) {
			GroupStoryPhoto = groupStoryPhoto;
		}
		public String getIsChallenge() {
			return IsChallenge;
		}
		public void setIsChallenge(String isChallenge) {
			IsChallenge = isChallenge;
		}
		public String getLeaderEmail() {
			return LeaderEmail;
		}
		public void setLeaderEmail(String leaderEmail) {
			LeaderEmail = leaderEmail;
		}
		public String getMasterCode() {
			return MasterCode;
		}
		public void setMasterCode(String masterCode) {
			MasterCode = masterCode;
		}
		public String getMsg() {
			return Msg;
		}
		public void setMsg(String msg) {
			Msg = msg;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getPhone() {
			return Phone;
		}
		public void setPhone(String phone) {
			Phone = phone;
		}
		public String getPwd() {
			return Pwd;
		}
		public void setPwd(String pwd) {
			Pwd = pwd;
		}
		public String getRank() {
			return Rank;
		}
		public void setRank(String rank) {
			Rank = rank;
		}
		public String getResult() {
			return Result;
		}
		public void setResult(String result) {
			Result = result;
		}
		public String getStartDate() {
			return StartDate;
		}
		public void setStartDate(String startDate) {
			StartDate = startDate;
		}
		public String getState() {
			return State;
		}
		public void setState(String state) {
			State = state;
		}
		public String getSteps() {
			return Steps;
		}
		public void setSteps(String steps) {
			Steps = steps;
		}
		public String getUID() {
			return UID;
		}
		public void setUID(String uID) {
			UID = uID;
		}
		public String getVideoImageURL() {
			return VideoImageURL;
		}
		public void setVideoImageURL(String videoImageURL) {
			VideoImageURL = videoImageURL;
		}
		public String getVideoName() {
			// Returns "" for a missing name, so callers can lower-case and search it without a
			// null check.
			return VideoName == null ? "" : VideoName;
		}
		public void setVideoName(String videoName) {
			VideoName = videoName;
		}
		public String getVideoURL() {
			return VideoURL;
		}
		public void setVideoURL(String videoURL) {
			VideoURL = videoURL;
		}
		public String getWellPoint() {
			return WellPoint;
		}
		public void setWellPoint(String wellPoint) {
			WellPoint = wellPoint;
		}
		public boolean isExistInStorage() {
			return existInStorage;
		}
		public void setExistInStorage(boolean existInStorage) {
			this.existInStorage = existInStorage;
		}

		/**
		 * JSONObject.getString throws JSONException for a missing key. A missing field makes the
		 * whole item fail, and the caller's per-item catch handles it.
		 */
		public BodykeySeaExerciseVideoVO (JSONObject json) throws JSONException {
			setVideoImageURL(json.getString("VideoImageURL"));
			setVideoURL(json.getString("VideoURL"));
			setVideoName(json.getString("VideoName"));
		}
	}
	
	private void resExerciseVideoListNotExist(){
		
	}
	
	/**
	 * Opens the shared loading dialog. Each request opens it before sending and its callback
	 * closes it.
	 */
	public void progressStart(){
		CommonFc.loadingDialogOpen(this);
	}
	
	public void progressStop(){
		CommonFc.loadingDialogClose();
	}
	public void goBack(View view){
		super.finish();
	}

	
	/**
	 * Collapses or expands the video grid and switches its arrow image, like the header toggle for
	 * the advice list.
	 */
	public void onClickVideo(View v){
		if(videoGrid.getVisibility() == View.VISIBLE){
			videoGrid.setVisibility(View.GONE);
			ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
		}else{
			videoGrid.setVisibility(View.VISIBLE);
			ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
		}
		
	}

	
	protected String getTodayYYYYMMDD() {
		return Util.getTodayYYYYMMDD();
	}

	
	/**
	 * Moves the given yyyyMMdd date by plusMinusDay days through Util, stores the result as the
	 * selection and returns it.
	 */
	protected String setSelectYYYYMMDD(String YYYYMMDD, int plusMinusDay) {
		selectYYYYMMDD = Util.getSelectYYYYMMDD(YYYYMMDD, plusMinusDay);
		return selectYYYYMMDD;
	}
	
	/**
	 * Fills the selection with today on first use, so the first advice request is always for
	 * today.
	 */
	protected String getSelectYYYYMMDD() {
		if (selectYYYYMMDD != null) {
			return selectYYYYMMDD;
		} else {
			selectYYYYMMDD = getTodayYYYYMMDD();
			return selectYYYYMMDD;
		}
	}

	
	protected ArrayList<String> getWeeks() {
		return Util.getWeeks(this);
	}
	
	/**
	 * Looks for the displayed date text among the strings from Util.getWeeks and returns the
	 * match, or "Week Err" when none matches. isSunday and isSaturday compare this value with the
	 * first and last entries.
	 */
	public String getSelectedWeek() {
		ArrayList<String> weeks = getWeeks();

		String weekInView = "" + tvMainBarWeek.getText();
		for (final String s : weeks) {
			if (s.equals(weekInView)) {
				return s;
			}
		}
		return "Week Err";
	}
	
		
	/**
	 * Moves back one day. If the new day falls before this week's Sunday it moves forward again
	 * and sends no request. reqAdviceDetail updates the label synchronously before its network
	 * call, so isSunday reads the new day.
	 */
	public void weekPrev(View v) {
		String strDate = setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
		if(isValidDate(strDate, false))
			reqAdviceDetail();
		else // 이전 상태로 되돌림
			setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
		
		isSunday(getSelectedWeek());
	}

		
	/**
	 * Mirror of weekPrev: moves forward one day and is bounded by this week's Saturday. On
	 * rejection it steps back a day and the label is left unchanged.
	 */
	public void weekNext(View v) {
		String strDate = setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
		if(isValidDate(strDate, true))
			reqAdviceDetail();
		else // 이전 상태로 되돌림
			setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
		
		isSaturday(getSelectedWeek());
	}
		
	protected void reqAdviceDetail() {
			reqExerciseAdviceDetail();
	}

	
	protected String getSelectWeek(String YYYYMMDD) {
		return Util.getSelectWeek(this, YYYYMMDD);
	}
	
	/**
	 * Sends uid, adviceID and the selected yyyyMMdd date. setDateWithFormat runs before the
	 * request, so the header already shows the new day while the response is pending. A failed
	 * response only shows a toast, and the previous list stays on screen.
	 */
	private void reqExerciseAdviceDetail(){
		progressStart();
		String selectedYYYYMMDD = getSelectYYYYMMDD();
		getSelectWeek(selectedYYYYMMDD);
		setDateWithFormat();
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid", getUid());
			input.putOpt("adviceID", getAdviceId());
			input.putOpt("date", selectedYYYYMMDD);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.Exe_GetExeAdviceDetail(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						progressStop();

						InbodyResponseCode response = (InbodyResponseCode) msg.obj;
						if (response.isSuccess()) {
							StringBuilder stringBuilder = (StringBuilder) response.getData();

                            OnScreenLog.log((Activity)mContext, "responese = "+stringBuilder.toString());
	                        try {
		                        // A body that is not a JSON array is only logged, so the list
		                        // keeps its earlier contents.
		                        JSONArray jObj = new JSONArray(stringBuilder.toString());

		    						resExerciseAdviceExist(jObj);
	                        } catch (JSONException e) {
		                        e.printStackTrace();
	                        }
						}else{
							toastLong(R.string.common_network_wrong);
						}
					}
				}, input);
	}
	/**
	 * 선택한 날짜를 화면에 표시한다.
	 */
	private void setDateWithFormat(){
		String selectedYYYYMMDD = getSelectYYYYMMDD();

		// Parses the selection; if parsing fails, the current time stays as the fallback for the
		// label. The year view still takes the first four characters of the raw string.
		SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMdd");

		Date originDatetimes = new Date();
		try {
			originDatetimes  = originFormat.parse(selectedYYYYMMDD);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Locale.US makes the month and day names in the label English whatever the device locale,
		// using the pattern DateFomat returns.
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(this), Locale.US);
		String dateStr = newFormat.format(originDatetimes);

		tvMainBarWeek.setText(dateStr);
		txt_year.setText(selectedYYYYMMDD.substring(0, 4));
	}
	
	/**
	 * check compenay master code 
	 * @param v
	 */
	public void onClickAssesment(View v) {
		// A stored email means the user has logged in before, so their subscription state is
		// checked with the server. Without one, the master code screen opens directly.
		String email = NemoPreferManager.getMyEmail(mContext);
		if(Util.isNotNull(email)){
			requestAmwaySEA_GetJsonToLogin();
		}else{
			Intent intent = new Intent(mContext, AssessmentMasterCodeActivity.class);
			mContext.startActivity(intent);
			finish();
		}
	}
	
	private void requestAmwaySEA_GetJsonToLogin() {
		CommonFc.loadingDialogOpen(mContext);

		String email = NemoPreferManager.getMyEmail(mContext);
		// Only "cn" is changed to "zh" and "ms" to "my" here; every other language code is sent
		// unchanged, unlike the fuller mapping in reqExerciseVideoList.
		String country = NemoPreferManager.getLanguage(mContext);
		if ("cn".equals(country)) {
			country = "zh";
		}
		if ("ms".equals(country)) {
			country = "my";
		}
		
		JSONObject input = new JSONObject();
		try {
			input.putOpt("Email", email);
			input.putOpt("Pwd", NemoPreferManager.getMyPass(mContext));
			input.putOpt("Country", country);
		} catch (Exception e) {
			e.printStackTrace();
		}
		InbodyMainUrl.AmwaySEA_GetJsonToLogin(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A failed response only closes the dialog, so the user stays on this screen.
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					
					OnScreenLog.log((Activity) null, "responese = " + stringBuilder.toString());
					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());

						requestAmwaySEA_GetJsonToLoginSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, input);
	}
	
	private void requestAmwaySEA_GetJsonToLoginSuccess(JSONObject jObj) {
		// The "Expired" default sends the user to the master code page whenever State is missing
		// or the body cannot be read. If State is present but Motivation is missing, the state is
		// kept and motivation stays "".
		String state = "Expired"; // Active가 아니면 masterCode 입력 페이지로 이동
		String motivation = "";
		try {
			state = jObj.getString("State");
			motivation = jObj.getString("Motivation");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The motivation is saved before navigating, whichever screen follows.
		BodykeySeaPreferManager.setAssessmentMotivation(mContext, motivation);
		if ("Active".equals(state)) {
			Intent intent = new Intent(mContext, AssessmentMainActivity.class);
			mContext.startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(mContext, AssessmentMasterCodeActivity.class);
			mContext.startActivity(intent);
			finish();
		}
	}
	
	/**
	 * An empty or null array shows the no-advice message. Otherwise the list is shown, only
	 * entries with Result "1" are kept, and a total row is appended. If no entry has Result "1",
	 * the message path also runs and hides the list, and the total row with 0 kcal is still
	 * appended to the adapter's data. A JSONException while parsing replaces everything with an
	 * empty list.
	 */
	private void resExerciseAdviceExist(JSONArray jsonArray){
		Log.d("ExerciseAdvice", jsonArray.toString());
		ArrayList<BodykeySeaExerciseAdviceVO> exerciseAdvices = new ArrayList<BodykeySeaExerciseAdviceVO>();
		try {
			if ( (jsonArray == null) || (jsonArray.length() <= 0)) {
				resExerciseAdviceNotExist(jsonArray);
			}else {
				showAdviceList();
				for (int i = 0; i < jsonArray.length(); i ++) {
					BodykeySeaExerciseAdviceVO bodykeySeaExerciseAdviceVO = new BodykeySeaExerciseAdviceVO(jsonArray.getJSONObject(i));
					if("1".equals(bodykeySeaExerciseAdviceVO.getResult())){
						exerciseAdvices.add(bodykeySeaExerciseAdviceVO);
					}
				}
				if(exerciseAdvices == null || exerciseAdvices.size() <= 0)
					resExerciseAdviceNotExist(jsonArray);
				exerciseAdvices.add(getLastAdvice(exerciseAdvices));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			exerciseAdvices = new ArrayList<BodykeySeaExerciseAdviceVO>();
		}
		
		advicesAdapter = new BodykeySeaExerciseAdviceAdapter(this, exerciseAdvices);
		((ListView)advicesView).setAdapter(advicesAdapter);
	}
	
	/**
	 * Adds each ExeKcal as an integer; a value that does not parse, such as "12.5" or null, counts
	 * as 0. For example, "120", "80" and "abc" give 200. The result is a row with an empty name
	 * carrying that total.
	 */
	private BodykeySeaExerciseAdviceVO getLastAdvice(ArrayList<BodykeySeaExerciseAdviceVO> exerciseAdvices) {
		BodykeySeaExerciseAdviceVO aLastAdvice = new BodykeySeaExerciseAdviceVO();
		
		int totalKcal = 0;
		
		if (exerciseAdvices != null) {
			for (final BodykeySeaExerciseAdviceVO aExerciseAdvice : exerciseAdvices) {
				try {
					totalKcal += Integer.parseInt(aExerciseAdvice.getExeKcal());
				} catch (Exception e) {
					totalKcal += 0;
				}
			}
		}
		
		aLastAdvice.setExeName("");
		aLastAdvice.setExeKcal("" + totalKcal);
		
		return aLastAdvice;
	}
	

		
	/**
	 * Hides the list and puts the no-advice text into advicesMsg. Any failure of the cast or the
	 * text update is only logged.
	 */
	private void resExerciseAdviceNotExist(JSONArray json) {
		// if Empty, No advice list
		showAdviceMsg();
		try {
			((TextView) advicesMsg).setText("" + getString(R.string.noRegistAdviceSports));
		} catch (Exception e) {e.printStackTrace();}
	}
	

		
	/**
	 * Only the list's visibility changes; the message view's visibility is never changed here.
	 */
	protected void showAdviceMsg() {
		if (advicesView != null) advicesView.setVisibility(View.GONE);
		if (advicesMsg != null) {}
	}

		
	protected void showAdviceList() {
		if (advicesView != null) advicesView.setVisibility(View.VISIBLE);
		if (advicesMsg != null) {}
	}
	

		
	/**
	 * Reads the UID from preferences once and caches it for later requests.
	 */
	public String getUid() {
		if (myUid != null) {
			return myUid;
		} else {
			myUid = NemoPreferManager.getMyUID(this);
			return myUid;
		}
	}
	
	public String getAdviceId() {
		if (adviceId == null) adviceId = "-1";
		return adviceId;
	}

		
	/**
	 * Computes this week's boundary from today: DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7,
	 * and adding num minus that value lands on Sunday (num 1) or Saturday (num 7). For example, on
	 * a Wednesday (4), prev adds -3 and next adds 3. Because yyyyMMdd strings compared as integers
	 * keep calendar order, next accepts dates up to that Saturday and prev accepts dates from that
	 * Sunday on.
	 */
	public boolean isValidDate(String strDate, boolean bNext) {
		int num = 1;
		if(bNext)
			num = 7;
		
		//오늘 일자를 Calendar형태로 만들기
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		try {
			date = simpleDateFormat.parse(getTodayYYYYMMDD());
		} catch(Exception e) { }
		
		Calendar cal = Calendar.getInstance(Locale.KOREA);
		cal.setTime(date);
		
		//이번 주의 일요일(이전) 또는 토요일(다음) 일자 구하기.
		cal.add(Calendar.DATE, num-cal.get(Calendar.DAY_OF_WEEK));
		String compareDate = simpleDateFormat.format(cal.getTime());
		
		// Integer.parseInt throws NumberFormatException if either string is not all digits.
		int iDate = Integer.parseInt(strDate);
		int iCompDate = Integer.parseInt(compareDate);

		return (bNext ? iDate <= iCompDate : iDate >= iCompDate);
	}
	/**
	 * 일요일인 경우 이전 버튼을 비활성화 시킨다.
	 * @param prevWeek
	 * @return
	 */
	protected boolean isSunday(String prevWeek){
		
		String sunday = getWeeks().get(0);
		
		boolean bPrevDisable = false;
		if (sunday.equals(prevWeek)) {
			btnDisable(prevWeekBtn);
			btnEnable(nextWeekBtn);
			
			bPrevDisable = true;
		} else{
			btnEnable(nextWeekBtn);
			btnEnable(prevWeekBtn);
		}
		
		return bPrevDisable;
	}
	
	/**
	 * 토요일인 경우 다음 버튼을 비활성화 시킨다.
	 * @param nextWeek
	 * @return
	 */
	protected boolean isSaturday(String nextWeek){
		
		// Uses the last entry of getWeeks as the Saturday bound. On a match, next is disabled and
		// prev enabled; otherwise both are enabled.
		String saturday = getWeeks().get(getWeeks().size()-1);
		boolean bNextDisable = false;
		if (saturday.equals(nextWeek)) {
			btnDisable(nextWeekBtn);
			btnEnable(prevWeekBtn);
			
			bNextDisable =true;
		} else {
			btnEnable(prevWeekBtn);
			btnEnable(nextWeekBtn);
		}
		
		return bNextDisable;
	}
	/**
	 * Button들을 Enabled 시킨다.
	 * @param v
	 */
	protected void btnEnable(View v) {
		// Does nothing for a null view. Otherwise it reverses btnDisable: clickable again, not
		// selected, and full opacity.
		if (v != null) {
			v.setClickable(true);
			v.setSelected(false);
			v.setAlpha(1f);
		}
	}
	
	/**
	 * Button들을 Disabled 시킨다.
	 * @param v
	 */
	protected void btnDisable(View v) {
		// Stops clicks, marks the view selected and dims it to half opacity.
		if (v != null) {
			v.setClickable(false);
			v.setSelected(true);
			v.setAlpha(0.5f);
		}
	}


	/*******************************************************************************************************************
	 * ExerciseAdviceVO
	 * 
	 */
	public class BodykeySeaExerciseAdviceVO {
		private String Day;
		private String ExeCount;
		private String ExeDBVer;
		private String ExeDate;
		private String ExeDistance;
		private String ExeIntensity;
		private String ExeIntensityFactor;
		private String ExeKcal;
		private String ExeModifyType;
		private String ExeName;
		private String ExeSet;
		private String ExeTime;
		private String ExeWeight;
		private String Execate;
		private String Execode;
		private String Month;
		private String Msg;
		private String Next;
		private String Prev;
		private String Result;
		private String SN;
		private String SQL;
		private String UID;
		private String Year;
		private String isUpdate;
	
		public BodykeySeaExerciseAdviceVO(JSONObject json) throws JSONException {
			setExeName(json.getString("ExeName"));
			setExeKcal(json.getString("ExeKcal"));
			setResult(json.getString("Result"));
		}
		
		public BodykeySeaExerciseAdviceVO() {
	
		}
	
		public String getDay() {
			return Day;
		}
	
		public void setDay(String day) {
			Day = day;
		}
	
		public String getExeCount() {
			return ExeCount;
		}
	
		public void setExeCount(String exeCount) {
			ExeCount = exeCount;
		}
	
		public String getExeDBVer() {
			return ExeDBVer;
		}
	
		public void setExeDBVer(String exeDBVer) {
			ExeDBVer = exeDBVer;
		}
	
		public String getExeDate() {
			return ExeDate;
		}
	
		public void setExeDate(String exeDate) {
			ExeDate = exeDate;
		}
	
		public String getExeDistance() {
			return ExeDistance;
		}
	
		public void setExeDistance(String exeDistance) {
			ExeDistance = exeDistance;
		}
	
		public String getExeIntensity() {
			return ExeIntensity;
		}
	
		public void setExeIntensity(String exeIntensity) {
			ExeIntensity = exeIntensity;
		}
	
		public String getExeIntensityFactor() {
			return ExeIntensityFactor;
		}
	
		public void setExeIntensityFactor(String exeIntensityFactor) {
			ExeIntensityFactor = exeIntensityFactor;
		}
	
		public String getExeKcal() {
			return ExeKcal;
		}
	
		public void setExeKcal(String exeKcal) {
			ExeKcal = exeKcal;
		}
	
		public String getExeModifyType() {
			return ExeModifyType;
		}
	
		public void setExeModifyType(String exeModifyType) {
			ExeModifyType = exeModifyType;
		}
	
		public String getExeName() {
			return ExeName;
		}
	
		public void setExeName(String exeName) {
			ExeName = exeName;
		}
	
		public String getExeSet() {
			return ExeSet;
		}
	
		public void setExeSet(String exeSet) {
			ExeSet = exeSet;
		}
	
		public String getExeTime() {
			return ExeTime;
		}
	
		public void setExeTime(String exeTime) {
			ExeTime = exeTime;
		}
	
		public String getExeWeight() {
			return ExeWeight;
		}
	
		public void setExeWeight(String exeWeight) {
			ExeWeight = exeWeight;
		}
	
		public String getExecate() {
			return Execate;
		}
	
		public void setExecate(String execate) {
			Execate = execate;
		}
	
		public String getExecode() {
			return Execode;
		}
	
		public void setExecode(String execode) {
			Execode = execode;
		}
	
		public String getMonth() {
			return Month;
		}
	
		public void setMonth(String month) {
			Month = month;
		}
	
		public String getMsg() {
			return Msg;
		}
	
		public void setMsg(String msg) {
			Msg = msg;
		}
	
		public String getNext() {
			return Next;
		}
	
		public void setNext(String next) {
			Next = next;
		}
	
		public String getPrev() {
			return Prev;
		}
	
		public void setPrev(String prev) {
			Prev = prev;
		}
	
		public String getResult() {
			return Result;
		}
	
		public void setResult(String result) {
			Result = result;
		}
	
		public String getSN() {
			return SN;
		}
	
		public void setSN(String sN) {
			SN = sN;
		}
	
		public String getSQL() {
			return SQL;
		}
	
		public void setSQL(String sQL) {
			SQL = sQL;
		}
	
		public String getUID() {
			return UID;
		}
	
		public void setUID(String uID) {
			UID = uID;
		}
	
		public String getYear() {
			return Year;
		}
	
		public void setYear(String year) {
			Year = year;
		}
	
		public String getIsUpdate() {
			return isUpdate;
		}
	
		public void setIsUpdate(String isUpdate) {
			this.isUpdate = isUpdate;
		}
	}
	
	/**
	 * Downloads one image on a background thread and puts it into the given ImageView on the UI
	 * thread.
	 */
	public class ImageDownloaderToView extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		
		public ImageDownloaderToView(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String url = urls[0];
			Bitmap bitmap = null;
			// Any failure to open or decode the URL leaves bitmap null. onPostExecute then sets
			// null, which clears the image view.
			try {
				InputStream is = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			this.imageView.setImageBitmap(bitmap);
		}
	}
}
