/*
 * Hosts the food screens in one fragment container. On a fresh start it builds FoodMainFragment
 * from the intent extras; after recreation it only finds the restored fragment by tag. Child
 * fragments pass themselves in through the settingAddFragment methods, so the activity can hide
 * the search keyboard on a touch or a pause and send Back to the top fragment's backPressControl.
 * goMain and goHome first empty the fragment back stack. goCamera checks permissions, reserves a
 * MediaStore entry in photoUri and starts the camera; onActivityResult then either marks a new
 * photo or deletes the unused entry.
 */
package bodykey.nutrition.main;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.bodykey.R;
import bodykey.nutrition.ui.foodadd.FoodAddListFragment;
import bodykey.nutrition.ui.foodadd.FoodAddSimpleFragment;
import bodykey.nutrition.ui.foodadd.FoodAddStep1Fragment;
import bodykey.nutrition.ui.foodadd.FoodAddStep2Fragment;
import bodykey.nutrition.ui.foodadd.FoodAddStep3Fragment;

import com.microsoft.azure.engagement.activity.EngagementFragmentActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Host of the food screens, the twin of SportsMainActivity. It shows FoodMainFragment for the
 * "today" extra ("yyyy.MM.dd") in R.id.main_fragment; the add, list, simple and edit fragments
 * are stacked on it by the fragments themselves, which register here through the
 * settingAddFragment* methods. goMain reopens this screen on a date, goHome leaves it, goCamera
 * takes a food photo into Pictures/InBody, and back is handed to the top fragment's
 * backPressControl.
 */
public class FoodMainActivity extends EngagementFragmentActivity {

	/**
	 * Separate codes, so the capture result and the permission answer can each be told apart.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI = 200;
	private static final int REQUEST_CODE_CAMERA_PERMISSION = 201;

	/**
	 * The date on screen in "yyyy.MM.dd" form, kept current by changeDate.
	 */
	String today;

	/** Where the camera app writes the photo being taken. */
	private Uri photoUri;

