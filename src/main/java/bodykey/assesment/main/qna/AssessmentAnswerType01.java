/*
 * Presents a single free-text answer field and validates it when the answer is read.
 * defineDefaultView inflates the layout and keeps the EditText, which defineDefaultEvent_Value
 * then uses, so the view must be defined first. For questions 2 and 3 the field is switched to
 * decimal-number input with a NumberWatcher. getAnswer returns the typed text or null, and for a
 * number that is too small it also swaps warningMsg so getWaringMsg explains the rejection.
 */
package bodykey.assesment.main.qna;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import bodykey.assesment.R;
import bodykey.base.common.NumberWatcher;

public class AssessmentAnswerType01 extends AssessmentAnswer{

	private String warningMsg ;
	private EditText answerText ;

	public AssessmentAnswerType01(Activity activity, AssessmentQuestion aQuestion) {
		super(activity, aQuestion);
		warningMsg = getString(R.string.bodykey_sea_please_answer_the_question) ;
	}

	public void defineDefaultView() {
		answerView = (LinearLayout) layoutInflater.inflate(R.layout.assessment_question_answer_type_01_all_type, null);
		answerText = (EditText) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer);
	}

	public void defineDefaultEvent_Value() {
		// Question numbers 2 and 3 get numeric input, with bounds 2–200 and 50–300 handed to the
		// watcher; any other question keeps the layout's default input type.
		if (2 == aQuestion.getNo()) {
			answerText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) ;
			answerText.addTextChangedListener(new NumberWatcher(answerText, 2.0f, 200.0f));
		} else if (3 == aQuestion.getNo()) {
			answerText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) ;
			answerText.addTextChangedListener(new NumberWatcher(answerText, 50.0f, 300.0f));
		}
	}

	public LinearLayout getView() {
		return answerView;
	}

	@Override
	public String getAnswer() {
		// Appending "" turns the Editable into a String. Examples for question 2: "" gives null
		// with the generic warning, "1.5" gives null with the weight warning, "abc" fails parsing
		// and gives null with warningMsg unchanged, and "70" is returned as typed.
		String answer = answerText.getText() + "" ;
		if(! "".equals(answer)){
			if (2 == aQuestion.getNo()) {
				try {
					float f = Float.parseFloat(answer);
					if (f < 2.0f) {
						warningMsg = getString(R.string.inputInBodyCheckWeight) ;
						return null ;
					}
				} catch (Exception e) {
					return null ;
				}
			} else if (3 == aQuestion.getNo()) {
				try {
					float f = Float.parseFloat(answer);
					if (f < 50.0f) {
						warningMsg = getString(R.string.inputInBodyCheckHeight) ;
						return null ;
					}
				} catch (Exception e) {
					return null ;
				}
				return answerText.getText().toString() ;
			}
			return answerText.getText().toString() ;
		} else return null ;
	}

	@Override
	public String getWaringMsg() {
		return warningMsg;
	}

}
