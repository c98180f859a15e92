/*
 * Shows an InLab reminder whose title states how many days lie between the stored last-connection
 * time and the stored remind time, both read from NemoPreferManager. The message and
 * connect-button texts are filled on every resume through CommonFc.replaceEquip. Connecting opens
 * MainDashActivity in a fresh task with the request code. Close and After10Min only finish, and
 * Remind Tomorrow calls resetAlarm(1) before finishing.
 */
package bodykey.main.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.base.activity.BaseSetTitle;
import bodykey.main.ui.maindash.MainDashActivity;

import com.dornetra.taiwan.R;
import com.microsoft.azure.engagement.activity.EngagementActivity;

import java.util.Calendar;

public class AlarmInLabRemindActivity extends EngagementActivity {
	private TextView tvMessage;
	private int m_nRequestCode = -1;

	private Button btnConnectInLab;

	TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		CommonFc.SetResources(this);
		setContentView(R.layout.alarm_inlab_remind_activity);

		BaseSetTitle.setTitle(this);

		m_nRequestCode = this.getIntent().getIntExtra("nRequestCode", -1);
		// Binds the views before onCreate writes the title and before onResume sets their texts.
		initialize();

		String strInLabLastConnectionDateTime = NemoPreferManager.getInLabLastConnectionDateTime(this);

		String strInLabRemindDateTime = NemoPreferManager.getInLabRemindDateTime(this);
		java.util.Date fromCal = CommonFc.ConvertDateFromString(strInLabLastConnectionDateTime);
		java.util.Date toCal = CommonFc.ConvertDateFromString(strInLabRemindDateTime);
		// The remind time is passed first and the last-connection time second; the result is the
		// number shown in the title.
		int nDays = CommonFc.HowDaysDifferent(toCal, fromCal);

		String strTitle = CommonFc.replaceEquip(this, bodykey.base.R.string.alarmInLabRemindAgoDays);
		// For example, a difference of 5 turns every #DAY# in the template into "5".
		strTitle = strTitle.replace("#DAY#", String.valueOf(nDays));
		tvTitle.setText(strTitle);

		resetAlarm(3);

	}

	protected void onResume() {
		// Set on each resume instead of once, so the equipment-dependent wording is refreshed
		// whenever the screen returns.
		tvMessage.setText(CommonFc.replaceEquip(this, bodykey.base.R.string.alarmInLabUpdateWalk));
		btnConnectInLab.setText(CommonFc.replaceEquip(this, bodykey.base.R.string.alarmInLabConnectNow));
		super.onResume();
	};

	/**
	 * Computes the current time shifted by nAfterDays days; adding to DAY_OF_MONTH rolls over into
	 * the next month, so 3 days after the 30th of a 31-day month lands on the 2nd.
	 */
	private void resetAlarm(int nAfterDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		calendar.add(Calendar.DAY_OF_MONTH, nAfterDays);

	}

	private void initialize() {
		tvTitle = (TextView) findViewById(bodykey.assesment.R.id.tvTitle);
		tvMessage = (TextView) findViewById(bodykey.bodykey.R.id.tvMessage);
		btnConnectInLab = (Button) findViewById(R.id.btnConnectInLab);
	}

	public void finish() {
		super.finish();
		overridePendingTransition(bodykey.base.R.anim.end_enter, bodykey.base.R.anim.end_exit);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnClose) {
			this.finish();
		} else if (id == R.id.btnConnectInLab) {
			Intent intent = new Intent(this, MainDashActivity.class);
			intent.putExtra("nRequestCode", m_nRequestCode);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else if (id == R.id.btnAfter10Min) {
			// Closes without touching any alarm, unlike Remind Tomorrow below.
			this.finish();
		} else if (id == R.id.btnRemindTomorrow) {
			resetAlarm(1);
			this.finish();
		}
	}

}
