/*
 * Keeps the cached content of the top of the home screen as a JSON string in the shared preference
 * file, with its own update flag and a last-date string. Readers go through
 * getHomeDashboardContentByJSON, which turns short or unparsable text into null. setHomeWalkCount
 * reads that object, sets its Walk field, writes it back, and then marks both the update flag and
 * the app's main data as needing change.
 */
package bodykey.base.offline;

import android.content.Context;

import bodykey.challenge.challenge.BodykeyChallengeApp;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineHomePrefer extends OfflineAbstractPrefer {

    private final static String TAG_HOME_DASHBOARD_UPDATE = "TAG_HOME_DASHBOARD_UPDATE";

    private final static String TAG_HOME_DASHBOARD_CONTENT = "TAG_HOME_DASHBOARD_CONTENT";

    public final static String TAG_HOME_DASHBOARD_LAST_DATE = "TAG_HOME_DASHBOARD_LAST_DATE";


    /**
     * 현재 Home 화면의 상단의 내용을 가져 옴.
     * <pre>"".equals(returnString) 로 확인 해야 함.</pre>
     *
     * @return String JSONObject 로 돌아가야 함.
     */
    public static String getHomeDashboardContent(Context context) {

        return getStringFromPrefer(context, TAG_HOME_DASHBOARD_CONTENT);
    }

    /**
     * 현재 Home 화면의 상단 내용을 JSONObject 로 가져 옴.
     *
     * @return 내용이 없거나 너무 짧거나 exception 일때는 null
     */
    public static JSONObject getHomeDashboardContentByJSON(Context context) {

        String str = getHomeDashboardContent(context);

        // Text of ten characters or fewer, such as "{}" or an unset value, counts as no content
        // and gives null without parsing.
        if (null != str && !"".equals(str) && 10 < str.length()) {

            try {
                // A parse failure is swallowed and falls through to the null return below.
                return new JSONObject(str);
            } catch (Exception e) {
            }

        } else
            return null;

        return null;
    }

    /**
     * 현재 Home 화면의 상단내용을 저장
     */
    public static void setHomeDashboardContent(Context context, String content) {
        setStringToPrefer(context, TAG_HOME_DASHBOARD_CONTENT, content);
    }

    /**
     * 현재 Home 화면 업데이트 되었는지 파악
     *
     * @return whether it is true or false
     */
    public static boolean isHomeDashboardUpdate(Context context) {

        String returnString = getStringFromPrefer(context, TAG_HOME_DASHBOARD_UPDATE);
        // An unset flag reads as true, because isTrue accepts the empty string.
        return isTrue(returnString);
    }

    private static void setHomeDashboardUpdate(Context context, String content) {
        setStringToPrefer(context, TAG_HOME_DASHBOARD_UPDATE, content);
    }

    public static void setHomeDashboardUpdate_true(Context context) {
        setHomeDashboardUpdate(context, "T");
    }

    public static void setHomeDashboardUpdate_false(Context context) {
        setHomeDashboardUpdate(context, "F");
    }


    public static void setHomeWalkCount(Context context, String Walk) {

        // With no cached content jObj is null, so putOpt throws, the generic catch logs it, and
        // nothing is stored or flagged.
        JSONObject jObj = getHomeDashboardContentByJSON(context);

        try {
            jObj.putOpt("Walk", Walk);
            setHomeDashboardContent(context, jObj.toString());
            // The content is saved before the flags are raised, so anything prompted by them reads
            // the new Walk value.
            setHomeDashboardUpdate_true(context);
            BodykeyChallengeApp.MainData.setNeedChange(true);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getHomeDashboardLastDate(Context context) {

        return getStringFromPrefer(context, TAG_HOME_DASHBOARD_LAST_DATE);
    }

    public static void setHomeDashboardLastDate(Context context, String content) {
        setStringToPrefer(context, TAG_HOME_DASHBOARD_LAST_DATE, content);
    }

}
