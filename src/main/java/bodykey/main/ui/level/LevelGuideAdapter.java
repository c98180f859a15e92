/*
 * Feeds a list of LevelGuideVO rows to a ListView, one row per element. When getView is given a
 * recycled row, it reads the cached ImageView and TextView from the ViewHolder stored in the
 * view's tag. Only a new row is inflated and has its views looked up.
 */
package bodykey.main.ui.level;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import java.util.ArrayList;

public class LevelGuideAdapter extends BaseAdapter{

	// 區域變數宣告
	private ArrayList<LevelGuideVO> dataArray = new ArrayList<LevelGuideVO>();		// 用來顯示明細用的VO
	
	/**
	 * Keeps the given list itself rather than a copy, so changes the caller makes to it are seen
	 * by getCount and getView.
	 */
	public LevelGuideAdapter(ArrayList<LevelGuideVO> list) {
		dataArray = list;
	}
	
	// 取得此ListView共幾筆資料
	@Override
	public int getCount() {
		return dataArray.size();
	}

	// 給定位置，回傳該位置的值
	@Override
	public Object getItem(int position) {
		return dataArray.get(position);
	}

	// 取得給定位置的ID(以position為ID)
	@Override
	public long getItemId(int position) {
		return position;
	}
	// 此列表在指定位置(position)，執行相關動作(只有第一次執行時，需要每一個欄位的控制項都執行一次。
	// 之後只要用getTag()回傳控制項名稱就能直接作設定)
	@Override
	public View getView(int position, View grid , ViewGroup parent) {
		final int pos = position;
		Context context = parent.getContext();
		ViewHolder mViewHolder; 

		if (grid  == null) {
			// 取得解析布局的控制項
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without adding it to the ListView, which places the returned view itself.
			grid  = inflater.inflate(R.layout.level_guide_row, parent, false);
			// 宣告並取得相對應位置的控制項，放入VH中
			mViewHolder = new ViewHolder();
			mViewHolder.ivLevelIcon = (ImageView) grid.findViewById(bodykey.bodykey.R.id.ivLevelIcon);
			mViewHolder.tvLevelKey = (TextView) grid.findViewById(R.id.tvLevelKey);
			// 控制項與VH間執行連結
			grid.setTag(mViewHolder);
		}
		else {
			mViewHolder = (ViewHolder) grid .getTag();
		}
		// 取得dataArray裡的資料
		LevelGuideVO listViewItem = dataArray.get(pos);
		// 執行明細的設定
		mViewHolder.ivLevelIcon.setImageResource(listViewItem.getIconImage());
		mViewHolder.tvLevelKey.setText(listViewItem.getKey());
		
		return grid ;
	}
	// 重複使用各個控制項，提升效能，避免重複orz
	static class ViewHolder{
		ImageView ivLevelIcon;
		TextView tvLevelKey;
	}
}
