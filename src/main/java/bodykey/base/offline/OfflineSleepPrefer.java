/*
 * Caches two sleep data sets, graph content and info content, as JSON array strings in the shared
 * preference file, each with its own T/F update flag. Both sets follow one pattern: a raw getter,
 * a JSONArray getter, a setter, and a flag read through isTrue, written only through public true
 * and false setters over a private writer.
 */
package bodykey.base.offline;

import android.content.Context;

import org.json.JSONArray;

public class OfflineSleepPrefer extends OfflineAbstractPrefer {

    private static final String TAG_SLEEP_GRAPH_UPDATE = "TAG_SLEEP_GRAPH_UPDATE";

    private static final String TAG_SLEEP_GRAPH_CONTENT = "TAG_SLEEP_GRAPH_CONTENT";


    public static String getSleepGraphContent(Context context) {

        return getStringFromPrefer(context, TAG_SLEEP_GRAPH_CONTENT);
    }

    public static JSONArray getSleepGraphContentByJSONArray(Context context) {

        JSONArray returnValue = null;
        try {
            // Unlike the home and InBody readers there is no length check: an unset or unparsable
            // value makes the JSONArray constructor throw, and null is returned.
            returnValue = new JSONArray(getSleepGraphContent(context));
        } catch (Exception e) {
        }
        return returnValue;
    }

    public static void setSleepGraphContent(Context context, String content) {
        setStringToPrefer(context, TAG_SLEEP_GRAPH_CONTENT, content);
    }

    public static boolean isSleepGraphContentUpdate(Context context) {

        String returnString = getStringFromPrefer(context, TAG_SLEEP_GRAPH_UPDATE);
        // An unset flag reads as true, since isTrue treats the empty string as true.
        return isTrue(returnString);
    }

    private static void setSleepGraphContentUpdate(Context context, String content) {
        setStringToPrefer(context, TAG_SLEEP_GRAPH_UPDATE, content);
    }

    public static void setSleepGraphContentUpdate_true(Context context) {
        setSleepGraphContentUpdate(context, "T");
    }

    public static void setSleepGraphContentUpdate_false(Context context) {
        setSleepGraphContentUpdate(context, "F");
    }


    /**
     * The info set has its own keys, so its content and flag change independently of the graph
     * set.
     */
    private static final String TAG_SLEEP_INFO_CONTENT_UPDATE = "TAG_SLEEP_INFO_CONTENT_UPDATE";

    private static final String TAG_SLEEP_INFO_CONTENT = "TAG_SLEEP_INFO_CONTENT";


    public static String getSleepInfoContent(Context context) {

        return getStringFromPrefer(context, TAG_SLEEP_INFO_CONTENT);
    }

    public static JSONArray getSleepInfoContentByJSONArray(Context context) {

        JSONArray returnValue = null;
        try {
            // As with the graph content, any parse failure, including an unset key, yields null.
            returnValue = new JSONArray(getSleepInfoContent(context));
        } catch (Exception e) {
        }
        return returnValue;
    }

    public static void setSleepInfoContent(Context context, String content) {
        setStringToPrefer(context, TAG_SLEEP_INFO_CONTENT, content);
    }

    public static boolean isSleepInfoContentUpdate(Context context) {

        String returnString = getStringFromPrefer(context, TAG_SLEEP_INFO_CONTENT_UPDATE);
        // Reads as true until setSleepInfoContentUpdate_false stores "F".
        return isTrue(returnString);
    }

    private static void setSleepInfoContentUpdate(Context context, String content) {
        setStringToPrefer(context, TAG_SLEEP_INFO_CONTENT_UPDATE, content);
    }

    public static void setSleepInfoContentUpdate_true(Context context) {
        setSleepInfoContentUpdate(context, "T");
    }

    public static void setSleepInfoContentUpdate_false(Context context) {
        setSleepInfoContentUpdate(context, "F");
    }


}
