/*
 * Wraps a ProgressDialog in a LinearLayout so its message can be given as the text_message layout
 * attribute or through setTextMessage. showDialog builds and shows a new dialog, and dismissDialog
 * closes the most recent one. A message of the form "@type/name" is resolved to a resource string,
 * and any other message is shown literally.
 */
package bodykey.challenge.ui.basedialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class LoadingDialog extends LinearLayout {

	private String TAG = getClass().getName().toString();
	/**
	 * Null until showDialog first runs, so dismissDialog must come after showDialog.
	 */
	public ProgressDialog progressDialog;
	
	private String str_text_message; // 메시지 텍스트
	/**
	 * Used when the message is null or empty.
	 */
	private final String DEFAULT_MESSAGE  = "인바디와 연결중입니다.\n잠시만 기다려주세요.";
	
	private String str_class_name; // 현재 클래스명
	private final String ATTR_NAME0 = "text_message";

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Attributes are matched by bare name in any namespace; if text_message appears more than
     * once, the last one wins.
     */
    public LoadingDialog(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	str_class_name = context.getClass().getName();
    	Log.i(TAG, "str_class_name : " + str_class_name);
    	for (int i = 0; i < attrs.getAttributeCount(); i++) {
    		String attributeName = attrs.getAttributeName(i);
    		if(attributeName != null) {
    			if(attributeName.equals(ATTR_NAME0)) {
    				str_text_message = attrs.getAttributeValue(i);
    			}
    		}
		}
    }

    private void initialize() {
    	// For example, "@string/loading" splits into two parts and starts with "@", so it is
    	// looked up as a resource. "a/b/c" has three parts and is shown as written.
    	if(TextUtils.isEmpty(str_text_message)) {
    		progressDialog = ProgressDialog.show(getContext(), "", DEFAULT_MESSAGE);
    		progressDialog.show();
    	}
    	else if(str_text_message.split("/").length == 2 && "@".equals(str_text_message.substring(0, 1))) {
    		progressDialog = ProgressDialog.show(getContext(), "", getAttrString(str_text_message));
    		progressDialog.show();
    	}
    	else {
    		progressDialog = ProgressDialog.show(getContext(), "", str_text_message);
    		progressDialog.show();
    	}
    }
    
    public void setTextMessage(String str) {
    	str_text_message = str;
    }
    
    public void showDialog()
    {
    	// Each call creates a new dialog and replaces the reference that dismissDialog uses.
    	initialize();
    }
    
    public void dismissDialog()
    {
    	progressDialog.dismiss();
    }
    
    /**
     * Returns the context's own package name, or null if the PackageManager cannot find it.
     */
    public String getAndroidManifestPackageName() {
    	String pName;
    	
    	try {
    		PackageManager packMng = getContext().getPackageManager();
    		PackageInfo packInfo = packMng.getPackageInfo(getContext().getPackageName(), 0);
    		pName = packInfo.packageName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    		pName = null;
    	}

    	return pName;
     }
    
    public String getAttrString(String strValue) {
    	String str;
    	
    	try {	
    		String rType = strValue.split("/")[0];
    		rType = rType.substring(1, rType.length());
    		int rId = getResources().getIdentifier(strValue.split("/")[1], rType, getAndroidManifestPackageName());
    		str = getResources().getString(rId);
    	} catch(Exception e) {
    		e.printStackTrace();
    		str = null;
    	}
    	
    	return str;
    }
    
    /**
     * Uses the same lookup and then strips "dip", so "16dip" gives 16.0; any failure gives 0.0f.
     */
    public float getAttrFloat(String strValue) {
    	float flo;
    	
    	try {
    		String rType = strValue.split("/")[0];
    		rType = rType.substring(1, rType.length());
    		int rId = getResources().getIdentifier(strValue.split("/")[1], rType, getAndroidManifestPackageName());
    		Log.d(TAG, String.valueOf(rId));
    		flo = Float.parseFloat(getResources().getString(rId).replaceAll("dip", ""));
    	} catch(Exception e) {
    		e.printStackTrace();
    		flo = 0.0f;
    	}
    	
    	return flo;
    }
}
