/*
 * Shows the InLab alarm prompt, which lets the user connect now or be reminded again later.
 * btnConnectInLab starts out selected, and selectBtn moves the selection between the two choices.
 * On OK, an After10Min selection cancels the InLab notification and re-arms the alarm through
 * AlarmSetManager with the same request code; any other state opens MainDashActivity in a fresh
 * task carrying that code.
 */
package bodykey.main.ui.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseSetTitle;
import bodykey.main.alarm.AlarmSetManager;
import bodykey.main.ui.maindash.MainDashActivity;

import com.dornetra.taiwan.R;
import com.microsoft.azure.engagement.activity.EngagementActivity;

public class AlarmInLabActivity extends EngagementActivity {

	private int m_nRequestCode = -1;

	TextView tvTitle;
	private TextView btnConnectInLab;
	private TextView btnAfter10Min;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		CommonFc.SetResources(this);
		setContentView(R.layout.alarm_inlab_activity);

		BaseSetTitle.setTitle(this);

		
		// Read once here and passed on unchanged to either the alarm timer or the dashboard; it is
		// -1 when the extra is absent.
		m_nRequestCode = this.getIntent().getIntExtra("nRequestCode", -1);
		tvTitle = (TextView) findViewById(bodykey.assesment.R.id.tvTitle);
		

		btnAfter10Min = (TextView) findViewById(R.id.btnAfter10Min);
		btnConnectInLab = (TextView) findViewById(R.id.btnConnectInLab);

		// Default choice, so pressing OK straight away goes to the dashboard.
		btnConnectInLab.setSelected(true);

	
	}

	public void finish() {
		super.finish();
		overridePendingTransition(bodykey.base.R.anim.end_enter, bodykey.base.R.anim.end_exit);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnClose) {
			this.finish();
		} else if (id == R.id.btnAfter10Min) {
			selectBtn(v);
		} else if (id == R.id.btnConnectInLab) {
			selectBtn(v);
		} else if (id == bodykey.bodykey.R.id.btnOk) {
			// Unlike the food prompt, the snooze choice is the tested branch, so anything other
			// than After10Min leads to connecting.
			if (btnAfter10Min.isSelected()) {
				NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(CommonFc.NOTIFICATION_ID_INLAB_ALARM);

				AlarmSetManager.SetTimer(this, m_nRequestCode, 10);
				this.finish();
			} else {
				Intent intent = new Intent(this, MainDashActivity.class);
				intent.putExtra("nRequestCode", m_nRequestCode);
				// Clears the current task so the dashboard starts as its root with the request
				// code.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		}
	}

	private void selectBtn(View v) {
		btnAfter10Min.setSelected(false);
		btnConnectInLab.setSelected(false);

		v.setSelected(true);
	};

}
