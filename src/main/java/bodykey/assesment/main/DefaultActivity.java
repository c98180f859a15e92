/*
 * Abstract base activity that gives its subclasses shared helpers: cached screen size, keyboard
 * hiding, one-button dialogs, logging tagged with the class name, loading-dialog wrappers, toasts,
 * and capturing, saving or Base64-encoding bitmaps. onCreate sets the log tag, imm and
 * layoutInflater, so subclasses must call super.onCreate before relying on them. Each helper
 * catches its own exceptions or reports failure through its return value, except saveBitmap, which
 * throws IOException.
 */
package bodykey.assesment.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import bodykey.assesment.R;
import bodykey.base.common.CommonFc;

import com.microsoft.azure.engagement.activity.EngagementActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class DefaultActivity extends EngagementActivity {
	/**
	 * Being static, this is shared by all instances and holds the simple name of whichever
	 * activity ran onCreate last.
	 */
	private static String className;


	protected InputMethodManager imm;
	protected LayoutInflater layoutInflater;


	/**
	 * -1 means not yet measured; after the first read the value is cached and later calls never
	 * measure again.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;

	protected int getScreenWidth() {
		if (screenWidth > 0) {
			return screenWidth;
		} else {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			return screenWidth;
		}
	}

	protected int getScreenHeight() {
		if (screenHeight > 0) {
			return screenHeight;
		} else {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenHeight = displayMetrics.heightPixels;
			return screenHeight;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		className = getClass().getSimpleName();
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		layoutInflater = LayoutInflater.from(this);
	}

	public void hideKeyboard() {
		// imm is fetched again here in case this runs before onCreate has set it.
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		View view = this.getCurrentFocus();
		// Without a focused view a new View stands in, so there is always an object to take a
		// window token from.
		if(view == null)
			view = new View(this);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Every overload ends in showPositiveDialog(String, String); the "" + msg conversions turn a
	 * null message into the text "null".
	 */
	public void showPositiveDialog(int id) {
		showPositiveDialog(getString(id));
	}
	public void showPositiveDialog(CharSequence msg) {
		showPositiveDialog(""+msg);
	}
	public void showPositiveDialog(String msg) {
		String positiveBtnText = getString(R.string.alert_confirm);
		showPositiveDialog(msg, positiveBtnText);
	}
	public void showPositiveDialog(CharSequence msg, String positiveBtnText) {
		showPositiveDialog(""+msg, positiveBtnText);
	}
	/**
	 * The dialog cannot be dismissed by back or an outside tap; its single button cancels it, and
	 * the dialog is then handed to CommonFc.SetAlert.
	 */
	public void showPositiveDialog(String msg, String positiveBtnText) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(msg)
				.setPositiveButton(positiveBtnText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
		dialog.show();
		CommonFc.SetAlert(dialog);
	}

	/**
	 * Each log call is wrapped so a logging failure is only printed; the Object overloads call
	 * toString, so a null argument ends in the catch instead of being logged.
	 */
	public void logD(String s) {
		try {
			Log.d(className, s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void logI(String s) {
		try {
			Log.i(className, s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void logV(String s) {
		try {
			Log.v(className, s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void logW(String s) {
		try {
			Log.w(className, s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void logE(String s) {
		try {
			Log.e(className, s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logD(Object s) {
		try {
			Log.d(className, s.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void logI(Object s) {
		try {
			Log.i(className, s.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void logV(Object s) {
		try {
			Log.v(className, s.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void logW(Object s) {
		try {
			Log.w(className, s.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void logE(Object s) {
		try {
			Log.e(className, s.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void progressStart() {
		CommonFc.loadingDialogOpen(this);
	}
	public void progressStop() {
		CommonFc.loadingDialogClose();
	}

	public void toastLong(String str) {
		toast(str, Toast.LENGTH_LONG);
	}

	public void toastLong(int stringId) {
		toast((String) getText(stringId), Toast.LENGTH_LONG);
	}

	public void toastShort(String str) {
		toast(str, Toast.LENGTH_SHORT);
	}

	public void toastShort(int stringId) {
		toast((String) getText(stringId), Toast.LENGTH_SHORT);
	}

	public void toast(int stringId) {
		toast((String) getText(stringId));
	}

	public void toast(String str) {
		toast(str, Toast.LENGTH_SHORT);
	}

	/**
	 * The same toast is tried twice with this activity, then once with the application context; ""
	 * + text shows "null" for a null string.
	 */
	public void toast(String text, int duration) {
		try {
			Toast.makeText(this, ""+text, duration).show();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Toast.makeText(this, ""+text, duration).show();
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					Toast.makeText(getApplicationContext(), ""+text, duration).show();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * The bitmap matches the view's current size, so the view must already be laid out; the
	 * background, or white when there is none, is drawn first and the view on top.
	 */
	public Bitmap getBitmapFromView(View view) {

		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		// Bind a canvas to it
		Drawable bgDrawable = view.getBackground();

		if (bgDrawable != null) {
			// has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		} else {
			// does not have background drawable, then draw white background on
			// the canvas
			canvas.drawColor(Color.WHITE);
		}
		// draw the view on the canvas
		view.draw(canvas);
		// return the bitmap

		return returnedBitmap;
	}

	/**
	 * The JPEG is written at quality 100 to one fixed file in the external storage root, replaced
	 * on each call, and its path is returned.
	 */
	public String saveBitmap(Bitmap bitmap) throws IOException {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		String path = (Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");

		File file = new File(path);
		file.createNewFile();
		FileOutputStream fo = new FileOutputStream(file);
		fo.write(bytes.toByteArray());

		return path;
	}
	/**
	 * Returns "" for a null or empty path, or when neither decode works, since compressing a null
	 * bitmap throws and is caught.
	 */
	protected String getBase64PictureString(final String picturePath) {
		String pictureString = "";
		if (picturePath != null && !"".equals(picturePath)) {
			File directoryFile = Environment.getExternalStorageDirectory();
			String path = directoryFile.getAbsolutePath();
			Bitmap bitmap = null;

			try {
				bitmap = BitmapFactory.decodeFile(picturePath);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// fall back to a path relative to external storage
			if (bitmap == null) {
				try {
					bitmap = BitmapFactory.decodeFile(path + picturePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// Newlines from Base64.DEFAULT are removed so the result is one continuous string.
				pictureString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT).replaceAll("\n", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return pictureString;
	}
}
