/*
 * Shows a meal-time alarm prompt whose title names the meal chosen by the request code in the
 * launching intent, and lets the user either log food now or put the alarm off. Buttons from the
 * layout call onClick, where selectBtn clears both choice buttons and marks the tapped view. btnOk
 * then acts on that selection: it either opens sign-in in a fresh task carrying the request code,
 * or cancels the food notification and re-arms the alarm through AlarmSetManager. A camera path
 * captures a photo into a timestamped file under the public Pictures directory, and
 * onActivityResult flags a new photo and closes the screen.
 */
package bodykey.main.ui.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.base.activity.BaseSetTitle;
import bodykey.main.alarm.AlarmSetManager;
import bodykey.main.ui.signin.SignIn;

import com.dornetra.taiwan.R;
import com.microsoft.azure.engagement.activity.EngagementActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmFoodActivity extends EngagementActivity {
	TextView tvTitle;
	private TextView btnInputFood;
	private TextView btnAfter10Min;

	/**
	 * Stays -1 when the launching intent has no "nRequestCode" extra, which makes the title fall
	 * to the snack case.
	 */
	private int m_nRequestCode = -1;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFc.SetResources(this);
		setContentView(R.layout.alarm_food_activity);

		BaseSetTitle.setTitle(this);
	
		btnInputFood = (TextView) findViewById(R.id.btnInputFood);
		// Preselected so that pressing OK without tapping a choice goes to sign-in.
		btnInputFood.setSelected(true);
		btnAfter10Min = (TextView) findViewById(R.id.btnAfter10Min);
		// Binds tvTitle, which must be set before the setText call at the end of onCreate.
		initialize();

		m_nRequestCode = this.getIntent().getIntExtra("nRequestCode", -1);

		// The template holds a #MEAL_TIME# placeholder; replace swaps every occurrence, and a
		// template without it is left unchanged.
		String strTitle = getString(bodykey.base.R.string.foodAlarmMainTitle);
		// request codes: 11 breakfast, 12 lunch, 13 dinner, anything else snack
		switch(m_nRequestCode){
		case 11:
			strTitle = strTitle.replace("#MEAL_TIME#", getString(bodykey.base.R.string.settingsAlarmB));
			break;
		case 12:
			strTitle = strTitle.replace("#MEAL_TIME#", getString(bodykey.base.R.string.settingsAlarmL));
			break;
		case 13:
			strTitle = strTitle.replace("#MEAL_TIME#", getString(bodykey.base.R.string.settingsAlarmD));
			break;
		default:
			strTitle = strTitle.replace("#MEAL_TIME#", getString(bodykey.base.R.string.settingsAlarmS));
			break;
		}
		
		tvTitle.setText(strTitle);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initialize() {
		tvTitle = (TextView) findViewById(bodykey.assesment.R.id.tvTitle);

	}

	/**
	 * Every close path in this class goes through here, so each one plays the end_enter/end_exit
	 * animation right after finishing.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(bodykey.base.R.anim.end_enter, bodykey.base.R.anim.end_exit);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnClose) {
			this.finish();
		} else if (id == bodykey.assesment.R.id.btnCamera) {
			selectBtn(v);
		} else if (id == R.id.btnInputFood) {
			selectBtn(v);
		} else if (id == R.id.btnAfter10Min) {
			selectBtn(v);
		} else if (id == bodykey.bodykey.R.id.btnOk) {
			// Only an input-food selection leads to sign-in; after After10Min or Camera is tapped,
			// btnInputFood is no longer selected and the else branch runs.
			if (btnInputFood.isSelected()) {
				Intent intent = new Intent(this, SignIn.class);
				intent.putExtra("nRequestCode", m_nRequestCode);
				// NEW_TASK with CLEAR_TASK drops the existing task, so sign-in becomes the root
				// and this prompt cannot be returned to.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} else {
				NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				// Removes the posted food notification before re-arming, reusing the same request
				// code with 10 for the next alarm.
				nm.cancel(CommonFc.NOTIFICATION_ID_FOOD_ALARM);

				AlarmSetManager.SetTimer(this, m_nRequestCode, 10);
				this.finish();
			}
		} 
	}

	private void selectBtn(View v) {
		btnInputFood.setSelected(false);
		btnAfter10Min.setSelected(false);

		v.setSelected(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The new-photo flag is set only for a successful capture started by goCamera; a cancelled
		// capture still finishes the screen.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI && resultCode == RESULT_OK) {
			NemoPreferManager.setNewPhoto(this, "Y");
		}

		CommonFc.SetResources(this);
		this.finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void goCamera() {
		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(8);
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);

		// The camera app writes the full image to this file Uri, so the photo is read from the
		// file and not from the result intent.
		Uri fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a
																// file to save
																// the image
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
															// name

		// start the image capture Intent
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI);
	}

	/**
	 * Select the file prefix and extension in getOutputMediaFile; any other value gives a null
	 * file.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/** Create a file Uri for saving an image or video */
	private static Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type) {
		// Images go to an "InBody" folder under the shared Pictures directory, created on first
		// use; if creation fails, null is returned.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");

		// Create the storage directory if it does not exist
		if (mediaStorageDir != null)
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.d("InBody", "failed to create directory");
					return null;
				}
			}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}

}
