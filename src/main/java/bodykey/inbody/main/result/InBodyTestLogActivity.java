/*
 * Shows the user's list of past measurements and opens one when it is tapped. onCreate builds the
 * header and the list, then getInBodyData posts the uid to the server. Its Handler parses the
 * reply as a JSON array and passes it to the overloaded getInBodyData. That method either shows a
 * no-data popup that closes the screen, or fills Items and calls setListItem to attach an
 * InBodyDataAdapter. Items is shared with that adapter, so a deletion there also shifts the
 * positions that onItemClick reads here.
 */
package bodykey.inbody.main.result;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.bodykey.R;

import com.microsoft.azure.engagement.activity.EngagementActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InBodyTestLogActivity extends EngagementActivity implements AdapterView.OnItemClickListener
{
	ListView listView;
	InBodyDataAdapter Adapter;
	ArrayList<InBodyData> Items;
	Activity mActivity;
	String m_strUID = "";
	private TextView tvNodata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CommonFc.log(getClass());
		
		super.onCreate(savedInstanceState);
		
		// 화면 전환효과
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		// 화면타이틀 그리기
		setContentView(R.layout.inbody_test_log_activity);

		// 공통 헤더 타이틀 커스터마이징
		TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.inbody_test_log);
		
		// 화면 타이틀-백버튼 이벤응 처리
		ImageView btnBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// finish is overridden below, so the back button also plays the exit animation.
				finish();
			}
		});
		
		mActivity = this;
		
		m_strUID = NemoPreferManager.getMyUID(getBaseContext());
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		tvNodata = (TextView) findViewById(R.id.tvNodata);
		// The list shows tvNodata whenever it has no adapter or the adapter has no rows, including
		// before data loads.
		listView.setEmptyView(tvNodata);
		
		getInBodyData();
		
	}
	
	/**
	 * 인바디 리스트
	 */
	private void setListItem()
	{
		// Builds a new adapter on each call around the current Items list, which the adapter keeps
		// by reference.
		Adapter = new InBodyDataAdapter(this, R.layout.settings_management_inbody_item, Items);
		listView.setAdapter(Adapter);
	}
	
	public void getInBodyData() 
	{
		// Progress 오픈
		CommonFc.loadingDialogOpen(this);
		
		JSONObject input = new JSONObject();
		try 
		{
			input.putOpt("uid", m_strUID);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		InbodyMainUrl.GetJsonToInBodyDataManage(new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				// Progress 종료
				CommonFc.loadingDialogClose();
				
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;

				// A successful response body is parsed as a JSON array; a parse error is only
				// logged and no adapter is attached.
				if (response.isSuccess()) 
				{
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					JSONArray jObj;

					try 
					{
						
						CommonFc.log("==================================================");
						CommonFc.log(stringBuilder.toString());
						CommonFc.log("==================================================");
						
						jObj = new JSONArray(stringBuilder.toString());

						getInBodyData(jObj);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				else 
				{
					Log.d("json", String.valueOf(response.getErrorMsg()));
					
					// Failure shows the generic network message and leaves the screen open.
					Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					
				}
			}
		}, input);
	}
	
	/**
	 * 인바디 리스트 데이터 추출
	 * @param jsonArray
	 */
	private void getInBodyData(JSONArray jsonArray)
	{
		if(jsonArray != null)
		{			
			try 
			{
				// 데이터 없을때...
				if(jsonArray.length() <= 0) 
				{
					// With no rows, the popup's button closes this screen instead of leaving an
					// empty list.
					final CustomPopupDialog mPopupDialog = new CustomPopupDialog(InBodyTestLogActivity.this);

					mPopupDialog.show();
					mPopupDialog.setMessage(getString(R.string.nodata));
					mPopupDialog.setClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
						{
							finish();
						}
					});
				}	
				else
				{
					// Each object must carry Datetime and WT; a missing key throws, ends the loop
					// in the catch below, and setListItem is not reached.
					Items = new ArrayList<InBodyData>();
					
					for(int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						
						String strDatetimes = jsonObject.getString("Datetime");
						String strWeight = jsonObject.getString("WT");
						
						// The weight is stored after CommonFc.ConvertWeight, and the adapter
						// appends the unit when it displays the row.
						Items.add(new InBodyData(strDatetimes, CommonFc.ConvertWeight(mActivity, strWeight)));
					}
					
					 setListItem();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 화면 전환
	 */
	public void finish()
	{
		super.finish();
		// Applies the exit animation after finishing, on every path that closes the screen.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// 인바디 데이터 선택시 해당 정보 화면 이동
		String strDatetimes = Items.get(position).strDatetime;
		
		Intent intent = new Intent();
		// The target is named by a class string within this package and receives the row's
		// datetime plus an origin marker in From.
		intent.setComponent(new ComponentName(getPackageName(), "bodykey.inbody.main.InBodyActivity"));
		intent.putExtra("Datetimes", strDatetimes);
		intent.putExtra("From", "SettingsManagementInBodyActivity");
		startActivity(intent);
	}
}
