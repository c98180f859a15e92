/*
 * Runs a new lifestyle assessment as a one-question-at-a-time questionnaire, then submits the
 * answers and prepares the result screen. onCreate binds the views and reads the total question
 * count from questionUtil. startAssessmentQuestion creates questionAnswerMap, and
 * initAQuestionView stores one answer object per question number, so nextQuestion and prevQuestion
 * can revisit questions without losing input. When the last question is answered,
 * reqQuestionAnswerFinish posts the answers as JSON together with the stored email. Its handler
 * shows the finish area and has resQuestionAnswerFinish build answerFinishIntent, which is
 * launched only once the user taps confirm.
 */
package bodykey.assesment.main.qna;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.assesment.R;
import bodykey.assesment.main.AssessmentAccessAbstractActivity;
import bodykey.assesment.main.AssessmentMainActivity;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentAccessStep4NewQuestionActivity extends AssessmentAccessAbstractActivity {

    private LinearLayout assessmentStartOuter;
    private LinearLayout assessmentQuestionOuter;
    private LinearLayout assessmentFinishOuter;
    private TextView tvQuestionCategory;
    private TextView tvQuestionCurrentNo;
    private TextView tvQuestionLastNo;
    private TextView tvQuestionText;
    private Button btnQuestionPrev;
    private Button btnQuestionNext;
    private LinearLayout answerOuter;

    private LinearLayout questionPositionRemainBar;
    private LinearLayout questionPositionBar;
    private LinearLayout.LayoutParams questionPositionBarParam;
    private LinearLayout.LayoutParams questionPositionRemainBarParam;

    private AssessmentQuestionUtil questionUtil;


    /**
     * Holds the answer object for each question number and is created fresh by
     * startAssessmentQuestion; it keeps each question's view and input across navigation and is
     * serialized on submit.
     */
    private Map<Integer, AssessmentAnswer> questionAnswerMap;
    /**
     * Set by resQuestionAnswerFinish after a successful submission and null until then, so the
     * confirm button does nothing before that.
     */
    private Intent answerFinishIntent;
    /**
     * -1 means no question has been shown yet; startAssessmentQuestion raises any value below 1 to
     * 1.
     */
    private int currentQuestionNo = -1;

    /**
     * Answer to question 1, captured by isAnsweredCurrentQuestion and passed on as the tempName
     * extra.
     */
    private String tempName;

    private String country;

    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_access_step4_new_question_activity);

        TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
        titleTv.setText(R.string.bodykey_sea_New_Assessment);

        ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });

        // Views must be bound before questionUtil is initialised, and init must run before the
        // total count is read for the last-number label and the progress bar widths.
        defineDefaultView();
        questionUtil.init(this);
        tvQuestionLastNo.setText("" + questionUtil.getQuestionTotalCount());
        country = BodykeySeaPreferManager.getCountry(this);
        language = BodykeySeaPreferManager.getLanguage(this);
        initView();
    }

    /**
     * Asks for confirmation before leaving: No only dismisses the dialog, while Yes finishes the
     * activity with the end transition and drops all answers held in memory.
     */
    @Override
    public void goBack(View view) {
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(CommonFc.replaceEquip(this, R.string.bodykey_sea_stop_new_assessment)).setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
            }
        }).create();
        dialog.show();
        CommonFc.SetAlert(dialog);
    }

    private void defineDefaultView() {
        assessmentStartOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_start_outer);
        assessmentQuestionOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_outer);
        assessmentFinishOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_finish_outer);

        tvQuestionCategory = (TextView) findViewById(R.id.bodykey_sea_assessment_question_category);
        tvQuestionCurrentNo = (TextView) findViewById(R.id.bodykey_sea_assessment_question_current_no);
        tvQuestionLastNo = (TextView) findViewById(R.id.bodykey_sea_assessment_question_last_no);
        tvQuestionText = (TextView) findViewById(R.id.bodykey_sea_assessment_question_text);

        btnQuestionPrev = (Button) findViewById(R.id.bodykey_sea_assessment_a_direction_prev);
        btnQuestionNext = (Button) findViewById(R.id.bodykey_sea_assessment_a_direction_next);
        answerOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_answer_outer);

        questionPositionRemainBar = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_position_remain_bar);
        questionPositionBar = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_position_bar);

        questionPositionRemainBarParam = (LinearLayout.LayoutParams) questionPositionRemainBar.getLayoutParams();
        questionPositionBarParam = (LinearLayout.LayoutParams) questionPositionBar.getLayoutParams();

    }

    private void initView() {
        // The questionnaire starts at once only when the caller sets isShowQuestionArea; otherwise
        // the start area from the layout stays until startAssessmentQuestion is invoked from the
        // view.
        boolean isSHowQuestionArea = intent.getBooleanExtra("isShowQuestionArea", false);
        if (isSHowQuestionArea) {
            showQuestionArea();
            startAssessmentQuestion(null);
        }
    }

    private void showQuestionArea() {
        assessmentStartOuter.setVisibility(View.GONE);
        assessmentQuestionOuter.setVisibility(View.VISIBLE);
        assessmentFinishOuter.setVisibility(View.GONE);
    }

    private void showFinishArea() {
        assessmentStartOuter.setVisibility(View.GONE);
        assessmentQuestionOuter.setVisibility(View.GONE);
        assessmentFinishOuter.setVisibility(View.VISIBLE);
    }

    public int getCurrentQuestionNo() {
        return currentQuestionNo;
    }

    public void setCurrentQuestionNo(int currentQuestionNo) {
        this.currentQuestionNo = currentQuestionNo;
        // Splits the screen width between the filled and remaining bars by progress: on a 1080 px
        // screen at question 3 of 12, the filled bar gets 1080*3/12 = 270 px and the remaining bar
        // gets 810 px. Multiplying before dividing keeps integer precision, and the total count
        // must not be zero.
        int progressBarWidth = (getScreenWidth() * getCurrentQuestionNo()) / questionUtil.getQuestionTotalCount();
        questionPositionBarParam = (LinearLayout.LayoutParams) questionPositionBar.getLayoutParams();
        questionPositionBarParam.width = progressBarWidth;
        questionPositionBar.setLayoutParams(questionPositionBarParam);

        questionPositionRemainBarParam = (LinearLayout.LayoutParams) questionPositionRemainBar.getLayoutParams();
        questionPositionRemainBarParam.width = getScreenWidth() - progressBarWidth;
        questionPositionRemainBar.setLayoutParams(questionPositionRemainBarParam);
    }

    public void startAssessmentQuestion(View unuse) {
        showQuestionArea();
        // Keeps a question number that was set earlier and only moves the -1 start value to 1.
        if (getCurrentQuestionNo() < 1) {
            setCurrentQuestionNo(1);
        }
        // Replaces the map, so any earlier answers are dropped when the questionnaire restarts.
        questionAnswerMap = new HashMap<Integer, AssessmentAnswer>();
        initAQuestionView(getCurrentQuestionNo());
    }

    /**
     * Next is only ever made visible here and never hidden; Prev is shown or hidden depending on
     * whether the previous number exists, so it disappears on question 1.
     */
    public void initQuestionDirectionBtn(int questionNo) {
        if (isExistQuestion(questionNo + 1)) {
            btnQuestionNext.setVisibility(View.VISIBLE);
        }
        if (isExistQuestion((questionNo - 1))) {
            btnQuestionPrev.setVisibility(View.VISIBLE);
        } else {
            btnQuestionPrev.setVisibility(View.GONE);
        }
    }

    public boolean isExistQuestion(int questionNo) {
        boolean isExist = false;

        AssessmentQuestion aQuestion = questionUtil.getAQuestion(questionNo);
        // The number check also rejects a question object that the util returns for a different
        // number than the one requested.
        if ((aQuestion != null) && (aQuestion.getNo() == questionNo)) {
            isExist = true;
        }
        return isExist;
    }

    public boolean isAnsweredCurrentQuestion() {
        boolean isAnswered = false;

        AssessmentAnswer anAnswer = questionAnswerMap.get(getCurrentQuestionNo());
        // A question counts as answered only when its stored answer object returns a non-empty
        // string; a question never shown has no map entry.
        if (anAnswer != null
                && anAnswer.getAnswer() != null
                && !anAnswer.getAnswer().equals("")
                && anAnswer.getAnswer().length() >= 1) {
            isAnswered = true;

            // Reading question 1's answer here keeps tempName current each time the user tries to
            // leave question 1.
            if (getCurrentQuestionNo() == 1)
                tempName = anAnswer.getAnswer();
        }

        return isAnswered;
    }

    public boolean isAnsweredAllQuestion() {
        boolean isAnswered = false;

        // The answer set counts as complete whenever the util returns a non-null JSON string for
        // the whole map.
        String answer = AssessmentQuestionUtil.getAnswersByJsonString(questionAnswerMap);
        if (answer != null) {
            isAnswered = true;
        }
        return isAnswered;
    }

    public void nextQuestion(View v) {
        hideKeyboard();
        // There are three cases: an unanswered question shows its own warning message, an answered
        // last question with a complete answer set triggers submission, and otherwise the next
        // question, if one exists, is shown.
        if (!isAnsweredCurrentQuestion()) {
            showPositiveDialog(questionAnswerMap.get(getCurrentQuestionNo()).getWaringMsg());
        } else if (isAnsweredAllQuestion() && getCurrentQuestionNo() == questionUtil.getQuestionTotalCount()) {
            reqQuestionAnswerFinish();
        } else {
            int currentQn = getCurrentQuestionNo();
            int nextQn = currentQn + 1;
            if (isExistQuestion(nextQn)) {
                setCurrentQuestionNo(nextQn);
                AssessmentQuestion nextQuestion = questionUtil.getAQuestion(nextQn);
                initAQuestionView(nextQuestion);

                // 5번 문항은 첫 번째 선택지를 자동 선택하고 건너뜀
                if (5 == nextQn) {
                    ((AssessmentAnswerType02) questionAnswerMap.get(5)).options.get(0).setSelected(true);
                    // The option is selected only after initAQuestionView has stored question 5's
                    // answer object in the map; re-entering nextQuestion then finds it answered
                    // and advances to question 6, so the user passes straight over it.
                    nextQuestion(null);
                }
            }
        }
    }

    public void prevQuestion(View v) {
        hideKeyboard();
        int currentQn = getCurrentQuestionNo();
        int nextQn = currentQn - 1;
        if (isExistQuestion(nextQn)) {
            setCurrentQuestionNo(nextQn);
            AssessmentQuestion nextQuestion = questionUtil.getAQuestion(nextQn);
            initAQuestionView(nextQuestion);

            // 5번 문항은 첫 번째 선택지를 자동 선택하고 건너뜀
            if (5 == nextQn) {
                ((AssessmentAnswerType02) questionAnswerMap.get(5)).options.get(0).setSelected(true);
                // Moving back past question 5 also stores its preselected answer, so a later
                // submission still includes it; the recursion lands on question 4.
                prevQuestion(null);
            }
        }
    }

    /**
     * Delegates by number so that the map lookup and reuse logic live in one place.
     */
    private void initAQuestionView(AssessmentQuestion aQuestion) {
        initAQuestionView(aQuestion.getNo());
    }

    private void initAQuestionView(int questionNo) {
        AssessmentQuestion aQuestion = questionUtil.getAQuestion(questionNo);
        if (aQuestion != null) {
            tvQuestionCurrentNo.setText("" + aQuestion.getNo());
            tvQuestionCategory.setText("" + aQuestion.getCategory());
            tvQuestionText.setText("" + aQuestion.getText());

            initQuestionDirectionBtn(questionNo);
            // Clears the previous question's answer view before this one is attached.
            answerOuter.removeAllViewsInLayout();
            // The util builds a fresh answer object on every call, but the object is kept only on
            // a question's first visit.
            AssessmentAnswer answerUniv = questionUtil.getAAnswerView(aQuestion);
            if (answerUniv != null) {

                View answerView = answerUniv.getView();
                if (answerView != null) {
                    // On the first visit the new object is stored; on later visits the stored
                    // object's view is shown instead, so earlier input reappears and the fresh
                    // object is discarded.
                    if (questionAnswerMap.get(questionNo) == null) {
                        questionAnswerMap.put(questionNo, answerUniv);
                    } else {
                        answerView = questionAnswerMap.get(questionNo).getView();
                    }
                    answerOuter.addView(answerView);
                }
            }
        }
    }

    /**
     * Does nothing until a successful submission has set answerFinishIntent; after that it resets
     * the save-and-update confirmation preference, opens the result screen and closes this one.
     */
    public void onClickConfirmWhenAssessmentQuestionFinish(View v) {
        Intent answerFinishIntent = getAnswerFinishIntent();
        if (answerFinishIntent != null) {
            BodykeySeaPreferManager.setSaveAndUpdateConfirm(this, "");
            startActivity(answerFinishIntent);
            finish();
        }
    }

    private void reqQuestionAnswerFinish() {
        // Flags the home dashboard and the challenge main data for refresh before sending.
        OfflineHomePrefer.setHomeDashboardUpdate_true(this);
        BodykeyChallengeApp.MainData.setNeedChange(true);
        NemoPreferManager.getMyUID(this);

        // The answers and email travel as one JSON body with Email and Assessment keys, and the
        // Assessment value is the answers' JSON string, not a nested object.
        final String aws_aa = questionUtil.getAnswersByJsonString(questionAnswerMap);
        String email = getEmailFromPrefer();
        JSONObject input = new JSONObject();
        try {
            input.putOpt("Email", email);
            input.putOpt("Assessment", aws_aa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logD(aws_aa);
        progressStart();
        // The handler receives the response in msg.obj, and the progress indicator stops in every
        // case.
        InbodyMainUrl.AmwaySEA_SendAssessmentData(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressStop();
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                CommonFc.log("AmwaySEA_SendAssessmentData:  Response= " + response.toString());
                if (response.isSuccess()) {
                    StringBuilder stringBuilder = (StringBuilder) response.getData();
                    try {
                        // If the body is not valid JSON, the exception is only printed and the
                        // question area stays visible; a failed response shows a network error
                        // toast.
                        JSONObject jObj = new JSONObject(stringBuilder.toString());
                        showFinishArea();
                        resQuestionAnswerFinish(jObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    toastLong(R.string.common_network_wrong);
                }
            }
        }, input);
    }

    private Intent getAnswerFinishIntent() {
        return answerFinishIntent;
    }

    /**
     * Reads Motivation and Msg; if either key is missing, the exception is printed and any value
     * not yet read keeps its empty default.
     */
    private void resQuestionAnswerFinish(JSONObject jObj) {
        String motifac = "";
        String msg = "";

        try {
            motifac = jObj.getString("Motivation");
            msg = jObj.getString("Msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BodykeySeaPreferManager.setAssessmentMotivationNew(this, motifac);

        // Msg is expected to hold six comma-separated labels, one per lifestyle area, in this
        // order: diet, activity, mindset, stress, sleep, meal.
        String[] split = msg.split(",");

        String a1 =
                "";
        String a2 =
                "";
        String a3 =
                "";
        String a4 =
                "";
        String a5 =
                "";
        String a6 =
                "";

        // Tokens are copied in order until the array runs out, and the out-of-bounds exception is
        // caught, so the later slots stay empty. For example, "Diet-Fat, Activity-Lowneat-HighPA"
        // gives a1 "Diet-Fat" and a2 "Activity-Lowneat-HighPA", with a3 to a6 empty.
        try {
            a1 = split[0].trim();
            a2 = split[1].trim();
            a3 = split[2].trim();
            a4 = split[3].trim();
            a5 = split[4].trim();
            a6 = split[5].trim();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each raw label is saved to preferences before it is mapped to a code string, and an
        // unknown or empty label maps to "0". Continuing the example, a1 becomes "2", a2 becomes
        // "3" and the others become "0".
        BodykeySeaPreferManager.setLifekeyDiet(this, a1);
        if ("Diet-Carb".equals(a1)) {
            a1 = "1";
        } else if ("Diet-Fat".equals(a1)) {
            a1 = "2";
        } else {
            a1 = "0";
        }
        BodykeySeaPreferManager.setLifekeyActivity(this, a2);
        if ("Activity-Highneat-HighPA".equals(a2)) {
            a2 = "1";
        } else if ("Activity-Highneat-LowPA".equals(a2)) {
            a2 = "2";
        } else if ("Activity-Lowneat-HighPA".equals(a2)) {
            a2 = "3";
        } else if ("Activity-Lowneat-LowPA".equals(a2)) {
            a2 = "4";
        } else {
            a2 = "0";
        }
        BodykeySeaPreferManager.setLifekeyMindset(this, a3);
        if ("Mindset-Certain".equals(a3)) {
            a3 = "1";
        } else if ("Mindset-Confident".equals(a3)) {
            a3 = "2";
        } else if ("Mindset-Optimistic".equals(a3)) {
            a3 = "3";
        } else if ("Mindset-Uncertain".equals(a3)) {
            a3 = "4";
        } else {
            a3 = "0";
        }
        BodykeySeaPreferManager.setLifekeyStress(this, a4);
        if ("Stress-Low".equals(a4)) {
            a4 = "1";
        } else if ("Stress-Average".equals(a4)) {
            a4 = "2";
        } else if ("Stress-High".equals(a4)) {
            a4 = "3";
        } else {
            a4 = "0";
        }
        BodykeySeaPreferManager.setLifekeySleep(this, a5);
        if ("Sleep-DeepAndAmple".equals(a5)) {
            a5 = "1";
        } else if ("Sleep-LightAndAmple".equals(a5)) {
            a5 = "2";
        } else if ("Sleep-DeepAndBrief".equals(a5)) {
            a5 = "3";
        } else if ("Sleep-LightAndBrief".equals(a5)) {
            a5 = "4";
        } else {
            a5 = "0";
        }
        BodykeySeaPreferManager.setLifekeyMeal(this, a6);
        if ("Meal-NeedImprovements".equals(a6)) {
            a6 = "1";
        } else if ("Meal-Good".equals(a6)) {
            a6 = "2";
        } else {
            a6 = "0";
        }

        // The intent is only stored here; onClickConfirmWhenAssessmentQuestionFinish launches it
        // when the user confirms on the finish area.
        Intent intent = new Intent(this, AssessmentMainActivity.class);
        intent.putExtra("assessment1", a1);
        intent.putExtra("assessment2", a2);
        intent.putExtra("assessment3", a3);
        intent.putExtra("assessment4", a4);
        intent.putExtra("assessment5", a5);
        intent.putExtra("assessment6", a6);
        intent.putExtra("isFinishQuestion", true);
        intent.putExtra("tempName", tempName);

        answerFinishIntent = intent;
    }

}
