/*
 * Lets the user pick one team symbol from two tabbed grids of 100 drawables each, and returns the
 * pick to the caller. onCreate inflates the layout and calls setLayout. setLayout wraps every
 * drawable id in a SymbolVO, binds each list to its own adapter and installs a click listener per
 * grid. Both grids share one selection field, so a click in either grid clears the previous pick
 * wherever it was and refreshes both adapters. onClickTab swaps which grid is visible, and
 * onClickDone returns the chosen drawable id as the IMGID extra with RESULT_OK.
 */
package bodykey.challenge.ui.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;

import java.util.ArrayList;

//팀 창단 심볼 선택
public class ChallengeTeamStartCreateNameSymbol extends BaseActivity {

	/**
	 * Tab headers whose selected state marks which grid is currently showing.
	 */
	private TextView tvStrength, tvEndurance;

	private GridView gvStrength, gvEndurance;
	/**
	 * One adapter class serves both grids, and each instance holds its own list.
	 */
	private ChallengeTeamStartCreateNameSymbolStrengthAdapter gvStrengthAdapter, gvEnduranceAdapter;

	/**
	 * Drawable ids for the strength grid in display order, so index i becomes grid position i.
	 */
	private int[] strengthImg = {
			R.drawable.strength_1, R.drawable.strength_2, R.drawable.strength_3, R.drawable.strength_4,
			R.drawable.strength_5, R.drawable.strength_6, R.drawable.strength_7, R.drawable.strength_8,
			R.drawable.strength_9, R.drawable.strength_10, R.drawable.strength_11, R.drawable.strength_12,
			R.drawable.strength_13, R.drawable.strength_14, R.drawable.strength_15, R.drawable.strength_16,
			R.drawable.strength_17, R.drawable.strength_18, R.drawable.strength_19, R.drawable.strength_20,
			R.drawable.strength_21, R.drawable.strength_22, R.drawable.strength_23, R.drawable.strength_24,
			R.drawable.strength_25, R.drawable.strength_26, R.drawable.strength_27, R.drawable.strength_28,
			R.drawable.strength_29, R.drawable.strength_30, R.drawable.strength_31, R.drawable.strength_32,
			R.drawable.strength_33, R.drawable.strength_34, R.drawable.strength_35, R.drawable.strength_36,
			R.drawable.strength_37, R.drawable.strength_38, R.drawable.strength_39, R.drawable.strength_40,
			R.drawable.strength_41, R.drawable.strength_42, R.drawable.strength_43, R.drawable.strength_44,
			R.drawable.strength_45, R.drawable.strength_46, R.drawable.strength_47, R.drawable.strength_48,
			R.drawable.strength_49, R.drawable.strength_50, R.drawable.strength_51, R.drawable.strength_52,
			R.drawable.strength_53, R.drawable.strength_54, R.drawable.strength_55, R.drawable.strength_56,
			R.drawable.strength_57, R.drawable.strength_58, R.drawable.strength_59, R.drawable.strength_60,
			R.drawable.strength_61, R.drawable.strength_62, R.drawable.strength_63, R.drawable.strength_64,
			R.drawable.strength_65, R.drawable.strength_66, R.drawable.strength_67, R.drawable.strength_68,
			R.drawable.strength_69, R.drawable.strength_70, R.drawable.strength_71, R.drawable.strength_72,
			R.drawable.strength_73, R.drawable.strength_74, R.drawable.strength_75, R.drawable.strength_76,
			R.drawable.strength_77, R.drawable.strength_78, R.drawable.strength_79, R.drawable.strength_80,
			R.drawable.strength_81, R.drawable.strength_82, R.drawable.strength_83, R.drawable.strength_84,
			R.drawable.strength_85, R.drawable.strength_86, R.drawable.strength_87, R.drawable.strength_88,
			R.drawable.strength_89, R.drawable.strength_90, R.drawable.strength_91, R.drawable.strength_92,
			R.drawable.strength_93, R.drawable.strength_94, R.drawable.strength_95, R.drawable.strength_96,
			R.drawable.strength_97, R.drawable.strength_98, R.drawable.strength_99, R.drawable.strength_100,
	};
	/**
	 * Drawable ids for the endurance grid in display order, matched to grid positions the same way
	 * as the strength ids.
	 */
	private int[] enduranceImg = {
			R.drawable.endurance_1, R.drawable.endurance_2, R.drawable.endurance_3, R.drawable.endurance_4,
			R.drawable.endurance_5, R.drawable.endurance_6, R.drawable.endurance_7, R.drawable.endurance_8,
			R.drawable.endurance_9, R.drawable.endurance_10, R.drawable.endurance_11, R.drawable.endurance_12,
			R.drawable.endurance_13, R.drawable.endurance_14, R.drawable.endurance_15, R.drawable.endurance_16,
			R.drawable.endurance_17, R.drawable.endurance_18, R.drawable.endurance_19, R.drawable.endurance_20,
			R.drawable.endurance_21, R.drawable.endurance_22, R.drawable.endurance_23, R.drawable.endurance_24,
			R.drawable.endurance_25, R.drawable.endurance_26, R.drawable.endurance_27, R.drawable.endurance_28,
			R.drawable.endurance_29, R.drawable.endurance_30, R.drawable.endurance_31, R.drawable.endurance_32,
			R.drawable.endurance_33, R.drawable.endurance_34, R.drawable.endurance_35, R.drawable.endurance_36,
			R.drawable.endurance_37, R.drawable.endurance_38, R.drawable.endurance_39, R.drawable.endurance_40,
			R.drawable.endurance_41, R.drawable.endurance_42, R.drawable.endurance_43, R.drawable.endurance_44,
			R.drawable.endurance_45, R.drawable.endurance_46, R.drawable.endurance_47, R.drawable.endurance_48,
			R.drawable.endurance_49, R.drawable.endurance_50, R.drawable.endurance_51, R.drawable.endurance_52,
			R.drawable.endurance_53, R.drawable.endurance_54, R.drawable.endurance_55, R.drawable.endurance_56,
			R.drawable.endurance_57, R.drawable.endurance_58, R.drawable.endurance_59, R.drawable.endurance_60,
			R.drawable.endurance_61, R.drawable.endurance_62, R.drawable.endurance_63, R.drawable.endurance_64,
			R.drawable.endurance_65, R.drawable.endurance_66, R.drawable.endurance_67, R.drawable.endurance_68,
			R.drawable.endurance_69, R.drawable.endurance_70, R.drawable.endurance_71, R.drawable.endurance_72,
			R.drawable.endurance_73, R.drawable.endurance_74, R.drawable.endurance_75, R.drawable.endurance_76,
			R.drawable.endurance_77, R.drawable.endurance_78, R.drawable.endurance_79, R.drawable.endurance_80,
			R.drawable.endurance_81, R.drawable.endurance_82, R.drawable.endurance_83, R.drawable.endurance_84,
			R.drawable.endurance_85, R.drawable.endurance_86, R.drawable.endurance_87, R.drawable.endurance_88,
			R.drawable.endurance_89, R.drawable.endurance_90, R.drawable.endurance_91, R.drawable.endurance_92,
			R.drawable.endurance_93, R.drawable.endurance_94, R.drawable.endurance_95, R.drawable.endurance_96,
			R.drawable.endurance_97, R.drawable.endurance_98, R.drawable.endurance_99, R.drawable.endurance_100,
	};

