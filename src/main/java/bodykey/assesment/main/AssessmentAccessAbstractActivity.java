/*
 * Base screen for the assessment access steps. It collects user data from four places: the
 * subclass's input fields, the launching intent's extras, the shared preferences, and the login
 * map held by the DataCenter singleton. onCreate must run before any helper, because it compiles
 * the email pattern, guarantees a non-null intent and creates preferManager. The input fields stay
 * null unless a subclass binds them, and each EditText getter then returns null. Two date slots,
 * conversion and expire, keep a normalised copy of the values that subclasses set.
 */
package bodykey.assesment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bodykey.assesment.R;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.DataCenter;
import bodykey.base.common.NemoPreferManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AssessmentAccessAbstractActivity extends DefaultActivity {
    /**
     * Label views for subclasses to bind; nothing in this class assigns them.
     */
    protected TextView tvName, tvMobile, tvEmail,
            tvAdaNo, tvAdaPasswrod, tvPassword,
            tvMasterCode;

    /**
     * Input fields read by the getters below; each getter returns null while its field is unbound,
     * and only the email value is trimmed.
     */
    protected EditText etName, etMobile,
            etEmail, etAdaNo, etAdaPassword,
            etPassword, etMasterCode;

    protected BodykeySeaPreferManager preferManager;
    private String myUid;

    protected Intent intent;

    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    protected Pattern emailPattern;
    protected Matcher emailMatcher;

    /**
     * Closes the screen with the reverse slide animation; the View parameter fits the signature of
     * a click handler.
     */
    public void goBack(View v) {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 이메일 정규표현식 패턴 정의
        emailPattern = Pattern.compile(EMAIL_PATTERN);

        // Replacing a missing intent with an empty one lets the getters call getStringExtra
        // directly, and absent extras then give null.
        intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }

        preferManager = new BodykeySeaPreferManager(this);
    }

    /**
     * Only the exact lowercase values "true" or "success" count as logged in, so "TRUE" or a
     * missing extra gives false.
     */
    protected boolean isLoginFromIntent() {
        boolean isLogin = false;

        String login = intent.getStringExtra("login");

        if (login != null && !"".equals(login)) {
            if ("true".equals(login) || "success".equals(login)) {
                isLogin = true;
            }
        }

        return isLogin;
    }

    protected boolean isEmail(String email) {
        if (email == null) return false;

        // The matcher is kept in a field and overwritten on every call.
        emailMatcher = emailPattern.matcher(email);
        return emailMatcher.matches();
    }

    /**
     * Null or empty gives false, but a whitespace-only string such as " " still counts as text.
     */
    protected boolean isString(String data) {
        if (data == null) return false;
        if ("".equals(data)) return false;
        if (data.length() < 1) return false;
        return true;
    }

    protected String getNameFromEditText() {
        if (etName == null) return null;
        return etName.getText().toString();
    }

    protected String getEmailFromEditText() {
        if (etEmail == null) return null;
        return etEmail.getText().toString().trim();
    }

    protected String getEmailFromIntent() {
        if (intent == null) return null;
        String email = intent.getStringExtra("email");
        return email == null ? null : email.trim();
    }

    /**
     * Trims the stored email but passes null through unchanged.
     */
    protected String getEmailFromPrefer() {
        String email = preferManager.getMyEmail(this);
        if (email != null) {
            email = email.trim();
        }
        return email;
    }

    protected String getMasterCodeFromEditText() {
        if (etMasterCode == null) return null;
        return etMasterCode.getText().toString();
    }

    protected String getMasterCodeFromIntent() {
        if (intent == null) return null;
        return intent.getStringExtra("masterCode");
    }

    protected String getCountryFromIntent() {
        if (intent == null) return null;
        return intent.getStringExtra("country");
    }

    protected String getPasswordFromEditText() {
        if (etPassword == null) return null;
        return etPassword.getText().toString();
    }

    protected String getPasswordFromPrefer() {
        String password = preferManager.getPassword(this);
        return password;
    }

    protected String getAdaNoFromEditText() {
        if (etAdaNo == null) return null;
        return etAdaNo.getText().toString();
    }

    /**
     * Returns an empty string when there is no intent, but null when the extra is missing.
     */
    protected String getAdaNoFromIntent() {
        if (intent == null) return "";
        return intent.getStringExtra("adaNo");
    }

    protected String getAdaPasswordFromEditText() {
        if (etAdaPassword == null) return null;
        return etAdaPassword.getText().toString();
    }

    /**
     * Caches the first non-null UID; while preferences return null, each call asks again.
     */
    protected String getUid() {
        if (myUid != null) {
            return myUid;
        }

        myUid = NemoPreferManager.getMyUID(this);
        return myUid;
    }

    /**
     * Reads the "userId" entry of the DataCenter login map, not the preferences;
     * getPhoneNumberFromDataCenter reads the same entry but returns "" when the map is null.
     */
    protected String getMobileFromPrefer() {
        HashMap<String, String> hashMap = DataCenter.getInstance().getLoginInfo();
        return hashMap.get("userId");
    }

    /**
     * True only when the stored name, mobile, password and email are all non-null and non-empty.
     */
    protected boolean haveAllInfoForAssessment() {
        String name = preferManager.getName(this);
        String mobile = preferManager.getMobile(this);
        String password = preferManager.getPassword(this);
        String email = preferManager.getMyEmail(this);

        boolean name_isString = isString(name);
        boolean mobile_isString = isString(mobile);
        boolean password_isString = isString(password);

        boolean email_isString = isString(email);

        if (name_isString && mobile_isString
                && password_isString && email_isString) {
        } else {
            return false;
        }

        return true;
    }

    public HashMap<String, String> getLoginInfoFromDataCenter() {
        return DataCenter.getInstance().getLoginInfo();
    }

    public String getPhoneNumberFromDataCenter() {
        HashMap<String, String> loginInfo = getLoginInfoFromDataCenter();
        if (loginInfo == null) {
            return "";
        } else {
            return loginInfo.get("userId");
        }
    }

    /**
     * Starts as "", but setConversionDate stores null for null, empty or literal "null" input, so
     * "" is seen only before the first set.
     */
    private String conversionDate_lastDate = "";

    protected String getConversionDate() {
        return conversionDate_lastDate;
    }

    protected void setConversionDate(String date) {
        if (date == null || "".equals(date) || "null".equals(date)) {
            date = null;
        }
        conversionDate_lastDate = date;
    }

    /**
     * Gives "" when there is no intent; otherwise it gives null for a missing, empty or literal
     * "null" extra, and the raw extra in every other case.
     */
    protected String getConversionDateFromIntent() {
        if (intent == null) {
            return "";
        }

        String conversionDate = intent.getStringExtra("conversionDate");

        if (conversionDate == null) {
            conversionDate = null;
        } else if ("".equals(conversionDate)) {
            conversionDate = null;
        } else if ("null".equals(conversionDate)) {
            conversionDate = null;
        }

        return conversionDate;
    }

    private String expireDate_lastDate = "";

    protected String getExpireDate() {
        return expireDate_lastDate;
    }

    /**
     * Same normalisation as setConversionDate: null, empty and "null" are all stored as null.
     */
    protected void setExpireDate(String date) {
        if (date == null || "".equals(date) || "null".equals(date)) {
            date = null;
        }
        expireDate_lastDate = date;
    }

    /**
     * Mirrors getConversionDateFromIntent for the "expireDate" extra.
     */
    protected String getExpireDateFromIntent() {
        if (intent == null) {
            return "";
        }

        String date = intent.getStringExtra("expireDate");

        if (date == null) {
            date = null;
        } else if ("".equals(date)) {
            date = null;
        } else if ("null".equals(date)) {
            date = null;
        }

        return date;
    }
}
