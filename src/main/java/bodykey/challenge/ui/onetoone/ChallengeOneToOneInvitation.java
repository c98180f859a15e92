/*
 * Lists the invitations of the challenge passed in under "DATA", through
 * ChallengeOneToOneStartAdapter, and shows how many there are. onCreate needs setLayout to run
 * before init, because init counts the list that setLayout picks. Both exits return RESULT_OK with
 * a ChallengeInfoVO under "DATA": the back path returns the object that was passed in, while
 * goMain fetches the "ONE" challenge again and returns the server's fresh copy.
 */
package bodykey.challenge.ui.onetoone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeOneToOneInvitation extends BaseActivity {

	private TextView tvCompetitor;
	private ListView lvInvitation;
	private ChallengeOneToOneStartAdapter mInvitationAdapter;
	private ChallengeInfoVO teamInfoData;
	
	/**
	 * Starts as an empty list, so the count and adapter work even when the challenge has no
	 * invitations.
	 */
	private ArrayList<InvitationVO> mDataArray = new ArrayList<InvitationVO>();


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		CommonFc.log(getClass());
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.challenge_one_to_one_start_vs_invitation);

		teamInfoData = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
		
		
		setTitle();		
		
		ImageView back = (ImageView)findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		setLayout();
		init();
	}

	    
	/**
	 * The result is always RESULT_OK, so the caller receives the challenge object whether or not
	 * anything changed.
	 */
	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent();
    	mIntent.putExtra("DATA", teamInfoData);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	private void setLayout() 
	{
		lvInvitation = (ListView)findViewById(R.id.lvInvitation);
		
		// When the challenge already holds a list, that same list object is used for both the
		// adapter and the count.
		if(teamInfoData.getInvitationList() != null)
		{
			mDataArray = teamInfoData.getInvitationList();
		}
		else
		{
			// The adapter reads the list from teamInfoData, so it gets the empty one too.
			teamInfoData.setInvitationList(mDataArray);
		}
		
		mInvitationAdapter = new ChallengeOneToOneStartAdapter(mContext, teamInfoData, getClass().getSimpleName());
		lvInvitation.setAdapter(mInvitationAdapter);
	}

	private void init()
	{
		tvCompetitor = (TextView)findViewById(R.id.tvCompetitor);
		
		// The count is read once here; later changes to the list do not update this text.
		String str = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_received_invitation), mDataArray.size());
		
		tvCompetitor.setText(str);
	}

	public void goMain()
	{
		requestGetChallengeInfo("ONE");
	}
	
	/**
	 * The type is final so the Handler can pass it on to the success method.
	 */
	private void requestGetChallengeInfo(final String challengeType) 
	{
		CommonFc.log(challengeType, challengeType);

		loadingDialogOpen();

		JSONObject input = new JSONObject();
		try 
		{
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("ChallengeType", challengeType);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		ClsMainUrl.GetChallengeInfo(new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if (response.isSuccess())
				{
					requestGetChallengeInfoSuccess(response, challengeType);
				} 
				else 
				{
					Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
				}

			}
		}, input);
	}

	/**
	 * The same IsSuccess/Data/ErrorMsg envelope is used here. A missing key throws, and the
	 * exception is only printed, leaving the screen open with no message.
	 */
	private void requestGetChallengeInfoSuccess(ClsResponseCode response, String challengeType) 
	{
		CommonFc.log("challengeType: " + challengeType);
		
		StringBuilder stringBuilder = (StringBuilder) response.getData();        
		try 
		{
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String IsSuccess 	= jObj.getString("IsSuccess");			
			String Data 		= jObj.getString("Data");
			String ErrorMsg 	= jObj.getString("ErrorMsg");

			// On success the fresh challenge replaces the passed-in one as the result, and the
			// screen closes. On failure an error popup is shown and the screen stays open.
			if ("true".equals(IsSuccess)) 
			{
				Gson gson = new Gson();
				ChallengeInfoVO ChallengeListData = gson.fromJson(Data, ChallengeInfoVO.class);

				OnScreenLog.log(this, "data = " + Data);
				CommonFc.log(Data);
				
				Intent mIntent = new Intent();
				mIntent.putExtra("DATA", ChallengeListData);
				setResult(RESULT_OK, mIntent);
				
				finish();				
			} 
			else 
			{
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
