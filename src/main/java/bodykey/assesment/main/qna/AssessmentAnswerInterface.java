/*
 * Contract every answer widget meets: answer text, view, warning message.
 */
package bodykey.assesment.main.qna;

import android.view.View;

public interface AssessmentAnswerInterface {

    String getAnswer();

    View getView();

    String getWaringMsg();
}
