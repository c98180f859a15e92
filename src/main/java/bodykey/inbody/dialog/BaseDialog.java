/*
 * Adds no behaviour to Dialog. The InBody popups extend it and keep the default dialog theme of
 * the given context.
 */
package bodykey.inbody.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the InBody popups (SharePopupDialog). A plain Dialog on the given context;
 * subclasses set their own window and content in onCreate.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}
}
