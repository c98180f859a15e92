/*
 * Wraps one Activity with helpers for screen size, keyboard hiding, logging, toasts, email
 * checking and a one-button alert, all built from the Activity given to the constructor. Most
 * overloads turn their argument into a String and pass it to a single worker: every toastShort,
 * toastLong and toast variant ends in toast(String, int), and every showPositiveDialog variant
 * ends in showPositiveDialog(String, String). Logging and toasting catch their own exceptions and
 * print the stack trace instead of throwing to the caller.
 */
package bodykey.base.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import bodykey.base.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 * 예외처리가 반드시 필요한 곳에 쓰이는 Activity Util 이다.
 * 메소드별 예외처리가 되어있으며,
 * 그대신 실제 사용에서는 여전히 예외처리는 필요하다.
 * </pre>
 */
public class ActivityUtil {

    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                    "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    protected Activity _activity;
    protected InputMethodManager _imm;
    protected LayoutInflater _lI;
    /**
     * This field is static, so every instance logs under the simple class name of whichever
     * ActivityUtil or subclass was constructed last.
     */
    private static String _className;

    private Pattern _emailPattern;
    private Matcher _emailMatcher;

    public ActivityUtil(Activity activity) {
        _activity = activity;
        _className = getClass().getSimpleName();

        _imm = (InputMethodManager) _activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        _lI = LayoutInflater.from(_activity);

        _emailPattern = Pattern.compile(EMAIL_PATTERN);
    }

    /**
     * Minus one marks a dimension not yet read. Once a positive value is cached, it is returned
     * for the life of this object even if the display size later changes.
     */
    private int screenWidth = -1, screenHeight = -1;

    protected int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            _activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            return screenWidth;
        }
    }

    protected int getScreenHeight() {
        if (screenHeight > 0) {
            return screenHeight;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            _activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
            return screenHeight;
        }
    }

    public void hideKeyboard() {
        if (_imm == null) {
            _imm = (InputMethodManager) _activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        }

        // When nothing has focus, a new View that is not attached to any window supplies the
        // token, so the hide call is still made.
        View view = _activity.getCurrentFocus();
        if (view == null) {
            view = new View(_activity);
        }

        _imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null msg makes toString throw, and the catch only prints the error, so nothing is logged
     * and the caller sees no failure. A literal null argument selects the String overload instead,
     * because that overload is more specific.
     */
    public void logD(Object msg) {
        try {
            Log.d(_className, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logI(Object msg) {
        try {
            Log.i(_className, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logV(Object msg) {
        try {
            Log.v(_className, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logW(Object msg) {
        try {
            Log.w(_className, msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logD(String msg) {
        try {
            Log.d(_className, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logI(String msg) {
        try {
            Log.i(_className, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logV(String msg) {
        try {
            Log.v(_className, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logW(String msg) {
        try {
            Log.w(_className, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void progressStart() {
        CommonFc.loadingDialogOpen(_activity);
    }

    public void progressStop() {
        CommonFc.loadingDialogClose();
    }

    public void toastLong(Object obj) {
        toastLong(obj.toString());
    }

    public void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public void toastLong(int id) {
        toast((String) _activity.getText(id), Toast.LENGTH_LONG);
    }

    public void toastShort(Object obj) {
        toastShort(obj.toString());
    }

    public void toastShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toastShort(int id) {
        toast((String) _activity.getText(id), Toast.LENGTH_SHORT);
    }

    public void toast(int id) {
        toast((String) _activity.getText(id));
    }

    public void toast(Object obj) {
        toast(obj.toString());
    }

    public void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Prefixing an empty string turns a null text into the word null. If the first attempt fails,
     * the same call is retried once, then tried with the application context, and a third failure
     * is only printed.
     */
    public void toast(final String text, final int duration) {
        Toast toast = null;
        try {
            toast = Toast.makeText(_activity, "" + text, duration);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                toast = Toast.makeText(_activity, "" + text, duration);
                toast.show();
            } catch (Exception e2) {
                e2.printStackTrace();
                try {
                    toast = Toast.makeText(_activity.getApplicationContext(), "" + text, duration);
                    toast.show();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public String getString(int id) {
        return _activity.getString(id);
    }

    /**
     * The matcher is stored in a field but rebuilt on every call, so the result depends only on
     * str. A null argument throws from Pattern.matcher.
     */
    public boolean isEmail(String str) {
        _emailMatcher = _emailPattern.matcher(str);
        return _emailMatcher.matches();
    }

    public void showPositiveDialog(int id) {
        showPositiveDialog(_activity.getString(id));
    }

    /**
     * Concatenating with an empty string means a null message is shown as the text null.
     */
    public void showPositiveDialog(CharSequence message) {
        showPositiveDialog("" + message);
    }

    /**
     * The button label comes from the alert_confirm string resource.
     */
    public void showPositiveDialog(String message) {
        String positive = getString(R.string.alert_confirm);
        showPositiveDialog(message, positive);
    }

    public void showPositiveDialog(CharSequence message, String positiveText) {
        showPositiveDialog("" + message, positiveText);
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps leave it open and only the
     * single button's listener dismisses it. The built dialog is then handed to CommonFc.SetAlert.
     */
    public void showPositiveDialog(String message, String positiveText) {
        AlertDialog dialog = new AlertDialog.Builder(_activity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
        dialog.show();
        CommonFc.SetAlert(dialog);
    }
}
