/*
 * Static helpers that store and read strings in one private SharedPreferences file, named by the
 * app_name string resource, and that read a stored flag string as a boolean. The subclasses in
 * this package build content keys and update-flag keys on top of these helpers.
 */
package bodykey.base.offline;

import android.content.Context;
import android.content.SharedPreferences;

import bodykey.base.R;

public abstract class OfflineAbstractPrefer {

    protected static void setStringToPrefer(Context context, String tag,
            String content) {

        // With no context or no key, nothing is written; content is passed to putString unchecked.
        if (null == context || null == tag)
            return;

        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEdit = pref.edit();
        prefEdit.putString(tag, content);
        // commit writes synchronously on the calling thread, so the value is stored when this
        // method returns.
        prefEdit.commit();
    }

    protected static String getStringFromPrefer(Context context, String tag) {

        // Without a context the result is the empty string, the same as for an unset key.
        if (null == context)
            return "";

        SharedPreferences pref;
        String returnValue = "";

        pref = context.getSharedPreferences(context.getString(R.string.app_name),
                Context.MODE_PRIVATE);
        returnValue = pref.getString(tag, "");

        return returnValue;
    }

    /**
     * <pre>T 는 true, F 는 false</pre>
     */
    protected static boolean isTrue(String trueOfFalse) {

        // A null value counts as true, and so does the empty string that getStringFromPrefer
        // returns for an unset key, so a flag never written reads as true; any other spelling,
        // such as "F", is false.
        if (null == trueOfFalse)
            return true;
        return "".equals(trueOfFalse) || "T".equals(trueOfFalse) || "t".equals(trueOfFalse)
                || "true".equals(trueOfFalse) || "True".equals(trueOfFalse)
                || "1".equals(trueOfFalse);

    }

}
