/*
 * Two-choice confirm screen. selectBtn keeps exactly one choice selected, onClick either moves
 * that selection or acts on it, and every exit goes through finish so the closing animation always
 * plays. No choice is stored; the screen only decides whether Alarm is started.
 */
package bodykey.main.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseSetTitle;

import com.dornetra.taiwan.R;
import com.microsoft.azure.engagement.activity.EngagementActivity;

/**
 * Meal-reminder offer, opened by AlarmReceiver.popupSetAlarm after the 1st, 10th and 20th food
 * record. The user picks "set reminders" (the default) or "not now" and confirms with OK; setting
 * opens the Alarm settings screen, whose save turns the offer off for good.
 */
public class AlarmFoodSetActivity extends EngagementActivity {
	TextView tvTitle;
	private TextView btnSetFoodAlarm;
	private TextView btnSetFoodAlarmLater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFc.SetResources(this);
		setContentView(R.layout.alarm_food_set_activity);

		BaseSetTitle.setTitle(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnSetFoodAlarm = (TextView) findViewById(R.id.btnSetFoodAlarm);
		btnSetFoodAlarmLater = (TextView) findViewById(R.id.btnSetFoodAlarmLater);

		// Setting the reminders is the default choice, so OK without a tap opens the settings.
		selectBtn(btnSetFoodAlarm);
	}

	/**
	 * Overridden so close, OK and any other finish call all end with the same end_enter/end_exit
	 * transition, which has to follow super.finish().
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(bodykey.base.R.anim.end_enter, bodykey.base.R.anim.end_exit);
	}

	/**
	 * Tapping a choice only moves the selection. OK acts on whatever is selected at that moment.
	 */
	public void onClick(View v) {
		int id = v.getId();
		// Close leaves without opening anything, whatever is selected.
		if (id == R.id.btnClose) {
			this.finish();
		} else if (id == R.id.btnSetFoodAlarm) {
			selectBtn(v);
		} else if (id == R.id.btnSetFoodAlarmLater) {
			selectBtn(v);
		} else if (id == R.id.btnOk) {
			// Only the selected state decides here. With "not now" selected, OK just closes
			// without opening Alarm.
			if (btnSetFoodAlarm.isSelected()) {
				Intent intent = new Intent(this, Alarm.class);
				startActivity(intent);
			}
			this.finish();
		}
	}

	/**
	 * Keeps the two choices mutually exclusive; the one not chosen is dimmed.
	 */
	private void selectBtn(View v) {
		btnSetFoodAlarm.setSelected(false);
		btnSetFoodAlarmLater.setSelected(false);
		btnSetFoodAlarm.setAlpha(0.5f);
		btnSetFoodAlarmLater.setAlpha(0.5f);

		// For example, tapping "not now" dims "set reminders" to 0.5 and leaves "not now" selected
		// at full opacity.
		v.setSelected(true);
		v.setAlpha(1.0f);
	}
}
