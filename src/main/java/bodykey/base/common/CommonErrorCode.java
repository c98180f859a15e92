/*
 * Maps MSGCODEn message codes to localized strings from resources and shows the result in a
 * CustomPopupDialog. error does the lookup and returns an empty string for any code it does not
 * recognize. errorPopup uses that empty result as the signal to fall back to showing the raw code.
 */
package bodykey.base.common;

import android.content.Context;

import bodykey.base.R;
import bodykey.base.ui.CustomPopupDialog;

public class CommonErrorCode {
    /**
     * Matching is exact and case-sensitive. The constant is on the left of equals, so a null
     * errorMsg matches nothing and yields an empty string. MSGCODE28 and MSGCODE31 have no branch,
     * so they also yield an empty string, as does a lower-case msgcode1.
     */
    public static String error(Context mContext, String errorMsg) {
        String errorStr = "";

        if ("MSGCODE1".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode1);
        } else if ("MSGCODE2".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode2);
        } else if ("MSGCODE3".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode3);
        } else if ("MSGCODE4".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode4);
        } else if ("MSGCODE5".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode5);
        } else if ("MSGCODE6".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode6);
        } else if ("MSGCODE7".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode7);
        } else if ("MSGCODE8".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode8);
        } else if ("MSGCODE9".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode9);
        } else if ("MSGCODE10".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode10);
        } else if ("MSGCODE11".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode11);
        } else if ("MSGCODE12".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode12);
        } else if ("MSGCODE13".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode13);
        } else if ("MSGCODE14".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode14);
        } else if ("MSGCODE15".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode15);
        } else if ("MSGCODE16".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode16);
        } else if ("MSGCODE17".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode17);
        } else if ("MSGCODE18".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode18);
        } else if ("MSGCODE19".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode19);
        } else if ("MSGCODE20".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode20);
        } else if ("MSGCODE21".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode21);
        } else if ("MSGCODE22".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode22);
        } else if ("MSGCODE23".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode23);
        } else if ("MSGCODE24".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode24);
        } else if ("MSGCODE25".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode25);
        } else if ("MSGCODE26".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode26);
        } else if ("MSGCODE27".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode27);
        } else if ("MSGCODE29".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode29);
        } else if ("MSGCODE30".equals(errorMsg)) {
            errorStr = mContext.getString(R.string.error_code_msgcode30);
        } else if ("MSGCODE32".equals(errorMsg)) {
            // Adding a code needs both a matching error_code_msgcode string resource and a branch
            // here.
            errorStr = mContext.getString(R.string.error_code_msgcode32);
        }

        return errorStr;
    }

    /**
     * Example: MSGCODE3 shows the error_code_msgcode3 text, while an unmapped code such as
     * MSGCODE28 shows the literal MSGCODE28. A null code reaches setMessage as null.
     */
    public static void errorPopup(Context mContext, String errorMsg) {
        String errorStr = error(mContext, errorMsg);
        String message = errorMsg;
        // An empty lookup result is the only sign of an unknown code. A resource whose text is
        // empty would therefore also fall back to the raw code.
        if (!"".equals(errorStr)) {
            message = errorStr;
        }
        CustomPopupDialog mPopupDialog = new CustomPopupDialog(mContext);
        // The message is set after show, on the dialog that is already visible.
        mPopupDialog.show();
        mPopupDialog.setMessage(message);
    }
}
