/*
 * Base for the equipment setup screens. It passes each message on to a registered step-one screen,
 * and it sets the shared header title and back button from the runtime class name of the subclass.
 */
package bodykey.main.ui.inbodyband.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.BodykeyBaseActivity;
import bodykey.base.R;
import bodykey.base.displaylog.OnScreenLog;

public class SettingsBaseActivity extends BodykeyBaseActivity{
	

	/**
	 * When set, every message that callMessage receives is passed on to this screen.
	 */
	public SettingsEquipmentStep1Activity EquipStep1;

	@Override
	public void callMessage(String strMsg) {
		// A "return" message first calls SetRetry with an empty string and then is still passed on
		// below.
		if ("return".equals(strMsg)) {
			SetRetry("");
		}
		if (EquipStep1 != null) {
			EquipStep1.callMessage(strMsg);
		}
	}
	
	/**
	 * SetTitle
	 */
	public void setTitle() {
		String simpleName = getClass().getSimpleName();
		OnScreenLog.log(null, "" + simpleName); // Page Name
		TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
		
		// The title depends on the simple name of the concrete subclass, so renaming a subclass
		// changes its title. Only the dashboard skips wiring the back button.
		if ("MainDashActivity".equals(simpleName)) {
			tvHeaderTitle.setText(R.string.bodykeychallengeapp_challenge_ui_maindash_title);
			
		} else {
			
			if ("SettingsEquipmentStep1Activity".equals(simpleName)){
				tvHeaderTitle.setText(R.string.settingsEquipmentInBodyDialBlueTooth);
			}else if ("SettingsEquipmentStep1WeightActivity".equals(simpleName)){
				tvHeaderTitle.setText(R.string.settingsEquipmentInBodyDialBlueTooth);
			}

			ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);

			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}
	}	

}
