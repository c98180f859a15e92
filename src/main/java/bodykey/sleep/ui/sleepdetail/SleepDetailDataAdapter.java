/*
 * Binds a list of sleep records to rows that show the sleep type with its duration and a time
 * string, and lets each row delete its record on the server. A row's delete button carries its
 * position as a tag. A click stores that position in a shared field, opens a loading dialog and
 * posts a delete request with the user ID and the record's serial. When the reply's Result is "1",
 * the record is removed from the backing list and from the parallel checkArray, several cached
 * screens are flagged for refresh, and the list redraws.
 */
package bodykey.sleep.ui.sleepdetail;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.offline.OfflineSleepPrefer;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepDetailDataAdapter extends BaseAdapter {
	Context context;
	/**
	 * Backing list as passed in by the caller; a successful delete removes the record from this
	 * same list object.
	 */
	ArrayList<SleepDetailData> arSrc;
	LayoutInflater Inflater;
	private int layout;
	/**
	 * Holds one "0" per record, filled at construction. It is shrunk at the same index as arSrc on
	 * delete, so both lists keep the same length.
	 */
	ArrayList<String>checkArray;
	/**
	 * Row chosen by the last delete click. It is read again when the server replies, so a second
	 * click before that reply changes which record is removed.
	 */
	private int m_nPosition = 0;
	
	/* Global */
	private String m_strUID = "";
	
	public SleepDetailDataAdapter(Context _context, int _layout, ArrayList<SleepDetailData> _arSrc){
		context  = _context;
		Inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = _arSrc;
		layout = _layout;
		
		// User ID is read once here and sent with every delete request.
		m_strUID = NemoPreferManager.getMyUID(context);
		
		checkArray = new ArrayList<String>();
		
		//전체해제 부분
		for(int i=0; i<arSrc.size(); i++){
			checkArray.add("0");
		}
	}

	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record's serial number rather than the record itself.
		return arSrc.get(position).strSN;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/* ViewHolder */
	static class ViewHolder {
		public ImageButton btnDeleteData;
		public TextView tvSleepInfo;
		public TextView tvTimes;
		public LinearLayout layoutDetailItem;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null) {
			convertView = Inflater.inflate( layout, parent, false );
			holder = new ViewHolder();
			
			holder.layoutDetailItem = (LinearLayout) convertView.findViewById(R.id.layoutDetailItem);
			
			holder.btnDeleteData = (ImageButton) convertView.findViewById(R.id.btnDeleteData);
			holder.btnDeleteData.setOnClickListener(onClick);
			
			
			holder.tvSleepInfo = (TextView) convertView.findViewById(R.id.tvSleepInfo);
			holder.tvSleepInfo.setTag("1");
			
			holder.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Tags are set again on every bind because recycled rows keep the listener attached at
		// inflation and need the current position.
		holder.btnDeleteData.setTag(Integer.valueOf(position));
		holder.layoutDetailItem.setTag(Integer.valueOf(position));
		
		String strSleepInfo = arSrc.get(position).strSleepType;
		// The sleep type picks a string resource by name; for example, type "X" looks up
		// "sleepDetailX".
		strSleepInfo = Util.getStringResourceByName(context, "sleepDetail" + strSleepInfo);
		
		// strDuration must be an integer string; Integer.parseInt throws on anything else,
		// including an empty string.
		int nTimeValue = Integer.parseInt(arSrc.get(position).strDuration);
		strSleepInfo = strSleepInfo + " " + Util.SetTimesFromMin_s(context, nTimeValue);
		
		holder.tvSleepInfo.setText(strSleepInfo);
		holder.tvTimes.setText(arSrc.get(position).strTimes);
		
		return convertView;
	}
	final View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			m_nPosition = (Integer) v.getTag();
			deleteInBodyData();
		}
	};
	
	/* 인바디 데이터 삭제 */
	private void deleteInBodyData()
	{
		// The dialog opened here is closed only in the reply handler, which runs for both success
		// and failure responses.
		CommonFc.loadingDialogOpen(context);
		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid", m_strUID);
			input.putOpt("sn", arSrc.get(m_nPosition).strSN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The Handler is created on the calling thread's looper, so the reply runs on that thread.
		// context must be an Activity for the log casts below.
		InbodyMainUrl.DeleteSleepData(new Handler() {
			public void handleMessage (	Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode)msg.obj;
				if(response.isSuccess()){
					StringBuilder stringBuilder = (StringBuilder)response.getData();
					OnScreenLog.log((Activity)context, "responese = " + stringBuilder.toString());
					/* json 파싱 */
					try {
						JSONObject jObj = new JSONObject( stringBuilder.toString() );
						deleteInBodyDataSuccess(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else
				{
					OnScreenLog.log((Activity)context, "responese = " + response.getErrorMsg());
				}
			}
		},
		input); 
	}
	
	private void deleteInBodyDataSuccess(JSONObject json)
	{
		if( json != null )
		{
			try {
				// getString throws if "Result" is missing; that exception is swallowed below and
				// the list is left unchanged.
				String strResult = json.getString("Result").toString();
				String strMsg =json.get("Msg").toString();
				
				// Any Result other than "1" shows the server's Msg and leaves the list as it was.
				if(!strResult.equals("1"))
					CommonFc.noticeAlert(context, strMsg);
				else
				{
					arSrc.remove(m_nPosition);
					checkArray.remove(m_nPosition);
					
					// Marks the home dashboard, the challenge main data and both sleep screens as
					// needing an update after a record is removed.
					OfflineHomePrefer.setHomeDashboardUpdate_true(context);
					BodykeyChallengeApp.MainData.setNeedChange(true);
					OfflineSleepPrefer.setSleepGraphContentUpdate_true(context);
					OfflineSleepPrefer.setSleepInfoContentUpdate_true(context);
					
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				
			}
		}
		else
		{
			Toast.makeText(context , (String) context.getText(R.string.common_network_wrong) , Toast.LENGTH_LONG).show();
		}
	}
}
