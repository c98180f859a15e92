/*
 * Lists challenge quests and lets the user toggle a manual quest's achieved state through the
 * server. getView binds each item's title, its icon (chosen by icon type and achieved flag), and
 * either a progress bar for AUTO quests or a performed mark for other types. changeState stores
 * the tapped index in selPosition and, for non-AUTO quests, sends the negated achieved flag. When
 * the reply's JSON says IsSuccess "true", the flag on the item at selPosition is flipped locally
 * and the list is rebound. selPosition is read both when the request is built and when the reply
 * is handled.
 */
package bodykey.main.ui.maindash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.ChallengeQuestListVO;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;

import com.dornetra.taiwan.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainDashQuestListAdapter extends BaseAdapter {
	
	private Context mContext = null;
	
	/**
	 * Index of the item whose toggle was last requested. A changeState call made before an earlier
	 * reply arrives changes which item that reply flips.
	 */
	private int selPosition = 0;
	
	/**
	 * Backing list in display order. It grows only through addItem, and position values index
	 * straight into it.
	 */
	private ArrayList<ChallengeQuestListVO> questItemList = new ArrayList<ChallengeQuestListVO>();
	public MainDashQuestListAdapter(Context context) { 
		mContext = context; 
	}
	
	@Override
	public int getCount() {
		return questItemList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return questItemList.get(position); // 지정한 위치(position)에 있는 데이터 리턴
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes if items are reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final int pos = position;
		final Context context = parent.getContext();

		// Rows are recycled. Each branch below therefore sets the title color and the widget
		// visibility, so values from a previously bound quest do not carry over.
		if (convertView == null) {
			// 레이아웃을 inflate하여 convertView 참조 획득.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_quest_adapter, parent, false);
		}
		
		//UI 참조
		ImageView ivImg		 = (ImageView) convertView.findViewById(R.id.iv_main_ui_maindash_quest_item_img);		// 아이콘 이미지
		TextView tvTitle	 = (TextView) convertView.findViewById(R.id.tv_main_ui_maindash_quest_item_title);		// 제목 
		ProgressBar pbRate	 = (ProgressBar) convertView.findViewById(R.id.pbRate);									// 진행률
		ImageView ivPerform  = (ImageView) convertView.findViewById(R.id.iv_main_ui_maindash_quest_item_perform);	// 클릭여부 (수동일 경우에만)
		
		// questItemList에서 position에 위치한 데이터 참조 획득
		
		final ChallengeQuestListVO listViewItem = questItemList.get(pos);
		
		tvTitle.setText(listViewItem.getQuestName());
		
		CommonFc.log("--> "+listViewItem.getQuestName()+" "+listViewItem.getQuestType()+" "+listViewItem.getIsAchieved()+"  "+listViewItem.getAchieveRate());
		
		// AUTO quests show a progress bar and hide the performed mark with GONE. Every other type
		// hides the bar and shows the mark only when achieved.
		if("AUTO".equals(listViewItem.getQuestType())){
			
			pbRate.setVisibility(View.VISIBLE);
			ivPerform.setVisibility(View.GONE);
			
			pbRate.setMax(100);
			// The rate arrives as a string: null gives 0, "" is treated as "0", and any other
			// value is parsed and truncated. For example, "67.8" becomes 67 on a bar whose max is
			// 100.
			if(listViewItem.getAchieveRate() == null){
				pbRate.setProgress(0);
			}else {
				String rate = listViewItem.getAchieveRate();
				if(rate.equals("")) rate = "0";
				pbRate.setProgress((int) Float.parseFloat(rate));
			}
			
			// Achieved quests get a grey title (#cccccc) and an "_ok" icon; unachieved ones get a
			// dark title (#333333) and a "_none" icon.
			if(listViewItem.getIsAchieved()){
				tvTitle.setTextColor(Color.parseColor("#cccccc"));
				
				// EXERCISE, FOOD and SCHEDULE map to icons 1, 2 and 3. Any other icon type leaves
				// the image view as it was.
				if("EXERCISE".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_1_ok);
				}else if("FOOD".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_2_ok);
				}else if("SCHEDULE".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_3_ok);
				}
			}else{
				tvTitle.setTextColor(Color.parseColor("#333333"));
				
				if("EXERCISE".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_1_none);
				}else if("FOOD".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_2_none);
				}else if("SCHEDULE".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_3_none);
				}
			}
		}else{
			
			pbRate.setVisibility(View.GONE);
			
			if(listViewItem.getIsAchieved()){

				ivPerform.setVisibility(View.VISIBLE);
				
				tvTitle.setTextColor(Color.parseColor("#cccccc"));
				
				if("EXERCISE".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_1_ok);
				}else if("FOOD".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_2_ok);
				}else if("SCHEDULE".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_3_ok);
				}
			}else{
				// INVISIBLE keeps the mark's space in the row, so unachieved and achieved manual
				// rows line up.
				ivPerform.setVisibility(View.INVISIBLE);
				
				tvTitle.setTextColor(Color.parseColor("#333333"));
						
				if("EXERCISE".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_1_none);
				}else if("FOOD".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_2_none);
				}else if("SCHEDULE".equals(listViewItem.getIconType())){
					ivImg.setImageResource(bodykey.bodykey.R.drawable.icon_quest_3_none);
				}
			}
			
		}
		
		return convertView;
	}
	
	// 아이템 데이터 추가를 위한 함수.
	public void addItem(ChallengeQuestListVO item) { 
		questItemList.add(item);
	}
	
	
	public void changeState(int position){
		selPosition = position;
		
		// AUTO quests are driven by their rate and never toggled by tapping, so only other types
		// reach the server.
		if(!questItemList.get(position).getQuestType().equals("AUTO")){
			requestSetQuestInfo();	
		}
	}
	
	/**
	 * Sends UID, QuestID and the opposite of the current achieved flag. Local state is not touched
	 * until the server confirms. The loading dialog opened here is closed first thing in the
	 * handler.
	 */
	private void requestSetQuestInfo() {
		
		CommonFc.loadingDialogOpen(mContext);
		
		JSONObject input = new JSONObject();
		try {
			String questID 		= questItemList.get(selPosition).getQuestID();
			boolean newIsAchieved 	= !questItemList.get(selPosition).getIsAchieved();
			
			
			input.putOpt("UID", 		NemoPreferManager.getMyUID(mContext)); 
			input.putOpt("QuestID", 		questID); 
			input.putOpt("IsAchieved", 	newIsAchieved); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The anonymous Handler is bound to the calling thread's looper, so the reply is handled
		// on that thread. When the transport fails, only the dialog is closed.
		ClsMainUrl.SetQuestInfo(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode response = (ClsResponseCode)msg.obj;

				if(response.isSuccess()) {
					SetQuestInfoSuccess(response);
				}
			}
		},input);
	}
	
	private void SetQuestInfoSuccess(ClsResponseCode response) {

		// The response data is a StringBuilder holding JSON. getString throws if IsSuccess, Data
		// or ErrorMsg is missing, which jumps to the catch and leaves the item unchanged.
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		String isSuccess = "";
		String resultData = "";
		String errorMsg = "";

		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());

			isSuccess = jObj.getString("IsSuccess");
			resultData = jObj.getString("Data");
			errorMsg = jObj.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				// The flag is flipped rather than set to the requested value. This gives the same
				// result as long as the item did not change while the request was pending.
				boolean state = questItemList.get(selPosition).getIsAchieved();
				questItemList.get(selPosition).setIsAchieved(!state);
				
				// Triggers getView again so the icon, title color and performed mark reflect the
				// new flag.
				notifyDataSetChanged();
				
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
