/*
 * Binds a list of InBodyData rows to list items and lets a row be deleted on the server. Each row
 * shows its datetime reformatted for display and its weight with the user's unit. A delete
 * button's click records the row position, sets update flags and calls deleteInBodyData, which
 * posts the uid and that row's datetime. The Handler reply goes to deleteInBodyDataSuccess, which
 * removes the row from the shared list and refreshes the view only when the server's Result is
 * "1". m_nPosition is the state that links the click to the reply.
 */
package bodykey.inbody.main.result;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.DateFomat;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.offline.OfflineInbodyPrefer;
import bodykey.bodykey.R;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InBodyDataAdapter extends BaseAdapter
{

	Context context;
	LayoutInflater Inflater;
	ArrayList<InBodyData> arSrc;
	public boolean bIsStateInBody = false;
	/**
	 * Scratch holder for the parsed date in getView, overwritten on each call.
	 */
	private Date originDatetimes;
	private SimpleDateFormat originFormat;
	private SimpleDateFormat newFormat;
	private int layout;
	/**
	 * Position of the row whose delete was last clicked; it is read both when building the request
	 * and when removing the row after the reply, so both steps act on the same index.
	 */
	private int m_nPosition = 0;
	private String m_strUID = "";
	
	final View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			OfflineHomePrefer.setHomeDashboardUpdate_true(context);
			BodykeyChallengeApp.MainData.setNeedChange(true);
			
			// The tag was set to the row position in getView, so a recycled button reports the row
			// it now shows.
			m_nPosition = (Integer)(v.getTag());
			
			deleteInBodyData();
		}
	};
	

	public InBodyDataAdapter(Context _context, int _layout, ArrayList<InBodyData> _arSrc)
	{
		context = _context;
		Inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is kept by reference, so removals here also change the caller's list.
		arSrc = _arSrc;
		layout = _layout;
		originFormat = new SimpleDateFormat(context.getString(R.string.origin_format_datetimes));
		// The display pattern comes from the user's settings, and Locale.US fixes the language of
		// any month or day names it prints.
		newFormat = new SimpleDateFormat(DateFomat.getSettingsNewFormatDatetimes(context), Locale.US);
		
		m_strUID = NemoPreferManager.getMyUID(context);
	}

	public int getCount()
	{
		int nListCount = arSrc.size();
		return nListCount;
	}

	public Object getItem(int position)
	{
		// Returns only the datetime string, not the InBodyData object.
		return arSrc.get(position).strDatetime;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Views are inflated and their children looked up once; recycled views reuse the holder
		// stored in their tag.
		if (convertView == null)
		{
			convertView = Inflater.inflate(layout, parent, false);

			holder = new ViewHolder();
			
			holder.btnDeleteInBody = (ImageButton) convertView.findViewById(R.id.btnDeleteInBody);
			holder.btnDeleteInBody.setOnClickListener(onClick);
			holder.tvDatetimes = (TextView)convertView.findViewById(R.id.tvDatetimes);
			holder.tvWeight = (TextView)convertView.findViewById(R.id.tvWeight);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Set again on every bind because a recycled button keeps the position of the row it last
		// showed.
		holder.btnDeleteInBody.setTag(position);
		
		String strDatetimes = arSrc.get(position).strDatetime;
		
		// If parsing with the source pattern fails, the raw datetime string is shown unchanged.
		try 
		{
			originDatetimes = originFormat.parse(strDatetimes);
	        strDatetimes = newFormat.format(originDatetimes);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
		
		holder.tvDatetimes.setText(strDatetimes);

		// The #WT# placeholder in the resource text is replaced by the weight and the unit is
		// appended; e.g. a template "#WT# " with weight "70.5" and unit "kg" gives "70.5 kg".
		String strWeight = context.getString(R.string.settingsWeight).replace("#WT#", arSrc.get(position).strWeight) + NemoPreferManager.getUnitWeight(context);
		holder.tvWeight.setText(strWeight);
		

		return convertView;
	}

	static class ViewHolder {
		
		ImageButton btnDeleteInBody;
		TextView tvDatetimes;
		TextView tvWeight;
	}
	
	
	private void deleteInBodyData() 
	{
		// Progress 오픈
		CommonFc.loadingDialogOpen(context);
		
		// The uid plus the row's datetime identify the record to delete.
		JSONObject input = new JSONObject();
		try 
		{
			input.putOpt("uid", m_strUID);
			input.putOpt("datetimes", arSrc.get(m_nPosition).strDatetime);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		InbodyMainUrl.GetJsonToInBodyDataManageDelete(new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				// Progress 종료
				CommonFc.loadingDialogClose();
				
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;

				// Only a successful response whose body parses as a JSON object reaches
				// deleteInBodyDataSuccess; a parse error is only logged.
				if (response.isSuccess()) 
				{
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					JSONObject jObj;

					try 
					{
						jObj = new JSONObject(stringBuilder.toString());
						deleteInBodyDataSuccess(jObj);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				else 
				{
					String strErrorMsg = response.getErrorMsg();
					// Any transport failure shows the same generic network message.
					Toast.makeText(context, (String) context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, input);
	}
	
	/**
	 * 인바디 삭제 결과
	 * @param json
	 */
	private void deleteInBodyDataSuccess(JSONObject json)
	{
		if(json != null)
		{//정상결과일 경우
			try 
			{

				// The server reports success as Result "1"; any other value shows its Msg in an
				// alert and leaves the list as it is.
				String strResult = json.getString("Result").toString();
				String strMsg = json.get("Msg").toString();
				
				// 실패일 경우
				if(!strResult.equals("1")) 
				{
					CommonFc.noticeAlert(context, strMsg);
				}
				// 성공일 경우
				else
				{
					// Removes the row at the stored position, then sets the dashboard, main-data
					// and InBody update flags before notifyDataSetChanged redraws the shortened
					// list.
					arSrc.remove(m_nPosition);
					
					OfflineHomePrefer.setHomeDashboardUpdate_true(context);
					BodykeyChallengeApp.MainData.setNeedChange(true);
					
					OfflineInbodyPrefer.setInBodyDataUpdate_true(context);
					
					notifyDataSetChanged();
				}
					
			} 
			catch (Exception e) 
			{
				
			}
		}
		else
		{//결과가 안넘어온 경우
			Toast.makeText(context, (String) context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}
}
