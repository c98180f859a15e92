/*
 * Shows the current user's mission list. onCreate sets up the header, back button and list, then
 * requests missions for the stored UID. The reply arrives on a Handler created on the main thread
 * and is parsed as JSON. On success, the "Data" array is read with Gson, copied into mData, and
 * the adapter is told to redraw. A network-layer failure shows a toast, and a server-reported
 * failure goes to CommonErrorCode.errorPopup.
 */
package bodykey.challenge.ui.rank;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyResponseCode;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.vo.AutokeyVO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MykeyListActivity extends BaseActivity{

	private TextView				tv_common_ui_header_title;
	private ListView				listView;
	private ImageView				btn_common_ui_header_back;

	/**
	 * Created in the constructor so it already exists when onCreate hands it to the adapter; it is
	 * cleared and refilled in place, never reassigned, so the adapter keeps the same instance.
	 */
	private ArrayList<AutokeyVO>	mData;
	private AutokeyListAdapter		mMykeyListAdapter;
	
	public MykeyListActivity(){
	    mData				= new ArrayList<AutokeyVO>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());

		super.onCreate(savedInstanceState);
		setContentView( R.layout.layout_bodykeychallengeapp_challenge_ui_mykey);

	    tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
		btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);

		tv_common_ui_header_title.setText( getString(R.string.bodykeychallengeapp_challenge_ui_key_title));
		
    	btn_common_ui_header_back.setOnClickListener( new View.OnClickListener() {
			public void onClick( View view ) {
				finish();
			}
    	});
    	
    	mMykeyListAdapter = new AutokeyListAdapter( mData, mContext );
    	listView = (ListView) findViewById( R.id.listView );
    	listView.setAdapter( mMykeyListAdapter );
    	listView.setOnItemClickListener( new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
			}
    	});
		requestGetMissionList();
	}
	
	public void requestGetMissionList(){
		JSONObject input = new JSONObject();
		// putOpt leaves the key out when the UID is null, and the request is then sent without it.
		try { input.putOpt( "UID", NemoPreferManager.getMyUID(mContext) ); } catch ( Exception e ) { e.printStackTrace(); }
		// When the check fails, no request is made and no dialog opens, but the event below is
		// still sent.
		if ( ClsNetworkCheck.isConnectable() ) {
			loadingDialogOpen();
			// A Handler built with no arguments binds to the calling thread's looper, the main
			// thread here, so handleMessage can touch views; the dialog is closed first so that it
			// closes on failure too.
			ClsMainUrl.GetMissionList( new Handler() { public void handleMessage( Message msg ) {
					loadingDialogClose();
					InbodyResponseCode response = (InbodyResponseCode) msg.obj;
					if ( response.isSuccess() ) {
						StringBuilder stringBuilder = (StringBuilder) response.getData();
						OnScreenLog.log( (Activity) mContext, "responese = " + stringBuilder.toString() );
						try {
							JSONObject jObj = new JSONObject( stringBuilder.toString() );
							requestGetMissionListSuccess( jObj );
						} catch ( JSONException e ) { e.printStackTrace(); }
					} else { Toast.makeText( mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG ).show(); }
				}}, input );
		}
		 CommonFc.sendEventTricker(mContext, "Evt_Get_Misson_List");
	}
	
	private void requestGetMissionListSuccess( JSONObject jObj ){
		try {
			// getString throws when a key is missing; the outer catch only logs this, so the list
			// stays unchanged.
			String isSuccess = jObj.getString( "IsSuccess" );
			String data  = jObj.getString( "Data" );
			String errorMsg = jObj.getString( "ErrorMsg" );
			// This is an exact, case-sensitive match, so "True" takes the error branch.
			if ( "true".equals( isSuccess ) ) {
		        Gson gson = new Gson();
				CommonFc.log( data );
				ArrayList<AutokeyVO> list = gson.fromJson( data, new TypeToken<ArrayList<AutokeyVO>>() {
				}.getType() );
				int size = list.size();
				CommonFc.log( size );
				// Clearing happens only after Gson has parsed the data, so a parse failure leaves
				// the old rows on screen.
				mData.clear();
				for ( int i = 0; i < size; i++ ) {
					CommonFc.log( list.get( i ).MissionDate );
					// Only these ten fields are copied into each new entry; any other field keeps
					// the value AutokeyVO's constructor gives it.
					AutokeyVO autokeyVO = new AutokeyVO();
					autokeyVO.MissionID  		= list.get( i ).MissionID;
					autokeyVO.MissionDate 	= list.get( i ).MissionDate;
					autokeyVO.MissionName 	= list.get( i ).MissionName;
					autokeyVO.Description 	= list.get( i ).Description;
					autokeyVO.AchieveRate 	= list.get( i ).AchieveRate;
					autokeyVO.IsAchieved 		= list.get( i ).IsAchieved;
					autokeyVO.GainKey  		= list.get( i ).GainKey;
					autokeyVO.MissionType				= list.get( i ).MissionType;
					autokeyVO.MissionKind				= list.get( i ).MissionKind;
					autokeyVO.Help				  	= list.get( i ).Help;

					mData.add( autokeyVO );
				}
				CommonFc.log( "mData[" + mData.size() + "]" );
				mMykeyListAdapter.notifyDataSetChanged();
			} else { CommonErrorCode.errorPopup( mContext, errorMsg ); }
		} catch ( Exception e ) { e.printStackTrace(); }
	}
}
