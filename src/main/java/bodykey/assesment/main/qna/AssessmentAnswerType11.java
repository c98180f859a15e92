/*
 * Lets the user pick one of the given strings on a wheel that opens under a tappable text, and
 * uses that text as the answer. defineDefaultView finds the views and defineDefaultEvent_Value
 * wires the wheel, so the view step has to run first. When a scroll ends, the current item is
 * copied into the opener text and the wheel is scheduled to hide after 2.5 seconds; starting a new
 * scroll cancels that pending hide. getView fills the two description texts from the question's
 * first two select options.
 */
package bodykey.assesment.main.qna;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.assesment.R;
import bodykey.assesment.main.wheel.ArrayWheelAdapter;
import bodykey.assesment.main.wheel.OnWheelScrollListener;
import bodykey.assesment.main.wheel.WheelView;

public class AssessmentAnswerType11 extends AssessmentAnswer {
	
	private FrameLayout wheelPickerOuter ;
	private TextView wheelPickerOpener, wheelPickerDescription, additionalDescription ;
	private LinearLayout additionalDescriptionOuter ;
	private WheelView wheelPicker ;
	/**
	 * Holds the Handler of the most recent hide timer so that a new scroll can cancel its pending
	 * hide. It stays null until the first scroll finishes.
	 */
	private Handler hideWheelPicker ;
	
	public AssessmentAnswerType11(Activity activity, AssessmentQuestion aQuestion, String[] wheelItems) {
		super(activity, aQuestion, wheelItems);
	}

	@Override
	protected void defineDefaultView() {
		answerView = (LinearLayout) layoutInflater.inflate(R.layout.assessment_question_answer_type_11_wheel,
				null);
		wheelPickerOpener = (TextView) answerView
				.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_opener);
		wheelPickerDescription = (TextView) answerView
				.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_descriptioin);
		additionalDescriptionOuter = (LinearLayout) answerView
				.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_additional_description_outer);
		additionalDescription = (TextView) answerView
				.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_additional_description);
		wheelPickerOuter = (FrameLayout) answerView
				.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_outer);
		wheelPicker = (WheelView) answerView
				.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker);
	}

	@Override
	protected void defineDefaultEvent_Value() {

		wheelPicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, items));
		wheelPicker.setCyclic(false);

		OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				if (hideWheelPicker != null)
					hideWheelPicker.removeCallbacksAndMessages(null);
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				selectAnOption(wheelPicker.getCurrentItem());
				startWheelPickerHideTimer();
			}
		};

		wheelPicker.addScrollingListener(wheelScrollListener);
		wheelPicker.setCurrentItem(0);

		wheelPickerOpener.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideOrShowWheelPicker();
			}
		});

		// Tapping the additional description sets the answer to "0" without moving the wheel.
		additionalDescription.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wheelPickerOpener.setText("0");
			};
		});
	}

	private void selectAnOption(int itemNo) {
		wheelPickerOpener.setText(items[itemNo]);
	}


	@Override
	public View getView() {
		// Each select option is read in its own try block, so a missing second entry hides only
		// the additional-description area while the picker description is still set from the
		// first.
		String pickerDesc = null;
		String additionalDesc = null;
		try {
			pickerDesc = aQuestion.getSelectOptions().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			additionalDesc = aQuestion.getSelectOptions().get(1);
		} catch (Exception e) {
			e.printStackTrace();
			// 추가설명이 없으면 추가설명 영역을 숨긴다
			additionalDescriptionOuter.setVisibility(View.GONE);
		}
		wheelPickerDescription.setText("" + pickerDesc);
		additionalDescription.setText("" + additionalDesc);
		return answerView;
	}

	@Override
	public String getAnswer() {
		// The answer is whatever the opener currently shows: the item text after a scroll ends, or
		// "0" after the additional description is tapped.
		return wheelPickerOpener == null ? null : wheelPickerOpener.getText().toString();
	}

	@Override
	public String getWaringMsg() {
		return getString(R.string.bodykey_sea_please_select_category);
	}

	/**
	 * Only GONE and VISIBLE are handled; an INVISIBLE picker is left as it is.
	 */
	private void hideOrShowWheelPicker() {
		int visibility = wheelPickerOuter.getVisibility();

		if (visibility == View.GONE)
			showWheelPicker();
		if (visibility == View.VISIBLE)
			hideWheelPicker();
	}

	private void hideWheelPicker() {
		wheelPickerOuter.setVisibility(View.GONE);
	}

	private void showWheelPicker() {
		wheelPickerOuter.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates a new Handler on each call and posts the hide 2500 ms later. The field keeps this
	 * newest Handler so onScrollingStarted can cancel it.
	 */
	private void startWheelPickerHideTimer() {
		hideWheelPicker = null;
		hideWheelPicker = new Handler();
		hideWheelPicker.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideWheelPicker();
			}
		}, 2500);
	}

}