	/**
	 * Filled once in setLayout. The adapters read these same lists, so a changed check flag shows
	 * after notifyDataSetChanged.
	 */
	private ArrayList<SymbolVO> strengthArray = new ArrayList<SymbolVO>();
	private ArrayList<SymbolVO> enduranceArray = new ArrayList<SymbolVO>();

	/**
	 * The single current pick across both grids, null until the first click, which makes
	 * onClickDone do nothing.
	 */
	private SymbolVO selData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);

		// The layout must be inflated before setLayout, because findViewById only finds views in
		// the inflated content.
		setContentView(R.layout.challenge_team_start_create_name_symbol);
		setTitle();

		setLayout();
	}

	private void setLayout() {

		tvStrength = (TextView) findViewById(R.id.tvStrength);
		// The strength tab starts selected, and onClickTab keeps this flag in step with grid
		// visibility.
		tvStrength.setSelected(true);
		tvEndurance = (TextView) findViewById(R.id.tvEndurance);

		gvStrength = (GridView) findViewById(R.id.gvStrength);
		// One unchecked SymbolVO per drawable, in the same order as the id array.
		for (int i = 0; i < strengthImg.length; i++) {
			SymbolVO mData = new SymbolVO();
			mData.setImageIdl(strengthImg[i]);
			strengthArray.add(mData);
		}
		// The adapter casts this context to Activity to read display metrics, so it must be an
		// Activity.
		gvStrengthAdapter = new ChallengeTeamStartCreateNameSymbolStrengthAdapter(mContext, strengthArray);
		gvStrength.setAdapter(gvStrengthAdapter);
		gvStrength.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uncheck the old pick first, which may sit in the other list. For example,
				// picking strength position 3 after endurance position 7 unchecks endurance 7 and
				// checks strength 3, leaving exactly one check.
				if (selData != null) selData.setCheck(false);
				selData = strengthArray.get(position);
				selData.setCheck(true);
				// Both adapters are refreshed because the item just unchecked may belong to the
				// other grid. gvEnduranceAdapter is assigned later in setLayout, before any click
				// can be delivered.
				gvStrengthAdapter.notifyDataSetChanged();
				gvEnduranceAdapter.notifyDataSetChanged();
			}
		});

		gvEndurance = (GridView) findViewById(R.id.gvEndurance);
		for (int i = 0; i < enduranceImg.length; i++) {
			SymbolVO mData = new SymbolVO();
			mData.setImageIdl(enduranceImg[i]);
			enduranceArray.add(mData);
		}
		gvEnduranceAdapter = new ChallengeTeamStartCreateNameSymbolStrengthAdapter(mContext, enduranceArray);
		gvEndurance.setAdapter(gvEnduranceAdapter);
		gvEndurance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same single-selection steps as the strength listener, but the position indexes
				// enduranceArray.
				if (selData != null) selData.setCheck(false);
				selData = enduranceArray.get(position);
				selData.setCheck(true);
				gvStrengthAdapter.notifyDataSetChanged();
				gvEnduranceAdapter.notifyDataSetChanged();
			}
		});
	}

	public void onClickTab(View v) {

		// Any view other than tvStrength switches to the endurance tab.
		if (v == tvStrength) {
			tvStrength.setSelected(true);
			// GONE rather than INVISIBLE, so the hidden grid takes no layout space.
			gvStrength.setVisibility(View.VISIBLE);
			tvEndurance.setSelected(false);
			gvEndurance.setVisibility(View.GONE);
		} else {
			tvStrength.setSelected(false);
			gvStrength.setVisibility(View.GONE);
			tvEndurance.setSelected(true);
			gvEndurance.setVisibility(View.VISIBLE);
		}
	}

	public void onClickDone(View v) {
		// nothing chosen yet
		if (selData == null) return;

		Intent mIntent = new Intent();
		// The caller gets the raw drawable resource id, not a grid position.
		mIntent.putExtra("IMGID", selData.getImageIdl());
		setResult(Activity.RESULT_OK, mIntent);
		finish();

		// finish() only schedules the close, so this event is still sent after it.
		CommonFc.sendEventTricker(mContext, "Evt_Team_Start_Create_Name_Symbol_Done");
	}
}
