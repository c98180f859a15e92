/*
 * Stores the cached InBody data list as a JSON array string under a public key, with a T/F update
 * flag, through the shared preference helpers. OfflineInBodyBeforeServer reads and rewrites this
 * list, and OfflineInBodyUploader raises the flag when queued records exist.
 */
package bodykey.base.offline;

import android.content.Context;

import org.json.JSONArray;

public class OfflineInbodyPrefer extends OfflineAbstractPrefer {

    private final static String TAG_INBODY_DATA_UPDATE = "TAG_INBODY_DATA_UPDATE";

    public final static String TAG_INBODY_DATA_CONTENT = "TAG_INBODY_DATA_CONTENT";


    public static String getInBodyDataContent(Context context) {

        String inbodyDataListContent = getStringFromPrefer(context, TAG_INBODY_DATA_CONTENT);

        return inbodyDataListContent;
    }

    public static JSONArray getInBodyDataContentByJSON(Context context) {

        String str = getInBodyDataContent(context);

        // Content of ten characters or fewer, or text that does not parse as an array, gives null,
        // so callers must check before indexing.
        if (null != str && !"".equals(str) && 10 < str.length()) {

            try {
                return new JSONArray(str);
            } catch (Exception e) {
            }

        } else
            return null;

        return null;
    }

    public static void setInBodyDataContent(Context context, String content) {
        setStringToPrefer(context, TAG_INBODY_DATA_CONTENT, content);
    }

    public static boolean isInBodyDataUpdate(Context context) {

        String returnString = getStringFromPrefer(context, TAG_INBODY_DATA_UPDATE);
        // An unset flag reads as true, because isTrue accepts the empty string.
        return isTrue(returnString);
    }

    private static void setInBodyDataUpdate(Context context, String content) {
        setStringToPrefer(context, TAG_INBODY_DATA_UPDATE, content);
    }

    public static void setInBodyDataUpdate_true(Context context) {
        setInBodyDataUpdate(context, "T");
    }

    public static void setInBodyDataUpdate_false(Context context) {
        setInBodyDataUpdate(context, "F");
    }
}
