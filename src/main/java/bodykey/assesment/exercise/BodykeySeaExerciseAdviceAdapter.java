/*
 * Adapter that shows exercise advice items in a list, one row per item of the list passed in, with
 * the item's name and a calorie label. It keeps a reference to the caller's list rather than a
 * copy, and it indexes that list directly by position. Rows are inflated once and then reused.
 */
package bodykey.assesment.exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bodykey.assesment.R;
import bodykey.assesment.main.BodykeySeaExerciseVideoActivity.BodykeySeaExerciseAdviceVO;

import java.util.ArrayList;

public class BodykeySeaExerciseAdviceAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BodykeySeaExerciseAdviceVO> exerciseAdvices;

	public BodykeySeaExerciseAdviceAdapter(Context context,
			ArrayList<BodykeySeaExerciseAdviceVO> exerciseAdvices) {
		this.context = context;
		this.exerciseAdvices = exerciseAdvices;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return exerciseAdvices.size();
	}

	@Override
	public Object getItem(int position) {
		return exerciseAdvices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View aView, ViewGroup parent) {
		// Reuses the row the list view passes back and inflates a new one only when none is given.
		if (aView == null) {
			aView = inflater.inflate(
					R.layout.bodykey_sea_a_exercise_advice, null);
		}
		BodykeySeaExerciseAdviceVO aExerciseAdvice = exerciseAdvices
				.get(position);
		TextView exeName = (TextView) aView
				.findViewById(R.id.bodykey_sea_a_exercise_exe_name);
		// Concatenating with "" shows a null name as the text "null" instead of throwing.
		exeName.setText("" + aExerciseAdvice.getExeName());
		TextView exeKcal = (TextView) aView
				.findViewById(R.id.bodykey_sea_a_exercise_exe_kcal);
		// The calorie value must parse as an int: "120" shows "120kcal", while "0", empty,
		// non-numeric or null values leave the label blank. The blank is needed because a reused
		// row would otherwise keep the previous item's text.
		try {
			int _exeKcal = Integer.parseInt(aExerciseAdvice.getExeKcal());
			if (_exeKcal == 0) {
				exeKcal.setText("");
			} else {
				exeKcal.setText(_exeKcal + "kcal");
			}
		} catch (Exception e) {
			exeKcal.setText("");
		}
		return aView;
	}

}
