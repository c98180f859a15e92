/*
 * Serves as the base for the answer widgets of one assessment question. Each subclass builds its
 * own view and input handling, while this class holds the shared activity, question and inflater
 * and supplies logging, resource and toast helpers. Both constructors store their arguments and
 * then call defineDefaultView followed by defineDefaultEvent_Value, so those hooks can rely on the
 * inflater and question being set, and on items too when the second constructor is used.
 */
package bodykey.assesment.main.qna;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import bodykey.assesment.R;

import java.util.Calendar;

public abstract class AssessmentAnswer implements AssessmentAnswerInterface {

    /**
     * These are resource ids, not color values, and must go through getColor before use.
     */
    protected final int selectedColor = R.color.bodykey_point_color0;
    protected final int defaultColor = R.color.bodykey_text_gray9;

    protected Activity activity;
    protected AssessmentQuestion aQuestion;
    protected LayoutInflater layoutInflater;
    protected LinearLayout answerView;

    /**
     * Set only by the three-argument constructor and null otherwise.
     */
    protected String[] items;

    protected Calendar calendar;

    private String className;

    /**
     * If the activity or question is null, nothing is set up and both hooks are skipped, leaving
     * every field null. The hooks run inside this constructor, before any subclass field
     * initializers, so subclass fields assigned in their declarations are not yet set there.
     */
    public AssessmentAnswer(Activity activity, AssessmentQuestion aQuestion) {
        if ((activity != null)
                &&
                (aQuestion != null)
                ) {
            this.activity = activity;
            this.aQuestion = aQuestion;
            layoutInflater = LayoutInflater.from(activity);
            className = getClass().getSimpleName();
            defineDefaultView();
            defineDefaultEvent_Value();
        }
    }

    public AssessmentAnswer(Activity activity, AssessmentQuestion aQuestion, String[] items) {
        if ((activity != null)
                &&
                (aQuestion != null)
                ) {
            this.activity = activity;
            this.aQuestion = aQuestion;
            layoutInflater = LayoutInflater.from(activity);
            className = getClass().getSimpleName();
            // Assigned before the hooks run so that they can build options from it.
            this.items = items;
            defineDefaultView();
            defineDefaultEvent_Value();
        }
    }

    protected abstract void defineDefaultView();

    protected abstract void defineDefaultEvent_Value();

    public AssessmentQuestion getaQuestion() {
        return aQuestion;
    }

    public void setaQuestion(AssessmentQuestion aQuestion) {
        this.aQuestion = aQuestion;
    }

    /**
     * Each logger uses the subclass's simple name as its tag and catches any exception; the Object
     * variants print a stack trace instead of failing when given null.
     */
    public void log(String s) {
        try {
            Log.d(className, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void log(Object s) {
        try {
            Log.d(className, s.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logD(String s) {
        try {
            Log.d(className, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logI(String s) {
        try {
            Log.i(className, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logV(String s) {
        try {
            Log.v(className, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logW(String s) {
        try {
            Log.w(className, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logE(String s) {
        try {
            Log.e(className, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logD(Object s) {
        try {
            Log.d(className, s.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logI(Object s) {
        try {
            Log.i(className, s.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logV(Object s) {
        try {
            Log.v(className, s.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logW(Object s) {
        try {
            Log.w(className, s.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logE(Object s) {
        try {
            Log.e(className, s.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 리소스에서 컬러 검색
     */
    public int getColor(int id) {
        return activity.getResources().getColor(id);
    }

    /**
     * 리소스에서 스트링 검색
     */
    public String getString(int id) {
        return activity.getResources().getString(id);
    }

    /**
     * 롱 토스트 출력
     */
    public void toastLong(String str) {
        toast(str, Toast.LENGTH_LONG);
    }

    /**
     * 롱 토스트 출력
     */
    public void toastLong(int stringId) {
        toast((String) activity.getText(stringId), Toast.LENGTH_LONG);
    }

    /**
     * 쇼트 토스트 출력
     */
    public void toastShort(String str) {
        toast(str, Toast.LENGTH_SHORT);
    }

    /**
     * 쇼트토스트 출력
     */
    public void toastShort(int stringId) {
        toast((String) activity.getText(stringId), Toast.LENGTH_SHORT);
    }

    /**
     * 기본 토스트 출력;
     */
    public void toast(int stringId) {
        toast((String) activity.getText(stringId));
    }

    /**
     * 기본 토스트 출력;
     */
    public void toast(String str) {
        toast(str, Toast.LENGTH_SHORT);
    }

    /**
     * 토스트 출력;
     *
     * @param text     표시할 문자열
     * @param duration 토스트 표시 시간
     */
    public void toast(String text, int duration) {
        // Tries up to three times to show the toast and prints each exception; a null text is
        // shown as "null" because of the string concatenation.
        try {
            Toast.makeText(this.activity, "" + text, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this.activity, "" + text, duration).show();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Toast.makeText(this.activity, "" + text, duration).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

}
