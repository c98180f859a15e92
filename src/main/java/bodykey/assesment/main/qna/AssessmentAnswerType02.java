/*
 * Shows the question's select options as tappable rows and tracks which ones are chosen, in
 * single- or multiple-choice mode. defineDefaultView builds one row per option plus a parallel
 * Option list. A tap goes through clickAnOption, which updates the Option flags and recolors the
 * row text. getAnswer reports the chosen rows as 1-based numbers joined by commas.
 */
package bodykey.assesment.main.qna;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.assesment.R;

import java.util.ArrayList;

public class AssessmentAnswerType02 extends AssessmentAnswer {
	// 기본색상으로 선택 가능한 답안들이 나열된다. 선택한 답안은 선택한 텍스트가 여기에 표시된다.
	
	private boolean isMultipleChoice ; // 중복선택 가능 여부
	/**
	 * Index i holds the state for the i-th option row, and the row views are looked up by that
	 * same index.
	 */
	public ArrayList<Option> options ;
	
	public AssessmentAnswerType02(Activity activity,
			AssessmentQuestion aQuestion, boolean isMultipleChoice) {
		super(activity, aQuestion);
		this.isMultipleChoice = isMultipleChoice ;
	}

	protected void defineDefaultView() {
		answerView = (LinearLayout) layoutInflater.inflate(R.layout.assessment_question_answer_type_default, null);
		makeOptionViews(aQuestion.getSelectOptions()) ;
	}

	private void makeOptionViews(ArrayList<String> answerOptions) {
		options = new ArrayList<Option>() ;
		for(int i=0 ; i < answerOptions.size() ; i++){
			makeAnOptionView(answerOptions.get(i), i);
		}
	}

	/**
	 * optionNo is captured by the click listener, so each row reports its own position. The row is
	 * appended to answerView and its Option to options in the same call, which keeps the two in
	 * step.
	 */
	private void makeAnOptionView(String anAnswer, final int optionNo) {
		LinearLayout anOptionView = (LinearLayout) layoutInflater.inflate(R.layout.assessment_question_answer_type_02_option, null);
		TextView anOptionTextView = (TextView) anOptionView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_2_option_text);
		anOptionTextView.setText(anAnswer);
		anOptionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickAnOption(optionNo);
			}
		});
		answerView.addView(anOptionView);
		options.add(new Option(anAnswer, false, optionNo));
	}

	protected void defineDefaultEvent_Value() {
	}

	/**
	 * A tap on a selected row deselects it only when another row is also selected, so after the
	 * first choice at least one row stays chosen. In single-choice mode every row is cleared
	 * before the new one is highlighted.
	 */
	private void clickAnOption(int optionNo){
		if(options.get(optionNo).isSelected){ // 이미 선택된 항목이면
			if( getSelectedCount() > 1 ){ // 다른 항목을 최소한 1개 이상 이 선택된 상태
				unselectAnOption(optionNo) ; // 이를 선택취소시킨다.
			}
		} else { // 해당 옵션이 아직 선택되지 않았으면
			if(isMultipleChoice) { // 중복선택이 가능하다면
				selectAnOption(optionNo) ; // 선택하여 하이라이트 처리
			} else { // 중복선택이 불가능하다면
				unselectAllOptions() ; // 선택화면을 리셋하고 미선택 색상 처리
				selectAnOption(optionNo) ; // 선택한 옵션을 하이라이트 처리
			}
		}
	}
	
	private void selectAnOption(int optionNo){
		options.get(optionNo).setSelected(true);
		optionHighlight(optionNo, selectedColor);
	}
	
	private void unselectAnOption(int optionNo){
		options.get(optionNo).setSelected(false);
		optionHighlight(optionNo, defaultColor);
	}
	
	private void unselectAllOptions(){
		for(int i=0 ; i < options.size() ; i++){
			unselectAnOption(i);
		}
	}

	private void optionHighlight(int optionNo, int colorId){
		LinearLayout anOptionView = getAnswerView(optionNo);
		TextView anOptionText = (TextView)anOptionView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_2_option_text);
		anOptionText.setTextColor(getColor(colorId));
	}

	/**
	 * Relies on the option rows being the children of answerView in creation order, starting at
	 * index 0, as makeAnOptionView adds them.
	 */
	private LinearLayout getAnswerView(int i) {
		return (LinearLayout)answerView.getChildAt(i);
	}
	
	private int getSelectedCount(){
		int selectedCount = 0 ;
		for(Option anOption : options){
			if(anOption.isSelected()) selectedCount ++ ;
		}
		return selectedCount ;
	}
	
	/**
	 * Builds a string with a leading comma and strips the first comma. Example: with rows 0 and 2
	 * selected the string is ",1,3", returned as "1,3". With nothing selected the result is an
	 * empty string, not null.
	 */
	public String getSelectedAnswer(){
		String answerNos = "" ;
		for(Option anOption : options){
			if(anOption.isSelected()) answerNos += "," + (anOption.getNo() + 1) ;
		}
		return answerNos.replaceFirst(",", "");
	}

	@Override
	public View getView() {
		return answerView;
	}

	@Override
	public String getAnswer() {
		return getSelectedAnswer();
	}

	@Override
	public String getWaringMsg() {
		return getString(R.string.bodykey_sea_please_select_category) ;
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
