/*
 * Shows a one-button message dialog. init builds a new CustomPopup on each call, keeps it in
 * m_dlg, fills in the message and button, and shows it. dismiss closes the dialog from the latest
 * init, so init must run first; neither the back key nor a touch outside closes it.
 */
package bodykey.challenge.base.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import bodykey.challenge.R;

public class Popup {

	CustomPopup m_dlg;

	public Dialog init(Context ac, String context, String btnText, View.OnClickListener btnEvent) {

		if (btnText == null) {
			btnText = "확인";
		}

		if (btnEvent == null) {
			// The handler reads m_dlg when clicked, so it cancels the dialog created by the latest
			// init call.
			btnEvent = new View.OnClickListener() {
				public void onClick(View v) {
					m_dlg.cancel();
				}
			};
		}

		m_dlg = new CustomPopup(ac);
		m_dlg.lockBackKey(true);
		m_dlg.setCanceledOnTouchOutside(false);
		m_dlg.setPositiveButton(btnText, btnEvent);
		m_dlg.setContext(context);
		m_dlg.show();

		return m_dlg;
	}

	public void dismiss() {
		m_dlg.dismiss();
	}

	class CustomPopup extends Dialog {

		Context m_ct;

		boolean lockBackKey = true;

		protected CustomPopup(Context context) {
			super(context);

			m_ct = context;

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// The layout must be set here, because setContext and setPositiveButton find their
			// views inside this content.
			setContentView(R.layout.layout_bodykeychallengeapp_main_ui_forgotpassword_popup);

			getWindow().getAttributes();

		}

		@Override
		public void onBackPressed() {
			// lockBackKey starts true and init sets it true again, so back presses are ignored
			// unless lockBackKey(false) is called.
			if (lockBackKey == false) {
				super.onBackPressed();
			}
		}

		public void lockBackKey(boolean value) {
			lockBackKey = value;
		}

		public void setContext(String context){
			TextView tvTitle = (TextView) findViewById(R.id.tv_base_popup_context);
			tvTitle.setText(context);
		}

		public void setPositiveButton(String btnString, View.OnClickListener btnEvent) {
			Button btn = (Button) findViewById(R.id.btn_base_popup_positive);
			btn.setText(btnString);

			btn.setOnClickListener(btnEvent);
		}
	}
}
