/*
 * Shows a fixed guide of 30 levels as a list. onCreate fills two parallel arrays: one holds a key
 * text per level, with each value from 10 to 100 used three times, and the other holds a drawable
 * per level. setLayout then finds the ListView, and init turns each index into a LevelGuideVO that
 * it hands to LevelGuideAdapter. init reads both the arrays and the ListView, so it has to run
 * after them.
 */
package bodykey.main.ui.level;

import android.os.Bundle;
import android.widget.ListView;

import bodykey.base.common.CommonFc;
import bodykey.bodykey.R;
import bodykey.challenge.base.activity.BaseActivity;

import java.util.ArrayList;

public class LevelGuide extends BaseActivity {

	// 畫面元素宣告
	private ListView lvLevel;
	
	// 區域變數宣告
	private LevelGuideAdapter lvLevelAdapter; 						// 用來顯示明細用的adapter
	private ArrayList<LevelGuideVO> lvLevelArray = new ArrayList<LevelGuideVO>();		// 用來顯示明細用的VO
	private String[] key;
	private int[] imageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(com.dornetra.taiwan.R.layout.level_guide);

		// Parallel to imageUrl by index: entry i is the key for level i+1, so levels 1 to 3 show
		// "10", levels 4 to 6 show "20", and so on up to "100".
		key = new String[] {"10", "10", "10", "20", "20", "20", 
							"30", "30", "30", "40", "40", "40", 
							"50", "50", "50", "60", "60", "60", 
							"70", "70", "70", "80", "80", "80", 
							"90", "90", "90", "100", "100", "100"
							};
		
		imageUrl = new int[] { R.drawable.icon_level_s_1, R.drawable.icon_level_s_2, R.drawable.icon_level_s_3, 
				R.drawable.icon_level_s_4, R.drawable.icon_level_s_5, R.drawable.icon_level_s_6, 
				R.drawable.icon_level_s_7, R.drawable.icon_level_s_8, R.drawable.icon_level_s_9,
				R.drawable.icon_level_s_10, R.drawable.icon_level_s_11, R.drawable.icon_level_s_12,
				R.drawable.icon_level_s_13, R.drawable.icon_level_s_14, R.drawable.icon_level_s_15,
				R.drawable.icon_level_s_16, R.drawable.icon_level_s_17, R.drawable.icon_level_s_18,
				R.drawable.icon_level_s_19, R.drawable.icon_level_s_20, R.drawable.icon_level_s_21,
				R.drawable.icon_level_s_22, R.drawable.icon_level_s_23, R.drawable.icon_level_s_24,
				R.drawable.icon_level_s_25, R.drawable.icon_level_s_26, R.drawable.icon_level_s_27,
				R.drawable.icon_level_s_28, R.drawable.icon_level_s_29, R.drawable.icon_level_s_30};
		
		setTitle();
		setLayout();
		init();	
		
	}

	/** 取得畫面上的ListView */
	private void setLayout() {
		lvLevel = (ListView)findViewById(com.dornetra.taiwan.R.id.lvLevel);
	}
	private void init() {
		lvLevelArray = new ArrayList<LevelGuideVO>();	
		// The bound 30 matches the length of key and imageUrl, so adding levels means growing both
		// arrays and this bound together. For example, i = 4 gives a row with icon_level_s_5 and
		// key "20".
		for (int i = 0; i < 30; i++) {
			// 記錄資料到VO
			LevelGuideVO mVO = new LevelGuideVO();
			
			mVO.setIconImage(this.imageUrl[i]);
			mVO.setKey(this.key[i]);
			
			lvLevelArray.add(mVO);
		}
	
		lvLevelAdapter = new LevelGuideAdapter(lvLevelArray);
		lvLevel.setAdapter(lvLevelAdapter);
	}
}