	/**
	 * The step fields are set through settingAddFragment*. Nothing here clears them, so they can
	 * still point at a fragment that has left the screen; every use checks them for null first.
	 */
	public FoodMainFragment foodMainFragment;
	public FoodAddStep1Fragment foodAddStep1Fragment;
	public FoodAddStep2Fragment foodAddStep2Fragment;
	public FoodAddStep3Fragment foodAddStep3Fragment;
	public FoodAddListFragment foodAddListFragment;
	public FoodAddSimpleFragment foodAddSimpleFragment;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch anywhere while the food search field has focus hides the keyboard first.
		if (event != null && event.getAction() == MotionEvent.ACTION_DOWN
				&& foodAddStep1Fragment != null && foodAddStep1Fragment.ini_foodname != null
				&& foodAddStep1Fragment.ini_foodname.isFocused()) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(foodAddStep1Fragment.ini_foodname.getWindowToken(), 0);
			foodAddStep1Fragment.ini_foodname.clearFocus();
		}
		// The event is always passed on, so the touched view still gets it after the keyboard
		// closes.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// Set right after super.finish, so every close of this screen uses the closing slide.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		CommonFc.SetResources(this);

		setContentView(R.layout.food_main_activity);

		Intent intent = getIntent();
		today = intent.getStringExtra("today");
		// A missing or empty extra falls back to the device's current date, in the same yyyy.MM.dd
		// form.
		if (today == null || today.isEmpty()) {
			today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		}

		// After a recreation the fragment manager restores the fragments itself.
		if (savedInstanceState != null) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("FoodMainFragment");
			if (restored instanceof FoodMainFragment) {
				foodMainFragment = (FoodMainFragment) restored;
				// Returning skips building a second FoodMainFragment. Without it, replace would
				// put a new fragment over the restored one and lose its state.
				return;
			}
		}

		foodMainFragment = new FoodMainFragment();

		Bundle args = new Bundle();
		args.putString("today", today);
		args.putString("foodType", intent.getStringExtra("foodType"));
		args.putString("newFoodType", intent.getStringExtra("newFoodType"));
		args.putString("strMealTime", intent.getStringExtra("strMealTime"));
		args.putBoolean("bQuickMenu", intent.getBooleanExtra("bQuickMenu", false));
		args.putBoolean("ConnectCamera", intent.getBooleanExtra("ConnectCamera", false));
		// -1 when the extra is absent; goMain sets it to the saved count or to -1.
		args.putInt("nFoodKcal", intent.getIntExtra("nFoodKcal", -1));
		foodMainFragment.setArguments(args);

		// The tag is the one looked up after recreation. This transaction is not added to the back
		// stack, so popAllBackStack never removes the main fragment.
		getSupportFragmentManager().beginTransaction()
				.setBreadCrumbTitle("1")
				.replace(R.id.main_fragment, foodMainFragment, "FoodMainFragment")
				.commit();
	}

	/**
	 * Reopens this screen on the given date ("year.month.day") with a fresh main fragment, the
	 * way SportsMainActivity.goMain does. A meal time ("B", "N"/"L", "D", "S") opens that meal
	 * again: its list when savedCount reports saved foods, its add step otherwise.
	 */
	public void goMain(String type, String date, String savedCount, String mealTime) {
		// Empties the stacked add and list fragments before the relaunch, so none of them outlive
		// the refresh.
		popAllBackStack();

		Intent intent = new Intent(this, FoodMainActivity.class);
		intent.putExtra("today", date);
		intent.putExtra("foodType", type);
		intent.putExtra("newFoodType", type);
		intent.putExtra("savedFoodCount", savedCount);

		if (mealTime != null && !mealTime.isEmpty()) {
			// The server writes lunch as "N"; FoodMainFragment opens lunch for "L".
			intent.putExtra("strMealTime", "N".equals(mealTime) ? "L" : mealTime);

			// A null or non-numeric count leaves -1. Worked: "3" gives nFoodKcal 3, while "0" and
			// "x" both give -1 through the next check.
			int nSavedCount = -1;
			try {
				nSavedCount = Integer.parseInt(savedCount);
			} catch (Exception e) {
			}
			// FoodMainFragment reads -1 as "no food yet" and any other non-zero value as "has
			// food".
			intent.putExtra("nFoodKcal", nSavedCount > 0 ? nSavedCount : -1);
		}
		// Removes any activities above this one in the task, so a single food screen remains after
		// the relaunch.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		// No transition, so the relaunch looks like an in-place refresh.
		overridePendingTransition(0, 0);
	}

	/**
	 * Leaves the food screens.
	 */
	public void goHome() {
		// Clears the back stack first, so no add step is left pending when the screen closes.
		popAllBackStack();
		finish();
	}

	/**
	 * Called by FoodMainFragment when its date moves. The date is kept so a recreated screen
	 * opens on the day that was shown.
	 */
	public void changeDate(String date) {
		// The date is kept in three places: the field, the intent extra read by onCreate, and the
		// fragment's arguments, which a restored fragment gets back.
		today = date;
		getIntent().putExtra("today", date);
		if (foodMainFragment != null && foodMainFragment.getArguments() != null) {
			foodMainFragment.getArguments().putString("today", date);
		}
	}

	/** Step 1 (food search). */
	public void settingAddFragment(Fragment fragment) {
		// The cast throws ClassCastException if a fragment of another type is passed; the same
		// holds for the other settingAddFragment methods.
		foodAddStep1Fragment = (FoodAddStep1Fragment) fragment;
	}

	/** Step 2 (new or custom food). */
	public void settingAddFragment2(Fragment fragment) {
		foodAddStep2Fragment = (FoodAddStep2Fragment) fragment;
	}

	/** Step 3 (amount of a logged food). */
	public void settingAddFragment3(Fragment fragment) {
		foodAddStep3Fragment = (FoodAddStep3Fragment) fragment;
	}

	/** The meal's food list. */
	public void settingAddFragment4(Fragment fragment) {
		foodAddListFragment = (FoodAddListFragment) fragment;
	}

	/** Simple (kcal only) meal entry. */
	public void settingAddFragment5(Fragment fragment) {
		foodAddSimpleFragment = (FoodAddSimpleFragment) fragment;
	}

	/**
	 * Shows step 1's search results again after step 2 was popped off it.
	 */
	public void showListAddStep1Fragment() {
		// Does nothing until step 1 has registered itself.
		if (foodAddStep1Fragment != null) {
			foodAddStep1Fragment.showList();
		}
	}

	/**
	 * Back is handed to the food fragment on top (the last one added to R.id.main_fragment); on
	 * the main screen it leaves the food screens.
	 */
	@Override
	public void onBackPressed() {
		// An exception from a backPressControl is only printed, and that Back press then does
		// nothing.
		try {
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}

			// The loop keeps the last added fragment in getFragments' list and takes it as the one
			// on top.
			Fragment top = null;
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment != null && fragment.isAdded()) {
					top = fragment;
				}
			}

			if (top instanceof FoodAddStep1Fragment) {
				((FoodAddStep1Fragment) top).backPressControl();
			} else if (top instanceof FoodAddListFragment) {
				((FoodAddListFragment) top).backPressControl();
			} else if (top instanceof FoodAddStep2Fragment) {
				((FoodAddStep2Fragment) top).backPressControl();
			} else if (top instanceof FoodAddStep3Fragment) {
				((FoodAddStep3Fragment) top).backPressControl();
			} else if (top instanceof FoodAddSimpleFragment) {
				((FoodAddSimpleFragment) top).backPressControl();
			} else {
				// Anything else, including FoodMainFragment or no fragment at all, closes the food
				// screens.
				goHome();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// The same keyboard clearing as on touch, so the keyboard is not left open when the screen
		// is left.
		if (foodAddStep1Fragment != null && foodAddStep1Fragment.ini_foodname != null) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(foodAddStep1Fragment.ini_foodname.getWindowToken(), 0);
			foodAddStep1Fragment.ini_foodname.clearFocus();
		}
		super.onPause();
	}

	private void popAllBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		int nCount = fm.getBackStackEntryCount();
		// popBackStack is asynchronous, so the entries read here stay valid while looping.
		for (int nLp = 0; nLp < nCount; nLp++) {
			// Each entry's id is popped inclusively, so the stack ends empty. nCount is read once,
			// before any pop.
			int nID = fm.getBackStackEntryAt(nLp).getId();
			fm.popBackStack(nID, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * Takes a food photo with the camera app into Pictures/InBody, where step 1's photo viewer
	 * reads them. Asks for the camera permission first when it is missing.
	 */
	public void goCamera() {
		String[] permissions = getCameraPermissions();
		// One missing permission is enough to ask for the whole set; the camera then starts from
		// onRequestPermissionsResult.
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CAMERA_PERMISSION);
				return;
			}
		}
		startCamera();
	}

	private String[] getCameraPermissions() {
		// Before Android 10 the photo file is written through its path in shared storage.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		}
		return new String[] { Manifest.permission.CAMERA };
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
			// A single denial ends the flow with no message. An empty result array, which the
			// platform gives when the prompt is interrupted, also keeps the camera from starting.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}
			if (grantResults.length > 0) {
				startCamera();
			}
		}
	}

	private void startCamera() {
		Uri fileUri = getOutputMediaUri();
		// Null means no entry could be reserved, so no camera is started.
		if (fileUri == null) {
			return;
		}
		// Kept so onActivityResult can delete the entry if no picture is taken; the result intent
		// is not needed for that.
		photoUri = fileUri;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// Grants the camera app write access to the content Uri it is given.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI);
		} catch (Exception e) {
			// No camera app.
			e.printStackTrace();
			// Removes the reserved entry when no app could take the picture.
			getContentResolver().delete(fileUri, null, null);
			photoUri = null;
		}
	}

	/**
	 * A new "IMG_yyyyMMdd_HHmmss.jpg" entry in Pictures/InBody, as a content Uri the camera app may
	 * write to.
	 */
	private Uri getOutputMediaUri() {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String fileName = "IMG_" + timeStamp + ".jpg";

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// From Android 10 the entry is placed by relative path, with no file path and no
			// storage permission.
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "InBody");
		} else {
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");
			// An existing folder is used as it is. A folder that cannot be created ends the
			// capture before any MediaStore entry is made.
			if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
				Log.d("InBody", "failed to create directory");
				return null;
			}
			values.put(MediaStore.Images.Media.DATA, new File(mediaStorageDir, fileName).getPath());
		}

		try {
			// Both a null from insert and a thrown exception reach startCamera as null.
			return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Step 1 shows the photos of Pictures/InBody; the flag marks that a new one was taken.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI) {
			if (resultCode == RESULT_OK) {
				NemoPreferManager.setNewPhoto(this, "Y");
			} else if (photoUri != null) {
				// A cancelled capture leaves no empty picture behind.
				try {
					getContentResolver().delete(photoUri, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Cleared in every case, so a later result cannot act on an earlier entry.
			photoUri = null;
		}
		CommonFc.SetResources(this);
	}
}
