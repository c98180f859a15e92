/*
 * Builds an AlertDialog with a message and two buttons, the left label mapped to the positive
 * button and the right label to the negative one. Each text comes from a layout attribute
 * (text_message, text_btn_left, text_btn_right) or from its setter. A value of the form
 * "@type/name" is resolved to a resource string, and any other value is shown as written. Each
 * button dismisses the dialog and then calls its own callback with a null view, if that callback
 * has been set. Each showDialog call builds a fresh dialog from the current field values, so
 * setters must be called before showDialog.
 */
package bodykey.challenge.ui.basedialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TwoButtonDialog extends LinearLayout {

	private String TAG = getClass().getName().toString();
	
	private String str_text_btn_right; // 버튼 텍스트
	/**
	 * Used for the negative button when the right label is null or empty.
	 */
	private final String DEFAULT_RIGHT_BTN  = "아니오";
	private String str_text_btn_left; // 버튼 텍스트
	/**
	 * Used for the positive button when the left label is null or empty.
	 */
	private final String DEFAULT_LEFT_BTN  = "예";
	private String str_text_message; // 메시지 텍스트
	/**
	 * Used only when the message is null; an empty string is shown as it is.
	 */
	private final String DEFAULT_MESSAGE  = "InBody_Message";
	
	private String str_class_name; // 현재 클래스명
	private final String ATTR_NAME0 = "text_message";
	private final String ATTR_NAME1 = "text_btn_left";
	private final String ATTR_NAME2 = "text_btn_right";

    public TwoButtonDialog(Context context) {
        super(context);
    }

    public TwoButtonDialog(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	str_class_name = context.getClass().getName();
    	Log.i(TAG, "str_class_name : " + str_class_name);
    	// Attributes are matched by bare name in any namespace, and a later duplicate overwrites
    	// an earlier one.
    	for (int i = 0; i < attrs.getAttributeCount(); i++) {
    		String attributeName = attrs.getAttributeName(i);
    		if(attributeName != null) {
    			if(attributeName.equals(ATTR_NAME0)) {
    				str_text_message = attrs.getAttributeValue(i);
    			}
    			else if(attributeName.equals(ATTR_NAME1)) {
    				str_text_btn_left = attrs.getAttributeValue(i);
    			}
    			else if(attributeName.equals(ATTR_NAME2)) {
    				str_text_btn_right = attrs.getAttributeValue(i);
    			}
    		}
		}
    }

    private void initialize() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    	
    	// For example, "@string/confirm" splits into two parts starting with "@" and is resolved.
    	// "" splits into one part and is shown empty, because the length check runs before
    	// substring.
    	if(str_text_message == null)
    		builder.setMessage(DEFAULT_MESSAGE);
    	else if(str_text_message.split("/").length == 2 && "@".equals(str_text_message.substring(0, 1)))
    		builder.setMessage(getAttrString(str_text_message));
    	else
    		builder.setMessage(str_text_message);
    	
    	// The left label drives the positive button, so it fires mClickLeft. The three branches
    	// differ only in the label text.
    	if(TextUtils.isEmpty(str_text_btn_left)) {
    		builder.setPositiveButton(DEFAULT_LEFT_BTN, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int i) {
    				dialog.dismiss();
    				if (mClickLeft != null)
    					mClickLeft.onClick(null);
    			}
    		});
    	}
    	else if(str_text_btn_left.split("/").length == 2 && "@".equals(str_text_btn_left.substring(0, 1))) {
    		builder.setPositiveButton(getAttrString(str_text_btn_left), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int i) {
    				dialog.dismiss();
    				if (mClickLeft != null)
    					mClickLeft.onClick(null);
    			}
    		});
    	}
    	else {
    		builder.setPositiveButton(str_text_btn_left, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int i) {
    				dialog.dismiss();
    				if (mClickLeft != null)
    					mClickLeft.onClick(null);
    			}
    		});
    	}
    	// The right label drives the negative button, so it fires mClickRight.
    	if (TextUtils.isEmpty(str_text_btn_right)) {
			builder.setNegativeButton(DEFAULT_RIGHT_BTN, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int i) {
    				dialog.dismiss();
    				if (mClickRight != null)
    					mClickRight.onClick(null);
    			}
    		});
    	}
    	else if(str_text_btn_right.split("/").length == 2 && "@".equals(str_text_btn_right.substring(0, 1))) {
    		builder.setNegativeButton(getAttrString(str_text_btn_right), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int i) {
    				dialog.dismiss();
    				if (mClickRight != null)
    					mClickRight.onClick(null);
    			}
    		});
    	}
    	else {
    		builder.setNegativeButton(str_text_btn_right, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int i) {
    				dialog.dismiss();
    				if (mClickRight != null)
    					mClickRight.onClick(null);
    			}
    		});
    	}
    	
    	// The centering needs the views that only exist once the dialog is shown; a missing
    	// message view is skipped.
    	Dialog dlg = builder.show();
    	TextView msg = (TextView)dlg.findViewById(android.R.id.message);
    	if (msg != null)
    		msg.setGravity(Gravity.CENTER);
    	dlg.show();
    }
    
    public void setTextMessage(String str) {
    	str_text_message = str;
    }
    
    public void setTextBtnLeft(String str) {
    	str_text_btn_left = str;
    }
    
    public void setTextBtnRight(String str) {
    	str_text_btn_right = str;
    }
    
    public void showDialog()
    {
    	initialize();
    }
    
    /**
     * Returns null if the PackageManager cannot find the context's own package, and getIdentifier
     * then receives a null package.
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
     * Resolves the reference in the same way and removes "dip" before parsing, so "8dip" gives
     * 8.0. Any failure returns 0.0f.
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

	// Callback

	private OnClickTBDBtnLeft mClickLeft;
	/**
	 * Both callbacks stay null until registered; while null, the matching button only dismisses.
	 */
	private OnClickTBDBtnRight mClickRight;

	public interface OnClickTBDBtnLeft {
		void onClick(View view);
	};

	public interface OnClickTBDBtnRight {
		void onClick(View view);
	};

	/**
	 * Fires the left callback directly with the caller's view, independent of any dialog.
	 */
	public void SetCallbackBtnLeft(View view) {
		if (mClickLeft != null)
			mClickLeft.onClick(view);
	}

	/**
	 * Fires the right callback directly with the caller's view, independent of any dialog.
	 */
	public void SetCallbackBtnRight(View view) {
		if (mClickRight != null)
			mClickRight.onClick(view);
	}

	/**
	 * Replaces any earlier left callback; passing null turns the callback off.
	 */
	public void SetOnClickTBDBtnLeft(OnClickTBDBtnLeft callback) {
		mClickLeft = callback;
	}

	/**
	 * Replaces any earlier right callback; passing null turns the callback off.
	 */
	public void SetOnClickTBDBtnRight(OnClickTBDBtnRight callback) {
		mClickRight = callback;
	}

}
