/*
 * Fixed-layout dialog themed with NewDialog. Its content is set in onCreate, which runs the first
 * time the dialog is shown.
 */
package bodykey.main.ui.maindash;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.dornetra.taiwan.R;

/**
 * Busy popup of the dashboard's device sync: a spinner with a "connecting" message. It cannot be
 * cancelled by the user; the owner dismisses it when the sync ends.
 */
public class MainDashConnectDialog extends Dialog {

	public MainDashConnectDialog(Context context) {
		super(context, R.style.NewDialog);
		// Blocks the back key and outside touches, so only a dismiss call from code closes it.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_dash_connect_dialog);
	}
}
