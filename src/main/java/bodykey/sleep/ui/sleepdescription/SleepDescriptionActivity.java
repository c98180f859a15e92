/*
 * Shows a fixed layout with slide animations on open and close. The header's back arrow and the
 * system Back both go through finish, which plays the closing slide.
 */
package bodykey.sleep.ui.sleepdescription;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import bodykey.base.common.CommonFc;
import bodykey.bodykey.R;

import com.microsoft.azure.engagement.activity.EngagementActivity;

/**
 * Static page opened from SleepActivity's description link. It explains what the deep, light and
 * awake stages and the total on the sleep screen mean.
 */
public class SleepDescriptionActivity extends EngagementActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		// Set before the content is shown, so the opening slide replaces the default transition.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.sleep_description_activity);

		ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so every way of closing uses the same exit animation.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
}
