/*
 * Lays out the given item strings side by side as a one-of-n choice and returns the chosen item's
 * 1-based number. defineDefaultView inflates the frame, finds the options container and builds one
 * equally weighted view per item, along with a parallel Option list. A tap clears every option and
 * highlights the tapped one. getAnswer reads the Option flags, so it yields null until a tap has
 * happened.
 */
package bodykey.assesment.main.qna;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.assesment.R;

import java.util.ArrayList;

public class AssessmentAnswerType06 extends AssessmentAnswer {// 답은 1,2,3 식의 항목 번호로 나옴
	
	private LinearLayout optionsOuter ;
	private ArrayList<Option> options ;

	/**
	 * The constructor only logs the question and each item. The items array it passes to the base
	 * class is what defineDefaultView later reads.
	 */
	public AssessmentAnswerType06(Activity activity, AssessmentQuestion aQuestion, String[] items) {
		super(activity, aQuestion, items);
		logD(aQuestion);
		for(String s : items) logD("\tan item : " + s);
	}
	
	@Override
	public void defineDefaultView() {
		answerView = (LinearLayout) layoutInflater.inflate(R.layout.assessment_question_answer_type_06, null);
		optionsOuter = (LinearLayout) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_06_options_outer);
		makeOptionViews(items);
	}

	/**
	 * The second loop gives each child new layout params with wrap-content size and a weight of
	 * 1/n, so the items share the row equally; with 4 items each gets 0.25. With no items neither
	 * loop runs.
	 */
	private void makeOptionViews(String[] items) {
		options = new ArrayList<Option>() ;
		for(int i=0; i < items.length; i++){
			makeAnOptionView(items[i], i);
		}
		for(int i=0 ; i<items.length ; i++){
			LinearLayout anOptionView = (LinearLayout)optionsOuter.getChildAt(i);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f/items.length);
			anOptionView.setLayoutParams(param);
		}
	}

	/**
	 * The option layout's first child is taken as its label TextView, and optionHighLight reads
	 * the same child 0 to recolor it.
	 */
	private void makeAnOptionView(String anItem, final int optionNo) {
		LinearLayout anOptionView = (LinearLayout)layoutInflater.inflate(R.layout.assessment_question_answer_type_06_option, null) ;
		TextView anOptionText = (TextView)anOptionView.getChildAt(0);
		anOptionText.setText(anItem);
		anOptionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickAnOption(optionNo);
			}
		});
		optionsOuter.addView(anOptionView);
		options.add(new Option(anItem, false, optionNo));
	}

	/**
	 * Always single choice. Tapping an already selected item just reselects it, so a choice can be
	 * changed but not cleared.
	 */
	private void clickAnOption(int optionNo){
		unselectAllOptions();
		selectAnOption(optionNo);
	}
	
	private void selectAnOption(int optionNo) {
		options.get(optionNo).setSelected(true);
		optionHighLight(optionNo, selectedColor);
	}
	
	private void unselectAnOption(int optionNo) {
		options.get(optionNo).setSelected(false);
		optionHighLight(optionNo, defaultColor);
	}

	private void unselectAllOptions() {
		for(int i=0 ; i<options.size() ; i++){
			unselectAnOption(i);
		}
	}
	
	private void optionHighLight(int optionNo, int colorId){
		TextView anOptionText = (TextView)getAnswerView(optionNo).getChildAt(0);
		anOptionText.setTextColor(getColor(colorId));
	}
	

	private LinearLayout getAnswerView(int i) {
		return (LinearLayout)optionsOuter.getChildAt(i);
	}

	@Override
	public void defineDefaultEvent_Value() {
	}

	@Override
	public LinearLayout getView() {
		return answerView;
	}

	/**
	 * Returns the first selected Option's index plus one; for example the third item gives "3".
	 * Because clickAnOption keeps at most one option selected, the first one found is the only
	 * one.
	 */
	@Override
	public String getAnswer() {
		for(Option anOption : options){
			if(anOption.isSelected()) return (anOption.getNo() + 1) + "" ;
		}
		return null;
	}

	@Override
	public String getWaringMsg() {
		return getString(R.string.bodykey_sea_please_select_category);
	}


	class Option {
		 private String text ;
		 private boolean isSelected ;
		 private int no ;
		 
		 public Option(String text, boolean isSelected, int no){
			 this.text = text ;
			 this.isSelected = isSelected ;
			 this.no = no ;
		 }
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public boolean isSelected() {
			return isSelected;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		public int getNo() {
			return no;
		}
		public void setNo(int no) {
			this.no = no;
		} 
		 
	}


}
